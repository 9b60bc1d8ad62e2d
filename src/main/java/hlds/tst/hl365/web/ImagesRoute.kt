/*
 * Mounts ImagesRouteBlock at /images/{image}, whose GET handler reads the image path parameter.
 */
package hlds.tst.hl365.web

import io.ktor.routing.Route
import io.ktor.routing.route

class ImagesRoute(val owner: ServerRoutes) : (Route) -> Unit {
    override fun invoke(route: Route) {
        route.route("/images/{image}", ImagesRouteBlock(this))
    }
}
