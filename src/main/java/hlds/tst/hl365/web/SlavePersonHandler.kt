/*
 * Accepts a pushed person record on a slave. It checks the request key against the local key,
 * parses the JSON body and builds a Person. It then inserts or updates that Person through the
 * person DAO and runs a face-feature step. The reply is false for a wrong key or a malformed body
 * and true once the record is stored.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.web.entity.Person

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineInterceptor

import org.json.JSONException
import org.json.JSONObject

fun PersonRoutes.slavePersonHandler(): PipelineInterceptor<Unit, ApplicationCall> {
    return {
        // parent.parent.parent is the root object that holds the local key, the person DAO and the
        // service used below.
        if (call.parameters["key"] != parent.parent.parent.localKeyValue) {
            Log.d("Read_DB","slave/person : unauthorized")
            call.respond(commonRespose(false, "slave/person : Unauthorized"))
        }
        else {
            // The whole request body is read as text and parsed by hand, so no content negotiation
            // is involved.
            val message = call.receive<String>()
            // Starts true and is cleared only by the JSONException handler, so it decides the
            // single reply sent after the try block.
            var ok = true
            try{
                val obj = JSONObject(message)
                // person_id, name and id are required. A missing field, or an id that is not an
                // integer, throws JSONException, so nothing is stored and the reply is false.
                val person_id = obj.getString("person_id")
                val name = obj.getString("name")
                val id = obj.getInt("id")
                Log.d("Read_DB","slave/person : ${name}, ${person_id}, ${id}")
                // Optional fields fall back to empty strings, so a body
                // {"person_id":"A1","name":"N","id":7} stores person 7 with every other text field
                // empty.
                val division1 = obj.optString("division1")
                val division2 = obj.optString("division2")
                val division3 = obj.optString("division3")
                val division4 = obj.optString("division4")

                val face_picture = obj.optString("face_picture")
                val face_mask_picture = obj.optString("face_mask_picture")

                val face = obj.optString("face")
                val face_mask = obj.optString("face_mask")

                val gate_allowed = obj.optString("gate_allowed")

                val password = obj.optString("password")

                val qr = obj.optString("qr")
                val email = obj.optString("email")
                val email_message = obj.optString("email_message")

                // Fields that the body does not carry are passed as null or 0.
                val person = Person(id, person_id, name, password, division1, division2, division3, division4, face_picture, face_mask_picture, face, face_mask, null, null, null, null, null, gate_allowed,0, qr, email, email_message)
                // A person the slave already holds (an update on the master) is updated; a new one is inserted.
                val dao = parent.parent.parent.personDao
                if (dao?.getPersonById(id) != null) dao.updatePerson(person) else dao?.insertPerson(person)
                // Runs only after the store call returns, with the service taken from the root and
                // fixed arguments.
                FaceUtils().getFaceFeaturefromPhoto1(parent.parent.parent.myService, "0", 0)
            }
            catch (e: JSONException) {
                // Only JSONException is caught, so any other exception from the DAO or the face
                // step leaves the block without this reply.
                Log.d("Read_DB","slave/person : error")
                e.printStackTrace()
                ok = false
            }
            // This reply is sent after the try block and reports whether parsing succeeded.
            call.respond(if (ok) commonRespose(true, "slave/person : Updated") else commonRespose(false, "slave/person : error"))
        }

    }
}
