/*
 * Reports how many person rows the server database holds, but only when the "key" parameter
 * matches server.localKeyValue.
 */
package hlds.tst.hl365.web

import android.util.Log
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

class PersonCountRoute(private val server: MyKtorClass) :
        suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
    override suspend fun invoke(
        context: PipelineContext<Unit, ApplicationCall>,
        unit: Unit
    ) {

        if (context.call.parameters["key"] == server.localKeyValue) {
            val db = server.db
            val count = db?.personDao()?.getCountPerson()

            // When server.db is null, count is null and the text reads "totalCount":null.
            // trimMargin strips everything up to each '|', so a count of 5 gives three lines
            // ending in "totalCount":5.
            val t = """{
                                |"result": true,
                                |"totalCount":${count}
                                |}""".trimMargin()

            context.call.respond(commonRespose(true, t))
        } else {
            Log.d("Read_DB", "/api/slave/person_count unauthorized")
            context.call.respond(commonRespose(false, "unauthorized"))
        }
    }
}
