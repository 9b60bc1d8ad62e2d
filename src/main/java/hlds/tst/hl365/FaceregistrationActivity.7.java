package hlds.tst.hl365;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.util.TypedValue;
import android.widget.Toast;

import com.solsavex.facesdk.FaceSDK;
import com.solsavex.facesdk.type.AntispoofingExtension.InputIRImage;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.InputImage;
import com.google.gson.Gson;
import hlds.tst.hl365.customview.OverlayView;
import hlds.tst.hl365.env.BorderedText;
import hlds.tst.hl365.env.ImageUtils;
import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.tracking.MultiBoxTracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class FaceregistrationActivity extends CameraActivity {
    public static final Size DESIRED_PREVIEW_SIZE = new Size(800, 600);
    private FaceSDKService myService;

    OverlayView trackingOverlayir;
    private MultiBoxTracker trackerir;
    private BorderedText borderedTextir;

    private boolean computingDetectionir = false;
    private long timestampir = 0;
    private Integer sensorOrientationir;

    private Bitmap croppedBitmapir = null;
    private Bitmap portraitBmpir = null;

    private Matrix frameToCropTransformir;
    private Matrix cropToFrameTransformir;

    private Bitmap crop_face_save = null;

    private Bitmap irFrameBitmap = null;

    private InputImage input_image_local_ir;
    private Faces faces_local_ir;
    private ArrayList<SaveData> saveData_Array;
    private static boolean flag_end1 = false;
    public static boolean flagwindow2 = false;

    boolean doubleBackToExit = false;
    boolean blockBackKeyInput = false;
    public DetectorActivity.OnBackPressedListener mOnBackPressedListener;
    private Runnable runsaveDataBasePage;
    public interface OnBackPressedListener {
        public void onBackPressed();

    }

    @Override
    public void onPreviewSizeChosenir(final Size size,final int rotation) {
        final float textSizePx =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        borderedTextir = new BorderedText(textSizePx);
        borderedTextir.setTypeface(Typeface.MONOSPACE);

        trackerir = new MultiBoxTracker(this);

        previewWidthir = size.getWidth();
        previewHeightir = size.getHeight();

        // The sensor orientation is fixed at 90, so the crop below always swaps width and height:
        // 800x600 gives a 600x800 crop.
        sensorOrientationir = 90;

        irFrameBitmap = Bitmap.createBitmap(previewWidthir, previewHeightir, Bitmap.Config.ARGB_8888);

        final int cropW, cropH;

        if (sensorOrientationir == 90 || sensorOrientationir == 270) {
            cropW = (int) (previewHeightir / 1.0);
            cropH = (int) (previewWidthir / 1.0);
        } else {
            cropW = (int) (previewWidthir / 1.0);
            cropH = (int) (previewHeightir / 1.0);
        }

        croppedBitmapir = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);

        portraitBmpir = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);

        frameToCropTransformir =
                ImageUtils.getTransformationMatrix(
                        previewWidthir, previewHeightir,
                        cropW, cropH,
                        sensorOrientationir, false);
        cropToFrameTransformir = new Matrix();
        // cropToFrameTransformir is the inverse of frameToCropTransformir and maps crop
        // coordinates back to the frame.
        frameToCropTransformir.invert(cropToFrameTransformir);
        
        Matrix frameToScreen =
                ImageUtils.getTransformationMatrix(
                        previewWidthir, previewHeightir,
                        cropW, cropH,
                        sensorOrientationir, false);

        trackingOverlayir = (OverlayView) findViewById(R.id.tracking_overlayir);
        trackingOverlayir.addCallback(
                new OverlayView.DrawCallback() {
                    @Override
                    public void drawCallback(final Canvas canvas) {
                        trackerir.draw(canvas,false);
                        if (isDebug()) {
                            trackerir.drawDebug(canvas);
                        }
                    }
                });

        trackerir.setFrameConfiguration(previewWidthir,previewHeightir, sensorOrientationir);
    }

    @Override
    protected synchronized void processImageir() {
        timestampir++;
        trackingOverlayir.postInvalidate();

        // While a frame is being converted and detected, new frames are released at once without
        // processing.
        if (computingDetectionir) {
            readyForNextImageIR();
            return;
        }

        runInBackground(
                () -> {
                    // While flagwindow2 is set, frames are skipped without setting
                    // computingDetectionir.
                    if (flagwindow2) return;

                    computingDetectionir = true;

                    //convert ir
                    byte[] bgr_buff = getNV21Bytesir();
                    // Width and height come from DESIRED_PREVIEW_SIZE, not from the chosen preview
                    // size.
                    input_image_local_ir = FaceSDK.GetInputImageFromNV21Buffer(bgr_buff,
                            DESIRED_PREVIEW_SIZE.getWidth(), DESIRED_PREVIEW_SIZE.getHeight(), 1);

                    // The camera frame is released only after its NV21 bytes have been converted,
                    // so the next frame can be delivered while detection runs.
                    readyForNextImageIR();

                    InputIRImage inputIrImage = new InputIRImage();
                    // The IR buffer keeps only the first byte of each three-byte pixel, giving one
                    // byte per pixel; an 800x600 frame gives 1,440,000 BGR bytes and 480,000 IR
                    // bytes.
                    inputIrImage.ir_image_buffer = new byte[input_image_local_ir.bgr_image_buffer.length / 3];
                    for (int i = 0; i < (input_image_local_ir.bgr_image_buffer.length / 3); i++)
                        inputIrImage.ir_image_buffer[i] = input_image_local_ir.bgr_image_buffer[i * 3];
                    inputIrImage.height = input_image_local_ir.height;
                    inputIrImage.width = input_image_local_ir.width;

                    Faces faces = myService.DetectFaceInSingleImage(input_image_local_ir);
                    faces_local_ir = faces;
                    if (faces == null) return;


                    computingDetectionir = false;

                    // Liveness and alignment only ever look at the first detected face.
                    if (faces.faces.length > 0
                            && myService.CheckLivenessFromIRImage(inputIrImage, faces_local_ir.faces[0]).is_live) {
                        final AlignedFaceImage aligned_face_image =
                                myService.AlignFaceImage(input_image_local_ir,
                                        faces_local_ir.faces[0]);
                        Mat bgr_mat = new Mat(112, 112, CvType.CV_8UC3);
                        byte[] img = new byte[aligned_face_image.bgr_image_buffer.length];
                        // Each pixel's first and third bytes are swapped, reversing the channel
                        // order before the 112x112 three-channel Mat (37,632 bytes) is filled.
                        for (int i = 0; i < aligned_face_image.bgr_image_buffer.length / 3; i++) {
                            img[i * 3 + 2] = aligned_face_image.bgr_image_buffer[i * 3 + 0];
                            img[i * 3 + 1] = aligned_face_image.bgr_image_buffer[i * 3 + 1];
                            img[i * 3 + 0] = aligned_face_image.bgr_image_buffer[i * 3 + 2];
                        }
                        bgr_mat.put(0, 0, img);
                        crop_face_save = getBitmap(bgr_mat);
                    }
                },2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tfe_od_camera_connection_fragment_tracking;
    }

    @Override
    protected int getLayoutIdir() {
        return R.layout.tfe_od_camera_connection_fragment_tracking_ir;
    }

    @Override
    protected Size getDesiredPreviewFrameSizeir() {
        return DESIRED_PREVIEW_SIZE;
    }

    @Override
    protected void setNumThreads(int numThreads) {
    }

    @Override
    protected void setUseNNAPI(boolean isChecked) {
    }

    public void setOnBackPressedListener(DetectorActivity.OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }
    @Override
    public void onBackPressed() {
        // A registered listener takes full control of back presses, and exceptions it throws are
        // only printed.
        DetectorActivity.OnBackPressedListener mOnBackPressedListener = this.mOnBackPressedListener;
        if (mOnBackPressedListener != null) {
            try {
                mOnBackPressedListener.onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // blockBackKeyInput ignores back presses, but only when no listener is set.
            if(blockBackKeyInput) return;
            // The first press shows a toast and arms exit for 3000 ms; a second press in that
            // window ends the task and kills the process.
            if (!doubleBackToExit) {
                doubleBackToExit = true;
                Toast.makeText(this, getString(R.string.txt_backkey_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 3000);
            } else {
                moveTaskToBack(true);
                finish();
                finishAndRemoveTask();
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private void initialRegisteredRAM(final int numberoffaces) {
        // 99.99f marks an unused 512-value feature slot.
        FaceSDKService.facedatabase = new float[numberoffaces][512]; // 512 is the size of data
        // The name table has one more row than the other tables.
        FaceSDKService.namedatabase = new String[numberoffaces + 1][15];
        FaceSDKService.indexdatabase = new String[numberoffaces][2];

        for (int i = 0; i < numberoffaces; i++) {
            Arrays.fill(FaceSDKService.facedatabase[i], 99.99f);
        }

        for (int i = 0; i < (numberoffaces + 1); i++) {
            Arrays.fill(FaceSDKService.namedatabase[i], "");
        }

        for (int i = 0; i < numberoffaces; i++) {
            Arrays.fill(FaceSDKService.indexdatabase[i], "");
        }
    }

    private float maxR (float a,float b){
        if(a > b){ return a; }
        else { return b; }
    }

    private float minR (float a,float b){
        if(a > b){ return b; }
        else { return a; }
    }

    private void loadDataBase() {
    }

    private void saveDataBasePage(final int pagesv,final SaveData savedata,boolean update){
        Log.d("Read_DB", "Database saved start: ");

        if(update == true) DetectorActivity.file_save = true;

        Gson gson = new Gson();
        String jsonString = readFile(pagesv);

        System.out.println("[JSON] " + pagesv + ", " + jsonString);
        String new_id = savedata.getPersonalID();
        boolean newdb_s = true;
        SaveData dbdata[] = gson.fromJson(jsonString, SaveData[].class);

        Log.d("Read_DB","total_registered - 4 : 0  " + DetectorActivity.file_read);
        // Runs only when the page has not been read yet and holds records; the buffer is rebuilt
        // from the file with this record merged in.
        if(DetectorActivity.file_read == false && dbdata != null && dbdata.length > 0 ){
            saveData_Array.clear();
            newdb_s = true;

            for (SaveData d : dbdata) {
                ThisGatesAllowed(d.getGates_allowed());
                // A record with the same personal ID is replaced; a replacement without face
                // attributes is dropped and forces a write, which removes the person from the
                // page.
                if(new_id.equals(d.getPersonalID())){
                    if(savedata.getAttributesFace() == null){
                        DetectorActivity.file_save = true;
                    }else{
                        saveData_Array.add(savedata);
                    }
                    newdb_s = false;
                } else {
                    saveData_Array.add(d);
                }
            }

            DetectorActivity.file_read = true;
            if (newdb_s) {
                saveData_Array.add(savedata);
            }
            Log.d("Read_DB","Database saved db store 0 : 1, " + DetectorActivity.file_save + ", "+saveData_Array.size());
            boolean save_start=false;

            // The buffer is written when it reaches 1000 records or a save was requested; writing
            // clears the buffer and marks the page as unread again.
            if((saveData_Array.size() >= 1000 || DetectorActivity.file_save == true)) {
                save_start = true;
                DetectorActivity.file_save = false;
            } else save_start = false;

            if(save_start){
                SaveData[] array = saveData_Array.toArray(new SaveData[0]);
                jsonString = gson.toJson(array, SaveData[].class);
                Log.d("Read_DB","Database saved db store 0 : 2 size : " + saveData_Array.size() + ", page : " + pagesv);
                // With 1000 or more records the data goes to page pagesv - 1 instead of pagesv.
                if(saveData_Array.size()>= 1000) {
                    saveFile(jsonString, pagesv - 1);
                } else saveFile(jsonString, pagesv);
                saveData_Array.clear();
                DetectorActivity.file_read = false;
            }

            FaceSDKService.flag_savedata_buffer1 = true;
            Log.d("LOG/D","total_registered - 5 " +  saveData_Array.size());
        }else{
            // The page was already read or is empty, so the record is only buffered until the size
            // or save-request rule triggers a write.
            saveData_Array.add(savedata);
            Log.d("Read_DB","Database saved db store 1 : " + saveData_Array.size() );
            boolean save_start=false;

            if((saveData_Array.size() >= 1000 || DetectorActivity.file_save == true)) {
                save_start = true;
                DetectorActivity.file_save = false;
            } else save_start = false;

            if(save_start){
                SaveData[] array = saveData_Array.toArray(new SaveData[0]);
                jsonString = gson.toJson(array, SaveData[].class);
                Log.d("Read_DB","Database saved db store 1 : 2 , page : " + pagesv );
                if(saveData_Array.size() >= 1000) {
                    saveFile(jsonString, pagesv - 1);
                } else saveFile(jsonString, pagesv);
                saveData_Array.clear();
                DetectorActivity.file_read = false;
            }
            Log.d("Read_DB","Database saved db store 1 : ");
            FaceSDKService.flag_savedata_buffer1 = true;
        }
        flag_end1 = true;
    }

    private void saveFile(String data, int pagesv) {
        // Page 0 maps to faceDataBase.json and page n to faceDataBase.json followed by n, e.g.
        // faceDataBase.json3.
        String filename = pagesv > 0 ? "faceDataBase.json"
                + Integer.toString(pagesv) : "faceDataBase.json";
        File logFile = new File(getFilesDir(), filename);

        // The whole page is overwritten; an IOException is only printed.
        try (FileWriter fileWriter = new FileWriter(logFile);
             BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {

            bufferedWriter.write(data);
            bufferedWriter.flush();

        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteFile(int pageget) {
        String filename = pageget > 0 ? "faceDataBase.json" + Integer.toString(pageget) : "faceDataBase.json";
        File logFile = new File(getFilesDir(), filename);
        if (logFile.exists())
            logFile.delete();
    }

    private String readFile(int pagegets) {
        String filename = pagegets > 0 ? "faceDataBase.json" + Integer.toString(pagegets) : "faceDataBase.json";
        File path = getFilesDir();
        File logFile = new File(path, filename);

        // A missing page reads as an empty string, which Gson parses to null, so callers treat it
        // as an empty page.
        if (!logFile.exists()) return ""; //no file was found
        StringBuilder sb = new StringBuilder();

        try (BufferedReader br  = new BufferedReader(new FileReader(logFile)) ) {
            String line;
            // Lines are joined without separators, which is enough for JSON text.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public void deleteDB(final String new_id) {
        // Row indexes are capped at 30000.
        int total_registered = FaceSDKService.faceRecognizer.getRegisteredList().size();
        if (total_registered <= 0) return;
        else if (total_registered >= 30000)
            total_registered = 30000;

        // Find the position of the ID
        int pos = 0;
        // Linear search on name column 2; it stops at the first null name, or at total_registered
        // if the ID is not found.
        while (pos < total_registered && FaceSDKService.namedatabase[pos][2] != null
                && !FaceSDKService.namedatabase[pos][2].equals(new_id)) {
            pos++;
        }

        if (total_registered >= 1) {
            SaveData snd = new SaveData();
            snd.setPersonalID(new_id);

            // total_registered was read before unRegister, so total_registered - 1 below is the
            // last row that was in use.
            FaceSDKService.faceRecognizer.unRegister(new_id);
            if (pos <= FaceSDKService.faceRecognizer.getRegisteredList().size() && pos < 30000) {
                // The stored page number for this entry must parse as an integer.
                DetectorActivity.setting_page = Integer.valueOf(FaceSDKService.indexdatabase[pos][0]);
                DetectorActivity.setting_data = snd;
                DetectorActivity.setting_update = true;

                DetectorActivity.file_read = false;
                flag_end1 = false;
                // The page save runs on its own thread, using the setting_page, setting_data and
                // setting_update values set just above.
                new Thread(null, runsaveDataBasePage).start();

                // Wait for the page to be saved, with a time limit
                int timebreak = 0;
                // Polls every 10 ms until the page save sets flag_end1, giving up after about
                // 50,000 polls (roughly 500 seconds).
                while (!flag_end1) {
                    try { Thread.sleep(10); } catch(InterruptedException e) { e.printStackTrace(); }
                    if(timebreak++ > 50000) break;
                }

                DetectorActivity.state_single_update_page = new_id;

                // The last used row is moved into the freed slot and then blanked, keeping the
                // used rows contiguous.
                for (int i = 0; i < FaceSDKService.namedatabase[0].length; i++) {
                    FaceSDKService.namedatabase[pos][i] = FaceSDKService.namedatabase[total_registered - 1][i];
                }
                for (int i = 0; i < FaceSDKService.facedatabase[0].length; i++) {
                    FaceSDKService.facedatabase[pos][i] = FaceSDKService.facedatabase[total_registered - 1][i];
                }

                FaceSDKService.indexdatabase[pos][0] = FaceSDKService.indexdatabase[total_registered - 1][0];
                FaceSDKService.indexdatabase[pos][1] = FaceSDKService.indexdatabase[total_registered - 1][1];
                Log.i("LOG/D","--------------------100- 99 1--------------------- : " + new_id + "new_id : " + total_registered);
                Arrays.fill(FaceSDKService.facedatabase[total_registered - 1], 99.99f);
                Arrays.fill(FaceSDKService.namedatabase[total_registered - 1], "");
                Arrays.fill(FaceSDKService.indexdatabase[total_registered - 1], "");
                FaceSDKService.flag_savedata_buffer1 = true;
                return;
            }
        }
    }

    public void deleteDB(final TSBFace tsbFace) {
        final String new_id = tsbFace.getpersonalId();

        int total_registered = FaceSDKService.faceRecognizer.getRegisteredList().size();
        if (total_registered < 0) return;
        else if (total_registered >= 30000)
            total_registered = 30000;

        // Find the position of the ID
        int pos = 0;
        // Unlike the other overload, an empty name also ends the search.
        while (pos < total_registered && FaceSDKService.namedatabase[pos][2] != null
                && !FaceSDKService.namedatabase[pos][2].equals(new_id)
                && !FaceSDKService.namedatabase[pos][2].equals("")) {
            pos++;
        }

        // Move the entry at total_registered into the found slot
        for (int i = 0; i < FaceSDKService.namedatabase[0].length; i++) {
            // Row total_registered is copied into the found slot and then blanked.
            FaceSDKService.namedatabase[pos][i] = FaceSDKService.namedatabase[total_registered][i];
        }
        FaceSDKService.indexdatabase[pos][0] = FaceSDKService.indexdatabase[total_registered][0];
        FaceSDKService.indexdatabase[pos][1] = FaceSDKService.indexdatabase[total_registered][1];
        Log.i("LOG/D","--------------------100- 99--------------------- : " + new_id + "new_id : " + total_registered);
        FaceSDKService.facedatabase[pos] = FaceSDKService.facedatabase[total_registered];
        Arrays.fill(FaceSDKService.facedatabase[total_registered], 99.99f);
        Arrays.fill(FaceSDKService.namedatabase[total_registered], "");
        Arrays.fill(FaceSDKService.indexdatabase[total_registered], "");
    }

    /**
     * Returns true when the gate list contains this device's name or serial followed by a colon;
     * "GATE1:ABC123:" matches a device named GATE1.
     */
    public boolean ThisGatesAllowed(String GATES_device){
        String Device_name = PreferenceManager.getPref_device_name(getApplicationContext());
        Device_name = Device_name+":";
        String Serial_android = Build.SERIAL;
        Serial_android = Serial_android+":";
        // A null gate list allows nothing.
        if (GATES_device == null) return false;
        if(GATES_device.contains(Device_name)){
            return true;
        } else if(GATES_device.contains(Serial_android)){
            return true;
        }
        return false;
    }
}
