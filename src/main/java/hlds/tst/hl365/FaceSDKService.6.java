package hlds.tst.hl365;
import android.app.Service;
import android.util.Log;

import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.tflite.TFLiteFaceRecognition;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the in-memory face database as parallel static arrays that share a row index. Deletion
 * keeps rows packed by moving the last row into the freed slot.
 */
public class FaceSDKService extends Service {

    public static float[][] facedatabase;
    public static String[][] namedatabase;
    public static String[][] indexdatabase;
    public static TFLiteFaceRecognition faceRecognizer = null;


    public static boolean flag_savedata_buffer1 = false;

    private Runnable runsaveDataBasePage;

    private Runnable runsaveDataBasePageBuf;
    private boolean flag_end1 = false;
    private int length;

    public void deleteDB(String PersonalID) {
        int len = faceRecognizer.getRegisteredList().size();
        if (len > 0) {

            int check_delete = -1;

            // At most the first 30000 rows are searched and compacted.
            if (len >= 30000) len = 30000;
            // The search stops at the first row without a personal ID
            for (int l = 0; l < len; l++) {
                if (namedatabase[l][2] == null) break;
                if (namedatabase[l][2].equals(PersonalID)) {
                    check_delete = l;
                    break;
                }
            }

            if (len >= 1) {
                SaveData DB = new SaveData();
                DB.setPersonalID(PersonalID);

                faceRecognizer.unRegister(PersonalID);
                // This is the registered count after removal. It is used below as the upper bound
                // for the found row and to derive a missing page.
                int new_id = faceRecognizer.getRegisteredList().size();


                // When the ID was not found, check_delete stays at -1 and nothing else happens.
                if (check_delete <= new_id && check_delete < 30000 && check_delete >= 0) {
                    if (indexdatabase[check_delete][0] == "") {
                        Log.i("LOG/D", "------------------Index check 0-------------------- len: " + new_id + ", pid: " + check_delete);

                        // Java integer division gives pages of 1000 rows. For example, new_id 2500
                        // gives page 2, and new_id 0 gives (-1)/1000 = 0.
                        int page_allias = (new_id - 1) / 1000;
                        indexdatabase[check_delete][0] = Integer.toString(page_allias);
                    }

                    // Integer.valueOf throws NumberFormatException if the stored page is not
                    // numeric.
                    DetectorActivity.setting_page = Integer.valueOf(indexdatabase[check_delete][0]);
                    DetectorActivity.setting_data = DB;
                    DetectorActivity.setting_update = true;
                    DetectorActivity.file_read = false;
                    // The flag is cleared before the save thread starts so the wait below sees
                    // only this save finish.
                    flag_end1 = false;
                    new Thread(null, runsaveDataBasePage).start();

                    // Wait for the page save to finish, with a timeout
                    int count_timeout = 0;
                    while (!flag_end1) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (count_timeout++ > 50000) break;
                    }

                    DetectorActivity.state_single_update_page = PersonalID;

                    // Move the last row into the freed slot and clear the last row
                    for (int i = 0; i < namedatabase[0].length; i++) {
                        // When the deleted row is itself the last row, it is copied onto itself
                        // and then cleared below.
                        namedatabase[check_delete][i] = namedatabase[len - 1][i];
                    }
                    for (int i = 0; i < facedatabase[0].length; i++) {
                        facedatabase[check_delete][i] = facedatabase[len - 1][i];
                    }
                    indexdatabase[check_delete][0] = indexdatabase[len - 1][0];
                    indexdatabase[check_delete][1] = indexdatabase[len - 1][1];

                    Log.i("LOG/D", "--------------------100- 99 1--------------------- : " + PersonalID + "new_id : " + len);
                    // Cleared rows get the same fill values as initialRegisteredRAM, 99.99f and
                    // "".
                    Arrays.fill(facedatabase[len - 1], 99.99f);
                    Arrays.fill(namedatabase[len - 1], "");
                    Arrays.fill(indexdatabase[len - 1], "");

                    flag_savedata_buffer1 = true;
                }
            }
        }
    }

    /**
     * Deletes several IDs and batches their save entries per page. k counts the entries buffered
     * for the current page. A page change saves the previous page's buffer first, and the last
     * page is saved after the loop.
     */
    public void deleteDBBulk(ArrayList<String> ArrayPersonalID) {

        DetectorActivity.setting_data_buf = new SaveData[ArrayPersonalID.size()];
        int k = 0;
        int save_page_id = 0;
        Log.i("LOG/D", "--------------------100- 99 1---------------------Bulk Delete : " + DetectorActivity.setting_data_buf.length + ", new_id : ");

        for (String PersonalID : ArrayPersonalID) {

            int len = faceRecognizer.getRegisteredList().size();
            // If the registered list is empty, this returns at once and skips the final page save.
            if (len <= 0) return;

            int check_delete = -1;

            if (len >= 30000) len = 30000;
            // The search stops at the first row without a personal ID
            for (int l = 0; l < len; l++) {
                if (namedatabase[l][2] == null) break;
                if (namedatabase[l][2].equals(PersonalID)) {
                    check_delete = l;
                    // The first match seeds save_page_id so the first entry does not trigger a
                    // page switch.
                    if (k == 0) {
                        if (indexdatabase[l][0] != "") {
                            save_page_id = Integer.valueOf(indexdatabase[l][0]);
                        }
                    }
                    break;
                }
            }


            if (len >= 1) {
                SaveData DB = new SaveData();
                DB.setPersonalID(PersonalID);

                faceRecognizer.unRegister(PersonalID);
                int new_id = faceRecognizer.getRegisteredList().size();
                Log.i("LOG/D", "------------------Index check 1-------------------- len: " + new_id + ", pid: " + check_delete);

                if (check_delete <= new_id && check_delete < 30000 && check_delete >= 0) {

                    if (indexdatabase[check_delete][0] == "") {
                        int page_allias = (new_id - 1) / 1000;
                        indexdatabase[check_delete][0] = Integer.toString(page_allias);
                    }
                    DetectorActivity.setting_page = Integer.valueOf(indexdatabase[check_delete][0]);


                    // Page changed: save the buffered entries of the previous page first
                    if (DetectorActivity.setting_page != save_page_id) {
                        flag_end1 = false;
                        // setting_page is pointed at the previous page only for the flush, then
                        // restored below.
                        DetectorActivity.setting_page = save_page_id;
                        new Thread(null, runsaveDataBasePageBuf).start();
                        Log.i("LOG/D", "--------------------100- 99 3---------------------Bulk Delete : " + PersonalID + ", new_id : " + len);

                        int count_timeout = 0;
                        while (!flag_end1) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (count_timeout++ > 50000) break;
                        }
                        flag_end1 = false;
                        DetectorActivity.setting_page = Integer.valueOf(indexdatabase[check_delete][0]);
                        // The new page's buffer restarts at slot 0.
                        DetectorActivity.setting_data_buf[0] = DB;
                        k = 1;
                    } else {
                        DetectorActivity.setting_data_buf[k] = DB;
                        Log.i("LOG/D", "--------------------100- 99 2---------------------Bulk Delete : " + PersonalID + ", new_id : " + len + ", k : " + k);
                        Log.i("LOG/D", "--------------------100- 99 22---------------------Bulk Delete pid : " + DetectorActivity.setting_data_buf[k].getPersonalID() + ", Setting page = " + DetectorActivity.setting_page);
                        k += 1;
                    }
                    save_page_id = DetectorActivity.setting_page;


                    // Move the last row into the freed slot and clear the last row
                    for (int i = 0; i < namedatabase[0].length; i++) {
                        namedatabase[check_delete][i] = namedatabase[len - 1][i];
                    }
                    for (int i = 0; i < facedatabase[0].length; i++) {
                        facedatabase[check_delete][i] = facedatabase[len - 1][i];
                    }
                    indexdatabase[check_delete][0] = indexdatabase[len - 1][0];
                    indexdatabase[check_delete][1] = indexdatabase[len - 1][1];

                    Arrays.fill(facedatabase[len - 1], 99.99f);
                    Arrays.fill(namedatabase[len - 1], "");
                    Arrays.fill(indexdatabase[len - 1], "");

                    flag_savedata_buffer1 = true;
                }
            }
        }

        // This saves the entries buffered for the last page handled.
        DetectorActivity.setting_update = true;
        DetectorActivity.file_read = false;
        flag_end1 = false;
        new Thread(null, runsaveDataBasePageBuf).start();
        Log.i("LOG/D", "--------------------100- 99 5---------------------Bulk Delete : , setting_data_buf length : " + DetectorActivity.setting_data_buf.length);

        int count_timeout = 0;
        while (!flag_end1) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (count_timeout++ > 50000) break;
        }
    }

    /**
     * Allocates empty tables for len rows. namedatabase gets one extra row, and every cell starts
     * as "" rather than null.
     */
    private void initialRegisteredRAM(int len) {
        facedatabase = new float[len][512];
        namedatabase = new String[len + 1][15];
        indexdatabase = new String[len][2];

        for (int i = 0; i < len; ++i) {
            Arrays.fill(facedatabase[i], 99.99f);
        }

        for (int i = 0; i < len + 1; ++i) {
            Arrays.fill(namedatabase[i], "");
        }

        for (int i = 0; i < len; ++i) {
            Arrays.fill(indexdatabase[i], "");
        }
    }

}
