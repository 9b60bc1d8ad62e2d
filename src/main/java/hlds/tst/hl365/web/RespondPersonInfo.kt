/*
 * Looks up one person by the numeric id path parameter and answers with a JSON envelope that is
 * assembled by hand. Each text field goes through Gson, so quotes and other special characters
 * come out escaped.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import android.content.Context
import com.google.gson.Gson
import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

suspend fun respondPersonInfo(
    myCall : PipelineContext<Unit, ApplicationCall>,
    myKtorClass: MyKtorClass,
    context: Context
) {
    // A non-numeric id makes parseInt throw, so no response is built from it.
    val callID = myCall.call.parameters["id"]
    val organization = getOrganization(context)

    //응답메시지 세팅
    val person = if (callID != null) myKtorClass.db?.personDao()?.getPersonById(Integer.parseInt(callID)) else null
    // trimMargin removes everything up to each leading bar. The row id is inserted raw, and Gson
    // turns each null into the literal null. So an unknown id still gives "result": true, with
    // every field set to null. person_id and gate_allowed are passed through toString first, so
    // they are sent as JSON strings; for example, a person_id of 42 comes out as "42".
    val resultMessage =
        """
                    |{
                    |"result": true,
                    |"message": ${
            """
                                    |{
                                    |"id": ${person?.id},
                                    |"person_id": ${Gson().toJson(person?.person_id?.toString())},
                                    |"name": ${Gson().toJson(person?.name)},
                                    |"division1": ${Gson().toJson(person?.division1)},
                                    |"division2": ${Gson().toJson(person?.division2)},
                                    |"division3": ${Gson().toJson(person?.division3)},
                                    |"division4": ${Gson().toJson(person?.division4)},
                                    |"qr": ${Gson().toJson(person?.qr)},
                                    |"mail_to": ${Gson().toJson(person?.email)},
                                    |"notice": ${Gson().toJson(person?.email_message)},
                                    |"terminal_sn_list":${Gson().toJson(person?.gate_allowed?.toString())}
                                    |}""".trimMargin()
        }
                    |}""".trimMargin()
    myCall.call.respondText(resultMessage, ContentType.Application.Json)
}
