/*
 * Holds one created_at value as a Long, zero when unset.
 */
package hlds.tst.hl365.web.entity

data class MeasurementDate(
    var created_at: Long = 0
)
