package hlds.tst.hl365.web

import android.content.Context
import io.ktor.application.Application
import io.ktor.application.install
import io.ktor.auth.Authentication
import io.ktor.features.ContentNegotiation
import io.ktor.features.StatusPages
import io.ktor.routing.routing
import io.ktor.sessions.Sessions

/**
 * owner and context stay reachable from the route classes through the owner chain.
 */
class ApplicationSetup(val owner: MyKtorClass, val context: Context) : (Application) -> Unit {
    override fun invoke(application: Application) {
        application.install(StatusPages,StatusPagesSetup)
        application.install(ContentNegotiation,ContentNegotiationConfig)
        // Server Sessions
        application.install(Sessions, SessionsConfig)
        // Authentication
        application.install(Authentication,AuthenticationSetup(ServerRoutes(this)))

        // Routing
        // Routing goes last, so Sessions and Authentication are already installed when routes that
        // use them are built.
        application.routing(ServerRoutes((this)))

    }
}
