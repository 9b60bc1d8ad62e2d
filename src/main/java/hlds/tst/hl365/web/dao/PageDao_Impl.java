/*
 * Implements the page data-access interface on a Room database by pairing each operation with its
 * own SQL statement. The constructor builds four reusable statements against one shared
 * `RoomDatabase`, and each write method wraps its statement in a transaction that commits only
 * when `setTransactionSuccessful` runs before `endTransaction`. The three read methods share one
 * pattern: acquire a pooled query, bind arguments, run it, map every cursor row to a `Page` with
 * nulls kept, then close the cursor and release the query. All statements use the columns page_id,
 * page_name and media_type of the Page table.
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

import hlds.tst.hl365.web.entity.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PageDao_Impl implements PageDao {
  // Shared database handle; every statement below is bound to it and every method opens its
  // transactions on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Page> __insertionAdapterOfPage;

  private final EntityDeletionOrUpdateAdapter<Page> __deletionAdapterOfPage;

  private final EntityDeletionOrUpdateAdapter<Page> __updateAdapterOfPage;

  private final SharedSQLiteStatement __preparedStmtOfDeletePageById;

  public PageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Builds the statement objects once here so each call reuses a compiled statement instead of
    // preparing SQL again.
    this.__insertionAdapterOfPage = new EntityInsertionAdapter<Page>(__db) {
      @Override
      public String createQuery() {
        // ABORT fails the statement when it conflicts on a unique column, such as an existing
        // page_id, and leaves the existing row untouched.
        return "INSERT OR ABORT INTO `Page` (`page_id`,`page_name`,`media_type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Page value) {
        // Each nullable field is bound as SQL NULL when absent, because the bind helpers take
        // primitives and cannot accept a null wrapper.
        if (value.getPage_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPage_id());
        }
        if (value.getPage_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPage_name());
        }
        if (value.getMedia_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getMedia_type());
        }
      }
    };
    // Deletes by primary key only. A Page whose page_id is null binds NULL, and `page_id = NULL`
    // matches no row, so nothing is removed.
    this.__deletionAdapterOfPage = new EntityDeletionOrUpdateAdapter<Page>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Page` WHERE `page_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Page value) {
        if (value.getPage_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPage_id());
        }
      }
    };
    this.__updateAdapterOfPage = new EntityDeletionOrUpdateAdapter<Page>(__db) {
      @Override
      public String createQuery() {
        // The fourth placeholder is the WHERE key, and it gets the same page_id as the first, so
        // an update rewrites name and type but never moves a row to a new key.
        return "UPDATE OR ABORT `Page` SET `page_id` = ?,`page_name` = ?,`media_type` = ? WHERE `page_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Page value) {
        if (value.getPage_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPage_id());
        }
        if (value.getPage_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPage_name());
        }
        if (value.getMedia_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getMedia_type());
        }
        if (value.getPage_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPage_id());
        }
      }
    };
    // Unlike the adapters, this statement takes a bare id, so callers can delete without building
    // a Page object.
    this.__preparedStmtOfDeletePageById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Page WHERE page_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertPage(final Page imagepage) {
    // Checks the caller is not inside a suspending transaction before this blocking call uses the
    // connection.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the new row. A conflicting insert throws here
      // instead, so the transaction is never marked successful and rolls back.
      final long _result = __insertionAdapterOfPage.insertAndReturnId(imagepage);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure. Without the earlier success mark it rolls back, which is
      // how a thrown insert leaves the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public void deletePage(final Page imagepage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` binds the page's id and runs the delete; a page with no matching row is not an
      // error.
      __deletionAdapterOfPage.handle(imagepage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePage(final Page imagepage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row is matched by page_id, so an update for an id that is not stored changes nothing.
      __updateAdapterOfPage.handle(imagepage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePageById(final int page_id) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement, so it must be handed back in the finally block or later calls
    // cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens; only the execution itself is inside the
    // transaction.
    _stmt.bindLong(_argIndex, page_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after `endTransaction` so the statement is returned whether the delete succeeded
      // or threw.
      __preparedStmtOfDeletePageById.release(_stmt);
    }
  }

  @Override
  public List<Page> getPageByName(final String name) {
    // SQLite table names ignore case, so PAGE names the same table as `Page`. A null name binds
    // NULL, and `== NULL` is never true, so the result is an empty list.
    final String _sql = "SELECT * FROM PAGE WHERE page_name == ?";
    // Takes a pooled query sized for one argument; it goes back to the pool in the finally block
    // after the cursor is closed.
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
      // Column positions are looked up once before the loop; a missing column throws here rather
      // than producing wrong values per row.
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "page_name");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      // The list is presized to the cursor's row count, so zero matches yields an empty list,
      // never null.
      final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Page _item;
        final Integer _tmpPage_id;
        // Checks `isNull` first because `getInt` on a NULL value is not defined to return null;
        // this keeps a missing id as a Java null.
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPage_id = null;
        } else {
          _tmpPage_id = _cursor.getInt(_cursorIndexOfPageId);
        }
        final String _tmpPage_name;
        if (_cursor.isNull(_cursorIndexOfPageName)) {
          _tmpPage_name = null;
        } else {
          _tmpPage_name = _cursor.getString(_cursorIndexOfPageName);
        }
        final Integer _tmpMedia_type;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMedia_type = null;
        } else {
          _tmpMedia_type = _cursor.getInt(_cursorIndexOfMediaType);
        }
        _item = new Page(_tmpPage_id,_tmpPage_name,_tmpMedia_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Page> getPage() {
    // Takes no arguments, so the pooled query is acquired with zero bind slots and returns every
    // row.
    final String _sql = "SELECT * FROM PAGE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "page_name");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Page _item;
        final Integer _tmpPage_id;
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPage_id = null;
        } else {
          _tmpPage_id = _cursor.getInt(_cursorIndexOfPageId);
        }
        final String _tmpPage_name;
        if (_cursor.isNull(_cursorIndexOfPageName)) {
          _tmpPage_name = null;
        } else {
          _tmpPage_name = _cursor.getString(_cursorIndexOfPageName);
        }
        final Integer _tmpMedia_type;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMedia_type = null;
        } else {
          _tmpMedia_type = _cursor.getInt(_cursorIndexOfMediaType);
        }
        _item = new Page(_tmpPage_id,_tmpPage_name,_tmpMedia_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Page> getPageByType(final int media_type) {
    // Binds the int directly because it is a primitive; rows whose media_type is NULL never match.
    final String _sql = "SELECT * FROM PAGE WHERE media_type == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, media_type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "page_name");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Page _item;
        final Integer _tmpPage_id;
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPage_id = null;
        } else {
          _tmpPage_id = _cursor.getInt(_cursorIndexOfPageId);
        }
        final String _tmpPage_name;
        if (_cursor.isNull(_cursorIndexOfPageName)) {
          _tmpPage_name = null;
        } else {
          _tmpPage_name = _cursor.getString(_cursorIndexOfPageName);
        }
        final Integer _tmpMedia_type;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMedia_type = null;
        } else {
          _tmpMedia_type = _cursor.getInt(_cursorIndexOfMediaType);
        }
        _item = new Page(_tmpPage_id,_tmpPage_name,_tmpMedia_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every mapped column is read as a plain Integer or String, so no
  // type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
