/*
 * Sets the sync value of one stored alcohol check: once the key matches, the body gives the new
 * value, the record is looked up by the id parameter and handed to the DAO's insert, and the reply
 * says whether a record was found.
 */
package hlds.tst.hl365.web

import android.util.Log
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

suspend fun PipelineContext<Unit, ApplicationCall>.syncedAlcoholCheckRoute(server:MyKtorClass) {
    if (call.parameters["key"] != server.localKeyValue) {
        Log.d("Read_DB", "/api/slave/synced_alcoholcheck unauthorized ")
        call.respond(commonRespose(false, "unauthorized"))
        return
    }
    val id = call.parameters["id"]
    // The body is parsed before the lookup, so a non-numeric body throws NumberFormatException.
    val synced = Integer.parseInt(call.receive())
    Log.d("Read_DB", "/api/slave/synced_alcoholcheck start : id=" + id + ", synced=" + synced)

    val alcoholcheck = if (id != null) server.db?.alcoholCheckDao()?.getAlcoholcheckByID(Integer.parseInt(id)) else null
    if (alcoholcheck != null) {
        alcoholcheck.sync =(synced)
        server.alcoholCheckDao?.insertAlcoholCheck(alcoholcheck)
        Log.d("Read_DB", "/api/slave/synced_alcoholcheck end ")
        call.respond(commonRespose(true, "Connected"))
    } else {
        Log.d("Read_DB", "/api/slave/synced_alcoholcheck data : null ")
        call.respond(commonRespose(false, "Diconnected"))
    }
}
