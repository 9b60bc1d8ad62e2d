package hlds.tst.hl365;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;
import android.widget.Toast;
import hlds.tst.hl365.tflite.SaveData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class FaceregistrationActivity extends CameraActivity {
    TSBFace TSBface = null;

    private class getdatabase extends Thread {
        public void run() {
            try {
                String stringUrl = "http://"+LocalIPAddress+":8080/api/person";
                URL urlPeople = new URL(stringUrl);
                HttpURLConnection conPeople = (HttpURLConnection) urlPeople.openConnection();
                conPeople.setRequestMethod("GET");
                conPeople.setConnectTimeout(1000*1000);
                conPeople.setReadTimeout(1000*1000);
                conPeople.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conPeople.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String sessionId = sharedPreferences.getString("sessionid", null);
                if (sessionId != null) {
                    conPeople.setRequestProperty("Cookie", sessionId);
                }

                int responseCode = conPeople.getResponseCode();
                System.out.println("\n Sending 'GET' request to URL : " + urlPeople);
                System.out.println("Response Code : " + responseCode);

                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(conPeople.getInputStream(), Charset.forName("UTF-8")));

                String line = null;
                StringBuffer response = new StringBuffer();
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                br.close();

                String getResult = response.toString();

                JSONParser jsonParser = new JSONParser();
                String getface = null;
                String getuser = null;
                try {
                    JSONObject jsonObj = (JSONObject) jsonParser.parse(getResult);
                    Boolean result = (Boolean) jsonObj.get("result");
                    JSONArray arr;

                    if (result) {
                        arr = (JSONArray) jsonObj.get("message");
                    } else {
                        flag_end = true;
                        return;
                    }

                    flag_end = false;

                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject rec = (JSONObject) arr.get(i);
                        String getname = rec.get("division1").toString();
                        String getid = rec.get("division2").toString();
                        String getposition = rec.get("division3").toString();
                        String getface_string1 = rec.get("division4").toString();
                        getface = rec.get("face_picture").toString();
                        rec.get("face_mask_picture");
                        String getpersonal = rec.get("person_id").toString();
                        String string_f = rec.get("face").toString();
                        getuser = rec.get("name").toString();
                        String getkey = rec.get("id").toString();
                        String get_gate_allowed = rec.get("gate_allowed").toString();
                        Object temp_password = rec.get("password");
                        Object temp_qr = rec.get("qr");
                        Object temp_email = rec.get("email");
                        Object temp_qr_message = rec.get("qr_message");
                        Object temp_email_message = rec.get("email_message");

                        // Update device cache with name, directory of image file, personal id,
                        // key, company, division, department, team, password, qr

                        String getdepartment = "";
                        String getcompany = "";
                        String getdivision = "";
                        String getteam = "";

                        getcompany = getname;
                        getdivision = getid;
                        getdepartment = getposition;
                        getteam = getface_string1;
                        String pw = "";
                        String qr = "";
                        String email = "";
                        String email_message = "";
                        String qr_message = "";

                        if (temp_qr == null) {
                            qr = "";
                        } else {
                            qr = temp_qr.toString();
                        }

                        if (temp_email == null) {
                            email = "";
                        } else {
                            email = temp_email.toString();
                        }

                        if (temp_email_message == null) {
                            email_message = "";
                        } else {
                            email_message = temp_email_message.toString();
                        }

                        if (temp_qr_message == null) {
                            qr_message = "";
                        } else {
                            qr_message = temp_qr_message.toString();
                        }

                        if (getcompany.contains("[object Object]")) {
                            getcompany = " ";
                        }

                        if (getdivision.contains("[object Object]")) {
                            getdivision = " ";
                        }

                        if (getdepartment.contains("[object Object]")) {
                            getdepartment = " ";
                        }

                        if (getteam.contains("[object Object]")) {
                            getteam = " ";
                        }

                        if (temp_password != null) {
                            pw = temp_password.toString();
                        }



                        if (string_f.length() >=512) {
                            FaceSDKService.namedatabase[i][0] = getuser;
                            FaceSDKService.namedatabase[i][1] = getface;
                            FaceSDKService.namedatabase[i][2] = getpersonal;
                            FaceSDKService.namedatabase[i][3] = getkey;
                            FaceSDKService.namedatabase[i][4] = getcompany;
                            FaceSDKService.namedatabase[i][5] = getdivision;
                            FaceSDKService.namedatabase[i][6] = getdepartment;
                            FaceSDKService.namedatabase[i][7] = getteam;
                            FaceSDKService.namedatabase[i][8] = pw;
                            FaceSDKService.namedatabase[i][9] = qr;
                            FaceSDKService.namedatabase[i][10] = email;
                            FaceSDKService.namedatabase[i][11] = email_message;
                            FaceSDKService.namedatabase[i][12] = qr_message;

                            String[] separtedFB_s = string_f.split(",");

                            float[] separtedFB = new float[separtedFB_s.length];
                            for (int g = 0; g < separtedFB_s.length; g++) {
                                separtedFB[g] = Float.parseFloat(separtedFB_s[g]);
                            }

                            FaceSDKService.facedatabase[i] = separtedFB;
                            SaveData save_db = new SaveData();
                            save_db.setName(getuser);
                            save_db.setFile(getface);
                            save_db.setCompany(getcompany);
                            save_db.setDivision(getdivision);
                            save_db.setDepartment(getdepartment);
                            save_db.setPersonalID(getpersonal);
                            save_db.setKey(Long.parseLong(getkey));
                            save_db.setTeam(getteam);
                            save_db.setAttributesFace(separtedFB);
                            save_db.setPassword(pw);
                            save_db.setQR(qr);
                            save_db.setEmail(email);
                            save_db.setEmailMessage(email_message);
                            save_db.setQRMessage(qr_message);
                            save_db.setGates_allowed(get_gate_allowed);



                            FaceSDKService.faceRecognizer.register(getpersonal, save_db);

                        }
                    }
                    System.out.println("조회결과 : " + getface + ",  " + getuser);
                    conPeople.disconnect();

                    // Save updated device cache
                    saveDataBase();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                flag_end = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }


    public class threadforceput extends Thread {

        public void run() {

            try {
                String stringUrl = "http://"+LocalIPAddress+":8080/api/person/device/" + TSBface.getkey();
                URL urlPeople = new URL(stringUrl);
                HttpURLConnection conPeople = (HttpURLConnection) urlPeople.openConnection();
                conPeople.setRequestMethod("PUT");
                conPeople.setConnectTimeout(10* 1000);   // 10 seconds
                conPeople.setReadTimeout(10 * 1000);      // 10 seconds
                conPeople.setRequestProperty("Accept","application/json");
                conPeople.setRequestProperty("Cache-Control","no-cache");
		        conPeople.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conPeople.setDoOutput(true);
		        conPeople.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String sessionId = sharedPreferences.getString("sessionid", null);
                if (sessionId != null) {
                    conPeople.setRequestProperty("Cookie", sessionId);
                }

                JSONObject JO = new JSONObject();

                JO.put("id",TSBface.getkey());
                JO.put("person_id", TSBface.getpersonalId());
                JO.put("name", TSBface.getName());
                JO.put("division1", TSBface.getDivision1());
                JO.put("division2", TSBface.getDivision2());
                JO.put("division3", TSBface.getDivision3());
                JO.put("division4", TSBface.getDivision4());
                JO.put("face", TSBface.getFace());
                JO.put("face_mask", TSBface.getFace_mask());
                JO.put("face_picture", TSBface.getFace_pic());
                JO.put("face_mask_picture", TSBface.getFace_mask_pic());
                JO.put("gate_allowed",TSBface.getGate_allowed());
		        Log.d("Read_DB","threadforce gates allowd = " + TSBface.getGate_allowed());
                JO.put("password", TSBface.getPassword());
                JO.put("current_stored_password", TSBface.getCurrentStoredPassword());
                JO.put("newuser_registration", flag_newuser_registration);
                flag_newuser_registration = false;
                JO.put("acs_migration",false);

                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce id:" + TSBface.getkey());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce person_id:" + TSBface.getpersonalId());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce face_picture:" + TSBface.getFace_pic());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce division1:" + TSBface.getDivision1());

                OutputStream os = conPeople.getOutputStream();
                os.write(JO.toString().getBytes());
                os.flush();

                int responseCode = conPeople.getResponseCode();

                conPeople.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            }

        }
    }

    public class threadforce extends Thread {
        public void run() {
            InputStream is;
            try {
                String stringUrl = "http://"+LocalIPAddress+":8080/api/person/device";
                URL urlPeople = new URL(stringUrl);
                HttpURLConnection conPeople = (HttpURLConnection) urlPeople.openConnection();
                conPeople.setRequestMethod("POST");
                conPeople.setConnectTimeout(10* 1000);   // 10 seconds
                conPeople.setReadTimeout(10 * 1000);      // 10 seconds
                conPeople.setRequestProperty("Accept","application/json");
                conPeople.setRequestProperty("Cache-Control","no-cache");
                conPeople.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conPeople.setDoOutput(true);
                conPeople.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String sessionId = sharedPreferences.getString("sessionid", null);
                if (sessionId != null) {
                    conPeople.setRequestProperty("Cookie", sessionId);
                }

                JSONObject JO = new JSONObject();

                JO.put("id",TSBface.getkey());
                JO.put("person_id", TSBface.getpersonalId());
                JO.put("name", TSBface.getName());
                JO.put("division1", TSBface.getDivision1());
                JO.put("division2", TSBface.getDivision2());
                JO.put("division3", TSBface.getDivision3());
                JO.put("division4", TSBface.getDivision4());
                JO.put("face", TSBface.getFace());
                JO.put("face_mask", TSBface.getFace_mask());
                JO.put("face_picture", TSBface.getFace_pic());
                JO.put("face_mask_picture", TSBface.getFace_mask_pic());
                JO.put("gate_allowed",TSBface.getGate_allowed());
                Log.d("Read_DB","threadforce gates allowd = " + TSBface.getGate_allowed());
                JO.put("password", TSBface.getPassword());
                JO.put("current_stored_password", TSBface.getCurrentStoredPassword());
                JO.put("newuser_registration", flag_newuser_registration);
                flag_newuser_registration = false;
                JO.put("acs_migration",false);

                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce id:" + TSBface.getkey());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce person_id:" + TSBface.getpersonalId());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce face_picture:" + TSBface.getFace_pic());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce division1:" + TSBface.getDivision1());

                OutputStream os = conPeople.getOutputStream();
                os.write(JO.toString().getBytes());
                os.flush();

                int responseCode = conPeople.getResponseCode();

                if( responseCode == 200) {
                    //To get the streamed data from the service
                    is = conPeople.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int nRead;
                    byte[] data = new byte[1024];
                    //Reading contents of the input stream till the time it reaches the end of stream
                    while ((nRead = is.read(data, 0, data.length)) != -1) {
                        //Writing the data which is being read from input stream, into the buffer
                        buffer.write(data, 0, nRead);
                    }
                    //Getting the buffered data as a byte array
                    byte[] byteArray = buffer.toByteArray();
                    //Decoding the data into a string with the default charset
                    String rev_msg = new String(byteArray);
                    //Checking that the string is valid json
                    new org.json.JSONObject(rev_msg);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject jsonObj = (JSONObject) jsonParser.parse(rev_msg);
                    boolean result = (Boolean) jsonObj.get("result");

                    if (result) {
                        flag_QR_read = true;
                        JSONObject object = (JSONObject) jsonObj.get("message");
                        Object kk = object.get("id");
                        Object temp_qr = object.get("qr");
                        unique_id = (long) kk;
                        qr_code = (String) temp_qr;
                    }
                }

                flag_end = true;

                conPeople.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    static private String LocalIPAddress = null;
    static boolean flag_end =false;
    private boolean flag_QR_read;
    private long unique_id;
    private String qr_code;
    private static boolean flag_newuser_registration =false;

    private SharedPreferences sharedPreferences;

    public class NV21ToBitmap1 {

        private RenderScript rs = RenderScript.create(FaceregistrationActivity.this);

        private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        private Type.Builder yuvType, rgbaType;
        private Allocation in, out;

        public Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {

            if (yuvType == null){
                yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
                in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

                rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
                out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
            }

            in.copyFrom(nv21);

            yuvToRgbIntrinsic.setInput(in);
            yuvToRgbIntrinsic.forEach(out);

            Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            out.copyTo(bmpout);
            return bmpout;
        }
    }

    public interface ImageItemClickListener {
        void onImageItemClick(int position);
    }

}
