/*
 * Room data-access interface for the OrderReception table. It lists rows newest first, counts and
 * fetches rows newer than an id or a time, inserts rows, sets a row's order number or confirm
 * flag, and deletes old rows. Time filters take Unix seconds as a string, which SQLite turns into
 * local date-time text with datetime(..., 'unixepoch', 'localtime') before comparing it with the
 * column. The three RawQuery methods run SQL built by the caller, and Room maps the result columns
 * to OrderReceptionCount rows, a single Int or OrderReceptionManagement rows.
 */
package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import hlds.tst.hl365.web.entity.OrderReception
import hlds.tst.hl365.web.entity.OrderReceptionCount
import hlds.tst.hl365.web.entity.OrderReceptionManagement

import java.util.Date

@Dao
interface OrderReceptionDao {
    @Query("select * from OrderReception order by id desc")
    fun getOrderReception(): List<OrderReception>

    /**
     * Only the 100 highest ids are returned, so these are the most recently inserted rows; an
     * empty table gives an empty list.
     */
    @Query("select * from OrderReception order by id desc limit (100)")
    fun getOrderReceptionLatest(): List<OrderReception>

    @Query("select count(*) from OrderReception")
    fun getCountOrderReceptionAll(): Int

    //更新日時で絞ったデータを取得
    @Query("select count(*) from OrderReception where updated_at > datetime(:date,'unixepoch','localtime')")
    fun getCountOrderReceptionFromDate(date: String?): Int

    //作成日時で絞ったデータを取得
    @Query("select count(*) from OrderReception where created_at > datetime(:date,'unixepoch','localtime')")
    fun getCountOrderReceptionFromLocalDate(date: String?): Int

    //更新IDで絞ったデータを取得
    @Query("select count(*) from OrderReception where id > :id")
    fun getCountOrderReceptionFromId(id: Int): Int

    /**
     * Unlike getOrderReception, this sorts by updated_at ascending, so the row updated longest ago
     * comes first.
     */
    @Query("select * from OrderReception order by updated_at asc")
    fun getOrderReceptionAll(): List<OrderReception>

    //更新IDで絞ったデータを取得
    @Query("select * from OrderReception where id > :id")
    fun getOrderReceptionFromId(id: Int): List<OrderReception>

    //更新日時で絞ったデータを取得
    @Query("select * from OrderReception where updated_at > datetime(:date,'unixepoch','localtime')")
    fun getOrderReceptionFromDate(date: String?): List<OrderReception>

    //作成日時で絞ったデータを取得
    @Query("select * from OrderReception where created_at > datetime(:date,'unixepoch','localtime')")
    fun getOrderReceptionFromLocalDate(date: String?): List<OrderReception>

    /**
     * The id column is the AUTOINCREMENT primary key, so the list holds at most one row; it is
     * empty when the id is unknown.
     */
    @Query("select * from OrderReception where id = :target_id")
    fun getOrderByID(target_id: Int): List<OrderReception>

    /**
     * Returns the row id that SQLite assigns to the new row.
     */
    @Insert
    fun insertOrderReception(orderReception: OrderReception?): Long


    /******順番登録済みチェック******/
    @Query("select * from OrderReception where person_id = :person_id and confirm = 0 and created_at between :start_date and :end_date order by created_at desc limit 1")
    fun getLatestOrderByPersonID(person_id: String?, start_date: Date?, end_date: Date?): OrderReception?

    /******順番取得******/
    @RawQuery
    fun getOrderReceptionLastCountRawQuery(query: SupportSQLiteQuery?): List<OrderReceptionCount>?

    @RawQuery
    fun getOrderReceptionManagementRawQuery(query: SupportSQLiteQuery?): Int

    /**
     * Room fills each OrderReceptionManagement by column name, so the caller's SQL must select
     * columns whose names match that class's fields.
     */
    @RawQuery
    fun getOrderReceptionManagementListRawQuery(query: SupportSQLiteQuery?): List<OrderReceptionManagement?>?

    @Query("update OrderReception set `order` = :order, order_str = :order_str, updated_at = :update_date where id = :target_id")
    fun updateOrder(target_id: Int, order: Int, order_str: String?, update_date: Date?)

    /**
     * Setting confirm to 1 takes the row out of getLatestOrderByPersonID, which only matches rows
     * with confirm = 0.
     */
    @Query("update OrderReception set confirm = 1, updated_at = :update_date where id = :target_id")
    fun updateOrderToConfirm(target_id: Int, update_date: Date?)

    /**
     * date is an SQLite date modifier such as "-60 days", applied to the day of now (ms), as
     * AttendanceDao.deleteAttendanceByDate does.
     */
    @Query("delete from OrderReception where created_at <= strftime('%s', DATE(ROUND(:now / 1000), 'unixepoch'), :date)*1000")
    fun deleteOrderReceptionByDate(date: String?, now: Long)
}
