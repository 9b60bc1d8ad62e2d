/*
 * Checks for a newer app version without blocking the caller: all network and parsing work happens
 * on a new thread, and the result reaches the app only through two preference values. Every
 * failure, whether network, HTTP status, JSON or a non-numeric version part, is only logged.
 */
package hlds.tst.hl365;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Online update check. No update server is built in: checkUpdate asks the one in the system
 * property hl365.update.server and does nothing without it. The server answers
 * {"version": "x.y", "url": "..."}; a newer version sets online_update (the screen then shows
 * the update notice) and update_url. MyReceiver clears both at boot.
 */
public class UpdateApp {
    private static final String TAG = "Online_Update";
    public static final String SERVER_PROPERTY = "hl365.update.server";

    public static void checkUpdate(final Context context, final String app, final String vendor,
                                   final String version, final String channel) {
        // Read on each call, so a property set later takes effect at the next check.
        final String server = System.getProperty(SERVER_PROPERTY, "");
        if (server.isEmpty()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each parameter is URL-encoded; the server string itself is used unchanged,
                    // with "?" appended directly.
                    URL url = new URL(server + "?app=" + URLEncoder.encode(app, "UTF-8")
                            + "&vendor=" + URLEncoder.encode(vendor, "UTF-8")
                            + "&version=" + URLEncoder.encode(version, "UTF-8")
                            + "&channel=" + URLEncoder.encode(channel, "UTF-8"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // getInputStream throws for HTTP error statuses, which ends in the catch
                    // below.
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        // Copies until read reports the end of the stream.
                        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                    } finally {
                        conn.disconnect();
                    }
                    JSONObject answer = new JSONObject(body.toString("UTF-8"));
                    if (isNewer(answer.optString("version"), version) && !answer.optString("url").isEmpty()) {
                        // The URL is stored before the flag is raised, so anything that sees the
                        // flag finds the URL already set.
                        PreferenceManager.setPref_update_url(context, answer.getString("url"));
                        PreferenceManager.setPref_online_update(context, true);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "checkUpdate failed: " + e);
                }
            }
        }).start();
    }

    /** Compares dotted numeric versions, e.g. 3.24 < 3.25 < 3.100. */
    static boolean isNewer(String candidate, String current) {
        // Example: "3.100" against "3.25" splits into [3,100] and [3,25]; the first parts are
        // equal and 100 > 25, so the result is true. Equal versions give false.
        String[] a = candidate.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as 0, so "3.25.0" equals "3.25". A non-numeric part throws
            // NumberFormatException, which checkUpdate's catch absorbs.
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) return x > y;
        }
        return false;
    }
}
