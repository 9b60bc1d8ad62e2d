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

import hlds.tst.hl365.web.dataBase.AppDatabase;
import hlds.tst.hl365.web.entity.Attendance;

/** Attendance, alcohol check and order reception on the main screen, after a pass. */
@RunWith(RobolectricTestRunner.class)
public class TerminalFeaturesTest {

    @Test
    public void eachAttendanceButtonRecordsItsStatus() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.setPref_attendanceSystem(ctx, true);
        PreferenceManager.setPref_gooutManagement(ctx, true);
        PreferenceManager.setPref_is_master(ctx, true);
        registerManager(ctx);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppHost host = AppHost.start();
        try {
            DetectorActivity d = host.get(DetectorActivity.class);
            frame(d);
            int[] buttons = {R.id.atdButton_1_1, R.id.atdButton_1_2, R.id.atdButton_1_3, R.id.atdButton_1_4};
            for (int b : buttons) {
                View button = d.findViewById(b);
                assertTrue(until(10, () -> (int) get(d, "state") == 0 && button.isEnabled()));
                pass(d, "P001", "Sato");
                assertTrue(until(5, () -> d.findViewById(R.id.atdScene).getVisibility() == View.VISIBLE));
                int recorded = off(() -> db().attendanceDao().getAttendance()).size();
                press(button);
                assertTrue(until(10, () -> off(() -> db().attendanceDao().getAttendance()).size() > recorded));
            }
            List<Integer> statuses = new ArrayList<>();
            for (Attendance a : off(() -> db().attendanceDao().getAttendance())) {
                assertEquals("P001", a.getPerson_id());
                statuses.add(a.getStatus());
            }
            assertEquals(List.of(1, 2, 3, 4), statuses);
        } finally {
            host.stop();
        }
    }

    /** The camera's first frame, which sets the screen up for its results (the face SDK stays unlicensed). */
    private static void frame(DetectorActivity d) {
        android.hardware.Camera camera = android.hardware.Camera.open(0);
        android.hardware.Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(640, 480);
        camera.setParameters(p);
        d.onPreviewFrame(new byte[640 * 480 * 3 / 2], camera);
    }

    /** What a passcode pass leaves: the person found in the loaded face database, the result pending. */
    private static void pass(DetectorActivity d, String id, String name) throws Exception {
        String[] row = new String[14];
        java.util.Arrays.fill(row, "");
        row[0] = name;
        row[2] = id;
        FaceSDKService.namedatabase = new String[][]{row};
        set(d, "recog_index", 0);
        set(d, "final_recog_index", 0);
        set(d, "passcodeRecogPass", true);
        set(d, "m_bool", true);
        set(d, "MeasurementStrID", "M-" + System.nanoTime());
        set(d, "flag_endof_passcode", 2);
        set(d, "state", 2);
    }

    /** The key file that the manager's registration leaves; the screen sends it with each record. */
    private static void registerManager(Context ctx) throws Exception {
        java.nio.file.Files.write(new java.io.File(ctx.getFilesDir(), "localkey").toPath(), "KEY1".getBytes());
    }

    private static void press(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Runs the screen until the condition holds, for at most the given seconds. */
    private static boolean until(double seconds, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            if (condition.call()) return true;
            run(0.1);
        }
        return condition.call();
    }

    /** Lets the screen's 100 ms timer and the local server run for about the given seconds (its timers read the wall clock). */
    private static void run(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Room refuses the main thread: reads the database from another one. */
    private static <T> T off(java.util.concurrent.Callable<T> read) throws Exception {
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(read);
        new Thread(task).start();
        return task.get();
    }

    private static AppDatabase db() {
        return AppDatabase.Companion.getAppDataBase(RuntimeEnvironment.getApplication());
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = DetectorActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = DetectorActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
