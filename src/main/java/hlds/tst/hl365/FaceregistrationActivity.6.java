package hlds.tst.hl365;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hlds.tst.hl365.customview.CustomListView;
import hlds.tst.hl365.tflite.Recognition;
import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.web.dao.PersonDao;
import hlds.tst.hl365.web.entity.Person;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for managing registered faces: a popup list of entries, single and bulk delete, and
 * reloading the face tables from faceDataBase.json.
 */
public class FaceregistrationActivity extends CameraActivity {

    /**
     * Static, so it is shared by every instance. When true, the popup lists
     * getRegisteredList_lim() and shows at most the first 10 rows after sorting.
     */
    private static boolean flag_registered_list_lim = false;
    private boolean flag_duplicate = false;
    PopupWindow mPopupWindow;
    /**
     * Completion signal for the loader threads started in loadDataBase_lim. It is cleared before
     * each start and polled until true or until the timeout passes.
     */
    static boolean flag_end = false;
    private int total_registered;
    private int actual_members = 0;
    ArrayList<HashMap<String, String>> nameList1;
    private PersonDao personDatabase;
    /**
     * Builds and shows the registered-list popup. Rows are maps with divKey (personal ID), nameKey
     * and uniqueKey, sorted by key in descending order.
     */
    private void onShowClick1() {
        //REGISTERED LIST
        mPopupWindow = new PopupWindow(this);
        View customView = getLayoutInflater().inflate(R.layout.popup_registerd, null);

        View closeBtn = customView.findViewById(R.id.close_button);
        closeBtn.setOnClickListener(view ->
        {
            if(mPopupWindow.isShowing())
                mPopupWindow.dismiss();
        });

        View alldelBtn = customView.findViewById(R.id.all_clear);
        alldelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_delete_all_data = new Dialog(FaceregistrationActivity.this);
                dialog_delete_all_data.setContentView(R.layout.dialog_delete_all_data);
                dialog_delete_all_data.show();
                Button yesBtn = dialog_delete_all_data.findViewById(R.id.yesBtn);
                Button noBtn = dialog_delete_all_data.findViewById(R.id.noBtn);
                ProgressBar deleteall_progress = dialog_delete_all_data.findViewById(R.id.loading2);
                deleteall_progress.setVisibility(View.GONE);
                deleteall_progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress), PorterDuff.Mode.SRC_IN);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message message) {
                                switch (message.what) {
                                    case 0:

                                        break;
                                }
                            }
                        };
                        // Both buttons are disabled and greyed before the background delete
                        // starts, so the dialog cannot be confirmed again or closed while it runs.
                        deleteall_progress.setVisibility(View.VISIBLE);
                        noBtn.setEnabled(false);
                        noBtn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.background_glay1));
                        yesBtn.setEnabled(false);
                        yesBtn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.background_glay1));
                        // The delete-all work runs on a separate thread, off the UI thread.
                        new Thread(null, startDeleteall).start();
                    }
                });
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_delete_all_data.dismiss();
                    }
                });
            }
        });
        mPopupWindow.setContentView(customView);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));

        ListView registered_list = customView.findViewById(R.id.registered_list);

        // Counts the full registered list even when the popup shows the limited one.
        actual_members = FaceSDKService.faceRecognizer.getRegisteredList().size();
        List<SaveData> nameLists;
        if(flag_registered_list_lim) {
            nameLists = FaceSDKService.faceRecognizer.getRegisteredList_lim();
        }
        else {
            nameLists = FaceSDKService.faceRecognizer.getRegisteredList();
        }

        nameList1 = new ArrayList<>();
        HashMap<String, String> result;

        for (SaveData o : nameLists) {
            result = new HashMap<>();
            result.put("divKey", o.getPersonalID());
            result.put("nameKey", o.getName());
            result.put("uniqueKey", o.getKey().toString());
            nameList1.add(result);
        }

        // Keys are compared as integers, not strings. For example, "3", "12", "7" sort to 12, 7,
        // 3, where a string sort would put "7" first. A key that does not parse as an integer
        // throws NumberFormatException here.
        Collections.sort(nameList1, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> item1, HashMap<String, String> item2) {
                Integer key1 = Integer.valueOf(item1.get("uniqueKey"));
                Integer key2 = Integer.valueOf(item2.get("uniqueKey"));
                return key2.compareTo(key1);
            }
        });

        final CustomListView customListViewadapter;

        if(flag_registered_list_lim) {
            ArrayList<HashMap<String, String>> nameList_lim = new ArrayList<>();
            // The 10-row cap copies subList into a new list because a subList view becomes
            // unusable once nameList1 is cleared. With 10 or fewer rows, the adapter gets
            // nameList1 itself.
            if (nameList1.size() <= 10) {
                nameList_lim = nameList1;
            } else {
                List<HashMap<String, String>> sub = nameList1.subList(0, 10);
                nameList_lim = new ArrayList<>(sub);
            }
            customListViewadapter = new CustomListView(nameList_lim, this);
        }
        else {
            customListViewadapter = new CustomListView(nameList1, this);
        }

        registered_list.setAdapter(customListViewadapter);

        Dialog dialog_delete_data = new Dialog(this);
        dialog_delete_data.setContentView(R.layout.dialog_delete_data);

        customListViewadapter.setImageItemClickListener(new CustomListView.ImageItemClickListener() {
            @Override
            public void imageItemClicked(int position) {
                customListViewadapter.updateRecognitionList(nameList1);
                registered_list.setAdapter(customListViewadapter);
                Button yesBtn = dialog_delete_data.findViewById(R.id.yesBtn);
                Button noBtn = dialog_delete_data.findViewById(R.id.noBtn);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SaveData saveData;
                        if(nameList1.size()>0) {
                            String getKey = nameList1.get(position).get("divKey");
                            saveData = FaceSDKService.faceRecognizer.getRegisteredList().get(position);
                            FaceSDKService.faceRecognizer.delete(getKey, saveData);
                            // saveDataBase only raises FaceSDKService.flag_savedata_buffer.
                            // loadDataBase_lim then rebuilds the recognizer and the static tables
                            // from the JSON file.
                            saveDataBase();
                            loadDataBase_lim();
                            actual_members = FaceSDKService.faceRecognizer.getRegisteredList_lim().size();
                            // nameList1 is refilled in place in getRegisteredList() order. It is
                            // not re-sorted by key here.
                            nameList1.clear();
                            List<SaveData> nameList2;
                            nameList2 = FaceSDKService.faceRecognizer.getRegisteredList();
                            for (SaveData o : nameList2) {
                                HashMap<String, String> result = new HashMap<>();
                                result.put("divKey", o.getPersonalID());
                                result.put("nameKey", o.getName());
                                result.put("uniqueKey", o.getKey().toString());
                                nameList1.add(result);
                            }
                            if(flag_registered_list_lim) {
                                ArrayList<HashMap<String, String>> nameList_lim;
                                if (nameList1.size() <= 10) {
                                    nameList_lim = nameList1;
                                } else {
                                    List<HashMap<String, String>> sub = nameList1.subList(0, 10);
                                    nameList_lim = new ArrayList<>(sub);
                                }
                                customListViewadapter.updateRecognitionList(nameList_lim);
                            }
                            else {
                                customListViewadapter.updateRecognitionList(nameList1);
                            }
                            registered_list.setAdapter(customListViewadapter);
                        }
                        else
                        {
                            // With no rows left, the UI thread pauses 100 ms and then shows the
                            // alert02 message instead of deleting.
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(FaceregistrationActivity.this, getResources().getString(R.string.alert02), Toast.LENGTH_LONG).show();
                        }
                        dialog_delete_data.dismiss();
                    }
                });

                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_delete_data.dismiss();
                    }
                });

                dialog_delete_data.show();
            }
        });

        registered_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position);
                String getKey = nameList1.get(position).get("divKey");
                // The edit dialog receives only the personal ID. The rectangle is empty and the
                // third argument is null.
                Recognition obj_edit = new Recognition(getKey,new RectF(0,0,0,0),null);

                runOnUiThread(() ->
                {
                    showAddFaceDialog1_edit(obj_edit, position);
                    if (flagwindow2) {

                    }
                });
                flag_duplicate = false;
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        // The popup takes 90% of the display width and 80% of its height, truncated to int. For
        // example, a 1080x1920 display gives 972x1536.
        int width = (int)(size.x*0.9);
        int height = (int)(size.y * 0.8);

        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);

        mPopupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
    }

    private Dialog dialog_delete_all_data;
    private Runnable startDeleteall;

    /**
     * Reads the "localkey" file from the app files directory. Lines are concatenated with no
     * separator. A missing or unreadable file gives an empty string.
     */
    private String readlocalkeyFile() {
        File sdcard = new File(getFilesDir().getPath());
        File file = new File(sdcard, "/localkey");
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    private void saveDataBase() {
        FaceSDKService.flag_savedata_buffer = true;
    }

    public static boolean flagwindow2 = false;

    /**
     * Reloads the recognizer and the facedatabase/namedatabase tables from faceDataBase.json.
     */
    private void loadDataBase_lim() {
        Gson gson = new Gson();
        String reading = readFile();
        total_registered = 0;
        actual_members = 0;
        clearRegisteredRAM();
        System.out.println("[JSON] " + reading);
        // readFile returns "" when the file is missing, so a missing file takes the same fetch
        // path as an empty JSON array.
        if(reading.equals("[]") || reading.equals("")) {
            Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed "));
            FaceSDKService.faceRecognizer.unRegisterAll_lim();
            flag_end = false;
            getdatabase obj_getdatabase = new getdatabase();
            obj_getdatabase.start();
            int debug4 = 0;
            // The wait ends when flag_end becomes true or the counter passes 100, whichever comes
            // first. The file is reread either way.
            while (!flag_end) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (debug4 > 100) {
                    break;
                }
                debug4++;
            }

            reading = readFile();
            // If the file is still empty, Gson returns null. The null check then leaves both
            // counters at 0.
            SaveData[] saveData = gson.fromJson(reading, SaveData[].class);
            if (saveData != null && saveData.length > 1) {
                Log.d("LOG/D", "loadDataBase_lim saveData" + saveData[0] + ", " + saveData[1]);
            }
            if (saveData != null && saveData.length > 0) {
                int cnt = 0;
                for (SaveData o : saveData) {
                    FaceSDKService.faceRecognizer.register_lim(o.getPersonalID(), o);
                    // Rows are filled in file order starting at index 0. The arrays must be large
                    // enough for every entry, or indexing throws.
                    FaceSDKService.facedatabase[cnt] = o.getAttributesFace();

                    FaceSDKService.namedatabase[cnt][0] = o.getName();
                    FaceSDKService.namedatabase[cnt][1] = o.getFile();
                    FaceSDKService.namedatabase[cnt][2] = o.getPersonalID();
                    // The namedatabase row layout is: 0 name, 1 file, 2 personal ID, 3 key, 4
                    // company, 5 division, 6 department, 7 team, 8 password, 9 QR, 10 email, 11
                    // email message, 12 QR message, 13 gates allowed.
                    FaceSDKService.namedatabase[cnt][3] = o.getKey().toString();

                    FaceSDKService.namedatabase[cnt][4] = o.getCompany();
                    FaceSDKService.namedatabase[cnt][5] = o.getDivision();
                    FaceSDKService.namedatabase[cnt][6] = o.getDepartment();
                    FaceSDKService.namedatabase[cnt][7] = o.getTeam();
                    FaceSDKService.namedatabase[cnt][8] = o.getPassword();
                    FaceSDKService.namedatabase[cnt][9] = o.getQR();
                    FaceSDKService.namedatabase[cnt][10] = o.getEmail();
                    FaceSDKService.namedatabase[cnt][11] = o.getEmailMessage();
                    FaceSDKService.namedatabase[cnt][12] = o.getQRMessage();
                    FaceSDKService.namedatabase[cnt][13] = o.getGates_allowed();
                    cnt++;
                }
                total_registered = cnt;
                actual_members = cnt;
                Log.d("LOG/D", "total_registered - 0" + actual_members);
            } else {
                total_registered = 0;
                actual_members = 0;
                Log.d("LOG/D", "total_registered - 1 " + actual_members);
            }
        }
        else {
            try {
                SaveData[] saveData = gson.fromJson(reading, SaveData[].class);
                // Clearing happens only after the JSON parsed. A parse failure goes straight to
                // the restore path, which clears again.
                FaceSDKService.faceRecognizer.unRegisterAll_lim();
                if (saveData != null && saveData.length > 0) {
                    int cnt = 0;
                    for (SaveData o : saveData) {
                        FaceSDKService.faceRecognizer.register_lim(o.getPersonalID(), o);
                        // Each face vector must have at least 512 entries, because the check below
                        // reads index 511. A shorter vector throws and takes the same restore
                        // path.
                        FaceSDKService.facedatabase[cnt] = o.getAttributesFace();

                        FaceSDKService.namedatabase[cnt][0] = o.getName();
                        FaceSDKService.namedatabase[cnt][1] = o.getFile();
                        FaceSDKService.namedatabase[cnt][2] = o.getPersonalID();
                        FaceSDKService.namedatabase[cnt][3] = o.getKey().toString();

                        FaceSDKService.namedatabase[cnt][4] = o.getCompany();
                        FaceSDKService.namedatabase[cnt][5] = o.getDivision();
                        FaceSDKService.namedatabase[cnt][6] = o.getDepartment();
                        FaceSDKService.namedatabase[cnt][7] = o.getTeam();

                        FaceSDKService.namedatabase[cnt][8] = o.getPassword();
                        FaceSDKService.namedatabase[cnt][9] = o.getQR();
                        FaceSDKService.namedatabase[cnt][10] = o.getEmail();
                        FaceSDKService.namedatabase[cnt][11] = o.getEmailMessage();
                        FaceSDKService.namedatabase[cnt][12] = o.getQRMessage();
                        FaceSDKService.namedatabase[cnt][13] = o.getGates_allowed();
                        // an out-of-range value marks a corrupt file and triggers the restore below
                        if (FaceSDKService.facedatabase[cnt][511] > 10) {
                            throw new Exception();
                        }
                        cnt++;
                    }
                    total_registered = cnt;
                    actual_members = cnt;
                    Log.d("LOG/D", "total_registered - 0" + actual_members);
                } else {
                    total_registered = 0;
                    actual_members = 0;
                    Log.d("LOG/D", "total_registered - 1" + actual_members);
                }
            }
            catch (Exception e1) {
                Log.i("Face Recog  : ", String.format(" Read DatabaseFile NG Restore is Needed "));
                // Entries registered before the failing one are dropped here, so the restore
                // starts from an empty recognizer.
                FaceSDKService.faceRecognizer.unRegisterAll_lim();
                flag_end = false;
                getdatabase_lim obj_getdatabase = new getdatabase_lim();
                obj_getdatabase.start();
                int debug4 = 0;
                while (!flag_end) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    if (debug4 > 100) {
                        break;
                    }
                    debug4++;
                }

                reading = readFile();
                SaveData[] saveData = gson.fromJson(reading, SaveData[].class);
                if (saveData != null && saveData.length > 0) {
                    Log.i("Face Recog  : ", String.format(" Read DatabaseFile Has Contents "));
                    int cnt = 0;
                    for (SaveData o : saveData) {
                        FaceSDKService.faceRecognizer.register_lim(o.getPersonalID(), o);
                        FaceSDKService.facedatabase[cnt] = o.getAttributesFace();

                        FaceSDKService.namedatabase[cnt][0] = o.getName();
                        FaceSDKService.namedatabase[cnt][1] = o.getFile();
                        FaceSDKService.namedatabase[cnt][2] = o.getPersonalID();
                        FaceSDKService.namedatabase[cnt][3] = o.getKey().toString();

                        FaceSDKService.namedatabase[cnt][4] = o.getCompany();
                        FaceSDKService.namedatabase[cnt][5] = o.getDivision();
                        FaceSDKService.namedatabase[cnt][6] = o.getDepartment();
                        FaceSDKService.namedatabase[cnt][7] = o.getTeam();
                        FaceSDKService.namedatabase[cnt][8] = o.getPassword();
                        FaceSDKService.namedatabase[cnt][9] = o.getQR();
                        FaceSDKService.namedatabase[cnt][10] = o.getEmail();
                        FaceSDKService.namedatabase[cnt][11] = o.getEmailMessage();
                        FaceSDKService.namedatabase[cnt][12] = o.getQRMessage();
                        FaceSDKService.namedatabase[cnt][13] = o.getGates_allowed();

                        cnt++;
                    }
                    total_registered = cnt;
                    actual_members = cnt;
                    Log.d("LOG/D", "total_registered - 0" + actual_members);
                } else {
                    total_registered = 0;
                    actual_members = 0;
                    Log.d("LOG/D", "total_registered - 1 " + actual_members);
                }
            }
        }
    }

    /**
     * Writes faceDataBase.json without append mode, replacing the whole file. Write errors are
     * printed and otherwise ignored.
     */
    private void saveFile(String jsonString) {
        File file = new File(getFilesDir(), "faceDataBase.json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without newlines, which JSON tolerates. Any read error yields whatever was
     * read so far, possibly "".
     */
    private String readFile() {
        File file = new File(getFilesDir(), "faceDataBase.json");
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * The action itself is empty. The person query and the file write run in onComplete, which
     * observeOn places on the main thread.
     */
    private void exportJSON() {
        Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        List<Person> getAll = personDatabase.getPerson();
                        Gson gson = new Gson();

                        Type userListType = new TypeToken<List<Person>>() {
                        }.getType();
                        String json = gson.toJson(getAll, userListType);
                        // The export goes to exportStudentJson/StudnetJson under the app files
                        // directory.
                        writeToStorage(getApplicationContext(), "StudnetJson", json);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    // Function to create file and append text in it
    public void writeToStorage(Context mContext, String fileName, String fileContent) {

        // fileName names a file inside the exportStudentJson directory, which is created if
        // absent.
        File file = new File(mContext.getFilesDir(), "exportStudentJson");
        // check if folder exist or not
        if (!file.exists()) {
            // if folder does not exist
            // create a new folder
            file.mkdir();
        }

        try {
            // Create the file lastly by using FileWriter class
            File newFile = new File(file, fileName);
            // FileWriter opens without append mode, so each call replaces the previous content of
            // the file. Errors are printed and swallowed.
            FileWriter fileWriter = new FileWriter(newFile);
            fileWriter.append(fileContent); // append the content in the file
            fileWriter.flush();  // flush the content in the file
            fileWriter.close();  // close the file
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first non-loopback address of the requested family in interface enumeration
     * order, or "" when none exists or enumeration fails.
     */
    private String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface interf : interfaces) {
                List<InetAddress> addrs = Collections.list(interf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // An address counts as IPv4 exactly when its text has no colon.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // IPv6 results have the zone suffix removed and are uppercased.
                                // For example, "fe80::1%wlan0" becomes "FE80::1".
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
