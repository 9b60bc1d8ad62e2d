/*
 * Loads gate, mail and printer options from PreferenceManager into switches, radio buttons and
 * text fields, then writes user changes straight back to PreferenceManager, copying many of them
 * into static FaceSDKService flags as well. onCreate fills in the widgets and sets their
 * visibility before any listener is attached, so this setup writes nothing back. Once the
 * listeners are registered, a setChecked call inside one listener fires the listener of the widget
 * it changes, and the gate and print modes rely on this to keep themselves mutually exclusive.
 * Three feature flags (recognition alarm, thermal alarm, mask alarm) decide which dependent
 * switches are shown and usable. The screen can also send a test mail, run a test print through
 * BrotherPrinterManager, hide the keyboard when the user touches outside the focused field, and
 * close the whole app on a double back press.
 */
package hlds.tst.hl365;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import hlds.tst.hl365.brotherprinter.BrotherPrinterManager;
import hlds.tst.hl365.mail.SendMail;

public class DevicesettingActivity2 extends AppCompatActivity {
    /**
     * System UI visibility bits for the decor view. onCreate starts from the view's current flags
     * and adds the hide-navigation, fullscreen and immersive-sticky bits that the running API
     * level supports.
     */
    private int uiOption;

    private View decorView;


    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Main-thread handler created with the activity. The mail-test click uses it to restore the
     * button label after a delay.
     */
    private Handler handler = new Handler();
    /**
     * Volley queue created in onCreate and stopped in onDestroy.
     */
    RequestQueue mRequestQue ;
    /**
     * True for 3000 ms after a first back press. A second press inside that window closes the app.
     */
    boolean doubleBackToExit = false;
    /**
     * While true, onBackPressed ignores back presses, unless a back-press listener is registered.
     */
    boolean blockBackKeyInput = false;

    public interface OnBackPressedListener {
        public void onBackPressed();
    }

    /**
     * When non-null, onBackPressed hands each back press to this listener and skips the
     * double-press exit logic.
     */
    public DetectorActivity.OnBackPressedListener mOnBackPressedListener = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen window flag is set before setContentView, so the layout is first measured
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_devicesetting2);

        decorView = getWindow().getDecorView();
        // Starts from the flags already set on the decor view, so bits set elsewhere are kept and
        // only the hiding bits are added below.
        uiOption = getWindow().getDecorView().getSystemUiVisibility();

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= 14) {
            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= 16) {
            uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Immersive mode: Backward compatible to KitKat.
        if (Build.VERSION.SDK_INT >= 19) {
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // Applies the combined flags once. The listener below then re-applies a fixed set of three
        // flags on every visibility change, so it does not keep any other bits gathered here.
        decorView.setSystemUiVisibility(uiOption);

        // Re-apply full screen whenever the system bars reappear
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

        // Queue bound to this activity's context. onDestroy stops it before the activity goes
        // away.
        mRequestQue = Volley.newRequestQueue(this);


        ImageView back = findViewById(R.id.back);

        RadioButton gate_control = findViewById(R.id.id_gate_control);

        LinearLayout id_gate_reg_passing_layout = findViewById(R.id.id_gate_reg_passing_layout);
        Switch gate_reg_passing = findViewById(R.id.id_gate_reg_passing);

        LinearLayout id_gate_thermal_layout = findViewById(R.id.id_gate_thermal_layout);
        Switch gate_fever = findViewById(R.id.id_gate_thermal);

        LinearLayout id_gate_mask_layout = findViewById(R.id.id_gate_mask_layout);
        Switch gate_mask = findViewById(R.id.id_gate_mask);

        RadioButton gate_close = findViewById(R.id.id_gate_close);
        RadioButton gate_open = findViewById(R.id.id_gate_open);

        RadioButton gate_alarm = findViewById(R.id.id_gate_alarm);
        Switch gate_alarm_thermal = findViewById(R.id.id_gate_alarm_thermal);
        Switch alarm_mask = findViewById(R.id.id_gate_alarm_mask);

        LinearLayout id_gate_alarm_thermal_layout = findViewById(R.id.id_gate_alarm_thermal_layout);
        LinearLayout id_gate_alarm_mask_layout = findViewById(R.id.id_gate_alarm_mask_layout);

        TextView id_gate_reg_passing_txt = findViewById(R.id.id_gate_reg_passing_txt);
        TextView id_gate_thermal_txt = findViewById(R.id.id_gate_thermal_txt);
        TextView id_gate_mask_txt = findViewById(R.id.id_gate_mask_txt);
        TextView id_gate_alarm_thermal_txt = findViewById(R.id.id_gate_alarm_thermal_txt);
        TextView id_gate_alarm_mask_txt = findViewById(R.id.id_gate_alarm_mask_txt);

        Switch sw_mail_send = findViewById(R.id.sw_mail_send);
        LinearLayout ll_mail_send_contents = findViewById(R.id.ll_mail_send_contents);
        EditText et_admin_mail_address = findViewById(R.id.et_admin_mail_address);

        Switch sw_mail_send_condition = findViewById(R.id.sw_mail_send_condition);
        LinearLayout ll_mail_send_condition = findViewById(R.id.ll_mail_send_condition);

        Switch sw_mail_recog_ok = findViewById(R.id.sw_mail_recog_ok);
        TextView tv_mail_recog_ok = findViewById(R.id.tv_mail_recog_ok);
        LinearLayout ll_mail_repeat_num = findViewById(R.id.ll_mail_repeat_num);
        Switch sw_mail_repeater_func = findViewById(R.id.sw_mail_repeater_func);
        LinearLayout ll_mail_repeater_func = findViewById(R.id.ll_mail_repeater_func);
        EditText et_mail_repeat_num = findViewById(R.id.et_mail_repeat_num);

        Switch sw_mail_recog_ng = findViewById(R.id.sw_mail_recog_ng);
        TextView tv_mail_recog_ng = findViewById(R.id.tv_mail_recog_ng);


        TextView tv_abnrep_fever = findViewById(R.id.tv_abnrep_fever);
        Switch sw_abnrep_fever = findViewById(R.id.sw_abnrep_fever);
        TextView tv_abnrep_nomask = findViewById(R.id.tv_abnrep_nomask);
        Switch sw_abnrep_nomask = findViewById(R.id.sw_abnrep_nomask);
        TextView tv_disp_user_info = findViewById(R.id.tv_disp_user_info);
        Switch sw_disp_user_info = findViewById(R.id.sw_disp_user_info);

        Button button_mail_test = findViewById(R.id.button_mail_test);
        TextView button_mail_test2 = findViewById(R.id.button_mail_test);

        Switch sw_printer_control = findViewById(R.id.sw_printer_control);
        LinearLayout ll_printer_control_contents = findViewById(R.id.ll_printer_control_contents);
        LinearLayout ll_printer_ipaddress = findViewById(R.id.ll_printer_ipaddress);
        EditText et_printer_ipaddress_0 = findViewById(R.id.id_printer_ipaddress_0);
        EditText et_printer_ipaddress_1 = findViewById(R.id.id_printer_ipaddress_1);
        EditText et_printer_ipaddress_2 = findViewById(R.id.id_printer_ipaddress_2);
        EditText et_printer_ipaddress_3 = findViewById(R.id.id_printer_ipaddress_3);
        TextView tv_printer_test = findViewById(R.id.tv_printer_test);

        LinearLayout ll_printer_condition_contents = findViewById(R.id.ll_printer_condition_contents);

        LinearLayout ll_printer_recog_ok = findViewById(R.id.ll_printer_recog_ok);
        TextView tv_printer_recog_ok = findViewById(R.id.tv_printer_recog_ok);
        Switch sw_printer_recog_ok = findViewById(R.id.sw_printer_recog_ok);

        LinearLayout ll_printer_recog_ng = findViewById(R.id.ll_printer_recog_ng);
        TextView tv_printer_recog_ng = findViewById(R.id.tv_printer_recog_ng);
        Switch sw_printer_recog_ng = findViewById(R.id.sw_printer_recog_ng);

        TextView tv_printer_temp = findViewById(R.id.tv_printer_temp);
        Switch sw_printer_temp = findViewById(R.id.sw_printer_temp);

        TextView tv_printer_mask = findViewById(R.id.tv_printer_mask);
        Switch sw_printer_mask = findViewById(R.id.sw_printer_mask);

        RadioButton rb_print_access_photo = findViewById(R.id.rb_print_access_photo);
        RadioButton rb_print_external_image = findViewById(R.id.rb_print_external_image);
        RadioButton rb_print_no_image = findViewById(R.id.rb_print_no_image);


        // Copies the gate and alarm preferences into FaceSDKService statics. The branches below
        // read these statics, so this block must run before any visibility decision. Each flag
        // ending in 2 is loaded from the matching preference getter that ends in 1; the listeners
        // further down keep that copy as the choice remembered while gate-control or alarm mode is
        // off.
        FaceSDKService.flag_recog_alarm_check1 = PreferenceManager.getPref_recog_alarm(getApplicationContext());
        FaceSDKService.flag_thermalalarm1 = PreferenceManager.getPref_notification_thermalalarm(getApplicationContext());
        FaceSDKService.flag_maskalarm1 = PreferenceManager.getPref_notification_maskalarm(getApplicationContext());
        FaceSDKService.flag_gate_control1 = PreferenceManager.getPref_notification_gate_control(getApplicationContext());
        FaceSDKService.flag_gate_reg_passing2 = PreferenceManager.getPref_gate_reg_passing1(getApplicationContext());
        FaceSDKService.flag_gate_thermal2 = PreferenceManager.getPref_gate_thermal1(getApplicationContext());
        FaceSDKService.flag_gate_mask2 = PreferenceManager.getPref_gate_mask1(getApplicationContext());
        FaceSDKService.flag_gate_open1 = PreferenceManager.getPref_gate_open(getApplicationContext());
        FaceSDKService.flag_gate_close1 = PreferenceManager.getPref_gate_close(getApplicationContext());
        FaceSDKService.flag_gate_alarm1 = PreferenceManager.getPref_gate_alarm(getApplicationContext());
        FaceSDKService.flag_gate_alarm_thermal2 = PreferenceManager.getPref_gate_alarm_thermal1(getApplicationContext());
        FaceSDKService.flag_alarm_mask2 = PreferenceManager.getPref_alarm_mask1(getApplicationContext());


        // Widgets are filled from preferences here, before any listener is attached further down.
        // These setChecked and setText calls therefore write nothing back and touch no
        // FaceSDKService flag.
        gate_control.setChecked(PreferenceManager.getPref_notification_gate_control(getApplicationContext()));
        sw_mail_send.setChecked(PreferenceManager.getPref_mail_send(getApplicationContext()));
        et_admin_mail_address.setText(PreferenceManager.getPref_admin_mail_address(getApplicationContext()));
        sw_mail_send_condition.setChecked(PreferenceManager.getPref_mail_send_condition(getApplicationContext()));
        sw_mail_recog_ok.setChecked(PreferenceManager.getPref_mail_recog_ok(getApplicationContext()));
        sw_mail_repeater_func.setChecked(PreferenceManager.getPref_mail_repeater_func(getApplicationContext()));
        et_mail_repeat_num.setText(PreferenceManager.getPref_mail_repeat_num(getApplicationContext()));
        sw_mail_recog_ng.setChecked(PreferenceManager.getPref_mail_recog_ng(getApplicationContext()));
        sw_abnrep_fever.setChecked(PreferenceManager.getPref_abnrep_fever(getApplicationContext()));
        sw_abnrep_nomask.setChecked(PreferenceManager.getPref_abnrep_nomask(getApplicationContext()));
        sw_disp_user_info.setChecked(PreferenceManager.getPref_disp_user_info(getApplicationContext()));

        // The mail-settings block is visible only while mail sending is switched on; the listener
        // on sw_mail_send keeps this in step afterwards.
        if(sw_mail_send.isChecked()){
            ll_mail_send_contents.setVisibility(android.view.View.VISIBLE);
        }else {
            ll_mail_send_contents.setVisibility(android.view.View.GONE);
        }

        // The condition block under mail sending follows its own switch in the same way.
        if(sw_mail_send_condition.isChecked()){
            ll_mail_send_condition.setVisibility(android.view.View.VISIBLE);
        }else {
            ll_mail_send_condition.setVisibility(android.view.View.GONE);
        }

        // The four IP fields are filled in reverse index order. Field 3 holds the first octet of
        // the dotted address, because testprint joins them as 3.2.1.0.
        sw_printer_control.setChecked(PreferenceManager.getPref_printer_control(getApplicationContext()));
        et_printer_ipaddress_3.setText(PreferenceManager.getPref_printer_ipaddress_3(getApplicationContext()));
        et_printer_ipaddress_2.setText(PreferenceManager.getPref_printer_ipaddress_2(getApplicationContext()));
        et_printer_ipaddress_1.setText(PreferenceManager.getPref_printer_ipaddress_1(getApplicationContext()));
        et_printer_ipaddress_0.setText(PreferenceManager.getPref_printer_ipaddress_0(getApplicationContext()));
        sw_printer_recog_ok.setChecked(PreferenceManager.getPref_printer_recog_ok(getApplicationContext()));
        // The recognition-failure print switch starts unchecked on every open, whatever its stored
        // preference holds. Its row is also hidden further down.
        sw_printer_recog_ng.setChecked(false);

        sw_printer_temp.setChecked(PreferenceManager.getPref_printer_temp(getApplicationContext()));
        sw_printer_mask.setChecked(PreferenceManager.getPref_printer_mask(getApplicationContext()));

        // The three image-source radio buttons each come from their own boolean preference. They
        // are not grouped here, so the listeners below are what keep only one of them selected.
        rb_print_access_photo.setChecked(PreferenceManager.getPref_printer_access_photo(getApplicationContext()));
        rb_print_external_image.setChecked(PreferenceManager.getPref_printer_external_image(getApplicationContext()));
        rb_print_no_image.setChecked(PreferenceManager.getPref_printer_no_image(getApplicationContext()));

        if(sw_printer_control.isChecked()){
            ll_printer_control_contents.setVisibility(android.view.View.VISIBLE);
        }else {
            ll_printer_control_contents.setVisibility(android.view.View.GONE);
        }

        // With the recognition alarm off, every switch that depends on it is unchecked and hidden,
        // and its label is greyed with txt_glay2: gate passing, mail on success and on failure,
        // the mail repeater, and printing on success. No listener is attached yet, so the stored
        // preferences are left as they are.
        if (!FaceSDKService.flag_recog_alarm_check1) {
            gate_reg_passing.setChecked(false);
            gate_reg_passing.setVisibility(View.GONE);
            id_gate_reg_passing_txt.setTextColor(getResources().getColor(R.color.txt_glay2));

            sw_mail_recog_ok.setChecked(false);
            sw_mail_recog_ok.setVisibility(View.GONE);
            tv_mail_recog_ok.setTextColor(getResources().getColor(R.color.txt_glay2));

            sw_mail_repeater_func.setChecked(false);
            ll_mail_repeater_func.setVisibility(View.GONE);
            ll_mail_repeat_num.setVisibility(View.GONE);

            sw_mail_recog_ng.setChecked( false);
            sw_mail_recog_ng.setVisibility(View.GONE);
            tv_mail_recog_ng.setTextColor(getResources().getColor(R.color.txt_glay2));

            sw_printer_recog_ok.setChecked( false);
            sw_printer_recog_ok.setVisibility(View.GONE);
            tv_printer_recog_ok.setTextColor(getResources().getColor(R.color.txt_glay2));
        } else {
            // With the recognition alarm on, the gate-passing switch takes the remembered
            // flag_gate_reg_passing2 value, and the labels switch to the txt_glay1 colour.
            if(FaceSDKService.flag_gate_reg_passing2) {
                gate_reg_passing.setChecked(true);
            } else {
                gate_reg_passing.setChecked(false);
            }
            gate_reg_passing.setVisibility(View.VISIBLE);
            id_gate_reg_passing_txt.setTextColor(getResources().getColor(R.color.txt_glay1));

            // The mail and printer switches in this branch take FaceSDKService's current static
            // values, replacing the preference values set on them above.
            sw_mail_recog_ok.setChecked(FaceSDKService.flag_mail_recog_ok1);
            sw_mail_recog_ok.setVisibility(View.VISIBLE);
            tv_mail_recog_ok.setTextColor(getResources().getColor(R.color.txt_glay1));

            // The repeater row is shown only when mail on success is on, and the repeat-count row
            // only when the repeater is on as well. Both rows are hidden again unconditionally
            // further down.
            if(FaceSDKService.flag_mail_recog_ok1) {
                sw_mail_repeater_func.setChecked(FaceSDKService.flag_mail_repeater_func1);
                ll_mail_repeater_func.setVisibility(View.VISIBLE);

                if(FaceSDKService.flag_mail_repeater_func1) {
                    ll_mail_repeat_num.setVisibility(View.VISIBLE);
                } else {
                    ll_mail_repeat_num.setVisibility(View.GONE);
                }
            } else {
                ll_mail_repeater_func.setVisibility(View.GONE);
                ll_mail_repeat_num.setVisibility(View.GONE);
            }

            sw_mail_recog_ng.setChecked(FaceSDKService.flag_mail_recog_ng1);
            sw_mail_recog_ng.setVisibility(View.VISIBLE);
            tv_mail_recog_ng.setTextColor(getResources().getColor(R.color.txt_glay1));

            sw_printer_recog_ok.setChecked(FaceSDKService.flag_printer_recog_ok1);
            sw_printer_recog_ok.setVisibility(View.VISIBLE);
            tv_printer_recog_ok.setTextColor(getResources().getColor(R.color.txt_glay1));
        }

        // The thermal alarm gates four switches: gate fever, alarm-mode thermal, fever report and
        // temperature printing. When the alarm is off they are unchecked, hidden and greyed; when
        // it is on, the two gate switches are restored from their remembered flags ending in 2.
        if (!FaceSDKService.flag_thermalalarm1) {
            gate_fever.setChecked(false);
            gate_fever.setVisibility(View.GONE);
            id_gate_thermal_txt.setTextColor(getResources().getColor(R.color.txt_glay2));

            gate_alarm_thermal.setChecked(false);
            gate_alarm_thermal.setVisibility(View.GONE);
            id_gate_alarm_thermal_txt.setTextColor(getResources().getColor(R.color.txt_glay2));

            sw_abnrep_fever.setChecked(false);
            sw_abnrep_fever.setVisibility(View.GONE);
            tv_abnrep_fever.setTextColor(getResources().getColor(R.color.txt_glay2));

            sw_printer_temp.setChecked( false);
            sw_printer_temp.setVisibility(View.GONE);
            tv_printer_temp.setTextColor(getResources().getColor(R.color.txt_glay2));
        } else {
            if(FaceSDKService.flag_gate_thermal2) {
                gate_fever.setChecked(true);
            } else {
                gate_fever.setChecked(false);
            }
            gate_fever.setVisibility(View.VISIBLE);
            id_gate_thermal_txt.setTextColor(getResources().getColor(R.color.txt_glay1));

            if(FaceSDKService.flag_gate_alarm_thermal2) {
                gate_alarm_thermal.setChecked(true);
            } else {
                gate_alarm_thermal.setChecked(false);
            }
            gate_alarm_thermal.setVisibility(View.VISIBLE);
            id_gate_alarm_thermal_txt.setTextColor(getResources().getColor(R.color.txt_glay1));

            // The fever-report and temperature-print switches use FaceSDKService's current
            // statics, replacing the preference values set on them earlier.
            sw_abnrep_fever.setChecked(FaceSDKService.flag_abnrep_fever1);
            sw_abnrep_fever.setVisibility(View.VISIBLE);
            tv_abnrep_fever.setTextColor(getResources().getColor(R.color.txt_glay1));

            sw_printer_temp.setChecked(FaceSDKService.flag_printer_temp1);
            sw_printer_temp.setVisibility(View.VISIBLE);
            tv_printer_temp.setTextColor(getResources().getColor(R.color.txt_glay1));
        }

        // The mask alarm gates gate mask, alarm-mode mask, no-mask report and mask printing in the
        // same way as the thermal block above.
        if (!FaceSDKService.flag_maskalarm1) {
            gate_mask.setChecked(false);
            gate_mask.setVisibility(View.GONE);
            id_gate_mask_txt.setTextColor(getResources().getColor(R.color.txt_glay2));

            alarm_mask.setChecked(false);
            alarm_mask.setVisibility(View.GONE);
            id_gate_alarm_mask_txt.setTextColor(getResources().getColor(R.color.txt_glay2));

            sw_abnrep_nomask.setChecked(false);
            sw_abnrep_nomask.setVisibility(View.GONE);
            tv_abnrep_nomask.setTextColor(getResources().getColor(R.color.txt_glay2));
            sw_printer_mask.setChecked( false);
            sw_printer_mask.setVisibility(View.GONE);
            tv_printer_mask.setTextColor(getResources().getColor(R.color.txt_glay2));


        } else {
            // With the mask alarm on, the two gate-related mask switches come back from their
            // remembered flags ending in 2.
            if(FaceSDKService.flag_gate_mask2) {
                gate_mask.setChecked(true);
            } else {
                gate_mask.setChecked(false);
            }
            gate_mask.setVisibility(View.VISIBLE);
            id_gate_mask_txt.setTextColor(getResources().getColor(R.color.txt_glay1));

            if(FaceSDKService.flag_alarm_mask2) {
                alarm_mask.setChecked(true);
            } else {
                alarm_mask.setChecked(false);
            }
            alarm_mask.setVisibility(View.VISIBLE);
            id_gate_alarm_mask_txt.setTextColor(getResources().getColor(R.color.txt_glay1));

            sw_abnrep_nomask.setChecked(FaceSDKService.flag_abnrep_nomask1);
            sw_abnrep_nomask.setVisibility(View.VISIBLE);
            tv_abnrep_nomask.setTextColor(getResources().getColor(R.color.txt_glay1));

            sw_printer_mask.setChecked(FaceSDKService.flag_printer_mask1);
            sw_printer_mask.setVisibility(View.VISIBLE);
            tv_printer_mask.setTextColor(getResources().getColor(R.color.txt_glay1));

        }

        // The three other gate modes are read from preferences again. These are the same values
        // loaded into the statics above, and no listener exists yet, so checking them writes
        // nothing.
        boolean flag_gate_close1 = PreferenceManager.getPref_gate_close(getApplicationContext());
        gate_close.setChecked(flag_gate_close1);
        boolean flag_gate_open1 = PreferenceManager.getPref_gate_open(getApplicationContext());
        gate_open.setChecked(flag_gate_open1);
        boolean flag_gate_alarm1 = PreferenceManager.getPref_gate_alarm(getApplicationContext());
        gate_alarm.setChecked(flag_gate_alarm1);

        // The three gate-control sub-rows are visible only in gate-control mode.
        if(FaceSDKService.flag_gate_control1 == false) {
            id_gate_reg_passing_layout.setVisibility(View.GONE);
            id_gate_thermal_layout.setVisibility(View.GONE);
            id_gate_mask_layout.setVisibility(View.GONE);
        } else {
            id_gate_reg_passing_layout.setVisibility(View.VISIBLE);
            id_gate_thermal_layout.setVisibility(View.VISIBLE);
            id_gate_mask_layout.setVisibility(View.VISIBLE);
        }

        // The two alarm sub-rows are visible only in alarm mode.
        if (FaceSDKService.flag_gate_alarm1 == false) {
            id_gate_alarm_thermal_layout.setVisibility(View.GONE);
            id_gate_alarm_mask_layout.setVisibility(View.GONE);
        } else {
            id_gate_alarm_thermal_layout.setVisibility(View.VISIBLE);
            id_gate_alarm_mask_layout.setVisibility(View.VISIBLE);
        }
        // These overrides run after all the visibility logic above and so take precedence over it.
        // The success and failure mail rows are shown, the repeater and repeat-count rows are
        // hidden, the repeater preference is set to false on every open, and the
        // recognition-failure print row is hidden.
        findViewById(R.id.ll_mail_recog_ok).setVisibility(View.VISIBLE);
        ll_mail_repeater_func.setVisibility(View.GONE);
        PreferenceManager.setPref_mail_repeater_func(getApplicationContext(), false);
        ll_mail_repeat_num.setVisibility(View.GONE);
        findViewById(R.id.ll_mail_recog_ng).setVisibility(View.VISIBLE);
        ll_printer_recog_ng.setVisibility(View.GONE);

        // Back arrow only finishes the activity. Each change has already been written when it was
        // made, so nothing needs saving here.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Gate control is one of four mutually exclusive modes, alongside open, close and alarm.
        // Checking it unchecks the other three, and each of their listeners then stores false; it
        // also restores the three sub-switches from the remembered flags ending in 2. Unchecking
        // it reloads those flags from preferences, then unchecks and hides the sub-switches.
        gate_control.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    gate_control.setChecked(true);
                    gate_close.setChecked(false);
                    gate_open.setChecked(false);
                    gate_alarm.setChecked(false);
                    // Setting the sub-switch to true fires its listener. Because gate_control is
                    // now checked, that listener writes both preference copies. The extra write
                    // below repeats the unsuffixed copy only when the feature is enabled.
                    if(FaceSDKService.flag_gate_reg_passing2) {
                        gate_reg_passing.setChecked(true);
                        if(FaceSDKService.flag_recog_alarm_check1)
                            PreferenceManager.setPref_gate_reg_passing(getApplicationContext(), isChecked);
                    } else {
                        gate_reg_passing.setChecked(false);
                    }

                    if(FaceSDKService.flag_gate_thermal2) {
                        gate_fever.setChecked(true);
                        if(FaceSDKService.flag_thermalalarm1)
                            PreferenceManager.setPref_gate_thermal(getApplicationContext(), isChecked);
                    } else {
                        gate_fever.setChecked(false);
                    }

                    if(FaceSDKService.flag_gate_mask2) {
                        gate_mask.setChecked(true);
                        if(FaceSDKService.flag_maskalarm1)
                            PreferenceManager.setPref_gate_mask(getApplicationContext(), isChecked);
                    } else {
                        gate_mask.setChecked(false);
                    }

                    id_gate_reg_passing_layout.setVisibility(View.VISIBLE);
                    id_gate_thermal_layout.setVisibility(View.VISIBLE);
                    id_gate_mask_layout.setVisibility(View.VISIBLE);
                } else {
                    // The remembered values are reloaded before the sub-switches are unchecked.
                    // The unchecks below fire their listeners while gate_control is already off,
                    // so they clear only the unsuffixed preference and the suffix-1 copy keeps the
                    // user's choice. Example: with reg passing on, turning control off reloads
                    // flag_gate_reg_passing2 as true, the switch goes off, the unsuffixed pref
                    // becomes false and pref1 stays true. Turning control back on then restores
                    // the switch to true.
                    gate_control.setChecked(false);
                    if(FaceSDKService.flag_recog_alarm_check1) {
                        FaceSDKService.flag_gate_reg_passing1 = PreferenceManager.getPref_gate_reg_passing(getApplicationContext());
                        FaceSDKService.flag_gate_reg_passing2 = PreferenceManager.getPref_gate_reg_passing1(getApplicationContext());
                    }
                    if(FaceSDKService.flag_thermalalarm1) {
                        FaceSDKService.flag_gate_thermal1 = PreferenceManager.getPref_gate_thermal(getApplicationContext());
                        FaceSDKService.flag_gate_thermal2 = PreferenceManager.getPref_gate_thermal1(getApplicationContext());
                    }
                    if(FaceSDKService.flag_maskalarm1) {
                        FaceSDKService.flag_gate_mask1 = PreferenceManager.getPref_gate_mask(getApplicationContext());
                        FaceSDKService.flag_gate_mask2 = PreferenceManager.getPref_gate_mask1(getApplicationContext());
                    }

                    // Unchecking fires each sub-switch listener with false. With the feature
                    // disabled, that listener just forces unchecked again and stores nothing.
                    gate_reg_passing.setChecked(false);
                    gate_fever.setChecked(false);
                    gate_mask.setChecked(false);

                    id_gate_reg_passing_layout.setVisibility(View.GONE);
                    id_gate_thermal_layout.setVisibility(View.GONE);
                    id_gate_mask_layout.setVisibility(View.GONE);
                }
                // Stored last, after the sub-switches and the other modes' listeners have run, so
                // the stored mode matches the final state of the switch.
                PreferenceManager.setPref_notification_gate_control(getApplicationContext(), isChecked);


            }
        });

        // With the recognition alarm off, this listener forces the switch back to unchecked and
        // stores nothing. Otherwise the unsuffixed preference always follows the switch, while the
        // suffix-1 copy is written only in gate-control mode. Setting a CompoundButton to the
        // state it already has does not fire its listener again, so the setChecked calls here do
        // not loop.
        gate_reg_passing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(FaceSDKService.flag_recog_alarm_check1 == false) {
                    gate_reg_passing.setChecked(false);
                } else {
                    if(isChecked) {
                        gate_reg_passing.setChecked(true);
                    } else {
                        gate_reg_passing.setChecked(false);
                    }
                    if(gate_control.isChecked()) {
                        PreferenceManager.setPref_gate_reg_passing1(getApplicationContext(), isChecked);
                    }
                    PreferenceManager.setPref_gate_reg_passing(getApplicationContext(), isChecked);
                }
            }
        });



        // Thermal gate switch, using the same two-copy scheme under the thermal alarm flag. The
        // suffix-1 copy changes only while gate control is checked.
        gate_fever.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(FaceSDKService.flag_thermalalarm1 == false) {
                    gate_fever.setChecked(false);
                } else {
                    if(isChecked) {
                        gate_fever.setChecked(true);
                    } else {
                        gate_fever.setChecked(false);
                    }
                    if(gate_control.isChecked()) {
                        PreferenceManager.setPref_gate_thermal1(getApplicationContext(), isChecked);
                    }
                    PreferenceManager.setPref_gate_thermal(getApplicationContext(), isChecked);
                }
            }
        });
        // Mask gate switch, using the same two-copy scheme under the mask alarm flag.
        gate_mask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(FaceSDKService.flag_maskalarm1 == false) {
                    gate_mask.setChecked(false);
                } else {
                    if(isChecked) {
                        gate_mask.setChecked(true);
                    } else {
                        gate_mask.setChecked(false);
                    }
                    if(gate_control.isChecked()) {
                        PreferenceManager.setPref_gate_mask1(getApplicationContext(), isChecked);
                    }
                    PreferenceManager.setPref_gate_mask(getApplicationContext(), isChecked);
                }
            }
        });

        // Checking open unchecks control, close and alarm. Their listeners then store false, and
        // the control and alarm listeners also hide their sub-rows and uncheck their sub-switches.
        // Unchecking open only stores false.
        gate_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    gate_open.setChecked(true);
                    gate_control.setChecked(false);
                    gate_close.setChecked(false);
                    gate_alarm.setChecked(false);
                } else {
                    gate_open.setChecked(false);
                }
                PreferenceManager.setPref_gate_open(getApplicationContext(), isChecked);
            }
        });

        // Close mode works the same way as open: checking it clears the other three modes through
        // their listeners.
        gate_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    gate_close.setChecked(true);
                    gate_open.setChecked(false);
                    gate_control.setChecked(false);
                    gate_alarm.setChecked(false);
                } else {
                    gate_close.setChecked(false);
                }
                PreferenceManager.setPref_gate_close(getApplicationContext(), isChecked);
            }
        });
        // Shows or hides the mail-settings block and stores the switch state. This switch has no
        // FaceSDKService mirror.
        sw_mail_send.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sw_mail_send.setChecked(isChecked);
                    if(isChecked){
                        ll_mail_send_contents.setVisibility(android.view.View.VISIBLE);
                    }else {
                        ll_mail_send_contents.setVisibility(android.view.View.GONE);
                    }
                    PreferenceManager.setPref_mail_send(getApplicationContext(), isChecked);
            }
        });

        // The address is stored after every edit, including an empty field, so whatever has been
        // typed so far is what the test mail and other readers get.
        et_admin_mail_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                PreferenceManager.setPref_admin_mail_address(getApplicationContext(), s.toString());
            }
        });

        // Besides toggling its block, this switch mirrors its state into
        // FaceSDKService.flagMailSendCondition1 so it takes effect without rereading preferences.
        sw_mail_send_condition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sw_mail_send_condition.setChecked(isChecked);
                if(isChecked){
                    ll_mail_send_condition.setVisibility(android.view.View.VISIBLE);
                }else {
                    ll_mail_send_condition.setVisibility(android.view.View.GONE);
                }
                PreferenceManager.setPref_mail_send_condition(getApplicationContext(), isChecked);
                FaceSDKService.flagMailSendCondition1 = isChecked;
            }
        });

        // Unchecking mail on success also hides the repeater and repeat-count rows. Checking it
        // does not show them again. The state is stored and mirrored into FaceSDKService.
        sw_mail_recog_ok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked == true) {
                    sw_mail_recog_ok.setChecked(true);
                } else {
                    sw_mail_recog_ok.setChecked(false);
                    ll_mail_repeater_func.setVisibility(View.GONE);
                    ll_mail_repeat_num.setVisibility(View.GONE);
                }
                PreferenceManager.setPref_mail_recog_ok(getApplicationContext(), isChecked);
                FaceSDKService.flag_mail_recog_ok1 = isChecked;
            }
        });

        // Repeater switch: the repeat-count row follows it, and the state is stored and mirrored
        // into FaceSDKService.
        sw_mail_repeater_func.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sw_mail_repeater_func.setChecked(isChecked);
                if (isChecked) {
                    ll_mail_repeat_num.setVisibility(View.VISIBLE);
                } else {
                    ll_mail_repeat_num.setVisibility(View.GONE);
                }
                PreferenceManager.setPref_mail_repeater_func(getApplicationContext(), isChecked);
                FaceSDKService.flag_mail_repeater_func1 = isChecked;
            }
        });

        // The repeat count is stored as text on each edit.
        et_mail_repeat_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An exact "0" clears the field, which calls afterTextChanged again with an empty
                // string, so "0" ends up stored as "". Other text such as "05" or "10" is stored
                // as typed.
                if (s.toString().equals("0")) {
                    et_mail_repeat_num.setText("");
                } else {
                    PreferenceManager.setPref_mail_repeat_num(getApplicationContext(), s.toString());
                }
            }
        });

        // Mail on failure. Re-setting the switch to its current state has no effect; the real work
        // is storing the preference and updating the FaceSDKService flag that is read without
        // going back to preferences.
        sw_mail_recog_ng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked == true) {
                    sw_mail_recog_ng.setChecked(true);
                } else {
                    sw_mail_recog_ng.setChecked(false);
                }
                PreferenceManager.setPref_mail_recog_ng(getApplicationContext(), isChecked);
                FaceSDKService.flag_mail_recog_ng1 = isChecked;
            }
        });

        // Fever report switch, following the same store-and-mirror pattern.
        sw_abnrep_fever.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked == true) {
                    sw_abnrep_fever.setChecked(true);
                } else {
                    sw_abnrep_fever.setChecked(false);
                }
                PreferenceManager.setPref_abnrep_fever(getApplicationContext(), isChecked);
                FaceSDKService.flag_abnrep_fever1 = isChecked;
            }
        });

        // No-mask report switch, following the same store-and-mirror pattern.
        sw_abnrep_nomask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked == true) {
                    sw_abnrep_nomask.setChecked(true);
                } else {
                    sw_abnrep_nomask.setChecked(false);
                }
                PreferenceManager.setPref_abnrep_nomask(getApplicationContext(), isChecked);
                FaceSDKService.flag_abnrep_nomask1 = isChecked;
            }
        });

        // User-info display switch, following the same store-and-mirror pattern.
        sw_disp_user_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked == true) {
                    sw_disp_user_info.setChecked(true);
                } else {
                    sw_disp_user_info.setChecked(false);
                }
                PreferenceManager.setPref_disp_user_info(getApplicationContext(), isChecked);
                FaceSDKService.flag_disp_user_info1 = isChecked;
            }
        });

        // Reads the sender account, app password, device name and admin address from preferences
        // at click time, so an address typed a moment ago is used. The title is the device name in
        // brackets followed by the test text; a device named Gate1 gives "[Gate1]" and then that
        // text. The five strings go to SendMail.execute in this order.
        button_mail_test.setOnClickListener((View view) -> {
            String sender_account = PreferenceManager.getPref_mail_sender_account(getApplicationContext());
            String admin_mail_password = PreferenceManager.getPref_application_password(getApplicationContext());
            String mail_title_text = "[" +PreferenceManager.getPref_device_name(getApplicationContext()) + "]"+ getString(R.string.txt_mail_test);
            String mail_contents_text = getString(R.string.txt_mail_test);
            String admin_mail_address = PreferenceManager.getPref_admin_mail_address(getApplicationContext());
            new SendMail().execute(sender_account,admin_mail_password,mail_title_text,mail_contents_text,admin_mail_address);
            // The label shows the sending text for 2000 ms and is then restored through the shared
            // handler. The restore is on a timer and does not depend on how SendMail finishes.
            button_mail_test2.setText(getString(R.string.txt_sending_mail));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    button_mail_test2.setText(getString(R.string.txt_send_test_mail));
                }
            }, 2000);
        });

        // Printer control shows or hides the whole printer block and stores the state. This switch
        // has no FaceSDKService mirror.
        sw_printer_control.setOnCheckedChangeListener((buttonView, isChecked) -> {
            sw_printer_control.setChecked(isChecked);
            if(isChecked){
                ll_printer_control_contents.setVisibility(android.view.View.VISIBLE);
            }else {
                ll_printer_control_contents.setVisibility(android.view.View.GONE);
            }
            PreferenceManager.setPref_printer_control(getApplicationContext(), isChecked);
        });

        et_printer_ipaddress_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_printer_ipaddress_3.getText().toString().equals("") ||
                        et_printer_ipaddress_3.getText().toString().equals("-")){
                    et_printer_ipaddress_3.setError(getString(R.string.txt_printer_ipaddress_hint));
                    PreferenceManager.setPref_printer_ipaddress_3(getApplicationContext(), "");
                } else{
                    PreferenceManager.setPref_printer_ipaddress_3(getApplicationContext(), et_printer_ipaddress_3.getText().toString());
                }
            }
        });

        // Second-octet field, with the same empty-or-dash handling.
        et_printer_ipaddress_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_printer_ipaddress_2.getText().toString().equals("") ||
                        et_printer_ipaddress_2.getText().toString().equals("-")){
                    et_printer_ipaddress_2.setError(getString(R.string.txt_printer_ipaddress_hint));
                    PreferenceManager.setPref_printer_ipaddress_2(getApplicationContext(), "");
                } else{
                    PreferenceManager.setPref_printer_ipaddress_2(getApplicationContext(), et_printer_ipaddress_2.getText().toString());
                }
            }
        });

        // Third-octet field, with the same empty-or-dash handling.
        et_printer_ipaddress_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_printer_ipaddress_1.getText().toString().equals("") ||
                        et_printer_ipaddress_1.getText().toString().equals("-")){
                    et_printer_ipaddress_1.setError(getString(R.string.txt_printer_ipaddress_hint));
                    PreferenceManager.setPref_printer_ipaddress_1(getApplicationContext(), "");
                } else{
                    PreferenceManager.setPref_printer_ipaddress_1(getApplicationContext(), et_printer_ipaddress_1.getText().toString());
                }
            }
        });

        // Last-octet field, with the same empty-or-dash handling.
        et_printer_ipaddress_0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_printer_ipaddress_0.getText().toString().equals("") ||
                        et_printer_ipaddress_0.getText().toString().equals("-")){
                    et_printer_ipaddress_0.setError(getString(R.string.txt_printer_ipaddress_hint));
                    PreferenceManager.setPref_printer_ipaddress_0(getApplicationContext(), "");
                } else{
                    PreferenceManager.setPref_printer_ipaddress_0(getApplicationContext(), et_printer_ipaddress_0.getText().toString());
                }
            }
        });

        tv_printer_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Block repeated taps for 3 seconds
                tv_printer_test.setEnabled(false);

                // The new Handler is bound to the main looper because this click runs on the main
                // thread. The button is re-enabled 3000 ms after the tap, independently of when
                // testprint returns.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                tv_printer_test.setEnabled(true);
                            }
                        }, 3000);


                // Prints using the address stored in preferences, not the text in the fields,
                // though both match after each edit.
                testprint();


            }
        });

        // Printing on success. The state is stored and mirrored into
        // FaceSDKService.flag_printer_recog_ok1.
        sw_printer_recog_ok.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked == true) {
                sw_printer_recog_ok.setChecked(true);
            } else {
                sw_printer_recog_ok.setChecked(false);
            }

            PreferenceManager.setPref_printer_recog_ok(getApplicationContext(), isChecked);
            FaceSDKService.flag_printer_recog_ok1 = isChecked;
        });

        // Printing on failure is stored and mirrored like the others. onCreate resets the switch
        // to unchecked and hides its row, so this listener fires only on programmatic changes.
        sw_printer_recog_ng.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked == true) {
                sw_printer_recog_ng.setChecked(true);
            } else {
                sw_printer_recog_ng.setChecked(false);
            }

            PreferenceManager.setPref_printer_recog_ng(getApplicationContext(), isChecked);
            FaceSDKService.flag_printer_recog_ng1 = isChecked;
        });

        // Temperature printing, following the same store-and-mirror pattern.
        sw_printer_temp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked == true) {
                sw_printer_temp.setChecked(true);
            } else {
                sw_printer_temp.setChecked(false);
            }

            PreferenceManager.setPref_printer_temp(getApplicationContext(), isChecked);
            FaceSDKService.flag_printer_temp1 = isChecked;
        });

        // Mask printing, following the same store-and-mirror pattern.
        sw_printer_mask.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked == true) {
                sw_printer_mask.setChecked(true);
            } else {
                sw_printer_mask.setChecked(false);
            }

            PreferenceManager.setPref_printer_mask(getApplicationContext(), isChecked);
            FaceSDKService.flag_printer_mask1 = isChecked;
        });



        // Image-source radios: checking one unchecks the other two, whose listeners then store
        // false. After any selection, only the chosen preference and its FaceSDKService flag are
        // true.
        rb_print_no_image.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked == true) {
                rb_print_no_image.setChecked(true);
                rb_print_access_photo.setChecked(false);
                rb_print_external_image.setChecked(false);
            } else {
                rb_print_no_image.setChecked(false);
            }

            PreferenceManager.setPref_printer_no_image(getApplicationContext(), isChecked);
            FaceSDKService.flag_printer_noimage = isChecked;
        });

        // Access-photo source, kept exclusive the same way through the other two listeners.
        rb_print_access_photo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked == true) {
                rb_print_access_photo.setChecked(true);
                rb_print_external_image.setChecked(false);
                rb_print_no_image.setChecked(false);
            } else {
                rb_print_access_photo.setChecked(false);
            }

            PreferenceManager.setPref_printer_access_photo(getApplicationContext(), isChecked);
            FaceSDKService.flag_printer_access_photo = isChecked;
        });

        // External-image source, kept exclusive the same way through the other two listeners.
        rb_print_external_image.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked == true) {
                rb_print_external_image.setChecked(true);
                rb_print_access_photo.setChecked(false);
                rb_print_no_image.setChecked(false);
            } else {
                rb_print_external_image.setChecked(false);
            }

            PreferenceManager.setPref_printer_external_image(getApplicationContext(), isChecked);
            FaceSDKService.flag_printer_eximage = isChecked;
        });

        // Alarm mode is the fourth exclusive gate mode. Checking it clears control, close and
        // open, and restores the thermal and mask alarm switches from their remembered flags
        // ending in 2. Unchecking it reloads those flags and then unchecks and hides both
        // switches.
        gate_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    gate_alarm.setChecked(true);
                    gate_control.setChecked(false);
                    gate_close.setChecked(false);
                    gate_open.setChecked(false);
                    // Setting the switch fires its listener, which writes both preference copies
                    // while gate_alarm is checked. The explicit write below repeats the unsuffixed
                    // copy only when the thermal alarm is enabled.
                    if(FaceSDKService.flag_gate_alarm_thermal2) {
                        gate_alarm_thermal.setChecked(true);
                        if(FaceSDKService.flag_thermalalarm1)
                            PreferenceManager.setPref_gate_alarm_thermal(getApplicationContext(), isChecked);
                    } else {
                        gate_alarm_thermal.setChecked(false);
                    }
                    if(FaceSDKService.flag_alarm_mask2) {
                        alarm_mask.setChecked(true);
                        if(FaceSDKService.flag_maskalarm1)
                            PreferenceManager.setPref_alarm_mask(getApplicationContext(), isChecked);
                    } else {
                        alarm_mask.setChecked(false);
                    }
                    id_gate_alarm_thermal_layout.setVisibility(View.VISIBLE);
                    id_gate_alarm_mask_layout.setVisibility(View.VISIBLE);
                } else {
                    gate_alarm.setChecked(false);
                    // Same order as for gate control: the remembered values are reloaded first.
                    // The unchecks below then run while gate_alarm is off and clear only the
                    // unsuffixed preferences, leaving the suffix-1 copies for the next time alarm
                    // mode is turned on.
                    if(FaceSDKService.flag_thermalalarm1) {
                        FaceSDKService.flag_gate_alarm_thermal1 = PreferenceManager.getPref_gate_alarm_thermal(getApplicationContext());
                        FaceSDKService.flag_gate_alarm_thermal2 = PreferenceManager.getPref_gate_alarm_thermal1(getApplicationContext());
                    }
                    if(FaceSDKService.flag_maskalarm1) {
                        FaceSDKService.flag_alarm_mask1 = PreferenceManager.getPref_alarm_mask(getApplicationContext());
                        FaceSDKService.flag_alarm_mask2 = PreferenceManager.getPref_alarm_mask1(getApplicationContext());
                    }
                    gate_alarm_thermal.setChecked(false);
                    alarm_mask.setChecked(false);
                    id_gate_alarm_thermal_layout.setVisibility(View.GONE);
                    id_gate_alarm_mask_layout.setVisibility(View.GONE);

                }
                // Stored after the sub-switches and the other modes have been updated.
                PreferenceManager.setPref_gate_alarm(getApplicationContext(), isChecked);
            }
        });

        // Alarm-mode thermal switch. It is forced off while the thermal alarm is disabled;
        // otherwise the unsuffixed preference follows it, and the suffix-1 copy changes only while
        // alarm mode is checked.
        gate_alarm_thermal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(FaceSDKService.flag_thermalalarm1 == false) {
                    gate_alarm_thermal.setChecked(false);
                } else {
                    if(isChecked) {
                        gate_alarm_thermal.setChecked(true);
                    } else {
                        gate_alarm_thermal.setChecked(false);
                    }
                    if(gate_alarm.isChecked()) {
                        PreferenceManager.setPref_gate_alarm_thermal1(getApplicationContext(), isChecked);
                    }
                    PreferenceManager.setPref_gate_alarm_thermal(getApplicationContext(), isChecked);
                }
            }
        });

        // Alarm-mode mask switch, using the same two-copy scheme under the mask alarm flag.
        alarm_mask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(FaceSDKService.flag_maskalarm1 == false) {
                    alarm_mask.setChecked(false);
                } else {
                    if(isChecked) {
                        alarm_mask.setChecked(true);
                    } else {
                        alarm_mask.setChecked(false);
                    }
                    if(gate_alarm.isChecked()) {
                        PreferenceManager.setPref_alarm_mask1(getApplicationContext(), isChecked);
                    }
                    PreferenceManager.setPref_alarm_mask(getApplicationContext(), isChecked);
                }
            }
        });

    }

    /**
     * Builds the dotted address from the four octet preferences in order 3, 2, 1, 0 and creates a
     * BrotherPrinterManager for it. It then branches on the code returned by stateMachine_check:
     * only code 10 prints, and every other code just shows a toast and writes a debug log line.
     */
    public void testprint(){
        String txt_ipaddress = PreferenceManager.getPref_printer_ipaddress_3(getApplicationContext())+"."+
                PreferenceManager.getPref_printer_ipaddress_2(getApplicationContext())+"."+
                PreferenceManager.getPref_printer_ipaddress_1(getApplicationContext())+"."+
                PreferenceManager.getPref_printer_ipaddress_0(getApplicationContext());

        BrotherPrinterManager mBrotherPrinterManager = new BrotherPrinterManager(this, txt_ipaddress);

        // The test text is a single line, the test-print string between dashes, passed as a
        // one-element array. null is passed as the second printImage argument.
        String[] arr = {"--- " + getResources().getString(R.string.txt_printer_test) + " ---"};

        // Codes 22, 29 and 30 each pick their own message resource. Any other code falls to the
        // default branch, which reuses the message for 29.
        switch (mBrotherPrinterManager.stateMachine_check()) {
            case 10:
                mBrotherPrinterManager.printImage(arr, null);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message_normal), Toast.LENGTH_LONG).show();
                Log.d("dbglogp", "Test Print OK");
                break;
            case 22:
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message_run_out_label), Toast.LENGTH_LONG).show();
                Log.d("dbglogp", "Test Print NG --case 22--");
                break;
            case 29:
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message_error), Toast.LENGTH_LONG).show();
                Log.d("dbglogp", "Test Print NG --case 29--");
                break;
            case 30:
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message_printer_status), Toast.LENGTH_LONG).show();
                Log.d("dbglogp", "Test Print NG --case 30--");
                break;
            default:
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message_error), Toast.LENGTH_LONG).show();
                Log.d("dbglogp", "Test Print NG --default--");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley queue before the superclass teardown; the null check covers the case
        // where onCreate never reached its creation.
        if (mRequestQue != null) {
            mRequestQue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Nothing is done unless some view currently holds focus, which in practice means an edit
        // field such as an address or count.
        View view = getCurrentFocus();
        if (view != null) {
            Rect r = new Rect();
            view.getGlobalVisibleRect(r);
            // The event coordinates are cast to int to be tested against the focused view's
            // visible rectangle.
            int x = (int) ev.getX(), y = (int) ev.getY();

            // Touch outside the focused view hides the keyboard
            if (!r.contains(x, y)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // Focus is cleared as well as the keyboard being hidden, so the field no longer
                // shows as being edited.
                view.clearFocus();
            }
        }

        // The event is always passed on, so the touch that closed the keyboard still reaches the
        // view under it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Registers a back-press handler; passing null brings back the double-press exit behaviour.
     */
    public void setOnBackPressedListener(DetectorActivity.OnBackPressedListener listener) {
        this.mOnBackPressedListener = listener;
    }

    /**
     * super.onBackPressed is never called, so back never simply finishes this screen. It either
     * goes to the listener, starts the double-press window, or closes the app.
     */
    @Override
    public void onBackPressed() {
        if (mOnBackPressedListener != null) {
            try {
                // Exceptions thrown by the listener are printed and swallowed, so a failing
                // handler does not crash the activity.
                mOnBackPressedListener.onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (!blockBackKeyInput) {
                if (!doubleBackToExit) {
                    // First press: sets the flag, shows the exit hint and schedules the flag to
                    // reset after 3000 ms. A second press after that is treated as a first press
                    // again.
                    doubleBackToExit = true;
                    Toast.makeText(this, getString(R.string.txt_backkey_exit), Toast.LENGTH_SHORT).show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExit = false;
                        }
                    }, 3000);
                } else {
                    // Second press inside the window: the task is moved to the back, this
                    // activity, its task and every activity with the same affinity are finished,
                    // and finally this app's own process is killed.
                    moveTaskToBack(true);
                    finish();
                    finishAndRemoveTask();
                    finishAffinity();

                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
    }
}
