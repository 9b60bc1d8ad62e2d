package hlds.tst.hl365.web.entity

import java.util.Date

/**
 * 出退勤記録
 */
data class Attendance(
    var id: Int? = null,

    var person_id: String,

    var measurement_id: Int? = null,

    var status: Int? = null,

    var sent: Int? = null,

    var terminal_no: Int? = null,

    var created_at: Date? = Date(System.currentTimeMillis()),

    var sync: Int? = null,

    var measurement_uid: String? = null,

    var gate_name: String? = null

)
