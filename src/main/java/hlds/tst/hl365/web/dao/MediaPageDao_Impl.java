/*
 * Links media ids to page ids in the MediaPage table. An insert runs through a Room insertion
 * adapter in its own transaction. A lookup and a delete, both keyed on media_id, go through the
 * shared RoomQueries helpers.
 */
package hlds.tst.hl365.web.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import hlds.tst.hl365.web.entity.MediaPage;

/**
 * Room DAO implementation over the MediaPage table, with MediaPageDao's @Query text.
 */
public final class MediaPageDao_Impl implements MediaPageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MediaPage> __insertionAdapterOfMediaPage;

  public MediaPageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter binds id, media_id and page_id to the three placeholders in that order, and
    // RoomQueries.bind turns a null value into NULL.
    this.__insertionAdapterOfMediaPage = new EntityInsertionAdapter<MediaPage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `MediaPage` (`id`,`media_id`,`page_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaPage value) {
        RoomQueries.bind(stmt, value.getId(), value.getMedia_id(), value.getPage_id());
      }
    };
  }

  @Override
  public long insertMediaPage(final MediaPage mediaPage) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMediaPage.insertAndReturnId(mediaPage);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getMediaPageIdByMediaId(final int media_id) {
    // Returns 0 when no row matches or page_id is NULL. With several rows for one media id,
    // whichever row SQLite yields first is used.
    return RoomQueries.integer(__db, "select page_id from MediaPage where media_id = ? limit 1",
        media_id);
  }

  @Override
  public void deleteMediaPageByMediaId(final int media_id) {
    // Removes every row for that media id, in its own transaction.
    RoomQueries.execute(__db, "Delete from MediaPage where media_id = ?", media_id);
  }
}
