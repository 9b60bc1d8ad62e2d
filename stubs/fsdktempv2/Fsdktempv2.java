package fsdktempv2;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the thermal sensor's reply decoder (fsdktempv2). Each method reads the ASCII reply the
 * sensor gave to its command ("ConfigT OK e=950 a=0,0.0 p=0,0 w=32 h=32", "CalcT OK t=36.80",
 * "SetE OK e=950", ...) and calls back result(0, fields after "OK") when the reply is that command's
 * "OK" line, or result(1, reason) when it is not.
 */
public class Fsdktempv2 {
    public static void configT(byte[] reply, Callback cb) {
        parse("ConfigT", reply, cb);
    }

    public static void calcT(byte[] reply, Callback cb) {
        parse("CalcT", reply, cb);
    }

    public static void setE(byte[] reply, Callback cb) {
        parse("SetE", reply, cb);
    }

    public static void setA(byte[] reply, Callback cb) {
        parse("SetA", reply, cb);
    }

    private static void parse(String command, byte[] reply, Callback cb) {
        String text = reply == null ? "" : new String(reply, StandardCharsets.US_ASCII).trim();
        String ok = command + " OK";
        int at = text.indexOf(ok);
        if (at < 0) {
            cb.result(1, command + ": unexpected reply \"" + text + "\"");
        } else {
            int end = text.indexOf('\n', at);
            cb.result(0, text.substring(at + ok.length(), end < 0 ? text.length() : end).trim());
        }
    }
}
