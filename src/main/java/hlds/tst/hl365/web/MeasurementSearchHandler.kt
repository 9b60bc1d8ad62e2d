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

//측정 날짜로 측정 이력 조회
//유저별 그룹핑 - 측정일자, 측정횟수 표시 (총계) pagination
//날짜 - 시작, 끝 날짜를 받아서 처리
private suspend fun PipelineContext<kotlin.Unit, ApplicationCall>.handleMeasurementSearch(owner: MyKtorClass) {

    try {

        val jsonData = JSONObject(context.receive<String>())

        var full_sql = ""
        // bindArgs fills the count queries, which each hold at most one name placeholder;
        // bindArgs1 fills the list query, which can hold two.
        var bindArgs = ArrayList<Any>()
        var bindArgs1 = ArrayList<Any>()

        // 검색조건
        var search_access_type = if(jsonData.has("search_access_type"))jsonData.getString("search_access_type") else ""
        // search_type = 0(userinfo),1(userno)
        val search_type = if(jsonData.has("search_type"))jsonData.getString("search_type") else ""
        val search_username = if(jsonData.has("search_username"))jsonData.getString("search_username") else ""
        // Dates are read as seconds and multiplied by 1000 in the SQL to compare with created_at,
        // giving the range [startDate, endDate). With both missing, the range 0..0 matches
        // nothing.
        val startDate = if(jsonData.has("startDate"))jsonData.getInt("startDate") else 0
        val endDate = if(jsonData.has("endDate"))jsonData.getInt("endDate") else 0

        // Pages are 1000 rows wide, so page 2 starts at offset 2000.
        val page :Int = if(jsonData.has("page"))jsonData.getInt("page") else 0

        // 양면모델 측정 데이터 조회
        var outer_count_sql = ""
        // 이름 검색 조건 (조회/집계 쿼리 뒤에 붙임)
        var search_name_sql = ""

        if(search_type != "0"){
        }

        if(search_username != ""){
            search_name_sql +=  " AND P.name LIKE ?"
            bindArgs.add("%$search_username%")
            bindArgs1.add("%$search_username%")
            // 전체 조회는 UNION 양쪽에 이름 조건이 들어감
            if(search_access_type == "0"){
                // The "0" list query repeats the name condition on both sides of the UNION, so it
                // needs a second bound value.
                bindArgs1.add("%$search_username%")
            }
        }

        var base_data_outer_sql = """
                                        WITH tbl AS (SELECT A.person_id, A2.status FROM ATTENDANCE A, (SELECT MAX(A.created_at) as maxdate, A.status FROM ATTENDANCE A  GROUP BY A.person_id) AS A2 WHERE A2.maxdate = A.created_at) 
                                        SELECT P.*, COUNT(M.person_id) as cnt, MAX(M.created_at) as maxdate, MIN(M.created_at) as mindate, AA.status FROM PERSON P LEFT JOIN (SELECT * FROM MEASUREMENT GROUP BY str_id) M ON P.person_id=M.person_id LEFT JOIN tbl AA ON P.person_id=AA.person_id WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000
                                        """

        // Counts people with at least one measurement in the range.
        outer_count_sql = "SELECT COUNT(distinct P.person_id) FROM PERSON P LEFT JOIN MEASUREMENT M ON P.person_id=M.person_id WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000"

        var total_data_sql_select_query = "SELECT P.*, 0 as cnt, '' as maxdate, '' as mindate, AA.status FROM PERSON P LEFT JOIN tbl AA ON P.person_id=AA.person_id WHERE P.person_id NOT IN (SELECT M.person_id FROM MEASUREMENT M WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000)"
        var total_data_select_query = """
                                        WITH tbl AS (SELECT A.person_id, A2.status FROM ATTENDANCE A, (SELECT MAX(A.created_at) as maxdate, A.status FROM ATTENDANCE A  GROUP BY A.person_id) AS A2 WHERE A2.maxdate = A.created_at)
                                        SELECT P.*, 0 as cnt, '' as maxdate, '' as mindate, AA.status FROM PERSON P LEFT JOIN tbl AA ON P.person_id=AA.person_id WHERE P.person_id NOT IN (SELECT M.person_id FROM MEASUREMENT M WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000)
                                        """
        // Counts people with no measurement in the range. Only "0" keeps it, and "2" moves it into
        // outer_count_sql.
        var total_data_select_query_count = "SELECT COUNT(distinct P.person_id) FROM PERSON P WHERE P.person_id NOT IN (SELECT M.person_id FROM MEASUREMENT M WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000)"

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

        // The name filter goes after the WHERE clause, so it starts with AND and must stay before
        // any GROUP BY.
        if(search_name_sql != ""){
            outer_count_sql+=search_name_sql
        }

        val outer_count = owner.db?.measurementDao()?.getMeasurementAccessManagementRawQuery(
            SimpleSQLiteQuery(
                outer_count_sql,
                bindArgs.toTypedArray()
            )
        )?:0

        // Only "0" adds the second count, so totalCount = people measured + people not measured.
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

        // Only these model types use access type and name filters. Other models list by date and
        // page alone, but totalCount still comes from the queries above.
        if(owner.getModelType() == "face_tsb" || owner.getModelType() == "face_tst") {
            if(search_access_type == "0"){ //all
                full_sql = base_data_outer_sql
                if(search_name_sql != ""){
                    full_sql+=search_name_sql
                }
                // Each person gets a single row, with cnt holding their measurement count.
                full_sql+=" GROUP BY P.person_id"
                full_sql+=" UNION "
                // These rows carry cnt 0 and empty dates, so the UNION keeps the measured and
                // unmeasured sets apart.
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
            full_sql+=" ORDER BY P.id DESC LIMIT 1000 OFFSET (${page}*1000)"

            val measurementJsonArray = owner.db?.measurementDao()?.getMeasurementAccessManagementListRawQuery(
                SimpleSQLiteQuery(
                    full_sql,
                    bindArgs1.toTypedArray()
                )
            )

            personJsonData = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
                .toJson(measurementJsonArray)
        }else{
            val measurementJsonArray = owner.db?.measurementDao()?.getMeasurementDatePage(startDate, endDate, page)

            personJsonData = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
                .toJson(measurementJsonArray)
        }


            // personJsonData is already JSON, so it is inserted unquoted.
            val responseData = """{
                                    |"result": true,
                                    |"totalCount":${totalCount},
                                    |"message": ${personJsonData}
                                    |}""".trimMargin()


        context.respondText(responseData, ContentType.Application.Json)

    } catch (e: JSONException) {
        // Only a malformed body or a wrong field type reaches here. Other exceptions propagate.
        e.printStackTrace()

        context.respond(commonRespose(false, "An error has occurred."))

    }

}
