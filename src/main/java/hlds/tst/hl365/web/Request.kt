/*
 * Holds an id, unchecked quantity and flag; equality compares all three.
 */
package hlds.tst.hl365.web

data class Request(
    val id: String,
    val quantity: Int,
    val isTrue: Boolean
)
