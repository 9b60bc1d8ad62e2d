/*
 * Returns one person's record as JSON: the id path parameter selects the person through the
 * database, each field is serialized with Gson into a hand-built object, and that object is nested
 * beside the organization text in a result wrapper sent as application/json.
 */
package hlds.tst.hl365.web

import android.util.Log
import com.google.gson.Gson
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

//ユーザ管理の修正処理 (取得)
class PersonInfoResponder(private val parent: PersonRoute)  {
    suspend operator fun invoke(
        context: PipelineContext<Unit, ApplicationCall>,
        unit: Unit
    ) {

        val id = context.call.parameters["id"]
        val organization = getOrganization(parent.parent.parent.parent.parent.appContext)

        val person = if (id != null) {
            val personDao = parent.parent.parent.parent.parent.parent.db?.personDao()
            (personDao?.getPersonById(id.toInt()))
        } else {
            null
        }

        //ユーザ情報をJSON文字列に変換
        val strPerson: String = """{
                                    |"id": ${person?.id},
                                    |"person_id": ${Gson().toJson("${person?.person_id}")},
                                    |"name": ${Gson().toJson(person?.name)},
                                    |"password": ${Gson().toJson("${person?.password}")},
                                    |"division1": ${Gson().toJson(person?.division1)},
                                    |"division2": ${Gson().toJson(person?.division2)},
                                    |"division3": ${Gson().toJson(person?.division3)},
                                    |"division4": ${Gson().toJson(person?.division4)}, 
                                    |"face": ${Gson().toJson("${person?.face}")},
                                    |"face_mask": ${Gson().toJson("${person?.face_mask}")},
                                    |"confirmor_flag":${Gson().toJson(person?.confirmor_flag)},
                                    |"face_picture": ${Gson().toJson("${person?.face_picture}")},
                                    |"face_mask_picture": ${Gson().toJson("${person?.face_mask_picture}")},
                                    |"gate_allowed":${Gson().toJson("${person?.gate_allowed}")},
                                    |"qr": ${Gson().toJson(person?.qr)},
                                    |"email": ${Gson().toJson("${person?.email}")},
                                    |"email_message": ${Gson().toJson(person?.email_message)}
                                    |}""".trimMargin()
        // organization is spliced in unquoted, so it must already be JSON text; with no person
        // found, result is still true and message holds the null-filled object.
        var info: String = """{
                                    |"result": true,
                                    |"organization" : $organization,
                                    |"message": $strPerson
                                    |}""".trimMargin()

        // stackTrace[0] of a fresh Exception is this call site, which puts the file and line into
        // the log.
        Log.d(
            "PasscodeRecovery",
            "(${Exception().stackTrace[0].fileName}:${Exception().stackTrace[0].lineNumber})${person?.qr ?: null}  [web][get]ユーザ管理 修正(取得)"
        )

        // respondText sends the prebuilt string unchanged rather than handing an object to content
        // negotiation.
        context.call.respondText(info, ContentType.Application.Json)
    }
}
