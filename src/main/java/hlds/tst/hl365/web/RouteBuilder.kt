/*
 * Registers the web handlers on a Route: the root and device GETs, device POST and PUT, the
 * firmware DELETE, the /file/store upload and the sidebar settings. Each handler is given this
 * builder so it can reach ServerRoutes through outer.
 */
package hlds.tst.hl365.web

import io.ktor.routing.Route
import io.ktor.routing.delete
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put

class RouteBuilder(val outer: ServerRoutes) : (Route) -> Unit {
    override fun invoke(route: Route) {
        route.get(RootHandler(this))
        route.get("/{device_id}", DeviceGetHandler(this))
        route.delete("/firmware", FirmwareDeleteHandler(this))
        route.post("/{device_id}", DevicePostHandler(this))
        route.put("/{device_id}", DevicePutHandler(this))
        route.post("/file/store", FileStoreHandler(this))
        route.get("/websidebar", WebSidebarHandler(this))
    }
}
