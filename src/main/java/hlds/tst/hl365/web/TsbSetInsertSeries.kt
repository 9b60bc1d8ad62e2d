/*
 * Saves a new series from a JSON body: it inserts one Series row, then links each selected page to
 * the returned id. Either a JSONException reply or a success reply from commonRespose ends the
 * call.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson
import hlds.tst.hl365.web.entity.PageAndSeries
import hlds.tst.hl365.web.entity.Series
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import org.json.JSONException
import org.json.JSONObject

/// 시리즈 설정 - 저장
internal suspend fun PipelineContext<Unit, ApplicationCall>.tsbSetInsertSeries(mkc:MyKtorClass) {
    val seriesStr = call.receive<String>()

    try {
        val jsonObject = JSONObject(seriesStr)
        // All keys are read before insertSeries runs, so a missing selectedList, name,
        // rotation_time or media_type throws before any row is written.
        val selectedList = jsonObject.getJSONArray("selectedList")
        val parseSeries = Gson().fromJson(selectedList.toString(), Array<PageAndSeries>::class.java)

        val series_id = mkc.seriesDao?.insertSeries(
            Series(
                series_name = jsonObject.getString("series_name"),
                rotation_time = jsonObject.getInt("rotation_time"),
                media_type = jsonObject.getInt("media_type")
            )
        )!!

        val pageSeriesDao = mkc.pageSeriesDao
        // The index i becomes each page's order, so pages A, B, C get 0, 1, 2; a skipped null
        // page_id leaves a gap.
        for (i in parseSeries.indices) {
            val page_id = parseSeries[i].page_id
            if (page_id != null) // page_id 가 일단 not null 이긴 하지만 ..
                // insert safely
                pageSeriesDao?.insertPageSeriesHierarchy(page_id, series_id.toInt(), i)
        }
    } catch (e: JSONException) {
        // Bad JSON or a missing field is logged and answered with a failure response.
        e.printStackTrace()
        call.respond(commonRespose(false, e.message ?: ""))
        return
    }

    val resObj = commonRespose(true, "")
    call.respond(resObj)
}
