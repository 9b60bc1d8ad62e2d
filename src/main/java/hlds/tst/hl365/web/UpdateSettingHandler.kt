/*
 * Inserts or updates a device's settings, storing the whole JSON request body as setting_value
 * under the name device, and calls DeviceSetting().getWebserver with the request's Cookie header
 * when the body has update_method. A row count per device chooses between insert and update, and
 * the body is parsed twice: once to guard storage and once to look for update_method.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.DeviceSetting
import hlds.tst.hl365.web.entity.Setting
import io.ktor.application.ApplicationCall
import io.ktor.http.HttpHeaders
import io.ktor.request.header
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import org.json.JSONException
import org.json.JSONObject

internal suspend fun MyKtorClass.handleUpdateSetting(context: PipelineContext<Unit,ApplicationCall>) {
    var deviceId = context.context.parameters["device_id"]
    if (deviceId == "localhost") {
        deviceId = buildSerial
    }

    // This is null when device_id is absent or settingDao is null, and null is not 0, so such
    // requests take the update branch.
    val checkDeviceId = deviceId?.let { settingDao?.getCountSettingByDeviceId(it) }

    val body = context.context.receive<String>()
    try {
        // Validates the body as JSON before storing it
        val jsonBody = JSONObject(body)

        if (deviceId != null) {
            if (checkDeviceId == 0) {
                val data = Setting(
                    device_id = deviceId,
                    setting_name = "device",
                    setting_value = body
                )
                settingDao?.insertSetting(data)
            } else {
                settingDao?.updateSettingByDeviceId(body, deviceId)
            }
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    val jsonObject = try { JSONObject(body) } catch (e: JSONException) { null }
    if (jsonObject != null && jsonObject.has("update_method")) {
        DeviceSetting().getWebserver(context.context.request.header(HttpHeaders.Cookie))
    }
    context.context.respond(commonRespose(true, ""))
}
