/*
 * Edits five organization values (company, division, department, team and person ID) stored
 * through PreferenceManager, inside an immersive full-screen window. onCreate loads the stored
 * values into the fields, then attaches watchers that write each field back after every change, so
 * no separate save step is needed. The confirm view opens SetupRegisterActivity and closes this
 * screen; the back icon only closes it. The back key uses the same listener-or-double-press exit
 * logic as the order settings screen.
 */
package hlds.tst.hl365;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SetupRegisterOrganizationActivity extends AppCompatActivity {

    private View decorView;
    private int uiOption;
    /**
     * Set by the first back press and reset 3000 ms later; a second press before the reset exits
     * the app.
     */
    boolean doubleBackToExit = false;
    /**
     * When true, back presses on the no-listener path are ignored.
     */
    boolean blockBackKeyInput = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setup_organization);

        decorView = getWindow().getDecorView();

        // Existing flags are kept and only the ones each SDK level supports are added; on API 19
        // or later, hide-navigation, fullscreen and immersive-sticky are all set.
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

        // Restores immersive mode after the system bars are revealed by re-applying the fixed flag
        // set.
        decorView.setOnSystemUiVisibilityChangeListener
                (visibility -> decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));

        ImageView back = (ImageView) findViewById(R.id.back);
        EditText company_name = (EditText)findViewById(R.id.id_company_name);
        EditText division_name = (EditText)findViewById(R.id.id_division_name);
        EditText department_name = (EditText)findViewById(R.id.id_department_name);
        EditText team_name = (EditText)findViewById(R.id.id_team_name);
        EditText person_id = (EditText)findViewById(R.id.id_person_id);
        TextView registration_confirm = (TextView)findViewById(R.id.id_registration_confirm);

        // The values are loaded before the watchers are attached, so filling the fields here does
        // not write them back.
        company_name.setText(PreferenceManager.getPref_company_name(getApplicationContext()));                 //회사명
        division_name.setText(PreferenceManager.getPref_division_name(getApplicationContext()));               //부서명
        department_name.setText(PreferenceManager.getPref_department_name(getApplicationContext()));           //팀명
        team_name.setText(PreferenceManager.getPref_team_name(getApplicationContext()));                       //파트명
        person_id.setText(PreferenceManager.getPref_person_id(getApplicationContext()));                       //사원번호

        // No save happens here because each watcher has already stored every edit as it was made.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Opens SetupRegisterActivity, then finish() removes this screen from the back stack.
        registration_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SetupRegisterOrganizationActivity.this, SetupRegisterActivity.class);
                startActivity(intent);

                finish();
            }
        });

        // Both branches store the field's text, so an empty field stores "". Example: typing "AB"
        // fires the watcher twice, storing "A" and then "AB".
        company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(!company_name.getText().toString().equals("")){

                    PreferenceManager.setPref_company_name(getApplicationContext(), company_name.getText().toString());
                }
                else{
                    PreferenceManager.setPref_company_name(getApplicationContext(), "");
                }
            }
        });

        company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(!company_name.getText().toString().equals("")){

                    PreferenceManager.setPref_company_name(getApplicationContext(), company_name.getText().toString());
                }
                else{
                    PreferenceManager.setPref_company_name(getApplicationContext(), "");
                }
            }
        });

        // The division watcher follows the same pattern and writes only the division key.
        division_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(!division_name.getText().toString().equals("")){

                    PreferenceManager.setPref_division_name(getApplicationContext(), division_name.getText().toString());
                }
                else{
                    PreferenceManager.setPref_division_name(getApplicationContext(), "");
                }

            }
        });

        department_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(!department_name.getText().toString().equals("")){

                    PreferenceManager.setPref_department_name(getApplicationContext(), department_name.getText().toString());
                }
                else{
                    PreferenceManager.setPref_department_name(getApplicationContext(), "");
                }
            }
        });

        team_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(!team_name.getText().toString().equals("")){

                    PreferenceManager.setPref_team_name(getApplicationContext(), team_name.getText().toString());
                }
                else{
                    PreferenceManager.setPref_team_name(getApplicationContext(), "");
                }
            }
        });

        // The person ID is stored as the raw string from the field, with no number parsing, so any
        // characters typed are kept as-is.
        person_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(!person_id.getText().toString().equals("")){

                    PreferenceManager.setPref_person_id(getApplicationContext(), person_id.getText().toString());
                }
                else{
                    PreferenceManager.setPref_person_id(getApplicationContext(), "");
                }
            }
        });
    }

    public DetectorActivity.OnBackPressedListener mOnBackPressedListener = null;

    public interface OnBackPressedListener {
        public abstract void onBackPressed();
    }

    public void setOnBackPressedListener(DetectorActivity.OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    /**
     * An installed listener takes over back handling completely, and any exception it throws is
     * printed and swallowed.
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

            if(blockBackKeyInput)
            {
                return;
            }

            // The first press only shows the toast and schedules the flag reset. A press within
            // the next 3000 ms takes the else branch and exits.
            if (doubleBackToExit == false) {
                doubleBackToExit = true;

                Toast.makeText(this, getString(R.string.txt_backkey_exit), Toast.LENGTH_SHORT).show();

                // The default Handler posts to the main looper here, so the reset runs on the UI
                // thread that reads the flag.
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

                // After the finish calls, the process is killed, ending every activity and all
                // in-memory state of the app.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
