/*
 * Sets the realm name that Basic authentication reports in its challenge to clients.
 */
package hlds.tst.hl365.web

import io.ktor.auth.BasicAuthenticationProvider

object BasicAuthRealmConfig : (BasicAuthenticationProvider.Configuration) -> Unit {
  override fun invoke(configuration: BasicAuthenticationProvider.Configuration) {
    configuration.realm = "ktor"
  }
}
