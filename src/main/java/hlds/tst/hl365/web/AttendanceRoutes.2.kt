/*
 * Serves attendance records and attendance label settings over HTTP by registering Ktor routes
 * that call the server's database DAOs. Each handler builds its own Gson with a date pattern,
 * serializes what the DAO returns, and splices that JSON into a string-templated envelope with a
 * result flag; bad path parameters get a commonRespose error instead. The two POST write routes
 * parse the body into Attendance objects, insert them and then close server.db, and /sent also
 * forwards the raw body to sendToWearOS. The settings PUT merges the incoming labels over the
 * stored ones, saves them through PreferenceManager, copies them into DetectorActivity statics and
 * only then calls sendTerminalSetting.
 */
package hlds.tst.hl365.web

import android.content.Context
import com.google.gson.GsonBuilder
import hlds.tst.hl365.DetectorActivity
import hlds.tst.hl365.PreferenceManager
import hlds.tst.hl365.web.entity.Attendance
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

// The database is read from the server on every request, the settings context is the one captured at setup.
fun Route.attendanceRoutes(server: MyKtorClass, context: Context) {
    get("/{id}") {
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        // A missing parameter becomes the text "null", which toLongOrNull turns into null, so a
        // missing or non-numeric id goes to the error branch: "12" gives 12, "abc" gives null.
        val id = call.parameters["id"].toString().toLongOrNull()
        if (id != null) {
            // If db is null, logData is null and Gson writes the literal null, so the reply still
            // carries result true.
            val logData = server.db?.attendanceDao()?.getAttendance(id.toInt())
            val jsonStr = gson.toJson(logData)
            // trimMargin drops everything up to and including each leading bar, and jsonStr is
            // spliced in raw, so the body parses only if the serialized value is valid JSON.
            val resultStr = """{
                |"result": true,
                |"logData": ${jsonStr}
                |}""".trimMargin()
            call.respondText(resultStr, ContentType.Application.Json)
        } else {
            call.respond(commonRespose(false, "ID may not exists"))
        }

    }

    get("/type/{type}") {
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        val type = call.parameters["type"].toString().toLongOrNull()
        if (type != null) {
            var logData = listOf<Attendance>()
            // Type 0 returns every record with the DAO's count, and any other type goes to the
            // type DAO as a string, with the list size as the count. For example, type 3 returning
            // five rows gives totalCount 5.
            if (type == 0L) {
                // The !! throws when db is null.
                logData = server.db?.attendanceDao()!!.getAll()
            } else {
                logData = server.db?.attendanceTypeDao()?.getListAttendanceType(type.toString())!!
            }
            val jsonStr = gson.toJson(logData)
            val total_count = if (type == 0L) server.db?.attendanceDao()!!.getCount() else logData.size
            val resultStr = """{
                |"result": true,
                |"totalCount": $total_count,
                |"attendanceResult": $jsonStr
                |}""".trimMargin()
            call.respondText(resultStr, ContentType.Application.Json)
        } else {
            call.respond(commonRespose(false, "Type may not exists"))
        }

    }

    get("/page/{page}") {
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        val page = call.parameters["page"].toString().toLongOrNull()
        if (page != null) {
            val totalCount = server.db?.attendanceDao()?.getCount()
            val pageListCount: Int? = CommonServer.PAGE_LIST_COUNT
            // The offset is PAGE_LIST_COUNT times page, so pages start at 0. With 20 per page,
            // page 2 reads 20 rows starting at offset 40.
            val logData = server.db?.attendanceDao()?.getPaginationAttendance(
                (pageListCount!!.toInt() * page.toInt()),
                pageListCount.toInt()
            )
            val jsonStr = gson.toJson(logData)
            val resultStr = """{
                |"result": true,
                |"totalCount": $totalCount,
                |"logData": $jsonStr
                |}""".trimMargin()
            call.respondText(resultStr, ContentType.Application.Json)
        } else {
            call.respond(commonRespose(false, "Page may not exists"))
        }

    }

    post("/sent") {
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        val strLog = call.receive<String>()
        // The body must be one Attendance object, and it is stored with is_uploaded set to true.
        var logData = gson.fromJson(strLog, Attendance::class.java)
        logData.is_uploaded = true
        run {
            server.db?.attendanceDao()?.insertAll(logData)
            // The launched coroutine is not awaited, so the reply does not wait for the WearOS
            // send. Its null check of server.db runs whenever the coroutine starts, which can be
            // after the close below.
            CoroutineScope(Dispatchers.Main).launch {
                server.db?.let {
                    sendToWearOS(
                        strLog,
                        WearOSMessageType.NEW_ATTENDANCE.toString()
                    )
                }
            }
        }
        server.db?.close()
        call.respond(commonRespose(true, "Sentfile is saved successfully"))

    }

    post("/list") {
        // Dates in this body must include milliseconds, unlike the other routes' pattern.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create()
        val strLog = call.receive<String>()
        server.db?.let {
            // The body must be a JSON array, and all of its elements are inserted in one call.
            it.attendanceDao()?.insertAll(gson.fromJson(strLog, Array<Attendance>::class.java).asList())
            it.close()
        }
        call.respond(commonRespose(true, "attendance list is updated successfully"))
    }


    get("/count") {
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        // The DAO result goes under message, while totalCount is always the constant 1.
        var logData = server.db?.attendanceDao()?.getAttendanceCount()
        val jsonStr = gson.toJson(logData)
        val resultStr = """{
                                |"result": true,
                                |"totalCount":${1},
                                |"message": ${jsonStr}
                                |}""".trimMargin()
        call.respondText(resultStr, ContentType.Application.Json)
    }

    post("/LastCount") {
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        val strLog = call.receive<String>()
        try {
            val jsonData = JSONObject(strLog)
            // A missing key defaults to 0, and a value that can't be read as an int throws a
            // JSONException, which the catch turns into an error reply.
            val startDate = if(jsonData.has("startDate")) jsonData.getInt("startDate") else 0
            val endDate = if(jsonData.has("endDate")) jsonData.getInt("endDate") else 0
            var logData = server.db?.attendanceDao()?.getAttendanceLastCountWithDate(startDate, endDate)
            val jsonStr = gson.toJson(logData)
            val resultStr = """{
                                    |"result": true,
                                    |"totalCount":${1},
                                    |"message": ${jsonStr}
                                    |}""".trimMargin()
            call.respondText(resultStr, ContentType.Application.Json)
        } catch (e: JSONException) {
            e.printStackTrace()
            call.respond(commonRespose(false, "An error has occurred."))
        }
    }

    get("/settings") {
        // The settings string is spliced in unparsed, so it must already be a JSON object.
        val resultStr = """{
                                    |"result": true,
                                    |"settings" : ${getAttendanceSettings(context)}
                                    |}""".trimMargin()
        call.respondText(resultStr, ContentType.Application.Json)
    }

    put("/settings") {
        val strLog = call.receive<String>()
        // A malformed body throws here, because this route has no catch.
        val jsonData = JSONObject(strLog)

        // The stored values act as defaults, so a partial body changes only the keys it names. For
        // example, {"go_out":"Out"} keeps the other three labels.
        val data_setting = JSONObject(getAttendanceSettings(context))

        var pref_check_in = data_setting.getString("check_in")
        var pref_check_out = data_setting.getString("check_out")
        var pref_go_out = data_setting.getString("go_out")
        var pref_come_back = data_setting.getString("come_back")

        if (jsonData.has("check_in")) pref_check_in = jsonData.getString("check_in")

        if (jsonData.has("check_out")) pref_check_out = jsonData.getString("check_out")

        if (jsonData.has("go_out")) pref_go_out = jsonData.getString("go_out")

        if (jsonData.has("come_back")) pref_come_back = jsonData.getString("come_back")


        PreferenceManager.setPref_check_in(context, pref_check_in)
        PreferenceManager.setPref_check_out(
            context, pref_check_out
        )
        PreferenceManager.setPref_go_out(context, pref_go_out)
        PreferenceManager.setPref_come_back(
            context,
            pref_come_back
        )

        DetectorActivity.label_check_in = pref_check_in
        DetectorActivity.label_check_out = pref_check_out
        DetectorActivity.label_go_out = pref_go_out
        DetectorActivity.label_come_back = pref_come_back

        // This call comes only after all four statics hold the merged values.
        DetectorActivity.sendTerminalSetting()

        call.respond(commonRespose(true, ""))

    }
}
