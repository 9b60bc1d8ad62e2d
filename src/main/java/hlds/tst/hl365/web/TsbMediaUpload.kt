/*
 * Stores each file from a multipart upload and records it in the database. A "thisFolder" form
 * field sets the folder id that every later file part is saved under. Each file is written to
 * public/<thisFolder>/ under a generated name and synced to disk. Then a Media row, a Page row and
 * a MediaPage row linking the two are inserted. Once all parts are done, it replies with
 * commonRespose(true, "").
 */
package hlds.tst.hl365.web

import android.util.Log
import android.webkit.MimeTypeMap

import hlds.tst.hl365.web.entity.Media
import hlds.tst.hl365.web.entity.MediaPage
import hlds.tst.hl365.web.entity.Page

import io.ktor.application.ApplicationCall
import io.ktor.http.content.MultiPartData
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.http.content.streamProvider
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.SyncFailedException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

import kotlin.io.copyTo
import kotlin.random.Random

suspend fun PipelineContext<Unit, ApplicationCall>.tsbMediaUpload(app: MyKtorClass) {
    val call = context
    val mimeTypeMap = MimeTypeMap.getSingleton()
    // Parts are read in body order, so a file sent before the "thisFolder" field goes to folder 0.
    var thisFolder: Int? = 0

    val multipart = call.receive<MultiPartData>() // Multipartデータをカプセル化するクラスです。
    multipart.forEachPart { part ->               // MultiPartData.forEachPart
        if (part is PartData.FormItem) {
            //ファイルがない物はFormItemから取得します
            if (part.name == "thisFolder") {
                //ディレクトリパスの取得です。
                thisFolder = Integer.parseInt(part.value)
            }
        }
        if (part is PartData.FileItem) {
            //ここが本処理 UploadしたファイルはPartData.FileItemのinputStreamから取得します

            //originalFileName
            val originalFileName: String = part.originalFileName!!

            // ファイル名の作成
            val sdf = SimpleDateFormat("yyyyMMddHHmmssSSS")
            // Six characters, each drawn on its own from app.randomCharPool, follow the 17-digit
            // yyyyMMddHHmmssSSS timestamp, which gives a 23-character name with no extension.
            val randomString = (1..6)
                    .map { Random.nextInt(0, app.randomCharPool.size) }
                    .map(app.randomCharPool::get)
                    .joinToString("")
            val fileName = sdf.format(Date()) + randomString

            //pathをapp→格納path
            val path: File = File(app.path, "public/" + thisFolder)
            // mkdirs also creates public/ itself if it is missing.
            if (!path.exists()) path.mkdirs()


            // ファイルの保存
            val dest = File(app.path, "/public/" + thisFolder + "/" + fileName)

            //mime取得のため拡張子確認
            val extension = originalFileName.substringAfterLast('.', "")
            // "photo.tar.gz" gives "gz" and "README" gives "", so the MIME type may be null and is
            // stored as such.
            val mimeType = mimeTypeMap.getMimeTypeFromExtension(extension)

            val input: InputStream = part.streamProvider()
            input.use { fis ->

                val outputStream : FileOutputStream
                dest.outputStream().also{ outputStream = it}
                // The buffer is flushed, then the file stream, then fd.sync forces the data to
                // disk before dest.length() reads the size; a failed sync is only logged.
                BufferedOutputStream(outputStream, DEFAULT_BUFFER_SIZE).use { bos ->
                    fis.copyTo(bos)
                    bos.flush()
                    outputStream.flush()
                    try {
                        outputStream.fd.sync()
                    }catch(e:SyncFailedException){
                        Log.e(app.TAG, e.message.toString())
                    }
                    outputStream.close()
                }
            }
            //InputStreamはクローズ
            part.dispose()
            // The size in bytes is narrowed to Int for the Media row.
            val dsize :Int = dest.length().toInt()

            val media = Media(
                    null,
                    "App\\Models\\Folder",
                    thisFolder,
                    "default",
                    originalFileName,
                    fileName,
                    mimeType,
                    "public",
                    "public",
                    dsize,
                    UUID.randomUUID().toString(),
                    "[]",
                    "[]",
                    "[]",
                    1
            )

            // The !! throws if mediaDao is null; the returned id is converted with toInt below to
            // build the link.
            val mediaId = app.mediaDao?.insertMedia(media)!!
            val page = Page(
                    null,
                    originalFileName,
                    1
            )
            // Each upload gets its own page, named after the original file name.
            val pageId = app.pageDao?.insertPage(page)!!
            val mediaPage = MediaPage(
                    null,
                    mediaId.toInt(),
                    pageId.toInt()
            )
            // This pair lets tsbMediaDelete find and remove the page from the media id.
            app.mediaPageDao?.insertMediaPage(mediaPage)
        }
    }

    val resModel = commonRespose(true, "")
    // The reply is sent only once, after every part has been processed.
    call.respond<commonRespose>(resModel)


}
