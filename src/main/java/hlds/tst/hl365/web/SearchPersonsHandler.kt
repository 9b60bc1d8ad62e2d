/*
 * Handles a POST search over the PERSON table. Optional search_type, search_user and page keys
 * select a LIKE filter and a 1000-row window. The built SQL runs through getPersonListRawQuery,
 * and the rows are serialized with Gson alongside a total count.
 */
package hlds.tst.hl365.web

import androidx.sqlite.db.SimpleSQLiteQuery
import com.google.gson.GsonBuilder
import hlds.tst.hl365.web.entity.Person
import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext
import org.json.JSONException
import org.json.JSONObject

class SearchPersonsHandler(private val outer: MyKtorClass) {
    suspend operator fun invoke(context: PipelineContext<Unit, ApplicationCall>, unit: Unit) {
        val call = context.context

        val postParameters = call.receive<String>()
        try {
            val postParametersJson = JSONObject(postParameters)

            // This counts every person regardless of the filter, so totalCount can exceed the
            // matches returned. It prints as null when db is null.
            val total_count = outer.db?.personDao()?.getCountPerson()

            val qb_args = ArrayList<Any?>()

            var search_str = ""

            // Absent keys fall back to no search and page 0. A page value that cannot be read as
            // an int throws JSONException.
            val search_type = if (postParametersJson.has("search_type")) postParametersJson.getString("search_type") else ""
            val search_user = if (postParametersJson.has("search_user")) postParametersJson.getString("search_user") else ""
            val page = if (postParametersJson.has("page")) postParametersJson.getInt("page") else 0

            // A filter is added only when search_user is non-empty and search_type is "person_id"
            // or "user_name"; any other type lists all rows. Example: "user_name" with "an"
            // appends " AND name LIKE ?" with the bound argument "%an%".
            if (search_user != "") {
                if (search_type == "person_id") {
                    search_str = " AND person_id LIKE ?"
                    qb_args.add("%" + search_user + "%")
                } else if (search_type == "user_name") {
                    search_str = " AND name LIKE ?"
                    qb_args.add("%" + search_user + "%")
                }
            }

            var sql_str = "SELECT * FROM PERSON WHERE 1=1 "
            if (search_str != "")
                sql_str += search_str
            // 1000 rows per page
            sql_str += " ORDER BY id DESC LIMIT 1000 OFFSET(" + page + "*1000)"

            val query: SimpleSQLiteQuery = SimpleSQLiteQuery(sql_str, qb_args.toTypedArray())

            var measModel: List<Person?>? = null

            measModel = outer.db?.personDao()?.getPersonListRawQuery(query)

            // The date format applies to any Date fields in Person. A null list serializes as
            // null.
            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
            val json = gson.toJson(measModel)
            // message holds the JSON array directly, not a quoted string.
            call.respondText(
                """{
                                        |"result": true,
                                        |"totalCount": $total_count,
                                        |"message": $json
                                        |}""".trimMargin(),
                ContentType.Application.Json
            )

        } catch (e: JSONException) {
            e.printStackTrace()
            // Only JSONException is caught; other failures propagate.
            call.respond(commonRespose(false, "An error has occurred."))
        }
    }
}
