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
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.content.ComponentName;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeature;
import com.solsavex.facesdk.type.FeatureExtension.InputAlignedFaceImage;
import hlds.tst.hl365.env.AES256Cipher;
import hlds.tst.hl365.env.ImageUtils;
import hlds.tst.hl365.usbserial.driver.CommonUsbSerialPort;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.icu.util.Calendar;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Toast;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import org.json.JSONException;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import android.os.Environment;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.core.app.ActivityCompat;
import hlds.tst.hl365.Sensor.FsdkCallback;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Set;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import androidx.annotation.NonNull;
import com.solsavex.facesdk.FaceSDK;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.common.Barcode;
import java.text.DecimalFormat;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import android.graphics.Color;
import android.graphics.Paint;
import com.solsavex.facesdk.type.AttributeExtension.FaceOcclusion;
import com.solsavex.facesdk.type.Face;
import java.util.Map;
import com.solsavex.facesdk.type.AntispoofingExtension.IRImageLiveness;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistances;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.Settings;
import org.opencv.android.Utils;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import android.app.ActivityManager;
import android.content.IntentFilter;
import android.os.BatteryManager;
import com.google.gson.Gson;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.SyncFailedException;
import java.text.DecimalFormatSymbols;
import java.util.Objects;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import hlds.tst.hl365.web.commonRespose;
import android.text.Editable;
import java.io.FileInputStream;
import android.content.res.AssetManager;
import com.solsavex.facesdk.type.Pose;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;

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
    private static String[] mPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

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
    // A temperature result is being shown: the icon window then releases finish_wait2 each second
    boolean temp_showing;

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
                // The web server's photo registration extracts features through the same service.
                if (SplashActivity.ktorWeb != null) SplashActivity.ktorWeb.setMyService(myService);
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

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyPermissions(this);
        // Set before any views are bound.
        threadstopper = true;
        // The application context is stored rather than this activity, so the static field does
        // not hold on to a destroyed screen.
        DetectorActivity.context = getApplicationContext();
        DetectorActivity.activity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView = getWindow().getDecorView();
        uiOption = getWindow().getDecorView().getSystemUiVisibility();
        // The SDK checks follow the API levels at which each flag appeared (14, 16, 19); on older
        // devices that flag is simply not added.
        if (Build.VERSION.SDK_INT >= 14) {
            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOption);
        // Whenever the system bars reappear, this listener re-applies a fixed immersive set rather
        // than uiOption, so the bars are hidden again.
        decorView.setOnSystemUiVisibilityChangeListener((int visibility) -> decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        // All six start timestamps share one reading, so every elapsed-time check measured from
        // them starts at the same instant.
        long now = System.currentTimeMillis();
        startTime = now;
        startTime1 = now;
        startTime2 = now;
        startTime3 = now;
        startTime4 = now;
        startTime5 = now;
        facescores = new MetricDistance();
        // The loop bound follows size, so size must not exceed the length of distances or the fill
        // throws ArrayIndexOutOfBoundsException.
        facescores.size = 30000;
        // Every slot starts at 100.0f, so no entry holds a leftover value before scores are
        // written.
        for (int i = 0; i < facescores.size; i++) {
            facescores.distances[i] = 100.0f;
        }
        saveData_Array = new ArrayList<>();

        imgbackground = findViewById(R.id.background);
        imgbackground2 = findViewById(R.id.background2);
        // decodeFile returns null when the file is missing or cannot be decoded; the bundled
        // drawable is used in that case.
        background_bitmap = BitmapFactory.decodeFile("/storage/emulated/0/Download/background.png");
        if (background_bitmap == null) {
            Drawable img = getResources().getDrawable(R.drawable.background2);
            imgbackground2.setImageDrawable(img);
        } else {
            imgbackground2.setImageBitmap(background_bitmap);
        }

        dateNow = findViewById(R.id.dateNow);
        dateNowT = findViewById(R.id.dateNowT);
        score = findViewById(R.id.dateNow1);
        ambiTemp = findViewById(R.id.dateNow2);

        // Score and ambient-temperature texts start hidden, but they keep their layout space
        // (INVISIBLE, not GONE).
        score.setVisibility(View.INVISIBLE);
        ambiTemp.setVisibility(View.INVISIBLE);

        txt_notice = findViewById(R.id.notice);
        txt_notice2 = findViewById(R.id.notice2);
        txt_notice2.setVisibility(View.GONE);
        dateNow.setVisibility(View.INVISIBLE);
        dateNowT.setVisibility(View.VISIBLE);

        human_w = findViewById(R.id.human_ng);
        human_b = findViewById(R.id.human_ok);
        human_b.setVisibility(View.INVISIBLE);
        heatimage = findViewById(R.id.crop_image);

        tempmask = findViewById(R.id.linearLayout);

        temp_message = findViewById(R.id.temp_message_f);
        temp_message2 = findViewById(R.id.temp_message2_f);
        temp_message3 = findViewById(R.id.temp_message3_f);
        liveness = findViewById(R.id.liveness_image);

        loadingtxt = findViewById(R.id.loading_text);
        loadingtxt2 = findViewById(R.id.loading_text2);

        loadingProgressBar = findViewById(R.id.loading);
        // SRC_IN tints the spinner drawable with the progress colour while keeping its shape.
        loadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress), android.graphics.PorterDuff.Mode.SRC_IN);
        loadingProgressBar2 = findViewById(R.id.loading2);
        loadingProgressBar2.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.graphic_green), android.graphics.PorterDuff.Mode.SRC_IN);
        loadingProgressBar2.setVisibility(View.INVISIBLE);

        // Only the first spinner is enlarged, by 1.5 in both directions.
        loadingProgressBar.setScaleX(1.5f);
        loadingProgressBar.setScaleY(1.5f);

        // QR code, Code 128, Code 39, Code 93, Aztec
        BarcodeScannerOptions options =
                new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(
                                256,
                                1,
                                2,
                                4,
                                4096)
                        .build();

        // Barcodes in formats other than those listed above are not reported by this scanner.
        scanner = BarcodeScanning.getClient(options);

        btn_open_bt_sheet = findViewById(R.id.btn_open_bt_sheet);

        ClientID = Build.SERIAL;
        LocalIPAddress = "127.0.0.1";

        // A failed read is swallowed and Readkeys keeps whatever it held before.
        try {
            Readkeys=readlocalkeyFile();
        } catch (Exception ignored) {

        }

        onCreateTimer = new CountDownTimer(5000, 5000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
            }
        };
        onCreateTimer.start();
        checkTimeout();

        inputpasscode = findViewById(R.id.id_input_passcode1);
        inputpasscode.setVisibility(View.INVISIBLE);

        authentication = findViewById(R.id.authentication);
        input_username = findViewById(R.id.username);
        input_password1 = findViewById(R.id.input_password1);
        // Both fields report every edit to this activity's TextWatcher methods.
        input_username.addTextChangedListener(this);
        input_password1.addTextChangedListener(this);
        check_password1 = findViewById(R.id.check_password1);

        IPAddress = getIPAddress(true);
        if (IPAddress.equals(""))
            IPAddress = "127.0.0.1";
        ipaddress_txt = findViewById(R.id.ipaddress_show);
        ipaddress_txt.setText("http://" + IPAddress + ":8080/");

        imageView_passcode = (ImageView) this.findViewById(R.id.passcode_icon);
        imageView_passcode1 = (ImageView) this.findViewById(R.id.passcode_icon1);
        imageView_passcode2 = (ImageView) this.findViewById(R.id.passcode_icon2);
        imageView_qrcode = (ImageView) this.findViewById(R.id.qrcode_icon);

        // The button starts disabled and is not enabled anywhere in onCreate.
        authentication.setEnabled(false);
        authentication.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The inactivity timer is cancelled first, so it cannot fire while the passcode is
                // being recovered.
                passcodeRecovering = true;
                if(onTouchEventTimer !=null) {
                    onTouchEventTimer.cancel();
                    Log.d("PasscodeRecovery", Util.getTag() + "onTouchEventTimer: " + onTouchEventTimer);
                    Log.d("PasscodeRecovery", Util.getTag() + "onCreateTimer: " + onCreateTimer);
                }
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() returns null when no view has focus; the
                    // NullPointerException is caught so the remaining steps still run.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (NullPointerException e) { e.printStackTrace(); }

                // Input watching is switched off before threadInputPasscode starts.
                watch_passcode_input = false;
                new threadInputPasscode().start();
                // state and facedetected_count are changed only after the thread has been started.
                state = 2;
                facedetected_count = 0;
            }

        });

        // All four outputs are driven low first, so the gate flags below start from a known state.
        gpioManager = GPIOManager.getInstance(getApplicationContext());
        // Initial pull down
        gpioManager.pullDownWhiteLight();
        gpioManager.pullDownGreenLight();
        gpioManager.pullDownRedLight();
        gpioManager.pullDownRelay();

        //when Gate Open Service On
        if (flag_gate_open) {
                gpioManager.pullUpRelay();
        }
        if (flag_gate_close) {

                gpioManager.pullDownRelay();
        }

        imageSetup = findViewById(R.id.set_menu1);
        imageSetup.setVisibility(View.INVISIBLE);
         update_notification = findViewById(R.id.update_notification);
         update_notification.setVisibility(View.INVISIBLE);

        imageSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DetectorActivity.this, SetuploginActivity.class);
                startActivity(intent);
                 //Close the relay
                if(!flag_gate_open) {
                    gpioManager.pullDownRelay();}
            }
        });


        FaceregistrationActivity.fSensorClosed2 = true;

        rssiView = findViewById(R.id.view_rssi);
        rssiView.setVisibility(View.INVISIBLE);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // TYPE_AMBIENT_TEMPERATURE exists from API 14. getDefaultSensor returns null on devices
        // without such a sensor, so mTemperature may be null.
        if (Build.VERSION.SDK_INT >= 14) {
            mTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        }

        // Daily repeating alarm, first set to the current day around 02:00
        Intent myIntent = new Intent(this, Alarm.class);
        // Request code 0 with the same Alarm intent yields the same PendingIntent on each
        // onCreate. setInexactRepeating therefore replaces the earlier alarm instead of adding
        // another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, 0);

        // Only the hour is set; minutes, seconds and milliseconds keep the current values. Started
        // at 14:37:12, the first trigger is 02:37:12 today, which is already past, so it is
        // delivered right away and then roughly every 24 hours.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 2);

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Inexact repeating lets the system shift delivery, so the trigger time can drift from the
        // requested hour.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        Log.e("DetectorActivity", "Timing Check : Create");

        atdScene = findViewById(R.id.atdScene);
        atdDate = findViewById(R.id.atdDate);
        atdTime = findViewById(R.id.atdTime);
        atdFaceImage = findViewById(R.id.atdFaceImage);
        atdName = findViewById(R.id.atdName);
        atdOption_1 = findViewById(R.id.atdOption_1);
        atdButton_1_1 = findViewById(R.id.atdButton_1_1);
        // Every touch listener here acts on ACTION_DOWN and returns true, consuming the whole
        // gesture. Buttons react on press rather than release and never produce an onClick.
        atdButton_1_1.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickAttendanceButton(view);
            return true;
        }));
        txtCheckIn = findViewById(R.id.txtCheckIn);
        atdButton_1_2 = findViewById(R.id.atdButton_1_2);
        atdButton_1_2.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickAttendanceButton(view);
            return true;
        }));
        txtCheckOut = findViewById(R.id.txtCheckOut);
        atdButton_1_3 = findViewById(R.id.atdButton_1_3);
        atdButton_1_3.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickAttendanceButton(view);
            return true;
        }));
        txtGoOut = findViewById(R.id.txtGoOut);
        atdButton_1_4 = findViewById(R.id.atdButton_1_4);
        atdButton_1_4.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickAttendanceButton(view);
            return true;
        }));
        txtComeBack = findViewById(R.id.txtComeBack);
        atdOption_2 = findViewById(R.id.atdOption_2);
        atdButton_2_1 = findViewById(R.id.atdButton_2_1);
        atdButton_2_1.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickAttendanceButton(view);
            return true;
        }));
        txtCheckIn_2 = findViewById(R.id.txtCheckIn_2);
        atdButton_2_2 = findViewById(R.id.atdButton_2_2);
        atdButton_2_2.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickAttendanceButton(view);
            return true;
        }));
        txtCheckOut_2 = findViewById(R.id.txtCheckOut_2);
        txt_layout = findViewById(R.id.txt_layout);
        txt_layout2 = findViewById(R.id.txt_layout2);
        txt_layout5 = findViewById(R.id.txt_layout5);
        txt_layout_f = findViewById(R.id.txt_layout_f);
        txt_layout2_f = findViewById(R.id.txt_layout2_f);
        txt_layout5_f = findViewById(R.id.txt_layout5_f);
        update_notification = findViewById(R.id.update_notification);

        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // When there is no active network at startup, online update is switched off and its URL
        // cleared. Later changes reach networkCallback, which is registered for networks with
        // internet capability.
        if (connectivityManager.getActiveNetworkInfo() == null) {
            PreferenceManager.setPref_online_update(getApplicationContext(), false);
            PreferenceManager.setPref_update_url(getApplicationContext(), "");
        }
        connectivityManager.registerNetworkCallback(builder.build(), networkCallback);

        dialog_migration_ok = new Dialog(DetectorActivity.this);
        dialog_migration_ok.setContentView(R.layout.dialog_migration_ok);
        // Non-cancelable: back presses and outside touches do not dismiss it.
        dialog_migration_ok.setCancelable(false);

        ll_alco_result = findViewById(R.id.ll_alco_result);
        ll_alco_result_1 = findViewById(R.id.ll_alco_result_1);
        tv_alco_progress = findViewById(R.id.tv_alco_progress);
        iv_alco_face = findViewById(R.id.iv_alco_face);
        tv_alco_name = findViewById(R.id.tv_alco_name);
        tv_alco_progress_1 = findViewById(R.id.tv_alco_progress_1);

        rl_car_num_scene = findViewById(R.id.rl_car_num_scene);
        rl_car_num_dis_scene = findViewById(R.id.rl_car_num_dis_scene);
        tv_alco_car_num_dis = findViewById(R.id.tv_alco_car_num_dis);
        btn_car_num = findViewById(R.id.btn_car_num);

        btn_car_num.setOnClickListener(view -> {
            // Stores a fixed plate string and hides the button, so it takes effect once per
            // showing.
            car_num = "\u7df4\u99ac501 \u3089 63-33";
            btn_car_num_clicked = true;
            btn_car_num.setVisibility(View.INVISIBLE);
        });

        rl_alco_status_scene = findViewById(R.id.rl_alco_status_scene);
        alcoButton_2_1 = findViewById(R.id.alcoButton_2_1);
        // Both alcohol buttons are disabled on any touch event. Only ACTION_DOWN starts a check.
        alcoButton_2_1.setOnTouchListener(((view, motionEvent) -> {
            alcoButton_2_1.setEnabled(false);
            alcoButton_2_2.setEnabled(false);

            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                onClickAlcoholCheckButton(view);

                // Searching is stopped before the restart below, so every branch begins from a
                // stopped search.
                myService.BLESearchStop();
                myService.StopSearchChecker();

                // 0 restarts the BLE search. 1 starts the checker with Status "Init". 2 starts it
                // without touching Status. 3 and 4 start it with Status "Search". Any other value
                // leaves searching stopped.
                switch (FaceSDKService.alcoholcheckerSelect){
                    case 0: {
                        myService.BLESearchStart();
                        break;
                    }
                    case 1: {
                        myService.StartSearchChecker();
                        // Status Initial
                        FaceSDKService.Status = "Init";
                        break;
                    }
                    case 2:{
                        myService.StartSearchChecker();
                        break;
                    }
                    case 3:
                    case 4:{
                        myService.StartSearchChecker();
                        FaceSDKService.Status = "Search";
                        break;
                    }
                    default:
                        break;
                }
            }
            return true;
        }));

        alcoButton_2_2 = findViewById(R.id.alcoButton_2_2);
        // Same sequence as alcoButton_2_1; both buttons lead to the same search start.
        alcoButton_2_2.setOnTouchListener(((view, motionEvent) -> {
            alcoButton_2_1.setEnabled(false);
            alcoButton_2_2.setEnabled(false);
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                onClickAlcoholCheckButton(view);

                myService.BLESearchStop();
                myService.StopSearchChecker();

                switch (FaceSDKService.alcoholcheckerSelect){
                    case 0: {
                        myService.BLESearchStart();
                        break;
                    }
                    case 1: {
                        myService.StartSearchChecker();
                        // Status Initial
                        FaceSDKService.Status = "Init";
                        break;
                    }
                    case 2:{
                        myService.StartSearchChecker();
                        break;
                    }
                    case 3:
                    case 4:{
                        myService.StartSearchChecker();
                        FaceSDKService.Status = "Search";
                        break;
                    }
                    default:
                        break;
                }
            }
            return true;
        }));

        rl_alco_end = findViewById(R.id.rl_alco_end);
        ib_alco_end = findViewById(R.id.ib_alco_end);
        // Acts only for checker types 3 and 4. It disables itself and ibtn_alco_cancel_2, so after
        // the result check starts, neither button responds again.
        ib_alco_end.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                switch (FaceSDKService.alcoholcheckerSelect){
                    case 0:
                    case 1:
                    case 2: {
                        break;
                    }
                    case 3:
                    case 4:{
                        myService.AlcoResultCheck_glox();
                        ib_alco_end.setImageResource(R.drawable.alco_button1_press);
                        bAlcoEnd = true;

                        ib_alco_end.setEnabled(false);
                        ibtn_alco_cancel_2.setEnabled(false);
                        break;
                    }
                    default:
                        break;
                }
            }
            return true;
        }));
        rl_alco_retry = findViewById(R.id.rl_alco_retry);

        rl_alco_cancel_1 = findViewById(R.id.rl_alco_cancel_1);

        rl_alco_retry_m = findViewById(R.id.rl_alco_retry_m);
        ib_alco_retry_m = findViewById(R.id.ib_alco_retry_m);
        // The checker is stopped for every type but restarted only for 3 and 4; for 0 to 2 a press
        // leaves searching stopped.
        ib_alco_retry_m.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                myService.StopSearchChecker();
                switch (FaceSDKService.alcoholcheckerSelect){
                    case 0:
                    case 1:
                    case 2: {
                        break;
                    }
                    case 3:
                    case 4:{
                        myService.StartSearchChecker();
                        FaceSDKService.Status = "Search";
                        // Clearing the cancel flag here lets a retry override an earlier cancel.
                        boolAlcoCancelClicked = false;
                        bAlcoRetry = true;
                        ib_alco_retry_m.setImageResource(R.drawable.alco_button2_press);
                        break;
                    }

                    default:
                        break;
                }
            }
            return true;
        }));

        alco_start = findViewById(R.id.alco_start);
        alco_start.setEnabled(true);
        alco_start.setVisibility(View.VISIBLE);
        alco_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCommandError is raised and flag_alco_start lowered before StartChecker.
                // flag_alco_start becomes true only if StartChecker returns without throwing; on
                // an exception it stays false.
                try {
                    FaceSDKService.mCommandError = true;
                    FaceSDKService.flag_alco_start = false;
                    Log.i("LOG/D", "--------------------Alchol Checker : Starts 2-------------------- " + FaceSDKService.statusAlco);
                    myService.StartChecker();
                    FaceSDKService.flag_alco_start = true;
                    Log.e("DetectorActivity", "Bluetooth : Start Button Clicked 1: ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alco_quit = findViewById(R.id.alco_quit);
        tv_alco_info_0 = findViewById(R.id.tv_alco_info_0);
        tv_alco_info_1 = findViewById(R.id.tv_alco_info_1);

        tv_msg_alco_turnoff = findViewById(R.id.tv_msg_alco_turnoff);

        alco_quit.setEnabled(true);
        alco_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rl_alco_pass = findViewById(R.id.rl_alco_pass);
        rl_alco_caution = findViewById(R.id.rl_alco_caution);
        rl_alco_progressbar = findViewById(R.id.rl_alco_progressbar);
        rl_alco_ble_connecting_scene = findViewById(R.id.rl_alco_ble_connecting_scene);
        tv_alco_car_num = findViewById(R.id.tv_alco_car_num);
        iv_alco_car_num = findViewById(R.id.iv_alco_car_num);
        tv_alco_measurement_ng = findViewById(R.id.tv_alco_measurement_ng);
        rl_alco_dongle_ng = findViewById(R.id.rl_alco_dongle_ng);
        rl_alco_connecting_ng = findViewById(R.id.rl_alco_connecting_ng);
        rl_alco_measurement_ng = findViewById(R.id.rl_alco_measurement_ng);
        ll_alco_dbg_btn = findViewById(R.id.ll_alco_dbg_btn);

        // Debug buttons: force a passing (0.0) or caution (1.0) measurement result
        btn_alco_dbg_pass = findViewById(R.id.btn_alco_dbg_pass);
        // Type 0 shows "100" on tv_alco_progress, types 1 to 4 show "Done" on tv_alco_progress_1,
        // and other values update no text. The debug row is hidden after one use.
        btn_alco_dbg_pass.setOnClickListener(view -> {
            alco_val = 0.0;
            switch (FaceSDKService.alcoholcheckerSelect){
                case 0: {
                    tv_alco_progress.setText("100");
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:{
                    tv_alco_progress_1.setText("Done");
                    break;
                }
                default:
                    break;
            }
            ll_alco_dbg_btn.setVisibility(View.INVISIBLE);
            // Set last, after alco_val and the progress text have been written.
            flag_alco_finish = true;
        });
        btn_alco_dbg_caution = findViewById(R.id.btn_alco_dbg_caution);
        btn_alco_dbg_caution.setOnClickListener(view -> {
            alco_val = 1.0;
            switch (FaceSDKService.alcoholcheckerSelect){
                case 0: {
                    tv_alco_progress.setText("100");
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:{
                    tv_alco_progress_1.setText("Done");
                    break;
                }
                default:
                    break;
            }
            ll_alco_dbg_btn.setVisibility(View.INVISIBLE);
            flag_alco_finish = true;
        });

        lay_alco_capture = findViewById(R.id.lay_alco_capture);
        ll_alco_capture = findViewById(R.id.ll_alco_capture);
        pb_alco_check = findViewById(R.id.pb_alco_check);
        pb_alco_ble_connecting = findViewById(R.id.pb_alco_ble_connecting);

        tv_alco_cancel = findViewById(R.id.tv_alco_cancel);
        ibtn_alco_cancel = findViewById(R.id.ibtn_alco_cancel);
        // Each cancel or retry button disables itself, switches to its pressed image and raises a
        // flag. The flag is read elsewhere, so the button does not act directly.
        ibtn_alco_cancel.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ibtn_alco_cancel.setEnabled(false);
                ibtn_alco_cancel.setImageResource(R.drawable.alco_button_cancel_pressed);
                tv_alco_cancel.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
                boolAlcoCancelClicked = true;
            }
            return true;
        }));
        ibtn_alco_retry = findViewById(R.id.ibtn_alco_retry);
        ibtn_alco_retry.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ibtn_alco_retry.setEnabled(false);
                ibtn_alco_retry.setImageResource(R.drawable.alco_button2_press);
                // The retry button stays disabled after this press; nothing in onCreate enables it
                // again.
                boolAlcoRetryClicked = true;
            }
            return true;
        }));

        tv_alco_cancel_1 = findViewById(R.id.tv_alco_cancel_1);
        ibtn_alco_cancel_1 = findViewById(R.id.ibtn_alco_cancel_1);
        ibtn_alco_cancel_1.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                ibtn_alco_cancel_1.setEnabled(false);
                ibtn_alco_cancel_1.setImageResource(R.drawable.alco_button_cancel_pressed);
                tv_alco_cancel_1.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
                // This button raises its own flag, boolAlcoCancelClicked_1, unlike the other two
                // cancel buttons.
                boolAlcoCancelClicked_1 = true;

            }
            return true;
        }));

        tv_alco_cancel_2 = findViewById(R.id.tv_alco_cancel_2);
        ibtn_alco_cancel_2 = findViewById(R.id.ibtn_alco_cancel_2);
        ibtn_alco_cancel_2.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ibtn_alco_cancel_2.setEnabled(false);
                ibtn_alco_cancel_2.setImageResource(R.drawable.alco_button_cancel_pressed);
                tv_alco_cancel_2.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
                // Raises the same boolAlcoCancelClicked flag as ibtn_alco_cancel, so both cancel
                // buttons are handled alike.
                boolAlcoCancelClicked = true;
            }
            return true;
        }));



        rl_order_reception_scene = findViewById(R.id.rl_order_reception_scene);
        rl_order_access_fail = findViewById(R.id.rl_order_access_fail);
        ll_order_option_1 = findViewById(R.id.ll_order_option_1);
        ll_order_option_2 = findViewById(R.id.ll_order_option_2);
        ll_order_option_3 = findViewById(R.id.ll_order_option_3);
        ll_order_confirm = findViewById(R.id.ll_order_confirm);
        tv_order_date = findViewById(R.id.tv_order_date);
        tv_order_title = findViewById(R.id.tv_order_title);
        tv_order_name = findViewById(R.id.tv_order_name);
        tv_order_1_1 = findViewById(R.id.tv_order_1_1);
        tv_order_1_2 = findViewById(R.id.tv_order_1_2);
        tv_order_2_1 = findViewById(R.id.tv_order_2_1);
        tv_order_2_2 = findViewById(R.id.tv_order_2_2);
        tv_order_2_3 = findViewById(R.id.tv_order_2_3);
        tv_order_2_4 = findViewById(R.id.tv_order_2_4);
        tv_order_3_1 = findViewById(R.id.tv_order_3_1);
        tv_order_3_2 = findViewById(R.id.tv_order_3_2);
        tv_order_3_3 = findViewById(R.id.tv_order_3_3);
        tv_order_3_4 = findViewById(R.id.tv_order_3_4);
        tv_order_3_5 = findViewById(R.id.tv_order_3_5);
        tv_order_3_6 = findViewById(R.id.tv_order_3_6);
        tv_order_selected = findViewById(R.id.tv_order_selected);
        civ_order_face_image = findViewById(R.id.civ_order_face_image);

        // All order buttons, including confirm, go to onClickOrderReceptionButton, which tells
        // them apart by the view passed in.
        ibtn_order_1_1 = findViewById(R.id.ibtn_order_1_1);
        ibtn_order_1_1.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_1_2 = findViewById(R.id.ibtn_order_1_2);
        ibtn_order_1_2.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_2_1 = findViewById(R.id.ibtn_order_2_1);
        ibtn_order_2_1.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_2_2 = findViewById(R.id.ibtn_order_2_2);
        ibtn_order_2_2.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_2_3 = findViewById(R.id.ibtn_order_2_3);
        ibtn_order_2_3.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_2_4 = findViewById(R.id.ibtn_order_2_4);
        ibtn_order_2_4.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_3_1 = findViewById(R.id.ibtn_order_3_1);
        ibtn_order_3_1.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_3_2 = findViewById(R.id.ibtn_order_3_2);
        ibtn_order_3_2.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_3_3 = findViewById(R.id.ibtn_order_3_3);
        ibtn_order_3_3.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_3_4 = findViewById(R.id.ibtn_order_3_4);
        ibtn_order_3_4.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_3_5 = findViewById(R.id.ibtn_order_3_5);
        ibtn_order_3_5.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_3_6 = findViewById(R.id.ibtn_order_3_6);
        ibtn_order_3_6.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));
        ibtn_order_confirm = findViewById(R.id.ibtn_order_confirm);
        ibtn_order_confirm.setOnTouchListener(((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) onClickOrderReceptionButton(view);
            return true;
        }));

        // The converter is built only after all views are bound.
        newbmp = new NV21ToBitmap(DetectorActivity.this);

    }

    private void syncIPadress(boolean update_name) {
        PreferenceManager.setPref_network_name(getApplicationContext(), this.getIPAddress(true));
        mRequestQue = Volley.newRequestQueue(this.getApplicationContext());
        JSONObject jsonBody = new JSONObject();
        Log.d("Read_DB", "syncIPadress started: ");

        try {
            jsonBody.put("key", readlocalkeyFile());
            jsonBody.put("gate_name", PreferenceManager.getPref_device_name(getApplicationContext()));

            if (update_name) {
                jsonBody.put("gate_name_change", "true");
                jsonBody.put("gate_ip", this.getIPAddress(true));

            } else {
                jsonBody.put("gate_name_change", "false");
                String tmpIP = this.getIPAddress(true);
                jsonBody.put("gate_ip", tmpIP.equals("") ? "127.0.0.1" : tmpIP);
            }
            if (PreferenceManager.getPref_is_master(getApplicationContext())) {
                jsonBody.put("gate_from", "Master");

                String url = "http://127.0.0.1:8080/api/device/gate/" + readlocalkeyFile();
                StringRequest strRequest = new StringRequest(
                        Request.Method.GET, url,
                        (com.android.volley.Response.Listener<String>) response -> {
                            toSlave(response, jsonBody);
                        },
                        (com.android.volley.Response.ErrorListener) error -> {
                            Log.d("Read_DB", "Web Server communication Error 2: " + error.networkResponse);
                        }
                );
                mRequestQue.add(strRequest);
                //to Master
                url = "http://127.0.0.1:8080/api/device/gate/setting/" + Build.SERIAL;
                JsonObjectRequest strRequest3 = new JsonObjectRequest(
                        Request.Method.PUT, url, jsonBody,
                        response -> {
                            Log.d("Read_DB", "Mater DB update succeeded: ");
                        },
                        error -> {
                            Log.e("Read_DB", "Mater DB update failed: ");
                        }
                );
                mRequestQue.add(strRequest3);

            } else {
                jsonBody.put("gate_from", "Slave");
                //to Master
                String url = "http://" + PreferenceManager.getPref_master_ip(getApplicationContext()) + ":8080/api/device/gate/setting/" + Build.SERIAL;
                JsonObjectRequest strRequest2 = new JsonObjectRequest(
                        Request.Method.PUT, url, jsonBody,
                        response -> {
                            PreferenceManager.setPref_orphan(getApplicationContext(), false);
                            Log.d("MUR", "onResponse: ");
                        },
                        error -> {
                            Log.e("Read_DB", "Mater DB update failed: ");
                            PreferenceManager.setPref_orphan(getApplicationContext(), true);
                        }
                );
                mRequestQue.add(strRequest2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toSlave(String response, JSONObject json) {
        JSONObject temp;
        try {
            temp = new JSONObject(response);
            JSONArray tempArray = temp.getJSONArray("message");
            for (int i = 0; i < tempArray.length(); i++) {
                try {
                    JSONObject tempObj = tempArray.getJSONObject(i);
                    String ip = tempObj.getString("gate_ip");
                    tempObj.getString("gate_name");
                    String role = tempObj.optString("gate_role");
                    if(role.equals("")){
                        role = tempObj.optString("gate_name");
                    }
                    if (!role.equals("Master")){
                        String url = "http://" + ip + ":8080/api/device/gate/setting/" + Build.SERIAL;
                        JsonObjectRequest strRequest2 = new JsonObjectRequest(
                                Request.Method.PUT, url, json,
                                response_ -> {
                                    multiDeviceController.SetSlaveOrphan(ip, 0);
                                    Log.d("MUR", "onResponse: ");
                                },
                                error -> multiDeviceController.SetSlaveOrphan(ip, 1)
                        );
                        mRequestQue.add(strRequest2);
                    }
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int Requestcode, int Resultcode, Intent data) {
        super.onActivityResult(Requestcode, Resultcode, data);
        Log.d("PasscodeRecovery", Util.getTag() + "onActivityResult() requestCode: " + Requestcode);
        if (Requestcode == 99) {
            if (Resultcode == RESULT_OK) {
                Log.d("PasscodeRecovery", Util.getTag() + data.getStringExtra("ACTIVITY_FINISH_DATA"));
                Log.d("PasscodeRecovery", Util.getTag() + "m_id:" + m_id);


                String pass_person_id = data.getStringExtra("PASSCODE_ACTIVITY_PERSON_ID");

                Log.d("Read_DB", "Update measurement data of " + pass_person_id);

                authentication_success_person_id = pass_person_id;

                Log.d("PasscodeRecovery", Util.getTag() + "authentication_success_person_id:" + authentication_success_person_id);
                new thread_access_measurement().start();


                UpdateMeasurementPasscode(pass_person_id);

            } else if (Resultcode == RESULT_CANCELED) {
                Log.d("PasscodeRecovery", Util.getTag() + data.getStringExtra("ACTIVITY_FINISH_DATA"));

            }
        }
    }

    // Reloads the measurement, marks it as passed and sends it back to the server.
    private class thread_access_measurement extends Thread {
        @Override
        public void run() {
            TSBRepo tsbrepo = getdatabase_get_measurement(m_id);
            Log.d("PasscodeRecovery", Util.getTag() + "tsbrepo.faceinfo.pass:" + tsbrepo.faceinfo.pass + ", key : " + tsbrepo.key);
            Log.d("PasscodeRecovery", Util.getTag() + "tsbrepo.faceinfo.access_type:" + tsbrepo.faceinfo.access_type);
            tsbrepo.faceinfo.pass = 1;
            tsbrepo.faceinfo.access_type = 2;
            tsbrepo.faceinfo.personalId = authentication_success_person_id;
            threadforce_update_measurement(tsbrepo);
        }
    }

    public TSBRepo getdatabase_get_measurement(int m_id) {
        TSBRepo tsbrepo = new TSBRepo(Readkeys, ClientID, "", 0, 0, "", "", 0, 0);

        HttpURLConnection urlConnection = null;
        tsbrepo.key = "";
        try {
            URL url = new URL("http://" + LocalIPAddress + ":8080/api/measurement/recovery/" + readlocalkeyFile() + "/" + m_id);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConnection.setDoInput(true);
            SharedPreferences prefs = getSharedPreferences("sessionCookie", Context.MODE_PRIVATE);
            String cookie = prefs.getString("sessionid", null);
            if (cookie != null) {
                urlConnection.setRequestProperty("Cookie", cookie);
            }
            int responseCode = urlConnection.getResponseCode();
            System.out.println("\n Sending 'GET' request to URL : " + url);
            System.out.println("Response Code : " + responseCode);

            String responseCharSet = "UTF-8";
            Charset cs = Charset.forName(responseCharSet);
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), cs));

            StringBuffer response = new StringBuffer();
            String line;

            while ((line = in.readLine()) != null) {
                response.append(line);
            }
            in.close();

            String json_str = response.toString();

            JSONParser parser = new JSONParser();
            try {
                Object obj = parser.parse(json_str);

                org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) obj;
                Log.d("PasscodeRecovery", Util.getTag() + "jsonObject1.toJSONString():" + jsonObject.toJSONString());
                Log.d("PasscodeRecovery", Util.getTag() + "jsonObject1.toString():" + jsonObject.toString());
                Log.d("PasscodeRecovery", Util.getTag() + "jsonObject1.size():" + jsonObject.size());

                org.json.simple.JSONObject jsonObject2 = (org.json.simple.JSONObject) jsonObject.get("message");

                Object ob_id = jsonObject2.get("id");
                Object ob_terminal_id = jsonObject2.get("terminal_id");
                Object ob_person_id = jsonObject2.get("person_id");
                Object ob_temperature = jsonObject2.get("temperature");
                Object ob_mask = jsonObject2.get("mask");
                Object ob_qr = jsonObject2.get("qr");
                Object ob_face_image = jsonObject2.get("face_image");
                jsonObject2.get("created_at");
                Object ob_pass = jsonObject2.get("pass");
                Object ob_sync = jsonObject2.get("sync");
                jsonObject2.get("created_time");
                Object ob_gate_name = jsonObject2.get("gate_name");
                Object ob_str_id = jsonObject2.get("str_id");
                Object ob_access_type = jsonObject2.get("access_type");

                Log.d("PasscodeRecovery", Util.getTag() + "ob_id.toString():" + ob_id.toString());
                Log.d("PasscodeRecovery", Util.getTag() + "ob_person_id.toString():" + ob_person_id.toString());
                Log.d("PasscodeRecovery", Util.getTag() + "ob_access_type.toString():" + ob_access_type.toString());

                tsbrepo.key = ob_id.toString();
                tsbrepo.faceinfo.personalId = ob_person_id.toString();
                tsbrepo.faceinfo.temperature = Float.valueOf(ob_temperature.toString());
                tsbrepo.faceinfo.mask = Integer.valueOf(ob_mask.toString());
                tsbrepo.faceinfo.qr = ob_qr.toString();
                tsbrepo.faceinfo.terminalId = ob_terminal_id.toString();
                tsbrepo.faceinfo.image = ob_face_image.toString();
                tsbrepo.faceinfo.created_at = System.currentTimeMillis();
                tsbrepo.faceinfo.pass = Integer.valueOf(ob_pass.toString());
                tsbrepo.faceinfo.synced = Integer.valueOf(ob_sync.toString());
                tsbrepo.faceinfo.created_time = System.currentTimeMillis();
                tsbrepo.faceinfo.gate_name = ob_gate_name.toString();
                tsbrepo.faceinfo.str_id = ob_str_id.toString();
                tsbrepo.faceinfo.access_type = Integer.valueOf(ob_access_type.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            System.out.println("search results: " + null + ",  " + null);
            urlConnection.disconnect();
            flag_end = true;
            return tsbrepo;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "MEASUREMENT UPDATE FAILED", Toast.LENGTH_LONG).show();
                }
            }, 0);
        } catch (IOException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "MEASUREMENT UPDATE FAILED", Toast.LENGTH_LONG).show();
                }
            }, 0);
        }
        return tsbrepo;
    }

    public int threadforce_update_measurement(TSBRepo tsbrepo) {
        new Intent();

        Log.d("PasscodeRecovery", Util.getTag() + " tsbrepo.key: " + tsbrepo.key + ", tsbrepo.faceinfo.pass: " + tsbrepo.faceinfo.pass + ", tsbrepo.faceinfo.access_type: " + tsbrepo.faceinfo.access_type);

        try {
            URL obj = new URL("http://" + LocalIPAddress + ":8080/api/measurement/recovery/" + readlocalkeyFile() + "/uid");

            HttpURLConnection urlConnection = null;
            urlConnection = (HttpURLConnection) obj.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            SharedPreferences prefs = getSharedPreferences("sessionCookie", Context.MODE_PRIVATE);
            String cookie = prefs.getString("sessionid", null);
            if (cookie != null) {
                urlConnection.setRequestProperty("Cookie", cookie);
            }

            org.json.simple.JSONObject user = new org.json.simple.JSONObject();
            user.put("id", tsbrepo.key);
            user.put("terminal_id", tsbrepo.faceinfo.terminalId);
            user.put("person_id", tsbrepo.faceinfo.personalId);
            user.put("temperature", tsbrepo.faceinfo.temperature);
            user.put("mask", tsbrepo.faceinfo.mask);
            user.put("qr", tsbrepo.faceinfo.qr);
            user.put("face_image", tsbrepo.faceinfo.image);
            user.put("created_at", tsbrepo.faceinfo.created_at);
            user.put("pass", tsbrepo.faceinfo.pass);
            user.put("sync", tsbrepo.faceinfo.synced);
            user.put("created_time", tsbrepo.faceinfo.created_time);
            user.put("gate_name", tsbrepo.faceinfo.gate_name);
            user.put("str_id", tsbrepo.faceinfo.str_id);
            user.put("access_type", tsbrepo.faceinfo.access_type);

            Log.d("PasscodeRecovery", Util.getTag() + "threadforce_update_measurement tsbrepo.key:" + tsbrepo.key);
            Log.d("PasscodeRecovery", Util.getTag() + "threadforce_update_measurement tsbrepo.faceinfo.personalId:" + tsbrepo.faceinfo.personalId);
            Log.d("PasscodeRecovery", Util.getTag() + "threadforce_update_measurement tsbrepo.faceinfo.pass:" + tsbrepo.faceinfo.pass);
            Log.d("PasscodeRecovery", Util.getTag() + "threadforce_update_measurement tsbrepo.faceinfo.access_type:" + tsbrepo.faceinfo.access_type);

            OutputStream os = urlConnection.getOutputStream();
            os.write(user.toString().getBytes());
            os.flush();
            urlConnection.getResponseCode();
            urlConnection.disconnect();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "MEASURMENT UPDATE FAILED", Toast.LENGTH_LONG).show();
                }
            }, 0);
        } catch (IOException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "MEASURMENT UPDATE FAILED", Toast.LENGTH_LONG).show();
                }
            }, 0);
        }
        return 1;
    }

    private void initflagsetting() {
        if (!flag_facedetection) {
            tempmask2 = findViewById(R.id.linearLayout2);
            tempmask3 = findViewById(R.id.linearLayout3);
            tempmask4 = findViewById(R.id.linearLayout4);

            tempmask2_ = findViewById(R.id.linearLayout2_f);
            tempmask3_ = findViewById(R.id.linearLayout3_f);
            tempmask4_ = findViewById(R.id.linearLayout4_f);
            temp_num2 = findViewById(R.id.temp_num2);
            temp_num1 = findViewById(R.id.temp_num1);
            temp_num = findViewById(R.id.temp_num);
        } else {
            tempmask2 = findViewById(R.id.linearLayout2_f);
            tempmask3 = findViewById(R.id.linearLayout3_f);
            tempmask4 = findViewById(R.id.linearLayout4_f);

            tempmask2_ = findViewById(R.id.linearLayout2);
            tempmask3_ = findViewById(R.id.linearLayout3);
            tempmask4_ = findViewById(R.id.linearLayout4);
            temp_num2 = findViewById(R.id.temp_num2_f);
            temp_num1 = findViewById(R.id.temp_num1_f);
            temp_num = findViewById(R.id.temp_num_f);
        }
        tempmask2.setVisibility(View.INVISIBLE);
        tempmask3.setVisibility(View.INVISIBLE);
        tempmask4.setVisibility(View.INVISIBLE);

        tempmask2_.setVisibility(View.INVISIBLE);
        tempmask3_.setVisibility(View.INVISIBLE);
        tempmask4_.setVisibility(View.INVISIBLE);

        tempmask.setVisibility(View.INVISIBLE);

        if (flag_gate_open == true) {
            gpioManager.pullUpRelay();
        }
        if (flag_gate_close == true) {
            gpioManager.pullDownRelay();
        }

    }

	/**
	 * This copies stored preferences into fields and statics. Several values depend on flags read
	 * earlier in the method, so keep the order of reads. The static fields it writes are shared by
	 * every instance of the class.
	 */
	private void check_Preference() {

		flag_networkname = PreferenceManager.getPref_network_name(getApplicationContext());
		flag_temp_check = PreferenceManager.getPref_notification_temp(getApplicationContext());
		flag_facedetection = PreferenceManager.getPref_facedetection(getApplicationContext());
		float_temp_offset = PreferenceManager.getPref_temp_offset(getApplicationContext());
		float_temp_threshold = PreferenceManager.getPref_temp_correction(getApplicationContext());
		int_display_period = PreferenceManager.getPref_display_period(getApplicationContext());
		flag_mask_check = PreferenceManager.getPref_notification_mask(getApplicationContext());
		flag_liveness_check = PreferenceManager.getPref_liveness(getApplicationContext());
		flag_recog_alarm_check = PreferenceManager.getPref_recog_alarm(getApplicationContext());
		flag_recog_sound = PreferenceManager.getPref_recog_sound(getApplicationContext());
		flag_detection_far = PreferenceManager.getPref_detection_position(getApplicationContext());
		flag_voice_check = PreferenceManager.getPref_voice_guidance(getApplicationContext());
		flag_voice_option = PreferenceManager.getPref_voice_guidance_option(getApplicationContext());
		flag_voice_malefemale = PreferenceManager.getPref_voice_malefemale(getApplicationContext());
		flag_brightness_down = PreferenceManager.getPref_brightness_down(getApplicationContext());
		flag_led_switch = PreferenceManager.getPref_led_switch(getApplicationContext());
		flag_photo_save = PreferenceManager.getPref_photo_save(getApplicationContext());
		flag_time_sync = PreferenceManager.getPref_time_sync(getApplicationContext());
		flag_thermalimageshow = PreferenceManager.getPref_notification_thermalimage(getApplicationContext());
		flag_tempunitchange = PreferenceManager.getPref_temp_unit_change(getApplicationContext());
		flag_thermalalarm = PreferenceManager.getPref_notification_thermalalarm(getApplicationContext());
		flag_thermalsound = PreferenceManager.getPref_notification_thermalsound(getApplicationContext());
		flag_thermalblackbody = PreferenceManager.getPref_notification_thermalblackbody(getApplicationContext());
		flag_masksensing = PreferenceManager.getPref_notification_masksensing(getApplicationContext());
		flag_maskalarm = PreferenceManager.getPref_notification_maskalarm(getApplicationContext());
		flag_masksound = PreferenceManager.getPref_notification_masksound(getApplicationContext());
		flag_qrcodecheck = PreferenceManager.getPref_notification_qrcodecheck(getApplicationContext());
		flag_qrcode_priority = PreferenceManager.getPref_qrcode_priority(getApplicationContext());
		flag_gate_reg_passing = PreferenceManager.getPref_gate_reg_passing(getApplicationContext());
		flag_gate_control = PreferenceManager.getPref_notification_gate_control(getApplicationContext());
		flag_gate_thermal = PreferenceManager.getPref_gate_thermal(getApplicationContext());
		flag_gate_mask = PreferenceManager.getPref_gate_mask(getApplicationContext());
		flag_gate_open = PreferenceManager.getPref_gate_open(getApplicationContext());
		flag_gate_close = PreferenceManager.getPref_gate_close(getApplicationContext());
		flag_gate_alarm = PreferenceManager.getPref_gate_alarm(getApplicationContext());
		flag_gate_alarm_thermal = PreferenceManager.getPref_gate_alarm_thermal(getApplicationContext());
		flag_alarm_mask = PreferenceManager.getPref_alarm_mask(getApplicationContext());
		flag_language_index = PreferenceManager.getPref_language(getApplicationContext());
		flag_str_language = PreferenceManager.getPref_language_str(getApplicationContext());
		flag_int_volume = PreferenceManager.getPref_volume(getApplicationContext());
		flag_led_brightness = PreferenceManager.getPref_led_brightness(getApplicationContext());
		flag_temp_threshold1 = PreferenceManager.getPref_temp_correction1(getApplicationContext());
		flag_path_name = PreferenceManager.getPref_path_name(getApplicationContext());

	    // This is set true on every call, whatever the stored preferences say.
	    flag_photo_enscript = true;
	    flag_attendanceSystem = PreferenceManager.getPref_attendanceSystem(getApplicationContext());

	    atdTimeOutLimit = PreferenceManager.getPref_display_period_attendance(getApplicationContext());

	    flag_gooutManagement = PreferenceManager.getPref_gooutManagement(getApplicationContext());

	    terminalNumber = PreferenceManager.getPref_terminalNumber(getApplicationContext());


	    // && binds tighter than ||, so this is (alarm && gate passing) || attendance || order ||
	    // alcohol. flagOrderReception and flag_alco_check are static and are only reassigned
	    // further down, so this line sees their values from the previous call, or false on the
	    // first call.
	    flag_qrcode_recognition = flag_recog_alarm_check && flag_gate_reg_passing || flag_attendanceSystem || flagOrderReception || flag_alco_check ?
	    						PreferenceManager.getPref_qrcode_recovery(getApplicationContext()) : false;

	    // This uses the same condition and the same order dependency as flag_qrcode_recognition.
	    // If either the condition or the preference read changes, update both lines together.
	    flag_passcode_recovery = flag_recog_alarm_check && flag_gate_reg_passing || flag_attendanceSystem || flagOrderReception || flag_alco_check ?
	    						 PreferenceManager.getPref_passcode_recovery(getApplicationContext()) : false;

	    flag_mail_send = PreferenceManager.getPref_mail_send(getApplicationContext());
	    flag_mail_send_condition = flag_mail_send ? PreferenceManager.getPref_mail_send_condition(getApplicationContext()) : false;
	    flag_mail_recog_ok = flag_mail_send_condition ? PreferenceManager.getPref_mail_recog_ok(getApplicationContext()) : false;
	    flag_mail_recog_ng = flag_mail_send_condition ? PreferenceManager.getPref_mail_recog_ng(getApplicationContext()) : false;
	    flag_abnrep_fever = flag_mail_send_condition ? PreferenceManager.getPref_abnrep_fever(getApplicationContext()) : false;
	    flag_abnrep_nomask = flag_mail_send_condition ? PreferenceManager.getPref_abnrep_nomask(getApplicationContext()) : false;
	    // An empty repeat number turns the repeater option off in stored preferences before it is
	    // read below. A later call will therefore read false even if the repeat number is set
	    // again.
	    if((PreferenceManager.getPref_mail_repeat_num(getApplicationContext())).equals("")){
	    	PreferenceManager.setPref_mail_repeater_func(getApplicationContext(), false);
	    }
	    // Each mail option depends on the one above it: send, then condition, then recog_ok, then
	    // repeater. Turning off mail_send leaves every flag after it false.
	    flag_mail_repeater_func = flag_mail_recog_ok ? PreferenceManager.getPref_mail_repeater_func(getApplicationContext()) : false;

	    flag_printer_control = PreferenceManager.getPref_printer_control(getApplicationContext());
	    printer_ipaddress = PreferenceManager.getPref_printer_ipaddress_3(getApplicationContext()) + "."
	    				  + PreferenceManager.getPref_printer_ipaddress_2(getApplicationContext()) + "."
	    				  + PreferenceManager.getPref_printer_ipaddress_1(getApplicationContext()) + "."
	    				  + PreferenceManager.getPref_printer_ipaddress_0(getApplicationContext());
	    flag_printer_recog_ok = PreferenceManager.getPref_printer_recog_ok(getApplicationContext());
	    flag_printer_recog_ng = PreferenceManager.getPref_printer_recog_ng(getApplicationContext());
	    flag_printer_temp = PreferenceManager.getPref_printer_temp(getApplicationContext());
	    flag_printer_mask = PreferenceManager.getPref_printer_mask(getApplicationContext());

	    // Only the image options depend on printer_control. The recog, temp and mask printer flags
	    // above are read regardless of it.
	    flag_printer_access_photo = flag_printer_control ? PreferenceManager.getPref_printer_access_photo(getApplicationContext()) : false;
	    flag_printer_external_image = flag_printer_control ? PreferenceManager.getPref_printer_external_image(getApplicationContext()) : false;
	    flag_printer_no_image = flag_printer_control ? PreferenceManager.getPref_printer_no_image(getApplicationContext()) : false;
		// alcohol
		if (locale.equals(Locale.JAPAN)) {
			flag_alco_check = PreferenceManager.getPref_alco_check(getApplicationContext());
			alco_status_display_time = PreferenceManager.getPref_alco_status_display_time(getApplicationContext());
			flag_alco_car_num_qr = PreferenceManager.getPref_alco_car_num_qr(getApplicationContext());
			// The display time is fixed at 10 and does not come from preferences.
			alco_display_time = 10;
			alco_threshold = PreferenceManager.getPref_alco_threshold(getApplicationContext());

			dbg_alco = false;
			// These are static fields on FaceSDKService, so the values are shared beyond this
			// activity.
			FaceSDKService.alcoholcheckerSelect = PreferenceManager.getPref_alcoholchecker(getApplicationContext());
			FaceSDKService.rssi_sensitivity = PreferenceManager.getPref_alco_signal_sensitivity(getApplicationContext());
		} else {
			flag_alco_check = false;
		}
	  //order
		flagOrderReception = PreferenceManager.getPref_order_system(getApplicationContext());
		orderStartHour = PreferenceManager.getPref_order_reception_time_3(getApplicationContext());
		orderStartMinute = PreferenceManager.getPref_order_reception_time_2(getApplicationContext());
		orderEndHour = PreferenceManager.getPref_order_reception_time_1(getApplicationContext());
		orderEndMinute = PreferenceManager.getPref_order_reception_time_0(getApplicationContext());
		orderDisplayTime = PreferenceManager.getPref_order_display_time(getApplicationContext());
		orderNumber = PreferenceManager.getPref_order_number(getApplicationContext());
		// The stored index maps to a count. 0 gives 2, 1 gives 4 and 2 gives 6. Any other index
		// falls back to 2.
		switch (orderNumber) {
			case 0:
				order_number = 2;
				break;
			case 1:
				order_number = 4;
				break;
			case 2:
				order_number = 6;
				break;
			default:
				order_number = 2;
				break;
		}
		flagOrderReceiveConfirm = PreferenceManager.getPref_order_receive_confirm(getApplicationContext());
		receiveStartHour = PreferenceManager.getPref_order_receive_time_3(getApplicationContext());
		receiveStartMinute = PreferenceManager.getPref_order_receive_time_2(getApplicationContext());
		receiveEndHour = PreferenceManager.getPref_order_receive_time_1(getApplicationContext());
		receiveEndMinute = PreferenceManager.getPref_order_receive_time_0(getApplicationContext());

	    // The threshold comes from the index in flag_temp_threshold1 and the unit flag. The two
	    // branches pair up by index: 0 gives 38.0 or 100.5, and 4 gives 37.0 or 98.5. An index
	    // outside 0 to 4 falls back to the middle entry, 37.5 or 99.5.
	    if(flag_tempunitchange) {

	    	if(flag_temp_threshold1 == 0) {
	    		float_temp_threshold = 38.0f;
	    	}else if(flag_temp_threshold1 == 1) {
	    		float_temp_threshold = 37.8f;
	    	}else if(flag_temp_threshold1 == 2) {
	    		float_temp_threshold = 37.5f;
	    	}else if(flag_temp_threshold1 == 3) {
	    		float_temp_threshold = 37.2f;
	    	}else if(flag_temp_threshold1 == 4) {
	    		float_temp_threshold = 37.0f;
	    	}else {
	    		float_temp_threshold = 37.5f;
	    	}

	    }else {
	    	if(flag_temp_threshold1 == 0) {
	    		float_temp_threshold = 100.5f;
	    	}else if(flag_temp_threshold1 == 1) {
	    		float_temp_threshold = 100.0f;
	    	}else if(flag_temp_threshold1 == 2) {
	    		float_temp_threshold = 99.5f;
	    	}else if(flag_temp_threshold1 == 3) {
	    		float_temp_threshold = 99.0f;
	    	}else if(flag_temp_threshold1 == 4) {
	    		float_temp_threshold = 98.5f;
	    	}else {
	    		float_temp_threshold = 99.5f;
	    	}
	   }

		// 얼굴 검출 설정 Preference 로드
		face_size = PreferenceManager.getPref_facesize(getApplicationContext());
		face_position = PreferenceManager.getPref_faceposition(getApplicationContext());
		face_angle = PreferenceManager.getPref_faceangle(getApplicationContext());

		messageAccesslogType = PreferenceManager.getPref_messageAccesslog_type(getApplicationContext());
		messageAccesslogHostIP = PreferenceManager.getPref_messageAccesslog_hostIp(getApplicationContext());
		messageAccesslogPort = PreferenceManager.getPref_messageAccesslog_port(getApplicationContext());
	}

	/**
	 * This returns true only when the state is MEDIA_MOUNTED. A read-only mount returns false.
	 */
	public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Unlike the writable check, a read-only mount also counts as readable.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
            Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    private void initSensor() {
        fsdkV2.mode_select = 1;
        fsdkV2.SetCallBack(new FsdkCallback() {
            @Override
            public void onEChange(int rompoint) {
                return;
            }
            @Override
            public void TempList(String list) {
                return;
            }
            @Override
            public void Temp(final float[] values)
            {
                runOnUiThread(new Runnable() { //更新UI一定要放到主线程
                    @Override
                    public void run() {
                        // onPause clears threadstopper, so readings still queued on the UI thread
                        // after a pause are dropped.
                        if(!threadstopper)
                            return;

                        // Only the reading that arrives right after firsttempflag is set is kept
                        // as the first temperature.
                        if(firsttempflag){
                            first_temp=values[1];
                            temp_checked=true;
                            firsttempflag=false;
                        }

                        try {
                            if(queue_checked)
                                if(tempQueue.size()>0) {
                                    queue_checked = false;
                                }
                            if (tempQueue!=null) {
                                // keep only the most recent readings
                                if (tempQueue.size() > 3) {
                                    // Removal happens only once four arrays are held, so the queue
                                    // tops out at four readings, not three.
                                    tempQueue.remove();
                                }
                                tempQueue.add(values);

                            }
                        } catch (Exception e) {
                            // If anything fails while updating the queue, it starts over empty.
                            tempQueue = new LinkedList<>();
                        }

                        if (txt != null && start_detect == 1) {
                            count_view++;
                            // These are stored only while the text view exists and detection has
                            // started (start_detect == 1).
                            maskuptemp=values[2];
                            maksdntemp=values[4];
                        }
                        try {
                            // When no face is stored under trackid_face, result is null and the
                            // exception is swallowed below, so the measurement rectangle is simply
                            // not updated for this reading.
                            final Recognition result = detectedFaces.get(trackid_face);
                            RectF location = new RectF(result.getLocation());
                            Matrix flipmat = new Matrix();
                            // Flips the box vertically about the preview centre. For example, with
                            // a height of 480, y 100 becomes y 380.
                            flipmat.postScale(1, -1, DESIRED_PREVIEW_SIZE.getWidth()/2f, DESIRED_PREVIEW_SIZE.getHeight()/2f);
                            flipmat.mapRect(location);
                            frameToCropTransform.mapRect(location);

                            ArrayList<Rect> boxes = new ArrayList<Rect>();
                            Rect in = new Rect(0,0,0,0);
                            // Left and right are mirrored against the preview height, not the
                            // width, and swap roles. For example, with a height of 480, a box from
                            // x 100 to 150 gives left 330 and right 380.
                            in.right=DESIRED_PREVIEW_SIZE.getHeight()-(int)((location.centerX()-location.width()*1.0f/2.0f)*1.0f);
                            in.left=DESIRED_PREVIEW_SIZE.getHeight()-(int)((location.centerX()+location.width()*1.0f/2.0f)*1.0f);
                            in.top=(int)((location.centerY()-location.height()*1.0f/2.0f)*1.0f);
                            in.bottom=(int)((location.centerY()+location.height()*1.0f/2.0f)*1.0f);
                            Log.d("DetectorActivity", "Tracking face! : "+trackid_face+". " + in+",, "+tempQueue.size());
                            boxes.add(in);
                            if(fsdkV2!=null) {
                                fsdkV2.SetBodyTemperatureMeasurementRect(1, offsetSensor, boxes);
                            }
                            boxes.clear();

                        } catch (Exception e) {

                        }

                        RandomAccessFile rafFile0;
                        RandomAccessFile rafFile1;
                        try {
                            rafFile0=new RandomAccessFile("sys/class/thermal/thermal_zone0/temp", "r");
                            String sLine = rafFile0.readLine();
                            // The thermal file reports millidegrees, so 45000 reads as 45.0. A
                            // value under 10.0 counts as unset, and the first reading seeds the
                            // average so it does not climb up from zero.
                            if(cupTemp0<10.0)
                                cupTemp0 =Double.parseDouble(sLine)/1000.0;
                            // This is an exponential average weighting each new reading at 5%. For
                            // example, an average of 50.0 and a reading of 60.0 give 50.5.
                            cupTemp0=cupTemp0*0.95+Double.parseDouble(sLine)/1000.0*0.05;

                            rafFile1=new RandomAccessFile("sys/class/thermal/thermal_zone1/temp", "r");
                            sLine = rafFile1.readLine();
                            if(cupTemp1<10.0)
                                cupTemp1 =Double.parseDouble(sLine)/1000.0;
                            cupTemp1=cupTemp1*0.95+Double.parseDouble(sLine)/1000.0*0.05;

                            // The average of both zones is kept in a static field, so other
                            // classes see the latest value.
                            cpuTemp=(cupTemp0+cupTemp1)/2.0;
                            ambiTemp.setText("Ambient: "+String.format("%.2f", fsdkV2.ambientTemp)+", CPU0: "+String.format("%.2f", cupTemp0)+", CPU1: "+String.format("%.2f", cupTemp1) +", CPU %: "+ String.format("%2d", cpuusage));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            @Override
            public void HeatBitmap(final Bitmap bit, int n) //热像回调
            {
                runOnUiThread(new Runnable() { //更新UI一定要放到主线程
                    @Override
                    public void run() {
                        if(!threadstopper)
                            return;
                        if (bit != null ) {
                            // A null bitmap leaves the previous heat map in place.
                            heatm=bit;
                        }
                    }
                });
            }

            @Override
            public void Error(String msg) {
                return;
            }

            @Override
            public void Msg(String msg) {
                return;
            }
        });
    }

    @Override
    public void onDestroy() {
        StopAllMultiDeviceFunction();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        myService.Deinitialize();
        Log.e("DetectorActivity", "Activity onDestroy");
        // unbindService throws IllegalArgumentException for a connection that is not bound, so it
        // is called only while mBound is set.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }

        Intent intent = new Intent(this, FaceSDKService.class);
        stopService(intent);

        moveTaskToBack(true);
        finish();
        finishAndRemoveTask();
        finishAffinity();
        // Ends the whole process, not only this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog is shown if any permission in the request is still denied. An empty request
        // shows nothing.
        boolean criteria = false;
        for(String permission: permissions)
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED)
                criteria = true;
        if(criteria)
            showPermissionsDialog();


    }

    /**
     * Resets the contents but keeps the table sizes. indexdatabase is left untouched.
     */
    private void clearRegisteredRAM(){
        for (int i=0;i<FaceSDKService.facedatabase.length;i++)
            Arrays.fill(FaceSDKService.facedatabase[i], (float) 99.99);
        for (int i=0;i<FaceSDKService.namedatabase.length;i++)
            Arrays.fill(FaceSDKService.namedatabase[i], "");
    }

    /**
     * The name table has one more row than the other tables. With rnum of 0, only that one empty
     * name row exists. A negative rnum throws NegativeArraySizeException.
     */
    private void initialRegisteredRAM(int rnum){
        FaceSDKService.facedatabase = new float[rnum][512];
        FaceSDKService.namedatabase = new String[rnum+1][15];
        FaceSDKService.indexdatabase = new String[rnum][2];
        for (int i=0;i<FaceSDKService.facedatabase.length;i++)
            Arrays.fill(FaceSDKService.facedatabase[i], (float) 99.99);
        for (int i=0;i<FaceSDKService.namedatabase.length;i++)
            Arrays.fill(FaceSDKService.namedatabase[i], "");
        for (int i=0;i<FaceSDKService.indexdatabase.length;i++)
            Arrays.fill(FaceSDKService.indexdatabase[i], "");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("DetectorActivity", "Timing Check : Resume");

        imgbackground.setVisibility(View.VISIBLE);
        imgbackground.setImageAlpha(255);
        imgbackground2.setVisibility(View.VISIBLE);
        imgbackground2.setImageAlpha(255);
        screenBrightnessNormal();
        brightness_timer = 0;
        isPasscodeTimeoutOrNg=false;
        initializeResultView();
        loadingtxt.setText(R.string.msg_checking_no_thermal);
        human_b.setVisibility(View.INVISIBLE);
        human_w.setVisibility(View.INVISIBLE);

        check_Preference();
        initflagsetting();

        threadstopper=true;
        flagwindow=false;
        fSensorClosed=false;
        computingDetection = false;
        computingRecognition = false;
        decisionRecognition=false;
        showtimejust=false;
        display_check_timer=0;
        flag_imageSetup=false;
        showtime=false;

        flag_endof_passcode=0;
        flag_endof_qrcode=0;

        set_passcode_icon=false;

        flag_extraction=false;
        qr_accepted = false;
        passcodeRecoverying = false;

        toggle_bit=false;

        // Any sensor left from an earlier resume is stopped and its port closed before a new
        // instance opens the port again.
        if(fsdkV2!=null) {
            fsdkV2.stop();
            fsdkV2.closeCom();
            fsdkV2 = null;
        }

        fsdkV2 = new FsdkV2();
        addSetting=false;

        String[] array = fsdkV2.getDevices();
        int m = 100, n = 100;

        if (array != null) {
            for (int i = 0; i < array.length; i++){
                String s = array[i];
                if (s.contains("/dev/ttyS3"))
                    n=i;
                if (s.contains("/dev/ttyACM0"))
                    m=i;
                s.contains("/dev/ttyACM1");
            }
        }
        // ttyACM0 wins whenever it was found, since 100 marks "not found". Otherwise ttyS3 is
        // used, so at least one of the two must be listed, or array[n] fails.
        if (m<=10){
            fsdkV2.setTt(array[m]);
            fsdkV2.SetSensorType(1);
            sensor_type=1;
        }
        else{
            fsdkV2.setTt(array[n]);
            fsdkV2.SetSensorType(0);
            sensor_type=0;
        }
        initSensor();
        fsdkV2.openCom();
        // A status of 1 means the port opened. Only then does logging start, with each session
        // writing to a log file named by the current time in milliseconds.
        if (fsdkV2.get_com_status() == 1) {
            String filename=""+System.currentTimeMillis()+"_log.txt";
            fsdkV2.SetRecordLogFilename(filename);
            fsdkV2.start();

            // The configuration follows the type the sensor itself reports, which can differ from
            // the sensor_type chosen above.
            if(fsdkV2.bstatus_sensortype==0){
                fsdkV2.ConfigT();
            }else{
                fsdkV2.SensolutionT();
            }
            fsdkV2.SetCalibFlag(false);

        }
        // These run even when the port did not open.
        fsdkV2.SetBodyTemperatureMeasurement(1);
        fsdkV2.SetTimeFilter(false);

        // onPause drops the dialog, so a new one is made on each resume. The click handler checks
        // for null to cover clicks that arrive after a pause.
        bottomSheetDialog = BottomSheetDialog.newInstance(this);
        btn_open_bt_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog != null)
                    bottomSheetDialog.show(getSupportFragmentManager(), "BottomSheet");
            }
        });

        // All timers start from the same moment, so their intervals are measured from this resume.
        startTime=System.currentTimeMillis();
        startTime1=startTime;
        startTime2=startTime;
        startTime3=startTime;
        startTime4=startTime;
        startTime5=startTime;
        // The timer first fires 100 ms after resume. onPause removes it.
        timerHandler.postDelayed(timerRunnable, 100);

        Log.e("DetectorActivity", "Timing Check : Resume End");

        if (flag_attendanceSystem){
            // Go-out management shows the first option row. Otherwise the second row is shown.
            if (!flag_gooutManagement) {
                atdOption_1.setVisibility(View.INVISIBLE);
                atdOption_2.setVisibility(View.VISIBLE);
            }
            else {
                atdOption_1.setVisibility(View.VISIBLE);
                atdOption_2.setVisibility(View.INVISIBLE);
            }

        }
        initializeAttendanceButtons();
        updateAttendanceButtons();

        if (!flag_temp_check) {
            txt_layout.setVisibility(View.INVISIBLE);
            txt_layout2.setVisibility(View.INVISIBLE);
            txt_layout5.setVisibility(View.INVISIBLE);

            txt_layout_f.setVisibility(View.INVISIBLE);
            txt_layout2_f.setVisibility(View.INVISIBLE);
            txt_layout5_f.setVisibility(View.INVISIBLE);
        }
        else {
            txt_layout.setVisibility(View.VISIBLE);
            txt_layout2.setVisibility(View.VISIBLE);
            txt_layout5.setVisibility(View.VISIBLE);

            txt_layout_f.setVisibility(View.VISIBLE);
            txt_layout2_f.setVisibility(View.VISIBLE);
            txt_layout5_f.setVisibility(View.VISIBLE);
        }

        // The network address is synced only when it differs from the stored preference.
        if(!getIPAddress(true).equals(PreferenceManager.getPref_network_name(getApplicationContext())))
            syncIPadress(true);

        // The mail helpers are rebuilt on every resume, so they pick up the preferences and flags
        // as they stand at this point.
        abnrep = new AbnormalityReport(PreferenceManager.getPref_device_name(getApplicationContext()),
                PreferenceManager.getPref_mail_sender_account(getApplicationContext()),
                PreferenceManager.getPref_application_password(getApplicationContext()),
                PreferenceManager.getPref_admin_mail_address(getApplicationContext())
                ,flag_temp_check, flag_masksensing, flag_abnrep_fever, flag_abnrep_nomask
                , PreferenceManager.getPref_disp_user_info(getApplicationContext())
                , PreferenceManager.getPref_company_name(getApplicationContext())
                , PreferenceManager.getPref_division_name(getApplicationContext())
                , PreferenceManager.getPref_department_name(getApplicationContext())
                , PreferenceManager.getPref_team_name(getApplicationContext()));

        recnot = new ReceptionNotice(PreferenceManager.getPref_device_name(getApplicationContext()),
                PreferenceManager.getPref_mail_sender_account(getApplicationContext()),
                PreferenceManager.getPref_application_password(getApplicationContext()),
                PreferenceManager.getPref_admin_mail_address(getApplicationContext())
                ,flag_facedetection, flag_mail_repeater_func
                , PreferenceManager.getPref_mail_repeat_num(getApplicationContext())
                , PreferenceManager.getPref_disp_user_info(getApplicationContext())
                , PreferenceManager.getPref_company_name(getApplicationContext())
                , PreferenceManager.getPref_division_name(getApplicationContext())
                , PreferenceManager.getPref_department_name(getApplicationContext())
                , PreferenceManager.getPref_team_name(getApplicationContext())
                , passingResult
                , PreferenceManager.getPref_gate_alarm(getApplicationContext()));

        brotherPM = new BrotherPrinterManager(this,
                printer_ipaddress
                , flag_facedetection
                , flag_temp_check
                , flag_masksensing
                , flag_printer_recog_ok
                , flag_printer_temp
                ,flag_printer_mask);

        printerError = (TextView)findViewById(R.id.printerError);

        // The alcohol controls are shown only for selections 3 and 4.
        if(FaceSDKService.alcoholcheckerSelect == 3 || FaceSDKService.alcoholcheckerSelect == 4) {
            rl_alco_end.setVisibility(View.VISIBLE);
            rl_alco_retry_m.setVisibility(View.VISIBLE);
        } else {
            rl_alco_end.setVisibility(View.INVISIBLE);
            rl_alco_retry_m.setVisibility(View.INVISIBLE);
        }
        initializeAlcoholCheck();

        updateOrderMenu();
        updateOrderReceptionDate();
        if(PreferenceManager.getPref_is_master(getApplicationContext()))
            sendTerminalSetting();
        if(!PreferenceManager.getPref_is_master(getApplicationContext())){
            // restoreCheck is cleared before the request, so a restore triggers only one database
            // update request.
            if(FaceSDKService.restoreCheck){
                FaceSDKService.restoreCheck=false;
                requestUpdateDB();
            }
            requestTerminalSetting();
        }

        initializeOrderReception();
    }

    @Override
    public void onPause() {
        // These flags are set to the opposite of what onResume gives them. onResume resets them
        // all.
        flagwindow=true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        computingDetection = true;
        computingRecognition = true;
        decisionRecognition=true;
        idconfirmed = false;
        facedetected = false;
        // Sensor callbacks already posted to the UI thread return at once from here on.
        threadstopper=false;


        // The sensor is closed and released on every pause, and onResume creates a fresh one.
        if(fsdkV2!=null) {
            fsdkV2.stop();
            fsdkV2.closeCom();
            fsdkV2 = null;
        }

        // Lights and relay are pulled down so nothing stays on while the activity is paused.
        gpioManager.pullDownWhiteLight();
        gpioManager.pullDownGreenLight();
        gpioManager.pullDownRedLight();
        gpioManager.pullDownRelay();

        imageSetup.setVisibility(View.INVISIBLE);
        update_notification.setVisibility(View.INVISIBLE);

        bottomSheetDialog = null;

        // The timer is removed before super.onPause, so it cannot fire during the pause.
        timerHandler.removeCallbacks(timerRunnable);
        super.onPause();
        Log.e("DetectorActivity", "Timing Check : Pause");
    }

    @Override
    public synchronized void onStart() {
        super.onStart();
        // The service is started with mConnection on every start, while onDestroy unbinds it and
        // stops it.
        startService(FaceSDKService.class, mConnection, null);
        imgbackground.setVisibility(View.VISIBLE);
        imgbackground.setImageAlpha(255);
        imgbackground2.setVisibility(View.VISIBLE);
        imgbackground2.setImageAlpha(255);
        loadingtxt.setText(R.string.msg_checking_no_thermal);
        human_b.setVisibility(View.INVISIBLE);
        human_w.setVisibility(View.INVISIBLE);
        check_Preference();

        Intent serviceIntent = new Intent(getApplicationContext(), InterlockService.class);
        startService(serviceIntent);
        RestartMultiDeviceController(Readkeys);
    }

    @Override
    public void onStop() {
        addSetting = true;
        if (fsdkV2 != null){
            fsdkV2.stop();
            fsdkV2.closeCom();
            fsdkV2 = null;
        }
        bottomSheetDialog = null;
        gpioManager.pullDownWhiteLight();
        gpioManager.pullDownGreenLight();
        gpioManager.pullDownRedLight();
        gpioManager.pullDownInfraredLed();
        timerHandler.removeCallbacks(timerRunnable);

        Log.e("DetectorActivity", "MainActivity ServiceStop Button Clicked.");

        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }

        super.onStop();
    }

    private void startService(Class serviceClass, ServiceConnection connection, Bundle extras){
        if(!FaceSDKService.SERVICE_CONNECTED) {
            Intent intent = new Intent(this, serviceClass);

            if(extras != null && !extras.isEmpty()){
                Set<String> keySet = extras.keySet();

                for(String key : keySet){
                    intent.putExtra(key, extras.getString(key));
                }
            }

            startService(intent);
        }

        bindService(new Intent(this, serviceClass), connection, BIND_AUTO_CREATE);
    }

    boolean checkSDKVersion(){
        InputStream inputStream;
        String SDKString = null;
        try {
            inputStream = getAssets().open("bin/model.txt");
            Log.e("DetectorActivity", "Timing Check : SDK Version Asset file is read");
        } catch (IOException e){
            Log.e("DetectorActivity", "Timing Check : SDK Version Asset file is read NG ");
            return true;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String line = null;

        while(true){
            try {
                if((line = reader.readLine()) != null) {
                    SDKString = line;
                    Log.e("DetectorActivity", "Timing Check : SDK Version STR is : "+  line);
                    break;
                }
            } catch (IOException ioerr){
                Log.e("DetectorActivity","Timing Check : SDK Version STR is not: "+ line);
                ioerr.printStackTrace();
            }
        }
        try {
            reader.close();
        } catch(IOException ioerr){
            ioerr.printStackTrace();
        }

        if(SDKString == null){
            Log.e("DetectorActivity", "Timing Check : SDK Version STR is null");
            return true;
        }

        String SDKVersion_asset = SDKString;
        SDKVersion = SDKString;
        //Asset file
        try {
            inputStream = getAssets().open("bin/model.txt");
            Log.e("DetectorActivity", "Timing Check : SDK Version Asset file is read");
        } catch (IOException e){
            Log.e("DetectorActivity", "Timing Check : SDK Version Asset file is read NG ");
            return true;
        }
        Log.e("DetectorActivity", "Timing Check : SDK Version " + SDKVersion_asset);

        //Save file
        String output = "";
        try {
            output  = readSDKVersionfromFile();
            Log.e("DetectorActivity", "Timing Check : SDK Version output : "+ output);
        } catch (IOException ioexception){
            ioexception.printStackTrace();
        }
        String SDKVersion_file = output;

        // an empty saved file yields null
        if(SDKVersion_file == null || SDKVersion_file.equals("")){
            return true;
        } else if(SDKVersion_asset.equals("")){
            return true;
        } else if(!SDKVersion_asset.equals(SDKVersion_file)){
            return true;
        }
        return false;
    }

    private String readSDKVersionfromFile() throws IOException {
        String ret = "";
        Log.i("DetectorActivity","Start read a file ");

        File sd = Environment.getExternalStorageDirectory();
        File dir = new File(sd.toString() + "/HLDS_TSSsdk/");

        if(!dir.exists()){
            return "";
        }

        String filepath = sd.toString() + "/HLDS_TSSsdk/";

        String fileName = "SDK.txt";
        File file = new File(filepath + fileName);

        StringBuilder stringBuilder = new StringBuilder();

        String line = "";
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));

            // only the first line is read
            while ((line = bufferedReader.readLine()) != null ) {
                if (line != null) {
                    stringBuilder.append(line).append('\n');
                    break;
                }
            }

            bufferedReader.close();
            ret = line;
        } catch (IOException e) {
            Log.d("CB PHAN", " Error:" +e);
        }

        Log.i("DetectorActivity","Finish reading to file ");
        return ret;
    }

    private void writeSDKVersionfromFile(String outputs) throws IOException {
        Log.i("DetectorActivity","Start writing to file ");
        File sd = Environment.getExternalStorageDirectory();
        File dir = new File(sd.toString() + "/HLDS_TSSsdk/");

        // create a File object for the parent directory
        // have the object build the directory structure, if needed.
        if(!dir.exists()){
            dir.mkdir();
        }

        String filepath = sd.toString() + "/HLDS_TSSsdk/";

        String fileName="SDK.txt";
        File myExternalFile = new File(filepath + fileName);

        if(myExternalFile.exists()) {
            try {
                boolean deleted = myExternalFile.delete();
                if(deleted) {
                    FileWriter writer = new FileWriter(myExternalFile);
                    writer.append(outputs);
                    writer.flush();
                    writer.close();
                } else {
                    Log.i("DetectorActivity","File is could not delete: " + fileName);
                }
            } catch (IOException e) {
                Log.i("DetectorActivity","Error: " + e);
            }
            Log.i("DetectorActivity","Finish writing to file : " + fileName);
        }else {
            FileWriter writer = new FileWriter(myExternalFile);
            writer.append(outputs);
            writer.flush();
            writer.close();
        }
    }

    public void showDialog_migration_ng() {
        TextView textView = (TextView) dialog_migration_ok.findViewById(R.id.migration_msg);
        textView.setText(R.string.txt_result_ng);

        Button btnPos = (Button) dialog_migration_ok.findViewById(R.id.yesBtn);

        dialog_migration_ok.show();
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_migration_ok.dismiss();
            }
        });
    }

    @Override
    public void onPreviewSizeChosen(final Size size, final int rotation) {
        final float textSizePx =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        borderedText = new BorderedText(textSizePx);
        borderedText.setTypeface(Typeface.MONOSPACE);

        // Face tracking element
        tracker = new MultiBoxTracker(this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingtxt.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);
            }
        });

        int count_SDK_read =0;
        out1 = false;
        boolean sdk_ready = myService.getSDK();
        initRetrofit(this.getApplicationContext());
        boolean check_sdk_version = checkSDKVersion();
        if(sdk_ready && !check_sdk_version){
            checkDataMigration = false;
            check_complete = true;
            file_writeonece = true;
            Log.e("DetectorActivity", "Timing Check : SDK Version is already updated");
        } else {
            if(sdk_ready && check_sdk_version){
                checkDataMigration = true;
                check_complete = false;
                Thread thread_start_migration_0 = new Thread(null,startMigration_previous_version);
                thread_start_migration_0.start();
                int count_migration = 0;
                // wait for the migration thread to finish
                while(true){
                    try {
                        Thread.sleep(1000);
                    } catch(InterruptedException e){
                        e.printStackTrace();
                    }
                    if(check_complete){
                        break;
                    }
                    if(count_migration >30){
                        break;
                    }
                    count_migration ++;
                }
                Log.e("DetectorActivity", "Timing Check : SDK version should be updated");
                try {
                    if (check_complete) {
                        file_writeonece = true;
                        //Save SDK Version to file
                        writeSDKVersionfromFile(SDKVersion);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if(sdk_ready){
            initializeSDK = true;
        } else {
            initializeSDK = false;
            loadingtxt.setText(R.string.msg_network_connection);
        }

        final boolean finalOut = sdk_ready;
        out1 = true;
        while(true) {
            if(!out1){
                try{
                    Thread.sleep(100);
                } catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            else {
                break;
            }
            if(out1) {
                break;
            }
            count_SDK_read++;
            if(count_SDK_read > 50) {
                break;
            }
        }

        Log.e("DetectorActivity", "Timing Check : SDK Read");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!finalOut) {
                    loadingtxt.setVisibility(View.VISIBLE);
                    imageSetup.setVisibility(View.INVISIBLE);
                    update_notification.setVisibility(View.INVISIBLE);
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    imageSetup.setVisibility(View.INVISIBLE);
                    update_notification.setVisibility(View.INVISIBLE);
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    loadingtxt.setVisibility(View.INVISIBLE);
                }

            }
        });

        previewWidth = size.getWidth();
        previewHeight = size.getHeight();

        sensorOrientation = rotation - getScreenOrientation();

        rgbFrameBitmap1 = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);

        int targetW, targetH;
        if (sensorOrientation == 90 || sensorOrientation == 270) {
            targetH = previewWidth;
            targetW = previewHeight;
        } else {
            targetW = previewWidth;
            targetH = previewHeight;
        }
        int cropW = (int) (targetW / 1.0f);
        int cropH = (int) (targetH / 1.0f);

        computeBitmap = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);

        frameToCropTransform =
                ImageUtils.getTransformationMatrix(
                        previewWidth, previewHeight,
                        cropW, cropH,
                        sensorOrientation, false);

        cropToFrameTransform = new Matrix();
        frameToCropTransform.invert(cropToFrameTransform);

        trackingOverlay = (OverlayView) findViewById(R.id.tracking_overlay);
        trackingOverlay.addCallback(
                new OverlayView.DrawCallback() {
                    @Override
                    public void drawCallback(final Canvas canvas) {
                        tracker.draw(canvas, idconfirmed);
                    }
                });

        tracker.setFrameConfiguration(previewWidth, previewHeight, sensorOrientation);
    }

    public static void initRetrofit(Context context) {
        String serverIP;

        if(PreferenceManager.getPref_is_master(context)) {
            serverIP = "127.0.0.1";
        } else {
            serverIP = PreferenceManager.getPref_master_ip(context);

            Retrofit.Builder builder_local = new Retrofit.Builder().baseUrl("http://127.0.0.1:8080").addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit_local = builder_local.build();

            service_local = retrofit_local.create(TSBRepo.TSBRepoApiInterface.class);
            serviceAtd_local = retrofit_local.create(TSBAtd.TSBAtdApiInterface.class);
            serviceAlco_local = retrofit_local.create(TSSAlco.TSSAlcoApiInterface.class);
        }

        Retrofit.Builder builder = new Retrofit.Builder().baseUrl("http://" + serverIP + ":8080").addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        service = retrofit.create(TSBRepo.TSBRepoApiInterface.class);
        service1 = retrofit.create(TSBFace.TSBFaceApiInterface.class);
        serviceAtd = retrofit.create(TSBAtd.TSBAtdApiInterface.class);
        serviceAlco = retrofit.create(TSSAlco.TSSAlcoApiInterface.class);
        serviceOrder = retrofit.create(TSSOrder.TSSOrderApiInterface.class);
    }

   @Override
    protected void processImage() {
        ++timestamp;

        trackingOverlay.postInvalidate();
        SystemClock.uptimeMillis();

        // Checking for completion of SDK initialization
        if(check_complete && FaceSDKService.initial_data_ready) {
            // The flag is set before writing, so the SDK version is written at most once per
            // instance, even if the write throws.
            if(!file_writeonece){
                file_writeonece = true;
                try {
                    if (check_complete) {
                        writeSDKVersionfromFile(SDKVersion);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // On the attendance and passcode screens, frames are discarded unless car-number QR
            // standby is active.
            if((flag_attendanceSystem||set_passcode_icon) && ( show_attendanceScene_flg || set_passcode_icon || flag_endof_passcode == 2 ) && !car_num_qrstandby){
                readyForNextImage();
            }else if(flag_alco_check && FaceSDKService.progressAlco<80.0f  && show_alcoholcheckScene_flg&&!car_num_qrstandby ){
                readyForNextImage();

            }else{
                // The reception sequence never uses camera frames.
                if (sequenceOrderReception){
                    readyForNextImage();
                }else if (computingDetection || flagwindow || !initializeSDK || flag_extraction || !FaceSDKService.initial_data_ready) {
                    readyForNextImage();
                } else {
                    runInBackground(() -> {

                        // In QR mode, a pending recognition must not block scanning, so its flag
                        // is cleared here.
                        if(flag_qr_start){computingRecognition = false;}
                        computingDetection = true;
                        // Flags are checked again on the background thread, because they may have
                        // changed between posting this task and running it.
                        if (flagwindow||computingRecognition||!FaceSDKService.data_ready) {
                            computingDetection = false;
                            readyForNextImage();
                            return;
                        }
                        byte[] data = getNV21Bytes();
                        // Past 80 percent alcohol progress, the frame is only shown as a still
                        // image. No detection or QR scan runs.
                        if(flag_alco_check&&FaceSDKService.progressAlco>80.0f&&show_alcoholcheckScene_flg&&!car_num_qrstandby){

                            Log.i("LOG/D","--------------------click photo --------------------");
                            // Conversion happens before the frame is released, because data
                            // belongs to the current frame.
                            Bitmap realTimeOpencvCameraViewSurfaceBitmap = newbmp.nv21ToBitmap(data, DESIRED_PREVIEW_SIZE.getWidth(), DESIRED_PREVIEW_SIZE.getHeight());
                            readyForNextImage();
                            runOnUiThread(() -> {
                                // UI Thread
                                if (flagwindow ) {
                                    return;
                                }
                                Matrix matrix = new Matrix();
                                // The bitmap is rotated 270° about the origin. createBitmap with
                                // this matrix returns an image with width and height swapped.
                                matrix.postRotate(270);
                                matrix.postScale(1.f, 1.f, realTimeOpencvCameraViewSurfaceBitmap.getWidth() / 2.0f, realTimeOpencvCameraViewSurfaceBitmap.getHeight() / 2.0f);
                                // UI Image Rotation
                                try {
                                    Bitmap rotatedBitmap = Bitmap.createBitmap(realTimeOpencvCameraViewSurfaceBitmap, 0, 0, realTimeOpencvCameraViewSurfaceBitmap.getWidth(), realTimeOpencvCameraViewSurfaceBitmap.getHeight(), matrix, true);

                                    ll_alco_capture.setImageBitmap(rotatedBitmap);
                                }catch (Exception e){}

                            });

                            return;
                        }
                        // startTime5 follows the current time on every frame until a QR code has
                        // matched. After that it keeps the last stamp.
                        if(!qrdetected){startTime5 = System.currentTimeMillis();}
                        // && binds tighter than ||, so this reads (QR mode and no match yet and QR
                        // started) or (car-number QR standby). The standby case scans even after
                        // qrdetected has latched.
                        if ((flag_qrcodecheck||flag_qrcode_recognition)&&!qrdetected&&flag_qr_start||(flag_alco_car_num_qr&&car_num_qrstandby)){
                            final com.google.mlkit.vision.common.InputImage qr_image = com.google.mlkit.vision.common.InputImage.fromByteArray(
                                    data,
                                    /* image width */DESIRED_PREVIEW_SIZE.getWidth(),
                                    /* image height */DESIRED_PREVIEW_SIZE.getHeight(),
                                    0,
                                    com.google.mlkit.vision.common.InputImage.IMAGE_FORMAT_NV21
                            );
                            // The scan is asynchronous. The frame and the detection flag are
                            // released before it starts, so frames keep arriving while ML Kit
                            // works.
                            readyForNextImage();
                            computingDetection = false;
                            // recog_index_qr is set to 30000 before each scan and replaced by a
                            // row index only when a code matches column 9 (QR code) of namedatabase.
                            recog_index_qr=30000;

                            scanner.process(qr_image)
                                    .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {

                                        @Override
                                        public void onSuccess(@NonNull List<Barcode> barcodes) {
                                            for (Barcode barcode: barcodes) {
                                                String rawValue = barcode.getRawValue();
                                                // In car-number standby, the code is only logged and
                                                // startTime5 refreshed. No database lookup is made.
                                                if(flag_alco_car_num_qr&&car_num_qrstandby){
                                                    Log.i("dbglog","qrValue: "+rawValue);
                                                    startTime5 = System.currentTimeMillis();
                                                    break;
                                                }
                                                for(int i = 0;(i < FaceSDKService.namedatabase.length);++i) {
                                                    if (rawValue != null && rawValue.equals(FaceSDKService.namedatabase[i][9])) {
                                                        recog_index_qr=i;
                                                        qrdetected=true;
                                                        break;
                                                    }
                                                }
                                                break;
                                            }

                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                        }
                                    });
                        }
                        else {
                            //顔画像合成（IRカメラ参照）の表示/非表示切替
                            runOnUiThread(() -> {
                                // GUI処理を定期的に更新
                                if (!flag_attendanceSystem && !flag_qrcode_recognition&& !flag_qrcodecheck) {
                                    if (idconfirmed && !showtime && !flag_qr_start) {
                                        //カメラ情報をもとに体温を測り始めたとき
                                        human_b.setVisibility(View.VISIBLE);
                                        human_w.setVisibility(View.INVISIBLE);
                                        loadingProgressBar.setVisibility(View.VISIBLE);
                                        if (flag_temp_check) {
                                            loadingtxt.setText(R.string.msg_checking);
                                        } else {
                                            loadingtxt.setText(R.string.msg_checking_no_thermal);
                                        }
                                        loadingtxt.setVisibility(View.VISIBLE);

                                    } else if (facedetected && !showtime) {
                                        //カメラに認識したとき
                                        if (sequenceOrderReception || sequenceAlcoholCheck || flag_endof_passcode != 0) {
                                            human_w.setVisibility(View.INVISIBLE);
                                        } else {
                                            human_w.setVisibility(View.VISIBLE);
                                        }
                                        human_b.setVisibility(View.INVISIBLE);
                                        loadingProgressBar.setVisibility(View.INVISIBLE);

                                        if (flag_temp_check) {
                                            loadingtxt.setText("");
                                        } else {
                                            loadingtxt.setText("");
                                        }
                                    } else if (showtime) {
                                        //正常終了及び画面終了のときの表示
                                        human_b.setVisibility(View.INVISIBLE);
                                        human_w.setVisibility(View.INVISIBLE);

                                    } else {
                                        //カメラが認識準備状態
                                        loadingProgressBar.setVisibility(View.INVISIBLE);
                                        if (flag_temp_check) {
                                            loadingtxt.setText("");
                                        } else {
                                            loadingtxt.setText("");
                                        }
                                    }
                                }
                            });
                            // Same screen gate as at the top, extended to the QR end state. The UI
                            // update above has already been posted by then.
                            if ((flag_attendanceSystem||set_passcode_icon) && (show_attendanceScene_flg || set_passcode_icon || flag_endof_passcode == 2||flag_endof_qrcode==2)) {
                                readyForNextImage();
                                return;
                            }
                            if (flagwindow||computingRecognition) {
                                readyForNextImage();
                                return;
                            }
                            computingDetection = true;

                            // !!!!!※※NV21です！！！
                            input_image_local = FaceSDK.GetInputImageFromNV21Buffer(data, DESIRED_PREVIEW_SIZE.getWidth(), DESIRED_PREVIEW_SIZE.getHeight(), 3);

                            // The frame is handed back as soon as the NV21 bytes have been passed
                            // to the SDK, so capture continues during detection.
                            readyForNextImage();

                            Faces faces = myService.DetectFaceInContinuousImage(input_image_local);
                            faces_local = faces;

                            computingDetection = false;

                            // A null result ends this frame without a UI update.
                            // computingDetection has already been cleared above.
                            if (faces == null) {
                                return;}

                            // With liveness checking on, a frame with no faces while the IR view
                            // is shown switches the IR view off. It also reloads the countdown to
                            // 4, so a returning face needs several frames before it is confirmed
                            // again.
                            if(faces.faces.length<1&&flag_liveness_check&&initializeSDK&&facedetected_count2>=0&&toggle_bit&&ircameraOn)
                            {
                                setFragmentir_off();
                                Log.i("LOG/D","--------------------333 1-------------------- "+facedetected_count2);
                                facedetected_count2=4;
                            }

                            // 顔を検出したパーツの大きさを計算して、一定サイズ以上であれば
                            // 顔の各部位置のデータを渡して次の処理へ移行
                            updateResults_detecta(faces_local);

                            faces_save = faces_local;
                            // An empty result clears facedetected and restamps startTime3 on every
                            // faceless frame.
                            if(faces_local.faces.length==0){facedetected=false;computingDetection = false;
                            startTime3 = System.currentTimeMillis();}
                            int detectsw=0;
                            if ((faces_local.faces.length > 0|| flagdialog) ) {
                                //複数人がいた場合に大きい方の顔だけ選択
                                int facenum=0;
                                float max_whsize=0; float whsize=0;
                                // Picks the face with the largest box area. On equal areas, the
                                // earlier index is kept.
                                for (int i=0;i<faces_local.faces.length;i++)
                                {
                                    whsize=0;
                                    whsize = faces_local.faces[i].box.width * faces_local.faces[i].box.height;
                                    if(whsize>max_whsize){
                                        facenum=i;
                                        max_whsize=whsize;
                                    }
                                }
                                // The position of the largest face is recorded before the size
                                // test, so it is updated even for faces too small to confirm.
                                rgbx = faces_local.faces[facenum].box.x ;
                                rgby = faces_local.faces[facenum].box.y ;
                                rgbwidth = faces_local.faces[facenum].box.width;

                                // The size test uses box area in pixels. A 60×60 box (3600)
                                // passes, while a 59×59 box (3481) is treated as no face.
                                if(max_whsize<3500) {
                                    facedetected = false;
                                    computingDetection = false;
                                }
                                else if(facedetected_count2<=0) {
                                    facedetected_count1 = 0;
                                    facedetected_count = 0;
                                    facedetected = true;
                                    facedetected_count2 = 0;
                                    facedetected_count1=11;
                                    detectsw=1;
                                }else {
                                    Log.i("LOG/D","--------------------55 2-------------------- "+facedetected_count2);
                                    facedetected_count2--;
                                    // The IR view is switched on only while no face has been
                                    // confirmed yet (facedetected_count1 is set to 11 on
                                    // confirmation and back to 0 on idle reset). Its countdown
                                    // then restarts at 2, giving the IR view a couple of frames
                                    // before confirmation.
                                    if(toggle_bit&&flag_liveness_check&&initializeSDK&&facedetected_count1!=11&&!ircameraOn )
                                    {
                                        setFragmentir();
                                        facedetected_count2=2;
                                        Log.i("LOG/D","--------------------333 2-------------------- "+facedetected_count2);
                                    }


                                }
                            }

                            runOnUiThread(() -> {

                                if (flagwindow) {
                                    return;
                                }
                                // In car-number QR standby, the face UI is left untouched.
                                if(car_num_qrstandby){return;}

                                // facedetected is written by the detection thread. It is read once
                                // here so every branch of this update sees the same value.
                                boolean detected_sw = facedetected;
                                //顔画像合成（IRカメラ参照）の表示/非表示切替
                                if (idconfirmed && !showtime) {
                                    //カメラ情報をもとに体温を測り始めたとき
                                    human_b.setVisibility(View.VISIBLE);
                                    human_w.setVisibility(View.INVISIBLE);
                                    loadingProgressBar.setVisibility(View.VISIBLE);

                                    if (flag_temp_check) {
                                        loadingtxt.setText(R.string.msg_checking);
                                    } else {
                                        loadingtxt.setText(R.string.msg_checking_no_thermal);
                                    }

                                    loadingtxt.setVisibility(View.VISIBLE);

                                } else if (detected_sw && !showtime) {
                                    //カメラに認識したとき
                                    if (sequenceOrderReception || sequenceAlcoholCheck || flag_endof_passcode != 0) {
                                        human_w.setVisibility(View.INVISIBLE);
                                    } else {
                                        human_w.setVisibility(View.VISIBLE);
                                    }
                                    human_b.setVisibility(View.INVISIBLE);
                                    loadingProgressBar.setVisibility(View.INVISIBLE);

                                    if (flag_temp_check) {
                                        loadingtxt.setText("");
                                    } else {
                                        loadingtxt.setText("");
                                    }
                                } else if (showtime) {
                                    //正常終了及び画面終了のときの表示
                                    human_b.setVisibility(View.INVISIBLE);
                                    human_w.setVisibility(View.INVISIBLE);

                                } else {
                                    //カメラが認識準備状態
                                    loadingProgressBar.setVisibility(View.INVISIBLE);

                                    if (flag_temp_check) {
                                        loadingtxt.setText("");
                                    } else {
                                        loadingtxt.setText("");
                                    }
                                }


                                // Idle reset once the no-face counter passes 40 frames. The
                                // !toggle_bit guard makes the light, background and sensor reset
                                // run once per idle period. toggle_bit is cleared again the next
                                // time a face is confirmed.
                                if (facedetected_count > 40 && !facedetected) {
                                    idconfirmed = false;

                                    human_w.setVisibility(View.INVISIBLE);
                                    human_b.setVisibility(View.INVISIBLE);
                                    loadingProgressBar.setVisibility(View.INVISIBLE);
                                    loadingtxt.setText("");
                                    loadingtxt.setVisibility(View.INVISIBLE);

                                    if (BottomSheetDialog.bottom_sheet_opened) {
                                        // The sheet is closed through its own hide button, so its
                                        // usual close handling runs.
                                        BottomSheetDialog.btn_hide_bt_sheet.performClick();
                                    }
                                    computingRecognition = false;
                                    if (!toggle_bit) {
                                        if (!showtime) {
                                            imgbackground.setImageAlpha(255);
                                            imgbackground2.setImageAlpha(255);
                                        }
                                        //画面が切り替わる前にメッセージがみえないようにする
                                        msg_notice = 0;
                                        score.setVisibility(View.INVISIBLE);
                                        gpioManager.pullDownWhiteLight();
                                        gpioManager.pullDownGreenLight();
                                        gpioManager.pullDownRedLight();
                                        // Turns the IR view off and restores the countdown, so the
                                        // next face goes through the IR step again.
                                        if (flag_liveness_check&&initializeSDK) {setFragmentir_off();facedetected_count2=4;
                                        facedetected_count1=0;}
                                        fSensorClosed = false;
                                        toggle_bit = true;

                                    }
                                } else {
                                    // A confirmed face wakes the screen: backgrounds are hidden,
                                    // brightness is restored and the brightness timer is reset,
                                    // unless a result is on screen.
                                    boolean detected_now = facedetected;
                                    if (detected_now) {
                                        facedetected_count = 0;
                                        if (!showtime) {
                                            imgbackground.setImageAlpha(0);
                                            imgbackground2.setImageAlpha(0);
                                            screenBrightnessNormal();
                                            brightness_timer = 0;
                                            isPasscodeTimeoutOrNg = false;
                                        }
                                        toggle_bit = false;
                                        if (flag_attendanceSystem) {
                                            if (decisionRecognition) {
                                                imageSetup.setVisibility(View.INVISIBLE);
                                                update_notification.setVisibility(View.INVISIBLE);
                                            }

                                        }
                                    } else {
                                        human_w.setVisibility(View.INVISIBLE);
                                        human_b.setVisibility(View.INVISIBLE);
                                        loadingProgressBar.setVisibility(View.INVISIBLE);
                                        loadingtxt.setText("");
                                        loadingtxt.setVisibility(View.INVISIBLE);
                                        idconfirmed = false;

                                    }
                                }
                                });

                            // No face was confirmed this frame and no dialog is shown. The
                            // recognition lock is released unless a decision is still being made.
                            if (detectsw <= 0&&!flagdialog) {

                                if (!decisionRecognition) {

                                    computingRecognition = false;
                                }
                            } else {
                                // A sensor marked closed is reopened and configured before
                                // recognition starts, and the flag is cleared afterwards so this
                                // runs once per close. Start and type-specific setup run only when
                                // get_com_status() returns 1. Body temperature measurement and the
                                // time filter are set either way.
                                if (fSensorClosed) {
                                    initSensor();
                                    fsdkV2.openCom();
                                    addSetting = false;

                                    if (fsdkV2.get_com_status() == 1) {
                                        // The log name is the current epoch milliseconds followed
                                        // by "_log.txt", so each reopen writes a new file.
                                        final String logfilename = System.currentTimeMillis() + "_log.txt";
                                        fsdkV2.SetRecordLogFilename(logfilename);
                                        fsdkV2.start();
                                        // bstatus_sensortype 0 selects ConfigT, and any other
                                        // value selects SensolutionT.
                                        if (fsdkV2.bstatus_sensortype == 0) {
                                            fsdkV2.ConfigT();
                                        } else {
                                            fsdkV2.SensolutionT();
                                        }
                                    }
                                    fsdkV2.SetBodyTemperatureMeasurement(1);
                                    fsdkV2.SetTimeFilter(false);
                                    fSensorClosed = false;
                                }

                                computingDetection = false;

                                // A new recognition starts only when none is running, no result is
                                // on screen and no decision is pending. The alcohol and reception
                                // sequences never start one.
                                if (!computingRecognition && !showtime && !decisionRecognition) {

                                    if (sequenceAlcoholCheck) {
                                        return;
                                    } else if(sequenceOrderReception) {
                                        return;
                                    }

                                    runInBackground(() -> {
                                        if (flagwindow) {
                                            return;
                                        }
                                        // These sequences may have begun after the task was
                                        // posted, so they are checked again here.
                                        if(sequenceOrderReception) {
                                            return;
                                        }
                                        if(sequenceAlcoholCheck) {
                                            return;
                                        }

                                        // While the printer is open, no new recognition starts,
                                        // which keeps a second print from overlapping.
                                        if(flag_printer_control){
                                            if(BrotherPrinterManager.printerOpen){
                                                return;
                                            }
                                        }


                                        // Setting computingRecognition makes later frames skip
                                        // detection (see the checks before detection), so
                                        // input_image_local and faces_local stay the same while
                                        // recognition, cropping and printing below read them. The
                                        // exception is a frame with flag_qr_start set, which
                                        // clears this flag.
                                        computingRecognition = true;
                                        computingDetection = false;
                                        if (flagwindow || showtime) {
                                            computingRecognition = false;
                                            decisionRecognition = false;
                                            flag_extraction = false;
                                        } else {
                                            recognitions = onFacesDetecteda(input_image_local,faces_local,false);

                                            runOnUiThread(() -> {

                                                if (flagwindow) {
                                                    return;
                                                }
                                                boolean detected_sw = facedetected;
                                                //顔画像合成（IRカメラ参照）の表示/非表示切替
                                                if (detected_sw && idconfirmed && !showtime) {
                                                    //カメラ情報をもとに体温を測り始めたとき
                                                    human_b.setVisibility(View.VISIBLE);
                                                    human_w.setVisibility(View.INVISIBLE);
                                                    loadingProgressBar.setVisibility(View.VISIBLE);

                                                    if (flag_temp_check) {
                                                        loadingtxt.setText(R.string.msg_checking);
                                                    } else {
                                                        loadingtxt.setText(R.string.msg_checking_no_thermal);
                                                    }

                                                    loadingtxt.setVisibility(View.VISIBLE);

                                                } else if (detected_sw && !showtime) {
                                                    //カメラに認識したとき
                                                    if (sequenceOrderReception || sequenceAlcoholCheck || flag_endof_passcode != 0) {
                                                        human_w.setVisibility(View.INVISIBLE);
                                                    } else {
                                                        human_w.setVisibility(View.VISIBLE);
                                                    }
                                                    human_b.setVisibility(View.INVISIBLE);
                                                    loadingProgressBar.setVisibility(View.INVISIBLE);
                                                    if (flag_temp_check) {
                                                        loadingtxt.setText("");
                                                    } else {
                                                        loadingtxt.setText("");
                                                    }
                                                } else if (showtime) {
                                                    //正常終了及び画面終了のときの表示
                                                    human_b.setVisibility(View.INVISIBLE);
                                                    human_w.setVisibility(View.INVISIBLE);

                                                } else {
                                                    //カメラが認識準備状態
                                                    loadingProgressBar.setVisibility(View.INVISIBLE);
                                                    if (flag_temp_check) {
                                                        loadingtxt.setText("");
                                                    } else {
                                                        loadingtxt.setText("");
                                                    }
                                                }
                                            });
                                            if (recognitions != null && recognitions.size() > 0) {
                                                if(flagwindow||showtime){
                                                    computingRecognition = false;
                                                    decisionRecognition =false;
                                                    flag_extraction=false;
                                                    return;
                                                }

                                                // flag_extraction makes processImage drop frames
                                                // while updateResultsa runs. If it throws, the flag
                                                // is reset and the result is otherwise ignored. All
                                                // four flags are cleared afterwards either way.
                                                flag_extraction=true;
                                                Log.i("LOG/D","--------------------555 11 5--------------------");
                                                decisionRecognition = true;
                                                try {
                                                    updateResultsa(recognitions,faces_local,input_image_local);
                                                } catch (Exception e) {
                                                    flag_extraction=false;
                                                    Log.i("LOG/D","--------------------555 11 6--------------------" +
                                                            computingRecognition +", "
                                                            +decisionRecognition);
                                                }
                                                decisionRecognition = false;
                                                computingRecognition = false;
                                                flag_extraction=false;
                                                computingDetection = false;

                                                // The printer crop is made at most once per print
                                                // cycle, from faces[0] of the saved detection. It is
                                                // reset to null after each print attempt.
                                                if(flag_facedetection&&flag_printer_control&&crop_face_printer==null) {
                                                    if (faces_local.faces.length > 0) {
                                                        // extract & align the face image
                                                        AlignedFaceImage aligned_face_image = myService.AlignFaceImage(input_image_local, faces_local.faces[0]);
                                                        // The Mat holds 112×112×3 = 37632 bytes, filled from
                                                        // its top-left corner.
                                                        Mat image = new Mat(112,112,CvType.CV_8UC3);
                                                        byte[] bgr_image = new byte[aligned_face_image.bgr_image_buffer.length];
                                                        int img_len = aligned_face_image.bgr_image_buffer.length / 3;
                                                        // Swaps bytes 0 and 2 of every 3-byte pixel,
                                                        // reversing the channel order. A buffer of 37632
                                                        // bytes gives img_len 12544 pixels.
                                                        for (int i = 0; i < img_len; ++i) {
                                                            bgr_image[i * 3 + 2] = aligned_face_image.bgr_image_buffer[i * 3 + 0];
                                                            bgr_image[i * 3 + 1] = aligned_face_image.bgr_image_buffer[i * 3 + 1];
                                                            bgr_image[i * 3 + 0] = aligned_face_image.bgr_image_buffer[i * 3 + 2];
                                                        }
                                                        image.put(0, 0, bgr_image);
                                                        crop_face_printer = getBitmap(image);
                                                    }
                                                }


                                                Log.d("dbglog", "-- 0 --");


                                                // Mail and printing run only when finish_wait is
                                                // set, or when finish_wait2 is set with no passcode
                                                // icon shown.
                                                if(finish_wait||((!set_passcode_icon)&&finish_wait2)) {


                                                    Log.d("dbglog", "-- 1 --");
                                                    recogPass = false;
                                                    // Any of face, QR or passcode success counts as a
                                                    // pass for mail and print rules.
                                                    recogPass = faceRecogPass||qrRecogPass||passcodeRecogPass;

                                                    if (flag_mail_send) {
                                                        Log.d("dbglog", "-- 2 --");
                                                        if (flag_passcode_recovery&&set_passcode_icon) {
                                                            if (!faceRecogPass) {
                                                                runOnUiThread(()->imageSetup.setVisibility(View.INVISIBLE));
                                                                passcodeRecoverying = true;
                                                                // Blocks this background task, polling every 100 ms
                                                                // until passcodeRecoverying turns false. If
                                                                // flagwindow becomes set, the whole task is
                                                                // abandoned and imageSetup stays hidden. An
                                                                // interrupt is only logged, and polling goes on.
                                                                while (passcodeRecoverying) {
                                                                    try {
                                                                        Thread.sleep(100);
                                                                    } catch (InterruptedException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    if (!passcodeRecoverying) {
                                                                        break;
                                                                    }
                                                                    if (flagwindow) {
                                                                        return;
                                                                    }

                                                                }
                                                                runOnUiThread(()->imageSetup.setVisibility(View.VISIBLE));
                                                            }
                                                        }
                                                        if (flag_mail_recog_ok) {
                                                            Log.d("dbglog", "-- 3 --");
                                                            if (recnot.judgement(1,recogPass)) {
                                                                Log.d("dbglog", "-- 4 --");
                                                                recnot.setCustomerName(optionalMailUserName);

                                                                // A null or empty per-user address falls back to the
                                                                // admin address from preferences. The fields are
                                                                // reset to "" after each attempt, so the fallback is
                                                                // the default.
                                                                if (optionalMailAddress == null || optionalMailAddress.equals("")) {
                                                                    //送信先に関する情報が格納されていない時
                                                                    Log.d("dbglog", "-- 6 --");
                                                                    recnot.setReceiverAddress(PreferenceManager.getPref_admin_mail_address(getApplicationContext()));
                                                                } else {
                                                                    Log.d("dbglog", "-- 5 --");
                                                                    recnot.setReceiverAddress(optionalMailAddress);
                                                                }
                                                                Log.d("dbglog", "    withMsgUser : " + withMsgUser);
                                                                // withMsgUser chooses which pass result is reported:
                                                                // passingResult4Message when set, passingResult
                                                                // otherwise.
                                                                if (!withMsgUser){
                                                                    Log.d("dbglog", "-- 8 --");
                                                                    recnot.setPassing(passingResult);
                                                                }else {
                                                                     Log.d("dbglog", "-- 7 --");
                                                                   recnot.setPassing(passingResult4Message); }
                                                                recnot.setMailMessage(optionalMailMessage);
                                                                recnot.setGroup1(optionalMailGroup1);
                                                                recnot.setGroup2(optionalMailGroup2);
                                                                recnot.setGroup3(optionalMailGroup3);
                                                                recnot.setGroup4(optionalMailGroup4);
                                                                recnot.setGatealarm(flag_gate_alarm);

                                                                //残り回数を送信メールに記載する場合
                                                                if(flag_mail_repeater_func) {
                                                                    // Mail is sent only when repeatNum is a multiple of
                                                                    // the stored interval. With an interval of 5, counts
                                                                    // 5, 10 and 15 send, and 6 does not. A stored 0
                                                                    // throws ArithmeticException, and non-numeric text
                                                                    // throws NumberFormatException.
                                                                    int repeat_num = repeatNum;
                                                                    int pass_num = Integer.parseInt(PreferenceManager.getPref_mail_repeat_num(getApplicationContext()));
                                                                    if(repeat_num%pass_num==0) {
                                                                        recnot.setRepeatNum((int) repeat_num);
                                                                        recnot.sendMail(1);
                                                                    }
                                                                }else {
                                                                    Log.d("dbglog", "-- 9 --");
                                                                    Log.d("dbglogy", "Mail --RecognitionOK--");
                                                                    recnot.sendMail(1);
                                                                }
                                                                Log.d("dbglog", "-- 10 --");
                                                            }
                                                            Log.d("dbglog", "-- 11 --");
                                                        }
                                                        Log.d("dbglog", "-- 12 --");
                                                        if (flag_mail_recog_ng) {
                                                            if (recnot.judgement(2, recogPass)) {
                                                                {Log.d("dbglogy", "Mail --RecognitionNG--");
                                                                    recnot.setReceiverAddress(PreferenceManager.getPref_admin_mail_address(getApplicationContext()));
                                                                    recnot.sendMail(2);
                                                                    //グループだけ設定に
                                                                    recnot.setGroup1(FaceSDKService.namedatabase[recog_index][4]);
                                                                    recnot.setGroup2(FaceSDKService.namedatabase[recog_index][5]);
                                                                    recnot.setGroup3(FaceSDKService.namedatabase[recog_index][6]);
                                                                    recnot.setGroup4(FaceSDKService.namedatabase[recog_index][7]);
                                                                }
                                                            }
                                                        }
                                                        // With printing enabled, passcodeRecogPass is kept,
                                                        // because the print block reads it for the ID line
                                                        // and clears it itself.
                                                        if(!flag_printer_control){passcodeRecogPass = false;}
                                                    }

                                                    if (flag_printer_control) {
                                                        // Any other state only logs the state value. The
                                                        // cleanup after this block runs in both cases.
                                                        if(brotherPM.stateMachine_check() == 10) {
                                                            //Error解消の状態のみプリントを実行
                                                            //顔認証結果を取得
                                                                faceRecogPass = (recog_index < actual_members && facescores.distances[recog_index] < 0.3016F) ? true : false;
                                                            if(flag_passcode_recovery&&set_passcode_icon){
                                                                if(!faceRecogPass){
                                                                    runOnUiThread(()->imageSetup.setVisibility(View.INVISIBLE));
                                                                    passcodeRecoverying=true;
                                                                    // Same wait as in the mail path. imageSetup is
                                                                    // hidden for its duration and shown again only when
                                                                    // the wait ends normally.
                                                                    while(passcodeRecoverying){
                                                                        try {
                                                                            Thread.sleep(100);
                                                                        } catch (InterruptedException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        if (flagwindow) {return;}
                                                                        if(!passcodeRecoverying){break;}

                                                                    }
                                                                    runOnUiThread(()->imageSetup.setVisibility(View.VISIBLE));
                                                                }
                                                            }
                                                            //テキスト設定
                                                            if (flag_temp_check) {
                                                                // "#0.0" keeps one decimal and a leading zero, so
                                                                // 98.24 prints as "98.2" and 0.5 as "0.5".
                                                                // flag_tempunitchange only picks the unit sign. The
                                                                // value is printed as is.
                                                                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                                                                if (flag_tempunitchange) {
                                                                    print_temp = getString(R.string.txt_csv_temp) + ": " + decimalFormat.format(tempRBodyMsg) + "℃";
                                                                } else {
                                                                    print_temp = getString(R.string.txt_csv_temp) + ": " + decimalFormat.format(tempRBodyMsg) + "℉";
                                                                }
                                                            } else {
                                                                print_temp = "";
                                                            }

                                                            if (flag_masksensing) {
                                                                // The mask counts as worn if either maskOnOff or
                                                                // cur_mask is 1.
                                                                if(maskOnOff == 1 || cur_mask == 1) {
                                                                    print_mask = getString(R.string.txt_csv_mask) + ": " + getString(R.string.txt_csv_mask_ok);
                                                                }
                                                            else {
                                                                    print_mask = getString(R.string.txt_csv_mask) + ": " + getString(R.string.txt_csv_mask_ng);
                                                                }
                                                            } else {
                                                                print_mask = "";
                                                            }

                                                            //時刻
                                                            startTime_p = System.currentTimeMillis();
                                                            Date date_p = new Date(startTime_p);
                                                            // HH is the 24-hour clock, in the device's default
                                                            // time zone.
                                                            SimpleDateFormat simpleDateFormat_p = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                            String print_time = simpleDateFormat_p.format(date_p);

                                                            //テキスト群を配列化・連結
                                                            List<String> list = new ArrayList<>();//テキスト群(list)の生成

                                                            if (flag_facedetection) {
                                                                if (recogPass) {
                                                                    //追加テキストがあれば追加
                                                                    for (int i = 0; i < 4; i++) {
                                                                        if (!FaceSDKService.namedatabase[recog_index][i + 4].isEmpty()) {
                                                                            list.add(FaceSDKService.namedatabase[recog_index][i + 4]);

                                                                        }
                                                                    }

                                                                    //ID
                                                                    if (passcodeRecogPass) {
                                                                        list.add(name_passcode);
                                                                    } else {
                                                                        list.add(FaceSDKService.namedatabase[recog_index][0]);
                                                                    }
                                                                } else {
                                                                    list.add(getResources().getString(R.string.txt_recognition_ng));
                                                                }
                                                            }

                                                            if (flag_temp_check) {
                                                                list.add(print_temp);
                                                            }
                                                            if (flag_masksensing) {
                                                                list.add(print_mask);
                                                            }
                                                            list.add(print_time);

                                                            Log.d("dbglogp", "print_list: " + list);

                                                            String[] strs = list.toArray(new String[0]);

                                                            //ファイルから写真を取得
                                                            if (flag_printer_external_image) {
                                                                // The external image is read from imgName in the
                                                                // public Downloads folder, and only when storage
                                                                // reports MEDIA_MOUNTED.
                                                                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                                                                file = path + "/" + imgName;
                                                                Log.d("dbglogp", "-- file : " + file);
                                                                envState = Environment.getExternalStorageState();

                                                                if (Environment.MEDIA_MOUNTED.equals(envState)) {
                                                                    readFile(file);
                                                                }
                                                            }

                                                            //画像選定
                                                            if (flag_printer_no_image) {
                                                                print_image = null;
                                                                Log.d("dbglogp", "print no image");
                                                            } else if (flag_printer_access_photo) {
                                                                print_image = crop_face_printer;
                                                                Log.d("dbglogp", "print face image");
                                                            } else if (flag_printer_external_image) {
                                                                print_image = ex_image_printer;
                                                                Log.d("dbglogp", "print extra image");
                                                            }

                                                            //プリント条件：認証OK, 体温警告, マスク警告
                                                            if (!flag_printer_recog_ok || !brotherPM.judgement(0, recogPass)) {
                                                                if (flag_printer_temp && brotherPM.judgement(1, flag_hi_low == 1 || cur_hi_lo == 1)) {//判定と出力条件が一致
                                                                    if (faceRecogPass) {
                                                                        print_bp_text = true;
                                                                        Log.d("dbglogp", "Print -- temp OK(recog OK)");
                                                                    } else {
                                                                        print_bp_text = true;
                                                                        Log.d("dbglogp", "Print -- temp OK(recog NG)");
                                                                    }
                                                                } else if (flag_printer_mask && brotherPM.judgement(2, maskOnOff == 1 || cur_mask == 1)) {
                                                                    if (faceRecogPass) {
                                                                        print_bp_text = true;
                                                                        Log.d("dbglogp", "Print -- mask OK(recog OK)");
                                                                    } else {
                                                                        print_bp_text = true;
                                                                        Log.d("dbglogp", "Print -- mask OK(recog NG)");
                                                                    }
                                                                } else {
                                                                    print_bp_text = false;
                                                                    Log.d("dbglogp", "No Print");
                                                                }
                                                            } else {
                                                                print_bp_text = true;
                                                                Log.d("dbglogp", "Print -- recog OK");
                                                            }
                                                            if (print_bp_text) {
                                                                brotherPM.printImage(strs, print_image);
                                                            } else {
                                                                Log.d("dbglogp", "not print (print_bp_text: false)");
                                                            }

                                                        } else {
                                                            Log.d("dbglogp", "ERROR, stateMachine_check: " + brotherPM.stateMachine_check());
                                                        }

                                                        // Print state is cleared after every attempt,
                                                        // including a printer error, so the next person gets
                                                        // a fresh crop and pass flags.
                                                        crop_face_printer = null;
                                                        print_image = null;
                                                        print_bp_text = false;
                                                        passcodeRecogPass = false;
                                                    }
                                                }
                                            } else {
                                                // No recognition result: all locks are released so
                                                // the next frame can detect again.
                                                if(!decisionRecognition){computingRecognition = false;}
                                                flag_extraction=false;
                                                computingRecognition = false;
                                                computingDetection = false;
                                            }
                                            // Per-user mail fields are cleared after every
                                            // attempt, successful or not, so values from one
                                            // person are never mailed for the next.
                                            passingResult=false;
                                            passingResult4Message=false;
                                            optionalMailMessage="";
                                            optionalMailAddress="";
                                            optionalMailUserName="";
                                            optionalMailGroup1="";
                                            optionalMailGroup2="";
                                            optionalMailGroup3="";
                                            optionalMailGroup4="";
                                        }
                                    },1);

                                }
                            }



                        }

                    }, 0);
                }

            }
        }else{

            // Until the SDK and data are ready, each frame only shows a loading message, and
            // check_complete picks which one.
            runOnUiThread(() -> {
                loadingtxt.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);

                if(check_complete) {
                    loadingtxt.setText(R.string.msg_checking_no_thermal);
                }else {
                    loadingtxt.setText(R.string.msg_proceeding_migration);
                }
            });
            readyForNextImage();
        }

    }

    /**
     * Updates the colour-preview overlay. A face seen this frame ends with counter 1; it is
     * dropped on the second update in a row that misses it.
     */
    private void updateResults_detecta(final Faces faces) {
        for (int i = 0; i < faces.faces.length; i++) {
            String id = String.valueOf(faces.faces[i].id);
            RectF location = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
            location.left = faces.faces[i].box.x;
            location.top = faces.faces[i].box.y;
            location.right = faces.faces[i].box.x + faces.faces[i].box.width;
            location.bottom = faces.faces[i].box.y + faces.faces[i].box.height;
            cropToFrameTransform.mapRect(location);
            // flip vertically around the preview centre
            Matrix flip = new Matrix();
            flip.postScale(1.0F, -1.0F, previewWidth / 2.0F, previewHeight / 2.0F);
            flip.mapRect(location);
            Recognition recognition = detectedFaces.get(id);
            if (recognition != null) {
                recognition.setLocation(location);
                // maskOnOff 1 is green, 0 or 100 is red, and any other value is blue. A face seen
                // for the first time is always blue.
                int maskState = this.maskOnOff;
                if (maskState == 1) {
                    recognition.setColor(Color.GREEN);
                } else if (maskState != 0 && maskState != 100) {
                    recognition.setColor(Color.BLUE);
                } else {
                    recognition.setColor(Color.RED);
                }
            } else {
                recognition = new Recognition(id, location, null);
                recognition.setColor(Color.BLUE);
            }
            detectedFaces.put(id, recognition);
            face_disappear_counter.put(id, 0);
        }
        // drop faces that have not been seen for a few frames
        HashMap<String, Integer> counters = new HashMap<>();
        List<String> expiredIds = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : face_disappear_counter.entrySet()) {
            // Expired ids are left out of the rebuilt counter map as well as removed from
            // detectedFaces, so neither map keeps stale entries.
            if (entry.getValue() < 2) {
                counters.put(entry.getKey(), entry.getValue() + 1);
                continue;
            }
            expiredIds.add(entry.getKey());
        }
        face_disappear_counter = counters;
        for (String id : expiredIds) {
            detectedFaces.remove(id);
        }
        tracker.trackResults(new ArrayList<>(detectedFaces.values()), System.currentTimeMillis());
        trackingOverlay.postInvalidate();
        long now = SystemClock.uptimeMillis();
        detectFrameTimeMs.add(now - last_frameTime_detect);
        last_frameTime_detect = now;
    }

    /**
     * Infrared counterpart. With the limit of 5, a face survives four missed updates and is
     * dropped on the fifth.
     */
    private void updateResults_detectair(final Faces faces) {
        for (int i = 0; i < faces.faces.length; i++) {
            String id = String.valueOf(faces.faces[i].id);
            RectF location = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
            location.left = faces.faces[i].box.x;
            location.top = faces.faces[i].box.y;
            location.right = faces.faces[i].box.x + faces.faces[i].box.width;
            location.bottom = faces.faces[i].box.y + faces.faces[i].box.height;
            cropToFrameTransformir.mapRect(location);
            Matrix scale = new Matrix();
            scale.postScale(1.0F, 1.0F, previewWidthir / 2.0F, previewHeightir / 2.0F);
            scale.mapRect(location);
            Recognition recognition = detectedFacesir.get(id);
            if (recognition != null) {
                recognition.setLocation(location);
                recognition.setColor(Color.CYAN);
            } else {
                recognition = new Recognition(id, location, null);
                recognition.setColor(Color.WHITE);
            }
            detectedFacesir.put(id, recognition);
            face_disappear_counterir.put(id, 0);
        }
        HashMap<String, Integer> counters = new HashMap<>();
        List<String> expiredIds = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : face_disappear_counterir.entrySet()) {
            if (entry.getValue() < 5) {
                counters.put(entry.getKey(), entry.getValue() + 1);
                continue;
            }
            expiredIds.add(entry.getKey());
        }
        face_disappear_counterir = counters;
        for (String id : expiredIds) {
            detectedFacesir.remove(id);
        }
        trackerir.trackResults(new ArrayList<>(detectedFacesir.values()), System.currentTimeMillis());
        trackingOverlayir.postInvalidate();
    }

    /**
     * Sums the left-edge and right-edge gaps between the first face of each frame once the second
     * box is mirrored. Example: first x=100,w=50, second x=450,w=50 mirrors to 100..150, so the
     * result is 0. Any exception, such as an empty face array, returns 100.
     */
    private float calucalate_face_distance(Faces first, Faces second) {
        float leftOffset;
        float rightOffset;
        float width;
        try {
            // the second frame is mirrored horizontally (600 px wide)
            leftOffset = first.faces[0].box.x - (600.0F - second.faces[0].box.x - second.faces[0].box.width);
            rightOffset = first.faces[0].box.x + first.faces[0].box.width - (600.0F - second.faces[0].box.x - second.faces[0].box.width);
            width = second.faces[0].box.width;
        } catch (Exception e) {
            return 100.0F;
        }
        return leftOffset + (rightOffset - width);
    }

    /**
     * Returns the mask result for the chosen face, or null when no face passes this frame, so
     * callers must handle null.
     */
    private List<Recognition> onFacesDetecteda(InputImage image, Faces faces, final boolean add) {
        List<Recognition> results = new LinkedList<>();
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);
        gpioManager.pullUpWhiteLight();
        float[] faceAreas = new float[faces.faces.length];
        float[] faceIous = new float[faces.faces.length];
        // Reduces to height² / 3. For a height of 600 that is 120000 px², so the near-mode limits
        // are 15000 (÷8) and 132000 (×1.1).
        float targetArea = DESIRED_PREVIEW_SIZE.getHeight() * 3072.0F * DESIRED_PREVIEW_SIZE.getHeight() / 96.0F / 96.0F / 1.0F
                / 1.0F;
        double[] faceSpeeds = new double[faces.faces.length];
        facedetected = true;
        long now = System.currentTimeMillis();
        float elapsedMs = now - previous;
        previous = now;
        RectF box = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        float maxIou = 0.0F;
        float maxArea = 0.0F;
        boolean angleOk = false;
        boolean sizeOk = false;
        int selectedIndex = 0;
        int largestIndex = 0;
        for (int idx = 0; idx < faces.faces.length; idx++) {
            String id = String.valueOf(faces.faces[idx].id);
            // Only faces already registered by updateResults_detecta are scored. If none are,
            // sizeOk and angleOk stay false and nothing is extracted.
            if (detectedFaces.get(String.valueOf(faces.faces[idx].id)) != null) {
                box.left = faces.faces[idx].box.x;
                box.top = faces.faces[idx].box.y;
                box.right = faces.faces[idx].box.x + faces.faces[idx].box.width;
                box.bottom = faces.faces[idx].box.y + faces.faces[idx].box.height;
                try {
                    // a check only passes when it held for this frame and the previous one
                    Recognition recognition = detectedFaces.get(id);
                    boolean previousSizeOk = recognition.isFaceSizeOK();
                    boolean currentSizeOk;
                    if (checkFaceSizeSecond(box) && !checkFaceBigSizeSecond(box)) {
                        currentSizeOk = true;
                    } else {
                        currentSizeOk = false;
                    }
                    boolean stableSize = currentSizeOk && previousSizeOk;
                    boolean previousAngleOk = recognition.isFaceAngleOK();
                    boolean currentAngleOk = checkFaceAngle(faces.faces[idx].pose);
                    boolean stableAngle = previousAngleOk && currentAngleOk;
                    recognition.isEyeOpenOK();
                    recognition.setFaceSizeOK(currentSizeOk);
                    recognition.setFaceAngleOK(currentAngleOk);
                    recognition.setEyeOpenOK(true);
                    sizeOk = stableSize;
                    angleOk = stableAngle;
                } catch (Exception e) {
                    // keep the previous results when the face state is unavailable
                }
                // Gaps of 1000 ms or more, and gaps under 1 ms, give speed 1000, which fails every
                // speed limit. The under-1 ms case also stops the loop.
                if (elapsedMs < 1000.0F) {
                    if (elapsedMs < 1.0F) {
                        faceSpeeds[idx] = 1000.0;
                        break;
                    }
                    float centerX = box.centerX();
                    float centerY = box.centerY();
                    float speedX = (centerX - cxx[idx]) / elapsedMs;
                    float speedY = (centerY - cyy[idx]) / elapsedMs;
                    // Pixels per millisecond × 100. A 3 px move in 60 ms gives 5.0, the near-mode
                    // limit.
                    faceSpeeds[idx] = Math.sqrt(speedX * speedX + speedY * speedY) * 100.0;
                } else {
                    faceSpeeds[idx] = 1000.0;
                }
                cxx[idx] = box.centerX();
                cyy[idx] = box.centerY();
                faceAreas[idx] = (box.bottom - box.top) * (box.right - box.left);
                faceIous[idx] = findIOU(box);
                if (maxIou < faceIous[idx]) {
                    maxIou = faceIous[idx];
                    selectedIndex = idx;
                }
                if (maxArea < faceAreas[idx]) {
                    maxArea = faceAreas[idx];
                    largestIndex = idx;
                }
                if (++idx >= 10) {
                    break;
                }
            }
        }
        // Defaults are the far-mode limits. Near mode is stricter on position, pose and speed but
        // accepts smaller faces. The minIou values are on findIOU's scale.
        float minIou = 50.0F;
        float sizeDivisor = 24.0F;
        float maxYaw = 25.0F;
        float maxPitch = 65.0F;
        float maxSpeed = 5.0F;
        if (flag_detection_far) {
            maxSpeed = flag_facedetection ? 55.0F : 115.0F;
        } else {
            minIou = 75.0F;
            sizeDivisor = 8.0F;
            maxYaw = 20.0F;
            maxPitch = 45.0F;
        }
        // The debug override changes only yaw, size divisor and position, never pitch or speed.
        if (face_detection_dbg) {
            maxYaw = face_angle;
            sizeDivisor = face_size;
            minIou = face_position;
        }
        // selectedIndex becomes a status code (100..140) when the face is not usable
        if (faces.faces.length > 0) {
            areas[1] = areas[0];
            areas[0] = faceAreas[largestIndex];
            // The size checks use the largest face's area averaged with the previous frame's, so a
            // single-frame jump does not flip the verdict.
            float avgArea = (areas[0] + areas[1]) * 0.5F;
            if (avgArea < targetArea / sizeDivisor || (flag_facedetection && !checkFaceSize(box))) {
                // too small
                selectedIndex = 100;
                // The prompt throttle is shared by all four prompts. Once the mute period is over,
                // each eligible frame advances one common counter, and the sound plays on every
                // third one. The others only stamp startTime3.
                if (!isplaying && playmuteperiod >= flag_repetition) {
                    if (flag_repetition_index++ >= 2) {
                        flag_repetition_index = 0;
                        play(2);
                    } else {
                        startTime3 = System.currentTimeMillis();
                    }
                    playmuteperiod = 0;
                }
            } else if (avgArea > targetArea * 1.1F || (flag_facedetection && checkFaceBigSize(box))) {
                // too big
                selectedIndex = 110;
                if (!isplaying && playmuteperiod >= flag_repetition) {
                    if (flag_repetition_index++ >= 2) {
                        flag_repetition_index = 0;
                        play(3);
                    } else {
                        startTime3 = System.currentTimeMillis();
                    }
                    playmuteperiod = 0;
                }
            } else if (faceIous[largestIndex] < minIou) {
                // not centred in the guide area
                selectedIndex = 120;
                if (!isplaying && playmuteperiod >= flag_repetition) {
                    if (flag_repetition_index++ >= 2) {
                        flag_repetition_index = 0;
                        play(1);
                    } else {
                        startTime3 = System.currentTimeMillis();
                    }
                    playmuteperiod = 0;
                }
            } else if (faceSpeeds[largestIndex] > maxSpeed || elapsedMs > 1000.0F) {
                // moving too fast
                selectedIndex = 130;
            } else {
                float pitchDegree = faces.faces[largestIndex].pose.pitch_degree;
                float yawDegree = faces.faces[largestIndex].pose.yaw_degree;
                if (Math.abs(pitchDegree) > maxPitch || Math.abs(yawDegree) > maxYaw
                        || (flag_facedetection && !angleOk)) {
                    // head turned too far
                    selectedIndex = 140;
                    if (!isplaying && playmuteperiod >= flag_repetition) {
                        if (flag_repetition_index++ >= 2) {
                            flag_repetition_index = 0;
                            play(4);
                        } else {
                            startTime3 = System.currentTimeMillis();
                        }
                        playmuteperiod = 0;
                    }
                } else {
                    // On success the index is the largest face's index, even when another face has
                    // the highest findIOU score.
                    selectedIndex = largestIndex;
                }
            }
            if (faces.faces.length != 2) {
                int length = faces.faces.length;
            }
        }
        // Only the current entry is tested. filteredIndex equals selectedIndex, so extraction
        // needs the largest face to sit at index 0.
        indexfilter[1] = indexfilter[0];
        indexfilter[0] = selectedIndex;
        int filteredIndex = indexfilter[0];
        if (selectedIndex <= 2 && sizeOk && angleOk && filteredIndex == 0) {
            flag_extraction = true;
            // flag_check_once is never cleared in this class, so the shared queue is emptied only
            // on the first extraction.
            if (!flag_check_once) {
                tempQueue.clear();
                Log.i("LOG/D", "--------------------555 11 15--------------------");
                flag_check_once = true;
            }
            // Masks are read by the index j of faces, so faces_local must list faces in the same
            // order as faces.
            masks_detect = myService.CheckMask(input_image_local, faces_local.faces);
            int faceCounter = 0;
            for (int j = 0; j < faces.faces.length; j++) {
                if (selectedIndex == faceCounter) {
                    idconfirmed = true;
                    RectF faceBox = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
                    faceBox.left = faces.faces[j].box.x;
                    faceBox.top = faces.faces[j].box.y;
                    faceBox.right = faces.faces[j].box.x + faces.faces[j].box.width;
                    faceBox.bottom = faces.faces[j].box.y + faces.faces[j].box.height;
                    List<Rect> measureRects = new ArrayList<>();
                    // horizontally mirrored rectangle for the temperature sensor
                    Rect rect = new Rect(0, 0, 0, 0);
                    // Mirrors horizontally against the preview height. With height 600, a box
                    // spanning 100..200 becomes left 400, right 500.
                    rect.right = DESIRED_PREVIEW_SIZE.getHeight()
                            - (int) ((faceBox.centerX() - faceBox.width() * 1.0F / 2.0F) * 1.0F);
                    rect.left = DESIRED_PREVIEW_SIZE.getHeight()
                            - (int) ((faceBox.centerX() + faceBox.width() * 1.0F / 2.0F) * 1.0F);
                    rect.top = (int) ((faceBox.centerY() - faceBox.height() * 1.0F / 2.0F) * 1.0F);
                    rect.bottom = (int) ((faceBox.centerY() + faceBox.height() * 1.0F / 2.0F) * 1.0F);
                    measureRects.add(rect);
                    fsdkV2.SetBodyTemperatureMeasurementRect(1, offsetSensor, measureRects);
                    measureRects.clear();
                    Recognition recognition = new Recognition(String.valueOf(faces.faces[j].id), faceBox, null);
                    // By this point the temperature rectangle is already sent, even when no mask
                    // result follows.
                    if (masks_detect.masks.length <= 0) {
                        flag_extraction = false;
                        return null;
                    }
                    recognition.setFaceRecognitionResult("", 0.0F);
                    recognition.setMaskDetectionResult(masks_detect.masks[j].is_masked,
                            masks_detect.masks[j].confidence);
                    // The colour follows only the confidence. is_masked is stored but not used for
                    // colour.
                    if (masks_detect.masks[j].confidence < 0.5F) {
                        recognition.setColor(Color.GREEN);
                    } else {
                        recognition.setColor(Color.RED);
                    }
                    results.add(recognition);
                }
                faceCounter++;
            }
            return results;
        }
        return null;
    }

    private boolean checkFaceSize(RectF boundingBox) {
        return boundingBox.width() >= 1.0F;
    }

    /**
     * Together with checkFaceBigSizeSecond this accepts widths from 10 to 340 inclusive.
     */
    private boolean checkFaceSizeSecond(RectF boundingBox) {
        return boundingBox.width() >= 10.0F;
    }

    private boolean checkFaceBigSize(RectF boundingBox) {
        return boundingBox.width() > 280.0F;
    }

    private boolean checkFaceBigSizeSecond(RectF boundingBox) {
        return boundingBox.width() > 340.0F;
    }

    // occlusion is queried but not enforced; the eyes are always reported open
    private boolean checkEyeOpen(InputImage image, Face face) {
        FaceOcclusion occlusion = myService.DetectOcclusion(image, face);
        if (!(occlusion.occlusion.left_eye_occlusion_confidence > 0.9)) {
            double rightEyeConfidence = occlusion.occlusion.right_eye_occlusion_confidence;
            int rightEyeComparison = rightEyeConfidence > 0.9 ? 1 : rightEyeConfidence == 0.9 ? 0 : -1;
        }
        return true;
    }

    /**
     * Updates the tracked boxes, then runs one full recognition pass when an id is confirmed and
     * no result is showing. The pass covers face matching, liveness, temperature, LEDs and gate,
     * and the report. It sleeps and polls for seconds, so it must run off the UI thread; view
     * changes go through runOnUiThread.
     */
    private void updateResultsa(final List<Recognition> mappedRecognitions, Faces faces, InputImage image) {

        // Both wait flags start cleared for each call; other threads set them to end the waits
        // below.
        finish_wait = false;
        finish_wait2 = false;
        // show rectangle and name on screen, mark red or green
        for (Recognition result : mappedRecognitions) {
            final String id = result.getID();
            this.trackid_face = id;
            Recognition oldrecognition = detectedFaces.get(id);
            if (oldrecognition != null) {
                oldrecognition.setFaceRecognitionResult(result.getName(), result.getConfidenceFaceRecognition());
                oldrecognition.setMaskDetectionResult(result.isMask(), result.getConfidenceMaskDetection());
                if (!result.isMask()) {
                    oldrecognition.setColor(Color.RED);
                } else {
                    oldrecognition.setColor(Color.GREEN);
                }

                // liveness check
                this.liveness_check = 1;

                detectedFaces.put(id, oldrecognition);
            }
        }

        // Trackers get copies of the map values, so later map changes do not affect the drawn
        // list.
        tracker.trackResults(new ArrayList<>(detectedFaces.values()), System.currentTimeMillis());
        trackingOverlay.postInvalidate();

        // Any exception from the IR tracker or overlay is swallowed, so the RGB path continues.
        try {
            trackerir.trackResults(new ArrayList<>(detectedFacesir.values()), System.currentTimeMillis());
            trackingOverlayir.postInvalidate();
        } catch (Exception e) {
        }

        long new_frameTime = SystemClock.uptimeMillis();
        recognizeFrameTimeMs.add((new_frameTime - last_frameTime_recog));
        last_frameTime_recog = new_frameTime;

        // With no recognitions the temperature is calculated for a zero-size box.
        Recognition activeFrame = new Recognition("0", new RectF(0, 0, 0, 0), null);

        if (!showtime && this.idconfirmed) {
            if (BottomSheetDialog.bottom_sheet_opened) { this.hide_bt_sheet = true; }

            if (mappedRecognitions.size() > 0) {
                activeFrame = mappedRecognitions.get(0);
            }
            showtimejust = true;
            firsttempflag = true;
            // number of temperature samples to wait for
            int runcount = this.flag_facedetection ? (this.flag_detection_far ? 3 : 4) : (this.flag_detection_far ? 2 : 4);

            // A raised flagwindow aborts the pass before any recognition work.
            if (flagwindow) { return; }

            float scoremin;
            if ((faces.faces.length > 0) && !showtime) {

                AlignedFaceImage aligned = myService.AlignFaceImage(image, faces.faces[0]);
                if (flag_photo_save) {
                    Mat aligned_mat = new Mat(112, 112, CvType.CV_8UC3);
                    byte[] rgb_image_buffer = new byte[aligned.bgr_image_buffer.length];

                    // BGR -> RGB
                    for (int i = 0; i < (aligned.bgr_image_buffer.length / 3); i++) {
                        rgb_image_buffer[(i * 3) + 2] = aligned.bgr_image_buffer[(i * 3) + 0];
                        rgb_image_buffer[(i * 3) + 1] = aligned.bgr_image_buffer[(i * 3) + 1];
                        rgb_image_buffer[(i * 3) + 0] = aligned.bgr_image_buffer[(i * 3) + 2];
                    }

                    aligned_mat.put(0, 0, rgb_image_buffer);

                    this.crop_face_save = getBitmap(aligned_mat);
                }

                // 30000 is the "no match" sentinel used throughout this method. Every slot is
                // reset to 100 so slots past the current database never fall under the 0.3016
                // threshold. The registered count must stay within 30000 for this fill and the
                // sentinel to hold.
                for (int i = 0; i < 30000; i++)
                    facescores.distances[i] = 100;

                int recog_found;
                if (this.flag_facedetection) {

                    final int split_size = 500;

                    flag_extraction = true;
                    Log.i("LOG/D", "------ Face feature extract start -----" + this.recog_index + ", " + this.tempRBodyMsg + ", " + runcount);

                    InputAlignedFaceImage inputalign;
                    inputalign = new InputAlignedFaceImage();
                    inputalign.bgr_image_buffer = aligned.bgr_image_buffer;

                    FaceFeature feature;
                    feature = myService.ExtractFeatureAlign(inputalign);
                    Log.i("LOG/D", "------ Face feature extract end -----" + this.recog_index + ", " + this.tempRBodyMsg + ", " + runcount);

                    // facedatabase and namedatabase must hold at least this many rows.
                    this.actual_members = FaceSDKService.faceRecognizer.getRegisteredList().size();

                    Log.i("LOG/D", "--------------------6 12-------------------- " + facescores.distances[0] + ", " + facescores.distances[1]);

                    if (this.actual_members < 1) {
                        recog_found = 30000;
                        scoremin = 1000;
                    } else {
                        // compare against the database in chunks of split_size
                        int num_of_split = (this.actual_members - 1) / split_size + 1;
                        for (int sp = 0; sp < num_of_split; sp++) {
                            int split_limit = (num_of_split == (sp + 1)) ? (this.actual_members - sp * split_size) : split_size;
                            if (split_limit != 0) {
                                // Each facedatabase row is read as a 512-float feature vector.
                                // Rows i + sp * split_size must exist for every i in the chunk.
                                float splitfacelist[][] = new float[split_limit][512];
                                for (int i = 0; i < split_limit; i++) {
                                    for (int j = 0; j < 512; j++) {
                                        splitfacelist[i][j] = FaceSDKService.facedatabase[i + sp * split_size][j];
                                    }
                                }

                                FeatureDistances ids;
                                ids = this.myService.ComputeDistances(feature.feature_vector, splitfacelist);
                                for (int i = 0; i < split_limit; i++) {
                                    facescores.distances[i + sp * split_size] = ids.distances[i];
                                }
                            }
                        }

                        Log.i("LOG/D", "--------------------6 13-------------------- " + facescores.distances[0] + ", " + facescores.distances[1] + ", face: " + FaceSDKService.facedatabase[0][0] + ", " + FaceSDKService.facedatabase[1][0]);
                        recog_found = 30000;
                        scoremin = 1000;
                        for (int i = 0; i < this.actual_members; i++) {
                            // A candidate wins only if its distance is strictly between 0 and
                            // 0.3016 and lower than the best so far. Ties keep the lower index. A
                            // distance of exactly 0 is never accepted, and rows whose first
                            // feature component has magnitude 8 or more are skipped.
                            if ((facescores.distances[i] < scoremin) && (facescores.distances[i] < 0.3016f)
                                    && (facescores.distances[i] > 0) && (Math.abs(FaceSDKService.facedatabase[i][0]) < 8)) {
                                scoremin = facescores.distances[i];
                                recog_found = i;
                            }
                        }
                    }

                } else {
                    recog_found = 0;
                    scoremin = 1000;
                }

                // Column 13 of the matched name row decides whether this gate admits the person. A
                // match that is not allowed here is turned back into "no match".
                if ((recog_found < 30000) && (!this.ThisGatesAllowed(FaceSDKService.namedatabase[recog_found][13]))) {
                    Log.i("LOG/D", "--------------------6 13 Gate_allowed----------- " + FaceSDKService.namedatabase[recog_found][13]);
                    recog_found = 30000;
                }

                // Checked again after extraction, which can take long, so the pass stops before
                // liveness and reporting.
                if (flagwindow) {
                    Log.d("Read_DB", "flagwindow NG 0");
                    return;
                }

                this.recog_index = 30000;
                // liveness_check is 1 while the IR verdict is still pending, 3 once the face is
                // judged live and -3 once it is judged not live. The match index is kept in all
                // three cases; only livenessOK differs.
                if ((recog_found < this.actual_members) && (flag_liveness_check)) {
                    if (this.liveness_check == 3) {
                        this.recog_index = recog_found;
                        this.livenessOK = true;
                    } else if (this.liveness_check == -3) {
                        this.recog_index = recog_found;
                        this.livenessOK = false;
                        if (!flag_liveness_check) this.liveness_score = 0.0f;
                    } else if (this.liveness_check == 1) {
                        // The IR check runs only when an IR image and at least one IR face are
                        // available. Otherwise liveness_check stays 1 and livenessOK ends up false
                        // for this pass.
                        if ((this.irimage_liveness != null) && (this.faces_local_ir.faces.length > 0)) {
                            IRImageLiveness livenessresult = myService.CheckLivenessFromIRImage(this.irimage_liveness, this.faces_local_ir.faces[0]);
                            this.liveness_score = livenessresult.confidence;
                            // A face counts as live only when the SDK says live and its confidence
                            // is strictly above liveness_threshold.
                            if (livenessresult.is_live && livenessresult.confidence > this.liveness_threshold) {
                                this.liveness_check = 3;
                            } else
                                this.liveness_check = -3;
                        }

                        if (this.liveness_check == 3) {
                            this.recog_index = recog_found;
                            this.livenessOK = true;
                        } else if (this.liveness_check == -3) {
                            this.livenessOK = false;
                            this.recog_index = recog_found;
                        } else {
                            this.livenessOK = false;
                            this.recog_index = recog_found;
                        }
                    }
                } else if (recog_found < this.actual_members) {
                    this.recog_index = recog_found;
                    this.liveness_score = 0.0f;
                    this.livenessOK = true;
                }
            } else {
                scoremin = 1000;
            }
            Log.i("LOG/D", "------ Face recognition end -----" + this.recog_index + ", " + this.actual_members + ", " + scoremin);

            int countl = 0;

            // wait for enough temperature samples
            while (tempQueue.size() < runcount) {
                if (countl++ > 50) { break; }
                if (tempQueue.size() < runcount) {
                    try {
                        Thread.sleep((runcount - tempQueue.size()) * 10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else { break; }

                if (flagwindow) { break; }
            }

            if (tempQueue.size() == 0) {

                showtimejust = false;

                runOnUiThread(() -> {
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    loadingtxt.setText("");
                    loadingtxt.setVisibility(View.INVISIBLE);
                });

                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.i("LOG/D", "--------------------555 22 16--------------------" + tempQueue.size());

                // An empty queue after the extra 150 ms abandons the pass up to 4 times in a row.
                // On the fifth consecutive empty pass the counter resets and processing continues
                // with no samples.
                if (tempQueue.size() == 0) {
                    Log.i("LOG/D", "--------------------555 22 17--------------------");
                    this.thermal_sensor_alive++;
                    flag_extraction = false;
                    if (this.thermal_sensor_alive < 5) {
                        return;
                    }
                }
                this.thermal_sensor_alive = 0;
            } else
                this.thermal_sensor_alive = 0;

            float[] currentValues = calculatetemperature(activeFrame, tempQueue);

            if (!this.flag_masksensing) {
                // With mask sensing off, a mask is always assumed to be on.
                this.maskOnOff = 1;
            } else {
                this.maskOnOff = (int) currentValues[0];
            }

            if (this.flag_temp_check) {
                this.flag_hi_low = (int) currentValues[1];
                this.tempRBodyMsg = currentValues[2];
                Log.i("LOG/D", "------temp1 [flag_hi_low, tempRBodyMsg]------" + this.flag_hi_low + ", " + this.tempRBodyMsg);
            } else {
                // With temperature checking off, the reading always counts as normal and 0 is
                // reported.
                this.flag_hi_low = 1;
                this.tempRBodyMsg = 0;
            }

            // A pass with no match, or with a failed liveness check when one is required, is
            // dropped once so the next frame can retry. The second consecutive failure resets the
            // counter and is reported as is.
            if ((this.recog_index >= this.actual_members) || (flag_liveness_check && !this.livenessOK)) {
                this.retry_count++;
                if (this.retry_count < 2) {
                    Log.i("LOG/D", "-----Face Recognition Retry -----------" + this.recog_index + ", " + this.actual_members + ", " + this.livenessOK);
                    return;
                } else {
                    this.retry_count = 0;
                    Log.i("LOG/D", "-----Face Recognition Retry NG-----------" + this.recog_index + ", " + this.actual_members + ", " + this.livenessOK);
                }
            } else {
                this.retry_count = 0;
            }

            finish_wait2 = false;

            if (flag_qrcodecheck) {

                // maskOnOff 1 means mask on, and flag_hi_low 1 means a normal temperature.
                // finish_wait2 set to true here means the QR wait below is skipped.
                if ((this.maskOnOff == 1) && (this.flag_hi_low == 1)) {
                    if (flag_led_switch) {
                        gpioManager.pullUpGreenLight();
                        finish_wait2 = false;
                    }
                } else if ((this.maskOnOff == 0) && (this.flag_hi_low == 1)) {

                    if (flag_gate_mask || flag_alarm_mask) {
                        finish_wait2 = false;
                    } else {
                        finish_wait2 = true;
                    }

                    if (flag_masksensing && flag_maskalarm) {
                        if (flag_led_switch) {
                            gpioManager.pullUpRedLight();
                            finish_wait2 = true;
                        }
                    } else {
                        if (flag_led_switch) {
                            gpioManager.pullUpGreenLight();
                            finish_wait2 = false;
                        }
                    }

                } else if (this.flag_hi_low != 1) {
                    if (this.maskOnOff == 1) {

                        if (flag_gate_thermal || flag_gate_alarm_thermal) {
                            finish_wait2 = true;
                        } else {
                            finish_wait2 = false;
                        }

                        if (flag_temp_check && flag_thermalalarm) {
                            if (flag_led_switch) {
                                gpioManager.pullUpRedLight();
                                finish_wait2 = true;
                            }
                        } else {
                            if (flag_led_switch) {
                                gpioManager.pullUpGreenLight();
                                finish_wait2 = false;
                            }
                        }
                    } else {
                        if (flag_gate_thermal || flag_gate_mask || flag_gate_alarm_thermal || flag_alarm_mask) {
                            finish_wait2 = true;
                        } else {
                            finish_wait2 = false;
                        }

                        if ((flag_temp_check && flag_thermalalarm) || (flag_masksensing && flag_maskalarm)) {
                            if (flag_led_switch) {
                                gpioManager.pullUpRedLight();
                                finish_wait2 = false;
                            }
                        } else {
                            if (flag_led_switch) {
                                gpioManager.pullUpGreenLight();
                                finish_wait2 = false;
                            }
                        }
                    }
                }

                // Starts the QR reader thread and polls for finish_wait2, which is set elsewhere.
                // The poll runs every 10 ms for at most about 500 rounds (roughly 5 s) or until
                // flagwindow is raised. The thread is told to stop either way.
                if (!finish_wait2) {
                    threadforceqr thread2 = new threadforceqr();
                    thread2.start();
                    countl = 0;

                    while (!finish_wait2) {

                        if (countl++ > 500) {
                            Log.d("Read_DB", "timeout NG 3");
                            break;
                        }

                        if (flagwindow) {
                            Log.d("Read_DB", "flagwindow NG");
                            break;
                        }

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    this.flag_qr_start = false;

                    thread2.stop = true;
                }

                runOnUiThread(() -> {
                    changeBackgroundImage(false);
                });
            }

            trackid_face = "";
            runOnUiThread(() -> {
                loadingProgressBar.setVisibility(View.INVISIBLE);
                loadingtxt.setText("");
                loadingtxt.setVisibility(View.INVISIBLE);
            });

            finish_wait = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!flag_qrcode_recognition) { play_index = 0; }
                    // The result scene: pass/stop display, lights, sounds, mails and recovery icons.
                    new ResultDisplay(DetectorActivity.this).run();
                }
            });

            countl = 0;
            // Waits for the result screen, polling every 100 ms for at most about 251 rounds
            // (roughly 25 s). It ends on finish_wait, or on finish_wait2 when QR recognition or
            // passcode recovery is active, or when flagwindow is raised.
            while (!finish_wait || ((flag_qrcode_recognition || flag_passcode_recovery) && !finish_wait2)) {
                Log.d("Read_DB", "timeout waiting... " + countl + ", " + finish_wait + ", " + finish_wait2 + "," + facedetected_count);

                if (finish_wait) {
                    Log.d("Read_DB", "finish_wait OK");
                    break;
                }

                if ((flag_qrcode_recognition || flag_passcode_recovery) && finish_wait2) {
                    Log.d("Read_DB", "finish_wait2 OK");
                    break;
                }

                if (countl++ > 250) {
                    Log.d("Read_DB", "timeout NG");
                    break;
                }

                if (flagwindow) {
                    Log.d("Read_DB", "flagwindow NG");
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            Log.d("Read_DB", "timeout waiting... END   " + finish_wait + ", " + finish_wait2 + ", state: " + this.state + ", timer: " + this.statetimer);

            this.set_qrcode_icon = false;
            runOnUiThread(() -> {
                changeBackgroundImage(false);
            });
            // The chosen sound plays only after the waits end, and play_index is reset so it plays
            // once.
            if (this.play_index > 0) playf_r(this.play_index);
            this.play_index = 0;

            boolean gateresult = false;
            // bar/gate logic
            if (flag_gate_control && ((this.flag_gate_reg_passing && this.recog_index <= 30000) ||
                    (!this.flag_gate_reg_passing && (this.recog_index <= 30000 || !this.flag_facedetection)))) {

                // Checks recog_index < 30000 before indexing distances. A QR match also counts as
                // registered when QR recognition is on.
                boolean facereg = (this.recog_index < 30000) && ((facescores.distances[this.recog_index] < 0.3016f) || (flag_qrcode_recognition && (this.recog_index_qr < 30000)));

                if ((this.flag_facedetection) && (this.flag_gate_reg_passing) && (facereg) &&
                        ((this.flag_gate_mask && (this.maskOnOff == 1)) || !this.flag_gate_mask)) {
                    if ((this.flag_gate_thermal) && (this.flag_hi_low == 1)) {
                    }
                }

                if ((this.flag_facedetection) && !(this.flag_gate_reg_passing)) {
                    if ((this.flag_gate_mask && (this.maskOnOff == 1)) || !this.flag_gate_mask) {
                        if ((this.flag_gate_thermal) && (this.flag_hi_low == 1)) {
                        }
                    }
                }

                if (!(this.flag_facedetection) && !(this.flag_gate_reg_passing)) {

                    if ((this.flag_gate_mask && (this.maskOnOff == 1)) || !this.flag_gate_mask) {
                        if ((this.flag_gate_thermal) && (this.flag_hi_low == 1)) {
                        }
                    }
                }

                boolean gate_reg_check = ((this.flag_gate_reg_passing) && facereg == false);

                boolean gate_temp_check = ((this.flag_gate_thermal) && (this.flag_hi_low != 1));

                boolean gate_mask_check = ((this.flag_gate_mask) && (this.maskOnOff == 0));

                boolean gate_qrcode_check = ((this.flag_qrcode_recognition) && (this.recog_index_qr >= 30000)) || (!this.flag_qrcode_recognition);

                boolean liveness_g = (!this.livenessOK && flag_liveness_check);

                // Passage is refused if registration is required but neither the face nor the QR
                // code identified anyone, or on high temperature, a missing mask or a failed
                // liveness check.
                if ((gate_reg_check && gate_qrcode_check) || (gate_temp_check) || (gate_mask_check) || liveness_g) {
                    gateresult = false;
                } else {
                    // The relay is not driven while flagwindow is raised or the attendance system
                    // is active, but the pass still counts as successful.
                    if (!flagwindow && !flag_attendanceSystem) {
                        gpioManager.pullUpRelay();

                        // Removing pending callbacks first leaves only one close timer, so each
                        // pass restarts it. For example, int_display_period 5 closes the gate
                        // after 5000 ms.
                        this.handler_gate.removeCallbacks(this.runnable_gate);
                        this.handler_gate.postDelayed(runnable_gate, int_display_period * 1000);
                    }
                    this.passingResult = true;
                    gateresult = true;
                }

            } else if (this.flag_gate_open) {
                gpioManager.pullUpRelay();
                this.passingResult = true;
                gateresult = true;
            } else if (this.flag_gate_close) {
                gpioManager.pullDownRelay();
                gateresult = false;
            } else if (this.flag_gate_alarm && this.recog_index <= 30000) {

                boolean gate_temp_alarm_check = (this.flag_gate_alarm_thermal) && (this.flag_hi_low != 1);

                boolean gate_mask_alarm_check = (this.flag_alarm_mask) && (this.maskOnOff == 0);

                // In alarm mode the relay is pulled up on a temperature or mask alarm and
                // passingResult is false. A failed liveness check suppresses the alarm.
                if (gate_temp_alarm_check || gate_mask_alarm_check) {

                    boolean liveness_g;
                    if (this.livenessOK && flag_liveness_check) { liveness_g = false; } else if (flag_liveness_check) { liveness_g = true; } else { liveness_g = false; }

                    if (liveness_g) {
                        gateresult = false;
                    } else {
                        if (!flagwindow && !flag_attendanceSystem) {
                            gpioManager.pullUpRelay();
                        }

                        this.passingResult = false;
                        gateresult = true;
                    }
                } else {
                    this.passingResult = true;
                    gateresult = true;
                }
            }

            getAmbientTemperature(11, 10);

            String str2 = "MaskON";

            if (this.maskOnOff != 1) {
                str2 = "MaskOFF";
            }

            String strTempSD2 = new DecimalFormat("#0.0").format(this.tempRBodyMsg);

            int flag_facecheck_result = 0;
            if (this.flag_facedetection) flag_facecheck_result = 1;

            if (!this.flag_maskalarm) {
                str2 = "MaskNoAlarm";
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Readkeys = this.readlocalkeyFile();

            final long currentTimeMillis = System.currentTimeMillis();
            final Date curDate = new Date(currentTimeMillis);
            final SimpleDateFormat fmatTime = new SimpleDateFormat("HH:mm:ss");
            // logtime becomes part of the photo file name. It holds the time, the mask text, the
            // temperature and the device serial.
            String logtime = fmatTime.format(curDate) + str2 + (" T: " + String.format("%.1f", this.tempRBodyMsg)) + Build.SERIAL;
            String dirDate = new SimpleDateFormat("yyyy-MM-dd").format(currentTimeMillis);

            String QRcoderead2 = "";
            // The QR code is attached to the report only when qrcodeperiod is below 8.
            if (this.qrcodeperiod < 8) {
                QRcoderead2 = QRcoderead;
            }

            // 2 marks "mask sensing off"; otherwise it is maskOnOff (1 on, 0 off).
            int maskstatus = 2;
            if (this.flag_masksensing) {
                maskstatus = this.maskOnOff;
            }

            Locale loc2 = Locale.getDefault();
            String strtemp2 = "";
            float temp_r_2 = 0;
            if (!this.flag_tempunitchange) {
                // Fahrenheit -> Celsius
                temp_r_2 = (float) this.tempRBodyMsg;
                if (temp_r_2 > 0) {
                    // Fahrenheit to Celsius: 98.6 becomes 5 * 66.6 / 9 = 37.0. Readings of 0 or
                    // below are reported as 0.
                    temp_r_2 = (float) (5 * (temp_r_2 - 32) / 9);
                } else {
                    temp_r_2 = 0;
                }
                // Locale.US keeps '.' as the decimal separator, so Float.parseFloat below parses
                // the string on any device locale.
                strtemp2 = String.format(Locale.US, "%1.6f", temp_r_2);
                Log.i("Face Recog  : ", String.format(" Temp code read OK :  ") + this.tempRBodyMsg + ", " + temp_r_2 + ", 0, 0," + strtemp2);
            } else {
                temp_r_2 = (float) this.tempRBodyMsg;
                strtemp2 = String.format(Locale.US, "%1.1f", temp_r_2);
            }

            Log.i("Face Recog  : ", String.format(" Locale code read OK :  ") + loc2 + ", " + temp_r_2 + ", 0, 0," + strtemp2);

            new TSBRepo(Readkeys, ClientID, ".", Float.parseFloat(strtemp2), maskstatus, QRcoderead);

            TSBRepo repo;

            int gokflag = 0;
            if (gateresult) { gokflag = 1; } else { gokflag = 0; }

            String str1 = "";

            if (this.flag_facedetection) {
                // The name in column 2 is reported only when liveness passed or is not required. A
                // face match within 0.3016 takes priority over a QR match.
                if (((this.livenessOK && flag_liveness_check) || (!flag_liveness_check)) && (this.recog_index < 30000) && (this.facescores.distances[this.recog_index] < 0.3016f)) {
                    str1 = FaceSDKService.namedatabase[this.recog_index][2];
                } else if (((this.livenessOK && flag_liveness_check) || (!flag_liveness_check)) && this.flag_qrcode_recognition && (this.recog_index_qr < 30000)) {
                    str1 = FaceSDKService.namedatabase[this.recog_index_qr][2];
                }
            }

            if (this.flag_facedetection) {
                if (((this.livenessOK && flag_liveness_check) || (!flag_liveness_check)) && (this.flag_facedetection) && (this.recog_index < 30000) && (this.facescores.distances[this.recog_index] < 0.3016f)) {
                    // map save
                    String fname = FaceSDKService.namedatabase[this.recog_index][0] + "_" + logtime;
                    String fname_full = (dirDate + File.separator + fname);
                    if (this.flag_photo_save) {
                        ImageUtils.saveDirBitmap(this.crop_face_save, fname);
                    } else { fname_full = ""; }

                    repo = new TSBRepo(Readkeys, ClientID, str1, Float.parseFloat(strtemp2), maskstatus, QRcoderead2, fname_full, gokflag, flag_facecheck_result);
                } else {
                    // map save
                    String fname = "Unknown_" + logtime;
                    String fname_full = (dirDate + File.separator + fname);
                    if (this.flag_photo_save) {
                        ImageUtils.saveDirBitmap(this.crop_face_save, fname);
                    } else { fname_full = ""; }

                    repo = new TSBRepo(Readkeys, ClientID, str1, Float.parseFloat(strtemp2), maskstatus, QRcoderead2, fname_full, gokflag, flag_facecheck_result);
                }

            } else {
                // body temp only, no face detection
                String fname = "Unknown_" + logtime;
                String fname_full = (dirDate + File.separator + fname);
                if (this.flag_photo_save) {
                    ImageUtils.saveDirBitmap(this.crop_face_save, fname);
                } else { fname_full = ""; }
                repo = new TSBRepo(Readkeys, ClientID, str1, Float.parseFloat(strtemp2), maskstatus, QRcoderead2, fname_full, gokflag, flag_facecheck_result);
            }

            Log.i("LOG/D", "-------------------- QR Detection Ends--------------------" + QRcoderead2 + ", 1: " + qrdetected + ", " + this.qrcodeperiod);
            // QR state is cleared after each report so a code is not reused for the next person.
            qrdetected = false;
            this.startTime5 = System.currentTimeMillis();

            if (repo != null) {
                temp_r = Float.parseFloat(strtemp2); // at the time of detection, after loading_result

                SendMeasurementData(repo);

                Log.i("LOG/D", "--------------------Test ATTT Measurement --------------------" + this.set_passcode_icon + " : " + this.flag_endof_passcode);
            }

            if (DetectorActivity.flag_attendanceSystem && show_attendanceScene_flg) {
                final Handler handleratd = new Handler();

                while (!this.m_bool) {
                    if (flagwindow) { return; }
                    handleratd.postDelayed(new Runnable() { @Override public void run() {} }, 100);
                }

                Log.d("Read_DB", "New Attendance 11 ");

                this.TSBatd = null;
                // attendanceコード部分
                final Handler handlera = new Handler(); //ハンドラを作成する

                while (!atdButtonPushed) {
                    if (flagwindow) { return; }
                    handlera.postDelayed(new Runnable() { @Override public void run() {} }, 100);
                }

                Log.d("Read_DB", "New Attendance 22 ");

                // 以下は出欠情報を送信するコード--出欠有り
                if (attendance_flag) {

                    if ((this.TSBatd != null) && (serviceAtd != null)) {
                        SendAttendanceData(this.TSBatd);
                    }

                    final Handler handler5 = new Handler(); //ハンドラを作成する
                    while (!m_bool_atd) {
                        if (flagwindow) { return; }
                        handler5.postDelayed(new Runnable() { @Override public void run() {} }, 100);
                    }

                    Date date1 = new Date(System.currentTimeMillis());
                    SimpleDateFormat sdf = new SimpleDateFormat("(yy/MM/dd HH:mm:ss)");
                    msgAttendance = msgAttendancePre + "\n" + sdf.format(date1) + "";

                    if (this.flag_gate_control) {
                        this.handler_gate.removeCallbacks(this.runnable_gate);
                        this.handler_gate.postDelayed(runnable_gate, int_display_period * 1000);
                        gpioManager.pullUpRelay();
                    }

                    playAtd(this.atdRawID);
                    m_bool_atd = false;
                }
            } else if (flag_attendanceSystem && !show_attendanceScene_flg) {

                if (flag_gate_control) {
                    boolean gate_reg_check = (this.flag_gate_reg_passing) && (this.recog_index >= 30000 || this.facescores.distances[this.recog_index] > 0.3016f);
                    // While the passcode icon is shown, the registration check always counts as
                    // failed and the relay is not pulled up.
                    gate_reg_check = (this.set_passcode_icon) ? true : gate_reg_check;

                    boolean gate_temp_check = (this.flag_gate_thermal) && (this.flag_hi_low != 1);

                    boolean gate_mask_check = (this.flag_gate_mask) && (this.maskOnOff == 0);

                    if (gate_reg_check || gate_temp_check || gate_mask_check) {

                    } else {
                        this.handler_gate.removeCallbacks(this.runnable_gate);
                        this.handler_gate.postDelayed(runnable_gate, int_display_period * 1000);
                        gpioManager.pullUpRelay();

                        this.passingResult = true;
                    }

                }

                // In alarm mode a temperature or mask alarm pulls the relay up and restarts the
                // close timer with passingResult false.
                if (flag_gate_alarm) {
                    boolean gate_temp_alarm_check = (this.flag_gate_alarm_thermal) && (this.flag_hi_low != 1);

                    boolean gate_mask_alarm_check = (this.flag_alarm_mask) && (this.maskOnOff == 0);

                    if (gate_temp_alarm_check || gate_mask_alarm_check) {
                        this.handler_gate.removeCallbacks(this.runnable_gate);
                        this.handler_gate.postDelayed(runnable_gate, int_display_period * 1000);
                        gpioManager.pullUpRelay();

                        this.passingResult = false;
                    } else {
                        this.passingResult = true;
                    }
                }

            }

            // Cleared so the next pass starts without a QR code.
            this.QRcoderead = "";

        }

        // idconfirmed is cleared only when no face is currently detected, so a face still in view
        // stays confirmed.
        showtimejust = false;

        if (!this.facedetected)
            this.idconfirmed = false;
    }

    /**
     * Null input gives a null bitmap. Otherwise the bitmap is cols by rows in ARGB_8888.
     */
    private static Bitmap getBitmap(Mat rgba) {
    /* Converts an RGBA Mat to an ARGB_8888 Bitmap */
        Bitmap bitmap = null;
        if(rgba != null) {
            bitmap = Bitmap.createBitmap(rgba.cols(),  rgba.rows(), Bitmap.Config.ARGB_8888);
            if (null != bitmap) {
                Utils.matToBitmap(rgba, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    protected Size getDesiredPreviewFrameSize() {
        return DESIRED_PREVIEW_SIZE;
    }

    private void requestPermission() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.INTERNET
        };
        //Execute the  ActivityCompat.checkSelfPermission() to check if the users has granted permission
        boolean showAlertMessage = false;
        for (String permission: permissions) {
            if(ActivityCompat.checkSelfPermission(this,
                    permission)== PackageManager.PERMISSION_DENIED)
                // This method will return a 0 if the permission is granted, and a -1 if not.
            {   //The permission is denied, so we need to ask for it
                // If we return true, it means we've asked already, and they rejected it, so we should explain why we need it.
                if (shouldShowRequestPermissionRationale(permission)) {
                    showAlertMessage = true;
                }
            }
        }
        // The explanation dialog appears if any denied permission wants a rationale. Otherwise the
        // request goes out only when no rationale is pending for write storage.
        if (showAlertMessage) {  //alert the user;  else go ahead and request it
            //show a dialog explaining permission and then request permission
            showPermissionsDialog();
        }else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Request code 1; the outcome arrives later through the permission-result callback.
            ActivityCompat.requestPermissions(this, permissions, 1); //Asking User to grant permission.
        }

    }

    private void showPermissionsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Action required")
                .setMessage("To proceed you have to grant some permissions");
        // Opens this app's system settings page, where the user can grant the permissions by hand.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //Checks the storage and camera permissions and requests them if any is missing.
    private boolean verifyPermissions(Activity activity) {
        //Check if we have write permission
        int permissionWrite = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCamera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int permissionRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Only storage and camera are checked here. False means a request or dialog was started,
        // so callers must check again later.
        if (permissionWrite == PackageManager.PERMISSION_GRANTED && permissionRead ==  PackageManager.PERMISSION_GRANTED && permissionCamera== PackageManager.PERMISSION_GRANTED) {
            return true;
        }else{
            requestPermission();
            return false;
        }
    }

    /**
     * Overwrites faceDataBase.json in internal storage; errors are only printed.
     */
    private void saveFile(String content)
    {
        File path = this.getFilesDir();
        File writeFile = new File(path,"faceDataBase.json");
        try(FileWriter writer = new FileWriter(writeFile))
        {
            writer.write(content);
            writer.flush();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only the last directory level is created. When the file exists, write errors are logged and
     * swallowed, but for a new file they reach the caller.
     */
    private void saveMigrationFailFile(String result) throws IOException {
        Log.i("DetectorActivity","Start writing to file : Migration ");
        File sdcardpath = Environment.getExternalStorageDirectory();
        File myDir = new File(sdcardpath.toString() + "/HLDS_TSSsdk/");
        if(!myDir.exists())
        {
            myDir.mkdir();
        }
        File writeFile = new File(sdcardpath.toString() + "/HLDS_TSSsdk/migration_fail.txt");
        if (writeFile.exists())
        {
            try {
                // If the old file cannot be deleted, nothing is written.
                if(writeFile.delete())
                {
                    FileWriter writer = new FileWriter(writeFile);
                    writer.append(result);
                    writer.flush();
                    writer.close();
                }
                else
                {
                    Log.i("DetectorActivity", "File is could not delete: MigrationFail.txt");
                }
                
            }
            catch (IOException e)
            {
                Log.i("DetectorActivity", "Error: " + e);
            }
            Log.i("DetectorActivity","Finish writing to file : SDK.txt");
        }
        else
        {
            FileWriter writer = new FileWriter(writeFile);
            writer.append(result);
            writer.flush();
            writer.close();
        }
    }

    /**
     * Lines are joined without separators. A missing or unreadable file yields whatever was read
     * so far, possibly an empty string.
     */
    private String readFile()
    {
        File path = this.getFilesDir();
        File readFile = new File(path,"faceDataBase.json");
        StringBuilder text = new StringBuilder();
        try(BufferedReader reader = new BufferedReader(new FileReader(readFile)))
        {
            String line;
            while((line= reader.readLine())!=null)
            {
                text.append(line);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Overwrites activate.txt in internal storage; errors are only printed.
     */
    private void saveFileFace(String content)
    {
        File path = this.getFilesDir();
        File writeFile = new File(path,"activate.txt");
        try(FileWriter writer = new FileWriter(writeFile))
        {
            writer.write(content);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Same joining and error rules as readFile, for any directory and file name.
     */
    private String readFileFace(String path,String path1)
    {
        File readFile = new File(path, path1);
        StringBuilder text = new StringBuilder();
        try(BufferedReader reader = new BufferedReader(new FileReader(readFile)))
        {
            String line;
            while((line= reader.readLine())!=null)
            {
                text.append(line);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    private String readFileFace1()
    {
        File path = this.getFilesDir();
        File readFile = new File(path,"activate.txt");
        StringBuilder text = new StringBuilder();
        try(BufferedReader reader = new BufferedReader(new FileReader(readFile)))
        {
            String line;
            while((line= reader.readLine())!=null)
            {
                text.append(line);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Drains tempQueue: every entry is polled, so the queue is empty on return and each entry must
     * hold at least five floats. Returns {MessageItem, corporate_num_index, shown temperature}.
     * MessageItem is 0 when the mask rule fails or no reading applies, 1 otherwise.
     * corporate_num_index is 3 above maximum, 2 at the alarm threshold, 1 normal, -1 below minimum
     * and 0 for no reading.
     */
    public float[] calculatetemperature(final Recognition result,Queue<float[]> tempQueue)
    {
        float[] output = {0.0f, 0.0f, 0.0f};
        float t_test_sum = 0f;
        int size_temp_queue = tempQueue.size();
        float[] sum_temp = new float[size_temp_queue];
        float[] temp28 = new float[size_temp_queue];
        float[] temp29 = new float[size_temp_queue];
        float[] temp1a = new float[size_temp_queue];
        float[] temp12cb = new float[size_temp_queue];
        float tempRBodyTemp = 0f;

        // An empty queue leaves the body temperature at 0, which the lower clamp further down
        // raises to temp_threshold_min.
        if(size_temp_queue > 0) {
            for (int i = 0; i < size_temp_queue; i++) {
                if (i == 0) {
                    tempRBodyTemp = 0f;
                }
                float[] temp_array = tempQueue.poll();
                temp28[i] = temp_array[0];
                sum_temp[i] = temp_array[1];
                // The blackbody flag picks which sensor value is averaged: index 1 when set, index
                // 0 otherwise.
                if(flag_thermalblackbody){
                    sum_temp[i] = temp_array[1];
                }
                else{
                    sum_temp[i] = temp_array[0];

                }
                temp29[i] = temp_array[2];
                temp1a[i] = temp_array[3];
                temp12cb[i] = temp_array[4];

                tempRBodyTemp += sum_temp[i];
                t_test_sum += temp29[i];
                float ambi_temp = temp12cb[i];
            }


            float test_sumTemp_t = t_test_sum / (float) size_temp_queue;
            if(size_temp_queue == 1){
                LOGGER.i("temp display 9-311  %f: ,%f, %f, %f",(float) size_temp_queue, sum_temp[0],test_sumTemp_t, fsdkV2.ambientTemp);
            }
            if(size_temp_queue == 2){
                LOGGER.i("temp display 9-311  %f: ,%f, %f, %f, %f",(float) size_temp_queue, sum_temp[0], sum_temp[1],test_sumTemp_t,fsdkV2.ambientTemp);

            }
            if(size_temp_queue == 3){
                LOGGER.i("temp display 9-311  %f: ,%f, %f, %f, %f, %f",(float) size_temp_queue, sum_temp[0], sum_temp[1],sum_temp[2],test_sumTemp_t,fsdkV2.ambientTemp);

            }
            if(size_temp_queue == 4){
                LOGGER.i("temp display 9-311  %f: ,%f, %f, %f, %f, %f, %f",(float) size_temp_queue, sum_temp[0], sum_temp[1],sum_temp[2],sum_temp[3],test_sumTemp_t,fsdkV2.ambientTemp);

            }

            // Trimmed mean: the lowest reading is dropped and the rest averaged. With four or more
            // entries only the first four are searched for the minimum, but the divisor is still
            // size-1. Example: 36.2, 36.6, 36.4, 36.8 sum to 146.0; dropping 36.2 gives 109.8 / 3
            // = 36.6.
            if (size_temp_queue > 3) {
                float min_tmp = minR(sum_temp[0], sum_temp[1]);
                min_tmp = minR(min_tmp, sum_temp[2]);
                min_tmp = minR(min_tmp, sum_temp[3]);

                tempRBodyTemp = (tempRBodyTemp - min_tmp) / (float)(size_temp_queue-1);
            } else if (size_temp_queue == 3) {
                float min_tmp = minR(sum_temp[0], sum_temp[1]);
                min_tmp = minR(min_tmp, sum_temp[2]);

                tempRBodyTemp = (tempRBodyTemp - min_tmp) / (float)(size_temp_queue-1);
            }
            else if(size_temp_queue == 2){
                // Sum minus minimum leaves the larger of the two readings, with no division.
                float min_tmp = minR(sum_temp[0], sum_temp[1]);
                tempRBodyTemp = tempRBodyTemp - min_tmp;
            }
            else if(size_temp_queue == 1){
                tempRBodyTemp = sum_temp[0];
            }
        }

        // Celsius defaults; the Fahrenheit branch recomputes every one of them.
        float temp_threshold_max = 42.0f;
        float temp_threshold_min = 32.0f;
        float mask_threshold = 35.6f;
        float fever_threshold = 36.5f;
        float temp_mask_offset = 0f;

        float tempRBodyTempShow = 0f;

        if (flag_tempunitchange) {                                  // celsius
            temp_threshold_max = 42.0f;
            temp_threshold_min = 32.0f;
            mask_threshold = 35.6f;
            fever_threshold = 36.5f;
            temp_mask_offset = 0f;

            tempRBodyTempShow = tempRBodyTemp;
        }
        else {
            temp_threshold_max = change2Fahrenheit(42.0f);
            temp_threshold_min = change2Fahrenheit(32.0f);
            mask_threshold = change2Fahrenheit(35.6f);
            fever_threshold = change2Fahrenheit(36.5f);
            temp_mask_offset = change2Fahrenheit(0f);

            tempRBodyTemp = change2Fahrenheit(tempRBodyTemp);
            tempRBodyTempShow = tempRBodyTemp;
        }

        // clamp the temperature offset to +-10
        if(float_temp_offset>10.0f) {
            float_temp_offset = 10.0f;
        }
        else if(float_temp_offset<-10.0f) {
            float_temp_offset = -10.0f;
        }
        tempRBodyTempShow = tempRBodyTempShow + float_temp_offset;


        Log.i("LOG/D", "------temp2 [flag_hi_low, tempRBodyMsg,sum,sum2]------"+ flag_hi_low + ", " +tempRBodyMsg +", "+ tempRBodyTemp+", " + tempRBodyTempShow);

        // Readings above the maximum become maximum+0.1 (42.1 in Celsius), so the "above maximum"
        // branch still fires and the value stays bounded.
        if (tempRBodyTempShow > temp_threshold_max) {
            tempRBodyTempShow = temp_threshold_max+0.1f;
        }

        if (tempRBodyTempShow < temp_threshold_min) {
            LOGGER.i("temp display 9-312  %f: ", (float) size_temp_queue);
            tempRBodyTempShow = temp_threshold_min;
        }
        Log.i("LOG/D", "--------facedetection,flag_temp_check,flag_masksensing---"+flag_facedetection+" , "+flag_temp_check +" , " + flag_masksensing);

        float MessageItem;
        float corporate_num_index = 1.0f;

        if(flag_facedetection) {
            // With temperature checking off, the shown value is replaced by fever_threshold
            // whatever was measured.
            if (!flag_temp_check) {
                if(!result.isMask() && flag_masksensing) {
                    playf(7);
                    play_index = 7;
                    MessageItem = 0.0f;
                }
                else {
                    // In the face-detection branch a normal result sets msg_notice instead of
                    // calling playf(5), unlike the branch without face detection.
                    play_index = 5;
                    msg_notice = 5;
                    MessageItem = 1.0f;
                }
                tempRBodyTempShow = fever_threshold;
            } else {
                if (tempRBodyTempShow > temp_threshold_max) { // above maximum
                    playf(10);
                    play_index = 10;
                    // The red light is driven only when the LED switch flag is set.
                    if(flag_led_switch){
                        gpioManager.pullUpRedLight();
                    }
                    if(!result.isMask() && flag_masksensing) {
                        MessageItem = 0.0f;
                    }
                    else {
                        MessageItem = 1.0f;
                    }
                    corporate_num_index = 3;
                } else if (tempRBodyTempShow >= float_temp_threshold-0.05f) { // at or above the alarm threshold

                    playf(6);
                    play_index = 6;


                    // Here the mask decides MessageItem regardless of flag_masksensing.
                    if (!result.isMask()) {

                        MessageItem = 0.0f;
                    } else {

                        MessageItem = 1.0f;
                    }
                    corporate_num_index = 2;
                }
                else if (tempRBodyTempShow >= temp_threshold_min) { // normal range
                    if (!result.isMask() && flag_masksensing) {
                        playf(7);
                        play_index = 7;
                        MessageItem = 0.0f;
                    }
                    else {
                        msg_notice = 5;
                        play_index = 5;
                        MessageItem = 1.0f;
                    }

                } else if (tempRBodyTempShow > temp_mask_offset) { // below minimum
                    if (!result.isMask() && flag_masksensing) {
                        MessageItem = 0.0f;
                    }
                    else {
                        MessageItem = 1.0f;
                    }
                    playf(9);
                    play_index = 9;

                    corporate_num_index = -1;

                } else {
                    MessageItem = 0.0f;
                    corporate_num_index = 0;
                }
            }
        }
        else {
            if (!flag_temp_check) {
                if(!result.isMask() && flag_masksensing) {
                    playf(7);
                    play_index = 7;
                    MessageItem = 0.0f;
                }
                else {
                    playf(5);
                    play_index = 5;
                    MessageItem = 1.0f;
                }
                tempRBodyTempShow = fever_threshold;
            } else {
                if (tempRBodyTempShow > temp_threshold_max) { // above maximum
                    playf(10);
                    play_index = 10;

                    if(flag_led_switch){
                        gpioManager.pullUpRedLight();
                    }

                    if(!result.isMask() && flag_masksensing) {
                        MessageItem = 0.0f;
                    }
                    else {
                        MessageItem = 1.0f;
                    }
                    corporate_num_index = 3;

                } else if (tempRBodyTempShow >= float_temp_threshold-0.05f) { // at or above the alarm threshold

                    playf(6);
                    play_index = 6;

                    if (!result.isMask()) {

                        MessageItem = 0.0f;
                    } else {

                        MessageItem = 1.0f;
                    }
                    corporate_num_index = 2;

                }
                else if (tempRBodyTempShow >= temp_threshold_min) { // normal range
                    if (!result.isMask() && flag_masksensing) {
                        playf(7);
                        play_index = 7;
                        MessageItem = 0.0f;
                    }
                    else {
                        playf(5);
                        play_index = 5;
                        MessageItem = 1.0f;
                    }

                } else if (tempRBodyTempShow > temp_mask_offset) { // below minimum
                    if (!result.isMask() && flag_masksensing) {
                        MessageItem = 0.0f;
                    }
                    else {
                        MessageItem = 1.0f;
                    }

                    playf(9);
                    play_index = 9;

                    corporate_num_index = -1;
                } else {
                    MessageItem = 0.0f;
                    corporate_num_index = 0;
                }
            }
        }

        output[0] = MessageItem;
        output[1] = corporate_num_index;
        output[2] = tempRBodyTempShow;

        return output;
    }

    final void setTemperatureText(){

        // With checking off the text is still updated but all three views are hidden.
        if (!flag_temp_check){
            temp_num.setVisibility(View.INVISIBLE);
            temp_num1.setVisibility(View.INVISIBLE);
            temp_num2.setVisibility(View.INVISIBLE);

            final DecimalFormat temp1_tmp = new DecimalFormat("#0.0");
            if (flag_tempunitchange) {
                temp_data = temp1_tmp.format(tempRBodyMsg) + "℃";
            } else {
                temp_data = temp1_tmp.format(tempRBodyMsg) + "℉";
            }

            temp_num.setText(temp_data);
            temp_num1.setText(temp_data);
            temp_num2.setText(temp_data);

        }
        else{
            final DecimalFormat temp1_tmp = new DecimalFormat("#0.0");
            if (flag_tempunitchange) {
                temp_data = temp1_tmp.format(tempRBodyMsg) + "℃";
            } else {
                temp_data = temp1_tmp.format(tempRBodyMsg) + "℉";
            }
            // 3 and -1 are the codes calculatetemperature uses for above-maximum and below-minimum
            // results; for those the number is replaced by dashes.
            if (flag_hi_low == 3 || flag_hi_low==-1) {
                temp_data =  "-----";
            }

            temp_num.setText(temp_data);
            temp_num1.setText(temp_data);
            temp_num2.setText(temp_data);
            temp_num.setVisibility(View.VISIBLE);
            temp_num1.setVisibility(View.VISIBLE);
            temp_num2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the percentage (0 to 100) of the detection box's own area that lies inside a fixed
     * reference region. The region is 240..720 by 320..960 in a 960-high frame, scaled by preview
     * height / 960. Example: height 480 gives factor 0.5 and a region of 120..360 by 160..480.
     */
    public float findIOU(RectF location) {

        float factor = DESIRED_PREVIEW_SIZE.getHeight()*1.0f/960/1.0f;
        RectF overlap = new RectF();
        float x1 = location.left;
        float y1 = location.top;
        float x2 = location.right;
        float y2 = location.bottom;

        float orig_x1 = 240*factor;
        float orig_y1 = 320*factor;
        float orig_x2 = 720*factor;
        float orig_y2 = 960*factor;

        x1 = maxR(orig_x1,x1);
        y1 = maxR(orig_y1,y1);
        x2 = minR(orig_x2,x2);
        y2 = minR(orig_y2,y2);

        overlap.left=x1;
        overlap.top=y1;
        overlap.right=x2;
        overlap.bottom=y2;
        float area1 = (location.right - location.left) * (location.bottom - location.top);
        float area2 = (overlap.right - overlap.left) * (overlap.bottom - overlap.top);
        float percent = (area2 * 100) / area1;

        float w = overlap.right - overlap.left;
        float h = overlap.bottom - overlap.top;
        // Without overlap both widths can be negative, and their product would give a positive
        // area, so the sign check must override percent.
        if (w < 0 || h < 0) {
            percent = 0;
        }
        return percent;
    }

    // Shows the notice sheet and plays the voice or beep for the given notice id, chosen by locale and voice gender.
    public void play(final int raw_id){
        // While flagwindow is set nothing happens: no sheet, no sound and no state change.
        if(flagwindow) return;
        // The sheet change is posted to the UI thread and runs after this method has moved on. Any
        // open sheet is closed through its hide button before the sheet reopens with the new id.
        runOnUiThread(() -> {
            if(BottomSheetDialog.bottom_sheet_opened)
                BottomSheetDialog.btn_hide_bt_sheet.performClick();
            bottomSheetTxt = raw_id;
            btn_open_bt_sheet.performClick();
        });
        // Set even when the sound is skipped below.
        startTime3 = System.currentTimeMillis();
        // With an odd repetition index and no QR start, the sheet is still shown and startTime3 is
        // updated. No sound, notice id or 2 s timer follows. Completion of a clip resets the index
        // to 0.
        if(flag_repetition_index % 2 ==1 && !flag_qr_start) {
            return;
        }
        bottomSheetTxt = raw_id;
        if(flag_voice_check) {
            // Wait for the previous sound to finish, up to about 10 seconds
            final int limit = 1000;
            int cnt = 0;
            while (isplaying) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Besides the count, the wait ends when the completion listener or the 2 s timer
                // clears isplaying, or when flagwindow is set.
                if (cnt > limit || !isplaying || flagwindow) break;
                cnt++;
            }
            // The previous player is released before a new one is created. The field is nulled so
            // the same player is never released twice.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (raw_id == 1) {
                msg_notice = 1;
                // Locale.equals compares language, country and variant. A device locale of "ko"
                // with no country, or "en_GB", therefore falls through to the silent clip.
                if (locale.equals(Locale.KOREA)) {
                    // false picks the m clip and true the f clip. The same rule holds for every
                    // voiced notice.
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1f_kr);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 2) {
                msg_notice = 2;
                // With the voice option on, notice 2 is always silent, whatever the locale.
                if (!flag_voice_option) {
                    if (locale.equals(Locale.KOREA)) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2m_kr);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2f_kr);
                    } else if (locale.equals(Locale.JAPAN)) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2f_jp_mv);
                    } else if (locale.equals(Locale.CHINA)) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2f_cn);
                    } else if (locale.equals(Locale.US)) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2f_en);
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                    }
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 3) {
                msg_notice = 3;
                if (locale.equals(Locale.KOREA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3f_kr);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 4) {
                msg_notice = 4;
                if (locale.equals(Locale.KOREA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4f_kr);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }

                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 5) {
                msg_notice = 5;
                if (locale.equals(Locale.KOREA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5f_kr);
                } else if (locale.equals(Locale.JAPAN)) {
                    // For notice 5 the Japanese clips are the sound_46 files, not sound_5.
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_46m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_46f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 6) {
                msg_notice = 6;
                if (locale.equals(Locale.KOREA)) {
                    // The thermal alarm flag swaps the voice for a beep only in the four listed
                    // locales. Any other locale stays silent.
                    if (!flag_thermalalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_kr);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_kr);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (!flag_thermalalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_jp_mv);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_thermalalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_cn);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_thermalalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_en);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 7) {
                msg_notice = 7;
                if (locale.equals(Locale.KOREA)) {
                    // The mask alarm flag follows the same rule: a beep in the four listed
                    // locales, silence elsewhere.
                    if (!flag_maskalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_kr);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_kr);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (!flag_maskalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_jp_mv);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_maskalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_cn);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_maskalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_en);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 8) {
                msg_notice = 8;
                // Notice 8 is a beep in every locale and for either voice.
                mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 100) {
                msg_notice = 100;
                // Notice 100 plays a chime only when voice is on. With voice off it changes
                // nothing but startTime3.
                mediaPlayer = MediaPlayer.create(this, R.raw.chime);
                mediaPlayer.start();
                isplaying = true;
            }

            Log.i("Audio play ", String.format("Audio play n %d", raw_id));

            try {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Completion clears the notice and the repetition index, so the next call
                        // is not skipped by the odd-index check.
                        startTime3 = System.currentTimeMillis();
                        isplaying = false;
                        flag_repetition_index = 0;
                        msg_notice = 0;

                        // bottomSheetTxt is static and may have been changed by a later play or
                        // playf call by the time this runs. Ids 1 to 4 mark the sheet for hiding,
                        // while 5 and up leave it open.
                        if (bottomSheetTxt < 5) hide_bt_sheet = true;
                    }
                });
            } catch (Exception e) {
                // No player was created for an unknown notice id
            }
        } else {
            // With voice off, only the notice id is recorded and isplaying is set, to be cleared
            // by the 2 s timer. Ids other than 1 to 8 leave both unchanged.
            startTime3 = System.currentTimeMillis();
            if (raw_id == 1) {
                msg_notice = 1;
                isplaying = true;
            } else if (raw_id == 2) {
                msg_notice = 2;
                isplaying = true;
            } else if (raw_id == 3) {
                msg_notice = 3;
                isplaying = true;
            } else if (raw_id == 4) {
                msg_notice = 4;
                isplaying = true;
            } else if (raw_id == 5) {
                msg_notice = 5;
                isplaying = true;
            } else if (raw_id == 6) {
                msg_notice = 6;
                isplaying = true;
            } else if (raw_id == 7) {
                msg_notice = 7;
                isplaying = true;
            } else if (raw_id == 8) {
                msg_notice = 8;
                isplaying = true;
            }
        }

        // After 2000 ms isplaying is cleared whether or not the clip has ended, so a later call
        // may stop a clip that is still playing. new Handler() binds to the calling thread's
        // Looper, so this method must be called on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isplaying = false;
            }
        }, 2000);
    }

    /**
     * Only sets the id the sheet shows. No sheet is opened, no sound plays and no other state
     * changes.
     */
    public void playf(final int raw_id){
        bottomSheetTxt = raw_id;
    }

    /**
     * Plays the notice prompt for code res (5, 6, 7, 8, 9, 10, 11 or 50), or with voice prompts
     * off only marks it as pending for two seconds. bottomSheetTxt is set to res before any
     * waiting, so the sheet text follows the newest request even when its sound is delayed.
     */
    public void playf_r(int res) {
        bottomSheetTxt = res;
        if (flag_voice_check == true) {

            // wait (bounded) for the previous prompt to finish
            int n = 0;
            // The wait is bounded at 10 ms per pass and gives up after about 101 passes, so a new
            // prompt starts within roughly one second even if the old one never reports
            // completion. It also stops early once flagwindow becomes true, and an interrupted
            // sleep is only printed, not treated as a reason to stop.
            while (true) {
                if (isplaying) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (n > 100 || isplaying == false || flagwindow == true) {
                        break;
                    }
                    n++;
                } else {
                    break;
                }
            }

            // Any previous player is stopped and released before a new one is created, so only one
            // prompt is audible at a time and its native resources are freed. If the loop above
            // timed out, the old clip is cut off here.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (res == 5) {

                msg_notice = 5;
                if (locale.equals(Locale.KOREA)) {
                    // Locales are matched exactly against the predefined constants, so language
                    // and country must both match; Korean in another country falls through to the
                    // silence clip. In every branch a true flag_voice_malefemale picks the clip
                    // with the f suffix and false the m one. Only the order of the test differs
                    // between locales.
                    if (flag_voice_malefemale == true)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound5f);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound5m);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_46m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_46f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5f_cn);

                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 50) {

                msg_notice = 50;
                if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == true)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50f_kr_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50m_kr_mv);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50m_cn_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50f_cn_mv);

                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50m_en_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50f_en_mv);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 6) {

                msg_notice = 6;
                if (locale.equals(Locale.KOREA)) {
                    // A true flag_thermalsound swaps the voice for the chime, but only inside the
                    // four listed locales; any other locale still gets silence.
                    if (flag_thermalsound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == true)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound6f);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound6m);
                    }
                } else if (locale.equals(Locale.JAPAN)) {
                    if (flag_thermalsound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_jp_mv);
                    }
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_thermalsound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_cn);
                    }
                } else if (locale.equals(Locale.US)) {
                    if (flag_thermalsound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_en);
                    }
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 7) {

                msg_notice = 7;
                if (locale.equals(Locale.KOREA)) {

                    if (flag_masksound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == true)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound7f);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound7m);
                    }
                } else if (locale.equals(Locale.JAPAN)) {
                    if (flag_masksound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_jp_mv);
                    }
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_masksound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_cn);
                    }
                } else if (locale.equals(Locale.US)) {
                    if (flag_masksound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_en);
                    }
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 8) {

                msg_notice = 8;

                // Here the chime flag is tested before the locale, so a true flag_recog_sound
                // plays the chime even in locales that would otherwise be silent.
                if (flag_recog_sound == true) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                } else {
                    if (locale.equals(Locale.JAPAN)) {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8f_jp_mv);
                    } else if (locale.equals(Locale.KOREA)) {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8m_kr);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8f_kr);
                    } else if (locale.equals(Locale.CHINA)) {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8f_cn);
                    } else if (locale.equals(Locale.US)) {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8f_en);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                    }
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 9) {

                msg_notice = 9;

                // Codes 9 and 10 play the same beep for every locale and voice setting; they
                // differ only in the msg_notice value they leave behind.
                mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                mediaPlayer.start();
                isplaying = true;

            } else if (res == 10) {

                msg_notice = 10;

                mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                mediaPlayer.start();
                isplaying = true;

            } else if (res == 11) {

                msg_notice = 11;

                // Code 11 is voiced only for Japan; every other locale plays the silence clip.
                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_11m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_11f_jp_mv);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;

            }
            // This log line runs for every res, including values that matched no branch above.
            Log.i("Audio play ", String.format("Audio play f %d", res));

            try {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 음성 재생 완료 이벤트
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion, isplaying is cleared, which ends the wait loop of the
                        // next call. startTime3 records when the prompt ended, and msg_notice
                        // returns to 0 so no code is left pending.
                        startTime3 = System.currentTimeMillis();
                        isplaying = false;
                        msg_notice = 0;
                    }
                });
            } catch (Exception e) {

            }
        } else { // voice_check false
            // Only codes 5 to 8 mark a prompt as playing on this path. Other codes still arm the
            // 2000 ms timer below, but it only clears a flag that may already be false.
            if (res == 5) {
                msg_notice = 5;
                isplaying = true;
            } else if (res == 6) {
                msg_notice = 6;
                isplaying = true;
            } else if (res == 7) {
                msg_notice = 7;
                isplaying = true;
            } else if (res == 8) {
                msg_notice = 8;
                isplaying = true;
            }

            // With voice prompts off, a timer stands in for the clip length: isplaying goes back
            // to false after 2000 ms, which keeps the same pacing as the voiced path. msg_notice
            // is left as set; it is only logged here. The no-argument Handler binds to the calling
            // thread's Looper, so this branch must run on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isplaying = false;

                    Log.i("Face Recog  : ", String.format(" Result Display Start 47 ") + msg_notice);
                }
            }, 2000);

        }
    }

    /**
     * Plays the prompt for code res (20 to 24) and reopens the bottom sheet. The method does
     * nothing while flagwindow is true.
     */
    public void playAtd(int res) {
        if (flagwindow) return;
        this.runOnUiThread(() -> {
            // This block is posted to the UI thread and runs after the rest of this method has
            // begun. Any open bottom sheet is closed first, and the sheet is then reopened with
            // text code 20 whatever res is.
            if (BottomSheetDialog.bottom_sheet_opened) {
                BottomSheetDialog.btn_hide_bt_sheet.performClick();
            }
            bottomSheetTxt = 20;
            btn_open_bt_sheet.performClick();
        });
        // Unlike playf_r, there is no wait here: the current prompt is dropped immediately and its
        // player released, so these prompts always interrupt whatever is playing.
        isplaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (flag_voice_check == true) {

            if (res == 20) {

                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20f_jp_mv);
                } else if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20f_kr);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 21) {

                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21f_jp_mv);
                } else if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21f_kr);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 22) {

                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22f_jp_mv);
                } else if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22f_kr);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 23) {

                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23f_jp_mv);
                } else if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23f_kr);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 24) {

                // Code 24 plays the clips whose names carry 63, not 24.
                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_jp_mv);
                } else if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_kr_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_kr_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_kr_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_kr_mv);
                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_en_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_en_mv);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                }

                mediaPlayer.start();
                isplaying = true;

            }

            try {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 음성 재생 완료 이벤트
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Unlike the listener in playf_r, this one does not reset msg_notice.
                        startTime3 = System.currentTimeMillis();
                        isplaying = false;
                    }
                });
            } catch (Exception e) {

            }
        } else { // voice_check false
            // With voice prompts off, only msg_notice is updated. isplaying stays false from
            // above, and no timer is armed.
            if (res == 20) {
                msg_notice = 20;
            } else if (res == 21) {
                msg_notice = 21;
            } else if (res == 22) {
                msg_notice = 22;
            } else if (res == 23) {
                msg_notice = 23;
            } else if (res == 24) {
                msg_notice = 24;
            }
        }
    }

    /**
     * Returns whatever was last stored in the static context field, which stays null until
     * something assigns it.
     */
    public static Context ApplicationContext() {
        return context;
    }

    private String readlocalkeyFile() {
        // A child path that starts with "/" still resolves inside the app's files directory, since
        // the leading separator is dropped when it is joined to the parent.
        File file = new File(getFilesDir().getPath(), "/localkey");
        StringBuilder text = new StringBuilder();
        try {
            // Lines are joined with no separator, so a file holding "ab" and "cd" on two lines
            // yields "abcd".
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

  /**
   * Returns the first non-loopback address of the requested family. Returns "" when there is none
   * or when any exception occurs.
   */
  public String getIPAddress(boolean useIPv4) {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs) {
          if (!addr.isLoopbackAddress()) {
            String sAddr = addr.getHostAddress();

            // An address counts as IPv4 only when it has no colon.
            boolean isIPv4 = sAddr.indexOf(':') < 0;
            if (useIPv4) {
              if (isIPv4)
                return sAddr;
              } else {
              if (!isIPv4) {
                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                // "fe80::1%wlan0" becomes "FE80::1".
                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
              }
            }
          }
        }
      }
    } catch (Exception ignored) { }
    return "";
  }

  /**
   * Bytes are written from last to first as two lowercase digits separated by spaces: {0x01, 0xAB}
   * gives "ab 01".
   */
  public String getHex(byte[] raw) {
    final StringBuilder hex = new StringBuilder();
    for (int i = raw.length - 1; i >= 0; i--) {
      int v = raw[i] & 0xFF;
      if (v < 16) {
        hex.append('0');
      }
      hex.append(Integer.toHexString(v));
      if(i > 0) hex.append(" ");
    }
    return hex.toString();
  }

  /**
   * Unsigned little-endian: {0x01, 0x02} gives 0x0201 = 513. From the ninth byte on, the
   * multiplier has wrapped to 0 in a long, so those bytes add nothing. A set top bit in byte 8
   * makes the result negative.
   */
  public long getDec(byte[] bytes) {
    long value = 0;
    long third = 1;
    for (int i = 0; i < bytes.length; i++)
    {
      value += ((long) bytes[i] & 0xffL) * third;
      third = third * 256;
    }
    return value;
  }

  /**
   * Unsigned big-endian: {0x01, 0x02} gives 0x0102 = 258. The same 8-byte limit applies.
   */
  public long getReversed(byte[] bytes) {
    long value = 0;
    long third = 1;
    for (int i = bytes.length-1; i >=0; i--)
    {
      value += ((long) bytes[i] & 0xffL) * third;
      third = third * 256;
    }
    return value;
  }

  /**
   * Returns two uppercase hex digits per byte, in array order. The BigInteger form goes only to
   * the log.
   */
  public String ByteArrayToHexString(byte[] in) {
    Log.d("ByteArrayToHexString", in.toString());
    byte ch = 0x00;
    int i = 0;
    String[] pseudo = { "0", "1", "2",
            "3", "4", "5", "6", "7", "8",
            "9", "A", "B", "C", "D", "E",
            "F" };
    StringBuilder out = new StringBuilder(in.length * 2);
    while (i < in.length) {
      ch = (byte) (in[i] & 0xF0); // Strip off high nibble
      // The byte cast makes ch negative when the high bit is set, and the shift sign-extends,
      // hence the mask below.
      ch = (byte) (ch >>> 4);
      // shift the bits down
      ch = (byte) (ch & 0x0F);
      // must do this is high order bit is on!
      out.append(pseudo[ch]); // convert the nibble to a String Character
      ch = (byte) (in[i] & 0x0F); // Strip off low nibble
      out.append(pseudo[ch]); // convert the nibble to a String Character
      i++;
    }
    String rslt = new String(out);
    String hexString = String.format("%0" + (in.length*2) + "X", new BigInteger(1, in));
    Log.d("ByteArrayToHexString", hexString);
    return rslt;

  }

  @Override public void onPreviewSizeChosenir(final Size size, final int rotation) {
    final float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics());
    borderedTextir = new BorderedText(textSizePx);
    borderedTextir.setTypeface(Typeface.MONOSPACE);

    trackerir = new MultiBoxTracker(this);

    previewWidthir = size.getWidth();
    previewHeightir = size.getHeight();

    // The orientation is fixed at 90, so width and height swap below: a 640x480 preview gives
    // 480x640 portrait buffers.
    sensorOrientationir = 90;

    irFrameBitmap = Bitmap.createBitmap(previewWidthir, previewHeightir, Bitmap.Config.ARGB_8888);

    int targetWidth = 0, targetHeight = 0;
    if (sensorOrientationir == 90 || sensorOrientationir == 270) {
      targetWidth  = previewHeightir;
      targetHeight = previewWidthir;
    }
    else{
      targetWidth  = previewWidthir;
      targetHeight = previewHeightir;
    }
    int newW = 1;
    int newH = 1;
    // The divisor is 1, so the crop bitmap matches the rotated preview size.
    newW = (int)(targetWidth / newW);
    newH = (int)(targetHeight / newH);
    croppedBitmapir = Bitmap.createBitmap(newW,  newH, Bitmap.Config.ARGB_8888);
    portraitBmpir = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
    // 112x112 matches the aligned-face size used for the IR crop.
    faceBmpir = Bitmap.createBitmap(112, 112, Bitmap.Config.ARGB_8888);

    frameToCropTransformir =
            ImageUtils.getTransformationMatrix(
                    previewWidthir, previewHeightir,
                    newW, newH,
                    sensorOrientationir, false);
    cropToFrameTransformir = new Matrix();

    // cropToFrameTransformir maps crop coordinates back onto the preview frame.
    frameToCropTransformir.invert(cropToFrameTransformir);

    trackingOverlayir = (OverlayView) findViewById(R.id.tracking_overlayir);
    trackingOverlayir.addCallback(
            new OverlayView.DrawCallback() {
              @Override
              public void drawCallback(final Canvas canvas) {
                trackerir.draw(canvas, idconfirmed);
              }
            });
    trackerir.setFrameConfiguration(previewWidthir, previewHeightir, sensorOrientationir);
  }

  @Override
  protected synchronized void processImageir() {
    ++timestampir;

    trackingOverlayir.postInvalidate();

    // Frames are dropped while a detection is running, before the SDK is initialised, or while
    // liveness checking is off. Each early return still requests the next IR frame, and
    // liveness_check is forced to -3 when checking is off.
    if (computingDetectionir || !initializeSDK || !flag_liveness_check) {
      if(!flag_liveness_check) liveness_check = -3;
      readyForNextImageIR();
      return;
    }

    runInBackground(
            () -> {
              if (flagwindow) return;
              computingDetectionir = true;

              input_image_local_ir = FaceSDK.GetInputImageFromNV21Buffer(getNV21Bytesir(), DESIRED_PREVIEW_SIZE.getWidth(), DESIRED_PREVIEW_SIZE.getHeight(), 1);
              // Called right after the NV21 bytes are turned into an SDK image, so the next IR
              // frame can arrive while detection runs.
              readyForNextImageIR();
              // the IR image takes the first channel of every BGR pixel
              InputIRImage irimage = new InputIRImage();
              // One byte per pixel, taken from channel 0 of each triple: a 640x480 frame gives
              // 921600 BGR bytes and 307200 IR bytes.
              irimage.ir_image_buffer = new byte[input_image_local_ir.bgr_image_buffer.length / 3];
              for (int i = 0; i < input_image_local_ir.bgr_image_buffer.length / 3; ++i) {
                irimage.ir_image_buffer[i] = input_image_local_ir.bgr_image_buffer[i * 3];
              }
              irimage.height = input_image_local_ir.height;
              irimage.width = input_image_local_ir.width;

              Faces faces_result = myService.DetectFaceInSingleImage(input_image_local_ir);
              faces_local_ir = faces_result;
              // Reset before the null check so a null detection result does not block later
              // frames.
              computingDetectionir = false;
              if (faces_result == null) {
                return;
              }
              else {
                updateResults_detectair(faces_result);
                // Liveness uses only faces[0], and only once the ID is confirmed.
                if(faces_local_ir.faces.length > 0 && idconfirmed) {
                  irimage_liveness = irimage;
                  IRImageLiveness liveness_result = myService.CheckLivenessFromIRImage(irimage, faces_local_ir.faces[0]);
                  float rotated_face_left = faces_local_ir.faces[0].box.x;
                  float rotated_face_top = faces_local_ir.faces[0].box.y;

                  liveness_score = liveness_result.confidence;
                  // A face passes if the SDK calls it live or its confidence exceeds
                  // liveness_threshold. liveness_check becomes 3 on a pass and -3 on a fail.
                  if(liveness_result.is_live || (liveness_result.confidence > this.liveness_threshold) ) {
                    liveness_check = 3;
                    AlignedFaceImage aligned = myService.AlignFaceImage(input_image_local_ir, faces_local_ir.faces[0]);
                    Mat irface = new Mat(112, 112, CvType.CV_8UC3);

                    // Channels 0 and 2 swap so the Mat holds RGB order. The Mat is 112x112x3, so
                    // the aligned buffer is expected to be 37632 bytes.
                    final byte[] bgraBytes = new byte[aligned.bgr_image_buffer.length];
                    for (int i = 0; i < aligned.bgr_image_buffer.length / 3; ++i) {
                      bgraBytes[i * 3 + 2] = aligned.bgr_image_buffer[i * 3 + 0];
                      bgraBytes[i * 3 + 1] = aligned.bgr_image_buffer[i * 3 + 1];
                      bgraBytes[i * 3 + 0] = aligned.bgr_image_buffer[i * 3 + 2];
                    }
                    irface.put(0, 0, bgraBytes);
                    crop_face_ir = getBitmap(irface);
                  }
                  else{
                    liveness_check = -3;
                    AlignedFaceImage aligned = myService.AlignFaceImage(input_image_local_ir, faces_local_ir.faces[0]);
                    Mat irface = new Mat(112, 112, CvType.CV_8UC3);

                    final byte[] bgraBytes = new byte[aligned.bgr_image_buffer.length];
                    for (int i = 0; i < aligned.bgr_image_buffer.length / 3; ++i) {
                      bgraBytes[i * 3 + 2] = aligned.bgr_image_buffer[i * 3 + 0];
                      bgraBytes[i * 3 + 1] = aligned.bgr_image_buffer[i * 3 + 1];
                      bgraBytes[i * 3 + 0] = aligned.bgr_image_buffer[i * 3 + 2];
                    }
                    irface.put(0, 0, bgraBytes);
                    crop_face_ir = getBitmap(irface);
                  }
                }
                else if(idconfirmed && decisionRecognition) liveness_check = -3;
              }
              if (flagwindow) {
              }
            }, 2);


  }

  @Override
  protected Size getDesiredPreviewFrameSizeir() {
    return DESIRED_PREVIEW_SIZE;
  }

  /**
   * Sends a notification to the FCM topic named after this device's serial. Failures show a toast,
   * and JSON errors are only printed.
   */
  public void pushFCM(String message) {
    RequestQueue requestQueue = Volley.newRequestQueue(this);
    JSONObject pushmessage = new JSONObject();
    try {
      pushmessage.put("to", "/topics/"+Build.SERIAL);
      JSONObject object = new JSONObject();
      object.put("title", "Notification from "+ PreferenceManager.getPref_device_name(getApplicationContext()));
      object.put("body", message);
      pushmessage.put("notification", object);
      JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://fcm.googleapis.com/fcm/send", pushmessage,
              response -> Log.d("MUR", "onResponse: "),
              error -> {
                Toast.makeText(getApplicationContext(), "Notification Error : " + error.networkResponse, Toast.LENGTH_LONG).show();
              }){
        @Override
        public Map<String, String> getHeaders()
        {
          Map<String, String> headers = new HashMap<>();
          headers.put("content-type","application/json");
          headers.put("authorization", "key=YOUR_FCM_SERVER_KEY");
          return headers;
        }
      };

      requestQueue.add(request);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * A gallery call with ID "0" only marks the database as updated and returns "OK" without reading
   * the photo. A photo with no face returns null. Otherwise the result is JSON with the saved file
   * name and the feature vector.
   */
  public String checkFaceFeaturefromPhoto(FaceSDKService service, String PersonalID, String PhotoPath, Boolean PhotoGallery) {
    if(PhotoGallery&&PersonalID.equals("0")){
      FaceSDKService.flag_database_updated = true;
      FaceSDKService.flag_database_updated_personalID= PersonalID;
      return  "OK";
    }
    InputImage image_from_photo = service.GetInputImageFromPath(PhotoPath);
    Faces faces_result = service.DetectFaceInSingleImage(image_from_photo);
    if (faces_result.faces.length > 0) {
      service.ExtractFeature(image_from_photo, faces_result.faces);
      AlignedFaceImage aligned = service.AlignFaceImage(image_from_photo, faces_result.faces[0]);
      InputAlignedFaceImage input_aligned = new InputAlignedFaceImage();
      input_aligned.bgr_image_buffer = aligned.bgr_image_buffer;
      FaceFeature feature = service.ExtractFeatureAlign(input_aligned);
      facescores = new MetricDistance();
      facescores.size = 30000;
      // Every slot starts at 100 so slots no group fills can never pass the duplicate test below.
      for (int i = 0; i < facescores.size; i++) facescores.distances[i] = 100;
      // Groups are actual_members/500+1, so 1200 members give 3 groups covering slots 0 to 1499.
      // facedatabase must hold at least that many rows, and actual_members must stay at or below
      // 29999 so the slots fit in the 30000 distances.
      int temp = actual_members/500+1;

      // distances are computed in groups of 500 database entries
      for (int pivot_group = 0; pivot_group < temp;   pivot_group++) {
        // Each database row is a 512-value feature vector.
        float[][] facedatabase_pivot = new float[500][512];
        for(int i = 0; i< 500; i++) {
          for(int k=0; k<512; k++) {
            facedatabase_pivot[i][k] = FaceSDKService.facedatabase[pivot_group*500+i][k];
          }
        }
        FeatureDistances distances = service.ComputeDistances(feature.feature_vector, facedatabase_pivot);
        for (int i = 0; i< 500; i++) facescores.distances[pivot_group*500+i] = distances.distances[i];
      }

      int duplicate_index = facescores.size;
      for(int i=0; i<FaceSDKService.facedatabase.length; i++) {
        // A duplicate is the first entry whose distance is above 0 and below 0.30160 and whose
        // first feature value has magnitude below 8. A distance of exactly 0 never counts. The
        // loop runs over facedatabase.length, so that length must not exceed 30000.
        if(facescores.distances[i] < 1000 && facescores.distances[i] < 0.30160F && facescores.distances[i] > 0F && Math.abs(FaceSDKService.facedatabase[i][0])<8) {
          duplicate_index = i;
          float duplicate_distance = facescores.distances[i];
          break;

        }
      }
      // duplicate_index still equals size (30000) when no entry matched. In that case
      // index_dupilcate becomes -1.
      if(duplicate_index< facescores.size) {
        flag_duplicate = true;
        index_dupilcate = duplicate_index;
        Log.d("LOG/D", "Duplicated Features "+duplicate_index+", "+FaceSDKService.namedatabase[index_dupilcate][0]);
      }
      else{
        flag_duplicate = false;
        index_dupilcate = -1;
      }

      String feature_line = "";

      // The output is comma-separated with no trailing comma: {0.1, 0.2} gives "0.1,0.2". The
      // vector needs at least one element.
      for (int i = 0; i < feature.feature_vector.length - 1; i++) {
        feature_line += Float.toString(feature.feature_vector[i]) + ",";
      }
      feature_line += Float.toString(feature.feature_vector[feature.feature_vector.length - 1]);

      RectF faceBB_forfacecrop = new RectF();

      // The box grows by 1/7 of its size on each side: x=100 and width=70 give left 90 and right
      // 190.
      faceBB_forfacecrop.left = faces_result.faces[0].box.x - 1.0f * faces_result.faces[0].box.width / 7.0f;
      faceBB_forfacecrop.top = faces_result.faces[0].box.y - 1.0f * faces_result.faces[0].box.height / 7.0f;
      faceBB_forfacecrop.right = faces_result.faces[0].box.x + 9.0f * faces_result.faces[0].box.width / 7.0f;
      faceBB_forfacecrop.bottom = faces_result.faces[0].box.y + 9.0f * faces_result.faces[0].box.height / 7.0f;

      // Channels 0 and 2 swap before the Mat is converted to a Bitmap.
      byte[] bgraBytes = new byte[image_from_photo.bgr_image_buffer.length];
      Mat newPhoto = new Mat(image_from_photo.height, image_from_photo.width, CvType.CV_8UC3);
      for(int i=0;  i<image_from_photo.bgr_image_buffer.length/3; i++){
        bgraBytes[i*3+2]= image_from_photo.bgr_image_buffer[i*3+0];
        bgraBytes[i*3+1]= image_from_photo.bgr_image_buffer[i*3+1];
        bgraBytes[i*3+0]= image_from_photo.bgr_image_buffer[i*3+2];

      }
      newPhoto.put(0, 0, bgraBytes);
      Bitmap photo = getBitmap(newPhoto);
      Bitmap frameBitmap = photo;

      Matrix matrix = new Matrix();
      float rot = 0;
      matrix.postRotate( rot );
      // The rotation is 0, so the matrix only mirrors the crop horizontally about the box centre.
      matrix.postScale(-1.0f, 1.0f, ( ( faceBB_forfacecrop.width())/2.0f ),  ( (faceBB_forfacecrop.height())/2.0f ) );

      // The box is clipped to the photo so createBitmap stays inside the image bounds.
      faceBB_forfacecrop.intersect( 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight() );
      Bitmap face = frameBitmap != null ? Bitmap.createBitmap( frameBitmap, (int)faceBB_forfacecrop.left, (int)faceBB_forfacecrop.top, (int)faceBB_forfacecrop.width(), (int)faceBB_forfacecrop.height(), matrix, true) : null;
      long current_time = System.currentTimeMillis();
      Date currentDate = new Date(current_time);
      SimpleDateFormat timecapture = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
      String capturetime = timecapture.format(currentDate);
      String fileName = PersonalID+"_"+capturetime+".bmp";
      String root = Environment.getExternalStorageDirectory().getAbsolutePath()
              + File.separator
              + "TSSsdk";
      ImageUtils.saveBitmap(face, fileName);

      org.json.simple.JSONObject json = new org.json.simple.JSONObject();
      json.put("face_picture", fileName);
      json.put("face", feature_line);
      // The database is marked updated only after a face was found and its crop saved.
      FaceSDKService.flag_database_updated = true;
      FaceSDKService.flag_database_updated_personalID= PersonalID;
      return json.toString();
    } else {
      return null;
    }
  }

  /**
   * Same flow as checkFaceFeaturefromPhoto, minus the duplicate search. The margin here is 1/8:
   * x=100 and width=80 give left 90 and right 190.
   */
  public String getFaceFeaturefromPhoto(FaceSDKService service, String PersonalID, String PhotoPath, Boolean PhotoGallery) {
    if(PhotoGallery&&PersonalID.equals("0")){
      FaceSDKService.flag_database_updated = true;
      FaceSDKService.flag_database_updated_personalID= PersonalID;
      return  "OK";
    }
    InputImage image_from_photo = service.GetInputImageFromPath(PhotoPath);
    Faces faces_result = service.DetectFaceInSingleImage(image_from_photo);
    if (faces_result.faces.length > 0) {
      AlignedFaceImage aligned = service.AlignFaceImage(image_from_photo, faces_result.faces[0]);
      InputAlignedFaceImage input_aligned = new InputAlignedFaceImage();
      input_aligned.bgr_image_buffer = aligned.bgr_image_buffer;
      FaceFeature feature = service.ExtractFeatureAlign(input_aligned);

      String feature_line = "";

      for (int i = 0; i < feature.feature_vector.length - 1; i++) {
        feature_line += Float.toString(feature.feature_vector[i]) + ",";
      }
      feature_line += Float.toString(feature.feature_vector[feature.feature_vector.length - 1]);

      RectF faceBB_forfacecrop = new RectF();

      faceBB_forfacecrop.left = faces_result.faces[0].box.x - 1.0f * faces_result.faces[0].box.width / 8.0f;
      faceBB_forfacecrop.top = faces_result.faces[0].box.y - 1.0f * faces_result.faces[0].box.height / 8.0f;
      faceBB_forfacecrop.right = faces_result.faces[0].box.x + 9.0f * faces_result.faces[0].box.width / 8.0f;
      faceBB_forfacecrop.bottom = faces_result.faces[0].box.y + 9.0f * faces_result.faces[0].box.height / 8.0f;

      byte[] bgraBytes = new byte[image_from_photo.bgr_image_buffer.length];
      Mat newPhoto = new Mat(image_from_photo.height, image_from_photo.width, CvType.CV_8UC3);
      for(int i=0;  i<image_from_photo.bgr_image_buffer.length/3; i++){
        bgraBytes[i*3+2]= image_from_photo.bgr_image_buffer[i*3+0];
        bgraBytes[i*3+1]= image_from_photo.bgr_image_buffer[i*3+1];
        bgraBytes[i*3+0]= image_from_photo.bgr_image_buffer[i*3+2];

      }
      newPhoto.put(0, 0, bgraBytes);
      Bitmap photo = getBitmap(newPhoto);
      Bitmap frameBitmap = photo;

      Matrix matrix = new Matrix();
      float rot = 0;
      matrix.postRotate( rot );
      matrix.postScale(-1.0f, 1.0f, ( ( faceBB_forfacecrop.width())/2.0f ),  ( (faceBB_forfacecrop.height())/2.0f ) );

      faceBB_forfacecrop.intersect( 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight() );
      Bitmap face = frameBitmap != null ? Bitmap.createBitmap( frameBitmap, (int)faceBB_forfacecrop.left, (int)faceBB_forfacecrop.top, (int)faceBB_forfacecrop.width(), (int)faceBB_forfacecrop.height(), matrix, true) : null;
      long current_time = System.currentTimeMillis();
      Date currentDate = new Date(current_time);
      SimpleDateFormat timecapture = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
      String capturetime = timecapture.format(currentDate);
      String fileName = PersonalID+"_"+capturetime+".bmp";
      ImageUtils.saveBitmap(face, fileName);

      org.json.simple.JSONObject json = new org.json.simple.JSONObject();
      json.put("face_picture", fileName);
      json.put("face", feature_line);
      FaceSDKService.flag_database_updated = true;
      FaceSDKService.flag_database_updated_personalID= PersonalID;
      return json.toString();
    } else {
      return null;
    }
  }

    /**
     * Returns, with one decimal, a temperature minus averageRunningTemp. Every period minutes the
     * tracked value is reset to 500 so that any real difference is lower; for example, period 5
     * gives 300000 ms.
     */
    public String getAmbientTemperature(int averageRunningTemp , int period) {

        // resetTime must be set before the first call, because the subtraction unboxes it outside
        // the try.
        if (System.currentTimeMillis() - resetTime > period*60000) {
            resetTime = System.currentTimeMillis();
            closestTemperature = 500.00;
        }

        DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.US);
        symbol.setDecimalSeparator('.');
        // US symbols keep '.' as the separator in every locale. The pattern gives 3.46 -> "3.5"
        // and 0.0 -> ".0".
        DecimalFormat df = new DecimalFormat("##.0", symbol);

        try {
            Double diff0 ;
            Double diff1 ;
            Double diff2 ;
            Double diffBattery ;

            Double temp0 ;
            Double temp1 ;
            Double temp2 ;
            Double tempBattery ;

            RandomAccessFile reader;
            String load;

            reader = new RandomAccessFile("sys/class/thermal/thermal_zone0/temp", "r");
            load = reader.readLine();
            // Thermal zone files report millidegrees, so 45000 -> 45.0.
            temp0 = Double.parseDouble(load)/1000.0;
            diff0 = temp0 - averageRunningTemp ;
            reader = new RandomAccessFile("sys/class/thermal/thermal_zone1/temp", "r");
            load = reader.readLine();
            temp1 = Double.parseDouble(load)/1000.0;
            diff1 = temp1 - averageRunningTemp ;
            reader = new RandomAccessFile("sys/class/thermal/thermal_zone2/temp", "r");
            load = reader.readLine();
            temp2 = Double.parseDouble(load)/1000.0;
            diff2 = temp2 - averageRunningTemp ;

            Intent batteryIntent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int batteryTemp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // EXTRA_TEMPERATURE is in tenths of a degree, so 312 -> 31.2. It falls back to 0 when
            // the extra is absent.
            tempBattery = batteryTemp/10.0;
            diffBattery = tempBattery - averageRunningTemp;

            if (temp0 == null && temp1 == null && temp2 == null) {
                if(tempBattery!=null){
                    if(diffBattery<closestTemperature) {
                        closestTemperature = diffBattery;
                    }
                } else {
                    closestTemperature = 0.00;
                }
            }
            else{
                // The three zone values are boxed from parsed primitives, so this branch runs
                // whenever all three reads succeed, and the result is zone0 minus the average.
                closestTemperature = diff0;
            }

        } catch (Exception e){
            // Any failure to read a zone or the battery intent makes the result 0.0, which formats
            // as ".0".
            closestTemperature = 0.00;
        }

        String diffTemp = df.format(closestTemperature);

        return diffTemp;
    }

    /**
     * Merges one record into a page buffer and writes the buffer when it holds at least 1000
     * records or when file_save is set. A page is read from disk only while file_read is false;
     * later calls append to the buffer already held in memory.
     */
    private void saveDataBasePage(int page_no, SaveData dat,boolean flag){

        Log.d("Read_DB", "Database saved start: ");
        Gson gson = new Gson();
        String p = readFile(page_no) ;
        System.out.println("[JSON] " + page_no + ", " + p );
        String user_id = dat.getPersonalID();
        // A missing page file yields "", which Gson turns into null, so that case takes the
        // append-only branch below.
        SaveData[] userBase = gson.fromJson(p, SaveData[].class);
        boolean empty;
        boolean save;
        Log.d("Read_DB", "total_registered - 4 : 0  " + file_read);
        if (file_read == false  && userBase!= null && userBase.length > 0 ) {

            empty = true;
            saveData_Array.clear();

            for (SaveData saveData : userBase) {
                ThisGatesAllowed(saveData.getGates_allowed());
                     // A matching ID whose new record has no face attributes is left out of the
                     // buffer and forces a write, which is how a deletion is stored. Otherwise the
                     // new record replaces the stored one in place.
                     if (user_id.equals(saveData.getPersonalID()) )
                    {
                        if (dat.getAttributesFace() == null) {
                            file_save = true;
                        } else
                            { saveData_Array.add(dat); }
                        empty = false;
                    } else {
                        saveData_Array.add(saveData);
                    }
            }
            file_read = true;
            // An ID not found on the page is added at the end.
            if (empty) {saveData_Array.add(dat); }
            Log.d("Read_DB", "Database saved db store 0 : 1, " + file_save +", " + saveData_Array.size());
            save = ((saveData_Array.size() >= 1000) || (file_save))? true : false;
            if( save){
                file_save = false;
                SaveData [] arrays = saveData_Array.toArray(new SaveData[0]);
                String j = gson.toJson(arrays, SaveData[].class);
                int p_id = 0;
                Log.d("Read_DB", "Database saved db store 0 : 2 size : " + saveData_Array.size() + ", page : " + page_no);
                // A full buffer is written under page_no - 1. For example, page 3 goes to
                // "faceDataBase.json2", and page 1 goes to "faceDataBase.json".
                if (saveData_Array.size() >= 1000) {
                    p_id = page_no-1; saveFile(j,  p_id);
                } else  {   p_id = page_no;  saveFile(j, p_id); }

                saveData_Array.clear();
                // Clearing the buffer and resetting file_read makes the next call load the page
                // from disk again.
                file_read = false;
            }
            FaceSDKService.flag_savedata_buffer1 = true;
            Log.d("LOG/D", "total_registered - 5 " + saveData_Array.size());
        }
        else {
            saveData_Array.add(dat);
            Log.d("Read_DB", "Database saved db store 1 : " + saveData_Array.size());
            save = ((saveData_Array.size() >= 1000) || (file_save))? true : false;
             if( save ){
                 file_save = false;
                 SaveData [] arrays = saveData_Array.toArray(new SaveData[0]);
                 String j = gson.toJson(arrays, SaveData[].class);
                 Log.d("Read_DB", "Database saved db store 1 : 2 , page : " + page_no);
                 int p_id = 0;
                 if (saveData_Array.size() >= 1000) {
                     p_id = page_no-1; saveFile(j,  p_id);
                 } else  {   p_id = page_no;  saveFile(j, p_id); }
                 saveData_Array.clear();
                 file_read = false;
             }
            Log.d("Read_DB", "Database saved db store 1 : " );
            FaceSDKService.flag_savedata_buffer1 = true;
        }
        // This is set after every call, whether or not anything was written.
        flag_end1 = true;
    }

    private void saveFile2(String j, int page_no) {
        String filename = "faceDataBase.json";
        if (page_no > 0)     filename += Integer.toString(page_no);
        File file        = new File(getFilesDir(), filename);
        try (FileWriter fw = new FileWriter(file)) {
            fw.write(j);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same naming and overwrite rule as saveFile, but the descriptor is also synced so the data
     * reaches storage before returning.
     */
    private void saveFile1(String j, int page_no) {
        String filename = "faceDataBase.json";
        if (page_no > 0)     filename += Integer.toString(page_no);
        File file = new File(getFilesDir(), filename);
        try {
            FileOutputStream ous = new FileOutputStream(file,false);
            ous.write(j.getBytes());
            ous.flush();
            ous.getFD().sync(); // force the data to disk
            ous.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SyncFailedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file name is "faceDataBase.json" for page 0 and has the page number appended otherwise,
     * so page 2 -> "faceDataBase.json2". The file is overwritten, not appended. Errors are only
     * printed, so the caller cannot tell whether the write happened.
     */
    private void saveFile(String j, int page_no)  {
        String filename = "faceDataBase.json";
        if (page_no > 0)     filename += Integer.toString(page_no);
        File file = new File(getFilesDir(), filename);
        try (FileWriter fw = new FileWriter(file);
                BufferedWriter bw = new BufferedWriter(fw)) {
            try {
                bw.write(j);
                bw.flush();
            } catch (Throwable t) {
                try {
                    bw.close();
                } catch (Throwable t2) {
                    t.addSuppressed(t2);
                }
                throw t;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the page file is missing. Lines are joined without separators, which leaves
     * JSON content unchanged. A read error returns whatever was read up to that point.
     */
    private String readFile(int page_no) {
        String filename = "faceDataBase.json";
        if (page_no > 0)     filename += Integer.toString(page_no);
        File f = new File(getFilesDir(), filename);
        if (!f.exists()) return "";
        String line = "";
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(f));) {
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public void deleteDB(String PersonalID) {
        int total_registered = FaceSDKService.faceRecognizer.getRegisteredList().size();

        if(total_registered<=0)
            return ;
        if (total_registered >= 30000) total_registered = 30000;
        int delete_id;
        // After the loop, delete_id is the matching slot, the first slot whose ID is null, or
        // total_registered when no match is found. The search is capped at 30000 slots.
        for (delete_id=0; delete_id<total_registered;delete_id++) {
            if (FaceSDKService. namedatabase[ delete_id ][2] == null) break;
            if (FaceSDKService. namedatabase[ delete_id ][2].equals(PersonalID)) {
                break;
            }
        }

        if(total_registered>=1) {

            SaveData dat = new SaveData();
            dat.setPersonalID(PersonalID);
            // Unregistering first makes the size checked on the next line one smaller than
            // total_registered.
            FaceSDKService.faceRecognizer.unRegister(PersonalID);
            if ( delete_id> FaceSDKService.faceRecognizer.getRegisteredList().size() || delete_id >= 30000){
                return;
            }
            // The page number is read from this slot before the last entry is copied over it
            // below; reversing the two steps would save the page of the moved record instead.
            setting_page =  Integer.valueOf(FaceSDKService.indexdatabase[delete_id][0]);
            setting_data = dat;
            setting_update = true;
            file_read = false;
            // The background save reads setting_page and setting_data, so both are assigned before
            // the thread starts. The record carries only the ID and no face attributes, so
            // saveDataBasePage drops that ID from the page.
            new Thread(null, runsaveDataBasePage).start();
            state_single_update_page =PersonalID;

            // move the last entry into the freed slot
            for(int i=0; i<FaceSDKService.namedatabase[0].length; i++)
                FaceSDKService.namedatabase[ delete_id ][i] =  FaceSDKService.namedatabase[ total_registered-1 ][i];
            for(int i=0; i<FaceSDKService.facedatabase[0].length; i++)
                FaceSDKService.facedatabase[ delete_id ][i] =  FaceSDKService.facedatabase[ total_registered-1 ][i];
            FaceSDKService.indexdatabase[ delete_id][0] = FaceSDKService.indexdatabase[ total_registered-1 ][0] ;
            FaceSDKService.indexdatabase[ delete_id][1] = FaceSDKService.indexdatabase[ total_registered-1 ][1] ;
            Log.i("LOG/D", "--------------------100- 99 1--------------------- : " + PersonalID + "new_id : " + total_registered);
            // This clears the old last slot with 99.99f and empty strings. When the deleted entry
            // was itself the last one, it was first copied onto itself and is then cleared here.
            Arrays.fill(FaceSDKService.facedatabase[total_registered-1],99.99f);
            Arrays.fill(FaceSDKService.namedatabase[total_registered-1],"");
            Arrays.fill(FaceSDKService.indexdatabase[total_registered-1],"");
            FaceSDKService.flag_savedata_buffer1 = true;

        }
    }

    /**
     * Sums the user and system percentages from one run of top; a line like "User 12%, System 5%,
     * ..." gives 17. The last matching line wins, and any exception returns 0. runtime must be set
     * before this is called.
     */
    private int cpu_usage () {
        ActivityManager activityManager = ( ActivityManager) context. getSystemService(Context.ACTIVITY_SERVICE) ;
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager. getRunningAppProcesses() ;
        int usage=0;
        try {
            process = runtime.exec("top -n 1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                String arr[] = line.split("[ ]+");
                int interval = 1;
                for (int i = 0; i < interval; i++) {
                    if (arr[0].equalsIgnoreCase("User") && arr[2].equalsIgnoreCase("System")) {
                        String user_usage=arr[1].replace("%,", "");
                        String system_ussage=arr[3].replace("%,", "");
                        usage = Integer.parseInt(user_usage)+Integer.parseInt(system_ussage);
                        Log. d("FREELANCER", " CPU :" + String. valueOf(procInfos.get(i).pid) +", "  + arr[0]+", " +arr[1]+", " +arr[2]+", " +arr[3]+", " +arr[4]);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return usage;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        // A registered listener takes over the back key completely, so neither the double-press
        // exit nor blockBackKeyInput applies.
        if (mOnBackPressedListener != null)
        {
            try {
                mOnBackPressedListener.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            if (blockBackKeyInput)
                return;

            // The first press turns off the lights and arms a 3 second window. A second press
            // inside that window shuts down.
            if (!doubleBackToExit) {
                doubleBackToExit = true;
                gpioManager.pullDownWhiteLight();
                gpioManager.pullDownGreenLight();
                gpioManager.pullDownRedLight();
                Toast.makeText(this, getString(R.string.txt_backkey_exit),
                        Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 3000);
            } else {
                // Devices, lights, the service, the player and the binding are all released before
                // the process is killed, because nothing after killProcess runs.
                StopAllMultiDeviceFunction();
                gpioManager.pullDownWhiteLight();
                gpioManager.pullDownRedLight();
                gpioManager.pullDownGreenLight();
                gpioManager.pullDownInfraredLed();
                gpioManager.pullDownRelay();

                myService.Deinitialize();
                if(mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                Log.e("DetectorActivity", "Activity BackPressed");
                if (mBound) {
                    unbindService(mConnection);
                    mBound = false;
                }

                stopService(new Intent(DetectorActivity.this, FaceSDKService.class));
                moveTaskToBack(true);
                finish();
                finishAndRemoveTask();
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private static String getNowDate() {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return simpleDate.format(new Date(System.currentTimeMillis()));
    }

    /**
     * The bottom sheet is closed on the UI thread first. Each button records its attendance mode
     * (1 to 4) for the person at recog_index, so recog_index must point at the recognized entry.
     * The option 2 buttons reuse the check-in and check-out codes.
     */
    public void onClickAttendanceButton(View view) {
        runOnUiThread(() -> {
            if (BottomSheetDialog.bottom_sheet_opened) {
                BottomSheetDialog.btn_hide_bt_sheet.performClick();
            }
        });

        switch (view.getId()) {
            case R.id.atdButton_1_1:
                msgAttendancePre = getString(R.string.msg_check_in);
                TSBatd = new TSBAtd(Readkeys, FaceSDKService.namedatabase[recog_index][2], m_id, 1,0 , terminalNumber);
                atdButton_1_1.setImageResource(R.drawable.atd_option1_button1_press);
                atdRawID = 20;
                replaceAtdMessageAndVoice(20);
                attendance_flag = true;
                atdButtonPushed = true;
                disableAttendanceButtons();
                Log.d("Read_DB", "onClickAttendanceButton OK1");
                break;
            case R.id.atdButton_1_2:
                msgAttendancePre = getString(R.string.msg_check_out);
                TSBatd = new TSBAtd(Readkeys, FaceSDKService.namedatabase[recog_index][2], m_id, 2,0, terminalNumber);
                atdButton_1_2.setImageResource(R.drawable.atd_option1_button2_press);
                atdRawID = 21;
                replaceAtdMessageAndVoice(21);
                attendance_flag = true;
                atdButtonPushed = true;
                disableAttendanceButtons();
                Log.d("Read_DB", "onClickAttendanceButton OK2");
                break;
            case R.id.atdButton_1_3:
                msgAttendancePre = getString(R.string.msg_go_out);
                TSBatd = new TSBAtd(Readkeys, FaceSDKService.namedatabase[recog_index][2], m_id, 3,0, terminalNumber);
                atdButton_1_3.setImageResource(R.drawable.atd_option1_button3_press);
                atdRawID = 22;
                replaceAtdMessageAndVoice(22);
                attendance_flag = true;
                atdButtonPushed = true;
                disableAttendanceButtons();
                Log.d("Read_DB", "onClickAttendanceButton OK3");
                break;
            case R.id.atdButton_1_4:
                msgAttendancePre = getString(R.string.msg_come_back);
                TSBatd = new TSBAtd(Readkeys, FaceSDKService.namedatabase[recog_index][2], m_id, 4,0, terminalNumber);
                atdButton_1_4.setImageResource(R.drawable.atd_option1_button4_press);
                atdRawID = 23;
                replaceAtdMessageAndVoice(23);
                attendance_flag = true;
                atdButtonPushed = true;
                disableAttendanceButtons();
                Log.d("Read_DB", "onClickAttendanceButton OK4");
                break;

            case R.id.atdButton_2_1:
                msgAttendancePre = getString(R.string.msg_check_in);
                TSBatd = new TSBAtd(Readkeys, FaceSDKService.namedatabase[recog_index][2], m_id, 1,0,terminalNumber);
                atdButton_2_1.setImageResource(R.drawable.atd_option2_button1_press);
                atdRawID = 20;
                replaceAtdMessageAndVoice(20);
                attendance_flag = true;
                atdButtonPushed = true;
                disableAttendanceButtons();
                Log.d("Read_DB", "onClickAttendanceButton OK5");
                break;
            case R.id.atdButton_2_2:
                msgAttendancePre = getString(R.string.msg_check_out);
                TSBatd = new TSBAtd(Readkeys, FaceSDKService.namedatabase[recog_index][2], m_id, 2,0,terminalNumber);
                atdButton_2_2.setImageResource(R.drawable.atd_option2_button2_press);
                atdRawID = 21;
                replaceAtdMessageAndVoice(21);
                attendance_flag = true;
                atdButtonPushed = true;
                disableAttendanceButtons();
                Log.d("Read_DB", "onClickAttendanceButton OK6");
                break;
        }
    }

    /**
     * If the user has renamed the label in preferences, meaning it differs from the built-in
     * string, the generic reception message and code 24 replace the specific ones. Codes other
     * than 20 to 23 leave the message and code unchanged.
     */
    public void replaceAtdMessageAndVoice(int RawID) {
        switch (RawID) {
            case 20: // check in
                if (!Objects.equals(PreferenceManager.getPref_check_in(getApplicationContext()),
                        getString(R.string.txt_check_in))) {
                    msgAttendancePre = getString(R.string.msg_atd_reception);
                    atdRawID = 24;
                } else {
                    msgAttendancePre = getString(R.string.msg_check_in);
                    atdRawID = 20;
                }
                break;
            case 21: // check out
                if (!Objects.equals(PreferenceManager.getPref_check_out(getApplicationContext()),
                        getString(R.string.txt_check_out))) {
                    msgAttendancePre = getString(R.string.msg_atd_reception);
                    atdRawID = 24;
                } else {
                    msgAttendancePre = getString(R.string.msg_check_out);
                    atdRawID = 21;
                }
                break;
            case 22: // go out
                if (!Objects.equals(PreferenceManager.getPref_go_out(getApplicationContext()),
                        getString(R.string.txt_go_out))) {
                    msgAttendancePre = getString(R.string.msg_atd_reception);
                    atdRawID = 24;
                } else {
                    msgAttendancePre = getString(R.string.msg_go_out);
                    atdRawID = 22;
                }
                break;
            case 23: // come back
                if (!Objects.equals(PreferenceManager.getPref_come_back(getApplicationContext()),
                        getString(R.string.txt_come_back))) {
                    msgAttendancePre = getString(R.string.msg_atd_reception);
                    atdRawID = 24;
                } else {
                    msgAttendancePre = getString(R.string.msg_come_back);
                    atdRawID = 23;
                }
                break;
        }
    }

    public void AtdWaitTime(int millis) {
        // posts an empty task after the given delay
        atdHandler.postDelayed(new Runnable() {
            public void run() {
            }
        }, millis);
    }

    private void setAttendanceDateTime() {
        Date dateNow ;
        SimpleDateFormat formatter,formatForTime;

        dateNow = new Date();
        // "(E)" adds the short weekday name in the default locale.
        formatter = new SimpleDateFormat("yyyy/MM/dd (E)");
        atdDate.setText(formatter.format(dateNow));
        formatForTime = new SimpleDateFormat("HH:mm:ss");
        atdTime.setText(formatForTime.format(dateNow));
    }

  private void disableAttendanceButtons() {
    // flag_gooutManagement picks the four-button set (1_x) or the two-button set (2_x). Only the
    // set in use is touched.
    if (flag_gooutManagement) {
      atdButton_1_1.setEnabled(false);
      atdButton_1_2.setEnabled(false);
      atdButton_1_3.setEnabled(false);
      atdButton_1_4.setEnabled(false);
    } else {
      atdButton_2_1.setEnabled(false);
      atdButton_2_2.setEnabled(false);
    }
  }

  /**
   * This resets the attendance state for the next person: it clears the name, restores the default
   * images and enables the active button set again.
   */
  private void initializeAttendanceButtons() {
    TSBatd = null;
    // atdRawID is reset to 20 here for each new attendance.
    atdRawID = 20;
    atdButtonPushed = false;
    show_attendanceScene_flg = false;
    attendance_flag = false;
    isplaying = false;
    atdName.setText("");
    if (flag_gooutManagement) {
      atdButton_1_1.setImageResource(R.drawable.atd_option1_button1);
      atdButton_1_2.setImageResource(R.drawable.atd_option1_button2);
      atdButton_1_3.setImageResource(R.drawable.atd_option1_button3);
      atdButton_1_4.setImageResource(R.drawable.atd_option1_button4);
      atdButton_1_1.setEnabled(true);
      atdButton_1_2.setEnabled(true);
      atdButton_1_3.setEnabled(true);
      atdButton_1_4.setEnabled(true);
    } else {
      atdButton_2_1.setImageResource(R.drawable.atd_option2_button1);
      atdButton_2_2.setImageResource(R.drawable.atd_option2_button2);
      atdButton_2_1.setEnabled(true);
      atdButton_2_2.setEnabled(true);
    }
  }

  private void updateAttendanceButtons() {
    // The labels are reread from preferences on every call. Because they are static, other code
    // sees the latest text. The _2 views reuse the check-in and check-out labels.
    label_check_in = PreferenceManager.getPref_check_in(getApplicationContext());
    label_check_out = PreferenceManager.getPref_check_out(getApplicationContext());
    label_go_out = PreferenceManager.getPref_go_out(getApplicationContext());
    label_come_back = PreferenceManager.getPref_come_back(getApplicationContext());
    txtCheckIn.setText(label_check_in);
    txtCheckOut.setText(label_check_out);
    txtGoOut.setText(label_go_out);
    txtComeBack.setText(label_come_back);
    txtCheckIn_2.setText(label_check_in);
    txtCheckOut_2.setText(label_check_out);
  }

  /**
   * Only a device that is not the master reports the update, tagged with the str_id of the latest
   * stored measurement. This path passes 3, and the passcode path passes 2.
   */
  final void UpdateMeasuremenQRCode(String person_id) {
    if (!PreferenceManager.getPref_is_master(getApplicationContext())) {
      multiDeviceController.UpdateMeasurementToMasterAsync(person_id, MeasurementStrID, 3);
    }
  }

  private void UpdateMeasurementPasscode(String person_id) {
    if (!PreferenceManager.getPref_is_master(getApplicationContext())) {
      multiDeviceController.UpdateMeasurementToMasterAsync(person_id, MeasurementStrID, 2);
    }
  }

  private void SendMeasurementInternalMasterAsync(TSBRepo data){
    Log.d("Read_DB", "SendMeasurementInternalMasterAsync started : ");
    // m_bool stays false until a callback sets it, so code that reads it sees false while the
    // request is in flight, and also after any failure.
    m_bool = false;

    data.getWeather().setSynced(3);
    data.getWeather().setGate_name(PreferenceManager.getPref_device_name(context));

    // The master writes straight to its own service with synced 3 and does not forward anything
    // further.
    service.postFirst(data).enqueue(new Callback<TSBRepo.Resultinfo>() {
      @Override
      public void onResponse(Call<TSBRepo.Resultinfo> call, Response<TSBRepo.Resultinfo>
          response) {
        if (response.isSuccessful()) {
          Log.d("Read_DB", "SendMeasurementInternalMasterAsync succeeded: ");
          TSBRepo.Resultinfo resultinfo = response.body();
          int code = response.code();
          TSBRepo.Message message = resultinfo.getMessage();
          int id = message.getId();
          // MeasurementStrID and m_id are overwritten on any 2xx reply, before the 200 check, so a
          // 2xx other than 200 still replaces them while m_bool stays false.
          MeasurementStrID = message.getStr_id();
          m_id = id;
          Log.d("Read_DB", "SendMeasurementInternalMasterAsync response : id = " + m_id + ", str_id = " + MeasurementStrID);
          if (code == 200) {
            m_bool = true;
          } else {
            Log.d("Read_DB", "SendMeasurementInternalMasterAsync failed 1: ");
          }
        }else{
          Log.d("Read_DB", "SendMeasurementInternalMasterAsync failed 2: ");
        }
      }

      @Override
      public void onFailure(Call<TSBRepo.Resultinfo> call, Throwable t) {
        t.printStackTrace();
        Log.d("Read_DB", "SendMeasurementInternalMasterAsync failed 3: " + t.toString());
      }
    });
  }

  private void SendMeasurementInternalSlaveAsync(TSBRepo data, int synced){
    Log.d("Read_DB", "SendMeasurementInternalSlaveAsync with synced(" + synced + ")");

    m_bool = false;
    data.getWeather().setSynced(synced);
    data.getWeather().setGate_name(PreferenceManager.getPref_device_name(context));

    service_local.postFirst(data).enqueue(new Callback<TSBRepo.Resultinfo>() {
      @Override
      public void onResponse(Call<TSBRepo.Resultinfo> call, Response<TSBRepo.Resultinfo>
          response) {
        if (response.isSuccessful()) {
          Log.d("Read_DB", "SendMeasurementInternalSlaveAsync succeeded: ");
          TSBRepo.Resultinfo resultinfo = response.body();
          int code = response.code();
          TSBRepo.Message message = resultinfo.getMessage();
          int id = message.getId();
          MeasurementStrID = message.getStr_id();
          m_id = id;
          Log.d("Read_DB", "SendMeasurementInternalSlaveAsync response : id = " + m_id + ", str_id = " + MeasurementStrID);
          if (code == 200) {
            if (PreferenceManager.getPref_is_master(getApplicationContext())) {
              m_bool = true;
            } else {
              // A device that is not the master forwards to the master only after this device's DB
              // has answered 200, because the forward needs the str_id and id that this response
              // just wrote into MeasurementStrID and m_id.
              SendMeasurementUpdateResultAsync(data);
            }
          } else {
            Log.d("Read_DB", "SendMeasurementInternalSlaveAsync failed 1: ");
          }
        }else{
          Log.d("Read_DB", "SendMeasurementInternalSlaveAsync failed 2: ");
        }
      }

      @Override
      public void onFailure(Call<TSBRepo.Resultinfo> call, Throwable t) {
        t.printStackTrace();
        Log.d("Read_DB", "SendMeasurementInternalSlaveAsync failed 3: " + t.toString());
      }
    });
  }

  /**
   * Must run only after the local store has set MeasurementStrID and m_id. m_bool turns true as
   * soon as the forward is queued, not when the master answers.
   */
  private void SendMeasurementUpdateResultAsync(TSBRepo data) {
    Log.d("Read_DB", "SendMeasurementMasterServerAsync started");
    data.getWeather().setStr_id(MeasurementStrID);

    multiDeviceController.setMeasurement_id(m_id);
    multiDeviceController.SendMeasurementToMasterUpdateResultAsync(data);
    m_bool = true;
  }

  /**
   * Send Measurement Data to the internal DB and the external Server.
   */
  private void SendMeasurementData(TSBRepo data) {
    // The two timestamps come from separate clock reads, so they can differ by a millisecond, for
    // example 1000 and 1001.
    data.getWeather().setCreated_at(System.currentTimeMillis());
    data.getWeather().setCreated_time(System.currentTimeMillis());
    // if this device is NOT a master, the data is stored in the local DB first,
    // then the result is sent to the master.
    if (!PreferenceManager.getPref_is_master(getApplicationContext())) {
      // The str_id is cleared for the local insert. SendMeasurementUpdateResultAsync writes the
      // str_id returned by this device's DB back into the same object before it goes to the
      // master.
      data.getWeather().setStr_id("");
      // Synced 1 marks the local copy on a non-master device. The master path always sends synced
      // 3 instead.
      SendMeasurementInternalSlaveAsync(data, 1);
    } else {
      // if this device IS the master, the data is sent with synced = 3.
      SendMeasurementInternalMasterAsync(data);
    }
  }

  private void SendAttendanceDataInternalMaster(TSBAtd data){
    Log.d("Read_DB", "SendAttendanceDataInternalMaster Started");
    data.setSync(1);
    data.setGateName(PreferenceManager
        .getPref_device_name(context));

    serviceAtd.postFirst(data).enqueue(new Callback<TSBAtd.Resultinfo>() {
      @Override
      public void onResponse (Call<TSBAtd.Resultinfo> call, Response<TSBAtd.Resultinfo>
          response){
        if (response.isSuccessful()) {
          TSBAtd.Resultinfo resultinfo = response.body();
          int code = response.code();
          TSBAtd.Message message = resultinfo.getMessage();
          // atd_time_long is taken from the reply before the code is checked, so any 2xx reply
          // updates it.
          atd_time_long = message.getAtdTime();
          if (code == 200) {
            m_bool_atd = true;
            Log.d("Read_DB", "SendAttendanceDataInternalMaster succeeded");
          } else {
            // A network failure leaves m_bool_atd at its previous value, because only onResponse
            // assigns it.
            m_bool_atd = false;
          }
        }
      }
      @Override
      public void onFailure (Call<TSBAtd.Resultinfo> call, Throwable t){
        Log.e("Read_DB", "SendAttendanceDataInternalMaster failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * Sends Attendance Data to the master, then stores it in this device's DB.
   *
   * @param data Attendance Data.
   */
  private void SendAttendanceDataMasterAsync(TSBAtd data) {
    Log.d("Read_DB", "SendAttendanceDataMasterAsync started");
    // The master is tried only when the preference marks it connected. Otherwise nothing goes out
    // over the network to the master.
    if(PreferenceManager.getPref_is_master_connected(getApplicationContext())) {
      data.setSync(1);
      data.setGateName(PreferenceManager
          .getPref_device_name(context));

      serviceAtd.postFirst(data).enqueue(new Callback<TSBAtd.Resultinfo>() {
        @Override
        public void onResponse(Call<TSBAtd.Resultinfo> call, Response<TSBAtd.Resultinfo>
            response) {
          if (response.isSuccessful()) {
            int code = response.code();
            // The local copy is stored with sync 1, and the sync thread is told to speed up, only
            // when the master answers 200. When the master is not connected, answers with another
            // code, or the call fails, the record is stored locally with sync 0.
            if (code == 200) {
              multiDeviceController.attendanceSyncThread.setAccelerate_processing(true);
              // The same data object is passed on, and SendAttendanceDataInternalSlave overwrites
              // its sync and gate name before the local post.
              SendAttendanceDataInternalSlave(data, 1);
              Log.d("Read_DB", "SendAttendanceDataMasterAsync succeeded");
            } else {
              SendAttendanceDataInternalSlave(data, 0);
              Log.d("Read_DB", "SendAttendanceDataMasterAsync failed 1");
            }
          }
        }

        @Override
        public void onFailure(Call<TSBAtd.Resultinfo> call, Throwable t) {
          Log.e("Read_DB", "SendAttendanceDataMasterAsync failed 2 : " + t.toString());
          SendAttendanceDataInternalSlave(data, 0);
        }
      });
    }else{
      Log.e("Read_DB", "SendAttendanceDataMasterAsync failed 3 : Not connected to Master");
      SendAttendanceDataInternalSlave(data, 0);
    }
    // enqueue returns at once, so this line logs before either callback runs and before the local
    // store happens.
    Log.d("Read_DB", "SendAttendanceDataMasterAsync end");
  }

  private void SendAttendanceDataInternalSlave(TSBAtd data, int sync) {
    Log.d("Read_DB", "SendAttendanceDataInternalSlave to This device DB with synced(" + sync + ")");
    data.setSync(sync);
    data.setGateName(PreferenceManager
        .getPref_device_name(context));

    serviceAtd_local.postFirst(data).enqueue(new Callback<TSBAtd.Resultinfo>() {
      @Override
      public void onResponse(Call<TSBAtd.Resultinfo> call, Response<TSBAtd.Resultinfo>
          response) {
        if (response.isSuccessful()) {
          TSBAtd.Resultinfo resultinfo = response.body();
          int code = response.code();
          TSBAtd.Message message = resultinfo.getMessage();
          atd_time_long = message.getAtdTime();
          if (code == 200) {
            m_bool_atd = true;
            Log.d("Read_DB", "SendAttendanceDataInternalSlave succeeded");
          } else {
            m_bool_atd = false;
            Log.d("Read_DB", "SendAttendanceDataInternalSlave failed");
          }
        }
      }

      @Override
      public void onFailure(Call<TSBAtd.Resultinfo> call, Throwable t) {
        Log.e("Read_DB", "SendAttendanceDataInternalSlave failed1 : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  private void sendAlcoholcheckDataInternalMaster(TSSAlco data){
    Log.d("Read_DB", "sendAlcoholCheckDataInternalMaster Started");
    data.setSync(1);
    data.setGateName(PreferenceManager
        .getPref_device_name(context));

    serviceAlco.postFirst(data).enqueue(new Callback<TSSAlco.Resultinfo>() {
      @Override
      public void onResponse (Call<TSSAlco.Resultinfo> call, Response<TSSAlco.Resultinfo>
          response){
        if (response.isSuccessful()) {
          TSSAlco.Resultinfo resultinfo = response.body();
          int code = response.code();
          resultinfo.getMessage();
          if (code == 200) {
            m_bool_alco = true;
            Log.d("Read_DB", "sendAlcoholCheckDataInternalMaster succeeded");
          } else {
            m_bool_alco = false;
          }
        }
      }
      @Override
      public void onFailure (Call<TSSAlco.Resultinfo> call, Throwable t){
        Log.e("Read_DB", "sendAlcohoCheckDataInternalMaster failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * Sends Alcohol Check Data to the master, then stores it in this device's DB.
   *
   * @param data Alcohol Check Data.
   */
  private void sendAlcoholcheckDataMasterAsync(TSSAlco data) {
    Log.d("Read_DB", "SendAlcoholcheckDataMasterAsync started");
    if(PreferenceManager.getPref_is_master_connected(getApplicationContext())) {
      data.setSync(1);
      data.setGateName(PreferenceManager
          .getPref_device_name(context));

      serviceAlco.postFirst(data).enqueue(new Callback<TSSAlco.Resultinfo>() {
        @Override
        public void onResponse(Call<TSSAlco.Resultinfo> call, Response<TSSAlco.Resultinfo>
            response) {
          if (response.isSuccessful()) {
            int code = response.code();
            // The same rule as for attendance applies here: sync 1 and a faster alcohol sync
            // thread only after the master answers 200, otherwise sync 0.
            if (code == 200) {
              multiDeviceController.alcoholcheckSyncThread.setAccelerate_processing(true);
              sendAlcoholcheckDataInternalSlave(data, 1);
              Log.d("Read_DB", "SendAlcoholcheckDataMasterAsync succeeded");
            } else {
              sendAlcoholcheckDataInternalSlave(data, 0);
              Log.d("Read_DB", "SendAlcoholcheckDataMasterAsync failed 1");
            }
          }
        }

        @Override
        public void onFailure(Call<TSSAlco.Resultinfo> call, Throwable t) {
          Log.e("Read_DB", "SendAlcoholcheckDataMasterAsync failed 2 : " + t.toString());
          sendAlcoholcheckDataInternalSlave(data, 0);
        }
      });
    }else{
      Log.e("Read_DB", "SendAlcoholcheckDataMasterAsync failed 3 : Not connected to Master");
      sendAlcoholcheckDataInternalSlave(data, 0);
    }
    Log.d("Read_DB", "SendAlcoholcheckDataMasterAsync end");
  }

  private void sendAlcoholcheckDataInternalSlave(TSSAlco data, int sync) {
    Log.d("Read_DB", "SendAlcoholcheckDataInternalSlave to This device DB with synced(" + sync + ")");
    data.setSync(sync);
    data.setGateName(PreferenceManager
        .getPref_device_name(context));

    serviceAlco_local.postFirst(data).enqueue(new Callback<TSSAlco.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSAlco.Resultinfo> call, Response<TSSAlco.Resultinfo>
          response) {
        if (response.isSuccessful()) {
          TSSAlco.Resultinfo resultinfo = response.body();
          int code = response.code();
          resultinfo.getMessage();
          if (code == 200) {
            m_bool_alco = true;
            Log.d("Read_DB", "SendAlcoholcheckDataInternalSlave succeeded");
          } else {
            m_bool_alco = false;
            Log.d("Read_DB", "SendAlcoholcheckDataInternalSlave failed");
          }
        }
      }

      @Override
      public void onFailure(Call<TSSAlco.Resultinfo> call, Throwable t) {
        Log.e("Read_DB", "SendAlcoholcheckDataInternalSlave failed1 : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * Searches the order registered for the given data.
   *
   * @param data TSS_order Data
   */
  private void searchOrder(TSSOrder data) {
    serviceOrder.postSearch(data).enqueue(new Callback<TSSOrder.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSOrder.Resultinfo> call, Response<TSSOrder.Resultinfo> response) {
        if (response.isSuccessful()) {
          TSSOrder.Resultinfo resultinfo = response.body();
          TSSOrder.Message message = resultinfo.getMessage();
          int code = response.code();
          if (code == 200) {
            target = message.getTarget();
            // targetID, registeredOrder and registeredConfirm change only when target is true. If
            // target is false, they keep the values from an earlier search.
            if(target) {
              targetID = message.getTargetID();
              registeredOrder = message.getOrder();
              registeredConfirm = message.getConfirm();
            }
            // orderSearchFinished is true only after a 200 reply. A failed call leaves it at its
            // previous value.
            orderSearchFinished = true;
          } else {
            orderSearchFinished = false;
          }
        }
      }

      @Override
      public void onFailure(Call<TSSOrder.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "searchOrder failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * registerOrder, updateOrder and confirmOrder all report through the single flag m_bool_order,
   * so only the most recent reply is visible.
   */
  private void registerOrder(TSSOrder data) {
    serviceOrder.postFirst(data).enqueue(new Callback<TSSOrder.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSOrder.Resultinfo> call, Response<TSSOrder.Resultinfo> response) {
        if (response.isSuccessful()) {
          TSSOrder.Resultinfo resultinfo = response.body();
          resultinfo.getMessage();
          int code = response.code();
          if (code == 200) {
            m_bool_order = true;
          } else {
            m_bool_order = false;
          }
        }
      }

      @Override
      public void onFailure(Call<TSSOrder.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "registerOrder failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  private void updateOrder(TSSOrder data) {
    serviceOrder.postUpdate(data).enqueue(new Callback<TSSOrder.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSOrder.Resultinfo> call, Response<TSSOrder.Resultinfo> response) {
        if (response.isSuccessful()) {
          TSSOrder.Resultinfo resultinfo = response.body();
          int code = response.code();
          resultinfo.getMessage();
          if (code == 200) {
            m_bool_order = true;
          } else {
            m_bool_order = false;
          }
        }
      }

      @Override
      public void onFailure(Call<TSSOrder.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "updateOrder failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  private void confirmOrder(TSSOrder data) {
    serviceOrder.postConfirm(data).enqueue(new Callback<TSSOrder.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSOrder.Resultinfo> call, Response<TSSOrder.Resultinfo> response) {
        if (response.isSuccessful()) {
          TSSOrder.Resultinfo resultinfo = response.body();
          int code = response.code();
          resultinfo.getMessage();
          if (code == 200) {
            m_bool_order = true;
          } else {
            m_bool_order = false;
          }
        }
      }

      @Override
      public void onFailure(Call<TSSOrder.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "confirmOrder failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * Fetches the gate list from the server on this device and pushes the current settings to every
   * gate that is not the Master. Responses are handled on Retrofit's callback thread, not inline.
   */
  public static void sendTerminalSetting() {
    //gate2
    Retrofit retrofitTS = new Retrofit.Builder()
            .baseUrl("http://127.0.0.1:8080")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    serviceTS = retrofitTS.create(TSSOrder.TSSOrderApiInterface.class);

    Call<commonRespose> call = serviceTS.getGate2(Readkeys);
    call.enqueue(new Callback<commonRespose>() {
      @Override
      public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
        if (response.isSuccessful()) {
          if (response.body().getResult()) {
            orderMessageTS = response.body().getMessage();

            try {
              // The message string is itself JSON holding a "message" array. A JSONException stops
              // the loop, and gates already handled keep the settings they were sent.
              jsonResponseTS = new JSONObject(orderMessageTS);
              messageTS = jsonResponseTS.getJSONArray("message");

              for(int i = 0; i < messageTS.length(); i++){
                jsonObjectTS = messageTS.getJSONObject(i);
                gateRoleTS = jsonObjectTS.getString("gate_role");
                gateIpTS = jsonObjectTS.getString("gate_ip");
                gateNameTS = jsonObjectTS.getString("gate_name");
                // The role match is exact and case-sensitive, so any role other than "Master" is
                // treated as a slave and receives the settings.
                if(gateRoleTS.equals("Master") == false) {
                  funcTerminalSetting(gateIpTS);
                  Log.d("dbglogy", "Slave gateName: " + gateNameTS);
                }
                else{
                  Log.d("dbglogy", "Master gateName: " + gateNameTS);
                  // master_name is set inside the same loop that sends the settings. Slaves listed
                  // before the Master entry are sent the previous master_name value.
                  master_name = gateNameTS;
                }
              }

            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else {
            Log.d("DetectorActivity", "sendTerminalSetting failed 1");

          }
        } else {
          Log.d("DetectorActivity", "sendTerminalSetting failed 2");
        }
      }
      @Override
      public void onFailure(Call<commonRespose> call, Throwable t) {
        Log.d("DetectorActivity", "getGateInfomation failed 3 " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * Builds a new client on port 8080 for each gate and replaces serviceOrder_ts on every call.
   */
  private static void funcTerminalSetting(String ip_address) {
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://" + ip_address + ":8080")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    serviceOrder_ts = retrofit.create(TSSOrder.TSSOrderApiInterface.class);
    // 登録したオーダー入力からデータを取得
    TSSOrder tb = new TSSOrder(Readkeys, flagOrderReception, flag_alco_check, flag_attendanceSystem, orderStartHour, orderStartMinute, orderEndHour, orderEndMinute, orderDisplayTime, orderNumber, flagOrderReceiveConfirm, receiveStartHour, receiveStartMinute, receiveEndHour, receiveEndMinute, orderTitle, order_1, order_2, order_3, order_4, order_5, order_6, label_check_in, label_check_out, label_go_out, label_come_back, master_name);
    Call<TSSOrder.Resultinfo> call = serviceOrder_ts.postTerminalSetting(tb);
    call.enqueue(new Callback<TSSOrder.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSOrder.Resultinfo> call, Response<TSSOrder.Resultinfo> response) {
        if (response.isSuccessful()) {
          TSSOrder.Resultinfo res = response.body();
          int status = response.code();
          TSSOrder.Message message = res.getMessage();

        }
      }
      @Override
      public void onFailure(Call<TSSOrder.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "funcTerminalSetting failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * Asks the master at the stored IP for the terminal setting. Both outcomes are only logged.
   */
  public static void requestTerminalSetting() {
    String master_ip = PreferenceManager.getPref_master_ip(context);
    Retrofit retrofitTS = new Retrofit.Builder()
            .baseUrl("http://" + master_ip + ":8080")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    serviceTS = retrofitTS.create(TSSOrder.TSSOrderApiInterface.class);

    Call<commonRespose> call = serviceTS.getTerminalSetting();
    call.enqueue(new Callback<commonRespose>() {
      @Override
      public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
        Log.d("dbglog", "-- onResponse requestTerminalSetting --");
      }
      @Override
      public void onFailure(Call<commonRespose> call, Throwable t) {
        Log.d("dbglog", "-- onFailure requestTerminalSetting --");
      }
    });
  }

  /**
   * Tells the server on this device that the slave at ip_address is synced, with flag 1.
   */
  public static void funcUpdateDB(String ip_address) {
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://127.0.0.1:8080")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    serviceSyncSlave = retrofit.create(TSBInterlockApiInterface.class);

    Call<commonRespose> call = serviceSyncSlave.postSlaveSynced(Readkeys, ip_address, 1);
    call.enqueue(new Callback<commonRespose>() {
      @Override
      public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
        Log.d("dbglogy", "-- onResponse funcUpdateDB --");
      }
      @Override
      public void onFailure(Call<commonRespose> call, Throwable t) {
        Log.d("dbglogy", "funcUpdateDB failed " + t.toString());

        t.printStackTrace();
      }
    });
  }

  /**
   * Asks the master to update its DB for this device, identified by the stored IP of this device.
   */
  public static void requestUpdateDB() {
    String master_ip = PreferenceManager.getPref_master_ip(context);
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://" + master_ip + ":8080")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    serviceSyncSlave = retrofit.create(TSBInterlockApiInterface.class);

    Call<commonRespose> call = serviceSyncSlave.getSlaveUpdateDB(Readkeys, PreferenceManager.getPref_thisIP(context));
    call.enqueue(new Callback<commonRespose>() {
      @Override
      public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
        Log.d("dbglogy", "-- onResponse requestUpdateDB --");
      }
      @Override
      public void onFailure(Call<commonRespose> call, Throwable t) {
        Log.d("dbglogy", "-- onFailure requestUpdateDB -- " + t);
      }
    });
  }

  /**
   * Stamps the measurement ID and the current time before sending. A device that is not the master
   * sends through the master, and the master handles the record itself.
   */
  private void SendAttendanceData(TSBAtd attendance) {
    attendance.setMeasurementUID(MeasurementStrID);
    attendance.setCreatedAt(System.currentTimeMillis());

    Log.i("LOG/D", "--------------------" + "Test ATTT " + "Attendance --------------------" + set_passcode_icon + " : " + flag_endof_passcode);

    if (PreferenceManager.getPref_is_master(getApplicationContext()) == false) {
      SendAttendanceDataMasterAsync(attendance);

    } else {
      SendAttendanceDataInternalMaster(attendance);
    }
  }

  /**
   * Same routing as SendAttendanceData, applied to alcohol check records.
   */
  private void sendAlcoholCheckData(TSSAlco attendance) {
    attendance.setMeasurementUID(MeasurementStrID);
    attendance.setCreatedAt(System.currentTimeMillis());

    Log.i("LOG/D", "--------------------" + "Test ATTT " + "Attendance --------------------" + set_passcode_icon + " : " + flag_endof_passcode);

    if (PreferenceManager.getPref_is_master(getApplicationContext()) == false) {
      sendAlcoholcheckDataMasterAsync(attendance);

    } else {
      sendAlcoholcheckDataInternalMaster(attendance);
    }
  }

  /**
   * Joins all lines of person_temp/p_id with no separator. A missing or unreadable file is only
   * logged, so this returns what was read before the failure, or "" if nothing was read.
   */
  private String GetPreviousID(){
    String loaded_id="";
    String filePath = getFilesDir().getPath()+"/person_temp/p_id"; // 読み込むテキストファイルのパス
    File file = new File(filePath);
    StringBuilder stringBuilder = new StringBuilder(); // 読み込んだ内容を保持するStringBuilder
    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
      String line;
      while ((line = reader.readLine()) != null) {
        stringBuilder.append(line);
      }
    } catch (IOException e) {
      // ファイルの読み込みに失敗した場合の処理
      e.printStackTrace();
    }

    loaded_id =stringBuilder.toString();
    return loaded_id;
  }

  // 許可されたデバイス名かどうか
  public boolean ThisGatesAllowed(String gates_allowed){
    String gate_name= PreferenceManager.getPref_device_name(getApplicationContext()) +":";
    String serial = Build.SERIAL +":";
    if(gates_allowed == null) return false;
    else if(gates_allowed.contains(gate_name) == true) return true;
    else if(gates_allowed.contains(serial) == true) return true;
    else return false;
  }

  /**
   * Only the first call uses key. Later calls restart the existing controller and ignore key.
   */
  public void RestartMultiDeviceController(String key){
    if(multiDeviceController==null) {
      multiDeviceController = new MultiDeviceController(getApplicationContext(), getFilesDir().getPath(), key);
    }
    else{
      multiDeviceController.Restart();
    }
    // IPが変わっていたらこの端末自身のIPアドレスを変更
    String PrefIP = PreferenceManager.getPref_thisIP(getApplicationContext());
    String inetAddress = getIPAddress(true);
    // When the stored IP differs from the current one, it is saved first and then synced, so the
    // sync uses the new address.
    if(PrefIP.equals(inetAddress) == false)
    {
      Log.d("Read_DB", "RestartMultiDeviceController change IP : "+PrefIP+", to : "+inetAddress);
      PreferenceManager.setPref_thisIP(getApplicationContext(), inetAddress);

      syncIPadress(true);
    }
  }

  /**
   * Turns the lights and relay off before stopping the service and the sync loops.
   * unregisterNetworkCallback throws if networkCallback was never registered.
   */
  private void StopAllMultiDeviceFunction() {
   Log.d("Read_DB", "StopAllMultiDeviceFunction started" );
    gpioManager.pullDownWhiteLight();
    gpioManager.pullDownGreenLight();
    gpioManager.pullDownRedLight();
    gpioManager.pullDownRelay();
    connectivityManager.unregisterNetworkCallback(networkCallback);
    stopService(new Intent(getApplicationContext(), InterlockService.class));

    multiDeviceController.PersonSyncLoopStop();
    multiDeviceController.PhotoLoopStop();
    multiDeviceController.DataSyncLoopStop();

    Log.d("Read_DB", "StopAllMultiDeviceFunction ended" );

  }

    /**
     * Reads the saved setting file, applies its values to the preferences and
     * returns the device id stored in it (empty if none).
     */
    private String RestorePreviousSetting()
    {
        String restoreSetting;
        File file;
        String oldID = "";
        // The settings file lives under the app's private files directory, in the person_temp
        // subfolder.
        restoreSetting = getFilesDir().getPath() + "/person_temp/setting.txt";
        file = new File(restoreSetting);
        StringBuilder text = new StringBuilder();
        try {
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;

                while((line = br.readLine()) != null){
                    // readLine drops line breaks, so the lines are joined with no separator. This
                    // is harmless for JSON, where line breaks only appear as whitespace between
                    // tokens.
                    text.append(line);
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        try {
            // Every key is optional: an absent key leaves that preference as it was. Keys are
            // applied one by one, so if a later key fails, the earlier ones stay written.
            JSONObject obj = new JSONObject(text.toString());
            if(obj.has("device_id")) {
                // device_id is read before any preference is touched, so it is still returned even
                // if a later key fails to parse.
                oldID = (String) obj.get("device_id");
            }
            Context contexts = ApplicationContext();
            if(obj.has("device_name")) {
                PreferenceManager.setPref_device_name(contexts, (String) obj.get("device_name"));
            }

            if(obj.has("volume_level")) {
                // The stored volume is the file value divided by 8 with integer division. For
                // example, 64 becomes 8 and 7 becomes 0.
                PreferenceManager.setPref_volume(contexts, ((int) obj.get("volume_level")) / 8);
            }
            if(obj.has("led_brightness")) {
                PreferenceManager.setPref_led_brightness(contexts, (int) obj.get("led_brightness"));
            }
            if(obj.has("storage_period")) {
                PreferenceManager.setPref_storage_period(contexts, (String) obj.get("storage_period"));
            }
            if(obj.has("photo_save")) {
                PreferenceManager.setPref_photo_save(contexts, (boolean) obj.get("photo_save"));
            }
            if(obj.has("voice_guidance")) {
                PreferenceManager.setPref_voice_guidance(contexts, (boolean) obj.get("voice_guidance"));
            }
            if(obj.has("voice_guidance_option")) {
                PreferenceManager.setPref_voice_guidance_option(contexts, (boolean) obj.get("voice_guidance_option"));
            }
            if(obj.has("voice_malefemale")) {
                PreferenceManager.setPref_voice_malefemale(contexts, (boolean) obj.get("voice_malefemale"));
            }
            if(obj.has("brightness_down")) {
                PreferenceManager.setPref_brightness_down(contexts, (boolean) obj.get("brightness_down"));
            }
            if(obj.has("led_switch")) {
                PreferenceManager.setPref_led_switch(contexts, (boolean) obj.get("led_switch"));
            }
            if(obj.has("display_period")) {
                PreferenceManager.setPref_display_period(contexts, (int) obj.get("display_period"));
            }
            if(obj.has("restorepath_name")) {
                PreferenceManager.setPref_restorepath_name(contexts, (String) obj.get("restorepath_name"));
            }
            if(obj.has("path_name")) {
                PreferenceManager.setPref_path_name(contexts, (String) obj.get("path_name"));
            }
            if(obj.has("backuppath_name")) {
                PreferenceManager.setPref_backuppath_name(contexts, (String) obj.get("backuppath_name"));
            }
            if(obj.has("backup_hour")) {
                PreferenceManager.setPref_backup_hour(contexts, (int) obj.get("backup_hour"));
            }
            if(obj.has("backup_minutes")) {
                PreferenceManager.setPref_backup_minutes(contexts, (int) obj.get("backup_minutes"));
            }
            if(obj.has("backup_switch")) {
                PreferenceManager.setPref_backup_switch(contexts, (boolean) obj.get("backup_switch"));
            }
            if(obj.has("time_sync")) {
                PreferenceManager.setPref_time_sync(contexts, (boolean) obj.get("time_sync"));
            }
            if(obj.has("ntp_server")) {
                PreferenceManager.setPref_ntp_server(contexts, (String) obj.get("ntp_server"));
            }
            if(obj.has("ntp_last_fetch_time")) {
                // getLong, unlike the casts, accepts any JSON number or numeric string and
                // converts it.
                PreferenceManager.setPref_ntp_last_fetch_time(contexts, obj.getLong("ntp_last_fetch_time"));
            }
            /** Restore Recognition Settings **/
            if(obj.has("facedetection")) {
                PreferenceManager.setPref_facedetection(contexts, (boolean) obj.get("facedetection"));
            }
            if(obj.has("liveness")) {
                PreferenceManager.setPref_liveness(contexts, (boolean) obj.get("liveness"));
            }
            if(obj.has("recog_alarm")) {
                PreferenceManager.setPref_recog_alarm(contexts, (boolean) obj.get("recog_alarm"));
            }
            if(obj.has("recog_sound")) {
                PreferenceManager.setPref_recog_sound(contexts, (boolean) obj.get("recog_sound"));
            }
            if(obj.has("detection_position")) {
                PreferenceManager.setPref_detection_position(contexts, (boolean) obj.get("detection_position"));
            }

            // Attendance settings //
            if(obj.has("attendanceSystem")) {
                PreferenceManager.setPref_attendanceSystem(contexts, (boolean) obj.get("attendanceSystem"));
            }
            if(obj.has("display_period_attendance")) {
                PreferenceManager.setPref_display_period_attendance(contexts, (int) obj.get("display_period_attendance"));
            }
            if(obj.has("gooutManagement")) {
                PreferenceManager.setPref_gooutManagement(contexts, (boolean) obj.get("gooutManagement"));
            }
            if(obj.has("terminalNumber")) {
                PreferenceManager.setPref_terminalNumber(contexts, (int) obj.get("terminalNumber"));
            }
            if(obj.has("dataSyncCheck")) {
                PreferenceManager.setPref_dataSyncCheck(contexts, (boolean) obj.get("dataSyncCheck"));
            }
            if(obj.has("check_in")) {
                PreferenceManager.setPref_check_in(contexts, (String)obj.get("check_in"));
            }
            if(obj.has("check_out")) {
                PreferenceManager.setPref_check_out(contexts, (String)obj.get("check_out"));
            }
            if(obj.has("go_out")) {
                PreferenceManager.setPref_go_out(contexts, (String) obj.get("go_out"));
            }
            if(obj.has("come_back")) {
                PreferenceManager.setPref_come_back(contexts, (String) obj.get("come_back"));
            }

            /** Restore Thermal Settings **/
            if(obj.has("notification_temp")) {
                PreferenceManager.setPref_notification_temp(contexts, (boolean) obj.get("notification_temp"));
            }
            if(obj.has("temp_unit_change")) {
                PreferenceManager.setPref_temp_unit_change(contexts, (boolean) obj.get("temp_unit_change"));
            }
            if(obj.has("temp_unit_web")) {
                PreferenceManager.setPref_temp_unit_web(contexts, (boolean) obj.get("temp_unit_web"));
            }
            if(obj.has("notification_thermalimage")) {
                PreferenceManager.setPref_notification_thermalimage(contexts, (boolean) obj.get("notification_thermalimage"));
            }
            if(obj.has("notification_thermalalarm")) {
                PreferenceManager.setPref_notification_thermalalarm(contexts, (boolean) obj.get("notification_thermalalarm"));
            }
            if(obj.has("notification_thermalsound")) {
                PreferenceManager.setPref_notification_thermalsound(contexts, (boolean) obj.get("notification_thermalsound"));
            }
            if(obj.has("notification_thermalblackbody")) {
                PreferenceManager.setPref_notification_thermalblackbody(contexts, (boolean) obj.get("notification_thermalblackbody"));
            }
            if(obj.has("temp_offset")) {
                // getDouble accepts any JSON number or numeric string; the result is then narrowed
                // to float.
                PreferenceManager.setPref_temp_offset(contexts, (float)obj.getDouble("temp_offset"));
            }
            if(obj.has("temp_correction")) {
                PreferenceManager.setPref_temp_correction(contexts, (float)obj.getDouble("temp_correction"));
            }
            if(obj.has("temp_correction_index")) {
                // The temp_correction_index key is written through setPref_temp_correction1.
                PreferenceManager.setPref_temp_correction1(contexts, (int)obj.get("temp_correction_index"));
            }
            /** Restore Mask Settings **/
            if(obj.has("notification_masksensing")) {
                PreferenceManager.setPref_notification_masksensing(contexts, (boolean) obj.get("notification_masksensing"));
            }
            if(obj.has("notification_maskalarm")) {
                PreferenceManager.setPref_notification_maskalarm(contexts, (boolean) obj.get("notification_maskalarm"));
            }
            if(obj.has("notification_masksound")) {
                PreferenceManager.setPref_notification_masksound(contexts, (boolean) obj.get("notification_masksound"));
            }
            /** Restore QRCode Settings **/
            if(obj.has("notification_qrcodecheck")) {
                PreferenceManager.setPref_notification_qrcodecheck(contexts, (boolean) obj.get("notification_qrcodecheck"));
            }
            if(obj.has("qrcode_recovery")) {
                PreferenceManager.setPref_qrcode_recovery(contexts, (boolean) obj.get("qrcode_recovery"));
            }
            if(obj.has("passcode_recovery")) {
                PreferenceManager.setPref_passcode_recovery(contexts, (boolean) obj.get("passcode_recovery"));
            }

            /** Restore GateControl Setting **/
            if(obj.has("notification_gate_control")) {
                PreferenceManager.setPref_notification_gate_control(contexts, (boolean) obj.get("notification_gate_control"));
            }
            if(obj.has("gate_reg_passing")) {
                PreferenceManager.setPref_gate_reg_passing(contexts, (boolean) obj.get("gate_reg_passing"));
            }
            if(obj.has("gate_thermal")) {
                PreferenceManager.setPref_gate_thermal(contexts, (boolean) obj.get("gate_thermal"));
            }
            if(obj.has("gate_mask")) {
                PreferenceManager.setPref_gate_mask(contexts, (boolean) obj.get("gate_mask"));
            }
            if(obj.has("gate_reg_passing1")) {
                PreferenceManager.setPref_gate_reg_passing1(contexts, (boolean) obj.get("gate_reg_passing1"));
            }
            if(obj.has("gate_thermal1")) {
                PreferenceManager.setPref_gate_thermal1(contexts, (boolean) obj.get("gate_thermal1"));
            }
            if(obj.has("gate_mask1")) {
                PreferenceManager.setPref_gate_mask1(contexts, (boolean) obj.get("gate_mask1"));
            }
            if(obj.has("gate_close")) {
                PreferenceManager.setPref_gate_close(contexts, (boolean) obj.get("gate_close"));
            }
            if(obj.has("gate_open")) {
                PreferenceManager.setPref_gate_open(contexts, (boolean) obj.get("gate_open"));
            }
            if(obj.has("gate_alarm")) {
                PreferenceManager.setPref_gate_alarm(contexts, (boolean) obj.get("gate_alarm"));
            }
            if(obj.has("gate_alarm_thermal")) {
                PreferenceManager.setPref_gate_alarm_thermal(contexts, (boolean) obj.get("gate_alarm_thermal"));
            }
            if(obj.has("alarm_mask")) {
                PreferenceManager.setPref_alarm_mask(contexts, (boolean) obj.get("alarm_mask"));
            }
            if(obj.has("gate_alarm_thermal1")) {
                PreferenceManager.setPref_gate_alarm_thermal1(contexts, (boolean) obj.get("gate_alarm_thermal1"));
            }
            if(obj.has("alarm_mask1")) {
                PreferenceManager.setPref_alarm_mask1(contexts, (boolean) obj.get("alarm_mask1"));
            }

            /** Restore Organization Settings **/
            if(obj.has("company_name")) {
                PreferenceManager.setPref_company_name(contexts, (String) obj.get("company_name"));
            }
            if(obj.has("division_name")) {
                PreferenceManager.setPref_division_name(contexts, (String) obj.get("division_name"));
            }
            if(obj.has("department_name")) {
                PreferenceManager.setPref_department_name(contexts, (String) obj.get("department_name"));
            }
            if(obj.has("team_name")) {
                PreferenceManager.setPref_team_name(contexts, (String) obj.get("team_name"));
            }

            /** Restore Mail Settings **/
            if(obj.has("mail_sender_account")) {
                PreferenceManager.setPref_mail_sender_account(contexts, (String) obj.get("mail_sender_account"));
            }
            if(obj.has("application_password")) {
                PreferenceManager.setPref_application_password(contexts, (String) obj.get("application_password"));
            }
            if(obj.has("mail_send")) {
                PreferenceManager.setPref_mail_send(contexts, (boolean) obj.get("mail_send"));
            }
            if(obj.has("admin_mail_address")) {
                PreferenceManager.setPref_admin_mail_address(contexts, (String) obj.get("admin_mail_address"));
            }
            if(obj.has("abnrep_fever")) {
                PreferenceManager.setPref_abnrep_fever(contexts, (boolean) obj.get("abnrep_fever"));
            }
            if(obj.has("abnrep_nomask")) {
                PreferenceManager.setPref_abnrep_nomask(contexts, (boolean) obj.get("abnrep_nomask"));
            }
            if(obj.has("mail_send_condition")) {
                PreferenceManager.setPref_mail_send_condition(contexts, (boolean) obj.get("mail_send_condition"));
            }
            if(obj.has("mail_repeater_func")) {
                PreferenceManager.setPref_mail_repeater_func(contexts, (boolean) obj.get("mail_repeater_func"));
            }
            if(obj.has("mail_repeat_num")) {
                PreferenceManager.setPref_mail_repeat_num(contexts, (String) obj.get("mail_repeat_num"));
            }
            if(obj.has("mail_recog_ok")) {
                PreferenceManager.setPref_mail_recog_ok(contexts, (boolean) obj.get("mail_recog_ok"));
            }
            if(obj.has("mail_recog_ng")) {
                PreferenceManager.setPref_mail_recog_ng(contexts, (boolean) obj.get("mail_recog_ng"));
            }
            if(obj.has("disp_user_info")) {
                PreferenceManager.setPref_disp_user_info(contexts, (boolean) obj.get("disp_user_info"));
            }
            // The FaceSDKService flags are copied from the preferences after the mail keys above
            // are written. This way they reflect the restored values, or the previous ones for
            // keys the file lacks. Moving these lines above the setters would copy stale values.
            FaceSDKService.flag_mail_recog_ok1 = PreferenceManager.getPref_mail_recog_ok(getApplicationContext());
            FaceSDKService.flag_mail_repeater_func1 = PreferenceManager.getPref_mail_repeater_func(getApplicationContext());
            FaceSDKService.flag_mail_recog_ng1 = PreferenceManager.getPref_mail_recog_ng(getApplicationContext());
            FaceSDKService.flag_abnrep_fever1 = PreferenceManager.getPref_abnrep_fever(getApplicationContext());
            FaceSDKService.flag_abnrep_nomask1 = PreferenceManager.getPref_abnrep_nomask(getApplicationContext());
            FaceSDKService.flag_disp_user_info1 = PreferenceManager.getPref_disp_user_info(getApplicationContext());

            /** Restore Printer Settings **/
            if(obj.has("printer_control")) {
                PreferenceManager.setPref_printer_control(contexts, (boolean) obj.get("printer_control"));
            }
            if(obj.has("printer_ipaddress_3")) {
                PreferenceManager.setPref_printer_ipaddress_3(contexts, (String) obj.get("printer_ipaddress_3"));
            }
            if(obj.has("printer_ipaddress_2")) {
                PreferenceManager.setPref_printer_ipaddress_2(contexts, (String) obj.get("printer_ipaddress_2"));
            }
            if(obj.has("printer_ipaddress_1")) {
                PreferenceManager.setPref_printer_ipaddress_1(contexts, (String) obj.get("printer_ipaddress_1"));
            }
            if(obj.has("printer_ipaddress_0")) {
                PreferenceManager.setPref_printer_ipaddress_0(contexts, (String) obj.get("printer_ipaddress_0"));
            }
            if(obj.has("printer_recog_ok")) {
                PreferenceManager.setPref_printer_recog_ok(contexts, (boolean) obj.get("printer_recog_ok"));
            }
            if(obj.has("printer_recog_ng")) {
                PreferenceManager.setPref_printer_recog_ng(contexts, (boolean) obj.get("printer_recog_ng"));
            }
            if(obj.has("printer_temp")) {
                PreferenceManager.setPref_printer_temp(contexts, (boolean) obj.get("printer_temp"));
            }
            if(obj.has("printer_mask")) {
                PreferenceManager.setPref_printer_mask(contexts, (boolean) obj.get("printer_mask"));
            }
            if(obj.has("printer_access_photo")) {
                PreferenceManager.setPref_printer_access_photo(contexts, (boolean) obj.get("printer_access_photo"));
            }
            if(obj.has("printer_external_image")) {
                PreferenceManager.setPref_printer_external_image(contexts, (boolean) obj.get("printer_external_image"));
            }
            if(obj.has("printer_no_image")) {
                PreferenceManager.setPref_printer_no_image(contexts, (boolean) obj.get("printer_no_image"));
            }
            // Same rule as the mail flags: refresh the printer flags only after all printer
            // preferences are written.
            FaceSDKService.flag_printer_recog_ok1 = PreferenceManager.getPref_printer_recog_ok(getApplicationContext());
            FaceSDKService.flag_printer_recog_ng1 = PreferenceManager.getPref_printer_recog_ng(getApplicationContext());
            FaceSDKService.flag_printer_temp1 = PreferenceManager.getPref_printer_temp(getApplicationContext());
            FaceSDKService.flag_printer_mask1 = PreferenceManager.getPref_printer_mask(getApplicationContext());
            FaceSDKService.flag_printer_access_photo = PreferenceManager.getPref_printer_access_photo(getApplicationContext());
            FaceSDKService.flag_printer_eximage = PreferenceManager.getPref_printer_external_image(getApplicationContext());
            FaceSDKService.flag_printer_noimage = PreferenceManager.getPref_printer_no_image(getApplicationContext());
            /** Restore Alcohol Setting **/
            if(obj.has("alco_check")) {
                PreferenceManager.setPref_alco_check(contexts, (boolean) obj.get("alco_check"));
            }
            if(obj.has("alco_status_display_time")) {
                PreferenceManager.setPref_alco_status_display_time(contexts,(int) obj.get("alco_status_display_time"));
            }
            if(obj.has("alcoholchecker")) {
                PreferenceManager.setPref_alcoholchecker(contexts, (int) obj.get("alcoholchecker"));
            }
            if(obj.has("alco_signal_sensitivity")) {
                PreferenceManager.setPref_alco_signal_sensitivity(contexts, (int) obj.get("alco_signal_sensitivity"));
            }
            if(obj.has("alco_car_num_qr")) {
                PreferenceManager.setPref_alco_car_num_qr(contexts, (boolean) obj.get("alco_car_num_qr"));
            }
            if(obj.has("alco_threshold")) {
                // alco_threshold goes through toString and parseFloat, so a JSON number and a
                // numeric string both work. A non-numeric string throws NumberFormatException,
                // which is not caught here.
                PreferenceManager.setPref_alco_threshold(contexts, Float.parseFloat(obj.get("alco_threshold").toString()));
            }

            /** Restore Order Settings **/
            if(obj.has("order_system")) {
                PreferenceManager.setPref_order_system(contexts, (boolean) obj.get("order_system"));
            }
            if(obj.has("order_reception_time_0")) {
                PreferenceManager.setPref_order_reception_time_0(contexts,(String) obj.get("order_reception_time_0"));
            }
            if(obj.has("order_reception_time_1")) {
                PreferenceManager.setPref_order_reception_time_1(contexts,(String) obj.get("order_reception_time_1"));
            }
            if(obj.has("order_reception_time_2")) {
                PreferenceManager.setPref_order_reception_time_2(contexts,(String) obj.get("order_reception_time_2"));
            }
            if(obj.has("order_reception_time_3")) {
                PreferenceManager.setPref_order_reception_time_3(contexts,(String) obj.get("order_reception_time_3"));
            }

            if(obj.has("order_display_time")) {
                PreferenceManager.setPref_order_display_time(contexts, (int) obj.get("order_display_time"));
            }

            if(obj.has("order_number")) {
                PreferenceManager.setPref_order_number(contexts, (int) obj.get("order_number"));
            }
            if(obj.has("order_title")) {
                PreferenceManager.setPref_order_title(contexts,(String) obj.get("order_title"));
            }
            if(obj.has("order_1")) {
                PreferenceManager.setPref_order_1(contexts,(String) obj.get("order_1"));
            }
            if(obj.has("order_2")) {
                PreferenceManager.setPref_order_2(contexts,(String) obj.get("order_2"));
            }
            if(obj.has("order_3")) {
                PreferenceManager.setPref_order_3(contexts,(String) obj.get("order_3"));
            }
            if(obj.has("order_4")) {
                PreferenceManager.setPref_order_4(contexts,(String) obj.get("order_4"));
            }
            if(obj.has("order_5")) {
                PreferenceManager.setPref_order_5(contexts,(String) obj.get("order_5"));
            }
            if(obj.has("order_6")) {
                PreferenceManager.setPref_order_6(contexts,(String) obj.get("order_6"));
            }
            if(obj.has("order_receive_confirm")) {
                PreferenceManager.setPref_order_receive_confirm(contexts, (boolean) obj.get("order_receive_confirm"));
            }
            if(obj.has("order_receive_time_0")) {
                PreferenceManager.setPref_order_receive_time_0(contexts,(String) obj.get("order_receive_time_0"));
            }
            if(obj.has("order_receive_time_1")) {
                PreferenceManager.setPref_order_receive_time_1(contexts,(String) obj.get("order_receive_time_1"));
            }
            if(obj.has("order_receive_time_2")) {
                PreferenceManager.setPref_order_receive_time_2(contexts,(String) obj.get("order_receive_time_2"));
            }
            if(obj.has("order_receive_time_3")) {
                PreferenceManager.setPref_order_receive_time_3(contexts,(String) obj.get("order_receive_time_3"));
            }

        } catch (JSONException e) {
            // This is reached when the file is empty or missing (parse of "") or a key holds an
            // unconvertible value for getLong or getDouble. Preferences written before the failure
            // are kept.
            Log.e("Read_DB", "Restore failed : " + e.toString());
            e.printStackTrace();
        }
        // Returns "" when the file has no device_id or could not be parsed.
        return oldID;
    }

    /**
     * Runs the restore only when the updateDB preference is set. It then applies the saved
     * settings, starts the database hand-over for the previous device id, and records the current
     * network address.
     */
    private void DBRestore()
    {
        if(PreferenceManager.getPref_updateDB(getApplicationContext())){
            // The flag is cleared before the restore starts. The restore therefore runs at most
            // once per set flag, even if it throws partway through.
            PreferenceManager.setPref_updateDB(getApplicationContext(), false);
            String old = RestorePreviousSetting();
            // The old id comes from the settings file; the new id is the one already stored for
            // this device. Either may be empty.
            Log.d("Read_DB","old = " + old  + ", new = " + PreferenceManager.getPref_thisID(getApplicationContext()));
            // The old id is passed as returned, which may be "" when the file gave none. The
            // thread is started only after all settings have been written.
            SetDBtoCurrentDevice sdc = new SetDBtoCurrentDevice(old);
            sdc.start();
            // The old address must be read before setPref_thisIP overwrites it, or the log would
            // show the new value twice.
            String oldaddress = PreferenceManager.getPref_thisIP(getApplicationContext());
            String newaddress = getIPAddress(true);
            Log.d("Read_DB", "Network Address changed from : " + oldaddress + ", to : " + newaddress);
            PreferenceManager.setPref_thisIP(getApplicationContext(), newaddress);
            // Called after the new address is stored in the preferences.
            syncIPadress(false);
        }
    }

    /**
     * The session id is kept in its own private preferences file, "sessionCookie", apart from the
     * settings in PreferenceManager. Writing it again replaces the previous value.
     */
    private void setSessionIdInSharedPref(String sessionid){
        SharedPreferences mPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("sessionid",sessionid);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // read right after this sees the new id.
        editor.apply();
    }

    /**
     * Both this callback and onTextChanged call checkTimeout, so each edit of a watched field
     * triggers it twice.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        checkTimeout();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkTimeout();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Authentication is enabled only while both the username and the passcode are non-empty.
        if (input_username.length() == 0 || input_password1.length() == 0) {
            authentication.setEnabled(false);
            authentication.setBackgroundResource(R.drawable.ng_button);
        } else {
            authentication.setEnabled(true);
            authentication.setBackgroundResource(R.drawable.ok_button);
        }
        // Every edit to either field restarts the passcode timeout.
        checkTimeout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches restart the timeout only while passcode input is watched. Returning true
        // consumes every touch.
        if (watch_passcode_input) checkTimeout();
        return true;
    }

    // Restarts the 5 second passcode input timeout; when it runs out the passcode input is hidden
    public void checkTimeout(){
        new Intent();
        if (onCreateTimer != null) {
            onCreateTimer.cancel();
            onCreateTimer = null;
            // A 5000 ms total with 1000 ms ticks gives five empty ticks before onFinish runs.
            onTouchEventTimer = new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {
                }
                public void onFinish() {
                    set_passcode_icon = false;
                    imageSetup.setVisibility(View.VISIBLE);
                    // getCurrentFocus() returns null when no view has focus. The catch keeps the
                    // hide steps below running in that case.
                    try {
                        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {  }
                    inputpasscode.setVisibility(View.INVISIBLE);
                    // Each expiry path writes its own value (11, 12 or 13), so later code can tell
                    // which timer ran out.
                    flag_endof_passcode = 11;
                    watch_passcode_input = false;
                }
            }.start();
        }


        // Whenever the block above ran, this block runs too and replaces the timer it just
        // created, so only one 5 second timer is left running.
        if (onTouchEventTimer != null) {
            onTouchEventTimer.cancel();
            onTouchEventTimer = null;
            onTouchEventTimer = new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {
                }
                public void onFinish() {
                    set_passcode_icon = false;
                    imageSetup.setVisibility(View.VISIBLE);
                    try {
                        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {  }
                    inputpasscode.setVisibility(View.INVISIBLE);
                    // Input was still being watched when time ran out, so this is a timeout: the
                    // brightness counter is reset and the timeout-or-NG flag is set.
                    if (watch_passcode_input){
                        brightness_timer = 0;
                        isPasscodeTimeoutOrNg = true;
                    } else {isPasscodeTimeoutOrNg=false;}

                    passcodeRecoverying = false;
                    flag_endof_passcode = 12;
                    watch_passcode_input = false;
                    // The static wait flags are set only when no QR start is pending.
                    if (!flag_qr_start) {
                        finish_wait = true;
                        finish_wait2 = true;
                    }
                }
            }.start();
        }

        else {
            // With no timer pending, a fresh one is started. Its ticks only log.
            onTouchEventTimer = new CountDownTimer(5000,1000){
                public void onTick(long l) {
                    Log.d("PasscodeRecovery",Util.getTag()+ "Input time out onCreate onFinish 3 onTouchEventTimer: " + onTouchEventTimer);

                }
                public void onFinish() {
                    set_passcode_icon = false;
                    imageSetup.setVisibility(View.VISIBLE);
                    try {
                        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {  }
                    inputpasscode.setVisibility(View.INVISIBLE);
                    flag_endof_passcode = 13;
                    watch_passcode_input = false;
                }
            }.start();
        }
    }

    /**
     * On an IOException, ex_image_printer keeps its previous bitmap. FileNotFoundException is
     * caught here as an IOException. Undecodable data makes decodeStream return null.
     */
    private void readFile(String filename) {
        try {
            FileInputStream fileInputStream = new FileInputStream(filename);
            ex_image_printer = BitmapFactory.decodeStream(fileInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("-dbglog", "FileNotFoundException");
        }
    }

    /**
     * alco_status becomes 1 or 2 depending on which button was pressed. Any other view id leaves
     * it unchanged but still sets both sequence flags.
     */
    public void onClickAlcoholCheckButton(View view){
        int tgt_id = 0;
        tgt_id = view.getId();
        switch (tgt_id){
            case R.id.alcoButton_2_1:{
                alcoButton_2_1.setImageResource(R.drawable.alco_button1_press);
                alco_status = 1;
                break;
            }

            case R.id.alcoButton_2_2:{
                alcoButton_2_2.setImageResource(R.drawable.alco_button2_press);
                alco_status = 2;
                break;
            }
        }
        alco_seq_flg = true;
        alcoButtonClicked = true;
    }

    /**
     * Puts the alcohol check back in its start state. Fields, shared static flags and
     * FaceSDKService status are reset, every scene is hidden, and the result area matching the
     * selected checker is shown.
     */
    private void initializeAlcoholCheck() {

        // Only after the SDK is up and a command error has been reported: checker 0 in the ERRORS
        // state is sent DetectChecker(6). The caller's thread then pauses before the reset below.
        if (initializeSDK && FaceSDKService.mCommandError) {
            Log.d("--state", "-- state 30 22--");

            if (FaceSDKService.alcoholcheckerSelect == 0 && FaceSDKService.Status.equals("ERRORS")) {
                myService.DetectChecker(6);
            }

            try {
                Thread.sleep(1000);                 //1000ミリ秒Sleepする
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        isplaying = false;
        // Checkers 1 to 4 also reset the end and retry flags and return Status to "Idle". Checker
        // 0 keeps its Status.
        if (FaceSDKService.alcoholcheckerSelect == 1 ||FaceSDKService.alcoholcheckerSelect == 2 ||FaceSDKService.alcoholcheckerSelect == 3 ||FaceSDKService.alcoholcheckerSelect == 4) {
            bAlcoEnd = false;
            bAlcoRetry = false;
            ib_alco_end.setImageResource(R.drawable.alco_button1);
            FaceSDKService.Status = "Idle";
        }
        cntAE = 0;

        alco_seq_flg = false;

        alcoButtonClicked = false;
        alco_val = 0.0;
        driver = "";
        confirmor = "";
        alco_status = 0;
        car_num = "";
        btn_car_num_clicked=false;
        m_bool_alco = false;
        temp_r = 0.0f;
        flag_hi_low_r = 0;
        show_alcoholcheckScene_flg = false;
        flag_alco_finish = false;
        msgAlcoholCheck = "";
        iv_alco_face.setImageBitmap(null);
        tv_alco_name.setText("");

        ll_alco_result.setVisibility(View.INVISIBLE);
        ll_alco_result_1.setVisibility(View.INVISIBLE);
        // 0 shows the "0" result; 1 starts the countdown at "6"; 2 to 4 start it blank, and 3 and
        // 4 use the second blow message. Any other value leaves both result layouts hidden.
        switch(FaceSDKService.alcoholcheckerSelect){
            case 0:
                tv_alco_progress.setText("0");
                ll_alco_result.setVisibility(View.VISIBLE);
                tv_alco_info_1.setText(getResources().getString(R.string.msg_alco_info_blow_1));
                break;
            case 1:
                tv_alco_progress_1.setText("6");
                ll_alco_result_1.setVisibility(View.VISIBLE);
                FaceSDKService.BrowingCountDown = "6";
                tv_alco_info_1.setText(getResources().getString(R.string.msg_alco_info_blow_1));

                break;
            case 2:
                tv_alco_progress_1.setText("");
                ll_alco_result_1.setVisibility(View.VISIBLE);
                FaceSDKService.BrowingCountDown = "";
                tv_alco_info_1.setText(getResources().getString(R.string.msg_alco_info_blow_1));
                break;
            case 3:
            case 4:
                tv_alco_progress_1.setText("");
                ll_alco_result_1.setVisibility(View.VISIBLE);
                FaceSDKService.BrowingCountDown = "";
                tv_alco_info_1.setText(getResources().getString(R.string.msg_alco_info_blow_2));
                break;
        }

        flagAlcoReady = false;
        FaceSDKService.progressAlco = 0;
        // The status starts as "TIMEOUT" and progress as 0, so a measurement that never reports
        // reads as a timeout.
        FaceSDKService.statusAlco = "TIMEOUT";
        tv_alco_info_0.setTextSize(getResources().getDimension(R.dimen.txt_size_70));
        tv_alco_info_0.setText(getResources().getString(R.string.msg_alco_info_blow_0));
        tv_alco_info_1.setTextSize(getResources().getDimension(R.dimen.txt_size_40));

        boolUnitSetting = false;
        boolAlarmLevel = false;
        // Static firmware and read flags are cleared, so each check must confirm them again.
        fwVerConfirmed = false;
        readSupported = false;

        alco_detect = 100;
        boolAlcoCancelClicked = false;
        boolAlcoCancelClicked_1 = false;
        boolAlcoRetryClicked = false;
        alcoButton_2_1.setImageResource(R.drawable.alco_button1);
        alcoButton_2_2.setImageResource(R.drawable.alco_button2);
        ibtn_alco_cancel.setImageResource(R.drawable.alco_button_cancel);
        ibtn_alco_cancel_1.setImageResource(R.drawable.alco_button_cancel);
        ibtn_alco_cancel_2.setImageResource(R.drawable.alco_button_cancel);
        ibtn_alco_retry.setImageResource(R.drawable.alco_button2);
        tv_alco_cancel.setTextColor(getResources().getColor(R.color.alco_cancel,getTheme()));
        tv_alco_cancel_1.setTextColor(getResources().getColor(R.color.alco_cancel,getTheme()));
        tv_alco_cancel_2.setTextColor(getResources().getColor(R.color.alco_cancel,getTheme()));
        alcoButton_2_1.setEnabled(true);
        alcoButton_2_2.setEnabled(true);
        ibtn_alco_cancel.setEnabled(true);
        ibtn_alco_cancel_1.setEnabled(true);
        ibtn_alco_cancel_2.setEnabled(true);
        ibtn_alco_retry.setEnabled(true);
        ib_alco_end.setEnabled(true);
        tv_alco_car_num.setVisibility(View.INVISIBLE);
        pb_alco_ble_connecting.setVisibility(View.VISIBLE);
        rl_alco_pass.setVisibility(View.INVISIBLE);
        rl_alco_caution.setVisibility(View.INVISIBLE);

        rl_alco_progressbar.setVisibility(View.INVISIBLE);
        pb_alco_check.setVisibility(View.VISIBLE);

        rl_alco_status_scene.setVisibility(View.INVISIBLE);
        rl_car_num_scene.setVisibility(View.INVISIBLE);
        rl_car_num_dis_scene.setVisibility(View.INVISIBLE);
        rl_alco_ble_connecting_scene.setVisibility(View.INVISIBLE);
        rl_alco_dongle_ng.setVisibility(View.INVISIBLE);
        rl_alco_connecting_ng.setVisibility(View.INVISIBLE);
        rl_alco_measurement_ng.setVisibility(View.INVISIBLE);

        imageSetup.setVisibility(View.VISIBLE);
        // Debug builds of the scene show the car number button and the debug button row.
        if (dbg_alco){
            btn_car_num.setVisibility(View.VISIBLE);
            ll_alco_dbg_btn.setVisibility(View.VISIBLE);
        }else {
            btn_car_num.setVisibility(View.INVISIBLE);
            ll_alco_dbg_btn.setVisibility(View.INVISIBLE);
        }

    }

  /* ******************** アルコールチェック 関連 ******************** */
  /**
   * 説明：アルコールチェックのメッセージを表示し、音声案内を再生する
   */
  public void playAlco(final int raw_id) {
    Date date = new Date(System.currentTimeMillis());
    // The timestamp is shown in parentheses as a two-digit year and a 24-hour time, using the
    // default locale. Only ids 30 and 31 append it.
    SimpleDateFormat sdf = new SimpleDateFormat("(yy/MM/dd HH:mm:ss)");

    // Maps a guidance id to the sheet category in bottomSheetTxt and to the message. 30 is the
    // normal in-progress sheet, 31 covers timeouts and unknown ids, 32 is pass, 33 is caution, and
    // 34 covers retry, turn-off and reconnect.
    switch (raw_id) {
      case 30:
        bottomSheetTxt = 30;
        msgAlcoholCheck = getString(R.string.msg_alco_status_before) + "\n" + sdf.format(date);
        break;
      case 31:
        bottomSheetTxt = 30;
        msgAlcoholCheck = getString(R.string.msg_alco_status_after) + "\n" + sdf.format(date);
        break;
      case 33:
        bottomSheetTxt = 30;
        msgAlcoholCheck = getString(R.string.msg_alco_car_num);
        break;
      case 41:
        bottomSheetTxt = 30;
        msgAlcoholCheck = getString(R.string.msg_alco_check);
        break;
      case 49:
        bottomSheetTxt = 31;
        msgAlcoholCheck = getString(R.string.msg_alco_check_timeout);
        break;
      case 46:
        bottomSheetTxt = 32;
        msgAlcoholCheck = getString(R.string.msg_alco_pass);
        break;
      case 47:
        bottomSheetTxt = 33;
        msgAlcoholCheck = getString(R.string.msg_alco_caution);
        break;
      case 48:
        bottomSheetTxt = 31;
        msgAlcoholCheck = getString(R.string.msg_alco_connection_timeout);
        break;
      case 50:
        bottomSheetTxt = 34;
        msgAlcoholCheck = getString(R.string.msg_alco_retry);
        break;
      case 51:
        bottomSheetTxt = 34;
        msgAlcoholCheck = getString(R.string.msg_alco_turnoff);
        break;
      case 52:
        bottomSheetTxt = 34;
        msgAlcoholCheck = getString(R.string.msg_alco_reconnect);
        break;
      default:
        bottomSheetTxt = 31;
        msgAlcoholCheck = "default";
        break;
    }

    // The text and category above are set before this is posted, so the reopened sheet shows the
    // new values. An open sheet is closed first so the open click rebuilds it. This is posted to
    // the UI thread, so playAlco can be called off the main thread.
    runOnUiThread(() -> {
      if (BottomSheetDialog.bottom_sheet_opened) {
        BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
      }
      btn_open_bt_sheet.callOnClick();
    });

    // Releasing the previous player first stops a new guidance from overlapping one still playing
    // and frees the old player's native resources.
    isplaying = false;
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }

    // 音声案内
    if (flag_voice_check) {
      // Only ids 30, 31, 33, 41, 46, 47, 48 and 49 choose a voice file. Ids 50, 51, 52 and any
      // unknown id update the sheet text but create no new player.
      if (raw_id == 30) {
        // Only the exact ja_JP locale gets the spoken files. Any other locale, including Japanese
        // without the JP region, gets the chime.
        if (locale.equals(Locale.JAPAN)) {
          // False selects the male recording and true the female one.
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_30m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_30f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 31) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_31m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_31f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 33) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) { // 男性
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_33m_jp_mv);
          } else { // 女性
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_33f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 41) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_41m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_41f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 46) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_46m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_46f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 47) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_47m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_47f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 48) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_48m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_48f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 49) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_49m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_49f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      }

      // This runs for every id when voice is on, including ids that chose no file, where
      // mediaPlayer is still null after the release above. Any exception thrown here is dropped
      // without a message.
      try {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            // On completion the player is reset, startTime3 records when the guidance ended, and
            // isplaying is cleared.
            mp.reset();
            startTime3 = System.currentTimeMillis();
            isplaying = false;
          }
        });
      } catch (Exception e) {
      }
    }
  }

  /**
   * 説明：limit 回の呼び出しにつき 1 回だけ true を返す
   */
  private static boolean adjustExecution(int limit) {
    if (cntAE == 0) {
      cntAE++;
      return true;
    }
    cntAE++;
    if (cntAE > (limit - 1)){ cntAE = 0; }
    return false;
  }

  /**
   * 説明：注文受付処理のリソースを初期化する
   */
  private void initializeOrderReception() {
    // Puts the reception back to its first state: panels hidden, every value zeroed or nulled, and
    // every button restored to its normal image and enabled. The static orderNumber is not reset
    // here.
    isplaying = false;

    ll_order_option_1.setVisibility(View.INVISIBLE);
    ll_order_option_2.setVisibility(View.INVISIBLE);
    ll_order_option_3.setVisibility(View.INVISIBLE);
    ll_order_confirm.setVisibility(View.INVISIBLE);
    tv_order_date.setText("");
    tv_order_name.setText("");
    tv_order_selected.setText("");
    civ_order_face_image.setVisibility(View.INVISIBLE);

    // An order or confirm value of 0 means nothing has been chosen yet.
    order = 0;
    confirm = 0;
    orderStr = "";
    orderButtonClicked = false; // ボタンが押下されたかを示すフラグ
    msgOrderReception = ""; // 注文受付中に表示するメッセージ
    m_bool_order = false;
    imageSetup.setVisibility(View.VISIBLE);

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

    ibtn_order_1_1.setImageResource(R.drawable.order_button_1_1);
    ibtn_order_1_2.setImageResource(R.drawable.order_button_1_2);
    ibtn_order_2_1.setImageResource(R.drawable.order_button_2_1);
    ibtn_order_2_2.setImageResource(R.drawable.order_button_2_2);
    ibtn_order_2_3.setImageResource(R.drawable.order_button_2_3);
    ibtn_order_2_4.setImageResource(R.drawable.order_button_2_4);
    ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
    ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
    ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
    ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
    ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
    ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
    ibtn_order_confirm.setImageResource(R.drawable.order_button_confirm);

    ibtn_order_1_1.setEnabled(true);
    ibtn_order_1_2.setEnabled(true);
    ibtn_order_2_1.setEnabled(true);
    ibtn_order_2_2.setEnabled(true);
    ibtn_order_2_3.setEnabled(true);
    ibtn_order_2_4.setEnabled(true);
    ibtn_order_3_1.setEnabled(true);
    ibtn_order_3_2.setEnabled(true);
    ibtn_order_3_3.setEnabled(true);
    ibtn_order_3_4.setEnabled(true);
    ibtn_order_3_5.setEnabled(true);
    ibtn_order_3_6.setEnabled(true);
    ibtn_order_confirm.setEnabled(true);
  } // initializeOrderReception()

  /**
   * 説明：注文内容のボタンが押下された際の処理
   * @param view
   */
  public void onClickOrderReceptionButton(View view) {
    // 選択されたボタンの画像のみを押下状態にし、同じ階層の他のボタンは通常の画像に戻す
    disableOrderReceptionButton();
    switch (view.getId()) {
      case R.id.ibtn_order_1_1:
        ibtn_order_1_1.setImageResource(R.drawable.order_button_1_1_pressed);
        ibtn_order_1_2.setImageResource(R.drawable.order_button_1_2);
        // The option index runs from 1 to 6 and picks the matching order_N string. Tier 1 offers 1
        // to 2, tier 2 offers 1 to 4 and tier 3 offers 1 to 6.
        order = 1;
        orderStr = order_1;
        break;
      case R.id.ibtn_order_1_2:
        ibtn_order_1_1.setImageResource(R.drawable.order_button_1_1);
        ibtn_order_1_2.setImageResource(R.drawable.order_button_1_2_pressed);
        order = 2;
        orderStr = order_2;
        break;
      case R.id.ibtn_order_2_1:
        ibtn_order_2_1.setImageResource(R.drawable.order_button_2_1_pressed);
        ibtn_order_2_2.setImageResource(R.drawable.order_button_2_2);
        ibtn_order_2_3.setImageResource(R.drawable.order_button_2_3);
        ibtn_order_2_4.setImageResource(R.drawable.order_button_2_4);
        order = 1;
        orderStr = order_1;
        break;
      case R.id.ibtn_order_2_2:
        ibtn_order_2_1.setImageResource(R.drawable.order_button_2_1);
        ibtn_order_2_2.setImageResource(R.drawable.order_button_2_2_pressed);
        ibtn_order_2_3.setImageResource(R.drawable.order_button_2_3);
        ibtn_order_2_4.setImageResource(R.drawable.order_button_2_4);
        order = 2;
        orderStr = order_2;
        break;
      case R.id.ibtn_order_2_3:
        ibtn_order_2_1.setImageResource(R.drawable.order_button_2_1);
        ibtn_order_2_2.setImageResource(R.drawable.order_button_2_2);
        ibtn_order_2_3.setImageResource(R.drawable.order_button_2_3_pressed);
        ibtn_order_2_4.setImageResource(R.drawable.order_button_2_4);
        order = 3;
        orderStr = order_3;
        break;
      case R.id.ibtn_order_2_4:
        ibtn_order_2_1.setImageResource(R.drawable.order_button_2_1);
        ibtn_order_2_2.setImageResource(R.drawable.order_button_2_2);
        ibtn_order_2_3.setImageResource(R.drawable.order_button_2_3);
        ibtn_order_2_4.setImageResource(R.drawable.order_button_2_4_pressed);
        order = 4;
        orderStr = order_4;
        break;
      case R.id.ibtn_order_3_1:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1_pressed);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
        order = 1;
        orderStr = order_1;
        break;
      case R.id.ibtn_order_3_2:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2_pressed);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
        order = 2;
        orderStr = order_2;
        break;
      case R.id.ibtn_order_3_3:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3_pressed);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
        order = 3;
        orderStr = order_3;
        break;
      case R.id.ibtn_order_3_4:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4_pressed);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
        order = 4;
        orderStr = order_4;
        break;
      case R.id.ibtn_order_3_5:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5_pressed);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
        order = 5;
        orderStr = order_5;
        break;
      case R.id.ibtn_order_3_6:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6_pressed);
        order = 6;
        orderStr = order_6;
        break;
      // Confirm sets only confirm and leaves order and orderStr as the earlier tier choice.
      case R.id.ibtn_order_confirm:
        ibtn_order_confirm.setImageResource(R.drawable.order_button_confirm_pressed);
        confirm = 1;
        break;
      default:
        break;
    } // switch (view.getId())

    // This is set even for an unrecognised view id, which changes no selection.
    orderButtonClicked = true; // ボタンが押下されたことを示すフラグ
  } // onClickOrderReceptionButton(View)

  /**
   * 説明：注文内容のボタンを無効化する<br>
   * 現在の注文階層 (orderNumber) のボタンを無効化する
   */
  private void disableOrderReceptionButton() {
    // バックキー無効
    bottomSheetDialog.setCancelable(false);

    // orderNumber 0, 1 and 2 select tiers 1, 2 and 3. Any other value disables nothing. The
    // confirm button is never disabled here.
    switch (orderNumber) {
      case 0:
        ibtn_order_1_1.setEnabled(false);
        ibtn_order_1_2.setEnabled(false);
        break;
      case 1:
        ibtn_order_2_1.setEnabled(false);
        ibtn_order_2_2.setEnabled(false);
        ibtn_order_2_3.setEnabled(false);
        ibtn_order_2_4.setEnabled(false);
        break;
      case 2:
        ibtn_order_3_1.setEnabled(false);
        ibtn_order_3_2.setEnabled(false);
        ibtn_order_3_3.setEnabled(false);
        ibtn_order_3_4.setEnabled(false);
        ibtn_order_3_5.setEnabled(false);
        ibtn_order_3_6.setEnabled(false);
        break;
    } // switch (orderNumber)
  }

  public void playOrder(int Mcode){
    Date now = new Date(System.currentTimeMillis());
    SimpleDateFormat sdf = new SimpleDateFormat("(yy/MM/dd HH:mm:ss)");
    switch (Mcode) {
      // Codes 63, 66 and 68 share the order reception message and voice. Every other code gets the
      // chime.
      case 63: case 66: case 68:
        bottomSheetTxt = 60; msgOrderReception =  getString(R.string.msg_order_reception) + "\n"+ sdf.format(now); break;
      default: bottomSheetTxt = 31; msgOrderReception = "default"; break;
    }
    runOnUiThread(() -> {
      // An open sheet is hidden first, so reopening it shows the new bottomSheetTxt.
      if(BottomSheetDialog.bottom_sheet_opened) {BottomSheetDialog.btn_hide_bt_sheet.callOnClick();}
      btn_open_bt_sheet.callOnClick();
    });

    isplaying = false;
    // The previous player is released before a new one is created, so only one holds media
    // resources.
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    if(flag_voice_check) {
      switch (Mcode) {
        // Locale matching is exact, so a language without the matching country falls through to
        // the chime.
        case 63: case 66: case 68:
          // 言語と声の種類に合わせて音声を選ぶ
          if (locale.equals(Locale.JAPAN)) {
            if (!flag_voice_malefemale) // false = male
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_jp_mv);
            else
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_jp_mv);
          } else if (locale.equals(Locale.KOREA)) {
            if (!flag_voice_malefemale) // false = male
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_kr_mv);
            else
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_kr_mv);
          } else if (locale.equals(Locale.CHINA)) {
            if (!flag_voice_malefemale) // false = male
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_cn_mv);
            else
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_cn_mv);
          } else if (locale.equals(Locale.US)) {
            if (!flag_voice_malefemale) // false = male
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_en_mv);
            else
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_en_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
          }
          break;
        default:
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime); break;
      }
      mediaPlayer.start(); isplaying = true;
      try {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mediaplayer) {
            mediaplayer.reset();
            // startTime3 records when playback finished.
            DetectorActivity.this.startTime3 = System.currentTimeMillis();
            isplaying = false;
          }
        });
      }catch(Exception e){}
    }
  }

  private void updateOrderReceptionDate(){
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    // 本日
    Calendar cal1 = Calendar.getInstance();
    int y1 = cal1.get(Calendar.YEAR);
    int m1 = cal1.get(Calendar.MONTH) + 1;      // MONTHの値は0～11なので+1する
    int d1 = cal1.get(Calendar.DAY_OF_MONTH);

    // 前日
    Calendar cal0 = Calendar.getInstance();
    cal0.add(Calendar.DATE, -1);
    int y0 = cal0.get(Calendar.YEAR);
    int m0 = cal0.get(Calendar.MONTH) + 1;      // MONTHの値は0～11なので+1する
    int d0 = cal0.get(Calendar.DAY_OF_MONTH);

    // 翌日
    Calendar cal2 = Calendar.getInstance();
    cal2.add(Calendar.DATE, 1);
    int y2 = cal2.get(Calendar.YEAR);
    int m2 = cal2.get(Calendar.MONTH) + 1;      // MONTHの値は0～11なので+1する
    int d2 = cal2.get(Calendar.DAY_OF_MONTH);

    // Each window edge is built as "y/M/d H:m:00" from the configured hour and minute strings.
    // Months and days are not zero-padded, which the parser accepts. If any hour or minute string
    // is empty, parsing throws and every field set below keeps its previous value.
    String dstA = y0 + "/" + m0 + "/" + d0 +" "+orderStartHour+":"+orderStartMinute+":00" ; //昨日
    String dstA3= y1 + "/" + m1 + "/" + d1 +" "+orderEndHour+":"+orderEndMinute+":00" ;       //本日
    String dstB = y1 + "/" + m1 + "/" + d1 +" "+orderStartHour+":"+orderStartMinute+":00" ; //本日
    String dstB3= y2 + "/" + m2 + "/" + d2 +" "+orderEndHour+":"+orderEndMinute+":00" ; //明日

    String dstC = y1 + "/" + m1 + "/" + d1 +" "+receiveStartHour+":"+receiveStartMinute+":00" ;//本日
    String dstC2 = y1 + "/" + m1 + "/" + d1 +" "+receiveEndHour+":"+receiveEndMinute+":00" ;//本日

    Date now = new Date();
    String dstD = y2 + "/" + m2 + "/" + d2 +" 00:00:00" ; //明日 0時

    try {
      dateOrderReceiveStart  = format.parse(dstC);
      dateOrderReceiveEnd  = format.parse(dstC2);
      Date nextDay = format.parse(dstD);
      Date todayStart = format.parse(dstB);
      Date todayEnd = format.parse(dstA3);
      // Example with order 22:00 to 06:00 and receive end 10:00. At 15:00 the reception window
      // becomes today 22:00 to tomorrow 06:00. At 03:00 it falls to the overnight branch and
      // becomes yesterday 22:00 to today 06:00.
      if(now.after(dateOrderReceiveEnd) && now.before(nextDay)){
        // 受付終了後、日付が変わるまで
        if(todayEnd.before(todayStart)) {
          // 終了時刻が開始時刻より前なら翌日の終了時刻を使う
          dstA = dstB;
          dstA3 = dstB3;
        } else {
          dstA = dstB;
        }
      } else if(todayStart.after(todayEnd)){
        // 日付をまたぐ受付期間は前日の開始時刻から
        dstB = dstA;
      }else{
        // Searching starts yesterday when today's order start comes after the receive end, and
        // today otherwise.
        dstA = todayStart.after(dateOrderReceiveEnd) ? dstA : dstB;
      }

      dateOrderReceptionStart  = format.parse(dstB);
      dateOrderReceptionEnd = format.parse(dstA3);

      orderReceptionStart = dateOrderReceptionStart.getTime();
      orderReceptionEnd   = dateOrderReceptionEnd.getTime();

      orderReceiveStart   = dateOrderReceiveStart.getTime();
      // Without receive confirmation, the receive window is collapsed to zero length at its start
      // time.
      if(flagOrderReceiveConfirm) { orderReceiveEnd    = dateOrderReceiveEnd.getTime();} else { orderReceiveEnd   = orderReceiveStart; }

      // dstA is chosen above so the search covers the current reception period.
      searchStart = format.parse(dstA).getTime(); // 検索開始日時
    } catch (java.text.ParseException e) {
      e.printStackTrace();
    }
  }

  private void updateOrderMenu(){
    // メニューを更新

    orderTitle = PreferenceManager.getPref_order_title(getApplicationContext());
    order_1 = PreferenceManager.getPref_order_1(getApplicationContext());
    order_2 = PreferenceManager.getPref_order_2(getApplicationContext());
    order_3 = PreferenceManager.getPref_order_3(getApplicationContext());
    order_4 = PreferenceManager.getPref_order_4(getApplicationContext());
    order_5 = PreferenceManager.getPref_order_5(getApplicationContext());
    order_6 = PreferenceManager.getPref_order_6(getApplicationContext());

    tv_order_title.setText(orderTitle);
    // The three menu layouts show the first 2, 4 and 6 items respectively.
    tv_order_1_1.setText(order_1); tv_order_1_2.setText(order_2);

    tv_order_2_1.setText(order_1); tv_order_2_2.setText(order_2); tv_order_2_3.setText(order_3); tv_order_2_4.setText(order_4);
    tv_order_3_1.setText(order_1); tv_order_3_2.setText(order_2); tv_order_3_3.setText(order_3); tv_order_3_4.setText(order_4); tv_order_3_5.setText(order_5); tv_order_3_6.setText(order_6);

  }

  private boolean sequenceOrderReceptionJudgement(){

    boolean judge = false;

    // flag_hi_low == 1 means the temperature check passed and maskOnOff == 1 means a mask was
    // seen. A failed check rejects only when its gate or alarm option is enabled.
    if(flag_hi_low == 1&&maskOnOff == 1) { return true; }
    else
    if(flag_hi_low == 1&&maskOnOff == 0) { if(flag_gate_mask||flag_alarm_mask) return false; else return true; }
    else
    if(flag_hi_low != 1&&maskOnOff == 1) { if(flag_gate_thermal||flag_gate_alarm_thermal) return false; else return true; }
    else
    if(flag_hi_low != 1&&maskOnOff != 1) {
      if(flag_gate_thermal||flag_gate_mask||flag_gate_alarm_thermal||flag_alarm_mask) return false; else return true;
    }

    return judge;
  }

  // 画面背景を QRコードに変更する。
  private void changeBackgroundImage(boolean flag){

    // 背景画像を変更する（QR Code)
    if(flag){
      AssetManager as = this.getResources().getAssets();
      InputStream is = null;

      try {
        // Every locale currently loads the same asset.
        if (locale.equals(Locale.JAPAN)) {
          is = as.open("qrcode10.png");
          final Bitmap dd = BitmapFactory.decodeStream(is);
          imgbackground2.setImageBitmap(dd);
        } else if (locale.equals(Locale.KOREA)) {
          is = as.open("qrcode10.png");
          final Bitmap dd = BitmapFactory.decodeStream(is);
          imgbackground2.setImageBitmap(dd);
        } else if (locale.equals(Locale.CHINA)) {
          is = as.open("qrcode10.png");
          final Bitmap dd = BitmapFactory.decodeStream(is);
          imgbackground2.setImageBitmap(dd);
        } else if (locale.equals(Locale.US)) {
          is = as.open("qrcode10.png");
          final Bitmap dd = BitmapFactory.decodeStream(is);
          imgbackground2.setImageBitmap(dd);
        } else {
          is = as.open("qrcode10.png");
          final Bitmap dd = BitmapFactory.decodeStream(is);
          imgbackground2.setImageBitmap(dd);
        }
        // 255 makes the QR background fully opaque.
        imgbackground2.setImageAlpha(255);
        human_b.setVisibility(View.INVISIBLE);
        human_w.setVisibility(View.INVISIBLE);
      } catch (Exception e5) {
      }
    } else {
      Log.d("Read_DB", "timeout waiting... END 22  "+finish_wait + ", "+finish_wait2);
      getResources().getDrawable(R.drawable.background2);
      imgbackground2.setAdjustViewBounds(true);
      imgbackground2.setMaxHeight(344);
      human_b.setVisibility(View.INVISIBLE);
      human_w.setVisibility(View.INVISIBLE);
      // Alpha 0 hides the normal background image.
      imgbackground.setImageAlpha(0);
    }

  }

  public  Bitmap getQRCodeImage(String url) {
    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
    try {
      // The encoded content is the hex form of the text, not the text itself. The method returns
      // null if encoding fails.
      BitMatrix bitMatrix = multiFormatWriter.encode(MakeQRText(url), BarcodeFormat.QR_CODE,200,200);
      BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
      Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
      return bitmap;
    } catch (Exception e) {
      Log.e("Read_DB", "QR code generation error1 : "+e.toString());
    }

    return null;
  }

  private String MakeQRText(String in_str) {

    // Hex-encodes the UTF-8 bytes with two lowercase digits per byte, e.g. "AB" becomes "4142".
    // Negative bytes also format as two digits, e.g. "ff".
    byte[] data = in_str.getBytes(StandardCharsets.UTF_8);
    String out_str = "";
    for (int i = 0; i < data.length; i++) {
      out_str = out_str + String.format("%02x",data[i]);
    }
    return out_str;
  }

  final String DecodeQRCode(String in) {

    // This reverses MakeQRText, e.g. "4142" becomes "AB". The input must have even length, or
    // charAt(i+1) throws on the last digit.
    byte[] data = new byte[in.length() / 2];
    for (int i = 0; i < in.length(); i=i+2) {
      data[i/2] = (byte)(16 * GetByteFromString(in.charAt(i)) + GetByteFromString(in.charAt(i+1)));
    }

    String out_str = new String(data,StandardCharsets.UTF_8);
    Log.d("Read_DB", "QR input : "+in);
    Log.d("Read_DB", "QR output : "+out_str);
    return out_str;
  }

  final int searchQRCode(String qr_out_str){
    // 登録データからQRコードが一致する人を探す
    boolean hitflag = false;
    // 30000 means no match. The first row whose column 9 equals the QR text wins.
    int hit_index = 30000;

    if (qr_out_str==null||qr_out_str.equals("")) return hit_index;

    for (int i=0; i<FaceSDKService.namedatabase.length; i++) {
      if(qr_out_str.equals(FaceSDKService.namedatabase[i][9])){
        hitflag = true; hit_index = i;
        break;
      }
    }

    if(hitflag){
      // このゲートで許可されていなければ該当なしとする
      if(!ThisGatesAllowed(FaceSDKService.namedatabase[hit_index][13])){
        return 30000;
      }
    } else
      hit_index = 30000;

    return hit_index;
  }

    private void initializeResultView() {
    try {
      tempmask2.setVisibility(View.INVISIBLE);
      tempmask3.setVisibility(View.INVISIBLE);
      tempmask4.setVisibility(View.INVISIBLE);
      tempmask2_.setVisibility(View.INVISIBLE);
      tempmask3_.setVisibility(View.INVISIBLE);
      tempmask4_.setVisibility(View.INVISIBLE);
      tempmask.setVisibility(View.INVISIBLE);
      // finish_wait is set only after every result overlay is hidden.
      finish_wait = true;
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  public static void funcPostMessageAccesslog(int message_code) {

    // Only type 0 posts a message. Every other type returns without network activity.
    switch(messageAccesslogType){
      case 0:
        break;
      default:
        return;
    }

    // A new client is built on each call, so host or port changes take effect immediately.
    service_ma = new Retrofit.Builder().baseUrl("http://"+messageAccesslogHostIP+":"+
        messageAccesslogPort)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(TSSma.TSSmaApiInterface.class);

    // The trailing colon is part of the terminal id sent to the server.
    String terminalId = Build.SERIAL+":";
    TSSma inputma = new TSSma(terminalId,message_code);
    // The post is asynchronous. The response body is not used beyond conversion.
    service_ma.postMessageAccesslog(inputma).enqueue(new Callback<TSSma.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSma.Resultinfo> call, Response<TSSma.Resultinfo> response) {
        if ( response.isSuccessful() ) {
          int statusCode = response.code();
          TSSma.Resultinfo resultinfo = response.body();
          String jsonString = new Gson().toJson(resultinfo);
        }
      }
      @Override
      public void onFailure(Call<TSSma.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "funcTerminalSetting failed : "+t.toString());
        t.printStackTrace();
      }
    });
  }

  private void funcTurnOffLED(){
    gpioManager.pullDownGreenLight();
    gpioManager.pullDownRedLight();
    gpioManager.pullDownWhiteLight();
  }

  final  Boolean funcOptionalMessageJudge(int type, boolean authenticated){

    boolean judge = false;

    // Nothing passes without face detection or authentication, or while in attendance mode.
    if(!flag_facedetection||!authenticated||flag_attendanceSystem) {
      return false;
    }

    // ゲート制御オプション無しなら常時OPEN、あるなら条件付OPEN
    if (flag_gate_control&&!flag_gate_open) {

      // 30000 is the "no match" index used by searchQRCode, so indexes below it refer to a
      // registered person.
      if ((flag_gate_reg_passing && recog_index <= 30000) || (!flag_gate_reg_passing && recog_index <= 30000)) {
        boolean[] judgeall = new boolean[5];
        // 顔認証またはQRコードで本人と判定できたか（顔が無い場合はパスコードのtype2）
        judgeall[0] = (recog_index < 30000 ? (facescores.distances[recog_index] < 0.3016f || (flag_qrcode_recognition && recog_index_qr < 30000)) : (flag_passcode_recovery && type == 2 && authenticated));
        judgeall[1] = flag_gate_reg_passing && !judgeall[0];
        judgeall[2] = flag_gate_thermal && flag_hi_low != 1;
        judgeall[3] = flag_gate_mask && maskOnOff == 0;
        judgeall[4] = (flag_qrcode_recognition&&recog_index_qr >= 30000)||!flag_qrcode_recognition;
        boolean passcodeJudge = (flag_passcode_recovery && type == 2 && authenticated) || !flag_passcode_recovery;
        boolean livenessJudge = (livenessOK && flag_liveness_check) || !flag_liveness_check || type == 1 || type == 2;

        // Opening requires liveness and no thermal or mask failure. It also requires a successful
        // identity check, or QR off and passcode satisfied, or the passcode rule failing.
        if ((!judgeall[1] || !judgeall[4] || !passcodeJudge) && !judgeall[2] && !judgeall[3] && livenessJudge) {
          judge = true;
        }
      }
    } else {
      // Without gate control, or with the gate already open, authenticated detection always
      // passes.
      judge = true;
    }

    return judge;
  }

  private void screenBrightnessNormal(){
    WindowManager.LayoutParams layout = getWindow().getAttributes();
    // BRIGHTNESS_OVERRIDE_OFF is 0.0f. The attributes are only rewritten when switching away from
    // that state.
    if(layout.screenBrightness==0.0f) {
      layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
      getWindow().setAttributes(layout);
    }
  }

  private void screenBrightnessDark(){
    WindowManager.LayoutParams layout = getWindow().getAttributes();
    // BRIGHTNESS_OVERRIDE_NONE is -1.0f, so only the system-default state is darkened. Any other
    // explicit value is left unchanged.
    if(layout.screenBrightness==-1.0f) {
      layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF; // 画面暗く
      getWindow().setAttributes(layout);
    }
  }

  // 16進数の1文字を数値にする（16進数でなければ -1）
  private int GetByteFromString(char c) {

    int b = -1; if(c>='0'&&c<='9') b = c - '0';
    if(c>='A'&&c<='F') b = c - 'A' + 10;
    if(c>='a'&&c<='f') b = c - 'a' + 10;
    return b;
  }

  private float change2Fahrenheit(float temperature){

    float fahrenheit;

    // Example: 36.5 becomes 97.7.
    fahrenheit=temperature*9/5+32;

    return fahrenheit;
  }

  private boolean checkFaceAngle(Pose a){
    // 現段階では全角度を許す
    return true;
  }

  private float maxR(float a, float b) {
    if(a>b) return a;
    else return b;
  }

  private float minR(float a, float b) {
    if(a>b) return b;
    else return a;
  }

  private void saveDataBase(){
  }

  @Override
  protected int getLayoutId() {
    return R.layout.tfe_od_camera_connection_fragment_tracking;
  }

  @Override
  protected int getLayoutIdir() {
    return R.layout.tfe_od_camera_connection_fragment_tracking_ir;
  }

  @Override
  protected void setUseNNAPI(final boolean isChecked) {
  }

  @Override
  protected void setNumThreads(final int numThreads) {
  }

  @Override
  public void onButtonClicked(String text) {
  }

  private static boolean isInsideFolder(File base, File file) {
    try {
      String basePath = base.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  public class SavePersonInfo extends Thread {
    private boolean processingCompleted;
    public boolean isProcessingCompleted() {
      return processingCompleted;
    }
    @Override
    public void run() {
      processingCompleted = false;
      try {
        URL url = new URL("http://" + LocalIPAddress + ":8080/api/person/gates/" + readlocalkeyFile() + "/" + TSBface.getkey());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Cache-Control", "no-cache");
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        conn.setDoOutput(true);
        conn.setDoInput(true);

        org.json.simple.JSONObject  json = new org.json.simple.JSONObject();
        json.put("gate_list_str", TSBface.getGate_allowed());
        Log.d("Read_DB","SavePersonInfo gates allowd = " + TSBface.getGate_allowed());

        OutputStream os = conn.getOutputStream();
        os.write(json.toString().getBytes());
        os.flush();

        int responseCode = conn.getResponseCode();
        Log.d("Read_DB", "\n Sending 'GET' request to URL : " + url);
        Log.d("Read_DB", "Response Code : " + responseCode);
        conn.disconnect();
      } catch (MalformedURLException e) {
        e.printStackTrace();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
          @Override
          public void run(){
          }
        }, 0);
      } catch (IOException e) {
        e.printStackTrace();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
          @Override
          public void run(){
          }
        }, 0);
      }
      processingCompleted =true;
    }
  }

  public class threadInputPasscode extends Thread {
    public void run() {
      Intent intent = new Intent();
      try {
        URL url = new URL("http://" + LocalIPAddress + ":8080/PasscodeRecovery");
        HttpURLConnection con = (HttpURLConnection)url.openConnection();

        con.setRequestMethod("POST");
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);
        con.setRequestProperty("Accept", "application/json");
        con.setRequestProperty("Cache-Control", "no-cache");
        con.setRequestProperty("Content-Type", "application/json");

        con.setDoOutput(true); //Output Stream을 사용할 것

        con.setDoInput(true); //Input Stream을 사용할 것

        JSONObject json = new JSONObject();
        login_user = input_username.getText().toString();

        json.put("username", input_username.getText().toString());
        json.put("password", input_password1.getText().toString());

        OutputStream os = con.getOutputStream();

        os.write(json.toString().getBytes());
        os.flush();

        int status = con.getResponseCode();

        if (status == HttpURLConnection.HTTP_OK) {
          InputStream is = con.getInputStream();
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          byte[] byteBuffer = new byte[1024];
          byte[] byteData = null;
          int nLength = 0;
          while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
            baos.write(byteBuffer, 0, nLength);
          }
          byteData = baos.toByteArray();
          String response = new String(byteData);

          JSONObject responseJSON = new JSONObject(response);

          Boolean get_result_to_check = (Boolean) responseJSON.get("result");
          Log.d("PasscodeRecovery", Util.getTag() + "class threadforce result:" + get_result_to_check);
          Log.d("PasscodeRecovery", Util.getTag() + "int_display_period:" + int_display_period);

          if (!get_result_to_check) {
            passcodeRecogPass = false;

            Log.d("PasscodeRecovery", Util.getTag() + "class threadforce Passcode 認証NG !!");

                // パスコード認証NGダイアログ処理
                runOnUiThread(new Runnable() {
              @Override
              public void run() {
                imgbackground.setImageAlpha(0);
                imgbackground2.setImageAlpha(0);
                LinearLayout inputpasscode = (LinearLayout) findViewById(R.id.id_input_passcode1);
                inputpasscode.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                ImageView login_logo = (ImageView) findViewById(R.id.login_logo);
                login_logo.setVisibility(View.INVISIBLE);
                LinearLayout input_passcode_box_bg = (LinearLayout) findViewById(R.id.input_passcode_box_bg);
                input_passcode_box_bg.setVisibility(View.GONE);
                ImageView circle_image_face_picture = (ImageView) findViewById(R.id.circle_image_face_picture);
                circle_image_face_picture.setVisibility(View.GONE);
                ImageView ng_image_face_picture = (ImageView) findViewById(R.id.authentication_ng_logo);
                ng_image_face_picture.setVisibility(View.VISIBLE);
                TextView ng_image_msg_txt = (TextView) findViewById(R.id.id_txt_authentication_ng);
                ng_image_msg_txt.setVisibility(View.VISIBLE);

                finish_wait = true;
                finish_wait2 = true;

                showtime = true;
                // Hide the NG display after the display period
                new Handler().postDelayed(new Runnable() {
                  public void run() {
                    flag_endof_passcode = 0;
                    set_passcode_icon = false;
                    authentication.setEnabled(false);
                    passcodeRecovering = false;//end of recovering
                    passcodeRecoverying = false;// releases the frame thread waiting on the recovery

                    if(onTouchEventTimer != null) {
                      onTouchEventTimer.cancel();
                    }

                    inputpasscode.setVisibility(View.INVISIBLE);
                      if (!facedetected) {
                        imgbackground.setImageAlpha(255);
                        imgbackground2.setImageAlpha(255);
                        brightness_timer = 0;
                        isPasscodeTimeoutOrNg = true;
                      }
                    ImageView ng_image_face_picture = (ImageView) findViewById(R.id.authentication_ng_logo);
                    ng_image_face_picture.setVisibility(View.GONE);
                    TextView ng_image_msg_txt = (TextView) findViewById(R.id.id_txt_authentication_ng);
                    ng_image_msg_txt.setVisibility(View.GONE);

                    imageSetup.setVisibility(View.VISIBLE);
                  }
                }, int_display_period * 1000);
              }
            });
          }else{
            passcodeRecogPass = true;

            passingResult4Message = funcOptionalMessageJudge(2,passcodeRecogPass);

            if(flag_alco_check) {
              show_alcoholcheckScene_flg = true;
            }

            Log.d("PasscodeRecovery", Util.getTag() + "class threadforce Passcode 認証OK !!");

            Map<String, List<String>> responseHeaderMap = con.getHeaderFields();
            List<String> sessionIdList = responseHeaderMap.get("Set-Cookie");

            for (String sessionId : sessionIdList) {
              String pureSessionId = sessionId.split(";\\s*")[0]; // 쿠키값에서 세션 id값만 추출(name=value)
              setSessionIdInSharedPref(pureSessionId); // 세션 id sharedPreference에 저장
            }

            int get_int_id = (int) responseJSON.get("id");
            String get_string_personid = responseJSON.getString("person_id");
            String get_string_name = responseJSON.getString("name");
            String get_face_picture_string = responseJSON.getString("face_picture");
            String get_string_email = responseJSON.getString("email");
            String get_string_email_message = responseJSON.getString("email_message");
          String get_string_division1 = responseJSON.getString("division1");
          String get_string_division2 = responseJSON.getString("division2");
          String get_string_division3 = responseJSON.getString("division3");
          String get_string_division4 = responseJSON.getString("division4");
          name_passcode = get_string_name;

            Log.d("PasscodeRecovery", Util.getTag() + "get_id:" + get_int_id);
            Log.d("PasscodeRecovery", Util.getTag() + "get_person_id:" + get_string_personid);
            Log.d("PasscodeRecovery", Util.getTag() + "get_name:" + get_string_name);
            Log.d("PasscodeRecovery", Util.getTag() + "face_picture(BMP file name):" + get_face_picture_string);

          withMsgUser = false;
          Log.d("--message", "PersonID_passcode: " + get_string_personid);
          Log.d("--message", "MessageCheck_passcode: " + get_string_email_message);
          optionalMailAddress = get_string_email;
          optionalMailMessage = get_string_email_message;
          optionalMailUserName = get_string_name;
            optionalMailGroup1 = get_string_division1;
            optionalMailGroup2 = get_string_division2;
            optionalMailGroup3 = get_string_division3;
            optionalMailGroup4 = get_string_division4;
            try {
            withMsgUser = (passingResult4Message && !get_string_email_message.equals(""));
          }catch (NullPointerException e){
              withMsgUser = false;
            e.printStackTrace();
          }
          int_display_period = withMsgUser ? 7 : PreferenceManager.getPref_display_period(getApplicationContext());

                      runOnUiThread(new Runnable() {
              @Override
              public void run() {
                loadingProgressBar.setVisibility(View.INVISIBLE);
                if(flag_led_switch) {
                  gpioManager.pullUpWhiteLight();
                  gpioManager.pullDownRedLight();
                  gpioManager.pullUpGreenLight();
                }

                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce face_picture_icon(Path check!):" + activity.getFilesDir().getPath() + File.separator + "Pictures" + File.separator + "Person" + File.separator + get_face_picture_string);
                imgbackground.setImageAlpha(0);
                imgbackground2.setImageAlpha(0);
                inputpasscode = (LinearLayout) findViewById(R.id.id_input_passcode1);
                inputpasscode.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                ImageView login_logo = (ImageView) findViewById(R.id.login_logo);
                TextView authentication_name = (TextView) findViewById(R.id.id_authentication_name);
                authentication_name.setVisibility(View.VISIBLE);
                authentication_name.setPadding(0, 50, 0, 0);
                authentication_name.setText(get_string_name + getResources().getString(R.string.msg_to));

                LinearLayout input_passcode_box_bg = (LinearLayout) findViewById(R.id.input_passcode_box_bg);
                input_passcode_box_bg.setVisibility(View.GONE);
                ImageView circle_image_face_picture = (ImageView) findViewById(R.id.circle_image_face_picture);
                circle_image_face_picture.setVisibility(View.VISIBLE);
                TextView ok_image_msg_txt = (TextView) findViewById(R.id.id_txt_authentication_ok);
                ok_image_msg_txt.setVisibility(View.VISIBLE);

                // Decrypt the registered face picture
                Bitmap face_picture_icon = null;
                try {
                  String personPictureDir = activity.getFilesDir().getPath() +
                          File.separator + "Pictures" +
                          File.separator + "Person";
                  String facePicturePath = personPictureDir +
                          File.separator + get_face_picture_string;
                  if (isInsideFolder(new File(personPictureDir), new File(facePicturePath))) {
                    face_picture_icon = AES256Cipher.AES_DecodeBitmap(facePicturePath);
                  } else {
                    Log.d("PasscodeRecovery", Util.getTag() + "face_picture outside of person folder: " + get_face_picture_string);
                  }
                } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                  e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                  e.printStackTrace();
                } catch (InvalidKeyException e) {
                  e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                  e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                  e.printStackTrace();
                } catch (BadPaddingException e) {
                  e.printStackTrace();
                }

                login_logo.setVisibility(View.GONE);
                circle_image_face_picture.setImageBitmap(face_picture_icon);

                tv_order_name.setText(get_string_name + getResources().getString(R.string.msg_to));

                civ_order_face_image.setImageBitmap(face_picture_icon);

                if (flag_alco_check) {
                  tv_alco_name.setText(get_string_name + getResources().getString(R.string.msg_to));
                  iv_alco_face.setImageBitmap(face_picture_icon);

                  driver = get_string_name;
                }

                PreferenceManager.getPref_gate_reg_passing(getApplicationContext());

                finalFace_picture_icon = face_picture_icon;

                Log.d("dbglog", "    withMsgUser : " + withMsgUser);
                if (withMsgUser) {
                  msgDisplay = get_string_email_message;

                  play_index = bottomSheetTxt = 50;
                  playf(play_index);
                  if (btn_open_bt_sheet != null) {
                    btn_open_bt_sheet.performClick();
                  }
                }

                int recognition_result_display_period_msec = int_display_period * 1000;

                  if(flag_attendanceSystem) {
                  recognition_result_display_period_msec = 2000;
                  if(flag_gate_control) {
                    passingResult = true;
                  }
                } else if  (flag_gate_control) {
                  handler_gate.removeCallbacks(runnable_gate);
                  handler_gate.postDelayed(runnable_gate, int_display_period * 1000);

                  gpioManager.pullUpRelay();
                  passingResult = true;
                }

                finish_wait = true;
                finish_wait2 = true;

                showtime = true;
                // Return to the main screen after the display period
                new Handler().postDelayed(new Runnable() {
                  public void run() {
                    PreferenceManager.getPref_gate_reg_passing(getApplicationContext());
                    if (!attendance_flag) {
                      set_passcode_icon = false;
                    }

                    authentication_success_person_id = get_string_personid ;
                    Log.d("PasscodeRecovery", Util.getTag() + "authentication_success_person_id:" + authentication_success_person_id);

                    thread_access_measurement thread_access_measurement_obj = new thread_access_measurement();
                    thread_access_measurement_obj.start();

                    UpdateMeasurementPasscode(get_string_personid);

                    for (int i = 0; i < FaceSDKService.namedatabase.length; i++) {
                      if (FaceSDKService.namedatabase[i][2].equals(get_string_personid)) {
                        final_recog_index = i;
                        recog_index = i;
                      }
                    }

                    passcodeRecovering = false;//end of recovering
                    passcodeRecoverying = false;// releases the frame thread waiting on the recovery

                      if(flag_attendanceSystem) {
                        flag_endof_passcode = 2;
                        state = 2;
                      } else {
                        flag_endof_passcode = 0;
                        set_passcode_icon = false;

                        if ((!flagOrderReception) && (!flag_alco_check)) {
                          inputpasscode.setVisibility(View.INVISIBLE);

                          if (!facedetected) {
                            imgbackground.setImageAlpha(255);
                            imgbackground2.setImageAlpha(255);
                          }

                          imageSetup.setVisibility(View.VISIBLE);
                        }
                      }
                  }
                }, recognition_result_display_period_msec);
              }
            });
          }
        } else {
          // リクエストステータスNG
          new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
            @Override
            public void run() {
              loadingProgressBar.setVisibility(View.INVISIBLE);
            }
          }, 0);
        }

        con.disconnect();

      } catch (MalformedURLException e) {
        e.printStackTrace();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
          @Override
          public void run() {
            loadingProgressBar.setVisibility(View.INVISIBLE);
          }
        }, 0);
      } catch (IOException e) {
        e.printStackTrace();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
          @Override
          public void run() {
            loadingProgressBar.setVisibility(View.INVISIBLE);
          }
        }, 0);
      } catch (JSONException e) {
        e.printStackTrace();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
          @Override
          public void run() {
            loadingProgressBar.setVisibility(View.INVISIBLE);
          }
        }, 0);
      }
    }
  }

    private class getdatabase_totalpage extends Thread { //페이지 수 계산
        @Override
        public void run() {
            try {
                URL url = new URL("http://127.0.0.1:8080/api/page/asc/"+readlocalkeyFile());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(100000);
                connection.setReadTimeout(100000);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setDoInput(true);

                SharedPreferences sharedCookiePref = getSharedPreferences("sessionCookie",MODE_PRIVATE);
                String cookie = sharedCookiePref.getString("sessionid",null);
                if(cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }

                Log.d("LOG/D","Step Memory 0 ");

                int responseCode = connection.getResponseCode();
                Log.d("LOG/D","Step Memory 1 ");
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);
                Charset charset = Charset.forName("UTF-8");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
                StringBuffer response = new StringBuffer();
                String tmp;
                while((tmp = bufferedReader.readLine()) != null){
                    response.append(tmp);
                }
                bufferedReader.close();
                Log.d("LOG/D","Step Memory 2 ");
                String jsonString = response.toString();
                JSONParser parser = new JSONParser();
                Log.d("LOG/D","Step Memory 3 ");
                try {
                    org.json.simple.JSONObject object = (org.json.simple.JSONObject) parser.parse(jsonString);
                    if((Boolean) object.get("result")){
                        Object totalCount = object.get("totalCount");

                        // ======= total page =======
                        FaceSDKService.total_page = (Integer.valueOf(totalCount.toString()) / 1000)+1;
                        System.out.println("total_page : "+ FaceSDKService.total_page+", "+ Integer.valueOf(totalCount.toString()));

                    }
                    connection.disconnect();

                    flag_end = true;

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    class threadforceqr extends Thread { //QR Thread
        boolean stop=false;
        RelativeLayout rl_qr_authentication = findViewById(R.id.rl_qr_authentication);
        public void run() {
            flag_qr_start=true;
            flag_extraction = false;
            set_passcode_icon = false;
            computingDetection = false;
            Log.d("Read_DB", "threadforce2 start");
            (DetectorActivity.this).runOnUiThread( () -> {
                if(bottomSheetDialog.bottom_sheet_opened)
                    BottomSheetDialog.btn_hide_bt_sheet.performClick();
                if(btn_open_bt_sheet!=null) {
                    btn_open_bt_sheet.performClick();
                }
                play_index = 11;
                playf(11);
                playf_r(11);

                    rl_qr_authentication.setVisibility(View.VISIBLE);
            });

            // Wait for a QR code in 100 ms steps, at most about 200 steps
            int iii=0;
            while(!qrdetected) {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finalIii=iii;
                (DetectorActivity.this).runOnUiThread( () -> {
                    loadingtxt.setVisibility(View.VISIBLE);
                    rl_qr_authentication.setVisibility(View.VISIBLE);
                });
                if(iii++>200 || stop) break;
                Log.d("Read_DB", "QR Reading : "+iii+", "+ qrdetected +", "+flag_qr_start+", "+flag_qrcodecheck);
            }
            if(qrdetected) flag_qr_start = false;

            else{
                flag_qr_start=false;
            }
            Log.d("Read_DB", "QR Read End: "+iii +", "+ qrdetected);

            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            (DetectorActivity.this).runOnUiThread( () -> {
                loadingtxt.setText("");
                loadingtxt.setVisibility(View.INVISIBLE);
                Log.d("Read_DB", "timeout waiting... END 1  "+finish_wait+", "+finish_wait2);
                rl_qr_authentication.setVisibility(View.GONE);
            });
        }
    }

    public class threadforce22 extends Thread {
        public void run() {
            try {
                URL url = new URL("http://"+LocalIPAddress+":8080/api/person/device");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setDoOutput(true);
                connection.setDoInput(true);

                SharedPreferences sharedCookiePref = getSharedPreferences("sessionCookie",MODE_PRIVATE);
                String cookie = sharedCookiePref.getString("sessionid",null);
                if(cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }

                org.json.simple.JSONObject data = new org.json.simple.JSONObject();
                data.put("id", "");
                data.put("person_id", TSBface.getpersonalId());
                data.put("name", TSBface.getName());
                data.put("division1", TSBface.getDivision1());
                data.put("division2", TSBface.getDivision2());
                data.put("division3", TSBface.getDivision3());
                data.put("division4", TSBface.getDivision4());
                data.put("face", TSBface.getFace());
                data.put("face_mask", TSBface.getFace_mask());
                data.put("face_picture", TSBface.getFace_pic());
                data.put("face_mask_picture", TSBface.getFace_mask_pic());
                data.put("password", TSBface.getPassword());
                data.put("current_stored_password", "");
                data.put("acs_migration", true);
                data.put("newuser_registration", false);
                data.put("gate_allowed", TSBface.getGate_allowed());

                OutputStream os = connection.getOutputStream();
                os.write(data.toString().getBytes());
                os.flush();

                connection.getResponseCode();

                connection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    private class threadforce11 extends Thread {
        @Override
        public void run() {
            try {
                URL url = new URL("http://"+LocalIPAddress+":8080/api/migration/"+readlocalkeyFile());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setDoOutput(true);
                connection.setDoInput(true);

                SharedPreferences sharedCookiePref = getSharedPreferences("sessionCookie",MODE_PRIVATE);
                String cookie = sharedCookiePref.getString("sessionid",null);
                if(cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }


                org.json.simple.JSONObject data = new org.json.simple.JSONObject();
                data.put("id", "");
                data.put("person_id", TSBface.getpersonalId());
                data.put("name", TSBface.getName());
                data.put("division1", TSBface.getDivision1());
                data.put("division2", TSBface.getDivision2());
                data.put("division3", TSBface.getDivision3());
                data.put("division4", TSBface.getDivision4());
                data.put("face", TSBface.getFace());
                data.put("face_mask", TSBface.getFace_mask());
                data.put("face_picture", TSBface.getFace_pic());
                data.put("face_mask_picture", TSBface.getFace_mask_pic());
                data.put("password", TSBface.getPassword());
                data.put("current_stored_password", "");
                data.put("acs_migration", false);
                data.put("newuser_registration", false);
                data.put("gate_allowed", TSBface.getGate_allowed());
                data.put("qr", TSBface.getQR());
                data.put("email", TSBface.getEmail());
                data.put("email_message", TSBface.getEmail_message());
                OutputStream os = connection.getOutputStream();
                os.write(data.toString().getBytes());
                os.flush();
                connection.getResponseCode();

                connection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    public class SetDBtoCurrentDevice extends Thread{
        private boolean processingCompleted;
        private String current_gate_id = Build.SERIAL;
        private String old_gate_id;
        public boolean isProcessingCompleted(){
            return this.processingCompleted;
        }

        SetDBtoCurrentDevice(String old_gate_id){
            this.old_gate_id = old_gate_id;
            processingCompleted = false;
        }

        public void run(){
            try {
                URL url = new URL("http://"+LocalIPAddress+":8080/api/person/device/"+readlocalkeyFile()); //Current Gate 정보에 대해 가져옴
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setDoInput(true);

                SharedPreferences sharedCookiePref = getSharedPreferences("sessionCookie",MODE_PRIVATE);
                String cookie = sharedCookiePref.getString("sessionid",null);
                if(cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }

                int responseCode = connection.getResponseCode();

                Log.d("Read_DB", "\n Sending 'GET' request to URL : " + url);
                Log.d("Read_DB", "Response Code : " + responseCode);

                Charset charset = Charset.forName("UTF-8");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
                StringBuffer response = new StringBuffer();
                String tmp;
                while((tmp = bufferedReader.readLine()) != null){
                    response.append(tmp);
                }
                bufferedReader.close();
                String jsonString = response.toString();
                JSONParser parser = new JSONParser();
                try {
                    org.json.simple.JSONObject object = (org.json.simple.JSONObject) parser.parse(jsonString);
                    org.json.simple.JSONArray arr_object = (org.json.simple.JSONArray) object.get("message");
                    String updated_gate_id, orig_id, personal_id, name, division1, division2, division3, division4, face, facePicture, password;
                    String temp_gate_id;
                    String[] old_gate_id_array;
                    for(int idx = 0; idx< arr_object.size(); idx++){
                        org.json.simple.JSONObject obj = (org.json.simple.JSONObject) arr_object.get(idx);
                        temp_gate_id = obj.get("gate_allowed").toString();
                        if(temp_gate_id.contains(old_gate_id)){
                            old_gate_id_array = temp_gate_id.split(":");
                            updated_gate_id = "";
                            for(int i_tdx = 0; i_tdx< old_gate_id_array.length; i_tdx++){
                                Log.d("Read_DB", "Gate update1 = "+old_gate_id_array[i_tdx]+ ", "+old_gate_id);
                                if(!old_gate_id_array[i_tdx].equals(old_gate_id) && !old_gate_id_array[i_tdx].equals("")) {
                                    updated_gate_id += old_gate_id_array[i_tdx];
                                    updated_gate_id += ":";
                                    Log.d("Read_DB", "Gate update2 = "+updated_gate_id);
                                }
                            }
                            updated_gate_id += current_gate_id;
                            updated_gate_id += ":";
                            orig_id = obj.get("id").toString();
                            personal_id = obj.get("person_id").toString();
                            name = obj.get("name").toString();
                            division1 = obj.get("division1").toString();
                            division2 = obj.get("division2").toString();
                            division3 = obj.get("division3").toString();
                            division4 = obj.get("division4").toString();
                            face = obj.get("face").toString();
                            facePicture = obj.get("face_picture").toString();
                            password = obj.get("password").toString();
                            TSBface = new TSBFace(personal_id, name, division1, division2, division3, division4, face, "", facePicture, password);
                            TSBface.setGate_allowed(updated_gate_id);
                            TSBface.setkey(orig_id); // 콘솔창에 _id값
                            Log.d("Read_DB", "Old gates : "+temp_gate_id+", New gates : "+updated_gate_id);
                            SavePersonInfo savePersonInfo = new SavePersonInfo();
                            savePersonInfo.start();
                            int wait_count = 1000;
                            while(wait_count>0){
                                if(savePersonInfo.isProcessingCompleted()){
                                    break;
                                }
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                wait_count--;
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 0);
            }
            FaceUtils.setFaceDBUpdate("0", 0);
            this.processingCompleted = true;
        }
    }

    /**
     * Background thread that downloads one page of user records, numbered by
     * FaceSDKService.page_count, and loads them into the FaceSDKService tables and recognizer.
     * Network calls cannot run on the main thread, so failures reach the user through toasts
     * posted to the main looper.
     */
    private class getdatabase_page extends Thread {
        @Override
        public void run() {
            try {
                URL url = new URL("http://127.0.0.1:8080/api/page/asc/" + readlocalkeyFile() + "/" + FaceSDKService.page_count );
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Both timeouts are in milliseconds, so 1000000 is about 16.7 minutes.
                conn.setConnectTimeout(1000000); //서버에 연결되는 Timeout 시간 설정
                conn.setReadTimeout(1000000); // InputStream 읽어 오는 Timeout 시간 설정
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setDoInput(true);

                // 이전에 저장된 session 쿠키 값 가져오기
                SharedPreferences prefs = getSharedPreferences("sessionCookie", MODE_PRIVATE); // "sessionCookie"라는 이름의 SharedPreferences를 열기
                // After the loop this holds the name of the last stored row; it is only used in
                // the summary log.
                String name = null;
                String sessionCookie = prefs.getString("sessionid", null);  // 저장된 session 쿠키 값 가져오기

                // 저장된 session 쿠키 값이 있다면, 요청 헤더에 추가
                if (sessionCookie != null) {
                    conn.setRequestProperty("Cookie", sessionCookie);   // 저장된 session 쿠키를 Cookie 헤더에 추가
                }

                Log.d("LOG/D", "Step Memory 0 ");

                // This call sends the request. For an error status, getInputStream below throws
                // IOException, which ends in the "FAILED - 2" toast.
                int responseCode = conn.getResponseCode();

                Log.d("LOG/D", "Step Memory 1 ");

                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset charset = Charset.forName("UTF-8");
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
                String inputLine;
                StringBuffer response = new StringBuffer();

                // Lines are joined without separators; this does not matter for JSON.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.d("LOG/D", "Step Memory 2 ");

                String result = response.toString();
                JSONParser parser = new JSONParser();
                Log.d("LOG/D", "Step Memory 3 ");
                try {
                    org.json.simple.JSONObject obj = (org.json.simple.JSONObject) parser.parse(result);
                    Boolean msg = (Boolean) obj.get("result");
                    String tail_temp1 = PreferenceManager.getPref_device_name(getApplicationContext())+":";
                    String tail_temp2 = Build.SERIAL+":";
                    Log.d("LOG/D", "Step Memory 4 ");
                    // Rows are loaded only when "result" is true. A missing "result" fails the
                    // unboxing with NullPointerException, which neither catch handles.
                    if (msg)
                    {
                        org.json.simple.JSONArray array = (org.json.simple.JSONArray) obj.get("message");
                        int index_number = 0;
                        for (int i = 0; i < array.size(); i++) {
                            org.json.simple.JSONObject obj2 = (org.json.simple.JSONObject) array.get(i);
                            Object o_division1 = obj2.get("division1");
                            Object o_division2 = obj2.get("division2");
                            Object o_division3 = obj2.get("division3");
                            Object o_division4 = obj2.get("division4");
                            Object o_face_picture = obj2.get("face_picture");
                            Object o_person_id = obj2.get("person_id");
                            Object o_face = obj2.get("face");
                            Object o_name = obj2.get("name");
                            Object o_key = obj2.get("id");
                            Object o_qr = obj2.get("qr");
                            Object o_email = obj2.get("email");
                            Object o_qr_message = obj2.get("qr_message");
                            Object o_email_message = obj2.get("email_message");
                            Object o_password = obj2.get("password");

                            String o_allowed_gate = obj2.get("gate_allowed").toString();
                            if ( o_allowed_gate.contains(tail_temp1) || o_allowed_gate.contains(tail_temp2))
                            {  }

                            // These fields, plus face, person_id, name, id, password and
                            // gate_allowed, must be present: a missing one throws
                            // NullPointerException and stops the thread. Only qr, email and their
                            // messages may be absent; those default to "".
                            String division1 = o_division1.toString();
                            String division2 = o_division2.toString();
                            String division3 = o_division3.toString();
                            String division4 = o_division4.toString();

                            String face_picture_temp = o_face_picture.toString();
                            String personal_id = o_person_id.toString();
                            name = o_name.toString();
                            String face = o_face.toString();
                            String id = o_key.toString();
                            String password = o_password.toString();

                            String qr = "";
                            if (o_qr == null) qr = "";
                            else   qr = o_qr.toString();

                            String email = "";
                            if (o_email == null) email = "";
                            else   email = o_email.toString();

                            String email_message = "";
                            if (o_email_message == null) email_message = "";
                            else   email_message = o_email_message.toString();

                            String qr_message = "";
                            if (o_qr_message == null) qr_message = "";
                            else   qr_message = o_qr_message.toString();

                            // Only rows whose face string is empty or at least 512 characters long
                            // are stored. Other rows are skipped and use no slot.
                            if (face.length() >= 512 || face.equals("")) {

                                // Slot = page_count * 1000 + index_number; for example, page 2 and
                                // the sixth stored row give 2005. index_number counts only stored
                                // rows. Rows whose slot would reach 30000 are dropped.
                                if (FaceSDKService.page_count * 1000 + index_number < 30000) {

                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][0] = name;   // user name
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][1] = face_picture_temp;   // user 사진파일명
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][2] = personal_id;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][3] = id;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][4] = division1;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][5] = division2;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][6] = division3;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][7] = division4;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][8] = password;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][9] = qr;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][10] = email;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][11] = email_message;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][12] = qr_message;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][13] = o_allowed_gate;


                                    // Column 0 holds the page number as text, and column 1 holds
                                    // the personal id, for the same slot.
                                    FaceSDKService.indexdatabase[FaceSDKService.page_count * 1000 + index_number][1] = personal_id;
                                    FaceSDKService.indexdatabase[FaceSDKService.page_count * 1000 + index_number][0] = Integer.toString(FaceSDKService.page_count);

                                    float[] TempfacedataOut  = new float[512];
                                    if (!face.equals(""))
                                    {
                                        // Values fill the array from the start. If there are fewer
                                        // than 512, the remaining entries stay 0.
                                        String[] values = face.split(",");
                                        for(int i_t =0;i_t<values.length;i_t++)
                                        {
                                            float value = Float.parseFloat(values[i_t]);
                                            TempfacedataOut[i_t] =  value;
                                        }
                                    }
                                    else
                                    {
                                        // 얼굴 데이터가 없으면 자리표시 값으로 채움
                                        for(int i_t =0;i_t<512;i_t++)
                                        {
                                            TempfacedataOut[i_t] =  8.888f;
                                        }
                                    }

                                    FaceSDKService.facedatabase[FaceSDKService.page_count * 1000 + index_number] = TempfacedataOut;
                                    SaveData save = new SaveData();

                                    save.setName(name);
                                    save.setFile(face_picture_temp);
                                    save.setCompany(division1);
                                    save.setDivision(division2);
                                    save.setDepartment(division3);
                                    save.setPersonalID(personal_id);
                                    // A non-numeric id throws NumberFormatException. Neither catch
                                    // handles it, so the thread ends partway through the page.
                                    save.setKey(Long.parseLong(id));
                                    save.setTeam(division4);
                                    save.setPassword(password);
                                    save.setQR(qr);
                                    save.setEmail(email);
                                    save.setEmailMessage(email_message);
                                    save.setQRMessage(qr_message);

                                    save.setAttributesFace(TempfacedataOut);
                                    save.setGates_allowed(o_allowed_gate);
                                    // The recognizer entry is keyed by personal_id, while the
                                    // tables are keyed by slot.
                                    FaceSDKService.faceRecognizer.register(personal_id, save);

                                    index_number += 1;
                                }
                            }
                        }
                    }

                    System.out.println("조회결과 : " + FaceSDKService.faceRecognizer.getRegisteredList().size() + ",  "+ name);
                    conn.disconnect();
                    // This is set once the body parses, even when "result" is false. It stays
                    // false after an IO or parse error. It is static, so all instances share it.
                    flag_end = true;
                } catch ( ParseException e) {
                    // A parse failure shows no toast, leaves flag_end unchanged and skips
                    // disconnect.
                    e.printStackTrace();
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();

                // 자바에서 가장 기초적인 Handler 생성법 (메인 스레드에서 바로 실행)
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();

                // 자바에서 가장 기초적인 Handler 생성법 (메인 스레드에서 바로 실행)
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    private class get_id extends Thread{

        @Override
        public void run() {
            try {

                String updatedId = Integer.toString(FaceSDKService.flag_database_updated_ID);
                String url_str = "http://" + LocalIPAddress + ":8080/api/person/device/" + readlocalkeyFile() + "/" + updatedId;

                URL url = new URL(url_str);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(100000);
                urlConnection.setReadTimeout(100000);
                urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                urlConnection.setDoInput(true);


                System.out.println("\n Sending 'GET' request to URL : " + url);
                SharedPreferences pref_session = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String session = pref_session.getString("sessionid", null);
                if (session != null){
                    urlConnection.setRequestProperty("Cookie", session);
                }

                int responseCode = urlConnection.getResponseCode();
                System.out.println("Response Code : " + responseCode);

                Charset ENCODING = Charset.forName("UTF-8");
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), ENCODING));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String str_response = response.toString();
                JSONParser parser = new JSONParser();
                try {
                    org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) parser.parse(str_response);
                    boolean result = (Boolean) jsonObject.get("result");
                    if (result) {
                        String personalID = null;
                        String name = null;
                        String file = null;
                        String division1 = null;
                        String division2 = null;
                        String division3 = null;
                        String division4 = null;
                        String password = null;
                        String qr = null;
                        String qr_message = null;
                        String email = null;
                        String email_message = null;
                        String gates_allowed = null;
                        String face = null;
                        String ids = null;
                        for (int i = 0; i < 1; i++) {
                            org.json.simple.JSONObject item = (org.json.simple.JSONObject) jsonObject;
                            org.json.simple.JSONObject userObj = (org.json.simple.JSONObject) item.get("message");



                            Object val_division1 = userObj.get("division1");
                            Object val_division2 = userObj.get("division2");
                            Object val_division3 = userObj.get("division3");
                            Object val_division4 = userObj.get("division4");
                            Object val_file = userObj.get("face_picture");
                            Object val_personalID = userObj.get("person_id");
                            Object val_face = userObj.get("face");
                            Object val_name = userObj.get("name");
                            Object val_id = userObj.get("id");
                            Object val_password = userObj.get("password");
                            Object val_qr = userObj.get("qr");
                            Object val_qr_message = userObj.get("qr_message");
                            Object val_email = userObj.get("email");
                            Object val_email_message = userObj.get("email_message");

                            String val_gate_allowed = userObj.get("gate_allowed").toString();
                            String deviceName = PreferenceManager.getPref_device_name(getApplicationContext());
                            String sharedGateAllowedData = deviceName+":";
                            String DEFINE_DEVICE_ID = android.os.Build.SERIAL+":";
                            Log.d("Read_DB", "getdatabase: "+ val_gate_allowed);

                            // Only logged; the record is stored either way
                            if(!val_gate_allowed.contains(sharedGateAllowedData) && !val_gate_allowed.contains(DEFINE_DEVICE_ID)) {
                                Log.d("Read_DB", "getdatabase: "+deviceName+" not allow : " + val_name.toString());
                            }
                            else {
                                Log.d("Read_DB", "getdatabase: "+deviceName+" allow : " + val_name.toString());
                            }




                            division1 = val_division1.toString();


                            if (division1 == null) {
                                division1 = "";
                            } else {
                                division1 = val_division1.toString();
                            }
                            if (val_division2.toString() == null) {
                                division2 = "";
                            } else {
                                division2 = val_division2.toString();
                            }
                            if (val_division3.toString() == null) {
                                division3 = "";
                            } else {
                                division3 = val_division3.toString();
                            }
                            if (val_division4.toString() == null) {
                                division4 = "";
                            } else {
                                division4 = val_division4.toString();
                            }
                            if (val_file.toString() == null) {
                                file = "";
                            } else {
                                file = val_file.toString();
                            }
                            if (val_personalID.toString() == null) {
                                personalID = "";
                            } else {
                                personalID = val_personalID.toString();
                            }
                            if (val_name.toString() == null) {
                                name = "";
                            } else {
                                name = val_name.toString();
                            }
                            if (val_face.toString() == null) {
                                face = "";
                            } else {
                                face = val_face.toString();
                            }
                            if (val_id.toString() == null) {
                                ids = "";
                            } else {
                                ids = val_id.toString();
                            }
                            if (val_password == null) {
                                password = "";
                            } else {
                                password = val_password.toString();
                            }
                            if (val_qr == null) {
                                qr = "";
                            } else {
                                qr = val_qr.toString();
                            }
                            if (val_email == null) {
                                email = "";
                            } else {
                                email = val_email.toString();
                            }
                            if (val_email_message == null) {
                                email_message = "";
                            } else {
                                email_message = val_email_message.toString();
                            }
                            if (val_qr_message == null) {
                                qr_message = "";
                            } else {
                                qr_message = val_qr_message.toString();
                            }


                            // A short non-empty face string is skipped; an empty one gets placeholder features
                            if(face.length() >= 512 || face.equals("")) {
                                float [] x = new float[512];
                                if(!face.equals("")) {
                                    String [] x_tmp = face.split(",");
                                    for(int k=0; k<x_tmp.length && k<x.length; k++)
                                    {
                                        x[k] = Float.parseFloat(x_tmp[k]);
                                    }
                                }
                                else{
                                    for(int k=0; k<512; k++){
                                        x[k] = 8.888f;
                                    }
                                }



                                // Find the slot of this person, or append a new one
                                int len = FaceSDKService.faceRecognizer.getRegisteredList().size();
                                int iii = 0;
                                for ( iii = 0 ; iii < len ; iii++){
                                    if(FaceSDKService.namedatabase[iii][2] != null) {
                                        if (FaceSDKService.namedatabase[iii][2].equals(personalID)) {
                                            break;
                                        }
                                    }
                                }

                                if( (iii >= len) ){

                                    if(iii > 30000){
                                        return;
                                    }
                                    iii = FaceSDKService.faceRecognizer.getRegisteredList().size();
                                }


                                state_single_update_page = personalID;
                                FaceSDKService.namedatabase[iii][0] = name;
                                FaceSDKService.namedatabase[iii][1] = file;
                                FaceSDKService.namedatabase[iii][2] = personalID;
                                FaceSDKService.namedatabase[iii][3] = ids;
                                FaceSDKService.namedatabase[iii][4] = division1;
                                FaceSDKService.namedatabase[iii][5] = division2;
                                FaceSDKService.namedatabase[iii][6] = division3;
                                FaceSDKService.namedatabase[iii][7] = division4;
                                FaceSDKService.namedatabase[iii][8] = password;
                                FaceSDKService.namedatabase[iii][9] = qr;
                                FaceSDKService.namedatabase[iii][10] = email;
                                FaceSDKService.namedatabase[iii][11] = email_message;
                                FaceSDKService.namedatabase[iii][12] = qr_message;
                                FaceSDKService.namedatabase[iii][13] = val_gate_allowed;
                                FaceSDKService.facedatabase[iii] = x;

                                SaveData tmp = new SaveData();
                                tmp.setName(name);
                                tmp.setFile(file);
                                tmp.setCompany(division1);
                                tmp.setDivision(division2);
                                tmp.setDepartment(division3);
                                tmp.setPersonalID(personalID);
                                tmp.setKey(Long.parseLong(ids));
                                tmp.setTeam(division4);
                                tmp.setPassword(password);
                                tmp.setQR(qr);
                                tmp.setEmail(email);
                                tmp.setEmailMessage(email_message);
                                tmp.setQRMessage(qr_message);
                                tmp.setAttributesFace(x);
                                Log.d("PasscodeRecovery", Util.getTag() + "ID :"+ids+"  PersonalID:"+personalID+ " fileface :" + file);


                                tmp.setGates_allowed(val_gate_allowed);


                                FaceSDKService.faceRecognizer.register(personalID, tmp);
                                len = FaceSDKService.faceRecognizer.getRegisteredList().size();

                                int index = 0;

                                for (  index = 0 ; index < len ; index++){
                                    if (FaceSDKService.indexdatabase[index][1].equals(personalID)){
                                        break;
                                    }
                                }

                                if(index == len){
                                    index--;
                                }
                                String page_number;

                                // New entries get the page derived from the list size
                                if ( FaceSDKService.indexdatabase[index][0].equals("")){
                                    int page = len/1000;
                                    page_number = Integer.toString(page);
                                    FaceSDKService.indexdatabase[index][0] = page_number;
                                    setting_update = true;
                                }
                                else{
                                    page_number = FaceSDKService.indexdatabase[index][0];
                                    int page = Integer.valueOf(page_number);
                                    setting_update = true;
                                    page_number = Integer.toString(page);
                                }

                                FaceSDKService.indexdatabase[index][1] = personalID;
                                setting_page = Integer.valueOf(page_number);


                                setting_data = tmp;

                                setting_update = true;
                                flag_end1 = false;

                                new Thread(null, runsaveDataBasePage).start();

                                // Wait for the save thread to finish, with a bounded number of polls
                                int count = 0;
                                while(!flag_end1){
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if(count++ > 50000){
                                        break;
                                    }
                                }

                                Log.d("SaveDatabase log", Util.getTag() + "ID :"+ FaceSDKService.indexdatabase[index][0]+", "+FaceSDKService.indexdatabase[index][1]+ "  page:"+page_number+ " len :" + len);
                            }
                        }

                        System.out.println("\uc870\ud68c\uacb0\uacfc 2: " + file + ",  " + personalID + ",  " + name);
                        urlConnection.disconnect();
                    }
                    flag_end = true;
                }catch(ParseException pe){
                    pe.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Handler handler_for_promotion = new Handler(Looper.getMainLooper());
                handler_for_promotion.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1",
                                Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                Handler handler_for_promotion = new Handler(Looper.getMainLooper());
                handler_for_promotion.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ",
                                Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    class thread_access_measurement_qr extends Thread {
        public void run() {
            TSBRepo tsbrepo = getdatabase_get_measurement(m_id);
            Log.d("PasscodeRecovery", Util.getTag() + "tsbrepo.faceinfo.pass:" + tsbrepo.faceinfo.pass + ", key : " + tsbrepo.key);
            Log.d("PasscodeRecovery", Util.getTag() + "tsbrepo.faceinfo.access_type:" + tsbrepo.faceinfo.access_type);

            tsbrepo.faceinfo.pass = 1;
            tsbrepo.faceinfo.access_type = 3;
            tsbrepo.faceinfo.personalId = authentication_success_person_id;

            threadforce_update_measurement(tsbrepo);
        }
    }

    private class getdatbase extends Thread {
        public void run() {
            try {
                URL url = new URL("http://" + LocalIPAddress + ":8080/api/person/device/"+readlocalkeyFile());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(100000);
                connection.setReadTimeout(100000);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setDoInput(true);

                //앱에서 서버로 요청 보내기 - 저장된 세션 쿠키가 있으면 함께 보냄
                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie",MODE_PRIVATE);
                String sessionid = sharedPreferences.getString("sessionid",null);
                if(sessionid != null){
                    connection.setRequestProperty("Cookie",sessionid);
                }

                int responseCode = connection.getResponseCode();
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);
                Charset charset = Charset.forName("UTF-8");
                BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
                StringBuffer response = new StringBuffer();
                String inputLine;
                while((inputLine = inputStream.readLine()) != null) {
                    response.append(inputLine);
                }
                inputStream.close();
                String resultJSONStr = response.toString();         //JSON데이터 읽어오기

                // JSON Object로 생성
                JSONParser parser = new JSONParser();
                String name = null;
                String face_website = null;

                try {
                    org.json.simple.JSONObject jsonRootObject = (org.json.simple.JSONObject)parser.parse(resultJSONStr);

                    boolean result = (boolean) jsonRootObject.get("result");
                    if(result == false){
                        flag_end = true;
                        return;
                    }
                    org.json.simple.JSONArray messageArray = (org.json.simple.JSONArray)jsonRootObject.get("message");

                    int row = 0;
                    for(int i = 0; i < messageArray.size(); i++){
                        org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject)messageArray.get(i);
                        Object d1 = jsonObject.get("division1");
                        Object d2 = jsonObject.get("division2");
                        Object d3 = jsonObject.get("division3");
                        Object d4 = jsonObject.get("division4");
                        Object face_picture = jsonObject.get("face_picture");
                        Object person_id = jsonObject.get("person_id");
                        Object face = jsonObject.get("face");
                        Object name_object = jsonObject.get("name");
                        Object id_object = jsonObject.get("id");
                        Object password_object = jsonObject.get("password");
                        String allow = jsonObject.get("gate_allowed").toString();
                        Object qr =  jsonObject.get("qr");
                        Object email =  jsonObject.get("email");
                        Object email_message =  jsonObject.get("email_message");
                        Object qr_message =  jsonObject.get("qr_message");




                        String device = PreferenceManager.getPref_device_name(DetectorActivity.this.getApplicationContext()) + ":";
                        String SERIAL = Build.SERIAL + ":";

                        Log.d("Read_DB", "getdatabase: " + allow);
                        if(allow.contains(device) == false){//이 기기가 문을 허용하지 않았다면
                            if(allow.contains(SERIAL) == false){
                                Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(DetectorActivity.this.getApplicationContext()) + " not allow : " + name_object.toString());
                            }
                            else{
                                Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(DetectorActivity.this.getApplicationContext()) + " allow : " + name_object.toString());
                            }
                        }
                        else{
                            Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(DetectorActivity.this.getApplicationContext()) + " allow : " + name_object.toString());
                        }


                        String d1_string = d1.toString();
                        String d2_string = d2.toString();
                        String d3_string = d3.toString();
                        String d4_string = d4.toString();
                        face_website = face_picture.toString();
                        String PersonID = person_id.toString();
                        name = name_object.toString();
                        String facedata = face.toString();
                        String id = id_object.toString();
                        String password = password_object.toString();
                        String qr_string = qr == null ? "" : qr.toString();
                        String email_string = email == null ? "" : email.toString();
                        String etcmessage_string =  email_message == null ? "" : email_message.toString();
                        String qrmessage_string = qr_message == null ? "" : qr_message.toString();

                        if(facedata.length() >= 512 || facedata.equals("")){

                            FaceSDKService.namedatabase[row][0] = name;
                            FaceSDKService.namedatabase[row][1] = face_website;
                            FaceSDKService.namedatabase[row][2] = PersonID;
                            FaceSDKService.namedatabase[row][3] = id;
                            FaceSDKService.namedatabase[row][4] = d1_string;
                            FaceSDKService.namedatabase[row][5] = d2_string;
                            FaceSDKService.namedatabase[row][6] = d3_string;
                            FaceSDKService.namedatabase[row][7] = d4_string;
                            FaceSDKService.namedatabase[row][8] = password;

                            FaceSDKService.namedatabase[row][9] = qr_string;
                            FaceSDKService.namedatabase[row][10] = email_string;
                            FaceSDKService.namedatabase[row][11] = etcmessage_string;
                            FaceSDKService.namedatabase[row][12] = qrmessage_string;

                            FaceSDKService.namedatabase[row][13] = allow; /* GATE ALLOWED 저장 */
                            float a[] = new float[512];


                            if(!facedata.equals("")){
                                String[] split = facedata.split(",");
                                a = new float[split.length];
                                for(int loop = 0; loop < split.length; loop++){

                                    a[loop] = Float.parseFloat(split[loop]);
                                }
                            }
                            else{
                                for(int t_loop = 0; t_loop < 512; t_loop++){
                                    a[t_loop] = 8.888f;
                                }
                            }
                            FaceSDKService.facedatabase[row] = a;


                            SaveData savedata = new SaveData();
                            savedata.setName(name);
                            savedata.setFile(face_website);
                            savedata.setCompany(d1_string);
                            savedata.setDivision(d2_string);
                            savedata.setDepartment(d3_string);
                            savedata.setPersonalID(PersonID);
                            savedata.setKey( Long.parseLong(id));
                            savedata.setTeam(d4_string);
                            savedata.setPassword(password);
                            savedata.setAttributesFace(a);
                            savedata.setQR(qr_string);
                            savedata.setEmail(email_string);
                            savedata.setEmailMessage(etcmessage_string);
                            savedata.setQRMessage(qrmessage_string);

                            Log.d("PasscodeRecovery", Util.getTag() + "ID :" +  id + "  PersonalID:"  + PersonID + " fileface :" + face_website);

                            savedata.setGates_allowed(allow);
                            FaceSDKService.faceRecognizer.register(PersonID, savedata);
                            row++;
                        }
                    }
                    System.out.println("조회결과 : " + face_website + ",  " + name);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }
                connection.disconnect();
                saveDataBase();
                flag_end = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    /**
     * Handler for the QR code icon: reads a QR code as threadforceqr does, then shows the outcome
     * on the UI thread. qr_accepted tells the outcome whether a registered code was read.
     */
    final void click_qrcode() {
        Log.d(TAG, "Thread  = " + Thread.currentThread().getName() + "::QR Code アイコンClick!!");
        threadforceqr qr_thread = new threadforceqr();
        qr_thread.start();
        new Thread(() -> {
            try {
                qr_thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            qr_accepted = qrdetected;
            runOnUiThread(new QrCodeResult(this));
        }).start();
    }

    /**
     * End of the five-second window in which the passcode and QR code icons are offered: the icons
     * still shown are hidden and, unless a QR code is being read, the waits are released.
     */
    void check_timeout(boolean passcode_icon, boolean qrcode_icon) {
        onCreateTimer = null;
        if (passcode_icon) {
            imageView_passcode.setVisibility(View.INVISIBLE);
            imageView_passcode1.setVisibility(View.INVISIBLE);
            imageView_passcode2.setVisibility(View.INVISIBLE);
            set_passcode_icon = false;
            flag_endof_passcode = 0;
        }
        if (qrcode_icon && !flag_qr_start) {
            imageView_qrcode.setVisibility(View.INVISIBLE);
            set_qrcode_icon = false;
            flag_endof_qrcode = 0;
        }
        if (!flag_qr_start) {
            finish_wait = true;
            finish_wait2 = true;
        }
    }

    /**
     * This Runnable applies one detection result to the DetectorActivity views, lights, sounds, mail
     * and recovery icons. It changes views, so it must run on the UI thread.
     */
    static class ResultDisplay implements Runnable {

        ResultDisplay(final DetectorActivity detector) {
            this.detector = detector;
        }

        final DetectorActivity detector;

        private static final String Tag = "LOG/D";
        private static final String TAG = "DetectorActivity";
        private static final String tagState = "state";

        @Override
        public void run() {
            // The whole body runs only while threadstopper is true. If flagwindow is set, run returns
            // before any view or light is touched.
            if (detector.threadstopper) {

            if (DetectorActivity.flagwindow) {
                return;
            }

            // The loading indicator is cleared first, and the white light is pulled up before any
            // branch chooses red or green.
            detector.loadingProgressBar.setVisibility(View.INVISIBLE);
            detector.loadingtxt.setText("");
            detector.loadingtxt.setVisibility(View.INVISIBLE);

            final DecimalFormat df = new DecimalFormat("#0.00");
            final DecimalFormat df1 = new DecimalFormat("#0.0");
            detector.gpioManager.pullUpWhiteLight();

            Log.i(Tag, "-----flag_gate_reg_passing,flag_gate_thermal, flag_gate_mask-----------" + detector.flag_gate_reg_passing + ", " + detector.flag_gate_thermal + ", " + detector.flag_gate_mask);
            Log.i(Tag, "------temp4 [flag_hi_low, tempRBodyMsg,sum2]------" + detector.flag_hi_low + ", " + detector.tempRBodyMsg + ", " + detector.sum2);

            // Icons and pass flags are reset on every pass so results from the previous face do not
            // carry over. Only the branches below set them true again.
            detector.imageView_passcode = detector.findViewById(R.id.passcode_icon);
            detector.imageView_passcode1 = detector.findViewById(R.id.passcode_icon1);
            detector.imageView_passcode2 = detector.findViewById(R.id.passcode_icon2);
            detector.imageView_passcode.setVisibility(View.INVISIBLE);
            detector.imageView_passcode1.setVisibility(View.INVISIBLE);
            detector.imageView_passcode2.setVisibility(View.INVISIBLE);
            detector.set_passcode_icon = false;

            detector.imageView_qrcode = detector.findViewById(R.id.qrcode_icon);
            detector.imageView_qrcode.setVisibility(View.INVISIBLE);
            detector.set_qrcode_icon = false;
            detector.faceRecogPass = false;
            detector.qrRecogPass = false;

            if (detector.flag_facedetection) {

                // Order reception starts its sequence for every detected face; both unregistered
                // branches cancel it again.
                if (DetectorActivity.flagOrderReception) {
                    detector.sequenceOrderReception = true;
                    detector.imageSetup.setVisibility(View.INVISIBLE);
                }

                // This stays true unless liveness checking is on and the liveness result failed. In
                // that case even a close match is handled by the unregistered branch further down.
                boolean licenseLiveCondition = true;
                if (DetectorActivity.flag_liveness_check && !detector.livenessOK) {
                    licenseLiveCondition = false;
                }
                // The index test keeps every read of distances[recog_index] and
                // namedatabase[recog_index] in this branch inside the member table. An index at or
                // past actual_members goes to the unregistered branch instead.
                if (detector.recog_index < detector.actual_members && licenseLiveCondition) {
                    // A face counts as this member only when its distance is strictly below 0.3016,
                    // and a lower distance means a closer match. A distance of 0.30 passes, while
                    // 0.3016 itself or 0.35 falls to the not-registered branch below.
                    if (detector.facescores.distances[detector.recog_index] < 0.3016f) {
                        detector.faceRecogPass = true;
                        detector.passingResult4Message = detector.funcOptionalMessageJudge(0, detector.faceRecogPass);
                        // In this file, namedatabase columns are used as follows: 0 is the display
                        // name, 1 the photo file name, 4 to 7 the four groups, 10 the mail address and
                        // 11 the personal message.
                        detector.optionalMailAddress = FaceSDKService.namedatabase[detector.recog_index][10];
                        detector.optionalMailMessage = FaceSDKService.namedatabase[detector.recog_index][11];
                        detector.optionalMailUserName = FaceSDKService.namedatabase[detector.recog_index][0];
                        detector.optionalMailGroup1 = FaceSDKService.namedatabase[detector.recog_index][4];
                        detector.optionalMailGroup2 = FaceSDKService.namedatabase[detector.recog_index][5];
                        detector.optionalMailGroup3 = FaceSDKService.namedatabase[detector.recog_index][6];
                        detector.optionalMailGroup4 = FaceSDKService.namedatabase[detector.recog_index][7];

                        try {

                            Log.d("dbglog", "-- 100 --");
                            // withMsgUser is true only when funcOptionalMessageJudge allowed a message
                            // and column 11 holds text. A null column 11 throws here and is caught,
                            // leaving withMsgUser false.
                            detector.withMsgUser = detector.passingResult4Message && !FaceSDKService.namedatabase[detector.recog_index][11].equals("");

                            Log.d("dbglog", "-- 101 --");
                        } catch (NullPointerException e) {
                            Log.d("dbglog", "-- 200 --");
                            detector.withMsgUser = false;
                            e.printStackTrace();
                        }

                        if (detector.withMsgUser) {

                            DetectorActivity.msgDisplay = FaceSDKService.namedatabase[detector.recog_index][11];
                            // A user with a message gets play index 50, and the message plays at once.
                            // The mask and temperature branch below recomputes withMsgUser and can set
                            // play_index again.
                            detector.play_index = 50;
                            DetectorActivity.bottomSheetTxt = 50;
                            detector.playf(50);

                        }
                        // The distance is shown with two decimals, and the mean of the two cup
                        // temperatures with one. For example, 36.4 and 36.8 give 36.6, shown as
                        // "36.6", and a distance of 0.2 shows as "0.20".
                        detector.score.setText(FaceSDKService.namedatabase[detector.recog_index][0] + ": " + df.format(detector.facescores.distances[detector.recog_index]) + ", liveness : " + df.format(detector.liveness_score) + ", temp : " + df1.format((detector.cupTemp0 + detector.cupTemp1) * 0.5));
                        ImageView bitmapImage = detector.findViewById(R.id.imageView);
                        ImageView imageView3_f = detector.findViewById(R.id.crop_image_center_f);
                        ImageView imageView4_f = detector.findViewById(R.id.crop_image_center1_f);
                        ImageView imageView5_f = detector.findViewById(R.id.crop_image_center2_f);
                        ImageView imageView3_f1 = detector.findViewById(R.id.crop_image_center_f1);
                        ImageView imageView4_f1 = detector.findViewById(R.id.crop_image_center_f11);
                        ImageView imageView5_f1= detector.findViewById(R.id.crop_image_center2_f111);
                        // Photos are stored encrypted when flag_photo_enscript is set
                        Bitmap bmp=null;
                        // The photo lives under the app files directory in Pictures/Person and is
                        // named by column 1 of the member's row.
                        if(DetectorActivity.flag_photo_enscript)
                        {
                            // Any of the caught cipher errors leaves bmp null, so the views below
                            // receive a null bitmap and show no photo.
                            try {
                                bmp=AES256Cipher.AES_DecodeBitmap(DetectorActivity.activity.getFilesDir().getPath() + File.separator + "Pictures" + File.separator + "Person" + File.separator + FaceSDKService.namedatabase[detector.recog_index][1]);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            } catch (NoSuchPaddingException e) {
                                e.printStackTrace();
                            } catch (InvalidKeyException e) {
                                e.printStackTrace();
                            } catch (InvalidAlgorithmParameterException e) {
                                e.printStackTrace();
                            } catch (IllegalBlockSizeException e) {
                                e.printStackTrace();
                            } catch (BadPaddingException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            String photoPath = DetectorActivity.activity.getFilesDir().getPath() + File.separator + "Pictures" + File.separator + "Person" + File.separator + FaceSDKService.namedatabase[detector.recog_index][1];
                            // decodeFile returns null when the file is absent or not an image, which
                            // also leaves the photo views empty.
                            bmp = BitmapFactory.decodeFile(photoPath);
                        }
                        // In the registered layout, the three _f views carry the photo and the _f1
                        // views, which hold the unregistered icon, are hidden. The unregistered
                        // branches swap these visibilities.
                        bitmapImage.setImageBitmap(bmp);
                        imageView3_f.setImageBitmap(bmp);
                        imageView4_f.setImageBitmap(bmp);
                        imageView5_f.setImageBitmap(bmp);
                        imageView4_f.setVisibility(View.VISIBLE);
                        imageView5_f.setVisibility(View.VISIBLE);
                        imageView3_f.setVisibility(View.VISIBLE);
                        imageView3_f1.setVisibility(View.GONE);
                        imageView4_f1.setVisibility(View.GONE);
                        imageView5_f1.setVisibility(View.GONE);

                        //showing & set recong face image, name on the Attendance scene
                        if (DetectorActivity.flag_attendanceSystem) {
                            detector.atdFaceImage.setImageBitmap(bmp);
                            detector.atdName.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                        }

                        //showing & set recong face image, name on the alcohol check scene
                        if (DetectorActivity.flag_alco_check) {
                            detector.iv_alco_face.setImageBitmap(bmp);
                            detector.tv_alco_name.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                            detector.driver = FaceSDKService.namedatabase[detector.recog_index][0];
                        }

                        //Order receive scene show picture and name
                        if (DetectorActivity.flagOrderReception) {
                            // The weekday in parentheses comes from the device default locale, since
                            // no locale is given.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd(E)");
                            Date day = new Date();
                            String str_date = sdf.format(day);
                            detector.tv_order_date.setText(str_date);

                            detector.civ_order_face_image.setImageBitmap(bmp);
                            detector.tv_order_name.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                        }

                        ImageView pass_imageView5_f = detector.findViewById(R.id.pass_image_center1_f);

                        detector.temp_message.setVisibility(View.VISIBLE);
                        detector.temp_message3.setVisibility(View.VISIBLE);
                        detector.temp_message2.setVisibility(View.VISIBLE);

                        try {
                            pass_imageView5_f.setImageResource(R.drawable.pass);
                            // flag_gate_onoff becomes true only here, for a matched member; both
                            // unregistered branches set it false.
                            detector.flag_gate_onoff = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ImageView stop_imageView5_f = detector.findViewById(R.id.stop_image_center2_f);
                        ImageView stop_imageView51_f = detector.findViewById(R.id.stop_image_center1_f);

                        ImageView imageview2_bg_f = detector.findViewById(R.id.imagebg2_f);
                        imageview2_bg_f.setVisibility(View.GONE);
                        // This pass background is only a default; the mask and temperature branches
                        // below replace it on the mask view they show.
                        detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_pass_bg);

                        ImageView pass_temp_bg_f = detector.findViewById(R.id.pass_thermo1);
                        ImageView pass_temp_bg2_f = detector.findViewById(R.id.pass_thermo2_f);
                        ImageView stop_temp_bg_f = detector.findViewById(R.id.stop_thermo_f);

                        // The thermometer views follow flag_temp_check in every branch.
                        if (detector.flag_temp_check) {
                            pass_temp_bg_f.setVisibility(View.VISIBLE);
                            pass_temp_bg2_f.setVisibility(View.VISIBLE);
                            stop_temp_bg_f.setVisibility(View.VISIBLE);
                        } else {
                            pass_temp_bg_f.setVisibility(View.INVISIBLE);
                            pass_temp_bg2_f.setVisibility(View.INVISIBLE);
                            stop_temp_bg_f.setVisibility(View.INVISIBLE);
                        }

                        if (!detector.livenessOK && DetectorActivity.flag_liveness_check) {//Liveness on & Liveness fail
                            detector.heatimage.setVisibility(View.INVISIBLE);
                            try {
                                bitmapImage.setImageResource(R.drawable.unregistered_icon);
                                detector.liveness.setImageResource(R.drawable.unregistered_icon);
                                imageView4_f.setImageResource(R.drawable.unregistered_icon);
                                imageView4_f.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            detector.liveness.setVisibility(View.VISIBLE);

                            if (!DetectorActivity.flag_liveness_check) {//Liveness off case
                                Log.i(Tag, "--------------------Test2-1 --------------------");
                                detector.temp_message.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                detector.tempmask2.setVisibility(View.VISIBLE);
                                detector.tempmask3.setVisibility(View.INVISIBLE);
                                detector.tempmask4.setVisibility(View.INVISIBLE);
                                if (detector.flag_led_switch) {
                                    detector.gpioManager.pullUpGreenLight();
                                }
                            } else {//Liveness on case
                                Log.i(Tag, "--------------------Test2-2 --------------------");
                                detector.temp_message.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                detector.tempmask2.setVisibility(View.VISIBLE);
                                detector.tempmask3.setVisibility(View.INVISIBLE);
                                detector.tempmask4.setVisibility(View.INVISIBLE);
                            }

                            detector.imgbackground.setImageAlpha(0);
                            detector.imgbackground2.setImageAlpha(0);
                            detector.human_b.setVisibility(View.INVISIBLE);
                            detector.human_w.setVisibility(View.INVISIBLE);

                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpRedLight();
                            }

                            detector.play_index = 8;//Register fail case
                            DetectorActivity.bottomSheetTxt = 8;

                        } else {//Liveness pass or liveness check off
                            //Thermal image ON & OFF
                            if (DetectorActivity.flag_liveness_check) {
                                // The heat image is made visible on both paths and hidden again just
                                // below when flag_thermalimageshow is off. That check must stay after
                                // these lines.
                                detector.liveness.setVisibility(View.INVISIBLE);
                                detector.heatimage.setVisibility(View.VISIBLE);
                            } else {
                                detector.heatimage.setVisibility(View.VISIBLE);
                            }

                            ImageView passqrcode = detector.findViewById(R.id.pass_qrcode);
                            passqrcode.setVisibility(View.GONE);

                            if (!DetectorActivity.flag_thermalimageshow) {
                                detector.heatimage.setVisibility(View.INVISIBLE);
                            }

                            // flag_hi_low equal to 1 is the normal-temperature reading; -1, 3 and any
                            // other value take the abnormal branch. maskOnOff 1 is mask on and 0 is
                            // mask off. Any other maskOnOff with normal temperature matches none of
                            // these branches and leaves the masks as set above.
                            if (detector.maskOnOff == 1 && detector.flag_hi_low == 1) {//Registered, mask on, temperature normal

                                Log.i(Tag, "--------------------Test1-1 --------------------" + detector.facescores.distances[detector.recog_index] + ", " + detector.recog_index);
                                pass_imageView5_f.setImageResource(R.drawable.pass);
                                Log.i(Tag, "--------------------Test1-1-pass --------------------");
                                detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_pass_bg);

                                if (detector.flag_attendanceSystem) {
                                    detector.show_attendanceScene_flg = true;
                                }
                                if (detector.flag_alco_check) {
                                    detector.show_alcoholcheckScene_flg = true;
                                }
                                if (detector.flag_led_switch) {
                                    detector.gpioManager.pullUpGreenLight();
                                }
                                Log.i(Tag, "--------------------Test1-1-green --------------------");
                                detector.temp_message.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                detector.tempmask2.setVisibility(View.VISIBLE);
                                detector.tempmask3.setVisibility(View.INVISIBLE);
                                detector.tempmask4.setVisibility(View.INVISIBLE);
                                if (detector.flag_attendanceSystem) {//AttendanceSystem ON
                                    detector.show_attendanceScene_flg = true;
                                }
                                if (detector.flag_alco_check) {//AlcoholCheck ON
                                    detector.show_alcoholcheckScene_flg = true;
                                }

                                detector.withMsgUser = false;
                                Log.d("--message", String.valueOf("recog_index: " + detector.recog_index));
                                Log.d("--message", String.valueOf("MessageCheck_face: " + FaceSDKService.namedatabase[detector.recog_index][11]));


                                try {
                                    // This is recomputed with the same rule as above. Here it decides
                                    // between play index 50 with the message and 5 for a plain
                                    // successful match.
                                    detector.withMsgUser = detector.passingResult4Message && !FaceSDKService.namedatabase[detector.recog_index][11].equals("");

                                } catch (NullPointerException e) {
                                    detector.withMsgUser = false;
                                    e.printStackTrace();
                                }

                                if (detector.withMsgUser) {
                                    DetectorActivity.msgDisplay = FaceSDKService.namedatabase[detector.recog_index][11];
                                    detector.play_index = 50;
                                    DetectorActivity.bottomSheetTxt = 50;
                                } else {
                                    detector.play_index = 5;//Register success case
                                    DetectorActivity.bottomSheetTxt = 5;
                                }
                            } else if (detector.maskOnOff == 0 && detector.flag_hi_low == 1) {//Mask off, temperature normal
                                Log.i(Tag, "--------------------Test1-2 --------------------");
                                // The gate icon and the light follow different flags. The icon shows
                                // stop when either the gate mask flag or the mask alarm flag is set,
                                // while the red light and stop background need both flag_masksensing
                                // and flag_maskalarm.
                                if (!detector.flag_gate_mask && !detector.flag_alarm_mask) {
                                    if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                        detector.show_attendanceScene_flg = true;
                                    }
                                    if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                        detector.show_alcoholcheckScene_flg = true;
                                    }
                                    stop_imageView5_f.setImageResource(R.drawable.pass);
                                    Log.i(Tag, "--------------------Test1-2-pass-------------------- " + String.valueOf(detector.show_attendanceScene_flg));
                                } else {
                                    stop_imageView5_f.setImageResource(R.drawable.stop);
                                    Log.i(Tag, "--------------------Test1-2-stop --------------------");
                                }
                                if (detector.flag_masksensing && detector.flag_maskalarm) {//Mask sensing and mask alarm on
                                    detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                    if (detector.flag_led_switch) {
                                        detector.gpioManager.pullUpRedLight();
                                    }
                                    Log.i(Tag, "--------------------Test1-2-red --------------------" + detector.recog_index + ",  "+ FaceSDKService.namedatabase[detector.recog_index][1]);
                                } else {
                                    detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                    if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                        detector.show_attendanceScene_flg = true;
                                    }
                                    if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                        detector.show_alcoholcheckScene_flg = true;
                                    }
                                    if (detector.flag_led_switch) {
                                        detector.gpioManager.pullUpGreenLight();
                                    }
                                    Log.i(Tag, "--------------------Test1-2-green --------------------" + detector.recog_index);
                                }

                                detector.temp_message3.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                pass_temp_bg2_f.setImageResource(R.drawable.pass_thermometer_icon);
                                detector.tempmask3.setVisibility(View.VISIBLE);
                                detector.tempmask2.setVisibility(View.INVISIBLE);
                                detector.tempmask4.setVisibility(View.INVISIBLE);

                            } else if (detector.flag_hi_low != 1) {//temperature abnormal
                                Log.i(Tag, "--------------------Test1-3 --------------------" + detector.recog_index + detector.flag_hi_low);
                                if (detector.maskOnOff == 1) {//Registered, temperature abnormal, mask on
                                    Log.i(Tag, "--------------------Test1-3flag_gate_thermal  ----" + detector.flag_gate_thermal);
                                    // With mask on but abnormal temperature, the gate icon passes only
                                    // when neither the thermal gate flag nor the thermal gate alarm
                                    // flag is set.
                                    if (!detector.flag_gate_thermal && !detector.flag_gate_alarm_thermal) {
                                        if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                            detector.show_attendanceScene_flg = true;
                                        }
                                        if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                            detector.show_alcoholcheckScene_flg = true;
                                        }
                                        stop_imageView51_f.setImageResource(R.drawable.pass);
                                        Log.i(Tag, "--------------------Test1-3-pass --------------------");
                                    } else {
                                        stop_imageView51_f.setImageResource(R.drawable.stop);
                                        Log.i(Tag, "--------------------Test1-3-stop --------------------");
                                    }

                                    // The red light and stop background need both flag_temp_check and
                                    // flag_thermalalarm. Otherwise green is shown and the scene flags
                                    // are set.
                                    if (detector.flag_temp_check && detector.flag_thermalalarm) {
                                        detector.tempmask4.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                        if (detector.flag_led_switch) {
                                            detector.gpioManager.pullUpRedLight();
                                        }
                                        Log.i(Tag, "--------------------Test1-3-red --------------------");
                                    } else {
                                        detector.tempmask4.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                        if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                            detector.show_attendanceScene_flg = true;
                                        }
                                        if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                            detector.show_alcoholcheckScene_flg = true;
                                        }
                                        if (detector.flag_led_switch) {
                                            detector.gpioManager.pullUpGreenLight();
                                        }
                                        Log.i(Tag, "--------------------Test1-3-green --------------------");
                                    }
                                    if (detector.flag_hi_low == -1) {
                                        detector.temp_message2.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                    } else if (detector.flag_hi_low == 3) {
                                        detector.temp_message2.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                    } else {
                                        detector.temp_message2.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                    }

                                    detector.tempmask4.setVisibility(View.VISIBLE);
                                    detector.tempmask2.setVisibility(View.INVISIBLE);
                                    detector.tempmask3.setVisibility(View.INVISIBLE);
                                } else {//Registered, temperature abnormal, mask off
                                    // With mask off and abnormal temperature, passing needs all four
                                    // gate and alarm flags off. The light turns red when either the
                                    // thermal alarm pair or the mask alarm pair is active.
                                    if (!detector.flag_gate_thermal && !detector.flag_gate_mask && !detector.flag_gate_alarm_thermal && !detector.flag_alarm_mask) {
                                        if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                            detector.show_attendanceScene_flg = true;
                                        }
                                        if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                            detector.show_alcoholcheckScene_flg = true;
                                        }
                                        stop_imageView5_f.setImageResource(R.drawable.pass);
                                        Log.i(Tag, "--------------------Test1-4-pass --------------------");
                                    } else {
                                        stop_imageView5_f.setImageResource(R.drawable.stop);
                                        Log.i(Tag, "--------------------Test1-4-stop --------------------");
                                    }

                                    if ((detector.flag_temp_check && detector.flag_thermalalarm) || (detector.flag_masksensing && detector.flag_maskalarm)) {
                                        detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                        if (detector.flag_led_switch) {
                                            detector.gpioManager.pullUpRedLight();
                                        }
                                        Log.i(Tag, "--------------------Test1-4-red --------------------");
                                    } else {
                                        detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                        if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                            detector.show_attendanceScene_flg = true;
                                        }
                                        if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                            detector.show_alcoholcheckScene_flg = true;
                                        }
                                        if (detector.flag_led_switch) {
                                            detector.gpioManager.pullUpGreenLight();
                                        }
                                        Log.i(Tag, "--------------------Test1-4-green --------------------");
                                    }
                                    detector.temp_message3.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                    // In the mask-off fever case, the stop thermometer is shown on the
                                    // mask view rather than on tempmask4.
                                    pass_temp_bg2_f.setImageResource(R.drawable.stop_thermometer_icon);
                                    detector.tempmask3.setVisibility(View.VISIBLE);
                                    detector.tempmask2.setVisibility(View.INVISIBLE);
                                    detector.tempmask4.setVisibility(View.INVISIBLE);
                                }
                            }

                            detector.imgbackground.setImageAlpha(0);
                            detector.imgbackground2.setImageAlpha(0);
                            detector.human_b.setVisibility(View.INVISIBLE);
                            detector.human_w.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // The distance is at or above the threshold. The order sequence is cancelled
                        // and both recovery icons are offered, subject to the preference checks near
                        // the end of run.
                        detector.sequenceOrderReception = false;
                        detector.flag_imageSetup = false;

                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpRedLight();
                        }
                        detector.play_index = 8;//Not registered case
                        DetectorActivity.bottomSheetTxt = 8;//Not registered case

                        detector.set_passcode_icon = true;
                        detector.set_qrcode_icon = true;

                        // The score still shows the measured distance, although no name is given.
                        detector.score.setText("Unknown : " + df.format(detector.facescores.distances[detector.recog_index]) + ", liveness : " + df.format(detector.liveness_score));
                        ImageView bitmapImage = detector.findViewById(R.id.imageView);
                        ImageView imageView3_f = detector.findViewById(R.id.crop_image_center_f);
                        ImageView imageView4_f = detector.findViewById(R.id.crop_image_center1_f);
                        ImageView imageView5_f = detector.findViewById(R.id.crop_image_center2_f);
                        ImageView imageView3_f1 = detector.findViewById(R.id.crop_image_center_f1);
                        ImageView imageView4_f1 = detector.findViewById(R.id.crop_image_center_f11);
                        ImageView imageView5_f1= detector.findViewById(R.id.crop_image_center2_f111);
                        try {
                            bitmapImage.setImageResource(R.drawable.unregistered_icon);
                            imageView4_f.setVisibility(View.GONE);
                            imageView5_f.setVisibility(View.GONE);
                            imageView3_f.setVisibility(View.GONE);
                            imageView3_f1.setVisibility(View.VISIBLE);
                            imageView4_f1.setVisibility(View.VISIBLE);
                            imageView5_f1.setVisibility(View.VISIBLE);
                            imageView3_f1.setImageResource(R.drawable.unregistered_icon);
                            imageView4_f1.setImageResource(R.drawable.unregistered_icon);
                            imageView5_f1.setImageResource(R.drawable.unregistered_icon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ImageView pass_imageView5_f = detector.findViewById(R.id.pass_image_center1_f);
                        try {
                            pass_imageView5_f.setImageResource(R.drawable.stop);
                            detector.flag_gate_onoff = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        detector.tempmask2.setVisibility(View.VISIBLE);

                        ImageView passqrcode = detector.findViewById(R.id.pass_qrcode);
                        passqrcode.setVisibility(View.GONE);

                        detector.liveness.setVisibility(View.INVISIBLE);
                        detector.imgbackground.setImageAlpha(0);
                        detector.imgbackground2.setImageAlpha(0);
                        detector.human_b.setVisibility(View.INVISIBLE);
                        detector.human_w.setVisibility(View.INVISIBLE);
                    }//Register success switch end

                    // Gate alarm judgement
                    boolean judge1 = false;
                    boolean judge2 = false;
                    boolean judge3 = false;
                    boolean judge4 = false;

                    // Gate alarm judgement runs after both the matched and the not-matched branch.
                    // judge1 and judge2 mark an abnormal temperature or a missing mask whose alarm is
                    // enabled. judge3 and judge4 mark the same condition with its alarm disabled. Any
                    // flag_hi_low other than 1 counts as abnormal.
                    if (detector.flag_gate_alarm_thermal && detector.flag_hi_low != 1) {
                        judge1 = true;
                    }
                    if (detector.flag_alarm_mask && detector.maskOnOff == 0) {
                        judge2 = true;
                    }
                    if (!detector.flag_gate_alarm_thermal && detector.flag_hi_low != 1) {
                        judge3 = true;
                    }
                    if (!detector.flag_alarm_mask && detector.maskOnOff == 0) {
                        judge4 = true;
                    }

                    // The scene flags set above are overridden only when flag_gate_alarm is on.
                    // Example: with the thermal alarm on and flag_hi_low of -1, judge1 is true, so
                    // both scene flags are cleared even if a branch above set them. With the thermal
                    // alarm off and the same reading, judge3 is true and show_attendanceScene_flg is
                    // set. With mask on and normal temperature no judge is true, and the flags keep
                    // their values.
                    if (detector.flag_gate_alarm) {
                        if (!(judge1 || judge2)) {
                            if (judge3 || judge4) {
                                // Only the alcohol scene flag is tied to flag_alco_check here;
                                // show_attendanceScene_flg is set whatever flag_attendanceSystem
                                // holds.
                                detector.show_attendanceScene_flg = true;
                                if (DetectorActivity.flag_alco_check) {//if AlcoholCheck ON
                                    detector.show_alcoholcheckScene_flg = true;
                                }
                            }

                        } else {
                            detector.show_attendanceScene_flg = false;
                            if (DetectorActivity.flag_alco_check) {//if AlcoholCheck ON
                                detector.show_alcoholcheckScene_flg = false;
                            }
                        }
                    }

                    detector.flag_timing = false;
                    Log.i(Tag, "--------------------Face Detection Ends--------------------");

                    //Alcohol checker Start Monitor

                    Log.i(Tag, "--------------------Alchol Checker : Starts--------------------");
                    if (DetectorActivity.flag_alco_check) {
                        try {
                            Log.i(Tag, "--------------------Alchol Checker : Services -------------------- " + FaceSDKService.statusAlco);

                            // The measurement is started only when Status is none of COMPLETED, ERRORS
                            // or BLOWING. A null Status throws here and is caught below, which also
                            // skips the reset of flag_alco_finish and alco_result.
                            if (!FaceSDKService.Status.equals("COMPLETED")) {
                                if (!FaceSDKService.Status.equals("ERRORS")) {
                                    if (!FaceSDKService.Status.equals("BLOWING")) {
                                    Log.i(Tag, "--------------------Alchol Checker : Starts 0-------------------- " + FaceSDKService.statusAlco);
                                    // This sleep blocks the thread running this Runnable for 100 ms
                                    // before the start button is clicked. An interrupt lands in the
                                    // catch below.
                                    Thread.sleep(100);
                                    detector.alco_start.performClick();
                                    }
                                }
                            }

                            // These resets run whether or not the start click happened, so each pass
                            // through this branch begins with no finished result and alco_result at
                            // 100.0.
                            DetectorActivity.flag_alco_finish = false;
                            DetectorActivity.alco_result = 100.0f;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i(Tag, "--------------------Alchol Checker : Ends--------------------");

                } else {
                    //未登録
                    detector.score.setText("Unknown : 1.0, liveness: " + df.format(detector.liveness_score));
                    // This branch handles a face that is unregistered because the index was out of
                    // range or liveness failed. The score shows a fixed 1.0.
                    ImageView bitmapImage = detector.findViewById(R.id.imageView);
                    ImageView imageView3_f = detector.findViewById(R.id.crop_image_center_f);
                    ImageView imageView4_f = detector.findViewById(R.id.crop_image_center1_f);
                    ImageView imageView5_f = detector.findViewById(R.id.crop_image_center2_f);
                    ImageView imageView3_f1 = detector.findViewById(R.id.crop_image_center_f1);
                    ImageView imageView4_f1 = detector.findViewById(R.id.crop_image_center_f11);
                    ImageView imageView5_f1= detector.findViewById(R.id.crop_image_center2_f111);
                    ImageView imageview_bg_f = detector.findViewById(R.id.imagebg2_f);

                    // Recovery icons start off in this branch. Only the mask-on, normal-temperature
                    // case below turns them back on, so an unregistered face with fever or without a
                    // mask gets no passcode or QR recovery.
                    detector.set_passcode_icon = false;
                    detector.set_qrcode_icon = false;

                    // qr_accepted is cleared so an earlier QR acceptance cannot skip the icon handling
                    // at the end of run.
                    detector.qr_accepted = false;

                    detector.sequenceOrderReception = false;
                    detector.flag_imageSetup = false;
                    imageView3_f1.setImageResource(R.drawable.unregistered_icon);
                    imageView4_f1.setImageResource(R.drawable.unregistered_icon);
                    imageView5_f1.setImageResource(R.drawable.unregistered_icon);
                    imageView4_f.setVisibility(View.GONE);
                    imageView5_f.setVisibility(View.GONE);
                    imageView3_f.setVisibility(View.GONE);
                    imageView3_f1.setVisibility(View.VISIBLE);
                    imageView4_f1.setVisibility(View.VISIBLE);
                    imageView5_f1.setVisibility(View.VISIBLE);
                    detector.temp_message.setVisibility(View.INVISIBLE);
                    detector.temp_message3.setVisibility(View.INVISIBLE);
                    detector.temp_message2.setVisibility(View.INVISIBLE);

                    ImageView pass_imageView5_f = detector.findViewById(R.id.pass_image_center1_f);
                    ImageView stop_imageView5_f = detector.findViewById(R.id.stop_image_center2_f);
                    ImageView stop_imageView51_f = detector.findViewById(R.id.stop_image_center1_f);
                    ImageView pass_temp_bg_f = detector.findViewById(R.id.pass_thermo1);
                    ImageView pass_temp_bg2_f = detector.findViewById(R.id.pass_thermo2_f);
                    ImageView stop_temp_bg_f = detector.findViewById(R.id.stop_thermo_f);

                    if (detector.flag_temp_check) {
                        pass_temp_bg_f.setVisibility(View.VISIBLE);
                        pass_temp_bg2_f.setVisibility(View.VISIBLE);
                        stop_temp_bg_f.setVisibility(View.VISIBLE);
                    } else {
                        pass_temp_bg_f.setVisibility(View.INVISIBLE);
                        pass_temp_bg2_f.setVisibility(View.INVISIBLE);
                        stop_temp_bg_f.setVisibility(View.INVISIBLE);
                    }
                    try {
                        pass_imageView5_f.setImageResource(R.drawable.stop);
                        detector.flag_gate_onoff = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (detector.maskOnOff == 1 && detector.flag_hi_low == 1) {//未登録のマスクオンで発熱正常
                        Log.i(Tag, "--------------------Test4-1 --------------------");
                        // With flag_gate_reg_passing set, an unregistered person gets the stop icon
                        // even with mask on and normal temperature.
                        if (detector.flag_gate_reg_passing) {
                            pass_imageView5_f.setImageResource(R.drawable.stop);
                            Log.i(Tag, "--------------------Test4-1-stop --------------------");
                        } else {
                            pass_imageView5_f.setImageResource(R.drawable.pass);
                            Log.i(Tag, "--------------------Test4-1-pass --------------------");
                        }
                        // flag_recog_alarm_check turns the light red for any unregistered face; the
                        // later branches add it to their own alarm conditions.
                        if (detector.flag_recog_alarm_check) {
                            detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpRedLight();
                            }
                            Log.i(Tag, "--------------------Test4-1-red --------------------");
                        } else {
                            detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpGreenLight();
                            }
                            Log.i(Tag, "--------------------Test4-1-green --------------------");
                        }
                        detector.temp_message.setText(detector.getResources().getString(R.string.msg_not_registered));
                        detector.tempmask2.setVisibility(View.VISIBLE);
                        detector.tempmask3.setVisibility(View.INVISIBLE);
                        detector.tempmask4.setVisibility(View.INVISIBLE);
                        detector.play_index = 8;//Not registered case
                        DetectorActivity.bottomSheetTxt = 8;
                        detector.qr_accepted = false;

                        if (detector.flag_passcode_recovery) {
                            detector.set_passcode_icon = true;
                        }

                        if (detector.flag_qrcode_recognition) {
                            detector.set_qrcode_icon = true;
                        }

                        Log.i(Tag, "--------------------Test4-1-end --------------------");
                    } else if (detector.maskOnOff == 0 && detector.flag_hi_low == 1) {//未登録のマスクオフで発熱正常
                        Log.i(Tag, "--------------------Test4-2 --------------------");
                        //gateアラームの判断
                        if (!detector.flag_gate_reg_passing && !detector.flag_gate_mask && !detector.flag_alarm_mask) {
                            stop_imageView5_f.setImageResource(R.drawable.pass);
                            Log.i(Tag, "--------------------Test4-2-pass --------------------");
                        } else {
                            stop_imageView5_f.setImageResource(R.drawable.stop);
                            Log.i(Tag, "--------------------Test4-2-stop --------------------");
                        }
                        if ((detector.flag_masksensing && detector.flag_maskalarm) || detector.flag_recog_alarm_check) {
                            detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpRedLight();
                            }
                            Log.i(Tag, "--------------------Test4-2-red --------------------");
                        } else {
                            detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpGreenLight();
                            }
                            Log.i(Tag, "--------------------Test4-2-green --------------------");
                        }

                        detector.temp_message3.setText(detector.getResources().getString(R.string.msg_not_registered));
                        pass_temp_bg2_f.setImageResource(R.drawable.pass_thermometer_icon);
                        detector.tempmask3.setVisibility(View.VISIBLE);
                        detector.tempmask2.setVisibility(View.INVISIBLE);
                        detector.tempmask4.setVisibility(View.INVISIBLE);

                    } else if (detector.flag_hi_low != 1) {//未登録で発熱異常
                        Log.i(Tag, "--------------------Test4-3 --------------------");
                        if (detector.maskOnOff == 1) {
                            if (!detector.flag_gate_reg_passing && !detector.flag_gate_thermal && !detector.flag_gate_alarm_thermal) {
                                stop_imageView51_f.setImageResource(R.drawable.pass);
                                Log.i(Tag, "--------------------Test4-3-pass --------------------");
                            } else {
                                stop_imageView51_f.setImageResource(R.drawable.stop);
                                Log.i(Tag, "--------------------Test4-3-stop--------------------");
                            }

                            if (((detector.flag_temp_check && detector.flag_thermalalarm) || detector.flag_recog_alarm_check)) {
                                detector.tempmask4.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                if (detector.flag_led_switch) {
                                    detector.gpioManager.pullUpRedLight();
                                }
                                Log.i(Tag, "--------------------Test4-3-red --------------------");
                            } else {
                                detector.tempmask4.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                if (detector.flag_led_switch) {
                                    detector.gpioManager.pullUpGreenLight();
                                }
                                Log.i(Tag, "--------------------Test4-3-green --------------------");
                            }

                            detector.temp_message2.setText(detector.getResources().getString(R.string.msg_not_registered));
                            stop_temp_bg_f.setImageResource(R.drawable.stop_thermometer_icon);
                            detector.tempmask4.setVisibility(View.VISIBLE);
                            detector.tempmask2.setVisibility(View.INVISIBLE);
                            detector.tempmask3.setVisibility(View.INVISIBLE);

                            if (!detector.flag_gate_alarm_thermal) {
                                detector.set_passcode_icon = false;
                                detector.set_qrcode_icon = false;
                            }

                        } else {//未登録のマスクオフで発熱異常
                            Log.i(Tag, "--------------------Test4-4 --------------------");
                            // Any one of the five gate or alarm flags gives stop here.
                            if (detector.flag_gate_reg_passing || detector.flag_gate_thermal || detector.flag_gate_mask || detector.flag_gate_alarm_thermal || detector.flag_alarm_mask) {
                                stop_imageView5_f.setImageResource(R.drawable.stop);
                                Log.i(Tag, "--------------------Test4-4-stop --------------------");
                            } else {
                                stop_imageView5_f.setImageResource(R.drawable.pass);
                                Log.i(Tag, "--------------------Test4-4-pass --------------------");
                            }
                            if ((detector.flag_temp_check && detector.flag_thermalalarm) || (detector.flag_masksensing && detector.flag_maskalarm) || detector.flag_recog_alarm_check) {
                                detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                if (detector.flag_led_switch) {
                                    detector.gpioManager.pullUpRedLight();
                                }
                                Log.i(Tag, "--------------------Test4-4-red --------------------");
                            } else {
                                detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                if (detector.flag_led_switch) {
                                    detector.gpioManager.pullUpGreenLight();
                                }
                                Log.i(Tag, "--------------------Test4-4-green --------------------");
                            }

                            detector.temp_message3.setText(detector.getResources().getString(R.string.msg_not_registered));
                            pass_temp_bg2_f.setImageResource(R.drawable.stop_thermometer_icon);
                            detector.tempmask3.setVisibility(View.VISIBLE);
                            detector.tempmask2.setVisibility(View.INVISIBLE);
                            detector.tempmask4.setVisibility(View.INVISIBLE);

                            if (!detector.flag_gate_alarm_thermal) {
                                boolean flag_gate_condition = detector.flag_gate_mask;
                            }
                        }
                    }
                    ImageView passqrcode = detector.findViewById(R.id.pass_qrcode);
                    passqrcode.setVisibility(View.GONE);
                    // finish_wait is set here but may be cleared again below when a recovery icon is
                    // offered.
                    DetectorActivity.finish_wait = true;

                    // Unlike the registered path, the liveness indicator is left visible for an
                    // unregistered face.
                    detector.liveness.setVisibility(View.VISIBLE);
                    detector.imgbackground.setImageAlpha(0);
                    detector.imgbackground2.setImageAlpha(0);
                    detector.human_b.setVisibility(View.INVISIBLE);
                    detector.human_w.setVisibility(View.INVISIBLE);
                }

            } else {//No face detected
                // With no face, the views used are the non-_f set and the backgrounds are pass_bg and
                // stop_bg rather than the face recognition ones. Recognition alarms play no part here.
                detector.score.setText("Unknown : " + ", liveness : " + df.format(detector.liveness_score));
                ImageView bitmapImage = detector.findViewById(R.id.imageView);

                // The photo view is removed from the layout while no face is present.
                bitmapImage.setVisibility(View.GONE);

                ImageView pass_imageView5 = detector.findViewById(R.id.pass_image_center1);
                ImageView stop_imageView5 = detector.findViewById(R.id.stop_image_center2);
                ImageView stop_imageView51 = detector.findViewById(R.id.stop_image_center1);
                ImageView pass_temp_bg = detector.findViewById(R.id.pass_thermo);
                ImageView pass_temp_bg2 = detector.findViewById(R.id.pass_thermo2);
                ImageView stop_temp_bg = detector.findViewById(R.id.stop_thermo);
                if (detector.flag_temp_check) {
                    pass_temp_bg.setVisibility(View.VISIBLE);
                    pass_temp_bg2.setVisibility(View.VISIBLE);
                    stop_temp_bg.setVisibility(View.VISIBLE);
                    Log.i(Tag, "--------------------Test5- flag_temp_check Visible--------------------");
                } else {
                    pass_temp_bg.setVisibility(View.INVISIBLE);
                    pass_temp_bg2.setVisibility(View.INVISIBLE);
                    stop_temp_bg.setVisibility(View.INVISIBLE);
                    Log.i(Tag, "--------------------Test5- flag_temp_check InVisible--------------------");
                }
                if (!detector.livenessOK && DetectorActivity.flag_liveness_check) {//Liveness on & Liveness fail
                    detector.heatimage.setVisibility(View.INVISIBLE);
                    detector.liveness.setImageResource(R.drawable.unregistered_icon);
                    detector.liveness.setVisibility(View.VISIBLE);
                } else {//Liveness pass or liveness check off
                    //Thermal image ON & OFF
                    if (DetectorActivity.flag_liveness_check) {
                        detector.liveness.setVisibility(View.INVISIBLE);
                        detector.heatimage.setVisibility(View.VISIBLE);
                    } else {
                        detector.heatimage.setVisibility(View.VISIBLE);
                    }

                    if (!DetectorActivity.flag_thermalimageshow) {
                        detector.heatimage.setVisibility(View.INVISIBLE);
                    }
                }

                if (detector.maskOnOff == 1 && detector.flag_hi_low == 1) {//マスクオンで発熱正常
                    Log.i(Tag, "--------------------Test5-1 --------------------");
                    pass_imageView5.setImageResource(R.drawable.pass);
                    Log.i(Tag, "--------------------Test5-1-pass --------------------");
                    detector.tempmask2.setBackgroundResource(R.drawable.pass_bg);
                    if (detector.flag_led_switch) {
                        detector.gpioManager.pullUpGreenLight();
                    }
                    Log.i(Tag, "--------------------Test5-1-green --------------------");
                    pass_temp_bg.setImageResource(R.drawable.pass_thermometer_icon);
                    detector.tempmask2.setVisibility(View.VISIBLE);
                    detector.tempmask3.setVisibility(View.INVISIBLE);
                    detector.tempmask4.setVisibility(View.INVISIBLE);
                    if (detector.flag_led_switch) {
                        detector.gpioManager.pullUpGreenLight();
                    }

                } else if (detector.maskOnOff == 0 && detector.flag_hi_low == 1) {//マスクオフで発熱正常
                    Log.i(Tag, "--------------------Test5-2 --------------------");
                    //gateアラームの判断
                    if (!detector.flag_gate_mask && !detector.flag_alarm_mask) {
                        stop_imageView5.setImageResource(R.drawable.pass);
                        Log.i(Tag, "--------------------Test5-2-pass --------------------");
                    } else {
                        stop_imageView5.setImageResource(R.drawable.stop);
                        Log.i(Tag, "--------------------Test5-2-stop --------------------");
                    }
                    if (detector.flag_masksensing && detector.flag_maskalarm) {
                        detector.tempmask3.setBackgroundResource(R.drawable.stop_bg);
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpRedLight();
                        }
                        Log.i(Tag, "--------------------Test5-2-red --------------------");
                    } else {
                        detector.tempmask3.setBackgroundResource(R.drawable.pass_bg);
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpGreenLight();
                        }
                        Log.i(Tag, "--------------------Test5-2-green --------------------");
                    }
                    pass_temp_bg2.setImageResource(R.drawable.pass_thermometer_icon);
                    detector.tempmask3.setVisibility(View.VISIBLE);
                    detector.tempmask2.setVisibility(View.INVISIBLE);
                    detector.tempmask4.setVisibility(View.INVISIBLE);
                } else if (detector.flag_hi_low != 1) {//発熱異常
                    Log.i(Tag, "--------------------Test5-3 --------------------");
                    if (detector.maskOnOff == 1) {//発熱異常 && マスクオン
                        Log.i(Tag, "--------------------Test5-3 Mask on--------------------");
                        if (!detector.flag_gate_thermal && !detector.flag_gate_alarm_thermal) {
                            stop_imageView51.setImageResource(R.drawable.pass);
                            Log.i(Tag, "--------------------Test5-3-pass --------------------");
                        } else {
                            stop_imageView51.setImageResource(R.drawable.stop);
                            Log.i(Tag, "--------------------Test5-3-stop --------------------");
                        }

                        if ((detector.flag_temp_check && detector.flag_thermalalarm)) {
                            detector.tempmask4.setBackgroundResource(R.drawable.stop_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpRedLight();
                            }
                            Log.i(Tag, "--------------------Test5-3-red --------------------");
                        } else {
                            detector.tempmask4.setBackgroundResource(R.drawable.pass_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpGreenLight();
                            }
                            Log.i(Tag, "--------------------Test5-3-green --------------------");
                        }

                        stop_temp_bg.setImageResource(R.drawable.stop_thermometer_icon);
                        detector.tempmask4.setVisibility(View.VISIBLE);
                        detector.tempmask2.setVisibility(View.INVISIBLE);
                        detector.tempmask3.setVisibility(View.INVISIBLE);
                    } else {//発熱異常 && マスクオフ
                        Log.i(Tag, "--------------------Test5-4 Mask off--------------------");
                        if (!detector.flag_gate_thermal && !detector.flag_gate_mask && !detector.flag_gate_alarm_thermal && !detector.flag_alarm_mask) {
                            stop_imageView5.setImageResource(R.drawable.pass);
                            Log.i(Tag, "--------------------Test5-4-pass --------------------");
                        } else {
                            stop_imageView5.setImageResource(R.drawable.stop);
                            Log.i(Tag, "--------------------Test5-4-stop--------------------");
                        }
                        if (((detector.flag_temp_check && detector.flag_thermalalarm) || (detector.flag_masksensing && detector.flag_maskalarm))) {
                            detector.tempmask3.setBackgroundResource(R.drawable.stop_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpRedLight();
                            }
                            Log.i(Tag, "--------------------Test5-4-red --------------------");
                        } else {
                            detector.tempmask3.setBackgroundResource(R.drawable.pass_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpGreenLight();
                            }
                            Log.i(Tag, "--------------------Test5-4-green --------------------");
                        }
                        pass_temp_bg2.setImageResource(R.drawable.stop_thermometer_icon);
                        detector.tempmask3.setVisibility(View.VISIBLE);
                        detector.tempmask2.setVisibility(View.INVISIBLE);
                        detector.tempmask4.setVisibility(View.INVISIBLE);
                    }
                }

                detector.imgbackground.setImageAlpha(0);
                detector.imgbackground2.setImageAlpha(0);
                detector.human_b.setVisibility(View.INVISIBLE);
                detector.human_w.setVisibility(View.INVISIBLE);
            }

            // With attendance on, faceRec_flag_1 marks the pass. Otherwise state moves to 1, which
            // click_passcode later resets to 0.
            if (DetectorActivity.flag_attendanceSystem) {//if AttendanceSystem(=勤怠タグ) ON
                Log.d(tagState, "    faceRec_flag_1 -> true");
                detector.faceRec_flag_1 = true;
            } else {//if AttendanceSystem(=勤怠タグ) OFF
                detector.state = 1;
            }

            // The reads of namedatabase[recog_index] below use the current recog_index in every path,
            // including the no-face and unregistered ones. It must therefore point at a valid row
            // whenever judgement returns true.
            if (detector.flag_mail_send) {//SendMail switch ON or OFF

                //Unconditional SendMail
                if (!detector.flag_mail_send_condition) {
                    // With flag_mail_send_condition off, a mail goes out on every pass, before the
                    // abnormal-case checks.
                    Log.d("dbglogy", "Mail " + "--Unconditional--");
                    detector.recnot.sendMail(0);
                }

                //FeverR SendMail
                if (detector.abnrep.judgement(0, detector.flag_hi_low == 1)) {
                    // judgement receives the report kind (0 for fever, 1 for mask, as the logs name
                    // them) and whether the reading was normal. The fever report is keyed on
                    // flag_hi_low equal to 1, and the mask report on maskOnOff equal to 1.
                    Log.d("dbglogy", "Mail " + "--FEVER--");
                    detector.abnrep.setCustomerName(FaceSDKService.namedatabase[detector.recog_index][0]);
                    detector.abnrep.setGroup1(FaceSDKService.namedatabase[detector.recog_index][4]);
                    detector.abnrep.setGroup2(FaceSDKService.namedatabase[detector.recog_index][5]);
                    detector.abnrep.setGroup3(FaceSDKService.namedatabase[detector.recog_index][6]);
                    detector.abnrep.setGroup4(FaceSDKService.namedatabase[detector.recog_index][7]);

                    detector.abnrep.sendMail(0);
                }

                //NoMask SendMail
                if (detector.abnrep.judgement(1, detector.maskOnOff == 1)) {
                    Log.d("dbglogy", "Mail " + "--NoMASK--");
                    detector.abnrep.setCustomerName(FaceSDKService.namedatabase[detector.recog_index][0]);
                    detector.abnrep.setGroup1(FaceSDKService.namedatabase[detector.recog_index][4]);
                    detector.abnrep.setGroup2(FaceSDKService.namedatabase[detector.recog_index][5]);
                    detector.abnrep.setGroup3(FaceSDKService.namedatabase[detector.recog_index][6]);
                    detector.abnrep.setGroup4(FaceSDKService.namedatabase[detector.recog_index][7]);
                    detector.abnrep.sendMail(1);
                }
                // passingResult is cleared only when mail sending is on.
                detector.passingResult = false;
            }

            //check Settings Menu Optinal function valid.
            if (!PreferenceManager.getPref_passcode_recovery(detector.getApplicationContext())) {
                // Preference checks run after all branch logic and override it. A disabled passcode
                // recovery preference always removes the passcode icon, whatever the branches set.
                detector.set_passcode_icon = false;
            }

            // When attendance, order reception and alcohol check are all off, the icons survive only
            // if both the recognition alarm and the gate registration passing preferences are on.
            if ((!DetectorActivity.flag_attendanceSystem && !DetectorActivity.flagOrderReception && !DetectorActivity.flag_alco_check)) {
                if (PreferenceManager.getPref_recog_alarm(detector.getApplicationContext())) {
                    if (PreferenceManager.getPref_gate_reg_passing(detector.getApplicationContext())) {
                    } else {
                        detector.set_passcode_icon = false;
                        detector.set_qrcode_icon = false;
                    }
                } else {
                    detector.set_passcode_icon = false;
                    detector.set_qrcode_icon = false;
                }
            }

            if (DetectorActivity.flag_attendanceSystem || DetectorActivity.flag_attendanceSystem) {

            }
            // A disabled QR recovery preference removes the QR icon in every case.
            if (!PreferenceManager.getPref_qrcode_recovery(detector.getApplicationContext())) {
                detector.set_qrcode_icon = false;
            }

            // If no icon is left, or a QR code was already accepted, both timers are cancelled and
            // nulled. Both finish flags are then released so the flow can continue.
            if ((!detector.set_passcode_icon && !detector.set_qrcode_icon) || detector.qr_accepted) {
                if (detector.onCreateTimer != null) {
                    detector.onCreateTimer.cancel();
                    detector.onCreateTimer = null;
                }
                if (detector.onTouchEventTimer != null) {
                    detector.onTouchEventTimer.cancel();
                    detector.onTouchEventTimer = null;
                }
                Log.d("PasscodeRecovery", Util.getTag() + "reset flag_endof_passcode(=0)");
                // set_passcode_icon can still be true here only when qr_accepted is true.
                if (detector.set_passcode_icon) {
                    detector.flag_endof_passcode = 0;
                }
                DetectorActivity.finish_wait2 = true;
                DetectorActivity.finish_wait = true;

            } else {
                // An icon is offered, so finish_wait is held false and the authentication control
                // stays disabled until input or timeout.
                Log.d(TAG, String.format("set_passcode_icon  = %b::%s", detector.set_passcode_icon, "Passcode/QR Code アイコン表示"));
                DetectorActivity.finish_wait = false;

                detector.authentication.setEnabled(false);
                detector.check_passcode_input = false;

                // Both timers are cancelled before a new one is made, so only one countdown is live at
                // a time.
                if (detector.onTouchEventTimer != null) {
                    detector.onTouchEventTimer.cancel();
                    detector.onTouchEventTimer = null;
                }
                if (detector.onCreateTimer != null) {
                    detector.onCreateTimer.cancel();
                    detector.onCreateTimer = null;
                }

                Log.d("Read_DB", "timeout timer 222 ");
                // This opens a five-second window with a tick each second.
                detector.onCreateTimer = new CountDownTimer(5000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // While a temperature display is showing, each tick releases finish_wait2 and
                        // resets the passcode state to 0.
                        if (detector.temp_showing) {
                            DetectorActivity.finish_wait2 = true;
                            detector.flag_endof_passcode = 0;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Log.d("Read_DB", "DetectorActivity finish: ");
                        // The icon flags are fields, so check_timeout receives their values at finish
                        // time, not the values in force when the timer started.
                        detector.check_timeout(detector.set_passcode_icon, detector.set_qrcode_icon);
                    }
                }.start();
                // The QR listener is set only while QR is offered and not yet accepted. The
                // callOnClick near the end of run relies on it being in place.
                if (detector.set_qrcode_icon && !detector.qr_accepted) {
                    detector.imageView_qrcode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            detector.click_qrcode();
                        }
                    });
                }

                if (detector.set_passcode_icon && !detector.qr_accepted) {
                    Log.d(TAG, String.format("set_passcode_icon  = %b::%s", detector.set_passcode_icon, "Passcode アイコン表示"));
                    detector.authentication.setEnabled(false);
                    detector.imageView_passcode.setVisibility(View.VISIBLE);
                    detector.imageView_passcode1.setVisibility(View.VISIBLE);
                    detector.imageView_passcode2.setVisibility(View.VISIBLE);
                    // This starts the passcode timeout as the icons appear; click_passcode calls it
                    // again.
                    detector.checkTimeout();

                    // All three passcode icons lead to the same handler.
                    detector.imageView_passcode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) { click_passcode(); }
                    });
                    detector.imageView_passcode1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) { click_passcode(); }
                    });
                    detector.imageView_passcode2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) { click_passcode(); }
                    });
                }
                if (!detector.set_passcode_icon && !detector.set_qrcode_icon) {
                    DetectorActivity.finish_wait2 = true;
                    DetectorActivity.finish_wait = true;
                }
            }

            // This condition is the exact negation of the one at the start of the timer block. It
            // therefore runs only after the else branch, when the QR listener is already in place.
            if ((detector.set_passcode_icon || detector.set_qrcode_icon) && !detector.qr_accepted) {
                DetectorActivity.finish_wait2 = false;
                if (detector.set_qrcode_icon) {
                    // callOnClick runs click_qrcode at once, without a touch, whenever a QR icon is
                    // offered and no QR code is accepted.
                    detector.imageView_qrcode.callOnClick();
                }
            }

            Log.d(TAG, String.format("Thread  = %s", "Passcode 888 アイコンClick!!"));

            // showtime is set and idconfirmed cleared on every pass, whichever branch ran.
            detector.showtime = true;
            detector.idconfirmed = false;

            // An open bottom sheet is closed first so the one opened below carries the new text.
            if (detector.bottomSheetDialog.bottom_sheet_opened) {
                detector.bottomSheetDialog.btn_hide_bt_sheet.performClick();
            }

            // The bottom sheet and the not-registered sound are skipped while a QR icon is offered.
            if (!detector.set_qrcode_icon) {
                if (detector.btn_open_bt_sheet != null) {
                    // A play_index of 0 leaves the previous bottomSheetTxt in place.
                    if (detector.play_index != 0) {
                        DetectorActivity.bottomSheetTxt = detector.play_index;
                    }
                    detector.btn_open_bt_sheet.performClick();
                    Log.i(Tag, "--------------------Test6 end --------------------" + detector.play_index + ", " + detector.msg_notice + " , " + DetectorActivity.bottomSheetTxt);
                }

                // Index 8 is played with playf_r only when a passcode icon is offered, then cleared to
                // 0 so it is not replayed.
                if (detector.play_index == 8 && detector.set_passcode_icon) {
                    detector.playf_r(detector.play_index);
                    detector.play_index = 0;
                }
            }
            }
        }

            /**
             * Handler for the passcode icons: it hides every icon, shows the passcode entry form and
             * restarts the timeout.
             */
            final void click_passcode() {
                String nowstring =
                        ""
                                + "Thread  = " + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + ")::"
                                + "Passcode アイコンClick!!"
                        ;
                Log.d(TAG, nowstring);

                detector.checkTimeout();
                detector.tempmask2.setVisibility(View.INVISIBLE);

                detector.imageView_passcode.setVisibility(View.INVISIBLE);
                detector.imageView_passcode1.setVisibility(View.INVISIBLE);
                detector.imageView_passcode2.setVisibility(View.INVISIBLE);
                detector.imageView_qrcode.setVisibility(View.INVISIBLE);

                // At a plain gate (no attendance, order reception or alcohol check, which take the
                // name from the form on this screen) the passcode screen opens; it returns the
                // person's id to onActivityResult.
                if (!DetectorActivity.flag_attendanceSystem && !DetectorActivity.flagOrderReception && !DetectorActivity.flag_alco_check) {
                    detector.startActivityForResult(new Intent(detector, InputPasscodeActivity.class), REQUEST_CODE);
                    return;
                }

                // Setting 1 here makes the loop below take the form branch on its first pass, unless
                // another thread changes the field first.
                detector.flag_endof_passcode = 1;
                detector.set_passcode_icon = true;
                detector.facedetected = true;
                detector.facedetected_count = 0;

                // If check_passcode_input is already true on entry, the loop is skipped and the form
                // is not shown. A value of 2 hides the form instead. Any other value repeats the loop,
                // re-reading the field on each pass.
                while (!detector.check_passcode_input) {
                    if (detector.flag_endof_passcode == 2) {
                        detector.inputpasscode.setVisibility(View.INVISIBLE);
                        detector.check_passcode_input = true;
                        break;
                    } else if (detector.flag_endof_passcode == 1) {
                        Log.d(TAG, String.format("Thread  = %s", "Passcode 777 アイコンClick!!"));
                        //----------------- Passcode処理 --------------------
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpWhiteLight();
                            detector.gpioManager.pullDownRedLight();
                            detector.gpioManager.pullDownGreenLight();
                        }

                        // This is set before the form is built, so the loop ends and later calls skip
                        // the loop entirely.
                        detector.check_passcode_input = true;

                        detector.imageView_passcode.setVisibility(View.INVISIBLE);
                        detector.imageView_passcode1.setVisibility(View.INVISIBLE);
                        detector.imageView_passcode2.setVisibility(View.INVISIBLE);
                        detector.inputpasscode = detector.findViewById(R.id.id_input_passcode1);
                        detector.inputpasscode.setVisibility(View.VISIBLE);
                        detector.inputpasscode.setBackgroundResource(R.drawable.login_bg);

                        ImageView login_logo = detector.findViewById(R.id.login_logo);
                        login_logo.setVisibility(View.VISIBLE);

                        TextView id_auth_name = detector.findViewById(R.id.id_authentication_name);
                        id_auth_name.setVisibility(View.GONE);

                        LinearLayout inputbox = detector.findViewById(R.id.input_passcode_box_bg);
                        inputbox.setVisibility(View.VISIBLE);

                        ImageView icon_image = detector.findViewById(R.id.circle_image_face_picture);
                        icon_image.setVisibility(View.GONE);
                        TextView completeImage = detector.findViewById(R.id.id_txt_authentication_ok);
                        completeImage.setVisibility(View.GONE);
                        detector.authentication.setEnabled(false);
                        detector.authentication.setVisibility(View.VISIBLE);

                        // Both input fields are cleared so a previous entry is not shown in the new
                        // form.
                        detector.input_username.setText("");
                        detector.input_password1.setText("");
                        detector.imageSetup.setVisibility(View.INVISIBLE);
                        detector.flag_imageSetup = true;
                        detector.state = 0;
                        detector.watch_passcode_input = true;
                        detector.checkTimeout();
                        break;
                    } else {
                        Log.d(TAG, String.format("Thread  = %s", "Passcode 888 アイコンClick!!"));
                    }
                }

            }

    }

    /**
     * Runs one QR-code outcome against the DetectorActivity given to it. It changes views and builds a no-argument Handler, so it must run on a
     * thread with a Looper, in practice the main thread.
     */
    static class QrCodeResult implements Runnable {
        final DetectorActivity detector;

        QrCodeResult(final DetectorActivity detector) {
            this.detector = detector;
        }

        @Override
        public void run() {
            // checkTimeout runs before any result is shown, and again in the rejection branches.
            detector.checkTimeout();
            // An already open bottom sheet is closed first, so the sheet opened at the end of this
            // pass starts from a closed state.
            if (BottomSheetDialog.bottom_sheet_opened) {
                BottomSheetDialog.btn_hide_bt_sheet.performClick();
            }

            // The temperature text is refreshed on every path, including the early return below.
            detector.setTemperatureText();
            if (detector.qr_accepted) {
                detector.flag_qr_start = false;
                if (DetectorActivity.flagwindow) {
                    // An early return here skips everything below, including setting seqEnd_QR. Only
                    // flag_qr_start has been cleared by this point, because it is set just above this
                    // check.
                    return;
                }
                // finish_wait stays false while the accepted scene is built. It is set back to true
                // once the views are in place.
                DetectorActivity.finish_wait = false;
                // All lights are reset first: white up, red and green down. Each branch below then
                // raises only green or red, so at most one of those two is lit when this pass
                // finishes.
                if (detector.flag_led_switch) {
                    detector.gpioManager.pullUpWhiteLight();
                    detector.gpioManager.pullDownRedLight();
                    detector.gpioManager.pullDownGreenLight();
                }
                // Only an index below 30000 takes the accepted path. The same index then picks the
                // FaceSDKService.namedatabase row for every column read below: 0 name, 1 photo file,
                // 4–7 groups, 10 mail address, 11 message.
                if ( detector.recog_index_qr < 30000 ) {
                    Log.d("QRCODE_DB","Start .. " + detector.recog_index_qr);
                    detector.faceRecogPass = true;
                    detector.qrRecogPass = true;

                    // The judge result is kept in passingResult4Message and gates withMsgUser in all
                    // three message checks below.
                    detector.passingResult4Message = detector.funcOptionalMessageJudge(1, detector.qrRecogPass);

                    /*****
                     * Set for optional mail setting (*For mail format)
                     * **/
                    detector.optionalMailAddress = FaceSDKService.namedatabase[detector.recog_index_qr][10];
                    detector.optionalMailMessage = FaceSDKService.namedatabase[detector.recog_index_qr][11];
                    detector.optionalMailUserName = FaceSDKService.namedatabase[detector.recog_index_qr][0];
                    detector.optionalMailGroup1 = FaceSDKService.namedatabase[detector.recog_index_qr][4];
                    detector.optionalMailGroup2 = FaceSDKService.namedatabase[detector.recog_index_qr][5];
                    detector.optionalMailGroup3 = FaceSDKService.namedatabase[detector.recog_index_qr][6];
                    detector.optionalMailGroup4 = FaceSDKService.namedatabase[detector.recog_index_qr][7];

                    // withMsgUser is true only when the judge result is true and column 11 of the row
                    // is non-empty. A null column 11 throws from equals, and that is caught as "no
                    // message".
                    try {
                        detector.withMsgUser = detector.passingResult4Message &&
                                !FaceSDKService.namedatabase[detector.recog_index_qr][11].equals("");
                    }catch (NullPointerException e){
                        detector.withMsgUser = false;
                        e.printStackTrace();
                    }

                    // With a message, playf(50) runs here and again in the final message check below.
                    // That later check repeats this same test.
                    if( detector.withMsgUser ) {
                        DetectorActivity.msgDisplay = FaceSDKService.namedatabase[detector.recog_index_qr][11];
                        detector.play_index = 50;
                        DetectorActivity.bottomSheetTxt = 50;
                        detector.playf(50);
                    }

                    // The alcohol-check scene is only flagged here. Its face image and name are filled
                    // in further down.
                    if( DetectorActivity.flag_alco_check ){
                        detector.show_alcoholcheckScene_flg = true;
                    }
                    ImageView door1 = (ImageView) detector.findViewById(R.id.imageView);
                    ImageView door2a = (ImageView) detector.findViewById(R.id.crop_image_center_f);
                    ImageView door2b = (ImageView) detector.findViewById(R.id.crop_image_center1_f);
                    ImageView door2c = (ImageView) detector.findViewById(R.id.crop_image_center2_f);

                    ImageView door2aa = (ImageView) detector.findViewById(R.id.crop_image_center_f1);
                    ImageView door2ba = (ImageView) detector.findViewById(R.id.crop_image_center_f11);
                    ImageView door2ca = (ImageView) detector.findViewById(R.id.crop_image_center2_f111);

                    // b stays null when any of the listed decryption exceptions is thrown.
                    // BitmapFactory.decodeFile also returns null for a missing or undecodable file. A
                    // null bitmap clears each ImageView it is set on and is stored in
                    // finalFace_picture_icon as well.
                    Bitmap b = null;
                    if( DetectorActivity.flag_photo_enscript ) {
                        try {
                            // The photo path is <filesDir>/Pictures/Person/<column 1>, so a column 1
                            // of "a.jpg" reads <filesDir>/Pictures/Person/a.jpg. The decrypting branch
                            // and the plain branch build the same path.
                            b = AES256Cipher.AES_DecodeBitmap(DetectorActivity.activity.getFilesDir().getPath() + File.separator +
                                    "Pictures" + File.separator + "Person" + File.separator + FaceSDKService.namedatabase[detector.recog_index_qr][1]);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (NoSuchPaddingException e) {
                            e.printStackTrace();
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                        } catch (InvalidAlgorithmParameterException e) {
                            e.printStackTrace();
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                        } catch (BadPaddingException e) {
                            e.printStackTrace();
                        }
                    }else{
                        b = BitmapFactory.decodeFile(DetectorActivity.activity.getFilesDir().getPath()
                                + File.separator + "Pictures" + File.separator + "Person" + File.separator + FaceSDKService.namedatabase[detector.recog_index_qr][1]);
                    }
                    detector.finalFace_picture_icon = b;
                    door1.setImageBitmap(b);
                    door2a.setImageBitmap(b);
                    door2b.setImageBitmap(b);
                    door2c.setImageBitmap(b);

                    // Only the first set of crop views shows the photo. Their *_f1, *_f11 and *_f111
                    // counterparts are hidden.
                    door2b.setVisibility(View.VISIBLE);
                    door2c.setVisibility(View.VISIBLE);
                    door2a.setVisibility(View.VISIBLE);
                    door2aa.setVisibility(View.GONE);
                    door2ba.setVisibility(View.GONE);
                    door2ca.setVisibility(View.GONE);
                    /*******
                     * setting scene for attendance system. Image and name parameter
                     * **/
                    if( DetectorActivity.flag_attendanceSystem ) {
                            detector.atdFaceImage.setImageBitmap(b);
                            detector.atdName.setText(FaceSDKService.namedatabase[detector.recog_index_qr][0] + detector.getResources().getString(R.string.msg_to));
                    }

                    if( DetectorActivity.flagOrderReception ) {
                        detector.civ_order_face_image.setImageBitmap(b);
                        detector.tv_order_name.setText(FaceSDKService.namedatabase[detector.recog_index_qr][0] + detector.getResources().getString(R.string.msg_to));
                    }

                    if( DetectorActivity.flag_alco_check ){
                        detector.iv_alco_face.setImageBitmap(b);
                        detector.tv_alco_name.setText(FaceSDKService.namedatabase[detector.recog_index_qr][0] + detector.getResources().getString(R.string.msg_to));
                        // driver keeps the plain name from column 0, without the msg_to suffix.
                        detector.driver = FaceSDKService.namedatabase[detector.recog_index_qr][0];
                    }

                    ImageView door3a = (ImageView) detector.findViewById(R.id.pass_image_center1_f);
                    detector.temp_message.setVisibility(View.VISIBLE);
                    detector.temp_message3.setVisibility(View.VISIBLE);
                    detector.temp_message2.setVisibility(View.VISIBLE);
                    // flag_gate_onoff is set only when the pass image was applied without an
                    // exception.
                    try {
                        door3a.setImageResource(R.drawable.pass);
                        detector.flag_gate_onoff = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ImageView door4 = (ImageView) detector.findViewById(R.id.stop_image_center2_f);
                    ImageView door5 = (ImageView) detector.findViewById(R.id.stop_image_center1_f);

                    ImageView imgbk1 = (ImageView) detector.findViewById(R.id.imagebg2_f);
                    imgbk1.setVisibility(View.GONE);
                    // A pass background is set before the branches below, which may replace it with a
                    // stop background.
                    detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_pass_bg);

                    ImageView ipass_th1 = (ImageView) detector.findViewById(R.id.pass_thermo1);
                    ImageView ipass_th2 = (ImageView) detector.findViewById(R.id.pass_thermo2_f);
                    ImageView istop_th = (ImageView) detector.findViewById(R.id.stop_thermo_f);

                    // INVISIBLE, not GONE, so the thermometer icons keep their layout space when
                    // temperature checking is off.
                    if (detector.flag_temp_check) {
                        ipass_th1.setVisibility(View.VISIBLE);
                        ipass_th2.setVisibility(View.VISIBLE);
                        istop_th.setVisibility(View.VISIBLE);
                    } else {
                        ipass_th1.setVisibility(View.INVISIBLE);
                        ipass_th2.setVisibility(View.INVISIBLE);
                        istop_th.setVisibility(View.INVISIBLE);
                    }

                    detector.livenessOK = true ;

                    if (!detector.livenessOK && DetectorActivity.flag_liveness_check) {

                        detector.heatimage.setVisibility(View.INVISIBLE);
                        try {
                            door1.setImageResource(R.drawable.unregistered_icon);
                            detector.liveness.setImageResource(R.drawable.unregistered_icon);
                            door2b.setImageResource(R.drawable.unregistered_icon);
                            door2b.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        detector.liveness.setVisibility(View.VISIBLE);
                        if(!DetectorActivity.flag_liveness_check){
                            Log.i("LOG/D", "--------------------Test2-1 --------------------");
                            detector.temp_message.setText((FaceSDKService.namedatabase[detector.recog_index_qr][0] + detector.getResources().getString(R.string.msg_to)));
                            detector.tempmask2.setVisibility(View.VISIBLE);
                            detector.tempmask3.setVisibility(View.INVISIBLE);
                            detector.tempmask4.setVisibility(View.INVISIBLE);

                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpGreenLight();
                            }
                        }else{
                            Log.i("LOG/D", "--------------------Test2-2 --------------------");
                            detector.temp_message.setText((FaceSDKService.namedatabase[detector.recog_index_qr][0] + detector.getResources().getString(R.string.msg_to)));


                            detector.tempmask2.setVisibility(View.VISIBLE);
                            detector.tempmask3.setVisibility(View.INVISIBLE);
                            detector.tempmask4.setVisibility(View.INVISIBLE);

                        }

                        detector.imgbackground.setImageAlpha(0);
                        detector.imgbackground2.setImageAlpha(0);
                        detector.human_b.setVisibility(View.INVISIBLE);
                        detector.human_w.setVisibility(View.INVISIBLE);
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpRedLight();
                        }
                        // The red light goes off again after the display period.
                        new Thread(() -> {
                            try {
                                Thread.sleep(detector.int_display_period * 1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullDownRedLight();
                            }
                        }).start();
                        /*****
                         * For message display when alarm
                         * **/
                        detector.play_index = 8;
                        DetectorActivity.bottomSheetTxt = 8;

                    } else {
                        if(DetectorActivity.flag_liveness_check) {
                            detector.liveness.setVisibility(View.INVISIBLE);
                            detector.heatimage.setVisibility(View.VISIBLE);
                        }else{
                            detector.heatimage.setVisibility(View.VISIBLE);
                        }
                        ImageView door6 = (ImageView) detector.findViewById(R.id.pass_qrcode);
                        door6.setVisibility(View.GONE);
                        // This has to come after the visibility calls above so that
                        // flag_thermalimageshow gets the last word on heatimage.
                        if (!DetectorActivity.flag_thermalimageshow) {
                            detector.heatimage.setVisibility(View.INVISIBLE);
                        }
                        // The result scene is picked from maskOnOff and flag_hi_low. (1,1) uses
                        // tempmask2, (0,1) uses tempmask3, and maskOnOff 1 with any other flag_hi_low
                        // uses tempmask4. Every other pair with flag_hi_low not 1 uses tempmask3 with
                        // the combined checks. Each of these shows exactly one of the three masks. A
                        // maskOnOff other than 0 or 1 with flag_hi_low 1 matches no branch and keeps
                        // the masks as set earlier.
                        if (detector.maskOnOff == 1 && detector.flag_hi_low == 1) {
                            Log.i("LOG/D", "--------------------Test1-1 "+ "1--------------------" + detector.facescores.distances[detector.recog_index_qr] +  ", " +detector.recog_index + ", QR code"  + FaceSDKService.namedatabase[detector.recog_index_qr][9]);

                            door3a.setImageResource(R.drawable.pass);
                            Log.i("LOG/D", "--------------------Test1-1-pass --------------------");
                            detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                            if( DetectorActivity.flag_attendanceSystem) {
                                detector.show_attendanceScene_flg = true;
                            }
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpGreenLight();
                            }
                            Log.i("LOG/D", "--------------------Test1-1-green qr_code--------------------");
                            detector.temp_message.setText((FaceSDKService.namedatabase[detector.recog_index_qr][0] + detector.getResources().getString(R.string.msg_to)));
                            detector.tempmask2.setVisibility(View.VISIBLE);
                            detector.tempmask3.setVisibility(View.INVISIBLE);
                            detector.tempmask4.setVisibility(View.INVISIBLE);
                            if( DetectorActivity.flag_attendanceSystem ) {
                                detector.show_attendanceScene_flg = true;
                            }
                            Log.d("--message","MessageCheck_qr: " + FaceSDKService.namedatabase[detector.recog_index][11]);

                            try {
                                detector.withMsgUser = detector.passingResult4Message &&
                                        !FaceSDKService.namedatabase[detector.recog_index_qr][11].equals("");

                            }catch (NullPointerException e){
                                detector.withMsgUser = false;
                                e.printStackTrace();
                            }

                            if( detector.withMsgUser ) {
                                DetectorActivity.msgDisplay = FaceSDKService.namedatabase[detector.recog_index_qr][11];
                                detector.play_index = 50;
                                DetectorActivity.bottomSheetTxt = 50;
                                detector.playf(50);

                            }else{
                                detector.play_index = 5;
                                DetectorActivity.bottomSheetTxt = 5;
                                detector.playf(5);
                            }
                        } else if (detector.maskOnOff == 0 && detector.flag_hi_low == 1) {
                            Log.i("LOG/D", "--------------------Test1-2 --------------------");
                            // The gate image follows flag_gate_mask or flag_alarm_mask. The background
                            // and light just below follow flag_masksensing and flag_maskalarm, so the
                            // two are decided by separate flags.
                            if (detector.flag_gate_mask || detector.flag_alarm_mask) {
                                door4.setImageResource(R.drawable.stop);
                                Log.i("LOG/D", "--------------------Test1-2-stop --------------------");
                            } else {
                                if( DetectorActivity.flag_attendanceSystem ) {
                                    detector.show_attendanceScene_flg = true;
                                }

                                door4.setImageResource(R.drawable.pass);
                                Log.i("LOG/D", "--------------------Test1-2-pass-------------------- " + String.valueOf(detector.show_attendanceScene_flg));
                            }

                            if (detector.flag_masksensing && detector.flag_maskalarm) {
                                detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                if (detector.flag_led_switch) {
                                    detector.gpioManager.pullUpRedLight();
                                }
                                Log.i("LOG/D", "--------------------Test1-2-red --------------------" + detector.recog_index + ",  " + FaceSDKService.namedatabase[detector.recog_index][1]);

                            } else {
                                detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                if( DetectorActivity.flag_attendanceSystem ) {
                                    detector.show_attendanceScene_flg = true;
                                }
                                if (detector.flag_led_switch) {
                                    detector.gpioManager.pullUpGreenLight();
                                }
                                Log.i("LOG/D", "--------------------Test1-2-green --------------------" + detector.recog_index_qr);
                            }
                            detector.temp_message3.setText((FaceSDKService.namedatabase[detector.recog_index_qr][0] + detector.getResources().getString(R.string.msg_to)));
                            ipass_th2.setImageResource(R.drawable.pass_thermometer_icon);
                            detector.tempmask3.setVisibility(View.VISIBLE);
                            detector.tempmask2.setVisibility(View.INVISIBLE);
                            detector.tempmask4.setVisibility(View.INVISIBLE);

                        } else if (  detector.flag_hi_low != 1) {

                            Log.i("LOG/D", "--------------------Test1-3 --------------------" + detector.recog_index_qr +detector.flag_hi_low);
                            if ( detector.maskOnOff == 1) {
                                Log.i("LOG/D", "--------------------Test1-3" + "flag_gate_thermal " + " ----" + detector.flag_gate_thermal );

                                // The gate image follows flag_gate_thermal or flag_gate_alarm_thermal.
                                // The background and light below follow flag_temp_check and
                                // flag_thermalalarm.
                                if (detector.flag_gate_thermal || detector.flag_gate_alarm_thermal ) {

                                    door5.setImageResource(R.drawable.stop);
                                    Log.i("LOG/D", "--------------------Test1-3-stop --------------------");
                                } else {

                                    if( DetectorActivity.flag_attendanceSystem ) {
                                        detector.show_attendanceScene_flg = true;
                                    }

                                    door5.setImageResource(R.drawable.pass);
                                    Log.i("LOG/D", "--------------------Test1-3-pass --------------------");
                                }

                                if (detector.flag_temp_check && detector.flag_thermalalarm) {
                                    detector.tempmask4.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                    if (detector.flag_led_switch) {
                                        detector.gpioManager.pullUpRedLight();
                                    }
                                    Log.i("LOG/D", "--------------------Test1-3-red --------------------");
                                } else {
                                    detector.tempmask4.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                    if( DetectorActivity.flag_attendanceSystem ) {
                                        detector.show_attendanceScene_flg = true;
                                    }
                                    if (detector.flag_led_switch) {
                                        detector.gpioManager.pullUpGreenLight();
                                    }
                                    Log.i("LOG/D", "--------------------Test1-3-green --------------------");
                                }

                                if(detector.flag_hi_low == -1) {
                                    detector.temp_message2.setText((FaceSDKService.namedatabase[detector.recog_index_qr][0] + detector.getResources().getString(R.string.msg_to)));
                                } else if(detector.flag_hi_low == 3) {
                                    detector.temp_message2.setText((FaceSDKService.namedatabase[detector.recog_index_qr][0] + detector.getResources().getString(R.string.msg_to)));
                                }else {
                                    detector.temp_message2.setText((FaceSDKService.namedatabase[detector.recog_index_qr][0] + detector.getResources().getString(R.string.msg_to)));
                                }
                                detector.tempmask4.setVisibility(View.VISIBLE);
                                detector.tempmask2.setVisibility(View.INVISIBLE);
                                detector.tempmask3.setVisibility(View.INVISIBLE);
                            } else {
                                // Any one of the four gate or alarm flags is enough to show stop here.
                                if (detector.flag_gate_thermal || detector.flag_gate_mask || detector.flag_gate_alarm_thermal ||
                                        detector.flag_alarm_mask) {
                                    door4.setImageResource(R.drawable.stop);
                                    Log.i("LOG/D", "--------------------Test1-4-stop --------------------");

                                } else {

                                    if( DetectorActivity.flag_attendanceSystem ) {
                                        detector.show_attendanceScene_flg = true;
                                    }

                                    door4.setImageResource(R.drawable.pass);
                                    Log.i("LOG/D", "--------------------Test1-4-pass --------------------");
                                }
                                // Red when either the thermal pair or the mask pair is fully enabled,
                                // green otherwise.
                                if ((detector.flag_temp_check && detector.flag_thermalalarm) ||
                                        (detector.flag_masksensing && detector.flag_maskalarm)) {
                                    detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                    if (detector.flag_led_switch) {
                                        detector.gpioManager.pullUpRedLight();
                                    }
                                    Log.i("LOG/D", "--------------------Test1-4-red --------------------");

                                } else {
                                    detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                    if( DetectorActivity.flag_attendanceSystem ) {
                                        detector.show_attendanceScene_flg = true;
                                    }
                                    if (detector.flag_led_switch) {
                                        detector.gpioManager.pullUpGreenLight();
                                    }
                                    Log.i("LOG/D", "--------------------Test1-4-green --------------------");
                                }

                                detector.temp_message3.setText((FaceSDKService.namedatabase[detector.recog_index_qr][0] + detector.getResources().getString(R.string.msg_to)));
                                ipass_th2.setImageResource(R.drawable.stop_thermometer_icon);
                                detector.tempmask3.setVisibility(View.VISIBLE);
                                detector.tempmask2.setVisibility(View.INVISIBLE);
                                detector.tempmask4.setVisibility(View.INVISIBLE);
                            }
                        }
                        // On every accepted outcome the background images are made fully transparent
                        // and both human figures are hidden.
                        detector.imgbackground.setImageAlpha(0);
                        detector.imgbackground2.setImageAlpha(0);
                        detector.human_b.setVisibility(View.INVISIBLE);
                        detector.human_w.setVisibility(View.INVISIBLE);


                    }

                    // recog_index is copied from recog_index_qr only after the scene is built. Reads
                    // of recog_index earlier in this method see the value it had before.
                    detector.recog_index = detector.recog_index_qr;
                    detector.imageView_qrcode.setVisibility(View.INVISIBLE);
                    detector.imageView_passcode.setVisibility(View.INVISIBLE);
                    detector.imageView_passcode1.setVisibility(View.INVISIBLE);
                    detector.imageView_passcode2.setVisibility(View.INVISIBLE);

                    // Both waits are released and the display flags set once the accepted scene is
                    // fully in place.
                    DetectorActivity.finish_wait2 = true;
                    DetectorActivity.finish_wait = true;
                    detector.facedetected = true;
                    detector.showtime = true;

                    if(DetectorActivity.flag_attendanceSystem){
                        detector.flag_endof_passcode=0;
                    }else{
                        detector.flag_endof_passcode=0;
                    }

                    detector.set_qrcode_icon = false;
                    /*****
                     * For message display
                     * **/
                    try {
                        // This last evaluation decides the sound and bottom-sheet text for the
                        // accepted path. It sets 50 when the row has a message and 5 otherwise,
                        // overriding any index set in the branches above.
                        detector.withMsgUser = detector.passingResult4Message &&
                                !FaceSDKService.namedatabase[detector.recog_index_qr][11].equals("");

                    }catch (NullPointerException e){
                        detector.withMsgUser = false;
                        e.printStackTrace();
                    }

                    if( detector.withMsgUser ) {
                        DetectorActivity.msgDisplay = FaceSDKService.namedatabase[detector.recog_index_qr][11];
                        detector.play_index = 50;
                        DetectorActivity.bottomSheetTxt = 50;
                        detector.playf(50);

                    }else{
                        detector.play_index = 5;
                        DetectorActivity.bottomSheetTxt = 5;
                        detector.playf(5);
                    }

                    // btn_open_bt_sheet may be null, and then no sheet is opened. play_index and
                    // bottomSheetTxt are assigned before this click.
                    if( detector.btn_open_bt_sheet != null ) {
                        detector.btn_open_bt_sheet.performClick();
                        Log.i("LOG/D", "--------------------Test6 end --------------------" + detector.play_index +", " +detector.msg_notice +" , " + DetectorActivity.bottomSheetTxt);
                    }

                    // The result screen stays up for int_display_period seconds, so 5 gives a delay of
                    // 5000 ms. The product is an int, so anything above 2147483 seconds overflows. The
                    // Handler posts to the Looper of the thread running this method.
                    // At the end of the display the measurement is marked as passed by QR code
                    // (access type 3), as the passcode path does with access type 2.
                    final String qr_person_id = FaceSDKService.namedatabase[detector.recog_index_qr][2];
                    new Handler().postDelayed(() -> {
                        detector.authentication_success_person_id = qr_person_id;
                        detector.new thread_access_measurement_qr().start();
                    }, detector.int_display_period * 1000);
                }else if ( detector.flag_passcode_recovery ){

                    detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                    detector.tempmask2.setVisibility(View.VISIBLE);
                    // The looked-up views are stored in fields that the accepted path hides without a
                    // fresh lookup.
                    detector.imageView_passcode = (ImageView) detector.findViewById(R.id.passcode_icon);
                    detector.imageView_passcode.setVisibility(View.VISIBLE);
                    detector.imageView_qrcode = (ImageView) detector.findViewById(R.id.qrcode_icon);
                    detector.imageView_qrcode.setVisibility(View.INVISIBLE);
                    detector.flag_qr_start=false;

                    detector.checkTimeout();
                    detector.play_index = 8;
                    DetectorActivity.bottomSheetTxt = 8;
                    detector.playf(8);
                    if( detector.btn_open_bt_sheet != null ) {
                        detector.btn_open_bt_sheet.performClick();
                        Log.i("LOG/D", "--------------------Test6 end pass--------------------" + detector.play_index +", " +detector.msg_notice +" , " + DetectorActivity.bottomSheetTxt);
                    }
                } else {
                    detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                    detector.tempmask2.setVisibility(View.VISIBLE);
                    detector.imageView_passcode = (ImageView) detector.findViewById(R.id.passcode_icon);
                    detector.imageView_passcode.setVisibility(View.INVISIBLE);
                    detector.imageView_qrcode = (ImageView) detector.findViewById(R.id.qrcode_icon);
                    detector.imageView_qrcode.setVisibility(View.INVISIBLE);
                    detector.flag_qr_start = false;
                    DetectorActivity.finish_wait = true;
                    DetectorActivity.finish_wait2 = true;
                    detector.flag_qr_start=false;

                    detector.checkTimeout();
                    detector.play_index = 8;
                    DetectorActivity.bottomSheetTxt = 8;
                    detector.playf_r( detector.play_index );

                    // play_index is reset to 0 after the sound is started, while bottomSheetTxt keeps
                    // 8. The log line below therefore prints 0 and 8.
                    detector.play_index = 0;
                    if( detector.btn_open_bt_sheet != null ) {
                        detector.btn_open_bt_sheet.performClick();
                        Log.i("LOG/D", "--------------------Test6 qr  end --------------------" + detector.play_index +", " +detector.msg_notice +" , " + DetectorActivity.bottomSheetTxt);
                    }

                }

            } else {


                // When the QR was not accepted, finish_wait2 is released only outside passcode
                // recovery. finish_wait is not touched on this path.
                if ( !detector.flag_passcode_recovery) {
                    DetectorActivity.finish_wait2 = true;
                }
                detector.loadingProgressBar.setVisibility(View.INVISIBLE);
                detector.loadingtxt.setText("");
                detector.loadingtxt.setVisibility(View.INVISIBLE);
                detector.showtime = true;

                // This true value does not last past this method. Both branches below set
                // flag_qr_start back to false.
                detector.flag_qr_start=true;
                Log.d("Read_DB","timeout waiting... END 33  " + DetectorActivity.finish_wait +", " + DetectorActivity.finish_wait2);
                if(DetectorActivity.flag_attendanceSystem){
                    detector.flag_endof_qrcode = 0;
                }else{
                    detector.flag_endof_qrcode = 0;
                }

                // Same screen as passcode recovery on the accepted side: stop background with only the
                // passcode icon shown, then index 8 through playf_r and play_index back to 0.
                if ( detector.flag_passcode_recovery) {
                    detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                    detector.tempmask2.setVisibility(View.VISIBLE);
                    detector.imageView_passcode = (ImageView) detector.findViewById(R.id.passcode_icon);
                    detector.imageView_passcode.setVisibility(View.VISIBLE);
                    detector.imageView_qrcode = (ImageView) detector.findViewById(R.id.qrcode_icon);
                    detector.imageView_qrcode.setVisibility(View.INVISIBLE);
                    detector.flag_qr_start = false;
                    detector.checkTimeout();
                    detector.play_index = 8;
                    DetectorActivity.bottomSheetTxt = 8;
                    detector.playf_r( detector.play_index );
                    detector.play_index = 0;
                    if( detector.btn_open_bt_sheet != null ) {
                        detector.btn_open_bt_sheet.performClick();
                        Log.i("LOG/D", "--------------------Test6 qr pass  end --------------------" + detector.play_index +", " +detector.msg_notice +" , " + DetectorActivity.bottomSheetTxt);
                    }
                }else{
                    detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                    detector.tempmask2.setVisibility(View.VISIBLE);
                    detector.imageView_passcode = (ImageView) detector.findViewById(R.id.passcode_icon);
                    detector.imageView_passcode.setVisibility(View.INVISIBLE);
                    detector.imageView_qrcode = (ImageView) detector.findViewById(R.id.qrcode_icon);
                    detector.imageView_qrcode.setVisibility(View.INVISIBLE);
                    detector.flag_qr_start = false;
                    detector.play_index = 8;
                    DetectorActivity.bottomSheetTxt = 8;
                    if( detector.btn_open_bt_sheet != null ) {
                        detector.btn_open_bt_sheet.performClick();
                        Log.i("LOG/D", "--------------------Test6 QR  end --------------------" + detector.play_index +", " +detector.msg_notice +" , " + DetectorActivity.bottomSheetTxt);
                    }
                }
            }
            // seqEnd_QR marks the end of this QR sequence. It is set on every path except the
            // flagwindow return.
            detector.seqEnd_QR = true;
        }
    }
}
