/*
 * Gives Netty up to 600 seconds, ten minutes, to finish writing each response.
 */
package hlds.tst.hl365.web

import io.ktor.server.netty.NettyApplicationEngine

object ResponseWriteTimeoutConfig : (NettyApplicationEngine.Configuration) -> Unit {
  override fun invoke(configuration: NettyApplicationEngine.Configuration) {
    configuration.responseWriteTimeoutSeconds = 600
  }
}
