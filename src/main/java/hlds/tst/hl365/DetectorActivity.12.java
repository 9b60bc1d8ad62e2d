package hlds.tst.hl365;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import hlds.tst.hl365.Sensor.FsdkV2;
import hlds.tst.hl365.env.Logger;
import hlds.tst.hl365.tflite.Recognition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.Queue;
import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher{
    private final Logger LOGGER = new Logger();

    /**
     * Static, so the queue is shared by every instance of this activity.
     */
    private static Queue<float[]> tempQueue = new LinkedList<>();
    public final Size DESIRED_PREVIEW_SIZE;
    private FsdkV2 fsdkV2;


    private String temp_data;

    private TextView temp_num;
    private TextView temp_num1;
    private TextView temp_num2;
    
    int msg_notice;
    int flag_hi_low;

    public double tempRBodyMsg;
    boolean flag_temp_check;
    boolean flag_facedetection;
    float float_temp_offset;
    float float_temp_threshold;
    boolean flag_led_switch;
    boolean flag_tempunitchange;
    boolean flag_thermalblackbody;
    boolean flag_masksensing;
    
    GPIOManager gpioManager;
    
    int play_index;

    /**
     * Null input gives a null bitmap. Otherwise the bitmap is cols by rows in ARGB_8888.
     */
    private static Bitmap getBitmap(Mat rgba) {
    /* Converts an RGBA Mat to an ARGB_8888 Bitmap */
        Bitmap bitmap = null;
        if(rgba != null) {
            bitmap = Bitmap.createBitmap(rgba.cols(),  rgba.rows(), Bitmap.Config.ARGB_8888);
            if (null != bitmap) {
                Utils.matToBitmap(rgba, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    protected Size getDesiredPreviewFrameSize() {
        return DESIRED_PREVIEW_SIZE;
    }


    private void requestPermission() {
        String[] permissions = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA",
                "android.permission.INTERNET"
        };
        //Execute the  ActivityCompat.checkSelfPermission() to check if the users has granted permission
        boolean showAlertMessage = false;
        for (String permission: permissions) {
            if(ActivityCompat.checkSelfPermission(this,
                    permission)== PackageManager.PERMISSION_DENIED)
                // This method will return a 0 if the permission is granted, and a -1 if not.
            {   //The permission is denied, so we need to ask for it
                // If we return true, it means we've asked already, and they rejected it, so we should explain why we need it.
                if (shouldShowRequestPermissionRationale(permission)) {
                    showAlertMessage = true;
                }
            }
        }
        // The explanation dialog appears if any denied permission wants a rationale. Otherwise the
        // request goes out only when no rationale is pending for write storage.
        if (showAlertMessage) {  //alert the user;  else go ahead and request it
            //show a dialog explaining permission and then request permission
            showPermissionsDialog();
        }else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,"android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Request code 1; the outcome arrives later through the permission-result callback.
            ActivityCompat.requestPermissions(this, permissions, 1); //Asking User to grant permission.
        }

    }

    private void showPermissionsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Action required")
                .setMessage("To proceed you have to grant some permissions");
        // Opens this app's system settings page, where the user can grant the permissions by hand.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //Checks the storage and camera permissions and requests them if any is missing.
    private boolean verifyPermissions(Activity activity) {
        //Check if we have write permission
        int permissionWrite = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCamera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int permissionRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Only storage and camera are checked here. False means a request or dialog was started,
        // so callers must check again later.
        if (permissionWrite == PackageManager.PERMISSION_GRANTED && permissionRead ==  PackageManager.PERMISSION_GRANTED && permissionCamera== PackageManager.PERMISSION_GRANTED) {
            return true;
        }else{
            requestPermission();
            return false;
        }
    }


    /**
     * Overwrites faceDataBase.json in internal storage; errors are only printed.
     */
    private void saveFile(String content)
    {
        File path = this.getFilesDir();
        File writeFile = new File(path,"faceDataBase.json");
        try(FileWriter writer = new FileWriter(writeFile))
        {
            writer.write(content);
            writer.flush();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only the last directory level is created. When the file exists, write errors are logged and
     * swallowed, but for a new file they reach the caller.
     */
    private void saveMigrationFailFile(String result) throws IOException {
        Log.i("DetectorActivity","Start writing to file : Migration ");
        File sdcardpath = Environment.getExternalStorageDirectory();
        File myDir = new File(sdcardpath.toString() + "/HLDS_TSSsdk/");
        if(!myDir.exists())
        {
            myDir.mkdir();
        }
        File writeFile = new File(sdcardpath.toString() + "/HLDS_TSSsdk/migration_fail.txt");
        if (writeFile.exists())
        {
            try {
                // If the old file cannot be deleted, nothing is written.
                if(writeFile.delete())
                {
                    FileWriter writer = new FileWriter(writeFile);
                    writer.append(result);
                    writer.flush();
                    writer.close();
                }
                else
                {
                    Log.i("DetectorActivity", "File is could not delete: MigrationFail.txt");
                }
                
            }
            catch (IOException e)
            {
                Log.i("DetectorActivity", "Error: " + e);
            }
            Log.i("DetectorActivity","Finish writing to file : SDK.txt");
        }
        else
        {
            FileWriter writer = new FileWriter(writeFile);
            writer.append(result);
            writer.flush();
            writer.close();
        }
    }

    /**
     * Lines are joined without separators. A missing or unreadable file yields whatever was read
     * so far, possibly an empty string.
     */
    private String readFile()
    {
        File path = this.getFilesDir();
        File readFile = new File(path,"faceDataBase.json");
        StringBuilder text = new StringBuilder();
        try(BufferedReader reader = new BufferedReader(new FileReader(readFile)))
        {
            String line;
            while((line= reader.readLine())!=null)
            {
                text.append(line);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Overwrites activate.txt in internal storage; errors are only printed.
     */
    private void saveFileFace(String content)
    {
        File path = this.getFilesDir();
        File writeFile = new File(path,"activate.txt");
        try(FileWriter writer = new FileWriter(writeFile))
        {
            writer.write(content);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Same joining and error rules as readFile, for any directory and file name.
     */
    private String readFileFace(String path,String path1)
    {
        File readFile = new File(path, path1);
        StringBuilder text = new StringBuilder();
        try(BufferedReader reader = new BufferedReader(new FileReader(readFile)))
        {
            String line;
            while((line= reader.readLine())!=null)
            {
                text.append(line);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    private String readFileFace1()
    {
        File path = this.getFilesDir();
        File readFile = new File(path,"activate.txt");
        StringBuilder text = new StringBuilder();
        try(BufferedReader reader = new BufferedReader(new FileReader(readFile)))
        {
            String line;
            while((line= reader.readLine())!=null)
            {
                text.append(line);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Drains tempQueue: every entry is polled, so the queue is empty on return and each entry must
     * hold at least five floats. Returns {MessageItem, corporate_num_index, shown temperature}.
     * MessageItem is 0 when the mask rule fails or no reading applies, 1 otherwise.
     * corporate_num_index is 3 above maximum, 2 at the alarm threshold, 1 normal, -1 below minimum
     * and 0 for no reading.
     */
    public float[] calculatetemperature(final Recognition result,Queue<float[]> tempQueue)
    {
        float[] output = {0.0f, 0.0f, 0.0f};
        float t_test_sum = 0f;
        int size_temp_queue = tempQueue.size();
        float[] sum_temp = new float[size_temp_queue];
        float[] temp28 = new float[size_temp_queue];
        float[] temp29 = new float[size_temp_queue];
        float[] temp1a = new float[size_temp_queue];
        float[] temp12cb = new float[size_temp_queue];
        float tempRBodyTemp = 0f;

        // An empty queue leaves the body temperature at 0, which the lower clamp further down
        // raises to temp_threshold_min.
        if(size_temp_queue > 0) {
            for (int i = 0; i < size_temp_queue; i++) {
                if (i == 0) {
                    tempRBodyTemp = 0f;
                }
                float[] temp_array = tempQueue.poll();
                temp28[i] = temp_array[0];
                sum_temp[i] = temp_array[1];
                // The blackbody flag picks which sensor value is averaged: index 1 when set, index
                // 0 otherwise.
                if(flag_thermalblackbody){
                    sum_temp[i] = temp_array[1];
                }
                else{
                    sum_temp[i] = temp_array[0];

                }
                temp29[i] = temp_array[2];
                temp1a[i] = temp_array[3];
                temp12cb[i] = temp_array[4];

                tempRBodyTemp += sum_temp[i];
                t_test_sum += temp29[i];
                float ambi_temp = temp12cb[i];
            }


            float test_sumTemp_t = t_test_sum / (float) size_temp_queue;
            if(size_temp_queue == 1){
                LOGGER.i("temp display 9-311  %f: ,%f, %f, %f",(float) size_temp_queue, sum_temp[0],test_sumTemp_t, fsdkV2.ambientTemp);
            }
            if(size_temp_queue == 2){
                LOGGER.i("temp display 9-311  %f: ,%f, %f, %f, %f",(float) size_temp_queue, sum_temp[0], sum_temp[1],test_sumTemp_t,fsdkV2.ambientTemp);

            }
            if(size_temp_queue == 3){
                LOGGER.i("temp display 9-311  %f: ,%f, %f, %f, %f, %f",(float) size_temp_queue, sum_temp[0], sum_temp[1],sum_temp[2],test_sumTemp_t,fsdkV2.ambientTemp);

            }
            if(size_temp_queue == 4){
                LOGGER.i("temp display 9-311  %f: ,%f, %f, %f, %f, %f, %f",(float) size_temp_queue, sum_temp[0], sum_temp[1],sum_temp[2],sum_temp[3],test_sumTemp_t,fsdkV2.ambientTemp);

            }

            // Trimmed mean: the lowest reading is dropped and the rest averaged. With four or more
            // entries only the first four are searched for the minimum, but the divisor is still
            // size-1. Example: 36.2, 36.6, 36.4, 36.8 sum to 146.0; dropping 36.2 gives 109.8 / 3
            // = 36.6.
            if (size_temp_queue > 3) {
                float min_tmp = minR(sum_temp[0], sum_temp[1]);
                min_tmp = minR(min_tmp, sum_temp[2]);
                min_tmp = minR(min_tmp, sum_temp[3]);

                tempRBodyTemp = (tempRBodyTemp - min_tmp) / (float)(size_temp_queue-1);
            } else if (size_temp_queue == 3) {
                float min_tmp = minR(sum_temp[0], sum_temp[1]);
                min_tmp = minR(min_tmp, sum_temp[2]);

                tempRBodyTemp = (tempRBodyTemp - min_tmp) / (float)(size_temp_queue-1);
            }
            else if(size_temp_queue == 2){
                // Sum minus minimum leaves the larger of the two readings, with no division.
                float min_tmp = minR(sum_temp[0], sum_temp[1]);
                tempRBodyTemp = tempRBodyTemp - min_tmp;
            }
            else if(size_temp_queue == 1){
                tempRBodyTemp = sum_temp[0];
            }
        }

        // Celsius defaults; the Fahrenheit branch recomputes every one of them.
        float temp_threshold_max = 42.0f;
        float temp_threshold_min = 32.0f;
        float mask_threshold = 35.6f;
        float fever_threshold = 36.5f;
        float temp_mask_offset = 0f;

        float tempRBodyTempShow = 0f;

        if (flag_tempunitchange) {                                  // celsius
            temp_threshold_max = 42.0f;
            temp_threshold_min = 32.0f;
            mask_threshold = 35.6f;
            fever_threshold = 36.5f;
            temp_mask_offset = 0f;

            tempRBodyTempShow = tempRBodyTemp;
        }
        else {
            temp_threshold_max = change2Fahrenheit(42.0f);
            temp_threshold_min = change2Fahrenheit(32.0f);
            mask_threshold = change2Fahrenheit(35.6f);
            fever_threshold = change2Fahrenheit(36.5f);
            temp_mask_offset = change2Fahrenheit(0f);

            tempRBodyTemp = change2Fahrenheit(tempRBodyTemp);
            tempRBodyTempShow = tempRBodyTemp;
        }

        // clamp the temperature offset to +-10
        if(float_temp_offset>10.0f) {
            float_temp_offset = 10.0f;
        }
        else if(float_temp_offset<-10.0f) {
            float_temp_offset = -10.0f;
        }
        tempRBodyTempShow = tempRBodyTempShow + float_temp_offset;


        Log.i("LOG/D", "------temp2 [flag_hi_low, tempRBodyMsg,sum,sum2]------"+ flag_hi_low + ", " +tempRBodyMsg +", "+ tempRBodyTemp+", " + tempRBodyTempShow);

        // Readings above the maximum become maximum+0.1 (42.1 in Celsius), so the "above maximum"
        // branch still fires and the value stays bounded.
        if (tempRBodyTempShow > temp_threshold_max) {
            tempRBodyTempShow = temp_threshold_max+0.1f;
        }

        if (tempRBodyTempShow < temp_threshold_min) {
            LOGGER.i("temp display 9-312  %f: ", (float) size_temp_queue);
            tempRBodyTempShow = temp_threshold_min;
        }
        Log.i("LOG/D", "--------facedetection,flag_temp_check,flag_masksensing---"+flag_facedetection+" , "+flag_temp_check +" , " + flag_masksensing);

        float MessageItem;
        float corporate_num_index = 1.0f;

        if(flag_facedetection) {
            // With temperature checking off, the shown value is replaced by fever_threshold
            // whatever was measured.
            if (!flag_temp_check) {
                if(!result.isMask() && flag_masksensing) {
                    playf(7);
                    play_index = 7;
                    MessageItem = 0.0f;
                }
                else {
                    // In the face-detection branch a normal result sets msg_notice instead of
                    // calling playf(5), unlike the branch without face detection.
                    play_index = 5;
                    msg_notice = 5;
                    MessageItem = 1.0f;
                }
                tempRBodyTempShow = fever_threshold;
            } else {
                if (tempRBodyTempShow > temp_threshold_max) { // above maximum
                    playf(10);
                    play_index = 10;
                    // The red light is driven only when the LED switch flag is set.
                    if(flag_led_switch){
                        gpioManager.pullUpRedLight();
                    }
                    if(!result.isMask() && flag_masksensing) {
                        MessageItem = 0.0f;
                    }
                    else {
                        MessageItem = 1.0f;
                    }
                    corporate_num_index = 3;
                } else if (tempRBodyTempShow >= float_temp_threshold-0.05f) { // at or above the alarm threshold

                    playf(6);
                    play_index = 6;


                    // Here the mask decides MessageItem regardless of flag_masksensing.
                    if (!result.isMask()) {

                        MessageItem = 0.0f;
                    } else {

                        MessageItem = 1.0f;
                    }
                    corporate_num_index = 2;
                }
                else if (tempRBodyTempShow >= temp_threshold_min) { // normal range
                    if (!result.isMask() && flag_masksensing) {
                        playf(7);
                        play_index = 7;
                        MessageItem = 0.0f;
                    }
                    else {
                        msg_notice = 5;
                        play_index = 5;
                        MessageItem = 1.0f;
                    }

                } else if (tempRBodyTempShow > temp_mask_offset) { // below minimum
                    if (!result.isMask() && flag_masksensing) {
                        MessageItem = 0.0f;
                    }
                    else {
                        MessageItem = 1.0f;
                    }
                    playf(9);
                    play_index = 9;

                    corporate_num_index = -1;

                } else {
                    MessageItem = 0.0f;
                    corporate_num_index = 0;
                }
            }
        }
        else {
            if (!flag_temp_check) {
                if(!result.isMask() && flag_masksensing) {
                    playf(7);
                    play_index = 7;
                    MessageItem = 0.0f;
                }
                else {
                    playf(5);
                    play_index = 5;
                    MessageItem = 1.0f;
                }
                tempRBodyTempShow = fever_threshold;
            } else {
                if (tempRBodyTempShow > temp_threshold_max) { // above maximum
                    playf(10);
                    play_index = 10;

                    if(flag_led_switch){
                        gpioManager.pullUpRedLight();
                    }

                    if(!result.isMask() && flag_masksensing) {
                        MessageItem = 0.0f;
                    }
                    else {
                        MessageItem = 1.0f;
                    }
                    corporate_num_index = 3;

                } else if (tempRBodyTempShow >= float_temp_threshold-0.05f) { // at or above the alarm threshold

                    playf(6);
                    play_index = 6;

                    if (!result.isMask()) {

                        MessageItem = 0.0f;
                    } else {

                        MessageItem = 1.0f;
                    }
                    corporate_num_index = 2;

                }
                else if (tempRBodyTempShow >= temp_threshold_min) { // normal range
                    if (!result.isMask() && flag_masksensing) {
                        playf(7);
                        play_index = 7;
                        MessageItem = 0.0f;
                    }
                    else {
                        playf(5);
                        play_index = 5;
                        MessageItem = 1.0f;
                    }

                } else if (tempRBodyTempShow > temp_mask_offset) { // below minimum
                    if (!result.isMask() && flag_masksensing) {
                        MessageItem = 0.0f;
                    }
                    else {
                        MessageItem = 1.0f;
                    }

                    playf(9);
                    play_index = 9;

                    corporate_num_index = -1;
                } else {
                    MessageItem = 0.0f;
                    corporate_num_index = 0;
                }
            }
        }

        output[0] = MessageItem;
        output[1] = corporate_num_index;
        output[2] = tempRBodyTempShow;

        return output;
    }


    final void setTemperatureText(){

        // With checking off the text is still updated but all three views are hidden.
        if (!flag_temp_check){
            temp_num.setVisibility(View.INVISIBLE);
            temp_num1.setVisibility(View.INVISIBLE);
            temp_num2.setVisibility(View.INVISIBLE);

            final DecimalFormat temp1_tmp = new DecimalFormat("#0.0");
            if (flag_tempunitchange) {
                temp_data = temp1_tmp.format(tempRBodyMsg) + "℃";
            } else {
                temp_data = temp1_tmp.format(tempRBodyMsg) + "℉";
            }

            temp_num.setText(temp_data);
            temp_num1.setText(temp_data);
            temp_num2.setText(temp_data);

        }
        else{
            final DecimalFormat temp1_tmp = new DecimalFormat("#0.0");
            if (flag_tempunitchange) {
                temp_data = temp1_tmp.format(tempRBodyMsg) + "℃";
            } else {
                temp_data = temp1_tmp.format(tempRBodyMsg) + "℉";
            }
            // 3 and -1 are the codes calculatetemperature uses for above-maximum and below-minimum
            // results; for those the number is replaced by dashes.
            if (flag_hi_low == 3 || flag_hi_low==-1) {
                temp_data =  "-----";
            }

            temp_num.setText(temp_data);
            temp_num1.setText(temp_data);
            temp_num2.setText(temp_data);
            temp_num.setVisibility(View.VISIBLE);
            temp_num1.setVisibility(View.VISIBLE);
            temp_num2.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Returns the percentage (0 to 100) of the detection box's own area that lies inside a fixed
     * reference region. The region is 240..720 by 320..960 in a 960-high frame, scaled by preview
     * height / 960. Example: height 480 gives factor 0.5 and a region of 120..360 by 160..480.
     */
    public float findIOU(RectF location) {

        float factor = DESIRED_PREVIEW_SIZE.getHeight()*1.0f/960/1.0f;
        RectF overlap = new RectF();
        float x1 = location.left;
        float y1 = location.top;
        float x2 = location.right;
        float y2 = location.bottom;

        float orig_x1 = 240*factor;
        float orig_y1 = 320*factor;
        float orig_x2 = 720*factor;
        float orig_y2 = 960*factor;

        x1 = maxR(orig_x1,x1);
        y1 = maxR(orig_y1,y1);
        x2 = minR(orig_x2,x2);
        y2 = minR(orig_y2,y2);

        overlap.left=x1;
        overlap.top=y1;
        overlap.right=x2;
        overlap.bottom=y2;
        float area1 = (location.right - location.left) * (location.bottom - location.top);
        float area2 = (overlap.right - overlap.left) * (overlap.bottom - overlap.top);
        float percent = (area2 * 100) / area1;

        float w = overlap.right - overlap.left;
        float h = overlap.bottom - overlap.top;
        // Without overlap both widths can be negative, and their product would give a positive
        // area, so the sign check must override percent.
        if (w < 0 || h < 0) {
            percent = 0;
        }
        return percent;
    }
}
