/*
 * Handles one multipart part of an upload, passing a file_size form field back through the shared
 * reference, or copying a file part into fileTmp and forcing it to disk. Each part is disposed
 * after it is handled.
 */
package hlds.tst.hl365.web

import android.util.Log
import io.ktor.http.content.PartData
import io.ktor.http.content.streamProvider
import java.io.File
import java.io.FileOutputStream
import java.io.SyncFailedException
import kotlin.jvm.internal.Ref

internal suspend fun writeUploadPart(data: PartData, fileSize: Ref.ObjectRef<String?>, fileTmp: File) {
    if (data is PartData.FormItem) {
        if (data.name == "file_size") {
            fileSize.element = data.value
        } else {
            Log.e("KtorApk", "Unable to get file size")
        }

    }

    if (data is PartData.FileItem) {
        data.streamProvider().use { input ->
            val fileOut = FileOutputStream(fileTmp)
            fileOut.buffered().use { out ->
                input.copyTo(out)
                out.flush()
                fileOut.flush()
                try {
                    // fd.sync asks the OS to write the data to the storage device; a failure is
                    // only logged, so the copy is kept.
                    fileOut.fd.sync()
                } catch (e: SyncFailedException) {
                    Log.e("KtorApk", e.message.toString())
                }
                fileOut.close()
            }
        }
    }

    data.dispose()
}
