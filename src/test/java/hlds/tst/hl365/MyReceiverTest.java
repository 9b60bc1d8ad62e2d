/*
 * Checks the boot broadcast path. A pending online update and a downloaded file in files/firmware
 * are set up first. Sending ACTION_BOOT_COMPLETED and idling the main looper must then delete the
 * file, clear both update preferences and start SplashActivity as a new task.
 */
package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Boot: the online-update flags and the downloaded update file are cleared and the launcher starts. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    @Test
    public void bootClearsTheUpdateAndStartsTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.setPref_online_update(app, true);
        PreferenceManager.setPref_update_url(app, "http://127.0.0.1/hl365.apk");
        File apk = new File(app.getFilesDir(), "firmware/updating.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered only when the main looper runs, so the file and preference
        // checks come after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(apk.exists());
        assertFalse(PreferenceManager.getPref_online_update(app));
        assertEquals("", PreferenceManager.getPref_update_url(app));
        Intent started = null;
        // The launcher may start later than the broadcast, so the started-activity queue is polled
        // up to 100 times at 20 ms, about 2 s.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // Masking with the flag checks that NEW_TASK is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
