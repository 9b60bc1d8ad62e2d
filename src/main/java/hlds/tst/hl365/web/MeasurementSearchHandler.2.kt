package hlds.tst.hl365.web

import android.os.Build

import androidx.annotation.RequiresApi
import androidx.sqlite.db.SimpleSQLiteQuery

import com.google.gson.GsonBuilder

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Body fields missing from the request fall back to "" or 0, so an empty JSON object still reaches
 * the queries.
 */
@RequiresApi(Build.VERSION_CODES.N)
suspend fun PipelineContext<Unit, ApplicationCall>.searchMeasurements(outer: MyKtorClass) {
    val call = context

    try {
        val bodyString: String = call.receive<String>()
        val jsonData = JSONObject(bodyString)

        val outerWhereList = mutableListOf<Any>()
        val innerWhereList = mutableListOf<Any>()

        var search_access_type:String = if(jsonData.has("search_access_type")) { jsonData.getString("search_access_type") } else { "" }
        val search_type:String = if(jsonData.has("search_type")) { jsonData.getString("search_type") } else { "" }
        val search_username:String = if(jsonData.has("search_username")) { jsonData.getString("search_username") } else { "" }
        // startDate and endDate are in seconds. The queries multiply them by 1000 to compare with
        // created_at, so 1700000000 is matched as 1700000000000.
        val startDate:Int = if(jsonData.has("startDate")) { jsonData.getInt("startDate") } else { 0 }
        val endDate:Int = if(jsonData.has("endDate")) { jsonData.getInt("endDate") } else { 0 }
        val page:Int = if(jsonData.has("page")) { jsonData.getInt("page") } else { 0 }

        var total_query = ""
        // Each "LIKE ?" needs its own bound value, in order. The count queries append the filter
        // once, so outerWhereList holds one value.
        if(search_username != "") {
            total_query = " AND P.name LIKE ?"
            outerWhereList.add("%${search_username}%")
            innerWhereList.add("%${search_username}%")
            // For type "0" the list query appends the filter twice, after query1 and again after
            // query21, so innerWhereList needs a second copy.
            if(search_access_type == "0") {
                innerWhereList.add("%${search_username}%")
            }
        }

        val query1 = """
                                                WITH tbl1 AS (SELECT A.person_id, MAX(A.created_at) as maxdate, A.status FROM ATTENDANCE A WHERE A.created_at >= ${startDate}*1000 AND A.created_at < ${endDate}*1000 AND A.status != 255 GROUP BY A.person_id),
                                                     tbl2 AS (SELECT A.person_id, MIN(A.created_at) as mindate, A.status FROM ATTENDANCE A WHERE A.created_at >= ${startDate}*1000 AND A.created_at < ${endDate}*1000 AND A.status IN (1) GROUP BY A.person_id) 
                                                SELECT P.*, COUNT(A.person_id) as cnt, MAX(A.created_at) as maxdate, AB.mindate as mindate, AA.status FROM PERSON P LEFT JOIN (SELECT * FROM ATTENDANCE GROUP BY measurement_UID) A ON P.person_id=A.person_id AND A.status != 255 LEFT JOIN tbl1 AA ON P.person_id=AA.person_id LEFT JOIN tbl2 AB ON P.person_id=AB.person_id WHERE A.created_at >= ${startDate}*1000 AND A.created_at < ${endDate}*1000
                                            """

        val query2 = "SELECT COUNT(distinct P.person_id) FROM PERSON P LEFT JOIN ATTENDANCE A ON P.person_id=A.person_id WHERE A.status != 255 AND A.created_at >= ${startDate}*1000 AND A.created_at < ${endDate}*1000"
        val query21 = "SELECT P.*, 0 as cnt, '' as maxdate, '' as mindate, '' as status FROM PERSON P WHERE P.person_id NOT IN (SELECT A.person_id FROM ATTENDANCE A WHERE A.status != 255 AND A.created_at >= ${startDate}*1000 AND A.created_at < ${endDate}*1000)"
        val query22 = "SELECT COUNT(distinct P.person_id) FROM PERSON P WHERE P.person_id NOT IN (SELECT A.person_id FROM ATTENDANCE A WHERE A.status != 255 AND A.created_at >= ${startDate}*1000 AND A.created_at < ${endDate}*1000)"

        var totalQuery = ""
        var totalQuery2 = ""
        var searchQuery = ""

        // Access type 0 counts persons with and without attendance, so it needs a second count query
        if(search_access_type == "0") {
            totalQuery = query2
            totalQuery2 = query22
        } else if(search_access_type == "1") {
            totalQuery = query2
        } else if(search_access_type == "2") {
            totalQuery = query22
        }
        // The filter is appended with AND, so the base query must already end inside a WHERE
        // clause.
        if(total_query != "") {
            totalQuery += total_query
        }

        val count1 = outer.db?.measurementDao()?.getMeasurementAccessManagementRawQuery(SimpleSQLiteQuery(totalQuery, outerWhereList.toTypedArray())) ?: 0
        val count2 = if(search_access_type == "0") {
            // totalQuery2 is built only here, so the second count query runs only for access type
            // "0".
            if(total_query != "") {
                totalQuery2 += total_query
            }
            outer.db?.measurementDao()?.getMeasurementAccessManagementRawQuery(SimpleSQLiteQuery(totalQuery2, outerWhereList.toTypedArray())) ?: 0
        } else {
            0
        }
        // For type "0" the total is persons with attendance in the window plus persons without
        // any.
        val count = count1 + count2

        // Only these model types use the access-type and username filters. Other models page by
        // date alone.
        val listJsonData = if(outer.getModelType() == "face_tsb" || outer.getModelType() == "face_tst") {
            if(search_access_type == "0") {
                searchQuery = if(total_query != "") query1 + total_query else query1
                searchQuery += " GROUP BY P.person_id"
                searchQuery += " UNION "
                searchQuery += query21
                searchQuery = if(total_query != "") searchQuery + total_query else searchQuery
            } else if(search_access_type == "1") {
                searchQuery = if(total_query != "") query1 + total_query else query1
                searchQuery += " GROUP BY P.person_id"
            } else if(search_access_type == "2") {
                searchQuery = if(total_query != "") query21 + total_query else query21
            }
            // The ORDER BY and LIMIT apply to the whole UNION. page is zero-based, so page 2 gives
            // OFFSET 2000.
            searchQuery += " ORDER BY P.id DESC LIMIT 1000 OFFSET (${page}*1000)"

            val listData = outer.db?.measurementDao()?.getMeasurementAccessManagementListRawQuery(SimpleSQLiteQuery(searchQuery, innerWhereList.toTypedArray()))
            GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(listData)
        } else {
            val listData = outer.db?.measurementDao()?.getMeasurementDatePage(startDate, endDate, page)
            GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(listData)
        }

        // listJsonData is already JSON, so it is inserted without quotes. trimMargin strips each
        // line up to its "|".
        val responseJsonData = """{
                                    |"result": true,
                                    |"totalCount":${count},
                                    |"message": ${listJsonData}
                                    |}""".trimMargin()
        call.respondText(responseJsonData, ContentType.Application.Json)

    } catch (e: JSONException) {
        e.printStackTrace()
        call.respond(commonRespose(false, "An error has occurred."))
    }
}
