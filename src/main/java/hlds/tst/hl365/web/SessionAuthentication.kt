/*
 * Authenticates a call from its UserSession cookie: a session that provider.validator accepts
 * becomes the principal, otherwise a SessionAuth challenge is registered that delegates to the
 * provider's own challenge.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.web.entity.UserSession

import io.ktor.application.ApplicationCall
import io.ktor.auth.AuthenticationContext
import io.ktor.auth.AuthenticationFailedCause
import io.ktor.auth.SessionAuthenticationProvider
import io.ktor.sessions.get
import io.ktor.sessions.sessions
import io.ktor.util.pipeline.PipelineContext

suspend fun PipelineContext<AuthenticationContext, ApplicationCall>.sessionAuthentication(provider: SessionAuthenticationProvider) {
  context.apply {
    val session = sessions.get<UserSession>()
    // The validator runs only when a session exists, so a missing cookie leaves principal null
    // without calling it.
    val principal = session?.let { s -> provider.validator(context, s) }
    if (principal != null) subject.principal(principal) else {
      subject.challenge(
        "SessionAuth",
        if (session == null) AuthenticationFailedCause.NoCredentials else AuthenticationFailedCause.InvalidCredentials
      ) {
        // principal is always null in this branch.
        provider.challenge(this, principal)
        // Only complete the challenge once the provider has set a response status
        if (!it.completed && context.response.status() != null) {
          it.complete()
        }
      }
    }
  }
}
