/*
 * Room access to TsbGroup rows: entity insert, update and delete, a delete by id, a read of all
 * groups by id and a read of the groups with one name by update time.
 */
package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import hlds.tst.hl365.web.entity.TsbGroup

@Dao
interface TsbGroupDao {
    @Insert
    fun insertTsbGroup(tsbgroup: TsbGroup?)

    @Delete
    fun deleteTsbGroup(tsbgroup: TsbGroup?)

    /**
     * Matches the row by the primary key of the given entity; when no row matches, nothing
     * changes.
     */
    @Update
    fun updateTsbGroup(tsbgroup: TsbGroup?)

    /**
     * Each call runs the query again and returns the rows ordered by id.
     */
    @Query("select * from TsbGroup order by id asc")
    fun getTsb(): List<TsbGroup?>?

    @Query("select * from TsbGroup where name = :name order by updated_at asc")
    fun getTsbByName(name: String?): List<TsbGroup?>?

    @Query("Delete from TsbGroup where id = :id")
    fun deleteTsbGroupById(id: Int)
}
