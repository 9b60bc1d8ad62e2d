/*
 * Handles a multipart PUT that edits an existing person, identified by the path parameter id. Form
 * fields are collected into local strings. An uploaded file is written to a temp file under
 * user_tmp and passed to FaceUtils to extract face data as JSON. A null or "duplicated" result
 * sends an error response and ends the handler. Otherwise a Person is built from the form values,
 * falling back to the stored record where no new face data arrived. It is written through
 * server.personDao, re-read, and pushed to every slave.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import android.util.Log
import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.web.entity.Person
import io.ktor.application.ApplicationCall
import io.ktor.http.content.MultiPartData
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.http.content.streamProvider
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * The final success response also goes out when id is missing or a JSONException was caught, so
 * the caller can get true without any update having happened.
 */
internal suspend fun PipelineContext<Unit, ApplicationCall>.handlePersonPut(server: MyKtorClass) {
    var division2 = ""
    // This millisecond timestamp names the temp upload, and every file part in the same request
    // reuses it, so a later file part overwrites an earlier one on disk.
    val mDate=SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())
    var errorFlag: Boolean = false
    var division4 = ""
    val multipart = call.receive<MultiPartData>()
    val id = call.parameters["id"]
    var division1: String = ""
    var gate_str = ""
    var person_id = ""
    var name = ""
    var password = ""
    var chk_sha512_password = ""
    var division3 = ""
    // The default of "0" lets confirmor_flag.toInt() succeed when the field is absent; a
    // non-numeric value throws NumberFormatException, which the JSONException handler does not
    // catch.
    var confirmor_flag = "0"
    var face = ""
    var face_picture = ""
    var face_mask = ""
    // This becomes true only when the form sends an empty password, meaning the stored hash is
    // kept.
    var current_stored_password_valid = false

    if (id != null) {
        try {

            val dir = File(server.basePath, "/user_tmp")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // This is null when the database or the row is missing; person?.person_id.toString()
            // then yields the text "null".
            val person = server.db?.personDao()?.getPersonById(id.toInt())

            // Parts are handled in arrival order, so form fields that come after the file part are
            // still captured.
            multipart.forEachPart { part ->
                when (part) {
                    is PartData.FormItem -> {
                        when (part.name) {
                            "person_id" -> person_id = part.value
                            "name" -> name = part.value
                            "password" -> password = part.value
                            "current_stored_password" -> chk_sha512_password = part.value
                            "division1" -> division1 = part.value
                            "division2" -> division2 = part.value
                            "division3" -> division3 = part.value
                            "division4" -> division4 = part.value
                            "gate_list_str" ->{
                                gate_str = part.value
                                Log.d("Read_DB","gate_str:"+gate_str)
                            }
                            "confirmor_flag" -> confirmor_flag = part.value
                        }
                    }
                    is PartData.FileItem -> {
                        val dir2 = File(server.basePath, "/user_tmp")
                        if (!dir2.exists()) {
                            dir2.mkdirs()
                        }
                        val file = File(server.basePath, "/user_tmp/" + mDate)
                        part.streamProvider().use { input ->
                            BufferedOutputStream(FileOutputStream(file), 8 * 1024)
                                .use { output ->
                                    input.copyTo(output)
                                }
                        }
                        val faceUtils = FaceUtils()
                        // Face extraction is keyed by the stored person's person_id, not the
                        // person_id sent in the form.
                        val result = faceUtils.getFaceFeaturefromPhoto(server.myService, person?.person_id.toString(),server.basePath +"/user_tmp/"+ mDate, true)
                        if(result==null) {
                            errorFlag = true
                            // 元ファイル削除
                            if(file.exists() && file.isFile) {
                                file.delete()
                            }
                            call.respond(commonRespose(false, "validate.please_check_the_picture"))
                        }
                        if(result == "duplicated"){
                            errorFlag = true
                            // 元ファイル削除
                            if(file.exists() && file.isFile) {
                                file.delete()
                            }
                            call.respond(commonRespose(false, "validate.a_person_that_already_exists"))
                        }
                        // This leaves only the current part's lambda, so part.dispose() below is
                        // not reached for it; the whole handler stops at the check after the loop.
                        if(errorFlag) return@forEachPart
                        if(result != null) {
                            // 元ファイル削除
                            if (file.exists() && file.isFile) {
                                file.delete()
                            }
                            // The previous picture file is deleted before the new name is taken
                            // from the extraction result.
                            val filePath = File(server.basePath, "/Pictures/Person/" + person?.face_picture.toString())
                            if (filePath.exists() && filePath.isFile) {
                                filePath.delete()
                            }
                            // Malformed result JSON throws JSONException, which jumps to the catch
                            // at the end with no database update, followed by the success
                            // response.
                            val mJson = JSONObject(result)
                            face_picture = mJson.getString("face_picture")
                            face = mJson.getString("face")
                            if (mJson.has("face_mask")) {
                                face_mask = mJson.getString("face_mask")
                            }
                        }

                    }
                    else -> {}
                }
                // Releases the part's resources once its value or stream has been consumed.
                part.dispose()
            }
            // An error response has already been sent, so returning here avoids a second respond
            // call.
            if (errorFlag) return

            // 修正ユーザーのパスワード認証(SHA512でハッシュ化されたパスワード比較)用
            Log.d("PasscodeRecovery","("+Exception().stackTrace[0].fileName+":"+Exception().stackTrace[0].lineNumber + ")"+ "[web][put]ユーザ管理 修正(登録) password:"+ (if (password.isEmpty()) "" else "***"))
            // 管理画面からパスワードを修正しない場合
            if(  password.length == 0 ){
                current_stored_password_valid = true
            }
            Log.d("PasscodeRecovery","("+Exception().stackTrace[0].fileName+":"+Exception().stackTrace[0].lineNumber + ")"+ "[web][put]ユーザ管理 修正(登録) current_stored_password_valid:"+ current_stored_password_valid)

            if (server.modelType == "face_tst") {
                // For example, an empty password stores the hash sent as current_stored_password
                // unchanged, while "abc" stores hashSha512("abc").
                if(current_stored_password_valid) password = chk_sha512_password else password = hashSha512(password)
                // The face_tst variant stores confirmor_flag and leaves face_mask empty instead of
                // carrying the stored mask forward.
                val currentSlave = Person(
                    id.toInt(),
                    person?.person_id.toString(),
                    name,
                    password,
                    division1,
                    division2,
                    division3,
                    division4,
                    if (face_picture == "") person?.face_picture else face_picture,
                    "",
                    if (face == "") person?.face else face,
                    "",
                    confirmor_flag.toInt(),
                    null,
                    null,
                    null,
                    null,
                    gate_str,
                    null,
                    person?.qr,
                    person?.email,
                    person?.email_message,
                )
                server.personDao?.updatePerson(currentSlave)
            } else {
                // Other models keep the stored face_mask when none was extracted, and they pass
                // null where face_tst passes confirmor_flag.
                val currentSlave = Person(
                    id.toInt(),
                    person?.person_id.toString(),
                    name,
                    if (current_stored_password_valid) chk_sha512_password else hashSha512(password),
                    division1,
                    division2,
                    division3,
                    division4,
                    if (face_picture == "") person?.face_picture else face_picture,
                    "",
                    if (face == "") person?.face else face,
                    if (face_mask == "") person?.face_mask else face_mask,
                    null,
                    null,
                    null,
                    null,
                    null,
                    gate_str,
                    null,
                    person?.qr,
                    person?.email,
                    person?.email_message,
                )
                server.personDao?.updatePerson(currentSlave)
                Log.d("PasscodeRecovery","("+Exception().stackTrace[0].fileName+":"+Exception().stackTrace[0].lineNumber + ")"+ "[web][put]ユーザ管理 修正(登録)"+ currentSlave)
            }
            // The row is re-read so that slaves receive it exactly as stored, rather than the
            // object built above.
            val persontmp = server.db?.personDao()?.getPersonById(id.toInt())

            if(persontmp != null) {
                Log.d("Read_DB","person db sync - "+person_id)
                // Unlike the extraction above, this call uses the person_id sent in the form
                // together with the numeric id.
                FaceUtils().getFaceFeaturefromPhoto0(server.myService, person_id, id.toInt())
                server.sendPersonToAllSlaves(persontmp)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    Log.d("Read_DB","person db sync - finish "+person_id)
    // This is reached after a normal update, when id is null, or after a caught JSONException.
    call.respond(commonRespose(true, ""))
}
