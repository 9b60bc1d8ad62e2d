/*
 * Registers the measurement endpoints, handing most paths to handler objects. Some handlers get
 * the enclosing ApiRouteBlock and others get this instance, so they reach shared state through
 * different owner chains. Only the paging endpoint is written inline, and it builds its JSON reply
 * by hand.
 */
package hlds.tst.hl365.web

import android.util.Log
import com.google.gson.GsonBuilder
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put

class MeasurementApiRoutes(val owner: ApiRouteBlock) : (Route) -> Unit {
    override fun invoke(route: Route) {
        // Each time the routes are built, logs this file's name and line number, taken from the
        // top stack frame of a new exception.
        Log.d("PasscodeRecovery","("+Exception().stackTrace[0].fileName+":"+Exception().stackTrace[0].lineNumber+")route(api measurement)")
        // 测量数据根路由
        route.get("", MeasurementListHandler(owner))
        // The terminal's own pass (TSBRepo), and the web log search.
        route.post("") { handleMeasurement(owner.ktor, own = true) }
        // Calls handle() with the new handler as its receiver.
        route.post("/list") { with(SearchMeasurementsHandler(owner)) { handle() } }

        route.get("/{id}", MeasurementByIdHandler(this))

        // The two recovery routes are passed through owner.keyed before registration, and no other
        // route is.
        route.get("/recovery/{key}/{id}", owner.keyed(MeasurementRecoveryHandler(this)))

        route.post("/recovery/{key}/uid", owner.keyed(RecoveryUidHandler(this)))

        route.post("/uid", UidHandler(this))
        route.post("/picture/uid", PictureUidHandler(this))

        route.get("/picture/{id}", PictureByIdHandler(this))

        route.get("/info/{type}", InfoHandler(this))

        // 分页查询测量数据，totalCount 为测量数据总数
        route.get("/page/{page}") {
            // A page value that is not an integer makes toInt throw NumberFormatException.
            val page = context.parameters["page"]
            val myContext = owner.owner.owner.owner.owner
            var countMeasurement = myContext.db?.measurementDao()?.getCountMeasurement()
            // The face_tsb and face_tst models use the face page query, and every other model type
            // uses the plain one.
            val tos = if(myContext.modelType !="face_tsb" && myContext.modelType !="face_tst") {
                val measurementPage =
                    page?.let { myContext.db?.measurementDao()?.getMeasurementPage(it.toInt()) }
                GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create().toJson(measurementPage)
            } else {
                // 人脸版
                val measurementPage =
                     page?.let { myContext.db?.measurementDao()?.getMeasurementFacePage(it.toInt()) }
                GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create().toJson(measurementPage)
            }
            // Message holds Gson's raw JSON and is not quoted. With 42 rows and an empty page, the
            // body is {"result": true, "totalCount":42, "message": []}.
            val sub = """{
                                |"result": true,
                                |"totalCount":${countMeasurement},
                                |"message": ${tos}
                                |}""".trimMargin();
            context.respondText(sub, ContentType.Application.Json)
        }

        route.put("/unit/{temp_unit}",MeasurementUnitHandler(this))

        route.post("/AccessManagement/list",AccessManagementListHandler(this))
        route.post("/AttendanceManagement/list",AttendanceManagementListHandler(this))

    }
}
