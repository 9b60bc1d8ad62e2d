package hlds.tst.hl365;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextWatcher;
import android.util.Log;

import hlds.tst.hl365.MultiDevice.MultiDeviceController;
import hlds.tst.hl365.MultiDevice.TSBInterlockApiInterface;
import hlds.tst.hl365.web.commonRespose;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher
{

  public static Context context;

  static String orderMessageTS = "";
  static JSONArray messageTS;
  static JSONObject jsonObjectTS;
  static JSONObject jsonResponseTS;
  static String gateRoleTS;
  static String gateIpTS;
  static String gateNameTS;
  private static String Readkeys = "";


  // 出退勤
  public static boolean flag_attendanceSystem = false;
  public static String label_check_in = "";
  public static String label_check_out = "";
  public static String label_go_out = "";
  public static String label_come_back = "";
  // マスターの名前
  public static String master_name = "";

  // アルコールチェック
  public static boolean flag_alco_check = false;

  // 指示書
  public static boolean flagOrderReception = false;
  public static String orderStartHour = "";
  public static String orderStartMinute = "";
  public static String orderEndHour = "";
  public static String orderEndMinute = "";
  public static int orderDisplayTime = 3;
  public static int orderNumber = 0;

  // 受入表
  public static boolean flagOrderReceiveConfirm = false;
  public static String receiveStartHour = "";
  public static String receiveStartMinute = "";
  public static String receiveEndHour = "";
  public static String receiveEndMinute = "";
  public static String orderTitle = "";
  public static String order_1 = "";
  public static String order_2 = "";
  public static String order_3 = "";
  public static String order_4 = "";
  public static String order_5 = "";
  public static String order_6 = "";


  static TSSOrder.TSSOrderApiInterface serviceOrder_ts;
  static TSSOrder.TSSOrderApiInterface serviceTS;
  static TSBInterlockApiInterface serviceSyncSlave;

  String MeasurementStrID;



  /**
   * Fetches the gate list from the server on this device and pushes the current settings to every
   * gate that is not the Master. Responses are handled on Retrofit's callback thread, not inline.
   */
  public static void sendTerminalSetting() {
    //gate2
    Retrofit retrofitTS = new Retrofit.Builder()
            .baseUrl("http://127.0.0.1:8080")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    serviceTS = retrofitTS.create(TSSOrder.TSSOrderApiInterface.class);

    Call<commonRespose> call = serviceTS.getGate2(Readkeys);
    call.enqueue(new Callback<commonRespose>() {
      @Override
      public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
        if (response.isSuccessful()) {
          if (response.body().getResult()) {
            orderMessageTS = response.body().getMessage();

            try {
              // The message string is itself JSON holding a "message" array. A JSONException stops
              // the loop, and gates already handled keep the settings they were sent.
              jsonResponseTS = new JSONObject(orderMessageTS);
              messageTS = jsonResponseTS.getJSONArray("message");

              for(int i = 0; i < messageTS.length(); i++){
                jsonObjectTS = messageTS.getJSONObject(i);
                gateRoleTS = jsonObjectTS.getString("gate_role");
                gateIpTS = jsonObjectTS.getString("gate_ip");
                gateNameTS = jsonObjectTS.getString("gate_name");
                // The role match is exact and case-sensitive, so any role other than "Master" is
                // treated as a slave and receives the settings.
                if(gateRoleTS.equals("Master") == false) {
                  funcTerminalSetting(gateIpTS);
                  Log.d("dbglogy", "Slave gateName: " + gateNameTS);
                }
                else{
                  Log.d("dbglogy", "Master gateName: " + gateNameTS);
                  // master_name is set inside the same loop that sends the settings. Slaves listed
                  // before the Master entry are sent the previous master_name value.
                  master_name = gateNameTS;
                }
              }

            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else {
            Log.d("DetectorActivity", "sendTerminalSetting failed 1");

          }
        } else {
          Log.d("DetectorActivity", "sendTerminalSetting failed 2");
        }
      }
      @Override
      public void onFailure(Call<commonRespose> call, Throwable t) {
        Log.d("DetectorActivity", "getGateInfomation failed 3 " + t.toString());
        t.printStackTrace();
      }
    });
  }
  /**
   * Builds a new client on port 8080 for each gate and replaces serviceOrder_ts on every call.
   */
  private static void funcTerminalSetting(String ip_address) {
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://" + ip_address + ":8080")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    serviceOrder_ts = retrofit.create(TSSOrder.TSSOrderApiInterface.class);
    // 登録したオーダー入力からデータを取得
    TSSOrder tb = new TSSOrder(Readkeys, flagOrderReception, flag_alco_check, flag_attendanceSystem, orderStartHour, orderStartMinute, orderEndHour, orderEndMinute, orderDisplayTime, orderNumber, flagOrderReceiveConfirm, receiveStartHour, receiveStartMinute, receiveEndHour, receiveEndMinute, orderTitle, order_1, order_2, order_3, order_4, order_5, order_6, label_check_in, label_check_out, label_go_out, label_come_back, master_name);
    Call<TSSOrder.Resultinfo> call = serviceOrder_ts.postTerminalSetting(tb);
    call.enqueue(new Callback<TSSOrder.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSOrder.Resultinfo> call, Response<TSSOrder.Resultinfo> response) {
        if (response.isSuccessful()) {
          TSSOrder.Resultinfo res = response.body();
          int status = response.code();
          String message = res.getMessage();

        }
      }
      @Override
      public void onFailure(Call<TSSOrder.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "funcTerminalSetting failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * Asks the master at the stored IP for the terminal setting. Both outcomes are only logged.
   */
  public static void requestTerminalSetting() {
    String master_ip = PreferenceManager.getPref_master_ip(context);
    Retrofit retrofitTS = new Retrofit.Builder()
            .baseUrl("http://" + master_ip + ":8080")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    serviceTS = retrofitTS.create(TSSOrder.TSSOrderApiInterface.class);

    Call<commonRespose> call = serviceTS.getTerminalSetting();
    call.enqueue(new Callback<commonRespose>() {
      @Override
      public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
        Log.d("dbglog", "-- onResponse requestTerminalSetting --");
      }
      @Override
      public void onFailure(Call<commonRespose> call, Throwable t) {
        Log.d("dbglog", "-- onFailure requestTerminalSetting --");
      }
    });
  }

  /**
   * Tells the server on this device that the slave at ip_address is synced, with flag 1.
   */
  public static void funcUpdateDB(String ip_address) {
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://127.0.0.1:8080")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    serviceSyncSlave = retrofit.create(TSBInterlockApiInterface.class);

    Call<commonRespose> call = serviceSyncSlave.postSlaveSynced(Readkeys, ip_address, 1);
    call.enqueue(new Callback<commonRespose>() {
      @Override
      public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
        Log.d("dbglogy", "-- onResponse funcUpdateDB --");
      }
      @Override
      public void onFailure(Call<commonRespose> call, Throwable t) {
        Log.d("dbglogy", "funcUpdateDB failed " + t.toString());

        t.printStackTrace();
      }
    });
  }

  /**
   * Asks the master to update its DB for this device, identified by the stored IP of this device.
   */
  public static void requestUpdateDB() {
    String master_ip = PreferenceManager.getPref_master_ip(context);
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://" + master_ip + ":8080")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    serviceSyncSlave = retrofit.create(TSBInterlockApiInterface.class);

    Call<commonRespose> call = serviceSyncSlave.getSlaveUpdateDB(Readkeys, PreferenceManager.getPref_thisIP(context));
    call.enqueue(new Callback<commonRespose>() {
      @Override
      public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
        Log.d("dbglogy", "-- onResponse requestUpdateDB --");
      }
      @Override
      public void onFailure(Call<commonRespose> call, Throwable t) {
        Log.d("dbglogy", "-- onFailure requestUpdateDB -- " + t);
      }
    });
  }



  
  boolean set_passcode_icon;
  int flag_endof_passcode;

  /**
   * Stamps the measurement ID and the current time before sending. A device that is not the master
   * sends through the master, and the master handles the record itself.
   */
  private void SendAttendanceData(TSBAtd attendance) {
    attendance.setMeasurementUID(MeasurementStrID);
    attendance.setCreatedAt(System.currentTimeMillis());

    Log.i("LOG/D", "--------------------" + "Test ATTT " + "Attendance --------------------" + set_passcode_icon + " : " + flag_endof_passcode);

    if (PreferenceManager.getPref_is_master(getApplicationContext()) == false) {
      SendAttendanceDataMasterAsync(attendance);

    } else {
      SendAttendanceDataInternalMaster(attendance);
    }
  }
  /**
   * Same routing as SendAttendanceData, applied to alcohol check records.
   */
  private void sendAlcoholCheckData(TSSAlco attendance) {
    attendance.setMeasurementUID(MeasurementStrID);
    attendance.setCreatedAt(System.currentTimeMillis());

    Log.i("LOG/D", "--------------------" + "Test ATTT " + "Attendance --------------------" + set_passcode_icon + " : " + flag_endof_passcode);

    if (PreferenceManager.getPref_is_master(getApplicationContext()) == false) {
      sendAlcoholcheckDataMasterAsync(attendance);

    } else {
      sendAlcoholcheckDataInternalMaster(attendance);
    }
  }


  /**
   * Joins all lines of person_temp/p_id with no separator. A missing or unreadable file is only
   * logged, so this returns what was read before the failure, or "" if nothing was read.
   */
  private String GetPreviousID(){
    String loaded_id="";
    String filePath = getFilesDir().getPath()+"/person_temp/p_id"; // 読み込むテキストファイルのパス
    File file = new File(filePath);
    StringBuilder stringBuilder = new StringBuilder(); // 読み込んだ内容を保持するStringBuilder
    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
      String line;
      while ((line = reader.readLine()) != null) {
        stringBuilder.append(line);
      }
    } catch (IOException e) {
      // ファイルの読み込みに失敗した場合の処理
      e.printStackTrace();
    }

    loaded_id =stringBuilder.toString();
    return loaded_id;
  }

  // 許可されたデバイス名かどうか
  public boolean ThisGatesAllowed(String gates_allowed){
    String gate_name= PreferenceManager.getPref_device_name(getApplicationContext()) +":";
    String serial = Build.SERIAL +":";
    if(gates_allowed == null) return false;
    else if(gates_allowed.contains(gate_name) == true) return true;
    else if(gates_allowed.contains(serial) == true) return true;
    else return false;
  }
  public MultiDeviceController multiDeviceController;

  private ConnectivityManager.NetworkCallback networkCallback;
  ConnectivityManager connectivityManager;

  GPIOManager gpioManager;





  /**
   * Only the first call uses key. Later calls restart the existing controller and ignore key.
   */
  public void RestartMultiDeviceController(String key){
    if(multiDeviceController==null) {
      multiDeviceController = new MultiDeviceController(getApplicationContext(), getFilesDir().getPath(), key);
    }
    else{
      multiDeviceController.Restart();
    }
    // IPが変わっていたらこの端末自身のIPアドレスを変更
    String PrefIP = PreferenceManager.getPref_thisIP(getApplicationContext());
    String inetAddress = getIPAddress(true);
    // When the stored IP differs from the current one, it is saved first and then synced, so the
    // sync uses the new address.
    if(PrefIP.equals(inetAddress) == false)
    {
      Log.d("Read_DB", "RestartMultiDeviceController change IP : "+PrefIP+", to : "+inetAddress);
      PreferenceManager.setPref_thisIP(getApplicationContext(), inetAddress);

      syncIPadress(true);
    }
  }

  /**
   * Turns the lights and relay off before stopping the service and the sync loops.
   * unregisterNetworkCallback throws if networkCallback was never registered.
   */
  private void StopAllMultiDeviceFunction() {
   Log.d("Read_DB", "StopAllMultiDeviceFunction started" );
    gpioManager.pullDownWhiteLight();
    gpioManager.pullDownGreenLight();
    gpioManager.pullDownRedLight();
    gpioManager.pullDownRelay();
    connectivityManager.unregisterNetworkCallback(networkCallback);
    stopService(new Intent(getApplicationContext(), InterlockService.class));

    multiDeviceController.PersonSyncLoopStop();
    multiDeviceController.PhotoLoopStop();
    multiDeviceController.DataSyncLoopStop();

    Log.d("Read_DB", "StopAllMultiDeviceFunction ended" );

  }

}
