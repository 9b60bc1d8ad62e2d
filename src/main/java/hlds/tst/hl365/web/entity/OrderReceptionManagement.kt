/*
 * Mutable record for one order-reception row, holding the order as both a number and a string.
 */
package hlds.tst.hl365.web.entity

import java.util.Date

/**
 * All fields default to null, allowing empty construction.
 */
data class OrderReceptionManagement(
        var id: Int? = null,
        var person_id: String? = null,
        var name: String? = null,
        var division1: String? = null,
        var division2: String? = null,
        var division3: String? = null,
        var division4: String? = null,
        var order: Int? = null,
        var order_str: String? = null,
        var confirm: Int? = null,
        var created_at: Date? = null,
        var updated_at: Date? = null,
        var maxdate: Date? = null
)
