/*
 * Accepts every session as-is, returning the UserSession itself as the authenticated principal.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.web.entity.UserSession

import io.ktor.application.ApplicationCall
import io.ktor.auth.Principal

suspend fun validateUserSession(call: ApplicationCall, session: UserSession): Principal? {
  return session
}
