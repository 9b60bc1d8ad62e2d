/*
 * Registers HTTP routes on a Ktor Route for sending a person, flagging a gate for person sync, and
 * applying allowed gates per person in batches. Handlers reach the database and DAOs through a
 * deep chain of outer scopes. They reply through commonRespose with a success flag and a message.
 * The last batch of gate permissions starts a face-feature refresh.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.DetectorActivity
import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.web.entity.Gate

import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.routing.Route
import io.ktor.routing.post
import io.ktor.routing.put

import org.json.JSONException
import org.json.JSONObject

class PersonRoutes(val outer: ServerScope) : (Route) -> Unit {
    val parent get() = outer
    override fun invoke(route: Route) {
        // Posting a person is handled by a handler that the server scope supplies.
        route.post("/sendperson", outer.sendPersonHandler(outer))

        route.put("/send_person_to") {
            val gate: Gate?

            val person = call.receive<String>()
            // A body that is not JSON or has no gate_id gives null here, which leads to the "No
            // gate" reply instead of an exception.
            val gateName = try { JSONObject(person).getString("gate_id") } catch (e: JSONException) { null }
            if (gateName != null) {
                gate =  outer.outer.outer.outer.outer.db?.gateDao()?.getGateByGateId(gateName)
                if (gate != null){
                    // The flagged gate is saved before the fast person sync loop starts, so the
                    // loop runs after the flag is stored.
                    gate!!.toBeUpdated = 1
                    outer.outer.outer.outer.outer.gateDao?.updateGate(gate)
                    DetectorActivity.activity.multiDeviceController.PersonSyncLoopFastStart()
                    Log.d("Read_DB", "master/send_person_to : OK")
                    call.respond(commonRespose(true, "Succeed"))
                }
                else{
                    Log.d("Read_DB", "master/send_person_to : failed No gate")
                    call.respond(commonRespose(false, "No gate"))
                }


            } else{
                Log.d("Read_DB", "master/send_person_to : failed No gate name")
                call.respond(commonRespose(false, "No gate"))
            }

        }

        route.post("/person_gates") {
            val response = call.receive<String>()

            try {
                val json = JSONObject(response)
                val array = json.getJSONArray("person_list")
                val start_time = System.currentTimeMillis()
                // optInt returns 0 when a key is missing, so a body with neither send nor total
                // counts as the last batch.
                val send = json.optInt("send")
                val total = json.optInt("total")
                Log.d("Read_DB", "person_gates = " + array.length() + ", " + send + ", " + total)
                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    val person_id = obj.getString("person_id")
                    val gates_allowed = obj.getString("gates_allowed")
                    val person = outer.outer.outer.outer.outer.db?.personDao()?.getPersonByPersonId(person_id)
                    // Unknown person ids are skipped silently.
                    if (person != null) {
                        person.gate_allowed = gates_allowed
                        outer.outer.outer.outer.outer.personDao?.updatePerson(person)
                    }
                }
                // Last batch received: refresh the face features
                if (send == total) {
                    FaceUtils().getFaceFeaturefromPhoto1(outer.outer.outer.outer.outer.myService, "0", 0)
                }
                println("Read_DB : person_gates OK (" + (System.currentTimeMillis() - start_time) + ")")
                call.respond(commonRespose(true, ""))
            } catch (e: JSONException) {
                e.printStackTrace()
                call.respond(commonRespose(false, "An error has occurred."))
            }
        }

    }
}
