/*
 * Answers a request with the result of the server db's tsbGroupDao getTsb call, serialized by Gson
 * as JSON.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal class TsbGroupGetHandler(private val server: MyKtorClass) {
    suspend operator fun PipelineContext<Unit, ApplicationCall>.invoke(unit: Unit) {

        // When db is null this chain yields null, and Gson then writes the literal null as the
        // body.
        val typeOnly = server.db?.tsbGroupDao()?.getTsb()
        val json = Gson().toJson(typeOnly)
        call.respondText(json, ContentType.Application.Json)
    }
}
