/*
 * Pairs a page_id with a series_id; hierarchy defaults to 99 if omitted.
 */
package hlds.tst.hl365.web.entity

data class PageSeries(
        val id: Int? = null,
        val page_id: Int,
        val series_id: Int,
        var hierarchy: Int? = 99
)
