/*
 * Holds one series record: a required name and rotation time, plus optional media and footer
 * settings.
 */
package hlds.tst.hl365.web.entity

import java.util.Date

/**
 * Each new instance sets both timestamps to its own construction time. use_footer defaults to 0
 * rather than null.
 */
data class Series (
	val id: Int? = null,

	val series_name: String,

	var rotation_time: Int,

	var media_type: Int? = null,

	var use_footer: Int? = 0,

	var created_at: Date? = Date(System.currentTimeMillis()),

	var updated_at: Date? = Date(System.currentTimeMillis()),
)
