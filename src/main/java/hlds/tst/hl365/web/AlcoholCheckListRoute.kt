/*
 * Serves a paged list of alcohol check records that shows each person's latest check within a time
 * window. It reads the filters from a JSON body and builds one SQL filter fragment with its bind
 * arguments. A count query and a list query share that fragment. Results are serialized with Gson
 * and returned in JSON with the total count. A JSON parse failure falls through to a generic
 * failure response.
 */
package hlds.tst.hl365.web

import androidx.sqlite.db.SimpleSQLiteQuery

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONException
import org.json.JSONObject

class AlcoholCheckListRoute(private val parent: ServerRoutes) {

    suspend fun handle(context: PipelineContext<Unit, ApplicationCall>){
        val str = context.context.receive<String>()

        try{
            val jsonData = JSONObject(str)

            val args = ArrayList<Any>()

            // Each filter defaults to empty or zero when its key is absent; with both dates at 0
            // the range created_at >= 0 AND < 0 matches no rows.
            var searchType = ""
            var searchUserName = ""
            var searchAlcoholJudgement = ""
            var startDate = 0
            var endDate = 0
            var page = 0

            if (jsonData.has("search_type")) {
                searchType = jsonData.getString("search_type")
            }
            if (jsonData.has("search_username")) {
                searchUserName = jsonData.getString("search_username")
            }
            if (jsonData.has("search_alcohol_judgement")) {
                searchAlcoholJudgement = jsonData.getString("search_alcohol_judgement")
            }
            if (jsonData.has("startDate")) {
                startDate = jsonData.getInt("startDate")
            }
            if (jsonData.has("endDate")) {
                endDate = jsonData.getInt("endDate")
            }
            if (jsonData.has("page")) {
                page = jsonData.getInt("page")
            }

            var addQuery = ""
            // This is the only bind argument, so args holds at most one value and is passed to
            // both queries, whose single ? comes from this fragment.
            if(searchUserName != ""){
                addQuery += " AND A.driver LIKE ?"
                args.add("%" + searchUserName + "%")
            }

            // Only the judgement values 0 to 3 are accepted as a filter
            if(searchAlcoholJudgement != "" && (searchAlcoholJudgement == "0" || searchAlcoholJudgement == "1" || searchAlcoholJudgement == "2" || searchAlcoholJudgement == "3")){
                // The judgement is inlined as a literal, so "2" appends " AND A.judgement=2"; any
                // other value adds no filter.
                addQuery += " AND A.judgement=" + searchAlcoholJudgement.toInt()
            }

            // Per person, the subquery keeps the id of the row with the largest created_at in the
            // window, since SQLite takes bare columns from the MAX row. Filters appended after the
            // join therefore test only each person's latest check, and the count is of people, not
            // checks. The dates are scaled in SQL, so a startDate of 1000 compares against
            // 1000000.
            var countSql = "SELECT COUNT(distinct A.person_id) FROM ALCOHOLCHECK A INNER JOIN (SELECT A.id, MAX(A.created_at) FROM ALCOHOLCHECK A WHERE A.created_at >= " + startDate + "*1000 AND A.created_at < " + endDate + "*1000 GROUP BY A.person_id) AA ON A.id=AA.id WHERE A.created_at >= " + startDate + "*1000 AND A.created_at < " + endDate + "*1000"
            if (addQuery != "") {
                countSql += addQuery
            }
            val countquery = SimpleSQLiteQuery(countSql, args.toTypedArray())
            val totalCount = parent.parent.parent.parent.parent.parent.db?.alcoholCheckDao()
                ?.getAlcoholCheckManagementRawQuery(countquery) ?: 0

            // tbl1 picks each person's latest row as above. tbl2 gives each person's earliest
            // created_at among rows with status 0 or 1, and the LEFT OUTER JOIN leaves mindate
            // null where no such row exists.
            val sql = """
                                                WITH tbl1 AS (SELECT A.id, A.person_id, MAX(A.created_at) as maxdate, A.judgement FROM ALCOHOLCHECK A WHERE A.created_at >= $startDate*1000 AND A.created_at < $endDate*1000 GROUP BY A.person_id),
                                                     tbl2 AS (SELECT A.person_id, A.status, MIN(A.created_at) as mindate FROM ALCOHOLCHECK A WHERE A.created_at >= $startDate*1000 AND A.created_at < $endDate*1000 AND A.status IN (0,1) GROUP BY A.person_id)
                                                SELECT A.*, AA.maxdate, AB.mindate FROM ALCOHOLCHECK A INNER JOIN tbl1 AA ON A.id=AA.id LEFT OUTER JOIN tbl2 AB ON A.person_id=AB.person_id WHERE A.created_at >= $startDate*1000 AND A.created_at < $endDate*1000
                                            """
            var query2 = sql
            if (addQuery != "") {
                query2 += addQuery
            }
            // Pages hold 1000 rows, newest id first; page 2 gives OFFSET (2*1000), which is rows
            // 2001 to 3000.
            val query = SimpleSQLiteQuery(query2 + " ORDER BY A.id DESC LIMIT 1000 OFFSET (" + page + "*1000)", args.toTypedArray())

            var alcoholCheckManagementList = parent.parent.parent.parent.parent.parent.db?.alcoholCheckDao()?.getAlcoholCheckManagementListRawQuery(query)

            val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            val jsonInString = gson.toJson(alcoholCheckManagementList)

            // The serialized list is embedded unquoted as the message value, so it stays a JSON
            // value inside the response.
            val bodyRespose = """{
                                    |"result": true,
                                    |"totalCount":$totalCount,
                                    |"message": $jsonInString
                                    |}""".trimMargin()
            return context.context.respondText(
                bodyRespose,
                contentType = ContentType.Application.Json
            )
        }catch(e: JSONException) {
            e.printStackTrace()
        }
        // Reached only after a JSONException, since the success path returns above.
        return context.context.respond(commonRespose(false, "An error has occurred."))
    }
}
