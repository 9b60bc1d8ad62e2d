/*
 * Runs FolderDao's three folder queries against the Room database and turns each cursor row into a
 * Folder through the one shared mapper below. The root query picks rows whose folder_id is null;
 * the other two filter by parent id and by the folder's own id, each passed as a bound argument.
 */
package hlds.tst.hl365.web.dao;

import static hlds.tst.hl365.web.dao.RoomQueries.getInt;
import static hlds.tst.hl365.web.dao.RoomQueries.getLong;
import static hlds.tst.hl365.web.dao.RoomQueries.getString;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import hlds.tst.hl365.web.converter.DateTypeConverter;
import hlds.tst.hl365.web.entity.Folder;

import java.util.List;

/**
 * Room DAO implementation over the Folder table, with FolderDao's @Query text.
 */
public final class FolderDao_Impl implements FolderDao {
  private final RoomDatabase __db;

  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  public FolderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<Folder> getFolderDefaultRoot() {
    return RoomQueries.list(__db, this::__folder,
        "select * from Folder where folder_id is null order by id asc");
  }

  @Override
  public List<Folder> getFolderByFolderId(final int folder_id) {
    return RoomQueries.list(__db, this::__folder,
        "select * from Folder where folder_id = ? order by id asc", folder_id);
  }

  @Override
  public List<Folder> getFolderById(final int id) {
    return RoomQueries.list(__db, this::__folder, "select * from Folder where id = ?", id);
  }

  /**
   * Columns are looked up by name, so the order of columns in the table does not matter;
   * DateTypeConverter keeps a missing timestamp as null.
   */
  private Folder __folder(final Cursor c) {
    return new Folder(getInt(c, "id"), __dateTypeConverter.fromTimestamp(getLong(c, "created_at")),
        __dateTypeConverter.fromTimestamp(getLong(c, "updated_at")), getString(c, "name"),
        getInt(c, "folder_id"), getInt(c, "resource"));
  }
}
