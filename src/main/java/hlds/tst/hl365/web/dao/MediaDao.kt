package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import hlds.tst.hl365.web.entity.Media

/**
 * DAO for Media, the uploaded files. model_id is the id of the Folder that holds the file.
 */
@Dao
interface MediaDao {
    /**
     * Returns the new row id.
     */
    @Insert
    fun insertMedia(media: Media?): Long

    @Query("select * from Media where id = :id")
    fun getMediaOne(id: Int): List<Media?>?

    @Query("select * from Media where model_id = :model_id order by id asc")
    fun getMediaByModelId(model_id: Int): List<Media?>?

    @Query("Delete from Media where id = :id")
    fun deleteMediaById(id: Int)
}
