/*
 * Updates one stored person from a PUT request. It reads the record named by the id path
 * parameter, builds a new Person from the JSON body plus fields kept from that record, and writes
 * it through personDao. It then hands the row found by the body's person_id to
 * sendPersonToAllSlaves. The reply tells only whether a JSON or number parsing error was caught.
 */
package hlds.tst.hl365.web

import android.util.Log
import hlds.tst.hl365.web.entity.Person
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import org.json.JSONException
import org.json.JSONObject

class PutPersonHandler(private val outer: PersonRoutes) {
    suspend operator fun invoke(context: PipelineContext<Unit, ApplicationCall>) {
        val call = context.call
        val body: String = call.receive<String>()
        // The id path parameter selects the stored record. When it is absent the body is not
        // parsed, nothing is written and updated stays true.
        val id = call.parameters["id"]
        var updated = true
        if (id != null) {
            try {
                // id.toInt() may throw NumberFormatException, which is caught below. If db is
                // null, currentPerson is null.
                val currentPerson = outer.outer.outer.outer.outer.outer.db?.personDao()?.getPersonById(id.toInt())
                val personData = JSONObject(body)
                // getString and getBoolean throw JSONException when a key is missing, so id,
                // person_id, name, password, current_stored_password, acs_migration and
                // newuser_registration are required. The optString reads further down default to
                // an empty string.
                val idValue = personData.getString("id")
                val personId = personData.getString("person_id")
                val name = personData.getString("name")
                val password = personData.getString("password")
                var use_password: String = ""
                var old_password = personData.getString("current_stored_password")
                val acs_migration_result = personData.getBoolean("acs_migration")
                val newuserRegistration = personData.getBoolean("newuser_registration")
                Log.d("PasscodeRecovery","(${Exception().stackTrace[0].fileName}:${Exception().stackTrace[0].lineNumber})person/device newuser_registration :${newuserRegistration}")
                // With acs_migration true the received password is stored as given. Otherwise a
                // nonempty password is stored as its hashSha512 digest and an empty one falls back
                // to current_stored_password, the same rule in both newuser_registration branches.
                // For example, acs_migration false with password "" stores current_stored_password
                // unchanged.
                if(acs_migration_result){
                    use_password = password
                }else {
                    if(newuserRegistration) {
                        if(personData.getString("password") != ""){
                            use_password = hashSha512(password)
                        }else {
                            use_password = old_password
                        }
                    }else {
                        if(personData.getString("password") != ""){
                            use_password = hashSha512(password)
                        }else {
                            use_password = old_password
                        }
                    }
                }
                val gates_allowed = personData.optString("gate_allowed")
                Log.d("Read_DB","/api/person/device gates = ${gates_allowed}")

                Log.d("PasscodeRecovery","(${Exception().stackTrace[0].fileName}:${Exception().stackTrace[0].lineNumber})person/device id:${idValue}")
                Log.d("PasscodeRecovery","(${Exception().stackTrace[0].fileName}:${Exception().stackTrace[0].lineNumber})person/device person_id:${personId}")
                Log.d("PasscodeRecovery","(${Exception().stackTrace[0].fileName}:${Exception().stackTrace[0].lineNumber})person/device face_picture:${personData.optString("face_picture")}")
                Log.d("PasscodeRecovery","(${Exception().stackTrace[0].fileName}:${Exception().stackTrace[0].lineNumber})person/device division1:${personData.optString("division1")}")
                Log.d("PasscodeRecovery","(${Exception().stackTrace[0].fileName}:${Exception().stackTrace[0].lineNumber})person/device insert - use password")
                // The id comes from the body, not the path, while person_id, qr, email and
                // email_message are copied from the stored record through toString, which turns a
                // missing record into the text null.
                val person = Person(
                    id = idValue.toInt(),
                    person_id = currentPerson?.person_id.toString(),
                    name = name,
                    password = use_password,
                    division1 = personData.optString("division1"),
                    division2 = personData.optString("division2"),
                    division3 = personData.optString("division3"),
                    division4 = personData.optString("division4"),
                    face_picture = personData.optString("face_picture"),
                    face_mask_picture = personData.optString("face_mask_picture"),
                    face = personData.optString("face"),
                    face_mask = personData.optString("face_mask"),
                    gate_allowed = gates_allowed,
                    qr = currentPerson?.qr.toString(),
                    email = currentPerson?.email.toString(),
                    email_message = currentPerson?.email_message.toString()
                )
                // The update goes through the personDao field on the outer object rather than
                // db?.personDao(), and table_result is only logged.
                val table_result = outer.outer.outer.outer.outer.outer.personDao?.updatePerson(person)
                Log.d("PasscodeRecovery","(${Exception().stackTrace[0].fileName}:${Exception().stackTrace[0].lineNumber}), ${currentPerson?.qr.toString()} updatePerson(person) table_result: ${table_result}")
                // db sync
                val personWithoutProfile = outer.outer.outer.outer.outer.outer.db?.personDao()?.getPersonByPersonId(personId)
                if (personWithoutProfile != null) {
                    Log.d("Read_DB","person db sync1")
                    outer.outer.outer.outer.outer.outer.sendPersonToAllSlaves(personWithoutProfile)
                }
            } catch (e: JSONException) {
                updated = false
                e.printStackTrace()
                Log.d("Read_DB","/api/person/device failed : ${e.toString()}")
            } catch (e: NumberFormatException) {
                updated = false
                e.printStackTrace()
                Log.d("Read_DB","/api/person/device failed : ${e.toString()}")
            }
        }
        val Message = commonRespose(
            result = updated,
            message = ""
        )
        context.call.respond(Message)
    }
}
