/*
 * Maps the Setting table to SettingDao's methods. The constructor builds three statement adapters:
 * insert, delete by id, and full-row update by id. Each entity method runs one adapter inside its
 * own transaction. The device_id queries instead pass SQL and arguments to RoomQueries, and
 * __setting turns each cursor row back into a Setting.
 */
package hlds.tst.hl365.web.dao;

import static hlds.tst.hl365.web.dao.RoomQueries.getInt;
import static hlds.tst.hl365.web.dao.RoomQueries.getString;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import hlds.tst.hl365.web.entity.Setting;

import java.util.List;

/**
 * Room DAO implementation over the Setting table, with SettingDao's @Query text.
 */
public final class SettingDao_Impl implements SettingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Setting> __insertionAdapterOfSetting;

  private final EntityDeletionOrUpdateAdapter<Setting> __deletionAdapterOfSetting;

  private final EntityDeletionOrUpdateAdapter<Setting> __updateAdapterOfSetting;

  public SettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSetting = new EntityInsertionAdapter<Setting>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes an id that already exists fail the statement, so insertSetting throws
        // before marking its transaction successful and nothing is kept.
        return "INSERT OR ABORT INTO `Setting` (`id`,`device_id`,`setting_name`,`setting_value`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Setting value) {
        RoomQueries.bind(stmt, value.getId(), value.getDevice_id(), value.getSetting_name(),
            value.getSetting_value());
      }
    };
    this.__deletionAdapterOfSetting = new EntityDeletionOrUpdateAdapter<Setting>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Setting` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Setting value) {
        RoomQueries.bind(stmt, value.getId());
      }
    };
    this.__updateAdapterOfSetting = new EntityDeletionOrUpdateAdapter<Setting>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, as the new value and in WHERE. A Setting with id 7 binds 7,
        // device_id, setting_name, setting_value, 7, so the row keeps its id.
        return "UPDATE OR ABORT `Setting` SET `id` = ?,`device_id` = ?,`setting_name` = ?,`setting_value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Setting value) {
        RoomQueries.bind(stmt, value.getId(), value.getDevice_id(), value.getSetting_name(),
            value.getSetting_value(), value.getId());
      }
    };
  }

  @Override
  public void insertSetting(final Setting setting) {
    __db.assertNotSuspendingTransaction();
    // The success mark comes only after the adapter returns, so an exception skips it and
    // endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSetting.insert(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSetting(final Setting setting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the id is bound, so a Setting whose id matches no row deletes nothing and raises no
      // error.
      __deletionAdapterOfSetting.handle(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSetting(final Setting setting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSetting.handle(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Setting> getSetting() {
    // No ORDER BY is given, so rows come back in whatever order SQLite returns them.
    return RoomQueries.list(__db, this::__setting, "select * from Setting");
  }

  @Override
  public int getCountSettingByDeviceId(final String device_id) {
    // count(*) always yields exactly one row, so the result is the device's row count, and 0 when
    // it has none.
    return RoomQueries.integer(__db, "select count(*) from Setting where device_id = ? limit 1",
        device_id);
  }

  @Override
  public Setting getSettingByDeviceId(final String device_id) {
    // With several rows for one device, only one is read, and without ORDER BY which one is not
    // fixed.
    return RoomQueries.first(__db, this::__setting,
        "select * from Setting where device_id = ? limit 1", device_id);
  }

  @Override
  public void deleteSettingByDeviceId(final String device_id) {
    RoomQueries.execute(__db, "Delete from Setting where device_id = ?", device_id);
  }

  @Override
  public int updateSettingByDeviceId(final String setting_value, final String device_id) {
    // The arguments follow the placeholders: setting_value first, then device_id. Every row of
    // that device changes.
    return RoomQueries.execute(__db,
        "update Setting set setting_value = ? where device_id = ?", setting_value, device_id);
  }

  private Setting __setting(final Cursor c) {
    // Columns are read by name, so the mapping does not depend on the column order of select *.
    return new Setting(getInt(c, "id"), getString(c, "device_id"), getString(c, "setting_name"),
        getString(c, "setting_value"));
  }
}
