/*
 * Room access to Setting rows keyed by device_id: entity insert, update and delete, a read of all
 * rows, and a count, a read, a delete and a value update for one device_id.
 */
package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import hlds.tst.hl365.web.entity.Setting

@Dao
interface SettingDao {
    @Insert
    fun insertSetting(setting: Setting?)

    @Delete
    fun deleteSetting(setting: Setting?)

    @Update
    fun updateSetting(setting: Setting?)

    //select
    @Query("select * from Setting")
    fun getSetting(): List<Setting?>?

    //select
    @Query("select count(*) from Setting where device_id = :device_id limit 1")
    fun getCountSettingByDeviceId(device_id: String?): Int

    //select
    @Query("select * from Setting where device_id = :device_id limit 1")
    fun getSettingByDeviceId(device_id: String?): Setting?

    @Query("Delete from Setting where device_id = :device_id")
    fun deleteSettingByDeviceId(device_id: String?)

    /**
     * Returns the number of rows updated; 0 means no Setting row had this device_id, and no row is
     * inserted in that case.
     */
    @Query("update Setting set setting_value = :setting_value where device_id = :device_id")
    fun updateSettingByDeviceId(setting_value: String?, device_id: String?): Int
}
