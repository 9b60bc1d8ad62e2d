/*
 * Sets the sync value of one attendance record: a request whose key matches the server's local key
 * has its body parsed as the new value, the record with the given id is fetched, updated and
 * handed to insertAttendance, and the reply reports success.
 */
package hlds.tst.hl365.web

import android.util.Log
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

suspend fun PipelineContext<Unit, ApplicationCall>.syncedAttendanceRoute(server:MyKtorClass) {
    if (call.parameters["key"] != server.localKeyValue) {
        Log.d("Read_DB", "/api/slave/synced_attendance unauthorized ")
        call.respond(commonRespose(false, "unauthorized"))
        return
    }
    val id = call.parameters["id"]
    val synced = Integer.parseInt(call.receive())
    Log.d("Read_DB", "/api/slave/synced_attendance start : id=" + id + ", synced=" + synced)
    // A missing id, or an id with no record, leads to the failure reply.
    val attendance = if (id!=null) server.db?.attendanceDao()?.getAttendanceByID(Integer.parseInt(id)) else null
    if (attendance != null) {
        attendance.sync = synced
        server.attendanceDao?.insertAttendance(attendance)
        Log.d("Read_DB", "/api/slave/synced_attendance end ")
        call.respond(commonRespose(true, "Connected"))
    } else {
        Log.d("Read_DB", "/api/slave/synced_attendance data : null ")
        call.respond(commonRespose(false, "Diconnected"))
    }
}
