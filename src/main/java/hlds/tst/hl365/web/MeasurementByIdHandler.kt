/*
 * Two Ktor route handlers look up a measurement record by the "id" path parameter through the
 * database's measurement DAO. The first builds a JSON string by hand from the record's fields and
 * sends it as the response. The second reads the text of the record's face image file under the
 * app's base path and wraps it in commonRespose, or replies with a failure carrying
 * "board.no_items".
 */
package hlds.tst.hl365.web

import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext
import io.ktor.application.call
import io.ktor.response.respond
import java.io.File

@RequiresApi(Build.VERSION_CODES.N)
suspend fun PipelineContext<Unit, ApplicationCall>.measurementById(outer: MyKtorClass) {
    val call = context
    Log.d("PasscodeRecovery", "(${java.lang.Exception().stackTrace[0].fileName}:${java.lang.Exception().stackTrace[0].lineNumber})get api/measurment/id")

    val id = call.parameters["id"]
    Log.d("PasscodeRecovery", "(${java.lang.Exception().stackTrace[0].fileName}:${java.lang.Exception().stackTrace[0].lineNumber})id:${id}")
    // A missing id or a null db leaves item null, and a non-numeric id makes toInt throw
    // NumberFormatException.
    val item = id?.let{ outer.db?.measurementDao()?.getMeasurementById(it.toInt()) }

    // When item is null, id renders as a bare null and each quoted field becomes the text "null",
    // yet result stays true.
    val responseData:String = """{
                                |"id": ${item?.id},
                                |"person_id": "${item?.person_id}",
                                |"temperature": "${item?.temperature}",
                                |"mask": "${item?.mask}",
                                |"qr": "${item?.qr}",
                                |"face_image": "${item?.face_image}",
                                |"gate_name": "${item?.gate_name}",
                                |"created_at": "${item?.created_at?.let { outer.dateFormatter.format(it) }}"   
                                |}""".trimMargin()
    // responseData is inserted without quotes, so "message" holds a nested object rather than a
    // string.
    val responseJsonData = """{
                                |"result": true,
                                |"message": ${responseData}
                                |}""".trimMargin()
    call.respondText(responseJsonData, ContentType.Application.Json)
}

suspend fun PipelineContext<Unit, ApplicationCall>.respondMeasurementById(app:MyKtorClass) {
    val id = call.parameters["id"]
    val item = id?.let { app.db?.measurementDao()?.getMeasurementById(it.toInt()) }
    // A missing record and an empty face_image both lead to the same failure response.
    if(item != null && item.face_image != ""){
        // For face_image "a.jpg" the path is basePath/Pictures/Date/a.jpg.
        val file = File( app.basePath + "/Pictures/Date/" + item?.face_image)
        if(file.exists()){
            call.respond(commonRespose(true, file.readText(Charsets.UTF_8)))
        }
        else
        {
            call.respond(commonRespose(false,"board.no_items"))
        }
    }
    else
    {
        call.respond(commonRespose(false,"board.no_items"))
    }
}
