/*
 * Two Ktor handlers that read a JSON search body and answer with one page of person rows and a
 * total count for a date window. handleMeasurementSearch works on MEASUREMENT rows and
 * searchMeasurements on ATTENDANCE rows, leaving out status 255. In both, search_access_type picks
 * which count queries run: "0" counts persons with rows in the window plus those without, "1" only
 * those with, "2" only those without. Only the face_tsb and face_tst models build a raw list
 * query; other models use getMeasurementDatePage. An optional name filter is appended as text, so
 * each "?" it adds must be matched by one bind argument.
 */
package hlds.tst.hl365.web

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
import android.os.Build
import androidx.annotation.RequiresApi

//측정 날짜로 측정 이력 조회
//유저별 그룹핑 - 측정일자, 측정횟수 표시 (총계) pagination
//날짜 - 시작, 끝 날짜를 받아서 처리
internal suspend fun PipelineContext<kotlin.Unit, ApplicationCall>.handleMeasurementSearch(owner: MyKtorClass) {

    try {

        // The body is parsed with org.json, so a malformed body, or a non-numeric startDate,
        // endDate or page read through getInt, throws JSONException and takes the catch branch
        // below.
        val jsonData = JSONObject(context.receive<String>())

        var full_sql = ""
        // bindArgs feeds the count queries, each of which holds at most one name placeholder.
        var bindArgs = ArrayList<Any>()
        // bindArgs1 feeds the list query, which for type "0" is a UNION of two SELECTs that each
        // end with the name condition.
        var bindArgs1 = ArrayList<Any>()

        // 검색조건
        var search_access_type = if(jsonData.has("search_access_type"))jsonData.getString("search_access_type") else ""
        // search_type = 0(userinfo),1(userno)
        val search_type = if(jsonData.has("search_type"))jsonData.getString("search_type") else ""
        val search_username = if(jsonData.has("search_username"))jsonData.getString("search_username") else ""
        // startDate and endDate are multiplied by 1000 inside the SQL, so they are compared with
        // created_at in milliseconds. For example, 1700000000 becomes 1700000000000. The window is
        // half-open, and with both defaults at 0 it matches no rows.
        val startDate = if(jsonData.has("startDate"))jsonData.getInt("startDate") else 0
        val endDate = if(jsonData.has("endDate"))jsonData.getInt("endDate") else 0

        // Pages are zero-based and 1000 rows long, so page 2 gives OFFSET 2000.
        val page :Int = if(jsonData.has("page"))jsonData.getInt("page") else 0

        // 양면모델 측정 데이터 조회
        var outer_count_sql = ""
        // 이름 검색 조건 (조회/집계 쿼리 뒤에 붙임)
        var search_name_sql = ""

        if(search_type != "0"){
        }

        if(search_username != ""){
            // The leading " AND" works because every query it is appended to already ends inside a
            // WHERE clause.
            search_name_sql +=  " AND P.name LIKE ?"
            bindArgs.add("%$search_username%")
            bindArgs1.add("%$search_username%")
            // 전체 조회는 UNION 양쪽에 이름 조건이 들어감
            if(search_access_type == "0"){
                // A second copy is needed because the type "0" list query contains this condition
                // twice, once on each side of the UNION.
                bindArgs1.add("%$search_username%")
            }
        }

        // tbl keeps each person's attendance status at their latest attendance time. M is grouped
        // by str_id, so cnt counts str_id groups, not raw rows. The WHERE on M.created_at drops
        // persons with no measurement in the window; the NOT IN queries below cover those persons.
        var base_data_outer_sql = """
                                        WITH tbl AS (SELECT A.person_id, A2.status FROM ATTENDANCE A, (SELECT MAX(A.created_at) as maxdate, A.status FROM ATTENDANCE A  GROUP BY A.person_id) AS A2 WHERE A2.maxdate = A.created_at) 
                                        SELECT P.*, COUNT(M.person_id) as cnt, MAX(M.created_at) as maxdate, MIN(M.created_at) as mindate, AA.status FROM PERSON P LEFT JOIN (SELECT * FROM MEASUREMENT GROUP BY str_id) M ON P.person_id=M.person_id LEFT JOIN tbl AA ON P.person_id=AA.person_id WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000
                                        """

        // This counts distinct persons with at least one measurement in the window.
        outer_count_sql = "SELECT COUNT(distinct P.person_id) FROM PERSON P LEFT JOIN MEASUREMENT M ON P.person_id=M.person_id WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000"

        // It has no WITH clause because, for type "0", it follows base_data_outer_sql in a UNION,
        // and that query already defines tbl.
        var total_data_sql_select_query = "SELECT P.*, 0 as cnt, '' as maxdate, '' as mindate, AA.status FROM PERSON P LEFT JOIN tbl AA ON P.person_id=AA.person_id WHERE P.person_id NOT IN (SELECT M.person_id FROM MEASUREMENT M WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000)"
        // This is the standalone form used for type "2", so it carries its own tbl definition.
        var total_data_select_query = """
                                        WITH tbl AS (SELECT A.person_id, A2.status FROM ATTENDANCE A, (SELECT MAX(A.created_at) as maxdate, A.status FROM ATTENDANCE A  GROUP BY A.person_id) AS A2 WHERE A2.maxdate = A.created_at)
                                        SELECT P.*, 0 as cnt, '' as maxdate, '' as mindate, AA.status FROM PERSON P LEFT JOIN tbl AA ON P.person_id=AA.person_id WHERE P.person_id NOT IN (SELECT M.person_id FROM MEASUREMENT M WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000)
                                        """
        var total_data_select_query_count = "SELECT COUNT(distinct P.person_id) FROM PERSON P WHERE P.person_id NOT IN (SELECT M.person_id FROM MEASUREMENT M WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000)"

        // For type "2", outer_count_sql is reused to hold the no-measurement count, so only one
        // count query runs. An unknown type clears both count queries, which makes totalCount 0.
        when(search_access_type){
            "0" -> {
                //total
            }"1" -> {
                //inner
                total_data_select_query_count = ""
            }"2" -> {
                //outer
                outer_count_sql = total_data_select_query_count
                total_data_select_query_count = ""
            }else -> {
                total_data_select_query_count = ""
                outer_count_sql = ""
            }
        }

        // The name condition is added only to a count query that will actually run, so bindArgs'
        // single entry always meets exactly one placeholder.
        if(search_name_sql != "" && outer_count_sql != ""){
            outer_count_sql+=search_name_sql
        }

        // When db is null, or the DAO returns null, the count falls back to 0.
        val outer_count = if(outer_count_sql == "") 0 else owner.db?.measurementDao()?.getMeasurementAccessManagementRawQuery(
            SimpleSQLiteQuery(
                outer_count_sql,
                bindArgs.toTypedArray()
            )
        )?:0

        // Only type "0" adds the second group. For example, 30 measured persons plus 12 unmeasured
        // ones gives a totalCount of 42.
        val inner_count = if(search_access_type == "0"){
            if(search_name_sql != ""){
                total_data_select_query_count+=search_name_sql
            }
            owner.db?.measurementDao()?.getMeasurementAccessManagementRawQuery(
                SimpleSQLiteQuery(
                    total_data_select_query_count,
                    bindArgs.toTypedArray()
                )
            )?:0
        }else{
            0
        }

        val totalCount = outer_count + inner_count

        val personJsonData: String

        // Only these two model types build the raw list query; every other model goes to the
        // date-page DAO call.
        if(owner.modelType == "face_tsb" || owner.modelType == "face_tst") {
            if(search_access_type == "0"){ //all
                full_sql = base_data_outer_sql
                if(search_name_sql != ""){
                    full_sql+=search_name_sql
                }
                // GROUP BY is appended after the name condition so that the condition stays inside
                // the WHERE clause.
                full_sql+=" GROUP BY P.person_id"
                full_sql+=" UNION "
                full_sql+=total_data_sql_select_query
                if(search_name_sql != ""){
                    full_sql+=search_name_sql
                }
            }else if(search_access_type == "1" ) { //inner
                full_sql = base_data_outer_sql
                if(search_name_sql != ""){
                    full_sql+=search_name_sql
                }
                full_sql+=" GROUP BY P.person_id"
            }else if(search_access_type == "2"){ // outer
                full_sql = total_data_select_query
                if(search_name_sql != ""){
                    full_sql+=search_name_sql
                }
            }
            // Appended once at the very end, the ORDER BY and LIMIT apply to the whole UNION
            // result. An unrecognised type leaves full_sql empty, which yields an empty list.
            if(full_sql != "") full_sql+=" ORDER BY P.id DESC LIMIT 1000 OFFSET (${page}*1000)"

            val measurementJsonArray = if(full_sql == "") emptyList() else owner.db?.measurementDao()?.getMeasurementAccessManagementListRawQuery(
                SimpleSQLiteQuery(
                    full_sql,
                    bindArgs1.toTypedArray()
                )
            )

            // A null result, such as when db is null, is serialized by Gson as the JSON literal
            // null.
            personJsonData = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
                .toJson(measurementJsonArray)
        }else{
            // This path passes the raw second values and the page number straight to the DAO.
            val measurementJsonArray = owner.db?.measurementDao()?.getMeasurementDatePage(startDate, endDate, page)

            personJsonData = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
                .toJson(measurementJsonArray)
        }


            // personJsonData is already JSON, so it is inserted unquoted; trimMargin strips the
            // "|" margins.
            val responseData = """{
                                    |"result": true,
                                    |"totalCount":${totalCount},
                                    |"message": ${personJsonData}
                                    |}""".trimMargin()


        context.respondText(responseData, ContentType.Application.Json)

    } catch (e: JSONException) {
        // Only JSONException is caught here; any other exception propagates out of the handler.
        e.printStackTrace()

        context.respond(commonRespose(false, "An error has occurred."))

    }

}

/**
 * searchMeasurements follows the same flow as the handler above, but it counts ATTENDANCE rows
 * whose status is not 255.
 */
@RequiresApi(Build.VERSION_CODES.N)
suspend fun PipelineContext<Unit, ApplicationCall>.searchMeasurements(outer: MyKtorClass) {
    val call = context

    try {
        val bodyString: String = call.receive<String>()
        val jsonData = JSONObject(bodyString)

        // outerWhereList serves the count queries and innerWhereList serves the list query; for
        // type "0" the list list gets a second copy of the name pattern, one per UNION side.
        val outerWhereList = mutableListOf<Any>()
        val innerWhereList = mutableListOf<Any>()

        var search_access_type:String = if(jsonData.has("search_access_type")) { jsonData.getString("search_access_type") } else { "" }
        val search_type:String = if(jsonData.has("search_type")) { jsonData.getString("search_type") } else { "" }
        val search_username:String = if(jsonData.has("search_username")) { jsonData.getString("search_username") } else { "" }
        val startDate:Int = if(jsonData.has("startDate")) { jsonData.getInt("startDate") } else { 0 }
        val endDate:Int = if(jsonData.has("endDate")) { jsonData.getInt("endDate") } else { 0 }
        val page:Int = if(jsonData.has("page")) { jsonData.getInt("page") } else { 0 }

        var total_query = ""
        if(search_username != "") {
            total_query = " AND P.name LIKE ?"
            outerWhereList.add("%${search_username}%")
            innerWhereList.add("%${search_username}%")
            if(search_access_type == "0") {
                innerWhereList.add("%${search_username}%")
            }
        }

        // tbl1 gives each person's latest non-255 attendance in the window, and tbl2 gives their
        // earliest status-1 attendance, which becomes mindate. Joined attendance is grouped by
        // measurement_UID, so cnt counts measurement groups.
        val query1 = """
                                                WITH tbl1 AS (SELECT A.person_id, MAX(A.created_at) as maxdate, A.status FROM ATTENDANCE A WHERE A.created_at >= ${startDate}*1000 AND A.created_at < ${endDate}*1000 AND A.status != 255 GROUP BY A.person_id),
                                                     tbl2 AS (SELECT A.person_id, MIN(A.created_at) as mindate, A.status FROM ATTENDANCE A WHERE A.created_at >= ${startDate}*1000 AND A.created_at < ${endDate}*1000 AND A.status IN (1) GROUP BY A.person_id) 
                                                SELECT P.*, COUNT(A.person_id) as cnt, MAX(A.created_at) as maxdate, AB.mindate as mindate, AA.status FROM PERSON P LEFT JOIN (SELECT * FROM ATTENDANCE GROUP BY measurement_UID) A ON P.person_id=A.person_id AND A.status != 255 LEFT JOIN tbl1 AA ON P.person_id=AA.person_id LEFT JOIN tbl2 AB ON P.person_id=AB.person_id WHERE A.created_at >= ${startDate}*1000 AND A.created_at < ${endDate}*1000
                                            """

        // This counts distinct persons with a non-255 attendance row in the window.
        val query2 = "SELECT COUNT(distinct P.person_id) FROM PERSON P LEFT JOIN ATTENDANCE A ON P.person_id=A.person_id WHERE A.status != 255 AND A.created_at >= ${startDate}*1000 AND A.created_at < ${endDate}*1000"
        // With no CTE it can follow query1 in a UNION; persons with no attendance get 0, empty
        // dates and an empty status.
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
        // The name filter is appended only to a count query that is about to run.
        if(total_query != "" && totalQuery != "") {
            totalQuery += total_query
        }

        val count1 = if(totalQuery == "") 0 else outer.db?.measurementDao()?.getMeasurementAccessManagementRawQuery(SimpleSQLiteQuery(totalQuery, outerWhereList.toTypedArray())) ?: 0
        // For type "0", count2 is added to the count of persons with attendance to form the total
        // of both groups.
        val count2 = if(search_access_type == "0") {
            if(total_query != "") {
                totalQuery2 += total_query
            }
            outer.db?.measurementDao()?.getMeasurementAccessManagementRawQuery(SimpleSQLiteQuery(totalQuery2, outerWhereList.toTypedArray())) ?: 0
        } else {
            0
        }
        val count = count1 + count2

        val listJsonData = if(outer.modelType == "face_tsb" || outer.modelType == "face_tst") {
            if(search_access_type == "0") {
                // The name condition is appended before GROUP BY so that it extends query1's WHERE
                // clause.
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
            // The page clause applies to the whole UNION, and an empty searchQuery skips the
            // database call.
            if(searchQuery != "") searchQuery += " ORDER BY P.id DESC LIMIT 1000 OFFSET (${page}*1000)"

            // innerWhereList must hold one pattern per "?" in searchQuery: two for type "0" and
            // one otherwise.
            val listData = if(searchQuery == "") emptyList() else outer.db?.measurementDao()?.getMeasurementAccessManagementListRawQuery(SimpleSQLiteQuery(searchQuery, innerWhereList.toTypedArray()))
            GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(listData)
        } else {
            val listData = outer.db?.measurementDao()?.getMeasurementDatePage(startDate, endDate, page)
            GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(listData)
        }

        // listJsonData is embedded unquoted because Gson has already produced JSON text.
        val responseJsonData = """{
                                    |"result": true,
                                    |"totalCount":${count},
                                    |"message": ${listJsonData}
                                    |}""".trimMargin()
        call.respondText(responseJsonData, ContentType.Application.Json)

    } catch (e: JSONException) {
        e.printStackTrace()
        // Any JSON parse or type error is answered with the generic failure response.
        call.respond(commonRespose(false, "An error has occurred."))
    }
}
