package hlds.tst.hl365;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.solsavex.facesdk.type.AntispoofingExtension.IRImageLiveness;
import com.solsavex.facesdk.type.AntispoofingExtension.InputIRImage;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeature;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistances;
import com.solsavex.facesdk.type.FeatureExtension.InputAlignedFaceImage;
import com.solsavex.facesdk.type.InputImage;
import hlds.tst.hl365.customview.OverlayView;
import hlds.tst.hl365.env.ImageUtils;
import hlds.tst.hl365.env.MovingAvarage;
import hlds.tst.hl365.tflite.Recognition;
import hlds.tst.hl365.tracking.MultiBoxTracker;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
    public static boolean flagwindow;
    static TSBAtd.TSBAtdApiInterface serviceAtd;
    private static Queue<float[]> tempQueue = new LinkedList<>();
    private static String Readkeys = "";
    public static boolean flag_liveness_check = false;
    public static Locale locale = Locale.getDefault();
    static boolean qrdetected = false;
    static boolean finish_wait = false;
    static boolean finish_wait2 = false;
    static String msgAttendance = "";
    public static boolean flag_attendanceSystem = false;
    private static boolean flag_extraction = false;
    private String ClientID;
    MetricDistance facescores;
    GPIOManager gpioManager;
    ImageView liveness;
    ProgressBar loadingProgressBar;
    private boolean m_bool;
    private boolean m_bool_atd;

    // FaceSDK
    public FaceSDKService myService;
    public double tempRBodyMsg;
    private MultiBoxTracker tracker;
    private MultiBoxTracker trackerir;
    OverlayView trackingOverlay;
    OverlayView trackingOverlayir;
    private Bitmap crop_face_save;
    private long last_frameTime_recog;
    private final MovingAvarage recognizeFrameTimeMs;
    HashMap<String, Recognition> detectedFaces;
    HashMap<String, Recognition> detectedFacesir;
    boolean idconfirmed;
    boolean showtime;
    private boolean showtimejust;
    private boolean firsttempflag;
    int maskOnOff;
    boolean facedetected;
    int flag_hi_low;
    private long startTime5;
    int facedetected_count;
    public String QRcoderead;
    int state;
    private int statetimer;
    int actual_members;
    int recog_index;
    int recog_index_qr;
    private Faces faces_local_ir;
    private int liveness_check;
    boolean livenessOK;
    private InputIRImage irimage_liveness;
    float liveness_score;
    private float liveness_threshold;

    // Settings - related
    boolean flag_temp_check;
    boolean flag_facedetection;
    int int_display_period;
    public boolean flag_detection_far;
    boolean flag_led_switch;
    boolean flag_photo_save;
    boolean flag_tempunitchange;
    boolean flag_thermalalarm;
    boolean flag_masksensing;
    boolean flag_maskalarm;
    boolean flag_qrcodecheck;
    boolean flag_gate_reg_passing;
    boolean flag_gate_control;
    boolean flag_gate_thermal;
    boolean flag_gate_mask;
    boolean flag_gate_open;
    boolean flag_gate_close;
    boolean flag_gate_alarm;
    boolean flag_gate_alarm_thermal;
    boolean flag_alarm_mask;
    TextView loadingtxt;
    private boolean hide_bt_sheet;
    private int qrcodeperiod;

    // attendance system
    private boolean attendance_flag;
    final Handler handler;
    boolean show_attendanceScene_flg;
    private boolean atdButtonPushed;
    TSBAtd TSBatd;
    private int atdRawID;
    boolean set_passcode_icon;
    boolean set_qrcode_icon;
    private Handler handler_gate;
    private Runnable runnable_gate;
    private String msgAttendancePre;
    boolean flag_passcode_recovery;
    boolean passingResult;
    private float temp_r;
    private String trackid_face;
    private int thermal_sensor_alive;
    int play_index;
    boolean flag_qr_start;
    boolean flag_qrcode_recognition;
    private int retry_count;
    int flag_endof_passcode;

    /**
     * Updates the tracked boxes, then runs one full recognition pass when an id is confirmed and
     * no result is showing. The pass covers face matching, liveness, temperature, LEDs and gate,
     * and the report. It sleeps and polls for seconds, so it must run off the UI thread; view
     * changes go through runOnUiThread.
     */
    private void updateResultsa(final List<Recognition> mappedRecognitions, Faces faces, InputImage image) {

        // Both wait flags start cleared for each call; other threads set them to end the waits
        // below.
        finish_wait = false;
        finish_wait2 = false;
        // show rectangle and name on screen, mark red or green
        for (Recognition result : mappedRecognitions) {
            final String id = result.getID();
            this.trackid_face = id;
            Recognition oldrecognition = detectedFaces.get(id);
            if (oldrecognition != null) {
                oldrecognition.setFaceRecognitionResult(result.getName(), result.getConfidenceFaceRecognition());
                oldrecognition.setMaskDetectionResult(result.isMask(), result.getConfidenceMaskDetection());
                if (!result.isMask()) {
                    oldrecognition.setColor(Color.RED);
                } else {
                    oldrecognition.setColor(Color.GREEN);
                }

                // liveness check
                this.liveness_check = 1;

                detectedFaces.put(id, oldrecognition);
            }
        }

        // Trackers get copies of the map values, so later map changes do not affect the drawn
        // list.
        tracker.trackResults(new ArrayList<>(detectedFaces.values()), System.currentTimeMillis());
        trackingOverlay.postInvalidate();

        // Any exception from the IR tracker or overlay is swallowed, so the RGB path continues.
        try {
            trackerir.trackResults(new ArrayList<>(detectedFacesir.values()), System.currentTimeMillis());
            trackingOverlayir.postInvalidate();
        } catch (Exception e) {
        }

        long new_frameTime = SystemClock.uptimeMillis();
        recognizeFrameTimeMs.add((new_frameTime - last_frameTime_recog));
        last_frameTime_recog = new_frameTime;

        // With no recognitions the temperature is calculated for a zero-size box.
        Recognition activeFrame = new Recognition("0", new RectF(0, 0, 0, 0), null);

        if (!showtime && this.idconfirmed) {
            if (BottomSheetDialog.bottom_sheet_opened) { this.hide_bt_sheet = true; }

            if (mappedRecognitions.size() > 0) {
                activeFrame = mappedRecognitions.get(0);
            }
            showtimejust = true;
            firsttempflag = true;
            // number of temperature samples to wait for
            int runcount = this.flag_facedetection ? (this.flag_detection_far ? 3 : 4) : (this.flag_detection_far ? 2 : 4);

            // A raised flagwindow aborts the pass before any recognition work.
            if (flagwindow) { return; }

            float scoremin;
            if ((faces.faces.length > 0) && !showtime) {

                AlignedFaceImage aligned = myService.AlignFaceImage(image, faces.faces[0]);
                if (flag_photo_save) {
                    Mat aligned_mat = new Mat(112, 112, CvType.CV_8UC3);
                    byte[] rgb_image_buffer = new byte[aligned.bgr_image_buffer.length];

                    // BGR -> RGB
                    for (int i = 0; i < (aligned.bgr_image_buffer.length / 3); i++) {
                        rgb_image_buffer[(i * 3) + 2] = aligned.bgr_image_buffer[(i * 3) + 0];
                        rgb_image_buffer[(i * 3) + 1] = aligned.bgr_image_buffer[(i * 3) + 1];
                        rgb_image_buffer[(i * 3) + 0] = aligned.bgr_image_buffer[(i * 3) + 2];
                    }

                    aligned_mat.put(0, 0, rgb_image_buffer);

                    this.crop_face_save = getBitmap(aligned_mat);
                }

                // 30000 is the "no match" sentinel used throughout this method. Every slot is
                // reset to 100 so slots past the current database never fall under the 0.3016
                // threshold. The registered count must stay within 30000 for this fill and the
                // sentinel to hold.
                for (int i = 0; i < 30000; i++)
                    facescores.distances[i] = 100;

                int recog_found;
                if (this.flag_facedetection) {

                    final int split_size = 500;

                    flag_extraction = true;
                    Log.i("LOG/D", "------ Face feature extract start -----" + this.recog_index + ", " + this.tempRBodyMsg + ", " + runcount);

                    InputAlignedFaceImage inputalign;
                    inputalign = new InputAlignedFaceImage();
                    inputalign.bgr_image_buffer = aligned.bgr_image_buffer;

                    FaceFeature feature;
                    feature = myService.ExtractFeatureAlign(inputalign);
                    Log.i("LOG/D", "------ Face feature extract end -----" + this.recog_index + ", " + this.tempRBodyMsg + ", " + runcount);

                    // facedatabase and namedatabase must hold at least this many rows.
                    this.actual_members = FaceSDKService.faceRecognizer.getRegisteredList().size();

                    Log.i("LOG/D", "--------------------6 12-------------------- " + facescores.distances[0] + ", " + facescores.distances[1]);

                    if (this.actual_members < 1) {
                        recog_found = 30000;
                        scoremin = 1000;
                    } else {
                        // compare against the database in chunks of split_size
                        int num_of_split = (this.actual_members - 1) / split_size + 1;
                        for (int sp = 0; sp < num_of_split; sp++) {
                            int split_limit = (num_of_split == (sp + 1)) ? (this.actual_members - sp * split_size) : split_size;
                            if (split_limit != 0) {
                                // Each facedatabase row is read as a 512-float feature vector.
                                // Rows i + sp * split_size must exist for every i in the chunk.
                                float splitfacelist[][] = new float[split_limit][512];
                                for (int i = 0; i < split_limit; i++) {
                                    for (int j = 0; j < 512; j++) {
                                        splitfacelist[i][j] = FaceSDKService.facedatabase[i + sp * split_size][j];
                                    }
                                }

                                FeatureDistances ids;
                                ids = this.myService.ComputeDistances(feature.feature_vector, splitfacelist);
                                for (int i = 0; i < split_limit; i++) {
                                    facescores.distances[i + sp * split_size] = ids.distances[i];
                                }
                            }
                        }

                        Log.i("LOG/D", "--------------------6 13-------------------- " + facescores.distances[0] + ", " + facescores.distances[1] + ", face: " + FaceSDKService.facedatabase[0][0] + ", " + FaceSDKService.facedatabase[1][0]);
                        recog_found = 30000;
                        scoremin = 1000;
                        for (int i = 0; i < this.actual_members; i++) {
                            // A candidate wins only if its distance is strictly between 0 and
                            // 0.3016 and lower than the best so far. Ties keep the lower index. A
                            // distance of exactly 0 is never accepted, and rows whose first
                            // feature component has magnitude 8 or more are skipped.
                            if ((facescores.distances[i] < scoremin) && (facescores.distances[i] < 0.3016f)
                                    && (facescores.distances[i] > 0) && (Math.abs(FaceSDKService.facedatabase[i][0]) < 8)) {
                                scoremin = facescores.distances[i];
                                recog_found = i;
                            }
                        }
                    }

                } else {
                    recog_found = 0;
                    scoremin = 1000;
                }

                // Column 13 of the matched name row decides whether this gate admits the person. A
                // match that is not allowed here is turned back into "no match".
                if ((recog_found < 30000) && (!this.ThisGatesAllowed(FaceSDKService.namedatabase[recog_found][13]))) {
                    Log.i("LOG/D", "--------------------6 13 Gate_allowed----------- " + FaceSDKService.namedatabase[recog_found][13]);
                    recog_found = 30000;
                }

                // Checked again after extraction, which can take long, so the pass stops before
                // liveness and reporting.
                if (flagwindow) {
                    Log.d("Read_DB", "flagwindow NG 0");
                    return;
                }

                this.recog_index = 30000;
                // liveness_check is 1 while the IR verdict is still pending, 3 once the face is
                // judged live and -3 once it is judged not live. The match index is kept in all
                // three cases; only livenessOK differs.
                if ((recog_found < this.actual_members) && (flag_liveness_check)) {
                    if (this.liveness_check == 3) {
                        this.recog_index = recog_found;
                        this.livenessOK = true;
                    } else if (this.liveness_check == -3) {
                        this.recog_index = recog_found;
                        this.livenessOK = false;
                        if (!flag_liveness_check) this.liveness_score = 0.0f;
                    } else if (this.liveness_check == 1) {
                        // The IR check runs only when an IR image and at least one IR face are
                        // available. Otherwise liveness_check stays 1 and livenessOK ends up false
                        // for this pass.
                        if ((this.irimage_liveness != null) && (this.faces_local_ir.faces.length > 0)) {
                            IRImageLiveness livenessresult = myService.CheckLivenessFromIRImage(this.irimage_liveness, this.faces_local_ir.faces[0]);
                            this.liveness_score = livenessresult.confidence;
                            // A face counts as live only when the SDK says live and its confidence
                            // is strictly above liveness_threshold.
                            if (livenessresult.is_live && livenessresult.confidence > this.liveness_threshold) {
                                this.liveness_check = 3;
                            } else
                                this.liveness_check = -3;
                        }

                        if (this.liveness_check == 3) {
                            this.recog_index = recog_found;
                            this.livenessOK = true;
                        } else if (this.liveness_check == -3) {
                            this.livenessOK = false;
                            this.recog_index = recog_found;
                        } else {
                            this.livenessOK = false;
                            this.recog_index = recog_found;
                        }
                    }
                } else if (recog_found < this.actual_members) {
                    this.recog_index = recog_found;
                    this.liveness_score = 0.0f;
                    this.livenessOK = true;
                }
            } else {
                scoremin = 1000;
            }
            Log.i("LOG/D", "------ Face recognition end -----" + this.recog_index + ", " + this.actual_members + ", " + scoremin);

            int countl = 0;

            // wait for enough temperature samples
            while (tempQueue.size() < runcount) {
                if (countl++ > 50) { break; }
                if (tempQueue.size() < runcount) {
                    try {
                        Thread.sleep((runcount - tempQueue.size()) * 10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else { break; }

                if (flagwindow) { break; }
            }

            if (tempQueue.size() == 0) {

                showtimejust = false;

                runOnUiThread(() -> {
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    loadingtxt.setText("");
                    loadingtxt.setVisibility(View.INVISIBLE);
                });

                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.i("LOG/D", "--------------------555 22 16--------------------" + tempQueue.size());

                // An empty queue after the extra 150 ms abandons the pass up to 4 times in a row.
                // On the fifth consecutive empty pass the counter resets and processing continues
                // with no samples.
                if (tempQueue.size() == 0) {
                    Log.i("LOG/D", "--------------------555 22 17--------------------");
                    this.thermal_sensor_alive++;
                    flag_extraction = false;
                    if (this.thermal_sensor_alive < 5) {
                        return;
                    }
                }
                this.thermal_sensor_alive = 0;
            } else
                this.thermal_sensor_alive = 0;

            float[] currentValues = calculatetemperature(activeFrame, tempQueue);

            if (!this.flag_masksensing) {
                // With mask sensing off, a mask is always assumed to be on.
                this.maskOnOff = 1;
            } else {
                this.maskOnOff = (int) currentValues[0];
            }

            if (this.flag_temp_check) {
                this.flag_hi_low = (int) currentValues[1];
                this.tempRBodyMsg = currentValues[2];
                Log.i("LOG/D", "------temp1 [flag_hi_low, tempRBodyMsg]------" + this.flag_hi_low + ", " + this.tempRBodyMsg);
            } else {
                // With temperature checking off, the reading always counts as normal and 0 is
                // reported.
                this.flag_hi_low = 1;
                this.tempRBodyMsg = 0;
            }

            // A pass with no match, or with a failed liveness check when one is required, is
            // dropped once so the next frame can retry. The second consecutive failure resets the
            // counter and is reported as is.
            if ((this.recog_index >= this.actual_members) || (flag_liveness_check && !this.livenessOK)) {
                this.retry_count++;
                if (this.retry_count < 2) {
                    Log.i("LOG/D", "-----Face Recognition Retry -----------" + this.recog_index + ", " + this.actual_members + ", " + this.livenessOK);
                    return;
                } else {
                    this.retry_count = 0;
                    Log.i("LOG/D", "-----Face Recognition Retry NG-----------" + this.recog_index + ", " + this.actual_members + ", " + this.livenessOK);
                }
            } else {
                this.retry_count = 0;
            }

            finish_wait2 = false;

            if (flag_qrcodecheck) {

                // maskOnOff 1 means mask on, and flag_hi_low 1 means a normal temperature.
                // finish_wait2 set to true here means the QR wait below is skipped.
                if ((this.maskOnOff == 1) && (this.flag_hi_low == 1)) {
                    if (flag_led_switch) {
                        gpioManager.pullUpGreenLight();
                        finish_wait2 = false;
                    }
                } else if ((this.maskOnOff == 0) && (this.flag_hi_low == 1)) {

                    if (flag_gate_mask || flag_alarm_mask) {
                        finish_wait2 = false;
                    } else {
                        finish_wait2 = true;
                    }

                    if (flag_masksensing && flag_maskalarm) {
                        if (flag_led_switch) {
                            gpioManager.pullUpRedLight();
                            finish_wait2 = true;
                        }
                    } else {
                        if (flag_led_switch) {
                            gpioManager.pullUpGreenLight();
                            finish_wait2 = false;
                        }
                    }

                } else if (this.flag_hi_low != 1) {
                    if (this.maskOnOff == 1) {

                        if (flag_gate_thermal || flag_gate_alarm_thermal) {
                            finish_wait2 = true;
                        } else {
                            finish_wait2 = false;
                        }

                        if (flag_temp_check && flag_thermalalarm) {
                            if (flag_led_switch) {
                                gpioManager.pullUpRedLight();
                                finish_wait2 = true;
                            }
                        } else {
                            if (flag_led_switch) {
                                gpioManager.pullUpGreenLight();
                                finish_wait2 = false;
                            }
                        }
                    } else {
                        if (flag_gate_thermal || flag_gate_mask || flag_gate_alarm_thermal || flag_alarm_mask) {
                            finish_wait2 = true;
                        } else {
                            finish_wait2 = false;
                        }

                        if ((flag_temp_check && flag_thermalalarm) || (flag_masksensing && flag_maskalarm)) {
                            if (flag_led_switch) {
                                gpioManager.pullUpRedLight();
                                finish_wait2 = false;
                            }
                        } else {
                            if (flag_led_switch) {
                                gpioManager.pullUpGreenLight();
                                finish_wait2 = false;
                            }
                        }
                    }
                }

                // Starts the QR reader thread and polls for finish_wait2, which is set elsewhere.
                // The poll runs every 10 ms for at most about 500 rounds (roughly 5 s) or until
                // flagwindow is raised. The thread is told to stop either way.
                if (!finish_wait2) {
                    threadforceqr thread2 = new threadforceqr();
                    thread2.start();
                    countl = 0;

                    while (!finish_wait2) {

                        if (countl++ > 500) {
                            Log.d("Read_DB", "timeout NG 3");
                            break;
                        }

                        if (flagwindow) {
                            Log.d("Read_DB", "flagwindow NG");
                            break;
                        }

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    this.flag_qr_start = false;

                    thread2.stop = true;
                }

                runOnUiThread(() -> {
                    changeBackgroundImage(false);
                });
            }

            trackid_face = "";
            runOnUiThread(() -> {
                loadingProgressBar.setVisibility(View.INVISIBLE);
                loadingtxt.setText("");
                loadingtxt.setVisibility(View.INVISIBLE);
            });

            finish_wait = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!flag_qrcode_recognition) { play_index = 0; }
                }
            });

            countl = 0;
            // Waits for the result screen, polling every 100 ms for at most about 251 rounds
            // (roughly 25 s). It ends on finish_wait, or on finish_wait2 when QR recognition or
            // passcode recovery is active, or when flagwindow is raised.
            while (!finish_wait || ((flag_qrcode_recognition || flag_passcode_recovery) && !finish_wait2)) {
                Log.d("Read_DB", "timeout waiting... " + countl + ", " + finish_wait + ", " + finish_wait2 + "," + facedetected_count);

                if (finish_wait) {
                    Log.d("Read_DB", "finish_wait OK");
                    break;
                }

                if ((flag_qrcode_recognition || flag_passcode_recovery) && finish_wait2) {
                    Log.d("Read_DB", "finish_wait2 OK");
                    break;
                }

                if (countl++ > 250) {
                    Log.d("Read_DB", "timeout NG");
                    break;
                }

                if (flagwindow) {
                    Log.d("Read_DB", "flagwindow NG");
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            Log.d("Read_DB", "timeout waiting... END   " + finish_wait + ", " + finish_wait2 + ", state: " + this.state + ", timer: " + this.statetimer);

            this.set_qrcode_icon = false;
            runOnUiThread(() -> {
                changeBackgroundImage(false);
            });
            // The chosen sound plays only after the waits end, and play_index is reset so it plays
            // once.
            if (this.play_index > 0) playf_r(this.play_index);
            this.play_index = 0;

            boolean gateresult = false;
            // bar/gate logic
            if (flag_gate_control && ((this.flag_gate_reg_passing && this.recog_index <= 30000) ||
                    (!this.flag_gate_reg_passing && (this.recog_index <= 30000 || !this.flag_facedetection)))) {

                // Checks recog_index < 30000 before indexing distances. A QR match also counts as
                // registered when QR recognition is on.
                boolean facereg = (this.recog_index < 30000) && ((facescores.distances[this.recog_index] < 0.3016f) || (flag_qrcode_recognition && (this.recog_index_qr < 30000)));

                if ((this.flag_facedetection) && (this.flag_gate_reg_passing) && (facereg) &&
                        ((this.flag_gate_mask && (this.maskOnOff == 1)) || !this.flag_gate_mask)) {
                    if ((this.flag_gate_thermal) && (this.flag_hi_low == 1)) {
                    }
                }

                if ((this.flag_facedetection) && !(this.flag_gate_reg_passing)) {
                    if ((this.flag_gate_mask && (this.maskOnOff == 1)) || !this.flag_gate_mask) {
                        if ((this.flag_gate_thermal) && (this.flag_hi_low == 1)) {
                        }
                    }
                }

                if (!(this.flag_facedetection) && !(this.flag_gate_reg_passing)) {

                    if ((this.flag_gate_mask && (this.maskOnOff == 1)) || !this.flag_gate_mask) {
                        if ((this.flag_gate_thermal) && (this.flag_hi_low == 1)) {
                        }
                    }
                }

                boolean gate_reg_check = ((this.flag_gate_reg_passing) && facereg == false);

                boolean gate_temp_check = ((this.flag_gate_thermal) && (this.flag_hi_low != 1));

                boolean gate_mask_check = ((this.flag_gate_mask) && (this.maskOnOff == 0));

                boolean gate_qrcode_check = ((this.flag_qrcode_recognition) && (this.recog_index_qr >= 30000)) || (!this.flag_qrcode_recognition);

                boolean liveness_g = (!this.livenessOK && flag_liveness_check);

                // Passage is refused if registration is required but neither the face nor the QR
                // code identified anyone, or on high temperature, a missing mask or a failed
                // liveness check.
                if ((gate_reg_check && gate_qrcode_check) || (gate_temp_check) || (gate_mask_check) || liveness_g) {
                    gateresult = false;
                } else {
                    // The relay is not driven while flagwindow is raised or the attendance system
                    // is active, but the pass still counts as successful.
                    if (!flagwindow && !flag_attendanceSystem) {
                        gpioManager.pullUpRelay();

                        // Removing pending callbacks first leaves only one close timer, so each
                        // pass restarts it. For example, int_display_period 5 closes the gate
                        // after 5000 ms.
                        this.handler_gate.removeCallbacks(this.runnable_gate);
                        this.handler_gate.postDelayed(runnable_gate, int_display_period * 1000);
                    }
                    this.passingResult = true;
                    gateresult = true;
                }

            } else if (this.flag_gate_open) {
                gpioManager.pullUpRelay();
                this.passingResult = true;
                gateresult = true;
            } else if (this.flag_gate_close) {
                gpioManager.pullDownRelay();
                gateresult = false;
            } else if (this.flag_gate_alarm && this.recog_index <= 30000) {

                boolean gate_temp_alarm_check = (this.flag_gate_alarm_thermal) && (this.flag_hi_low != 1);

                boolean gate_mask_alarm_check = (this.flag_alarm_mask) && (this.maskOnOff == 0);

                // In alarm mode the relay is pulled up on a temperature or mask alarm and
                // passingResult is false. A failed liveness check suppresses the alarm.
                if (gate_temp_alarm_check || gate_mask_alarm_check) {

                    boolean liveness_g;
                    if (this.livenessOK && flag_liveness_check) { liveness_g = false; } else if (flag_liveness_check) { liveness_g = true; } else { liveness_g = false; }

                    if (liveness_g) {
                        gateresult = false;
                    } else {
                        if (!flagwindow && !flag_attendanceSystem) {
                            gpioManager.pullUpRelay();
                        }

                        this.passingResult = false;
                        gateresult = true;
                    }
                } else {
                    this.passingResult = true;
                    gateresult = true;
                }
            }

            getAmbientTemperature(11, 10);

            String str2 = "MaskON";

            if (this.maskOnOff != 1) {
                str2 = "MaskOFF";
            }

            String strTempSD2 = new DecimalFormat("#0.0").format(this.tempRBodyMsg);

            int flag_facecheck_result = 0;
            if (this.flag_facedetection) flag_facecheck_result = 1;

            if (!this.flag_maskalarm) {
                str2 = "MaskNoAlarm";
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Readkeys = this.readlocalkeyFile();

            final long currentTimeMillis = System.currentTimeMillis();
            final Date curDate = new Date(currentTimeMillis);
            final SimpleDateFormat fmatTime = new SimpleDateFormat("HH:mm:ss");
            // logtime becomes part of the photo file name. It holds the time, the mask text, the
            // temperature and the device serial.
            String logtime = fmatTime.format(curDate) + str2 + (" T: " + String.format("%.1f", this.tempRBodyMsg)) + Build.SERIAL;
            String dirDate = new SimpleDateFormat("yyyy-MM-dd").format(currentTimeMillis);

            String QRcoderead2 = "";
            // The QR code is attached to the report only when qrcodeperiod is below 8.
            if (this.qrcodeperiod < 8) {
                QRcoderead2 = QRcoderead;
            }

            // 2 marks "mask sensing off"; otherwise it is maskOnOff (1 on, 0 off).
            int maskstatus = 2;
            if (this.flag_masksensing) {
                maskstatus = this.maskOnOff;
            }

            Locale loc2 = Locale.getDefault();
            String strtemp2 = "";
            float temp_r_2 = 0;
            if (!this.flag_tempunitchange) {
                // Fahrenheit -> Celsius
                temp_r_2 = (float) this.tempRBodyMsg;
                if (temp_r_2 > 0) {
                    // Fahrenheit to Celsius: 98.6 becomes 5 * 66.6 / 9 = 37.0. Readings of 0 or
                    // below are reported as 0.
                    temp_r_2 = (float) (5 * (temp_r_2 - 32) / 9);
                } else {
                    temp_r_2 = 0;
                }
                // Locale.US keeps '.' as the decimal separator, so Float.parseFloat below parses
                // the string on any device locale.
                strtemp2 = String.format(Locale.US, "%1.6f", temp_r_2);
                Log.i("Face Recog  : ", String.format(" Temp code read OK :  ") + this.tempRBodyMsg + ", " + temp_r_2 + ", 0, 0," + strtemp2);
            } else {
                temp_r_2 = (float) this.tempRBodyMsg;
                strtemp2 = String.format(Locale.US, "%1.1f", temp_r_2);
            }

            Log.i("Face Recog  : ", String.format(" Locale code read OK :  ") + loc2 + ", " + temp_r_2 + ", 0, 0," + strtemp2);

            new TSBRepo(Readkeys, ClientID, ".", Float.parseFloat(strtemp2), maskstatus, QRcoderead);

            TSBRepo repo;

            int gokflag = 0;
            if (gateresult) { gokflag = 1; } else { gokflag = 0; }

            String str1 = "";

            if (this.flag_facedetection) {
                // The name in column 2 is reported only when liveness passed or is not required. A
                // face match within 0.3016 takes priority over a QR match.
                if (((this.livenessOK && flag_liveness_check) || (!flag_liveness_check)) && (this.recog_index < 30000) && (this.facescores.distances[this.recog_index] < 0.3016f)) {
                    str1 = FaceSDKService.namedatabase[this.recog_index][2];
                } else if (((this.livenessOK && flag_liveness_check) || (!flag_liveness_check)) && this.flag_qrcode_recognition && (this.recog_index_qr < 30000)) {
                    str1 = FaceSDKService.namedatabase[this.recog_index_qr][2];
                }
            }

            if (this.flag_facedetection) {
                if (((this.livenessOK && flag_liveness_check) || (!flag_liveness_check)) && (this.flag_facedetection) && (this.recog_index < 30000) && (this.facescores.distances[this.recog_index] < 0.3016f)) {
                    // map save
                    String fname = FaceSDKService.namedatabase[this.recog_index][0] + "_" + logtime;
                    String fname_full = (dirDate + File.separator + fname);
                    if (this.flag_photo_save) {
                        ImageUtils.saveDirBitmap(this.crop_face_save, fname);
                    } else { fname_full = ""; }

                    repo = new TSBRepo(Readkeys, ClientID, str1, Float.parseFloat(strtemp2), maskstatus, QRcoderead2, fname_full, gokflag, flag_facecheck_result);
                } else {
                    // map save
                    String fname = "Unknown_" + logtime;
                    String fname_full = (dirDate + File.separator + fname);
                    if (this.flag_photo_save) {
                        ImageUtils.saveDirBitmap(this.crop_face_save, fname);
                    } else { fname_full = ""; }

                    repo = new TSBRepo(Readkeys, ClientID, str1, Float.parseFloat(strtemp2), maskstatus, QRcoderead2, fname_full, gokflag, flag_facecheck_result);
                }

            } else {
                // body temp only, no face detection
                String fname = "Unknown_" + logtime;
                String fname_full = (dirDate + File.separator + fname);
                if (this.flag_photo_save) {
                    ImageUtils.saveDirBitmap(this.crop_face_save, fname);
                } else { fname_full = ""; }
                repo = new TSBRepo(Readkeys, ClientID, str1, Float.parseFloat(strtemp2), maskstatus, QRcoderead2, fname_full, gokflag, flag_facecheck_result);
            }

            Log.i("LOG/D", "-------------------- QR Detection Ends--------------------" + QRcoderead2 + ", 1: " + qrdetected + ", " + this.qrcodeperiod);
            // QR state is cleared after each report so a code is not reused for the next person.
            qrdetected = false;
            this.startTime5 = System.currentTimeMillis();

            if (repo != null) {
                temp_r = Float.parseFloat(strtemp2); // at the time of detection, after loading_result

                SendMeasurementData(repo);

                Log.i("LOG/D", "--------------------Test ATTT Measurement --------------------" + this.set_passcode_icon + " : " + this.flag_endof_passcode);
            }

            if (DetectorActivity.flag_attendanceSystem && show_attendanceScene_flg) {
                final Handler handleratd = new Handler();

                while (!this.m_bool) {
                    if (flagwindow) { return; }
                    handleratd.postDelayed(new Runnable() { @Override public void run() {} }, 100);
                }

                Log.d("Read_DB", "New Attendance 11 ");

                this.TSBatd = null;
                // attendanceコード部分
                final Handler handlera = new Handler(); //ハンドラを作成する

                while (!atdButtonPushed) {
                    if (flagwindow) { return; }
                    handlera.postDelayed(new Runnable() { @Override public void run() {} }, 100);
                }

                Log.d("Read_DB", "New Attendance 22 ");

                // 以下は出欠情報を送信するコード--出欠有り
                if (attendance_flag) {

                    if ((this.TSBatd != null) && (serviceAtd != null)) {
                        SendAttendanceData(this.TSBatd);
                    }

                    final Handler handler5 = new Handler(); //ハンドラを作成する
                    while (!m_bool_atd) {
                        if (flagwindow) { return; }
                        handler5.postDelayed(new Runnable() { @Override public void run() {} }, 100);
                    }

                    Date date1 = new Date(System.currentTimeMillis());
                    SimpleDateFormat sdf = new SimpleDateFormat("(yy/MM/dd HH:mm:ss)");
                    msgAttendance = msgAttendancePre + "\n" + sdf.format(date1) + "";

                    if (this.flag_gate_control) {
                        this.handler_gate.removeCallbacks(this.runnable_gate);
                        this.handler_gate.postDelayed(runnable_gate, int_display_period * 1000);
                        gpioManager.pullUpRelay();
                    }

                    playAtd(this.atdRawID);
                    m_bool_atd = false;
                }
            } else if (flag_attendanceSystem && !show_attendanceScene_flg) {

                if (flag_gate_control) {
                    boolean gate_reg_check = (this.flag_gate_reg_passing) && (this.facescores.distances[this.recog_index] > 0.3016f);
                    // While the passcode icon is shown, the registration check always counts as
                    // failed and the relay is not pulled up.
                    gate_reg_check = (this.set_passcode_icon) ? true : gate_reg_check;

                    boolean gate_temp_check = (this.flag_gate_thermal) && (this.flag_hi_low != 1);

                    boolean gate_mask_check = (this.flag_gate_mask) && (this.maskOnOff == 0);

                    if (gate_reg_check || gate_temp_check || gate_mask_check) {

                    } else {
                        this.handler_gate.removeCallbacks(this.runnable_gate);
                        this.handler_gate.postDelayed(runnable_gate, int_display_period * 1000);
                        gpioManager.pullUpRelay();

                        this.passingResult = true;
                    }

                }

                // In alarm mode a temperature or mask alarm pulls the relay up and restarts the
                // close timer with passingResult false.
                if (flag_gate_alarm) {
                    boolean gate_temp_alarm_check = (this.flag_gate_alarm_thermal) && (this.flag_hi_low != 1);

                    boolean gate_mask_alarm_check = (this.flag_alarm_mask) && (this.maskOnOff == 0);

                    if (gate_temp_alarm_check || gate_mask_alarm_check) {
                        this.handler_gate.removeCallbacks(this.runnable_gate);
                        this.handler_gate.postDelayed(runnable_gate, int_display_period * 1000);
                        gpioManager.pullUpRelay();

                        this.passingResult = false;
                    } else {
                        this.passingResult = true;
                    }
                }

            }

            // Cleared so the next pass starts without a QR code.
            this.QRcoderead = "";

        }

        // idconfirmed is cleared only when no face is currently detected, so a face still in view
        // stays confirmed.
        showtimejust = false;

        if (!this.facedetected)
            this.idconfirmed = false;
    }

}
