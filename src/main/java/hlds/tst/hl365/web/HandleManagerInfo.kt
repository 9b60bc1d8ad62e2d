/*
 * Ktor handler that saves the manager account. It checks the "key" URL parameter against
 * local.localKeyValue, reads manager_name and manager_password from the JSON body, then inserts,
 * updates or replaces the stored row so the manager has id 1, and replies through commonRespose.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import android.util.Log

import hlds.tst.hl365.web.entity.Manager

import io.ktor.application.ApplicationCall
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONObject

suspend fun PipelineContext<Unit, ApplicationCall>.handleManagerInfo(local: MyKtorClass) {
    val headerKey = call.parameters["key"]

    // A missing key parameter is null, which fails this check unless localKeyValue is also null.
    if (headerKey != local.localKeyValue) {
        call.respond(commonRespose(false, "unAuthorized"))

        return
    }

    val infoString = call.receive<String>()

    val jsonObject = JSONObject(infoString)

    val name = jsonObject.get("manager_name").toString()
    val password = jsonObject.get("manager_password").toString()

    Log.d("Read_DB", "/api/master/manager_info : " + name)
    val manager = Manager(1, name, password, "Active")
    val existManager = local.db?.managerDao()?.getManagerByName(name)

    if (existManager != null) {
        // A stored manager with this name but no id or an id other than 1 is deleted and inserted
        // again, so the saved row carries id 1.
        if (existManager.id == null || existManager.id != 1) {
            Log.e("Read_DB", "Manager exits but not correct")

            local.db?.managerDao()?.deleteManagerByName(name)
            local.managerDao?.insertManager(manager)
        } else {
            local.managerDao?.updateManager(manager)
        }
    } else {
        Log.e("Read_DB", "Manager not exits")

        local.managerDao?.insertManager(manager)
    }

    call.respond(commonRespose(true, "OK"))
}
