/*
 * Marks one person row with a client-supplied synced value. The route checks the key query
 * parameter, looks the person up by the id parameter and writes back the row with the new value.
 * It answers with a commonRespose success or failure.
 */
package hlds.tst.hl365.web

import android.util.Log
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

suspend fun syncedPersonRoute(host: MyKtorClass,  context: PipelineContext<Unit, ApplicationCall>)
{
    // A key that differs from host.localKeyValue ends the call here, before the request body is
    // read or the database is touched.
    if (context.call.parameters["key"].equals(host.localKeyValue) == false) {
        Log.d("Read_DB","slave/synced_person Unauthorized")
        context.call.respond(commonRespose(false, "slave/synced_person Unauthorized"))
        return
    }
    val idParam = context.call.parameters["id"]   //local id
    // The whole request body is parsed as an Int, so a non-numeric body throws before any lookup.
    var syncedParam = context.call.receive<String>().toInt()  // synced flag

    // A missing id gives a null person, which leads to the failure response below.
    var person = if (idParam != null) {
        host.db?.personDao()?.getPersonById(idParam.toInt())
    } else {
        null
    }

    if (person != null) {
        person!!.synced = syncedParam
        host.personDao?.updatePerson(person!!)
        Log.d("Read_DB","slave/synced_person succeeded (" + syncedParam +")")
        context.call.respond(commonRespose(true, "slave/synced_person succeeded"))
    } else {
        Log.d("Read_DB","slave/synced_person failed")
        context.call.respond(commonRespose(false, "slave/synced_person failed"))
    }
}
