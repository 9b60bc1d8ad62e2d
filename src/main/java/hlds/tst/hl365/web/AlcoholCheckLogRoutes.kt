/*
 * Serves a POST endpoint that reads alcohol check records as asked by a JSON request. The body is
 * parsed with org.json and each field is checked into one shared error flag. Only when that flag
 * stays zero does the type pick a query on the server's alcohol check DAO. The Gson result is then
 * spliced into a hand-built JSON envelope, while a failed check or a JSONException gets the shared
 * error response.
 */
package hlds.tst.hl365.web

import com.google.gson.GsonBuilder
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.post
import org.json.JSONException
import org.json.JSONObject

fun Route.alcoholCheckLogRoute(server: MyKtorClass) {
    post {
        val inputData = call.receive<String>()

        // Dates in the returned records are written in this pattern, since Gson formats Date
        // fields through it.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        var output: String=""
        // Nullable because the counts come through safe calls on the database and the DAO.
        var count: Int? = 0
        var out = ""
        println("alcoholchecklog0: $inputData")
        try {
            val jsonData = JSONObject(inputData)
            // Each check below sets this to 1 instead of returning early, so every field is
            // examined before a single error response is sent.
            var errFlg = 0
            //type
            var type=0

            if (jsonData.has("type")) {
                type = jsonData.getInt("type")
                if (type < 0 || type > 4) {
                    errFlg = 1
                }
            } else {
                errFlg = 1
            }

            // date
            var date=""
            // The date key must be present for every type, but its value is read, and must be
            // non-empty, only for types 2 and 4; for example, type 3 with date "" passes.
            if (jsonData.has("date")) {
                when (type){
                    2 , 4 -> {
                        if (jsonData.getString("date")!=""){
                            date = jsonData.getString("date")
                        }else{
                            errFlg = 1
                        }
                    }
                }
            }else{
                errFlg = 1
            }

            //id
            var id=0
            // Like date, id must always be present but is read only for type 3, where a
            // non-numeric value makes getInt throw a JSONException that the catch below answers.
            // For example, {"type":3,"id":5,"date":""} queries the records for id 5.
            if (jsonData.has("id")) {
                when (type){
                    3 -> {
                        if (jsonData.getString("id")!=""){
                            id = jsonData.getInt("id")
                        }else{
                            errFlg = 1
                        }
                    }
                }
            }else{
                errFlg = 1
            }
            if (errFlg == 0) {
                // the database is read from the server on every request; a missing one yields "null"
                when (type){
                    0 -> {
                        output = gson.toJson(server.db?.alcoholCheckDao()?.getAlcoholCheckAll())
                        count = server.db?.alcoholCheckDao()?.getCountAlcoholChecklogAll()
                    }
                    1 -> {
                        output = gson.toJson(server.db?.alcoholCheckDao()?.getAlcoholCheckLatest())
                        // The latest query returns a single record, so the count is fixed at 1
                        // instead of being queried.
                        count = 1
                    }
                    2 -> {
                        output = gson.toJson(server.db?.alcoholCheckDao()?.getAlcoholCheckFromDate(date))
                        count = server.db?.alcoholCheckDao()?.getCountAlcoholCheckFromDate(date)
                    }
                    3 -> {
                        output = gson.toJson(server.db?.alcoholCheckDao()?.getAlcoholcheckFromId(id))
                        count = server.db?.alcoholCheckDao()?.getCountAlcoholCheckFromId(id)
                    }
                    4 -> {
                        output = gson.toJson(server.db?.alcoholCheckDao()?.getAlcoholCheckFromLocalDate(date))
                        count = server.db?.alcoholCheckDao()?.getCountAlcoholCheckFromLocalDate(date)
                    }
                    else -> {
                        output = gson.toJson(server.db?.alcoholCheckDao()?.getAlcoholCheckLatest())
                        count = 1
                    }
                }
                // trimMargin removes everything up to each leading pipe, and output is inserted as
                // raw JSON, so message holds the serialized list or record itself rather than a
                // quoted string.
                out = """{
                            |"result": true,
                            |"totalCount":${count},
                            |"message": $output
                            |}""".trimMargin()
                call.respondText(out, ContentType.Application.Json)
            }else{
                call.respond(commonRespose(false,"An error has occurred." ))
            }
        }catch (e: JSONException){
            e.printStackTrace()
            call.respond(commonRespose(false,"An error has occurred." ))
        }
    }
}
