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
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
    public static  int setting_page = 0;
    public static  int setting_page_prev = -1;

    public static SaveData setting_data = null;
    public static boolean setting_update = false;

    public static String LocalIPAddress;

    private static boolean  flag_end = false;
    private static boolean  flag_end1 = false;

    public static  String state_single_update_page = "";

    private Runnable runsaveDataBasePage;

    private class get_id extends Thread{

        @Override
        public void run() {
            try {

                String updatedId = Integer.toString(FaceSDKService.flag_database_updated_ID);
                String url_str = "http://" + LocalIPAddress + ":8080/api/person/device/" + readlocalkeyFile() + "/" + updatedId;

                URL url = new URL(url_str);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(100000);
                urlConnection.setReadTimeout(100000);
                urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                urlConnection.setDoInput(true);


                System.out.println("\n Sending 'GET' request to URL : " + url);
                SharedPreferences pref_session = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String session = pref_session.getString("sessionid", null);
                if (session != null){
                    urlConnection.setRequestProperty("Cookie", session);
                }

                int responseCode = urlConnection.getResponseCode();
                System.out.println("Response Code : " + responseCode);

                Charset ENCODING = Charset.forName("UTF-8");
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), ENCODING));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String str_response = response.toString();
                JSONParser parser = new JSONParser();
                try {
                    org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) parser.parse(str_response);
                    boolean result = (Boolean) jsonObject.get("result");
                    if (result) {
                        String personalID = null;
                        String name = null;
                        String file = null;
                        String division1 = null;
                        String division2 = null;
                        String division3 = null;
                        String division4 = null;
                        String password = null;
                        String qr = null;
                        String qr_message = null;
                        String email = null;
                        String email_message = null;
                        String gates_allowed = null;
                        String face = null;
                        String ids = null;
                        for (int i = 0; i < 1; i++) {
                            org.json.simple.JSONObject item = (org.json.simple.JSONObject) jsonObject;
                            org.json.simple.JSONObject userObj = (org.json.simple.JSONObject) item.get("message");



                            Object val_division1 = userObj.get("division1");
                            Object val_division2 = userObj.get("division2");
                            Object val_division3 = userObj.get("division3");
                            Object val_division4 = userObj.get("division4");
                            Object val_file = userObj.get("face_picture");
                            Object val_personalID = userObj.get("person_id");
                            Object val_face = userObj.get("face");
                            Object val_name = userObj.get("name");
                            Object val_id = userObj.get("id");
                            Object val_password = userObj.get("password");
                            Object val_qr = userObj.get("qr");
                            Object val_qr_message = userObj.get("qr_message");
                            Object val_email = userObj.get("email");
                            Object val_email_message = userObj.get("email_message");

                            String val_gate_allowed = userObj.get("gate_allowed").toString();
                            String deviceName = PreferenceManager.getPref_device_name(getApplicationContext());
                            String sharedGateAllowedData = deviceName+":";
                            String DEFINE_DEVICE_ID = android.os.Build.SERIAL+":";
                            Log.d("Read_DB", "getdatabase: "+ val_gate_allowed);

                            // Only logged; the record is stored either way
                            if(!val_gate_allowed.contains(sharedGateAllowedData) && !val_gate_allowed.contains(DEFINE_DEVICE_ID)) {
                                Log.d("Read_DB", "getdatabase: "+deviceName+" not allow : " + val_name.toString());
                            }
                            else {
                                Log.d("Read_DB", "getdatabase: "+deviceName+" allow : " + val_name.toString());
                            }




                            division1 = val_division1.toString();


                            if (division1 == null) {
                                division1 = "";
                            } else {
                                division1 = val_division1.toString();
                            }
                            if (val_division2.toString() == null) {
                                division2 = "";
                            } else {
                                division2 = val_division2.toString();
                            }
                            if (val_division3.toString() == null) {
                                division3 = "";
                            } else {
                                division3 = val_division3.toString();
                            }
                            if (val_division4.toString() == null) {
                                division4 = "";
                            } else {
                                division4 = val_division4.toString();
                            }
                            if (val_file.toString() == null) {
                                file = "";
                            } else {
                                file = val_file.toString();
                            }
                            if (val_personalID.toString() == null) {
                                personalID = "";
                            } else {
                                personalID = val_personalID.toString();
                            }
                            if (val_name.toString() == null) {
                                name = "";
                            } else {
                                name = val_name.toString();
                            }
                            if (val_face.toString() == null) {
                                face = "";
                            } else {
                                face = val_face.toString();
                            }
                            if (val_id.toString() == null) {
                                ids = "";
                            } else {
                                ids = val_id.toString();
                            }
                            if (val_password == null) {
                                password = "";
                            } else {
                                password = val_password.toString();
                            }
                            if (val_qr == null) {
                                qr = "";
                            } else {
                                qr = val_qr.toString();
                            }
                            if (val_email == null) {
                                email = "";
                            } else {
                                email = val_email.toString();
                            }
                            if (val_email_message == null) {
                                email_message = "";
                            } else {
                                email_message = val_email_message.toString();
                            }
                            if (val_qr_message == null) {
                                qr_message = "";
                            } else {
                                qr_message = val_qr_message.toString();
                            }


                            // A short non-empty face string is skipped; an empty one gets placeholder features
                            if(face.length() >= 512 || face.equals("")) {
                                float [] x = new float[512];
                                if(!face.equals("")) {
                                    String [] x_tmp = face.split(",");
                                    for(int k=0; k<x_tmp.length && k<x.length; k++)
                                    {
                                        x[k] = Float.parseFloat(x_tmp[k]);
                                    }
                                }
                                else{
                                    for(int k=0; k<512; k++){
                                        x[k] = 8.888f;
                                    }
                                }



                                // Find the slot of this person, or append a new one
                                int len = FaceSDKService.faceRecognizer.getRegisteredList().size();
                                int iii = 0;
                                for ( iii = 0 ; iii < len ; iii++){
                                    if(FaceSDKService.namedatabase[iii][2] != null) {
                                        if (FaceSDKService.namedatabase[iii][2].equals(personalID)) {
                                            break;
                                        }
                                    }
                                }

                                if( (iii >= len) ){

                                    if(iii > 30000){
                                        return;
                                    }
                                    iii = FaceSDKService.faceRecognizer.getRegisteredList().size();
                                }


                                state_single_update_page = personalID;
                                FaceSDKService.namedatabase[iii][0] = name;
                                FaceSDKService.namedatabase[iii][1] = file;
                                FaceSDKService.namedatabase[iii][2] = personalID;
                                FaceSDKService.namedatabase[iii][3] = ids;
                                FaceSDKService.namedatabase[iii][4] = division1;
                                FaceSDKService.namedatabase[iii][5] = division2;
                                FaceSDKService.namedatabase[iii][6] = division3;
                                FaceSDKService.namedatabase[iii][7] = division4;
                                FaceSDKService.namedatabase[iii][8] = password;
                                FaceSDKService.namedatabase[iii][9] = qr;
                                FaceSDKService.namedatabase[iii][10] = email;
                                FaceSDKService.namedatabase[iii][11] = email_message;
                                FaceSDKService.namedatabase[iii][12] = qr_message;
                                FaceSDKService.namedatabase[iii][13] = val_gate_allowed;
                                FaceSDKService.facedatabase[iii] = x;

                                SaveData tmp = new SaveData();
                                tmp.setName(name);
                                tmp.setFile(file);
                                tmp.setCompany(division1);
                                tmp.setDivision(division2);
                                tmp.setDepartment(division3);
                                tmp.setPersonalID(personalID);
                                tmp.setKey(Long.parseLong(ids));
                                tmp.setTeam(division4);
                                tmp.setPassword(password);
                                tmp.setQR(qr);
                                tmp.setEmail(email);
                                tmp.setEmailMessage(email_message);
                                tmp.setQRMessage(qr_message);
                                tmp.setAttributesFace(x);
                                Log.d("PasscodeRecovery", Util.getTag() + "ID :"+ids+"  PersonalID:"+personalID+ " fileface :" + file);


                                tmp.setGates_allowed(val_gate_allowed);


                                FaceSDKService.faceRecognizer.register(personalID, tmp);
                                len = FaceSDKService.faceRecognizer.getRegisteredList().size();

                                int index = 0;

                                for (  index = 0 ; index < len ; index++){
                                    if (FaceSDKService.indexdatabase[index][1].equals(personalID)){
                                        break;
                                    }
                                }

                                if(index == len){
                                    index--;
                                }
                                String page_number;

                                // New entries get the page derived from the list size
                                if ( FaceSDKService.indexdatabase[index][0].equals("")){
                                    int page = len/1000;
                                    page_number = Integer.toString(page);
                                    FaceSDKService.indexdatabase[index][0] = page_number;
                                    setting_update = true;
                                }
                                else{
                                    page_number = FaceSDKService.indexdatabase[index][0];
                                    int page = Integer.valueOf(page_number);
                                    setting_update = true;
                                    page_number = Integer.toString(page);
                                }

                                FaceSDKService.indexdatabase[index][1] = personalID;
                                setting_page = Integer.valueOf(page_number);


                                setting_data = tmp;

                                setting_update = true;
                                flag_end1 = false;

                                new Thread(null, runsaveDataBasePage).start();

                                // Wait for the save thread to finish, with a bounded number of polls
                                int count = 0;
                                while(!flag_end1){
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if(count++ > 50000){
                                        break;
                                    }
                                }

                                Log.d("SaveDatabase log", Util.getTag() + "ID :"+ FaceSDKService.indexdatabase[index][0]+", "+FaceSDKService.indexdatabase[index][1]+ "  page:"+page_number+ " len :" + len);
                            }
                        }

                        System.out.println("\uc870\ud68c\uacb0\uacfc 2: " + file + ",  " + personalID + ",  " + name);
                        urlConnection.disconnect();
                    }
                    flag_end = true;
                }catch(ParseException pe){
                    pe.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Handler handler_for_promotion = new Handler(Looper.getMainLooper());
                handler_for_promotion.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1",
                                Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                Handler handler_for_promotion = new Handler(Looper.getMainLooper());
                handler_for_promotion.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ",
                                Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }


}
