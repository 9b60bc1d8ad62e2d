package hlds.tst.hl365;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.icu.util.Calendar;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import hlds.tst.hl365.tflite.SaveData;
import java.util.ArrayList;

/**
 * Main kiosk screen. It builds the face-detection views, passcode recovery, attendance buttons,
 * alcohol-check scenes and order-reception buttons in onCreate. As TextWatcher it receives edits
 * from the username and password fields.
 */
public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
    ImageView human_w;

    View human_b;

    ImageView heatimage;
    ImageView liveness;

    ProgressBar loadingProgressBar;
    public ProgressBar loadingProgressBar2;
    ImageView iv_alco_face;
    private RelativeLayout rl_car_num_scene;
    private RelativeLayout rl_car_num_dis_scene;
    private TextView tv_alco_car_num_dis;
    private Button btn_car_num;

    private TextView dateNow;
    private TextView dateNowT;
    TextView score;
    private TextView ambiTemp;
    public  FaceSDKService myService;

    private View decorView;

    private SensorManager mSensorManager;

    private Sensor mTemperature;

    public TextView ipaddress_txt;
    TextView tv_alco_name;
    private TextView tv_alco_progress;
    private TextView tv_alco_measurement_ng;
    private TextView tv_alco_info_0;
    private TextView tv_alco_info_1;
    private TextView tv_alco_cancel;
    private TextView tv_alco_cancel_1;
    private TextView tv_alco_cancel_2;

    ImageView imageSetup;
    ImageView civ_order_face_image;
    private LinearLayout lay_alco_capture;
    private ImageView ll_alco_capture;
    private ImageView iv_alco_car_num;
    private RelativeLayout rl_alco_cancel_1;
    private RelativeLayout rl_alco_retry;
    private RelativeLayout rl_alco_end;

    LinearLayout inputpasscode;

    Button authentication;

    public EditText input_username;
    public EditText input_password1;
    public TextView check_password1;

    CountDownTimer onTouchEventTimer, onCreateTimer;

    private AlarmManager alarmManager;

    private LinearLayout ll_alco_result;
    private LinearLayout ll_alco_result_1;
    private RelativeLayout rl_alco_status_scene;
    private ImageButton alcoButton_2_1;
    private ImageButton alcoButton_2_2;
    private RelativeLayout rl_alco_pass;
    private RelativeLayout rl_alco_caution;
    private RelativeLayout rl_alco_dongle_ng;
    private RelativeLayout rl_alco_connecting_ng;
    private RelativeLayout rl_alco_measurement_ng;
    private RelativeLayout rl_alco_progressbar;
    private RelativeLayout rl_alco_retry_m;
    private RelativeLayout rl_alco_ble_connecting_scene;
    private LinearLayout ll_alco_dbg_btn;
    private Button btn_alco_dbg_pass;
    private Button btn_alco_dbg_caution;
    private TextView tv_alco_car_num;
    private ProgressBar pb_alco_check;
    private ProgressBar pb_alco_ble_connecting;
    private ImageButton ibtn_alco_cancel;
    private ImageButton ibtn_alco_retry;
    private ImageButton ibtn_alco_cancel_1;
    private ImageButton ibtn_alco_cancel_2;
    private ImageButton ib_alco_retry_m;
    private ImageButton ib_alco_end;
    private RelativeLayout rl_order_reception_scene;
    private RelativeLayout rl_order_access_fail;
    private LinearLayout ll_order_option_1;
    private LinearLayout ll_order_option_2;
    private LinearLayout ll_order_option_3;
    private LinearLayout ll_order_confirm;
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
    private ImageButton ibtn_order_confirm;

    ImageView imageView_passcode;
    ImageView imageView_passcode1;
    ImageView imageView_passcode2;
    ImageView imageView_qrcode;

    BarcodeScanner scanner;

    Button btn_open_bt_sheet;

    Button alco_start;
    private Button alco_quit;

    Dialog dialog_migration_ok;

    ConnectivityManager connectivityManager;

    /**
     * Set to the application context in onCreate, so it outlives any single activity instance.
     */
    public static Context context;

    /**
     * Points at the most recently created instance; each onCreate overwrites it.
     */
    public static DetectorActivity activity = null;

    /**
     * Set true by the debug pass and caution buttons after alco_val has been written.
     */
    public static boolean flag_alco_finish = false;
    /**
     * The debug buttons write 0.0 for a passing result and 1.0 for a caution result.
     */
    public static double alco_val = 0.0;

    /**
     * Static, so the value read in onCreate survives re-creation of the activity.
     */
    private static String Readkeys = "";

    private String ClientID;
    /**
     * Set in onCreate from getIPAddress(true), falling back to loopback when that returns empty.
     */
    public static String IPAddress;
    public static String LocalIPAddress;

    GPIOManager gpioManager;

    MetricDistance facescores;

    private TextView atdTime;
    private TextView atdDate;
    ImageView atdFaceImage;
    TextView atdName;
    private RelativeLayout atdScene;
    private LinearLayout atdOption_1;
    private LinearLayout atdOption_2;
    private ImageButton atdButton_1_1;
    private ImageButton atdButton_1_2;
    private ImageButton atdButton_1_3;
    private ImageButton atdButton_1_4;
    private ImageButton atdButton_2_1;
    private ImageButton atdButton_2_2;
    private ArrayList<SaveData> saveData_Array;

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

}
