/*
 * Returns one page of attendance rows plus a total count as JSON, with Gson writing dates as
 * yyyy-MM-dd HH:mm:ss.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import com.google.gson.GsonBuilder
import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal suspend fun PipelineContext<Unit, ApplicationCall>.attendancePageHandler(
    outer: AttendanceRoute
) {
    val param = call.parameters["page"]
    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
    val json: String
    var totalCount: Int? = null

    val attendanceDao = outer.outer.outer.outer.outer.outer.db?.attendanceDao()
    // Without a page parameter the list stays null and message serializes as null; a non-numeric
    // page makes toInt throw.
    val list = if (param != null) attendanceDao?.getAttendanceWhitMeasurementPage(param.toInt()) else null

    json = gson.toJson(list)
    // The count query takes no page argument, so totalCount does not depend on which page was
    // requested.
    totalCount = attendanceDao?.getCountAttendanceWhitMeasurement()

    val  body: String = """{
                                |"result": true,
                                |"totalCount":${totalCount},
                                |"message": ${json}
                                |}""".trimMargin()
    call.respondText(body, ContentType.Application.Json)
}
