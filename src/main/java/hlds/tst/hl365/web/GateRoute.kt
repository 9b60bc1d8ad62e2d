package hlds.tst.hl365.web

import io.ktor.routing.Route
import io.ktor.routing.route

/**
 * Mounts OperationsRouteHandler under the "/gate" prefix of the given route.
 */
class GateRoute(val outer: RoutingBlock): (Route) -> Unit {
    override fun invoke(route: Route) {
        route.route("/gate" , OperationsRouteHandler(operations = this))
    }
}
