/*
 * Shows a setup menu with a back icon and two entries, in the same immersive full-screen mode as
 * the other setup screens. Organization change opens SetupRegisterOrganizationActivity. Face
 * registration opens FaceregistrationActivity when the stored master flag is set; otherwise it
 * shows an alert dialog instead.
 */
package hlds.tst.hl365;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SetupRegisterActivity extends AppCompatActivity {

    private View decorView;
    private int uiOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setup_register);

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

        // Re-applies the three immersive flags whenever the system bars become visible again,
        // keeping the screen full-screen.
        decorView.setOnSystemUiVisibilityChangeListener
                (visibility -> decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));

        ImageView back = (ImageView) findViewById(R.id.back);
        TextView organization_change = (TextView) findViewById(R.id.organization_change);
        TextView face_register = (TextView) findViewById(R.id.face_register);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        organization_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This screen is not finished here, so returning from the organization screen
                // comes back to this menu.
                Intent intent = new Intent(SetupRegisterActivity.this, SetupRegisterOrganizationActivity.class);
                startActivity(intent);
            }
        });

        face_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The master flag is read through DetectorActivity.ApplicationContext() rather
                // than this activity's own context.
                if(PreferenceManager.getPref_is_master(DetectorActivity.ApplicationContext())) {

                    Intent intent = new Intent(SetupRegisterActivity.this, FaceregistrationActivity.class);
                    startActivity(intent);
                }
                else {

                    // Non-master path: a custom TextView serves as the dialog title so its color,
                    // size, padding and centering can be set.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SetupRegisterActivity.this);

                    TextView title = new TextView(SetupRegisterActivity.this);

                    title.setText(getString(R.string.txt_master_interlock_msg));  // 다이얼로그 타이틀 설정

                    title.setBackgroundColor(getResources().getColor(R.color.progress));

                    title.setPadding(10, 10, 10, 10);

                    title.setGravity(Gravity.CENTER);

                    title.setTextColor(getResources().getColor(R.color.white));

                    title.setTextSize(30.0F);

                    alertDialog.setCustomTitle(title); // 다이얼로그 타이틀 설정

                    alertDialog.setMessage(getString(R.string.txt_master_face_regist_msg)); //내용 설정

                    // A null listener means the OK button only dismisses the dialog.
                    alertDialog.setPositiveButton(getString(R.string.txt_ok), null);

                    AlertDialog alert = alertDialog.show();

                    // The message view is looked up after show(), because the dialog's content
                    // views exist only once it has been shown.
                    TextView messageText = (TextView) alert.findViewById(android.R.id.message); //메시지 내용 객체 얻어옴

                    // setTextSize with a float uses sp units, while setPadding takes raw pixels.
                    messageText.setTextSize(25.0F); // 메시지 내용 텍스트 사이즈 설정

                    messageText.setPadding(100, 10, 0, 0);
                }
            }
        });
    }
}
