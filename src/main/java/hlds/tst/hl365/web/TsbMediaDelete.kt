/*
 * Deletes one media item, chosen by the numeric "id" query parameter, and answers with the text
 * "file delete". It first removes the stored file, then checks whether the media's page belongs to
 * the series found by getTsbSeriesById(1). It then removes the media row, its media-page pair, the
 * page and the page-series pair, and sets displayCheckDate when the page was in use.
 */
package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import java.io.File

suspend fun PipelineContext<Unit, ApplicationCall>.tsbMediaDelete(app: MyKtorClass) {
    val call = this.context
    // Integer.parseInt throws NumberFormatException on a non-numeric value, so only an absent
    // parameter leads to the id-null path.
    val id: Int? = call.request.queryParameters["id"]?.let { Integer.parseInt(it) }
    val thisFolder = call.request.queryParameters["thisFolder"]?.let { Integer.parseInt(it) }
    //削除するメディアのファイルがある場所は？

    val media = if (id != null) app.db?.mediaDao()?.getMediaOne(id) else null
    //public/media['model_id']/file_name
    val filepass = media?.get(0)?.model_id.toString() + "/" + media?.get(0)?.file_name
    // With model_id 3 and file_name "a.jpg", this resolves to app.path/public/3/a.jpg, the same
    // layout tsbMediaUpload writes to.
    val path: File = File(app.path, "public/" + filepass)
    if (path.exists()) {
        if (path.isFile()) {
            path.delete()
        }
    }

    //削除するメディアのページがシリーズで使われているか？
    var mediaPageUsed = 0

    //使用中のシリーズのidを取得
    val UsedSeriesId: Int? = app.db?.tsbDao()?.getTsbSeriesById(1)
    if (UsedSeriesId != null && id != null) {
        // This count must run before the page-series pair is deleted below, or the link it looks
        // for would already be gone.
        mediaPageUsed = app.db?.pageSeriesDao()?.getUseCheckMediaPageSeriesById(UsedSeriesId, id)!!
    }
    //メディアの削除
    if (id != null) app.mediaDao?.deleteMediaById(id)
    //メディアとページの対IDの取得
    val pageId = if (id != null) app.db?.mediaPageDao()?.getMediaPageIdByMediaId(id) else null
    //メディアとページの対の削除
    if (id != null) app.mediaPageDao?.deleteMediaPageByMediaId(id)
    //ページの削除
    if (pageId != null) app.pageDao?.deletePageById(pageId)
    //ページとシリーズの対の削除
    if (pageId != null) app.pageSeriesDao?.deletePageSeriesByPageId(pageId)

    // This flag is set only when the page was in the active series.
    if (mediaPageUsed > 0) {
        //シリーズで使ってたらシリーズの更新を行う
        app.displayCheckDate = "DeleteMedia"
    }
    val htmlText = "file delete"
    call.respondText(text = htmlText, contentType = ContentType.Text.Html)

}
