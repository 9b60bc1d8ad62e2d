/*
 * Drives the main detection screen under Robolectric to check attendance buttons, breath alcohol
 * checks and meal order reception after a person passes. Each test writes preferences and the
 * local key file, starts the app host and feeds one blank camera frame through frame. It then
 * either fakes a passcode pass by writing the screen's private fields through set, or registers a
 * face and sends real frames. Buttons are pressed with a touch-down event, and results are read
 * from the web server's database on a separate thread by off, while until alternately advances the
 * main looper and sleeps so that work timed on either clock progresses.
 */
package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hlds.tst.hl365.web.entity.Attendance;

/** Attendance, alcohol check and order reception on the main screen, after a pass. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class TerminalFeaturesTest {

    /**
     * Presses the four attendance buttons in turn, each after a fresh pass, and expects one record
     * per press whose status equals the button's position, 1 to 4.
     */
    @Test
    public void attendanceButtonsRecordTheirStatus() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.setPref_attendanceSystem(ctx, true);
        PreferenceManager.setPref_gooutManagement(ctx, true);
        PreferenceManager.setPref_is_master(ctx, true);
        registerManager(ctx);
        AppHost host = AppHost.start();
        try {
            DetectorActivity d = host.get(DetectorActivity.class);
            frame(d);
            int[] buttons = {R.id.atdButton_1_1, R.id.atdButton_1_2, R.id.atdButton_1_3, R.id.atdButton_1_4};
            for (int b : buttons) {
                View button = d.findViewById(b);
                // Waiting for state 0 with the button enabled before each pass keeps a pass from
                // being injected while the previous press is still being handled.
                assertTrue(until(10, () -> (int) get(d, "state") == 0 && button.isEnabled()));
                pass(d, "P001", "Sato");
                assertTrue(until(5, () -> d.findViewById(R.id.atdScene).getVisibility() == View.VISIBLE));
                // The row count taken before the press, compared after it, shows that this press
                // added a row rather than an earlier one.
                int recorded = off(() -> SplashActivity.ktorWeb.getAttendanceDao().getAttendance()).size();
                press(button);
                assertTrue(until(10, () -> off(() -> SplashActivity.ktorWeb.getAttendanceDao().getAttendance()).size() > recorded));
            }
            List<Integer> statuses = new ArrayList<>();
            for (Attendance a : off(() -> SplashActivity.ktorWeb.getAttendanceDao().getAttendance())) {
                assertEquals("P001", a.getPerson_id());
                statuses.add(a.getStatus());
            }
            // The list comparison also fixes the order: the first button pressed must have
            // produced status 1 and the last status 4.
            assertEquals(List.of(1, 2, 3, 4), statuses);
        } finally {
            host.stop();
        }
    }

    /**
     * Runs two passes with the checker reporting 0.02 and then 0.12 against a 0.05 threshold,
     * expecting one check row per pass, the first under the limit and the second over.
     */
    @Test
    public void breathUnderAndOverTheLimitAreJudgedAndRecorded() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.setPref_attendanceSystem(ctx, true);
        PreferenceManager.setPref_gooutManagement(ctx, true);
        PreferenceManager.setPref_is_master(ctx, true);
        PreferenceManager.setPref_alco_check(ctx, true);
        PreferenceManager.setPref_alcoholchecker(ctx, 0);
        PreferenceManager.setPref_alco_threshold(ctx, 0.05f);
        registerManager(ctx);
        dongle(ctx);
        byte[] advert = new byte[24]; // flags and services, then the checker's name from byte 12
        // The 12-character name fills bytes 12 to 23, the last twelve of the 24.
        System.arraycopy("HCS-AC01BTWH".getBytes(), 0, advert, 12, 12);
        com.hoho.android.usbserial.driver.AlcoholCheckerDongle.setChecker(
                new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66}, advert, -50);
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.JAPAN); // the alcohol check is offered on Japanese terminals
        DetectorActivity.locale = java.util.Locale.JAPAN; // the language the screen took when its class loaded
        voices();
        AppHost host = AppHost.start();
        try {
            DetectorActivity d = host.get(DetectorActivity.class);
            // Here the SDK is put in place before frame runs, so the blank start-up frame already
            // meets an initialised SDK.
            licensed(host.get(FaceSDKService.class));
            frame(d);
            float[] breaths = {0.02f, 0.12f};
            for (float breath : breaths) {
                com.hoho.android.usbserial.driver.AlcoholCheckerDongle.setBreath(breath);
                int checks = off(() -> SplashActivity.ktorWeb.getAlcoholCheckDao().getAlcoholCheckAll()).size();
                assertTrue(until(10, () -> (int) get(d, "state") == 0 && d.findViewById(R.id.atdButton_1_1).isEnabled()));
                pass(d, "P001", "Sato");
                assertTrue(until(5, () -> d.findViewById(R.id.atdScene).getVisibility() == View.VISIBLE));
                press(d.findViewById(R.id.atdButton_1_1));
                // State 30 must be reached after the attendance press before the alcohol check
                // button is pressed.
                assertTrue(until(15, () -> (int) get(d, "state") == 30));
                press(d.findViewById(R.id.alcoButton_2_1));
                assertTrue(until(40, () -> off(() -> SplashActivity.ktorWeb.getAlcoholCheckDao().getAlcoholCheckAll()).size() > checks));
            }
            List<hlds.tst.hl365.web.entity.AlcoholCheck> rows = off(() -> SplashActivity.ktorWeb.getAlcoholCheckDao().getAlcoholCheckAll());
            assertEquals(2, rows.size());
            for (hlds.tst.hl365.web.entity.AlcoholCheck row : rows) {
                assertEquals("P001", row.getPerson_id());
                // Worked case: 0.12 exceeds 0.05, so that row must read 0.12 with alco_detect 1;
                // 0.02 does not, so it must read 0.02 with 0. The 0.001 tolerance absorbs the
                // rounding of the float breath values.
                boolean over = row.getAlco_val() > 0.05;
                assertEquals(over ? 0.12 : 0.02, row.getAlco_val(), 0.001);
                assertEquals(over ? 1 : 0, (int) row.getAlco_detect());
            }
        } finally {
            // Both locale settings are restored even on failure, because the default locale and
            // the screen's static field outlive this test.
            java.util.Locale.setDefault(locale);
            DetectorActivity.locale = locale;
            host.stop();
        }
    }

    /** Begins behind the licence check: the service holds an initialised face SDK, as after its activation. */
    private static void licensed(FaceSDKService service) throws Exception {
        java.io.File sdkDir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "HLDS_TSSsdk");
        sdkDir.mkdirs(); // the model version of a terminal that has started before: no migration
        // Files.write creates or truncates the file, so any earlier version line is replaced.
        java.nio.file.Files.write(new java.io.File(sdkDir, "SDK.txt").toPath(), "1.0\n".getBytes("UTF-8"));
        com.solsavex.facesdk.FaceSDK sdk = new com.solsavex.facesdk.FaceSDK();
        // The SDK is initialised from the bin folder of the service's external files directory and
        // then placed in the service's private sdk field, which ReflectionHelpers reaches without
        // a setter.
        sdk.Initialize(service.getExternalFilesDir(null).getAbsolutePath() + "/bin");
        org.robolectric.util.ReflectionHelpers.setField(service, "sdk", sdk);
    }

    /** Every voice file plays for half a second of the looper's clock. */
    private static void voices() {
        // MediaInfo takes a duration of 500 ms and a preparation delay of 0, so every source
        // prepares at once and completes after 500 ms of looper time.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** The BLE dongle on the USB port, with the app allowed to use it. */
    private static void dongle(Context ctx) {
        // newInstanceOf builds a UsbDevice without running its constructor, so its name and ids
        // are written straight into its private fields.
        android.hardware.usb.UsbDevice device = org.robolectric.shadow.api.Shadow.newInstanceOf(android.hardware.usb.UsbDevice.class);
        org.robolectric.util.ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        org.robolectric.util.ReflectionHelpers.setField(device, "mVendorId", 0x2458);
        org.robolectric.util.ReflectionHelpers.setField(device, "mProductId", 0x0001);
        // Passing true grants the app permission for the device as it is added.
        shadowOf((android.hardware.usb.UsbManager) ctx.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    /** The order menu on all day, with two titles; the reception confirmation on all day too, or off. */
    private static void orders(Context ctx, boolean confirm) {
        PreferenceManager.setPref_is_master(ctx, true);
        PreferenceManager.setPref_order_system(ctx, true);
        PreferenceManager.setPref_order_reception_time_3(ctx, "0"); // from 0:00
        PreferenceManager.setPref_order_reception_time_2(ctx, "0");
        PreferenceManager.setPref_order_reception_time_1(ctx, "23"); // to 23:59
        PreferenceManager.setPref_order_reception_time_0(ctx, "59");
        PreferenceManager.setPref_order_receive_confirm(ctx, confirm);
        PreferenceManager.setPref_order_receive_time_3(ctx, "0");
        PreferenceManager.setPref_order_receive_time_2(ctx, "0");
        PreferenceManager.setPref_order_receive_time_1(ctx, "23");
        PreferenceManager.setPref_order_receive_time_0(ctx, "59");
        PreferenceManager.setPref_order_number(ctx, 0);
        // These titles are what a recorded order carries as order_str; the second one is checked
        // later as Lunch B.
        PreferenceManager.setPref_order_1(ctx, "Lunch A");
        PreferenceManager.setPref_order_2(ctx, "Lunch B");
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the screen's calendar reads the host's clock: today
    }

    /**
     * Registers a face over the web API, then feeds camera frames until a measurement is stored;
     * the recognition must print a label, mail the admin through a local SMTP server and open the
     * order menu, where the second title is picked and then counted through the web API.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = SettingsTest.PaintWithFontMetrics.class)
    public void aFacePassIsPrintedAndMailedAndItsOrderRecordedAndCounted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        orders(ctx, false);
        PreferenceManager.setPref_notification_masksensing(ctx, false);
        PreferenceManager.setPref_printer_control(ctx, true);
        PreferenceManager.setPref_printer_recog_ok(ctx, true);
        PreferenceManager.setPref_printer_ipaddress_3(ctx, "127");
        PreferenceManager.setPref_printer_ipaddress_2(ctx, "0");
        PreferenceManager.setPref_printer_ipaddress_1(ctx, "0");
        PreferenceManager.setPref_printer_ipaddress_0(ctx, "1");
        PreferenceManager.setPref_mail_send(ctx, true);
        PreferenceManager.setPref_mail_send_condition(ctx, true);
        PreferenceManager.setPref_mail_recog_ok(ctx, true);
        PreferenceManager.setPref_mail_sender_account(ctx, "gate@example.co.jp");
        PreferenceManager.setPref_application_password(ctx, "app-pw");
        PreferenceManager.setPref_admin_mail_address(ctx, "admin@example.co.jp");
        registerManager(ctx);
        voices();
        org.snmp4j.Snmp printerStatus = SettingsTest.printerStatusAgent();
        AppHost host = null;
        // The printer socket binds 9100 on loopback with a backlog of 1; the SMTP socket takes any
        // free port (0), which reaches the app through the system property below.
        try (java.net.ServerSocket printPort = new java.net.ServerSocket(9100, 1, java.net.InetAddress.getByName("127.0.0.1"));
             java.net.ServerSocket smtp = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty(hlds.tst.hl365.mail.SendMail.SERVER_PROPERTY, "127.0.0.1:" + smtp.getLocalPort());
            StringBuffer mails = new StringBuffer();
            // Serves one SMTP session after another until the socket is closed, appending each
            // transcript; StringBuffer's synchronized methods let the test thread read it while
            // this thread appends.
            new Thread(() -> { while (!smtp.isClosed()) mails.append(hlds.tst.hl365.mail.SendMailTest.serveOne(smtp)); }).start();
            host = AppHost.start();
            DetectorActivity d = host.get(DetectorActivity.class);
            licensed(host.get(FaceSDKService.class));
            java.io.File label = new java.io.File(d.getExternalFilesDir(null), "printed_label.png");
            frame(d);
            // photo(0) registers P001 before any face frame is fed.
            hlds.tst.hl365.gate.GateFaceTest.post("/api/person", "P001", "Sato", hlds.tst.hl365.gate.GateFaceTest.photo(0));
            byte[] face = hlds.tst.hl365.gate.GateFaceTest.frame(0);
            android.hardware.Camera camera = android.hardware.Camera.open(0);
            android.hardware.Camera.Parameters p = camera.getParameters();
            p.setPreviewSize(800, 600);
            camera.setParameters(p);
            // Each 100 ms step feeds a fresh copy of the frame and checks for a measurement row,
            // up to 300 frames in 30 s.
            assertTrue(until(30, () -> {
                d.onPreviewFrame(face.clone(), camera);
                return !off(() -> SplashActivity.ktorWeb.getMeasurementDao().getMeasurement()).isEmpty();
            }));
            // The transcript contains QUIT only once a session has finished, so this waits for a
            // whole mail as well as a non-empty label file.
            assertTrue(until(15, () -> label.length() > 0 && mails.toString().contains("QUIT")));
            assertTrue(mails.toString(), mails.toString().contains("RCPT TO:<admin@example.co.jp>")
                    && mails.toString().contains("(Registered person recognized)"));
            assertTrue(until(15, () -> (int) get(d, "state") == 62));
            press(d.findViewById(R.id.ibtn_order_1_2));
            assertTrue(until(15, () -> off(() -> SplashActivity.ktorWeb.getOrderReceptionDao().getOrderReceptionAll()).size() == 1));
            hlds.tst.hl365.web.entity.OrderReception row = off(() -> SplashActivity.ktorWeb.getOrderReceptionDao().getOrderReceptionAll()).get(0);
            assertEquals("P001", row.getPerson_id());
            assertEquals(2, (int) row.getOrder());
            assertEquals("Lunch B", row.getOrder_str());
            // Seconds, because startDate and endDate are sent as epoch seconds; one hour either
            // side of now covers the order just made.
            long now = System.currentTimeMillis() / 1000; // the count of today's orders, as the web page asks for it
            org.json.JSONObject count = new org.json.JSONObject(hlds.tst.hl365.gate.GateFaceTest.send("POST", "/api/orderreception/LastCount",
                    "{\"search_ordercount\":\"\",\"startDate\":" + (now - 3600) + ",\"endDate\":" + (now + 3600) + "}"));
            org.json.JSONObject counted = count.getJSONArray("message").getJSONObject(0);
            // Only the second title was picked, so its count is 1 and the first's is 0.
            assertEquals(0, counted.getInt("cnt_order_select_1"));
            assertEquals(1, counted.getInt("cnt_order_select_2"));
        } finally {
            // The try's sockets are closed before this block runs, which ends the SMTP loop; host
            // is still null if the test failed before AppHost.start.
            System.clearProperty(hlds.tst.hl365.mail.SendMail.SERVER_PROPERTY);
            printerStatus.close();
            if (host != null) host.stop();
        }
    }

    /**
     * With confirmation on, a pass by someone without an order must leave the screen at state 0,
     * while a pass by P001, whose order is stored first, shows that order and records the
     * confirmation when pressed.
     */
    @Test
    public void receiptIsConfirmedOnlyForAPickedOrder() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        orders(ctx, true);
        registerManager(ctx);
        voices();
        AppHost host = AppHost.start();
        try {
            DetectorActivity d = host.get(DetectorActivity.class);
            frame(d);
            // Sato picked Lunch B at a terminal earlier today; Suzuki picked nothing
            hlds.tst.hl365.gate.GateFaceTest.send("POST", "/api/orderreception", new com.google.gson.Gson().toJson(new TSSOrder("KEY1", "P001", "Sato", "", "", "", "", 2, "Lunch B")));
            // P002 has no order row; the order above was stored under KEY1, the key
            // registerManager wrote.
            pass(d, "P002", "Suzuki");
            // Waiting for either state lets the next assertion tell which one came, so reaching 67
            // fails the test instead of timing out.
            assertTrue(until(20, () -> (int) get(d, "state") == 67 || (int) get(d, "state") == 0));
            assertEquals(0, (int) get(d, "state")); // no confirmation screen
            pass(d, "P001", "Sato");
            assertTrue(until(20, () -> (int) get(d, "state") == 67));
            assertEquals("Lunch B", ((android.widget.TextView) d.findViewById(R.id.tv_order_selected)).getText().toString());
            press(d.findViewById(R.id.ibtn_order_confirm));
            // get(0) is the single order row stored above; its confirm flag turning to 1 shows the
            // press was recorded.
            assertTrue(until(15, () -> off(() -> SplashActivity.ktorWeb.getOrderReceptionDao().getOrderReceptionAll()).get(0).getConfirm() == 1));
        } finally {
            host.stop();
        }
    }

    /** The camera's first frame, which sets the screen up for its results (the face SDK stays unlicensed), then the start-up timeout. */
    private static void frame(DetectorActivity d) {
        android.hardware.Camera camera = android.hardware.Camera.open(0);
        android.hardware.Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(640, 480);
        camera.setParameters(p);
        // In the default NV21 preview format a 640 by 480 frame takes 12 bits a pixel: 640*480*3/2
        // = 460800 zero bytes, a blank frame.
        d.onPreviewFrame(new byte[640 * 480 * 3 / 2], camera);
        // the passcode input timeout that the screen starts on creation (5 s on the looper's clock) runs out
        // now, not during a pass, where it would end the pending result
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** What a passcode pass leaves: the person found in the loaded face database, the result pending. */
    private static void pass(DetectorActivity d, String id, String name) throws Exception {
        // Fourteen empty columns, with the name at index 0 and the id at index 2; the single row
        // becomes the whole static face database, so index 0 below points at it.
        String[] row = new String[14];
        java.util.Arrays.fill(row, "");
        row[0] = name;
        row[2] = id;
        // The static database is replaced on each pass, so the latest pass decides whom index 0
        // names.
        FaceSDKService.namedatabase = new String[][]{row};
        set(d, "recog_index", 0);
        set(d, "final_recog_index", 0);
        set(d, "passcodeRecogPass", true);
        set(d, "flag_hi_low", 1); // the pass's measurement: a normal temperature, a mask (or no mask sensing)
        set(d, "maskOnOff", 1);
        set(d, "m_bool", true);
        set(d, "MeasurementStrID", "M-" + System.nanoTime());
        set(d, "flag_endof_passcode", 2);
        set(d, "state", 2);
    }

    /** The key file that the manager's registration leaves; the screen sends it with each record. */
    private static void registerManager(Context ctx) throws Exception {
        // Writes KEY1 into localkey in the app's files directory, replacing any earlier content.
        java.nio.file.Files.write(new java.io.File(ctx.getFilesDir(), "localkey").toPath(), "KEY1".getBytes());
    }

    private static void press(View v) {
        // Sends only an ACTION_DOWN at the view's own origin with zero times; no ACTION_UP or
        // click follows, so this reaches only handlers that act on the touch down.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Runs the screen until the condition holds, for at most the given seconds. */
    private static boolean until(double seconds, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Checks up to seconds*10 times with a 0.1 s run between checks: until(10, …) makes at
        // most 101 checks over about 10 s of looper time and 10 s of sleep.
        for (int i = 0; i < seconds * 10; i++) {
            if (condition.call()) return true;
            run(0.1);
        }
        // The check after the final run lets a condition met during that last step still count.
        return condition.call();
    }

    /** Lets the screen's 100 ms timer and the local server run for about the given seconds (its timers read the wall clock). */
    private static void run(double seconds) throws InterruptedException {
        // run(0.1) is one step: 100 ms of looper time and 100 ms of real sleep, so timers on
        // either clock advance together.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Room refuses the main thread: reads the web server's database from another one. */
    private static <T> T off(java.util.concurrent.Callable<T> read) throws Exception {
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(read);
        new Thread(task).start();
        // get blocks the calling thread until the read finishes and rethrows any failure wrapped
        // in an ExecutionException.
        return task.get();
    }


    private static Object get(Object o, String name) throws Exception {
        // The field is always looked up on DetectorActivity itself, whatever o is, and
        // getDeclaredField finds only fields declared there, not inherited ones; an int comes back
        // boxed as an Integer.
        Field f = DetectorActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = DetectorActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        // A boxed value is unboxed into a primitive field, and a value of the wrong type throws
        // IllegalArgumentException.
        f.set(o, value);
    }
}
