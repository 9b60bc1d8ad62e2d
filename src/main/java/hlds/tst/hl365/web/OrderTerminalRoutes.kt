/*
 * Adds four POST routes to the given Route; ServerRoutes mounts them under /orderreception. Each
 * request body is read as text and parsed with org.json. /search, /update and /confirm read or
 * write orders through server.orderReceptionDao. /terminalsetting copies a settings object into
 * this device's PreferenceManager values. Every reply goes out through answer.
 */
package hlds.tst.hl365.web

import android.content.Context

import hlds.tst.hl365.PreferenceManager

import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.post

import java.util.Date

import org.json.JSONObject

/**
 * The order calls of the terminal (TSSOrder): {key, data: OrderInfo}, or {key, ts: TerminalSetting}
 * from the master. Each answers {result, message} as TSSOrder.Resultinfo reads it.
 */
fun Route.orderTerminal(server: MyKtorClass, context: Context) {
    // result is true in every reply, even when orderReceptionDao is null and nothing was read or
    // written; only an exception ends a call without it.
    suspend fun io.ktor.application.ApplicationCall.answer(message: JSONObject) =
        respondText(JSONObject().put("result", true).put("message", message).toString(), ContentType.Application.Json)

    // The person's latest unconfirmed order since start_date (ms).
    post("/search") {
        // getJSONObject throws when data is absent, so such a body gets no answer from this
        // handler.
        val d = JSONObject(call.receive<String>()).getJSONObject("data")
        // A missing person_id searches for the empty string, and a missing start_date becomes
        // Date(0), so the window runs from the 1970 epoch to now.
        val order = server.orderReceptionDao?.getLatestOrderByPersonID(d.optString("person_id"), Date(d.optLong("start_date")), Date())
        val message = JSONObject().put("target", order != null)
        // With no order found, the message is just {target: false}.
        if (order != null) message.put("target_id", order.id).put("reg_order", order.order).put("reg_confirm", order.confirm)
        call.answer(message)
    }
    post("/update") {
        val d = JSONObject(call.receive<String>()).getJSONObject("data")
        val now = Date()
        // target_id is required; order defaults to 0 and order_str to an empty string. The same
        // now is stored and returned as ordertime in ms.
        server.orderReceptionDao?.updateOrder(d.getInt("target_id"), d.optInt("order"), d.optString("order_str"), now)
        call.answer(JSONObject().put("id", d.getInt("target_id")).put("ordertime", now.time))
    }
    post("/confirm") {
        // Like /update, only target_id is read, and the stored confirm time is the one echoed
        // back.
        val d = JSONObject(call.receive<String>()).getJSONObject("data")
        val now = Date()
        server.orderReceptionDao?.updateOrderToConfirm(d.getInt("target_id"), now)
        call.answer(JSONObject().put("id", d.getInt("target_id")).put("ordertime", now.time))
    }
    // The master's settings, stored as this terminal's own settings screen stores them.
    post("/terminalsetting") {
        // ts is required; without it the call throws before any preference changes.
        val ts = JSONObject(call.receive<String>()).getJSONObject("ts")
        // Missing flags read as false and missing numbers as 0, so an absent field switches a
        // feature off or zeroes it, and each absent text clears its preference.
        PreferenceManager.setPref_order_system(context, ts.optBoolean("flagOrderReception"))
        PreferenceManager.setPref_alco_check(context, ts.optBoolean("flagAlcoholCheck"))
        PreferenceManager.setPref_attendanceSystem(context, ts.optBoolean("flagAttendance"))
        // Indexes run downward: start hour to time_3, start minute to time_2, end hour to time_1,
        // end minute to time_0; e.g. a window of 11:30 to 13:00 stores 11, 30, 13, 00 in that
        // order.
        PreferenceManager.setPref_order_reception_time_3(context, ts.optString("orderStartHour"))
        PreferenceManager.setPref_order_reception_time_2(context, ts.optString("orderStartMinute"))
        PreferenceManager.setPref_order_reception_time_1(context, ts.optString("orderEndHour"))
        PreferenceManager.setPref_order_reception_time_0(context, ts.optString("orderEndMinute"))
        PreferenceManager.setPref_order_display_time(context, ts.optInt("orderDisplayTime"))
        PreferenceManager.setPref_order_number(context, ts.optInt("orderNumber"))
        PreferenceManager.setPref_order_receive_confirm(context, ts.optBoolean("flagOrderReceiveConfirm"))
        // The receive window uses the same 3-to-0 order.
        PreferenceManager.setPref_order_receive_time_3(context, ts.optString("receiveStartHour"))
        PreferenceManager.setPref_order_receive_time_2(context, ts.optString("receiveStartMinute"))
        PreferenceManager.setPref_order_receive_time_1(context, ts.optString("receiveEndHour"))
        PreferenceManager.setPref_order_receive_time_0(context, ts.optString("receiveEndMinute"))
        PreferenceManager.setPref_order_title(context, ts.optString("orderTitle"))
        PreferenceManager.setPref_order_1(context, ts.optString("order_1"))
        PreferenceManager.setPref_order_2(context, ts.optString("order_2"))
        PreferenceManager.setPref_order_3(context, ts.optString("order_3"))
        PreferenceManager.setPref_order_4(context, ts.optString("order_4"))
        PreferenceManager.setPref_order_5(context, ts.optString("order_5"))
        PreferenceManager.setPref_order_6(context, ts.optString("order_6"))
        PreferenceManager.setPref_check_in(context, ts.optString("label_check_in"))
        PreferenceManager.setPref_check_out(context, ts.optString("label_check_out"))
        PreferenceManager.setPref_go_out(context, ts.optString("label_go_out"))
        PreferenceManager.setPref_come_back(context, ts.optString("label_come_back"))
        PreferenceManager.setPref_master_name(context, ts.optString("gate_name"))
        // An empty message, still with result true.
        call.answer(JSONObject())
    }
}
