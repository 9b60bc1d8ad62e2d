/*
 * Carries one attendance record joined with its measurement fields; data-class equality and copy()
 * cover every property.
 */
package hlds.tst.hl365.web.entity

import java.util.Date

/**
 * Callers must always pass temperature, even as null, since it has no default; created_at defaults
 * to construction time.
 */
data class AttendanceWhitMeasurement(
    val id: Int? = null,
    var measurement_id: Int? = null,
    var status: Int? = null,
    var sent: Int? = null,
    var terminal_no: Int? = null,
    val terminal_id: String? = null,
    var person_id: String? = null,
    var name: String? = null,
    var temperature: Double?,
    var mask: Int? = null,
    var qr: String? = null,
    var face_image: String? = null,
    var pass: Int? = null,
    var created_at: Date? = Date(System.currentTimeMillis()),
    var measurement_uid: String? = null,
    var gate_name: String? = null
)
