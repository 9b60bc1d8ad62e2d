/*
 * Serves one attendance record as JSON. The id path parameter is parsed, and the record is loaded
 * through the attendance DAO reached via the route's outer chain. Its fields are written into a
 * hand-built JSON template.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import com.google.gson.Gson
import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

private val jsonEncoder = Gson()

/**
 * Gson encodes each field, so strings gain quotes and escaping and a null value becomes the
 * literal null.
 */
private fun jsonString(value: Any?): String = jsonEncoder.toJson(value)

internal suspend fun PipelineContext<Unit, ApplicationCall>.attendanceByIdHandler(
    outer: AttendanceRoute
) {
    val id = call.parameters["id"]

    // A missing or non-integer id, or a null db, leaves attendance null; the response then still
    // reports result true with every field null.
    val attendance =
        if (id != null) id.toIntOrNull()?.let { outer.outer.outer.outer.outer.outer.db?.attendanceDao()?.getAttendanceWhitMeasurementByUid(it) } else null

    val created_at: String? = attendance?.created_at?.let { outer.outer.outer.outer.outer.outer.dateFormatter.format(it) }

    // The id is interpolated directly rather than through jsonString; a null record prints null,
    // which is still valid JSON.
    var body: String = """{
                                |"result": true,
                                |"message": {
                                |"id": ${attendance?.id},
                                |"measurement_id": ${jsonString(attendance?.measurement_id)},
                                |"person_id": ${jsonString(attendance?.person_id)},
                                |"temperature": ${jsonString(attendance?.temperature)},
                                |"mask": ${jsonString(attendance?.mask)},
                                |"qr": ${jsonString(attendance?.qr)},
                                |"face_image": ${jsonString(attendance?.face_image)},
                                |"status": ${jsonString(attendance?.status)},
                                |"sent": ${jsonString(attendance?.sent)},
                                |"terminal_no": ${jsonString(attendance?.terminal_no)},
                                |"measurement_uid": ${jsonString(attendance?.measurement_uid)},
                                |"created_at": ${jsonString(created_at)}   
                                |}
                                |}""".trimMargin()

    call.respondText(body, ContentType.Application.Json)
}
