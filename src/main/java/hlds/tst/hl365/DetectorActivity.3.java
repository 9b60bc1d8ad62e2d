package hlds.tst.hl365;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeature;
import com.solsavex.facesdk.type.FeatureExtension.InputAlignedFaceImage;
import com.solsavex.facesdk.type.InputImage;
import hlds.tst.hl365.env.AES256Cipher;
import hlds.tst.hl365.env.ImageUtils;
import hlds.tst.hl365.env.MovingAvarage;
import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.usbserial.driver.CommonUsbSerialPort;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.json.JSONObject;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener,TextWatcher {
    /**
     * Static, so it is shared across instances. Entering state 0 clears it.
     */
    private static boolean computingRecognition = false;
    public static boolean flagwindow = false;
    public static Bitmap heatm = null;
    /**
     * The send paths in the loop skip sending while these are null.
     */
    static TSBRepo.TSBRepoApiInterface service;
    static TSSAlco.TSSAlcoApiInterface serviceAlco;
    static TSBAtd.TSBAtdApiInterface serviceAtd;

    private static String Readkeys = "";

    public static Locale locale =  Locale.getDefault();
    static boolean qrdetected = false;

    /**
     * Static reference read by the migration runnable for the files directory. It has to point at
     * a live activity before migration runs.
     */
    public static DetectorActivity activity=null;

    static String msgAttendance = "";

    public static boolean flag_attendanceSystem = false;
    public static int setting_page = 0;
    public static SaveData setting_data = null;
    public static boolean setting_update = false;


    public static boolean flag_alco_finish=false;
    public static boolean flag_alco_check =false  ;
    public static double alco_val = 0;
    public static Boolean flagAlcoReady = false;
    public static boolean alco_ble_standby = false;
    public static boolean fwVerConfirmed = false;
    public static boolean readSupported = false;
    public static boolean flagOrderReception = false;
    public static int orderDisplayTime=3;
    public static int order_number=2;
    public static boolean flagOrderReceiveConfirm = false;
    public static String order_1="";
    public static String order_2="";
    public static String order_3="";
    public static String order_4="";
    public static String order_5="";
    public static String order_6="";


    static String msgDisplay = "";

    public static boolean flag_backup_start = false;
    private static boolean flag_extraction = false;
    public static int state_data = 0;
    public static boolean state_response = false;
    public static boolean flag_flush = false;
    public static int bottomSheetTxt = 0;

    private TSBFace TSBface;
    private ImageButton alcoButton_2_1;
    private ImageButton alcoButton_2_2;
    Button alco_start;
    ImageView atdFaceImage;
    TextView atdName;
    private RelativeLayout atdScene;
    Button authentication;
    BottomSheetDialog bottomSheetDialog;
    ImageView civ_order_face_image;
    ConnectivityManager connectivityManager;
    private TextView dateNow;
    private TextView dateNowT;
    private long display_check_timer;
    private long display_check_timer1;
    GPIOManager gpioManager;
    ImageView heatimage;
    View human_b;
    ImageView human_w;
    private ImageButton ib_alco_end;
    private ImageButton ib_alco_retry_m;
    private ImageButton ibtn_alco_cancel;
    private ImageButton ibtn_alco_retry;
    private ImageButton ibtn_order_1_1;
    private ImageButton ibtn_order_1_2;
    private ImageButton ibtn_order_2_1;
    private ImageButton ibtn_order_2_2;
    private ImageButton ibtn_order_2_3;
    private ImageButton ibtn_order_2_4;
    private ImageButton ibtn_order_3_1;
    private ImageButton ibtn_order_3_2;
    private ImageButton ibtn_order_3_3;
    private ImageButton ibtn_order_3_4;
    private ImageButton ibtn_order_3_5;
    private ImageButton ibtn_order_3_6;
    ImageView imageSetup;
    LinearLayout inputpasscode;
    ImageView iv_alco_face;
    private ImageView ll_alco_capture;
    private LinearLayout ll_order_confirm;
    private LinearLayout ll_order_option_1;
    private LinearLayout ll_order_option_2;
    private LinearLayout ll_order_option_3;
    private boolean m_bool;
    private boolean m_bool_atd;
    int m_id;
    public FaceSDKService myService;
    private ProgressBar pb_alco_ble_connecting;
    private ProgressBar pb_alco_check;
    private RelativeLayout rl_alco_ble_connecting_scene;
    private RelativeLayout rl_alco_cancel_1;
    private RelativeLayout rl_alco_caution;
    private RelativeLayout rl_alco_connecting_ng;
    private RelativeLayout rl_alco_dongle_ng;
    private RelativeLayout rl_alco_measurement_ng;
    private RelativeLayout rl_alco_pass;
    private RelativeLayout rl_alco_progressbar;
    private RelativeLayout rl_alco_retry;
    private RelativeLayout rl_alco_status_scene;
    private RelativeLayout rl_car_num_dis_scene;
    private RelativeLayout rl_car_num_scene;
    private RelativeLayout rl_order_access_fail;
    private RelativeLayout rl_order_reception_scene;
    private TextView tv_alco_cancel;
    private TextView tv_alco_cancel_2;
    private TextView tv_alco_car_num_dis;
    private TextView tv_alco_info_0;
    private TextView tv_alco_info_1;
    private TextView tv_alco_measurement_ng;
    TextView tv_alco_name;
    private TextView tv_alco_progress;
    private TextView tv_alco_progress_1;
    private TextView tv_msg_alco_turnoff;
    TextView tv_order_date;
    TextView tv_order_name;
    private TextView tv_order_selected;

    private final int PAGE_NUM;
    private final int MAX_MEMBERS;

    double sum2;

    private final int THREAD_NUM_FD;
    private final int THREAD_NUM_FR;
    private final int THREAD_NUM_MD;

    private final DetectorMode MODE;

    private long startTime5;

    /**
     * Sets every field and builds the Runnables and callbacks that the activity posts later. The
     * Handlers created here bind to the looper of the constructing thread.
     */
    public DetectorActivity() {
        PAGE_NUM = 1000;
        // 30000 is also the row limit of the migration query and the starting value of the
        // recognition indexes.
        MAX_MEMBERS = 30000;
        sum2 = 0;
        THREAD_NUM_FD = 0;
        THREAD_NUM_FR = 1;
        THREAD_NUM_MD = 2;
        THREAD_NUM_MF = 3;
        THREAD_NUM_TM = 4;
        DATABASE_FILENAME = "faceDataBase.json";
        MIGRATION_FILENAME = "migration_fail.txt";
        IMAGE_CROP_DIVIDER = 1.0f;
        TF_OD_API_INPUT_SIZE = 112;
        MODE = DetectorMode.TF_OD_API;
        MAINTAIN_ASPECT = false;
        DESIRED_PREVIEW_SIZE = new Size(800, 600);
        TEXT_SIZE_DIP = 10;
        rgbFrameBitmap1 = null;
        computeBitmap = null;
        crop_face_save = null;
        crop_face = null;
        crop_face_ir = null;
        computingDetection = false;
        decisionRecognition = false;
        computingSequence = false;
        addPending = false;
        addSetting = false;
        last_frameTime_detect = SystemClock.uptimeMillis();
        last_frameTime_recog = SystemClock.uptimeMillis();
        last_frameTime_heat = SystemClock.uptimeMillis();
        timestamp = 0L;
        timestampface = 0L;
        detectFrameTimeMs = new MovingAvarage(10);
        recognizeFrameTimeMs = new MovingAvarage(10);
        detectedFaces = new HashMap<>();
        face_disappear_counter = new HashMap<>();
        detectedFacesir = new HashMap<>();
        face_disappear_counterir = new HashMap<>();
        arrayId = new ArrayList<>();
        flagdialog = false;
        addCount = 0L;
        idconfirmed = false;
        idkeyconfirmed = false;
        showtime = false;
        showtimejust = false;
        idplus = 0;
        fsdkV2 = null;
        ttyUSB = null;
        txt = null;
        txt_bodyr = null;
        firsttempflag = false;
        temp_checked = false;
        queue_checked = false;
        first_temp = (float)100.0;
        txt_bodya = null;
        txt_notice = null;
        txt_notice2 = null;
        temp_body = new float[5];
        offsetSensor = 0;
        imgpass = null;
        imgfail = null;
        imgbackground = null;
        imgbackground2 = null;
        background_bitmap = null;
        isplaying = false;
        msg_notice = 0;
        playmuteperiod = 0;
        count_view = 0;
        start_detect = 0;
        temp_measure = new float[4];
        temp_comp = false;
        temp_avg = (float)0;
        highsum = 36.5;
        sumblack = 0;
        uptsum = 0;
        dntsum = 0;
        maskuptemp = 0;
        maksdntemp = 0;
        PERMISSIONS_REQUEST_CAMERA = 0;
        PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 0;
        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
        tempcounter = 0;
        framesCounter = 1;
        backpressed = 0;
        FINISH_INTERVAL_TIME = 2000;
        backPressedTime = 0;
        maskOnOff = 200;
        facedetected = false;
        stage_timer_ok = 19;
        stage_timer = 0;
        stage_timer1 = 0;
        standby_timer = 0;
        one_check = true;
        flag_hi_low = 0;
        SERVER_URL1 = "10.113.67.233:6900";
        timer_ok = 0;
        mCounter = 0;
        TCP_SERVER_IP = "10.113.84.40";
        TCP_SERVER_PORT = 6900;
        feedback_server = null;
        ipupdateflag = false;
        jsonObjectOrder = new JSONObject();
        serverUri = "tcp://broker.example:1883";
        serverUri1 = "tcp://broker.hivemq.com:1883";
        clientId = "MQTT_CLIENT_ID_PLACEHOLDER";
        subscriptionTopic = "exampleAndroidTopic";
        publishTopic = "hlds/tst";
        publishMessage = "ExampleSecurityPass";
        IDcard = "";
        IDcode = "";
        idcodeupdated = false;
        cxx = new float[]{0,0,0,0,0,0,0,0,0,0};
        cyy = new float[]{0,0,0,0,0,0,0,0,0,0};
        previous = 0;
        maskcount = 0;
        startTime = 0;
        startTime1 = 0;
        startTime2 = 0;
        startTime3 = 0;
        startTime4 = 0;
        startTime5 = 0;
        idvalidtime = 0;
        durationsec = 0;
        durationsec_start = false;
        showtimer = 0;
        orderflag = false;
        mediaPlayer = null;
        facedetected_count = 0;
        facedetected_count1 = 0;
        facedetected_count2 = 0;
        toggle_bit = false;
        QRcoderead = "";
        qrcode = null;
        state = 0;
        prestate = -1;
        cur_hi_lo = 0;
        cur_mask = 0;
        bSelected = false;
        bCancel = false;
        statetimer = 0;
        pretimer = 0;
        brightness_timer = 0;
        isPasscodeTimeoutOrNg = false;
        tempmask = null;
        tempmask2 = null;
        tempmask3 = null;
        tempmask4 = null;
        temp_num = null;
        temp_num1 = null;
        temp_num2 = null;
        mask_stete = null;
        temp_state = null;
        temp_message = null;
        temp_message2 = null;
        temp_message3 = null;
        threadstopper = false;
        input_image_local = null;
        faces_local = null;
        faces_save = null;
        event_flag = 0;
        mBound = false;
        recognition_threshold = (float)0.3016;
        total_members = 30000;
        actual_members = 30000;
        recog_index = 30000;
        recog_index_qr = 30000;
        recognitions = new LinkedList<>();
        irFrameBitmap = null;
        croppedBitmapir = null;
        computingDetectionir = false;
        timestampir = 0;
        portraitBmpir = null;
        faceBmpir = null;
        mDialogir = null;
        showtimeir = false;
        input_image_local_ir = null;
        faces_local_ir = null;
        initializeSDK = false;
        flag_timing = false;
        liveness_check = 0;
        livenessOK = false;
        irimage_liveness = null;
        liveness_score = (float)0.0;
        liveness_threshold = (float)0.5;
        flag_networkname = "";
        flag_temp_check = false;
        flag_facedetection = false;
        float_temp_offset = 0;
        float_temp_threshold = 37.5f;
        int_display_period = 3;
        flag_mask_check = false;
        flag_face_ng = false;
        flag_recog_alarm_check = false;
        flag_recog_sound = false;
        flag_detection_far = false;
        flag_voice_check = false;
        flag_voice_option = false;
        flag_voice_malefemale = false;
        flag_led_switch = false;
        flag_brightness_down = false;
        flag_photo_save = false;
        flag_tempunitchange = false;
        flag_thermalalarm = false;
        flag_thermalsound = false;
        flag_thermalblackbody = false;
        flag_masksensing = false;
        flag_maskalarm = false;
        flag_masksound = false;
        flag_qrcodecheck = false;
        flag_qrcode_priority = false;
        flag_gate_reg_passing = false;
        flag_gate_control = false;
        flag_gate_thermal = false;
        flag_gate_mask = false;
        flag_gate_open = false;
        flag_gate_close = false;
        flag_gate_onoff = false;
        flag_gate_alarm = false;
        flag_gate_alarm_thermal = false;
        flag_alarm_mask = false;
        cupTemp0 = 0;
        cupTemp1 = 0;
        runtime = Runtime.getRuntime();
        cpuusage = 0;
        flag_language_index = 0;
        flag_str_language = "Korean";
        flag_int_volume = 0;
        flag_led_brightness = 0;
        flag_temp_threshold1 = 0;
        flag_path_name = "";
        customer_id = 0;
        loadingtxt = null;
        loadingtxt2 = null;
        hide_bt_sheet = false;
        tempmask2_ = null;
        tempmask3_ = null;
        tempmask4_ = null;
        audioManager = null;
        flag_repetition = 2;
        flag_repetition_index = 0;
        update_index = -1;
        qrcodeperiod = 0;
        areas = new float[]{0, 0};
        indexfilter = new int[]{0, 0};
        min_distance = 0.4f;
        max_distance = 0.5f;
        flag_duplicate = false;
        index_dupilcate = -1;
        flag_imageSetup = false;
        faceRec_flag_1 = false;
        attendance_flag = false;
        handler = new Handler();
        atdHandler = new Handler();
        wait_time = true;
        show_attendanceScene_flg = false;
        atdButtonPushed = false;
        TSBatd = null;
        atdTimeOutLimit = 5;
        flag_gooutManagement = false;
        terminalNumber = 0;
        atdRawID = 20;
        set_passcode_icon = false;
        authentication_success_person_id = "";
        flag_online_update = 0;
        update_notification = null;
        set_qrcode_icon = false;
        handler_gate = new Handler();
        // Releases the gate relay after the display period
        runnable_gate = new Runnable() {
            @Override
            public void run() {
                gpioManager.pullDownRelay();
            }
        };
        msgAttendancePre = "";
        flag_mail_send = false;
        flag_mail_send_condition = false;
        flag_mail_recog_ok = false;
        flag_mail_repeater_func = false;
        flag_mail_recog_ng = false;
        flag_abnrep_fever = false;
        flag_abnrep_nomask = false;
        repeatNum = 0;
        faceRecogPass = false;
        qrRecogPass = false;
        passcodeRecogPass = false;
        passcodeRecoverying = false;
        flag_passcode_recovery = false;
        passingResult = false;
        passingResult4Message = false;
        stateForPrinter = 0;
        print_bp_text = false;
        printerError_flag = false;
        printerError = null;
        flag_printer_control = false;
        printer_ipaddress = "";
        flag_printer_condition = false;
        flag_printer_recog_ok = false;
        flag_printer_recog_ng = false;
        flag_printer_temp = false;
        flag_printer_mask = false;
        flag_printer_access_photo = false;
        flag_printer_external_image = false;
        flag_printer_no_image = false;
        crop_face_printer = null;
        ex_image_printer = null;
        print_image = null;
        startTime_p = 0L;
        print_mask = "";
        print_temp = "";
        name_passcode = "";
        imgName = "image.jpg";
        dbg_alco = false;
        show_alcoholcheckScene_flg = false;
        LIST_NAME = "NAME";
        LIST_UUID = "UUID";
        alco_status_display_time = 3;
        flag_alco_car_num_qr = false;
        alco_display_time = 10;
        alco_threshold = 0.05;
        alco_seq_flg = false;
        alcoButtonClicked = false;
        atd_id = 0;
        alco_status = 0;
        driver = "";
        confirmor = "";
        car_num = "";
        btn_car_num_clicked = false;
        car_num_qrstandby = false;
        temp_r = 0.0f;
        flag_hi_low_r = 0;
        m_bool_alco = false;
        boolUnitSetting = false;
        boolAlarmLevel = false;
        alco_detect = 100;
        calc_start_time = 0;
        sequenceAlcoholCheck = false;
        boolAlcoCancelClicked = false;
        boolAlcoCancelClicked_1 = false;
        boolAlcoRetryClicked = false;
        alco_statetimer = 0;
        alco_control_write = false;
        rssiView = null;
        bAlcoEnd = false;
        bAlcoRetry = false;
        order = 0;
        confirm = 0;
        orderStr = "";
        orderButtonClicked = false;
        m_bool_order = false;
        sequenceOrderReception = false;
        routeState = 0;
        orderSearchFinished = false;
        target = false;
        targetID = 0L;
        registeredOrder = 0;
        registeredConfirm = 0;
        orderReceptionStart = 0L;
        orderReceptionEnd = 0L;
        orderReceiveStart = 0L;
        orderReceiveEnd = 0L;
        searchStart = 0L;
        dateOrderReceptionStart = null;
        dateOrderReceptionEnd = null;
        dateOrderReceiveStart = null;
        dateOrderReceiveEnd = null;
        tssOrder = null;
        recogPass = false;
        passcodeRecovering = false;
        seqEnd_QR = false;
        MESSAGE_DISPLAY_PERIOD = 7;
        withMsgUser = false;
        optionalMailAddress = "";
        optionalMailMessage = "";
        optionalMailUserName = "";
        optionalMailGroup1 = "";
        optionalMailGroup2 = "";
        optionalMailGroup3 = "";
        optionalMailGroup4 = "";
        trackid_face = "";
        backup_check_counter = 0L;
        flag_second = 0;
        thermal_sensor_alive = 0;
        play_index = 0;
        flag_face_recovery = false;
        checkDataMigration = false;
        file_writeonece = false;
        flag_qr_start = false;
        flag_qrcode_recognition = false;
        retry_count = 0;
        flag_check_once = false;
        handler_dialog = new Handler();
        face_size = 24;
        face_position = 50;
        face_angle = 25;
        face_detection_dbg = false;
        qr_accepted = false;
        count_alco = 0;
        toggle_count = 0;
        toggle_alarm_level = false;
        portraitBmp = null;
        newbmp = null;
        bt_address_string = "";
        searchCNT = 2;
        ntpCheckCNT = 0;
        ntpRetryCNT = 0;
        flag_time_sync = false;
        // A no-argument Handler posts to the looper of the thread that built the activity. Every
        // pass of timerRunnable runs there, one at a time.
        timerHandler = new Handler();
        // Main 100 ms loop: timers, notices, NTP/backup checks and the screen state machine
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // When threadstopper is false the pass returns without re-posting, so the loop
                // stays stopped until timerRunnable is posted again.
                if (!threadstopper) {return;}
                // These three count passes, not seconds. At one pass per 100 ms, 1000 passes is
                // about 100 s, 3000 about 5 minutes and 6000 about 10 minutes.
                flag_second++;
                flag_online_update++;
                ntpCheckCNT++;

                long now = System.currentTimeMillis();

                // Elapsed whole seconds since startTime. Splitting into phour and psecond and
                // recombining gives back the same value, e.g. 125 s gives phour 2, psecond 5, and
                // 5 + 60 * 2 = 125.
                int second = (int) ((now - startTime) / 1000);
                int phour = second / 60;
                int psecond = second % 60;
                durationsec = psecond + (60 * phour);

                second = (int) ((now - startTime1) / 1000);
                phour = second / 60;
                psecond = second % 60;
                showtimer = psecond + (60 * phour);

                second = (int) ((now - startTime2) / 1000);
                phour = second / 60;
                psecond = second % 60;
                stage_timer = psecond + (60 * phour);

                second = (int) ((now - startTime3) / 1000);
                phour = second / 60;
                psecond = second % 60;
                playmuteperiod = psecond + (60 * phour);

                // Kept in milliseconds, unlike the counters around it.
                standby_timer = (now - startTime4);

                second = (int) ((now - startTime5) / 1000);
                phour = second / 60;
                psecond = second % 60;
                idvalidtime = psecond + (60 * phour);

                // Measured from startTime5, the same base as idvalidtime, so both hold the same
                // count.
                second = (int) ((now - startTime5) / 1000);
                phour = second / 60;
                psecond = second % 60;
                qrcodeperiod = psecond + (60 * phour);

                // A QR detection expires once more than 10 s have passed since startTime5.
                if(qrcodeperiod>10){
                    qrdetected = false;
                }

                // Scheduled backup
                if(mBound && now - backup_check_counter > 5000 && flag_backup_start ==false){
                    backup_check_counter = now;
                    Log.e("DetectorActivity", "Backup Check : " + backup_check_counter + ": " +durationsec);
                    // flag_second is cleared when a backup starts, so at least 1000 passes (about
                    // 100 s) go by before another start. That outlasts the matching minute and
                    // keeps it to one backup per scheduled time.
                    if(flag_second > 1000 && PreferenceManager.getPref_backup_switch(getApplicationContext())) {
                        int hour = PreferenceManager.getPref_backup_hour(getApplicationContext());
                        int minute = PreferenceManager.getPref_backup_minutes(getApplicationContext());

                        Date date_ = new Date(now);
                        SimpleDateFormat sdfNow_ = new SimpleDateFormat("HH:mm:ss");
                        String time = sdfNow_.format(date_);
                        // Fixed positions in the HH:mm:ss text, e.g. "14:07:30" gives hour 14 and
                        // minute 7.
                        int hour_ = Integer.parseInt(time.substring(0, 2));
                        int minutes_ = Integer.parseInt(time.substring(3, 5));
                        if (hour == hour_ && minute == minutes_) {
                            Log.e("DetectorActivity", "Backup Start : " + hour_ + ": " + minutes_);
                            flag_backup_start = true;
                            flag_second = 0;
                            myService.periodic_backup();
                        }
                    }
                }

                if(ntpCheckCNT > 3000) {
                    Log.d("SetTimeFromNetwork", "Check NTP server access");
                    ntpCheckCNT = 0;
                    if(flag_time_sync) {
                        Log.d("SetTimeFromNetwork", "time sync ON");
                        Log.d("SetTimeFromNetwork",  "current :             " + now);
                        Log.d("SetTimeFromNetwork",  "ntp last fetch time : " + PreferenceManager.getPref_ntp_last_fetch_time(getApplicationContext()));

                        long lastFetchTime = PreferenceManager.getPref_ntp_last_fetch_time(getApplicationContext());
                        // Fetch again when the last fetch is in the future or older than one day
                        if (now >= lastFetchTime && (now - lastFetchTime) <= 86400000L) {
                            Log.d("SetTimeFromNetwork", "No NTP server access required");
                        } else {
                            Log.d("SetTimeFromNetwork", "NTP server access required");
                            SetTimeFromNetwork setTimeFromNetwork = new SetTimeFromNetwork();
                            setTimeFromNetwork.setOnCallBack(new SetTimeFromNetwork.CallBackTask() {
                                @Override
                                public void CallBack(Boolean result) {
                                    super.CallBack(result);
                                    Log.d("SetTimeFromNetwork", "NTP AsyncTask end auto result : " +  result);

                                    // A success stores the fetch time and clears the retry count.
                                    // After 5 failures in a row the current time is stored anyway,
                                    // so the next attempt waits another day instead of recurring
                                    // every 5 minutes.
                                    if(result){
                                        long fetchTime = System.currentTimeMillis();
                                        Log.d("SetTimeFromNetwork", "save ntp fetch time at CallBack auto : " +  fetchTime);
                                        PreferenceManager.setPref_ntp_last_fetch_time(DetectorActivity.this.getApplicationContext(), fetchTime);
                                        DetectorActivity.this.ntpRetryCNT = 0;
                                    }else if(++DetectorActivity.this.ntpRetryCNT >= 5) {
                                        long fetchTime = System.currentTimeMillis();
                                        Log.d("SetTimeFromNetwork", "save ntp fetch time on retry over : " +  fetchTime);
                                        PreferenceManager.setPref_ntp_last_fetch_time(DetectorActivity.this.getApplicationContext(), fetchTime);
                                        DetectorActivity.this.ntpRetryCNT = 0;
                                    }
                                    Log.d("SetTimeFromNetwork", "ntpRetryCNT : " + DetectorActivity.this.ntpRetryCNT);
                                }
                            });
                            setTimeFromNetwork.execute(PreferenceManager.getPref_ntp_server(getApplicationContext()));
                        }
                    }
                }

                // Runs about every 3 s, once the SDK is initialized and the migration pass has
                // finished.
                if(now - display_check_timer > 3000 && initializeSDK && check_complete) {
                    // display_check_timer is 0 on the first pass, which only stamps the timer. The
                    // setting button is then shown once, after which flag_imageSetup blocks this
                    // branch.
                    if (display_check_timer != 0 && !flag_imageSetup) {
                        // The setting button stays hidden while an order reception is running.
                        if (sequenceOrderReception == false)
                            imageSetup.setVisibility(View.VISIBLE);

                        if (PreferenceManager.getPref_online_update(getApplicationContext())) {
                            update_notification.setVisibility(View.VISIBLE);
                        } else {
                            update_notification.setVisibility(View.INVISIBLE);
                        }
                        flag_imageSetup = true;
                        Log.e("DetectorActivity", "Timing Check : Setting Button");
                    }
                    if (display_check_timer != 0 && flag_imageSetup && showtime == false) {
                        if (PreferenceManager.getPref_online_update(getApplicationContext())) {
                            update_notification.setVisibility(View.VISIBLE);
                        } else {
                            update_notification.setVisibility(View.INVISIBLE);
                        }
                    }
                    display_check_timer = now;
                    check_Preference();

                    flag_int_volume = PreferenceManager.getPref_volume(getApplicationContext());
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, flag_int_volume, 0);

                    bt_address_string = PreferenceManager.getPref_bluetooth_address(getApplicationContext());
                    // An empty stored address is shown as No device.
                    if(bt_address_string.equals("")) bt_address_string = "No device";
                }

                rssiView.setText(FaceSDKService.RSSI_value+" dBm : \n"+ bt_address_string +"\n"+ FaceSDKService.Status);

                // Alcohol checker BLE polling
                runInBackground(() -> {
                    // Polling is skipped entirely while flagwindow is set.
                    if(flagwindow) return;

                    if(alco_ble_standby) {
                        // Status is polled at most every 500 ms, and only while the alcohol
                        // checker is in standby.
                        if (now - display_check_timer1 > 500 && initializeSDK && check_complete) {
                            display_check_timer1 = now;
                            Log.e("DetectorActivity", "BLE  Check : " + FaceSDKService.Status + ": " + toggle_count++);

                            if (FaceSDKService.Status.equals("DISCONNECTED1")) {
                                myService.DisconnectChecker();
                            } else if (FaceSDKService.Status.equals("ERRORS1") || FaceSDKService.Status.equals("ERRORS") || FaceSDKService.Status.equals("DISCONNECTED")) {
                                // Back-off while the checker is disconnected or in error.
                                // searchCNT grows by one whenever toggle_count is a multiple of
                                // it, is capped at 100, and drops back to 2 once ON_LINE.
                                if(toggle_count%searchCNT ==0){
                                    searchCNT++;
                                    if(searchCNT>100) searchCNT=100;
                                }
                            } else if (FaceSDKService.Status.equals("ON_LINE")) {
                                searchCNT = 2;
                                if(toggle_count>=10 && toggle_count>11){
                                    if(FaceSDKService.alcoholcheckerSelect ==0) myService.BLESearchStart();
                                    Log.d("Received Data Display 4: ", "RSSI_Results_4: , " + toggle_count);
                                }
                            } else if (FaceSDKService.Status.equals("COMPLETED") || FaceSDKService.Status.equals("START_OK") || FaceSDKService.Status.equals("APP_MODE") || FaceSDKService.Status.equals("WARM_UP")) {
                                myService.ReadStatusChecker();
                            }
                        }

                        // toggle_count wraps after 15 polls at the base rate, or after 100 polls
                        // otherwise.
                        if( (toggle_count >15 && searchCNT ==2) || toggle_count>100) toggle_count = 0;

                        if (FaceSDKService.Status.equals("BLOWING") || FaceSDKService.Status.equals("WAIT_CALC") || FaceSDKService.Status.equals("RESULTS") || (FaceSDKService.Status.equals("ERRORS1") && FaceSDKService.Status.equals("ERRORS1") && FaceSDKService.Status.equals("ERRORS1"))) {
                        } else {
                            // toggle_alarm_level flips on each poll except while the status is
                            // BLOWING, WAIT_CALC or RESULTS.
                            if (toggle_alarm_level == true) {
                                toggle_alarm_level = false;
                            } else {
                                toggle_alarm_level = true;
                            }
                        }
                    }
                }, 4);

                // startTime4 follows the last pass with a face, so standby_timer holds the
                // milliseconds since a face was last seen.
                if(facedetected == true) {
                    one_check = false;
                    startTime4 = System.currentTimeMillis();
                } else {
                    facedetected_count++;
                    // Capped at 1000 so the idle count stays bounded.
                    if(facedetected_count >1000)
                        facedetected_count = 1000;
                }

                // Notices are set only for these four locales, matched with equals. Language and
                // country must match exactly, and any other locale leaves both notice texts
                // untouched. A notice code with no case in a branch clears both texts.
                if(locale.equals(Locale.KOREA)) {
                    if (msg_notice == 1 && showtime == false ) {
                        bottomSheetTxt = 1;
                        txt_notice2.setText("화면 중앙으로 이동해주세요.");
                    } else if (msg_notice == 2 && showtime == false) {
                        bottomSheetTxt = 2;
                        txt_notice2.setText("조금만 더 가까이 와주세요.");
                    } else if (msg_notice == 3 && showtime == false) {
                        bottomSheetTxt = 3;
                        txt_notice2.setText("조금만 뒤로 가주세요.");
                    } else if (msg_notice == 4 && showtime == false) {
                        bottomSheetTxt = 4;
                        txt_notice2.setText("정면을 봐주세요.");
                    } else if (msg_notice == 5 && showtime == false) {
                        bottomSheetTxt = 5;
                        txt_notice.setText("정상입니다.");
                    } else if (msg_notice == 6 && showtime == false) {
                        txt_notice.setText("발열증상이 의심됩니다.\n 재측정해주세요.");
                        bottomSheetTxt = 6;
                    } else if (msg_notice == 7 && showtime == false && flag_masksensing == true) {
                        txt_notice.setText("마스크를 착용해 주세요.");
                        bottomSheetTxt = 7;
                    } else if (msg_notice == 8 && showtime == false) {
                        bottomSheetTxt = 8;
                        txt_notice.setText("등록되지 않은 인원입니다.");
                    } else if (msg_notice == 9 && showtime == false) {
                        bottomSheetTxt = 9;
                        txt_notice.setText("Under");
                    } else if (msg_notice == 10 && showtime == false) {
                        bottomSheetTxt = 10;
                        txt_notice.setText("Over");
                    }else {
                        txt_notice.setText("");
                        txt_notice2.setText("");
                    }
                }else if(locale.equals(Locale.JAPAN)) {
                    if (msg_notice == 1 && showtime == false) {
                        bottomSheetTxt = 1;
                        txt_notice2.setText("画面中央に移動してください。");
                    } else if (msg_notice == 2 && showtime == false) {
                        bottomSheetTxt = 2;
                        txt_notice2.setText("もう少し近づいてください。");
                    } else if (msg_notice == 3 && showtime == false) {
                        bottomSheetTxt = 3;
                        txt_notice2.setText("少し下がってください。");
                    } else if (msg_notice == 4 && showtime == false) {
                        bottomSheetTxt = 4;
                        txt_notice2.setText("正面を見てください。");
                    } else if (msg_notice == 5 && showtime == false) {
                        bottomSheetTxt = 5;
                        txt_notice.setText("正常です。");
                    } else if (msg_notice == 6 && showtime == false) {
                        bottomSheetTxt = 6;
                        txt_notice.setText("温度が設定値を超えています。\n 正確な体温をご確認ください。");
                    } else if (msg_notice == 7 && showtime == false && flag_masksensing == true) {
                        bottomSheetTxt = 7;
                        txt_notice.setText("マスクを着用してください。");
                    } else if (msg_notice == 8 && showtime == false) {
                        bottomSheetTxt = 8;
                        txt_notice.setText("登録のないユーザーです。");
                    } else if (msg_notice == 9 && showtime == false) {
                        bottomSheetTxt = 9;
                        txt_notice.setText("Under");
                    } else if (msg_notice == 10 && showtime == false) {
                        bottomSheetTxt = 10;
                        txt_notice.setText("Over");
                    }else {
                        txt_notice.setText("");
                        txt_notice2.setText("");
                    }
                }else if(locale.equals(Locale.US)) {
                    if (msg_notice == 1) {
                        bottomSheetTxt = 1;
                        txt_notice2.setText("Please move to the center of screen.");
                    } else if (msg_notice == 2 && showtime == false) {
                        bottomSheetTxt = 2;
                        txt_notice2.setText("Please step forward a little bit.");
                    } else if (msg_notice == 3 && showtime == false) {
                        bottomSheetTxt = 3;
                        txt_notice2.setText("Please step backward a little bit.");
                    } else if (msg_notice == 4 && showtime == false) {
                        bottomSheetTxt = 4;
                        txt_notice2.setText("Please watch the screen.");
                    } else if (msg_notice == 5 && showtime == false) {
                        bottomSheetTxt = 5;
                        txt_notice.setText("OK, Normal condition");
                    } else if (msg_notice == 6 && showtime == false) {
                        bottomSheetTxt = 6;
                        txt_notice.setText("Detected a bit higher fever.\n Please recheck your state.");
                    } else if (msg_notice == 7 && showtime == false && flag_masksensing == true) {
                        bottomSheetTxt = 7;
                        txt_notice.setText("Please wear a mask.");
                    } else if (msg_notice == 8 && showtime == false) {
                        bottomSheetTxt = 8;
                        txt_notice.setText("Not a registered member.");
                    }else {
                        txt_notice.setText("");
                        txt_notice2.setText("");
                    }
                }else if(locale.equals(Locale.CHINESE)) {
                    if (msg_notice == 1) {
                        bottomSheetTxt = 1;
                        txt_notice2.setText("请将其移到屏幕中央.");
                    } else if (msg_notice == 2 && showtime == false) {
                        bottomSheetTxt = 2;
                        txt_notice2.setText("请靠近一点.");
                    } else if (msg_notice == 3 && showtime == false) {
                        bottomSheetTxt = 3;
                        txt_notice2.setText("请回去一点.");
                    } else if (msg_notice == 4 && showtime == false) {
                        bottomSheetTxt = 4;
                        txt_notice2.setText("看前面.");
                    } else if (msg_notice == 5 && showtime == false) {
                        bottomSheetTxt = 5;
                        txt_notice.setText("这是正常的.");
                    } else if (msg_notice == 6 && showtime == false) {
                        bottomSheetTxt = 6;
                        txt_notice.setText("我怀疑发烧.\n 请重新测量.");
                    } else if (msg_notice == 7 && showtime == false && flag_masksensing == true) {
                        bottomSheetTxt = 7;
                        txt_notice.setText("请戴口罩.");
                    } else if (msg_notice == 8 && showtime == false ) {
                        bottomSheetTxt = 8;
                        txt_notice.setText("该号码未注册.");
                    }else {
                        txt_notice.setText("");
                        txt_notice2.setText("");
                    }
                }

                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd-EEE");
                SimpleDateFormat sdfNow3 = new SimpleDateFormat("HH:mm");
                String formatDate = sdfNow.format(date);
                String formatDate3 = sdfNow3.format(date);
                dateNow.setText(formatDate);
                dateNowT.setText(formatDate3);

                // After about 40 passes (around 4 s) without a face, following a session with one,
                // the notices are cleared, the background restored and the lights switched off.
                // one_check limits this to once per face session.
                if(facedetected_count >40 && one_check ==false) {
                    if(showtime == true) {
                        txt_notice.setText("");
                        txt_notice2.setText("");
                    } else {
                        txt_notice.setText("");
                        txt_notice2.setText("");
                        msg_notice = 0;
                    }

                    if(alco_seq_flg == false && showtime == false) {
                        // brightness_timer restarts only when the screen was dimmed (alpha 0), so
                        // waking the screen starts a fresh dimming delay.
                        if (imgbackground2.getImageAlpha() == (int)(0))
                            brightness_timer = 0;
                        imgbackground.setVisibility(View.VISIBLE);
                        imgbackground2.setVisibility(View.VISIBLE);
                        imgbackground.setImageAlpha((int)(255));
                        imgbackground2.setImageAlpha((int)(255));
                    }

                    gpioManager.pullDownWhiteLight();
                    gpioManager.pullDownGreenLight();
                    gpioManager.pullDownRedLight();
                    one_check = true;
                }

                // statetimer and brightness_timer count whole wall-clock seconds, however long
                // each pass takes.
                if( (now - pretimer) >= 1000) {
                    statetimer++;
                    brightness_timer++;
                    pretimer = now;
                }

                // Every state change restarts statetimer, so each statetimer threshold below
                // counts seconds spent in the current state. Entering 0 also clears every
                // per-session recognition and sequence flag.
                if(prestate != state) {
                    statetimer = 0;

                    // While a passcode has timed out or failed, the dimming delay keeps running.
                    if (isPasscodeTimeoutOrNg == false)
                        brightness_timer = 0;
                    bSelected = false;
                    bCancel = false;

                    if (state == 0) {
                        flagwindow = false;
                        facedetected = false;
                        idconfirmed = false;
                        computingDetection = false;
                        computingRecognition = false;
                        showtime = false;

                        atdScene.setVisibility(View.INVISIBLE);
                        initializeAttendanceButtons();
                        rl_car_num_scene.setVisibility(View.INVISIBLE);
                        show_alcoholcheckScene_flg = false;
                        passcodeRecovering = false;
                        faceRecogPass = false;
                        qrRecogPass = false;
                        passcodeRecogPass = false;
                        recogPass = false;
                        sequenceOrderReception = false;
                        sequenceAlcoholCheck = false;
                        alco_ble_standby = false;
                        alco_control_write = false;
                        alco_statetimer = 0;
                        calc_start_time = 0;
                        withMsgUser = false;

                        msgDisplay = "";
                    }
                    // prestate is recorded before the transitions below, so any state set later in
                    // this pass differs from prestate and the entry blocks further down treat it
                    // as new. The next pass then restarts statetimer for it.
                    prestate = state;
                }

                // Dims after 5 s idle in state 0 at full brightness, but not while passcode input
                // is being watched.
                if(flag_brightness_down && state == 0 && brightness_timer >= (5) && imgbackground2.getImageAlpha() == (int)(255) && watch_passcode_input == false) {
                    screenBrightnessDark();
                }

                // Two state machines share the state variable. This one runs without attendance
                // (0, 1, 2, 25, 26, 10), the one below with it (0 to 5, 10, 20, 25, 26). Both hand
                // over to the alcohol states 30 to 50 and the order states 60 to 73, which end in
                // 100.
                if(flag_attendanceSystem == false) {

                    if (state == 0) {
                        if(showtime==false) {
                            tempmask.setVisibility(View.INVISIBLE);
                            tempmask2.setVisibility(View.INVISIBLE);
                            tempmask3.setVisibility(View.INVISIBLE);
                            tempmask4.setVisibility(View.INVISIBLE);
                        }

                        // Leaves idle only when a face is detected and the result display has
                        // started.
                        if(facedetected == true && showtime == true)
                            state = 1;

                    } else if(state == 1) {
                        setTemperatureText();
                        cur_hi_lo = flag_hi_low;
                        cur_mask = maskOnOff;
                        // Any flag_hi_low above -2 moves on to the result. Otherwise the machine
                        // returns to idle after more than 3 s.
                        if (cur_hi_lo > -2) {
                            state = 2;
                            heatimage.setImageBitmap(heatm);
                        } else if(statetimer > 3) {
                            state = 0;
                        }

                    } else if(state == 2) {
                        recogPass = faceRecogPass || qrRecogPass || passcodeRecogPass;

                        if (recogPass) {
                            // A passing result with a user message stays 7 s. Otherwise the period
                            // comes from preferences.
                            int_display_period = withMsgUser ? 7 : PreferenceManager.getPref_display_period(getApplicationContext());
                        }
                        if(cur_hi_lo == 1 && cur_mask ==1 ) {
                            if(statetimer >= int_display_period && passcodeRecovering == false) {
                                recogPass = faceRecogPass || qrRecogPass || passcodeRecogPass;

                                // The alcohol check takes priority over order reception, and order
                                // reception needs a passed recognition.
                                if (flag_alco_check && show_alcoholcheckScene_flg) {
                                    sequenceAlcoholCheck = true;
                                    flag_hi_low_r = flag_hi_low;
                                    state = 30;
                                } else if (flagOrderReception && recogPass){
                                    sequenceOrderReception = true;
                                    state = 60;
                                }
                                else {
                                    if (!facedetected) {
                                        imgbackground.setImageAlpha((int) (255));
                                        imgbackground2.setImageAlpha((int) (255));
                                    }
                                    state = 0;
                                }

                                showtime = false;
                                msg_notice = 0;

                                // The bottom sheet is closed through its own hide button, posted
                                // to the UI thread.
                                runOnUiThread(()->{if (BottomSheetDialog.bottom_sheet_opened){
                                    BottomSheetDialog.btn_hide_bt_sheet.performClick();
                                }});

                                gpioManager.pullDownGreenLight();
                                gpioManager.pullDownRedLight();
                                gpioManager.pullDownWhiteLight();

                                // With a face still present the background is cleared here, but
                                // the block below restores full alpha for every exit except order
                                // reception. Alpha 0 therefore only remains when moving to state
                                // 60.
                                if(facedetected == true) {
                                    imgbackground.setImageAlpha((int) (0));
                                    imgbackground2.setImageAlpha((int) (0));
                                }
                                if(state !=60) {
                                    imgbackground.setImageAlpha((int) (255));
                                    imgbackground2.setImageAlpha((int) (255));
                                    tempmask.setVisibility(View.INVISIBLE);
                                    tempmask2.setVisibility(View.INVISIBLE);
                                    tempmask3.setVisibility(View.INVISIBLE);
                                    tempmask4.setVisibility(View.INVISIBLE);
                                }

                                human_b.setVisibility(View.INVISIBLE);
                                human_w.setVisibility(View.INVISIBLE);

                                msg_notice = 0;
                                flag_hi_low = 0;
                                idconfirmed = false;
                                flag_check_once = false;
                                set_passcode_icon = false;
                                previous = System.currentTimeMillis();
                                flag_extraction = false;
                                qr_accepted = false;
                                passcodeRecoverying = false;
                                flag_endof_passcode = 0;
                                flag_endof_qrcode = 0;
                                facedetected_count = 0;
                                computingDetection = false;

                                // The relay is released at the end of the display unless the gate
                                // is set to stay open.
                                if(flag_gate_open == false) {
                                    gpioManager.pullDownRelay();
                                }
                            }
                        } else {

                            // Same exit as above, except that both the alcohol and the order paths
                            // first ask sequenceOrderReceptionJudgement. When it refuses, they
                            // fall back to idle with the setting button shown.
                            if(statetimer >= int_display_period && passcodeRecovering == false) {
                                recogPass = faceRecogPass || qrRecogPass || passcodeRecogPass;
                                if (flag_alco_check && show_alcoholcheckScene_flg) {

                                    if(sequenceOrderReceptionJudgement() == true) {
                                        flag_hi_low_r = flag_hi_low;
                                        state = 30;
                                    } else {
                                        if (!facedetected) {
                                            imgbackground.setImageAlpha((int) (255));
                                            imgbackground2.setImageAlpha((int) (255));
                                        }
                                        imageSetup.setVisibility(View.VISIBLE);
                                        state = 0;
                                    }
                                } else if (flagOrderReception && recogPass) {

                                    if(sequenceOrderReceptionJudgement() == true) {
                                        sequenceOrderReception = true;
                                        state = 60;
                                    } else {
                                        imageSetup.setVisibility(View.VISIBLE);
                                        if(!facedetected) {
                                            imgbackground.setImageAlpha((int) (255));
                                            imgbackground2.setImageAlpha((int) (255));
                                        }
                                        state = 0;
                                    }
                                }
                                else {
                                    if (!facedetected) {
                                        imgbackground.setImageAlpha((int) (255));
                                        imgbackground2.setImageAlpha((int) (255));
                                    }
                                    state = 0;
                                }

                                showtime = false;
                                msg_notice = 0;
                                runOnUiThread(()->{if (BottomSheetDialog.bottom_sheet_opened){
                                    BottomSheetDialog.btn_hide_bt_sheet.performClick();
                                }});

                                gpioManager.pullDownGreenLight();
                                gpioManager.pullDownRedLight();
                                gpioManager.pullDownWhiteLight();

                                if(facedetected == true) {
                                    imgbackground.setImageAlpha((int) (0));
                                    imgbackground2.setImageAlpha((int) (0));
                                }

                                if(state !=60) {
                                    tempmask.setVisibility(View.INVISIBLE);
                                    tempmask2.setVisibility(View.INVISIBLE);
                                    tempmask3.setVisibility(View.INVISIBLE);
                                    tempmask4.setVisibility(View.INVISIBLE);
                                }

                                human_b.setVisibility(View.INVISIBLE);
                                human_w.setVisibility(View.INVISIBLE);

                                msg_notice = 0;
                                idconfirmed = false;
                                flag_check_once = false;
                                flag_hi_low = 0;
                                flag_extraction = false;
                                previous = System.currentTimeMillis();
                                qr_accepted = false;
                                if(flag_gate_open == false) {
                                    gpioManager.pullDownRelay();
                                }
                                set_passcode_icon = false;
                                passcodeRecoverying = false;
                                flag_endof_passcode = 0;
                                flag_endof_qrcode = 0;
                                facedetected_count = 0;
                                computingDetection = false;
                            }
                        }
                    } else if(state == 25) {
                        // QR path: waits for the QR sequence to end, unless flag_endof_passcode is
                        // 2.
                        if ((flag_qrcodecheck || flag_qrcode_recognition) && flag_endof_passcode != 2 && seqEnd_QR ==true){
                            seqEnd_QR = false;
                            state = 26;
                        }
                    } else if(state == 26) {
                        if (qrRecogPass) int_display_period=withMsgUser?7:PreferenceManager.getPref_display_period(getApplicationContext());

                        // After the display period the relay is released, unless the gate stays
                        // open, and the shared exit in state 10 runs.
                        if( (flag_qrcodecheck || flag_qrcode_recognition) && flag_endof_passcode != 2 && statetimer >= int_display_period) {
                            if(flag_gate_open == false)
                            {
                                gpioManager.pullDownRelay();
                            }

                            state = 10;
                        }

                    } else if(state == 10) {
                        // State 10 is the exit step. It picks the follow-up sequence and resets
                        // the session flags within a single pass.
                        recogPass = faceRecogPass || qrRecogPass || passcodeRecogPass;

                        if (flag_alco_check && show_alcoholcheckScene_flg) {
                            sequenceAlcoholCheck = true;
                            flag_hi_low_r = flag_hi_low;
                            state = 30;
                        } else if (flagOrderReception && recogPass) {
                            sequenceOrderReception = true;
                            state = 60;

                        } else {
                            state = 0;
                            if (!facedetected) {
                                imgbackground.setImageAlpha((int) (255));
                                imgbackground2.setImageAlpha((int) (255));
                            }
                            initializeResultView();

                        }

                        showtime = false;
                        msg_notice = 0;
                        // Makes the bottom sheet dismissible again after the states that lock it.
                        bottomSheetDialog.setCancelable(true);
                        runOnUiThread(()->{if (BottomSheetDialog.bottom_sheet_opened){
                            BottomSheetDialog.btn_hide_bt_sheet.performClick();
                        }});
                        gpioManager.pullDownGreenLight();
                        gpioManager.pullDownRedLight();
                        gpioManager.pullDownWhiteLight();

                        if(state !=60) {
                            tempmask.setVisibility(View.INVISIBLE);
                            tempmask2.setVisibility(View.INVISIBLE);
                            tempmask3.setVisibility(View.INVISIBLE);
                            tempmask4.setVisibility(View.INVISIBLE);
                        }

                        human_b.setVisibility(View.INVISIBLE);
                        human_w.setVisibility(View.INVISIBLE);

                        atdButtonPushed = true;

                        decisionRecognition = false;
                        set_passcode_icon = false;
                        flag_endof_passcode = 0;
                        flag_endof_qrcode = 0;
                        computingDetection = false;

                        flag_check_once = false;
                        previous = System.currentTimeMillis();
                        qr_accepted = false;
                        facedetected_count = 0;
                        passcodeRecoverying = false;
                        flag_extraction = false;
                        seqEnd_QR =false;
                        set_qrcode_icon = false;
                    }
                } else {

                    if(state == 0) {
                        // The attendance flow starts from faceRec_flag_1, which is consumed here,
                        // unless flag_endof_passcode is 1.
                        if (faceRec_flag_1 == true && flag_endof_passcode != 1)
                        {
                            state = 1;
                            Log.d("--state", "    faceRec_flag_1 -> false 0");
                            faceRec_flag_1 = false;
                        }

                    } else if(state == 1) {
                        setTemperatureText();
                        cur_hi_lo = flag_hi_low;
                        cur_mask = maskOnOff;

                        // With no usable result and no attendance scene, the machine waits more
                        // than 3 s and then goes to the exit state.
                        if (cur_hi_lo <= 0 && !show_attendanceScene_flg) {
                            if(statetimer > 3) {
                                state = 10;
                            }
                        } else {
                            state = 2;
                            heatimage.setImageBitmap(heatm);
                        }
                    } else if(state == 2) {

                        if ((cur_hi_lo == 1 && cur_mask == 1) || show_attendanceScene_flg) {

                            recogPass = faceRecogPass || qrRecogPass || passcodeRecogPass;

                            if (recogPass) {
                                int_display_period = withMsgUser ? 7 : PreferenceManager.getPref_display_period(getApplicationContext());
                            }

                            // These are separate ifs, so a later match wins. Once statetimer
                            // passes int_display_period, the state 3 set here is replaced by 10 in
                            // the same pass.
                            if(flag_attendanceSystem && show_attendanceScene_flg && flag_endof_passcode !=2 && statetimer > 1){
                                runOnUiThread(()->{if (BottomSheetDialog.bottom_sheet_opened){
                                    Log.d("--state","-- state 13 -- performClick " + hide_bt_sheet);
                                    BottomSheetDialog.btn_hide_bt_sheet.performClick();
                                }});

                                setAttendanceDateTime();
                                state = 3;
                            }

                            if(flag_attendanceSystem == true && (flag_qrcodecheck || flag_qrcode_recognition) && flag_endof_passcode !=2 && statetimer > int_display_period) {
                                state = 10;
                                Log.d("--state","-- state 113 -- performClick " + statetimer);
                            }

                            if(statetimer > int_display_period && (flag_endof_passcode < 2 || flag_endof_passcode == 12)) {
                                state = 10;
                                Log.d("--state","-- state 1143 -- performClick " + statetimer);
                            }
                        } else if(statetimer > int_display_period) {
                            state = 10;
                        }
                    } else if(state == 3) {
                        // Waits for attendance_flag. Without it, the machine gives up after
                        // atdTimeOutLimit seconds, which is 5 by default.
                        if(attendance_flag == true) {
                            // The sheet stays locked until a later state sets it cancelable again.
                            bottomSheetDialog.setCancelable(false);
                            state = 4;
                        }
                        else if(statetimer >  atdTimeOutLimit)
                            state=10;

                    } else if(state == 4) {
                        if(statetimer > 1) {
                            state = 5;
                        }

                    } else if(state == 5) {
                        // After the voice finishes, the flow either exits or starts the alcohol
                        // check if its scene was prepared. While the voice is still playing, the
                        // exit is forced after 20 s, but only when no alcohol check is configured.
                        if(isplaying == false) {
                            if(flag_alco_check == false) {
                                state = 10;
                            } else if(show_alcoholcheckScene_flg) {
                                bottomSheetDialog.setCancelable(true);
                                BottomSheetDialog.btn_hide_bt_sheet.performClick();
                                flag_hi_low_r = flag_hi_low;
                                passcodeRecoverying = false;
                                state = 30;
                            }
                        } else if(flag_alco_check == false) {
                            if(statetimer > 20) {
                                state = 10;
                            }
                        }
                    } else if(state ==10) {
                        recogPass = faceRecogPass || qrRecogPass || passcodeRecogPass;

                        if (flag_alco_check && show_alcoholcheckScene_flg) {
                            if(sequenceOrderReceptionJudgement() == true) {
                                sequenceAlcoholCheck = true;
                                flag_hi_low_r = flag_hi_low;
                                state = 30;
                            } else {
                                if (!facedetected) {
                                    imgbackground.setImageAlpha((int) (255));
                                    imgbackground2.setImageAlpha((int) (255));
                                }
                                initializeResultView();
                                state = 0;
                            }
                        } else if (flagOrderReception && recogPass) {
                            if(sequenceOrderReceptionJudgement() == true) {
                                sequenceOrderReception = true;
                                state = 60;
                            } else {
                                if (!facedetected) {
                                    imgbackground.setImageAlpha((int) (255));
                                    imgbackground2.setImageAlpha((int) (255));
                                }
                                initializeResultView();
                                state = 0;
                            }
                        } else {
                            imgbackground.setImageAlpha((int) (255));
                            imgbackground2.setImageAlpha((int) (255));
                            initializeResultView();
                            state = 0;
                        }

                        showtime = false;
                        msg_notice = 0;
                        bottomSheetDialog.setCancelable(true);
                        runOnUiThread(()->{if (BottomSheetDialog.bottom_sheet_opened){
                            Log.d("--state","-- state 13 -- performClick " + hide_bt_sheet);
                            BottomSheetDialog.btn_hide_bt_sheet.performClick();
                        }});
                        gpioManager.pullDownGreenLight();
                        gpioManager.pullDownRedLight();
                        gpioManager.pullDownWhiteLight();

                        if(state !=60) {
                            tempmask.setVisibility(View.INVISIBLE);
                            tempmask2.setVisibility(View.INVISIBLE);
                            tempmask3.setVisibility(View.INVISIBLE);
                            tempmask4.setVisibility(View.INVISIBLE);
                        }

                        human_b.setVisibility(View.INVISIBLE);
                        human_w.setVisibility(View.INVISIBLE);

                        atdButtonPushed = true;
                        decisionRecognition = false;
                        set_passcode_icon = false;
                        flag_endof_passcode = 0;
                        flag_endof_qrcode = 0;
                        computingDetection = false;
                        flag_check_once = false;
                        previous = System.currentTimeMillis();
                        qr_accepted = false;
                        facedetected_count = 0;
                        passcodeRecoverying = false;
                        flag_extraction = false;
                        seqEnd_QR =false;
                        Log.d("state", "    faceRec_flag_1 -> false 1");
                        faceRec_flag_1 = false;
                        set_qrcode_icon = false;
                    } else if(state == 20) {
                        if(flag_attendanceSystem && (flag_qrcodecheck || flag_qrcode_recognition) && flag_endof_passcode != 2 && statetimer > int_display_period) {
                            state = 10;
                        }
                    } else if(state == 25) {
                        if (flag_endof_passcode != 2 && seqEnd_QR ==true){
                            seqEnd_QR = false;
                            state = 26;
                        }
                    } else if(state == 26 && flag_endof_passcode != 2) {
                        if(flag_attendanceSystem && show_attendanceScene_flg && flag_endof_passcode != 2 ) {
                            if (statetimer > 1) {
                                runOnUiThread(()->{if (BottomSheetDialog.bottom_sheet_opened){
                                    Log.d("--state","-- state 26 -- performClick " + hide_bt_sheet);
                                    BottomSheetDialog.btn_hide_bt_sheet.performClick();
                                }});
                                state = 3;
                                setAttendanceDateTime();
                                initializeResultView();
                            }
                        } else if(statetimer > int_display_period) {
                            if(flag_gate_open == false)
                            {
                                gpioManager.pullDownRelay();
                            }
                            state = 10;
                        }
                    }

                    // The attendance scene is visible only in states 3 to 5. Outside them it is
                    // hidden, except during order reception.
                    if (state != 3 && state != 4 && state != 5) {
                        if (state == 10) {
                            imageSetup.setVisibility(View.VISIBLE);
                            if (PreferenceManager.getPref_online_update(getApplicationContext())) {
                                update_notification.setVisibility(View.VISIBLE);
                            } else {
                                update_notification.setVisibility(View.INVISIBLE);
                            }
                        } else if (state != 60 && state != 61) {
                            atdScene.setVisibility(View.INVISIBLE);
                            dateNowT.setVisibility(View.VISIBLE);
                        }
                    } else {
                        updateAttendanceButtons();
                        atdScene.setVisibility(View.VISIBLE);
                        dateNowT.setVisibility(View.INVISIBLE);
                        imageSetup.setVisibility(View.INVISIBLE);
                        update_notification.setVisibility(View.INVISIBLE);
                    }

                    // These views are looked up on every pass while in state 2.
                    if (state == 2) {
                        ((ImageView) findViewById(R.id.pass_thermo1)).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.pass_image_center1_f)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.temp_num_f)).setVisibility(View.VISIBLE);
                    }
                }

                // Alcohol check entry. Without a connected, error-free dongle the flow goes to 44.
                if(state == 30) {
                    Log.d("dbglogy", "-- state 30 -- " + statetimer + ", " + FaceSDKService.statusAlco + ", " + FaceSDKService.Status + ", " + CommonUsbSerialPort.bDongleError);
                    if (FaceSDKService.bDongleConnected && !CommonUsbSerialPort.bDongleError) {
                        sequenceAlcoholCheck = true;
                        FaceSDKService.flag_alco_start = false;

                        Log.d("--state","-- state 30 31--" + statetimer);
                        // Start is pressed only when the checker is not measuring, warming up,
                        // finished, in error or timed out.
                        if (FaceSDKService.mCommandError ==false && FaceSDKService.Status.equals("WARM_UP") == false && FaceSDKService.Status.equals("COMPLETED") == false && FaceSDKService.Status.equals("ERRORS") == false && !FaceSDKService.Status.equals("ERRORS1") &&
                                !FaceSDKService.Status.equals("TIMEOUT") && !FaceSDKService.Status.equals("BLOWING")) {
                            alco_start.callOnClick();
                            Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 2-3 --------- " + FaceSDKService.Status);
                        }

                        if (alcoButtonClicked) {
                            if(FaceSDKService.mCommandError ==true) {
                                Log.d("--state", "-- state 30 33--" + statetimer);
                                if (FaceSDKService.alcoholcheckerSelect == 0 && FaceSDKService.Status.equals("ERRORS")) {
                                    myService.DetectChecker(1);
                                }
                            }
                            // A start press moves on to 31 and plays the voice for alco_status 1
                            // or 2.
                            state = 31;

                            if (alco_status == 1)
                                playAlco(30);
                            else if (alco_status == 2)
                                playAlco(31);

                            btn_car_num_clicked = false;
                        }

                        // prestate equals state only when nothing above changed the state in this
                        // pass, so a start press wins over this timeout. After
                        // alco_status_display_time seconds with no press, the checker is
                        // disconnected on a separate thread and the flow ends through 100.
                        if( prestate == state   && statetimer > alco_status_display_time) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!FaceSDKService.Status.equals("ERRORS1")) {
                                        myService.DisconnectChecker();
                                        // Short gap between the disconnect and the next detect
                                        // command.
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (FaceSDKService.alcoholcheckerSelect == 0)
                                            myService.DetectChecker(2);
                                    }
                                    statetimer = 0;
                                }
                            }).start();

                            state = 100;
                        }
                    } else {
                        state = 44;
                    }
                } else if(state == 31) {

                    Log.d("dbglogy", "-- state 31 -- " + statetimer + ", " + FaceSDKService.statusAlco + ", " + FaceSDKService.Status + ", " + CommonUsbSerialPort.bDongleError);
                    if (FaceSDKService.bDongleConnected && !CommonUsbSerialPort.bDongleError) {
                        // Locked while the voice plays. State 40 makes it cancelable again.
                        bottomSheetDialog.setCancelable(false);

                        // Waits for the voice to end and more than 1 s, then asks for a car number
                        // by QR if that is configured.
                        if (isplaying == false && statetimer > 1) {
                            if (flag_alco_car_num_qr) {
                                car_num_qrstandby = true;
                                state = 32;
                            } else
                                state = 40;

                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                        }
                    } else {
                        state = 44;
                    }
                } else if(state == 32) {
                    // Any non-empty car_num ends the wait. After more than 7 s the check goes on
                    // without one.
                    if(car_num.equals("") == false) {
                        state = 33;
                        playAlco(33);
                        btn_car_num_clicked = false;
                    }

                    if (statetimer > 7) {
                        car_num_qrstandby = false;
                        state = 40;
                        btn_car_num_clicked = false;
                    }
                } else if(state == 33) {
                    car_num_qrstandby = false;

                    if(isplaying == false && statetimer >3 )
                    {
                        state = 40;

                        if(BottomSheetDialog.bottom_sheet_opened)
                            BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                    }
                } else if(state == 40) {

                    Log.d("dbglogy", "-- state 40 -- " + statetimer + ", " + FaceSDKService.statusAlco + ", " + FaceSDKService.Status);
                    bottomSheetDialog.setCancelable(true);
                    // Standby lets the background polling watch the checker while it connects.
                    alco_ble_standby = true;

                    int alcoholcheckerSelect = FaceSDKService.alcoholcheckerSelect;
                    if (alcoholcheckerSelect == 0) {
                        // alco_control_write allows one command per second. It is cleared as soon
                        // as statetimer moves past the second in which the last command went out.
                        if (statetimer != alco_statetimer) {
                            alco_control_write = false;
                        }

                        if (FaceSDKService.Status.equals("TIMEOUT") && !alco_control_write) {
                            myService.BLESearchStop();
                            myService.BLESearchStart();
                            alco_control_write = true;
                            alco_statetimer = statetimer;
                        }

                        // Disconnect on even seconds, search again on odd seconds
                        if ((FaceSDKService.statusAlco.equals("ERRORS1") || FaceSDKService.statusAlco.equals("TIMEOUT")) && statetimer % 2 == 0) {
                            myService.DisconnectChecker();
                        }

                        if (((FaceSDKService.statusAlco.equals("ERRORS1") || FaceSDKService.statusAlco.equals("TIMEOUT")) && statetimer % 2 == 1) && !alco_control_write) {
                            myService.DetectChecker(3);
                            alco_control_write = true;
                            alco_statetimer = statetimer;
                        }

                        if ((FaceSDKService.statusAlco.equals("CONNECTED") || FaceSDKService.statusAlco.equals("APP_MODE")) && !alco_control_write) {
                            alco_start.callOnClick();
                            alco_control_write = true;
                            alco_statetimer = statetimer;
                        }

                        // statetimer % 5 == 3 repeats the notification every 5 s (seconds 3, 8,
                        // 13, ...) while the checker reports BLOWING.
                        if (statetimer % 5 == 3 && !FaceSDKService.statusAlco.equals("ERRORS") && !FaceSDKService.statusAlco.equals("ERRORS1") && !FaceSDKService.statusAlco.equals("TIMEOUT") && FaceSDKService.statusAlco.equals("BLOWING")) {
                            myService.SetNotification();
                        }

                        if (FaceSDKService.statusAlco.equals("ON_LINE") && !alco_control_write) {
                            Log.d("dbgloy", "statusAlco: ON_LINE > Reconnect");
                            myService.DetectChecker(4);
                            alco_control_write = true;
                            alco_statetimer = statetimer;
                        }

                        if (dbg_alco == false && myService != null && (FaceSDKService.Status.equals("COMPLETED") || FaceSDKService.Status.equals("WARM_UP") || FaceSDKService.Status.equals("BLOWING"))) {
                            // Set the unit first, then the alarm level
                            if (boolUnitSetting == false) {
                                boolUnitSetting = myService.UnitSettingMode(true, 3);
                            }
                            else if (boolAlarmLevel == false) {
                                // The alarm level sent is clamped to 0..0.15, e.g. 0.2 becomes
                                // 0.15 and -0.1 becomes 0. The clamped value stays in
                                // alco_threshold and is used for the judgement in state 42.
                                if (alco_threshold > 0.15) alco_threshold = 0.15;
                                else if(alco_threshold < 0) alco_threshold = 0;
                                boolAlarmLevel = myService.AlarmLevel(true, (float)alco_threshold);
                            }
                        }

                        // Measuring starts only when the checker is ready and both unit and alarm
                        // level are set. dbg_alco skips both and just waits more than 1 s.
                        if (((dbg_alco == true && statetimer > 1) || (dbg_alco==false && flagAlcoReady == true)) && ((boolUnitSetting && boolAlarmLevel) || dbg_alco)) {
                            myService.SetNotification();
                            state = 41;

                            playAlco(41);

                            flagAlcoReady = false;
                            flag_alco_finish = false;
                            alco_statetimer = 0;
                        }
                    } else if (alcoholcheckerSelect == 1) {
                        // For this checker, each reported status issues one follow-up call gated
                        // by adjustExecution, until Measurable or Wait starts the measurement.
                        if (alcoButtonClicked && FaceSDKService.Status.equals("ErrorConnection")) {
                            if (myService != null && adjustExecution(30)) {
                                myService.StartSearchChecker();
                            }
                        } else if (FaceSDKService.Status.equals("Measurable") || FaceSDKService.Status.equals("Wait")) {
                            state = 41;
                            playAlco(41);
                            flagAlcoReady = false;
                            flag_alco_finish = false;
                        } else if (FaceSDKService.Status.equals("ReadyToStart")) {
                            if (myService != null && adjustExecution(5)) {
                                myService.StartChecker_SC502();
                            }
                        } else if (FaceSDKService.Status.equals("Connected")) {
                            if (myService != null && adjustExecution(5)) {
                                myService.EnableIndication_SC502();
                            }
                        } else if (FaceSDKService.Status.equals("Detected")) {
                            if (myService != null && adjustExecution(10)) {
                                myService.ConnectChecker_SC502();
                            }
                        } else if (FaceSDKService.Status.equals("ConnectionFailed") && myService != null && adjustExecution(10)) {
                            myService.ConnectChecker_SC502();
                        }
                    } else if (alcoholcheckerSelect == 2) {
                        // Each reported status issues one follow-up call gated by adjustExecution.
                        // DeviceStatusCommand sends the test command and moves to 41.
                        if (FaceSDKService.Status.equals("DeviceStatusCommand")) {
                            if (myService != null) {
                                myService.AlcoholTestingCommand_NEB601();
                            }
                            state = 41;
                            playAlco(41);
                            flagAlcoReady = false;
                            flag_alco_finish = false;
                        } else if (FaceSDKService.Status.equals("ConnectionStatusCommand")) {
                            if (myService != null && adjustExecution(5)) {
                                myService.DeviceStatusCommand_NEB601();
                            }
                        } else if (FaceSDKService.Status.equals("DeviceAddressCommand")) {
                            if (myService != null && adjustExecution(5)) {
                                myService.ConnectionStatusCommand_NEB601();
                            }
                        } else if (FaceSDKService.Status.equals("DeviceAddress")) {
                            if (myService != null && adjustExecution(5)) {
                                myService.DeviceAddressCommand_NEB601();
                            }
                        } else if (FaceSDKService.Status.equals("Connected")) {
                            if (myService != null && adjustExecution(5)) {
                                myService.DeviceAddress_NEB601();
                            }
                        } else if (FaceSDKService.Status.equals("Detected")) {
                            if (myService != null && adjustExecution(5)) {
                                myService.ConnectChecker_NEB601();
                            }
                        } else if (FaceSDKService.Status.equals("ConnectError")) {
                            if (myService != null && adjustExecution(5)) {
                                myService.ConnectChecker_NEB601();
                            }
                        } else if (FaceSDKService.Status.equals("Timeout") && myService != null && adjustExecution(5)) {
                            myService.StartSearchChecker();
                        }
                    } else if (alcoholcheckerSelect == 3 || alcoholcheckerSelect == 4) {
                        if (FaceSDKService.Status.equals("BleConnected") || FaceSDKService.Status.equals("WaitAck_Notification") || FaceSDKService.Status.equals("WaitAck_Connect")) {
                            if (adjustExecution(10)) {
                                try {
                                    // The 500 ms sleep holds up this pass before the notification
                                    // is set. An interrupt is rethrown as RuntimeException.
                                    Thread.sleep(500);
                                    if (myService != null) {
                                        myService.SetNotification_glox();
                                    }
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        } else if (FaceSDKService.Status.equals("Notify")) {
                            try {
                                // Holds this pass for 8 s with checker 4 or 7 s otherwise, then
                                // reads Status again. If Status has left Notify and BleConnected,
                                // the connection is treated as failed (48).
                                Thread.sleep(FaceSDKService.alcoholcheckerSelect == 4 ? 8000 : 7000);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            if (!FaceSDKService.Status.equals("Notify") && !FaceSDKService.Status.equals("BleConnected")) {
                                state = 48;
                            } else {
                                state = 41;
                                playAlco(41);
                            }
                        } else if (FaceSDKService.Status.equals("Detect")) {
                            if (adjustExecution(20) && myService != null) {
                                myService.ConnectChecker_glox();
                            }
                        } else if (FaceSDKService.Status.equals("ConnectError") || FaceSDKService.Status.equals("ConnectError_2") || FaceSDKService.Status.equals("DisConnect_3")
                                || FaceSDKService.Status.equals("DisConnect_4") || FaceSDKService.Status.equals("DisConnect_5")) {
                            Log.d("dbglog", "-- Status : " + FaceSDKService.Status);
                            state = 48;
                        } else if (FaceSDKService.Status.equals("DisConnect") && adjustExecution(20) && myService != null) {
                            myService.StopSearchChecker();
                            myService.StartSearchChecker();
                        }
                    } else {
                        Log.d("dbglog", "-- alcoholcheckerSelect : " + FaceSDKService.alcoholcheckerSelect);
                    }

                    // Connecting gives up after more than 300 s unless Status is one of these
                    // four.
                    if (statetimer > 300 && !FaceSDKService.Status.equals("CONNECTED") && !FaceSDKService.Status.equals("APP_MODE") && !FaceSDKService.Status.equals("COMPLETED") && !FaceSDKService.Status.equals("WARM_UP")) {
                        pb_alco_ble_connecting.setVisibility(View.INVISIBLE);
                        state = 48;
                        playAlco(48);
                    }
                    // Cancel overrides any transition chosen above.
                    if (boolAlcoCancelClicked) {
                        state = 45;
                    }
                } else if(state == 41) {

                    Log.d("dbglogy", "-- state 41 -- " + statetimer + ", " + calc_start_time + ", " + FaceSDKService.statusAlco + ", " + FaceSDKService.Status);
                    int alcoholcheckerSelect = FaceSDKService.alcoholcheckerSelect;
                    if (alcoholcheckerSelect == 0) {
                        if (statetimer != alco_statetimer) {
                            alco_control_write = false;
                        }
                        tv_alco_progress.setText(String.valueOf(Math.round(FaceSDKService.progressAlco)));
                        if (isplaying == false && BottomSheetDialog.bottom_sheet_opened) {
                            BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                        }
                        if (FaceSDKService.Status.equals("APP_MODE")) {
                            myService.SetNotification();
                            myService.StartChecker();
                        }
                        // Restart the no-response timer while the measurement is still progressing
                        if (FaceSDKService.progressAlco != 100.0f) {
                            Log.d("dbglogy", "progressAlco " + FaceSDKService.progressAlco + "%, calc_start_time: " + calc_start_time);
                            calc_start_time = statetimer;
                        }
                        // After 15 s with progress stuck at 100, the firmware version is requested
                        // once per second slot. Once it is confirmed without read support, the
                        // flow fails into 49.
                        if ((statetimer - calc_start_time) >= 15) {
                            Log.d("dbglogy", "None response");
                            if (!alco_control_write) {
                                myService.ReadFirmwareVersion();
                                alco_control_write = true;
                                alco_statetimer = statetimer;
                            }
                            if (fwVerConfirmed) {
                                if (!readSupported) {
                                    pb_alco_check.setVisibility(View.INVISIBLE);
                                    state = 49;
                                }
                                myService.ReadStatusChecker();
                            }
                        }
                        // The result text is set on the UI thread, while the state moves to 42 in
                        // this same pass.
                        if (flag_alco_finish) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (alco_start != null) {
                                        alco_start.setEnabled(true);
                                    }
                                    tv_alco_info_0.setTextSize(getResources().getDimension(R.dimen.txt_size_40));
                                    tv_alco_info_0.setText(getResources().getText(R.string.msg_alco_info_result));
                                    tv_alco_info_1.setTextSize(getResources().getDimension(R.dimen.txt_size_70));
                                    tv_alco_info_1.setText(String.valueOf(alco_val) + " mg/L");
                                    tv_alco_progress.setText(String.valueOf(Math.round(100.0f)));
                                }
                            });
                            state = 42;
                        }
                        // Early failure for this checker: after alco_display_time seconds on a
                        // lost or error status, or after 30 s outside WAIT_CALC and RESULTS.
                        if ((statetimer > alco_display_time && (FaceSDKService.Status.equals("TIMEOUT") || FaceSDKService.Status.equals("ERRORS1") || FaceSDKService.Status.equals("ON_LINE")))
                                || (statetimer > 30 && !FaceSDKService.Status.equals("WAIT_CALC") && !FaceSDKService.Status.equals("RESULTS"))) {
                            pb_alco_check.setVisibility(View.INVISIBLE);
                            myService.ReadStatusChecker();
                            state = 49;
                        }
                    } else if (alcoholcheckerSelect == 1) {
                        tv_alco_progress_1.setText(FaceSDKService.BrowingCountDown);
                        if (isplaying == false && BottomSheetDialog.bottom_sheet_opened) {
                            BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                        }
                        if (FaceSDKService.Status.equals("FailedMeasurement")) {
                            pb_alco_check.setVisibility(View.INVISIBLE);
                            state = 49;
                        } else if (FaceSDKService.Status.equals("ResultDate")) {
                            tv_alco_progress_1.setText("");
                        } else if (FaceSDKService.Status.equals("Result")) {
                            tv_alco_info_0.setTextSize(getResources().getDimension(R.dimen.txt_size_40));
                            tv_alco_info_0.setText(getResources().getText(R.string.msg_alco_info_result));
                            tv_alco_info_1.setTextSize(getResources().getDimension(R.dimen.txt_size_70));
                            tv_alco_info_1.setText(String.valueOf(alco_val) + " mg/L");
                            tv_alco_progress_1.setText("Done");
                            state = 42;
                        }
                        // A 20 s limit or a lost connection ends in a measurement failure.
                        if (statetimer >= 20 || FaceSDKService.Status.equals("ErrorConnection")) {
                            pb_alco_check.setVisibility(View.INVISIBLE);
                            state = 49;
                        }
                    } else if (alcoholcheckerSelect == 2) {
                        tv_alco_progress_1.setText(FaceSDKService.BrowingCountDown);

                        if(isplaying == false && BottomSheetDialog.bottom_sheet_opened)  {
                            BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                        }

                        // The test command is sent again when the checker stays in
                        // DeviceStatusCommand for 3 s or reports Discontinue.
                        if(((statetimer >= 3  && FaceSDKService.Status.equals("DeviceStatusCommand")) || FaceSDKService.Status.equals("Discontinue")) && myService != null && adjustExecution(5)) {
                            myService.AlcoholTestingCommand_NEB601();
                        }

                        if (FaceSDKService.Status.equals("FailedMeasurement") || FaceSDKService.Status.equals("Timeout")) {
                            pb_alco_check.setVisibility(View.INVISIBLE);
                            state = 49;
                        } else if (FaceSDKService.Status.equals("Result")) {
                            Log.d("NEB-601-200", "   DisConnect  ");
                            tv_alco_info_0.setTextSize(getResources().getDimension(R.dimen.txt_size_40));
                            tv_alco_info_0.setText(getResources().getText(R.string.msg_alco_info_result));

                            tv_alco_info_1.setTextSize(getResources().getDimension(R.dimen.txt_size_70));
                            tv_alco_info_1.setText(String.valueOf(alco_val) + " mg/L");
                            tv_alco_progress_1.setText("Done");
                            Log.d("NEB-601-210", "Result:"+ String.valueOf(alco_val) + " mg/L");
                            state = 42;
                        }

                        // Standby and command statuses restart the 15 s wait. After 15 s without
                        // either, the result is requested directly.
                        if( FaceSDKService.Status.equals("AlcoholTestingStandby") || FaceSDKService.Status.equals("AlcoholTestingCommand"))
                            calc_start_time = statetimer;

                        if ((statetimer - calc_start_time) >= 15) {
                            Log.d("dbglogy", "Failed to get results > Read Result");
                            if(myService != null && adjustExecution(5)) {
                                myService.AlcoholTestingResult_NEB601();
                            }
                        }
                    } else if (alcoholcheckerSelect == 3 || alcoholcheckerSelect == 4) {
                        tv_alco_progress_1.setText(FaceSDKService.BrowingCountDown);
                        if (statetimer > 5 && BottomSheetDialog.bottom_sheet_opened) {
                            BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                        }
                        if (FaceSDKService.Status.equals("Result")) {
                            // result1 and result2 are parsed as hex and combined as a whole part
                            // plus hundredths, e.g. "0" and "0A" give 0 + 10 / 100.0 = 0.1 mg/L.
                            // Text that is not hex throws NumberFormatException.
                            int alcoValue1 = Integer.parseInt(FaceSDKService.result1, 16);
                            int alcoValue2 = Integer.parseInt(FaceSDKService.result2, 16);
                            Log.d("MNBLE4", "    AlcValu1 : " + alcoValue1);
                            Log.d("MNBLE4", "    AlcValu2 : " + alcoValue2);
                            alco_val = alcoValue1 + alcoValue2 / 100.0;
                            Log.d("MNBLE4", "    AlcValu : " + alco_val);
                            tv_alco_info_0.setTextSize(getResources().getDimension(R.dimen.txt_size_40));
                            tv_alco_info_0.setText(getResources().getText(R.string.msg_alco_info_result));
                            tv_alco_info_1.setTextSize(getResources().getDimension(R.dimen.txt_size_70));
                            tv_alco_info_1.setText(String.valueOf(alco_val) + " mg/L");
                            tv_alco_progress_1.setText("Done");
                            state = 42;
                        }
                        // After End is pressed, the stored result is requested.
                        if (bAlcoEnd && (FaceSDKService.Status.equals("Notify") || FaceSDKService.Status.equals("WaitAck_getData")) && adjustExecution(5)) {
                            myService.AlcoResultCheck_glox();
                        }
                        if (statetimer > 21 || FaceSDKService.Status.equals("DisConnect_3") || FaceSDKService.Status.equals("DisConnect_4")
                                || FaceSDKService.Status.equals("DisConnect_5") || FaceSDKService.Status.equals("DisConnect")) {
                            Log.d("dbglog", "    Status : " + FaceSDKService.Status);
                            pb_alco_check.setVisibility(View.INVISIBLE);
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                            state = 49;
                        }
                    }

                    // Hard limit for every checker type: 40 s in the measuring state.
                    if ((statetimer > alco_display_time && (FaceSDKService.Status.equals("TIMEOUT") || FaceSDKService.Status.equals("ERRORS1"))) || statetimer > 40) {
                        pb_alco_check.setVisibility(View.INVISIBLE);
                        if (FaceSDKService.alcoholcheckerSelect == 0) {
                            myService.ReadStatusChecker();
                        }
                        state = 49;
                    }
                    if (boolAlcoCancelClicked) {
                        state = 45;
                    }
                } else if(state == 42) {
                    // With threshold 0, any positive reading is flagged. Otherwise a reading equal
                    // to the threshold is flagged too, e.g. with threshold 0.05, 0.04 passes and
                    // 0.05 is flagged.
                    if (alco_threshold == 0)
                        alco_detect = (alco_val <= alco_threshold) ? 0 : 1;
                    else
                        alco_detect = (alco_val < alco_threshold) ? 0 : 1;

                    // flag_hi_low_r holds flag_hi_low from when the alcohol flow started. A value
                    // of 1 maps to 0, anything else to 1.
                    int alco_seq_flag = ((flag_hi_low_r == 1) ? 0:1);

                    TSSAlco TSalco = new TSSAlco(Readkeys, FaceSDKService.namedatabase[recog_index][2], m_id, temp_r, alco_seq_flag, alco_status, driver, car_num, alco_val, alco_detect, confirmor);
                    // Sending is skipped while serviceAlco is null. The flow moves to 43 either
                    // way.
                    if (serviceAlco != null) {
                        sendAlcoholCheckData(TSalco);
                    }

                    state = 43;
                } else if(state == 43) {

                    // After more than 1 s the checker is disconnected, and alco_detect picks the
                    // pass or caution screen.
                    if (statetimer > 1){
                        int alcoholcheckerSelect = FaceSDKService.alcoholcheckerSelect;
                        if (alcoholcheckerSelect == 1) {
                            if (myService != null) myService.DisconnectChecker_SC502();
                        } else if (alcoholcheckerSelect == 2) {
                            // No disconnect is sent when the checker already reports Disconnect or
                            // Timeout.
                            if (myService != null && !FaceSDKService.Status.equals("Disconnect") && !FaceSDKService.Status.equals("Timeout")) {
                                myService.DisconnectChecker_NEB601();
                            }
                        } else if ((alcoholcheckerSelect == 3 || alcoholcheckerSelect == 4) && myService != null) {
                            myService.DisConnect_glox_AC002();
                        }

                        if (alco_detect == 0){
                            state = 46;
                            playAlco(46);
                        }
                        else
                        {
                            state = 47;
                            playAlco(47);
                        }
                    }
                } else if(state == 44) {
                    // The dongle error screen stays until the voice ends and more than 4 s have
                    // passed.
                    if(isplaying == false && statetimer > 4) {
                        state = 100;

                        if(BottomSheetDialog.bottom_sheet_opened)
                            BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                    }
                } else if(state == 45) {
                    Log.d("dbglogy", "-- state 45 -- " + statetimer + ", " + FaceSDKService.statusAlco + ", " + FaceSDKService.Status);

                    // Leaving standby stops the background status polling.
                    alco_ble_standby = false;
                    int alcoholcheckerSelect = FaceSDKService.alcoholcheckerSelect;
                    if (alcoholcheckerSelect == 0) {
                        // Exits after 2 s at most, or sooner when the checker reports a timeout or
                        // error.
                        if (FaceSDKService.Status.equals("TIMEOUT") || FaceSDKService.Status.equals("ERRORS1") || (dbg_alco && statetimer > 1) || statetimer >= 2) {
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                            state = 100;
                        }
                    } else if (alcoholcheckerSelect == 1) {
                        if (FaceSDKService.Status.equals("DisConnected") || FaceSDKService.Status.equals("ErrorConnection") || statetimer >= 2) {
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                            state = 100;
                        }
                    } else if (alcoholcheckerSelect == 2) {
                        Log.d("NEB-601-220", "   DisConnect  ");
                        // The disconnect is issued on every pass until Status changes or 2 s pass.
                        if (myService != null && !FaceSDKService.Status.equals("Disconnect") && !FaceSDKService.Status.equals("Timeout")) {
                            myService.DisconnectChecker_NEB601();
                        }
                        if (FaceSDKService.Status.equals("DisConnect") || FaceSDKService.Status.equals("ErrorConnection") || statetimer >= 2) {
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                            state = 100;
                        }
                    } else if (alcoholcheckerSelect == 3 || alcoholcheckerSelect == 4) {
                        if (statetimer >= 2) {
                            myService.DisConnect_glox_AC002();
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                            state = 100;
                        }

                        if (FaceSDKService.Status.equals("DisConnect") || FaceSDKService.Status.equals("DisConnect_2")  ||FaceSDKService.Status.equals("DisConnect_3")
                                || FaceSDKService.Status.equals("DisConnect_4") || FaceSDKService.Status.equals("DisConnect_5")) {
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                            state = 100;
                        }
                    } else {
                        state = 100;
                    }
                } else if(state == 46) {
                    if (isplaying == false && statetimer > 1) {
                        state = 45;
                    }
                } else if(state == 47) {
                    if (isplaying == false && statetimer > 1) {
                        state = 45;
                    }
                } else if(state == 48) {
                    alco_ble_standby = false;

                    if (isplaying == false) {
                        int alcoholcheckerSelect = FaceSDKService.alcoholcheckerSelect;
                        // Only checkers 3 and 4 offer retry from this screen. The others end once
                        // the voice finishes.
                        if (alcoholcheckerSelect != 3 && alcoholcheckerSelect != 4) {
                            state = 100;
                        } else if (bAlcoRetry) {
                            playAlco(52);
                            state = 50;
                            ibtn_alco_cancel.setEnabled(true);
                            ibtn_alco_cancel.setImageResource(R.drawable.alco_button_cancel);
                            tv_alco_cancel.setTextColor(getResources().getColor(R.color.alco_cancel, getTheme()));
                            tv_alco_cancel_2.setTextColor(getResources().getColor(R.color.alco_cancel, getTheme()));
                        } else if (isplaying == false && statetimer >= 5) {
                            state = 100;
                        }

                        // More than 20 s on this screen disconnects and cleans up through 45.
                        if (isplaying == false && statetimer > 20) {
                            int alcoholcheckerSelect_ = FaceSDKService.alcoholcheckerSelect;
                            if ((alcoholcheckerSelect_ == 3 || alcoholcheckerSelect_ == 4) && myService != null) {
                                myService.DisConnect_glox_AC002();
                            }
                            state = 45;
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                        }
                    }
                } else if(state == 49) {

                    Log.d("dbglogy", "-- state 49 -- " + statetimer + ", " + FaceSDKService.statusAlco + ", " + FaceSDKService.Status);

                    alco_ble_standby = false;

                    // Exits automatically 10 s after the voice ends, or at once on cancel. For
                    // checker 0 with a lost or error status, the disconnect step is skipped.
                    if ((isplaying == false && statetimer >= 10) || boolAlcoCancelClicked_1) {
                        int alcoholcheckerSelect_ = FaceSDKService.alcoholcheckerSelect;
                        if ((alcoholcheckerSelect_ == 3 || alcoholcheckerSelect_ == 4) && myService != null) {
                            myService.DisConnect_glox_AC002();
                        }

                        if (FaceSDKService.alcoholcheckerSelect == 0 && (FaceSDKService.Status.equals("TIMEOUT") || FaceSDKService.Status.equals("ERRORS1"))) {
                            state = 100;
                        } else {
                            playAlco(51);
                            state = 45;
                        }
                    }

                    // Retry overrides the exit chosen above in the same pass.
                    if(boolAlcoRetryClicked) {
                        if (FaceSDKService.alcoholcheckerSelect != 3 && FaceSDKService.alcoholcheckerSelect != 4)
                            playAlco(50);
                        else
                            playAlco(52);
                        state = 50;
                        flagAlcoReady = false;
                    }

                } else if(state == 50) {

                    Log.d("dbglogy", "-- state 50 -- " + statetimer + ", " + FaceSDKService.statusAlco + ", " + FaceSDKService.Status);

                    // These resets run on every pass while in 50, not only on entry.
                    alco_ble_standby = true;
                    boolAlcoRetryClicked = false;
                    fwVerConfirmed = false;
                    readSupported = false;
                    bAlcoEnd = false;
                    bAlcoRetry = false;
                    FaceSDKService.progressAlco = 0;
                    pb_alco_check.setVisibility(View.VISIBLE);

                    ibtn_alco_retry.setEnabled(true);
                    ibtn_alco_cancel.setEnabled(true);
                    ib_alco_end.setEnabled(true);

                    ibtn_alco_retry.setImageResource(R.drawable.alco_button2);
                    ibtn_alco_cancel.setImageResource(R.drawable.alco_button_cancel);
                    ib_alco_end.setImageResource(R.drawable.alco_button1);

                    tv_alco_cancel.setTextColor(getResources().getColor(R.color.alco_cancel, getTheme()));
                    tv_alco_cancel_2.setTextColor(getResources().getColor(R.color.alco_cancel, getTheme()));

                    int alcoholcheckerSelect = FaceSDKService.alcoholcheckerSelect;
                    if (alcoholcheckerSelect == 0) {
                        // ReadStatusChecker and StartChecker are issued on every pass while
                        // waiting here.
                        myService.ReadStatusChecker();
                        tv_alco_progress.setText("0");
                        if (!FaceSDKService.Status.equals("WARM_UP")) {
                            myService.StartChecker();
                        }

                        // After at least 2 s on a lost or error status, or after 7 s, the checker
                        // reconnects from scratch. Unit and alarm level are set again, and
                        // statusAlco is forced to TIMEOUT so state 40 runs its reconnect steps.
                        if (statetimer >= 2 && (FaceSDKService.Status.equals("TIMEOUT") || FaceSDKService.Status.equals("ERRORS1") || FaceSDKService.Status.equals("ON_LINE") || statetimer >= 7)) {
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();

                            myService.BLESearchStart();
                            alco_control_write = false;
                            flagAlcoReady = false;
                            boolUnitSetting = false;
                            boolAlarmLevel = false;
                            alco_statetimer = 0;
                            FaceSDKService.statusAlco = "TIMEOUT";
                            state = 40;
                        }

                        // If the checker is already ready after 5 s, the flow goes straight back
                        // to measuring.
                        if ( statetimer >= 5 && flagAlcoReady == true && !FaceSDKService.Status.equals("TIMEOUT") && !FaceSDKService.Status.equals("ERRORS1")) {
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();

                            flagAlcoReady = false;
                            state = 41;
                        }
                    } else if (alcoholcheckerSelect == 1) {
                        // The countdown text starts at 6 for this checker.
                        tv_alco_progress_1.setText("6");
                        FaceSDKService.BrowingCountDown = "6";
                        myService.StartSearchChecker();
                        if (FaceSDKService.Status.equals("DisConnected") || FaceSDKService.Status.equals("ErrorConnection") || statetimer >= 6) {
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                            state = 40;
                        }
                    } else if (alcoholcheckerSelect == 2) {

                        tv_alco_progress_1.setText("");
                        FaceSDKService.BrowingCountDown = "";

                        if ( statetimer >= 2 && (FaceSDKService.Status.equals("DisConnected") || FaceSDKService.Status.equals("Timeout") ||statetimer >= 7)) {
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();

                            myService.StartSearchChecker();
                            state = 40;
                        }

                        if ( statetimer >= 5 && (FaceSDKService.Status.equals("AlcoholTestingStandby") || FaceSDKService.Status.equals("AlcoholTestingCommand"))) {
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                            state = 41;
                        }
                    } else if (alcoholcheckerSelect == 3) {
                        tv_alco_progress_1.setText("");
                        FaceSDKService.BrowingCountDown = "";
                        if (statetimer >= 5) {
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                            myService.SetNotification_glox();
                            state = 40;
                        }
                    } else if (alcoholcheckerSelect == 4) {
                        tv_alco_progress_1.setText("");
                        FaceSDKService.BrowingCountDown = "";
                        myService.StopSearchChecker();
                        myService.StartSearchChecker();
                        if ((FaceSDKService.Status.equals("DisConnect") && statetimer >= 2) || statetimer >= 5) {
                            if (BottomSheetDialog.bottom_sheet_opened)
                                BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                            state = 40;
                        }
                    }
                }

                // The order reception states run for both machines.
                switch (state) {
                    case 60: {
                        updateOrderMenu();
                        sequenceOrderReception = true;
                        imageSetup.setVisibility(View.INVISIBLE);
                        updateOrderReceptionDate();
                        // Any exception while building the request or starting the search ends the
                        // reception (73).
                        try {
                            tssOrder = new TSSOrder(Readkeys,FaceSDKService.namedatabase[recog_index][2], searchStart);
                            searchOrder(tssOrder);
                            state = 61;
                        } catch (Exception e) {
                            state = 73;
                        }
                    }
                    break;
                    case 61: {
                        Date d = new Date();
                        // Outside both the receive window and the reception window the reception
                        // ends. Date.after and before are strict, so the exact boundary instants
                        // count as outside.
                        if((d.after(dateOrderReceiveStart)&&(d.before(dateOrderReceiveEnd)))||(d.after(dateOrderReceptionStart)&&(d.before(dateOrderReceptionEnd)))) {
                        } else {
                            state = 73;
                        }
                        // Receive confirmation takes precedence inside its window and needs an
                        // unconfirmed registered order. Otherwise, inside the reception window, an
                        // existing order goes to edit (65) and no order goes to a new one (62).
                        if(orderSearchFinished) {
                            if(flagOrderReceiveConfirm&&(d.after(dateOrderReceiveStart)&&(d.before(dateOrderReceiveEnd)))) {
                                if(target&&(registeredConfirm ==0)) {
                                    switch (registeredOrder) {
                                        case 1: tv_order_selected.setText(order_1); break;
                                        case 2: tv_order_selected.setText(order_2); break;
                                        case 3: tv_order_selected.setText(order_3); break;
                                        case 4: tv_order_selected.setText(order_4); break;
                                        case 5: tv_order_selected.setText(order_5); break;
                                        case 6: tv_order_selected.setText(order_6); break;
                                        default:
                                            // A registeredOrder outside 1..6 shows Error.
                                            tv_order_selected.setText("Error");
                                    }
                                    state = 67;
                                } else {
                                    state = 73;
                                }
                            } else {
                                if((d.after(dateOrderReceptionStart)&&(d.before(dateOrderReceptionEnd)))) {
                                    if(target) {
                                        state = 65;
                                    } else {
                                        state = 62;
                                    }
                                } else {
                                    state = 73;
                                }
                            }
                        } else {
                            // The search result is awaited for up to 10 s.
                            if(statetimer>10) {
                                state = 73;
                            }
                        }
                    }
                    break;
                    case 62: {
                        if(orderButtonClicked) {
                            state = 63;
                        } else {
                            // With no selection, the menu closes after orderDisplayTime seconds,
                            // which is 3 by default.
                            if(statetimer>orderDisplayTime) {
                                state = 73;
                            }
                        }
                    }
                    break ;
                    case 63: {
                        tssOrder = new TSSOrder(Readkeys,FaceSDKService.namedatabase[recog_index][2], FaceSDKService.namedatabase[recog_index][0], FaceSDKService.namedatabase[recog_index][4], FaceSDKService.namedatabase[recog_index][5], FaceSDKService.namedatabase[recog_index][6], FaceSDKService.namedatabase[recog_index][7], order, orderStr);
                        registerOrder(tssOrder);
                        // routeState records which request was sent, so state 70 plays the
                        // matching voice.
                        routeState = 63;
                        state = 70;
                    }
                    break;
                    case 65: {
                        if(orderButtonClicked) {
                            state = 66;
                        } else {
                            if(statetimer>orderDisplayTime) {
                                state = 73;
                            }
                        }
                    }
                    break ;
                    case 66: {
                        tssOrder = new TSSOrder(Readkeys,targetID, order, orderStr);
                        updateOrder(tssOrder);
                        routeState = 66;
                        state = 70;
                    }
                    break;
                    case 67: {
                        if(orderButtonClicked) {
                            state = 68;
                        } else {
                            if(statetimer>3) {
                                state = 73;
                            }
                        }
                    }
                    break;
                    case 68: {
                        tssOrder = new TSSOrder(Readkeys,targetID);
                        confirmOrder(tssOrder);
                        routeState = 68;
                        state = 70;
                    }
                    break;
                    case 70: {
                        // Waits for m_bool_order. After more than 10 s without it, the access
                        // failure screen (72) shows for 3 s.
                        if(m_bool_order) {
                            playOrder(routeState);
                            state = 71;
                        } else {
                            if(statetimer>10) {
                                state = 72;
                            }
                        }
                    }
                    break ;
                    case 71: {
                        if(!isplaying) {
                            if(statetimer>1) {
                                state = 73;
                            }
                        }
                    }
                    break;
                    case 72: {
                        if(statetimer>3) {
                            state = 73;
                        }
                    }
                    break;
                    case 73: {
                        initializeOrderReception();
                        state = 100;
                    }
                    break;
                    default:
                        break;
                }

                // Cleanup shared by every path that ends in 100, whether alcohol, order or
                // attendance.
                if (state == 100 ) {
                    showtime = false;
                    msg_notice = 0;
                    faceRec_flag_1 = false;
                    atdButtonPushed = false;
                    decisionRecognition = false;
                    set_passcode_icon = false;
                    flag_endof_passcode = 0;
                    flag_check_once = false;
                    previous = System.currentTimeMillis();
                    recogPass = false;
                    passcodeRecoverying = false;

                    if (flag_alco_check)
                        initializeAlcoholCheck();

                    ll_alco_capture.setImageBitmap(null);
                    ll_alco_capture.setVisibility(View.INVISIBLE);

                    // Every exit through 100 stops the checker search. For checker 0, Status is
                    // also set to ERRORS1.
                    myService.StopSearchChecker();
                    if (FaceSDKService.alcoholcheckerSelect == 0) {
                        FaceSDKService.Status = "ERRORS1";
                    }

                    if (flagOrderReception) {
                        initializeOrderReception();
                        bottomSheetDialog.setCancelable(true);
                        if(BottomSheetDialog.bottom_sheet_opened) BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
                        rl_order_reception_scene.setVisibility(View.INVISIBLE);
                    }
                }

                if (state == 100) {
                    gpioManager.pullDownGreenLight();
                    gpioManager.pullDownRedLight();
                    gpioManager.pullDownWhiteLight();
                    imgbackground.setVisibility(View.VISIBLE);
                    imgbackground2.setVisibility(View.VISIBLE);
                    imgbackground.setImageAlpha((int)(255));
                    imgbackground2.setImageAlpha((int)(255));
                    initializeResultView();
                    tempmask.setVisibility(View.INVISIBLE);
                    tempmask2.setVisibility(View.INVISIBLE);
                    tempmask3.setVisibility(View.INVISIBLE);
                    tempmask4.setVisibility(View.INVISIBLE);
                    imageSetup.setVisibility(View.VISIBLE);
                }

                // View changes on entry only. This fires for transitions made in this pass.
                if (prestate != state) {
                    if (state == 60) {
                        imageSetup.setVisibility(View.INVISIBLE);

                    } else if (state == 62) {
                        inputpasscode.setVisibility(View.INVISIBLE);
                        rl_order_reception_scene.setVisibility(View.VISIBLE);
                        civ_order_face_image.setVisibility(View.VISIBLE);

                        // order_number 2, 4 or 6 picks the menu layout. Any other value shows no
                        // options.
                        switch(order_number) {
                            case 2: ll_order_option_1.setVisibility(View.VISIBLE); break;
                            case 4: ll_order_option_2.setVisibility(View.VISIBLE); break;
                            case 6: ll_order_option_3.setVisibility(View.VISIBLE); break;
                        }

                    } else if (state == 65) {
                        inputpasscode.setVisibility(View.INVISIBLE);
                        rl_order_reception_scene.setVisibility(View.VISIBLE);
                        civ_order_face_image.setVisibility(View.VISIBLE);

                        switch(order_number) {
                            case 2:
                                ll_order_option_1.setVisibility(View.VISIBLE);
                                // The choice already registered is shown pressed.
                                switch(registeredOrder) {
                                    case 1: ibtn_order_1_1.setImageResource(R.drawable.order_button_1_1_pressed); break;
                                    case 2: ibtn_order_1_2.setImageResource(R.drawable.order_button_1_2_pressed); break;
                                }
                                break;
                            case 4: ll_order_option_2.setVisibility(View.VISIBLE);
                                switch(registeredOrder) {
                                    case 1: ibtn_order_2_1.setImageResource(R.drawable.order_button_2_1_pressed); break;
                                    case 2: ibtn_order_2_2.setImageResource(R.drawable.order_button_2_2_pressed); break;
                                    case 3: ibtn_order_2_3.setImageResource(R.drawable.order_button_2_3_pressed); break;
                                    case 4: ibtn_order_2_4.setImageResource(R.drawable.order_button_2_4_pressed); break;
                                }
                                break;
                            case 6: ll_order_option_3.setVisibility(View.VISIBLE);
                                switch(registeredOrder) {
                                    case 1: ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1_pressed); break;
                                    case 2: ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2_pressed); break;
                                    case 3: ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3_pressed); break;
                                    case 4: ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4_pressed); break;
                                    case 5: ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5_pressed); break;
                                    case 6: ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6_pressed); break;
                                }
                                break;
                        }
                    } else if (state == 67) {
                        inputpasscode.setVisibility(View.INVISIBLE);
                        rl_order_reception_scene.setVisibility(View.VISIBLE);
                        civ_order_face_image.setVisibility(View.VISIBLE);
                        ll_order_confirm.setVisibility(View.VISIBLE);

                    } else if (state == 72) {
                        rl_order_access_fail.setVisibility(View.VISIBLE);

                    } else if (state == 73) {
                        inputpasscode.setVisibility(View.INVISIBLE);
                        imgbackground.setVisibility(View.VISIBLE);
                        imgbackground.setImageAlpha((int)(255));
                        imgbackground2.setVisibility(View.VISIBLE);
                        imgbackground2.setImageAlpha((int)(255));
                        initializeResultView();
                        rl_order_reception_scene.setVisibility(View.INVISIBLE);
                        civ_order_face_image.setVisibility(View.INVISIBLE);
                        rl_order_access_fail.setVisibility(View.INVISIBLE);
                        ll_order_option_1.setVisibility(View.INVISIBLE);
                        ll_order_option_2.setVisibility(View.INVISIBLE);
                        ll_order_option_3.setVisibility(View.INVISIBLE);
                        ll_order_confirm.setVisibility(View.INVISIBLE);

                        tempmask.setVisibility(View.INVISIBLE);
                        tempmask2.setVisibility(View.INVISIBLE);
                        tempmask3.setVisibility(View.INVISIBLE);
                        tempmask4.setVisibility(View.INVISIBLE);

                        human_b.setVisibility(View.INVISIBLE);
                        human_w.setVisibility(View.INVISIBLE);
                    }
                }

                if(prestate != state) {
                    if (state == 30) {
                        funcTurnOffLED();
                        rl_alco_status_scene.setVisibility(View.VISIBLE);
                        inputpasscode.setVisibility(View.INVISIBLE);
                        imageSetup.setVisibility(View.INVISIBLE);

                    } else if (state == 32) {
                        imgbackground.setVisibility(View.INVISIBLE);
                        imgbackground2.setVisibility(View.INVISIBLE);

                        tempmask.setVisibility(View.INVISIBLE);
                        tempmask2.setVisibility(View.INVISIBLE);
                        tempmask3.setVisibility(View.INVISIBLE);
                        tempmask4.setVisibility(View.INVISIBLE);

                        rl_car_num_scene.setVisibility(View.VISIBLE);
                        rl_alco_status_scene.setVisibility(View.INVISIBLE);

                    } else if (state == 33) {
                        tv_alco_car_num_dis.setText(car_num);
                        rl_car_num_dis_scene.setVisibility(View.VISIBLE);
                        rl_car_num_scene.setVisibility(View.INVISIBLE);

                    } else if (state == 40) {
                        rl_alco_ble_connecting_scene.setVisibility(View.VISIBLE);
                        rl_alco_connecting_ng.setVisibility(View.INVISIBLE);
                        rl_alco_status_scene.setVisibility(View.INVISIBLE);
                        rl_car_num_scene.setVisibility(View.INVISIBLE);
                        rl_car_num_dis_scene.setVisibility(View.INVISIBLE);
                        rl_alco_measurement_ng.setVisibility(View.INVISIBLE);

                    } else if (state == 41) {
                        rl_alco_progressbar.setVisibility(View.VISIBLE);
                        rl_alco_ble_connecting_scene.setVisibility(View.INVISIBLE);
                        rl_alco_measurement_ng.setVisibility(View.INVISIBLE);

                    } else if(state == 44) {
                        funcTurnOffLED();
                        rl_alco_dongle_ng.setVisibility(View.VISIBLE);
                        inputpasscode.setVisibility(View.INVISIBLE);
                        imageSetup.setVisibility(View.INVISIBLE);
                    } else if (state == 45) {

                        // The retry and cancel buttons are removed 1 s after entering 45.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rl_alco_retry.setVisibility(View.GONE);
                                rl_alco_cancel_1.setVisibility(View.GONE);
                            }
                        }, 1000);

                        if(FaceSDKService.alcoholcheckerSelect == 4)
                            tv_msg_alco_turnoff.setVisibility(View.VISIBLE);

                    } else if(state == 46) {
                        rl_alco_pass.setVisibility(View.VISIBLE);
                        rl_alco_progressbar.setVisibility(View.INVISIBLE);
                    } else if(state == 47) {
                        rl_alco_caution.setVisibility(View.VISIBLE);
                        rl_alco_progressbar.setVisibility(View.INVISIBLE);
                    } else if(state == 48) {
                        ib_alco_retry_m.setImageResource(R.drawable.alco_button2);
                        rl_alco_connecting_ng.setVisibility(View.VISIBLE);
                        rl_alco_ble_connecting_scene.setVisibility(View.INVISIBLE);
                    } else if(state == 49) {

                        String res = (FaceSDKService.alcoholcheckerSelect == 0) ?
                                getResources().getString(R.string.msg_alco_measurement_ng_ele):
                                getResources().getString(R.string.msg_alco_measurement_ng_other);
                        tv_alco_measurement_ng.setText(res);
                        rl_alco_measurement_ng.setVisibility(View.VISIBLE);
                        rl_alco_retry.setVisibility(View.VISIBLE);
                        rl_alco_cancel_1.setVisibility(View.VISIBLE);
                        rl_alco_progressbar.setVisibility(View.INVISIBLE);
                    } else if(state == 100) {
                        tv_msg_alco_turnoff.setVisibility(View.INVISIBLE);
                        rl_alco_pass.setVisibility(View.INVISIBLE);
                        rl_alco_caution.setVisibility(View.INVISIBLE);
                        rl_alco_progressbar.setVisibility(View.INVISIBLE);
                        rl_alco_status_scene.setVisibility(View.INVISIBLE);
                        rl_car_num_scene.setVisibility(View.INVISIBLE);
                        rl_car_num_dis_scene.setVisibility(View.INVISIBLE);
                        rl_alco_ble_connecting_scene.setVisibility(View.INVISIBLE);
                        rl_alco_dongle_ng.setVisibility(View.INVISIBLE);
                        rl_alco_connecting_ng.setVisibility(View.INVISIBLE);
                        rl_alco_measurement_ng.setVisibility(View.INVISIBLE);

                        gpioManager.pullDownGreenLight();
                        gpioManager.pullDownRedLight();
                        gpioManager.pullDownWhiteLight();

                        imgbackground.setVisibility(View.VISIBLE);
                        imgbackground2.setVisibility(View.VISIBLE);
                        imgbackground.setImageAlpha((int)(255));
                        imgbackground2.setImageAlpha((int)(255));

                        tempmask.setVisibility(View.INVISIBLE);
                        tempmask2.setVisibility(View.INVISIBLE);
                        tempmask3.setVisibility(View.INVISIBLE);
                        tempmask4.setVisibility(View.INVISIBLE);

                        imageSetup.setVisibility(View.VISIBLE);

                        alcoButton_2_1.setEnabled(true);
                        alcoButton_2_2.setEnabled(true);

                        funcTurnOffLED();

                        // State 100 never outlasts the pass that sets it. Every move into 100
                        // happens after prestate is recorded, so this entry block runs in the same
                        // pass and drops straight to 0.
                        state = 0;
                    }
                }

                // Runs on every pass while flag_endof_passcode is 2. It copies the face icon into
                // the result views and fills in names from namedatabase.
                if(flag_endof_passcode == 2) {

                    // From state 2, the passcode result moves to 20 with a fresh statetimer.
                    if (state == 2) {
                        statetimer = 0;
                        state = 20;
                        set_passcode_icon = true;
                        setAttendanceDateTime();
                    }

                    ImageView tempview = findViewById(R.id.imageView);
                    ImageView tempview_1__ = findViewById(R.id.crop_image_center_f);
                    ImageView tempview4 = findViewById(R.id.crop_image_center1_f);
                    ImageView tempview5 = findViewById(R.id.crop_image_center2_f);
                    ImageView tempview6 = findViewById(R.id.crop_image_center_f1);
                    ImageView tempview7 = findViewById(R.id.crop_image_center_f11);
                    ImageView tempview8 = findViewById(R.id.crop_image_center2_f111);

                    Bitmap bitmap = finalFace_picture_icon;

                    tempview.setImageBitmap(bitmap);
                    tempview_1__.setImageBitmap(bitmap);
                    tempview4.setImageBitmap(bitmap);
                    tempview5.setImageBitmap(bitmap);

                    tempview4.setVisibility(View.VISIBLE);
                    tempview5.setVisibility(View.VISIBLE);
                    tempview_1__.setVisibility(View.VISIBLE);
                    tempview6.setVisibility(View.GONE);
                    tempview7.setVisibility(View.GONE);
                    tempview8.setVisibility(View.GONE);

                    show_attendanceScene_flg = true;

                    ((LinearLayout) findViewById(R.id.id_input_passcode1)).setVisibility(View.INVISIBLE);
                    dateNowT.setVisibility(View.INVISIBLE);
                    updateAttendanceButtons();
                    atdScene.setVisibility(View.VISIBLE);

                    if (flag_attendanceSystem) {
                        atdFaceImage.setImageBitmap(bitmap);
                        atdName.setText(FaceSDKService.namedatabase[final_recog_index][0] + getResources().getString(R.string.msg_to));
                    }

                    if (flag_alco_check) {
                        iv_alco_face.setImageBitmap(bitmap);
                        tv_alco_name.setText(FaceSDKService.namedatabase[recog_index][0] + getResources().getString(R.string.msg_to));
                        driver = FaceSDKService.namedatabase[recog_index][0];
                    }

                    if (flagOrderReception) {
                        SimpleDateFormat orderDateFormat = new SimpleDateFormat("yyyy/MM/dd(E)");
                        Date d = new Date();
                        tv_order_date.setText(orderDateFormat.format(d));
                        civ_order_face_image.setImageBitmap(bitmap);
                        tv_order_name.setText(FaceSDKService.namedatabase[recog_index][0] + getResources().getString(R.string.msg_to));
                    }

                    if (flag_attendanceSystem)
                        show_attendanceScene_flg = true;
                    if (flag_alco_check)
                        show_alcoholcheckScene_flg = true;

                    if (flag_attendanceSystem && show_attendanceScene_flg) {
                        Log.d("Read_DB", "New Attendance 1 ");

                        runOnUiThread(()->{if (BottomSheetDialog.bottom_sheet_opened){
                            BottomSheetDialog.btn_hide_bt_sheet.performClick();
                        }});

                        Log.d("Read_DB", "New Attendance 2 ");
                        // The attendance record goes out only when all of these hold. Afterwards
                        // flag_endof_passcode is cleared, so this block does not repeat.
                        if (attendance_flag ==true && m_bool == true && TSBatd != null && serviceAtd != null && atdButtonPushed ==true)
                        {
                            Log.d("Read_DB", "New Attendance 3 ");

                            runOnUiThread(()-> SendAttendanceData(TSBatd));

                            Handler delayHandler = new Handler();
                            if(m_bool_atd == false)
                                delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 100);

                            Date attendanceDate = new Date(System.currentTimeMillis());
                            SimpleDateFormat attendanceFormat = new SimpleDateFormat("(yy/MM/dd HH:mm:ss)");
                            String format_time = attendanceFormat.format(attendanceDate);
                            msgAttendance = msgAttendancePre +  "\n" + format_time;

                            if(flag_gate_control) {
                                // The pending release is removed first, so a repeat pass restarts
                                // the delay. The relay then stays up int_display_period seconds
                                // after the latest pass, e.g. 3 gives 3000 ms.
                                handler_gate.removeCallbacks(runnable_gate);
                                handler_gate.postDelayed(runnable_gate,int_display_period*1000);
                                gpioManager.pullUpRelay();
                            }

                            try {
                                playAtd(atdRawID);
                            } catch (Exception e) { }
                            Log.i("LOG/D", "--------------------Test ATTT End sequence------------------" + set_passcode_icon + " : " + flag_endof_passcode);

                            m_bool_atd = false;
                            show_attendanceScene_flg = false;
                            atdButtonPushed = false;
                            state = 3;
                            flag_endof_passcode = 0;
                            set_passcode_icon = true;

                            authentication.setEnabled(false);
                        }
                    }

                    Log.i("LOG/D", "--------------------Test1-1-green --------------------");
                }

                // A passcode result left pending for atdTimeOutLimit seconds is closed through
                // state 10.
                if( (flag_endof_passcode == 2) && statetimer >= atdTimeOutLimit) {
                    state = 10;
                    flag_imageSetup = false;
                    if(!flagOrderReception && !flag_alco_check)
                        atdScene.setVisibility(View.INVISIBLE);
                }

                // Update check about every 6000 passes, roughly 10 minutes.
                if(flag_online_update > 6000 )
                {
                    flag_online_update = 0;

                    Log.d("Online_Update","checkUpdate : HL365.Face HLDSJ 3.24 release");
                    UpdateApp.checkUpdate(getApplicationContext(), "HL365.Face", "HLDSJ", "3.24", "release");
                }

                // While the SDK is still initializing after migration with alcohol checking on,
                // the network connection message is shown.
                if(flag_alco_check == true && initializeSDK == false && checkDataMigration ==true) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingtxt.setText(R.string.msg_network_connection);
                        }
                    });
                }

                // Re-posting is the last step. An exception thrown anywhere above ends the loop,
                // and passes are spaced 100 ms plus however long the pass took.
                timerHandler.postDelayed(this, 100);
            }
        };
        flag_endof_passcode = 0;
        flag_endof_qrcode = 0;
        check_passcode_input = false;
        watch_passcode_input = false;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Log.d("Online_Update", "onAvailable : HL365.Face HLDSJ 3.24 release");
                super.onAvailable(network);
                // Any newly available network triggers an update check.
                UpdateApp.checkUpdate(getApplicationContext(), "HL365.Face", "HLDSJ", "3.24", "release");
            }

            @Override
            public void onLost(Network network) {
                Log.d("Online_Update", "onLost : " + connectivityManager.getActiveNetworkInfo());
                super.onLost(network);
                // If another network is still active, the address is synced again. With none left,
                // online update is turned off and the update URL cleared.
                if (connectivityManager.getActiveNetworkInfo() != null) {
                    syncIPadress(true);
                } else {
                    PreferenceManager.setPref_online_update(getApplicationContext(), false);
                    PreferenceManager.setPref_update_url(getApplicationContext(), "");
                }
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                String pref_thisIP = PreferenceManager.getPref_thisIP(getApplicationContext());
                String ipAddress = getIPAddress(true);
                // Syncs only when the address differs from the stored one, which is updated first.
                if (!pref_thisIP.equals(ipAddress)) {
                    Log.d("Read_DB", "Network Address changed from : " + pref_thisIP + ", to : " + ipAddress);
                    PreferenceManager.setPref_thisIP(getApplicationContext(), ipAddress);
                    syncIPadress(true);
                }
            }
        };
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                FaceSDKService.MyBinder binder = (FaceSDKService.MyBinder) iBinder;
                myService = binder.getService();
                // The checker search is stopped as soon as the service binds. mBound gates the
                // scheduled backup in the loop.
                myService.StopSearchChecker();
                mBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBound = false;
            }
        };
        SDKVersion = "1.0";
        check_complete = false;
        not_migration = 0;
        // Re-registers the people stored by the previous app version with newly extracted face features
        startMigration_previous_version = new Runnable() {
            @Override
            public void run() {
                // The previous database is only read. At most the 30000 rows with the highest
                // person_id are taken.
                SQLiteDatabase database = SQLiteDatabase.openDatabase("/data/data/HL365.Face/databases/TSB_DB", null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                Cursor cursor = database.rawQuery("select person_id, name, face_picture, face, division1, division2, division3, division4, password, gate_allowed, qr, email, email_message  from Person order by person_id desc limit 30000",
                        null);
                int count = cursor.getCount();
                not_migration = 0;
                String failList = "";
                int migrated = 0;
                while (cursor.moveToNext()) {
                    String personId = cursor.getString(0);
                    String name = cursor.getString(1);
                    String facePicture = cursor.getString(2);
                    String division1 = cursor.getString(4);
                    String division2 = cursor.getString(5);
                    String division3 = cursor.getString(6);
                    String division4 = cursor.getString(7);
                    String password = cursor.getString(8);
                    String gateAllowed = cursor.getString(9);
                    String qr = cursor.getString(10);
                    String email = cursor.getString(11);
                    String emailMessage = cursor.getString(12);
                    // Rows without a picture or id are skipped and not counted as failures.
                    if (facePicture == null || personId == null) {
                        continue;
                    }
                    try {
                        Bitmap bitmap = AES256Cipher.AES_DecodeBitmap(activity.getFilesDir().getPath() + File.separator + "Pictures"
                                + File.separator + "Person" + File.separator + facePicture);
                        // Pictures that cannot be decoded are skipped without being counted.
                        if (bitmap == null) {
                            continue;
                        }
                        // migrated counts every decoded picture, including those whose face
                        // detection fails below.
                        migrated++;
                        String fileName = personId + "_" + new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss").format(new Date(System.currentTimeMillis())) + ".bmp";
                        ImageUtils.saveBitmap_free(bitmap, fileName);
                        String imagePath = activity.getFilesDir().getPath() + "/Pictures/Person/" + fileName;
                        InputImage image = myService.GetInputImageFromPath(imagePath);
                        Faces faces = myService.DetectFaceInSingleImage(image);
                        // If no face is found, the person is added to failList and the loop moves
                        // on. Only the first face of an image is used.
                        if (faces.faces.length < 1) {
                            not_migration++;
                            failList = failList + "Migration failure : " + not_migration + ", id : " + personId + ", name : " + name + "\n";
                            Log.i("DetectorActivity", "Migration Fail : " + not_migration + "- id : " + personId + ", name : " + name);
                            continue;
                        }
                        AlignedFaceImage alignedFaceImage = myService.AlignFaceImage(image, faces.faces[0]);
                        InputAlignedFaceImage inputAlignedFaceImage = new InputAlignedFaceImage();
                        inputAlignedFaceImage.bgr_image_buffer = alignedFaceImage.bgr_image_buffer;
                        FaceFeature feature = myService.ExtractFeatureAlign(inputAlignedFaceImage);
                        String featureString = "";
                        // Joins the vector with commas and no trailing comma, e.g. {0.1, -0.2,
                        // 0.3} gives "0.1,-0.2,0.3".
                        for (int i = 0; i < feature.feature_vector.length - 1; i++) {
                            featureString = featureString + Float.toString(feature.feature_vector[i]) + ",";
                        }
                        featureString = featureString + Float.toString(feature.feature_vector[feature.feature_vector.length - 1]);
                        ImageUtils.saveBitmap(bitmap, fileName);
                        Log.i("DetectorActivity", "Finish writing to file : count = " + migrated + ", new filename : " + fileName);
                        TSBface = new TSBFace(personId, name, division1, division2, division3, division4, featureString, "", fileName,
                                password, qr, email, emailMessage);
                        TSBface.setGate_allowed(gateAllowed);
                        // The old picture is removed after the new file is written.
                        ImageUtils.deleteDirBitmap(facePicture);
                        new threadforce11().start();
                    } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                             | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
                        e.printStackTrace();
                    }
                }
                // check_complete enables the 3 s display check and the checker polling in the
                // loop. It is set whether or not any row migrated.
                check_complete = true;
                database.close();
                Log.i("DetectorActivity", "Finish writing to file : count_member" + count + ", count = " + migrated);
                // migrated is incremented at most once per row and never exceeds count, so this
                // runs whenever the query returned at least one row. It flags a full database
                // refresh with state_data 101.
                if (count >= 1 && migrated <= count) {
                    FaceSDKService.flag_database_updated_personalID = "0";
                    FaceSDKService.flag_database_updated = true;
                    FaceSDKService.flag_database_updated_finish = true;
                    state_response = true;
                    flag_flush = true;
                    state_data = 101;
                }
                if (not_migration > 0) {
                    // The failure dialog is posted through handler_dialog rather than shown from
                    // this runnable.
                    handler_dialog.post(ngMigrationResults);
                }
                if (!failList.equals("")) {
                    // The fail list is written only when at least one person failed. A write error
                    // is logged and ignored.
                    try {
                        saveMigrationFailFile(failList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ngMigrationResults = new Runnable() {
            @Override
            public void run() {
                showDialog_migration_ng();
            }
        };
        rgbx = (float)0.0;
        rgby = (float)0.0;
        rgbwidth = (float)0.0;
        FILENAME = "activate.txt";
        closestTemperature = 500.0;
        resetTime = 0L;
        runsaveDataBasePage = new Runnable() {
            @Override
            public void run() {
                saveDataBasePage(setting_page, setting_data, setting_update);
                // setting_data is released once the page is saved.
                setting_data = null;
            }
        };
        doubleBackToExit = false;
        blockBackKeyInput = false;
        mOnBackPressedListener = null;
        sendMeasurementCMDProcessing = false;
        finalFace_picture_icon = null;
        final_recog_index = 30000;
    }
}
