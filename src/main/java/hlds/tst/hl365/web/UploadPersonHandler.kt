/*
 * Registers a person from a multipart upload. The handler reads the form fields and one file part,
 * then decrypts the file with key data looked up from the usernum query parameter. It writes the
 * decoded photo to user_tmp, extracts face data from it and inserts a Person row. Each failed
 * check answers with commonRespose(false, ...) and sets isError, and the next guard returns,
 * because respond does not end the function. After the insert, the row is read back by user_id so
 * its id can be passed to FaceUtils. Non-batch uploads also wait on FaceSDKService.data_bulk_ready
 * and send the person to the slaves.
 */
package hlds.tst.hl365.web

import android.util.Base64
import android.util.Log
import hlds.tst.hl365.FaceSDKService
import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.web.entity.Person
import io.ktor.application.ApplicationCall
import io.ktor.http.content.MultiPartData
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class UploadPersonHandler(private val outer: UploadRouteScope) {
    suspend fun handle(context: PipelineContext<Unit, ApplicationCall>, unit: Unit) {
        var isError = false
        var user_id = ""
        var name = ""
        var id_card_number = ""
        var company = ""
        var department = ""
        var position = ""
        var phone = ""
        var mode = ""
        var user_person_id = ""
        var type = "0"
        var feature = ""
        var original = ""
        var uuid = ""
        var encryption_data = ""
        // Current time to the millisecond, used as the temp photo's file name by every later step
        // that writes, reads or deletes that file.
        val nowTime = SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())

        // The first userIdentification row whose column 0 equals usernum supplies column 1 as
        // decrypt input. If usernum is absent or no row matches, mdata stays empty.
        val usernum = context.context.parameters["usernum"]
        var mdata = ""
        if (usernum != null) {
            for (i in 0 until outer.userIdentification.size) {
                if (usernum == outer.userIdentification[i][0]) {
                    // The !! throws if the matching row holds null in column 1.
                    mdata = outer.userIdentification[i][1]!!
                    break
                }
            }
        }

        // The body is received once, here, before its parts are iterated.
        val multipart = context.context.receive<MultiPartData>()

        // The directory is created up front so that the later writeBytes into user_tmp has an
        // existing parent.
        val tmpDir = File(outer.outer.outer.outer.outer.outer.basePath, "/user_tmp")
        if (!tmpDir.exists()) {
            tmpDir.mkdirs()
        }

        multipart.forEachPart { part ->
            when (part) {
                is PartData.FormItem -> when (part.name) {
                    "user_id" -> user_id = part.value
                    "name" -> name = part.value
                    "id_card_number" -> id_card_number = part.value
                    "company" -> company = part.value
                    "department" -> department = part.value
                    "position" -> position = part.value
                    "phone" -> phone = part.value
                    "mode" -> mode = part.value
                    "uuid" -> uuid = part.value
                    "user_person_id" -> user_person_id = part.value
                }
                is PartData.FileItem -> {
                    // Each file part overwrites encryption_data, so only the last file part is
                    // kept, read as UTF-8 text.
                    encryption_data = part.streamProvider().use { it.readBytes() }.toString(Charsets.UTF_8)
                }
                else -> {}
            }
            // Each part is disposed after its value has been copied out.
            part.dispose()
        }

        // A null result means the upload could not be decrypted; otherwise kdata holds the
        // decrypted bytes.
        var kdata = decrypt(mdata,outer.aesIV, encryption_data)

        // respond sends the error but execution goes on, so the isError check below is what stops
        // the handler.
        if(kdata == null){
            isError = true
            context.context.respond(
                commonRespose(false, "validate.encrypted_file is invalid.")
            )
        }

        Log.d("dbglog", "-- after --")
        if (isError) return

        if(kdata != null) {
            var result = String(kdata, Charsets.UTF_8)
            // The decrypted bytes are Base64 text; decoding with flag 0 yields the photo bytes
            // written to the temp file.
            var original = Base64.decode(result, 0)
            var uploadfile =
                File("${outer.outer.outer.outer.outer.outer.basePath}/user_tmp/${nowTime}")
            uploadfile.writeBytes(original)
        }

        if(mode == "batch") {
            // In batch mode serial_num becomes buildSerial followed by a colon, replacing any
            // submitted user_person_id.
            user_person_id = "${outer.outer.outer.outer.outer.outer.buildSerial}:"
        }

        // An empty id number is stored as the literal text "null"; any other value is replaced by
        // its hashSha512 result.
        if(id_card_number == ""){ id_card_number = "null"} else {id_card_number = hashSha512(id_card_number)}

        val picture =
            File(outer.outer.outer.outer.outer.outer.basePath, "/user_tmp/${nowTime}")

        var person: Person? = null

        if (user_id != null) {
            val db = outer.outer.outer.outer.outer.outer.db
            if (db != null) {
                // Looks for an existing row with the same user_id before anything is inserted.
                person = db.personDao()?.getPersonByPersonId(user_id.toString())
            }
        }
        // A found id rejects the upload, and the temp photo is removed so it does not linger.
        if (person?.id != null) {
            isError = true
            if (picture.exists() && picture.isFile) {
                picture.delete()
            }
            context.context.respond(
                commonRespose(false, "validate.a_person_id_that_already_exists")
            )
        }

        Log.d("dbglog", "-- isError : ${isError}")
        if (isError) return

        if (picture.exists() && picture.isFile) {
            Log.d("dbglog", "-- picture.exists --")
            Log.d(
                "dbglog",
                "-- loaded : ${outer.outer.outer.outer.outer.outer.basePath}/user_tmp/${nowTime}"
            )

            // The result is null when no face data is obtained, "duplicated" for an already known
            // face, or otherwise a JSON string.
            val responses = FaceUtils().getFaceFeaturefromPhoto(
                outer.outer.outer.outer.outer.outer.myService,
                user_id,
                outer.outer.outer.outer.outer.outer.basePath + "/user_tmp/${nowTime}",
                false
            )
            if (responses == null) {
                isError = true
                if (picture.exists() && picture.isFile) {
                    picture.delete()
                }
                context.context.respond(
                    commonRespose(false, "validate.please_check_the_picture")
                )
            }
            if (responses == "duplicated") {
                isError = true
                if (picture.exists() && picture.isFile) {
                    picture.delete()
                }
                context.context.respond(
                    commonRespose(false, "validate.a_person_that_already_exists")
                )
            }

            // JSON is parsed only when neither check above fired; face_picture and face become
            // original and feature.
            if (!isError) {
                val jsonObject = JSONObject(responses)
                original = jsonObject.optString("face_picture")
                feature = jsonObject.optString("face")
            }

        } else {
            // Without a photo, original and feature stay empty and the person is still inserted.
            Log.d("dbglog", "-- NOT picture.exists --")
        }

        if (isError) return

        // The temp file is no longer needed once its face data has been read.
        if (picture.exists()) {
            picture.delete()
        }

        if( uuid == ""){
            // Default uuid has the form serial&yyyyMMddHHmmss&user_id, joined with ampersands.
            uuid = "${outer.outer.outer.outer.outer.outer.buildSerial}&${SimpleDateFormat("yyyyMMddHHmmss").format(Date())}" + "&" + "${user_id}"
        }

        // Both branches build the same Person: department goes to user_position, position to
        // user_group, and user_type is 0 from type.
        if( outer.outer.outer.outer.outer.outer.modelType == "face_tst" ){
            val person = Person(
                user_person_id = user_id,
                user_name = name,
                card_number = id_card_number,
                user_team = company,
                user_position = department,
                user_group =  position,
                user_tel = phone,
                original_feature = original,
                original_type = "",
                feature = feature,
                feature_type =  "",
                user_type = type.toInt(),
                serial_num = user_person_id,
                uuid = uuid
            )

            outer.outer.outer.outer.outer.outer.personDao?.insertPerson(person)

        } else {
            val person = Person(
                user_person_id = user_id,
                user_name = name,
                card_number = id_card_number,
                user_team = company,
                user_position = department,
                user_group =  position,
                user_tel = phone,
                original_feature = original,
                original_type = "",
                feature = feature,
                feature_type =  "",
                user_type = type.toInt(),
                serial_num = user_person_id,
                uuid = uuid
            )

            outer.outer.outer.outer.outer.outer.personDao?.insertPerson(person)

        }

        // The inserted row is re-read to obtain its database id for the FaceUtils calls below.
        var returnperson: Person? = null
        if (user_id != null) {
            val db = outer.outer.outer.outer.outer.outer.db
            if (db != null) {
                returnperson = db.personDao()?.getPersonByPersonId(user_id.toString())
            }
        }

        if (mode != "batch") {

            var bulkId: Int? = returnperson?.id
            // The flag is cleared before the request so that the loop below waits for a fresh
            // signal.
            FaceSDKService.data_bulk_ready = false
            if (bulkId != null) {
                FaceUtils().getFaceFeaturefromPhoto0(
                    outer.outer.outer.outer.outer.outer.myService,
                    user_id,
                    bulkId
                )
            }

            // wait a short while for FaceSDKService to report the bulk data as ready
            var count = 0
            // Polls every 100 ms. count++ > 10 first holds when count is 11, so the loop breaks
            // after at most 12 sleeps, about 1.2 s, and then continues whether or not the flag was
            // set.
            while (FaceSDKService.data_bulk_ready == false ){
                Thread.sleep(100)
                if(count++ > 10) { break }
            }

            if (returnperson != null) {
                outer.outer.outer.outer.outer.outer.sendPersonToAllSlaves(returnperson)
            }
            // Then calls getFaceFeaturefromPhoto with user "0", an empty path and the flag true,
            // unlike the false used for extraction earlier.
            FaceUtils().getFaceFeaturefromPhoto(
                outer.outer.outer.outer.outer.outer.myService,
                "0",
                "",
                true
            )
        } else {
            // Batch mode only calls getFaceFeaturefromPhoto1 with the new id; it neither waits,
            // sends to slaves nor makes the final call.
            var bulkId: Int? = returnperson?.id
            if (bulkId != null) {
                FaceUtils().getFaceFeaturefromPhoto1(
                    outer.outer.outer.outer.outer.outer.myService,
                    user_id,
                    bulkId
                )
            }
        }

        // Success is reached only when no earlier check has already responded.
        context.context.respond(
            commonRespose(true, "")
        )

    }
}
