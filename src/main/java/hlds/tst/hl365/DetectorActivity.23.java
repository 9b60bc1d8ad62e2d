package hlds.tst.hl365;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import hlds.tst.hl365.env.AES256Cipher;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {

  public static String LocalIPAddress;
  public static String login_user;
    boolean withMsgUser;
    String optionalMailAddress;
    String optionalMailMessage;
    String optionalMailUserName;
    String optionalMailGroup1;
    String optionalMailGroup2;
    String optionalMailGroup3;
    String optionalMailGroup4;

    static boolean finish_wait = false, finish_wait2 = false;
    public static DetectorActivity activity = null;
  public static boolean flag_attendanceSystem ;
  public static boolean flag_alco_check;
  public static boolean flagOrderReception = false;
  private TSBFace TSBface;
  int final_recog_index;
  int recog_index;
  TextView tv_order_name;
  ImageView civ_order_face_image;

  private boolean attendance_flag;

  TextView tv_alco_name;
  ImageView iv_alco_face;
  String driver;

  private int brightness_timer;
  boolean set_passcode_icon;
  private boolean passcodeRecogPass;
  boolean passingResult4Message;

  private String name_passcode;
  String authentication_success_person_id;

  private Handler handler_gate;
  private Runnable runnable_gate;

  int flag_endof_passcode;
  private boolean passcodeRecovering;
  CountDownTimer onTouchEventTimer;
  private boolean isPasscodeTimeoutOrNg;

  static String msgDisplay = "";
  public static int bottomSheetTxt = 0;
  int play_index;
  ProgressBar loadingProgressBar;

  LinearLayout inputpasscode;
  boolean show_alcoholcheckScene_flg;

  public EditText input_username;
  public EditText input_password1;

  ImageView imageSetup;
  ImageView imgbackground;
  ImageView imgbackground2;

  Button authentication;
  Button btn_open_bt_sheet;

  boolean facedetected;
  boolean showtime;
  int state;

  GPIOManager gpioManager;

  int int_display_period;
  boolean passingResult;

  boolean flag_led_switch;
  boolean flag_gate_control;

  Bitmap finalFace_picture_icon;

  @Override
  protected int getLayoutIdir() {
    return R.layout.tfe_od_camera_connection_fragment_tracking_ir;
  }

  @Override
  protected void setUseNNAPI(final boolean isChecked) {
  }

  @Override
  protected void setNumThreads(final int numThreads) {
  }

  @Override
  public void onButtonClicked(String text) {
  }

  private static boolean isInsideFolder(File base, File file) {
    try {
      String basePath = base.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  public class SavePersonInfo extends Thread {
    private boolean processingCompleted;
    public boolean isProcessingCompleted() {
      return processingCompleted;
    }
    @Override
    public void run() {
      processingCompleted = false;
      try {
        URL url = new URL("http://" + LocalIPAddress + ":8080/api/person/gates/" + readlocalkeyFile() + "/" + TSBface.getkey());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Cache-Control", "no-cache");
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        conn.setDoOutput(true);
        conn.setDoInput(true);

        org.json.simple.JSONObject  json = new org.json.simple.JSONObject();
        json.put("gate_list_str", TSBface.getGate_allowed());
        Log.d("Read_DB","SavePersonInfo gates allowd = " + TSBface.getGate_allowed());

        OutputStream os = conn.getOutputStream();
        os.write(json.toString().getBytes());
        os.flush();

        int responseCode = conn.getResponseCode();
        Log.d("Read_DB", "\n Sending 'GET' request to URL : " + url);
        Log.d("Read_DB", "Response Code : " + responseCode);
        conn.disconnect();
      } catch (MalformedURLException e) {
        e.printStackTrace();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
          @Override
          public void run(){
          }
        }, 0);
      } catch (IOException e) {
        e.printStackTrace();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
          @Override
          public void run(){
          }
        }, 0);
      }
      processingCompleted =true;
    }
  }

  public class threadInputPasscode extends Thread {
    public void run() {
      Intent intent = new Intent();
      try {
        URL url = new URL("http://" + LocalIPAddress + ":8080/PasscodeRecovery");
        HttpURLConnection con = (HttpURLConnection)url.openConnection();

        con.setRequestMethod("POST");
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);
        con.setRequestProperty("Accept", "application/json");
        con.setRequestProperty("Cache-Control", "no-cache");
        con.setRequestProperty("Content-Type", "application/json");

        con.setDoOutput(true); //Output Stream을 사용할 것

        con.setDoInput(true); //Input Stream을 사용할 것

        JSONObject json = new JSONObject();
        login_user = input_username.getText().toString();

        json.put("username", input_username.getText().toString());
        json.put("password", input_password1.getText().toString());

        OutputStream os = con.getOutputStream();

        os.write(json.toString().getBytes());
        os.flush();

        int status = con.getResponseCode();

        if (status == HttpURLConnection.HTTP_OK) {
          InputStream is = con.getInputStream();
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          byte[] byteBuffer = new byte[1024];
          byte[] byteData = null;
          int nLength = 0;
          while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
            baos.write(byteBuffer, 0, nLength);
          }
          byteData = baos.toByteArray();
          String response = new String(byteData);

          JSONObject responseJSON = new JSONObject(response);

          Boolean get_result_to_check = (Boolean) responseJSON.get("result");
          Log.d("PasscodeRecovery", Util.getTag() + "class threadforce result:" + get_result_to_check);
          Log.d("PasscodeRecovery", Util.getTag() + "int_display_period:" + int_display_period);

          if (!get_result_to_check) {
            passcodeRecogPass = false;

            Log.d("PasscodeRecovery", Util.getTag() + "class threadforce Passcode 認証NG !!");

                // パスコード認証NGダイアログ処理
                runOnUiThread(new Runnable() {
              @Override
              public void run() {
                imgbackground.setImageAlpha(0);
                imgbackground2.setImageAlpha(0);
                LinearLayout inputpasscode = (LinearLayout) findViewById(R.id.id_input_passcode1);
                inputpasscode.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                ImageView login_logo = (ImageView) findViewById(R.id.login_logo);
                login_logo.setVisibility(View.INVISIBLE);
                LinearLayout input_passcode_box_bg = (LinearLayout) findViewById(R.id.input_passcode_box_bg);
                input_passcode_box_bg.setVisibility(View.GONE);
                ImageView circle_image_face_picture = (ImageView) findViewById(R.id.circle_image_face_picture);
                circle_image_face_picture.setVisibility(View.GONE);
                ImageView ng_image_face_picture = (ImageView) findViewById(R.id.authentication_ng_logo);
                ng_image_face_picture.setVisibility(View.VISIBLE);
                TextView ng_image_msg_txt = (TextView) findViewById(R.id.id_txt_authentication_ng);
                ng_image_msg_txt.setVisibility(View.VISIBLE);

                finish_wait = true;
                finish_wait2 = true;

                showtime = true;
                // Hide the NG display after the display period
                new Handler().postDelayed(new Runnable() {
                  public void run() {
                    flag_endof_passcode = 0;
                    set_passcode_icon = false;
                    authentication.setEnabled(false);
                    passcodeRecovering = false;//end of recovering

                    if(onTouchEventTimer != null) {
                      onTouchEventTimer.cancel();
                    }

                    inputpasscode.setVisibility(View.INVISIBLE);
                      if (!facedetected) {
                        imgbackground.setImageAlpha(255);
                        imgbackground2.setImageAlpha(255);
                        brightness_timer = 0;
                        isPasscodeTimeoutOrNg = true;
                      }
                    ImageView ng_image_face_picture = (ImageView) findViewById(R.id.authentication_ng_logo);
                    ng_image_face_picture.setVisibility(View.GONE);
                    TextView ng_image_msg_txt = (TextView) findViewById(R.id.id_txt_authentication_ng);
                    ng_image_msg_txt.setVisibility(View.GONE);

                    imageSetup.setVisibility(View.VISIBLE);
                  }
                }, int_display_period * 1000);
              }
            });
          }else{
            passcodeRecogPass = true;

            passingResult4Message = funcOptionalMessageJudge(2,passcodeRecogPass);

            if(flag_alco_check) {
              show_alcoholcheckScene_flg = true;
            }

            Log.d("PasscodeRecovery", Util.getTag() + "class threadforce Passcode 認証OK !!");

            Map<String, List<String>> responseHeaderMap = con.getHeaderFields();
            List<String> sessionIdList = responseHeaderMap.get("Set-Cookie");

            for (String sessionId : sessionIdList) {
              String pureSessionId = sessionId.split(";\\s*")[0]; // 쿠키값에서 세션 id값만 추출(name=value)
              setSessionIdInSharedPref(pureSessionId); // 세션 id sharedPreference에 저장
            }

            int get_int_id = (int) responseJSON.get("id");
            String get_string_personid = responseJSON.getString("person_id");
            String get_string_name = responseJSON.getString("name");
            String get_face_picture_string = responseJSON.getString("face_picture");
            String get_string_email = responseJSON.getString("email");
            String get_string_email_message = responseJSON.getString("email_message");
          String get_string_division1 = responseJSON.getString("division1");
          String get_string_division2 = responseJSON.getString("division2");
          String get_string_division3 = responseJSON.getString("division3");
          String get_string_division4 = responseJSON.getString("division4");
          name_passcode = get_string_name;

            Log.d("PasscodeRecovery", Util.getTag() + "get_id:" + get_int_id);
            Log.d("PasscodeRecovery", Util.getTag() + "get_person_id:" + get_string_personid);
            Log.d("PasscodeRecovery", Util.getTag() + "get_name:" + get_string_name);
            Log.d("PasscodeRecovery", Util.getTag() + "face_picture(BMP file name):" + get_face_picture_string);

          withMsgUser = false;
          Log.d("--message", "PersonID_passcode: " + get_string_personid);
          Log.d("--message", "MessageCheck_passcode: " + get_string_email_message);
          optionalMailAddress = get_string_email;
          optionalMailMessage = get_string_email_message;
          optionalMailUserName = get_string_name;
            optionalMailGroup1 = get_string_division1;
            optionalMailGroup2 = get_string_division2;
            optionalMailGroup3 = get_string_division3;
            optionalMailGroup4 = get_string_division4;
            try {
            withMsgUser = (passingResult4Message && !get_string_email_message.equals(""));
          }catch (NullPointerException e){
              withMsgUser = false;
            e.printStackTrace();
          }
          int_display_period = withMsgUser ? 7 : PreferenceManager.getPref_display_period(getApplicationContext());

                      runOnUiThread(new Runnable() {
              @Override
              public void run() {
                loadingProgressBar.setVisibility(View.INVISIBLE);
                if(flag_led_switch) {
                  gpioManager.pullUpWhiteLight();
                  gpioManager.pullDownRedLight();
                  gpioManager.pullUpGreenLight();
                }

                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce face_picture_icon(Path check!):" + activity.getFilesDir().getPath() + File.separator + "Pictures" + File.separator + "Person" + File.separator + get_face_picture_string);
                imgbackground.setImageAlpha(0);
                imgbackground2.setImageAlpha(0);
                inputpasscode = (LinearLayout) findViewById(R.id.id_input_passcode1);
                inputpasscode.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                ImageView login_logo = (ImageView) findViewById(R.id.login_logo);
                TextView authentication_name = (TextView) findViewById(R.id.id_authentication_name);
                authentication_name.setVisibility(View.VISIBLE);
                authentication_name.setPadding(0, 50, 0, 0);
                authentication_name.setText(get_string_name + getResources().getString(R.string.msg_to));

                LinearLayout input_passcode_box_bg = (LinearLayout) findViewById(R.id.input_passcode_box_bg);
                input_passcode_box_bg.setVisibility(View.GONE);
                ImageView circle_image_face_picture = (ImageView) findViewById(R.id.circle_image_face_picture);
                circle_image_face_picture.setVisibility(View.VISIBLE);
                TextView ok_image_msg_txt = (TextView) findViewById(R.id.id_txt_authentication_ok);
                ok_image_msg_txt.setVisibility(View.VISIBLE);

                // Decrypt the registered face picture
                Bitmap face_picture_icon = null;
                try {
                  String personPictureDir = activity.getFilesDir().getPath() +
                          File.separator + "Pictures" +
                          File.separator + "Person";
                  String facePicturePath = personPictureDir +
                          File.separator + get_face_picture_string;
                  if (isInsideFolder(new File(personPictureDir), new File(facePicturePath))) {
                    face_picture_icon = AES256Cipher.AES_DecodeBitmap(facePicturePath);
                  } else {
                    Log.d("PasscodeRecovery", Util.getTag() + "face_picture outside of person folder: " + get_face_picture_string);
                  }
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

                login_logo.setVisibility(View.GONE);
                circle_image_face_picture.setImageBitmap(face_picture_icon);

                tv_order_name.setText(get_string_name + getResources().getString(R.string.msg_to));

                civ_order_face_image.setImageBitmap(face_picture_icon);

                if (flag_alco_check) {
                  tv_alco_name.setText(get_string_name + getResources().getString(R.string.msg_to));
                  iv_alco_face.setImageBitmap(face_picture_icon);

                  driver = get_string_name;
                }

                PreferenceManager.getPref_gate_reg_passing(getApplicationContext());

                finalFace_picture_icon = face_picture_icon;

                Log.d("dbglog", "    withMsgUser : " + withMsgUser);
                if (withMsgUser) {
                  msgDisplay = get_string_email_message;

                  play_index = bottomSheetTxt = 50;
                  playf(play_index);
                  if (btn_open_bt_sheet != null) {
                    btn_open_bt_sheet.performClick();
                  }
                }

                int recognition_result_display_period_msec = int_display_period * 1000;

                  if(flag_attendanceSystem) {
                  recognition_result_display_period_msec = 2000;
                  if(flag_gate_control) {
                    passingResult = true;
                  }
                } else if  (flag_gate_control) {
                  handler_gate.removeCallbacks(runnable_gate);
                  handler_gate.postDelayed(runnable_gate, int_display_period * 1000);

                  gpioManager.pullUpRelay();
                  passingResult = true;
                }

                finish_wait = true;
                finish_wait2 = true;

                showtime = true;
                // Return to the main screen after the display period
                new Handler().postDelayed(new Runnable() {
                  public void run() {
                    PreferenceManager.getPref_gate_reg_passing(getApplicationContext());
                    if (!attendance_flag) {
                      set_passcode_icon = false;
                    }

                    authentication_success_person_id = get_string_personid ;
                    Log.d("PasscodeRecovery", Util.getTag() + "authentication_success_person_id:" + authentication_success_person_id);

                    thread_access_measurement thread_access_measurement_obj = new thread_access_measurement();
                    thread_access_measurement_obj.start();

                    UpdateMeasurementPasscode(get_string_personid);

                    for (int i = 0; i < FaceSDKService.namedatabase.length; i++) {
                      if (FaceSDKService.namedatabase[i][2].equals(get_string_personid)) {
                        final_recog_index = i;
                        recog_index = i;
                      }
                    }

                    passcodeRecovering = false;//end of recovering

                      if(flag_attendanceSystem) {
                        flag_endof_passcode = 2;
                        state = 2;
                      } else {
                        flag_endof_passcode = 0;
                        set_passcode_icon = false;

                        if ((!flagOrderReception) && (!flag_alco_check)) {
                          inputpasscode.setVisibility(View.INVISIBLE);

                          if (!facedetected) {
                            imgbackground.setImageAlpha(255);
                            imgbackground2.setImageAlpha(255);
                          }

                          imageSetup.setVisibility(View.VISIBLE);
                        }
                      }
                  }
                }, recognition_result_display_period_msec);
              }
            });
          }
        } else {
          // リクエストステータスNG
          new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
            @Override
            public void run() {
              loadingProgressBar.setVisibility(View.INVISIBLE);
            }
          }, 0);
        }

        con.disconnect();

      } catch (MalformedURLException e) {
        e.printStackTrace();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
          @Override
          public void run() {
            loadingProgressBar.setVisibility(View.INVISIBLE);
          }
        }, 0);
      } catch (IOException e) {
        e.printStackTrace();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
          @Override
          public void run() {
            loadingProgressBar.setVisibility(View.INVISIBLE);
          }
        }, 0);
      } catch (JSONException e) {
        e.printStackTrace();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
          @Override
          public void run() {
            loadingProgressBar.setVisibility(View.INVISIBLE);
          }
        }, 0);
      }
    }
  }

  private class thread_access_measurement extends Thread {
    public void run() {
      int m_id = DetectorActivity.this.m_id;
      TSBRepo tsbrepo = getdatabase_get_measurement(m_id);
      Log.d("PasscodeRecovery",Util.getTag() + "tsbrepo.faceinfo.pass:"  + tsbrepo.faceinfo.pass + ", key : " + tsbrepo.key);
      Log.d("PasscodeRecovery",Util.getTag() + "tsbrepo.faceinfo.access_type:"  + tsbrepo.faceinfo.access_type );
      tsbrepo.faceinfo.pass = 1;
      tsbrepo.faceinfo.access_type = 2;
      tsbrepo.faceinfo.personalId = authentication_success_person_id;

      threadforce_update_measurement(tsbrepo);
    }
  }

}
