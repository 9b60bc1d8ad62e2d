/*
 * Lists attendance rows chosen by a numeric type parameter, with each type pairing a DAO list
 * query with its matching count query. When the data sync preference is on and unsynced
 * measurements exist, it answers 503 with a plain message instead. Otherwise it wraps the list and
 * count in the same result/totalCount/message JSON envelope.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import android.util.Log
import com.google.gson.GsonBuilder
import hlds.tst.hl365.PreferenceManager
import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal suspend fun PipelineContext<Unit, ApplicationCall>.attendanceTypeHandler(
    outer: AttendanceRoute
) {
    val param = call.parameters["type"]
    // A missing or non-integer type becomes null and lands in the else branch.
    val _type: Int? = param?.toIntOrNull()
    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
    val json: String
    var totalCount: Int? = null

    val attendanceDao = outer.outer.outer.outer.outer.outer.db?.attendanceDao()

    // Type 2 and unlisted values such as 7 fall through to the sent 0 queries in else.
    when (_type) {
        0 -> {
            json = gson.toJson(attendanceDao?.getAttendanceWhitMeasurementUid())
            totalCount = attendanceDao?.getCountAttendanceWhitMeasurement()
        }
        1 -> {
            json = gson.toJson(attendanceDao?.getAttendanceWhitMeasurementBySentUid(1))
            totalCount = attendanceDao?.getCountAttendanceWhitMeasurementBySent(1)
        }
        3 -> {
            json = gson.toJson(attendanceDao?.getAttendance())
            totalCount = attendanceDao?.getCountAttendance()
        }
        4 -> {
            json = gson.toJson(attendanceDao?.getAttendanceWhithMeasurementForRcvUid())
            totalCount = attendanceDao?.getCountAttendanceWhithMeasurementForRcv()
        }
        5 -> {
            json = gson.toJson(attendanceDao?.getAttendanceWhithMeasurementForRcvUid2())
            totalCount = attendanceDao?.getCountAttendanceWhithMeasurementForRcvUid2()
        }
        else -> {
            json = gson.toJson(attendanceDao?.getAttendanceWhitMeasurementBySentUid(0))
            totalCount = attendanceDao?.getCountAttendanceWhitMeasurementBySent(0)
        }

    }

    // 데이터동기화 여부
    val _dataSyncCheck = PreferenceManager.getPref_dataSyncCheck(outer.outer.outer.outer.outer.appContext)
    if (_dataSyncCheck) {
        // The list and count above are already computed; when this check fails they are not sent.
        val unsyncedCount: Int? = attendanceDao?.getCountAttendanceUnsyncedMeasurement()
        Log.d(outer.outer.outer.outer.outer.outer.TAG, "GET api/attendance/type/$_type unsyncedCount : $unsyncedCount")

        // A null count, as from a null db, is treated like zero and lets the response through.
        if(unsyncedCount != null && unsyncedCount>0){
            Log.d(outer.outer.outer.outer.outer.outer.TAG, "GET api/attendance/type/$_type unsynced measurement")
            call.response.status(HttpStatusCode.ServiceUnavailable)
            // The status is set first so the message string sent through the response pipeline
            // goes out as 503; the return keeps the JSON body from also being sent.
            call.response.pipeline.execute(call, "Attendance data synchronization error")
            return
        }
    }



    var body: String = """{
                                |"result": true,
                                |"totalCount":${totalCount},
                                |"message": ${json}
                                |}""".trimMargin()
    call.respondText(body, ContentType.Application.Json)
}
