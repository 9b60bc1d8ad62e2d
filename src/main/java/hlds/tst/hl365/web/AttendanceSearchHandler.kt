/*
 * Serves an attendance search: it reads a JSON body of optional filters and builds one SQL WHERE
 * fragment that both a count query and a list query use, then answers with JSON holding the total
 * count and the rows. The fragment is collected in sq with "?" placeholders whose values sit in
 * list, so both queries must receive the same list in the same order. Only the face_tsb and
 * face_tst model types run the filtered list query. Other types take a date-and-page DAO call
 * without the filters, while totalCount still applies them.
 */
package hlds.tst.hl365.web

import android.content.Context
import android.util.Log

import androidx.sqlite.db.SimpleSQLiteQuery

import com.google.gson.GsonBuilder

import hlds.tst.hl365.PreferenceManager

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Malformed JSON, or a date or page that is not numeric, makes the JSON calls throw JSONException,
 * which is answered with a failure response; other exceptions are not caught here.
 */
suspend fun PipelineContext<Unit, ApplicationCall>.handleAttendanceSearch(owner: MyKtorClass, context: Context) {
    val body = call.receive<String>()
    try {
        val jsonData = JSONObject(body)
        // This count joins PERSON with LEFT JOIN, as the list query does. So totalCount
        // includes rows with no matching person, just as the list returns them.
        var query = "SELECT COUNT(A.id) FROM (SELECT * FROM ATTENDANCE GROUP BY measurement_uid) A INNER JOIN (SELECT * FROM MEASUREMENT GROUP BY str_id) M ON M.str_id=A.measurement_uid LEFT JOIN PERSON P ON M.person_id=P.person_id WHERE "
        var sq = ""
        val list = ArrayList<Any>()
        val searchType = if (jsonData.has("search_type")) jsonData.getString("search_type") else ""
        val searchUsername = if (jsonData.has("search_username")) jsonData.getString("search_username") else ""
        val searchStatus = if (jsonData.has("search_status")) jsonData.getString("search_status") else ""
        val searchHeat = if (jsonData.has("search_heat")) jsonData.getString("search_heat") else ""
        // The default "2" leaves the mask filter off, since only "0" and "1" add a condition.
        val searchMask = if (jsonData.has("search_mask")) jsonData.getString("search_mask") else "2"
        // Dates arrive in seconds and are multiplied by 1000 in SQL against created_at, so
        // startDate 1000 matches created_at from 1000000 on; the end bound is exclusive.
        val startDate = if (jsonData.has("startDate")) jsonData.getInt("startDate") else 0
        val endDate = if (jsonData.has("endDate")) jsonData.getInt("endDate") else 0
        val page = if (jsonData.has("page")) jsonData.getInt("page") else 0
        query += "A.created_at >= $startDate*1000 AND A.created_at < $endDate*1000"
        // search_type "0" keeps rows with an empty person_id and "1" keeps rows with one; any
        // other value adds no condition.
        if (searchType == "0") {
            sq += " AND A.person_id=''"
        } else if (searchType == "1") {
            sq += " AND A.person_id!=''"
        }
        if (searchUsername != "") {
            // The name is bound as a parameter, so "kim" becomes "%kim%" and matches anywhere in
            // the name.
            sq += " AND P.name LIKE ?"
            list.add("%$searchUsername%")
        }
        // Status is put into the SQL text only after it matches one of four literal values, so
        // toInt cannot fail.
        if (searchStatus == "1" || searchStatus == "2" || searchStatus == "3" || searchStatus == "4") {
            sq += " AND A.status=" + searchStatus.toInt()
        }
        if (searchHeat == "1") {
            // High-temperature threshold chosen by the correction step; 37.5 for unknown steps
            var tbodyDegree = 37.5
            val hot_degree_step0: Double
            val hot_degree_step1: Double
            val hot_degree_step2: Double
            val hot_degree_step3: Double
            val hot_degree_step4: Double
            val tempUnit = PreferenceManager.getPref_temp_unit_change(context)
            val hotTemp = PreferenceManager.getPref_temp_correction1(context)
            if (tempUnit) {
                hot_degree_step0 = 38.0
                hot_degree_step1 = 37.8
                hot_degree_step2 = 37.5
                hot_degree_step3 = 37.3
                hot_degree_step4 = 37.0
            } else {
                hot_degree_step0 = 38.027778
                hot_degree_step1 = 37.75
                hot_degree_step2 = 37.472222
                hot_degree_step3 = 37.194444
                hot_degree_step4 = 36.916667
            }
            // A correction step outside 0–4 keeps the 37.5 default; for example, step 2 with the
            // unit preference true adds " AND M.temperature>=37.5".
            when (hotTemp) {
                0 -> tbodyDegree = hot_degree_step0
                1 -> tbodyDegree = hot_degree_step1
                2 -> tbodyDegree = hot_degree_step2
                3 -> tbodyDegree = hot_degree_step3
                4 -> tbodyDegree = hot_degree_step4
            }
            sq += " AND M.temperature>=$tbodyDegree"
        }
        if (searchMask == "0" || searchMask == "1") {
            sq += " AND M.mask=" + searchMask.toInt()
        }
        query += sq
        // If db or the DAO is null this stays null, and the response then carries
        // "totalCount":null.
        val countResult: Int? = owner.db?.attendanceDao()
                ?.getAttendanceRawQuery(SimpleSQLiteQuery(query, list.toTypedArray()))

        val data: String
        if (owner.modelType == "face_tsb" || owner.modelType == "face_tst") {
            query =
                "SELECT A.*,M.terminal_id, M.person_id, M.temperature, M.mask, M.qr, M.face_image, M.pass, P.name FROM (SELECT * FROM ATTENDANCE GROUP BY measurement_uid) A INNER JOIN (SELECT * FROM MEASUREMENT GROUP BY str_id) M ON M.str_id = A.measurement_uid LEFT JOIN PERSON P ON M.person_id=P.person_id WHERE A.created_at >= $startDate*1000 AND A.created_at < $endDate*1000"
            if (sq != "") {
                query += sq
            }
            // Pages hold 2000 rows, newest id first, so page 2 skips the first 4000 rows.
            query += " ORDER BY A.id DESC LIMIT 2000 OFFSET ($page*2000)"
            Log.d("bbb2", query)
            data = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                    .toJson(owner.db?.attendanceDao()?.getAttendanceListRawQuery(SimpleSQLiteQuery(query, list.toTypedArray())))
        } else {
            val result = owner.db?.attendanceDao()?.getAttendanceDatePage(startDate, endDate, page)
            data = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(result)
        }

        // data is already JSON text from Gson and goes in unquoted as the message value; a null
        // result is written as null.
        val respone = """{
                                |"result": true,
                                |"totalCount":$countResult,
                                |"message": $data
                                |}""".trimMargin()

        call.respondText(respone, ContentType.Application.Json)
    } catch (e: JSONException) {
        e.printStackTrace()
        call.respond(commonRespose(false, "An error has occurred."))
    }
}
