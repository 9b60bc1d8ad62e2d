/*
 * Stores the web temperature unit from the temp_unit request parameter: "0" saves true, "1" saves
 * false, and any other value, including a missing parameter, gets a failure response without
 * touching the preference.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.PreferenceManager

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

class TempUnitHandler(private val outer: InitHttpServerRoute)  {
    suspend fun PipelineContext<Unit, ApplicationCall>.handle() {
        val temp_unit = call.parameters["temp_unit"]
        if(temp_unit != "0" && temp_unit != "1")
            call.respond(commonRespose(false, ""))
        else {
            if(temp_unit == "0")
                PreferenceManager.setPref_temp_unit_web(outer.outer.outer.outer.outer.context, true)//섭씨
            else if(temp_unit == "1")
                PreferenceManager.setPref_temp_unit_web(outer.outer.outer.outer.outer.context, false)//화씨
            call.respond(commonRespose(true, ""))
        }
    }
}
