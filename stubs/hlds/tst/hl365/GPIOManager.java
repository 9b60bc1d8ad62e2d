package hlds.tst.hl365;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the terminal's GPIO outputs (the white, green and red lights, the door-lock relay and the
 * infrared LED), which the device drives through sysfs. Here each output's level is kept in memory and
 * logged; no file of the host is touched. getRelayStatus gives the relay's level as the GPIO value
 * file would ("1" pulled up, "0" pulled down); isOn lets a test or try see any output.
 */
public class GPIOManager {
    private static GPIOManager instance;
    private final Map<String, Boolean> levels = new HashMap<>();

    public static synchronized GPIOManager getInstance(Context context) {
        if (instance == null) instance = new GPIOManager();
        return instance;
    }

    private synchronized void set(String output, boolean up) {
        levels.put(output, up);
        Log.d("GPIOManager", output + (up ? " up" : " down"));
    }

    public synchronized boolean isOn(String output) {
        return Boolean.TRUE.equals(levels.get(output));
    }

    public void pullUpWhiteLight() { set("white", true); }

    public void pullDownWhiteLight() { set("white", false); }

    public void pullUpGreenLight() { set("green", true); }

    public void pullDownGreenLight() { set("green", false); }

    public void pullUpRedLight() { set("red", true); }

    public void pullDownRedLight() { set("red", false); }

    public void pullUpRelay() { set("relay", true); }

    public void pullDownRelay() { set("relay", false); }

    public void pullDownInfraredLed() { set("infrared", false); }

    public String getRelayStatus() {
        return isOn("relay") ? "1" : "0";
    }
}
