/*
 * Updates a person's QR, email and email message from a JSON request body and answers success. It
 * then runs FaceUtils feature generation on the service and pushes the re-read person record to
 * the slaves through the parent chain.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.FaceUtils
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import org.json.JSONObject

//ユーザ管理の修正処理 (QR・メール情報の更新)
class PersonInfoUpdater(private val parent: PersonRoute) {
    suspend operator fun invoke(
        context: PipelineContext<Unit, ApplicationCall>,
        unit: Unit
    ) {
        val id = context.call.parameters["id"]
        val form = context.call.receive<String>()
        var jsonForm : JSONObject? = JSONObject(form)

        // Each key absent from the body leaves its value empty, and that empty string is still
        // written by the update.
        var qr = ""
         var qrCon = jsonForm?.has("qr")
         if (qrCon == true) {
             qr = jsonForm!!.getString("qr")
         }
        var email = ""
        val emailCon = jsonForm?.has("email")
        if (emailCon == true) {
            email = jsonForm!!.getString("email")
        }
        var emailMessage = ""
        val emailMsgCon = jsonForm?.has("email_message")
        if (emailMsgCon == true) {
            emailMessage = jsonForm!!.getString("email_message")
        }

        parent.parent.parent.parent.parent.parent.personDao?.updateMoreInfoPerson(
            qr,
            email,
            emailMessage,
            id!!.toInt()
        )

        val response = commonRespose(
            true,
            ""
        )

        // The response goes out before the feature generation and slave sync below, so the client
        // sees success however those steps end.
        context.call.respond(response)

        //顔特徴がない場合は顔写真から、特徴を生成
        FaceUtils().getFaceFeaturefromPhoto1(
            parent.parent.parent.parent.parent.parent.myService,
            "0",
            0
        )

        // The person is re-read after the update so the slaves receive the new qr and email
        // values.
        val person = if (id != null) {
            val personDao = parent.parent.parent.parent.parent.parent.db?.personDao()
            (personDao?.getPersonById(id.toInt()))
        } else {
            null
        }
        //ユーザの変更情報をslaveに通知
        if (person != null) {
            parent.parent.parent.parent.parent.parent.sendPersonToAllSlaves(person)
        }
    }
}
