/*
 * Looks up a stored measurement by a uid string sent in a posted JSON body and returns a subset of
 * its fields as JSON built by hand. The body is parsed with org.json, the measurement_uid key is
 * read, and the owner's database DAO is queried. A missing database or row is converted into a
 * JSONException, so the same catch branch that handles unparseable input sends result false. On
 * success the envelope has the same shape as the id handler's, but with fewer keys and a single
 * formatted created_at.
 */
package hlds.tst.hl365.web

import android.util.Log

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONException
import org.json.JSONObject

suspend fun PipelineContext<Unit, ApplicationCall>.postMeasurementUid(owner: MyKtorClass) {
    var jsonString =""
    Log.d("PasscodeRecovery", "("+Exception().stackTrace[0].fileName+":"+Exception().stackTrace[0].lineNumber+")post api/measurment/uid")
    jsonString = context.receive<String>()

    try {
        // Создание JSONObject из строки
        val jsonData = JSONObject(jsonString)

        // Without a measurement_uid key, the lookup runs with an empty string.
        var measurement_uid = ""

        if(jsonData.has("measurement_uid")){
            measurement_uid = jsonData.getString("measurement_uid")
        }

        // Throwing JSONException here reuses the parse-error branch, so not-found and malformed
        // requests both get the same result false reply.
        val measurement = owner.db?.measurementDao()?.getMeasurementByUid(measurement_uid)
                ?: throw JSONException("measurement not found")

        val sdf = owner.dateFormatter
        // Uses the owner's shared dateFormatter, the same one the id handler uses.
        val strCreatedAt = sdf.format(measurement?.created_at)




        // Keys and values are joined by hand. Text columns go through JSONObject.quote, while
        // temperature, mask and the formatted date get bare quotes, so temperature 36.6 goes out
        // as "36.6".
        var jsonStr: String =
                    """{
                                |"result": true,
                                |"message": """.trimMargin() +

                            StringBuilder().apply {
                                // The id is written unquoted, for example "id": 5.
                                append(
                                        """{
                                |"id": """.trimMargin()
                                ).append(measurement?.id)
                                append(
                                        """,
                                |"person_id": """.trimMargin()
                                ).append(JSONObject.quote(measurement?.person_id.toString()))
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
                                append(
                                        """,
                                |"gate_name": """.trimMargin()
                                ).append(JSONObject.quote(measurement?.gate_name.toString()))
                                // The str_id column is published under the key measurement_uid,
                                // the same key name the request used.
                                append(
                                        """,
                                |"measurement_uid": """.trimMargin()
                                ).append(JSONObject.quote(measurement?.str_id.toString()))
                                append(
                                        """,
                                |"created_at": """.trimMargin()
                                ).append("\"").append(strCreatedAt).append("\"")
                                // Closes the message object on its own line; the outer "}"
                                // appended after it closes the envelope.
                                append("   \n}")

                            }.toString().trimMargin() + "\n" +
                                    """}""".trimMargin()
        context.respondText(jsonStr, ContentType.Application.Json)
    } catch (e: JSONException) {
        e.printStackTrace()
        var jsonStr = """{
                    |"result": false
                    |}""".trimMargin()
        // The false reply carries no message object.
        context.respondText(jsonStr, ContentType.Application.Json)
    }

}
