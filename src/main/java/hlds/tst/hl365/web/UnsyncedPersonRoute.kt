/*
 * Returns, behind the same key check, the persons fetched by getUnsyncedPerson(0) as JSON. The
 * route also reports the getCountPersonSynced(0) count. The list is serialized with Gson and
 * spliced, with the count, into a JSON text that becomes the message of a successful
 * commonRespose.
 */
package hlds.tst.hl365.web

import android.util.Log
import com.google.gson.GsonBuilder
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

suspend fun unsyncedPersonRoute(host: MyKtorClass, context: PipelineContext<Unit, ApplicationCall>)
{
    val authKey = context.call.parameters["key"]
    if (authKey.equals(host.localKeyValue)) {
        val persons = host.db?.personDao()?.getUnsyncedPerson(0)
        val synced = host.db?.personDao()?.getCountPersonSynced(0)
        val total = host.db?.personDao()?.getCountPerson()

        // The count is only logged when it is positive; a null or zero count is still embedded in
        // the output.
        if (synced != null && synced > 0) {
            Log.d("Read_DB","/unsynced_person total list : $synced")
        }

        // Date fields of each person are written as, for example, 2024-01-31 13:05:00 instead of
        // Gson's default format.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        var data = gson.toJson(persons)

        // The JSON is assembled by string templates, so a null list or count appears as the
        // literal null; trimMargin strips each line up to its leading bar.
        val output =
            """{
                                |"result": true,
                                |"syncCount":${synced},
                                |"message": ${data}
                                |}""".trimMargin()
        context.call.respond(commonRespose(true, output))

    } else {
        Log.d("Read_DB","slave/unsynced_person unauthorized")
        context.call.respond(
            commonRespose(
                false,
                "Unathorized"
            )
        )
    }
}
