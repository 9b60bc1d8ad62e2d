/*
 * Answers a POST whose body is a JSON query for access-log records. The body is parsed with
 * org.json and its type, date and id fields are validated into a single error flag. When the flag
 * is clear, type picks one DAO query. Each returned row is stamped with the device's mac_address
 * and serialized with Gson. The reply carries the rows and a total count, and any failure gets a
 * generic commonRespose error reply.
 */
package hlds.tst.hl365.web

import com.google.gson.GsonBuilder
import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext
import io.ktor.util.pipeline.PipelineInterceptor
import org.json.JSONException
import org.json.JSONObject

class PostAccessLogHandler(private val owner: AccessLogRoutes): PipelineInterceptor<Unit, ApplicationCall>{
    override suspend fun invoke(context: PipelineContext<Unit, ApplicationCall>, unit: Unit) {
        val call = context.context
        // The body is read as raw text so that org.json can parse it.
        val message = call.receive<String>()
        // The date format only affects Date-typed fields of the serialized rows.
        val gson= GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create()
        println("acesslog0: $message")
        try {
            // Malformed JSON throws JSONException here, which the catch at the end turns into the
            // error reply.
            val mJson = JSONObject(message)
            // errorFlag set means the request is invalid
            var errorFlag : Boolean = true
            var type = 0
            var date :String = ""
            var id = 0
            if(mJson.has("type")) {
                // getInt throws JSONException for a non-numeric type, so that also ends in the
                // error reply.
                type = mJson.getInt("type")
                // This assigns rather than ORs, so it must stay the first check; later checks only
                // ever set errorFlag to true.
                errorFlag = type !in 0..4
            }else{
                errorFlag = true
            }
            // The date key must be present for every type, even where it is ignored. For example,
            // {"type":0,"id":""} is rejected for lacking date. The value is read only for types 2
            // and 4, where an empty string is an error.
            if(mJson.has("date")){
                if(type == 2 || type == 4){
                    if(mJson.getString("date") != "") {
                        date = mJson.getString("date")
                    }else{
                        errorFlag = true
                    }
                }
            }else{
                errorFlag = true
            }
            // Like date, id must always be present. For type 3 an empty id is rejected; otherwise
            // getInt parses it and throws JSONException if it is not numeric.
            if(mJson.has("id")){
                if(type == 3){
                    if(mJson.getString("id") != ""){
                        id = mJson.getInt("id")
                    }else{
                        errorFlag = true
                    }
                }
            }else{
                errorFlag = true
            }
            if(!errorFlag){
                var json : String = ""
                // The count is nullable because the DAO count calls go through safe calls, and a
                // null renders as "totalCount":null.
                var count : Int? = 0

                when(type){
                    0 -> {
                        val result = owner.owner.owner.owner.owner.owner.db?.measurementDao()?.getMeasurementAccesslog()
                        // Every row's terminal_id is overwritten with the device's mac_address
                        // before serialization.
                        result?.forEach { it.terminal_id = owner.owner.owner.owner.owner.owner.mac_address }
                        json = gson.toJson(result)
                        count = owner.owner.owner.owner.owner.owner.db?.measurementDao()?.getCountMeasurementAccesslog()
                    }
                    1-> {
                        val result  = owner.owner.owner.owner.owner.owner.db?.measurementDao()?.getMeasurementAccesslogLatest()
                        result?.forEach { it.terminal_id = owner.owner.owner.owner.owner.owner.mac_address }
                        json = gson.toJson(result)
                        // The latest-record query reports a fixed count of 1 rather than querying
                        // a count.
                        count = 1
                    }
                    2 -> {
                        val result = owner.owner.owner.owner.owner.owner.db?.measurementDao()?.getMeasurementAccesslogFromDate(date)
                        result?.forEach { it.terminal_id = owner.owner.owner.owner.owner.owner.mac_address }
                        json = gson.toJson(result)
                        count = owner.owner.owner.owner.owner.owner.db?.measurementDao()?.getCountMeasurementAccesslogFromDate(date)
                    }
                    3 -> {
                        val result = owner.owner.owner.owner.owner.owner.db?.measurementDao()?.getMeasurementAccesslogFromId(id)
                        result?.forEach { it.terminal_id = owner.owner.owner.owner.owner.owner.mac_address }
                        json = gson.toJson(result)
                        count = owner.owner.owner.owner.owner.owner.db?.measurementDao()?.getCountMeasurementAccesslogFromId(id)
                    }
                    4 -> {
                        val result = owner.owner.owner.owner.owner.owner.db?.measurementDao()?.getMeasurementAccesslogFromLocalDate(date)
                        result?.forEach { it.terminal_id = owner.owner.owner.owner.owner.owner.mac_address }
                        json = gson.toJson(result)
                        count = owner.owner.owner.owner.owner.owner.db?.measurementDao()?.getCountMeasurementAccesslogFromLocalDate(date)
                    }
                    else -> {
                        val result  = owner.owner.owner.owner.owner.owner.db?.measurementDao()?.getMeasurementAccesslogLatest()
                        result?.forEach { it.terminal_id = owner.owner.owner.owner.owner.owner.mac_address }
                        json = gson.toJson(result)
                        count = 1
                    }
                }
                // The Gson output is spliced in unquoted because it is already JSON. A null result
                // serializes as null.
                call.respondText(
                    """{
                                        |"result": true,
                                        |"totalCount":${count},
                                        |"message": $json
                                        |}""".trimMargin(),
                    ContentType.Application.Json)
            }else{
                // Every validation failure gets the same generic reply, so the client cannot tell
                // which field was wrong.
                call.respond(commonRespose(false, "An error has occurred."))
            }
        }catch (e: JSONException){
            e.printStackTrace()
            call.respond(commonRespose(false, "An error has occurred."))
        }
    }
}
