/*
 * Registers three routes on the given Route. A bare GET returns the tsb record, GET /{id} pairs a
 * tsb series lookup with the series list, and POST /{id} sets a tsb's series from a JSON body.
 * Each route reaches the database through mkc. The GET routes build their JSON reply as text with
 * string templates and trimMargin.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import com.google.gson.Gson
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.get
import io.ktor.routing.post
import org.json.JSONException
import org.json.JSONObject

/**
 * Used as a route-building lambda. mkc supplies the database handles and the displayCheckDate
 * field that the POST route writes.
 */
class TsbRouteBlock(private val mkc: MyKtorClass) : (Route) -> Unit {
    override fun invoke(route: Route) {
        route.get {
            val tsb = mkc.db?.tsbDao()?.getTsb()
            // Gson renders a null tsb, as when db is null, as the literal null, so the reply keeps
            // the same outer shape.
            val messageString =
                """{
                                    |"result": true,
                                    |"message": ${Gson().toJson(tsb)}
                                    |}""".trimMargin()
            context.respondText(
                messageString,
                contentType = ContentType.Application.Json
            )
        }

        route.get("/{id}") {
            val setId = call.parameters["id"]
            // A non-numeric id such as "abc" makes toInt throw NumberFormatException before any
            // lookup runs.
            val tsbInfo = setId?.let { mkc.db?.tsbDao()?.getTsbSeriesById(it.toInt()) }
            val seriesInfo = mkc.db?.seriesDao()?.getSeries()
            val setInfo = Gson().toJson(seriesInfo)
            val messageString =
                """{
                                    |"result": true,
                                    |"message": ${
                    """{
                                    |"setId": $tsbInfo,
                                    |"setInfo": ${setInfo}
                                    |}""".trimMargin()
                }
                                    |}""".trimMargin()
            context.respondText(
                messageString,
                contentType = ContentType.Application.Json
            )
        }
        route.post("/{id}") {
            // JSON形式のリクエストを待受ける
            val setId = call.parameters["id"]
            val requestBody = context.receive<String>()
            try {
                val json = JSONObject(requestBody)
                // getInt throws JSONException when series_id is absent or not numeric, which sends
                // control to the catch below. For example, {"series_id": 3} posted to /7 passes 3,
                // then 7, to updateTsbSeriesById.
                val setInfo = json.getInt("series_id")
                setId?.let {
                    mkc.tsbDao?.updateTsbSeriesById(
                        setInfo,
                        it.toInt()
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                commonRespose(false, "").run {
                    call.respond(this)
                }
                // Returning here skips the displayCheckDate assignment and the success reply, so
                // only the failure reply is sent.
                return@post
            }
            // Runs whether or not the update took place, but not after a JSON error.
            mkc.displayCheckDate = "updateSet"
            commonRespose(true, "").run {
                call.respond(this)
            }
        }
    }
}
