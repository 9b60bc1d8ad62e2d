/*
 * Registers the gate endpoints on a route: listing, lookup by id, update and registration go to
 * separate handler objects, while deletion is handled inline. A delete looks up the stored gate,
 * refuses to delete this device's own gate, and asks a connected gate to delete it on its own
 * side. It then removes the local record and the gate's entry in `gate_time`, and refreshes
 * person-gate data from the master.
 */
package hlds.tst.hl365.web

import android.util.Log
import io.ktor.application.call
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.delete
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.response.respond
import io.ktor.routing.Route
import io.ktor.routing.delete
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put

internal class RouteRegistrar(val outer: MyKtorClass) : (Route) -> Unit {
    override fun invoke(route: Route) {
        route.get(GateListHandler(this))
        route.get("/{id}", GateByIdHandler(this))
        route.put("/{id}", GateUpdateHandler(this))
        route.post("/register", GateRegisterHandler(this))
        route.delete("/{id}") {
            val delId = context.parameters["id"]
            // A missing database or DAO leaves the gate null, so every derived field below is
            // null; a non-numeric id makes `toInt()` throw.
            val getdevd = if (delId != null) outer.db?.gateDao()?.run {
                getGateById(delId.toInt())
            } else null
            val devip = getdevd?.gate_ip
            val devname = getdevd?.gate_name
            val devid = getdevd?.gate_id
            val devconn = getdevd?.connect_yn

            // The gate that is this device itself is not deleted.
            if (devid.toString()==outer.buildSerial.toString()){
                call.respond(commonRespose(false, ""))
                return@delete
            }
            // The remote call happens only when `connect_yn` is exactly 1.
            if(devconn!=null && devconn==1)
            {
                try{
                    val client = HttpClient(CIO) { }
                    val responce2 = try {
                        val url2="http://${devip}:8080/api/device/gate/${outer.localKeyValue}/${devid}"
                        client.delete<HttpResponse>(url2)
                    } finally {
                        client.close()
                    }
                    Log.d("GateDelete gate_id",devid.toString())
                    Log.d("GateDeleteResponse",responce2.readText())
                }catch (ex:Exception)
                {
                    Log.d("Read_DB","Exceptions : " + devip + ", " + ex.toString())
                }


            }else
            {
                Log.d("Read_DB","Disconnected gate : " + devip)
            }

            // The local record is deleted whether or not the remote call succeeded.
            outer.gateDao?.run {
                if (delId != null) deleteGateById(delId.toInt())
            }

            outer.gate_time.remove(devid)
            if (devid != null) {
                outer.UpdatePersonGateFromMaster(devid.toString())
            }

            call.respond(
                commonRespose(true, "")
            )

        }
    }

}
