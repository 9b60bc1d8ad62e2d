/*
 * Registers the routes for the last-count flag, the order list, order creation and the order
 * settings. Order data and settings are read and written through helper functions that take the
 * Android context. A settings update is written to preferences, then copied into
 * DetectorActivity's static fields, and then sendTerminalSetting is called. Failures are answered
 * with commonRespose(false, ...).
 */
package hlds.tst.hl365.web

import android.content.Context
import hlds.tst.hl365.DetectorActivity
import hlds.tst.hl365.PreferenceManager
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.routing.Route
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

fun Route.orderSettingsRoutes(androidContext: Context) {
    post("/LastCount") {
        // Only while timerActive is set does this mark the count as done and clear alcoholFromWeb;
        // the response always carries the current counted value.
        if (timerActive) {
            counted = true
            alcoholFromWeb = false
        }
        call.respond(commonResposeCnt(true, "",counted))
    }
    post("/OrderManagement/list") {
        val json_data: JSONArray = getOrderData(androidContext)
        // An empty array is reported as an error response, not as an empty list.
        if (json_data.length()>0){
            call.respond(json_data.toString())
        }else{
            call.respond(commonRespose(false,"NO data." ))
        }

    }
    post("/create") {
        var message = ""
            println("orderInsert0 :$message")
            val inputData = call.receive<String>()
            println("orderInsert0 :" + inputData.toString())
            val jsonData = JSONObject(inputData)

            // All three keys are required; if any is missing, the error response is sent without
            // calling insertOrder.
            if (jsonData.has("number")&&jsonData.has("userName")&&jsonData.has("messageToDevice") ){
                // The creation time is stamped here on the server, to the millisecond, rather than
                // taken from the request.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                val dtNow = Date()
                val strNowDt = format.format(dtNow)
                message = insertOrder(androidContext,
                        jsonData.getInt("number")
                        ,jsonData.getString("userName")
                        ,jsonData.getString("messageToDevice")
                        ,strNowDt
                )
                // insertOrder signals failure with an empty message, so any non-empty text is
                // passed back as the success message.
                if (message!=""){
                    call.respond(commonRespose(true,message ))
                }else{
                    call.respond(commonRespose(false,"An error has occurred." ))
                }
            }else{
                call.respond(commonRespose(false,"An error has occurred." ))
            }

    }
    get("/settings") {
        val res:String = getOrderSettings(androidContext)
        call.respond(res)
    }
    put("/settings") {
        val inputData = call.receive<String>()
        val jsonData = JSONObject(inputData)
        // Starting from the stored settings makes the update partial: getString needs all seven
        // keys to exist there, and each key absent from the request keeps its current value. For
        // example, a body of {"order_2":"X"} changes only order_2, and the other six are written
        // back unchanged.
        val res1:String = getOrderSettings(androidContext)
        val jsonRes = JSONObject(res1)
        var order_title = jsonRes.getString("order_title")
        var order_1 = jsonRes.getString("order_1")
        var order_2 = jsonRes.getString("order_2")
        var order_3 = jsonRes.getString("order_3")
        var order_4 = jsonRes.getString("order_4")
        var order_5 = jsonRes.getString("order_5")
        var order_6 = jsonRes.getString("order_6")
        if (jsonData.has("order_title")){
            order_title = jsonData.getString("order_title")
        }
        if (jsonData.has("order_1")){
            order_1 = jsonData.getString("order_1")
        }
        if (jsonData.has("order_2")){
            order_2 = jsonData.getString("order_2")
        }
        if (jsonData.has("order_3")){
            order_3 = jsonData.getString("order_3")
        }
        if (jsonData.has("order_4")){
            order_4 = jsonData.getString("order_4")
        }
        if (jsonData.has("order_5")){
            order_5 = jsonData.getString("order_5")
        }
        if (jsonData.has("order_6")){
            order_6 = jsonData.getString("order_6")
        }
        // All seven values are written, unchanged ones included, since each holds either the
        // request's value or the stored one.
        PreferenceManager.setPref_order_title(androidContext,order_title)
        PreferenceManager.setPref_order_1(androidContext,order_1)
        PreferenceManager.setPref_order_2(androidContext,order_2)
        PreferenceManager.setPref_order_3(androidContext,order_3)
        PreferenceManager.setPref_order_4(androidContext,order_4)
        PreferenceManager.setPref_order_5(androidContext,order_5)
        PreferenceManager.setPref_order_6(androidContext,order_6)
        DetectorActivity.orderTitle=order_title
        DetectorActivity.order_1=order_1
        DetectorActivity.order_2=order_2
        DetectorActivity.order_3=order_3
        DetectorActivity.order_4=order_4
        DetectorActivity.order_5=order_5
        DetectorActivity.order_6=order_6
        DetectorActivity.sendTerminalSetting()
        call.respond(commonRespose(true,""))
    }
}
