/*
 * Holds a subset of Gate's fields: gate_id is required, connect_yn defaults to 1, and the other
 * fields default to null.
 */
package hlds.tst.hl365.web.entity

data class Gate4disclosureAPI(
    var connect_yn: Int? = 1,
    var gate_id :String,
    val gate_ip :String? = null,
    val gate_name :String? = null,     // name
    var gate_role :String? = null,  // 게이트역할 M:Master, S:Slave

)
