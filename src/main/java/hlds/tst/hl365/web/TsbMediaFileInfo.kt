/*
 * Answers a request for one media file's details as JSON. The numeric "id" query parameter selects
 * rows through getMediaOne, and only the first row is used. The JSON object is assembled by hand
 * in a string template, with Gson escaping each value. The object is then nested under "message"
 * beside "result": true and sent as application/json.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

suspend fun PipelineContext<Unit, ApplicationCall>.tsbMediaFileInfo(myKtorClass: MyKtorClass){


    //медиа файл с папкой
    var query = context.request.queryParameters["id"]
    //медиа файл из папки с содержимым
    var queryThisFolder = context.request.queryParameters["thisFolder"]
    // A non-numeric id makes toInt throw NumberFormatException before any database work.
    var qm= query?.toInt()
    // значение не используется, но параметр всё равно разбирается как число
    var qth= queryThisFolder?.toInt()
    // If the id is absent, or db or mediaDao is null, medias stays null and every field below
    // turns null.
    var medias= qm?.let { myKtorClass.db?.mediaDao()?.getMediaOne(it) }

    var mediejson= Gson().toJson(medias)
    var formatter= myKtorClass.dateFormatter
    // The date is formatted with the formatter shared on myKtorClass; because dt is placed inside
    // quotes, a missing date becomes the string "null" rather than JSON null.
    var dt= medias?.getOrNull(0)?.created_at?.let { formatter.format(it) }

    //медиа файл из папки с содержимым
            var file= """
                                    |{
                                    |"id":"1",
                                    |"name":${Gson().toJson(medias?.getOrNull(0)?.name)},
                                    |"realName":${Gson().toJson(medias?.getOrNull(0)?.file_name)},
                                    |"url":${Gson().toJson("/${medias?.getOrNull(0)?.conversions_disk}/${medias?.getOrNull(0)?.model_id}/${medias?.getOrNull(0)?.file_name}")}, 
                                    |"mimeType":${Gson().toJson(medias?.getOrNull(0)?.mime_type)},
                                    |"size":${medias?.getOrNull(0)?.size},
                                    |"createdAt":"${dt}"}""".trimMargin()
            file= """
                                    |{
                                    |"result": true,
                                    |"message": ${file}
                                    |}""".trimMargin()

    context.respondText(file, contentType = ContentType.Application.Json )
}
