/*
 * Counts ORDERRECEPTION rows per "order" value, 1 through 6, within a time window and answers them
 * as JSON. handle reads the filters from the body, builds raw SQL from them and runs it through
 * orderReceptionDao. The single result row is serialized with Gson into the message field.
 */
package hlds.tst.hl365.web

import androidx.sqlite.db.SimpleSQLiteQuery

import com.google.gson.GsonBuilder

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONException
import org.json.JSONObject

class OrderReceptionCountHandler(private val parent: RouteParent) {
    /**
     * Defined as an extension on the pipeline context so it can use call directly. It must be
     * invoked from within a route handler.
     */
    suspend fun PipelineContext<Unit, ApplicationCall>.handle() {
        val data = call.receive<String>()
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create()

        try {
            val jsonData = JSONObject(data)

            // Each filter defaults when absent. Both dates at 0 make the window empty, because
            // updated_at >= 0 and < 0 can never both hold.
            var search_ordercount = ""
            var startDate = 0
            var endDate = 0

            if (jsonData.has("search_ordercount")) {
                search_ordercount = jsonData.getString("search_ordercount");
            }
            if (jsonData.has("startDate")) {
                startDate = jsonData.getInt("startDate");
            }
            if (jsonData.has("endDate")) {
                endDate = jsonData.getInt("endDate");
            }

            // The dates are epoch seconds, multiplied by 1000 inside SQL, where integers are
            // 64-bit, to compare against millisecond updated_at. For example, startDate 100 and
            // endDate 200 select updated_at in [100000, 200000). "order or null" yields NULL when
            // false, so count tallies only the matching rows. "order" is quoted because it is an
            // SQL keyword.
            var query = """
                                        WITH tbl1 AS (SELECT A.* FROM ORDERRECEPTION A WHERE A.updated_at >= ${startDate}*1000 AND A.updated_at < ${endDate}*1000)
                                        SELECT count("order"=1 or null) AS cnt_order_select_1,
                                               count("order"=2 or null) AS cnt_order_select_2,
    	                                       count("order"=3 or null) AS cnt_order_select_3,
	                                           count("order"=4 or null) AS cnt_order_select_4,
	                                           count("order"=5 or null) AS cnt_order_select_5,
	                                           count("order"=6 or null) AS cnt_order_select_6
                                        FROM tbl1
                                    """

            // Only "0" or "1" add a confirm filter. Any other value counts all rows in the window.
            if((search_ordercount == "0") or (search_ordercount == "1")) {
                // Appended after FROM tbl1, so this WHERE restricts the CTE rows being counted.
                query += """WHERE tbl1.confirm=${search_ordercount.toInt()}"""
            }

            // Six parent levels up to db. If db is null, result is null and Gson writes it as
            // null.
            val result = parent.parent.parent.parent.parent.parent.db?.orderReceptionDao()?.getOrderReceptionLastCountRawQuery(SimpleSQLiteQuery(query))

            // totalCount is always 1, matching the single aggregate row.
            val returnData = """{
                                    |"result": true,
                                    |"totalCount":${1},
                                    |"message": ${gson.toJson(result)}
                                    |}""".trimMargin()
            call.respondText(returnData, ContentType.Application.Json)

        } catch (e: JSONException) {
            e.printStackTrace()
            call.respond(commonRespose(false, "An error has occurred."))
        }

    }
}
