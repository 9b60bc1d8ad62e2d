/*
 * Sets up the HTTP endpoints of an embedded Ktor server over a local database of persons,
 * measurements and related records. The Route.route extension registers endpoints that carry a key
 * segment. Most of these endpoints are built by handler factories that take webService. Three
 * handlers are written inline: one reads measurements flagged 1, one sets a measurement's sync
 * value and one stores a person pushed as JSON. HttpRoutes is a function object over Route: it
 * builds its handler objects once, gives each a reference back to itself, and binds them to paths
 * when invoked.
 */
package hlds.tst.hl365.web

import android.util.Log
import com.google.gson.GsonBuilder
import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.web.entity.Person
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.routing.Route
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put
import org.json.JSONException
import org.json.JSONObject
import io.ktor.routing.delete

/**
 * Every path below carries a {key} segment. The inline handlers compare that segment with
 * webService.localKeyValue and answer "unauthorized" when the two differ.
 */
fun Route.route(webService: MyKtorClass) {
    post("/person/{key}", personRoute(webService))
    post("/delete_all_person/{key}", deleteAllPersonRoute(webService))
    post("/delete_person/{key}", deletePersonRoute(webService))
    post("/synced_person/{key}/{id}", syncedPersonRoute(webService))
    get("/unsynced_person/{key}", unsyncedPersonRoute(webService))
    get("/unsynced_measurement0/{key}", unsyncedMeasurement0Route(webService))
    get("/unsynced_measurement1/{key}") {
        // A request without the key segment yields null here, so the check is plain equality of
        // strings or nulls.
        if (call.parameters["key"] == webService.localKeyValue) {
            // Both reads go through safe calls, so with no database both data and countSyncUpload
            // become null instead of throwing.
            val data =
                webService.db?.measurementDao()?.getMeasurementBySynced(1)
            val countSyncUpload =
                webService.db?.measurementDao()?.getCountMeasurementSynced(1)
            // A null count is only logged and a zero count logs nothing; the response is built in
            // every case.
            if (countSyncUpload == null) {
                Log.d("Read_DB", "/unsynced_measurement picture count null ")
            } else if (countSyncUpload > 0) {
                Log.d("Read_DB", "/unsynced_measurement picture count : " + countSyncUpload)
            }

            // The date pattern makes any Date fields in the entities serialize in that form
            // instead of Gson's default.
            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            val dataJson = gson.toJson(data)

            // dataJson is spliced in unquoted, so message holds a JSON array, or the literal null
            // when data is null. syncCount likewise prints as null when the count was null.
            // trimMargin strips each line up to its | so the text starts at the brace.
            val contentTest = """{
                                |"result": true,
                                |"syncCount":$countSyncUpload,
                                |"message": $dataJson
                                |}""".trimMargin()
            // The assembled JSON text is handed to commonRespose as its message argument.
            call.respond(commonRespose(true, contentTest))

        } else {
            Log.d("Read_DB", "/unsynced_measurement picture unauthorized")
            call.respond(commonRespose(false, "unauthorized"))
        }
    }

    // Sets the sync value of one measurement. The id comes from the path and the new value is the
    // request body read as text and converted to an Int, so a body of 1 sets sync to 1.
    put("/synced_measurement/{key}/{id}") {
        if (call.parameters["key"] == webService.localKeyValue) {
            val id = call.parameters["id"]
            val newDataSynced = call.receive<String>().toInt()
            Log.d("Read_DB", "/api/slave/synced_measurement start : id=" + id + ", synced=" + newDataSynced)
            // If the id segment is absent or the database is null, data stays null and the failure
            // branch answers.
            val data = id?.let { webService.db?.measurementDao()?.getMeasurementById(it.toInt()) }

            if (data != null) {
                data.sync = newDataSynced
                // The changed entity is written back with insertMeasurement through
                // webService.measurementDao, a separate reference from the db?.measurementDao()
                // used for the read.
                webService.measurementDao?.insertMeasurement(data)
                Log.d("Read_DB", "/api/slave/synced_measurement end ")
                call.respond(commonRespose(true, "Connected"))
            } else {
                Log.d("Read_DB", "/api/slave/synced_measurement data : null ")
                call.respond(commonRespose(false, "Diconnected"))
            }
        } else {
            Log.d("Read_DB", "/api/slave/synced_measurement unauthorize")
            call.respond(commonRespose(false, "unauthorized"))
        }
    }

    // Stores one person sent as a JSON body, then runs face feature extraction for that person.
    post("/person_sync_local/{key}") {
        if (call.parameters["key"] == webService.localKeyValue) {
            val content = call.receive<String>()
            try{
                val json = JSONObject(content)

                // person_id, name, id and update are required. getString and getInt throw
                // JSONException when a key is missing or its value cannot be converted, which
                // lands in the catch below.
                val person_id=json.getString("person_id")
                val name=json.getString("name")
                val id = json.getInt("id")
                val update = json.getInt("update")
                Log.d("Read_DB","slave/person_sync_local : "+name+", "+person_id)
                // The remaining fields use optString, which yields an empty string for an absent
                // key, so a partial payload still builds a Person. The nulls and the 0 are passed
                // as they stand.
                val user = Person(
                   id,
                   person_id,
                   name,
                   json.optString("password"),
                   json.optString("division1"),
                   json.optString("division2"),
                   json.optString("division3"),
                   json.optString("division4"),
                   json.optString("face_picture"),
                   json.optString("face_mask_picture"),
                   json.optString("face"),
                   json.optString("face_mask"),
                   null,
                   null,
                   null,
                   null,
                   null,
                   json.optString("gate_allowed"),
                   0,
                   json.optString("qr"),
                   json.optString("email"),
                   json.optString("email_message")
                )
                // personDao is reached by safe call. The face call below runs after this insert
                // with the same person_id and id.
                webService.personDao?.insertPerson(user)

                if (update != null) {
                    //update face
                    FaceUtils().getFaceFeaturefromPhoto1(webService.myService,person_id!!,id)
                } else {
                    //insert face
                    FaceUtils().getFaceFeaturefromPhoto1(webService.myService,person_id!!,id)
                }

            }catch (e: JSONException){
                // A parse failure is logged and answered with a failure response.
                Log.d("Read_DB","slave/person_sync_local : error = "+e.toString())
                e.printStackTrace()
                call.respond(commonRespose(false, "slave/person_sync_local : invalid request"))
                // Leaving the handler here keeps the success response after the try from being
                // sent as a second reply.
                return@post
            }

            // Reached only when parsing, the insert and the face call all returned without
            // throwing.
            var respone = "slave/person_sync_local : Updated"
            call.respond(commonRespose(true, respone))
        } else {
            Log.d("Read_DB", "slave/person_sync_local unauthorized")
            call.respond(commonRespose(false, "unauthorized"))
        }
    }

    // The remaining endpoints delegate to factories that each receive webService.
    post("/person_block/{key}", personBlockRoute(webService))
    get("/person_count/{key}", personCountRoute(webService))
    get("/unsynced_attendance/{key}", unsyncedAttendanceRoute(webService))
    put("/synced_attendance/{key}/{id}", syncedAttendanceRoute(webService))
    get("/unsynced_alcoholcheck/{key}", unsyncedAlcoholcheckRoute(webService))
    put("/synced_alcoholcheck/{key}/{id}", syncedAlcoholcheckRoute(webService))
    put("/update_measurement/{key}/{str_id}/{access_type}", updateMeasurementRoute(webService))
    post("/person_file_info/{key}", personFileInfoRoute(webService))
    post("/person_block_file/{key}/{id}", personBlockFileRoute(webService))
    post("/person_sync_file/{key}/{filename}", personSyncFileRoute(webService))
}

/**
 * Implements (Route) -> Unit, which is the same type as Route.() -> Unit, so an instance can be
 * passed wherever a routing builder block is expected.
 */
class HttpRoutes(val outer : InitHttpServerScope):(Route) -> Unit{

    /**
     * Each handler is created once, when HttpRoutes is constructed, and receives this instance.
     * The handlers therefore share it, and through it outer, across all requests.
     */
    val rootHandler = GetRootHandler(this)
    val countHandler =  GetCountHandler(this)
    val pageHandler = GetPageHandler(this)
    val page10Handler = GetPage10Handler(this)
    val pageAscHandler = GetPageAscHandler(this)
    val updateDbHandler = GetUpdateDBHandler(this)
    val listHandler = PostListHandler(this)
    val postRootHandler =  PostRootHandler(this)
    val deviceHandler = PostDeviceHandler(this)
    val updateDeviceHandler = PutDeviceHandler(this)
    val importHandler = PostImportHandler(this)
    val deleteHandler = DeleteRootHandler(this)
    val deleteDeviceHandler = DeleteDeviceHandler(this)
    val deleteListHandler = PostDelHandler(this)
    val getHandler = GetUserHandler(this)
    val putHandler = PutUserHandler(this)
    val moreHandler = PutUserMoreHandler(this)
    val pictureHandler = GetPictureHandler(this)
    val qrHandler = GetQrHandler(this)
    val gatesHandler = PostGatesHandler(this)
    val confirmorHandler = GetNextConfirmor(this)

    override fun invoke(route: Route) {
        // With no path argument, this handler and the POST root handler attach to the route
        // itself.
        route.get(rootHandler)
        route.get("/count",countHandler)
        route.get("/page/{page}",pageHandler)
        route.get("/page10/{page}",page10Handler)
        route.get("/page/asc/{page}", pageAscHandler)
        route.get("/updatedb",updateDbHandler)
        route.post("/list",listHandler)
        route.post(postRootHandler)
        route.post("/device",deviceHandler)
        route.put("/device/{id}",updateDeviceHandler)
        route.post("/import",importHandler)
        route.delete("/{id}",deleteHandler)
        route.delete("/device/{person_id}",deleteDeviceHandler)
        route.post("/delete",deleteListHandler)
        // GET and PUT share /{id} and are told apart only by method.
        route.get("/{id}", getHandler)
        route.put( "/{id}", putHandler)
        route.put( "/more/{id}", moreHandler)
        route.get("/picture/{id}",pictureHandler)
        route.get("/qr/{id}",qrHandler)
        route.post("/gates/{id}",gatesHandler)
        // The same gatesHandler instance also serves a second path that adds a key segment,
        // wrapped by outer.keyed before binding.
        route.post("/gates/{key}/{id}", outer.keyed(gatesHandler))
        route.get("/confirmor",confirmorHandler)
    }
}
