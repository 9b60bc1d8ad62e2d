/*
 * Serves the person count and one page from getPersonPage10 as a JSON envelope whose message field
 * is the Gson-serialized list.
 */
package hlds.tst.hl365.web

import com.google.gson.GsonBuilder

import io.ktor.http.ContentType
import io.ktor.response.respondText

class PersonPage10Route(private val outer: MyKtorClass) {
    // The body of a GET under /api/person.
    val handler: Handler = {
        run {
            val strPage = context.parameters["page"]
            val totalCount = outer.db?.personDao()?.getCountPerson()
            // Without a page parameter the list stays null and message becomes null; a non-numeric
            // page throws from toInt.
            val personList = if (strPage != null) outer.db?.personDao()
                ?.getPersonPage10(strPage.toInt()) else null

            // Date fields use the pattern below instead of Gson's default date format.
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

            val jsonStr =  gson.toJson(personList)
            val respose =

                    """{
                                    |"result": true,
                                    |"totalCount":$totalCount,
                                    |"message": ${jsonStr}
                                    |}""".trimMargin()
            context.respondText(respose, ContentType.Application.Json)


        }
    }
}
