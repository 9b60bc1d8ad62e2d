package hlds.tst.hl365.Sensor;

import android.graphics.Bitmap;

import org.json.JSONArray;

/** One decoded sensor frame: the heat image and the readings of each measured area. */
public class BodyTempArray {
    public Bitmap bitmap;
    public JSONArray stemp;

    public BodyTempArray(Bitmap bitmap, JSONArray stemp) {
        this.bitmap = bitmap;
        this.stemp = stemp;
    }
}
