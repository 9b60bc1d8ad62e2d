/*
 * Registers two Ktor auth providers: a basic provider named "hashed" whose credentials go to deny,
 * and a UserSession session provider whose challenge calls outer.control.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.web.entity.UserSession
import io.ktor.auth.Authentication
import io.ktor.auth.basic
import io.ktor.auth.session

class AuthenticationSetup( private val outer: InitHttpServer ):
  (Authentication.Configuration) -> Unit {
  override fun invoke( cfg: Authentication.Configuration ) {
    cfg.basic( "hashed" ) {
      validate { deny( it ) }
    }
    cfg.session<UserSession> {
      challenge { outer.control( mapOf(), false, "" ) }
      // Any UserSession present is accepted unchanged as the principal.
      validate { it }
    }
  }
}
