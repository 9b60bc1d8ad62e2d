/*
 * Rebuilds the local person database from a supplied list, as a polling state machine on its own
 * thread. It asks the local API to delete every person, waits for that callback, and confirms the
 * count reads zero before posting each person. Every network call is asynchronous, so the Retrofit
 * callbacks only set volatile fields (deleteProcessed, DBPersonCount, updateProcessingTerminated),
 * and run() advances by re-reading them every 10 ms. After posting, it polls the count until it
 * equals the list size, restarting from deletion if any post failed, and then calls
 * FaceUtils.setFaceDBUpdate before the loop ends. setPersonArrayList must be called before
 * start().
 */
package hlds.tst.hl365.MultiDevice;

import android.util.Log;

import hlds.tst.hl365.FaceUtils;
import hlds.tst.hl365.web.commonRespose;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateUserDBThread extends Thread {
    private ArrayList<MultiDeviceController.UpdatePerson> personArrayList;
    /**
     * True for the whole of run() and cleared only when the loop exits; callers poll it through
     * isUpdateDBProcessing to learn whether a rebuild is in progress.
     */
    private volatile boolean updateDBProcessing = false;
    private volatile boolean stopDBProcessing = false;
    /**
     * Target count captured when the list is set; state 6 finishes only when the server count
     * equals it.
     */
    private volatile int DBSize = 0;
    private volatile boolean deleteProcessed = false;
    /**
     * Last server count or status: -1 while a count request is pending, -2 for an HTTP error, a
     * null body or an unparsable message, -3 for a network failure, otherwise the totalCount
     * value.
     */
    private volatile int DBPersonCount = 0;
    /**
     * Set by any failed post in UpdatePersonDB; state 6 reads it to restart the whole rebuild from
     * deletion.
     */
    private volatile boolean updateProcessingTerminated = false;

    private TSBInterlockApiInterface localAPI;

    private String localKey;

    UpdateUserDBThread(TSBInterlockApiInterface api, String key) {
        localAPI = api;
        localKey = key;
    }

    public ArrayList<MultiDeviceController.UpdatePerson> getPersonArrayList() {
        return personArrayList;
    }

    public void setPersonArrayList(ArrayList<MultiDeviceController.UpdatePerson> arrayList) {
        personArrayList = arrayList;
        // The size is fixed here, so changing the list's contents later without calling this again
        // leaves state 6 comparing against the old size.
        DBSize = arrayList.size();
    }

    public boolean isUpdateDBProcessing() {
        return updateDBProcessing;
    }

    public void setUpdateDBProcessing(boolean updateDBProcessing) {
        this.updateDBProcessing = updateDBProcessing;
    }

    /**
     * Only checked at the top of each loop pass, so the state step of that pass still runs before
     * run() exits.
     */
    public void setStopDBProcessing(boolean stopDBProcessing) {
        this.stopDBProcessing = stopDBProcessing;
    }

    private void deleteAllPerson() {
        Log.d("Read_DB", "deleteAllPerson1 start: ");
        // Cleared before enqueueing so that state 1 cannot pass on the flag left from a previous
        // deletion.
        deleteProcessed = false;
        localAPI.postDeleteAllPerson(localKey).enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                if (response.isSuccessful()) {
                    if (!response.body().getResult()) {
                        Log.d("Read_DB", "deleteAllPerson1 failed 1");
                    }
                } else {
                    Log.d("Read_DB", "deleteAllPerson1 failed 2");
                }
                // Set whether or not the server reported success; state 1 only waits for an
                // answer, and the count check in state 3 decides whether deletion worked.
                deleteProcessed = true;
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                Log.d("Read_DB", "deleteAllPerson1 failed 3 : " + t.toString());
                t.printStackTrace();
                deleteProcessed = true;
            }
        });
    }

    private void GetPersonCount() {
        Call<commonRespose> res = localAPI.getPersonCount(localKey);

        // Reset to -1 before enqueueing so that states 3 and 6 treat the value as pending until
        // the callback replaces it.
        DBPersonCount = -1;

        res.enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    DBPersonCount = -2;
                    Log.d("Read_DB", "GetPersonCount failed : HTTP " + response.code());
                    return;
                }
                String message = response.body().getMessage();
                try {
                    // The response message is itself a JSON string; for example, a message with
                    // totalCount 12 leaves DBPersonCount at 12.
                    JSONObject jsonObject = new JSONObject(message);
                    DBPersonCount = jsonObject.getInt("totalCount");
                } catch (JSONException e) {
                    DBPersonCount = -2;
                    Log.d("Read_DB", "GetPersonCount failed : " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                DBPersonCount = -3;
                Log.d("Read_DB", "GetPersonCount has invalid response :" + t.toString());
            }
        });

    }

    /**
     * Copies the fields into a SlavePerson with the given update flag and posts it. Nothing waits
     * for this call, so its result reaches run() only through updateProcessingTerminated.
     */
    public void UpdatePersonDB(MultiDeviceController.UpdatePerson person, int update) {
        SlavePerson p = new SlavePerson(person.getId(), person.getPerson_id(),
                person.getName(), person.getDivision1(), person.getDivision2(),
                person.getDivision3(), person.getDivision4(), person.getFace_picture(),
                person.getFace_mask_picture(), person.getface(), person.getFace_mask(),
                person.getGate_allowed(), person.getPassword(), person.getQr(),
                person.getEmail(), person.getEmail_message()
        );
        p.setUpdate(update);

        localAPI.postLocalPerson(localKey, p).enqueue(new Callback<commonRespose>() {
            @Override
            public void onResponse(Call<commonRespose> call, Response<commonRespose> response) {
                if (response.isSuccessful()) {
                    if (response.body().getResult()) {
                        Log.d("Read_DB", "UpdatePersonDB succeed");
                    } else {
                        Log.d("Read_DB", "UpdatePersonDB failed 1");
                        updateProcessingTerminated = true;
                    }
                } else {
                    Log.d("Read_DB", "UpdatePersonDB failed 2");
                    updateProcessingTerminated = true;
                }
            }

            @Override
            public void onFailure(Call<commonRespose> call, Throwable t) {
                Log.d("Read_DB", "UpdatePersonDB failed 3 " + t.toString());
                t.printStackTrace();
                updateProcessingTerminated = true;
            }
        });
    }

    @Override
    public void run() {
        super.run();

        // States: 0 delete all, 1 wait for the delete, 2 request count, 3 check empty, 4 post
        // every person, 5 request count, 6 compare count, 7 mark the face DB updated; state 8
        // falls to default and ends the loop.
        int currentState = 0;
        boolean doLoop = true;
        updateDBProcessing = true;
        stopDBProcessing = false;

        while (doLoop) {
            if (stopDBProcessing)
                doLoop = false;

            switch (currentState) {
                case 0:
                    deleteAllPerson();
                    currentState = 1;
                    Log.d("Read_DB", "UpdateUserDBThread : state 0 -> 1");
                    break;

                case 1:
                    if (deleteProcessed) {
                        currentState = 2;
                        Log.d("Read_DB", "UpdateUserDBThread : state 1 -> 2");
                    }
                    break;

                case 2:
                    GetPersonCount();
                    currentState = 3;
                    Log.d("Read_DB", "UpdateUserDBThread : state 2 -> 3");
                    break;

                case 3:
                    if (DBPersonCount == 0) {
                        currentState = 4;
                        Log.d("Read_DB", "UpdateUserDBThread : state 3 -> 4");
                    } else if (DBPersonCount != -1) {
                        currentState = 0;
                        Log.d("Read_DB", "UpdateUserDBThread : state 3 -> 0");
                    }
                    break;

                case 4:
                    // Cleared before this batch so that only failures from these posts can trigger
                    // a restart.
                    updateProcessingTerminated = false;
                    // All posts are enqueued in one pass without waiting; completion is detected
                    // by the count in states 5 and 6.
                    for (int i = 0; i < personArrayList.size(); i++) {
                        UpdatePersonDB(personArrayList.get(i), 0);
                    }
                    currentState = 5;
                    Log.d("Read_DB", "UpdateUserDBThread : state 4 -> 5");
                    break;

                case 5:
                    GetPersonCount();
                    currentState = 6;
                    Log.d("Read_DB", "UpdateUserDBThread : state 5 -> 6");
                    break;

                case 6:
                    if (DBPersonCount >= 0) {
                        // For example, with 50 people and a count of 48, the thread re-queries
                        // through state 5 until it reads 50.
                        if (DBPersonCount == DBSize) {
                            currentState = 7;
                            Log.d("Read_DB", "UpdateUserDBThread : state 6 -> 7");
                        } else {
                            currentState = 5;
                            Log.d("Read_DB", "UpdateUserDBThread : state 6 -> 5 (" + DBPersonCount + "/" + DBSize + ")");
                        }
                    } else if (DBPersonCount == -2 || DBPersonCount == -3) {
                        currentState = 5;
                        Log.d("Read_DB", "UpdateUserDBThread : state 6 -> 5");
                    }

                    // Checked after the count, so a failed post overrides even a matching count
                    // and sends the thread back to deletion.
                    if (updateProcessingTerminated) {
                        currentState = 0;
                        Log.d("Read_DB", "UpdateUserDBThread : state 6 -> 0");
                    }
                    break;

                case 7:
                    FaceUtils.setFaceDBUpdate("0", 0);
                    currentState = 8;
                    Log.d("Read_DB", "UpdateUserDBThread : state 7 -> 8");
                    break;

                default:
                    doLoop = false;
                    break;
            }

            try {
                // Polling interval; an interrupt is only logged and the loop goes on.
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        updateDBProcessing = false;
        Log.d("Read_DB", "UpdateUserDBThread : completed");
    }
}
