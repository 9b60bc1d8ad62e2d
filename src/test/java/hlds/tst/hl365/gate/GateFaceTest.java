package hlds.tst.hl365.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.solsavex.facesdk.FaceSDK;

import hlds.tst.hl365.AppHost;
import hlds.tst.hl365.DetectorActivity;
import hlds.tst.hl365.FaceSDKService;
import hlds.tst.hl365.SplashActivity;
import hlds.tst.hl365.GPIOManager;
import hlds.tst.hl365.PreferenceManager;
import hlds.tst.hl365.web.entity.Measurement;
import java.util.List;
import hlds.tst.hl365.web.MyKtorClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** At the gate: a camera frame of a face goes the program's own way to the pass screen and the measurement. */
@RunWith(RobolectricTestRunner.class)
public class GateFaceTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        // The voice files play as media of one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A terminal set up by its manager holds its key.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "localkey").toPath(), "K3Y".getBytes("UTF-8"));
        // ... and has run this face SDK version before (no migration from an older one).
        File sdkDir = new File(android.os.Environment.getExternalStorageDirectory(), "HLDS_TSSsdk");
        sdkDir.mkdirs();
        Files.write(new File(sdkDir, "SDK.txt").toPath(), "1.0\n".getBytes("UTF-8"));
        // The launcher starts the web server before the face service; AppHost creates the service first.
        SplashActivity.ktorWeb = new MyKtorClass(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getFilesDir().getPath());
        PreferenceManager.setPref_notification_masksensing(RuntimeEnvironment.getApplication(), false);
        host = AppHost.start();
        FaceSDK sdk = new FaceSDK();
        sdk.Initialize("models");
        sdk.GetAttributeExtension().Enable();
        sdk.GetFeatureExtension().Enable(true);
        sdk.GetAntispoofingExtension().Enable(true);
        sdk.SetDetectableSize(50);
        Field field = FaceSDKService.class.getDeclaredField("sdk");
        field.setAccessible(true);
        field.set(host.get(FaceSDKService.class), sdk);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Person p's face at (u, v) in 0..1 of the face box, as BGR; null outside the face. */
    static int[] face(int p, double u, double v) {
        double dx = (u - .5) / .5, dy = (v - .5) / .5;
        if (dx * dx + dy * dy > 1) return null;
        int[] skin = p == 0 ? new int[] {120, 160, 220} : new int[] {60, 110, 170};
        if (v > .3 && v < .45 && (Math.abs(u - .3) < .08 + .05 * p || Math.abs(u - .7) < .08)) return new int[] {30, 30, 30};
        if (v > .7 && v < .8 && Math.abs(u - .5) < .15 + .1 * p) return new int[] {60, 40, 150};
        if (p == 1 && v < .2) return new int[] {20, 20, 20};
        return skin;
    }

    static final int[] BACKGROUND = {230, 230, 230};

    /** A 480x640 upright photo of person p, PNG bytes. */
    static byte[] photo(int p) {
        int w = 480, h = 640;
        Mat m = new Mat(h, w, CvType.CV_8UC3);
        byte[] buf = new byte[w * h * 3];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            int[] c = face(p, (x - 90) / 300.0, (y - 120) / 400.0);
            if (c == null) c = BACKGROUND;
            for (int k = 0; k < 3; k++) buf[(y * w + x) * 3 + k] = (byte) c[k];
        }
        m.put(0, 0, buf);
        org.opencv.core.MatOfByte out = new org.opencv.core.MatOfByte();
        Imgcodecs.imencode(".png", m, out);
        return out.toArray();
    }

    /** An 800x600 NV21 preview frame of person p as the colour camera sees it (turned a quarter). */
    static byte[] frame(int p) {
        int w = 800, h = 600;
        byte[] nv21 = new byte[w * h * 3 / 2];
        int[][] bgr = new int[w * h][];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            // upright image (600 wide, 800 high): u' = y, v' = w - 1 - x
            int ux = y, uy = w - 1 - x;
            int[] c = face(p, (ux - 175) / 250.0, (uy - 235) / 330.0);
            bgr[y * w + x] = c == null ? BACKGROUND : c;
        }
        for (int i = 0; i < w * h; i++) {
            int[] c = bgr[i];
            nv21[i] = (byte) clamp(0.299 * c[2] + 0.587 * c[1] + 0.114 * c[0]);
        }
        for (int y = 0; y < h; y += 2) for (int x = 0; x < w; x += 2) {
            int[] c = bgr[y * w + x];
            double yy = 0.299 * c[2] + 0.587 * c[1] + 0.114 * c[0];
            int o = w * h + (y / 2) * w + x;
            nv21[o] = (byte) clamp((c[2] - yy) * 0.713 + 128);
            nv21[o + 1] = (byte) clamp((c[0] - yy) * 0.564 + 128);
        }
        return nv21;
    }

    static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        c.getInputStream().transferTo(b);
        return b.toString("UTF-8");
    }

    static String post(String path, String personId, String name, byte[] png) throws Exception {
        String boundary = "----b0undary";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            String s = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"person_id\"\r\n\r\n" + personId + "\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\n" + name + "\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"gate_list_str\"\r\n\r\n" + SplashActivity.ktorWeb.getBuildSerial() + ":\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f.png\"\r\nContent-Type: image/png\r\n\r\n";
            out.write(s.getBytes("UTF-8"));
            out.write(png);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        c.getInputStream().transferTo(b);
        return b.toString("UTF-8");
    }

    /** What the gate did while frames of one face were shown. */
    static class Seen {
        boolean green, red, relay;
        org.json.JSONObject row;
    }

    /** Hands frames to the screen as the camera's preview callback does, until a measurement is stored. */
    Seen show(byte[] nv21, long ms) throws Exception {
        DetectorActivity det = host.get(DetectorActivity.class);
        GPIOManager gpio = GPIOManager.getInstance(det);
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(800, 600);
        camera.setParameters(params);
        Seen seen = new Seen();
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && seen.row == null) {
            det.onPreviewFrame(nv21.clone(), camera);
            shadowOf(Looper.getMainLooper()).idle();
            seen.green |= gpio.isOn("green");
            seen.red |= gpio.isOn("red");
            seen.relay |= gpio.isOn("relay");
            org.json.JSONArray rows = new org.json.JSONObject(get("/api/measurement")).optJSONArray("message");
            if (rows != null && rows.length() > 0) seen.row = rows.getJSONObject(rows.length() - 1);
            Thread.sleep(50);
        }
        return seen;
    }

    @Test
    public void registeredFacePasses() throws Exception {
        assertTrue(post("/api/person", "P001", "Alice", photo(0)).contains("\"result\" : true"));
        Seen seen = show(frame(0), 30000);
        assertNotNull(seen.row);
        assertEquals("P001", seen.row.getString("person_id"));
        assertEquals(36.5, seen.row.getDouble("temperature"), 0.05);
        assertEquals(1, seen.row.getInt("pass"));
        assertTrue(seen.green);
        assertTrue(seen.relay);
    }
}
