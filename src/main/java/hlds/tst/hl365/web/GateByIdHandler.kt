package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal suspend fun gateByIdHandler(context: PipelineContext<Unit, ApplicationCall>, gate: MyKtorClass) {

                var id: String? = context.context.parameters["id"]

                // A missing id leaves gate_info null. A non-integer id makes toInt throw.
                var gate_info = if(id != null) gate.db?.gateDao()?.getGateById(id.toInt()) else null

                // result is always true. If no gate is found, id prints as bare null and the
                // string fields print as the text "null".
                context.context.respondText(("{\n" +
                        "|\"result\": true,\n" +
                        "|\"message\": " + ("{\n" +
                        "|\"id\": "+(gate_info?.id )+",\n" +
                        "|\"gate_name\": "+"\""+(gate_info?.gate_name)+"\""+",\n" +
                        "|\"gate_ip\": "+"\""+(gate_info?.gate_ip)+"\""+",\n" +
                        "|\"gate_role\":"+ "\""+ (gate_info?.gate_role) + "\""+",\n" +
                        "|\"master_yn\": "+"\""+(gate_info?.master_yn)+"\""+"\n" +
                        "|}").trimMargin() + "\n" +
                        "|}").trimMargin(), ContentType.Application.Json)
}
