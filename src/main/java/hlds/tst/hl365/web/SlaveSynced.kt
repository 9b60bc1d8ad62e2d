/*
 * Checks the key query parameter against the stored localKeyValue. On a match, it responds with
 * the gates that getGateToBeUpdated(1) returns, plus their count. On a mismatch, it logs the key
 * it received and the key it has stored, then responds with result false, syncCount 0 and the JSON
 * string "unauthorized".
 */
package hlds.tst.hl365.web

import android.util.Log

import com.google.gson.Gson

import io.ktor.application.ApplicationCall
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

suspend fun PipelineContext<Unit, ApplicationCall>.slaveSynced(
    outerClass: ServerRoutes,
    unit: Unit
) {
    val key = context.parameters["key"]
    // A missing parameter gives null, which matches only if localKeyValue is also null.
    if (key == outerClass.outer.outer.outer.localKeyValue) {
        val syncDataList =
            outerClass.outer.outer.outer.db?.gateDao()?.getGateToBeUpdated(1)
        // A null db or a null query result makes !! throw before the response.
        val syncCount = syncDataList!!.size

        context.respond(
            commonRespose(
                true,
                message = """{
                                |"result": true,
                                |"syncCount":${syncCount},
                                |"message": ${
                    Gson().toJson(
                        syncDataList
                    )
                }
                                |}""".trimMargin()
            )
        )
    } else {

        Log.d("Read_DB", "/master/slave_synced unauthorized : key in = " + key.toString())
        Log.d(
            "Read_DB",
            "/master/slave_synced unauthorized : key saved = " + outerClass.outer.outer.outer.localKeyValue
        )
        val syncCount = 0
        // The first argument to commonRespose stays true here too; only the embedded result field
        // carries false.
        context.respond(
            commonRespose(
                true,
                message = """{
                                |"result": false,
                                |"syncCount":${syncCount},
                                |"message": ${
                    kotlin.run { Gson().toJson("unauthorized") }
                }
                                |}""".trimMargin()
            )
        )
    }
}
