/*
 * Receives a multipart upload and hands its parts to FilePartHandler, together with a size holder
 * and the temporary file firmware/update_tmp.apk under basePath. If the size check passes, it
 * renames that file to firmware/update.apk. Both files are deleted before any part is read, so an
 * upload that fails the check leaves no update.apk behind. The reply is a JSON object with result
 * and message.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import android.util.Log

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.http.content.MultiPartData
import io.ktor.http.content.forEachPart
import io.ktor.request.receive
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import java.io.File

import kotlin.jvm.internal.Ref

class FileStoreHandler(private val outer: RouteBuilder) : suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
    override suspend fun invoke(postContext: PipelineContext<Unit, ApplicationCall>, unit: Unit) {
        val multipart = postContext.call.receive<MultiPartData>()

        var result: Boolean = false
        var message = ""
        // Ref.ObjectRef gives FilePartHandler and the check below one shared holder, and it starts
        // at "0".
        val fileSize = Ref.ObjectRef<String?>()
        fileSize.element = "0"
        val fdir = File(this.outer.outer.outer.outer.outer.outer.basePath, "firmware")
        // mkdirs makes sure the firmware directory exists before any file is written into it.
        if (fdir.exists() == false) fdir.mkdirs()
        // File(parent, child) joins the child onto basePath, so the leading slash does not point
        // at the filesystem root.
        val tmpfile = File(this.outer.outer.outer.outer.outer.outer.basePath, "/firmware/update_tmp.apk")
        val file = File(this.outer.outer.outer.outer.outer.outer.basePath, "/firmware/update.apk")
        if (tmpfile.exists() && tmpfile.isFile) tmpfile.delete()
        if (file.exists() && file.isFile) file.delete()
        multipart.forEachPart(FilePartHandler(fileSize, tmpfile))
        try {
            // the upload is kept only when its length matches the recorded size
            if (fileSize.element == tmpfile.length().toString()) {
                // renameTo returns false on failure, and that value becomes result.
                result = tmpfile.renameTo(file)
            } else {
                // The message is a key string and stays empty on success. For example, a holder of
                // "0" against a 1024-byte file compares "0" with "1024", so result stays false.
                message = "setting.file_upload_failed"
                Log.e("KtorApk", "File size does not match")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // trimMargin removes everything up to each '|'. The value of result is written unquoted
        // and message is written quoted.
        val data = """{
                                    |"result": $result,
                                    |"message": "$message"
                                    |}""".trimMargin()
        postContext.call.respondText(data, ContentType.Application.Json)
    }
}
