/*
 * Builds the routing block for person endpoints. Route returns a lambda that installs the create,
 * read, update and delete handlers on /{id}, plus a paged listing under /list/{page}.
 */
package hlds.tst.hl365.web

import com.google.gson.GsonBuilder
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.delete
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put

internal fun Route(server: MyKtorClass, userIdentification: Array<Array<String>>, aesIV: String): Route.() -> Unit {

    return {
        post(PostRouteHandler())
        get("/{id}",GetByIdHandler())
        put("/{id}",PutByIdHandler())
        delete("/{id}",DeleteByIdHandler())
        get("/list/{page}") {
            var page: String? = call.parameters["page"]

            var totalCount = server.db?.personDao()?.getCountPerson()

            // A missing page gives a null list, but a non-numeric page makes toInt throw instead.
            var personList = if(page != null) server.db?.personDao()?.getPersonPage4disclosureAPI(page.toInt()) else null

            // Dates are written as year-month-day with 24-hour time.
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

            // 응답에서 gate_allowed 필드명을 terminal_sn_list로 변경
            var message = gson.toJson(personList).replace("gate_allowed", "terminal_sn_list")

            // totalCount counts all persons, not just the entries on this page.
            call.respondText(("{\n" +
                    "|\"result\": true,\n" +
                    "|\"totalCount\":" + totalCount + ",\n" +
                    "|\"message\": " + message + "\n" +
                    "|}").trimMargin(), ContentType.Application.Json)
        }
    }
}
