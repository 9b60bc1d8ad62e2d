/*
 * Defines the alcohol-check HTTP routes that a parent mounts onto a Ktor Route through invoke,
 * which passes itself to the handler factories for the other paths. The root POST stores checks
 * sent with a key and answers with the stored id and time. /create stores checks from a flat JSON
 * body. Both write through alcoholCheckDao, reached from parent, and skip the insert when that DAO
 * is null.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.web.entity.AlcoholCheck

import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.http.ContentType
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.post
import io.ktor.routing.get
import io.ktor.routing.put

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements (Route) -> Unit, so an instance can be passed wherever a route-building block is
 * expected.
 */
class AlcoholRoutes(val parent: RouteParent) : (Route) -> Unit {
    override fun invoke(route: Route): Unit = with(route) {
        get("/{id}", getById(this@AlcoholRoutes))
        post("/list", postList(this@AlcoholRoutes))
        post("/LastCount", postLastCount(this@AlcoholRoutes))
        put("/{id}", putById(this@AlcoholRoutes))
        post("/AlcoholManagement/list", postAlcoholList(this@AlcoholRoutes))
        // A check the terminal (or a slave's sync) sends: {key, data: TSSAlco.AlcoInfo}; answers its id and time.
        post {
            val ktor = this@AlcoholRoutes.parent.ktor
            val body = JSONObject(call.receive<String>())
            // Two conditions gate the insert: managerRegistration must be on, and the body's "key"
            // must equal localKeyValue.
            if (!ktor.managerRegistration || ktor.localKeyValue != body.optString("key")) {
                return@post call.respond(commonRespose(false, "unauthorized"))
            }
            val d = body.getJSONObject("data")
            // created_at is read as epoch milliseconds. Without it the server's current time is
            // used, so the time reported back is always the time that was stored.
            val createdAt = if (d.has("created_at")) d.getLong("created_at") else System.currentTimeMillis()
            // Missing fields take opt* defaults: 0 for ints and 0.0 for doubles. Judgement is
            // fixed at 0, instruction time at null and updated_at at 0 for every row stored this
            // way. The returned id is null when the DAO is absent.
            val id = ktor.alcoholCheckDao?.insertAlcoholCheck(AlcoholCheck(null, d.optString("person_id"), d.optInt("measurement_id"),
                d.optDouble("temperature", 0.0), d.optInt("fever_detect"), d.optInt("status"), d.optString("driver"), d.optString("car_num"),
                d.optDouble("alco_val", 0.0), d.optInt("alco_detect"), d.optString("confirmor"), Date(createdAt), 0, "", null,
                d.optInt("sync"), d.optString("measurement_uid"), d.optString("gate_name")))
            // "alcotime" echoes createdAt, so the sender learns the exact timestamp attached to
            // the row.
            call.respondText(JSONObject().put("result", true).put("message", JSONObject().put("id", id).put("alcotime", createdAt)).toString(), ContentType.Application.Json)
        }
        // Unlike the root POST, this path makes no key or registration check. Each field is
        // overwritten only when present in the body.
        post("/create") {
            val currentTime = System.currentTimeMillis()
            val data = call.receive<String>()

            var person_id = ""
            // Never read from the body, so every row stored here has measurement_id 0.
            val sequence = 0
            var temperature = 0.0
            var fever_detect = 0
            var status = 1
            var driver = ""
            var car_num = ""
            // Defaults used when the body omits a field include status 1 and alco_val 9.999.
            var alco_val = 9.999
            var alco_detect = 0
            var confirmor = ""
            var judgement = 0
            var instruction = ""
            val instruction_time: Date? = null
            val updated_at = 0
            val remark = ""
            val note = ""

            val jsonData = JSONObject(data)

            if (jsonData.has("person_id")) {
                person_id = jsonData.getString("person_id")
            }
            if (jsonData.has("temperature")) {
                temperature = jsonData.getDouble("temperature")
            }
            if (jsonData.has("fever_detect")) {
                fever_detect = jsonData.getInt("fever_detect")
            }
            if (jsonData.has("status")) {
                status = jsonData.getInt("status")
            }
            if (jsonData.has("driver")) {
                driver = jsonData.getString("driver")
            }
            if (jsonData.has("car_num")) {
                car_num = jsonData.getString("car_num")
            }
            if (jsonData.has("alco_val")) {
                alco_val = jsonData.getDouble("alco_val")
            }
            if (jsonData.has("alco_detect")) {
                alco_detect = jsonData.getInt("alco_detect")
            }
            if (jsonData.has("confirmor")) {
                confirmor = jsonData.getString("confirmor")
            }
            if (jsonData.has("judgement")) {
                judgement = jsonData.getInt("judgement")
            }
            if (jsonData.has("instruction")) {
                instruction = jsonData.getString("instruction")
            }

            try {
                // The instruction time is only stamped once a judgement has been made
                val data = AlcoholCheck(null, person_id, sequence, temperature, fever_detect.toInt(), status.toInt(), driver, car_num, alco_val, alco_detect.toInt(), confirmor, Date(currentTime), judgement.toInt(), instruction, if (judgement != 0) Date(currentTime) else instruction_time, updated_at, remark, note)
                // Climbs five parent levels to the object holding alcoholCheckDao. The safe call
                // skips the insert when the DAO is null.
                this@AlcoholRoutes.parent.parent.parent.parent.parent.alcoholCheckDao?.insertAlcoholCheck(data)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Answers success after the insert attempt, with no indication of whether a row was
            // written.
            call.respond(commonRespose(true, ""))
        }
    }
}
