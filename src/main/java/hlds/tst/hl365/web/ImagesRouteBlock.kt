/*
 * Answers a GET by reading the named file from static/images under the path reached through the
 * owner chain, then sending all of its bytes.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondBytes
import io.ktor.routing.Route
import io.ktor.routing.get
import java.io.File

class ImagesRouteBlock(val owner: ImagesRoute) : (Route) -> Unit {
    override fun invoke(route: Route) {
        route.get{
            // 只取文件名，防止通过 "../" 访问图片目录以外的文件
            val imageName = File(call.parameters["image"].toString()).name
            val pathFile = File(owner.owner.owner.owner.path,"/static/images/" + imageName)
            val bytes = pathFile.readBytes()
            // The reply is always labelled JPEG, whatever the file's real format.
            call.respondBytes(bytes, ContentType.Image.JPEG)
        }
    }
}
