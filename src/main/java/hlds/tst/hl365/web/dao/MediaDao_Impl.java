/*
 * Implements MediaDao on Room. insertMedia writes through an insertion adapter in its own
 * transaction, while the lookups and the delete go through RoomQueries, with __media turning each
 * cursor row into a Media. The listing by model_id orders by ascending id. Dates cross
 * DateTypeConverter as epoch milliseconds.
 */
package hlds.tst.hl365.web.dao;

import static hlds.tst.hl365.web.dao.RoomQueries.getInt;
import static hlds.tst.hl365.web.dao.RoomQueries.getLong;
import static hlds.tst.hl365.web.dao.RoomQueries.getString;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import hlds.tst.hl365.web.converter.DateTypeConverter;
import hlds.tst.hl365.web.entity.Media;

import java.util.List;

/**
 * Room DAO implementation over the Media table, with MediaDao's @Query text.
 */
public final class MediaDao_Impl implements MediaDao {
  private final RoomDatabase __db;

  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  private final EntityInsertionAdapter<Media> __insertionAdapterOfMedia;

  public MediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMedia = new EntityInsertionAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflicting insert fail and throw, unlike the Manager insert, which
        // replaces the old row.
        return "INSERT OR ABORT INTO `Media` (`id`,`model_type`,`model_id`,`collection_name`,`name`,`file_name`,`mime_type`,`disk`,`conversions_disk`,`size`,`uuid`,`manipulations`,`custom_properties`,`responsive_images`,`order_column`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        // The seventeen values must follow the createQuery column list one for one; a new table
        // column needs an entry in both places at the same position.
        RoomQueries.bind(stmt, value.getId(), value.getModel_type(), value.getModel_id(),
            value.getCollection_name(), value.getName(), value.getFile_name(),
            value.getMime_type(), value.getDisk(), value.getConversions_disk(), value.getSize(),
            value.getUuid(), value.getManipulations(), value.getCustom_properties(),
            value.getResponsive_images(), value.getOrder_column(),
            __dateTypeConverter.dateToTimestamp(value.getCreated_at()),
            __dateTypeConverter.dateToTimestamp(value.getUpdated_at()));
      }
    };
  }

  @Override
  public long insertMedia(final Media media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMedia.insertAndReturnId(media);
      // This line is reached only if the insert returned; a thrown error skips it, and
      // endTransaction then rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Media> getMediaOne(final int id) {
    // Returns a list even though the id picks a single row; tsbMediaFileInfo reads only element 0.
    return RoomQueries.list(__db, this::__media, "select * from Media where id = ?", id);
  }

  @Override
  public List<Media> getMediaByModelId(final int model_id) {
    return RoomQueries.list(__db, this::__media,
        "select * from Media where model_id = ? order by id asc", model_id);
  }

  @Override
  public void deleteMediaById(final int id) {
    // Deletes only the Media row; MediaPage rows for this media_id stay until
    // deleteMediaPageByMediaId removes them.
    RoomQueries.execute(__db, "Delete from Media where id = ?", id);
  }

  private Media __media(final Cursor c) {
    // When getInt yields null for size, 0 is used instead, so Media always gets a number: a row
    // stored without a size maps to size 0.
    final Integer size = getInt(c, "size");
    return new Media(getInt(c, "id"), getString(c, "model_type"), getInt(c, "model_id"),
        getString(c, "collection_name"), getString(c, "name"), getString(c, "file_name"),
        getString(c, "mime_type"), getString(c, "disk"), getString(c, "conversions_disk"),
        size == null ? 0 : size, getString(c, "uuid"), getString(c, "manipulations"),
        getString(c, "custom_properties"), getString(c, "responsive_images"),
        getInt(c, "order_column"), __dateTypeConverter.fromTimestamp(getLong(c, "created_at")),
        __dateTypeConverter.fromTimestamp(getLong(c, "updated_at")));
  }
}
