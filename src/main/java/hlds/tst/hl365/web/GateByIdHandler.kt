/*
 * Answers a request for a single gate. It reads the id path parameter and looks the gate up
 * through the database's gate DAO, then writes a hand-built JSON body. Each string field goes
 * through jsonEscape so that quotes, backslashes and control characters keep the quoted values
 * valid.
 */
package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal suspend fun gateByIdHandler(context: PipelineContext<Unit, ApplicationCall>, gate: MyKtorClass) {

                var id: String? = context.context.parameters["id"]

                // A missing or non-integer id leaves gate_info null.
                var gate_info = if(id != null) id.toIntOrNull()?.let { gate.db?.gateDao()?.getGateById(it) } else null

                // result is always true. When no gate was found, id prints as bare null, and each
                // string field prints as the quoted text "null", because jsonEscape calls toString
                // on a null value.
                context.context.respondText(("{\n" +
                        "|\"result\": true,\n" +
                        "|\"message\": " + ("{\n" +
                        "|\"id\": "+(gate_info?.id )+",\n" +
                        "|\"gate_name\": "+"\""+jsonEscape(gate_info?.gate_name)+"\""+",\n" +
                        "|\"gate_ip\": "+"\""+jsonEscape(gate_info?.gate_ip)+"\""+",\n" +
                        "|\"gate_role\":"+ "\""+ jsonEscape(gate_info?.gate_role) + "\""+",\n" +
                        "|\"master_yn\": "+"\""+jsonEscape(gate_info?.master_yn)+"\""+"\n" +
                        "|}").trimMargin() + "\n" +
                        "|}").trimMargin(), ContentType.Application.Json)
}

private fun jsonEscape(value: Any?): String {
    val sb = StringBuilder()
    for (c in value.toString()) {
        when {
            c == '"' -> sb.append("\\\"")
            c == '\\' -> sb.append("\\\\")
            c < ' ' -> sb.append(String.format("\\u%04x", c.toInt()))
            else -> sb.append(c)
        }
    }
    return sb.toString()
}
