/*
 * Holds one measurement record as a data class, whose equals, hashCode and copy cover every
 * constructor property.
 */
package hlds.tst.hl365.web.entity

import hlds.tst.hl365.BiCameraActivity
import java.util.Date

/**
 * Only temperature has no default, so every caller must pass it. created_at is evaluated on each
 * construction that omits it, while copy keeps the stored timestamp.
 */
data class Measurement (
    val id : Int? = null ,
    val terminal_id : String? = null,
    var person_id: String? = null,
    var temperature: Double?,
    var mask: Int? = null,
    var qr: String? = null,
    var face_image: String? = null ,
    var pass : Int? = null ,
    var sync : Int? = null,
    // defaults to the current time corrected by the device clock offset
    var created_at: Date? = Date(System.currentTimeMillis() + BiCameraActivity.systemTimeOffset),
    var access_type:Int? = null ,
    var created_time:  Long? = null,
    var gate_name : String? = null ,
    var str_id : String? = null
)
