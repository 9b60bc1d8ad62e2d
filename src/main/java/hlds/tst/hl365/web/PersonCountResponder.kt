/*
 * Answers with the total person count, nested as an object under "message" beside "result": true.
 */
package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

suspend fun PersonCountResponse(
    Context: PipelineContext<Unit, ApplicationCall>
    ,outer: MyKtorClass
) {

    val context = Context.context
    var CountPerson: Int?

    CountPerson = outer.db?.personDao()?.getCountPerson()

    // The inner raw string is trimmed on its own before it is embedded. The count is quoted, so
    // the client gets a JSON string such as "5", or "null" when no database is set.
    context.respondText(
        """
                                    |{
                                    |"result": true,
                                    |"message": ${"""
                                    |{
                                    |"personCount": "$CountPerson"
                                    |}""".trimMargin()}
                                    |}
                                    """.trimMargin(), contentType = ContentType.Application.Json
    )

}
