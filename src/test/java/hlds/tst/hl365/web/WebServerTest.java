/*
 * Drives the app's HTTP API end to end on port 8080. Each test starts the host, seeds or reads
 * Room tables through the server's own DAOs on a worker thread, sends real requests and checks the
 * JSON replies. The http helper opens one connection per call and keeps it in a shared field. For
 * status 400 and above it reads the error stream, so failure bodies can still be parsed; json
 * wraps it for JSON bodies. Setup must run before any request, because ktor is only read from the
 * launcher after the host has started.
 */
package hlds.tst.hl365.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hlds.tst.hl365.AppHost;
import hlds.tst.hl365.SplashActivity;
import hlds.tst.hl365.web.entity.Person;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web server of the program started from its launcher, on 127.0.0.1:8080, with its Room database. */
@RunWith(RobolectricTestRunner.class)
public class WebServerTest {
    private AppHost host;
    /**
     * Server instance published by the launcher. Tests use it for DAO access and to set the key
     * that the page and device routes compare against.
     */
    private MyKtorClass ktor;
    /**
     * Connection of the most recent request; each call to http overwrites it.
     */
    private HttpURLConnection last;

    @Before
    public void start() {
        host = AppHost.start();
        // Read only after start has returned, once the host is up.
        ktor = SplashActivity.ktorWeb;
    }

    @After
    public void stop() {
        // Stops the host so the next test can start its own server on the same port.
        host.stop();
    }

    private String http(String method, String path, String type, byte[] body) throws Exception {
        last = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        // Redirects are not followed, so a test sees the server's own status rather than that of a
        // redirect target.
        last.setInstanceFollowRedirects(false);
        last.setRequestMethod(method);
        // Only requests with a body enable output and send a Content-Type; GETs and bodiless
        // DELETEs send nothing.
        if (body != null) {
            last.setDoOutput(true);
            last.setRequestProperty("Content-Type", type);
            last.getOutputStream().write(body);
        }
        // getInputStream throws for error statuses, so those replies are read from the error
        // stream. That stream can be null when the reply has no body, which yields an empty
        // string.
        InputStream in = last.getResponseCode() < 400 ? last.getInputStream() : last.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) in.transferTo(out);
        return out.toString("UTF-8");
    }

    private JSONObject json(String method, String path, String body) throws Exception {
        // A reply that is not a JSON object makes the JSONObject constructor throw, which fails
        // the test.
        return new JSONObject(http(method, path, "application/json",
                body == null ? null : body.getBytes(StandardCharsets.UTF_8)));
    }

    // Room refuses the main thread: the test's own reads and writes go through a worker, as the handlers' do.
    private static <T> T db(java.util.concurrent.Callable<T> job) throws Exception {
        // get blocks the calling thread until the job has run; a failure inside the job is
        // rethrown wrapped in ExecutionException.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(job).get();
    }

    private int addPerson(String personId, String name, String passcode) throws Exception {
        // A passcode is stored as its SHA-512 hash through the server's helper, and null stays
        // null. The face value "[0.1]" is what pageAndSearchPersons reads back.
        return db(() -> { ktor.getPersonDao().insertPerson(new Person(null, personId, name, passcode == null ? null : MyKtorClassKt.hashSha512(passcode),
                null, null, null, null, null, null, "[0.1]", null, null, null, null, null, null, "", null, null, null, null));
        // Reads the row back by person id to return its generated database id.
        return ktor.getPersonDao().getPersonByPersonId(personId).getId(); });
    }

    @Test
    public void pageAndSearchPersons() throws Exception {
        addPerson("P1", "Taro", null);
        addPerson("P2", "Jiro", null);
        // Page 1 holds both rows and P2 comes first, so the listing is newest first.
        JSONObject page = json("GET", "/api/person/page10/1", null);
        assertEquals(2, page.getInt("totalCount"));
        assertEquals("P2", page.getJSONArray("message").getJSONObject(0).getString("person_id"));
        // A person_id search on page 0 returns only P1, with its face string unchanged.
        JSONObject found = json("POST", "/api/person/list", "{\"search_type\":\"person_id\",\"search_user\":\"P1\",\"page\":0}");
        assertEquals(1, found.getJSONArray("message").length());
        assertEquals("[0.1]", found.getJSONArray("message").getJSONObject(0).getString("face"));
        // k2 differs from the key set here, so that route answers with result false, while k1
        // returns the list.
        ktor.setLocalKeyValue("k1");
        assertFalse(json("GET", "/api/page/asc/k2/1", null).getBoolean("result"));
        JSONArray asc = json("GET", "/api/page/asc/k1/1", null).getJSONArray("message");
        assertEquals("P1", asc.getJSONObject(0).getString("person_id"));
        // The real row id of P2 is read from the database, so the device route is called with an
        // id that exists.
        int id = db(() -> ktor.getPersonDao().getPersonByPersonId("P2").getId());
        assertEquals("Jiro", json("GET", "/api/person/device/k1/" + id, null).getJSONObject("message").getString("name"));
    }

    @Test
    public void importOfADamagedArchiveIsReportedAsFailed() throws Exception {
        // A multipart body whose file part is plain text rather than a zip archive; the server
        // must reply with result false.
        String part = "--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"user.zip\"\r\n"
                + "Content-Type: application/zip\r\n\r\nnot a zip archive\r\n--b0undary--\r\n";
        JSONObject answer = new JSONObject(http("POST", "/api/person/import", "multipart/form-data; boundary=b0undary",
                part.getBytes(StandardCharsets.UTF_8)));
        assertFalse(answer.getBoolean("result"));
    }

    @Test
    public void deletePerson() throws Exception {
        int id = addPerson("P1", "Taro", null);
        addPerson("P2", "Jiro", null);
        assertTrue(json("DELETE", "/api/person/" + id, null).getBoolean("result"));
        // P1's row is gone and P2's remains, so the count drops from 2 to 1.
        assertNull(db(() -> ktor.getPersonDao().getPersonByPersonId("P1")));
        assertEquals(1, (int) db(() -> ktor.getPersonDao().getCountPerson()));
    }

    @Test
    public void saveAndReadSetting() throws Exception {
        // Both PUTs succeed, and the GET after the second one returns 5, so the later value
        // replaces 3.
        assertTrue(json("PUT", "/api/setting/localhost", "{\"volume\":3}").getBoolean("result"));
        JSONObject setting = json("GET", "/api/setting/localhost", null).getJSONObject("message");
        assertEquals(3, setting.getJSONObject("setting_value").getInt("volume"));
        assertTrue(json("PUT", "/api/setting/localhost", "{\"volume\":5}").getBoolean("result"));
        assertEquals(5, json("GET", "/api/setting/localhost", null).getJSONObject("message").getJSONObject("setting_value").getInt("volume"));
    }

    @Test
    public void organization() throws Exception {
        // Company and team names written by PUT come back unchanged under the organization key.
        assertTrue(json("PUT", "/api/organization", "{\"company_name\":\"ACME\",\"team_name\":\"T1\"}").getBoolean("result"));
        JSONObject org = json("GET", "/api/organization", null).getJSONObject("organization");
        assertEquals("ACME", org.getString("company_name"));
        assertEquals("T1", org.getString("team_name"));
    }
}
