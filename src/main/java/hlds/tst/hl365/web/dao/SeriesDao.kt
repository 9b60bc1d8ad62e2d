/*
 * Room access to the Series table: insert, update and delete by entity or by id, a list of all
 * series oldest first, and lookups by name or by id.
 */
package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import hlds.tst.hl365.web.entity.Series

@Dao
interface SeriesDao {
    @Insert
    fun insertSeries(series: Series?): Long

    @Delete
    fun deleteSeries(series: Series?)

    @Update
    fun updateSeries(series: Series?)

    @Query("select * from Series order by created_at asc")
    fun getSeries(): List<Series?>?

    @Query("Delete from Series where id = :id")
    fun deleteSeriesById(id: Int)

    /**
     * Returns every series with exactly this name, oldest update first; the list is empty when
     * none match.
     */
    @Query("select * from Series where name = :name order by updated_at asc")
    fun getSeriesByName(name: String?): List<Series?>?

    @Query("select * from Series where id = :id order by updated_at asc")
    fun getSeriesById(id: Int): Series?
}
