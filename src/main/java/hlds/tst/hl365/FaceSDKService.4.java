package hlds.tst.hl365;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.util.Log;

import com.solsavex.facesdk.FaceSDK;
import com.solsavex.facesdk.error.Error;
import com.solsavex.facesdk.type.AntispoofingExtension.DepthImageLiveness;
import com.solsavex.facesdk.type.AntispoofingExtension.IRImageLiveness;
import com.solsavex.facesdk.type.AntispoofingExtension.InputDepthImage;
import com.solsavex.facesdk.type.AntispoofingExtension.InputIRImage;
import com.solsavex.facesdk.type.AttributeExtension.FaceMasks;
import com.solsavex.facesdk.type.AttributeExtension.FaceOcclusion;
import com.solsavex.facesdk.type.AttributeExtension.FaceOcclusions;
import com.solsavex.facesdk.type.Bool;
import com.solsavex.facesdk.type.Face;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeature;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeatures;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistance;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistances;
import com.solsavex.facesdk.type.FeatureExtension.InputAlignedFaceImage;
import com.solsavex.facesdk.type.InputImage;
import com.solsavex.facesdk.type.LandmarkConfidence;
import com.google.gson.Gson;

import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.tflite.TFLiteFaceRecognition;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Service that keeps the face database in static arrays shared with DetectorActivity. A worker
 * thread polls every 500 ms to save data and advance the database state machine, and the public
 * methods wrap FaceSDK calls on the sdk instance.
 */
public class FaceSDKService extends Service {
    private static final String TAG;

    private int length;
    private byte[] bt_address;

    /**
     * Static arrays kept in parallel with one row per entry; state 101 resets feature rows to
     * 99.99 and name and index rows to empty strings.
     */
    public static float[] []  facedatabase;
    public static String[] []  namedatabase;
    public static String[] [] indexdatabase;
    public static TFLiteFaceRecognition faceRecognizer;
    /**
     * False while the worker thread rewrites the database, true once it has finished.
     */
    public static boolean data_ready = false;
    public static boolean data_bulk_ready = false;
    public static boolean data_bulk_ready1 = false;
    public static boolean flag_database_updated = false;
    public static String flag_database_updated_personalID = null;
    public static int flag_database_updated_ID = 0;
    public static boolean flag_savedata = false;
    public static boolean flag_savedata_buffer = false;
    public static boolean flag_database_deleted_bulk = false;
    /**
     * IDs passed to deleteDBBulk when state 200 runs.
     */
    public static ArrayList<String> bulk_id = new ArrayList<>();
    /**
     * Start time in milliseconds; state 1 logs the time elapsed since it.
     */
    public static long bulkTimer = 0;
    public static int total_page = 0;
    public static int page_count = 0;

    private FaceSDK sdk;
    public static boolean SERVICE_CONNECTED = false;
    private Thread mThread;
    private int mCount =0;

    private ArrayList <SaveData> saveData_Array =new ArrayList <SaveData>();
    private boolean flag_end;

    private final BroadcastReceiver usbReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        searchUSB();
        // Tries openSerialPort up to 21 times, 100 ms apart; a return of 1 ends the loop early. On
        // success ij counts the failed attempts. An exception from openSerialPort ends all
        // retries.
        int ij = 0;
        try {
            do {
                int ret = openSerialPort();
                if (ret == 1) {
                    break;
                }
                Log.d(TAG, "USB Init Sequence 50-1");
                ij++;

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } while (ij <= 20);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "USB Init Sequence 50-1, Retry number : " + ij);


        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "FaceSDKService onStartCommand startID === " + startId);


        // The worker thread is created once per service instance; later start commands only repeat
        // the serial-port setup.
        if (mThread == null) {

            mThread = new Thread("FaceSDKService Thread") {
                @Override
                public void run() {
                    int ij=0;
                    while (!Thread.currentThread().isInterrupted()) {

                        try {
                            mCount++;
                            // Save handshake: flag_savedata stays true only while saveDataBase
                            // runs, and state 4 reads it to pick its next state.
                            if(flag_savedata_buffer) {
                                flag_savedata_buffer = false;
                                flag_savedata = true;
                                Log.e("FaceSDK Thread", "FaceSDKService is saving database.. " + mCount);
                                saveDataBase();
                                flag_savedata = false;
                                Log.e("FaceSDK Thread", "FaceSDKService is saving database..done.. " +  mCount);
                            }
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            interrupt();
                        }

                        // State machine keyed on DetectorActivity.state_data, run only while
                        // flag_database_updated is true. Each pass handles one state and sets the
                        // next: 3→4, 4→7 or 6, 5→6, 6→0, 7→0, 10→2, 11→6, 100→5, 101→7, 200→2, and
                        // any unknown value→0.
                        if (flag_database_updated == true) {
                            switch (DetectorActivity.state_data) {
                                case 1:
                                    Log.d("Read_DB", "Database individual update : 1");
                                    data_ready = false;
                                    flag_end = false;
                                    DetectorActivity  .file_save = false;
                                    new get_id().start();
                                    ij = 0;
                                    // Waits for get_id to set flag_end, polling every 100 ms, then
                                    // proceeds whether or not it finished. On timeout ij ends at
                                    // 1002 after about 100 s of sleeps.
                                    while (flag_end == false) {
                                        try {
                                            sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (ij > 1000) {
                                            ij++;
                                            break;
                                        }
                                        ij++;
                                    }
                                    Log.d("bulkReg","set data_bulk_ready = true / ij = " + ij);
                                    Log.d("bulkReg","data_bulk_ready time = " + (System.currentTimeMillis() - bulkTimer));
                                    data_ready = true;
                                    data_bulk_ready = true;
                                    Log.d("Read_DB", "Database individual update : 1 1 " + data_bulk_ready + ", " + DetectorActivity.state_data);
                                    DetectorActivity.state_data = 7;
                                    DetectorActivity.state_single_update = true;
                                    break;

                                case 2:

                                    Log.d("Read_DB", "Database individual update : 2");
                                    // State 2 moves to 3 only when state_response, data_ready and
                                    // flag_flush are all true; otherwise state_data stays 2 and is
                                    // checked again on the next pass.
                                    if (DetectorActivity.state_response == true) {
                                        if (data_ready == true) {
                                            if (DetectorActivity.flag_flush == true) {
                                                DetectorActivity.state_data = 3;
                                                DetectorActivity.state_response = false;
                                            }
                                        }
                                    }
                                    break;

                                case 3:
                                    Log.d("Read_DB", "Database individual update : 3");
                                    // Drops any save requested through the buffer flag that has
                                    // not started yet.
                                    flag_savedata_buffer = false;
                                    DetectorActivity.state_data = 4;
                                    break;

                                case 4:
                                    Log.d("Read_DB", "Database individual update : 4");
                                    // With no save running, state 4 goes to 7 and skips writing
                                    // the file; with one running it goes to 6.
                                    if(flag_savedata == false) {
                                        DetectorActivity.state_data = 7;
                                        break;
                                    }

                                    DetectorActivity.state_data = 6;
                                    break;

                                case 5:
                                    Log.d("Read_DB", "Database individual update : 5");
                                    DetectorActivity.state_data = 6;
                                    break;

                                case 6:

                                    // file_save is set just before it is tested, so the block
                                    // below always runs in state 6.
                                    DetectorActivity.file_save = true;
                                    if(DetectorActivity.file_save) {
                                        DetectorActivity.file_save = false;

                                        // Writes only when entries are pending, as one JSON array
                                        // of SaveData under setting_page. The list is cleared
                                        // afterwards so the same entries are not written twice.
                                        if(saveData_Array.size() > 0) {
                                            String data = new Gson().toJson(saveData_Array.toArray(new SaveData[0]), SaveData[].class);
                                            Log.d("Read_DB", "Database individual update : 6 - 1 ");
                                            Log.d("bulkReg", "savefile saveData_Array.size = " + saveData_Array.size() + " setting_page = " + DetectorActivity.setting_page);
                                            saveFile(data, DetectorActivity.setting_page);
                                            Log.d("Read_DB", "Database individual update : 6 - 2");
                                            saveData_Array.clear();
                                        }

                                        DetectorActivity.file_read = false;

                                        data_bulk_ready1 = true;
                                    }
                                    DetectorActivity.state_data = 0;

                                    break;

                                case 7:
                                    DetectorActivity.state_data = 0;
                                    break;

                                case 10:

                                    Log.d("Read_DB", "Database individual update : 10 " + flag_database_updated_personalID);
                                    data_ready = false;
                                    String ID_str = flag_database_updated_personalID;
                                    String IID_str = Integer.toString(flag_database_updated_ID);
                                    deleteDB(ID_str);
                                    data_ready = true;
                                    DetectorActivity.state_single_update = true;
                                    DetectorActivity.state_data = 2;

                                    break;

                                case 11:
                                    Log.d("Read_DB", "Database individual update : 11");
                                    data_ready = false;
                                    flag_end = false;
                                    DetectorActivity.file_read = false;
                                    saveData_Array.clear();
                                    new get_id().start();
                                    ij = 0;
                                    // Same wait as state 1 with a shorter limit: it breaks once ij
                                    // passes 100, about 10 s.
                                    while (flag_end == false) {
                                        Log.i("LOG/D","--------------------100- 14 id ---------------------" + flag_end);
                                        try {
                                            sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (ij > 100) {
                                            break;
                                        }
                                        ij++;
                                    }

                                    data_ready = true;
                                    data_bulk_ready = true;
                                    Log.d("Read_DB", "Database individual update : 1 1 " + data_bulk_ready + ", " + DetectorActivity.state_data);
                                    DetectorActivity.state_data = 6;
                                    DetectorActivity.state_single_update = true;
                                    break;
                                    
                                case 100:
                                    Log.d("Read_DB", "Database individual update : 100");
                                    data_ready = false;
                                    DetectorActivity.file_save = true;
                                    data_bulk_ready = true;
                                    Log.d("Read_DB", "Database individual update : 1 1 " + data_bulk_ready + ", " + DetectorActivity.state_data);
                                    DetectorActivity.state_data = 5;
                                    DetectorActivity.state_single_update = true;
                                    data_ready = true;
                                    break;

                                case 101:
                                    Log.d("Read_DB", "Database individual update : 101");

                                    Log.d("Read_DB", "Database read start : ");
                                    data_ready = false;
                                    // The whole in-memory database is reset before unRegisterAll
                                    // and the page reload, so no entry from before the reload
                                    // survives. Feature rows become 99.99 and name and index rows
                                    // become empty strings.
                                    for(int i=0;i<facedatabase.length;i++) {
                                        Arrays.fill(facedatabase[i], (float)99.99);
                                    }
                                    for(int i=0;i<namedatabase.length;i++) {
                                        Arrays.fill(namedatabase[i], "");
                                    }
                                    for(int i=0;i<indexdatabase.length;i++) {
                                        Arrays.fill(indexdatabase[i], "");
                                    }

                                    faceRecognizer.unRegisterAll();
                                    Log.d("Read_DB", "load database 4");
                                    page_count = 0;
                                    flag_end = false;
                                    new getdatabase_totalpage().start();
                                    int cnt_wait = 0;
                                    // The pass where cnt_wait % 100 == 50 skips its sleep, so the
                                    // limit of 501 passes means about 50 s of sleeping.
                                    while (flag_end == false) {
                                        Log.i("LOG/D","--------------------100- 13 - 12---------------------" + flag_end);
                                        if (cnt_wait % 100 == 50){
                                        }else{
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if(cnt_wait > 500){
                                            break;
                                        }
                                        cnt_wait++;
                                    }
                                    flag_end = false;
                                    // total_page is whatever getdatabase_totalpage left, even if
                                    // the wait above timed out. Each page may wait up to 5001
                                    // passes, about 500 s, and page_count advances whether or not
                                    // that page finished.
                                    for (int page = 0; page < total_page; page++) {
                                        Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed ") +page);
                                        flag_end = false;
                                        new getdatabase_page().start();

                                        cnt_wait = 0;
                                        while (flag_end == false) {
                                            if (cnt_wait % 100 == 50){
                                            }else{
                                                try {
                                                    Thread.sleep(100);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if(cnt_wait > 5000){
                                                break;
                                            }
                                            cnt_wait++;
                                        }
                                        page_count++;

                                    }
                                    data_ready = true;
                                    DetectorActivity.state_data = 7;
                                    DetectorActivity.state_single_update = false;
                                    // Makes the top of a later loop pass run saveDataBase once the
                                    // reload is complete.
                                    flag_savedata_buffer = true;

                                    break;
                                case 200:
                                    data_ready = false;
                                    // State 200 acts only once flag_database_deleted_bulk is set.
                                    // Until then data_ready is set false on every pass and
                                    // state_data stays 200.
                                    if(flag_database_deleted_bulk) {
                                        deleteDBBulk(bulk_id);
                                        data_ready = true;
                                        DetectorActivity.state_single_update = true;
                                        flag_database_deleted_bulk = false;
                                        DetectorActivity.state_data = 2;
                                        flag_database_deleted_bulk = false;
                                    }

                                    break;
                                default:
                                    DetectorActivity.state_data = 0;
                                    break;
                            }
                        }

                        // The address preference is read and converted on every pass, so a changed
                        // value takes effect within one pass.
                        String bluetooth_address = PreferenceManager.getPref_bluetooth_address(getApplicationContext());
                        bt_address = hexStringToByteArray(bluetooth_address);
                    }
                }
            };
            mThread.start();
        }


            // The system does not recreate the service after killing it, so the worker thread
            // stops with it.
            return START_NOT_STICKY;
    }

    /**
     * Expects an even number of hex digits, two per byte; "0aFF" gives {0x0A, (byte) 0xFF}. An odd
     * length makes charAt(i+1) throw, and a non-hex character contributes -1 from Character.digit.
     */
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }


    @Override

    public void onDestroy() {
        Log.e(TAG, "MyService onDestroy");
        try {
            // Exceptions are ignored, such as the one thrown when the receiver was never
            // registered.
            unregisterReceiver(usbReceiver);
        } catch (Exception e) {
        }

        if (mThread != null) {
            if (mThread.isAlive()) {
                // The worker loop exits when it sees the interrupt; an interrupt caught in its 500
                // ms sleep is re-raised with interrupt() so the loop test sees it.
                mThread.interrupt();
                mThread = null;
                mCount = 0;
            }
        }

        if (mThread != null) {
            if (mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
                mCount = 0;
            }
        }
        SERVICE_CONNECTED = false;

        Bool result = sdk.Deinitialize();

        if (result.last_error != Error.NoError)
            throw new IllegalStateException("Exception occurred Deinitializing FaceSDKSingleton! (Error code : " + result.last_error + ")");

        super.onDestroy();
    }


    public int getCount() {
        return mCount;
    }

    /**
     * Once sdk is assigned, later calls return true at once, whether or not the extensions below
     * were enabled.
     */
    public boolean getSDK() {

        if(sdk != null)
            return true;


        // The model files must be copied before Initialize, which loads them from this same
        // directory.
        copyAssets("bin", getExternalFilesDir(null).getAbsolutePath() + "/bin");

        String path = readFileFace("/storage/emulated/0/Download","activate-reg.txt");
        if( path == "")
            return false;

        activateLicense_read();

        Bool result;
        sdk = new FaceSDK();
        result = sdk.Initialize(getExternalFilesDir(null).getAbsolutePath() + "/bin");
        Log.d("LOG/D", "Initialize() = last_error: "+result.last_error+", result: "+result.result);
        // A failed Initialize throws, while a failed extension below only returns false.
        if (result.last_error != Error.NoError) {
            throw new IllegalStateException("Exception occurred initializing FaceSDKSingleton! (Error code : " + result.last_error + ")");
        }

        Bool result1 = sdk.GetAttributeExtension().Enable();
        if (result1.last_error != Error.NoError) {
            Log.i("LOG/D","Can Not Use Attribute Extension (Error code : " + result1.last_error + ")");
            return false;
        }

        result1 = sdk.GetFeatureExtension().Enable(true);
        Log.d("LOG/D", "FeatureExtension.Enable() = last_error: " + result1.last_error + ", result: " + result1.result);
        if (result1.last_error != Error.NoError) {
            return false;
        }

        result1 = sdk.GetAntispoofingExtension().Enable(true);
        Log.d("LOG/D", "GetAntispoofingExtension.Enable() = last_error: " + result1.last_error + ", result: " + result1.result);
        if (result1.last_error != Error.NoError) {
            return false;
        }

        // Setting minimum size of detectable face.
        sdk.SetDetectableSize(50);
        // Setting maximum number of faces to be detected in a single frame or image.
        sdk.SetMaxDetectableCount(1);
        return true;
    }

    public Bool Deinitialize(){
        // Deinitializing SDK
        Bool result = sdk.Deinitialize();
        Log.d("LOG/D", "SDK Deinitialize = last_error: " + result.last_error);

        if (result.last_error != Error.NoError)
            throw new IllegalStateException("Exception occurred Deinitializing FaceSDKSingleton! (Error code : " + result.last_error + ")");

        return result;
    }

    // Returns struct for image specified by given filepath.
    public InputImage GetInputImageFromPath(String inputPath) {
        return FaceSDK.GetInputImageFromPath(inputPath);
    }

    // Detect faces in given image (only single image).
    public Faces DetectFaceInSingleImage(InputImage inputImage) {
        return sdk.DetectFaceInSingleImage(inputImage);
    }

    // Detect faces in given image (continuous images).
    public Faces DetectFaceInContinuousImage(InputImage inputImage) {
        return sdk.DetectFaceInContinuousImage(inputImage);
    }

    // Get whether face is wearing mask or not.
    public FaceMasks CheckMask(InputImage inputImage, Face[] faces) {
        return sdk.GetAttributeExtension().CheckMask(inputImage, faces);
    }

    // Extract features from all faces in given images.
    public FaceFeatures ExtractFeature(InputImage inputImage, Face[] faces) {
        return sdk.GetFeatureExtension().ExtractFeature(inputImage, faces);
    }

    // Detect occlusion in single face from given image.
    public FaceOcclusion DetectOcclusion(InputImage inputImage, Face face) {
        return sdk.GetAttributeExtension().DetectOcclusion(inputImage, face);
    }

    // Compute the confidence of landmarks for detected face. (Can only use for single image.)
    public LandmarkConfidence LandmarkConfidence(InputImage inputImage, Face face) {
        return sdk.ComputeLandmarkConfidence(inputImage, face);
    }

    // Extract feature from an aligned face image.
    public FaceFeature ExtractFeatureAlign(InputAlignedFaceImage inputAlignedFaceImage) {
        return sdk.GetFeatureExtension().ExtractFeature(inputAlignedFaceImage);
    }

    // Detect occlusion for one or more faces from given image.
    public FaceOcclusions DetectOcclusion(InputImage inputImage, Face[] faces) {
        return sdk.GetAttributeExtension().DetectOcclusion(inputImage, faces);
    }

    // Compute similarity score of two features.
    public FeatureDistance ComputeDistance(float[] features1, float[] features2) {
        return sdk.GetFeatureExtension().ComputeDistance(features1, features2);
    }

    // Compute similarity score of a feature with array of features.
    public FeatureDistances ComputeDistances(float[] feature0, float[][] features1) {
        return sdk.GetFeatureExtension().ComputeDistances(feature0, features1);
    }

    // Align face for a single face in given image.
    public AlignedFaceImage AlignFaceImage(InputImage inputImage, Face face) {
        return sdk.GetFeatureExtension().AlignFaceImage(inputImage, face);
    }

    // Activate or deactivate a anti-spoofing functionality.
    public Bool GetAntispoofingExtension(boolean active) {
        return sdk.GetAntispoofingExtension().Enable(active);
    }

    // Check whether face in image is spoofed or not.
    public IRImageLiveness CheckLivenessFromIRImage(InputIRImage inputImage, Face face) {
        return sdk.GetAntispoofingExtension().CheckLivenessFromIRImage(inputImage, face);
    }

    // Check whether face in image is spoofed or not.
    public DepthImageLiveness CheckLivenessFromDepthImage(InputDepthImage inputImage, Face face) {
        return sdk.GetAntispoofingExtension().CheckLivenessFromDepthImage(inputImage, face);
    }

    // Start Motion Interaction by setting an initial pose.
    public Bool StartMotionInteraction(Face face, float yaw, float pitch, float roll, float scale) {
        return sdk.GetAntispoofingExtension().StartMotionInteraction(face, yaw, pitch, roll, scale);
    }

    // End Motion Interaction.
    public Bool EndMotionInteraction() {
        return sdk.GetAntispoofingExtension().EndMotionInteraction();
    }
}
