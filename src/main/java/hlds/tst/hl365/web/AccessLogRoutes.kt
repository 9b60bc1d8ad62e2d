/*
 * Registers the access-log endpoints on a route: POST on the route itself and GET on "/id", each
 * handler getting this object as owner.
 */
package hlds.tst.hl365.web

import io.ktor.routing.Route
import io.ktor.routing.get
import io.ktor.routing.post

class AccessLogRoutes(
    val owner: InitHttpServerScope
) : (Route) -> Unit {
    override fun invoke(route: Route) {
        route.apply {
            post (PostAccessLogHandler(owner = this@AccessLogRoutes))
            get("/id", GetLatestIdHandler(owner = this@AccessLogRoutes))
        }
    }
}
