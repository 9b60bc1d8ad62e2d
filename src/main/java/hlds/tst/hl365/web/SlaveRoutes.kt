/*
 * Registers the master-side routes that slaves call to report info, measurements, attendance and
 * photos, to exchange sync state and to fetch persons. Most handlers come from factory functions
 * given this object, so they can reach the root through parent. The inline handlers compare the
 * key path segment with the root's local key and answer through commonRespose. Several inline
 * handlers find a gate by the slave's IP and write its toBeUpdated field.
 */
package hlds.tst.hl365.web

import android.util.Log

import com.google.gson.Gson

import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.routing.Route
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put

/**
 * Typed as (Route) -> Unit, so an instance can be passed wherever a route-building block is
 * expected, and each invoke registers the full set again on the given Route.
 */
class SlaveRoutes(val parent: ServerRoutes): (Route) -> Unit {
    override fun invoke(route: Route) {

        route.get("/slave_info/{key}", slaveInfoHandler(this))

        route.post("/measurement", measurementHandler(this))

        route.get("/photo/{key}/{id}",photoHandler(this))

        route.post("/unsynced_measurement",unsyncedMeasurementHandler(this))

        route.post("/unsynced_attendance",unsyncedAttendanceHandler(this))

        route.get("/slave_synced/{key}", slaveSyncedHandler(this))

        route.get("/slave_orphan/{sync_type}", slaveOrphanHandler(this))

        route.get("/slave_orphan_password/{key}") {
            if (call.parameters["key"] == parent.parent.parent.localKeyValue) {
                //from DB
                val gate_orphan = parent.parent.parent.db?.gateDao()?.getGateOrphan(2)
                val gate_orphan_count = parent.parent.parent.db?.gateDao()?.getCountGateOrphan(2)

                // Gson turns the result into JSON text; if the DAO chain is null, the text is
                // null.
                var message = Gson().toJson(gate_orphan)

                // trimMargin strips the indentation up to each | and drops the blank first line,
                // and the orphan JSON is embedded raw, not quoted.
                message = """
                                |{
                                |"result": true,
                                |"syncCount":${gate_orphan_count},
                                |"message": ${message}
                                |}""".trimMargin()

                // The whole JSON text built above is passed as the message string of the common
                // response.
                call.respond(commonRespose(true, message))
            }
            else {
                Log.d("Read_DB", "/master/slave_orphan unauthorized")
                call.respond(commonRespose(false, "unauthorized"))
            }
        }

        route.post("/slave_synced/{key}/{slave_ip}") {
            Log.d("Read_DB","/master/slave_synced/id start")
            if (call.parameters["key"] == parent.parent.parent.localKeyValue) {
                val slaveOrphan_id = call.receive<String>()
                val slaveOrphan_ip = call.parameters["slave_ip"].toString()

                // The body is the id as plain text, so a body of "5" sets toBeUpdated to 5; a
                // non-numeric body throws NumberFormatException, which is not caught here.
                val slaveOrphan_id_int: Int = slaveOrphan_id.toInt()

                val record_gate = parent.parent.parent.db?.gateDao()?.getGateByIP(slaveOrphan_ip)
                if (record_gate != null) {
                    record_gate.toBeUpdated = slaveOrphan_id_int
                    // The gate is read through db.gateDao() but written back through the root's
                    // gateDao field.
                    parent.parent.parent.gateDao?.updateGate(record_gate)
                    call.respond(commonRespose(true, "Connected"))
                }
                else {
                    Log.d("Read_DB","master/slave_synced/id : No slave")
                    call.respond(commonRespose(false, "No slave"))
                }
            }
            else {
                Log.d("Read_DB","master/slave_synced/id : unauthorized")
                call.respond(commonRespose(false, "unauthorized"))
            }

        }

        // A slave restored from a backup asks for the whole person DB again: the gate at that IP is marked as to be updated.
        route.get("/slave_restored/{key}/{slave_ip}", parent.keyed {
            val gate = parent.ktor.db?.gateDao()?.getGateByIP(call.parameters["slave_ip"])
            if (gate != null) {
                // Unlike POST /slave_synced, no body is read and the value set is always 1.
                gate.toBeUpdated = 1
                parent.ktor.gateDao?.updateGate(gate)
            }
            // Both the success flag and the message follow whether a gate matched the IP.
            call.respond(commonRespose(gate != null, if (gate != null) "Connected" else "No slave"))
        })

        route.post("/unsynced_measurement_picture", unsyncedMeasurementPictureHandler(this))

        // These factory-built handlers also receive this; all_person_file and
        // slave_orphan/{sync_type} carry no key segment in their paths.
        route.get("/all_person/{key}",allPersonHandler(this))

        route.put("/slave_orphan/{key}/{slave_ip}", slaveOrphanUpdateHandler(this))

        route.put("/update_measurement/{key}/{str_id}/{person_id}/{access_type}",updateMeasurementHandler(this))

        route.get("/all_person_file",allPersonFileHandler(this))

        route.post("/manager_info/{key}",managerInfoHandler(this))
    }
}
