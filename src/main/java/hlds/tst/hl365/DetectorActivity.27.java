package hlds.tst.hl365;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;
import hlds.tst.hl365.tflite.SaveData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
    public static DetectorActivity activity = null;
    int m_id;
    public static String LocalIPAddress;
    String authentication_success_person_id;
    private static boolean flag_end = false;
    private class thread_access_measurement extends Thread {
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

    class thread_access_measurement_qr extends Thread {
        public void run() {
            TSBRepo tsbrepo = getdatabase_get_measurement(m_id);
            Log.d("PasscodeRecovery", Util.getTag() + "tsbrepo.faceinfo.pass:" + tsbrepo.faceinfo.pass + ", key : " + tsbrepo.key);
            Log.d("PasscodeRecovery", Util.getTag() + "tsbrepo.faceinfo.access_type:" + tsbrepo.faceinfo.access_type);

            tsbrepo.faceinfo.pass = 1;
            tsbrepo.faceinfo.access_type = 3;
            tsbrepo.faceinfo.personalId = authentication_success_person_id;

            threadforce_update_measurement(tsbrepo);
        }
    }

    private class getdatbase extends Thread {
        public void run() {
            try {
                URL url = new URL("http://" + LocalIPAddress + ":8080/api/person/device/"+readlocalkeyFile());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(100000);
                connection.setReadTimeout(100000);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setDoInput(true);

                //앱에서 서버로 요청 보내기 - 저장된 세션 쿠키가 있으면 함께 보냄
                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie",MODE_PRIVATE);
                String sessionid = sharedPreferences.getString("sessionid",null);
                if(sessionid != null){
                    connection.setRequestProperty("Cookie",sessionid);
                }

                int responseCode = connection.getResponseCode();
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);
                Charset charset = Charset.forName("UTF-8");
                BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
                StringBuffer response = new StringBuffer();
                String inputLine;
                while((inputLine = inputStream.readLine()) != null) {
                    response.append(inputLine);
                }
                inputStream.close();
                String resultJSONStr = response.toString();         //JSON데이터 읽어오기

                // JSON Object로 생성
                JSONParser parser = new JSONParser();
                String name = null;
                String face_website = null;

                try {
                    org.json.simple.JSONObject jsonRootObject = (org.json.simple.JSONObject)parser.parse(resultJSONStr);

                    boolean result = (boolean) jsonRootObject.get("result");
                    if(result == false){
                        flag_end = true;
                        return;
                    }
                    org.json.simple.JSONArray messageArray = (org.json.simple.JSONArray)jsonRootObject.get("message");

                    for(int i = 0; i < messageArray.size(); i++){
                        org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject)messageArray.get(i);
                        Object d1 = jsonObject.get("division1");
                        Object d2 = jsonObject.get("division2");
                        Object d3 = jsonObject.get("division3");
                        Object d4 = jsonObject.get("division4");
                        Object face_picture = jsonObject.get("face_picture");
                        Object person_id = jsonObject.get("person_id");
                        Object face = jsonObject.get("face");
                        Object name_object = jsonObject.get("name");
                        Object id_object = jsonObject.get("id");
                        Object password_object = jsonObject.get("password");
                        String allow = jsonObject.get("gate_allowed").toString();
                        Object qr =  jsonObject.get("qr");
                        Object email =  jsonObject.get("email");
                        Object email_message =  jsonObject.get("email_message");
                        Object qr_message =  jsonObject.get("qr_message");




                        String device = PreferenceManager.getPref_device_name(DetectorActivity.this.getApplicationContext()) + ":";
                        String SERIAL = Build.SERIAL + ":";

                        Log.d("Read_DB", "getdatabase: " + allow);
                        if(allow.contains(device) == false){//이 기기가 문을 허용하지 않았다면
                            if(allow.contains(SERIAL) == false){
                                Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(DetectorActivity.this.getApplicationContext()) + " not allow : " + name_object.toString());
                            }
                            else{
                                Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(DetectorActivity.this.getApplicationContext()) + " allow : " + name_object.toString());
                            }
                        }
                        else{
                            Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(DetectorActivity.this.getApplicationContext()) + " allow : " + name_object.toString());
                        }


                        String d1_string = d1.toString();
                        String d2_string = d2.toString();
                        String d3_string = d3.toString();
                        String d4_string = d4.toString();
                        face_website = face_picture.toString();
                        String PersonID = person_id.toString();
                        name = name_object.toString();
                        String facedata = face.toString();
                        String id = id_object.toString();
                        String password = password_object.toString();
                        String qr_string = qr == null ? "" : qr.toString();
                        String email_string = email == null ? "" : email.toString();
                        String etcmessage_string =  email_message == null ? "" : email_message.toString();
                        String qrmessage_string = qr_message == null ? "" : qr_message.toString();

                        if(facedata.length() >= 512 || facedata.equals("")){

                            FaceSDKService.namedatabase[i][0] = name;
                            FaceSDKService.namedatabase[i][1] = face_website;
                            FaceSDKService.namedatabase[i][2] = PersonID;
                            FaceSDKService.namedatabase[i][3] = id;
                            FaceSDKService.namedatabase[i][4] = d1_string;
                            FaceSDKService.namedatabase[i][5] = d2_string;
                            FaceSDKService.namedatabase[i][6] = d3_string;
                            FaceSDKService.namedatabase[i][7] = d4_string;
                            FaceSDKService.namedatabase[i][8] = password;

                            FaceSDKService.namedatabase[i][9] = qr_string;
                            FaceSDKService.namedatabase[i][10] = email_string;
                            FaceSDKService.namedatabase[i][11] = etcmessage_string;
                            FaceSDKService.namedatabase[i][12] = qrmessage_string;

                            FaceSDKService.namedatabase[i][13] = allow; /* GATE ALLOWED 저장 */
                            float a[] = new float[512];


                            if(!facedata.equals("")){
                                String[] split = facedata.split(",");
                                a = new float[split.length];
                                for(int loop = 0; loop < split.length; loop++){

                                    a[loop] = Float.parseFloat(split[loop]);
                                }
                            }
                            else{
                                for(int t_loop = 0; t_loop < 512; t_loop++){
                                    a[t_loop] = 8.888f;
                                }
                            }
                            FaceSDKService.facedatabase[i] = a;


                            SaveData savedata = new SaveData();
                            savedata.setName(name);
                            savedata.setFile(face_website);
                            savedata.setCompany(d1_string);
                            savedata.setDivision(d2_string);
                            savedata.setDepartment(d3_string);
                            savedata.setPersonalID(PersonID);
                            savedata.setKey( Long.parseLong(id));
                            savedata.setTeam(d4_string);
                            savedata.setPassword(password);
                            savedata.setAttributesFace(a);
                            savedata.setQR(qr_string);
                            savedata.setEmail(email_string);
                            savedata.setEmailMessage(etcmessage_string);
                            savedata.setQRMessage(qrmessage_string);

                            Log.d("PasscodeRecovery", Util.getTag() + "ID :" +  id + "  PersonalID:"  + PersonID + " fileface :" + face_website);

                            savedata.setGates_allowed(allow);
                            FaceSDKService.faceRecognizer.register(PersonID, savedata);
                        }
                    }
                    System.out.println("조회결과 : " + face_website + ",  " + name);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }
                connection.disconnect();
                saveDataBase();
                flag_end = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    private enum DetectorMode {
        TF_OD_API;
    }

}
