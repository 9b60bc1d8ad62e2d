/*
 * Ktor handler that stores one access-log measurement. The body is JSON with a key and a data
 * string that itself holds JSON. When a manager is registered and the key matches localKeyValue,
 * each data field is read with a default and the row is inserted through measurementDao.
 * DetectorActivity.funcPostMessageAccesslog is then given the latest id from a separate query.
 * JSON that does not parse gets a generic error reply.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import android.util.Log

import hlds.tst.hl365.DetectorActivity
import hlds.tst.hl365.web.entity.Measurement

import io.ktor.application.ApplicationCall
import io.ktor.request.receive
import io.ktor.http.ContentType
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import java.util.Date
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

// own: the terminal storing its own pass (POST /api/measurement); it gets a str_id when it sends none, and the id and str_id back.
suspend fun PipelineContext<Unit, ApplicationCall>.handleMeasurement(local: MyKtorClass, own: Boolean = false) {
    val request = call.receive<String>()

    try {
        Log.d("Read_DB", "api/master/measurement : " + request)

        val requestJsonObject = JSONObject(request)
        val key = requestJsonObject.optString("key")
        // getString throws JSONException when data is absent, and so does JSONObject(data) when
        // the text does not parse; the catch below handles both.
        val data = requestJsonObject.getString("data")
        val dataJson = JSONObject(data)

        if (local.managerRegistration && local.localKeyValue == key ) {
            // Absent fields fall back to their defaults, but a present value that cannot be
            // converted still throws from its getter.
            val terminalId = if (dataJson.has("terminal_id")) dataJson.getString("terminal_id") else ""
            val personId = if (dataJson.has("person_id")) dataJson.getString("person_id") else ""
            val temperature = if (dataJson.has("temperature")) dataJson.getDouble("temperature") else 0.0
            val mask = if (dataJson.has("mask")) dataJson.getInt("mask") else 0
            val qr = if (dataJson.has("qr")) dataJson.getString("qr") else ""
            val faceImage = if (dataJson.has("face_image")) dataJson.getString("face_image") else ""
            val gateName = if (dataJson.has("gate_name")) dataJson.getString("gate_name") else ""
            // Example: with own = true and str_id missing or blank, a random UUID is used; with
            // own = false the id stays blank.
            val strId = (if (dataJson.has("str_id")) dataJson.getString("str_id") else "").ifEmpty { if (own) UUID.randomUUID().toString() else "" }
            val synced = if (dataJson.has("synced")) dataJson.getInt("synced") else 0
            // created_time is epoch milliseconds and feeds both created_at and created_time, so
            // the two always match.
            val createdTime = if (dataJson.has("created_time")) dataJson.getLong("created_time") else System.currentTimeMillis()
            val pass = if (dataJson.has("pass")) dataJson.getInt("pass") else 0
            val accessType = if (dataJson.has("access_type")) dataJson.getInt("access_type") else 0

            val rowId = local.measurementDao?.insertMeasurement(
                Measurement(
                    terminal_id = terminalId,
                    person_id = personId,
                    temperature = temperature,
                    mask = mask,
                    qr = qr,
                    face_image = faceImage,
                    pass = pass,
                    sync = synced,
                    created_at = Date(createdTime),
                    access_type = accessType,
                    created_time = createdTime,
                    gate_name = gateName,
                    str_id = strId
                )
            )

            Log.d("Read_DB", "/master/measurement succeeded")

            // The id passed on comes from this query, not from rowId; a null result, such as
            // having no database, becomes 0.
            val measureId = local.db?.measurementDao()?.getLatestIdMeasurementAccesslog4disclosureAPI()
            val measureIdNo = (measureId ?: 0)

            DetectorActivity.funcPostMessageAccesslog(measureIdNo)

            // Own requests get {"result":true,"message":{"id":rowId,"str_id":strId}}, so the
            // caller learns which str_id was stored.
            if (own) call.respondText(JSONObject().put("result", true).put("message", JSONObject().put("id", rowId).put("str_id", strId)).toString(), ContentType.Application.Json)
            else call.respond(commonRespose(true, ""))
        } else {
            Log.d("Read_DB", "/master/measurement unauthorized")
            call.respond(commonRespose(false, "unauthorized"))
        }
    } catch (e: JSONException) {
        // Only JSONException is caught here; any other exception leaves this handler without this
        // reply.
        e.printStackTrace()

        Log.d("Read_DB", "/master/measurement failed : " + e.toString())

        e.printStackTrace()

        call.respond(commonRespose(false, "An error has occurred."))
    }
}
