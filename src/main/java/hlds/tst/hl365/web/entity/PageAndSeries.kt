/*
 * Mutable page id and name holder, compared by reference rather than contents.
 */
package hlds.tst.hl365.web.entity

class PageAndSeries {
        var page_id: Int? = 0
        var page_name: String? = ""
}
