package hlds.tst.hl365.MultiDevice;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import hlds.tst.hl365.DetectorActivity;
import hlds.tst.hl365.FaceUtils;
import hlds.tst.hl365.PreferenceManager;
import hlds.tst.hl365.TSBRepo;
import hlds.tst.hl365.web.commonRespose;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MultiDeviceController {

    /**
     * Loopback address of this device's own HTTP service. It is the base of local_service, and in
     * master mode Restart also uses it as the master address, so a master compares against itself.
     */
    private final String IPAddress = "127.0.0.1";
    /**
     * The application context used for every PreferenceManager read and write and for getFilesDir
     * in the block import.
     */
    private final Context context;
    private final String baseDir;
    /**
     * Key string passed as the first argument of most API calls, to local and remote services
     * alike.
     */
    private final String keys;
    /**
     * The background thread fields below are replaced, never reused: each Start method terminates
     * the old instance with a bounded wait and then builds a new one from the current clients.
     */
    private MeasurementSyncThread dataSyncThread;
    public AttendanceSyncThread attendanceSyncThread;
    public AlcoholcheckSyncThread alcoholcheckSyncThread;
    private MasterSyncThread personSyncMasterThread;
    /**
     * Measurement id that the asynchronous master send reports back as unsynced on failure.
     * Callbacks read the field when they run, so they see the value held at that moment, which may
     * differ from its value when the send began.
     */
    private int measurement_id;
    /**
     * Last effective master address seen by Restart. The empty string means Restart has not run
     * yet, which forces the first call to do a full restart.
     */
    private String masterIP = "";
    /**
     * Each of these restart guards is set by its Start method while the old thread is being
     * replaced and cleared afterwards. A second caller waits up to about 10 s for it and gives up
     * if it is still set.
     */
    private boolean attendanceSyncLoopRestarting = false;
    private boolean alcoholcheckSyncLoopRestarting = false;
    /**
     * Set by sendPersonToAllSlaves and cleared by sendPersonToAllSlavesStart just before a
     * SendPersonThread is launched, so one stored message leads to at most one launch.
     */
    private boolean sendPersonMessageFlag = false;
    private boolean photoLoopRestarting = false;
    private boolean dataSyncLoopRestarting = false;
    private boolean personSyncLoopRestart = false;
    private boolean updateDBProcessing = false;
    /**
     * True while an enqueued command waits for its callback. WaitCommandFlag and the blocking
     * delete methods poll it. It is volatile because Retrofit callbacks write it from a different
     * thread than the one that polls.
     */
    private volatile boolean command_processing=false;
    /**
     * True while getAllSlaves runs its synchronous request. A concurrent caller waits up to 1000 ×
     * 10 ms for it and then returns an empty list.
     */
    private volatile boolean getAllSlave_processing;
    private volatile boolean command_processing_res;
    /**
     * Message from the most recent successful command response. The blocking methods reset it to
     * "" before sending and return it only when it is non-empty.
     */
    private volatile String command_result;
    private String sendPersondMessage;
    /**
     * Records parsed from an import file by parsingPersonDBFile. The list is cleared at the start
     * of each parse and passed to UpdateUserDBThread.
     */
    private ArrayList<UpdatePerson> personArrayList;
    private UpdateUserDBThread updateUserDBThread;
    private boolean masterSlaveTest = true;


    /* for registration*/
    private ArrayList<Integer> transferredFileCount;
    /**
     * Number of block files expected by the current block import. Files are numbered from 1 to
     * this count, and transferredFileCount collects the indices received so far.
     */
    private int totalFileCount;
    /**
     * JSON array that ParsingFile reads from one block file, taken from the "myArrayList" key of
     * that file.
     */
    private JSONArray currentPersonInfo;

    /**
     * The constructor stores its arguments and calls Restart. Because masterIP starts empty, that
     * first call always stops the loops, builds local_service, and starts the threads that fit the
     * stored role.
     */
    public MultiDeviceController(Context context, String baseDir, String keys) {
        this.context = context;
        this.baseDir = baseDir;
        this.keys = keys;
        Restart();
    }

    public void Restart() {
        Log.d("Read_DB", "MultiDeviceController restart");
        String IP = PreferenceManager.getPref_master_ip(context);
        boolean isMaster = PreferenceManager.getPref_is_master(context);
        if(isMaster)
            IP = IPAddress;


        // controller will be initialized again if masterIP is changed...
        boolean needRestart = true;

        if (!masterIP.equals("")) {
            if (masterIP.equals(IP)) {
                Log.d("Read_DB", "need not to restart");
                needRestart = false;
            }
        }

        // The new address is saved whether or not a restart follows, so the next call compares
        // against it.
        masterIP = IP;

        if (needRestart) {
            // All five loops are stopped before SetMasterRetrofit builds new clients, so no old
            // thread keeps running next to its replacement. Each stop can block the caller for up
            // to about 10 s.
            DataSyncLoopStop();
            PhotoLoopStop();
            PersonSyncLoopStop();
            AttendanceLoopStop();
            AlcoholcheckLoopStop();
            // Passes the stored master IP rather than IP, which is the loopback in master mode.
            // SetMasterRetrofit reads the master flag again, so in master mode master_service
            // still ends up null.
            SetMasterRetrofit(PreferenceManager.getPref_master_ip(context),true);
        }

        Log.d("Read_DB", "MultiDeviceController restarted");
    }

    /****************************************************
     ***************** restart master ip ****************
     * **************************************************/
    public void SetMasterRetrofit(String ip,boolean sync) {

        // Builds master_service only for a slave with a non-empty IP, and always rebuilds
        // local_service. When sync is true it also restarts the threads for the current role.
        // Callers that talk to the master test master_service for null before using it.
        Log.d("Read_DB", "ReStart MultiDeviceController as Master = "+PreferenceManager.getPref_is_master(context));
        // A slave with an empty master IP gets a null master_service, the same as master mode. The
        // threads started below then receive null as their master client.
        if(!PreferenceManager.getPref_is_master(context) && !ip.equals("")) {
            master_service = new Retrofit.Builder()
                    .baseUrl("http://" +ip+ ":8080")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(TSBInterlockApiInterface.class);
        } else { // master mode

            master_service = null;
        }

        // always enabled
        local_service = new Retrofit.Builder()
                .baseUrl("http://" +IPAddress+ ":8080")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TSBInterlockApiInterface.class);

        // With sync false only the two client fields are replaced and no thread is restarted.
        if(sync) {
            if(!PreferenceManager.getPref_is_master(context)) {
                // On a slave the four loops restart in this order. Each Start blocks the caller
                // while it waits for its predecessor to stop, so the whole branch can take tens of
                // seconds in the worst case.
                PhotoLoopRestart();

                DataSyncLoopStart();

                AttendanceLoopStart();
                AlcoholcheckLoopStart();
            } else {

                // The master runs only the person sync thread, which is built from context and
                // keys and receives neither Retrofit client.
                PersonSyncLoopStart();
            }
        }
    }

    /**
     * Returns at once when no command is in flight. Otherwise it sleeps in 1 ms steps for up to
     * 10,000 rounds, which is at least about 10 s, and returns when the flag clears, when the
     * rounds run out, or on interrupt. It only waits and never sets command_processing itself.
     */
    private void WaitCommandFlag() {
        if(!command_processing) return;
        int timeout = 10*1000;
        while(timeout>0) {
            timeout--;
            try {
                Thread.sleep(1);
                if(!command_processing) break;
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Client for the master gate. It is null in master mode and on a slave with an empty stored
     * IP.
     */
    TSBInterlockApiInterface master_service;
    /**
     * Client for this device's own service. The constructor's first Restart always reaches
     * SetMasterRetrofit, so this field is set once construction returns.
     */
    TSBInterlockApiInterface local_service;

    /**
     * Tells the local service the sync state of the slave at ip. SlaveUserDBUpdateStatus passes 0
     * after success and 1 after failure. The call is fire-and-forget: the outcome is only logged
     * and nothing is retried.
     */
    public void sendPersonDBUnsynced(String ip, int synced_type ) {
        Log.d("Read_DB", "sendPersonDBUnsynced start");
        // Waits for any command in flight before queuing the report. The report itself does not
        // set command_processing.
        WaitCommandFlag();

        Call<commonRespose> call = local_service.postSlaveSynced(keys,ip,synced_type);
        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {

                if (response.isSuccessful()) {
                    if(response.body().getResult()) {
                        Log.d("Read_DB", "sendPersonDBUnsynced succeed");
                    } else  Log.d("Read_DB", "sendPersonDBUnsynced failed 1");
                } else {
                    Log.d("Read_DB", "sendPersonDBUnsynced failed 2");
                }
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                Log.d("Read_DB", "sendPersonDBUnsynced failed = "+t.toString());
            }
        });

        Log.d("Read_DB", "sendPersonDBUnsynced end");
    }

    /**
     * Maps the outcome to the sync type the local service expects: true becomes 0 and false
     * becomes 1.
     */
    public void SlaveUserDBUpdateStatus(String ip, boolean res) {
        Log.d("Read_DB", "Set person DB synced : "+res);
        if (res) {
            sendPersonDBUnsynced(ip,0);
        } else {
            sendPersonDBUnsynced(ip,1);
        }
    }
    /**
     * Sends one person record, given as JSON text, to the slave at ip and returns without waiting.
     * The result is always "Disconnected", both on invalid JSON, when nothing is sent, and after
     * queuing the request. The callback later stores the server message on success and reports the
     * slave as synced or unsynced.
     */
    public String sendPersonDB(final String ip,final String message) {
        WaitCommandFlag();
        JSONObject object = null;
        try {
            object = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
            return "Disconnected";
        }

        Log.d("Read_DB", " sendPersonDB started to : "+ip);
        Log.d("Read_DB"," sendPersonDB id = "+object.optInt("id"));

        // optInt and optString give 0 and "" for missing keys, so a record with absent fields is
        // still sent with blanks. The argument order is id, person_id, name, the four divisions,
        // the two pictures, face, face_mask and then the rest, which differs from UpdatePerson's
        // constructor.
        SlavePerson slavePerson = new SlavePerson( object.optInt("id"),
                object.optString("person_id"),
                object.optString("name"),
                object.optString("division1"),
                object.optString("division2"),
                object.optString("division3"),
                object.optString("division4"),
                object.optString("face_picture"),
                object.optString("face_mask_picture"),
                object.optString("face"),
                object.optString("face_mask"),
                object.optString("gate_allowed"),
                object.optString("password"),
                object.optString("qr"),
                object.optString("email"),
                object.optString("email_message"));

        // A new client is built for each call because each slave has its own base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + ip + ":8080")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        TSBInterlockApiInterface tsbiai = retrofit.create(TSBInterlockApiInterface.class);
        Call<commonRespose> call = tsbiai.postSlavePerson(keys,slavePerson);
        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {

                if (response.isSuccessful()) {
                    if(response.body().getResult()) {
                        command_result = response.body().getMessage();
                        Log.d("Read_DB", "sendPersonDB succeed");
                    } else Log.d("Read_DB", "sendPersonDB failed 1");
                } else {
                    Log.d("Read_DB", "sendPersonDB failed 2");
                }
                // The slave counts as synced only when the HTTP status is a success and the body's
                // result is true. An HTTP error or a false result both report type 1.
                SlaveUserDBUpdateStatus(ip, response.isSuccessful() && response.body().getResult());

            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                // A transport failure, such as no route or a timeout, also marks the slave
                // unsynced.
                SlaveUserDBUpdateStatus(ip,false);
                Log.d("Read_DB", "sendPersonDB failed 3 "+t.toString());
                t.printStackTrace();
            }
        });

        Log.d("Read_DB", " send Person DB 100 : ");
        // At this point the request may still be pending; the caller learns nothing about its
        // outcome from the return value.
        return "Disconnected";
    }

    /**
     * Stores the message, arms the flag and starts a SendPersonThread through
     * sendPersonToAllSlavesStart. It returns "Connected" immediately, before any slave is
     * contacted.
     */
    public String sendPersonToAllSlaves(final String message) {
        sendPersondMessage = message;
        sendPersonMessageFlag = true;
        sendPersonToAllSlavesStart();
        return "Connected";
    }

    /**
     * The flag is cleared before the thread starts, so a second call without a new message
     * launches nothing.
     */
    public void sendPersonToAllSlavesStart() {
        if(sendPersonMessageFlag) {
            sendPersonMessageFlag = false;
            new SendPersonThread(sendPersondMessage).start();
        }
    }

    /**
     * Worker that waits 1 s, asks the local service for the slave list and hands the message to
     * sendPersonDB for each slave. sendPersonDB does not wait for replies, so requests to all
     * slaves can be in flight together.
     */
    private class SendPersonThread extends Thread {
        String message;
        public  SendPersonThread(String message) {
            this.message = message;
        };
        @Override
        public void run() {
            try {
                // An interrupted sleep is only logged, and the thread goes on to list the slaves.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Log.d("Read_DB", "Get all slaves : " );
            // getAllSlaves makes a synchronous network call, which this worker thread can do
            // without blocking the UI. If another listing is running too long, the list is empty
            // and no slave is contacted.
            ArrayList<Slave> slaves = MultiDeviceController.this.getAllSlaves();
            Log.d("Read_DB", "sendPersonToAllSlaves slaves  = "+slaves.size());
            for(Slave slave : slaves) {
                MultiDeviceController.this.sendPersonDB(slave.ip, message);
            }
            Log.d("Read_DB", "sendPersonToAllSlaves done");
        }
    }

    /**
     * Blocking delete of one person id on the slave at ip. The message must hold a decimal
     * integer, or Integer.parseInt throws before any request. The method returns "Timeout" if no
     * callback arrives within 10,000 one-millisecond polls, the server message if the delete
     * succeeded with a non-empty message, and "Disconnected" otherwise, including on interrupt or
     * failure.
     */
    public String deletePerson(String ip, String message) {
        WaitCommandFlag();
        int id = Integer.parseInt(message);

        Log.d("Read_DB", "delete Person 1 : "+id);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + ip + ":8080")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        TSBInterlockApiInterface tsbiai = retrofit.create(TSBInterlockApiInterface.class);

        // The flags are set before enqueueing because the callback may run before the wait loop
        // starts; setting them later could overwrite an early reply and cause a false "Timeout".
        command_processing = true;
        command_processing_res = false;
        // Cleared so that a message left by an earlier command is not returned as this command's
        // result.
        command_result = "";
        Call<commonRespose> call = tsbiai.postDeletePerson(keys,id);
        Log.d("Read_DB", " delete Person DB 2 : ");
        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                command_processing = false;
                command_processing_res = true;
                if (response.isSuccessful()) {
                    if(response.body().getResult()) {
                        command_result = response.body().getMessage();
                        Log.d("Read_DB", "delete Person succeed");
                    } else Log.d("Read_DB", "delete Person failed 1");
                } else {
                    Log.d("Read_DB", "delete Person failed 2");
                }
                // Any HTTP response, success or error and with either result value, reports the
                // slave as synced. Only onFailure reports it unsynced.
                SlaveUserDBUpdateStatus(ip,true);
            }
            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                command_processing = false;
                SlaveUserDBUpdateStatus(ip,false);
                Log.d("Read_DB", "delete Person failed 3 "+t.toString());
                t.printStackTrace();
            }
        });

        // Counts 1 ms sleeps. For example, a reply after about 250 ms leaves roughly 9,750 rounds
        // unused, and the loop exits on the next check.
        int timeout = 10 *1000;
        boolean interrupted = false;
        while(timeout>0) {
            try {
                Thread.sleep(1);
                timeout--;
                if(!command_processing) break;

            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupted = true;
                break;
            }
        }

        // Decision order: an interrupt gives "Disconnected", a flag still set gives "Timeout", and
        // a non-empty command_result gives that message. For example, result true with message
        // "done" returns "done", while result false leaves "" and returns "Disconnected".
        String res = "Disconnected";
        if(!interrupted) {
            if(command_processing) res = "Timeout";
            else if(command_result.length() > 0) res = command_result;
        }

        Log.d("Read_DB", "delete Person DB 100 : "+res);

        return res;
    }

    /**
     * Synchronous delete of one person id on the slave at ip, run on the calling thread through
     * execute. A non-numeric message throws NumberFormatException before any request. The server
     * message is stored in command_result on success, and the sync status is reported, but the
     * return value is always "Disconnected".
     */
    public String deletePersonByID(final String ip,final String message) {
        WaitCommandFlag();
        int id = Integer.parseInt(message);

        Log.d("Read_DB","deletePersonByID started : "+id);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + ip + ":8080")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        TSBInterlockApiInterface service = retrofit.create(TSBInterlockApiInterface.class);
        Call<commonRespose> call = service.postDeletePerson(keys,id);

        try {
            Response<commonRespose>  response = call.execute();
            if(response.isSuccessful()) {
                Log.d("Read_DB","deletePersonByID response");
                if (response.body().getResult()) {
                    command_result = response.body().getMessage();
                } else Log.d("Read_DB", "deletePersonByID failed 1");
            } else  Log.d("Read_DB", "ddeletePersonByID failed 2");

            // As in deletePerson, any HTTP response counts as synced and only an IOException
            // counts as unsynced.
            SlaveUserDBUpdateStatus(ip,true);
        } catch (IOException e) {
            SlaveUserDBUpdateStatus(ip,false);
            Log.d("Read_DB", "deletePersonByID failed 3 : "+e.toString());
            e.printStackTrace();
        }

        String res = "Disconnected";
        Log.d("Read_DB","deletePersonByID end : "+res);

        return res;
    }

    /**
     * Blocking delete of every person on the slave at ip. It uses the same flag, poll and result
     * rules as deletePerson and also reports the slave's sync status from the callback.
     */
    public String deleteAllPerson(final String ip) {

        WaitCommandFlag();
        Log.d("Read_DB","deleteAllPerson start: ");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + ip + ":8080")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        TSBInterlockApiInterface tsbiai = retrofit.create(TSBInterlockApiInterface.class);

        // The shared command flags are claimed here, after WaitCommandFlag, so a later
        // WaitCommandFlag caller waits for this command's callback.
        command_processing = true;
        command_processing_res = false;
        command_result = "";
        Call<commonRespose> call = tsbiai.postDeleteAllPerson(keys);
        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                command_processing = false;
                command_processing_res = true;
                if (response.isSuccessful()) {
                    if(response.body().getResult()) {
                        command_result = response.body().getMessage();
                    } else Log.d("Read_DB", "deleteAllPerson failed 1");
                } else {
                    Log.d("Read_DB", "deleteAllPerson failed 2");
                }
                SlaveUserDBUpdateStatus(ip,true);
            }
            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                command_processing = false;
                SlaveUserDBUpdateStatus(ip,false);
                Log.d("Read_DB", "deleteAllPerson failed 3 : "+t.toString());
                t.printStackTrace();
            }
        });

        // Up to 10,000 one-millisecond polls. The callback clears command_processing on both
        // success and failure, so the loop normally ends well before the limit.
        int timeout = 10 *1000;
        boolean interrupted = false;
        while(timeout>0) {
            try {
                Thread.sleep(1);
                timeout--;
                if(!command_processing) break;
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupted = true;
                break;
            }
        }

        String res = "Disconnected";
        if(!interrupted) {
            if(command_processing) res = "Timeout";
            else if(command_result.length() > 0) res = command_result;
        }

        Log.d("Read_DB", "delete Person DB 100 : "+res);
        return res;
    }

    /**
     * Deletes one person id on every slave from the local service's list, one after another on the
     * calling thread. It blocks until all synchronous requests have finished, returns
     * "Disconnected" in every case, and does nothing if getAllSlaves returns an empty list.
     */
    public String deletePersonToAllSlaves(final String message) {
        WaitCommandFlag();
        Log.d("Read_DB", "Get all slaves : " );
        ArrayList<Slave> slaves = getAllSlaves();
        Log.d("Read_DB", "Get all slaves end : "+slaves.size() );
        for(Slave slave : slaves) {
            deletePersonByID(slave.ip,message);
        }

        return "Disconnected";
    }

    /**
     * Runs the blocking deleteAllPerson for each slave in turn. Each can wait about 10 s, so with
     * three unresponsive slaves the caller can be held for roughly 30 s.
     */
    public String deleteAllPersonToAllSlaves() {
        WaitCommandFlag();
        Log.d("Read_DB", "Get all slaves : " );
        ArrayList<Slave> slaves = getAllSlaves();
        Log.d("Read_DB", "Get all slaves end : "+slaves.size() );
        for(Slave slave : slaves) {
            deleteAllPerson(slave.ip);
        }

        return "Disconnected";
    }

    /**
     * Takes the slave list from the caller's gate JSON instead of the local service, does the work
     * on a new thread, and returns "Connected" at once.
     */
    public String deletePersonToAllSlaves(final String person_id, final String gateList) {

        new DeletePersonToAllThread(person_id,gateList).start();
        return "Connected";
    }

    public String deleteAllPersonToAllSlaves(final String gateList) {

        // "all" is the marker that run() treats as delete-all, so a person_id equal to "all" also
        // takes that path.
        new DeletePersonToAllThread("all",gateList).start();
        return "Connected";
    }

    /**
     * Worker that deletes one person id, or everyone for the "all" marker, on the gates listed in
     * a JSON array. The list is parsed in the constructor on the caller's thread, and the requests
     * run in run(), one slave at a time.
     */
    private class DeletePersonToAllThread extends Thread {
        String message;
        ArrayList<Slave> slaves;

        public DeletePersonToAllThread(String person_id,String gateList) {
            this.message = person_id;

            slaves = new ArrayList<>();

            JSONArray json_gates = null;
            try {
                json_gates = new JSONArray(gateList);
                for(int i=0;i<json_gates.length();i++) {
                    JSONObject gate_object = json_gates.getJSONObject(i);
                    Slave slave = new Slave();
                    slave.name = gate_object.optString("gate_name");
                    slave.ip = gate_object.optString("gate_ip");
                    slave.id = gate_object.optString("gate_id");
                    slave.id_i = gate_object.optInt("id");
                    slave.status = gate_object.optInt("connect_yn");

                    String gate_role = gate_object.optString("gate_role");
                    // Entries whose gate_role is exactly "Master" are skipped; every other role,
                    // including a missing one, is treated as a slave.
                    if(gate_role.equals("Master")) continue; // skip the master gate
                    slaves.add(slave);
                    Log.d("Read_DB", "slave : "+i+", name="+slave.name+", ip="+slave.ip);
                }
            } catch (JSONException e) {
                Log.d("Read_DB", "getAllSlaves failed 2 : "+e.toString());
                e.printStackTrace();
            }
        };

        @Override
        public void run() {
            // The slaves are processed one at a time: deleteAllPerson waits for its callback and
            // deletePersonByID uses a synchronous call, so each finishes before the next slave
            // starts.
            for(Slave slave : slaves) {

                if(message.equals("all")) {
                    MultiDeviceController.this.deleteAllPerson(slave.ip);
                } else {
                    MultiDeviceController.this.deletePersonByID(slave.ip,message);
                }
            }
            Log.d("Read_DB", "sendPersonToAllSlaves done");
        }
    }

    /**
     * One gate record read from gate JSON: name from gate_name, ip from gate_ip, id from gate_id,
     * id_i from id, and status from connect_yn. Missing keys become "" or 0.
     */
    public class Slave {
        public String name;
        public String ip;
        public String id;
        public int id_i;
        public int status;
    }

    /**
     * Lists the non-master gates known to the local service through a synchronous call on the
     * calling thread. It first waits up to 1000 × 10 ms for another listing to end and returns an
     * empty list if that one is still running. It never returns null: an HTTP error, an
     * IOException or bad JSON gives an empty or partial list.
     */
    public ArrayList<Slave> getAllSlaves() {

        Log.d("Read_DB", "getAllSlaves start : "+getAllSlave_processing );

        int timeout = 1000;
        while(timeout > 0) {
            timeout--;
            // The flag is checked before the first sleep, so an idle caller goes straight through.
            if(!getAllSlave_processing) break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(getAllSlave_processing) {
            Log.d("Read_DB", "getAllSlaves failed timeout");
            return new ArrayList<>();
        }

        Log.d("Read_DB", "getAllSlaves started" );
        ArrayList<Slave> sresult = new ArrayList<>();

        Call<commonRespose> call = local_service.getSlaves(keys);
        // Claims the listing flag before the blocking request. It is cleared below on both the
        // normal path and the IOException path.
        getAllSlave_processing = true;
        try {
            Response<commonRespose>  response = null;
            response = call.execute();
            if(response.isSuccessful()) {
                String message = response.body().getMessage();
                try {
                    // The response message is itself JSON array text. For example, two entries
                    // where one has gate_role "Master" produce a list of one Slave.
                    JSONArray json_gates = new JSONArray(message);
                    for(int i=0;i<json_gates.length();i++) {
                        JSONObject gate_object = json_gates.getJSONObject(i);
                        Slave slave = new Slave();
                        slave.name = gate_object.optString("gate_name");
                        slave.ip = gate_object.optString("gate_ip");
                        slave.id = gate_object.optString("gate_id");
                        slave.id_i = gate_object.optInt("id");
                        slave.status = gate_object.optInt("connect_yn");

                        String gate_role = gate_object.optString("gate_role");
                        if(gate_role.equals("Master")) continue; // skip the master gate
                        sresult.add(slave);
                    }

                } catch (JSONException e) {
                    Log.d("Read_DB", "getAllSlaves failed 2 : "+e.toString());
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        getAllSlave_processing = false;
        Log.d("Read_DB", "getAllSlaves done : "+sresult.size() );
        return sresult;
    }


    /**
     * User/photo sync thread, started on slaves by PhotoLoopRestart and paused by
     * PersonInfoBlockThread during a block import.
     */
    private UserSyncThread userSyncThread;
    /**
     * Does nothing if no user sync thread has been started yet.
     */
    public void UserSyncStart() {
        if (userSyncThread != null) userSyncThread.UserSyncStart();
    }

    /**
     * Asks the user sync thread to end and polls isTerminateThread every 10 ms, up to 1000 times,
     * which is about 10 s. It returns after the limit even if the thread has not confirmed, and it
     * keeps the reference.
     */
    public void PhotoLoopStop() {
        Log.d("Read_DB", "PhotoLoopStop thread try to stop");
        if(userSyncThread != null) {
            userSyncThread.TerminateThread();
            try {
                int timeout = 1000;
                while(timeout > 0) {
                    timeout--;
                    Thread.sleep(10);

                    if(userSyncThread.isTerminateThread()) {
                        Log.d("Read_DB", "photo loop terminated");
                        break;
                    }
                }
                Log.d("Read_DB", "photo loop stop end");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("Read_DB", "photo thread try to faile :" + e.toString());
            }
        }
        Log.d("Read_DB", "PhotoLoopStop thread stopped");
    }

    /**
     * Replaces the user sync thread. It first waits up to about 10 s for another restart to finish
     * and gives up if one is still running. Then it sets the guard, stops the old thread with the
     * same bounded wait, starts a new one with the current clients, and clears the guard.
     */
    public void PhotoLoopRestart() {
        Log.d("Read_DB", "PhotoLoopStop thread try to start");

        int timeout = 1000;
        while(timeout>0) {
            timeout--;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

            // The guard is checked only after a 10 ms sleep, so every call costs at least 10 ms
            // even when nothing else is restarting.
            if(!photoLoopRestarting) break;
        }

        if(photoLoopRestarting) {
            Log.d("Read_DB", " photo thread try to stop failed 0");
            return;
        }
        photoLoopRestarting = true;
        if(userSyncThread != null) {
            userSyncThread.TerminateThread();
            timeout = 1000;
            while(timeout>0) {
                timeout--;
                try {
                    Thread.sleep(10);

                    if(userSyncThread.isTerminateThread()) break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.d("Read_DB", "photo thread try to failed :" + e.toString());
                    break;
                }
            }
        }

        // The new thread is given whatever master_service and local_service hold at this moment,
        // so it must be created after SetMasterRetrofit has set them.
        userSyncThread = new UserSyncThread(context, master_service, local_service, baseDir, keys);
        userSyncThread.start();
        photoLoopRestarting = false;
        Log.d("Read_DB", "PhotoLoopStop thread started");
    }

    /**
     * Same bounded stop as PhotoLoopStop, applied to the attendance thread: a termination request
     * followed by up to 1000 polls of 10 ms.
     */
    public void AttendanceLoopStop() {
        Log.d("Read_DB", "AttendanceLoopStop thread try to stop");
        if(attendanceSyncThread != null) {
            attendanceSyncThread.TerminateThread();
            try {
                int timeout = 1000;
                while(timeout > 0) {
                    timeout--;
                    Thread.sleep(10);

                    if(attendanceSyncThread.isTerminateThread()) {
                        Log.d("Read_DB", "AttendanceLoopStop terminated");
                        break;
                    }
                }
                Log.d("Read_DB", "AttendanceLoopStop stop end");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("Read_DB", "AttendanceLoopStop try to faile :" + e.toString());
            }
        }
        Log.d("Read_DB", "AttendanceLoopStop thread stopped");
    }

    /**
     * Restarts the attendance thread with PhotoLoopRestart's protocol: wait for a running restart,
     * stop the old thread within about 10 s, then build and start a new one with the current
     * clients.
     */
    public void AttendanceLoopStart() {
        Log.d("Read_DB", "AttendanceLoopStart try to start");

        int timeout = 1000;
        while(timeout>0) {
            timeout--;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

            if(!attendanceSyncLoopRestarting) break;
        }

        // If another restart still holds the guard after about 10 s, this call returns without
        // touching the running thread.
        if(attendanceSyncLoopRestarting) {
            Log.d("Read_DB", "AttendanceLoopStart thread try to stop failed 0");
            return;
        }
        attendanceSyncLoopRestarting = true;
        if(attendanceSyncThread != null) {
            attendanceSyncThread.TerminateThread();
            timeout = 1000;
            while(timeout>0) {
                timeout--;
                try {
                    Thread.sleep(10);

                    if(attendanceSyncThread.isTerminateThread()) break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.d("Read_DB", "AttendanceLoopStart try to failed :" + e.toString());
                    break;
                }
            }
        }

        attendanceSyncThread = new AttendanceSyncThread(context, master_service, local_service, baseDir, keys);
        attendanceSyncThread.start();
        attendanceSyncLoopRestarting = false;
        Log.d("Read_DB", "AttendanceLoopStart thread started");

    }

    /**
     * Bounded stop for the alcohol-check thread: one termination request and up to about 10 s of
     * 10 ms polls, after which the method returns whatever the thread's state.
     */
    public void AlcoholcheckLoopStop() {
        Log.d("Read_DB", "AlcoholcheckLoopStop thread try to stop");
        if(alcoholcheckSyncThread != null) {
            alcoholcheckSyncThread.TerminateThread();
            try {
                int timeout = 1000;
                while(timeout > 0) {
                    timeout--;
                    Thread.sleep(10);

                    if(alcoholcheckSyncThread.isTerminateThread()) {
                        Log.d("Read_DB", "AlcoholcheckLoopStop terminated");
                        break;
                    }
                }
                Log.d("Read_DB", "AlcoholcheckLoopStop stop end");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("Read_DB", "AlcoholcheckLoopStop try to faile :" + e.toString());
            }
        }
        Log.d("Read_DB", "AlcoholcheckLoopStop thread stopped");
    }

    /**
     * Restarts the alcohol-check thread under its own guard flag, so it never waits on the
     * attendance or photo restarts, only on a concurrent call to itself.
     */
    public void AlcoholcheckLoopStart() {
        Log.d("Read_DB", "AlcoholcheckLoopStart try to start");

        int timeout = 1000;
        while(timeout>0) {
            timeout--;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

            if(!alcoholcheckSyncLoopRestarting) break;
        }

        if(alcoholcheckSyncLoopRestarting) {
            Log.d("Read_DB", "AlcoholcheckLoopStart thread try to stop failed 0");
            return;
        }
        alcoholcheckSyncLoopRestarting = true;
        if(alcoholcheckSyncThread != null) {
            alcoholcheckSyncThread.TerminateThread();
            timeout = 1000;
            while(timeout>0) {
                timeout--;
                try {
                    Thread.sleep(10);

                    if(alcoholcheckSyncThread.isTerminateThread()) break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.d("Read_DB", "AlcoholcheckLoopStart try to failed :" + e.toString());
                    break;
                }
            }
        }

        // The replacement receives the same constructor arguments as the other slave threads:
        // context, both clients, baseDir and keys.
        alcoholcheckSyncThread = new AlcoholcheckSyncThread(context, master_service, local_service, baseDir, keys);
        alcoholcheckSyncThread.start();
        alcoholcheckSyncLoopRestarting = false;
        Log.d("Read_DB", "AlcoholcheckLoopStart thread started");

    }

    /**
     * Bounded stop for the measurement sync thread. The reference stays set, so the send methods
     * below can still call it after it has stopped.
     */
    public void DataSyncLoopStop() {
        Log.d("Read_DB", "DataSyncLoopStop thread try to stop");
        if(dataSyncThread != null) {
            dataSyncThread.TerminateThread();
            try {
                int timeout = 1000;
                while(timeout > 0) {
                    timeout--;
                    Thread.sleep(10);

                    if(dataSyncThread.isTerminateThread()) {
                        Log.d("Read_DB", "data loop terminated");
                        break;
                    }
                }
                Log.d("Read_DB", "data loop stop end");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("Read_DB", "data thread try to faile :" + e.toString());
            }
        }
        Log.d("Read_DB", "DataSyncLoopStop thread stopped");
    }

    /**
     * Restarts the measurement sync thread with the shared guard-and-replace protocol. The new
     * instance is the one the master send methods tell to speed up.
     */
    public void DataSyncLoopStart() {
        Log.d("Read_DB", "DataSyncLoopStop thread try to start");

        int timeout = 1000;
        while(timeout>0) {
            timeout--;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

            if(!dataSyncLoopRestarting) break;
        }

        if(dataSyncLoopRestarting) {
            Log.d("Read_DB", " data sync thread try to stop failed 0");
            return;
        }
        dataSyncLoopRestarting = true;
        if(dataSyncThread != null) {
            dataSyncThread.TerminateThread();
            timeout = 1000;
            while(timeout>0) {
                timeout--;
                try {
                    Thread.sleep(10);

                    if(dataSyncThread.isTerminateThread()) break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.d("Read_DB", "photo thread try to failed :" + e.toString());
                    break;
                }
            }
        }

        dataSyncThread = new MeasurementSyncThread(context, master_service, local_service, baseDir, keys);
        dataSyncThread.start();
        dataSyncLoopRestarting = false;
        Log.d("Read_DB", "DataSyncLoopStop thread started");

    }

    /**
     * Bounded stop for the master's person sync thread, using the same 1000 × 10 ms limit as the
     * other stop methods.
     */
    public void PersonSyncLoopStop() {
        Log.d("Read_DB", "person loop try to stop");
        if(personSyncMasterThread != null) {
            personSyncMasterThread.TerminateThread();
            try {
                int timeout = 1000;
                while(timeout > 0) {
                    timeout--;
                    Thread.sleep(10);

                    if(personSyncMasterThread.isTerminateThread()) {
                        Log.d("Read_DB", "person loop terminated");
                        break;
                    }
                }
                Log.d("Read_DB", "person loop stop end");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("Read_DB", "person thread try to failed :" + e.toString());
            }
        }
        Log.d("Read_DB", "person loop stopped");
    }

    /**
     * Restarts the person sync thread under personSyncLoopRestart. Unlike the slave threads, it is
     * built only from context and keys, since the master has no remote client.
     */
    public void PersonSyncLoopStart() {
        Log.d("Read_DB"," person DB sync thread try to start");

        int timeout = 1000;
        while(timeout>0) {
            timeout--;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

            if(!personSyncLoopRestart) break;
        }

        if(personSyncLoopRestart) {
            Log.d("Read_DB", " person DB sync thread try to stop failed 0");
            return;
        }
        personSyncLoopRestart = true;
        if(personSyncMasterThread != null) {
            personSyncMasterThread.TerminateThread();
            timeout = 1000;
            while(timeout>0) {
                timeout--;
                try {
                    Thread.sleep(10);

                    if(personSyncMasterThread.isTerminateThread()) break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.d("Read_DB", "photo thread try to failed :" + e.toString());
                    break;
                }
            }
        }

        personSyncMasterThread = new MasterSyncThread(context,keys);
        personSyncMasterThread.start();
        personSyncLoopRestart = false;
        Log.d("Read_DB", " person DB sync thread started");
    }

    /**
     * Switches the person sync thread to fast searching. It does nothing when no such thread
     * exists, for example on a slave.
     */
    public void PersonSyncLoopFastStart() {
        if(personSyncMasterThread != null) {
            personSyncMasterThread.setFastSearching(true);
        }
    }

    public int getMeasurement_id() {
        return measurement_id;
    }

    /**
     * Set this before calling the asynchronous master send, since its failure path reports this
     * id, read at callback time, as unsynced.
     */
    public void setMeasurement_id(int measurement_id) {
        this.measurement_id = measurement_id;
    }


    /**
     * Sends a measurement to the master without waiting. It returns at once when there is no
     * master. If the master-connected preference is set, it marks the record synced, stamps the
     * device name and posts it. Success with result true asks the measurement thread to speed up,
     * and every other outcome, including being disconnected, marks measurement_id as unsynced
     * locally with type 0.
     */
    public void SendMeasurementToMasterUpdateResultAsync(TSBRepo data) {

        if(master_service == null) {
            Log.d("Read_DB","SendMeasurementToMasterUpdateResultAsync : no master");
            return;
        }

        if(PreferenceManager.getPref_is_master_connected(context)) {
            // synced 1 and the gate name are set on data itself before it is posted.
            data.getWeather().setSynced(1);
            data.getWeather().setGate_name(PreferenceManager.getPref_device_name(context));

            Log.d("Read_DB", "SendMeasureDataToMasterAsync started : ");
            Call<commonRespose> call = master_service.postMasterMeasurement(data);
            call.enqueue(new Callback<commonRespose>() {
                @Override
                public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {

                    if (response.isSuccessful()) {
                        if(response.body().getResult()) {
                            // A confirmed delivery asks the measurement sync thread to speed up
                            // its next processing.
                            dataSyncThread.setAccelerate_processing(true);
                        } else {
                            MultiDeviceController.this.MeasurementDataSync(measurement_id,0);
                        }
                    } else {
                        MultiDeviceController.this.MeasurementDataSync(measurement_id,0);
                    }
                    Log.d("Read_DB", "SendMeasureDataToMasterAsync end : ");
                }

                @Override
                public void onFailure(Call<commonRespose> call, Throwable t) {
                    Log.e("Read_DB", "SendMeasureDataToMasterAsync failed : " + t.toString());
                    t.printStackTrace();
                    MultiDeviceController.this.MeasurementDataSync(measurement_id,0);
                }
            });
        } else {
            MultiDeviceController.this.MeasurementDataSync(measurement_id,0);
        }
    }

    /**
     * Synchronous send of a measurement to the master on the calling thread. It returns true only
     * for an HTTP success with result true, and false when there is no master, on an HTTP error,
     * when the result is false, or on an IOException. Unlike the asynchronous variant, it neither
     * checks the connected preference nor marks the record unsynced on failure.
     */
    public boolean SendMeasureDataToMaster(TSBRepo data) {

        if(master_service == null) {
            Log.d("Read_DB","SendMeasurementMasterServer : no master");
            return false;
        }
        boolean res = false;
        data.getWeather().setSynced(1);
        data.getWeather().setGate_name(PreferenceManager.getPref_device_name(context));

        Log.d("Read_DB", "SendMeasurementMasterServer : 1");
        Call<commonRespose> call = master_service.postMasterMeasurement(data);

        Response<commonRespose>  response = null;
        try {
            response = call.execute();
            if(response.isSuccessful()) {
                if(response.body().getResult()) {
                    res = true;
                    dataSyncThread.setAccelerate_processing(true);
                }
            }
        } catch (IOException e) {
            Log.d("Read_DB", "SendMeasurementMasterServer failed : "+e.toString());
            e.printStackTrace();
        }
        Log.d("Read_DB", "SendMeasurementMasterServer end : ");
        return res;
    }

    /**
     * Asks the local service to record sync_type for measurement id. The calls in this class pass
     * 0 after a failed or skipped master delivery. The outcome is only logged.
     */
    public void MeasurementDataSync(int id, int sync_type) {
        Log.d("Read_DB","MeasurementDataSync started");
        Call<commonRespose> call = local_service.putUnsyncedMeasurement(keys,id,sync_type);
        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {

                if (response.isSuccessful()) {
                    if(response.body().getResult()) {
                        Log.d("Read_DB", "MeasurementDataSync succeed");
                    } else Log.d("Read_DB", "MeasurementDataSync failed 1");
                } else {
                    Log.d("Read_DB", "MeasurementDataSync failed 2");
                }
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                Log.d("Read_DB", "MeasurementDataSync has invalid response :"+t.toString());
            }
        });
    }

    /**
     * Forwards an access update for measurement m_id and person_id to the master. It is skipped,
     * with a log entry, when there is no master or the connected preference is false, and the
     * master's reply does not change any state here.
     */
    public void UpdateMeasurementToMasterAsync(String person_id, String m_id,int access) {

        if(master_service == null) {
            Log.d("Read_DB","UpdateMeasurementToMasterAsync : no master");
            return;
        }

        if(PreferenceManager.getPref_is_master_connected(context)) {
            Log.d("Read_DB", "UpdateMeasurementToMasterAsync started : ");
            Call<commonRespose> call = master_service.updateMasterMeasurement(keys,m_id,person_id,access);
            call.enqueue(new Callback<commonRespose>() {
                @Override
                public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {

                    if (response.isSuccessful()) {
                        response.body().getResult();
                    }
                    Log.d("Read_DB", "UpdateMeasurementToMasterAsync end : ");
                }

                @Override
                public void onFailure(Call<commonRespose> call, Throwable t) {
                    Log.e("Read_DB", "UpdateMeasurementToMasterAsync failed : " + t.toString());
                    t.printStackTrace();
                }
            });
        } else {
            Log.d("Read_DB", "UpdateMeasurementToMasterAsync started : not connected");
        }
    }

    /**
     * Applies the same access update to the local service. No connectivity check is needed because
     * local_service is always set.
     */
    public void UpdateInternalMeasurement(String m_id,int access ) {

        Call<commonRespose> call = local_service.putUpateMeasurement(keys,m_id,access);
        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {

                if (response.isSuccessful()) {
                    if(response.body().getResult()) {
                        Log.d("Read_DB", "UpdateInternalMeasurement succeed");
                    } else Log.d("Read_DB", "UpdateInternalMeasurement failed 1");
                } else {
                    Log.d("Read_DB", "UpdateInternalMeasurement failed 2");
                }
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                Log.d("Read_DB", "UpdateInternalMeasurement has invalid response :"+t.toString());
            }
        });
    }

    /**
     * Copies an UpdatePerson into a SlavePerson with the given update value and posts it to the
     * local service. It claims command_processing so that later WaitCommandFlag callers wait for
     * the reply, but it neither waits for a running command first nor waits for its own reply.
     */
    public void modifyPersonDB(UpdatePerson person, int update) {
        Log.d("Read_DB", " modifyPersonDB started to : ");

        // The getters are mapped into SlavePerson's order: id, person_id, name, divisions,
        // face_picture, face_mask_picture, face, face_mask, then the rest. This is not the order
        // of UpdatePerson's constructor.
        SlavePerson slavePerson = new SlavePerson( person.getId(),
                person.getPerson_id(),
                person.getName(),
                person.getDivision1(),
                person.getDivision2(),
                person.getDivision3(),
                person.getDivision4(),
                person.getFace_picture(),
                person.getFace_mask_picture(),
                person.getface(),
                person.getFace_mask(),
                person.getGate_allowed(),
                person.getPassword(),
                person.getQr(),
                person.getEmail(),
                person.getEmail_message());

        slavePerson.setUpdate(update);

        command_processing = true;
        command_processing_res = false;
        command_result = "";
        Call<commonRespose> call = local_service.postLocalPerson(keys,slavePerson);
        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                command_processing = false;
                command_processing_res = true;
                if (response.isSuccessful()) {
                    if(response.body().getResult()) {
                        command_result = response.body().getMessage();
                        Log.d("Read_DB", "modifyPersonDB succeed");
                    } else Log.d("Read_DB", "modifyPersonDB failed 1");
                } else {
                    Log.d("Read_DB", "modifyPersonDB failed 2");
                }
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                command_processing = false;
                Log.d("Read_DB", "modifyPersonDB failed 3 "+t.toString());
                t.printStackTrace();
            }
        });
    }

    /**
     * Blocking delete of every person on this device's own service. It uses the same flags, 10,000
     * one-millisecond polls and result rules as the slave version but reports no slave sync
     * status.
     */
    public String deleteAllPerson() {
        WaitCommandFlag();
        Log.d("Read_DB","deleteAllPerson1 start: ");
        command_processing = true;
        command_processing_res = false;
        command_result = "";
        Call<commonRespose> call = local_service.postDeleteAllPerson(keys);
        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                command_processing = false;
                command_processing_res = true;
                if (response.isSuccessful()) {
                    if(response.body().getResult()) {
                        command_result = response.body().getMessage();
                    } else Log.d("Read_DB", "deleteAllPerson1 failed 1");
                } else {
                    Log.d("Read_DB", "deleteAllPerson1 failed 2");
                }
            }
            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                command_processing = false;
                Log.d("Read_DB", "deleteAllPerson1 failed 3 : "+t.toString());
                t.printStackTrace();
            }
        });

        int timeout = 10 *1000;
        boolean interrupted = false;
        while(timeout>0) {
            try {
                Thread.sleep(1);
                timeout--;
                if(!command_processing) break;
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupted = true;
                break;
            }
        }

        String res = "Disconnected";
        if(!interrupted) {
            if(command_processing) res = "Timeout";
            else if(command_result.length() > 0) res = command_result;
        }

        Log.d("Read_DB", "deleteAllPerson : "+res);
        return res;
    }

    /**
     * One person record parsed from an import file. Only password has a setter; the other fields
     * are fixed by the constructor.
     */
    public class UpdatePerson {
        private String division1;
        private String division2;
        private String division3;
        private String division4;
        private String face;
        private String face_mask;
        private String face_picture;
        private String face_mask_picture;
        private String gate_allowed;

        private int id;
        private String name;
        private String person_id;
        private String password;
        private String qr;
        private String email;
        private String email_message;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getDivision1() {
            return division1;
        }

        public String getDivision2() {
            return division2;
        }

        public String getDivision3() {
            return division3;
        }

        public String getDivision4() {
            return division4;
        }

        public String getface() {
            return face;
        }

        public String getFace_mask() {
            return face_mask;
        }

        public String getFace_picture() {
            return face_picture;
        }

        public String getFace_mask_picture() {
            return face_mask_picture;
        }

        public String getGate_allowed() {
            return gate_allowed;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPerson_id() {
            return person_id;
        }

        public String getQr() {
            return qr;
        }

        public String getEmail() {
            return email;
        }

        public String getEmail_message() {
            return email_message;
        }

        /**
         * The parameter order is divisions, face, face_mask, the two pictures, gate_allowed, id,
         * name, person_id, password, qr, email and email_message. parsingPersonDBFile passes them
         * in exactly this order.
         */
        public UpdatePerson(String division1,
                            String division2,
                            String division3,
                            String division4,
                            String face,
                            String face_mask,
                            String face_picture,
                            String face_mask_picture,
                            String gate_allowed,
                            int id, String name, String person_id,
                            String password, String qr, String email, String email_message) {

            this.division1 = division1;
            this.division2 = division2;
            this.division3 = division3;
            this.division4 = division4;
            this.face = face;
            this.face_mask = face_mask;
            this.face_picture = face_picture;
            this.face_mask_picture = face_mask_picture;
            this.gate_allowed = gate_allowed;
            this.id = id;
            this.name = name;
            this.person_id = person_id;
            this.password = password;
            this.qr = qr;
            this.email = email;
            this.email_message = email_message;
        }
    }

    /**
     * Asks the local service for the number of persons and reads totalCount from the JSON message.
     * The count is only logged.
     */
    private void GetPersonCount() {
        local_service.getPersonCount(keys).enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                String message = response.body().getMessage();
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int count = jsonObject.getInt("totalCount");
                    Log.d("Read_DB", "GetPersonCount succeeded : "+count);
                } catch (JSONException e) {
                    Log.d("Read_DB", "GetPersonCount failed : "+e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                Log.d("Read_DB", "GetPersonCount has invalid response :"+t.toString());
            }
        });
    }

    /**
     * Tells the local service the orphan value for the gate at ip without waiting. The
     * manager-info thread uses its own copy of this logic so that it can wait for the reply.
     */
    public void SetSlaveOrphan(String ip, int is_orphan) {
        Log.d("Read_DB", "SetParentThisSlave start : "+ip +", "+is_orphan);
        Call<commonRespose> call = local_service.putGateOrphan(keys,ip,is_orphan);
        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {

                if (response.isSuccessful()) {
                    if(response.body().getResult()) {
                        Log.d("Read_DB", "SetParentThisSlave succeeded ");
                    } else Log.d("Read_DB", "SetParentThisSlave failed 1 : ");
                } else {
                    Log.d("Read_DB", "SetParentThisSlave failed 2 : ");
                }

            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                Log.d("Read_DB", "SetParentThisSlave has invalid response :"+t.toString());
            }
        });

    }

    /**
     * Starts importing personArrayList through a new UpdateUserDBThread. If an earlier import is
     * still processing, it requests a stop and waits in 10 ms steps with no time limit until that
     * thread reports it is done. An interrupt is logged and the wait continues.
     */
    public void UpdateNewUserDB() {
        if(updateUserDBThread != null && updateUserDBThread.isUpdateDBProcessing()) {
            updateUserDBThread.setStopDBProcessing(true);
            while(updateUserDBThread.isUpdateDBProcessing()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // A Thread runs once: each import gets its own.
        updateUserDBThread = new UpdateUserDBThread(local_service, keys);
        // The list must already be filled by parsingPersonDBFile before this runs.
        updateUserDBThread.setPersonArrayList(personArrayList);
        updateUserDBThread.start();
    }

    /**
     * Reads a whole import file, parses its person array into personArrayList and starts the
     * import. The outer object must have "header" and "personArrayList"; each record needs
     * divisions, faces, pictures, gate_allowed, id, name and person_id, while password, qr, email
     * and email_message default to "". Any JSONException stops the parse without starting an
     * import. It returns "Connected" in every case.
     */
    public String parsingPersonDBFile(String filename) {
        Gson gson = new Gson();
        if(personArrayList == null)
            personArrayList = new ArrayList<UpdatePerson>();

        // The list is emptied first, so records from a previous file never mix with this one.
        personArrayList.clear();


        File file = new File(filename);

        StringBuilder text = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            // readLine drops line breaks and the lines are joined directly. This leaves the JSON
            // structure intact but removes breaks inside string values that span lines.
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            // A read error is only logged. The partial or empty text then usually fails to parse
            // below.
            e.printStackTrace();
        }

        String contents = text.toString();

        try {
            JSONObject jsonObject = new JSONObject(contents);
            // getString makes the header key required even though only the person array is used
            // afterwards.
            String header = jsonObject.getString("header");
            // Android's org.json getString coerces a nested array to its JSON text, so the value
            // may be either a string or an array; it is parsed again on the next line.
            String personArray = jsonObject.getString("personArrayList");
            JSONArray jsonArray = new JSONArray(personArray);
            for(int i=0;i<jsonArray.length();i++) {
                // A non-object element causes a ClassCastException, which is not caught here.
                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                String division1 = jsonObject1.getString("division1");
                String division2 = jsonObject1.getString("division2");
                String division3 = jsonObject1.getString("division3");
                String division4 = jsonObject1.getString("division4");
                String face = jsonObject1.getString("face");
                String face_mask = jsonObject1.getString("face_mask");
                String face_picture = jsonObject1.getString("face_picture");
                String face_mask_picture = jsonObject1.getString("face_mask_picture");
                String gate_allowed = jsonObject1.getString("gate_allowed");
                int id = jsonObject1.getInt("id");
                String name = jsonObject1.getString("name");
                String person_id = jsonObject1.getString("person_id");
                String password = jsonObject1.optString("password");

                UpdatePerson person = new UpdatePerson(division1, division2,  division3,
                        division4, face, face_mask,
                        face_picture,face_mask_picture,gate_allowed,id,
                        name,person_id,password,
                        jsonObject1.optString("qr"), jsonObject1.optString("email"), jsonObject1.optString("email_message"));

                personArrayList.add(person);
            }

        } catch (JSONException e) {
            Log.d("Read_DB", "parsingPersonDBFile : This is not JSON file = "+e.toString());
            e.printStackTrace();
            // Records parsed before the bad element stay in personArrayList, but no import is
            // started.
            return "Connected";
        }

        UpdateNewUserDB();

        return "Connected";
    }

    /**
     * Saves the manager name and password in this device's preferences, then pushes them to each
     * non-master gate in gateList on a new thread. It returns "OK" at once.
     */
    public String SendManagerInfoToSlaves(String gateList, ManagerInfo managerInfo) {

        Log.d("Read_DB", "SendManagerInfoToSlaves : "+gateList);
        Log.d("Read_DB", "SendManagerInfoToSlaves : "+managerInfo.getManager_name());

        PreferenceManager.setPref_managerName(context,managerInfo.getManager_name());
        PreferenceManager.setPref_managerPassword(context,managerInfo.getManager_password());

        new SendManagerInfoThread(gateList,managerInfo).start();
        return "OK";
    }

    /**
     * Worker that sends manager info to each listed slave in turn and marks failed ones through
     * the local service. The gate list is parsed in the constructor, which skips entries whose
     * gate_role is "Master".
     */
    private class SendManagerInfoThread extends Thread {
        ManagerInfo managerInfo;
        ArrayList<Slave> slaves;

        public SendManagerInfoThread(String gateList, ManagerInfo managerInfo) {
            this.managerInfo = managerInfo;
            slaves = new ArrayList<>();

            JSONArray json_gates = null;
            try {
                json_gates = new JSONArray(gateList);
                for(int i=0;i<json_gates.length();i++) {
                    JSONObject gate_object = json_gates.getJSONObject(i);
                    Slave slave = new Slave();
                    slave.name = gate_object.optString("gate_name");
                    slave.ip = gate_object.optString("gate_ip");
                    slave.id = gate_object.optString("gate_id");
                    slave.id_i = gate_object.optInt("id");
                    slave.status = gate_object.optInt("connect_yn");

                    String gate_role = gate_object.optString("gate_role");
                    if(gate_role.equals("Master")) continue; // skip the master gate
                    slaves.add(slave);
                    Log.d("Read_DB", "slave : "+i+", name="+slave.name+", ip="+slave.ip);
                }
            } catch (JSONException e) {
                Log.d("Read_DB", "getAllSlaves failed 2 : "+e.toString());
                e.printStackTrace();
            }
        };

        String slave_ip;
        /**
         * These fields hide the outer class's fields of the same name. This thread's waits
         * therefore do not touch, or wait on, the outer command flags.
         */
        volatile boolean command_processing, command_processing_res;
        /**
         * Posts the manager info to the slave at ip. command_processing_res becomes true only for
         * an HTTP success with result true, and command_processing is cleared by whichever
         * callback runs.
         */
        private void SendManagerInfoTo(String ip) {
            command_processing = true;
            command_processing_res = false;

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://" + ip + ":8080")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            TSBInterlockApiInterface tsbiai = retrofit.create(TSBInterlockApiInterface.class);
            Call<commonRespose> call = tsbiai.postManagerInfo(keys,managerInfo);
            call.enqueue(new Callback<commonRespose>() {
                @Override
                public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {

                    if (response.isSuccessful()) {
                        if(response.body().getResult()) {
                            command_processing_res = true;
                            Log.d("Read_DB", "SendManagerInfoTo succeed");
                        } else Log.d("Read_DB", "SendManagerInfoTo failed 1");
                    } else {
                        Log.d("Read_DB", "SendManagerInfoTo failed 2");
                    }
                    command_processing = false;
                }

                @Override
                public void onFailure(Call<commonRespose> call, Throwable t) {
                    Log.d("Read_DB", "SendManagerInfoTo failed 3 "+t.toString());
                    t.printStackTrace();
                    command_processing = false;
                }
            });
        }

        /**
         * Version of the outer SetSlaveOrphan that sets this thread's flags, so run() can wait in
         * state 5 until the local service replies.
         */
        private void SetSlaveOrphan(String ip, int is_orphan) {
            command_processing = true;
            command_processing_res = false;
            Log.d("Read_DB", "SetParentThisSlave start : "+ip +", "+is_orphan);
            Call<commonRespose> call = local_service.putGateOrphan(keys,ip,is_orphan);
            call.enqueue(new Callback<commonRespose>() {
                @Override
                public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {

                    if (response.isSuccessful()) {
                        if(response.body().getResult()) {
                            Log.d("Read_DB", "SetParentThisSlave succeeded ");
                            command_processing_res = true;
                        } else Log.d("Read_DB", "SetParentThisSlave failed 1 : ");
                    } else {
                        Log.d("Read_DB", "SetParentThisSlave failed 2 : ");
                    }
                    command_processing = false;
                }

                @Override
                public void onFailure(Call<commonRespose> call, Throwable t) {
                    Log.d("Read_DB", "SetParentThisSlave has invalid response :"+t.toString());
                    command_processing = false;
                }
            });
        }

        /**
         * A polled state machine that steps every 10 ms. State 0 picks the next slave or ends, 1
         * sends, 2 waits for the reply, and 3 checks the result. States 4 and 5 mark a failed
         * slave as orphan 2 and wait. For example, with two slaves where the first fails, it runs
         * 0,1,2…,3,4,5…,0,1,2…,3,0 and then ends.
         */
        @Override
        public void run() {
            super.run();
            int state_data = 0;
            boolean terminate = true;
            int i = 0;

            while(terminate) {
                switch(state_data) {
                    case 0 :
                        if(i < slaves.size()) {
                            slave_ip = slaves.get(i).ip;
                            state_data = 1;
                            i++;
                        } else {
                            terminate = false;
                        }
                        break;
                    case 1:
                        SendManagerInfoTo(slave_ip);
                        state_data = 2;
                        break;
                    case 2:
                        // State 2 has no time limit; it moves on only once one of the callbacks
                        // clears the flag.
                        if(!command_processing) {
                            state_data = 3;
                        }
                        break;


                    case 3:
                        // A false flag here covers an HTTP error, a false result and a transport
                        // failure alike.
                        if(!command_processing_res) {
                            Log.e("Read_DB", "SendManagerInfoThread failed : "+slave_ip);
                            state_data = 4;
                        } else state_data = 0;
                        break;
                    case 4:
                        // 2 is the orphan value this thread reports for a gate that did not accept
                        // the manager info. The outcome of that report is not checked, and the
                        // loop returns to state 0.
                        SetSlaveOrphan(slave_ip, 2);
                        state_data = 5;
                        break;
                    case 5:
                        if(!command_processing) state_data = 0;
                        break;
                    default:
                        break;
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.d("Read_DB", "SendManagerInfoThread ended");

        }
    }

    /**
     * Begins a block transfer: it records the number of expected files and empties the list of
     * received indices. It must run before setTransferredFile, which otherwise finds a null list
     * on its first call.
     */
    public void startBlockDataReceive(int totalFileCount) {
        this.totalFileCount = totalFileCount;
        if(transferredFileCount == null)
            transferredFileCount = new ArrayList<>();

        transferredFileCount.clear();
    }

    /**
     * Records one received file index and starts the import thread once isTranferredAll holds.
     * Duplicates are also added, so with 3 expected files, the sequence 1, 1, 2 reaches size 3
     * without index 3, and a later 3 makes the size 4, which no longer matches.
     */
    public void setTransferredFile(int i) {
        Log.d("Read_DB", "setTransferredFile : "+i);
        transferredFileCount.add(i);
        if(isTranferredAll()) {
            new PersonInfoBlockThread(totalFileCount).start();
            Log.d("Read_DB", "All transferred : ");
        }
    }

    /**
     * Returns true only when the list holds exactly totalFileCount entries and every index from 1
     * to totalFileCount is present. For example, with 3 expected, the order 3, 1, 2 gives true
     * after the third file. With 0 expected and an empty list, the loop does not run and the
     * result is true.
     */
    public boolean isTranferredAll() {
        boolean res = false;
        if(transferredFileCount.size() == totalFileCount) {
            res = true;
            for (int i = 1; i <= totalFileCount; i++) {
                if (!transferredFileCount.contains(i)) {
                    Log.e("Read_DB", "No such contents : " + i);
                    res = false;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Replaces the local person database with the received block files: it pauses user sync,
     * deletes all persons, and then uploads temp_1 to temp_N from filesDir/person_block one by
     * one. The flags processing and processingResult link each enqueued call to the state machine
     * in run().
     */
    private class PersonInfoBlockThread extends Thread {
        private volatile boolean processingResult;
        private volatile boolean processing;

        private int totalFileCount;

        public PersonInfoBlockThread(int totalFileCount) {
            this.totalFileCount = totalFileCount;
        }

        /**
         * Reads block file temp_<fileCount> and stores its "myArrayList" array in
         * currentPersonInfo. It returns true only when the file exists and parses. A missing file
         * or bad JSON is logged and leaves currentPersonInfo unchanged.
         */
        private boolean ParsingFile(int fileCount) {
            boolean res = false;
            String storage_base = MultiDeviceController.this.context.getFilesDir().getAbsolutePath();
            String filename = storage_base + "/person_block/temp_"+Integer.toString(fileCount);

            File file = new File(filename);

            if(file.exists()) {

                StringBuilder text = new StringBuilder();

                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(text.toString());
                    currentPersonInfo = jsonObject.getJSONArray("myArrayList");
                    res = true;

                    Log.e("Read_DB","PersonInfoBlockThread json array size :"+currentPersonInfo.length());
                } catch (JSONException e) {
                    Log.e("Read_DB", "PersonInfoBlockThread json error :" + e.toString());
                    e.printStackTrace();
                }

            } else {
                Log.d("Read_DB", "PersonInfoBlockThread state 0 : no file "+filename);
            }

            return res;
        }

        /**
         * Asks the local service to load one block file. The request carries the file's path
         * string, not its contents. processingResult becomes true only for an HTTP success with
         * result true.
         */
        private void SendPersonDataFile(int fileCount) {
            processing = true;
            processingResult = false;
            String storage_base = MultiDeviceController.this.context.getFilesDir().getAbsolutePath();
            String filename = storage_base + "/person_block/temp_"+Integer.toString(fileCount);

            Call<commonRespose> call = MultiDeviceController.this.local_service.postPersonFile(MultiDeviceController.this.keys,filename);
            call.enqueue(new Callback<commonRespose>() {
                @Override
                public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                    if (response.isSuccessful()) {
                        if(response.body().getResult()) {
                            processingResult = true;
                        } else Log.e("Read_DB", "SendPersonDataFile failed 1 : "+response.body().getMessage());
                    } else {
                        Log.e("Read_DB", "SendPersonDataFile failed 3 : "+response.raw());
                    }
                    processing = false;
                }

                @Override
                public void onFailure(Call<commonRespose> call, Throwable t) {
                    processing = false;
                    Log.e("Read_DB", "SendPersonDataFile failed 2 : "+t.toString());
                }
            });

        }

        /**
         * Deletes all persons through the local service using this thread's own flags, so the
         * outer command flags are not touched.
         */
        private void DeleteAllPerson() {
            Log.d("Read_DB","deleteAllPerson1 start: ");
            processing = true;
            processingResult = false;
            Call<commonRespose> call = MultiDeviceController.this.local_service.postDeleteAllPerson(keys);
            call.enqueue(new Callback<commonRespose>() {
                @Override
                public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {

                    if (response.isSuccessful()) {
                        if(response.body().getResult()) {
                            processingResult = true;
                        } else Log.d("Read_DB", "deleteAllPerson1 failed 1");
                    } else {
                        Log.d("Read_DB", "deleteAllPerson1 failed 2");
                    }
                    processing = false;
                }
                @Override
                public void onFailure(Call<commonRespose> call, Throwable t) {
                    Log.d("Read_DB", "deleteAllPerson1 failed 3 : "+t.toString());
                    t.printStackTrace();
                    processing = false;
                }
            });
        }

        /**
         * State flow: 0 deletes all, 1 waits for the result and for the detector state to leave
         * 101, 2 and 3 upload each file in turn, and 4 resumes user sync and ends. Any failure
         * jumps to 100 and 101, which delete all again and then go to 4. For example, with 2
         * files: 0, 1…, 2 (file 1), 3…, 2 (file 2), 3…, 4.
         */
        @Override
        public void run() {
            super.run();

            boolean terminated = true;
            int delay = 0;
            int state = 0;
            int file_index = 1;


            while(terminated) {

                switch (state) {
                    case 0:
                        // The user sync thread stays paused for the whole import, and state 4
                        // resumes it on both the success and the failure path.
                        MultiDeviceController.this.userSyncThread.setPause(true);
                        DeleteAllPerson();
                        state = 1;
                        Log.d("Read_DB","SendPersonDataFile state 0->1");
                        delay = 1;
                        break;
                    case 1:
                        if(!processing) {
                            if(!processingResult) {
                                state = 100;
                                Log.d("Read_DB","SendPersonDataFile state 1->100");
                            } else {
                                int state_data_new = DetectorActivity.state_data;
                                // While DetectorActivity.state_data equals 101 the machine stays
                                // in state 1 and polls every 10 ms with no time limit.
                                if(state_data_new != 101) {
                                    file_index = 1;
                                    state = 2;
                                    Log.d("Read_DB","SendPersonDataFile state 1->2");
                                }
                            }
                        }
                        delay = 1;
                        break;
                    case 2:
                        SendPersonDataFile(file_index);
                        state = 3;
                        Log.d("Read_DB","SendPersonDataFile state 2->3 ("+file_index+"/"+totalFileCount+")");
                        delay = 1;
                        break;

                    case 3:
                        if(!processing) {
                            // The first failed upload stops the sequence: the remaining files are
                            // skipped and state 100 empties the database again, so no partial set
                            // of files is left loaded.
                            if (!processingResult) {
                                state = 100;
                                Log.d("Read_DB","SendPersonDataFile state 3->100");
                            } else {
                                file_index++;
                                if (file_index <= totalFileCount) {
                                    state = 2;
                                    Log.d("Read_DB","SendPersonDataFile state 3->2");
                                } else {
                                    state = 4;
                                    Log.d("Read_DB","SendPersonDataFile state 3->4");
                                }
                            }
                        }
                        delay = 1;
                        break;
                    case 4:
                        // Runs on both the success and the failure path, right before user sync
                        // resumes.
                        FaceUtils.setFaceDBUpdate("0",0);
                        MultiDeviceController.this.userSyncThread.setPause(false);
                        terminated = false;
                        Log.d("Read_DB","SendPersonDataFile state 4->exit");
                        delay = 1;
                        break;
                    case 100:

                        DeleteAllPerson();
                        state = 101;
                        Log.d("Read_DB","SendPersonDataFile state 100->101");
                        delay = 1;
                        break;
                    case 101:
                        // The result of this second delete is not checked; the import ends as soon
                        // as its callback arrives.
                        if(!processing) {
                            state = 4;
                            Log.d("Read_DB","SendPersonDataFile state 100->4");
                        }
                        delay = 1;
                        break;
                }

                // wait 10 ms per delay step before the next state step
                while(delay > 0) {
                    delay--;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Pauses or resumes the master's person sync thread. The thread must already exist, as it does
     * on a master after PersonSyncLoopStart; otherwise this call throws a NullPointerException.
     */
    public void SetPauseMasterSyncThread(boolean is_pause) {

        personSyncMasterThread.setPause(is_pause);
    }

}
