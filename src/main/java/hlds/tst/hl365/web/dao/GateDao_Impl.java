/*
 * Stores, changes and reads rows of the Gate table through Room and turns each row into a Gate
 * object, or into a Gate4disclosureAPI projection for one query. The constructor builds the SQL
 * holders once: adapters that bind a whole Gate, and reusable statements for the fixed
 * single-purpose writes. Each write binds its arguments, runs inside a transaction that is ended
 * in a finally block, and hands its statement back. Each read takes a pooled query, binds its
 * arguments, walks the cursor, builds the objects and then closes the cursor and releases the
 * query. The database handle and the date converter are the only state shared across methods.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import hlds.tst.hl365.web.converter.DateTypeConverter;
import hlds.tst.hl365.web.entity.Gate;
import hlds.tst.hl365.web.entity.Gate4disclosureAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public method here is one blocking database call. Each first asserts that no suspending
 * Room transaction forbids blocking work on the current thread, so callers must invoke them off
 * any coroutine transaction context. Column names written as strings in the SQL and cursor lookups
 * must match the Gate table exactly; a renamed column makes the index lookups throw at call time.
 */
public final class GateDao_Impl implements GateDao {
  /**
   * The Room database all statements are compiled against and all transactions are opened on; it
   * is passed in once and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Converts between the Date fields of Gate and the Long values kept in the created_at and
   * updated_at columns; the same instance serves both the insert and update bindings and every
   * read path below.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  /**
   * Binds every column of a Gate into an INSERT statement and runs it; used only by insertGate,
   * which wants the new row id back.
   */
  private final EntityInsertionAdapter<Gate> __insertionAdapterOfGate;

  /**
   * Deletes one row matched by the entity's id; the other Gate fields play no part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<Gate> __deletionAdapterOfGate;

  /**
   * Rewrites all eighteen columns of the row whose id equals the entity's id, including id itself.
   */
  private final EntityDeletionOrUpdateAdapter<Gate> __updateAdapterOfGate;

  /**
   * Shared statements compile their SQL once and hand the same compiled statement back on each
   * acquire, so a caller must release it in a finally block or the next caller gets a new compile.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllGateConnect;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGateById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGateByGateId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGateAt;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGateAll;

  /**
   * Builds every adapter and shared statement up front; their SQL text is only compiled lazily on
   * first use, so constructing this object touches no table yet.
   */
  public GateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGate = new EntityInsertionAdapter<Gate>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint clash fail the statement and throw, rather than
        // replace or skip the row. The eighteen placeholders map one-to-one to the column list, so
        // bind index 1 is id and 18 is toBeUpdated; adding a column means extending the list, the
        // placeholders and the bind code together.
        return "INSERT OR ABORT INTO `Gate` (`id`,`gate_id`,`gate_name`,`gate_ip`,`master_yn`,`operate_state`,`connect_yn`,`sw_version`,`hw_version`,`hw_model`,`sw_model`,`create_user`,`updated_user`,`created_at`,`updated_at`,`orphan`,`gate_role`,`toBeUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Gate value) {
        // Every boxed field is checked for null first because the statement's bind methods take
        // primitives or non-null strings; a null field is written as SQL NULL instead of failing
        // on unboxing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getGate_id() == null) {
          stmt.bindNull(2);
        } else {
          // String columns take bindString; the numeric flags and states further down take
          // bindLong, so an Integer field such as master_yn is widened to long when stored.
          stmt.bindString(2, value.getGate_id());
        }
        if (value.getGate_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGate_name());
        }
        if (value.getGate_ip() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGate_ip());
        }
        if (value.getMaster_yn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getMaster_yn());
        }
        if (value.getOperate_state() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getOperate_state());
        }
        if (value.getConnect_yn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getConnect_yn());
        }
        if (value.getSw_version() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSw_version());
        }
        if (value.getHw_version() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHw_version());
        }
        if (value.getHw_model() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHw_model());
        }
        if (value.getSw_model() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSw_model());
        }
        if (value.getCreate_user() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreate_user());
        }
        if (value.getUpdated_user() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdated_user());
        }
        // Dates are not bound directly: the converter first turns created_at into a Long, and only
        // a null result is written as NULL; the same path repeats for updated_at at index 15.
        final Long _tmp;
        _tmp = __dateTypeConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __dateTypeConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        // orphan and toBeUpdated are kept as integers; the queries further down filter on them
        // with exact numeric matches such as orphan == 1.
        if (value.getOrphan() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getOrphan());
        }
        if (value.getGate_role() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGate_role());
        }
        if (value.getToBeUpdated() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getToBeUpdated());
        }
      }
    };
    this.__deletionAdapterOfGate = new EntityDeletionOrUpdateAdapter<Gate>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so a Gate whose id is null compares id = NULL, which SQL never
        // treats as true, and no row is deleted.
        return "DELETE FROM `Gate` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Gate value) {
        // Position 1 here is the WHERE id, unlike the insert adapter where position 1 is the first
        // column value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfGate = new EntityDeletionOrUpdateAdapter<Gate>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT fails the statement on a constraint clash. The SET list writes id too,
        // so with id 5 both placeholder 1 and placeholder 19 receive 5 and the key is left
        // unchanged; the row to change is chosen only by placeholder 19.
        return "UPDATE OR ABORT `Gate` SET `id` = ?,`gate_id` = ?,`gate_name` = ?,`gate_ip` = ?,`master_yn` = ?,`operate_state` = ?,`connect_yn` = ?,`sw_version` = ?,`hw_version` = ?,`hw_model` = ?,`sw_model` = ?,`create_user` = ?,`updated_user` = ?,`created_at` = ?,`updated_at` = ?,`orphan` = ?,`gate_role` = ?,`toBeUpdated` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Gate value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getGate_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGate_id());
        }
        if (value.getGate_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGate_name());
        }
        if (value.getGate_ip() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGate_ip());
        }
        if (value.getMaster_yn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getMaster_yn());
        }
        if (value.getOperate_state() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getOperate_state());
        }
        if (value.getConnect_yn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getConnect_yn());
        }
        if (value.getSw_version() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSw_version());
        }
        if (value.getHw_version() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHw_version());
        }
        if (value.getHw_model() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHw_model());
        }
        if (value.getSw_model() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSw_model());
        }
        if (value.getCreate_user() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreate_user());
        }
        if (value.getUpdated_user() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdated_user());
        }
        final Long _tmp;
        _tmp = __dateTypeConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __dateTypeConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        if (value.getOrphan() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getOrphan());
        }
        if (value.getGate_role() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGate_role());
        }
        if (value.getToBeUpdated() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getToBeUpdated());
        }
        // Index 19 is the WHERE id; it reads the same getter as index 1, so an entity with a null
        // id updates no row.
        if (value.getId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateAllGateConnect = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose master_yn is exactly 0 change; rows with master_yn 1, any other value,
        // or NULL keep their connect_yn.
        final String _query = "UPDATE Gate SET connect_yn = ? WHERE master_yn=0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGateById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by the numeric id column, matching at most the rows sharing that id.
        final String _query = "DELETE FROM Gate WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGateByGateId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the gate_id text column; a NULL argument matches nothing because = NULL is
        // never true in SQL.
        final String _query = "DELETE FROM Gate WHERE gate_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGateAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new gate_ip and placeholder 2 is the id, the reverse of the Java
        // parameter order of updateGateAt.
        final String _query = "UPDATE Gate SET gate_ip = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGateAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of Gate is removed in one statement.
        final String _query = "DELETE FROM Gate";
        return _query;
      }
    };
  }

  @Override
  public long insertGate(final Gate gate) {
    // The check runs before the transaction is opened so a forbidden call fails without leaving a
    // transaction half begun.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the Gate and runs the INSERT, returning the row id SQLite reports for
      // the new row; a conflict throws here instead of returning.
      final long _result = __insertionAdapterOfGate.insertAndReturnId(gate);
      // Marking success before the finally block is what lets endTransaction commit; if the insert
      // throws, this line is skipped and endTransaction rolls the work back. When an outer
      // transaction is already open, the commit waits for that outer one to end.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGate(final Gate gate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's id and runs the delete; the count of removed rows it reports is
      // dropped, so callers cannot tell whether a row matched.
      __deletionAdapterOfGate.handle(gate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateGate(final Gate gate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as deleteGate: a missing row updates nothing and raises no error,
      // while a constraint clash throws and rolls back.
      __updateAdapterOfGate.handle(gate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAllGateConnect(final int connect_status) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before beginTransaction; if binding ever threw,
    // no transaction would be left open, while the release in finally below covers every later
    // failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllGateConnect.acquire();
    int _argIndex = 1;
    // The int is widened to long for the bind; any value is accepted, with no check that it is 0
    // or 1.
    _stmt.bindLong(_argIndex, connect_status);
    __db.beginTransaction();
    try {
      // Runs the UPDATE; the number of changed rows is discarded, so updating zero rows is not
      // reported.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after endTransaction so it is not handed to another caller
      // while this transaction still uses it.
      __preparedStmtOfUpdateAllGateConnect.release(_stmt);
    }
  }

  @Override
  public void deleteGateById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGateById.acquire();
    int _argIndex = 1;
    // The primitive int id cannot be null, so unlike deleteGateByGateId there is no null branch
    // here.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGateById.release(_stmt);
    }
  }

  @Override
  public void deleteGateByGateId(final String gate_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGateByGateId.acquire();
    int _argIndex = 1;
    // A null gate_id is bound as SQL NULL, which the WHERE gate_id = ? comparison never matches,
    // so the call deletes nothing rather than throwing.
    if (gate_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gate_id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGateByGateId.release(_stmt);
    }
  }

  @Override
  public int updateGateAt(final Integer tid, final String new_address) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGateAt.acquire();
    int _argIndex = 1;
    // The new address goes to placeholder 1 and tid to placeholder 2 to follow the SET-then-WHERE
    // order of the SQL, not the parameter order; swapping them would write the id into gate_ip.
    if (new_address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, new_address);
    }
    _argIndex = 2;
    // tid is a boxed Integer, so a null is allowed and bound as NULL; id = NULL matches no row and
    // the method returns 0.
    if (tid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, tid);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows changed, so a caller gets 1 when the id exists
      // and 0 when it does not, assuming ids are distinct.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGateAt.release(_stmt);
    }
  }

  @Override
  public void deleteGateAll() {
    __db.assertNotSuspendingTransaction();
    // No arguments are bound because the DELETE has no placeholders; the statement is still
    // acquired and released like the others so it is compiled once.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGateAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGateAll.release(_stmt);
    }
  }

  @Override
  public List<Gate> getGate() {
    // Newest-first by id: with ids 1, 2 and 3 the list comes back as 3, 2, 1.
    final String _sql = "SELECT * FROM Gate ORDER BY id DESC";
    // The second argument is the number of bind arguments; zero here because the query has no
    // placeholders, and the pooled query is returned by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor into memory and without a cancellation signal, so
    // the cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop rather than per row;
      // getColumnIndexOrThrow throws if a column is missing from the result, which surfaces a
      // table mismatch immediately.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_id");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfGateIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_ip");
      final int _cursorIndexOfMasterYn = CursorUtil.getColumnIndexOrThrow(_cursor, "master_yn");
      final int _cursorIndexOfOperateState = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_state");
      final int _cursorIndexOfConnectYn = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_yn");
      final int _cursorIndexOfSwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_version");
      final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_version");
      final int _cursorIndexOfHwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_model");
      final int _cursorIndexOfSwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_model");
      final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
      final int _cursorIndexOfUpdatedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_user");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "orphan");
      final int _cursorIndexOfGateRole = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_role");
      final int _cursorIndexOfToBeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeUpdated");
      // The list is sized to the cursor's row count up front; an empty table yields an empty list,
      // never null.
      final List<Gate> _result = new ArrayList<Gate>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Gate _item;
        final Integer _tmpId;
        // Each column is tested for NULL before reading because getInt and getString on a NULL
        // would give 0 or null without telling the two cases apart; the explicit check keeps NULL
        // as a null Integer.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGate_id;
        if (_cursor.isNull(_cursorIndexOfGateId)) {
          _tmpGate_id = null;
        } else {
          _tmpGate_id = _cursor.getString(_cursorIndexOfGateId);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpGate_ip;
        if (_cursor.isNull(_cursorIndexOfGateIp)) {
          _tmpGate_ip = null;
        } else {
          _tmpGate_ip = _cursor.getString(_cursorIndexOfGateIp);
        }
        final Integer _tmpMaster_yn;
        if (_cursor.isNull(_cursorIndexOfMasterYn)) {
          _tmpMaster_yn = null;
        } else {
          _tmpMaster_yn = _cursor.getInt(_cursorIndexOfMasterYn);
        }
        final Integer _tmpOperate_state;
        if (_cursor.isNull(_cursorIndexOfOperateState)) {
          _tmpOperate_state = null;
        } else {
          _tmpOperate_state = _cursor.getInt(_cursorIndexOfOperateState);
        }
        final Integer _tmpConnect_yn;
        if (_cursor.isNull(_cursorIndexOfConnectYn)) {
          _tmpConnect_yn = null;
        } else {
          _tmpConnect_yn = _cursor.getInt(_cursorIndexOfConnectYn);
        }
        final String _tmpSw_version;
        if (_cursor.isNull(_cursorIndexOfSwVersion)) {
          _tmpSw_version = null;
        } else {
          _tmpSw_version = _cursor.getString(_cursorIndexOfSwVersion);
        }
        final String _tmpHw_version;
        if (_cursor.isNull(_cursorIndexOfHwVersion)) {
          _tmpHw_version = null;
        } else {
          _tmpHw_version = _cursor.getString(_cursorIndexOfHwVersion);
        }
        final String _tmpHw_model;
        if (_cursor.isNull(_cursorIndexOfHwModel)) {
          _tmpHw_model = null;
        } else {
          _tmpHw_model = _cursor.getString(_cursorIndexOfHwModel);
        }
        final String _tmpSw_model;
        if (_cursor.isNull(_cursorIndexOfSwModel)) {
          _tmpSw_model = null;
        } else {
          _tmpSw_model = _cursor.getString(_cursorIndexOfSwModel);
        }
        final String _tmpCreate_user;
        if (_cursor.isNull(_cursorIndexOfCreateUser)) {
          _tmpCreate_user = null;
        } else {
          _tmpCreate_user = _cursor.getString(_cursorIndexOfCreateUser);
        }
        final String _tmpUpdated_user;
        if (_cursor.isNull(_cursorIndexOfUpdatedUser)) {
          _tmpUpdated_user = null;
        } else {
          _tmpUpdated_user = _cursor.getString(_cursorIndexOfUpdatedUser);
        }
        // The raw Long is read first and only then passed to the converter, so a NULL created_at
        // reaches fromTimestamp as null rather than as 0.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final java.util.Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final java.util.Date _tmpUpdated_at;
        _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpOrphan;
        if (_cursor.isNull(_cursorIndexOfOrphan)) {
          _tmpOrphan = null;
        } else {
          _tmpOrphan = _cursor.getInt(_cursorIndexOfOrphan);
        }
        final String _tmpGate_role;
        if (_cursor.isNull(_cursorIndexOfGateRole)) {
          _tmpGate_role = null;
        } else {
          _tmpGate_role = _cursor.getString(_cursorIndexOfGateRole);
        }
        final Integer _tmpToBeUpdated;
        if (_cursor.isNull(_cursorIndexOfToBeUpdated)) {
          _tmpToBeUpdated = null;
        } else {
          _tmpToBeUpdated = _cursor.getInt(_cursorIndexOfToBeUpdated);
        }
        // The constructor arguments follow the table's column order, id first and toBeUpdated
        // last; a change to Gate's constructor must keep this order.
        _item = new Gate(_tmpId,_tmpGate_id,_tmpGate_name,_tmpGate_ip,_tmpMaster_yn,_tmpOperate_state,_tmpConnect_yn,_tmpSw_version,_tmpHw_version,_tmpHw_model,_tmpSw_model,_tmpCreate_user,_tmpUpdated_user,_tmpCreated_at,_tmpUpdated_at,_tmpOrphan,_tmpGate_role,_tmpToBeUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query sit in finally so both happen even when
      // a column lookup or conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Gate> getGate2() {
    // Same mapping as getGate, with ids in ascending order: ids 1, 2 and 3 come back as 1, 2, 3.
    final String _sql = "SELECT * FROM Gate ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_id");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfGateIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_ip");
      final int _cursorIndexOfMasterYn = CursorUtil.getColumnIndexOrThrow(_cursor, "master_yn");
      final int _cursorIndexOfOperateState = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_state");
      final int _cursorIndexOfConnectYn = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_yn");
      final int _cursorIndexOfSwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_version");
      final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_version");
      final int _cursorIndexOfHwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_model");
      final int _cursorIndexOfSwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_model");
      final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
      final int _cursorIndexOfUpdatedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_user");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "orphan");
      final int _cursorIndexOfGateRole = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_role");
      final int _cursorIndexOfToBeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeUpdated");
      final List<Gate> _result = new ArrayList<Gate>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Gate _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGate_id;
        if (_cursor.isNull(_cursorIndexOfGateId)) {
          _tmpGate_id = null;
        } else {
          _tmpGate_id = _cursor.getString(_cursorIndexOfGateId);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpGate_ip;
        if (_cursor.isNull(_cursorIndexOfGateIp)) {
          _tmpGate_ip = null;
        } else {
          _tmpGate_ip = _cursor.getString(_cursorIndexOfGateIp);
        }
        final Integer _tmpMaster_yn;
        if (_cursor.isNull(_cursorIndexOfMasterYn)) {
          _tmpMaster_yn = null;
        } else {
          _tmpMaster_yn = _cursor.getInt(_cursorIndexOfMasterYn);
        }
        final Integer _tmpOperate_state;
        if (_cursor.isNull(_cursorIndexOfOperateState)) {
          _tmpOperate_state = null;
        } else {
          _tmpOperate_state = _cursor.getInt(_cursorIndexOfOperateState);
        }
        final Integer _tmpConnect_yn;
        if (_cursor.isNull(_cursorIndexOfConnectYn)) {
          _tmpConnect_yn = null;
        } else {
          _tmpConnect_yn = _cursor.getInt(_cursorIndexOfConnectYn);
        }
        final String _tmpSw_version;
        if (_cursor.isNull(_cursorIndexOfSwVersion)) {
          _tmpSw_version = null;
        } else {
          _tmpSw_version = _cursor.getString(_cursorIndexOfSwVersion);
        }
        final String _tmpHw_version;
        if (_cursor.isNull(_cursorIndexOfHwVersion)) {
          _tmpHw_version = null;
        } else {
          _tmpHw_version = _cursor.getString(_cursorIndexOfHwVersion);
        }
        final String _tmpHw_model;
        if (_cursor.isNull(_cursorIndexOfHwModel)) {
          _tmpHw_model = null;
        } else {
          _tmpHw_model = _cursor.getString(_cursorIndexOfHwModel);
        }
        final String _tmpSw_model;
        if (_cursor.isNull(_cursorIndexOfSwModel)) {
          _tmpSw_model = null;
        } else {
          _tmpSw_model = _cursor.getString(_cursorIndexOfSwModel);
        }
        final String _tmpCreate_user;
        if (_cursor.isNull(_cursorIndexOfCreateUser)) {
          _tmpCreate_user = null;
        } else {
          _tmpCreate_user = _cursor.getString(_cursorIndexOfCreateUser);
        }
        final String _tmpUpdated_user;
        if (_cursor.isNull(_cursorIndexOfUpdatedUser)) {
          _tmpUpdated_user = null;
        } else {
          _tmpUpdated_user = _cursor.getString(_cursorIndexOfUpdatedUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final java.util.Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final java.util.Date _tmpUpdated_at;
        _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpOrphan;
        if (_cursor.isNull(_cursorIndexOfOrphan)) {
          _tmpOrphan = null;
        } else {
          _tmpOrphan = _cursor.getInt(_cursorIndexOfOrphan);
        }
        final String _tmpGate_role;
        if (_cursor.isNull(_cursorIndexOfGateRole)) {
          _tmpGate_role = null;
        } else {
          _tmpGate_role = _cursor.getString(_cursorIndexOfGateRole);
        }
        final Integer _tmpToBeUpdated;
        if (_cursor.isNull(_cursorIndexOfToBeUpdated)) {
          _tmpToBeUpdated = null;
        } else {
          _tmpToBeUpdated = _cursor.getInt(_cursorIndexOfToBeUpdated);
        }
        _item = new Gate(_tmpId,_tmpGate_id,_tmpGate_name,_tmpGate_ip,_tmpMaster_yn,_tmpOperate_state,_tmpConnect_yn,_tmpSw_version,_tmpHw_version,_tmpHw_model,_tmpSw_model,_tmpCreate_user,_tmpUpdated_user,_tmpCreated_at,_tmpUpdated_at,_tmpOrphan,_tmpGate_role,_tmpToBeUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Gate getGateById(final int id) {
    // SQLite treats == as the same test as =; the bound int selects the row with that id.
    final String _sql = "SELECT * FROM Gate WHERE id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_id");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfGateIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_ip");
      final int _cursorIndexOfMasterYn = CursorUtil.getColumnIndexOrThrow(_cursor, "master_yn");
      final int _cursorIndexOfOperateState = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_state");
      final int _cursorIndexOfConnectYn = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_yn");
      final int _cursorIndexOfSwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_version");
      final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_version");
      final int _cursorIndexOfHwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_model");
      final int _cursorIndexOfSwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_model");
      final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
      final int _cursorIndexOfUpdatedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_user");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "orphan");
      final int _cursorIndexOfGateRole = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_role");
      final int _cursorIndexOfToBeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeUpdated");
      final Gate _result;
      // Only the first row is read; if several rows shared the id the rest would be ignored, and
      // with no row the method falls to the null branch.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGate_id;
        if (_cursor.isNull(_cursorIndexOfGateId)) {
          _tmpGate_id = null;
        } else {
          _tmpGate_id = _cursor.getString(_cursorIndexOfGateId);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpGate_ip;
        if (_cursor.isNull(_cursorIndexOfGateIp)) {
          _tmpGate_ip = null;
        } else {
          _tmpGate_ip = _cursor.getString(_cursorIndexOfGateIp);
        }
        final Integer _tmpMaster_yn;
        if (_cursor.isNull(_cursorIndexOfMasterYn)) {
          _tmpMaster_yn = null;
        } else {
          _tmpMaster_yn = _cursor.getInt(_cursorIndexOfMasterYn);
        }
        final Integer _tmpOperate_state;
        if (_cursor.isNull(_cursorIndexOfOperateState)) {
          _tmpOperate_state = null;
        } else {
          _tmpOperate_state = _cursor.getInt(_cursorIndexOfOperateState);
        }
        final Integer _tmpConnect_yn;
        if (_cursor.isNull(_cursorIndexOfConnectYn)) {
          _tmpConnect_yn = null;
        } else {
          _tmpConnect_yn = _cursor.getInt(_cursorIndexOfConnectYn);
        }
        final String _tmpSw_version;
        if (_cursor.isNull(_cursorIndexOfSwVersion)) {
          _tmpSw_version = null;
        } else {
          _tmpSw_version = _cursor.getString(_cursorIndexOfSwVersion);
        }
        final String _tmpHw_version;
        if (_cursor.isNull(_cursorIndexOfHwVersion)) {
          _tmpHw_version = null;
        } else {
          _tmpHw_version = _cursor.getString(_cursorIndexOfHwVersion);
        }
        final String _tmpHw_model;
        if (_cursor.isNull(_cursorIndexOfHwModel)) {
          _tmpHw_model = null;
        } else {
          _tmpHw_model = _cursor.getString(_cursorIndexOfHwModel);
        }
        final String _tmpSw_model;
        if (_cursor.isNull(_cursorIndexOfSwModel)) {
          _tmpSw_model = null;
        } else {
          _tmpSw_model = _cursor.getString(_cursorIndexOfSwModel);
        }
        final String _tmpCreate_user;
        if (_cursor.isNull(_cursorIndexOfCreateUser)) {
          _tmpCreate_user = null;
        } else {
          _tmpCreate_user = _cursor.getString(_cursorIndexOfCreateUser);
        }
        final String _tmpUpdated_user;
        if (_cursor.isNull(_cursorIndexOfUpdatedUser)) {
          _tmpUpdated_user = null;
        } else {
          _tmpUpdated_user = _cursor.getString(_cursorIndexOfUpdatedUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final java.util.Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final java.util.Date _tmpUpdated_at;
        _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpOrphan;
        if (_cursor.isNull(_cursorIndexOfOrphan)) {
          _tmpOrphan = null;
        } else {
          _tmpOrphan = _cursor.getInt(_cursorIndexOfOrphan);
        }
        final String _tmpGate_role;
        if (_cursor.isNull(_cursorIndexOfGateRole)) {
          _tmpGate_role = null;
        } else {
          _tmpGate_role = _cursor.getString(_cursorIndexOfGateRole);
        }
        final Integer _tmpToBeUpdated;
        if (_cursor.isNull(_cursorIndexOfToBeUpdated)) {
          _tmpToBeUpdated = null;
        } else {
          _tmpToBeUpdated = _cursor.getInt(_cursorIndexOfToBeUpdated);
        }
        _result = new Gate(_tmpId,_tmpGate_id,_tmpGate_name,_tmpGate_ip,_tmpMaster_yn,_tmpOperate_state,_tmpConnect_yn,_tmpSw_version,_tmpHw_version,_tmpHw_model,_tmpSw_model,_tmpCreate_user,_tmpUpdated_user,_tmpCreated_at,_tmpUpdated_at,_tmpOrphan,_tmpGate_role,_tmpToBeUpdated);
      } else {
        // A missing id yields null rather than an exception, so callers must null-check the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Gate getGateByGateId(final String gate_id) {
    // Looks up by the text gate_id column rather than the numeric id.
    final String _sql = "SELECT * FROM Gate WHERE gate_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null gate_id is bound as NULL and, because == NULL is never true, the lookup returns null.
    if (gate_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gate_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_id");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfGateIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_ip");
      final int _cursorIndexOfMasterYn = CursorUtil.getColumnIndexOrThrow(_cursor, "master_yn");
      final int _cursorIndexOfOperateState = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_state");
      final int _cursorIndexOfConnectYn = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_yn");
      final int _cursorIndexOfSwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_version");
      final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_version");
      final int _cursorIndexOfHwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_model");
      final int _cursorIndexOfSwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_model");
      final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
      final int _cursorIndexOfUpdatedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_user");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "orphan");
      final int _cursorIndexOfGateRole = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_role");
      final int _cursorIndexOfToBeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeUpdated");
      final Gate _result;
      // With no ORDER BY, if two rows shared a gate_id the one returned is whichever SQLite yields
      // first.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGate_id;
        if (_cursor.isNull(_cursorIndexOfGateId)) {
          _tmpGate_id = null;
        } else {
          _tmpGate_id = _cursor.getString(_cursorIndexOfGateId);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpGate_ip;
        if (_cursor.isNull(_cursorIndexOfGateIp)) {
          _tmpGate_ip = null;
        } else {
          _tmpGate_ip = _cursor.getString(_cursorIndexOfGateIp);
        }
        final Integer _tmpMaster_yn;
        if (_cursor.isNull(_cursorIndexOfMasterYn)) {
          _tmpMaster_yn = null;
        } else {
          _tmpMaster_yn = _cursor.getInt(_cursorIndexOfMasterYn);
        }
        final Integer _tmpOperate_state;
        if (_cursor.isNull(_cursorIndexOfOperateState)) {
          _tmpOperate_state = null;
        } else {
          _tmpOperate_state = _cursor.getInt(_cursorIndexOfOperateState);
        }
        final Integer _tmpConnect_yn;
        if (_cursor.isNull(_cursorIndexOfConnectYn)) {
          _tmpConnect_yn = null;
        } else {
          _tmpConnect_yn = _cursor.getInt(_cursorIndexOfConnectYn);
        }
        final String _tmpSw_version;
        if (_cursor.isNull(_cursorIndexOfSwVersion)) {
          _tmpSw_version = null;
        } else {
          _tmpSw_version = _cursor.getString(_cursorIndexOfSwVersion);
        }
        final String _tmpHw_version;
        if (_cursor.isNull(_cursorIndexOfHwVersion)) {
          _tmpHw_version = null;
        } else {
          _tmpHw_version = _cursor.getString(_cursorIndexOfHwVersion);
        }
        final String _tmpHw_model;
        if (_cursor.isNull(_cursorIndexOfHwModel)) {
          _tmpHw_model = null;
        } else {
          _tmpHw_model = _cursor.getString(_cursorIndexOfHwModel);
        }
        final String _tmpSw_model;
        if (_cursor.isNull(_cursorIndexOfSwModel)) {
          _tmpSw_model = null;
        } else {
          _tmpSw_model = _cursor.getString(_cursorIndexOfSwModel);
        }
        final String _tmpCreate_user;
        if (_cursor.isNull(_cursorIndexOfCreateUser)) {
          _tmpCreate_user = null;
        } else {
          _tmpCreate_user = _cursor.getString(_cursorIndexOfCreateUser);
        }
        final String _tmpUpdated_user;
        if (_cursor.isNull(_cursorIndexOfUpdatedUser)) {
          _tmpUpdated_user = null;
        } else {
          _tmpUpdated_user = _cursor.getString(_cursorIndexOfUpdatedUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final java.util.Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final java.util.Date _tmpUpdated_at;
        _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpOrphan;
        if (_cursor.isNull(_cursorIndexOfOrphan)) {
          _tmpOrphan = null;
        } else {
          _tmpOrphan = _cursor.getInt(_cursorIndexOfOrphan);
        }
        final String _tmpGate_role;
        if (_cursor.isNull(_cursorIndexOfGateRole)) {
          _tmpGate_role = null;
        } else {
          _tmpGate_role = _cursor.getString(_cursorIndexOfGateRole);
        }
        final Integer _tmpToBeUpdated;
        if (_cursor.isNull(_cursorIndexOfToBeUpdated)) {
          _tmpToBeUpdated = null;
        } else {
          _tmpToBeUpdated = _cursor.getInt(_cursorIndexOfToBeUpdated);
        }
        _result = new Gate(_tmpId,_tmpGate_id,_tmpGate_name,_tmpGate_ip,_tmpMaster_yn,_tmpOperate_state,_tmpConnect_yn,_tmpSw_version,_tmpHw_version,_tmpHw_model,_tmpSw_model,_tmpCreate_user,_tmpUpdated_user,_tmpCreated_at,_tmpUpdated_at,_tmpOrphan,_tmpGate_role,_tmpToBeUpdated);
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
  public int getGateCountConnectByIds(final int connect_status, final List<String> gate_ids) {
    // The SQL is built per call because the number of placeholders in the IN list depends on how
    // many gate_ids are passed.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(*) FROM Gate WHERE connect_yn = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND gate_id IN (");
    // Calling size on a null list throws a NullPointerException before any SQL is built.
    final int _inputSize = gate_ids.size();
    // With three ids this appends ?,?,? giving IN (?,?,?); with an empty list nothing is appended
    // and the text ends in IN ().
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One slot for connect_status plus one per id: three ids give an argument count of 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // connect_status always takes slot 1, so the id loop starts at slot 2.
    _statement.bindLong(_argIndex, connect_status);
    _argIndex = 2;
    // Ids are bound in list order into slots 2 onward; a null entry binds NULL and can never
    // match, while a repeated id simply binds the same value twice.
    for (String _item : gate_ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // A COUNT query always returns one row, so the else branch only covers a cursor with no row
      // at all.
      if(_cursor.moveToFirst()) {
        // Column 0 is read by position because the COUNT(*) result has no named column to look up.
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
  public List<Gate> getGateToBeUpdated(final int update) {
    // Returns every row whose toBeUpdated equals the argument, in no stated order; rows with NULL
    // toBeUpdated never match.
    final String _sql = "SELECT * FROM Gate WHERE toBeUpdated == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, update);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_id");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfGateIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_ip");
      final int _cursorIndexOfMasterYn = CursorUtil.getColumnIndexOrThrow(_cursor, "master_yn");
      final int _cursorIndexOfOperateState = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_state");
      final int _cursorIndexOfConnectYn = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_yn");
      final int _cursorIndexOfSwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_version");
      final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_version");
      final int _cursorIndexOfHwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_model");
      final int _cursorIndexOfSwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_model");
      final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
      final int _cursorIndexOfUpdatedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_user");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "orphan");
      final int _cursorIndexOfGateRole = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_role");
      final int _cursorIndexOfToBeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeUpdated");
      // The same column-by-column mapping as getGate follows; only the filter differs.
      final List<Gate> _result = new ArrayList<Gate>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Gate _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGate_id;
        if (_cursor.isNull(_cursorIndexOfGateId)) {
          _tmpGate_id = null;
        } else {
          _tmpGate_id = _cursor.getString(_cursorIndexOfGateId);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpGate_ip;
        if (_cursor.isNull(_cursorIndexOfGateIp)) {
          _tmpGate_ip = null;
        } else {
          _tmpGate_ip = _cursor.getString(_cursorIndexOfGateIp);
        }
        final Integer _tmpMaster_yn;
        if (_cursor.isNull(_cursorIndexOfMasterYn)) {
          _tmpMaster_yn = null;
        } else {
          _tmpMaster_yn = _cursor.getInt(_cursorIndexOfMasterYn);
        }
        final Integer _tmpOperate_state;
        if (_cursor.isNull(_cursorIndexOfOperateState)) {
          _tmpOperate_state = null;
        } else {
          _tmpOperate_state = _cursor.getInt(_cursorIndexOfOperateState);
        }
        final Integer _tmpConnect_yn;
        if (_cursor.isNull(_cursorIndexOfConnectYn)) {
          _tmpConnect_yn = null;
        } else {
          _tmpConnect_yn = _cursor.getInt(_cursorIndexOfConnectYn);
        }
        final String _tmpSw_version;
        if (_cursor.isNull(_cursorIndexOfSwVersion)) {
          _tmpSw_version = null;
        } else {
          _tmpSw_version = _cursor.getString(_cursorIndexOfSwVersion);
        }
        final String _tmpHw_version;
        if (_cursor.isNull(_cursorIndexOfHwVersion)) {
          _tmpHw_version = null;
        } else {
          _tmpHw_version = _cursor.getString(_cursorIndexOfHwVersion);
        }
        final String _tmpHw_model;
        if (_cursor.isNull(_cursorIndexOfHwModel)) {
          _tmpHw_model = null;
        } else {
          _tmpHw_model = _cursor.getString(_cursorIndexOfHwModel);
        }
        final String _tmpSw_model;
        if (_cursor.isNull(_cursorIndexOfSwModel)) {
          _tmpSw_model = null;
        } else {
          _tmpSw_model = _cursor.getString(_cursorIndexOfSwModel);
        }
        final String _tmpCreate_user;
        if (_cursor.isNull(_cursorIndexOfCreateUser)) {
          _tmpCreate_user = null;
        } else {
          _tmpCreate_user = _cursor.getString(_cursorIndexOfCreateUser);
        }
        final String _tmpUpdated_user;
        if (_cursor.isNull(_cursorIndexOfUpdatedUser)) {
          _tmpUpdated_user = null;
        } else {
          _tmpUpdated_user = _cursor.getString(_cursorIndexOfUpdatedUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final java.util.Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final java.util.Date _tmpUpdated_at;
        _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpOrphan;
        if (_cursor.isNull(_cursorIndexOfOrphan)) {
          _tmpOrphan = null;
        } else {
          _tmpOrphan = _cursor.getInt(_cursorIndexOfOrphan);
        }
        final String _tmpGate_role;
        if (_cursor.isNull(_cursorIndexOfGateRole)) {
          _tmpGate_role = null;
        } else {
          _tmpGate_role = _cursor.getString(_cursorIndexOfGateRole);
        }
        final Integer _tmpToBeUpdated;
        if (_cursor.isNull(_cursorIndexOfToBeUpdated)) {
          _tmpToBeUpdated = null;
        } else {
          _tmpToBeUpdated = _cursor.getInt(_cursorIndexOfToBeUpdated);
        }
        _item = new Gate(_tmpId,_tmpGate_id,_tmpGate_name,_tmpGate_ip,_tmpMaster_yn,_tmpOperate_state,_tmpConnect_yn,_tmpSw_version,_tmpHw_version,_tmpHw_model,_tmpSw_model,_tmpCreate_user,_tmpUpdated_user,_tmpCreated_at,_tmpUpdated_at,_tmpOrphan,_tmpGate_role,_tmpToBeUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountGateToBeSynced(final int update) {
    // Counts the same rows getGateToBeUpdated would return for the same argument, without building
    // any objects.
    final String _sql = "SELECT COUNT(*) FROM Gate WHERE toBeUpdated == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, update);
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
  public Gate getGateByIP(final String ip) {
    // Matches gate_ip exactly as text, so the stored value must be the same string, character for
    // character.
    final String _sql = "SELECT * FROM Gate WHERE gate_ip == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ip == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ip);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_id");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfGateIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_ip");
      final int _cursorIndexOfMasterYn = CursorUtil.getColumnIndexOrThrow(_cursor, "master_yn");
      final int _cursorIndexOfOperateState = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_state");
      final int _cursorIndexOfConnectYn = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_yn");
      final int _cursorIndexOfSwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_version");
      final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_version");
      final int _cursorIndexOfHwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_model");
      final int _cursorIndexOfSwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_model");
      final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
      final int _cursorIndexOfUpdatedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_user");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "orphan");
      final int _cursorIndexOfGateRole = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_role");
      final int _cursorIndexOfToBeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeUpdated");
      final Gate _result;
      // If several rows share the address only the first is mapped; null comes back when no row
      // matches or when ip is null.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGate_id;
        if (_cursor.isNull(_cursorIndexOfGateId)) {
          _tmpGate_id = null;
        } else {
          _tmpGate_id = _cursor.getString(_cursorIndexOfGateId);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpGate_ip;
        if (_cursor.isNull(_cursorIndexOfGateIp)) {
          _tmpGate_ip = null;
        } else {
          _tmpGate_ip = _cursor.getString(_cursorIndexOfGateIp);
        }
        final Integer _tmpMaster_yn;
        if (_cursor.isNull(_cursorIndexOfMasterYn)) {
          _tmpMaster_yn = null;
        } else {
          _tmpMaster_yn = _cursor.getInt(_cursorIndexOfMasterYn);
        }
        final Integer _tmpOperate_state;
        if (_cursor.isNull(_cursorIndexOfOperateState)) {
          _tmpOperate_state = null;
        } else {
          _tmpOperate_state = _cursor.getInt(_cursorIndexOfOperateState);
        }
        final Integer _tmpConnect_yn;
        if (_cursor.isNull(_cursorIndexOfConnectYn)) {
          _tmpConnect_yn = null;
        } else {
          _tmpConnect_yn = _cursor.getInt(_cursorIndexOfConnectYn);
        }
        final String _tmpSw_version;
        if (_cursor.isNull(_cursorIndexOfSwVersion)) {
          _tmpSw_version = null;
        } else {
          _tmpSw_version = _cursor.getString(_cursorIndexOfSwVersion);
        }
        final String _tmpHw_version;
        if (_cursor.isNull(_cursorIndexOfHwVersion)) {
          _tmpHw_version = null;
        } else {
          _tmpHw_version = _cursor.getString(_cursorIndexOfHwVersion);
        }
        final String _tmpHw_model;
        if (_cursor.isNull(_cursorIndexOfHwModel)) {
          _tmpHw_model = null;
        } else {
          _tmpHw_model = _cursor.getString(_cursorIndexOfHwModel);
        }
        final String _tmpSw_model;
        if (_cursor.isNull(_cursorIndexOfSwModel)) {
          _tmpSw_model = null;
        } else {
          _tmpSw_model = _cursor.getString(_cursorIndexOfSwModel);
        }
        final String _tmpCreate_user;
        if (_cursor.isNull(_cursorIndexOfCreateUser)) {
          _tmpCreate_user = null;
        } else {
          _tmpCreate_user = _cursor.getString(_cursorIndexOfCreateUser);
        }
        final String _tmpUpdated_user;
        if (_cursor.isNull(_cursorIndexOfUpdatedUser)) {
          _tmpUpdated_user = null;
        } else {
          _tmpUpdated_user = _cursor.getString(_cursorIndexOfUpdatedUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final java.util.Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final java.util.Date _tmpUpdated_at;
        _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpOrphan;
        if (_cursor.isNull(_cursorIndexOfOrphan)) {
          _tmpOrphan = null;
        } else {
          _tmpOrphan = _cursor.getInt(_cursorIndexOfOrphan);
        }
        final String _tmpGate_role;
        if (_cursor.isNull(_cursorIndexOfGateRole)) {
          _tmpGate_role = null;
        } else {
          _tmpGate_role = _cursor.getString(_cursorIndexOfGateRole);
        }
        final Integer _tmpToBeUpdated;
        if (_cursor.isNull(_cursorIndexOfToBeUpdated)) {
          _tmpToBeUpdated = null;
        } else {
          _tmpToBeUpdated = _cursor.getInt(_cursorIndexOfToBeUpdated);
        }
        _result = new Gate(_tmpId,_tmpGate_id,_tmpGate_name,_tmpGate_ip,_tmpMaster_yn,_tmpOperate_state,_tmpConnect_yn,_tmpSw_version,_tmpHw_version,_tmpHw_model,_tmpSw_model,_tmpCreate_user,_tmpUpdated_user,_tmpCreated_at,_tmpUpdated_at,_tmpOrphan,_tmpGate_role,_tmpToBeUpdated);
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
  public Gate getGateByName(final String name) {
    // Exact text match on gate_name, with the same first-row-or-null outcome as the other single
    // lookups.
    final String _sql = "SELECT * FROM Gate WHERE gate_name == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_id");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfGateIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_ip");
      final int _cursorIndexOfMasterYn = CursorUtil.getColumnIndexOrThrow(_cursor, "master_yn");
      final int _cursorIndexOfOperateState = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_state");
      final int _cursorIndexOfConnectYn = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_yn");
      final int _cursorIndexOfSwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_version");
      final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_version");
      final int _cursorIndexOfHwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_model");
      final int _cursorIndexOfSwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_model");
      final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
      final int _cursorIndexOfUpdatedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_user");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "orphan");
      final int _cursorIndexOfGateRole = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_role");
      final int _cursorIndexOfToBeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeUpdated");
      final Gate _result;
      // With no ORDER BY, which row wins among duplicate names depends on SQLite's scan order.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGate_id;
        if (_cursor.isNull(_cursorIndexOfGateId)) {
          _tmpGate_id = null;
        } else {
          _tmpGate_id = _cursor.getString(_cursorIndexOfGateId);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpGate_ip;
        if (_cursor.isNull(_cursorIndexOfGateIp)) {
          _tmpGate_ip = null;
        } else {
          _tmpGate_ip = _cursor.getString(_cursorIndexOfGateIp);
        }
        final Integer _tmpMaster_yn;
        if (_cursor.isNull(_cursorIndexOfMasterYn)) {
          _tmpMaster_yn = null;
        } else {
          _tmpMaster_yn = _cursor.getInt(_cursorIndexOfMasterYn);
        }
        final Integer _tmpOperate_state;
        if (_cursor.isNull(_cursorIndexOfOperateState)) {
          _tmpOperate_state = null;
        } else {
          _tmpOperate_state = _cursor.getInt(_cursorIndexOfOperateState);
        }
        final Integer _tmpConnect_yn;
        if (_cursor.isNull(_cursorIndexOfConnectYn)) {
          _tmpConnect_yn = null;
        } else {
          _tmpConnect_yn = _cursor.getInt(_cursorIndexOfConnectYn);
        }
        final String _tmpSw_version;
        if (_cursor.isNull(_cursorIndexOfSwVersion)) {
          _tmpSw_version = null;
        } else {
          _tmpSw_version = _cursor.getString(_cursorIndexOfSwVersion);
        }
        final String _tmpHw_version;
        if (_cursor.isNull(_cursorIndexOfHwVersion)) {
          _tmpHw_version = null;
        } else {
          _tmpHw_version = _cursor.getString(_cursorIndexOfHwVersion);
        }
        final String _tmpHw_model;
        if (_cursor.isNull(_cursorIndexOfHwModel)) {
          _tmpHw_model = null;
        } else {
          _tmpHw_model = _cursor.getString(_cursorIndexOfHwModel);
        }
        final String _tmpSw_model;
        if (_cursor.isNull(_cursorIndexOfSwModel)) {
          _tmpSw_model = null;
        } else {
          _tmpSw_model = _cursor.getString(_cursorIndexOfSwModel);
        }
        final String _tmpCreate_user;
        if (_cursor.isNull(_cursorIndexOfCreateUser)) {
          _tmpCreate_user = null;
        } else {
          _tmpCreate_user = _cursor.getString(_cursorIndexOfCreateUser);
        }
        final String _tmpUpdated_user;
        if (_cursor.isNull(_cursorIndexOfUpdatedUser)) {
          _tmpUpdated_user = null;
        } else {
          _tmpUpdated_user = _cursor.getString(_cursorIndexOfUpdatedUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final java.util.Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final java.util.Date _tmpUpdated_at;
        _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpOrphan;
        if (_cursor.isNull(_cursorIndexOfOrphan)) {
          _tmpOrphan = null;
        } else {
          _tmpOrphan = _cursor.getInt(_cursorIndexOfOrphan);
        }
        final String _tmpGate_role;
        if (_cursor.isNull(_cursorIndexOfGateRole)) {
          _tmpGate_role = null;
        } else {
          _tmpGate_role = _cursor.getString(_cursorIndexOfGateRole);
        }
        final Integer _tmpToBeUpdated;
        if (_cursor.isNull(_cursorIndexOfToBeUpdated)) {
          _tmpToBeUpdated = null;
        } else {
          _tmpToBeUpdated = _cursor.getInt(_cursorIndexOfToBeUpdated);
        }
        _result = new Gate(_tmpId,_tmpGate_id,_tmpGate_name,_tmpGate_ip,_tmpMaster_yn,_tmpOperate_state,_tmpConnect_yn,_tmpSw_version,_tmpHw_version,_tmpHw_model,_tmpSw_model,_tmpCreate_user,_tmpUpdated_user,_tmpCreated_at,_tmpUpdated_at,_tmpOrphan,_tmpGate_role,_tmpToBeUpdated);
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
  public int getCountGate() {
    // COUNT(id) counts only rows whose id is not NULL, unlike the COUNT(*) used by the other
    // counts.
    final String _sql = "SELECT COUNT(id) FROM Gate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An empty table still yields one row holding 0, so the result is 0 either way.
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
  public Gate getTempOrphanGate() {
    // The orphan value 1 is fixed in the SQL rather than passed in; getGateOrphan takes it as an
    // argument instead.
    final String _sql = "SELECT * FROM Gate WHERE orphan == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_id");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfGateIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_ip");
      final int _cursorIndexOfMasterYn = CursorUtil.getColumnIndexOrThrow(_cursor, "master_yn");
      final int _cursorIndexOfOperateState = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_state");
      final int _cursorIndexOfConnectYn = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_yn");
      final int _cursorIndexOfSwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_version");
      final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_version");
      final int _cursorIndexOfHwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_model");
      final int _cursorIndexOfSwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_model");
      final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
      final int _cursorIndexOfUpdatedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_user");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "orphan");
      final int _cursorIndexOfGateRole = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_role");
      final int _cursorIndexOfToBeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeUpdated");
      final Gate _result;
      // At most one row is mapped even if several are marked orphan; null is returned when none
      // is.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGate_id;
        if (_cursor.isNull(_cursorIndexOfGateId)) {
          _tmpGate_id = null;
        } else {
          _tmpGate_id = _cursor.getString(_cursorIndexOfGateId);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpGate_ip;
        if (_cursor.isNull(_cursorIndexOfGateIp)) {
          _tmpGate_ip = null;
        } else {
          _tmpGate_ip = _cursor.getString(_cursorIndexOfGateIp);
        }
        final Integer _tmpMaster_yn;
        if (_cursor.isNull(_cursorIndexOfMasterYn)) {
          _tmpMaster_yn = null;
        } else {
          _tmpMaster_yn = _cursor.getInt(_cursorIndexOfMasterYn);
        }
        final Integer _tmpOperate_state;
        if (_cursor.isNull(_cursorIndexOfOperateState)) {
          _tmpOperate_state = null;
        } else {
          _tmpOperate_state = _cursor.getInt(_cursorIndexOfOperateState);
        }
        final Integer _tmpConnect_yn;
        if (_cursor.isNull(_cursorIndexOfConnectYn)) {
          _tmpConnect_yn = null;
        } else {
          _tmpConnect_yn = _cursor.getInt(_cursorIndexOfConnectYn);
        }
        final String _tmpSw_version;
        if (_cursor.isNull(_cursorIndexOfSwVersion)) {
          _tmpSw_version = null;
        } else {
          _tmpSw_version = _cursor.getString(_cursorIndexOfSwVersion);
        }
        final String _tmpHw_version;
        if (_cursor.isNull(_cursorIndexOfHwVersion)) {
          _tmpHw_version = null;
        } else {
          _tmpHw_version = _cursor.getString(_cursorIndexOfHwVersion);
        }
        final String _tmpHw_model;
        if (_cursor.isNull(_cursorIndexOfHwModel)) {
          _tmpHw_model = null;
        } else {
          _tmpHw_model = _cursor.getString(_cursorIndexOfHwModel);
        }
        final String _tmpSw_model;
        if (_cursor.isNull(_cursorIndexOfSwModel)) {
          _tmpSw_model = null;
        } else {
          _tmpSw_model = _cursor.getString(_cursorIndexOfSwModel);
        }
        final String _tmpCreate_user;
        if (_cursor.isNull(_cursorIndexOfCreateUser)) {
          _tmpCreate_user = null;
        } else {
          _tmpCreate_user = _cursor.getString(_cursorIndexOfCreateUser);
        }
        final String _tmpUpdated_user;
        if (_cursor.isNull(_cursorIndexOfUpdatedUser)) {
          _tmpUpdated_user = null;
        } else {
          _tmpUpdated_user = _cursor.getString(_cursorIndexOfUpdatedUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final java.util.Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final java.util.Date _tmpUpdated_at;
        _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpOrphan;
        if (_cursor.isNull(_cursorIndexOfOrphan)) {
          _tmpOrphan = null;
        } else {
          _tmpOrphan = _cursor.getInt(_cursorIndexOfOrphan);
        }
        final String _tmpGate_role;
        if (_cursor.isNull(_cursorIndexOfGateRole)) {
          _tmpGate_role = null;
        } else {
          _tmpGate_role = _cursor.getString(_cursorIndexOfGateRole);
        }
        final Integer _tmpToBeUpdated;
        if (_cursor.isNull(_cursorIndexOfToBeUpdated)) {
          _tmpToBeUpdated = null;
        } else {
          _tmpToBeUpdated = _cursor.getInt(_cursorIndexOfToBeUpdated);
        }
        _result = new Gate(_tmpId,_tmpGate_id,_tmpGate_name,_tmpGate_ip,_tmpMaster_yn,_tmpOperate_state,_tmpConnect_yn,_tmpSw_version,_tmpHw_version,_tmpHw_model,_tmpSw_model,_tmpCreate_user,_tmpUpdated_user,_tmpCreated_at,_tmpUpdated_at,_tmpOrphan,_tmpGate_role,_tmpToBeUpdated);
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
  public List<Gate> getGateOrphan(final int orphan) {
    // Returns all rows whose orphan equals the argument; rows with NULL orphan never match any
    // value.
    final String _sql = "SELECT * FROM Gate WHERE orphan == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orphan);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_id");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfGateIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_ip");
      final int _cursorIndexOfMasterYn = CursorUtil.getColumnIndexOrThrow(_cursor, "master_yn");
      final int _cursorIndexOfOperateState = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_state");
      final int _cursorIndexOfConnectYn = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_yn");
      final int _cursorIndexOfSwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_version");
      final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_version");
      final int _cursorIndexOfHwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_model");
      final int _cursorIndexOfSwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_model");
      final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
      final int _cursorIndexOfUpdatedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_user");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "orphan");
      final int _cursorIndexOfGateRole = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_role");
      final int _cursorIndexOfToBeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeUpdated");
      // An empty match gives an empty list, while getTempOrphanGate gives null for the same case.
      final List<Gate> _result = new ArrayList<Gate>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Gate _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGate_id;
        if (_cursor.isNull(_cursorIndexOfGateId)) {
          _tmpGate_id = null;
        } else {
          _tmpGate_id = _cursor.getString(_cursorIndexOfGateId);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpGate_ip;
        if (_cursor.isNull(_cursorIndexOfGateIp)) {
          _tmpGate_ip = null;
        } else {
          _tmpGate_ip = _cursor.getString(_cursorIndexOfGateIp);
        }
        final Integer _tmpMaster_yn;
        if (_cursor.isNull(_cursorIndexOfMasterYn)) {
          _tmpMaster_yn = null;
        } else {
          _tmpMaster_yn = _cursor.getInt(_cursorIndexOfMasterYn);
        }
        final Integer _tmpOperate_state;
        if (_cursor.isNull(_cursorIndexOfOperateState)) {
          _tmpOperate_state = null;
        } else {
          _tmpOperate_state = _cursor.getInt(_cursorIndexOfOperateState);
        }
        final Integer _tmpConnect_yn;
        if (_cursor.isNull(_cursorIndexOfConnectYn)) {
          _tmpConnect_yn = null;
        } else {
          _tmpConnect_yn = _cursor.getInt(_cursorIndexOfConnectYn);
        }
        final String _tmpSw_version;
        if (_cursor.isNull(_cursorIndexOfSwVersion)) {
          _tmpSw_version = null;
        } else {
          _tmpSw_version = _cursor.getString(_cursorIndexOfSwVersion);
        }
        final String _tmpHw_version;
        if (_cursor.isNull(_cursorIndexOfHwVersion)) {
          _tmpHw_version = null;
        } else {
          _tmpHw_version = _cursor.getString(_cursorIndexOfHwVersion);
        }
        final String _tmpHw_model;
        if (_cursor.isNull(_cursorIndexOfHwModel)) {
          _tmpHw_model = null;
        } else {
          _tmpHw_model = _cursor.getString(_cursorIndexOfHwModel);
        }
        final String _tmpSw_model;
        if (_cursor.isNull(_cursorIndexOfSwModel)) {
          _tmpSw_model = null;
        } else {
          _tmpSw_model = _cursor.getString(_cursorIndexOfSwModel);
        }
        final String _tmpCreate_user;
        if (_cursor.isNull(_cursorIndexOfCreateUser)) {
          _tmpCreate_user = null;
        } else {
          _tmpCreate_user = _cursor.getString(_cursorIndexOfCreateUser);
        }
        final String _tmpUpdated_user;
        if (_cursor.isNull(_cursorIndexOfUpdatedUser)) {
          _tmpUpdated_user = null;
        } else {
          _tmpUpdated_user = _cursor.getString(_cursorIndexOfUpdatedUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final java.util.Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final java.util.Date _tmpUpdated_at;
        _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpOrphan;
        if (_cursor.isNull(_cursorIndexOfOrphan)) {
          _tmpOrphan = null;
        } else {
          _tmpOrphan = _cursor.getInt(_cursorIndexOfOrphan);
        }
        final String _tmpGate_role;
        if (_cursor.isNull(_cursorIndexOfGateRole)) {
          _tmpGate_role = null;
        } else {
          _tmpGate_role = _cursor.getString(_cursorIndexOfGateRole);
        }
        final Integer _tmpToBeUpdated;
        if (_cursor.isNull(_cursorIndexOfToBeUpdated)) {
          _tmpToBeUpdated = null;
        } else {
          _tmpToBeUpdated = _cursor.getInt(_cursorIndexOfToBeUpdated);
        }
        _item = new Gate(_tmpId,_tmpGate_id,_tmpGate_name,_tmpGate_ip,_tmpMaster_yn,_tmpOperate_state,_tmpConnect_yn,_tmpSw_version,_tmpHw_version,_tmpHw_model,_tmpSw_model,_tmpCreate_user,_tmpUpdated_user,_tmpCreated_at,_tmpUpdated_at,_tmpOrphan,_tmpGate_role,_tmpToBeUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountGateOrphan(final int orphan) {
    // Counts what getGateOrphan would list for the same argument.
    final String _sql = "SELECT COUNT(*) FROM Gate WHERE orphan == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orphan);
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
  public Gate getGateByRole(final String gate_role) {
    // Exact text match on gate_role; a null role is bound as NULL and finds nothing.
    final String _sql = "SELECT * FROM Gate WHERE gate_role == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (gate_role == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gate_role);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_id");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfGateIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_ip");
      final int _cursorIndexOfMasterYn = CursorUtil.getColumnIndexOrThrow(_cursor, "master_yn");
      final int _cursorIndexOfOperateState = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_state");
      final int _cursorIndexOfConnectYn = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_yn");
      final int _cursorIndexOfSwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_version");
      final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_version");
      final int _cursorIndexOfHwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "hw_model");
      final int _cursorIndexOfSwModel = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_model");
      final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
      final int _cursorIndexOfUpdatedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_user");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "orphan");
      final int _cursorIndexOfGateRole = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_role");
      final int _cursorIndexOfToBeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeUpdated");
      final Gate _result;
      // Only the first matching row is mapped, so if several gates share a role the caller sees
      // one of them.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGate_id;
        if (_cursor.isNull(_cursorIndexOfGateId)) {
          _tmpGate_id = null;
        } else {
          _tmpGate_id = _cursor.getString(_cursorIndexOfGateId);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpGate_ip;
        if (_cursor.isNull(_cursorIndexOfGateIp)) {
          _tmpGate_ip = null;
        } else {
          _tmpGate_ip = _cursor.getString(_cursorIndexOfGateIp);
        }
        final Integer _tmpMaster_yn;
        if (_cursor.isNull(_cursorIndexOfMasterYn)) {
          _tmpMaster_yn = null;
        } else {
          _tmpMaster_yn = _cursor.getInt(_cursorIndexOfMasterYn);
        }
        final Integer _tmpOperate_state;
        if (_cursor.isNull(_cursorIndexOfOperateState)) {
          _tmpOperate_state = null;
        } else {
          _tmpOperate_state = _cursor.getInt(_cursorIndexOfOperateState);
        }
        final Integer _tmpConnect_yn;
        if (_cursor.isNull(_cursorIndexOfConnectYn)) {
          _tmpConnect_yn = null;
        } else {
          _tmpConnect_yn = _cursor.getInt(_cursorIndexOfConnectYn);
        }
        final String _tmpSw_version;
        if (_cursor.isNull(_cursorIndexOfSwVersion)) {
          _tmpSw_version = null;
        } else {
          _tmpSw_version = _cursor.getString(_cursorIndexOfSwVersion);
        }
        final String _tmpHw_version;
        if (_cursor.isNull(_cursorIndexOfHwVersion)) {
          _tmpHw_version = null;
        } else {
          _tmpHw_version = _cursor.getString(_cursorIndexOfHwVersion);
        }
        final String _tmpHw_model;
        if (_cursor.isNull(_cursorIndexOfHwModel)) {
          _tmpHw_model = null;
        } else {
          _tmpHw_model = _cursor.getString(_cursorIndexOfHwModel);
        }
        final String _tmpSw_model;
        if (_cursor.isNull(_cursorIndexOfSwModel)) {
          _tmpSw_model = null;
        } else {
          _tmpSw_model = _cursor.getString(_cursorIndexOfSwModel);
        }
        final String _tmpCreate_user;
        if (_cursor.isNull(_cursorIndexOfCreateUser)) {
          _tmpCreate_user = null;
        } else {
          _tmpCreate_user = _cursor.getString(_cursorIndexOfCreateUser);
        }
        final String _tmpUpdated_user;
        if (_cursor.isNull(_cursorIndexOfUpdatedUser)) {
          _tmpUpdated_user = null;
        } else {
          _tmpUpdated_user = _cursor.getString(_cursorIndexOfUpdatedUser);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final java.util.Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final java.util.Date _tmpUpdated_at;
        _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        final Integer _tmpOrphan;
        if (_cursor.isNull(_cursorIndexOfOrphan)) {
          _tmpOrphan = null;
        } else {
          _tmpOrphan = _cursor.getInt(_cursorIndexOfOrphan);
        }
        final String _tmpGate_role;
        if (_cursor.isNull(_cursorIndexOfGateRole)) {
          _tmpGate_role = null;
        } else {
          _tmpGate_role = _cursor.getString(_cursorIndexOfGateRole);
        }
        final Integer _tmpToBeUpdated;
        if (_cursor.isNull(_cursorIndexOfToBeUpdated)) {
          _tmpToBeUpdated = null;
        } else {
          _tmpToBeUpdated = _cursor.getInt(_cursorIndexOfToBeUpdated);
        }
        _result = new Gate(_tmpId,_tmpGate_id,_tmpGate_name,_tmpGate_ip,_tmpMaster_yn,_tmpOperate_state,_tmpConnect_yn,_tmpSw_version,_tmpHw_version,_tmpHw_model,_tmpSw_model,_tmpCreate_user,_tmpUpdated_user,_tmpCreated_at,_tmpUpdated_at,_tmpOrphan,_tmpGate_role,_tmpToBeUpdated);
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
  public List<Gate4disclosureAPI> getGate4disclosureAPI() {
    // Same rows and newest-first order as getGate, but each row is mapped to the smaller
    // Gate4disclosureAPI type.
    final String _sql = "SELECT * FROM Gate ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only five columns are looked up; the rest of SELECT * is fetched but never read.
      final int _cursorIndexOfGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_id");
      final int _cursorIndexOfGateName = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_name");
      final int _cursorIndexOfGateIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_ip");
      final int _cursorIndexOfConnectYn = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_yn");
      final int _cursorIndexOfGateRole = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_role");
      final List<Gate4disclosureAPI> _result = new ArrayList<Gate4disclosureAPI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Gate4disclosureAPI _item;
        final String _tmpGate_id;
        if (_cursor.isNull(_cursorIndexOfGateId)) {
          _tmpGate_id = null;
        } else {
          _tmpGate_id = _cursor.getString(_cursorIndexOfGateId);
        }
        final String _tmpGate_name;
        if (_cursor.isNull(_cursorIndexOfGateName)) {
          _tmpGate_name = null;
        } else {
          _tmpGate_name = _cursor.getString(_cursorIndexOfGateName);
        }
        final String _tmpGate_ip;
        if (_cursor.isNull(_cursorIndexOfGateIp)) {
          _tmpGate_ip = null;
        } else {
          _tmpGate_ip = _cursor.getString(_cursorIndexOfGateIp);
        }
        final Integer _tmpConnect_yn;
        if (_cursor.isNull(_cursorIndexOfConnectYn)) {
          _tmpConnect_yn = null;
        } else {
          _tmpConnect_yn = _cursor.getInt(_cursorIndexOfConnectYn);
        }
        final String _tmpGate_role;
        if (_cursor.isNull(_cursorIndexOfGateRole)) {
          _tmpGate_role = null;
        } else {
          _tmpGate_role = _cursor.getString(_cursorIndexOfGateRole);
        }
        // The constructor takes connect_yn first, then gate_id, gate_ip, gate_name and gate_role,
        // which is not the order the columns were read in; a change to that constructor must match
        // this order.
        _item = new Gate4disclosureAPI(_tmpConnect_yn,_tmpGate_id,_tmpGate_ip,_tmpGate_name,_tmpGate_role);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateGateConnectByGateIds(final int connect_status, final List<String> gate_ids) {
    // The check runs before the SQL is built, so a forbidden call fails before any statement is
    // compiled.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Same text-building approach as getGateCountConnectByIds: two ids give SET connect_yn = ?
    // WHERE gate_id IN (?,?).
    _stringBuilder.append("UPDATE Gate SET connect_yn = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE gate_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, gate_ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A new statement is compiled on every call because the SQL text varies with the list length,
    // so no shared statement can be kept for it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // connect_status goes to slot 1; ids fill slots 2 onward in list order, so three ids occupy
    // slots 2 to 4.
    _stmt.bindLong(_argIndex, connect_status);
    _argIndex = 2;
    for (String _item : gate_ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding finishes before the transaction starts, so the transaction covers only the single
    // UPDATE; a failure there skips setTransactionSuccessful and rolls back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reports no type converters to be supplied from outside; the DateTypeConverter used above is
   * created directly in the field of this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
