package hlds.tst.hl365;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: the README's start command runs it by name. It starts the program from its launcher under
 * Robolectric, with the device stand-ins of stubs/, and keeps it running (web server on 127.0.0.1:8080)
 * until the command is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        AppHost host = AppHost.start();
        System.out.println("hl365: gate screen " + host.get(DetectorActivity.class).getClass().getSimpleName()
                + " open; web server on http://127.0.0.1:8080/ ; stop with Ctrl-C");
        while (!Thread.currentThread().isInterrupted()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            host.follow();
            Thread.sleep(100);
        }
    }
}
