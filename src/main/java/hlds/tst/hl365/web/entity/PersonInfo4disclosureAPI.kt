/*
 * Carries a subset of PersonInfo's fields, leaving out password, pictures, timestamps, sync flag,
 * QR and email data.
 */
package hlds.tst.hl365.web.entity

/**
 * Only person_id has no default and must be passed.
 */
data class PersonInfo4disclosureAPI (
	val id: Int? = null,

	var person_id: String,

	val name: String? = null,

	var division1: String? = null,

	var division2: String? = null,

	var division3: String? = null,

	var division4: String? = null,

	var gate_allowed: String? = null,
)
