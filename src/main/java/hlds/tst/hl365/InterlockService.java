/*
 * While this device is not set up as master, a background thread sends a GET heartbeat to the
 * master's port 8080 every 3 seconds. Each heartbeat carries the local key file contents, the
 * device serial and this device's IP address. Replies keep a shared "master connected" preference
 * in step: the first success after a disconnected state sets it true, and if the orphan preference
 * is set it also PUTs this gate's name and IP to the master. Errors set it false. onDestroy clears
 * the running flag, which ends the loop and stops the queue.
 */
package hlds.tst.hl365;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import hlds.tst.hl365.env.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a heartbeat to the master device every few seconds while this device is a slave.
 */
public class InterlockService extends Service {
    /**
     * Assigned on the worker thread before the loop starts and used by both the heartbeat loop and
     * SendSlaveInfoToMaster; it stays null until that thread runs.
     */
    RequestQueue mRequestQue;
    // Cleared when the service is stopped, which ends the heartbeat loop.
    private volatile boolean running = true;
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Read_DB", "InterlockService started");
        // A master device starts no thread at all; only the default start result is returned.
        if (!PreferenceManager.getPref_is_master(getApplicationContext())) {
            new Thread() {
                public void run() {
                    // The worker thread creates and owns this queue and stops it once the loop
                    // ends.
                    final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                    mRequestQue = queue;
                    while (running) {
                        // The key is re-read on every pass, so edits to the file apply to the next
                        // heartbeat; a missing file gives an empty segment, as in
                        // ".../heartbeat//<serial>/<ip>".
                        String key = readlocalkeyFile();
                        String url = "http://" + PreferenceManager.getPref_master_ip(getApplicationContext()) + ":8080/api/device/gate/heartbeat/" + key + "/" +
                                Build.SERIAL + "/" + NetworkUtils.getIPAddress(true);
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Only the switch from disconnected to connected triggers
                                        // registration, so a run of successful heartbeats sends
                                        // the PUT at most once per reconnection.
                                        if (!PreferenceManager.getPref_is_master_connected(getApplicationContext())) {
                                            PreferenceManager.setPref_is_master_connected(getApplicationContext(), true);
                                            // If that PUT fails, orphan stays true but connected
                                            // is already true, so it is retried only after a
                                            // heartbeat error flips connected back to false.
                                            if (PreferenceManager.getPref_orphan(getApplicationContext())){
                                                SendSlaveInfoToMaster();
                                            }
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // The check skips rewriting the preference when it is
                                        // already false.
                                        if (PreferenceManager.getPref_is_master_connected(getApplicationContext())) {
                                            PreferenceManager.setPref_is_master_connected(getApplicationContext(), false);
                                        }
                                    }
                                });

                        // Volley sends the request asynchronously and the loop does not wait for
                        // the reply, so a slow master can have several heartbeats in flight at
                        // once.
                        mRequestQue.add(stringRequest);
                        try {
                            // This sets the fixed 3-second period between enqueues. An interrupt
                            // is only logged; the loop ends solely through the running flag.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Stopping the queue halts its dispatch, so a heartbeat added in the last pass
                    // may never be sent.
                    queue.stop();
                }

                // Sends key, gate_name and gate_ip as JSON to the setting endpoint for this
                // serial; only a successful reply clears the orphan preference, and a failure is
                // just logged.
                private void SendSlaveInfoToMaster() {
                    JSONObject jsonRequest = new JSONObject();
                    try {
                        Log.d("Read_DB", "SendSlaveInfoToMaster start");
                        jsonRequest.put("key", readlocalkeyFile());
                        jsonRequest.put("gate_name", PreferenceManager.getPref_device_name(getApplicationContext()));
                        jsonRequest.put("gate_ip", PreferenceManager.getPref_thisIP(getApplicationContext()));

                        String url = "http://"+PreferenceManager.getPref_master_ip(getApplicationContext()) + ":8080/api/device/gate/setting/"+Build.SERIAL;
                        JsonObjectRequest request = new JsonObjectRequest(
                                Request.Method.PUT, url, jsonRequest, response -> {
                            Log.d("Read_DB", "SendSlaveInfoToMaster succeeded");
                            PreferenceManager.setPref_orphan(getApplicationContext(), false);
                            Log.d("MUR", "onResponse: ");
                        }, error -> {
                            Log.e("Read_DB", "SendSlaveInfoToMaster failed");
                        });
                        mRequestQue.add(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Joins every line of the localkey file in the app files directory with the line
                // breaks dropped; on an IOException it returns whatever was read so far, which may
                // be empty.
                private String readlocalkeyFile() {
                    File file = new File(getFilesDir().getPath(), "/localkey");
                    StringBuilder text = new StringBuilder();

                    try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                        String line;

                        while ((line = br.readLine()) != null) {
                            text.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return text.toString();
                }
            }.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The field is volatile so the worker thread sees this write; the loop notices it at its
        // next check, up to 3 seconds later.
        running = false;
        super.onDestroy();
    }


}
