/*
 * Manages the PageSeries rows that link a Page to a series at a hierarchy position. Reads join
 * Page with PageSeries to list a series' pages in hierarchy order, to list same-type pages not
 * linked to the series, or to return the ids and urls of its pages. Writes add one link, or remove
 * all links of a series or of a page.
 */
package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import hlds.tst.hl365.web.entity.Media
import hlds.tst.hl365.web.entity.PageAndSeries
import hlds.tst.hl365.web.entity.PageSeries

@Dao
interface PageSeriesDao {
    @Insert
    fun insertPageSeries(pageSeries: PageSeries?)

    @Update
    fun updatePageSeries(pageSeries: PageSeries?)

    @Delete
    fun deletePageSeries(pageSeries: PageSeries?)

    // 選択したIDのタイトルを選択
    @Query("select * from Page inner join PageSeries on Page.id = PageSeries.page_id" +
            " Where PageSeries.series_id = :series_id  order by PageSeries.hierarchy asc")
    /**
     * Ordering by hierarchy ascending returns the pages in the order of the hierarchy values
     * stored by insertPageSeriesHierarchy.
     */
    fun getSelectedPageSeries(series_id: Int): List<PageAndSeries?>?

    // 選択でないIDのタイトルを選択
    @Query("select * from Page  Where id not in (select page_id from PageSeries" +
            " where series_id = :series_id) and media_type = :media_type")
    /**
     * The subquery excludes every page linked to this series, so a page already in it never
     * appears here, even when it is also linked to other series.
     */
    fun getUnselectedPageSeries(series_id: Int, media_type: Int): List<PageAndSeries?>?

    /* page_id の登録*/
    @Query("INSERT INTO PageSeries (page_id, series_id, hierarchy) VALUES (:page_id, :series_id, :hierarchy)")
    fun insertPageSeriesHierarchy(page_id: Int, series_id: Int, hierarchy: Int)

    /* series_id の登録を削除 */
    @Query("Delete from PageSeries where series_id = :series_id")
    fun deletePageSeriesBySeriesId(series_id: Int)

    /* page_id を削除 */
    @Query("Delete from PageSeries where page_id = :page_id")
    fun deletePageSeriesByPageId(page_id: Int)

    // page_id IDの使用の有無
    @Query("SELECT count(*) FROM PageSeries WHERE page_id = :media_id and series_id != :series_id")
    fun getUseCheckMediaPageSeriesById(series_id: Int, media_id: Int): Int

    /**
     * page_id is aliased as id so that Room can fill the id field of Media from this join.
     */
    @Query("SELECT page_id AS id, url FROM PageSeries INNER JOIN Page ON Page.id = page_id WHERE series_id = :series_id")
    fun getMediaPageSeriesById(series_id: Int): List<Media?>?
}
