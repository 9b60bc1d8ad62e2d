/*
 * Returns the result of personDao().getPerson(), serialized by Gson, when the request's key
 * parameter equals the local key, and an unauthorized reply otherwise.
 */
package hlds.tst.hl365.web

import android.util.Log

import com.google.gson.Gson

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

class AllPersonHandler(private val outer: InitHttpServerScope) {
    suspend fun handle(context: PipelineContext<Unit, ApplicationCall>) {
        val key = context.call.parameters["key"]
        // If db is null, the safe calls leave person null and Gson writes the literal null as the
        // message. trimMargin strips everything up to each bar, so the text stays a JSON object.
        if (key == outer.init.localKeyValue) {
            val person = outer.init.db?.personDao()?.getPerson()
            context.call.respond(
                commonRespose(
                    true, """{
                                        |"result": true,
                                        |"message": ${Gson().toJson(person)}
                                        |}""".trimMargin()
                )
            )
        } else {
            Log.d("Read_DB", "/api/master/all_person unauthorized")
            context.call.respond(commonRespose(false, "unauthorized"))
        }
    }
}
