/*
 * Builds a JSON status reply for one device from its stored setting row, a fixed app version and a
 * Y/N flag telling whether firmware/update.apk exists as a regular file.
 */
package hlds.tst.hl365.web

import android.os.Build
import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext
import java.io.File

internal suspend fun MyKtorClass.handleSettingInfo(context: PipelineContext<Unit,ApplicationCall>) {
    var deviceId = context.context.parameters["device_id"]
    // A device_id of localhost is replaced by Build.SERIAL before the lookup.
    if (deviceId == "localhost") deviceId = Build.SERIAL
    var setting: hlds.tst.hl365.web.entity.Setting? = null
    if (deviceId != null) {
        setting = db?.settingDao()?.getSettingByDeviceId(deviceId)
    }
    val fmDir = File(basePath, "/firmware")
    val updateFile = File(fmDir,"/update.apk")
    var hasFile = "N"
    if (updateFile.exists()) {
        if (updateFile.isFile) hasFile = "Y"
    }

    // The reply is assembled from string templates, with setting_value inserted unquoted as raw
    // JSON and the other text fields quoted; with no stored row, id and setting_value print as
    // null and the quoted fields as the text "null".
    val response =  """{
                                    |"result": true,
                                    |"message": ${"""{
                                |"id": ${setting?.id},
                                |"device_id":  "${setting?.device_id}",
                                |"app_version":  "3.24",
                                |"update_file": "$hasFile",
                                |"setting_name": "${setting?.setting_name}",
                                |"setting_value": ${setting?.setting_value}
                                |}""".trimMargin()}
                                    |}""".trimMargin()
    context.context.respondText(response, ContentType.Application.Json)
}
