/*
 * Registers a slave gate at the request of a caller. The handler reads the slave's name and IP
 * from the JSON body and refuses the request once more than 10 gates are stored. It then posts
 * this device's IP, device name, key value and first manager's credentials to the slave. If the
 * slave reports success, the gate is stored locally with the Slave role, and the caller gets a
 * commonRespose in every case.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.PreferenceManager
import hlds.tst.hl365.env.NetworkUtils
import hlds.tst.hl365.web.entity.Gate
import hlds.tst.hl365.web.entity.GateSlaveRegister

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONObject

/**
 * Any exception thrown here, from JSON parsing, database access, HTTP or the reply's format, falls
 * through to the catch and answers "Disconnected error".
 */
suspend fun PipelineContext<Unit, ApplicationCall>.handleGateRegister(app: MyKtorClass) {
    Log.d("GateRegister", "51")
    try {
        val params = call.receive<String>()
        val jsonObj = JSONObject(params)

        val ip = NetworkUtils.getIPAddress(true)
        val deviceName = PreferenceManager.getPref_device_name(app.context)
        val gatename = jsonObj.get("slave_name").toString()
        val slaveIP = jsonObj.get("slave_ip").toString()
        val keyValue = app.localKeyValue

        Log.d("GateRegister", "51 : " + params)
        Log.d("GateRegister", "51 : " + gatename)
        val countGate = app.db?.gateDao()?.getCountGate()
        // A null count, as when no database is set, skips the limit; for example, 11 stored gates
        // give "Total Number Over".
        if (countGate != null && countGate > 10){
            call.respond(commonRespose(false,"Total Number Over"))
            return
        }

        // Only the first manager is sent. An empty list throws on get(0), which the catch handles.
        val managers = app.db?.managerDao()?.getManager()
        var managername = managers?.get(0)?.name
        var managerpassword = managers?.get(0)?.password

        Log.d("GateRegister", "52")

        val client = HttpClient(CIO) {
            install(JsonFeature) {
                serializer = GsonSerializer()
            }
        }
        Log.d("GateRegister", "52-1")
        // The client is closed in finally whether the post returns or throws.
        val response: HttpResponse = try {
            // The slave is reached on port 8080 at the IP taken from the request body.
            client.post("http://"+slaveIP+":8080/api/device/gate/register"){
                contentType(ContentType.Application.Json)
                body = GateSlaveRegister(ip, deviceName, gatename, keyValue, managername, managerpassword)
            }
        } finally {
            client.close()
        }
        Log.d("GateRegResponse", response.readText())
        val responseStr = response.readText()
        // The reply must be JSON with "message" and "result" keys; a missing key throws into the
        // catch.
        val resultJson = JSONObject(responseStr)
        val message = resultJson.getString("message")

        Log.d("Read_DB", "/api/gate from slave message = " + message)
        Log.d("Read_DB", "/api/gate from slave message1 = " + gatename)

        if(resultJson.getBoolean("result")) {
            val isMaster = PreferenceManager.getPref_is_master(app.context)
            var gateId = resultJson.getJSONObject("message").getString("gate_id")
            val gate = Gate(gate_id = gateId, gate_name = gatename, gate_ip = slaveIP, sw_version ="1.0.8",
                gate_role = "Slave")
            // With a null gateDao nothing is stored, yet "Connected" is still returned.
            app.gateDao?.insertGate(gate)
            Log.d("GateRegister", "52-2")
            client.close()
            Log.d("GateRegister", "53")
            call.respond(commonRespose(true, "Connected"))
            Log.d("GateRegister", "56")
        } else {
            Log.d("GateRegister", "54-2")
            client.close()
            Log.d("GateRegister", "54")
            // The slave's own message is passed back to the caller.
            call.respond(commonRespose(true, message))
            Log.d("GateRegister", "56")
        }
    } catch (ex: Exception) {
        Log.d("GateRegister", "55")
        ex.printStackTrace()
        call.respond(commonRespose(true, "Disconnected error"))
        Log.d("GateRegister", "56")
    }
}
