/*
 * Returns as JSON the persons that getconfirmorPerson(1) yields, with nulls removed, together with
 * the count that getCountPersonconfirmor(1) reports. If outer.db is null, both values stay null
 * and the reply carries the literal null for each.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson

import hlds.tst.hl365.web.entity.Person

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

suspend fun ConfirmorListResponse(
    Context: PipelineContext<Unit, ApplicationCall>
    ,outer: MyKtorClass
) {

    val context = Context.context
    var listResponse : List<Person>? = null
    var CountPerson: Int?

    listResponse = outer.db?.personDao()?.getconfirmorPerson(1)?.filterNotNull()
    CountPerson = outer.db?.personDao()?.getCountPersonconfirmor(1)

    // trimMargin removes everything up to each '|', and Gson writes the list as a raw JSON array,
    // so an empty list sends [].
    context.respondText(
        """
                                    |{
                                    |"result": true,
                                    |"ConfirmorCount":${CountPerson},
                                    |"message": ${Gson().toJson(listResponse)}
                                    |}
                                    """.trimMargin(), contentType = ContentType.Application.Json
    )
}
