package hlds.tst.hl365;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.util.Log;
import com.google.gson.Gson;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.tflite.TFLiteFaceRecognition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Background service that copies the app preferences into public static fields, loads the
 * registered face list off the main thread and listens for USB attach, detach and permission
 * broadcasts. The static values are a snapshot that changes only when check_Preference runs again.
 */
public class FaceSDKService extends Service {

    private static final String TAG;
    public static boolean SERVICE_CONNECTED = false;

    private String old_gate_id;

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
        // These read the same keys as the matching "1" fields above, so both copies hold equal
        // values right after this method runs.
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

        // Status becomes "Idle" only for selections 1 to 4. For any other value it keeps its
        // previous value, which is null before the first assignment.
        if(alcoholcheckerSelect==1 || alcoholcheckerSelect==2 || alcoholcheckerSelect==3 || alcoholcheckerSelect==4){
            Status="Idle";
        }
        // Both order-reception fields read the same preference and are equal after every call.
        flag_order_reception1 = PreferenceManager.getPref_order_system(getApplicationContext());
        flag_order_reception2 = PreferenceManager.getPref_order_system(getApplicationContext());
    }

    private PendingIntent mPermissionIntent;
    private ArrayList<UsbSerialPort> mEntries;

    public static  int flag_int_volume1;
    public static boolean flag_tempunitchange1;
    public static int flag_language_index1;
    public static String flag_str_language1;
    public static int flag_led_brightness1;
    public static String Status;
    public static int alcoholcheckerSelect;

    public static String flag_networkname1;
    public static String flag_path_name1;
    public static boolean flag_temp_check1;
    public static boolean flag_recog_sound1;

    public static boolean flag_facedetection1;
    public static boolean flag_liveness_check1;
    public static boolean flag_voice_check1;
    public static boolean flag_voice_option1;
    public static boolean flag_voice_malefemale1;
    public static boolean flag_brightness_down1;
    public static boolean flag_led_switch1;
    public static boolean flag_photo_save1;
    public static float float_temp_offset1;
    public static boolean flag_mask_check1;
    public static boolean flag_recog_alarm_check1;
    public static boolean flag_thermalimageshow1;
    public static boolean flag_thermalalarm1;
    public static boolean flag_thermalsound1;
    public static boolean flag_thermalblackbody1;

    public static boolean flag_maskalarm1;
    public static boolean flag_masksound1;
    public static boolean flag_masksensing1;

    public static boolean flag_qrcodecheck1;
    public static boolean flag_gate_control1;
    public static boolean flag_gate_open1;
    public static boolean flag_gate_close1;
    public static boolean flag_gate_thermal1;
    public static boolean flag_gate_mask1;
    private boolean flag_end1;

    public static boolean flag_gate_alarm1;
    public static boolean flag_gate_alarm_thermal1;
    public static boolean flag_alarm_mask1;

    public static boolean flagMailSendCondition1;

    public static  boolean flag_mail_recog_ok1;
    public static  boolean flag_mail_repeater_func1;
    public static  boolean flag_mail_recog_ng1;

    public static  boolean flag_abnrep_fever1;
    public static  boolean flag_abnrep_nomask1;
    public static  boolean flag_disp_user_info1;

    public static boolean flag_qrcode_priority1;
    public static boolean flag_attendanceSystem1;
    public static boolean flag_gate_reg_passing1;
    public static boolean flag_gate_reg_passing2;
    public static boolean flag_recog_alarm_check2;
    public static boolean flag_gate_thermal2;
    public static boolean flag_gate_mask2;

    public static boolean flag_thermalalarm2;

    public static boolean flag_maskalarm2;
    public static boolean flag_attendanceSystem2;

    public static boolean flag_order_reception1;
    public static boolean flag_order_reception2;

    public static boolean flag_qr_recovery1;
    public static boolean flag_passcode_recovery1;

    public static boolean flag_printer_recog_ok1;
    public static boolean flag_printer_recog_ng1;

    public static boolean flag_printer_temp1;
    public static boolean flag_printer_mask1;
    public static boolean flag_printer_access_photo;
    public static boolean flag_printer_eximage;
    public static boolean flag_printer_noimage;
    public static boolean  flag_alco_check1;
    public static boolean  flag_alco_car_num_qr1;

    public static boolean flag_savedata_buffer1;

    private Context context;

    private IBinder mBinder;

    private byte[] bt_address;

    private static final Integer PP_RSSI_THRESHOLD_MODE_0;
    private int[] rssiThreshold2;

    public static TFLiteFaceRecognition faceRecognizer;
    private String Readkeys;

    private ArrayList<HashMap<String, String>> rssiList;

    private ArrayList<Object> arrayList;

    public static boolean data_ready = false;
    public static boolean initial_data_ready = false;

    private ArrayList<SaveData> saveData_Array;

    private final BroadcastReceiver usbReceiver;

    private int length;

    @Override
    public IBinder onBind(Intent arg0) {
        Log.e(TAG, "MyService IBinder onBind");
        return mBinder;
    }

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

        // The same action string is used for the PendingIntent and the filter, so permission
        // results come back to usbReceiver.
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbReceiver, filter);

        SERVICE_CONNECTED = true;

        // faceRecognizer and Readkeys are assigned before the loader thread starts, so
        // Thread.start guarantees the thread sees both.
        faceRecognizer = new TFLiteFaceRecognition(getAssets(), false);

        try {
            Readkeys = readlocalkeyFile();
        }catch(Exception e){
        }

        saveData_Array = new ArrayList<>();

        // Loads the registered face database in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Readers should wait for these flags. They become true only after loadDataBase
                // returns or is skipped, and stay false if it throws.
                data_ready = false;
                initial_data_ready = false;

                boolean flag = PreferenceManager.getPref_updateDB(getApplicationContext());

                if(flag) {
                    old_gate_id = RestorePreviousSetting();
                }

                // The database is loaded only when the key file produced some text.
                if(!Readkeys.equals("")) {
                    loadDataBase();
                }

                initial_data_ready = true;
                data_ready = true;
            }
        }).start();

        bt_address = new byte[6];

        String bt_address_str = PreferenceManager.getPref_bluetooth_address(getApplicationContext());
        // With no stored address, bt_address stays six zero bytes.
        if (bt_address_str.equals("")) {
            bt_address = new byte[6];
        }else{
            bt_address = hexStringToByteArray(bt_address_str);
            Log.e(TAG,"MyService Started" + bt_address + ", length= " + bt_address.length);
        }
        Log.e(TAG, "MyService Started : --> " + bt_address_str);

        // The array length comes from the alcoholchecker resource, and indices 0 to 4 are written,
        // so that array needs at least five entries. The Integer constant is unboxed here, and a
        // null value would throw.
        rssiThreshold2 = new int[getResources().getStringArray(R.array.alcoholchecker).length];
        rssiThreshold2[0] = PP_RSSI_THRESHOLD_MODE_0;
        rssiThreshold2[1] = PP_RSSI_THRESHOLD_MODE_0;
        rssiThreshold2[2] = PP_RSSI_THRESHOLD_MODE_0;
        rssiThreshold2[3] = PP_RSSI_THRESHOLD_MODE_0;
        rssiThreshold2[4] = PP_RSSI_THRESHOLD_MODE_0;
    }

    // Writes the whole registered list to files in pages of 1000 entries, de-duplicated and sorted by key
    private void saveDataBase() {
        Log.d("Read_DB", "Database saved start: ");
        int size = faceRecognizer.getRegisteredList().size();
        // Integer division plus one, e.g. 2500 entries gives 3 pages and 2000 entries also gives
        // 3, the last one empty. With 0 entries there is one page.
        int pageCount = size / 1000 + 1;
        // The fixed 31 slots cap pageCount at 31, so this works only for fewer than 31000 entries.
        // A larger list overflows the array.
        int[] pageSizes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int page = 0; page < pageCount; page++) {
            pageSizes[page] = 0;
        }
        Log.d("Read_DB", "Database saved start: size = " + size);
        for (int page = 0; page < pageCount; page++) {
            // Every page except the last holds exactly 1000 entries.
            if (page != pageCount - 1 && pageCount != 1) {
                pageSizes[page] = 1000;
            } else {
                // The last page gets the remainder, e.g. 2500 - 1000*2 = 500, or 0 when the size
                // is a multiple of 1000.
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
        // After the loop page equals pageCount (at least 1), so lastPage is never negative. It is
        // used only in logging.
        int lastPage = page - 1;
        Log.d("Read_DB", "Database saved hashmap sort: " + lastPage + ", " + pageSizes[lastPage]);
        // HashMap.put replaces earlier values, so for a repeated key the entry later in the list
        // wins.
        HashMap<Object, SaveData> map = new HashMap<>();
        for (SaveData data : list) {
            map.put(data.getKey(), data);
        }
        List<SaveData> sortedList = new ArrayList<>(map.values());
        // getKey must return a Comparable type for Comparator.comparing. The files are written in
        // ascending key order.
        Collections.sort(sortedList, Comparator.comparing(SaveData::getKey));
        Log.d("Read_DB", "Database saved hashmap: " + lastPage + ", " + sortedList.size());
        SaveData[] datas = sortedList.toArray(new SaveData[0]);
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            int pageSize = pageSizes[pageIndex];
            SaveData[] pageData = new SaveData[pageSize];
            for (int index = 0; index < pageSizes[pageIndex]; index++) {
                pageData[index] = datas[pageIndex * 1000 + index];
            }
            // Each page goes to the file numbered by its page index. A trailing empty page is
            // written as an empty JSON array.
            saveFile(gson.toJson(pageData, SaveData[].class), pageIndex);
            Log.d("Read_DB", "Database saved num: " + pageIndex + ", " + pageSize);
        }
    }

    /**
     * Scans one page file and calls ThisGatesAllowed on each entry, up to and including the first
     * entry whose personal ID matches data1. It writes nothing. data1 and its personal ID must be
     * non-null.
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
        // A page that parses to null or to an empty array is not scanned.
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
        Log.d("Read_DB", "Database saved start: ");
        Gson gson = new Gson();
        String s = readFile(page);
        System.out.println("[JSON] " + page + ", " + s);
        String personalID = data1.getPersonalID();
        SaveData[] datas = gson.fromJson(s, SaveData[].class);
        Log.d("Read_DB", "total_registered - 4 : 0  " + DetectorActivity.file_read);
        // The file is merged into the buffer only when no merge is pending (file_read false). Once
        // file_read is set, later calls skip the merge and append to the buffer until it is saved.
        if (!DetectorActivity.file_read && datas != null && datas.length > 0) {
            // The merge rebuilds the buffer from the file, so entries buffered by earlier calls
            // are dropped here.
            saveData_Array.clear();
            boolean notFound = true;
            for (SaveData data : datas) {
                ThisGatesAllowed(data.getGates_allowed());
                if (personalID.equals(data.getPersonalID())) {
                    // A matching entry whose new data has no face attributes is left out of the
                    // buffer, which removes it. file_save then forces the write below.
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
            // This marks the page as merged so following calls take the append branch instead of
            // re-reading the file.
            DetectorActivity.file_read = true;
            // An ID not present in the page is appended at the end.
            if (notFound) {
                saveData_Array.add(data1);
            }
            Log.d("Read_DB",
                    "Database saved db store 0 : 1, " + DetectorActivity.file_save + ", " + saveData_Array.size());
            boolean shouldSave;
            // The buffer is written only when it has reached 1000 entries or a save was requested
            // through DetectorActivity.file_save. The request flag is consumed here.
            if (saveData_Array.size() < 1000 && !DetectorActivity.file_save) {
                shouldSave = false;
            } else {
                DetectorActivity.file_save = false;
                shouldSave = true;
            }
            if (shouldSave) {
                String json = gson.toJson(saveData_Array.toArray(new SaveData[0]), SaveData[].class);
                Log.d("Read_DB", "Database saved db store 0 : 2 size : " + saveData_Array.size() + ", page : " + page);
                // A full buffer of 1000 entries is written to the previous page number, e.g. page
                // 3 goes to file 2. A partial buffer goes to the page given.
                if (saveData_Array.size() >= 1000) {
                    saveFile(json, page - 1);
                } else {
                    saveFile(json, page);
                }
                saveData_Array.clear();
                // After a write the buffer is empty and file_read is reset, so the next call
                // merges from the file again.
                DetectorActivity.file_read = false;
            }
            flag_savedata_buffer1 = true;
            Log.d("LOG/D", "total_registered - 5 " + saveData_Array.size());
        } else {
            // This branch appends without checking for an existing personal ID. The buffer keeps
            // growing across calls until it is saved.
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
        // This is set on every path through the method, whether or not a file was written.
        flag_end1 = true;
    }

}
