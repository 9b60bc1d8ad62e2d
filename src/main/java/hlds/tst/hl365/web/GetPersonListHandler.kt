/*
 * Replies to a request with the person DAO's getPersonInfo result, serialized by Gson under
 * message, next to a result that is always true.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

class GetPersonListHandler(private val outer: PersonRoutes)  {
    suspend operator fun invoke(context: PipelineContext<Unit, ApplicationCall>) {
        // When db is null the safe calls yield null, and Gson writes null as the message value.
        val personInfo = outer.outer.outer.outer.outer.outer.db?.personDao()?.getPersonInfo()
        val Message = """{
                                    |"result": true,
                                    |"message": ${Gson().toJson(personInfo)}
                                    |}""".trimMargin()

        context.call.respondText(Message, ContentType.Application.Json)
    }
}
