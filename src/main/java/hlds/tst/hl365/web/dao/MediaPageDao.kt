package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import hlds.tst.hl365.web.entity.MediaPage

/**
 * DAO for MediaPage, which pairs a Media with the Page that shows it.
 */
@Dao
interface MediaPageDao {
    @Insert
    fun insertMediaPage(mediaPage: MediaPage?): Long

    /**
     * 0 when the media has no page.
     */
    @Query("select page_id from MediaPage where media_id = :media_id limit 1")
    fun getMediaPageIdByMediaId(media_id: Int): Int

    @Query("Delete from MediaPage where media_id = :media_id")
    fun deleteMediaPageByMediaId(media_id: Int)
}
