package hlds.tst.hl365.web

import android.util.Log
import hlds.tst.hl365.web.entity.Gate
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Controller PUT Method Handler of Ktor http REST Server.
 *
 * Updates the name and IP of the gate given by the "id" parameter and
 * responds with a commonRespose.
 *
 * @param   scope enclosing server scope holding the database and gate DAO
 */
suspend inline fun PipelineContext<Unit, ApplicationCall>.gatePutHandler(scope: ServerScope) {

    val id :String? = this.call.parameters["id"]
    val data :String = this.call.receive()

    val bodyObj : JSONObject? = try { JSONObject(data) } catch (ex: JSONException) {
        ex.printStackTrace()
        call.respond(commonRespose(false, ""))
        return
    }

    Log.d("Read_DB", "/api/gate/put start : " + data)

    val gate_name = try { bodyObj?.get("slave_name").toString() } catch (ex: JSONException) {
        ex.printStackTrace()
        call.respond(commonRespose(false, ""))
        return
    }
    val gate_ip = try { bodyObj?.get("slave_ip").toString() } catch (ex: JSONException) {
        ex.printStackTrace()
        call.respond(commonRespose(false, ""))
        return
    }

        if (id != null) {
            try {
                val existGate = scope.parent.parent.parent.parent.parent.db?.gateDao()?.getGateById(id.toInt())
                val equalCheck = gate_ip == existGate?.gate_ip

                // Keeps the stored gate's fields and replaces its name and IP.
                val gate = Gate(id.toInt(), existGate!!.gate_id, gate_name, gate_ip, existGate.master_yn, existGate.operate_state,
                    existGate.connect_yn, existGate.sw_version, existGate.hw_version, existGate.hw_model, existGate.sw_model,
                    existGate.create_user, existGate.updated_user, orphan = existGate.orphan, gate_role = existGate.gate_role,
                    toBeUpdated = existGate.toBeUpdated)
                scope.parent.parent.parent.parent.parent.gateDao?.updateGate(gate)
            } catch (ex: Exception) {
                ex.printStackTrace()
                call.respond(commonRespose(false, ""))
                return
            }

        }

    call.respond(commonRespose(true, ""))

}
