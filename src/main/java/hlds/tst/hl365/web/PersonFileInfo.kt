/*
 * Prepares this device to receive person data blocks by emptying basePath/person_block and passing
 * the expected block count to the multi-device controller. The count is read from the request
 * body, and the same key check as the block upload applies.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.DetectorActivity

import io.ktor.application.ApplicationCall
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File

import kotlin.io.deleteRecursively

@ExperimentalStdlibApi
suspend fun PipelineContext<Unit, ApplicationCall>.personFileInfo(owner: MyKtorClass)
{
    val obj: PipelineContext<Unit, ApplicationCall> = this

    val key = obj.context.parameters.get("key")
    Log.d("Read_DB", "slave/person_file_info started")

    if(key == owner.localKeyValue)
    {
        val request_data = obj.context.receive<String>()

        // Quotes are stripped so that a body sent as a quoted string, such as "3" with its quotes,
        // still parses as 3.
        val param = request_data.replace("\"","")
        val file_count = Integer.parseInt(param)

        Log.d("Read_DB", "slave/person_file_info : " + file_count)

        val path: File = File(owner.basePath, "/person_block")

        if(path.exists())
        {
            // This removes temp_ files left from an earlier transfer, so only blocks uploaded
            // after this call remain.
            path.deleteRecursively()
        }
        path.mkdir()

        DetectorActivity.activity.multiDeviceController.startBlockDataReceive(file_count)

        Log.d("Read_DB", "slave/person_block_file OK")

        val response_object: commonRespose = commonRespose(true, "Connected")
        obj.context.respond(response_object)
    }
    else
    {
        Log.d("Read_DB", "slave/person_block_file unauthorized")

        val response_object: commonRespose = commonRespose(false, "unauthorized")
        obj.context.respond(response_object)
    }

}
