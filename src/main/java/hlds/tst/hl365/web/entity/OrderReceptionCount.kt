/*
 * Carries six nullable integer counts, numbered one to six, each defaulting to null when not
 * supplied.
 */
package hlds.tst.hl365.web.entity

data class OrderReceptionCount(
    val cnt_order_select_1: Int?=null,
    val cnt_order_select_2: Int?=null,
    val cnt_order_select_3: Int?=null,
    val cnt_order_select_4: Int?=null,
    val cnt_order_select_5: Int?=null,
    val cnt_order_select_6: Int?=null
) {
}
