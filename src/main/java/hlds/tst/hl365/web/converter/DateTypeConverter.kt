package hlds.tst.hl365.web.converter

import androidx.room.TypeConverter
import java.util.Date

/**
 * Stores a Date as epoch milliseconds, the unit every raw query of the DAOs assumes. Null stays null.
 */
class DateTypeConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
