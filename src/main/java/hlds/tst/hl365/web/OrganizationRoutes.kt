/*
 * Registers GET and PUT handlers on one route for the organization settings. GET goes to
 * OrganizationGetHandler. PUT merges a partial JSON body over the stored organization and writes
 * all four names back to preferences. The app context is reached through four outer hops.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.PreferenceManager
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.routing.Route
import io.ktor.routing.get
import io.ktor.routing.put
import org.json.JSONObject

/**
 * Because it is a (Route) -> Unit, an instance can be applied to a Route like a routing lambda,
 * and outer gives the path to the app context.
 */
class OrganizationRoutes(val outer: ApiRoutes): (Route) -> Unit {
    override fun invoke(route: Route) {
        route.get(OrganizationGetHandler(this@OrganizationRoutes))
        route.put {
            val body: String = call.receive<String>()
            val orgData = JSONObject(body)

            // Fields missing from the request keep their stored values
            val organizationJson = getOrganization(context = outer.outer.outer.outer.appContext)
            val organization = JSONObject(organizationJson)
            var companyName = organization.getString("company_name")
            var departmentName = organization.getString("department_name")
            var divisionName = organization.getString("division_name")
            var teamName = organization.getString("team_name")

            if (orgData.has("company_name")) {
                companyName = orgData.getString("company_name")
            }
            if (orgData.has("department_name")) {
                departmentName = orgData.getString("department_name")
            }
            if (orgData.has("division_name")) {
                divisionName = orgData.getString("division_name")
            }
            if (orgData.has("team_name")) {
                teamName = orgData.getString("team_name")
            }
            // All four preferences are written, even unchanged ones. For example, a body of
            // {"team_name":"A"} stores team A and rewrites the other three with their stored
            // values.
            PreferenceManager.setPref_company_name(outer.outer.outer.outer.appContext,companyName)
            PreferenceManager.setPref_department_name(outer.outer.outer.outer.appContext,departmentName)
            PreferenceManager.setPref_division_name(outer.outer.outer.outer.appContext,divisionName)
            PreferenceManager.setPref_team_name(outer.outer.outer.outer.appContext,teamName)
            call.respond(commonRespose(result = true, message = ""))
            return@put
        }
    }
}
