/*
 * Models a manager account that Ktor authentication can hold as a call's principal.
 */
package hlds.tst.hl365.web.entity

import io.ktor.auth.Principal
import java.util.Date

/**
 * The id and both timestamps default to null until assigned.
 */
data class Manager(
        val id: Int?=null,
        val name: String,
        val password: String,
        var status:String,
        var created_at:Date?=null,
        var updated_at:Date?=null
): Principal
