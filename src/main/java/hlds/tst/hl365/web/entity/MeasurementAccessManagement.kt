/*
 * Holds one access-management record as a data class. person_id is the only non-nullable property
 * and has no default, so every construction must supply it.
 */
package hlds.tst.hl365.web.entity

import hlds.tst.hl365.BiCameraActivity
import java.util.Date

/**
 * When omitted, mindate and maxdate each read the clock separately, so they can differ by a
 * millisecond if it ticks between them. copy keeps the stored dates rather than re-reading the
 * clock.
 */
data class MeasurementAccessManagement (
    val id : Int? = null ,
    var person_id : String,
    val name : String? = null ,
    val password : String? = null ,
    var division1 : String? = null ,
    var division2 : String? = null ,
    var division3 : String? = null ,
    var division4 : String? = null ,
    var face_picture : String? = null ,
    var face_mask_picture : String? = null ,
    var face : String? = null ,
    var face_mask : String? = null ,
    var created_at: Date? = null ,
    var updated_at: Date? = null ,
    var gate_allowed : String? = null ,
    var synced: Int? = null ,
    var mcount : Int? = null ,
    var cnt : Int? = null ,
    // both default to the current time corrected by the device clock offset
    var mindate: java.util.Date? = Date(System.currentTimeMillis() + BiCameraActivity.systemTimeOffset),
    var maxdate: java.util.Date? = Date(System.currentTimeMillis() + BiCameraActivity.systemTimeOffset),
    var status : Int? = null
)
