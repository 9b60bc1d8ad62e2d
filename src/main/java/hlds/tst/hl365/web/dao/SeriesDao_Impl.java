/*
 * Persists Series rows through Room insert, delete and update adapters, each call wrapped in its
 * own transaction. __columns supplies the seven values in column order for both insert and update.
 * Reads go through RoomQueries and are mapped by __series. That mapper reads columns by name,
 * turns stored timestamps back into Dates and defaults a missing rotation_time to 0.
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
import hlds.tst.hl365.web.entity.Series;

import java.util.List;

/**
 * Room DAO implementation over the Series table, with SeriesDao's @Query text.
 */
public final class SeriesDao_Impl implements SeriesDao {
  private final RoomDatabase __db;

  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  private final EntityInsertionAdapter<Series> __insertionAdapterOfSeries;

  private final EntityDeletionOrUpdateAdapter<Series> __deletionAdapterOfSeries;

  private final EntityDeletionOrUpdateAdapter<Series> __updateAdapterOfSeries;

  public SeriesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSeries = new EntityInsertionAdapter<Series>(__db) {
      @Override
      public String createQuery() {
        // The seven placeholders are filled from __columns in the same order.
        return "INSERT OR ABORT INTO `Series` (`id`,`series_name`,`rotation_time`,`media_type`,`use_footer`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Series value) {
        RoomQueries.bind(stmt, __columns(value));
      }
    };
    this.__deletionAdapterOfSeries = new EntityDeletionOrUpdateAdapter<Series>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only; the other fields of the passed Series are ignored.
        return "DELETE FROM `Series` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Series value) {
        RoomQueries.bind(stmt, value.getId());
      }
    };
    this.__updateAdapterOfSeries = new EntityDeletionOrUpdateAdapter<Series>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders: the seven SET values, then the id for WHERE.
        return "UPDATE OR ABORT `Series` SET `id` = ?,`series_name` = ?,`rotation_time` = ?,`media_type` = ?,`use_footer` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Series value) {
        // Placeholders 1 to 7 come from __columns, and the 8th is the WHERE id.
        RoomQueries.bind(stmt, __columns(value));
        if (value.getId() == null) {
          // `id = NULL` never matches, so a Series without an id updates nothing.
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
  }

  /**
   * The order must match both the INSERT column list and the UPDATE SET list; created_at and
   * updated_at become timestamps.
   */
  private Object[] __columns(final Series value) {
    return new Object[] {value.getId(), value.getSeries_name(), value.getRotation_time(),
        value.getMedia_type(), value.getUse_footer(),
        __dateTypeConverter.dateToTimestamp(value.getCreated_at()),
        __dateTypeConverter.dateToTimestamp(value.getUpdated_at())};
  }

  @Override
  public long insertSeries(final Series series) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; a constraint violation throws and rolls back.
      final long _result = __insertionAdapterOfSeries.insertAndReturnId(series);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSeries(final Series series) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSeries.handle(series);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSeries(final Series series) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's count of updated rows is dropped, so a Series that is not stored passes silently.
      __updateAdapterOfSeries.handle(series);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Series> getSeries() {
    // Every series, oldest created first.
    return RoomQueries.list(__db, this::__series, "select * from Series order by created_at asc");
  }

  @Override
  public void deleteSeriesById(final int id) {
    // Runs in its own transaction; a missing id changes nothing.
    RoomQueries.execute(__db, "Delete from Series where id = ?", id);
  }

  /** Returns the series whose series_name equals name. */
  @Override
  public List<Series> getSeriesByName(final String name) {
    // With several series of the same name, the one updated longest ago comes first.
    return RoomQueries.list(__db, this::__series,
        "select * from Series where series_name = ? order by updated_at asc", name);
  }

  @Override
  public Series getSeriesById(final int id) {
    // Returns the first row with that id, or null when there is none.
    return RoomQueries.first(__db, this::__series,
        "select * from Series where id = ? order by updated_at asc", id);
  }

  private Series __series(final Cursor c) {
    // A NULL or unselected rotation_time becomes 0, while the other integer fields are passed on
    // as null.
    final Integer rotationTime = getInt(c, "rotation_time");
    return new Series(getInt(c, "id"), getString(c, "series_name"),
        rotationTime == null ? 0 : rotationTime, getInt(c, "media_type"), getInt(c, "use_footer"),
        __dateTypeConverter.fromTimestamp(getLong(c, "created_at")),
        __dateTypeConverter.fromTimestamp(getLong(c, "updated_at")));
  }
}
