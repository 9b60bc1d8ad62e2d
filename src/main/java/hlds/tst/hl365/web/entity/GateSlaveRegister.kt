/*
 * Holds gate slave registration fields, each a nullable string that defaults to empty.
 */
package hlds.tst.hl365.web.entity

import kotlinx.serialization.Serializable

/**
 * Absent input fields decode to their empty defaults.
 */
@Serializable
data class GateSlaveRegister(
        var master_ip: String? = "",
        var master_name: String? = "",
        var slave_name: String? = "",
        var local_key: String? = "",
        var manager_name: String? = "",
        var manager_password: String? = ""
)
