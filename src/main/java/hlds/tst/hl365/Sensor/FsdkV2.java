/*
 * Drives a thermal array sensor over a serial port and turns each frame into per-region
 * temperature readings and a false-colour heat bitmap. Command methods set fsdk_status and write a
 * request. The SensorThread started by start() reads replies and gathers bytes until the size
 * expected for the current fsdk_status is reached, then hands the frame to parseData, which
 * decodes it and reports through the registered FsdkCallback. A type 0 sensor (115200 baud) is
 * first configured in a ConfigT loop that learns the emissivity factor, then polled with QueryT or
 * QueryCalcT, one request after each parsed reply; type 1 frames (9600 baud) are read without any
 * request and realigned on a two-byte header. Both decoders calibrate and smooth the 32 by 32
 * grid, query CTssLibs per region, mark regions and the hottest pixel in the bitmap, and can
 * average readings over a timed calibration window.
 */
package hlds.tst.hl365.Sensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.serialport.SerialPort;
import android.serialport.SerialPortFinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import com.obbelix.tss.CTssLibs;

import fsdktempv2.Callback;
import fsdktempv2.Fsdktempv2;

import hlds.tst.hl365.BlackbodyMeasureActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class FsdkV2 {

    /**
     * Static, so calibration state is shared by every instance: while true, each decoded frame
     * feeds its measured temperature into qCalibTempC during the window that starts at
     * iCalibStartTime and lasts iTimePeriod milliseconds.
     */
    private static boolean bstatus_iscalib = false;
    private static boolean bstatus_ismeasure = false;
    /**
     * Epoch milliseconds, compared with System.currentTimeMillis; reset to the current time when a
     * window ends with no samples collected, which restarts the window.
     */
    private static long iCalibStartTime = 0;
    private static long iTimePeriod = 0; // in miliseconds
    /**
     * Time of the latest frame seen during calibration; the countdown drawn on the bitmap is
     * iTimePeriod minus (iCurrentTime - iCalibStartTime).
     */
    private static long iCurrentTime = 0;
    /**
     * When true, each decoded frame appends its 32 rows of pixel temperatures and the per-region
     * readings to sLogFileName through appendLog.
     */
    public static boolean bstatus_isrecord = false;

    // Calibration temperature in Celsius
    public static double dCalibTemperatureC = 0.0;
    public  static double dMeasureTemperatureC = 0.0;
    private static double dRefTemperature = 36;

    /**
     * Shared CTssLibs instance: SetCalibTemperature forwards to it, and both decoders call its
     * getTemperature with the smoothed grid and a region, then parse the JSON text it returns.
     */
    public static CTssLibs tempMea = new CTssLibs();
    /**
     * After each decoded frame this refers to the decoder's own tempData array rather than a copy,
     * so its contents change in place when the next frame is decoded.
     */
    public static double[][] pixeldata = new double[32][32];
    private String[] JasonTemp;

    public  static final int CONST_TIME_FILTER_FRAME_NO = 4;
    public  static final double CONST_PIXEL_TEMP_THRESHOLD = 31.5;
    public  static final double CONST_HUMANBODY_TEMP_OFFSET = 0;
    public  static final double CONST_BLACKBODY_TEMP_OFFSET = 0;
    public  static final double CONST_EMISSIVITY = 970;

    /**
     * Read by openCom to pick the baud rate and by the reader thread to pick its loop, so set it
     * through SetSensorType before calling both.
     */
    public int bstatus_sensortype = 0; // 0: freelance; 1: sensolution
    /**
     * When 0, sens_getTemperature copies the measured temperature into dCurrentTemperature; any
     * other value makes it store 0.
     */
    private int bstatus_bodymeasurement = 0;
    private double dCurrentTemperature = 0.0;
    private double dCurrentBodyLTemperature = 0.0;
    private double dCurrentBodyRTemperature = 0.0;
    private double cMaxtemp = 0.0;
    private String sLogFileName = "";
    public static int CompemsationFactor = 0;
    /**
     * Samples gathered during a calibration window; tempAverage empties and then refills it, so
     * its contents survive each averaging pass and only ResetCalibTemperature clears it.
     */
    private Queue<Double> qCalibTempC = new LinkedList<Double>();
    private Queue<Double> qMeasureTempC = new LinkedList<Double>();

    /**
     * Last emissivity value taken from a successful ConfigT reply in the reader thread, returned
     * by getE; starts at 950.
     */
    private int es = 950;
    /**
     * Chooses which poll follows a successful ConfigT reply in parseData: true starts QueryT
     * polling, false starts QueryCalcT polling.
     */
    public static boolean  DebugVer = true;
    public static String Factory = "";
    /**
     * 1 after openCom builds a port, 0 after closeCom; every command method returns 0 without
     * sending while it is 0, and the reader thread's main loop runs only while it is positive.
     */
    private int com_status = 0;
    /**
     * Protocol state naming the last request; the reader thread uses it to decide how many bytes
     * make a complete reply, and parseData uses it to choose the decoder.
     */
    private String fsdk_status = "";
    private Context instnace = null;
    private FsdkCallback fsdkCallback = null;
    /**
     * Set by SetE, SetA, SetP and SetP2 and cleared by the matching reply handler in parseData;
     * while set, QueryCalcT and SensolutionT return 0 and send nothing, which pauses polling
     * during a settings change.
     */
    private boolean isSetting = false;
    public static int AmbientTemp;
    /**
     * Ambient temperature taken from the word after the pixels in a type 0 frame;
     * sens_getTemperature sets it to 0.
     */
    public float ambientTemp = 0.f;
    public double offsetSensor = 0;
    /**
     * Face rectangles used as regions in mode 1, in the coordinate space that intersection0 maps
     * onto the 32 by 32 grid; replaced as a whole by SetBodyTemperatureMeasurementRect.
     */
    public  List<Rect> facesl = new ArrayList<Rect>();
    public int maskoff_warning = 0;

    /**
     * Model codes compared against SensorType; the reader thread also accepts 3111 and 3112 with
     * the same reply sizes as D6T32L, and getHeat picks its input layout by them.
     */
    public static final int D6T32L = 3120;
    public static final int D6T44L = 3121;
    public static final int D6T1A  = 3122;
    public static int SensorType   = D6T32L;
    public static int DeadPixCount   = 0;

    /**
     * Emissivity as an integer from the ConfigT reply; while it is 0 or below, the reader thread
     * keeps reconfiguring a type 0 sensor.
     */
    public int CN_EMISSIVITY = 0;
    /**
     * Multiplies every type 0 pixel temperature; the reader thread sets it to the ConfigT
     * emissivity divided by 1000, so 975 gives 0.975.
     */
    private double CN_Emissivity_Factor = 0.975;

    /**
     * Its height sets the scale in intersection0: 600 * 2 / 960 gives 1.25.
     */
    private Size DESIRED_PREVIEW_SIZE = new Size(800, 600);

    public Thread thread1;
    /**
     * Loop flag for the reader thread: run() sets it true, and stop() and close() clear it, ending
     * both loops after their current pass; volatile so the reader thread sees the change.
     */
    volatile boolean mInterrupt = false;

    /**
     * Values other than 0, 1 and 2 produce no region in cn_getTemperature, but in
     * sens_getTemperature they fall into the mode 2 branch with a zero-sized frame.
     */
    public int mode_select = 1; // 0: no ROI, 1: detected faces, 2: fixed centre area
    private FixSizeLinkedList<Integer> mFixSizeLinkedList;

    /**
     * Linear calibration applied to each pixel as (raw - sensorOffset) / sensorSlope; slope 1 and
     * offset 0 leave pixels unchanged. Set by SetCalibSlopeOffsetbySensor, readDatafromFile2 or
     * SetBodyTemperatureMeasurement.
     */
    public double sensorSlope = 1.00;
    public double sensorOffset = 0.00;
    /**
     * Calibrated temperatures of pixels (15,15) and (15,16) from the latest type 1 frame; the
     * f-suffixed pair holds the same pixels after the first smoothing pass.
     */
    public double one_pixel = 0.00;
    public double two_pixel = 0.00;
    public double one_pixelf = 0.00;
    public double two_pixelf = 0.00;

    /**
     * Open serial port, or null when closed; volatile so the reader thread sees openCom and
     * closeCom replacing it.
     */
    private volatile SerialPort sb = null;

    /**
     * Device path opened by openCom; changed through setTt, with getDevices listing candidates.
     */
    private String tt = "/dev/ttyUSB0";

    private SerialPortFinder f = new SerialPortFinder();
    private Bitmap bitmap = null;
    /**
     * Set by the ConfigT reply handler when the sensor reports an error; ConfigT() resends while
     * it is true.
     */
    boolean sensor_error = false;
    /**
     * Working grids reused for every frame: tempData holds calibrated and then smoothed pixels,
     * and tempData1 and tempData2 hold filter results.
     */
    double [][] tempData  = new double[32][32];
    double [][] tempData1 = new double[32][32];
    double [][] tempData2 = new double[32][32];

    /**
     * Sets the su binary path used by the serial port library and loads OpenCV's native libraries,
     * which the Mat-based filters and bitmap code need before any frame is decoded.
     */
    public FsdkV2() {
        SerialPort.setSuPath("/system/xbin/su");
        OpenCVLoader.initDebug();
    }

    /**
     * Forwards to the shared CTssLibs instance that later evaluates each region.
     */
    public void SetCalibTemperature(double temp_offset_val) {
        tempMea.SetCalibTemperature(temp_offset_val);
    }

    public void SetCalibStartTime(long startT) {
        iCalibStartTime = startT;
    }

    public  void SetCalibRefTemperature(double RefT) {
        dRefTemperature = RefT;
    }

    public  double GetCalibTemperature() {
        return dCalibTemperatureC;
    }

    public  double GetMeasureTemperature() {
        return dMeasureTemperatureC;
    }

    public boolean GetCalibStatus() {
        return bstatus_iscalib;
    }

    public boolean GetMeasureStatus() {
        return bstatus_ismeasure;
    }

    /**
     * Length of the calibration window in milliseconds, measured from iCalibStartTime.
     */
    public void SetTimePeriod(long periodT) {
        iTimePeriod = periodT;
    }

    public void SetCalibFlag(boolean status) {
        bstatus_iscalib = status;
    }

    public void SetMeasureFlag(boolean status) {
        bstatus_ismeasure = status;
    }

    public void SetTimeFilter(boolean status) {
    }

    /**
     * Clears the calibrated average and its sample queue; call before a new window so old samples
     * do not enter tempAverage.
     */
    public void ResetCalibTemperature() {
        dCalibTemperatureC = 0.0;
        if (!qCalibTempC.isEmpty())
            qCalibTempC.clear();
    }

    public void ResetMeasureTemperature() {
        dMeasureTemperatureC = 0.0;
        if (!qMeasureTempC.isEmpty())
            qMeasureTempC.clear();
    }

    public void SetBodyTemperatureMeasurement(int bdMeasurement) {
        bstatus_bodymeasurement = bdMeasurement;
    }

    /**
     * Stores the value both as offsetSensor and as sensorSlope, the divisor applied to every
     * pixel; 1.0 leaves pixels unscaled and 0 would divide by zero.
     */
    public void SetBodyTemperatureMeasurement(int bdMeasurement, double offset) {
        bstatus_bodymeasurement = bdMeasurement;
        offsetSensor = offset;
        sensorSlope = offset;
    }

    /**
     * Replaces facesl with a copy of the given rectangles; a null list leaves the previous faces
     * in place, while an empty one clears them.
     */
    public void SetBodyTemperatureMeasurementRect(int bdMeasurement, double offset, List<Rect> face) {
        bstatus_bodymeasurement  = bdMeasurement;
        if(face!=null) {
            if (facesl != null) {
                facesl.clear();
            }
            for (int i = 0; i < face.size(); i++) {
                facesl.add(face.get(i));
            }
        }
    }

    public void SetSensorType(int sensorType) {
        bstatus_sensortype = sensorType;
    }

    public void SetRecordLogFilename(String logname) {
        sLogFileName = logname;    }

    /**
     * The callback receives readings, heat bitmaps, errors and emissivity changes from parseData
     * and the reader thread; stop() sets it back to null.
     */
    public void SetCallBack(FsdkCallback callback) {
        fsdkCallback = callback;
    }

    public int get_com_status() {
        return com_status;
    }
    public String get_fsdk_status() {
        return fsdk_status;
    }

    public int getE() {
        return es;
    }

    /**
     * Sends the configuration request, repeating every 50 ms for as long as sensor_error is true.
     * sensor_error is cleared before each send and set by the ConfigT reply handler in parseData
     * on a nonzero code, so a resend happens only if that error was flagged within the 50 ms wait.
     * Returns the bytes written, -1 if the write failed, or 0 when the port is closed.
     */
    public int ConfigT() {
        if (com_status == 0) return 0;
        fsdk_status = "ConfigT";
        try { Thread.sleep(50); }
        catch (InterruptedException e) { e.printStackTrace();   }
        int rt = 0;
       do {
           sensor_error = false;
           Log.d("FREELANCER 4","1");
           rt = sendData(FsdkCmd.ConfigT().getBytes());
           try { Thread.sleep(50); }
           catch (InterruptedException e) { e.printStackTrace();  }
       } while(sensor_error == true);
        return rt;
    }

    /**
     * Selects QueryT framing (2054 bytes for D6T32L) and sends one request; after each parsed
     * reply the reader thread sends the next, forming a poll loop. Unlike QueryCalcT, it does not
     * check isSetting.
     */
    public int QueryT() {
        if (com_status == 0) return 0;;
        fsdk_status = "QueryT";
        return sendData(FsdkCmd.QueryT().getBytes());
    }

    /**
     * Sets the CalcT state; the reader thread's type 0 loop has no branch for that state, so bytes
     * arriving in it are not stored.
     */
    public int CalcT() {
        if (com_status == 0) return 0;;
        fsdk_status = "CalcT";
        return sendData(FsdkCmd.CalcT().getBytes());
    }

    /**
     * Marks a setting in progress and waits one second before sending, which pauses polling; the
     * SetE reply handler clears isSetting, waits another second and calls ConfigT, so the sensor
     * is reconfigured and polling restarts from the ConfigT reply.
     */
    public int SetE(int e) {
        if (com_status == 0) return 0;;

        isSetting = true;
        try {
            Thread.sleep(1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fsdk_status = "SetE";
        return sendData(FsdkCmd.SetE(e).getBytes());
    }

    /**
     * Returns 0 without sending when the port is closed or a setting is in progress; otherwise
     * selects QueryCalcT framing (2060 bytes for D6T32L) and sends the request.
     */
    public int QueryCalcT()
    {
        if (com_status == 0) return 0;

        if (isSetting) return 0;

        fsdk_status = "QueryCalcT";
        return sendData(FsdkCmd.QueryCalcT().getBytes());
    }


    /**
     * Same pause and reconfigure sequence as SetE; the reader treats 8 bytes as a complete SetA
     * reply.
     */
    public int SetA(int mode, float value) {
        if (com_status == 0) return 0;;

        isSetting = true;
        try {
            Thread.sleep(1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fsdk_status = "SetA";
        return sendData(FsdkCmd.SetA(mode, value).getBytes());
    }

    /**
     * Same sequence as SetE; the reader treats 7 bytes as a complete reply, which parseData
     * decodes with Fsdktempv2.setE.
     */
    public int SetP(int mode, int value) {
        if (com_status == 0) return 0;;

        isSetting = true;
        try {
            Thread.sleep(1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fsdk_status = "SetP";
        return sendData(FsdkCmd.SetP(mode, value).getBytes());
    }

    /**
     * Sends a caller-built command line with CR LF appended, so SetP=1,2 goes out followed by CR
     * LF; null, empty or text not starting with SetP= returns 0 before the port check. The SetP
     * state sends the reply down the same path as SetP.
     */
    public  int SetP2(String value) {
        if(TextUtils.isEmpty(value)) return 0;
        if(!value.startsWith("SetP=")) return 0;
        if (com_status == 0) return 0;;

        isSetting = true;
        try {
            Thread.sleep(1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fsdk_status = "SetP";
        return sendData(String.format("%s\r\n",value).getBytes());
    }


    /**
     * Sends nothing: type 1 frames arrive without a request, so this only switches the state to
     * SensT, which the reader requires before decoding. Returns 1 when the state was set, 0 when
     * the port is closed or a setting is in progress.
     */
    public int SensolutionT() {
        if (com_status == 0) return 0;
        if (isSetting) {
            return 0;
        }
        fsdk_status = "SensT";
        return 1;
    }

    public String getTt() {
        return tt;
    }

    public void setTt(String tt) {
        this.tt = tt;
    }

    /**
     * Lists device paths from SerialPortFinder as candidates for setTt.
     */
    public String[] getDevices() {
        if (f == null) return null;
        return f.getAllDevicesPath();
    }

    /**
     * Copies a Mat into a new ARGB_8888 bitmap of the same width and height; a null Mat gives
     * null.
     */
    private static  Bitmap getBitmap(Mat mat) {
        Bitmap bmp = null;
        if(mat != null) {
            bmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            if(bmp!=null)
                Utils.matToBitmap(mat, bmp );
        }
        return bmp;
    }

    /**
     * Writes the whole array to the port; returns its length on success, or -1 when the port is
     * closed, the array is null or the write throws.
     */
    private int sendData(byte[] bOutArray) {
        if (sb == null || bOutArray == null) return -1;
        try {
            OutputStream mOutPut= sb.getOutputStream();
            mOutPut.write(bOutArray);
            return bOutArray.length;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Does one read of at most 2054 bytes and returns a copy trimmed to the count read, so callers
     * must join partial replies themselves; null means no port, no stream, nothing read or an
     * exception.
     */
    private byte[] getData() {
        if (sb == null ) return null;
        try {
            byte[] buf = new byte[2054];

            InputStream mInput;
            mInput = sb.getInputStream();;
            if (mInput == null) {
                return null;
            }

            int read = mInput.read(buf);
            if (read > 0) {
                byte[] node = new byte[read];
                System.arraycopy(buf, 0, node, 0, read);
                return node;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects one type 1 frame of 2050 bytes and rotates it so it begins at its 0xEE 0xEF header;
     * returns null when no port or stream is available, an exception occurs, or no header is
     * found.
     */
    private byte[] getSensolutionData() {
        if (sb == null ) return null;
        try {
            byte[] bufAll = new byte[4100];
            byte[] bufAll1 = new byte[4100];
            byte[] buf = new byte[2050];
            InputStream mInput = sb.getInputStream();
            if (mInput == null) {
                return null;
            }

            int reads = 0;
            int count = 1;
            // Each read writes after the bytes already read, starting at offset 0. The loop ends once at least
            // 2050 bytes have arrived in total.
            while (count < 2050) {
                mInput = sb.getInputStream();
                if (mInput == null) {
                    return null;
                }

                // Waits in proportion to the bytes still missing, with a 10 ms floor: with nothing
                // read yet it waits 2050 / 8.54, about 240 ms; with 2000 bytes read the 5.85 ms
                // result is raised to 10 ms.
                float timeDelay = (float)(2050 - reads) / 8.54f;
                if(timeDelay < 10) {
                    timeDelay = 10;
                }
                if (reads > 1500)
                  Thread.sleep((long)timeDelay);
                else Thread.sleep((long)timeDelay);
                // the bytes read so far decide the next write offset
                count = mInput.read(bufAll, reads, 2050);

                // The running total becomes the next write offset; bufAll holds 4100 bytes, so a
                // 2050-byte read at any offset below 2050 stays inside it.
                reads = (int)(reads + count);
                Thread.sleep(10);
                if (reads >= 2050)  {
                    break;
                }
            }

            // Only the first 2050 bytes are used; anything read past them is discarded with this
            // buffer.
            if (reads >= 2050)  {
                System.arraycopy(bufAll, 0, bufAll1, 0, 2050);
                // locate the 0xEE 0xEF frame header and rotate the frame to start there
                int index = -1;
                // Checks the 1025 even offsets from 0 to 2048, so a header that starts at an odd
                // offset is not found and the frame is dropped.
                for (int i = 0; i < 1025; i ++) {
                    byte  pix0 = (byte) (bufAll1[i*2     ] & 0xFF);
                    byte  pix1 = (byte) (bufAll1[i*2 + 1 ] & 0xFF);
                    if (pix0 == (byte)0xEE && pix1 == (byte) 0xEF) {
                        index = i * 2;
                        break;
                    }
                }
                // Rotation example: with the header at 100, bytes 100 to 2049 move to 0 to 1949
                // and bytes 0 to 99 move to 1950 to 2049.
                if (index >= 0) {
                    if (index == 0) {
                        System.arraycopy(bufAll, index, buf, 0, 2050);
                    } else {
                        System.arraycopy(bufAll, 0, buf, (int) (2050 - index), index);
                        System.arraycopy(bufAll, index, buf, 0, (int) (2050 - index));
                    }
                    return buf;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Fills a rows by cols array in row-major order; the list needs at least rows * cols items.
     */
    private static Integer[][] to2dArray(int rows, int cols, List<Integer> list) {
        Integer[][] array2d = new Integer[rows][cols];

        int index = 0;

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                array2d[i][j] = list.get(index);
                index++;
            }
        }

        return array2d;
    }

    /**
     * Two lowercase hex digits per byte, high nibble first: bytes 0x0A and 0xFF become 0aff.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Parses consecutive psize-character chunks as hexadecimal; the integer division drops a
     * trailing partial chunk, so 0aff1 with psize 2 gives [10, 255].
     */
    private static Integer[] toIntegerArray(String str, int psize) {
        Integer[] data = new Integer[str.length() / psize];
        for (int i = 0; i < data.length; i++) {
            data[i] = Integer.valueOf(substring(str, i * psize, (i + 1) * psize), 16);
        }
        return data;
    }

    /**
     * Returns an empty string when either end lies past the string; otherwise a plain substring.
     */
    private static String substring(String str, int x, int y) {
        if (x > str.length() || y > str.length()) {
            return "";
        }
        return str.substring(x, y);
    }

    /**
     * Each call starts a new reader thread; open the port and set the sensor type first, since the
     * thread tests com_status and bstatus_sensortype.
     */
    public void start() {
        ComWrokThread wokThread = new ComWrokThread();
        wokThread.setName("SensorThread");
        wokThread.start();
    }

    /**
     * Clearing the flag lets the reader thread finish its current pass and exit; dropping the
     * callback stops further results from being delivered.
     */
    public void stop() {
        mInterrupt = false;
        fsdkCallback = null;
    }

    /**
     * Closes any open port first, then opens tt at 115200 baud for type 0 or 9600 baud for type 1;
     * com_status becomes 1 only when the build succeeds, and any other sensor type opens nothing.
     */
    public  void openCom() {
        if (sb != null) {
            resetCom();
            sb.close();
            sb = null;
        }
        try {
            if (bstatus_sensortype == 0)  { sb = SerialPort.newBuilder(tt, 115200).build(); com_status = 1; }
             else if (bstatus_sensortype == 1) { sb = SerialPort.newBuilder(tt, 9600).build();  com_status = 1; }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  void resetCom() {
        if (sb == null) return;
        InputStream mi1 = null;
        try {
            mi1 = sb.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mi1 == null) return;
    }

    /**
     * com_status drops to 0 before the 500 ms pause and the close, so during the pause the command
     * methods already return 0 and the reader's main loop condition is false.
     */
    public void closeCom() {
        com_status = 0;

        try { Thread.sleep(500); } catch (Exception e) {  e.printStackTrace(); }

        if (sb != null) {
            resetCom();
            sb.close();
            sb = null;
        }
    }

    public Bitmap getHeatBitmap()
    {
        return bitmap;
    }

    /**
     * Decodes one accumulated reply according to fsdk_status and reports through fsdkCallback.
     * Configuration and setting replies go through the Fsdktempv2 routines, which answer through
     * Callback; frame replies go to cn_getTemperature or sens_getTemperature. Exceptions are
     * caught and printed, so a bad frame is skipped.
     */
    private void parseData(byte[] buf){

        if (buf == null) {
            return;
        }

        try {
            switch (fsdk_status) {
                case "ConfigT":
                    if (bstatus_sensortype == 0) {
                        Fsdktempv2.configT(buf, new Callback() {
                            @Override
                            public void result(long code, String msg) {
                                // On success, the emissivity from FsdkHandle.ConfigT goes to
                                // onEChange and polling begins; on failure, sensor_error makes a
                                // running ConfigT loop resend.
                                if (bstatus_sensortype  == 0) {
                                    Log.d("FREELANCER 1"," code:" + code + " msg:" + msg);
                                    if (code != 0) {
                                        if (fsdkCallback != null) {
                                            fsdkCallback.Error(msg);
                                        }
                                        Log.d("FREELANCER 2"," code:" + code + " msg:" + msg);
                                        sensor_error = true;
                                    } else {
                                        int e = FsdkHandle.ConfigT(msg);
                                        if (fsdkCallback != null) {
                                            fsdkCallback.onEChange(e);
                                        }
                                        if (DebugVer) QueryT();
                                        else        QueryCalcT();
                                    }

                                } else if (bstatus_sensortype == 1) {
                                    SensolutionT();
                                }
                            }

                            @Override
                            public void result2(byte[] data) {

                            }
                        });
                    } else {
                        SensolutionT();
                    }
                    break;

                case "CalcT":
                    Fsdktempv2.calcT(buf, new Callback() {
                        @Override
                        public void result(long code, String msg) {
                            Log.d("FREELANCER 3"," code:" + code + " msg:" + msg);
                            if (fsdkCallback != null) {
                                fsdkCallback.Msg(msg);
                            }
                        }

                        @Override
                        public void result2(byte[] data) {

                        }
                    });
                    break;
                case "SensT":
                    // The JSON readings go to FsdkHandle.QueryCalcTArray and the bitmap to
                    // HeatBitmap; a null result from the decoder skips both.
                    BodyTempArray arraybitmap = sens_getTemperature(buf,mode_select);
                    if(arraybitmap==null) break;
                    if (fsdkCallback != null) {
                        FsdkHandle.QueryCalcTArray(arraybitmap.stemp, fsdkCallback);
                    }
                    if(fsdkCallback!=null) {
                        fsdkCallback.HeatBitmap(arraybitmap.bitmap, 1);
                    }
                    break;

                case "QueryCalcT":

                    // QueryCalcT and QueryT replies share the type 0 decoder and are reported the
                    // same way.
                    arraybitmap = cn_getTemperature(buf,mode_select);
                    if(arraybitmap==null) break;
                    if (fsdkCallback != null) {
                        FsdkHandle.QueryCalcTArray(arraybitmap.stemp, fsdkCallback);
                    }
                    if(fsdkCallback!=null) {
                        fsdkCallback.HeatBitmap(arraybitmap.bitmap,1);
                    }
                    break;

                case "QueryT":
                    arraybitmap = cn_getTemperature(buf,mode_select);
                    if(arraybitmap==null) break;
                    if (fsdkCallback != null) {
                        FsdkHandle.QueryCalcTArray(arraybitmap.stemp, fsdkCallback);
                    }
                    if(fsdkCallback!=null)
                        fsdkCallback.HeatBitmap(arraybitmap.bitmap,1);
                    break;

                case "SetE":
                    Fsdktempv2.setE(buf, new Callback() {
                        @Override
                        public void result(long code, String msg) {
                            Log.d("FREELANCER", "setE code :" + code + " ret:" + msg);
                            if (code != 0) {
                                if (fsdkCallback != null) {

                                }
                            }
                            // Clearing isSetting lets QueryCalcT send again; the one-second wait
                            // then comes before ConfigT, whose reply starts polling anew.
                            isSetting = false;
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            ConfigT();
                        }

                        @Override
                        public void result2(byte[] data) {

                        }
                    });
                    break;

                case "SetP":
                    Fsdktempv2.setE(buf, new Callback() {
                        @Override
                        public void result(long code, String msg) {
                            Log.d("FREELANCER", "SetP code :" + code + " ret:" + msg);
                            if (code != 0) {
                                if (fsdkCallback != null) {

                                }
                            }
                            isSetting = false;
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            ConfigT();
                        }

                        @Override
                        public void result2(byte[] data) {

                        }
                    });
                    break;

                case "SetA":
                    Fsdktempv2.setA(buf, new Callback() {
                        @Override
                        public void result(long code, final String msg) {
                            Log.d("FREELANCER", "setA code :" + code + " ret:" + msg);
                            if (code != 0) {
                                if (fsdkCallback != null) {

                                }
                            }
                            isSetting = false;
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            ConfigT();
                        }

                        @Override
                        public void result2(byte[] data) {

                        }
                    });

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Correction term from the mean of two cup temperatures in BlackbodyMeasureActivity minus 34,
     * with different coefficients above and below 34. Example: cup mean 36 and tmea 36.5 give 2 *
     * (36.5 * 0.00454 - 0.19703), about -0.063; cup mean 32 gives -2 * (36.5 * 0.00347 - 0.07434),
     * about -0.105.
     */
    private double tempCompensate(double tmea) {
        double tcomp = 0;
        double dTemp = (BlackbodyMeasureActivity.cupTemp0 + BlackbodyMeasureActivity.cupTemp1)/2 - 34.00;

        if (dTemp > 0) {
            tcomp = dTemp*(tmea*0.00454 - 0.19703);
        } else {
            tcomp = dTemp*(tmea*0.00347 - 0.07434);
        }
        return tcomp;
    }

    /**
     * Maps a face rectangle onto sensor grid coordinates. It clips the face to the window
     * (50,100)-(430,480) times scale, which is (62.5,125)-(537.5,600) for the 600-pixel preview
     * height, then multiplies by (32/380)/scale, about 0.0674. Columns are shifted by 2, and rows
     * are measured from 150 * scale, which is 187.5.
     */
    public  RectF intersection0(RectF rect0) {
        RectF rect = new RectF();
        float scale = DESIRED_PREVIEW_SIZE.getHeight() * 2.0f / 960.0f;
        rect.left=50*scale;
        rect.top=100*scale;
        rect.right=430*scale;
        rect.bottom=480*scale;

        RectF frame = new RectF();

        frame.left = maxR(rect.left, rect0.left); frame.top  = maxR(rect.top, rect0.top );
        frame.right= minR(rect.right,rect0.right); frame.bottom = minR(rect.bottom,rect0.bottom);

        // f_line_top holds the clipped left, f_line_bottom the clipped top, f_line_left the
        // clipped height and f_line_right the clipped width.
        float f_line_top = frame.left;
        float f_line_bottom = frame.top;
        float f_line_left = frame.bottom - frame.top;
        float f_line_right= frame.right - frame.left;
        float scale1 = (32/380f)/scale;

        // A negative width or height means the face lies outside the window; the returned frame
        // then has left 33 and right 0, which lies off the 32-column grid.
        if (f_line_right < 0 || f_line_left  < 0) {
            frame.left   = 33;
            frame.top    = 0;
            frame.right  = 0;
            frame.bottom = 33;

        } else {
            float N = 2;
            float M = 0;
            // Example: face (200,250)-(400,450) clips unchanged, giving columns 137.5 * 0.0674 - 2
            // ≈ 7.3 to 337.5 * 0.0674 - 2 ≈ 20.7 and rows 62.5 * 0.0674 ≈ 4.2 to 262.5 * 0.0674 ≈
            // 17.7; callers truncate these to ints.
            frame.left = (f_line_top - rect.left) * scale1 - N;
            frame.right= ((f_line_top - rect.left) + f_line_right) * scale1 - N;
            frame.top  = (f_line_bottom - 150*scale) * scale1 + M;
            frame.bottom    = ((f_line_bottom - 150*scale) + f_line_left) * scale1 + M;
        }
        return frame;
    }

    /**
     * Returns the input values whose roi entry is positive, in row-major order; when no entry is
     * positive it returns one value, the mean of the whole grid. Both arrays need the same shape
     * and at least one row.
     */
    static private double[] imroi_temp(double input[][], int roi[][]) {
        if (input == null || roi == null) return null;
        int sRoi = 0;

        int row = input.length;
        int col = input[0].length;
        double[][] output = new double[row][col];
        double[] dst = null;
        Queue<Double> outputQ = new LinkedList<Double>();
        Queue<Integer> row_indxQ = new LinkedList<Integer>();
        Queue<Integer> col_indxQ = new LinkedList<Integer>();
        double mL = 0;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                double d0 = roi[i][j];
                double d  = input[i][j];
                mL += d;
                output[i][j] = d;
                if (d0 > 0) {
                    outputQ.add(d);
                    row_indxQ.add(i);
                    col_indxQ.add(j);
                    sRoi ++;
                }
            }
        }
        mL = mL / (row * col);
        if (sRoi > 0) {
            dst = new double[outputQ.size()];
            int j = 0;
            while (!outputQ.isEmpty()) {
                double k = outputQ.remove();
                dst[j] = k;
                j++;
            }
        } else {
            dst = new double[1];
            dst[0] = mL;
        }
        return dst;
    }
    /**
     * Like imroi_temp, but returns roi_temperature's mean, standard deviation and count for the
     * selected values, or the whole-grid mean with two zeros when none are selected.
     */
    static private double[] imroi_tempestimation(double input[][], int roi[][]) {
        if (input == null || roi == null) return null;
        int sRoi = 0;

        int row = input.length;
        int col = input[0].length;
        double[][] output = new double[row][col];
        double[] dst = null;
        Queue<Double> outputQ = new LinkedList<Double>();
        Queue<Integer> row_indxQ = new LinkedList<Integer>();
        Queue<Integer> col_indxQ = new LinkedList<Integer>();
        double mL = 0;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                double d0 = roi[i][j];
                double d  = input[i][j];
                mL += d;
                output[i][j] = d;
                if (d0 > 0) {
                    outputQ.add(d);
                    row_indxQ.add(i);
                    col_indxQ.add(j);
                    sRoi ++;
                }
            }
        }
        mL = mL / (row * col);

        double[] rs;
        if (sRoi > 0) {
            dst = new double[outputQ.size()];
            int j = 0;
            while (!outputQ.isEmpty()) {
                double k = outputQ.remove();
                dst[j] = k;
                j++;
            }
            rs = roi_temperature(dst);
        } else {
            rs = new double[3];
            rs[0] = mL;
            rs[1] = 0;
            rs[2] = 0;
        }

        return rs;
    }

    /**
     * 3 by 3 mean filter that leaves the outer ring of pixels unchanged. Example: an interior 45
     * among eight neighbours of 36 becomes (8 * 36 + 45) / 9 = 37.
     */
    static private double[][] imgfilter(double temp[][])
    {
        if (temp == null) return  null;

        int row = temp.length;
        int col = temp[0].length;
        double[][] output = new double[row][col];
        for(int r = 0 ; r < row; r++) {
            for(int c = 0 ; c < col; c++) {
                double dst = 0;
                if ((r>=1) && (r < row - 1) && (c >= 1) && (c < col - 1)) {
                    for(int r0 = r - 1; r0 <= r+1; r0++) {
                        for(int c0 = c - 1; c0 <= c+1; c0++) {
                            double d = temp[r0][c0];
                            dst = dst + 1.0*d/9.0;
                        }
                    }
                } else {
                    dst = temp[r][c];
                }
                output[r][c] = dst;
            }
        }
        return output;
    }

    /**
     * 3 by 3 Gaussian filter with sigma 0.91 on interior pixels, with the outer ring copied.
     * Dividing by dSum normalises the weights, so A cancels out: relative weights are 1 at the
     * centre, about 0.547 at the edges and 0.299 at the corners, giving the centre a share near
     * 0.23.
     */
    static private  double[][] imgfilterG(double temp[][])
    {
        if (temp == null) return  null;

        int row = temp.length;
        int col = temp[0].length;
        double[][] output = new double[row][col];
        for(int r = 0 ; r < row; r++) {
            for(int c = 0 ; c < col; c++) {
                double dst = 0;

                if ((r>=1) && (r < row - 1) && (c >= 1) && (c < col - 1)) {
                    double A = 0.19219294312661267;
                    double dSum = 0.0;
                    double fw = 0.0;
                    for(int r1 = -1; r1 <= 1; r1++) {
                        for(int c1 = -1; c1 <= 1; c1++) {
                            double dg = A*Math.exp(-(c1*c1 + r1*r1) / 2.0 / 0.91 / 0.91);
                            dSum += dg;
                            fw += dg*temp[r - r1][c - c1];
                        }
                    }
                    dst = fw/dSum;
                } else {
                    dst = temp[r][c];
                }
                output[r][c] = dst;
            }
        }
        return output;
    }

    /**
     * OpenCV 3 by 3 Gaussian blur with sigma 0.9 and replicated border on a 32 by 32 grid; the
     * result is written back into the argument, which is also returned.
     */
    private double[][] imagfilter0(double temp[][]) {
        Mat matT  = new Mat(32,32,CvType.CV_64FC1);
        Mat matT1 = new Mat(32,32,CvType.CV_64FC1);
        for(int r = 0 ; r < 32; r++) {
            for(int c = 0; c < 32; c++)
                matT.put(r,c,temp[r][c]);
        }
        int size = 3;
        Imgproc.GaussianBlur(matT,matT1,new org.opencv.core.Size(size,size),0.9,0.9, Core.BORDER_REPLICATE);
        for(int r = 0 ; r < 32; r++) {
            for(int c = 0; c < 32; c++)
                temp[r][c] = matT1.get(r,c)[0];
        }
        return temp;
    }

    /**
     * OpenCV 3 by 3 Gaussian blur with sigma 0.8 and replicated border on a 32 by 32 grid,
     * returned as a new array so the input stays unchanged; cn_getTemperature uses it for its
     * smoothing.
     */
    static private double[][] imagfilter(double temp[][]) {
        int sz = 6;
        Mat k = Imgproc.getGaussianKernel(sz,1, CvType.CV_64F);
        Mat matT  = new Mat(32,32,CvType.CV_64FC1);
        Mat matT1  = new Mat(32,32,CvType.CV_64FC1);
        for(int r = 0 ; r < 32; r++) {
            for(int c=0; c < 32; c++) {
                double data[] = {temp[r][c]};
                matT.put(r,c,data);
                matT1.put(c,r,data);
            }
        }

        Mat matG = new Mat(32,32,CvType.CV_64FC1);
        Mat matG1 = new Mat(32,32,CvType.CV_64FC1);
        int size = 3;
        Imgproc.GaussianBlur(matT,matG,new org.opencv.core.Size(size,size),0.80,0.80,Core.BORDER_REPLICATE);

        double N[][] = new double[32][32];
        for(int r = 0 ; r < 32; r++) {
            for(int c = 0 ; c < 32 ; c++) {
                double g = (matG.get(r,c)[0]);
                N[r][c] =g;
            }
        }
        return N;
    }

    /**
     * Trimmed mean of the queued samples. It drains the queue while tracking sum, minimum, maximum
     * and a 0.8/0.2 recursive average that appears only in the log, then restores the queue in its
     * original order. With more than three samples one maximum and one minimum are removed: [36.0,
     * 36.2, 36.4, 37.0] gives (145.6 - 37.0 - 36.0) / 2 = 36.3. An empty queue gives 0 / 0, which
     * is NaN.
     */
    public static double tempAverage(Queue<Double> qTempC){
        double fir_data = 0;
        double iir_data = 0;
        double sum_temp = 0;
        double max_temp = -100;
        double min_temp = 100;
        int n = 0;
        double [] datalog = new double[30];
        int numPoints = 0;

        numPoints = qTempC.size();
        Queue<Double> queueTemp = new LinkedList<Double>();

        while (!qTempC.isEmpty()){
            double k = qTempC.remove();
            if (n == 0) iir_data = k;

            if (k>max_temp) max_temp = k;

            if (k<min_temp) min_temp = k;

            n++;
            sum_temp += k;

            iir_data = 0.8 * iir_data + 0.2*k;

            queueTemp.add(k);
            // datalog[0] is never set because n is increased first, so datalog[1] to datalog[8] in
            // the log are the first eight samples.
            if (n < datalog.length) datalog[n] = k;
        }

        while (!queueTemp.isEmpty()){
            double t2 = queueTemp.remove();
            qTempC.add(t2);
        }

        // drop the highest and lowest sample when there are enough points
        if(qTempC.size() > 3) {
            sum_temp = sum_temp - max_temp - min_temp;
            numPoints -= 2;
        }
        fir_data = sum_temp / numPoints;

        Log.d("CB_CHECK", "Average T: " + qTempC.size() + ", FIR: " + String.format("%.2f", fir_data) +
                ", IIR: " + String.format("%.2f", iir_data) + ", Data: " + datalog[1] + ", " + datalog[2]
                + ", " + datalog[3] + ", " + datalog[4] + ", " + datalog[5] + ", " + datalog[6]
                + ", " + datalog[7] + ", " + datalog[8]);
        return fir_data;
    }

    /**
     * Truncates channel 0 of each Mat cell to int, row-major; rows and cols must not exceed the
     * Mat's size.
     */
    private static  int[][] imgto2dArray(int rows, int cols, Mat img) {
        int[][] array2d = new int[rows][cols];

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                double[] v =img.get(i,j);
                array2d[i][j] = (int) v[0];
            }
        }
        return array2d;
    }
    /**
     * Collects img values where the matching roi cell's first channel is positive, in row-major
     * order; both Mats need the same size.
     */
    static private Queue<Double> imroi_datato2dArray(Mat img, Mat roi) {
        Double[][] image2d;
        double row = img.size().height;
        double col = img.size().width;
        image2d = new Double[(int) row][(int) col];

        Queue<Double> oqData = new LinkedList<Double>();
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                double  [] roiV =roi.get(i,j);
                double  [] v=img.get(i,j);
                image2d[i][j] = v[0];
                if (roiV[0]> 0)
                    oqData.add(v[0]);
            }
        }
        return oqData;
    }

    // mean, standard deviation and size of the ROI samples
    public static double[] roi_temperature(double[] mydata)
    {
        double[]  retemp = new double[3] ;
        double sum = 0;
        double avg = 0;
        double sum1= 0;
        double roi_size = mydata.length;
        for (int i = 0; i < mydata.length; i++) {
            sum = sum + mydata[i];
        }
        avg = sum/ mydata.length;
        for (int i = 0; i < mydata.length; i++) {
            sum1 = sum1 + Math.pow((mydata[i]-avg),2);
        }
        retemp[0] =  avg;
        // Divides by n - 1, the sample form: {36, 37} gives mean 36.5 and deviation about 0.707.
        // With one sample the divisor is 0 and the deviation is NaN; with an empty array the mean
        // is NaN as well.
        retemp[1] =  Math.sqrt(sum1/(mydata.length-1));
        retemp[2] =  roi_size;
        return retemp;
    }

    /**
     * Overwrites the file at path data with each byte as a signed decimal followed by a comma, so
     * bytes -1 and 16 become -1,16,; failures are only logged.
     */
    private void writeToFile(String data,byte[] payload) {

        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(data));
            StringBuilder result = new StringBuilder();

            for(int i = 0; i < payload.length; i++){
                result.append(payload[i]);
                result.append(",");
            }

            writer.write(result.toString());
            writer.close();
        }
        catch(Exception e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Builds a colour-mapped preview straight from byte values, chosen by the static SensorType:
     * D6T44L needs 16 bytes forming a 4 by 4 grid, D6T1A one byte filling the whole image, and any
     * other type 1024 bytes in row order. The 32 by 32 image goes through OpenCV colour map 2, is
     * enlarged to 160 by 160 (140 by 140 in the last case) and is blurred with a 5 by 5 kernel at
     * sigma 3. A wrong length gives null.
     */
    private Bitmap getHeat(byte[] pama) {
        if(SensorType == D6T44L) {
            if (pama == null || pama.length != 16) {
                return null;
            }
            Mat image = new Mat(32, 32, CvType.CV_8UC1);
            for (int r = 0; r < 32; r++) {
                for (int c = 0; c < 32; c++) {
                    // Each source byte fills an 8 by 8 block: pixel (r, c) reads byte (r / 8) * 4
                    // + c / 8, so (10, 25) reads byte 1 * 4 + 3 = 7.
                    byte dst = pama[(int) (r / 8) * 4 + (int) (c / 8)];
                    byte data[] = {dst};
                    image.put(r, c, data);
                }
            }

            Mat image2 = new Mat();
            int colorMap = 2;
            Imgproc.applyColorMap(image, image2, colorMap);

            Mat resizeImg = new Mat(160, 160, CvType.CV_8UC3);
            int resizeW = 160, resizeH = 160;
            Imgproc.resize(image2, resizeImg, new org.opencv.core.Size(resizeW, resizeH));
            int k = 5;
            Imgproc.GaussianBlur(resizeImg, resizeImg, new org.opencv.core.Size(k, k), 3, 3);
            return getBitmap(resizeImg);

        }
        else if(SensorType == D6T1A) {

            if (pama == null || pama.length != 1) {
                return null;
            }

            Mat image = new Mat(32, 32, CvType.CV_8UC1);
            for (int r = 0; r < 32; r++) {
                for (int c = 0; c < 32; c++) {
                    byte data[] = {pama[0]};
                    image.put(r, c, data);
                }
            }

            Mat image2 = new Mat();
            int colorMap = 2;
            Imgproc.applyColorMap(image,image2,colorMap);

            Mat resizeImg = new Mat(160,160,CvType.CV_8UC3);
            int resizeW = 160, resizeH = 160;
            Imgproc.resize(image2,resizeImg,new org.opencv.core.Size(resizeW,resizeH));
            int k = 5;
            Imgproc.GaussianBlur(resizeImg,resizeImg,new org.opencv.core.Size(k,k),3, 3);

            return getBitmap(resizeImg);
        }
        else {

            if (pama == null || pama.length != 1024) {
                return null;
            }
            Mat image = new Mat(32, 32, CvType.CV_8UC1);
            int offset = 0;
            for (int r = 0; r < 32; r++) {
                for (int c = 0; c < 32; c++) {
                    byte data[] = {pama[offset]};
                    offset++;
                    image.put(r, c, data);
                }
            }

            Mat image2 = new Mat();
            int colorMap = 2;

            Imgproc.applyColorMap(image, image2, colorMap);

            Mat resizeImg = new Mat(140, 140, CvType.CV_8UC3);
            int resizeW = 140, resizeH = 140;

            Imgproc.resize(image2, resizeImg, new org.opencv.core.Size(resizeW, resizeH));
            int k = 5;
            Imgproc.GaussianBlur(resizeImg, resizeImg, new org.opencv.core.Size(k, k), 3, 3);

            return getBitmap(resizeImg);
        }
    }

    /**
     * Decodes a type 0 frame into smoothed pixel temperatures, per-region readings and a heat
     * bitmap. Pixels come from bytes 2 to 2049 and the ambient word from bytes 2050 and 2051, so
     * at least 2054 bytes are needed. The mode picks the regions: none, each face in facesl, or a
     * fixed block; each region's JSON reading goes into the returned array in that order.
     */
    private BodyTempArray cn_getTemperature(byte[] buffer, int mode)
    {
        RectF frame = new RectF();
        frame.left = 0;
        frame.top = 0;
        frame.right = 0;
        frame.bottom = 0;

        if (buffer == null || buffer.length < 2054) return null;

        int[][] data = new int[32][32];
        Mat image = new Mat(32, 32, CvType.CV_64FC1);
        double modeSet = 0.5;

        int indx = 1;
        for (int r = 0; r < 32; r++) {
             for (int c = 0; c < 32; c++) {
                // Signed little-endian 16-bit value: raw 3091 gives (3091 - 2731) / 10 = 36.0,
                // then 35.1 after a 0.975 emissivity factor, and finally (35.1 - sensorOffset) /
                // sensorSlope.
                int raw = (buffer[indx * 2 + 1] << 8) +
                           (buffer[indx * 2] & 0xFF);
                double t0 = CN_Emissivity_Factor*((raw - 2731) / 10.0);
                double tc = (t0 - sensorOffset)/sensorSlope;
                tempData[r][c] = tc;
                indx++;
            }
        }
        // After 1024 pixels indx is 1025, so the ambient word comes from bytes 2050 and 2051 and
        // is decoded without emissivity or calibration.
        int nAmbi = (buffer[indx * 2 + 1] << 8) + (buffer[indx * 2] & 0xFF);
        ambientTemp= (float) ((nAmbi - 2731.0) / 10.0);

        // Both branches are the same; tempData2 is the same array as tempData1, so the (a + b) *
        // 0.5 below just copies the filtered value back into tempData.
        if (mode ==0 ){
            tempData1 = imagfilter(tempData);
            tempData2 = tempData1;
        } else {
            tempData1 = imagfilter(tempData);
            tempData2 = tempData1;
        }
        for (int r = 0; r < 32; r++) {
             for (int c = 0; c < 32; c++) {
                double  k = 0;
                double d[] = new double[1];
                if (mode ==0 ) {
                    k = (tempData1[r][c] + tempData2[r][c]) * modeSet;
                    d[0] = k;
                }
                else {
                    k = (tempData1[r][c] + tempData2[r][c]) * modeSet;
                    d[0] = k;
                }
                tempData[r][c] = (double) (d[0]);
                image.put(r,c,d);
            }
        }
        tempData2 = tempData1;

        pixeldata = tempData;

        JSONArray taJasonTemp = new JSONArray();
        double measureTemperature = 0.0;
        JSONObject taJasonTemp0 = new JSONObject();

        // log the raw temperature data
        if (bstatus_isrecord) {
            String logString = "";
            DecimalFormat tempFormate = new DecimalFormat("#0.0");

            for (int r = 0; r < 32; r++) {
                for (int c = 0; c < 32; c++) {
                    logString = logString + tempFormate.format(tempData[r][c])+ ", ";
                }
                logString = logString + "\n";
            }
            appendLog(sLogFileName, logString);
        }

        // Mode 0 adds no reading and leaves the frame at zero, so the returned array is empty.
        switch (mode) {
        case 0:
            break;
        case 1:
            // One reading per face: the face is mapped to grid coordinates and CTssLibs evaluates
            // that region with false as its second argument; measureTemperature ends up holding
            // the last face's Temp.
            for (int i = 0; i < facesl.size(); i++) {
                Rect face = facesl.get(i);
                RectF frameFace = new RectF();
                frameFace.bottom = face.bottom;
                frameFace.top = (float) face.top;
                frameFace.left = (float) face.left;
                frameFace.right = (float) face.right;

                frame = intersection0(frameFace);
                double roi[] = {(double) frame.left, (double) frame.top, (double) frame.right, (double) frame.bottom};
                String jasonTemp  = tempMea.getTemperature(tempData, false, bstatus_sensortype,roi);
                JSONObject jsonObj = null;
                double targetTemp = 0.0, bodyTemp = 0.0, warningID = 0.0, ambiTemp = 0.0, showTemperature = 0.0;
                try {
                    jsonObj = new JSONObject(jasonTemp);
                    // optDouble yields NaN for a missing key. On output the keys are renamed:
                    // MaskStat becomes TempWarning, UpperTemp becomes TempAmbi and DownTemp
                    // becomes Index.
                    bodyTemp        = jsonObj.optDouble("TempRBody");
                    targetTemp      = jsonObj.optDouble("Temp");
                    warningID       = jsonObj.optDouble("MaskStat");
                    ambiTemp        = jsonObj.optDouble("UpperTemp");
                    showTemperature = jsonObj.optDouble("DownTemp");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObjT = new JSONObject(jasonTemp);
                    measureTemperature = jsonObjT.optDouble("Temp");
                    jsonObjT.optDouble("TempRBody");
                } catch (Exception e) {
                    Log.d("FREELANCER", " QueryCalcT:" + "{\"Temp\":0;\"TempRBody\":0;\"TempAmbi\":0;\"TempWarning\":0}");
                    e.printStackTrace();
                }

                DecimalFormat tempFormate = new DecimalFormat("#0.0");
                if (bstatus_isrecord) {
                    String logString = "ST: " + tempFormate.format(targetTemp) + "BT: " + tempFormate.format(bodyTemp);
                    appendLog(sLogFileName, logString);
                }

                // The pairs are separated by semicolons, which org.json's parser accepts just as
                // it accepts commas.
                String jsonData = "{\"Temp\":" + targetTemp + ";\"TempRBody\":" + bodyTemp + ";\"TempAmbi\":" + ambiTemp +
                        ";\"TempWarning\":" + warningID + ";\"Index\":" + showTemperature + "}";
                try {
                    JSONObject taJasonTempi = new JSONObject(jsonData);
                    taJasonTemp.put(i, taJasonTempi);
                    jsonData = "";
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            break;
        // Mode 2 uses the fixed block of columns 11 to 18 and rows 8 to 12, passes true as the
        // second getTemperature argument, and stores its single reading at index 0.
        case 2:
            if (mode == 2) {
                frame.left = 11;
                frame.right = 18;
                frame.top = 8;
                frame.bottom = 12;
            }
            double roi[] = {(double) frame.left, (double) frame.top, (double) frame.right, (double) frame.bottom};
            String jasonTemp = tempMea.getTemperature(tempData, true, bstatus_sensortype,roi);
            JSONObject jsonObj = null;
            double targetTemp = 0.0, bodyTemp = 0.0, warningID = 0.0, ambiTemp = 0.0, showTemperature = 0.0;
            try {
                jsonObj = new JSONObject(jasonTemp);
                bodyTemp        = jsonObj.optDouble("TempRBody");
                targetTemp      = jsonObj.optDouble("Temp");
                warningID       = jsonObj.optDouble("MaskStat");
                ambiTemp        = jsonObj.optDouble("UpperTemp");
                showTemperature = jsonObj.optDouble("DownTemp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonObjT = new JSONObject(jasonTemp);
                measureTemperature = jsonObjT.optDouble("Temp");
                jsonObjT.optDouble("TempRBody");
            } catch (Exception e) {
                Log.d("FREELANCER", " QueryCalcT:" + "{\"Temp\":0;\"TempRBody\":0;\"TempAmbi\":0;\"TempWarning\":0}");
                e.printStackTrace();
            }
            DecimalFormat tempFormate = new DecimalFormat("#0.0");
            if (bstatus_isrecord) {
                String logString = "ST: " + tempFormate.format(targetTemp) + "BT: " + tempFormate.format(bodyTemp);
                appendLog(sLogFileName, logString);
            }
            String jsonData = "{\"Temp\":" + targetTemp + ";\"TempRBody\":" + bodyTemp + ";\"TempAmbi\":" + ambiTemp+
                    ";\"TempWarning\":" + warningID + ";\"Index\":" + showTemperature + "}";
            try {
                JSONObject taJasonTempi = new JSONObject(jsonData);
                taJasonTemp.put( 0, taJasonTempi);
                jsonData = "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }

        // Builds the display image: each pixel is its temperature divided by 0.98, the region
        // border is set to 40, and after the search below the hottest in-region pixel gets a
        // plus-shaped mark of 42.
        Mat arrayImage1 = new Mat();
        double maxTemp = 0;
        for (int r = 0; r < 32; r++) {
            for (int c = 0; c < 32; c++) {
                double  k = tempData[r][c];
                if (maxTemp < k) maxTemp = k;
                double d[] = new double[1];
                d[0]  = k/0.98;

                image.put(r, c, d);

                // The four tests draw the top, bottom, left and right edges; with the all-zero
                // frame of mode 0 they mark only pixel (0,0).
                if ((0 + (int) frame.left <= c) && ((int) frame.top == r) && (c <= (int) frame.right - 0)) {
                    double dst = 40;
                    d[0]  = dst;
                    image.put(r, c, d);
                }
                if ((0 + (int) frame.left <= c) && ((int) frame.bottom + 0 == r) && (c <= (int) frame.right - 0)) {
                    double dst = 40;
                    d[0]  = dst;
                    image.put(r, c, d);
                }
                if ((0 + (int) frame.top <= r) && ((int) frame.left - 0 == c) && (r <= (int) frame.bottom + 0)) {
                    double dst = 40;
                    d[0]  = dst;
                    image.put(r, c, d);
                }
                if ((0 + (int) frame.top <= r) && ((int) frame.right - 0 == c) && (r <= (int) frame.bottom + 0)) {
                    double dst = 40;
                    d[0]  = dst;
                    image.put(r, c, d);
                }
            }
        }

        // Search bounds are the truncated frame clamped to the range 0..32; the inclusive loops
        // visit columns x0 to x1 and rows y0 to y1.
        int N = 0, S = 0;
        int x0 = (int) frame.left-N;
        int x1 = (int) frame.right+N;
        int y0 = (int) frame.top -S;
        int y1 = (int) frame.bottom+S;
        x0 = (x0 >= 0) ? x0:0;
        x1 = (x1 <= 32) ? x1:32;
        y0 = (y0 >= 0) ? y0:0;
        y1 = (y1 <= 32) ? y1:32;

        double maxT1 = 0;
        int xT = 0;
        int yT = 0;

        for(int c = x0 ; c <= x1 ; c++) {
            for(int r = y0 ; r <= y1 ; r++) {
                double k = tempData[r][c];
                if(maxT1  < k) {
                    maxT1 = k;
                    xT = c;
                    yT = r;
                }
            }
        }

        // mark the hottest pixel of the frame with a small cross
        for (int a = -1; a < 2; a++) {
            for (int n = -1; n < 2; n++) {
                int r = yT - n;
                int c = xT - a;
                // The test skips the four diagonal neighbours, so the mark covers the centre and
                // its four direct neighbours; cells off the grid are skipped.
                if ((a != -1 || n != -1) && (a != -1 || n != 1) && (a != 1 || n != -1) && (a != 1 || n != 1)) {
                    if ((r<0) || (r > 31)  || (c<0) || (c > 31) ) continue;
                    double dst = 42;
                    double d[] = new double [] {dst};
                    image.put(r,c,d);
                }

            }
        }

        // Pinning (0,0) at 10 fixes the low end of the normalisation. NORM_MINMAX maps the image
        // minimum to -200 and its maximum to 300, and the 8-bit conversion saturates. With minimum
        // 10 and maximum 42, a value v becomes -200 + (v - 10) * 500 / 32, so 36 maps to about 206
        // and anything at or below 22.8 maps to 0.
        double  dst = 10.0;
        double d[] = new double [] {dst};
        image.put(0,0,d);
        int myMin = -200;
        int myMax = 300;
        Core.normalize(image,image,myMin,myMax, Core.NORM_MINMAX, CvType.CV_8U);
        int colorMap = 2;
        Imgproc.applyColorMap(image, arrayImage1,colorMap);
        Mat resizeImg1  = new Mat(32, 32, CvType.CV_8UC3);
        // Resizing to 32 by 32 keeps the size; the colour map output is BGR, so it is converted to
        // RGB before the Android bitmap is made.
        Imgproc.resize(arrayImage1,resizeImg1, new org.opencv.core.Size(32,32));
        Imgproc.cvtColor(resizeImg1, resizeImg1, Imgproc.COLOR_BGR2RGB);

        Mat canny_im = new Mat();
        DecimalFormat tempFormate = new DecimalFormat("#0.00");

        // for calibration temperature
        if (bstatus_iscalib) {
            iCurrentTime = System.currentTimeMillis();
            // Within the window each frame queues its measureTemperature. Once the window has
            // passed, nothing more is queued and every frame recomputes the same average; an empty
            // queue restarts the window instead.
            if (iCurrentTime - iCalibStartTime < iTimePeriod) {
                qCalibTempC.add(measureTemperature);
            } else {
                if (qCalibTempC.size() > 0) { dCalibTemperatureC = tempAverage(qCalibTempC); }
                else iCalibStartTime = System.currentTimeMillis();

                Log.d("CB_CHECK", " sens_getTemperature: Calibrated T: " + dCalibTemperatureC + "Number of points: " + qCalibTempC.size());
            }

            // Whole seconds left, drawn in black near the top-left corner: 4200 ms remaining shows
            // 4.
            double timeRemain = iTimePeriod - (iCurrentTime - iCalibStartTime);
            if (timeRemain > 0) {
                 Imgproc.putText(resizeImg1, String.format("%.0f", (double)timeRemain/1000), new Point(10,20),
                                Imgproc.FONT_HERSHEY_SIMPLEX, 0.8, new Scalar(0,0,0),2 );
            }
        }

        Bitmap resizeImg = getBitmap(resizeImg1 );
        BodyTempArray bodyTempArray = new BodyTempArray(resizeImg,taJasonTemp);
        return bodyTempArray;
    }

    /**
     * Decodes a header-aligned type 1 frame of exactly 2050 bytes. Pixels are calibrated, passed
     * twice through the 3 by 3 mean filter, and then handled like the type 0 decoder: regions
     * chosen by mode, JSON readings per region, border and hottest-pixel marks, normalised colour
     * bitmap and the calibration window. Unlike that decoder, it does not divide pixels by 0.98
     * for display, sets ambientTemp to 0 and updates dCurrentTemperature.
     */
    private BodyTempArray sens_getTemperature(byte[] buffer, int mode)
    {
        RectF frame = new RectF();
        frame.left = 0;
        frame.top = 0;
        frame.right = 0;
        frame.bottom = 0;

        if (buffer == null || buffer.length != 2050) {
            Log.d("FREELANCER", " LOG TEMP_Sens: " + buffer.length);
            return null;
        }

        int[][] data = null;
        data = new int[32][32];
        Mat image = new Mat(32, 32, CvType.CV_64FC1);

        int indx = 1;
        for (int r = 0; r < 32; r++) {
            for (int c = 0; c < 32; c++) {
                // signed 16-bit big-endian value in 1/100 degree
                int raw = (short) (((buffer[indx * 2] & 0xFF) << 8) |
                           (buffer[indx * 2 + 1] & 0xFF));
                // Example: bytes 0x0E and 0x10 give 3600, which is 36.00 before calibration.
                double temp0 = raw/100.0;
                temp0 = (temp0 - sensorOffset)/sensorSlope;
                tempData[r][c] = temp0;
                // Pixels (15,15) and (15,16) are kept before filtering here, and after one filter
                // pass below, in one_pixel, two_pixel and their f-suffixed forms.
                if (r== 15 && c==15) one_pixel= tempData[r][c];
                if (r== 15 && c==16) two_pixel= tempData[r][c];
                indx++;
            }
        }

        // Both branches are the same: two mean-filter passes. Because the loop below averages
        // tempData2 with itself, each pixel ends up equal to the twice-filtered value.
        if (mode ==0 ){
            tempData1 = imgfilter(tempData);
            tempData2 = imgfilter(tempData1);
        }
        else {
            tempData1 = imgfilter(tempData);
            tempData2 = imgfilter(tempData1);
        }


        one_pixelf = tempData1[15][15];
        two_pixelf = tempData1[15][16];

        for (int r = 0; r < 32; r++) {
            for (int c = 0; c < 32; c++) {
                double d[] = new double[1];
                if (mode ==0 ) {
                    d[0] = (tempData2[r][c] + tempData2[r][c])*0.5;
                }
                else {
                    d[0] = (tempData2[r][c] + tempData2[r][c])*0.5;
                }
                tempData[r][c] = d[0];
                image.put(r, c, d);
            }
        }

        ambientTemp = 0;
        pixeldata = tempData;

        JSONArray taJasonTemp = new JSONArray();
        double measureTemperature = 0.0;
        JSONObject taJasonTemp0 = new JSONObject();

        // log the raw temperature data
        if (bstatus_isrecord) {
            String logString = "";
            DecimalFormat tempFormate1 = new DecimalFormat("#0.0");
            for (int r = 0; r < 32; r++) {
                for (int c = 0; c < 32; c++) {
                    logString = logString + tempFormate1.format(tempData[r][c])+ ", ";
                }
                logString = logString + "\n";
            }
            appendLog(sLogFileName, logString);
        }

        switch (mode) {
        case 0:
            break;

        // Same per-face flow as in cn_getTemperature; measureTemperature is set from each face's
        // parsed Temp, so the last face's value remains.
        case 1:

           for (int i = 0; i < facesl.size(); i++) {
                      Rect face = facesl.get(i);
                      RectF frameFace = new RectF();
                      frameFace.bottom = face.bottom;
                      frameFace.top = (float) face.top;
                      frameFace.left = (float) face.left;
                      frameFace.right = (float) face.right;

                      frame = intersection0(frameFace);
                     double roi[] = {frame.left, frame.top, frame.right, frame.bottom};
                     String jasonTemp = tempMea.getTemperature(tempData, false, bstatus_sensortype,roi);
                     double targetTemp = 0.0, bodyTemp = 0.0, warningID = 0.0, ambiTemp = 0.0, showTemperature = 0.0;
                     try {
                         JSONObject jsonObj = new JSONObject(jasonTemp);
                         bodyTemp        = jsonObj.optDouble("TempRBody");
                         targetTemp      = jsonObj.optDouble("Temp");
                         warningID       = jsonObj.optDouble("MaskStat");
                          ambiTemp        = jsonObj.optDouble("UpperTemp");
                         showTemperature = jsonObj.optDouble("DownTemp");

                     } catch (JSONException e) {
                         e.printStackTrace();
                     }

                     measureTemperature = targetTemp;

                     DecimalFormat tempFormate2 = new DecimalFormat("#0.0");
                     String temperatureString = tempFormate2.format(2);
                     if (bstatus_isrecord) {
                         String logString = "ST : " + tempFormate2.format(targetTemp) + " BT : " + tempFormate2.format(bodyTemp);
                         appendLog( sLogFileName,logString );

                     }
                     String jsonData = "{\"Temp\":" + targetTemp + ";\"TempRBody\":" + bodyTemp + ";\"TempAmbi\":" + ambiTemp +
                             ";\"TempWarning\":" + warningID + ";\"Index\":" + showTemperature + "}";

                     try {
                         JSONObject taJasonTempi = new JSONObject(jsonData);
                         taJasonTemp.put(i, taJasonTempi);
                         jsonData = "";
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }
            break;

        // Any mode other than 0 and 1 lands here; only mode 2 sets the fixed block, so other
        // values evaluate a zero-sized frame at (0,0).
        case 2:
        default:

            if (mode == 2) {
                frame.left = 11;
                frame.right = 18;
                frame.top = 8;
                frame.bottom = 12;
           }

            double roi[] = {(double)frame.left, (double)frame.top, (double)frame.right, (double)frame.bottom};
            String jasonTemp = tempMea.getTemperature(tempData, true, bstatus_sensortype,roi);

            double targetTemp = 0.0, bodyTemp = 0.0, warningID = 0.0, ambiTemp = 0.0, showTemperature = 0.0;
            try {
                JSONObject jsonObj = new JSONObject(jasonTemp);
                bodyTemp        = jsonObj.optDouble("TempRBody");
                targetTemp      = jsonObj.optDouble("Temp");
                warningID       = jsonObj.optDouble("MaskStat");
                 ambiTemp        = jsonObj.optDouble("UpperTemp");
                showTemperature = jsonObj.optDouble("DownTemp");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            measureTemperature = targetTemp;

            DecimalFormat tempFormate2 = new DecimalFormat("#0.0");
            tempFormate2.format(2);
            if (bstatus_isrecord) {
                String logString = "ST : " + tempFormate2.format(targetTemp) + " BT : " + tempFormate2.format(bodyTemp);
                appendLog(sLogFileName, logString);
            }
            String jsonData = "{\"Temp\":" + targetTemp + ";\"TempRBody\":" + bodyTemp + ";\"TempAmbi\":" + ambiTemp+
                    ";\"TempWarning\":" + warningID  + ";\"Index\":" + showTemperature + "}";

            try {
                JSONObject taJasonTempi = new JSONObject(jsonData);
                taJasonTemp.put( 0, taJasonTempi);
                jsonData = "";
            } catch (JSONException e) {

                e.printStackTrace();
            }
            break;

        }

        // Unlike cn_getTemperature, image already holds the smoothed temperatures from the loop
        // above, so only the border marks are written here.
        Mat ImageHuman = new Mat();
        double maxtemp = 0;
        for (int r = 0; r < 32; r++) {
            for (int c = 0; c < 32; c++) {
                 double k = tempData[r][c];
                if(maxtemp < k) maxtemp = k;

                if ((0 + (int) frame.left <= c) && ((int) frame.top == r) && (c <= (int) frame.right - 0)) {
                    double dst = 40;
                    double d1[] = new double[1];
                    d1[0]  = dst;
                    image.put(r, c, d1);
                }
                if ((0 + (int) frame.left <= c) && ((int) frame.bottom + 0 == r) && (c <= (int) frame.right - 0)) {
                    double dst = 40;
                    double d2[] = new double[1];
                    d2[0]  = dst;
                    image.put(r, c, d2);
                }
                if ((0 + (int) frame.top <= r) && ((int) frame.left - 0 == c) && (r <= (int) frame.bottom + 0)) {
                    double dst = 40;
                    double d3[] = new double[1];
                    d3[0]  = dst;
                    image.put(r, c, d3);
                }
                if ((0 + (int) frame.top <= r) && ((int) frame.right - 0 == c) && (r <= (int) frame.bottom + 0)) {
                    double dst = 40;
                    double d4[] = new double[1];
                    d4[0]  = dst;
                    image.put(r, c, d4);
                }
            }
        }


        int x0 = (int) frame.left;
        int x1 = (int) frame.right;
        int y0 = (int) frame.top;
        int y1 = (int) frame.bottom;
        x0 = (x0 >= 0) ? x0:0;
        x1 = (x1 <= 32) ? x1:32;
        y0 = (y0 >= 0) ? y0:0;
        y1 = (y1 <= 32) ? y1:32;

        double maxT1 = 0;
        int xT = 0;
        int yT = 0;
        for(int c = x0 ; c <= x1 ; c++) {
            for(int r = y0 ; r <= y1 ; r++) {
                double k = tempData[r][c];
                if(maxT1  < k) {
                    maxT1 = k;
                    xT = c;
                    yT = r;
                }
            }
        }

        // mark the hottest pixel of the frame with a small cross
        for (int a = -1; a < 2; a++) {
            for (int n = -1; n < 2; n++) {
                int r = yT - n;
                int c = xT - a;
                if ((a != -1 || n != -1) && (a != -1 || n != 1) && (a != 1 || n != -1) && (a != 1 || n != 1)) {
                    if ((r<0) || (r > 31)  || (c<0) || (c > 31) ) continue;
                    double dst = 42;
                    double d[] = new double[1];
                    d[0]  = dst;
                    image.put(r, c, d);
                }
            }
        }

        double  dst = 10.0;
        double d[] = new double [] {dst};
        image.put(0,0,d);
        int myMin = -200;
        int myMax = 300;
        Core.normalize(image,image,myMin,myMax, Core.NORM_MINMAX, CvType.CV_8U);
        int colorMap = 2;
        Imgproc.applyColorMap(image, ImageHuman,colorMap);

        Mat resizeImg1  = new Mat(32,32,CvType.CV_8UC3);
        int resizeW = 32, resizeH = 32;
        Imgproc.resize(ImageHuman,resizeImg1, new org.opencv.core.Size(resizeW,resizeH));
        Imgproc.cvtColor(resizeImg1, resizeImg1, Imgproc.COLOR_BGR2RGB);

        // dCurrentTemperature follows the last reading only while body measurement is 0.
        if(bstatus_bodymeasurement == 0) {
            dCurrentTemperature = measureTemperature;
        } else {
            dCurrentTemperature = 0.0;
        }

        Mat canny_im = new Mat();

        // for calibration temperature
        if (bstatus_iscalib) {
            DecimalFormat tempFormat3 = new DecimalFormat("#0.00");

            iCurrentTime = System.currentTimeMillis();
            if (iCurrentTime - iCalibStartTime < iTimePeriod) {
                qCalibTempC.add(measureTemperature);
            } else {
                if (qCalibTempC.size() > 0) { dCalibTemperatureC = tempAverage(qCalibTempC); }
                else iCalibStartTime = System.currentTimeMillis();

                Log.d("CB_CHECK", " sens_getTemperature: Calibrated T: " + dCalibTemperatureC + "Number of points: " + qCalibTempC.size());
            }

            double timeRemain = iTimePeriod - (iCurrentTime - iCalibStartTime);
            if (timeRemain > 0) {
                 Imgproc.putText(resizeImg1, String.format("%.0f", (double)timeRemain/1000), new Point(10,20),
                                Imgproc.FONT_HERSHEY_SIMPLEX, 0.8, new Scalar(0,0,0),2 );
            }
        }

        Bitmap resizeImg = getBitmap(resizeImg1 );
        BodyTempArray bodyTempArray = new BodyTempArray(resizeImg,taJasonTemp);
        return bodyTempArray;
    }

    /**
     * Binary 3 by 3 dilation: every cell equal to 1 sets itself and its in-grid neighbours to 1 in
     * a new array, and all other values count as 0. A single 1 at (0,0) becomes a 2 by 2 block.
     */
    private int[][] dilate(int in[][]) {
        int row = in.length;
        int col = in[0].length;

        int[][] out = new int [row][col];
        for (int i = 0 ; i < row; i ++) {
            for(int j = 0; j < col; j++) {
                int data = in[i][j];
                if(data ==1) {
                    for(int i0 = i - 1; i0 <= i+ 1; i0 ++) {
                        for (int j0 = j - 1; j0 <= j + 1; j0++) {
                            if (i0 < 0 || i0 >= row) continue;
                            if (j0 < 0 || j0 >= col) continue;

                            out[i0][j0] = 1;
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * Binary 3 by 3 erosion: a 1 stays 1 only if every in-grid neighbour is also 1, so cells past
     * the edge do not erode it. A 3 by 3 block of ones in a larger zero grid shrinks to its
     * centre.
     */
    private int[][] erose(int in[][]){
        int row = in.length;
        int col = in[0].length;

        int[][] out = new int [row][col];
        for (int i = 0 ; i < row; i ++) {
            for(int j = 0; j < col; j++) {
                int data = in[i][j];
                if(data ==1) {
                    boolean mark = false;
                    for(int i0 = i - 1; i0 <= i+ 1 && mark == false; i0 ++){
                        for(int j0 = j - 1; j0 <= j + 1 && mark == false; j0 ++) {
                            if(i0 < 0 || i0 >= row) continue;
                            if(j0 < 0 || j0 >= col) continue;
                            if(in[i0][j0]==1) continue;
                            out[i][j] = 0;
                            mark = true;
                        }
                    }
                    if(mark==false) out[i][j] = 1;
                }
                else out[i][j] = 0;
            }
        }
        return out;
    }

    /**
     * Appends text and a line break to a file in the HLDS_TSSsdk folder of external storage,
     * creating the folder and the file if needed; errors are only logged, so a failed write loses
     * that line.
     */
    public void appendLog(String filename, String text)
    {
        File appD = Environment.getExternalStorageDirectory();

        File subD = new File (appD.toString() + "/HLDS_TSSsdk/");
        if (!subD.exists()) subD.mkdir();
        String dirAppD = appD.toString() + "/HLDS_TSSsdk/" + filename;
        File logFile = new File(dirAppD);

        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                Log.d("FREELANCER", " QueryCalcT:" + e.getMessage());
            }
        }
        try
        {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        }
        catch (IOException e)
        {
            Log.d("FREELANCER", " QueryCalcT:" + e.getMessage());
        }
    }

    /**
     * Reader thread. For a type 0 sensor it first repeats ConfigT until a reply sets
     * CN_EMISSIVITY, then loads the two-point calibration file. After that it loops while
     * mInterrupt is set and the port is open, joining reads in buf until the reply size for
     * fsdk_status is reached, and hands the bytes to parseData.
     */
    private class ComWrokThread extends Thread {
        public void run() {
            super.run();
            mInterrupt = true;
            // Holds partial replies across reads; index counts the bytes stored so far.
            byte[] buf = new byte[4108];
            int index = 0;

            // CN_EMISSIVITY is an int, so the test holds while it is 0 or below: an emissivity of
            // 950 gives 950000 and ends the loop.
            while (mInterrupt && bstatus_sensortype == 0 && (CN_EMISSIVITY*1000) < 10) {

                fsdk_status = "ConfigT";
                try { Thread.sleep(50); } catch (Exception e) { e.printStackTrace();  }

                // A fresh request goes out on every pass; its reply may arrive in pieces, which
                // are collected in buf until 37 bytes are present.
                sendData(FsdkCmd.ConfigT().getBytes());

                byte[] b = getData();
                if (b == null) {
                    SystemClock.sleep(1000);
                    continue;
                }
                // The one-element array lets the anonymous callback raise an error flag that the
                // loop reads once configT returns.
                final boolean[] econt = {false};

                System.arraycopy(b, 0, buf, index, b.length);
                index += b.length;

                if (index >= 37) {
                    Fsdktempv2.configT(Arrays.copyOf(buf, index), new Callback() {
                        @Override
                        public void result(long code, String msg) {
                            if (bstatus_sensortype  == 0) {
                                Log.d("FREELANCER"," code:" + code + " msg:" + msg);
                                if (code != 0) {
                                    if (fsdkCallback != null) {
                                        fsdkCallback.Error(msg);
                                    }
                                    Log.d("FREELANCERS", "CN_Emissivity_Factor : " + CN_EMISSIVITY + ", Errors !!! " + CN_Emissivity_Factor);
                                    CN_EMISSIVITY = 0;
                                    econt[0] = true;
                                } else {
                                    int e = FsdkHandle.ConfigT(msg);
                                    // The emissivity is stored only while a callback is
                                    // registered, so with no callback this loop keeps repeating.
                                    if (fsdkCallback != null) {
                                        es = e;
                                        CN_EMISSIVITY=es;
                                        CN_Emissivity_Factor = (double)es/1000;
                                    }
                                    Log.d("FREELANCERS",  "CN_Emissivity_Factor : " + es + ", " + CN_Emissivity_Factor);
                                }
                            }
                        }

                        @Override
                        public void result2(byte[] data) {

                        }
                    });
                    index = 0;
                }
                if (econt[0]) {
                    // Wrong Configuration Check Again
                    continue;
                }


                try { Thread.sleep(100); } catch (Exception e) { e.printStackTrace();  }


                // Sends one more configuration request; on the pass that succeeds, its reply
                // reaches the main loop below in ConfigT state, and parseData starts polling from
                // there.
                ConfigT();
            }

            // Type 1 needs no configuration; this only sets the SensT state.
            if (bstatus_sensortype == 1) {
                SensolutionT();
            }

            try {
                    // Loads the two-point calibration before the first frame is decoded;
                    // sensorSlope and sensorOffset change only when the file holds all four
                    // values.
                    readDatafromFile2("HLDS_365_Calibs_two.txt");
            } catch (IOException e) {
                    e.printStackTrace();
            }
            Log.d("FREELANCERS", "offset :");

            while (mInterrupt && com_status > 0) {
                if  (bstatus_sensortype == 0) {

                    try {
                        byte[] b = getData();
                        if (b == null) {
                            Thread.sleep(1000);
                            continue;
                        }
                        // Each state appends the read to buf and goes back to reading until its
                        // reply size is reached; a continue inside a switch restarts the read loop
                        // and keeps the bytes, while a break leaves only the switch.
                        if (TextUtils.equals(fsdk_status, "ConfigT")) {
                            System.arraycopy(b, 0, buf, index, b.length);
                            index += b.length;
                            if (index < 37) {
                               continue;
                            }
                            parseData(Arrays.copyOf(buf, index));
                        } else if (TextUtils.equals(fsdk_status, "QueryCalcT")) {
                                 System.arraycopy(b, 0, buf, index, b.length);
                                 index += b.length;
                                 switch (SensorType) {
                                     case D6T32L:
                                     case 3111:
                                     case 3112: if (index < 2060) { continue; } else break;
                                     case D6T44L: if (index < 44) { continue; } else break;
                                     case D6T1A:  if (index < 14  ) { continue; } else break;
                                     default:
                                         break;
                                 }
                                // After each frame the next poll is sent, so requests and replies
                                // alternate.
                                parseData(Arrays.copyOf(buf, index));
                                try {
                                    QueryCalcT();
                                } catch (Exception e) {
                                    index = 0;
                                    e.printStackTrace();
                                    continue;
                                }
                            } else if (TextUtils.equals(fsdk_status, "QueryT")) {
                                System.arraycopy(b, 0, buf, index, b.length);
                                index += b.length;
                                switch (SensorType) {
                                    case D6T32L:
                                    case 3111:
                                    case 3112: if (index < 2054) { continue; } else break;
                                    case D6T44L: if (index < 38) { continue; } else break;
                                    case D6T1A:  if (index < 8 ) { continue; } else break;
                                }
                                parseData(Arrays.copyOf(buf, index));
                                try {
                                    QueryT();
                                } catch (Exception e) {
                                    index = 0;
                                    e.printStackTrace();
                                    continue;
                                }
                            }  else if (TextUtils.equals(fsdk_status, "SetA")) {
                                System.arraycopy(b, 0, buf, index, b.length);
                                index += b.length;
                                if (index < 8) { continue; }
                                parseData(Arrays.copyOf(buf, index));
                            } else if (TextUtils.equals(fsdk_status, "SetE")) {
                                System.arraycopy(b, 0, buf, index, b.length);
                                index += b.length;
                                if (index < 7) { continue; }
                                parseData(Arrays.copyOf(buf, index));
                            } else if (TextUtils.equals(fsdk_status, "SetP")) {
                                System.arraycopy(b, 0, buf, index, b.length);
                                index += b.length;
                                if (index < 7) {
                                    continue;
                                }
                                parseData(Arrays.copyOf(buf, index));
                            } else {
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }

                        // Reached only after a parse, so the next reply starts at the front of
                        // buf.
                        index = 0;
                    } else if (bstatus_sensortype == 1) {
                        try {
                            // getSensolutionData already returns a whole aligned frame, so with
                            // D6T32L the size check passes on the first frame.
                            byte[] b = getSensolutionData();
                            if (b == null) {
                                try {
                                    Thread.sleep(130);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }

                            if (TextUtils.equals(fsdk_status, "SensT")) {
                                System.arraycopy(b, 0, buf, index, b.length);
                                index += b.length;
                                switch (SensorType) {
                                    case D6T32L:
                                    case 3111:
                                    case 3112: if (index < 2050) { continue; } else break;
                                    case D6T44L: if (index <   44) { continue; } else break;
                                    case D6T1A:  if (index <   14) { continue; } else break;
                                    default:
                                        break;
                                }
                                parseData(Arrays.copyOf(buf, index));;
                            }
                            else {
                                continue;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        index = 0;
                    }
                }
            }

        /**
         * Same effect as stop(): ends both loops and detaches the callback.
         */
        public void close() {
            mInterrupt = false;
            fsdkCallback = null;
        }
    }

    /**
     * Fits a line through six points, pairing the reference temperatures 32 to 42 in steps of 2
     * (mean 37) with the six measured values read from the file, and stores the least-squares
     * slope and intercept. Example: measured values each 0.5 below the reference give mean 36.5,
     * numerator 70 over denominator 70, slope 1 and offset -0.5, so the decoders then add 0.5 to
     * each pixel. A missing value stays -1000 and enters the fit as is.
     */
    public void SetCalibSlopeOffsetbySensor(String filenameref, int nSensorType){
        double[] retmp = new double[6];
        double slope = 1.0;
        double offset = 0.0;
        try {
            retmp = readDatafromFilesPrecise(filenameref);
            double[] w0 = new double[6];
            w0[0]=1.0; w0[1] = 1.0; w0[2] = 1.0; w0[3] = 1.0; w0[4] = 1.0; w0[5] = 1.0;
            double[] tref = {32,34,36,38,40,42};

            double val3 = prod(retmp,w0);
            double val4 = retmp.length;
            // prod with all-ones weights is the plain sum, so Ey0 is the mean measured value.
            double Ey0 = val3/val4;

            double val5 = 0.0;
            double val6 = 0.0;
            for(int i = 0 ; i < retmp.length; i++)
            {
                double valx = tref[i];
                double valy = retmp[i];
                val5 = val5 + (valx - 37)*(valy - Ey0);
                val6 = val6 + (valx - 37)*(valx - 37);
            }

            slope = val5/val6;
            offset = Ey0 - slope*37;

            sensorSlope = slope;
            sensorOffset = offset;

            Log.i("ContentValues","Freelancers:  Slope :" + sensorSlope + ", Offset : " + sensorOffset);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads Measured T0 to Measured T5 from a file in the HLDS_TSSsdk folder; the value is the
     * third space-separated token, so the line "Measured T0: 35.42" gives 35.42. Values not found
     * stay -1000, read errors are only logged, and a malformed number throws NumberFormatException
     * to the caller.
     */
    private double[] readDatafromFilesPrecise(String strInFileName) throws IOException
    {
        Log.i("ContentValues","Start writing to file "+ strInFileName);
        double[] mdata = new double[6];
        double t0 = -1000;
        double t1 = -1000;
        double t2 = -1000;
        double t3 = -1000;
        double t4 = -1000;
        double t5 = -1000;

        File appD = Environment.getExternalStorageDirectory();
        File subD = new File (appD.toString() + "/HLDS_TSSsdk/");
        if (!subD.exists()) subD.mkdir();
        String dirAppD = appD.toString() + "/HLDS_TSSsdk/" + strInFileName;
        File inFileName = new File(dirAppD);

        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(inFileName))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
                String[] values = null;
                if (line.contains("Measured T0:")) {
                    values = line.split(" ");
                    String text1 = values[2];
                    t0 = Double.parseDouble(text1);
                }

                if (line.contains("Measured T1:")) {
                    values = line.split(" ");
                    String text1 = values[2];
                    t1 = Double.parseDouble(text1);
                }
                if (line.contains("Measured T2:")) {
                    values = line.split(" ");
                    String text1 = values[2];
                    t2 = Double.parseDouble(text1);
                }
                if (line.contains("Measured T3:")) {
                    values = line.split(" ");
                    String text1 = values[2];
                    t3 = Double.parseDouble(text1);
                }
                if (line.contains("Measured T4:")) {
                    values = line.split(" ");
                    String text1 = values[2];
                    t4 = Double.parseDouble(text1);
                }
                if (line.contains("Measured T5:")) {
                    values = line.split(" ");
                    String text1 = values[2];
                    t5 = Double.parseDouble(text1);
                }
            }
            br.close();
        }
        catch (IOException e) {
            Log.d("CALIB READ", " Error:" +  e);
        }

        Log.i("ContentValues","Finish reading to file "+ strInFileName);
        mdata[0] = t0;
        mdata[1] = t1;
        mdata[2] = t2;
        mdata[3] = t3;
        mdata[4] = t4;
        mdata[5] = t5;
        return mdata;
    }

    /**
     * Dot product; x1 must be at least as long as x0.
     */
    private  double prod(double[] x0, double[] x1) {
        double prod = 0.0;
        for (int a = 0; a < x0.length; a++) {
            prod = prod + x0[a] * x1[a];
        }
        return prod;
    }

    /**
     * Two-point calibration: reads the Measured and Calibrated values for points 1 and 2 and, if
     * all four are present, sets sensorSlope and sensorOffset so that measured = slope *
     * calibrated + offset; otherwise the current values stay.
     */
    private void readDatafromFile2(String strInFileName) throws IOException
    {
        Log.i("ContentValues","Start writing to file "+ strInFileName);
        double[] rt = new double[2];
        double[] rs = new double[2];
        double t1 = -1000;
        double t2 = -1000;
        double s1 = -1000;
        double s2 = -1000;

        File appD = Environment.getExternalStorageDirectory();
        File subD = new File (appD.toString() + "/HLDS_TSSsdk/");
        if (!subD.exists()) subD.mkdir();
        String dirAppD = appD.toString() + "/HLDS_TSSsdk/" + strInFileName;
        File inFileName = new File(dirAppD);

        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(inFileName))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
                String[] values = null;
                if (line.contains("Measured T1:")) {
                    values = line.split(" ");
                    String text1 = values[2];
                    t1 = Double.parseDouble(text1);
                }
                if (line.contains("Calibrated T1:")) {
                    values = line.split(" ");
                    String text1 = values[2];
                    s1 = Double.parseDouble(text1);
                }
                if (line.contains("Measured T2:")) {
                    values = line.split(" ");
                    String text1 = values[2];
                    t2 = Double.parseDouble(text1);
                }
                if (line.contains("Calibrated T2:")) {
                    values = line.split(" ");
                    String text1 = values[2];
                    s2 = Double.parseDouble(text1);
                }
            }
            br.close();
        }
        catch (IOException e) {
            Log.d("CALIB READ", " Error:" +  e);
        }

        Log.i("ContentValues","Finish reading to file "+ strInFileName);

        rs[0] = t1;
        rs[1] = t2;
        rt[0] = s1;
        rt[1] = s2;

        if (s1 == -1000 || s2 ==-1000 || t1 ==-1000 || t2 ==-1000) {
            return;
        }
        // When the calibrated values are more than 1 apart, this is the line through both points:
        // calibrated 35 and 40 measured as 34.5 and 39.7 give means 37.5 and 37.1, slope 13 / 12.5
        // = 1.04 and offset 37.1 - 1.04 * 37.5 = -1.9.
        if (Math.abs(s1 - s2) > 1) {
            double[] wa = new double[2];
            wa[0] = 1.0;
            wa[1] = 1.0;
            double Ex = prod(rt, wa) / 2;
            double Ey = prod(rs, wa) / 2;
            double zku = 0.0;
            double zkd = 0.0;
            for (int i = 0; i < 2; i++) {
                zku = zku + (rt[i] - Ex) * (rs[i] - Ey);
                zkd = zkd + (rt[i] - Ex) * (rt[i] - Ex);
            }
            sensorSlope  = zku / zkd;
            sensorOffset = Ey - sensorSlope * Ex;
        } else {
            sensorSlope  = 1.0;
            sensorOffset = (t1 + t2)/2 - (s1 + s2)/2;
        }

        Log.i("ContentValues","Freelancers:  Slope :" + sensorSlope + ", Offset : " + sensorOffset);
    }

    /**
     * Larger of two floats; intersection0 uses it with minR to clip the face rectangle to its
     * window.
     */
    private float maxR(float a, float b){
        if (a > b) return a;
        return b;
    }

    private float minR(float a, float b){
        if (a > b) return b;
        return a;
    }

}
