/*
 * Runs the gate end to end under Robolectric. The terminal is set up as in service, AppHost starts
 * the program, and a face SDK is placed into FaceSDKService by reflection. People are registered
 * through the local web server on port 8080 with photo(), a drawn PNG face. show() then feeds the
 * colour camera preview with frame(), the same face turned and encoded as NV21, until
 * /api/measurement holds a row. Preferences set before start() pick the mask, liveness, attendance
 * and mail behaviour, and each test checks the stored row and the GPIO outputs seen on the way.
 */
package hlds.tst.hl365.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;

import com.solsavex.facesdk.FaceSDK;
import com.solsavex.facesdk.type.InputImage;
import hlds.tst.hl365.mail.SendMail;
import java.net.InetAddress;
import java.net.ServerSocket;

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
import org.robolectric.shadows.ShadowMediaPlayer;

/** At the gate: a camera frame of a face goes the program's own way to the pass screen and the measurement. */
@RunWith(RobolectricTestRunner.class)
public class GateFaceTest {
    private AppHost host;
    /** What the IR camera sees, when it is on. */
    private byte[] irFrame;
    /**
     * Filled in by show() on each call with the detector's private IR preview callback field.
     */
    private static Field irCallback;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        inService(app);
        PreferenceManager.setPref_notification_masksensing(app, false);
        // The launcher starts the web server before the face service; AppHost creates the service first.
        SplashActivity.ktorWeb = new MyKtorClass(app, app.getFilesDir().getPath());
    }

    /** A terminal in service: its voice files play as media of one second, it holds its key set up by its manager
     *  (the same one in every test: the face service keeps the first it reads), and it has run this face SDK
     *  version before (no migration from an older one). */
    static void inService(Context app) throws Exception {
        // Every media source reports a one-second length, so the voice prompts have a length to
        // play out.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Files.write(new File(app.getFilesDir(), "localkey").toPath(), "K3Y".getBytes("UTF-8"));
        File sdkDir = new File(android.os.Environment.getExternalStorageDirectory(), "HLDS_TSSsdk");
        sdkDir.mkdirs();
        Files.write(new File(sdkDir, "SDK.txt").toPath(), "1.0\n".getBytes("UTF-8"));
    }

    /** The program started; its face service is handed the face SDK, as an activated licence would give it. */
    void start() throws Exception {
        host = AppHost.start();
        handSdk(host);
    }

    /** Hands the running face service an initialised face SDK, as an activated licence would give it. */
    static void handSdk(AppHost host) throws Exception {
        FaceSDK sdk = new FaceSDK();
        sdk.Initialize("models");
        sdk.GetAttributeExtension().Enable();
        sdk.GetFeatureExtension().Enable(true);
        sdk.GetAntispoofingExtension().Enable(true);
        sdk.SetDetectableSize(50);
        // The service's private sdk field is written directly on the running service instance.
        Field field = FaceSDKService.class.getDeclaredField("sdk");
        field.setAccessible(true);
        field.set(host.get(FaceSDKService.class), sdk);
    }

    @After
    public void tearDown() {
        // Clears the SMTP address so no later test sends mail to a closed socket.
        System.clearProperty(SendMail.SERVER_PROPERTY);
        if (host != null) host.stop();
        else if (SplashActivity.ktorWeb != null) new AppHost().stop();
    }

    /** Person p's face at (u, v) in 0..1 of the face box, as BGR; null outside the face. */
    static int[] face(int p, double u, double v) {
        // u and v are mapped to -1..1 around the box centre, and anything outside the unit circle
        // is no face: u = 1, v = .5 gives dx = 1, which is still inside.
        double dx = (u - .5) / .5, dy = (v - .5) / .5;
        // A negative p gives no face anywhere, so frame(-1) is plain background.
        if (p < 0 || dx * dx + dy * dy > 1) return null;
        int[] skin = p == 0 ? new int[] {120, 160, 220} : new int[] {60, 110, 170};
        // The eye band lies at v .3 to .45; the left eye's half-width grows with p, .08 for person
        // 0 and .13 for person 1, so the two people differ.
        if (v > .3 && v < .45 && (Math.abs(u - .3) < .08 + .05 * p || Math.abs(u - .7) < .08)) return new int[] {30, 30, 30};
        // The mouth band lies at v .7 to .8, with a half-width of .15 for person 0 and .25 for
        // person 1.
        if (v > .7 && v < .8 && Math.abs(u - .5) < .15 + .1 * p) return new int[] {60, 40, 150};
        // Only person 1 has a dark band across the top of the face.
        if (p == 1 && v < .2) return new int[] {20, 20, 20};
        return skin;
    }

    static final int[] BACKGROUND = {230, 230, 230};

    /** A 480x640 upright photo of person p, PNG bytes. */
    public static byte[] photo(int p) {
        int w = 480, h = 640;
        Mat m = new Mat(h, w, CvType.CV_8UC3);
        byte[] buf = new byte[w * h * 3];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            // The face box is 300 by 400 pixels starting at (90, 120); pixel (240, 320) gives u =
            // v = .5, the centre.
            int[] c = face(p, (x - 90) / 300.0, (y - 120) / 400.0);
            if (c == null) c = BACKGROUND;
            // Bytes are interleaved in BGR order, as the CV_8UC3 Mat expects.
            for (int k = 0; k < 3; k++) buf[(y * w + x) * 3 + k] = (byte) c[k];
        }
        m.put(0, 0, buf);
        org.opencv.core.MatOfByte out = new org.opencv.core.MatOfByte();
        Imgcodecs.imencode(".png", m, out);
        return out.toArray();
    }

    /** An 800x600 NV21 preview frame of person p as the colour camera sees it (turned a quarter). */
    public static byte[] frame(int p) {
        int w = 800, h = 600;
        byte[] nv21 = new byte[w * h * 3 / 2];
        int[][] bgr = new int[w * h][];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            // upright image (600 wide, 800 high): u' = y, v' = w - 1 - x
            int ux = y, uy = w - 1 - x;
            // In the 600x800 upright picture, the face box is 250 by 330 pixels starting at (175,
            // 235).
            int[] c = face(p, (ux - 175) / 250.0, (uy - 235) / 330.0);
            bgr[y * w + x] = c == null ? BACKGROUND : c;
        }
        for (int i = 0; i < w * h; i++) {
            int[] c = bgr[i];
            // The Y plane fills the first w*h bytes; the luma weights apply to R, G, B, which are
            // c[2], c[1], c[0] because colours are stored as BGR.
            nv21[i] = (byte) clamp(0.299 * c[2] + 0.587 * c[1] + 0.114 * c[0]);
        }
        // NV21 stores one V,U pair per 2x2 block after the Y plane, taken from the block's
        // top-left pixel; a chroma row of w/2 pairs is w bytes, so y = 2, x = 4 lands at w*h + 800
        // + 4.
        for (int y = 0; y < h; y += 2) for (int x = 0; x < w; x += 2) {
            int[] c = bgr[y * w + x];
            double yy = 0.299 * c[2] + 0.587 * c[1] + 0.114 * c[0];
            int o = w * h + (y / 2) * w + x;
            // V comes first, then U, each centred on 128.
            nv21[o] = (byte) clamp((c[2] - yy) * 0.713 + 128);
            nv21[o + 1] = (byte) clamp((c[0] - yy) * 0.564 + 128);
        }
        return nv21;
    }

    static int clamp(double v) {
        // Rounds and limits to 0..255; the callers' byte cast keeps the low eight bits, so 200 is
        // stored as -56.
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        c.getInputStream().transferTo(b);
        return b.toString("UTF-8");
    }

    public static String post(String path, String personId, String name, byte[] png) throws Exception {
        String boundary = "----b0undary";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            // Multipart fields: person_id, name, and gate_list_str with the build serial and a
            // colon; then the file part's header, with the PNG bytes and closing boundary written
            // after it.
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
        /**
         * Each flag is OR-ed over the whole run, so an output that was on for a single step is
         * still recorded.
         */
        boolean green, red, relay;
        org.json.JSONObject row;
    }

    /** Hands frames to the screen as the camera's preview callback does, until a measurement is stored. */
    Seen show(byte[] nv21, long ms) throws Exception {
        // With before null, any row counts, because optString never returns null and equals(null)
        // is false.
        return show(nv21, ms, null);
    }

    /** ... until a measurement other than the one with str_id before is stored. */
    Seen show(byte[] nv21, long ms, String before) throws Exception {
        DetectorActivity det = host.get(DetectorActivity.class);
        GPIOManager gpio = GPIOManager.getInstance(det);
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(800, 600);
        camera.setParameters(params);
        Seen seen = new Seen();
        // The callback is declared on DetectorActivity's superclass, so the lookup goes through
        // getSuperclass.
        irCallback = det.getClass().getSuperclass().getDeclaredField("irPreviewCallback");
        irCallback.setAccessible(true);
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && seen.row == null) {
            det.onPreviewFrame(nv21.clone(), camera);
            // IR frames are fed only when the test set one and the screen carries the IR overlay
            // view.
            if (irFrame != null && det.findViewById(hlds.tst.hl365.R.id.tracking_overlayir) != null) ((Camera.PreviewCallback) irCallback.get(det)).onPreviewFrame(irFrame.clone(), camera);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            seen.green |= gpio.isOn("green");
            seen.red |= gpio.isOn("red");
            seen.relay |= gpio.isOn("relay");
            org.json.JSONArray rows = new org.json.JSONObject(get("/api/measurement")).optJSONArray("message");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                // The last row whose str_id differs from before becomes the result and ends the
                // loop.
                if (!rows.getJSONObject(i).optString("str_id").equals(before)) seen.row = rows.getJSONObject(i);
            }
            Thread.sleep(50);
        }
        return seen;
    }

    @Test
    public void registeredFacePasses() throws Exception {
        start();
        java.util.Locale locale = java.util.Locale.getDefault();
        // Registration runs under a locale that writes decimal commas and must still succeed.
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // a terminal that writes decimal commas
        try {
            assertTrue(post("/api/person", "P001", "Alice", photo(0)).contains("\"result\" : true"));
        } finally {
            java.util.Locale.setDefault(locale);
        }
        Seen seen = show(frame(0), 30000);
        assertNotNull(seen.row);
        assertEquals("P001", seen.row.getString("person_id"));
        // 36.5 within 0.05.
        assertEquals(36.5, seen.row.getDouble("temperature"), 0.05);
        assertEquals(1, seen.row.getInt("pass"));
        assertTrue(seen.green);
        assertTrue(seen.relay);
    }

    @Test
    public void unregisteredFaceIsStoppedAndRecorded() throws Exception {
        start();
        post("/api/person", "P001", "Alice", photo(0));
        Seen seen = show(frame(1), 30000);
        assertNotNull(seen.row);
        assertEquals(0, seen.row.getInt("pass"));
        assertTrue(seen.red);
        assertFalse(seen.green);
        assertFalse(seen.relay);
    }

    @Test
    public void unregisteredBareFaceInAttendanceModeRaisesTheGateAlarm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.setPref_attendanceSystem(app, true);
        PreferenceManager.setPref_notification_gate_control(app, true);
        PreferenceManager.setPref_gate_reg_passing(app, true);
        PreferenceManager.setPref_notification_masksensing(app, true);
        PreferenceManager.setPref_gate_alarm(app, true);
        PreferenceManager.setPref_alarm_mask(app, true);
        start();
        post("/api/person", "P001", "Alice", photo(0));
        Seen seen = show(frame(1), 30000);
        assertEquals(0, seen.row.getInt("pass"));
        GPIOManager gpio = GPIOManager.getInstance(host.get(DetectorActivity.class));
        // The alarm relay may switch on after the row is stored, so it is polled for up to 50
        // rounds of about 100 ms.
        for (int i = 0; i < 50 && !seen.relay; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            seen.relay = gpio.isOn("relay");
            Thread.sleep(50);
        }
        assertTrue(seen.relay);
    }

    @Test
    public void feverStopsAndMailsTheAdministrator() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.setPref_mail_send(app, true);
        PreferenceManager.setPref_mail_send_condition(app, true);
        PreferenceManager.setPref_abnrep_fever(app, true);
        PreferenceManager.setPref_mail_sender_account(app, "gate@example.co.jp");
        PreferenceManager.setPref_application_password(app, "app-pw");
        PreferenceManager.setPref_admin_mail_address(app, "admin@example.co.jp");
        // A loopback listener on an OS-chosen port with a backlog of 5; SendMail is pointed at it
        // through the system property.
        try (ServerSocket smtp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty(SendMail.SERVER_PROPERTY, "127.0.0.1:" + smtp.getLocalPort());
            StringBuffer mails = new StringBuffer();
            // Serves one SMTP session at a time and appends each transcript, until
            // try-with-resources closes the socket.
            Thread server = new Thread(() -> { while (!smtp.isClosed()) mails.append(hlds.tst.hl365.mail.SendMailTest.serveOne(smtp)); });
            server.start();
            start();
            post("/api/person", "P001", "Alice", photo(0));
            Seen normal = show(frame(0), 30000);
            assertEquals(1, normal.row.getInt("pass"));
            // A normal pass must send no mail, even after 1.5 s.
            Thread.sleep(1500);
            assertEquals("", mails.toString());

            // The serial thermal grid is changed so later readings give 38.6, as the fever row
            // asserts.
            android.serialport.SerialPort.setGrid("/dev/ttyS3", AppHost.grid(38.6), 24.0);
            String first = normal.row.getString("str_id");
            // Three seconds of empty frames make the face leave the view, so its return counts as
            // a new measurement.
            show(frame(-1), 3000, first);
            Seen fever = show(frame(0), 40000, first);
            assertEquals(0, fever.row.getInt("pass"));
            assertEquals(38.6, fever.row.getDouble("temperature"), 0.05);
            assertTrue(fever.red);
            long end = System.currentTimeMillis() + 10000;
            while (!mails.toString().contains("DATA") && System.currentTimeMillis() < end) Thread.sleep(100);
            assertTrue(mails.toString(), mails.toString().contains("RCPT TO:<admin@example.co.jp>"));
        }
    }

    @Test
    public void maskDetectionOnStopsABareFace() throws Exception {
        PreferenceManager.setPref_notification_masksensing(RuntimeEnvironment.getApplication(), true);
        start();
        post("/api/person", "P001", "Alice", photo(0));
        Seen seen = show(frame(0), 30000);
        assertEquals("P001", seen.row.getString("person_id"));
        assertEquals(0, seen.row.getInt("mask"));
        assertEquals(0, seen.row.getInt("pass"));
        assertTrue(seen.red);
        assertFalse(seen.relay);
    }

    @Test
    public void irLivenessOnStopsAFaceWithoutRelief() throws Exception {
        PreferenceManager.setPref_liveness(RuntimeEnvironment.getApplication(), true);
        start();
        post("/api/person", "P001", "Alice", photo(0));
        // The IR camera sees a flat print: an even grey face, no skin texture.
        byte[] ir = new byte[800 * 600 * 3 / 2];
        // The chroma half is set to the neutral 128; the luma is 70 inside an ellipse of radii 170
        // and 130 around (400, 300), and 10 outside it.
        java.util.Arrays.fill(ir, 800 * 600, ir.length, (byte) 128);
        for (int y = 0; y < 600; y++) for (int x = 0; x < 800; x++) {
            double dx = (x - 400) / 170.0, dy = (y - 300) / 130.0;
            ir[y * 800 + x] = (byte) (dx * dx + dy * dy <= 1 ? 70 : 10);
        }
        irFrame = ir;
        Seen seen = show(frame(0), 30000);
        assertEquals(0, seen.row.getInt("pass"));
        assertFalse(seen.relay);
    }

    @Test
    public void faceDatabasePagesLoadFromTheServerAtStart() throws Exception {
        // A person the terminal registered before: the feature as the face SDK gives it for the photo.
        FaceSDK sdk = new FaceSDK();
        sdk.Initialize("models");
        File png = File.createTempFile("alice", ".png");
        Files.write(png.toPath(), photo(0));
        InputImage image = FaceSDK.GetInputImageFromPath(png.getPath());
        // The feature vector of the first face the SDK finds in the photo.
        float[] v = sdk.GetFeatureExtension().ExtractFeature(image, sdk.DetectFaceInSingleImage(image).faces).features[0].feature_vector;
        StringBuilder face = new StringBuilder();
        // Comma-joined with five decimals in the US locale, so the numbers use dots and never
        // clash with the separating commas.
        for (float x : v) face.append(face.length() == 0 ? "" : ",").append(String.format(java.util.Locale.US, "%.5f", x));
        org.json.JSONObject person = new org.json.JSONObject().put("id", "0").put("person_id", "P001").put("name", "Alice")
                .put("password", "").put("current_stored_password", "").put("acs_migration", false).put("newuser_registration", true)
                .put("face", face.toString()).put("face_picture", "P001.bmp").put("gate_allowed", SplashActivity.ktorWeb.getBuildSerial() + ":");
        // Stored before start(), so the face service has to load it from the server at start.
        assertTrue(send("POST", "/api/person/device", person.toString()).contains("true"));

        start();
        long end = System.currentTimeMillis() + 20000;
        while (!FaceSDKService.initial_data_ready && System.currentTimeMillis() < end) Thread.sleep(100);
        assertTrue(FaceSDKService.initial_data_ready);
        assertEquals(1, FaceSDKService.faceRecognizer.getRegisteredList().size());
        assertEquals("P001", FaceSDKService.namedatabase[0][2]);
        // The loaded database's first value must equal the extracted feature's first value to
        // within 1e-4.
        assertEquals(v[0], FaceSDKService.facedatabase[0][0], 1e-4);
    }

    public static String send(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        c.getInputStream().transferTo(b);
        return b.toString("UTF-8");
    }
}
