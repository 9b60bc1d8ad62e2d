/*
 * Serves the JSON API for series records, called sets in the route names: listing them, creating
 * them, and reading, updating and deleting one by id together with its ordered page links. Every
 * handler reaches the DAOs through the shared MyKtorClass instance, either through db or through
 * its direct seriesDao and pageSeriesDao fields. An update replaces a series' page links
 * wholesale, first deleting them all and then reinserting them in the order received. When the
 * changed or deleted series equals the one tsbDao returns for id 1, displayCheckDate is set to a
 * marker string.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson

import hlds.tst.hl365.web.entity.PageAndSeries
import hlds.tst.hl365.web.entity.Series

import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.delete
import io.ktor.routing.get
import io.ktor.routing.post

import org.json.JSONException
import org.json.JSONObject

class TsbSetRoutes(private val myKtorClass: MyKtorClass) {
    /**
     * The invoke operator lets an instance be applied like a function to a Route. The two routes
     * without a path serve the base path through separate handler objects.
     */
    operator fun invoke(route: Route) {
        route.get(TsbSetListHandler(myKtorClass))
        route.post(TsbSetSaveHandler(myKtorClass))
        route.get("/create",TsbSetCreateFormHandler(myKtorClass))
        route.get("/{id}") {
            var id = call.parameters["id"]
            // If the id or db is missing, series stays null, and the fields built from it below
            // come out as null.
            var series = id?.let { myKtorClass.db?.seriesDao()?.getSeriesById(it.toInt()) }
            var selectedPageSeriesList = id?.let { myKtorClass.db?.pageSeriesDao()?.getSelectedPageSeries(it.toInt()) }
            var selectedPageSeriesListJson = Gson().toJson(selectedPageSeriesList)
            // This is called twice, with 2 and then 3 as the second argument, and the two results
            // fill the image and video lists.
            var unselectedImagePageSeriesList = id?.let { myKtorClass.db?.pageSeriesDao()?.getUnselectedPageSeries(it.toInt(),2) }
            var unselectedVideoPageSeriesList = id?.let { myKtorClass.db?.pageSeriesDao()?.getUnselectedPageSeries(it.toInt(),3) }
            var unselectedImagePageSeriesListJson = Gson().toJson(unselectedImagePageSeriesList)
            var unselectedVideoPageSeriesListJson = Gson().toJson(unselectedVideoPageSeriesList)
            // The JSON is built by hand. Only id and set_name go through Gson, so they are quoted
            // and escaped. A missing id gives "id": "null", because the null is first turned into
            // a string.
            val response = """{
                |"result": true,
                |"message": ${ """{
                |"id": ${Gson().toJson("$id")},
                |"set_name":${Gson().toJson("${series?.series_name}")},
                |"rotation_time": ${series?.rotation_time},
                |"media_type": ${series?.media_type},
                |"selectedPageList":$selectedPageSeriesListJson,
                |"unselectedImagePageList":$unselectedImagePageSeriesListJson,
                |"unselectedVideoPageList":$unselectedVideoPageSeriesListJson
                |}""".trimMargin()}
                |}""".trimMargin()
            call.respondText(response, ContentType.Application.Json)
        }
        // The body must be a JSON object with selectedList, series_name, rotation_time and
        // media_type. A missing key makes getString or getInt throw JSONException.
        route.post("{id}") {
            val id = call.parameters["id"]
            val postData = call.receive<String>()

            try {
                val jsonObject = JSONObject(postData)
                val jsonArray = jsonObject.getJSONArray("selectedList")
                // Each array element is mapped to PageAndSeries, but only page_id is used below.
                val selectedList = Gson().fromJson(jsonArray.toString(), Array<PageAndSeries>::class.java)

                // Update series settings
                if (myKtorClass.seriesDao != null) {
                    myKtorClass.seriesDao!!.updateSeries(
                        Series(
                            id?.toInt(),
                            jsonObject.getString("series_name"),
                            jsonObject.getInt("rotation_time"),
                            jsonObject.getInt("media_type")
                        )
                    )
                }

                // Delete existing pageSeries records for this series
                if (myKtorClass.pageSeriesDao != null) {
                    // The old links are deleted before the insert loop, so links from the earlier
                    // selection do not stay behind.
                    call.parameters["id"]?.let {
                        myKtorClass.pageSeriesDao!!.deletePageSeriesBySeriesId(it.toInt())
                    }
                }

                // Insert new pageSeries records based on the received list
                for (i in selectedList.indices) {
                    val page = selectedList[i]
                    page.page_id?.let {
                        if (myKtorClass.pageSeriesDao != null) {
                            myKtorClass.pageSeriesDao!!.insertPageSeriesHierarchy(it, id!!.toInt(), i)
                        }
                    }
                }
                // Flag the display when the series in use by tsb 1 was changed
                if (id?.toInt() == myKtorClass.db?.tsbDao()?.getTsbSeriesById(1)) {
                    myKtorClass.displayCheckDate = "UpdatePreset"
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                call.respond(commonRespose(false, e.message ?: ""))
                return@post
            }
            call.respond(commonRespose(true,""))
        }
        // The series is removed first and then its page links. The response reports success even
        // when nothing matched.
        route.delete("/{id}") {
            val id = call.parameters["id"]
            id?.toInt()?.let {
                myKtorClass.seriesDao?.deleteSeriesById(it)
            }
            id?.toInt()?.let {
                myKtorClass.pageSeriesDao?.deletePageSeriesBySeriesId(it)
            }
            // Flag the display when the series in use by tsb 1 was removed
            if (id?.toInt() == myKtorClass.db?.tsbDao()?.getTsbSeriesById(1)) {
                myKtorClass.displayCheckDate = "DeletePreset"
            }
            call.respond(commonRespose(true,""))
        }
        route.get("/{id}/edit") {
            val id = call.parameters["id"]
            val series = id?.let { myKtorClass.db?.seriesDao()?.getSeriesById(it.toInt()) }
            // A null series is serialized as "message": null.
            val response = """{
                |"result": true,
                |"message": ${Gson().toJson(series)}
                |}""".trimMargin()
            call.respondText(response, ContentType.Application.Json)
        }
    }
}
