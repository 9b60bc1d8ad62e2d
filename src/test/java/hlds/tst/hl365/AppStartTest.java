/*
 * Starts the whole program through AppHost and checks that the gate screen exists and that the web
 * server on port 8080 answers its root. The host is stopped in finally, so the server's port is
 * released even when an assertion fails.
 */
package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program started from its launcher: the main screen shows and the web server answers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensTheGateScreenAndTheWebServer() throws Exception {
        AppHost host = AppHost.start();
        try {
            assertNotNull(host.get(DetectorActivity.class));
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8080/").openConnection();
            conn.setInstanceFollowRedirects(false);
            // Redirects are not followed, so the root's own 302 answer is what gets compared.
            assertEquals(302, conn.getResponseCode());
        } finally {
            host.stop();
        }
    }
}
