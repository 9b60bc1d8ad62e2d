package hlds.tst.hl365;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.tflite.TFLiteFaceRecognition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class FaceSDKService extends Service {
    public static String[][] namedatabase;
    public static int flag_database_updated_ID;

    private boolean flag_end, flag_end1;
    public static TFLiteFaceRecognition faceRecognizer;
    public static float facedatabase[][];
    public static String indexdatabase[][];


    private int length;


    private Runnable runsaveDataBasePage;

    /**
     * 서버에서 인원 정보를 받아 얼굴 데이터베이스에 등록하는 쓰레드
     */
    private class get_id extends Thread {
        @Override
        public void run() {
            int retry = 0;
            while (retry <= 2) {
                try {
                    String a = Integer.toString(flag_database_updated_ID);
                    URL obj = new URL("http://127.0.0.1:8080/api/person/device/" + readlocalkeyFile() + "/" + a);


                    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(30000);
                    con.setReadTimeout(30000);
                    // add request header
                    con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");


                    con.setDoInput(true);
                    System.out.println("\n Sending 'GET' request to URL : " + obj);
                    SharedPreferences sharedPref = getSharedPreferences("sessionCookie", Context.MODE_PRIVATE);
                    String cookie = sharedPref.getString("sessionid", null);
                    if (cookie != null) {
                        con.setRequestProperty("Cookie", cookie);
                    }
                    int responseCode = con.getResponseCode();
                    System.out.println("Response Code : " + responseCode);

                    Charset charset = Charset.forName("UTF-8");

                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), charset));

                    String inputLine;
                    StringBuffer response1 = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {

                        response1.append(inputLine);

                    }
                    in.close();
                    JSONParser parser = new JSONParser();
                    org.json.simple.JSONObject jObj2 = (org.json.simple.JSONObject) parser.parse(response1.toString());
                    boolean result2 = (Boolean) jObj2.get("result");

                    String tmp5 = null;
                    String tmp6 = null;
                    String tmp1 = null;
                    if (result2) {
                        org.json.simple.JSONObject obj2 = (org.json.simple.JSONObject) jObj2.get("message");

                        Object division1 = obj2.get("division1");
                        Object division2 = obj2.get("division2");
                        Object division3 = obj2.get("division3");
                        Object division4 = obj2.get("division4");
                        Object facePicture = obj2.get("face_picture");
                        Object personId = obj2.get("person_id");
                        Object face = obj2.get("face");
                        Object name = obj2.get("name");
                        Object id = obj2.get("id");
                        Object password = obj2.get("password");
                        Object qr = obj2.get("qr");
                        Object qrMessage = obj2.get("qr_message");
                        Object email = obj2.get("email");
                        Object emailMessage = obj2.get("email_message");
                        String gates_allowed = obj2.get("gate_allowed").toString();
                        String gate_match = PreferenceManager.getPref_device_name(FaceSDKService.this.getApplicationContext()) + ":";
                        String gate_match0 = Build.SERIAL + ":";
                        Log.d("Read_DB", "getdatabase: " + gates_allowed);
                        // 허용 목록에 없는 기기여도 기록만 남기고 등록은 계속한다
                        if (!gates_allowed.contains(gate_match) && !gates_allowed.contains(gate_match0)) {
                            Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(FaceSDKService.this.getApplicationContext()) + " not allow : " + name.toString());
                        } else {
                            Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(FaceSDKService.this.getApplicationContext()) + " allow : " + name.toString());
                        }

                        String tmp2, tmp3, tmp4, tmp41, faceData, keyString;
                        String passward1, qr1, email1, emailmessage1, qrmessage1;
                        if (division1.toString() == null) {
                            tmp2 = "";
                        } else {
                            tmp2 = division1.toString();
                        }
                        if (division2.toString() == null) {
                            tmp3 = "";
                        } else {
                            tmp3 = division2.toString();
                        }
                        if (division3.toString() == null) {
                            tmp4 = "";
                        } else {
                            tmp4 = division3.toString();
                        }
                        if (division4.toString() == null) {
                            tmp41 = "";
                        } else {
                            tmp41 = division4.toString();
                        }
                        if (facePicture.toString() == null) {
                            tmp5 = "";
                        } else {
                            tmp5 = facePicture.toString();
                        }
                        if (personId.toString() == null) {
                            tmp6 = "";
                        } else {
                            tmp6 = personId.toString();
                        }
                        if (name.toString() == null) {
                            tmp1 = "";
                        } else {
                            tmp1 = name.toString();
                        }
                        if (face.toString() == null) {
                            faceData = "";
                        } else {
                            faceData = face.toString();
                        }
                        if (id.toString() == null) {
                            keyString = "";
                        } else {
                            keyString = id.toString();
                        }
                        if (password == null) {
                            passward1 = "";
                        } else {
                            passward1 = password.toString();
                        }
                        if (qr == null) {
                            qr1 = "";
                        } else {
                            qr1 = qr.toString();
                        }
                        if (email == null) {
                            email1 = "";
                        } else {
                            email1 = email.toString();
                        }
                        emailmessage1 = emailMessage == null ? "" : emailMessage.toString();
                        if (qrMessage == null) {
                            qrmessage1 = "";
                        } else {
                            qrmessage1 = qrMessage.toString();
                        }

                        // 512자 미만의 얼굴 특징값은 건너뛰고, 빈 값은 기본값으로 채운다
                        if (faceData.length() >= 512 || faceData.equals("")) {
                            float[] tmp4xx = new float[512];

                            if (!faceData.equals("")) {
                                String[] strArray = faceData.split(",");
                                int ii = 0;
                                while (ii < strArray.length) {
                                    tmp4xx[ii] = Float.parseFloat(strArray[ii]);
                                    ii++;
                                }
                            } else {
                                int ii = 0;
                                while (ii < 512) {
                                    tmp4xx[ii] = 8.888f;
                                    ii++;
                                }
                            }

                            // 같은 person_id가 이미 있으면 그 자리를, 없으면 목록 끝을 쓴다
                            int size = faceRecognizer.getRegisteredList().size();
                            int a2 = 0;
                            while (a2 < size) {
                                if (namedatabase[a2][2] != null &&
                                        namedatabase[a2][2].equals(tmp6)) {
                                    break;
                                }
                                a2++;
                            }
                            if (a2 >= size) {
                                if (a2 > 30000) {
                                    return;
                                }
                                a2 = faceRecognizer.getRegisteredList().size();
                            }

                            DetectorActivity.state_single_update_page = tmp6;
                            namedatabase[a2][0] = tmp1;
                            namedatabase[a2][1] = tmp5;
                            namedatabase[a2][2] = tmp6;
                            namedatabase[a2][3] = keyString;
                            namedatabase[a2][4] = tmp2;
                            namedatabase[a2][5] = tmp3;
                            namedatabase[a2][6] = tmp4;
                            namedatabase[a2][7] = tmp41;
                            namedatabase[a2][8] = passward1;
                            namedatabase[a2][9] = qr1;
                            namedatabase[a2][10] = email1;
                            namedatabase[a2][11] = emailmessage1;
                            namedatabase[a2][12] = qrmessage1;
                            namedatabase[a2][13] = gates_allowed;

                            facedatabase[a2] = tmp4xx;

                            SaveData sd = new SaveData();
                            sd.setName(tmp1);
                            sd.setFile(tmp5);
                            sd.setCompany(tmp2);
                            sd.setDivision(tmp3);
                            sd.setDepartment(tmp4);
                            sd.setPersonalID(tmp6);
                            sd.setKey(Long.parseLong(keyString));
                            sd.setTeam(tmp41);
                            sd.setPassword(passward1);
                            sd.setQR(qr1);
                            sd.setEmail(email1);
                            sd.setEmailMessage(emailmessage1);
                            sd.setQRMessage(qrmessage1);
                            sd.setAttributesFace(tmp4xx);
                            Log.d("PasscodeRecovery", Util.getTag() + "ID :" + keyString + "  PersonalID:" + tmp6 + " fileface :" + tmp5);
                            sd.setGates_allowed(gates_allowed);
                            faceRecognizer.register(tmp6, sd);

                            int size1 = faceRecognizer.getRegisteredList().size();
                            int b1 = 0;
                            while (b1 < size1) {
                                if (indexdatabase[b1][1].equals(tmp6)) {
                                    break;
                                }
                                b1++;
                            }
                            if (b1 == size1) {
                                b1 -= 1;
                            }

                            int page;
                            if (!indexdatabase[b1][0].equals("")) {
                                page = Integer.valueOf(indexdatabase[b1][0]);
                                DetectorActivity.setting_update = true;
                            } else {
                                page = size1 / 1000;
                                indexdatabase[b1][0] = Integer.toString(page);
                                DetectorActivity.setting_update = true;
                            }

                            indexdatabase[b1][1] = tmp6;
                            DetectorActivity.setting_page = page;
                            int setting_page_prev = DetectorActivity.setting_page_prev;
                            int setting_page = DetectorActivity.setting_page;
                            DetectorActivity.setting_data = sd;
                            DetectorActivity.setting_update = true;
                            flag_end1 = false;
                            new Thread(null, runsaveDataBasePage).start();

                            // 저장 쓰레드가 끝나기를 기다린다 (최대 50001회)
                            int wait = 0;
                            while (!flag_end1) {
                                try {
                                    Thread.sleep(10L);
                                } catch (final InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (wait++ > 50000) {
                                    break;
                                }
                            }

                            Log.d("SaveDatabase log", Util.getTag() + "ID :" + indexdatabase[b1][0] + ", " + indexdatabase[b1][1] + "  page:" + page + " len :" + size1);
                        }

                        System.out.println("\uc870\ud68c\uacb0\uacfc 2: " + tmp5 + ",  " + tmp6 + ",  " + tmp1);
                        con.disconnect();
                    }

                    flag_end = true;
                    Log.d("bulkReg", "flag_end = true / PersonalID = " + tmp6);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Log.d("bulkReg", "SocketTimeoutException !!");
                    Log.d("bulkReg", "go to retry / retry = " + retry);
                    retry++;
                    continue;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    android.os.Handler mHandler01 = new android.os.Handler(Looper.getMainLooper());

                    mHandler01.postDelayed(new Runnable() {

                        public void run() {
                            Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - " + "1", Toast.LENGTH_LONG).show();
                        }
                    }, 0);
                    return;

                } catch (IOException e) {
                    e.printStackTrace();
                    android.os.Handler mHandler01 = new android.os.Handler(Looper.getMainLooper());

                    mHandler01.postDelayed(new Runnable() {

                        public void run() {
                            Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - " + "2 ", Toast.LENGTH_LONG).show();
                        }
                    }, 0);
                    return;

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Log.d("bulkReg", "get_id() loop end / retry = " + retry);
                return;
            }
        }
    }


}
