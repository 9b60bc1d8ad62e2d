/*
 * Checks that the Alarm broadcast purges stale data. It seeds one old and one recent attendance
 * row plus a folder named for a long-past day, then sets the storage period and fires the alarm.
 * Afterwards only the recent row may remain, and the folder must be gone.
 */
package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import hlds.tst.hl365.web.MyKtorClass;
import hlds.tst.hl365.web.entity.Attendance;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily alarm clears what outlived the storage period from the running web server's data. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;

    @Test
    public void dailyAlarmDeletesWhatOutlivedTheStoragePeriod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The one server of this JVM, started as SplashActivity starts it
        if (SplashActivity.ktorWeb == null) SplashActivity.ktorWeb = new MyKtorClass(app, app.getFilesDir().getPath());
        // The test reads and writes through the server object left in SplashActivity.ktorWeb, the
        // same one the app holds.
        MyKtorClass web = SplashActivity.ktorWeb;
        // Room refuses queries on the main thread, which is the test's thread here
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            long now = System.currentTimeMillis();
            worker.submit(() -> {
                // The rows are 20 days and 1 day old. The assertions require the 2w period to fall
                // between those ages, so only "old" outlives it.
                web.getAttendanceDao().insertAttendance(new Attendance(null, "old", null, 1, 0, 1, new Date(now - 20 * DAY), 0, null, null));
                web.getAttendanceDao().insertAttendance(new Attendance(null, "recent", null, 1, 0, 1, new Date(now - DAY), 0, null, null));
            }).get();
            File orphanPictures = new File(web.getBasePath(), "Pictures/Date/2000-01-01");
            orphanPictures.mkdirs();
            PreferenceManager.setPref_storage_period(app, "2w");

            app.sendBroadcast(new Intent(app, Alarm.class));
            // The broadcast is delivered through the main looper, so idling it runs the receiver
            // and whatever it posts there.
            shadowOf(Looper.getMainLooper()).idle();

            // the picture folders go last
            for (int i = 0; i < 200 && orphanPictures.exists(); i++) Thread.sleep(50);
            // Waits at most 200 × 50 ms = 10 s. Since the folders are cleared last, their removal
            // shows the row purge has already run.
            assertFalse(orphanPictures.exists());
            List<String> left = new ArrayList<>();
            for (Attendance a : worker.submit(() -> web.getAttendanceDao().getAttendance()).get()) {
                left.add(a.getPerson_id());
            }
            // Exact list equality also needs the table to have held no other attendance rows
            // beforehand.
            assertEquals(Arrays.asList("recent"), left);
        } finally {
            worker.shutdown();
            // Stops the server, clears SplashActivity.ktorWeb and discards the database instance,
            // so the next test starts afresh.
            new AppHost().stop();
        }
    }
}
