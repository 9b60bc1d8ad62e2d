package hlds.tst.hl365.web

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * HttpClient DELETE Method Response type Object.
 */
class DeleteResponseType: TypeBase<HttpResponse>()
