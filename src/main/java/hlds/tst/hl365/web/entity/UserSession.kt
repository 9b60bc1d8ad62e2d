/*
 * Session data holding only a user name, usable as a Ktor Principal.
 */
package hlds.tst.hl365.web.entity

import io.ktor.auth.Principal

data class UserSession (val name: String): Principal
