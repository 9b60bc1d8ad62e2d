package hlds.tst.hl365;
import android.content.Context;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;

import hlds.tst.hl365.MultiDevice.MultiDeviceController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This file holds one section of the DetectorActivity class. The section covers the
 * attendance button state, the label and measurement helpers, and the network callbacks
 * that send attendance, alcohol check and order data to the servers.
 */
public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
  public static Context context;
  // For access to DB with network
  static TSBAtd.TSBAtdApiInterface serviceAtd;
  /**
   * The _local interfaces post to this device's DB. The others post to the master, or to the
   * master's own DB when this device is the master.
   */
  static TSBAtd.TSBAtdApiInterface serviceAtd_local;
  static TSBRepo.TSBRepoApiInterface service;
  static TSBRepo.TSBRepoApiInterface service_local;
  static TSSAlco.TSSAlcoApiInterface serviceAlco;
  static TSSAlco.TSSAlcoApiInterface serviceAlco_local;
  static TSSOrder.TSSOrderApiInterface serviceOrder;

  /**
   * The m_bool flags are written only inside network callbacks and show the result of the last
   * request of each kind.
   */
  private boolean flag_gooutManagement;
  private boolean m_bool;
  private boolean m_bool_atd;
  private boolean m_bool_alco;
  private boolean m_bool_order;
  private long atd_time_long;
  private boolean target;
  private Long targetID;
  private int registeredOrder;
  private int registeredConfirm;

  int m_id;
  String MeasurementStrID;
  public static String label_check_in = "";
  public static String label_check_out = "";
  public static String label_go_out = "";
  public static String label_come_back = "";

  boolean show_attendanceScene_flg;
  private boolean attendance_flag;
  private boolean isplaying;
  private boolean atdButtonPushed;
  TSBAtd TSBatd;
  public MultiDeviceController multiDeviceController;

  private ImageButton atdButton_1_1;
  private ImageButton atdButton_1_2;
  private ImageButton atdButton_1_3;
  private ImageButton atdButton_1_4;
  private ImageButton atdButton_2_1;
  private ImageButton atdButton_2_2;
  private TextView txtCheckIn;
  private TextView txtCheckOut;
  private TextView txtGoOut;
  private TextView txtComeBack;
  private TextView txtCheckIn_2;
  private TextView txtCheckOut_2;
  TextView atdName;
  private int atdRawID;

  private boolean orderSearchFinished;

  private void disableAttendanceButtons() {
    // flag_gooutManagement picks the four-button set (1_x) or the two-button set (2_x). Only the
    // set in use is touched.
    if (flag_gooutManagement) {
      atdButton_1_1.setEnabled(false);
      atdButton_1_2.setEnabled(false);
      atdButton_1_3.setEnabled(false);
      atdButton_1_4.setEnabled(false);
    } else {
      atdButton_2_1.setEnabled(false);
      atdButton_2_2.setEnabled(false);
    }
  }

  /**
   * This resets the attendance state for the next person: it clears the name, restores the default
   * images and enables the active button set again.
   */
  private void initializeAttendanceButtons() {
    TSBatd = null;
    // atdRawID is reset to 20 here for each new attendance.
    atdRawID = 20;
    atdButtonPushed = false;
    show_attendanceScene_flg = false;
    attendance_flag = false;
    isplaying = false;
    atdName.setText("");
    if (flag_gooutManagement) {
      atdButton_1_1.setImageResource(R.drawable.atd_option1_button1);
      atdButton_1_2.setImageResource(R.drawable.atd_option1_button2);
      atdButton_1_3.setImageResource(R.drawable.atd_option1_button3);
      atdButton_1_4.setImageResource(R.drawable.atd_option1_button4);
      atdButton_1_1.setEnabled(true);
      atdButton_1_2.setEnabled(true);
      atdButton_1_3.setEnabled(true);
      atdButton_1_4.setEnabled(true);
    } else {
      atdButton_2_1.setImageResource(R.drawable.atd_option2_button1);
      atdButton_2_2.setImageResource(R.drawable.atd_option2_button2);
      atdButton_2_1.setEnabled(true);
      atdButton_2_2.setEnabled(true);
    }
  }

  private void updateAttendanceButtons() {
    // The labels are reread from preferences on every call. Because they are static, other code
    // sees the latest text. The _2 views reuse the check-in and check-out labels.
    label_check_in = PreferenceManager.getPref_check_in(getApplicationContext());
    label_check_out = PreferenceManager.getPref_check_out(getApplicationContext());
    label_go_out = PreferenceManager.getPref_go_out(getApplicationContext());
    label_come_back = PreferenceManager.getPref_come_back(getApplicationContext());
    txtCheckIn.setText(label_check_in);
    txtCheckOut.setText(label_check_out);
    txtGoOut.setText(label_go_out);
    txtComeBack.setText(label_come_back);
    txtCheckIn_2.setText(label_check_in);
    txtCheckOut_2.setText(label_check_out);
  }

  /**
   * Only a device that is not the master reports the update, tagged with the str_id of the latest
   * stored measurement. This path passes 3, and the passcode path passes 2.
   */
  final void UpdateMeasuremenQRCode(String person_id) {
    if (!PreferenceManager.getPref_is_master(getApplicationContext())) {
      multiDeviceController.UpdateMeasurementToMasterAsync(person_id, MeasurementStrID, 3);
    }
  }

  private void UpdateMeasurementPasscode(String person_id) {
    if (!PreferenceManager.getPref_is_master(getApplicationContext())) {
      multiDeviceController.UpdateMeasurementToMasterAsync(person_id, MeasurementStrID, 2);
    }
  }

  private void SendMeasurementInternalMasterAsync(TSBRepo data){
    Log.d("Read_DB", "SendMeasurementInternalMasterAsync started : ");
    // m_bool stays false until a callback sets it, so code that reads it sees false while the
    // request is in flight, and also after any failure.
    m_bool = false;

    data.getWeather().setSynced(3);
    data.getWeather().setGate_name(PreferenceManager.getPref_device_name(context));

    // The master writes straight to its own service with synced 3 and does not forward anything
    // further.
    service.postFirst(data).enqueue(new Callback<TSBRepo.Resultinfo>() {
      @Override
      public void onResponse(Call<TSBRepo.Resultinfo> call, Response<TSBRepo.Resultinfo>
          response) {
        if (response.isSuccessful()) {
          Log.d("Read_DB", "SendMeasurementInternalMasterAsync succeeded: ");
          TSBRepo.Resultinfo resultinfo = response.body();
          int code = response.code();
          TSBRepo.Message message = resultinfo.getMessage();
          int id = message.getId();
          // MeasurementStrID and m_id are overwritten on any 2xx reply, before the 200 check, so a
          // 2xx other than 200 still replaces them while m_bool stays false.
          MeasurementStrID = message.getStr_id();
          m_id = id;
          Log.d("Read_DB", "SendMeasurementInternalMasterAsync response : id = " + m_id + ", str_id = " + MeasurementStrID);
          if (code == 200) {
            m_bool = true;
          } else {
            Log.d("Read_DB", "SendMeasurementInternalMasterAsync failed 1: ");
          }
        }else{
          Log.d("Read_DB", "SendMeasurementInternalMasterAsync failed 2: ");
        }
      }

      @Override
      public void onFailure(Call<TSBRepo.Resultinfo> call, Throwable t) {
        t.printStackTrace();
        Log.d("Read_DB", "SendMeasurementInternalMasterAsync failed 3: " + t.toString());
      }
    });
  }

  private void SendMeasurementInternalSlaveAsync(TSBRepo data, int synced){
    Log.d("Read_DB", "SendMeasurementInternalSlaveAsync with synced(" + synced + ")");

    m_bool = false;
    data.getWeather().setSynced(synced);
    data.getWeather().setGate_name(PreferenceManager.getPref_device_name(context));

    service_local.postFirst(data).enqueue(new Callback<TSBRepo.Resultinfo>() {
      @Override
      public void onResponse(Call<TSBRepo.Resultinfo> call, Response<TSBRepo.Resultinfo>
          response) {
        if (response.isSuccessful()) {
          Log.d("Read_DB", "SendMeasurementInternalSlaveAsync succeeded: ");
          TSBRepo.Resultinfo resultinfo = response.body();
          int code = response.code();
          TSBRepo.Message message = resultinfo.getMessage();
          int id = message.getId();
          MeasurementStrID = message.getStr_id();
          m_id = id;
          Log.d("Read_DB", "SendMeasurementInternalSlaveAsync response : id = " + m_id + ", str_id = " + MeasurementStrID);
          if (code == 200) {
            if (PreferenceManager.getPref_is_master(getApplicationContext())) {
              m_bool = true;
            } else {
              // A device that is not the master forwards to the master only after this device's DB
              // has answered 200, because the forward needs the str_id and id that this response
              // just wrote into MeasurementStrID and m_id.
              SendMeasurementUpdateResultAsync(data);
            }
          } else {
            Log.d("Read_DB", "SendMeasurementInternalSlaveAsync failed 1: ");
          }
        }else{
          Log.d("Read_DB", "SendMeasurementInternalSlaveAsync failed 2: ");
        }
      }

      @Override
      public void onFailure(Call<TSBRepo.Resultinfo> call, Throwable t) {
        t.printStackTrace();
        Log.d("Read_DB", "SendMeasurementInternalSlaveAsync failed 3: " + t.toString());
      }
    });
  }

  /**
   * Must run only after the local store has set MeasurementStrID and m_id. m_bool turns true as
   * soon as the forward is queued, not when the master answers.
   */
  private void SendMeasurementUpdateResultAsync(TSBRepo data) {
    Log.d("Read_DB", "SendMeasurementMasterServerAsync started");
    data.getWeather().setStr_id(MeasurementStrID);

    multiDeviceController.setMeasurement_id(m_id);
    multiDeviceController.SendMeasurementToMasterUpdateResultAsync(data);
    m_bool = true;
  }

  /**
   * Send Measurement Data to the internal DB and the external Server.
   */
  private void SendMeasurementData(TSBRepo data) {
    // The two timestamps come from separate clock reads, so they can differ by a millisecond, for
    // example 1000 and 1001.
    data.getWeather().setCreated_at(System.currentTimeMillis());
    data.getWeather().setCreated_time(System.currentTimeMillis());
    // if this device is NOT a master, the data is stored in the local DB first,
    // then the result is sent to the master.
    if (!PreferenceManager.getPref_is_master(getApplicationContext())) {
      // The str_id is cleared for the local insert. SendMeasurementUpdateResultAsync writes the
      // str_id returned by this device's DB back into the same object before it goes to the
      // master.
      data.getWeather().setStr_id("");
      // Synced 1 marks the local copy on a non-master device. The master path always sends synced
      // 3 instead.
      SendMeasurementInternalSlaveAsync(data, 1);
    } else {
      // if this device IS the master, the data is sent with synced = 3.
      SendMeasurementInternalMasterAsync(data);
    }
  }

  private void SendAttendanceDataInternalMaster(TSBAtd data){
    Log.d("Read_DB", "SendAttendanceDataInternalMaster Started");
    data.setSync(1);
    data.setGateName(PreferenceManager
        .getPref_device_name(context));

    serviceAtd.postFirst(data).enqueue(new Callback<TSBAtd.Resultinfo>() {
      @Override
      public void onResponse (Call<TSBAtd.Resultinfo> call, Response<TSBAtd.Resultinfo>
          response){
        if (response.isSuccessful()) {
          TSBAtd.Resultinfo resultinfo = response.body();
          int code = response.code();
          TSBAtd.Message message = resultinfo.getMessage();
          // atd_time_long is taken from the reply before the code is checked, so any 2xx reply
          // updates it.
          atd_time_long = message.getAtdTime();
          if (code == 200) {
            m_bool_atd = true;
            Log.d("Read_DB", "SendAttendanceDataInternalMaster succeeded");
          } else {
            // A network failure leaves m_bool_atd at its previous value, because only onResponse
            // assigns it.
            m_bool_atd = false;
          }
        }
      }
      @Override
      public void onFailure (Call<TSBAtd.Resultinfo> call, Throwable t){
        Log.e("Read_DB", "SendAttendanceDataInternalMaster failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * Sends Attendance Data to the master, then stores it in this device's DB.
   *
   * @param data Attendance Data.
   */
  private void SendAttendanceDataMasterAsync(TSBAtd data) {
    Log.d("Read_DB", "SendAttendanceDataMasterAsync started");
    // The master is tried only when the preference marks it connected. Otherwise nothing goes out
    // over the network to the master.
    if(PreferenceManager.getPref_is_master_connected(getApplicationContext())) {
      data.setSync(1);
      data.setGateName(PreferenceManager
          .getPref_device_name(context));

      serviceAtd.postFirst(data).enqueue(new Callback<TSBAtd.Resultinfo>() {
        @Override
        public void onResponse(Call<TSBAtd.Resultinfo> call, Response<TSBAtd.Resultinfo>
            response) {
          if (response.isSuccessful()) {
            int code = response.code();
            // The local copy is stored with sync 1, and the sync thread is told to speed up, only
            // when the master answers 200. When the master is not connected, answers with another
            // code, or the call fails, the record is stored locally with sync 0.
            if (code == 200) {
              multiDeviceController.attendanceSyncThread.setAccelerate_processing(true);
              // The same data object is passed on, and SendAttendanceDataInternalSlave overwrites
              // its sync and gate name before the local post.
              SendAttendanceDataInternalSlave(data, 1);
              Log.d("Read_DB", "SendAttendanceDataMasterAsync succeeded");
            } else {
              SendAttendanceDataInternalSlave(data, 0);
              Log.d("Read_DB", "SendAttendanceDataMasterAsync failed 1");
            }
          }
        }

        @Override
        public void onFailure(Call<TSBAtd.Resultinfo> call, Throwable t) {
          Log.e("Read_DB", "SendAttendanceDataMasterAsync failed 2 : " + t.toString());
          SendAttendanceDataInternalSlave(data, 0);
        }
      });
    }else{
      Log.e("Read_DB", "SendAttendanceDataMasterAsync failed 3 : Not connected to Master");
      SendAttendanceDataInternalSlave(data, 0);
    }
    // enqueue returns at once, so this line logs before either callback runs and before the local
    // store happens.
    Log.d("Read_DB", "SendAttendanceDataMasterAsync end");
  }

  private void SendAttendanceDataInternalSlave(TSBAtd data, int sync) {
    Log.d("Read_DB", "SendAttendanceDataInternalSlave to This device DB with synced(" + sync + ")");
    data.setSync(sync);
    data.setGateName(PreferenceManager
        .getPref_device_name(context));

    serviceAtd_local.postFirst(data).enqueue(new Callback<TSBAtd.Resultinfo>() {
      @Override
      public void onResponse(Call<TSBAtd.Resultinfo> call, Response<TSBAtd.Resultinfo>
          response) {
        if (response.isSuccessful()) {
          TSBAtd.Resultinfo resultinfo = response.body();
          int code = response.code();
          TSBAtd.Message message = resultinfo.getMessage();
          atd_time_long = message.getAtdTime();
          if (code == 200) {
            m_bool_atd = true;
            Log.d("Read_DB", "SendAttendanceDataInternalSlave succeeded");
          } else {
            m_bool_atd = false;
            Log.d("Read_DB", "SendAttendanceDataInternalSlave failed");
          }
        }
      }

      @Override
      public void onFailure(Call<TSBAtd.Resultinfo> call, Throwable t) {
        Log.e("Read_DB", "SendAttendanceDataInternalSlave failed1 : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  private void sendAlcoholcheckDataInternalMaster(TSSAlco data){
    Log.d("Read_DB", "sendAlcoholCheckDataInternalMaster Started");
    data.setSync(1);
    data.setGateName(PreferenceManager
        .getPref_device_name(context));

    serviceAlco.postFirst(data).enqueue(new Callback<TSSAlco.Resultinfo>() {
      @Override
      public void onResponse (Call<TSSAlco.Resultinfo> call, Response<TSSAlco.Resultinfo>
          response){
        if (response.isSuccessful()) {
          TSSAlco.Resultinfo resultinfo = response.body();
          int code = response.code();
          resultinfo.getMessage();
          if (code == 200) {
            m_bool_alco = true;
            Log.d("Read_DB", "sendAlcoholCheckDataInternalMaster succeeded");
          } else {
            m_bool_alco = false;
          }
        }
      }
      @Override
      public void onFailure (Call<TSSAlco.Resultinfo> call, Throwable t){
        Log.e("Read_DB", "sendAlcohoCheckDataInternalMaster failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * Sends Alcohol Check Data to the master, then stores it in this device's DB.
   *
   * @param data Alcohol Check Data.
   */
  private void sendAlcoholcheckDataMasterAsync(TSSAlco data) {
    Log.d("Read_DB", "SendAlcoholcheckDataMasterAsync started");
    if(PreferenceManager.getPref_is_master_connected(getApplicationContext())) {
      data.setSync(1);
      data.setGateName(PreferenceManager
          .getPref_device_name(context));

      serviceAlco.postFirst(data).enqueue(new Callback<TSSAlco.Resultinfo>() {
        @Override
        public void onResponse(Call<TSSAlco.Resultinfo> call, Response<TSSAlco.Resultinfo>
            response) {
          if (response.isSuccessful()) {
            int code = response.code();
            // The same rule as for attendance applies here: sync 1 and a faster alcohol sync
            // thread only after the master answers 200, otherwise sync 0.
            if (code == 200) {
              multiDeviceController.alcoholcheckSyncThread.setAccelerate_processing(true);
              sendAlcoholcheckDataInternalSlave(data, 1);
              Log.d("Read_DB", "SendAlcoholcheckDataMasterAsync succeeded");
            } else {
              sendAlcoholcheckDataInternalSlave(data, 0);
              Log.d("Read_DB", "SendAlcoholcheckDataMasterAsync failed 1");
            }
          }
        }

        @Override
        public void onFailure(Call<TSSAlco.Resultinfo> call, Throwable t) {
          Log.e("Read_DB", "SendAlcoholcheckDataMasterAsync failed 2 : " + t.toString());
          sendAlcoholcheckDataInternalSlave(data, 0);
        }
      });
    }else{
      Log.e("Read_DB", "SendAlcoholcheckDataMasterAsync failed 3 : Not connected to Master");
      sendAlcoholcheckDataInternalSlave(data, 0);
    }
    Log.d("Read_DB", "SendAlcoholcheckDataMasterAsync end");
  }

  private void sendAlcoholcheckDataInternalSlave(TSSAlco data, int sync) {
    Log.d("Read_DB", "SendAlcoholcheckDataInternalSlave to This device DB with synced(" + sync + ")");
    data.setSync(sync);
    data.setGateName(PreferenceManager
        .getPref_device_name(context));

    serviceAlco_local.postFirst(data).enqueue(new Callback<TSSAlco.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSAlco.Resultinfo> call, Response<TSSAlco.Resultinfo>
          response) {
        if (response.isSuccessful()) {
          TSSAlco.Resultinfo resultinfo = response.body();
          int code = response.code();
          resultinfo.getMessage();
          if (code == 200) {
            m_bool_alco = true;
            Log.d("Read_DB", "SendAlcoholcheckDataInternalSlave succeeded");
          } else {
            m_bool_alco = false;
            Log.d("Read_DB", "SendAlcoholcheckDataInternalSlave failed");
          }
        }
      }

      @Override
      public void onFailure(Call<TSSAlco.Resultinfo> call, Throwable t) {
        Log.e("Read_DB", "SendAlcoholcheckDataInternalSlave failed1 : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * Searches the order registered for the given data.
   *
   * @param data TSS_order Data
   */
  private void searchOrder(TSSOrder data) {
    serviceOrder.postSearch(data).enqueue(new Callback<TSSOrder.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSOrder.Resultinfo> call, Response<TSSOrder.Resultinfo> response) {
        if (response.isSuccessful()) {
          TSSOrder.Resultinfo resultinfo = response.body();
          TSSOrder.Message message = resultinfo.getMessage();
          int code = response.code();
          if (code == 200) {
            target = message.getTarget();
            // targetID, registeredOrder and registeredConfirm change only when target is true. If
            // target is false, they keep the values from an earlier search.
            if(target) {
              targetID = message.getTargetID();
              registeredOrder = message.getOrder();
              registeredConfirm = message.getConfirm();
            }
            // orderSearchFinished is true only after a 200 reply. A failed call leaves it at its
            // previous value.
            orderSearchFinished = true;
          } else {
            orderSearchFinished = false;
          }
        }
      }

      @Override
      public void onFailure(Call<TSSOrder.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "searchOrder failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  /**
   * registerOrder, updateOrder and confirmOrder all report through the single flag m_bool_order,
   * so only the most recent reply is visible.
   */
  private void registerOrder(TSSOrder data) {
    serviceOrder.postFirst(data).enqueue(new Callback<TSSOrder.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSOrder.Resultinfo> call, Response<TSSOrder.Resultinfo> response) {
        if (response.isSuccessful()) {
          TSSOrder.Resultinfo resultinfo = response.body();
          resultinfo.getMessage();
          int code = response.code();
          if (code == 200) {
            m_bool_order = true;
          } else {
            m_bool_order = false;
          }
        }
      }

      @Override
      public void onFailure(Call<TSSOrder.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "registerOrder failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  private void updateOrder(TSSOrder data) {
    serviceOrder.postUpdate(data).enqueue(new Callback<TSSOrder.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSOrder.Resultinfo> call, Response<TSSOrder.Resultinfo> response) {
        if (response.isSuccessful()) {
          TSSOrder.Resultinfo resultinfo = response.body();
          int code = response.code();
          resultinfo.getMessage();
          if (code == 200) {
            m_bool_order = true;
          } else {
            m_bool_order = false;
          }
        }
      }

      @Override
      public void onFailure(Call<TSSOrder.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "updateOrder failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  private void confirmOrder(TSSOrder data) {
    serviceOrder.postConfirm(data).enqueue(new Callback<TSSOrder.Resultinfo>() {
      @Override
      public void onResponse(Call<TSSOrder.Resultinfo> call, Response<TSSOrder.Resultinfo> response) {
        if (response.isSuccessful()) {
          TSSOrder.Resultinfo resultinfo = response.body();
          int code = response.code();
          resultinfo.getMessage();
          if (code == 200) {
            m_bool_order = true;
          } else {
            m_bool_order = false;
          }
        }
      }

      @Override
      public void onFailure(Call<TSSOrder.Resultinfo> call, Throwable t) {
        Log.e("DetectorActivity", "confirmOrder failed : " + t.toString());
        t.printStackTrace();
      }
    });
  }

  ///////////////////////////////////// END Network communication functions.
}
