/*
 * Stores a new setting row built from the setting_value field of the JSON request body, then
 * reports success.
 */
package hlds.tst.hl365.web

import android.os.Build
import hlds.tst.hl365.web.entity.Setting
import io.ktor.application.ApplicationCall
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import org.json.JSONObject

internal suspend fun MyKtorClass.handleSaveSetting(context: PipelineContext<Unit,ApplicationCall>) {
    var deviceId = context.context.parameters["device_id"]
    if (deviceId == "localhost") deviceId = Build.SERIAL
    val body = context.context.receive<String>()
    val jsonObject = JSONObject(body)
    // The device id only decides whether a row is inserted, so a request without device_id stores
    // nothing; a missing setting_value key makes JSONObject.get throw.
    val data = deviceId?.let {
        Setting(
            setting_value = jsonObject.get("setting_value").toString()
        )
    }
    if (data != null) {
        settingDao?.insertSetting(data)
    }
    context.context.respond(commonRespose(true, ""))
}
