/*
 * Handles a POST whose body is a JSON person record. It parses the fields, chooses the password to
 * store, builds a QR string and a Person with a null id, and inserts it through outer.personDao.
 * It then reads the row back by person_id from outer.db, forwards it to
 * outer.sendPersonToAllSlaves when found, and replies with the stored id and qr. A missing
 * required key or malformed JSON raises JSONException, which is caught and answered with
 * commonRespose(false, "").
 */
package hlds.tst.hl365.web

import android.util.Log
import hlds.tst.hl365.web.entity.Person
import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class InsertPersonHandler(private val outer: MyKtorClass) {
    suspend operator fun invoke(context: PipelineContext<Unit, ApplicationCall>, unit: Unit) {
        val call = context.context

        val postParameters = call.receive<String>()
        try {
            val postParametersJson = JSONObject(postParameters)

            // These keys, down to newuser_registration, are required: getString and getBoolean
            // throw JSONException when one is absent, so nothing is inserted. The parsed id is
            // only logged; the Person below is built with id = null.
            val id = postParametersJson.getString("id")
            val person_id = postParametersJson.getString("person_id")
            val name = postParametersJson.getString("name")

            var password = postParametersJson.getString("password")
            var currentStoredPassword = postParametersJson.getString("current_stored_password")

            val acs_migration = postParametersJson.getBoolean("acs_migration")

            val newuser_registration = postParametersJson.getBoolean("newuser_registration")
            // QR content: build serial & timestamp & person_id
            val qr = outer.buildSerial + "&" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + "&" + person_id

            Log.d("PasscodeRecovery", "(" + Exception().stackTrace[0].fileName + ":" + Exception().stackTrace[0].lineNumber + ")" + "person/device newuser_registration :" + newuser_registration)

            // When acs_migration is false, a non-empty password replaces current_stored_password
            // with hashSha512(password), and an empty one leaves current_stored_password as sent.
            // When acs_migration is true, the raw password is stored unchanged. Both
            // newuser_registration branches apply the same rule.
            if (!acs_migration) {
                if (newuser_registration) {
                    if (postParametersJson.getString("password").isNotEmpty()) {
                        password = hashSha512(password)
                        currentStoredPassword = password
                    }
                } else {
                    if (postParametersJson.getString("password").isNotEmpty()) {
                        password = hashSha512(password)
                        currentStoredPassword = password
                    }
                }
            } else {
                currentStoredPassword = password
            }

            // optString yields "" for an absent key, so gate_allowed and the division and face
            // fields default to empty strings instead of failing the request.
            val gates = postParametersJson.optString("gate_allowed")
            Log.d("Read_DB", "/api/person/device gates = " + gates)


            Log.d("PasscodeRecovery", "(" + Exception().stackTrace[0].fileName + ":" + Exception().stackTrace[0].lineNumber + ")" + "person/device id:" + id)
            Log.d("PasscodeRecovery", "(" + Exception().stackTrace[0].fileName + ":" + Exception().stackTrace[0].lineNumber + ")" + "person/device person_id:" + person_id)
            Log.d("PasscodeRecovery", "(" + Exception().stackTrace[0].fileName + ":" + Exception().stackTrace[0].lineNumber + ")" + "person/device face_picture:" + postParametersJson.optString("face_picture"))

            Log.d("PasscodeRecovery", "(" + Exception().stackTrace[0].fileName + ":" + Exception().stackTrace[0].lineNumber + ")" + "person/device division1:" + postParametersJson.optString("division1"))

            Log.d("PasscodeRecovery", "(" + Exception().stackTrace[0].fileName + ":" + Exception().stackTrace[0].lineNumber + ")" + "person/device insert - use password")

            val person = Person(
                id = null,
                person_id = person_id,
                name = name,
                password = currentStoredPassword,
                division1 = postParametersJson.optString("division1"),
                division2 = postParametersJson.optString("division2"),
                division3 = postParametersJson.optString("division3"),
                division4 = postParametersJson.optString("division4"),
                face_picture = postParametersJson.optString("face_picture"),
                face_mask_picture = postParametersJson.optString("face_mask_picture"),
                face = postParametersJson.optString("face"),
                face_mask = postParametersJson.optString("face_mask"),
                gate_allowed = gates,
                qr = qr
            )

            // The returned rowid is only logged. If personDao is null, nothing is stored and the
            // lookup below decides the reply.
            val rowid = outer.personDao?.insertPerson(person)
            Log.d("PasscodeRecovery", "(" + Exception().stackTrace[0].fileName + ":" + Exception().stackTrace[0].lineNumber + ")" + "insertPerson(person) table_result: " + rowid)
            // The reply is built from this re-read row, not from rowid. If db is null or no row
            // matches, person_db stays null and no slave sync happens.
            var person_db = outer.db?.personDao()?.getPersonByPersonId(person_id)

            if (person_db != null) {
                Log.d("Read_DB", "person db sync1")
                // Send To Slaves
                outer.sendPersonToAllSlaves(person_db)
            }
            // JSONObject.quote escapes qr as a JSON string. With a null person_db, id prints as
            // null and qr as the quoted text "null", because toString on a null String? gives
            // "null".
            var json = """{
                                    |"id": ${person_db?.id},
                                    |"qr": ${JSONObject.quote(person_db?.qr.toString())}
                                    |}""".trimMargin()

            Log.d(
                "person/device/",
                "(" + Exception().stackTrace[0].fileName + ":" + Exception().stackTrace[0].lineNumber + ")" + person_db?.qr + "  [web][get]ユーザ管理 修正(取得)" + json
            )

            // json is embedded as a nested object, not a string, giving e.g. {"result": true,
            // "message": {"id": 5, "qr": "..."}}.
            call.respondText("""{
                                        |"result": true,
                                        |"message": $json
                                        |}""".trimMargin(), ContentType.Application.Json)

        } catch (e: JSONException) {
            e.printStackTrace()
            // The failure reply carries an empty message. Only JSONException is caught, so other
            // exceptions from receive or the DAO propagate.
            var msg = ""
            Log.d("Read_DB", "/api/person/device failed : " + e.toString())

            call.respond(commonRespose(false, msg))
        }
    }
}
