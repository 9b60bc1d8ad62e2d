package hlds.tst.hl365;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import hlds.tst.hl365.Sensor.FsdkCallback;
import hlds.tst.hl365.Sensor.FsdkV2;
import hlds.tst.hl365.brotherprinter.BrotherPrinterManager;
import hlds.tst.hl365.mail.AbnormalityReport;
import hlds.tst.hl365.mail.ReceptionNotice;
import hlds.tst.hl365.tflite.Recognition;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
    public static Bitmap heatm;

    private static Queue<float[]> tempQueue = new LinkedList<>();
    public static boolean fSensorClosed=false;
    private static String Readkeys="";
    private static boolean computingRecognition;

    public static double cpuTemp=0;
    public static boolean flag_attendanceSystem = false;
    public static boolean flagwindow;

    private int sensor_type;

    private static boolean flag_extraction=false;

    private TextView txt;
    private TextView ambiTemp;
    private MediaPlayer mediaPlayer;
    private LinearLayout atdOption_1;
    private LinearLayout atdOption_2;

    private RelativeLayout rl_alco_end;
    private RelativeLayout rl_alco_retry_m;

    public final Size DESIRED_PREVIEW_SIZE;
    private Matrix frameToCropTransform;
    View human_b;
    ImageView human_w;

    Handler timerHandler;
    Runnable timerRunnable;

    public FaceSDKService myService;

    GPIOManager gpioManager;
    private ServiceConnection mConnection;

    private LinearLayout txt_layout;
    private LinearLayout txt_layout2;
    private LinearLayout txt_layout5;

    private LinearLayout txt_layout_f;
    private LinearLayout txt_layout2_f;
    private LinearLayout txt_layout5_f;

    private boolean firsttempflag=false;
    private boolean queue_checked=false;
    private boolean temp_checked=false;
    private float first_temp;
    private double offsetSensor;

    boolean showtime;
    private boolean showtimejust=false;

    private long display_check_timer=0;

    ImageView imgbackground;
    ImageView imgbackground2;
    private int count_view=0;
    private int start_detect=0;

    double maskuptemp;

    double maksdntemp;

    boolean computingDetection = false;
    private boolean decisionRecognition=false;

    boolean facedetected = false;
    private long startTime, startTime1,startTime3,startTime4,startTime5;
    long startTime2;

    private boolean toggle_bit=false;

    private int brightness_timer;
    private boolean isPasscodeTimeoutOrNg=false;
    boolean threadstopper;

    private boolean mBound = false;

    boolean flag_temp_check;
    boolean flag_facedetection;
    boolean flag_masksensing;

    public double cupTemp0;
    public double cupTemp1;
    private int cpuusage;

    boolean flag_imageSetup;
    private boolean flag_gooutManagement;

    HashMap<String, Recognition> detectedFaces;
    boolean idconfirmed = false;

    boolean set_passcode_icon=false;

    private boolean flag_mail_repeater_func;

    private boolean flag_abnrep_fever = false;
    private boolean flag_abnrep_nomask = false;

    private boolean passcodeRecoverying = false;

    boolean passingResult = false;
    private boolean addSetting = false;
    private String printer_ipaddress;
    private BrotherPrinterManager brotherPM;
    private TextView printerError;
    private boolean flag_printer_recog_ok;
    private boolean flag_printer_temp;
    private boolean flag_printer_mask;

    TextView loadingtxt;

    boolean qr_accepted = false;

    AbnormalityReport abnrep;
    ReceptionNotice recnot;

    ImageView imageSetup;

    BottomSheetDialog bottomSheetDialog;
    Button btn_open_bt_sheet;

    private TextView update_notification;
    private String trackid_face="";

    int flag_endof_passcode = 0;
    int flag_endof_qrcode = 0;

    private FsdkV2 fsdkV2;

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

}
