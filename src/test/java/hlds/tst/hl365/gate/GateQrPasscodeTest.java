/*
 * Drives the gate screen end to end under Robolectric: start() sets the recovery preferences,
 * starts the program, puts a fully enabled FaceSDK into FaceSDKService and registers P007 over the
 * local web API. Each test then feeds synthetic camera frames to DetectorActivity and reads the
 * outcome from the measurement table, the relay state and the passcode screen. The main looper
 * stays paused, so every wait goes through tick(), which moves the looper's clock on by the real
 * time elapsed; that lets the detector's timers fire in step with the frame loops. The static
 * clock is shared by tick(), waitFor() and show(), and start() resets it.
 */
package hlds.tst.hl365.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solsavex.facesdk.FaceSDK;

import hlds.tst.hl365.AppHost;
import hlds.tst.hl365.DetectorActivity;
import hlds.tst.hl365.FaceSDKService;
import hlds.tst.hl365.GPIOManager;
import hlds.tst.hl365.InputPasscodeActivity;
import hlds.tst.hl365.PreferenceManager;
import hlds.tst.hl365.R;
import hlds.tst.hl365.web.entity.Measurement;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** At the gate, a person whose face is not recognised passes with a QR code shown to the camera or a passcode. */
@RunWith(RobolectricTestRunner.class)
public class GateQrPasscodeTest {
    /**
     * The QR value registered for P007; a frame showing it is expected to pass, and any other text
     * is expected to be refused.
     */
    private static final String QR = "GATE&20261216&P007";
    private AppHost host;
    private DetectorActivity det;

    /** Starts the program with the recovery the test needs and registers P007 (Bob) with a QR value and passcode 4321. */
    private void start(boolean qr, boolean passcode) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before the host starts; the tests pass (true, false) for QR recovery alone and
        // (false, true) for passcode recovery alone.
        PreferenceManager.setPref_qrcode_recovery(app, qr);
        PreferenceManager.setPref_passcode_recovery(app, passcode);
        PreferenceManager.setPref_notification_masksensing(app, false);
        GateFaceTest.inService(app);
        host = AppHost.start();
        // Resetting the shared clock after the slow start-up makes the first tick() advance the
        // looper only by the time since this point, not by the whole start-up.
        clock = System.currentTimeMillis();
        FaceSDK sdk = new FaceSDK();
        sdk.Initialize("models");
        sdk.GetAttributeExtension().Enable();
        sdk.GetFeatureExtension().Enable(true);
        sdk.GetAntispoofingExtension().Enable(true);
        // FaceSDKService keeps its SDK in a private field named sdk; reflection replaces the
        // service instance's value with the SDK built above.
        Field field = FaceSDKService.class.getDeclaredField("sdk");
        field.setAccessible(true);
        field.set(host.get(FaceSDKService.class), sdk);
        det = host.get(DetectorActivity.class);
        // The web answer must contain "true", and the test then waits up to 30 s for P007 to
        // appear in FaceSDKService.namedatabase before any frame is shown.
        String answer = register("P007", "Bob", "4321", QR);
        assertTrue(answer, answer.contains("true"));
        waitFor(() -> loaded("P007"), 30000);
    }

    @After
    public void tearDown() {
        // host is still null when start() threw before assigning it, and stop() is then skipped.
        if (host != null) host.stop();
    }

    @Test
    public void knownQrCodePassesAndIsRecordedUnknownIsRefused() throws Exception {
        start(true, false);
        // A stranger's QR must produce exactly one row with pass 0 and leave the relay off.
        show(qrFrame("SOMEONE&ELSE"), () -> measurements().size() >= 1, 120000);
        List<Measurement> rows = measurements();
        assertEquals(1, rows.size());
        assertEquals(Integer.valueOf(0), rows.get(0).getPass());
        assertFalse(GPIOManager.getInstance(det).isOn("relay"));

        // The loop ends only once row 1, the newer row by id, exists and carries access type 3,
        // the type this test expects for a QR pass.
        show(qrFrame(QR), () -> measurements().size() >= 2 && Integer.valueOf(3).equals(measurements().get(1).getAccess_type()), 120000);
        Measurement m = measurements().get(1);
        assertEquals("P007", m.getPerson_id());
        assertEquals(Integer.valueOf(1), m.getPass());
        assertEquals(Integer.valueOf(3), m.getAccess_type());
    }

    @Test
    public void passcodeScreenChecksTheFieldsAndThePasscode() throws Exception {
        start(false, true);
        byte[] stranger = qrFrame("SOMEONE&ELSE");
        InputPasscodeActivity screen = openPasscodeScreen(stranger);
        type(screen, R.id.username, "Bob");
        // With only the user name filled in, the authentication button stays disabled; it enables
        // once a passcode is typed as well.
        assertFalse(screen.findViewById(R.id.authentication).isEnabled());
        type(screen, R.id.input_password1, "1111");
        assertTrue(screen.findViewById(R.id.authentication).isEnabled());
        // 1111 is not Bob's passcode (4321), so the NG text must show, and after 10 more seconds
        // of looper time the screen has finished with RESULT_CANCELED.
        screen.findViewById(R.id.authentication).performClick();
        waitFor(() -> screen.findViewById(R.id.id_txt_authentication_ng).getVisibility() == View.VISIBLE, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        InputPasscodeActivity screen2 = openPasscodeScreen(stranger);
        type(screen2, R.id.username, "Bob");
        type(screen2, R.id.input_password1, "4321");
        screen2.findViewById(R.id.authentication).performClick();
        waitFor(() -> screen2.findViewById(R.id.id_txt_authentication_ok).getVisibility() == View.VISIBLE, 10000);
        // With the right passcode the relay is on at once and off again within 10 s of looper
        // time.
        assertTrue(GPIOManager.getInstance(det).isOn("relay"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(GPIOManager.getInstance(det).isOn("relay"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen2).getResultCode());
        Intent result = shadowOf(screen2).getResultIntent();
        assertEquals("P007", result.getStringExtra("PASSCODE_ACTIVITY_PERSON_ID"));
        // Robolectric does not deliver the result by itself, so the intent the detector started
        // for a result is taken back and the passcode screen's result is handed to the detector
        // directly.
        shadowOf(det).receiveResult(shadowOf(det).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // Waits for the newest row by id to carry access type 2, the type this test expects for a
        // passcode pass.
        waitFor(() -> {
            List<Measurement> rows = measurements();
            return rows.size() >= 2 && Integer.valueOf(2).equals(rows.get(rows.size() - 1).getAccess_type());
        }, 20000);
        Measurement m = measurements().get(measurements().size() - 1);
        assertEquals("P007", m.getPerson_id());
        assertEquals(Integer.valueOf(1), m.getPass());
    }

    /** Shows a stranger to the camera until the passcode icon is offered, touches it and opens the screen it starts. */
    private InputPasscodeActivity openPasscodeScreen(byte[] stranger) throws Exception {
        View icon = det.findViewById(R.id.passcode_icon);
        // Counts taken before the frames let the checks below tell a new screen and a new offer
        // apart from those left by an earlier call.
        int before = count(InputPasscodeActivity.class);
        long offers = offers();
        show(stranger, () -> offers() > offers, 120000);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        host.follow();
        assertEquals(before + 1, count(InputPasscodeActivity.class));
        // the measurement of the stranger is sent once the offer of the icons ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return host.get(InputPasscodeActivity.class);
    }

    /** How often the result screen has offered the passcode icons (it logs each offer). */
    private static long offers() {
        // Counts matches instead of testing for one, because the log keeps every earlier offer for
        // the whole test and only a rise in the count marks a new offer.
        return ShadowLog.getLogsForTag("DetectorActivity").stream()
                .filter(l -> l.msg.contains("set_passcode_icon  = true::Passcode アイコン表示")).count();
    }

    private int count(Class<?> cls) {
        int n = 0;
        // Compares exact classes, so a subclass of cls is not counted; each entry of
        // host.activities is dereferenced with get() before its class is read.
        for (int i = 0; i < host.activities.size(); i++) if (host.activities.get(i).get().getClass() == cls) n++;
        return n;
    }

    private static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus(); // typing into the field
        field.setText(text);
        // Idling runs any work the focus and text change posted before the caller checks the
        // button state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean loaded(String personId) {
        // namedatabase is static and may still be null; column 2 of each row is compared with the
        // id, and null rows are skipped.
        String[][] names = FaceSDKService.namedatabase;
        if (names == null) return false;
        for (String[] row : names) if (row != null && personId.equals(row[2])) return true;
        return false;
    }

    private List<Measurement> measurements() {
        List<Measurement> rows;
        try { // Room refuses the main thread
            rows = new java.util.ArrayList<>(java.util.concurrent.CompletableFuture.supplyAsync(() ->
                    hlds.tst.hl365.web.dataBase.AppDatabase.Companion.getAppDataBase(det).measurementDao().getMeasurement()).get());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Sorting by id ascending makes index 0 the oldest row and the last index the newest,
        // which the tests rely on.
        rows.sort(java.util.Comparator.comparing(Measurement::getId));
        return rows;
    }

    /**
     * Wall-clock time of the last tick(); start() resets it.
     */
    private static long clock = System.currentTimeMillis();

    /** Runs the main looper with its clock moved on as far as real time has gone since the last tick. */
    private static void tick() {
        long now = System.currentTimeMillis();
        // Math.max keeps the step at zero if the wall clock goes backwards. Example: a last tick
        // at 10,000 ms and now at 10,060 ms move the looper 60 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
    }

    private static void waitFor(BooleanSupplier done, long ms) throws Exception {
        // Polls every 50 ms with a tick after each sleep; the final assert checks done once more,
        // so a condition met on the last tick still passes.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            Thread.sleep(50);
            tick();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Hands frames to the screen as the camera's preview callback does, until done says so. */
    private void show(byte[] nv21, BooleanSupplier done, long ms) throws Exception {
        // The preview size is set to 800x600, the size qrFrame() builds, so the camera passed with
        // each frame carries the frame's dimensions.
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(800, 600);
        camera.setParameters(params);
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            // Each call gets a fresh copy so nothing done to one buffer carries into the next
            // frame; frames go about every 60 ms, each followed by tick().
            det.onPreviewFrame(nv21.clone(), camera);
            Thread.sleep(60);
            tick();
        }
        camera.release();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** An 800x600 NV21 frame, as the colour camera sees it turned a quarter, of a 260-pixel QR code held up in the guide area. */
    static byte[] qrFrame(String text) throws Exception {
        int w = 800, h = 600, size = 260;
        // QRCodeWriter returns a size by size BitMatrix including its quiet zone, where true marks
        // a dark module.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds the full-resolution Y plane (800 * 600 = 480,000 bytes) followed by
        // interleaved V/U at quarter resolution, 720,000 bytes in all.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            // Frame pixel (x, y) maps to upright column y and row 799 - x, and the offsets centre
            // the code at columns 170-429 and rows 270-529. Example: x = 529, y = 170 gives ux =
            // 0, uy = 0, the code's top-left module.
            int ux = y - 170, uy = (w - 1 - x) - 270; // upright image, 600 wide and 800 high
            boolean in = ux >= 0 && uy >= 0 && ux < size && uy < size;
            // Luma 20 for dark modules, 255 for light ones and 150 for the background outside the
            // code.
            nv21[y * w + x] = (byte) (in ? (qr.get(ux, uy) ? 20 : 255) : 150);
        }
        // Every chroma byte is 128, the neutral value, so the frame carries no colour.
        for (int i = w * h; i < nv21.length; i++) nv21[i] = (byte) 128;
        return nv21;
    }

    /** Registers a person as the web page's registration form does (multipart POST /api/person). */
    static String register(String personId, String name, String passcode, String qr) throws Exception {
        // The body is built by hand: each field is its own part opened by --boundary, and the body
        // ends with --boundary--.
        String boundary = "----qrpass";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/api/person").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        StringBuilder s = new StringBuilder();
        String[][] fields = {{"person_id", personId}, {"name", name}, {"password", passcode}, {"qr", qr}};
        for (String[] f : fields) {
            s.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(f[0])
                    .append("\"\r\n\r\n").append(f[1]).append("\r\n");
        }
        s.append("--").append(boundary).append("--\r\n");
        try (OutputStream out = c.getOutputStream()) {
            out.write(s.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The answer is read whole as UTF-8 text, and start() only checks that it contains "true".
        c.getInputStream().transferTo(b);
        return b.toString("UTF-8");
    }
}
