/*
 * A user record that Ktor authentication can use as a Principal; both timestamps are optional and
 * mutable.
 */
package hlds.tst.hl365.web.entity

import io.ktor.auth.Principal
import java.util.Date

data class User(
    val id: Int,
    val name: String,
    val password: String,
    var created_at: Date?=null,
    var updated_at: Date?=null
) : Principal
