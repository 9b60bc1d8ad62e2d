/*
 * Pairs an email with a password as the credentials for a login.
 */
package hlds.tst.hl365.web

data class LoginRequest(
    val email: String,
    val password: String
)
