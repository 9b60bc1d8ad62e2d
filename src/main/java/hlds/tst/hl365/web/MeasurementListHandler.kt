/*
 * Answers a Ktor request with the stored measurements, serialized by Gson into a JSON envelope
 * whose result field is always true.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import com.google.gson.Gson
import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

class MeasurementListHandler(val outer: RouteScope): suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
    override suspend fun invoke(context: PipelineContext<Unit, ApplicationCall>, unit: Unit) = with(context) {
        // When db is null this is null, and Gson writes the message as the literal null.
        val json = outer.outer.outer.outer.outer.outer.db?.measurementDao()?.getMeasurement()

        // trimMargin strips each line's indentation up to and including the bar.
        val response = """
                                |{
                                |"result": true,
                                |"message": ${Gson().toJson(json)}
                                |}""".trimMargin()

        call.respondText(response, ContentType.Application.Json)
    }
}
