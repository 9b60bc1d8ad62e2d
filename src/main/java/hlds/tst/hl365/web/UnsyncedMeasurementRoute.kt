/*
 * Two Ktor handlers move measurement records between terminals. handleUnsyncedMeasurement takes a
 * posted JSON body carrying a key and a data string, stores the decoded measurement with sync set
 * to 1, and on a last_sync flag hands the newest access-log id to DetectorActivity.
 * unsyncedMeasurementRoute answers a keyed query with the stored measurements whose sync flag is
 * 0, plus their count, serialised with Gson. Both reply "unauthorized" when the key differs from
 * the owner's local key.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.BiCameraActivity
import hlds.tst.hl365.DetectorActivity
import hlds.tst.hl365.web.entity.Measurement

import io.ktor.application.ApplicationCall
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.util.Date

import org.json.JSONException
import org.json.JSONObject
import com.google.gson.GsonBuilder
import io.ktor.application.call

internal suspend fun PipelineContext<Unit, ApplicationCall>.handleUnsyncedMeasurement(owner: MyKtorClass) {
    val text = context.receive<String>()
    try {
        // The body must be a JSON object whose data field is itself a JSON string. A missing data
        // field or unparseable text throws JSONException, which is caught below. This parsing runs
        // before the key is checked, so a malformed body gets the error reply rather than the
        // unauthorized one.
        val reqjson = JSONObject(text)
        val reqkeyvalue = reqjson.optString("key")
        val jsondata = JSONObject(reqjson.getString("data"))
        if (reqkeyvalue == owner.localKeyValue) {
            // マスター端末に登録待ちの計測結果のアップロード
            val measurement_temperature = if (jsondata.has("temperature")) jsondata.getDouble("temperature") else 0.0
            val measurement_terminal_id = if (jsondata.has("terminal_id")) jsondata.getString("terminal_id") else ""
            val measurement_person_id = if (jsondata.has("person_id")) jsondata.getString("person_id") else ""
            val measurement_mask = if (jsondata.has("mask")) jsondata.getInt("mask") else 0
            val measurement_qr = if (jsondata.has("qr")) jsondata.getString("qr") else ""
            val measurement_face_image = if (jsondata.has("face_image")) jsondata.getString("face_image") else ""
            val measurement_gate_name = if (jsondata.has("gate_name")) jsondata.getString("gate_name") else ""
            val measurement_pass = if (jsondata.has("pass")) jsondata.getInt("pass") else 0
            val measurement_status = 1
            val measurement_str_id = if (jsondata.has("str_id")) jsondata.getString("str_id") else ""
            // Without created_time the record is stamped with the device clock plus
            // BiCameraActivity.systemTimeOffset; a clock of 1000 ms with an offset of 50 gives
            // 1050, which also becomes created_at.
            val measurement_created_time = if (jsondata.has("created_time")) jsondata.getLong("created_time") else System.currentTimeMillis() + BiCameraActivity.systemTimeOffset
            val measurement_access_type = if (jsondata.has("access_type")) jsondata.getInt("access_type") else 0
            val last_sync = if (jsondata.has("last_sync")) jsondata.getBoolean("last_sync") else false
            val measurement_inserted_time = Date(measurement_created_time)
            var newmeasurement: Long? = 0
            // The record is saved with sync 1; when measurementDao is null the call is skipped and
            // null is logged as the result.
            val result_i = owner.measurementDao?.insertMeasurementIgnore(
                Measurement(
                    temperature = measurement_temperature,
                    terminal_id = measurement_terminal_id,
                    person_id = measurement_person_id,
                    mask = measurement_mask,
                    qr = measurement_qr,
                    face_image = measurement_face_image,
                    pass = measurement_pass,
                    created_at = Date(measurement_created_time),
                    access_type = measurement_access_type,
                    created_time = measurement_created_time,
                    gate_name = measurement_gate_name,
                    str_id = measurement_str_id,
                    sync = 1
                )
            )
            Log.d("Read_DB", "/master/unsynced_measurement : data send to master OK " + result_i)
            // Only a request flagged as last_sync looks up the newest access-log id, falling back
            // to 0 when the database is null, and passes it to DetectorActivity.
            if (last_sync === true) {
                val latestId =
                    owner.db?.measurementDao()?.getLatestIdMeasurementAccesslog4disclosureAPI() ?: 0

                DetectorActivity.funcPostMessageAccesslog(latestId)

            }
            context.respond(commonRespose(true, "Conneceted"))
        } else {
            Log.d("Read_DB", "/master/unsynced_measurement : unauthorized : " + reqkeyvalue)
            context.respond(commonRespose(false, "unauthorized"))
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        Log.d("Read_DB", "/master/unsynced_measurement : An error has occurred." + e.toString())
        context.respond(commonRespose(false, "An error has occurred."))
    }
}

suspend fun unsyncedMeasurementRoute(host: MyKtorClass, context: PipelineContext<Unit, ApplicationCall>)
{
    // Here the key comes from the query parameters rather than from a request body.
    if (context.call.parameters["key"].equals(host.localKeyValue)) {
        // The list and the count come from two separate queries, both filtered on sync flag 0.
        val measurements = host.db?.measurementDao()?.getMeasurementBySynced(0)
        val sCount = host.db?.measurementDao()?.getCountMeasurementSynced(0)
        if (sCount == null){
            Log.d("Read_DB","/unsynced_measurement data count null ")
        } else if(sCount!!.toInt()>0){
            Log.d("Read_DB","/unsynced_measurement data count : " + sCount)
        }

        // Dates inside the records are written in a year-month-day hour:minute:second pattern
        // instead of Gson's default date form.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        var data = gson.toJson(measurements)

        // trimMargin strips each line up to and including its leading bar, leaving a JSON object
        // text. A null count or a null list is written as null, and the Gson array is inserted as
        // it stands. The whole text is then passed to commonRespose as its message.
        val output =
            """{
                                |"result": true,
                                |"syncCount":${sCount},
                                |"message": ${data}
                                |}""".trimMargin()
        context.call.respond(commonRespose(true, output))

    } else {
        Log.d("Read_DB","/unsynced_measurement unauthorized")
        context.call.respond(
            commonRespose(
                false,
                "unauthorized"
            )
        )
    }
}
