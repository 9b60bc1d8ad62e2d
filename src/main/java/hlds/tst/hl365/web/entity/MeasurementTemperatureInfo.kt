/*
 * Pairs two integer temperature values, high and normal, each defaulting to zero.
 */
package hlds.tst.hl365.web.entity

data class MeasurementTemperatureInfo(
    var temperature_high: Int = 0,
    var temperature_normal: Int = 0
)
