package hlds.tst.hl365;

import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import java.util.Date;

/**
 * Activity built on CameraActivity. As a TextWatcher it must provide beforeTextChanged,
 * onTextChanged and afterTextChanged, and it also serves as the listener for BottomSheetDialog.
 */
public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {

    //ゲート制御設定
    boolean flag_qrcode_priority;
    boolean flag_gate_reg_passing;
    boolean flag_gate_control;
    boolean flag_gate_thermal;
    boolean flag_gate_mask;
    boolean flag_gate_open;
    boolean flag_gate_close;
    boolean flag_gate_onoff;
    boolean flag_gate_alarm;
    boolean flag_gate_alarm_thermal;
    boolean flag_alarm_mask;
    public double cupTemp0;
    public double cupTemp1;
    private Runtime runtime;
    private int cpuusage;
    int flag_language_index;
    String flag_str_language;
    int flag_int_volume;
    int flag_led_brightness;
    int flag_temp_threshold1;
    String flag_path_name;
    private int customer_id;
    TextView loadingtxt;
    private TextView loadingtxt2;
    private boolean hide_bt_sheet;
    private View tempmask2_;
    private View tempmask3_;
    private View tempmask4_;
    private AudioManager audioManager;

    //おつりあり
    private int flag_repetition;

    //おつり回数設定
    private int flag_repetition_index;

    private int update_index;

    // QRコードリーダスレッド起動時間(秒)
    private int qrcodeperiod;

    /**
     * These arrays are null until assigned, so any read before that throws NullPointerException.
     */
    float[] areas;
    int[] indexfilter;
    
    private float min_distance;
    private float max_distance;
    private boolean flag_duplicate;
    private int index_dupilcate;

    boolean flag_imageSetup;

    //faceRectの描画用特定フレーム
    boolean faceRec_flag_1;

    //勤怠フラグ
    private boolean attendance_flag;

    /**
     * Both handlers are final and must be assigned in every constructor. They cannot be swapped
     * out later, only reused.
     */
    final Handler handler;
    final Handler atdHandler;

    //勤怠を動かすフラグ(ただの顔認証は勤怠を表示しない)
    private boolean wait_time;
    boolean show_attendanceScene_flg;
    private boolean atdButtonPushed;
    TSBAtd TSBatd;

    //勤怠画面のタイムアウト上限
    private int atdTimeOutLimit;

    //外出予定が設定されているかを保持
    private boolean flag_gooutManagement;
    //勤怠のターミナル番号
    private int terminalNumber;
    //ターミナル番号一致した勤怠リストを勤怠選択ページに伝播させる
    private int atdRawID;
    boolean set_passcode_icon;
    String authentication_success_person_id;
    private int flag_online_update;

    private TextView update_notification;

    boolean set_qrcode_icon;
    //ゲート制御
    private Handler handler_gate;
    private Runnable runnable_gate;

    private String msgAttendancePre;

    boolean flag_mail_send;
    //メール送信条件
    boolean flag_mail_send_condition;
    private boolean flag_mail_recog_ok;
    private boolean flag_mail_repeater_func;
    private boolean flag_mail_recog_ng;
    private boolean flag_abnrep_fever;
    private boolean flag_abnrep_nomask;

    //おつり
    private int repeatNum;

    boolean faceRecogPass;
    boolean qrRecogPass;
    private boolean passcodeRecogPass;
    private boolean passcodeRecoverying;
    boolean flag_passcode_recovery;

    boolean passingResult;
    boolean passingResult4Message;
    //分散運用（プリンタ)
    private int stateForPrinter;
    private boolean print_bp_text;

    //プリンタエラー
    private boolean printerError_flag;
    private TextView printerError;

    //プリンタ
    private boolean flag_printer_control;
    private String printer_ipaddress;
    private boolean flag_printer_condition;
    private boolean flag_printer_recog_ok;
    private boolean flag_printer_recog_ng;
    private boolean flag_printer_temp;
    private boolean flag_printer_mask;
    private boolean flag_printer_access_photo;
    private boolean flag_printer_external_image;
    private boolean flag_printer_no_image;
        //印刷画像
        private Bitmap crop_face_printer;
        private Bitmap ex_image_printer;
        private Bitmap print_image;
        private long startTime_p;

    //メール送信
        String print_mask;
        String print_temp;
        private String name_passcode;
        private String imgName;

    //アルコールチェック
    private boolean dbg_alco;
    boolean show_alcoholcheckScene_flg;
    /**
     * These are blank finals. Every constructor must assign each of them exactly once, or the
     * class does not compile.
     */
    private final String LIST_NAME, LIST_UUID;
    private int alco_status_display_time;
    //TODO アルコールチェック(フラグ監視用)
    boolean flag_alco_car_num_qr;
    private int alco_display_time;
    private double alco_threshold;
    private boolean alco_seq_flg;//アルコールセンサーの処理中かどうかを示すフラグ
    private boolean alcoButtonClicked;  //alco status:0 モニタに開始ボタン
                                                //alco status:1 アルコールチェック中    　アルコールセンサー起動
                                                //alco status:2 アルコールチェック正常　検知ok
                                                //alco status:3 キャンセル              キャンセル後状態
                                                //alco status:4 アルコールチェック異常　検知ng
                                                //alco status:5 リトライ

    private int atd_id;
    /**
     * An unassigned int starts at 0, which is the first status in the list above.
     */
    private int alco_status;  //アルコールの状態を表す
    String driver;
    private String confirmor; //確認者
    String car_num;
    //TODO 車番qrスタンバイ
    private boolean btn_car_num_clicked;  //車番なし or 読取時true
    boolean car_num_qrstandby;    //車番qrおけ
    private float temp_r;
    private int flag_hi_low_r;
    private boolean m_bool_alco;
    private boolean boolUnitSetting;
    private boolean boolAlarmLevel; // true: 高温, false: 低温
    private int alco_detect;
    private int calc_start_time;
    private boolean sequenceAlcoholCheck; //アルコールチェックシーンの終了判定に使う
    private boolean boolAlcoCancelClicked;  //キャンセルボタンが押されたことを管理する
    private boolean boolAlcoCancelClicked_1;  //キャンセルボタンを1回だけ実行する
    private boolean boolAlcoRetryClicked;    //一度目のアルコールチェックでNGを取得した後にOKボタンを押すとリトライの処理になる

    private int alco_statetimer;//alco_status:4(アルコールNG)alco_status:5(リトライ処理)のカウンター



    private boolean alco_control_write;

    //アルコールチェッカーのRSSI確認用デバッグ変数
    TextView rssiView ;
    private boolean bAlcoEnd;
    private boolean bAlcoRetry;
    //order
    private int order;
    private int confirm;
    private String orderStr;
    private boolean orderButtonClicked;
    private boolean m_bool_order;//注文確認
    boolean sequenceOrderReception;
    private int routeState;
    private boolean orderSearchFinished;
    private boolean target;
    /**
     * Boxed Long, null until assigned. Compare it with equals rather than ==, because == tests
     * identity for boxed values and can be false for equal IDs.
     */
    private Long targetID;
    private int registeredOrder;
    private int registeredConfirm;
    /**
     * These timing fields are boxed Long and start as null. Using one in arithmetic or unboxing it
     * before it is assigned throws NullPointerException, so set the start value before reading the
     * end value.
     */
    private Long orderReceptionStart;
    private Long orderReceptionEnd;
    private Long orderReceiveStart;
    private Long orderReceiveEnd;
    private Long searchStart;
    private Date dateOrderReceptionStart;
    private Date dateOrderReceptionEnd;
    private Date dateOrderReceiveStart;
    private Date dateOrderReceiveEnd;
    private TSSOrder tssOrder;
    private boolean recogPass;
    private boolean passcodeRecovering;
    boolean seqEnd_QR;

    /**
     * Blank final. It must be set exactly once in each constructor and cannot change afterwards.
     */
    private final int MESSAGE_DISPLAY_PERIOD;

    //2枚パスメール
    boolean withMsgUser;
    //メール送信
    String optionalMailAddress;
    String optionalMailMessage;
    String optionalMailUserName;
    String optionalMailGroup1;
    String optionalMailGroup2;
    String optionalMailGroup3;
    String optionalMailGroup4;
    private String trackid_face;
    private long backup_check_counter; //バックアップ周期判定カウンタ
    private int flag_second;

    //H/W判定
    private int thermal_sensor_alive;

    //顔登録フラグ
    int play_index;
    boolean flag_face_recovery;
    private boolean checkDataMigration;
    boolean file_writeonece;
    //2枚パスfill
    boolean flag_qr_start;
    boolean flag_qrcode_recognition;
    private int retry_count;

    private boolean flag_check_once;

    /**
     * Final like the other handlers, so every constructor must assign it.
     */
    final Handler handler_dialog;

    private int face_size;
    private int face_position;
    private int face_angle;
    private boolean face_detection_dbg;


    boolean qr_accepted;
    public int count_alco;//アルコールチェッカーの入力処理のカウンター
    public int toggle_count;//アルコールチェックセンサーの入力処理

    private Bitmap portraitBmp;
    NV21ToBitmap newbmp;
    private boolean toggle_alarm_level;//通すか止めるかの判定フラグ

    private String bt_address_string;

    //NTP関連
    private int searchCNT;
    /**
     * This starts at 0, not -1, so sync does not count as succeeded until the counter is set to
     * -1.
     */
    private int ntpCheckCNT; //これが-1なら同期に成功
    private int ntpRetryCNT; //これが-1ならリトライ中
    private boolean flag_time_sync;//これがfalseなら同期に成功
    Handler timerHandler;
    Runnable timerRunnable;

    //passcode
    int flag_endof_passcode;
    int flag_endof_qrcode;
    boolean check_passcode_input;
    boolean watch_passcode_input;

    //ネットワークの接続状況を監視
    private ConnectivityManager.NetworkCallback networkCallback;

    private ServiceConnection mConnection;

    //SDKバージョン
    String SDKVersion;

    //ストレージ移行の完了確認
    boolean check_complete;

    //データ移行
    private int not_migration;
    private Runnable startMigration_previous_version;
    private Runnable ngMigrationResults;

    //QR印刷用topRgb
    float rgbx;
    float rgby;
    float rgbwidth;

    //trackImage保持用
    private final String FILENAME;
    /**
     * Both fields are boxed and public, and both are null until assigned. Any caller that does
     * arithmetic on them before they are set gets a NullPointerException.
     */
    public Double closestTemperature;
    public Long resetTime;

    private Runnable runsaveDataBasePage;

    boolean doubleBackToExit;

    boolean blockBackKeyInput;

    //2枚パスfill
    public OnBackPressedListener mOnBackPressedListener;
    //システム変数
    private boolean sendMeasurementCMDProcessing;

    Bitmap finalFace_picture_icon;
    int final_recog_index;

    /**
     * Callback type for the public mOnBackPressedListener field. That field stays null until
     * something assigns it.
     */
    public interface OnBackPressedListener{
        void onBackPressed();
    }
}
