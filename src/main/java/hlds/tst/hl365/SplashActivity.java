package hlds.tst.hl365;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import hlds.tst.hl365.web.MyKtorClass;

/**
 * The launcher (MyReceiver starts it at boot): starts the local web server over the app's files folder,
 * sets the context the gate registration restarts the app with, then opens the gate screen, which starts
 * and binds FaceSDKService itself.
 */
public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    public static MyKtorClass ktorWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountActivity.context_accountactivity = getApplicationContext();
        new Thread(() -> {
            // The server's constructor starts it, installs the web assets and opens the database
            if (ktorWeb == null) {
                ktorWeb = new MyKtorClass(getApplicationContext(), getFilesDir().getPath());
            }
            Log.d(TAG, "web server started on port 8080");
            runOnUiThread(() -> {
                startActivity(new Intent(SplashActivity.this, DetectorActivity.class));
                finish();
            });
        }).start();
    }
}
