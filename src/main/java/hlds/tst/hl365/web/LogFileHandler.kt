/*
 * Sends the saved log file as a download. SaveLogData runs first, and the name it returns is
 * looked up in the Download folder of external storage. An empty name or a missing file gets a
 * failure body from commonRespose instead, marked #1 or #2 to tell the two cases apart.
 */
package hlds.tst.hl365.web

import android.os.Environment
import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.response.header
import io.ktor.response.respond
import io.ktor.response.respondBytes
import io.ktor.util.pipeline.PipelineContext
import java.io.File

internal suspend fun logFileHandler(context: PipelineContext<Unit, ApplicationCall>) {

                var file_name: String = SaveLogData()

                if(file_name != ""){
                    var file_path = Environment.getExternalStorageDirectory().path + "/Download/"


                    val targetFile = File(file_path + file_name)

                    if(targetFile.exists()){

                        // The header has to be set before respondBytes, because the response
                        // headers go out with the body.
                        context.context.response.header(
                            HttpHeaders.ContentDisposition,
                            "attachment; filename=\"" + file_name + "\""
                        )

                        // The whole file is read into memory and sent as plain text.
                        context.context.respondBytes(targetFile.readBytes(), ContentType.Text.Plain)

                    }else{
                        context.context.respond(commonRespose(false,"logfile does not exist #2"))
                    }
                }else{
                    context.context.respond(commonRespose(false,"logfile does not exist #1"))
                }
}
