/*
 * Logs out by clearing the UserSession from the call's sessions and redirecting to /#/login. The
 * false argument makes the redirect temporary (302) rather than permanent.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import hlds.tst.hl365.web.entity.UserSession

import io.ktor.application.ApplicationCall
import io.ktor.response.respondRedirect
import io.ktor.sessions.clear
import io.ktor.sessions.sessions
import io.ktor.util.pipeline.PipelineContext

class LogoutHandler : suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
    override suspend fun invoke(getContext: PipelineContext<Unit, ApplicationCall>, unit: Unit) {
        getContext.call.sessions.clear<UserSession>()
        getContext.call.respondRedirect("/#/login",false)
    }
}
