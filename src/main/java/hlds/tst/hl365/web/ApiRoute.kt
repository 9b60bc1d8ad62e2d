/*
 * Mounts the routes built by ApiRouteBlock under the /api path prefix.
 */
package hlds.tst.hl365.web

import io.ktor.routing.Route
import io.ktor.routing.route

class ApiRoute(val owner: ServerRoutes) : (Route) -> Unit {
    override fun invoke(route: Route) {
        route.route("/api", ApiRouteBlock(this))
    }
}
