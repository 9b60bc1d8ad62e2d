/*
 * Returns all stored series as JSON, with the list under the message key beside result true.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal suspend fun PipelineContext<Unit, ApplicationCall>.tsbSetSeriesList(mkc:MyKtorClass) {
    // If seriesDao is null, Gson writes message as null, not as an empty array.
    val seriesList = mkc.seriesDao?.getSeries()
    val resObj = """{
                                |"result": true,
                                |"message": ${Gson().toJson(seriesList)}
                                |}""".trimMargin()
    call.respondText(resObj, ContentType.Application.Json)

}
