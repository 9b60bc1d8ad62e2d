/*
 * Turns any uncaught Throwable into a 500 Internal Server Error response with a plain-text body.
 */
package hlds.tst.hl365.web

import io.ktor.features.StatusPages
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.response.respondText

object ExceptionPagesConfig : (StatusPages.Configuration) -> Unit {
  override fun invoke(configuration: StatusPages.Configuration) {
    // The body is the exception's localized message, or its toString() when that message is null.
    configuration.exception<Throwable> { cause ->
      context.respondText(cause.localizedMessage ?: cause.toString(), ContentType.Text.Plain, HttpStatusCode.InternalServerError)
    }
  }
}
