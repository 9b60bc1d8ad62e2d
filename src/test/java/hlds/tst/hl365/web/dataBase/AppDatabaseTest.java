/*
 * Checks the Room database that the app builds on a fresh install, together with DAO queries on
 * its main tables. Every query runs on one worker thread, because Room rejects main-thread
 * queries. Before each test the database is opened through getAppDataBase. After each test it is
 * closed, destroyDataBase is called and the worker is shut down. Helper factories fill only the
 * entity fields that the assertions read.
 */
package hlds.tst.hl365.web.dataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import hlds.tst.hl365.web.dao.GateDao;
import hlds.tst.hl365.web.dao.MeasurementDao;
import hlds.tst.hl365.web.dao.PersonDao;
import hlds.tst.hl365.web.entity.AlcoholCheck;
import hlds.tst.hl365.web.entity.Attendance;
import hlds.tst.hl365.web.entity.Gate;
import hlds.tst.hl365.web.entity.Manager;
import hlds.tst.hl365.web.entity.Measurement;
import hlds.tst.hl365.web.entity.OrderReception;
import hlds.tst.hl365.web.entity.Person;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's Room database as getAppDataBase builds it on a fresh install: copied from
 * database/default.db, raised by the migrations to version 13, used through the DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
  /** Room refuses queries on the main thread, which is the test's thread here. */
  private final ExecutorService worker = Executors.newSingleThreadExecutor();
  /**
   * Opened before each test and released after it.
   */
  private AppDatabase db;

  @Before
  public void open() {
    db = AppDatabase.Companion.getAppDataBase(RuntimeEnvironment.getApplication());
  }

  @After
  public void close() {
    // The database is closed before destroyDataBase, and the worker is shut down last, after all
    // queries have finished.
    db.close();
    AppDatabase.Companion.destroyDataBase();
    worker.shutdown();
  }

  private <T> T run(Callable<T> work) throws Exception {
    // Blocks until the callable returns; an exception inside it surfaces from get as
    // ExecutionException.
    return worker.submit(work).get();
  }

  @Test
  public void freshInstallOpensTheAssetRaisedToVersion13() throws Exception {
    // The user version of the opened file must be 13 after the migrations.
    assertEquals(13, (int) run(() -> db.getOpenHelper().getWritableDatabase().getVersion()));
    // the asset's root folder is there, and MIGRATION_2_3 created Gate
    assertEquals("root", run(() -> db.folderDao().getFolderDefaultRoot().get(0).getName()));
    // A count of 0 proves the Gate table exists, since a query on a missing table would throw.
    assertEquals(0, (int) run(() -> db.gateDao().getCountGate()));
  }

  @Test
  public void personIsStoredFoundPagedAndDeleted() throws Exception {
    PersonDao dao = db.personDao();
    // Insert returns the generated row id as a long; it is used later for the deletes.
    long first = run(() -> dao.insertPerson(person("P1", "Taro")));
    long second = run(() -> dao.insertPerson(person("P2", "Hanako")));

    assertEquals("Taro", run(() -> dao.getPersonByPersonId("P1")).getName());
    assertEquals(2, (int) run(dao::getCountPerson));
    // Page 1 returns both rows newest first: P2, then P1.
    List<Person> newestFirst = run(() -> dao.getPersonAllInfoPage(1));
    assertEquals(Arrays.asList("P2", "P1"),
        Arrays.asList(newestFirst.get(0).getPerson_id(), newestFirst.get(1).getPerson_id()));
    // With two rows in the table, page 2 is empty.
    assertEquals(0, run(() -> dao.getPersonAllInfoPage(2)).size());

    // Deletes by the row id from the insert, cast to the int the DAO takes.
    run(() -> { dao.deletePersonById((int) first); return null; });
    assertNull(run(() -> dao.getPersonByPersonId("P1")));
    // deletePersonByIds takes ids as strings, so the second row id is passed as text; afterwards
    // the count is 0.
    run(() -> { dao.deletePersonByIds(Arrays.asList(String.valueOf(second))); return null; });
    assertEquals(0, (int) run(dao::getCountPerson));
  }

  @Test
  public void measurementIsSearchedByDateAndMarkedSynced() throws Exception {
    MeasurementDao dao = db.measurementDao();
    // Unix seconds. m1 is stored at day+60 and m2 at day+90000, more than a day later, both
    // converted to milliseconds.
    long day = 1_700_000_000L;
    long inside = run(() -> dao.insertMeasurement(measurement("m1", (day + 60) * 1000)));
    run(() -> dao.insertMeasurement(measurement("m2", (day + 90_000) * 1000)));

    // The window runs from day to day+3600 seconds, page 0. m1 at day+60 falls inside and m2 at
    // day+90000 falls outside, so one row returns. Casting to int is lossless here because
    // 1700003600 is below 2^31.
    List<Measurement> found = run(() -> dao.getMeasurementDatePage((int) day, (int) day + 3600, 0));
    assertEquals(1, found.size());
    assertEquals("m1", found.get(0).getStr_id());
    // created_at comes back as the same millisecond Date that was stored.
    assertEquals(new Date((day + 60) * 1000), found.get(0).getCreated_at());

    // the slave's synced_measurement: read by id, set sync, write back over the same row
    Measurement m = run(() -> dao.getMeasurementById((int) inside));
    m.setSync(1);
    // The fetched row keeps its id, so inserting it again overwrites that row; the total count of
    // 2 below confirms no row was added.
    run(() -> dao.insertMeasurement(m));
    assertEquals(1, (int) run(() -> dao.getCountMeasurementSynced(1)));
    assertEquals("m1", run(() -> dao.getMeasurementBySynced(1)).getStr_id());
    // Only m2 still has sync 0.
    List<Measurement> unsynced = run(() -> dao.getMeasurementsBySynced(0));
    assertEquals(1, unsynced.size());
    assertEquals("m2", unsynced.get(0).getStr_id());
    assertEquals(2, (int) run(dao::getCountMeasurement));
  }

  @Test
  public void attendanceAlcoholCheckAndOrderAreStoredAndCounted() throws Exception {
    // A fixed instant, so the order window below is computed from a known time.
    Date now = new Date(1_700_000_000_000L);
    run(() -> db.attendanceDao().insertAttendance(
        new Attendance(null, "P1", 1, 1, 0, 1, now, 0, "uid-1", "gate")));
    // MIGRATION_12_13's unique index: a second attendance of the same measurement is ignored
    assertEquals(-1L, (long) run(() -> db.attendanceDao().insertAttendanceIgnore(
        new Attendance(null, "P1", 1, 2, 0, 1, now, 0, "uid-1", "gate"))));
    // The count stays at 1, so the ignored insert left the table unchanged.
    assertEquals(1, (int) run(() -> db.attendanceDao().getCountAttendance()));

    run(() -> db.alcoholCheckDao().insertAlcoholCheck(new AlcoholCheck(null, "P1", 1, 36.5, 0, 0,
        "Taro", "12-34", 0.0, 0, null, now, null, null, null, 0, "uid-1", "gate")));
    assertEquals(1, (int) run(() -> db.alcoholCheckDao().getCountAlcoholChecklogAll()));
    // The same row is also found by getCountAlcoholcheckSynced(0).
    assertEquals(1, (int) run(() -> db.alcoholCheckDao().getCountAlcoholcheckSynced(0)));

    run(() -> db.orderReceptionDao().insertOrderReception(new OrderReception(null, "P1", "Taro",
        null, null, null, null, 1, "A-1", 0, now, now, 0, "uid-1", "gate")));
    assertEquals(1, (int) run(() -> db.orderReceptionDao().getCountOrderReceptionAll()));
    // A window one second either side of now brings back the order stored at now.
    assertEquals("A-1", run(() -> db.orderReceptionDao().getLatestOrderByPersonID("P1",
        new Date(now.getTime() - 1000), new Date(now.getTime() + 1000))).getOrder_str());
  }

  @Test
  public void gateIsRegisteredAndUpdated() throws Exception {
    GateDao dao = db.gateDao();
    Date now = new Date();
    run(() -> dao.insertGate(new Gate(null, "SERIAL-1", "Entrance", "127.0.0.1", 0, 1, 1, "1.0.8",
        null, null, null, null, null, now, now, 0, "S", 0)));
    Gate gate = run(() -> dao.getGateByGateId("SERIAL-1"));
    // The fetched row carries its id, so updateGate rewrites it in place; connect_yn changes from
    // 1 to 0 and the count stays 1.
    gate.setConnect_yn(0);
    run(() -> { dao.updateGate(gate); return null; });

    assertEquals(0, (int) run(() -> dao.getGateByGateId("SERIAL-1")).getConnect_yn());
    assertEquals(1, (int) run(dao::getCountGate));
  }

  @Test
  public void managerIsStoredAndFoundByName() throws Exception {
    run(() -> db.managerDao().insertManager(new Manager(1, "admin", "hash", "Active", null, null)));
    Manager found = run(() -> db.managerDao().getManagerByName("admin"));
    assertNotNull(found);
    assertEquals("hash", found.getPassword());
    // An unknown name gives null rather than an exception.
    assertNull(run(() -> db.managerDao().getManagerByName("nobody")));
    assertEquals(1, (int) run(() -> db.managerDao().getCountManager()));
  }

  private static Person person(String personId, String name) {
    // Only person_id and name are set; most other fields are null.
    return new Person(null, personId, name, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, 0, null, null, null);
  }

  private static Measurement measurement(String strId, long createdAtMs) {
    // The same millisecond value is passed both as the created_at Date and as a raw long.
    return new Measurement(null, "T1", "P1", 36.5, 1, null, null, 1, 0, new Date(createdAtMs), 1,
        createdAtMs, "gate", strId);
  }
}
