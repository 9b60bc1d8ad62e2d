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
        // The server's constructor starts it on port 8080 and installs the web assets; the database
        // opens there too, its queries run on the server's threads
        if (ktorWeb == null) {
            ktorWeb = new MyKtorClass(getApplicationContext(), getFilesDir().getPath());
            Log.d(TAG, "web server started");
        }
        startActivity(new Intent(this, DetectorActivity.class));
        finish();
    }
}
