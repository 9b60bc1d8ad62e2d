/*
 * Pairs a Boolean result with message text; both compared by equals.
 */
package hlds.tst.hl365.web

data class commonRespose(
    val result: Boolean,
    val message: String
)
