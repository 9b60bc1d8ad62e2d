/*
 * Sends a non-permanent redirect to the client-side login route when managerRegistration is true,
 * and to the register route otherwise.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.web.entity.UserSession

import io.ktor.application.ApplicationCall
import io.ktor.response.respondRedirect
import io.ktor.util.pipeline.PipelineContext

suspend fun MyKtorClass.redirectByRegistration(pipeline: PipelineContext<*, ApplicationCall>, session: UserSession?) {
  if (managerRegistration) pipeline.context.respondRedirect(
    "/#/login",
    false
  )
  else pipeline.context.respondRedirect("/#/register", false)
}
