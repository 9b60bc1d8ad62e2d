package hlds.tst.hl365.Sensor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Turns the decoded sensor replies into values for FsdkV2 and its callback. */
public class FsdkHandle {
    private static final Pattern EMISSIVITY = Pattern.compile("\"?\\b[Ee]\"?\\s*[=:]\\s*(\\d+(?:\\.\\d+)?)");
    private static final String[] TEMP_KEYS = {"Temp", "TempRBody", "TempAmbi", "TempWarning", "Index"};

    /**
     * Emissivity in per mille from a decoded ConfigT reply such as "E=975", "{"E":975}" or
     * "e=0.975"; 0 when the reply holds none.
     */
    public static int ConfigT(String msg) {
        if (msg == null) return 0;
        Matcher m = EMISSIVITY.matcher(msg);
        if (!m.find()) return 0;
        double e = Double.parseDouble(m.group(1));
        return (int) Math.round(e < 10 ? e * 1000 : e);
    }

    /**
     * Hands the frame's readings to the callback: the whole list once as text, then each face's
     * object as {Temp, TempRBody, TempAmbi, TempWarning, Index} (NaN where a key is missing).
     * An empty list gives no call.
     */
    public static void QueryCalcTArray(JSONArray stemp, FsdkCallback callback) {
        if (stemp == null || stemp.length() == 0 || callback == null) return;
        callback.TempList(stemp.toString());
        for (int i = 0; i < stemp.length(); i++) {
            JSONObject o = stemp.optJSONObject(i);
            if (o == null) continue;
            float[] values = new float[TEMP_KEYS.length];
            for (int k = 0; k < TEMP_KEYS.length; k++) {
                values[k] = (float) o.optDouble(TEMP_KEYS[k]);
            }
            callback.Temp(values);
        }
    }
}
