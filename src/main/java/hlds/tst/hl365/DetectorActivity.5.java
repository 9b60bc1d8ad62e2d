package hlds.tst.hl365;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import hlds.tst.hl365.MultiDevice.MultiDeviceController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
    int m_id;
    private static String Readkeys = "";
    private static boolean flag_end = false;
    public MultiDeviceController multiDeviceController;
    RequestQueue mRequestQue;
    public static String LocalIPAddress;
    private String ClientID;


    private void syncIPadress(boolean update_name) {
        PreferenceManager.setPref_network_name(getApplicationContext(), this.getIPAddress(true));
        mRequestQue = Volley.newRequestQueue(this.getApplicationContext());
        JSONObject jsonBody = new JSONObject();
        Log.d("Read_DB", "syncIPadress started: ");

        try {
            jsonBody.put("key", readlocalkeyFile());
            jsonBody.put("gate_name", PreferenceManager.getPref_device_name(getApplicationContext()));

            if (update_name) {
                jsonBody.put("gate_name_change", "true");
                jsonBody.put("gate_ip", this.getIPAddress(true));

            } else {
                jsonBody.put("gate_name_change", "false");
                String tmpIP = this.getIPAddress(true);
                jsonBody.put("gate_ip", tmpIP.equals("") ? "127.0.0.1" : tmpIP);
            }
            if (PreferenceManager.getPref_is_master(getApplicationContext())) {
                jsonBody.put("gate_from", "Master");

                String url = "http://127.0.0.1:8080/api/device/gate/" + readlocalkeyFile();
                StringRequest strRequest = new StringRequest(
                        Request.Method.GET, url,
                        (Response.Listener<String>) response -> {
                            toSlave(response, jsonBody);
                        },
                        (Response.ErrorListener) error -> {
                            Log.d("Read_DB", "Web Server communication Error 2: " + error.networkResponse);
                        }
                );
                mRequestQue.add(strRequest);
                //to Master
                url = "http://127.0.0.1:8080/api/device/gate/setting/" + Build.SERIAL;
                JsonObjectRequest strRequest3 = new JsonObjectRequest(
                        Request.Method.PUT, url, jsonBody,
                        response -> {
                            Log.d("Read_DB", "Mater DB update succeeded: ");
                        },
                        error -> {
                            Log.e("Read_DB", "Mater DB update failed: ");
                        }
                );
                mRequestQue.add(strRequest3);

            } else {
                jsonBody.put("gate_from", "Slave");
                //to Master
                String url = "http://" + PreferenceManager.getPref_master_ip(getApplicationContext()) + ":8080/api/device/gate/setting/" + Build.SERIAL;
                JsonObjectRequest strRequest2 = new JsonObjectRequest(
                        Request.Method.PUT, url, jsonBody,
                        response -> {
                            PreferenceManager.setPref_orphan(getApplicationContext(), false);
                            Log.d("MUR", "onResponse: ");
                        },
                        error -> {
                            Log.e("Read_DB", "Mater DB update failed: ");
                            PreferenceManager.setPref_orphan(getApplicationContext(), true);
                        }
                );
                mRequestQue.add(strRequest2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toSlave(String response, JSONObject json) {
        JSONObject temp;
        try {
            temp = new JSONObject(response);
            JSONArray tempArray = temp.getJSONArray("message");
            for (int i = 0; i < tempArray.length(); i++) {
                try {
                    JSONObject tempObj = tempArray.getJSONObject(i);
                    String ip = tempObj.getString("gate_ip");
                    tempObj.getString("gate_name");
                    String role = tempObj.optString("gate_role");
                    if(role.equals("")){
                        role = tempObj.optString("gate_name");
                    }
                    if (!role.equals("Master")){
                        String url = "http://" + ip + ":8080/api/device/gate/setting/" + Build.SERIAL;
                        JsonObjectRequest strRequest2 = new JsonObjectRequest(
                                Request.Method.PUT, url, json,
                                response_ -> {
                                    multiDeviceController.SetSlaveOrphan(ip, 0);
                                    Log.d("MUR", "onResponse: ");
                                },
                                error -> multiDeviceController.SetSlaveOrphan(ip, 1)
                        );
                        mRequestQue.add(strRequest2);
                    }
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int Requestcode, int Resultcode, Intent data) {
        super.onActivityResult(Requestcode, Resultcode, data);
        Log.d("PasscodeRecovery", Util.getTag() + "onActivityResult() requestCode: " + Requestcode);
        if (Requestcode == 99) {
            if (Resultcode == RESULT_OK) {
                Log.d("PasscodeRecovery", Util.getTag() + data.getStringExtra("ACTIVITY_FINISH_DATA"));
                Log.d("PasscodeRecovery", Util.getTag() + "m_id:" + m_id);


                String pass_person_id = data.getStringExtra("PASSCODE_ACTIVITY_PERSON_ID");

                Log.d("Read_DB", "Update measurement data of " + pass_person_id);

                authentication_success_person_id = pass_person_id;

                Log.d("PasscodeRecovery", Util.getTag() + "authentication_success_person_id:" + authentication_success_person_id);
                new thread_access_measurement().start();


                UpdateMeasurementPasscode(pass_person_id);

            } else if (Resultcode == RESULT_CANCELED) {
                Log.d("PasscodeRecovery", Util.getTag() + data.getStringExtra("ACTIVITY_FINISH_DATA"));

            }
        }
    }

    // Reloads the measurement, marks it as passed and sends it back to the server.
    private class thread_access_measurement extends Thread {
        @Override
        public void run() {
            TSBRepo tsbrepo = getdatabase_get_measurement(m_id);
            Log.d("PasscodeRecovery", Util.getTag() + "tsbrepo.faceinfo.pass:" + tsbrepo.faceinfo.pass + ", key : " + tsbrepo.key);
            Log.d("PasscodeRecovery", Util.getTag() + "tsbrepo.faceinfo.access_type:" + tsbrepo.faceinfo.access_type);
            tsbrepo.faceinfo.pass = 1;
            tsbrepo.faceinfo.access_type = 2;
            tsbrepo.faceinfo.personalId = authentication_success_person_id;
            threadforce_update_measurement(tsbrepo);
        }
    }


    public TSBRepo getdatabase_get_measurement(int m_id) {
        TSBRepo tsbrepo = new TSBRepo(Readkeys, ClientID, "", 0, 0, "", "", 0, 0);

        HttpURLConnection urlConnection = null;
        tsbrepo.key = "";
        try {
            URL url = new URL("http://" + LocalIPAddress + ":8080/api/measurement/recovery/" + readlocalkeyFile() + "/" + m_id);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConnection.setDoInput(true);
            SharedPreferences prefs = getSharedPreferences("sessionCookie", Context.MODE_PRIVATE);
            String cookie = prefs.getString("sessionid", null);
            if (cookie != null) {
                urlConnection.setRequestProperty("Cookie", cookie);
            }
            int responseCode = urlConnection.getResponseCode();
            System.out.println("\n Sending 'GET' request to URL : " + url);
            System.out.println("Response Code : " + responseCode);

            String responseCharSet = "UTF-8";
            Charset cs = Charset.forName(responseCharSet);
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), cs));

            StringBuffer response = new StringBuffer();
            String line;

            while ((line = in.readLine()) != null) {
                response.append(line);
            }
            in.close();

            String json_str = response.toString();

            JSONParser parser = new JSONParser();
            try {
                Object obj = parser.parse(json_str);

                org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) obj;
                Log.d("PasscodeRecovery", Util.getTag() + "jsonObject1.toJSONString():" + jsonObject.toJSONString());
                Log.d("PasscodeRecovery", Util.getTag() + "jsonObject1.toString():" + jsonObject.toString());
                Log.d("PasscodeRecovery", Util.getTag() + "jsonObject1.size():" + jsonObject.size());

                org.json.simple.JSONObject jsonObject2 = (org.json.simple.JSONObject) jsonObject.get("message");

                Object ob_id = jsonObject2.get("id");
                Object ob_terminal_id = jsonObject2.get("terminal_id");
                Object ob_person_id = jsonObject2.get("person_id");
                Object ob_temperature = jsonObject2.get("temperature");
                Object ob_mask = jsonObject2.get("mask");
                Object ob_qr = jsonObject2.get("qr");
                Object ob_face_image = jsonObject2.get("face_image");
                jsonObject2.get("created_at");
                Object ob_pass = jsonObject2.get("pass");
                Object ob_sync = jsonObject2.get("sync");
                jsonObject2.get("created_time");
                Object ob_gate_name = jsonObject2.get("gate_name");
                Object ob_str_id = jsonObject2.get("str_id");
                Object ob_access_type = jsonObject2.get("access_type");

                Log.d("PasscodeRecovery", Util.getTag() + "ob_id.toString():" + ob_id.toString());
                Log.d("PasscodeRecovery", Util.getTag() + "ob_person_id.toString():" + ob_person_id.toString());
                Log.d("PasscodeRecovery", Util.getTag() + "ob_access_type.toString():" + ob_access_type.toString());

                tsbrepo.key = ob_id.toString();
                tsbrepo.faceinfo.personalId = ob_person_id.toString();
                tsbrepo.faceinfo.temperature = Float.valueOf(ob_temperature.toString());
                tsbrepo.faceinfo.mask = Integer.valueOf(ob_mask.toString());
                tsbrepo.faceinfo.qr = ob_qr.toString();
                tsbrepo.faceinfo.terminalId = ob_terminal_id.toString();
                tsbrepo.faceinfo.image = ob_face_image.toString();
                tsbrepo.faceinfo.created_at = System.currentTimeMillis();
                tsbrepo.faceinfo.pass = Integer.valueOf(ob_pass.toString());
                tsbrepo.faceinfo.synced = Integer.valueOf(ob_sync.toString());
                tsbrepo.faceinfo.created_time = System.currentTimeMillis();
                tsbrepo.faceinfo.gate_name = ob_gate_name.toString();
                tsbrepo.faceinfo.str_id = ob_str_id.toString();
                tsbrepo.faceinfo.access_type = Integer.valueOf(ob_access_type.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            System.out.println("search results: " + null + ",  " + null);
            urlConnection.disconnect();
            flag_end = true;
            return tsbrepo;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "MEASUREMENT UPDATE FAILED", Toast.LENGTH_LONG).show();
                }
            }, 0);
        } catch (IOException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "MEASUREMENT UPDATE FAILED", Toast.LENGTH_LONG).show();
                }
            }, 0);
        }
        return tsbrepo;
    }


    public int threadforce_update_measurement(TSBRepo tsbrepo) {
        new Intent();

        Log.d("PasscodeRecovery", Util.getTag() + " tsbrepo.key: " + tsbrepo.key + ", tsbrepo.faceinfo.pass: " + tsbrepo.faceinfo.pass + ", tsbrepo.faceinfo.access_type: " + tsbrepo.faceinfo.access_type);

        try {
            URL obj = new URL("http://" + LocalIPAddress + ":8080/api/measurement/recovery/" + readlocalkeyFile() + "/uid");

            HttpURLConnection urlConnection = null;
            urlConnection = (HttpURLConnection) obj.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            SharedPreferences prefs = getSharedPreferences("sessionCookie", Context.MODE_PRIVATE);
            String cookie = prefs.getString("sessionid", null);
            if (cookie != null) {
                urlConnection.setRequestProperty("Cookie", cookie);
            }

            org.json.simple.JSONObject user = new org.json.simple.JSONObject();
            user.put("id", tsbrepo.key);
            user.put("terminal_id", tsbrepo.faceinfo.terminalId);
            user.put("person_id", tsbrepo.faceinfo.personalId);
            user.put("temperature", tsbrepo.faceinfo.temperature);
            user.put("mask", tsbrepo.faceinfo.mask);
            user.put("qr", tsbrepo.faceinfo.qr);
            user.put("face_image", tsbrepo.faceinfo.image);
            user.put("created_at", tsbrepo.faceinfo.created_at);
            user.put("pass", tsbrepo.faceinfo.pass);
            user.put("sync", tsbrepo.faceinfo.synced);
            user.put("created_time", tsbrepo.faceinfo.created_time);
            user.put("gate_name", tsbrepo.faceinfo.gate_name);
            user.put("str_id", tsbrepo.faceinfo.str_id);
            user.put("access_type", tsbrepo.faceinfo.access_type);

            Log.d("PasscodeRecovery", Util.getTag() + "threadforce_update_measurement tsbrepo.key:" + tsbrepo.key);
            Log.d("PasscodeRecovery", Util.getTag() + "threadforce_update_measurement tsbrepo.faceinfo.personalId:" + tsbrepo.faceinfo.personalId);
            Log.d("PasscodeRecovery", Util.getTag() + "threadforce_update_measurement tsbrepo.faceinfo.pass:" + tsbrepo.faceinfo.pass);
            Log.d("PasscodeRecovery", Util.getTag() + "threadforce_update_measurement tsbrepo.faceinfo.access_type:" + tsbrepo.faceinfo.access_type);

            OutputStream os = urlConnection.getOutputStream();
            os.write(user.toString().getBytes());
            os.flush();
            urlConnection.getResponseCode();
            urlConnection.disconnect();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "MEASURMENT UPDATE FAILED", Toast.LENGTH_LONG).show();
                }
            }, 0);
        } catch (IOException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "MEASURMENT UPDATE FAILED", Toast.LENGTH_LONG).show();
                }
            }, 0);
        }
        return 1;
    }

    View tempmask2;
    View tempmask3;
    View tempmask4;

    private View tempmask2_;
    private View tempmask3_;
    private View tempmask4_;

    private TextView temp_num;

    private TextView temp_num1;
    private TextView temp_num2;

    private View tempmask;
    boolean flag_facedetection;
    boolean flag_gate_open;
    boolean flag_gate_close;
    GPIOManager gpioManager;


    private void initflagsetting() {
        if (!flag_facedetection) {
            tempmask2 = findViewById(R.id.linearLayout2);
            tempmask3 = findViewById(R.id.linearLayout3);
            tempmask4 = findViewById(R.id.linearLayout4);

            tempmask2_ = findViewById(R.id.linearLayout2_f);
            tempmask3_ = findViewById(R.id.linearLayout3_f);
            tempmask4_ = findViewById(R.id.linearLayout4_f);
            temp_num2 = findViewById(R.id.temp_num2);
            temp_num1 = findViewById(R.id.temp_num1);
            temp_num = findViewById(R.id.temp_num);
        } else {
            tempmask2 = findViewById(R.id.linearLayout2_f);
            tempmask3 = findViewById(R.id.linearLayout3_f);
            tempmask4 = findViewById(R.id.linearLayout4_f);

            tempmask2_ = findViewById(R.id.linearLayout2);
            tempmask3_ = findViewById(R.id.linearLayout3);
            tempmask4_ = findViewById(R.id.linearLayout4);
            temp_num2 = findViewById(R.id.temp_num2_f);
            temp_num1 = findViewById(R.id.temp_num1_f);
            temp_num = findViewById(R.id.temp_num_f);
        }
        tempmask2.setVisibility(View.INVISIBLE);
        tempmask3.setVisibility(View.INVISIBLE);
        tempmask4.setVisibility(View.INVISIBLE);

        tempmask2_.setVisibility(View.INVISIBLE);
        tempmask3_.setVisibility(View.INVISIBLE);
        tempmask4_.setVisibility(View.INVISIBLE);

        tempmask.setVisibility(View.INVISIBLE);

        if (flag_gate_open == true) {
            gpioManager.pullUpRelay();
        }
        if (flag_gate_close == true) {
            gpioManager.pullDownRelay();
        }

    }

    String authentication_success_person_id;

}
