/*
 * Implements ManagerDao on Room. Insert and update go through entity adapters, each in its own
 * transaction, while count, list, lookup and delete go through RoomQueries helpers, with __manager
 * mapping rows. __columns builds the six column values once and both adapters bind them, which
 * keeps the insert and the update in step. Dates cross DateTypeConverter as epoch milliseconds in
 * both directions.
 */
package hlds.tst.hl365.web.dao;

import static hlds.tst.hl365.web.dao.RoomQueries.getInt;
import static hlds.tst.hl365.web.dao.RoomQueries.getLong;
import static hlds.tst.hl365.web.dao.RoomQueries.getString;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import hlds.tst.hl365.web.converter.DateTypeConverter;
import hlds.tst.hl365.web.entity.Manager;

import java.util.List;

/**
 * Room DAO implementation over the Manager table, with ManagerDao's @Query text.
 */
public final class ManagerDao_Impl implements ManagerDao {
  private final RoomDatabase __db;

  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  private final EntityInsertionAdapter<Manager> __insertionAdapterOfManager;

  private final EntityDeletionOrUpdateAdapter<Manager> __updateAdapterOfManager;

  public ManagerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfManager = new EntityInsertionAdapter<Manager>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a conflicting row give way to the new one instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `Manager` (`id`,`name`,`password`,`status`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Manager value) {
        RoomQueries.bind(stmt, __columns(value));
      }
    };
    this.__updateAdapterOfManager = new EntityDeletionOrUpdateAdapter<Manager>(__db) {
      @Override
      public String createQuery() {
        // The SET list follows the order of __columns, so positions 1 to 6 take those values and
        // the WHERE id is the seventh placeholder.
        return "UPDATE OR ABORT `Manager` SET `id` = ?,`name` = ?,`password` = ?,`status` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Manager value) {
        RoomQueries.bind(stmt, __columns(value));
        // A null id binds NULL for the WHERE clause, and since id = NULL is never true in SQL, the
        // update then changes no row.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
  }

  /**
   * The order must match both SQL column lists: id, name, password, status, created_at,
   * updated_at. A new column means changing this array and both strings together.
   */
  private Object[] __columns(final Manager value) {
    return new Object[] {value.getId(), value.getName(), value.getPassword(), value.getStatus(),
        __dateTypeConverter.dateToTimestamp(value.getCreated_at()),
        __dateTypeConverter.dateToTimestamp(value.getUpdated_at())};
  }

  @Override
  public long insertManager(final Manager manager) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfManager.insertAndReturnId(manager);
      // This line is reached only if the insert returned; if the insert throws, endTransaction in
      // finally rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateManager(final Manager manager) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows from handle is dropped, so a caller can't tell whether any row
      // matched.
      __updateAdapterOfManager.handle(manager);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getCountManager() {
    return RoomQueries.integer(__db, "select count(*) from Manager");
  }

  @Override
  public List<Manager> getManager() {
    return RoomQueries.list(__db, this::__manager, "select * from Manager order by id asc");
  }

  @Override
  public Manager getManagerByName(final String name) {
    // Because of limit 1, only one manager comes back even when several share the name.
    return RoomQueries.first(__db, this::__manager,
        "select * from Manager where name = ? limit 1", name);
  }

  @Override
  public void deleteManagerByName(final String name) {
    // Removes every row with that name, not just the one that getManagerByName returns.
    RoomQueries.execute(__db, "Delete from Manager where name = ?", name);
  }

  private Manager __manager(final Cursor c) {
    return new Manager(getInt(c, "id"), getString(c, "name"), getString(c, "password"),
        getString(c, "status"), __dateTypeConverter.fromTimestamp(getLong(c, "created_at")),
        __dateTypeConverter.fromTimestamp(getLong(c, "updated_at")));
  }
}
