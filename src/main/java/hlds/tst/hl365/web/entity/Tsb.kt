/*
 * A record with a required tsb_name; series_id is nullable but defaults to 0.
 */
package hlds.tst.hl365.web.entity

data class Tsb (
        val id: Int?=null,
        val macaddress: String?=null,
        val tsb_name: String,
        var series_id: Int?=0
)
