/*
 * Holds one media file's metadata: owner type and id, collection, names, MIME type, disk, size,
 * uuid, optional text extras, ordering and timestamps.
 */
package hlds.tst.hl365.web.entity

import java.util.Date

/**
 * A record built without timestamps gets the current time in both, taken at construction; id stays
 * null until assigned.
 */
data class Media (
        val id: Int? = null,
        var model_type: String,
        var model_id: Int? = null,
        var collection_name: String,
        var name: String,
        var file_name: String,
        var mime_type: String?,
        var disk: String,
        var conversions_disk: String? = null,
        var size: Int,
        var uuid: String,
        var manipulations: String? = null,
        var custom_properties: String? = null,
        var responsive_images: String? = null,
        var order_column: Int?,
        var created_at: Date? = Date(System.currentTimeMillis()),
        var updated_at: Date? = Date(System.currentTimeMillis())
    ) {
}
