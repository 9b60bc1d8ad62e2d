/*
 * Runs a background loop that finds unsynced people through the gate API, downloads each one's
 * photo from the master API into baseDir/Pictures/Person, and then marks that person as synced on
 * the gate. Each request is asynchronous, and its callback sets the volatile processing and
 * processing_res fields that the state machine in run() polls. Between passes it sleeps in 10 ms
 * ticks, for a shorter time while unsynced people remain, and UserSyncStart cuts the current wait
 * short. TerminateThread ends both loops, and isTerminateThread reports whether run() is not
 * running.
 */
package hlds.tst.hl365.MultiDevice;

import android.content.Context;
import android.util.Log;

import hlds.tst.hl365.web.commonRespose;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserSyncThread extends Thread {
	private TSBInterlockApiInterface master_api;
	private TSBInterlockApiInterface gate_api;
	private Context context;
	private String keys;
	private int listIndex;
	private ArrayList<Integer> idList;
	private ArrayList<String> fileNameList;
	/**
	 * Publicly readable; set to 0 in the constructor and to 3 only when run() ends.
	 */
	public int state;
	/**
	 * True while an async request is in flight; the wait states 1, 3 and 5 advance once a callback
	 * clears it.
	 */
	private volatile boolean processing;
	private volatile boolean stopProcessing;
	private volatile boolean terminateThread = false;
	private String baseDir;
	private volatile boolean processing_terminated;
	/**
	 * Outcome of the last request, read by states 1 and 3 after processing clears; false sends the
	 * loop to state 100.
	 */
	private volatile boolean processing_res;
	/**
	 * Set by UserSyncStart and consumed by the delay loop in run(), which leaves its current wait
	 * once and clears the flag.
	 */
	private volatile boolean doItAtOnce = false;
	private int synced_id;
	private String synced_person_id;
	private String synced_person_filename;
	/**
	 * syncCount from the last successful fetch; state 100 uses it to choose a wait of about 200 ms
	 * or 5 s.
	 */
	private int totalUnsyncCount = 0;
	private static final String TAG = "GetPhoto";
	private final boolean DEBUG = true;
	private volatile boolean pause;



	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}
	public UserSyncThread(Context context, TSBInterlockApiInterface master_api, TSBInterlockApiInterface gate_api,
			String baseDir, String keys) {
		super();
		state = 0;
		Log.d("Read_DB", "Photo Thread created");
		this.master_api = master_api;
		this.gate_api = gate_api;
		this.context = context;
		this.keys = keys;
		this.listIndex = 0;
		this.processing = false;
		this.stopProcessing = false;
		this.terminateThread = false;
		// Starts true so that isTerminateThread reports true until run() begins.
		this.processing_terminated = true;
		this.idList = new ArrayList<Integer>();
		this.fileNameList = new ArrayList<String>();
		this.idList.clear();
		this.fileNameList.clear();
		this.baseDir = baseDir;
		this.state = 0;
		this.doItAtOnce = false;
	}
	private void stateLog(String str) {
		if (DEBUG)
			Log.d("Read_DB", str);
	}


	public void UserSyncStart(){
		doItAtOnce = true; //do it at once
	}
	public void TerminateThread(){
		terminateThread = true;
        // Both flags are needed: stopProcessing ends the inner loop, and terminateThread ends the
        // outer loop and the delay wait.
        stopProcessing = true;
	}
	public boolean isTerminateThread(){
		return processing_terminated;
	}
	private void RequestPhotoForPersonIDAsync() {
		// Cleared before the id guard so that, when no person was fetched (synced_id -1), this
		// returns with processing_res false and processing still false, and state 3 then moves
		// straight to 100.
		processing_res = false;
		if (synced_id <= 0) return;
		processing = true;
		master_api.getPhotoID(keys, synced_id).enqueue(new Callback<commonRespose>() {
			@Override
			public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
				if (response.body() == null) {
					processing = false;
					Log.d("Read_DB", "RequestPhotoForPersonID has invalid response : " + response.code());
					return;
				}
				if (response.body().getResult()) {
					try {
						Log.d("Read_DB", "save photo to : " + baseDir + "/Pictures/Person/"+synced_person_filename);

						// An empty face_picture name writes nothing but still counts as success,
						// so the person is still marked synced.
						if (!synced_person_filename.equals("")) {
							String storageDir = baseDir + File.separator + "Pictures" + File.separator + "Person";
							File dir = new File(storageDir);
							dir.mkdirs();

							File f;
							if (dir.exists()) {
								f = new File(dir, synced_person_filename);
								// Canonical paths resolve names such as ../, so only a file inside
								// the Person directory is written; any other name throws and is
								// logged as a failure.
								if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
									throw new IOException("invalid photo file name: " + synced_person_filename);
								}
								if (f.exists()) {
									f.delete();
								}
								final FileOutputStream fos = new FileOutputStream(f);
								try {
									// The message string itself is the file content, written with
									// the platform default charset.
									fos.write(response.body().getMessage().getBytes());
								} finally {
									fos.close();
								}
							} else {
								Log.d("Read_DB", "RequestPhotoForPersonID failed: make directory failed");
							}
						} else {
							Log.d("Read_DB", "RequestPhotoForPersonID succeed: no face photo (> skip)");
						}
                        processing_res = true;
                        processing = false;
					} catch (Exception e) {
                        processing = false;
						Log.d("Read_DB", "RequestPhotoForPersonID failed:" + e.toString());
					}
				} else {
                    processing = false;
					Log.d("Read_DB", "RequestPhotoForPersonID has invalid response 2: " + response.body().getMessage());
				}
			}

			@Override
			public void onFailure(Call<commonRespose> call, Throwable t) {
                processing = false;
				Log.d("Read_DB", "RequestPhotoForPersonID has invalid response : " + t.toString());
			}
			});
	}

	private void GetUnsyncedPersonAsync() {
		// Resets the person fields first so that a failed or empty fetch cannot leave the previous
		// person's id for the photo and sync steps.
		synced_person_filename = "";
		synced_person_id = "";
		synced_id = -1;
		processing = true;
		processing_res = false;
		gate_api.getUnsyncedPerson(keys).enqueue(new Callback<commonRespose>() {
			@Override
			public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
				if (response.body() == null) {
					Log.d("Read_DB", "GetUnsyncedPerson has invalid response :" + response.code());
					processing = false;
					return;
				}
				String message = response.body().getMessage();
				try {
					// The body message holds JSON with syncCount and, when syncCount is above
					// zero, a nested JSON string under message carrying id, person_id and
					// face_picture.
					JSONObject jsonObject = new JSONObject(message);
					totalUnsyncCount = jsonObject.getInt("syncCount");
					if (totalUnsyncCount > 0) {
						Log.d("Read_DB", "GetUnsyncedPerson started : " + totalUnsyncCount);
						String unsynced_person_info;
						unsynced_person_info = jsonObject.getString("message");
						JSONObject unsynced_person_info_json = new JSONObject(unsynced_person_info);
						synced_id = unsynced_person_info_json.getInt("id");
						synced_person_id = unsynced_person_info_json.getString("person_id");
						synced_person_filename = unsynced_person_info_json.getString("face_picture");
					}
					// Also true when syncCount is 0; synced_id then stays -1 and the photo step
					// returns at once, ending the pass.
					processing_res = true;
				} catch (JSONException e) {
					Log.d("Read_DB", "GetUnsyncedPerson failed : " + e.toString());
					e.printStackTrace();
				}
                processing = false;
			}

			@Override
			public void onFailure(Call<commonRespose> call, Throwable t) {
				Log.d("Read_DB", "GetUnsyncedPerson has invalid response :" + t.toString());
                processing = false;
			}
		});
	}
	private void RequestSyncPersonIDAsync() {
		processing_res = false;
		processing = true;
		// Posts 1 as the sync value for the fetched id; processing_res is set here, but state 5
		// ignores it and always moves on to state 100.
		gate_api.postSyncPerson(keys, synced_id, 1).enqueue(new Callback<commonRespose>() {
			@Override
			public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
				if (response.isSuccessful()) {
					if (response.body().getResult()) {
						processing_res = true;
					} else {
						Log.d("Read_DB", "RequestSyncPersonID failed 1");
					}
				} else {
					Log.d("Read_DB", "RequestSyncPersonID failed 2");
				}
                processing = false;
			}

			@Override
			public void onFailure(Call<commonRespose> call, Throwable t) {
				Log.d("Read_DB", "RequestSyncPersonID has invalid response : " + t.toString());
                processing = false;
			}
		});
	}


	@Override
	public void run() {
		Log.d("Read_DB", "Photo Thread started");
        processing_terminated = false;
		// sync steps: fetch unsynced person, download photo, mark as synced
		int currentState = 0;
		int delay = 1;
        while (!terminateThread) {
			while(!stopProcessing) {
				switch (currentState) {
					case 0:
						// While paused, state 0 checks again about every 5 seconds (500 ticks of
						// 10 ms) without sending requests.
						if (!pause) {
							GetUnsyncedPersonAsync();
							currentState = 1;
							delay = 1;
							stateLog("UserSyncThread state 0->1");
						} else {
							currentState = 0;
							delay = 500;
							stateLog("UserSyncThread state 0->0");
						}
						break;
					case 1:
						if (!processing) {
							if (!processing_res) {
								currentState = 100;
								stateLog("UserSyncThread state 1->100");
							}
							else {
								currentState = 2;
								stateLog("UserSyncThread state 1->2");
							}
						}
						delay = 1;
						break;
					case 2:
						RequestPhotoForPersonIDAsync();
						currentState = 3;
						delay = 1;
						stateLog("UserSyncThread state 2->3");
						break;
					case 3:
						if (!processing) {
							if (!processing_res) {
								currentState = 100;
								stateLog("UserSyncThread state 3->100");
							} else {
								currentState = 4;
								stateLog("UserSyncThread state 3->4");
							}
						}
						delay = 1;
						break;
					case 4:
						RequestSyncPersonIDAsync();
						currentState = 5;
						delay = 1;
						stateLog("UserSyncThread state 4->5");
						break;
					case 5:
						if (!processing) {
							currentState = 100;
							stateLog("UserSyncThread state 5->100");
						}
						delay = 1;
						break;
					case 100:
						// For example, with 3 unsynced people left the next fetch starts after
						// about 200 ms; with none left, it starts after about 5 s.
						if (totalUnsyncCount > 0) {
							delay = 20;
						} else {
							delay = 500;
						}
						currentState = 0;
						stateLog("UserSyncThread state 100->0");
						break;
				}


				try {
					// Sleeps delay ticks of 10 ms each, leaving early when the thread is
					// terminated or UserSyncStart was called; an interrupt ends only this wait.
					while (delay > 0 && !terminateThread){
						delay--;
						Thread.sleep(10);
                        if (doItAtOnce) {
							doItAtOnce = false;
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
        // Reached once terminateThread ends the outer loop; from then on isTerminateThread returns
        // true.
        processing_terminated = true;
		state = 3;

	}
        public void run1() {
	}
}
