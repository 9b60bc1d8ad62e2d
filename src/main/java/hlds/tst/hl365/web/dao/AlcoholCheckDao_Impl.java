/*
 * Stores and reads AlcoholCheck rows in a SQLite table through one RoomDatabase handle. Writes go
 * through an insert-or-replace adapter, an update-by-id adapter and two reusable delete
 * statements, and each write runs in a transaction that commits only when the statement finishes
 * without throwing. Reads bind their arguments into queries, copy each cursor row into
 * AlcoholCheck, AlcoholCheckCount or AlcoholCheckManagement objects, and close the cursor in a
 * finally block. Pooled queries are also released there. One shared DateTypeConverter turns the
 * two timestamp columns into Longs and back, and the SQL treats created_at as milliseconds since
 * the epoch.
 */
package hlds.tst.hl365.web.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import hlds.tst.hl365.web.converter.DateTypeConverter;
import hlds.tst.hl365.web.entity.AlcoholCheck;
import hlds.tst.hl365.web.entity.AlcoholCheckCount;
import hlds.tst.hl365.web.entity.AlcoholCheckManagement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements AlcoholCheckDao. Each interface method either wraps one write in a transaction or
 * runs one SELECT and maps its result, so no method leaves a cursor or statement open after it
 * returns.
 */
@SuppressWarnings("unchecked")
public final class AlcoholCheckDao_Impl implements AlcoholCheckDao {
  /**
   * Database handle passed to every adapter and statement below. Each DAO method also uses it to
   * begin transactions and run queries; it is set once in the constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and its binding. insertAlcoholCheck uses it to write one
   * entity and get back its row id.
   */
  private final EntityInsertionAdapter<AlcoholCheck> __insertionAdapterOfAlcoholCheck;

  /**
   * Binds all 18 columns plus the id used in the WHERE clause. updateAlcoholCheck calls its
   * handle() to get the number of changed rows.
   */
  private final EntityDeletionOrUpdateAdapter<AlcoholCheck> __updateAdapterOfAlcoholCheck;

  /**
   * One converter instance is shared by both adapters and by every reader. This means created_at
   * and confirmed_at go through the same Date-to-Long mapping when written and when read.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  /**
   * Reusable delete statement for deleteAlcoholCheckByDate. Each use must acquire it, bind both
   * placeholders and release it afterwards; the method does the release in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAlcoholCheckByDate;

  /**
   * Reusable statement that empties the table. Like the dated delete, it is acquired and released
   * around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAlcoholCheckAll;

  /**
   * Creates the two entity adapters and the two shared statements once per DAO, all on the given
   * database. Their SQL comes from createQuery and is compiled when a statement is acquired.
   */
  public AlcoholCheckDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlcoholCheck = new EntityInsertionAdapter<AlcoholCheck>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind positions 1 to 18 in bind(), so adding or moving a
        // column means changing both. With OR REPLACE, a row that collides on the primary key or a
        // unique constraint is deleted and the new row is written, instead of the insert failing.
        return "INSERT OR REPLACE INTO `AlcoholCheck` (`id`,`person_id`,`measurement_id`,`temperature`,`fever_detect`,`status`,`driver`,`car_num`,`alco_val`,`alco_detect`,`confirmor`,`created_at`,`judgement`,`instruction`,`confirmed_at`,`sync`,`measurement_uid`,`gate_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlcoholCheck value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // Position 1 is the id; the Integer is unboxed and widened to long for bindLong.
          stmt.bindLong(1, value.getId());
        }
        if (value.getPerson_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPerson_id());
        }
        if (value.getMeasurement_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getMeasurement_id());
        }
        if (value.getTemperature() == null) {
          stmt.bindNull(4);
        } else {
          // Temperature and alco_val (position 9) are Doubles bound with bindDouble, so fractional
          // readings keep their precision.
          stmt.bindDouble(4, value.getTemperature());
        }
        if (value.getFever_detect() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFever_detect());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStatus());
        }
        if (value.getDriver() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDriver());
        }
        if (value.getCar_num() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCar_num());
        }
        if (value.getAlco_val() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getAlco_val());
        }
        if (value.getAlco_detect() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getAlco_detect());
        }
        if (value.getConfirmor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getConfirmor());
        }
        // Dates are not bound directly. The converter first turns created_at into a Long, and a
        // null Long from it becomes SQL NULL at position 12.
        final Long _tmp;
        _tmp = __dateTypeConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        if (value.getJudgement() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getJudgement());
        }
        if (value.getInstruction() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getInstruction());
        }
        // confirmed_at is converted the same way into position 15, and a null result is stored as
        // NULL.
        final Long _tmp_1;
        _tmp_1 = __dateTypeConverter.dateToTimestamp(value.getConfirmed_at());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        // sync, measurement_uid and gate_name take the last three positions. These are the columns
        // that the 14-column SELECTs further down do not read back.
        if (value.getSync() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getSync());
        }
        if (value.getMeasurement_uid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMeasurement_uid());
        }
        if (value.getGate_name() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getGate_name());
        }
      }
    };
    // The update adapter uses the same converter and binding pattern as the insert adapter but
    // targets an UPDATE statement. Its handle() returns the number of rows the statement changed.
    this.__updateAdapterOfAlcoholCheck = new EntityDeletionOrUpdateAdapter<AlcoholCheck>(__db) {
      @Override
      public String createQuery() {
        // Both the SET id and the WHERE id come from getId(), so an updated row keeps its key. OR
        // ABORT makes a constraint violation fail the statement with an exception, and
        // updateAlcoholCheck's finally block then ends the transaction without committing.
        return "UPDATE OR ABORT `AlcoholCheck` SET `id` = ?,`person_id` = ?,`measurement_id` = ?,`temperature` = ?,`fever_detect` = ?,`status` = ?,`driver` = ?,`car_num` = ?,`alco_val` = ?,`alco_detect` = ?,`confirmor` = ?,`created_at` = ?,`judgement` = ?,`instruction` = ?,`confirmed_at` = ?,`sync` = ?,`measurement_uid` = ?,`gate_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlcoholCheck value) {
        // Positions 1 to 18 are bound exactly as in the insert adapter; only position 19 is extra.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPerson_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPerson_id());
        }
        if (value.getMeasurement_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getMeasurement_id());
        }
        if (value.getTemperature() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getTemperature());
        }
        if (value.getFever_detect() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFever_detect());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStatus());
        }
        if (value.getDriver() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDriver());
        }
        if (value.getCar_num() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCar_num());
        }
        if (value.getAlco_val() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getAlco_val());
        }
        if (value.getAlco_detect() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getAlco_detect());
        }
        if (value.getConfirmor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getConfirmor());
        }
        final Long _tmp;
        _tmp = __dateTypeConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        if (value.getJudgement() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getJudgement());
        }
        if (value.getInstruction() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getInstruction());
        }
        final Long _tmp_1;
        _tmp_1 = __dateTypeConverter.dateToTimestamp(value.getConfirmed_at());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        if (value.getSync() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getSync());
        }
        if (value.getMeasurement_uid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMeasurement_uid());
        }
        if (value.getGate_name() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getGate_name());
        }
        // Position 19 fills WHERE id = ?. If the id is null the SQL comparison is NULL, so no row
        // matches and handle() reports 0 changed rows.
        if (value.getId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getId());
        }
      }
    };
    // The delete statements have no entity to bind. The DAO methods fill their placeholders after
    // calling acquire().
    this.__preparedStmtOfDeleteAlcoholCheckByDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Builds the cutoff in SQL. The first placeholder, now in milliseconds, is integer-divided
        // by 1000 to get seconds. DATE(..., 'unixepoch') reduces that to the start of the UTC day,
        // the second placeholder is applied as a date modifier, and the result is scaled back to
        // milliseconds. Example: now = 90,000,000 ms is 90,000 s, whose UTC day starts at 86,400
        // s; the modifier '-1 day' gives 0, so rows with created_at <= 0 ms are deleted.
        final String _query = "DELETE FROM ALCOHOLCHECK WHERE created_at <= strftime('%s', DATE(ROUND(? / 1000), 'unixepoch'), ?)*1000";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAlcoholCheckAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM ALCOHOLCHECK";
        return _query;
      }
    };
  }

  /**
   * Writes one entity with INSERT OR REPLACE and returns the row id SQLite reports for it. The
   * transaction commits only if setTransactionSuccessful is reached, so if the insert throws,
   * endTransaction rolls back and the table is left unchanged.
   */
  @Override
  public long insertAlcoholCheck(final AlcoholCheck alcoholCheck) {
    // Room guard that throws when a blocking DAO call is made inside a suspending transaction.
    // Every DAO method in this class runs it before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the adapter's shared statement, binds the entity through bind()
      // above, executes the insert and releases the statement.
      final long _result = __insertionAdapterOfAlcoholCheck.insertAndReturnId(alcoholCheck);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the stored row whose id matches the entity's id and returns how many rows changed; the
   * result is 0 when no row has that id or the id is null.
   */
  @Override
  public int updateAlcoholCheck(final AlcoholCheck alcoholCheck) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle() binds the entity, runs the UPDATE and returns the changed-row count. That count
      // is added to a total that starts at 0 and becomes the result.
      _total += __updateAdapterOfAlcoholCheck.handle(alcoholCheck);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes rows at or before the cutoff described at the statement's SQL. now fills the first
   * placeholder and date fills the second, matching their order in the string; a null date is
   * bound as SQL NULL.
   */
  @Override
  public void deleteAlcoholCheckByDate(final String date, final long now) {
    __db.assertNotSuspendingTransaction();
    // acquire() hands out the shared compiled statement, or a new one if the shared one is in use.
    // That is why release() must run in finally even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlcoholCheckByDate.acquire();
    _stmt.bindLong(1, now);
    if (date == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, date);
    }
    // Bindings are set before the transaction begins, and the delete itself runs inside it so that
    // a failure rolls back.
    __db.beginTransaction();
    try {
      // The number of deleted rows is not passed back to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAlcoholCheckByDate.release(_stmt);
    }
  }

  /**
   * Empties the table inside a transaction. The row count from executeUpdateDelete is discarded.
   */
  @Override
  public void deleteAlcoholCheckAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlcoholCheckAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAlcoholCheckAll.release(_stmt);
    }
  }

  /**
   * Returns every row with all 18 columns mapped, in whatever order SQLite yields, since the query
   * has no ORDER BY. An empty table gives an empty list, not null.
   */
  @Override
  public List<AlcoholCheck> getAlcoholCheck() {
    final String _sql = "SELECT * FROM ALCOHOLCHECK";
    // Borrows a pooled query object with zero argument slots. It goes back to the pool through
    // release() in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow fails
      // immediately if the result lacks an expected column, unlike the raw-query readers at the
      // end, which allow missing columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfFeverDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "fever_detect");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "driver");
      final int _cursorIndexOfCarNum = CursorUtil.getColumnIndexOrThrow(_cursor, "car_num");
      final int _cursorIndexOfAlcoVal = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_val");
      final int _cursorIndexOfAlcoDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_detect");
      final int _cursorIndexOfConfirmor = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmor");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfJudgement = CursorUtil.getColumnIndexOrThrow(_cursor, "judgement");
      final int _cursorIndexOfInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "instruction");
      final int _cursorIndexOfConfirmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed_at");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      // getCount() sizes the list to the number of rows, so adding them never grows the backing
      // array.
      final List<AlcoholCheck> _result = new ArrayList<AlcoholCheck>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlcoholCheck _item;
        final Integer _tmpId;
        // isNull is checked before each getter because the primitive getters cannot return null.
        // The check keeps a NULL cell as null instead of whatever number the getter would produce.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Integer _tmpMeasurement_id;
        if (_cursor.isNull(_cursorIndexOfMeasurementId)) {
          _tmpMeasurement_id = null;
        } else {
          _tmpMeasurement_id = _cursor.getInt(_cursorIndexOfMeasurementId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpFever_detect;
        if (_cursor.isNull(_cursorIndexOfFeverDetect)) {
          _tmpFever_detect = null;
        } else {
          _tmpFever_detect = _cursor.getInt(_cursorIndexOfFeverDetect);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final String _tmpDriver;
        if (_cursor.isNull(_cursorIndexOfDriver)) {
          _tmpDriver = null;
        } else {
          _tmpDriver = _cursor.getString(_cursorIndexOfDriver);
        }
        final String _tmpCar_num;
        if (_cursor.isNull(_cursorIndexOfCarNum)) {
          _tmpCar_num = null;
        } else {
          _tmpCar_num = _cursor.getString(_cursorIndexOfCarNum);
        }
        final Double _tmpAlco_val;
        if (_cursor.isNull(_cursorIndexOfAlcoVal)) {
          _tmpAlco_val = null;
        } else {
          _tmpAlco_val = _cursor.getDouble(_cursorIndexOfAlcoVal);
        }
        final Integer _tmpAlco_detect;
        if (_cursor.isNull(_cursorIndexOfAlcoDetect)) {
          _tmpAlco_detect = null;
        } else {
          _tmpAlco_detect = _cursor.getInt(_cursorIndexOfAlcoDetect);
        }
        final String _tmpConfirmor;
        if (_cursor.isNull(_cursorIndexOfConfirmor)) {
          _tmpConfirmor = null;
        } else {
          _tmpConfirmor = _cursor.getString(_cursorIndexOfConfirmor);
        }
        // created_at is first read as a raw Long (null when the cell is NULL) and only then handed
        // to the converter, which produces the Date in both cases.
        final Date _tmpCreated_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpJudgement;
        if (_cursor.isNull(_cursorIndexOfJudgement)) {
          _tmpJudgement = null;
        } else {
          _tmpJudgement = _cursor.getInt(_cursorIndexOfJudgement);
        }
        final String _tmpInstruction;
        if (_cursor.isNull(_cursorIndexOfInstruction)) {
          _tmpInstruction = null;
        } else {
          _tmpInstruction = _cursor.getString(_cursorIndexOfInstruction);
        }
        final Date _tmpConfirmed_at;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfConfirmedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfConfirmedAt);
        }
        _tmpConfirmed_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final String _tmpMeasurement_uid;
        if (_cursor.isNull(_cursorIndexOfMeasurementUid)) {
          _tmpMeasurement_uid = null;
        } else {
          _tmpMeasurement_uid = _cursor.getString(_cursorIndexOfMeasurementUid);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        // The argument order must match the AlcoholCheck constructor exactly: id, person_id,
        // measurement_id, temperature, fever_detect, status, driver, car_num, alco_val,
        // alco_detect, confirmor, created_at, judgement, instruction, confirmed_at, sync,
        // measurement_uid, gate_name. Swapping two values of the same type, such as driver and
        // car_num, would still compile but would put data in the wrong fields.
        _item = new AlcoholCheck(_tmpId,_tmpPerson_id,_tmpMeasurement_id,_tmpTemperature,_tmpFever_detect,_tmpStatus,_tmpDriver,_tmpCar_num,_tmpAlco_val,_tmpAlco_detect,_tmpConfirmor,_tmpCreated_at,_tmpJudgement,_tmpInstruction,_tmpConfirmed_at,_tmpSync,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      // The cursor and the pooled query are closed in finally after the list is built. The
      // returned entities hold only copied values, not references to either.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by id and returns it fully mapped, or null when no row has that id. If
   * several rows matched, only the first would be read, because the code uses moveToFirst.
   */
  @Override
  public AlcoholCheck getAlcoholcheckByID(final int id) {
    final String _sql = "SELECT * FROM ALCOHOLCHECK WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id fills the single placeholder and is widened to long; placeholder numbering starts
    // at 1.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfFeverDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "fever_detect");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "driver");
      final int _cursorIndexOfCarNum = CursorUtil.getColumnIndexOrThrow(_cursor, "car_num");
      final int _cursorIndexOfAlcoVal = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_val");
      final int _cursorIndexOfAlcoDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_detect");
      final int _cursorIndexOfConfirmor = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmor");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfJudgement = CursorUtil.getColumnIndexOrThrow(_cursor, "judgement");
      final int _cursorIndexOfInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "instruction");
      final int _cursorIndexOfConfirmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed_at");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final AlcoholCheck _result;
      // moveToFirst() returns false on an empty result, which leads to the null branch below.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Integer _tmpMeasurement_id;
        if (_cursor.isNull(_cursorIndexOfMeasurementId)) {
          _tmpMeasurement_id = null;
        } else {
          _tmpMeasurement_id = _cursor.getInt(_cursorIndexOfMeasurementId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpFever_detect;
        if (_cursor.isNull(_cursorIndexOfFeverDetect)) {
          _tmpFever_detect = null;
        } else {
          _tmpFever_detect = _cursor.getInt(_cursorIndexOfFeverDetect);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final String _tmpDriver;
        if (_cursor.isNull(_cursorIndexOfDriver)) {
          _tmpDriver = null;
        } else {
          _tmpDriver = _cursor.getString(_cursorIndexOfDriver);
        }
        final String _tmpCar_num;
        if (_cursor.isNull(_cursorIndexOfCarNum)) {
          _tmpCar_num = null;
        } else {
          _tmpCar_num = _cursor.getString(_cursorIndexOfCarNum);
        }
        final Double _tmpAlco_val;
        if (_cursor.isNull(_cursorIndexOfAlcoVal)) {
          _tmpAlco_val = null;
        } else {
          _tmpAlco_val = _cursor.getDouble(_cursorIndexOfAlcoVal);
        }
        final Integer _tmpAlco_detect;
        if (_cursor.isNull(_cursorIndexOfAlcoDetect)) {
          _tmpAlco_detect = null;
        } else {
          _tmpAlco_detect = _cursor.getInt(_cursorIndexOfAlcoDetect);
        }
        final String _tmpConfirmor;
        if (_cursor.isNull(_cursorIndexOfConfirmor)) {
          _tmpConfirmor = null;
        } else {
          _tmpConfirmor = _cursor.getString(_cursorIndexOfConfirmor);
        }
        final Date _tmpCreated_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpJudgement;
        if (_cursor.isNull(_cursorIndexOfJudgement)) {
          _tmpJudgement = null;
        } else {
          _tmpJudgement = _cursor.getInt(_cursorIndexOfJudgement);
        }
        final String _tmpInstruction;
        if (_cursor.isNull(_cursorIndexOfInstruction)) {
          _tmpInstruction = null;
        } else {
          _tmpInstruction = _cursor.getString(_cursorIndexOfInstruction);
        }
        final Date _tmpConfirmed_at;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfConfirmedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfConfirmedAt);
        }
        _tmpConfirmed_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final String _tmpMeasurement_uid;
        if (_cursor.isNull(_cursorIndexOfMeasurementUid)) {
          _tmpMeasurement_uid = null;
        } else {
          _tmpMeasurement_uid = _cursor.getString(_cursorIndexOfMeasurementUid);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        _result = new AlcoholCheck(_tmpId,_tmpPerson_id,_tmpMeasurement_id,_tmpTemperature,_tmpFever_detect,_tmpStatus,_tmpDriver,_tmpCar_num,_tmpAlco_val,_tmpAlco_detect,_tmpConfirmor,_tmpCreated_at,_tmpJudgement,_tmpInstruction,_tmpConfirmed_at,_tmpSync,_tmpMeasurement_uid,_tmpGate_name);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with the lowest id among those whose sync column equals the argument, or null
   * if none match. Because of ORDER BY id with LIMIT 1, repeated calls return the same row until
   * its sync value changes or it is deleted.
   */
  @Override
  public AlcoholCheck getAlcoholcheckBySynced(final int synced) {
    final String _sql = "SELECT * FROM ALCOHOLCHECK WHERE sync = ? ORDER BY id LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is compared with sync, which the adapters store from an Integer through
    // bindLong.
    _statement.bindLong(_argIndex, synced);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfFeverDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "fever_detect");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "driver");
      final int _cursorIndexOfCarNum = CursorUtil.getColumnIndexOrThrow(_cursor, "car_num");
      final int _cursorIndexOfAlcoVal = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_val");
      final int _cursorIndexOfAlcoDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_detect");
      final int _cursorIndexOfConfirmor = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmor");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfJudgement = CursorUtil.getColumnIndexOrThrow(_cursor, "judgement");
      final int _cursorIndexOfInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "instruction");
      final int _cursorIndexOfConfirmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed_at");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final AlcoholCheck _result;
      // LIMIT 1 lets at most one row come back, so reading only the first row loses nothing.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Integer _tmpMeasurement_id;
        if (_cursor.isNull(_cursorIndexOfMeasurementId)) {
          _tmpMeasurement_id = null;
        } else {
          _tmpMeasurement_id = _cursor.getInt(_cursorIndexOfMeasurementId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpFever_detect;
        if (_cursor.isNull(_cursorIndexOfFeverDetect)) {
          _tmpFever_detect = null;
        } else {
          _tmpFever_detect = _cursor.getInt(_cursorIndexOfFeverDetect);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final String _tmpDriver;
        if (_cursor.isNull(_cursorIndexOfDriver)) {
          _tmpDriver = null;
        } else {
          _tmpDriver = _cursor.getString(_cursorIndexOfDriver);
        }
        final String _tmpCar_num;
        if (_cursor.isNull(_cursorIndexOfCarNum)) {
          _tmpCar_num = null;
        } else {
          _tmpCar_num = _cursor.getString(_cursorIndexOfCarNum);
        }
        final Double _tmpAlco_val;
        if (_cursor.isNull(_cursorIndexOfAlcoVal)) {
          _tmpAlco_val = null;
        } else {
          _tmpAlco_val = _cursor.getDouble(_cursorIndexOfAlcoVal);
        }
        final Integer _tmpAlco_detect;
        if (_cursor.isNull(_cursorIndexOfAlcoDetect)) {
          _tmpAlco_detect = null;
        } else {
          _tmpAlco_detect = _cursor.getInt(_cursorIndexOfAlcoDetect);
        }
        final String _tmpConfirmor;
        if (_cursor.isNull(_cursorIndexOfConfirmor)) {
          _tmpConfirmor = null;
        } else {
          _tmpConfirmor = _cursor.getString(_cursorIndexOfConfirmor);
        }
        final Date _tmpCreated_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpJudgement;
        if (_cursor.isNull(_cursorIndexOfJudgement)) {
          _tmpJudgement = null;
        } else {
          _tmpJudgement = _cursor.getInt(_cursorIndexOfJudgement);
        }
        final String _tmpInstruction;
        if (_cursor.isNull(_cursorIndexOfInstruction)) {
          _tmpInstruction = null;
        } else {
          _tmpInstruction = _cursor.getString(_cursorIndexOfInstruction);
        }
        final Date _tmpConfirmed_at;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfConfirmedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfConfirmedAt);
        }
        _tmpConfirmed_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final String _tmpMeasurement_uid;
        if (_cursor.isNull(_cursorIndexOfMeasurementUid)) {
          _tmpMeasurement_uid = null;
        } else {
          _tmpMeasurement_uid = _cursor.getString(_cursorIndexOfMeasurementUid);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        _result = new AlcoholCheck(_tmpId,_tmpPerson_id,_tmpMeasurement_id,_tmpTemperature,_tmpFever_detect,_tmpStatus,_tmpDriver,_tmpCar_num,_tmpAlco_val,_tmpAlco_detect,_tmpConfirmor,_tmpCreated_at,_tmpJudgement,_tmpInstruction,_tmpConfirmed_at,_tmpSync,_tmpMeasurement_uid,_tmpGate_name);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows whose sync equals the argument. COUNT(id) counts only non-NULL ids. An aggregate
   * without GROUP BY yields one row, so the else branch returning 0 covers only a cursor with no
   * row at all.
   */
  @Override
  public int getCountAlcoholcheckSynced(final int synced) {
    final String _sql = "SELECT COUNT(id) FROM ALCOHOLCHECK WHERE sync = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, synced);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the same SQL as getAlcoholcheckByID and maps every column the same way, so both methods
   * give equal results for any id.
   */
  @Override
  public AlcoholCheck getAlcoholCheckById(final int id) {
    final String _sql = "SELECT * FROM ALCOHOLCHECK WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfFeverDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "fever_detect");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "driver");
      final int _cursorIndexOfCarNum = CursorUtil.getColumnIndexOrThrow(_cursor, "car_num");
      final int _cursorIndexOfAlcoVal = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_val");
      final int _cursorIndexOfAlcoDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_detect");
      final int _cursorIndexOfConfirmor = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmor");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfJudgement = CursorUtil.getColumnIndexOrThrow(_cursor, "judgement");
      final int _cursorIndexOfInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "instruction");
      final int _cursorIndexOfConfirmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed_at");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final AlcoholCheck _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Integer _tmpMeasurement_id;
        if (_cursor.isNull(_cursorIndexOfMeasurementId)) {
          _tmpMeasurement_id = null;
        } else {
          _tmpMeasurement_id = _cursor.getInt(_cursorIndexOfMeasurementId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpFever_detect;
        if (_cursor.isNull(_cursorIndexOfFeverDetect)) {
          _tmpFever_detect = null;
        } else {
          _tmpFever_detect = _cursor.getInt(_cursorIndexOfFeverDetect);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final String _tmpDriver;
        if (_cursor.isNull(_cursorIndexOfDriver)) {
          _tmpDriver = null;
        } else {
          _tmpDriver = _cursor.getString(_cursorIndexOfDriver);
        }
        final String _tmpCar_num;
        if (_cursor.isNull(_cursorIndexOfCarNum)) {
          _tmpCar_num = null;
        } else {
          _tmpCar_num = _cursor.getString(_cursorIndexOfCarNum);
        }
        final Double _tmpAlco_val;
        if (_cursor.isNull(_cursorIndexOfAlcoVal)) {
          _tmpAlco_val = null;
        } else {
          _tmpAlco_val = _cursor.getDouble(_cursorIndexOfAlcoVal);
        }
        final Integer _tmpAlco_detect;
        if (_cursor.isNull(_cursorIndexOfAlcoDetect)) {
          _tmpAlco_detect = null;
        } else {
          _tmpAlco_detect = _cursor.getInt(_cursorIndexOfAlcoDetect);
        }
        final String _tmpConfirmor;
        if (_cursor.isNull(_cursorIndexOfConfirmor)) {
          _tmpConfirmor = null;
        } else {
          _tmpConfirmor = _cursor.getString(_cursorIndexOfConfirmor);
        }
        final Date _tmpCreated_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpJudgement;
        if (_cursor.isNull(_cursorIndexOfJudgement)) {
          _tmpJudgement = null;
        } else {
          _tmpJudgement = _cursor.getInt(_cursorIndexOfJudgement);
        }
        final String _tmpInstruction;
        if (_cursor.isNull(_cursorIndexOfInstruction)) {
          _tmpInstruction = null;
        } else {
          _tmpInstruction = _cursor.getString(_cursorIndexOfInstruction);
        }
        final Date _tmpConfirmed_at;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfConfirmedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfConfirmedAt);
        }
        _tmpConfirmed_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final String _tmpMeasurement_uid;
        if (_cursor.isNull(_cursorIndexOfMeasurementUid)) {
          _tmpMeasurement_uid = null;
        } else {
          _tmpMeasurement_uid = _cursor.getString(_cursorIndexOfMeasurementUid);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        _result = new AlcoholCheck(_tmpId,_tmpPerson_id,_tmpMeasurement_id,_tmpTemperature,_tmpFever_detect,_tmpStatus,_tmpDriver,_tmpCar_num,_tmpAlco_val,_tmpAlco_detect,_tmpConfirmor,_tmpCreated_at,_tmpJudgement,_tmpInstruction,_tmpConfirmed_at,_tmpSync,_tmpMeasurement_uid,_tmpGate_name);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Summarises the judgement of each person's latest check between startDate and endDate,
   * including startDate and excluding endDate. Both are in seconds and are multiplied by 1000 in
   * SQL to match millisecond created_at. The inner query groups by person_id and keeps
   * MAX(created_at) as maxdate; SQLite takes the bare judgement value from the row holding that
   * maximum. tbl joins those maxima back by created_at, four single-row subqueries count
   * judgements 0, 1, 2 and 3, and cross-joining them yields one row.
   */
  @Override
  public List<AlcoholCheckCount> getAlcoholCheckLastCountWithDate(final int startDate,
      final int endDate) {
    // Example: with startDate 100 and endDate 200, rows from 100,000 ms up to 199,999 ms qualify.
    // Suppose person P has checks at 120,000 ms judged 0 and at 150,000 ms judged 1, person Q has
    // one at 180,000 ms judged 2, and no two rows share a created_at. Then tbl holds P's 150,000
    // row and Q's row, giving counts 0, 1, 1, 0. A judgement that is NULL or outside 0 to 3 falls
    // in none of the four counts.
    final String _sql = "\n"
            + "    WITH tbl AS (SELECT A.person_id, A2.judgement, A2.created_at FROM ALCOHOLCHECK A, (SELECT MAX(A.created_at) as maxdate, A.judgement, A.created_at FROM ALCOHOLCHECK A WHERE A.created_at >= ?*1000 AND A.created_at < ?*1000 GROUP BY A.person_id) AS A2 WHERE A2.maxdate = A.created_at)\n"
            + "    SELECT AC.cnt_alcohol_no_confirm, AO.cnt_alcohol_ok, AN.cnt_alcohol_ng, AT.cnt_alcohol_other_ng FROM\n"
            + "    (SELECT count(AA.judgement) AS cnt_alcohol_no_confirm FROM tbl AA WHERE AA.judgement=0) AS AC,\n"
            + "    (SELECT count(AA.judgement) AS cnt_alcohol_ok FROM tbl AA WHERE AA.judgement=1) AS AO,\n"
            + "    (SELECT count(AA.judgement) AS cnt_alcohol_ng FROM tbl AA WHERE AA.judgement=2) AS AN,\n"
            + "    (SELECT count(AA.judgement) AS cnt_alcohol_other_ng FROM tbl AA WHERE AA.judgement=3) AS AT\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // startDate goes to the first placeholder and endDate to the second, in the order they appear
    // in the WITH clause. The multiplication by 1000 happens in SQLite's 64-bit integer
    // arithmetic, so the int seconds do not overflow there.
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCntAlcoholNoConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_alcohol_no_confirm");
      final int _cursorIndexOfCntAlcoholOk = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_alcohol_ok");
      final int _cursorIndexOfCntAlcoholNg = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_alcohol_ng");
      final int _cursorIndexOfCntAlcoholOtherNg = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_alcohol_other_ng");
      // Each of the four subqueries is an aggregate without GROUP BY, and their cross join is a
      // single row, so this list ends up with exactly one AlcoholCheckCount.
      final List<AlcoholCheckCount> _result = new ArrayList<AlcoholCheckCount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlcoholCheckCount _item;
        final Integer _tmpCnt_alcohol_no_confirm;
        if (_cursor.isNull(_cursorIndexOfCntAlcoholNoConfirm)) {
          _tmpCnt_alcohol_no_confirm = null;
        } else {
          _tmpCnt_alcohol_no_confirm = _cursor.getInt(_cursorIndexOfCntAlcoholNoConfirm);
        }
        final Integer _tmpCnt_alcohol_ok;
        if (_cursor.isNull(_cursorIndexOfCntAlcoholOk)) {
          _tmpCnt_alcohol_ok = null;
        } else {
          _tmpCnt_alcohol_ok = _cursor.getInt(_cursorIndexOfCntAlcoholOk);
        }
        final Integer _tmpCnt_alcohol_ng;
        if (_cursor.isNull(_cursorIndexOfCntAlcoholNg)) {
          _tmpCnt_alcohol_ng = null;
        } else {
          _tmpCnt_alcohol_ng = _cursor.getInt(_cursorIndexOfCntAlcoholNg);
        }
        final Integer _tmpCnt_alcohol_other_ng;
        if (_cursor.isNull(_cursorIndexOfCntAlcoholOtherNg)) {
          _tmpCnt_alcohol_other_ng = null;
        } else {
          _tmpCnt_alcohol_other_ng = _cursor.getInt(_cursorIndexOfCntAlcoholOtherNg);
        }
        // The constructor order is cnt_alcohol_no_confirm (judgement 0), cnt_alcohol_ok (1),
        // cnt_alcohol_ng (2) and cnt_alcohol_other_ng (3), following the SELECT's column order.
        _item = new AlcoholCheckCount(_tmpCnt_alcohol_no_confirm,_tmpCnt_alcohol_ok,_tmpCnt_alcohol_ng,_tmpCnt_alcohol_other_ng);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row but reads only 14 of the 18 columns. measurement_id, sync, measurement_uid
   * and gate_name are not selected and are passed to the constructor as null. If such an entity is
   * passed to updateAlcoholCheck or insertAlcoholCheck, those four columns are written as NULL.
   */
  @Override
  public List<AlcoholCheck> getAlcoholCheckAll() {
    // The SELECT lists columns alphabetically except for id. Positions are resolved by name below,
    // so reordering this list needs no change to the reads.
    final String _sql = "SELECT A.alco_detect, A.alco_val, A.car_num, A.confirmed_at, A.confirmor, A.created_at, A.driver, A.fever_detect, A.id, A.instruction,A.judgement, A.person_id, A.status, A.temperature FROM ALCOHOLCHECK A";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // With an explicit column list, cursor positions follow the SELECT order rather than the
      // table order, and the name lookups here account for that.
      final int _cursorIndexOfAlcoDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_detect");
      final int _cursorIndexOfAlcoVal = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_val");
      final int _cursorIndexOfCarNum = CursorUtil.getColumnIndexOrThrow(_cursor, "car_num");
      final int _cursorIndexOfConfirmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed_at");
      final int _cursorIndexOfConfirmor = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmor");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "driver");
      final int _cursorIndexOfFeverDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "fever_detect");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "instruction");
      final int _cursorIndexOfJudgement = CursorUtil.getColumnIndexOrThrow(_cursor, "judgement");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final List<AlcoholCheck> _result = new ArrayList<AlcoholCheck>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlcoholCheck _item;
        final Integer _tmpAlco_detect;
        if (_cursor.isNull(_cursorIndexOfAlcoDetect)) {
          _tmpAlco_detect = null;
        } else {
          _tmpAlco_detect = _cursor.getInt(_cursorIndexOfAlcoDetect);
        }
        final Double _tmpAlco_val;
        if (_cursor.isNull(_cursorIndexOfAlcoVal)) {
          _tmpAlco_val = null;
        } else {
          _tmpAlco_val = _cursor.getDouble(_cursorIndexOfAlcoVal);
        }
        final String _tmpCar_num;
        if (_cursor.isNull(_cursorIndexOfCarNum)) {
          _tmpCar_num = null;
        } else {
          _tmpCar_num = _cursor.getString(_cursorIndexOfCarNum);
        }
        // In this reader _tmp holds confirmed_at and _tmp_1 holds created_at, the reverse of the
        // full-row readers above, because the fields are read in the SELECT's order.
        final Date _tmpConfirmed_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfConfirmedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfConfirmedAt);
        }
        _tmpConfirmed_at = __dateTypeConverter.fromTimestamp(_tmp);
        final String _tmpConfirmor;
        if (_cursor.isNull(_cursorIndexOfConfirmor)) {
          _tmpConfirmor = null;
        } else {
          _tmpConfirmor = _cursor.getString(_cursorIndexOfConfirmor);
        }
        final Date _tmpCreated_at;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final String _tmpDriver;
        if (_cursor.isNull(_cursorIndexOfDriver)) {
          _tmpDriver = null;
        } else {
          _tmpDriver = _cursor.getString(_cursorIndexOfDriver);
        }
        final Integer _tmpFever_detect;
        if (_cursor.isNull(_cursorIndexOfFeverDetect)) {
          _tmpFever_detect = null;
        } else {
          _tmpFever_detect = _cursor.getInt(_cursorIndexOfFeverDetect);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpInstruction;
        if (_cursor.isNull(_cursorIndexOfInstruction)) {
          _tmpInstruction = null;
        } else {
          _tmpInstruction = _cursor.getString(_cursorIndexOfInstruction);
        }
        final Integer _tmpJudgement;
        if (_cursor.isNull(_cursorIndexOfJudgement)) {
          _tmpJudgement = null;
        } else {
          _tmpJudgement = _cursor.getInt(_cursorIndexOfJudgement);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        // null is passed directly for measurement_id and for the last three constructor arguments,
        // matching the columns the SELECT leaves out.
        _item = new AlcoholCheck(_tmpId,_tmpPerson_id,null,_tmpTemperature,_tmpFever_detect,_tmpStatus,_tmpDriver,_tmpCar_num,_tmpAlco_val,_tmpAlco_detect,_tmpConfirmor,_tmpCreated_at,_tmpJudgement,_tmpInstruction,_tmpConfirmed_at,null,null,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a list holding at most one entity: the row with the highest id, with the same 14
   * columns as getAlcoholCheckAll. An empty table gives an empty list rather than null.
   */
  @Override
  public List<AlcoholCheck> getAlcoholCheckLatest() {
    // ORDER BY id DESC with limit 1 picks the largest id, which is not necessarily the row with
    // the largest created_at.
    final String _sql = "SELECT A.alco_detect, A.alco_val, A.car_num, A.confirmed_at, A.confirmor, A.created_at, A.driver, A.fever_detect, A.id, A.instruction,A.judgement, A.person_id, A.status, A.temperature  FROM ALCOHOLCHECK A ORDER BY id DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAlcoDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_detect");
      final int _cursorIndexOfAlcoVal = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_val");
      final int _cursorIndexOfCarNum = CursorUtil.getColumnIndexOrThrow(_cursor, "car_num");
      final int _cursorIndexOfConfirmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed_at");
      final int _cursorIndexOfConfirmor = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmor");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "driver");
      final int _cursorIndexOfFeverDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "fever_detect");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "instruction");
      final int _cursorIndexOfJudgement = CursorUtil.getColumnIndexOrThrow(_cursor, "judgement");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final List<AlcoholCheck> _result = new ArrayList<AlcoholCheck>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlcoholCheck _item;
        final Integer _tmpAlco_detect;
        if (_cursor.isNull(_cursorIndexOfAlcoDetect)) {
          _tmpAlco_detect = null;
        } else {
          _tmpAlco_detect = _cursor.getInt(_cursorIndexOfAlcoDetect);
        }
        final Double _tmpAlco_val;
        if (_cursor.isNull(_cursorIndexOfAlcoVal)) {
          _tmpAlco_val = null;
        } else {
          _tmpAlco_val = _cursor.getDouble(_cursorIndexOfAlcoVal);
        }
        final String _tmpCar_num;
        if (_cursor.isNull(_cursorIndexOfCarNum)) {
          _tmpCar_num = null;
        } else {
          _tmpCar_num = _cursor.getString(_cursorIndexOfCarNum);
        }
        final Date _tmpConfirmed_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfConfirmedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfConfirmedAt);
        }
        _tmpConfirmed_at = __dateTypeConverter.fromTimestamp(_tmp);
        final String _tmpConfirmor;
        if (_cursor.isNull(_cursorIndexOfConfirmor)) {
          _tmpConfirmor = null;
        } else {
          _tmpConfirmor = _cursor.getString(_cursorIndexOfConfirmor);
        }
        final Date _tmpCreated_at;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final String _tmpDriver;
        if (_cursor.isNull(_cursorIndexOfDriver)) {
          _tmpDriver = null;
        } else {
          _tmpDriver = _cursor.getString(_cursorIndexOfDriver);
        }
        final Integer _tmpFever_detect;
        if (_cursor.isNull(_cursorIndexOfFeverDetect)) {
          _tmpFever_detect = null;
        } else {
          _tmpFever_detect = _cursor.getInt(_cursorIndexOfFeverDetect);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpInstruction;
        if (_cursor.isNull(_cursorIndexOfInstruction)) {
          _tmpInstruction = null;
        } else {
          _tmpInstruction = _cursor.getString(_cursorIndexOfInstruction);
        }
        final Integer _tmpJudgement;
        if (_cursor.isNull(_cursorIndexOfJudgement)) {
          _tmpJudgement = null;
        } else {
          _tmpJudgement = _cursor.getInt(_cursorIndexOfJudgement);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        // The same four fields are left null as in getAlcoholCheckAll, since this SELECT uses the
        // same column list.
        _item = new AlcoholCheck(_tmpId,_tmpPerson_id,null,_tmpTemperature,_tmpFever_detect,_tmpStatus,_tmpDriver,_tmpCar_num,_tmpAlco_val,_tmpAlco_detect,_tmpConfirmor,_tmpCreated_at,_tmpJudgement,_tmpInstruction,_tmpConfirmed_at,null,null,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows created at or after the given time, highest id first. strftime('%s', ?) reads the
   * string as a UTC time in a format SQLite accepts, such as 'YYYY-MM-DD' or 'YYYY-MM-DD
   * HH:MM:SS', and gives seconds, which *1000 turns into milliseconds. A null or unparsable string
   * makes strftime return NULL, so no row matches and the list is empty.
   */
  @Override
  public List<AlcoholCheck> getAlcoholCheckFromDate(final String date) {
    final String _sql = "SELECT A.alco_detect, A.alco_val, A.car_num, A.confirmed_at, A.confirmor, A.created_at, A.driver, A.fever_detect, A.id, A.instruction,A.judgement, A.person_id, A.status, A.temperature  FROM ALCOHOLCHECK A WHERE created_at >= strftime('%s', ?)*1000 ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date is not rejected in Java; it is bound as SQL NULL and simply matches nothing.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAlcoDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_detect");
      final int _cursorIndexOfAlcoVal = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_val");
      final int _cursorIndexOfCarNum = CursorUtil.getColumnIndexOrThrow(_cursor, "car_num");
      final int _cursorIndexOfConfirmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed_at");
      final int _cursorIndexOfConfirmor = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmor");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "driver");
      final int _cursorIndexOfFeverDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "fever_detect");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "instruction");
      final int _cursorIndexOfJudgement = CursorUtil.getColumnIndexOrThrow(_cursor, "judgement");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      // The list is sized to the number of matching rows; a threshold later than every created_at
      // gives an empty list.
      final List<AlcoholCheck> _result = new ArrayList<AlcoholCheck>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlcoholCheck _item;
        final Integer _tmpAlco_detect;
        if (_cursor.isNull(_cursorIndexOfAlcoDetect)) {
          _tmpAlco_detect = null;
        } else {
          _tmpAlco_detect = _cursor.getInt(_cursorIndexOfAlcoDetect);
        }
        final Double _tmpAlco_val;
        if (_cursor.isNull(_cursorIndexOfAlcoVal)) {
          _tmpAlco_val = null;
        } else {
          _tmpAlco_val = _cursor.getDouble(_cursorIndexOfAlcoVal);
        }
        final String _tmpCar_num;
        if (_cursor.isNull(_cursorIndexOfCarNum)) {
          _tmpCar_num = null;
        } else {
          _tmpCar_num = _cursor.getString(_cursorIndexOfCarNum);
        }
        final Date _tmpConfirmed_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfConfirmedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfConfirmedAt);
        }
        _tmpConfirmed_at = __dateTypeConverter.fromTimestamp(_tmp);
        final String _tmpConfirmor;
        if (_cursor.isNull(_cursorIndexOfConfirmor)) {
          _tmpConfirmor = null;
        } else {
          _tmpConfirmor = _cursor.getString(_cursorIndexOfConfirmor);
        }
        final Date _tmpCreated_at;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final String _tmpDriver;
        if (_cursor.isNull(_cursorIndexOfDriver)) {
          _tmpDriver = null;
        } else {
          _tmpDriver = _cursor.getString(_cursorIndexOfDriver);
        }
        final Integer _tmpFever_detect;
        if (_cursor.isNull(_cursorIndexOfFeverDetect)) {
          _tmpFever_detect = null;
        } else {
          _tmpFever_detect = _cursor.getInt(_cursorIndexOfFeverDetect);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpInstruction;
        if (_cursor.isNull(_cursorIndexOfInstruction)) {
          _tmpInstruction = null;
        } else {
          _tmpInstruction = _cursor.getString(_cursorIndexOfInstruction);
        }
        final Integer _tmpJudgement;
        if (_cursor.isNull(_cursorIndexOfJudgement)) {
          _tmpJudgement = null;
        } else {
          _tmpJudgement = _cursor.getInt(_cursorIndexOfJudgement);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        // Rows arrive in ORDER BY id DESC order, and the list keeps that order.
        _item = new AlcoholCheck(_tmpId,_tmpPerson_id,null,_tmpTemperature,_tmpFever_detect,_tmpStatus,_tmpDriver,_tmpCar_num,_tmpAlco_val,_tmpAlco_detect,_tmpConfirmor,_tmpCreated_at,_tmpJudgement,_tmpInstruction,_tmpConfirmed_at,null,null,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose id is greater than or equal to the argument, highest id first. For example,
   * id 5 on a table with ids 3, 5 and 8 yields 8 and then 5.
   */
  @Override
  public List<AlcoholCheck> getAlcoholcheckFromId(final int id) {
    final String _sql = "SELECT A.alco_detect, A.alco_val, A.car_num, A.confirmed_at, A.confirmor, A.created_at, A.driver, A.fever_detect, A.id, A.instruction,A.judgement, A.person_id, A.status, A.temperature  FROM ALCOHOLCHECK A WHERE A.id >= ? ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // An id larger than every stored id gives an empty list. Zero or a negative value returns
    // every row with a non-NULL id, since a NULL id fails the >= test.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAlcoDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_detect");
      final int _cursorIndexOfAlcoVal = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_val");
      final int _cursorIndexOfCarNum = CursorUtil.getColumnIndexOrThrow(_cursor, "car_num");
      final int _cursorIndexOfConfirmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed_at");
      final int _cursorIndexOfConfirmor = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmor");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "driver");
      final int _cursorIndexOfFeverDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "fever_detect");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "instruction");
      final int _cursorIndexOfJudgement = CursorUtil.getColumnIndexOrThrow(_cursor, "judgement");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final List<AlcoholCheck> _result = new ArrayList<AlcoholCheck>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlcoholCheck _item;
        final Integer _tmpAlco_detect;
        if (_cursor.isNull(_cursorIndexOfAlcoDetect)) {
          _tmpAlco_detect = null;
        } else {
          _tmpAlco_detect = _cursor.getInt(_cursorIndexOfAlcoDetect);
        }
        final Double _tmpAlco_val;
        if (_cursor.isNull(_cursorIndexOfAlcoVal)) {
          _tmpAlco_val = null;
        } else {
          _tmpAlco_val = _cursor.getDouble(_cursorIndexOfAlcoVal);
        }
        final String _tmpCar_num;
        if (_cursor.isNull(_cursorIndexOfCarNum)) {
          _tmpCar_num = null;
        } else {
          _tmpCar_num = _cursor.getString(_cursorIndexOfCarNum);
        }
        final Date _tmpConfirmed_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfConfirmedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfConfirmedAt);
        }
        _tmpConfirmed_at = __dateTypeConverter.fromTimestamp(_tmp);
        final String _tmpConfirmor;
        if (_cursor.isNull(_cursorIndexOfConfirmor)) {
          _tmpConfirmor = null;
        } else {
          _tmpConfirmor = _cursor.getString(_cursorIndexOfConfirmor);
        }
        final Date _tmpCreated_at;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final String _tmpDriver;
        if (_cursor.isNull(_cursorIndexOfDriver)) {
          _tmpDriver = null;
        } else {
          _tmpDriver = _cursor.getString(_cursorIndexOfDriver);
        }
        final Integer _tmpFever_detect;
        if (_cursor.isNull(_cursorIndexOfFeverDetect)) {
          _tmpFever_detect = null;
        } else {
          _tmpFever_detect = _cursor.getInt(_cursorIndexOfFeverDetect);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpInstruction;
        if (_cursor.isNull(_cursorIndexOfInstruction)) {
          _tmpInstruction = null;
        } else {
          _tmpInstruction = _cursor.getString(_cursorIndexOfInstruction);
        }
        final Integer _tmpJudgement;
        if (_cursor.isNull(_cursorIndexOfJudgement)) {
          _tmpJudgement = null;
        } else {
          _tmpJudgement = _cursor.getInt(_cursorIndexOfJudgement);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        _item = new AlcoholCheck(_tmpId,_tmpPerson_id,null,_tmpTemperature,_tmpFever_detect,_tmpStatus,_tmpDriver,_tmpCar_num,_tmpAlco_val,_tmpAlco_detect,_tmpConfirmor,_tmpCreated_at,_tmpJudgement,_tmpInstruction,_tmpConfirmed_at,null,null,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like getAlcoholCheckFromDate, but created_at is compared in local time. created_at/1000 is
   * integer division to seconds, 'unixepoch' reads that as UTC, 'localtime' shifts it into
   * SQLite's local time zone, and '%s' gives seconds again; the argument string is converted with
   * no shift. In a UTC+9 zone a row stored at 0 ms becomes 32,400 s, so it passes a threshold
   * string that strftime turns into 30,000.
   */
  @Override
  public List<AlcoholCheck> getAlcoholCheckFromLocalDate(final String date) {
    final String _sql = "SELECT A.alco_detect, A.alco_val, A.car_num, A.confirmed_at, A.confirmor, A.created_at, A.driver, A.fever_detect, A.id, A.instruction,A.judgement, A.person_id, A.status, A.temperature  FROM ALCOHOLCHECK A WHERE strftime('%s', created_at/1000, 'unixepoch', 'localtime') >= strftime('%s', ?) ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date behaves as in getAlcoholCheckFromDate: strftime yields NULL and no row matches.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAlcoDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_detect");
      final int _cursorIndexOfAlcoVal = CursorUtil.getColumnIndexOrThrow(_cursor, "alco_val");
      final int _cursorIndexOfCarNum = CursorUtil.getColumnIndexOrThrow(_cursor, "car_num");
      final int _cursorIndexOfConfirmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed_at");
      final int _cursorIndexOfConfirmor = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmor");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "driver");
      final int _cursorIndexOfFeverDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "fever_detect");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "instruction");
      final int _cursorIndexOfJudgement = CursorUtil.getColumnIndexOrThrow(_cursor, "judgement");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final List<AlcoholCheck> _result = new ArrayList<AlcoholCheck>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlcoholCheck _item;
        final Integer _tmpAlco_detect;
        if (_cursor.isNull(_cursorIndexOfAlcoDetect)) {
          _tmpAlco_detect = null;
        } else {
          _tmpAlco_detect = _cursor.getInt(_cursorIndexOfAlcoDetect);
        }
        final Double _tmpAlco_val;
        if (_cursor.isNull(_cursorIndexOfAlcoVal)) {
          _tmpAlco_val = null;
        } else {
          _tmpAlco_val = _cursor.getDouble(_cursorIndexOfAlcoVal);
        }
        final String _tmpCar_num;
        if (_cursor.isNull(_cursorIndexOfCarNum)) {
          _tmpCar_num = null;
        } else {
          _tmpCar_num = _cursor.getString(_cursorIndexOfCarNum);
        }
        final Date _tmpConfirmed_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfConfirmedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfConfirmedAt);
        }
        _tmpConfirmed_at = __dateTypeConverter.fromTimestamp(_tmp);
        final String _tmpConfirmor;
        if (_cursor.isNull(_cursorIndexOfConfirmor)) {
          _tmpConfirmor = null;
        } else {
          _tmpConfirmor = _cursor.getString(_cursorIndexOfConfirmor);
        }
        final Date _tmpCreated_at;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final String _tmpDriver;
        if (_cursor.isNull(_cursorIndexOfDriver)) {
          _tmpDriver = null;
        } else {
          _tmpDriver = _cursor.getString(_cursorIndexOfDriver);
        }
        final Integer _tmpFever_detect;
        if (_cursor.isNull(_cursorIndexOfFeverDetect)) {
          _tmpFever_detect = null;
        } else {
          _tmpFever_detect = _cursor.getInt(_cursorIndexOfFeverDetect);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpInstruction;
        if (_cursor.isNull(_cursorIndexOfInstruction)) {
          _tmpInstruction = null;
        } else {
          _tmpInstruction = _cursor.getString(_cursorIndexOfInstruction);
        }
        final Integer _tmpJudgement;
        if (_cursor.isNull(_cursorIndexOfJudgement)) {
          _tmpJudgement = null;
        } else {
          _tmpJudgement = _cursor.getInt(_cursorIndexOfJudgement);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        // Entities from this local-time filter still carry created_at as the stored millisecond
        // value. The localtime shift applies only inside the WHERE clause.
        _item = new AlcoholCheck(_tmpId,_tmpPerson_id,null,_tmpTemperature,_tmpFever_detect,_tmpStatus,_tmpDriver,_tmpCar_num,_tmpAlco_val,_tmpAlco_detect,_tmpConfirmor,_tmpCreated_at,_tmpJudgement,_tmpInstruction,_tmpConfirmed_at,null,null,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows with a non-NULL id across the whole table; the result is 0 for an empty table.
   */
  @Override
  public int getCountAlcoholChecklogAll() {
    final String _sql = "SELECT COUNT(id) FROM ALCOHOLCHECK";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows getAlcoholCheckFromDate would return for the same string. The query yields a
   * single aggregate row, so its ORDER BY has nothing to reorder.
   */
  @Override
  public int getCountAlcoholCheckFromDate(final String date) {
    final String _sql = "SELECT COUNT(id) FROM ALCOHOLCHECK WHERE created_at >= strftime('%s', ?)*1000 ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows with id at or above the argument, the same set that getAlcoholcheckFromId lists.
   */
  @Override
  public int getCountAlcoholCheckFromId(final int id) {
    final String _sql = "SELECT COUNT(A.id) FROM ALCOHOLCHECK A WHERE A.id >= ? ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows getAlcoholCheckFromLocalDate would return for the same string, using the same
   * local-time comparison.
   */
  @Override
  public int getCountAlcoholCheckFromLocalDate(final String date) {
    final String _sql = "SELECT COUNT(id) FROM ALCOHOLCHECK WHERE strftime('%s', created_at/1000, 'unixepoch', 'localtime') >= strftime('%s', ?) ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a query built by the caller and returns column 0 of the first row as an int, or 0 when
   * there is no row, so the query must put its number, such as a COUNT, first. The query object
   * belongs to the caller, so only the cursor is closed here and nothing goes back to a pool.
   */
  @Override
  public int getAlcoholCheckRawQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // DBUtil.query runs the SupportSQLiteQuery as given, with whatever arguments the caller bound
    // into it.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Maps each row of a caller-built query with the lenient private converter, so the query may
   * select any subset of the 18 columns. Columns it omits, or that hold NULL, come back as null
   * fields.
   */
  @Override
  public List<AlcoholCheck> getAlcoholCheckListRawQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<AlcoholCheck> _result = new ArrayList<AlcoholCheck>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlcoholCheck _item;
        // The converter looks up column positions by name on every call, which means once per row,
        // instead of once before the loop as the fixed-SQL readers do.
        _item = __entityCursorConverter_hldsTstHl365WebEntityAlcoholCheck(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same contract as getAlcoholCheckRawQuery: returns the first column of the first row as an int,
   * or 0 when the query returns nothing.
   */
  @Override
  public int getAlcoholCheckManagementRawQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reads AlcoholCheckManagement rows from a caller-built query. getColumnIndex returns -1 for a
   * column the query does not produce, so absent columns become null instead of throwing. Besides
   * the 15 columns shared with AlcoholCheck it reads maxdate and mindate. These go through the
   * same timestamp converter as created_at, so the query must return them in the same stored form,
   * for example MAX(created_at) AS maxdate.
   */
  @Override
  public List<AlcoholCheckManagement> getAlcoholCheckManagementListRawQuery(
      final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndex(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndex(_cursor, "measurement_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndex(_cursor, "temperature");
      final int _cursorIndexOfFeverDetect = CursorUtil.getColumnIndex(_cursor, "fever_detect");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
      final int _cursorIndexOfDriver = CursorUtil.getColumnIndex(_cursor, "driver");
      final int _cursorIndexOfCarNum = CursorUtil.getColumnIndex(_cursor, "car_num");
      final int _cursorIndexOfAlcoVal = CursorUtil.getColumnIndex(_cursor, "alco_val");
      final int _cursorIndexOfAlcoDetect = CursorUtil.getColumnIndex(_cursor, "alco_detect");
      final int _cursorIndexOfConfirmor = CursorUtil.getColumnIndex(_cursor, "confirmor");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorIndexOfJudgement = CursorUtil.getColumnIndex(_cursor, "judgement");
      final int _cursorIndexOfInstruction = CursorUtil.getColumnIndex(_cursor, "instruction");
      final int _cursorIndexOfConfirmedAt = CursorUtil.getColumnIndex(_cursor, "confirmed_at");
      final int _cursorIndexOfMaxdate = CursorUtil.getColumnIndex(_cursor, "maxdate");
      final int _cursorIndexOfMindate = CursorUtil.getColumnIndex(_cursor, "mindate");
      final List<AlcoholCheckManagement> _result = new ArrayList<AlcoholCheckManagement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlcoholCheckManagement _item;
        final Integer _tmpId;
        // -1 is not a valid column position, and the short-circuiting || keeps isNull from ever
        // receiving it.
        if (_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPerson_id;
        if (_cursorIndexOfPersonId == -1 || _cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Integer _tmpMeasurement_id;
        if (_cursorIndexOfMeasurementId == -1 || _cursor.isNull(_cursorIndexOfMeasurementId)) {
          _tmpMeasurement_id = null;
        } else {
          _tmpMeasurement_id = _cursor.getInt(_cursorIndexOfMeasurementId);
        }
        final Double _tmpTemperature;
        if (_cursorIndexOfTemperature == -1 || _cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpFever_detect;
        if (_cursorIndexOfFeverDetect == -1 || _cursor.isNull(_cursorIndexOfFeverDetect)) {
          _tmpFever_detect = null;
        } else {
          _tmpFever_detect = _cursor.getInt(_cursorIndexOfFeverDetect);
        }
        final Integer _tmpStatus;
        if (_cursorIndexOfStatus == -1 || _cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final String _tmpDriver;
        if (_cursorIndexOfDriver == -1 || _cursor.isNull(_cursorIndexOfDriver)) {
          _tmpDriver = null;
        } else {
          _tmpDriver = _cursor.getString(_cursorIndexOfDriver);
        }
        final String _tmpCar_num;
        if (_cursorIndexOfCarNum == -1 || _cursor.isNull(_cursorIndexOfCarNum)) {
          _tmpCar_num = null;
        } else {
          _tmpCar_num = _cursor.getString(_cursorIndexOfCarNum);
        }
        final Double _tmpAlco_val;
        if (_cursorIndexOfAlcoVal == -1 || _cursor.isNull(_cursorIndexOfAlcoVal)) {
          _tmpAlco_val = null;
        } else {
          _tmpAlco_val = _cursor.getDouble(_cursorIndexOfAlcoVal);
        }
        final Integer _tmpAlco_detect;
        if (_cursorIndexOfAlcoDetect == -1 || _cursor.isNull(_cursorIndexOfAlcoDetect)) {
          _tmpAlco_detect = null;
        } else {
          _tmpAlco_detect = _cursor.getInt(_cursorIndexOfAlcoDetect);
        }
        final String _tmpConfirmor;
        if (_cursorIndexOfConfirmor == -1 || _cursor.isNull(_cursorIndexOfConfirmor)) {
          _tmpConfirmor = null;
        } else {
          _tmpConfirmor = _cursor.getString(_cursorIndexOfConfirmor);
        }
        final Date _tmpCreated_at;
        // For date columns, an absent column yields null directly without calling the converter. A
        // present NULL cell still passes a null Long through fromTimestamp.
        if (_cursorIndexOfCreatedAt == -1) {
          _tmpCreated_at = null;
        } else {
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
          }
          _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        }
        final Integer _tmpJudgement;
        if (_cursorIndexOfJudgement == -1 || _cursor.isNull(_cursorIndexOfJudgement)) {
          _tmpJudgement = null;
        } else {
          _tmpJudgement = _cursor.getInt(_cursorIndexOfJudgement);
        }
        final String _tmpInstruction;
        if (_cursorIndexOfInstruction == -1 || _cursor.isNull(_cursorIndexOfInstruction)) {
          _tmpInstruction = null;
        } else {
          _tmpInstruction = _cursor.getString(_cursorIndexOfInstruction);
        }
        final Date _tmpConfirmed_at;
        if (_cursorIndexOfConfirmedAt == -1) {
          _tmpConfirmed_at = null;
        } else {
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfConfirmedAt)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfConfirmedAt);
          }
          _tmpConfirmed_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        }
        // maxdate and mindate are not table columns; they exist only when the caller's SELECT
        // names them with those aliases.
        final Date _tmpMaxdate;
        if (_cursorIndexOfMaxdate == -1) {
          _tmpMaxdate = null;
        } else {
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfMaxdate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfMaxdate);
          }
          _tmpMaxdate = __dateTypeConverter.fromTimestamp(_tmp_2);
        }
        final Date _tmpMindate;
        if (_cursorIndexOfMindate == -1) {
          _tmpMindate = null;
        } else {
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfMindate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfMindate);
          }
          _tmpMindate = __dateTypeConverter.fromTimestamp(_tmp_3);
        }
        // AlcoholCheckManagement takes 17 arguments: the first 15 in the same order as
        // AlcoholCheck, then maxdate and mindate. sync, measurement_uid and gate_name are not read
        // for this type.
        _item = new AlcoholCheckManagement(_tmpId,_tmpPerson_id,_tmpMeasurement_id,_tmpTemperature,_tmpFever_detect,_tmpStatus,_tmpDriver,_tmpCar_num,_tmpAlco_val,_tmpAlco_detect,_tmpConfirmor,_tmpCreated_at,_tmpJudgement,_tmpInstruction,_tmpConfirmed_at,_tmpMaxdate,_tmpMindate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reports that this DAO needs no converter instances supplied from outside; DateTypeConverter is
   * created directly in the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Builds one AlcoholCheck from the cursor's current row for getAlcoholCheckListRawQuery. Each
   * column is looked up by name and may be missing, in which case its field is null. The cursor's
   * position is not moved here, so the caller's loop decides which row is read.
   */
  private AlcoholCheck __entityCursorConverter_hldsTstHl365WebEntityAlcoholCheck(
      final Cursor cursor) {
    final Integer _tmpId;
    // cursor.getColumnIndex returns -1 when the name is absent, unlike the getColumnIndexOrThrow
    // calls used by the fixed queries.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    if (_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId)) {
      _tmpId = null;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final String _tmpPerson_id;
    final int _cursorIndexOfPersonId = cursor.getColumnIndex("person_id");
    if (_cursorIndexOfPersonId == -1 || cursor.isNull(_cursorIndexOfPersonId)) {
      _tmpPerson_id = null;
    } else {
      _tmpPerson_id = cursor.getString(_cursorIndexOfPersonId);
    }
    final Integer _tmpMeasurement_id;
    final int _cursorIndexOfMeasurementId = cursor.getColumnIndex("measurement_id");
    if (_cursorIndexOfMeasurementId == -1 || cursor.isNull(_cursorIndexOfMeasurementId)) {
      _tmpMeasurement_id = null;
    } else {
      _tmpMeasurement_id = cursor.getInt(_cursorIndexOfMeasurementId);
    }
    final Double _tmpTemperature;
    final int _cursorIndexOfTemperature = cursor.getColumnIndex("temperature");
    if (_cursorIndexOfTemperature == -1 || cursor.isNull(_cursorIndexOfTemperature)) {
      _tmpTemperature = null;
    } else {
      _tmpTemperature = cursor.getDouble(_cursorIndexOfTemperature);
    }
    final Integer _tmpFever_detect;
    final int _cursorIndexOfFeverDetect = cursor.getColumnIndex("fever_detect");
    if (_cursorIndexOfFeverDetect == -1 || cursor.isNull(_cursorIndexOfFeverDetect)) {
      _tmpFever_detect = null;
    } else {
      _tmpFever_detect = cursor.getInt(_cursorIndexOfFeverDetect);
    }
    final Integer _tmpStatus;
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    if (_cursorIndexOfStatus == -1 || cursor.isNull(_cursorIndexOfStatus)) {
      _tmpStatus = null;
    } else {
      _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
    }
    final String _tmpDriver;
    final int _cursorIndexOfDriver = cursor.getColumnIndex("driver");
    if (_cursorIndexOfDriver == -1 || cursor.isNull(_cursorIndexOfDriver)) {
      _tmpDriver = null;
    } else {
      _tmpDriver = cursor.getString(_cursorIndexOfDriver);
    }
    final String _tmpCar_num;
    final int _cursorIndexOfCarNum = cursor.getColumnIndex("car_num");
    if (_cursorIndexOfCarNum == -1 || cursor.isNull(_cursorIndexOfCarNum)) {
      _tmpCar_num = null;
    } else {
      _tmpCar_num = cursor.getString(_cursorIndexOfCarNum);
    }
    final Double _tmpAlco_val;
    final int _cursorIndexOfAlcoVal = cursor.getColumnIndex("alco_val");
    if (_cursorIndexOfAlcoVal == -1 || cursor.isNull(_cursorIndexOfAlcoVal)) {
      _tmpAlco_val = null;
    } else {
      _tmpAlco_val = cursor.getDouble(_cursorIndexOfAlcoVal);
    }
    final Integer _tmpAlco_detect;
    final int _cursorIndexOfAlcoDetect = cursor.getColumnIndex("alco_detect");
    if (_cursorIndexOfAlcoDetect == -1 || cursor.isNull(_cursorIndexOfAlcoDetect)) {
      _tmpAlco_detect = null;
    } else {
      _tmpAlco_detect = cursor.getInt(_cursorIndexOfAlcoDetect);
    }
    final String _tmpConfirmor;
    final int _cursorIndexOfConfirmor = cursor.getColumnIndex("confirmor");
    if (_cursorIndexOfConfirmor == -1 || cursor.isNull(_cursorIndexOfConfirmor)) {
      _tmpConfirmor = null;
    } else {
      _tmpConfirmor = cursor.getString(_cursorIndexOfConfirmor);
    }
    final Date _tmpCreated_at;
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("created_at");
    if (_cursorIndexOfCreatedAt == -1) {
      _tmpCreated_at = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfCreatedAt)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfCreatedAt);
      }
      _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
    }
    final Integer _tmpJudgement;
    final int _cursorIndexOfJudgement = cursor.getColumnIndex("judgement");
    if (_cursorIndexOfJudgement == -1 || cursor.isNull(_cursorIndexOfJudgement)) {
      _tmpJudgement = null;
    } else {
      _tmpJudgement = cursor.getInt(_cursorIndexOfJudgement);
    }
    final String _tmpInstruction;
    final int _cursorIndexOfInstruction = cursor.getColumnIndex("instruction");
    if (_cursorIndexOfInstruction == -1 || cursor.isNull(_cursorIndexOfInstruction)) {
      _tmpInstruction = null;
    } else {
      _tmpInstruction = cursor.getString(_cursorIndexOfInstruction);
    }
    final Date _tmpConfirmed_at;
    final int _cursorIndexOfConfirmedAt = cursor.getColumnIndex("confirmed_at");
    if (_cursorIndexOfConfirmedAt == -1) {
      _tmpConfirmed_at = null;
    } else {
      final Long _tmp_1;
      if (cursor.isNull(_cursorIndexOfConfirmedAt)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(_cursorIndexOfConfirmedAt);
      }
      _tmpConfirmed_at = __dateTypeConverter.fromTimestamp(_tmp_1);
    }
    // sync, measurement_uid and gate_name are read here when present, unlike in the 14-column
    // readers, so a raw SELECT * yields complete entities.
    final Integer _tmpSync;
    final int _cursorIndexOfSync = cursor.getColumnIndex("sync");
    if (_cursorIndexOfSync == -1 || cursor.isNull(_cursorIndexOfSync)) {
      _tmpSync = null;
    } else {
      _tmpSync = cursor.getInt(_cursorIndexOfSync);
    }
    final String _tmpMeasurement_uid;
    final int _cursorIndexOfMeasurementUid = cursor.getColumnIndex("measurement_uid");
    if (_cursorIndexOfMeasurementUid == -1 || cursor.isNull(_cursorIndexOfMeasurementUid)) {
      _tmpMeasurement_uid = null;
    } else {
      _tmpMeasurement_uid = cursor.getString(_cursorIndexOfMeasurementUid);
    }
    final String _tmpGate_name;
    final int _cursorIndexOfGateName = cursor.getColumnIndex("gate_name");
    if (_cursorIndexOfGateName == -1 || cursor.isNull(_cursorIndexOfGateName)) {
      _tmpGate_name = null;
    } else {
      _tmpGate_name = cursor.getString(_cursorIndexOfGateName);
    }
    // The constructor receives all 18 values in table order. The object is returned without
    // further checks, so a raw query that selects none of these columns still produces an entity
    // with every field null.
    final AlcoholCheck _result = new AlcoholCheck(_tmpId,_tmpPerson_id,_tmpMeasurement_id,_tmpTemperature,_tmpFever_detect,_tmpStatus,_tmpDriver,_tmpCar_num,_tmpAlco_val,_tmpAlco_detect,_tmpConfirmor,_tmpCreated_at,_tmpJudgement,_tmpInstruction,_tmpConfirmed_at,_tmpSync,_tmpMeasurement_uid,_tmpGate_name);
    return _result;
  }
}
