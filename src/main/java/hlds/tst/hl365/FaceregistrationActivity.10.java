package hlds.tst.hl365;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;
import hlds.tst.hl365.tflite.SaveData;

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

public class FaceregistrationActivity extends CameraActivity {
    static boolean flag_end = false;
    TSBFace TSBface = null;

    private SharedPreferences sharedPreferences;
    private static String LocalIPAddress;

    class deletedatabase extends Thread {
        public void run() {

            try {
                URL faceDel = new URL("http://" + LocalIPAddress + ":8080/api/person/device/" + TSBface.getpersonalId());
                HttpURLConnection conn_faceDel = (HttpURLConnection) faceDel.openConnection();
                conn_faceDel.setRequestMethod("DELETE");
                conn_faceDel.setConnectTimeout(1000000);
                conn_faceDel.setReadTimeout(1000000);
                conn_faceDel.setRequestProperty("Accept", "application/json");
                conn_faceDel.setRequestProperty("Cache-Control", "no-cache");
                conn_faceDel.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn_faceDel.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("sessionid", null);
                if (cookie != null) {
                    conn_faceDel.setRequestProperty("Cookie", cookie);
                }

                JSONObject reqJson = new JSONObject();
                reqJson.put("id", TSBface.getpersonalId());
                OutputStream os = conn_faceDel.getOutputStream();
                os.write(reqJson.toString().getBytes());
                os.flush();
                int responseCode = conn_faceDel.getResponseCode();


                System.out.println("\n Sending 'DELETE' request to URL : " + faceDel);
                System.out.println("Response Code : " + responseCode);
                conn_faceDel.disconnect();
                flag_end = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override

                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }

    }

    private class deletealldatabase extends Thread {
        public void run() {


            try {
                URL faceDel = new URL("http://" + LocalIPAddress + ":8080/api/person/all");

                HttpURLConnection conn_faceDel = (HttpURLConnection) faceDel.openConnection();
                conn_faceDel.setRequestMethod("DELETE");
                conn_faceDel.setConnectTimeout(1000000);
                conn_faceDel.setReadTimeout(1000000);
                conn_faceDel.setRequestProperty("Accept", "application/json");
                conn_faceDel.setRequestProperty("Cache-Control", "no-cache");
                conn_faceDel.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn_faceDel.setDoOutput(true);
                conn_faceDel.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("sessionid", null);
                if (cookie != null) {
                    conn_faceDel.setRequestProperty("Cookie", cookie);
                }

                JSONObject reqJson = new JSONObject();
                reqJson.put("person_id", "all");

                OutputStream os = conn_faceDel.getOutputStream();

                os.write(reqJson.toString().getBytes());
                os.flush();

                int responseCode = conn_faceDel.getResponseCode();

                System.out.println("\n Sending 'DELETEALL' request to URL : " + faceDel);
                System.out.println("Response Code : " + responseCode);
                conn_faceDel.disconnect();
                flag_end = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    private class getdatabase_lim extends Thread {
        public void run() {

            String nm = null;
            String bmpName = null;

            try {
                URL faceDB = new URL("http://" + LocalIPAddress + ":8080/api/person/page10/0");
                Log.i("LOG/D", "--------------------getdatabase FaceRegi lim-----------" + faceDB);

                HttpURLConnection conn = (HttpURLConnection) faceDB.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("sessionid", null);
                if (cookie != null) {
                    conn.setRequestProperty("Cookie", cookie);
                }

                //string buffer have received data
                int responseCode = conn.getResponseCode();
                System.out.println("\n Sending 'GET' request to URL : " + faceDB);
                System.out.println("Response Code : " + responseCode);
                BufferedReader bR = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
                String line = "";
                StringBuffer responseS = new StringBuffer();
                while ((line = bR.readLine()) != null) {
                    responseS.append(line);
                }
                bR.close();

                String lineE = responseS.toString();

                JSONParser parser = new JSONParser();
                JSONObject obj;
                JSONArray parse_message;
                try {
                    obj = (JSONObject) parser.parse(lineE);
                    parse_message = (JSONArray) obj.get("message");
                    flag_end = false;

                    int entryLimit = Math.min(parse_message.size(),
                            Math.min(FaceSDKService.namedatabase.length, FaceSDKService.facedatabase.length));
                    for (int i = 0; i < entryLimit; i++) {
                        JSONObject result_arr = (JSONObject) parse_message.get(i);
                        Object json_company = result_arr.get("division1");                // 대분류
                        Object json_division = result_arr.get("division2");
                        Object json_department = result_arr.get("division3");
                        Object json_team = result_arr.get("division4");
                        Object json_bmp = result_arr.get("face_picture");
                        Object json_password = result_arr.get("password");
                        result_arr.get("face_mask_picture");
                        Object json_person_id = result_arr.get("person_id");
                        Object json_face = result_arr.get("face");
                        Object json_name = result_arr.get("name");
                        Object json_id = result_arr.get("id");
                        Object json_qr = result_arr.get("qr");
                        Object json_qr_message = result_arr.get("qr_message");
                        Object json_email = result_arr.get("email");
                        Object json_email_message = result_arr.get("email_message");
                        Object json_gate_allowed = result_arr.get("gate_allowed");

                        String gate_allowed = json_gate_allowed.toString();
                        String company = json_company.toString();
                        String division = json_division.toString();
                        String department = json_department.toString();
                        String team = json_team.toString();
                        bmpName = json_bmp.toString();
                        String personal_id = json_person_id.toString();
                        nm = json_name.toString();
                        String face = json_face.toString();
                        String key = json_id.toString();
                        String qr = json_qr == null ? "" : json_qr.toString();
                        String email = json_email == null ? "" : json_email.toString();
                        String email_message = json_email_message == null ? "" : json_email_message.toString();
                        String qr_message = json_qr_message == null ? "" : json_qr_message.toString();

                        if (division.contains("[object Object]") == true) {
                            division = " ";
                        }
                        if (department.contains("[object Object]") == true) {
                            department = " ";
                        }
                        if (team.contains("[object Object]") == true) {
                            team = " ";
                        }
                        if (company.contains("[object Object]") == true) {
                            company = " ";
                        }
                        String Password = "";
                        if (json_password != null) {
                            Password = json_password.toString();
                        }

                        // only entries carrying a full face feature vector are registered
                        if (face.length() >= 512) {
                            FaceSDKService.namedatabase[i][0] = nm;
                            FaceSDKService.namedatabase[i][1] = bmpName;
                            FaceSDKService.namedatabase[i][2] = personal_id;
                            FaceSDKService.namedatabase[i][3] = key;
                            FaceSDKService.namedatabase[i][4] = company;
                            FaceSDKService.namedatabase[i][5] = division;
                            FaceSDKService.namedatabase[i][6] = department;
                            FaceSDKService.namedatabase[i][7] = team;
                            FaceSDKService.namedatabase[i][8] = Password;
                            FaceSDKService.namedatabase[i][9] = qr;
                            FaceSDKService.namedatabase[i][10] = email;
                            FaceSDKService.namedatabase[i][11] = email_message;
                            FaceSDKService.namedatabase[i][12] = qr_message;
                            FaceSDKService.namedatabase[i][13] = gate_allowed;
                            String face_string = face;
                            String[] facearray = face_string.split(",");
                            float[] floatFaceArray = new float[facearray.length];

                            for (int j = 0; j < facearray.length; j++) {
                                floatFaceArray[j] = Float.parseFloat(facearray[j]);
                            }
                            FaceSDKService.facedatabase[i] = floatFaceArray;

                            SaveData saveData = new SaveData();
                            saveData.setName(nm);
                            saveData.setFile(bmpName);
                            saveData.setCompany(company);
                            saveData.setDivision(division);
                            saveData.setDepartment(department);
                            saveData.setPersonalID(personal_id);
                            saveData.setKey(Long.parseLong(key));
                            saveData.setTeam(team);
                            saveData.setAttributesFace(floatFaceArray);
                            saveData.setPassword(Password);
                            saveData.setQR(qr);
                            saveData.setEmail(email);
                            saveData.setEmailMessage(email_message);
                            saveData.setQRMessage(qr_message);
                            FaceSDKService.faceRecognizer.register_lim(personal_id, saveData);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                System.out.println("조회결과 getdblim : " + bmpName + ",  " + nm);
                conn.disconnect();

                saveDataBase();

                flag_end = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

}
