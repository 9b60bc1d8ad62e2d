package hlds.tst.hl365;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import hlds.tst.hl365.Sensor.FsdkV2;
import hlds.tst.hl365.customview.OverlayView;
import hlds.tst.hl365.env.BorderedText;
import hlds.tst.hl365.env.ImageUtils;
import hlds.tst.hl365.tracking.MultiBoxTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher{

    private static boolean out1 = false;

    // TSB library API - Repo
    static TSBRepo.TSBRepoApiInterface service, service_local;

    // TSB library API - Face
    static TSBFace.TSBFaceApiInterface service1;

    // TSB library API - Atd
    static TSBAtd.TSBAtdApiInterface serviceAtd, serviceAtd_local;

    // TSS library API - Alco
    static TSSAlco.TSSAlcoApiInterface serviceAlco, serviceAlco_local;

    // TSS library API - Order
    static TSSOrder.TSSOrderApiInterface serviceOrder;

    private boolean mBound;
    private ServiceConnection mConnection;

    private BorderedText borderedText;
    private MultiBoxTracker tracker;
    private Integer sensorOrientation;
    private Matrix frameToCropTransform;
    private Matrix cropToFrameTransform;
    private Bitmap rgbFrameBitmap1;
    private Bitmap computeBitmap;

    private FsdkV2 fsdkV2;
    GPIOManager gpioManager;

    BottomSheetDialog bottomSheetDialog;

    TextView loadingtxt;
    private TextView update_notification;
    Dialog dialog_migration_ok;
    public FaceSDKService myService;

    ImageView imageSetup;
    OverlayView trackingOverlay;
    ProgressBar loadingProgressBar;

    Handler timerHandler;
    Runnable timerRunnable;
    private boolean initializeSDK; // SDK Read

    boolean idconfirmed;

    private boolean addSetting;
    private boolean checkDataMigration;
    String SDKVersion; //MODEL NAME
    boolean check_complete;
    boolean file_writeonece;

    private Runnable startMigration_previous_version;

    @Override
    public void onStop() {
        addSetting = true;
        if (fsdkV2 != null){
            fsdkV2.stop();
            fsdkV2.closeCom();
            fsdkV2 = null;
        }
        bottomSheetDialog = null;
        gpioManager.pullDownWhiteLight();
        gpioManager.pullDownGreenLight();
        gpioManager.pullDownRedLight();
        gpioManager.pullDownInfraredLed();
        timerHandler.removeCallbacks(timerRunnable);

        Log.e("DetectorActivity", "MainActivity ServiceStop Button Clicked.");

        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }

        super.onStop();
    }


    private void startService(Class serviceClass, ServiceConnection connection, Bundle extras){
        if(!FaceSDKService.SERVICE_CONNECTED) {
            Intent intent = new Intent(this, serviceClass);

            if(extras != null && !extras.isEmpty()){
                Set<String> keySet = extras.keySet();

                for(String key : keySet){
                    intent.putExtra(key, extras.getString(key));
                }
            }

            startService(intent);
        }

        bindService(new Intent(this, serviceClass), connection, BIND_AUTO_CREATE);
    }

    boolean checkSDKVersion(){
        InputStream inputStream;
        String SDKString = null;
        try {
            inputStream = getAssets().open("bin/model.txt");
            Log.e("DetectorActivity", "Timing Check : SDK Version Asset file is read");
        } catch (IOException e){
            Log.e("DetectorActivity", "Timing Check : SDK Version Asset file is read NG ");
            return true;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String line = null;

        while(true){
            try {
                if((line = reader.readLine()) != null) {
                    SDKString = line;
                    Log.e("DetectorActivity", "Timing Check : SDK Version STR is : "+  line);
                    break;
                }
            } catch (IOException ioerr){
                Log.e("DetectorActivity","Timing Check : SDK Version STR is not: "+ line);
                ioerr.printStackTrace();
            }
        }
        try {
            reader.close();
        } catch(IOException ioerr){
            ioerr.printStackTrace();
        }

        if(SDKString == null){
            Log.e("DetectorActivity", "Timing Check : SDK Version STR is null");
            return true;
        }

        String SDKVersion_asset = SDKString;
        SDKVersion = SDKString;
        //Asset file
        try {
            inputStream = getAssets().open("bin/model.txt");
            Log.e("DetectorActivity", "Timing Check : SDK Version Asset file is read");
        } catch (IOException e){
            Log.e("DetectorActivity", "Timing Check : SDK Version Asset file is read NG ");
            return true;
        }
        Log.e("DetectorActivity", "Timing Check : SDK Version " + SDKVersion_asset);

        //Save file
        String output = "";
        try {
            output  = readSDKVersionfromFile();
            Log.e("DetectorActivity", "Timing Check : SDK Version output : "+ output);
        } catch (IOException ioexception){
            ioexception.printStackTrace();
        }
        String SDKVersion_file = output;

        // an empty saved file yields null
        if(SDKVersion_file == null || SDKVersion_file.equals("")){
            return true;
        } else if(SDKVersion_asset.equals("")){
            return true;
        } else if(!SDKVersion_asset.equals(SDKVersion_file)){
            return true;
        }
        return false;
    }

    private String readSDKVersionfromFile() throws IOException {
        String ret = "";
        Log.i("DetectorActivity","Start read a file ");

        File sd = Environment.getExternalStorageDirectory();
        File dir = new File(sd.toString() + "/HLDS_TSSsdk/");

        if(!dir.exists()){
            return "";
        }

        String filepath = sd.toString() + "/HLDS_TSSsdk/";

        String fileName = "SDK.txt";
        File file = new File(filepath + fileName);

        StringBuilder stringBuilder = new StringBuilder();

        String line = "";
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));

            // only the first line is read
            while ((line = bufferedReader.readLine()) != null ) {
                if (line != null) {
                    stringBuilder.append(line).append('\n');
                    break;
                }
            }

            bufferedReader.close();
            ret = line;
        } catch (IOException e) {
            Log.d("CB PHAN", " Error:" +e);
        }

        Log.i("DetectorActivity","Finish reading to file ");
        return ret;
    }

    private void writeSDKVersionfromFile(String outputs) throws IOException {
        Log.i("DetectorActivity","Start writing to file ");
        File sd = Environment.getExternalStorageDirectory();
        File dir = new File(sd.toString() + "/HLDS_TSSsdk/");

        // create a File object for the parent directory
        // have the object build the directory structure, if needed.
        if(!dir.exists()){
            dir.mkdir();
        }

        String filepath = sd.toString() + "/HLDS_TSSsdk/";

        String fileName="SDK.txt";
        File myExternalFile = new File(filepath + fileName);

        if(myExternalFile.exists()) {
            try {
                boolean deleted = myExternalFile.delete();
                if(deleted) {
                    FileWriter writer = new FileWriter(myExternalFile);
                    writer.append(outputs);
                    writer.flush();
                    writer.close();
                } else {
                    Log.i("DetectorActivity","File is could not delete: " + fileName);
                }
            } catch (IOException e) {
                Log.i("DetectorActivity","Error: " + e);
            }
            Log.i("DetectorActivity","Finish writing to file : " + fileName);
        }else {
            FileWriter writer = new FileWriter(myExternalFile);
            writer.append(outputs);
            writer.flush();
            writer.close();
        }
    }

    public void showDialog_migration_ng() {
        TextView textView = (TextView) dialog_migration_ok.findViewById(R.id.migration_msg);
        textView.setText(R.string.txt_result_ng);

        Button btnPos = (Button) dialog_migration_ok.findViewById(R.id.yesBtn);

        dialog_migration_ok.show();
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_migration_ok.dismiss();
            }
        });
    }

    @Override
    public void onPreviewSizeChosen(final Size size, final int rotation) {
        final float textSizePx =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        borderedText = new BorderedText(textSizePx);
        borderedText.setTypeface(Typeface.MONOSPACE);

        // Face tracking element
        tracker = new MultiBoxTracker(this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingtxt.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);
            }
        });

        int count_SDK_read =0;
        out1 = false;
        boolean sdk_ready = myService.getSDK();
        initRetrofit(this.getApplicationContext());
        boolean check_sdk_version = checkSDKVersion();
        if(sdk_ready && !check_sdk_version){
            checkDataMigration = false;
            check_complete = true;
            file_writeonece = true;
            Log.e("DetectorActivity", "Timing Check : SDK Version is already updated");
        } else {
            if(sdk_ready && check_sdk_version){
                checkDataMigration = true;
                check_complete = false;
                Thread thread_start_migration_0 = new Thread(null,startMigration_previous_version);
                thread_start_migration_0.start();
                int count_migration = 0;
                // wait for the migration thread to finish
                while(true){
                    try {
                        Thread.sleep(1000);
                    } catch(InterruptedException e){
                        e.printStackTrace();
                    }
                    if(check_complete){
                        break;
                    }
                    if(count_migration >30){
                        break;
                    }
                    count_migration ++;
                }
                Log.e("DetectorActivity", "Timing Check : SDK version should be updated");
                try {
                    if (check_complete) {
                        file_writeonece = true;
                        //Save SDK Version to file
                        writeSDKVersionfromFile(SDKVersion);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if(sdk_ready){
            initializeSDK = true;
        } else {
            initializeSDK = false;
            loadingtxt.setText(R.string.msg_network_connection);
        }

        final boolean finalOut = sdk_ready;
        out1 = true;
        while(true) {
            if(!out1){
                try{
                    Thread.sleep(100);
                } catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            else {
                break;
            }
            if(out1) {
                break;
            }
            count_SDK_read++;
            if(count_SDK_read > 50) {
                break;
            }
        }

        Log.e("DetectorActivity", "Timing Check : SDK Read");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!finalOut) {
                    loadingtxt.setVisibility(View.VISIBLE);
                    imageSetup.setVisibility(View.INVISIBLE);
                    update_notification.setVisibility(View.INVISIBLE);
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    imageSetup.setVisibility(View.INVISIBLE);
                    update_notification.setVisibility(View.INVISIBLE);
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    loadingtxt.setVisibility(View.INVISIBLE);
                }

            }
        });

        previewWidth = size.getWidth();
        previewHeight = size.getHeight();

        sensorOrientation = rotation - getScreenOrientation();

        rgbFrameBitmap1 = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);

        int targetW, targetH;
        if (sensorOrientation == 90 || sensorOrientation == 270) {
            targetH = previewWidth;
            targetW = previewHeight;
        } else {
            targetW = previewWidth;
            targetH = previewHeight;
        }
        int cropW = (int) (targetW / 1.0f);
        int cropH = (int) (targetH / 1.0f);

        computeBitmap = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);

        frameToCropTransform =
                ImageUtils.getTransformationMatrix(
                        previewWidth, previewHeight,
                        cropW, cropH,
                        sensorOrientation, false);

        cropToFrameTransform = new Matrix();
        frameToCropTransform.invert(cropToFrameTransform);

        trackingOverlay = (OverlayView) findViewById(R.id.tracking_overlay);
        trackingOverlay.addCallback(
                new OverlayView.DrawCallback() {
                    @Override
                    public void drawCallback(final Canvas canvas) {
                        tracker.draw(canvas, idconfirmed);
                    }
                });

        tracker.setFrameConfiguration(previewWidth, previewHeight, sensorOrientation);
    }

    public static void initRetrofit(Context context) {
        String serverIP;

        if(PreferenceManager.getPref_is_master(context)) {
            serverIP = "127.0.0.1";
        } else {
            serverIP = PreferenceManager.getPref_master_ip(context);

            Retrofit.Builder builder_local = new Retrofit.Builder().baseUrl("http://127.0.0.1:8080").addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit_local = builder_local.build();

            service_local = retrofit_local.create(TSBRepo.TSBRepoApiInterface.class);
            serviceAtd_local = retrofit_local.create(TSBAtd.TSBAtdApiInterface.class);
            serviceAlco_local = retrofit_local.create(TSSAlco.TSSAlcoApiInterface.class);
        }

        Retrofit.Builder builder = new Retrofit.Builder().baseUrl("http://" + serverIP + ":8080").addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        service = retrofit.create(TSBRepo.TSBRepoApiInterface.class);
        service1 = retrofit.create(TSBFace.TSBFaceApiInterface.class);
        serviceAtd = retrofit.create(TSBAtd.TSBAtdApiInterface.class);
        serviceAlco = retrofit.create(TSSAlco.TSSAlcoApiInterface.class);
        serviceOrder = retrofit.create(TSSOrder.TSSOrderApiInterface.class);
    }

}
