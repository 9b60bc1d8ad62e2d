/*
 * Serves attendance-log records as JSON over HTTP. The POST handler parses the body with org.json,
 * checks a numeric "type" and the "date" or "id" that type needs, then queries the attendance DAO
 * held by the app state. It stamps each record with the device's mac_address, serializes the list
 * with Gson and wraps it with a total count in a hand-built JSON envelope. The GET handler on
 * "/id" returns the latest attendance log id in the same envelope style.
 */
package hlds.tst.hl365.web

import com.google.gson.GsonBuilder
import hlds.tst.hl365.web.entity.Attendancelog
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.get
import io.ktor.routing.post
import org.json.JSONException
import org.json.JSONObject

/**
 * getAppState is called inside each handler, so every request reads the current db and mac_address
 * rather than values captured when routes are built.
 */
internal fun Route.attendance(getAppState: () -> MyKtorClass) {

    post() {
        val request = call.receive<String>()
        // Date fields in Attendancelog are written in this pattern, for example "2020-01-31
        // 08:05:00".
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create()
        println("attendancelog0: $request")

        var sr = ""
        val appState = getAppState()
        try {
            val jsonData = JSONObject(request)
            var getReq = -1
            var date = ""
            var id = 0
            // fail is 0 only if every check below passes; any failed check sets it to 1 and it is
            // never reset.
            var fail = 0
            // The request must carry "type", "date" and "id" keys; "date" and "id" are only read for the types that use them
            if (jsonData.has("type")) {
                getReq = jsonData.getInt("type")
                // Only types 0 to 4 are accepted, so type 5 or -1 sets fail.
                fail = when (getReq) {
                    0, 1, 2, 3, 4 -> 0
                    else -> 1
                }
            } else fail = 1
            // The "date" key must be present for every type, but its value is read and required to
            // be non-empty only for types 2 and 4.
            if (jsonData.has("date")) {
                if (getReq == 2 || getReq == 4) {
                    if (jsonData.getString("date") != "") {
                        date = jsonData.getString("date")
                    } else fail = 1
                }
            } else fail = 1
            if (jsonData.has("id")) {
                if (getReq == 3) {
                    if (jsonData.getString("id") != "") {
                        // A value that getInt cannot parse throws a JSONException, which the catch
                        // below turns into the generic error response.
                        id = jsonData.getInt("id")
                    } else fail = 1
                }
            } else fail = 1
            if (fail == 0) {
                // If db is null these stay null after the when block; Gson then writes "null",
                // giving "totalCount":null,"message":null.
                var logData: List<Attendancelog>? = listOf()
                var totalCount: Int? = 0
                when (getReq) {
                    0 -> {
                        logData = appState.db?.attendanceDao()?.getAttendancelog()
                        logData?.forEach { it.terminal_id = getAppState().mac_address }
                        sr = gson.toJson(logData)
                        totalCount = appState.db?.attendanceDao()?.getCountAttendancelog()
                    }
                    4 -> {
                        logData = appState.db?.attendanceDao()?.getAttendancelogFromLocalDate(date)
                        logData?.forEach { it.terminal_id = getAppState().mac_address }
                        sr = gson.toJson(logData)
                        totalCount = appState.db?.attendanceDao()?.getCountAttendancelogFromLocalDate(date)
                    }
                    1 -> {
                        logData = appState.db?.attendanceDao()?.getAttendancelogLatest()
                        logData?.forEach { it.terminal_id = getAppState().mac_address }
                        sr = gson.toJson(logData)
                        // The latest-record query is paired with a fixed count of 1 rather than a
                        // count query.
                        totalCount = 1
                    }
                    2 -> {
                        logData = appState.db?.attendanceDao()?.getAttendancelogFromDate(date)
                        logData?.forEach { it.terminal_id = getAppState().mac_address }
                        sr = gson.toJson(logData)
                        totalCount = appState.db?.attendanceDao()?.getCountAttendancelogFromDate(date)
                    }
                    3 -> {
                        logData = appState.db?.attendanceDao()?.getAttendancelogFromId(id)
                        logData?.forEach { it.terminal_id = getAppState().mac_address }
                        sr = gson.toJson(logData)
                        totalCount = appState.db?.attendanceDao()?.getCountAttendancelogFromId(id)
                    }
                    else -> {
                        logData = appState.db?.attendanceDao()?.getAttendancelogLatest()
                        logData?.forEach { it.terminal_id = getAppState().mac_address }
                        sr = gson.toJson(logData)
                        totalCount = 1
                    }
                }
                // The Gson array is inserted unquoted as the "message" value, and trimMargin
                // strips everything up to each "|" so the braces and keys line up.
                sr = """{
                                        |"result": true,
                                        |"totalCount":$totalCount,
                                        |"message": $sr
                                        |}""".trimMargin()
                call.respondText(sr, ContentType.Application.Json)
            } else {
                // Every validation failure gets the same message, so the caller cannot tell which
                // key was wrong.
                call.respond(commonRespose(false, "An error has occurred."))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            call.respond(commonRespose(false, "An error has occurred."))
        }
    }

    get("/id") {
        val appState = getAppState()
        // id is null when db is unavailable, which produces "id": null in the response.
        var id = appState.db?.attendanceDao()?.getLatestIdAttendancelog()
        var sr = """{
                                |"result": true,
                                |"id": $id
                                |}""".trimMargin()
        call.respondText(sr, ContentType.Application.Json)
    }

}
