/*
 * Links one media record to one page by their ids.
 */
package hlds.tst.hl365.web.entity

data class MediaPage(
    val id: Int? = null,
    val media_id: Int,
    val page_id:Int
    )
