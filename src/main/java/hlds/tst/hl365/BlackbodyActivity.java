/*
 * Drives a thermal sensor screen. It picks a serial device and sensor type, opens the port through
 * FsdkV2, and shows each temperature frame and heat bitmap that FsdkV2 hands back through its
 * callback on the UI thread. Two calibration buttons each start a timed run against a typed
 * reference temperature. When a run reports a nonzero calibrated value, the callback records the
 * pair, writes it to text files under the external storage folder HLDS_TSSsdk, and enables the
 * next step. The measure button reads the two stored pairs back, fits a slope and offset from
 * them, loads those into FsdkV2, and starts a timed run whose result is shown as the output
 * temperature. measure_state and calibration_mode are shared between the click handlers and the
 * callback, and tell the callback which kind of run has just finished.
 */
package hlds.tst.hl365;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import hlds.tst.hl365.Sensor.FsdkCallback;
import hlds.tst.hl365.Sensor.FsdkV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.angmarch.views.NiceSpinner;

public class BlackbodyActivity extends AppCompatActivity {
    private static final String TAG = "ContentValues";
    private static Context context;
    public static long CONST_CALIBRATION_TIME = 2000L;
    private ImageView img = null;
    private TextView txt_result = null,
            txt_bodyr = null,
            txt_calib_temp = null,
            txt_calib_temp2 = null,
            txt_dead_pix_count = null,
            txt_factory = null;
    private Button button = null;
    private Button button_close = null;
    private RadioGroup rgMeasure = null;
    private RadioButton rbBlackbody = null,
            rbBodytemp = null;
    private RadioGroup rgSensor=null;
    private RadioButton rbSensolution=null,rbCNsensor=null;
    private EditText edt_temp = null;
    private Button btn_cal = null,
            btn_cal2 = null;
    private EditText edt_time = null;
    private Button btn_meas = null;
    private EditText edt_temp2 = null;
    private EditText edt_time2 = null;
    /**
     * measure_state holds the reference temperature of the current calibration run, or 1000 during
     * a measurement run; the callback treats any value above 100 as a measurement.
     * first_temp/first_target and second_temp/second_target keep the raw reading and the reference
     * from calibration steps one and two until both are written to the two-point file.
     */
    private double measure_state = 0,
            first_temp = 0,
            second_temp = 0,
            first_target = 0,
            second_target = 0;
    /**
     * 0 when idle or measuring, 1 during the first calibration run, 2 during the second. The
     * callback uses it to pick which label and which first_ or second_ pair to fill, then sets it
     * back to 0.
     */
    private int calibration_mode = 0;

    private CheckBox cbx_timefilter = null;
    private FsdkV2 fsdkV2 = null;
    private NiceSpinner  tty = null;
    private List<String> chip_tty_list = new ArrayList<>();
    /**
     * Chooses which element of the frame array the callback shows: index 0 when true, index 1
     * otherwise.
     */
    private boolean bBlackbodyStatus = true;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private TextView ambiTemp;
    private View decorView;
    private int uiOption;
    /**
     * Smoothed readings of the two thermal zone files, in degrees. Both start at 0, so the first
     * frame seeds them directly with its reading.
     */
    private double cupTemp0=0.0,cupTemp1=0.0;
    private Runtime runtime = Runtime.getRuntime();

    /**
     * Written by the background thread started from the measure button and read on the UI thread
     * for each frame. Until top has finished, the previous value is shown.
     */
    private int cpuusage=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackbody);
        decorView = getWindow().getDecorView();
        // The hide flags are OR-ed onto the current visibility so existing flags stay set, and
        // each one is added only on an API level that has it.
        uiOption = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 14) {
            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOption);

        // Whenever the system bars come back, e.g. after a swipe from the edge, the three hide
        // flags are applied again.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        // FsdkV2 has to exist before initSdk installs the callback and before getDevices fills the
        // port list below.
        fsdkV2 = new FsdkV2();
        initSdk();
        verifyPermissions(this);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tty = (NiceSpinner) findViewById(R.id.tty);
        rgSensor=(RadioGroup) findViewById(R.id.rgSensor);
        rbSensolution=(RadioButton)findViewById(R.id.rbSensolution);
        rbCNsensor=(RadioButton)findViewById(R.id.rbCNsensor);
        cbx_timefilter = (CheckBox) findViewById(R.id.checkBox_timefilter);
        ambiTemp=(TextView)findViewById(R.id.dateTemp2);

        // acm_id and s3_id start at 100, meaning not found. Each loop pass keeps the last index
        // whose name contains the device path.
        String[] tss = fsdkV2.getDevices();
        int acm_id=100,s3_id=100;
        if (tss != null) {
            for (int i = 0; i < tss.length; i++) {
                chip_tty_list.add(i, tss[i]);
                if (tss[i].contains("/dev/ttyACM0"))acm_id=i;
                if (tss[i].contains("/dev/ttyS3"))s3_id=i;
            }
        }
        tty.attachDataSource(chip_tty_list);
        tty.setTextColor(Color.BLACK);
        tty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("FREELANCER", "tty position:" + position + " id:" + id);
                // Selecting a port only sets it on FsdkV2; the port is opened later by the open
                // button.
                fsdkV2.setTt(chip_tty_list.get(position));
                closeKeyBoard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A found index below 10 is accepted; the default 100 fails the test, as would a match at
        // index 10 or later. When both devices are listed, ttyACM0 wins and selects sensor type 1,
        // while ttyS3 alone selects type 0. With neither, no port or type is set here.
        if(acm_id<10){
            tty.setSelectedIndex(acm_id);
            fsdkV2.setTt(tss[acm_id]);
            rbSensolution.setChecked(true);
            fsdkV2.SetSensorType(1);
        }else if(s3_id<10){
            tty.setSelectedIndex(s3_id);
            fsdkV2.setTt(tss[s3_id]);
            rbCNsensor.setChecked(true);
            fsdkV2.SetSensorType(0);
        }
        rgSensor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching the sensor type also moves the spinner and FsdkV2 to the matching
                // port. If that port is not listed, neither the port nor the type changes on
                // FsdkV2, though the radio button still shows the new choice.
                if (checkedId == R.id.rbSensolution) {
                    int acm_id=-1;
                    for(int i=0;i<chip_tty_list.size();i++){
                        if(chip_tty_list.get(i).contains("/dev/ttyACM0"))acm_id=i;
                    }
                    if(acm_id!=-1) {
                        tty.setSelectedIndex(acm_id);
                        fsdkV2.setTt(chip_tty_list.get(acm_id));
                        fsdkV2.SetSensorType(1);
                    }
                } else if (checkedId == R.id.rbCNsensor) {
                    int s3_id=-1;
                    for(int i=0;i<chip_tty_list.size();i++){
                        if(chip_tty_list.get(i).contains("/dev/ttyS3"))s3_id=i;
                    }
                    if(s3_id!=-1) {
                        tty.setSelectedIndex(s3_id);
                        fsdkV2.setTt(chip_tty_list.get(s3_id));
                        fsdkV2.SetSensorType(0);
                    }

                }
            }
        });

        cbx_timefilter = (CheckBox) findViewById(R.id.checkBox_timefilter);
        txt_result = (TextView) findViewById(R.id.temp_result);
        txt_bodyr = (TextView) findViewById(R.id.temp_bodyr);
        txt_calib_temp = (TextView) findViewById(R.id.calibtemp);
        txt_calib_temp2 = (TextView) findViewById(R.id.calibtemp2);
        txt_dead_pix_count = (TextView) findViewById(R.id.tv_dead_pix_count);
        txt_factory = (TextView) findViewById(R.id.tv_factory);

        img = (ImageView) findViewById(R.id.tempImg);

        //if checkBox checked, that's mean Android balance data(like a butterworth filter)
        fsdkV2.SetTimeFilter(false);
        // The time filter starts off in FsdkV2 and follows the checkbox from then on.
        cbx_timefilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fsdkV2.SetTimeFilter(isChecked);
            }
        });

        rgMeasure = (RadioGroup) findViewById(R.id.rgMeasure);
        rbBlackbody = (RadioButton) findViewById(R.id.rbBlackbody);
        bBlackbodyStatus = true;
        rgMeasure.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rbBlackbody) {
                    bBlackbodyStatus = true;
                    txt_bodyr.setTextColor(Color.BLACK);
                }
            }
        });

        edt_temp = (EditText) findViewById(R.id.edt_temp);
        edt_temp2 = (EditText) findViewById(R.id.edt_temp2);
        edt_time = (EditText) findViewById(R.id.edt_time);
        edt_time2 = (EditText) findViewById(R.id.edt_time2);
        btn_cal = (Button) findViewById(R.id.btn_cal);
        btn_cal2 = (Button) findViewById(R.id.btn_cal2);
        btn_meas = (Button) findViewById(R.id.btn_meas);
        // Default reference temperatures for the two calibration points and default run lengths in
        // seconds. The second calibration button stays disabled until the first run completes.
        edt_temp.setText("33.0");
        edt_time.setText("3.0");
        edt_time2.setText("8.0");
        edt_temp2.setText("38.0");
        btn_cal2.setEnabled(false);
        btn_meas.setEnabled(true);

        btn_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sTemp = edt_temp.getText().toString();
                // The period is read from edt_time2, which the second calibration also uses. Only
                // the temperature is checked for being empty; text that does not parse as a
                // number stops the run.
                String sTime = edt_time2.getText().toString();

                if (TextUtils.isEmpty(sTemp)) {
                    Toast.makeText(BlackbodyActivity.this, getResources().getString(R.string.tip_input_temp), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A value of 1 from get_com_status means the port is open; otherwise only the
                // status text changes and no run starts.
                if (fsdkV2.get_com_status() == 1) {
                    double dTemp, dTime;
                    try {
                        dTemp = Double.parseDouble(sTemp);
                        dTime = Double.parseDouble(sTime);
                    } catch (NumberFormatException e) {
                        Toast.makeText(BlackbodyActivity.this, getResources().getString(R.string.tip_input_temp), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (dTemp <1.0)
                        dTemp = 1.0;

                    // Clearing the stored result and resetting slope to 1 and offset to 0 makes
                    // the run collect uncorrected readings. The zero stored value also matters
                    // because the callback's completion check needs a nonzero result, so an
                    // earlier run's value can't end this one at once.
                    fsdkV2.ResetCalibTemperature();
                    fsdkV2.SetCalibTemperature(0);
                    fsdkV2.sensorSlope = 1.0;
                    fsdkV2.sensorOffset = 0.0;
                    fsdkV2.SetCalibRefTemperature(dTemp);
                    // A reference above 100 would make the callback treat this run as a
                    // measurement: no file is written and the result goes to the output label.
                    measure_state = dTemp;
                    fsdkV2.SetCalibStartTime(System.currentTimeMillis());
                    // The cast applies before the multiplication, so only whole seconds count: 3.9
                    // becomes 3000 ms.
                    fsdkV2.SetTimePeriod((long) (dTime) * 1000);
                    fsdkV2.SetCalibFlag(true);
                    // Both calibration buttons stay disabled until the callback sees this run
                    // finish.
                    btn_cal.setEnabled(false);
                    btn_cal2.setEnabled(false);
                    calibration_mode = 1;
                } else {
                    txt_dead_pix_count.setText("Serial port is not opened.");
                }
                closeKeyBoard();
            }
        });

        btn_cal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sTemp = edt_temp2.getText().toString();
                String sTime = edt_time2.getText().toString();

                if (TextUtils.isEmpty(sTemp)) {
                    Toast.makeText(BlackbodyActivity.this, getResources().getString(R.string.tip_input_temp), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (fsdkV2.get_com_status() == 1) {
                    double dTemp, dTime;
                    try {
                        dTemp = Double.parseDouble(sTemp);
                        dTime = Double.parseDouble(sTime);
                    } catch (NumberFormatException e) {
                        Toast.makeText(BlackbodyActivity.this, getResources().getString(R.string.tip_input_temp), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (dTemp <1.0)
                        dTemp = 1.0;
                    // Same setup as the first calibration; only the reference field and the mode
                    // differ. The first button is still disabled from step one, and the callback
                    // re-enables both when this run ends.
                    fsdkV2.ResetCalibTemperature();
                    fsdkV2.SetCalibTemperature(0);
                    fsdkV2.sensorSlope = 1.0;
                    fsdkV2.sensorOffset = 0.0;
                    fsdkV2.SetCalibRefTemperature(dTemp);
                    measure_state = dTemp;
                    fsdkV2.SetCalibStartTime(System.currentTimeMillis());
                    fsdkV2.SetTimePeriod((long) (dTime) * 1000);
                    fsdkV2.SetCalibFlag(true);
                    btn_cal2.setEnabled(false);
                    calibration_mode = 2;
                } else {
                    txt_dead_pix_count.setText("Serial port is not opened.");
                }

                closeKeyBoard();
            }
        });

        btn_meas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sTime = edt_time.getText().toString();
                // Falls back to slope 1 and offset 0 if reading the file throws.
                double[] caliabk = {1, 0};
                if (fsdkV2.get_com_status() == 1) {
                    double dTime;
                    try {
                        dTime = Double.parseDouble(sTime);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    fsdkV2.ResetCalibTemperature();
                    try {
                        // Loads the slope and offset fitted from the two-point file written after
                        // the second calibration. A missing or incomplete file yields {1, 0}, so
                        // readings pass through unchanged.
                        caliabk = readDatafromFile2("HLDS_365_Calibs_two.txt");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fsdkV2.sensorSlope = caliabk[0];
                    fsdkV2.sensorOffset = caliabk[1];
                    fsdkV2.SetCalibStartTime(System.currentTimeMillis());
                    // 1000 is above the callback's threshold of 100. This marks the run as a
                    // measurement, so the callback shows the reading as the output instead of
                    // saving a calibration.
                    fsdkV2.SetCalibRefTemperature(1000);
                    measure_state = 1000;
                    fsdkV2.SetTimePeriod((long) (dTime) * 1000);
                    fsdkV2.SetCalibFlag(true);
                    // Re-enabled by the callback once the run reports a result.
                    btn_meas.setEnabled(false);
                    txt_result.setText("Output T : ---");
                    // Runs "top" on a background thread; the value is updated once its output
                    // has been read.
                    new Thread(new Runnable() {
                        public void run() {
                            cpuusage=cpu_usage();
                        }
                    }).start();

                } else {
                    txt_dead_pix_count.setText("Serial port is not opened.");
                }

                closeKeyBoard();
            }
        });
        button = (Button) findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openCom sets the status that get_com_status reports. Only on success is FsdkV2
                // started and the sensor configured with the command set for the chosen type:
                // ConfigT for type 0, SensolutionT otherwise. The sensor radio buttons are locked
                // while the port is open.
                fsdkV2.openCom();
                if (fsdkV2.get_com_status() == 1) {
                    txt_dead_pix_count.setText(getResources().getString(R.string.txt_com_open));
                    button.setEnabled(false);
                    button_close.setEnabled(true);
                    rbCNsensor.setEnabled(false);
                    rbSensolution.setEnabled(false);
                    fsdkV2.start();
                    if(fsdkV2.bstatus_sensortype==0) {
                        fsdkV2.ConfigT();
                    }
                    else{
                        fsdkV2.SensolutionT();
                    }
                }
            }
        });
        button_close = (Button) findViewById(R.id.button_close);
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setEnabled(true);
                button_close.setEnabled(false);
                rbCNsensor.setEnabled(true);
                rbSensolution.setEnabled(true);
                fsdkV2.closeCom();
                // The shown reading is reset to 0.00 once the port is closed.
                String tmp = String.format("%.2f", 0.0);
                txt_bodyr.setText(String.valueOf(tmp));
            }
        });

        txt_result.setVisibility(View.VISIBLE);
        rgSensor.setVisibility(View.INVISIBLE);
        // Keeps the soft keyboard hidden when the screen opens, even though the edit fields are
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initSdk() {
        fsdkV2.mode_select = 2;
        // Each callback body that touches views goes through runOnUiThread, so view updates run on
        // the UI thread whichever thread FsdkV2 calls from.
        fsdkV2.SetCallBack(new FsdkCallback() {
            @Override
            public void Temp(final float[] _tpa) {
                // Runs once per frame. It shows the reading, finishes a pending calibration or
                // measurement run, and refreshes the line with the ambient value, the thermal
                // zones and the CPU figure.
                runOnUiThread(new Runnable() {
                    public void run() {


                        if (txt_result != null) {
                            String tmp1 = null;
                            if(bBlackbodyStatus)
                                tmp1 = String.format("%.1f", _tpa[0]);
                            else
                                tmp1 = String.format("%.1f", (float)_tpa[1]);

                            txt_bodyr.setText(String.valueOf(tmp1));

                            String tmp3 = String.format("%.1f", fsdkV2.GetCalibTemperature());
                        }

                        // A run counts as finished when FsdkV2 reports a nonzero calibrated value
                        // and a true status. The block then records the result and clears the run
                        // state at its end.
                        if (fsdkV2.GetCalibTemperature() !=0.0 && fsdkV2.GetCalibStatus()) {

                            String tmp4 = "Calibrated T: " + String.format("%.1f", fsdkV2.GetCalibTemperature());
                            if(calibration_mode==1)
                                txt_calib_temp.setText(String.valueOf(tmp4));
                            if(calibration_mode==2)
                                txt_calib_temp2.setText(String.valueOf(tmp4));
                            // Fixed sample tables; the sums below come from these constants, not
                            // from any reading.
                            double[] measure_temperature = {32, 34, 36, 38, 40, 42};
                            double[] measure_target = {33.23, 35.07, 36.8, 38.64, 40.5, 42.36};

                            double p=prod(measure_target,new double[]{1,1,1,1,1,1});

                            double mean_t = 0, mean_t2 = 0, sigmaX_Y = 0, sigmaX = 0, sigmaY = 0, sigmaX_2 = 0;
                            for (int i = 0; i < 6; i++) {
                                mean_t += measure_temperature[i];
                                mean_t2 += measure_target[i];
                                sigmaX_Y += measure_temperature[i] * measure_target[i];
                                sigmaX_2 += measure_temperature[i] * measure_temperature[i];
                            }
                            double[] caliabk = {1, 0};
                            double[] d_t = {32,42};
                            double[] d_t2 = {33.23,42.36};

                            double p1=prod(d_t,new double []{1,1});
                            double p2=prod(d_t2,new double []{1,1});
                            for(int i=0;i<2;i++){
                                sigmaX_Y += d_t[i] * d_t2[i];
                                sigmaX_2 += d_t[i] * d_t[i];
                            }

                            double[] caliab = {34, 40};
                            double[] caliab2 ={35.07 , 40.5};
                            double[] caliab3={1,1};
                            // With the points (34, 35.07) and (40, 40.5): aa is 2812.38, bb 2756,
                            // cc 74, dd 75.57 and ff 2, so the shared denominator ff*bb - cc*cc is
                            // 5512 - 5476 = 36.
                            double aa=prod(caliab,caliab2);
                            double bb=prod(caliab,caliab);
                            double cc=prod(caliab,caliab3);
                            double dd=prod(caliab2,caliab3);
                            double ff=prod(caliab3,caliab3);

                            // least-squares line through the (caliab, caliab2) points: slope and intercept
                            caliabk[1] = 1 / (ff * bb - cc * cc)*(bb*dd-aa*cc);
                            // Slope is (2*2812.38 - 75.57*74)/36 = 0.905 and intercept is
                            // (2756*75.57 - 2812.38*74)/36 = 4.3, so 34 maps to 0.905*34 + 4.3 =
                            // 35.07.
                            caliabk[0] = 1 / (ff * bb - cc * cc)*(ff*aa-dd*cc);

                            double [] post6=new double[6];
                            for(int i =0;i<6;i++){
                                // Inverts the line, mapping each target back onto the x scale as
                                // (target - intercept) / slope.
                                post6[i]=(measure_target[i]-caliabk[1])/caliabk[0];
                            }

                            double predicted_temp = fsdkV2.GetCalibTemperature();
                            // During a calibration run, the typed reference is the calibrated
                            // value. During a measurement (measure_state 1000), the reading is
                            // used for both, so the offset comes out 0.
                            double calibrated_temp = measure_state;

                            if(measure_state > 100)
                                calibrated_temp = predicted_temp;

                            double dOffset = 0;

                            dOffset = calibrated_temp - predicted_temp;
                            // Uses the default locale, so decimal separators follow the device
                            // settings. readDatafromFile parses the Offset line of this file by
                            // splitting on spaces.
                            String strTitle = String.format("Measured T: %.2f\nCalibrated T: %.2f\nOffset T: %.2f\n", predicted_temp, calibrated_temp, dOffset);

                            // Only calibration runs overwrite HLDS_365_Calibs.txt.
                            if (measure_state < 100) {
                                try {
                                    writeDataToSD("HLDS_365_Calibs.txt", strTitle);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // After step one, only the second calibration button is enabled, which
                            // forces the two points to be taken in order.
                            if (calibration_mode == 1) {
                                first_temp = predicted_temp;
                                first_target =  calibrated_temp;
                                btn_cal.setEnabled(false);
                                btn_cal2.setEnabled(true);
                            }

                            if (calibration_mode == 2) {
                                second_temp = predicted_temp;
                                second_target =  calibrated_temp;
                                btn_cal2.setEnabled(true);
                                btn_cal.setEnabled(true);
                            }

                            // After the second calibration, both pairs are written with Locale.US
                            // so readDatafromFile2 can parse them with a dot decimal, e.g.
                            // "Measured T1: 32.50". The measure button is then enabled.
                            if (measure_state < 100 && calibration_mode == 2) {
                                strTitle = String.format(Locale.US, "Measured T1: %.2f\nCalibrated T1: %.2f\n", first_temp,  first_target);
                                strTitle += String.format(Locale.US, "Measured T2: %.2f\nCalibrated T2: %.2f\n", second_temp,  second_target);

                                try {
                                    writeDataToSD("HLDS_365_Calibs_two.txt", strTitle);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                btn_meas.setEnabled(true);
                            }
                            // A measurement run shows the corrected reading as the output and lets
                            // the user measure again.
                            if(measure_state > 100) {
                                txt_result.setText("Output T : " + String.format("%.1f", predicted_temp));
                                btn_meas.setEnabled(true);
                            }

                            // Clearing the mode, start time, period and flag ends the run on
                            // FsdkV2's side and returns this block to idle.
                            calibration_mode = 0;
                            fsdkV2.SetCalibStartTime(0);
                            fsdkV2.SetTimePeriod(0);
                            fsdkV2.SetCalibFlag(false);

                        }

                        RandomAccessFile fReader = null;
                        try {
                            // Thermal zone files hold millidegrees, so 45000 reads as 45.0. A
                            // stored value below 10 is first replaced by the sample; after that,
                            // each frame blends 5% of the new sample into the average, e.g. 40.0
                            // and a sample of 50.0 give 40.5.
                            fReader = new RandomAccessFile("sys/class/thermal/thermal_zone0/temp", "r");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (fReader != null) {
                            try {
                                String strCur = fReader.readLine();
                                if(cupTemp0<10)cupTemp0=Double.parseDouble(strCur)/1000;
                                cupTemp0 = cupTemp0 * 0.95 + Double.parseDouble(strCur)/1000*0.05;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // closeQuietly handles a null file and only logs a failed close.
                                closeQuietly(fReader);
                            }
                        }
                        try {
                            // Same read and smoothing for the second zone. fReader is set to null
                            // on failure so the first zone's already closed reader is not read
                            // again.
                            fReader = new RandomAccessFile("sys/class/thermal/thermal_zone1/temp", "r");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            fReader = null;
                        }
                        if (fReader != null) {
                            try {
                                String strCur = fReader.readLine();
                                if(cupTemp1<10 )cupTemp1=Double.parseDouble(strCur)/1000;
                                cupTemp1 = cupTemp1 * 0.95 + Double.parseDouble(strCur)/1000*0.05;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                closeQuietly(fReader);
                            }
                        }
                        // Shows the sensor's ambient value, the two smoothed thermal zones and the
                        // last CPU figure.
                        ambiTemp.setText(String.format("%.2f", fsdkV2.ambientTemp) +
                                ", " + String.format("%.2f", cupTemp0)+
                                ",  "+ String.format("%.2f", cupTemp1)+
                                ", " + String.valueOf(cpuusage)
                        );

                    }
                });

            }

            @Override
            public void HeatBitmap(final Bitmap bitmap, int tp) {
                // A null bitmap leaves the previous image in place; the factory label is refreshed
                // with every bitmap.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (bitmap != null)
                            img.setImageBitmap(bitmap);
                        if (txt_factory != null) {
                            txt_factory.setText(String.format("Factory:%s", FsdkV2.Factory));
                        }
                    }
                });
            }

            @Override
            public void TempList(String str) {

            }

            @Override
            public void Error(final String err) {
                // Errors share the status label with the port messages and Msg text, so the latest
                // of these overwrites the others.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (txt_dead_pix_count != null) {
                            txt_dead_pix_count.setText(err);
                        }
                    }
                });
            }

            @Override
            public void onEChange(final int range) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }

            @Override
            public void Msg(final String msg) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (txt_dead_pix_count != null) {
                            txt_dead_pix_count.setText(msg);
                        }
                    }
                });

            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On an up or move touch while an EditText outside android.webkit has focus, the touch is
        // mapped into the same coordinates as the view's left, top, right and bottom. The keyboard
        // is hidden if the touch falls outside that box. The event is passed on in every case.
        View v = getCurrentFocus();

        if (v != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            // Subtracting the view's screen position from the raw point and adding getLeft/getTop
            // expresses the touch in the parent's coordinates. For a view at screen x 200 with
            // left 50, a touch at raw x 210 becomes 60, which lies inside from 50 onward.
            float x = event.getRawX() + v.getLeft() - l[0],
                    y = event.getRawY() + v.getTop() - l[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                hideKeyboard(this);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Uses the decor view's application window token, so no focused view is needed; a null
     * activity does nothing.
     */
    public static void hideKeyboard(Activity act) {
        if ( act == null )
            return;
        //hide keyboard
        InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getApplicationWindowToken(), 0);
    }

    /**
     * Hides the keyboard through the focused view's window token; does nothing when no view has
     * focus.
     */
    private void closeKeyBoard() {

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Replaces the whole file with strBuffer under HLDS_TSSsdk on external storage, creating the
     * folder if needed. An existing file is deleted first. If that fails, nothing is written and
     * only a log line is left, and write errors in that branch are logged rather than thrown.
     * Write errors for a new file are thrown to the caller.
     */
    private void writeDataToSD(String strOutFileName, String strBuffer) throws IOException {
        Log.i(TAG, "Start writing to file " + strOutFileName);

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File (sdCard.toString() + "/HLDS_TSSsdk/");
        if (!dir.exists())
            dir.mkdir();


        final String strPath = sdCard.toString() + "/HLDS_TSSsdk/" + strOutFileName;
        final File file = new File(strPath);

        if (file.exists()) {
            try {
                boolean deleted = file.delete();
                if (deleted) {
                    // FileWriter will create the file
                    FileWriter fw = new FileWriter(file);
                    fw.append(strBuffer);
                    fw.flush();
                    fw.close();
                }
                else
                    Log.i(TAG, "File is could not delete: " + strOutFileName);
            } catch (IOException e) {
                Log.i(TAG, "Error: " + e);
            }
            Log.i(TAG, "Finish writing to file " + strOutFileName);

            return;
        }

        // FileWriter will create the file
        FileWriter fw = new FileWriter(file);
        fw.append(strBuffer);
        fw.flush();
        fw.close();
    }

    // Storage and camera permissions
    private static final int REQUEST_CODE_PERMISSION = 2;
    // Storage and camera permissions variable
    private static String[] PERMISSIONS_REQ = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Requests all three permissions together if any one is missing and returns false; returns
     * true only when all are already granted. The user's answer arrives later, not within this
     * call.
     */
    private static boolean verifyPermissions(Activity activity) {
        // Check if we have permission
        int permissionExternalMemory = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionExternalMemoryR = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCamera = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);

        if (permissionExternalMemory != PackageManager.PERMISSION_GRANTED ||
                permissionExternalMemoryR != PackageManager.PERMISSION_GRANTED ||
                permissionCamera != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_REQ,
                    REQUEST_CODE_PERMISSION
            );

            return false;
        }

        return true;
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
    }

    @Override
    public synchronized void onPause() {

        // FsdkV2 is stopped and the port closed whenever the activity leaves the foreground. The
        // user must press open again after resuming, so the buttons are reset to match.
        fsdkV2.stop();
        fsdkV2.closeCom();
        button.setEnabled(true);
        button_close.setEnabled(false);

        super.onPause();
    }

    @Override
    public synchronized void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the FsdkV2 reference once the activity is gone; onPause has already stopped it and
        // closed the port.
        fsdkV2 = null;    }
    /**
     * Returns the number after "Offset T:" in the file, taken as the third space-separated token,
     * so "Offset T: 0.42" gives 0.42; the last such line wins. A missing file or no matching line
     * gives 0, because the -1000 marker is turned into 0. Creates the HLDS_TSSsdk folder as a side
     * effect.
     */
    private double readDatafromFile(String strInFileName) throws IOException {
        Log.i(TAG, "Start writing to file " + strInFileName);

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File (sdCard.toString() + "/HLDS_TSSsdk/");
        if (!dir.exists())
            dir.mkdir();


        final String strPath = sdCard.toString() + "/HLDS_TSSsdk/" + strInFileName;
        final File file = new File(strPath);

        double dCalibData = -1000;
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');

                if(line.contains("Offset T:"))
                    dCalibData = Double.parseDouble(line.split(" ")[2]);
            }
            br.close();
        } catch (IOException e) {
            Log.d("CB PHAN", " Error:" + e);
        }

        Log.i(TAG, "Finish reading to file " + strInFileName);
        double dResult = dCalibData;

        if (dCalibData == -1000)
            dResult = 0;

        return  dResult;
    }

    /**
     * Reads the two measured and calibrated pairs written after the second calibration and returns
     * {slope, offset}, with measured = slope * calibrated + offset. Each value starts at the -1000
     * marker, and if any of the four is still missing, {1, 0} comes back. When the calibrated
     * points differ by more than 1 degree, a least-squares line through the two points is fitted.
     * Otherwise the slope stays 1 and the offset is the mean measured minus the mean calibrated.
     * Example: calibrated 33 and 38 with measured 32.5 and 37.0 give slope 0.9 and offset 2.8.
     */
    private double[] readDatafromFile2(String strInFileName) throws IOException {
        Log.i(TAG, "Start writing to file " + strInFileName);

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File (sdCard.toString() + "/HLDS_TSSsdk/");
        if (!dir.exists())
            dir.mkdir();

        double[] dResult = {1,0};

        final String strPath = sdCard.toString() + "/HLDS_TSSsdk/" + strInFileName;
        final File file = new File(strPath);

        double[] dCalibData = {-1000,-1000};
        double[] dMeasureData = {-1000,-1000};
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');

                // "Measured T1: 32.50" splits into three tokens, with the number at index 2; the
                // Calibrated lines hold the same layout.
                if(line.contains("Measured T1:"))
                    dMeasureData[0] = Double.parseDouble(line.split(" ")[2]);

                if(line.contains("Calibrated T1:"))
                    dCalibData[0] = Double.parseDouble(line.split(" ")[2]);

                if(line.contains("Measured T2:"))
                    dMeasureData[1] = Double.parseDouble(line.split(" ")[2]);

                if(line.contains("Calibrated T2:"))
                    dCalibData[1] = Double.parseDouble(line.split(" ")[2]);
            }
            br.close();
        } catch (IOException e) {
            Log.d("CB PHAN", " Error:" + e);
        }

        Log.i(TAG, "Finish reading to file " + strInFileName);

        if(dCalibData[0] != -1000 && dCalibData[1] != -1000
                && dMeasureData[0] != -1000 && dMeasureData[1] != -1000){

            double difference = Math.abs(dCalibData[0] - dCalibData[1]);

            // With calibrated points 1 degree apart or closer, only an offset is derived. For
            // example, calibrated 36 and 36.5 with measured 35 and 35.5 give slope 1 and offset
            // -1.
            if(difference > 1) {
                // linear regression of measured against calibrated values
                double offsetx = prod(dCalibData, new double[]{1,1});
                double offsetx2 = prod(dMeasureData, new double[]{1,1});
                offsetx /= 2;
                offsetx2 /= 2;
                double offsetxy = 0;
                double offsetx2_2 = 0;
                for(int i = 0; i < 2; i++){
                    offsetxy += (dCalibData[i] - offsetx)*(dMeasureData[i] - offsetx2);
                    offsetx2_2 += (dCalibData[i] - offsetx)*(dCalibData[i] - offsetx);
                }
                // a is the summed cross-deviation over the summed squared deviation of the
                // calibrated values. b then puts the line through the two means: 33 and 38 against
                // 32.5 and 37.0 give 11.25/12.5 = 0.9 and 34.75 - 0.9*35.5 = 2.8.
                double a = offsetxy/offsetx2_2;
                double b = offsetx2-a*offsetx;
                dResult[0] = a;
                dResult[1] = b;
            }
            else{
                dResult[0] = 1;
                dResult[1] = ((dMeasureData[0]+dMeasureData[1])/2) - ((dCalibData[0]+dCalibData[1])/2);
            }
        }
        return  dResult;
    }

    /**
     * Closes f, ignoring null and only logging a failed close, so callers in a finally block never
     * see an exception.
     */
    private static void closeQuietly(RandomAccessFile f) {
        if (f == null)
            return;
        try {
            f.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dot product over x's length. Paired with a vector of ones it gives the sum of x, which the
     * callers use for sums and means; y must be at least as long as x.
     */
    private double prod(double[] x, double[] y) {
        // x and y are of identical length
        double sum = 0;
        for (int i = 0; i < x.length; i++)
            sum += x[i] * y[i];
        return sum;
    }
    /**
     * Holds the top process started by cpu_usage so the finally block can destroy it.
     */
    private Process process=null;
    /**
     * Runs top once and returns user plus system percentage from each line whose tokens read User,
     * value, System, value; the last matching line wins. For example, "User 5%, System 3%, IOW 0%,
     * IRQ 0%" gives 5 + 3 = 8. No match, or any exception, gives 0, and the process is destroyed
     * in every case. It blocks until top's output ends, which is why the measure button calls it
     * on a separate thread.
     */
    private int cpu_usage(){
        ((ActivityManager) DetectorActivity.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        int cpuUsage = 0;
        try {
            process = runtime.exec("top -n 1");
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String data;
            String[] divided;
            while((data = br.readLine()) != null) {

                // Trimming and splitting on runs of spaces makes the tokens line up whatever the
                // column padding.
                divided = data.trim().split("[ ]+");
                for(int i=0;i<1;i++)
                {
                    if (divided[0].equalsIgnoreCase("User") && divided[2].equalsIgnoreCase("System")) {
                        // Strips the "%," suffix so "5%," parses as 5.
                        String o=divided[1].replace("%,", "");
                        String s=divided[3].replace("%,", "");
                        cpuUsage = Integer.parseInt(o) + Integer.parseInt(s);
                        Log.d("FREELANCER", " CPU :"+String.valueOf(fsdkV2.ambientTemp)+", "+divided[0]+", "+divided[1]+", "+divided[2]+", "+divided[3]+", "+divided[4]);
                        //this gives you CPU percentage..which is in divided[1] and divided[3] lines

                        break;
                    }
                }
            }
            br.close();
            return cpuUsage;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

    }
}
