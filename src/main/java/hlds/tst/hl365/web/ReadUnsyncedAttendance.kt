/*
 * Stores one attendance record sent by another device, then answers with JSON. The request body
 * must hold a key and a data field. The key is accepted only when managerRegistration is set and
 * the key equals localKeyValue. Fields missing from data keep their defaults, and the record goes
 * to insertAttendanceIgnore. A rejected key or a JSON error gets a result-false reply instead.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.web.entity.Attendance

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

suspend fun PipelineContext<Unit, ApplicationCall>.readUnsyncedAttendance(
    outerClass: ServerRoutes,
    unit: Unit
) {
    val body = context.receive<String>()
    val call = context
    Log.d("Read_DB", "/master/unsynced_attendance start")
    try {
        val objectBody = JSONObject(body)
        val key = objectBody.getString("key")
        // The data value is read as a string and then parsed a second time, so its fields arrive
        // as JSON text inside the body.
        val objectData = JSONObject(objectBody.getString("data"))
        // Both checks must pass. The else branch tells the two failure reasons apart.
        if (outerClass.outer.outer.outer.managerRegistration && outerClass.outer.outer.outer.localKeyValue == key) {
            // Each default below stands when its key is absent. createdAt falls back to the
            // current time in milliseconds.
            var personId: String = ""
            var measurementId: Int = 0
            var status: Int = 0
            var sent: Int = 0
            var terminalNo: Int = 0
            var createdAt: Long = System.currentTimeMillis()
            var gateName: String = ""
            var measurementUid: String = ""
            var sync: Int = 0

            if (objectData.has("person_id")) {
                personId = objectData.getString("person_id")
            }

            if (objectData.has("measurement_id")) {
                measurementId = objectData.getInt("measurement_id")
            }

            if (objectData.has("status")) {
                status = objectData.getInt("status")
            }
            if (objectData.has("sent")) {
                sent = objectData.getInt("sent")
            }
            if (objectData.has("terminal_no")) {
                terminalNo = objectData.getInt("terminal_no")
            }
            if (objectData.has("created_at")) {
                // created_at is read as epoch milliseconds and becomes a Date when the record is
                // built.
                createdAt = objectData.getLong("created_at")
            }
            if (objectData.has("gate_name")) {
                gateName = objectData.getString("gate_name")
            }
            if (objectData.has("measurement_uid")) {
                measurementUid = objectData.getString("measurement_uid")
            }
            if (objectData.has("sync")) {
                sync = objectData.getInt("sync")
            }

            val insertIsSuccess = outerClass.outer.outer.outer.attendanceDao?.insertAttendanceIgnore(
                Attendance(
                    person_id = personId,
                    measurement_id = measurementId,
                    status = status,
                    sent = sent,
                    terminal_no = terminalNo,
                    created_at = Date(createdAt),
                    sync = sync,
                    measurement_uid = measurementUid,
                    gate_name = gateName
                )
            )
            // If attendanceDao is null, no insert happens and !! throws here. That exception is
            // not a JSONException, so the catch below does not turn it into a reply.
            Log.d("Read_DB", "/master/unsynced_attendance : data send to master OK " + insertIsSuccess!!)
            // The reply echoes the stored time. For example, a created_at of 1700000000000 gives
            // "atdtime": 1700000000000; without created_at, the server's own clock value is
            // returned.
            call.respondText(
                """{
                |"result": true,
                |"message": ${"""{
               |"atdtime": ${createdAt.toString()}
               |}""".trimMargin()}
                |}""".trimMargin(),
                ContentType.Application.Json
            )
        } else {
            // This branch is reached only when registration is off. A registered device with a
            // wrong key falls to the authentication message.
            if (outerClass.outer.outer.outer.managerRegistration == false) {
                Log.d("Read_DB", "/master/unsynced_attendance : failed 1")
                call.respondText(
                    """{
"result": false,
"message": "The administrator is not registered."
}""".trimMargin(), ContentType.Application.Json
                )
            } else {
                Log.d("Read_DB", "/master/unsynced_attendance : failed 2")
                call.respondText(
                    """{
"result": false,
"message": "Authentication is required."
}""".trimMargin(), ContentType.Application.Json
                )
            }
        }
    } catch (e: JSONException) {
        // This catch covers a malformed body, a missing key or data field, and a non-numeric value
        // in any field read with getInt or getLong.
        e.printStackTrace()
        Log.d("Read_DB", "/master/unsynced_attendance : failed 3 = " + e.toString())
        call.respondText(
            """{
"result": false,
"message": "Error occurred."
}""".trimMargin(), ContentType.Application.Json
        )

    }
}
