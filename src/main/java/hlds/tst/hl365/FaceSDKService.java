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

/*
 * Service that loads the face database, manages backups, and reads data from
 * a USB serial dongle.
 */
public class FaceSDKService extends Service {

    private static final String TAG = "FaceSDKService";

    public static TFLiteFaceRecognition faceRecognizer;
    public static ArrayList<String> bulk_id;
    public static boolean data_ready = false;
    public static boolean data_bulk_ready = false;
    public static boolean data_bulk_ready1 = false;
    public static String dataNum1 = "";
    public static String dataNum2 = "";
    public static String result1 = "";
    public static String result2 = "";
    public static Handler backup_handler;
    private ArrayList<SaveData> saveData_Array;

    public static int alcoholcheckerSelect = 0;
    public static boolean flag_alco_check1 = false;
    public static long bulkTimer = 0;
    public static int rssi_sensitivity = 0;
    public static boolean flag_temp_check1 = false;
    public static boolean flag_qr_recovery1 = false;
    public static boolean flag_passcode_recovery1 = false;
    public static boolean flag_face_recognition_recovery1 = false;
    public static boolean flag_maskalarm1 = false;
    public static boolean flag_maskalarm2 = false;
    public static String flag_database_updated_personalID = "";
    public static boolean flag_database_updated_finish = false;
    public static int flag_database_updated_ID = 0;
    public static boolean flag_database_updated = false;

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

    public static boolean flag_database_deleted = false;
    public static boolean flag_database_deleted_bulk = false;
    public static boolean flag_savedata = false;
    public static boolean flag_savedata_buffer = false;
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
     * Together with BLE_DONGLE_PRODUCT_ID, identifies the dongle whose detachment closes
     * mThisSerialPort.
     */
    private static final int BLE_DONGLE_VENDOR_ID = 9304;
    private static final int BLE_DONGLE_PRODUCT_ID = 1;
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private PendingIntent mPermissionIntent;


    public static float[][] facedatabase;
    public static String[][] namedatabase;
    public static String[][] indexdatabase;
    public static int page_count = 0;
    public static int total_page = 0;
    private final int PAGE_NUM = 1000;
    /**
     * Caps the rows read by loadDataBase_direct. It is the same value as the default of
     * total_registered.
     */
    private final int MAX_MEMBERS = 30000;
    private int mCount = 0;
    private boolean flag_end = false;
    private boolean flag_end1 = false;

    private String Readkeys = "";
    private byte[] bt_address;
    private Context context;
    public static boolean initial_data_ready = false;

    private int total_members = 0;

    /**
     * Starts at the same value as MAX_MEMBERS.
     */
    public static int total_registered = 30000;
    public static int actual_members = 0;

    private String gateAllowed = "";
    private String old_gate_id = "";

    private int count_online = 0;

    private String address_sav = "";
    private String address_sav1 = "";
    private  int repeat_rssi = 4;

    private ArrayList<HashMap<String, String>> rssiList;
    public static boolean SERVICE_CONNECTED = false;

    // usb bridge driver
    private Spinner usb_driver_spinner;
    private ArrayList<UsbSerialPort> mEntries;
    private ArrayAdapter<Object> arrayAdapter;
    private ArrayList<Object> arrayList;

    public static boolean restoreCheck = false;

    public static boolean mCommandError = false;
    public static boolean flag_alco_start = false;

    public static String statusAlco = "TIMEOUT";
    public static float progressAlco = 0;

    public static String Status = "ERRORS1";
    public static int RSSI_value = 0;
    public static String StatusValue = "";
    public static String BrowingCountDown = "6";

    public static Boolean bDongleConnected = false;

    private IBinder mBinder = new MyBinder();



    public class MyBinder extends Binder {
        /**
         * Hands bound clients the service instance itself. This works only for clients in the same
         * process.
         */
        public FaceSDKService getService() {
            Log.e(TAG, "MyService MyBinder return.");
            return FaceSDKService.this;
        }
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice device;
            Log.i(TAG,"USB Init Sequence 20-0");
            // The permission result is only logged here. Neither outcome opens the port.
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
                    // Only the dongle with vendor 9304 and product 1 clears the connection state.
                    // Other devices being detached are ignored.
                    if(device.getProductId() == BLE_DONGLE_PRODUCT_ID &&
                            device.getVendorId() == BLE_DONGLE_VENDOR_ID)
                    {
                        bDongleConnected = false;

                        if(mThisSerialPort != null)
                        {
                            // An error while closing is ignored. The port reference is still
                            // dropped so the next connection starts without a stale port.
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

    private static final Integer PP_RSSI_THRESHOLD_MODE_0 = -120;
    private static final Integer PP_RSSI_THRESHOLD_MODE_1 = -80;

    private ArrayList<Integer> rssiThreshold;
    private int[] rssiThreshold2;
    private byte[] btAddress = new byte[6];
    private byte[] deAddress = new byte[6];
    private String btAddrStr = "", dAddrStr = "";
    private int dAddrInt = 0;
    private int rebootCnt = 0;
    public static boolean orderFlagOfMaster = false;
    public static boolean alcoholFlagOfMaster = false;
    public static boolean attendanceFlagOfMaster = false;
    public static boolean flagMailSendCondition1 = false;

    private FaceSDK sdk;

    private final String DATABASE_FILENAME = "faceDataBase.json";

    // loads the newest persons straight from the SQLite database into the in-memory tables
    private Runnable loadDataBase_direct = new Runnable() {
        @Override
        public void run() {
            Cursor c;

            // Opens the person database read-only, so this loader never writes to it.
            // NO_LOCALIZED_COLLATORS skips setting up the locale collator; the query below sorts
            // only on id.
            SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/HL365.Face/databases/TSB_DB",
                    null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            // Reads the newest persons first (highest id) and at most MAX_MEMBERS rows. Row n of
            // the result goes to index n of facedatabase and namedatabase.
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

                // gate_allowed is passed to ThisGatesAllowed for every row but is not stored in
                // namedatabase.
                ThisGatesAllowed(gatesAllowed);

                // The face column must be a non-null list of comma-separated numbers. For example
                // "0.5,-1.25" gives {0.5f, -1.25f}. A value that does not parse stops the load
                // before flag_end is set.
                String[] strSplit = dbImages.split(",");
                float[] _dbImages = new float[strSplit.length];
                for (int i = 0; i < strSplit.length; i++) {
                    _dbImages[i] = Float.parseFloat(strSplit[i]);
                }

                // facedatabase and namedatabase must already be allocated with at least as many
                // rows as the query returns, up to MAX_MEMBERS. Each namedatabase row needs at
                // least nine columns, indices 0 to 8.
                facedatabase[i_c] = _dbImages;
                namedatabase[i_c][0] = username;
                namedatabase[i_c][1] = face_picture;
                namedatabase[i_c][2] = personid;
                namedatabase[i_c][3] = DB_id;

                namedatabase[i_c][4] = division1;
                namedatabase[i_c][5] = division2;
                namedatabase[i_c][6] = division3;
                namedatabase[i_c][7] = division4;
                namedatabase[i_c][8] = psw;

                i_c++;
                // Logs progress once every 100 rows.
                if(i_c % 100 == 0) Log.i("LOG/D","--------------------100- 13 - 16--------------------- " + username + ", "+flag_end);
            }
            db.close();
            Log.i("LOG/D","--------------------100- 13 - 16 End --------------------- " + i_c + ", "+flag_end);
            // Set only after every row is copied and the database is closed, so a reader of
            // flag_end sees complete tables.
            flag_end = true;


    }};

    private final String FILENAME = "activate-reg.txt";

    private Handler handler = new Handler();

    // for backup function
    private Runnable startBackup = new Runnable() {
        @Override
        public void run() {


            // The device serial is stored as this unit's ID, and the current setup is saved before
            // the archive is built.
            PreferenceManager.setPref_thisID(FaceSDKService.this.getApplicationContext(), Build.SERIAL);
            SavePreviousSetup();

            File iFile1;

            File oriDir = getCacheDir();
            File rootFilesDir = new File(oriDir.getParent() + "/");

            String flag_path_name = PreferenceManager.getPref_backuppath_name(FaceSDKService.this.getApplicationContext());
            File iFile_backupPath = new File(flag_path_name);
            if (!iFile_backupPath.exists()) {
                iFile_backupPath.mkdirs();
            }

            // Any earlier backup.zip is removed so the archive is written fresh.
            iFile1 = new File(iFile_backupPath.toString() + "/backup.zip");
            if (iFile1.exists()) {
                iFile1.delete();
            }

            // The cache and code-cache directories sit under rootFilesDir, which is zipped below.
            // Deleting them first keeps their contents out of the archive. Both are recreated
            // after zipping.
            File oriDir1 = getCodeCacheDir();
            if (oriDir.exists()) {
                deleteDir(oriDir);
            }
            if (oriDir1.exists()) {
                deleteDir(oriDir1);
            }

            String str0 = "" + rootFilesDir.toString() + "/";
            String str1 = "" + iFile_backupPath.toString() + "/";
            try {
                // The backup-start flag is cleared whether zipping succeeds or fails. If zipDir
                // throws, neither assignment runs.
                if (ZipManager.zipDir(str1, "backup", str0, FaceSDKService.backup_handler)) {
                    DetectorActivity.flag_backup_start = false;
                } else {
                    DetectorActivity.flag_backup_start = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!oriDir.exists()) {
                oriDir.mkdirs();
            }

            if (!oriDir1.exists()) {
                oriDir1.mkdirs();
            }
        }
    };

    private Runnable runsaveDataBasePage = new Runnable() {
        @Override
        public void run() {
            // Takes its page, data and update flag from DetectorActivity's static fields at run
            // time. setting_data is cleared afterwards so the same data is not saved again.
            saveDataBasePage_(DetectorActivity.setting_page, DetectorActivity.setting_data, DetectorActivity.setting_update);
            DetectorActivity.setting_data = null;
        }
    };

    private Runnable runsaveDataBasePageBuf = new Runnable() {
        @Override
        public void run() {
            saveDataBasePage_Buf(DetectorActivity.setting_page, DetectorActivity.setting_data_buf, DetectorActivity.setting_update);
            DetectorActivity.setting_data = null;
        }
    };

    private byte mHostCmdID;

    private byte[] mHostCmdIDArray = {100, 100};
    private boolean mHostCmdConfirmed;

    private boolean mHostCmdExeFlag = false;
    private int mHostCmdExeHolder = 0;

    private long mHostCmdReceivedCount = 0l;


    // for handling event of device connection
    private UsbSerialPort mThisSerialPort = null;
    private SerialIOManager mSerialIoManager = null;

    private byte hostCommandId = 0;

    private Thread mThread;
    private ExecutorService mExecutor = null;
    private int operationMode = 0;

    private int mSearchingCount = 0;

    private int receive_state = 0;
    private int receive_len = 0;
    private int receive_cmdId = 0;
    private int received_bytes_no = 0;
    private byte received_bytes[] = new byte[100];

    private Button button_operation;


    public final SerialIOManager.Listener mListener =
            new SerialIOManager.Listener() {
                @Override
                public void onRunError(Exception e) {

                }

                @Override
                public void onNewData(final byte[] data) {

                    StringBuilder builder = new StringBuilder(data.length);
                    for (byte dataByte : data) {
                        // Formats each byte as two hex digits and a space, e.g. byte -1 becomes
                        // "FF ". This is for logging only.
                        builder.append(String.format("%02X ", dataByte));
                    }
                    String str = "Received_0: " + builder.toString();
                    Log.d("dbglogy", str+ ",  "+ DetectorActivity.alco_ble_standby);
                    // Data is parsed only while DetectorActivity.alco_ble_standby is set. At other
                    // times it is logged and dropped.
                    if (DetectorActivity.alco_ble_standby) {
                        updateReceivedData(data);
                    }
                }
            };
    private int length = 0;



}
