package hlds.tst.hl365.web

import com.google.gson.Gson
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.routing.Route
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.route

/**
 * Mounts OperationsRouteHandler under the "/gate" prefix of the given route, beside /gate2 and /hello.
 */
class GateRoute(val outer: RoutingBlock): (Route) -> Unit {
    override fun invoke(route: Route) {
        route.route("/gate" , OperationsRouteHandler(operations = this))
        // The gate list in id order, as the order-terminal settings walk it: {"result", "message": [gates]} inside the message.
        route.get("/gate2/{key}", outer.keyed {
            val gates = Gson().toJson(outer.ktor.db?.gateDao()?.getGate2())
            call.respond(commonRespose(true, "{\"result\": true, \"message\": $gates}"))
        })
        // A peer asks whether this terminal answers with the shared key.
        route.post("/hello/{key}", outer.keyed { call.respond(commonRespose(true, "")) })
    }
}
