package hlds.tst.hl365.web.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The Room calls that the hand-written _Impl classes without an adapter per query share: bind the
 * arguments in placeholder order, run the query, map each row, close the cursor and release the
 * pooled query in finally.
 */
final class RoomQueries {
  private RoomQueries() {
  }

  /**
   * Binds args to placeholders 1..n: null as NULL, String as text, Double as real, any other
   * number as an integer. Dates are converted to Long by the caller.
   */
  static void bind(final SupportSQLiteProgram program, final Object... args) {
    for (int i = 0; i < args.length; i++) {
      final Object arg = args[i];
      if (arg == null) {
        program.bindNull(i + 1);
      } else if (arg instanceof String) {
        program.bindString(i + 1, (String) arg);
      } else if (arg instanceof Double) {
        program.bindDouble(i + 1, (Double) arg);
      } else {
        program.bindLong(i + 1, ((Number) arg).longValue());
      }
    }
  }

  static <T> List<T> list(final RoomDatabase db, final Function<Cursor, T> converter,
      final String sql, final Object... args) {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
    bind(statement, args);
    try {
      return rawList(db, converter, statement);
    } finally {
      statement.release();
    }
  }

  /** The first row, or null when there is none. */
  static <T> T first(final RoomDatabase db, final Function<Cursor, T> converter, final String sql,
      final Object... args) {
    final List<T> rows = list(db, converter, sql, args);
    return rows.isEmpty() ? null : rows.get(0);
  }

  /** The first column of the first row as an int, or 0 when there is no row. */
  static int integer(final RoomDatabase db, final String sql, final Object... args) {
    final Integer value = first(db, cursor -> cursor.isNull(0) ? 0 : cursor.getInt(0), sql, args);
    return value == null ? 0 : value;
  }

  /** The first column of the first row as text, or null. */
  static String text(final RoomDatabase db, final String sql, final Object... args) {
    return first(db, cursor -> cursor.getString(0), sql, args);
  }

  /** A caller-built query; the caller owns it, so it is not released here. */
  static <T> List<T> rawList(final RoomDatabase db, final Function<Cursor, T> converter,
      final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(db, query, false, null);
    try {
      final List<T> result = new ArrayList<T>(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(converter.apply(cursor));
      }
      return result;
    } finally {
      cursor.close();
    }
  }

  static int rawInteger(final RoomDatabase db, final SupportSQLiteQuery query) {
    final List<Integer> rows = rawList(db, cursor -> cursor.getInt(0), query);
    return rows.isEmpty() ? 0 : rows.get(0);
  }

  /** Runs an UPDATE or DELETE in its own transaction and returns the number of rows changed. */
  static int execute(final RoomDatabase db, final String sql, final Object... args) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = db.compileStatement(sql);
    bind(stmt, args);
    db.beginTransaction();
    try {
      final int changed = stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return changed;
    } finally {
      db.endTransaction();
    }
  }

  // Column readers for the row converters: a column the query does not select, or a NULL, is null.

  static String getString(final Cursor cursor, final String column) {
    final int index = CursorUtil.getColumnIndex(cursor, column);
    return index == -1 || cursor.isNull(index) ? null : cursor.getString(index);
  }

  static Integer getInt(final Cursor cursor, final String column) {
    final int index = CursorUtil.getColumnIndex(cursor, column);
    return index == -1 || cursor.isNull(index) ? null : cursor.getInt(index);
  }

  static Long getLong(final Cursor cursor, final String column) {
    final int index = CursorUtil.getColumnIndex(cursor, column);
    return index == -1 || cursor.isNull(index) ? null : cursor.getLong(index);
  }
}
