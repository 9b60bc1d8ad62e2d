package hlds.tst.hl365;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.solsavex.facesdk.type.AttributeExtension.FaceMasks;
import com.solsavex.facesdk.type.Faces;
import hlds.tst.hl365.customview.OverlayView;
import hlds.tst.hl365.env.ImageUtils;
import hlds.tst.hl365.env.Logger;
import hlds.tst.hl365.tflite.Recognition;
import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.tracking.MultiBoxTracker;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Registration screen: matches live detections to tracked faces, shows the add-face dialog for the
 * first unmasked result, and stores a new user in the shared FaceSDKService tables.
 */
public class FaceregistrationActivity extends CameraActivity {
  private static final Logger LOGGER = new Logger();

  public static final Size DESIRED_PREVIEW_SIZE = new Size(800, 600);

  private MultiBoxTracker tracker;

  OverlayView trackingOverlay;

  HashMap<String, Recognition> detectedFaces;

  public static boolean flagwindow2 = false;
  static boolean flag_end = false;
  TSBFace TSBface;
  private static boolean flag_newuser_registration = false;
  private static boolean flag_end1 = false;
  Locale locale;
  FaceMasks masks_detect;
  TextView face_add;
  private TextView message_recog;
  private boolean addPending;
  private boolean flag_duplicate;
  private boolean flag_overflow;
  private GPIOManager gpioManager;
  private boolean flag_QR_read;
  private String qr_code;
  private long unique_id;
  private Runnable runsaveDataBasePage;


  /**
   * Only recognitions whose ID is already in detectedFaces are updated; others are ignored here.
   * In add mode only results.get(0) is offered for registration.
   */
  private void updateResultsa(final List<Recognition> results ,Faces faces, boolean addmode) {
    Log.d("PasscodeRecovery", Util.getTag() + "updateResultsa()");
    for(Recognition recognition: results) {
      Recognition resultdetect;
      String rcgn_id = recognition.getID();
      resultdetect = detectedFaces.get(rcgn_id);

      if (resultdetect != null) {
        String rects_name = recognition.getName();
        float rects_confidence = recognition.getConfidenceFaceRecognition();
        resultdetect.setFaceRecognitionResult(rects_name, rects_confidence);
        boolean rects_mask_flag = recognition.isMask();
        float rects_mcnf = recognition.getConfidenceMaskDetection();
        resultdetect.setMaskDetectionResult(rects_mask_flag, rects_mcnf);
        // The colour comes from the first entry of masks_detect for every face in the loop, not
        // from each recognition's own mask flag.
        if (!masks_detect.masks[0].is_masked) {
          resultdetect.setColor(Color.GREEN);
        } else {
          resultdetect.setColor(Color.RED);
        }

        detectedFaces.put(rcgn_id, resultdetect);
      }
    }

    tracker.trackResults(new ArrayList<Recognition>(detectedFaces.values()), System.currentTimeMillis());

    trackingOverlay.postInvalidate();

    if (results.size() > 0 && addmode) {

      Recognition recognition = results.get(0);
      // Registration needs save data, and a masked face is never offered.
      if (recognition.getSaveData() != null && !recognition.isMask()) {

        LOGGER.i("Adding results");

        // The duplicate flag is cleared as soon as its dialog is queued, so the next add attempt
        // goes on to the normal or overflow path.
        if(flag_duplicate) {
          runOnUiThread(() -> {
            // flagwindow2 is read when the runnable runs on the UI thread, not when it is posted.
            if(FaceregistrationActivity.flagwindow2)return;
            showAddFaceDialog1_dup(recognition);
          });
          flag_duplicate = false;
        }else{
          if(!flag_overflow){
            runOnUiThread(() -> {
              if(FaceregistrationActivity.flagwindow2)return;
              showAddFaceDialog1(recognition);
            });
          }else{
            runOnUiThread(() -> {
              if(FaceregistrationActivity.flagwindow2)return;
              message_recog.setVisibility(View.VISIBLE);
              message_recog.setText(getResources().getString(R.string.msg_overflow_waring));
              face_add.setTextColor(Color.GRAY);
              face_add.setTypeface(null, Typeface.NORMAL);
              face_add.setBackgroundResource(R.drawable.border_round);
            });
          }
        }

        // Cleared after any add attempt that passed the checks above, including the overflow
        // warning.
        addPending = false;

      }
    }
  }

  /**
   * Percentage of the detection rect that lies inside the guide frame.
   */
  public float findIOU(RectF detectionScreenRect) {
    // 600 / 960 = 0.625, so the guide frame is (150, 200) to (450, 600) in preview pixels.
    float scaleX = DESIRED_PREVIEW_SIZE.getHeight() * 1.0F / 960.0F / 1.0F;

    RectF face_rect = new RectF();

    float left = detectionScreenRect.left;
    float top = detectionScreenRect.top;
    float right = detectionScreenRect.right;
    float bottom = detectionScreenRect.bottom;

    face_rect.left = maxR(240.0F * scaleX, left);
    face_rect.top = maxR(320.0F * scaleX, top);
    face_rect.right = minR(720.0F * scaleX, right);
    face_rect.bottom = minR(960.0F * scaleX, bottom);

    // Example: a detection (100,100)-(300,400) is clipped to (150,200)-(300,400); 30000 / 60000
    // gives 50.
    float input_size = (detectionScreenRect.right - detectionScreenRect.left) * (detectionScreenRect.bottom - detectionScreenRect.top);
    float face_size = (face_rect.right - face_rect.left) * (face_rect.bottom - face_rect.top);
    float IOU = face_size * 100f / input_size;
    // If both sides are negative, their product is positive, so each side is checked on its own.
    if(face_rect.right - face_rect.left<0 || face_rect.bottom - face_rect.top<0){
      IOU = 0;
    }
    return IOU;


  }

  /**
   * To show add face dialog 1
   * @param rec
   */
  private void showAddFaceDialog1(Recognition rec) {
    Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1");
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater inflater = getLayoutInflater();
    android.view.View dialogLayout = inflater.inflate(R.layout.image_edit_dialog, null);
    builder.setView(dialogLayout);
    ImageView clippedImageView = (ImageView) dialogLayout.findViewById(R.id.dlg_image);
    ImageView imageView1 = (ImageView) dialogLayout.findViewById(R.id.dlg_image1);
    TextView rect_info = (TextView) dialogLayout.findViewById(R.id.dlg_txt0);
    TextView LR = (TextView) dialogLayout.findViewById(R.id.dlg_txt1);
    imageView1.setVisibility(View.GONE);
    rect_info.setVisibility(View.GONE);
    LR.setVisibility(View.GONE);
    TextView title = (TextView) dialogLayout.findViewById(R.id.dlg_title);
    EditText edt0 = (EditText) dialogLayout.findViewById(R.id.dlg_input_0);
    EditText edt1 = (EditText) dialogLayout.findViewById(R.id.dlg_input_1);
    EditText edt2 = (EditText) dialogLayout.findViewById(R.id.dlg_input_2);
    EditText edt3 = (EditText) dialogLayout.findViewById(R.id.dlg_input);
    EditText edt4 = (EditText) dialogLayout.findViewById(R.id.dlg_personid);
    EditText edt5 = (EditText) dialogLayout.findViewById(R.id.dlg_input_3);
    EditText edt6 = (EditText) dialogLayout.findViewById(R.id.dlg_pw);

    TextView txt0 = (TextView) dialogLayout.findViewById(R.id.id_company_name1);
    TextView txt1 = (TextView) dialogLayout.findViewById(R.id.id_division_name1);
    TextView txt2 = (TextView) dialogLayout.findViewById(R.id.id_department_name1);
    TextView txt3 = (TextView) dialogLayout.findViewById(R.id.id_team_name1);
    TextView txt4 = (TextView) dialogLayout.findViewById(R.id.id_person_id1);

    String str0 = PreferenceManager.getPref_company_name(getApplicationContext());
    String str1 = PreferenceManager.getPref_division_name(getApplicationContext());
    String str2 = PreferenceManager.getPref_department_name(getApplicationContext());
    String str3 = PreferenceManager.getPref_team_name(getApplicationContext());
    String str4 = PreferenceManager.getPref_person_id(getApplicationContext());
    title.setText(getResources().getString(R.string.txt_user_registration1));
    clippedImageView.setImageBitmap(rec.getFace());
    if (str0.isEmpty()) {
      txt0.setText(getResources().getString(R.string.txt_major_category));
    } else {
      txt0.setText(str0);
    }
    if (str1.isEmpty()) {
      txt1.setText(getResources().getString(R.string.txt_middle_category));
    } else {
      txt1.setText(str1);
    }
    if (str2.isEmpty()) {
      txt2.setText(getResources().getString(R.string.txt_sub_category));
    } else {
      txt2.setText(str2);
    }
    if (str3.isEmpty()) {
      txt3.setText(getResources().getString(R.string.txt_detailed_category));
    } else {
      txt3.setText(str3);
    }
    if (str4.isEmpty()) {
      txt4.setText(getResources().getString(R.string.title_personal_ID));
      edt4.setHint(getResources().getString(R.string.txt_personal_ID));
    } else {
      txt4.setText(str4);
      // In Korean and Japanese the label goes before the input prompt; in other locales it goes
      // after.
      if(locale.equals(Locale.KOREA)||locale.equals(Locale.JAPAN)) {
        edt4.setHint(str4 + getResources().getString(R.string.txt_input));
      }else{
        edt4.setHint(getResources().getString(R.string.txt_input) + str4);
      }
    }
    edt3.setHint(getResources().getString(R.string.txt_input_name));
    edt6.setHint(getResources().getString(R.string.txt_input_passcode));



    TextView button = (TextView) dialogLayout.findViewById(R.id.btn_OK);
    TextView cancelbutton = (TextView) dialogLayout.findViewById(R.id.btn_Cancel);
    AlertDialog dialog = builder.create();
    dialog.show();


    button.setEnabled(false);

    // Enables the OK button once both the personal ID and the name are filled in
    class MyTextWatcher implements TextWatcher {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Nothing sets the button back to disabled once both fields have text, so onClick checks
        // for empty fields again.
        if ( !edt4.getText().toString().equals("") && !edt3.getText().toString().equals("")) {
          button.setEnabled(true);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

        if ( !edt4.getText().toString().equals("") && !edt3.getText().toString().equals("")) {
          button.setEnabled(true);
        }
      }
    }

    //テキスト変更のリスナーを登録
    edt4.addTextChangedListener(new MyTextWatcher());
    edt3.addTextChangedListener(new MyTextWatcher());

    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Log.d("FaceregistrationActivity", String.format(
                "Thread  = %s(%d)::%s",
                Thread.currentThread().getName(),
                Thread.currentThread().getId(),
                "button2.setOnClickListener()のonClick"
        ));

        String company = edt0.getText().toString();
        String department = edt2.getText().toString();
        String division = edt1.getText().toString();
        String team = edt5.getText().toString();
        String personalID = edt4.getText().toString();
        String name = edt3.getText().toString();
        String personPW = edt6.getText().toString();

        if (personalID.isEmpty()) {
          AlertDialog.Builder diag = new AlertDialog.Builder(FaceregistrationActivity.this);
          diag.setTitle(FaceregistrationActivity.this.getString(R.string.txt_personal_ID))
                  .setPositiveButton(FaceregistrationActivity.this.getString(R.string.txt_ok), null).show();
        } else if (name.isEmpty()) {
          AlertDialog.Builder diag = new AlertDialog.Builder(FaceregistrationActivity.this);
          diag.setTitle(FaceregistrationActivity.this.getString(R.string.txt_input_name))
                  .setPositiveButton(FaceregistrationActivity.this.getString(R.string.txt_ok), null).show();
        } else {
          boolean  duplicated = false;
          if (!personalID.isEmpty()) {

            // Rows with a null personal ID (column 2) are skipped. An ID already in the table is
            // refused.
            for(int idx = 0; idx< FaceSDKService.namedatabase.length; idx++){
              if(FaceSDKService.namedatabase[idx][2]!=null && FaceSDKService.namedatabase[idx][2].equals(personalID)){
                duplicated = true;break;
              }
            }
          }
          if(duplicated){
            AlertDialog.Builder diag = new AlertDialog.Builder(FaceregistrationActivity.this);
            diag.setTitle(FaceregistrationActivity.this.getString(R.string.txt_personal_ID_duplicated))
                    .setPositiveButton(FaceregistrationActivity.this.getString(R.string.txt_ok), null).show();
          }else if (1 <= personPW.length() && personPW.length() <= 3){
            AlertDialog.Builder diag = new AlertDialog.Builder(FaceregistrationActivity.this);
            diag.setTitle(FaceregistrationActivity.this.getString(R.string.txt_input_alert_passcode_num))
                    .setPositiveButton(FaceregistrationActivity.this.getString(R.string.txt_ok), null).show();
          }else {
            SaveData saveData = rec.getSaveData();
            float[] saveface = saveData.getAttributesFace();
            saveData.getAttributesMaskedFace();
            Bitmap face = rec.getFace();
            int ID_index1;
            long dateTime = System.currentTimeMillis();
            Date nowDate = new Date(dateTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
            // Example: ID "A12" gives "A12_2000-01-31:09:05:07.bmp".
            String faceimgfilename = personalID + "_"+ sdf.format(nowDate) + ".bmp";
            saveData.setName(name);
            saveData.setFile(faceimgfilename);
            saveData.setCompany(company);
            saveData.setDivision(division);
            saveData.setDepartment(department);
            saveData.setPersonalID(personalID);
            saveData.setTeam(team);
            saveData.setPassword(personPW);
            String device_name = PreferenceManager.getPref_device_name(FaceregistrationActivity.this.getApplicationContext())+":";
            String NUIT = Build.SERIAL + ":";
            saveData.setGates_allowed(NUIT);

            String saveface_string = "";
            // Joins the vector with 5 decimals and no trailing comma, e.g. {0.1, 0.25} gives
            // "0.10000,0.25000". The vector needs at least one element.
            for (int i = 0; i < saveface.length-1; i++) {
              saveface_string = saveface_string + String.format("%.5f", saveface[i]) + ",";
            }
            saveface_string = saveface_string + String.format("%.5f",saveface[saveface.length-1]);
            Log.d("Read_DB", "threadforce 1");

            ImageUtils.saveBitmap(face, faceimgfilename);

            TSBface  = new TSBFace(personalID, name, company,
                    division, department, team,
                    saveface_string, "",
                    faceimgfilename, personPW);

            Log.d("PasscodeRecovery", Util.getTag()+"[FaceregistrationActivity][button2][onClick]ユーザ登録画面の登録ボタンが押されました(TSBFace登録)");
            flag_newuser_registration = true;
            TSBface.setGate_allowed(NUIT);
            flag_end = false;
            // These are reset before the thread starts so that values left over from an earlier
            // registration are not read after the wait.
            qr_code = "";
            flag_QR_read = false;
            unique_id = -1;
            new threadforce().start();
            gpioManager.pullDownWhiteLight();


            // Wait (bounded) for the registration thread to finish
            int cnt = 0;
            // This blocks the UI thread for at most about 101 × 10 ms, roughly 1 s. After that it
            // carries on even if flag_end was never set.
            while(!flag_end){
              if(cnt++>100)break;
              try {
                Thread.sleep(10);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }

            }

            if(flag_QR_read)saveData.setQR(qr_code);
            // -1 means no key was obtained, and the key from the save data is kept.
            if(unique_id > 0)saveData.setKey(unique_id);
            // The size is read before register(), so len is the row index for the new user.
            // facedatabase and namedatabase must have a row at that index.
            int len = FaceSDKService.faceRecognizer.getRegisteredList().size();
            FaceSDKService.faceRecognizer.register(personalID,saveData);
            FaceSDKService.facedatabase[len] = saveData.getAttributesFace();
            FaceSDKService.namedatabase[len][0] = saveData.getName();
            FaceSDKService.namedatabase[len][1] = saveData.getFile();
            FaceSDKService.namedatabase[len][2] = saveData.getPersonalID();
            FaceSDKService.namedatabase[len][3] = saveData.getKey().toString();
            FaceSDKService.namedatabase[len][4] = saveData.getCompany();
            FaceSDKService.namedatabase[len][5] = saveData.getDivision();
            FaceSDKService.namedatabase[len][6] = saveData.getDepartment();
            FaceSDKService.namedatabase[len][7] = saveData.getTeam();
            FaceSDKService.namedatabase[len][8] = personPW;
            FaceSDKService.namedatabase[len][9] = saveData.getQR();
            FaceSDKService.namedatabase[len][10] = saveData.getEmail();
            FaceSDKService.namedatabase[len][11] = saveData.getEmailMessage();
            FaceSDKService.namedatabase[len][12] = saveData.getQRMessage();
            FaceSDKService.namedatabase[len][13] = saveData.getGates_allowed();


            int registered = FaceSDKService.faceRecognizer.getRegisteredList().size();
            ID_index1 = registered;

            // Looks for this personal ID among the first `registered` entries of indexdatabase
            // column 1.
            for (int i = 0; i < ID_index1; i++) {
              if (FaceSDKService.indexdatabase[i][1].equals(saveData.getPersonalID())) {
                ID_index1 = i;
                break;
              }
            }
            // If the ID is not found, the last slot (registered - 1) is used, which is the entry
            // just added.
            if (ID_index1 == registered) ID_index1 -= 1;

            int page;
            if (FaceSDKService.indexdatabase[ID_index1][0].equals("")) {
              // Pages hold 1000 entries, e.g. registered = 1500 gives page 1. An entry that
              // already has a page keeps it.
              page = registered / 1000;
              FaceSDKService.indexdatabase[ID_index1][0] = Integer.toString(page);
              DetectorActivity.setting_update = true;
            } else {
              page = Integer.valueOf(FaceSDKService.indexdatabase[ID_index1][0]);
              DetectorActivity.setting_update = true;
            }
            FaceSDKService.indexdatabase[ID_index1][1] = saveData.getPersonalID();
            // The previous page is saved before it is overwritten, so the saver can see both the
            // old and new page numbers.
            DetectorActivity.setting_page_prev = DetectorActivity.setting_page;
            DetectorActivity.setting_page = page;
            int prev = DetectorActivity.setting_page_prev;
            int current = DetectorActivity.setting_page;
            DetectorActivity.setting_data = saveData;
            DetectorActivity.setting_update = true;
            flag_end1 = false;

            // runsaveDataBasePage is expected to set flag_end1 when it finishes. It is cleared
            // just above for this reason.
            Thread th = new Thread(null, runsaveDataBasePage);
            th.start();
            // Wait (bounded) for the database page to be saved
            cnt = 0;
            // Polls every 100 ms for up to about 5001 rounds, roughly 500 s, still on the UI
            // thread, then continues whether or not the page was saved.
            while (!flag_end1){
              try {
                Thread.sleep(100);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
              if(cnt++>5000)break;
            }
            Log.d("SaveDatabase log", Util.getTag() + "ID :" + FaceSDKService.indexdatabase[ID_index1][0] + ", " + FaceSDKService.indexdatabase[ID_index1][1] + "  page:"+ page+" len :"+ registered);
            dialog.dismiss();

            Dialog dialog_resist_data = new Dialog(FaceregistrationActivity.this);
            dialog_resist_data.setContentView(R.layout.dialog_resist_data);
            // The confirmation is shown 100 ms after the edit dialog is dismissed.
            new Handler().postDelayed(
                    new Runnable() {
                      @Override public void run() {
                        dialog_resist_data.show();
                      }
                    }, 100);
            Button Btn = dialog_resist_data.findViewById(R.id.Btn);
            Btn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view){
                dialog_resist_data.dismiss();
              }
            });

          }
        }
      }
    });

    cancelbutton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }
}
