/*
 * Looks up a measurement by the UID posted in a JSON request body and returns the text content of
 * that measurement's stored face image file, wrapped by commonRespose. A missing record, an empty
 * image name or an absent file each answer board.no_items, and a body that fails JSON parsing
 * answers board.jsonerror.
 */
package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import org.json.JSONException
import org.json.JSONObject
import java.io.File

suspend fun PipelineContext<Unit, ApplicationCall>.respondMeasurementByUid(app:MyKtorClass) {
    val jsonBody = call.receive<String>()
    val json:JSONObject
    try {

        json = JSONObject(jsonBody)
        // A body without measurement_uid still runs the query, using an empty UID.
        val uid = if(json.has("measurement_uid")) json.getString("measurement_uid") else ""

        val item = app.db?.measurementDao()?.getMeasurementByUid(uid)
        if(item != null && item.face_image != ""){
            // The file is resolved under app.basePath plus /Pictures/Date/ and the stored image
            // name. Its whole content is sent as a UTF-8 string.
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
    }catch (e: JSONException) {
        e.printStackTrace()
        call.respond(commonRespose(false,"board.jsonerror"))
    }
}
