/*
 * Keeps the device's face-recognition member database and drives a USB serial dongle that talks to
 * breath alcohol checkers. Members are held in three static tables (facedatabase, namedatabase,
 * indexdatabase) and in TFLiteFaceRecognition. They are saved as JSON page files of 1000 entries
 * and fetched page by page from a local HTTP server by worker threads, which signal completion
 * through flag_end or flag_end1 while callers poll. A loop thread started in onStartCommand reads
 * DetectorActivity.state_data to add, delete or reload members. Serial bytes flow from
 * SerialIOManager through updateReceivedData into ParsingData or checkStatus, which set the static
 * Status fields that the command senders check.
 */
package hlds.tst.hl365;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.solsavex.facesdk.FaceSDK;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.tflite.TFLiteFaceRecognition;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import android.content.IntentFilter;
import com.google.gson.Gson;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import com.solsavex.facesdk.error.Error;
import com.solsavex.facesdk.type.AntispoofingExtension.DepthImageLiveness;
import com.solsavex.facesdk.type.AntispoofingExtension.IRImageLiveness;
import com.solsavex.facesdk.type.AntispoofingExtension.InputDepthImage;
import com.solsavex.facesdk.type.AntispoofingExtension.InputIRImage;
import com.solsavex.facesdk.type.AttributeExtension.FaceMasks;
import com.solsavex.facesdk.type.AttributeExtension.FaceOcclusion;
import com.solsavex.facesdk.type.AttributeExtension.FaceOcclusions;
import com.solsavex.facesdk.type.Bool;
import com.solsavex.facesdk.type.Face;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeature;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeatures;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistance;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistances;
import com.solsavex.facesdk.type.FeatureExtension.InputAlignedFaceImage;
import com.solsavex.facesdk.type.InputImage;
import com.solsavex.facesdk.type.LandmarkConfidence;
import java.util.Arrays;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;
import com.solsavex.facesdk.type.AntispoofingExtension.MotionInteractionState;
import com.solsavex.license.Activator;
import com.solsavex.license.ActivatorBool;
import com.solsavex.license.ActivatorError;
import com.solsavex.license.ActivatorString;
import com.solsavex.license.remote.LicenseServer;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import org.json.JSONException;
import org.json.JSONObject;
import android.hardware.usb.UsbDeviceConnection;
import java.util.concurrent.Executors;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import android.content.SharedPreferences;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.json.simple.JSONArray;

/*
 * Service that loads the face database, manages backups, and reads data from
 * a USB serial dongle.
 */
public class FaceSDKService extends Service {

    private static final String TAG = "FaceSDKService";

    /**
     * Shared recognizer, built in onCreate. loadDataBase, getdatabase_page and get_id register
     * entries into it, and deleteDB and deleteDBBulk unregister them. The size of its registered
     * list serves as the live member count, as the bound for table searches and as the source of
     * page numbers. The three static tables must therefore stay in step with it, row for row.
     */
    public static TFLiteFaceRecognition faceRecognizer;

    /**
     * Personal IDs for a bulk delete. State 200 of the worker loop passes this list to
     * deleteDBBulk once flag_database_deleted_bulk is set.
     */
    public static ArrayList<String> bulk_id = new ArrayList<>();

    /**
     * Cleared while members are being loaded or changed and set again afterwards. The startup
     * loader thread in onCreate and most state cases of the worker loop do this, so code outside
     * this class can tell whether the tables are in flux. State 2 of the worker loop also waits
     * for it before advancing.
     */
    public static boolean data_ready = false;
    /**
     * Set to true when states 1, 11 and 100 of the worker loop finish; nothing in this class sets
     * it back to false.
     */
    public static boolean data_bulk_ready = false;
    /**
     * Set when state 6 of the worker loop has written the buffered page file.
     */
    public static boolean data_bulk_ready1 = false;
    public static String dataNum1 = "";
    public static String dataNum2 = "";
    /**
     * Two-character hex fields that checkStatus cuts from a 44-character result frame for checker
     * models 3 and 4; they come from bytes 19 and 20 of that frame.
     */
    public static String result1 = "";
    public static String result2 = "";
    /**
     * Created on the main looper by periodic_backup and passed to ZipManager.zipDir. Its
     * handleMessage shows a toast whenever the message's what value is a multiple of 10, so a
     * percentage counter shows 0, 10, 20 and so on.
     */
    public static Handler backup_handler;
    /**
     * Holds the entries of the page file being rewritten. It is shared by saveDataBasePage_,
     * saveDataBasePage_Buf and state 6 of the worker loop. DetectorActivity.file_read tells
     * whether it already holds that file's contents, and each writer clears it after saving.
     */
    private ArrayList <SaveData> saveData_Array =new ArrayList <SaveData>();

    /**
     * Checker model index loaded from preferences. In updateReceivedData, 0 selects the framed
     * parser ParsingData and 1 to 4 select checkStatus. It also indexes rssiThreshold2 and the
     * alcoholchecker_bytes resource array, so it must stay below the length of both.
     */
    public static int alcoholcheckerSelect = 0;
    public static boolean flag_alco_check1 = false;

    /**
     * Read in this class only to log how long a state-1 update took; the code that starts the
     * update is expected to set it.
     */
    public static long bulkTimer = 0;
    /**
     * Only logged in this class, next to the RSSI thresholds.
     */
    public static int rssi_sensitivity = 0;
    public static boolean flag_temp_check1 = false;
    public static boolean flag_qr_recovery1 = false;
    public static boolean flag_passcode_recovery1 = false;
    public static boolean flag_face_recognition_recovery1 = false;
    public static boolean flag_maskalarm1 = false;
    public static boolean flag_maskalarm2 = false;
    /**
     * Personal ID that state 10 of the worker loop deletes through deleteDB.
     */
    public static String flag_database_updated_personalID = "";
    public static boolean flag_database_updated_finish = false;
    /**
     * Numeric server ID that get_id appends to its request URL.
     */
    public static int flag_database_updated_ID = 0;
    /**
     * Gates the whole state switch in the worker loop: while it is false,
     * DetectorActivity.state_data is not examined. Nothing in this class clears it.
     */
    public static boolean flag_database_updated = false;

    /**
     * The flag_ fields from here on mirror stored preferences. check_Preference fills them at
     * startup, and RestorePreviousSetting refreshes the mail and printer ones after a restore.
     * Names ending in 1 and 2 for the same setting are loaded from the same preference.
     */
    public static boolean flag_alarm_mask1 = false;
    public static boolean flag_alarm_mask2 = false;

    public static boolean flag_gate_reg_passing1 = false;
    public static boolean flag_gate_reg_passing2 = false;
    public static boolean flag_gate_thermal1 = false;
    public static boolean flag_gate_thermal2 = false;
    public static boolean flag_gate_mask1 = false;
    public static boolean flag_gate_mask2 = false;

    public static boolean flag_gate_open1 = false;
    public static boolean flag_gate_close1 = false;
    public static boolean flag_gate_alarm1 = false;

    public static boolean flag_gate_control1 = false;
    public static boolean flag_gate_alarm_thermal1 = false;
    public static boolean flag_gate_alarm_thermal2 = false;

    public static String flag_networkname1 = "";
    public static String flag_path_name1 = "";

    public static String flag_str_language1 = "";
    public static int flag_language_index1 = 0;

    public static boolean flag_printer_noimage = false;
    public static boolean flag_printer_eximage = false;

    public static boolean flag_printer_mask1 = false;
    public static boolean flag_printer_temp1 = false;

    public static boolean flag_printer_recog_ok1 = false;
    public static boolean flag_printer_recog_ng1 = false;


    public static boolean flag_abnrep_fever1 = false;
    public static boolean flag_abnrep_nomask1 = false;

    public static boolean flag_photo_save1 = false;

    public static boolean flag_alco_car_num_qr1 = false;

    public static boolean flag_order_reception1 = false;
    public static boolean flag_order_reception2 = false;

    public static boolean flag_brightness_down1 = false;
    public static boolean flag_thermalimageshow1 = false;
    public static boolean flag_thermalsound1 = false;
    public static boolean flag_thermalblackbody1 = false;
    public static float float_temp_offset1 = 0.0F;
    public static boolean flag_thermalalarm1 = false;
    public static boolean flag_thermalalarm2 = false;

    public static boolean flag_mail_repeater_func1 = false;
    public static boolean flag_mail_recog_ok1 = false;
    public static boolean flag_mail_recog_ng1 = false;

    /**
     * State 200 waits for this before running deleteDBBulk and clears it afterwards.
     */
    public static boolean flag_database_deleted = false;
    public static boolean flag_database_deleted_bulk = false;
    /**
     * True only while the worker loop's saveDataBase call runs. State 4 reads it to choose between
     * states 6 and 7.
     */
    public static boolean flag_savedata = false;
    /**
     * Request to rewrite all page files; the worker loop consumes it on its next pass. State 101
     * sets it after a full reload, and state 3 withdraws a pending request.
     */
    public static boolean flag_savedata_buffer = false;
    /**
     * Set in this class after page writes and after in-memory deletions.
     */
    public static boolean flag_savedata_buffer1 = false;

    public static boolean flag_attendanceSystem1 = false;
    public static boolean flag_attendanceSystem2 = false;

    public static boolean flag_database_previous_updated_finish = false;


    public static boolean flag_printer_access_photo = false;

    public static boolean flag_recog_alarm_check1 = false;
    public static boolean flag_recog_alarm_check2 = false;
    public static boolean flag_recog_sound1 = false;

    public static boolean flag_disp_user_info1 = false;

    public static boolean flag_qrcodecheck1 = false;
    public static boolean flag_qrcode_priority1 = false;

    public static boolean flag_voice_check1 = false;
    public static boolean flag_voice_malefemale1 = false;
    public static boolean flag_voice_option1 = false;

    public static boolean flag_tempunitchange1 = false;
    public static boolean flag_liveness_check = false;
    public static boolean flag_liveness_check1 = false;

    public static boolean flag_masksound1 = false;
    public static boolean flag_masksensing1 = false;
    public static boolean flag_mask_check1 = false;
    public static boolean flag_facedetection1 = false;
    public static boolean flag_led_switch1 = false;
    public static int flag_int_volume1 = 0;
    public static int flag_led_brightness1 = 0;

    /**
     * USB identifiers of the dongle. searchUSB keeps ports whose vendor ID matches
     * BLE_DONGLE_VENDOR_ID. The detach branch of usbReceiver drops the port only when both the
     * vendor ID and the product ID match.
     */
    private static final int BLE_DONGLE_VENDOR_ID = 9304;
    private static final int BLE_DONGLE_PRODUCT_ID = 1;
    /**
     * Action of the PendingIntent passed to UsbManager.requestPermission. onCreate adds the same
     * action to usbReceiver's filter, so the grant result is delivered there.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private PendingIntent mPermissionIntent;


    /**
     * Face vectors, one row of 512 floats per member. A row filled with 99.99 is an empty slot,
     * and a row filled with 8.888 belongs to a member whose server record had no face vector. Rows
     * are kept packed from 0, and row i of all three tables describes the same member.
     */
    public static float[][] facedatabase;
    /**
     * Member text, 15 columns per row: 0 name, 1 picture file, 2 personal ID, 3 key, 4 to 7
     * company, division, department and team (division1 to division4 from the server), 8 password,
     * 9 QR, 10 email, 11 email message, 12 QR message, 13 gates allowed. Empty cells hold "".
     */
    public static String[][] namedatabase;
    /**
     * Two columns per member: column 0 is the page file number as a decimal string, column 1 the
     * personal ID. deleteDB, deleteDBBulk and get_id read column 0 to pick which page file to
     * rewrite.
     */
    public static String[][] indexdatabase;
    /**
     * Page number that getdatabase_page requests next. Each loading loop resets it to 0 and
     * increments it after every page, including pages whose fetch timed out.
     */
    public static int page_count = 0;
    /**
     * Page count set by getdatabase_totalpage as totalCount / 1000 + 1. So 2500 members give 3
     * pages, and exactly 2000 also give 3, the last one empty.
     */
    public static int total_page = 0;
    private final int PAGE_NUM = 1000;
    /**
     * Row limit of the direct SQLite query; it matches the 30000 rows that initialRegisteredRAM
     * allocates, so the query cannot overrun the tables.
     */
    private final int MAX_MEMBERS = 30000;
    /**
     * Incremented on each pass of the worker loop and returned by getCount; onDestroy resets it to
     * 0.
     */
    private int mCount = 0;
    /**
     * Completion flag between this service's worker threads (getdatabase_totalpage,
     * getdatabase_page, get_id and loadDataBase_direct) and the code waiting on them. Waiters set
     * it to false before starting a thread, then poll it in a bounded sleep loop. A thread that
     * fails without setting it just makes the waiter time out.
     */
    private boolean flag_end = false;
    /**
     * Completion flag for the page-save runnables. deleteDB, deleteDBBulk and get_id clear it,
     * start the runnable on a new thread and poll until saveDataBasePage_ or saveDataBasePage_Buf
     * sets it.
     */
    private boolean flag_end1 = false;

    /**
     * Contents of the files/localkey file, read in onCreate. If it is empty, the startup thread
     * skips loadDataBase altogether.
     */
    private String Readkeys = "";
    /**
     * Six-byte address of the checker that the framed protocol talks to. onCreate loads it from
     * the bluetooth address preference and the worker loop reloads it every pass. ParsingData
     * replaces it with the strongest device after an RSSI round. DetectChecker sends it in reverse
     * order, and ParsingData matches connect replies against it.
     */
    private byte[] bt_address;
    private Context context;
    public static boolean initial_data_ready = false;

    /**
     * Member count the server last reported through getdatabase_totalpage. loadDataBase refetches
     * everything when this differs from the number of entries in the local JSON pages.
     */
    private int total_members = 0;

    /**
     * total_registered counts the entries loadDataBase read from the JSON pages, skipped ones
     * included; actual_members counts the rows actually registered.
     */
    public static int total_registered = 30000;
    public static int actual_members = 0;

    private String gateAllowed = "";
    /**
     * Device ID returned by RestorePreviousSetting when the startup thread restores settings.
     */
    private String old_gate_id = "";

    /**
     * Number of address frames collected in the current RSSI round. ParsingData resets it to 0
     * whenever Status becomes ERRORS1, which abandons the round.
     */
    private int count_online = 0;

    /**
     * address_sav holds the first address of a round. repeat_rssi sets how many frames close a
     * round; the first frame of each round sets it to 1, so every round is evaluated when its
     * second address frame arrives.
     */
    private String address_sav = "";
    private String address_sav1 = "";
    private  int repeat_rssi = 4;

    /**
     * Readings of the current round, stored as maps with the keys "address" and "rssi". Cleared
     * after each evaluation and whenever a mode-info reply arrives.
     */
    private ArrayList<HashMap<String, String>> rssiList;
    /**
     * True from onCreate until onDestroy, so other code can see whether the service is alive.
     */
    public static boolean SERVICE_CONNECTED = false;

    // usb bridge driver
    private Spinner usb_driver_spinner;
    /**
     * Filled by searchUSB with the first port of each dongle found; openSerialPort takes index 0.
     */
    private ArrayList<UsbSerialPort> mEntries; // -- This List contain a specific Serial Port
    private ArrayAdapter<Object> arrayAdapter;
    /**
     * Display strings that match mEntries entry for entry.
     */
    private ArrayList<Object> arrayList;

    /**
     * Set when loadDataBase falls back to a full refetch from the server; nothing in this class
     * clears it.
     */
    public static boolean restoreCheck = false;

    /**
     * Set by ParsingData when a status reply reports a non-OK result, and cleared by the next OK
     * one.
     */
    public static boolean mCommandError = false;
    /**
     * Set when StartChecker's start acknowledgement arrives; cleared by a result in ParsingData
     * and by DetectChecker.
     */
    public static boolean flag_alco_start = false; // flag for testing your breath.

    /**
     * Copy of Status that ParsingData sets for the states it recognises, such as CONNECTED,
     * ON_LINE, TIMEOUT and COMPLETED.
     */
    public static String statusAlco = "TIMEOUT";
    /**
     * Blowing progress taken from mode-info replies. It is set to 100 once blowing ends or
     * calculation starts.
     */
    public static float progressAlco = 0;


    /**
     * Central state string of the checker protocol. ParsingData, checkStatus and some senders set
     * it, and most senders check it to refuse commands that do not fit the current state. It
     * starts as ERRORS1, which StartChecker refuses; check_Preference switches it to Idle for
     * models 1 to 4.
     */
    public static String Status = "ERRORS1";
    /**
     * Last RSSI taken from an address frame, in dBm as a signed byte.
     */
    public static int RSSI_value = 0;
    /**
     * Extra text attached to a checkStatus state, such as a countdown or a measured value; "" for
     * states without one.
     */
    public static String StatusValue = "";
    /**
     * Last countdown text from a model-1 Wait frame.
     */
    public static String BrowingCountDown = "6";

    /**
     * Set by startIoManager once the reader task is submitted. Cleared on a failed start or when
     * the dongle is detached.
     */
    public static Boolean bDongleConnected = false; // -- If is true, we can Write/Read to Dongle

    private IBinder mBinder = new MyBinder();



    /**
     * Binder returned by onBind. getService returns this service, so a bound activity can call its
     * public methods directly.
     */
    public class MyBinder extends Binder {
        public FaceSDKService getService() {
            Log.e(TAG, "MyService MyBinder return.");
            return FaceSDKService.this;
        }
    }

    /**
     * Handles three broadcasts. A permission result is only logged, and a device attach reads the
     * device and does nothing more. On detach of the dongle it marks the dongle disconnected and
     * closes and drops the port, so later command methods see a null port and return false.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice device;
            Log.i(TAG,"USB Init Sequence 20-0");
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    Log.i(TAG,"USB Init Sequence 11");
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            Log.d(TAG,"USB Board Log permission for device a: " + action + ", d: " + device);
                        }
                    } else {
                        Log.d(TAG,"USB Board Log permission denied for device " + device);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                Log.d(TAG, "Receive ACTION_USB_DEVICE_ATTACHED");
                device = intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Log.d(TAG, "Receive ACTION_USB_DEVICE_DETACHED");
                device = intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);

                if(device != null)
                {
                    if(device.getProductId() == BLE_DONGLE_PRODUCT_ID &&
                            device.getVendorId() == BLE_DONGLE_VENDOR_ID)
                    {
                        bDongleConnected = false;

                        // Close errors are ignored because the port is dropped either way.
                        if(mThisSerialPort != null)
                        {
                            try {
                                mThisSerialPort.close();
                            } catch (IOException e) {

                            }
                            mThisSerialPort = null;
                        }
                    }
                }
            }
        }
    };

    /**
     * RSSI thresholds in dBm. Only MODE_0 is used: onCreate writes it into all five rssiThreshold2
     * entries, so any reading above -120 dBm passes every threshold check.
     */
    private static final Integer PP_RSSI_THRESHOLD_MODE_0 = -120;
    private static final Integer PP_RSSI_THRESHOLD_MODE_1 = -80;

    private ArrayList<Integer> rssiThreshold;

    /**
     * Per-model RSSI threshold indexed by alcoholcheckerSelect; its size comes from the
     * alcoholchecker resource array.
     */
    private int[] rssiThreshold2;

    /**
     * Checker address for the checkStatus models, kept in frame order with byte 6 of the scan
     * frame at index 0. The ConnectChecker_ frames send it in that order. btAddrStr is its
     * uppercase hex form, against which the connect replies are compared.
     */
    private byte[] btAddress = new byte[6];
    /**
     * Destination address that checkStatus takes from a 58-character frame for model 2; the NEB601
     * commands embed it in their frames.
     */
    private byte[] deAddress = new byte[6];
    private String btAddrStr = "", dAddrStr = "";
    /**
     * Sum of the six deAddress bytes read as signed values. The NEB601 commands derive their
     * checksum byte from it.
     */
    private int dAddrInt = 0;
    /**
     * Reset by each successful search write. A failed write raises it, and the fourth failure in a
     * row (old value above 2) calls reConnectUSBDongle.
     */
    private int rebootCnt = 0; // consecutive failed search writes
    public static boolean orderFlagOfMaster = false;
    public static boolean alcoholFlagOfMaster = false;
    public static boolean attendanceFlagOfMaster = false;
    public static boolean flagMailSendCondition1 = false;

    /**
     * Created on the first successful getSDK call and set back to null by Deinitialize; every
     * wrapper method calls through it.
     */
    private FaceSDK sdk;

    private final String DATABASE_FILENAME = "faceDataBase.json";

    // loads the newest persons straight from the SQLite database into the in-memory tables
    private Runnable loadDataBase_direct = new Runnable() {
        @Override
        public void run() {
            Cursor c;

            // Reads members straight from the app's SQLite Person table, highest id first and at
            // most MAX_MEMBERS rows, so the row counter stays inside the 30000 table rows. It
            // fills facedatabase and namedatabase columns 0 to 8 but registers nothing with
            // faceRecognizer, then sets flag_end for a poller.
            SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/HL365.Face/databases/TSB_DB",
                    null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            // The column order of the SELECT fixes the indexes read below: 0 person_id, 1 name, 2
            // face_picture, 3 face, 4 to 7 divisions, 8 password, 9 gate_allowed, 10 id.
            c = db.rawQuery("select person_id, name, face_picture, face, division1, division2, division3, division4, password, gate_allowed, id " +
                    "from Person order by id desc limit " + MAX_MEMBERS, null);

            int i_c = 0;

            // move to next row
            while (c.moveToNext()) {
                String personid = c.getString(0);
                String username = c.getString(1);
                String face_picture = c.getString(2);

                // parse the comma-separated feature vector into floats
                String dbImages = c.getString(3);
                String division1 = c.getString(4);
                String division2 = c.getString(5);
                String division3 = c.getString(6);
                String division4 = c.getString(7);
                String psw = c.getString(8);
                String gatesAllowed = c.getString(9);
                String DB_id = c.getString(10);

                ThisGatesAllowed(gatesAllowed);

                // The face column is a comma-separated list, and each field becomes one float, so
                // "0.1,0.2" gives a two-element vector. The new array replaces the table row
                // instead of being copied into it.
                String[] strSplit = dbImages.split(",");
                float[] _dbImages = new float[strSplit.length];
                for (int i = 0; i < strSplit.length; i++) {
                    _dbImages[i] = Float.parseFloat(strSplit[i]);
                }

                facedatabase[i_c] = _dbImages;
                namedatabase[i_c][0] = username;
                namedatabase[i_c][1] = face_picture;
                namedatabase[i_c][2] = personid;
                namedatabase[i_c][3] = DB_id;

                // In this path, columns 4 to 8 receive the raw division1 to division4 and password
                // values.
                namedatabase[i_c][4] = division1;
                namedatabase[i_c][5] = division2;
                namedatabase[i_c][6] = division3;
                namedatabase[i_c][7] = division4;
                namedatabase[i_c][8] = psw;

                i_c++;
                if(i_c % 100 == 0) Log.i("LOG/D","--------------------100- 13 - 16--------------------- " + username + ", "+flag_end);
            }
            db.close();
            Log.i("LOG/D","--------------------100- 13 - 16 End --------------------- " + i_c + ", "+flag_end);
            // Set only after the database is closed, so a poller that sees it can read the
            // complete tables.
            flag_end = true;


    }};

    /**
     * Name of the licence activation file. The methods that read and write it use the same name as
     * a literal, in the public Download folder.
     */
    private final String FILENAME = "activate-reg.txt";

    private Handler handler = new Handler();

    // for backup function
    private Runnable startBackup = new Runnable() {
        @Override
        public void run() {


            // Records Build.SERIAL as this device's ID and writes the current settings to
            // person_temp/setting.txt before zipping, so the backup carries them.
            PreferenceManager.setPref_thisID(FaceSDKService.this.getApplicationContext(), Build.SERIAL);
            SavePreviousSetup();

            File iFile1;

            File oriDir = getCacheDir();
            // Parent of the cache directory, that is, the app's data folder; it is passed to
            // zipDir together with the backup folder.
            File rootFilesDir = new File(oriDir.getParent() + "/");

            String flag_path_name = PreferenceManager.getPref_backuppath_name(FaceSDKService.this.getApplicationContext());
            File iFile_backupPath = new File(flag_path_name);
            if (!iFile_backupPath.exists()) {
                iFile_backupPath.mkdirs();
            }

            // Any old backup.zip is removed first, so the archive is written fresh.
            iFile1 = new File(iFile_backupPath.toString() + "/backup.zip");
            if (iFile1.exists()) {
                iFile1.delete();
            }

            File oriDir1 = getCodeCacheDir();
            // The cache and code cache folders are deleted before the zip step and recreated after
            // it.
            if (oriDir.exists()) {
                deleteDir(oriDir);
            }
            if (oriDir1.exists()) {
                deleteDir(oriDir1);
            }

            String str0 = "" + rootFilesDir.toString() + "/";
            String str1 = "" + iFile_backupPath.toString() + "/";
            try {
                // Both outcomes clear DetectorActivity.flag_backup_start, so the flag falls
                // whether zipping succeeds or not; only an exception leaves it as it was.
                if (ZipManager.zipDir(str1, "backup", str0, FaceSDKService.backup_handler)) {
                    DetectorActivity.flag_backup_start = false;
                } else {
                    DetectorActivity.flag_backup_start = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Recreated so that both folders exist again after the backup.
            if (!oriDir.exists()) {
                oriDir.mkdirs();
            }

            if (!oriDir1.exists()) {
                oriDir1.mkdirs();
            }
        }
    };

    /**
     * Calls saveDataBasePage_ with arguments passed through DetectorActivity's static fields. The
     * caller sets setting_page, setting_data and setting_update, clears flag_end1, starts this on
     * a new thread and polls flag_end1. setting_data is cleared afterwards.
     */
    private Runnable runsaveDataBasePage = new Runnable() {
        @Override
        public void run() {
            saveDataBasePage_(DetectorActivity.setting_page, DetectorActivity.setting_data, DetectorActivity.setting_update);
            DetectorActivity.setting_data = null;
        }
    };

    /**
     * Same hand-off for bulk deletes, using setting_data_buf and saveDataBasePage_Buf instead of
     * setting_data and saveDataBasePage_.
     */
    private Runnable runsaveDataBasePageBuf = new Runnable() {
        @Override
        public void run() {
            saveDataBasePage_Buf(DetectorActivity.setting_page, DetectorActivity.setting_data_buf, DetectorActivity.setting_update);
            DetectorActivity.setting_data_buf = null;
        }
    };

    /**
     * First byte of the last framed reply whose first byte is not 0.
     * CheckHostTransferComplete(int, byte) compares it with the ID it expects.
     */
    private byte mHostCmdID;

    /**
     * Bytes 2 and 3 of the last framed reply, which the waiters compare with the command pair they
     * sent. ParsingData resets it to {100, 100} after a status reply that does not return early,
     * and to {4, 4} on a mode-info reply.
     */
    private byte[] mHostCmdIDArray = {100, 100};

    /**
     * Set by ParsingData when it recognises a reply. The waiters clear it each time they see it,
     * whether or not the IDs match.
     */
    private boolean mHostCmdConfirmed;


    /**
     * Busy lock for sending commands. Senders wait for it through CheckHostAvailableTimeout, set
     * it with their own holder number in mHostCmdExeHolder and clear it when done. The holder
     * number is only logged.
     */
    private boolean mHostCmdExeFlag = false;
    private int mHostCmdExeHolder = 0;

    /**
     * Count of complete frames the framing parser has handed to ParsingData.
     */
    private long mHostCmdReceivedCount = 0l;


    // for handling event of device connection
    /** USB Port **/
    private UsbSerialPort mThisSerialPort = null; // -- This is the active serial port
    private SerialIOManager mSerialIoManager = null;

    private byte hostCommandId = 0;

    private Thread mThread;
    /**
     * A fresh single-thread executor is created on each startIoManager call to run the reader.
     */
    private ExecutorService mExecutor = null;
    private int operationMode = 0;

    /**
     * Number of searchUSB calls; it is appended to each entry string.
     */
    private int mSearchingCount = 0;

    /**
     * Framing state for model 0. receive_state is 0 while waiting for a first byte, 1 while
     * waiting for the length byte and 4 while collecting; received_bytes_no counts the bytes in
     * received_bytes. DetectChecker refuses to send while a frame is half read.
     */
    private int receive_state = 0;
    private int receive_len = 0;
    private int receive_cmdId = 0;
    private int received_bytes_no = 0;
    private byte received_bytes[] = new byte[100];

    private Button button_operation;


    /**
     * Reader callbacks, run on the executor's thread. onNewData logs the bytes as hex and passes
     * them on only while DetectorActivity.alco_ble_standby is true; bytes that arrive otherwise
     * are dropped. A reader error is only logged.
     */
    public final SerialIOManager.Listener mListener =
            new SerialIOManager.Listener() {
                @Override
                public void onRunError(Exception e) {
                    SetScrollView("Runner stopped");
                }

                @Override
                public void onNewData(final byte[] data) {

                    StringBuilder builder = new StringBuilder(data.length);
                    for (byte dataByte : data) {
                        builder.append(String.format("%02X ", dataByte));
                    }
                    String str = "Received_0: " + builder.toString();
                    Log.d("dbglogy", str+ ",  "+ DetectorActivity.alco_ble_standby);
                    if (DetectorActivity.alco_ble_standby) {
                        updateReceivedData(data);
                    }
                }
            };
    /**
     * Total length expected for the frame currently being collected.
     */
    private int length = 0;

    /**
     * Copies stored preferences into the static mirror fields. Some pairs are loaded from the same
     * preference: flag_recog_alarm_check1 and 2, flag_thermalalarm1 and 2, flag_maskalarm1 and 2,
     * flag_attendanceSystem1 and 2, and flag_order_reception1 and 2. Called once from onCreate.
     */
    private void check_Preference(){
        flag_networkname1 = PreferenceManager.getPref_network_name(getApplicationContext());
        flag_temp_check1 = PreferenceManager.getPref_notification_temp(getApplicationContext());
        flag_facedetection1 = PreferenceManager.getPref_facedetection(getApplicationContext());
        float_temp_offset1 = PreferenceManager.getPref_temp_offset(getApplicationContext());
        flag_mask_check1 = PreferenceManager.getPref_notification_mask(getApplicationContext());
        flag_liveness_check1 = PreferenceManager.getPref_liveness(getApplicationContext());
        flag_recog_alarm_check1 = PreferenceManager.getPref_recog_alarm(getApplicationContext());
        flag_recog_sound1 = PreferenceManager.getPref_recog_sound(getApplicationContext());
        flag_voice_check1 = PreferenceManager.getPref_voice_guidance(getApplicationContext());
        flag_voice_option1 = PreferenceManager.getPref_voice_guidance_option(getApplicationContext());
        flag_voice_malefemale1 = PreferenceManager.getPref_voice_malefemale(getApplicationContext());
        flag_brightness_down1 = PreferenceManager.getPref_brightness_down(getApplicationContext());
        flag_led_switch1 = PreferenceManager.getPref_led_switch(getApplicationContext());
        flag_photo_save1 = PreferenceManager.getPref_photo_save(getApplicationContext());
        flag_thermalimageshow1 = PreferenceManager.getPref_notification_thermalimage(getApplicationContext());
        flag_tempunitchange1 = PreferenceManager.getPref_temp_unit_change(getApplicationContext());
        flag_thermalalarm1 = PreferenceManager.getPref_notification_thermalalarm(getApplicationContext());
        flag_thermalsound1 = PreferenceManager.getPref_notification_thermalsound(getApplicationContext());
        flag_thermalblackbody1 = PreferenceManager.getPref_notification_thermalblackbody(getApplicationContext());
        flag_masksensing1 = PreferenceManager.getPref_notification_masksensing(getApplicationContext());
        flag_maskalarm1 = PreferenceManager.getPref_notification_maskalarm(getApplicationContext());
        flag_masksound1 = PreferenceManager.getPref_notification_masksound(getApplicationContext());
        flag_qrcodecheck1 = PreferenceManager.getPref_notification_qrcodecheck(getApplicationContext());
        flag_qrcode_priority1 = PreferenceManager.getPref_qrcode_priority(getApplicationContext());
        flag_attendanceSystem1 = PreferenceManager.getPref_attendanceSystem(getApplicationContext());
        flag_gate_reg_passing1 = PreferenceManager.getPref_gate_reg_passing(getApplicationContext());
        flag_gate_control1 = PreferenceManager.getPref_notification_gate_control(getApplicationContext());
        flag_gate_thermal1 = PreferenceManager.getPref_gate_thermal(getApplicationContext());
        flag_gate_mask1 = PreferenceManager.getPref_gate_mask(getApplicationContext());
        flag_gate_open1 = PreferenceManager.getPref_gate_open(getApplicationContext());
        flag_gate_close1 = PreferenceManager.getPref_gate_close(getApplicationContext());
        flag_gate_alarm1 = PreferenceManager.getPref_gate_alarm(getApplicationContext());
        flag_gate_alarm_thermal1 = PreferenceManager.getPref_gate_alarm_thermal(getApplicationContext());
        flag_alarm_mask1 = PreferenceManager.getPref_alarm_mask(getApplicationContext());
        flag_language_index1 = PreferenceManager.getPref_language(getApplicationContext());
        flag_str_language1 = PreferenceManager.getPref_language_str(getApplicationContext());
        flag_int_volume1 = PreferenceManager.getPref_volume(getApplicationContext());
        flag_led_brightness1 = PreferenceManager.getPref_led_brightness(getApplicationContext());
        flag_gate_reg_passing2 = PreferenceManager.getPref_gate_reg_passing1(getApplicationContext());
        flag_gate_thermal2 = PreferenceManager.getPref_gate_thermal1(getApplicationContext());
        flag_gate_mask2 = PreferenceManager.getPref_gate_mask1(getApplicationContext());
        flag_path_name1 = PreferenceManager.getPref_path_name(getApplicationContext());
        flag_recog_alarm_check2 = PreferenceManager.getPref_recog_alarm(getApplicationContext());
        flag_thermalalarm2 = PreferenceManager.getPref_notification_thermalalarm(getApplicationContext());
        flag_maskalarm2 = PreferenceManager.getPref_notification_maskalarm(getApplicationContext());
        flag_attendanceSystem2 = PreferenceManager.getPref_attendanceSystem(getApplicationContext());
        flag_qr_recovery1 = PreferenceManager.getPref_qrcode_recovery(getApplicationContext());
        flag_passcode_recovery1 = PreferenceManager.getPref_passcode_recovery(getApplicationContext());

        flagMailSendCondition1 = PreferenceManager.getPref_mail_send_condition(getApplicationContext());
        flag_mail_recog_ok1 = PreferenceManager.getPref_mail_recog_ok(getApplicationContext());
        flag_mail_repeater_func1 = PreferenceManager.getPref_mail_repeater_func(getApplicationContext());
        flag_mail_recog_ng1 = PreferenceManager.getPref_mail_recog_ng(getApplicationContext());

        flag_abnrep_fever1 = PreferenceManager.getPref_abnrep_fever(getApplicationContext());
        flag_abnrep_nomask1 = PreferenceManager.getPref_abnrep_nomask(getApplicationContext());

        flag_disp_user_info1 = PreferenceManager.getPref_disp_user_info(getApplicationContext());

        flag_printer_recog_ok1 = PreferenceManager.getPref_printer_recog_ok(getApplicationContext());
        flag_printer_recog_ng1 = PreferenceManager.getPref_printer_recog_ng(getApplicationContext());
        flag_printer_temp1 = PreferenceManager.getPref_printer_temp(getApplicationContext());
        flag_printer_mask1 = PreferenceManager.getPref_printer_mask(getApplicationContext());

        flag_printer_access_photo = PreferenceManager.getPref_printer_access_photo(getApplicationContext());
        flag_printer_eximage = PreferenceManager.getPref_printer_external_image(getApplicationContext());
        flag_printer_noimage = PreferenceManager.getPref_printer_no_image(getApplicationContext());

        flag_alco_check1 = PreferenceManager.getPref_alco_check(getApplicationContext());
        flag_alco_car_num_qr1 = PreferenceManager.getPref_alco_car_num_qr(getApplicationContext());
        alcoholcheckerSelect = PreferenceManager.getPref_alcoholchecker(getApplicationContext());

        // For checker models 1 to 4 the protocol starts from Idle; any other value keeps the
        // current Status.
        if(alcoholcheckerSelect==1 || alcoholcheckerSelect==2 || alcoholcheckerSelect==3 || alcoholcheckerSelect==4){
            Status="Idle";
        }
        flag_order_reception1 = PreferenceManager.getPref_order_system(getApplicationContext());
        flag_order_reception2 = PreferenceManager.getPref_order_system(getApplicationContext());
    }

    /**
     * Binding returns MyBinder, through which callers reach this instance.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        Log.e(TAG, "MyService IBinder onBind");
        return mBinder;
    }

    /**
     * The order of steps matters. Preferences and the 30000-row tables come first, and
     * faceRecognizer is created before the loader thread starts, because that thread registers
     * into it and writes the tables. The USB receiver is registered before onStartCommand uses
     * openSerialPort.
     */
    @Override
    public void onCreate() {
        Log.e(TAG, "MyService Started");

        this.context = this;

        SERVICE_CONNECTED = true;

        check_Preference();

        initialRegisteredRAM(30000);

        arrayList = new ArrayList<>();

        mEntries = new ArrayList<>();

        rssiList = new ArrayList<>();

        // The PendingIntent broadcasts ACTION_USB_PERMISSION, which the filter below includes, so
        // usbReceiver receives the permission result.
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbReceiver, filter);

        SERVICE_CONNECTED = true;

        faceRecognizer = new TFLiteFaceRecognition(getAssets(), false);

        // readlocalkeyFile returns "" when the file is missing; any exception is swallowed and
        // leaves Readkeys as "".
        try {
            Readkeys = readlocalkeyFile();
        }catch(Exception e){
        }

        saveData_Array = new ArrayList<>();

        // Loads the registered face database in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                data_ready = false;
                initial_data_ready = false;

                // The updateDB preference marks a pending restore. Settings are restored from
                // setting.txt before loading, and loadDataBase later clears the preference and
                // forces a full refetch.
                boolean flag = PreferenceManager.getPref_updateDB(getApplicationContext());

                if(flag) {
                    old_gate_id = RestorePreviousSetting();
                }

                // Without a local key there is no server path, so loading is skipped; the ready
                // flags are set either way.
                if(!Readkeys.equals("")) {
                    loadDataBase();
                }

                initial_data_ready = true;
                data_ready = true;
            }
        }).start();

        bt_address = new byte[6];

        // Stored as a hex string, so "0A0B0C0D0E0F" becomes the bytes 10 to 15 in that order. An
        // empty preference keeps six zero bytes.
        String bt_address_str = PreferenceManager.getPref_bluetooth_address(getApplicationContext());
        if (bt_address_str.equals("")) {
            bt_address = new byte[6];
        }else{
            bt_address = hexStringToByteArray(bt_address_str);
            Log.e(TAG,"MyService Started" + bt_address + ", length= " + bt_address.length);
        }
        Log.e(TAG, "MyService Started : --> " + bt_address_str);

        // Five entries are written, so the alcoholchecker array must have at least five items; all
        // of them start at -120 dBm.
        rssiThreshold2 = new int[getResources().getStringArray(R.array.alcoholchecker).length];
        rssiThreshold2[0] = PP_RSSI_THRESHOLD_MODE_0;
        rssiThreshold2[1] = PP_RSSI_THRESHOLD_MODE_0;
        rssiThreshold2[2] = PP_RSSI_THRESHOLD_MODE_0;
        rssiThreshold2[3] = PP_RSSI_THRESHOLD_MODE_0;
        rssiThreshold2[4] = PP_RSSI_THRESHOLD_MODE_0;
    }

    // Writes the whole registered list to files in pages of 1000 entries, de-duplicated and sorted by key
    private void saveDataBase() {
        // Writes every registered entry to page files. Entries are collected in list order,
        // reduced to one per key with a HashMap, sorted by ascending key and sliced into pages of
        // 1000. Page 0 goes to faceDataBase.json and page n to faceDataBase.json followed by n.
        Log.d("Read_DB", "Database saved start: ");
        int size = faceRecognizer.getRegisteredList().size();
        // One more page than the full thousands: 2500 entries give 3 pages of 1000, 1000 and 500.
        // 2000 entries also give 3, the last holding 0 entries and written as an empty JSON array.
        int pageCount = size / 1000 + 1;
        // Room for 31 pages, which covers list sizes up to 30999.
        int[] pageSizes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int page = 0; page < pageCount; page++) {
            pageSizes[page] = 0;
        }
        Log.d("Read_DB", "Database saved start: size = " + size);
        for (int page = 0; page < pageCount; page++) {
            // Every page except the last is full. The last page takes the remainder, and when
            // there is a single page it takes everything.
            if (page != pageCount - 1 && pageCount != 1) {
                pageSizes[page] = 1000;
            } else {
                pageSizes[page] = faceRecognizer.getRegisteredList().size() - 1000 * page;
            }
        }
        List<SaveData> list = new ArrayList<>();
        Gson gson = new Gson();
        int page;
        for (page = 0; page < pageCount; page++) {
            Log.d("Read_DB", "Database saved indexing: " + page + ", " + pageCount);
            for (int index = 0; index < pageSizes[page]; index++) {
                list.add((SaveData) faceRecognizer.getRegisteredList().get(page * 1000 + index));
            }
        }
        int lastPage = page - 1;
        Log.d("Read_DB", "Database saved hashmap sort: " + lastPage + ", " + pageSizes[lastPage]);
        // A later entry with the same key replaces an earlier one, so duplicates collapse to the
        // last one in list order.
        HashMap<Object, SaveData> map = new HashMap<>();
        for (SaveData data : list) {
            map.put(data.getKey(), data);
        }
        List<SaveData> sortedList = new ArrayList<>(map.values());
        // Sorting by key fixes which page file each member lands in from one save to the next.
        Collections.sort(sortedList, Comparator.comparing(SaveData::getKey));
        Log.d("Read_DB", "Database saved hashmap: " + lastPage + ", " + sortedList.size());
        SaveData[] datas = sortedList.toArray(new SaveData[0]);
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            int pageSize = pageSizes[pageIndex];
            SaveData[] pageData = new SaveData[pageSize];
            for (int index = 0; index < pageSizes[pageIndex]; index++) {
                pageData[index] = datas[pageIndex * 1000 + index];
            }
            // Each page is serialised as a SaveData array and overwrites its file.
            saveFile(gson.toJson(pageData, SaveData[].class), pageIndex);
            Log.d("Read_DB", "Database saved num: " + pageIndex + ", " + pageSize);
        }
    }

    /**
     * Reads the page file and walks its entries, calling ThisGatesAllowed on each, until it finds
     * data1's personal ID. It returns without writing anything in every case.
     */
    private void saveDataBasePage(int page, SaveData data1) {
        Log.d("Read_DB", "Database saved start: ");
        int pageCount = faceRecognizer.getRegisteredList().size() / 1000 + 1;
        int[] pageSizes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int index = 0;
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pageSizes[pageIndex] = 0;
        }
        Gson gson = new Gson();
        String s = readFile(page);
        System.out.println("[JSON] " + page + ", " + s);
        String personalID = data1.getPersonalID();
        SaveData[] datas = gson.fromJson(s, SaveData[].class);
        if (datas != null && datas.length > 0) {
            int count = datas.length;
            for (; index < count; index++) {
                SaveData data = datas[index];
                ThisGatesAllowed(data.getGates_allowed());
                if (personalID.equals(data.getPersonalID())) {
                    return;
                }
            }
            return;
        }
    }

    // Adds or replaces an entry in the buffered page and writes the page once it is full or a save is requested
    private void saveDataBasePage_(int page, SaveData data1, boolean update) {
        // Merges one change into page file page. On the first call for a page (file_read false)
        // the buffer is rebuilt from the file. The entry with data1's personal ID is replaced by
        // data1, or dropped when data1 has no face attributes; an unknown ID is appended. Later
        // calls, or a call on an empty file, just append data1.
        Log.d("Read_DB", "Database saved start: ");
        Gson gson = new Gson();
        String s = readFile(page);
        System.out.println("[JSON] " + page + ", " + s);
        String personalID = data1.getPersonalID();
        SaveData[] datas = gson.fromJson(s, SaveData[].class);
        Log.d("Read_DB", "total_registered - 4 : 0  " + DetectorActivity.file_read);
        // file_read records that saveData_Array already holds this page, so the file is parsed
        // only once per batch of changes.
        if (!DetectorActivity.file_read && datas != null && datas.length > 0) {
            saveData_Array.clear();
            boolean notFound = true;
            for (SaveData data : datas) {
                ThisGatesAllowed(data.getGates_allowed());
                if (personalID.equals(data.getPersonalID())) {
                    // Null face attributes mark a deletion: the stored entry is left out, and
                    // file_save requests an immediate write.
                    if (data1.getAttributesFace() == null) {
                        DetectorActivity.file_save = true;
                    } else {
                        saveData_Array.add(data1);
                    }
                    notFound = false;
                } else {
                    saveData_Array.add(data);
                }
            }
            DetectorActivity.file_read = true;
            if (notFound) {
                saveData_Array.add(data1);
            }
            Log.d("Read_DB",
                    "Database saved db store 0 : 1, " + DetectorActivity.file_save + ", " + saveData_Array.size());
            boolean shouldSave;
            // A page is written once it reaches 1000 entries or a write was requested; below that
            // the change stays in the buffer.
            if (saveData_Array.size() < 1000 && !DetectorActivity.file_save) {
                shouldSave = false;
            } else {
                DetectorActivity.file_save = false;
                shouldSave = true;
            }
            if (shouldSave) {
                String json = gson.toJson(saveData_Array.toArray(new SaveData[0]), SaveData[].class);
                Log.d("Read_DB", "Database saved db store 0 : 2 size : " + saveData_Array.size() + ", page : " + page);
                // A full buffer is written to the previous page number, so with page 3 and 1000
                // buffered entries the file is faceDataBase.json2.
                if (saveData_Array.size() >= 1000) {
                    saveFile(json, page - 1);
                } else {
                    saveFile(json, page);
                }
                // After a write the buffer is empty, and the next call reads the file again.
                saveData_Array.clear();
                DetectorActivity.file_read = false;
            }
            flag_savedata_buffer1 = true;
            Log.d("LOG/D", "total_registered - 5 " + saveData_Array.size());
        } else {
            // When the file was already read, or is empty, data1 is appended to the buffer as it
            // stands.
            saveData_Array.add(data1);
            Log.d("Read_DB", "Database saved db store 1 : " + saveData_Array.size());
            boolean shouldSave;
            if (saveData_Array.size() < 1000 && !DetectorActivity.file_save) {
                shouldSave = false;
            } else {
                DetectorActivity.file_save = false;
                shouldSave = true;
            }
            if (shouldSave) {
                String json = gson.toJson(saveData_Array.toArray(new SaveData[0]), SaveData[].class);
                Log.d("Read_DB", "Database saved db store 1 : 2 , page : " + page);
                if (saveData_Array.size() >= 1000) {
                    saveFile(json, page - 1);
                } else {
                    saveFile(json, page);
                }
                saveData_Array.clear();
                DetectorActivity.file_read = false;
            }
            Log.d("Read_DB", "Database saved db store 1 : ");
            flag_savedata_buffer1 = true;
        }
        // Releases the caller that is polling flag_end1.
        flag_end1 = true;
    }

	/**
	 * Applies a batch of deletions to one page file. When the page has not been read yet and is
	 * not empty, the buffer is rebuilt from the file without the entries whose personal ID appears
	 * in data_buf. The buffer is then written at once, to page - 1 when it holds 1000 or more
	 * entries and to page otherwise, and cleared.
	 */
	private void saveDataBasePage_Buf(int page, SaveData[] data_buf, boolean update) {

		Log.d("Read_DB", "Database saved start: ");

		Gson gson = new Gson();

		String strJson = readFile(page);

		System.out.println("[JSON] " + page + ", " + strJson);

		SaveData[] regi_persons_db = gson.fromJson(strJson, SaveData[].class);

		Log.d("Read_DB", "total_registered - 4 : 0  " + DetectorActivity.file_read);

		if(DetectorActivity.file_read == false){
			if((regi_persons_db != null) && (regi_persons_db.length>0)) {

				saveData_Array.clear();

				// Keep the stored entries that are not replaced by an entry of data_buf
				for (SaveData saveADD : regi_persons_db) {
					if ( (saveADD != null) && (saveADD.getPersonalID() != "")){
						boolean input_check = false;

						// Null slots of data_buf are skipped. A match drops the stored entry and
						// marks the page for saving.
						for (SaveData tempdata : data_buf) {
							if(tempdata != null){
								if(tempdata.getPersonalID().equals(saveADD.getPersonalID()) == true) {
									DetectorActivity.file_save = true;
									input_check = true;
								}
							}
						}
						if(input_check == false) saveData_Array.add(saveADD);
					}
				}

				DetectorActivity.file_read = true;

				Log.d("Read_DB", "Database saved db store 0 : 1, " + DetectorActivity.file_save + ", " + saveData_Array.size());

				// The write below happens regardless; this step only resets the save request.
				if(saveData_Array.size() >= 1000 || DetectorActivity.file_save == true) {
					DetectorActivity.file_save = false;
				}
			}
		}

		// When the page was read earlier or is empty, whatever the buffer holds is written.
		String strJson_buf = gson.toJson(saveData_Array.toArray(new SaveData[0]), SaveData[].class);

		// A full page (1000 or more entries) is written to the previous page file
		Log.d("Read_DB", "Database saved db store 0 : 2" + " size : " + saveData_Array.size() + ", page : " + page);

		if(saveData_Array.size() >= 1000) {
			saveFile(strJson_buf, page - 1);
		} else {
			saveFile(strJson_buf, page);
		}

		saveData_Array.clear();
		DetectorActivity.file_read = false;

		flag_savedata_buffer1 = true;

		Log.d("LOG/D", "total_registered - 5 " + saveData_Array.size());

		// Releases the deleteDBBulk waiter.
		flag_end1 = true;

	}

	/**
	 * Refreshes total_members and total_page from the server by starting getdatabase_totalpage and
	 * waiting for flag_end. The loop sleeps 100 ms on every pass except when the counter is 50,
	 * 150, 250, 350 or 450, and stops after 502 passes. So it gives up after about 49.7 seconds.
	 */
	private void checkIntegriryDB() {

		int wait_cnt = 0;

		page_count = 0;
		flag_end = false;

		getdatabase_totalpage get_totalpage = new getdatabase_totalpage();
		get_totalpage.start();

		while (flag_end == false) {
			// Wait until the worker thread sets flag_end, or give up after a number of polls
			Log.i("LOG/D", "--------------------100- 13 - 12---------------------" + flag_end);
			if (wait_cnt % 100 != 50){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(wait_cnt++ > 500) break;
		}

	}

	/**
	 * Loads members at startup. After refreshing the server count it reads local pages 0 up to the
	 * highest number found, registers each entry with a usable vector and fills the tables. With
	 * no local data, a count that differs from the server's, over 30000 entries or a pending
	 * updateDB flag, it clears everything and refetches all pages, then rewrites the files.
	 */
	private void loadDataBase() {

		checkIntegriryDB();

		Gson gson = new Gson();
		//    얼굴데이터
		int array_index = 0;

		int file_num = readFile_check();

		String strJson = readFile(0);

		boolean db_read_again = false;

		total_registered = 0;
		actual_members = 0;

		System.out.println("[JSON] file number : " + file_num);

		// When the server reports no members but numbered pages exist, those pages are deleted;
		// the base file faceDataBase.json stays.
		if(total_members==0 && file_num != 0) {
			deleteXFiles();
		}

		// readFile_check never returns below 0, so this branch runs when the base file is missing,
		// empty or holds an empty array.
		if(file_num < 0 || strJson.equals("[]") || strJson.equals(""))
		{
			// No local data: rebuild the database page by page

			faceRecognizer.unRegisterAll();

			// The tables are reallocated so the fetched pages land in empty rows.
			initialRegisteredRAM(30000);

			page_count = 0;
			flag_end = false;

			int wait_cnt = 0;

			getdatabase_totalpage get_totalpage = new getdatabase_totalpage();
			get_totalpage.start();

			while (flag_end == false) {
				// Wait until the worker thread sets flag_end, or give up after a number of polls
				Log.i("LOG/D", "--------------------100- 13 - 12---------------------" + flag_end);
				if (wait_cnt % 100 != 50){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(wait_cnt++ > 500) break;
			}

			Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed ") + total_page);

			// Each page gets its own thread and a wait of up to about 990 seconds (10002 passes,
			// most with a 100 ms sleep). page_count moves on even when a fetch times out.
			for (int x = 0; x < total_page; x++) {
				Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed ") + x);
				flag_end = false;

				getdatabase_page get_page = new getdatabase_page();
				get_page.start();

				wait_cnt = 0;

				while (flag_end == false) {
					// Wait until the worker thread sets flag_end, or give up after a number of polls
					if (wait_cnt % 100 != 50){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if(wait_cnt++ > 10000) break;
				}

				page_count++;
			}

			// The freshly fetched members are written back as page files.
			saveDataBase();

			db_read_again = false;

		}
		else {

			SaveData data; // 얼굴데이터

			try {

				faceRecognizer.unRegisterAll();

				int entries = 0;

				// Pages 0 to file_num are read. A missing page reads as "", and Gson turns that
				// into null, so it is treated like an empty page.
				for (int y=0; y < file_num+1; y++) {
					if(y>0) strJson = readFile(y);

					System.out.println("[JSON1] " + y + ", " + strJson);

					SaveData[] regi_persons_db0 = gson.fromJson(strJson, SaveData[].class);

					if((regi_persons_db0 != null) && (regi_persons_db0.length>0) ) {

						for (int x = 0; x < regi_persons_db0.length; x++) {

							data = regi_persons_db0[x];

							entries++;

							ThisGatesAllowed(data.getGates_allowed());
							// Rows are filled from 0 through array_index, independently of the
							// page each entry came from.
							facedatabase[array_index] = data.getAttributesFace();

							// An entry whose last attribute is above 10 is skipped and its slot reused
							if( facedatabase[array_index][511] > 10) {

								Log.d("LOG/D", "total_registered - miss " + array_index + ", name = " + data.getPersonalID() + ", " + facedatabase[array_index][511]);

							} else {

								// Vectors filled with the 99.99 empty marker fail the test above;
								// the 8.888 placeholder is not above 10, so such members are
								// registered.
								faceRecognizer.register(data.getPersonalID(), data);

								namedatabase[array_index][0] = data.getName();
								namedatabase[array_index][1] = data.getFile();
								namedatabase[array_index][2] = data.getPersonalID();
								namedatabase[array_index][3] = data.getKey().toString();
								namedatabase[array_index][4] = data.getCompany();
								namedatabase[array_index][5] = data.getDivision();
								namedatabase[array_index][6] = data.getDepartment();
								namedatabase[array_index][7] = data.getTeam();
								namedatabase[array_index][8] = data.getPassword();
								namedatabase[array_index][9] = data.getQR();
								namedatabase[array_index][10] = data.getEmail();
								namedatabase[array_index][11] = data.getEmailMessage();
								namedatabase[array_index][12] = data.getQRMessage();
								namedatabase[array_index][13] = data.getGates_allowed();

								// Column 0 of indexdatabase remembers which file the member came
								// from, so a later change rewrites that same file.
								indexdatabase[array_index][1] = data.getPersonalID();
								indexdatabase[array_index][0] = Integer.toString(y);

								array_index++;

								if (array_index % 1000 == 0)
									Log.i("LOG/D", "--------------------100- 13 - 16--------------------- " + data.getName() + ", " + array_index + ", " + regi_persons_db0.length);
							}
						}

						Log.d("LOG/D", "total_registered - 0 " + array_index + ", " + entries + ", " + y);

					} else {
						total_registered = 0;
						actual_members = 0;
						Log.d("LOG/D", "total_registered - 1 " + actual_members);
					}

					Log.d("LOG/D", "total_registered - 0 " + actual_members);

					System.gc(); // 데이터를 불러올때 메모리를 초기화해준다.
				}

				// entries counts every entry read, kept or not, while actual_members counts only
				// the kept ones. A skipped entry therefore does not by itself trigger the refetch
				// below.
				total_registered = entries;
				actual_members = array_index;

				Log.d("LOG/D", "total_registered - end " + actual_members);

			}catch(Exception e){
				// An exception ends the reading early, leaving both counts at the zero set
				// earlier, so any non-zero server count then forces the refetch below.
				Log.i("Face Recog  : ", String.format(" Read DatabaseFile NG Restore is Needed "));
			}

			// For example, a server count of 2500 against 2499 local entries, or more than 30000
			// local entries, sends the load down the full refetch path.
			if(this.total_members != total_registered || total_registered > 30000){
				db_read_again = true;
				Log.i("Face Recog  : ", String.format(" Read DatabaseFile NG Restore is Needed. ") + "DB:" + total_members + ", JSON:" + total_registered);
			}

			// The updateDB flag is consumed here, pairing with the settings restore that the
			// startup thread did.
			if(PreferenceManager.getPref_updateDB(getApplicationContext()) == true) {
				PreferenceManager.setPref_updateDB(getApplicationContext(), false);
				db_read_again = true;
				Log.i("Face Recog  : ", String.format(" Read DatabaseFile NG Restore is Needed. ") + "DB:" + total_members + ", JSON:" + total_registered);
			}
		}

		// When the local load is consistent, the method ends here.
		if(db_read_again == false) return;

		faceRecognizer.unRegisterAll();

		initialRegisteredRAM(30000);

		page_count = 0;
		flag_end = false;

		// Marks that the local pages were discarded, for code outside this class to read.
		restoreCheck = true;

		int wait_cnt = 0;

		getdatabase_totalpage get_totalpage_restore = new getdatabase_totalpage();
		get_totalpage_restore.start();

		while (flag_end == false) {
			// Wait until the worker thread sets flag_end, or give up after a number of polls
			Log.i("LOG/D", "--------------------100- 13 - 12---------------------" + flag_end);
			if (wait_cnt % 100 != 50){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(wait_cnt++ > 500) break;
		}

		Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed ") + total_page);

		// Same page-by-page fetch as the path for missing local data.
		for (int x = 0; x < total_page; x++) {
			Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed ") + x);
			flag_end = false;

			getdatabase_page get_page_restore = new getdatabase_page();
			get_page_restore.start();

			wait_cnt = 0;

			while (flag_end == false) {
				// Wait until the worker thread sets flag_end, or give up after a number of polls
				if (wait_cnt % 100 != 50){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(wait_cnt++ > 10000) break;
			}

			page_count++;
		}

		// Rewrites the page files from the refetched members.
		saveDataBase();

	}

	/**
	 * Tells whether a gates-allowed list names this device. It looks for the stored device name,
	 * or Build.SERIAL, followed by a colon anywhere in the string. With device name GATE1,
	 * "LOBBY:GATE1:" gives true; null gives false.
	 */
	public boolean ThisGatesAllowed(String gates_allowed) {
		String device_name = PreferenceManager.getPref_device_name(getApplicationContext()) + ":";
		String serial = Build.SERIAL + ":";

		if (gates_allowed == null) {
			return false;
		}

		if (gates_allowed.contains(device_name)) {
			return true;
		}

		if (gates_allowed.contains(serial)) {
			return true;
		}

		return false;
	}

	private int readFile_check() {

		// Highest existing page file number, searched from 30 down to 1
		for (int y=0; y < 30; y++) {

			int fNumber = 30 - y;

			if (new File(getFilesDir(), "faceDataBase.json" + Integer.toString(fNumber)).exists() == true) {
				return fNumber;
			}

		}

		// 0 means no numbered page exists; the base file is not part of the check.
		return 0;
	}

	/**
	 * Reads page num as one string: 0 names faceDataBase.json and 3 names faceDataBase.json3.
	 * Lines are joined without separators, which keeps JSON intact. A missing file gives "", and a
	 * read error returns what was read up to that point.
	 */
	private String readFile(int num) {
		String file_name = "faceDataBase.json";

		if (num > 0)
			file_name += Integer.toString(num);

		File file = new File(getFilesDir(), file_name);

		// check for file existence
		if (!file.exists()) {
			return "";
		}

		StringBuilder text = new StringBuilder();

		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return text.toString();
	}

	/**
	 * Same as readFile(0).
	 */
	private String readFile() {
		String file_name = "faceDataBase.json";

		File file = new File(getFilesDir(), file_name);

		// check for file existence
		if (!file.exists()) {
			return "";
		}

		StringBuilder text = new StringBuilder();

		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return text.toString();
	}

	/**
	 * Writes a page using the same file naming as readFile. FileWriter replaces the whole file,
	 * and write errors are only printed.
	 */
	private void saveFile(String jsonStr, int num) {
		String file_name = "faceDataBase.json";
		if (num > 0)
			file_name += Integer.toString(num);
		File file = new File(getFilesDir(), file_name);

		try (FileWriter writer = new FileWriter(file);
			 BufferedWriter bw = new BufferedWriter(writer)) {
			bw.write(jsonStr);
			bw.flush();
			Log.d(TAG, "FaceSDKService File Save Time ");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the numbered pages 1 to 30; page 0 is kept.
	 */
	private void deleteXFiles() {
		for (int y=1; y < 31; y++) {

			String del_File = "faceDataBase.json" + Integer.toString(y);

			File file = new File(getFilesDir(), del_File);

			if(file.exists() == true) {
				Log.d(TAG, "delete file : " + del_File);

				file.delete();
			}
		}
	}

    /**
     * Sets up the dongle and starts the worker loop. searchUSB collects candidate ports, then
     * openSerialPort is retried until it returns 1. The worker thread is created only once, so
     * repeated start requests do not add threads.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        searchUSB();
        int ij = 0;
        try {
            // Each failed attempt waits 100 ms. ij counts failures, so the loop stops after 21
            // failed attempts, about 2.1 seconds, which also gives the user time to answer the
            // permission request.
            do {
                int ret = openSerialPort();
                if (ret == 1) {
                    break;
                }
                Log.d(TAG, "USB Init Sequence 50-1");
                ij++;

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } while (ij <= 20);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "USB Init Sequence 50-1, Retry number : " + ij);


        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "FaceSDKService onStartCommand startID === " + startId);


        if (mThread == null) {

            // Worker loop. Every 500 ms it runs a pending full save, then, while
            // flag_database_updated is set, advances DetectorActivity.state_data by one step per
            // pass. States 1 and 11 fetch one member and 10 and 200 delete. 100 and 5 lead to 6,
            // which writes the buffered page, and 101 reloads everything. 2, 3, 4 and 7 lead back
            // to state 0.
            mThread = new Thread("FaceSDKService Thread") {
                @Override
                public void run() {
                    int ij=0;
                    while (!Thread.currentThread().isInterrupted()) {

                        try {
                            mCount++;
                            // flag_savedata stays true for the whole rewrite, so state 4 can see
                            // that a save is running.
                            if(flag_savedata_buffer) {
                                flag_savedata_buffer = false;
                                flag_savedata = true;
                                Log.e("FaceSDK Thread", "FaceSDKService is saving database.. " + mCount);
                                saveDataBase();
                                flag_savedata = false;
                                Log.e("FaceSDK Thread", "FaceSDKService is saving database..done.. " +  mCount);
                            }
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Catching InterruptedException clears the thread's interrupt flag.
                            // Interrupting again sets it, so the while condition sees it and the
                            // loop ends; this is how onDestroy stops the thread.
                            interrupt();
                        }

                        if (flag_database_updated == true) {
                            switch (DetectorActivity.state_data) {
                                case 1:
                                    Log.d("Read_DB", "Database individual update : 1");
                                    data_ready = false;
                                    flag_end = false;
                                    DetectorActivity  .file_save = false;
                                    // get_id fetches the member with flag_database_updated_ID and
                                    // saves its page. The wait below allows about 100 seconds
                                    // (1002 sleeps of 100 ms) before going on.
                                    new get_id().start();
                                    ij = 0;
                                    while (flag_end == false) {
                                        try {
                                            sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (ij > 1000) {
                                            ij++;
                                            break;
                                        }
                                        ij++;
                                    }
                                    Log.d("bulkReg","set data_bulk_ready = true / ij = " + ij);
                                    Log.d("bulkReg","data_bulk_ready time = " + (System.currentTimeMillis() - bulkTimer));
                                    data_ready = true;
                                    data_bulk_ready = true;
                                    Log.d("Read_DB", "Database individual update : 1 1 " + data_bulk_ready + ", " + DetectorActivity.state_data);
                                    // State 7 returns to 0 on the next pass.
                                    DetectorActivity.state_data = 7;
                                    DetectorActivity.state_single_update = true;
                                    break;

                                case 2:

                                    Log.d("Read_DB", "Database individual update : 2");
                                    // Stays in state 2 until DetectorActivity reports a response,
                                    // the data is ready and flush is set. It then consumes the
                                    // response and moves to 3.
                                    if (DetectorActivity.state_response == true) {
                                        if (data_ready == true) {
                                            if (DetectorActivity.flag_flush == true) {
                                                DetectorActivity.state_data = 3;
                                                DetectorActivity.state_response = false;
                                            }
                                        }
                                    }
                                    break;

                                case 3:
                                    Log.d("Read_DB", "Database individual update : 3");
                                    // Withdraws any pending full save before choosing between 6
                                    // and 7.
                                    flag_savedata_buffer = false;
                                    DetectorActivity.state_data = 4;
                                    break;

                                case 4:
                                    Log.d("Read_DB", "Database individual update : 4");
                                    // With no full save running, the cycle ends through 7. While
                                    // one runs it goes to 6, which writes the buffer.
                                    if(flag_savedata == false) {
                                        DetectorActivity.state_data = 7;
                                        break;
                                    }

                                    DetectorActivity.state_data = 6;
                                    break;

                                case 5:
                                    Log.d("Read_DB", "Database individual update : 5");
                                    DetectorActivity.state_data = 6;
                                    break;

                                case 6:

                                    // file_save is set and tested at once, so the write branch
                                    // always runs. The buffer is written to
                                    // DetectorActivity.setting_page only when it holds entries.
                                    DetectorActivity.file_save = true;
                                    if(DetectorActivity.file_save) {
                                        DetectorActivity.file_save = false;

                                        if(saveData_Array.size() > 0) {
                                            String data = new Gson().toJson(saveData_Array.toArray(new SaveData[0]), SaveData[].class);
                                            Log.d("Read_DB", "Database individual update : 6 - 1 ");
                                            Log.d("bulkReg", "savefile saveData_Array.size = " + saveData_Array.size() + " setting_page = " + DetectorActivity.setting_page);
                                            saveFile(data, DetectorActivity.setting_page);
                                            Log.d("Read_DB", "Database individual update : 6 - 2");
                                            saveData_Array.clear();
                                        }

                                        DetectorActivity.file_read = false;

                                        data_bulk_ready1 = true;
                                    }
                                    DetectorActivity.state_data = 0;

                                    break;

                                case 7:
                                    DetectorActivity.state_data = 0;
                                    break;

                                case 10:

                                    // Deletes one member by personal ID, then waits in state 2 for
                                    // the activity's response.
                                    Log.d("Read_DB", "Database individual update : 10 " + flag_database_updated_personalID);
                                    data_ready = false;
                                    String ID_str = flag_database_updated_personalID;
                                    String IID_str = Integer.toString(flag_database_updated_ID);
                                    deleteDB(ID_str);
                                    data_ready = true;
                                    DetectorActivity.state_single_update = true;
                                    DetectorActivity.state_data = 2;

                                    break;

                                case 11:
                                    Log.d("Read_DB", "Database individual update : 11");
                                    data_ready = false;
                                    flag_end = false;
                                    // Starts from an empty buffer with file_read false, so
                                    // get_id's page save reads the file afresh. The wait below
                                    // allows about 10 seconds (102 sleeps), and state 6 then
                                    // writes whatever the buffer holds.
                                    DetectorActivity.file_read = false;
                                    saveData_Array.clear();
                                    new get_id().start();
                                    ij = 0;
                                    while (flag_end == false) {
                                        Log.i("LOG/D","--------------------100- 14 id ---------------------" + flag_end);
                                        try {
                                            sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (ij > 100) {
                                            break;
                                        }
                                        ij++;
                                    }

                                    data_ready = true;
                                    data_bulk_ready = true;
                                    Log.d("Read_DB", "Database individual update : 1 1 " + data_bulk_ready + ", " + DetectorActivity.state_data);
                                    DetectorActivity.state_data = 6;
                                    DetectorActivity.state_single_update = true;
                                    break;
                                    
                                case 100:
                                    Log.d("Read_DB", "Database individual update : 100");
                                    data_ready = false;
                                    // Requests a buffer write: the next passes go through 5 and
                                    // then 6.
                                    DetectorActivity.file_save = true;
                                    data_bulk_ready = true;
                                    Log.d("Read_DB", "Database individual update : 1 1 " + data_bulk_ready + ", " + DetectorActivity.state_data);
                                    DetectorActivity.state_data = 5;
                                    DetectorActivity.state_single_update = true;
                                    data_ready = true;
                                    break;

                                case 101:
                                    Log.d("Read_DB", "Database individual update : 101");

                                    Log.d("Read_DB", "Database read start : ");
                                    data_ready = false;
                                    // Full reload. Every row is reset to the empty markers and the
                                    // recognizer is cleared, then the server count and all pages
                                    // are fetched again. The count wait gives up after about 50
                                    // seconds and each page after about 495 seconds. Afterwards a
                                    // full save is requested, so the files match the new members.
                                    for(int i=0;i<facedatabase.length;i++) {
                                        Arrays.fill(facedatabase[i], (float)99.99);
                                    }
                                    for(int i=0;i<namedatabase.length;i++) {
                                        Arrays.fill(namedatabase[i], "");
                                    }
                                    for(int i=0;i<indexdatabase.length;i++) {
                                        Arrays.fill(indexdatabase[i], "");
                                    }

                                    faceRecognizer.unRegisterAll();
                                    Log.d("Read_DB", "load database 4");
                                    page_count = 0;
                                    flag_end = false;
                                    new getdatabase_totalpage().start();
                                    int cnt_wait = 0;
                                    while (flag_end == false) {
                                        Log.i("LOG/D","--------------------100- 13 - 12---------------------" + flag_end);
                                        if (cnt_wait % 100 == 50){
                                        }else{
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if(cnt_wait > 500){
                                            break;
                                        }
                                        cnt_wait++;
                                    }
                                    flag_end = false;
                                    for (int page = 0; page < total_page; page++) {
                                        Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed ") +page);
                                        flag_end = false;
                                        new getdatabase_page().start();

                                        cnt_wait = 0;
                                        while (flag_end == false) {
                                            if (cnt_wait % 100 == 50){
                                            }else{
                                                try {
                                                    Thread.sleep(100);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if(cnt_wait > 5000){
                                                break;
                                            }
                                            cnt_wait++;
                                        }
                                        page_count++;

                                    }
                                    data_ready = true;
                                    DetectorActivity.state_data = 7;
                                    DetectorActivity.state_single_update = false;
                                    flag_savedata_buffer = true;

                                    break;
                                case 200:
                                    data_ready = false;
                                    // Until flag_database_deleted_bulk is set, this case leaves
                                    // state_data at 200 and data_ready false, so it repeats on
                                    // every pass.
                                    if(flag_database_deleted_bulk) {
                                        deleteDBBulk(bulk_id);
                                        data_ready = true;
                                        DetectorActivity.state_single_update = true;
                                        flag_database_deleted_bulk = false;
                                        DetectorActivity.state_data = 2;
                                        flag_database_deleted_bulk = false;
                                    }

                                    break;
                                default:
                                    // Any other state, 0 included, settles at 0.
                                    DetectorActivity.state_data = 0;
                                    break;
                            }
                        }

                        // The address preference is reloaded on every pass, so an address saved by
                        // ParsingData takes effect within half a second.
                        String bluetooth_address = PreferenceManager.getPref_bluetooth_address(getApplicationContext());
                        bt_address = hexStringToByteArray(bluetooth_address);
                    }
                }
            };
            mThread.start();
        }


            // With START_NOT_STICKY the system does not recreate the service after killing it
            // unless it is started again.
            return START_NOT_STICKY;
    }

    /**
     * Turns a hex string into bytes, two digits per byte, high digit first: "0A1F" gives {0x0A,
     * 0x1F}. Character.digit accepts both upper and lower case.
     */
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }


    /**
     * Unregisters the USB receiver (a failure, such as a missing registration, is ignored),
     * interrupts the worker loop and releases the SDK if getSDK created it. A failing SDK release
     * throws IllegalStateException before super.onDestroy runs.
     */
    @Override

    public void onDestroy() {
        Log.e(TAG, "MyService onDestroy");
        try {
            unregisterReceiver(usbReceiver);
        } catch (Exception e) {
        }

        if (mThread != null) {
            if (mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
                mCount = 0;
            }
        }

        if (mThread != null) {
            if (mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
                mCount = 0;
            }
        }
        SERVICE_CONNECTED = false;

        // Without an activated licence getSDK() never made sdk, and Deinitialize() clears it.
        if (sdk != null) {
            Bool result = sdk.Deinitialize();

            if (result.last_error != Error.NoError)
                throw new IllegalStateException("Exception occurred Deinitializing FaceSDKSingleton! (Error code : " + result.last_error + ")");
        }

        super.onDestroy();
    }


    /**
     * Number of worker-loop passes since the loop started.
     */
    public int getCount() {
        return mCount;
    }

    /**
     * Prepares the SDK once and returns true when it is ready. It copies the files of the bin
     * assets folder into the external files folder and requires a non-empty activate-reg.txt in
     * the Download folder. It then activates the licence from that file, initializes the SDK on
     * the copied folder and enables the attribute, feature and anti-spoofing extensions.
     * Initialize errors throw IllegalStateException; extension errors return false.
     */
    public boolean getSDK() {

        if(sdk != null)
            return true;


        copyAssets("bin", getExternalFilesDir(null).getAbsolutePath() + "/bin");

        // readFileFace returns "" when the file is missing, which ends setup here.
        String path = readFileFace("/storage/emulated/0/Download","activate-reg.txt");
        if( path.equals(""))
            return false;

        activateLicense_read();

        Bool result;
        sdk = new FaceSDK();
        result = sdk.Initialize(getExternalFilesDir(null).getAbsolutePath() + "/bin");
        Log.d("LOG/D", "Initialize() = last_error: "+result.last_error+", result: "+result.result);
        if (result.last_error != Error.NoError) {
            throw new IllegalStateException("Exception occurred initializing FaceSDKSingleton! (Error code : " + result.last_error + ")");
        }

        Bool result1 = sdk.GetAttributeExtension().Enable();
        if (result1.last_error != Error.NoError) {
            Log.i("LOG/D","Can Not Use Attribute Extension (Error code : " + result1.last_error + ")");
            return false;
        }

        result1 = sdk.GetFeatureExtension().Enable(true);
        Log.d("LOG/D", "FeatureExtension.Enable() = last_error: " + result1.last_error + ", result: " + result1.result);
        if (result1.last_error != Error.NoError) {
            return false;
        }

        result1 = sdk.GetAntispoofingExtension().Enable(true);
        Log.d("LOG/D", "GetAntispoofingExtension.Enable() = last_error: " + result1.last_error + ", result: " + result1.result);
        if (result1.last_error != Error.NoError) {
            return false;
        }

        // Setting minimum size of detectable face.
        sdk.SetDetectableSize(50);
        // Setting maximum number of faces to be detected in a single frame or image.
        sdk.SetMaxDetectableCount(1);
        return true;
    }

    /**
     * Releases the SDK. sdk is set to null before the error check, so even a failing release drops
     * the handle before the exception is thrown.
     */
    public Bool Deinitialize(){
        // Nothing to deinitialize when getSDK() never made sdk (licence not activated).
        if (sdk == null) return null;
        // Deinitializing SDK
        Bool result = sdk.Deinitialize();
        sdk = null;
        Log.d("LOG/D", "SDK Deinitialize = last_error: " + result.last_error);

        if (result.last_error != Error.NoError)
            throw new IllegalStateException("Exception occurred Deinitializing FaceSDKSingleton! (Error code : " + result.last_error + ")");

        return result;
    }

    // Returns struct for image specified by given filepath.
    public InputImage GetInputImageFromPath(String inputPath) {
        // Static SDK call, usable before getSDK has run.
        return FaceSDK.GetInputImageFromPath(inputPath);
    }

    // Detect faces in given image (only single image).
    public Faces DetectFaceInSingleImage(InputImage inputImage) {
        // This wrapper and the ones below call through sdk, so getSDK must have returned true
        // first.
        return sdk.DetectFaceInSingleImage(inputImage);
    }

    // Detect faces in given image (continuous images).
    public Faces DetectFaceInContinuousImage(InputImage inputImage) {
        return sdk.DetectFaceInContinuousImage(inputImage);
    }

    // Get whether face is wearing mask or not.
    public FaceMasks CheckMask(InputImage inputImage, Face[] faces) {
        return sdk.GetAttributeExtension().CheckMask(inputImage, faces);
    }

    // Extract features from all faces in given images.
    public FaceFeatures ExtractFeature(InputImage inputImage, Face[] faces) {
        return sdk.GetFeatureExtension().ExtractFeature(inputImage, faces);
    }

    // Detect occlusion in single face from given image.
    public FaceOcclusion DetectOcclusion(InputImage inputImage, Face face) {
        return sdk.GetAttributeExtension().DetectOcclusion(inputImage, face);
    }

    // Compute the confidence of landmarks for detected face. (Can only use for single image.)
    public LandmarkConfidence LandmarkConfidence(InputImage inputImage, Face face) {
        return sdk.ComputeLandmarkConfidence(inputImage, face);
    }

    // Extract feature from an aligned face image.
    public FaceFeature ExtractFeatureAlign(InputAlignedFaceImage inputAlignedFaceImage) {
        return sdk.GetFeatureExtension().ExtractFeature(inputAlignedFaceImage);
    }

    // Detect occlusion for one or more faces from given image.
    public FaceOcclusions DetectOcclusion(InputImage inputImage, Face[] faces) {
        return sdk.GetAttributeExtension().DetectOcclusion(inputImage, faces);
    }

    // Compute similarity score of two features.
    public FeatureDistance ComputeDistance(float[] features1, float[] features2) {
        return sdk.GetFeatureExtension().ComputeDistance(features1, features2);
    }

    // Compute similarity score of a feature with array of features.
    public FeatureDistances ComputeDistances(float[] feature0, float[][] features1) {
        return sdk.GetFeatureExtension().ComputeDistances(feature0, features1);
    }

    // Align face for a single face in given image.
    public AlignedFaceImage AlignFaceImage(InputImage inputImage, Face face) {
        return sdk.GetFeatureExtension().AlignFaceImage(inputImage, face);
    }

    // Activate or deactivate a anti-spoofing functionality.
    public Bool GetAntispoofingExtension(boolean active) {
        return sdk.GetAntispoofingExtension().Enable(active);
    }

    // Check whether face in image is spoofed or not.
    public IRImageLiveness CheckLivenessFromIRImage(InputIRImage inputImage, Face face) {
        return sdk.GetAntispoofingExtension().CheckLivenessFromIRImage(inputImage, face);
    }

    // Check whether face in image is spoofed or not.
    public DepthImageLiveness CheckLivenessFromDepthImage(InputDepthImage inputImage, Face face) {
        return sdk.GetAntispoofingExtension().CheckLivenessFromDepthImage(inputImage, face);
    }

    // Start Motion Interaction by setting an initial pose.
    public Bool StartMotionInteraction(Face face, float yaw, float pitch, float roll, float scale) {
        return sdk.GetAntispoofingExtension().StartMotionInteraction(face, yaw, pitch, roll, scale);
    }

    // End Motion Interaction.
    public Bool EndMotionInteraction() {
        return sdk.GetAntispoofingExtension().EndMotionInteraction();
    }

    public MotionInteractionState GetMotionInteractionState()
    {
        return sdk.GetAntispoofingExtension().GetMotionInteractionState();
    }

    /**
     * Online activation. Unless the Activator reports a licence already active, it needs a
     * non-loopback IPv4 address, creates a device code, gets an activation code for it from the
     * licence server, stores that code in the Download folder and activates with it. Without an
     * address it returns false at once; otherwise it returns the outcome of
     * Activator.Deinitialize.
     */
    private boolean activateLicense() {
        boolean ret = true;
        String ip_address = "";

        Activator activator = new Activator();

        ActivatorBool activatorBool = activator.Initialize();
        Log.d("LOG/D", "Activator.Initialize() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);

        // Activation runs unless Initialize succeeded with LicenseAlreadyActivated as its last
        // error.
        if ( !activatorBool.result || activatorBool.last_error != ActivatorError.LicenseAlreadyActivated ) {

            try{
                ip_address = getIPAddress(true);
            }catch (Exception e){ }

            // No network address: give up without deinitializing
            if(ip_address.equals("")){
                return false;
            } else {

                ActivatorString activatorString = activator.CreateDeviceCode();
                Log.d("LOG/D", "Activator.CreateDeviceCode() = last_error: " + activatorString.last_error + ", result: " + activatorString.result + ", string: " + activatorString.string);

                LicenseServer licenseServer = new LicenseServer("https://alchera.prod.sentinelcloud.com/");
                String activationCode  = licenseServer.getActivateCode("YOUR_LICENSE_KEY", activatorString.string);
                Log.d("LOG/D", "LicenseServer.getActivateCode() = " + (activationCode != null ? "<received>" : "null"));

                // The saved code is what getSDK and activateLicense_read later read back from
                // activate-reg.txt.
                saveFileFace(activationCode);

                activatorBool = activator.ActivateDevice(activationCode);
                Log.d("LOG/DACti", activatorString.string);
                Log.d("LOG/D", "Activator.ActivateDevice() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);
            }
        }

        activatorBool = activator.Deinitialize();
        Log.d("LOG/D", "Activator.Deinitialize() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);

        if(!activatorBool.result) ret = false;

        return ret;
    }

    /**
     * Offline counterpart of activateLicense. When no licence is active it activates with the code
     * stored in the Download folder. The outcome is only logged.
     */
    private void activateLicense_read(){
        Log.i("LOG/D", "--------------------[Activate Example]--------------------");

        Activator activator = new Activator();

        ActivatorBool activatorBool = activator.Initialize();
        Log.d("LOG/D", "Activator.Initialize() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);

        if ( !activatorBool.result || activatorBool.last_error != ActivatorError.LicenseAlreadyActivated ) {
            String activationCode = readFileFace("/storage/emulated/0/Download", "activate-reg.txt");
            activatorBool = activator.ActivateDevice(activationCode);
            Log.d("LOG/D", "Activator.ActivateDevice() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);
        }

        activatorBool = activator.Deinitialize();
        Log.d("LOG/D", "Activator.Deinitialize() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);

        Log.i("LOG/D", "--------------------[Activate Example END]--------------------");
    }
    /**
     * Overwrites Download/activate-reg.txt with the given text; write errors are only printed.
     */
    private void saveFileFace(String txt)
    {
        File file = null;
        File root = new File("/storage/emulated/0/Download/");
        file = new File(root, "activate-reg.txt");

        try (FileWriter writer = new FileWriter(file)) {
            writer.write(txt);
            writer.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a text file as one string with the line breaks removed. A missing or unreadable file
     * gives "", or whatever was read before the error.
     */
    private String readFileFace(String file_path, String file_name)
    {
        File file = null;
        String readStr = "";
        file = new File(file_path, file_name);

        StringBuilder stringBuffer = new StringBuilder();

        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // line 변수에 값을 담고 null이 아니면 stringBuffer를 append
                stringBuffer.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        readStr = stringBuffer.toString();
        return readStr;
    }

    /**
     * Copies every file of an assets folder into face_bin_path, creating the folder if needed.
     * Files already present are left as they are, so a changed asset replaces nothing. Each file's
     * streams are closed in finally, and a failure on one file is logged before the next file is
     * tried.
     */
    private void copyAssets(String rsrc_name, String face_bin_path) {
        AssetManager as_manager = getAssets();
        String[] files = null;
        try {
            files = as_manager.list(rsrc_name);
        } catch (IOException e) {
            Log.e("copyAssets", "Failed to get asset file list.", e);
        }
        ArrayList<String> entry_list = new ArrayList<>();
        for(int i = 0 ; i < files.length ; i++){
            entry_list.add(files[i]);
        }

        String DIR_ASSETS = face_bin_path + "/";
        File dir = new File(DIR_ASSETS);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Copy only the asset files that are not yet present
        for (String filename : entry_list) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = as_manager.open(rsrc_name + "/" + filename);
                File outFile = new File(DIR_ASSETS, filename);
                if (!outFile.exists()) {
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    out.flush();
                }
            } catch (IOException e) {
                Log.e("copyAssets", "Failed to copy asset file: " + filename, e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.e("copyAssets", "Failed to close asset file: " + filename, e);
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    Log.e("copyAssets", "Failed to close output file: " + filename, e);
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns the first matching non-loopback address. With useIPv4, an address without ':' is
     * returned as it is. Otherwise the first IPv6 address is returned in upper case with any zone
     * suffix after '%' removed, so "fe80::1%wlan0" gives "FE80::1". No match, or any error, gives
     * "".
     */
    private String getIPAddress(boolean useIPv4){
        String sAddr = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());

                for (InetAddress addr : addrs) {
                    if (addr.isLoopbackAddress() == false) {
                        sAddr = addr.getHostAddress();

                        boolean isIPv4 = (sAddr.indexOf(':') < 0);
                        if( useIPv4 == true ) {
                            if( isIPv4 == true ) return sAddr;
                        }
                        else {
                            if( isIPv4 == false ) {
                                // Strip the IPv6 zone suffix
                                int delim = sAddr.indexOf('%');

                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) { }

        return "";
    }

    /**
     * Runs startBackup on a new thread. The handler is created first, on the main looper, because
     * zipDir gets it through the static backup_handler field and its toasts must run on the UI
     * thread.
     */
    public void periodic_backup() {

        backup_handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int count = msg.what;
                if (count % 10 == 0) {
                    Toast.makeText(FaceSDKService.this.getApplicationContext(), " Backup : " + Integer.toString(count) + " % ", Toast.LENGTH_SHORT).show();

                }

            }

        };
        new Thread(null, startBackup).start();
    }


    /**
     * Deletes a file or a whole directory tree, children first. It stops at the first child that
     * cannot be deleted and returns false, leaving the rest in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Writes the current preferences as one JSON object to files/person_temp/setting.txt,
     * replacing the old file. The keys must match those RestorePreviousSetting reads. volume_level
     * is stored multiplied by 8 and divided by 8 on restore, so level 5 is saved as 40. A
     * JSONException keeps the keys added so far.
     */
    private void SavePreviousSetup() {

        String MY_SETTING_PATH = getFilesDir().getPath() + "/person_temp";
        String serial = Build.SERIAL;

        Context context = getApplicationContext();
        JSONObject jobj = new JSONObject();

        try {
            jobj.put("device_id", serial);
            // A fixed version string is stored with the settings.
            jobj.put("sw_version", "3.24");
            jobj.put("device_name", PreferenceManager.getPref_device_name(context));
            jobj.put("volume_level", PreferenceManager.getPref_volume(context) * 8);
            jobj.put("led_brightness", PreferenceManager.getPref_led_brightness(context));
            jobj.put("storage_period", PreferenceManager.getPref_storage_period(context));
            jobj.put("photo_save", PreferenceManager.getPref_photo_save(context));
            jobj.put("voice_guidance", PreferenceManager.getPref_voice_guidance(context));
            jobj.put("voice_guidance_option", PreferenceManager.getPref_voice_guidance_option(context));
            jobj.put("voice_malefemale", PreferenceManager.getPref_voice_malefemale(context));
            jobj.put("brightness_down", PreferenceManager.getPref_brightness_down(context));
            jobj.put("led_switch", PreferenceManager.getPref_led_switch(context));
            jobj.put("display_period", PreferenceManager.getPref_display_period(context));
            jobj.put("restorepath_name", PreferenceManager.getPref_restorepath_name(context));
            jobj.put("path_name", PreferenceManager.getPref_path_name(context));
            jobj.put("backuppath_name", PreferenceManager.getPref_backuppath_name(context));
            jobj.put("backup_hour", PreferenceManager.getPref_backup_hour(context));
            jobj.put("backup_minutes", PreferenceManager.getPref_backup_minutes(context));
            jobj.put("backup_switch", PreferenceManager.getPref_backup_switch(context));
            jobj.put("time_sync", PreferenceManager.getPref_time_sync(context));
            jobj.put("ntp_server", PreferenceManager.getPref_ntp_server(context));
            jobj.put("ntp_last_fetch_time", PreferenceManager.getPref_ntp_last_fetch_time(context));
            jobj.put("facedetection", PreferenceManager.getPref_facedetection(context));
            jobj.put("liveness", PreferenceManager.getPref_liveness(context));
            jobj.put("recog_alarm", PreferenceManager.getPref_recog_alarm(context));
            jobj.put("recog_sound", PreferenceManager.getPref_recog_sound(context));
            jobj.put("detection_position", PreferenceManager.getPref_detection_position(context));

            jobj.put("attendanceSystem", PreferenceManager.getPref_attendanceSystem(context));
            jobj.put("display_period_attendance", PreferenceManager.getPref_display_period_attendance(context));
            jobj.put("gooutManagement", PreferenceManager.getPref_gooutManagement(context));
            jobj.put("terminalNumber", PreferenceManager.getPref_terminalNumber(context));
            jobj.put("dataSyncCheck", PreferenceManager.getPref_dataSyncCheck(context));
            jobj.put("check_in", PreferenceManager.getPref_check_in(context));
            jobj.put("check_out", PreferenceManager.getPref_check_out(context));
            jobj.put("go_out", PreferenceManager.getPref_go_out(context));
            jobj.put("come_back", PreferenceManager.getPref_come_back(context));

            jobj.put("notification_temp", PreferenceManager.getPref_notification_temp(context));
            jobj.put("temp_unit_change", PreferenceManager.getPref_temp_unit_change(context));
            jobj.put("temp_unit_web", PreferenceManager.getPref_temp_unit_web(context));
            jobj.put("notification_thermalimage", PreferenceManager.getPref_notification_thermalimage(context));
            jobj.put("notification_thermalalarm", PreferenceManager.getPref_notification_thermalalarm(context));
            jobj.put("notification_thermalsound", PreferenceManager.getPref_notification_thermalsound(context));
            jobj.put("notification_thermalblackbody", PreferenceManager.getPref_notification_thermalblackbody(context));
            jobj.put("temp_offset", PreferenceManager.getPref_temp_offset(context));
            jobj.put("temp_correction", PreferenceManager.getPref_temp_correction(context));
            jobj.put("temp_correction_index", PreferenceManager.getPref_temp_correction1(context));


            jobj.put("notification_masksensing", PreferenceManager.getPref_notification_masksensing(context));
            jobj.put("notification_maskalarm", PreferenceManager.getPref_notification_maskalarm(context));
            jobj.put("notification_masksound", PreferenceManager.getPref_notification_masksound(context));

            jobj.put("notification_qrcodecheck", PreferenceManager.getPref_notification_qrcodecheck(context));
            jobj.put("qrcode_recovery", PreferenceManager.getPref_qrcode_recovery(context));
            jobj.put("passcode_recovery", PreferenceManager.getPref_passcode_recovery(context));

            jobj.put("notification_gate_control", PreferenceManager.getPref_notification_gate_control(context));
            jobj.put("gate_reg_passing", PreferenceManager.getPref_gate_reg_passing(context));
            jobj.put("gate_thermal", PreferenceManager.getPref_gate_thermal(context));
            jobj.put("gate_mask", PreferenceManager.getPref_gate_mask(context));
            jobj.put("gate_reg_passing1", PreferenceManager.getPref_gate_reg_passing1(context));
            jobj.put("gate_thermal1", PreferenceManager.getPref_gate_thermal1(context));
            jobj.put("gate_mask1", PreferenceManager.getPref_gate_mask1(context));
            jobj.put("gate_close", PreferenceManager.getPref_gate_close(context));
            jobj.put("gate_open", PreferenceManager.getPref_gate_open(context));
            jobj.put("gate_alarm", PreferenceManager.getPref_gate_alarm(context));
            jobj.put("gate_alarm_thermal", PreferenceManager.getPref_gate_alarm_thermal(context));
            jobj.put("alarm_mask", PreferenceManager.getPref_alarm_mask(context));
            jobj.put("gate_alarm_thermal1", PreferenceManager.getPref_gate_alarm_thermal1(context));
            jobj.put("alarm_mask1", PreferenceManager.getPref_alarm_mask1(context));


            jobj.put("company_name", PreferenceManager.getPref_company_name(context));
            jobj.put("division_name", PreferenceManager.getPref_division_name(context));
            jobj.put("department_name", PreferenceManager.getPref_department_name(context));
            jobj.put("team_name", PreferenceManager.getPref_team_name(context));

            jobj.put("mail_sender_account", PreferenceManager.getPref_mail_sender_account(context));
            jobj.put("application_password", PreferenceManager.getPref_application_password(context));
            jobj.put("mail_send", PreferenceManager.getPref_mail_send(context));
            jobj.put("admin_mail_address", PreferenceManager.getPref_admin_mail_address(context));
            jobj.put("abnrep_fever", PreferenceManager.getPref_abnrep_fever(context));
            jobj.put("abnrep_nomask", PreferenceManager.getPref_abnrep_nomask(context));
            jobj.put("mail_send_condition", PreferenceManager.getPref_mail_send_condition(context));
            jobj.put("mail_repeater_func", PreferenceManager.getPref_mail_repeater_func(context));
            jobj.put("mail_repeat_num", PreferenceManager.getPref_mail_repeat_num(context));

            jobj.put("mail_recog_ok", PreferenceManager.getPref_mail_recog_ok(context));
            jobj.put("mail_recog_ng", PreferenceManager.getPref_mail_recog_ng(context));

            jobj.put("disp_user_info", PreferenceManager.getPref_disp_user_info(context));

            jobj.put("printer_control", PreferenceManager.getPref_printer_control(context));
            jobj.put("printer_ipaddress_3", PreferenceManager.getPref_printer_ipaddress_3(context));
            jobj.put("printer_ipaddress_2", PreferenceManager.getPref_printer_ipaddress_2(context));
            jobj.put("printer_ipaddress_1", PreferenceManager.getPref_printer_ipaddress_1(context));
            jobj.put("printer_ipaddress_0", PreferenceManager.getPref_printer_ipaddress_0(context));
            jobj.put("printer_recog_ok", PreferenceManager.getPref_printer_recog_ok(context));
            jobj.put("printer_recog_ng", PreferenceManager.getPref_printer_recog_ng(context));
            jobj.put("printer_temp", PreferenceManager.getPref_printer_temp(context));
            jobj.put("printer_mask", PreferenceManager.getPref_printer_mask(context));

            jobj.put("printer_access_photo", PreferenceManager.getPref_printer_access_photo(context));
            jobj.put("printer_external_image", PreferenceManager.getPref_printer_external_image(context));
            jobj.put("printer_no_image", PreferenceManager.getPref_printer_no_image(context));

            jobj.put("alco_check", PreferenceManager.getPref_alco_check(getApplicationContext()));
            jobj.put("alco_status_display_time", PreferenceManager.getPref_alco_status_display_time(getApplicationContext()));
            jobj.put("alcoholchecker", PreferenceManager.getPref_alcoholchecker(getApplicationContext()));
            jobj.put("alco_signal_sensitivity", PreferenceManager.getPref_alco_signal_sensitivity(getApplicationContext()));
            jobj.put("alco_car_num_qr", PreferenceManager.getPref_alco_car_num_qr(getApplicationContext()));
            jobj.put("alco_threshold", PreferenceManager.getPref_alco_threshold(getApplicationContext()));

            jobj.put("order_system", PreferenceManager.getPref_order_system(context));
            jobj.put("order_reception_time_0", PreferenceManager.getPref_order_reception_time_0(context));
            jobj.put("order_reception_time_1", PreferenceManager.getPref_order_reception_time_1(context));
            jobj.put("order_reception_time_2", PreferenceManager.getPref_order_reception_time_2(context));
            jobj.put("order_reception_time_3", PreferenceManager.getPref_order_reception_time_3(context));
            jobj.put("order_display_time", PreferenceManager.getPref_order_display_time(context));
            jobj.put("order_number", PreferenceManager.getPref_order_number(context));
            jobj.put("order_title", PreferenceManager.getPref_order_title(context));
            jobj.put("order_1", PreferenceManager.getPref_order_1(context));
            jobj.put("order_2", PreferenceManager.getPref_order_2(context));
            jobj.put("order_3", PreferenceManager.getPref_order_3(context));
            jobj.put("order_4", PreferenceManager.getPref_order_4(context));
            jobj.put("order_5", PreferenceManager.getPref_order_5(context));
            jobj.put("order_6", PreferenceManager.getPref_order_6(context));
            jobj.put("order_receive_confirm", PreferenceManager.getPref_order_receive_confirm(context));
            jobj.put("order_receive_time_0", PreferenceManager.getPref_order_receive_time_0(context));
            jobj.put("order_receive_time_1", PreferenceManager.getPref_order_receive_time_1(context));
            jobj.put("order_receive_time_2", PreferenceManager.getPref_order_receive_time_2(context));
            jobj.put("order_receive_time_3", PreferenceManager.getPref_order_receive_time_3(context));

            jobj.put("ma_type", PreferenceManager.getPref_messageAccesslog_type(context));
            jobj.put("ma_host_ip", PreferenceManager.getPref_messageAccesslog_hostIp(context));
            jobj.put("ma_port", PreferenceManager.getPref_messageAccesslog_port(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String fStr = jobj.toString();

        File file = null;
        FileOutputStream fos = null;

        String sdPath = MY_SETTING_PATH;

        File file2 = new File(sdPath);
        file2.mkdirs();

        // Replace any previous setting.txt
        if(file2.exists()) {
            file = new File(file2, "setting.txt");
            boolean ff = file.exists();
            if (ff == true) {
                file.delete();
            }
            try {
                fos = new FileOutputStream(file);
                fos.write(fStr.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the text of files/localkey, or "" if the file is missing. Every server URL in this
     * class uses it as a path segment, so all member fetches depend on it.
     */
    private String readlocalkeyFile()
    {
        File file = null;
        String readStr = "";
        String path = getFilesDir().getPath();
        file = new File(path, "/localkey");

        if(!file.exists()) return "";

        StringBuilder stringBuffer = new StringBuilder();

        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // line 변수에 값을 담고 null이 아니면 stringBuffer를 append
                stringBuffer.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        readStr = stringBuffer.toString();

        return readStr;
    }

    /**
     * Removes one member by personal ID. It finds the member's row, unregisters the ID and
     * rewrites the member's page file without it through runsaveDataBasePage, waiting for the
     * save. It then moves the last row into the freed one so the tables stay packed. An ID that is
     * not found is still unregistered, but the tables and files are left unchanged.
     */
    public void deleteDB(String PersonalID) {
        int len = faceRecognizer.getRegisteredList().size();
        if (len > 0) {

            int check_delete = -1;

            // The search bound is the registered count, capped at the 30000 table rows.
            if (len >= 30000) len = 30000;
            // The search stops at the first row without a personal ID
            for (int l = 0; l < len; l++) {
                if (namedatabase[l][2] == null) break;
                if (namedatabase[l][2].equals(PersonalID)) {
                    check_delete = l;
                    break;
                }
            }

            if (len >= 1) {
                // A SaveData with only the personal ID set is passed to the page save as the
                // deletion request.
                SaveData DB = new SaveData();
                DB.setPersonalID(PersonalID);

                faceRecognizer.unRegister(PersonalID);
                int new_id = faceRecognizer.getRegisteredList().size();


                // new_id is the count after unregistering, so a found row must not lie past it.
                if (check_delete <= new_id && check_delete < 30000 && check_delete >= 0) {
                    // An index page of "" means the row was never given a page. It is derived from
                    // the new count, so 2345 remaining members give page 2.
                    if (indexdatabase[check_delete][0] == "") {
                        Log.i("LOG/D", "------------------Index check 0-------------------- len: " + new_id + ", pid: " + check_delete);

                        int page_allias = (new_id - 1) / 1000;
                        indexdatabase[check_delete][0] = Integer.toString(page_allias);
                    }

                    // The DetectorActivity setting_ fields carry the arguments into
                    // runsaveDataBasePage; file_read false makes the page file be read afresh.
                    DetectorActivity.setting_page = Integer.valueOf(indexdatabase[check_delete][0]);
                    DetectorActivity.setting_data = DB;
                    DetectorActivity.setting_update = true;
                    DetectorActivity.file_read = false;
                    flag_end1 = false;
                    new Thread(null, runsaveDataBasePage).start();

                    // Wait for the page save to finish, with a timeout
                    int count_timeout = 0;
                    while (!flag_end1) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The check on the old counter value breaks after 50002 checks, about 500
                        // seconds of 10 ms sleeps.
                        if (count_timeout++ > 50000) break;
                    }

                    DetectorActivity.state_single_update_page = PersonalID;

                    // Move the last row into the freed slot and clear the last row
                    for (int i = 0; i < namedatabase[0].length; i++) {
                        // len was taken before unregistering, so len - 1 is the last filled row.
                        // With 5 members and row 1 deleted, row 4 is copied into row 1 and row 4
                        // is cleared, leaving rows 0 to 3.
                        namedatabase[check_delete][i] = namedatabase[len - 1][i];
                    }
                    for (int i = 0; i < facedatabase[0].length; i++) {
                        facedatabase[check_delete][i] = facedatabase[len - 1][i];
                    }
                    indexdatabase[check_delete][0] = indexdatabase[len - 1][0];
                    indexdatabase[check_delete][1] = indexdatabase[len - 1][1];

                    Log.i("LOG/D", "--------------------100- 99 1--------------------- : " + PersonalID + "new_id : " + len);
                    Arrays.fill(facedatabase[len - 1], 99.99f);
                    Arrays.fill(namedatabase[len - 1], "");
                    Arrays.fill(indexdatabase[len - 1], "");

                    flag_savedata_buffer1 = true;
                }
            }
        }
    }

    /**
     * Removes many members while grouping the page writes. Each ID is handled as in deleteDB, but
     * the ID-only records are gathered in DetectorActivity.setting_data_buf while consecutive IDs
     * come from the same page. When the page changes, the gathered group is written through
     * runsaveDataBasePageBuf and a new group starts at index 0. The last group is written after
     * the loop.
     */
    public void deleteDBBulk(ArrayList<String> ArrayPersonalID) {

        DetectorActivity.setting_data_buf = new SaveData[ArrayPersonalID.size()];
        int k = 0;
        int save_page_id = 0;
        Log.i("LOG/D", "--------------------100- 99 1---------------------Bulk Delete : " + DetectorActivity.setting_data_buf.length + ", new_id : ");

        for (String PersonalID : ArrayPersonalID) {

            int len = faceRecognizer.getRegisteredList().size();
            // If the recognizer is empty, the method returns at once, without the final write.
            if (len <= 0) return;

            int check_delete = -1;

            if (len >= 30000) len = 30000;
            // The search stops at the first row without a personal ID
            for (int l = 0; l < len; l++) {
                if (namedatabase[l][2] == null) break;
                if (namedatabase[l][2].equals(PersonalID)) {
                    check_delete = l;
                    // The page of the first ID found starts the first group.
                    if (k == 0) {
                        if (indexdatabase[l][0] != "") {
                            save_page_id = Integer.valueOf(indexdatabase[l][0]);
                        }
                    }
                    break;
                }
            }


            if (len >= 1) {
                SaveData DB = new SaveData();
                DB.setPersonalID(PersonalID);

                faceRecognizer.unRegister(PersonalID);
                int new_id = faceRecognizer.getRegisteredList().size();
                Log.i("LOG/D", "------------------Index check 1-------------------- len: " + new_id + ", pid: " + check_delete);

                if (check_delete <= new_id && check_delete < 30000 && check_delete >= 0) {

                    if (indexdatabase[check_delete][0] == "") {
                        int page_allias = (new_id - 1) / 1000;
                        indexdatabase[check_delete][0] = Integer.toString(page_allias);
                    }
                    DetectorActivity.setting_page = Integer.valueOf(indexdatabase[check_delete][0]);


                    // Page changed: save the buffered entries of the previous page first
                    if (DetectorActivity.setting_page != save_page_id) {
                        flag_end1 = false;
                        DetectorActivity.setting_page = save_page_id;
                        new Thread(null, runsaveDataBasePageBuf).start();
                        Log.i("LOG/D", "--------------------100- 99 3---------------------Bulk Delete : " + PersonalID + ", new_id : " + len);

                        int count_timeout = 0;
                        while (!flag_end1) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (count_timeout++ > 50000) break;
                        }
                        flag_end1 = false;
                        DetectorActivity.setting_page = Integer.valueOf(indexdatabase[check_delete][0]);
                        DetectorActivity.setting_data_buf[0] = DB;
                        k = 1;
                    } else {
                        DetectorActivity.setting_data_buf[k] = DB;
                        Log.i("LOG/D", "--------------------100- 99 2---------------------Bulk Delete : " + PersonalID + ", new_id : " + len + ", k : " + k);
                        Log.i("LOG/D", "--------------------100- 99 22---------------------Bulk Delete pid : " + DetectorActivity.setting_data_buf[k].getPersonalID() + ", Setting page = " + DetectorActivity.setting_page);
                        k += 1;
                    }
                    save_page_id = DetectorActivity.setting_page;


                    // Move the last row into the freed slot and clear the last row
                    for (int i = 0; i < namedatabase[0].length; i++) {
                        namedatabase[check_delete][i] = namedatabase[len - 1][i];
                    }
                    for (int i = 0; i < facedatabase[0].length; i++) {
                        facedatabase[check_delete][i] = facedatabase[len - 1][i];
                    }
                    indexdatabase[check_delete][0] = indexdatabase[len - 1][0];
                    indexdatabase[check_delete][1] = indexdatabase[len - 1][1];

                    Arrays.fill(facedatabase[len - 1], 99.99f);
                    Arrays.fill(namedatabase[len - 1], "");
                    Arrays.fill(indexdatabase[len - 1], "");

                    flag_savedata_buffer1 = true;
                }
            }
        }

        // The final group is written to DetectorActivity.setting_page, the page of the last member
        // deleted.
        DetectorActivity.setting_update = true;
        DetectorActivity.file_read = false;
        flag_end1 = false;
        new Thread(null, runsaveDataBasePageBuf).start();
        Log.i("LOG/D", "--------------------100- 99 5---------------------Bulk Delete : , setting_data_buf length : " + DetectorActivity.setting_data_buf.length);

        int count_timeout = 0;
        while (!flag_end1) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (count_timeout++ > 50000) break;
        }
    }

    /**
     * Allocates the three tables for len members and fills them with the empty markers: 99.99 in
     * every vector and "" in every text cell. namedatabase gets one extra row.
     */
    private void initialRegisteredRAM(int len) {
        facedatabase = new float[len][512];
        namedatabase = new String[len + 1][15];
        indexdatabase = new String[len][2];

        for (int i = 0; i < len; ++i) {
            Arrays.fill(facedatabase[i], 99.99f);
        }

        for (int i = 0; i < len + 1; ++i) {
            Arrays.fill(namedatabase[i], "");
        }

        for (int i = 0; i < len; ++i) {
            Arrays.fill(indexdatabase[i], "");
        }
    }

    /* 設定値リストア処理 */
    private String RestorePreviousSetting() {
        // Restores preferences from files/person_temp/setting.txt, written by SavePreviousSetup,
        // and returns the stored device_id. Keys missing from the file leave the current value.
        // Values are cast to the type SavePreviousSetup wrote, except that some numbers go through
        // getLong or getDouble. A missing file or broken JSON ends in the JSONException handler
        // and returns "".
        String device_id = "";
        String path = getFilesDir().getPath() + "/person_temp/setting.txt";
        File file = new File(path);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String info = stringBuilder.toString();
        try {
            JSONObject rest_object = new JSONObject(info);

            if (rest_object.has("device_id")) {
                device_id = (String) rest_object.get("device_id");
            }
            Context context = getApplicationContext();
            if (rest_object.has("device_name")) {
                PreferenceManager.setPref_device_name(context, (String) rest_object.get("device_name"));
            }
            if (rest_object.has("volume_level")) {
                // Divides by 8 to undo the multiplication done when saving.
                PreferenceManager.setPref_volume(context, (Integer) rest_object.get("volume_level")/8);
            }
            if (rest_object.has("led_brightness")) {
                PreferenceManager.setPref_led_brightness(context, (Integer) rest_object.get("led_brightness"));
            }
            if (rest_object.has("storage_period")) {
                PreferenceManager.setPref_storage_period(context, (String) rest_object.get("storage_period"));
            }
            if (rest_object.has("photo_save")) {
                PreferenceManager.setPref_photo_save(context, (Boolean) rest_object.get("photo_save"));
            }
            if (rest_object.has("voice_guidance")) {
                PreferenceManager.setPref_voice_guidance(context, (Boolean) rest_object.get("voice_guidance"));
            }
            if (rest_object.has("voice_guidance_option")) {
                PreferenceManager.setPref_voice_guidance_option(context, (Boolean) rest_object.get("voice_guidance_option"));
            }
            if (rest_object.has("voice_malefemale")) {
                PreferenceManager.setPref_voice_malefemale(context, (Boolean) rest_object.get("voice_malefemale"));
            }
            if (rest_object.has("brightness_down")) {
                PreferenceManager.setPref_brightness_down(context, (Boolean) rest_object.get("brightness_down"));
            }
            if (rest_object.has("led_switch")) {
                PreferenceManager.setPref_led_switch(context, (Boolean) rest_object.get("led_switch"));
            }
            if (rest_object.has("display_period")) {
                PreferenceManager.setPref_display_period(context, (Integer) rest_object.get("display_period"));
            }
            if (rest_object.has("restorepath_name")) {
                PreferenceManager.setPref_restorepath_name(context, (String) rest_object.get("restorepath_name"));
            }
            if (rest_object.has("path_name")) {
                PreferenceManager.setPref_path_name(context, (String) rest_object.get("path_name"));
            }
            if (rest_object.has("backuppath_name")) {
                PreferenceManager.setPref_backuppath_name(context, (String) rest_object.get("backuppath_name"));
            }
            if (rest_object.has("backup_hour")) {
                PreferenceManager.setPref_backup_hour(context, (Integer) rest_object.get("backup_hour"));
            }
            if (rest_object.has("backup_minutes")) {
                PreferenceManager.setPref_backup_minutes(context, (Integer) rest_object.get("backup_minutes"));
            }
            if (rest_object.has("backup_switch")) {
                PreferenceManager.setPref_backup_switch(context, (Boolean) rest_object.get("backup_switch"));
            }
            if (rest_object.has("time_sync")) {
                PreferenceManager.setPref_time_sync(context, (Boolean) rest_object.get("time_sync"));
            }
            if (rest_object.has("ntp_server")) {
                PreferenceManager.setPref_ntp_server(context, (String) rest_object.get("ntp_server"));
            }
            if (rest_object.has("ntp_last_fetch_time")) {
                PreferenceManager.setPref_ntp_last_fetch_time(context, rest_object.getLong("ntp_last_fetch_time"));
            }
            /*
             * FaceDetection設定
             */
            if (rest_object.has("facedetection")) {
                PreferenceManager.setPref_facedetection(context, (Boolean) rest_object.get("facedetection"));
            }
            if (rest_object.has("liveness")) {
                PreferenceManager.setPref_liveness(context, (Boolean) rest_object.get("liveness"));
            }
            if (rest_object.has("recog_alarm")) {
                PreferenceManager.setPref_recog_alarm(context, (Boolean) rest_object.get("recog_alarm"));
            }
            if (rest_object.has("recog_sound")) {
                PreferenceManager.setPref_recog_sound(context, (Boolean) rest_object.get("recog_sound"));
            }
            if (rest_object.has("detection_position")) {
                PreferenceManager.setPref_detection_position(context, (Boolean) rest_object.get("detection_position"));
            }
            /*
             * 勤怠連携設定
             */
            if (rest_object.has("attendanceSystem")) {
                PreferenceManager.setPref_attendanceSystem(context, (Boolean) rest_object.get("attendanceSystem"));
            }
            if (rest_object.has("display_period_attendance")) {
                PreferenceManager.setPref_display_period_attendance(context, (Integer) rest_object.get("display_period_attendance"));
            }
            if (rest_object.has("gooutManagement")) {
                PreferenceManager.setPref_gooutManagement(context, (Boolean) rest_object.get("gooutManagement"));
            }
            if (rest_object.has("terminalNumber")) {
                PreferenceManager.setPref_terminalNumber(context, (Integer) rest_object.get("terminalNumber"));
            }
            if (rest_object.has("dataSyncCheck")) {
                PreferenceManager.setPref_dataSyncCheck(context, (Boolean) rest_object.get("dataSyncCheck"));
            }
            if (rest_object.has("check_in")) {
                PreferenceManager.setPref_check_in(context, (String) rest_object.get("check_in"));
            }
            if (rest_object.has("check_out")) {
                PreferenceManager.setPref_check_out(context, (String) rest_object.get("check_out"));
            }
            if (rest_object.has("go_out")) {
                PreferenceManager.setPref_go_out(context, (String) rest_object.get("go_out"));
            }
            if (rest_object.has("come_back")) {
                PreferenceManager.setPref_come_back(context, (String) rest_object.get("come_back"));
            }
            /*
             * 体温測定設定
             */
            if (rest_object.has("notification_temp")) {
                PreferenceManager.setPref_notification_temp(context, (Boolean) rest_object.get("notification_temp"));
            }
            if (rest_object.has("temp_unit_change")) {
                PreferenceManager.setPref_temp_unit_change(context, (Boolean) rest_object.get("temp_unit_change"));
            }
            if (rest_object.has("temp_unit_web")) {
                PreferenceManager.setPref_temp_unit_web(context, (Boolean) rest_object.get("temp_unit_web"));
            }
            if (rest_object.has("notification_thermalimage")) {
                PreferenceManager.setPref_notification_thermalimage(context, (Boolean) rest_object.get("notification_thermalimage"));
            }
            if (rest_object.has("notification_thermalalarm")) {
                PreferenceManager.setPref_notification_thermalalarm(context, (Boolean) rest_object.get("notification_thermalalarm"));
            }
            if (rest_object.has("notification_thermalsound")) {
                PreferenceManager.setPref_notification_thermalsound(context, (Boolean) rest_object.get("notification_thermalsound"));
            }
            if (rest_object.has("notification_thermalblackbody")) {
                PreferenceManager.setPref_notification_thermalblackbody(context, (Boolean) rest_object.get("notification_thermalblackbody"));
            }
            if (rest_object.has("temp_offset")) {
                // getDouble accepts the number whether it was stored as an integer or as a
                // decimal.
                PreferenceManager.setPref_temp_offset(context, (float) rest_object.getDouble("temp_offset"));
            }
            if (rest_object.has("temp_correction")) {
                PreferenceManager.setPref_temp_correction(context, (float) rest_object.getDouble("temp_correction"));
            }
            if (rest_object.has("temp_correction_index")) {
                PreferenceManager.setPref_temp_correction1(context, (Integer) rest_object.get("temp_correction_index"));
            }
            /*
             * マスク着用有無設定
             */
            if (rest_object.has("notification_masksensing")) {
                PreferenceManager.setPref_notification_masksensing(context, (Boolean) rest_object.get("notification_masksensing"));
            }
            if (rest_object.has("notification_maskalarm")) {
                PreferenceManager.setPref_notification_maskalarm(context, (Boolean) rest_object.get("notification_maskalarm"));
            }
            if (rest_object.has("notification_masksound")) {
                PreferenceManager.setPref_notification_masksound(context, (Boolean) rest_object.get("notification_masksound"));
            }
            /*
             * QRコード認証設定
             */
            if (rest_object.has("notification_qrcodecheck")) {
                PreferenceManager.setPref_notification_qrcodecheck(context, (Boolean) rest_object.get("notification_qrcodecheck"));
            }
            if (rest_object.has("qrcode_recovery")) {
                PreferenceManager.setPref_qrcode_recovery(context, (Boolean) rest_object.get("qrcode_recovery"));
            }
            if (rest_object.has("passcode_recovery")) {
                PreferenceManager.setPref_passcode_recovery(context, (Boolean) rest_object.get("passcode_recovery"));
            }
            /*
             * ゲート制御設定
             */
            if (rest_object.has("notification_gate_control")) {
                PreferenceManager.setPref_notification_gate_control(context, (Boolean) rest_object.get("notification_gate_control"));
            }
            if (rest_object.has("gate_reg_passing")) {
                PreferenceManager.setPref_gate_reg_passing(context, (Boolean) rest_object.get("gate_reg_passing"));
            }
            if (rest_object.has("gate_thermal")) {
                PreferenceManager.setPref_gate_thermal(context, (Boolean) rest_object.get("gate_thermal"));
            }
            if (rest_object.has("gate_mask")) {
                PreferenceManager.setPref_gate_mask(context, (Boolean) rest_object.get("gate_mask"));
            }
            if (rest_object.has("gate_reg_passing1")) {
                PreferenceManager.setPref_gate_reg_passing1(context, (Boolean) rest_object.get("gate_reg_passing1"));
            }
            if (rest_object.has("gate_thermal1")) {
                PreferenceManager.setPref_gate_thermal1(context, (Boolean) rest_object.get("gate_thermal1"));
            }
            if (rest_object.has("gate_mask1")) {
                PreferenceManager.setPref_gate_mask1(context, (Boolean) rest_object.get("gate_mask1"));
            }
            if (rest_object.has("gate_close")) {
                PreferenceManager.setPref_gate_close(context, (Boolean) rest_object.get("gate_close"));
            }
            if (rest_object.has("gate_open")) {
                PreferenceManager.setPref_gate_open(context, (Boolean) rest_object.get("gate_open"));
            }
            if (rest_object.has("gate_alarm")) {
                PreferenceManager.setPref_gate_alarm(context, (Boolean) rest_object.get("gate_alarm"));
            }
            if (rest_object.has("gate_alarm_thermal")) {
                PreferenceManager.setPref_gate_alarm_thermal(context, (Boolean) rest_object.get("gate_alarm_thermal"));
            }
            if (rest_object.has("alarm_mask")) {
                PreferenceManager.setPref_alarm_mask(context, (Boolean) rest_object.get("alarm_mask"));
            }
            if (rest_object.has("gate_alarm_thermal1")) {
                PreferenceManager.setPref_gate_alarm_thermal1(context, (Boolean) rest_object.get("gate_alarm_thermal1"));
            }
            if (rest_object.has("alarm_mask1")) {
                PreferenceManager.setPref_alarm_mask1(context, (Boolean) rest_object.get("alarm_mask1"));
            }
            /*
             * メール送信設定
             */
            if (rest_object.has("company_name")) {
                PreferenceManager.setPref_company_name(context, (String) rest_object.get("company_name"));
            }
            if (rest_object.has("division_name")) {
                PreferenceManager.setPref_division_name(context, (String) rest_object.get("division_name"));
            }
            if (rest_object.has("department_name")) {
                PreferenceManager.setPref_department_name(context, (String) rest_object.get("department_name"));
            }
            if (rest_object.has("team_name")) {
                PreferenceManager.setPref_team_name(context, (String) rest_object.get("team_name"));
            }
            if (rest_object.has("mail_sender_account")) {
                PreferenceManager.setPref_mail_sender_account(context, (String) rest_object.get("mail_sender_account"));
            }
            if (rest_object.has("application_password")) {
                PreferenceManager.setPref_application_password(context, (String) rest_object.get("application_password"));
            }
            if (rest_object.has("mail_send")) {
                PreferenceManager.setPref_mail_send(context, (Boolean) rest_object.get("mail_send"));
            }
            if (rest_object.has("admin_mail_address")) {
                PreferenceManager.setPref_admin_mail_address(context, (String) rest_object.get("admin_mail_address"));
            }
            if (rest_object.has("abnrep_fever")) {
                PreferenceManager.setPref_abnrep_fever(context, (Boolean) rest_object.get("abnrep_fever"));
            }
            if (rest_object.has("abnrep_nomask")) {
                PreferenceManager.setPref_abnrep_nomask(context, (Boolean) rest_object.get("abnrep_nomask"));
            }
            if (rest_object.has("mail_send_condition")) {
                PreferenceManager.setPref_mail_send_condition(context, (Boolean) rest_object.get("mail_send_condition"));
            }
            if (rest_object.has("mail_repeater_func")) {
                PreferenceManager.setPref_mail_repeater_func(context, (Boolean) rest_object.get("mail_repeater_func"));
            }
            if (rest_object.has("mail_repeat_num")) {
                PreferenceManager.setPref_mail_repeat_num(context, (String) rest_object.get("mail_repeat_num"));
            }
            if (rest_object.has("mail_recog_ok")) {
                PreferenceManager.setPref_mail_recog_ok(context, (Boolean) rest_object.get("mail_recog_ok"));
            }
            if (rest_object.has("mail_recog_ng")) {
                PreferenceManager.setPref_mail_recog_ng(context, (Boolean) rest_object.get("mail_recog_ng"));
            }
            if (rest_object.has("disp_user_info")) {
                PreferenceManager.setPref_disp_user_info(context, (Boolean) rest_object.get("disp_user_info"));
            }
            // メール送信条件設定
            flag_mail_recog_ok1 = PreferenceManager.getPref_mail_recog_ok(getApplicationContext());
            flag_mail_repeater_func1 = PreferenceManager.getPref_mail_repeater_func(getApplicationContext());
            flag_mail_recog_ng1 = PreferenceManager.getPref_mail_recog_ng(getApplicationContext());
            flag_abnrep_fever1 = PreferenceManager.getPref_abnrep_fever(getApplicationContext());
            flag_abnrep_nomask1 = PreferenceManager.getPref_abnrep_nomask(getApplicationContext());
            flag_disp_user_info1 = PreferenceManager.getPref_disp_user_info(getApplicationContext());
            /*
             * プリンタ設定
             */
            if (rest_object.has("printer_control")) {
                PreferenceManager.setPref_printer_control(context, (Boolean) rest_object.get("printer_control"));
            }
            if (rest_object.has("printer_ipaddress_3")) {
                PreferenceManager.setPref_printer_ipaddress_3(context, (String) rest_object.get("printer_ipaddress_3"));
            }
            if (rest_object.has("printer_ipaddress_2")) {
                PreferenceManager.setPref_printer_ipaddress_2(context, (String) rest_object.get("printer_ipaddress_2"));
            }
            if (rest_object.has("printer_ipaddress_1")) {
                PreferenceManager.setPref_printer_ipaddress_1(context, (String) rest_object.get("printer_ipaddress_1"));
            }
            if (rest_object.has("printer_ipaddress_0")) {
                PreferenceManager.setPref_printer_ipaddress_0(context, (String) rest_object.get("printer_ipaddress_0"));
            }
            if (rest_object.has("printer_recog_ok")) {
                PreferenceManager.setPref_printer_recog_ok(context, (Boolean) rest_object.get("printer_recog_ok"));
            }
            if (rest_object.has("printer_recog_ng")) {
                PreferenceManager.setPref_printer_recog_ng(context, (Boolean) rest_object.get("printer_recog_ng"));
            }
            if (rest_object.has("printer_temp")) {
                PreferenceManager.setPref_printer_temp(context, (Boolean) rest_object.get("printer_temp"));
            }
            if (rest_object.has("printer_mask")) {
                PreferenceManager.setPref_printer_mask(context, (Boolean) rest_object.get("printer_mask"));
            }
            if (rest_object.has("printer_access_photo")) {
                PreferenceManager.setPref_printer_access_photo(context, (Boolean) rest_object.get("printer_access_photo"));
            }
            if (rest_object.has("printer_external_image")) {
                PreferenceManager.setPref_printer_external_image(context, (Boolean) rest_object.get("printer_external_image"));
            }
            if (rest_object.has("printer_no_image")) {
                PreferenceManager.setPref_printer_no_image(context, (Boolean) rest_object.get("printer_no_image"));
            }
            // The printer mirror fields are refreshed from the restored preferences.
            flag_printer_recog_ok1 = PreferenceManager.getPref_printer_recog_ok(getApplicationContext());
            flag_printer_recog_ng1 = PreferenceManager.getPref_printer_recog_ng(getApplicationContext());
            flag_printer_temp1 = PreferenceManager.getPref_printer_temp(getApplicationContext());
            flag_printer_mask1 = PreferenceManager.getPref_printer_mask(getApplicationContext());
            flag_printer_access_photo = PreferenceManager.getPref_printer_access_photo(getApplicationContext());
            flag_printer_eximage = PreferenceManager.getPref_printer_external_image(getApplicationContext());
            flag_printer_noimage = PreferenceManager.getPref_printer_no_image(getApplicationContext());
            /*
             * アルコールチェック設定
             */
            if (rest_object.has("alco_check")) {
                PreferenceManager.setPref_alco_check(context, (Boolean) rest_object.get("alco_check"));
            }
            if (rest_object.has("alco_status_display_time")) {
                PreferenceManager.setPref_alco_status_display_time(context, (Integer) rest_object.get("alco_status_display_time"));
            }
            if (rest_object.has("alcoholchecker")) {
                PreferenceManager.setPref_alcoholchecker(context, (Integer) rest_object.get("alcoholchecker"));
            }
            if (rest_object.has("alco_signal_sensitivity")) {
                PreferenceManager.setPref_alco_signal_sensitivity(context, (Integer) rest_object.get("alco_signal_sensitivity"));
            }
            if (rest_object.has("alco_car_num_qr")) {
                PreferenceManager.setPref_alco_car_num_qr(context, (Boolean) rest_object.get("alco_car_num_qr"));
            }
            if (rest_object.has("alco_threshold")) {
                // Parsing the text form accepts the threshold whether the JSON held it as an
                // integer or as a decimal.
                PreferenceManager.setPref_alco_threshold(context, Float.parseFloat(rest_object.get("alco_threshold").toString()));
            }
            /*
             * 注文データ受信設定
             */
            if (rest_object.has("order_system")) {
                PreferenceManager.setPref_order_system(context, (Boolean) rest_object.get("order_system"));
            }
            if (rest_object.has("order_reception_time_0")) {
                PreferenceManager.setPref_order_reception_time_0(context, (String) rest_object.get("order_reception_time_0"));
            }
            if (rest_object.has("order_reception_time_1")) {
                PreferenceManager.setPref_order_reception_time_1(context, (String) rest_object.get("order_reception_time_1"));
            }
            if (rest_object.has("order_reception_time_2")) {
                PreferenceManager.setPref_order_reception_time_2(context, (String) rest_object.get("order_reception_time_2"));
            }
            if (rest_object.has("order_reception_time_3")) {
                PreferenceManager.setPref_order_reception_time_3(context, (String) rest_object.get("order_reception_time_3"));
            }
            if (rest_object.has("order_display_time")) {
                PreferenceManager.setPref_order_display_time(context, (Integer) rest_object.get("order_display_time"));
            }
            if (rest_object.has("order_number")) {
                PreferenceManager.setPref_order_number(context, (Integer) rest_object.get("order_number"));
            }
            if (rest_object.has("order_title")) {
                PreferenceManager.setPref_order_title(context, (String) rest_object.get("order_title"));
            }
            if (rest_object.has("order_1")) {
                PreferenceManager.setPref_order_1(context, (String) rest_object.get("order_1"));
            }
            if (rest_object.has("order_2")) {
                PreferenceManager.setPref_order_2(context, (String) rest_object.get("order_2"));
            }
            if (rest_object.has("order_3")) {
                PreferenceManager.setPref_order_3(context, (String) rest_object.get("order_3"));
            }
            if (rest_object.has("order_4")) {
                PreferenceManager.setPref_order_4(context, (String) rest_object.get("order_4"));
            }
            if (rest_object.has("order_5")) {
                PreferenceManager.setPref_order_5(context, (String) rest_object.get("order_5"));
            }
            if (rest_object.has("order_6")) {
                PreferenceManager.setPref_order_6(context, (String) rest_object.get("order_6"));
            }
            if (rest_object.has("order_receive_confirm")) {
                PreferenceManager.setPref_order_receive_confirm(context, (Boolean) rest_object.get("order_receive_confirm"));
            }
            if (rest_object.has("order_receive_time_0")) {
                PreferenceManager.setPref_order_receive_time_0(context, (String) rest_object.get("order_receive_time_0"));
            }
            if (rest_object.has("order_receive_time_1")) {
                PreferenceManager.setPref_order_receive_time_1(context, (String) rest_object.get("order_receive_time_1"));
            }
            if (rest_object.has("order_receive_time_2")) {
                PreferenceManager.setPref_order_receive_time_2(context, (String) rest_object.get("order_receive_time_2"));
            }
            if (rest_object.has("order_receive_time_3")) {
                PreferenceManager.setPref_order_receive_time_3(context, (String) rest_object.get("order_receive_time_3"));
            }
            /*
             * ログ出力設定
             */
            if (rest_object.has("ma_type")) {
                PreferenceManager.setPref_messageAccesslog_type(context, (Integer) rest_object.get("ma_type"));
            }
            if (rest_object.has("ma_host_ip")) {
                PreferenceManager.setPref_messageAccesslog_hostIp(context, (String) rest_object.get("ma_host_ip"));
            }
            if (rest_object.has("ma_port")) {
                PreferenceManager.setPref_messageAccesslog_port(context, (String) rest_object.get("ma_port"));
            }
        } catch (JSONException e) {
            Log.e("Read_DB", "Restore failed : " + e.toString());
            e.printStackTrace();
        }

        return device_id;
    }
    /**
     * Opens the first port found by searchUSB and starts its reader, returning 1 on success and 0
     * otherwise. requestPermission only starts the request, so hasPermission is checked straight
     * after and fails until the user has granted it; onStartCommand's retries give it more
     * chances. The port runs at 115200 baud, 8 data bits, 2 stop bits and no parity.
     */
    public int openSerialPort() {
        int rc = 0;

        UsbManager usbManager = (UsbManager)getSystemService(Context.USB_SERVICE);

        if(!mEntries.isEmpty()) {
            mThisSerialPort = mEntries.get(0);
        }

        if (mThisSerialPort == null) {
            Log.d("dbglog", "-- mThisSerialPort is null -- openSerialPort --");
            return 0;
        }

        final UsbDevice usbDevice = mThisSerialPort.getDriver().getDevice();
        if(usbDevice ==  null) {
            return rc;
        }

        rc = 0;
        usbManager.requestPermission(usbDevice, mPermissionIntent);
        if (usbManager.hasPermission(usbDevice)) {
            SetScrollView("USB Permission\n");
            final UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
            if (connection == null) {
                SetScrollView("No connection to : " + usbDevice.getDeviceName() + "\n");
                return 0;
            }

            // -- Open
            try {
                mThisSerialPort.open(connection);
                mThisSerialPort.setParameters( 115200, 8, 2, UsbSerialPort.PARITY_NONE);
            }
            catch(IOException e) {
                SetScrollView("Error setting up device: " + e.getMessage() + "\n");
                try {
                    mThisSerialPort.close();
                }
                catch(IOException e2) {
                    // Ignore.
                }
                mThisSerialPort = null;
                // A port that fails to open or configure is closed and dropped, so the next
                // attempt starts again from mEntries.
                return rc;
            }
            SetScrollView("Serial device:" + mThisSerialPort.getClass().getSimpleName() + "\n");
            rc = 1;     // -- Mark code as open
            onDeviceStateChange();
        }
        else { // -- No permission to access a USB device
            SetScrollView("No USB Permission\n");
            rc = 0;
        }
        return rc;
    }
    /**
     * Restarts the reader on the current port.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    private void stopIoManager() {
        if (mSerialIoManager != null) {
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    /**
     * Runs a SerialIOManager with a 200 ms read timeout on a new single-thread executor; its
     * listener receives all incoming bytes.
     */
    private void startIoManager() {
        if (mThisSerialPort != null) {
            mSerialIoManager = new SerialIOManager(mThisSerialPort, mListener);
            mSerialIoManager.setReadTimeout(200);
            SetScrollView("setting up device: 1-2");
            try {
                mExecutor = Executors.newSingleThreadExecutor();
                mExecutor.submit(mSerialIoManager);
                bDongleConnected = true;

                SetScrollView("setting up device: 1");
            }
            catch(Exception e) {		// -- Exception of all types would be caught here
                bDongleConnected = false;
            }
            SetScrollView("setting up device: 2");
        } else {
            bDongleConnected = false;
        }
    }

    /**
     * Routes received bytes by checker model. Model 0 uses a framing parser that hands each
     * complete frame to ParsingData. Models 1 to 4 pass the raw chunk to checkStatus, which
     * matches whole frames by their hex text. Other values are only logged.
     */
    private void updateReceivedData(final byte[] data) {
        int i;
        String strPayload;
        final StringBuilder sb = new StringBuilder(data.length);
        for (byte b : data)
            sb.append(String.format("%02X ", b));
        strPayload = "Received: " + sb.toString();

        switch (alcoholcheckerSelect) {
            case 0:
                // The framing state and buffer are reset at the start of each chunk, so a frame is
                // assembled only from bytes within one chunk.
                receive_state = 0;
                received_bytes_no = 0;
                received_bytes = new byte[100];
                for (i=0; i< data.length; i++) {
                    // Guards the 100-byte buffer: a frame that would overflow it is abandoned and
                    // parsing restarts.
                    if (receive_state != 0 && received_bytes_no >= received_bytes.length) {
                        received_bytes_no = 0;
                        receive_state = 0;
                    }
                    switch (receive_state) {
                        case 0: // waiting start code
                            received_bytes_no = 0;
                            received_bytes[received_bytes_no++] = data[i];
                            // A frame starting with 0 is a status reply of fixed length 7.
                            // Otherwise the second byte plus 4 gives the total length, so a second
                            // byte of 16 means a 20-byte frame.
                            if (data[i] == 0) {
                                length = 7;
                                receive_state = 4;
                            } else {
                                receive_state = 1;
                            }
                            break;
                        case 1: // waiting command code
                            received_bytes[received_bytes_no++] = data[i];
                            length = data[i] + 4;
                            receive_state = 4;
                            break;
                        case 4: // waiting the rest of datas
                            received_bytes[received_bytes_no++] = data[i];
                            if(received_bytes_no == length) {
                                mHostCmdReceivedCount++;
                                // The whole buffer is passed on. ParsingData reads fixed offsets
                                // up to 27, which beyond the current frame hold bytes of earlier
                                // frames or zeros.
                                ParsingData( received_bytes, receive_len);
                                received_bytes_no = 0;
                                receive_state = 0;
                            }
                            else {
                                receive_state = 4;
                            }
                            break;
                        default:
                            receive_state = 0;
                            break;
                    }
                }
                break;
            case 1: case 2: case 3: case 4:
                checkStatus( data);
                break;
            default:
                Log.d( "dbglog","-- no index --");
        }
    }

    /**
     * Interprets one framed reply from the dongle. A first byte of 0 marks a status reply, whose
     * bytes 2 and 3 name the command and bytes 5 and 6 give the result. Other frames are events,
     * classified by their command bytes and payload into sw_command cases that set Status,
     * statusAlco and fields of DetectorActivity. Recognised replies set mHostCmdConfirmed for the
     * waiting sender.
     */
    private void ParsingData(final byte[] mBuf2, int lengh) {
        int sw_command = 20;
        Boolean readStatus = false;

        byte Value0 = mBuf2[0];
        byte Value1 = mBuf2[1];
        byte Value2 = mBuf2[2];
        byte Value3 = mBuf2[3];
        byte Value4 = mBuf2[4];

        // Bytes 2 and 3 are published first, so a waiter can match them against its command pair.
        mHostCmdIDArray = new byte[]{mBuf2[2], mBuf2[3]};

        byte[] mBLEStatus = new byte[]{mBuf2[5], mBuf2[6]};
        if (Value0 == 0x0) {
            String BLEStatus = new String(mBLEStatus);

            if ((mBuf2[2] == 4) && (mBuf2[3] == 4))
                mHostCmdConfirmed = true;

            if ((mBuf2[2] == 6) && (mBuf2[3] == 4))
                mHostCmdConfirmed = true;

            if ((mBuf2[2] == 6) && (mBuf2[3] == 3))
                mHostCmdConfirmed = true;

            // The result pairs (0, 0) and (0x86, 1) both count as OK.
            if (((mBuf2[5] == 0) && (mBuf2[6] == 0)) ||
                    ((mBuf2[5] == (byte)0x86) && (mBuf2[6] == 1))) { // OK
                // Exception: pair (4, 5) answered with (0x86, 1) while Status is BLOWING is
                // treated as an error and resets the RSSI round.
                if ((mBuf2[2] == 4) && (mBuf2[3] == 5) && ((mBuf2[5] == (byte)0x86) && (mBuf2[6] == 1)) && Status.equals("BLOWING")) {
                    mCommandError = true;
                    Status = "ERRORS1";

                    count_online = 0;
                }
                else {
                    // A connect acknowledgement sets CONNECTED and returns before mHostCmdIDArray
                    // is reset, so a waiter for pair (6, 3) can still match it.
                    if ((mBuf2[2] == 6) && (mBuf2[3] == 3)) {
                        Status = "CONNECTED";
                        statusAlco = "CONNECTED";
                        mHostCmdConfirmed = true;
                        Log.d("dbglogy", "Status CONNECTED");

                        return;
                    }
                    mCommandError = false;
                }
            }
            else {
                mCommandError = true;

                if ((mBuf2[2] == 4) && (mBuf2[3] == 5) && ((mBuf2[5] == (byte)0x81) && (mBuf2[6] == 1))) {
                    Status.equals("BLOWING");
                }
                if ((mBuf2[4] == (byte)0x81) && (mBuf2[5] == 1) && (mBuf2[6] == 1) && (mBuf2[3] == 3)) {
                  Status = "ERRORS1";
                }
                if ((mBuf2[4] == (byte)0x81) && (mBuf2[5] == 1) && (mBuf2[3] == 2)) {
                  Status = "ERRORS1";
                }
                if ((mBuf2[5] == (byte)0x86) && (mBuf2[6] == 1) && (mBuf2[3] == 4)) {
                  Status = "ERRORS1";
                }
                if ((mBuf2[4] == (byte)0x86) && (mBuf2[5] == 1) &&(mBuf2[6] == 0) && (mBuf2[3] == 0)) {
                  Status = "ERRORS1";
                }

                // An error status ends the current RSSI round.
                if (Status.equals("ERRORS1")) {
                    count_online = 0;
                }

                Log.d("Received Data Error 2 : ", "Errors");
            }
            // Other status replies leave {100, 100}, a pair that no command sends.
            mHostCmdIDArray = new byte[]{100, 100};
        }
        else {
          mHostCmdID = (byte)Value0;

            mHostCmdIDArray = new byte[]{mBuf2[2], mBuf2[3]};
            // Later matches override earlier ones. A frame that matches none keeps 20, which no
            // case handles.
            if (mBuf2[2] == 3 && mBuf2[3] == 4 && mBuf2[5] == 0x3E && mBuf2[6] == 2)
                sw_command = 12; //RSSI result
            if (mBuf2[2] == 4 && mBuf2[3] == 1 && mBuf2[7] == 0x2B)
                sw_command = 0; //CMD_STARTCONTINUOUS
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[4] == 0 && mBuf2[5] == 0x30)
                sw_command = 1; //CMD_GETMODEINFO
            if (mBuf2[2] == 3 && mBuf2[3] == 0 && mBuf2[4] == 0 && mBuf2[5] == 5 && mBuf2[6] == bt_address[5] && mBuf2[7] == bt_address[4] && mBuf2[8] == bt_address[3])
                sw_command = 2; //CMD_CONNECTEDEX
            if (mBuf2[2] == 6 && mBuf2[3] == 0 && mBuf2[5] == 0 && mBuf2[24] == 72 && mBuf2[25] == 67 && mBuf2[26] == 83 && mBuf2[27] == 45)
                sw_command = 33; //CMD_BLUETOOTHADDR
            if (mBuf2[2] == 6 && mBuf2[3] == 0 && mBuf2[5] == 0 && mBuf2[24] == 65 && mBuf2[25] == 108 && mBuf2[26] == 99 && mBuf2[27] == 111)
                sw_command = 44; //CMD_BLUETOOTHADDR
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x2B && mBuf2[8] == 4)
                sw_command = 4; //CMD_GETTHRESHOLD
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x29 && mBuf2[8] == 1)
                sw_command = 5; //CMD_GETUNITMODE
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x22 && mBuf2[8] == 4)
                sw_command = 6; //CMD_GETTEMPERATURE
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x1F && mBuf2[8] == 1)
                sw_command = 7; //CMD_BATTERYREMAINING
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x1C && mBuf2[8] == 2)
                sw_command = 8; //CMD_REMAINBLOWCOUNT
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x2D && mBuf2[8] == 2)
                sw_command = 12; //CMD_CURRENTRSSI2
            if (mBuf2[2] == 3 && mBuf2[3] == 4 && mBuf2[5] == 8 && mBuf2[6] == 2)
                sw_command = 10; //TimeoutMsg
            if (mBuf2[2] == 4 && mBuf2[3] == 1 && mBuf2[5] == 0 && mBuf2[6] == 0 && mBuf2[7] == 0x33)
                sw_command = 11; //CMD_STOPCONTINUOUS
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x14 && mBuf2[8] == 2)
                sw_command = 13; //CMD_FIRMWAREVERSION

          Log.d("dbglogy", "sw_command: " + sw_command);
          String status = "";
          
            switch (sw_command) {
                case 0: //CMD_STARTCONTINUOUS
                    Status = "START_OK";
                    mHostCmdConfirmed = true;
                    break;
                case 1: //CMD_GETMODEINFO
                            rssiList.clear();

                            // Byte 9 is the checker mode (0 to 4) and byte 10 the sub-state. The
                            // pair is set to {4, 4}, so ReadStatusChecker's wait for its mode
                            // query matches.
                            byte Current_Mode = mBuf2[9];
                            byte Sub_Mode = mBuf2[10];
                            mHostCmdConfirmed = true;
                            mHostCmdIDArray = new byte[]{4, 4};

                            if (Current_Mode == 0) {
                                Status = "APP_MODE";
                            }
                            else if (Current_Mode == 1) {
                                    Status = "WARM_UP";
                            }
                            else if (Current_Mode == 2) {
                                    Status = "BLOWING";
                                    DetectorActivity.flagAlcoReady = true;

                                    if (mBuf2[10] == 2) {
                                        status = "BLOW_STATUS : IDLE";
                                    }
                                    else if (mBuf2[10] == 3) {
                                        status = "BLOW_STATUS : BEGIN";
                                    }

                                    if (mBuf2[10] == 4) { //ING
                                        byte Progress = mBuf2[7];
                                    }

                                    // Blowing progress is taken from byte 11 only when byte 7 is
                                    // 1.
                                    if ((mBuf2[10] == 4) && (mBuf2[7] == 1)) { //ING
                                        byte Progress = mBuf2[11];

                                        progressAlco = Progress;
                                        Log.d(" BLOWING Current Mode : ", ""+Integer.toString(Progress));
                                        status = "BLOW_STATUS : ING";
                                    }
                                    else if (mBuf2[10] == 5) {
                                        progressAlco = 100;
                                        Log.d(" BLOWING Current Mode : ", Integer.toString(100));
                                        status = "BLOW_STATUS : END";
                                    }
                                    else if (mBuf2[10] == 6) { //BREAK
                                        status = "BLOW_STATUS : BREAK";
                                    }
                                }
                                else if (Current_Mode == 3) {
                                    Status = "WAIT_CALC";

                                    progressAlco = 100;
                                    if (mBuf2[10] == 7) // WAIT CALC - CALCULATING
                                        status = "Calculating";
                                }
                                else if (Current_Mode == 4) {
                                    Status = "RESULTS";

                                    // With sub-state 8 the result is a little-endian float in
                                    // bytes 11 to 14. It is accepted when byte 7 is 1 or
                                    // DetectorActivity.readSupported is set.
                                    if ((mBuf2[10] == 8) && ((mBuf2[7] == 1) || DetectorActivity.readSupported)) { //RESULT
                                      DetectorActivity.alco_result = Float.intBitsToFloat((mBuf2[11] & 0xFF) | ((mBuf2[12] & 0xFF) << 8) | ((mBuf2[13] & 0xFF) << 16) | ((mBuf2[14] & 0xFF) << 24));
                                        // Truncated to three decimals: 0.12345 becomes
                                        // floor(123.45) / 1000 = 0.123.
                                        DetectorActivity.alco_val = Math.floor(DetectorActivity.alco_result * 1000.0f) / 1000.0f;
                                        Log.d(" RESULTS Current Mode Results : ", ""+Float.toString(DetectorActivity.alco_result));

                                        status = "Result 8: ";
                                        flag_alco_start = false;

                                        DetectorActivity.flag_alco_finish = true;
                                        DetectorActivity.mode_check_count = 0;
                                    }
                                }

                            Log.d(" Received Data Current Mode : ", Status + ", " +status);
                            Log.d("dbglogy", "sw_command 1, mode: "+Current_Mode);

                            statusAlco = Status;
                            break;
                case 2: //CMD_CONNECTEDEX
                    Status = "CONNECTED";
                    statusAlco = "CONNECTED";
                    mHostCmdConfirmed = true;
                    break;
                case 3:
                  byte Temp_value4 = mBuf2[4];
                  Log.d("Received Data Display 4: ", "RSSI : " + Temp_value4);
                  RSSI_value = Temp_value4;

                  mHostCmdConfirmed = true;
                    break;
                case 4: //CMD_GETTHRESHOLD
                  byte byt1 = mBuf2[9];
                  byte byt2 = mBuf2[10];
                  byte byt3 = mBuf2[11];
                  byte byt4 = mBuf2[12];
                  // Little-endian float in bytes 9 to 12, only logged.
                  int int1 = (byt1 & 0xFF) | ((byt2 & 0xFF) << 8) | ((byt3 & 0xFF) << 16) | ((byt4 & 0xFF) << 24);
                  float rssi = Float.intBitsToFloat(int1);
                  Log.d("Received Data Display 4: ", "Threshold : " + rssi);
                    break;
                case 5: //CMD_GETUNITMODE
                  byte UnitMode = mBuf2[9];
                  Log.d("Received Data Display 4: ", "Unit Mode : " + UnitMode);
                    break;
                case 6: //CMD_GETTEMPERATURE
                  byte Temp1 = mBuf2[9];
                  byte Temp2 = mBuf2[10];
                  byte Temp3 = mBuf2[11];
                  byte Temp4 = mBuf2[12];
                  // Same float layout as the threshold, divided by 10 before logging.
                  int itmp = (Temp1 & 0xFF) | ((Temp2 & 0xFF) << 8) | ((Temp3 & 0xFF) << 16) | ((Temp4 & 0xFF) << 24);
                  float tmp = Float.intBitsToFloat(itmp);
                  tmp = tmp / 10.0f;
                  Log.d("Received Data Display 4: ", "Temperature : " + tmp+" ℃ ");
                    break;
                case 7: //CMD_BATTERYREMAINING
                  int Battery = (int)mBuf2[9];
                  Log.d("Received Data Display 4: ", "Battery : " + Battery + " %");
                    break;
                case 8: //CMD_REMAINBLOWCOUNT
                  // getHex renders each single byte as two hex digits, so byte 10 = 0x01 and byte
                  // 9 = 0x2C give "012c", which parses as 300.
                  long RemainADC = Long.parseLong(getHex(new byte[]{mBuf2[10]}) + getHex(new byte[]{mBuf2[9]}), 16);
                  Log.d("Received Data Display 4: ", "Remain Count : " + RemainADC);
                    break;
                case 9: //CMDWRITECOMPLETE
                    Status = "DISCONNECTED";
                    statusAlco = "DISCONNECTED";
                    DetectorActivity.flagAlcoReady = readStatus;
                    mHostCmdConfirmed = true;
                    break;
                case 10 :
                    // A timeout changes Status only when the checker is not already online,
                    // completed, in app mode or started.
                    if ((!Status.equals("ON_LINE")) && (!Status.equals("COMPLETED")) && (!Status.equals("APP_MODE")) && (!Status.equals("START_OK"))) { // TimeoutMsg
                        Status = "TIMEOUT";
                        statusAlco = "TIMEOUT";
                        DetectorActivity.flagAlcoReady = readStatus;
                        mHostCmdConfirmed = true;
                    }
                    break;
                case 11 :
                    Status = "COMPLETED";
                    statusAlco = "COMPLETED";
                    mHostCmdConfirmed = true;
                    break;
                case 12:
                    Status = "ON_LINE";
                    statusAlco = "ON_LINE";
                    mHostCmdConfirmed = true;

                    DetectorActivity.flagAlcoReady = readStatus;

                  Log.d("dbglogy", "sw_command 12  Disconnect?");
                  Log.d("Received Data Display 4: ", "RSSI_Results_11: ");
                    break;
                case 13: // firmware version >= 1.01
                  // readSupported lets a mode-info result be accepted even when byte 7 is not 1.
                  DetectorActivity.readSupported = mBuf2[9] >= 101;

                  Log.d("dbglogy", "Firmware Version: " + mBuf2[9] + ", " + DetectorActivity.readSupported);

                  DetectorActivity.fwVerConfirmed = true;
                  break;
                case 33: //CMD_BLUETOOTHADDR
                case 44: //CMD_BLUETOOTHADDR
                {
                    // received address is stored in reverse byte order
                    byte[] bts = new byte[] {mBuf2[11], mBuf2[10], mBuf2[9], mBuf2[8], mBuf2[7], mBuf2[6]};

                    // str2 is the address as twelve uppercase hex digits, frame byte 11 first.
                    // This is the form saved to the preference and fed to hexStringToByteArray.
                    StringBuilder sb2 = new StringBuilder();
                    for(byte b : bts)
                      sb2.append(String.format("%02X", b));
                    String str2 = sb2.toString();
                    if (bt_address.length == 6)
                      Log.d("Received Data Display 5: ", "BT Address :  " + str2 + ",  " + "-->" + bt_address[0] + bt_address[2] + bt_address[4]+", received : "+bts[0] + bts[2] + bts[4]);

                    StringBuilder sb3 = new StringBuilder();
                    for(byte b : bt_address)
                      sb3.append(String.format("%02X", b));

                    String str3 = sb3.toString();

                    // str3 is empty only when bt_address has no bytes; in that case the received
                    // address is saved as the target.
                    if(str3.equals("")) {
                      PreferenceManager.setPref_bluetooth_address(getApplicationContext(), str2);
                    } else {
                      str3.equals(str2);
                    }

                    RSSI_value = mBuf2[4];
                    mHostCmdConfirmed = true;

                    // Each address frame adds one reading. The first frame of a round records the
                    // address and sets repeat_rssi to 1, so the round is evaluated when the second
                    // frame arrives.
                    count_online++;
                    if (count_online == 1) {
                      address_sav = str2;
                      repeat_rssi = 1;
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("address", str2);
                    map.put("rssi", Integer.toString(RSSI_value));
                    rssiList.add(map);
                    Log.d("Received Data Display 4: ", "RSSI_Results_0: " + rssiList.size() + ", " + str2 + ", rssi value = " + RSSI_value);

                    if (count_online > repeat_rssi) {
                      // sort by address (descending) so that readings of one device are contiguous
                      Collections.sort(rssiList, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                          return o2.get("address").compareTo(o1.get("address"));
                        }
                      });

                      // first device
                      String addr_a = rssiList.get(0).get("address");
                      // Readings are grouped, in sorted order, into at most three devices a, b and
                      // c. For each device the average and the peak are computed, with -120
                      // standing for no reading.
                      int rss_a_max = -120;
                      int rss_a_sum = 0;
                      int count_a = 0;
                      for (int k = 0; k < rssiList.size(); k++) {
                        if (addr_a.equals(rssiList.get(k).get("address"))) {
                          int value = Integer.valueOf(rssiList.get(k).get("rssi"));
                          count_a++;
                          rss_a_sum += value;
                          if (value > rss_a_max)
                            rss_a_max = value;
                        }
                      }
                      // count_a is at least 1, because addr_a comes from the first reading.
                      int rss_a = rss_a_sum / count_a;
                      int rss_b_max = -120;
                      Log.d("Received Data Display 4: ", "RSSI_Results_1: " + rssiList.size() + ", " + count_a);

                      String addr_c = "";
                      int rss_b;
                      int rss_c_max;
                      int rss_c;
                      int rss_max;
                      if (count_a < rssiList.size()) {
                        // second device
                        String addr_b = rssiList.get(count_a).get("address");
                        int rss_b_sum = 0;
                        int count_b = 0;
                        for (int k = count_a; k < rssiList.size(); k++) {
                          if (addr_b.equals(rssiList.get(k).get("address"))) {
                            int value = Integer.valueOf(rssiList.get(k).get("rssi"));
                            count_b++;
                            rss_b_sum += value;
                            if (value > rss_b_max)
                              rss_b_max = value;
                          }
                        }
                        rss_b = rss_b_sum / count_b;
                        Log.d("Received Data Display 4: ", "RSSI_Results_2: " + addr_a + ", " + rss_a + ", " + addr_b + ", " + rss_b);

                        int k = count_a + count_b;
                        if (k < rssiList.size()) {
                          // third device
                          addr_c = rssiList.get(k).get("address");
                          int rss_c_sum = 0;
                          rss_c_max = -120;
                          int count_c = 0;
                          for (; k < rssiList.size(); k++) {
                            if (addr_c.equals(rssiList.get(k).get("address"))) {
                              int value = Integer.valueOf(rssiList.get(k).get("rssi"));
                              count_c++;
                              rss_c_sum += value;
                              if (value > rss_c_max)
                                rss_c_max = value;
                            }
                          }
                          rss_c = rss_c_sum / count_c;
                          Log.d("Received Data Display 4: ", "RSSI_Results_3: " + addr_a + ", " + rss_a + ", " + addr_b + ", " + rss_b + addr_a + ", " + rss_a + ", " + addr_c + ", " + rss_c);
                        } else {
                          rss_c = 0;
                          rss_c_max = -120;
                        }

                        // An average of exactly 0 is replaced by -1000; only the peaks decide
                        // below.
                        if (rss_b == 0)
                          rss_b = -1000;
                        if (rss_c == 0)
                          rss_c = -1000;

                        // pick the device with the strongest peak signal
                        String addr_max;
                        // Ties go to a, then to b. Example: peaks of -70 for a and -55 for b, with
                        // no c (-120), select b, whose address becomes bt_address.
                        if (rss_b_max <= rss_a_max && rss_c_max <= rss_a_max) {
                          bt_address = hexStringToByteArray(addr_a);
                          addr_max = addr_a;
                          rss_max = rss_a_max;
                        } else if (rss_a_max < rss_b_max && rss_c_max <= rss_b_max) {
                          bt_address = hexStringToByteArray(addr_b);
                          rss_max = rss_b_max;
                          addr_max = addr_b;
                        } else {
                          bt_address = hexStringToByteArray(addr_c);
                          rss_max = rss_c_max;
                          addr_max = addr_c;
                        }
                        Log.d("Received Data Display 4: ", "RSSI_Results_4: " + addr_a + ", " + rss_a + ", " + addr_b + ", " + rss_b + ", " + addr_c + ", " + rss_c + ", address= " + bt_address[5]);
                        addr_a = addr_max;
                      } else {
                        // With only one device, its address and peak are used.
                        bt_address = hexStringToByteArray(addr_a);
                        rss_max = rss_a_max;
                        rss_c = 0;
                        rss_c_max = -120;
                        rss_b = 0;
                      }

                      Log.d("dbglogy ", "rss_max: " + rss_max + ", rss_a_max: " + rss_a_max + ", rss_b_max: " + rss_b_max + ", rss_c_max: " + rss_c_max);
                      Log.d("dbglogy ", "rss_a: " + rss_a + ", rss_b: " + rss_b + ", rss_c: " + rss_c);
                      Log.d("dbglogy ", "check threshold: " + rssiThreshold2[alcoholcheckerSelect] + ", model: " + alcoholcheckerSelect + ", sensitivity: " + rssi_sensitivity);

                      // A peak above this model's threshold (-120 dBm for every model) saves the
                      // address, sets the activity's toggle_count to 11 and puts Status at
                      // ON_LINE. Either way the round is cleared.
                      if (rss_max > rssiThreshold2[alcoholcheckerSelect]) {
                        PreferenceManager.setPref_bluetooth_address(getApplicationContext(), addr_a);
                        DetectorActivity.activity.toggle_count = 11;
                        Status = "ON_LINE";
                        Log.d("Received Data Display 4: : ", "RSSI_Results_3: OK, " + rss_max + ", " + addr_a);
                      } else {
                        Log.d("Received Data Display 4: ", "RSSI_Results_3: NG, " + rss_max + ", " + addr_a);
                      }

                      rssiList.clear();
                      count_online = 0;
                    }
                }
                  break;
                default:
                  break;
            }
        }
    }

    /**
     * Hex text of the bytes from last to first, two lowercase digits each and separated by spaces:
     * {0x01, 0x2C} gives "2c 01".
     */
    public String getHex(byte[] raw) {
        final StringBuilder hex = new StringBuilder();
        for (int i = raw.length - 1; i >= 0; --i) {
            final int v = raw[i] & 0xFF;

            if (v < 16) {
                hex.append('0');
            }
            hex.append(Integer.toHexString(v));

            if (i > 0) { hex.append(" "); }
        }

        return hex.toString();
    }

    /**
     * Builds the list of usable dongle ports. Drivers come from the default prober, and devices it
     * does not recognise are probed again with CustomProber; a device neither prober knows adds
     * null, which is skipped. Only the first port of each device with the dongle's vendor ID is
     * kept. If nothing is found the method returns early, leaving the previous lists untouched.
     */
    public void searchUSB() {

        mSearchingCount++;
        SetScrollView("Searching...\n");

        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        UsbManager manager2 = (UsbManager) getSystemService(Context.USB_SERVICE);

        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
        UsbSerialProber usbDefaultProber = UsbSerialProber.getDefaultProber();
        UsbSerialProber usbCustomProber = CustomProber.getCustomProber();

        // Devices the default prober does not know are probed again with the custom prober
        for (UsbDevice device : manager2.getDeviceList().values()) {
            UsbSerialDriver driver = usbDefaultProber.probeDevice(device);
            if (driver == null) {
                availableDrivers.add(usbCustomProber.probeDevice(device));
            }
        }

        if (availableDrivers.isEmpty()) {
            SetScrollView("Still No Devices\n");
            SetScrollView("Search Completed\n");
            return;
        }
        SetScrollView(String.format("Driver : %d\n", availableDrivers.size()));

        List<UsbSerialPort> entries_ext = new ArrayList<UsbSerialPort>();
        List<Object> entries_string_ext = new ArrayList<Object>();

        for (final UsbSerialDriver driver : availableDrivers) {
            if (driver == null) continue;

            final List<UsbSerialPort> ports = driver.getPorts();
            for (UsbSerialPort p : ports) {
                String entry_string = String.format("VID 0x%04X, PID 0x%04X CC %d",
                        driver.getDevice().getVendorId(), driver.getDevice().getProductId(), mSearchingCount);
                if (driver.getDevice().getVendorId() == BLE_DONGLE_VENDOR_ID) { // only the first port of the checker board's vendor
                    entries_string_ext.add(entry_string);
                    entries_ext.add(p);
                    break;
                }
            }
        }


        // Both lists are replaced together, so the entry strings stay aligned with the ports.
        arrayList.clear();
        mEntries.clear();

        arrayList.addAll(entries_string_ext);

        mEntries.addAll(entries_ext);

    }

    /**
     * Waits up to temp_timeout + 1 checks of 1 ms for a reply to the command with the single-byte
     * ID temp_cmdID. Each confirmation is consumed; one for another ID is discarded and the wait
     * continues. Returns false on timeout or interruption.
     */
    private boolean CheckHostTransferComplete(int temp_timeout, byte temp_cmdID)
    {
        try {
            while (temp_timeout-- >= 0) {
                Thread.sleep(1);
                if (mHostCmdConfirmed) {
                    mHostCmdConfirmed = false;
                    if (mHostCmdID == temp_cmdID) {
                        return true;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SetScrollView(String.format("Host CMD Timeout (ID:%d)", temp_cmdID));
        return false;
    }

    /**
     * Like the byte-pair CheckHostTransferComplete, but used for start commands. On timeout it
     * clears any late confirmation and logs the expected pair.
     */
    private boolean CheckHostTransferComplete_Start(int temp_timeout, byte[] temp_cmdID)
    {
        try {
            while (temp_timeout-- >= 0) {
                Thread.sleep(1);
                if (mHostCmdConfirmed) {
                    mHostCmdConfirmed = false;
                    if (mHostCmdIDArray[0] == temp_cmdID[0] && mHostCmdIDArray[1] == temp_cmdID[1]) {
                        return true;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mHostCmdConfirmed = false;


        Log.d("Received Data OK 10 : ", "Time out errors" + temp_cmdID[0] + ",  " + temp_cmdID[1]);

        return false;
    }


    /**
     * Waits up to temp_timeout + 1 checks of 1 ms for a confirmation whose bytes 2 and 3 match the
     * command pair; for example, BLESearchStart waits for (6, 2). Each confirmation is consumed,
     * matching or not, and a late one is cleared on timeout.
     */
    private boolean CheckHostTransferComplete(int temp_timeout, byte[] temp_cmdID)
    {
        try {
            while (temp_timeout-- >= 0) {
                Thread.sleep(1);
                if (mHostCmdConfirmed) {
                    mHostCmdConfirmed = false;
                    if (mHostCmdIDArray[0] == temp_cmdID[0] && mHostCmdIDArray[1] == temp_cmdID[1]) {
                        Log.d("Received Data OK 20 : ", "No errors" + mHostCmdIDArray[1] + ",  " + temp_cmdID[1]);
                        return true;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mHostCmdConfirmed = false;


        Log.d("Received Data OK 11 : ", "Time out errors" + temp_cmdID[0] + ",  " + temp_cmdID[1] +
                ", : " + mHostCmdIDArray[0] + ", " + mHostCmdIDArray[1]);

        return false;
    }

    /**
     * Waits for the command lock to be free, polling every 1 ms; a timeout of 0 means 500 ms. On
     * timeout it frees the lock itself and returns false, so this caller gives up but the next one
     * can proceed. It does not take the lock; callers set mHostCmdExeFlag after a true result.
     */
    private boolean CheckHostAvailableTimeout(int timeout)
    {
        if (timeout == 0) timeout = 500;
        while (timeout-- >= 0) {
            try {
                if (mHostCmdExeFlag == false) {
                    return true;
                }
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        SetScrollView("Device busy" + mHostCmdExeHolder);
        mHostCmdExeFlag = false; //automatically release
        return false;
    }


    /**
     * Progress messages go to the log only.
     */
    private void SetScrollView(String s) {
        Log.d("USB Board Log : ", s);
    }

    /**
     * Sends the connect request for the checker in bt_address. It does so only while Status is
     * ON_LINE, no frame is half received and the command lock is free. It does not wait for the
     * answer; ParsingData sets CONNECTED when that arrives. Returns true once the write has been
     * attempted.
     */
    public boolean DetectChecker(int id) {

        if (mThisSerialPort == null || receive_state > 0) {
            return false;
        }

        if (!CheckHostAvailableTimeout(100)) return false;

        if (Status.equals("CONNECTED") || Status.equals("APP_MODE") || Status.equals("COMPLETED")) {
            Log.d("Received Data Sending Start : ", "already connected : " + Status);
            return false;
        }

        if (!Status.equals("ON_LINE")) {
            Log.d("Received Data Sending Start : ", "already connected??? : " + Status);
            return false;
        }


        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 1;

        // The address is sent from bt_address[5] down to bt_address[0]. ParsingData built
        // bt_address from frame bytes 11 down to 6, so this restores the order in which the dongle
        // reported it, the same order the connect reply is matched in.
        byte[] msg_alco = new byte[]{
                (byte) 0x00,
                (byte) 0x0F,
                (byte) 0x06,
                (byte) 0x03,
                (byte) bt_address[5],
                (byte) bt_address[4],
                (byte) bt_address[3],
                (byte) bt_address[2],
                (byte) bt_address[1],
                (byte) bt_address[0],
                (byte) 0x00,
                (byte) 0x3C,
                (byte) 0x00,
                (byte) 0xB8,
                (byte) 0x00,
                (byte) 0xF4,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00
        };


        StringBuilder sbAlco = new StringBuilder(msg_alco.length);
        for (byte b : msg_alco)
            sbAlco.append(String.format("%02X ", b));

        String temp_string = "Received:Sendig Detector :" + id + ", " + receive_state + ", " + Status + " : ";
        temp_string += sbAlco.toString();
        Log.d("Received Data Sending Detect : ", temp_string);
        try {

            Log.d("dbglogy", "DetectChecker write");
            // A short 50 ms write timeout. A failed write is only printed, and the method still
            // returns true.
            mThisSerialPort.write(msg_alco, 50);
            SetScrollView(String.format("LED_%d On\n", id));
        } catch (IOException e) {

            e.printStackTrace();
        }

        mHostCmdExeFlag = false;
        flag_alco_start = false;

        return true;

    }

    /**
     * Asks the connected checker to start a measurement. It refuses without a port, when the lock
     * stays busy for 500 ms or when Status is an error state. It then sends the start frame and
     * waits about 500 ms for the acknowledgement with pair (4, 1), which ParsingData reports as
     * START_OK. flag_alco_start is set only when that acknowledgement arrives, but the method
     * returns true either way.
     */
    public boolean StartChecker() {
        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 2-1--------- " + Status);
        if (!CheckHostAvailableTimeout(0)) {
            Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 2-1--------- " + mHostCmdExeHolder);
            return false;
        }

        // Check device state
        if (Status.equals("ERRORS") || Status.equals("ERRORS1")) {
            Log.d("Received Data Sending Start : ", "dicoonected state : " + Status);
            return false;
        }

        Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 3--------- " + Status);

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 2;

        byte[] msg_alco = new byte[]{
                (byte) 0x00,
                (byte) 0x05,
                (byte) 0x04,
                (byte) 0x05,
                (byte) 0x00,
                (byte) 0x33,
                (byte) 0x00,
                (byte) 0x01,
                (byte) 0x01
        };

        StringBuilder sbAlco = new StringBuilder(msg_alco.length);
        for (byte b : msg_alco)
            sbAlco.append(String.format("%02X ", b));

        String temp_string = "Received:Start Measure " + Status + " : ";
        temp_string += sbAlco.toString();

        try {
            Log.d("dbglogy", "StartChecker write");
            mThisSerialPort.write(msg_alco, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();


        }

        if (!CheckHostTransferComplete_Start(500, new byte[]{0x04, 0x01})) {
            SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);

        } else {
            flag_alco_start = true;
        }

        mHostCmdExeFlag = false;

        Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);

        return true;
    }

    /**
     * Queries the checker's mode, skipped while Status is ON_LINE. The wait matches pair (4, 4),
     * which ParsingData sets when a mode-info reply arrives, so the reply itself updates Status
     * and progress.
     */
    public boolean ReadStatusChecker() {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }


        if (Status.equals("ON_LINE")) {
            return false;
        }
        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 3;
        byte[] tempArray = new byte[]{
                (byte) 0x00,
                (byte) 0x03,
                (byte) 0x04,
                (byte) 0x04,
                (byte) 0x00,
                (byte) 0x30,
                (byte) 0x00
        };


        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Sendig Status" + Status + " : ";
        temp_string += sb.toString();
        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "ReadStatusChecker write");
            mThisSerialPort.write(tempArray, 100);
        } catch (IOException e) {

            e.printStackTrace();
        }

        if (!CheckHostTransferComplete(250, new byte[]{tempArray[2], tempArray[3]}))
        {
            SetScrollView("Start Alco Status failed ? ");
        }

        mHostCmdExeFlag = false;
        return true;
    }


    // Notification
    public boolean SetNotification() {

        // Sends a notification setting. It is refused in error states, during warm-up and while
        // ON_LINE or CONNECTED, and it does not wait for a reply.
        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        // Check device state  (ERRORS, WARM_UP

        if (Status.equals("ERRORS") || Status.equals("ERRORS1")) {
            Log.d("Received Data Sending Start : ", "dicoonected state : " + Status);
            return false;
        }

        if (Status.equals("WARM_UP")) {
            Log.d("Received Data Sending Start : ", "dicoonected state : " + Status);
            return false;
        }

        if ((Status.equals("ON_LINE")) || (Status.equals("CONNECTED"))) {
            return false;
        }


        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 12;


        byte[] tempArray = new byte[]{
                (byte) 0x00,
                (byte) 0x06,
                (byte) 0x04,
                (byte) 0x05,
                (byte) 0x00,
                (byte) 0x31,
                (byte) 0x00,
                (byte) 0x02,
                (byte) 0x01,
                (byte) 0x00
        };


        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Sendig Status" + Status + " : Notification";
        temp_string += sb.toString();
        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "SetNotification write");
            mThisSerialPort.write(tempArray, 100);
        } catch (IOException e) {

            e.printStackTrace();
        }

        mHostCmdExeFlag = false;

        return true;

    }


    /**
     * Writes the scan-parameter frame under the command lock, without checking Status or waiting
     * for a reply.
     */
    public boolean SetScanParameter() {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 6;
        byte[] tempArray = new byte[]{
                (byte) 0x00,
                (byte) 0x05,
                (byte) 0x06,
                (byte) 0x07,
                (byte) 0x04,
                (byte) 0x00,
                (byte) 0x00
        };

        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));
        try {
            Log.d("dbglogy", "SetScanParameter write");
            mThisSerialPort.write(
                    tempArray, 100);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mHostCmdExeFlag = false;

        return true;
    }


    /**
     * Reads back the notification setting under the same state checks as SetNotification; the
     * reply is not awaited.
     */
    public boolean ReadNotification() {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        // Check device state  (ERRORS, WARM_UP
        if (Status.equals("ERRORS") || Status.equals("ERRORS1")) {
            Log.d("Received Data Sending Start : ", "dicoonected state : " + Status);
            return false;
        }

        if (Status.equals("WARM_UP")) {
            Log.d("Received Data Sending Start : ", "dicoonected state : " + Status);
            return false;
        }

        if (Status.equals("ON_LINE") || Status.equals("CONNECTED")) {
            return false;
        }


        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 12;

        byte[] tempArray = new byte[]{
                (byte) 0x00,

                (byte) 0x03,
                (byte) 0x04,
                (byte) 0x04,
                (byte) 0x00,
                (byte) 0x31,
                (byte) 0x00
        };


        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Sendig Status" + Status + " : Notification";
        temp_string += sb.toString();
        Log.d("Received Data Sending Status : ", temp_string);
        try {

            Log.d("dbglogy", "ReadNotification write");
            mThisSerialPort.write(
                    tempArray, 100);
        } catch (IOException e) {

            e.printStackTrace();
        }



        mHostCmdExeFlag = false;
        return true;
    }

    /**
     * Never sends anything and always returns false; without a port it also logs "No device".
     */
    public boolean DisconnectChecker() {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
        }
        return false;
    }


    //return true if it is started now.
    public boolean BLESearchStart() {

        // Starts the dongle's device search unless a checker is already online or connected. A
        // failed write counts towards rebootCnt. It waits about 100 ms for the acknowledgement
        // pair (6, 2) and returns true once the write has been attempted, acknowledged or not.
        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        if (Status.equals("ON_LINE")) {
            Log.d("Received Data Sending Start : ", "already connected??? : " + Status);
            return false;
        }

        if (Status.equals("CONNECTED") || Status.equals("APP_MODE") || Status.equals("COMPLETED")) {
            Log.d("Received Data Sending Start : ", "already connected : " + Status);
            return false;
        }

        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 5;
        byte[] tempArray = new byte[]{
                (byte) 0x00,
                (byte) 0x01,
                (byte) 0x06,
                (byte) 0x02,
                (byte) 0x00
        };


        StringBuilder sb = new StringBuilder(5);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Searching " + Status + " : ";
        temp_string += sb.toString();

        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "BLESearchStart write");
            mThisSerialPort.write(tempArray, 100);
            SetScrollView(String.format("Start Alco Search \n"));
            rebootCnt = 0;
        } catch (IOException e) {
            e.printStackTrace();
            if (rebootCnt++ > 2) reConnectUSBDongle();
        }

        if (!CheckHostTransferComplete(100, new byte[]{tempArray[2], tempArray[3]}))
        {
            SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
        }

        mHostCmdExeFlag = false;

        return true;
    }

    /**
     * Stops the search in any state, then waits about 100 ms for pair (6, 4).
     */
    public boolean BLESearchStop() {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }
        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 6;
        byte[] tempArray = new byte[]{

                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x06,
                (byte) 0x04
        };


        StringBuilder sb = new StringBuilder(4);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Searching Stop " + Status + " : ";
        temp_string += sb.toString();

        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "BLESearchStop write");
            mThisSerialPort.write(tempArray, 100);
            SetScrollView(String.format("Start Alco Search Stop\n"));
        } catch (IOException e) {
            e.printStackTrace();


        }

        if (!CheckHostTransferComplete(100, new byte[]{tempArray[2], tempArray[3]}))
        {
            SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
        }

        mHostCmdExeFlag = false;

        return true;
    }


    /**
     * Sets the alarm threshold when setting is true, and queries it otherwise. The float goes out
     * little-endian: 1.0f has the bits 0x3F800000 and is sent as 00 00 80 3F. The wait matches (4,
     * 5) for a set and (4, 4) for a query.
     */
    public boolean AlarmLevel(boolean setting, float alarm_level) {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 7;
        byte[] tempArray;

        if (setting) {

            int alarm_level_byte = Float.floatToIntBits(alarm_level);
            byte[] alarm_level_byte_a = new byte[]{
                    (byte) (alarm_level_byte & 0x000000FF),
                    (byte) ((alarm_level_byte >> 8) & 0x000000FF),
                    (byte) ((alarm_level_byte >> 16) & 0x000000FF),
                    (byte) ((alarm_level_byte >> 24) & 0x000000FF)};

            byte[] screen_b = new byte[]{
                    (byte) 0x00,
                    (byte) 0x08,
                    (byte) 0x04,
                    (byte) 0x05,
                    (byte) 0x00,
                    (byte) 0x2B,
                    (byte) 0x00,
                    (byte) 0x04,

                    (byte) alarm_level_byte_a[0],
                    (byte) alarm_level_byte_a[1],
                    (byte) alarm_level_byte_a[2],
                    (byte) alarm_level_byte_a[3]
            };

            tempArray = screen_b;


        } else {
            byte[] screen_b = new byte[]{
                    (byte) 0x00,
                    (byte) 0x03,
                    (byte) 0x04,
                    (byte) 0x04,
                    (byte) 0x00,
                    (byte) 0x2B,
                    (byte) 0x00
            };

            tempArray = screen_b;
        }

        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Alarm Threshold Set: " + setting + ", " + Status + " : ";
        temp_string += sb.toString();

        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "AlarmLevel write");
            mThisSerialPort.write(tempArray, 100);
            SetScrollView(String.format("Start Alco Search Stop\n"));
        } catch (IOException e) {
            e.printStackTrace();


        }

        if (!CheckHostTransferComplete(100, new byte[]{tempArray[2], tempArray[3]}))
        {
            SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
        }

        mHostCmdExeFlag = false;

        return true;
    }

    /**
     * Sets the unit mode byte when setting is true, and queries it otherwise. The wait pair is (4,
     * 5) or (4, 4), as for AlarmLevel.
     */
    public boolean UnitSettingMode(boolean setting, int unit) {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 8;
        byte[] tempArray;

        if (setting) {

            byte[] screen_b = new byte[]{
                    (byte) 0x00,
                    (byte) 0x05,
                    (byte) 0x04,
                    (byte) 0x05,
                    (byte) 0x00,
                    (byte) 0x29,
                    (byte) 0x00,
                    (byte) 0x01,
                    (byte) unit
            };

            tempArray = screen_b;


        } else {
            byte[] screen_b = new byte[]{
                    (byte) 0x00,
                    (byte) 0x03,
                    (byte) 0x04,
                    (byte) 0x04,
                    (byte) 0x00,
                    (byte) 0x29,
                    (byte) 0x00
            };

            tempArray = screen_b;
        }

        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Unit Mode Set" + Status + " : ";
        temp_string += sb.toString();

        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "UnitSettingMode write");
            mThisSerialPort.write(tempArray, 100);
            SetScrollView(String.format("Start Alco Search Stop\n"));
        } catch (IOException e) {
            e.printStackTrace();

        }

        if (!CheckHostTransferComplete(100, new byte[]{tempArray[2], tempArray[3]}))
        {
            SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
        }

        mHostCmdExeFlag = false;


        return true;
    }

	/**
	 * Like the other read commands, this refuses without a port or when the command lock stays
	 * busy for 100 ms, and it takes the lock under holder 9.
	 */
	public boolean ReadTemperatureLevel() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 9;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(7);
			for (int i = 0; i < 7; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Read Temperature" + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search Stop\n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	/**
	 * Same guards as ReadTemperatureLevel, under holder 10.
	 */
	public boolean ReadBatteryLevel() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 10;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(7);
			for (int i = 0; i < 7; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Read Battery Level" + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search Stop\n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	/**
	 * Same guards as ReadTemperatureLevel, under holder 11.
	 */
	public boolean ReadRemainCount() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 11;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(7);
			for (int i = 0; i < 7; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Read Remained Number " + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search Stop\n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	/**
	 * Same guards as ReadTemperatureLevel, also under holder 11.
	 */
	public boolean ReadFirmwareVersion() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 11;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(7);
			for (int i = 0; i < 7; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Read Firmware Version " + Status + " : " + stringBuilder.toString());


			try {
				Log.d("", "ReadFirmwareVersion write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search Stop\n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	/**
	 * Same guards as ReadTemperatureLevel, under holder 4.
	 */
	public boolean Reset(int boot_mode) {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 4;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(5);
			for (int i = 0; i < 5; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Resetting " + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search \n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	/**
	 * Unlike most senders, this one does not take the command lock; a failed write counts towards
	 * rebootCnt, as in BLESearchStart.
	 */
	public boolean StartSearchChecker() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(5);
			for (int i = 0; i < 5; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search \n"));
				rebootCnt = 0;
			} catch (IOException e) {
				e.printStackTrace();
				if (rebootCnt++ > 2)
					reConnectUSBDongle();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			Status = "WaitAck_Search";
		}
		return true;
	}
	/**
	 * Runs the reboot command through ProcessBuilder after a garbage collection. A failure to
	 * start the process is only printed.
	 */
	private void reConnectUSBDongle() {
		System.gc();
		ProcessBuilder pb = new ProcessBuilder();
		pb.command("reboot");
		try {
			 pb.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the search under the lock and then waits about 100 ms for pair (6, 4). The
	 * String.format("") calls in the loop add nothing, so the log line carries no bytes.
	 */
	public boolean StopSearchChecker() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 0x0006;
			// The dongle's search stop, the frame BLESearchStop sends under the same holder.
			byte[] cmd = {0x00, 0x00, 0x06, 0x04};
			StringBuilder stringBuilder = new StringBuilder(4);
			for (int i = 0; i < 4; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Searching Stop " + Status + " : " + stringBuilder.toString());


			try {
				Log.d("", "StopSearchChecker write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search Stop\n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	/**
	 * Writes a connect frame for the checker that checkStatus found, with btAddress in the order
	 * it was read from the scan frame. No lock, state check or wait is involved.
	 */
	public boolean ConnectChecker_SC502() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {
					0x0, (byte) 0x0f, 0x6, 0x3,
					btAddress[0], btAddress[1], btAddress[2], btAddress[3], btAddress[4], btAddress[5],
					0x000, 0x3c,
					0x000, 0x4c,
					0x000, 0x64,
					0, 0, 0
			};
			StringBuilder stringBuilder = new StringBuilder(19);
			for (int i = 0; i < 19; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "ConnectChecker_SC502 write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("", 30));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean DisconnectChecker_SC502() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(5);
			for (int i = 0; i < 5; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "DisconnectChecker_SC502 write");
				mThisSerialPort.write(cmd, 50);
				SetScrollView(String.format("", 30));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean EnableIndication_SC502() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(10);
			for (int i = 0; i < 10; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "EnableIndication_SC502 write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Test \n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!CheckHostTransferComplete_Start(500, new byte[]{}))
				SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
			Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);
		}
		return true;
	}

	public boolean DisableIndication_SC502() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(10);
			for (int i = 0; i < 10; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "DisableIndication_SC502 write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Test \n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!CheckHostTransferComplete_Start(500, new byte[]{}))
				SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
			Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);
		}
		return true;
	}

	public boolean StartChecker_SC502() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(9);
			for (int i = 0; i < 9; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "StartChecker_SC502 write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Test \n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (CheckHostTransferComplete_Start(500, new byte[]{})) flag_alco_start = true;
			else SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
			Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);
		}
		return true;
	}

	/**
	 * Same connect layout as ConnectChecker_SC502 with different parameter bytes. Setting Status
	 * to WaitAck_Connect makes checkStatus ignore further scan responses for models 3 and 4 while
	 * the connection is pending.
	 */
	public boolean ConnectChecker_glox() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {
					0x0, (byte) 0x0f, 0x6, 0x3,
					btAddress[0], btAddress[1], btAddress[2], btAddress[3], btAddress[4], btAddress[5],
					0x00, 0x06,
					0x00, 0x16,
					0x00, 0x64,
					0, 0, 0
			};
			Log.d("state", "MNBLEAC003-1");
			StringBuilder stringBuilder = new StringBuilder(19);
			for (int i = 0; i < 19; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("MNBLE3", "Received:Sendig Detector :" + receive_state + ", " + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("", 30));
				Log.d("state", "MNBLEAC003-2");
				Log.d("", "ConnectChecker_glox write");
			} catch (IOException e) {
				e.printStackTrace();
			}
			Status = "WaitAck_Connect";
		}
		return true;
	}

	/**
	 * Takes the command lock directly, without waiting for it, sets Status to WaitAck_Notification
	 * and releases the lock.
	 */
	public boolean SetNotification_glox() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 0x000C;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(10);
			for (int i = 0; i < 10; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("MNBLE3-1 : ", "Received:Sendig Status" + Status + " : " + "Notification" + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				Log.d("MNBLE3-1 : ", "   SetNotification");
				Log.d("", "SetNotification_glox write");
			} catch (IOException e) {
				e.printStackTrace();
			}
			Status = "WaitAck_Notification";
			mHostCmdExeFlag = false;
		}
		return true;
	}

	public boolean DataNumCheck() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};

			StringBuilder stringBuilder = new StringBuilder(13);
			for (int i = 0; i < 13; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("MNBLE3", "Received:Sendig Detector :" + receive_state + ", " + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("", 30));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Same address layout as the other connect frames, with a 50 ms write timeout.
	 */
	public boolean ConnectChecker_NEB601() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {
					0x0, (byte) 0x0f, 0x6, 0x3,
					btAddress[0], btAddress[1], btAddress[2], btAddress[3], btAddress[4], btAddress[5],
					0x001, 0x3c,
					0x000, 0x4c,
					0x000, 0x64,
					0, 0, 0,
			};
			StringBuilder stringBuilder = new StringBuilder(19);
			for (int i = 0; i < 19; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("", "Received:Sendig Detector :" + receive_state + ", " + Status + " : " + stringBuilder.toString());


			try {
				Log.d("", "ConnectChecker_NEB601 write");
				mThisSerialPort.write(cmd, 50);
				SetScrollView(String.format("", 30));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean DisconnectChecker_NEB601() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(5);
			for (int i = 0; i < 5; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "DisconnectChecker_NEB601 write");
				mThisSerialPort.write(cmd, 50);
				SetScrollView(String.format("", 30));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean DeviceAddress_NEB601() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(10);
			for (int i = 0; i < 10; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("", "Received:Start Measure " + Status + " : " + stringBuilder.toString());


			try {
				Log.d("", "DeviceAddress_NEB601 write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Test \n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

    // Serial commands sent to the alcohol checker and its detector: building each frame,
    // logging it, writing it to the port, and reporting progress.
    /* NEB601-S5 알콜체커 구현 */

    public boolean DeviceAddressCommand_NEB601(){

        // Without a port nothing is sent and false is returned, as in the other NEB601 commands.
        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        // NEB601-S5
        // Alcohol Checker 측정 시작

        byte[] MYBytes={};

        int buffSize=23;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();
        Log.d("",str_out);


        try {
            Log.d("", "DeviceAddressCommand_NEB601 write");
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }


    public boolean ConnectionStatusCommand_NEB601(){
        /*
                연결 상태 요청 및 체크섬
         */

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        // 체크섬: 디바이스 주소 합에 고정값을 더한 값의 하위 1바이트
        String hexaDevAddr = Integer.toHexString(dAddrInt + 0x1DB);

        // Worked example: dAddrInt 100 gives 100 + 0x1DB = 575 = 0x23F, whose last two hex digits,
        // 3F, make the checksum 63.
        String resultHex =hexaDevAddr.substring(hexaDevAddr.length()-2);
        int CheckSum = Integer.parseInt(resultHex, 16);

        Log.d("","dAddrInt: " + dAddrInt +", checkSum: "+resultHex);

        byte[] MYBytes={
                (byte) 0x00, // (0x0000)
                (byte) 0x14, // (0x0014)
                (byte) 0x04, // (0x0004)
                (byte) 0x05, // (0x0005)
                (byte) 0x00, // (0x0000)
                (byte) 0x10, // (0x0010)
                (byte) 0x00, // (0x0000)
                (byte) 0x10, // (0x0010)
                (byte) 0x68, // (0x0068)
                (byte) deAddress[0], // Destination Address
                (byte) deAddress[1], //
                (byte) deAddress[2], //
                (byte) deAddress[3], //
                (byte) deAddress[4], //
                (byte) deAddress[5], //
                (byte) 0x68, // (0x0068) 앞 8byte End , 앞 6byte Destination address
                (byte) 0x04, // (0x0004)
                (byte) 0x03, // (0x0003)
                (byte) 0x00, // (0x0000)
                (byte) 0x04, // (0x0004)
                (byte) 0xFF, //
                (byte) 0x01, // (0x0001)
                (byte) CheckSum, // CheckSum
                (byte) 0x16, // (0x'0016') End of Packet

        };

        int buffSize=24;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();
        Log.d("",str_out);


        try {
            Log.d("", "ConnectionStatusCommand_NEB601 write");
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Same checksum scheme as ConnectionStatusCommand_NEB601 with the offset 0x164. The status and
     * the two test commands share one frame and differ in byte 19 (1, 2, 3), and their offsets
     * rise by one in step.
     */
    public boolean DeviceStatusCommand_NEB601(){
        /* 디바이스 상태 요청 및 체크섬
         */

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        // Worked example: dAddrInt 100 gives 456 = 0x1C8, so the checksum is 0xC8 = 200.
        String hexaDevAddr = Integer.toHexString(dAddrInt + 0x164);

        String resultHex =hexaDevAddr.substring(hexaDevAddr.length()-2);
        int CheckSum = Integer.parseInt(resultHex, 16);

        Log.d("","dAddrInt: " + dAddrInt +", checkSum: "+resultHex);

        byte[] MYBytes={
                (byte) 0x00, // (0x0000)
                (byte) 0x13, // (0x0013)
                (byte) 0x04, // (0x0004)
                (byte) 0x05, // (0x0005)
                (byte) 0x00, // (0x0000)
                (byte) 0x10, // (0x0010)
                (byte) 0x00, // (0x0000)
                (byte) 0x0F, // (0x000F)
                (byte) 0x68, // (0x0068)
                (byte) deAddress[0], // Destination Address
                (byte) deAddress[1], //
                (byte) deAddress[2], //
                (byte) deAddress[3], //
                (byte) deAddress[4], //
                (byte) deAddress[5], //
                (byte) 0x68, // (0x0068) 앞 8byte End , 앞 6byte Destination address
                (byte) 0x01, // (0x0001)
                (byte) 0x02, // (0x0002)
                (byte) 0x00, // (0x0000)
                (byte) 0x01, // (0x0001)
                (byte) 0x90, //
                (byte) CheckSum, // CheckSum
                (byte) 0x16, // (0x'0016') End of Packet

        };

        int buffSize=23;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();
        Log.d("",str_out);


        try {
            Log.d("", "DeviceStatusCommand_NEB601 write");
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Requests the start of a measurement; the offset 0x165 goes with byte 19 being 2. It also
     * clears mHostCmdExeFlag after its wait.
     */
    public boolean AlcoholTestingCommand_NEB601(){
        /*
        알콜 체커 측정 시작 Command
         */

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        String hexaDevAddr = Integer.toHexString(dAddrInt + 0x165);

        String resultHex =hexaDevAddr.substring(hexaDevAddr.length()-2);
        int CheckSum = Integer.parseInt(resultHex, 16);

        Log.d("","dAddrInt: " + dAddrInt +", checkSum: "+resultHex);

        byte[] MYBytes={
                (byte) 0x00, // (0x0000)
                (byte) 0x13, // (0x0013)
                (byte) 0x04, // (0x0004)
                (byte) 0x05, // (0x0005)
                (byte) 0x00, // (0x0000)
                (byte) 0x10, // (0x0010)
                (byte) 0x00, // (0x0000)
                (byte) 0x0F, // (0x000F)
                (byte) 0x68, // (0x0068)
                (byte) deAddress[0], // Destination Address
                (byte) deAddress[1], //
                (byte) deAddress[2], //
                (byte) deAddress[3], //
                (byte) deAddress[4], //
                (byte) deAddress[5], //
                (byte) 0x68, // (0x0068) 앞 8byte End , 앞 6byte Destination address
                (byte) 0x01, // (0x0001)
                (byte) 0x02, // (0x0002)
                (byte) 0x00, // (0x0000)
                (byte) 0x02, // (0x0002)
                (byte) 0x90, //
                (byte) CheckSum, // CheckSum
                (byte) 0x16, // (0x'0016') End of Packet

        };

        int buffSize=23;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();
        Log.d("",str_out);


        try {
            Log.d("", "AlcoholTestingCommand_NEB601 write");
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }


        if(!CheckHostTransferComplete_Start(500,new byte[]{}))
        {
            SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);
        }
        mHostCmdExeFlag = false;
        Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);


        return true;
    }

    /**
     * Requests the measurement result; the offset 0x166 goes with byte 19 being 3. It does not
     * wait for the answer, which checkStatus picks up.
     */
    public boolean AlcoholTestingResult_NEB601(){
        /*
        알콜 체커 측정 결과 Command
         */

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        String hexaDevAddr = Integer.toHexString(dAddrInt + 0x166);

        String resultHex = hexaDevAddr.substring(hexaDevAddr.length()-2);
        int CheckSum = Integer.parseInt(resultHex, 16);

        Log.d("","dAddrInt: " + dAddrInt +", checkSum: "+resultHex);

        byte[] MYBytes={
                (byte) 0x00, // (0x0000)
                (byte) 0x13, // (0x0013)
                (byte) 0x04, // (0x0004)
                (byte) 0x05, // (0x0005)
                (byte) 0x00, // (0x0000)
                (byte) 0x10, // (0x0010)
                (byte) 0x00, // (0x0000)
                (byte) 0x0F, // (0x000F)
                (byte) 0x68, // (0x0068)
                (byte) deAddress[0], // Destination Address
                (byte) deAddress[1], //
                (byte) deAddress[2], //
                (byte) deAddress[3], //
                (byte) deAddress[4], //
                (byte) deAddress[5], //
                (byte) 0x68, // (0x0068) 앞 8byte End , 앞 6byte Destination address
                (byte) 0x01, // (0x0001)
                (byte) 0x02, // (0x0002)
                (byte) 0x00, // (0x0000)
                (byte) 0x03, // (0x0003)
                (byte) 0x90, //
                (byte) CheckSum, // CheckSum
                (byte) 0x16, // (0x'0016') End of Packet

        };

        int buffSize=23;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();
        Log.d("",str_out);


        try {
            Log.d("", "AlcoholTestingResult_NEB601 write");
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Read Result Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }


    return  true;
    }


    /* NEB601-S5 알콜체커 구현 */

    public boolean StartChecker_NEB601() {
        /*    알콜 체커 측정 시작 Command
        */

        if(mThisSerialPort == null) {
            // Without a port nothing is sent and false is returned.
            SetScrollView("No device\n");
            return false;
        }
        byte[] MYBytes={};

        int buffSize=9;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();


        try {
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(CheckHostTransferComplete_Start(500,new byte[]{})) {
            flag_alco_start=true;
        }
        else
        {
            SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);
        }
        mHostCmdExeFlag = false;
        Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);

        return  true;
    }

    public boolean DeleteData(){

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        byte[] MYBytes={};

        int buffSize=13;
        StringBuilder sb = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb.append(String.format("", MYBytes[i]));
        }

        String str_out= "Received:Sendig Detector :" + receive_state +", "+ Status + " : " ;
        str_out = str_out + sb.toString();
        Log.d("MNBLE3",str_out);

        try {
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("",30));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return  true;
    }

    public boolean AlcoResultCheck_glox(){
        /*
        알콜결과 정리
         */

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        byte[] MYBytes={};

        int buffSize=13;
        StringBuilder sb = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb.append(String.format("", MYBytes[i]));
        }

        String str_out= "Received:Sendig Detector :" + receive_state +", "+ Status + " : " ;
        str_out = str_out + sb.toString();
        Log.d("MNBLE4",str_out);

        try {


            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("",30));

        } catch (IOException e) {
            e.printStackTrace();
        }
        Status="WaitAck_getData";
        return  true;
    }

    public boolean DisConnect_glox_AC002(){
        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }
        byte[] MYBytes={};

        Log.d("state","MNBLEAC003-1");

        int buffSize=5;
        StringBuilder sb = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb.append(String.format("", MYBytes[i]));
        }

        String str_out= "Received:Sendig Detector :" + receive_state +", "+ Status + " : " ;
        str_out = str_out + sb.toString();
        Log.d("MNBLE3",str_out);

        try {

            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("",30));
            Log.d("state","MNBLEAC003-2");

        } catch (IOException e) {
            e.printStackTrace();
        }
        Status="WaitAck_Disconnect";
        return  true;

    }

    public boolean SetScanInterval_1250ms(){


        byte[] MYBytes = {};

        try {
            mThisSerialPort.write(MYBytes, 100);
            Log.d("dbglog", "  <  SetScanInterval_1250ms()>");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;

    }

    public boolean SetScanInterval_2p5ms(){


        byte[] MYBytes = {};

        try {
            mThisSerialPort.write(MYBytes, 100);
            Log.d("dbglog", "  <  SetScanInterval_2p5ms()>");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * Parses a received BLE frame and updates the shared status fields
     * according to the selected alcohol checker model.
     */
    private void checkStatus(byte[] rx_data) {

        /**
         * convert byte array to a hexadecimal string
         */
        StringBuilder sb = new StringBuilder(rx_data.length);
        // Renders the chunk as uppercase hex without separators, so each frame is twice its byte
        // count in characters; 56 characters are a 28-byte frame. Each test below is independent,
        // so when several match, the last one sets Status.
        for (byte b : rx_data) {
            sb.append(String.format("%02X", b));
        }
        String receivedBytes = sb.toString();

        /**
         * parse receivedBytes
         */
        String[] alcoholcheckerstr = getResources().getStringArray(R.array.alcoholchecker_bytes);
        // Entries of alcoholchecker_bytes are looked up by the model index.
        int device_select = alcoholcheckerSelect;

        switch (device_select) {
            case 2:
                /**
                 * NEB-601-0
                 */
                if (receivedBytes.length() == 12 && receivedBytes.equals("000206020000")) {
                    Log.d("NEB-601-0", "-- Searching --");
                    Status = "Searching";
                    StatusValue = "";
                }

                /**
                 * NEB-601-00
                 */
                if (receivedBytes.length() == 12 && receivedBytes.equals("000206040000")) {
                    Log.d("NEB-601-00", "-- StopSearch --");
                    Status = "StopSearch";
                    StatusValue = "";
                }

                /**
                 * NEB-601-1
                 * NEB-601-5
                 */
                if (receivedBytes.length() == 56) {
                    // A 28-byte scan frame is a target when bytes 20 to 27 equal this model's
                    // entry in alcoholchecker_bytes. Its address bytes 6 to 11 go to btAddress in
                    // that order. Unlike models 1, 3 and 4, no RSSI threshold applies here.
                    String str = receivedBytes.substring(40, 56);
                    byte rssi = rx_data[4];
                    Log.d("NEB-601-1", "-- str  : " + str);
                    Log.d("NEB-601-2", "-- rssi : " + rssi);

                    if (str.equals(alcoholcheckerstr[alcoholcheckerSelect])) {
                        Log.d("NEB-601-5", "-- detect target -- rssi : " + rx_data[4] + "[dBm]");

                        btAddress[5] = rx_data[11];
                        btAddress[4] = rx_data[10];
                        btAddress[3] = rx_data[9];
                        btAddress[2] = rx_data[8];
                        btAddress[1] = rx_data[7];
                        btAddress[0] = rx_data[6];

                        sb = new StringBuilder(btAddress.length);
                        for (byte b : btAddress) {
                            sb.append(String.format("%02X", b));
                        }
                        btAddrStr = sb.toString();
                        Log.d("NEB-601-6", "-- btAddrStr : " + btAddrStr);
                        Status = "Detected";
                        StatusValue = "";
                    }
                }

                /**
                 * NEB-601-7
                 * NEB-601-10
                 */
                if (receivedBytes.length() == 40) {
                    // A 20-byte frame whose first 12 bytes are the connect prefix plus btAddrStr
                    // means Connected; the two accepted prefixes differ in one byte. The inner
                    // length test always holds here.
                    Log.d("NEB-601-7", "-- receivedBytes_: " + receivedBytes);
                    if (receivedBytes.length() > 24) {
                        String expect = "801003000005" + btAddrStr;
                        String expect2 = "801003000105" + btAddrStr;
                        String str = receivedBytes.substring(0, 24);
                        Log.d("NEB-601-8", "-- expect : " + expect);
                        Log.d("NEB-601-9", "-- str    : " + str);
                        if (str.equals(expect) || str.equals(expect2)) {
                            Log.d("NEB-601-10", "-- str    : " + str);
                            Status = "Connected";
                            StatusValue = "";
                        }
                    }
                }

                /**
                 * NEB-601-13
                 */
                if (receivedBytes.length() == 20 && receivedBytes.equals("80060404000E00020229")) {
                    Log.d("NEB-601-13", "-- DiscriptorsDiscover --");
                    Status = "DiscriptorsDiscover";
                    StatusValue = "";
                }

                /**
                 * NEB-601-14
                 */
                if (receivedBytes.length() == 18 && receivedBytes.equals("800504010000000E00")) {
                    Log.d("NEB-601-14", "-- DeviceAddress --");
                    Status = "DeviceAddress";
                    StatusValue = "";
                }

                /**
                 * NEB-601-15
                 */
                if (receivedBytes.length() == 58) {
                    // A 29-byte frame carries the destination address in bytes 22 to 27. dAddrInt
                    // adds these bytes as signed values, so 0x10, 0x20 and four zeros give 48,
                    // while 0xF0 would add -16.
                    deAddress[5] = rx_data[27];
                    deAddress[4] = rx_data[26];
                    deAddress[3] = rx_data[25];
                    deAddress[2] = rx_data[24];
                    deAddress[1] = rx_data[23];
                    deAddress[0] = rx_data[22];

                    sb = new StringBuilder(deAddress.length);
                    for (byte b : deAddress) {
                        sb.append(String.format("%02X", b));
                    }
                    dAddrStr = sb.toString();

                    dAddrInt = 0;
                    for (byte b : deAddress) {
                        String s = String.format("%d", b);
                        dAddrInt += Integer.parseInt(s);
                    }


                    Status = "DeviceAddressCommand";
                    StatusValue = "";

                    String logStr = "dAddrStr: " + dAddrStr + ", dAddrInt: " + dAddrInt;
                    Log.d("NEB-601-15: ", logStr);

                }

                if (receivedBytes.length() == 44) {
                    // A 22-byte frame whose first 20 bytes echo the connection status command for
                    // this destination address.
                    String str = "80120405000D00010D68" + dAddrStr + "68840000";
                    String receivedString = receivedBytes.substring(0, 40);

                    if (receivedString.equals(str)) {
                        Status = "ConnectionStatusCommand";
                        StatusValue = "";
                    }
                }

                /**
                 * NEB-601-17
                 * NEB-601-17-1
                 */
                if (receivedBytes.length() == 50) {
                    // The 25-byte echoes of the status and test commands differ only in their last
                    // compared byte (00, 01, 02, 03, 05); each test below checks one variant.
                    String str = "80150405000D00011068" + dAddrStr + "68810300019000";
                    String receivedString = receivedBytes.substring(0, 46);

                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-17", "-- DeviceStatusCommand --" + receivedString);
                        Log.d("NEB-601-17-1", "-- DeviceStatusCommand --" + str);
                        Status = "DeviceStatusCommand";
                        StatusValue = "";
                    }
                }

                /**
                 * NEB-601-18
                 * NEB-601-18-3
                 * NEB-601-18-2
                 * NEB-601-18-1
                 */
                if (receivedBytes.length() == 50) {
                    String receivedString = receivedBytes.substring(0, 46);
                    String str = "80150405000D00011068" + dAddrStr + "68810300029001";
                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-18", "-- AlcoholTestingCommand --" + receivedString);
                        Status = "AlcoholTestingCommand";
                        StatusValue = "";
                    }
                }

                if (receivedBytes.length() == 50) {
                    String receivedString = receivedBytes.substring(0, 46);
                    String str = "80150405000D00011068" + dAddrStr + "68810300029002";
                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-18-2", "-- AlcoholTestFinish --" + receivedString);
                        Status = "AlcoholTestFinish";
                        StatusValue = "";
                    }
                }

                if (receivedBytes.length() == 50) {
                    String receivedString = receivedBytes.substring(0, 46);
                    String str = "80150405000D00011068" + dAddrStr + "68810300029005";
                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-18-3", "-- AlcoholCalcComplete --" + receivedString);
                        Status = "AlcoholCalcComplete";
                        StatusValue = "";
                    }
                }

                if (receivedBytes.length() == 50) {
                    String receivedString = receivedBytes.substring(0, 46);
                    String str = "80150405000D00011068" + dAddrStr + "68810300029000";
                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-18-1", "-- AlcoholTestingStandby --" + receivedString);
                        Status = "AlcoholTestingStandby";
                        StatusValue = "";
                    }
                }

                /**
                 * NEB-601-11-ERROR1
                 */
                if (receivedBytes.length() == 14 && Status.equals("DisConnected") && receivedBytes.equals("00030404008601")) {
                    Log.d("NEB-601-11", "-- ErrorConnection (ERROR1) --");
                    Status = "ErrorConnection";
                    StatusValue = "";
                }

                /**
                 * NEB-601-19
                 * NEB-601-19-0
                 * NEB-601-19-7-FailedMeasurement
                 * NEB-601-19-8-Result
                 */
                if (receivedBytes.length() > 18) {
                    // A result frame starts with the 9-byte prefix tested here. Bytes 22 and 23
                    // form a little-endian value that is divided by 210 and rounded to two
                    // decimals, so 0x1A 0x00 gives 26 / 210 = 0.1238, stored as 0.12.
                    String dataStr = receivedBytes.substring(0,18);
                    Log.d("NEB-601-19-0", "-- dataStr : " + dataStr);
                    Log.d("NEB-601-19-1", "-- dataStr : " + receivedBytes);
                    if (dataStr.equals("80160405000D000111")) {

                        String ref1 = receivedBytes.substring(44, 46);
                        String ref2 = receivedBytes.substring(46, 48);

                        double a1 = (double)Integer.parseInt(ref1,16); //Hex To Decimal
                        double a2 = (double)Integer.parseInt(ref2,16); //Hex To Decimal


                        double val_10  = a1 + 256*a2;  // low byte + high byte
                        double data  = Math.round((val_10/210) * 100)/100.0;  // rounded to two decimal places
                        DetectorActivity.alco_val = data;
                        String string = String.valueOf(data);

                        Log.d("NEB-601-19-2", "-- val_16 : " + ref1 + ":" + ref2);
                        Log.d("NEB-601-19-3", "-- val_10 : " + a1 + ":" + a2);
                        Log.d("NEB-601-19-4", "-- dataStr : " + string);
                        Log.d("NEB-601-19-5", "-- data : " + data);

                        Log.d("NEB-601-19-6", "-- Result -- " + String.valueOf(data));
                        // The text "8.88" is treated as a failed measurement. Anything else is a
                        // result, and the text is kept in StatusValue.
                        if (string.equals("8.88")) {
                            Log.d("NEB-601-19-7", "-- FailedMeasurement -- ");
                            Status = "FailedMeasurement";
                        } else {
                            Log.d("NEB-601-19-8", "-- Result -- ");
                            Status = "Result";
                        }
                        StatusValue = string;
                    }
                }

                /**
                 * NEB-601-20-1-DisConnect
                 */
                if (receivedBytes.length() == 14 && receivedBytes.equals("80030304001602")) {
                    Status = "DisConnect";
                    StatusValue = "";
                    Log.d("NEB-601-20-1", "-- DisConnect -- ");
                }

                /**
                 * NEB-601-20-2-Timeout
                 */
                if (receivedBytes.length() == 14 && receivedBytes.equals("80030304000802")) {
                    Status = "Timeout";
                    StatusValue = "";
                    Log.d("NEB-601-20-2", "-- Timeout -- ");
                }

                /**
                 * NEB-601-20-3-ConnectError
                 */
                if (receivedBytes.length() == 14 && receivedBytes.equals("80030304003E02")) {
                    Status = "ConnectError";
                    StatusValue = "";
                    Log.d("NEB-601-20-3", "-- ConnectError -- ");
                }

                if (receivedBytes.length() == 50) {
                    String receivedString = receivedBytes.substring(0, 46);
                    String str = "80150405000D00011068" + dAddrStr + "68810300029003";
                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-18-2", "-- Blowing Discontinue --" + receivedString);
                        Status = "Discontinue";
                        StatusValue = "";
                    }
                }

                break;
            case 1:
                    //No.00
                    if (receivedBytes.length() == 12 && receivedBytes.equals("000206040000")) {
                        Log.d("dbglog", "-- StopSearch --");
                        Status = "StopSearch";
                        StatusValue = "";
                    }

                    if (receivedBytes.length() == 14 && receivedBytes.equals("00030404008601") && Status != "Detected") {
                        Log.d("dbglog", "-- ErrorConnection (ERROR1) --");
                        Status = "ErrorConnection";
                        StatusValue = "";
                    }

                    // No.1
                    if (receivedBytes.length() == 14 && receivedBytes.equals("80030304001302")) {
                        Log.d("dbglog", "-- DisConnected --");
                        Status = "DisConnected";
                        StatusValue = "";
                    }

                    //No.2
                    if (receivedBytes.length() == 14 && receivedBytes.equals("80030304001602")) {
                        Log.d("dbglog", "-- DisConnected TST --");
                        Status = "DisConnectedTST";
                        StatusValue = "";
                    }

                    //No.3
                    if (receivedBytes.length() == 12 && receivedBytes.equals("000206020000")) {
                        Log.d("dbglog", "-- Searching --");
                        Status = "Searching";
                        StatusValue = "";
                    }

                    if (receivedBytes.length() == 62) {
                        // A 31-byte scan frame is a target when bytes 20 to 29 equal the model's
                        // entry and its RSSI in byte 4 is above the threshold.
                        String str = receivedBytes.substring(40, 60);
                        byte rssi = rx_data[4];
                        Log.d("dbglog", "-- str  : " + str);
                        Log.d("dbglog", "-- rssi : " + rssi);
                        Log.d("dbglogy ","check threshold: " + rssiThreshold2[alcoholcheckerSelect] + ", model: " + alcoholcheckerSelect + ", sensitivity: " + rssi_sensitivity);

                        if (str.equals(alcoholcheckerstr[alcoholcheckerSelect] ) && rssi > rssiThreshold2[alcoholcheckerSelect]) {
                            Log.d("dbglog", "-- detect target -- rssi : " + rx_data[4] + "[dBm]");

                            btAddress[5] = rx_data[11];
                            btAddress[4] = rx_data[10];
                            btAddress[3] = rx_data[9];
                            btAddress[2] = rx_data[8];
                            btAddress[1] = rx_data[7];
                            btAddress[0] = rx_data[6];

                            sb = new StringBuilder(btAddress.length);
                            for (byte b : btAddress) {
                                sb.append(String.format("%02X", b));
                            }
                            btAddrStr = sb.toString();

                            Status = "Detected";
                            StatusValue = "";
                        }
                    }

                    //No.4
                    if (receivedBytes.length() > 24) {
                        // Any frame longer than 12 bytes whose first 12 bytes match the connect
                        // prefix plus btAddrStr counts as Connected.
                        String expect = "801003000005" + btAddrStr;
                        String str = receivedBytes.substring(0, 24);
                        if (str.equals(expect)) {
                            Log.d("dbglog", "-- Connected --");
                            Status = "Connected";
                            StatusValue = "";
                        }
                    }

                    //No.5
                    if (receivedBytes.length() == 18 && receivedBytes.equals("800504010000008900")) {
                        Log.d("dbglog", "-- ReadyToStart(EnableIndication) --");
                        Status = "ReadyToStart";
                        StatusValue = "";
                    }

                    //No.6
                    if (receivedBytes.length() == 20 && receivedBytes.equals("80060405008800020147")) {
                        Log.d("dbglog", "-- Started --");
                        Status = "Started";
                        StatusValue = "";
                    }

                    //No.7
                    if (receivedBytes.length() > 20 && receivedBytes.substring(0, 20).equals("80070405008800020243")) {
                        // StatusValue keeps the text from character 21 on, which starts at the
                        // second digit of byte 10.
                        String str = receivedBytes.substring(21);
                        Log.d("dbglog", "-- Warm Up --");
                        Status = "WarmUp";
                        StatusValue = str;
                    }

                    //No.8
                    if (receivedBytes.length() > 20 && receivedBytes.substring(0, 20).equals("80070405008800020257")) {
                        String str = receivedBytes.substring(21);
                        Log.d("dbglog", "-- Measurable --");
                        Status = "Measurable";
                        StatusValue = str;
                    }

                    //No.9
                    if (receivedBytes.length() > 20 && receivedBytes.substring(0, 20).equals("8007040500880002024D")) {
                        String str = receivedBytes.substring(21);
                        Log.d("dbglog", "-- Wait : " + str);
                        Status = "Wait";
                        StatusValue = str;
                        // The countdown text is also kept in BrowingCountDown.
                        BrowingCountDown = str;
                    }

                    //No.10
                    if (receivedBytes.length() > 18 && receivedBytes.substring(0, 18).equals("80110405008800020C")) {
                        Status = "ResultDate";
                        StatusValue = "";
                    }

                    //No.11
                    if (receivedBytes.length() > 18 && receivedBytes.substring(0, 18).equals("801704050088000212")) {
                        // The value is built from the second hex digit of bytes 22, 23 and 24, so
                        // the bytes 30 31 35 give "0.15".
                        String dataStr = receivedBytes.substring(45, 46) + ".";
                        dataStr += receivedBytes.substring(47, 48);
                        dataStr += receivedBytes.substring(49, 50);
                        double data = Double.parseDouble(dataStr);
                        DetectorActivity.alco_val = data;

                        // Takes the rest of the string from character 53. Only "0" or "3" count as
                        // success, which for a 27-byte frame is its last digit.
                        String error = receivedBytes.substring(53);
                        Log.d("dbglog", "-- dataStr : " + dataStr);
                        Log.d("dbglog", "-- Result -- " + String.valueOf(data));

                        boolean errorflag = true;
                        if(error.equals("0") || error.equals("3"))
                            errorflag = false;

                        if (dataStr.equals("8.88") || errorflag) {
                            Log.d("dbglog", "-- FailedMeasurement -- ");
                            Status = "FailedMeasurement";
                        } else {
                            Log.d("dbglog", "-- Result -- ");
                            Status = "Result";
                        }
                        StatusValue = dataStr;
                    }

                    //No.12
                    if (receivedBytes.length() == 14 && receivedBytes.equals("80030304003E02")) {
                        Log.d("dbglog", "-- Connection Failed --");
                        Status = "ConnectionFailed";
                        StatusValue = "";
                    }

                    //No.13
                    if (receivedBytes.length() == 14 && receivedBytes.equals("80030304000802")) {
                        Log.d("dbglog", "-- BLE Timeout --");
                        Status = "TimeoutBLE";
                        StatusValue = "";
                    }

                break;


            case 3:
            case 4:
                //No.0
                if (receivedBytes.length() == 12 && receivedBytes.equals("000206020000")) {
                    Log.d("MNBLE", "-- Searching --");
                    Status = "Search";
                    Log.d("MNBLE", "-- Searching2 --");
                    StatusValue = "";
                }

                if (receivedBytes.length() == 76) {
                    Log.d("MNBLE", "-- Scanresponse --");
                    Log.d("MNBLE1", "     ReceiveByte : " + receivedBytes);

                    // A 38-byte scan response is a target when bytes 6 to 11 equal bytes 26 to 31
                    // read backwards, that is, the frame carries the same address twice in
                    // opposite orders, and its RSSI beats the threshold. While Status is
                    // WaitAck_Connect, scan responses are ignored.
                    byte rssi = rx_data[4];
                    String dataStr = receivedBytes.substring(12, 24);
                    String str = receivedBytes.substring(62, 64) + receivedBytes.substring(60, 62);
                    str = str + receivedBytes.substring(58, 60) + receivedBytes.substring(56, 58);
                    str = str + receivedBytes.substring(54, 56) + receivedBytes.substring(52, 54);
                    Log.d("dbglog", "RSSI : " + rssi + "[dBm]");


                    if (!Status.equals("WaitAck_Connect")) {
                        if (dataStr.equals(str)) {
                            if (rssi > rssiThreshold2[alcoholcheckerSelect]) {
                                Log.d("MNBLE1", "-- detect target -- rssi : " + rx_data[4] + "[dBm]");

                                this.btAddress[5] = rx_data[11];
                                this.btAddress[4] = rx_data[10];
                                this.btAddress[3] = rx_data[9];
                                this.btAddress[2] = rx_data[8];
                                this.btAddress[1] = rx_data[7];
                                this.btAddress[0] = rx_data[6];

                                sb = new StringBuilder(this.btAddress.length);
                                for (byte b : btAddress) {
                                    sb.append(String.format("%02X", b));
                                }
                                this.btAddrStr = sb.toString();

                                Log.d("dbglog", "    <Detect> -- rssi : " + rx_data[4] + "[dBm]");
                                Status = "Detect";
                                StatusValue = "";
                            }
                        }
                    }
                }

                if(receivedBytes.length() == 40) {
                    // A 20-byte frame matching the connect prefix, btAddrStr and the fixed tail
                    // sets BleConnected; the two prefixes differ in one byte.
                    String expect = "801003000009" + this.btAddrStr + "00180090010000FF";
                    String expect2 = "801003000109" + this.btAddrStr + "00180090010000FF";
                    String str = receivedBytes.substring(0, 40);
                    if (str.equals(expect) || str.equals(expect2)) {
                        Log.d("MNBLE2", "MNBLECONNECTED" + receivedBytes);
                        Log.d("dbglog", "    <BleConnected>");
                        Status = "BleConnected";
                        StatusValue = "";
                    }
                }

                String str0 = "800504010000000400";

                if(receivedBytes.length() == 18 && receivedBytes.equals(str0)){
                    Log.d("MNBLE2", "MNBLECONNECTED" + receivedBytes);
                    Log.d("dbglog", "    <Notify>");
                    Status = "Notify";
                    StatusValue = "";
                }

                if(receivedBytes.length() == 40){
                    // A 20-byte frame with the same address but the other tail sets ConnectError.
                    String expect = "801003000105" + this.btAddrStr + "003C0064000000FF";
                    String expect2 = "801003000205" + this.btAddrStr + "003C0064000000FF";
                    String str = receivedBytes.substring(0, 40);
                    if (str.equals(expect) || str.equals(expect2)) {
                        Log.d("MNBLE2", "     ConnectError :" + receivedBytes);
                        Log.d("dbglog", "    <ConnectError>");
                        Status = "ConnectError";
                        StatusValue = "";
                    }
                }

                String str1 = "80030304003E02";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str1)) {
                    Log.d("dbglog", "    <ConnectError_2>");
                    Status = "ConnectError_2";
                    StatusValue = "";
                }

                String str2 = "00030405008601";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str2)) {
                    Log.d("dbglog", "    <DisConnect_3>");
                    Status = "DisConnect_3";
                    StatusValue = "";
                }

                String str3 = "80030304002202";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str3)) {
                    Log.d("dbglog", "    <DisConnect_4>");
                    Status = "DisConnect_4";
                    StatusValue = "";
                }

                String str4 = "00030300008601";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str4)) {
                    Log.d("dbglog", "    <DisConnect_5>");
                    Status = "DisConnect_5";
                    StatusValue = "";
                }

                String str5 = "FF550A01";

                // A 22-byte frame with the expected marker in bytes 9 to 12 is a result; bytes 19
                // and 20 are kept as hex text in result1 and result2.
                if(receivedBytes.length() == 44) {
                    String str = receivedBytes.substring(18,26);
                    if(str.equals(str5)) {
                        this.result1 = receivedBytes.substring(38,40);
                        this.result2 = receivedBytes.substring(40,42);
                        Log.d("MNBLE4", "    Result : " + receivedBytes);
                        Log.d("dbglog", "    <Result>");
                        Status = "Result";
                        StatusValue = "";
                    }
                }

                String str7 = "80030304000802";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str7)) {
                    Log.d("dbglog", "    <DisConnect>");
                    Status = "DisConnect";
                    StatusValue = "";
                }

                String str8 = "80030304001602";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str8)) {
                    Log.d("dbglog", "    <DisConnect from Device>");
                    Status = "DisConnect";
                    StatusValue = "";
                }

                String str9 = "80030304010802";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str9)) {
                    Log.d("dbglog", "    <DisConnectError>");
                    Status = "DisConnectError";
                    StatusValue = "";
                }

                break;
            case -1:
                Log.d("dbglog", "-- device_select : " + alcoholcheckerSelect);
                break;
            case 0:
            default:
                Log.d("dbglog", "-- device_select : " + alcoholcheckerSelect);
        }
    }

    /**
     * 서버에서 인원 정보를 받아 얼굴 데이터베이스에 등록하는 쓰레드
     */
    private class get_id extends Thread {
        /**
         * Fetches one member by flag_database_updated_ID from the local server and stores it in
         * the tables, the recognizer and its page file. A socket timeout is retried, up to three
         * attempts in all. Other I/O failures show a toast and return without setting flag_end, so
         * the waiting state times out. flag_end is set after a parsed response, whether or not
         * that response reported success.
         */
        @Override
        public void run() {
            int retry = 0;
            while (retry <= 2) {
                try {
                    String a = Integer.toString(flag_database_updated_ID);
                    // The URL path carries the local key, then the member's numeric ID.
                    URL obj = new URL("http://127.0.0.1:8080/api/person/device/" + readlocalkeyFile() + "/" + a);


                    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(30000);
                    con.setReadTimeout(30000);
                    // add request header
                    con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");


                    con.setDoInput(true);
                    System.out.println("\n Sending 'GET' request to URL : " + obj);
                    // Any stored session cookie is sent with the request.
                    SharedPreferences sharedPref = getSharedPreferences("sessionCookie", Context.MODE_PRIVATE);
                    String cookie = sharedPref.getString("sessionid", null);
                    if (cookie != null) {
                        con.setRequestProperty("Cookie", cookie);
                    }
                    int responseCode = con.getResponseCode();
                    System.out.println("Response Code : " + responseCode);

                    Charset charset = Charset.forName("UTF-8");

                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), charset));

                    String inputLine;
                    StringBuffer response1 = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response1.append(inputLine);

                    }
                    in.close();
                    JSONParser parser = new JSONParser();
                    org.json.simple.JSONObject jObj2 = (org.json.simple.JSONObject) parser.parse(response1.toString());
                    boolean result2 = (Boolean) jObj2.get("result");

                    String tmp5 = null;
                    String tmp6 = null;
                    String tmp1 = null;
                    if (result2) {
                        org.json.simple.JSONObject obj2 = (org.json.simple.JSONObject) jObj2.get("message");

                        Object division1 = obj2.get("division1");
                        Object division2 = obj2.get("division2");
                        Object division3 = obj2.get("division3");
                        Object division4 = obj2.get("division4");
                        Object facePicture = obj2.get("face_picture");
                        Object personId = obj2.get("person_id");
                        Object face = obj2.get("face");
                        Object name = obj2.get("name");
                        Object id = obj2.get("id");
                        Object password = obj2.get("password");
                        Object qr = obj2.get("qr");
                        Object qrMessage = obj2.get("qr_message");
                        Object email = obj2.get("email");
                        Object emailMessage = obj2.get("email_message");
                        String gates_allowed = obj2.get("gate_allowed").toString();
                        String gate_match = PreferenceManager.getPref_device_name(FaceSDKService.this.getApplicationContext()) + ":";
                        String gate_match0 = Build.SERIAL + ":";
                        Log.d("Read_DB", "getdatabase: " + gates_allowed);
                        // 허용 목록에 없는 기기여도 기록만 남기고 등록은 계속한다
                        if (!gates_allowed.contains(gate_match) && !gates_allowed.contains(gate_match0)) {
                            Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(FaceSDKService.this.getApplicationContext()) + " not allow : " + name.toString());
                        } else {
                            Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(FaceSDKService.this.getApplicationContext()) + " allow : " + name.toString());
                        }

                        String tmp2, tmp3, tmp4, tmp41, faceData, keyString;
                        String passward1, qr1, email1, emailmessage1, qrmessage1;
                        if (division1.toString() == null) {
                            tmp2 = "";
                        } else {
                            tmp2 = division1.toString();
                        }
                        if (division2.toString() == null) {
                            tmp3 = "";
                        } else {
                            tmp3 = division2.toString();
                        }
                        if (division3.toString() == null) {
                            tmp4 = "";
                        } else {
                            tmp4 = division3.toString();
                        }
                        if (division4.toString() == null) {
                            tmp41 = "";
                        } else {
                            tmp41 = division4.toString();
                        }
                        if (facePicture.toString() == null) {
                            tmp5 = "";
                        } else {
                            tmp5 = facePicture.toString();
                        }
                        if (personId.toString() == null) {
                            tmp6 = "";
                        } else {
                            tmp6 = personId.toString();
                        }
                        if (name.toString() == null) {
                            tmp1 = "";
                        } else {
                            tmp1 = name.toString();
                        }
                        if (face.toString() == null) {
                            faceData = "";
                        } else {
                            faceData = face.toString();
                        }
                        if (id.toString() == null) {
                            keyString = "";
                        } else {
                            keyString = id.toString();
                        }
                        if (password == null) {
                            passward1 = "";
                        } else {
                            passward1 = password.toString();
                        }
                        if (qr == null) {
                            qr1 = "";
                        } else {
                            qr1 = qr.toString();
                        }
                        if (email == null) {
                            email1 = "";
                        } else {
                            email1 = email.toString();
                        }
                        emailmessage1 = emailMessage == null ? "" : emailMessage.toString();
                        if (qrMessage == null) {
                            qrmessage1 = "";
                        } else {
                            qrmessage1 = qrMessage.toString();
                        }

                        // 512자 미만의 얼굴 특징값은 건너뛰고, 빈 값은 기본값으로 채운다
                        if (faceData.length() >= 512 || faceData.equals("")) {
                            // The vector fields are parsed in order into a 512-float array; an
                            // empty string puts the 8.888 placeholder in every slot.
                            float[] tmp4xx = new float[512];

                            if (!faceData.equals("")) {
                                String[] strArray = faceData.split(",");
                                int ii = 0;
                                while (ii < strArray.length) {
                                    tmp4xx[ii] = Float.parseFloat(strArray[ii]);
                                    ii++;
                                }
                            } else {
                                int ii = 0;
                                while (ii < 512) {
                                    tmp4xx[ii] = 8.888f;
                                    ii++;
                                }
                            }

                            // 같은 person_id가 이미 있으면 그 자리를, 없으면 목록 끝을 쓴다
                            int size = faceRecognizer.getRegisteredList().size();
                            int a2 = 0;
                            // A linear search over the registered count. An existing row for this
                            // person is overwritten; otherwise the new row is the current count,
                            // the first free row of the packed tables.
                            while (a2 < size) {
                                if (namedatabase[a2][2] != null &&
                                        namedatabase[a2][2].equals(tmp6)) {
                                    break;
                                }
                                a2++;
                            }
                            if (a2 >= size) {
                                // After the search a2 is at most the registered count. Above 30000
                                // rows the member is dropped without signalling flag_end.
                                if (a2 > 30000) {
                                    return;
                                }
                                a2 = faceRecognizer.getRegisteredList().size();
                            }

                            DetectorActivity.state_single_update_page = tmp6;
                            namedatabase[a2][0] = tmp1;
                            namedatabase[a2][1] = tmp5;
                            namedatabase[a2][2] = tmp6;
                            namedatabase[a2][3] = keyString;
                            namedatabase[a2][4] = tmp2;
                            namedatabase[a2][5] = tmp3;
                            namedatabase[a2][6] = tmp4;
                            namedatabase[a2][7] = tmp41;
                            namedatabase[a2][8] = passward1;
                            namedatabase[a2][9] = qr1;
                            namedatabase[a2][10] = email1;
                            namedatabase[a2][11] = emailmessage1;
                            namedatabase[a2][12] = qrmessage1;
                            namedatabase[a2][13] = gates_allowed;

                            facedatabase[a2] = tmp4xx;

                            SaveData sd = new SaveData();
                            sd.setName(tmp1);
                            sd.setFile(tmp5);
                            sd.setCompany(tmp2);
                            sd.setDivision(tmp3);
                            sd.setDepartment(tmp4);
                            sd.setPersonalID(tmp6);
                            sd.setKey(Long.parseLong(keyString));
                            sd.setTeam(tmp41);
                            sd.setPassword(passward1);
                            sd.setQR(qr1);
                            sd.setEmail(email1);
                            sd.setEmailMessage(emailmessage1);
                            sd.setQRMessage(qrmessage1);
                            sd.setAttributesFace(tmp4xx);
                            Log.d("PasscodeRecovery", Util.getTag() + "ID :" + keyString + "  PersonalID:" + tmp6 + " fileface :" + tmp5);
                            sd.setGates_allowed(gates_allowed);
                            faceRecognizer.register(tmp6, sd);

                            int size1 = faceRecognizer.getRegisteredList().size();
                            int b1 = 0;
                            // b1 is looked up in indexdatabase by personal ID. A new member is not
                            // there yet, so b1 falls back to the last registered row, which after
                            // the registration is normally the row just filled.
                            while (b1 < size1) {
                                if (indexdatabase[b1][1].equals(tmp6)) {
                                    break;
                                }
                                b1++;
                            }
                            if (b1 == size1) {
                                b1 -= 1;
                            }

                            int page;
                            if (!indexdatabase[b1][0].equals("")) {
                                page = Integer.valueOf(indexdatabase[b1][0]);
                                DetectorActivity.setting_update = true;
                            } else {
                                // Without a stored page, the page is the count divided by 1000, so
                                // 1500 members give page 1.
                                page = size1 / 1000;
                                indexdatabase[b1][0] = Integer.toString(page);
                                DetectorActivity.setting_update = true;
                            }

                            indexdatabase[b1][1] = tmp6;
                            DetectorActivity.setting_page = page;
                            int setting_page_prev = DetectorActivity.setting_page_prev;
                            int setting_page = DetectorActivity.setting_page;
                            // The member is saved into that page's file through
                            // runsaveDataBasePage, and the loop below waits for flag_end1 for up
                            // to about 500 seconds.
                            DetectorActivity.setting_data = sd;
                            DetectorActivity.setting_update = true;
                            flag_end1 = false;
                            new Thread(null, runsaveDataBasePage).start();

                            // 저장 쓰레드가 끝나기를 기다린다 (최대 50001회)
                            int wait = 0;
                            while (!flag_end1) {
                                try {
                                    Thread.sleep(10L);
                                } catch (final InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (wait++ > 50000) {
                                    break;
                                }
                            }

                            Log.d("SaveDatabase log", Util.getTag() + "ID :" + indexdatabase[b1][0] + ", " + indexdatabase[b1][1] + "  page:" + page + " len :" + size1);
                        }

                        System.out.println("\uc870\ud68c\uacb0\uacfc 2: " + tmp5 + ",  " + tmp6 + ",  " + tmp1);
                        con.disconnect();
                    }

                    // Also reached when result is false, so the waiter moves on without a change.
                    flag_end = true;
                    Log.d("bulkReg", "flag_end = true / PersonalID = " + tmp6);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Log.d("bulkReg", "SocketTimeoutException !!");
                    Log.d("bulkReg", "go to retry / retry = " + retry);
                    retry++;
                    continue;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    android.os.Handler mHandler01 = new android.os.Handler(Looper.getMainLooper());

                    mHandler01.postDelayed(new Runnable() {

                        public void run() {
                            Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - " + "1", Toast.LENGTH_LONG).show();
                        }
                    }, 0);
                    return;

                } catch (IOException e) {
                    e.printStackTrace();
                    android.os.Handler mHandler01 = new android.os.Handler(Looper.getMainLooper());

                    mHandler01.postDelayed(new Runnable() {

                        public void run() {
                            Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - " + "2 ", Toast.LENGTH_LONG).show();
                        }
                    }, 0);
                    return;

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Log.d("bulkReg", "get_id() loop end / retry = " + retry);
                return;
            }
        }
    }


    /**
     * Asks the local server for the member count and sets total_members and total_page from
     * totalCount (2500 gives 3 pages). flag_end is set once the response parses, even when result
     * is false. Network errors show a toast instead and leave the waiter to time out.
     */
    private class getdatabase_totalpage extends Thread{
        public void run() {

            int atom = 1000;

            try {
                URL url = new URL("http://127.0.0.1:8080/api/page/asc/" + readlocalkeyFile());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Connect and read timeouts of 100 seconds each.
                con.setConnectTimeout(100000);
                con.setReadTimeout(100000);


                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setDoInput(true);


                // Session cookie
                android.content.SharedPreferences prefs = getSharedPreferences("sessionCookie", Context.MODE_PRIVATE);

                String cookie = prefs.getString("sessionid", null);

                if (cookie != null) {
                    con.setRequestProperty("Cookie", cookie);
                }

                Log.d("LOG/D","Step Memory 0 ");
                int responseCode = con.getResponseCode();
                Log.d("LOG/D","Step Memory 11 ");

                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset UTF8 = Charset.forName("UTF-8");

                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), UTF8));

                String line;
                StringBuffer response = new StringBuffer();

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                reader.close();
                Log.d("LOG/D","Step Memory 2 ");


                String input = response.toString();

                JSONParser parser = new JSONParser();

                Log.d("LOG/D","Step Memory 3 ");
                try {
                    Object obj = null;
                    org.json.simple.JSONObject json_total = null;

                        obj = parser.parse(input);
                        json_total = (org.json.simple.JSONObject) obj;
                        boolean result = (boolean) json_total.get("result");

                        if (result) {
                            Object output = json_total.get("totalCount");
                            total_members = Integer.valueOf(output.toString());
                            total_page = Integer.valueOf(output.toString())/atom+1;
                            System.out.println("total_page : " + total_page + ", " + Integer.valueOf(output.toString()));
                        }

                    con.disconnect();
                    flag_end = true;


                } catch (ParseException e) {
                    e.printStackTrace();
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }


    /**
     * Fetches page page_count from the local server and fills the tables and the recognizer.
     * Entries go to row page_count * 1000 + index, where index counts the kept entries of this
     * page, so the third kept entry of page 2 lands in row 2002. Only rows below 30000 are used,
     * and a parse failure leaves flag_end unset.
     */
    private class getdatabase_page extends Thread{
        public void run() {

            String gates_allowed="";
            String outputname = null;

            try {
                URL url = new URL("http://127.0.0.1:8080/api/page/asc/" + readlocalkeyFile() + "/" + page_count );

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setConnectTimeout(1000000);
                con.setReadTimeout(1000000);
                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setDoInput(true);


                // Session cookie
                android.content.SharedPreferences prefs = getSharedPreferences("sessionCookie",Context.MODE_PRIVATE);

                String cookie = prefs.getString("sessionid",null);

                if (cookie != null) {
                    con.setRequestProperty("Cookie", cookie);
                }

                Log.d("LOG/D","Step Memory 0 ");
                int responseCode = con.getResponseCode();
                Log.d("LOG/D","Step Memory 1 ");
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset UTF8 = Charset.forName("UTF-8");

                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), UTF8));

                String line;
                StringBuffer response = new StringBuffer();

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                reader.close();

                Log.d("LOG/D","Step Memory 2 ");

                String input = response.toString();
                JSONParser parser = new JSONParser();
                Log.d("LOG/D","Step Memory 3 ");

                try {
                    org.json.simple.JSONObject json_total = null;

                    json_total = (org.json.simple.JSONObject)parser.parse(input);
                    boolean result =(boolean) json_total.get("result");

                    if (result) {
                        org.json.simple.JSONArray json = (org.json.simple.JSONArray) json_total.get("message");

                        int index = 0;
                        for (int i = 0; i < json.size(); i++) {
                            org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) json.get(i);
                            Object out1 = jsonObject.get("division1");
                            Object out2 = jsonObject.get("division2");
                            Object out3 = jsonObject.get("division3");
                            Object out4 = jsonObject.get("division4");
                            Object myimage = jsonObject.get("face_picture");
                            Object mypersonal_id = jsonObject.get("person_id");
                            Object myfeature = jsonObject.get("face");
                            Object myname = jsonObject.get("name");
                            Object mykey = jsonObject.get("id");
                            Object pw = jsonObject.get("password");
                            Object qr = jsonObject.get("qr");
                            Object qr_msg = jsonObject.get("qr_message");
                            Object emailsend = jsonObject.get("email");
                            Object emailmsg = jsonObject.get("email_message");

                            // The list is stored unchanged in column 13 and in the SaveData.
                            gates_allowed = jsonObject.get("gate_allowed").toString();

                            // Entries not allowed for this device (by name or serial) are only logged, not skipped
                            if(gates_allowed.contains(PreferenceManager.getPref_device_name(getApplicationContext())+":")) {

                            }
                            else if(gates_allowed.contains(Build.SERIAL+":")) {

                            }
                            else {

                                Log.d("Read_DB", "getdatabase: "+ PreferenceManager.getPref_device_name(getApplicationContext()) + " not allow : " + myname.toString()+mypersonal_id.toString());
                            }
                            String outstring1 = out1.toString();
                            String outstring2 = out2.toString();
                            String outstring3 = out3.toString();
                            String outstring4 = out4.toString();
                            String outputimage = myimage.toString();
                            String outputpersonalid = mypersonal_id.toString();
                            outputname = myname.toString();
                            String outputfeature = myfeature.toString();
                            String outputKey = mykey.toString();

                            String outputpw = pw.toString();
                            String outputqr = (qr==null)?"":qr.toString();
                            String outputemailsend = (emailsend==null)?"":emailsend.toString();
                            String outputemailmsg = (emailmsg==null)?"":emailmsg.toString();
                            String outputqrmsg = (qr_msg==null)?"":qr_msg.toString();


                            String array_feature = outputfeature;

                            // A vector string of at least 512 characters, or an empty one, is
                            // accepted; anything in between is skipped without taking a row.
                            if(array_feature.length() >= 512 || array_feature.equals("")) {
                                int length = page_count * 1000 + index;

                                if(length < 30000) {
                                    namedatabase[length][0] = outputname;
                                    namedatabase[length][1] = outputimage;
                                    namedatabase[length][2] = outputpersonalid;
                                    namedatabase[length][3] = outputKey;
                                    namedatabase[length][4] = outstring1;
                                    namedatabase[length][5] = outstring2;
                                    namedatabase[length][6] = outstring3;
                                    namedatabase[length][7] = outstring4;
                                    namedatabase[length][8] = outputpw;
                                    namedatabase[length][9] = outputqr;
                                    namedatabase[length][10] = outputemailsend;
                                    namedatabase[length][11] = outputemailmsg;
                                    namedatabase[length][12] = outputqrmsg;
                                    namedatabase[length][13] = gates_allowed;


                                    indexdatabase[length][1] = outputpersonalid;
                                    // The page number goes into indexdatabase column 0, so later
                                    // changes rewrite this page's file.
                                    indexdatabase[length][0] = Integer.toString(page_count);

                                    float[] array = new float[512];
                                    String[] split_out;

                                    // No face vector: fill with a placeholder value
                                    if (array_feature.equals("")) {
                                        for (int k = 0; k < 512; k++) {
                                            array[k] = (float) 8.888;
                                        }
                                    } else {
                                        split_out = array_feature.split(",");
                                        for (int k = 0; k < split_out.length; k++) {
                                            array[k] = Float.parseFloat(split_out[k]);
                                        }
                                    }
                                    facedatabase[length] = array;
                                    SaveData mbt = new SaveData();

                                    mbt.setName(outputname);
                                    mbt.setFile(outputimage);
                                    mbt.setCompany(outstring1);
                                    mbt.setDivision(outstring2);
                                    mbt.setDepartment(outstring3);
                                    mbt.setPersonalID(outputpersonalid);
                                    mbt.setKey(Long.parseLong(outputKey));
                                    mbt.setTeam(outstring4);
                                    mbt.setPassword(outputpw);
                                    mbt.setQR(outputqr);
                                    mbt.setEmail(outputemailsend);
                                    mbt.setEmailMessage(outputemailmsg);
                                    mbt.setQRMessage(outputqrmsg);
                                    mbt.setAttributesFace(array);
                                    mbt.setGates_allowed(gates_allowed);

                                    // Registered under its personal ID, in the same order as the
                                    // table rows.
                                    faceRecognizer.register(outputpersonalid,mbt);
                                    index = index + 1;
                                }

                            }

                        }

                    }

                    System.out.println("조회결과 : " + faceRecognizer.getRegisteredList().size() + ",  "+ outputname );

                    con.disconnect();
                    // flag_end is set after the whole page, which lets the waiting loop request
                    // the next page.
                    flag_end = true;

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }


            // Runs after every page fetch, successful or not.
            System.gc();
        }
    }


    /**
     * Same request as getdatabase_totalpage but against the asc2 path. It sets total_members and
     * total_page from totalCount and then flag_end.
     */
    private class getdatabase_totalallowed extends Thread{
        public void run() {


            try {
                URL url = new URL("http://127.0.0.1:8080/api/page/asc2/" + readlocalkeyFile());

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");


                con.setConnectTimeout(1000000);
                con.setReadTimeout(1000000);


                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setDoInput(true);


                // Session cookie
                android.content.SharedPreferences prefs = getSharedPreferences("sessionCookie",Context.MODE_PRIVATE);

                String cookie = prefs.getString("sessionid",null);

                if (cookie != null) {
                    con.setRequestProperty("Cookie", cookie);
                }

                Log.d("LOG/D","Step Memory 0 ");
                int responseCode = con.getResponseCode();
                Log.d("LOG/D","Step Memory 111 ");
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset UTF8 = Charset.forName("UTF-8");

                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), UTF8));

                String line;
                StringBuffer response = new StringBuffer();

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                reader.close();
                Log.d("LOG/D","Step Memory 2 ");

                String input = response.toString();
                JSONParser parser = new JSONParser();


                Log.d("LOG/D","Step Memory 3 ");
                try {
                    Object obj = null;
                    org.json.simple.JSONObject json_total = null;

                    obj = parser.parse(input);
                    json_total = (org.json.simple.JSONObject) obj;
                    boolean result = (boolean) json_total.get("result");

                    if (result) {
                        Object output = json_total.get("totalCount");
                        total_members = Integer.valueOf(output.toString());


                        final int atom = 1000;
                        total_page = Integer.valueOf(output.toString())/atom+1;
                        System.out.println("total_page : " + total_page + ", " + Integer.valueOf(output.toString()));
                    }


                    con.disconnect();
                    flag_end = true;

                } catch (ParseException e) {
                    e.printStackTrace();
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }

        }
    }



}
