/*
 * Handles a POST whose body is JSON naming a query "type" with "date" and "id" fields. It
 * validates them, runs the matching list and count queries on the server db's order reception DAO,
 * and replies with a JSON envelope. A failed check or a JSONException yields the common false
 * response.
 */
package hlds.tst.hl365.web

import com.google.gson.GsonBuilder
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.post
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * 注文受付テーブル
 */
fun MyKtorClass.OrderReceptionRoute(): Route.() -> Unit {
    return {
        post {
            // Date fields in the returned rows are written in this pattern instead of Gson's
            // default.
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            val jsonText = call.receive<String>()
            println("orderreceptionlog0: " + jsonText)

            try {
                val jsonObject = JSONObject(jsonText)
                // These defaults apply when the chosen type does not use a field. dataOK only ever
                // goes from true to false, so any single failed check rejects the request.
                var type = 0
                var date = ""
                var id = 0
                var dataOK = true
                if (jsonObject.has("type")) {
                    type = jsonObject.getInt("type")
                    dataOK = type in 0..4
                } else {
                    dataOK = false
                }
                // Every type must send a "date" key, but only types 2 and 4 read it and require it
                // to be non-empty. For example, {"type":0,"date":"","id":""} passes.
                if (jsonObject.has("date")) {
                    if (type == 2 || type == 4) {
                        if (jsonObject.getString("date") != "") {
                            date = jsonObject.getString("date")
                        } else {
                            dataOK = false
                        }
                    }
                } else {
                    dataOK = false
                }
                // Likewise, "id" must always be present but is parsed only for type 3. There a
                // non-integer value makes getInt throw, and the catch below handles it.
                if (jsonObject.has("id")) {
                    if (type == 3) {
                        if (jsonObject.getString("id") != "") {
                            id = jsonObject.getInt("id")
                        } else {
                            dataOK = false
                        }
                    }
                } else {
                    dataOK = false
                }

                if (dataOK) {
                    // null when the database is not available
                    var count: Int? = 0
                    val jsonStr = if (type == 0) {
                        val orderRecptionList = db?.orderReceptionDao()?.getOrderReceptionAll()
                        count = db?.orderReceptionDao()?.getCountOrderReceptionAll()
                        gson.toJson(orderRecptionList)
                    } else if (type == 1) {
                        val orderRecptionList = db?.orderReceptionDao()?.getOrderReceptionLatest()
                        // No count query runs here; the total is fixed at 1 whatever the latest
                        // query returns.
                        count = 1
                        gson.toJson(orderRecptionList)
                    } else if (type == 2) {
                        val orderRecptionList = db?.orderReceptionDao()?.getOrderReceptionFromDate(date)
                        count = db?.orderReceptionDao()?.getCountOrderReceptionFromDate(date)
                        gson.toJson(orderRecptionList)
                    } else if (type == 3) {
                        val orderRecptionList = db?.orderReceptionDao()?.getOrderReceptionFromId(id)
                        count = db?.orderReceptionDao()?.getCountOrderReceptionFromId(id)
                        gson.toJson(orderRecptionList)
                    } else if (type == 4) {
                        val orderRecptionList = db?.orderReceptionDao()?.getOrderReceptionFromLocalDate(date)
                        count = db?.orderReceptionDao()?.getCountOrderReceptionFromLocalDate(date)
                        gson.toJson(orderRecptionList)
                    } else {
                        val orderRecptionList = db?.orderReceptionDao()?.getOrderReceptionLatest()
                        count = 1
                        gson.toJson(orderRecptionList)
                    }
                    // The Gson output is spliced in as raw JSON, not as a quoted string. If db is
                    // null, both totalCount and message come out as the literal null.
                    val messege = """{
                                        |"result": true,
                                        |"totalCount":$count,
                                        |"message": $jsonStr
                                        |}""".trimMargin()
                    call.respondText(messege, ContentType.Application.Json)
                } else {
                    call.respond(commonRespose(false, "An error has occurred."))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                call.respond(commonRespose(false, "An error has occurred."))
            }
        }
    }
}
