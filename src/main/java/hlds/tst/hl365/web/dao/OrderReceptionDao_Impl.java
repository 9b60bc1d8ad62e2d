/*
 * Reads and writes order-reception rows: inserts go through a Room insertion adapter, fixed
 * selects, counts and updates through RoomQueries, and three methods run a SupportSQLiteQuery the
 * caller builds. Every row read back is mapped by column name, either in __orderReception or in a
 * lambda for the raw-query shapes. Dates pass through one shared DateTypeConverter in both
 * directions. Date objects become Longs before binding, and stored Longs become Dates when read. A
 * write never joins a caller's transaction; each opens its own through the adapter or
 * RoomQueries.execute.
 */
package hlds.tst.hl365.web.dao;

import static hlds.tst.hl365.web.dao.RoomQueries.getInt;
import static hlds.tst.hl365.web.dao.RoomQueries.getLong;
import static hlds.tst.hl365.web.dao.RoomQueries.getString;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import hlds.tst.hl365.web.converter.DateTypeConverter;
import hlds.tst.hl365.web.entity.OrderReception;
import hlds.tst.hl365.web.entity.OrderReceptionCount;
import hlds.tst.hl365.web.entity.OrderReceptionManagement;

import java.util.Date;
import java.util.List;

/**
 * Room DAO implementation over the OrderReception table, with OrderReceptionDao's @Query text.
 * Dates are bound and read as epoch milliseconds.
 */
public final class OrderReceptionDao_Impl implements OrderReceptionDao {
  private final RoomDatabase __db;

  /**
   * One converter instance serves both the insert binding and the row readers, so written and read
   * timestamps use the same conversion.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  private final EntityInsertionAdapter<OrderReception> __insertionAdapterOfOrderReception;

  public OrderReceptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderReception = new EntityInsertionAdapter<OrderReception>(__db) {
      @Override
      public String createQuery() {
        // The fifteen placeholders are filled in the same order by bind below. The column `order`
        // is back-quoted because ORDER is an SQL keyword.
        return "INSERT OR ABORT INTO `OrderReception` (`id`,`person_id`,`name`,`division1`,`division2`,`division3`,`division4`,`order`,`order_str`,`confirm`,`created_at`,`updated_at`,`sync`,`measurement_uid`,`gate_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderReception value) {
        // The argument order must match the column list above: adding or moving a column means
        // changing both in step.
        RoomQueries.bind(stmt, value.getId(), value.getPerson_id(), value.getName(),
            value.getDivision1(), value.getDivision2(), value.getDivision3(), value.getDivision4(),
            value.getOrder(), value.getOrder_str(), value.getConfirm(),
            __dateTypeConverter.dateToTimestamp(value.getCreated_at()),
            __dateTypeConverter.dateToTimestamp(value.getUpdated_at()), value.getSync(),
            value.getMeasurement_uid(), value.getGate_name());
      }
    };
  }

  @Override
  public List<OrderReception> getOrderReception() {
    // Newest id first, with no cap on the number of rows.
    return RoomQueries.list(__db, this::__orderReception,
        "select * from OrderReception order by id desc");
  }

  @Override
  public List<OrderReception> getOrderReceptionLatest() {
    // At most the 100 rows with the highest ids, newest first.
    return RoomQueries.list(__db, this::__orderReception,
        "select * from OrderReception order by id desc limit (100)");
  }

  @Override
  public int getCountOrderReceptionAll() {
    return RoomQueries.integer(__db, "select count(*) from OrderReception");
  }

  @Override
  public int getCountOrderReceptionFromDate(final String date) {
    // The date string is handed to SQLite's datetime with 'unixepoch' and 'localtime'. That reads
    // it as seconds since the epoch and yields a local 'YYYY-MM-DD HH:MM:SS' text, which
    // updated_at is compared against.
    return RoomQueries.integer(__db,
        "select count(*) from OrderReception where updated_at > datetime(?,'unixepoch','localtime')",
        date);
  }

  @Override
  public int getCountOrderReceptionFromLocalDate(final String date) {
    // Same conversion of date as the updated_at count, applied to created_at instead.
    return RoomQueries.integer(__db,
        "select count(*) from OrderReception where created_at > datetime(?,'unixepoch','localtime')",
        date);
  }

  @Override
  public int getCountOrderReceptionFromId(final int id) {
    // Counts rows above the given id; with ids 1 to 15 stored, id 10 gives 5.
    return RoomQueries.integer(__db, "select count(*) from OrderReception where id > ?", id);
  }

  @Override
  public List<OrderReception> getOrderReceptionAll() {
    // Oldest update first, every row.
    return RoomQueries.list(__db, this::__orderReception,
        "select * from OrderReception order by updated_at asc");
  }

  @Override
  public List<OrderReception> getOrderReceptionFromId(final int id) {
    // No order by, so rows come back in whatever order SQLite scans them.
    return RoomQueries.list(__db, this::__orderReception,
        "select * from OrderReception where id > ?", id);
  }

  @Override
  public List<OrderReception> getOrderReceptionFromDate(final String date) {
    return RoomQueries.list(__db, this::__orderReception,
        "select * from OrderReception where updated_at > datetime(?,'unixepoch','localtime')", date);
  }

  @Override
  public List<OrderReception> getOrderReceptionFromLocalDate(final String date) {
    return RoomQueries.list(__db, this::__orderReception,
        "select * from OrderReception where created_at > datetime(?,'unixepoch','localtime')", date);
  }

  @Override
  public List<OrderReception> getOrderByID(final int target_id) {
    // A list even for a single id; it is empty when no row has that id.
    return RoomQueries.list(__db, this::__orderReception,
        "select * from OrderReception where id = ?", target_id);
  }

  @Override
  public long insertOrderReception(final OrderReception orderReception) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. On a constraint violation, INSERT OR ABORT throws and the
      // transaction is rolled back.
      final long _result = __insertionAdapterOfOrderReception.insertAndReturnId(orderReception);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public OrderReception getLatestOrderByPersonID(final String person_id, final Date start_date,
      final Date end_date) {
    // Only unconfirmed rows (confirm = 0) qualify, and between is inclusive at both ends. Both
    // bounds are converted to timestamps before binding. Returns the most recently created match,
    // or null when none.
    return RoomQueries.first(__db, this::__orderReception,
        "select * from OrderReception where person_id = ? and confirm = 0 and created_at between ? and ? order by created_at desc limit 1",
        person_id, __dateTypeConverter.dateToTimestamp(start_date),
        __dateTypeConverter.dateToTimestamp(end_date));
  }

  @Override
  public List<OrderReceptionCount> getOrderReceptionLastCountRawQuery(
      final SupportSQLiteQuery query) {
    // The caller's query must name its six counts cnt_order_select_1 to cnt_order_select_6. A name
    // the result lacks reaches the constructor as null.
    return RoomQueries.rawList(__db, c -> new OrderReceptionCount(getInt(c, "cnt_order_select_1"),
        getInt(c, "cnt_order_select_2"), getInt(c, "cnt_order_select_3"),
        getInt(c, "cnt_order_select_4"), getInt(c, "cnt_order_select_5"),
        getInt(c, "cnt_order_select_6")), query);
  }

  @Override
  public int getOrderReceptionManagementRawQuery(final SupportSQLiteQuery query) {
    // First column of the first row as an int, or 0 when the query returns no row. The query
    // belongs to the caller and is not released here.
    return RoomQueries.rawInteger(__db, query);
  }

  @Override
  public List<OrderReceptionManagement> getOrderReceptionManagementListRawQuery(
      final SupportSQLiteQuery query) {
    // Expects OrderReception's columns plus maxdate, all converted to Date. The sync,
    // measurement_uid and gate_name columns are not read into this shape.
    return RoomQueries.rawList(__db, c -> new OrderReceptionManagement(getInt(c, "id"),
        getString(c, "person_id"), getString(c, "name"), getString(c, "division1"),
        getString(c, "division2"), getString(c, "division3"), getString(c, "division4"),
        getInt(c, "order"), getString(c, "order_str"), getInt(c, "confirm"),
        __dateTypeConverter.fromTimestamp(getLong(c, "created_at")),
        __dateTypeConverter.fromTimestamp(getLong(c, "updated_at")),
        __dateTypeConverter.fromTimestamp(getLong(c, "maxdate"))), query);
  }

  @Override
  public void updateOrder(final int target_id, final int order, final String order_str,
      final Date update_date) {
    // Arguments follow placeholder order: order, order_str, the converted update_date, then
    // target_id. The changed-row count is dropped.
    RoomQueries.execute(__db,
        "update OrderReception set `order` = ?, order_str = ?, updated_at = ? where id = ?", order,
        order_str, __dateTypeConverter.dateToTimestamp(update_date), target_id);
  }

  @Override
  public void updateOrderToConfirm(final int target_id, final Date update_date) {
    // Setting confirm to 1 takes the row out of getLatestOrderByPersonID, which only matches
    // confirm = 0.
    RoomQueries.execute(__db, "update OrderReception set confirm = 1, updated_at = ? where id = ?",
        __dateTypeConverter.dateToTimestamp(update_date), target_id);
  }

  /** now is not in the SQL, so it is not bound. */
  @Override
  public void deleteOrderReceptionByDate(final String date, final long now) {
    // now (epoch milliseconds) is divided by 1000, and DATE turns it into that day's date at
    // midnight UTC. strftime then applies date as a modifier and returns seconds, which *1000
    // brings back to milliseconds. For example, date '-30 days' removes rows created at or before
    // midnight 30 days before now's day.
    RoomQueries.execute(__db,
        "delete from OrderReception where created_at <= strftime('%s', DATE(ROUND(? / 1000), 'unixepoch'), ?)*1000", now, date);
  }

  /**
   * Columns are looked up by name, so the order of select * does not matter, and a column the
   * query lacks is read as null.
   */
  private OrderReception __orderReception(final Cursor c) {
    return new OrderReception(getInt(c, "id"), getString(c, "person_id"), getString(c, "name"),
        getString(c, "division1"), getString(c, "division2"), getString(c, "division3"),
        getString(c, "division4"), getInt(c, "order"), getString(c, "order_str"),
        getInt(c, "confirm"), __dateTypeConverter.fromTimestamp(getLong(c, "created_at")),
        __dateTypeConverter.fromTimestamp(getLong(c, "updated_at")), getInt(c, "sync"),
        getString(c, "measurement_uid"), getString(c, "gate_name"));
  }
}
