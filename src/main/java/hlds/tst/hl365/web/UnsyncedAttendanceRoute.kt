/*
 * Returns the attendance rows whose synced flag is 0, with their count, to a caller whose "key"
 * parameter matches server.localKeyValue. The rows are serialized with Gson, writing dates as
 * "yyyy-MM-dd HH:mm:ss", and are wrapped with the count in a JSON text passed to commonRespose.
 */
package hlds.tst.hl365.web

import android.util.Log
import com.google.gson.GsonBuilder
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

class UnsyncedAttendanceRoute(private val server: MyKtorClass) :
    suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
    override suspend fun invoke(
        context: PipelineContext<Unit, ApplicationCall>,
        unit: Unit
    ) {
        if (context.call.parameters["key"] == server.localKeyValue) {

            val db = server.db
            // The list and the count come from two separate queries, so rows changed between them
            // can make syncCount differ from the list length.
            val lastDatas = db?.attendanceDao()?.getAttendanceBySynced(0)
            val db2 = server.db
            val count = db2?.attendanceDao()?.getCountAttendanceSynced(0)

            if (count == null) {
                Log.d("Read_DB", "/unsynced_attendance data count null ")
            } else if (count > 0) {
                Log.d("Read_DB", "/unsynced_attendance data count : $count")
            }

            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            // Gson writes a null list as the text null, so a missing database gives "message":
            // null.
            val data = gson.toJson(lastDatas)

            // data is inserted unquoted, so "message" holds the raw JSON array, e.g. "syncCount":2
            // with a two-element array.
            val t = """{
                                |"result": true,
                                |"syncCount":${count},
                                |"message": ${data}
                                |}""".trimMargin()
            context.call.respond(commonRespose(true, t))

        }

        else {

            Log.d("Read_DB", "/unsynced_attendance unauthorized")
            context.call.respond(commonRespose(false, "unauthorized"))
        }

    }
}
