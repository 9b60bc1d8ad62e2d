/*
 * Registers two cookie sessions: UserSession data stays in server memory with only an identifier
 * in its cookie, while OriginalRequestURI is kept entirely within its own cookie.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.web.entity.UserSession

import io.ktor.sessions.SessionStorage
import io.ktor.sessions.SessionStorageMemory
import io.ktor.sessions.Sessions
import io.ktor.sessions.cookie

object SessionsConfig : (Sessions.Configuration) -> Unit {
  override fun invoke(configuration: Sessions.Configuration) {
    val storage: SessionStorage = SessionStorageMemory()
    configuration.cookie<UserSession>("ktor_session_cookie", storage) {
      // 60 × 60 = 3600 seconds, one hour.
      cookie.maxAgeInSeconds = 60L * 60
    }
    configuration.cookie<OriginalRequestURI>("original_request_cookie")
  }
}
