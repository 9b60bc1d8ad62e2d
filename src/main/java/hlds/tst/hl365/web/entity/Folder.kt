/*
 * Holds one folder record: name is required, while id, both timestamps, folder_id and resource are
 * nullable and the timestamps and id default to null.
 */
package hlds.tst.hl365.web.entity

import java.util.Date

data class Folder(
        val id: Int?=null,
        var created_at: Date?=null,
        var updated_at: Date?=null,
        var name: String,
        var folder_id : Int?,
        var resource:Int?
)
