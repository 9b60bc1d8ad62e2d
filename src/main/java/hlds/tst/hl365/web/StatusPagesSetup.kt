/*
 * Turns AuthenticationException and AuthorizationException thrown while handling a call into bare
 * 401 Unauthorized and 403 Forbidden responses, installed as a StatusPages configuration block.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.web.auth.AuthenticationException
import hlds.tst.hl365.web.auth.AuthorizationException
import io.ktor.application.call
import io.ktor.features.StatusPages
import io.ktor.http.HttpStatusCode
import io.ktor.response.respond

object StatusPagesSetup: (StatusPages.Configuration) -> Unit {
  override fun invoke( cfg: StatusPages.Configuration ): Unit = with ( cfg ) {
    exception< AuthenticationException > {
      call.respond( HttpStatusCode.Unauthorized )
    }
    exception<AuthorizationException> {
      call.respond( HttpStatusCode.Forbidden )
    }
  }
}
