/*
 * Answers GET /id with a JSON object holding the latest access-log id from the measurement DAO.
 * The DAO is reached by walking the owner chain upward from the routes object.
 */
package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext
import io.ktor.util.pipeline.PipelineInterceptor

class GetLatestIdHandler(private val owner: AccessLogRoutes): PipelineInterceptor<Unit, ApplicationCall>{
    override suspend fun invoke(context: PipelineContext<Unit, ApplicationCall>, unit: Unit) {
        val call = context.context
        // Safe calls make the result null when db or its DAO is null, and the template then
        // renders "id": null.
        val result  = owner.owner.owner.owner.owner.owner.db?.measurementDao()?.getLatestIdMeasurementAccesslog()
        call.respondText(
            """{
                                |"result": true,
                                |"id": ${result}
                                |}""".trimMargin(),
            ContentType.Application.Json)
    }
}
