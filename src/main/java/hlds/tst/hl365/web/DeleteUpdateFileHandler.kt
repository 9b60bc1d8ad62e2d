/*
 * Deletes update.apk from the firmware folder under basePath, if it is present.
 */
package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import java.io.File

internal suspend fun MyKtorClass.handleDeleteUpdateFile(context: PipelineContext<Unit,ApplicationCall>) {
    val fmDir = File(basePath, "/firmware")
    val updateFile = File(fmDir,"/update.apk")
    if (updateFile.exists()) {
        if (updateFile.isFile)  updateFile.delete()
    }
    // Success is reported even when no file existed or delete returned false.
    context.context.respond(commonRespose(true, ""))
}
