/*
 * Implements the data access for the PageSeries table on Android Room, which links pages to series
 * and orders each link by a hierarchy number. Single-row writes run through entity adapters, and
 * writes by id pairs through shared statements that are borrowed and returned per call. Every
 * write opens its own transaction on the shared RoomDatabase and commits only if no exception is
 * thrown. The reads join PageSeries with Page, MediaPage and Media to list pages in or outside a
 * series, the media reached through a series, and a usage count. Each read maps cursor rows to
 * entities by column name.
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
import hlds.tst.hl365.web.entity.Media;
import hlds.tst.hl365.web.entity.PageAndSeries;
import hlds.tst.hl365.web.entity.PageSeries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PageSeriesDao_Impl implements PageSeriesDao {
  /**
   * Database that every adapter, shared statement and query below is bound to. All transactions
   * and cursors come from it.
   */
  private final RoomDatabase __db;

  /**
   * Binds a whole PageSeries to four placeholders in column order: id, page_id, series_id,
   * hierarchy.
   */
  private final EntityInsertionAdapter<PageSeries> __insertionAdapterOfPageSeries;

  /**
   * Turns the epoch-millisecond Long columns of Media rows back into Date values when they are
   * read.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  /**
   * Deletes by primary key only, so the other fields of the passed PageSeries play no part.
   */
  private final EntityDeletionOrUpdateAdapter<PageSeries> __deletionAdapterOfPageSeries;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<PageSeries> __updateAdapterOfPageSeries;

  /**
   * Shared statements are compiled once and reused between calls. Each one must be released after
   * use so a later call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfInsertPageSeriesHierarchy;

  private final SharedSQLiteStatement __preparedStmtOfDeletePageSeriesBySeriesId;

  private final SharedSQLiteStatement __preparedStmtOfDeletePageSeriesByPageId;

  /**
   * Only builds the adapters and statements here. The SQL text is given to them now, and nothing
   * runs against the database until a DAO method is called.
   */
  public PageSeriesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    __insertionAdapterOfPageSeries = new EntityInsertionAdapter<PageSeries>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that conflicts on id or on any other unique constraint causes an
        // error and the insert is aborted. A null id is bound as NULL, which leaves the
        // id to the table definition.
        return "INSERT OR ABORT INTO `PageSeries` (`id`,`page_id`,`series_id`,`hierarchy`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageSeries value) {
        // A null id is bound as NULL instead of being unboxed, which would throw.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getPage_id());
        stmt.bindLong(3, value.getSeries_id());
        // A null hierarchy stays NULL in the table. In the ORDER BY of the reads below, SQLite
        // sorts such rows before any numbered ones.
        if (value.getHierarchy() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getHierarchy());
        }
      }
    };
    __deletionAdapterOfPageSeries = new EntityDeletionOrUpdateAdapter<PageSeries>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PageSeries` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageSeries value) {
        // With a NULL id the WHERE clause id = NULL is never true in SQL, so the delete removes no
        // row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    __updateAdapterOfPageSeries = new EntityDeletionOrUpdateAdapter<PageSeries>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: once as the new value in SET and once in WHERE, and both take the
        // entity's id. The update therefore cannot move a row to a different key.
        return "UPDATE OR ABORT `PageSeries` SET `id` = ?,`page_id` = ?,`series_id` = ?,`hierarchy` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageSeries value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getPage_id());
        stmt.bindLong(3, value.getSeries_id());
        if (value.getHierarchy() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getHierarchy());
        }
        // A null id here makes the WHERE clause match nothing, so updating an entity without an id
        // changes no row.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfInsertPageSeriesHierarchy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The id column is left out, so the table assigns it. With no conflict clause, SQLite's
        // default ABORT applies to a duplicate unique value.
        final String _query = "INSERT INTO PageSeries (page_id, series_id, hierarchy) VALUES (?, ?, ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePageSeriesBySeriesId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PageSeries WHERE series_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePageSeriesByPageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PageSeries WHERE page_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPageSeries(final PageSeries pageSeries) {
    // Room throws here if the call is made inside a suspending transaction, where blocking work
    // like this is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row id that the adapter can return is discarded, so callers never learn the new id
      // from this method.
      __insertionAdapterOfPageSeries.insert(pageSeries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePageSeries(final PageSeries pageSeries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one entity. The number of rows it affected is not passed
      // on.
      __deletionAdapterOfPageSeries.handle(pageSeries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePageSeries(final PageSeries pageSeries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity. If no row has a matching id, nothing changes
      // and no error is raised.
      __updateAdapterOfPageSeries.handle(pageSeries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPageSeriesHierarchy(final int page_id, final int series_id, final int hierarchy) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the cached statement if no other caller holds it, and a fresh one
    // otherwise. That is why release must follow in every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertPageSeriesHierarchy.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, page_id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, series_id);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, hierarchy);
    // The values are bound before the transaction starts. Binding only fills the statement and
    // touches no table.
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release is placed in finally after endTransaction, so the statement is returned even when
      // executeInsert throws.
      __preparedStmtOfInsertPageSeriesHierarchy.release(_stmt);
    }
  }

  @Override
  public void deletePageSeriesBySeriesId(final int series_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageSeriesBySeriesId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, series_id);
    __db.beginTransaction();
    try {
      // Removes every link of the series, from zero rows up to many. The count of deleted rows is
      // ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePageSeriesBySeriesId.release(_stmt);
    }
  }

  @Override
  public void deletePageSeriesByPageId(final int page_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageSeriesByPageId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, page_id);
    __db.beginTransaction();
    try {
      // Same pattern as the series delete, keyed on page_id. It clears the page from every series
      // it belongs to.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePageSeriesByPageId.release(_stmt);
    }
  }

  @Override
  public List<PageAndSeries> getSelectedPageSeries(final int series_id) {
    // Putting the series filter in the INNER JOIN's ON clause gives the same rows as a WHERE
    // clause would. Pages come back in ascending hierarchy order, so for series 3 with links (page
    // 7, hierarchy 2) and (page 5, hierarchy 1) the list is page 5, then page 7.
    final String _sql = "SELECT ps.page_id AS page_id, p.page_name AS page_name FROM PageSeries ps INNER JOIN Page p ON ps.page_id=p.page_id AND ps.series_id == ? ORDER BY ps.hierarchy";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, series_id);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask DBUtil for no copied cursor and no cancellation signal. The
    // cursor is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Lookup by name throws if the SELECT aliases stop matching page_id and page_name.
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "page_name");
      // getCount only sizes the list up front. The loop adds one PageAndSeries for each row.
      final List<PageAndSeries> _result = new ArrayList<PageAndSeries>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageAndSeries _item;
        _item = new PageAndSeries();
        final Integer _tmpPage_id;
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPage_id = null;
        } else {
          _tmpPage_id = _cursor.getInt(_cursorIndexOfPageId);
        }
        _item.setPage_id(_tmpPage_id);
        final String _tmpPage_name;
        if (_cursor.isNull(_cursorIndexOfPageName)) {
          _tmpPage_name = null;
        } else {
          _tmpPage_name = _cursor.getString(_cursorIndexOfPageName);
        }
        _item.setPage_name(_tmpPage_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PageAndSeries> getUnselectedPageSeries(final int series_id, final int media_type) {
    // Returns pages of one media type that have no link to the given series. No ORDER BY is given,
    // so the row order is whatever SQLite produces.
    final String _sql = "SELECT page_id AS page_id, page_name FROM Page WHERE media_type == ? AND page_id NOT IN(SELECT page_id FROM PageSeries WHERE series_id == ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding order follows the placeholders as written: media_type is first in the outer WHERE,
    // and series_id second inside NOT IN. This is the reverse of the method's parameter order.
    _statement.bindLong(_argIndex, media_type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, series_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "page_name");
      final List<PageAndSeries> _result = new ArrayList<PageAndSeries>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageAndSeries _item;
        _item = new PageAndSeries();
        final Integer _tmpPage_id;
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPage_id = null;
        } else {
          _tmpPage_id = _cursor.getInt(_cursorIndexOfPageId);
        }
        _item.setPage_id(_tmpPage_id);
        final String _tmpPage_name;
        if (_cursor.isNull(_cursorIndexOfPageName)) {
          _tmpPage_name = null;
        } else {
          _tmpPage_name = _cursor.getString(_cursorIndexOfPageName);
        }
        _item.setPage_name(_tmpPage_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Media> getMediaPageSeriesById(final int series_id) {
    // Walks series to PageSeries to MediaPage to Media and sorts by the link's hierarchy. A media
    // item attached to two pages of the series appears twice, once per hierarchy value.
    final String _sql = "SELECT * FROM Media m INNER JOIN (SELECT mp.media_id,ps.hierarchy FROM MediaPage mp INNER JOIN (SELECT page_id, hierarchy FROM PageSeries WHERE series_id == ?) ps ON mp.page_id=ps.page_id) mt ON m.id=mt.media_id ORDER BY hierarchy";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, series_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * also returns media_id and hierarchy from the subquery. Those columns are not
      // read, because mapping goes only by the Media column names found here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "model_type");
      final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "model_id");
      final int _cursorIndexOfCollectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfDisk = CursorUtil.getColumnIndexOrThrow(_cursor, "disk");
      final int _cursorIndexOfConversionsDisk = CursorUtil.getColumnIndexOrThrow(_cursor, "conversions_disk");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfManipulations = CursorUtil.getColumnIndexOrThrow(_cursor, "manipulations");
      final int _cursorIndexOfCustomProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_properties");
      final int _cursorIndexOfResponsiveImages = CursorUtil.getColumnIndexOrThrow(_cursor, "responsive_images");
      final int _cursorIndexOfOrderColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "order_column");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Media _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpModel_type;
        if (_cursor.isNull(_cursorIndexOfModelType)) {
          _tmpModel_type = null;
        } else {
          _tmpModel_type = _cursor.getString(_cursorIndexOfModelType);
        }
        final Integer _tmpModel_id;
        if (_cursor.isNull(_cursorIndexOfModelId)) {
          _tmpModel_id = null;
        } else {
          _tmpModel_id = _cursor.getInt(_cursorIndexOfModelId);
        }
        final String _tmpCollection_name;
        if (_cursor.isNull(_cursorIndexOfCollectionName)) {
          _tmpCollection_name = null;
        } else {
          _tmpCollection_name = _cursor.getString(_cursorIndexOfCollectionName);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpFile_name;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFile_name = null;
        } else {
          _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpMime_type;
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _tmpMime_type = null;
        } else {
          _tmpMime_type = _cursor.getString(_cursorIndexOfMimeType);
        }
        final String _tmpDisk;
        if (_cursor.isNull(_cursorIndexOfDisk)) {
          _tmpDisk = null;
        } else {
          _tmpDisk = _cursor.getString(_cursorIndexOfDisk);
        }
        final String _tmpConversions_disk;
        if (_cursor.isNull(_cursorIndexOfConversionsDisk)) {
          _tmpConversions_disk = null;
        } else {
          _tmpConversions_disk = _cursor.getString(_cursorIndexOfConversionsDisk);
        }
        final int _tmpSize;
        // size is read as a primitive int with no null check, unlike the other columns.
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpManipulations;
        if (_cursor.isNull(_cursorIndexOfManipulations)) {
          _tmpManipulations = null;
        } else {
          _tmpManipulations = _cursor.getString(_cursorIndexOfManipulations);
        }
        final String _tmpCustom_properties;
        if (_cursor.isNull(_cursorIndexOfCustomProperties)) {
          _tmpCustom_properties = null;
        } else {
          _tmpCustom_properties = _cursor.getString(_cursorIndexOfCustomProperties);
        }
        final String _tmpResponsive_images;
        if (_cursor.isNull(_cursorIndexOfResponsiveImages)) {
          _tmpResponsive_images = null;
        } else {
          _tmpResponsive_images = _cursor.getString(_cursorIndexOfResponsiveImages);
        }
        final Integer _tmpOrder_column;
        if (_cursor.isNull(_cursorIndexOfOrderColumn)) {
          _tmpOrder_column = null;
        } else {
          _tmpOrder_column = _cursor.getInt(_cursorIndexOfOrderColumn);
        }
        // Timestamps are read as nullable Long so that a NULL column reaches the converter as null
        // rather than 0.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateTypeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final Date _tmpUpdated_at;
        _tmpUpdated_at = __dateTypeConverter.fromTimestamp(_tmp_1);
        // The constructor takes the values in a fixed positional order. A change to the Media
        // constructor's parameters must be matched here.
        _item = new Media(_tmpId,_tmpModel_type,_tmpModel_id,_tmpCollection_name,_tmpName,_tmpFile_name,_tmpMime_type,_tmpDisk,_tmpConversions_disk,_tmpSize,_tmpUuid,_tmpManipulations,_tmpCustom_properties,_tmpResponsive_images,_tmpOrder_column,_tmpCreated_at,_tmpUpdated_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUseCheckMediaPageSeriesById(final int series_id, final int media_id) {
    // COUNT(*) counts join rows, not distinct media. A media item that sits on two pages of the
    // series gives 2, and one not used in the series gives 0.
    final String _sql = "SELECT COUNT(*) FROM Media m INNER JOIN (SELECT mp.media_id FROM MediaPage mp INNER JOIN (SELECT page_id FROM PageSeries WHERE series_id == ?) ps ON mp.page_id=ps.page_id) mt ON m.id=mt.media_id AND media_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, series_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, media_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT always yields one row. The 0 branch only covers a cursor that comes back empty.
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
   * Returns an empty list, so this DAO declares no extra type converters to Room beyond the one it
   * creates itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
