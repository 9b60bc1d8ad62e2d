/*
 * Lets the manager rename the account and set a new password. The click handler checks the form on
 * the UI thread, then a threadchange worker posts the name and hashed password to the local server
 * under the key read from the localkey file. Only when the server answers with result true does
 * the worker write both values to the preferences. A failed connection, a status other than 200 or
 * an answer without a boolean result all end in the failure message and leave the preferences as
 * they were.
 */
package hlds.tst.hl365;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import hlds.tst.hl365.web.MyKtorClassKt;

/**
 * Changes the manager's name and password: the local server's manager record (stored as the registration
 * stores it, the password as its SHA-256 hex) and the manager preferences.
 */
public class SetupaccountchangeActivity extends AppCompatActivity {
    /**
     * Bound in onCreate; the click handler reads the inputs and showMessage writes check_message.
     */
    EditText input_new_name, input_new_password, input_new_password2;
    TextView check_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setupaccountchange);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(view -> finish());
        input_new_name = (EditText) findViewById(R.id.input_new_name);
        input_new_password = (EditText) findViewById(R.id.input_new_password);
        input_new_password2 = (EditText) findViewById(R.id.input_new_password2);
        check_message = (TextView) findViewById(R.id.check_message);
        // Only the name is prefilled; the password fields start empty, so a new password must be
        // typed each time.
        input_new_name.setText(PreferenceManager.getPref_managerName(getApplicationContext()));
        Button changeButton = (Button) findViewById(R.id.btn_change);
        changeButton.setOnClickListener(view -> {
            String name = input_new_name.getText().toString();
            String password = input_new_password.getText().toString();
            // The same rule as the manager registration: a name of 4 to 12 characters
            if (name.length() < 4 || name.length() > 12 || password.isEmpty()) {
                showMessage(R.string.txt_account_change_invalid, Color.RED);
            } else if (!password.equals(input_new_password2.getText().toString())) {
                showMessage(R.string.txt_account_change_mismatch, Color.RED);
            } else {
                // The network call runs off the UI thread, which Android does not allow to do
                // network I/O.
                new threadchange(name, password).start();
            }
        });
    }

    /**
     * Must run on the UI thread; the worker reaches it through runOnUiThread.
     */
    private void showMessage(int resId, int color) {
        check_message.setVisibility(View.VISIBLE);
        check_message.setText(resId);
        check_message.setTextColor(color);
    }

    /**
     * Reads localkey from the app's files directory and joins its lines with no separator, so line
     * breaks are dropped. On an IOException it returns whatever was read before the error.
     */
    String readlocalkeyFile() {
        File file = new File(getFilesDir().getPath(), "/localkey");
        StringBuilder text = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    // Store the new manager on the local server, then in the preferences
    class threadchange extends Thread {
        final String name, password;

        threadchange(String name, String password) {
            this.name = name;
            this.password = password;
        }

        public void run() {
            boolean result = false;
            try {
                // The key is appended unencoded as the last path segment of the loopback address.
                URL url = new URL("http://127.0.0.1:8080/api/master/manager_info/" + readlocalkeyFile());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("manager_name", name);
                // The password is sent as its hashSha value, the same value later stored in the
                // preferences, so server and preferences hold the same hash.
                jsonInput.put("manager_password", MyKtorClassKt.hashSha(password));
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(jsonInput.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Any status other than 200 leaves result false without reading the body.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder output = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            output.append(line);
                        }
                    }
                    // getBoolean throws when "result" is missing or not a boolean; the catch below
                    // turns that into a failure.
                    result = new JSONObject(output.toString()).getBoolean("result");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The preferences change only after the server confirmed, so a rejected change leaves
            // the old name and password in both places.
            if (result) {
                PreferenceManager.setPref_managerName(getApplicationContext(), name);
                PreferenceManager.setPref_managerPassword(getApplicationContext(), MyKtorClassKt.hashSha(password));
            }
            final boolean changed = result;
            // Views may only be touched on the UI thread, hence the hop back before showing the
            // outcome.
            runOnUiThread(() -> {
                if (changed) {
                    showMessage(R.string.txt_account_change_done, Color.BLACK);
                } else {
                    showMessage(R.string.txt_account_change_failed, Color.RED);
                }
            });
        }
    }
}
