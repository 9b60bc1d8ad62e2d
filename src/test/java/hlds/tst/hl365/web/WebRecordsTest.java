package hlds.tst.hl365.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import hlds.tst.hl365.AppHost;
import hlds.tst.hl365.SplashActivity;
import hlds.tst.hl365.TSBAtd;
import hlds.tst.hl365.TSBRepo;
import hlds.tst.hl365.TSSAlco;
import hlds.tst.hl365.TSSOrder;
import hlds.tst.hl365.web.entity.Person;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Measurements, attendance, alcohol checks and orders as the terminal stores them and the web reads them. */
@RunWith(RobolectricTestRunner.class)
public class WebRecordsTest {
    /**
     * Written to the localkey file before start; requests carrying it are accepted, and the
     * attendance test expects one with another key to be refused.
     */
    private static final String KEY = "local-key-1";
    private AppHost host;
    private long now;

    @Before
    public void start() throws Exception {
        // The registration leaves the local key in the files dir; the server reads it at start.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(files, "localkey").toPath(), KEY.getBytes(StandardCharsets.UTF_8));
        host = AppHost.start();
        // The person the terminal recognises, as the registration stores it (Room refuses the main thread).
        Thread register = new Thread(() -> SplashActivity.ktorWeb.getPersonDao().insertPerson(new Person(null, "P1", "Taro", null,
                "D1", "D2", "D3", "D4", null, null, null, null, null, null, null, null, null, null, null, null, null, null)));
        // join() makes the row exist before any test runs; the search by name depends on it, since
        // the stored measurement carries only the id P1.
        register.start();
        register.join();
        // Taken after setup, so records the tests store fall inside range().
        now = System.currentTimeMillis();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void terminalMeasurementIsFoundByDateAndName() throws Exception {
        TSBRepo.Resultinfo stored = storeMeasurement();
        assertTrue(stored.getResult());
        assertFalse(stored.getMessage().getStr_id().isEmpty());

        // Within range(), the name Taro must find the stored measurement by its str_id and the
        // name Jiro must find nothing.
        JSONObject found = new JSONObject(http("POST", "/api/measurement/list", range().put("search_username", "Taro").toString()));
        assertEquals(1, found.getInt("totalCount"));
        assertEquals(stored.getMessage().getStr_id(), found.getJSONArray("message").getJSONObject(0).getString("str_id"));
        JSONObject other = new JSONObject(http("POST", "/api/measurement/list", range().put("search_username", "Jiro").toString()));
        assertEquals(0, other.getInt("totalCount"));
    }

    @Test
    public void attendanceIsStoredAndCountedByType() throws Exception {
        String uid = storeMeasurement().getMessage().getStr_id();
        // createdAt is set to now, and the server is expected to echo it back as atdTime.
        TSBAtd atd = new TSBAtd(KEY, "P1", 1, 1, 0, 1);
        atd.setMeasurementUID(uid);
        atd.setCreatedAt(now);
        TSBAtd.Resultinfo stored = new Gson().fromJson(http("POST", "/api/attendance", new Gson().toJson(atd)), TSBAtd.Resultinfo.class);
        assertEquals(Long.valueOf(now), stored.getMessage().getAtdTime());

        JSONObject withMeasurement = new JSONObject(http("GET", "/api/attendance/type/0", null));
        assertEquals(1, withMeasurement.getInt("totalCount"));
        JSONObject row = withMeasurement.getJSONArray("message").getJSONObject(0);
        assertEquals("Taro", row.getString("name"));
        assertEquals(1, row.getInt("status"));

        // A caller without the local key stores nothing and is told so.
        TSBAtd foreign = new TSBAtd("other", "P1", 1, 2, 0, 1);
        assertFalse(new JSONObject(http("POST", "/api/attendance", new Gson().toJson(foreign))).getBoolean("result"));
        // The count under type 3 is still the single stored record, so the refused call added
        // none.
        assertEquals(1, new JSONObject(http("GET", "/api/attendance/type/3", null)).getInt("totalCount"));
    }

    @Test
    public void alcoholCheckIsStoredJudgedAndListed() throws Exception {
        TSSAlco alco = new TSSAlco(KEY, "P1", 1, 36.5f, 0, 1, "Taro", "CAR-1", 0.12, 1, "");
        alco.setCreatedAt(now);
        TSSAlco.Resultinfo stored = new Gson().fromJson(http("POST", "/api/alcoholcheck", new Gson().toJson(alco)), TSSAlco.Resultinfo.class);
        long id = stored.getMessage().getId();

        // The PUT sets judgement 2 and a confirmor, and the list below must show both for the
        // stored record.
        http("PUT", "/api/alcoholcheck/" + id, new JSONObject().put("judgement", 2).put("confirmor", "Boss")
                .put("instruction", "rest").put("car_num", "CAR-1").toString());

        JSONObject list = new JSONObject(http("POST", "/api/alcoholcheck/list", range().toString()));
        assertEquals(1, list.getInt("totalCount"));
        JSONObject row = list.getJSONArray("message").getJSONObject(0);
        assertEquals("Taro", row.getString("driver"));
        // Compared with a delta of 1e-9, since 0.12 travels through JSON as a double.
        assertEquals(0.12, row.getDouble("alco_val"), 1e-9);
        assertEquals(2, row.getInt("judgement"));
        assertEquals("Boss", row.getString("confirmor"));
    }

    @Test
    public void orderIsStoredFoundConfirmedAndCounted() throws Exception {
        TSSOrder order = new TSSOrder(KEY, "P1", "Taro", "D1", "D2", "D3", "D4", 2, "Bento B");
        assertTrue(new JSONObject(http("POST", "/api/orderreception", new Gson().toJson(order))).getBoolean("result"));

        // The search takes its start time in milliseconds (now minus one minute), unlike range(),
        // which works in seconds.
        TSSOrder.Resultinfo found = new Gson().fromJson(http("POST", "/api/orderreception/search",
                new Gson().toJson(new TSSOrder(KEY, "P1", now - 60_000))), TSSOrder.Resultinfo.class);
        assertTrue(found.getMessage().getTarget());
        assertEquals(2, found.getMessage().getOrder());
        assertEquals(0, found.getMessage().getConfirm());

        // Confirming by the target id found above makes the next search report no target.
        http("POST", "/api/orderreception/confirm", new Gson().toJson(new TSSOrder(KEY, found.getMessage().getTargetID())));
        TSSOrder.Resultinfo again = new Gson().fromJson(http("POST", "/api/orderreception/search",
                new Gson().toJson(new TSSOrder(KEY, "P1", now - 60_000))), TSSOrder.Resultinfo.class);
        assertFalse(again.getMessage().getTarget());

        JSONObject counts = new JSONObject(http("POST", "/api/orderreception/LastCount", range().toString()))
                .getJSONArray("message").getJSONObject(0);
        // The order for 2 is counted under cnt_order_select_2, and none under cnt_order_select_1.
        assertEquals(1, counts.getInt("cnt_order_select_2"));
        assertEquals(0, counts.getInt("cnt_order_select_1"));
    }

    @Test
    public void accessLogFromADate() throws Exception {
        storeMeasurement();
        // The date is formatted in UTC, so the query does not depend on the JVM's zone; one hour
        // before now finds the measurement, and one hour after finds none.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject before = new JSONObject(http("POST", "/api/accesslog",
                new JSONObject().put("type", 2).put("date", utc.format(new Date(now - 3_600_000))).put("id", "").toString()));
        assertEquals(1, before.getInt("totalCount"));
        assertEquals("P1", before.getJSONArray("message").getJSONObject(0).getString("person_id"));
        JSONObject after = new JSONObject(http("POST", "/api/accesslog",
                new JSONObject().put("type", 2).put("date", utc.format(new Date(now + 3_600_000))).put("id", "").toString()));
        assertEquals(0, after.getInt("totalCount"));
    }

    @Test
    public void csvExportOfADateRange() throws Exception {
        storeMeasurement();
        // key and savePath go into the body, and exactly one file must then appear in that
        // directory.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "csv");
        JSONObject body = range().put("key", KEY).put("savePath", dir.getPath());
        assertTrue(new JSONObject(http("POST", "/api/csv", body.toString())).getBoolean("result"));

        File[] written = dir.listFiles();
        assertNotNull(written);
        assertEquals(1, written.length);
        String csv = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
        // trim() drops a trailing line break before splitting on CRLF or LF; "P1,Taro," shows the
        // id and name as adjacent columns.
        assertEquals(2, csv.trim().split("\r?\n").length); // the header, one row
        assertTrue(csv.contains("P1,Taro,"));
    }

    private TSBRepo.Resultinfo storeMeasurement() throws Exception {
        TSBRepo repo = new TSBRepo(KEY, "T1", "P1", 36.5f, 1, "", "", 1, 1);
        // Both weather timestamps are set to now, so the measurement falls inside range() and
        // inside the access-log window.
        repo.getWeather().setCreated_at(now);
        repo.getWeather().setCreated_time(now);
        return new Gson().fromJson(http("POST", "/api/measurement", new Gson().toJson(repo)), TSBRepo.Resultinfo.class);
    }

    private JSONObject range() throws Exception {
        // Example: now = 90,500 ms gives startDate 30 and endDate 150, since integer division
        // drops the 500 ms.
        return new JSONObject().put("startDate", now / 1000 - 60).put("endDate", now / 1000 + 60);
    }

    /**
     * Any status other than 200 fails the assertion, with the path as its message, before the body
     * is read; a null body sends no content, as for GET.
     */
    static String http(String method, String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(path, 200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
