/*
 * Reports whether manager registration is active and, for the face model types, starts
 * FaceSDKService and binds to it in the background. The JSON reply is sent first, so the bind
 * result never affects it. The bind callback stores the service in the shared ktor state and
 * updates mBound there. An atomic flag makes sure only one request binds at a time.
 */
package hlds.tst.hl365.web

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

import hlds.tst.hl365.FaceSDKService

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

class TerminalRegisterHandler(private val routeBlock: RouteBlock) {

    /**
     * compareAndSet lets only one concurrent request start a bind. The flag stays true after a
     * successful bind, even after a disconnect, so this handler instance does not bind again. It
     * is cleared only when bindService returns false.
     */
    private val bindRequested = AtomicBoolean(false)

    suspend operator fun PipelineContext<Unit, ApplicationCall>.invoke(
        @Suppress("UNUSED_PARAMETER") unit: Unit
    ) {
        val context = call
        // trimMargin removes each line's indent up to the bar. The body becomes three lines:
        // result true, and message set to an object whose register field mirrors
        // managerRegistration.
        context.respondText(text = """{
                                |"result": true,
                                |"message": ${if( routeBlock.server.ktor.managerRegistration) "{ \"register\": true }" else  "{ \"register\": false }"}
                                |}""".trimMargin(),
            contentType = ContentType.Application.Json)
            // Binding is skipped when the service already reports itself connected or mBound is
            // already set.
            if (!FaceSDKService.SERVICE_CONNECTED) {
                if (!routeBlock.server.ktor.mBound  && (routeBlock.server.ktor.modelType == "face_tsb" || routeBlock.server.ktor.modelType == "face_tst") && bindRequested.compareAndSet(false, true)) {
                    val intent = Intent(
                        routeBlock.server.context,
                        FaceSDKService::class.java
                    )

                    // Start immediately
                    routeBlock.server.context?.startService(intent)

                    val connection: ServiceConnection = object : ServiceConnection {
                        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                            Log.e("ServiceConnection 2", "Start")
                            this@TerminalRegisterHandler.routeBlock.server.ktor.myService =
                                (iBinder as FaceSDKService.MyBinder).getService()
                            this@TerminalRegisterHandler.routeBlock.server.ktor.mBound = true
                        }

                        override fun onServiceDisconnected(componentName: ComponentName) {
                            // Only mBound is cleared here; myService keeps its last value.
                            this@TerminalRegisterHandler.routeBlock.server.ktor.mBound = false
                        }
                    }

                    // Bind and manage lifecycle
                    if (!routeBlock.server.context!!.bindService(
                        Intent(
                            routeBlock.server.context,
                            FaceSDKService::class.java
                        ),
                        connection,
                        Context.BIND_AUTO_CREATE
                    )) bindRequested.set(false)
                }
            }
    }
}
