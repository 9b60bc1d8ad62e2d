/*
 * Records the sent state for a range of attendance rows: the body's data field is itself a JSON
 * string that is parsed a second time, and its sent value goes to the DAO with the start and end
 * ids.
 */
package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONException
import org.json.JSONObject

// Expects { "data": "{ \"sent\": N, \"start_id\": X, \"end_id\": Y }" } and stores the sent flag
// for the given attendance id range.
suspend fun PipelineContext<Unit, ApplicationCall>.handleAttendanceSend(owner: MyKtorClass) {
    val body = call.receive<String>()
    println("attendance0 : $body")
    try {
        val jsonBody = JSONObject(body)
        // A missing data field, or one that is not valid JSON, throws JSONException and gets the
        // failure response.
        val data = JSONObject(jsonBody.getString("data"))
        println("attendance1 : $jsonBody")
        val sendOk = if (data.has("sent")) data.getInt("sent") else 0
        val sendStartId = if (data.has("start_id")) data.getInt("start_id") else 0
        val sendEndId = if (data.has("end_id")) data.getInt("end_id") else 0
        // Both ids must be positive or nothing is written, but the reply is still a success.
        if (sendStartId > 0 && sendEndId > 0) {
            owner.attendanceDao?.setAttendanceSent(sendOk, sendStartId, sendEndId)
        }
        call.respond(commonRespose(true, ""))
    } catch (e: JSONException) {
        e.printStackTrace()
        call.respond(commonRespose(false, "An error has occurred."))
    }
}
