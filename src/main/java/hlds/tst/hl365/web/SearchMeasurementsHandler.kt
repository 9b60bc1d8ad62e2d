/*
 * Serves a measurement search: it reads a JSON body of optional filters, builds one SQL condition
 * suffix with positional ? arguments, and uses that suffix with a count query and, on face_tsb or
 * face_tst models, with the paged list query. Other models get their list from
 * getMeasurementDatePage by date range and page only, while totalCount still reflects the filters.
 * Both raw queries first collapse MEASUREMENT to one row per str_id and left-join PERSON for the
 * name. A malformed body raises JSONException and gets a failure response.
 */
package hlds.tst.hl365.web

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
 * Reaches the context, the database and the model type through a chain of outer references that
 * starts at the route object.
 */
class SearchMeasurementsHandler(private val outer: InitHttpServerRoute) {
    suspend fun PipelineContext<Unit, ApplicationCall>.handle() {
        try {
            val data = call.receive<String>()
            val jsonData = JSONObject(data)
            // Holds the values for the ? placeholders in the order they are appended to
            // searchQuery1; both raw queries reuse it, so placeholder order and list order must
            // stay matched.
            val paramList = mutableListOf<Any>()
            val search_type = if(jsonData.has("search_type"))jsonData.getString("search_type") else ""
            val search_username = if(jsonData.has("search_username"))jsonData.getString("search_username") else ""
            val search_pass = if(jsonData.has("search_pass"))jsonData.getString("search_pass") else ""
            val search_heat = if(jsonData.has("search_heat"))jsonData.getString("search_heat") else ""
            // The default "2" matches neither "0" nor "1", so no mask filter is added unless one
            // is sent.
            val search_mask = if(jsonData.has("search_mask"))jsonData.getString("search_mask") else "2"
            val search_gate = if(jsonData.has("search_gate"))jsonData.getString("search_gate") else ""
            val search_access_type = if(jsonData.has("search_access_type"))jsonData.getString("search_access_type") else ""
            // Dates arrive in seconds and are multiplied by 1000 inside the SQL to compare with
            // created_at; if both are absent the range is empty, since nothing is both >= 0 and <
            // 0.
            val startDate = if(jsonData.has("startDate"))jsonData.getInt("startDate") else 0
            val endDate = if(jsonData.has("endDate"))jsonData.getInt("endDate") else 0
            val page = if(jsonData.has("page"))jsonData.getInt("page") else 0
            var searchQuery1 = ""
            // Any other search_type, including the empty default, leaves person filtering off.
            when(search_type) {
                "0" -> {//일반 출입자
                    searchQuery1 += " AND M.person_id=''"
                }
                "1" -> {//등록 출입자
                    searchQuery1 += " AND M.person_id!=''"
                }
            }
            if(search_username != "") {
                searchQuery1 += " AND P.name LIKE ?"
                paramList.add("%${search_username}%")
            }
            if(search_gate != "") {
                searchQuery1 += " AND M.gate_name LIKE ?"
                paramList.add("%${search_gate}%")
            }
            if(search_access_type != "") {
                // The value goes through toInt before it is spliced in, so only an integer reaches
                // the SQL text; a non-numeric value throws NumberFormatException.
                searchQuery1 += " AND M.access_type=${search_access_type.toInt()}"
            }
            if(search_pass == "0" || search_pass == "1") {
                searchQuery1 += " AND M.pass=${search_pass.toInt()}"
            }
            // The threshold depends on the unit flag and a correction index from 0 to 4; an index
            // outside that range keeps 37.5. For example, unit true with correction 3 appends "
            // AND M.temperature>=37.3".
            if(search_heat == "1") {
                var temp_limit = 37.5
                val temp_unit = PreferenceManager.getPref_temp_unit_change(outer.outer.outer.outer.outer.context)
                val temp_correction = PreferenceManager.getPref_temp_correction1(outer.outer.outer.outer.outer.context)
                if(temp_unit) {
                    when(temp_correction) {
                        0 -> temp_limit = 38.0
                        1 -> temp_limit = 37.8
                        2 -> temp_limit = 37.5
                        3 -> temp_limit = 37.3
                        4 -> temp_limit = 37.0
                    }
                }
                else {
                    when(temp_correction) {
                        0 -> temp_limit = 38.027778
                        1 -> temp_limit = 37.75
                        2 -> temp_limit = 37.472222
                        3 -> temp_limit = 37.194444
                        4 -> temp_limit = 36.916667
                    }
                }
                searchQuery1 += " AND M.temperature>=${temp_limit}"
            }
            if(search_mask == "0" || search_mask == "1") {
                searchQuery1 += " AND M.mask=${search_mask.toInt()}"
            }
            // The count applies the filters for every model type; a null db makes resCnt null,
            // which is printed as null in totalCount.
            val resCnt: Int? = outer.outer.outer.outer.outer.outer.db?.measurementDao()?.getMeasurementRawQuery(
                SimpleSQLiteQuery(
                    "SELECT COUNT(M.id) FROM (SELECT * FROM MEASUREMENT GROUP BY str_id) M LEFT JOIN PERSON P ON M.person_id=P.person_id WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000"+(if(searchQuery1!="")searchQuery1 else ""),
                    paramList.toTypedArray()
                )
            )
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            var searchQuery2 = "SELECT M.*,P.name FROM (SELECT * FROM MEASUREMENT GROUP BY str_id) M LEFT JOIN PERSON P ON M.person_id=P.person_id WHERE M.created_at >= ${startDate}*1000 AND M.created_at < ${endDate}*1000"
            val modelType = outer.outer.outer.outer.outer.outer.modelType
            if(modelType=="face_tsb"||modelType=="face_tst") {
                if (searchQuery1 != "")
                    searchQuery2 += searchQuery1
                // Pages hold 2000 rows each, newest id first; page 2 skips 4000 rows.
                searchQuery2 += " ORDER BY M.id DESC LIMIT 2000 OFFSET (${page}*2000)"
                Log.d("aaaa",searchQuery2)
                val measurementList = outer.outer.outer.outer.outer.outer.db?.measurementDao()?.getMeasurementListRawQuery(
                    SimpleSQLiteQuery(
                        searchQuery2,
                        paramList.toTypedArray()
                    )
                )
                val measurementListStr = gson.toJson(measurementList)
                // The JSON is assembled by hand: the Gson array text is inserted unquoted under
                // message, and trimMargin removes everything up to each leading |.
                call.respondText(
                    """
                                |{
                                |"result": true,
                                |"totalCount":$resCnt,
                                |"message": $measurementListStr
                                |}""".trimMargin(),
                    contentType = ContentType.Application.Json
                )
            }
            else {
                // Only the date range and page are passed here, so the filters built above do not
                // narrow this list.
                val measurementList = outer.outer.outer.outer.outer.outer.db?.measurementDao()?.getMeasurementDatePage(startDate, endDate, page)
                val measurementListStr = gson.toJson(measurementList)
                call.respondText(
                    """
                                |{
                                |"result": true,
                                |"totalCount":$resCnt,
                                |"message": $measurementListStr
                                |}""".trimMargin(),
                    contentType = ContentType.Application.Json
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            call.respond(commonRespose(false, "An error has occurred."))
        }
    }
}
