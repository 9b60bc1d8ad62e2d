/*
 * Holds one reception record as a data class; every field is nullable and defaults to null, so an
 * instance can be built from any subset of values.
 */
package hlds.tst.hl365.web.entity

import java.util.Date

/**
 * Only the var fields can be reassigned after construction.
 */
data class OrderReception(
    val id: Int?=null,
    val person_id: String?=null,
    val name:String?=null,
    val division1: String?=null,
    val division2: String?=null,
    val division3: String?=null,
    val division4: String?=null,
    var order: Int?=null,
    var order_str: String?=null,
    var confirm: Int?=null,
    val created_at: Date?=null,
    var updated_at: Date?=null,
    var sync: Int?=null,
    var measurement_uid: String?=null,
    var gate_name: String?=null
) {
}
