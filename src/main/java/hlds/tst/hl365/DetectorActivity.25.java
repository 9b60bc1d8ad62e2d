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
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DetectorActivity extends CameraActivity  implements BottomSheetDialog.BottomSheetListener, TextWatcher {

    private static boolean flag_end = false;
    /**
     * Background thread that downloads one page of user records, numbered by
     * FaceSDKService.page_count, and loads them into the FaceSDKService tables and recognizer.
     * Network calls cannot run on the main thread, so failures reach the user through toasts
     * posted to the main looper.
     */
    private class getdatabase_page extends Thread {
        @Override
        public void run() {
            try {
                URL url = new URL("http://127.0.0.1:8080/api/page/asc/" + readlocalkeyFile() + "/" + FaceSDKService.page_count );
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Both timeouts are in milliseconds, so 1000000 is about 16.7 minutes.
                conn.setConnectTimeout(1000000); //서버에 연결되는 Timeout 시간 설정
                conn.setReadTimeout(1000000); // InputStream 읽어 오는 Timeout 시간 설정
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setDoInput(true);

                // 이전에 저장된 session 쿠키 값 가져오기
                SharedPreferences prefs = getSharedPreferences("sessionCookie", MODE_PRIVATE); // "sessionCookie"라는 이름의 SharedPreferences를 열기
                // After the loop this holds the name of the last stored row; it is only used in
                // the summary log.
                String name = null;
                String sessionCookie = prefs.getString("sessionid", null);  // 저장된 session 쿠키 값 가져오기

                // 저장된 session 쿠키 값이 있다면, 요청 헤더에 추가
                if (sessionCookie != null) {
                    conn.setRequestProperty("Cookie", sessionCookie);   // 저장된 session 쿠키를 Cookie 헤더에 추가
                }

                Log.d("LOG/D", "Step Memory 0 ");

                // This call sends the request. For an error status, getInputStream below throws
                // IOException, which ends in the "FAILED - 2" toast.
                int responseCode = conn.getResponseCode();

                Log.d("LOG/D", "Step Memory 1 ");

                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset charset = Charset.forName("UTF-8");
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
                String inputLine;
                StringBuffer response = new StringBuffer();

                // Lines are joined without separators; this does not matter for JSON.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.d("LOG/D", "Step Memory 2 ");

                String result = response.toString();
                JSONParser parser = new JSONParser();
                Log.d("LOG/D", "Step Memory 3 ");
                try {
                    org.json.simple.JSONObject obj = (org.json.simple.JSONObject) parser.parse(result);
                    Boolean msg = (Boolean) obj.get("result");
                    String tail_temp1 = PreferenceManager.getPref_device_name(getApplicationContext())+":";
                    String tail_temp2 = Build.SERIAL+":";
                    Log.d("LOG/D", "Step Memory 4 ");
                    // Rows are loaded only when "result" is true. A missing "result" fails the
                    // unboxing with NullPointerException, which neither catch handles.
                    if (msg)
                    {
                        org.json.simple.JSONArray array = (org.json.simple.JSONArray) obj.get("message");
                        int index_number = 0;
                        for (int i = 0; i < array.size(); i++) {
                            org.json.simple.JSONObject obj2 = (org.json.simple.JSONObject) array.get(i);
                            Object o_division1 = obj2.get("division1");
                            Object o_division2 = obj2.get("division2");
                            Object o_division3 = obj2.get("division3");
                            Object o_division4 = obj2.get("division4");
                            Object o_face_picture = obj2.get("face_picture");
                            Object o_person_id = obj2.get("person_id");
                            Object o_face = obj2.get("face");
                            Object o_name = obj2.get("name");
                            Object o_key = obj2.get("id");
                            Object o_qr = obj2.get("qr");
                            Object o_email = obj2.get("email");
                            Object o_qr_message = obj2.get("qr_message");
                            Object o_email_message = obj2.get("email_message");
                            Object o_password = obj2.get("password");

                            String o_allowed_gate = obj2.get("gate_allowed").toString();
                            if ( o_allowed_gate.contains(tail_temp1) || o_allowed_gate.contains(tail_temp2))
                            {  }

                            // These fields, plus face, person_id, name, id, password and
                            // gate_allowed, must be present: a missing one throws
                            // NullPointerException and stops the thread. Only qr, email and their
                            // messages may be absent; those default to "".
                            String division1 = o_division1.toString();
                            String division2 = o_division2.toString();
                            String division3 = o_division3.toString();
                            String division4 = o_division4.toString();

                            String face_picture_temp = o_face_picture.toString();
                            String personal_id = o_person_id.toString();
                            name = o_name.toString();
                            String face = o_face.toString();
                            String id = o_key.toString();
                            String password = o_password.toString();

                            String qr = "";
                            if (o_qr == null) qr = "";
                            else   qr = o_qr.toString();

                            String email = "";
                            if (o_email == null) email = "";
                            else   email = o_email.toString();

                            String email_message = "";
                            if (o_email_message == null) email_message = "";
                            else   email_message = o_email_message.toString();

                            String qr_message = "";
                            if (o_qr_message == null) qr_message = "";
                            else   qr_message = o_qr_message.toString();

                            // Only rows whose face string is empty or at least 512 characters long
                            // are stored. Other rows are skipped and use no slot.
                            if (face.length() >= 512 || face.equals("")) {

                                // Slot = page_count * 1000 + index_number; for example, page 2 and
                                // the sixth stored row give 2005. index_number counts only stored
                                // rows. Rows whose slot would reach 30000 are dropped.
                                if (FaceSDKService.page_count * 1000 + index_number < 30000) {

                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][0] = name;   // user name
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][1] = face_picture_temp;   // user 사진파일명
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][2] = personal_id;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][3] = id;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][4] = division1;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][5] = division2;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][6] = division3;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][7] = division4;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][8] = password;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][9] = qr;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][10] = email;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][11] = email_message;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][12] = qr_message;
                                    FaceSDKService.namedatabase[FaceSDKService.page_count * 1000 + index_number][13] = o_allowed_gate;


                                    // Column 0 holds the page number as text, and column 1 holds
                                    // the personal id, for the same slot.
                                    FaceSDKService.indexdatabase[FaceSDKService.page_count * 1000 + index_number][1] = personal_id;
                                    FaceSDKService.indexdatabase[FaceSDKService.page_count * 1000 + index_number][0] = Integer.toString(FaceSDKService.page_count);

                                    float[] TempfacedataOut  = new float[512];
                                    if (!face.equals(""))
                                    {
                                        // Values fill the array from the start. If there are fewer
                                        // than 512, the remaining entries stay 0.
                                        String[] values = face.split(",");
                                        for(int i_t =0;i_t<values.length;i_t++)
                                        {
                                            float value = Float.parseFloat(values[i_t]);
                                            TempfacedataOut[i_t] =  value;
                                        }
                                    }
                                    else
                                    {
                                        // 얼굴 데이터가 없으면 자리표시 값으로 채움
                                        for(int i_t =0;i_t<512;i_t++)
                                        {
                                            TempfacedataOut[i_t] =  8.888f;
                                        }
                                    }

                                    FaceSDKService.facedatabase[FaceSDKService.page_count * 1000 + index_number] = TempfacedataOut;
                                    SaveData save = new SaveData();

                                    save.setName(name);
                                    save.setFile(face_picture_temp);
                                    save.setCompany(division1);
                                    save.setDivision(division2);
                                    save.setDepartment(division3);
                                    save.setPersonalID(personal_id);
                                    // A non-numeric id throws NumberFormatException. Neither catch
                                    // handles it, so the thread ends partway through the page.
                                    save.setKey(Long.parseLong(id));
                                    save.setTeam(division4);
                                    save.setPassword(password);
                                    save.setQR(qr);
                                    save.setEmail(email);
                                    save.setEmailMessage(email_message);
                                    save.setQRMessage(qr_message);

                                    save.setAttributesFace(TempfacedataOut);
                                    save.setGates_allowed(o_allowed_gate);
                                    // The recognizer entry is keyed by personal_id, while the
                                    // tables are keyed by slot.
                                    FaceSDKService.faceRecognizer.register(personal_id, save);

                                    index_number += 1;
                                }
                            }
                        }
                    }

                    System.out.println("조회결과 : " + FaceSDKService.faceRecognizer.getRegisteredList().size() + ",  "+ name);
                    conn.disconnect();
                    // This is set once the body parses, even when "result" is false. It stays
                    // false after an IO or parse error. It is static, so all instances share it.
                    flag_end = true;
                } catch ( ParseException e) {
                    // A parse failure shows no toast, leaves flag_end unchanged and skips
                    // disconnect.
                    e.printStackTrace();
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();

                // 자바에서 가장 기초적인 Handler 생성법 (메인 스레드에서 바로 실행)
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();

                // 자바에서 가장 기초적인 Handler 생성법 (메인 스레드에서 바로 실행)
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }
}
