/*
 * Loads person records from a JSON file on the device and writes them into the person database
 * through the shared server object. The route first checks the request's key against the local
 * key, then checks that the file named by the request exists. It then reads the whole file and
 * parses its "values" array. Each entry is turned into a Person and inserted. A bad entry is
 * logged and skipped, while a bad file as a whole is answered with "JSON failed".
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.web.entity.Person

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/*
 * API File Name : person_sync_file
 *
 * Process : Reads the given json sync file and inserts every person listed in its "values" array into the person database.
 *
 * Input parameters key : Secure key
 *                filename : Path of the sync file
 *
 * Output result : commonRespose  true : OK, false : unauthorized / no such file / JSON failed
 * */
suspend fun PipelineContext<Unit, ApplicationCall>.personSyncFile(ktor: MyKtorClass) {
    // Check the command key
    val keyValue = context.parameters["key"]
    val filename = context.parameters["filename"]

    Log.d("Read_DB", "slave/person_sync_file started")
    // The key is checked before the file is looked at, so an unauthorized request never touches
    // the file system.
    if (keyValue != ktor.localKeyValue) {
        Log.d("Read_DB", "slave/person_block_file unauthorized")
        val respose = commonRespose(false, "unauthorized")
        call.respond(respose)
        return
    }
    val file_name = filename
    val sync_file = File(file_name)

    if (!sync_file.exists()) {
        //Response Error if there is no sync_file
        Log.d("Read_DB", "PersonInfoBlockThread state 0 : no file " + file_name)
        val respose = commonRespose(false, "no such file")
        call.respond(respose)
        return
    }

    // The whole file is read into memory as one string before it is parsed.
    val data = sync_file.readText()
    try {
        // A JSONException here, raised when the text is not a JSON object or has no "values"
        // array, goes to the outer catch, so nothing is inserted.
        val data_json = JSONObject(data)
        val key = data_json.getJSONArray("values")

        // The range runs from 1 to length and the code reads index i - 1. For 3 entries it reads
        // indexes 0, 1 and 2. For an empty array the range 1..0 is empty, so nothing is inserted
        // and "OK" is still sent.
        for (i in 1..key.length()) {
            // This inner try catches any exception for one entry, such as an entry that is not a
            // JSONObject or has no "nameValuePairs" object. That entry is only logged, and the
            // loop goes on to the next one.
            try {
                val info_each = key.get(i - 1) as JSONObject

                if (info_each != null) {
                    val info = info_each.getJSONObject("nameValuePairs")
                    if (info != null) {
                        // optInt and optString return 0 and "" for missing keys, so absent fields
                        // become defaults and do not raise errors.
                        val id = info.optInt("id")
                        val person_id = info.optString("person_id")
                        val name = info.optString("name")
                        val division1 = info.optString("division1")
                        val division2 = info.optString("division2")
                        val division3 = info.optString("division3")
                        val division4 = info.optString("division4")
                        val face_picture = info.optString("face_picture")
                        val face_mask_picture =
                            info.optString("face_mask_picture")
                        val face = info.optString("face")
                        val face_mask = info.optString("face_mask")
                        val gate_allowed =
                            info.optString("gate_allowed")
                        val password = info.optString("password")
                        val qr = info.optString("qr")
                        val email = info.optString("email")
                        val email_message = info.optString("email_message")

                        // Every record from the file is stored with synced set to 0, whatever the
                        // file says.
                        val new_member_info = Person(
                            id = id,
                            person_id = person_id,
                            name = name,
                            password = password,
                            division1 = division1,
                            division2 = division2,
                            division3 = division3,
                            division4 = division4,
                            face_picture = face_picture,
                            face_mask_picture = face_mask_picture,
                            face = face,
                            face_mask = face_mask,
                            gate_allowed = gate_allowed,
                            synced = 0,
                            qr = qr,
                            email = email,
                            email_message = email_message
                        )
                        // If personDao is null, the safe call skips the insert without any error.
                        ktor.personDao?.insertPerson(new_member_info)
                    }
                }
            } catch (e: Exception) {
                Log.e("Read_DB", "PersonInfoBlockThread json exceptions :" + e.toString())
            }
        }

        // "OK" is sent even when some entries were skipped by the inner catch.
        val respose = commonRespose(true, "OK")
        call.respond(respose)
    } catch (e: JSONException) {
        Log.e("Read_DB", "PersonInfoBlockThread json error :" + e)
        val respose = commonRespose(false, "JSON failed")
        call.respond(respose)
        return
    }
}
