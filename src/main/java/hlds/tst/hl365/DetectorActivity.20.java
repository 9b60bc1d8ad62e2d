package hlds.tst.hl365;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.FileInputStream;
import java.io.IOException;

public class DetectorActivity extends CameraActivity
        implements BottomSheetDialog.BottomSheetListener, TextWatcher {

    public FaceSDKService myService = null;

    public EditText input_password1, input_username;
    Button authentication;
    boolean set_passcode_icon;
    boolean watch_passcode_input;
    private boolean passcodeRecoverying;
    private boolean isPasscodeTimeoutOrNg;
    private int brightness_timer;
    CountDownTimer onCreateTimer, onTouchEventTimer;
    private boolean initializeSDK;
    private Bitmap ex_image_printer;

    boolean flag_qr_start;
    ImageView imageSetup;
    int flag_endof_passcode;
    LinearLayout inputpasscode;

    /**
     * Static, so these flags outlive this instance. The passcode timer sets them when it expires
     * with no QR start.
     */
    static boolean finish_wait = false;
    static boolean finish_wait2 = false;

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






    // alcohol check start

    private static int cntAE = 0;

    private boolean isplaying;

    private boolean alco_seq_flg;

    private boolean alcoButtonClicked;
    public static boolean flag_alco_finish = false;
    private int alco_status;
    private ImageButton ibtn_alco_cancel_1;
    private ImageButton ibtn_alco_cancel_2;
    private ImageButton alcoButton_2_1;
    private ImageButton alcoButton_2_2;

    private Button btn_car_num;
    String driver;
    private String confirmor;
    String car_num;

    boolean show_alcoholcheckScene_flg;
    public static double alco_val = 0.0;
    static String msgAlcoholCheck = "";

    private boolean btn_car_num_clicked;
    private boolean dbg_alco;

    public static Boolean flagAlcoReady = false;
    public static boolean fwVerConfirmed = false;
    public static boolean readSupported = false;

    private ImageButton ib_alco_end;
    private ProgressBar pb_alco_ble_connecting;
    private RelativeLayout rl_alco_ble_connecting_scene;
    private RelativeLayout rl_alco_connecting_ng;
    private RelativeLayout rl_alco_dongle_ng;
    private RelativeLayout rl_alco_pass;
    private RelativeLayout rl_alco_status_scene;
    private RelativeLayout rl_alco_caution;
    private RelativeLayout rl_alco_measurement_ng;
    private ProgressBar pb_alco_check;
    private RelativeLayout rl_alco_progressbar;
    private TextView tv_alco_progress;
    private TextView tv_alco_progress_1;
    private TextView tv_alco_info_0;
    private TextView tv_alco_info_1;
    private LinearLayout ll_alco_result;
    private LinearLayout ll_alco_result_1;
    private LinearLayout ll_alco_dbg_btn;
    private RelativeLayout rl_car_num_scene;

    TextView tv_alco_name;
    ImageView iv_alco_face;

    private boolean boolUnitSetting;
    private boolean boolAlarmLevel;
    private float  temp_r;
    private int    flag_hi_low_r;

    private int alco_detect;
    private boolean boolAlcoCancelClicked, boolAlcoCancelClicked_1, boolAlcoRetryClicked;
    private ImageButton ibtn_alco_cancel;
    private ImageButton ibtn_alco_retry;
    private TextView tv_alco_cancel, tv_alco_cancel_1, tv_alco_cancel_2;

    private RelativeLayout rl_car_num_dis_scene;
    private TextView tv_alco_car_num;

    private boolean m_bool_alco = false;
    private boolean bAlcoEnd, bAlcoRetry;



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
    // alcohol check end
}
