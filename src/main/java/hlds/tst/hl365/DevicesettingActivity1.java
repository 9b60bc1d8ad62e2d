/*
 * A settings screen that loads device options from PreferenceManager into switches, text fields
 * and spinners, and saves each change as soon as the user makes it. onCreate fills every widget
 * first and attaches the listeners afterwards, so filling them in does not write values back. Many
 * listeners also copy their value into static flags on FaceSDKService. The parent switches (face
 * detection, temperature, mask, QR) copy their child settings into those flags before forcing the
 * children off, and restore them from the flags when turned back on. The order system and the
 * alcohol check exclude each other, and a terminal that is not master follows the master's flags.
 * Two time-window checks colour invalid order times and decide whether the back arrow may close
 * the screen.
 */
package hlds.tst.hl365;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.icu.util.Calendar;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Nothing is held back for a later save step: every listener writes its preference immediately.
 * Leaving the screen therefore never discards edits, and the back arrow only refuses to close
 * while an enabled order time window fails its check.
 */
public class DevicesettingActivity1 extends AppCompatActivity {
    private Context appContext;
    /**
     * The decor view and the system UI flags built in onCreate. They keep the screen in sticky
     * immersive full-screen mode.
     */
    private View decorView;
    private int uiOption;

    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Holds the last validation message shown by the back arrow. It is rebuilt from resources on
     * every failed attempt.
     */
    private String toastMessage = "";

    /**
     * Volley queue created in onCreate and stopped in onDestroy, so its worker threads end with
     * the activity.
     */
    RequestQueue mRequestQue;
    /**
     * Read once in onCreate. When it is false, the order, alcohol and attendance switches are
     * usable only if the matching FaceSDKService "OfMaster" flag is set. The two check methods
     * read the preference again rather than this field.
     */
    private boolean isMaster = true;
    /**
     * Compared with Locale.JAPAN, which is exactly ja_JP. A plain "ja" locale or Japanese with
     * another region does not match, and the alcohol-check section is then hidden.
     */
    Locale locale = Locale.getDefault();

    /**
     * These are static so that the static nested SetAlcoholCheckerDialogFragment can update the
     * selected-checker label. onDestroy clears them only while they still point at this instance's
     * views.
     */
    static TextView tv_alcoholchecker, tv_measure_distance_mode;
    static LinearLayout ll_alco_sensitivity_all;
    /**
     * Vendor type from readAlcoCheckerSettingFile: 0 when no marker file is found, otherwise 1, 2
     * or 3. onCreate and the dialog fragment both use it to limit which entries of
     * R.array.alcoholchecker apply.
     */
    static int switchAlcoChecker;

    /**
     * Tap counter and toggle state for the hidden data-sync row, which appears after five taps on
     * the attendance title. Every path that hides the attendance options resets both, so a
     * half-finished tap sequence never carries over.
     */
    private int countHiddenAttendanceSystem = 0;
    private  boolean flagHiddenAttendanceSystem = false;

    /**
     * Defaults written into an empty order reception field when its focus changes: start 16:00,
     * end 10:00. The end earlier than the start still passes checkOrderReceptionTime, which
     * rejects only equal times.
     */
    private static final String orderReceptionDefaultStartHour = "16";
    private static final String orderReceptionDefaultStartMinute = "00";
    private static final String orderReceptionDefaultEndHour = "10";
    private static final String orderReceptionDefaultEndMinute = "00";
    /**
     * Defaults for the order receive window, 12:00 to 13:00. Paired with the reception defaults,
     * checkOrderReceiveTime accepts them, as traced in that method.
     */
    private static final String orderReceiveDefaultStartHour = "12";
    private static final String orderReceiveDefaultStartMinute = "00";
    private static final String orderReceiveDefaultEndHour = "13";
    private static final String orderReceiveDefaultEndMinute = "00";

    /**
     * Order reception window fields: _3 is the start hour, _2 the start minute, _1 the end hour
     * and _0 the end minute, as checkOrderReceptionTime reads them. They are fields rather than
     * locals so that both check methods can reach them.
     */
    EditText et_order_reception_time_3, et_order_reception_time_2,
            et_order_reception_time_1,et_order_reception_time_0;

    /**
     * Order receive window fields, using the same suffix layout as the reception fields.
     * checkOrderReceiveTime checks this window against the reception window.
     */
    EditText et_order_receive_time_3, et_order_receive_time_2,
            et_order_receive_time_1,et_order_receive_time_0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("LifeCycle", "-- onCreate() at setting1 --");
        appContext = getApplicationContext();
        // The master flag is read before super.onCreate. Nothing between here and the layout
        // inflation depends on the view hierarchy, so the order is harmless.
        isMaster = PreferenceManager.getPref_is_master(getApplicationContext());
        super.onCreate(savedInstanceState);

        // 通知領域・ナビゲーション領域を非表示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);    // 音量をMusic基準とする
        setContentView(R.layout.activity_devicesetting1);  // layoutの設定

        decorView = getWindow().getDecorView();

        // Starts from the current flags and ORs in hide-navigation, fullscreen and sticky
        // immersive. Each flag is added only on API levels that define it.
        uiOption = getWindow().getDecorView().getSystemUiVisibility();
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
        // Whenever the system shows the bars again, for example after an edge swipe, this listener
        // reapplies the three flags directly and the screen returns to full screen. It does not
        // use uiOption, so these flags apply even where the version checks above would have
        // skipped one.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

        // The queue is bound to this activity's context and is stopped in onDestroy.
        mRequestQue = Volley.newRequestQueue(this);

        ImageView backbtn = (ImageView) findViewById(R.id.back);
        final Switch recog_en_dis = (Switch)findViewById(R.id.face_recog);
        final LinearLayout recog_liveness_layout = (LinearLayout)findViewById(R.id.face_recog_liveness_layout);
        final LinearLayout faceSizeLayout = (LinearLayout)findViewById(R.id.facesize);
        final LinearLayout faceCenterLayout = (LinearLayout)findViewById(R.id.facecenter);
        final LinearLayout faceAngleXLayout = (LinearLayout)findViewById(R.id.faceanglex);
        final EditText faceSizeSet = (EditText)findViewById(R.id.facesizeset);
        final EditText faceCenterSet = (EditText)findViewById(R.id.facecenterset);
        final EditText faceAngleXSet = (EditText)findViewById(R.id.faceanglexset);
        final LinearLayout mailSettingLayout = (LinearLayout)findViewById(R.id.face_recog_alarm_layout);
        final LinearLayout recog_sound_layout = (LinearLayout)findViewById(R.id.face_recog_sound_layout);
        final LinearLayout faceDetectionPositionLayout = (LinearLayout)findViewById(R.id.face_detection_position_layout);
        final LinearLayout attendanceSystemLayout = (LinearLayout)findViewById(R.id.linearAttendanceSystem);
        final TextView attendanceSystemTxt = (TextView)findViewById(R.id.attendanceSystem_txt);
        final Switch attendanceSystemSwitch = (Switch)findViewById(R.id.attendanceSystem);
        final EditText displayPeriodAttendanceEdit = (EditText)findViewById(R.id.display_period_attendance);
        final LinearLayout attendanceSystemDisplayPeriodLayout = (LinearLayout)findViewById(R.id.linearAttendanceDisplayPeriod);
        final Switch gooutManagement = (Switch)findViewById(R.id.gooutManagement);
        final LinearLayout gooutManagementLayout = (LinearLayout)findViewById(R.id.linearGooutManagement);
        final Button atdButtonSetting = findViewById(R.id.btn_atd_button_setting);
        final LinearLayout atdButtonSettingLayout = (LinearLayout) findViewById(R.id.linearAtdButtonSetting);
        final EditText terminalNumberEdit = (EditText) findViewById(R.id.terminalNumber);
        final LinearLayout terminalNumberLayout = (LinearLayout)findViewById(R.id.linearTerminalNumber);
        final TextView attendanceSystemTitle = findViewById(R.id.attendanceSystem_txt);
        LinearLayout dataSyncCheckLayout = findViewById(R.id.linearDataSyncCheck);
        // The data-sync row always starts hidden, whatever the stored value. Only the five-tap
        // gesture on the attendance title reveals it. The switch inside still shows the stored
        // state.
        dataSyncCheckLayout.setVisibility(View.GONE);
        Switch dataSyncCheckSwitch = findViewById(R.id.dataSyncCheck);
        dataSyncCheckSwitch.setChecked(PreferenceManager.getPref_dataSyncCheck(getApplicationContext()));

        //  アルコールチェック機能用
        final LinearLayout ll_alco_check = (LinearLayout) findViewById(R.id.ll_alco_check);
        final Switch sw_alco_check = (Switch) findViewById(R.id.sw_alco_check);
        final TextView tv_alco_check = (TextView) findViewById(R.id.tv_alco_check);
        final Switch sw_alco_car_num_qr = (Switch) findViewById(R.id.sw_alco_car_num_qr);
        final LinearLayout ll_alco_check_setting = (LinearLayout) findViewById(R.id.ll_alco_check_setting);
        final EditText et_alco_status_display_time = (EditText) findViewById(R.id.et_alco_status_display_time);
        final EditText et_alco_threshold = (EditText) findViewById(R.id.et_alco_threshold);
        // These static fields are assigned here so the checker dialog can update the labels.
        // onDestroy sets them back to null.
        ll_alco_sensitivity_all = (LinearLayout) findViewById(R.id.ll_alco_sensitivity_all);
        final Button btn_distance_button_setting = (Button) findViewById(R.id.btn_distance_button_setting);
        tv_measure_distance_mode = (TextView) findViewById(R.id.tv_measure_distance);
        final Switch sw_alco_dbg = (Switch) findViewById(R.id.sw_alco_dbg);

        final TextView btnetwork = (TextView) findViewById(R.id.id_btnetwork);
        final TextView btnetclear = (TextView) findViewById(R.id.id_btnetwork1);

        // One fragment instance is created per activity and shown again each time the
        // checker-selection button is tapped.
        final SetAlcoholCheckerDialogFragment mSetAlcoholCheckerDialogFragment = new SetAlcoholCheckerDialogFragment();
        final Button btn_alco_button_setting = (Button) findViewById(R.id.btn_alco_button_setting);
        tv_alcoholchecker = (TextView) findViewById(R.id.tv_alcoholchecker);

        //  注文システム機能用
        final Switch sw_order_system = (Switch) findViewById(R.id.sw_order_system);
        final TextView tv_order_system = (TextView) findViewById(R.id.tv_order_system);
        final LinearLayout ll_order_setting = (LinearLayout) findViewById(R.id.ll_order_setting);

        et_order_reception_time_3 = (EditText) findViewById(R.id.et_order_reception_time_3);
        et_order_reception_time_2 = (EditText) findViewById(R.id.et_order_reception_time_2);
        et_order_reception_time_1 = (EditText) findViewById(R.id.et_order_reception_time_1);
        et_order_reception_time_0 = (EditText) findViewById(R.id.et_order_reception_time_0);
        final EditText et_order_display_time = (EditText) findViewById(R.id.et_order_display_time);

        // The spinner position itself is stored as the preference value. The order of
        // R.array.order_number therefore decides what each saved index means.
        Spinner sp_order_number = (Spinner) findViewById(R.id.sp_order_number);
        ArrayAdapter<String> array_number_adapter = new ArrayAdapter<>(
                this,
                R.layout.custom_spinner4order,
                getResources().getStringArray(R.array.order_number)
        );
        array_number_adapter.setDropDownViewResource(R.layout.custom_spinner4order);
        sp_order_number.setAdapter(array_number_adapter);

        final Button btn_order_button_setting = (Button) findViewById(R.id.btn_order_button_setting);

        //  注文受領可能時間用
        final Switch sw_order_receive_confirm = (Switch) findViewById(R.id.sw_order_receive_confirm);
        final LinearLayout ll_order_receive_time = (LinearLayout) findViewById(R.id.ll_order_receive_time);
        et_order_receive_time_3 = (EditText) findViewById(R.id.et_order_receive_time_3);
        et_order_receive_time_2 = (EditText) findViewById(R.id.et_order_receive_time_2);
        et_order_receive_time_1 = (EditText) findViewById(R.id.et_order_receive_time_1);
        et_order_receive_time_0 = (EditText) findViewById(R.id.et_order_receive_time_0);

        final Switch recog_liveness = (Switch)findViewById(R.id.face_recog_liveness);
        final Switch recog_alarm = (Switch)findViewById(R.id.face_recog_alarm);
        final Switch recog_sound = (Switch)findViewById(R.id.face_recog_sound);
        final Switch faceDetectionPosition = (Switch)findViewById(R.id.face_detection_position);
        final Switch face_temp = (Switch)findViewById(R.id.id_thermal_sensing);
        final LinearLayout layout_celciusfahren = (LinearLayout)findViewById(R.id.layout_celciusfahren);
        final LinearLayout id_thermal_image_layout = (LinearLayout)findViewById(R.id.id_thermal_image_layout);
        final LinearLayout id_thermal_alarm_layout = (LinearLayout)findViewById(R.id.id_thermal_alarm_layout);

        // Limits the attendance display period to two characters. The watcher below also clamps
        // the value to 3..10.
        displayPeriodAttendanceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        final LinearLayout id_thermal_blackbody_layout = (LinearLayout)findViewById(R.id.id_thermal_blackbody_layout);
        final LinearLayout id_thermal_threshold_layout = (LinearLayout)findViewById(R.id.id_thermal_threshold_layout);
        final LinearLayout id_thermal_sound_layout = (LinearLayout)findViewById(R.id.id_thermal_sound_layout);
        final LinearLayout id_thermal_offset_layout = (LinearLayout)findViewById(R.id.id_thermal_offset_layout);

        final Switch id_celciusfahren = (Switch)findViewById(R.id.id_celciusfahren);
        final Switch id_thermal_image = (Switch)findViewById(R.id.id_thermal_image);
        final Switch id_thermal_alarm = (Switch)findViewById(R.id.id_thermal_alarm);
        final Switch id_thermal_sound = (Switch)findViewById(R.id.id_thermal_sound);
        final Switch id_thermal_blackbody = (Switch)findViewById(R.id.id_thermal_blackbody);

        EditText id_thermal_offset = (EditText)findViewById(R.id.id_thermal_offset);
        EditText id_thermal_threshold = (EditText)findViewById(R.id.id_thermal_threshold);
        final Spinner id_thermal_threshold1 = (Spinner)findViewById(R.id.id_thermal_threshold1);

        // Two threshold spinners share one stored index (temp_correction1). Which one is visible
        // follows the temp unit preference, both here and in the id_celciusfahren listener.
        ArrayAdapter<String> threshold_adapter = new ArrayAdapter<>(
                this,
                R.layout.custom_spinner,
                getResources().getStringArray(R.array.tempthreshold)
        );
        threshold_adapter.setDropDownViewResource(R.layout.custom_spinner);
        id_thermal_threshold1.setAdapter(threshold_adapter);

        final Spinner id_thermal_threshold1_fahrenheit = (Spinner)findViewById(R.id.id_thermal_threshold1_fahrenheit);

        ArrayAdapter<String> threshold_adapter_fahrenheit = new ArrayAdapter<>(
                this,
                R.layout.custom_spinner,
                getResources().getStringArray(R.array.tempthreshold_fahrenheit)
        );
        threshold_adapter_fahrenheit.setDropDownViewResource(R.layout.custom_spinner);
        id_thermal_threshold1_fahrenheit.setAdapter(threshold_adapter_fahrenheit);

        if (PreferenceManager.getPref_temp_unit_change(getApplicationContext())) {
            id_thermal_threshold1.setVisibility(View.VISIBLE);
            id_thermal_threshold1_fahrenheit.setVisibility(View.GONE);
        } else {
            id_thermal_threshold1.setVisibility(View.GONE);
            id_thermal_threshold1_fahrenheit.setVisibility(View.VISIBLE);
        }

        final Switch id_mask_sensing = (Switch)findViewById(R.id.id_mask_sensing);
        final LinearLayout id_mask_alarm_layout = (LinearLayout)findViewById(R.id.id_mask_alarm_layout);
        final LinearLayout id_mask_sound_layout = (LinearLayout)findViewById(R.id.id_mask_sound_layout);
        final Switch id_mask_alarm = (Switch)findViewById(R.id.id_mask_alarm);
        final Switch id_mask_sound = (Switch)findViewById(R.id.id_mask_sound);

        final Switch id_qrcode_check = (Switch)findViewById(R.id.id_qrcode_check);
        final Switch id_qrcode_priority = (Switch)findViewById(R.id.id_qrcode_priority);

        final LinearLayout face_recognition_recovery_layout = (LinearLayout)findViewById(R.id.face_recognition_recovery_layout);
        final LinearLayout passcode_layout = (LinearLayout)findViewById(R.id.passcode_layout);
        final Switch sw_face_recognition_recovery = (Switch)findViewById(R.id.sw_face_recognition_recovery);
        final Switch sw_passcode = (Switch)findViewById(R.id.sw_passcode);
        final LinearLayout qrcode_recognition_layout = (LinearLayout)findViewById(R.id.qrcode_recognition_layout);
        final Switch sw_qr_recognition = (Switch)findViewById(R.id.sw_qr_recognition);

        // Face recognition recovery is always shown as checked. It has no listener and no
        // preference, unlike the passcode and QR recovery switches next to it.
        sw_face_recognition_recovery.setChecked(true);
        sw_passcode.setChecked(PreferenceManager.getPref_passcode_recovery(getApplicationContext()));
        sw_passcode.setEnabled(true);
        sw_qr_recognition.setChecked(PreferenceManager.getPref_qrcode_recovery(getApplicationContext()));

        // Filling in happens before any listener is attached further down. These setChecked and
        // setText calls therefore do not write back to preferences or change other widgets.
        recog_en_dis.setChecked(PreferenceManager.getPref_facedetection(getApplicationContext()));
        recog_liveness.setChecked(PreferenceManager.getPref_liveness(getApplicationContext()));
        recog_alarm.setChecked(PreferenceManager.getPref_recog_alarm(getApplicationContext()));
        recog_sound.setChecked(PreferenceManager.getPref_recog_sound(getApplicationContext()));
        faceDetectionPosition.setChecked(PreferenceManager.getPref_detection_position(getApplicationContext()));
        attendanceSystemSwitch.setChecked(PreferenceManager.getPref_attendanceSystem(getApplicationContext()));
        displayPeriodAttendanceEdit.setText(Integer.toString(PreferenceManager.getPref_display_period_attendance(getApplicationContext())));
        faceSizeSet.setText(Integer.toString(PreferenceManager.getPref_facesize(getApplicationContext())));
        faceCenterSet.setText(Integer.toString(PreferenceManager.getPref_faceposition(getApplicationContext())));
        faceAngleXSet.setText(Integer.toString(PreferenceManager.getPref_faceangle(getApplicationContext())));
        gooutManagement.setChecked(PreferenceManager.getPref_gooutManagement(getApplicationContext()));

        // Converted to text as stored. A negative number shows its minus sign, which the
        // terminal-number watcher accepts as long as the text stays within three bytes.
        int terminalNumberData =(PreferenceManager.getPref_terminalNumber(getApplicationContext()));
        String terminalNumberDataText = Integer.toString(terminalNumberData);
        terminalNumberEdit.setText(terminalNumberDataText);

        // Outside ja_JP the alcohol check is forced off in both the service flag and the
        // preferences, and the whole section is hidden. onResume repeats the test because the
        // locale can change while the screen is paused.
        if (!locale.equals(Locale.JAPAN)) {
            //      日本語以外の場合、アルコール検知器機能オプション
            FaceSDKService.flag_alco_check1 = false;
            PreferenceManager.setPref_alco_check(appContext, false);
            sw_alco_check.setChecked(false);
            ll_alco_check.setVisibility(View.GONE);
            ll_alco_check_setting.setVisibility(View.GONE);
        } else {
            // In the ja_JP case, the vendor type is read from the marker files, then the
            // alcohol-check state and status display time are restored before the vendor rules
            // below adjust the checker index.
            switchAlcoChecker = readAlcoCheckerSettingFile();
            sw_alco_check.setChecked(PreferenceManager.getPref_alco_check(getApplicationContext()));
            et_alco_status_display_time.setText(Integer.toString(PreferenceManager.getPref_alco_status_display_time(getApplicationContext())));

            // The stored checker index points into the full R.array.alcoholchecker. The switch
            // keeps it inside the block for the detected vendor: type 1 uses index 0, type 2 uses
            // 1 or 2, type 3 uses 3 or 4, and type 0 keeps whatever is stored. Example: type 3
            // with a stored 1 becomes 3, while a stored 4 is kept.
            int pref_alcoholchecker = PreferenceManager.getPref_alcoholchecker(getApplicationContext());
            String[] alcoCheckerName = getResources().getStringArray(R.array.alcoholchecker);

            switch (switchAlcoChecker) {
                // Type 1 has only one model left, so the selection button is hidden and index 0 is
                // forced.
                case 1:
                    //  ELECOM
                    btn_alco_button_setting.setVisibility(View.INVISIBLE);
                    pref_alcoholchecker = 0;
                    break;
                case 2:
                    //  中央自動車
                    if (pref_alcoholchecker != 1 && pref_alcoholchecker != 2) {
                        btn_alco_button_setting.setVisibility(View.VISIBLE);
                        pref_alcoholchecker = 1;
                    }
                    break;
                case 3:
                    //  glox
                    if (pref_alcoholchecker != 3 && pref_alcoholchecker != 4) {
                        btn_alco_button_setting.setVisibility(View.VISIBLE);
                        pref_alcoholchecker = 3;
                    }
                    break;
                default:
                    btn_alco_button_setting.setVisibility(View.VISIBLE);
                    break;
            }
            Log.d("dbglogy", String.format("switch: %d, index: %d, alcochecker: %s", switchAlcoChecker, pref_alcoholchecker, alcoCheckerName[pref_alcoholchecker]));

            // The adjusted index is written back before it is shown, so the label, the dialog's
            // preselection and other readers of the preference agree.
            PreferenceManager.setPref_alcoholchecker(getApplicationContext(),pref_alcoholchecker);
            tv_alcoholchecker.setText(alcoCheckerName[pref_alcoholchecker]);

            // The sensitivity index picks a label from R.array.rssi_sensitivity. It must lie
            // inside that array, or the lookup throws. The sensitivity row itself is hidden right
            // after.
            int pref_alco_signal_sensitivity = PreferenceManager.getPref_alco_signal_sensitivity(getApplicationContext());
            String[] rssiSensitivity = getResources().getStringArray(R.array.rssi_sensitivity);
            tv_measure_distance_mode.setText(rssiSensitivity[pref_alco_signal_sensitivity]);

            sw_alco_car_num_qr.setChecked(PreferenceManager.getPref_alco_car_num_qr(getApplicationContext()));
            et_alco_threshold.setText(Float.toString(PreferenceManager.getPref_alco_threshold(getApplicationContext())));
            sw_alco_dbg.setChecked(PreferenceManager.getPref_alco_debug(getApplicationContext()));
            ll_alco_sensitivity_all.setVisibility(View.GONE);

            // BT端末アドレス設定
            String address = PreferenceManager.getPref_bluetooth_address(getApplicationContext());
            btnetwork.setText(address);
            // With face detection on, the alcohol switch is visible. It is enabled, with its label
            // in txt_glay1, only on a master or when the master allows alcohol checks. With
            // detection off, it is greyed, disabled and invisible.
            if (recog_en_dis.isChecked() == true) {
                if (isMaster || (!isMaster && FaceSDKService.alcoholFlagOfMaster)) {
                    tv_alco_check.setTextColor(getResources().getColor(R.color.txt_glay1, getTheme()));
                    sw_alco_check.setEnabled(true);
                }
                sw_alco_check.setVisibility(View.VISIBLE);
            } else {
                tv_alco_check.setTextColor(getResources().getColor(R.color.txt_glay2));
                sw_alco_check.setEnabled(false);
                sw_alco_check.setVisibility(View.INVISIBLE);
            }
            //  注文システム有効時はアルコールチェック不可
            if (PreferenceManager.getPref_order_system(getApplicationContext())) {
                tv_alco_check.setTextColor(getResources().getColor(R.color.txt_glay2));
                sw_alco_check.setEnabled(false);
            }
            if (sw_alco_check.isChecked()) {
                ll_alco_check_setting.setVisibility(View.VISIBLE);
            } else {
                ll_alco_check_setting.setVisibility(View.GONE);
            }
        }

        // Clearing stores an empty address string rather than removing the key. The label is
        // emptied to match.
        btnetclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceManager.setPref_bluetooth_address(getApplicationContext(), "");
                btnetwork.setText("");
            }
        });

        // Shows the vendor-filtered checker list. The fragment writes the choice straight to
        // preferences and to the static label.
        btn_alco_button_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSetAlcoholCheckerDialogFragment.show(getSupportFragmentManager().beginTransaction(), "dialog");
            }
        });

        boolean orderSystem = PreferenceManager.getPref_order_system(getApplicationContext());
        sw_order_system.setChecked(orderSystem);

        et_order_reception_time_3.setText(PreferenceManager.getPref_order_reception_time_3(getApplicationContext()));
        et_order_reception_time_2.setText(PreferenceManager.getPref_order_reception_time_2(getApplicationContext()));
        et_order_reception_time_1.setText(PreferenceManager.getPref_order_reception_time_1(getApplicationContext()));
        et_order_reception_time_0.setText(PreferenceManager.getPref_order_reception_time_0(getApplicationContext()));

        et_order_display_time.setText(Integer.toString(PreferenceManager.getPref_order_display_time(getApplicationContext())));
        // The order count spinner is positioned from the stored index. It is set again before its
        // listener is attached further down.
        sp_order_number.setSelection(PreferenceManager.getPref_order_number(getApplicationContext()));

        boolean sw_order_receive_confirm_checked = PreferenceManager.getPref_order_receive_confirm(getApplicationContext());
        sw_order_receive_confirm.setChecked(sw_order_receive_confirm_checked);

        et_order_receive_time_3.setText(PreferenceManager.getPref_order_receive_time_3(getApplicationContext()));
        et_order_receive_time_2.setText(PreferenceManager.getPref_order_receive_time_2(getApplicationContext()));
        et_order_receive_time_1.setText(PreferenceManager.getPref_order_receive_time_1(getApplicationContext()));
        et_order_receive_time_0.setText(PreferenceManager.getPref_order_receive_time_0(getApplicationContext()));

        //  アルコールチェック有効時は注文システム不可
        if (PreferenceManager.getPref_alco_check(getApplicationContext())) {
            tv_order_system.setTextColor(getResources().getColor(R.color.txt_glay2));
            sw_order_system.setEnabled(false);
        }

        // On a terminal that is not master, the master's flags decide. A feature the master does
        // not allow is switched off, its preference and service flags are cleared, and its switch
        // is disabled. An allowed feature gets its switch enabled. In both cases the time and
        // count fields below become read-only and grey.
        if (!PreferenceManager.getPref_is_master(getApplicationContext())) {
            //子端末の場合、注文、アルコールチェック機能は親機の情報による
            if (!FaceSDKService.orderFlagOfMaster) {
                sw_order_system.setChecked(false);
                ll_order_setting.setVisibility(View.GONE);
                PreferenceManager.setPref_order_system(appContext, false);
                FaceSDKService.flag_order_reception1 = false;
                FaceSDKService.flag_order_reception2 = false;
                sw_order_system.setEnabled(false);
                tv_order_system.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            } else {
                sw_order_system.setEnabled(true);
                if (recog_en_dis.isChecked() == true) {
                    tv_order_system.setTextColor(getResources().getColor(R.color.txt_glay1, getTheme()));
                }
            }
            if (!FaceSDKService.alcoholFlagOfMaster) {
                sw_alco_check.setChecked(false);
                ll_alco_check_setting.setVisibility(View.GONE);
                PreferenceManager.setPref_alco_check(appContext, false);
                FaceSDKService.flag_alco_check1 = false;
                sw_alco_check.setEnabled(false);
                tv_alco_check.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            } else {
                sw_alco_check.setEnabled(true);
                if (recog_en_dis.isChecked() == true) {
                    tv_alco_check.setTextColor(getResources().getColor(R.color.txt_glay1, getTheme()));
                }
            }

            //  注文制限情報は無効
            et_order_reception_time_3.setEnabled(false);
            et_order_reception_time_3.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_reception_time_2.setEnabled(false);
            et_order_reception_time_2.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_reception_time_1.setEnabled(false);
            et_order_reception_time_1.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_reception_time_0.setEnabled(false);
            et_order_reception_time_0.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_display_time.setEnabled(false);
            et_order_display_time.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));

            sp_order_number.setEnabled(false);
            sw_order_receive_confirm.setEnabled(false);
            // The receive-confirm switch also gets the disabled track drawable, so it looks
            // inactive like the greyed text fields.
            sw_order_receive_confirm.setTrackDrawable(getResources().getDrawable(R.drawable.switch_bg_disable));

            //  注文受領時間情報は無効
            et_order_receive_time_3.setEnabled(false);
            et_order_receive_time_3.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_receive_time_2.setEnabled(false);
            et_order_receive_time_2.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_receive_time_1.setEnabled(false);
            et_order_receive_time_1.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_receive_time_0.setEnabled(false);
            et_order_receive_time_0.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
        }
        //  注文制限情報
        ll_order_setting.setVisibility(View.GONE);
        // Showing the order settings also runs checkOrderReceptionTime, so stored invalid times
        // are coloured as soon as the screen opens. The receive window is checked the same way
        // just below.
        if(sw_order_system.isChecked()) {
            ll_order_setting.setVisibility(View.VISIBLE);
            checkOrderReceptionTime();
        }
        //  注文受領時間設定
        ll_order_receive_time.setVisibility(View.GONE);
        if(sw_order_receive_confirm.isChecked()) {
            ll_order_receive_time.setVisibility(View.VISIBLE);
            checkOrderReceiveTime();
        }
        // Temperature, mask and QR switches are filled in before their listeners exist. Their
        // child rows are shown or hidden by the flag tests further down.
        face_temp.setChecked(PreferenceManager.getPref_notification_temp(getApplicationContext()));
        id_celciusfahren.setChecked(PreferenceManager.getPref_temp_unit_change(getApplicationContext()));
        id_thermal_image.setChecked(PreferenceManager.getPref_notification_thermalimage(getApplicationContext()));
        boolean thermalalarm = PreferenceManager.getPref_notification_thermalalarm(getApplicationContext());
        id_thermal_alarm.setChecked(thermalalarm);
        id_thermal_sound.setChecked(PreferenceManager.getPref_notification_thermalsound(getApplicationContext()));
        id_thermal_blackbody.setChecked(PreferenceManager.getPref_notification_thermalblackbody(getApplicationContext()));
        id_thermal_offset.setText(Float.toString(PreferenceManager.getPref_temp_offset(getApplicationContext())));
        id_thermal_threshold.setText(Float.toString(PreferenceManager.getPref_temp_correction(getApplicationContext())));
        id_mask_sensing.setChecked(PreferenceManager.getPref_notification_masksensing(getApplicationContext()));
        id_mask_alarm.setChecked(PreferenceManager.getPref_notification_maskalarm(getApplicationContext()));
        boolean masksound = PreferenceManager.getPref_notification_masksound(getApplicationContext());
        id_mask_sound.setChecked(masksound);

        id_qrcode_check.setChecked(PreferenceManager.getPref_notification_qrcodecheck(getApplicationContext()));

        // Service flags are copied from preferences here. The visibility rules below and the
        // face-detection listener read these flags, not the widgets.
        FaceSDKService.flag_facedetection1 = PreferenceManager.getPref_facedetection(getApplicationContext());
        FaceSDKService.flag_temp_check1 = PreferenceManager.getPref_notification_temp(getApplicationContext());
        FaceSDKService.flag_masksensing1 = PreferenceManager.getPref_notification_masksensing(getApplicationContext());
        FaceSDKService.flag_recog_alarm_check1 = PreferenceManager.getPref_recog_alarm(getApplicationContext());
        FaceSDKService.flag_thermalalarm1 = PreferenceManager.getPref_notification_thermalalarm(getApplicationContext());
        FaceSDKService.flag_maskalarm1 = PreferenceManager.getPref_notification_maskalarm(getApplicationContext());

        // Gate and alarm-routing flags are only read on this screen. They decide whether turning
        // an alarm back on may also restore the matching gate preference.
        FaceSDKService.flag_gate_control1 = PreferenceManager.getPref_notification_gate_control(getApplicationContext());
        FaceSDKService.flag_gate_reg_passing2 = PreferenceManager.getPref_gate_reg_passing1(getApplicationContext());
        FaceSDKService.flag_gate_thermal2 = PreferenceManager.getPref_gate_thermal1(getApplicationContext());
        FaceSDKService.flag_gate_mask2 = PreferenceManager.getPref_gate_mask1(getApplicationContext());
        FaceSDKService.flag_gate_alarm1 = PreferenceManager.getPref_gate_alarm(getApplicationContext());
        FaceSDKService.flag_gate_alarm_thermal2 = PreferenceManager.getPref_gate_alarm_thermal1(getApplicationContext());
        FaceSDKService.flag_alarm_mask2 = PreferenceManager.getPref_alarm_mask1(getApplicationContext());

        FaceSDKService.flag_attendanceSystem1 = PreferenceManager.getPref_attendanceSystem(getApplicationContext());
        FaceSDKService.flag_order_reception1 = PreferenceManager.getPref_order_system(getApplicationContext());

        // With face detection off, its dependent rows and the order switch are hidden. With it on,
        // they are shown, and the order settings are shown only when the order flag is set.
        if(FaceSDKService.flag_facedetection1 == false) {
            recog_liveness_layout.setVisibility(View.GONE);
            faceSizeLayout.setVisibility(View.GONE);
            faceCenterLayout.setVisibility(View.GONE);
            face_recognition_recovery_layout.setVisibility(View.GONE);
            qrcode_recognition_layout.setVisibility(View.GONE);
            passcode_layout.setVisibility(View.GONE);
            tv_order_system.setTextColor(getResources().getColor(R.color.txt_glay2));
            sw_order_system.setVisibility(View.GONE);
        }else{
            mailSettingLayout.setVisibility(View.VISIBLE);
            recog_liveness_layout.setVisibility(View.VISIBLE);
            face_recognition_recovery_layout.setVisibility(View.VISIBLE);
            qrcode_recognition_layout.setVisibility(View.VISIBLE);
            passcode_layout.setVisibility(View.VISIBLE);
            if(!FaceSDKService.flag_order_reception1) {
                ll_order_setting.setVisibility(View.GONE);
            }else{
                ll_order_setting.setVisibility(View.VISIBLE);
            }
            sw_order_system.setVisibility(View.VISIBLE);
        }

        // Attendance is available on a master, or on a terminal whose master allows it. Within
        // that, it also needs face detection on. Turning attendance off by any path resets the
        // hidden data-sync tap state.
        if (isMaster || (!isMaster && FaceSDKService.attendanceFlagOfMaster)) {
            if(FaceSDKService.flag_facedetection1 == true){
                attendanceSystemTxt.setTextColor(getResources().getColor(R.color.txt_glay1, getTheme()));
                attendanceSystemSwitch.setEnabled(true);
                attendanceSystemSwitch.setVisibility(View.VISIBLE);

                if(FaceSDKService.flag_attendanceSystem1 == true){
                    attendanceSystemDisplayPeriodLayout.setVisibility(View.VISIBLE);
                    gooutManagementLayout.setVisibility(View.VISIBLE);
                    atdButtonSettingLayout.setVisibility(View.VISIBLE);
                    terminalNumberLayout.setVisibility(View.VISIBLE);
                } else {
                    attendanceSystemDisplayPeriodLayout.setVisibility(View.GONE);
                    gooutManagementLayout.setVisibility(View.GONE);
                    atdButtonSettingLayout.setVisibility(View.GONE);
                    terminalNumberLayout.setVisibility(View.GONE);
                    dataSyncCheckLayout.setVisibility(View.GONE);
                    flagHiddenAttendanceSystem = false;
                    countHiddenAttendanceSystem = 0;
                }
            } else {
                attendanceSystemTxt.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
                attendanceSystemSwitch.setEnabled(false);
                attendanceSystemSwitch.setVisibility(View.GONE);
                attendanceSystemDisplayPeriodLayout.setVisibility(View.GONE);
                gooutManagementLayout.setVisibility(View.GONE);
                atdButtonSettingLayout.setVisibility(View.GONE);
                terminalNumberLayout.setVisibility(View.GONE);
                dataSyncCheckLayout.setVisibility(View.GONE);
                flagHiddenAttendanceSystem = false;
                countHiddenAttendanceSystem = 0;
            }
        } else {
            // The master does not allow attendance. The switch is forced off and disabled, and it
            // stays visible only while face detection is on. Its listener is attached later, so
            // the preference and both service flags are cleared by hand.
            attendanceSystemTxt.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            attendanceSystemSwitch.setChecked(false);
            attendanceSystemSwitch.setEnabled(false);

            if(FaceSDKService.flag_facedetection1 == true) {
                attendanceSystemSwitch.setVisibility(View.VISIBLE);
            } else {
                attendanceSystemSwitch.setVisibility(View.GONE);
            }
            attendanceSystemDisplayPeriodLayout.setVisibility(View.GONE);
            gooutManagementLayout.setVisibility(View.GONE);
            atdButtonSettingLayout.setVisibility(View.GONE);
            terminalNumberLayout.setVisibility(View.GONE);
            dataSyncCheckLayout.setVisibility(View.GONE);
            flagHiddenAttendanceSystem = false;
            countHiddenAttendanceSystem = 0;

            PreferenceManager.setPref_attendanceSystem(getApplicationContext(), false);
            FaceSDKService.flag_attendanceSystem1 = false;
            FaceSDKService.flag_attendanceSystem2 = false;
        }
        // Only the rows named in each branch change. With the temperature check on, the sound and
        // threshold rows keep the layout's visibility. The mask sound row is treated the same way
        // below.
        if(FaceSDKService.flag_temp_check1 == false){
            layout_celciusfahren.setVisibility(View.GONE);
            id_thermal_image_layout.setVisibility(View.GONE);
            id_thermal_alarm_layout.setVisibility(View.GONE);
            id_thermal_sound_layout.setVisibility(View.GONE);
            id_thermal_blackbody_layout.setVisibility(View.GONE);
            id_thermal_threshold_layout.setVisibility(View.GONE);
            id_thermal_offset_layout.setVisibility(View.GONE);
        }else{
            layout_celciusfahren.setVisibility(View.VISIBLE);
            id_thermal_image_layout.setVisibility(View.VISIBLE);
            id_thermal_alarm_layout.setVisibility(View.VISIBLE);
            id_thermal_blackbody_layout.setVisibility(View.VISIBLE);
            id_thermal_offset_layout.setVisibility(View.VISIBLE);
        }
        if(FaceSDKService.flag_masksensing1 == false){
            id_mask_alarm_layout.setVisibility(View.GONE);
            id_mask_sound_layout.setVisibility(View.GONE);
        }else{
            id_mask_alarm_layout.setVisibility(View.VISIBLE);
        }
        // The recovery rows (face recognition recovery, QR, passcode) are hidden only when
        // attendance, order and alcohol check are all off and the recognition alarm cannot route
        // through the gate (the alarm is off or gate reg passing is off). Example: all three off,
        // alarm on, gate passing on gives shown. The listeners below apply the same rule using the
        // widgets' state.
        if( ((FaceSDKService.flag_attendanceSystem1 == false) && (FaceSDKService.flag_order_reception1 == false) && (FaceSDKService.flag_alco_check1 == false)) &&
                ((FaceSDKService.flag_recog_alarm_check1 == false) || (FaceSDKService.flag_gate_reg_passing2 == false))){
            face_recognition_recovery_layout.setVisibility(View.GONE);
            qrcode_recognition_layout.setVisibility(View.GONE);
            passcode_layout.setVisibility(View.GONE);
        }else{
            face_recognition_recovery_layout.setVisibility(View.VISIBLE);
            qrcode_recognition_layout.setVisibility(View.VISIBLE);
            passcode_layout.setVisibility(View.VISIBLE);
        }

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkOrderReceptionTime runs on every tap, before the switch test, so on a
                // master it recolours the fields even with the order system off. The screen stays
                // open only when the failing window's switch is on. Otherwise finish closes it,
                // since every value is already saved.
                if(checkOrderReceptionTime() == false && sw_order_system.isChecked()){
                    toastMessage = getResources().getString(R.string.msg_order_reception_error);
                    Toast.makeText(DevicesettingActivity1.this, toastMessage, Toast.LENGTH_LONG).show();
                } else if(checkOrderReceiveTime() == false && sw_order_receive_confirm.isChecked()){
                    toastMessage = getResources().getString(R.string.msg_order_receive);
                    Toast.makeText(DevicesettingActivity1.this, toastMessage, Toast.LENGTH_LONG).show();
                }
                else finish();
            }
        });

        // Face detection is the parent of liveness, alarm, sound, attendance, order and alcohol.
        // Turning it off saves their preferences into FaceSDKService flags and unchecks them, and
        // turning it on restores them from those flags.
        recog_en_dis.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    // Setting a switch to its current state does not fire its listener again. This
                    // call, and the matching ones in the listeners below, therefore cannot
                    // recurse.
                    recog_en_dis.setChecked(true);
                    recog_liveness_layout.setVisibility(View.VISIBLE);
                    mailSettingLayout.setVisibility(View.VISIBLE);
                    recog_sound_layout.setVisibility(View.VISIBLE);

                    // Children are restored from FaceSDKService flags, not from preferences. When
                    // the off branch unchecks a child, the child's own listener overwrites its
                    // preference with false, so the flags hold the last values saved before that
                    // happened.
                    if(FaceSDKService.flag_liveness_check1 == true){
                        recog_liveness.setChecked(true);
                    } else {
                        recog_liveness.setChecked(false);
                    }
                    if(FaceSDKService.flag_recog_alarm_check2 == true){
                        recog_alarm.setChecked(true);
                    } else {
                        recog_alarm.setChecked(false);
                    }
                    if(FaceSDKService.flag_recog_sound1 == true){
                        recog_sound.setChecked(true);
                    } else {
                        recog_sound.setChecked(false);
                    }
                    // Attendance is restored only where it is allowed. Otherwise it is shown
                    // unchecked and disabled. Checking it runs attendanceSystemListener, which
                    // opens its sub-rows.
                    if (isMaster || (!isMaster && FaceSDKService.attendanceFlagOfMaster)) {
                        if(FaceSDKService.flag_attendanceSystem2 == true){
                            attendanceSystemSwitch.setChecked(true);
                        } else {
                            attendanceSystemSwitch.setChecked(false);
                        }
                        attendanceSystemTxt.setTextColor(getResources().getColor(R.color.txt_glay1, getTheme()));
                        attendanceSystemSwitch.setEnabled(true);
                        attendanceSystemSwitch.setVisibility(View.VISIBLE);
                    } else {
                        attendanceSystemSwitch.setChecked(false);
                        attendanceSystemTxt.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
                        attendanceSystemSwitch.setEnabled(false);
                        attendanceSystemSwitch.setVisibility(View.VISIBLE);
                    }
                    qrcode_recognition_layout.setVisibility(View.VISIBLE);
                    passcode_layout.setVisibility(View.VISIBLE);

                    // Checking the order switch also runs orderSystemListener, which disables the
                    // alcohol switch and checks the reception times. The lines here set the same
                    // state directly.
                    if(FaceSDKService.flag_order_reception2 == true) {
                        sw_order_system.setChecked(true);
                        //  注文システムオン時はアルコールチェック不可
                        tv_alco_check.setTextColor(getResources().getColor(R.color.txt_glay2));
                        sw_alco_check.setEnabled(false);
                    } else {
                        sw_order_system.setChecked(false);
                        if (isMaster || (!isMaster && FaceSDKService.alcoholFlagOfMaster)) {
                            tv_alco_check.setTextColor(getResources().getColor(R.color.txt_glay1, getTheme()));
                            sw_alco_check.setEnabled(true);
                        }
                    }
                    sw_order_system.setVisibility(View.VISIBLE);

                    // Recovery rows are reevaluated with the restored widget states and the alarm
                    // flag. The rule is the same one applied in onCreate.
                    if( (attendanceSystemSwitch.isChecked() == false) && (sw_order_system.isChecked() == false) && (sw_alco_check.isChecked() == false) &&
                            ((FaceSDKService.flag_recog_alarm_check2 == false) || (FaceSDKService.flag_gate_reg_passing2 == false) ) ){
                        face_recognition_recovery_layout.setVisibility(View.GONE);
                        qrcode_recognition_layout.setVisibility(View.GONE);
                        passcode_layout.setVisibility(View.GONE);
                    }else{
                        face_recognition_recovery_layout.setVisibility(View.VISIBLE);
                        qrcode_recognition_layout.setVisibility(View.VISIBLE);
                        passcode_layout.setVisibility(View.VISIBLE);
                    }

                    // Recovery sub-switch states come from preferences. The off branch never
                    // unchecks them, so those preferences survive a detection off/on cycle.
                    if(PreferenceManager.getPref_qrcode_recovery(getApplicationContext())){
                        sw_qr_recognition.setChecked(true);
                    }else{
                        sw_qr_recognition.setChecked(false);
                    }

                    if(PreferenceManager.getPref_passcode_recovery(getApplicationContext())){
                        sw_passcode.setChecked(true);
                    }else{
                        sw_passcode.setChecked(false);
                    }

                    //  アルコールチェックオン時は注文制限、注文受領可能時間設定不可
                    if (FaceSDKService.flag_alco_check1) {
                        sw_alco_check.setChecked(true);
                        tv_order_system.setTextColor(getResources().getColor(R.color.txt_glay2));
                        sw_order_system.setEnabled(false);
                    } else {
                        sw_alco_check.setChecked(false);
                        if (isMaster || (!isMaster && FaceSDKService.orderFlagOfMaster)) {
                            tv_order_system.setTextColor(getResources().getColor(R.color.txt_glay1, getTheme()));
                            sw_order_system.setEnabled(true);
                        }
                    }
                    sw_alco_check.setVisibility(View.VISIBLE);

                    // The alcohol settings row is shown here when the switch ends up checked.
                    // alcoCheckListener also does this when it fires.
                    if(sw_alco_check.isChecked()) {
                        ll_alco_check_setting.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Order matters in this branch. Each preference is copied into its service
                    // flag first, and then the switch is unchecked, which makes its listener write
                    // false to the preference. In the reverse order the flag would receive false
                    // and the setting would be lost on re-enable.
                    recog_en_dis.setChecked(false);
                    FaceSDKService.flag_liveness_check1 = PreferenceManager.getPref_liveness(getApplicationContext());
                    recog_liveness.setChecked(false);
                    FaceSDKService.flag_recog_alarm_check1 = PreferenceManager.getPref_recog_alarm(getApplicationContext());
                    FaceSDKService.flag_recog_alarm_check2 = PreferenceManager.getPref_recog_alarm(getApplicationContext());
                    // Unchecking the alarm runs its listener, which also writes false to the gate
                    // pass-through, mail and printer preferences.
                    recog_alarm.setChecked(false);
                    FaceSDKService.flag_recog_sound1 = PreferenceManager.getPref_recog_sound(getApplicationContext());
                    recog_sound.setChecked(false);
                    recog_liveness_layout.setVisibility(View.GONE);
                    mailSettingLayout.setVisibility(View.GONE);
                    recog_sound_layout.setVisibility(View.GONE);
                    FaceSDKService.flag_attendanceSystem1 = PreferenceManager.getPref_attendanceSystem(getApplicationContext());
                    FaceSDKService.flag_attendanceSystem2 = PreferenceManager.getPref_attendanceSystem(getApplicationContext());
                    // Unchecking attendance, order and alcohol runs their listeners too. They
                    // write false to their preferences, and the order and alcohol listeners may
                    // enable the other switch of the pair.
                    attendanceSystemSwitch.setChecked(false);
                    attendanceSystemDisplayPeriodLayout.setVisibility(View.GONE);
                    gooutManagementLayout.setVisibility(View.GONE);
                    atdButtonSettingLayout.setVisibility(View.GONE);
                    terminalNumberLayout.setVisibility(View.GONE);

                    attendanceSystemTxt.setTextColor(getResources().getColor(R.color.txt_glay2));
                    attendanceSystemSwitch.setVisibility(View.GONE);
                    FaceSDKService.flag_order_reception1 = PreferenceManager.getPref_order_system(getApplicationContext());
                    FaceSDKService.flag_order_reception2 = PreferenceManager.getPref_order_system(getApplicationContext());
                    sw_order_system.setChecked(false);
                    tv_order_system.setTextColor(getResources().getColor(R.color.txt_glay2));
                    sw_order_system.setVisibility(View.GONE);
                    if(attendanceSystemSwitch.isChecked() == false) {
                        face_recognition_recovery_layout.setVisibility(View.GONE);
                        qrcode_recognition_layout.setVisibility(View.GONE);
                        passcode_layout.setVisibility(View.GONE);
                    }
                    FaceSDKService.flag_alco_check1 = PreferenceManager.getPref_alco_check(getApplicationContext());
                    sw_alco_check.setChecked(false);
                    tv_alco_check.setTextColor(getResources().getColor(R.color.txt_glay2));
                    sw_alco_check.setVisibility(View.GONE);
                }
                // The face-detection preference is written last, after all child preferences have
                // been handled.
                PreferenceManager.setPref_facedetection(getApplicationContext(),b);
            }
        });

        recog_liveness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    recog_liveness.setChecked(true);
                } else {
                    recog_liveness.setChecked(false);
                }
                // The checked state is written to preferences directly. Disabling face detection
                // saves this value into flag_liveness_check1 first.
                PreferenceManager.setPref_liveness(getApplicationContext(),b);
            }
        });

        // onTextChanged clamps the value to 1..100 by replacing the text. The replacement reenters
        // this watcher with the clamped string, and afterTextChanged then saves it. Example:
        // typing 150 turns into 100 and 100 is saved. An empty field saves nothing.
        faceSizeSet.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if(faceSizeSet.getText().toString().equals("") == false )
                    PreferenceManager.setPref_facesize(getApplicationContext(), Integer.parseInt(faceSizeSet.getText().toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String value = faceSizeSet.getText().toString();
                // The cursor is moved to the end before any replacement. The nested call made by
                // setText moves it to the end again, so typing continues after the last digit.
                faceSizeSet.setSelection(faceSizeSet.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 100)
                        faceSizeSet.setText("100");
                    else if(inputValue < 1)
                        faceSizeSet.setText("1");
                }

            }
        });
        // Same clamp-and-save pattern as face size, with the range 1..100. Example: 0 becomes 1.
        faceCenterSet.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if(faceCenterSet.getText().toString().equals("") == false )
                    PreferenceManager.setPref_faceposition(getApplicationContext(), Integer.parseInt(faceCenterSet.getText().toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String value = faceCenterSet.getText().toString();
                faceCenterSet.setSelection(faceCenterSet.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 100)
                        faceCenterSet.setText("100");
                    else if(inputValue < 1)
                        faceCenterSet.setText("1");
                }
            }
        });
        // Same pattern with a narrower range of 1..30. Example: typing 45 becomes 30 and 30 is
        // saved.
        faceAngleXSet.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if(faceAngleXSet.getText().toString().equals("") == false )
                    PreferenceManager.setPref_faceangle(getApplicationContext(), Integer.parseInt(faceAngleXSet.getText().toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String value = faceAngleXSet.getText().toString();
                faceAngleXSet.setSelection(faceAngleXSet.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 30)
                        faceAngleXSet.setText("30");
                    else if(inputValue < 1)
                        faceAngleXSet.setText("1");
                }
            }
        });

        // Recognition alarm. Turning it on can also restore gate pass-through and the mail and
        // printer options. Turning it off clears all of them in preferences.
        recog_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    // Gate pass-through comes back only when both the gate-control flag and its
                    // pass option flag are set in FaceSDKService.
                    if(FaceSDKService.flag_gate_reg_passing2 == true && FaceSDKService.flag_gate_control1 == true) {
                        PreferenceManager.setPref_gate_reg_passing(getApplicationContext(), b);
                    }
                    // With the alarm now on, the rows stay visible if any of attendance, order or
                    // alcohol is on, or if gate passing is on.
                    if(attendanceSystemSwitch.isChecked() == false && sw_order_system.isChecked() == false && sw_alco_check.isChecked() == false &&
                            FaceSDKService.flag_gate_reg_passing2 == false){
                        face_recognition_recovery_layout.setVisibility(View.GONE);
                        qrcode_recognition_layout.setVisibility(View.GONE);
                        passcode_layout.setVisibility(View.GONE);
                    }else{
                        face_recognition_recovery_layout.setVisibility(View.VISIBLE);
                        qrcode_recognition_layout.setVisibility(View.VISIBLE);
                        passcode_layout.setVisibility(View.VISIBLE);
                    }
                    recog_alarm.setChecked(true);
                    // Mail and printer options are restored from FaceSDKService flags. The off
                    // branch below writes false to these same preferences.
                    PreferenceManager.setPref_mail_recog_ok(getApplicationContext(), FaceSDKService.flag_mail_recog_ok1);
                    PreferenceManager.setPref_mail_repeater_func(getApplicationContext(), FaceSDKService.flag_mail_repeater_func1);
                    PreferenceManager.setPref_mail_recog_ng(getApplicationContext(), FaceSDKService.flag_mail_recog_ng1);
                    PreferenceManager.setPref_printer_recog_ok(getApplicationContext(), FaceSDKService.flag_printer_recog_ok1);
                    PreferenceManager.setPref_printer_recog_ng(getApplicationContext(), FaceSDKService.flag_printer_recog_ng1);
                } else {
                    recog_alarm.setChecked(false);
                    // In the off branch, gate passing no longer matters, so the recovery rows hide
                    // as soon as attendance, order and alcohol are all off.
                    if(attendanceSystemSwitch.isChecked() == false && sw_order_system.isChecked() == false && sw_alco_check.isChecked() == false){
                        face_recognition_recovery_layout.setVisibility(View.GONE);
                        qrcode_recognition_layout.setVisibility(View.GONE);
                        passcode_layout.setVisibility(View.GONE);
                    }

                    PreferenceManager.setPref_gate_reg_passing(getApplicationContext(), b);

                    PreferenceManager.setPref_mail_recog_ok(getApplicationContext(), false);
                    PreferenceManager.setPref_mail_repeater_func(getApplicationContext(), false);
                    PreferenceManager.setPref_mail_recog_ng(getApplicationContext(), false);
                    PreferenceManager.setPref_printer_recog_ok(getApplicationContext(), false);
                    PreferenceManager.setPref_printer_recog_ng(getApplicationContext(), false);
                }
                PreferenceManager.setPref_recog_alarm(getApplicationContext(),b);
            }
        });
        recog_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    recog_sound.setChecked(true);
                } else {
                    recog_sound.setChecked(false);
                }
                // Saved directly. Disabling face detection copies this preference into
                // flag_recog_sound1 before unchecking the switch.
                PreferenceManager.setPref_recog_sound(getApplicationContext(),b);
            }
        });
        faceDetectionPosition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    faceDetectionPosition.setChecked(true);
                } else {
                    faceDetectionPosition.setChecked(false);
                }
                // Saved directly. This setting is not tied to face detection or to any other
                // switch here.
                PreferenceManager.setPref_detection_position(getApplicationContext(),b);
            }
        });

        // The attendance listener is kept in a variable and then attached. Turning it on shows its
        // four sub-rows and the recovery rows. Turning it off hides them and the data-sync row.
        CompoundButton.OnCheckedChangeListener attendanceSystemListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    attendanceSystemSwitch.setChecked(true);
                    attendanceSystemDisplayPeriodLayout.setVisibility(View.VISIBLE);
                    gooutManagementLayout.setVisibility(View.VISIBLE);
                    atdButtonSettingLayout.setVisibility(View.VISIBLE);
                    terminalNumberLayout.setVisibility(View.VISIBLE);
                    face_recognition_recovery_layout.setVisibility(View.VISIBLE);
                    qrcode_recognition_layout.setVisibility(View.VISIBLE);
                    passcode_layout.setVisibility(View.VISIBLE);
                }else{
                    attendanceSystemSwitch.setChecked(false);
                    attendanceSystemDisplayPeriodLayout.setVisibility(View.GONE);
                    gooutManagementLayout.setVisibility(View.GONE);
                    atdButtonSettingLayout.setVisibility(View.GONE);
                    terminalNumberLayout.setVisibility(View.GONE);
                    dataSyncCheckLayout.setVisibility(View.GONE);
                    flagHiddenAttendanceSystem = false;
                    countHiddenAttendanceSystem = 0;

                    // The recovery rows hide only when nothing else needs them: the alarm does not
                    // route through the gate, and order and alcohol are both off.
                    if(((recog_alarm.isChecked() == false) || (FaceSDKService.flag_gate_reg_passing2 == false))
                            && (sw_order_system.isChecked() == false) && (sw_alco_check.isChecked() == false)) {
                        face_recognition_recovery_layout.setVisibility(View.GONE);
                        qrcode_recognition_layout.setVisibility(View.GONE);
                        passcode_layout.setVisibility(View.GONE);
                    }
                }
                PreferenceManager.setPref_attendanceSystem(getApplicationContext(),b);
            }
        };
        attendanceSystemSwitch.setOnCheckedChangeListener(attendanceSystemListener);

        // Same clamp pattern with the range 3..10. Each keystroke is clamped at once, so typing 1
        // becomes 3, and then typing 0 gives 30, which is clamped to 10. A single 5 stays and is
        // saved.
        displayPeriodAttendanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if(displayPeriodAttendanceEdit.getText().toString().equals("")) return;
                PreferenceManager.setPref_display_period_attendance(getApplicationContext(), Integer.parseInt(displayPeriodAttendanceEdit.getText().toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String value = displayPeriodAttendanceEdit.getText().toString();
                displayPeriodAttendanceEdit.setSelection(displayPeriodAttendanceEdit.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 10)
                        displayPeriodAttendanceEdit.setText("10");
                    else if(inputValue < 3)
                        displayPeriodAttendanceEdit.setText("3");
                }
            }
        });

        sw_qr_recognition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    sw_qr_recognition.setChecked(true);
                    PreferenceManager.setPref_qrcode_recovery(getApplicationContext(), true);
                }else{
                    sw_qr_recognition.setChecked(false);
                    PreferenceManager.setPref_qrcode_recovery(getApplicationContext(), false);
                }
                // The service flag is updated alongside the preference, so the change takes effect
                // without reloading preferences.
                FaceSDKService.flag_qr_recovery1 = b;
            }
        });

        sw_passcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    sw_passcode.setChecked(true);
                    PreferenceManager.setPref_passcode_recovery(getApplicationContext(), true);
                }else{
                    sw_passcode.setChecked(false);
                    PreferenceManager.setPref_passcode_recovery(getApplicationContext(), false);
                }
                FaceSDKService.flag_passcode_recovery1 = b;
            }
        });

        gooutManagement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    gooutManagement.setChecked(true);
                } else {
                    gooutManagement.setChecked(false);
                }
                PreferenceManager.setPref_gooutManagement(getApplicationContext(), b);
            }
        });

        // Opens the attendance button settings screen. This screen is not finished, so returning
        // to it shows the same state.
        atdButtonSetting.setOnClickListener(view -> startActivity(new Intent(DevicesettingActivity1.this, SetupAttendanceSettingActivity.class)));

        // Empty text and a lone minus sign are skipped so they are not parsed. Up to three bytes
        // are saved as an integer, and anything longer only shows an error. Example: -12 is saved,
        // while 1234 shows the hint as an error and keeps the previous stored value.
        terminalNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(terminalNumberEdit.getText().toString().equals("") == false
                        && terminalNumberEdit.getText().toString().equals("-") == false ) {
                    // Digits and a minus sign take one byte each, so this is a three-character
                    // limit for them.
                    if(s.toString().getBytes().length > 3){
                        terminalNumberEdit.setError(getString(R.string.txt_terminalNumber_hint));
                    } else {
                        PreferenceManager.setPref_terminalNumber(getApplicationContext(), Integer.parseInt(terminalNumberEdit.getText().toString()));
                    }
                }
            }
        });

        // 勤怠タイトルを5回タップするとデータ同期確認の表示を切り替える
        attendanceSystemTitle.setOnClickListener(view -> {
            // Taps are counted only while attendance is on, and any tap while it is off resets the
            // sequence. On the fifth tap the data-sync row toggles and counting restarts, so taps
            // 5, 10, 15 show, hide and show it again.
            if(attendanceSystemSwitch.isChecked()) {
                countHiddenAttendanceSystem++;
                if(countHiddenAttendanceSystem >= 5) {
                    if(flagHiddenAttendanceSystem == false) {
                        dataSyncCheckLayout.setVisibility(View.VISIBLE);
                        flagHiddenAttendanceSystem = true;
                        countHiddenAttendanceSystem = 0;
                    } else {
                        dataSyncCheckLayout.setVisibility(View.GONE);
                        flagHiddenAttendanceSystem = false;
                        countHiddenAttendanceSystem = 0;
                    }
                }
            } else {
                flagHiddenAttendanceSystem = false;
                countHiddenAttendanceSystem = 0;
            }
        });

        dataSyncCheckSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saved directly. The row that contains this switch is only reachable through the
                // five-tap gesture.
                if (b) {
                    dataSyncCheckSwitch.setChecked(true);
                } else {
                    dataSyncCheckSwitch.setChecked(false);
                }
                PreferenceManager.setPref_dataSyncCheck(getApplicationContext(),b);
            }
        });

        //  アルコールチェック機能用
        CompoundButton.OnCheckedChangeListener alcoCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Alcohol check on: the order switch is disabled and greyed, and the alcohol
                // settings and recovery rows are shown. Alcohol check off: the order switch is
                // enabled again on a master or where the master allows orders, and its label
                // regains colour only with face detection on.
                if (b) {
                    //  アルコールチェック有効時は注文機能不可
                    sw_order_system.setEnabled(false);
                    tv_order_system.setTextColor(getResources().getColor(R.color.txt_glay2));
                    ll_alco_check_setting.setVisibility(View.VISIBLE);
                    face_recognition_recovery_layout.setVisibility(View.VISIBLE);
                    qrcode_recognition_layout.setVisibility(View.VISIBLE);
                    passcode_layout.setVisibility(View.VISIBLE);
                } else {
                    //  親端末で、かつ注文有効の場合は注文機能オン可能
                    if (isMaster || (!isMaster && FaceSDKService.orderFlagOfMaster)) {
                        sw_order_system.setEnabled(true);
                        if (recog_en_dis.isChecked() == true) {
                            tv_order_system.setTextColor(getResources().getColor(R.color.txt_glay1, getTheme()));
                        }
                    }
                    ll_alco_check_setting.setVisibility(View.GONE);

                    // The recovery rows hide only when the alarm cannot route through the gate and
                    // attendance and order are both off.
                    if( ((recog_alarm.isChecked() == false) || (FaceSDKService.flag_gate_reg_passing2 == false)) &&
                            (attendanceSystemSwitch.isChecked() == false) && (sw_order_system.isChecked() == false)) {
                        face_recognition_recovery_layout.setVisibility(View.GONE);
                        qrcode_recognition_layout.setVisibility(View.GONE);
                        passcode_layout.setVisibility(View.GONE);
                    }
                }
                // Setting the switch to its current state does not fire the listener again. The
                // preference is written whichever branch ran.
                sw_alco_check.setChecked(b);
                PreferenceManager.setPref_alco_check(getApplicationContext(), b);
            }
        };
        sw_alco_check.setOnCheckedChangeListener(alcoCheckListener);

        //  抽出確認ステータス表示時間
        et_alco_status_display_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only keeps the cursor at the end. Clamping and saving happen in the focus
                // listener below.
                et_alco_status_display_time.setSelection(et_alco_status_display_time.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs on both focus gain and focus loss. It clamps to 3..10 and then saves, so a typed
        // value is stored only when focus moves, for example when dispatchTouchEvent clears focus
        // after a tap outside. Example: 12 becomes 10 and 10 is saved, while an empty field keeps
        // the old preference.
        et_alco_status_display_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String value = et_alco_status_display_time.getText().toString();
                et_alco_status_display_time.setSelection(et_alco_status_display_time.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 10)
                        et_alco_status_display_time.setText("10");
                    else if(inputValue < 3)
                        et_alco_status_display_time.setText("3");

                    PreferenceManager.setPref_alco_status_display_time(getApplicationContext(), Integer.parseInt(et_alco_status_display_time.getText().toString()));
                }
            }
        });

        //  車番QRによる認識可否
        sw_alco_car_num_qr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saved directly. The QR-by-car-number option has no effect on any other widget
                // here.
                sw_alco_car_num_qr.setChecked(b);
                PreferenceManager.setPref_alco_car_num_qr(getApplicationContext(), b);
            }
        });

        et_alco_threshold.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading dot is turned into "0." and the cursor is moved to the end, so the
                // text parses as a number.
                if (et_alco_threshold.getText().toString().equals(".")) {
                    et_alco_threshold.setText("0.");
                    et_alco_threshold.setSelection(et_alco_threshold.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is skipped. A value above 0.15 is replaced by 0.15, and the
                // nested pass saves it before the outer pass saves it again. Text that does not
                // parse, such as "0..", is logged and nothing is saved. There is no lower bound.
                try {
                    if (et_alco_threshold.getText().toString().equals(""))
                        return;
                    if (Float.parseFloat(et_alco_threshold.getText().toString()) > 0.15f) {
                        et_alco_threshold.setText("0.15");
                    }
                    PreferenceManager.setPref_alco_threshold(getApplicationContext(), Float.parseFloat(et_alco_threshold.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        sw_alco_dbg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sw_alco_dbg.setChecked(b);
                // Saved directly. The alcohol debug switch has no effect on any other widget here.
                PreferenceManager.setPref_alco_debug(getApplicationContext(), b);
            }
        });

        //  注文機能
        CompoundButton.OnCheckedChangeListener orderSystemListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // The order listener is kept in a variable and then attached. Order on disables
                // the alcohol switch, shows the order settings and checks the reception times at
                // once. Order off enables the alcohol switch again where allowed and hides the
                // settings.
                sw_order_system.setChecked(b);
                if (!sw_order_system.isChecked()) {
                    //  注文無効時、親端末でかつアルコールチェック可能な場合はスイッチオン可
                    if (isMaster || (!isMaster && FaceSDKService.alcoholFlagOfMaster)) {
                        sw_alco_check.setEnabled(true);
                        if (recog_en_dis.isChecked() == true) {
                            tv_alco_check.setTextColor(getResources().getColor(R.color.txt_glay1, getTheme()));
                        }
                    }
                    ll_order_setting.setVisibility(View.GONE);
                    // The recovery rows hide only when the alarm cannot route through the gate and
                    // attendance and alcohol are both off.
                    if( ((recog_alarm.isChecked() == false) || (FaceSDKService.flag_gate_reg_passing2 == false)) &&
                            (attendanceSystemSwitch.isChecked() == false) && (sw_alco_check.isChecked() == false)) {
                        face_recognition_recovery_layout.setVisibility(View.GONE);
                        qrcode_recognition_layout.setVisibility(View.GONE);
                        passcode_layout.setVisibility(View.GONE);
                    }
                } else {
                    //  注文機能オン時はアルコールチェック不可
                    sw_alco_check.setEnabled(false);
                    tv_alco_check.setTextColor(getResources().getColor(R.color.txt_glay2));
                    ll_order_setting.setVisibility(View.VISIBLE);
                    // The check runs as soon as the settings appear, so an invalid stored window
                    // is coloured right away on a master.
                    checkOrderReceptionTime();
                    face_recognition_recovery_layout.setVisibility(View.VISIBLE);
                    qrcode_recognition_layout.setVisibility(View.VISIBLE);
                    passcode_layout.setVisibility(View.VISIBLE);
                }
                PreferenceManager.setPref_order_system(getApplicationContext(), b);
            }
        };
        sw_order_system.setOnCheckedChangeListener(orderSystemListener);

        //  注文制限時間設定
        et_order_reception_time_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The start hour is clamped to at most 23. Nothing below 0 is enforced here.
                // Example: 25 becomes 23, and the nested pass validates and saves 23.
                String value = et_order_reception_time_3.getText().toString();
                et_order_reception_time_3.setSelection(et_order_reception_time_3.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 23)
                        et_order_reception_time_3.setText("23");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs on every edit, including while the field is empty. An empty field
                // makes the time unparseable, so on a master the end fields stay pink until it is
                // filled. Only non-empty text is saved.
                checkOrderReceptionTime();
                if(et_order_reception_time_3.getText().toString().equals("") == false)
                    PreferenceManager.setPref_order_reception_time_3(getApplicationContext(), et_order_reception_time_3.getText().toString());
            }
        });

        // Runs on focus gain and focus loss. An empty field gets the default start hour, and a
        // single digit is zero-padded (7 becomes 07). Then the text is saved. The setText calls
        // reenter the watcher, which validates the window again.
        et_order_reception_time_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String time = et_order_reception_time_3.getText().toString();
                if(time.equals("")){
                    et_order_reception_time_3.setText(orderReceptionDefaultStartHour);
                } else if(time.length() == 1) {
                    time = "0" + time;
                    et_order_reception_time_3.setText(time);
                }
                PreferenceManager.setPref_order_reception_time_3(getApplicationContext(), et_order_reception_time_3.getText().toString());
            }
        });

        et_order_reception_time_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The start minute is clamped to at most 59. Example: 75 becomes 59.
                String value = et_order_reception_time_2.getText().toString();
                et_order_reception_time_2.setSelection(et_order_reception_time_2.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 59)
                        et_order_reception_time_2.setText("59");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkOrderReceptionTime();
                if(et_order_reception_time_2.getText().toString().equals("") == false)
                    PreferenceManager.setPref_order_reception_time_2(getApplicationContext(), et_order_reception_time_2.getText().toString());
            }
        });

        // An empty start minute gets its default and a single digit is padded, for example 5
        // becomes 05. Then the text is saved.
        et_order_reception_time_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String time = et_order_reception_time_2.getText().toString();
                if(time.equals("")){
                    et_order_reception_time_2.setText(orderReceptionDefaultStartMinute);
                } else if(time.length() == 1) {
                    time = "0" + time;
                    et_order_reception_time_2.setText(time);
                }
                PreferenceManager.setPref_order_reception_time_2(getApplicationContext(), et_order_reception_time_2.getText().toString());
            }
        });

        et_order_reception_time_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The end hour is clamped to at most 23, like the start hour.
                String value = et_order_reception_time_1.getText().toString();
                et_order_reception_time_1.setSelection(et_order_reception_time_1.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 23)
                        et_order_reception_time_1.setText("23");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkOrderReceptionTime();
                if(et_order_reception_time_1.getText().toString().equals("") == false)
                    PreferenceManager.setPref_order_reception_time_1(getApplicationContext(), et_order_reception_time_1.getText().toString());
            }
        });

        // An empty end hour gets its default and a single digit is padded. Then the text is saved.
        et_order_reception_time_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String time = et_order_reception_time_1.getText().toString();
                if(time.equals("")){
                    et_order_reception_time_1.setText(orderReceptionDefaultEndHour);
                } else if(time.length() == 1) {
                    time = "0" + time;
                    et_order_reception_time_1.setText(time);
                }
                PreferenceManager.setPref_order_reception_time_1(getApplicationContext(), et_order_reception_time_1.getText().toString());
            }
        });

        et_order_reception_time_0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The end minute is clamped to at most 59.
                String value = et_order_reception_time_0.getText().toString();
                et_order_reception_time_0.setSelection(et_order_reception_time_0.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 59)
                        et_order_reception_time_0.setText("59");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkOrderReceptionTime();
                if(et_order_reception_time_0.getText().toString().equals("") == false)
                    PreferenceManager.setPref_order_reception_time_0(getApplicationContext(), et_order_reception_time_0.getText().toString());
            }
        });

        // An empty end minute gets its default and a single digit is padded. Then the text is
        // saved.
        et_order_reception_time_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String time = et_order_reception_time_0.getText().toString();
                if(time.equals("")){
                    et_order_reception_time_0.setText(orderReceptionDefaultEndMinute);
                } else if(time.length() == 1) {
                    time = "0" + time;
                    et_order_reception_time_0.setText(time);
                }
                PreferenceManager.setPref_order_reception_time_0(getApplicationContext(), et_order_reception_time_0.getText().toString());
            }
        });

        //  注文受領時の表示時間
        et_order_display_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The order display time uses the same 3..10 clamp as the attendance period.
                // Typing 1 becomes 3 at once, and typing a further 0 gives 30, which is clamped to
                // 10.
                String value = et_order_display_time.getText().toString();
                et_order_display_time.setSelection(et_order_display_time.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 10)
                        et_order_display_time.setText("10");
                    else if(inputValue < 3)
                        et_order_display_time.setText("3");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text is parsed and saved.
                String value = et_order_display_time.getText().toString();
                if(!value.equals(""))
                    PreferenceManager.setPref_order_display_time(getApplicationContext(), Integer.parseInt(value));
            }
        });

        //  注文数設定
        int order_number = PreferenceManager.getPref_order_number(getApplicationContext());
        // Once laid out, the spinner reports its initial selection to onItemSelected, which writes
        // the same position back. That first call changes nothing.
        sp_order_number.setSelection(order_number);
        sp_order_number.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String str = sp_order_number.getSelectedItem().toString();
                Log.d("dbglog", "  sp_order_number : " + sp_order_number.getSelectedItemPosition());
                Log.d("dbglog", "  str : " + str);
                // The position, not the item text, is stored, which matches how onCreate restores
                // the selection.
                PreferenceManager.setPref_order_number(getApplicationContext(), sp_order_number.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Opens the order button settings screen. This screen stays underneath with its state.
        btn_order_button_setting.setOnClickListener(view -> startActivity(new Intent(DevicesettingActivity1.this, SetupOrderSettingActivity.class)));

        //  注文受領可能時間設定確認
        sw_order_receive_confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Showing the receive window checks it immediately against the reception window.
                // Hiding it only stores the flag. The back arrow ignores the receive window while
                // this switch is off.
                sw_order_receive_confirm.setChecked(b);
                if (!sw_order_receive_confirm.isChecked()) {
                    ll_order_receive_time.setVisibility(View.GONE);
                } else {
                    ll_order_receive_time.setVisibility(View.VISIBLE);
                    checkOrderReceiveTime();
                }
                PreferenceManager.setPref_order_receive_confirm(getApplicationContext(), b);
            }
        });
        //  注文受領可能時間設定
        et_order_receive_time_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The receive start hour is clamped to at most 23.
                String value = et_order_receive_time_3.getText().toString();
                et_order_receive_time_3.setSelection(et_order_receive_time_3.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 23)
                        et_order_receive_time_3.setText("23");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the overlap check against the reception window. On a master
                // this recolours the fields, and the text is saved only when non-empty.
                checkOrderReceiveTime();
                if(et_order_receive_time_3.getText().toString().equals("") == false){
                    PreferenceManager.setPref_order_receive_time_3(getApplicationContext(), et_order_receive_time_3.getText().toString());
                }
            }
        });
        // An empty receive start hour gets its default and a single digit is padded. Then the text
        // is saved.
        et_order_receive_time_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String time = et_order_receive_time_3.getText().toString();
                if(time.equals("")){
                    et_order_receive_time_3.setText(orderReceiveDefaultStartHour);
                } else if(time.length() == 1) {
                    time = "0" + time;
                    et_order_receive_time_3.setText(time);
                }
                PreferenceManager.setPref_order_receive_time_3(getApplicationContext(), et_order_receive_time_3.getText().toString());
            }
        });

        et_order_receive_time_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The receive start minute is clamped to at most 59.
                String value = et_order_receive_time_2.getText().toString();
                et_order_receive_time_2.setSelection(et_order_receive_time_2.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 59)
                        et_order_receive_time_2.setText("59");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkOrderReceiveTime();
                if(et_order_receive_time_2.getText().toString().equals("") == false) {
                    PreferenceManager.setPref_order_receive_time_2(getApplicationContext(), et_order_receive_time_2.getText().toString());
                }
            }
        });
        // An empty receive start minute gets its default and a single digit is padded. Then the
        // text is saved.
        et_order_receive_time_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String time = et_order_receive_time_2.getText().toString();
                if(time.equals("")){
                    et_order_receive_time_2.setText(orderReceiveDefaultStartMinute);
                } else if(time.length() == 1) {
                    time = "0" + time;
                    et_order_receive_time_2.setText(time);
                }
                PreferenceManager.setPref_order_receive_time_2(getApplicationContext(), et_order_receive_time_2.getText().toString());
            }
        });

        et_order_receive_time_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The receive end hour is clamped to at most 23.
                String value = et_order_receive_time_1.getText().toString();
                et_order_receive_time_1.setSelection(et_order_receive_time_1.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 23)
                        et_order_receive_time_1.setText("23");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkOrderReceiveTime();
                if(et_order_receive_time_1.getText().toString().equals("") == false)
                    PreferenceManager.setPref_order_receive_time_1(getApplicationContext(), et_order_receive_time_1.getText().toString());
            }
        });

        // An empty receive end hour gets its default and a single digit is padded. Then the text
        // is saved.
        et_order_receive_time_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String time = et_order_receive_time_1.getText().toString();
                if(time.equals("")){
                    et_order_receive_time_1.setText(orderReceiveDefaultEndHour);
                } else if(time.length() == 1) {
                    time = "0" + time;
                    et_order_receive_time_1.setText(time);
                }
                PreferenceManager.setPref_order_receive_time_1(getApplicationContext(), et_order_receive_time_1.getText().toString());
            }
        });

        et_order_receive_time_0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The receive end minute is clamped to at most 59.
                String value = et_order_receive_time_0.getText().toString();
                et_order_receive_time_0.setSelection(et_order_receive_time_0.getText().length());
                if(!value.equals("")) {
                    int inputValue = Integer.parseInt(value);
                    if(inputValue > 59)
                        et_order_receive_time_0.setText("59");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkOrderReceiveTime();
                if(et_order_receive_time_0.getText().toString().equals("") == false)
                    PreferenceManager.setPref_order_receive_time_0(getApplicationContext(), et_order_receive_time_0.getText().toString());
            }
        });

        // An empty receive end minute gets its default and a single digit is padded. Then the text
        // is saved.
        et_order_receive_time_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String time = et_order_receive_time_0.getText().toString();
                if(time.equals("")){
                    et_order_receive_time_0.setText(orderReceiveDefaultEndMinute);
                } else if(time.length() == 1) {
                    time = "0" + time;
                    et_order_receive_time_0.setText(time);
                }
                PreferenceManager.setPref_order_receive_time_0(getApplicationContext(), et_order_receive_time_0.getText().toString());
            }
        });

        // Temperature check is the parent of image, alarm, sound and blackbody, and it follows the
        // same save-then-uncheck pattern as face detection.
        face_temp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    face_temp.setChecked(true);
                    layout_celciusfahren.setVisibility(View.VISIBLE);
                    id_thermal_image_layout.setVisibility(View.VISIBLE);
                    id_thermal_alarm_layout.setVisibility(View.VISIBLE);
                    id_thermal_sound_layout.setVisibility(View.VISIBLE);
                    id_thermal_threshold_layout.setVisibility(View.VISIBLE);
                    id_thermal_blackbody_layout.setVisibility(View.VISIBLE);
                    id_thermal_offset_layout.setVisibility(View.VISIBLE);

                    // Turning the check on shows all seven rows and restores the children from the
                    // service flags that the off branch filled.
                    if(FaceSDKService.flag_thermalimageshow1 == true){
                        id_thermal_image.setChecked(true);
                    } else {
                        id_thermal_image.setChecked(false);
                    }
                    if(FaceSDKService.flag_thermalalarm2 == true){
                        id_thermal_alarm.setChecked(true);
                    } else {
                        id_thermal_alarm.setChecked(false);
                    }
                    if(FaceSDKService.flag_thermalsound1 == true){
                        id_thermal_sound.setChecked(true);
                    } else {
                        id_thermal_sound.setChecked(false);
                    }
                    if(FaceSDKService.flag_thermalblackbody1 == true){
                        id_thermal_blackbody.setChecked(true);
                    } else {
                        id_thermal_blackbody.setChecked(false);
                    }
                } else {
                    face_temp.setChecked(false);
                    // Each preference is copied into its flag before the child is unchecked.
                    // Unchecking runs the child's listener, which writes false to that preference.
                    FaceSDKService.flag_thermalimageshow1 = PreferenceManager.getPref_notification_thermalimage(getApplicationContext());
                    id_thermal_image.setChecked(false);
                    FaceSDKService.flag_thermalalarm1 = PreferenceManager.getPref_notification_thermalalarm(getApplicationContext());
                    FaceSDKService.flag_thermalalarm2 = PreferenceManager.getPref_notification_thermalalarm(getApplicationContext());
                    id_thermal_alarm.setChecked(false);
                    FaceSDKService.flag_thermalsound1 = PreferenceManager.getPref_notification_thermalsound(getApplicationContext());
                    id_thermal_sound.setChecked(false);
                    FaceSDKService.flag_thermalblackbody1 = PreferenceManager.getPref_notification_thermalblackbody(getApplicationContext());
                    id_thermal_blackbody.setChecked(false);

                    layout_celciusfahren.setVisibility(View.GONE);
                    id_thermal_image_layout.setVisibility(View.GONE);
                    id_thermal_alarm_layout.setVisibility(View.GONE);
                    id_thermal_sound_layout.setVisibility(View.GONE);
                    id_thermal_blackbody_layout.setVisibility(View.GONE);
                    id_thermal_threshold_layout.setVisibility(View.GONE);
                    id_thermal_offset_layout.setVisibility(View.GONE);
                }
                PreferenceManager.setPref_notification_temp(getApplicationContext(),b);
            }
        });

        // Both spinners share the temp_correction1 index. Switching units shows the other spinner
        // at the same stored position. Example: index 3 in one list becomes index 3 in the other.
        id_celciusfahren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    id_celciusfahren.setChecked(true);

                    id_thermal_threshold1_fahrenheit.setVisibility(View.GONE);
                    id_thermal_threshold1.setVisibility(View.VISIBLE);
                    id_thermal_threshold1.setSelection(PreferenceManager.getPref_temp_correction1(getApplicationContext()));
                    PreferenceManager.setPref_temp_correction1(getApplicationContext(), PreferenceManager.getPref_temp_correction1(getApplicationContext()));
                } else {
                    id_celciusfahren.setChecked(false);

                    id_thermal_threshold1.setVisibility(View.GONE);
                    id_thermal_threshold1_fahrenheit.setVisibility(View.VISIBLE);
                    id_thermal_threshold1_fahrenheit.setSelection(PreferenceManager.getPref_temp_correction1(getApplicationContext()));
                    PreferenceManager.setPref_temp_correction1(getApplicationContext(), PreferenceManager.getPref_temp_correction1(getApplicationContext()));
                }
                PreferenceManager.setPref_temp_unit_change(getApplicationContext(), b);
            }
        });

        id_thermal_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    id_thermal_image.setChecked(true);
                } else {
                    id_thermal_image.setChecked(false);
                }
                // Saved directly. Disabling the temperature check copies this preference into
                // flag_thermalimageshow1 first.
                PreferenceManager.setPref_notification_thermalimage(getApplicationContext(),b);
            }
        });

        id_thermal_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    // The gate-thermal and alarm-thermal preferences come back only when both the
                    // matching option flag and the gate-control or gate-alarm flag are set.
                    if(FaceSDKService.flag_gate_thermal2 == true && FaceSDKService.flag_gate_control1 == true){
                        PreferenceManager.setPref_gate_thermal(getApplicationContext(), b);
                    }
                    if(FaceSDKService.flag_gate_alarm_thermal2 == true && FaceSDKService.flag_gate_alarm1 == true){
                        PreferenceManager.setPref_gate_alarm_thermal(getApplicationContext(), b);
                    }
                    id_thermal_alarm.setChecked(true);
                    // Fever report and printer options are restored from FaceSDKService flags. The
                    // off branch below writes false to both preferences.
                    PreferenceManager.setPref_abnrep_fever(getApplicationContext(), FaceSDKService.flag_abnrep_fever1);
                    PreferenceManager.setPref_printer_temp(getApplicationContext(), FaceSDKService.flag_printer_temp1);
                } else {
                    id_thermal_alarm.setChecked(false);

                    // Turning the alarm off also clears both gate-related thermal preferences.
                    PreferenceManager.setPref_gate_thermal(getApplicationContext(), b);
                    PreferenceManager.setPref_gate_alarm_thermal(getApplicationContext(), b);
                    PreferenceManager.setPref_abnrep_fever(getApplicationContext(), false);
                    PreferenceManager.setPref_printer_temp(getApplicationContext(), false);
                }
                PreferenceManager.setPref_notification_thermalalarm(getApplicationContext(),b);
            }
        });

        id_thermal_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    id_thermal_sound.setChecked(true);
                } else {
                    id_thermal_sound.setChecked(false);
                }
                // Saved directly. Disabling the temperature check copies this preference into
                // flag_thermalsound1 first.
                PreferenceManager.setPref_notification_thermalsound(getApplicationContext(),b);
            }
        });

        id_thermal_blackbody.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    id_thermal_blackbody.setChecked(true);
                } else {
                    id_thermal_blackbody.setChecked(false);
                }
                // Saved directly. Disabling the temperature check copies this preference into
                // flag_thermalblackbody1 first.
                PreferenceManager.setPref_notification_thermalblackbody(getApplicationContext(),b);
            }
        });

        id_thermal_offset.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The offset filter looks only at the last two and last three characters. It drops
                // the newest character when it breaks one of the simple patterns below.
                id_thermal_offset.setSelection(id_thermal_offset.getText().length());
                if(id_thermal_offset.getText().toString().equals(".")) {
                    id_thermal_offset.setText("0.");
                }
                // The last two characters are checked in three ways. A minus followed by a
                // non-digit drops the last character ("-." becomes "-"). A digit followed by a
                // minus drops it ("1-" becomes "1"). A dot followed by a non-digit drops it ("0.."
                // becomes "0.").
                if(id_thermal_offset.getText().toString().length() >= 2) {
                    String mOffset = id_thermal_offset.getText().toString().substring(id_thermal_offset.getText().toString().length() - 2);

                    String mOffset1 = mOffset.substring(0, 1);
                    String mOffset2 = mOffset.substring(1);
                    if (mOffset1.equals("-")) {
                        if (!Character.isDigit (mOffset2.charAt(0))) {
                            id_thermal_offset.setText(id_thermal_offset.getText().toString().substring(0, id_thermal_offset.getText().toString().length() - 1));
                        }
                    }
                    if (Character.isDigit (mOffset1.charAt(0))) {
                        if(mOffset2.equals("-")) {
                            id_thermal_offset.setText(id_thermal_offset.getText().toString().substring(0, id_thermal_offset.getText().toString().length() - 1));
                        }
                    }
                    if (mOffset1.equals(".")) {
                        if (!Character.isDigit (mOffset2.charAt(0))) {
                            id_thermal_offset.setText(id_thermal_offset.getText().toString().substring(0, id_thermal_offset.getText().toString().length() - 1));
                        }
                    }
                }

                // A dot, a digit and then another dot drops the final dot, so "1.5." becomes
                // "1.5".
                if(id_thermal_offset.getText().toString().length() >= 3) {
                        String mOffset = id_thermal_offset.getText().toString().substring(id_thermal_offset.getText().toString().length() - 3);

                        String mOffset1 = mOffset.substring(0, 1);
                        String mOffset2 = mOffset.substring(1, 2);
                        String mOffset3 = mOffset.substring(2);

                        if (mOffset1.equals(".")) {
                            if (Character.isDigit (mOffset2.charAt(0))) {
                                if ( mOffset3.equals(".")) {
                                    id_thermal_offset.setText(id_thermal_offset.getText().toString().substring(0, id_thermal_offset.getText().toString().length() - 1));
                                }
                            }
                        }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text and a lone minus sign are not parsed. Any other text is saved as a
                // float offset.
                if (!id_thermal_offset.getText().toString().equals("") && !id_thermal_offset.getText().toString().equals("-"))
                    PreferenceManager.setPref_temp_offset(getApplicationContext(), Float.parseFloat(id_thermal_offset.getText().toString()));
            }
        });
        id_thermal_threshold.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw value is saved while typing, then afterTextChanged caps it at 42.0, saves
                // at least 37.0, and raises the text to 37.0 once the field loses focus.
                if( id_thermal_threshold.getText().toString().equals("") ||  id_thermal_threshold.getText().toString().equals("-") ) return;
                try {
                    float mThreshold = Float.parseFloat(id_thermal_threshold.getText().toString());
                    PreferenceManager.setPref_temp_correction(getApplicationContext(), mThreshold);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: entering 43 replaces the text with 42.0. The nested pass saves 42.0,
                // and the outer pass then parses the new text and saves 42.0 again.
                if( id_thermal_threshold.getText().toString().equals("") ||  id_thermal_threshold.getText().toString().equals("-") ) return;
                try {
                    float mThreshold = Float.parseFloat(id_thermal_threshold.getText().toString());
                    if(mThreshold < 37.0f && !id_thermal_threshold.hasFocus()){
                        id_thermal_threshold.setText("37.0");
                    }
                    if(mThreshold > 42.0f){
                        id_thermal_threshold.setText("42.0");
                    }
                    PreferenceManager.setPref_temp_correction(getApplicationContext(), Math.max(37.0f, Float.parseFloat(id_thermal_threshold.getText().toString())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        // Setting identical text when focus is lost reruns both watchers with hasFocus false,
        // which lets afterTextChanged raise the text.
        id_thermal_threshold.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) id_thermal_threshold.setText(id_thermal_threshold.getText().toString());
            }
        });
        // Restores the shared index before the listener is attached. The first layout then reports
        // this same position back.
        id_thermal_threshold1.setSelection(PreferenceManager.getPref_temp_correction1(getApplicationContext()));
        id_thermal_threshold1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Either spinner writes the same preference, so the last one changed wins when the
                // units are toggled.
                PreferenceManager.setPref_temp_correction1(getApplicationContext(), id_thermal_threshold1.getSelectedItemPosition());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        id_thermal_threshold1_fahrenheit.setSelection(PreferenceManager.getPref_temp_correction1(getApplicationContext()));
        id_thermal_threshold1_fahrenheit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The Fahrenheit-list spinner writes the same shared index as the other threshold
                // spinner.
                PreferenceManager.setPref_temp_correction1(getApplicationContext(), id_thermal_threshold1_fahrenheit.getSelectedItemPosition());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Mask sensing is the parent of mask alarm and mask sound. Turning it on shows both rows
        // and restores them from flags, and turning it off saves the preferences into flags before
        // unchecking them.
        id_mask_sensing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    id_mask_sensing.setChecked(true);
                    id_mask_alarm_layout.setVisibility(View.VISIBLE);
                    id_mask_sound_layout.setVisibility(View.VISIBLE);

                    if(FaceSDKService.flag_maskalarm2 == true){
                        id_mask_alarm.setChecked(true);
                    } else {
                        id_mask_alarm.setChecked(false);
                    }
                    if(FaceSDKService.flag_masksound1 == true){
                        id_mask_sound.setChecked(true);
                    } else {
                        id_mask_sound.setChecked(false);
                    }
                } else {
                    id_mask_sensing.setChecked(false);
                    // Both alarm flags take the saved preference before the alarm is unchecked.
                    // The alarm's listener then clears the gate and report preferences.
                    FaceSDKService.flag_maskalarm1 = PreferenceManager.getPref_notification_maskalarm(getApplicationContext());
                    FaceSDKService.flag_maskalarm2 = PreferenceManager.getPref_notification_maskalarm(getApplicationContext());
                    id_mask_alarm.setChecked(false);
                    FaceSDKService.flag_masksound1 = PreferenceManager.getPref_notification_masksound(getApplicationContext());
                    id_mask_sound.setChecked(false);
                    id_mask_alarm_layout.setVisibility(View.GONE);
                    id_mask_sound_layout.setVisibility(View.GONE);
                }
                PreferenceManager.setPref_notification_masksensing(getApplicationContext(),b);
            }
        });

        id_mask_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    // The gate-mask and alarm-mask preferences come back only when both the option
                    // flag and the gate-control or gate-alarm flag are set.
                    if(FaceSDKService.flag_gate_mask2 == true && FaceSDKService.flag_gate_control1 == true){
                        PreferenceManager.setPref_gate_mask(getApplicationContext(), b);
                    }
                    if(FaceSDKService.flag_alarm_mask2 == true && FaceSDKService.flag_gate_alarm1 == true){
                        PreferenceManager.setPref_alarm_mask(getApplicationContext(), b);
                    }
                    id_mask_alarm.setChecked(true);
                    // No-mask report and printer options are restored from FaceSDKService flags.
                    // The off branch writes false to them.
                    PreferenceManager.setPref_abnrep_nomask(getApplicationContext(), FaceSDKService.flag_abnrep_nomask1);
                    PreferenceManager.setPref_printer_mask(getApplicationContext(), FaceSDKService.flag_printer_mask1);
                } else {
                    id_mask_alarm.setChecked(false);

                    PreferenceManager.setPref_gate_mask(getApplicationContext(), b);
                    PreferenceManager.setPref_alarm_mask(getApplicationContext(), b);
                    PreferenceManager.setPref_abnrep_nomask(getApplicationContext(), false);
                    PreferenceManager.setPref_printer_mask(getApplicationContext(), false);

                }
                PreferenceManager.setPref_notification_maskalarm(getApplicationContext(),b);
            }
        });
        id_mask_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    id_mask_sound.setChecked(true);
                } else {
                    id_mask_sound.setChecked(false);
                }
                // Saved directly. Disabling mask sensing copies this preference into
                // flag_masksound1 first.
                PreferenceManager.setPref_notification_masksound(getApplicationContext(),b);
            }
        });

        // The QR check is the parent of QR priority. Turning it off saves the priority preference
        // into flag_qrcode_priority1 before unchecking it, and turning it on restores it from that
        // flag.
        id_qrcode_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    id_qrcode_check.setChecked(true);
                    if(FaceSDKService.flag_qrcode_priority1 == true){
                        id_qrcode_priority.setChecked(true);
                    } else {
                        id_qrcode_priority.setChecked(false);
                    }
                } else {
                    id_qrcode_check.setChecked(false);
                    FaceSDKService.flag_qrcode_priority1 = PreferenceManager.getPref_qrcode_priority(getApplicationContext());
                    id_qrcode_priority.setChecked(false);
                }
                PreferenceManager.setPref_notification_qrcodecheck(getApplicationContext(),b);
            }
        });

        id_qrcode_priority.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    id_qrcode_priority.setChecked(true);
                } else {
                    id_qrcode_priority.setChecked(false);
                }
                // Saved directly. Any change to this switch, including one made by its parent,
                // reaches the preference.
                PreferenceManager.setPref_qrcode_priority(getApplicationContext(),b);
            }
        });
    }

    /**
     * Hides the soft keyboard and clears focus when a touch lands outside the focused view's
     * visible rectangle. Clearing focus triggers the focus listeners, which clamp and save the
     * alcohol display time and pad the order time fields.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();         /** 現在フォーカスのあるビュー(EditText)を取得 */
        if (v != null) {
            Rect outR = new Rect();
            v.getGlobalVisibleRect(outR);   /** タッチされた位置がEditText範囲内か */
            // Raw event coordinates are compared with the view's global visible rectangle. A touch
            // inside the field keeps focus and the keyboard.
            if (!outR.contains((int) event.getX(), (int) event.getY())) {
                //  EditText範囲外ならキーボードとフォーカスを解除
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                v.clearFocus();
            }
        }
        // The event is always passed on, so the touched widget still receives it.
        return super.dispatchTouchEvent( event );
    }

    /*
     * 戻るボタン有効化設定用インターフェイス
     */
    public interface OnBackPressedListener {
        public void onBackPressed();
    }

    /**
     * When this is set, back presses go only to this listener and the double-press exit below is
     * skipped. Exceptions it throws are logged and swallowed.
     */
    public DetectorActivity.OnBackPressedListener mOnBackPressedListener = null;

    public void setOnBackPressedListener(DetectorActivity.OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mOnBackPressedListener != null) {
            try {
                mOnBackPressedListener.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // While this flag is set, back presses are ignored.
            if (blockBackKeyInput)
                return;
            // The first press arms the exit for 3000 ms. A second press within that time leaves
            // the app, and a later press starts over. new Handler() here posts to the main
            // thread's looper.
            if (!doubleBackToExit) {
                doubleBackToExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 3000);
            }else {
                // Moves the task back, finishes this activity, its task and its affinity, then
                // kills the process, so the whole app stops rather than returning to an earlier
                // screen.
                moveTaskToBack(true);
                finish();
                finishAndRemoveTask();

                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * State for the double-press exit and the back-key block, both used only by onBackPressed.
     */
    boolean doubleBackToExit = false;
    boolean blockBackKeyInput = false;

    @Override
    protected void onResume() {
        Log.d("LifeCycle", "-- onResume() at setting1 --");
        //  アルコールチェック機能用
        final Switch sw_alco_check = (Switch) findViewById(R.id.sw_alco_check);
        final LinearLayout ll_alco_check = (LinearLayout) findViewById(R.id.ll_alco_check);
        final LinearLayout ll_alco_check_setting = (LinearLayout) findViewById(R.id.ll_alco_check_setting);

        // The locale is read again because it may have changed while the screen was paused. The
        // same ja_JP rule as in onCreate applies.
        locale = Locale.getDefault();
        if (!locale.equals(Locale.JAPAN)) {
            FaceSDKService.flag_alco_check1 = false;
            PreferenceManager.setPref_alco_check(appContext, false);
            // The listener is already attached at this point. If the state changes,
            // alcoCheckListener runs, writes the value again and may enable the order switch.
            sw_alco_check.setChecked(false);
            ll_alco_check.setVisibility(View.GONE);
            ll_alco_check_setting.setVisibility(View.GONE);
        } else {
            // The vendor type is read again so that marker files added or removed while paused
            // take effect. The checker label itself is not recomputed here.
            switchAlcoChecker = readAlcoCheckerSettingFile();
            ll_alco_check.setVisibility(View.VISIBLE);
            // The switch is restored from preferences. A change runs alcoCheckListener, which
            // shows or hides the settings row and adjusts the order switch.
            sw_alco_check.setChecked(PreferenceManager.getPref_alco_check(getApplicationContext()));
            if (sw_alco_check.isChecked()) {
                ll_alco_check_setting.setVisibility(View.VISIBLE);
            }
        }

        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The static views are cleared only while they still belong to this instance's layout.
        // This keeps a newer instance's views in place when an older one is destroyed later.
        if (tv_alcoholchecker != null && tv_alcoholchecker == findViewById(R.id.tv_alcoholchecker)) {
            tv_alcoholchecker = null;
            tv_measure_distance_mode = null;
            ll_alco_sensitivity_all = null;
        }
        if (mRequestQue != null) {
            mRequestQue.stop();
        }
        super.onDestroy();
    }

    /**
     * Checks that the order reception window has different start and end times. It returns false
     * when they are equal or when either time fails to parse, for example because a field is
     * empty. An end earlier than the start passes, so 16:00 to 10:00 is accepted.
     */
    private boolean checkOrderReceptionTime()
    {
        boolean timeCheck = true;

        // Both times are placed on today's date only so that they can be parsed and compared. The
        // date plays no part in the result.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Calendar mCal = Calendar.getInstance();
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH) + 1;  //0始まりなので+1
        int day = mCal.get(Calendar.DATE);
        String startHour = et_order_reception_time_3.getText().toString();
        String startMin = et_order_reception_time_2.getText().toString();
        String endHour = et_order_reception_time_1.getText().toString();
        String endMin = et_order_reception_time_0.getText().toString();

        // Builds text such as "Y/M/D 16:00:00" from the field values. A single-digit month and day
        // still parse under this pattern.
        String startTime = year + "/" +
                month + "/" +
                day + " " +
                startHour + ":" +
                startMin + ":" +
                "00";

        String endTime = year + "/" +
                month + "/" +
                day + " " +
                endHour + ":" +
                endMin + ":" +
                "00";
        try
        {
            // 日時の変換
            Date reception_start_time = mFormat.parse(startTime);
            Date reception_end_time = mFormat.parse(endTime);
            // Only equality fails here. Example: 12:00 to 12:00 returns false, while 10:00 to
            // 16:00 and 16:00 to 10:00 both pass.
            if(reception_end_time.compareTo(reception_start_time) == 0) {
                timeCheck = false;
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            timeCheck = false;
        }

        // Only a master colours the end fields: pink and deeppink on failure, and the border
        // drawable with black on success. Other terminals get the result with no visual change.
        if( PreferenceManager.getPref_is_master(getApplicationContext())) {
            if (!timeCheck) {
                et_order_reception_time_1.setBackgroundColor(getResources().getColor(R.color.lightpink, getTheme()));
                et_order_reception_time_1.setTextColor(getResources().getColor(R.color.deeppink, getTheme()));
                et_order_reception_time_0.setBackgroundColor(getResources().getColor(R.color.lightpink, getTheme()));
                et_order_reception_time_0.setTextColor(getResources().getColor(R.color.deeppink, getTheme()));
            } else {

                et_order_reception_time_1.setBackground(getDrawable(R.drawable.border));
                et_order_reception_time_1.setTextColor(getResources().getColor(R.color.black, getTheme()));
                et_order_reception_time_0.setBackground(getDrawable(R.drawable.border));
                et_order_reception_time_0.setTextColor(getResources().getColor(R.color.black, getTheme()));

                //  注文受領時間設定が有効な場合は受領時間も判定
                boolean orderReceiveTimeSw = PreferenceManager.getPref_order_receive_confirm(getApplicationContext());
                // When the reception window is valid and receive-confirm is on, the receive window
                // is checked too, because its result depends on the reception window.
                if( orderReceiveTimeSw ) {
                    checkOrderReceiveTime();
                }
            }
        }

        return timeCheck;
    }

    /**
     * Checks the receive window on its own and against the reception window. timeCheck1 marks the
     * receive start fields as bad and timeCheck2 marks the end fields. A failed flag is never set
     * back to true. It returns true only if both stay true.
     */
    private boolean checkOrderReceiveTime()
    {
        boolean timeCheck1 = true;
        boolean timeCheck2 = true;

        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Calendar mCal = Calendar.getInstance();
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH) + 1;  //0始まりなので+1
        int day = mCal.get(Calendar.DATE);
        String startHour = et_order_receive_time_3.getText().toString();
        String startMin = et_order_receive_time_2.getText().toString();
        String endHour = et_order_receive_time_1.getText().toString();
        String endMin = et_order_receive_time_0.getText().toString();

        String startTime = year + "/" +
                month + "/" +
                day + " " +
                startHour + ":" +
                startMin + ":" +
                "00";

        String endTime = year + "/" +
                month + "/" +
                day + " " +
                endHour + ":" +
                endMin + ":" +
                "00";
        try
        {
            // 日時の変換
            Date order_reception_start_time = mFormat.parse(startTime);
            Date order_reception_end_time = mFormat.parse(endTime);
            // The receive end must be strictly later than its start, so 13:00 to 13:00 and 13:00
            // to 12:00 both flag the end.
            if(order_reception_end_time.compareTo(order_reception_start_time) <= 0) {
                timeCheck2 = false;
            }

            // The reception window is read from its own fields, so the two windows are compared on
            // the same date.
            startHour = et_order_reception_time_3.getText().toString();
            startMin = et_order_reception_time_2.getText().toString();
            endHour = et_order_reception_time_1.getText().toString();
            endMin = et_order_reception_time_0.getText().toString();

            startTime = year + "/" +
                    month + "/" +
                    day + " " +
                    startHour + ":" +
                    startMin + ":" +
                    "00";

            endTime = year + "/" +
                    month + "/" +
                    day + " " +
                    endHour + ":" +
                    endMin + ":" +
                    "00";

            Date reception_start_time = mFormat.parse(startTime);
            Date reception_end_time = mFormat.parse(endTime);

            // Reception window with end after start. Example with 09:00–17:00: receive 12:00–13:00
            // lies inside and flags both. 08:00–10:00 crosses 09:00 and flags the end. 16:00–18:00
            // crosses 17:00 and flags the start. 18:00–19:00 passes. Date.compareTo returns
            // exactly -1, 0 or 1, so the equality tests below work.
            if(reception_end_time.compareTo(reception_start_time) > 0) {
                if (order_reception_start_time.compareTo(reception_start_time) >= 0
                        && order_reception_end_time.compareTo(reception_end_time) <= 0) {
                    timeCheck1 = false;
                    timeCheck2 = false;
                } else if (order_reception_start_time.compareTo(reception_start_time) == -1 &&
                        order_reception_end_time.compareTo(reception_start_time) == 1) {
                    timeCheck2 = false;
                } else if (order_reception_start_time.compareTo(reception_end_time) == -1 &&
                        order_reception_end_time.compareTo(reception_end_time) == 1) {
                    timeCheck1 = false;
                }
            }else{
                // The reception window does not end after its start, for example 16:00–10:00. A
                // receive start at or after 16:00 flags both. A start before 10:00 flags the
                // start. Otherwise an end after 16:00 flags the end. Example: receive 12:00–13:00
                // passes, and 09:00–11:00 flags the start.
                if(order_reception_start_time.compareTo(reception_start_time) < 0){
                    if(order_reception_start_time.compareTo(reception_end_time) == -1){
                        timeCheck1 = false;
                    }else{
                        if(order_reception_end_time.compareTo(reception_start_time) == 1){
                            timeCheck2 = false;
                        }
                    }
                }else{
                    timeCheck1 = false;
                    timeCheck2 = false;
                }
            }
        }
        catch (ParseException e)
        {
            // An empty or unparseable field fails both halves, so all four receive fields turn
            // pink on a master.
            e.printStackTrace();
            timeCheck1 = false;
            timeCheck2 = false;
        }

        // A master first resets all four fields to the normal look and then marks only the failing
        // halves, so a previous error colour never lingers.
        if( PreferenceManager.getPref_is_master(getApplicationContext())) {
            et_order_receive_time_3.setBackground(getDrawable(R.drawable.border));
            et_order_receive_time_3.setTextColor(getResources().getColor(R.color.black, getTheme()));
            et_order_receive_time_2.setBackground(getDrawable(R.drawable.border));
            et_order_receive_time_2.setTextColor(getResources().getColor(R.color.black, getTheme()));

            et_order_receive_time_1.setBackground(getDrawable(R.drawable.border));
            et_order_receive_time_1.setTextColor(getResources().getColor(R.color.black, getTheme()));
            et_order_receive_time_0.setBackground(getDrawable(R.drawable.border));
            et_order_receive_time_0.setTextColor(getResources().getColor(R.color.black, getTheme()));

            if (timeCheck1 == false) {
                et_order_receive_time_3.setBackgroundColor(getResources().getColor(R.color.lightpink, getTheme()));
                et_order_receive_time_3.setTextColor(getResources().getColor(R.color.deeppink, getTheme()));
                et_order_receive_time_2.setBackgroundColor(getResources().getColor(R.color.lightpink, getTheme()));
                et_order_receive_time_2.setTextColor(getResources().getColor(R.color.deeppink, getTheme()));
            }
            if (timeCheck2 == false) {
                et_order_receive_time_1.setBackgroundColor(getResources().getColor(R.color.lightpink, getTheme()));
                et_order_receive_time_1.setTextColor(getResources().getColor(R.color.deeppink, getTheme()));
                et_order_receive_time_0.setBackgroundColor(getResources().getColor(R.color.lightpink, getTheme()));
                et_order_receive_time_0.setTextColor(getResources().getColor(R.color.deeppink, getTheme()));
            }
        }

        // Uses the non-short-circuit & on two booleans. Both flags have already been computed, so
        // the result is the same as &&.
        return (timeCheck1 & timeCheck2);
    }

    /**
     * Single-choice dialog of checker models. The list is cut down to the detected vendor's
     * entries, and the choice is mapped back to an index in the full array before it is saved.
     */
    public static class SetAlcoholCheckerDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The full array is kept, because the label is later looked up with the mapped global
            // index.
            final String[] items = getResources().getStringArray(R.array.alcoholchecker);

            //  メーカーとそれに対応する機種以外を削除
            ArrayList<String> strList = new ArrayList<String>(Arrays.<String>asList(items));

            // Entries of the other vendors are removed by their exact display text. If the array's
            // text changes, remove leaves the entry in place, and the local-to-global offsets
            // below would no longer line up.
            switch (switchAlcoChecker) {
                case 1:
                    //  ELECOMのみ
                    strList.remove("[中央自動車] SC-502");
                    strList.remove("[中央自動車] NEB-601");
                    strList.remove("[glox] AC002");
                    strList.remove("[glox] AC003");
                    break;
                case 2:
                    //  中央自動車
                    strList.remove("[ELECOM] HCS-AC01BTWH");
                    strList.remove("[glox] AC002");
                    strList.remove("[glox] AC003");
                    break;
                case 3:
                    //  gloxのみ
                    strList.remove("[ELECOM] HCS-AC01BTWH");
                    strList.remove("[中央自動車] SC-502");
                    strList.remove("[中央自動車] NEB-601");
                    break;
                default:
                    //  なにもしない
                    break;
            }

            String[] strSet=strList.toArray(new String[strList.size()]);
            ArrayAdapter<String> AlcoCheckerAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_singlechoiceitems, strSet);

            // Maps the stored global index to a position in the filtered list. Type 2 subtracts 1
            // and type 3 subtracts 3, and any index outside the vendor's block falls back to 0.
            // Example: type 3 with a stored 4 preselects position 1.
            int pref_alcoholchecker = PreferenceManager.getPref_alcoholchecker(getContext());
            switch (switchAlcoChecker) {
                case 1:
                    //  ELECOM
                    pref_alcoholchecker = 0;
                    break;
                case 2:
                    //  中央自動車
                    if (pref_alcoholchecker == 1 || pref_alcoholchecker == 2) {
                        pref_alcoholchecker -= 1;
                    }else{
                        pref_alcoholchecker = 0;
                    }
                    break;
                case 3:
                    //  glox
                    if (pref_alcoholchecker == 3 || pref_alcoholchecker == 4) {
                        pref_alcoholchecker -= 3;
                    } else {
                        pref_alcoholchecker = 0;
                    }
                    break;
                default:
                    break;
            }

            // The custom title view uses getDimension, which returns pixels, while setTextSize
            // here reads the value as scaled points.
            TextView tv_title = new TextView(getActivity());
            tv_title.setText(getResources().getString(R.string.alco_dialog_title));
            tv_title.setTextColor(Color.WHITE);
            tv_title.setTextSize(getResources().getDimension(R.dimen.txt_size_25));
            tv_title.setBackgroundColor(getResources().getColor(R.color.progress, getActivity().getTheme()));
            tv_title.setPadding(20, 20, 20, 20);

            getResources().getStringArray(R.array.rssi_sensitivity);

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setCustomTitle(tv_title)
                    .setSingleChoiceItems(AlcoCheckerAdapter, pref_alcoholchecker, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reverses the mapping: type 2 adds 1 and type 3 adds 3, while type 1
                            // and type 0 keep the position. Example: type 3 with position 1 picks
                            // global index 4.
                            switch (switchAlcoChecker) {
                                case 2:
                                    //  中央自動車
                                    which += 1;
                                    break;
                                case 3:
                                    //  glox
                                    which += 3;
                                    break;
                                default:
                                    break;
                            }

                            // Writes the global index to preferences and to FaceSDKService, then
                            // updates the static label. The label must still point at a live view.
                            PreferenceManager.setPref_alcoholchecker(getContext(), which);
                            FaceSDKService.alcoholcheckerSelect = which;
                            tv_alcoholchecker.setText(items[which]);
                        }
                    })
                    .setPositiveButton(R.string.alco_dialog_ok, new DialogInterface.OnClickListener() {
                                // OK only closes the dialog, because every selection has already
                                // been saved.
                                public void onClick(DialogInterface dialog, int id) {
                                    //  ＯＫボタン
                                    dismiss();
                                }
                            });

            return mBuilder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            AlertDialog ad = (AlertDialog) getDialog();
            if (ad != null) {
                Button okBtn = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                // The positive button exists only once the dialog is shown, which is why styling
                // waits for onStart.
                okBtn.setTextSize(getResources().getDimension(R.dimen.btntxt_size_25));
                okBtn.setTextColor(Color.WHITE);
                okBtn.setBackground(getResources().getDrawable(R.drawable.border_round_settings, getActivity().getTheme()));
                okBtn.setPadding(30, 10, 30, 10);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Closes the dialog whenever its host pauses, so it is not restored over the screen
            // later.
            dismiss();
        }
    }

    /**
     * Scans one folder in external storage for one of three marker file names and returns 1, 2 or
     * 3 for the first match. It returns 0 if there is no match or if the folder is missing or
     * unreadable (listFiles returns null).
     */
    private int readAlcoCheckerSettingFile() {
        final String alcoCheckerFolderPath = "/HLDS_TSSsdk/";

        int checkerType = 0;

        File fileDir = new File(Environment.getExternalStorageDirectory().toString() + alcoCheckerFolderPath);
        File[] files = fileDir.listFiles();
        if (files != null) {
            // If several markers exist, the first one in listFiles order wins. That order is not
            // defined, so the result can differ between devices.
            for (int i = 0; i < files.length; i++) {
                String s = files[i].getName();
                if (s.equals("elecom.txt")) {
                    //  ELECOM仕様
                    checkerType = 1;
                    break;
                } else if (s.equals("centralauto.txt")) {
                    //  中央自動車製
                    checkerType = 2;
                    break;
                } else if (s.equals("glox.txt")) {
                    //  glox製
                    checkerType = 3;
                    break;
                }
            }
        }

        return checkerType;
    }

    /**
     * Reads the first line of a text file in the same folder and maps one of three keywords to 1,
     * 2 or 3. A missing file, an empty file, an unknown keyword or a read error all give 0.
     */
    private int readAlcoCheckerVendorfromFile() throws IOException {
        final String alcoCheckerFilePath = Environment.getExternalStorageDirectory().toString() + "/HLDS_TSSsdk" + "/alcoholchecker.txt";

        File alcoCheckerFile = new File(alcoCheckerFilePath);
        if (alcoCheckerFile.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(alcoCheckerFile));
                // Only the first line counts and it must match exactly, so surrounding spaces or
                // different letter case give 0.
                String readBuffer = br.readLine();
                if (readBuffer != null) {
                    br.close();
                    if (readBuffer.equals("elecom")) {
                        //  ELECOM仕様
                        return 1;
                    } else if (readBuffer.equals("centralauto")) {
                        //  中央自動車製
                        return 2;
                    } else if (readBuffer.equals("glox")) {
                        //  glox製
                        return 3;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
