package hlds.tst.hl365.Sensor;

import android.graphics.Bitmap;

/** Receives the thermal sensor's results from FsdkV2; a screen overrides what it shows. */
public abstract class FsdkCallback {
    /** One face's readings: Temp, TempRBody, TempAmbi, TempWarning, Index. */
    public void Temp(float[] values) {}

    /** New emissivity (per mille) from a ConfigT reply. */
    public void onEChange(int e) {}

    /** The JSON list of all readings of one frame. */
    public void TempList(String list) {}

    public void HeatBitmap(Bitmap bitmap, int minTempAbs) {}

    public void Error(String msg) {}

    public void Msg(String msg) {}
}
