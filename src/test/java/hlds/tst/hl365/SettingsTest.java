/*
 * Exercises the settings screens end to end on a started app. Before each test a local key file
 * and a manager account with a SHA-256 password are stored, and AppHost starts the gate screen and
 * the server. Tests open SetuploginActivity from the gate screen's icon, log in and open a menu
 * entry. They then check where the change lands: preferences, gate screen fields, the relay,
 * written files, or what local SMTP, SNMP and print sockets received. backToTheGateScreen cycles
 * the gate activity so that it rereads its settings, and waitFor idles the main looper while it
 * polls.
 */
package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import android.widget.Switch;

import hlds.tst.hl365.brotherprinter.BrotherPrinterManager;
import hlds.tst.hl365.mail.SendMail;
import hlds.tst.hl365.mail.SendMailTest;
import hlds.tst.hl365.web.MyKtorClassKt;
import hlds.tst.hl365.web.entity.Manager;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings side as a manager uses it, from the gate screen's settings icon. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppHost host;

    @Before
    public void startWithARegisteredManager() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        files.mkdirs();
        // The key file is written before the start, and the CSV test's record carries the same
        // key.
        Files.write(new File(files, "localkey").toPath(), "key-1234".getBytes(StandardCharsets.UTF_8));
        host = AppHost.start();
        // stored as the registration stores it: the password as its SHA-256 hex
        onWorker(() -> { SplashActivity.ktorWeb.getManagerDao().insertManager(
                new Manager(null, "admin1", MyKtorClassKt.hashSha("pass1234"), "Active", null, null)); return null; });
    }

    @After
    public void stop() {
        host.stop();
        // The mail test points SendMail at its own port through this property; clearing it keeps
        // later tests on the default server.
        System.clearProperty(SendMail.SERVER_PROPERTY);
    }

    private static <T> T onWorker(Callable<T> job) throws Exception {
        // The insert runs off the main thread, which the database refuses; get rethrows a failure
        // of the job wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    /** Idles the main looper until the condition holds or 20 s pass. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 400 tries at 50 ms make the 20 s limit; each try idles the main looper, so posted work
        // and view updates run between checks.
        for (int i = 0; i < 400; i++) {
            if (condition.call()) return;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private SetuploginActivity openLogin() {
        // The click only records the start request; follow launches the started activity so that
        // host can return it.
        host.get(DetectorActivity.class).findViewById(R.id.set_menu1).performClick();
        host.follow();
        return host.get(SetuploginActivity.class);
    }

    /** Types the name and password and waits for the answer: the menu opened, or the screen's message. */
    private boolean logIn(SetuploginActivity login, String name, String password) throws Exception {
        ((EditText) login.findViewById(R.id.username)).setText(name);
        EditText pw = login.findViewById(R.id.input_password1);
        pw.setText(password);
        // Focus is put on the password field, as a real tap would leave it.
        shadowOf(login).setCurrentFocus(pw); // the field the manager typed in
        TextView message = login.findViewById(R.id.check_password1);
        // Hiding the message first means a visible message can only come from this attempt.
        message.setVisibility(View.INVISIBLE);
        login.findViewById(R.id.login).performClick();
        final Intent[] next = new Intent[1];
        // The wait ends on either outcome: a started activity stored in next[0], or the failure
        // message made visible.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null || message.getVisibility() == View.VISIBLE);
        if (next[0] == null) {
            // A failed login must show the incorrect-password text and no other message.
            assertEquals(login.getString(R.string.txt_incorrect_msg2), message.getText().toString());
            return false;
        }
        assertEquals(SetupmainActivity.class.getName(), next[0].getComponent().getClassName());
        // The started SetupmainActivity is launched with its own intent, so later steps find it
        // through host.
        host.launch(SetupmainActivity.class, next[0]);
        return true;
    }

    @Test
    public void managerLogsInWithTheRightPasswordOnly() throws Exception {
        SetuploginActivity login = openLogin();
        // The wrong password is tried first on the same screen, and the right one must still
        // succeed after it.
        assertEquals(false, logIn(login, "admin1", "wrong-pass"));
        assertEquals(true, logIn(login, "admin1", "pass1234"));
    }

    @Test
    public void accountChangeLetsTheNewPasswordInAndRefusesTheOld() throws Exception {
        assertTrue(logIn(openLogin(), "admin1", "pass1234"));
        host.get(SetupmainActivity.class).findViewById(R.id.accountchange).performClick();
        host.follow();
        SetupaccountchangeActivity change = host.get(SetupaccountchangeActivity.class);
        assertNotNull(change);
        ((EditText) change.findViewById(R.id.input_new_name)).setText("admin2");
        ((EditText) change.findViewById(R.id.input_new_password)).setText("newpass99");
        ((EditText) change.findViewById(R.id.input_new_password2)).setText("newpass9");
        // The two new passwords differ in their last character, so the screen must refuse with the
        // mismatch message before anything is stored.
        change.findViewById(R.id.btn_change).performClick();
        TextView message = change.findViewById(R.id.check_message);
        assertEquals(change.getString(R.string.txt_account_change_mismatch), message.getText().toString());

        ((EditText) change.findViewById(R.id.input_new_password2)).setText("newpass99");
        change.findViewById(R.id.btn_change).performClick();
        // The success message appears asynchronously, hence the wait before the stored manager
        // name is read.
        waitFor(() -> change.getString(R.string.txt_account_change_done).contentEquals(message.getText()));
        assertEquals("admin2", PreferenceManager.getPref_managerName(change));

        assertEquals(true, logIn(openLogin(), "admin2", "newpass99"));
        // The old name and password must now fail, so the account was replaced rather than a
        // second one added.
        assertEquals(false, logIn(openLogin(), "admin1", "pass1234"));
    }

    private <T extends Activity> T openFromMenu(int entry, Class<T> screen) throws Exception {
        // Logs in with the account from the @Before, then opens the menu entry and returns the
        // screen it started.
        assertTrue(logIn(openLogin(), "admin1", "pass1234"));
        host.get(SetupmainActivity.class).findViewById(entry).performClick();
        host.follow();
        return host.get(screen);
    }

    @Test
    public void testMailReachesTheLocalSmtpServer() throws Exception {
        DevicesettingActivity2 screen = openFromMenu(R.id.devicesetting2, DevicesettingActivity2.class);
        PreferenceManager.setPref_mail_sender_account(screen, "gate@example.co.jp");
        PreferenceManager.setPref_application_password(screen, "app-pw");
        PreferenceManager.setPref_admin_mail_address(screen, "admin@example.co.jp");
        // Port 0 picks a free loopback port; a backlog of 1 is enough for the single session
        // served.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(SendMail.SERVER_PROPERTY, "127.0.0.1:" + server.getLocalPort());
            // serveOne runs on a pool thread, so the server can accept while the click sends; get
            // waits up to 30 s for the recorded dialogue.
            CompletableFuture<String> session = CompletableFuture.supplyAsync(() -> SendMailTest.serveOne(server));
            screen.findViewById(R.id.button_mail_test).performClick();
            String dialogue = session.get(30, TimeUnit.SECONDS);
            assertTrue(dialogue, dialogue.contains("RCPT TO:<admin@example.co.jp>"));
            assertTrue(dialogue, dialogue.contains("MAIL FROM:<gate@example.co.jp>"));
        }
    }

    @Test
    public void attendanceSwitchedOnInDeviceSettingsReachesTheGateScreen() throws Exception {
        DevicesettingActivity1 screen = openFromMenu(R.id.devicesetting1, DevicesettingActivity1.class);
        Switch attendance = screen.findViewById(R.id.attendanceSystem);
        // The switch starts off, so a single click turns it on.
        assertEquals(false, attendance.isChecked());
        attendance.performClick();
        assertEquals(true, PreferenceManager.getPref_attendanceSystem(screen));
        backToTheGateScreen();
        // The static flag shows the stored preference only after the gate screen has been cycled.
        assertEquals(true, DetectorActivity.flag_attendanceSystem);
    }

    /** Picks the entry shown as value in the spinner, as the manager does, and lets the screen take it. */
    @SuppressWarnings("unchecked")
    private static void pick(android.widget.Spinner spinner, String value) {
        // getPosition looks the text up in the adapter; -1 means the value is not offered, and the
        // assert then reports that value.
        int at = ((android.widget.ArrayAdapter<String>) spinner.getAdapter()).getPosition(value);
        assertTrue(value, at >= 0);
        spinner.setSelection(at);
        // The idle lets the main looper deliver the selection to the screen's listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feverThresholdPickedInDeviceSettingsIsTheOneTheGateApplies() throws Exception {
        DevicesettingActivity1 screen = openFromMenu(R.id.devicesetting1, DevicesettingActivity1.class);
        DetectorActivity gate = host.get(DetectorActivity.class);
        pick(screen.findViewById(R.id.id_thermal_threshold1), "37.0");
        backToTheGateScreen();
        // The comparison is exact: 37.0 picked must become 37.0f on the gate.
        assertEquals(37.0f, gate.float_temp_threshold, 0.0f);

        // After the switch to Fahrenheit, the Fahrenheit spinner supplies the threshold, and the
        // gate applies 100.0 as picked.
        screen.findViewById(R.id.id_celciusfahren).performClick(); // to Fahrenheit
        pick(screen.findViewById(R.id.id_thermal_threshold1_fahrenheit), "100.0");
        backToTheGateScreen();
        assertEquals(100.0f, gate.float_temp_threshold, 0.0f);
    }

    @Test
    public void feverThresholdTypedInDeviceSettingsIsKeptAsTyped() throws Exception {
        DevicesettingActivity1 screen = openFromMenu(R.id.devicesetting1, DevicesettingActivity1.class);
        EditText threshold = screen.findViewById(R.id.id_thermal_threshold);
        // Focus plus append reproduce typing one character at a time, so the screen sees 3 first
        // and then 38.
        threshold.requestFocus();
        threshold.setText("");
        threshold.append("3");
        assertEquals(37.0f, PreferenceManager.getPref_temp_correction(screen), 0.0f); // never stored below 37.0
        threshold.append("8");
        assertEquals("38", threshold.getText().toString());
        assertEquals(38.0f, PreferenceManager.getPref_temp_correction(screen), 0.0f);
    }

    @Test
    public void csvExportOfTodayHoldsTodaysMeasurement() throws Exception {
        // a pass the terminal stored today
        TSBRepo pass = new TSBRepo("key-1234", "T1", "P1", 36.5f, 1, "", "", 1, 1);
        // Setting the creation time to now places the record inside today's export range.
        pass.getWeather().setCreated_at(System.currentTimeMillis());
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8080/api/measurement").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        // The pass is posted as JSON to the app's own measurement API, so it is stored through the
        // server.
        conn.getOutputStream().write(new Gson().toJson(pass).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, conn.getResponseCode());

        DevicesettingActivity screen = openFromMenu(R.id.devicesetting, DevicesettingActivity.class);
        File folder = new File(screen.getCacheDir(), "csv");
        ((EditText) screen.findViewById(R.id.savefolder)).setText(folder.getPath());
        screen.findViewById(R.id.btn_csv_export).performClick();
        // csv_next takes the popup's default range, and the confirmation dialog then starts the
        // export.
        screen.mPopupWindow.getContentView().findViewById(R.id.csv_next).performClick(); // today to today
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        // The wait ends once exactly one file longer than 10 bytes exists; the extra 500 ms lets
        // the writing finish before the file is read.
        waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1 && folder.listFiles()[0].length() > 10);
        Thread.sleep(500);
        String csv = new String(Files.readAllBytes(folder.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        // Splitting on \r?\n accepts either line ending, and trim drops a trailing newline.
        assertEquals(2, csv.trim().split("\\r?\\n").length); // the header and today's pass
        assertTrue(csv, csv.contains("P1,"));
    }

    /** Binds with retries: another test run on this machine may hold the fixed printer ports a moment. */
    private static <T> T bindRetrying(Callable<T> bind) throws Exception {
        // Up to 101 tries, 200 ms apart, about 20 s in all; after the last failure the IOException
        // is thrown.
        for (int i = 0; ; i++) {
            try {
                return bind.call();
            } catch (java.io.IOException e) {
                if (i >= 100) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** A printer's SNMP agent on 127.0.0.1:161 answering every GET with a status of 32 zero fields (field 18 0: no error). */
    static org.snmp4j.Snmp printerStatusAgent() throws Exception {
        // Port 161 on loopback is bound with retries, because another run may hold it for a
        // moment.
        org.snmp4j.transport.DefaultUdpTransportMapping transport = bindRetrying(() ->
                new org.snmp4j.transport.DefaultUdpTransportMapping(new org.snmp4j.smi.UdpAddress("127.0.0.1/161")));
        org.snmp4j.Snmp agent = new org.snmp4j.Snmp(transport);
        agent.addCommandResponder(new org.snmp4j.CommandResponder() {
            @Override
            public <A extends org.snmp4j.smi.Address> void processPdu(org.snmp4j.CommandResponderEvent<A> event) {
                // The response copies the request's variable bindings, and only the first
                // binding's value is replaced by the 32 zero bytes.
                org.snmp4j.PDU answer = new org.snmp4j.PDU(event.getPDU());
                answer.setType(org.snmp4j.PDU.RESPONSE);
                answer.get(0).setVariable(new org.snmp4j.smi.OctetString(new byte[32]));
                try {
                    event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                            event.getSecurityName(), event.getSecurityLevel(), answer, event.getMaxSizeResponsePDU(),
                            event.getStateReference(), new org.snmp4j.mp.StatusInformation());
                } catch (org.snmp4j.MessageException e) {
                    throw new IllegalStateException(e);
                }
                // Marking the event as processed tells snmp4j that the request has been answered.
                event.setProcessed(true);
            }
        });
        // listen starts the transport's receiving; the caller owns the returned Snmp and must
        // close it.
        transport.listen();
        return agent;
    }

    /** Legacy graphics measures no font; a label line here is as tall as a real font of its size makes it. */
    @org.robolectric.annotation.Implements(android.graphics.Paint.class)
    public static class PaintWithFontMetrics extends org.robolectric.shadows.ShadowPaint {
        @org.robolectric.annotation.Implementation
        protected float getFontMetrics(android.graphics.Paint.FontMetrics metrics) {
            float size = getTextSize();
            // Each metric is a fixed fraction of the text size; at size 20 the ascent is -18.6 and
            // the descent 4.8, so the returned line spacing is 23.4.
            metrics.top = -1.06f * size;
            metrics.ascent = -0.93f * size;
            metrics.descent = 0.24f * size;
            metrics.bottom = 0.27f * size;
            return metrics.descent - metrics.ascent;
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PaintWithFontMetrics.class)
    public void testPrintWritesItsLabel() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.setPref_printer_ipaddress_3(app, "127");
        PreferenceManager.setPref_printer_ipaddress_2(app, "0");
        PreferenceManager.setPref_printer_ipaddress_1(app, "0");
        PreferenceManager.setPref_printer_ipaddress_0(app, "1");
        DevicesettingActivity2 screen = openFromMenu(R.id.devicesetting2, DevicesettingActivity2.class);
        // Deleting an earlier label means a non-empty file can only come from this print.
        File label = new File(screen.getExternalFilesDir(null), "printed_label.png");
        label.delete();
        org.snmp4j.Snmp agent = printerStatusAgent();
        try {
            // Port 9100 on loopback only has to be listening, since the test never accepts on it;
            // it is closed before the second click.
            try (ServerSocket printPort = bindRetrying(() -> new ServerSocket(9100, 1, InetAddress.getByName("127.0.0.1")))) {
                screen.findViewById(R.id.tv_printer_test).performClick();
                // The wait also requires the printer channel to be closed again, not just the
                // label to be written.
                waitFor(() -> label.length() > 0 && !BrotherPrinterManager.printerOpen);
                android.graphics.Bitmap printed = android.graphics.BitmapFactory.decodeFile(label.getPath());
                assertTrue(printed.getWidth() > 0 && printed.getHeight() > 0);
            }
            screen.findViewById(R.id.tv_printer_test).performClick(); // the printer is off now: no channel opens
            // Joins the print thread, found by its class name, for up to 30 s, so printerOpen is
            // read after the attempt has ended.
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getClass().getSimpleName().equals("V4PrinterThread")) t.join(30000);
            assertEquals(false, BrotherPrinterManager.printerOpen); // so the gate screen goes on recognising
        } finally {
            agent.close();
        }
    }

    @Test
    public void gateOpenAndCloseSettingsDriveTheRelay() throws Exception {
        GPIOManager gpio = GPIOManager.getInstance(RuntimeEnvironment.getApplication());
        DevicesettingActivity2 screen = openFromMenu(R.id.devicesetting2, DevicesettingActivity2.class);
        // The relay starts closed, read as 0.
        assertEquals("0", gpio.getRelayStatus());
        // Each setting reaches the relay only once the gate screen has been cycled.
        screen.findViewById(R.id.id_gate_open).performClick();
        backToTheGateScreen();
        assertEquals("1", gpio.getRelayStatus()); // kept open
        screen.findViewById(R.id.id_gate_close).performClick();
        backToTheGateScreen();
        assertEquals("0", gpio.getRelayStatus()); // kept closed
    }

    /** The gate screen shows again and reads its settings. */
    private void backToTheGateScreen() {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : host.activities) {
            // Pause, stop, restart, start and resume take the gate screen through onResume again,
            // which is where it rereads its settings.
            if (c.get() instanceof DetectorActivity) c.pause().stop().restart().start().resume();
        }
    }

    /** The thermal sensor's reader threads now running (FsdkV2's ComWrokThread). */
    private static java.util.Set<Thread> sensorThreads() {
        java.util.Set<Thread> threads = new java.util.HashSet<>();
        // Matches by thread name and keeps only live threads, so readers that have ended are left
        // out.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("SensorThread") && t.isAlive()) threads.add(t);
        return threads;
    }

    /**
     * waitFor with Robolectric's clock following the real one: the sensor stand-in (an android.* class, so
     * Robolectric's clock is its System.currentTimeMillis) holds each reply until its transmission time has
     * passed on that clock, which stands still while nothing advances it.
     */
    private static void waitInRealTime(Callable<Boolean> condition) throws Exception {
        // last holds the previous real time, so each poll advances Robolectric's clock by exactly
        // the real time since the poll before it.
        long[] last = {System.nanoTime()};
        waitFor(() -> {
            long now = System.nanoTime();
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofNanos(now - last[0]));
            last[0] = now;
            return condition.call();
        });
    }

    /** Takes one blackbody point: the sensor sees the blackbody at seen °C, the manager enters its reference. */
    private static void calibratePoint(BlackbodyMeasureActivity screen, double seen, String reference, int temp, int button, int shown) throws Exception {
        // Sets what the sensor port /dev/ttyS3 reports to a grid built from seen.
        android.serialport.SerialPort.setGrid("/dev/ttyS3", AppHost.grid(seen), 24.0);
        TextView reading = screen.findViewById(R.id.temp_bodyr);
        // String.format uses the default locale, and the reading must equal seen to one decimal,
        // for example 34.0.
        waitInRealTime(() -> String.format("%.1f", seen).contentEquals(reading.getText())); // the reading has settled
        ((EditText) screen.findViewById(temp)).setText(reference);
        screen.findViewById(button).performClick();
        TextView result = screen.findViewById(shown);
        // The result field starts with Calibrated T once the point has been taken.
        waitInRealTime(() -> result.getText().toString().startsWith("Calibrated T"));
    }

    @Test
    public void blackbodyCalibrationIsAppliedByTheGateScreensSensor() throws Exception {
        assertTrue(logIn(openLogin(), "admin1", "pass1234"));
        SetupmainActivity menu = host.get(SetupmainActivity.class);
        // Five clicks on blackbody, then seven on blackbodymeasure, open the calibration screen,
        // which follow then launches.
        for (int i = 0; i < 5; i++) menu.findViewById(R.id.blackbody).performClick();
        for (int i = 0; i < 7; i++) menu.findViewById(R.id.blackbodymeasure).performClick(); // developer mode
        host.follow();
        org.robolectric.android.controller.ActivityController<? extends Activity> gate = null, calibration = null;
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : host.activities) {
            if (c.get() instanceof DetectorActivity) gate = c;
            if (c.get() instanceof BlackbodyMeasureActivity) calibration = c;
        }
        BlackbodyMeasureActivity screen = (BlackbodyMeasureActivity) calibration.get();
        gate.pause().stop(); // covered by the settings screens, the gate screen lets go of the sensor
        for (Thread t : sensorThreads()) t.join(30000); // and its reader ends
        // the terminal's CPU thermal zones, which the screen reads relative to the working folder ("/" there)
        File zones = new File("sys");
        for (int z = 0; z < 2; z++) {
            // Two zones, thermal_zone0 and thermal_zone1, each get the same content under the
            // relative sys folder.
            File zone = new File(zones, "class/thermal/thermal_zone" + z + "/temp");
            zone.getParentFile().mkdirs();
            Files.write(zone.toPath(), "45000\n".getBytes(StandardCharsets.UTF_8));
        }
        try {
            screen.findViewById(R.id.button).performClick(); // open the sensor port
            java.util.Set<Thread> reader = sensorThreads();
            // Exactly one reader after the port opens shows that the gate screen's own reader
            // really ended.
            assertEquals(1, reader.size());
            try {
                ((EditText) screen.findViewById(R.id.edt_temp)).setText("35");
                EditText time = screen.findViewById(R.id.edt_time2);
                time.setText(""); // a cleared capture time is refused, and the screen stays
                screen.findViewById(R.id.btn_cal).performClick();
                // A valid capture time is restored before the two points are taken.
                time.setText("5.0");
                // Point 1 sees 34.0 with reference 35, and point 2 sees 39.0 with reference 41.
                calibratePoint(screen, 34.0, "35", R.id.edt_temp, R.id.btn_cal, R.id.calibtemp);
                calibratePoint(screen, 39.0, "41", R.id.edt_temp2, R.id.btn_cal2, R.id.calibtemp2);
            } finally {
                screen.findViewById(R.id.back).performClick(); // the manager leaves: the screen finishes
                calibration.pause(); // and its onPause stops the sensor and closes the port
                Thread t = reader.iterator().next();
                t.join(30000);
                assertEquals(false, t.isAlive());
                shadowOf(Looper.getMainLooper()).idle(); // the readings it posted, which read the thermal zones
                calibration.stop().destroy();
            }
        } finally {
            // Reverse order deletes files before their folders, so the created sys tree is removed
            // in full.
            try (java.util.stream.Stream<java.nio.file.Path> tree = Files.walk(zones.toPath())) {
                tree.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "HLDS_TSSsdk/HLDS_365_Calibs_two.txt");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        java.util.Map<String, Double> v = new java.util.HashMap<>();
        // The key runs up to ':' and the value is the third space-separated field, so a line such
        // as Calibrated T1: 35.0 maps Calibrated T1 to 35.0.
        for (String line : text.split("\n")) v.put(line.substring(0, line.indexOf(':')), Double.parseDouble(line.split(" ")[2]));
        assertEquals(text, 35.0, v.get("Calibrated T1"), 0.001);
        assertEquals(text, 41.0, v.get("Calibrated T2"), 0.001);
        assertEquals(text, 34.0, v.get("Measured T1"), 0.001); // what the sensor read from the blackbody
        assertEquals(text, 39.0, v.get("Measured T2"), 0.001);

        gate.restart().start().resume(); // back on the gate screen, its new sensor reads the calibration
        // fsdkV2 is private, so it is read by reflection from the resumed gate screen.
        java.lang.reflect.Field field = DetectorActivity.class.getDeclaredField("fsdkV2");
        field.setAccessible(true);
        hlds.tst.hl365.Sensor.FsdkV2 sensor = (hlds.tst.hl365.Sensor.FsdkV2) field.get(host.get(DetectorActivity.class));
        try {
            // A slope other than 1.0 shows that the new sensor has taken the calibration.
            waitFor(() -> sensor.sensorSlope != 1.0);
            // The two points fix the slope at 5/6 and the offset at about 4.833, so (34 − 4.833) /
            // 0.833 gives 35 and (39 − 4.833) / 0.833 gives 41.
            assertEquals(35.0, (v.get("Measured T1") - sensor.sensorOffset) / sensor.sensorSlope, 0.001);
            assertEquals(41.0, (v.get("Measured T2") - sensor.sensorOffset) / sensor.sensorSlope, 0.001);
        } finally {
            gate.pause(); // its reader ends with the screen's own pause
        }
    }
}
