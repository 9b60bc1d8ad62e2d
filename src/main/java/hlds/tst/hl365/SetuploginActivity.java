/*
 * Shows a fullscreen login screen for the local settings area. It displays the device's IPv4
 * address with port 8080 and enables the login button only while both fields hold text. On login
 * it posts the username, the password and the contents of the localkey file as JSON to the local
 * server on a worker thread; a true result stores the session cookie and opens SetupmainActivity,
 * and a false one shows an error. A 30-second timer closes the screen unless the screen-off button
 * cancels it. That button lowers the system screen timeout and shows a popup, and a touch or a
 * regained focus calls wakeupFromScreenOff, which restores the timeout and restarts the timer.
 */
package hlds.tst.hl365;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetuploginActivity extends AppCompatActivity implements TextWatcher{
    /**
     * Set from the username field on every login attempt before the server answers, so it holds
     * the last name tried even when that login failed.
     */
    public static String login_user;
    public TextView ipaddress_txt, check_password1;
    public EditText input_username, input_password1;
    public ProgressBar loadingProgressBar;
    String IPAddress;

    private Handler inputHandler;
    /**
     * Finishes the activity. It is posted 30 s after onCreate and again on each wakeup, and
     * removed when screen-off starts, so at most one copy is pending.
     */
    private Runnable timeOver;

    private Dialog dialog_screen_off;
    private Handler dialogHandler;
    /**
     * Auto-dismiss runnable for the screen-off popup. It is created on the screen-off click, so
     * dialogHandler and dismissDlg stay null until that first click.
     */
    private Runnable dismissDlg;

    private GPIOManager gpioManager;

    private TextView screen_off;
    private View decorView;
    private int uiOption;
    /**
     * Both flags are shared by the screen-off click, PopupDialog touches, activity touches and
     * focus changes; isScreenOff is set only after dialogHandler exists, so wakeupFromScreenOff
     * can rely on it.
     */
    private boolean isScreenOff = false;
    private boolean isDialogVisible = false;
    /**
     * Used in milliseconds both as the system screen timeout while in screen-off mode and as the
     * delay before the popup dismisses itself.
     */
    private static final int SCREEN_OFF_ENABLE = 10000;
    /**
     * Written as the system screen timeout while this screen is active, so the display does not
     * turn off on its own.
     */
    public static final int SCREEN_OFF_DISABLE = Integer.MAX_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setuplogin);

        decorView = getWindow().getDecorView();
        uiOption = getWindow().getDecorView().getSystemUiVisibility();
        screen_off = (TextView) findViewById(R.id.screen_off);

        dialog_screen_off = new PopupDialog(SetuploginActivity.this);       // Popup dialog 화면 연결;

        // Writing Settings.System values needs the app to hold the write-settings permission.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, SCREEN_OFF_DISABLE);
        if (Build.VERSION.SDK_INT >= 14) {
            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // Immersive sticky mode with the navigation and status bars hidden, each flag added only
        // on API levels that define it.
        decorView.setSystemUiVisibility(uiOption);
        // Whenever the system bars reappear, the listener hides them again with a fixed flag set
        // rather than with uiOption.
        decorView.setOnSystemUiVisibilityChangeListener((visibility) -> decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

        ImageView backButton = (ImageView)findViewById(R.id.back);
        Button loginButton = (Button)findViewById(R.id.login);

        input_username = (EditText)findViewById(R.id.username);
        input_password1 = (EditText)findViewById(R.id.input_password1);
        check_password1 = (TextView)findViewById(R.id.check_password1);
        loadingProgressBar = (ProgressBar)findViewById(R.id.loading);

        // Check IP Address
        IPAddress = getIPAddress(true);
        // getIPAddress returns an empty string when it finds no address or hits an error.
        if(IPAddress.equals("")) IPAddress = "127.0.0.1";
        ipaddress_txt = (TextView)findViewById(R.id.ipaddress_show);
        ipaddress_txt.setText("http://" + IPAddress + ":8080/");

        // Pull down GPIO_Relay
        gpioManager = GPIOManager.getInstance(getApplicationContext());
        gpioManager.pullDownRelay();

        // Control input_username edit text and activate login button
        input_username.addTextChangedListener(this);
        // Both fields share this activity as their watcher, so an edit in either one re-checks
        // both in afterTextChanged.
        input_password1.addTextChangedListener(this);
        // The button starts enabled with the default background; its state is re-evaluated only
        // after the first edit in either field.
        loginButton.setEnabled(true);

        inputHandler = new Handler();

        timeOver = new Runnable() {
            @Override
            public void run() {
                finish();
                return;
            }
        };

        // Starts the 30-second limit; if no screen-off happens, the screen closes after that time
        // whether or not the user is typing.
        inputHandler.postDelayed(timeOver, 30 * 1000);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingProgressBar.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The login request runs on its own thread because Android forbids network calls
                // on the main thread; each click starts a new thread.
                threadforce mThread = new threadforce();
                mThread.start();
            }
        });

        screen_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ScreenOff", "[Screen OFF] clicked");

                // Stops the close timer so the screen survives screen-off mode;
                // wakeupFromScreenOff posts it again.
                inputHandler.removeCallbacks(timeOver);

                screen_off.setBackgroundResource(R.drawable.border_round_settings_gray);
                // The button stays disabled until wakeup, so this handler cannot run again while
                // screen-off mode is active.
                screen_off.setEnabled(false);
                // Sets a 10 s system timeout so the display turns off after 10 s without input.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, SCREEN_OFF_ENABLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                decorView.setSystemUiVisibility(uiOption);
                dialog_screen_off.show();
                isDialogVisible = true;
                isScreenOff = true;

                dialogHandler = new Handler();
                dismissDlg = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ScreenOff", "Dialog dismiss on postDelayed");
                        dialog_screen_off.dismiss();
                        isDialogVisible = false;
                    }
                };
                // The popup closes itself after the same 10 s. Because that path also clears
                // isDialogVisible, a later focus change will not trigger a wakeup.
                dialogHandler.postDelayed(dismissDlg, SCREEN_OFF_ENABLE);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        Button loginButton = (Button)findViewById(R.id.login);
        // Either field being empty disables the button; for example, username "admin" with an
        // empty password gives a disabled button with the ng background.
        if (input_username.length() == 0 || input_password1.length() == 0) {
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.ng_button);
        }
        else {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.ok_button);
        }
    }

    // Log in to the local server and store the session cookie
    public class threadforce extends Thread {
        public void run(){
            HttpURLConnection conn = null;
            try {
                // The URL uses DetectorActivity.LocalIPAddress, not the IPAddress field shown on
                // this screen.
                URL url = new URL("http://" + DetectorActivity.LocalIPAddress + ":8080/login");
                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Cache-Control", "no-cache");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                conn.setDoInput(true);

                JSONObject jsonInput = new JSONObject();
                login_user = input_username.getText().toString();
                jsonInput.put("username", input_username.getText().toString());
                jsonInput.put("password", input_password1.getText().toString());
                // readlocalkeyFile returns an empty string when the key file cannot be read.
                jsonInput.put("key", readlocalkeyFile());

                OutputStream os = conn.getOutputStream();
                // String.getBytes uses the platform default charset, which is UTF-8 on Android.
                os.write(jsonInput.toString().getBytes());
                os.flush();

                int responseCode = conn.getResponseCode();

                if(responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    ByteArrayOutputStream inputBuffer = new ByteArrayOutputStream();
                    byte[] readByte = new byte[1024];
                    int chunk = 0;
                    // Reads the whole response body in blocks of at most 1024 bytes until the
                    // stream ends.
                    while ((chunk = inputStream.read(readByte, 0, 1024)) != -1) {
                        inputBuffer.write(readByte, 0, chunk);
                    }
                    byte checkResponseCode[] = inputBuffer.toByteArray();
                    String output = new String(checkResponseCode);
                    JSONObject json = new JSONObject(output);
                    // json.get throws JSONException when "result" is absent; that exception is
                    // caught below and only hides the progress bar.
                    Boolean check_result = (Boolean) json.get("result");
                    if(check_result){
                        Map<String, List<String>> headerFields = conn.getHeaderFields();
                        List<String> cookiesHeader = headerFields.get("Set-Cookie");
                        // Keeps only the name=value part of each Set-Cookie header, so "sid=abc;
                        // Path=/" becomes "sid=abc". Every cookie is written to the same key, so
                        // the last header wins.
                        for(String cookie : cookiesHeader) {
                            String cookie_session = cookie.split(";\\s*")[0];
                            setSessionIdInSharedPref(cookie_session);
                        }
                        Intent nextstart = new Intent(SetuploginActivity.this, SetupmainActivity.class);
                        startActivity(nextstart);
                        // The progress bar is not reset on success because this screen finishes.
                        finish();
                    }
                    else {
                        // Views may only be touched on the main thread, so the error message is
                        // posted there from this worker thread.
                        runOnUiThread(new Runnable(){
                            public void run() {
                                loadingProgressBar.setVisibility(View.INVISIBLE);
                                check_password1.setVisibility(View.VISIBLE);
                                check_password1.setText(R.string.txt_incorrect_msg2);
                                check_password1.setTextSize(23);
                                check_password1.setTextColor(Color.parseColor("#ff0000"));
                            }
                        });
                    }
                }
                else {
                    // Any status other than 200 only hides the progress bar, with no message
                    // shown.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 0);
                }
                conn.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressBar.setVisibility(View.INVISIBLE);
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressBar.setVisibility(View.INVISIBLE);
                    }
                }, 0);
            } catch (JSONException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressBar.setVisibility(View.INVISIBLE);
                    }
                }, 0);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
    /**
     * Saves the cookie under "sessionid" in the private "sessionCookie" preferences; apply writes
     * to disk asynchronously.
     */
    private void setSessionIdInSharedPref(String _sessionId){
        SharedPreferences sessionCookie = getSharedPreferences("sessionCookie", MODE_PRIVATE);
        SharedPreferences.Editor editor = sessionCookie.edit();
        editor.putString("sessionid", _sessionId);
        editor.apply();
    }
    // Check IP Address(option:use ipv4 or ipv6)
    private String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        } // for now eat exceptions
        return "";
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

    /**
     * Joins the lines of files/localkey with no separator, so "ab\ncd" gives "abcd". A read error
     * returns whatever was read before it, which is empty when the file is missing.
     */
    private String readlocalkeyFile(){
        File file = new File(getFilesDir().getPath(),"/localkey");
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String localkey = stringBuilder.toString();
        return localkey;
    }

    /**
     * An inner, non-static class, so its touch handler can change the activity's screen-off flags
     * and call wakeupFromScreenOff.
     */
    private class PopupDialog extends Dialog {
        public PopupDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_screenoff);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            Log.d("ScreenOff", "PopupDialog dispatchTouchEvent getAction:" + ev.getAction());

            // The first touch-down on the popup closes it and, in screen-off mode, wakes the
            // screen; the event is still passed on afterwards.
            if(ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                dismiss();
                isDialogVisible = false;

                if(isScreenOff)
                {
                    wakeupFromScreenOff();
                }
            }

            return super.dispatchTouchEvent(ev);    // 화면 클릭 이벤트 전달;
        }
    }

    /**
     * @overview   pressed key & dialog told by window focus
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In screen-off mode, a finger lift on the activity wakes the screen and is consumed; all
        // other actions pass through.
        if(isScreenOff)     // 화면 꺼진 상태;
        {
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_UP:
                    Log.d("ScreenOff", "isScreenOff dispatchTouchEvent getAction:" + ev.getAction());
                    wakeupFromScreenOff();

                    return true;
            }
        }

        return super.dispatchTouchEvent(ev);            // 화면 클릭 이벤트 전달;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            Log.d("ScreenOff", "Dialog is not visible >> isScreenOff:" + isScreenOff + " isDialogVisible:" + isDialogVisible);
            // This is true only when the popup closed without going through the touch handler or
            // the auto-dismiss runnable, since both clear isDialogVisible first; one such case is
            // the dialog being cancelled by the back key.
            if(isScreenOff && isDialogVisible)
            {
                wakeupFromScreenOff();
                isDialogVisible = false;
            }
        } else {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                Log.d("ScreenOff", "Dialog is visible");
            }
        }
    }

    /**
     * Restores the never-off timeout, re-enables the screen-off button, focuses the username field
     * and toggles the keyboard. It then cancels the pending auto-dismiss and posts the 30 s close
     * timer again. This depends on dialogHandler having been created by the screen-off click.
     */
    private void wakeupFromScreenOff()
    {
        Log.d("ScreenOff", "wakeup from screen OFF");

        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, SCREEN_OFF_DISABLE);
        screen_off.setBackgroundResource(R.drawable.border_round_settings);
        screen_off.setEnabled(true);
        input_username.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        dialogHandler.removeCallbacks(dismissDlg);

        inputHandler.postDelayed(timeOver, 30 * 1000);

        isScreenOff = false;
    }
}
