/*
 * Runs an embedded Ktor/Netty HTTP server on port 8080 inside an Android class, and holds the DAOs
 * and device state that its route handlers reach through this@MyKtorClass. Building an instance
 * calls tsbWebServerInit. That starts the server, reinstalls the web assets into the "_web"
 * directory, opens AppDatabase, fills every DAO field and reads the local key file. If any step
 * throws, the server is reset and the whole start is retried. Other members prune dated records
 * and picture folders by period, relay person and manager data to slaves through
 * DetectorActivity's multi-device controller, and rewrite per-person gate lists. Top-level helpers
 * build JSON from preferences, hash strings, dump logcat and do AES/CBC with Base64 text.
 */
package hlds.tst.hl365.web

import android.content.Context
import android.os.Build
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson

import hlds.tst.hl365.BiCameraActivity
import hlds.tst.hl365.DetectorActivity
import hlds.tst.hl365.FaceSDKService
import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.MultiDevice.ManagerInfo
import hlds.tst.hl365.PreferenceManager
import hlds.tst.hl365.web.dao.AlcoholCheckDao
import hlds.tst.hl365.web.dao.AttendanceDao
import hlds.tst.hl365.web.dao.FolderDao
import hlds.tst.hl365.web.dao.GateDao
import hlds.tst.hl365.web.dao.ManagerDao
import hlds.tst.hl365.web.dao.MeasurementDao
import hlds.tst.hl365.web.dao.MediaDao
import hlds.tst.hl365.web.dao.MediaPageDao
import hlds.tst.hl365.web.dao.OrderReceptionDao
import hlds.tst.hl365.web.dao.PageDao
import hlds.tst.hl365.web.dao.PageSeriesDao
import hlds.tst.hl365.web.dao.PersonDao
import hlds.tst.hl365.web.dao.SeriesDao
import hlds.tst.hl365.web.dao.SettingDao
import hlds.tst.hl365.web.dao.TsbDao
import hlds.tst.hl365.web.dao.TsbGroupDao
import hlds.tst.hl365.web.dataBase.AppDatabase
import hlds.tst.hl365.web.entity.Person

import io.ktor.routing.Route
import io.ktor.routing.route
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty

import java.io.File
import java.net.NetworkInterface
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

import org.json.JSONObject
import android.os.Environment
import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Construction runs the full server start in init on the calling thread. The constructor therefore
 * blocks through asset installation and database setup, and on repeated failure it can sleep or
 * end the process.
 */
public class MyKtorClass
    (val context: Context, val basePath: String) : AppCompatActivity() {
    // This is a sibling of basePath, not a child: "/x" gives "/x_web". The web and file assets are
    // installed here on every start.
    var path = "${basePath}_web"
    // If this file exists at start, managerRegistration becomes true and the file's UTF-8 text
    // goes into localKeyValue.
    var localKeyPath = "$basePath/localkey"
    var localKeyValue = ""
    var displayCheckDate = ""
    // Uses the default locale, because no Locale argument is passed.
    val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    var modelType = "face_tst"
    var displayLanguage = Locale.getDefault().displayLanguage
    var buildSerial = Build.SERIAL
    var managerRegistration = false
    // Holds 62 characters: lowercase letters, then uppercase letters, then digits.
    val randomCharPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
    // Stays null until initHttpServer returns, and tsbWebServerReset sets it back to null.
    var server: ApplicationEngine? = null
    // The route scopes' outer/parent/owner hops end here.
    val appContext get() = context
    val outer get() = this
    val parent get() = this
    val owner get() = this
    // The database and all DAO fields stay null until tsbWebServerStart gets past its database
    // step. Callers use safe calls, so a request that comes in earlier skips its DAO work without
    // an error.
    var db: AppDatabase? = null
    var measurementDao: MeasurementDao? = null
    var settingDao: SettingDao? = null
    var personDao: PersonDao? = null
    var orderReceptionDao: OrderReceptionDao? = null
    var alcoholCheckDao: AlcoholCheckDao? = null
    var managerDao: ManagerDao? = null
    var attendanceDao: AttendanceDao? = null
    var tsbDao: TsbDao? = null
    var tsbGroupDao: TsbGroupDao? = null
    var folderDao: FolderDao? = null
    var mediaDao: MediaDao? = null
    var mediaPageDao: MediaPageDao? = null
    var pageDao: PageDao? = null
    var seriesDao: SeriesDao? = null
    var pageSeriesDao: PageSeriesDao? = null
    var gateDao: GateDao? = null

    var myService: FaceSDKService? = null
    var mBound = false
    var disconnectionStatus = false //multi_device
    // Read once from preferences at construction and not refreshed here.
    var is_master: Boolean? = PreferenceManager.getPref_is_master(context) //multi_device
    val gate_time = HashMap<String, Long>() //multi_device
    var gate_disconnect_time = 4500 //multi_device
    // Computed once at construction from the wlan0 interface; see getMacAdr.
    var mac_address: String? = getMacAdr()

    val assetInstaller: AssetInstaller = AssetInstaller()
    val TAG = "MyKtorClass"

    init {
        tsbWebServerInit(context, 0)
    }

    data class PostImageGroup(val name: String)
    data class PostItem(val id:String, val email: String)

    // Scans the network interfaces for one named wlan0, ignoring case. Each byte of its hardware
    // address becomes two uppercase hex digits followed by a colon, and the last colon is dropped.
    // For example, bytes 0x0A, 0xFF give "0A:FF". Negative bytes format as their unsigned value.
    private fun getMacAdr(): String {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue

                // If wlan0 exists but reports no hardware address, the result is an empty string,
                // not the fallback value below.
                val macBytes = nif.hardwareAddress ?: return ""

                val res1 = StringBuilder()
                for (b in macBytes) {
                    res1.append(String.format("%02X:", b))
                }
                // This guard keeps an empty address array from failing on deleteCharAt.
                if (res1.length > 0) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
        }
        /**
         * Reached when no wlan0 interface exists or when enumeration throws, because the catch
         * above is empty.
         */
        return "02:00:00:00:00:00"
    }

    // Stops the engine with zero grace period and zero timeout. NoClassDefFoundError is an Error,
    // not an Exception, so it needs its own catch. The field is cleared in every case, so the next
    // start builds a fresh engine.
    private fun tsbWebServerReset(context: Context) {
        try {
            Log.e(TAG, "tsbWebServerReset 1 !!")
            server?.stop(0L, 0L)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "tsbWebServerReset server stop occur exception!!")
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
            Log.e(TAG, "tsbWebServerReset NoClassDefFoundError ${e}")
        }
        server = null
    }

    // The count goes 0, 1, 2, 3 through the recursive retries, which gives four start attempts. A
    // fifth call, with count 4, ends the process instead.
    private fun tsbWebServerInit(context: Context, webServerInitTryCount : Int): Unit {
        if (webServerInitTryCount > 3) {
            Log.e(TAG, "tsbWebServerInit app exit")
            Runtime.getRuntime().exit(0)
            return
        }

        try{
            tsbWebServerStart(context, webServerInitTryCount)
        }
        catch (e: Exception) {
            tsbWebServerReset(context)
            Log.d(TAG, "tsbWebServerInit throw exception1")
            e.printStackTrace()
            // Blocks the calling thread for one second before each retry.
            Thread.sleep(1000)
            Log.d(TAG, "tsbWebServerInit throw exception2")
            tsbWebServerInit(context, (webServerInitTryCount+1))
        }
    }

    // The server is started without waiting (start(false)) before the assets and the database are
    // ready. Requests can therefore reach handlers while files are being replaced and the DAOs are
    // still null.
    private fun tsbWebServerStart(context: Context, webServerInitTryCount: Int) : Unit {
        server = initHttpServer(context)
        server?.start(false)

        // Only index.html and the js, css and img folders are removed before reinstalling. Other
        // content under path, including the "file" subfolder, is kept and overwritten by install.
        val runPath = File("${path}/index.html")

        if ((runPath.exists()) && (runPath.isFile)) {
            runPath.delete()
        }

        val delDir01 = File("${path}/js")
        assetInstaller.recursiveDelete(delDir01)

        val delDir02 = File("${path}/css")
        assetInstaller.recursiveDelete(delDir02)

        val delDir03 = File("${path}/img")
        assetInstaller.recursiveDelete(delDir03)

        Log.d(TAG, "Web file delete finish")

        // Each asset folder is installed first and then checked, in that order.
        assetInstaller.install(context, "web", path)
        assetInstaller.install(context, "file", "${path}/file")
        Log.d(TAG, "Web file install finish")

        assetInstaller.installCheck(context, "web", path)
        assetInstaller.installCheck(context, "file", "${path}/file")
        Log.d(TAG, "Web file install check finish")

        // A null database becomes an exception here, so tsbWebServerInit resets the server and
        // retries the whole start, assets included.
        db = AppDatabase.getAppDataBase(context = context)
        if (db == null) {
            Log.e(TAG, "db is null")
            throw NullPointerException()
        }
        Log.d(TAG, "DB connection")

        attendanceDao = db?.attendanceDao()
        managerDao = db?.managerDao()
        personDao = db?.personDao()
        tsbDao = db?.tsbDao()
        tsbGroupDao = db?.tsbGroupDao()
        folderDao = db?.folderDao()
        mediaDao = db?.mediaDao()
        mediaPageDao = db?.mediaPageDao()
        pageDao = db?.pageDao()
        seriesDao = db?.seriesDao()
        pageSeriesDao = db?.pageSeriesDao()
        measurementDao = db?.measurementDao()
        settingDao = db?.settingDao()
        gateDao = db?.gateDao()
        alcoholCheckDao = db?.alcoholCheckDao()
        orderReceptionDao = db?.orderReceptionDao()

        Log.d(TAG, "DB Init finish")

        // A missing key file is only logged. managerRegistration and localKeyValue keep their
        // previous values.
        val register_file = File(localKeyPath)
        if (register_file.exists()) {
            managerRegistration = true
            localKeyValue = File(localKeyPath).readText(charset = Charset.forName("UTF-8"))
            Log.d(TAG, "localKey OK")
        } else
            Log.e(TAG, "localKey not found")

        // usedMemSize holds the heap ceiling and maxMemSize holds the heap currently in use. The
        // log labels match the values, not the variable names.
        var usedMemSize = (Runtime.getRuntime().maxMemory())
        var maxMemSize = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
        Log.d(TAG, "maxMemory : ${usedMemSize}")
        Log.d(TAG, "usedMemory : ${maxMemSize}")
    }

    private fun initHttpServer(context: Context): ApplicationEngine  {
        // The module gets this instance, and the route extensions below pass the same instance on,
        // so handlers share its DAOs and state.
        return embeddedServer(Netty, port = 8080, configure = ResponseWriteTimeoutConfig, module = ApplicationSetup(this@MyKtorClass, context))
    }

    // Mounts the handler under "/media" and passes this class, not the Route receiver. tsbSet and
    // tsbTsb do the same for "/set" and "/tsb".
    fun Route.tsbMedia() {
        route("/media") {
            tsbMediaRoute(this@MyKtorClass)
        }
    }

    fun Route.tsbSet() {
        route("/set") {
            tsbSetRoute(this@MyKtorClass)
        }
    }

    fun Route.tsbTsb() {
        route("/tsb") {
            tsbTsbRoute(this@MyKtorClass)
        }
    }


    // The period picks N days: "2w"=14, "1m"=30, "2m"=60, "3m"=90, and any other value falls back
    // to 60. The first step reads the distinct measurement dates with the N+1 bound and deletes
    // the picture folder for each date. The second step deletes the records with the N bound. Both
    // steps use the current time shifted by BiCameraActivity.systemTimeOffset. For "1m", folders
    // are fetched with "-31 days" and records are deleted with "-30 days".
    fun deleteMeasurement(period: String) {
        var deltop = "-60 days"
        var delbottom = "-61 days"

        if (period == "2w") {
            deltop = "-14 days"
            delbottom = "-15 days"
        } else if (period == "1m") {
            deltop = "-30 days"
            delbottom = "-31 days"
        } else if (period == "2m") {
            deltop = "-60 days"
            delbottom = "-61 days"
        } else if (period == "3m") {
            deltop = "-90 days"
            delbottom = "-91 days"
        }

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val data = measurementDao?.getDateMeasurementByDate(delbottom,System.currentTimeMillis() + BiCameraActivity.systemTimeOffset)

        if(data != null) {
            for (i in 0 until data.size) {
                println(simpleDateFormat.format(Date(data.get(i).created_at)))
                val strChk: String = simpleDateFormat.format(Date(data.get(i).created_at))
                // Ten characters is the exact length of a yyyy-MM-dd string, so any other result
                // never becomes a directory path.
                if (strChk.length == 10 ){
                    var delDir = File("${basePath}/Pictures/Date/${strChk}")
                    if (delDir.isDirectory())
                        assetInstaller.recursiveDelete(File("${basePath}/Pictures/Date/${strChk}"))
                }

            }
        }
        measurementDao?.deleteMeasurementByDate(deltop, System.currentTimeMillis() + BiCameraActivity.systemTimeOffset)
    }

    // Builds the expected path basePath/Pictures/Date/<mDate> for every date the measurement table
    // holds. Any subdirectory of Pictures/Date whose full path is not in that list is deleted
    // recursively, while plain files are only logged. The match is plain string equality on
    // File.toString, so a date folder survives only if its path matches exactly. Any exception is
    // printed and ends the scan.
    fun deleteOldDirectory() {
        Log.d("deleteOldDirectory", "Start")
        var getAllDateStr = ArrayList<String>()
        try {
            val strDirectoryPath = (basePath) + "/Pictures/Date"
            // Reads through db directly, not the cached measurementDao field. A null db yields an
            // empty list, and then every date folder counts as stale.
            var allDateMeasurement = db?.measurementDao()?.getAllDateMeasurement()
            if(allDateMeasurement != null) {
                for (i in 0 until allDateMeasurement.size)
                {
                    Log.d("deleteOldDirectory", "DB List : " + strDirectoryPath + File.separator + (allDateMeasurement[i].mDate))
                    getAllDateStr.add(strDirectoryPath + File.separator + (allDateMeasurement[i].mDate))
                }
            }

            val top = File(strDirectoryPath)
            val subs = top.listFiles()
            // listFiles returns null for a missing directory, and this existence check keeps the
            // loop from using that null.
            if (top.exists()) {
                for (h in subs.indices) {
                    val fileDir = subs[h]
                    if (fileDir.isDirectory()) {
                        if(getAllDateStr.contains(fileDir.toString()) == false) {
                            Log.d("deleteOldDirectory", "Delete Dir :" + fileDir)
                            assetInstaller.recursiveDelete(File(fileDir.toString()))
                        }
                        else
                            Log.d("deleteOldDirectory", "In DB List : " + fileDir)
                    } else
                        Log.d("deleteOldDirectory", "File : " + fileDir)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Uses the same period mapping as deleteMeasurement, with 60 days as the default, but with a
    // single bound and no folder cleanup.
    fun deleteAttendance(period: String) {
        var deltop = "-60 days"

        if (period == "2w") {
            deltop = "-14 days"
        } else if (period == "1m") {
            deltop = "-30 days"
        } else if (period == "2m") {
            deltop = "-60 days"
        } else if (period == "3m") {
            deltop = "-90 days"
        }

        attendanceDao?.deleteAttendanceByDate(deltop, System.currentTimeMillis() + BiCameraActivity.systemTimeOffset)
    }

    // Same period mapping and single bound as deleteAttendance, applied to order receptions.
    fun deleteOrderReception(period: String) {
        var deltop = "-60 days"

        if (period == "2w") {
            deltop = "-14 days"
        } else if (period == "1m") {
            deltop = "-30 days"
        } else if (period == "2m") {
            deltop = "-60 days"
        } else if (period == "3m") {
            deltop = "-90 days"
        }

        orderReceptionDao?.deleteOrderReceptionByDate(deltop, System.currentTimeMillis() + BiCameraActivity.systemTimeOffset)
    }

    // Same period mapping and single bound as deleteAttendance, applied to alcohol checks.
    fun deleteAlcoholCheck(period: String) {
        var deltop = "-60 days"

        if (period == "2w") {
            deltop = "-14 days"
        } else if (period == "1m") {
            deltop = "-30 days"
        } else if (period == "2m") {
            deltop = "-60 days"
        } else if (period == "3m") {
            deltop = "-90 days"
        }

        alcoholCheckDao?.deleteAlcoholCheckByDate(deltop, System.currentTimeMillis() + BiCameraActivity.systemTimeOffset)
    }

    // The index is appended after the extension: 0 gives "faceDataBase.json" and 2 gives
    // "faceDataBase.json2". Negative indexes act like 0. A missing file is ignored.
    fun deleteFile(index : Int) {
        var filename = "faceDataBase.json"
        if(index > 0) filename += index
        var file = File(basePath, filename)

        if (file.exists()) {
            Log.d(TAG, "deleteFile : $index")
            file.delete()
        }
    }

    //multi_device
    fun sendPersonDBToSlave(params: String?): String{
        // params must be a JSON object with a slave_ip string. Otherwise JSONObject or getString
        // throws. The whole params string is forwarded along with the extracted IP.
        var obj = JSONObject(params)
        var slave_ip = obj.getString("slave_ip")
        return DetectorActivity.activity.multiDeviceController.sendPersonDB(slave_ip, params)
    }

    // The person is serialized with Gson, and the controller's string result is returned
    // unchanged. The relay methods below return the controller's result the same way.
    fun sendPersonToAllSlaves(person: Person): String{
        val gson = Gson()
        val personjson = gson.toJson(person)
        Log.d("Read_DB", "sendPersonToAllSlaves : id =" + person.id)
        return DetectorActivity.activity.multiDeviceController.sendPersonToAllSlaves(personjson)
    }

    fun deletePersonToAllSlaves(id : String?,  gate : String?): String {
        Log.d("Read_DB", "deletePersonToAllSlaves")
        return DetectorActivity.activity.multiDeviceController.deletePersonToAllSlaves(id, gate)
    }

    fun deleteAllPersonToAllSlaves( gate : String?): String {
        Log.d("Read_DB", "deleteAllPersonToAllSlaves")
        return DetectorActivity.activity.multiDeviceController.deleteAllPersonToAllSlaves( gate)
    }

    fun parsingPersonDBFile(fileInfo: String): String{
        Log.d("Read_DB", "parsingPersonDBFile:" + fileInfo)
        return DetectorActivity.activity.multiDeviceController.parsingPersonDBFile(fileInfo)
    }

    //multi_device
    fun mangerInfoToAllSlaves(gate : String?,info : ManagerInfo?): String{
        Log.d("Read_DB", "mangerInfoToAllSlaves")
        return DetectorActivity.activity.multiDeviceController.SendManagerInfoToSlaves(gate, info)
    }

    // For each person whose gate_allowed contains gate_name as a substring, the list is rebuilt
    // from its ":"-separated parts. Parts equal to gate_name and empty parts are dropped, and each
    // kept part is followed by ":". For example, "g1:g2:" without "g2" becomes "g1:". Because the
    // first test is a substring test and the removal is exact, "g10:" with gate "g1" is rewritten
    // unchanged.
    fun UpdatePersonGateFromMaster(gate_name: String?) {
        Log.d("Read_DB", "UpdatePersonGateFromMaster gate = " + gate_name)
        var data = db?.personDao()?.getPersonInfo()?.filterNotNull()
        if (data != null) {
            for (i in 0 until data.size)
            {
                if (data[i] != null) {
                    var gateallowed = data[i].gate_allowed
                    if (gateallowed != null && gate_name != null) {
                        if (gateallowed.contains(gate_name)) {
                            // Clears the list before the rebuild appends the kept parts.
                            data[i].gate_allowed = ""
                            var gateallowedlst = gateallowed.split(":")
                            for (value in gateallowedlst)
                            {
                                if (!gate_name.equals(value)  && !value.equals(""))
                                {
                                    data[i].gate_allowed += value
                                    data[i].gate_allowed += ":"
                                }
                            }

                            var id = data[i].id
                            if (id != null) {
                                    var personDao = personDao
                                if (personDao != null) {
                                    // The !! holds because gate_allowed was set to a string just
                                    // above.
                                    personDao.updateMoreInfoPerson(gate_allowed= data[i].gate_allowed!!, id= id)
                                }
                            }
                        }
                    }

                }
            }
            // Runs once per call whenever the person list was loaded, whether or not any row
            // changed.
            FaceUtils().getFaceFeaturefromPhoto1(myService, "0", 0)
        }
    }

    // Every person with a non-null gate_allowed is rewritten to "gate_id:" if the old value
    // lists gate_id as a whole entry, and to "" otherwise. For example, "g1:g2:" with "g2" gives "g2:". gate_id
    // must be non-null once any such person exists.
    fun UpdatePersonGateToMaster(gate_name: String?, gate_id: String?) {
        var data = db?.personDao()?.getPerson()?.filterNotNull()
        if (data != null) {
            for (i in 0 until data.size)
            {
                if (data[i] != null) {
                    var gate_allowed = data[i].gate_allowed
                    if (gate_allowed != null) {
                        if (gate_allowed.split(":").contains(gate_id!!)) {
                            data[i].gate_allowed = gate_id + ":"
                        } else {
                            data[i].gate_allowed = ""
                        }
                        // Every person with a non-null gate_allowed is written back, even when the
                        // value did not change. The write goes through the cached personDao field,
                        // while the read used db directly.
                        personDao?.updatePerson(data[i])
                    }
                }
            }
        }
    }
}

/**
 * Hashes the UTF-8 bytes of the input and returns lowercase hex, two digits per byte: 64
 * characters for SHA-256.
 */
fun hashSha(input: String): String {

    var toret: String = ""

    val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())

    for (i in bytes.indices) {
        toret += "%02x".format(bytes[i])
    }

    return toret
}

/**
 * Same as hashSha but with SHA-512, which gives 128 hex characters.
 */
fun hashSha512(input: String): String {

    var toret: String = ""

    val bytes = MessageDigest.getInstance("SHA-512").digest(input.toByteArray())

    for (i in bytes.indices) {
        toret += "%02x".format(bytes[i])
    }

    return toret
}

/**
 * Each preference value is written with Gson.toJson, so strings come out quoted and escaped and a
 * null value becomes a JSON null. trimMargin removes the indentation up to each "|".
 */
fun getOrganization(context: Context):String {

    var pref_company_name = PreferenceManager.getPref_company_name(context)
    var pref_division_name = PreferenceManager.getPref_division_name(context)
    var pref_department_name = PreferenceManager.getPref_department_name(context)
    var pref_team_name = PreferenceManager.getPref_team_name(context)

    return """{
                |"company_name": ${Gson().toJson(pref_company_name)},
                |"division_name": ${Gson().toJson(pref_division_name)},
                |"department_name": ${Gson().toJson(pref_department_name)},
                |"team_name": ${Gson().toJson(pref_team_name)}
                |}""".trimMargin()

}

/**
 * Builds a flat JSON object from twelve order preferences, escaping each value with Gson as
 * getOrganization does.
 */
fun getOrderSettings(context: Context):String {

    var pref_order_title = PreferenceManager.getPref_order_title(context)
    var pref_order_1 = PreferenceManager.getPref_order_1(context)
    var pref_order_2 = PreferenceManager.getPref_order_2(context)
    var pref_order_3 = PreferenceManager.getPref_order_3(context)
    var pref_order_4 = PreferenceManager.getPref_order_4(context)
    var pref_order_5 = PreferenceManager.getPref_order_5(context)
    var pref_order_6 = PreferenceManager.getPref_order_6(context)
    var pref_order_reception_time_0 = PreferenceManager.getPref_order_reception_time_0(context)
    var pref_order_reception_time_1 = PreferenceManager.getPref_order_reception_time_1(context)
    var pref_order_reception_time_2 = PreferenceManager.getPref_order_reception_time_2(context)
    var pref_order_reception_time_3 = PreferenceManager.getPref_order_reception_time_3(context)
    var pref_order_number = PreferenceManager.getPref_order_number(context)

    return """{
                |"order_title": ${Gson().toJson(pref_order_title)},
                |"order_1": ${Gson().toJson(pref_order_1)},
                |"order_2": ${Gson().toJson(pref_order_2)},
                |"order_3": ${Gson().toJson(pref_order_3)},
                |"order_4": ${Gson().toJson(pref_order_4)},
                |"order_5": ${Gson().toJson(pref_order_5)},
                |"order_6": ${Gson().toJson(pref_order_6)},
                |"order_reception_time_0": ${Gson().toJson(pref_order_reception_time_0)},
                |"order_reception_time_1": ${Gson().toJson(pref_order_reception_time_1)},
                |"order_reception_time_2": ${Gson().toJson(pref_order_reception_time_2)},
                |"order_reception_time_3": ${Gson().toJson(pref_order_reception_time_3)},
                |"order_number": ${Gson().toJson(pref_order_number)}
                |}""".trimMargin()
}

/**
 * Builds a flat JSON object from five attendance preferences, escaping each value the same way.
 */
fun getAttendanceSettings(context: Context):String {

    var pref_check_in = PreferenceManager.getPref_check_in(context)
    var pref_check_out = PreferenceManager.getPref_check_out(context)
    var pref_go_out = PreferenceManager.getPref_go_out(context)
    var pref_come_back = PreferenceManager.getPref_come_back(context)
    var pref_gooutManagement = PreferenceManager.getPref_gooutManagement(context)

    return """{
                |"check_in": ${Gson().toJson(pref_check_in)},
                |"check_out": ${Gson().toJson(pref_check_out)},
                |"go_out": ${Gson().toJson(pref_go_out)},
                |"come_back": ${Gson().toJson(pref_come_back)},
                |"gooutManagement": ${Gson().toJson(pref_gooutManagement)}
                |}""".trimMargin()
}

// Dumps logcat into the Download folder; returns the file name, or "" on failure.
fun SaveLogData(): String {
    // The name is the current time in milliseconds plus "_log.txt", placed in the Download folder
    // of external storage. "-d" makes logcat dump the buffer and exit, so waitFor returns once the
    // file is written.
    var toret_filepath: String = ""
    val root = Environment.getExternalStorageDirectory()
    val file_dir: String = root.path + "/Download/"
    val file_name = "${System.currentTimeMillis().toString()}_log.txt"
    val file_path = file_dir + file_name
    val run_cmd = "logcat -d -f ${file_path}"
    try {
        val process: Process = Runtime.getRuntime().exec(run_cmd)
        process.waitFor()
        process.destroy()
        toret_filepath = file_name
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return toret_filepath
}

/**
 * Returns true only for text that parses as an Int in range. "12" and "-5" give true. "1.5", ""
 * and "3000000000", which overflows Int, give false.
 */
fun isNumeric(s: String): Boolean {
    val int = try {
        s.toIntOrNull()
    } catch (e: NumberFormatException) {
        return false
    }
    return int != null
}

/**
 * The key and IV are the UTF-8 bytes of the given strings. AES needs a key of 16, 24 or 32 bytes
 * and a 16-byte IV. Any failure, including a wrong length or a null argument, is logged and gives
 * null. The ciphertext is returned as single-line Base64.
 */
fun encrypt(key: String?, initVector: String?, value: ByteArray?): String? {
    try {
        val skeySpec = SecretKeySpec(key?.toByteArray(Charset.forName("UTF-8")), "AES")
        val iv = IvParameterSpec(initVector?.toByteArray(Charset.forName("UTF-8")))
        val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
        val encrypted: ByteArray = cipher.doFinal(value)
        return String(Base64.encode(encrypted, Base64.NO_WRAP))
    } catch (ex: Exception) {
        Log.d("dbglog", "Excepion error in encrypt")
        ex.printStackTrace()
    }
    return null
}

/**
 * Reverses encrypt with the same key and IV rules and decodes Base64 first. A wrong key, wrong IV
 * or bad padding gives null rather than an exception.
 */
fun decrypt(key: String?, initVector: String?, encrypted: String?): ByteArray? {
    try {
        val skeySpec = SecretKeySpec(key?.toByteArray(Charset.forName("UTF-8")), "AES")
        val iv = IvParameterSpec(initVector?.toByteArray(Charset.forName("UTF-8")))
        val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
        return cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))
    } catch (ex: Exception) {
        Log.d("dbglog", "Excepion error in decrypt")
        ex.printStackTrace()
    }
    return null
}
