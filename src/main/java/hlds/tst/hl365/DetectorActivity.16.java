package hlds.tst.hl365;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import hlds.tst.hl365.tflite.SaveData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
    public static Context context;
    public static  boolean setting_update = false;
    public static boolean file_save = false;
    /**
     * True while saveData_Array holds a page already loaded from disk.
     */
    public static boolean file_read = false;
    private TextView atdDate;
    private TextView atdTime;

    private ImageButton atdButton_1_1;
    private ImageButton atdButton_1_2;
    private ImageButton atdButton_1_3;
    private ImageButton atdButton_1_4;
    private ImageButton atdButton_2_1;
    private ImageButton atdButton_2_2;
    private ArrayList<SaveData> saveData_Array;
    private String file;

    GPIOManager gpioManager;
    int m_id;
    public FaceSDKService myService;
    private MediaPlayer mediaPlayer;
    private boolean mBound;
    int recog_index;
    private boolean attendance_flag;
    final Handler atdHandler;
    private boolean atdButtonPushed;
    TSBAtd TSBatd;
    private int terminalNumber;
    private int atdRawID;
    private String msgAttendancePre;
    private ServiceConnection mConnection;

    private Runtime runtime;
    private Process process;

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    public OnBackPressedListener mOnBackPressedListener;
    public Double closestTemperature;
    public Long resetTime ;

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

    private static String Readkeys = "";
    public static int setting_page = 0;
    /**
     * These hand a single page update to runsaveDataBasePage, which runs on another thread.
     */
    public static SaveData setting_data = null ;

    private static boolean flag_end1 = false;
    public static String state_single_update_page="";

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

    private Runnable runsaveDataBasePage;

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

    boolean doubleBackToExit;
    boolean blockBackKeyInput;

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
}
