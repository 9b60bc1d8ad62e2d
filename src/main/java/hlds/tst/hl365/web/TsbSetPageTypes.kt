/*
 * Sends the image pages (media type 2) and video pages (media type 3) together as one JSON object.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

/// 페이지 타입 별 - 페이지 목록 [이미지, 동영상] 전달
internal suspend fun PipelineContext<Unit, ApplicationCall>.tsbSetPageTypes(mkc: MyKtorClass) {
    val imageList = mkc.db?.pageDao()?.getPageByType(media_type = 2) // 2 : 이미지
    val videoList = mkc.db?.pageDao()?.getPageByType(media_type = 3) // 3: 동영상

    // Gson output is spliced into a text template, and trimMargin strips each line up to its bar;
    // a null list is written as null.
    val resObj = """{
                                |"result": true,
                                |"image": ${Gson().toJson(imageList)},
                                |"video": ${Gson().toJson(videoList)}
                                |}""".trimMargin()
    call.respondText(resObj, ContentType.Application.Json)

}
