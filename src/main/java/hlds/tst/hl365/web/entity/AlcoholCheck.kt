/*
 * Holds one alcohol check record; each field is nullable with a null default, so any subset may be
 * passed.
 */
package hlds.tst.hl365.web.entity

import java.util.Date

data class AlcoholCheck(
    val id: Int? = null,
    val person_id: String? = null,
    val measurement_id: Int? = null,
    val temperature: Double? = null,
    val fever_detect: Int? = null,
    val status: Int? = null,
    val driver: String? = null,
    val car_num: String? = null,
    val alco_val: Double? = null,
    val alco_detect: Int? = null,
    val confirmor: String? = null,
    val created_at: Date?=null,
    var judgement: Int? = null,
    var instruction: String? = null,
    var confirmed_at: Date? = null,
    var sync: Int? = null,
    var measurement_uid:String? = null,
    var gate_name:String? = null
)
