/*
 * Installs the HTTP handlers that manage gates (devices): listing gates with live connection
 * flags, one-time registration that makes this device a slave of a master, disconnecting a gate,
 * slave heartbeats, and gate setting changes. The class is itself a function of Route, so invoking
 * it once on a route mounts all five handlers under that route. All handlers except registration
 * compare a key from the URL or body with server.localKeyValue before acting. They share server's
 * gate_time map (gate id to last heartbeat millis), its database DAOs and the is_master and
 * master_ip preferences. Registration and slave disconnect rewrite the local key file, then
 * relaunch the app and exit the process, so they send their reply first.
 */
package hlds.tst.hl365.web

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import com.google.gson.Gson
import hlds.tst.hl365.AccountActivity
import hlds.tst.hl365.DetectorActivity
import hlds.tst.hl365.PreferenceManager
import hlds.tst.hl365.env.NetworkUtils
import hlds.tst.hl365.web.entity.Gate
import hlds.tst.hl365.web.entity.Manager
import io.ktor.application.call
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.delete
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.delete
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put
import java.io.File
import java.security.SecureRandom
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the shared server state (DAOs, gate_time, local key, serial) and an application context
 * used for preferences and for relaunching the app.
 */
internal class DeviceGateRoutes(
    private val server: MyKtorClass,
    private val appContext: Context
) : (Route) -> Unit {

    /**
     * Paths here are relative to root; the heartbeat handler's outgoing URL shows that the peer
     * device serves them under /api/device/gate.
     */
    override fun invoke(root: Route) {
        // Recomputes each gate's connect flag from heartbeat times, then returns every gate row as
        // {"result": true, "message": [...]}.
        root.get("{key}") {
            var key: String? = call.parameters["key"]
            Log.d("Read_DB", "/api/device/gate get")
            var customerLabel: String? = ""

            if (server.localKeyValue == key ) {

                // gates whose last heartbeat is newer than the disconnect window count as connected
                val disconnect_rt: Long = System.currentTimeMillis() - server.gate_disconnect_time
                val connect_gate: MutableList<String> = mutableListOf<String>();
                for (entry in server.gate_time) {
                    if (entry.value > disconnect_rt) {
                        connect_gate.add(entry.key)
                    }
                }
                // This count is only logged; the response does not use it.
                var gate_count: Int? = server.db?.gateDao()?.getGateCountConnectByIds(1, connect_gate)

                Log.d("gate_time 2", "${gate_count}")
                // The order matters: all flags are cleared first, and only then are the recent ids
                // set back to 1; swapping the two calls would leave every gate marked
                // disconnected.
                server.db?.gateDao()?.updateAllGateConnect(0)
                server.db?.gateDao()?.updateGateConnectByGateIds(1, connect_gate)
                val getGate = server.db?.gateDao()?.getGate()

                // If the database is absent, getGate is null and Gson writes the literal null as
                // the message.
                val getGateJson = Gson().run{toJson(getGate)}
                // trimMargin drops everything up to each leading "|", so the indentation does not
                // end up in the JSON.
                customerLabel = """{
                                    |"result": true,
                                    |"message": $getGateJson
                                    |}""".trimMargin()

                Log.d("Read_DB", "/api/device/gate get result = ${customerLabel}")
                call.respondText(customerLabel, ContentType.Application.Json)
            } else {
                call.respond(commonRespose(false, "account.unauthorized_access"));
            }
        }

        // Registration is only accepted while no manager exists; a null count (no database) is
        // treated like an existing registration.
        root.post("/register") {
            Log.d("deviceGateRegister", "0");
            try {
                var flag: Boolean = true
                var count: Int? = server.db?.managerDao()?.getCountManager()

                if (count != null && count == 0) {
                    Log.d("deviceGateRegister", "1");

                    // The body is re-encoded as ISO-8859-1 and decoded as UTF-8, which restores
                    // UTF-8 text that was read one byte per char: "é" arrives as two Latin-1
                    // chars, becomes its two UTF-8 bytes again, then decodes to "é".
                    val receive = call.receive<String>()
                        .toByteArray(charset = Charsets.ISO_8859_1)
                        .toString(Charsets.UTF_8)

                    val mJsonRoot = JSONObject(receive)
                    Log.d("deviceGateRegister", "1");
                    //---------master ip
                    var mip_array: String? = mJsonRoot.get("master_ip").toString()
                    //---------device name
                    var mGateName: String = "";
                    var sGateName: String = "";
                    if(mJsonRoot.has("master_name")){
                        mGateName = mJsonRoot.getString("master_name")
                    }
                    if(mJsonRoot.has("slave_name")){
                        sGateName = mJsonRoot.getString("slave_name")
                    }
                    //---------local key
                    var receivedKey = mJsonRoot.get("local_key").toString()
                    //---------manager
                    var mmName: String = mJsonRoot.get("manager_name").toString()
                    var mmPassword: String = mJsonRoot.get("manager_password").toString()

                    Log.d("deviceGateRegister", "2");
                        // The manager name must be 4 to 12 characters inclusive and the password
                        // exactly 64 characters; the password is stored as received, with no
                        // hashing here.
                        if(mmName.length in 4..12 && mmPassword.length == 64){

                            Log.d("deviceGateRegister", "3");

                            val manager = Manager(name = mmName
                                , password = mmPassword
                                , status = "Active"
                            )

                            server.managerDao?.insertManager(manager)

                            Log.d("deviceGateRegister", "5");

                                // The received key replaces the local key file's contents; this
                                // handler does not assign server.localKeyValue itself.
                                File(server.localKeyPath).writeText(receivedKey)

                            Log.d("deviceGateRegister", "6");

                            PreferenceManager.setPref_master_name(appContext, mGateName)
                            PreferenceManager.setPref_device_name(appContext, sGateName)
                            // From here on, this device treats itself as a slave of the master at
                            // master_ip.
                            PreferenceManager.setPref_is_master(appContext, false)
                            PreferenceManager.setPref_master_ip(appContext, mip_array)

                            // Builds a 6-character string, each char picked independently from
                            // server.randomCharPool with SecureRandom; a 36-char pool would give
                            // 36^6 possible values.
                            val secureRandom = SecureRandom()
                            var randomPw: String = (1..6)
                                .map { secureRandom.nextInt(server.randomCharPool.size) }
                                .map(server.randomCharPool::get)
                                .joinToString("");
                            PreferenceManager.setPref_device_random(appContext, randomPw)

                        } else {
                            // A bad name or password returns before managerRegistration is set and
                            // before the relaunch; no manager has been inserted on this path yet.
                            flag = false
                            call.respond(commonRespose(flag, "please_provide_at_4_12_characters"));
                            return@post
                        }
                    Log.d("deviceGateRegister", "7");

                    // The success reply carries this device's buildSerial as its gate_id.
                    server.managerRegistration = true

                    val success = """{
                                    |"result": true,
                                    |"message": {
                                   |"gate_id": "${server.buildSerial}"
                                   |}
                                    |}""".trimMargin()
                    call.respondText(success, ContentType.Application.Json)
                } else {
                    Log.d("deviceGateRegister", "11");

                    flag = false
                    // A manager already exists, so the reply says whether this device is already a
                    // master or already registered.
                    if (PreferenceManager.getPref_is_master(appContext)) {
                        call.respond(commonRespose(flag, "Another master"));
                    } else {
                        call.respond(commonRespose(flag, "Registered IP"));
                    }
                    return@post
                }

                // restart the app so the new registration takes effect
                val packageManager: PackageManager = AccountActivity.context_accountactivity.packageManager
                Log.d("deviceGateRegister", "8");
                // The !! throws if the package has no launch intent, and the outer catch then
                // handles it. This handler relaunches through AccountActivity's static context,
                // while the delete handler uses appContext.
                val intent: Intent = packageManager.getLaunchIntentForPackage(AccountActivity.context_accountactivity.packageName)!!
                Log.d("deviceGateRegister", "9");
                // makeRestartActivityTask clears the existing task, and exit(0) then ends this
                // process so the launch activity starts in a fresh one.
                val restartIntent: Intent = Intent.makeRestartActivityTask(intent.component)
                AccountActivity.context_accountactivity.startActivity(restartIntent)
                Runtime.getRuntime().exit(0)
            } catch (e: Exception) {
                // Catches any failure in this handler, including JSON parse errors and missing
                // required fields.
                Log.d("deviceGateRegister", "12");

                e.printStackTrace()
                call.respond(commonRespose(false, "Disconnected"));
            }
        }


        // Behaviour depends on the role: a master deletes a slave's row, and a slave detaches
        // itself from its master.
        root.delete("/{key}/{gate_id}") {
            val gate_id: String? = call.parameters["gate_id"]
            val key: String? = call.parameters["key"]
            Log.d("Gate delete", "1")

            if (server.localKeyValue == key) {
                if (PreferenceManager.getPref_is_master(appContext)) {
                    Log.d("Read_DB", "api/device/gate delete : master")

                    // A master refuses to delete its own serial and answers false. For any other
                    // id it answers true, even when no row matched.
                    if (gate_id.toString() != server.buildSerial.toString()) {
                        // The row is read before the delete so that its gate_id can still be
                        // passed to UpdatePersonGateFromMaster afterwards.
                        val gate: Gate? = server.db?.gateDao()?.getGateByGateId(gate_id.toString())
                        if (gate_id != null) {
                            server.gateDao?.deleteGateByGateId(gate_id)
                        }

                        // With its entry gone from gate_time and from the database, the next
                        // heartbeat from this gate goes down the heartbeat handler's unknown-slave
                        // path, which sends it a DELETE.
                        server.gate_time.remove(gate_id)
                        Log.d("Read_DB", "api/device/gate delete gate1 = ${gate?.gate_name}")

                        if (gate != null) {
                            // This local gate_id shadows the path parameter and takes the stored
                            // row's value.
                            var gate_id = gate.gate_id
                            Log.d("Read_DB", "api/device/gate delete gate2 = ${gate.gate_name}")
                            server.UpdatePersonGateFromMaster(gate_id.toString())
                        }

                        call.respond(commonRespose(true, ""))
                        return@delete
                    }

                    call.respond(commonRespose(false, ""))
                    return@delete



                } else { // slave (not master)
                    // disconnectionStatus short-circuits repeated requests until the process ends,
                    // so the detach work below runs at most once per run.
                    if (server.disconnectionStatus) {
                        call.respond(commonRespose(true, "gate.gate_already_disconnecting"))
                        return@delete
                    }

                    Log.d("Gate delete", "2")
                    Log.d("Read_DB", "Gate delete 2")

                    Log.d("Gate delete", gate_id.toString())
                    Log.d("Gate delete", server.buildSerial)

                    // A slave only acts when the requested id is its own serial; it then becomes a
                    // standalone master, with its gate table reduced to a single master row for
                    // itself.
                    if (gate_id.toString() == server.buildSerial.toString()) {
                        Log.d("Gate delete", "3")
                        Log.d("Read_DB", "Gate delete 3")

                        val gate_ip: String? = NetworkUtils.getIPAddress(true)
                        var myGate = Gate(gate_id = server.buildSerial,
                            gate_name = PreferenceManager.getPref_device_name(appContext),
                            gate_ip = gate_ip, master_yn = 1, operate_state = 1, connect_yn = 1,
                            sw_version = "", hw_version = "", hw_model = "", sw_model = "",
                            create_user = "", updated_user = "",
                            orphan = 0, gate_role="Master", toBeUpdated = 0 )

                        Log.e("Read_DB", "Slave disconnect : " + server.db?.gateDao()?.getCountGate())
                        server.db?.gateDao()?.deleteGateAll()
                        server.gateDao?.insertGate(myGate)
                        // This is set right after the table is rewritten, so a concurrent request
                        // sees the flag from this point on.
                        server.disconnectionStatus = true

                        var gate_name = PreferenceManager.getPref_device_name(appContext)
                        server.UpdatePersonGateToMaster(gate_name, server.buildSerial)

                        // The reply is sent before the preferences are changed and before exit(0),
                        // so the caller receives it before the process ends.
                        call.respond(commonRespose(true, "Normally disconnected"))

                        // this device becomes its own master
                        PreferenceManager.setPref_is_master(appContext, true)
                        PreferenceManager.setPref_master_ip(appContext, "")
                        PreferenceManager.setPref_master_name(
                            appContext,
                            PreferenceManager.getPref_device_name(appContext)
                        )
                        Log.d("Gate delete", "4");
                        Log.d("Read_DB", "Gate delete 4")

                            // The old key file is removed and replaced with a fresh random UUID,
                            // so requests signed with the former master's key no longer match
                            // server.localKeyValue.
                            var myObj = File(server.localKeyPath)
                            if(myObj.exists() && myObj.isFile){

                                Log.d("Gate delete", "5");
                                Log.d("Read_DB", "Gate delete 5")
                                myObj.delete();
                            }

                        var uuid = UUID.randomUUID();
                        server.localKeyValue = uuid.toString()
                        File(server.localKeyPath).writeText(server.localKeyValue)
                        Log.d("Gate delete", "6");
                        Log.d("Read_DB", "Gate delete 6")

                        Log.d("Gate delete", "7");
                        Log.d("Read_DB", "Gate delete 7")

                        // restart the app
                        val packageManager: PackageManager = appContext.packageManager
                        // The !! throws if the package has no launch intent; unlike registration,
                        // this handler has no catch around it.
                        val intent: Intent = packageManager.getLaunchIntentForPackage(appContext.packageName)!!
                        val restartIntent: Intent = Intent.makeRestartActivityTask(intent.component)
                        appContext.startActivity(restartIntent)

                        // Ends the process after queuing the restart activity; any code placed
                        // after this line would not run.
                        Runtime.getRuntime().exit(0)
                    } else {
                        Log.d("Gate delete", "8");
                        call.respond(commonRespose(false, "gate.gate_id_does_not_match"))
                    }

                }
            } else {
                call.respond(commonRespose(false, "account.unauthorized_access"))
            }
        }


        // A slave without a non-loopback IPv4 sends an empty last segment: its stored address stays.
        root.get("/heartbeat/{key}/{gate_id}/{slave_ip?}") {
            // slave_ip is optional, so it is null when the last segment is missing.
            val slave_ip: String? = call.parameters["slave_ip"]
            val gate_id: String? = call.parameters["gate_id"]
            val key: String? = call.parameters["key"]

            // A missing or empty gate_id is rejected before the key is checked.
            if (gate_id != null && gate_id.length > 0) {
                if (server.localKeyValue == key) {
                    // A gate already in gate_time has its stored IP refreshed if it changed, then
                    // gets a new timestamp.
                    if (server.gate_time.containsKey(gate_id)) {
                        val gate = server.db?.gateDao()?.getGateByGateId(gate_id)

                        if(gate != null && slave_ip != null && gate.gate_ip != slave_ip){
                            // The row is copied field by field, changing only gate_ip, because
                            // updateGate writes the whole Gate object.
                            var temp = Gate(gate_ip = slave_ip,
                                id = gate.id,
                                connect_yn = gate.connect_yn,
                                gate_id = gate.gate_id,
                                gate_name = gate.gate_name,
                                gate_role = gate.gate_role,
                                sw_version = gate.sw_version,
                                hw_version = gate.hw_version,
                                hw_model = gate.hw_model,
                                sw_model = gate.sw_model,
                                create_user = gate.create_user,
                                updated_user = gate.updated_user,
                                master_yn = gate.master_yn,
                                operate_state = gate.operate_state,
                                orphan = gate.orphan,
                                toBeUpdated = gate.toBeUpdated
                            )
                            server.gateDao?.updateGate(temp)
                        }

                        // replace only updates an existing key, which the containsKey check above
                        // guarantees.
                        server.gate_time.replace(gate_id, System.currentTimeMillis())

                    } else {

                        // A gate that is not yet tracked starts being tracked only if it has a
                        // database row. Otherwise this master tells the slave to drop it and still
                        // answers true.
                        var gate = server.db?.gateDao()?.getGateByGateId(gate_id)
                        if (gate == null) {
                            Log.d("Read_DB", "api/heartbeat/ Not valid slave : " + slave_ip + ", id = " + gate_id)
                            try
                            {
                                // ask the unknown slave to drop this master
                                val client = HttpClient(CIO) {
                                }

                                var robotUrl = "http://"+slave_ip+":8080/api/device/gate/" + server.localKeyValue + "/"+gate_id
                                var response = try {
                                    client.delete<HttpResponse>(robotUrl){

                                    }
                                } finally {
                                    // The client is closed whether or not the DELETE call throws.
                                    client.close()
                                }

                                Log.d("Read_DB", "Invalid slave disconnected : " + gate_id)
                                Log.d("GateDeleteResponse", "Invalid slave disconnected : " + response.readText())

                            } catch (e: Exception) {
                                Log.d("Read_DB", "Exceptions : " + slave_ip + ", " + e.toString())
                            }

                            call.respond(commonRespose(true, ""))
                            return@get
                        }

                        server.gate_time.put(gate_id, System.currentTimeMillis())
                    }
                    call.respond(commonRespose(true, ""))
                } else {
                    call.respond(
                        commonRespose(
                            false,
                            "account.unauthorized_access"
                        )
                    )
                }
            } else {
                call.respond(
                    commonRespose(
                        false,
                        "board.the_given_data_was_invalid"
                    )
                )
            }
        }

        // Takes a JSON body whose fields (key, gate_name, gate_ip, gate_from, gate_name_change)
        // are all optional; gate_name_change defaults to "true".
        root.put("/setting/{gate_id}") {
            try {
                val gate_id: String? = call.parameters["gate_id"]
                var data = call.receive<String>()

                var key: String = ""
                var gate_name: String = ""
                var gate_ip: String = ""
                var comefrom: String = ""
                var gate_change: String = "true"
                val mJsonRoot = JSONObject(data)
                Log.d("Read_DB", "api/device/setting : " + gate_id)

                if(mJsonRoot.has("key")){
                    key = mJsonRoot.getString("key")
                }
                if(mJsonRoot.has("gate_name")){
                    gate_name = mJsonRoot.getString("gate_name")
                }
                if(mJsonRoot.has("gate_ip")){
                    gate_ip = mJsonRoot.getString("gate_ip")
                }
                if(mJsonRoot.has("gate_from")){
                    comefrom = mJsonRoot.getString("gate_from")
                }
                if(mJsonRoot.has("gate_name_change")){
                    gate_change= mJsonRoot.getString("gate_name_change")
                }

                if (server.localKeyValue == key) {
                    // gate_name and gate_ip must both be non-empty.
                    if (gate_id != null && gate_name != "" && gate_ip != "") {
                        if (PreferenceManager.getPref_is_master(appContext)) {
                            // When the call comes from a master and no row has this id, the
                            // existing Master row takes this gate_id, so the lookup below finds
                            // it.
                            if(comefrom == "Master"){
                                val gate = server.db?.gateDao()?.getGateByGateId(gate_id)

                                if(gate == null){
                                    Log.d("Read_DB", "No Gate Info -> update master gate")
                                    val gate1 = server.db?.gateDao()?.getGateByRole("Master")
                                    if(gate1 != null){
                                        gate1.gate_id = gate_id
                                        server.gateDao?.updateGate(gate1)
                                    }
                                }
                            }
                            var gate = server.db?.gateDao()?.getGateByGateId(gate_id)
                            if (gate != null && gate.gate_id != "") {
                                // With gate_name_change "false", the stored name wins over the
                                // body's name and is also saved as this device's name preference.
                                if(gate != null && gate.gate_name!=null && gate_change=="false") {
                                    gate_name = gate.gate_name!!
                                    PreferenceManager.setPref_device_name(appContext, gate_name)
                                }
                                // Only gate_name and gate_ip change; every other field is carried
                                // over from the stored row.
                                var new_gate = Gate(id = gate?.id, gate_id = gate?.gate_id!!, gate_name = gate_name
                                    , gate_ip = gate_ip, master_yn = gate.master_yn, operate_state = gate.operate_state, connect_yn = gate.connect_yn
                                    , sw_version = gate.sw_version, hw_version = gate.hw_version, hw_model = gate.hw_model, sw_model = gate.sw_model
                                    , create_user = gate.create_user, updated_user = gate.updated_user
                                    , orphan = gate.orphan, gate_role = gate.gate_role, toBeUpdated = gate.toBeUpdated )
                                server.gateDao?.updateGate(new_gate)

                                call.respond(commonRespose(true, ""))
                                return@put
                            } else {
                                call.respond(commonRespose(false, "board.no_items"))
                                return@put
                            }
                        } else {
                            val gate_ip2 = PreferenceManager.getPref_master_ip(appContext)
                            Log.d("Read_DB", "gate setting from : " + gate_ip2 + " to :" + gate_ip)
                            PreferenceManager.setPref_master_name(appContext, gate_name)

                            if (!gate_ip2.equals(gate_ip)) {
                                PreferenceManager.setPref_master_ip(appContext, gate_ip)
                                DetectorActivity.initRetrofit(appContext);
                                Log.d("Read_DB", "Restart Slave HTTP")
                                DetectorActivity.activity.RestartMultiDeviceController(server.localKeyValue)
                            } else {
                                Log.d("Read_DB", "IP is same")
                            }
                            call.respond(commonRespose(true, ""))
                            return@put
                        }
                    } else {
                        call.respond(
                            commonRespose(
                                false,
                                "board.the_given_data_was_invalid"
                            )
                        )
                        return@put
                    }
                } else {
                    call.respond(
                        commonRespose(
                            false,
                            "account.unauthorized_access"
                        )
                    )
                }
            } catch (e: JSONException) {
                // Only JSONException is caught here; any other exception propagates to Ktor.
                e.printStackTrace()
                call.respond(commonRespose(false, ""))
            }
        }
    }
}
