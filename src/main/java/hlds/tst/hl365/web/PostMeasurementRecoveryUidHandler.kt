/*
 * Stores a measurement posted as a JSON body and answers with a small JSON result flag. The body
 * is received as text and parsed with org.json, and each known key overwrites a local default
 * before a Measurement entity is built and handed to the owner's measurementDao. Only id is
 * mandatory. Any JSONException raised while parsing or building, including one for a missing or
 * non-integer id, turns into result false.
 */
package hlds.tst.hl365.web

import android.util.Log

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

suspend fun PipelineContext<Unit, ApplicationCall>.postMeasurementRecoveryUid(owner: MyKtorClass) {
    var jsonString =""
    Log.d("PasscodeRecovery", "("+Exception().stackTrace[0].fileName+":"+Exception().stackTrace[0].lineNumber+")post api/measurment/recovery/uid")
    jsonString = context.receive<String>()

    try {
        // Создание JSONObject из строки
        val jsonData = JSONObject(jsonString)

        // created_at and created_time both default to the current time in epoch milliseconds. They
        // come from separate calls, so they can differ slightly when neither key is sent.
        val time_type : Long = System.currentTimeMillis()
        // Absent keys keep these defaults: empty strings, and zero for the numbers and flags.
        var terminal_id = ""
        var person_id = ""
        var temperature = 0.0
        var mask : Int=0
        var qr = ""
        var face_image = ""
        var created_at : Long = time_type
        var pass: Int = 0
        var sync: Int = 0
        var created_time: Long = System.currentTimeMillis()
        var gate_name =""
        var str_id =""
        var access_type: Int = 0


        if(jsonData.has("id")){
            jsonData.getString("id")
        }

        if(jsonData.has("terminal_id")){
            terminal_id = jsonData.getString("terminal_id")
        }

        if(jsonData.has("person_id")){
            person_id = jsonData.getString("person_id")
        }

        if(jsonData.has("temperature")){
            // A value that getDouble cannot convert throws JSONException and leads to the false
            // reply.
            temperature = jsonData.getDouble("temperature")
        }

        if(jsonData.has("mask")){
            mask = jsonData.getInt("mask")
        }

        if(jsonData.has("qr")){
            qr = jsonData.getString("qr")
        }

        if(jsonData.has("face_image")){
            face_image = jsonData.getString("face_image")
        }

        if(jsonData.has("created_at")){
            // created_at is taken as epoch milliseconds and later wrapped in Date, so a value of 0
            // stores the epoch start.
            created_at= jsonData.getLong("created_at")
        }

        if(jsonData.has("pass")){
            pass = jsonData.getInt("pass")
        }

        if(jsonData.has("sync")){
            sync = jsonData.getInt("sync")
        }

        if(jsonData.has("created_time")){
            created_time = jsonData.getLong("created_time")
        }

        if(jsonData.has("gate_name")){
            gate_name = jsonData.getString("gate_name")
        }

        if(jsonData.has("str_id")){
            str_id = jsonData.getString("str_id")
        }

        if(jsonData.has("access_type")){
            access_type= jsonData.getInt("access_type")
        }

        // Logs the pass and access_type values after any overrides from the body have been
        // applied.
        Log.d("PasscodeRecovery", "(" + Exception().stackTrace[0].fileName + ":" + Exception().stackTrace[0].lineNumber + ")pass:" + pass+" access_type:"+access_type)

        // id is read with getInt outside the optional checks, so a body without id throws at this
        // point and nothing is inserted.
        var measurement = hlds.tst.hl365.web.entity.Measurement(
            id = jsonData.getInt("id"),
            terminal_id = terminal_id,
            person_id = person_id,
            temperature = temperature,
            mask = mask,
            qr = qr,
            face_image = face_image,
            pass = pass,
            sync = sync,
            created_at = Date(created_at),
            access_type = access_type,
            created_time = created_time,
            gate_name = gate_name,
            str_id = str_id)

        // The ?. skips the insert when measurementDao is null, and the reply below still reports
        // true.
        owner.measurementDao?.insertMeasurement(measurement);
        // Only JSONException is caught, so a failure raised by the insert is not turned into a
        // false result.
        context.respondText("""{"result": true}""", ContentType.Application.Json)
    } catch (e: JSONException) {
        e.printStackTrace()
        var jsonStr = """{
                    |"result": false
                    |}""".trimMargin()
        context.respondText(jsonStr, ContentType.Application.Json)
    }

}
