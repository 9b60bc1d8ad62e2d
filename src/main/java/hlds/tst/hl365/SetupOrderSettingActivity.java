/*
 * Lets the user view and edit an order-sheet title and up to six order entries, all kept through
 * PreferenceManager, while the screen stays in immersive full-screen mode. onCreate loads the
 * stored values into the fields, and unless the master flag is set it disables and grays them. It
 * then shows two, four or six entry fields according to the stored order number, and attaches
 * watchers that write each edit straight back. The back icon fills empty fields with
 * string-resource defaults, saves everything and closes the screen. The back key goes to an
 * installed listener if there is one; otherwise a second press within three seconds ends the task
 * and the process.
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

public class SetupOrderSettingActivity extends AppCompatActivity {

    /**
     * Created in onCreate and stopped in onDestroy, so its lifetime matches this activity.
     */
    RequestQueue mRequestQue;
    private View decorView;
    /**
     * System UI flags built in onCreate from the decor view's current visibility plus the
     * hide-navigation, fullscreen and immersive-sticky bits.
     */
    private int uiOption;
    /**
     * Set by the first back press and cleared by a runnable 3000 ms later; a back press that
     * arrives while it is true exits the app.
     */
    boolean doubleBackToExit = false;
    /**
     * When true, onBackPressed returns at once on the no-listener path, so the back key does
     * nothing.
     */
    boolean blockBackKeyInput = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The window fullscreen flag is set before setContentView, so the layout is inflated into
        // a window without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setupordersetting);

        decorView = getWindow().getDecorView();

        // Starts from the current flags so bits already set are kept. Each SDK check ORs in a flag
        // only on versions that define it; on API 19 or later all three are added.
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

        // Whenever the system bars change visibility, for example after a swipe reveals them, this
        // puts back the three fixed flags to restore immersive mode. It uses the constants rather
        // than uiOption, so any other bits read at startup are not reapplied.
        decorView.setOnSystemUiVisibilityChangeListener
                (visibility -> decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));

        mRequestQue = Volley.newRequestQueue(this);

        ImageView back = (ImageView) findViewById(R.id.back);
        EditText et_order_title = (EditText)findViewById(R.id.et_order_title);
        EditText et_order_1 = (EditText)findViewById(R.id.et_order_1);
        EditText et_order_2 = (EditText)findViewById(R.id.et_order_2);
        EditText et_order_3 = (EditText)findViewById(R.id.et_order_3);
        EditText et_order_4 = (EditText)findViewById(R.id.et_order_4);
        EditText et_order_5 = (EditText)findViewById(R.id.et_order_5);
        EditText et_order_6 = (EditText)findViewById(R.id.et_order_6);
        Button btn_order_registration = (Button) findViewById(R.id.btn_order_registration);

        // The fields are filled before the TextWatchers below are attached, so these setText calls
        // do not write back to preferences.
        et_order_title.setText(PreferenceManager.getPref_order_title(getApplicationContext()));
        et_order_1.setText(PreferenceManager.getPref_order_1(getApplicationContext()));
        et_order_2.setText(PreferenceManager.getPref_order_2(getApplicationContext()));
        et_order_3.setText(PreferenceManager.getPref_order_3(getApplicationContext()));
        et_order_4.setText(PreferenceManager.getPref_order_4(getApplicationContext()));
        et_order_5.setText(PreferenceManager.getPref_order_5(getApplicationContext()));
        et_order_6.setText(PreferenceManager.getPref_order_6(getApplicationContext()));

        // Users without the master flag still see the stored values, but every field is disabled
        // and drawn in the gray text color.
        if (PreferenceManager.getPref_is_master(getApplicationContext()) != true) {

            et_order_title.setEnabled(false);
            et_order_title.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_1.setEnabled(false);
            et_order_1.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_2.setEnabled(false);
            et_order_2.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_3.setEnabled(false);
            et_order_3.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_4.setEnabled(false);
            et_order_4.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_5.setEnabled(false);
            et_order_5.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
            et_order_6.setEnabled(false);
            et_order_6.setTextColor(getResources().getColor(R.color.txt_glay2, getTheme()));
        }

        // All six entries are hidden first, and the stored order number then chooses how many to
        // show. A value of 0 shows two, 1 shows four and 2 shows six. Any other value leaves only
        // the title visible.
        et_order_1.setVisibility(View.GONE);
        et_order_2.setVisibility(View.GONE);
        et_order_3.setVisibility(View.GONE);
        et_order_4.setVisibility(View.GONE);
        et_order_5.setVisibility(View.GONE);
        et_order_6.setVisibility(View.GONE);

        int pref_order_number_data = PreferenceManager.getPref_order_number(getApplicationContext());
        if(pref_order_number_data == 0){
            et_order_1.setVisibility(View.VISIBLE);
            et_order_2.setVisibility(View.VISIBLE);
        }
        else if(pref_order_number_data == 1){
            et_order_1.setVisibility(View.VISIBLE);
            et_order_2.setVisibility(View.VISIBLE);
            et_order_3.setVisibility(View.VISIBLE);
            et_order_4.setVisibility(View.VISIBLE);
        }
        else if(pref_order_number_data == 2){
            et_order_1.setVisibility(View.VISIBLE);
            et_order_2.setVisibility(View.VISIBLE);
            et_order_3.setVisibility(View.VISIBLE);
            et_order_4.setVisibility(View.VISIBLE);
            et_order_5.setVisibility(View.VISIBLE);
            et_order_6.setVisibility(View.VISIBLE);
        }

        // With the registration button hidden, its click handler below runs only if the button is
        // made visible again.
        btn_order_registration.setVisibility(View.GONE);

        // Every field is processed, including hidden ones, and all seven preferences are written
        // before finish(). Calling setText on an empty field also fires that field's watcher, so
        // the default is saved once by the watcher and once by the explicit setter.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: a title cleared to "" is replaced with R.string.txt_order_title before
                // saving, so leaving through this icon never stores an empty title.
                if(et_order_title.getText().toString().equals("")){
                    et_order_title.setText(getResources().getString(R.string.txt_order_title));
                }
                PreferenceManager.setPref_order_title(getApplicationContext(), et_order_title.getText().toString());

                if(et_order_1.getText().toString().equals("")){
                    et_order_1.setText(getResources().getString(R.string.txt_order_1));
                }
                PreferenceManager.setPref_order_1(getApplicationContext(), et_order_1.getText().toString());

                if(et_order_2.getText().toString().equals("")){
                    et_order_2.setText(getResources().getString(R.string.txt_order_2));
                }
                PreferenceManager.setPref_order_2(getApplicationContext(), et_order_2.getText().toString());

                if(et_order_3.getText().toString().equals("")){
                    et_order_3.setText(getResources().getString(R.string.txt_order_3));
                }
                PreferenceManager.setPref_order_3(getApplicationContext(), et_order_3.getText().toString());

                if(et_order_4.getText().toString().equals("")){
                    et_order_4.setText(getResources().getString(R.string.txt_order_4));
                }
                PreferenceManager.setPref_order_4(getApplicationContext(), et_order_4.getText().toString());

                if(et_order_5.getText().toString().equals("")){
                    et_order_5.setText(getResources().getString(R.string.txt_order_5));
                }
                PreferenceManager.setPref_order_5(getApplicationContext(), et_order_5.getText().toString());

                if(et_order_6.getText().toString().equals("")){
                    et_order_6.setText(getResources().getString(R.string.txt_order_6));
                }
                PreferenceManager.setPref_order_6(getApplicationContext(), et_order_6.getText().toString());

                // finish() comes only after all seven writes, so the screen that reopens these
                // preferences sees the updated values.
                finish();
            }
        });

        // Each watcher saves on every edit, including an empty string, so clearing a field and
        // leaving by the back key rather than the icon leaves "" stored.
        et_order_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The text is read back from the field rather than from s; both hold the same
                // content once the edit is done.
                PreferenceManager.setPref_order_title(getApplicationContext(), et_order_title.getText().toString());
            }
        });

        et_order_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                 PreferenceManager.setPref_order_1(getApplicationContext(), et_order_1.getText().toString());
            }
        });

        et_order_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                PreferenceManager.setPref_order_2(getApplicationContext(), et_order_2.getText().toString());
            }
        });

        et_order_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                PreferenceManager.setPref_order_3(getApplicationContext(), et_order_3.getText().toString());
            }
        });

        et_order_4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                PreferenceManager.setPref_order_4(getApplicationContext(), et_order_4.getText().toString());
            }
        });

        et_order_5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                PreferenceManager.setPref_order_5(getApplicationContext(), et_order_5.getText().toString());
            }
        });

        // The title and entries 1 to 6 each have the same watcher, and each writes only its own
        // preference key.
        et_order_6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                PreferenceManager.setPref_order_6(getApplicationContext(), et_order_6.getText().toString());
            }
        });

        // Opens SetupRegisterActivity and finishes this screen, so back from there does not return
        // here.
        btn_order_registration.setOnClickListener(v -> {

            Intent intent = new Intent(SetupOrderSettingActivity.this, SetupRegisterActivity.class);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped before super.onDestroy() so pending Volley work ends with the
        // activity.
        if (mRequestQue != null) {
            mRequestQue.stop();
        }
        super.onDestroy();
    }

    /**
     * This runs before any child view gets the touch. The touch point is tested against the
     * focused view's global visible rect. Example: a focused field spans (0,100)-(500,200) and a
     * tap lands at (250,400); the tap is outside, so the keyboard hides and focus clears. The
     * event is still passed to super, so the tap reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * EditText 영역 X 좌표가 터치되면 Keyboard 를 감추고 Focus 를 해제해 준다.
         */

        View objView = this.getCurrentFocus();

        if (objView != null) {
            Rect rect = new Rect();
            objView.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(objView.getWindowToken(), 0);
                objView.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * When this is non-null, it takes over back-key handling completely, and the double-press exit
     * logic is skipped.
     */
    public DetectorActivity.OnBackPressedListener mOnBackPressedListener = null;

    public interface OnBackPressedListener {
        public abstract void onBackPressed();
    }

    public void setOnBackPressedListener(DetectorActivity.OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    /**
     * Exceptions thrown by the installed listener are printed and swallowed, so a failing listener
     * leaves the back press with no other effect.
     */
    @Override
    public void onBackPressed() {

        if (mOnBackPressedListener != null) {
            try {
                mOnBackPressedListener.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            /**
             * onBackPressed가 block 상태면 입력을 무시한다.
             */

            if(blockBackKeyInput)
            {
                return;
            }


            // Example: presses at 0 s and 2 s exit the app. Presses at 0 s and 4 s do not, because
            // the flag was cleared at 3 s, so the second press shows the toast again and starts a
            // new window.
            if (doubleBackToExit == false) {
                doubleBackToExit = true;

                Toast.makeText(this, getString(R.string.txt_backkey_exit), Toast.LENGTH_SHORT).show();

                // A Handler made without arguments posts to the current thread's looper, here the
                // main thread, so the flag is reset on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 3000);
            } else {
                /**
                 * 아래의 함수를 통해 이전의 엑티비티가 모두 안보이게 됨
                 */

                moveTaskToBack(true);
                finish();

                /**
                 * Activity 와 task 를 바로 제거한다.
                 */

                finishAndRemoveTask(); //해당 task 를 바로 제거
                finishAffinity();       //연관된 activity 들도 모두 종료한다.

                // After the finish calls, the process is killed outright, ending every activity
                // and any in-memory state of the app.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

}
