package hlds.tst.hl365;

/**
 * Holds the offset in milliseconds that is added to System.currentTimeMillis() wherever the app
 * stamps a record (measurements, retention dates). Nothing sets it, so it stays 0.
 */
public class BiCameraActivity {
    public static long systemTimeOffset;
}
