/*
 * Shows a full-screen, immersive screen for editing four attendance label texts: check in, check
 * out, go out and come back. The fields load from preferences and every edit is saved straight
 * back. On non-master devices the fields are disabled and greyed out. The go-out and come-back
 * fields are shown only when go-out management is on. The back arrow fills empty fields with
 * default strings, saves them and closes the screen. The system back key instead needs two presses
 * within 3 seconds and then ends the whole app, unless a listener has been registered.
 */
package hlds.tst.hl365;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class SetupAttendanceSettingActivity extends AppCompatActivity {
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    RequestQueue mRequestQue;
    private int uiOption;
    private View decorView;
    /**
     * Stays true for 3 seconds after the first system back press; a second press in that window
     * exits.
     */
    boolean doubleBackToExit	= false;
    /**
     * While true, system back presses do nothing unless a listener is set.
     */
    boolean blockBackKeyInput	= false;

    // Back Key Interface
    public interface OnBackPressedListener {
        public void onBackPressed();
    }
    /**
     * When non-null, system back presses go to this listener instead of the double-press exit
     * logic.
     */
    public DetectorActivity.OnBackPressedListener mOnBackPressedListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setupattendancesetting);
        decorView = getWindow().getDecorView();
        // Starts from the window's current flags and ORs in the hide flags that this SDK level
        // supports.
        uiOption = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 14) { uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; }
        if (Build.VERSION.SDK_INT >= 16) { uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN; }
        if (Build.VERSION.SDK_INT >= 19) { uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; }
        decorView.setSystemUiVisibility(uiOption);

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // This re-applies a fixed set of three flags whenever the bars reappear, for
                // example after a swipe, so any other bits kept in uiOption are not restored.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });

        mRequestQue = Volley.newRequestQueue(this);
        ImageView backButton	=	findViewById(R.id.back);
        final EditText et_select_1_checkin = findViewById(R.id.et_select_1_checkin);
        final EditText et_select_2_checkout = findViewById(R.id.et_select_2_checkout);
        final EditText et_select_3_goout = findViewById(R.id.et_select_3_goout);
        final EditText et_select_4_comeback = findViewById(R.id.et_select_4_comeback);
        Button btn_atd_registration = findViewById(R.id.btn_atd_registration);

        et_select_1_checkin.setText(PreferenceManager.getPref_check_in(getApplicationContext()));
        et_select_2_checkout.setText(PreferenceManager.getPref_check_out(getApplicationContext()));
        et_select_3_goout.setText(PreferenceManager.getPref_go_out(getApplicationContext()));
        et_select_4_comeback.setText(PreferenceManager.getPref_come_back(getApplicationContext()));

        //player 권한 - 문구변경가능
        if (PreferenceManager.getPref_is_master(getApplicationContext())) {
        }
        else{
            // Non-master devices get read-only, grey fields, but their current values are still
            // shown and still saved when leaving by the back arrow.
            et_select_1_checkin.setEnabled(false);
            et_select_1_checkin.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_select_2_checkout.setEnabled(false);
            et_select_2_checkout.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_select_3_goout.setEnabled(false);
            et_select_3_goout.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_select_4_comeback.setEnabled(false);
            et_select_4_comeback.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
        }

        // All four fields are hidden first, then shown by mode: only check in and check out remain
        // when go-out management is off.
        et_select_1_checkin.setVisibility(View.GONE);
        et_select_2_checkout.setVisibility(View.GONE);
        et_select_3_goout.setVisibility(View.GONE);
        et_select_4_comeback.setVisibility(View.GONE);

        if (PreferenceManager.getPref_gooutManagement(getApplicationContext()) == true) {
            et_select_1_checkin.setVisibility(View.VISIBLE);
            et_select_2_checkout.setVisibility(View.VISIBLE);
            et_select_3_goout.setVisibility(View.VISIBLE);
            et_select_4_comeback.setVisibility(View.VISIBLE);
        }
        else {
            et_select_1_checkin.setVisibility(View.VISIBLE);
            et_select_2_checkout.setVisibility(View.VISIBLE);
        }
        // The registration button stays hidden on this screen.
        btn_atd_registration.setVisibility(View.GONE);

        // Hidden fields are defaulted and saved as well. The setText calls also fire the
        // TextWatchers, so the default is written twice.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field cleared while editing was already saved as an empty string by its
                // watcher; only this back-arrow path replaces it with the default.
                if (et_select_1_checkin.getText().toString().equals("")) {
                    et_select_1_checkin.setText(getResources().getString(R.string.txt_check_in));
                }
                PreferenceManager.setPref_check_in(getApplicationContext(), et_select_1_checkin.getText().toString());
                if (et_select_2_checkout.getText().toString().equals("")) {
                    et_select_2_checkout.setText(getResources().getString(R.string.txt_check_out));
                }
                PreferenceManager.setPref_check_out(getApplicationContext(), et_select_2_checkout.getText().toString());
                if (et_select_3_goout.getText().toString().equals("")) {
                    et_select_3_goout.setText(getResources().getString(R.string.txt_go_out));
                }
                PreferenceManager.setPref_go_out(getApplicationContext(), et_select_3_goout.getText().toString());
                if (et_select_4_comeback.getText().toString().equals("")) {
                    et_select_4_comeback.setText(getResources().getString(R.string.txt_come_back));
                }
                PreferenceManager.setPref_come_back(getApplicationContext(), et_select_4_comeback.getText().toString());
                finish();
            }
        });

        //다음을 누르기 전에 설정 변경시 처리
        et_select_1_checkin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // This saves on every keystroke, so leaving by the system back key keeps whatever
                // was typed, including an empty string.
                PreferenceManager.setPref_check_in(getApplicationContext(), et_select_1_checkin.getText().toString());
            }
        });

        et_select_2_checkout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                PreferenceManager.setPref_check_out(getApplicationContext(), et_select_2_checkout.getText().toString());
            }
        });

        et_select_3_goout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                PreferenceManager.setPref_go_out(getApplicationContext(), et_select_3_goout.getText().toString());
            }
        });

        et_select_4_comeback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                PreferenceManager.setPref_come_back(getApplicationContext(), et_select_4_comeback.getText().toString());
            }
        });

        // Opens SetupRegisterActivity and closes this screen so it is not left on the back stack.
        btn_atd_registration.setOnClickListener( v -> {
            Intent intent = new Intent(this, SetupRegisterActivity.class);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        if (mRequestQue != null) {
            mRequestQue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch outside the focused view's visible rectangle hides the keyboard and clears
        // focus. The event is still passed to super, so it reaches its target.
        View view = getCurrentFocus();
        if (view != null) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (!rect.contains(x, y)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }


    // Back Key Interface(setOnBackPressedListener)
    public void setOnBackPressedListener(DetectorActivity.OnBackPressedListener listener) {
        mOnBackPressedListener  =   listener;
    }

    @Override
    public void onBackPressed() {
        // Exceptions thrown by the listener are printed and swallowed.
        if (mOnBackPressedListener != null) {
            try{	mOnBackPressedListener.onBackPressed();	}
            catch (Exception e) {e.printStackTrace();}
        } else {
            // Back Key Block
            if(blockBackKeyInput)	{	return;	}

            // The first press shows the exit toast and arms the flag; the Handler below disarms it
            // after 3000 ms.
            if (doubleBackToExit == false) {
                doubleBackToExit = true;

                Toast.makeText(this, getString(R.string.txt_backkey_exit), Toast.LENGTH_SHORT).show();

                // The Handler uses the calling thread's looper, which is the main thread here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit    =   false;
                    }
                }, 3000); // 3Sec
            } else {
                // The second press within 3 seconds sends the task back, finishes this and related
                // activities, removes the task and kills this process, ending the whole app.
                moveTaskToBack(true);
                finish();
                finishAndRemoveTask();
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
