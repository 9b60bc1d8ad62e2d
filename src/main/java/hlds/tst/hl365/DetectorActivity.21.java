package hlds.tst.hl365;
import android.media.MediaPlayer;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
  // メンバ変数
  public static Locale locale = Locale.getDefault();
  static String msgAlcoholCheck = "";     //Object  アルコールチェック中メッセージ
  /**
   * Static, so one count is shared by every caller of adjustExecution and every instance of this
   * activity.
   */
  private static int cntAE = 0; //Object  adjustExecution の実行カウント
  /**
   * Index of the current order tier, read by disableOrderReceptionButton to decide which buttons
   * to disable.
   */
  public static int orderNumber = 0;
  public static String order_1 = "";
  public static String order_2 = "";
  public static String order_3 = "";
  public static String order_4 = "";
  public static String order_5 = "";
  public static String order_6 = "";
  static String msgOrderReception = "";   //Object  注文受付中メッセージ
  /**
   * Read by the bottom sheet to decide which layout to show. playAlco writes values from 30 to 34.
   */
  public static int bottomSheetTxt = 0;  //Object  BottomSheetに表示する内容の種別
  BottomSheetDialog bottomSheetDialog;
  //Btn
  Button btn_open_bt_sheet;
  ImageView imageSetup;
  // 説明：音声案内操作用メンバ
  private boolean isplaying; // Play中フラグ
  private long startTime3; // 音声案内の再生終了時刻
  private MediaPlayer mediaPlayer; // 音声案内
  boolean flag_voice_check;
  boolean flag_voice_malefemale;

  /* ******************** アルコールチェック 関連 ******************** */
  /**
   * 説明：アルコールチェックのメッセージを表示し、音声案内を再生する
   */
  public void playAlco(final int raw_id) {
    Date date = new Date(System.currentTimeMillis());
    // The timestamp is shown in parentheses as a two-digit year and a 24-hour time, using the
    // default locale. Only ids 30 and 31 append it.
    SimpleDateFormat sdf = new SimpleDateFormat("(yy/MM/dd HH:mm:ss)");

    // Maps a guidance id to the sheet category in bottomSheetTxt and to the message. 30 is the
    // normal in-progress sheet, 31 covers timeouts and unknown ids, 32 is pass, 33 is caution, and
    // 34 covers retry, turn-off and reconnect.
    switch (raw_id) {
      case 30:
        bottomSheetTxt = 30;
        msgAlcoholCheck = getString(R.string.msg_alco_status_before) + "\n" + sdf.format(date);
        break;
      case 31:
        bottomSheetTxt = 30;
        msgAlcoholCheck = getString(R.string.msg_alco_status_after) + "\n" + sdf.format(date);
        break;
      case 33:
        bottomSheetTxt = 30;
        msgAlcoholCheck = getString(R.string.msg_alco_car_num);
        break;
      case 41:
        bottomSheetTxt = 30;
        msgAlcoholCheck = getString(R.string.msg_alco_check);
        break;
      case 49:
        bottomSheetTxt = 31;
        msgAlcoholCheck = getString(R.string.msg_alco_check_timeout);
        break;
      case 46:
        bottomSheetTxt = 32;
        msgAlcoholCheck = getString(R.string.msg_alco_pass);
        break;
      case 47:
        bottomSheetTxt = 33;
        msgAlcoholCheck = getString(R.string.msg_alco_caution);
        break;
      case 48:
        bottomSheetTxt = 31;
        msgAlcoholCheck = getString(R.string.msg_alco_connection_timeout);
        break;
      case 50:
        bottomSheetTxt = 34;
        msgAlcoholCheck = getString(R.string.msg_alco_retry);
        break;
      case 51:
        bottomSheetTxt = 34;
        msgAlcoholCheck = getString(R.string.msg_alco_turnoff);
        break;
      case 52:
        bottomSheetTxt = 34;
        msgAlcoholCheck = getString(R.string.msg_alco_reconnect);
        break;
      default:
        bottomSheetTxt = 31;
        msgAlcoholCheck = "default";
        break;
    }

    // The text and category above are set before this is posted, so the reopened sheet shows the
    // new values. An open sheet is closed first so the open click rebuilds it. This is posted to
    // the UI thread, so playAlco can be called off the main thread.
    runOnUiThread(() -> {
      if (BottomSheetDialog.bottom_sheet_opened) {
        BottomSheetDialog.btn_hide_bt_sheet.callOnClick();
      }
      btn_open_bt_sheet.callOnClick();
    });

    // Releasing the previous player first stops a new guidance from overlapping one still playing
    // and frees the old player's native resources.
    isplaying = false;
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }

    // 音声案内
    if (flag_voice_check) {
      // Only ids 30, 31, 33, 41, 46, 47, 48 and 49 choose a voice file. Ids 50, 51, 52 and any
      // unknown id update the sheet text but create no new player.
      if (raw_id == 30) {
        // Only the exact ja_JP locale gets the spoken files. Any other locale, including Japanese
        // without the JP region, gets the chime.
        if (locale.equals(Locale.JAPAN)) {
          // False selects the male recording and true the female one.
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_30m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_30f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 31) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_31m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_31f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 33) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) { // 男性
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_33m_jp_mv);
          } else { // 女性
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_33f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 41) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_41m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_41f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 46) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_46m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_46f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 47) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_47m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_47f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 48) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_48m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_48f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      } else if (raw_id == 49) {
        if (locale.equals(Locale.JAPAN)) {
          if (!flag_voice_malefemale) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_49m_jp_mv);
          } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_49f_jp_mv);
          }
        } else {
          mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
        }
        mediaPlayer.start();
        isplaying = true;

      }

      // This runs for every id when voice is on, including ids that chose no file, where
      // mediaPlayer is still null after the release above. Any exception thrown here is dropped
      // without a message.
      try {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            // On completion the player is reset, startTime3 records when the guidance ended, and
            // isplaying is cleared.
            mp.reset();
            startTime3 = System.currentTimeMillis();
            isplaying = false;
          }
        });
      } catch (Exception e) {
      }
    }
  }



  /**
   * 説明：limit 回の呼び出しにつき 1 回だけ true を返す
   */
  private static boolean adjustExecution(int limit) {
    if (cntAE == 0) {
      cntAE++;
      return true;
    }
    cntAE++;
    if (cntAE > (limit - 1)){ cntAE = 0; }
    return false;
  }



  /* ******************** 注文受付 関連 ******************** */
  private LinearLayout ll_order_option_1;
  private LinearLayout ll_order_option_2;
  private LinearLayout ll_order_option_3;
  private LinearLayout ll_order_confirm;

  TextView tv_order_date;
  TextView tv_order_name;
  private TextView tv_order_selected;
  ImageView civ_order_face_image;

  private ImageButton ibtn_order_1_1;
  private ImageButton ibtn_order_1_2;
  private ImageButton ibtn_order_2_1;
  private ImageButton ibtn_order_2_2;
  private ImageButton ibtn_order_2_3;
  private ImageButton ibtn_order_2_4;
  private ImageButton ibtn_order_3_1;
  private ImageButton ibtn_order_3_2;
  private ImageButton ibtn_order_3_3;
  private ImageButton ibtn_order_3_4;
  private ImageButton ibtn_order_3_5;
  private ImageButton ibtn_order_3_6;
  private ImageButton ibtn_order_confirm;

  private int order;
  private int confirm;
  private String orderStr;
  private boolean orderButtonClicked;
  private boolean m_bool_order;
  private int routeState;
  private boolean orderSearchFinished;
  private boolean target;
  private Long targetID;
  private int registeredOrder;
  private int registeredConfirm;
  private Long orderReceptionStart;
  private Long orderReceptionEnd;
  private Long orderReceiveStart;
  private Long orderReceiveEnd;
  private Long searchStart;
  private Date dateOrderReceptionStart;
  private Date dateOrderReceptionEnd;
  private Date dateOrderReceiveStart;
  private Date dateOrderReceiveEnd;
  private TSSOrder tssOrder;

  /**
   * 説明：注文受付処理のリソースを初期化する
   */
  private void initializeOrderReception() {
    // Puts the reception back to its first state: panels hidden, every value zeroed or nulled, and
    // every button restored to its normal image and enabled. The static orderNumber is not reset
    // here.
    isplaying = false;

    ll_order_option_1.setVisibility(View.INVISIBLE);
    ll_order_option_2.setVisibility(View.INVISIBLE);
    ll_order_option_3.setVisibility(View.INVISIBLE);
    ll_order_confirm.setVisibility(View.INVISIBLE);
    tv_order_date.setText("");
    tv_order_name.setText("");
    tv_order_selected.setText("");
    civ_order_face_image.setVisibility(View.INVISIBLE);

    // An order or confirm value of 0 means nothing has been chosen yet.
    order = 0;
    confirm = 0;
    orderStr = "";
    orderButtonClicked = false; // ボタンが押下されたかを示すフラグ
    msgOrderReception = ""; // 注文受付中に表示するメッセージ
    m_bool_order = false;
    imageSetup.setVisibility(View.VISIBLE);

    routeState = 0;
    orderSearchFinished = false;
    target = false;
    targetID = 0L;
    registeredOrder = 0;
    registeredConfirm = 0;
    orderReceptionStart = 0L;
    orderReceptionEnd = 0L;
    orderReceiveStart = 0L;
    orderReceiveEnd = 0L;
    searchStart = 0L;
    dateOrderReceptionStart = null;
    dateOrderReceptionEnd = null;
    dateOrderReceiveStart = null;
    dateOrderReceiveEnd = null;
    tssOrder = null;

    ibtn_order_1_1.setImageResource(R.drawable.order_button_1_1);
    ibtn_order_1_2.setImageResource(R.drawable.order_button_1_2);
    ibtn_order_2_1.setImageResource(R.drawable.order_button_2_1);
    ibtn_order_2_2.setImageResource(R.drawable.order_button_2_2);
    ibtn_order_2_3.setImageResource(R.drawable.order_button_2_3);
    ibtn_order_2_4.setImageResource(R.drawable.order_button_2_4);
    ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
    ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
    ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
    ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
    ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
    ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
    ibtn_order_confirm.setImageResource(R.drawable.order_button_confirm);

    ibtn_order_1_1.setEnabled(true);
    ibtn_order_1_2.setEnabled(true);
    ibtn_order_2_1.setEnabled(true);
    ibtn_order_2_2.setEnabled(true);
    ibtn_order_2_3.setEnabled(true);
    ibtn_order_2_4.setEnabled(true);
    ibtn_order_3_1.setEnabled(true);
    ibtn_order_3_2.setEnabled(true);
    ibtn_order_3_3.setEnabled(true);
    ibtn_order_3_4.setEnabled(true);
    ibtn_order_3_5.setEnabled(true);
    ibtn_order_3_6.setEnabled(true);
    ibtn_order_confirm.setEnabled(true);
  } // initializeOrderReception()

  /**
   * 説明：注文内容のボタンが押下された際の処理
   * @param view
   */
  public void onClickOrderReceptionButton(View view) {
    // 選択されたボタンの画像のみを押下状態にし、同じ階層の他のボタンは通常の画像に戻す
    disableOrderReceptionButton();
    switch (view.getId()) {
      case R.id.ibtn_order_1_1:
        ibtn_order_1_1.setImageResource(R.drawable.order_button_1_1_pressed);
        ibtn_order_1_2.setImageResource(R.drawable.order_button_1_2);
        // The option index runs from 1 to 6 and picks the matching order_N string. Tier 1 offers 1
        // to 2, tier 2 offers 1 to 4 and tier 3 offers 1 to 6.
        order = 1;
        orderStr = order_1;
        break;
      case R.id.ibtn_order_1_2:
        ibtn_order_1_1.setImageResource(R.drawable.order_button_1_1);
        ibtn_order_1_2.setImageResource(R.drawable.order_button_1_2_pressed);
        order = 2;
        orderStr = order_2;
        break;
      case R.id.ibtn_order_2_1:
        ibtn_order_2_1.setImageResource(R.drawable.order_button_2_1_pressed);
        ibtn_order_2_2.setImageResource(R.drawable.order_button_2_2);
        ibtn_order_2_3.setImageResource(R.drawable.order_button_2_3);
        ibtn_order_2_4.setImageResource(R.drawable.order_button_2_4);
        order = 1;
        orderStr = order_1;
        break;
      case R.id.ibtn_order_2_2:
        ibtn_order_2_1.setImageResource(R.drawable.order_button_2_1);
        ibtn_order_2_2.setImageResource(R.drawable.order_button_2_2_pressed);
        ibtn_order_2_3.setImageResource(R.drawable.order_button_2_3);
        ibtn_order_2_4.setImageResource(R.drawable.order_button_2_4);
        order = 2;
        orderStr = order_2;
        break;
      case R.id.ibtn_order_2_3:
        ibtn_order_2_1.setImageResource(R.drawable.order_button_2_1);
        ibtn_order_2_2.setImageResource(R.drawable.order_button_2_2);
        ibtn_order_2_3.setImageResource(R.drawable.order_button_2_3_pressed);
        ibtn_order_2_4.setImageResource(R.drawable.order_button_2_4);
        order = 3;
        orderStr = order_3;
        break;
      case R.id.ibtn_order_2_4:
        ibtn_order_2_1.setImageResource(R.drawable.order_button_2_1);
        ibtn_order_2_2.setImageResource(R.drawable.order_button_2_2);
        ibtn_order_2_3.setImageResource(R.drawable.order_button_2_3);
        ibtn_order_2_4.setImageResource(R.drawable.order_button_2_4_pressed);
        order = 4;
        orderStr = order_4;
        break;
      case R.id.ibtn_order_3_1:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1_pressed);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
        order = 1;
        orderStr = order_1;
        break;
      case R.id.ibtn_order_3_2:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2_pressed);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
        order = 2;
        orderStr = order_2;
        break;
      case R.id.ibtn_order_3_3:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3_pressed);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
        order = 3;
        orderStr = order_3;
        break;
      case R.id.ibtn_order_3_4:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4_pressed);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
        order = 4;
        orderStr = order_4;
        break;
      case R.id.ibtn_order_3_5:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5_pressed);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6);
        order = 5;
        orderStr = order_5;
        break;
      case R.id.ibtn_order_3_6:
        ibtn_order_3_1.setImageResource(R.drawable.order_button_3_1);
        ibtn_order_3_2.setImageResource(R.drawable.order_button_3_2);
        ibtn_order_3_3.setImageResource(R.drawable.order_button_3_3);
        ibtn_order_3_4.setImageResource(R.drawable.order_button_3_4);
        ibtn_order_3_5.setImageResource(R.drawable.order_button_3_5);
        ibtn_order_3_6.setImageResource(R.drawable.order_button_3_6_pressed);
        order = 6;
        orderStr = order_6;
        break;
      // Confirm sets only confirm and leaves order and orderStr as the earlier tier choice.
      case R.id.ibtn_order_confirm:
        ibtn_order_confirm.setImageResource(R.drawable.order_button_confirm_pressed);
        confirm = 1;
        break;
      default:
        break;
    } // switch (view.getId())

    // This is set even for an unrecognised view id, which changes no selection.
    orderButtonClicked = true; // ボタンが押下されたことを示すフラグ
  } // onClickOrderReceptionButton(View)

  /**
   * 説明：注文内容のボタンを無効化する<br>
   * 現在の注文階層 (orderNumber) のボタンを無効化する
   */
  private void disableOrderReceptionButton() {
    // バックキー無効
    bottomSheetDialog.setCancelable(false);

    // orderNumber 0, 1 and 2 select tiers 1, 2 and 3. Any other value disables nothing. The
    // confirm button is never disabled here.
    switch (orderNumber) {
      case 0:
        ibtn_order_1_1.setEnabled(false);
        ibtn_order_1_2.setEnabled(false);
        break;
      case 1:
        ibtn_order_2_1.setEnabled(false);
        ibtn_order_2_2.setEnabled(false);
        ibtn_order_2_3.setEnabled(false);
        ibtn_order_2_4.setEnabled(false);
        break;
      case 2:
        ibtn_order_3_1.setEnabled(false);
        ibtn_order_3_2.setEnabled(false);
        ibtn_order_3_3.setEnabled(false);
        ibtn_order_3_4.setEnabled(false);
        ibtn_order_3_5.setEnabled(false);
        ibtn_order_3_6.setEnabled(false);
        break;
    } // switch (orderNumber)
  } // disableOrderReceptionButton()

} // クラス
