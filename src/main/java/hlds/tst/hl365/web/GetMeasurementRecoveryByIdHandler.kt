/*
 * Answers a GET request for one stored measurement chosen by its numeric id parameter and returns
 * it as JSON assembled by hand. The handler reads the id, asks the owner's database DAO for the
 * row, formats its created_at with the owner's shared dateFormatter, and then concatenates a fixed
 * envelope (result true plus a message object holding every column). The lookup is skipped when
 * the id or the database is missing, and a response is still sent in that case.
 */
package hlds.tst.hl365.web

import android.util.Log

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONObject

suspend fun PipelineContext<Unit, ApplicationCall>.getMeasurementRecoveryById(owner: MyKtorClass) {
    // Exception().stackTrace[0] points at this very statement, so each log entry is tagged with
    // the file name and line it came from.
    Log.d("PasscodeRecovery", "(" + Exception().stackTrace[0].fileName + ":" + Exception().stackTrace[0].lineNumber + ")get api/measurment/recovery/id")

    // Stays null when the request carries no id.
    val idParameter = context.parameters["id"]
    Log.d("PasscodeRecovery", "("+Exception().stackTrace[0].fileName+":"+Exception().stackTrace[0].lineNumber+")id:"+idParameter)
    var measurement : hlds.tst.hl365.web.entity.Measurement? = null

    // toInt throws NumberFormatException for a value like "abc", and nothing in this handler
    // catches it, so such a request ends with the exception and no JSON reply.
    if ( (idParameter != null) && ( owner.db != null ) ) {
        measurement = owner.db?.measurementDao()?.getMeasurementById(idParameter.toInt())
    }


    val sdf = owner.dateFormatter
    // Stays null when no row was found; it then prints as null inside the quotes.
    val strCreatedAt = measurement?.created_at?.let { sdf.format(it) }


    // With no row every key is still written and result stays true: id comes out as a bare null,
    // and the other fields come out as the string "null". Each margin literal such as `,\n |"qr":
    // ` trims to `,\n"qr": `, so every key starts its own line.
    var jsonStr: String =
        """{
                                |"result": true,
                                |"message": """.trimMargin() +

                    StringBuilder().apply {
                        // The id goes in unquoted, so id 5 yields "id": 5.
                        append(
                            """{
                                |"id": """.trimMargin()
                        ).append(measurement?.id)
                        append(
                            """,
                                |"terminal_id": """.trimMargin()
                        ).append(JSONObject.quote(measurement?.terminal_id.toString()))
                        // JSONObject.quote adds the surrounding quotes and escapes quotes,
                        // backslashes and control characters, so a"b is sent as "a\"b".
                        append(
                            """,
                                |"person_id": """.trimMargin()
                        ).append(JSONObject.quote(measurement?.person_id.toString()))
                        // Numeric columns such as temperature are wrapped in literal quotes
                        // without escaping, so 36.6 is sent as the string "36.6".
                        append(
                            """,
                                |"temperature": """.trimMargin()
                        ).append("\"").append(measurement?.temperature).append("\"")
                        append(
                            """,
                                |"mask": """.trimMargin()
                        ).append("\"").append(measurement?.mask).append("\"")
                        append(
                            """,
                                |"qr": """.trimMargin()
                        ).append(JSONObject.quote(measurement?.qr.toString()))
                        append(
                            """,
                                |"face_image": """.trimMargin()
                        ).append(JSONObject.quote(measurement?.face_image.toString()))
                        // This first created_at holds the raw value's toString. A later created_at
                        // key repeats the name with the dateFormatter text, so the object carries
                        // the key twice.
                        append(
                            """,
                                |"created_at": """.trimMargin()
                        ).append("\"").append(measurement?.created_at).append("\"")
                        append(
                            """,
                                |"pass": """.trimMargin()
                        ).append("\"").append(measurement?.pass).append("\"")
                        append(
                            """,
                                |"sync": """.trimMargin()
                        ).append("\"").append(measurement?.sync).append("\"")
                        append(
                            """,
                                |"created_time": """.trimMargin()
                        ).append("\"").append(measurement?.created_time).append("\"")
                        append(
                            """,
                                |"gate_name": """.trimMargin()
                        ).append(JSONObject.quote(measurement?.gate_name.toString()))
                        append(
                            """,
                                |"str_id": """.trimMargin()
                        ).append(JSONObject.quote(measurement?.str_id.toString()))
                        append(
                            """,
                                |"access_type": """.trimMargin()
                        ).append("\"").append(measurement?.access_type).append("\"")
                        append(
                            """,
                                |"created_at": """.trimMargin()
                        ).append("\"").append(strCreatedAt).append("\"")
                        // The message object's closing brace sits on its own line. The outer
                        // trimMargin leaves all lines as they are because none of them begins with
                        // |.
                        append("   \n}")

                    }.toString().trimMargin() + "\n" +
                    """}""".trimMargin()

    context.respondText(jsonStr, ContentType.Application.Json)

}
