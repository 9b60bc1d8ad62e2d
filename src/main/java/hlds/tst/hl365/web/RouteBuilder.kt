package hlds.tst.hl365.web

import io.ktor.routing.Route
import io.ktor.routing.delete
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put

class RouteBuilder(val outer: ServerRoutes) : Function1<Route, Unit> {
    override fun invoke(receiver: Route) {
        receiver.get(RootHandler(this))
        receiver.get("/{device_id}", DeviceGetHandler(this))
        receiver.delete("/firmware", FirmwareDeleteHandler(this))
        receiver.post("/{device_id}", DevicePostHandler(this))
        receiver.put("/{device_id}", DevicePutHandler(this))
        receiver.post("/file/store", FileStoreHandler(this))
        receiver.get("/websidebar", WebSidebarHandler(this))
    }
}
