/*
 * Updates one alcohol check record, chosen by the id path parameter, with a confirmor, judgement,
 * instruction, car number and the current time. It loads the stored record, rebuilds it with those
 * values over its other fields, and writes it back through the DAO before responding with success.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.web.entity.AlcoholCheck

import io.ktor.application.ApplicationCall
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class UpdateAlcoholCheckRoute(private val parent: ServerRoutes) {

    suspend fun handle(context: PipelineContext<Unit, ApplicationCall>){

        val call = context.context

        // The update time is captured once at request start, before the body is read.
        val updertAtMs = System.currentTimeMillis()
        val id = call.parameters["id"]

        val str = call.receive<String>()
        // Keys missing from the body keep these defaults, so an omitted field overwrites the
        // stored value with an empty string or 0 rather than leaving it unchanged.
        var confirmor = ""
        var judgement = 0
        var instruction = ""
        var carNum = ""
        val jsonData = JSONObject(str)

        if (jsonData.has("confirmor")) {
            confirmor = jsonData.getString("confirmor")
        }
        if (jsonData.has("judgement")) {
            judgement = jsonData.getInt("judgement")
        }
        if (jsonData.has("instruction")) {
            instruction = jsonData.getString("instruction")
        }
        if (jsonData.has("car_num")) {
            carNum = jsonData.getString("car_num")
        }

        try {
            // Without an id nothing is written, but the success response below is still sent.
            if(id != null){
                // Copy the stored record, replacing only the fields sent by the client
                val alcoholCheck = parent.parent.parent.parent.parent.parent.db?.alcoholCheckDao()?.getAlcoholCheckById(id.toInt())
                // If no record matches the id, every copied field is null, including the id
                // itself.
                val alc = AlcoholCheck(
                    alcoholCheck?.id,
                    alcoholCheck?.person_id,
                    alcoholCheck?.measurement_id,
                    alcoholCheck?.temperature,
                    alcoholCheck?.fever_detect,
                    alcoholCheck?.status,
                    alcoholCheck?.driver,
                    carNum,
                    alcoholCheck?.alco_val,
                    alcoholCheck?.alco_detect,
                    confirmor,
                    alcoholCheck?.created_at,
                    judgement,
                    instruction,
                    Date(updertAtMs),
                    alcoholCheck?.sync,
                    alcoholCheck?.measurement_uid,
                    alcoholCheck?.gate_name
                    )
                parent.parent.parent.parent.parent.parent.alcoholCheckDao?.updateAlcoholCheck(alc)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        call.respond(commonRespose(true,""))
    }
}
