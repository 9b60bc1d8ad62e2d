/*
 * Carries one access-log record as a data class whose fields are all nullable.
 */
package hlds.tst.hl365.web.entity

import hlds.tst.hl365.BiCameraActivity
import java.util.Date

/**
 * created_at defaults to the system clock plus BiCameraActivity.systemTimeOffset at construction,
 * and temperature has no default, so callers must pass it.
 */
data class MeasurementAccesslog (

    var created_at: Date? = Date(System.currentTimeMillis() + BiCameraActivity.systemTimeOffset),
    val id: Int? = null,
    var person_id: String? = null,
    var name: String? = null,
    var mask: Int? = null,
    var qr: String? = null,
    var temperature: Double?,
    var terminal_id: String? = null,
    val terminal_sn: String? = null,
    var pass: Int? = null,
    var access_type: Int? = null
)
