/*
 * Defines the app's Room database over sixteen entity tables at schema version 13 and hands out
 * one shared instance with sixteen DAO accessors. getAppDataBase builds the database file TSB_DB
 * on its first call, seeded from the bundled asset database/default.db, and registers twelve
 * migrations that step an older file up to version 13 one version at a time. Migrations up to
 * version 12 only create tables and add columns, so existing rows are kept; the last one deletes
 * duplicate rows before it adds unique indexes. destroyDataBase only drops the cached reference,
 * so the next getAppDataBase call builds a new instance.
 */
package hlds.tst.hl365.web.dataBase

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import hlds.tst.hl365.web.dao.AlcoholCheckDao
import hlds.tst.hl365.web.dao.AttendanceDao
import hlds.tst.hl365.web.dao.FolderDao
import hlds.tst.hl365.web.dao.GateDao
import hlds.tst.hl365.web.dao.ManagerDao
import hlds.tst.hl365.web.dao.MeasurementDao
import hlds.tst.hl365.web.dao.MediaDao
import hlds.tst.hl365.web.dao.MediaPageDao
import hlds.tst.hl365.web.dao.OrderReceptionDao
import hlds.tst.hl365.web.dao.PageDao
import hlds.tst.hl365.web.dao.PageSeriesDao
import hlds.tst.hl365.web.dao.PersonDao
import hlds.tst.hl365.web.dao.SeriesDao
import hlds.tst.hl365.web.dao.SettingDao
import hlds.tst.hl365.web.dao.TsbDao
import hlds.tst.hl365.web.dao.TsbGroupDao
import hlds.tst.hl365.web.entity.AlcoholCheck
import hlds.tst.hl365.web.entity.Attendance
import hlds.tst.hl365.web.entity.Folder
import hlds.tst.hl365.web.entity.Gate
import hlds.tst.hl365.web.entity.Manager
import hlds.tst.hl365.web.entity.Measurement
import hlds.tst.hl365.web.entity.Media
import hlds.tst.hl365.web.entity.OrderReception
import hlds.tst.hl365.web.entity.Page
import hlds.tst.hl365.web.entity.PageSeries
import hlds.tst.hl365.web.entity.Person
import hlds.tst.hl365.web.entity.Series
import hlds.tst.hl365.web.entity.Setting
import hlds.tst.hl365.web.entity.Tsb
import hlds.tst.hl365.web.entity.TsbGroup
import hlds.tst.hl365.web.entity.TsbSeries

/**
 * Room checks the opened database against these entities at version 13. Raising the version needs
 * a matching Migration registered in getAppDataBase, or Room will not open an older file.
 * exportSchema = false means no schema file is written at build time.
 */
@Database(
    entities = [
        Tsb::class, Series::class, PageSeries::class, TsbSeries::class, Page::class,
        Folder::class, Media::class, Setting::class, Manager::class, Gate::class,
        TsbGroup::class, Measurement::class, Attendance::class, Person::class, AlcoholCheck::class,
        OrderReception::class
    ], version = 13, exportSchema = false
)
/**
 * Room generates the implementation of this abstract class and of each abstract DAO getter below.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun personDao(): PersonDao
    abstract fun tsbDao(): TsbDao
    abstract fun seriesDao(): SeriesDao
    abstract fun pageSeriesDao(): PageSeriesDao
    abstract fun pageDao(): PageDao
    abstract fun folderDao(): FolderDao
    abstract fun mediaPageDao(): MediaPageDao
    abstract fun mediaDao(): MediaDao
    abstract fun settingDao(): SettingDao
    abstract fun managerDao(): ManagerDao
    abstract fun gateDao(): GateDao
    abstract fun tsbGroupDao(): TsbGroupDao
    abstract fun measurementDao(): MeasurementDao
    abstract fun attendanceDao(): AttendanceDao
    abstract fun alcoholCheckDao(): AlcoholCheckDao
    abstract fun orderReceptionDao(): OrderReceptionDao

    companion object {
        //シングルトン
        @Volatile
        var INSTANCE: AppDatabase? = null

        /****マイグレーション*****/
        //バージョン 1->2
        // Migration的なもの
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            // The new INTEGER column has no default, so existing Measurement rows read NULL for
            // pass.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Measurement ADD COLUMN pass INTEGER")
            }
        }

        //バージョン 2->3
        // Migration的なもの
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            // These statements run in order on the same connection, so Gate must be created before
            // the toBeUpdated column is added to it below.
            override fun migrate(database: SupportSQLiteDatabase) {
                //ゲート情報追加
                database.execSQL("CREATE TABLE `Gate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gate_id` TEXT NOT NULL, `gate_name` TEXT, `gate_ip` TEXT, `master_yn` INTEGER, `operate_state` INTEGER, `connect_yn` INTEGER, `sw_version` TEXT, `hw_version` TEXT, `hw_model` TEXT, `sw_model` TEXT, `create_user` TEXT, `updated_user` TEXT, `created_at` INTEGER, `updated_at` INTEGER)")
                //許可した拠点、同期フラグ
                database.execSQL("ALTER TABLE Person ADD COLUMN gate_allowed TEXT")
                database.execSQL("ALTER TABLE Person ADD COLUMN synced INTEGER")
                //ゲート同期フラグ
                database.execSQL("ALTER TABLE Gate ADD COLUMN toBeUpdated INTEGER")
                //sync 同期フラグ
                //created_time アクセス時間のUnixtime
                //gate_name 拠点名
                database.execSQL("ALTER TABLE Measurement ADD COLUMN sync INTEGER DEFAULT 0")
                // created_time and gate_name get no default, so old rows hold NULL in them, unlike
                // sync, which starts at 0.
                database.execSQL("ALTER TABLE Measurement ADD COLUMN created_time INTEGER")
                database.execSQL("ALTER TABLE Measurement ADD COLUMN gate_name TEXT")
            }
        }

        //バージョン 3->4
        // Migration的なもの
        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //勤怠拠点名追加
                database.execSQL("ALTER TABLE Attendance ADD COLUMN gate_name TEXT")
                // DEFAULT 0 fills sync with 0 in every existing Attendance row, while gate_name
                // above stays NULL.
                database.execSQL("ALTER TABLE Attendance ADD COLUMN sync INTEGER DEFAULT 0")
            }
        }

        //バージョン 4->5
        // Migration的なもの
        val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //ゲートにorphanフラグ追加
                database.execSQL("ALTER TABLE Gate ADD COLUMN orphan INTEGER DEFAULT 0")
            }
        }

        //バージョン 5->6
        // Migration的なもの
        val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // str_id is NULL in existing rows; MIGRATION_12_13 later puts a unique index on
                // this column.
                database.execSQL("ALTER TABLE Measurement ADD COLUMN str_id TEXT")
            }
        }

        //バージョン 6->7
        // Migration的なもの
        val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // MIGRATION_12_13 later removes duplicate values of this column and adds a unique
                // index on it.
                database.execSQL("ALTER TABLE Attendance ADD COLUMN measurement_uid TEXT")
            }
        }

        //バージョン 7->8
        // Migration的なもの
        val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Measurement ADD COLUMN access_type INTEGER")
            }
        }

        //バージョン 8->9
        // Migration的なもの
        val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite table names are case-insensitive, so GATE names the Gate table created in
                // MIGRATION_2_3.
                database.execSQL("ALTER TABLE GATE ADD COLUMN gate_role TEXT")
            }
        }

        //バージョン 9->10
        // Migration的なもの
        val MIGRATION_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //アルコールチェックテーブル追加
                //person_id 運転者ID
                //measurement_id
                //temperature 体温
                //fever_detect
                //status ステータス 機器の設定と承認もしくは自動判定の4種>運転者
                //driver 運転者
                //car_num  車番
                //alco_val アルコール値
                //alco_detect アルコール感知
                //confirmor 承認者
                //created_at 実行日時
                //judgement 可否状態
                //instruction 指示
                //confirmed_at 承認日時
                //sync 同期フラグ
                //measurement_uid 測定ID
                //gate_name 拠点名
                database.execSQL("CREATE TABLE `AlcoholCheck` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `person_id` TEXT , `measurement_id` INTEGER , `temperature` DOUBLE, `fever_detect` INTEGER , `status` INTEGER, `driver` TEXT, `car_num` TEXT, `alco_val` DOUBLE, `alco_detect` INTEGER, `confirmor` TEXT, `created_at` INTEGER, `judgement` INTEGER, `instruction` TEXT, `confirmed_at` INTEGER, `sync` INTEGER, `measurement_uid` TEXT, `gate_name` TEXT)")
                //承認者フラグ、　ユーザ の mail_1 mail_2 追加
                database.execSQL("ALTER TABLE Person ADD COLUMN confirmor_flag INTEGER")
                database.execSQL("ALTER TABLE Person ADD COLUMN mail_1 TEXT")
                database.execSQL("ALTER TABLE Person ADD COLUMN mail_2 TEXT")
            }
        }

        //バージョン 10->11
        // Migration的なもの
        val MIGRATION_10_11: Migration = object : Migration(10, 11) {
            // The `order` column is quoted because ORDER is an SQL keyword;
            // OrderReceptionDao.updateOrder quotes it the same way.
            override fun migrate(database: SupportSQLiteDatabase) {
                //順番登録テーブル追加
                //person_id 運転者ID
                //name 名前
                //divisionX 部門X
                //order 順番
                //order_str 順番文字列
                //confirm 確認
                //created_at 作成日時
                //updated_at 更新日時
                //sync 同期フラグ
                //measurement_uid 測定ID
                //gate_name 拠点名
                database.execSQL("CREATE TABLE `OrderReception` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `person_id` TEXT , `name` TEXT, `division1` TEXT, `division2` TEXT, `division3` TEXT, `division4` TEXT, `order` INTEGER, `order_str` TEXT, `confirm` INTEGER, `created_at` INTEGER, `updated_at` INTEGER, `sync` INTEGER, `measurement_uid` TEXT, `gate_name` TEXT)")
            }
        }

        //バージョン 11->12
        //QR、メール追加
        val MIGRATION_11_12: Migration = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Unlike the earlier added columns, these three default to an empty string, so
                // existing Person rows read '' instead of NULL.
                database.execSQL("ALTER TABLE Person ADD COLUMN qr TEXT DEFAULT ''")
                database.execSQL("ALTER TABLE Person ADD COLUMN email TEXT DEFAULT ''")
                database.execSQL("ALTER TABLE Person ADD COLUMN email_message TEXT DEFAULT ''")
            }
        }
        //バージョン 12->13
        //重複レコード削除とユニークインデックス追加
        val MIGRATION_12_13: Migration = object : Migration(12, 13) {
            // The deletes must run before each unique index, because creating an index over
            // duplicates fails. Each group keeps its highest id: rows 3, 7 and 9 sharing one
            // str_id leave only 9. Rows with NULL str_id or measurement_uid are all kept, since the
            // unique index allows several NULLs. Attendance is deduplicated the same way on
            // measurement_uid.
            override fun migrate(database: SupportSQLiteDatabase) {
                //str_id 重複レコード削除 new id>old idレコードInsert時に削除
                database.execSQL("DELETE FROM Measurement WHERE str_id IS NOT NULL AND id NOT IN (SELECT MAX(id) AS id FROM Measurement GROUP BY str_id)")
                //str_id にユニークインデックスを追加
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Measurement_str_id` ON `Measurement` (`str_id`)")

                //measurement_uid 重複レコード削除 new id>old idレコードInsert時
                database.execSQL("DELETE FROM Attendance WHERE measurement_uid IS NOT NULL AND id NOT IN (SELECT MAX(id) AS id FROM Attendance GROUP BY measurement_uid)")
                //measurement_uid にユニークインデックスを追加
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Attendance_measurement_uid` ON `Attendance` (`measurement_uid`)")
            }
        }

        /**
         * Passing applicationContext keeps the singleton from holding a reference to an Activity
         * or other short-lived context.
         */
        fun getAppDataBase(context: Context): AppDatabase? {
            // This first check skips the lock on every call once the instance exists.
            if (INSTANCE == null) {
                //スレッドセーフなシングルトン
                synchronized(AppDatabase::class) {
                    // This second check stops a thread that waited on the lock from building a
                    // second instance after another thread has already built one.
                    if (INSTANCE == null) {
                        // createFromAsset copies database/default.db into place only when no
                        // TSB_DB file exists yet; if the copied file has an older version, Room
                        // runs the migrations below on it.
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java, "TSB_DB"
                        ).createFromAsset("database/default.db")
                            .addMigrations(
                                MIGRATION_1_2,
                                MIGRATION_2_3,
                                MIGRATION_3_4,
                                MIGRATION_4_5,
                                MIGRATION_5_6,
                                MIGRATION_6_7,
                                MIGRATION_7_8,
                                MIGRATION_8_9,
                                MIGRATION_9_10,
                                MIGRATION_10_11,
                                MIGRATION_11_12,
                                MIGRATION_12_13
                            )
                            .build()
                    }
                }
            }
            return INSTANCE
        }

        /**
         * Only the cached reference is cleared and the open database is not closed here; the next
         * getAppDataBase call builds a new instance.
         */
        fun destroyDataBase() {
            INSTANCE = null
        }
    }
}
