/*
 * Replies with a JSON object that has result set to true and the organization read from the
 * context at the end of the outer scope chain.
 */
package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal suspend fun PipelineContext<Unit, ApplicationCall>.respondOrganization(outer: ServerScope) {
    // The organization value is inserted without quoting, so getOrganization must return valid
    // JSON text.
    val result = """|{
                                    |"result": true,
                                    |"organization" : ${getOrganization(outer.outer.outer.outer.context)}
                                    |}""".trimMargin()
    call.respondText(result, ContentType.Application.Json)
}
