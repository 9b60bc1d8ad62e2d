/*
 * Shows the fullscreen setup menu, where each label opens its settings screen, and on each resume
 * shows or hides an update notice based on a stored preference. Two blackbody labels together form
 * a hidden tap combination. Each counts its own taps; once both counts reach 5, the tapped label
 * changes its text and shows a warning, and further taps on that label open a blackbody screen.
 * Back key handling matches the login screen: a second press within 3 s ends the process.
 */
package hlds.tst.hl365;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SetupmainActivity extends AppCompatActivity {
    private View decorView;
    private int uiOption;
    /**
     * count1 and count1_comp belong to the blackbodymeasure label, and count2 and count2_comp to
     * the blackbody label. The counters are never reset while this activity lives.
     */
    private int count1 = 0;
    private int count1_comp = 0;
    private int count2 = 0;
    private int count2_comp = 0;
    private TextView update_notification = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setupmain);
        decorView = getWindow().getDecorView();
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
        decorView.setOnSystemUiVisibilityChangeListener((visibility) -> decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        ImageView backButton = (ImageView)findViewById(R.id.back);
        final TextView deviceSetting = (TextView)findViewById(R.id.devicesetting);
        final TextView deviceSetting1 = (TextView)findViewById(R.id.devicesetting1);
        final TextView deviceSetting2 = (TextView)findViewById(R.id.devicesetting2);
        TextView accountChange = (TextView)findViewById(R.id.accountchange);
        TextView faceRegistration = (TextView)findViewById(R.id.faceregistration);
        final TextView blackbody_measurement = (TextView)findViewById(R.id.blackbody);
        final TextView blackbody_measurement1 = (TextView)findViewById(R.id.blackbodymeasure);
        update_notification = (TextView)findViewById(R.id.update_notification);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        accountChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextStart = new Intent(SetupmainActivity.this, SetupaccountchangeActivity.class);
                startActivity(nextStart);
            }
        });
        deviceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextStart = new Intent(SetupmainActivity.this, DevicesettingActivity.class);
                startActivity(nextStart);
            }
        });
        deviceSetting1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextStart = new Intent(SetupmainActivity.this, DevicesettingActivity1.class);
                startActivity(nextStart);
            }
        });
        deviceSetting2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextStart = new Intent(SetupmainActivity.this, DevicesettingActivity2.class);
                startActivity(nextStart);
            }
        });
        faceRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextStart = new Intent(SetupmainActivity.this, SetupRegisterActivity.class);
                startActivity(nextStart);
            }
        });
        blackbody_measurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count2++;
                // Example: tap blackbody 5 times (count2 = 5, count1 = 0, so nothing happens).
                // Then tap blackbodymeasure 5 times, which unlocks that label on the fifth tap.
                // The next blackbody tap makes count2 = 6, which sets count2_comp but does not
                // exceed 6; the tap after that makes count2 = 7 and opens BlackbodyActivity, and
                // every later tap opens it again.
                if (count2 >= 5 && count1 >= 5) {
                    blackbody_measurement.setTextColor(Color.GRAY);
                    blackbody_measurement.setText("흑체 조정 모드");
                    Toast.makeText(SetupmainActivity.this, "WARNING : You are about to enter developer mode", Toast.LENGTH_SHORT).show();
                    count2_comp = 5;
                }
                // Checked in the same click as the unlock, but count2 must exceed 6, so at least
                // one more tap after unlocking is always needed.
                if (count2 > 6 && count2_comp == 5) {
                    Intent nextStart = new Intent(SetupmainActivity.this, BlackbodyActivity.class);
                    startActivity(nextStart);
                }
            }
        });
        blackbody_measurement1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count1++;
                if (count1 >= 5 && count2 >= 5) {
                    blackbody_measurement1.setTextColor(Color.GRAY);
                    blackbody_measurement1.setText("흑체 측정 모드");
                    Toast.makeText(SetupmainActivity.this, "WARNING : You are about to enter developer mode", Toast.LENGTH_SHORT).show();
                    count1_comp = 5;
                }
                // Like its counterpart, this needs count1 above 6 after count1_comp was set, and
                // then it opens BlackbodyMeasureActivity on every further tap.
                if (count1 > 6 && count1_comp == 5) {
                    blackbody_measurement1.setTextColor(Color.DKGRAY);
                    blackbody_measurement1.setBackgroundResource(R.drawable.border_round_pressed);
                    Intent nextStart = new Intent(SetupmainActivity.this, BlackbodyMeasureActivity.class);
                    startActivity(nextStart);
                }
            }
        });
    }
    /**
     * @overview  update notification
     */
    @Override
    public void onResume(){
        super.onResume();
        // Checked on every resume, so a change made in a screen opened from this menu shows up on
        // return.
        if(PreferenceManager.getPref_online_update(getApplicationContext())){
            update_notification.setVisibility(View.VISIBLE);
        }else{
            update_notification.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * OnBackPressedListener Start
     */
    public interface OnBackPressedListener{
        public void onBackPressed();
    };
    /**
     * Declared with DetectorActivity's listener type, not the interface declared just above.
     */
    public DetectorActivity.OnBackPressedListener mOnBackPressedListener = null;
    public void setOnBackPressedListener(DetectorActivity.OnBackPressedListener listener){
        mOnBackPressedListener=listener;
    }

    /**
     * @overview  backkey pressed
     */
    boolean doubleBackToExit = false;
    boolean blockBackKeyInput = false;
    @Override
    public void onBackPressed() {
        if(mOnBackPressedListener != null){
            try {
                mOnBackPressedListener.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            if(blockBackKeyInput){
                return;
            }
            if (doubleBackToExit) {
                moveTaskToBack(true);
                finish();
                finishAndRemoveTask();
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                doubleBackToExit = true;
                Toast.makeText(this, getString(R.string.txt_backkey_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 3000);
            }
        }
    }
}
