package hlds.tst.hl365.web.entity

import java.util.Date

/**
 * 酒気帯び確認一覧用
 */
data class AlcoholCheckManagement(
    var id: Int?        = null, //出退勤記録 PK
    var person_id: String? = null, //作業員ID
    var measurement_id: Int?     = null, //測定器ID
    var temperature: Double?     = null, //体温（測定値）
    var fever_detect: Int?       = null, //発熱検出（温度設定値 超過 1 ／ 以下 0）
    var status: Int?             = null, //出退勤ステータス（1：出／2：退）
    var driver: String?       = null, //ドライバー
    var car_num: String?       = null, //車番
    var alco_val: Double?       = null, //酒気帯び数値（測定値）
    var alco_detect: Int?        = null, //酒気帯び検出（値提供時のみ、1使用）
    var confirmor: String?       = null, //確認者
    var created_at: Date? = null, //レコード追加日時 → 測定日時
    var judgement: Int?       = null, //酒気帯び判定
    var instruction: String?       = null, //現場責任者
    var confirmed_at: Date? = null, //確認日時
    var maxdate: Date?   = null, //測定日（最新）
    var mindate: Date?   = null //測定日（最古）

)
