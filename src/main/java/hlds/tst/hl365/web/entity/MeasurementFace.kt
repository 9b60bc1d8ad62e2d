/*
 * Carries one face measurement record with face image, gate name, str_id and sync fields alongside
 * the temperature, mask and pass values.
 */
package hlds.tst.hl365.web.entity

import hlds.tst.hl365.BiCameraActivity
import java.util.Date

/**
 * created_at defaults to the clock plus BiCameraActivity.systemTimeOffset when constructed, and
 * temperature has no default, so it must be passed.
 */
data class MeasurementFace (

    val  id: Int? = null,
    val terminal_id: String? = null,
    var person_id: String? = null,
    var name: String? = null,
    var temperature: Double?,
    var mask: Int? = null,
    var qr: String? = null,
    var face_image: String? = null,
    var pass: Int? = null,
    var created_at: Date? = Date(System.currentTimeMillis() + BiCameraActivity.systemTimeOffset),
    var access_type: Int? = null,
    var gate_name: String? = null,
    var str_id:String? = null,
    var sync: Int? = null

)
