/*
 * Answers a request whose JSON body may give startDate and endDate as integers by running the
 * DAO's date-range count and returning it as the message field of a JSON reply. A malformed body
 * or a non-numeric date makes org.json throw JSONException, which is caught and answered with
 * commonRespose(false, ...) instead.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import com.google.gson.GsonBuilder

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONException
import org.json.JSONObject

class AlcoholCheckCountHandler(private val owner: MyKtorClass) {
    suspend fun handle(
        context: PipelineContext<Unit, ApplicationCall>
    ) {
        val call = context.call
        try{
            val received: String = call.receive()
            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
            val jsonData = JSONObject(received)

            // Missing bounds default to 0 and are passed to the DAO unchanged.
            var startDate: Int = 0
            if(jsonData.has("startDate")){
                startDate = jsonData.getInt("startDate")
            }
            var endDate: Int = 0
            if(jsonData.has("endDate")){
                endDate = jsonData.getInt("endDate")
            }

            // If owner.db is null the chain yields null, and Gson then writes "null" as the
            // message.
            val searchCount = owner.db?.alcoholCheckDao()?.getAlcoholCheckLastCountWithDate(startDate, endDate)
            val result = gson.toJson(searchCount)

            // totalCount is always the literal 1 here, not derived from the query.
            call.respondText(
                """{
                                    |"result": true,
                                    |"totalCount":${1},
                                    |"message": $result
                                    |}""".trimMargin(), ContentType.Application.Json)

        }catch (e: JSONException){
            e.printStackTrace()
            call.respond(commonRespose(false, "An error has occurred."))
        }
    }
}
