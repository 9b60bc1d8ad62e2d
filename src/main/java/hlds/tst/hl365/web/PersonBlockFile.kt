/*
 * Saves one uploaded block of person data as basePath/person_block/temp_<id> and tells the
 * multi-device controller that block index id has arrived. Only a request whose key parameter
 * equals the owner's local key is handled. Any other key gets an unauthorized reply and no file is
 * touched, and the reply's flag says whether the write succeeded.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.DetectorActivity

import io.ktor.application.ApplicationCall
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File
import java.io.IOError
import java.io.IOException

import kotlin.io.use

@ExperimentalStdlibApi
suspend fun PipelineContext<Unit, ApplicationCall>.personBlockFile(owner: MyKtorClass)
{
    val obj: PipelineContext<Unit, ApplicationCall> = this

    val key = obj.context.parameters.get("key")
    val id = obj.context.parameters.get("id")
    Log.d("Read_DB", "slave/person_block_file started")

    if(key == owner.localKeyValue)
    {
        val request_data = obj.context.receive<String>()

        val path: File = File(owner.basePath, "/person_block")
        if(!path.exists())
            path.mkdir()

        // The id is parsed before anything is written, so a missing or non-numeric id ends the
        // handler with no file left behind; for example, id "4" gives file temp_4 and index 4.
        val fileIndex = Integer.parseInt(id!!)

        val file = File(owner.basePath + "/person_block/temp_" + id)

        if(file.exists())
            file.delete()

        try
        {
            file.bufferedWriter().use{ out -> out.write(request_data)}

            Log.d("Read_DB", "slave/person_block_file saved $id")

            // This runs only after the write has returned, so the controller is never told about a
            // block whose file failed to save.
            DetectorActivity.activity.multiDeviceController.setTransferredFile(fileIndex)

            val response_object: commonRespose = commonRespose(true, "Connected")
            obj.context.respond(response_object)
        }
        catch(e: IOException)
        {
            e.printStackTrace()
            Log.d("Read_DB", "slave/person_block_file file save error")

            val response_object: commonRespose = commonRespose(false, "Disconnected")
            obj.context.respond(response_object)
        }
    }
    else
    {
        Log.d("Read_DB", "slave/person_block_file unauthorized")

        val response_object: commonRespose = commonRespose(false, "unauthorized")
        obj.context.respond(response_object)
    }

}
