/*
 * Room access to Tsb rows and to the TsbSeries rows that link each Tsb to a series. Besides entity
 * insert, update and delete and reads by name or by id, it reads and changes the series_id linked
 * to a tsb_id, and joins TsbSeries with Series to return that series' columns.
 */
package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import hlds.tst.hl365.web.entity.Series
import hlds.tst.hl365.web.entity.Tsb

@Dao
interface TsbDao {
    @Insert
    fun insertTsb(tsb: Tsb?)

    @Delete
    fun deleteTsb(tsb: Tsb?)

    @Update
    fun updateTsb(tsb: Tsb?)

    @Query("select * from Tsb order by created_at asc")
    fun getTsb(): List<Tsb?>

    @Query("Delete from Tsb where id = :id")
    fun deleteTsbById(id: Int)

    @Query("select * from Tsb where name = :name order by updated_at asc")
    fun getTsbByName(name: String?): List<Tsb?>

    /**
     * Returns null when no Tsb has this id; if several rows matched, Room would return the first
     * one in updated_at order.
     */
    @Query("select * from Tsb where id = :id order by updated_at asc")
    fun getTsbById(id: Int): Tsb?

    // tsb_idからseries_idを取得
    @Query("select series_id from TsbSeries where tsb_id = :id")
    fun getTsbSeriesById(id: Int): Int

    // tsb_idのseries_idを更新
    @Query("UPDATE TsbSeries SET series_id = :series_id Where tsb_id = :id")
    fun updateTsbSeriesById(series_id: Int, id: Int): Int

    // tsb_idからシリーズ情報を取得
    @Query("select Series.id, Series.name, Series.description, Series.series_status, Series.created_at, Series.updated_at from TsbSeries inner join Series on TsbSeries.series_id = Series.id Where TsbSeries.tsb_id = :id")
    fun getSeriesInfoTsbById(id: Int): Series?
}
