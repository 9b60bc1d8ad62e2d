/*
 * Wraps one URI string immutably; equal instances hold equal strings.
 */
package hlds.tst.hl365.web

data class OriginalRequestURI(
    val uri: String
)
