package hlds.tst.hl365.web

import android.util.Log
import com.google.gson.GsonBuilder
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

suspend fun unsyncedMeasurementRoute(host: MyKtorClass, context: PipelineContext<Unit, ApplicationCall>)
{
    if (context.call.parameters["key"].equals(host.localKeyValue)) {
        val measurements = host.db?.measurementDao()?.getMeasurementBySynced(0)
        val sCount = host.db?.measurementDao()?.getCountMeasurementSynced(0)
        // A null count is only logged; the response is still sent, with "syncCount":null.
        if (sCount == null){
            Log.d("Read_DB","/unsynced_measurement data count null ")
        } else if(sCount!!.toInt()>0){
            Log.d("Read_DB","/unsynced_measurement data count : " + sCount)
        }

        // Date fields follow the same yyyy-MM-dd HH:mm:ss pattern as the person route.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        var data = gson.toJson(measurements)

        // trimMargin drops everything up to each '|', so every key starts its own unindented line.
        // The measurement list goes in as raw JSON.
        val output =
            """{
                                |"result": true,
                                |"syncCount":${sCount},
                                |"message": ${data}
                                |}""".trimMargin()
        context.call.respond(commonRespose(true, output))

    } else {
        Log.d("Read_DB","/unsynced_measurement unauthorized")
        context.call.respond(
            commonRespose(
                true,
                "unauthorized"
            )
        )
    }
}
