/*
 * Builds and opens the app's Room database at version 13. CREATE_TABLES, CREATE_INDEXES and TABLES
 * drive creating, dropping, clearing, change tracking and the schema check. onValidateSchema pairs
 * TABLES[i] with CREATE_TABLES[i] by index, so the two arrays must stay aligned entry for entry.
 * createOpenHelper wires a RoomOpenHelper delegate into the configured SQLite helper factory, and
 * onOpen hands each opened connection to the base class. Each DAO getter builds its DAO on first
 * request and keeps it for the life of this object.
 */
package hlds.tst.hl365.web.dataBase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import hlds.tst.hl365.web.dao.PersonDao;
import hlds.tst.hl365.web.dao.TsbDao;
import hlds.tst.hl365.web.dao.SeriesDao;
import hlds.tst.hl365.web.dao.PageSeriesDao;
import hlds.tst.hl365.web.dao.PageDao;
import hlds.tst.hl365.web.dao.FolderDao;
import hlds.tst.hl365.web.dao.MediaPageDao;
import hlds.tst.hl365.web.dao.MediaDao;
import hlds.tst.hl365.web.dao.SettingDao;
import hlds.tst.hl365.web.dao.ManagerDao;
import hlds.tst.hl365.web.dao.GateDao;
import hlds.tst.hl365.web.dao.TsbGroupDao;
import hlds.tst.hl365.web.dao.MeasurementDao;
import hlds.tst.hl365.web.dao.AttendanceDao;
import hlds.tst.hl365.web.dao.AlcoholCheckDao;
import hlds.tst.hl365.web.dao.OrderReceptionDao;
import hlds.tst.hl365.web.dao.PersonDao_Impl;
import hlds.tst.hl365.web.dao.TsbDao_Impl;
import hlds.tst.hl365.web.dao.SeriesDao_Impl;
import hlds.tst.hl365.web.dao.PageSeriesDao_Impl;
import hlds.tst.hl365.web.dao.PageDao_Impl;
import hlds.tst.hl365.web.dao.FolderDao_Impl;
import hlds.tst.hl365.web.dao.MediaPageDao_Impl;
import hlds.tst.hl365.web.dao.MediaDao_Impl;
import hlds.tst.hl365.web.dao.SettingDao_Impl;
import hlds.tst.hl365.web.dao.ManagerDao_Impl;
import hlds.tst.hl365.web.dao.GateDao_Impl;
import hlds.tst.hl365.web.dao.TsbGroupDao_Impl;
import hlds.tst.hl365.web.dao.MeasurementDao_Impl;
import hlds.tst.hl365.web.dao.AttendanceDao_Impl;
import hlds.tst.hl365.web.dao.AlcoholCheckDao_Impl;
import hlds.tst.hl365.web.dao.OrderReceptionDao_Impl;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The RoomDatabase that Room.databaseBuilder loads for AppDatabase. Its open helper knows schema
 * version 13: the tables of the 16 entities with the columns that the entities and MIGRATION_1_2
 * ... MIGRATION_12_13 give them. A database copied from database/default.db at an older version is
 * raised by those migrations and then checked against this schema.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /** Version 13 of every table, as the migrations leave it. */
  private static final String[] CREATE_TABLES = {
      "CREATE TABLE IF NOT EXISTS `Tsb` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `macaddress` TEXT, `tsb_name` TEXT NOT NULL, `series_id` INTEGER)",
      "CREATE TABLE IF NOT EXISTS `Series` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `series_name` TEXT NOT NULL, `rotation_time` INTEGER NOT NULL, `media_type` INTEGER, `use_footer` INTEGER, `created_at` INTEGER, `updated_at` INTEGER)",
      "CREATE TABLE IF NOT EXISTS `PageSeries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `page_id` INTEGER NOT NULL, `series_id` INTEGER NOT NULL, `hierarchy` INTEGER)",
      "CREATE TABLE IF NOT EXISTS `TsbSeries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tsb_id` INTEGER NOT NULL, `series_id` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `Page` (`page_id` INTEGER PRIMARY KEY AUTOINCREMENT, `page_name` TEXT NOT NULL, `media_type` INTEGER)",
      "CREATE TABLE IF NOT EXISTS `Folder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `created_at` INTEGER, `updated_at` INTEGER, `name` TEXT NOT NULL, `folder_id` INTEGER, `resource` INTEGER)",
      "CREATE TABLE IF NOT EXISTS `Media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `model_type` TEXT NOT NULL, `model_id` INTEGER, `collection_name` TEXT NOT NULL, `name` TEXT NOT NULL, `file_name` TEXT NOT NULL, `mime_type` TEXT, `disk` TEXT NOT NULL, `conversions_disk` TEXT, `size` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `manipulations` TEXT, `custom_properties` TEXT, `responsive_images` TEXT, `order_column` INTEGER, `created_at` INTEGER, `updated_at` INTEGER)",
      "CREATE TABLE IF NOT EXISTS `MediaPage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `media_id` INTEGER NOT NULL, `page_id` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `Setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `device_id` TEXT, `setting_name` TEXT, `setting_value` TEXT NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `Manager` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `password` TEXT NOT NULL, `status` TEXT NOT NULL, `created_at` INTEGER, `updated_at` INTEGER)",
      "CREATE TABLE IF NOT EXISTS `Gate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gate_id` TEXT NOT NULL, `gate_name` TEXT, `gate_ip` TEXT, `master_yn` INTEGER, `operate_state` INTEGER, `connect_yn` INTEGER, `sw_version` TEXT, `hw_version` TEXT, `hw_model` TEXT, `sw_model` TEXT, `create_user` TEXT, `updated_user` TEXT, `created_at` INTEGER, `updated_at` INTEGER, `toBeUpdated` INTEGER, `orphan` INTEGER DEFAULT 0, `gate_role` TEXT)",
      "CREATE TABLE IF NOT EXISTS `TsbGroup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `group_name` TEXT NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `Measurement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `terminal_id` TEXT, `person_id` TEXT, `temperature` REAL, `mask` INTEGER, `qr` TEXT, `face_image` TEXT, `created_at` INTEGER, `pass` INTEGER, `sync` INTEGER DEFAULT 0, `created_time` INTEGER, `gate_name` TEXT, `str_id` TEXT, `access_type` INTEGER)",
      "CREATE TABLE IF NOT EXISTS `Attendance` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `person_id` TEXT NOT NULL, `measurement_id` INTEGER, `status` INTEGER, `sent` INTEGER, `terminal_no` INTEGER, `created_at` INTEGER, `gate_name` TEXT, `sync` INTEGER DEFAULT 0, `measurement_uid` TEXT)",
      "CREATE TABLE IF NOT EXISTS `Person` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `person_id` TEXT NOT NULL, `name` TEXT, `password` TEXT, `division1` TEXT, `division2` TEXT, `division3` TEXT, `division4` TEXT, `face_picture` TEXT, `face_mask_picture` TEXT, `face` TEXT, `face_mask` TEXT, `created_at` INTEGER, `updated_at` INTEGER, `gate_allowed` TEXT, `synced` INTEGER, `confirmor_flag` INTEGER, `mail_1` TEXT, `mail_2` TEXT, `qr` TEXT DEFAULT '', `email` TEXT DEFAULT '', `email_message` TEXT DEFAULT '')",
      "CREATE TABLE IF NOT EXISTS `AlcoholCheck` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `person_id` TEXT , `measurement_id` INTEGER , `temperature` DOUBLE, `fever_detect` INTEGER , `status` INTEGER, `driver` TEXT, `car_num` TEXT, `alco_val` DOUBLE, `alco_detect` INTEGER, `confirmor` TEXT, `created_at` INTEGER, `judgement` INTEGER, `instruction` TEXT, `confirmed_at` INTEGER, `sync` INTEGER, `measurement_uid` TEXT, `gate_name` TEXT)",
      "CREATE TABLE IF NOT EXISTS `OrderReception` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `person_id` TEXT , `name` TEXT, `division1` TEXT, `division2` TEXT, `division3` TEXT, `division4` TEXT, `order` INTEGER, `order_str` TEXT, `confirm` INTEGER, `created_at` INTEGER, `updated_at` INTEGER, `sync` INTEGER, `measurement_uid` TEXT, `gate_name` TEXT)",
  };

  /** The unique indexes that MIGRATION_12_13 adds. */
  private static final String[] CREATE_INDEXES = {
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_Measurement_str_id` ON `Measurement` (`str_id`)",
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_Attendance_measurement_uid` ON `Attendance` (`measurement_uid`)",
  };

  /** Table names, in CREATE_TABLES order. */
  private static final String[] TABLES = {"Tsb", "Series", "PageSeries", "TsbSeries", "Page", "Folder", "Media", "MediaPage", "Setting", "Manager", "Gate", "TsbGroup", "Measurement", "Attendance", "Person", "AlcoholCheck", "OrderReception"};

  /** A column definition inside CREATE TABLE: a quoted name followed by its type. */
  private static final Pattern COLUMN = Pattern.compile("`(\\w+)` [A-Z]");

  /**
   * volatile lets the unlocked null check in personDao see a fully built DAO that another thread
   * published. Every other DAO field below relies on the same rule.
   */
  private volatile PersonDao _personDao;

  private volatile TsbDao _tsbDao;

  private volatile SeriesDao _seriesDao;

  private volatile PageSeriesDao _pageSeriesDao;

  private volatile PageDao _pageDao;

  private volatile FolderDao _folderDao;

  private volatile MediaPageDao _mediaPageDao;

  private volatile MediaDao _mediaDao;

  /**
   * Holds the SettingDao_Impl that settingDao creates, bound to this database.
   */
  private volatile SettingDao _settingDao;

  private volatile ManagerDao _managerDao;

  private volatile GateDao _gateDao;

  private volatile TsbGroupDao _tsbGroupDao;

  private volatile MeasurementDao _measurementDao;

  private volatile AttendanceDao _attendanceDao;

  private volatile AlcoholCheckDao _alcoholCheckDao;

  private volatile OrderReceptionDao _orderReceptionDao;

  /**
   * Room calls this once while building the database. Everything the delegate does later reads the
   * static arrays above.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // RoomOpenHelper compares 13 with the version stored in the file. From that it decides whether
    // to create the tables or run the configured migrations.
    final RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // A fresh file gets every table first, because CREATE INDEX needs its table to exist. IF
        // NOT EXISTS turns any statement whose object is already present into a no-op.
        for (final String sql : CREATE_TABLES) {
          db.execSQL(sql);
        }
        for (final String sql : CREATE_INDEXES) {
          db.execSQL(sql);
        }
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Dropping a table also drops its indexes, so CREATE_INDEXES needs no counterpart here.
        for (final String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The base class keeps this connection as its database handle.
        mDatabase = db;
        // Sets up change tracking on this connection, which the InvalidationTracker needs before
        // it can report writes to TABLES.
        internalInitInvalidationTracker(db);
      }

      /** Every table must exist with at least the columns that version 13 gives it. */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Only the presence of each column is checked; types, NOT NULL, defaults, keys and indexes
        // are not compared, and extra columns in the file pass. A table that is absent from the
        // file reads back with no columns, so its first expected column fails.
        for (int i = 0; i < TABLES.length; i++) {
          final TableInfo found = TableInfo.read(db, TABLES[i]);
          // COLUMN matches a quoted name followed by a space and a capital. In "`Tsb` (`id`
          // INTEGER" the table name is skipped because a bracket follows it, while id matches.
          final Matcher column = COLUMN.matcher(CREATE_TABLES[i]);
          while (column.find()) {
            if (!found.columns.containsKey(column.group(1))) {
              // The check stops at the first missing column. The message names the table and
              // column and shows the expected CREATE text beside what was read.
              return new RoomOpenHelper.ValidationResult(false, TABLES[i] + "(" + column.group(1)
                  + ").\n Expected:\n" + CREATE_TABLES[i] + "\n Found:\n" + found);
            }
          }
        }
        // Reached only when every expected column of every table was found.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    };
    // The helper gets the file name from config and this RoomOpenHelper as its callback, so
    // creation, upgrade, open and validation all go through the delegate above. RoomOpenHelper
    // records tsb-db-13 in the file as the schema identity and compares it on later opens.
    final SupportSQLiteOpenHelper.Configuration configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(new RoomOpenHelper(config, delegate, "tsb-db-13", "tsb-db-13"))
            .build();
    // The factory chosen when the database was built creates the actual SQLite helper from this
    // configuration.
    return config.sqliteOpenHelperFactory.create(configuration);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views. Only the names in TABLES are observed, so a table
    // left out of TABLES would never notify its observers.
    return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Deleting from every table can take a while, so a call from the main thread is refused.
    super.assertNotMainThread();
    final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the DELETEs share one transaction, so a failure on any table skips the success mark
      // and endTransaction undoes every table. DELETE keeps the tables themselves, along with
      // their AUTOINCREMENT counters.
      super.beginTransaction();
      for (final String table : TABLES) {
        db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * Double-checked creation: the unlocked check keeps later calls cheap. The second check under
   * the lock stops two threads that both saw null from each building a PersonDao_Impl. Every DAO
   * getter below repeats this form.
   */
  @Override
  public PersonDao personDao() {
    if (_personDao == null) {
      synchronized (this) {
        if (_personDao == null) {
          _personDao = new PersonDao_Impl(this);
        }
      }
    }
    return _personDao;
  }

  @Override
  public TsbDao tsbDao() {
    if (_tsbDao == null) {
      synchronized (this) {
        if (_tsbDao == null) {
          _tsbDao = new TsbDao_Impl(this);
        }
      }
    }
    return _tsbDao;
  }

  @Override
  public SeriesDao seriesDao() {
    if (_seriesDao == null) {
      synchronized (this) {
        if (_seriesDao == null) {
          _seriesDao = new SeriesDao_Impl(this);
        }
      }
    }
    return _seriesDao;
  }

  @Override
  public PageSeriesDao pageSeriesDao() {
    if (_pageSeriesDao == null) {
      synchronized (this) {
        if (_pageSeriesDao == null) {
          _pageSeriesDao = new PageSeriesDao_Impl(this);
        }
      }
    }
    return _pageSeriesDao;
  }

  @Override
  public PageDao pageDao() {
    if (_pageDao == null) {
      synchronized (this) {
        if (_pageDao == null) {
          _pageDao = new PageDao_Impl(this);
        }
      }
    }
    return _pageDao;
  }

  @Override
  public FolderDao folderDao() {
    if (_folderDao == null) {
      synchronized (this) {
        if (_folderDao == null) {
          _folderDao = new FolderDao_Impl(this);
        }
      }
    }
    return _folderDao;
  }

  @Override
  public MediaPageDao mediaPageDao() {
    if (_mediaPageDao == null) {
      synchronized (this) {
        if (_mediaPageDao == null) {
          _mediaPageDao = new MediaPageDao_Impl(this);
        }
      }
    }
    return _mediaPageDao;
  }

  @Override
  public MediaDao mediaDao() {
    if (_mediaDao == null) {
      synchronized (this) {
        if (_mediaDao == null) {
          _mediaDao = new MediaDao_Impl(this);
        }
      }
    }
    return _mediaDao;
  }

  /**
   * Hands out the SettingDao_Impl whose adapters and transactions all run on this database
   * instance.
   */
  @Override
  public SettingDao settingDao() {
    if (_settingDao == null) {
      synchronized (this) {
        if (_settingDao == null) {
          _settingDao = new SettingDao_Impl(this);
        }
      }
    }
    return _settingDao;
  }

  @Override
  public ManagerDao managerDao() {
    if (_managerDao == null) {
      synchronized (this) {
        if (_managerDao == null) {
          _managerDao = new ManagerDao_Impl(this);
        }
      }
    }
    return _managerDao;
  }

  @Override
  public GateDao gateDao() {
    if (_gateDao == null) {
      synchronized (this) {
        if (_gateDao == null) {
          _gateDao = new GateDao_Impl(this);
        }
      }
    }
    return _gateDao;
  }

  @Override
  public TsbGroupDao tsbGroupDao() {
    if (_tsbGroupDao == null) {
      synchronized (this) {
        if (_tsbGroupDao == null) {
          _tsbGroupDao = new TsbGroupDao_Impl(this);
        }
      }
    }
    return _tsbGroupDao;
  }

  @Override
  public MeasurementDao measurementDao() {
    if (_measurementDao == null) {
      synchronized (this) {
        if (_measurementDao == null) {
          _measurementDao = new MeasurementDao_Impl(this);
        }
      }
    }
    return _measurementDao;
  }

  @Override
  public AttendanceDao attendanceDao() {
    if (_attendanceDao == null) {
      synchronized (this) {
        if (_attendanceDao == null) {
          _attendanceDao = new AttendanceDao_Impl(this);
        }
      }
    }
    return _attendanceDao;
  }

  /**
   * Same lazy form as the other getters. Once built, the AlcoholCheckDao_Impl is shared by all
   * callers.
   */
  @Override
  public AlcoholCheckDao alcoholCheckDao() {
    if (_alcoholCheckDao == null) {
      synchronized (this) {
        if (_alcoholCheckDao == null) {
          _alcoholCheckDao = new AlcoholCheckDao_Impl(this);
        }
      }
    }
    return _alcoholCheckDao;
  }

  /**
   * A new DAO needs its own volatile field and a getter in this same form.
   */
  @Override
  public OrderReceptionDao orderReceptionDao() {
    if (_orderReceptionDao == null) {
      synchronized (this) {
        if (_orderReceptionDao == null) {
          _orderReceptionDao = new OrderReceptionDao_Impl(this);
        }
      }
    }
    return _orderReceptionDao;
  }
}
