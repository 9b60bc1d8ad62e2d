/*
 * Stores an uploaded person data block and hands it to the server for import. The handler first
 * compares the request's "key" parameter with server.localKeyValue and answers "unauthorized" on a
 * mismatch. Otherwise it reads the body as text, writes it to person_temp/data.json under
 * server.basePath, and passes that path to server.parsingPersonDBFile. An IOException or IOError
 * from writing or parsing gets a "Disconnected" reply instead of "Connected".
 */
package hlds.tst.hl365.web

import android.util.Log
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOError
import java.io.IOException

class PersonBlockRoute(private val server: MyKtorClass) :
    suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
    override suspend fun invoke(
        context: PipelineContext<Unit, ApplicationCall>,
        unit: Unit
    ) {

        if (context.call.parameters["key"] != server.localKeyValue) {
            Log.d("Read_DB", "slave/person_block unauthorized")
            context.call.respond(commonRespose(false, "unauthorized"))
            return
        }

        val d = context.call.receive<String>()

        val path = File(server.basePath, "/person_temp")
        if (!path.exists())
            path.mkdir()
        val filePath = server.basePath + "/person_temp/data.json"
        val file = File(filePath)
        // Any earlier upload is removed, so the file holds only this request's body.
        if (file.exists()) file.delete()
        try {
            val fileOS = FileOutputStream(file)

            fileOS.bufferedWriter().use {
                it.write(d)
            }

            Log.d("Read_DB", "slave/person_block saved")

            // Parsing runs only after the use block has closed the writer, so the file is flushed
            // and complete when read.
            server.parsingPersonDBFile(filePath)
            context.call.respond(commonRespose(true, "Connected"))


        } catch (e: IOException) {
            e.printStackTrace()
            Log.d("Read_DB", "slave/person_block file save error")
            context.call.respond(commonRespose(false, "Disconnected"))
        } catch (e: IOError) {
            e.printStackTrace()
            Log.d("Read_DB", "slave/person_block file save error")
            context.call.respond(commonRespose(false, "Disconnected"))
        }
    }
}
