/*
 * Copies one multipart form field into the caller's mutable holders, chosen by the part's name, so
 * a caller looping over the parts fills in the person's fields one call at a time. A repeated
 * field name overwrites the value stored earlier. Parts that are not form items, and unrecognised
 * names, leave every holder unchanged. An oversized encrypted_file value instead sets errorFile
 * and sends a failure response from here.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import io.ktor.application.ApplicationCall
import io.ktor.http.content.PartData
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import kotlin.jvm.internal.Ref

suspend fun handlePersonFormPart(
    myCall: PipelineContext<Unit, ApplicationCall>,
    part: PartData,
    person_id: Ref.ObjectRef<String?>,
    name: Ref.ObjectRef<String?>,
    password: Ref.ObjectRef<String?>,
    current_stored_password: Ref.ObjectRef<String?>,
    division1: Ref.ObjectRef<String?>,
    division2: Ref.ObjectRef<String?>,
    division3: Ref.ObjectRef<String?>,
    division4: Ref.ObjectRef<String?>,
    gate_allowed: Ref.ObjectRef<String?>,
    confirmor_flag: Ref.ObjectRef<String?>,
    qr: Ref.ObjectRef<String?>,
    mailTo: Ref.ObjectRef<String?>,
    notice: Ref.ObjectRef<String?>,
    errorFile: Ref.BooleanRef,
    encryptedFile : Ref.ObjectRef<String?>,
) {
    // File parts and other non-form parts fall through with nothing stored and nothing disposed.
    if (part is PartData.FormItem) {
        if (part.name == "person_id") {
            person_id.element = part.value
        } else if (part.name == "name") {
            name.element = part.value
        } else if (part.name == "password") {
            password.element = part.value
        } else if (part.name == "current_stored_password") {
            current_stored_password.element = part.value
        } else if (part.name == "division1") {
            division1.element = part.value
        } else if (part.name == "division2") {
            division2.element = part.value
        } else if (part.name == "division3") {
            division3.element = part.value
        } else if (part.name == "division4") {
            division4.element = part.value
        } else if (part.name == "terminal_sn_list") {
            // The form name terminal_sn_list fills the gate_allowed holder, so the form name and
            // the holder name differ here.
            gate_allowed.element = part.value
        } else if (part.name == "confirmor_flag") {
            confirmor_flag.element = part.value
        } else if (part.name == "qr") {
            qr.element = part.value
        } else if (part.name == "mail_to") {
            // The form name mail_to fills mailTo.
            mailTo.element = part.value
        } else if (part.name == "notice") {
            notice.element = part.value
        } else if (part.name == "encrypted_file") {
            // The limit is on characters: a 65535-character value is stored, while a
            // 65536-character value is rejected.
            if ( part.value.length >= 65536 ) {
                errorFile.element = true
                part.dispose()
                // When errorFile is true, this call has already sent its response, and
                // encryptedFile keeps whatever value it held before.
                myCall.call.respond(commonRespose( false, "validate.encrypted_file is invalid." ) )
            } else {
                encryptedFile.element = part.value
            }
        }
    }

}
