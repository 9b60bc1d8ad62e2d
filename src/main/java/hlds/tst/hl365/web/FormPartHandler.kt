/*
 * Collects the text fields of a multipart registration form into Ref holders passed in by the
 * caller, one holder per field name, so the caller can read the values afterwards. Names are
 * matched exactly. Unknown names and parts that are not FormItem are ignored. An oversized
 * encrypted_file value is not stored: the handler sets isError and sends the error response
 * itself, so isError tells the caller that a response has already gone out.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import io.ktor.application.ApplicationCall
import io.ktor.http.content.PartData
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import kotlin.jvm.internal.Ref

class FormPartHandler(
    private val postContext: PipelineContext<Unit, ApplicationCall>,
    private val personId: Ref.ObjectRef<String?>,
    private val name: Ref.ObjectRef<String?>,
    private val password: Ref.ObjectRef<String?>,
    private val division1: Ref.ObjectRef<String?>,
    private val division2: Ref.ObjectRef<String?>,
    private val division3: Ref.ObjectRef<String?>,
    private val division4: Ref.ObjectRef<String?>,
    private val regMode: Ref.ObjectRef<String?>,
    private val qr: Ref.ObjectRef<String?>,
    private val gateAccessString: Ref.ObjectRef<String?>,
    private val isError: Ref.BooleanRef,
    private val encryptedFile: Ref.ObjectRef<String?>
) : suspend (PartData) -> Unit {
    /**
     * Called once for each part, so the holders fill in as parts arrive.
     */
    override suspend fun invoke(part: PartData) {
        when (part) {
            is PartData.FormItem -> {
                when {
                    // If the same name is sent twice, the later part overwrites the earlier value.
                    part.name == "person_id" -> personId.element = part.value
                    part.name == "name" -> name.element = part.value
                    part.name == "password" -> password.element = part.value
                    part.name == "division1" -> division1.element = part.value
                    part.name == "division2" -> division2.element = part.value
                    part.name == "division3" -> division3.element = part.value
                    part.name == "division4" -> division4.element = part.value
                    part.name == "reg_mode" -> regMode.element = part.value
                    part.name == "qr" -> qr.element = part.value
                    // The terminal_sn_list field is stored in gateAccessString.
                    part.name == "terminal_sn_list" -> gateAccessString.element = part.value
                    part.name == "encrypted_file" -> {
                        // oversized values are rejected and answered with an error
                        if (part.value.length >= 64 * 1024) {
                            this.isError.element = true
                            // The part is disposed before the response is sent, because its value
                            // is no longer needed.
                            part.dispose()
                            this.postContext.call.respond(commonRespose(false, "validate.encrypted_file is invalid."))
                        } else {
                            this.encryptedFile.element = part.value
                        }
                    }
                }
            }
            else -> {}
        }
    }
}
