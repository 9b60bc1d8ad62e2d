/*
 * Maps rows of the Measurement table, alone or left-joined with PERSON and GATE, to and from
 * entity objects through Room on Android SQLite. Writes use two insertion adapters built in the
 * constructor, plus one shared DELETE statement. The two adapters bind the same fourteen columns
 * and differ only in how a key clash is resolved. Most reads acquire a pooled query, bind
 * arguments in placeholder order, copy each cursor row into a result object, and then close the
 * cursor and release the query in a finally block; the raw-query methods run a caller's query
 * instead. All methods share the database handle and one DateTypeConverter, and the SQL treats
 * created_at as milliseconds.
 */
package hlds.tst.hl365.web.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import hlds.tst.hl365.web.converter.DateTypeConverter;
import hlds.tst.hl365.web.entity.Measurement;
import hlds.tst.hl365.web.entity.MeasurementAccessManagement;
import hlds.tst.hl365.web.entity.MeasurementAccesslog;
import hlds.tst.hl365.web.entity.MeasurementAllDate;
import hlds.tst.hl365.web.entity.MeasurementDate;
import hlds.tst.hl365.web.entity.MeasurementFace;
import hlds.tst.hl365.web.entity.MeasurementTemperatureInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements MeasurementDao over a single RoomDatabase. Apart from the pooled statements created
 * in the constructor, it keeps no state between calls, so each result depends only on the
 * arguments and the current table contents.
 */
public final class MeasurementDao_Impl implements MeasurementDao {
  /**
   * The database every method runs against. Reads and writes both check it for a suspending
   * transaction first, and the writes open and close their own transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Adapter behind insertMeasurement. Its INSERT OR REPLACE makes SQLite delete any existing row
   * that would violate a uniqueness or primary-key constraint before inserting. A second insert
   * with the same key therefore overwrites the first instead of failing.
   */
  private final EntityInsertionAdapter<Measurement> __insertionAdapterOfMeasurement;

  /**
   * One converter shared by both adapters and by every read. It turns created_at between
   * java.util.Date and the Long stored in the column, and in the access-management mapping it also
   * converts updated_at, mindate and maxdate.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  /**
   * Adapter behind insertMeasurementIgnore. The SQL is identical to the first adapter's except for
   * OR IGNORE, which makes SQLite skip a row that would violate a constraint and leave the
   * existing row untouched.
   */
  private final EntityInsertionAdapter<Measurement> __insertionAdapterOfMeasurement_1;

  /**
   * Reusable compiled DELETE for deleteMeasurementByDate. That method acquires it, binds both
   * placeholders afresh and releases it, so the arguments of one call do not carry into the next.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMeasurementByDate;

  /**
   * Creates the three statement holders from the handle. No SQL runs here: each createQuery only
   * supplies its text when Room compiles the statement on first acquire.
   */
  public MeasurementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeasurement = new EntityInsertionAdapter<Measurement>(__db) {
      @Override
      public String createQuery() {
        // Column names and the fourteen placeholders are positional: bind index n in the method
        // below fills the n-th name. Adding, removing or reordering a column therefore means
        // changing this list and every index in bind together, and doing the same in the second
        // adapter.
        return "INSERT OR REPLACE INTO `Measurement` (`id`,`terminal_id`,`person_id`,`temperature`,`mask`,`qr`,`face_image`,`pass`,`sync`,`created_at`,`access_type`,`created_time`,`gate_name`,`str_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all fourteen placeholders from one entity. Each wrapper-typed field is null-checked
      // and bound as SQL NULL when absent. Passing a null Integer, Long or Double straight to
      // bindLong or bindDouble would unbox it and throw a NullPointerException.
      @Override
      public void bind(SupportSQLiteStatement stmt, Measurement value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTerminal_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTerminal_id());
        }
        if (value.getPerson_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPerson_id());
        }
        if (value.getTemperature() == null) {
          stmt.bindNull(4);
        } else {
          // Temperature goes in as a floating-point value via bindDouble. The threshold reads
          // later filter on this column against a double bound the same way.
          stmt.bindDouble(4, value.getTemperature());
        }
        if (value.getMask() == null) {
          stmt.bindNull(5);
        } else {
          // Mask, like pass, sync and access_type below, is an Integer widened to long for
          // bindLong. The reads bring these values back with getInt into an Integer.
          stmt.bindLong(5, value.getMask());
        }
        if (value.getQr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQr());
        }
        if (value.getFace_image() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFace_image());
        }
        if (value.getPass() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getPass());
        }
        if (value.getSync() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSync());
        }
        final Long _tmp;
        // created_at passes through the converter to a Long before binding. The read queries
        // divide this column by 1000 for 'unixepoch' and compare it with seconds multiplied by
        // 1000, so the Long written here has to be milliseconds for those filters to select the
        // intended rows.
        _tmp = __dateTypeConverter.dateToTimestamp(value.getCreated_at());
        // When the converter yields null, NULL is bound. Such a row fails every date filter in
        // this class, because a comparison with NULL is never true in SQL.
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getAccess_type() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getAccess_type());
        }
        if (value.getCreated_time() == null) {
          stmt.bindNull(12);
        } else {
          // created_time is a separate Long, bound as is without the converter. None of the SQL in
          // this class filters or sorts on it.
          stmt.bindLong(12, value.getCreated_time());
        }
        if (value.getGate_name() == null) {
          stmt.bindNull(13);
        } else {
          // gate_name is stored on the measurement row itself. The reads that also join GATE
          // return a second column with the same name alongside it.
          stmt.bindString(13, value.getGate_name());
        }
        if (value.getStr_id() == null) {
          stmt.bindNull(14);
        } else {
          // str_id is the column getMeasurementByUid matches against.
          stmt.bindString(14, value.getStr_id());
        }
      }
    };
    this.__insertionAdapterOfMeasurement_1 = new EntityInsertionAdapter<Measurement>(__db) {
      @Override
      public String createQuery() {
        // Same column list and placeholder order as the REPLACE adapter. The bind method below
        // must therefore stay index-for-index identical to the first one.
        return "INSERT OR IGNORE INTO `Measurement` (`id`,`terminal_id`,`person_id`,`temperature`,`mask`,`qr`,`face_image`,`pass`,`sync`,`created_at`,`access_type`,`created_time`,`gate_name`,`str_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copy of the first adapter's binding. A change to either bind method has to be made in
      // both, or the two insert paths will write different values for the same entity.
      @Override
      public void bind(SupportSQLiteStatement stmt, Measurement value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTerminal_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTerminal_id());
        }
        if (value.getPerson_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPerson_id());
        }
        if (value.getTemperature() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getTemperature());
        }
        if (value.getMask() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getMask());
        }
        if (value.getQr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQr());
        }
        if (value.getFace_image() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFace_image());
        }
        if (value.getPass() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getPass());
        }
        if (value.getSync() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSync());
        }
        final Long _tmp;
        _tmp = __dateTypeConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getAccess_type() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getAccess_type());
        }
        if (value.getCreated_time() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getCreated_time());
        }
        if (value.getGate_name() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getGate_name());
        }
        if (value.getStr_id() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStr_id());
        }
      }
    };
    this.__preparedStmtOfDeleteMeasurementByDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is a millisecond time. Bound as an integer, ?/1000 divides as integers;
        // ROUND keeps that whole number, and DATE(..., 'unixepoch') cuts it to UTC midnight of its
        // day. strftime('%s', ..., ?) then applies placeholder 2 as a date modifier and returns
        // seconds as text, which *1000 turns into milliseconds. Example: date 90061000 (1 day 1 h
        // 1 min 1 s) and modifier '+1 day' give day start 86400, then 172800, so rows with
        // created_at <= 172800000 are deleted.
        final String _query = "DELETE FROM measurement WHERE created_at <= strftime('%s', DATE(ROUND(? / 1000), 'unixepoch'), ?)*1000";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one measurement in its own transaction and returns the rowid SQLite
   * reports for the written row.
   */
  @Override
  public long insertMeasurement(final Measurement measurement) {
    // Room check that the calling thread is not inside a suspending transaction. Every method in
    // this class makes this check before it touches the database.
    __db.assertNotSuspendingTransaction();
    // The insert runs inside a transaction so it commits as a unit. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the adapter's INSERT statement, binds the entity through bind
      // and executes it. The value it returns is the rowid of the inserted row.
      long _result = __insertionAdapterOfMeasurement.insertAndReturnId(measurement);
      // Must come after the insert and before endTransaction, because marking success is what
      // makes endTransaction commit instead of roll back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both the normal path and the exception path. It commits when the transaction was
      // marked successful and rolls back otherwise; the result captured above is returned only
      // after this step.
      __db.endTransaction();
    }
  }

  /**
   * Same as insertMeasurement, but keeps the existing row on a constraint clash. Android reports
   * -1 as the rowid when no row was added, so a skipped insert returns -1.
   */
  @Override
  public long insertMeasurementIgnore(final Measurement measurement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMeasurement_1.insertAndReturnId(measurement);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes measurements at or before a cutoff built from a millisecond time and a date modifier.
   * The DELETE text in the constructor shows how the two arguments combine.
   */
  @Override
  public void deleteMeasurementByDate(final String condition, final long date) {
    __db.assertNotSuspendingTransaction();
    // Takes the compiled DELETE from the shared holder. The finally block hands it back even when
    // the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMeasurementByDate.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the millisecond time inside ROUND(? / 1000) and placeholder 2 is the
    // strftime modifier, the order in which they appear in the SQL. The Java parameters come in
    // the opposite order, so swapping the indexes would feed the modifier text to the arithmetic.
    _stmt.bindLong(_argIndex, date);
    _argIndex = 2;
    // A null condition is bound as SQL NULL rather than left unbound, so placeholder 2 never keeps
    // a value from an earlier call.
    if (condition == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, condition);
    }
    // Binding happens before the transaction begins. The delete itself executes inside the
    // transaction, so it commits or rolls back as one unit.
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by executeUpdateDelete is discarded, so the method
      // gives the caller no figure for how many rows were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is back in its holder whether the delete
      // committed or threw.
      __preparedStmtOfDeleteMeasurementByDate.release(_stmt);
    }
  }

  /**
   * Lists one created_at value per UTC day that lies at or before the same cutoff
   * deleteMeasurementByDate uses.
   */
  @Override
  public List<MeasurementDate> getDateMeasurementByDate(String condition, long date) {
    // Uses the same cutoff expression as the DELETE, so with equal arguments it covers the same
    // rows. GROUP BY buckets rows by UTC calendar day, since there is no 'localtime' here. The
    // bare created_at column takes its value from one row of each bucket, and SQLite does not
    // specify which. The result is one timestamp per UTC day at or before the cutoff, not
    // necessarily the earliest or latest of that day.
    final String _sql = "SELECT created_at FROM Measurement WHERE created_at <= strftime('%s', DATE(ROUND(? / 1000), 'unixepoch'), ?)*1000 GROUP BY DATE(ROUND(created_at / 1000), 'unixepoch')";
    // Acquires a pooled query with two argument slots, matching the two placeholders. The count
    // passed here must equal the number of ? marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date);
    _argIndex = 2;
    if (condition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, condition);
    }
    // The transaction check comes after binding but before any database access, the same position
    // it has in the other reads.
    __db.assertNotSuspendingTransaction();
    // Runs the query and returns a cursor over the result. Nothing is read until the loop below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolves the column position once, throwing if the result lacks created_at, rather than
      // looking it up on every row.
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      // The cursor's row count sizes the list up front. With no matching rows the list is empty,
      // not null.
      final List<MeasurementDate> _result = new ArrayList<MeasurementDate>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementDate _item;
        final long _tmpCreated_at;
        // Read as a primitive long straight into MeasurementDate, with no NULL test, unlike the
        // boxed reads elsewhere in this class.
        _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item = new MeasurementDate(_tmpCreated_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both steps also run when an
      // exception leaves the try block.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of measurement rows that have an id.
   */
  @Override
  public int getCountMeasurement() {
    // COUNT(id) skips rows whose id is NULL, so it counts rows with an id rather than every row.
    final String _sql = "SELECT COUNT(id) FROM MEASUREMENT";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query without GROUP BY always yields one row, so moveToFirst succeeds here
      // even on an empty table, where COUNT gives 0.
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
   * Counts measurements in a half-open window given in whole seconds.
   */
  @Override
  public int getCountMeasurementDate(int sDate, int eDate) {
    // sDate and eDate are seconds; multiplying them by 1000 in SQL compares them with the
    // millisecond created_at. For sDate 100 and eDate 200, rows with created_at from 100000
    // through 199999 count. A row at exactly 200000 belongs to the next window.
    final String _sql = "SELECT COUNT(id) FROM MEASUREMENT WHERE created_at >= ?*1000 AND created_at < ?*1000";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both bounds are Java ints widened to long. The multiplication happens in SQLite's 64-bit
    // integers, so it does not overflow as int arithmetic in Java would.
    _statement.bindLong(_argIndex, sDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, eDate);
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
   * Loads every measurement, newest id first, with no limit, so the whole table ends up in memory
   * as one list.
   */
  @Override
  public List<Measurement> getMeasurement() {
    // SELECT * returns whatever columns the table has. The lookups below throw if any of the
    // fourteen mapped columns is missing, and they ignore any extra columns.
    final String _sql = "SELECT * FROM MEASUREMENT ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All fourteen column positions are resolved once before the loop and reused for every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      // Capacity comes from getCount, which makes the cursor determine the full result size before
      // the first row is mapped.
      final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Measurement _item;
        final Integer _tmpId;
        // Every boxed field follows this pattern: test isNull first and keep a Java null, because
        // getInt returns a primitive and cannot express a missing value.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          // Temperature comes back as a Double through getDouble, mirroring bindDouble on the way
          // in.
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          // created_at comes out as a Long, or null for a NULL column, and the converter below
          // turns it into a Date.
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        // The converter receives null when the column was NULL. Which Date, if any, it returns in
        // that case is decided inside DateTypeConverter.
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final Long _tmpCreated_time;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreated_time = null;
        } else {
          // created_time is read back as a plain Long, mirroring how it was bound without
          // conversion.
          _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        // Constructor arguments follow Measurement's parameter order, which matches the order of
        // the columns in the INSERT list. Entities read here can therefore be passed straight back
        // to either insert method.
        _item = new Measurement(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpSync,_tmpCreated_at,_tmpAccess_type,_tmpCreated_time,_tmpGate_name,_tmpStr_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the measurement with the given id, or null when none exists.
   */
  @Override
  public Measurement getMeasurementById(int mId) {
    final String _sql = "SELECT * FROM MEASUREMENT WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding.
    _statement.bindLong(_argIndex, mId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final Measurement _result;
      // Only the first row is mapped. With no matching row the method returns null, so callers
      // must test for it.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final Long _tmpCreated_time;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreated_time = null;
        } else {
          _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        _result = new Measurement(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpSync,_tmpCreated_at,_tmpAccess_type,_tmpCreated_time,_tmpGate_name,_tmpStr_id);
      } else {
        // The null result is the only signal that the id was not found; no exception is thrown.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every measurement with the person's name and the gate's name attached, newest id first.
   */
  @Override
  public List<MeasurementFace> getMeasurementFace() {
    // LEFT JOIN keeps measurements whose person_id or terminal_id has no match, leaving name or
    // G.gate_name NULL. A key that matches several PERSON or GATE rows repeats the measurement
    // once per match. M.* already contains a gate_name column, so the result holds two columns
    // with that name.
    final String _sql = "SELECT M.*,P.name,G.gate_name FROM MEASUREMENT M LEFT JOIN PERSON P  ON M.person_id=P.person_id LEFT JOIN  GATE G ON M.terminal_id=G.gate_id ORDER BY M.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      // Looks up "gate_name" in a result that has two such columns. The later lookup uses the same
      // name on the same cursor, so both variables get the same position.
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Same name as the earlier gate_name lookup, so this yields the same index, not a second
      // column.
      final int _cursorIndexOfGateName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final List<MeasurementFace> _result = new ArrayList<MeasurementFace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementFace _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        // The value passed as the terminal name comes from the gate_name column resolved above.
        final String _tmpTerminal_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpTerminal_name = null;
        } else {
          _tmpTerminal_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName1)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName1);
        }
        // MeasurementFace takes the person name fourth, sync last and no created_time. Its order
        // differs from Measurement's, so arguments must be matched by position to its own
        // constructor.
        _item = new MeasurementFace(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpPerson_name,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpAccess_type,_tmpTerminal_name,_tmpStr_id,_tmpSync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one page of up to 20000 measurements in descending id order. Rows inserted between
   * calls get higher ids and land on page 0, pushing older rows down. A later page can then repeat
   * rows already seen at the end of the previous one.
   */
  @Override
  public List<Measurement> getMeasurementPage(int page) {
    // Page n skips n*20000 rows: page 0 gives the newest 20000 ids, and page 2 starts at the
    // 40001st. A negative page makes the OFFSET negative, which SQLite treats as zero.
    final String _sql = "SELECT * FROM MEASUREMENT ORDER BY id DESC LIMIT 20000 OFFSET (?*20000)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The page number is widened to long and multiplied inside SQL.
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Measurement _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final Long _tmpCreated_time;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreated_time = null;
        } else {
          _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        _item = new Measurement(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpSync,_tmpCreated_at,_tmpAccess_type,_tmpCreated_time,_tmpGate_name,_tmpStr_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Combines the half-open second window with 20000-row paging in descending id order.
   */
  @Override
  public List<Measurement> getMeasurementDatePage(int sDate, int eDate, int page) {
    // Three placeholders are bound in the order they appear: start seconds, end seconds, page.
    // Example: sDate 0, eDate 86400 and page 1 return the 20001st to 40000th newest ids among rows
    // whose created_at lies in [0, 86400000).
    final String _sql = "SELECT * FROM MEASUREMENT WHERE created_at >= ?*1000 AND created_at < ?*1000 ORDER BY id DESC LIMIT 20000 OFFSET (?*20000)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, eDate);
    _argIndex = 3;
    // The page number is the third placeholder because OFFSET comes last in the SQL text.
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Measurement _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final Long _tmpCreated_time;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreated_time = null;
        } else {
          _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        _item = new Measurement(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpSync,_tmpCreated_at,_tmpAccess_type,_tmpCreated_time,_tmpGate_name,_tmpStr_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Joined rows inside a window given in seconds, ordered by created_at rather than by id.
   */
  @Override
  public List<MeasurementFace> getMeasurementFaceDate(int sDate, int eDate) {
    // Ordering by created_at descending puts a row with a later created_at but a smaller id first,
    // unlike the id-ordered lists. There is no LIMIT, so the whole window is loaded.
    final String _sql = "SELECT M.*,P.name,G.gate_name FROM MEASUREMENT M LEFT JOIN PERSON P ON M.person_id=P.person_id LEFT JOIN  GATE G ON M.terminal_id=G.gate_id WHERE M.created_at >= ?*1000 AND M.created_at < ?*1000 ORDER BY M.created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, eDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Same name as the earlier gate_name lookup, so it resolves to the same position.
      final int _cursorIndexOfGateName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final List<MeasurementFace> _result = new ArrayList<MeasurementFace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementFace _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpTerminal_name = null;
        } else {
          _tmpTerminal_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName1)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName1);
        }
        _item = new MeasurementFace(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpPerson_name,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpAccess_type,_tmpTerminal_name,_tmpStr_id,_tmpSync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Up to ten measurements at or above a temperature threshold, taken from the highest ids.
   */
  @Override
  public List<Measurement> getMeasurementHigh(double temperature) {
    // >= includes a reading equal to the threshold: with 37.5, a reading of 37.5 is listed here
    // but not by getMeasurementFaceHigh, which uses >. Rows with NULL temperature never pass.
    final String _sql = "SELECT * FROM MEASUREMENT WHERE temperature >= ? ORDER BY id DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The threshold is bound as a double, so a value such as 37.5 is compared without rounding to
    // an integer.
    _statement.bindDouble(_argIndex, temperature);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Measurement _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final Long _tmpCreated_time;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreated_time = null;
        } else {
          _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        _item = new Measurement(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpSync,_tmpCreated_at,_tmpAccess_type,_tmpCreated_time,_tmpGate_name,_tmpStr_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Readings at or above a threshold taken on the same local calendar day as a given instant. It
   * returns at most 2000 rows, newest id first.
   */
  @Override
  public List<Measurement> getMeasurementHighToday(double temperature, long date) {
    // The left side formats each row's created_at/1000 as a local calendar day. The right side
    // turns the argument's milliseconds into whole seconds and takes its local day, so a row
    // matches when both fall on the same local day. With a UTC+9 zone, a row at 54000000 ms is
    // local midnight of the day after epoch day 0. It therefore matches a date argument of
    // 86400000 but not one of 0.
    final String _sql = "SELECT * FROM MEASUREMENT WHERE strftime('%Y-%m-%d', datetime(created_at/1000, 'unixepoch', 'localtime')) = DATE(ROUND(? / 1000), 'unixepoch', 'localtime')  AND temperature >= ? ORDER BY id DESC LIMIT 2000";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 is the date and placeholder 2 the temperature, the order they take in the SQL
    // text. The Java parameters come in the opposite order.
    _statement.bindLong(_argIndex, date);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, temperature);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Measurement _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final Long _tmpCreated_time;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreated_time = null;
        } else {
          _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        _item = new Measurement(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpSync,_tmpCreated_at,_tmpAccess_type,_tmpCreated_time,_tmpGate_name,_tmpStr_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The ten measurements with the latest created_at, joined with person and gate names.
   */
  @Override
  public List<MeasurementFace> getMeasurementFaceInfo() {
    // LIMIT 10 applies after sorting, so these are the ten largest created_at values. Rows with a
    // NULL created_at sort last in descending order and appear only when fewer than ten other rows
    // exist.
    final String _sql = "SELECT M.*,P.name,G.gate_name FROM MEASUREMENT M LEFT JOIN PERSON P ON M.person_id=P.person_id LEFT JOIN  GATE G ON M.terminal_id=G.gate_id ORDER BY M.created_at DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfGateName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final List<MeasurementFace> _result = new ArrayList<MeasurementFace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementFace _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpTerminal_name = null;
        } else {
          _tmpTerminal_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName1)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName1);
        }
        _item = new MeasurementFace(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpPerson_name,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpAccess_type,_tmpTerminal_name,_tmpStr_id,_tmpSync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as getMeasurementFaceInfo, but without the GATE join.
   */
  @Override
  public List<MeasurementFace> getMeasurementFaceInfo1() {
    // With no GATE join the result has a single gate_name column, the measurement's own, so the
    // terminal name below comes from M.gate_name.
    final String _sql = "SELECT M.*,P.name FROM MEASUREMENT M LEFT JOIN PERSON P ON M.person_id=P.person_id ORDER BY M.created_at DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      // Only one gate_name lookup is needed here, because the result has only one column of that
      // name.
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<MeasurementFace> _result = new ArrayList<MeasurementFace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementFace _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpTerminal_name = null;
        } else {
          _tmpTerminal_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        _item = new MeasurementFace(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpPerson_name,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpAccess_type,_tmpTerminal_name,_tmpStr_id,_tmpSync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Joined counterpart of getMeasurementPage, 20000 rows per page by descending id.
   */
  @Override
  public List<MeasurementFace> getMeasurementFacePage(int page) {
    // Page 1 skips the newest 20000 joined rows. A measurement repeated by a multi-match join
    // takes extra slots, so a page can hold fewer than 20000 distinct measurements.
    final String _sql = "SELECT M.*,P.name,G.gate_name FROM MEASUREMENT M LEFT JOIN PERSON P  ON M.person_id=P.person_id LEFT JOIN  GATE G ON M.terminal_id=G.gate_id ORDER BY M.id DESC LIMIT 20000 OFFSET (?*20000)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfGateName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final List<MeasurementFace> _result = new ArrayList<MeasurementFace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementFace _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpTerminal_name = null;
        } else {
          _tmpTerminal_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName1)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName1);
        }
        _item = new MeasurementFace(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpPerson_name,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpAccess_type,_tmpTerminal_name,_tmpStr_id,_tmpSync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Joined rows inside a second window, in pages of 2000 by descending created_at.
   */
  @Override
  public List<MeasurementFace> getMeasurementFaceDatePage(int sDate, int eDate, int page) {
    // Page size here is 2000, a tenth of the id-ordered pages: page 3 starts at the 6001st row.
    // Rows with equal created_at have no fixed order among themselves, so such ties may fall on
    // either side of a page boundary from one call to the next.
    final String _sql = "SELECT M.*,P.name,G.gate_name FROM MEASUREMENT M LEFT JOIN PERSON P ON M.person_id=P.person_id LEFT JOIN  GATE G ON M.terminal_id=G.gate_id WHERE M.created_at >= ?*1000 AND M.created_at < ?*1000 ORDER BY M.created_at DESC LIMIT 2000 OFFSET (?*2000)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, eDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfGateName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final List<MeasurementFace> _result = new ArrayList<MeasurementFace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementFace _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpTerminal_name = null;
        } else {
          _tmpTerminal_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName1)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName1);
        }
        _item = new MeasurementFace(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpPerson_name,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpAccess_type,_tmpTerminal_name,_tmpStr_id,_tmpSync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as getMeasurementFaceDatePage, but without the GATE join.
   */
  @Override
  public List<MeasurementFace> getMeasurementFaceDatePage1(int sDate, int eDate, int page) {
    // Without GATE, the terminal name mapped below comes from the measurement's own gate_name
    // column; window and paging work as in the joined version.
    final String _sql = "SELECT M.*,P.name FROM MEASUREMENT M LEFT JOIN PERSON P ON M.person_id=P.person_id WHERE M.created_at >= ?*1000 AND M.created_at < ?*1000 ORDER BY M.created_at DESC LIMIT 2000 OFFSET (?*2000)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, eDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<MeasurementFace> _result = new ArrayList<MeasurementFace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementFace _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpTerminal_name = null;
        } else {
          _tmpTerminal_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        _item = new MeasurementFace(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpPerson_name,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpAccess_type,_tmpTerminal_name,_tmpStr_id,_tmpSync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Joined rows strictly above a threshold on the local day of an instant, at most 2000, newest
   * created_at first.
   */
  @Override
  public List<MeasurementFace> getMeasurementFaceHighToday(double temperature, long date) {
    // Uses a strict >: with threshold 37.5, a reading of exactly 37.5 is left out here, although
    // getMeasurementHighToday, which uses >=, includes it. The date placeholder comes first and
    // the temperature second, and the binding below follows that order.
    final String _sql = "SELECT M.*,P.name,G.gate_name  FROM MEASUREMENT M LEFT JOIN PERSON P ON M.person_id=P.person_id LEFT JOIN  GATE G ON M.terminal_id=G.gate_id WHERE strftime('%Y-%m-%d', datetime(M.created_at/1000, 'unixepoch', 'localtime')) = DATE(ROUND(? / 1000), 'unixepoch', 'localtime') AND temperature > ? ORDER BY M.created_at DESC LIMIT 2000";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, temperature);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfGateName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final List<MeasurementFace> _result = new ArrayList<MeasurementFace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementFace _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpTerminal_name = null;
        } else {
          _tmpTerminal_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName1)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName1);
        }
        _item = new MeasurementFace(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpPerson_name,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpAccess_type,_tmpTerminal_name,_tmpStr_id,_tmpSync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The ten joined rows with the latest created_at whose temperature is strictly above the
   * threshold.
   */
  @Override
  public List<MeasurementFace> getMeasurementFaceHigh(double temperature) {
    // A row with NULL temperature is never listed. A row with NULL created_at sorts last and
    // appears only if fewer than ten others qualify.
    final String _sql = "SELECT M.*,P.name,G.gate_name  FROM MEASUREMENT M LEFT JOIN PERSON P ON M.person_id=P.person_id LEFT JOIN  GATE G ON M.terminal_id=G.gate_id WHERE temperature > ? ORDER BY M.created_at DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, temperature);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfGateName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final List<MeasurementFace> _result = new ArrayList<MeasurementFace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementFace _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpTerminal_name = null;
        } else {
          _tmpTerminal_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName1)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName1);
        }
        _item = new MeasurementFace(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpPerson_name,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpAccess_type,_tmpTerminal_name,_tmpStr_id,_tmpSync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Splits all measurements into two counts: at or above the threshold, and the rest.
   */
  @Override
  public List<MeasurementTemperatureInfo> getMeasurementTemperatureInfo(double temperature) {
    // The CTE labels each row temp_high or temp_normal and counts per label; the outer MIN(CASE
    // ...) pair folds those up-to-two rows into one row with two columns. With threshold 37.5 and
    // readings 36.5, 37.5, 38.0 and NULL, tbl holds (temp_high, 2) and (temp_normal, 2), since
    // NULL >= 37.5 is not true and falls to ELSE. The result is temperature_high 2 and
    // temperature_normal 2.
    final String _sql = "with tbl as (SELECT\n" + 
        "            CASE \n" + 
        "            WHEN temperature >= ? then 'temp_high'\n" + 
        "            ELSE 'temp_normal'\n" + 
        "            END AS temp_status,\n" + 
        "        count(*) AS cnt\n" + 
        "                FROM Measurement group by temp_status\n" + 
        "        )\n" + 
        "        select MIN( CASE a.temp_status WHEN 'temp_high' then a.cnt else NULL END ) as 'temperature_high',\n" + 
        "        MIN( CASE a.temp_status WHEN 'temp_normal' then a.cnt else NULL END ) as 'temperature_normal'\n" + 
        "        from tbl a";
    // One argument slot, for the threshold inside the CASE.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, temperature);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemperatureHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature_high");
      final int _cursorIndexOfTemperatureNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature_normal");
      // An aggregate without GROUP BY returns exactly one row even when the table is empty, so the
      // list holds a single entry. A bucket with no rows makes its column NULL, since MIN over
      // only NULLs is NULL.
      final List<MeasurementTemperatureInfo> _result = new ArrayList<MeasurementTemperatureInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementTemperatureInfo _item;
        final int _tmpTemperature_high;
        // Both counts are read as primitive ints with no NULL test, unlike the boxed fields
        // elsewhere.
        _tmpTemperature_high = _cursor.getInt(_cursorIndexOfTemperatureHigh);
        final int _tmpTemperature_normal;
        _tmpTemperature_normal = _cursor.getInt(_cursorIndexOfTemperatureNormal);
        _item = new MeasurementTemperatureInfo(_tmpTemperature_high,_tmpTemperature_normal);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same two-bucket count, restricted to the local calendar day of an instant.
   */
  @Override
  public List<MeasurementTemperatureInfo> getMeasurementTemperatureTodayInfo(
      double temperature, long date) {
    // Placeholder 1 sits in the CASE as the threshold and placeholder 2 in the WHERE as the date.
    // The day filter runs before grouping, so a reading from another local day falls in neither
    // bucket. With readings of 38.0 today and 39.0 yesterday against 37.5, temperature_high is 1
    // and temperature_normal is NULL.
    final String _sql = "with tbl as (SELECT\n" + 
        "            CASE\n" + 
        "            WHEN temperature >= ? then 'temp_high'\n" + 
        "            ELSE 'temp_normal'\n" + 
        "            END AS temp_status,\n" + 
        "        count(*) AS cnt\n" + 
        "                FROM Measurement WHERE strftime('%Y-%m-%d', datetime(created_at/1000, 'unixepoch', 'localtime')) = DATE(ROUND(? / 1000), 'unixepoch', 'localtime') GROUP BY temp_status\n" + 
        "        )\n" + 
        "        select MIN( CASE a.temp_status WHEN 'temp_high' then a.cnt else NULL END ) as 'temperature_high',\n" + 
        "        MIN( CASE a.temp_status WHEN 'temp_normal' then a.cnt else NULL END ) as 'temperature_normal'\n" + 
        "        from tbl a";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding order here matches the Java parameter order, unlike the HighToday list queries,
    // because the threshold comes first in this SQL text.
    _statement.bindDouble(_argIndex, temperature);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemperatureHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature_high");
      final int _cursorIndexOfTemperatureNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature_normal");
      final List<MeasurementTemperatureInfo> _result = new ArrayList<MeasurementTemperatureInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementTemperatureInfo _item;
        final int _tmpTemperature_high;
        _tmpTemperature_high = _cursor.getInt(_cursorIndexOfTemperatureHigh);
        final int _tmpTemperature_normal;
        _tmpTemperature_normal = _cursor.getInt(_cursorIndexOfTemperatureNormal);
        _item = new MeasurementTemperatureInfo(_tmpTemperature_high,_tmpTemperature_normal);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every measurement as an access-log entry with the person's name, newest id first. It
   * leaves out face_image and the GATE join.
   */
  @Override
  public List<MeasurementAccesslog> getMeasurementAccesslog() {
    // terminal_id is selected twice, the second time under the alias terminal_sn, so the two
    // fields of each entry hold the same text.
    final String _sql = "SELECT M.created_at, M.id, M.person_id, M.mask, M.qr, M.temperature, M.terminal_id, M.pass, M.access_type ,P.name, M.terminal_id as terminal_sn FROM MEASUREMENT M LEFT JOIN PERSON P  ON M.person_id=P.person_id ORDER BY M.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Resolved by the alias terminal_sn, so it does not collide with the plain terminal_id
      // column.
      final int _cursorIndexOfTerminalId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_sn");
      final List<MeasurementAccesslog> _result = new ArrayList<MeasurementAccesslog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementAccesslog _item;
        final Date _tmpCreated_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        // created_at is read first because it is the first selected column here; the same
        // converter produces the Date.
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTerminal_sn;
        if (_cursor.isNull(_cursorIndexOfTerminalId1)) {
          _tmpTerminal_sn = null;
        } else {
          _tmpTerminal_sn = _cursor.getString(_cursorIndexOfTerminalId1);
        }
        // MeasurementAccesslog takes 11 arguments in its own order, with created_at first and the
        // person name fourth.
        _item = new MeasurementAccesslog(_tmpCreated_at,_tmpId,_tmpPerson_id,_tmpPerson_name,_tmpMask,_tmpQr,_tmpTemperature,_tmpTerminal_id,_tmpTerminal_sn,_tmpPass,_tmpAccess_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Row count for the access-log list. It uses the same join, so it equals that list's size for
   * the same table contents.
   */
  @Override
  public int getCountMeasurementAccesslog() {
    // ORDER BY applies to the single aggregate row and does not change the number. Because of the
    // LEFT JOIN, the count equals the measurement count unless some person_id matches several
    // PERSON rows.
    final String _sql = "SELECT COUNT(M.id) FROM MEASUREMENT M LEFT JOIN PERSON P ON M.person_id=P.person_id ORDER BY M.id DESC";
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
   * Returns the highest id in the table. getMeasurementAccesslogFromId filters on the same column.
   */
  @Override
  public int getLatestIdMeasurementAccesslog() {
    // On an empty table, MAX yields one row holding NULL rather than zero rows. The moveToFirst
    // branch is therefore taken, and the result is what getInt returns for a NULL column; the else
    // branch runs only if the cursor has no row.
    final String _sql = "SELECT MAX(M.id) FROM MEASUREMENT M";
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
   * The single newest access-log entry by id, wrapped in a list that is empty when the table is.
   */
  @Override
  public List<MeasurementAccesslog> getMeasurementAccesslogLatest() {
    // limit 1 keeps at most one row, so the list size is 0 or 1.
    final String _sql = "SELECT M.created_at, M.id, M.person_id, M.mask, M.qr, M.temperature, M.terminal_id, M.pass, M.access_type, P.name, M.terminal_id as terminal_sn FROM MEASUREMENT M LEFT JOIN PERSON P  ON M.person_id=P.person_id ORDER BY M.id DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTerminalId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_sn");
      // Capacity is at most 1 because of the limit.
      final List<MeasurementAccesslog> _result = new ArrayList<MeasurementAccesslog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementAccesslog _item;
        final Date _tmpCreated_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTerminal_sn;
        if (_cursor.isNull(_cursorIndexOfTerminalId1)) {
          _tmpTerminal_sn = null;
        } else {
          _tmpTerminal_sn = _cursor.getString(_cursorIndexOfTerminalId1);
        }
        _item = new MeasurementAccesslog(_tmpCreated_at,_tmpId,_tmpPerson_id,_tmpPerson_name,_tmpMask,_tmpQr,_tmpTemperature,_tmpTerminal_id,_tmpTerminal_sn,_tmpPass,_tmpAccess_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Access-log entries from a moment given as a time string onward, newest id first.
   */
  @Override
  public List<MeasurementAccesslog> getMeasurementAccesslogFromDate(String date) {
    // strftime('%s', ?) parses the string as UTC and returns seconds, which are multiplied by 1000
    // to compare with created_at. A string naming midnight of the second day after the epoch gives
    // 86400, so rows with created_at >= 86400000 are included.
    final String _sql = "SELECT M.created_at, M.id, M.person_id, M.mask, M.qr, M.temperature, M.terminal_id, M.pass, M.access_type, P.name, M.terminal_id as terminal_sn FROM MEASUREMENT M LEFT JOIN PERSON P  ON M.person_id=P.person_id WHERE M.created_at >= strftime('%s', ?)*1000 ORDER BY M.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL. strftime of NULL is NULL, the comparison is never true, and the list
    // comes back empty; a string SQLite cannot parse also ends as NULL.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTerminalId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_sn");
      final List<MeasurementAccesslog> _result = new ArrayList<MeasurementAccesslog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementAccesslog _item;
        final Date _tmpCreated_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTerminal_sn;
        if (_cursor.isNull(_cursorIndexOfTerminalId1)) {
          _tmpTerminal_sn = null;
        } else {
          _tmpTerminal_sn = _cursor.getString(_cursorIndexOfTerminalId1);
        }
        _item = new MeasurementAccesslog(_tmpCreated_at,_tmpId,_tmpPerson_id,_tmpPerson_name,_tmpMask,_tmpQr,_tmpTemperature,_tmpTerminal_id,_tmpTerminal_sn,_tmpPass,_tmpAccess_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows getMeasurementAccesslogFromDate returns for the same string, using the same
   * join and WHERE clause.
   */
  @Override
  public int getCountMeasurementAccesslogFromDate(String date) {
    // SQL keywords are case-insensitive, so LEFt JOIN is the same join as in the list query.
    final String _sql = "SELECT COUNT(M.id) FROM MEASUREMENT M LEFt JOIN PERSON P  ON M.person_id=P.person_id WHERE M.created_at >= strftime('%s', ?)*1000 ORDER BY M.id DESC";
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
   * Like the from-date query, but compares each row's local wall-clock time against the string.
   */
  @Override
  public List<MeasurementAccesslog> getMeasurementAccesslogFromLocalDate(String date) {
    // Both sides are strftime('%s') results. On the left, created_at/1000 is shifted by
    // 'localtime' to wall-clock time and then read back as if it were UTC. With a UTC+9 zone, a
    // row at created_at 0 becomes 32400. The right side parses the string with no zone shift, so a
    // string naming 08:00 of epoch day 0 gives 28800, and the row is included.
    final String _sql = "SELECT M.created_at, M.id, M.person_id, M.mask, M.qr, M.temperature, M.terminal_id, M.pass, M.access_type, P.name, M.terminal_id as terminal_sn FROM MEASUREMENT M LEFT JOIN PERSON P  ON M.person_id=P.person_id WHERE strftime('%s', M.created_at / 1000, 'unixepoch', 'localtime') >= strftime('%s', ?) ORDER BY M.id DESC";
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
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTerminalId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_sn");
      final List<MeasurementAccesslog> _result = new ArrayList<MeasurementAccesslog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementAccesslog _item;
        final Date _tmpCreated_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTerminal_sn;
        if (_cursor.isNull(_cursorIndexOfTerminalId1)) {
          _tmpTerminal_sn = null;
        } else {
          _tmpTerminal_sn = _cursor.getString(_cursorIndexOfTerminalId1);
        }
        _item = new MeasurementAccesslog(_tmpCreated_at,_tmpId,_tmpPerson_id,_tmpPerson_name,_tmpMask,_tmpQr,_tmpTemperature,_tmpTerminal_id,_tmpTerminal_sn,_tmpPass,_tmpAccess_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Count matching getMeasurementAccesslogFromLocalDate for the same string, using an identical
   * WHERE clause.
   */
  @Override
  public int getCountMeasurementAccesslogFromLocalDate(String date) {
    // Integer division in created_at / 1000 drops the milliseconds, so two rows in the same second
    // compare equal against the bound.
    final String _sql = "SELECT COUNT(M.id) FROM MEASUREMENT M LEFt JOIN PERSON P  ON M.person_id=P.person_id WHERE strftime('%s', M.created_at / 1000, 'unixepoch', 'localtime') >= strftime('%s', ?) ORDER BY M.id DESC";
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
   * Access-log entries whose id is at or above a given id, newest first.
   */
  @Override
  public List<MeasurementAccesslog> getMeasurementAccesslogFromId(int id) {
    // >= includes the given id itself: passing 40 returns id 40 and every higher id.
    final String _sql = "SELECT M.created_at, M.id, M.person_id, M.mask, M.qr, M.temperature, M.terminal_id, M.pass, M.access_type, P.name, M.terminal_id as terminal_sn FROM MEASUREMENT M LEFT JOIN PERSON P  ON M.person_id=P.person_id WHERE M.id >= ? ORDER BY M.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTerminalId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_sn");
      final List<MeasurementAccesslog> _result = new ArrayList<MeasurementAccesslog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementAccesslog _item;
        final Date _tmpCreated_at;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTerminal_sn;
        if (_cursor.isNull(_cursorIndexOfTerminalId1)) {
          _tmpTerminal_sn = null;
        } else {
          _tmpTerminal_sn = _cursor.getString(_cursorIndexOfTerminalId1);
        }
        _item = new MeasurementAccesslog(_tmpCreated_at,_tmpId,_tmpPerson_id,_tmpPerson_name,_tmpMask,_tmpQr,_tmpTemperature,_tmpTerminal_id,_tmpTerminal_sn,_tmpPass,_tmpAccess_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Count for the same id filter as getMeasurementAccesslogFromId.
   */
  @Override
  public int getCountMeasurementAccesslogFromId(int id) {
    // COUNT(M.id) over the joined rows, so a person_id matching several PERSON rows counts that
    // measurement more than once, just as the list repeats it.
    final String _sql = "SELECT COUNT(M.id) FROM MEASUREMENT M LEFT JOIN PERSON P  ON M.person_id=P.person_id WHERE M.id >= ? ORDER BY M.id DESC";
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
   * All measurements whose sync column equals the given value.
   */
  @Override
  public List<Measurement> getMeasurementsBySynced(int sync) {
    // Without ORDER BY, the row order is whatever SQLite produces and should not be relied on. A
    // NULL sync never equals the bound value, so such rows are never returned.
    final String _sql = "SELECT * FROM MEASUREMENT WHERE sync = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sync);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Measurement _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final Long _tmpCreated_time;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreated_time = null;
        } else {
          _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        _item = new Measurement(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpSync,_tmpCreated_at,_tmpAccess_type,_tmpCreated_time,_tmpGate_name,_tmpStr_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The lowest-id measurement with the given sync value, or null.
   */
  @Override
  public Measurement getMeasurementBySynced(int sync) {
    // ORDER BY id LIMIT 1 picks the smallest matching id. Repeated calls return the same row until
    // its sync value changes or it is deleted.
    final String _sql = "SELECT * FROM MEASUREMENT WHERE sync = ? ORDER BY id LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sync);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final Measurement _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final Long _tmpCreated_time;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreated_time = null;
        } else {
          _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        _result = new Measurement(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpSync,_tmpCreated_at,_tmpAccess_type,_tmpCreated_time,_tmpGate_name,_tmpStr_id);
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
   * Counts rows with the given sync value.
   */
  @Override
  public int getCountMeasurementSynced(int sync) {
    // COUNT(id) counts only matching rows whose id is not NULL.
    final String _sql = "SELECT COUNT(id) FROM MEASUREMENT WHERE sync = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sync);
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
   * Looks up a measurement by its str_id text, returning null when none matches.
   */
  @Override
  public Measurement getMeasurementByUid(String uid) {
    final String _sql = "SELECT * FROM MEASUREMENT WHERE str_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds NULL, and str_id = NULL is never true, so the method returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final Measurement _result;
      // There is no ORDER BY, so if several rows share the str_id, which one comes first is not
      // defined.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final Long _tmpCreated_time;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreated_time = null;
        } else {
          _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        _result = new Measurement(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpSync,_tmpCreated_at,_tmpAccess_type,_tmpCreated_time,_tmpGate_name,_tmpStr_id);
      } else {
        // As with the id lookup, null is the not-found result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The ten joined rows with the latest created_at at or above the threshold, with the person
   * name.
   */
  @Override
  public List<MeasurementFace> getMeasurementFaceHigh1(double temperature) {
    // Joins GATE but selects no GATE column, so the result has only M.gate_name; the join can
    // still repeat a measurement if several GATE rows share its terminal_id. Uses >=, unlike
    // getMeasurementFaceHigh's strict >.
    final String _sql = "SELECT M.*,P.name FROM MEASUREMENT M LEFT JOIN PERSON P ON M.person_id=P.person_id LEFT JOIN  GATE G ON M.terminal_id=G.gate_id WHERE temperature >= ? ORDER BY M.created_at DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, temperature);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      // Only the measurement's own gate_name is present, so it alone feeds the terminal name.
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndexOrThrow(_cursor, "str_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<MeasurementFace> _result = new ArrayList<MeasurementFace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementFace _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Integer _tmpSync;
        if (_cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpTerminal_name = null;
        } else {
          _tmpTerminal_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpStr_id;
        if (_cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        final String _tmpPerson_name;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfName);
        }
        _item = new MeasurementFace(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpPerson_name,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpAccess_type,_tmpTerminal_name,_tmpStr_id,_tmpSync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same SQL and the same result as getLatestIdMeasurementAccesslog.
   */
  @Override
  public int getLatestIdMeasurementAccesslog4disclosureAPI() {
    // The NULL-on-empty behaviour of MAX applies here exactly as in the other latest-id query.
    final String _sql = "SELECT MAX(M.id) FROM MEASUREMENT M";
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
   * Returns one local-calendar-day string for each distinct day that has measurements.
   */
  @Override
  public List<MeasurementAllDate> getAllDateMeasurement() {
    // created_at/1000 is integer division, dropping milliseconds, and 'localtime' shifts the time
    // into the device zone before formatting. With a UTC+9 zone, a row at 54000000 ms is grouped
    // under the day after epoch day 0. Rows with a NULL created_at form one group whose mDate is
    // NULL.
    final String _sql = "SELECT strftime('%Y-%m-%d', created_at/1000, 'unixepoch', 'localtime') AS mDate FROM Measurement GROUP BY mDate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "mDate");
      final List<MeasurementAllDate> _result = new ArrayList<MeasurementAllDate>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementAllDate _item;
        final String _tmpMDate;
        // That NULL group is mapped to a MeasurementAllDate holding null.
        if (_cursor.isNull(_cursorIndexOfMDate)) {
          _tmpMDate = null;
        } else {
          _tmpMDate = _cursor.getString(_cursorIndexOfMDate);
        }
        _item = new MeasurementAllDate(_tmpMDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a caller-built query and returns the int in the first column of its first row, or 0 when
   * the query yields no rows.
   */
  @Override
  public int getMeasurementRawQuery(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The query object belongs to the caller: unlike the fixed-SQL methods, nothing here acquires
    // or releases a pooled query, and only the cursor is closed.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      // Only column 0 is read, so the caller's SELECT must put the number first. All other columns
      // and rows are ignored.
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
   * Maps a caller-built query to MeasurementFace objects and accepts any subset of the expected
   * columns.
   */
  @Override
  public List<MeasurementFace> getMeasurementListRawQuery(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // getColumnIndex returns -1 for an absent column instead of throwing. A caller's SELECT may
      // therefore omit any of these fields, and they come back null.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndex(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndex(_cursor, "person_id");
      // The person name is looked up as "name" and the terminal name as "gate_name".
      final int _cursorIndexOfPersonName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndex(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndex(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndex(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndex(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndex(_cursor, "pass");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndex(_cursor, "access_type");
      // If the caller's result has two gate_name columns, as a join of M.* with GATE does, this
      // single lookup settles on one of them.
      final int _cursorIndexOfTerminalName = CursorUtil.getColumnIndex(_cursor, "gate_name");
      final int _cursorIndexOfStrId = CursorUtil.getColumnIndex(_cursor, "str_id");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndex(_cursor, "sync");
      final List<MeasurementFace> _result = new ArrayList<MeasurementFace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementFace _item;
        final Integer _tmpId;
        // The -1 test comes first, so isNull is never called with a missing column's position.
        if (_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTerminal_id;
        if (_cursorIndexOfTerminalId == -1 || _cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id;
        if (_cursorIndexOfPersonId == -1 || _cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPerson_id = null;
        } else {
          _tmpPerson_id = _cursor.getString(_cursorIndexOfPersonId);
        }
        final String _tmpPerson_name;
        if (_cursorIndexOfPersonName == -1 || _cursor.isNull(_cursorIndexOfPersonName)) {
          _tmpPerson_name = null;
        } else {
          _tmpPerson_name = _cursor.getString(_cursorIndexOfPersonName);
        }
        final Double _tmpTemperature;
        if (_cursorIndexOfTemperature == -1 || _cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        final Integer _tmpMask;
        if (_cursorIndexOfMask == -1 || _cursor.isNull(_cursorIndexOfMask)) {
          _tmpMask = null;
        } else {
          _tmpMask = _cursor.getInt(_cursorIndexOfMask);
        }
        final String _tmpQr;
        if (_cursorIndexOfQr == -1 || _cursor.isNull(_cursorIndexOfQr)) {
          _tmpQr = null;
        } else {
          _tmpQr = _cursor.getString(_cursorIndexOfQr);
        }
        final String _tmpFace_image;
        if (_cursorIndexOfFaceImage == -1 || _cursor.isNull(_cursorIndexOfFaceImage)) {
          _tmpFace_image = null;
        } else {
          _tmpFace_image = _cursor.getString(_cursorIndexOfFaceImage);
        }
        final Integer _tmpPass;
        if (_cursorIndexOfPass == -1 || _cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final Date _tmpCreated_at;
        // For created_at, a missing column gives null directly, while a present NULL value still
        // goes through the converter.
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
        final Integer _tmpAccess_type;
        if (_cursorIndexOfAccessType == -1 || _cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_name;
        if (_cursorIndexOfTerminalName == -1 || _cursor.isNull(_cursorIndexOfTerminalName)) {
          _tmpTerminal_name = null;
        } else {
          _tmpTerminal_name = _cursor.getString(_cursorIndexOfTerminalName);
        }
        final String _tmpStr_id;
        if (_cursorIndexOfStrId == -1 || _cursor.isNull(_cursorIndexOfStrId)) {
          _tmpStr_id = null;
        } else {
          _tmpStr_id = _cursor.getString(_cursorIndexOfStrId);
        }
        final Integer _tmpSync;
        if (_cursorIndexOfSync == -1 || _cursor.isNull(_cursorIndexOfSync)) {
          _tmpSync = null;
        } else {
          _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        }
        // Uses the same argument order as the fixed joined queries, so objects built here match
        // theirs field for field.
        _item = new MeasurementFace(_tmpId,_tmpTerminal_id,_tmpPerson_id,_tmpPerson_name,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpAccess_type,_tmpTerminal_name,_tmpStr_id,_tmpSync);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Works like getMeasurementRawQuery: the first column of the first row as an int, 0 for no rows,
   * and the caller keeps ownership of the query.
   */
  @Override
  public int getMeasurementAccessManagementRawQuery(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Only the cursor is opened and closed here; binding and releasing the query are left to
    // whoever built it.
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
   * Maps a caller-built query to MeasurementAccessManagement objects, using whichever of its 21
   * column names the result contains.
   */
  @Override
  public List<MeasurementAccessManagement> getMeasurementAccessManagementListRawQuery(
      SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // As in the other raw mapping, absent columns give -1 and become null fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndex(_cursor, "person_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndex(_cursor, "password");
      final int _cursorIndexOfDivision1 = CursorUtil.getColumnIndex(_cursor, "division1");
      final int _cursorIndexOfDivision2 = CursorUtil.getColumnIndex(_cursor, "division2");
      final int _cursorIndexOfDivision3 = CursorUtil.getColumnIndex(_cursor, "division3");
      final int _cursorIndexOfDivision4 = CursorUtil.getColumnIndex(_cursor, "division4");
      final int _cursorIndexOfFacePicture = CursorUtil.getColumnIndex(_cursor, "face_picture");
      final int _cursorIndexOfFaceMaskPicture = CursorUtil.getColumnIndex(_cursor, "face_mask_picture");
      final int _cursorIndexOfFace = CursorUtil.getColumnIndex(_cursor, "face");
      final int _cursorIndexOfFaceMask = CursorUtil.getColumnIndex(_cursor, "face_mask");
      // Four columns here, created_at, updated_at, mindate and maxdate, are turned into Dates
      // through the shared converter. The caller's query must deliver each of them in the same
      // Long form that created_at uses.
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndex(_cursor, "updated_at");
      final int _cursorIndexOfGateAllowed = CursorUtil.getColumnIndex(_cursor, "gate_allowed");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndex(_cursor, "synced");
      final int _cursorIndexOfMCount = CursorUtil.getColumnIndex(_cursor, "mcount");
      final int _cursorIndexOfCnt = CursorUtil.getColumnIndex(_cursor, "cnt");
      // mindate and maxdate are read only by this method. The caller's SELECT must use exactly
      // these names, or the fields stay null.
      final int _cursorIndexOfMindate = CursorUtil.getColumnIndex(_cursor, "mindate");
      final int _cursorIndexOfMaxdate = CursorUtil.getColumnIndex(_cursor, "maxdate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
      final List<MeasurementAccessManagement> _result = new ArrayList<MeasurementAccessManagement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MeasurementAccessManagement _item;
        final Integer _tmpId;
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
        final String _tmpName;
        if (_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpPassword;
        if (_cursorIndexOfPassword == -1 || _cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpDivision1;
        if (_cursorIndexOfDivision1 == -1 || _cursor.isNull(_cursorIndexOfDivision1)) {
          _tmpDivision1 = null;
        } else {
          _tmpDivision1 = _cursor.getString(_cursorIndexOfDivision1);
        }
        final String _tmpDivision2;
        if (_cursorIndexOfDivision2 == -1 || _cursor.isNull(_cursorIndexOfDivision2)) {
          _tmpDivision2 = null;
        } else {
          _tmpDivision2 = _cursor.getString(_cursorIndexOfDivision2);
        }
        final String _tmpDivision3;
        if (_cursorIndexOfDivision3 == -1 || _cursor.isNull(_cursorIndexOfDivision3)) {
          _tmpDivision3 = null;
        } else {
          _tmpDivision3 = _cursor.getString(_cursorIndexOfDivision3);
        }
        final String _tmpDivision4;
        if (_cursorIndexOfDivision4 == -1 || _cursor.isNull(_cursorIndexOfDivision4)) {
          _tmpDivision4 = null;
        } else {
          _tmpDivision4 = _cursor.getString(_cursorIndexOfDivision4);
        }
        final String _tmpFace_picture;
        if (_cursorIndexOfFacePicture == -1 || _cursor.isNull(_cursorIndexOfFacePicture)) {
          _tmpFace_picture = null;
        } else {
          _tmpFace_picture = _cursor.getString(_cursorIndexOfFacePicture);
        }
        final String _tmpFace_mask_picture;
        if (_cursorIndexOfFaceMaskPicture == -1 || _cursor.isNull(_cursorIndexOfFaceMaskPicture)) {
          _tmpFace_mask_picture = null;
        } else {
          _tmpFace_mask_picture = _cursor.getString(_cursorIndexOfFaceMaskPicture);
        }
        final String _tmpFace;
        if (_cursorIndexOfFace == -1 || _cursor.isNull(_cursorIndexOfFace)) {
          _tmpFace = null;
        } else {
          _tmpFace = _cursor.getString(_cursorIndexOfFace);
        }
        final String _tmpFace_mask;
        if (_cursorIndexOfFaceMask == -1 || _cursor.isNull(_cursorIndexOfFaceMask)) {
          _tmpFace_mask = null;
        } else {
          _tmpFace_mask = _cursor.getString(_cursorIndexOfFaceMask);
        }
        final Date _tmpCreated_at;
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
        final Date _tmpUpdated_at;
        if (_cursorIndexOfUpdatedAt == -1) {
          _tmpUpdated_at = null;
        } else {
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
          }
          _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        }
        final String _tmpGate_allowed;
        if (_cursorIndexOfGateAllowed == -1 || _cursor.isNull(_cursorIndexOfGateAllowed)) {
          _tmpGate_allowed = null;
        } else {
          _tmpGate_allowed = _cursor.getString(_cursorIndexOfGateAllowed);
        }
        final Integer _tmpSynced;
        if (_cursorIndexOfSynced == -1 || _cursor.isNull(_cursorIndexOfSynced)) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _cursor.getInt(_cursorIndexOfSynced);
        }
        final Integer _tmpMcount;
        if (_cursorIndexOfMCount == -1 || _cursor.isNull(_cursorIndexOfMCount)) {
          _tmpMcount = null;
        } else {
          _tmpMcount = _cursor.getInt(_cursorIndexOfMCount);
        }
        final Integer _tmpCnt;
        if (_cursorIndexOfCnt == -1 || _cursor.isNull(_cursorIndexOfCnt)) {
          _tmpCnt = null;
        } else {
          _tmpCnt = _cursor.getInt(_cursorIndexOfCnt);
        }
        final Date _tmpMindate;
        if (_cursorIndexOfMindate == -1) {
          _tmpMindate = null;
        } else {
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfMindate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfMindate);
          }
          _tmpMindate = __dateTypeConverter.fromTimestamp(_tmp_2);
        }
        final Date _tmpMaxdate;
        if (_cursorIndexOfMaxdate == -1) {
          _tmpMaxdate = null;
        } else {
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfMaxdate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfMaxdate);
          }
          _tmpMaxdate = __dateTypeConverter.fromTimestamp(_tmp_3);
        }
        final Integer _tmpStatus;
        if (_cursorIndexOfStatus == -1 || _cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        // Passes 21 arguments in the constructor's order, which here matches the order in which
        // the columns were looked up.
        _item = new MeasurementAccessManagement(_tmpId,_tmpPerson_id,_tmpName,_tmpPassword,_tmpDivision1,_tmpDivision2,_tmpDivision3,_tmpDivision4,_tmpFace_picture,_tmpFace_mask_picture,_tmpFace,_tmpFace_mask,_tmpCreated_at,_tmpUpdated_at,_tmpGate_allowed,_tmpSynced,_tmpMcount,_tmpCnt,_tmpMindate,_tmpMaxdate,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list, so no converter classes are declared as required from outside.
   * DateTypeConverter is instead created directly in a field of this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
