package hlds.tst.hl365.Sensor;

import java.util.Locale;

/** ASCII command lines of the thermal sensor, each ended by CRLF. */
public class FsdkCmd {
    public static String ConfigT() {
        return "ConfigT\r\n";
    }

    public static String QueryT() {
        return "QueryT\r\n";
    }

    public static String CalcT() {
        return "CalcT\r\n";
    }

    public static String QueryCalcT() {
        return "QueryCalcT\r\n";
    }

    /** Emissivity in per mille, e.g. 975 for 0.975. */
    public static String SetE(int e) {
        return String.format(Locale.US, "SetE=%d\r\n", e);
    }

    public static String SetA(int mode, float value) {
        return String.format(Locale.US, "SetA=%d,%.2f\r\n", mode, value);
    }

    public static String SetP(int mode, int value) {
        return String.format(Locale.US, "SetP=%d,%d\r\n", mode, value);
    }
}
