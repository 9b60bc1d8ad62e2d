/*
 * Answers a request with the fixed HTML text "Tsb Get ID" and reads nothing from the call.
 */
package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal class TsbGetIdHandler() {
    suspend operator fun PipelineContext<Unit, ApplicationCall>.invoke(unit: Unit) {
       call.respondText("Tsb Get ID", ContentType.Text.Html)
    }
}
