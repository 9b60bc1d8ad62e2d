/*
 * Serves the page record as JSON on a GET. It follows the nullable chain from the database to its
 * page DAO and serializes the result with Gson. The result is wrapped in an envelope whose result
 * is always true.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson

import hlds.tst.hl365.web.dao.PageDao
import hlds.tst.hl365.web.dataBase.AppDatabase

import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.get

class PageRoute(private val ktor: MyKtorClass): (Route) -> Unit {
    override fun invoke(route: Route) {
        route.get {
            val database: AppDatabase? = ktor.db
            val pageDao: PageDao? = database?.pageDao()

            val data = pageDao?.getPage()
            val gson = Gson()

            // msg is spliced raw into the template, so it must already be valid JSON; the literal
            // null keeps the envelope parseable when anything in the chain is missing.
            val msg = if( data != null ) gson.toJson(data) else "null"
            call.respondText("""
                                |{
                                |"result": true,
                                |"message": $msg
                                |}
        """.trimMargin(), ContentType.Application.Json)
        }
    }
}
