/*
 * Runs a background loop that moves pending alcohol-check records from the gate API to the master
 * API, one record at a time. On each pass, if the master is flagged as connected and no transfer
 * is in flight, GetUnSyncedAlcoholcheckRecord fetches the pending count and one record and blocks
 * until they arrive. SendUnSyncedAlcoholcheckRecordAsync then posts that record to the master, and
 * only after an HTTP 200 does SaveUnSyncedAlcoholcheckRecordAsync tell the gate that the record's
 * id is synced. The volatile doingSync flag is raised by the fetch and passed along this chain,
 * and it is cleared by the step that fails or by the last callback, so run does not fetch another
 * record while one is in flight. Between passes the thread sleeps in short steps that termination
 * or acceleration can cut short.
 */
package hlds.tst.hl365.MultiDevice;

import android.content.Context;
import android.util.Log;

import hlds.tst.hl365.PreferenceManager;
import hlds.tst.hl365.TSSAlco;
import hlds.tst.hl365.web.commonRespose;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlcoholcheckSyncThread extends Thread {
    private Context context;
    private TSBInterlockApiInterface master_api;
    private TSBInterlockApiInterface gate_api;
    private String Readkeys;

    private String baseDir;

    private boolean isRunning = false;
    /**
     * Set by TerminateThread and checked by the main loop and by each 10 ms wait step, so the
     * thread stops after the current pass.
     */
    private volatile boolean isTerminated = false;
    /**
     * Holds the pending count from the last fetch. -1 means unknown (master offline or a transfer
     * busy), and 0 selects the long idle wait.
     */
    private int totalUnsyncCount = -1;
    /**
     * Raised by setAccelerate_processing to end the current wait early. run lowers it again after
     * every wait.
     */
    private volatile boolean quit_waitingLoop = false;
    /**
     * True from the start of a fetch until the record's post or mark-synced step finishes or
     * fails. While it is set, run skips fetching.
     */
    private volatile boolean doingSync = false;
    /**
     * Gate-side id of the record being posted. The send step writes it and the save step reads it,
     * so the same gate row is marked.
     */
    private int syncedID = 0;
    private volatile boolean accelerate_processing = false;

    public AlcoholcheckSyncThread(Context context, TSBInterlockApiInterface master_api , TSBInterlockApiInterface gate_api, String baseDir , String key) {
        this.context = context;
        this.baseDir = baseDir;
        this.master_api = master_api;
        this.gate_api = gate_api;
        isTerminated = false;
        isRunning = false;
        doingSync = false;
        Readkeys = key;

        totalUnsyncCount = -1;
    }

    /**
     * A value of true keeps every later wait at about 1 s instead of 50 s. Either value ends the
     * wait in progress, so the next pass starts within one 10 ms step.
     */
    public void setAccelerate_processing(boolean accelerate_processing) {
        this.accelerate_processing = accelerate_processing;
        quit_waitingLoop = true;
    }

    @Override
    public void run() {
        isRunning = true;
        Log.d("Read_DB", "AlcoholcheckSyncThread data sync thread run");
        int dest_waiting_time = 100;
        while(!isTerminated) {

            // Skipping the fetch resets the count to -1, which selects the short wait, so an
            // offline or busy pass checks again about once a second.
            if ( !PreferenceManager.getPref_is_master_connected(context) || doingSync )
                totalUnsyncCount = -1;
            else {
                GetUnSyncedAlcoholcheckRecord();
            }

            try {
                // wait in 10 ms steps so termination or acceleration can cut the wait short
                if ( totalUnsyncCount == 0 )
                    dest_waiting_time = 5000;
                else
                    dest_waiting_time = 100;

                // Worked example: a count of 0 gives 5000 steps of 10 ms, about 50 s. Any other
                // count, or acceleration switched on, gives 100 steps of 10 ms, about 1 s.
                if ( accelerate_processing )
                    dest_waiting_time = 100;

                while (dest_waiting_time > 0 && !isTerminated && !quit_waitingLoop) {
                    dest_waiting_time--;
                    sleep(10);
                }
                // Lowered here so that one acceleration request shortens only the wait it
                // interrupted.
                quit_waitingLoop = false;

            } catch (InterruptedException e) {
                // An interrupt only ends this wait. The loop goes on unless isTerminated is set.
                e.printStackTrace();
            }
        }
        // Lowered here so that isTerminateThread reports true once the loop has ended.
        isRunning = false;
        doingSync = false;
        Log.d("Read_DB", "AlcoholcheckSyncThread data sync thread stop");
    }
    /**
     * Tells the gate that record syncedID was delivered, passing sync_type through to the gate
     * API. The post callback calls it with 1. doingSync stays raised until this call's own
     * callback clears it, whether the call succeeds or fails, which ends the chain for one record.
     */
    private void SaveUnSyncedAlcoholcheckRecordAsync( int sync_type) {
        Log.d("Read_DB", "SaveUnSyncedAlcoholcheckRecordAsync started : " +  syncedID );

        doingSync = true;
        gate_api.putUnsyncedAlcoholcheck(Readkeys, syncedID, sync_type).enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose>  response) {
                if(response.isSuccessful()) {
                    // The outcome is only logged. The success branch and both failure branches all
                    // release doingSync below, and nothing is retried within this call.
                    if ( response.body().getResult() == true ) {
                        Log.d("Read_DB", "SaveUnSyncedAlcoholcheckRecordAsync succeed");
                    }
                    else {
                        Log.d("Read_DB", "SaveUnSyncedAlcoholcheckRecordAsync failed 1");
                    }
                } else {
                    Log.d("Read_DB", "SaveUnSyncedAlcoholcheckRecordAsync failed 2");
                }
                doingSync = false;
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                Log.d("Read_DB", "SaveUnSyncedAlcoholcheckRecordAsync has invalid response :" + t.toString() );
                doingSync = false;
            }
        });
    }

    /**
     * Returns true whenever run is not executing, including before start() has been called.
     */
    public boolean isTerminateThread() { return !isRunning; }
    /**
     * Only raises the flag. The loop notices it within one 10 ms wait step or after the current
     * blocking fetch returns, and callbacks that are already enqueued still run.
     */
    public void TerminateThread() {
        isTerminated = true;
    }
    /**
     * Posts one converted record to the master. syncedID is stored first so that the save step,
     * which runs later from the callback, marks the same gate record.
     */
    private void SendUnSyncedAlcoholcheckRecordAsync(TSSAlco data, int id) {
        Log.d("Read_DB", "SendUnSyncedAlcoholcheckRecordAsync started : " );

        doingSync = true;
        syncedID = id;
        master_api.postAlcoholcheck(data).enqueue(new Callback<TSSAlco.Resultinfo>() {
            @Override
            public void onResponse(Call<TSSAlco.Resultinfo> call, Response<TSSAlco.Resultinfo>  response) {
                boolean result = false;
                if(response.isSuccessful()) {
                    TSSAlco.Resultinfo res = response.body();
                    int resultcode = response.code();
                    // Only code 200 counts as success. Any other 2xx code is treated as a failure:
                    // it releases doingSync and leaves the record unmarked.
                    if ( resultcode == 200 ) {
                        Log.d("Read_DB", "SendUnSyncedAlcoholcheckRecordAsync succeed");
                        result = true;
                        SaveUnSyncedAlcoholcheckRecordAsync(1);
                    }
                    else {
                        Log.d("Read_DB", "SendUnSyncedAlcoholcheckRecordAsync failed 1");
                    }
                } else {
                    Log.d("Read_DB", "SendUnSyncedAlcoholcheckRecordAsync failed 2 : " + response.raw());
                }
                // On success doingSync stays raised, because the save call now owns it and clears
                // it when that call completes.
                if ( result == false ) {
                    doingSync = false;
                }
            }

            @Override
            public void onFailure(Call<TSSAlco.Resultinfo> call, Throwable t) {
                Log.d("Read_DB", "SendUnSyncedAlcoholcheckRecordAsync has invalid response :" + t.toString() );
                t.printStackTrace();
                doingSync = false;
            }
        });
    }
    /**
     * Runs on this thread and blocks on execute() until the gate answers. The body's message is a
     * JSON string that holds syncCount and, under message, a second JSON string with one record.
     * When the count is positive, that record becomes a TSSAlco and goes to the send step. A null
     * body, malformed JSON, a missing key or a bad created_at all end in the JSONException
     * handler, and network errors end in the IOException handler. In either case result stays
     * false and doingSync is released.
     */
    private void GetUnSyncedAlcoholcheckRecord() {
        doingSync = true;
        Call<commonRespose> callget = gate_api.getUnsyncedAlcoholcheck(Readkeys);
        boolean result = false;
        try {
            Response<commonRespose> response = callget.execute();
            try {
                if (response.body() == null)
                    throw new JSONException("empty response : " + response.code());
                String msg = response.body().getMessage();

                JSONObject jObject = new JSONObject(msg);
                // Set before the record is parsed, so the new count still drives the next wait
                // even if parsing fails after this point.
                totalUnsyncCount = jObject.getInt("syncCount");

                String recordData =  jObject.getString("message");
                // With a count of 0 nothing is sent, and run picks the 50 s wait.
                if(totalUnsyncCount > 0 ) {
                    jObject = new JSONObject(recordData);
                    int id = jObject.getInt("id");
                    String person_id = jObject.getString("person_id");
                    int measurement_id = jObject.getInt("measurement_id");
                    float temperature = (float) jObject.getDouble("temperature");
                    int fever_detect = jObject.getInt("fever_detect");
                    int status = jObject.getInt("status");
                    String driver = jObject.getString("driver");
                    String car_num = jObject.getString("car_num");
                    Double alco_val = jObject.getDouble("alco_val");
                    int alco_detect = jObject.getInt("alco_detect");
                    String confirmer = jObject.getString("confirmor");
                    String srcuid = jObject.getString("measurement_uid");
                    String str_created = jObject.getString("created_at");
                    // SimpleDateFormat uses the device's default time zone, so the epoch
                    // milliseconds stored in at depend on that zone setting.
                    DateFormat simpleForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = null;
                    try {
                        d = simpleForm.parse(str_created);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // Rethrown as a JSONException so that a bad timestamp takes the same
                        // logged-and-skipped path as bad JSON.
                        throw new JSONException("invalid created_at : " + str_created);
                    }
                    long at = d.getTime();
                    Log.d("Read_DB", "GetUnSyncedAlcoholcheckRecord response : " + totalUnsyncCount);
                    Log.d("Read_DB", "GetUnSyncedAlcoholcheckRecord : date = " + at);

                    // The gate's key is passed as the first constructor argument. sync is set to 1
                    // and this device's configured name is stamped on the record before it is
                    // posted.
                    TSSAlco data = new TSSAlco(Readkeys, person_id, measurement_id, temperature, fever_detect,
                            status, driver, car_num, alco_val, alco_detect, confirmer);
                    data.setSync(1);
                    data.setGateName(PreferenceManager.getPref_device_name(context));
                    data.setMeasurementUID(srcuid);
                    data.setCreatedAt(at);

                    // Setting result to true hands doingSync over to the async chain, so the check
                    // at the end of this method leaves the flag raised.
                    SendUnSyncedAlcoholcheckRecordAsync(data, id);
                    result = true;

                }
            } catch (JSONException e) {
                Log.d("Read_DB", "GetUnSyncedAccessRecord failed1 : " + e.toString());
                e.printStackTrace();
            }
        } catch (IOException e) {
            Log.d("Read_DB", "GetUnSyncedAccessRecord failed2 : " + e.toString());
            e.printStackTrace();
        }
        if ( result == false )
            doingSync = false;
    }
}
