package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Query

import hlds.tst.hl365.web.entity.Folder

/**
 * DAO for Folder. folder_id is the parent folder's id; the root folder has none.
 */
@Dao
interface FolderDao {
    @Query("select * from Folder where folder_id is null order by id asc")
    fun getFolderDefaultRoot(): List<Folder?>?

    /**
     * The folders whose parent is folder_id.
     */
    @Query("select * from Folder where folder_id = :folder_id order by id asc")
    fun getFolderByFolderId(folder_id: Int): List<Folder?>?

    @Query("select * from Folder where id = :id")
    fun getFolderById(id: Int): List<Folder?>?
}
