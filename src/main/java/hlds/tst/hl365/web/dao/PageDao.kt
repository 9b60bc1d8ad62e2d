/*
 * Room access to the Page table: insert, update and delete by entity or by id, a list of all pages
 * by creation time, and lists filtered by media_type or by name, ordered by update time.
 */
package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import hlds.tst.hl365.web.entity.Page

@Dao
interface PageDao {
    @Insert
    fun insertPage(imagepage: Page?): Long

    @Delete
    fun deletePage(imagepage: Page?)

    @Update
    fun updatePage(imagepage: Page?)

    @Query("select * from Page order by created_at asc")
    fun getPage(): List<Page?>?

    @Query("Delete from Page where id = :page_id")
    fun deletePageById(page_id: Int)

    /**
     * Returns the pages of one media_type, oldest update first; a type with no pages gives an
     * empty list.
     */
    @Query("select * from Page where media_type = :media_type order by updated_at asc")
    fun getPageByType(media_type: Int): List<Page?>?

    @Query("select * from Page where name = :name order by updated_at asc")
    fun getPageByName(name: String?): List<Page?>?
}
