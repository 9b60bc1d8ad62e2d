package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.os.Build;
import android.os.Looper;

import hlds.tst.hl365.MultiDevice.MultiDeviceController;
import hlds.tst.hl365.env.NetworkUtils;
import hlds.tst.hl365.web.dataBase.AppDatabase;
import hlds.tst.hl365.web.entity.Gate;
import hlds.tst.hl365.web.entity.Measurement;
import hlds.tst.hl365.web.entity.Person;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Master and slave terminals through the sync API, on one terminal whose master is 127.0.0.1 (itself).
 * The state that registration leaves (files/localkey, the master's Gate row, the slave's prefs) is written first.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiDeviceSyncTest {

    @Test
    public void slaveHeartbeatShowsInGateListAndItsMeasurementReachesTheMaster() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        register(app, "key-slave", false);
        AppDatabase db = AppDatabase.Companion.getAppDataBase(app);
        bg(() -> db.gateDao().insertGate(gate(Build.SERIAL, "Slave1", "Slave", 0)));
        long id = bg(() -> db.measurementDao().insertMeasurement(new Measurement(null, Build.SERIAL, "P1", 36.5, 0, "", "m1.jpg",
                1, 0, null, 0, System.currentTimeMillis(), "Slave1", "M-1")));
        AppHost host = AppHost.start();
        try {
            // The heartbeat (InterlockService) marks the slave's gate as connected in the master's list.
            waitFor(() -> {
                JSONArray gates = new JSONObject(http("GET", "/api/device/gate/key-slave", null)).getJSONArray("message");
                for (int i = 0; i < gates.length(); i++) {
                    JSONObject g = gates.getJSONObject(i);
                    if (g.getString("gate_id").equals(Build.SERIAL) && g.getInt("connect_yn") == 1) return true;
                }
                return false;
            });
            // MeasurementSyncThread posts the unsynced record to the master; once the master takes it, the slave marks it synced.
            // (The master's copy shares the record's str_id, which is unique in this one table.)
            waitFor(() -> db.measurementDao().getMeasurementById((int) id).getSync() != 0);
            // A pass picture that a slave sends is kept on the master under its name in Pictures/Date.
            String sent = http("POST", "/api/master/unsynced_measurement_picture", "{\"key\":\"key-slave\",\"picture\":\"abc\",\"file_name\":\"m2.jpg\"}");
            assertTrue(sent, new JSONObject(sent).getBoolean("result"));
            File picture = new File(SplashActivity.ktorWeb.getBasePath(), "Pictures/Date/m2.jpg");
            assertEquals("abc", new String(java.nio.file.Files.readAllBytes(picture.toPath()), StandardCharsets.UTF_8));
        } finally {
            stop(host);
        }
    }

    @Test
    public void personAddedOnTheMasterReachesTheSlavesPersonTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        register(app, "key-master", true);
        AppDatabase db = AppDatabase.Companion.getAppDataBase(app);
        bg(() -> db.gateDao().insertGate(gate(Build.SERIAL, "Master1", "Master", 1)));
        bg(() -> db.gateDao().insertGate(gate("S1", "Slave1", "Slave", 1)));
        AppHost host = AppHost.start();
        try {
            String added = http("POST", "/api/person/device", "{\"id\":\"\",\"person_id\":\"P7\",\"name\":\"Taro\",\"password\":\"\","
                    + "\"current_stored_password\":\"\",\"acs_migration\":false,\"newuser_registration\":true,\"gate_allowed\":\"S1:\"}");
            assertTrue(added, new JSONObject(added).getBoolean("result"));
            assertEquals(null, bg(() -> db.personDao().getPersonByPersonId("P7").getSynced()));
            // The master sends it to each slave of its gate list; the slave stores it as waiting for its photo (synced 0).
            waitFor(() -> {
                Person p = db.personDao().getPersonByPersonId("P7");
                return p != null && p.getSynced() != null && p.getSynced() == 0 && "S1:".equals(p.getGate_allowed());
            });
            // A slave's full sync fetches the master's persons.
            assertTrue(http("GET", "/api/master/all_person/key-master", null).contains("P7"));
        } finally {
            stop(host);
        }
    }

    @Test
    public void slaveDisconnectingFromItsMasterKeepsItsPersonsOnItsOwnGateOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        register(app, "key-slave", false);
        AppDatabase db = AppDatabase.Companion.getAppDataBase(app);
        bg(() -> db.personDao().insertPerson(new Person(null, "P1", "Taro", null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, "S0:" + Build.SERIAL + ":", 1, "", "", "")));
        bg(() -> db.personDao().insertPerson(new Person(null, "P2", "Hanako", null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, "S0:", 1, "", "", "")));
        bg(() -> db.personDao().insertPerson(new Person(null, "P3", "Jiro", null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, "S0:" + Build.SERIAL + "1:", 1, "", "", "")));
        AppHost host = AppHost.start();
        // After answering, the slave restarts the app with Runtime.exit, which is refused here so that the test's
        // JVM stays (a security manager, which Java 17 allows).
        SecurityManager before = System.getSecurityManager();
        CountDownLatch restart = new CountDownLatch(1);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
                if (!permission.getName().startsWith("exitVM")) return;
                restart.countDown();
                throw new SecurityException("the test's JVM stays");
            }
        });
        try {
            String answer = http("DELETE", "/api/device/gate/key-slave/" + Build.SERIAL, null);
            assertTrue(answer, answer.contains("Normally disconnected"));
            assertTrue(restart.await(30, TimeUnit.SECONDS));
            assertEquals(Build.SERIAL + ":", bg(() -> db.personDao().getPersonByPersonId("P1").getGate_allowed()));
            assertEquals("", bg(() -> db.personDao().getPersonByPersonId("P2").getGate_allowed()));
            assertEquals("", bg(() -> db.personDao().getPersonByPersonId("P3").getGate_allowed())); // another gate's id that starts alike
        } finally {
            System.setSecurityManager(before);
            stop(host);
        }
    }

    /** What registration leaves on a terminal; its own address is already known, so no address change is synced. */
    private static void register(Application app, String key, boolean master) throws Exception {
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "localkey"))) {
            w.write(key);
        }
        PreferenceManager.setPref_is_master(app, master);
        PreferenceManager.setPref_master_ip(app, master ? "" : "127.0.0.1");
        PreferenceManager.setPref_device_name(app, master ? "Master1" : "Slave1");
        PreferenceManager.setPref_thisIP(app, NetworkUtils.getIPAddress(true));
        PreferenceManager.setPref_network_name(app, NetworkUtils.getIPAddress(true));
    }

    private static Gate gate(String id, String name, String role, int connected) {
        return new Gate(null, id, name, "127.0.0.1", role.equals("Master") ? 1 : 0, 1, connected, "1.0.8", null, null, null,
                null, null, null, null, 0, role, 0);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!bg(done)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle(); // the main loop delivers Volley's and Retrofit's answers
        }
    }

    /** Room refuses the main thread. */
    private static <T> T bg(Callable<T> work) throws Exception {
        java.util.concurrent.ExecutorService ex = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return ex.submit(work).get();
        } finally {
            ex.shutdown();
        }
    }

    private static String http(String method, String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Ends the sync loops and the heartbeat before the server goes. */
    private static void stop(AppHost host) {
        DetectorActivity detector = host.get(DetectorActivity.class);
        MultiDeviceController c = detector == null ? null : detector.multiDeviceController;
        if (c != null) {
            c.PersonSyncLoopStop();
            c.PhotoLoopStop();
            c.DataSyncLoopStop();
            c.AttendanceLoopStop();
            c.AlcoholcheckLoopStop();
        }
        for (ServiceController<? extends Service> s : host.services) {
            if (s.get() instanceof InterlockService) s.destroy();
        }
        host.stop();
    }
}
