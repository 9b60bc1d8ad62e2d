/*
 * Reads a JSON request body, logs its `slave_ip`, forwards the raw body to `sendPersonDBToSlave`,
 * and returns that call's result as the response message.
 */
package hlds.tst.hl365.web

import android.util.Log
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import org.json.JSONObject

internal class SendPersonDbHandler(private val outer: MyKtorClass) {
    suspend fun handle(context: PipelineContext<Unit, ApplicationCall>, unit: Unit) {
        with(context) {
            val recei = call.receive<String>()
            // Invalid JSON, or a body without `slave_ip`, throws here before anything is sent.
            val jobj = JSONObject(recei)
            Log.d("Read_DB","Request to send person db to : " + jobj.get("slave_ip").toString())
            val result = outer.sendPersonDBToSlave(recei)
            call.respond(
                commonRespose(true, result)
            )
        }
    }
}
