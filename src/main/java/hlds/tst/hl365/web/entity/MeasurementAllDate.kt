/*
 * Wraps a single nullable date string, mDate, which defaults to null.
 */
package hlds.tst.hl365.web.entity

data class MeasurementAllDate(
    var mDate: String? = null
)
