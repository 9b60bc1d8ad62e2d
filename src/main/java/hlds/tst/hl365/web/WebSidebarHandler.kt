/*
 * Answers with a JSON object whose message is a nested object of three PreferenceManager settings:
 * attendance_system, alcohol_check and order_system. The inner template is trimmed first and then
 * spliced into the outer one, which is trimmed again. Each setting is inserted as its toString()
 * text, without quotes.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import hlds.tst.hl365.PreferenceManager

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

class WebSidebarHandler(private val outer: RouteBuilder) : suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
    override suspend fun invoke(postContext: PipelineContext<Unit, ApplicationCall>, unit: Unit) {
        val data = """{
                                    |"result": true,
                                    |"message": ${"""{
                                |"attendance_system": ${PreferenceManager.getPref_attendanceSystem(this.outer.outer.outer.outer.outer.context)},
                                |"alcohol_check": ${PreferenceManager.getPref_alco_check(this.outer.outer.outer.outer.outer.context)},
                                |"order_system": ${PreferenceManager.getPref_order_system(this.outer.outer.outer.outer.outer.context)}
                                |}""".trimMargin()}
                                    |}""".trimMargin()
        // The settings are read again on every request, so a changed preference shows up in the
        // next response.
        postContext.call.respondText(data, ContentType.Application.Json)
    }
}
