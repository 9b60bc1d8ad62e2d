/*
 * Holds four nullable alcohol check counts, each defaulting to null when omitted.
 */
package hlds.tst.hl365.web.entity

data class AlcoholCheckCount(
    val cnt_alcohol_no_confirm: Int? = null,
    val cnt_alcohol_ok: Int? = null,
    val cnt_alcohol_ng: Int? = null,
    val cnt_alcohol_other_ng: Int? = null
)
