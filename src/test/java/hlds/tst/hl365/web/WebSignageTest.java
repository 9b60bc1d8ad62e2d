/*
 * Walks the signage chain over HTTP in one test. A media file is uploaded into folder 1 and found
 * in the folder listing and on disk. The page created for it is used to build a set, a terminal
 * group is created, and a terminal is registered directly in the database. The set is then
 * assigned to that terminal and read back. Each step takes ids from the previous step's reply, so
 * the calls must run in this order. Requests go through WebRecordsTest.http; the upload builds its
 * own multipart body.
 */
package hlds.tst.hl365.web;

import static hlds.tst.hl365.web.WebRecordsTest.http;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hlds.tst.hl365.AppHost;
import hlds.tst.hl365.SplashActivity;
import hlds.tst.hl365.web.entity.Tsb;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signage: a media file uploaded into a folder becomes a page, pages make a set, a set is shown by a terminal. */
@RunWith(RobolectricTestRunner.class)
public class WebSignageTest {
    @Test
    public void mediaBecomesAPageOfASetShownByATerminal() throws Exception {
        // The host is started inside the test and stopped in finally, so the server stops even
        // when an assertion fails.
        AppHost host = AppHost.start();
        try {
            // Five arbitrary bytes; the stored file must match them exactly, so the upload must
            // keep binary content byte for byte.
            byte[] picture = {1, 2, 3, 4, 5};
            upload("/api/media/file/store", "1", "lobby.png", picture);

            JSONObject folder = new JSONObject(http("GET", "/api/media?id=1", null));
            JSONObject media = folder.getJSONArray("medias").getJSONObject(0);
            assertEquals("lobby.png", media.getString("name"));
            // The file lives under public/1 of the server's path, named by the file_name the
            // server returned.
            File stored = new File(SplashActivity.ktorWeb.getPath(), "public/1/" + media.getString("file_name"));
            assertArrayEquals(picture, Files.readAllBytes(stored.toPath()));

            // The first page carries the uploaded name, which shows that the upload created a
            // page.
            JSONObject page = new JSONObject(http("GET", "/api/page", null)).getJSONArray("message").getJSONObject(0);
            assertEquals("lobby.png", page.getString("page_name"));

            // selectedList carries only page ids; the set's detail route returns them as
            // selectedPageList.
            JSONArray pages = new JSONArray().put(new JSONObject().put("page_id", page.getInt("page_id")));
            http("POST", "/api/set", new JSONObject().put("series_name", "Lobby").put("rotation_time", 10)
                    .put("media_type", 1).put("selectedList", pages).toString());
            JSONObject set = new JSONObject(http("GET", "/api/set", null)).getJSONArray("message").getJSONObject(0);
            assertEquals("Lobby", set.getString("series_name"));
            JSONObject content = new JSONObject(http("GET", "/api/set/" + set.getInt("id"), null)).getJSONObject("message");
            assertEquals(page.getInt("page_id"), content.getJSONArray("selectedPageList").getJSONObject(0).getInt("page_id"));

            http("POST", "/api/tsbgroup", new JSONObject().put("group_name", "Entrance").toString());
            assertEquals("Entrance", new JSONArray(http("GET", "/api/tsbgroup", null)).getJSONObject(0).getString("group_name"));

            // A signage terminal as its player registers it (Room refuses the main thread).
            Thread register = new Thread(() -> SplashActivity.ktorWeb.getTsbDao().insertTsb(new Tsb(null, "02:00:00:00:00:01", "Hall", 0)));
            // The insert runs on its own thread because of Room's main-thread check.
            register.start();
            // join waits for the insert, so the following GET already lists the terminal.
            register.join();
            int terminal = new JSONObject(http("GET", "/api/tsb", null)).getJSONArray("message").getJSONObject(0).getInt("id");
            // Posting series_id to the terminal's id assigns the set; the GET then reports it as
            // setId.
            http("POST", "/api/tsb/" + terminal, new JSONObject().put("series_id", set.getInt("id")).toString());
            assertEquals(set.getInt("id"), new JSONObject(http("GET", "/api/tsb/" + terminal, null)).getJSONObject("message").getInt("setId"));
        } finally {
            host.stop();
        }
    }

    /**
     * Writes a two-part multipart body by hand: a thisFolder text field holding the folder id,
     * then the file part. Each part starts with two dashes plus the boundary, and the final
     * boundary also ends with two dashes.
     */
    private static void upload(String path, String folder, String name, byte[] data) throws Exception {
        String boundary = "----signage";
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"thisFolder\"\r\n\r\n" + folder + "\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // The raw bytes go between the part headers and the closing line, unencoded.
            os.write(data);
            // The leading CRLF ends the file data; the closing boundary then ends the body.
            os.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode completes the request and waits for the status, which must be 200.
        assertEquals(200, conn.getResponseCode());
    }
}
