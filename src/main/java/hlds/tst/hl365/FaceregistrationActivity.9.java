package hlds.tst.hl365;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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
import java.util.ArrayList;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class FaceregistrationActivity extends CameraActivity {


    private static String LocalIPAddress;


    private static boolean flag_end1 = false;
    static boolean flag_end = false;



    private ArrayList<SaveData> saveData_Array;
    private Runnable runsaveDataBasePage;


    // Fetches a single person record for this device from the server and registers it locally.
    private class get_id extends Thread {
        @Override
        public void run() {
            try {

                String msg = Integer.toString(FaceSDKService.flag_database_updated_ID);
                String url = "http://" + LocalIPAddress + ":8080/api/person/device" + "/" + readlocalkeyFile() + "/" + msg;
                URL object = new URL(url);

                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                con.setRequestMethod("GET");

                con.setConnectTimeout(100000);
                con.setReadTimeout(100000);
                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setDoInput(true);


                SharedPreferences sp = getSharedPreferences("sessionCookie", Activity.MODE_PRIVATE);
                String s = sp.getString("sessionid",null);
                if (s != null) {
                    con.setRequestProperty("Cookie", s);
                }

                int responseCode = con.getResponseCode();

                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);


                Charset charset = Charset.forName("UTF-8");
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(),charset));

                StringBuffer buffer = new StringBuffer();
                for (; ; ) {
                    String line = reader.readLine();
                    if (line == null) break;
                    buffer.append(line);
                }
                reader.close();

                JSONParser parser = new JSONParser();
                String str1 = null;
                String str2 = null;
                String str3 = null;

                try {

                    JSONObject returnObject = (JSONObject) parser.parse(buffer.toString());

                    if ((boolean) returnObject.get("result")) {


                        for (int icnt = 0; icnt < 1; icnt++) {

                            JSONObject messageObject = (JSONObject) returnObject.get("message");

                            Object division1 = messageObject.get("division1");
                            Object division2 = messageObject.get("division2");
                            Object division3 = messageObject.get("division3");
                            Object division4 = messageObject.get("division4");

                            Object fileface = messageObject.get("face_picture");
                            Object PersonalID = messageObject.get("person_id");
                            Object Face = messageObject.get("face");
                            Object Name = messageObject.get("name");
                            Object Key = messageObject.get("id");
                            Object Password = messageObject.get("password");
                            Object QR = messageObject.get("qr");
                            Object QRMessage = messageObject.get("qr_message");
                            Object Email = messageObject.get("email");
                            Object EmailMessage = messageObject.get("email_message");
                            String gates_allowed = messageObject.get("gate_allowed").toString();

                            Log.d("Read_DB", "getdatabase: " + gates_allowed);

                            if(gates_allowed.contains(PreferenceManager.getPref_device_name(getApplicationContext())+":")||gates_allowed.contains(Build.SERIAL+":"))  {

                                Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(getApplicationContext()) + " allow : "+messageObject.get("name").toString());

                            }else{
                                Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(getApplicationContext()) + " not allow : "+messageObject.get("name").toString());
                            }

                            String DBCompany;
                            String DBDivision;
                            String DBDepartment;
                            String DBTeam;

                            String Facebase64;
                            String Filename;
                            String Name1;
                            String PersonalID1;
                            String KEY;

                            String Password1;
                            String Qr;
                            String E_mail;

                            String E_mail_Message;
                            String Qr_Message;

                            if (division1.toString() != null) {
                                DBCompany = division1.toString();
                            } else DBCompany = "";

                            if (division2.toString() != null) {
                                DBDivision = division2.toString();
                            } else DBDivision = "";

                            if (division3.toString() != null) {
                                DBDepartment = division3.toString();
                            } else DBDepartment = "";

                            if (division4.toString() != null) {
                                DBTeam = division4.toString();
                            } else DBTeam = "";

                            if (fileface.toString() != null) {
                                Filename = fileface.toString();
                            } else Filename = "";

                            if (PersonalID.toString() != null) {
                                PersonalID1 = PersonalID.toString();
                            } else PersonalID1 = "";

                            if (Name.toString() != null) {
                                Name1 = Name.toString();
                            } else Name1 = "";

                            if (Face.toString() != null) {
                                Facebase64 = Face.toString();
                            } else Facebase64 = "";

                            if (Key.toString() != null) {
                                KEY = Key.toString();
                            } else KEY = "";

                            if (Password.toString() != null) {
                                Password1 = Password.toString();
                            } else Password1 = "";

                            if (QR != null) {
                                Qr = QR.toString();
                            } else Qr = "";

                            if (Email != null) {
                                E_mail = Email.toString();
                            } else E_mail = "";

                            if (EmailMessage != null) {
                                E_mail_Message = EmailMessage.toString();
                            } else E_mail_Message = "";
                            Qr_Message = "";

                            str1 = Filename;
                            str2 = PersonalID1;
                            str3 = Name1;

                            if (QRMessage != null) {
                                Qr_Message = QRMessage.toString();
                            }

                            if (Facebase64.length()<512) continue;
                            String[] facebase64Array = Facebase64.split(",");
                            float[] faceSingleArray = new float[facebase64Array.length];
                            for (int i = 0; i < facebase64Array.length; i++) {
                                faceSingleArray[i] = Float.parseFloat(facebase64Array[i]);
                            }

                            int icnt1 ;
                            for (icnt1 = 0; icnt1 < FaceSDKService.faceRecognizer.getRegisteredList().size(); icnt1++) {
                                if ((FaceSDKService.namedatabase[icnt1][2] != null)) {
                                    if (FaceSDKService.namedatabase[icnt1][2].equals(PersonalID1)) {
                                        break;

                                    }
                                }
                            }
                            if (icnt1 >= FaceSDKService.faceRecognizer.getRegisteredList().size()) {
                                if(icnt1 > 30000){
                                    return;
                                }
                                icnt1 = FaceSDKService.faceRecognizer.getRegisteredList().size();
                            }
                            DetectorActivity.state_single_update_page = PersonalID1;



                            FaceSDKService.namedatabase[icnt1][0] = Name1;
                            FaceSDKService.namedatabase[icnt1][1] = Filename;
                            FaceSDKService.namedatabase[icnt1][2] = PersonalID1;


                            FaceSDKService.namedatabase[icnt1][3] = KEY;
                            FaceSDKService.namedatabase[icnt1][4] = DBCompany;
                            FaceSDKService.namedatabase[icnt1][5] = DBDivision;

                            FaceSDKService.namedatabase[icnt1][6] = DBDepartment;
                            FaceSDKService.namedatabase[icnt1][7] = DBTeam;
                            FaceSDKService.namedatabase[icnt1][8] = Password1;
                            FaceSDKService.namedatabase[icnt1][9] = Qr;

                            FaceSDKService.namedatabase[icnt1][10] = E_mail;
                            FaceSDKService.namedatabase[icnt1][11] = E_mail_Message;
                            FaceSDKService.namedatabase[icnt1][12] = Qr_Message;

                            FaceSDKService.namedatabase[icnt1][13] = gates_allowed;

                            FaceSDKService.facedatabase[icnt1] = faceSingleArray;

                            SaveData data = new SaveData();
                            data.setName(Name1);
                            data.setFile(Filename);

                            data.setCompany(DBCompany);
                            data.setDivision(DBDivision);

                            data.setDepartment(DBDepartment);
                            data.setPersonalID(PersonalID1);
                            data.setKey(Long.parseLong(KEY));

                            data.setTeam(DBTeam);
                            data.setPassword(Password1);
                            data.setQR(Qr);

                            data.setEmail(E_mail);
                            data.setEmailMessage(E_mail_Message);
                            data.setQRMessage(Qr_Message);


                            data.setAttributesFace(faceSingleArray);
                            Log.d("PasscodeRecovery", Util.getTag() + "ID :" + KEY + "  PersonalID:" + PersonalID1 + " fileface :" +  Filename);

                            data.setGates_allowed(gates_allowed);
                            FaceSDKService.faceRecognizer.register(PersonalID1,data);

                            int length = FaceSDKService.faceRecognizer.getRegisteredList().size();
                            int page;

                            for(icnt1 = 0;icnt1 < length; icnt1++ ){
                                if (FaceSDKService.indexdatabase[icnt1][1].equals(PersonalID1)){
                                    break;
                                }
                            }

                            if(FaceSDKService.indexdatabase[icnt1][0].equals("")){
                                page = length / 1000;
                                FaceSDKService.indexdatabase[icnt1][0] = Integer.toString(page);
                                DetectorActivity.setting_update=true;
                            }else{
                                page = Integer.valueOf(FaceSDKService.indexdatabase[icnt1][0]);
                                DetectorActivity.setting_update=true;
                            }

                            FaceSDKService.indexdatabase[icnt1][1] = PersonalID1;

                            DetectorActivity.setting_page_prev = DetectorActivity.setting_page;
                            DetectorActivity.setting_page = page;

                            if (DetectorActivity.setting_page_prev != DetectorActivity.setting_page) {
                                saveData_Array.clear();
                                DetectorActivity.file_read = false;
                            }
                            DetectorActivity.setting_data = data;
                            DetectorActivity.setting_update = true;





                            flag_end1 = false;
                            new Thread(null, runsaveDataBasePage).start();

                            int  cnt1 = 0;
                            while (!flag_end1) {

                                Log.i("LOG/D", "--------------------100- 13 - 11---------------------" + FaceregistrationActivity.flag_end);

                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if(cnt1++ > 5000){
                                    break;
                                }

                            }
                            Log.d("SaveDatabase log", Util.getTag() + "ID :" +  FaceSDKService.indexdatabase[icnt1][0] + ", " + FaceSDKService.indexdatabase[icnt1][1]+"  page:"+ page  +" len :" + length);

                        }

                        System.out.println("조회결과 2: " + str1 + ",  " + str2 + ",  " + str3);

                        con.disconnect();

                    }

                    flag_end = true;

                } catch (ParseException e) { //파싱 실패시 raise되는 Exception 처리
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler( Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Toast toast = Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", 1);
                        toast.show();

                    }
                }, 0);


            } catch (IOException e) {
                e.printStackTrace();
                new Handler( Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Toast toast = Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", 1);
                        toast.show();

                    }
                }, 0);


            }
        }
    }

    public interface OnBackPressedListener {
        public void onBackPressed();
    }

    private class MetricDistance {
        public int size;
        public float[] distances = new float[30000];
        public boolean result;
    }

}
