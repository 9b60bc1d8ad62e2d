/*
 * Holds one attendance log entry; data-class equality compares all twelve properties, including
 * the creation timestamp.
 */
package hlds.tst.hl365.web.entity

import java.util.Date

/**
 * temperature has no default and must always be passed; created_at defaults to when the object is
 * built.
 */
data class Attendancelog(
    var created_at: Date? = Date(System.currentTimeMillis()),
    val id: Int? = null,
    var person_id: String? = null,
    var name: String? = null,
    var mask: Int? = null,
    var temperature: Double?,
    var status: Int? = null,
    var terminal_id: String? = null,
    var terminal_no: Int? = null,
    val terminal_sn: String? = null,
    var pass: Int? = null,
    var access_type: Int? = null
)
