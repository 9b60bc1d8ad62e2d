/*
 * Implements AttendanceDao on a Room database. It writes Attendance rows through two insert
 * adapters and two shared statements, one update and one delete. It reads rows back either alone
 * or joined with MEASUREMENT and PERSON, into Attendance, AttendanceWhitMeasurement, Attendancelog
 * or AttendanceCount objects. Every read follows the same path: acquire a query, bind its
 * parameters in placeholder order, run it, resolve column indexes once, map each row with SQL NULL
 * kept as Java null, then close the cursor and release the query in finally. The SQL treats
 * created_at as epoch milliseconds; one DateTypeConverter turns it into a Date and back.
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
import hlds.tst.hl365.web.entity.Attendance;
import hlds.tst.hl365.web.entity.AttendanceCount;
import hlds.tst.hl365.web.entity.AttendanceWhitMeasurement;
import hlds.tst.hl365.web.entity.Attendancelog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * All state that lasts between calls is in the final fields below, built once in the constructor;
 * each method keeps its cursor, query and values in locals and closes or releases them before
 * returning.
 */
public final class AttendanceDao_Impl implements AttendanceDao {
  /**
   * Database that every statement, query and transaction in this class runs against; write methods
   * also call its beginTransaction, setTransactionSuccessful and endTransaction.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter using INSERT OR REPLACE: when the new row's key collides with an existing row,
   * SQLite deletes the old row and stores the new one instead of failing.
   */
  private final EntityInsertionAdapter<Attendance> __insertionAdapterOfAttendance;

  /**
   * One converter instance, shared by both insert adapters and by every read method that builds a
   * Date from created_at; getRequiredConverters returns an empty list because this instance is
   * created here directly.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  /**
   * Insert adapter with the same column binding as the replace adapter but INSERT OR IGNORE: a
   * colliding row is dropped and the existing row is kept unchanged.
   */
  private final EntityInsertionAdapter<Attendance> __insertionAdapterOfAttendanceIgnore;

  /**
   * Reusable DELETE statement; each use pairs acquire with release, as deleteAttendanceByDate does
   * in its finally block, so the statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAttendanceByDate;

  /**
   * Reusable UPDATE statement for marking a range of ids with a sent value; used only by
   * setAttendanceSent.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetAttendanceSent;

  /**
   * Only builds the four statement holders; it runs no SQL, so constructing the DAO does not touch
   * the table.
   */
  public AttendanceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttendance = new EntityInsertionAdapter<Attendance>(__db) {
      @Override
      public String createQuery() {
        // The ten placeholders are filled 1 to 10 by bind() below, in exactly this column order;
        // adding, removing or reordering a column means changing both this list and every bind
        // index.
        return "INSERT OR REPLACE INTO `Attendance` (`id`,`person_id`,`measurement_id`,`status`,`sent`,`terminal_no`,`created_at`,`sync`,`measurement_uid`,`gate_name`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Attendance value) {
        // A null id is stored as NULL; what key the row then gets depends on the table's
        // definition of id.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPerson_id() == null) {
          stmt.bindNull(2);
        } else {
          // person_id is text, bound with bindString, unlike the numeric ids around it.
          stmt.bindString(2, value.getPerson_id());
        }
        if (value.getMeasurement_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getMeasurement_id());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStatus());
        }
        if (value.getSent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSent());
        }
        if (value.getTerminal_no() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getTerminal_no());
        }
        final Long _tmp;
        // created_at is first turned into a Long by the shared converter, and that Long is what is
        // stored; a null result from the converter is written as NULL in column 7.
        _tmp = __dateTypeConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getSync() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSync());
        }
        if (value.getMeasurement_uid() == null) {
          stmt.bindNull(9);
        } else {
          // measurement_uid is the value the uid-based queries below match against
          // MEASUREMENT.str_id, so a row stored with NULL here never joins in those queries.
          stmt.bindString(9, value.getMeasurement_uid());
        }
        if (value.getGate_name() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGate_name());
        }
      }
    };
    this.__insertionAdapterOfAttendanceIgnore = new EntityInsertionAdapter<Attendance>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE a conflict is not an error: SQLite keeps the old row, inserts nothing and
        // reports no new row id.
        return "INSERT OR IGNORE INTO `Attendance` (`id`,`person_id`,`measurement_id`,`status`,`sent`,`terminal_no`,`created_at`,`sync`,`measurement_uid`,`gate_name`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Attendance value) {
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
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStatus());
        }
        if (value.getSent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSent());
        }
        if (value.getTerminal_no() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getTerminal_no());
        }
        final Long _tmp;
        // Same converter call as in the replace adapter, so both insert paths store created_at in
        // the same form.
        _tmp = __dateTypeConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getSync() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSync());
        }
        if (value.getMeasurement_uid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMeasurement_uid());
        }
        if (value.getGate_name() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGate_name());
        }
      }
    };
    this.__preparedStmtOfDeleteAttendanceByDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes rows created at or before a cutoff. now (ms) is cut to seconds, turned into the
        // start of its UTC day, then shifted by the date modifier and scaled back to ms. Example:
        // now 90,000,000 ms gives 90000 s, whose UTC day starts at 86400 s; with date '-1 days'
        // the cutoff is 0 s, so rows with created_at up to 0 ms are removed.
        final String _query = "DELETE FROM ATTENDANCE WHERE created_at <= strftime('%s', DATE(ROUND(? / 1000), 'unixepoch'), ?)*1000";
        return _query;
      }
    };
    this.__preparedStmtOfSetAttendanceSent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both bounds are inclusive; when the start id is greater than the end id no row matches
        // and nothing changes.
        final String _query = "UPDATE ATTENDANCE SET sent=? WHERE id >= ? and id <= ?";
        return _query;
      }
    };
  }

  @Override
  public long insertAttendance(final Attendance attendance) {
    // Room check that rejects this blocking call while a suspending transaction is active on the
    // database.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction; when the caller already holds one, this one nests
    // inside it and its changes commit only when the outer transaction does.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAttendance.insertAndReturnId(attendance);
      // Reached only after the insert returned; if insertAndReturnId throws, this line is skipped
      // and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure, so the transaction is always closed.
      __db.endTransaction();
    }
  }

  @Override
  public long insertAttendanceIgnore(final Attendance attendance) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The same transaction pattern as insertAttendance; only the conflict rule differs.
      final long _result = __insertionAdapterOfAttendanceIgnore.insertAndReturnId(attendance);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAttendanceByDate(final String date, final long now) {
    __db.assertNotSuspendingTransaction();
    // The shared DELETE statement is taken here and must be released even on failure, which the
    // finally block does.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAttendanceByDate.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the value inside DATE() and placeholder 2 is the modifier passed to
    // strftime, matching their order in the SQL text.
    _stmt.bindLong(_argIndex, now);
    _argIndex = 2;
    // A null modifier makes strftime return NULL, the comparison becomes NULL for every row, and
    // the delete removes nothing.
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    // Parameters are bound before the transaction opens; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // Affected row count is not used, so the caller cannot tell how many rows were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, inside finally, so the shared statement is returned whether
      // the delete succeeded or threw.
      __preparedStmtOfDeleteAttendanceByDate.release(_stmt);
    }
  }

  @Override
  public void setAttendanceSent(final int value, final int st_id, final int ed_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetAttendanceSent.acquire();
    int _argIndex = 1;
    // The three placeholders are bound in SQL order: the new sent value, then the lower and upper
    // id bounds.
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, st_id);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, ed_id);
    // The update runs inside a transaction that is marked successful only after
    // executeUpdateDelete returns without throwing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returning the statement in finally keeps the shared UPDATE available for the next call
      // even after an exception.
      __preparedStmtOfSetAttendanceSent.release(_stmt);
    }
  }

  @Override
  public List<Attendance> getAttendance() {
    final String _sql = "SELECT * FROM ATTENDANCE";
    // Pooled query object with zero bind arguments; it is released in finally, after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as it is, without copying its rows into memory first; null means
    // no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once per call, not per row; OrThrow makes the call fail at
      // once if SELECT * no longer returns a column this mapping needs.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      // The list is presized with the row count the cursor reports, so the loop below does not
      // grow it.
      final List<Attendance> _result = new ArrayList<Attendance>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Attendance _item;
        final Integer _tmpId;
        // Every nullable column is checked with isNull before reading, so SQL NULL becomes Java
        // null rather than a number produced by getInt.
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        // created_at is read as a nullable Long first; the converter on the next lines builds the
        // Date from it, and a NULL column reaches the converter as null.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        // Constructor arguments follow the same column order as the insert statements: id,
        // person_id, measurement_id, status, sent, terminal_no, created_at, sync, measurement_uid,
        // gate_name.
        _item = new Attendance(_tmpId,_tmpPerson_id,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpCreated_at,_tmpSync,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor first, then the pooled query; both run even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttendanceWhitMeasurement> getAttendanceWhitMeasurement() {
    // A.* and M.person_id both put a column named person_id into the result, so that name appears
    // twice in the row.
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, M.pass, P.name FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.id = A.measurement_id INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Both person_id index variables in this method ask for the same name, so they get the same
      // index.
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      // Indexes from here on refer to the joined MEASUREMENT and PERSON columns; they are not part
      // of ATTENDANCE.
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // The list is presized from the cursor count; the join has already removed unmatched rows,
      // so the count is the final list size.
      final List<AttendanceWhitMeasurement> _result = new ArrayList<AttendanceWhitMeasurement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceWhitMeasurement _item;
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
        }
        // temperature is the only column read with getDouble; every other numeric column is read
        // as an int.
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // Arguments follow the AttendanceWhitMeasurement constructor, not the SELECT order:
        // terminal and person values come before name (from PERSON), then the measurement columns,
        // pass, created_at, measurement_uid and gate_name.
        _item = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttendanceWhitMeasurement> getAttendanceWhitMeasurementPage(final int page) {
    // The offset is computed inside SQLite as page times 20000, so the page index is the only
    // value bound.
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, M.pass, P.name FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.id = A.measurement_id INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC  LIMIT 20000 OFFSET (?*20000)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // page is bound as a long; the multiplication by 20000 happens in SQLite's 64-bit integer
    // arithmetic.
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // A page past the last row gives an empty cursor and so an empty list, not null.
      final List<AttendanceWhitMeasurement> _result = new ArrayList<AttendanceWhitMeasurement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceWhitMeasurement _item;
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // Same argument order as the unpaged variant, so both methods build identical objects for
        // the same row.
        _item = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountAttendance() {
    final String _sql = "SELECT COUNT(id) FROM ATTENDANCE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY always returns exactly one row, so this query does not reach
      // the 0 branch; it is a fallback for an empty cursor.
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

  @Override
  public int getCountAttendanceWhitMeasurement() {
    final String _sql = "SELECT COUNT(A.id) FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id=A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Reads the single aggregate value from column 0 of the first row.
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

  @Override
  public List<AttendanceWhitMeasurement> getAttendanceWhitMeasurementBySent(final int sent) {
    // The sent filter sits in the ON clause of the INNER JOIN; for an inner join that removes the
    // same rows a WHERE clause would.
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, M.pass, P.name FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON A.sent == ? AND M.id=A.measurement_id INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // sent is the single placeholder, bound as a long and compared with A.sent.
    _statement.bindLong(_argIndex, sent);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Only rows that passed both the sent filter and both joins reach this loop.
      final List<AttendanceWhitMeasurement> _result = new ArrayList<AttendanceWhitMeasurement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceWhitMeasurement _item;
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // The pass value comes from MEASUREMENT and is included here, unlike in the uid-based
        // variants that pass null for it.
        _item = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountAttendanceWhitMeasurementBySent(final int sent) {
    final String _sql = "SELECT COUNT(A.id) FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON A.sent == ? AND M.str_id=A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder takes sent; everything else in the query is fixed.
    _statement.bindLong(_argIndex, sent);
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

  @Override
  public AttendanceWhitMeasurement getAttendanceWhitMeasurementById(final int id) {
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, M.pass, P.name FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.id = A.measurement_id INNER JOIN PERSON P ON M.person_id=P.person_id WHERE A.id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id is matched exactly with A.id == ?, so at most one attendance row qualifies.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final AttendanceWhitMeasurement _result;
      // Only the first row is read; the exact id match means there is no second row to skip.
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // Same field mapping as the list methods, built once instead of per row.
        _result = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
      } else {
        // Null, not an empty object, marks a missing or unjoinable id, so callers must check for
        // null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttendanceWhitMeasurement> getAttendanceWhithMeasurementForRcv() {
    // The subquery takes MAX(created_at) over rows with sent '1' and formats its local day as
    // text, then compares it with each row's local day. Example with the device at UTC offset
    // zero: newest sent row at 90,000,000 ms gives 90000 s, so rows from 86,400,000 ms up to but
    // not including 172,800,000 ms also qualify. With no sent rows the subquery is NULL and only
    // unsent rows remain.
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, M.pass, P.name FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON ((A.sent == '0') OR (strftime('%Y-%m-%d',DATE(ROUND(A.created_at / 1000), 'unixepoch', 'localtime')) == strftime('%Y-%m-%d',DATE(ROUND((SELECT MAX(AT.created_at) FROM ATTENDANCE AT WHERE AT.sent == '1') / 1000), 'unixepoch', 'localtime')))) AND M.id=A.measurement_id INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // The subquery is part of the SQL text, so SQLite evaluates it; no extra round trip is made
      // from Java.
      final List<AttendanceWhitMeasurement> _result = new ArrayList<AttendanceWhitMeasurement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceWhitMeasurement _item;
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // Same constructor order as getAttendanceWhitMeasurement, so rows from either query look
        // the same to callers.
        _item = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountAttendanceWhithMeasurementForRcv() {
    final String _sql = "SELECT COUNT(A.id) FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON ((A.sent == '0') OR (strftime('%Y-%m-%d',DATE(ROUND(A.created_at / 1000), 'unixepoch', 'localtime')) == strftime('%Y-%m-%d',DATE(ROUND((SELECT MAX(AT.created_at) FROM ATTENDANCE AT WHERE AT.sent == '1') / 1000), 'unixepoch', 'localtime')))) AND M.str_id=A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The single aggregate row gives the count; the day logic runs in SQLite, not here.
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

  @Override
  public List<AttendanceWhitMeasurement> getAttendanceDatePage(final int startDate, final int endDate,
      final int page) {
    // Each bound is multiplied by 1000 in SQL to meet created_at's millisecond scale; the offset
    // is page times 20000, as in getAttendanceWhitMeasurementPage.
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, M.pass, P.name FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.id = A.measurement_id INNER JOIN PERSON P ON M.person_id=P.person_id WHERE A.created_at >= ?*1000 AND A.created_at < ?*1000 ORDER BY id DESC LIMIT 20000 OFFSET (?*20000)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Binding the int values as longs lets SQLite do the multiplication by 1000 in 64-bit
    // integers, so the products do not overflow.
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    _argIndex = 3;
    // The third placeholder is the page index, bound last because OFFSET is the last placeholder
    // in the SQL.
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // An empty range or a page past the end both give an empty list.
      final List<AttendanceWhitMeasurement> _result = new ArrayList<AttendanceWhitMeasurement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceWhitMeasurement _item;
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // Same argument order as the other joined list methods.
        _item = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Attendancelog> getAttendancelog() {
    // M.terminal_id is selected twice, under its own name and as terminal_sn, so both
    // Attendancelog fields get the same value; access_type comes from MEASUREMENT.
    final String _sql = "SELECT A.created_at, A.id, A.status, A.terminal_no, M.terminal_id, M.person_id, M.temperature, M.mask, M.pass, P.name, M.access_type, M.terminal_id as terminal_sn FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id = A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The index lookups follow the SELECT order, starting with created_at, which is this query's
      // first column.
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfTerminalSn = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_sn");
      final List<Attendancelog> _result = new ArrayList<Attendancelog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Attendancelog _item;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        // The Date is rebuilt before the other fields because created_at is the first constructor
        // argument of Attendancelog.
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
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
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_sn;
        if (_cursor.isNull(_cursorIndexOfTerminalSn)) {
          _tmpTerminal_sn = null;
        } else {
          _tmpTerminal_sn = _cursor.getString(_cursorIndexOfTerminalSn);
        }
        // The Attendancelog constructor takes created_at, id, person_id, name, mask, temperature,
        // status, terminal_id, terminal_no, terminal_sn, pass, access_type, which differs from the
        // SELECT order.
        _item = new Attendancelog(_tmpCreated_at,_tmpId,_tmpPerson_id,_tmpName,_tmpMask,_tmpTemperature,_tmpStatus,_tmpTerminal_id,_tmpTerminal_no,_tmpTerminal_sn,_tmpPass,_tmpAccess_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountAttendancelog() {
    final String _sql = "SELECT COUNT(A.id) FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id=A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id";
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

  @Override
  public int getLatestIdAttendancelog() {
    // MAX over an empty table still returns one row, holding NULL.
    final String _sql = "SELECT MAX(A.id) FROM ATTENDANCE A";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The aggregate always yields one row, so the value is read from column 0 whether or not the
      // table has rows.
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

  @Override
  public List<Attendancelog> getAttendancelogLatest() {
    final String _sql = "SELECT A.created_at, A.id, A.status, A.terminal_no, M.terminal_id, M.person_id, M.temperature, M.mask, M.pass, P.name, M.access_type, M.terminal_id as terminal_sn FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id = A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfTerminalSn = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_sn");
      // The list is sized from the cursor, which holds at most one row here.
      final List<Attendancelog> _result = new ArrayList<Attendancelog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Attendancelog _item;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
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
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_sn;
        if (_cursor.isNull(_cursorIndexOfTerminalSn)) {
          _tmpTerminal_sn = null;
        } else {
          _tmpTerminal_sn = _cursor.getString(_cursorIndexOfTerminalSn);
        }
        // Mapping is identical to getAttendancelog, so the single entry can be compared directly
        // with entries from the full log.
        _item = new Attendancelog(_tmpCreated_at,_tmpId,_tmpPerson_id,_tmpName,_tmpMask,_tmpTemperature,_tmpStatus,_tmpTerminal_id,_tmpTerminal_no,_tmpTerminal_sn,_tmpPass,_tmpAccess_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Attendancelog> getAttendancelogFromDate(final String date) {
    // strftime('%s', ?) gives that instant in seconds, and multiplying by 1000 turns it into a
    // number on the millisecond scale; for example an input at 86400 s gives a threshold of
    // 86,400,000 ms.
    final String _sql = "SELECT A.created_at, A.id, A.status, A.terminal_no, M.terminal_id, M.person_id, M.temperature, M.mask, M.pass, P.name, M.access_type, M.terminal_id as terminal_sn FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id = A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id WHERE A.created_at >= strftime('%s', ?)*1000 ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null or unparseable date makes strftime return NULL, so the comparison is NULL for every
    // row and the list is empty.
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
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfTerminalSn = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_sn");
      // Rows reach the loop already filtered and ordered by SQLite; no filtering happens in Java.
      final List<Attendancelog> _result = new ArrayList<Attendancelog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Attendancelog _item;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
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
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_sn;
        if (_cursor.isNull(_cursorIndexOfTerminalSn)) {
          _tmpTerminal_sn = null;
        } else {
          _tmpTerminal_sn = _cursor.getString(_cursorIndexOfTerminalSn);
        }
        // Same Attendancelog argument order as the other log methods.
        _item = new Attendancelog(_tmpCreated_at,_tmpId,_tmpPerson_id,_tmpName,_tmpMask,_tmpTemperature,_tmpStatus,_tmpTerminal_id,_tmpTerminal_no,_tmpTerminal_sn,_tmpPass,_tmpAccess_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountAttendancelogFromDate(final String date) {
    final String _sql = "SELECT COUNT(A.id) FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id = A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id WHERE A.created_at >= strftime('%s', ?)*1000 ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the list version, a null date is bound as NULL, and the query then counts no rows.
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

  @Override
  public List<Attendancelog> getAttendancelogFromLocalDate(final String date) {
    // Both sides come from strftime('%s'). The left side is created_at cut to whole seconds,
    // treated as a Unix time and shifted to the device's local time zone. The right side is date
    // read with no zone shift, so the comparison is made in local wall-clock terms.
    final String _sql = "SELECT A.created_at, A.id, A.status, A.terminal_no, M.terminal_id, M.person_id, M.temperature, M.mask, M.pass, P.name, M.access_type, M.terminal_id as terminal_sn FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id = A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id WHERE strftime('%s', A.created_at/1000, 'unixepoch', 'localtime') >= strftime('%s', ?) ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date is bound as NULL, which makes the right side NULL and the result empty.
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
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfTerminalSn = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_sn");
      // The zone shift is applied per row inside SQLite, so nothing in this mapping depends on the
      // time zone.
      final List<Attendancelog> _result = new ArrayList<Attendancelog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Attendancelog _item;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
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
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_sn;
        if (_cursor.isNull(_cursorIndexOfTerminalSn)) {
          _tmpTerminal_sn = null;
        } else {
          _tmpTerminal_sn = _cursor.getString(_cursorIndexOfTerminalSn);
        }
        // Same mapping as the other log queries.
        _item = new Attendancelog(_tmpCreated_at,_tmpId,_tmpPerson_id,_tmpName,_tmpMask,_tmpTemperature,_tmpStatus,_tmpTerminal_id,_tmpTerminal_no,_tmpTerminal_sn,_tmpPass,_tmpAccess_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountAttendancelogFromLocalDate(final String date) {
    final String _sql = "SELECT COUNT(A.id) FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id = A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id WHERE strftime('%s', A.created_at/1000, 'unixepoch', 'localtime') >= strftime('%s', ?) ORDER BY A.id DESC";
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

  @Override
  public List<Attendancelog> getAttendancelogFromId(final int id) {
    final String _sql = "SELECT A.created_at, A.id, A.status, A.terminal_no, M.terminal_id, M.person_id, M.temperature, M.mask, M.pass, P.name, M.access_type, M.terminal_id as terminal_sn FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id = A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id WHERE A.id >= ? ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id is the single placeholder in A.id >= ?.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
      final int _cursorIndexOfTerminalSn = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_sn");
      final List<Attendancelog> _result = new ArrayList<Attendancelog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Attendancelog _item;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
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
        final Integer _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getInt(_cursorIndexOfPass);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final Integer _tmpAccess_type;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccess_type = null;
        } else {
          _tmpAccess_type = _cursor.getInt(_cursorIndexOfAccessType);
        }
        final String _tmpTerminal_sn;
        if (_cursor.isNull(_cursorIndexOfTerminalSn)) {
          _tmpTerminal_sn = null;
        } else {
          _tmpTerminal_sn = _cursor.getString(_cursorIndexOfTerminalSn);
        }
        // Same Attendancelog argument order as getAttendancelog.
        _item = new Attendancelog(_tmpCreated_at,_tmpId,_tmpPerson_id,_tmpName,_tmpMask,_tmpTemperature,_tmpStatus,_tmpTerminal_id,_tmpTerminal_no,_tmpTerminal_sn,_tmpPass,_tmpAccess_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountAttendancelogFromId(final int id) {
    final String _sql = "SELECT COUNT(A.id) FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id = A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id WHERE A.id >= ? ORDER BY A.id DESC";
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

  @Override
  public Attendance getAttendanceBySynced(final int synced) {
    // ORDER BY id with LIMIT 1 fixes which row is returned when several share the same sync value.
    final String _sql = "SELECT * FROM ATTENDANCE WHERE sync = ? ORDER BY id LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, synced);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final Attendance _result;
      // Only the first row exists because of LIMIT 1; an empty cursor leads to the null branch
      // below.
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        // Same Attendance argument order as getAttendance.
        _result = new Attendance(_tmpId,_tmpPerson_id,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpCreated_at,_tmpSync,_tmpMeasurement_uid,_tmpGate_name);
      } else {
        // null signals that no row has this sync value.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountAttendanceSynced(final int synced) {
    final String _sql = "SELECT COUNT(id) FROM ATTENDANCE WHERE sync = ?";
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

  @Override
  public Attendance getAttendanceByID(final int id) {
    final String _sql = "SELECT * FROM ATTENDANCE WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final Attendance _result;
      // An exact id match gives at most one row, and only the first is read.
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        _result = new Attendance(_tmpId,_tmpPerson_id,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpCreated_at,_tmpSync,_tmpMeasurement_uid,_tmpGate_name);
      } else {
        // A missing id gives null rather than an empty Attendance.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AttendanceWhitMeasurement getAttendanceWhitMeasurementByUid(final int id) {
    // The SELECT has no P.name and no M.pass, so this method can map neither.
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id = A.measurement_uid WHERE A.id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final AttendanceWhitMeasurement _result;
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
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
        // name and pass are passed as null because the query selects neither column.
        _result = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,null,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,null,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttendanceWhitMeasurement> getAttendanceWhitMeasurementUid() {
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, P.name FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id = A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // The list size matches getCountAttendanceWhitMeasurement, which counts with the same joins.
      final List<AttendanceWhitMeasurement> _result = new ArrayList<AttendanceWhitMeasurement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceWhitMeasurement _item;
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // pass is null in every object from this method, because M.pass is not in the SELECT.
        _item = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,null,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttendanceWhitMeasurement> getAttendanceWhithMeasurementForRcvUid() {
    // When no row has sent '1' the MAX subquery is NULL, the day comparison is NULL, and only rows
    // with sent '0' are returned.
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, P.name FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON ((A.sent == '0') OR (strftime('%Y-%m-%d',DATE(ROUND(A.created_at / 1000), 'unixepoch', 'localtime')) == strftime('%Y-%m-%d',DATE(ROUND((SELECT MAX(AT.created_at) FROM ATTENDANCE AT WHERE AT.sent == '1') / 1000), 'unixepoch', 'localtime')))) AND M.str_id=A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // The row count here matches getCountAttendanceWhithMeasurementForRcv, which uses the same
      // conditions and joins.
      final List<AttendanceWhitMeasurement> _result = new ArrayList<AttendanceWhitMeasurement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceWhitMeasurement _item;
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // Same argument order as the other uid-based list methods, with pass null.
        _item = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,null,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttendanceWhitMeasurement> getAttendanceWhithMeasurementForRcvUid2() {
    // The day strings have the form YYYY-MM-DD, so comparing them as text with >= follows calendar
    // order. Example at UTC offset zero: newest sent row at 90,000,000 ms falls on the day
    // starting at 86400 s; '-1 days' moves the bound to the day starting at 0 s, so sent rows from
    // 0 ms onward qualify.
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, P.name FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON ((A.sent == '0') OR ((A.sent == '1') AND (strftime('%Y-%m-%d',DATE(ROUND(A.created_at / 1000), 'unixepoch', 'localtime')) >= date(strftime('%Y-%m-%d',DATE(ROUND((SELECT MAX(AT.created_at) FROM ATTENDANCE AT WHERE AT.sent == '1') / 1000), 'unixepoch', 'localtime')),'-1 days')))) AND M.str_id=A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Both halves of the OR are tested in SQLite; the Java side only maps the rows.
      final List<AttendanceWhitMeasurement> _result = new ArrayList<AttendanceWhitMeasurement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceWhitMeasurement _item;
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // Same mapping as getAttendanceWhithMeasurementForRcvUid; only the row selection differs.
        _item = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,null,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountAttendanceWhithMeasurementForRcvUid2() {
    final String _sql = "SELECT COUNT(A.id) FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON ((A.sent == '0') OR ((A.sent == '1') AND (strftime('%Y-%m-%d',DATE(ROUND(A.created_at / 1000), 'unixepoch', 'localtime')) >= date(strftime('%Y-%m-%d',DATE(ROUND((SELECT MAX(AT.created_at) FROM ATTENDANCE AT WHERE AT.sent == '1') / 1000), 'unixepoch', 'localtime')),'-1 days')))) AND M.str_id=A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC";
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

  @Override
  public List<AttendanceWhitMeasurement> getAttendanceWhitMeasurementBySentUid(final int sent) {
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, P.name FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON A.sent == ? AND M.str_id=A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is the sent value, compared in the ON clause.
    _statement.bindLong(_argIndex, sent);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<AttendanceWhitMeasurement> _result = new ArrayList<AttendanceWhitMeasurement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceWhitMeasurement _item;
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // pass is null here, as in every uid-based list method.
        _item = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,null,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttendanceWhitMeasurement> getAttendanceWhitMeasurementPageUid(final int page) {
    final String _sql = "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, P.name FROM ATTENDANCE A INNER JOIN MEASUREMENT M ON M.str_id = A.measurement_uid INNER JOIN PERSON P ON M.person_id=P.person_id ORDER BY A.id DESC  LIMIT 20000 OFFSET (?*20000)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only the page index is bound; the offset is computed in SQLite.
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_no");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId_a = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndexOrThrow(_cursor, "face_image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<AttendanceWhitMeasurement> _result = new ArrayList<AttendanceWhitMeasurement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceWhitMeasurement _item;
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
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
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
        final String _tmpTerminal_id;
        if (_cursor.isNull(_cursorIndexOfTerminalId)) {
          _tmpTerminal_id = null;
        } else {
          _tmpTerminal_id = _cursor.getString(_cursorIndexOfTerminalId);
        }
        final String _tmpPerson_id_a;
        if (_cursor.isNull(_cursorIndexOfPersonId_a)) {
          _tmpPerson_id_a = null;
        } else {
          _tmpPerson_id_a = _cursor.getString(_cursorIndexOfPersonId_a);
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // Same mapping as getAttendanceWhitMeasurementUid, so a page holds a slice of that
        // method's full list.
        _item = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,null,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttendanceCount> getAttendanceCount() {
    // Each of the four subqueries is an aggregate without GROUP BY, so each returns exactly one
    // row, and their cross join is one row. COUNT(person_id) skips rows whose person_id is NULL.
    final String _sql = "SELECT CI.cnt_check_in, CO.cnt_check_out, GO.cnt_go_out, GB.cnt_go_back FROM (SELECT COUNT(person_id) AS cnt_check_in FROM ATTENDANCE A WHERE A.status=1) AS CI, (SELECT COUNT(person_id) AS cnt_check_out FROM ATTENDANCE A WHERE A.status=2) AS CO, (SELECT COUNT(person_id) AS cnt_go_out FROM ATTENDANCE A WHERE A.status=3) AS GO, (SELECT COUNT(person_id) AS cnt_go_back FROM ATTENDANCE A WHERE A.status=4) AS GB";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCntCheckIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_check_in");
      final int _cursorIndexOfCntCheckOut = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_check_out");
      final int _cursorIndexOfCntGoOut = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_go_out");
      final int _cursorIndexOfCntGoBack = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_go_back");
      // The list always ends up with one AttendanceCount for this SQL.
      final List<AttendanceCount> _result = new ArrayList<AttendanceCount>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceCount _item;
        final Integer _tmpCheckIn;
        if (_cursor.isNull(_cursorIndexOfCntCheckIn)) {
          _tmpCheckIn = null;
        } else {
          _tmpCheckIn = _cursor.getInt(_cursorIndexOfCntCheckIn);
        }
        final Integer _tmpCheckOut;
        if (_cursor.isNull(_cursorIndexOfCntCheckOut)) {
          _tmpCheckOut = null;
        } else {
          _tmpCheckOut = _cursor.getInt(_cursorIndexOfCntCheckOut);
        }
        final Integer _tmpGoOut;
        if (_cursor.isNull(_cursorIndexOfCntGoOut)) {
          _tmpGoOut = null;
        } else {
          _tmpGoOut = _cursor.getInt(_cursorIndexOfCntGoOut);
        }
        final Integer _tmpGoBack;
        if (_cursor.isNull(_cursorIndexOfCntGoBack)) {
          _tmpGoBack = null;
        } else {
          _tmpGoBack = _cursor.getInt(_cursorIndexOfCntGoBack);
        }
        // Counts are passed in the order check in, check out, go out, go back, matching the four
        // aliases.
        _item = new AttendanceCount(_tmpCheckIn,_tmpCheckOut,_tmpGoOut,_tmpGoBack);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttendanceCount> getAttendanceLastCountWithDate(final int startDate,
      final int endDate) {
    // The subquery groups by person_id and keeps MAX(created_at); with a lone MAX, SQLite takes
    // the bare status and created_at from the row holding that maximum. The join then keeps every
    // ATTENDANCE row whose created_at equals a group's maxdate. Example: rows with status 1 at 100
    // s and status 2 at 200 s for one person give status 2, adding 1 to cnt_check_out.
    final String _sql = "\n"
            + "    WITH tbl AS (SELECT A.person_id, A2.status, A2.created_at FROM ATTENDANCE A, (SELECT MAX(A.created_at) as maxdate, A.status, A.created_at FROM ATTENDANCE A WHERE A.status != 255 AND A.created_at >= ?*1000 AND A.created_at < ?*1000 GROUP BY A.person_id) AS A2 WHERE A2.maxdate = A.created_at)\n"
            + "    SELECT CI.cnt_check_in, CO.cnt_check_out, GO.cnt_go_out, GB.cnt_go_back FROM\n"
            + "    (SELECT count(AA.status) AS cnt_check_in FROM tbl AA WHERE AA.status=1) AS CI,\n"
            + "    (SELECT count(AA.status) AS cnt_check_out FROM tbl AA WHERE AA.status=2) AS CO,\n"
            + "    (SELECT count(AA.status) AS cnt_go_out FROM tbl AA WHERE AA.status=3) AS GO,\n"
            + "    (SELECT count(AA.status) AS cnt_go_back FROM tbl AA WHERE AA.status=4) AS GB\n"
            + "    ";
    // Two placeholders, both inside the CTE: the lower and upper bounds in seconds, each
    // multiplied by 1000 in SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCntCheckIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_check_in");
      final int _cursorIndexOfCntCheckOut = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_check_out");
      final int _cursorIndexOfCntGoOut = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_go_out");
      final int _cursorIndexOfCntGoBack = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_go_back");
      // As in getAttendanceCount, the cross join of four single-row aggregates gives one row and
      // one list entry.
      final List<AttendanceCount> _result = new ArrayList<AttendanceCount>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceCount _item;
        final Integer _tmpCheckIn;
        if (_cursor.isNull(_cursorIndexOfCntCheckIn)) {
          _tmpCheckIn = null;
        } else {
          _tmpCheckIn = _cursor.getInt(_cursorIndexOfCntCheckIn);
        }
        final Integer _tmpCheckOut;
        if (_cursor.isNull(_cursorIndexOfCntCheckOut)) {
          _tmpCheckOut = null;
        } else {
          _tmpCheckOut = _cursor.getInt(_cursorIndexOfCntCheckOut);
        }
        final Integer _tmpGoOut;
        if (_cursor.isNull(_cursorIndexOfCntGoOut)) {
          _tmpGoOut = null;
        } else {
          _tmpGoOut = _cursor.getInt(_cursorIndexOfCntGoOut);
        }
        final Integer _tmpGoBack;
        if (_cursor.isNull(_cursorIndexOfCntGoBack)) {
          _tmpGoBack = null;
        } else {
          _tmpGoBack = _cursor.getInt(_cursorIndexOfCntGoBack);
        }
        // Same field order as getAttendanceCount, so both methods fill AttendanceCount the same
        // way.
        _item = new AttendanceCount(_tmpCheckIn,_tmpCheckOut,_tmpGoOut,_tmpGoBack);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountAttendanceUnsyncedMeasurement() {
    // The LEFT JOIN keeps every attendance row, and M.str_id IS NULL then keeps only those that
    // found no match; a NULL measurement_uid also finds no match, so such rows are counted when
    // sent is 0.
    final String _sql = "SELECT COUNT(A.id) FROM ATTENDANCE A LEFT JOIN MEASUREMENT M ON M.str_id=A.measurement_uid WHERE M.str_id IS NULL AND A.sent=0";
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

  @Override
  public int getAttendanceRawQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller's query object is used as it is; there is no pooled RoomSQLiteQuery to bind or
    // release here.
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
      // Only the cursor is closed; the query object stays with the caller.
      _cursor.close();
    }
  }

  @Override
  public List<AttendanceWhitMeasurement> getAttendanceListRawQuery(
      final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // getColumnIndex returns -1 for a column missing from the result, unlike the OrThrow lookups
      // elsewhere in this class.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndex(_cursor, "measurement_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndex(_cursor, "sent");
      final int _cursorIndexOfTerminalNo = CursorUtil.getColumnIndex(_cursor, "terminal_no");
      final int _cursorIndexOfTerminalId = CursorUtil.getColumnIndex(_cursor, "terminal_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndex(_cursor, "person_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndex(_cursor, "temperature");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndex(_cursor, "mask");
      final int _cursorIndexOfQr = CursorUtil.getColumnIndex(_cursor, "qr");
      final int _cursorIndexOfFaceImage = CursorUtil.getColumnIndex(_cursor, "face_image");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndex(_cursor, "pass");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorIndexOfMeasurementUid = CursorUtil.getColumnIndex(_cursor, "measurement_uid");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndex(_cursor, "gate_name");
      // The list is presized from the caller's query result, which may hold any number of rows.
      final List<AttendanceWhitMeasurement> _result = new ArrayList<AttendanceWhitMeasurement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttendanceWhitMeasurement _item;
        final Integer _tmpId;
        // The -1 check comes first, so isNull is never called with a missing column's index.
        if (_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpMeasurement_id;
        if (_cursorIndexOfMeasurementId == -1 || _cursor.isNull(_cursorIndexOfMeasurementId)) {
          _tmpMeasurement_id = null;
        } else {
          _tmpMeasurement_id = _cursor.getInt(_cursorIndexOfMeasurementId);
        }
        final Integer _tmpStatus;
        if (_cursorIndexOfStatus == -1 || _cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpSent;
        if (_cursorIndexOfSent == -1 || _cursor.isNull(_cursorIndexOfSent)) {
          _tmpSent = null;
        } else {
          _tmpSent = _cursor.getInt(_cursorIndexOfSent);
        }
        final Integer _tmpTerminal_no;
        if (_cursorIndexOfTerminalNo == -1 || _cursor.isNull(_cursorIndexOfTerminalNo)) {
          _tmpTerminal_no = null;
        } else {
          _tmpTerminal_no = _cursor.getInt(_cursorIndexOfTerminalNo);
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
        final String _tmpName;
        if (_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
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
        // A missing created_at column gives null without calling the converter; a present column
        // holding NULL still passes through the converter as a null Long.
        if (_cursorIndexOfCreatedAt == -1) {
          _tmpCreated_at = null;
        } else {
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
          }
          // Only when the column exists is the converter asked to turn the stored Long, or null,
          // into a Date.
          _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        }
        final String _tmpMeasurement_uid;
        if (_cursorIndexOfMeasurementUid == -1 || _cursor.isNull(_cursorIndexOfMeasurementUid)) {
          _tmpMeasurement_uid = null;
        } else {
          _tmpMeasurement_uid = _cursor.getString(_cursorIndexOfMeasurementUid);
        }
        final String _tmpGate_name;
        if (_cursorIndexOfGateName == -1 || _cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        // All sixteen constructor fields come from the caller's columns here, including name and
        // pass, each null when absent.
        _item = new AttendanceWhitMeasurement(_tmpId,_tmpMeasurement_id,_tmpStatus,_tmpSent,_tmpTerminal_no,_tmpTerminal_id,_tmpPerson_id,_tmpName,_tmpTemperature,_tmpMask,_tmpQr,_tmpFace_image,_tmpPass,_tmpCreated_at,_tmpMeasurement_uid,_tmpGate_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      // As in getAttendanceRawQuery, only the cursor is closed, because the query object belongs
      // to the caller.
      _cursor.close();
    }
  }

  /**
   * Empty because the only converter used here, DateTypeConverter, is created by this class in a
   * field instead of being supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
