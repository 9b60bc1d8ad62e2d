/*
 * A group record; id defaults to null, so only group_name is required.
 */
package hlds.tst.hl365.web.entity

data class TsbGroup(
    val id: Int? = null,
    val group_name: String
)
