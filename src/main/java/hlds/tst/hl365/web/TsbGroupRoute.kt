/*
 * Wires group handlers onto a route. List and by-id reads are delegated to handler builders, while
 * POST, PUT and DELETE change rows through the DAO taken from ktor. Each of the three changing
 * handlers answers with commonRespose(true, "") whether or not the DAO was present or the change
 * ran.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.web.dao.TsbGroupDao
import hlds.tst.hl365.web.entity.TsbGroup

import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.routing.Route
import io.ktor.routing.delete
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.put

class TsbGroupRoute(private val ktor: MyKtorClass): (Route) -> Unit {
    override fun invoke(route: Route) {
        route.get(tsbGroupList(ktor))
        route.get("/{id}", tsbGroupById())
        route.post{
            val group: TsbGroup = call.receive()

            val dao: TsbGroupDao? = ktor.tsbGroupDao

            // Only group_name is copied from the body, so any id the client sends is dropped and
            // the other constructor parameters keep their defaults.
            dao?.insertTsbGroup(
                TsbGroup(
                    group_name = group.group_name
                )
            )

            val respose = commonRespose(true, "")

            call.respond( respose )
        }
        route.put("/{id}"){
            val group: TsbGroup = call.receive()

            val dao: TsbGroupDao? = ktor.tsbGroupDao

            if( dao != null ) {
                // The id comes from the path, not the body; a non-numeric value makes toInt throw
                // NumberFormatException, and an absent one passes a null id.
                val id = call.parameters["id"]
                dao.updateTsbGroup(
                    TsbGroup(
                        id = id?.toInt(),
                        group_name = group.group_name.toString()
                    )
                )
            }

            val respose = commonRespose(true, "")

            call.respond( respose )
        }
        route.delete("/{id}"){
            val dao: TsbGroupDao? = ktor.tsbGroupDao
            val id = call.parameters["id"]
            // Deletion is skipped when the path id or the DAO is absent, yet the success response
            // below is still sent.
            if( id!=null && dao != null )
                dao.deleteTsbGroupById( id.toInt() )

            val respose = commonRespose(true, "")

            call.respond( respose )
        }
    }
}
