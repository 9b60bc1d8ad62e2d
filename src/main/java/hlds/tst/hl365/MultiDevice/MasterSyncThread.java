package hlds.tst.hl365.MultiDevice;

import android.content.Context;
import android.util.Log;

import hlds.tst.hl365.PreferenceManager;
import hlds.tst.hl365.env.NetworkUtils;
import hlds.tst.hl365.web.commonRespose;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Other threads control an instance only through setPause, setFastSearching and TerminateThread,
 * and read its state through isTerminateThread. All network work happens on this thread or in
 * Retrofit callbacks that report back through the shared flags.
 */
public class MasterSyncThread extends Thread {
    private final boolean DEBUG = true;

    /**
     * Client for the local server on loopback port 8080, built once in the constructor with
     * Retrofit's default HTTP client. It serves the slave queries and the synced and parent status
     * updates, while each slave call builds its own client for that slave's address.
     */
    private TSBInterlockApiInterface master_api;
    /**
     * Checked at the top of each loop pass and inside the wait loop, so a terminate request also
     * cuts the current sleep short within about 10 ms.
     */
    private volatile boolean isTerminated = false;
    /**
     * Set to true when run starts and back to false after its loop exits, which is what
     * isTerminateThread reports.
     */
    private boolean isRunning = false;
    private boolean burtSync = false;
    /**
     * Busy flag shared by all request helpers. It is set to true before a request and cleared when
     * the request ends, in async callbacks on a thread other than this loop. The volatile write
     * makes results stored before it visible to run when run sees false.
     */
    private volatile boolean processing = false;
    /**
     * Outcome flag for the blocking helpers only. It turns true only when the HTTP status is
     * successful and the body's result is true.
     */
    private boolean processing_res = false;
    /**
     * When true, run skips the state switch entirely and only sleeps, so the state machine resumes
     * at the same state once this is cleared.
     */
    private volatile boolean pause;
    /**
     * Index of the first slave that answered the hello probe in the last CheckSlavesValid or
     * CheckOrphanSlavesValid call.
     */
    private int listIndex = -1;
    /**
     * totalUnsyncCount holds the syncCount field from the last sync search; totalOrphanSlave is
     * filled only by the blocking SearchSlaveOrphan.
     */
    private int totalUnsyncCount, totalOrphanSlave;
    /**
     * One-shot request to end the current wait early. The loop clears it after every wait, so one
     * request shortens only one wait.
     */
    private volatile boolean isQuitWaiting = false;
    private Context context;
    /**
     * Message text from GetAllPerson, which sendPersonInfo forwards to a slave; getPersonData
     * clears it.
     */
    private String personListString;
    /**
     * Key string passed with most requests to the local server and to the slaves.
     */
    private String keys;
    /**
     * Orphan count from the async searchSlaveOrphan. State 31 reads it after the mode 2 search, so
     * it reflects that search rather than mode 1.
     */
    private int totalOrphanSlaves;
    private boolean fastSearching = false;

    /**
     * Outcome of the last async request. It is meaningful only after processing has gone back to
     * false, and each async helper resets it before starting a new request.
     */
    private volatile boolean processingResult;
    /**
     * Parsed from getPersonData's response message. State 4002 sends files numbered 1 up to this
     * value inclusive.
     */
    private int totalFileCount; // total file count for send
    private String personFileName; // person file for send

    /**
     * One slave gate record as parsed from the local server's JSON array. The async searches also
     * fill status from connect_yn, and the state machine skips any entry whose status is 0.
     */
    private class Slave{

        /**
         * gate_id comes from the JSON gate_id field and is passed to putDeviceSetting; ip is used
         * to build each slave's base URL.
         */
        private String name, ip, gate_id;
        /**
         * id and sync_type take the JSON id and toBeUpdated fields.
         */
        private int id, sync_type;

        /**
         * Stays 0 unless an async search copies connect_yn into it, so slaves from the blocking
         * searches always carry status 0.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
        public String getIp(){
            return ip;
        }
        public String getName() {
            return name;
        }
        public void setIp( String ip){
            this.ip = ip;
        }
       /**
        * The second argument is the gate id, and it is stored in gate_id, not id; the int id is
        * the separate JSON id field.
        */
       public Slave( String name, String slave_id,  String slave_ip, int id, int sync_type ){
            this.name = name;
            this.ip = slave_ip;
            this.id = id;
            this.sync_type = sync_type;
            this.gate_id = slave_id;
        }
    }

    /**
     * Each list is cleared at the start of its search and refilled from the response. The orphan
     * list is shared by the mode 1 and mode 2 orphan searches.
     */
    private ArrayList<Slave> slaveArrayListOrphan;
    private ArrayList<Slave> slaveArrayList;

    /**
     * Every state transition in run goes through here, tagged Read_DB like the other log lines.
     */
    private void stateLog( String state){
        Log.d("Read_DB", state);
    }

    // Thread Tool
    public MasterSyncThread( Context c, String k){
        // Only stores the context and key and builds the local client; no request is made until
        // run starts.
        context= c;
        keys = k;
        slaveArrayList = new ArrayList<>();
        slaveArrayListOrphan = new ArrayList<>();

        Log.d("Read_DB", "MaterSyncThread started");

        // Fixed loopback base URL, so the local server must listen on port 8080 of this device.
        master_api = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:8080")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TSBInterlockApiInterface.class);
    }
    /**
     * Returns true both before start and after the loop has exited, because isRunning is false in
     * both cases.
     */
    public boolean isTerminateThread(){
        return !isRunning;
    }
    /**
     * Only sets the flag; the loop leaves after the current state step. An enqueued call is not
     * cancelled, so its callback can still change the flags afterwards.
     */
    public void TerminateThread(){
        isTerminated = true;
    }

    // Parent request
    private void SearchSlaveDBSync1(){
        // Blocking form of the sync search. The response message is itself JSON text such as
        // {"syncCount":2,"message":"[...]"}, whose inner message is a second JSON string holding
        // the array of gate records.
        processing = true;
        totalUnsyncCount = 0;
        slaveArrayList.clear();
        Call<commonRespose> call = master_api.getSlaveToSync( keys);
        try {
            // execute() blocks this thread until the local server answers or the default client
            // times out.
            String names = call.execute().body().getMessage();
            try {
                JSONObject obj = new JSONObject( names);
                totalUnsyncCount = obj.getInt("syncCount");
                // A zero count skips parsing, leaving the list empty. Otherwise the array length,
                // not syncCount, decides how many slaves are added.
                if( totalUnsyncCount > 0){
                    Log.d("Read_DB", "SearchSlaveDBSync1 unsynced count : " + totalUnsyncCount);

                    String ss = obj.getString("message");

                    // The inner message is a string, so it is parsed a second time as an array.
                    JSONArray jsonArray = new JSONArray( ss);
                    for( int i = 0; i < jsonArray.length();i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Log.d("Read_DB", "SearchSlaveDBSync1 gate_" + i + ": name=" +
                                jsonObject.getString("gate_name") +
                                ", ip=" + jsonObject.getString("gate_ip") +
                                ", ");
                        // Status is not read here, so every slave in this list keeps status 0.
                        Slave slave = new Slave(
                                jsonObject.getString("gate_name"),
                                jsonObject.getString("gate_id"),
                                jsonObject.getString("gate_ip"),
                                jsonObject.getInt("id"),
                                jsonObject.getInt("toBeUpdated")
                        );
                        slaveArrayList.add( slave);
                    }
                }
            } catch (JSONException e) {
                // A parse error keeps whatever slaves were added before the bad entry.
                e.printStackTrace();
                Log.d("Read_DB", "SearchSlaveDBSync1 failed1 : " + e.toString() );
            }
            processing = false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Read_DB", "SearchPersonDBSync has invalid response 1: " + e.toString() );
        }
    }

    /**
     * Probes each slave in list order with the blocking hello call and returns the first index
     * that answers with result true, or -1 for an empty list or no answer. Each probe can block
     * for a full timeout, so N dead slaves cost N timeouts in a row.
     */
    private int CheckSlavesValid(){
        Log.d("Read_DB", "CheckSlavesValid : total slaves = " + slaveArrayList.size() );

        for( int i = 0; i < slaveArrayList.size(); i++){
            Slave slave = slaveArrayList.get(i);
            if( getThisSlave( slave.getIp())){
                Log.d("Read_DB", "valid slave found : " + slave.getIp() );
                listIndex = i;
                return listIndex;
            }
        }
        Log.d("Read_DB", "no valid slaves" );
        return -1;
    }

    /**
     * Same probe as CheckSlavesValid, run over the orphan list; the result is an index into
     * slaveArrayListOrphan, not into slaveArrayList.
     */
    private int CheckOrphanSlavesValid(){
        Log.d("Read_DB", "CheckOrphanSlavesValid : total slaves = " + slaveArrayListOrphan.size() );

        for( int i = 0; i < slaveArrayListOrphan.size(); i++){
            Slave slave = slaveArrayListOrphan.get(i);
            if( getThisSlave( slave.getIp())){
                Log.d("Read_DB", "valid CheckOrphanSlavesValid found : " + slave.getIp() );
                listIndex = i;
                return listIndex;
            }
        }
        Log.d("Read_DB", "no CheckOrphanSlavesValid slaves" );
        return -1;
    }

    /**
     * Blocking report that this slave is synced. It first waits for any pending request to clear
     * processing, then posts postSlaveSynced with the key, the slave address and 0, and sets
     * processing_res only on HTTP success with result true.
     */
    private void SetSyncedThisSlave( String  toss_ip){
        // Gives up after about 10 s and continues anyway, so the post can overlap a request that
        // is still running.
        WaitingForProcessing();
        processing = true;
        processing_res = false;
        String lk = keys;
        Log.d("Read_DB", "SetSyncedThisSlave start : " + toss_ip );
        String ip = toss_ip;
        Call<commonRespose> call = master_api.postSlaveSynced( lk,ip,0);
        try {
            Response<commonRespose> response = call.execute();
            if( response.isSuccessful()){
                if( response.body().getResult()){
                    processing_res = true;
                }
                else {
                    Log.d("Read_DB", "SetSyncedThisSlave failed 1 : " );
                }
            }
            else{
                Log.d("Read_DB", "SetSyncedThisSlave failed 2 : " );
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Read_DB", "SetSyncedThisSlave failed 3 : " + e.toString() );
        }
        processing = false;
    }

    /**
     * Blocking fetch of the person list from the local server. It returns true only on HTTP
     * success with result true, and only then replaces personListString with the body's message.
     */
    private boolean GetAllPerson(){
        processing_res = false;
        processing = true;
        Call<commonRespose> call = master_api.getAllPerson( keys);
        try {
            Response<commonRespose> response = call.execute();
            if( response.isSuccessful()){
                if( response.body().getResult()){
                    processing_res = true;
                    personListString = response.body().getMessage();
                }
                else {
                    Log.d("Read_DB", "GetAllPerson failed 1 : " );
                }
            }
            else{
                Log.d("Read_DB", "GetAllPerson failed 2 : " );
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Read_DB", "GetAllPerson failed 3 : " + e.toString() );
        }
        processing = false;
        return processing_res;
    }

    private boolean getThisSlave( String  toss_ip){
        Log.d("Read_DB", "getThisSlave start: " + toss_ip );

        // A new client is built per call because the base URL differs for each slave.
        TSBInterlockApiInterface tsbiai = new Retrofit.Builder()
                .baseUrl("http://" + toss_ip + ":8080")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TSBInterlockApiInterface.class);

        processing = true;
        processing_res = false;

        Call<commonRespose> call = tsbiai.postHello( keys);
            try {
                Response<commonRespose> response = call.execute();
                if( response.isSuccessful()){
                    if( response.body().getResult()){
                        processing_res = true;
                    }
                    else {
                        Log.d("Read_DB", "getThisSlave failed 1 : " );
                    }
                }
                else{
                    Log.d("Read_DB", "getThisSlave failed 2 : " );
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Read_DB", "getThisSlave failed 3 : " + e.toString() );
            }

        processing = false;
        return processing_res;
    }

    /**
     * Blocking upload of one SendData block to a slave through postPersonBlock. On a rejection it
     * logs the slave's message, and it returns processing_res.
     */
    private boolean sendPersonInfo( String ip, SendData sendData){

        Log.d("Read_DB", "sendPersonInfo start: " );

        TSBInterlockApiInterface tsbiai = new Retrofit.Builder()
                .baseUrl("http://" + ip + ":8080")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TSBInterlockApiInterface.class);

        // Creating the call sends nothing; the request goes out only at execute() below.
        Call<commonRespose> call = tsbiai.postPersonBlock( keys,sendData);
        processing = true;
        processing_res = false;
        try {
            Response<commonRespose> response = call.execute();
            if( response.isSuccessful()){
                if( response.body().getResult()){
                    processing_res = true;
                }
                else {
                    Log.d("Read_DB", "sendPersonInfo failed 1 : " + response.body().getMessage() );
                }
            }
            else{
                Log.d("Read_DB", "sendPersonInfo failed 2 : " );
            }
        } catch (IOException e) {
            Log.d("Read_DB", "sendPersonInfo failed 3 : " + e.toString() );
            e.printStackTrace();
        }
        processing = false;
        return processing_res;
    }

    /**
     * Blocking sync of one slave at the given index: fetch the person list, send it to the slave,
     * then report the slave synced. Each step runs only if the one before returned true, and a
     * negative index, as CheckSlavesValid returns when no slave answered, does nothing.
     */
    private void LoopSyncSlave( int checkSlaves_res ){

        if( checkSlaves_res < 0) return;

        // The size check only covers an empty list, so the index must still be below the list
        // size.
        if( slaveArrayList.size() > 0) {
            String slaveIp = slaveArrayList.get( checkSlaves_res).getIp();

            if( GetAllPerson()) {
                // The whole person list text goes in one SendData block labelled person_info.
                SendData sendData = new SendData("person_info", personListString);
                if (sendPersonInfo(slaveIp, sendData)) {
                    SetSyncedThisSlave( slaveIp);
                } else {
                    Log.d("Read_DB", "LoopsSyncSlave fail to make sendData");
                }
            }
            else {
                Log.d("Read_DB", "LoopsSyncSlave fail to GetAllPerson");
            }
        }
    }

    // Orphan Functions
    private void SetParentThisSlave(String toss_ip){
        // Blocking parent update on the local server through putGateOrphan with the key, the
        // address and 0. The result is only logged; callers get no success value.
        Call<commonRespose> call = master_api.putGateOrphan( keys, toss_ip,0);
        try {
            Response<commonRespose> response = call.execute();
            if( response.isSuccessful()){
                if( response.body().getResult()){
                }
                else {
                    Log.d("Read_DB", "SetParentThisSlave failed 1 : " );
                }
            }
            else{
                Log.d("Read_DB", "SetParentThisSlave failed 2 : " );
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Read_DB", "SetParentThisSlave failed 3 : " + e.toString() );
        }
    }
    /**
     * Blocking push of a ControlGate setting to one slave. It returns true only on HTTP success
     * with result true and logs the slave's message on a rejection.
     */
    private boolean SendGateInfoToSlave(Slave slave, ControlGate deviceSetting){
        Log.d("Read_DB", "SendGateInfoToSlave : " + slave.ip);

        // The BASIC level logs only the request and response lines with their sizes, not the
        // bodies.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();

        TSBInterlockApiInterface tsbiai = new Retrofit.Builder()
                .baseUrl("http://" + slave.ip + ":8080")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(TSBInterlockApiInterface.class);

        // Addressed by the slave's gate_id, not by the key used in the other calls.
        Call<commonRespose> call = tsbiai.putDeviceSetting(slave.gate_id, deviceSetting);
        try {
            Response<commonRespose> response = call.execute();
            if( response.isSuccessful()){
                if( response.body().getResult()){
                    return true;
                }
                else {
                    Log.d("Read_DB", "SendGateInfoToSlave failed 1 : " + response.body().getMessage() );
                }
            }
            else{
                Log.d("Read_DB", "SendGateInfoToSlave failed 2 : "  );
            }
        } catch (IOException e) {
            Log.d("Read_DB", "SendGateInfoToSlave failed 3 : " + e.toString() );
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Polls processing every 10 ms for at most 1000 rounds, about 10 s. An interrupt is only
     * logged and the polling goes on, and a timeout returns with no error, so callers cannot tell
     * the two exits apart.
     */
    private void WaitingForProcessing(){
        int max_count = 1000;
        do{
            max_count--;
            if(!processing) break;
            try {
                Thread.sleep( 10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while( max_count > 0);
    }
    /**
     * Blocking orphan search in mode 1 with the same nested JSON format as SearchSlaveDBSync1; it
     * fills slaveArrayListOrphan and totalOrphanSlave and leaves status at 0.
     */
    private void SearchSlaveOrphan(){
        processing = true;
        totalOrphanSlave = 0;
        slaveArrayListOrphan.clear();
        Call<commonRespose> call = master_api.getSlaveOrphan( 1);
        try {
            String names = call.execute().body().getMessage();
            try {
                JSONObject obj = new JSONObject( names);
                totalOrphanSlave = obj.getInt("syncCount");
                if( totalOrphanSlave > 0){
                    Log.d("Read_DB", "SearchSlaveOrphan orphan count : " + totalOrphanSlave);

                    String ss = obj.getString("message");

                    JSONArray jsonArray = new JSONArray( ss);
                    for( int i = 0; i < jsonArray.length();i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Log.d("Read_DB", "SearchSlaveOrphan gate_" + i + ": name=" +
                                jsonObject.getString("gate_name") +
                                ", ip=" + jsonObject.getString("gate_ip") +
                                ", ");
                        Slave slave = new Slave(
                                jsonObject.getString("gate_name"),
                                jsonObject.getString("gate_id"),
                                jsonObject.getString("gate_ip"),
                                jsonObject.getInt("id"),
                                jsonObject.getInt("toBeUpdated")
                        );
                        slaveArrayListOrphan.add( slave);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("Read_DB", "SearchSlaveDBSync1 failed1 : " + e.toString() );
            }
            processing = false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Read_DB", "SearchPersonDBSync has invalid response 2: " + e.toString() );
        }
    }
    private void LoopSyncOrphanSlave( int checkSlaves_res ){

        if( checkSlaves_res < 0) return;

        Log.d("Read_DB", "LoopSyncOrphanSlave : ");
        if( slaveArrayListOrphan.size() > 0) {
            Slave slave = slaveArrayListOrphan.get( checkSlaves_res);
            if( slave.name.equals("Mater")) {
                SetParentThisSlave("127.0.0.0");
            }
            else {
                String slaveIp = slave.getIp();
                // The ControlGate is built with 0, this device's address from
                // NetworkUtils.getIPAddress(true), the device name from preferences, and the key.
                if( SendGateInfoToSlave(slave, new ControlGate( 0, NetworkUtils.getIPAddress(true),
                        PreferenceManager.getPref_device_name(context), keys))) {
                    SetParentThisSlave( slaveIp);
                }
            }
        }
    }

    /**
     * Besides storing the flag, this ends the loop's current wait at its next 10 ms check, so the
     * next state runs without the remaining delay.
     */
    public void setFastSearching(boolean fastSearching) {
        this.fastSearching = fastSearching;
        isQuitWaiting = true;
    }

    /**
     * Async sync search used by states 1 and 2. It returns at once after enqueueing; the callback
     * fills slaveArrayList, totalUnsyncCount and each slave's status, then clears processing.
     */
    private void searchSlaveDBSync(){
        processing = true;
        // Reset before the request so that a true left over from an earlier call cannot be read as
        // this search's result in state 2.
        processingResult = false;
        totalUnsyncCount = 0;
        slaveArrayList.clear();
        String lk = keys;
        Call<commonRespose> call = master_api.getSlaveToSync( lk);
        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                if( response.isSuccessful()){
                    String names = response.body().getMessage();
                    try {
                        JSONObject obj = new JSONObject( names);
                        totalUnsyncCount = obj.getInt("syncCount");
                        if( totalUnsyncCount > 0){

                            String ss = obj.getString("message");

                            JSONArray jsonArray = new JSONArray( ss);
                            for( int i = 0; i < jsonArray.length();i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Slave slave = new Slave(
                                        jsonObject.getString("gate_name"),
                                        jsonObject.getString("gate_id"),
                                        jsonObject.getString("gate_ip"),
                                        jsonObject.getInt("id"),
                                        jsonObject.getInt("toBeUpdated")
                                );
                                // connect_yn becomes the status that state 3 and isSlaveValid
                                // test; a slave with status 0 is passed over.
                                slave.setStatus( jsonObject.getInt("connect_yn"));
                                slaveArrayList.add( slave);
                            }
                        }
                        // Set only after the whole array is parsed, a count of 0 included. A
                        // JSONException partway leaves it false, so state 2 goes to the orphan
                        // search even though some slaves were already added.
                        processingResult = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("Read_DB", "searchSlaveDBSync failed1 : " + e.toString() );
                    }
                }
                else{
                    Log.d("Read_DB", "searchSlaveDBSync failed2 : " + response.raw());
                }
                // Cleared last, after the list and count are stored, so run sees complete data
                // once it reads processing as false.
                processing = false;
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                t.printStackTrace();
                Log.d("Read_DB", "searchSlaveDBSync has invalid failed 3: " + t.toString() );
                // processingResult stays false here, so state 2 goes on to the orphan search
                // without syncing.
                processing = false;
            }
        });
    }
    /**
     * Async request asking the local server for the person files. The message of a successful
     * reply is parsed as the file count; for example "3" gives totalFileCount 3, and states 4001
     * and 4002 then send temp_1 to temp_3.
     */
    private void getPersonData(){
        processingResult = false;
        processing = true;
        personFileName = "";

        // Read and write timeouts of 120 s replace OkHttp's default of 10 s for this request.
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout( 120, TimeUnit.SECONDS)
                .readTimeout( 120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl( "http://127.0.0.1:8080")
                .client( client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        TSBInterlockApiInterface tsbiai = retrofit.create(TSBInterlockApiInterface.class);
        Call<commonRespose> call1 = tsbiai.getAllPersonFile();
        call1.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call1, Response<commonRespose> response) {
                if( response.isSuccessful()){
                    if( response.body().getResult()){
                        processingResult = true;
                        personListString = "";
                        // Integer.parseInt accepts only a plain decimal number, so the message
                        // must be the count alone.
                        totalFileCount = Integer.parseInt( response.body().getMessage());
                    } else {
                        Log.e("Read_DB", "getPersonData failed 1");
                    }
                } else {
                    Log.e("Read_DB", "getPersonData failed 2 " + response.raw());
                }
                processing = false;
            }

            @Override
            public void onFailure(Call<commonRespose> call1, Throwable t) {
                t.printStackTrace();
                processing = false;
                Log.e("Read_DB", "getPersonData failed 3 : " + t.toString());
            }
        });
    }
    /**
     * Async request that tells a slave how many person files will follow, sent as the decimal
     * string of totalFileCount. The timeouts are 600 s for writes and 180 s for reads, and state 5
     * reads the outcome.
     */
    private void sendPersonFileInfo(String ip){
        processing = true;
        processingResult = false;
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout( 600, TimeUnit.SECONDS)
                .readTimeout( 180, TimeUnit.SECONDS)
                .build();

        TSBInterlockApiInterface tsbiai = new Retrofit.Builder()
                .baseUrl("http://" + ip + ":8080")
                .client( client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TSBInterlockApiInterface.class);

        // For example, a totalFileCount of 3 is sent as "3".
        String  tData = Integer.toString( totalFileCount);
        Call<commonRespose> commonResposeCall = tsbiai.postPersonFileInfo(keys, tData);
        commonResposeCall.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call1, Response<commonRespose> response) {
                if (response.isSuccessful()) {
                    if (response.body().getResult()) {
                        processingResult = true;
                    } else {
                        Log.d("Read_DB", "sendPersonInfoAsync failed 1");
                    }
                } else {
                    Log.d("Read_DB", "sendPersonInfoAsync failed 2 = " + response.raw());
                }
                processing = false;
            }

            @Override
            public void onFailure(Call<commonRespose> call1, Throwable t) {
                Log.d("Read_DB", "sendPersonInfoAsync failed 3 " + t.toString());
                t.printStackTrace();
                processing = false;
            }
        });
    }
    /**
     * Async upload of one numbered file, read from the app's files directory under person_block as
     * temp_<index>. Its text is parsed as a JSON array and posted through postPersonFile1 with the
     * key and the index as a string, and state 4002 reads the outcome.
     */
    private void sendDataFileIndex(String ip, int index ){
        processing = true;
        processingResult = false;
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout( 600, TimeUnit.SECONDS)
                .readTimeout( 180, TimeUnit.SECONDS)
                .build();

        TSBInterlockApiInterface tsbiai = new Retrofit.Builder()
                .baseUrl("http://" + ip + ":8080")
                .client( client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TSBInterlockApiInterface.class);

        String dir =  context.getFilesDir().getPath() + "/person_block/";
        // Index 2 gives the name temp_2; numbering starts at 1 because state 5 sets ind to 1.
        String fileName = String.format( "temp_%d", index);
        File file = new File( dir + fileName);
        // A missing file counts as success (processing false, processingResult true), so state
        // 4002 moves on to the next index instead of dropping the slave.
        if ( file.exists() == true) {
            try (BufferedReader reader = new BufferedReader(new FileReader( file))) {
                String line;
                StringBuilder stringBuilder = new StringBuilder();
                while ( (line = reader.readLine()) != null) stringBuilder.append(line);

                JSONArray tData = new JSONArray( stringBuilder.toString());
                String el_i = Integer.toString( index);
                Call<commonRespose> commonResposeCall = tsbiai.postPersonFile1(keys, tData, el_i);
                commonResposeCall.enqueue(new Callback<commonRespose>() {
                    @Override
                    public void onResponse(Call<commonRespose> call1, Response<commonRespose> response) {
                        if( response.isSuccessful()){
                            if( response.body().getResult()){
                                processingResult = true;
                            } else {
                                Log.e("Read_DB", "sendDataFileIndex failed 1");
                            }
                        } else {
                            Log.e("Read_DB", "sendDataFileIndex failed 2 = " + response.raw());
                        }
                        processing = false;
                    }

                    @Override
                    public void onFailure(Call<commonRespose> call1, Throwable t) {
                        Log.e("Read_DB", "sendDataFileIndex failed 3 " + t.toString());
                        t.printStackTrace();
                        processing = false;
                    }
                });
            } catch( FileNotFoundException e){
                e.printStackTrace();
                processing = false;
            } catch( IOException e) {
                e.printStackTrace();
                processing = false;
            } catch ( JSONException e){
                e.printStackTrace();
                processing = false;
            }
        } else {
            Log.e("Read_DB", "No such files 1 " + dir + fileName);
            processing = false;
            processingResult = true;
        }
    }
    /**
     * Async report to the local server that a slave is synced, through postSlaveSynced with the
     * key, the address and 0. State 7 waits only for processing to clear and does not look at the
     * result.
     */
    private void setSyncedThisSlave(String toss_ip){
        processing = true;
        processingResult = false;
        String lk = keys;
        String ip = toss_ip;
        Call<commonRespose> call1 = master_api.postSlaveSynced( lk,ip, 0);
        call1.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call1, Response<commonRespose> response) {
                if( response.isSuccessful()){
                    if( response.body().getResult()){
                        processingResult = true;
                    }
                    else {
                        Log.d("Read_DB", "setSyncedThisSlave failed 1");
                    }
                }
                else{
                    Log.d("Read_DB", "setSyncedThisSlave failed 2");
                }
                processing = false;
            }

            @Override
            public void onFailure(Call<commonRespose> call1, Throwable t) {
                t.printStackTrace();
                processing = false;
                Log.d("Read_DB", "setSyncedThisSlave failed 3 : " + t.toString());
            }
        });
    }

    /**
     * Async orphan search with a mode passed to getSlaveOrphan; run uses 1 in state 11 and 2 in
     * state 21. The reply has the same nested JSON format as the sync search, and each status is
     * filled from connect_yn.
     */
    private void searchSlaveOrphan( int mod){
        processing = true;
        processingResult = false;
        totalOrphanSlaves = 0;
        slaveArrayListOrphan.clear();

        Call<commonRespose> call = master_api.getSlaveOrphan( mod);
        call.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                if( response.isSuccessful()){
                    String names = response.body().getMessage();
                    try {
                        JSONObject obj = new JSONObject( names);
                        totalOrphanSlaves = obj.getInt("syncCount");
                        if( totalOrphanSlaves > 0){
                            Log.d("Read_DB", "SearchSlaveOrphan orphan count : " + totalOrphanSlaves);

                            String ss = obj.getString("message");

                            JSONArray jsonArray = new JSONArray( ss);
                            for( int i = 0; i < jsonArray.length();i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Log.d("Read_DB", "SearchSlaveOrphan gate_" + i + ": name=" +
                                        jsonObject.getString("gate_name") +
                                        ", ip=" + jsonObject.getString("gate_ip") +
                                        ", ");
                                Slave slave = new Slave(
                                        jsonObject.getString("gate_name"),
                                        jsonObject.getString("gate_id"),
                                        jsonObject.getString("gate_ip"),
                                        jsonObject.getInt("id"),
                                        jsonObject.getInt("toBeUpdated")
                                );
                                slave.setStatus( jsonObject.getInt("connect_yn"));
                                slaveArrayListOrphan.add( slave);
                            }
                        }
                        // True even when the count is 0, so states 12 and 22 can tell an empty
                        // answer from a failed one.
                        processingResult = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("Read_DB", "SearchSlaveDBSync1 failed1 : " + e.toString() );
                    }
                }
                // An unsuccessful HTTP status and a failure callback both leave processingResult
                // false, so the state moves on to the next mode.
                processing = false;
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                processing = false;
            }
        });
    }

    /**
     * Async push of a ControlGate setting to one slave with 60 s timeouts, addressed by the
     * slave's gate_id. State 15 reads the outcome to decide whether to report the new parent.
     */
    private void sendGateInformToSlave(Slave slave, ControlGate deviceSetting){
        processing = true;
        processingResult = false;
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout( 60, TimeUnit.SECONDS)
                .readTimeout( 60, TimeUnit.SECONDS)
                .build();

        TSBInterlockApiInterface tsbiai = new Retrofit.Builder()
                .baseUrl("http://" + slave.ip + ":8080")
                .client( client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TSBInterlockApiInterface.class);

        Call<commonRespose> call3 = tsbiai.putDeviceSetting(slave.gate_id, deviceSetting);
        call3.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call3, Response<commonRespose> response) {
                if (response.isSuccessful()) {
                    if (response.body().getResult()) {
                        processingResult = true;
                    } else {
                        Log.d("Read_DB", "sendGateInformToSlave failed 1");
                    }
                } else {
                    Log.d("Read_DB", "sendGateInformToSlave failed 2");
                }
                processing = false;
            }

            @Override
            public void onFailure(Call<commonRespose> call3, Throwable t) {
                Log.d("Read_DB", "sendPersonInfoAsync failed 3 : " + t.toString());
                t.printStackTrace();
                processing = false;
            }
        });
    }
    /**
     * Async parent update on the local server through putGateOrphan with the key, the slave
     * address and p_id. run passes -1 after a gate setting push in mode 1 and -2 after a manager
     * info push in mode 2; states 17 and 27 only wait for processing to clear.
     */
    private void setParentThisSlave(String toss_ip, int p_id){
        processing = true;
        processingResult = true;
        Call<commonRespose> call1 = master_api.putGateOrphan( keys, toss_ip, p_id);
        call1.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call1, Response<commonRespose> response) {
                if (response.isSuccessful()) {
                    if (response.body().getResult()) {
                        processingResult = true;
                    } else {
                        Log.d("Read_DB", "setParentThisSlave failed 1");
                    }
                } else {
                    Log.d("Read_DB", "setParentThisSlave failed 2");
                }
                processing = false;
            }

            @Override
            public void onFailure(Call<commonRespose> call1, Throwable t) {
                t.printStackTrace();
                processing = false;
                Log.d("Read_DB", "setParentThisSlave failed 3 : " + t.toString());
            }
        });

    }

    /**
     * Async post of the manager name and password to one slave through postManagerInfo with the
     * key and 60 s timeouts. State 25 reads the outcome.
     */
    private void sendManagerInfoTo(String slave_ip, ManagerInfo managerInfo){
        processing = true;
        processingResult = false;
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout( 60, TimeUnit.SECONDS)
                .readTimeout( 60, TimeUnit.SECONDS)
                .build();

        TSBInterlockApiInterface tsbiai = new Retrofit.Builder()
                .baseUrl("http://" + slave_ip + ":8080")
                .client( client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TSBInterlockApiInterface.class);

        Call<commonRespose> call3 = tsbiai.postManagerInfo( keys, managerInfo);
        call3.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call3, Response<commonRespose> response) {
                if (response.isSuccessful()) {
                    if (response.body().getResult()) {
                        processingResult = true;
                    } else {
                        Log.d("Read_DB", "sendManagerInfoTo failed 1");
                    }
                }
                else {
                    Log.d("Read_DB", "sendManagerInfoTo failed 2");
                }
                processing = false;
            }

            @Override
            public void onFailure(Call<commonRespose> call3, Throwable t) {
                Log.d("Read_DB", "sendManagerInfoTo failed 3 " + t.toString());
                t.printStackTrace();
                processing = false;
            }
        });
    }
    /**
     * True when at least one slave from the last async sync search has a status above 0. A
     * negative status fails this test, while state 3 accepts any status other than 0.
     */
    private boolean isSlaveValid(){

        if(! slaveArrayList.isEmpty()) {
            for( int i = 0; i < slaveArrayList.size(); i++){
                if( slaveArrayList.get(i).getStatus() > 0) return true;
            }
        }
        return false;
    }

    /**
     * Each pass runs at most one state step, then sleeps wait_count ticks of 10 ms. States 0 to 7,
     * 300, 301, 4001 and 4002 sync persons; 11 to 17 handle mode 1 orphans; 21 to 27 handle mode 2
     * orphans; 31 chooses the pause before the next cycle.
     */
    @Override
    public void run() {
        isRunning = true;
        pause = false;
        Log.d("Read_DB", "MasterSyncThread loop = " + isTerminated + ", " + pause + ", " + isQuitWaiting);

        // The slave chosen in state 3, 13 or 23 stays in this variable and is used by the later
        // states of the same branch.
        Slave slave = null;
        // Number of the person file being sent, counted from 1.
        int ind = 0;
        // statesNum counts down the entries of the current list still to be visited; wait_count is
        // the sleep, in 10 ms ticks, after this pass.
        int statesNum = 0, wait_count = 0, orph_yn=0;

        int state_mod = 0;

        // isTerminated is also set by state 4003 from inside the loop.
        while( isTerminated == false ){

            // search to SLAVE
            if( pause == false){
                // states without their own wait time wait for one tick
                wait_count = 1;
                switch(state_mod){
                    case 0:
                        // pause was false a moment earlier, so this normally moves straight to
                        // state 1.
                        if( pause == false) {
                            state_mod = 1;
                            wait_count = 1;
                            stateLog("UserSync Loop state 0 -> 1" );
                        }
                        else {
                            wait_count = 100;
                            stateLog("UserSync Loop state 0 -> 0" );
                        }
                        break;

                    case 1:
                        totalUnsyncCount = 0;
                        // The search only starts here; state 2 polls for its result on later
                        // passes.
                        searchSlaveDBSync();

                        state_mod = 2;
                        wait_count = 1;
                        stateLog("UserSync Loop state 1 -> 2" );
                        break;

                    case 2:
                        // processing check
                        if( processing == false){
                            if( processingResult == true){
                                // Uses the server's syncCount as the countdown, not the list size;
                                // for example a count of 2 makes state 3 take index 1 first and
                                // then index 0.
                                statesNum = totalUnsyncCount;
                                if( statesNum > 0){
                                    state_mod = 300;
                                    wait_count = 1;
                                    stateLog("UserSync Loop state 2 -> 300" );
                                }else{
                                    state_mod = 11;
                                    wait_count = 1;
                                    orph_yn = 0;
                                    stateLog("UserSync Loop state 2 -> 11" );
                                }
                            }else{
                                state_mod = 11;
                                wait_count = 1;
                                stateLog("UserSync Loop state 2 -> 11" );
                            }
                        }
                        break;

                        // processing slave data
                    case 3:
                        if( statesNum > 0) {
                            // find valid slave
                            slave = slaveArrayList.get(statesNum - 1);
                            statesNum--;
                            if( slave.getStatus() != 0) {
                                state_mod = 4;
                                stateLog( "UserSync Loop state 3 -> 4 " + slave.getStatus() );
                            }
                        }
                        else {
                            state_mod = 11;
                            wait_count = 1;

                            stateLog("UserSync Loop state 3 -> 11" );
                        }
                        break;

                        // processing
                    case 4:
                        // The file count goes to the slave first; the files themselves follow only
                        // if the slave accepts it.
                        sendPersonFileInfo( slave.getIp());          // prepare for sending the data of person...
                        state_mod = 5;
                        stateLog("UserSync Loop state 4 -> 5" );
                        break;
                    case 5:
                        if( processing == false){
                            if( processingResult){
                                // ind starts at 1 to match file numbering, so temp_1 is the first
                                // file sent.
                                state_mod = 4001;
                                ind = 1;
                                stateLog("UserSync Loop state 5 -> 4001" );
                            }else{
                                // A refused count skips this slave without marking it synced, and
                                // the next entry is tried.
                                state_mod = 3;
                                stateLog("UserSync Loop state 5 -> 3" );
                            }
                        }
                        break;
                    case 6:
                        // Reached only after every file up to totalFileCount has been accepted.
                        setSyncedThisSlave( slave.getIp());
                        state_mod = 7;
                        stateLog("UserSync Loop state 6 -> 7" );
                        break;
                    case 7:
                        if( processing == false){
                            // The result of the synced report is not checked; the loop goes on to
                            // the next slave either way.
                            state_mod = 3;
                            stateLog("UserSync Loop state 7 -> 3" );
                        }
                        break;

                    case 11:
                        totalOrphanSlaves = 0;
                        // Orphan handling starts here with mode 1, after the sync branch ends or
                        // when no slave needs a sync.
                        searchSlaveOrphan( 1);

                        state_mod = 12;
                        stateLog("UserSync Loop state 11 -> 12" );
                        break;
                    case 12:
                        // processing check
                        if( processing == false) {
                            // A failed or empty mode 1 search goes straight to the mode 2 search.
                            if (processingResult) {
                                statesNum = totalOrphanSlaves;
                                if (statesNum > 0) {
                                    state_mod = 13;
                                    orph_yn = 1;
                                    stateLog("UserSync Loop state 12 -> 13" );
                                } else {
                                    state_mod = 21;
                                    if( orph_yn == 0) orph_yn = 0;
                                    stateLog("UserSync Loop state 12 -> 21" );
                                }
                            } else {
                                state_mod = 21;
                                stateLog("UserSync Loop state1 12 -> 21" );
                            }
                        }
                        break;

                    case 13:
                        // Same countdown as state 3, now over the orphan list; entries with status
                        // 0 are passed over one tick at a time.
                        if( statesNum > 0) {
                            // find valid slave
                            slave = slaveArrayListOrphan.get(statesNum - 1);
                            statesNum--;
                            if( slave.getStatus() != 0) {
                                state_mod = 14;
                                stateLog( "UserSync Loop state 13 -> 14" );
                            }
                        }
                        else {
                            state_mod = 21;
                            stateLog("UserSync Loop state 13 -> 21" );
                        }
                        break;
                    case 14:
                        // Sends this device's address from NetworkUtils.getIPAddress(true), its
                        // device name from preferences and the key to the orphan in a ControlGate
                        // with 0 as its first value.
                        sendGateInformToSlave(slave, new ControlGate( 0, NetworkUtils.getIPAddress(true),
                                PreferenceManager.getPref_device_name(context), keys));
                        state_mod = 15;
                        stateLog("UserSync Loop state 14 -> 15" );
                        break;
                    case 15:
                        if( processing == false) {
                            if( processingResult == true){
                                state_mod = 16;
                                stateLog("UserSync Loop state 15 -> 16" );
                            }else {
                                // A refused setting skips the parent update for this orphan and
                                // moves to the next one.
                                state_mod = 13;
                                stateLog("UserSync Loop state 15 -> 13" );
                            }
                        }
                        break;
                    case 16:
                        // The parent value -1 marks an orphan handled in mode 1.
                        setParentThisSlave( slave.getIp(), -1);
                        state_mod = 17;
                        stateLog("UserSync Loop state 16 -> 17" );
                        break;
                    case 17:
                        if( processing == false) {
                            state_mod = 13;
                            stateLog("UserSync Loop state 17 -> 13" );
                        }
                        break;

                    case 21:
                        totalOrphanSlaves = 0;
                        // The mode 2 search also refills the shared orphan list and replaces
                        // totalOrphanSlaves.
                        searchSlaveOrphan( 2);

                        state_mod = 22;
                        break;
                    case 22:
                        // processing check
                        if( processing == false) {
                            // A failed or empty mode 2 search ends the cycle at state 31.
                            if( processingResult) {
                                statesNum = totalOrphanSlaves;
                                if (statesNum > 0) {
                                    state_mod = 23;
                                    orph_yn = 1;
                                    stateLog("UserSync Loop state 22 -> 23" );
                                } else {
                                    state_mod = 31;
                                    if( orph_yn == 0) orph_yn = 1;
                                    stateLog("UserSync Loop state 22 -> 31" );

                                }
                            } else {
                                state_mod = 31;
                                stateLog("UserSync Loop state 21 -> 31" );
                            }
                        }
                        break;
                    case 23:
                        // Same countdown as state 13, over the orphans from the mode 2 search.
                        if( statesNum > 0) {
                            // find valid slave
                            slave = slaveArrayListOrphan.get(statesNum - 1);
                            statesNum--;
                            if( slave.getStatus() != 0) {
                                state_mod = 24;
                                stateLog( "UserSync Loop state 23 -> 24" );
                            }
                        }
                        else {
                            state_mod = 31;
                            stateLog("UserSync Loop state 23 -> 31" );
                        }
                        break;
                    case 24:
                        // Both the manager name and the password from preferences must be
                        // non-empty. Otherwise the branch goes to state 31 and the remaining
                        // orphans of this cycle are not handled.
                        if( ! PreferenceManager.getPref_managerName(context).equals("") &&
                                !PreferenceManager.getPref_managerPassword(context).equals("")) {
                            ManagerInfo managerInfo = new ManagerInfo(
                                    PreferenceManager.getPref_managerName(context),
                                    PreferenceManager.getPref_managerPassword(context)
                            );
                            // The credentials are sent only to the slave chosen in state 23.
                            sendManagerInfoTo(slave.getIp(), managerInfo);
                            state_mod = 25;
                            stateLog("UserSync Loop state 24 -> 25" );
                        } else {
                            state_mod = 31;
                            stateLog("UserSync Loop state 24 -> 31" );
                        }
                        break;
                    case 25:
                        if( processing == false) {
                            if( processingResult == true){
                                state_mod = 26;
                                stateLog("UserSync Loop state 25 -> 26" );
                            } else {
                                // A refused post skips the parent update for this orphan and moves
                                // to the next one.
                                state_mod = 23;
                                stateLog("UserSync Loop state 25 -> 23" );
                            }
                        }
                        break;
                    case 26:
                        // The parent value -2 marks an orphan handled in mode 2.
                        setParentThisSlave( slave.getIp(), -2);
                        state_mod = 27;
                        stateLog("UserSync Loop state 26 -> 27" );
                        break;
                    case 27:
                        if( processing == false) {
                            state_mod = 23;
                            stateLog("UserSync Loop state 27 -> 23" );
                        }
                        break;

                    case 31:
                        // With no slaves to sync and no mode 2 orphans, the next cycle waits 1000
                        // ticks, about 10 s; otherwise it restarts after one tick. For example, 3
                        // orphans in mode 1 but 0 in mode 2 with 0 unsynced slaves still gives the
                        // long wait, since state 21 reset the count.
                        if( totalUnsyncCount == 0 && totalOrphanSlaves == 0){
                            state_mod = 0;
                            wait_count = 1000;
                        }
                        else {
                            state_mod = 0;
                            wait_count = 1;
                        }
                        break;

                    case 300:
                        // The person files are fetched only when some slave has a positive status.
                        // Otherwise the state goes to 3 after 10 ticks, where any slave with a
                        // non-zero status is still tried without a fresh fetch.
                        if (isSlaveValid()) {
                            getPersonData();
                            state_mod = 301;
                            wait_count = 1;
                            stateLog("UserSync Loop state 300 -> 301" );
                        } else {
                            state_mod = 3;
                            wait_count = 10;
                            stateLog("UserSync Loop state1 300 -> 3" );
                        }
                        break;

                    case 301:
                        if( processing == false){
                            if( processingResult){
                                // After a successful fetch the loop waits 100 ticks, about 1 s,
                                // before state 3 starts sending to slaves.
                                state_mod = 3;
                                wait_count = 100;
                            }else{
                                // If the file count could not be fetched, the whole sync branch is
                                // skipped and the orphan search starts.
                                state_mod = 11;
                                wait_count = 1;
                                stateLog("UserSync Loop state 301 -> 11" );
                            }
                        }
                        break;

                    case 4001:
                        // Sends file number ind to the slave chosen in state 3.
                        sendDataFileIndex( slave.getIp(), ind);
                        state_mod = 4002;
                        stateLog("UserSync Loop state 4001 -> 4002" );
                        break;

                    case 4002:
                        if( processing == false){
                            if( processingResult == true){
                                // With totalFileCount 3, files 1, 2 and 3 are sent, then ind
                                // becomes 4 and the state moves to 6. With totalFileCount 0, file
                                // 1 is still attempted once; if it is missing, ind becomes 2,
                                // which is above 0, and the state moves to 6.
                                ind++;
                                if( ind > totalFileCount){
                                    state_mod = 6;
                                    stateLog("UserSync Loop state 4002 -> 6" );
                                } else {
                                    state_mod = 4001;
                                    stateLog("UserSync Loop state 4002 -> 4001" );
                                }
                            } else {
                                // A failed file drops this slave without marking it synced and
                                // goes on to the next one.
                                state_mod = 3;
                                stateLog("UserSync Loop state 4002 -> 3" );
                            }
                        }
                        break;

                    case 4003:
                        // The wait loop below checks isTerminated, so the loop exits without
                        // sleeping.
                        isTerminated = true;
                        stateLog("UserSync Loop state 4003 -> loop stop" );
                        break;
                }
            }
            else {
                // While paused, each pass only sleeps 100 ticks, about 1 s, and logs.
                wait_count = 100;
                stateLog("UserSync Loop state -1 -> -1" );
            }
            // waiting
            while( wait_count > 0 && !isTerminated && !isQuitWaiting){
                wait_count--;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared after every wait, so one setFastSearching call shortens only the wait in
            // progress or the next one.
            isQuitWaiting = false;
        }
        // Reached only after isTerminated is set, by TerminateThread or by state 4003.
        isRunning = false;
    }

    /**
     * Takes effect at the next loop pass. A request already started still finishes and sets the
     * flags, which the same state reads when the pause ends.
     */
    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
