package hlds.tst.hl365;

import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.util.Size;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solsavex.facesdk.type.AntispoofingExtension.InputIRImage;
import com.solsavex.facesdk.type.AttributeExtension.FaceMasks;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.InputImage;
import com.android.volley.RequestQueue;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.face.FaceDetector;

import hlds.tst.hl365.MultiDevice.MultiDeviceController;
import hlds.tst.hl365.MultiDevice.TSBInterlockApiInterface;
import hlds.tst.hl365.Sensor.FsdkV2;
import hlds.tst.hl365.brotherprinter.BrotherPrinterManager;
import hlds.tst.hl365.customview.OverlayView;
import hlds.tst.hl365.env.BorderedText;
import hlds.tst.hl365.env.Logger;
import hlds.tst.hl365.env.MovingAvarage;
import hlds.tst.hl365.mail.AbnormalityReport;
import hlds.tst.hl365.mail.ReceptionNotice;
import hlds.tst.hl365.tflite.Recognition;
import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.tracking.MultiBoxTracker;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONObject;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

/**
 * As a TextWatcher, this class must provide beforeTextChanged, onTextChanged and afterTextChanged.
 * It must also implement the BottomSheetDialog listener callbacks.
 */
public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
public static String LocalIPAddress;

    private static int cntAE = 0;
/**
 * Holds a single constant, and MODE is the only field of this type.
 */
private enum DetectorMode {
    TF_OD_API;
  }

    private float[] temp_body; // array for body temp comp
    private double offsetSensor;
    public static int flag_languges;
    private ImageView imgpass, imgfail;
    ImageView imgbackground, imgbackground2;
    private Bitmap background_bitmap;
    private boolean isplaying;
    int msg_notice;
    public static double cpuTemp = 0.0d;
    private int playmuteperiod, count_view, start_detect;
    private float[] temp_measure;
    private boolean temp_comp;

    private float temp_avg;
    /**
     * These doubles are never given an initial value here, so each starts at 0.0 and any sum
     * begins from zero.
     */
    double highsum, sumblack, uptsum, dntsum, maskuptemp, maksdntemp, sum2;
    public static boolean flag_liveness_check = false;
    private long display_check_timer, display_check_timer1;
    public static boolean flag_thermalimageshow = false;
    public static boolean flag_photo_enscript = false;
    private static final String TAG = "DetectorActivity";
    /**
     * Read once when the class is initialised. A later change to the default locale is not picked
     * up unless this field is reassigned.
     */
    public static Locale locale = Locale.getDefault();
    /**
     * Blank final. Like every final field here without an initializer, it must be assigned exactly
     * once on every constructor path and cannot change afterwards.
     */
    private final int PERMISSIONS_REQUEST_CAMERA;
    private final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE;
    private final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
    private static String Readkeys = "";
    private final Logger LOGGER = new Logger();
    public static Context context;
    /**
     * These are compile-time constants. Branches guarded by them are fixed at build time, so
     * switching this logging on or off needs a rebuild.
     */
    private static final boolean tkms_dbglog = false;
    private static final boolean tkms_dbglog1 = true;
    /**
     * Static, so one queue is shared by every instance and outlives any single activity object.
     * LinkedList is not synchronized, so access from more than one thread needs outside locking.
     * The queue holds array references, so changing an array after offering it also changes the
     * queued entry.
     */
    private static Queue<float[]> tempQueue = new LinkedList<>();
    private final static int REQUEST_ENABLE_BT = 1;
    private final static int REQUEST_EXTERNAL_STORAGE_CODE = 1;
    private final static int REQUEST_CODE = 99;
    GPIOManager gpioManager;
    private SensorManager mSensorManager;
    private Sensor mTemperature;
    private TextView temperaturelabel;
    private TextView ambiTemp;
    private final DetectorMode MODE;
    private final boolean MAINTAIN_ASPECT;
    public final Size DESIRED_PREVIEW_SIZE;
    boolean computingDetection;
    private long timestamp;
    private long timestampface;
    private boolean decisionRecognition;
    private boolean computingSequence;
    private boolean addPending;
    private boolean addSetting;

    private long last_frameTime_detect;
    private long last_frameTime_recog;
    private long last_frameTime_heat;
    /**
     * final fixes only the reference. The averaging object's own state can still change.
     */
    private final MovingAvarage detectFrameTimeMs;
    private final MovingAvarage recognizeFrameTimeMs;
    private final int PAGE_NUM;
    private final int MAX_MEMBERS;
    private final int THREAD_NUM_TM;
    private final int THREAD_NUM_FR;
    private final int THREAD_NUM_FD;
    private final int THREAD_NUM_MF;
    private final int THREAD_NUM_MD;
    public static Bitmap heatm;
    private Bitmap rgbFrameBitmap1;
    private Bitmap computeBitmap;
    private final float TEXT_SIZE_DIP;

    private long idplus;
    public String QRcoderead;
    private TextView qrcode;
    private final String DATABASE_FILENAME;
    private final String MIGRATION_FILENAME;
    private int tempcounter;
    private int framesCounter;
    //MultiDevice Controller
    public MultiDeviceController multiDeviceController;
    /**
     * Static and not volatile, so one flag is shared by all instances. A write from one thread is
     * guaranteed visible to another only through some other synchronization.
     */
    private static boolean computingRecognition;
    private FsdkV2 fsdkV2;
    private NiceSpinner ttyUSB;
    private TextView txt;

    private int timer_ok;
    int mCounter;
    public static boolean fSensorClosed = false;
    private final String SERVER_URL1;
    /**
     * Static, so each service handle is shared by every instance of the activity.
     */
    static TSBRepo.TSBRepoApiInterface service;
    static TSBRepo.TSBRepoApiInterface service_local;
    static TSBFace.TSBFaceApiInterface service1;
    static TSSma.TSSmaApiInterface service_ma;
    static TSSAlco.TSSAlcoApiInterface serviceAlco;
    static TSSAlco.TSSAlcoApiInterface serviceAlco_local;
    static TSBAtd.TSBAtdApiInterface serviceAtd;
    static TSBAtd.TSBAtdApiInterface serviceAtd_local;
    static TSSOrder.TSSOrderApiInterface serviceOrder;
    static TSSOrder.TSSOrderApiInterface serviceTS;
    static TSSOrder.TSSOrderApiInterface serviceOrder_ts;
    private TSBFace TSBface;
//==================================
    /* Alcohol Info Dialog controls */
//==================================
    TextView tv_alco_name;
    ImageView iv_alco_face;
    ImageView civ_order_face_image;

//==================================
    /* Alco Check controls */
//==================================
    private Button alco_quit;
    private RelativeLayout rl_alco_status_scene;
    private TextView tv_alco_measurement_ng;
    private RelativeLayout rl_alco_caution;
    private RelativeLayout rl_alco_measurement_ng;
    private RelativeLayout rl_alco_connecting_ng;
    Button alco_start;
    private RelativeLayout rl_alco_end;
    private ImageButton ib_alco_end;
    private RelativeLayout rl_alco_progressbar;
    private TextView tv_alco_progress;
    private ProgressBar pb_alco_check;
    public static boolean flag_alco_finish = false;
    String MeasurementStrID;
    public static double alco_val = 0.0;
    private String IDcard;
    private String IDcode;
    public boolean idcodeupdated;
    boolean idconfirmed;
    public boolean idkeyconfirmed;
    //NonActive check
    private boolean flagdialog;
    private long addCount;
    //ProgressBar
    private ProgressBar progreso;
    private ObjectAnimator progressAnimator;

    private boolean m_bool;
    private boolean m_bool_atd;
    private long previous;
    private int maskcount;
    private float[] cxx;
    private float[] cyy;
    //Settings
    public static String IPAddress;
    private long startTime;
    int m_id;
    private long m_id_atd;
    private long startTime1;
    long startTime2;
    private long startTime3;
    private long startTime4;
    private long startTime5;
    private long idvalidtime;
    private long durationsec;
    private boolean durationsec_start;
    private long showtimer;
    private boolean orderflag;
    private MediaPlayer mediaPlayer;
    public double tempRBodyMsg;
    /**
     * Static, so it is one slot shared by all instances. It is null until assigned, so readers
     * must check for null before use.
     */
    public static DetectorActivity activity = null;
    static String msgAttendance = "";
    public static boolean flag_attendanceSystem = false;
    public static String label_check_in = "";
    public static String label_check_out = "";
    public static String label_go_out = "";
    public static String label_come_back = "";
    public static String master_name = "";

    private ArrayList<SaveData> saveData_Array;
    private SaveData[] saveData_buf;
    private int progressValue;
    private boolean temp_warning;
    private String temp_data;
    private static final int READ_REQUEST_CODE = 42;
    public static boolean setting_update =  false;
    public static int setting_page = 0;
    /**
     * Starts at -1, which differs from setting_page's initial 0. The two compare unequal until one
     * of them is assigned.
     */
    public static int setting_page_prev = -1;//Setting Window Page
    public static SaveData setting_data =  null;
    public static SaveData setting_data_buf[] =  null;
//===========================================================================
/* Local Network name (SSID) flag */
    String flag_networkname;
//===========================================================================
    boolean flag_temp_check;
    boolean flag_facedetection;
    float float_temp_offset;
    float float_temp_threshold;//thermal threshold
    int int_display_period;// display period
    boolean flag_mask_check;
    boolean flag_face_ng;

    public boolean flag_recog_alarm_check;
    public boolean flag_recog_sound;
    public boolean flag_detection_far;
    boolean flag_voice_check;
    boolean flag_voice_option;
    boolean flag_voice_malefemale;
    boolean flag_led_switch;
    boolean flag_brightness_down;
    boolean flag_photo_save;
    boolean flag_tempunitchange;
    boolean flag_thermalalarm;
    boolean flag_thermalsound;
    boolean flag_thermalblackbody;
    boolean flag_masksensing;
    boolean flag_maskalarm;
    boolean flag_masksound;
    boolean flag_qrcodecheck;
    public static boolean flag_alco_check = false;
    /**
     * Boxed Boolean, so it can hold null. Using it in a condition unboxes it and throws
     * NullPointerException if null was stored.
     */
    public static Boolean flagAlcoReady = false;
    public static boolean alco_ble_standby = false;
    static String msgAlcoholCheck = "";
//===========================================================================
    private final float IMAGE_CROP_DIVIDER;
    private int uiOption;
    private final int TF_OD_API_INPUT_SIZE;
    private TextView dateNow, dateNowT;
    public static boolean fwVerConfirmed = false;
    public static boolean readSupported = false;

    HashMap<String, Recognition> detectedFaces;
    HashMap<String, Integer> face_disappear_counter;
    HashMap<String, Recognition> detectedFacesir;
    HashMap<String, Integer> face_disappear_counterir;
  public static int total_registered = 0;
    /**
     * volatile covers only the reference. A newly assigned list becomes visible to other threads,
     * but adding to or removing from the list itself gets no such guarantee.
     */
    public volatile List<Long> arrayId;
  public static boolean flagwindow;
    private final float recognition_threshold;
    private final int total_members;
    int actual_members;
    int recog_index;
    int recog_index_qr;
    private List<Recognition> recognitions;

    /*For ir*/
    private Bitmap irFrameBitmap;
    private Bitmap croppedBitmapir;
    private Bitmap portraitBmpir;
    private Bitmap crop_face_ir;

    private boolean computingDetectionir;
    private long timestampir;

    private Matrix frameToCropTransformir;
    private Matrix cropToFrameTransformir;
    private MultiBoxTracker trackerir;
    private BorderedText borderedTextir;
    private FaceDetector faceDetectorir;
    private Bitmap faceBmpir;
    private Dialog mDialogir;
    private boolean showtimeir;
    /*-----for new facesdk detect -----*/
    private InputImage input_image_local;
    private Faces faces_local;
    private Faces faces_save;
    private InputImage input_image_local_ir;
    private Faces faces_local_ir;
    private boolean initializeSDK;
    private Bitmap crop_face_save;
    private Bitmap crop_face;

    boolean flag_timing;
    private int liveness_check;
    boolean livenessOK;
    private InputIRImage irimage_liveness;
    float liveness_score;
    private float liveness_threshold;
    private static boolean flag_newuser_registration = false;

    static JSONArray messageTS;
    static JSONObject jsonObjectTS, jsonResponseTS;
  /**
   * Only orderMessageTS is initialised to "". gateNameTS, gateIpTS and gateRoleTS start as null,
   * so calling a String method on them before they are assigned throws NullPointerException.
   */
  static String gateNameTS, gateIpTS, gateRoleTS, orderMessageTS = "";

    //Detection
    private long lastProcessingTimeMs;
    private Matrix frameToCropTransform;
    private Matrix cropToFrameTransform;
    private MultiBoxTracker tracker;
    private BorderedText borderedText;
    OverlayView trackingOverlay;
    OverlayView trackingOverlayir;
    /**
     * Boxed and null until assigned, so unboxing it into an int before then throws
     * NullPointerException. The same holds for sensorOrientationir.
     */
    private Integer sensorOrientation;
    private Integer sensorOrientationir;
    //TEMP
    private boolean mBound;
    private int event_flag;
    public FaceSDKService myService;
    private int cur_hi_lo;
    TextView score;
    int state, flag_hi_low;
    private int prestate, cur_mask;
    private boolean bSelected;
    private boolean bCancel;
    private int statetimer;
    private long pretimer;
    private int brightness_timer;
    private boolean isPasscodeTimeoutOrNg;
    boolean facedetected;
    int maskOnOff;
    FaceMasks masks_detect;
    public static String login_user;

    int facedetected_count;
    private int facedetected_count1, facedetected_count2;
    private boolean temp_checked;
    private boolean one_check;
    private boolean queue_checked;
    private boolean firsttempflag;
    boolean showtime;

    private boolean showtimejust;

    private int stage_timer, stage_timer1, stage_timer_ok;
    private long standby_timer;

    private float first_temp;

    public static boolean file_save = false;
    public static boolean file_read = false;
    public static int messageAccesslogType = 1;
    /**
     * The defaults point at the loopback address and port 80. The port is kept as a String and
     * must be parsed before it is used as a number.
     */
    public static String messageAccesslogHostIP = "127.0.0.1";
    public static String messageAccesslogPort = "80";
    static boolean finish_wait = false;
    static boolean finish_wait2 = false;

    private RelativeLayout rl_alco_dongle_ng;
    private RelativeLayout rl_alco_ble_connecting_scene;
    private RelativeLayout rl_alco_pass;
    private RelativeLayout rl_alco_retry;
    private RelativeLayout rl_alco_retry_m;

    private static boolean finish_wait3 = false;
    private static boolean out1 = false;
    private static boolean out2 = false;
    private static boolean out11 = false;
    private static boolean out22 = false;
    public static int mode_check_count = 0;
    public static int bottomSheetTxt = 0;

    AbnormalityReport abnrep;
    ReceptionNotice recnot;
    private static boolean flag_end = false;
    private static boolean flag_end1 = false;
    private static boolean flag_extraction = false;
    public static int state_data = 0;
    public static boolean state_single_update = false;
    public static String state_single_update_page = "";
    public static boolean state_response = false;
    public static boolean flag_flush = false;
    static int finalIii = 0;
    MetricDistance facescores;
    private BottomSheetBehavior<LinearLayout> sheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    private TextView atdTime;
    private TextView atdDate;
    private Date atd_time;
    private  String atd_time_str;
    private  long atd_time_long;
    private TextView tv_alco_info_0;
    private TextView tv_alco_info_1;
    private LinearLayout ll_alco_result_1;
    private RelativeLayout rl_alco_cancel_1;
    private LinearLayout ll_alco_result;
    private ImageButton ibtn_alco_cancel;
    private TextView tv_alco_cancel;
    private TextView tv_alco_progress_1;
    private ProgressBar pb_alco_ble_connecting;
    private TextView tv_alco_cancel_1;
    private TextView tv_alco_cancel_2;
    private ImageButton ibtn_alco_cancel_1;
    private ImageButton ibtn_alco_cancel_2;
    private LinearLayout txt_layout2;
    private LinearLayout txt_layout2_f;
    private TextView txtCheckIn;
    private TextView txtCheckOut;
    private TextView txtGoOut;
    private TextView txtComeBack;
    private TextView txtCheckIn_2;
    private TextView txtCheckOut_2;
    private LinearLayout txt_layout5_f;
    private LinearLayout txt_layout5;
    Button btn_open_bt_sheet;
    private Button btn_close_bt_sheet;
    private RelativeLayout rl_car_num_scene;
    private ImageButton ibtn_alco_retry;
    private TextView tv_alco_car_num_dis;
    private RelativeLayout rl_car_num_dis_scene;
    private RelativeLayout atdScene;
    private LinearLayout atdOption_1;
    private LinearLayout atdOption_2;
    private ImageButton atdButton_1_1;
    private ImageButton atdButton_1_2;
    private ImageButton atdButton_1_3;
    private ImageButton atdButton_1_4;
    private ImageButton atdButton_2_1;
    private ImageButton atdButton_2_2;
    private TextView tv_alco_car_num;
    private ImageButton ib_alco_retry_m;
    private ImageView iv_alco_car_num;
    private TextView tv_msg_alco_turnoff;

    public static float alco_result = 1.0f;

    private Button btn_car_num;

    /**
     * Static and not final, and the array's contents stay writable in any case. The two strings
     * are the Android storage permission names.
     */
    private static String[] mPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private byte[] bt_address1;

    public static boolean flagOrderReception = false;
    public static String orderStartHour = "";
    public static String orderStartMinute = "";
    public static String orderEndHour = "";
    public static String orderEndMinute = "";


    public static boolean flagOrderReceiveConfirm = false;

    public static String receiveStartHour = "";
    public static String receiveStartMinute = "";
    public static String receiveEndHour = "";
    public static String receiveEndMinute = "";

    static boolean qrdetected = false;

    private LinearLayout ll_order_option_1;
    private LinearLayout ll_order_option_2;
    private LinearLayout ll_order_option_3;
    private RelativeLayout rl_order_reception_scene;
    private RelativeLayout rl_order_access_fail;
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
    private TextView tv_order_1_1;
    private TextView tv_order_1_2;
    private TextView tv_order_2_1;
    private TextView tv_order_2_2;
    private TextView tv_order_2_3;
    private TextView tv_order_2_4;
    private TextView tv_order_3_1;
    private TextView tv_order_3_2;
    private TextView tv_order_3_3;
    private TextView tv_order_3_4;
    private TextView tv_order_3_5;
    private TextView tv_order_3_6;
    Button authentication;
    TextView tv_order_name;
    TextView tv_order_date;
    public static int orderDisplayTime = 3;

    private TextView tv_order_title;
    private LinearLayout ll_order_confirm;
    private ImageButton ibtn_order_confirm;
    private TextView tv_order_selected;
    private LinearLayout ll_alco_dbg_btn;
    private Button btn_alco_dbg_pass;
    private Button btn_alco_dbg_caution;

    public static int orderNumber = 0;
    public static int  order_number = 2;
    public static String orderTitle = "";
    public static String order_1 = "";
    public static String order_2 = "";
    public static String order_3 = "";
    public static String order_4 = "";
    public static String order_5 = "";
    public static String order_6 = "";
    private View tempmask;
    View tempmask2;
    View tempmask3;
    View tempmask4;
    private TextView temp_num;
    private TextView temp_num1;
    private TextView temp_num2;
    private TextView mask_stete;
    private TextView temp_state;
    TextView temp_message;
    TextView temp_message2;
    TextView temp_message3;
    boolean threadstopper;

    static String msgOrderReception = "";
    static String msgDisplay = "";

    private LinearLayout gestureLayout;
    private int backpressed;
    private long backPressedTime;
    private final long FINISH_INTERVAL_TIME;

    // Authentication Dialog controls
    public TextView check_password1 ;
    public EditText input_password1 ;
    public EditText input_username ;

    private LinearLayout lay_alco_capture;
    private ImageView ll_alco_capture;

    public TensorBuffer inputFeature0;
    ConnectivityManager connectivityManager;

    private String ClientID;
    TextView atdName;
    ImageView atdFaceImage;
    private ImageButton alcoButton_2_1;
    private ImageButton alcoButton_2_2;

    private LinearLayout bottomSheetLayout;
    ImageView imageView_passcode;
    private View decorView;
    CountDownTimer onCreateTimer, onTouchEventTimer;
    ProgressBar loadingProgressBar;
    public ProgressBar loadingProgressBar1, loadingProgressBar2;
    RequestQueue mRequestQue;
    ImageView imageView_passcode1, imageView_passcode2, heatimage, human_w,liveness;

    private String file;
    private String path;
    LinearLayout inputpasscode;
    ImageView imageSetup;

    View human_b;
    public TextView ipaddress_txt;
    ImageView imageView_qrcode;
    Dialog dialog_migration_ok;
    BarcodeScanner scanner;

    private Process process;
    private AlarmManager alarmManager;
    private FloatingActionButton fabSet;
    public String envState;

    private BrotherPrinterManager brotherPM;

    public String feedback_server;
    private String TCP_SERVER_IP ;
    public boolean ipupdateflag;
    public int TCP_SERVER_PORT;
    JSONObject jsonObjectOrder;
    String publishTopic, clientId;
    /**
     * Blank finals, like the others above. Each must be set exactly once in every constructor.
     */
    final String publishMessage;
    final String serverUri;
    final String serverUri1;
    final String subscriptionTopic;

    static TSBInterlockApiInterface serviceSyncSlave;

    private TextView txt_bodyr;
    private TextView txt_bodya;
    private TextView txt_notice;
    private TextView txt_notice2;
    private LinearLayout txt_layout;
    private LinearLayout txt_layout_f;
    private boolean toggle_bit;
    public static boolean flag_backup_start = false;

    private int sensor_type;

    /**
     * This is a non-static inner class. Every instance keeps a reference to its enclosing
     * DetectorActivity and can only be created through one.
     */
    class MetricDistance {
        /**
         * Fixed capacity of 30000 floats, about 120 KB per instance (30000 × 4 bytes). Valid
         * indexes are 0 to 29999, and any index past that throws ArrayIndexOutOfBoundsException.
         */
        public float[] distances = new float[30000];
        public int size;
        public boolean result;

        /**
         * Private, yet DetectorActivity can still call it, because Java lets an outer class reach
         * the private members of its nested classes. No other class can construct one.
         */
        private MetricDistance() {}
    }

}
