/*
 * Wraps one status string; equal instances hold equal status text.
 */
package hlds.tst.hl365.web

data class Response(
    val status: String
)
