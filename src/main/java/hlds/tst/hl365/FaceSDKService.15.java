package hlds.tst.hl365;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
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
import java.net.URL;
import java.nio.charset.Charset;
import org.json.JSONObject;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;


public class FaceSDKService extends Service {

    private int length;
    private boolean flag_end = false;
    public static int page_count = 0;
    public static int total_page = 0;
    private int total_members = 0;
    public static float[][] facedatabase;
    public static String[][] indexdatabase;
    public static String[][] namedatabase;
    public static TFLiteFaceRecognition faceRecognizer;

    private static final String TAG = FaceSDKService.class.getSimpleName();



    public class MyBinder extends Binder {
        public FaceSDKService getService() {
            Log.e(TAG, "MyService MyBinder return.");
            return FaceSDKService.this;
        }
    }


    private class getdatabase_totalpage extends Thread{
        public void run() {

            int atom = 1000;

            try {
                URL url = new URL("http://127.0.0.1:8080/api/page/asc/" + readlocalkeyFile());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setConnectTimeout(100000);
                con.setReadTimeout(100000);


                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setDoInput(true);


                // Session cookie
                android.content.SharedPreferences prefs = getSharedPreferences("sessionCookie", Context.MODE_PRIVATE);

                String cookie = prefs.getString("sessionid", null);

                if (cookie != null) {
                    con.setRequestProperty("Cookie", cookie);
                }

                Log.d("LOG/D","Step Memory 0 ");
                int responseCode = con.getResponseCode();
                Log.d("LOG/D","Step Memory 11 ");

                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset UTF8 = Charset.forName("UTF-8");

                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), UTF8));

                String line;
                StringBuffer response = new StringBuffer();

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                reader.close();
                Log.d("LOG/D","Step Memory 2 ");


                String input = response.toString();

                JSONParser parser = new JSONParser();

                Log.d("LOG/D","Step Memory 3 ");
                try {
                    Object obj = null;
                    org.json.simple.JSONObject json_total = null;

                        obj = parser.parse(input);
                        json_total = (org.json.simple.JSONObject) obj;
                        boolean result = (boolean) json_total.get("result");

                        if (result) {
                            Object output = json_total.get("totalCount");
                            total_members = Integer.valueOf(output.toString());
                            total_page = Integer.valueOf(output.toString())/atom+1;
                            System.out.println("total_page : " + total_page + ", " + Integer.valueOf(output.toString()));
                        }

                    con.disconnect();
                    flag_end = true;


                } catch (ParseException e) {
                    e.printStackTrace();
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }


    private class getdatabase_page extends Thread{
        public void run() {

            String gates_allowed="";
            String outputname = null;

            try {
                URL url = new URL("http://127.0.0.1:8080/api/page/asc/" + readlocalkeyFile() + "/" + page_count );

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setConnectTimeout(1000000);
                con.setReadTimeout(1000000);
                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setDoInput(true);


                // Session cookie
                android.content.SharedPreferences prefs = getSharedPreferences("sessionCookie",Context.MODE_PRIVATE);

                String cookie = prefs.getString("sessionid",null);

                if (cookie != null) {
                    con.setRequestProperty("Cookie", cookie);
                }

                Log.d("LOG/D","Step Memory 0 ");
                int responseCode = con.getResponseCode();
                Log.d("LOG/D","Step Memory 1 ");
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset UTF8 = Charset.forName("UTF-8");

                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), UTF8));

                String line;
                StringBuffer response = new StringBuffer();

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                reader.close();

                Log.d("LOG/D","Step Memory 2 ");

                String input = response.toString();
                JSONParser parser = new JSONParser();
                Log.d("LOG/D","Step Memory 3 ");

                try {
                    org.json.simple.JSONObject json_total = null;

                    json_total = (org.json.simple.JSONObject)parser.parse(input);
                    boolean result =(boolean) json_total.get("result");

                    if (result) {
                        org.json.simple.JSONArray json = (org.json.simple.JSONArray) json_total.get("message");

                        int index = 0;
                        for (int i = 0; i < json.size(); i++) {
                            org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) json.get(i);
                            Object out1 = jsonObject.get("division1");
                            Object out2 = jsonObject.get("division2");
                            Object out3 = jsonObject.get("division3");
                            Object out4 = jsonObject.get("division4");
                            Object myimage = jsonObject.get("face_picture");
                            Object mypersonal_id = jsonObject.get("person_id");
                            Object myfeature = jsonObject.get("face");
                            Object myname = jsonObject.get("name");
                            Object mykey = jsonObject.get("id");
                            Object pw = jsonObject.get("password");
                            Object qr = jsonObject.get("qr");
                            Object qr_msg = jsonObject.get("qr_message");
                            Object emailsend = jsonObject.get("email");
                            Object emailmsg = jsonObject.get("email_message");

                            gates_allowed = jsonObject.get("gate_allowed").toString();

                            // Entries not allowed for this device (by name or serial) are only logged, not skipped
                            if(gates_allowed.contains(PreferenceManager.getPref_device_name(getApplicationContext())+":")) {

                            }
                            else if(gates_allowed.contains(Build.SERIAL+":")) {

                            }
                            else {

                                Log.d("Read_DB", "getdatabase: "+ PreferenceManager.getPref_device_name(getApplicationContext()) + " not allow : " + myname.toString()+mypersonal_id.toString());
                            }
                            String outstring1 = out1.toString();
                            String outstring2 = out2.toString();
                            String outstring3 = out3.toString();
                            String outstring4 = out4.toString();
                            String outputimage = myimage.toString();
                            String outputpersonalid = mypersonal_id.toString();
                            outputname = myname.toString();
                            String outputfeature = myfeature.toString();
                            String outputKey = mykey.toString();

                            String outputpw = pw.toString();
                            String outputqr = (qr==null)?"":qr.toString();
                            String outputemailsend = (emailsend==null)?"":emailsend.toString();
                            String outputemailmsg = (emailmsg==null)?"":emailmsg.toString();
                            String outputqrmsg = (qr_msg==null)?"":qr_msg.toString();


                            String array_feature = outputfeature;

                            if(array_feature.length() >= 512 || array_feature.equals("")) {
                                int length = page_count * 1000 + index;

                                if(length < 30000) {
                                    namedatabase[length][0] = outputname;
                                    namedatabase[length][1] = outputimage;
                                    namedatabase[length][2] = outputpersonalid;
                                    namedatabase[length][3] = outputKey;
                                    namedatabase[length][4] = outstring1;
                                    namedatabase[length][5] = outstring2;
                                    namedatabase[length][6] = outstring3;
                                    namedatabase[length][7] = outstring4;
                                    namedatabase[length][8] = outputpw;
                                    namedatabase[length][9] = outputqr;
                                    namedatabase[length][10] = outputemailsend;
                                    namedatabase[length][11] = outputemailmsg;
                                    namedatabase[length][12] = outputqrmsg;
                                    namedatabase[length][13] = gates_allowed;


                                    indexdatabase[length][1] = outputpersonalid;
                                    indexdatabase[length][0] = Integer.toString(page_count);

                                    float[] array = new float[512];
                                    String[] split_out;

                                    // No face vector: fill with a placeholder value
                                    if (array_feature.equals("")) {
                                        for (int k = 0; k < 512; k++) {
                                            array[k] = (float) 8.888;
                                        }
                                    } else {
                                        split_out = array_feature.split(",");
                                        for (int k = 0; k < split_out.length; k++) {
                                            array[k] = Float.parseFloat(split_out[k]);
                                        }
                                    }
                                    facedatabase[length] = array;
                                    SaveData mbt = new SaveData();

                                    mbt.setName(outputname);
                                    mbt.setFile(outputimage);
                                    mbt.setCompany(outstring1);
                                    mbt.setDivision(outstring2);
                                    mbt.setDepartment(outstring3);
                                    mbt.setPersonalID(outputpersonalid);
                                    mbt.setKey(Long.parseLong(outputKey));
                                    mbt.setTeam(outstring4);
                                    mbt.setPassword(outputpw);
                                    mbt.setQR(outputqr);
                                    mbt.setEmail(outputemailsend);
                                    mbt.setEmailMessage(outputemailmsg);
                                    mbt.setQRMessage(outputqrmsg);
                                    mbt.setAttributesFace(array);
                                    mbt.setGates_allowed(gates_allowed);

                                    faceRecognizer.register(outputpersonalid,mbt);
                                    index = index + 1;
                                }

                            }

                        }

                    }

                    System.out.println("조회결과 : " + faceRecognizer.getRegisteredList().size() + ",  "+ outputname );

                    con.disconnect();
                    flag_end = true;

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }


            System.gc();
        }
    }


    private class getdatabase_totalallowed extends Thread{
        public void run() {


            try {
                URL url = new URL("http://127.0.0.1:8080/api/page/asc2/" + readlocalkeyFile());

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");


                con.setConnectTimeout(1000000);
                con.setReadTimeout(1000000);


                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setDoInput(true);


                // Session cookie
                android.content.SharedPreferences prefs = getSharedPreferences("sessionCookie",Context.MODE_PRIVATE);

                String cookie = prefs.getString("sessionid",null);

                if (cookie != null) {
                    con.setRequestProperty("Cookie", cookie);
                }

                Log.d("LOG/D","Step Memory 0 ");
                int responseCode = con.getResponseCode();
                Log.d("LOG/D","Step Memory 111 ");
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset UTF8 = Charset.forName("UTF-8");

                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), UTF8));

                String line;
                StringBuffer response = new StringBuffer();

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                reader.close();
                Log.d("LOG/D","Step Memory 2 ");

                String input = response.toString();
                JSONParser parser = new JSONParser();


                Log.d("LOG/D","Step Memory 3 ");
                try {
                    Object obj = null;
                    org.json.simple.JSONObject json_total = null;

                    obj = parser.parse(input);
                    json_total = (org.json.simple.JSONObject) obj;
                    boolean result = (boolean) json_total.get("result");

                    if (result) {
                        Object output = json_total.get("totalCount");
                        total_members = Integer.valueOf(output.toString());


                        final int atom = 1000;
                        total_page = Integer.valueOf(output.toString())/atom+1;
                        System.out.println("total_page : " + total_page + ", " + Integer.valueOf(output.toString()));
                    }


                    con.disconnect();
                    flag_end = true;

                } catch (ParseException e) {
                    e.printStackTrace();
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            } catch (IOException e) {
                e.printStackTrace();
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
