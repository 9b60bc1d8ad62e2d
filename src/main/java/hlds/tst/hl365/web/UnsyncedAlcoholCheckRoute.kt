/*
 * Sends the alcohol checks fetched with sync value 0, plus their count, to a caller holding the
 * server's local key, embedding both in a JSON text that becomes the message of a common response.
 */
package hlds.tst.hl365.web

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

suspend fun PipelineContext<Unit, ApplicationCall>.unsyncedAlcoholCheckRoute(server: MyKtorClass) {
    if (call.parameters["key"] == server.localKeyValue) {

        val alcoholcheck = server.db?.alcoholCheckDao()?.getAlcoholcheckBySynced(0)
        // The count comes from a separate query, not from the list's size, and is logged only when
        // null or positive.
        val sysCount = server.db?.alcoholCheckDao()?.getCountAlcoholcheckSynced(0)
        if (sysCount == null) {
            Log.d("Read_DB","/unsynced_alcoholcheck data count null ")
        }else{
            if (sysCount > 0) {
                Log.d("Read_DB","/unsynced_alcoholcheck data count : "+ sysCount )
            }
        }

        val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        // trimMargin drops each line's text up to the bar, and a null count or list is written as
        // null.
        val message = """{
                                |"result": true,
                                |"syncCount":$sysCount,
                                |"message": ${gson.toJson(alcoholcheck)}
                                |}
                            """.trimMargin()
        call.respond(commonRespose(true, message))
    } else {
        Log.d("Read_DB","/unsynced_alcoholcheck unauthorized")
        call.respond(commonRespose(false, "unauthorized"))
    }
}
