/*
 * Registers a POST handler that searches stored orders within a time window, with optional name
 * and order filters. It builds two raw SQL statements from the same filter text and bind list. One
 * counts the matches and the other fetches one page of rows, newest first. The rows are serialized
 * with Gson and returned together with the count in a hand-built JSON object.
 */
package hlds.tst.hl365.web

import androidx.sqlite.db.SimpleSQLiteQuery

import com.google.gson.GsonBuilder

import hlds.tst.hl365.web.entity.OrderReceptionManagement

import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.post

import org.json.JSONException
import org.json.JSONObject

fun Route.orderSearch(server: MyKtorClass) {
    post {
        val json = call.receive<String>()
        // Holds the values for the ? placeholders. The same list is bound to both queries because
        // both append the identical filter text.
        val args  = arrayListOf<Any>()
        try {
            val obj = JSONObject(json)
            var searchType = ""
            var searchUsername = ""
            var searchOrder = ""
            // These are seconds, multiplied by 1000 inside the SQL. For example, startDate 100 and
            // endDate 200 keep rows with 100000 <= updated_at < 200000. When both are missing they
            // stay 0, the range is empty and no rows match.
            var startDate = 0
            var endDate = 0
            var page = 0
            if(obj.has("search_type")) {
                searchType = obj.getString("search_type")
            }
            if(obj.has("search_username")) {
                searchUsername = obj.getString("search_username")
            }
            if(obj.has("search_order")) {
                searchOrder = obj.getString("search_order")
            }
            if(obj.has("startDate")) {
                startDate = obj.getInt("startDate")
            }
            if(obj.has("endDate")) {
                endDate = obj.getInt("endDate")
            }
            if(obj.has("page")) {
                page = obj.getInt("page")
            }
            var searchNameQuery = ""
            // Substring match: "tan" is bound as "%tan%", so any name containing it matches.
            if (searchUsername != "") {
                searchNameQuery += " AND A.name LIKE ?"
                args.add("%${searchUsername}%")
            }
            // Only the strings "0" to "6" add a filter, and any other value is silently ignored.
            // The column name is quoted because order is an SQL keyword.
            if ((searchOrder != "")&&((searchOrder == "0")||(searchOrder == "1")||(searchOrder == "2")||(searchOrder == "3")
                        ||(searchOrder == "4")||(searchOrder == "5")||(searchOrder == "6"))) {
                searchNameQuery += " AND A.\"order\"=${searchOrder.toInt()}"
            }
            // The CTE already limits rows to the window, and the outer WHERE repeats that range so
            // the appended AND clauses attach to it.
            var sqlQuery = """
                                                WITH tbl1 AS (SELECT A.* FROM ORDERRECEPTION A WHERE A.updated_at >= ${startDate}*1000 AND A.updated_at < ${endDate}*1000) 
                                                SELECT COUNT(A.id) FROM tbl1 A WHERE A.updated_at >= ${startDate}*1000 AND A.updated_at < ${endDate}*1000
                                            """
            if(searchNameQuery != "") {
                sqlQuery += searchNameQuery
            }
            // A null result, for example when server.db is null, leaves totalCount at 0.
            val userCountRaw = server.db?.orderReceptionDao()?.getOrderReceptionManagementRawQuery(SimpleSQLiteQuery(sqlQuery, args.toArray()))
            var totalCount = 0
            if(userCountRaw != null) {
                totalCount = userCountRaw
            }
            sqlQuery = """
                                                WITH tbl1 AS (SELECT A.* FROM ORDERRECEPTION A WHERE A.updated_at >= ${startDate}*1000 AND A.updated_at < ${endDate}*1000) 
                                                SELECT A.* FROM tbl1 A WHERE A.updated_at >= ${startDate}*1000 AND A.updated_at < ${endDate}*1000
                                            """
            if(searchNameQuery != "") {
                sqlQuery += searchNameQuery
            }
            // Pages hold 2000 rows, so page 2 skips the first 4000 matches.
            sqlQuery += " ORDER BY A.updated_at DESC LIMIT 2000 OFFSET (${page}*2000)"
            val orderlist: List<OrderReceptionManagement?>? = server.db?.orderReceptionDao()?.getOrderReceptionManagementListRawQuery(SimpleSQLiteQuery(sqlQuery, args.toArray()))
            // Date fields in the rows come out as "yyyy-MM-dd HH:mm:ss" text.
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            var jsonStr = gson.toJson(orderlist)
            // jsonStr is inserted unquoted as raw JSON. trimMargin strips everything up to each
            // leading |.
            var userSearchResult = """{
                                    |"result": true,
                                    |"totalCount":${totalCount},
                                    |"message": ${jsonStr}
                                    |}""".trimMargin()
            call.respondText(userSearchResult, ContentType.Application.Json)
        } catch(e: JSONException) {
            e.printStackTrace()
            call.respond(commonRespose(false, "An error has occurred."))
        }
    }
}
