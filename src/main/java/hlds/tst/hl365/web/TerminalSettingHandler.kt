/*
 * Asks DetectorActivity to send the terminal setting, then answers with a success or failure
 * result. Only a JSONException is turned into the failure reply; any other exception escapes this
 * handler.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.DetectorActivity

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONException

class TerminalSettingHandler {

    suspend operator fun PipelineContext<Unit, ApplicationCall>.invoke(
        @Suppress("UNUSED_PARAMETER") unit: Unit
    ) {
        try {
            DetectorActivity.sendTerminalSetting()
            Log.d("dbglog", " get terminal setting COMPLETED ")
            // The success reply carries an empty message.
            call.respond(commonRespose(true, ""))
        } catch (e: JSONException) {
            Log.d("dbglog", " get terminal setting EXCEPTION ")
            e.printStackTrace()
            call.respond(commonRespose(false, "An error has occurred. Exception"))
        }
    }

}
