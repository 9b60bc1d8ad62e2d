/*
 * Handles a multipart upload that replaces the face photo and details of an already stored person.
 * The caller's key is looked up by usernum in userIdentification, and the form fields and one file
 * part are collected. The file text is decrypted with that key and aesIV, then Base64-decoded into
 * a timestamped file under user_tmp, and face features are extracted from it. A Person row is then
 * built and written through the DAO, and the re-read row is passed to sendPersonToAllSlaves. The
 * responded flag records that an error reply has gone out, and it stops the later steps and the
 * final success reply.
 */
package hlds.tst.hl365.web

import android.util.Base64
import android.util.Log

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

import org.json.JSONException
import org.json.JSONObject

/**
 * Updates an existing person from a multipart upload that carries an encrypted face photo.
 */
class PersonUploadHandler(
    private val server: MyKtorClass,
    private val userIdentification: Array<Array<String?>>,
    private val aesIV: String
) {
    /**
     * Being an operator invoke, an instance can be called like a function with the Ktor pipeline
     * context.
     */
    suspend operator fun invoke(context: PipelineContext<Unit, ApplicationCall>, unit: Unit) {
        val call = context.context
        // Key of the calling user, used to decrypt the uploaded photo
        var userKey = ""
        // Each row holds a usernum at index 0 and its key at index 1, and the first match wins. If
        // the key in the matching row is null, the !! throws. If usernum is absent or unmatched,
        // userKey keeps its initial value.
        call.parameters["usernum"]?.let { usernum ->
            for (userItem in userIdentification) {
                if (usernum == userItem[0]) {
                    userKey = userItem[1]!!
                    break
                }
            }
        }
        // Set once an error response has been sent
        var responded = false
        var photoName = ""
        var personName = ""
        var password = ""
        var currentPassword = ""
        var cardNumber = ""
        var department = ""
        var position = ""
        var phone = ""
        var facePicture = ""
        var face = ""
        var faceMask = ""
        // The pattern yields a 17-digit name (4+2+2+2+2+2+3 digits), so uploads made in different
        // milliseconds get different temp files.
        val fileName = SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())
        var remark = ""
        var maskOn = "0"
        var keepPassword = false
        // The body is received before the id check, so it is read even when id is missing.
        val multipart = call.receive<MultiPartData>()
        val id = call.parameters["id"]
        var encryptedFile = ""
        var qr = ""
        var mailTo = ""
        var notice = ""
        // Without an id, all the work is skipped and only the success reply at the end is sent.
        if (id != null) {
            try {
                val tempDir = File(server.basePath, "/user_tmp")
                if (!tempDir.exists()) {
                    tempDir.mkdirs()
                }
                // This needs id to be a decimal integer. person is null when no row matches or db
                // is null, and the stored-value fallbacks below then yield null.
                val person = server.db?.personDao()?.getPersonById(id.toInt())
                // Unknown field names are ignored. If several file parts arrive, the last one
                // wins, and its bytes are kept as UTF-8 text for decryption.
                multipart.forEachPart { part ->
                    when (part) {
                        is PartData.FormItem -> when (part.name) {
                            "photo" -> photoName = part.value
                            "name" -> personName = part.value
                            "password" -> password = part.value
                            "current_password" -> currentPassword = part.value
                            "card_number" -> cardNumber = part.value
                            "department" -> department = part.value
                            "position" -> position = part.value
                            "phone" -> phone = part.value
                            "remark" -> remark = part.value
                            "mask_on" -> maskOn = part.value
                            "qr" -> qr = part.value
                            "mail_to" -> mailTo = part.value
                            "notice" -> notice = part.value
                        }
                        is PartData.FileItem -> encryptedFile =
                            String(part.streamProvider().use { it.readBytes() }, Charsets.UTF_8)
                        else -> {
                        }
                    }
                    // Each part is disposed after its value is copied out.
                    part.dispose()
                }
                Log.d("dbglog", "  mail_to : $mailTo")
                Log.d("dbglog", "  notice  : $notice")
                val decrypted = decrypt(userKey, aesIV, encryptedFile)
                // A null result from decrypt is answered as an invalid encrypted file.
                if (decrypted == null) {
                    responded = true
                    call.respond(commonRespose(false, "validate.encrypted_file is invalid."))
                }
                if (!responded) {
                    if (decrypted != null) {
                        // The decrypted bytes are Base64 text, and decoding them gives the image
                        // bytes written to the temp file.
                        val b64Decode = Base64.decode(String(decrypted, Charsets.UTF_8), Base64.DEFAULT)
                        File(server.basePath + "/user_tmp/" + fileName).writeBytes(b64Decode)
                    }
                    val file = File(server.basePath, "/user_tmp/" + fileName)
                    // If person is null, person?.person_id.toString() passes the string "null".
                    val feature = FaceUtils().getFaceFeaturefromPhoto(
                        server.myService,
                        person?.person_id.toString(),
                        server.basePath + "/user_tmp/" + fileName,
                        true
                    )
                    // A null result means no usable face was found. The string "duplicated" means
                    // an existing person matched. Any other value is parsed as JSON below.
                    if (feature == null) {
                        responded = true
                        if (file.exists() && file.isFile) {
                            file.delete()
                        }
                        call.respond(commonRespose(false, "validate.please_check_the_picture"))
                    }
                    if (feature == "duplicated") {
                        responded = true
                        if (file.exists() && file.isFile) {
                            file.delete()
                        }
                        call.respond(commonRespose(false, "validate.a_person_that_already_exists"))
                    }
                    if (!responded) {
                        // The temp file is no longer needed once features exist, and the person's
                        // previous picture file is removed because a new one replaces it.
                        if (file.exists() && file.isFile) {
                            file.delete()
                        }
                        val oldPicture = File(server.basePath, "/Pictures/Person/${person?.face_picture}")
                        if (oldPicture.exists() && oldPicture.isFile) {
                            oldPicture.delete()
                        }
                        // getString throws JSONException if face_picture or face is missing, while
                        // face_mask is optional.
                        val json = JSONObject(feature)
                        facePicture = json.getString("face_picture")
                        face = json.getString("face")
                        if (json.has("face_mask")) {
                            faceMask = json.getString("face_mask")
                        }
                    }
                    // After any error reply, the method returns here without updating the
                    // database.
                    if (responded) return
                    // An empty password keeps the current one
                    if (password.isEmpty()) {
                        keepPassword = true
                    }
                    // For models other than face_tst, qr, email and email_message are kept from
                    // the stored row and a parsed face_mask is applied. For face_tst, those three
                    // come from the form, face_mask is cleared and mask_on is stored as an Int.
                    if (server.modelType != "face_tst") {
                        val updatedPerson = Person(
                            id.toInt(),
                            person?.person_id.toString(),
                            personName,
                            if (!keepPassword) hashSha512(password) else currentPassword,
                            cardNumber,
                            department,
                            position,
                            phone,
                            if (facePicture == "") person?.face_picture else facePicture,
                            "",
                            if (face == "") person?.face else face,
                            if (faceMask == "") person?.face_mask else faceMask,
                            remark = remark,
                            qr = person?.qr,
                            email = person?.email,
                            email_message = person?.email_message
                        )
                        val dao = server.personDao
                        Log.d("dbglog", "-- updatePerson -- 1 --")
                        dao?.updatePerson(updatedPerson)
                    } else {
                        password = if (!keepPassword) hashSha512(password) else currentPassword
                        val updatedPerson = Person(
                            id.toInt(),
                            person?.person_id.toString(),
                            personName,
                            password,
                            cardNumber,
                            department,
                            position,
                            phone,
                            if (facePicture == "") person?.face_picture else facePicture,
                            "",
                            if (face == "") person?.face else face,
                            "",
                            maskOn.toInt(),
                            remark = remark,
                            qr = qr,
                            email = mailTo,
                            email_message = notice
                        )
                        val dao = server.personDao
                        Log.d("dbglog", "-- updatePerson -- 0 --")
                        dao?.updatePerson(updatedPerson)
                    }
                    // The row is read back after the update so that the stored version is what
                    // gets processed with photoName and sent on.
                    val personById = server.db?.personDao()?.getPersonById(id.toInt())
                    if (personById != null) {
                        FaceUtils().getFaceFeaturefromPhoto0(server.myService, photoName, id.toInt())
                        server.sendPersonToAllSlaves(personById)
                    }
                }
            } catch (e: JSONException) {
                // A JSONException is only printed. responded stays false, so the block below still
                // sends a success reply.
                e.printStackTrace()
            }
        }
        // Sent only when no error reply was sent earlier.
        if (!responded) {
            call.respond(commonRespose(true, ""))
        }
    }
}
