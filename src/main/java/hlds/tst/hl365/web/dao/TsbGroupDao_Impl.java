/*
 * Room data-access code for the TsbGroup table, whose rows hold an id and a group name. Insert,
 * delete and update of a whole TsbGroup go through three adapters built once in the constructor,
 * each binding the getters to positional parameters, and deletion by id reuses one shared compiled
 * statement. Each write runs in its own transaction that commits only when the statement completes
 * without throwing. Both reads copy cursor rows into new TsbGroup objects, then close the cursor
 * and release the pooled query in a finally block.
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

import hlds.tst.hl365.web.entity.TsbGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TsbGroupDao_Impl implements TsbGroupDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<TsbGroup> insertionAdapterOfTsbGroup;

  private final EntityDeletionOrUpdateAdapter<TsbGroup> deletionAdapterOfTsbGroup;

  private final EntityDeletionOrUpdateAdapter<TsbGroup> updateAdapterOfTsbGroup;

  // Acquired and released around each deleteTsbGroupById call so the compiled DELETE is reused.
  private final SharedSQLiteStatement preparedStmtOfDeleteTsbGroupById;

  public TsbGroupDao_Impl(RoomDatabase database) {
    this.db = database;
    this.insertionAdapterOfTsbGroup = new EntityInsertionAdapter<TsbGroup>(database) {
      @Override
      public String createQuery() {
        // An existing row with the same id causes a conflict error and the insert is aborted.
        return "INSERT OR ABORT INTO `TsbGroup` (`id`,`group_name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TsbGroup value) {
        // A null getter value is bound as SQL NULL instead of being unboxed, which would throw.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getGroup_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroup_name());
        }
      }
    };
    this.deletionAdapterOfTsbGroup = new EntityDeletionOrUpdateAdapter<TsbGroup>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TsbGroup` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TsbGroup value) {
        // Only the id is bound, so the group name of the object passed in plays no part in the
        // delete, and a null id matches no row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.updateAdapterOfTsbGroup = new EntityDeletionOrUpdateAdapter<TsbGroup>(database) {
      @Override
      public String createQuery() {
        // The id is written and matched from the same getter, so only group_name really changes; a
        // conflict aborts the statement.
        return "UPDATE OR ABORT `TsbGroup` SET `id` = ?,`group_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TsbGroup value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getGroup_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroup_name());
        }
        // Position 3 is the WHERE parameter; a null id matches no row, so nothing is updated.
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
      }
    };
    this.preparedStmtOfDeleteTsbGroupById = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TsbGroup WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTsbGroup(final TsbGroup tsbgroup) {
    // Throws if a suspending transaction is active; the finally ends the transaction, rolling it
    // back unless setTransactionSuccessful was reached.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapterOfTsbGroup.insert(tsbgroup);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteTsbGroup(final TsbGroup tsbgroup) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The number of deleted rows that handle returns is dropped.
      deletionAdapterOfTsbGroup.handle(tsbgroup);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateTsbGroup(final TsbGroup tsbgroup) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      updateAdapterOfTsbGroup.handle(tsbgroup);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteTsbGroupById(final int id) {
    db.assertNotSuspendingTransaction();
    // Bound before the transaction starts and released in the finally, so the shared statement
    // returns even if the delete throws.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteTsbGroupById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    db.beginTransaction();
    try {
      // The deleted-row count is dropped, so deleting an id that does not exist finishes silently.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteTsbGroupById.release(_stmt);
    }
  }

  @Override
  public List<TsbGroup> getTsbByName(final String name) {
    // A null name binds NULL, and group_name == NULL matches no row, so the list comes back empty.
    final String _sql = "SELECT * FROM TsbGroup WHERE group_name == ?";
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
      // getColumnIndexOrThrow throws if the result lacks the column; positions are found once,
      // before the loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupname = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      // Sized to the row count so the list does not grow inside the loop.
      final List<TsbGroup> _result = new ArrayList<TsbGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TsbGroup _item;
        final Integer _tmpId;
        // isNull is checked first so that a NULL column becomes a null field instead of a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGroup_name;
        if (_cursor.isNull(_cursorIndexOfGroupname)) {
          _tmpGroup_name = null;
        } else {
          _tmpGroup_name = _cursor.getString(_cursorIndexOfGroupname);
        }
        _item = new TsbGroup(_tmpId,_tmpGroup_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TsbGroup> getTsb() {
    // Lowest id first; an empty table gives an empty list.
    final String _sql = "SELECT * FROM TsbGroup order by id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupname = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final List<TsbGroup> _result = new ArrayList<TsbGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TsbGroup _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpGroup_name;
        if (_cursor.isNull(_cursorIndexOfGroupname)) {
          _tmpGroup_name = null;
        } else {
          _tmpGroup_name = _cursor.getString(_cursorIndexOfGroupname);
        }
        _item = new TsbGroup(_tmpId,_tmpGroup_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, since no column here needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
