/*
 * A named string setting for a device; only setting_value can be reassigned.
 */
package hlds.tst.hl365.web.entity

data class Setting(
        val id: Int? = null,
        val device_id: String? = null,
        val setting_name: String? = null,
        var setting_value: String
)
