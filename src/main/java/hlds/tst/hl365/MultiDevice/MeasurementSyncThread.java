/*
 * Runs a background loop that, while the master is connected, takes turns fetching the oldest
 * unsynced measurement record and the oldest unsynced measurement picture from the gate API. Each
 * item is posted to the master API, and its sync state is then written back to the gate through
 * putUnsyncedMeasurement, with sync type 1 for a record and 3 for a picture. The volatile
 * doSyncing flag links the blocking fetch in run to the asynchronous Retrofit callbacks. Each step
 * sets it true, and whichever callback or error ends the chain sets it false, so run starts no new
 * fetch while a chain is in flight. measurement_id carries the record id from the send step to the
 * save step. Between passes the loop waits about 1 second, or about 50 seconds once both counts
 * are zero. setAccelerate_processing can cut a wait short, and TerminateThread ends the loop.
 */
package hlds.tst.hl365.MultiDevice;

import android.content.Context;
import android.util.Log;

import hlds.tst.hl365.PreferenceManager;
import hlds.tst.hl365.TSBRepo;
import hlds.tst.hl365.web.commonRespose;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeasurementSyncThread extends Thread {
    private static final String TAG = "GetPhoto";

    private boolean terminateThread = false;
    private boolean processing = false;
    private Context context;

    private TSBInterlockApiInterface master_api;
    private TSBInterlockApiInterface gate_api;
    private boolean isRunning = false;
    /**
     * Written by TerminateThread from another thread and read by both the outer loop and the 10 ms
     * wait loop in run, hence volatile.
     */
    private volatile boolean isTerminated = false;

    /**
     * Holds syncCount from the last record fetch. It is -1 while unknown or while run is
     * disconnected or busy, so only a real 0 (together with a picture count of 0) selects the long
     * wait.
     */
    private int totalUnsyncCount = -1;
    private int totalUnsyncCount_picture = -1;
    private boolean processing_picture = false;
    private String baseDir;

    private String Readkeys;
    /**
     * Set by setAccelerate_processing to break out of the current wait in run. run clears it after
     * every wait, so one call shortens one wait only.
     */
    private volatile boolean quit_waitingLoop = false;
    /**
     * True from the start of a fetch until the last callback of its chain ends. Retrofit callbacks
     * write it on another thread, which is why it is volatile. While it is true, run skips
     * fetching and keeps polling every second.
     */
    private volatile boolean doSyncing = false;
    /**
     * Set by the send methods and read later by SaveUnSyncedAccessRecordAsync when it issues the
     * gate PUT. It stays consistent because doSyncing allows only one chain at a time.
     */
    private int measurement_id = 0;
    private int syncID = 0;

    /**
     * Forces the 1-second wait even when both counts are zero. SendUnSyncedAccessPicture clears
     * it, so it lasts until the next picture step.
     */
    private volatile boolean accelerate_processing = false;
    /**
     * Also raises quit_waitingLoop so that a wait already running ends within about 10 ms instead
     * of sleeping up to 50 seconds.
     */
    public void setAccelerate_processing(boolean on) {
        accelerate_processing = on;

        quit_waitingLoop = true;
    }

    /**
     * master_api receives records and pictures, while gate_api supplies unsynced items and stores
     * their sync state. key is used as the path key on gate calls and is placed inside posted
     * objects.
     */
    public MeasurementSyncThread(Context context, TSBInterlockApiInterface master_api, TSBInterlockApiInterface gate_api, String basedir, String key) {
        this.master_api = master_api;
        this.gate_api = gate_api;
        this.context = context;

        baseDir = basedir;
        isTerminated = false;
        isRunning = false;
        Readkeys = key;

        // init Params
        totalUnsyncCount = -1;  // -1: loading
    }

    /** Send Unsynced Access Record to the Master Server */
    private void SendUnSyncedAccessRecord(TSBRepo atd, int id) {
        Log.d("Read_DB", "SendUnSyncedAccessRecord started : ");

        doSyncing = true;

        measurement_id = id;

        // The send runs asynchronously. Only a successful response whose result is true chains to
        // SaveUnSyncedAccessRecordAsync(1), which keeps doSyncing true. Every other outcome clears
        // it, so run fetches again on a later pass.
        Call<commonRespose> call = master_api.postUnsyncedMeasurement(atd);

        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                boolean succeed = false;

                if (response.isSuccessful()) {
                    // tasks available
                    commonRespose resp = response.body();
                    if (resp.getResult()) {
                        // succeed
                        Log.d("Read_DB", "SendUnSyncedAccessRecord succeed");

                        SaveUnSyncedAccessRecordAsync(1);

                        succeed = true;
                    }
                    else {
                        // failed to sync
                        Log.e("Read_DB", "SendUnSyncedAccessRecord failed 1 : " + resp);
                    }
                } else {
                    // error response, no access to resource?
                    Log.e("Read_DB", "SendUnSyncedAccessRecord failed 2 : " + response.body());
                }

                if(!succeed) {
                    doSyncing = false;
                }
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                // something went completely south (like no internet connection)
                Log.e("Read_DB", "SendUnSyncedAccessRecord has invalid response :" + t.toString());

                doSyncing = false;
            }
        });
    }

    /** Save unSync'ed Measurement Record as Synced. */
    private void SaveUnSyncedAccessRecordAsync(int sync_type) {
        Log.d("Read_DB", "SaveUnSyncedAccessRecordAsync started : id = " + measurement_id + ", sync = " + sync_type);

        doSyncing = true;

        // Records sync_type for measurement_id on the gate. Both success and failure clear
        // doSyncing, which ends the chain whether or not the gate accepted the update.
        Call<commonRespose> call = gate_api.putUnsyncedMeasurement(Readkeys, measurement_id, sync_type);

        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                if (response.isSuccessful()) {
                    commonRespose resp = response.body();
                    if (resp.getResult()) {
                        // succeed
                        Log.d("Read_DB", "SaveUnSyncedAccessRecordAsync succeed");
                    }
                    else {
                        // failed to sync
                        Log.d("Read_DB", "SaveUnSyncedAccessRecordAsync failed 1");
                    }
                } else {
                    // failed to sync
                    Log.d("Read_DB", "SaveUnSyncedAccessRecordAsync failed 2");
                }

                doSyncing = false;

                Log.d("Read_DB", "SaveUnSyncedAccessRecordAsync end");
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                // something went completely south (like no internet connection)
                Log.d("Read_DB", "SaveUnSyncedAccessRecordAsync has invalid response :" + t.toString());
                doSyncing = false;
            }
        });

    }

    /**
     * Blocking fetch run on the loop thread. The reply's message must be a JSON object holding
     * syncCount and message, where message is itself a JSON string for the oldest unsynced record.
     * Every path returns false, and run ignores the result.
     */
    private boolean GetUnSyncedAccessRecord() {
        boolean Failed = true;
        doSyncing = true;

        // get Sync Data Info.
        Call<commonRespose> call = gate_api.getUnsyncedMeasurement0(Readkeys);

        try {
            Response<commonRespose> response = call.execute();
            if (response.body() == null) {
                // An error status with no body is turned into an IOException so that it takes the
                // same catch path as a network failure.
                throw new IOException("HTTP " + response.code());
            }
            String resp = response.body().getMessage();
            JSONObject obj = new JSONObject(resp);
            totalUnsyncCount = obj.getInt("syncCount");
            String sync_data = obj.getString("message");

            // A count of 0 skips parsing entirely. Failed then stays true and doSyncing is
            // released at the end, which lets the long wait apply.
            if (totalUnsyncCount > 0) {
                JSONObject json = new JSONObject(sync_data);

                int id = json.getInt("id");
                // optInt yields 0 for a missing pass or access_type. The getInt, getString,
                // getDouble and getLong fields throw JSONException instead, which drops this
                // record for the pass.
                int pass = json.optInt("pass");
                int access_type = json.optInt("access_type");

                Log.d("Read_DB", "GetUnSyncedAccessRecord started : " + totalUnsyncCount);

                boolean allDone = false;

                // With syncCount 1 this record is the last one waiting, and allDone carries that
                // fact into the TSBRepo sent to the master.
                if(totalUnsyncCount == 1) {
                    // this is the last unsynced record
                    allDone = true;
                }

                // build the first unsynced record
                TSBRepo atd = new TSBRepo(
                        Readkeys, json.getString("terminal_id"), json.getString("person_id"), (float)json.getDouble("temperature"), json.getInt("mask"),
                        json.getString("qr"), json.getString("face_image"), allDone);

                // add additional fields
                atd.getWeather().setSynced(1);
                // The gate name comes from this device's preferences, not from the fetched record.
                atd.getWeather().setGate_name(PreferenceManager.getPref_device_name(context));
                atd.getWeather().setPass(pass);
                atd.getWeather().setCreated_time(json.getLong("created_time"));
                atd.getWeather().setStr_id(json.getString("str_id"));
                atd.getWeather().setAccess_type(access_type);

                // Once parsing has succeeded, clearing Failed keeps doSyncing true so that the
                // send's callbacks can release it.
                if(sync_data != null) {
                    Failed = false; // succeed
                    SendUnSyncedAccessRecord(atd, id);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            Log.d("Read_DB", "GetUnSyncedAccessRecord failed : " + e.toString());
            e.printStackTrace();
        }

        // Any early exit leaves Failed true and releases doSyncing here: a zero count, a missing
        // body, an IO error or a bad field.
        if(Failed) {
            doSyncing = false;
        }

        return false;
    }

    /** Send Unsynced Access Picture to the Master Server */
    private void SendUnSyncedAccessPicture(int id, String file_name) {
        // Clears acceleration, so after a picture step the loop returns to normal waits, including
        // 50 seconds when nothing is left.
        accelerate_processing = false;  // stop running continuously

        doSyncing = true;

        measurement_id = id;

        // A record without a face image has nothing to upload, so it is marked picture-synced
        // (type 3) straight away.
        if(file_name.equals("")) {
            Log.d("Read_DB", "SendUnSyncedAccessPicture : no need to sync picture");
            SaveUnSyncedAccessRecordAsync(3);   // picture synced
            return;
        }

        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = sdfNow.format(date);

        // Pictures are looked up in the fixed folder baseDir/Pictures/Date/.
        String path = baseDir + File.separator + "Pictures/Date" + File.separator;
        File imagePath = new File(path);
        File selectedFile = new File(imagePath, file_name);

        // A name that resolves outside that folder, such as "../x.jpg", or a file that does not
        // exist, is still marked with type 3, and the chain continues through the gate PUT.
        if(!isInsideFolder(imagePath, selectedFile) || !selectedFile.exists()) {
            // The file you want to send is missing
            Log.d("Read_DB", "SendUnSyncedAccessRecord no picture : " + file_name);
            SaveUnSyncedAccessRecordAsync(3);   // picture synced
            return;
        }

        // Read the picture file as text
        StringBuffer buf = new StringBuffer();
        try {
            // FileReader decodes the bytes with the platform default charset, and the resulting
            // characters are sent unchanged as the picture text.
            FileReader fr = new FileReader(selectedFile);

            int ch;
            try {
                while((ch = fr.read())!=-1) {
                    buf.append((char) ch);
                }
            } finally {
                fr.close();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("file_name", file_name);
            jsonObject.put("picture", buf.toString());

            String str = jsonObject.toString();

            Log.d("Read_DB", "SendUnSyncedAccessPicture step 1");

            MeasurementPicture attPic = new MeasurementPicture(Readkeys, file_name, buf.toString());

            Call<commonRespose> call = master_api.postUnsyncedMeasurementPicture(attPic);

            // Any successful HTTP status counts as uploaded and chains to type 3. Unlike the
            // record send, the body's result is not checked here.
            call.enqueue(new Callback<commonRespose>() {
                @Override
                public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                    boolean succeed = false;
                    if (response.isSuccessful()) {
                        SaveUnSyncedAccessRecordAsync(3);   // picture synced
                        succeed = true;
                    } else {
                        // failed to sync
                        Log.d("Read_DB", "SendUnSyncedAccessPicture failed 2");
                    }

                    if (!succeed) {
                        doSyncing = false;
                    }
                }

                @Override
                public void onFailure(Call<commonRespose> call, Throwable t) {
                    // something went completely south (like no internet connection)
                    Log.d("Read_DB", "SendUnSyncedAccessPicture has invalid response :" + t.toString());
                    doSyncing = false;
                }
            });

        } catch (FileNotFoundException e) {
            Log.d("Read_DB", "SendUnSyncedAccessPicture: No files");
            e.printStackTrace();

            doSyncing = false;
        } catch (IOException | JSONException e) {
            Log.d("Read_DB", "SendUnSyncedAccessPicture: file read failed = " + e.toString());
            e.printStackTrace();

            doSyncing = false;
        }
    }

    /**
     * Canonical paths resolve ".", ".." and symlinks before the prefix test. The trailing
     * separator stops a sibling from matching: with folder /d/Pictures/Date the base becomes
     * /d/Pictures/Date/, so /d/Pictures/Date2/a.jpg fails. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same pattern as the record fetch, but against getUnsyncedMeasurement1. Only id and
     * face_image are read from the nested message, and the method always returns false.
     */
    private boolean GetUnSyncedAccessPicture() {
        boolean Failed = true;
        doSyncing = true;

        // get Sync Data Info.
        Call<commonRespose> call = gate_api.getUnsyncedMeasurement1(Readkeys);

        try {
            Response<commonRespose> response = call.execute();
            commonRespose rs = response.body();
            if (rs == null) {
                throw new IOException("HTTP " + response.code());
            }

            String response_msg = rs.getMessage();

            JSONObject obj = new JSONObject(response_msg);
            totalUnsyncCount_picture = obj.getInt("syncCount");

            if (totalUnsyncCount_picture > 0) {
                Log.d("Read_DB", "GetUnSyncedAccessPicture started : " + totalUnsyncCount_picture);

                String sync_data = obj.getString("message");
                JSONObject json = new JSONObject(sync_data);

                int id = json.getInt("id");
                String file_name = json.getString("face_image");
                if(sync_data != null) {
                    Failed = false; // succeed
                    SendUnSyncedAccessPicture(id, file_name);
                }
            }
        } catch (IOException e) {
            Log.d("Read_DB", "GetUnSyncedAccessPicture has invalid response :" + e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            Log.d("Read_DB", "GetUnSyncedAccessPicture failed : " + e.toString());
            e.printStackTrace();
        }

        if(Failed) {
            doSyncing = false;
        }
        return false;
    }

    @Override
    public void run() {
        // isRunning stays true for the whole of run; isTerminateThread reports its negation.
        isRunning = true;

        Log.d("Read_DB", "Measurement data sync thread run");

        boolean doData = false;
        // doData flips only when a fetch is started, so connected idle passes alternate record,
        // picture, record. A pass that finds nothing still flips it.
        while (!isTerminated) {
            if(PreferenceManager.getPref_is_master_connected(context) && !doSyncing) {
                if(!doData) {
                    //get first Unsynced Access Record
                    GetUnSyncedAccessRecord();

                    doData = true;
                }
                else {
                    //get first Unsynced Access Record Picture
                    GetUnSyncedAccessPicture();

                    doData = false;
                }
            }
            else {
                // Reached when the master is disconnected or a chain is still running. Resetting
                // both counts to -1 keeps the loop polling every second until it can fetch again.
                totalUnsyncCount = -1;
                totalUnsyncCount_picture = -1;
            }

            try {
                // waitCount counts 10 ms sleeps: 100 gives about 1 s and 5000 about 50 s.
                int waitCount = 100; // 1 sec

                if(totalUnsyncCount == 0 && totalUnsyncCount_picture == 0) {
                    waitCount = 5000;   // 50 sec when nothing is left to sync
                }

                if(accelerate_processing) waitCount = 100;

                // The flags are checked every 10 ms, so termination or acceleration takes effect
                // quickly. A blocking execute call inside a fetch can still delay the exit.
                while(waitCount > 0 && !isTerminated) {
                    if(quit_waitingLoop) {
                        break;
                    }
                    waitCount--;
                    Thread.sleep(10);    // sleep 10 msec
                }

                quit_waitingLoop = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        isRunning = false;

        Log.d("Read_DB", "Measurement data sync thread stop");
    }

    /**
     * Returns true once run has finished, and also before it has started.
     */
    public boolean isTerminateThread() {
        return !isRunning;
    }

    public void TerminateThread() {
        // Only sets the flag. Callbacks that are already enqueued may still run after the loop has
        // stopped.
        isTerminated = true;
    }

    /** Save Measurement Record with the given ID as Synced. */
    private void SaveUnSyncedAccessRecord(int id, int sync_type) {
        Log.d("Read_DB", "SaveUnSyncedAccessRecord started : id = " + id + ", sync = " + sync_type);

        doSyncing = true;
        syncID = 1;

        // Works like SaveUnSyncedAccessRecordAsync but takes the id as an argument instead of
        // reading measurement_id. It sets syncID to 1 and clears doSyncing on every outcome.
        Call<commonRespose> call = gate_api.putUnsyncedMeasurement(Readkeys, id, sync_type);

        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                if (response.isSuccessful()) {
                    commonRespose resp = response.body();
                    if (resp.getResult()) {
                        // succeed
                        Log.d("Read_DB", "SaveUnSyncedAccessRecord succeed");
                    }
                    else {
                        // failed to sync
                        Log.d("Read_DB", "SaveUnSyncedAccessRecord failed 1");
                    }
                } else {
                    // failed to sync
                    Log.d("Read_DB", "SaveUnSyncedAccessRecord failed 2");
                }

                doSyncing = false;
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                // something went completely south (like no internet connection)
                Log.d("Read_DB", "SaveUnSyncedAccessRecord has invalid response :" + t.toString());
                doSyncing = false;
            }
        });
    }
}
