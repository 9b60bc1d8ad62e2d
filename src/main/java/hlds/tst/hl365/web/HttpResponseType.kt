/*
 * Captures HttpResponse as a generic type token for Ktor client calls.
 */
package hlds.tst.hl365.web

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

class HttpResponseType: TypeBase<HttpResponse>()
