package hlds.tst.hl365;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.util.Calendar;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.solsavex.facesdk.type.Pose;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
  public static boolean flag_liveness_check = false;
  public static Locale locale = Locale.getDefault();
  static boolean finish_wait = false;
  static boolean finish_wait2 = false;
  public static boolean flag_attendanceSystem = false;
  public static String orderStartHour = "";
  public static String orderStartMinute = "";
  public static String orderEndHour = "";
  public static String orderEndMinute = "";
  public static boolean flagOrderReceiveConfirm = false;
  public static String receiveStartHour = "";
  public static String receiveStartMinute = "";
  public static String receiveEndHour = "";
  public static String receiveEndMinute = "";
  public static String orderTitle = "";
  public static String order_1 = "";
  public static String order_2 = "";
  public static String order_3 = "";
  public static String order_4 = "";
  public static String order_5 = "";
  public static String order_6 = "";
  static String msgOrderReception = "";
  public static int messageAccesslogType = 1;
  public static String messageAccesslogHostIP = "127.0.0.1";
  public static String messageAccesslogPort = "80";
  public static int bottomSheetTxt = 0;
  Button btn_open_bt_sheet;
  MetricDistance facescores;
  GPIOManager gpioManager;
  private TextView tv_order_1_1; private TextView tv_order_1_2;
  private TextView tv_order_2_1; private TextView tv_order_2_2; private TextView tv_order_2_3; private TextView tv_order_2_4;
  private TextView tv_order_3_1; private TextView tv_order_3_2; private TextView tv_order_3_3;
  private TextView tv_order_3_4; private TextView tv_order_3_5; private TextView tv_order_3_6;
  private TextView tv_order_title;
  ImageView imgbackground2;
  int maskOnOff;
  int flag_hi_low;
  private long startTime3;
  private View tempmask;
  View tempmask2;
  View tempmask3;
  View tempmask4;
  int recog_index;
  int recog_index_qr;
  boolean livenessOK;
  boolean flag_facedetection;
  boolean flag_voice_check;
  boolean flag_voice_malefemale;
  boolean flag_gate_reg_passing;
  boolean flag_gate_control;
  boolean flag_gate_thermal;
  boolean flag_gate_mask;
  boolean flag_gate_open;
  boolean flag_gate_alarm_thermal;
  boolean flag_alarm_mask;
  private View tempmask2_;
  private View tempmask3_;
  private View tempmask4_;

  public void playOrder(int Mcode){
    Date now = new Date(System.currentTimeMillis());
    SimpleDateFormat sdf = new SimpleDateFormat("(yy/MM/dd HH:mm:ss)");
    switch (Mcode) {
      // Codes 63, 66 and 68 share the order reception message and voice. Every other code gets the
      // chime.
      case 63: case 66: case 68:
        bottomSheetTxt = 60; msgOrderReception =  getString(R.string.msg_order_reception) + "\n"+ sdf.format(now); break;
      default: bottomSheetTxt = 31; msgOrderReception = "default"; break;
    }
    runOnUiThread(() -> {
      // An open sheet is hidden first, so reopening it shows the new bottomSheetTxt.
      if(BottomSheetDialog.bottom_sheet_opened) {BottomSheetDialog.btn_hide_bt_sheet.callOnClick();}
      btn_open_bt_sheet.callOnClick();
    });

    isplaying = false;
    // The previous player is released before a new one is created, so only one holds media
    // resources.
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    if(flag_voice_check) {
      switch (Mcode) {
        // Locale matching is exact, so a language without the matching country falls through to
        // the chime.
        case 63: case 66: case 68:
          // 言語と声の種類に合わせて音声を選ぶ
          if (locale.equals(Locale.JAPAN)) {
            if (!flag_voice_malefemale) // false = male
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_jp_mv);
            else
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_jp_mv);
          } else if (locale.equals(Locale.KOREA)) {
            if (!flag_voice_malefemale) // false = male
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_kr_mv);
            else
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_kr_mv);
          } else if (locale.equals(Locale.CHINA)) {
            if (!flag_voice_malefemale) // false = male
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_cn_mv);
            else
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_cn_mv);
          } else if (locale.equals(Locale.US)) {
            if (!flag_voice_malefemale) // false = male
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_en_mv);
            else
              mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_en_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
          }
          break;
        default:
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime); break;
      }
      mediaPlayer.start(); isplaying = true;
      try {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mediaplayer) {
            mediaplayer.reset();
            // startTime3 records when playback finished.
            DetectorActivity.this.startTime3 = System.currentTimeMillis();
            isplaying = false;
          }
        });
      }catch(Exception e){}
    }
  }

  private void updateOrderReceptionDate(){
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    // 本日
    Calendar cal1 = Calendar.getInstance();
    int y1 = cal1.get(Calendar.YEAR);
    int m1 = cal1.get(Calendar.MONTH) + 1;      // MONTHの値は0～11なので+1する
    int d1 = cal1.get(Calendar.DAY_OF_MONTH);

    // 前日
    Calendar cal0 = Calendar.getInstance();
    cal0.add(Calendar.DATE, -1);
    int y0 = cal0.get(Calendar.YEAR);
    int m0 = cal0.get(Calendar.MONTH) + 1;      // MONTHの値は0～11なので+1する
    int d0 = cal0.get(Calendar.DAY_OF_MONTH);

    // 翌日
    Calendar cal2 = Calendar.getInstance();
    cal2.add(Calendar.DATE, 1);
    int y2 = cal2.get(Calendar.YEAR);
    int m2 = cal2.get(Calendar.MONTH) + 1;      // MONTHの値は0～11なので+1する
    int d2 = cal2.get(Calendar.DAY_OF_MONTH);

    // Each window edge is built as "y/M/d H:m:00" from the configured hour and minute strings.
    // Months and days are not zero-padded, which the parser accepts. If any hour or minute string
    // is empty, parsing throws and every field set below keeps its previous value.
    String dstA = y0 + "/" + m0 + "/" + d0 +" "+orderStartHour+":"+orderStartMinute+":00" ; //昨日
    String dstA3= y1 + "/" + m1 + "/" + d1 +" "+orderEndHour+":"+orderEndMinute+":00" ;       //本日
    String dstB = y1 + "/" + m1 + "/" + d1 +" "+orderStartHour+":"+orderStartMinute+":00" ; //本日
    String dstB3= y2 + "/" + m2 + "/" + d2 +" "+orderEndHour+":"+orderEndMinute+":00" ; //明日

    String dstC = y1 + "/" + m1 + "/" + d1 +" "+receiveStartHour+":"+receiveStartMinute+":00" ;//本日
    String dstC2 = y1 + "/" + m1 + "/" + d1 +" "+receiveEndHour+":"+receiveEndMinute+":00" ;//本日

    Date now = new Date();
    String dstD = y2 + "/" + m2 + "/" + d2 +" 00:00:00" ; //明日 0時

    try {
      dateOrderReceiveStart  = format.parse(dstC);
      dateOrderReceiveEnd  = format.parse(dstC2);
      Date nextDay = format.parse(dstD);
      Date todayStart = format.parse(dstB);
      Date todayEnd = format.parse(dstA3);
      // Example with order 22:00 to 06:00 and receive end 10:00. At 15:00 the reception window
      // becomes today 22:00 to tomorrow 06:00. At 03:00 it falls to the overnight branch and
      // becomes yesterday 22:00 to today 06:00.
      if(now.after(dateOrderReceiveEnd) && now.before(nextDay)){
        // 受付終了後、日付が変わるまで
        if(todayEnd.before(todayStart)) {
          // 終了時刻が開始時刻より前なら翌日の終了時刻を使う
          dstA = dstB;
          dstA3 = dstB3;
        } else {
          dstA = dstB;
        }
      } else if(todayStart.after(todayEnd)){
        // 日付をまたぐ受付期間は前日の開始時刻から
        dstB = dstA;
      }else{
        // Searching starts yesterday when today's order start comes after the receive end, and
        // today otherwise.
        dstA = todayStart.after(dateOrderReceiveEnd) ? dstA : dstB;
      }

      dateOrderReceptionStart  = format.parse(dstB);
      dateOrderReceptionEnd = format.parse(dstA3);

      orderReceptionStart = dateOrderReceptionStart.getTime();
      orderReceptionEnd   = dateOrderReceptionEnd.getTime();

      orderReceiveStart   = dateOrderReceiveStart.getTime();
      // Without receive confirmation, the receive window is collapsed to zero length at its start
      // time.
      if(flagOrderReceiveConfirm) { orderReceiveEnd    = dateOrderReceiveEnd.getTime();} else { orderReceiveEnd   = orderReceiveStart; }

      // dstA is chosen above so the search covers the current reception period.
      searchStart = format.parse(dstA).getTime(); // 検索開始日時
    } catch (java.text.ParseException e) {
      e.printStackTrace();
    }
  }

  private void updateOrderMenu(){
    // メニューを更新

    orderTitle = PreferenceManager.getPref_order_title(getApplicationContext());
    order_1 = PreferenceManager.getPref_order_1(getApplicationContext());
    order_2 = PreferenceManager.getPref_order_2(getApplicationContext());
    order_3 = PreferenceManager.getPref_order_3(getApplicationContext());
    order_4 = PreferenceManager.getPref_order_4(getApplicationContext());
    order_5 = PreferenceManager.getPref_order_5(getApplicationContext());
    order_6 = PreferenceManager.getPref_order_6(getApplicationContext());

    tv_order_title.setText(orderTitle);
    // The three menu layouts show the first 2, 4 and 6 items respectively.
    tv_order_1_1.setText(order_1); tv_order_1_2.setText(order_2);

    tv_order_2_1.setText(order_1); tv_order_2_2.setText(order_2); tv_order_2_3.setText(order_3); tv_order_2_4.setText(order_4);
    tv_order_3_1.setText(order_1); tv_order_3_2.setText(order_2); tv_order_3_3.setText(order_3); tv_order_3_4.setText(order_4); tv_order_3_5.setText(order_5); tv_order_3_6.setText(order_6);

  }

  private boolean sequenceOrderReceptionJudgement(){

    boolean judge = false;

    // flag_hi_low == 1 means the temperature check passed and maskOnOff == 1 means a mask was
    // seen. A failed check rejects only when its gate or alarm option is enabled.
    if(flag_hi_low == 1&&maskOnOff == 1) { return true; }
    else
    if(flag_hi_low == 1&&maskOnOff == 0) { if(flag_gate_mask||flag_alarm_mask) return false; else return true; }
    else
    if(flag_hi_low != 1&&maskOnOff == 1) { if(flag_gate_thermal||flag_gate_alarm_thermal) return false; else return true; }
    else
    if(flag_hi_low != 1&&maskOnOff != 1) {
      if(flag_gate_thermal||flag_gate_mask||flag_gate_alarm_thermal||flag_alarm_mask) return false; else return true;
    }

    return judge;
  }
  // 画面背景を QRコードに変更する。
  private void changeBackgroundImage(boolean flag){

    // 背景画像を変更する（QR Code)
    if(flag){
      AssetManager as = this.getResources().getAssets();
      InputStream is = null;

      try {
        // Every locale currently loads the same asset.
        if (locale.equals(Locale.JAPAN)) {
          is = as.open("qrcode10.png");
          final Bitmap dd = BitmapFactory.decodeStream(is);
          imgbackground2.setImageBitmap(dd);
        } else if (locale.equals(Locale.KOREA)) {
          is = as.open("qrcode10.png");
          final Bitmap dd = BitmapFactory.decodeStream(is);
          imgbackground2.setImageBitmap(dd);
        } else if (locale.equals(Locale.CHINA)) {
          is = as.open("qrcode10.png");
          final Bitmap dd = BitmapFactory.decodeStream(is);
          imgbackground2.setImageBitmap(dd);
        } else if (locale.equals(Locale.US)) {
          is = as.open("qrcode10.png");
          final Bitmap dd = BitmapFactory.decodeStream(is);
          imgbackground2.setImageBitmap(dd);
        } else {
          is = as.open("qrcode10.png");
          final Bitmap dd = BitmapFactory.decodeStream(is);
          imgbackground2.setImageBitmap(dd);
        }
        // 255 makes the QR background fully opaque.
        imgbackground2.setImageAlpha(255);
        human_b.setVisibility(View.INVISIBLE);
        human_w.setVisibility(View.INVISIBLE);
      } catch (Exception e5) {
      }
    } else {
      Log.d("Read_DB", "timeout waiting... END 22  "+finish_wait + ", "+finish_wait2);
      getResources().getDrawable(R.drawable.background2);
      imgbackground2.setAdjustViewBounds(true);
      imgbackground2.setMaxHeight(344);
      human_b.setVisibility(View.INVISIBLE);
      human_w.setVisibility(View.INVISIBLE);
      // Alpha 0 hides the normal background image.
      imgbackground.setImageAlpha(0);
    }

  }

  public  Bitmap getQRCodeImage(String url) {
    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
    try {
      // The encoded content is the hex form of the text, not the text itself. The method returns
      // null if encoding fails.
      BitMatrix bitMatrix = multiFormatWriter.encode(MakeQRText(url), BarcodeFormat.QR_CODE,200,200);
      BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
      Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
      return bitmap;
    } catch (Exception e) {
      Log.e("Read_DB", "QR code generation error1 : "+e.toString());
    }

    return null;
  }

  private String MakeQRText(String in_str) {

    // Hex-encodes the UTF-8 bytes with two lowercase digits per byte, e.g. "AB" becomes "4142".
    // Negative bytes also format as two digits, e.g. "ff".
    byte[] data = in_str.getBytes(StandardCharsets.UTF_8);
    String out_str = "";
    for (int i = 0; i < data.length; i++) {
      out_str = out_str + String.format("%02x",data[i]);
    }
    return out_str;
  }
  final String DecodeQRCode(String in) {

    // This reverses MakeQRText, e.g. "4142" becomes "AB". The input must have even length, or
    // charAt(i+1) throws on the last digit.
    byte[] data = new byte[in.length() / 2];
    for (int i = 0; i < in.length(); i=i+2) {
      data[i/2] = (byte)(16 * GetByteFromString(in.charAt(i)) + GetByteFromString(in.charAt(i+1)));
    }

    String out_str = new String(data,StandardCharsets.UTF_8);
    Log.d("Read_DB", "QR input : "+in);
    Log.d("Read_DB", "QR output : "+out_str);
    return out_str;
  }

  final int searchQRCode(String qr_out_str){
    // 登録データからQRコードが一致する人を探す
    boolean hitflag = false;
    // 30000 means no match. The first row whose column 9 equals the QR text wins.
    int hit_index = 30000;

    if (qr_out_str==null||qr_out_str.equals("")) return hit_index;

    for (int i=0; i<FaceSDKService.namedatabase.length; i++) {
      if(qr_out_str.equals(FaceSDKService.namedatabase[i][9])){
        hitflag = true; hit_index = i;
        break;
      }
    }

    if(hitflag){
      // このゲートで許可されていなければ該当なしとする
      if(!ThisGatesAllowed(FaceSDKService.namedatabase[hit_index][13])){
        return 30000;
      }
    } else
      hit_index = 30000;

    return hit_index;
  }

    private void initializeResultView() {
    try {
      tempmask2.setVisibility(View.INVISIBLE);
      tempmask3.setVisibility(View.INVISIBLE);
      tempmask4.setVisibility(View.INVISIBLE);
      tempmask2_.setVisibility(View.INVISIBLE);
      tempmask3_.setVisibility(View.INVISIBLE);
      tempmask4_.setVisibility(View.INVISIBLE);
      tempmask.setVisibility(View.INVISIBLE);
      // finish_wait is set only after every result overlay is hidden.
      finish_wait = true;
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  static TSSma.TSSmaApiInterface service_ma;
  public static void funcPostMessageAccesslog(int message_code) {

    // Only type 0 posts a message. Every other type returns without network activity.
    switch(messageAccesslogType){
      case 0:
        break;
      default:
        return;
    }

    // A new client is built on each call, so host or port changes take effect immediately.
    service_ma = new Retrofit.Builder().baseUrl("http://"+messageAccesslogHostIP+":"+
        messageAccesslogPort)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(TSSma.TSSmaApiInterface.class);

    // The trailing colon is part of the terminal id sent to the server.
    String terminalId = Build.SERIAL+":";
    TSSma inputma = new TSSma(terminalId,message_code);
    // The post is asynchronous. The response body is not used beyond conversion.
    service_ma.postMessageAccesslog(inputma).enqueue(new Callback<TSSma.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSma.Resultinfo> call, Response<TSSma.Resultinfo> response) {
        if ( response.isSuccessful() ) {
          int statusCode = response.code();
          TSSma.Resultinfo resultinfo = response.body();
          String jsonString = new Gson().toJson(resultinfo);
        }
      }
      @Override
      public void onFailure(Call<TSSma.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "funcTerminalSetting failed : "+t.toString());
        t.printStackTrace();
      }
    });
  }

  private void funcTurnOffLED(){
    gpioManager.pullDownGreenLight();
    gpioManager.pullDownRedLight();
    gpioManager.pullDownWhiteLight();
  }

  final  Boolean funcOptionalMessageJudge(int type, boolean authenticated){

    boolean judge = false;

    // Nothing passes without face detection or authentication, or while in attendance mode.
    if(!flag_facedetection||!authenticated||flag_attendanceSystem) {
      return false;
    }

    // ゲート制御オプション無しなら常時OPEN、あるなら条件付OPEN
    if (flag_gate_control&&!flag_gate_open) {

      // 30000 is the "no match" index used by searchQRCode, so indexes below it refer to a
      // registered person.
      if ((flag_gate_reg_passing && recog_index <= 30000) || (!flag_gate_reg_passing && recog_index <= 30000)) {
        boolean[] judgeall = new boolean[5];
        // 顔認証またはQRコードで本人と判定できたか（顔が無い場合はパスコードのtype2）
        judgeall[0] = (recog_index < 30000 ? (facescores.distances[recog_index] < 0.3016f || (flag_qrcode_recognition && recog_index_qr < 30000)) : (flag_passcode_recovery && type == 2 && authenticated));
        judgeall[1] = flag_gate_reg_passing && !judgeall[0];
        judgeall[2] = flag_gate_thermal && flag_hi_low != 1;
        judgeall[3] = flag_gate_mask && maskOnOff == 0;
        judgeall[4] = (flag_qrcode_recognition&&recog_index_qr >= 30000)||!flag_qrcode_recognition;
        boolean passcodeJudge = (flag_passcode_recovery && type == 2 && authenticated) || !flag_passcode_recovery;
        boolean livenessJudge = (livenessOK && flag_liveness_check) || !flag_liveness_check || type == 1 || type == 2;

        // Opening requires liveness and no thermal or mask failure. It also requires a successful
        // identity check, or QR off and passcode satisfied, or the passcode rule failing.
        if ((!judgeall[1] || !judgeall[4] || !passcodeJudge) && !judgeall[2] && !judgeall[3] && livenessJudge) {
          judge = true;
        }
      }
    } else {
      // Without gate control, or with the gate already open, authenticated detection always
      // passes.
      judge = true;
    }

    return judge;
  }

  private void screenBrightnessNormal(){
    WindowManager.LayoutParams layout = getWindow().getAttributes();
    // BRIGHTNESS_OVERRIDE_OFF is 0.0f. The attributes are only rewritten when switching away from
    // that state.
    if(layout.screenBrightness==0.0f) {
      layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
      getWindow().setAttributes(layout);
    }
  }

  private void screenBrightnessDark(){
    WindowManager.LayoutParams layout = getWindow().getAttributes();
    // BRIGHTNESS_OVERRIDE_NONE is -1.0f, so only the system-default state is darkened. Any other
    // explicit value is left unchanged.
    if(layout.screenBrightness==-1.0f) {
      layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF; // 画面暗く
      getWindow().setAttributes(layout);
    }
  }

  // 16進数の1文字を数値にする（16進数でなければ -1）
  private int GetByteFromString(char c) {

    int b = -1; if(c>='0'&&c<='9') b = c - '0';
    if(c>='A'&&c<='F') b = c - 'A' + 10;
    if(c>='a'&&c<='f') b = c - 'a' + 10;
    return b;
  }

  private float change2Fahrenheit(float temperature){

    float fahrenheit;

    // Example: 36.5 becomes 97.7.
    fahrenheit=temperature*9/5+32;

    return fahrenheit;
  }

  private boolean checkFaceAngle(Pose a){
    // 現段階では全角度を許す
    return true;
  }

  private float maxR(float a, float b) {
    if(a>b) return a;
    else return b;
  }

  private float minR(float a, float b) {
    if(a>b) return b;
    else return a;
  }

  private void saveDataBase(){
  }

  private Long orderReceptionStart; private Long orderReceptionEnd; private Long orderReceiveStart; private Long orderReceiveEnd;
  private Long searchStart;
  private Date dateOrderReceptionStart; private Date dateOrderReceptionEnd; private Date dateOrderReceiveStart; private Date dateOrderReceiveEnd;


  boolean flag_passcode_recovery;

  private boolean isplaying;
  private MediaPlayer mediaPlayer;

  View human_b;
  ImageView human_w;
  ImageView imgbackground;

  boolean flag_qrcode_recognition;

  @Override
  protected int getLayoutId() {
    return R.layout.tfe_od_camera_connection_fragment_tracking;
  }

}
