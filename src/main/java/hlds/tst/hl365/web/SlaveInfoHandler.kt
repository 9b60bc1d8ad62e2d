/*
 * Answers a slave-info request with the gate record as JSON inside a common response when the path
 * key matches the local key, and with "unauthorized" otherwise.
 */
package hlds.tst.hl365.web

import android.util.Log

import com.google.gson.Gson

import io.ktor.application.ApplicationCall
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

suspend fun PipelineContext<Unit, ApplicationCall>.handleSlaveInfo(outer: SlaveInfoRoute) {
    val call = context

    Log.d("Read_DB" , "/api/slave_info started")

    if (call.parameters.get("key") == outer.outer.outer.localKeyValue)
    {
        // With no database both calls yield null, and Gson turns that null into the text null, so
        // a match still gets a success response.
        val gate =  outer.outer.outer.db?.gateDao()?.getGate()
        val gatejson = Gson().toJson(gate)
        var ReturnValJSon = """{
                                    |"result": true,
                                    |"message": ${gatejson}
                                    |}""".trimMargin()

        Log.d("Read_DB" , "/api/slave_info ended")
        call.respond(commonRespose(true, gatejson))
    }
    else
    {
        call.respond(commonRespose(false, "unauthorized"))
        Log.d("Read_DB" , "/api/slave_info unauthorized")
    }
}
