package hlds.tst.hl365.web

import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.response.respond
import io.ktor.response.respondBytes
import io.ktor.routing.Route
import io.ktor.routing.get
import io.ktor.routing.post
import java.io.File

// TsbMediaController: 미디어 관련
internal class TsbMediaRoutes(private val mkc: MyKtorClass) : (Route) -> Unit {
    override fun invoke(route: Route) {
        with(route) {
            get(tsbMediaRoot(mkc))
            get("/file", tsbMediaFile(mkc))
            post("/file/store", tsbMediaStore(mkc))
            post("/file/delete", tsbMediaDelete(mkc))
            get("/file/download") {
                // A missing id leaves media_id null, so no database lookup runs.
                val media_id = call.request.queryParameters["id"]?.toInt()
                val thisFolder = call.request.queryParameters["thisFolder"]?.toInt()
                val oneList = media_id?.let { mkc.db?.mediaDao()?.getMediaOne(media_id) }
                // 조회 결과가 비어 있으면 파일이 없는 것으로 처리 (404)
                val media_type = oneList?.firstOrNull()?.model_id
                // Only the first row is used; model_id 2 and file_name a.jpg resolve to
                // public/2/a.jpg under mkc.path.
                val fileName = ("$media_type/" + oneList?.firstOrNull()?.file_name)

                val file = File(mkc.path ,"public/" + fileName)
                if (file.exists()) {
                    val bytes = file.readBytes()
                    // The whole file is read into memory and sent with the row's stored mime type, or JPEG when it has none.
                    call.respondBytes(bytes, oneList?.firstOrNull()?.mime_type?.let { ContentType.parse(it) } ?: ContentType.Image.JPEG)
                } else {
                    call.respond(HttpStatusCode.NotFound)
                }
            }
        }
    }
}
