package hlds.tst.hl365.web

import android.content.Context
import android.os.Environment
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import hlds.tst.hl365.PreferenceManager
import java.nio.charset.Charset
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Returns the SHA-256 digest of the string's UTF-8 bytes as lowercase hex, two characters per
 * byte, so the result is always 64 characters, even for an empty input.
 */
fun hashSha(input: String): String {

    var toret: String = ""

    val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())

    for (i in bytes.indices) {
        // "%02x" treats each byte as unsigned and pads it to two digits: -1 becomes "ff" and 10
        // becomes "0a", which keeps the length fixed.
        toret += "%02x".format(bytes[i])
    }

    return toret
}

/**
 * Same as hashSha but with SHA-512, giving 128 hex characters.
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
 * Builds a JSON object from the four organization preferences. Gson encodes each value, so quotes
 * and backslashes are escaped and a null preference becomes the literal null.
 */
fun getOrganization(context: Context):String {

    var pref_company_name = PreferenceManager.getPref_company_name(context)
    var pref_division_name = PreferenceManager.getPref_division_name(context)
    var pref_department_name = PreferenceManager.getPref_department_name(context)
    var pref_team_name = PreferenceManager.getPref_team_name(context)

    // trimMargin strips everything up to and including each leading '|', so the source indentation
    // does not end up in the JSON.
    return """{
                |"company_name": ${Gson().toJson(pref_company_name)},
                |"division_name": ${Gson().toJson(pref_division_name)},
                |"department_name": ${Gson().toJson(pref_department_name)},
                |"team_name": ${Gson().toJson(pref_team_name)}
                |}""".trimMargin()

}

/**
 * Uses the same pattern for the twelve order settings, each value encoded by Gson.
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
 * Uses the same pattern for the five attendance preferences.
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
    var toret_filepath: String = ""
    val root = Environment.getExternalStorageDirectory()
    val file_dir: String = root.path + "/Download/"
    val file_name = "${System.currentTimeMillis().toString()}_log.txt"
    val file_path = file_dir + file_name
    val run_cmd = "logcat -d -f ${file_path}"
    try {
        // With -d, logcat dumps the current buffer and exits, so waitFor returns instead of
        // blocking on a live stream.
        val process: Process = Runtime.getRuntime().exec("logcat -d -f ${file_path}")
        process.waitFor()
        process.destroy()
        // Only the name is returned, without the Download folder path.
        toret_filepath = file_name
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return toret_filepath
}

/**
 * True only when the whole string parses as an Int; "", "1.5" and numbers outside Int range give
 * false.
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
 * AES-CBC with PKCS7 padding, using the UTF-8 bytes of the key and IV strings. The key must be 16,
 * 24 or 32 bytes and the IV 16 bytes; otherwise, or when key or IV is null, the exception is
 * caught and null is returned.
 */
fun encrypt(key: String?, initVector: String?, value: ByteArray?): String? {
    try {
        val skeySpec = SecretKeySpec(key?.toByteArray(Charset.forName("UTF-8")), "AES")
        val iv = IvParameterSpec(initVector?.toByteArray(Charset.forName("UTF-8")))
        val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
        val encrypted: ByteArray = cipher.doFinal(value)
        // NO_WRAP keeps the Base64 text on a single line with no inserted newlines.
        return String(Base64.encode(encrypted, Base64.NO_WRAP))
    } catch (ex: Exception) {
        Log.d("dbglog", "Excepion error in encrypt")
        ex.printStackTrace()
    }
    return null
}

/**
 * Reverses encrypt under the same key and IV rules; returns null on any failure, including a wrong
 * key, bad padding or malformed Base64.
 */
fun decrypt(key: String?, initVector: String?, encrypted: String?): ByteArray? {
    try {
        val skeySpec = SecretKeySpec(key?.toByteArray(Charset.forName("UTF-8")), "AES")
        val iv = IvParameterSpec(initVector?.toByteArray(Charset.forName("UTF-8")))
        val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
        // DEFAULT decoding also accepts the single-line output that encrypt produces.
        return cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))
    } catch (ex: Exception) {
        Log.d("dbglog", "Excepion error in decrypt")
        ex.printStackTrace()
    }
    return null
}
