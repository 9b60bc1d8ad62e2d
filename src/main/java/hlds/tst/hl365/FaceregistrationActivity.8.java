package hlds.tst.hl365;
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
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Registers face records downloaded from the access control server. flag_end is static and shared
 * by both download threads below, so either one finishing sets it.
 */
public class FaceregistrationActivity extends CameraActivity {

    static boolean flag_end = false;

    private SharedPreferences sharedPreferences;



    //출입관리시스템 페이지별 페이스데이터 다운로드
    private class getdatabase_page extends Thread {
        @Override
        public void run() {
            try {

                // The page number is appended after the key, and the total page thread calls the
                // same path without it.
                URL url = new URL("http://127.0.0.1:8080/api/page/asc/" + readlocalkeyFile() + "/" + FaceSDKService.page_count);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // 1000000 ms is about 16.7 minutes for each of connect and read.
                conn.setConnectTimeout(1000000);
                conn.setReadTimeout(1000000);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setDoInput(true);

                SharedPreferences sharedPreferences_retrofit = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String d_name = null;
                // The stored session cookie is sent only when one exists; otherwise the request
                // goes without it.
                String sessionId = sharedPreferences_retrofit.getString("sessionid", null);
                if(sessionId != null){
                    conn.setRequestProperty("Cookie", sessionId);
                }

                Log.d("LOG/D", "Step Memory 0 ");
                int responseCode = conn.getResponseCode();

                Log.d("LOG/D", "Step Memory 1 ");
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset charset = Charset.forName("UTF-8");

                // For an error status getInputStream throws IOException, which ends in the "- 2"
                // toast.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));

                StringBuffer sb = new StringBuffer();
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                Log.d("LOG/D", "Step Memory 2 ");
                String responseMessage = sb.toString();

                JSONParser jsonParser = new JSONParser();

                Log.d("LOG/D", "Step Memory 3 ");

                try {

                    JSONObject jsonObj_AUTHENTICATE = (JSONObject) jsonParser.parse(responseMessage);
                    // A missing "result" makes the unboxing below throw NullPointerException,
                    // which is not caught here.
                    Boolean result_AUTHENTICATE = (Boolean) jsonObj_AUTHENTICATE.get("result");
                    String name_card_pre_reader = PreferenceManager.getPref_device_name(getApplicationContext()) + ":";
                    String name_card_reader = Build.SERIAL + ":";
                    Log.d("LOG/D", "Step Memory 4 ");
                    // With a false result nothing is stored, but flag_end is still set.
                    if (result_AUTHENTICATE) {

                        JSONArray jsonarray = (JSONArray) jsonObj_AUTHENTICATE.get("message");
                        int datacount = 0;
                        for (int i = 0; i < jsonarray.size(); i++) {
                            JSONObject messageObject = (JSONObject) jsonarray.get(i);
                            // The fields read with toString() below must be present; a missing one
                            // throws NullPointerException and ends the page. qr, qr_message, email
                            // and email_message may be absent and become "".
                            Object division1 = messageObject.get("division1");
                            Object division2 = messageObject.get("division2");
                            Object division3 = messageObject.get("division3");
                            Object division4 = messageObject.get("division4");
                            Object face_picture = messageObject.get("face_picture");
                            Object person_id = messageObject.get("person_id");
                            Object face = messageObject.get("face");
                            Object name = messageObject.get("name");
                            Object id = messageObject.get("id");
                            Object password = messageObject.get("password");
                            Object qr = messageObject.get("qr");
                            Object qr_message = messageObject.get("qr_message");
                            Object email = messageObject.get("email");
                            Object email_message = messageObject.get("email_message");
                            String gates_allowed = messageObject.get("gate_allowed").toString();
                            //허용 게이트 명칭 체크 (결과로 데이터를 거르지는 않는다)
                            if (!gates_allowed.contains(name_card_pre_reader)) {
                                gates_allowed.contains(name_card_reader);
                            }
                            String d_division1 = division1.toString();
                            String d_division2 = division2.toString();
                            String d_division3 = division3.toString();
                            String d_division4 = division4.toString();
                            String d_face_picture = face_picture.toString();
                            String d_person_id = person_id.toString();
                            // d_name keeps the last name read, used only in the log; it stays null
                            // for an empty page.
                            d_name = name.toString();
                            String d_face = face.toString();
                            String d_id = id.toString();
                            String d_password = password.toString();
                            String d_qr = qr == null ? "" : qr.toString();
                            String d_email = email == null ? "" : email.toString();
                            String d_email_message = email_message == null ? "" : email_message.toString();
                            String d_qr_message = qr_message == null ? "" : qr_message.toString();
                            //face 데이터 길이제한
                            if (d_face.length() < 512)
                                continue;
                            // datacount only counts stored records, so skipped entries leave no
                            // gaps. Example: page 2, fifth stored record gives 2 * 1000 + 4 =
                            // 2004.
                            int count_page = FaceSDKService.page_count * 1000 + datacount;
                            // Records at slot 30000 or above are dropped, so from page 30 on
                            // nothing is stored.
                            if (count_page >= 30000) continue;

                            // Column order 0 to 13 is the layout of each namedatabase row; readers
                            // index it by these numbers.
                            FaceSDKService.namedatabase[count_page][0] = d_name;
                            FaceSDKService.namedatabase[count_page][1] = d_face_picture;
                            FaceSDKService.namedatabase[count_page][2] = d_person_id;
                            FaceSDKService.namedatabase[count_page][3] = d_id;
                            FaceSDKService.namedatabase[count_page][4] = d_division1;
                            FaceSDKService.namedatabase[count_page][5] = d_division2;
                            FaceSDKService.namedatabase[count_page][6] = d_division3;
                            FaceSDKService.namedatabase[count_page][7] = d_division4;
                            FaceSDKService.namedatabase[count_page][8] = d_password;
                            FaceSDKService.namedatabase[count_page][9] = d_qr;
                            FaceSDKService.namedatabase[count_page][10] = d_email;
                            FaceSDKService.namedatabase[count_page][11] = d_email_message;
                            FaceSDKService.namedatabase[count_page][12] = d_qr_message;
                            FaceSDKService.namedatabase[count_page][13] = gates_allowed;

                            // Each comma-separated value must parse as a float, or
                            // NumberFormatException ends the thread.
                            String[] parts_face = d_face.split(",");
                            float[] numbers = new float[parts_face.length];
                            for (int p = 0; p < parts_face.length; p++) {
                                numbers[p] = Float.parseFloat(parts_face[p]); // String 타입을 float 타입으로 변환
                            }

                            FaceSDKService.facedatabase[count_page] = numbers;


                            SaveData data = new SaveData();

                            data.setName(d_name);
                            data.setFile(d_face_picture);
                            data.setCompany(d_division1);
                            data.setDivision(d_division2);
                            data.setDepartment(d_division3);
                            data.setPersonalID(d_person_id);
                            // id must parse as a long, or NumberFormatException ends the thread
                            // after the arrays for this slot are already filled.
                            data.setKey(Long.parseLong(d_id));
                            data.setTeam(d_division4);
                            data.setPassword(d_password);
                            data.setAttributesFace(numbers);
                            data.setQR(d_qr);
                            data.setEmail(d_email);
                            data.setEmailMessage(d_email_message);
                            data.setQRMessage(d_qr_message);
                            data.setGates_allowed(gates_allowed);
                            // Records are registered under person_id.
                            FaceSDKService.faceRecognizer.register(d_person_id, data);



                            datacount++;
                        }
                    }
                    System.out.println("조회결과 : " + FaceSDKService.faceRecognizer.getRegisteredList().size() + ", " + " " + d_name);
                    // The connection is closed only on this path; exceptions leave it open.
                    conn.disconnect();
                    flag_end = true;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();

                // Toast must run on the main looper because this thread is not the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText( getApplicationContext(),"ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG ).show();
                    }}, 0);

            } catch (IOException e) {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText( getApplicationContext(),"ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG ).show();
                    }}, 0);
            }
        }
    }

    //출입관리시스템 퀵리스트 최대페이지 계산
    private class getdatabase_totalpage extends Thread {
        @Override
        public void run() {
            try {

                URL url = new URL("http://127.0.0.1:8080/api/page/asc/" + readlocalkeyFile());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // 100000 ms is 100 seconds, shorter than the page download.
                conn.setConnectTimeout(100000);
                conn.setReadTimeout(100000);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setDoInput(true);

                SharedPreferences sharedPreferences_retrofit = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String sessionId = sharedPreferences_retrofit.getString("sessionid", null);
                if(sessionId != null){
                    conn.setRequestProperty("Cookie", sessionId);
                }

                Log.d("LOG/D", "Step Memory 0 ");
                int responseCode = conn.getResponseCode();

                Log.d("LOG/D", "Step Memory 1 ");
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset charset = Charset.forName("UTF-8");

                BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), charset));

                StringBuffer sb = new StringBuffer();
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                Log.d("LOG/D", "Step Memory 2 ");
                String responseMessage = sb.toString();

                JSONParser jsonParser = new JSONParser();

                Log.d("LOG/D", "Step Memory 3 ");

                try {

                    JSONObject jsonObj_AUTHENTICATE = (JSONObject) jsonParser.parse(responseMessage);
                    Boolean result_AUTHENTICATE = (Boolean) jsonObj_AUTHENTICATE.get("result");

                    if (result_AUTHENTICATE) {

                        Object total_count = (Object) jsonObj_AUTHENTICATE.get("totalCount");

                        // Integer division plus one: 2500 gives 3, 999 gives 1, 0 gives 1. A
                        // non-numeric totalCount throws NumberFormatException, and a missing one
                        // throws NullPointerException.
                        FaceSDKService.total_page = Integer.valueOf(total_count.toString()) / 1000 + 1;


                        System.out.println("total_page : " + FaceSDKService.total_page + ", " + Integer.valueOf(total_count.toString()));

                    }

                    conn.disconnect();
                    // Set even when result is false, without changing total_page.
                    flag_end = true;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText( getApplicationContext(),"ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG ).show();
                    }}, 0);

            } catch (IOException e) {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText( getApplicationContext(),"ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG ).show();
                    }}, 0);
            }
        }
    }




}
