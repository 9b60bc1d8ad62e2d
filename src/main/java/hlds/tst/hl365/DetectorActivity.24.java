package hlds.tst.hl365;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DetectorActivity  extends CameraActivity implements BottomSheetDialog.BottomSheetListener , TextWatcher {
    boolean flag_qr_start;
    Button btn_open_bt_sheet;
    public static String LocalIPAddress;

    boolean set_qrcode_icon;
    boolean set_passcode_icon;
    boolean computingDetection;

    private TSBFace TSBface;

    TextView loadingtxt;

    class MetricDistance
    {
        public int size;
        public float[] distances = new float[30000];
        public boolean result;

        private MetricDistance() {}
    }

    private static boolean flag_extraction = false;
    boolean flag_qrcodecheck;
    int play_index;

    static boolean qrdetected = false;
    static boolean finish_wait=false;
    static boolean finish_wait2=false;
    private static boolean flag_end = false;

    // Tick counter of the QR wait loop, read by the UI-thread runnables
    static int finalIii =0;

    private class getdatabase_totalpage extends Thread { //페이지 수 계산
        @Override
        public void run() {
            try {
                URL url = new URL("http://127.0.0.1:8080/api/page/asc/"+readlocalkeyFile());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(100000);
                connection.setReadTimeout(100000);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setDoInput(true);

                SharedPreferences sharedCookiePref = getSharedPreferences("sessionCookie",MODE_PRIVATE);
                String cookie = sharedCookiePref.getString("sessionid",null);
                if(cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }

                Log.d("LOG/D","Step Memory 0 ");

                int responseCode = connection.getResponseCode();
                Log.d("LOG/D","Step Memory 1 ");
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);
                Charset charset = Charset.forName("UTF-8");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
                StringBuffer response = new StringBuffer();
                String tmp;
                while((tmp = bufferedReader.readLine()) != null){
                    response.append(tmp);
                }
                bufferedReader.close();
                Log.d("LOG/D","Step Memory 2 ");
                String jsonString = response.toString();
                JSONParser parser = new JSONParser();
                Log.d("LOG/D","Step Memory 3 ");
                try {
                    JSONObject object = (JSONObject) parser.parse(jsonString);
                    if((Boolean) object.get("result")){
                        Object totalCount = object.get("totalCount");

                        // ======= total page =======
                        FaceSDKService.total_page = (Integer.valueOf(totalCount.toString()) / 1000)+1;
                        System.out.println("total_page : "+ FaceSDKService.total_page+", "+ Integer.valueOf(totalCount.toString()));

                    }
                    connection.disconnect();

                    flag_end = true;

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    BottomSheetDialog bottomSheetDialog;
    class threadforceqr extends Thread { //QR Thread
        boolean stop=false;
        RelativeLayout rl_qr_authentication = findViewById(R.id.rl_qr_authentication);
        public void run() {
            flag_qr_start=true;
            flag_extraction = false;
            set_passcode_icon = false;
            computingDetection = false;
            Log.d("Read_DB", "threadforce2 start");
            (DetectorActivity.this).runOnUiThread( () -> {
                if(bottomSheetDialog.bottom_sheet_opened)
                    BottomSheetDialog.btn_hide_bt_sheet.performClick();
                if(btn_open_bt_sheet!=null) {
                    btn_open_bt_sheet.performClick();
                }
                play_index = 11;
                playf(11);
                playf_r(11);

                    rl_qr_authentication.setVisibility(View.VISIBLE);
            });

            // Wait for a QR code in 100 ms steps, at most about 200 steps
            int iii=0;
            while(!qrdetected) {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finalIii=iii;
                (DetectorActivity.this).runOnUiThread( () -> {
                    loadingtxt.setVisibility(View.VISIBLE);
                    rl_qr_authentication.setVisibility(View.VISIBLE);
                });
                if(iii++>200 || stop) break;
                Log.d("Read_DB", "QR Reading : "+iii+", "+ qrdetected +", "+flag_qr_start+", "+flag_qrcodecheck);
            }
            if(qrdetected) flag_qr_start = false;

            else{
                flag_qr_start=false;
            }
            Log.d("Read_DB", "QR Read End: "+iii +", "+ qrdetected);

            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            (DetectorActivity.this).runOnUiThread( () -> {
                loadingtxt.setText("");
                loadingtxt.setVisibility(View.INVISIBLE);
                Log.d("Read_DB", "timeout waiting... END 1  "+finish_wait+", "+finish_wait2);
                rl_qr_authentication.setVisibility(View.GONE);
            });
        }
    }

    public class threadforce22 extends Thread {
        public void run() {
            try {
                URL url = new URL("http://"+LocalIPAddress+":8080/api/person/device");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setDoOutput(true);
                connection.setDoInput(true);

                SharedPreferences sharedCookiePref = getSharedPreferences("sessionCookie",MODE_PRIVATE);
                String cookie = sharedCookiePref.getString("sessionid",null);
                if(cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }

                JSONObject data = new JSONObject();
                data.put("id", "");
                data.put("person_id", TSBface.getpersonalId());
                data.put("name", TSBface.getName());
                data.put("division1", TSBface.getDivision1());
                data.put("division2", TSBface.getDivision2());
                data.put("division3", TSBface.getDivision3());
                data.put("division4", TSBface.getDivision4());
                data.put("face", TSBface.getFace());
                data.put("face_mask", TSBface.getFace_mask());
                data.put("face_picture", TSBface.getFace_pic());
                data.put("face_mask_picture", TSBface.getFace_mask_pic());
                data.put("password", TSBface.getPassword());
                data.put("current_stored_password", "");
                data.put("acs_migration", true);
                data.put("newuser_registration", false);
                data.put("gate_allowed", TSBface.getGate_allowed());

                OutputStream os = connection.getOutputStream();
                os.write(data.toString().getBytes());
                os.flush();

                connection.getResponseCode();

                connection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    private class threadforce11 extends Thread {
        @Override
        public void run() {
            try {
                URL url = new URL("http://"+LocalIPAddress+":8080/api/migration/"+readlocalkeyFile());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setDoOutput(true);
                connection.setDoInput(true);

                SharedPreferences sharedCookiePref = getSharedPreferences("sessionCookie",MODE_PRIVATE);
                String cookie = sharedCookiePref.getString("sessionid",null);
                if(cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }


                JSONObject data = new JSONObject();
                data.put("id", "");
                data.put("person_id", TSBface.getpersonalId());
                data.put("name", TSBface.getName());
                data.put("division1", TSBface.getDivision1());
                data.put("division2", TSBface.getDivision2());
                data.put("division3", TSBface.getDivision3());
                data.put("division4", TSBface.getDivision4());
                data.put("face", TSBface.getFace());
                data.put("face_mask", TSBface.getFace_mask());
                data.put("face_picture", TSBface.getFace_pic());
                data.put("face_mask_picture", TSBface.getFace_mask_pic());
                data.put("password", TSBface.getPassword());
                data.put("current_stored_password", "");
                data.put("acs_migration", false);
                data.put("newuser_registration", false);
                data.put("gate_allowed", TSBface.getGate_allowed());
                data.put("qr", TSBface.getQR());
                data.put("email", TSBface.getEmail());
                data.put("email_message", TSBface.getEmail_message());
                OutputStream os = connection.getOutputStream();
                os.write(data.toString().getBytes());
                os.flush();
                connection.getResponseCode();

                connection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetectorActivity.this.getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    public class SetDBtoCurrentDevice extends Thread{
        private boolean processingCompleted;
        private String current_gate_id = Build.SERIAL;
        private String old_gate_id;
        public boolean isProcessingCompleted(){
            return this.processingCompleted;
        }

        SetDBtoCurrentDevice(String old_gate_id){
            this.old_gate_id = old_gate_id;
            processingCompleted = false;
        }

        public void run(){
            try {
                URL url = new URL("http://"+LocalIPAddress+":8080/api/person/device/"+readlocalkeyFile()); //Current Gate 정보에 대해 가져옴
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setDoInput(true);

                SharedPreferences sharedCookiePref = getSharedPreferences("sessionCookie",MODE_PRIVATE);
                String cookie = sharedCookiePref.getString("sessionid",null);
                if(cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }

                int responseCode = connection.getResponseCode();

                Log.d("Read_DB", "\n Sending 'GET' request to URL : " + url);
                Log.d("Read_DB", "Response Code : " + responseCode);

                Charset charset = Charset.forName("UTF-8");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
                StringBuffer response = new StringBuffer();
                String tmp;
                while((tmp = bufferedReader.readLine()) != null){
                    response.append(tmp);
                }
                bufferedReader.close();
                String jsonString = response.toString();
                JSONParser parser = new JSONParser();
                try {
                    JSONObject object = (JSONObject) parser.parse(jsonString);
                    JSONArray arr_object = (JSONArray) object.get("message");
                    String updated_gate_id, orig_id, personal_id, name, division1, division2, division3, division4, face, facePicture, password;
                    String temp_gate_id;
                    String[] old_gate_id_array;
                    for(int idx = 0; idx< arr_object.size(); idx++){
                        JSONObject obj = (JSONObject) arr_object.get(idx);
                        temp_gate_id = obj.get("gate_allowed").toString();
                        if(temp_gate_id.contains(old_gate_id)){
                            old_gate_id_array = temp_gate_id.split(":");
                            updated_gate_id = "";
                            for(int i_tdx = 0; i_tdx< old_gate_id_array.length; i_tdx++){
                                Log.d("Read_DB", "Gate update1 = "+old_gate_id_array[i_tdx]+ ", "+old_gate_id);
                                if(!old_gate_id_array[i_tdx].equals(old_gate_id) && !old_gate_id_array[i_tdx].equals("")) {
                                    updated_gate_id += old_gate_id_array[i_tdx];
                                    updated_gate_id += ":";
                                    Log.d("Read_DB", "Gate update2 = "+updated_gate_id);
                                }
                            }
                            updated_gate_id += current_gate_id;
                            updated_gate_id += ":";
                            orig_id = obj.get("id").toString();
                            personal_id = obj.get("person_id").toString();
                            name = obj.get("name").toString();
                            division1 = obj.get("division1").toString();
                            division2 = obj.get("division2").toString();
                            division3 = obj.get("division3").toString();
                            division4 = obj.get("division4").toString();
                            face = obj.get("face").toString();
                            facePicture = obj.get("face_picture").toString();
                            password = obj.get("password").toString();
                            TSBface = new TSBFace(personal_id, name, division1, division2, division3, division4, face, "", facePicture, password);
                            TSBface.setGate_allowed(updated_gate_id);
                            TSBface.setkey(orig_id); // 콘솔창에 _id값
                            Log.d("Read_DB", "Old gates : "+temp_gate_id+", New gates : "+updated_gate_id);
                            SavePersonInfo savePersonInfo = new SavePersonInfo();
                            savePersonInfo.start();
                            int wait_count = 1000;
                            while(wait_count>0){
                                if(savePersonInfo.isProcessingCompleted()){
                                    break;
                                }
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                wait_count--;
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 0);
            }
            FaceUtils.setFaceDBUpdate("0", 0);
            this.processingCompleted = true;
        }
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }
}
