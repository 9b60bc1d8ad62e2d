package hlds.tst.hl365;

import android.app.Service;
import android.os.Build;
import android.util.Log;
import com.google.gson.Gson;

import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.tflite.TFLiteFaceRecognition;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class FaceSDKService extends Service {

    private static final String TAG;

	public static TFLiteFaceRecognition faceRecognizer;
	public static float[][] facedatabase;
	public static boolean flag_savedata_buffer1;
	public static String[][] indexdatabase;
	public static String[][] namedatabase;
	public static int page_count;
	public static int total_page;
	public static int total_registered;
	public static int actual_members;
	public static boolean restoreCheck;
	private ArrayList<SaveData> saveData_Array;
	private boolean flag_end;
	private boolean flag_end1;
	private int total_members;
	private int length;

	private void saveDataBasePage_Buf(int page, SaveData[] data_buf, boolean update) {

		Log.d("Read_DB", "Database saved start: ");

		Gson gson = new Gson();

		String strJson = readFile(page);

		System.out.println("[JSON] " + page + ", " + strJson);

		SaveData[] regi_persons_db = gson.fromJson(strJson, SaveData[].class);

		Log.d("Read_DB", "total_registered - 4 : 0  " + DetectorActivity.file_read);

		// The stored page is merged only while file_read is false. Otherwise saveData_Array is
		// written out as it stands.
		if(DetectorActivity.file_read == false){
			if((regi_persons_db != null) && (regi_persons_db.length>0)) {

				saveData_Array.clear();

				// Keep the stored entries that are not replaced by an entry of data_buf
				for (SaveData saveADD : regi_persons_db) {
					if ( (saveADD != null) && (saveADD.getPersonalID() != "")){
						boolean input_check = false;

						for (SaveData tempdata : data_buf) {
							if(tempdata != null){
								if(tempdata.getPersonalID().equals(saveADD.getPersonalID()) == true) {
									DetectorActivity.file_save = true;
									input_check = true;
								}
							}
						}
						if(input_check == false) saveData_Array.add(saveADD);
					}
				}

				DetectorActivity.file_read = true;

				Log.d("Read_DB", "Database saved db store 0 : 1, " + DetectorActivity.file_save + ", " + saveData_Array.size());

				// Clears file_save after the merge when the kept list reaches 1000 entries or any
				// stored entry shared an ID with data_buf.
				if(saveData_Array.size() >= 1000 || DetectorActivity.file_save == true) {
					DetectorActivity.file_save = false;
				}
			}
		}

		String strJson_buf = gson.toJson(saveData_Array.toArray(new SaveData[0]), SaveData[].class);

		// A full page (1000 or more entries) is written to the previous page file
		Log.d("Read_DB", "Database saved db store 0 : 2" + " size : " + saveData_Array.size() + ", page : " + page);

		// Page files hold up to 1000 entries. A list that reached 1000 goes to page - 1, and a
		// page of 1 then writes the unsuffixed base file.
		if(saveData_Array.size() >= 1000) {
			saveFile(strJson_buf, page - 1);
		} else {
			saveFile(strJson_buf, page);
		}

		saveData_Array.clear();
		DetectorActivity.file_read = false;

		flag_savedata_buffer1 = true;

		Log.d("LOG/D", "total_registered - 5 " + saveData_Array.size());

		flag_end1 = true;

	}

	private void checkIntegriryDB() {

		int wait_cnt = 0;

		page_count = 0;
		flag_end = false;

		getdatabase_totalpage get_totalpage = new getdatabase_totalpage();
		get_totalpage.start();

		while (flag_end == false) {
			// Wait until the worker thread sets flag_end, or give up after a number of polls
			Log.i("LOG/D", "--------------------100- 13 - 12---------------------" + flag_end);
			// The poll where wait_cnt % 100 is 50 skips the sleep, so 501 polls wait about 50
			// seconds at most.
			if (wait_cnt % 100 != 50){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(wait_cnt++ > 500) break;
		}

	}

	private void loadDataBase() {

		checkIntegriryDB();

		Gson gson = new Gson();
		//    얼굴데이터
		int array_index = 0;

		int file_num = readFile_check();

		String strJson = readFile(0);

		boolean db_read_again = false;

		total_registered = 0;
		actual_members = 0;

		System.out.println("[JSON] file number : " + file_num);

		// When total_members is 0, numbered page files 1 to 30 are deleted, but page 0 is kept and
		// still read.
		if(total_members==0 && file_num != 0) {
			deleteXFiles();
		}

		// A missing or empty page 0 forces a full rebuild from the worker threads.
		if(file_num < 0 || strJson.equals("[]") || strJson.equals(""))
		{
			// No local data: rebuild the database page by page

			faceRecognizer.unRegisterAll();

			initialRegisteredRAM(30000);

			page_count = 0;
			flag_end = false;

			int wait_cnt = 0;

			getdatabase_totalpage get_totalpage = new getdatabase_totalpage();
			get_totalpage.start();

			while (flag_end == false) {
				// Wait until the worker thread sets flag_end, or give up after a number of polls
				Log.i("LOG/D", "--------------------100- 13 - 12---------------------" + flag_end);
				if (wait_cnt % 100 != 50){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(wait_cnt++ > 500) break;
			}

			Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed ") + total_page);

			for (int x = 0; x < total_page; x++) {
				Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed ") + x);
				flag_end = false;

				getdatabase_page get_page = new getdatabase_page();
				get_page.start();

				wait_cnt = 0;

				while (flag_end == false) {
					// Wait until the worker thread sets flag_end, or give up after a number of polls
					if (wait_cnt % 100 != 50){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// One page may wait about 1000 seconds before the loop gives up and moves to
					// the next page.
					if(wait_cnt++ > 10000) break;
				}

				// page_count advances even when the wait timed out.
				page_count++;
			}

			saveDataBase();

			db_read_again = false;

		}
		else {

			SaveData data; // 얼굴데이터

			try {

				faceRecognizer.unRegisterAll();

				int entries = 0;

				// Reads page 0, already in strJson, then pages 1 through file_num.
				for (int y=0; y < file_num+1; y++) {
					if(y>0) strJson = readFile(y);

					System.out.println("[JSON1] " + y + ", " + strJson);

					SaveData[] regi_persons_db0 = gson.fromJson(strJson, SaveData[].class);

					if((regi_persons_db0 != null) && (regi_persons_db0.length>0) ) {

						for (int x = 0; x < regi_persons_db0.length; x++) {

							data = regi_persons_db0[x];

							// entries counts every parsed entry, including skipped ones, while
							// array_index counts only registered ones.
							entries++;

							ThisGatesAllowed(data.getGates_allowed());
							facedatabase[array_index] = data.getAttributesFace();

							// An entry whose last attribute is above 10 is skipped and its slot reused
							if( facedatabase[array_index][511] > 10) {

								Log.d("LOG/D", "total_registered - miss " + array_index + ", name = " + data.getPersonalID() + ", " + facedatabase[array_index][511]);

							} else {

								faceRecognizer.register(data.getPersonalID(), data);

								namedatabase[array_index][0] = data.getName();
								namedatabase[array_index][1] = data.getFile();
								namedatabase[array_index][2] = data.getPersonalID();
								namedatabase[array_index][3] = data.getKey().toString();
								namedatabase[array_index][4] = data.getCompany();
								namedatabase[array_index][5] = data.getDivision();
								namedatabase[array_index][6] = data.getDepartment();
								namedatabase[array_index][7] = data.getTeam();
								namedatabase[array_index][8] = data.getPassword();
								namedatabase[array_index][9] = data.getQR();
								namedatabase[array_index][10] = data.getEmail();
								namedatabase[array_index][11] = data.getEmailMessage();
								namedatabase[array_index][12] = data.getQRMessage();
								namedatabase[array_index][13] = data.getGates_allowed();

								indexdatabase[array_index][1] = data.getPersonalID();
								indexdatabase[array_index][0] = Integer.toString(y);

								array_index++;

								if (array_index % 1000 == 0)
									Log.i("LOG/D", "--------------------100- 13 - 16--------------------- " + data.getName() + ", " + array_index + ", " + regi_persons_db0.length);
							}
						}

						Log.d("LOG/D", "total_registered - 0 " + array_index + ", " + entries + ", " + y);

					} else {
						// These resets are overwritten at the end of the loop by entries and
						// array_index.
						total_registered = 0;
						actual_members = 0;
						Log.d("LOG/D", "total_registered - 1 " + actual_members);
					}

					Log.d("LOG/D", "total_registered - 0 " + actual_members);

					System.gc(); // 데이터를 불러올때 메모리를 초기화해준다.
				}

				total_registered = entries;
				actual_members = array_index;

				Log.d("LOG/D", "total_registered - end " + actual_members);

			}catch(Exception e){
				Log.i("Face Recog  : ", String.format(" Read DatabaseFile NG Restore is Needed "));
			}

			// A count that differs from total_members, or more than 30000 entries, forces the full
			// restore below.
			if(this.total_members != total_registered || total_registered > 30000){
				db_read_again = true;
				Log.i("Face Recog  : ", String.format(" Read DatabaseFile NG Restore is Needed. ") + "DB:" + total_members + ", JSON:" + total_registered);
			}

			// A pending update flag also forces a restore and is cleared first, so it triggers
			// only once.
			if(PreferenceManager.getPref_updateDB(getApplicationContext()) == true) {
				PreferenceManager.setPref_updateDB(getApplicationContext(), false);
				db_read_again = true;
				Log.i("Face Recog  : ", String.format(" Read DatabaseFile NG Restore is Needed. ") + "DB:" + total_members + ", JSON:" + total_registered);
			}
		}

		if(db_read_again == false) return;

		faceRecognizer.unRegisterAll();

		initialRegisteredRAM(30000);

		page_count = 0;
		flag_end = false;

		// restoreCheck is only ever set to true here.
		restoreCheck = true;

		int wait_cnt = 0;

		getdatabase_totalpage get_totalpage_restore = new getdatabase_totalpage();
		get_totalpage_restore.start();

		while (flag_end == false) {
			// Wait until the worker thread sets flag_end, or give up after a number of polls
			Log.i("LOG/D", "--------------------100- 13 - 12---------------------" + flag_end);
			if (wait_cnt % 100 != 50){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(wait_cnt++ > 500) break;
		}

		Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed ") + total_page);

		for (int x = 0; x < total_page; x++) {
			Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed ") + x);
			flag_end = false;

			getdatabase_page get_page_restore = new getdatabase_page();
			get_page_restore.start();

			wait_cnt = 0;

			while (flag_end == false) {
				// Wait until the worker thread sets flag_end, or give up after a number of polls
				if (wait_cnt % 100 != 50){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(wait_cnt++ > 10000) break;
			}

			page_count++;
		}

		saveDataBase();

	}

	/**
	 * The device name or the serial must appear followed by ":" in gates_allowed. A null list is
	 * never allowed.
	 */
	public boolean ThisGatesAllowed(String gates_allowed) {
		String device_name = PreferenceManager.getPref_device_name(getApplicationContext()) + ":";
		String serial = Build.SERIAL + ":";

		if (gates_allowed == null) {
			return false;
		}

		if (gates_allowed.contains(device_name)) {
			return true;
		}

		if (gates_allowed.contains(serial)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the highest page number that exists, from 30 down to 1, or 0 when there is none.
	 * Gaps below it are not checked.
	 */
	private int readFile_check() {

		// Highest existing page file number, searched from 30 down to 1
		for (int y=0; y < 30; y++) {

			int fNumber = 30 - y;

			if (new File(getFilesDir(), "faceDataBase.json" + Integer.toString(fNumber)).exists() == true) {
				return fNumber;
			}

		}

		return 0;
	}

	/**
	 * Page 0 uses the unsuffixed file name. Lines are joined without newlines. A missing file
	 * gives "", and a read error gives whatever was read before it.
	 */
	private String readFile(int num) {
		String file_name = "faceDataBase.json";

		if (num > 0)
			file_name += Integer.toString(num);

		File file = new File(getFilesDir(), file_name);

		// check for file existence
		if (!file.exists()) {
			return "";
		}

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

	private String readFile() {
		String file_name = "faceDataBase.json";

		File file = new File(getFilesDir(), file_name);

		// check for file existence
		if (!file.exists()) {
			return "";
		}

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

	/**
	 * Overwrites the whole page file. A num of 0 or less writes the base file, and write errors
	 * are only printed.
	 */
	private void saveFile(String jsonStr, int num) {
		String file_name = "faceDataBase.json";
		if (num > 0)
			file_name += Integer.toString(num);
		File file = new File(getFilesDir(), file_name);

		try (FileWriter writer = new FileWriter(file);
			 BufferedWriter bw = new BufferedWriter(writer)) {
			bw.write(jsonStr);
			bw.flush();
			Log.d(TAG, "FaceSDKService File Save Time ");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes numbered pages 1 to 30 only.
	 */
	private void deleteXFiles() {
		for (int y=1; y < 31; y++) {

			String del_File = "faceDataBase.json" + Integer.toString(y);

			File file = new File(getFilesDir(), del_File);

			if(file.exists() == true) {
				Log.d(TAG, "delete file : " + del_File);

				file.delete();
			}
		}
	}

}
