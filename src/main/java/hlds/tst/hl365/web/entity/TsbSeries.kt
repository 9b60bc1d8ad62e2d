package hlds.tst.hl365.web.entity

/**
 * Links a Tsb (tsb_id) to the Series it shows (series_id); TsbDao reads and updates it.
 */
data class TsbSeries(
        val id: Int? = null,
        val tsb_id: Int,
        var series_id: Int
)
