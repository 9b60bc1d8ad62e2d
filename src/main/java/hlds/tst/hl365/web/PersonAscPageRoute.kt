/*
 * Answers a page request with the person count and that page of persons, spliced as raw JSON into
 * a fixed envelope.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson

import io.ktor.http.ContentType
import io.ktor.response.respondText

class PersonAscPageRoute(val outer: MyKtorClass) {
    // The body of a GET under /api/person.
    val handler: Handler = {
        run {
            val strPage = context.parameters["page"]
            // With no database the count interpolates as null.
            val totalCount = outer.db?.personDao()?.getCountPerson()
            // A missing page leaves the list null, which Gson writes as null; a non-numeric page
            // makes toInt throw.
            val personList = if (strPage != null) outer.db?.personDao()
                ?.getPersonAscPage(strPage.toInt()) else null

            val gson = Gson()
            val respose =

                    """{
                                    |"result": true,
                                    |"totalCount":$totalCount,
                                    |"message": ${gson.toJson(personList)}
                                    |}""".trimMargin()
            context.respondText(respose, ContentType.Application.Json)


        }
    }

}
