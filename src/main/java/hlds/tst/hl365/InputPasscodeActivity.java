/*
 * Shows a full-screen username and password form, checks it against an HTTP endpoint on port 8080,
 * and returns the matched person id to the caller. On success it briefly shows the person's
 * decrypted face picture and, depending on a preference, drives a GPIO relay. A 5-second
 * inactivity timer finishes the screen with RESULT_CANCELED; checkTimeout restarts it on every
 * touch and text edit. Pressing authentication cancels the timer and starts the threadforce
 * background thread, which posts JSON, parses the reply, saves the session cookie and switches to
 * the UI thread to show a pass or fail layout. That layout finishes the activity after the
 * display-period preference; on a non-200 reply or an error only the spinner is hidden.
 */
package hlds.tst.hl365;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hlds.tst.hl365.env.AES256Cipher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class InputPasscodeActivity extends AppCompatActivity implements TextWatcher {
    /**
     * Set by the first system back press and cleared by a handler 3000 ms later; a second press
     * while it is true exits the app.
     */
    boolean doubleBackToExit = false;
    /**
     * When true and no back listener is set, onBackPressed returns without acting.
     */
    boolean blockBackKeyInput = false;
    private View decorView;
    /**
     * Holds the existing system UI flags ORed with the hide-navigation, fullscreen and
     * immersive-sticky flags the device's API level supports.
     */
    private int uiOption;
    /**
     * When non-null, onBackPressed hands the key to this listener instead of running the
     * double-press exit logic.
     */
    public DetectorActivity.OnBackPressedListener mOnBackPressedListener = null;
    private GPIOManager gpioManager;

    /**
     * Requested relay state for SetRelaySW_with_check_gate_status; the gate preferences can
     * override it.
     */
    public enum RelaySwitch {
        Relay_on, Relay_off
    }

    public EditText input_username, input_password1;
    public TextView ipaddress_txt;
    public TextView check_password1;
    public ProgressBar loadingProgressBar;
    String IPAddress;
    CountDownTimer onCreateTimer;
    CountDownTimer onTouchEventTimer;
    /**
     * Static, so other classes can read the last username submitted; it is set each time an
     * attempt is made, whatever the server answers.
     */
    public static String login_user;

    public interface OnBackPressedListener {
        public void onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = new Intent();

        // First inactivity timer: a single 5000 ms period with an empty onTick, so only onFinish
        // matters.
        onCreateTimer = new CountDownTimer(5000, 5000) {
            public void onTick(long millisUntilFinished) { }

            public void onFinish() {
                if(onCreateTimer!=null) {
                    Log.d("PasscodeRecovery", Util.getTag() + "onCreate onFinish");
                    intent.putExtra("ACTIVITY_FINISH_DATA", "Input time out onCreate onFinish");
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
        }.start();

        // Because onCreateTimer was just started, this call cancels it, sets it to null and leaves
        // a fresh 5000 ms onTouchEventTimer running. From here on, only onTouchEventTimer times
        // out the screen.
        checkTimeout();

        // Hides the status bar through the window flag; the decor view flags below also hide the
        // navigation bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  //全画面表示に設定
        setContentView(R.layout.activity_inputpasscode);
        final EditText editTextPassword = (EditText) findViewById(R.id.username);

        // ナビゲーションバーとステータスバーを表示させないコード
        // Viewを取得
        decorView = getWindow().getDecorView();
        // 現在の設定を取得
        uiOption = getWindow().getDecorView().getSystemUiVisibility();
        // Each flag is added only on the API level that introduced it, so older devices do not get
        // unknown bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOption = uiOption | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOption = uiOption | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOption = uiOption | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // UI設定値を設定
        decorView.setSystemUiVisibility(uiOption);
        // Activity外観に変化があったとき呼び出すメソッドを設定-XMLでstyleの設定は可能だか、Codeで追加設定すればナビゲーション・ステータスバーを表示させないようにする-
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Uses a fixed set of three flags rather than uiOption, so any other bits read at
                // start are not restored here.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });

        ImageView backButton = (ImageView) findViewById(R.id.back);
        Button authentication = (Button) findViewById(R.id.authentication);
        input_username = (EditText) findViewById(R.id.username);
        input_password1 = (EditText) findViewById(R.id.input_password1);

        // Both fields share this activity as their watcher, so edits in either restart the timeout
        // and re-check the button state.
        input_username.addTextChangedListener(this);
        input_password1.addTextChangedListener(this);

        check_password1 = (TextView) findViewById(R.id.check_password1);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);

        // Takes the first non-loopback IPv4 address; getIPAddress returns an empty string when
        // none is found or enumeration fails, and then the loopback address is shown.
        IPAddress = getIPAddress(true);  // IP address
        if (IPAddress.equals("")) {
            IPAddress = "127.0.0.1";
        }

        ipaddress_txt = (TextView) findViewById(R.id.ipaddress_show);
        // Only a label on screen; the request in threadforce uses DetectorActivity.LocalIPAddress,
        // not this value.
        String screen_ipaddress = "http://" + IPAddress + ":8080/";
        ipaddress_txt.setText(screen_ipaddress);

        //GPIOの初期化
        gpioManager = GPIOManager.getInstance(getApplicationContext());
        // Puts the relay into its pulled-down state on entry, the same call
        // SetRelaySW_with_check_gate_status makes for Relay_off.
        gpioManager.pullDownRelay(); //ドアロック動作制御 on→off

        // Starts disabled because both fields are empty; afterTextChanged enables it once both
        // have text.
        authentication.setEnabled(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image returns RESULT_CANCELED with a reason string and does not go
                // through onBackPressed.
                intent.putExtra("ACTIVITY_FINISH_DATA","Back button onCreate onFinish 5");
                setResult(RESULT_CANCELED,intent);  //データはない
                Log.d("PasscodeRecovery", Util.getTag()+"Back button onCreate onFinish 5");
                finish();
            }
        });

        authentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner stays visible until a UI-thread runnable in threadforce hides it, on
                // every outcome of the request.
                loadingProgressBar.setVisibility(View.VISIBLE);  //スピナーを表示

                // Stops the inactivity timeout so it cannot finish the activity during the
                // request; the result screens finish it instead, after the display period.
                onTouchEventTimer.cancel();  // force timer cancel
                Log.d("PasscodeRecovery", Util.getTag()+"onTouchEventTimer: " + onTouchEventTimer);
                Log.d("PasscodeRecovery", Util.getTag()+"onCreateTimer: " + onCreateTimer);

                //ソフトキーボードを閉じる
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // As on the gate screen's own form: with no view in focus there is no keyboard to close.
                if (getCurrentFocus() != null) {
                    // HIDE_NOT_ALWAYS closes the keyboard unless it was opened explicitly by the
                    // user.
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // The request runs off the main thread because Android throws
                // NetworkOnMainThreadException for network calls made on it.
                threadforce threadforce = new threadforce();
                threadforce.start();

            }
        });
    }

    /**
     * Every change in either field restarts the 5-second inactivity timeout.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        checkTimeout();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        checkTimeout();
    }

    /**
     * Reads the button's current state from both fields rather than from the editable passed in,
     * so clearing either field disables it again.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        Button authentication = (Button) findViewById(R.id.authentication);

        // For example, username "a" with an empty password keeps the button disabled with the
        // ng_button background.
        if (input_username.length() == 0 || input_password1.length() == 0) {
            authentication.setEnabled(false);
            authentication.setBackgroundResource(R.drawable.ng_button);

        } else {
            authentication.setEnabled(true);
            authentication.setBackgroundResource(R.drawable.ok_button);

        }
        checkTimeout();
    }

    /**
     * Touches that no child view consumes also restart the timeout; returning true marks the event
     * as handled.
     */
    public boolean onTouchEvent(MotionEvent event){
        checkTimeout();
        return true;
    }

    /**
     * Restarts the inactivity timeout. On the first call it replaces onCreateTimer with
     * onTouchEventTimer; on every call it cancels any running onTouchEventTimer and starts a new
     * 5000 ms one. So the screen finishes 5 seconds after the last touch or keystroke, e.g. edits
     * at 0 s and 3 s give a timeout at 8 s.
     */
    public void checkTimeout(){
        final Intent intent = new Intent();
        // Only true on the call made from onCreate, because this block sets onCreateTimer to null.
        if(onCreateTimer != null) {
            onCreateTimer.cancel();
            onCreateTimer = null;
            onTouchEventTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) { }

                @Override
                public void onFinish() {
                    intent.putExtra("ACTIVITY_FINISH_DATA","Input time out onCreate onFinish 2");
                    setResult(RESULT_CANCELED, intent);
                    Log.d("PasscodeRecovery", Util.getTag()+"Input time out onCreate onFinish 2");
                    finish();
                }
            }.start();
        }

        // Replacing the timer on each call means rapid touches keep pushing the deadline back
        // instead of stacking several timers.
        if (onTouchEventTimer != null) { //onTouchEvent連打抑止のためのタイマー
            onTouchEventTimer.cancel();
            onTouchEventTimer = null;
            // Ticks every 1000 ms but onTick is empty; only onFinish, after 5000 ms, has an
            // effect.
            onTouchEventTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) { }
                @Override
                public void onFinish() {
                    intent.putExtra("ACTIVITY_FINISH_DATA","Input time out onCreate onFinish 3");
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }.start();
        }
    }

    /** thread for 認証実行 */
    public class threadforce extends Thread {
        /**
         * Posts the entered username and password as JSON and reads the reply. With HTTP 200 it
         * shows the fail or pass layout on the UI thread and finishes after the display period.
         * Any other status, or a URL, I/O or JSON error, only hides the spinner and leaves the
         * form on screen.
         */
        @Override
        public void run() {  //runメソッドをOverride

            final Intent intent2 = new Intent();
            HttpURLConnection httpURLConnection = null;
            try {
                // The host comes from a static field of DetectorActivity, so that field must be
                // set before the button is pressed.
                URL url = new URL("http://" + DetectorActivity.LocalIPAddress + ":8080/PasscodeRecovery");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                // Connect and read each give up after 10 seconds with an IOException, which the
                // catch below handles by hiding the spinner.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setRequestProperty("Accept", "application/json");
                httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                JSONObject json = new JSONObject();

                // Stored before the request is sent, so it holds the name even when authentication
                // fails.
                login_user = input_username.getText().toString();  //User名保存

                json.put("username", input_username.getText().toString());
                json.put("password", input_password1.getText().toString());

                OutputStream outputStream = httpURLConnection.getOutputStream();
                // The body is the JSON text in the platform default charset.
                outputStream.write(json.toString().getBytes());

                outputStream.flush();

                // getResponseCode completes the request and returns the status; only 200 leads to
                // reading a body.
                int authResult = httpURLConnection.getResponseCode();  //サーバーレスポンスの取得 200ならOK

                if (authResult == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    byte[] byteBuffer = new byte[1024];
                    byte[] byteData = null;
                    int nLength = 0;

                    // Reads the whole body in 1024-byte chunks until end of stream, so replies of
                    // any length are joined before parsing.
                    while ((nLength = inputStream.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                        byteArrayOutputStream.write(byteBuffer, 0, nLength);
                    }
                    byteData = byteArrayOutputStream.toByteArray();
                    String response = new String(byteData);
                    JSONObject responseJSON = new JSONObject(response);
                    // get throws JSONException if the reply has no result key, which ends in the
                    // spinner-hiding catch.
                    Boolean result = (Boolean) responseJSON.get("result");  //authentication result OK or NG
                    Log.d("PasscodeRecovery", Util.getTag()+"class threadforce result:" + result);
                    // The preference is in seconds; the delayed runnables multiply it by 1000, so
                    // 3 gives a 3000 ms result screen.
                    final int int_display_period = PreferenceManager.getPref_display_period(getApplicationContext());
                    Log.d("PasscodeRecovery", Util.getTag()+"int_display_period:" + int_display_period);
                    if (result == false) {
                        //Passcode 認証NG
                        // 画面表記を進むように表示
                        Log.d("PasscodeRecovery", Util.getTag()+"class threadforce Passcode 認証NG !!");
                        // View changes must run on the UI thread, so the fail layout is posted
                        // there from this background thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressBar.setVisibility(View.INVISIBLE);  //スピナーを非表示

                                // Swaps the form for the fail layout: stop background, logo, form
                                // box and face picture hidden, NG logo and text shown.
                                LinearLayout login_ok = (LinearLayout)findViewById(R.id.id_input_passcode);
                                login_ok.setBackgroundResource(R.drawable.face_recognition_stop_bg);

                                ImageView login_logo = (ImageView)findViewById(R.id.login_logo);
                                login_logo.setVisibility(View.INVISIBLE);

                                LinearLayout box_bg2 = findViewById(R.id.input_passcode_box_bg);
                                box_bg2.setVisibility(View.GONE);

                                ImageView box_bg3 = findViewById(R.id.circle_image_face_picture);
                                box_bg3.setVisibility(View.GONE);

                                ImageView cip_ok = findViewById(R.id.authentication_ng_logo);
                                cip_ok.setVisibility(View.VISIBLE);

                                TextView cbg_ok = findViewById(R.id.id_txt_authentication_ng);
                                cbg_ok.setVisibility(View.VISIBLE);

                                // Created on the UI thread inside runOnUiThread, so this handler
                                // is bound to the main looper.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            //認証NGなので返り値なし
                                                            intent2.putExtra("ACTIVITY_FINISH_DATA","Authentication NG onCreate onFinish");
                                                            setResult(RESULT_CANCELED, intent2);  //認証結果をセット
                                                            Log.d("PasscodeRecovery", Util.getTag()+"Authentication NG onCreate onFinish");
                                                            finish();  //Activity破棄
                                                         }
                                                    }, int_display_period*1000
                                );
                            }
                        });
                    } else {
                        //Passcode 認証OK
                        //必ずセッション情報をサーバから取得 (すでにセットアップ済みでもセッション情報は取得)
                        //常に更新
                        for (String target : httpURLConnection.getHeaderFields().get("Set-Cookie")) {
                            ////cookieの取得///////////
                            String cookies = target.split(";\\s*")[0];
                            // Keeps only the name=value part of each Set-Cookie header, e.g.
                            // "sessionid=abc; Path=/" becomes "sessionid=abc". Each header
                            // overwrites the same key, so the last one wins.
                            setSessionIdInSharedPref(cookies);  //セッションのクッキー情報を保存
                        }
                        // getString throws JSONException if a key is missing; that happens before
                        // any view changes, so only the spinner is hidden.
                        int get_id = (int) responseJSON.get("id");
                        String get_person_id = responseJSON.getString("person_id");  //返り値を取得
                        String get_name = responseJSON.getString("name");
                        String get_face_picture = responseJSON.getString("face_picture");
                        Log.d("PasscodeRecovery", Util.getTag()+"get_id:" + get_id);
                        Log.d("PasscodeRecovery", Util.getTag()+"get_person_id:" + get_person_id);
                        Log.d("PasscodeRecovery", Util.getTag()+"get_name:" + get_name);
                        Log.d("PasscodeRecovery", Util.getTag()+"face_picture(BMP file name):" + get_face_picture);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Hides the spinner before the success layout is built.
                                loadingProgressBar.setVisibility(View.INVISIBLE);  //スピナーを非表示

                            //face_pictureの暗号化imageを復号してImageviewに
                            String path = DetectorActivity.activity.getFilesDir().getPath()+ File.separator + "Pictures" + File.separator + "Person" + File.separator + get_face_picture;  // png暗号化ファイル
                            Log.d("PasscodeRecovery", Util.getTag()+"class threadforce face_picture_icon(Path check!):" + DetectorActivity.activity.getFilesDir().getPath()+ File.separator + "Pictures" + File.separator + "Person" + File.separator + get_face_picture);
                            // The file name from the server is resolved under DetectorActivity's
                            // files directory. If decryption throws, the stack trace is printed
                            // and cipherImg stays null, which is then passed as is to
                            // setImageBitmap below.
                            Bitmap cipherImg = null;
                            try {
                                cipherImg = AES256Cipher.AES_DecodeBitmap(path);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            } catch (NoSuchPaddingException e) {
                                e.printStackTrace();
                            } catch (InvalidKeyException e) {
                                e.printStackTrace();
                            } catch (InvalidAlgorithmParameterException e) {
                                e.printStackTrace();
                            } catch (IllegalBlockSizeException e) {
                                e.printStackTrace();
                            } catch (BadPaddingException e) {
                                e.printStackTrace();
                            }

                            // Swaps the form for the pass layout: pass background, greeting with
                            // the person's name, face picture and OK text shown, logo and form box
                            // hidden.
                            LinearLayout login_ok = (LinearLayout)findViewById(R.id.id_input_passcode);
                            login_ok.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                            ImageView login_logo = (ImageView)findViewById(R.id.login_logo);
                            TextView authentication_name = (TextView)findViewById(R.id.id_authentication_name);
                            authentication_name.setVisibility(View.VISIBLE);
                            authentication_name.setPadding(0,50,0,0);

                            // The name is followed by the msg_to string resource.
                            authentication_name.setText(get_name + getResources().getString(R.string.msg_to));

                            LinearLayout box_bg2 = findViewById(R.id.input_passcode_box_bg);
                            box_bg2.setVisibility(View.GONE);

                            ImageView box_bg3 = findViewById(R.id.circle_image_face_picture);
                            box_bg3.setVisibility(View.VISIBLE);

                            TextView cbg_ok = findViewById(R.id.id_txt_authentication_ok);
                            cbg_ok.setVisibility(View.VISIBLE);

                            login_logo.setVisibility(View.GONE);

                            box_bg3.setImageBitmap(cipherImg);
                            // The relay is driven only when the gate_reg_passing preference is on;
                            // the gate open or close preferences can still override the requested
                            // state.
                            if(PreferenceManager.getPref_gate_reg_passing(getApplicationContext())){
                                SetRelaySW_with_check_gate_status(RelaySwitch.Relay_on);  //ドアロック動作制御(Relay制御)
                            }
       /* 認証結果を返す */
                            Handler handler = new Handler();
                            // After the display period the relay is set back to off, under the
                            // same preference check, before the result is returned.
                            handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(PreferenceManager.getPref_gate_reg_passing(getApplicationContext())){
                                                            SetRelaySW_with_check_gate_status(RelaySwitch.Relay_off);  //ドアロック動作制御(Relay制御)
                                                        }
                                                        // The caller reads the person id from this extra
                                                        // together with RESULT_OK.
                                                        intent2.putExtra("PASSCODE_ACTIVITY_PERSON_ID",get_person_id);  //personID
                                                        intent2.putExtra("ACTIVITY_FINISH_DATA","Authentication OK onCreate onFinish");
                                                        setResult(RESULT_OK, intent2);
                                                        Log.d("PasscodeRecovery", Util.getTag()+"Authentication OK onCreate onFinish");
                                                        finish();   //画面遷移
                                                    }
                                                },int_display_period*1000  //認証結果を表示
                            );
                            }
                        });
                    }
                } else {
                    // 例外1
                    Handler handler = new Handler(Looper.getMainLooper());
                    // A non-200 status only hides the spinner. The form, the entered text and the
                    // screen stay as they are, and the user can press the button again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            loadingProgressBar.setVisibility(View.INVISIBLE);  //スピナーを非表示
                        }
                    }, 0);
                }

            } catch (MalformedURLException e) {
                // 例外2
                e.printStackTrace();
                // Posted through the main looper because this catch runs on the background thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressBar.setVisibility(View.INVISIBLE);  //スピナーを非表示
                    }
                }, 0);
            } catch (IOException e) {
                // 例外3
                e.printStackTrace();
                // Reached on connect or read timeouts and other I/O failures; the form stays on
                // screen.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadingProgressBar.setVisibility(View.INVISIBLE);  //スピナーを非表示
                    }
                }, 0);
            } catch (JSONException e) {
                // 例外4
                e.printStackTrace();
                // Reached when the reply is not valid JSON or lacks a required key.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadingProgressBar.setVisibility(View.INVISIBLE);  //スピナーを非表示
                    }
                }, 0);
            } finally {
                // Runs on every path, including the error ones, so each attempt closes its
                // connection.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

        }  //run終了 

    }  //threadforce終了



    /** セッション情報の保存 共有データとして保存*/
    private void setSessionIdInSharedPref(String apiSessionId) {
        // Stored in the private "sessionCookie" file under "sessionid"; apply writes
        // asynchronously and replaces any earlier value.
        SharedPreferences sharedPref = getSharedPreferences("sessionCookie", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("sessionid", apiSessionId);
        editor.apply();
    }



    // IPアクセス情報の取得
    private String getIPAddress(boolean useIPv4) {
        try {
            // Walks every interface and address and returns the first non-loopback address of the
            // requested family. IPv6 results drop any zone suffix after % and are upper-cased,
            // e.g. "fe80::1%wlan0" becomes "FE80::1". Any exception, or no match, gives an empty
            // string.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();

                        // IPv4 text never contains a colon while IPv6 text always does, so this
                        // tells the families apart.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } // for now eat exceptions
        catch (Exception ex) {
        }
        return "";
    }

    /**
     * Installing a listener replaces the default back handling in onBackPressed.
     */
    public void setOnBackPressedListener(final DetectorActivity.OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    // sometime, it needs to be blocked.
    @Override
    public void onBackPressed() {
        // A listener takes priority; any exception it throws is printed so the back press cannot
        // crash the activity.
        if (mOnBackPressedListener != null) {
            try {
                mOnBackPressedListener.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (blockBackKeyInput) {
                return;
            }
            // 指定した時間内にもう一度戻るボタンをクリックしたときアプリ終了
            if (!doubleBackToExit) {
                doubleBackToExit = true;
                Toast.makeText(this, getString(R.string.txt_backkey_exit), Toast.LENGTH_SHORT).show();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 3000);
            } else {
                // Exits step by step: sends the task to the background, finishes this activity,
                // removes the task, finishes the affinity, then kills the process so nothing of it
                // stays alive.
                moveTaskToBack(true);
                finish();
                // 上記のfinish()ではタスクモデルの状態で残っている場合があるので終了
                finishAndRemoveTask();  //タスクモデルを削除
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    //ドアロック動作制御
    public void SetRelaySW_with_check_gate_status(RelaySwitch relay_switch){
        // Logs the relay state before and after the change so the effect of any override is
        // visible in the log.
        Log.d("setGpioRelayControl", Util.getTag() + "getRelayStatus(before):" + gpioManager.getRelayStatus());
        Log.d("setGpioRelayControl", Util.getTag() + "relay_switch:" + relay_switch);

        //ゲート開 or 閉処理中は、状況を確認して相反する処理はさせない
        if(PreferenceManager.getPref_gate_open(getApplicationContext())) {
            relay_switch = RelaySwitch.Relay_on;
        } else if(PreferenceManager.getPref_gate_close(getApplicationContext())) {
            relay_switch = RelaySwitch.Relay_off;
        }

        // Relay_on pulls the relay up and Relay_off pulls it down.
        if(relay_switch == RelaySwitch.Relay_on) {
            //ドアロック動作制御(Relay制御)
            gpioManager.pullUpRelay();  //ドアロック動作制御 off→on

        } else if(relay_switch == RelaySwitch.Relay_off) {
            //ドアロック動作制御 Relay制御
            gpioManager.pullDownRelay();  //ドアロック動作制御 on→off
        }
        Log.d("setGpioRelayControl", Util.getTag() + "getRelayStatus(after):" + gpioManager.getRelayStatus());
    }
}
