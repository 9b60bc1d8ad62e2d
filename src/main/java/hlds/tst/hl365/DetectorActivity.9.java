package hlds.tst.hl365;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solsavex.facesdk.FaceSDK;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.InputImage;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import hlds.tst.hl365.Sensor.FsdkV2;
import hlds.tst.hl365.brotherprinter.BrotherPrinterManager;
import hlds.tst.hl365.customview.OverlayView;
import hlds.tst.hl365.mail.ReceptionNotice;
import hlds.tst.hl365.tflite.Recognition;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Camera screen that runs the per-frame pipeline: QR lookup, face detection with optional IR
 * liveness switching, recognition, then mail and label printing. Frames arrive in processImage,
 * heavy work runs through runInBackground, and views change only inside runOnUiThread. The steps
 * coordinate through the plain boolean fields below.
 */
public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
    /**
     * Static, so it is shared by every instance of this activity.
     */
    private static boolean computingRecognition;
    public static boolean flagwindow;
    public static boolean fSensorClosed = false;
    public static boolean flag_liveness_check = false;
    static boolean qrdetected = false;
    static boolean finish_wait = false;
    static boolean finish_wait2 = false;
    public static boolean flag_attendanceSystem = false;
    public static boolean flag_alco_check = false;
    private static boolean flag_extraction = false;
    private BrotherPrinterManager brotherPM;
    public String envState;
    MetricDistance facescores;
    private String file;
    GPIOManager gpioManager;
    View human_b;
    ImageView human_w;
    ImageView imageSetup;
    private ImageView ll_alco_capture;
    ProgressBar loadingProgressBar;
    public FaceSDKService myService;
    private String path;
    ReceptionNotice recnot;
    BarcodeScanner scanner;
    TextView score;
    public double tempRBodyMsg;
    OverlayView trackingOverlay;
    public final Size DESIRED_PREVIEW_SIZE;
    /**
     * True while a frame is being converted or detected. Later frames are dropped until it clears.
     */
    boolean computingDetection;
    private boolean decisionRecognition;
    private boolean addSetting;
    private long timestamp;
    private boolean flagdialog;
    boolean idconfirmed;
    boolean showtime;
    private FsdkV2 fsdkV2;
    ImageView imgbackground;
    ImageView imgbackground2;
    int msg_notice;
    int maskOnOff;
    boolean facedetected;
    int flag_hi_low;
    private long startTime3;
    private long startTime5;
    int facedetected_count;
    private int facedetected_count1;
    private int facedetected_count2;
    /**
     * False while a face is present, true after the idle reset has run once.
     */
    private boolean toggle_bit;
    private int cur_hi_lo;
    private int cur_mask;
    private int brightness_timer;
    private boolean isPasscodeTimeoutOrNg;
    private InputImage input_image_local;
    private Faces faces_local;
    private Faces faces_save;
    int actual_members;
    int recog_index;
    int recog_index_qr;
    private List<Recognition> recognitions;
    private boolean initializeSDK;
    boolean flag_temp_check;
    boolean flag_facedetection;
    boolean flag_tempunitchange;
    boolean flag_masksensing;
    boolean flag_qrcodecheck;
    boolean flag_gate_alarm;
    TextView loadingtxt;
    boolean show_attendanceScene_flg;
    boolean set_passcode_icon;
    private TextView update_notification;
    boolean flag_mail_send;
    private boolean flag_mail_recog_ok;
    private boolean flag_mail_repeater_func;
    private boolean flag_mail_recog_ng;
    private int repeatNum;
    boolean faceRecogPass;
    boolean qrRecogPass;
    private boolean passcodeRecogPass;
    private boolean passcodeRecoverying;
    boolean flag_passcode_recovery;
    boolean passingResult;
    boolean passingResult4Message;
    private boolean print_bp_text;
    private boolean flag_printer_control;
    private boolean flag_printer_recog_ok;
    private boolean flag_printer_temp;
    private boolean flag_printer_mask;
    private boolean flag_printer_access_photo;
    private boolean flag_printer_external_image;
    private boolean flag_printer_no_image;
    private Bitmap crop_face_printer;
    private Bitmap ex_image_printer;
    private Bitmap print_image;
    private long startTime_p;
    String print_mask;
    String print_temp;
    private String name_passcode;
    private String imgName;
    boolean show_alcoholcheckScene_flg;
    boolean flag_alco_car_num_qr;
    boolean car_num_qrstandby;
    private boolean sequenceAlcoholCheck;
    boolean sequenceOrderReception;
    private boolean recogPass;
    boolean withMsgUser;
    String optionalMailAddress;
    String optionalMailMessage;
    String optionalMailUserName;
    String optionalMailGroup1;
    String optionalMailGroup2;
    String optionalMailGroup3;
    String optionalMailGroup4;
    boolean file_writeonece;
    boolean flag_qr_start;
    boolean flag_qrcode_recognition;
    NV21ToBitmap newbmp;
    int flag_endof_passcode;
    int flag_endof_qrcode;
    String SDKVersion;
    boolean check_complete;
    float rgbx;
    float rgby;
    float rgbwidth;

   @Override
    protected void processImage() {
        ++timestamp;

        trackingOverlay.postInvalidate();
        SystemClock.uptimeMillis();

        // Checking for completion of SDK initialization
        if(check_complete && FaceSDKService.initial_data_ready) {
            // The flag is set before writing, so the SDK version is written at most once per
            // instance, even if the write throws.
            if(!file_writeonece){
                file_writeonece = true;
                try {
                    if (check_complete) {
                        writeSDKVersionfromFile(SDKVersion);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // On the attendance and passcode screens, frames are discarded unless car-number QR
            // standby is active.
            if((flag_attendanceSystem||set_passcode_icon) && ( show_attendanceScene_flg || set_passcode_icon || flag_endof_passcode == 2 ) && !car_num_qrstandby){
                readyForNextImage();
            }else if(flag_alco_check && FaceSDKService.progressAlco<80.0f  && show_alcoholcheckScene_flg&&!car_num_qrstandby ){
                readyForNextImage();

            }else{
                // The reception sequence never uses camera frames.
                if (sequenceOrderReception){
                    readyForNextImage();
                }else if (computingDetection || flagwindow || !initializeSDK || flag_extraction || !FaceSDKService.initial_data_ready) {
                    readyForNextImage();
                } else {
                    runInBackground(() -> {

                        // In QR mode, a pending recognition must not block scanning, so its flag
                        // is cleared here.
                        if(flag_qr_start){computingRecognition = false;}
                        computingDetection = true;
                        // Flags are checked again on the background thread, because they may have
                        // changed between posting this task and running it.
                        if (flagwindow||computingRecognition||!FaceSDKService.data_ready) {
                            computingDetection = false;
                            readyForNextImage();
                            return;
                        }
                        byte[] data = getNV21Bytes();
                        // Past 80 percent alcohol progress, the frame is only shown as a still
                        // image. No detection or QR scan runs.
                        if(flag_alco_check&&FaceSDKService.progressAlco>80.0f&&show_alcoholcheckScene_flg&&!car_num_qrstandby){

                            Log.i("LOG/D","--------------------click photo --------------------");
                            // Conversion happens before the frame is released, because data
                            // belongs to the current frame.
                            Bitmap realTimeOpencvCameraViewSurfaceBitmap = newbmp.nv21ToBitmap(data, DESIRED_PREVIEW_SIZE.getWidth(), DESIRED_PREVIEW_SIZE.getHeight());
                            readyForNextImage();
                            runOnUiThread(() -> {
                                // UI Thread
                                if (flagwindow ) {
                                    return;
                                }
                                Matrix matrix = new Matrix();
                                // The bitmap is rotated 270° about the origin. createBitmap with
                                // this matrix returns an image with width and height swapped.
                                matrix.postRotate(270);
                                matrix.postScale(1.f, 1.f, realTimeOpencvCameraViewSurfaceBitmap.getWidth() / 2.0f, realTimeOpencvCameraViewSurfaceBitmap.getHeight() / 2.0f);
                                // UI Image Rotation
                                try {
                                    Bitmap rotatedBitmap = Bitmap.createBitmap(realTimeOpencvCameraViewSurfaceBitmap, 0, 0, realTimeOpencvCameraViewSurfaceBitmap.getWidth(), realTimeOpencvCameraViewSurfaceBitmap.getHeight(), matrix, true);

                                    ll_alco_capture.setImageBitmap(rotatedBitmap);
                                }catch (Exception e){}

                            });

                            return;
                        }
                        // startTime5 follows the current time on every frame until a QR code has
                        // matched. After that it keeps the last stamp.
                        if(!qrdetected){startTime5 = System.currentTimeMillis();}
                        // && binds tighter than ||, so this reads (QR mode and no match yet and QR
                        // started) or (car-number QR standby). The standby case scans even after
                        // qrdetected has latched.
                        if ((flag_qrcodecheck||flag_qrcode_recognition)&&!qrdetected&&flag_qr_start||(flag_alco_car_num_qr&&car_num_qrstandby)){
                            final com.google.mlkit.vision.common.InputImage qr_image = com.google.mlkit.vision.common.InputImage.fromByteArray(
                                    data,
                                    /* image width */DESIRED_PREVIEW_SIZE.getWidth(),
                                    /* image height */DESIRED_PREVIEW_SIZE.getHeight(),
                                    0,
                                    com.google.mlkit.vision.common.InputImage.IMAGE_FORMAT_NV21
                            );
                            // The scan is asynchronous. The frame and the detection flag are
                            // released before it starts, so frames keep arriving while ML Kit
                            // works.
                            readyForNextImage();
                            computingDetection = false;
                            // recog_index_qr is set to 30000 before each scan and replaced by a
                            // row index only when a code matches column 1 of namedatabase.
                            recog_index_qr=30000;

                            scanner.process(qr_image)
                                    .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {

                                        @Override
                                        public void onSuccess(@NonNull List<Barcode> barcodes) {
                                            for (Barcode barcode: barcodes) {
                                                String rawValue = barcode.getRawValue();
                                                // In car-number standby, the code is only logged and
                                                // startTime5 refreshed. No database lookup is made.
                                                if(flag_alco_car_num_qr&&car_num_qrstandby){
                                                    Log.i("dbglog","qrValue: "+rawValue);
                                                    startTime5 = System.currentTimeMillis();
                                                    break;
                                                }
                                                for(int i = 0;(i < FaceSDKService.namedatabase.length);++i) {
                                                    if (rawValue != null && rawValue.equals(FaceSDKService.namedatabase[i][1])) {
                                                        recog_index_qr=i;
                                                        qrdetected=true;
                                                        break;
                                                    }
                                                }
                                                break;
                                            }

                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                        }
                                    });
                        }
                        else {
                            //顔画像合成（IRカメラ参照）の表示/非表示切替
                            runOnUiThread(() -> {
                                // GUI処理を定期的に更新
                                if (!flag_attendanceSystem && !flag_qrcode_recognition&& !flag_qrcodecheck) {
                                    if (idconfirmed && !showtime && !flag_qr_start) {
                                        //カメラ情報をもとに体温を測り始めたとき
                                        human_b.setVisibility(View.VISIBLE);
                                        human_w.setVisibility(View.INVISIBLE);
                                        loadingProgressBar.setVisibility(View.VISIBLE);
                                        if (flag_temp_check) {
                                            loadingtxt.setText(R.string.msg_checking);
                                        } else {
                                            loadingtxt.setText(R.string.msg_checking_no_thermal);
                                        }
                                        loadingtxt.setVisibility(View.VISIBLE);

                                    } else if (facedetected && !showtime) {
                                        //カメラに認識したとき
                                        if (sequenceOrderReception || sequenceAlcoholCheck || flag_endof_passcode != 0) {
                                            human_w.setVisibility(View.INVISIBLE);
                                        } else {
                                            human_w.setVisibility(View.VISIBLE);
                                        }
                                        human_b.setVisibility(View.INVISIBLE);
                                        loadingProgressBar.setVisibility(View.INVISIBLE);

                                        if (flag_temp_check) {
                                            loadingtxt.setText("");
                                        } else {
                                            loadingtxt.setText("");
                                        }
                                    } else if (showtime) {
                                        //正常終了及び画面終了のときの表示
                                        human_b.setVisibility(View.INVISIBLE);
                                        human_w.setVisibility(View.INVISIBLE);

                                    } else {
                                        //カメラが認識準備状態
                                        loadingProgressBar.setVisibility(View.INVISIBLE);
                                        if (flag_temp_check) {
                                            loadingtxt.setText("");
                                        } else {
                                            loadingtxt.setText("");
                                        }
                                    }
                                }
                            });
                            // Same screen gate as at the top, extended to the QR end state. The UI
                            // update above has already been posted by then.
                            if ((flag_attendanceSystem||set_passcode_icon) && (show_attendanceScene_flg || set_passcode_icon || flag_endof_passcode == 2||flag_endof_qrcode==2)) {
                                readyForNextImage();
                                return;
                            }
                            if (flagwindow||computingRecognition) {
                                readyForNextImage();
                                return;
                            }
                            computingDetection = true;

                            // !!!!!※※NV21です！！！
                            input_image_local = FaceSDK.GetInputImageFromNV21Buffer(data, DESIRED_PREVIEW_SIZE.getWidth(), DESIRED_PREVIEW_SIZE.getHeight(), 3);

                            // The frame is handed back as soon as the NV21 bytes have been passed
                            // to the SDK, so capture continues during detection.
                            readyForNextImage();

                            Faces faces = myService.DetectFaceInContinuousImage(input_image_local);
                            faces_local = faces;

                            computingDetection = false;

                            // A null result ends this frame without a UI update.
                            // computingDetection has already been cleared above.
                            if (faces == null) {
                                return;}

                            // With liveness checking on, a frame with no faces while the IR view
                            // is shown switches the IR view off. It also reloads the countdown to
                            // 4, so a returning face needs several frames before it is confirmed
                            // again.
                            if(faces.faces.length<1&&flag_liveness_check&&initializeSDK&&facedetected_count2>=0&&toggle_bit&&ircameraOn)
                            {
                                setFragmentir_off();
                                Log.i("LOG/D","--------------------333 1-------------------- "+facedetected_count2);
                                facedetected_count2=4;
                            }

                            // 顔を検出したパーツの大きさを計算して、一定サイズ以上であれば
                            // 顔の各部位置のデータを渡して次の処理へ移行
                            updateResults_detecta(faces_local);

                            faces_save = faces_local;
                            // An empty result clears facedetected and restamps startTime3 on every
                            // faceless frame.
                            if(faces_local.faces.length==0){facedetected=false;computingDetection = false;
                            startTime3 = System.currentTimeMillis();}
                            int detectsw=0;
                            if ((faces_local.faces.length > 0|| flagdialog) ) {
                                //複数人がいた場合に大きい方の顔だけ選択
                                int facenum=0;
                                float max_whsize=0; float whsize=0;
                                // Picks the face with the largest box area. On equal areas, the
                                // earlier index is kept.
                                for (int i=0;i<faces_local.faces.length;i++)
                                {
                                    whsize=0;
                                    whsize = faces_local.faces[i].box.width * faces_local.faces[i].box.height;
                                    if(whsize>max_whsize){
                                        facenum=i;
                                        max_whsize=whsize;
                                    }
                                }
                                // The position of the largest face is recorded before the size
                                // test, so it is updated even for faces too small to confirm.
                                rgbx = faces_local.faces[facenum].box.x ;
                                rgby = faces_local.faces[facenum].box.y ;
                                rgbwidth = faces_local.faces[facenum].box.width;

                                // The size test uses box area in pixels. A 60×60 box (3600)
                                // passes, while a 59×59 box (3481) is treated as no face.
                                if(max_whsize<3500) {
                                    facedetected = false;
                                    computingDetection = false;
                                }
                                else if(facedetected_count2<=0) {
                                    facedetected_count1 = 0;
                                    facedetected_count = 0;
                                    facedetected = true;
                                    facedetected_count2 = 0;
                                    facedetected_count1=11;
                                    detectsw=1;
                                }else {
                                    Log.i("LOG/D","--------------------55 2-------------------- "+facedetected_count2);
                                    facedetected_count2--;
                                    // The IR view is switched on only while no face has been
                                    // confirmed yet (facedetected_count1 is set to 11 on
                                    // confirmation and back to 0 on idle reset). Its countdown
                                    // then restarts at 2, giving the IR view a couple of frames
                                    // before confirmation.
                                    if(toggle_bit&&flag_liveness_check&&initializeSDK&&facedetected_count1!=11&&!ircameraOn )
                                    {
                                        setFragmentir();
                                        facedetected_count2=2;
                                        Log.i("LOG/D","--------------------333 2-------------------- "+facedetected_count2);
                                    }


                                }
                            }

                            runOnUiThread(() -> {

                                if (flagwindow) {
                                    return;
                                }
                                // In car-number QR standby, the face UI is left untouched.
                                if(car_num_qrstandby){return;}

                                // facedetected is written by the detection thread. It is read once
                                // here so every branch of this update sees the same value.
                                boolean detected_sw = facedetected;
                                //顔画像合成（IRカメラ参照）の表示/非表示切替
                                if (idconfirmed && !showtime) {
                                    //カメラ情報をもとに体温を測り始めたとき
                                    human_b.setVisibility(View.VISIBLE);
                                    human_w.setVisibility(View.INVISIBLE);
                                    loadingProgressBar.setVisibility(View.VISIBLE);

                                    if (flag_temp_check) {
                                        loadingtxt.setText(R.string.msg_checking);
                                    } else {
                                        loadingtxt.setText(R.string.msg_checking_no_thermal);
                                    }

                                    loadingtxt.setVisibility(View.VISIBLE);

                                } else if (detected_sw && !showtime) {
                                    //カメラに認識したとき
                                    if (sequenceOrderReception || sequenceAlcoholCheck || flag_endof_passcode != 0) {
                                        human_w.setVisibility(View.INVISIBLE);
                                    } else {
                                        human_w.setVisibility(View.VISIBLE);
                                    }
                                    human_b.setVisibility(View.INVISIBLE);
                                    loadingProgressBar.setVisibility(View.INVISIBLE);

                                    if (flag_temp_check) {
                                        loadingtxt.setText("");
                                    } else {
                                        loadingtxt.setText("");
                                    }
                                } else if (showtime) {
                                    //正常終了及び画面終了のときの表示
                                    human_b.setVisibility(View.INVISIBLE);
                                    human_w.setVisibility(View.INVISIBLE);

                                } else {
                                    //カメラが認識準備状態
                                    loadingProgressBar.setVisibility(View.INVISIBLE);

                                    if (flag_temp_check) {
                                        loadingtxt.setText("");
                                    } else {
                                        loadingtxt.setText("");
                                    }
                                }


                                // Idle reset once the no-face counter passes 40 frames. The
                                // !toggle_bit guard makes the light, background and sensor reset
                                // run once per idle period. toggle_bit is cleared again the next
                                // time a face is confirmed.
                                if (facedetected_count > 40 && !facedetected) {
                                    idconfirmed = false;

                                    human_w.setVisibility(View.INVISIBLE);
                                    human_b.setVisibility(View.INVISIBLE);
                                    loadingProgressBar.setVisibility(View.INVISIBLE);
                                    loadingtxt.setText("");
                                    loadingtxt.setVisibility(View.INVISIBLE);

                                    if (BottomSheetDialog.bottom_sheet_opened) {
                                        // The sheet is closed through its own hide button, so its
                                        // usual close handling runs.
                                        BottomSheetDialog.btn_hide_bt_sheet.performClick();
                                    }
                                    computingRecognition = false;
                                    if (!toggle_bit) {
                                        if (!showtime) {
                                            imgbackground.setImageAlpha(255);
                                            imgbackground2.setImageAlpha(255);
                                        }
                                        //画面が切り替わる前にメッセージがみえないようにする
                                        msg_notice = 0;
                                        score.setVisibility(View.INVISIBLE);
                                        gpioManager.pullDownWhiteLight();
                                        gpioManager.pullDownGreenLight();
                                        gpioManager.pullDownRedLight();
                                        // Turns the IR view off and restores the countdown, so the
                                        // next face goes through the IR step again.
                                        if (flag_liveness_check&&initializeSDK) {setFragmentir_off();facedetected_count2=4;
                                        facedetected_count1=0;}
                                        fSensorClosed = false;
                                        toggle_bit = true;

                                    }
                                } else {
                                    // A confirmed face wakes the screen: backgrounds are hidden,
                                    // brightness is restored and the brightness timer is reset,
                                    // unless a result is on screen.
                                    boolean detected_now = facedetected;
                                    if (detected_now) {
                                        facedetected_count = 0;
                                        if (!showtime) {
                                            imgbackground.setImageAlpha(0);
                                            imgbackground2.setImageAlpha(0);
                                            screenBrightnessNormal();
                                            brightness_timer = 0;
                                            isPasscodeTimeoutOrNg = false;
                                        }
                                        toggle_bit = false;
                                        if (flag_attendanceSystem) {
                                            if (decisionRecognition) {
                                                imageSetup.setVisibility(View.INVISIBLE);
                                                update_notification.setVisibility(View.INVISIBLE);
                                            }

                                        }
                                    } else {
                                        human_w.setVisibility(View.INVISIBLE);
                                        human_b.setVisibility(View.INVISIBLE);
                                        loadingProgressBar.setVisibility(View.INVISIBLE);
                                        loadingtxt.setText("");
                                        loadingtxt.setVisibility(View.INVISIBLE);
                                        idconfirmed = false;

                                    }
                                }
                                });

                            // No face was confirmed this frame and no dialog is shown. The
                            // recognition lock is released unless a decision is still being made.
                            if (detectsw <= 0&&!flagdialog) {

                                if (!decisionRecognition) {

                                    computingRecognition = false;
                                }
                            } else {
                                // A sensor marked closed is reopened and configured before
                                // recognition starts, and the flag is cleared afterwards so this
                                // runs once per close. Start and type-specific setup run only when
                                // get_com_status() returns 1. Body temperature measurement and the
                                // time filter are set either way.
                                if (fSensorClosed) {
                                    initSensor();
                                    fsdkV2.openCom();
                                    addSetting = false;

                                    if (fsdkV2.get_com_status() == 1) {
                                        // The log name is the current epoch milliseconds followed
                                        // by "_log.txt", so each reopen writes a new file.
                                        final String logfilename = System.currentTimeMillis() + "_log.txt";
                                        fsdkV2.SetRecordLogFilename(logfilename);
                                        fsdkV2.start();
                                        // bstatus_sensortype 0 selects ConfigT, and any other
                                        // value selects SensolutionT.
                                        if (fsdkV2.bstatus_sensortype == 0) {
                                            fsdkV2.ConfigT();
                                        } else {
                                            fsdkV2.SensolutionT();
                                        }
                                    }
                                    fsdkV2.SetBodyTemperatureMeasurement(1);
                                    fsdkV2.SetTimeFilter(false);
                                    fSensorClosed = false;
                                }

                                computingDetection = false;

                                // A new recognition starts only when none is running, no result is
                                // on screen and no decision is pending. The alcohol and reception
                                // sequences never start one.
                                if (!computingRecognition && !showtime && !decisionRecognition) {

                                    if (sequenceAlcoholCheck) {
                                        return;
                                    } else if(sequenceOrderReception) {
                                        return;
                                    }

                                    runInBackground(() -> {
                                        if (flagwindow) {
                                            return;
                                        }
                                        // These sequences may have begun after the task was
                                        // posted, so they are checked again here.
                                        if(sequenceOrderReception) {
                                            return;
                                        }
                                        if(sequenceAlcoholCheck) {
                                            return;
                                        }

                                        // While the printer is open, no new recognition starts,
                                        // which keeps a second print from overlapping.
                                        if(flag_printer_control){
                                            if(BrotherPrinterManager.printerOpen){
                                                return;
                                            }
                                        }


                                        // Setting computingRecognition makes later frames skip
                                        // detection (see the checks before detection), so
                                        // input_image_local and faces_local stay the same while
                                        // recognition, cropping and printing below read them. The
                                        // exception is a frame with flag_qr_start set, which
                                        // clears this flag.
                                        computingRecognition = true;
                                        computingDetection = false;
                                        if (flagwindow || showtime) {
                                            computingRecognition = false;
                                            decisionRecognition = false;
                                            flag_extraction = false;
                                        } else {
                                            recognitions = onFacesDetecteda(input_image_local,faces_local,false);

                                            runOnUiThread(() -> {

                                                if (flagwindow) {
                                                    return;
                                                }
                                                boolean detected_sw = facedetected;
                                                //顔画像合成（IRカメラ参照）の表示/非表示切替
                                                if (detected_sw && idconfirmed && !showtime) {
                                                    //カメラ情報をもとに体温を測り始めたとき
                                                    human_b.setVisibility(View.VISIBLE);
                                                    human_w.setVisibility(View.INVISIBLE);
                                                    loadingProgressBar.setVisibility(View.VISIBLE);

                                                    if (flag_temp_check) {
                                                        loadingtxt.setText(R.string.msg_checking);
                                                    } else {
                                                        loadingtxt.setText(R.string.msg_checking_no_thermal);
                                                    }

                                                    loadingtxt.setVisibility(View.VISIBLE);

                                                } else if (detected_sw && !showtime) {
                                                    //カメラに認識したとき
                                                    if (sequenceOrderReception || sequenceAlcoholCheck || flag_endof_passcode != 0) {
                                                        human_w.setVisibility(View.INVISIBLE);
                                                    } else {
                                                        human_w.setVisibility(View.VISIBLE);
                                                    }
                                                    human_b.setVisibility(View.INVISIBLE);
                                                    loadingProgressBar.setVisibility(View.INVISIBLE);
                                                    if (flag_temp_check) {
                                                        loadingtxt.setText("");
                                                    } else {
                                                        loadingtxt.setText("");
                                                    }
                                                } else if (showtime) {
                                                    //正常終了及び画面終了のときの表示
                                                    human_b.setVisibility(View.INVISIBLE);
                                                    human_w.setVisibility(View.INVISIBLE);

                                                } else {
                                                    //カメラが認識準備状態
                                                    loadingProgressBar.setVisibility(View.INVISIBLE);
                                                    if (flag_temp_check) {
                                                        loadingtxt.setText("");
                                                    } else {
                                                        loadingtxt.setText("");
                                                    }
                                                }
                                            });
                                            if (recognitions != null && recognitions.size() > 0) {
                                                if(flagwindow||showtime){
                                                    computingRecognition = false;
                                                    decisionRecognition =false;
                                                    flag_extraction=false;
                                                    return;
                                                }

                                                // flag_extraction makes processImage drop frames
                                                // while updateResultsa runs. If it throws, the flag
                                                // is reset and the result is otherwise ignored. All
                                                // four flags are cleared afterwards either way.
                                                flag_extraction=true;
                                                Log.i("LOG/D","--------------------555 11 5--------------------");
                                                decisionRecognition = true;
                                                try {
                                                    updateResultsa(recognitions,faces_local,input_image_local);
                                                } catch (Exception e) {
                                                    flag_extraction=false;
                                                    Log.i("LOG/D","--------------------555 11 6--------------------" +
                                                            computingRecognition +", "
                                                            +decisionRecognition);
                                                }
                                                decisionRecognition = false;
                                                computingRecognition = false;
                                                flag_extraction=false;
                                                computingDetection = false;

                                                // The printer crop is made at most once per print
                                                // cycle, from faces[0] of the saved detection. It is
                                                // reset to null after each print attempt.
                                                if(flag_facedetection&&flag_printer_control&&crop_face_printer==null) {
                                                    if (faces_local.faces.length > 0) {
                                                        // extract & align the face image
                                                        AlignedFaceImage aligned_face_image = myService.AlignFaceImage(input_image_local, faces_local.faces[0]);
                                                        // The Mat holds 112×112×3 = 37632 bytes, filled from
                                                        // its top-left corner.
                                                        Mat image = new Mat(112,112,CvType.CV_8UC3);
                                                        byte[] bgr_image = new byte[aligned_face_image.bgr_image_buffer.length];
                                                        int img_len = aligned_face_image.bgr_image_buffer.length / 3;
                                                        // Swaps bytes 0 and 2 of every 3-byte pixel,
                                                        // reversing the channel order. A buffer of 37632
                                                        // bytes gives img_len 12544 pixels.
                                                        for (int i = 0; i < img_len; ++i) {
                                                            bgr_image[i * 3 + 2] = aligned_face_image.bgr_image_buffer[i * 3 + 0];
                                                            bgr_image[i * 3 + 1] = aligned_face_image.bgr_image_buffer[i * 3 + 1];
                                                            bgr_image[i * 3 + 0] = aligned_face_image.bgr_image_buffer[i * 3 + 2];
                                                        }
                                                        image.put(0, 0, bgr_image);
                                                        crop_face_printer = getBitmap(image);
                                                    }
                                                }


                                                Log.d("dbglog", "-- 0 --");


                                                // Mail and printing run only when finish_wait is
                                                // set, or when finish_wait2 is set with no passcode
                                                // icon shown.
                                                if(finish_wait||((!set_passcode_icon)&&finish_wait2)) {


                                                    Log.d("dbglog", "-- 1 --");
                                                    recogPass = false;
                                                    // Any of face, QR or passcode success counts as a
                                                    // pass for mail and print rules.
                                                    recogPass = faceRecogPass||qrRecogPass||passcodeRecogPass;

                                                    if (flag_mail_send) {
                                                        Log.d("dbglog", "-- 2 --");
                                                        if (flag_passcode_recovery&&set_passcode_icon) {
                                                            if (!faceRecogPass) {
                                                                runOnUiThread(()->imageSetup.setVisibility(View.INVISIBLE));
                                                                passcodeRecoverying = true;
                                                                // Blocks this background task, polling every 100 ms
                                                                // until passcodeRecoverying turns false. If
                                                                // flagwindow becomes set, the whole task is
                                                                // abandoned and imageSetup stays hidden. An
                                                                // interrupt is only logged, and polling goes on.
                                                                while (passcodeRecoverying) {
                                                                    try {
                                                                        Thread.sleep(100);
                                                                    } catch (InterruptedException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    if (!passcodeRecoverying) {
                                                                        break;
                                                                    }
                                                                    if (flagwindow) {
                                                                        return;
                                                                    }

                                                                }
                                                                runOnUiThread(()->imageSetup.setVisibility(View.VISIBLE));
                                                            }
                                                        }
                                                        if (flag_mail_recog_ok) {
                                                            Log.d("dbglog", "-- 3 --");
                                                            if (recnot.judgement(1,recogPass)) {
                                                                Log.d("dbglog", "-- 4 --");
                                                                recnot.setCustomerName(optionalMailUserName);

                                                                // A null or empty per-user address falls back to the
                                                                // admin address from preferences. The fields are
                                                                // reset to "" after each attempt, so the fallback is
                                                                // the default.
                                                                if (optionalMailAddress == null || optionalMailAddress.equals("")) {
                                                                    //送信先に関する情報が格納されていない時
                                                                    Log.d("dbglog", "-- 6 --");
                                                                    recnot.setReceiverAddress(PreferenceManager.getPref_admin_mail_address(getApplicationContext()));
                                                                } else {
                                                                    Log.d("dbglog", "-- 5 --");
                                                                    recnot.setReceiverAddress(optionalMailAddress);
                                                                }
                                                                Log.d("dbglog", "    withMsgUser : " + withMsgUser);
                                                                // withMsgUser chooses which pass result is reported:
                                                                // passingResult4Message when set, passingResult
                                                                // otherwise.
                                                                if (!withMsgUser){
                                                                    Log.d("dbglog", "-- 8 --");
                                                                    recnot.setPassing(passingResult);
                                                                }else {
                                                                     Log.d("dbglog", "-- 7 --");
                                                                   recnot.setPassing(passingResult4Message); }
                                                                recnot.setMailMessage(optionalMailMessage);
                                                                recnot.setGroup1(optionalMailGroup1);
                                                                recnot.setGroup2(optionalMailGroup2);
                                                                recnot.setGroup3(optionalMailGroup3);
                                                                recnot.setGroup4(optionalMailGroup4);
                                                                recnot.setGatealarm(flag_gate_alarm);

                                                                //残り回数を送信メールに記載する場合
                                                                if(flag_mail_repeater_func) {
                                                                    // Mail is sent only when repeatNum is a multiple of
                                                                    // the stored interval. With an interval of 5, counts
                                                                    // 5, 10 and 15 send, and 6 does not. A stored 0
                                                                    // throws ArithmeticException, and non-numeric text
                                                                    // throws NumberFormatException.
                                                                    int repeat_num = repeatNum;
                                                                    int pass_num = Integer.parseInt(PreferenceManager.getPref_mail_repeat_num(getApplicationContext()));
                                                                    if(repeat_num%pass_num==0) {
                                                                        recnot.setRepeatNum((int) repeat_num);
                                                                        recnot.sendMail(1);
                                                                    }
                                                                }else {
                                                                    Log.d("dbglog", "-- 9 --");
                                                                    Log.d("dbglogy", "Mail --RecognitionOK--");
                                                                    recnot.sendMail(1);
                                                                }
                                                                Log.d("dbglog", "-- 10 --");
                                                            }
                                                            Log.d("dbglog", "-- 11 --");
                                                        }
                                                        Log.d("dbglog", "-- 12 --");
                                                        if (flag_mail_recog_ng) {
                                                            if (recnot.judgement(2, recogPass)) {
                                                                {Log.d("dbglogy", "Mail --RecognitionNG--");
                                                                    recnot.setReceiverAddress(PreferenceManager.getPref_admin_mail_address(getApplicationContext()));
                                                                    recnot.sendMail(2);
                                                                    //グループだけ設定に
                                                                    recnot.setGroup1(FaceSDKService.namedatabase[recog_index][4]);
                                                                    recnot.setGroup2(FaceSDKService.namedatabase[recog_index][5]);
                                                                    recnot.setGroup3(FaceSDKService.namedatabase[recog_index][6]);
                                                                    recnot.setGroup4(FaceSDKService.namedatabase[recog_index][7]);
                                                                }
                                                            }
                                                        }
                                                        // With printing enabled, passcodeRecogPass is kept,
                                                        // because the print block reads it for the ID line
                                                        // and clears it itself.
                                                        if(!flag_printer_control){passcodeRecogPass = false;}
                                                    }

                                                    if (flag_printer_control) {
                                                        // Any other state only logs the state value. The
                                                        // cleanup after this block runs in both cases.
                                                        if(brotherPM.stateMachine_check() == 10) {
                                                            //Error解消の状態のみプリントを実行
                                                            //顔認証結果を取得
                                                                faceRecogPass = (recog_index < actual_members && facescores.distances[recog_index] < 0.3016F) ? true : false;
                                                            if(flag_passcode_recovery&&set_passcode_icon){
                                                                if(!faceRecogPass){
                                                                    runOnUiThread(()->imageSetup.setVisibility(View.INVISIBLE));
                                                                    passcodeRecoverying=true;
                                                                    // Same wait as in the mail path. imageSetup is
                                                                    // hidden for its duration and shown again only when
                                                                    // the wait ends normally.
                                                                    while(passcodeRecoverying){
                                                                        try {
                                                                            Thread.sleep(100);
                                                                        } catch (InterruptedException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        if (flagwindow) {return;}
                                                                        if(!passcodeRecoverying){break;}

                                                                    }
                                                                    runOnUiThread(()->imageSetup.setVisibility(View.VISIBLE));
                                                                }
                                                            }
                                                            //テキスト設定
                                                            if (flag_temp_check) {
                                                                // "#0.0" keeps one decimal and a leading zero, so
                                                                // 98.24 prints as "98.2" and 0.5 as "0.5".
                                                                // flag_tempunitchange only picks the unit sign. The
                                                                // value is printed as is.
                                                                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                                                                if (flag_tempunitchange) {
                                                                    print_temp = getString(R.string.txt_csv_temp) + ": " + decimalFormat.format(tempRBodyMsg) + "℃";
                                                                } else {
                                                                    print_temp = getString(R.string.txt_csv_temp) + ": " + decimalFormat.format(tempRBodyMsg) + "℉";
                                                                }
                                                            } else {
                                                                print_temp = "";
                                                            }

                                                            if (flag_masksensing) {
                                                                // The mask counts as worn if either maskOnOff or
                                                                // cur_mask is 1.
                                                                if(maskOnOff == 1 || cur_mask == 1) {
                                                                    print_mask = getString(R.string.txt_csv_mask) + ": " + getString(R.string.txt_csv_mask_ok);
                                                                }
                                                            else {
                                                                    print_mask = getString(R.string.txt_csv_mask) + ": " + getString(R.string.txt_csv_mask_ng);
                                                                }
                                                            } else {
                                                                print_mask = "";
                                                            }

                                                            //時刻
                                                            startTime_p = System.currentTimeMillis();
                                                            Date date_p = new Date(startTime_p);
                                                            // HH is the 24-hour clock, in the device's default
                                                            // time zone.
                                                            SimpleDateFormat simpleDateFormat_p = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                            String print_time = simpleDateFormat_p.format(date_p);

                                                            //テキスト群を配列化・連結
                                                            List<String> list = new ArrayList<>();//テキスト群(list)の生成

                                                            if (flag_facedetection) {
                                                                if (recogPass) {
                                                                    //追加テキストがあれば追加
                                                                    for (int i = 0; i < 4; i++) {
                                                                        if (!FaceSDKService.namedatabase[recog_index][i + 4].isEmpty()) {
                                                                            list.add(FaceSDKService.namedatabase[recog_index][i + 4]);

                                                                        }
                                                                    }

                                                                    //ID
                                                                    if (passcodeRecogPass) {
                                                                        list.add(name_passcode);
                                                                    } else {
                                                                        list.add(FaceSDKService.namedatabase[recog_index][0]);
                                                                    }
                                                                } else {
                                                                    list.add(getResources().getString(R.string.txt_recognition_ng));
                                                                }
                                                            }

                                                            if (flag_temp_check) {
                                                                list.add(print_temp);
                                                            }
                                                            if (flag_masksensing) {
                                                                list.add(print_mask);
                                                            }
                                                            list.add(print_time);

                                                            Log.d("dbglogp", "print_list: " + list);

                                                            String[] strs = list.toArray(new String[0]);

                                                            //ファイルから写真を取得
                                                            if (flag_printer_external_image) {
                                                                // The external image is read from imgName in the
                                                                // public Downloads folder, and only when storage
                                                                // reports MEDIA_MOUNTED.
                                                                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                                                                file = path + "/" + imgName;
                                                                Log.d("dbglogp", "-- file : " + file);
                                                                envState = Environment.getExternalStorageState();

                                                                if (Environment.MEDIA_MOUNTED.equals(envState)) {
                                                                    readFile(file);
                                                                }
                                                            }

                                                            //画像選定
                                                            if (flag_printer_no_image) {
                                                                print_image = null;
                                                                Log.d("dbglogp", "print no image");
                                                            } else if (flag_printer_access_photo) {
                                                                print_image = crop_face_printer;
                                                                Log.d("dbglogp", "print face image");
                                                            } else if (flag_printer_external_image) {
                                                                print_image = ex_image_printer;
                                                                Log.d("dbglogp", "print extra image");
                                                            }

                                                            //プリント条件：認証OK, 体温警告, マスク警告
                                                            if (!flag_printer_recog_ok || !brotherPM.judgement(0, recogPass)) {
                                                                if (flag_printer_temp && brotherPM.judgement(1, flag_hi_low == 1 || cur_hi_lo == 1)) {//判定と出力条件が一致
                                                                    if (faceRecogPass) {
                                                                        print_bp_text = true;
                                                                        Log.d("dbglogp", "Print -- temp OK(recog OK)");
                                                                    } else {
                                                                        print_bp_text = true;
                                                                        Log.d("dbglogp", "Print -- temp OK(recog NG)");
                                                                    }
                                                                } else if (flag_printer_mask && brotherPM.judgement(2, maskOnOff == 1 || cur_mask == 1)) {
                                                                    if (faceRecogPass) {
                                                                        print_bp_text = true;
                                                                        Log.d("dbglogp", "Print -- mask OK(recog OK)");
                                                                    } else {
                                                                        print_bp_text = true;
                                                                        Log.d("dbglogp", "Print -- mask OK(recog NG)");
                                                                    }
                                                                } else {
                                                                    print_bp_text = false;
                                                                    Log.d("dbglogp", "No Print");
                                                                }
                                                            } else {
                                                                print_bp_text = true;
                                                                Log.d("dbglogp", "Print -- recog OK");
                                                            }
                                                            if (print_bp_text) {
                                                                brotherPM.printImage(strs, print_image);
                                                            } else {
                                                                Log.d("dbglogp", "not print (print_bp_text: false)");
                                                            }

                                                        } else {
                                                            Log.d("dbglogp", "ERROR, stateMachine_check: " + brotherPM.stateMachine_check());
                                                        }

                                                        // Print state is cleared after every attempt,
                                                        // including a printer error, so the next person gets
                                                        // a fresh crop and pass flags.
                                                        crop_face_printer = null;
                                                        print_image = null;
                                                        print_bp_text = false;
                                                        passcodeRecogPass = false;
                                                    }
                                                }
                                            } else {
                                                // No recognition result: all locks are released so
                                                // the next frame can detect again.
                                                if(!decisionRecognition){computingRecognition = false;}
                                                flag_extraction=false;
                                                computingRecognition = false;
                                                computingDetection = false;
                                            }
                                            // Per-user mail fields are cleared after every
                                            // attempt, successful or not, so values from one
                                            // person are never mailed for the next.
                                            passingResult=false;
                                            passingResult4Message=false;
                                            optionalMailMessage="";
                                            optionalMailAddress="";
                                            optionalMailUserName="";
                                            optionalMailGroup1="";
                                            optionalMailGroup2="";
                                            optionalMailGroup3="";
                                            optionalMailGroup4="";
                                        }
                                    },1);

                                }
                            }



                        }

                    }, 0);
                }

            }
        }else{

            // Until the SDK and data are ready, each frame only shows a loading message, and
            // check_complete picks which one.
            runOnUiThread(() -> {
                loadingtxt.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);

                if(check_complete) {
                    loadingtxt.setText(R.string.msg_checking_no_thermal);
                }else {
                    loadingtxt.setText(R.string.msg_proceeding_migration);
                }
            });
            readyForNextImage();
        }

    }


}
