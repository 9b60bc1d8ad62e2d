/*
 * Holds one person record as a data class, so equality, hashCode, toString and copy all cover its
 * seventeen properties.
 */
package hlds.tst.hl365.web.entity

import java.util.Date

/**
 * Only person_id has no default and must be passed. id, name and password are fixed once built;
 * every other field can be reassigned.
 */
data class PersonInfo (
	val id: Int? = null,

	var person_id: String,

	val name: String? = null,

	val password: String? = null,

	var division1: String? = null,

	var division2: String? = null,

	var division3: String? = null,

	var division4: String? = null,

	var face_picture: String? = null,

	var face_mask_picture: String? = null,

	var created_at: Date? = null,

	var updated_at: Date? = null,

	var gate_allowed: String? = null,

	var synced: Int? = null,

	var qr: String? = null,

	var email: String? = null,

	var email_message: String? = null
)
