/*
 * Drives an FsdkV2 thermal sensor over a serial port chosen in a spinner: it runs one- or
 * two-point calibration passes and timed measurement passes, and shows the reading, a 4x8 pixel
 * block and device temperatures. Button handlers give fsdkV2 a reference temperature, a start time
 * and a period, then raise its calib flag. The Temp callback installed in initSdk waits for fsdkV2
 * to report a finished pass, reads the result by measure_state (below 100 for calibration, 1000
 * for measurement, 0 after Stop), writes calibration text files under external storage, and lowers
 * the flag. A measurement pass re-arms itself 100 ms after each result, so Open must precede any
 * pass and Stop ends the chain once the current pass completes.
 */
package hlds.tst.hl365;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.angmarch.views.NiceSpinner;

public class BlackbodyMeasureActivity extends AppCompatActivity
{
    private ImageView img = null;
    private TextView txt_result = null ;
    private TextView txt_bodyr = null ;
    private TextView txt_calib_temp = null;
    private TextView txt_calib_temp2 = null;
    /**
     * Shared status line: serial-port-closed notices, the open confirmation and every Error and
     * Msg callback text all land here, so the newest message overwrites the last.
     */
    private TextView txt_dead_pix_count = null ;
    /**
     * Refreshed with FsdkV2.Factory each time a heat bitmap arrives.
     */
    private TextView txt_factory = null;
    private Button button = null;            //Open
    private Button button_close = null;      //Close
    private RadioGroup rgMeasure = null;
    private RadioButton rbBlackbody = null;
    private RadioButton rbBodytemp = null;
    private RadioGroup rgSensor = null;
    private RadioButton rbSensolution = null;
    private RadioButton rbCNsensor = null;
    private EditText edt_temp = null;
    private Button btn_cal = null;
    private Button btn_cal2 = null;
    private EditText edt_time = null;
    private Button btn_meas = null;
    private Button btn_stop = null;

    private EditText edt_temp2 = null;
    private EditText edt_time2 = null;

    /**
     * Encodes the current pass. It is 0 when idle or stopped, the entered reference temperature
     * (at least 1.0) during calibration, and 1000 during measurement. The Temp callback splits on
     * 100, so a reference of exactly 100 matches neither the calibration nor the measurement
     * branches.
     */
    private double measure_state = 0;
    /**
     * 1 or 2 while a calibration pass is pending; it picks which label and which first/second pair
     * receive the result, and the callback sets it back to 0 after any result.
     */
    private int calibration_mode = 0;
    /**
     * The first_* and second_* pairs keep measured and target values from the two calibration
     * passes until the second one writes them together to HLDS_365_Calibs_two.txt.
     */
    private double first_temp = 0;
    private double second_temp = 0;
    private double first_target = 0;
    private double second_target = 0;

    private CheckBox cbx_timefilter = null ;
    private FsdkV2 fsdkV2 = null;

    private NiceSpinner tty = null ;
    private List<String> chip_tty_list = new ArrayList<>();

    /**
     * Picks which element of the sensor's float array is shown: t[0] when true, t[1] otherwise.
     * Nothing in this class sets it false.
     */
    private boolean bBlackbodyStatus = true;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private View decorView;
    private int uiOption;
    public static long CONST_CALIBRATION_TIME = 2000;
    /**
     * Smoothed readings in degrees Celsius of thermal zones 0 and 1, refreshed from the Temp
     * callback. tempCompensate uses their average, and being static they are shared by every
     * instance of the activity.
     */
    public static double cupTemp0 = 0;
    public static double cupTemp1 = 0;

    /**
     * Shows ambient temperature, both zone readings and cpuusage, comma separated.
     */
    private TextView ambiTemp;

    /**
     * The 32 pixel_rc labels form a 4x8 grid: pixel_rc displays FsdkV2.pixeldata[8 + r][11 + c]
     * plus compen_value, e.g. pixel_23 shows row 10, column 14.
     */
    private TextView pixel_00;
    private TextView pixel_01;
    private TextView pixel_02;
    private TextView pixel_03;
    private TextView pixel_04;
    private TextView pixel_05;
    private TextView pixel_06;
    private TextView pixel_07;
    private TextView pixel_10;
    private TextView pixel_11;
    private TextView pixel_12;
    private TextView pixel_13;
    private TextView pixel_14;
    private TextView pixel_15;
    private TextView pixel_16;
    private TextView pixel_17;
    private TextView pixel_20;
    private TextView pixel_21;
    private TextView pixel_22;
    private TextView pixel_23;
    private TextView pixel_24;
    private TextView pixel_25;
    private TextView pixel_26;
    private TextView pixel_27;
    private TextView pixel_30;
    private TextView pixel_31;
    private TextView pixel_32;
    private TextView pixel_33;
    private TextView pixel_34;
    private TextView pixel_35;
    private TextView pixel_36;
    private TextView pixel_37;

    /**
     * Last reading as formatted for display, one decimal place.
     */
    private String temp_black;
    /**
     * Most recent tempCompensate result from a finished pass; it is added back when the pixel
     * block is displayed.
     */
    private double compen_value = 0;


    private static Context context;
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Passed whole to requestPermissions whenever any one of the three is missing.
     */
    private static String[] PERMISSIONS_REQ = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Throttles thermal-zone reads in the Temp callback; it starts at 1 after initSdk and is
     * compared before incrementing, so after each reset the zones are read on every twelfth
     * callback.
     */
    private long count_skip = 0;

    /**
     * Used by cpu_usage to launch the top command; process holds the last launched child.
     */
    private Runtime runtime = Runtime.getRuntime();
    private Process process;

    /**
     * Builds the screen: creates the sensor object, installs its callback, picks a serial port and
     * sensor type, and wires every button. Nothing talks to the port until Open is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackbodymeasure);

        // Must exist before initSdk, which sets mode_select and the callback on it.
        fsdkV2 = new FsdkV2();

        initSdk();
        // Permission prompts are asynchronous; onCreate carries on without waiting, and the
        // calibration file writes need the storage grants.
        verifyPermissions(this);


        ImageView h_img = (ImageView) this.findViewById(R.id.back);

        h_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BlackbodyMeasureActivity.this.finish();
            }
        });

        tty = (NiceSpinner) this.findViewById(R.id.tty);
        rgSensor = (RadioGroup) this.findViewById(R.id.rgSensor);
        rbSensolution = (RadioButton) this.findViewById(R.id.rbSensolution);
        rbCNsensor = (RadioButton) this.findViewById(R.id.rbCNsensor);
        cbx_timefilter = (CheckBox) this.findViewById(R.id.checkBox_timefilter);

        ambiTemp = (TextView) this.findViewById(R.id.dateTemp2);

        pixel_00 = (TextView) this.findViewById(R.id.pixel_00);
        pixel_01 = (TextView) this.findViewById(R.id.pixel_01);
        pixel_02 = (TextView) this.findViewById(R.id.pixel_02);
        pixel_03 = (TextView) this.findViewById(R.id.pixel_03);
        pixel_04 = (TextView) this.findViewById(R.id.pixel_04);
        pixel_05 = (TextView) this.findViewById(R.id.pixel_05);
        pixel_06 = (TextView) this.findViewById(R.id.pixel_06);
        pixel_07 = (TextView) this.findViewById(R.id.pixel_07);
        pixel_10 = (TextView) this.findViewById(R.id.pixel_10);
        pixel_11 = (TextView) this.findViewById(R.id.pixel_11);
        pixel_12 = (TextView) this.findViewById(R.id.pixel_12);
        pixel_13 = (TextView) this.findViewById(R.id.pixel_13);
        pixel_14 = (TextView) this.findViewById(R.id.pixel_14);
        pixel_15 = (TextView) this.findViewById(R.id.pixel_15);
        pixel_16 = (TextView) this.findViewById(R.id.pixel_16);
        pixel_17 = (TextView) this.findViewById(R.id.pixel_17);
        pixel_20 = (TextView) this.findViewById(R.id.pixel_20);
        pixel_21 = (TextView) this.findViewById(R.id.pixel_21);
        pixel_22 = (TextView) this.findViewById(R.id.pixel_22);
        pixel_23 = (TextView) this.findViewById(R.id.pixel_23);
        pixel_24 = (TextView) this.findViewById(R.id.pixel_24);
        pixel_25 = (TextView) this.findViewById(R.id.pixel_25);
        pixel_26 = (TextView) this.findViewById(R.id.pixel_26);
        pixel_27 = (TextView) this.findViewById(R.id.pixel_27);
        pixel_30 = (TextView) this.findViewById(R.id.pixel_30);
        pixel_31 = (TextView) this.findViewById(R.id.pixel_31);
        pixel_32 = (TextView) this.findViewById(R.id.pixel_32);
        pixel_33 = (TextView) this.findViewById(R.id.pixel_33);
        pixel_34 = (TextView) this.findViewById(R.id.pixel_34);
        pixel_35 = (TextView) this.findViewById(R.id.pixel_35);
        pixel_36 = (TextView) this.findViewById(R.id.pixel_36);
        pixel_37 = (TextView) this.findViewById(R.id.pixel_37);

        // A null device list leaves the spinner empty. 100 marks "not found", and the later checks
        // against 10 mean only a match among the first ten entries is auto-selected.
        String[] devices = fsdkV2.getDevices();
        int  iSensoluTty = 100 , iCNTty = 100 ;
        if(devices != null) {
            for (int i = 0; i < devices.length; i++) {
                String device = devices[i];
                // The list starts empty, so index i always equals the current size and this
                // appends in order.
                chip_tty_list.add(i, device);
                // Substring matches; if several entries match, the last one wins.
                if (device.contains("/dev/ttyACM0")) iSensoluTty = i;
                if (device.contains("/dev/ttyS3"))   iCNTty      = i;
            }
        }
        tty.attachDataSource(chip_tty_list);
        tty.setTextColor(Color.BLACK);
        // Choosing an entry by hand only changes the port path; the sensor type stays as it was.
        tty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("FREELANCER", "tty position:"+position+" id:"+id);
                fsdkV2.setTt(chip_tty_list.get(position));
                closeKeyBoard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A ttyACM0 entry takes precedence and selects sensor type 1. Otherwise type 0 is used,
        // and ttyS3 is selected only if it exists, else fsdkV2 keeps whatever port it had. The
        // radios are checked before the group listener below is registered, so that listener does
        // not fire for this startup choice.
        if(iSensoluTty < 10) {
            tty.setSelectedIndex(iSensoluTty);
            fsdkV2.setTt(devices[iSensoluTty]);
            rbSensolution.setChecked(true);
            fsdkV2.SetSensorType(1);
        }
        else{
            if(iCNTty < 10) {
                tty.setSelectedIndex(iCNTty);
                fsdkV2.setTt(devices[iCNTty]);
            }
            rbCNsensor.setChecked(true);
            fsdkV2.SetSensorType(0);
        }
        // Switching radios searches for the last matching port entry; when none exists, the port
        // and sensor type stay unchanged even though the radio has moved.
        rgSensor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.rbSensolution) {

                    int iRes = -1 ;
                    for( int i = 0;i < chip_tty_list.size(); i++){
                        if(chip_tty_list.get(i).contains("/dev/ttyACM0")) iRes = i;
                    }
                    if(iRes != -1) {
                        tty.setSelectedIndex(iRes);
                        fsdkV2.setTt(chip_tty_list.get(iRes));
                        fsdkV2.SetSensorType(1);
                    }
                }else  if(checkedId == R.id.rbCNsensor ) {

                    int iRes = -1 ;
                    for( int i = 0;i < chip_tty_list.size(); i++){
                        if(chip_tty_list.get(i).contains("/dev/ttyS3")) iRes = i;
                    }
                    if(iRes != -1) {
                        tty.setSelectedIndex(iRes);
                        fsdkV2.setTt(chip_tty_list.get(iRes));
                        fsdkV2.SetSensorType(0);
                    }
                }
            }});

        cbx_timefilter = (CheckBox) this.findViewById(R.id.checkBox_timefilter);

        txt_result = (TextView) this.findViewById(R.id.temp_result);
        txt_bodyr = (TextView) this.findViewById(R.id.temp_bodyr);
        txt_calib_temp = (TextView) this.findViewById(R.id.calibtemp);
        txt_calib_temp2 = (TextView) this.findViewById(R.id.calibtemp2);
        txt_dead_pix_count = (TextView) this.findViewById(R.id.tv_dead_pix_count);
        txt_factory = (TextView) this.findViewById(R.id.tv_factory);
        img = (ImageView) this.findViewById(R.id.tempImg);

        // set up time filter.
        fsdkV2.SetTimeFilter(false);
        cbx_timefilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fsdkV2.SetTimeFilter(isChecked);
            }
        });

        rgMeasure = (RadioGroup) this.findViewById(R.id.rgMeasure);
        rbBlackbody = (RadioButton) this.findViewById(R.id.rbBlackbody);

        // Default is blackbody measurement.
        bBlackbodyStatus = true;
        // Only the blackbody choice is handled; any other id leaves bBlackbodyStatus and the label
        // colour as they were.
        rgMeasure.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rbBlackbody) {
                    bBlackbodyStatus = true;
                    txt_bodyr.setTextColor(Color.BLACK);
                }
            }
        });


        edt_temp = (EditText)findViewById(R.id.edt_temp);
        edt_temp2 = (EditText)findViewById(R.id.edt_temp2);
        edt_time = (EditText)findViewById(R.id.edt_time);
        edt_time2 = (EditText)findViewById(R.id.edt_time2);

        btn_cal = (Button)findViewById(R.id.btn_cal);
        btn_cal2 = (Button)findViewById(R.id.btn_cal2);
        btn_meas = (Button)findViewById(R.id.btn_meas);
        btn_stop = (Button)findViewById(R.id.btn_stop);

        // Defaults: first reference 33.0, measurement period 3.0 s, calibration period 5.0 s,
        // second reference 38.0. Both calibration buttons read their period from edt_time2, and
        // only the measure button reads edt_time.
        edt_temp.setText("33.0");
        edt_time.setText("3.0");
        edt_time2.setText("5.0");
        edt_temp2.setText("38.0");

        // The second calibration point stays locked until the callback records the first pass
        // result.
        btn_cal2.setEnabled(false);
        btn_meas.setEnabled(true);

        // First calibration point. It resets fsdkV2's calibration to a raw state (slope 1, offset
        // 0) and starts a timed pass with the entered reference. Both calibration buttons stay
        // disabled until the callback delivers the result.
        btn_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String c = edt_temp.getText().toString();
                String r = edt_time2.getText().toString();

                if( TextUtils.isEmpty(c) ) {
                    Toast.makeText(BlackbodyMeasureActivity.this, getResources().getString(R.string.tip_input_temp), Toast.LENGTH_SHORT).show();
                    return ;
                }
                // A status of 1 means the port is open; otherwise only the status label changes
                // and no pass starts.
                if(fsdkV2.get_com_status() == 1) {
                    double temp_v = Double.parseDouble(c);
                    Double time = timeOf(r);
                    if (time == null) return ;
                    double temp_r = time;

                    // Keeps measure_state above 0, which the callback needs before it writes the
                    // calibration file; e.g. an entry of 0.5 becomes 1.0.
                    if(temp_v < 1.0) temp_v = 1.0;
                    fsdkV2.ResetCalibTemperature();
                    fsdkV2.SetCalibTemperature(0);
                    fsdkV2.sensorSlope  = 1.0;
                    fsdkV2.sensorOffset = 0.0;

                    fsdkV2.SetCalibRefTemperature(temp_v);
                    measure_state = temp_v;
                    fsdkV2.SetCalibStartTime(System.currentTimeMillis());
                    // The cast applies to temp_r before multiplying, so fractional seconds are
                    // dropped: 5.7 becomes 5, then 5000 ms.
                    fsdkV2.SetTimePeriod((long)temp_r * 1000);
                    fsdkV2.SetCalibFlag(true);

                    btn_cal.setEnabled(false);
                    btn_cal2.setEnabled(false);
                    calibration_mode = 1;
                }
                else{
                    txt_dead_pix_count.setText("Serial port is not opened.");
                }
                closeKeyBoard();
            }
        });

        // Second calibration point, the same sequence as the first but with edt_temp2 and mode 2.
        // btn_cal is left as the first result set it, and the callback re-enables both buttons and
        // Measure afterwards.
        btn_cal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String c = edt_temp2.getText().toString();   // temp input
                String r = edt_time2.getText().toString(); // time input

                if( TextUtils.isEmpty(c) ) {
                    Toast.makeText(BlackbodyMeasureActivity.this, getResources().getString(R.string.tip_input_temp), Toast.LENGTH_SHORT).show();
                    return ;
                }
                if(fsdkV2.get_com_status() == 1) {
                    double temp_v = Double.parseDouble(c);
                    Double time = timeOf(r);
                    if (time == null) return ;
                    double temp_r = time;

                    if(temp_v < 1.0) temp_v = 1.0;
                    fsdkV2.ResetCalibTemperature();
                    fsdkV2.SetCalibTemperature(0);
                    fsdkV2.sensorSlope  = 1.0;
                    fsdkV2.sensorOffset = 0.0;
                    fsdkV2.SetCalibRefTemperature(temp_v);
                    measure_state = temp_v;
                    fsdkV2.SetCalibStartTime(System.currentTimeMillis());
                    fsdkV2.SetTimePeriod((long)temp_r * 1000);
                    fsdkV2.SetCalibFlag(true);

                    // Setting 2
                    btn_cal2.setEnabled(false);

                    calibration_mode = 2;
                }
                else{
                    txt_dead_pix_count.setText("Serial port is not opened.");
                }
                closeKeyBoard();
            }
        });

        // Starts one timed measurement pass. The reference 1000 is a marker that sends the
        // callback down its measurement branches, and slope and offset are left as fsdkV2
        // currently holds them. The button stays disabled until a result arrives.
        btn_meas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String r = edt_time.getText().toString();
                if(fsdkV2.get_com_status() == 1) {

                    // A non-numeric period shows a toast and aborts the pass, leaving the button
                    // enabled.
                    Double time = timeOf(r);
                    if (time == null) return ;
                    double temp_r = time;
                    fsdkV2.ResetCalibTemperature();
                    fsdkV2.SetCalibStartTime(System.currentTimeMillis());
                    fsdkV2.SetCalibRefTemperature(1000.0);
                    measure_state = 1000.0;

                    fsdkV2.SetTimePeriod((long) temp_r * 1000);
                    fsdkV2.SetCalibFlag(true);
                    btn_meas.setEnabled(false);
                }
                else{
                    txt_dead_pix_count.setText("Serial port is not opened.");
                }
                closeKeyBoard();
            }
        });

        // Only clears measure_state; the calib flag is not lowered, so an in-flight pass still
        // completes, but with state 0 its result is neither written to a file, shown as T, nor
        // re-armed.
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fsdkV2.get_com_status() == 1) {
                    measure_state = 0.0;
                    btn_meas.setEnabled(true);
                }
                else{
                    txt_dead_pix_count.setText("Serial port is not opened.");
                }
                closeKeyBoard();
            }
        });

        button = (Button) this.findViewById(R.id.button);
        // On a successful open it locks the sensor radios, so the type cannot change while the
        // port is open. It then starts fsdkV2 and sends the setup call matching
        // bstatus_sensortype. A failed open changes nothing here.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fsdkV2.openCom();
                if(fsdkV2.get_com_status() == 1){
                    txt_dead_pix_count.setText( getResources().getString(R.string.txt_com_open) );
                    button.setEnabled(false);
                    button_close.setEnabled(true);

                    rbCNsensor.setEnabled(false);
                    rbSensolution.setEnabled(false);

                    fsdkV2.start();

                    if(fsdkV2.bstatus_sensortype == 0) fsdkV2.ConfigT() ;
                    else                               fsdkV2.SensolutionT() ;

                }
            }
        });
        button_close = (Button) this.findViewById(R.id.button_close);
        // Restores the closed-port button state and shows 0.00 as the reading.
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setEnabled(true);
                button_close.setEnabled(false);

                rbCNsensor.setEnabled(true);
                rbSensolution.setEnabled(true);

                fsdkV2.closeCom();
                String  s = String.format("%.2f", 0.0) ;
                txt_bodyr.setText(s);
            }
        });

        txt_result.setVisibility(View.VISIBLE);
        // The sensor radios are hidden, so the type chosen at startup stays in effect.
        rgSensor.setVisibility(View.INVISIBLE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    /**
     * Correction added to a reading, based on how far the average of cupTemp0 and cupTemp1 lies
     * from 34.5. For a reading of 36 and a zone average of 40, diffTemp is -5.5, which gives
     * (0.16344 - 0.19703) * -5.5 ≈ +0.18. For an average of 30, diffTemp is 4.5, which gives -4.5
     * * 0.04058 ≈ -0.18. Before the zones are first read, both are 0 and diffTemp is 34.5, so 36
     * yields about -1.40.
     */
    private double tempCompensate(double _data) {

        double tempCompen = 0;
        double avgCupTemp = (cupTemp0 + cupTemp1) / 2;
        double diffTemp = 34.5 - avgCupTemp;

        if (diffTemp < 0) {                         // for main temp
            tempCompen = (0.00454 * _data - 0.19703) * diffTemp;
        }
        else {
            tempCompen = -diffTemp * (0.00347 * _data - 0.07434 - (0.01));
        }
        return tempCompen;

    }
    /**
     * Registers the sensor callback. Every callback that touches views or fields does so inside
     * runOnUiThread, so that state is handled on the UI thread only.
     */
    private void initSdk()
    {
        count_skip++;
        // mode select: Blackbody = 2
        fsdkV2.mode_select = 2;
        fsdkV2.SetCallBack(new FsdkCallback() {

            // Called with each new reading array; it updates the reading label, handles any
            // finished pass, and periodically refreshes the thermal-zone readings.
            @Override
            public void Temp(final float[] t) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String s;
                        if (txt_result != null) {

                            if (bBlackbodyStatus) {
                                s = String.format("%.1f", t[0]);
                            }
                            else {
                                s = String.format("%.1f", t[1]);
                            }
                            temp_black = s;
                            txt_bodyr.setText(String.valueOf(s));
                        }

                        // A finished pass is signalled by a nonzero calibration temperature
                        // together with a true status; a result of exactly 0 is ignored.
                        if (fsdkV2.GetCalibTemperature() != 0 && fsdkV2.GetCalibStatus() == true) {

                            double c_v = fsdkV2.GetCalibTemperature();
                            // The calibration labels show the compensated value whether the pass
                            // was calibration or measurement.
                            s = String.format("Calibrated T: %.1f", c_v + tempCompensate(c_v));
                            if (calibration_mode == 1) txt_calib_temp.setText(String.valueOf(s));
                            if (calibration_mode == 2) txt_calib_temp2.setText(String.valueOf(s));

                            // During calibration the target stays at the entered reference, so the
                            // offset line is reference minus raw reading.
                            double target_temp = measure_state;
                            double avg_temp = fsdkV2.GetCalibTemperature();

                            // Computed on every result but applied only in measurement passes; the
                            // pixel display uses it too.
                            compen_value = tempCompensate(avg_temp);

                            // Above 100 means a measurement run, and the reading is compensated.
                            // During calibration the raw reading is recorded as measured and the
                            // target stays at the entered reference temperature.
                            if (measure_state > 100)
                                avg_temp = avg_temp + compen_value;

                            // In measurement the target equals the reading, so the file-format
                            // offset line would print 0.00.
                            if (measure_state > 100)
                                target_temp = avg_temp;
                            // for checking.
                            String out_text = String.format("Measured T: %.2f\nCalibrated T: %.2f\nOffset T: %.2f\n", avg_temp, target_temp, target_temp - avg_temp);
                            // Only calibration passes write this file, and writeDataToSD replaces
                            // it each time, so it holds just the last pass, e.g. "Measured T:
                            // 33.41", "Calibrated T: 33.00", "Offset T: -0.41". readDatafromFile
                            // reads that offset back.
                            if (measure_state > 0 && measure_state < 100) {
                                try {
                                    writeDataToSD("HLDS_365_Calibs.txt", out_text);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // After the first point only btn_cal2 opens; after the second, both
                            // calibration buttons reopen.
                            if (calibration_mode == 1) {
                                first_temp = avg_temp;
                                first_target = target_temp;
                                btn_cal.setEnabled(false);
                                btn_cal2.setEnabled(true);
                            }
                            if (calibration_mode == 2) {
                                second_temp = avg_temp;
                                second_target = target_temp;
                                btn_cal2.setEnabled(true);
                                btn_cal.setEnabled(true);
                            }

                            // The combined file uses Locale.US, so decimals use a point; its lines
                            // match the "Label T1: value" shape that readDatafromFile2 splits on
                            // spaces.
                            if (measure_state < 100 && calibration_mode == 2) {
                                out_text = String.format(Locale.US, "Measured T1: %.2f\nCalibrated T1: %.2f\n", first_temp, first_target);
                                out_text += String.format(Locale.US, "Measured T2: %.2f\nCalibrated T2: %.2f\n", second_temp, second_target);
                                try {
                                    writeDataToSD("HLDS_365_Calibs_two.txt", out_text);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                btn_meas.setEnabled(true);
                            }
                            // Measurement branch: it shows the compensated average, logs it
                            // against the raw value and zone average, and reopens Measure.
                            if (measure_state > 100) {   //AVERAGE VALUE
                                txt_result.setText(String.format("T : %.1f", avg_temp));
                                Log.d("CB_CHECK", "Average Result T: " + String.format("%.2f", avg_temp) + ", Data: " + String.format("%.2f", c_v) + ", Temp: " + String.format("%.1f", (cupTemp0 + cupTemp1) / 2));
                                btn_meas.setEnabled(true);

                                // Clamp the 4x8 pixel block towards the average value.
                                for (int i = 8; i < 12; i++) {
                                    for (int j = 11; j < 19; j++) {
                                        double val = FsdkV2.pixeldata[i][j];
                                        double pning = compen_value;
                                        double avg = avg_temp;

                                        if ((val + pning - avg) > 0.55)
                                            ;
                                        else if ((val + pning - avg) < -0.55)
                                            ;
                                        else {
                                            if ((val + pning - avg) > 0.1) {
                                                FsdkV2.pixeldata[i][j] = 0.1 + avg - pning;
                                            } else if ((val + pning - avg) < -0.1) {
                                                FsdkV2.pixeldata[i][j] = avg - 0.1 - pning;
                                            }
                                        }
                                    }
                                }

                                // Adding compen_value back undoes the subtraction used in the
                                // clamp, so labels show compensated temperatures.
                                pixel_00.setText(String.format("%.1f", FsdkV2.pixeldata[8][11] + compen_value));
                                pixel_01.setText(String.format("%.1f", FsdkV2.pixeldata[8][12] + compen_value));
                                pixel_02.setText(String.format("%.1f", FsdkV2.pixeldata[8][13] + compen_value));
                                pixel_03.setText(String.format("%.1f", FsdkV2.pixeldata[8][14] + compen_value));
                                pixel_04.setText(String.format("%.1f", FsdkV2.pixeldata[8][15] + compen_value));
                                pixel_05.setText(String.format("%.1f", FsdkV2.pixeldata[8][16] + compen_value));
                                pixel_06.setText(String.format("%.1f", FsdkV2.pixeldata[8][17] + compen_value));
                                pixel_07.setText(String.format("%.1f", FsdkV2.pixeldata[8][18] + compen_value));

                                pixel_10.setText(String.format("%.1f", FsdkV2.pixeldata[9][11] + compen_value));
                                pixel_11.setText(String.format("%.1f", FsdkV2.pixeldata[9][12] + compen_value));
                                pixel_12.setText(String.format("%.1f", FsdkV2.pixeldata[9][13] + compen_value));
                                pixel_13.setText(String.format("%.1f", FsdkV2.pixeldata[9][14] + compen_value));
                                pixel_14.setText(String.format("%.1f", FsdkV2.pixeldata[9][15] + compen_value));
                                pixel_15.setText(String.format("%.1f", FsdkV2.pixeldata[9][16] + compen_value));
                                pixel_16.setText(String.format("%.1f", FsdkV2.pixeldata[9][17] + compen_value));
                                pixel_17.setText(String.format("%.1f", FsdkV2.pixeldata[9][18] + compen_value));

                                pixel_20.setText(String.format("%.1f", FsdkV2.pixeldata[10][11] + compen_value));
                                pixel_21.setText(String.format("%.1f", FsdkV2.pixeldata[10][12] + compen_value));
                                pixel_22.setText(String.format("%.1f", FsdkV2.pixeldata[10][13] + compen_value));
                                pixel_23.setText(String.format("%.1f", FsdkV2.pixeldata[10][14] + compen_value));
                                pixel_24.setText(String.format("%.1f", FsdkV2.pixeldata[10][15] + compen_value));
                                pixel_25.setText(String.format("%.1f", FsdkV2.pixeldata[10][16] + compen_value));
                                pixel_26.setText(String.format("%.1f", FsdkV2.pixeldata[10][17] + compen_value));
                                pixel_27.setText(String.format("%.1f", FsdkV2.pixeldata[10][18] + compen_value));

                                pixel_30.setText(String.format("%.1f", FsdkV2.pixeldata[11][11] + compen_value));
                                pixel_31.setText(String.format("%.1f", FsdkV2.pixeldata[11][12] + compen_value));
                                pixel_32.setText(String.format("%.1f", FsdkV2.pixeldata[11][13] + compen_value));
                                pixel_33.setText(String.format("%.1f", FsdkV2.pixeldata[11][14] + compen_value));
                                pixel_34.setText(String.format("%.1f", FsdkV2.pixeldata[11][15] + compen_value));
                                pixel_35.setText(String.format("%.1f", FsdkV2.pixeldata[11][16] + compen_value));
                                pixel_36.setText(String.format("%.1f", FsdkV2.pixeldata[11][17] + compen_value));
                                pixel_37.setText(String.format("%.1f", FsdkV2.pixeldata[11][18] + compen_value));

                            }

                            // Any finished pass lowers the flag and clears the timing, so nothing
                            // runs again until a button, or the auto-repeat below, starts a pass.
                            calibration_mode = 0;
                            fsdkV2.SetCalibStartTime(0);
                            fsdkV2.SetTimePeriod(0);
                            fsdkV2.SetCalibFlag(false);

                            // Auto-repeat: performClick reruns the Measure handler, which rereads
                            // edt_time and starts a new pass only if the port is still open. Stop
                            // breaks the chain because measure_state is no longer above 100 when
                            // the next result arrives.
                            if (measure_state > 100) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        btn_meas.performClick();
                                        cpuusage = 0;
                                    }
                                }, 100);
                            }
                        }

                        // Update cpu temp.
                        if ((count_skip++) > 10) {
                            count_skip = 0;

                            RandomAccessFile reader1 = null;
                            RandomAccessFile reader2 = null;
                            try {
                                reader1 = new RandomAccessFile("sys/class/thermal/thermal_zone0/temp", "r");
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            if (reader1 != null) try {
                                // The file holds thousandths of a degree, as Linux thermal sysfs
                                // does, so "45000" becomes 45.0.
                                double d = Double.parseDouble(reader1.readLine());
                                double v = d / 1000;

                                // A jump of more than 10 degrees, including the first read from 0,
                                // snaps the value; otherwise it smooths by 5% per read, e.g. 40.0
                                // with a new reading of 41.0 gives 40.05.
                                if (Math.abs(cupTemp0 - v) > 10)
                                    cupTemp0 = v;

                                cupTemp0 = cupTemp0 * 0.95 + v * 0.05;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    // Reached only when the file opened, since the try is guarded
                                    // by the null check.
                                    reader1.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                reader2 = new RandomAccessFile("sys/class/thermal/thermal_zone1/temp", "r");
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            if (reader2 != null) try {
                                double d = Double.parseDouble(reader2.readLine());
                                double v = d / 1000;

                                if (Math.abs(cupTemp1 - v) > 10)
                                    cupTemp1 = v;

                                cupTemp1 = cupTemp1 * 0.95 + v * 0.05;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    reader2.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Refreshed on every reading, although the zone values change only on
                        // throttled reads.
                        ambiTemp.setText(String.format("%.2f", fsdkV2.ambientTemp) + ", " + String.format("%.2f", cupTemp0) + ",  " + String.format("%.2f", cupTemp1) + ", " +  cpuusage);

                    }
                });

            }

            @Override
            public void TempList(String tl) {

            }

            // Shows the heat image when one is supplied and refreshes the factory label on every
            // call.
            @Override
            public void HeatBitmap(final Bitmap bit, int min_temp_abs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bit != null)
                            img.setImageBitmap(bit);

                        if (txt_factory != null)
                            txt_factory.setText(String.format("Factory:%s",FsdkV2.Factory) );

                    }
                });

            }

            // Error and Msg both route text to the shared status line.
            @Override
            public void Error(final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (txt_dead_pix_count != null){
                            txt_dead_pix_count.setText(s);
                        }
                    }
                });
            }

            @Override
            public void onEChange(final int e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void Msg(final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (txt_dead_pix_count != null){
                            txt_dead_pix_count.setText(s);
                        }
                    }
                });
            }

        });
    }

    /**
     * Appends text plus a newline to a file in HLDS_TSSsdk under external storage. It creates the
     * directory (one level) and the file if absent; a failed file creation is swallowed and the
     * write is still tried, with its error only logged.
     */
    public void appendLog(String fileName, String text) {

        File path = Environment.getExternalStorageDirectory();

        File dir = new File (path.toString() + "/HLDS_TSSsdk/");
        if(!dir.exists()) dir.mkdir();

        String filePath = path.toString() + "/HLDS_TSSsdk/" + fileName;

        File logFile = new File(filePath);

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            Log.d("FREELANCER"," QueryCalcT:"+e.getMessage());
        }
    }

    /**
     * Hides the keyboard when a touch lifts or moves outside the focused EditText. rawX + left -
     * screenX converts the touch into the view's parent coordinates: a view with left 100 drawn at
     * screen x 300, touched at raw x 250, gives x = 50, which is left of 100, so the keyboard
     * hides. The event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View currentFocus = getCurrentFocus();
        // Hide keyboard when touching outside the focused EditText.
        if (currentFocus != null
                && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)
                && currentFocus instanceof EditText
                && !currentFocus.getClass().getName().startsWith("android.webkit.")) {
            int[] location = new int[2];
            currentFocus.getLocationOnScreen(location);
            float x = ev.getRawX() + currentFocus.getLeft() - location[0];
            float y = ev.getRawY() + currentFocus.getTop() - location[1];
            if (x < currentFocus.getLeft() || x > currentFocus.getRight()
                    || y < currentFocus.getTop() || y > currentFocus.getBottom()) {
                hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Static so it works from any activity; a null activity is ignored.
     */
    public static void hideKeyboard(Activity act){
        if(act != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
    }

    /**
     * Does nothing when no view has focus, since the hide call needs that view's window token.
     */
    private void closeKeyBoard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Replaces the named file in HLDS_TSSsdk with calibData. An existing file is deleted first; if
     * the delete fails, nothing is written and only a log line records it. IOExceptions are caught
     * for an existing file but thrown to the caller when the file is new.
     */
    private void writeDataToSD(String strOutFileName, String calibData) throws IOException {
        Log.i(TAG,"Start writing to file " + strOutFileName);
        FileWriter fw = null;

        File path = Environment.getExternalStorageDirectory();

        File dir = new File (path.toString() + "/HLDS_TSSsdk/");
        if(!dir.exists()) dir.mkdir();

        String filePath = path.toString() + "/HLDS_TSSsdk/" + strOutFileName;
        File f = new File(filePath);

        if (f.exists()) {
            try {
                if(f.delete()) {
                    fw = new FileWriter(f);
                    fw.append(calibData);
                    fw.flush();
                    fw.close();
                } else {
                    Log.i(TAG,"File is could not delete: " + strOutFileName);
                }
            } catch (IOException e) {
                Log.i(TAG,"Error: " + e);
            }
            Log.i(TAG,"Finish writing to file " + strOutFileName);
        } else {
            fw = new FileWriter(f);
            fw.append(calibData);
            fw.flush();
            fw.close();
        }

    }
    /**
     * Asks for all three permissions when any one is missing and returns false, since the user's
     * answer arrives later; true only when all are already granted.
     */
    private static boolean verifyPermissions(Activity activity) {
        int result1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (result1 != PackageManager.PERMISSION_GRANTED || result2 != PackageManager.PERMISSION_GRANTED || result3 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_REQ, REQUEST_CODE_PERMISSION);
            return false;
        }
        return true;
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
    }

    /**
     * Stops the sensor and closes the port on every pause and resets the buttons to the closed
     * state, so after resuming the user must press Open again.
     */
    @Override
    public synchronized void onPause() {
        fsdkV2.stop();
        fsdkV2.closeCom();
        button.setEnabled(true);
        rbCNsensor.setEnabled(true);
        rbSensolution.setEnabled(true);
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
        fsdkV2 = null;
    }

    /**
     * Returns the offset from the last "Offset T:" line, e.g. "Offset T: -0.41" splits into
     * "Offset", "T:", "-0.41" and gives -0.41. A missing file or no such line leaves the -1000
     * marker, which becomes 0, so a stored offset of exactly -1000 also reads as 0.
     */
    private double readDatafromFile(String strInFileName) throws IOException {
        Log.i(TAG,"Start writing to file " + strInFileName);
        double res = -1000;

        File path = Environment.getExternalStorageDirectory();

        File dir = new File (path.toString() + "/HLDS_TSSsdk/");
        if(!dir.exists()) dir.mkdir();

        String filePath = path.toString() + "/HLDS_TSSsdk/" + strInFileName;
        File file = new File(filePath);

        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
                if (line.contains("Offset T:")) {
                    // Parse offset value & sign.
                    String[] splits = line.split(" ");
                    res = Double.parseDouble(splits[2]);
                }
            }
            br.close();
        }
        catch (IOException e) {
            Log.d("CALIB READER", " Error:" + e);
        }
        Log.i(TAG,"Finish reading to file " + strInFileName);
        if (res == -1000) res = 0;
        return res;

    }

    /**
     * Reads back the two calibration pairs and returns {slope, offset} mapping target (slp) to
     * measured (prd). If any of the four values is missing, it returns {1, 0} unchanged.
     */
    private double[] readDatafromFile2(String strInFileName) throws IOException {
        Log.i(TAG,"Start writing to file " + strInFileName);

        File path = Environment.getExternalStorageDirectory();

        File dir = new File (path.toString() + "/HLDS_TSSsdk/");
        if(!dir.exists()) dir.mkdir();

        double[] resCalib = {1,0};
        double[] slp = {-1000,-1000};
        double[] prd = {-1000,-1000};

        String filePath = path.toString() + "/HLDS_TSSsdk/" + strInFileName;
        File file = new File(filePath);

        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');

                if (line.contains("Measured T1:")) {
                    String[] splits = line.split(" ");
                    prd[0] = Double.parseDouble(splits[2]);
                }
                if (line.contains("Calibrated T1:")) {
                    String[] splits = line.split(" ");
                    slp[0] = Double.parseDouble(splits[2]);
                }
                if (line.contains("Measured T2:")) {
                    String[] splits = line.split(" ");
                    prd[1] = Double.parseDouble(splits[2]);
                }
                if (line.contains("Calibrated T2:")) {
                    String[] splits = line.split(" ");
                    slp[1] = Double.parseDouble(splits[2]);
                }
            }
            br.close();
        }
        catch (IOException e) {
            Log.d("CALIB READER", " Error:" + e);
        }
        Log.i(TAG,"Finish reading to file " + strInFileName);
        // Get slope.
        if (slp[0] == -1000 || slp[1] == -1000 || prd[0] == -1000 || prd[1] == -1000)
            return resCalib;
        // Targets more than 1 apart get a two-point least-squares fit. For targets 33 and 38 with
        // measured 33.4 and 38.9: num = 13.75, dnum = 12.5, slope 1.1, offset 36.15 - 1.1 * 35.5 =
        // -2.9. The gap also keeps dnum, which equals half the squared gap, above 0.5.
        if (Math.abs(slp[0] - slp[1]) > 1) {

            // compute slope and bias
            double[] ones = {1,1};
            // A dot product with ones sums the pair, so halving it gives the mean.
            double slp_avg = prod(slp, ones)/2;
            double prd_avg = prod(prd, ones)/2;

            double  num = 0;
            double  dnum = 0;

            for (int i = 0; i < 2; i++) {
                num = num + (slp[i] - slp_avg) * (prd[i] - prd_avg);
                dnum = dnum + (slp[i] - slp_avg) * (slp[i] - slp_avg);
            }

            resCalib[0] = num / dnum;
            resCalib[1] = prd_avg - resCalib[0] * slp_avg;
        }
        else {
            // Close targets only give an offset: with targets 33 and 33.5 and measured 33.4 and
            // 33.7, the offset is 33.55 - 33.25 = 0.30.
            resCalib[0] = 1;
            resCalib[1] = (prd[0] + prd[1]) / 2 - (slp[0] + slp[1]) / 2;
        }
        return resCalib;
    }


    // Dot product of two vectors.
    /** The time field's text as a number, or null after telling the user that it is not one. */
    private Double timeOf(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            Toast.makeText(BlackbodyMeasureActivity.this, "Invalid time.", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Iterates over x1's length, so x2 must be at least as long.
     */
    private double prod(double [] x1, double [] x2) {
        double res = 0 ;
        for (int i = 0; i < x1.length; i++)
            res = res + x1[i] * x2[i];
        return res;
    }

    /**
     * Runs "top -n 1" and sums the User and System percentages from a line like "User 5%, System
     * 3%, ...": tokens 1 and 3 lose "%," and give 5 + 3 = 8. The break leaves only the single-pass
     * inner loop, so a later matching line overwrites the result. Any exception, including a parse
     * failure, returns 0.
     */
    private int cpu_usage() {
        int result = 0;
        int col = 0;
        ActivityManager mActivityManager = (ActivityManager) DetectorActivity.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        mActivityManager.getRunningAppProcesses();

        try {
            process = runtime.exec("top -n 1");
            // 获取返回流
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                String[] tem = str.trim().split("[ ]+");
                for (col = 0; col < 1; col++) {
                    if (tem[0].equalsIgnoreCase("User")
                            && tem[2].equalsIgnoreCase("System")) {
                        String cpu = tem[1].replace("%,", "");
                        String sys = tem[3].replace("%,", "");
                        result = Integer.parseInt(cpu) + Integer.parseInt(sys);
                        Log.d("FREELANCER", " CPU :"+ String.valueOf(fsdkV2.ambientTemp) + ", "+tem[0]+", "+tem[1]+", "+tem[2]+", "+tem[3]+", "+tem[4]);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return result;

    }
    /**
     * Shown at the end of the ambient line; the measurement auto-repeat sets it back to 0.
     */
    private int cpuusage = 0;
}
