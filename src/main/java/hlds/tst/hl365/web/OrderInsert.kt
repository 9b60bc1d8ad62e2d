/*
 * Registers a POST handler that stores one order sent as JSON and replies with the new row's id.
 * The body is parsed, and each known field overrides its default only when present. The sender's
 * four division values are copied from the matching person record. One OrderReception row is
 * inserted, and a JSON result object is returned. The timestamp taken at the start is used for
 * both stored dates and for the ordertime in the reply.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.web.entity.OrderReception

import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.post

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

fun Route.orderInsert(server: MyKtorClass) {
    post {
        // Taken once, so both Date columns and the returned ordertime carry the same millisecond
        // value.
        val now = System.currentTimeMillis()
        val nowday = System.currentTimeMillis()
        val json = call.receive<String>()
        // Stays null when server.orderReceptionDao is null, so the reply then has no usable id.
        var id: Long? = null
        var person_id:String = ""
        var name: String = ""
        var order: Int = 0
        var order_str: String = ""
        var confirm: Int = 0
        // Never read from the request, so every inserted row gets group 0.
        var group: Int = 0

        try {
        // The terminal (TSSOrder) sends the order under "data".
        val obj = JSONObject(json).let { it.optJSONObject("data") ?: it }
        // A key that is present but has the wrong type makes getString or getInt throw
        // JSONException. For example, "order":"abc" ends in the failure reply below.
        if(obj.has("person_id")) {
            person_id = obj.getString("person_id")
        }
        if(obj.has("name")) {
            name = obj.getString("name")
        }
        if(obj.has("order")) {
            order = obj.getInt("order")
        }
        if(obj.has("order_str")) {
            order_str = obj.getString("order_str")
        }
        if(obj.has("confirm")) {
            confirm = obj.getInt("confirm")
        }
            var siv1 = ""
            var siv2 = ""
            var siv3 = ""
            var siv4 = ""
            val db = server.db
            // With no database or no matching person, all four division strings remain empty.
            val person = db?.personDao()?.getPersonByPersonId(person_id)
            if (person != null) {
                siv1 = person.division1.toString()
                siv2 = person.division2.toString()
                siv3 = person.division3.toString()
                siv4 = person.division4.toString()
            }
            // Both date arguments receive the same Date(now).
            val orderdata = OrderReception(null, person_id, name,siv1, siv2, siv3, siv4, order, order_str, confirm, Date(now), Date(now), group, "", "")
            id = server.orderReceptionDao?.insertOrderReception(orderdata)
        } catch(e: JSONException) {
            e.printStackTrace()
            call.respondText(JSONObject().put("result", false).put("message", e.message).toString(), ContentType.Application.Json)
            return@post
        }
        call.respondText(JSONObject().put("result", true).put("message", JSONObject().put("id", id).put("ordertime", now)).toString(), ContentType.Application.Json)
    }
}
