package hlds.tst.hl365.web.entity

/**
 * 会社、作業所の各出退勤者数データ保持用
 */
data class AttendanceCount (
    val cnt_check_in: Int? = null,

    val cnt_check_out: Int? = null,
    val cnt_go_out: Int? = null,
    val cnt_go_back: Int? = null
)
