package hlds.tst.hl365.web.entity

import java.util.Date

/**
 * created_at and updated_at default to the construction time, so two instances built at different
 * moments are unequal under data-class equals. Only gate_id must be given.
 */
data class Gate(
    val id: Int? =null,         // pk
    var gate_id :String,        // 게이트아이디(serial_number)
    val gate_name :String? = null,   // 이름
    val gate_ip :String? = null,     // ip
    var master_yn: Int? = 0,    // 마스터게이트여부 0:slave,1:master
    var operate_state : Int? = 1,   // 게이트운영상태 0:신청반려/만료, 1:신청(초기), 2:신청불가 3:초기화, 4:운영대기, 5:운영중
    var connect_yn: Int? = 1,       // run/down 상태(Socket 연결여부) 0:down 1:run
    var sw_version: String? = null,      // sw버전
    var hw_version: String? = null,      // hw버전
    var hw_model: String? = null,      // hw모델
    var sw_model: String? = null,       // sw모델
    var create_user: String? = null, // 생성자
    var updated_user: String? = null, // 갱신자
    var created_at: Date? = Date(System.currentTimeMillis()), // 생성일시
    var updated_at: Date? = Date(System.currentTimeMillis()), // 수정일시
    var orphan : Int? = 0,  // 0:일반, 1:orphan, 2:예외
    var gate_role :String? = null,  // 게이트역할 M:Master, S:Slave
    var toBeUpdated: Int? = 0       // 수정중 set 1
)
