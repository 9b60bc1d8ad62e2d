/*
 * Registers a GET handler that returns the result of getOrderSettings(context), wrapped with
 * result true.
 */
package hlds.tst.hl365.web

import android.content.Context

import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.get

fun Route.orderSettings(context: Context) {
    get {
        // The settings text is inserted unquoted, so it must already be valid JSON.
        var orderSetting = """{
                                    |"result": true,
                                    |"settings" : ${getOrderSettings(context)}
                                    |}""".trimMargin()
        call.respondText(orderSetting, ContentType.Application.Json)
    }
}
