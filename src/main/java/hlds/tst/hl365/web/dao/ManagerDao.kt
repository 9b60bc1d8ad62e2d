package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import hlds.tst.hl365.web.entity.Manager

/**
 * DAO for Manager, the account that administers this gate.
 */
@Dao
interface ManagerDao {
    /**
     * A row with the same id is replaced, so the master's manager (id 1) can take the place of
     * another one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertManager(manager: Manager?): Long

    @Update
    fun updateManager(manager: Manager?)

    @Query("select count(*) from Manager")
    fun getCountManager(): Int

    @Query("select * from Manager order by id asc")
    fun getManager(): List<Manager?>?

    @Query("select * from Manager where name = :name limit 1")
    fun getManagerByName(name: String?): Manager?

    @Query("Delete from Manager where name = :name")
    fun deleteManagerByName(name: String?)
}
