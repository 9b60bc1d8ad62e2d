package hlds.tst.hl365;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds the context that the gate registration route (web/DeviceGateRoutes) restarts the app with; the
 * launcher sets it at start.
 */
public class AccountActivity extends AppCompatActivity {
    public static Context context_accountactivity;
}
