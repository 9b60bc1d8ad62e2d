/*
 * Searches ALCOHOLCHECK rows using filters from a JSON request body and replies with the match
 * count and one page of rows. The body is parsed with org.json, and each filter becomes an extra
 * SQL condition. The same condition string and parameter list drive both a COUNT query and a paged
 * SELECT, so totalCount and message describe the same filter. The rows are serialized with Gson
 * using a date format, and a JSONException from parsing is answered with commonRespose(false,
 * ...).
 */
package hlds.tst.hl365.web

import io.ktor.application.call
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

class AlcoholCheckSearchHandler(private val owner: MyKtorClass) {
    suspend fun handle(
        context: PipelineContext<Unit, ApplicationCall>
    ) {
        val call = context.call
        try{
            val received: String = call.receive()
            val jsonData = JSONObject(received)
            // Holds the bound values for the ? placeholders in the order they are appended to
            // if_sql; only the driver name filter adds one.
            val parms = arrayListOf<Any>()

            var search_type: String? = null
            if(jsonData.has("search_type")){
                search_type = jsonData.getString("search_type")
            }

            // An empty string, which is also the default when the key is absent, means the filter
            // is not applied.
            var search_username: String = ""
            if(jsonData.has("search_username")){
                search_username = jsonData.getString("search_username")
            }

            var search_alcohol_detect: String = ""
            if(jsonData.has("search_alcohol_detect")){
                search_alcohol_detect = jsonData.getString("search_alcohol_detect")
            }


            var search_drive_status: String = ""
            if(jsonData.has("search_drive_status")){
                search_drive_status = jsonData.getString("search_drive_status")
            }


            var search_alcohol_judgement: String = ""
            if(jsonData.has("search_alcohol_judgement")){
                search_alcohol_judgement = jsonData.getString("search_alcohol_judgement")
            }


            // Dates are compared as startDate*1000 against created_at; with both left at 0, the
            // range created_at >= 0 AND created_at < 0 matches nothing.
            var startDate: Int = 0
            if(jsonData.has("startDate")){
                startDate = jsonData.getInt("startDate")
            }
            var endDate: Int = 0
            if(jsonData.has("endDate")){
                endDate = jsonData.getInt("endDate")
            }
            var page: Int = 0
            if(jsonData.has("page")){
                page = jsonData.getInt("page")
            }

            // The name filter is bound as a parameter; the other filters only accept fixed numeric values
            var if_sql=""
            if (search_username != ""){
                if_sql += " AND driver LIKE ?"
                parms.add("%${search_username}%")
            }

            // Any value other than the checked literals is silently ignored, so toInt() here
            // cannot fail.
            if (search_alcohol_detect == "0" || search_alcohol_detect == "1"){
                if_sql += " AND alco_detect=${search_alcohol_detect.toInt()}"
            }
            if (search_drive_status == "1" || search_drive_status == "2"){
                if_sql += " AND status=${search_drive_status.toInt()}"
            }


            if (search_alcohol_judgement != "" && (search_alcohol_judgement == "0" || search_alcohol_judgement == "1" ||
                        search_alcohol_judgement == "2" || search_alcohol_judgement == "3")){
                if_sql += " AND judgement=${search_alcohol_judgement.toInt()}"

            }

            // For example, startDate 100 and endDate 200 with search_drive_status "1" give WHERE
            // created_at >= 100*1000 AND created_at < 200*1000 AND status=1.
            var searchCount_sql = "SELECT COUNT(id) FROM ALCOHOLCHECK WHERE created_at >= ${startDate}*1000 AND created_at < ${endDate}*1000"
            if(if_sql!="")
                searchCount_sql += if_sql
            // searchCount is null when owner.db is unset, which prints as totalCount:null in the
            // reply.
            val searchCount = owner.db?.alcoholCheckDao()?.getAlcoholCheckRawQuery(SimpleSQLiteQuery(searchCount_sql,parms.toArray()))


            var search_sql = "SELECT * FROM ALCOHOLCHECK WHERE created_at >= ${startDate}*1000 AND created_at < ${endDate}*1000"
            if(if_sql!="")
                search_sql += if_sql
            // Pages are 2000 rows, newest id first: page 2 gives OFFSET 4000, returning rows 4001
            // to 6000 of the matches.
            search_sql += " ORDER BY id DESC LIMIT 2000 OFFSET (${page}*2000)"
            val search_data = owner.db?.alcoholCheckDao()?.getAlcoholCheckListRawQuery(SimpleSQLiteQuery(search_sql,parms.toArray()))

            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
            val result = gson.toJson(search_data)

            call.respondText("""{
                                    |"result": true,
                                    |"totalCount":$searchCount,
                                    |"message": $result
                                    |}""".trimMargin(), ContentType.Application.Json)

        }catch (e: JSONException){
            e.printStackTrace()
            call.respond(commonRespose(false, "An error has occurred."))
        }
    }
}
