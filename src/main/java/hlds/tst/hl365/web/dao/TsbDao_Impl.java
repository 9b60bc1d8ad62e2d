/*
 * Room data-access code that writes and reads rows of the Tsb table, and fetches the Series row a
 * Tsb points to through its series_id. Writes of a whole Tsb go through three adapters built once
 * in the constructor, each pairing an SQL string with a bind method that maps Tsb getters to
 * positional parameters, while writes by id reuse two shared compiled statements. Every write runs
 * inside its own transaction, which commits only if the statement finishes without throwing. Reads
 * acquire a pooled query, copy cursor rows into new objects or a plain int, and close the cursor
 * and release the query in a finally block.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import hlds.tst.hl365.web.converter.DateTypeConverter;
import hlds.tst.hl365.web.entity.Series;
import hlds.tst.hl365.web.entity.Tsb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TsbDao_Impl implements TsbDao {

  // Turns stored timestamp numbers back into Date values; only getSeriesInfoTsbById uses it, for
  // the two Series date columns.
  private final DateTypeConverter dateTypeConverter = new DateTypeConverter();

  private final RoomDatabase db;

  // Built once per DAO; its SQL is compiled when first needed and reused by later inserts.
  private final EntityInsertionAdapter<Tsb> insertionAdapterOfTsb;

  // Deletes by primary key only, so any other fields of the Tsb passed in are ignored.
  private final EntityDeletionOrUpdateAdapter<Tsb> deletionAdapterOfTsb;

  private final EntityDeletionOrUpdateAdapter<Tsb> updateAdapterOfTsb;

  // Shared statements are handed out with acquire and must be returned with release, so repeated
  // calls reuse one compiled statement instead of preparing SQL each time.
  private final SharedSQLiteStatement preparedStmtOfUpdateTsbSeriesById;

  private final SharedSQLiteStatement preparedStmtOfDeleteTsbById;

  public TsbDao_Impl(RoomDatabase database) {
    this.db = database;
    this.insertionAdapterOfTsb = new EntityInsertionAdapter<Tsb>(database) {
      @Override
      public String createQuery() {
        // A row whose key already exists is rejected and the insert is aborted, so inserting the
        // same id twice keeps the first version.
        return "INSERT OR ABORT INTO `Tsb` (`id`,`macaddress`,`tsb_name`,`series_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tsb value) {
        // Each nullable field is checked before binding because unboxing a null Integer would
        // throw; a null becomes SQL NULL, and positions 1 to 4 follow the column list of the
        // INSERT.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getMacaddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMacaddress());
        }
        if (value.getTsb_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTsb_name());
        }
        if (value.getSeries_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSeries_id());
        }
      }
    };
    this.deletionAdapterOfTsb = new EntityDeletionOrUpdateAdapter<Tsb>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Tsb` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tsb value) {
        // A null id binds NULL, and `id` = NULL is never true in SQL, so no row is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.updateAdapterOfTsb = new EntityDeletionOrUpdateAdapter<Tsb>(database) {
      @Override
      public String createQuery() {
        // The id is set and matched from the same getter, so the key stays the same and only
        // macaddress, tsb_name and series_id really change; a constraint conflict aborts the
        // statement.
        return "UPDATE OR ABORT `Tsb` SET `id` = ?,`macaddress` = ?,`tsb_name` = ?,`series_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tsb value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getMacaddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMacaddress());
        }
        if (value.getTsb_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTsb_name());
        }
        if (value.getSeries_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSeries_id());
        }
        // Position 5 is the WHERE parameter; a null id here matches no row, so the update changes
        // nothing.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    this.preparedStmtOfUpdateTsbSeriesById = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so TSB is the same table as `Tsb`.
        final String _query = "UPDATE TSB SET series_id = ? WHERE id = ?";
        return _query;
      }
    };
    this.preparedStmtOfDeleteTsbById = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Tsb WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTsb(final Tsb tsb) {
    // Room throws here if a suspending transaction is active on this thread; the finally always
    // ends the transaction, which rolls it back unless setTransactionSuccessful was reached.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapterOfTsb.insert(tsb);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteTsb(final Tsb tsb) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle returns how many rows were deleted; that count is dropped here.
      deletionAdapterOfTsb.handle(tsb);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateTsb(final Tsb tsb) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Matches on the id of the Tsb passed in, so a Tsb not yet stored updates nothing and raises
      // no error.
      updateAdapterOfTsb.handle(tsb);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int updateTsbSeriesById(final int series_id, final int id) {
    db.assertNotSuspendingTransaction();
    // Parameters are bound before the transaction starts, and release runs in the finally after
    // endTransaction, so the shared statement goes back even when execution throws.
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateTsbSeriesById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, series_id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    db.beginTransaction();
    try {
      // Number of changed rows: for example, updateTsbSeriesById(3, 7) sets series_id to 3 on the
      // row with id 7 and returns 1, or 0 when no row has id 7.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      preparedStmtOfUpdateTsbSeriesById.release(_stmt);
    }
  }

  @Override
  public void deleteTsbById(final int id) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteTsbById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so a missing id is not reported.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteTsbById.release(_stmt);
    }
  }

  @Override
  public List<Tsb> getTsbByName(final String name) {
    // Binding a null name gives tsb_name == NULL, which matches nothing, so the result is an empty
    // list; the rows found all share one name, so the ORDER BY does not decide their order among
    // themselves.
    final String _sql = "SELECT * FROM TSB WHERE tsb_name == ? ORDER BY tsb_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, and getColumnIndexOrThrow throws if
      // the result lacks one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMacaddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macaddress");
      final int _cursorIndexOfTsbName = CursorUtil.getColumnIndexOrThrow(_cursor, "tsb_name");
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      // Sized to the row count up front, so the list does not grow while rows are added.
      final List<Tsb> _result = new ArrayList<Tsb>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Tsb _item;
        final Integer _tmpId;
        // isNull is checked first so that a NULL column becomes a null field rather than a number
        // from getInt.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpMacaddress;
        if (_cursor.isNull(_cursorIndexOfMacaddress)) {
          _tmpMacaddress = null;
        } else {
          _tmpMacaddress = _cursor.getString(_cursorIndexOfMacaddress);
        }
        final String _tmpTsb_name;
        if (_cursor.isNull(_cursorIndexOfTsbName)) {
          _tmpTsb_name = null;
        } else {
          _tmpTsb_name = _cursor.getString(_cursorIndexOfTsbName);
        }
        final Integer _tmpSeries_id;
        if (_cursor.isNull(_cursorIndexOfSeriesId)) {
          _tmpSeries_id = null;
        } else {
          _tmpSeries_id = _cursor.getInt(_cursorIndexOfSeriesId);
        }
        _item = new Tsb(_tmpId,_tmpMacaddress,_tmpTsb_name,_tmpSeries_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Tsb getTsbById(final int id) {
    final String _sql = "SELECT * FROM TSB WHERE id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMacaddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macaddress");
      final int _cursorIndexOfTsbName = CursorUtil.getColumnIndexOrThrow(_cursor, "tsb_name");
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      final Tsb _result;
      // Only the first row is read; when no row has the id, the method returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpMacaddress;
        if (_cursor.isNull(_cursorIndexOfMacaddress)) {
          _tmpMacaddress = null;
        } else {
          _tmpMacaddress = _cursor.getString(_cursorIndexOfMacaddress);
        }
        final String _tmpTsb_name;
        if (_cursor.isNull(_cursorIndexOfTsbName)) {
          _tmpTsb_name = null;
        } else {
          _tmpTsb_name = _cursor.getString(_cursorIndexOfTsbName);
        }
        final Integer _tmpSeries_id;
        if (_cursor.isNull(_cursorIndexOfSeriesId)) {
          _tmpSeries_id = null;
        } else {
          _tmpSeries_id = _cursor.getInt(_cursorIndexOfSeriesId);
        }
        _result = new Tsb(_tmpId,_tmpMacaddress,_tmpTsb_name,_tmpSeries_id);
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
  public int getTsbSeriesById(final int id) {
    // Selecting one column lets the read below use index 0 directly.
    final String _sql = "SELECT series_id FROM TSB WHERE id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      // No matching row gives 0, so a caller cannot tell a missing Tsb from one whose series_id is
      // 0.
      if (_cursor.moveToFirst()) {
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
  public List<Tsb> getTsb() {
    // Highest id first; an empty table gives an empty list.
    final String _sql = "SELECT * FROM TSB ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMacaddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macaddress");
      final int _cursorIndexOfTsbName = CursorUtil.getColumnIndexOrThrow(_cursor, "tsb_name");
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
      final List<Tsb> _result = new ArrayList<Tsb>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Tsb _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpMacaddress;
        if (_cursor.isNull(_cursorIndexOfMacaddress)) {
          _tmpMacaddress = null;
        } else {
          _tmpMacaddress = _cursor.getString(_cursorIndexOfMacaddress);
        }
        final String _tmpTsb_name;
        if (_cursor.isNull(_cursorIndexOfTsbName)) {
          _tmpTsb_name = null;
        } else {
          _tmpTsb_name = _cursor.getString(_cursorIndexOfTsbName);
        }
        final Integer _tmpSeries_id;
        if (_cursor.isNull(_cursorIndexOfSeriesId)) {
          _tmpSeries_id = null;
        } else {
          _tmpSeries_id = _cursor.getInt(_cursorIndexOfSeriesId);
        }
        _item = new Tsb(_tmpId,_tmpMacaddress,_tmpTsb_name,_tmpSeries_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Series getSeriesInfoTsbById(final int id) {
    // The inner query finds the Tsb's series_id and the outer one loads that Series: a Tsb with id
    // 5 and series_id 2 yields Series 2, while a missing Tsb or a NULL series_id makes the inner
    // result NULL, which matches no Series, so the method returns null.
    final String _sql = "SELECT * FROM Series WHERE id = (SELECT series_id FROM TSB WHERE id == ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSeriesName = CursorUtil.getColumnIndexOrThrow(_cursor, "series_name");
      final int _cursorIndexOfRotationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation_time");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfUseFooter = CursorUtil.getColumnIndexOrThrow(_cursor, "use_footer");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final Series _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpSeries_name;
        if (_cursor.isNull(_cursorIndexOfSeriesName)) {
          _tmpSeries_name = null;
        } else {
          _tmpSeries_name = _cursor.getString(_cursorIndexOfSeriesName);
        }
        final int _tmpRotation_time;
        // Read without an isNull check into a primitive, since the Series constructor takes an int
        // here.
        _tmpRotation_time = _cursor.getInt(_cursorIndexOfRotationTime);
        final Integer _tmpMedia_type;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMedia_type = null;
        } else {
          _tmpMedia_type = _cursor.getInt(_cursorIndexOfMediaType);
        }
        final Integer _tmpUse_footer;
        if (_cursor.isNull(_cursorIndexOfUseFooter)) {
          _tmpUse_footer = null;
        } else {
          _tmpUse_footer = _cursor.getInt(_cursorIndexOfUseFooter);
        }
        final Long _tmp;
        final Long _result_tmp;
        // created_at is stored as a number; a NULL column gives a null Long, and that nullable
        // value is passed to the converter to build the Date.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result_tmp = _tmp;
        final Date _tmpCreated_at = dateTypeConverter.fromTimestamp(_result_tmp);
        final Long _tmp_1;
        final Long _result_tmp_1;
        // updated_at is handled the same way as created_at.
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _result_tmp_1 = _tmp_1;
        final Date _tmpUpdated_at = dateTypeConverter.fromTimestamp(_result_tmp_1);
        _result = new Series(_tmpId,_tmpSeries_name,_tmpRotation_time,_tmpMedia_type,_tmpUse_footer,_tmpCreated_at,_tmpUpdated_at);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list; the date converter this class uses is created directly as a field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
