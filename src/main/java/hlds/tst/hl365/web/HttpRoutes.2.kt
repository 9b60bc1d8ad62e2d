package hlds.tst.hl365.web

import io.ktor.routing.Route
import io.ktor.routing.delete
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put

/**
 * Handlers are built once per HttpRoutes and shared by every request, so they must hold no
 * per-call state. Each one gets this to reach the enclosing scope.
 */
class HttpRoutes(val outer : InitHttpServerScope):(Route) -> Unit{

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
        // With no path given, this matches GET on the path this route was mounted at.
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
        // Ktor ranks a constant segment above a parameter, so "/count", "/updatedb" and
        // "/confirmor" win over "/{id}" whatever order they are registered in.
        route.get("/{id}", getHandler)
        route.put( "/{id}", putHandler)
        route.put( "/more/{id}", moreHandler)
        route.get("/picture/{id}",pictureHandler)
        route.get("/qr/{id}",qrHandler)
        route.post("/gates/{id}",gatesHandler)
        route.get("/confirmor",confirmorHandler)
    }
}
