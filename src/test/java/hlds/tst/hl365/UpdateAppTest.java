/*
 * Checks the online update check against a loopback JDK HttpServer whose /check handler records
 * the query string and answers JSON holding a version and an APK URL. The server's address reaches
 * UpdateApp through a system property, which the @After method clears so no later test reaches the
 * stopped server. The test serves an older version first and expects no notice, then a newer one
 * and expects the notice flag and its URL in the preferences.
 */
package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The online update check raises the update notice only for a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {
    @After
    public void clearServer() {
        System.clearProperty(UpdateApp.SERVER_PROPERTY);
    }

    @Test
    public void newerVersionSetsTheNoticeAndItsUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Shared with the handler thread, so the version the test changes between the two checks
        // is what the next request is served.
        AtomicReference<String> latest = new AtomicReference<>("3.9");
        AtomicReference<String> query = new AtomicReference<>();
        // Port 0 lets the OS pick a free port, which is read back from getAddress() when the
        // property is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/check", exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            byte[] body = ("{\"version\":\"" + latest.get() + "\",\"url\":\"http://127.0.0.1/hl365.apk\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty(UpdateApp.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/check");
            // 3.9 is older than 3.24: no notice
            UpdateApp.checkUpdate(context, "HL365.Face", "HLDSJ", "3.24", "release");
            // checkUpdate answers on another thread: waiting for the recorded query proves the
            // request arrived, and the extra 300 ms gives the reply time to be handled before
            // asserting that nothing was set.
            waitFor(query);
            Thread.sleep(300);
            assertFalse(PreferenceManager.getPref_online_update(context));
            assertEquals("app=HL365.Face&vendor=HLDSJ&version=3.24&channel=release", query.get());

            // Compared part by part as numbers, 100 is above 24, so 3.100 is newer; as plain
            // strings "3.100" would sort below "3.24".
            latest.set("3.100");
            UpdateApp.checkUpdate(context, "HL365.Face", "HLDSJ", "3.24", "release");
            // Polls for up to 100 × 50 ms = 5 s until the notice flag is set.
            for (int i = 0; i < 100 && !PreferenceManager.getPref_online_update(context); i++) Thread.sleep(50);
            assertTrue(PreferenceManager.getPref_online_update(context));
            assertEquals("http://127.0.0.1/hl365.apk", PreferenceManager.getPref_update_url(context));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Gives up silently after 5 s; the caller's assertions then report the failure.
     */
    private static void waitFor(AtomicReference<String> ref) throws InterruptedException {
        for (int i = 0; i < 100 && ref.get() == null; i++) Thread.sleep(50);
    }
}
