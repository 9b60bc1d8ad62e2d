/*
 * Pairs the logged-in Person with the access token that login returns.
 */
package hlds.tst.hl365.web

import hlds.tst.hl365.web.entity.Person

data class LoginResponse(val user: Person, val accessToken: String)
