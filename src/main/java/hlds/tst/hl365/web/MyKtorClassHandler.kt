/*
 * Handles one person-registration POST. It reads a multipart form into local fields and saves any
 * uploaded photo to a timestamp-named file under basePath/user_tmp. Checks run in order: total
 * person count below 30000, person_id of 1 to 10 characters, no stored record with that id, then a
 * face check on the photo that can reject it as unusable or duplicated. On success the person is
 * inserted, read back to get its stored id and passed to FaceUtils, while the handler polls the
 * shared FaceSDKService.data_bulk_ready flag. Every response is built by commonRespose from a
 * success flag and a message key, and each response path deletes the temporary photo before
 * answering.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.FaceSDKService
import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.web.entity.Person

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.content.MultiPartData
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.http.content.streamProvider
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

/**
 * Uses outer for its base path, database and DAO, service, build serial, model type and log tag;
 * it keeps no state of its own between requests.
 */
class MyKtorClassHandler(private val outer: MyKtorClass) {

    /**
     * An extension on PipelineContext, so call is the request being handled; each rejection below
     * calls respond and then returns at once.
     */
    suspend fun PipelineContext<Unit, ApplicationCall>.handle(unit: Unit) {
        // Fields start as "" rather than null, so a field absent from the form reaches the
        // database as "".
        var person_id: String? = ""
        var name: String? = ""
        var password: String = ""
        var division1: String? = ""
        var division2: String? = ""
        var division3: String? = ""
        var division4: String? = ""
        var facePicture: String? = ""
        var face: String? = ""
        // Fixed at "0" and turned into the Int 0 for the Person record.
        val index: String? = "0"
        var reg_mode: String? = ""
        var qr: String? = ""
        var email: String? = ""
        var emailMessage: String? = ""
        // Millisecond timestamp, 17 digits, that names the uploaded photo; every later step finds
        // the upload by rebuilding the same path from it.
        var fileNameDate = SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())
        var personCount = 0
        var isErrorCode = 0
        val person_count_thr = 30000
        val receiveMultipart = call.receive<MultiPartData>()
        // The stack trace of a freshly created Exception has this call site as element 0, so the
        // log shows this file and line.
        Log.d("PasscodeRecovery","(${java.lang.Exception().stackTrace[0].fileName}:${java.lang.Exception().stackTrace[0].lineNumber})[web][post]ユーザ管理 個別登録")
        var gate_str = ""
        val tmpDir = File(
            outer.basePath,
            "/user_tmp"
        )
        if ((!tmpDir.exists())) {
            tmpDir.mkdirs()
        }
        // Parts are handled in arrival order, so a field name sent twice keeps its last value.
        receiveMultipart.forEachPart { part ->
            when (part) {
                is PartData.FormItem -> {
                    if (part.name == "person_id") {
                        person_id = part.value
                    } else if (part.name == "name") {
                        name = part.value
                    } else if (part.name == "password") {
                        password = part.value
                    } else if (part.name == "division1") {
                        division1 = part.value
                    } else if (part.name == "division2") {
                        division2 = part.value
                    } else if (part.name == "division3") {
                        division3 = part.value
                    } else if (part.name == "division4") {
                        division4 = part.value
                    } else if (part.name == "reg_mode") {
                        reg_mode = part.value
                    } else if (part.name == "qr") {
                        qr = part.value
                    } else if (part.name == "email") {
                        email = part.value
                    } else if (part.name == "email_message") {
                        emailMessage = part.value
                    } else if (part.name == "gate_list_str") {

                        // Stored as the person's allowed gates unless batch mode replaces it
                        // later.
                        gate_str = part.value
                        Log.d(
                            "Read_DB",
                            "gate_str:" + gate_str
                        )
                    }
                }
                is PartData.FileItem -> {
                    Log.d("Image","1")
                    // Every file part goes to the same path, so a second file overwrites the first
                    // and only the last one is checked.
                    part.streamProvider().use { input ->
                        val tmpfil =
                            File(
                                outer.basePath,
                                "/user_tmp/$fileNameDate"
                            )
                        tmpfil.outputStream().buffered().use { output ->
                            input.copyTo(output)
                        }
                    }
                }

                else -> {}
            }
            // Each part is disposed right after it is read, form item or file.
            part.dispose()
        }
        // With no database the count falls back to 0, so the cap check passes.
        personCount = outer.db?.personDao()?.getCountPerson() ?: 0
        if (personCount < person_count_thr) {
            if (reg_mode == "batch") {
                // Batch mode ignores the submitted gate list; with a build serial "ABC" the gate
                // string becomes "ABC:".
                gate_str = outer.buildSerial + ":"
            }
            // An empty passcode is stored as the string "null", otherwise as its hash
            Log.d("PasscodeRecovery","(${java.lang.Exception().stackTrace[0].fileName}:${java.lang.Exception().stackTrace[0].lineNumber})passcode :"+ (if (password == "") "" else "****"))
            // A form without a password field also lands here, because password starts as "".
            if(password==""){
                Log.d("PasscodeRecovery","(${java.lang.Exception().stackTrace[0].fileName}:${java.lang.Exception().stackTrace[0].lineNumber})passcode to null")
                password = "null"
            }else {
                Log.d("PasscodeRecovery","(${java.lang.Exception().stackTrace[0].fileName}:${java.lang.Exception().stackTrace[0].lineNumber})passcode to hash")
                password = hashSha512(password)
            }
            // Same path the upload was written to; it exists only if the form carried a file part.
            val filePhoto =
                File(
                    outer.basePath,
                    "/user_tmp/$fileNameDate"
                )
            // Length is counted in characters: "42" passes, while "12345678901" (11 characters)
            // falls to the unable_to_register_person_id answer.
            if (person_id != null && person_id!!.isNotEmpty() && person_id!!.count() >= 1 && person_id!!.count() <= 10) {
                val personAlready =
                    outer.db?.personDao()?.getPersonByPersonId(
                        person_id!!
                    )
                // A non-null id means a record with this person_id is already stored, so the photo
                // is dropped and nothing is inserted.
                if (personAlready?.id != null) {
                    if (filePhoto.exists() && filePhoto.isFile) {
                        filePhoto.delete()
                    }
                    call.respond(
                        commonRespose(
                            false,
                            "validate.a_person_id_that_already_exists"
                        )
                    )
                    return
                }
                Log.d("PasscodeRecovery","(${java.lang.Exception().stackTrace[0].fileName}:${java.lang.Exception().stackTrace[0].lineNumber})isError :"+ (isErrorCode != 0))
                if (isErrorCode == 0) {
                    if (filePhoto.exists() && filePhoto.isFile) {

                        // The face check returns null for an unusable picture, "duplicated" for a
                        // face already registered, and otherwise a JSON string with the face data.
                        val strCheckPicture =
                            FaceUtils().getFaceFeaturefromPhoto(
                                outer.myService,
                                person_id!!,
                                outer.basePath + "/user_tmp/" + fileNameDate,
                                false
                            )
                        Log.d("PasscodeRecovery","(${java.lang.Exception().stackTrace[0].fileName}:${java.lang.Exception().stackTrace[0].lineNumber})Check picture : "+strCheckPicture)
                        if (strCheckPicture == null) {
                            println("person 7")
                            if (filePhoto.exists() && filePhoto.isFile) {
                                filePhoto.delete()
                            }
                            call.respond(
                                commonRespose(
                                    false,
                                    "validate.please_check_the_picture"
                                )
                            )
                            return
                        } else if (strCheckPicture == "duplicated") {
                            if (filePhoto.exists() && filePhoto.isFile) {
                                filePhoto.delete()
                            }
                            call.respond(
                                commonRespose(
                                    false,
                                    "validate.a_person_that_already_exists"
                                )
                            )
                            return
                        }
                        // optString yields "" for a missing key, so facePicture is never null when
                        // the insert applies !! to it.
                        val json = JSONObject(strCheckPicture)
                        facePicture = json.optString("face_picture")
                        face = json.optString("face")
                    }
                }
                if (isErrorCode == 0) {
                    // The face data is already held in facePicture and face, so the temporary
                    // photo can go before the insert.
                    if (filePhoto.exists()) {
                        filePhoto.delete()
                    }
                    // Without a submitted code one is built: serial "ABC" and person_id "42" give
                    // "ABC&" + a 14-digit timestamp + "&42".
                    if (qr == "") {
                        qr = outer.buildSerial +
                                '&' +
                                SimpleDateFormat("yyyyMMddHHmmss").format(Date()) +
                                '&' +
                                person_id!!
                    }
                    if (outer.modelType == "face_tst") {
                        // The first argument, the record id, is null; the remaining positional
                        // slots take the form values, the face strings, the index 0, two "" and
                        // four null values.
                        outer.personDao?.insertPerson(
                            Person(
                                null,
                                person_id!!,
                                name,
                                password,
                                division1,
                                division2,
                                division3,
                                division4,
                                facePicture!!,
                                "",
                                face,
                                "",
                                index!!.toInt(),
                                null,
                                null,
                                null,
                                null,
                                gate_allowed = gate_str,
                                synced = null,
                                qr = qr,
                                email =  email, email_message = emailMessage
                            )
                        )
                    } else {
                        outer.personDao?.insertPerson(
                            Person(
                                null,
                                person_id!!,
                                name,
                                password,
                                division1,
                                division2,
                                division3,
                                division4,
                                facePicture!!,
                                "",
                                face,
                                "",
                                index!!.toInt(),
                                null,
                                null,
                                null,
                                null,
                                gate_allowed = gate_str,
                                synced = null,
                                qr = qr,
                                email =  email, email_message = emailMessage
                            )
                        )
                    }
                    // Read back by person_id to obtain the id stored with the new record, which
                    // the face engine calls below need.
                    val personReady =
                        outer.db?.personDao()?.getPersonByPersonId(
                            person_id!!
                        )
                    if (reg_mode == "batch") {
                        Log.d(outer.TAG,"indivisual user register batch")

                        // Cleared before the request so the wait below only ends on a signal given
                        // after it.
                        FaceSDKService.data_bulk_ready = false
                        val id = personReady?.id
                        if (id != null) {
                            Log.d("bulkReg","wait data_bulk_ready start / person_id = $person_id")
                            FaceSDKService.bulkTimer = System.currentTimeMillis()
                            FaceUtils().getFaceFeaturefromPhoto1(
                                outer.myService,
                                person_id!!,id
                            )
                            Log.d(outer.TAG,"indivisual user register batch end")
                        }
                        // Wait for the face engine to finish the registration
                        var count = 0
                        // Polls every 100 ms; count++ > 1000 first holds on the 1002nd pass, so
                        // the wait gives up after about 100 seconds of sleeping if the flag is
                        // never set to true.
                        while (!FaceSDKService.data_bulk_ready) {
                            Thread.sleep(100)
                            if (count++ > 1000) {
                                Log.d("bulkReg","wait data_bulk_ready timeout!!")
                                break
                            }
                        }
                        Log.d("bulkReg","wait data_bulk_ready end / person_id = $person_id")

                    } else {
                        Log.d(outer.TAG,"indivisual user register not batch")
                        val id = personReady?.id
                        // Cleared before the request, like the batch branch, so a stale true
                        // cannot end the wait early.
                        FaceSDKService.data_bulk_ready = false
                        if (id != null) {
                            FaceUtils().getFaceFeaturefromPhoto0(
                                outer.myService,
                                person_id!!, id
                            )
                        }
                        var count = 0
                        // Here count++ > 10 first holds on the 12th pass, limiting the wait to
                        // about 1.2 seconds of sleeping.
                        while (!FaceSDKService.data_bulk_ready) {
                            Thread.sleep(100)
                            if (count++ > 10) {
                                break
                            }
                        }
                        // The record is sent to the slaves whether or not the flag became true
                        // within the wait.
                        if (personReady != null) {
                            Log.d(
                                "Read_DB",
                                "send to all slaves" + FaceSDKService.data_bulk_ready
                            )
                            outer.sendPersonToAllSlaves(
                                personReady
                            )
                        }
                        // Called after the slaves are sent the record, with person id "0", an
                        // empty path and the flag true.
                        FaceUtils().getFaceFeaturefromPhoto(
                            outer.myService,
                            "0",
                            "",
                            true
                        )
                    }

                    // Success carries an empty message key.
                    call.respond(
                        commonRespose(
                            true, ""
                        )
                    )
                }

            } else {
                // Reached for a person_id that is empty or longer than 10 characters.
                Log.e("Read_DB", "post person failed " + 0)
                if (filePhoto.exists() && filePhoto.isFile) {
                    filePhoto.delete()
                }
                call.respond(
                    commonRespose(
                        false,
                        "validate.unable_to_register_person_id"
                    )
                )
            }
        } else {
            // The overflow answer rebuilds the upload path so the photo saved before the count
            // check is still removed.
            val filePhoto = File(outer.basePath, "/user_tmp/$fileNameDate")
            if (filePhoto.exists() && filePhoto.isFile) {
                filePhoto.delete()
            }
            call.respond(
                commonRespose(
                    false,
                    "validate.registration_overflow"
                )
            )
        }

    }
}
