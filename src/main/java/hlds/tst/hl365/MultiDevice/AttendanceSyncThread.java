/*
 * Runs a background loop that copies pending attendance records from the gate API to the master
 * API, one record per cycle. On each pass, if the master is marked as connected and nothing is in
 * flight, GetUnSyncedAttendanceRecord blocks while it fetches the pending count and one record. It
 * converts the record to a TSBAtd and hands it to SendUnSyncedAttendanceRecordAsync. On an HTTP
 * 200 from the master, SaveUnSyncedAttendanceRecordAsync reports the gate id back as synced. The
 * shared volatile doingSync flag stays raised from the fetch through that chain and blocks new
 * fetches until a step fails or the final callback lowers it.
 */
package hlds.tst.hl365.MultiDevice;

import android.content.Context;
import android.util.Log;

import hlds.tst.hl365.PreferenceManager;
import hlds.tst.hl365.TSBAtd;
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

public class AttendanceSyncThread extends Thread {
    private Context context;
    private TSBInterlockApiInterface master_api;
    private TSBInterlockApiInterface gate_api;
    private String Readkeys;

    private String baseDir;

    private boolean isRunning = false;
    /**
     * Written only by TerminateThread. Both the outer loop and the 10 ms wait loop read it, so a
     * stop request is seen quickly.
     */
    private volatile boolean isTerminated = false;
    /**
     * Holds the last pending count reported by the gate. It is -1 when the pass was skipped, and 0
     * when nothing was pending, which is the only value that chooses the long wait.
     */
    private int totalUnsyncCount = -1;
    /**
     * Lets setAccelerate_processing break out of the current wait. It is reset after every wait.
     */
    private volatile boolean quit_waitingLoop = false;
    /**
     * While true, run does not fetch. The fetch raises it, and it is lowered by whichever step
     * fails or by the save callback.
     */
    private volatile boolean doingSync = false;
    /**
     * Gate id of the record currently being posted, so the later save step can name the row to
     * mark.
     */
    private int syncedID = 0;
    private volatile boolean accelerate_processing = false;

    public AttendanceSyncThread(Context context, TSBInterlockApiInterface master_api , TSBInterlockApiInterface gate_api, String baseDir , String key) {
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
     * Either value interrupts the current wait. While true, every wait is capped at about 1 s even
     * when the gate reports nothing pending.
     */
    public void setAccelerate_processing(boolean accelerate_processing) {
        this.accelerate_processing = accelerate_processing;
        quit_waitingLoop = true;
    }

    @Override
    public void run() {
        isRunning = true;
        Log.d("Read_DB", "AttendanceSyncThread data sync thread run");
        int dest_waiting_time = 100;
        while(!isTerminated) {

            // A skipped pass sets the count to -1, so the short wait follows and the thread checks
            // again in about 1 s.
            if ( !PreferenceManager.getPref_is_master_connected(context) || doingSync )
                totalUnsyncCount = -1;
            else {
                GetUnSyncedAttendanceRecord();
            }

            try {
                // wait in 10 ms steps so termination or acceleration can cut the wait short
                if ( totalUnsyncCount == 0 )
                    dest_waiting_time = 5000;
                else
                    dest_waiting_time = 100;

                // Example: a count of 0 means 5000 steps of 10 ms, roughly 50 s. A positive or
                // unknown count, or acceleration, means 100 steps, roughly 1 s.
                if ( accelerate_processing )
                    dest_waiting_time = 100;

                while (dest_waiting_time > 0 && !isTerminated && !quit_waitingLoop) {
                    dest_waiting_time--;
                    sleep(10);
                }
                // Cleared so that only the wait it interrupted is shortened.
                quit_waitingLoop = false;

            } catch (InterruptedException e) {
                // After an interrupt the loop simply starts the next pass unless termination was
                // requested.
                e.printStackTrace();
            }
        }
        // Once this is false, isTerminateThread returns true.
        isRunning = false;
        doingSync = false;
        Log.d("Read_DB", "AttendanceSyncThread data sync thread stop");
    }
    /**
     * Sends the gate the id saved in syncedID with sync_type (1 from the post callback). Its
     * callbacks lower doingSync in every outcome, ending the chain for the record.
     */
    private void SaveUnSyncedAttendanceRecordAsync( int sync_type) {
        Log.d("Read_DB", "SaveUnSyncedAttendanceRecordAsync started : " +  syncedID );

        doingSync = true;
        gate_api.putUnsyncedAttendance(Readkeys, syncedID, sync_type).enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose>  response) {
                if(response.isSuccessful()) {
                    if ( response.body().getResult() == true ) {
                        Log.d("Read_DB", "SaveUnSyncedAttendanceRecordAsync succeed");
                    }
                    else {
                        Log.d("Read_DB", "SaveUnSyncedAttendanceRecordAsync failed 1");
                    }
                } else {
                    Log.d("Read_DB", "SaveUnSyncedAttendanceRecordAsync failed 2");
                }
                doingSync = false;
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                Log.d("Read_DB", "SaveUnSyncedAttendanceRecordAsync has invalid response :" + t.toString() );
                doingSync = false;
            }
        });
    }

    /**
     * Also returns true before the thread has started, since isRunning is set only inside run.
     */
    public boolean isTerminateThread() { return !isRunning; }
    /**
     * Takes effect at the next 10 ms step or after a blocking fetch returns. Pending callbacks are
     * not cancelled.
     */
    public void TerminateThread() {
        isTerminated = true;
    }
    /**
     * Stores the gate id first so that the save step, triggered from this call's callback, reports
     * the same record.
     */
    private void SendUnSyncedAttendanceRecordAsync(TSBAtd data, int id) {
        Log.d("Read_DB", "SendUnSyncedAttendanceRecordAsync started : " );

        doingSync = true;
        syncedID = id;
        master_api.postUnsyncedAttenance(data).enqueue(new Callback<TSBAtd.Resultinfo>() {
            @Override
            public void onResponse(Call<TSBAtd.Resultinfo> call, Response<TSBAtd.Resultinfo>  response) {
                boolean result = false;
                if(response.isSuccessful()) {
                    TSBAtd.Resultinfo res = response.body();
                    int resultcode = response.code();
                    // Codes other than 200, even successful ones, fall through as failures, so
                    // doingSync is lowered and no save call is made.
                    if ( resultcode == 200 ) {
                        Log.d("Read_DB", "SendUnSyncedAttendanceRecordAsync succeed");
                        result = true;
                        SaveUnSyncedAttendanceRecordAsync(1);
                    }
                    else {
                        Log.d("Read_DB", "SendUnSyncedAttendanceRecordAsync failed 1");
                    }
                } else {
                    Log.d("Read_DB", "SendUnSyncedAttendanceRecordAsync failed 2 : " + response.raw());
                }
                // On success doingSync is left to the save call, which lowers it when it finishes.
                if ( result == false ) {
                    doingSync = false;
                }
            }

            @Override
            public void onFailure(Call<TSBAtd.Resultinfo> call, Throwable t) {
                Log.d("Read_DB", "SendUnSyncedAttendanceRecordAsync has invalid response :" + t.toString() );
                t.printStackTrace();
                doingSync = false;
            }
        });
    }
    /**
     * Blocks this thread on execute(). The message field is parsed as JSON: syncCount gives the
     * pending count, and message holds one record as another JSON string. That record is read into
     * id, person_id, measurement_id, status, sent, terminal_no, measurement_uid and created_at.
     * Any null body, JSON or date problem is caught as a JSONException, and a network failure as
     * an IOException. Both leave result false, so doingSync is lowered at the end.
     */
    private void GetUnSyncedAttendanceRecord() {
        doingSync = true;
        Call<commonRespose> callget = gate_api.getUnsyncedAttendance(Readkeys);
        boolean result = false;
        try {
            Response<commonRespose> response = callget.execute();
            try {

                if ( response.body() == null )
                    throw new JSONException("empty response body : " + response.code());
                String msg = response.body().getMessage();

                JSONObject jObject = new JSONObject(msg);
                // Stored before the record is parsed, so a later parse error still leaves this
                // count in effect for choosing the wait.
                totalUnsyncCount = jObject.getInt("syncCount");

                String recordData =  jObject.getString("message");
                // A count of 0 skips conversion and sending entirely.
                if(totalUnsyncCount > 0 ) {
                    jObject = new JSONObject(recordData);
                    int id = jObject.getInt("id");
                    String person_id = jObject.getString("person_id");
                    int measurement_id = jObject.getInt("measurement_id");
                    int status = jObject.getInt("status");
                    int sent = jObject.getInt("sent");
                    int terminal_no = jObject.getInt("terminal_no");
                    String srcuid = jObject.getString("measurement_uid");
                    String str_created = jObject.getString("created_at");
                    // Parsed in the default time zone, so the epoch milliseconds in at follow the
                    // device's zone setting.
                    DateFormat simpleForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = null;
                    try {
                        d = simpleForm.parse(str_created);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // Converted to a JSONException so that a bad date is handled like
                        // malformed JSON.
                        throw new JSONException("invalid created_at : " + str_created);
                    }
                    long at = d.getTime();
                    Log.d("Read_DB", "GetUnSyncedAttendanceRecord response : " + totalUnsyncCount);
                    Log.d("Read_DB", "GetUnSyncedAttendanceRecord : date = " + at);

                    // Built with the gate key as the first argument. sync is then set to 1, and
                    // the device's configured name, the source uid and the creation time are
                    // attached.
                    TSBAtd data = new TSBAtd(Readkeys, person_id, measurement_id, status, sent, terminal_no);
                    data.setSync(1);
                    data.setGateName(PreferenceManager.getPref_device_name(context));
                    data.setMeasurementUID(srcuid);
                    data.setCreatedAt(at);

                    SendUnSyncedAttendanceRecordAsync(data, id);
                    // Marks that the async chain now owns doingSync, so the final check does not
                    // lower it.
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
