/*
 * Page record; page_name is required, while page_id and media_type may be null.
 */
package hlds.tst.hl365.web.entity

data class Page(
        val page_id: Int? = null,
        val page_name: String,
        var media_type: Int? = null
)
