/*
 * Runs the colour and IR camera frames of a face-registration screen through a face SDK held by a
 * bound FaceSDKService, picks one large, centred, nearly still and frontal face, and when Add is
 * pressed extracts its feature vector and compares it in batches with the static feature cache to
 * choose between a new-person dialog and an update dialog. Registrations, edits and deletions go
 * to a web server on the local host through HTTP worker threads. The same records are written into
 * FaceSDKService's static facedatabase, namedatabase and indexdatabase arrays and into paged JSON
 * files of up to 1000 records. Worker threads report completion through the static flags flag_end
 * and flag_end1, which each caller clears before starting a thread and then polls in a bounded
 * sleep loop. The static DetectorActivity fields setting_page, setting_data and setting_update
 * must be set before runsaveDataBasePage is started, because saveDataBasePage reads them rather
 * than taking them from its caller.
 */
package hlds.tst.hl365;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.solsavex.facesdk.type.AttributeExtension.FaceMasks;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.InputImage;
import com.google.mlkit.vision.face.FaceDetector;
import hlds.tst.hl365.customview.OverlayView;
import hlds.tst.hl365.env.BorderedText;
import hlds.tst.hl365.env.ImageUtils;
import hlds.tst.hl365.env.Logger;
import hlds.tst.hl365.tflite.Recognition;
import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.tflite.TFLiteMaskDetection;
import hlds.tst.hl365.tracking.MultiBoxTracker;
import hlds.tst.hl365.web.MyKtorClass;
import hlds.tst.hl365.web.dao.PersonDao;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import com.solsavex.facesdk.FaceSDK;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeature;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistances;
import com.solsavex.facesdk.type.FeatureExtension.InputAlignedFaceImage;
import java.util.Iterator;
import java.util.Map;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import java.text.SimpleDateFormat;
import java.util.Date;
import hlds.tst.hl365.env.AES256Cipher;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import hlds.tst.hl365.customview.CustomListView;
import hlds.tst.hl365.web.entity.Person;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Comparator;
import com.solsavex.facesdk.type.AntispoofingExtension.InputIRImage;
import java.io.BufferedWriter;
import java.util.Arrays;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import android.app.Activity;
import java.io.OutputStream;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import org.json.JSONException;

public class FaceregistrationActivity extends CameraActivity {


	/**
	 * Static completion signal for the network threads below: a caller sets it false, starts a
	 * thread and polls it, and the thread sets it true when it finishes. Because one flag is
	 * shared by every thread and every instance, a different thread finishing also ends a caller's
	 * wait.
	 */
	static boolean flag_end = false;
	private static final Logger LOGGER = new Logger();
	/**
	 * These values match the literal second argument of runInBackground in this class: 0 for
	 * colour detection, 1 for recognition and 2 for the IR path; the spinner task uses 3.
	 */
	private static final int THREAD_NUM_FD = 0;
	private static final int THREAD_NUM_FR = 1;
	private static final int THREAD_NUM_MD = 2;
	private static final int THREAD_NUM_MF = 3;
	/**
	 * Frame size for both cameras and also the size the NV21 buffers from getNV21Bytes are read as
	 * when handed to the SDK. Its height of 600 also scales the guide frame in findIOU and the
	 * expected face area in onFacesDetecteda.
	 */
	public static final Size DESIRED_PREVIEW_SIZE = new Size(800, 600);
	/**
	 * Same name as the literals in readFile, saveFile and deleteFile; the paged variants append
	 * the page number for pages above 0, so page 0 uses exactly this name.
	 */
	public static final String DATABASE_FILENAME = "faceDataBase.json";
	private static boolean computingSequence = false;
	public static boolean flagwindow2 = false;
	public static boolean fSensorClosed2 = false;
	private static final float TEXT_SIZE_DIP = 10;
	/**
	 * Divides the rotated preview size to get computeBitmap's size; at 1.0 the bitmap matches the
	 * preview one to one, so an 800x600 preview rotated 90 degrees gives a 600x800 bitmap.
	 */
	private static final float IMAGE_CROP_DIVIDER = (float) 1.0;
	/**
	 * Passed to getTransformationMatrix, so the preview is scaled onto the bitmap without keeping
	 * its aspect ratio.
	 */
	private static final boolean MAINTAIN_ASPECT = false;
	ImageView back;
	TextView show_face;
	TextView face_add = null;
	/**
	 * Records per page file; page numbers elsewhere in this class are derived as count / 1000
	 * using the literal 1000.
	 */
	private final int PAGE_NUM = 1000;
	/**
	 * Capacity of the feature cache: 30000 rows at 1000 per page fill page files 0 to 29, and at
	 * this count a face that is not a duplicate triggers the overflow warning instead of a
	 * registration dialog.
	 */
	private final int MAX_MEMBERS = 30000;
	private final int THREAD_NUM_TM = 4;

	/**
	 * When true, the registered-list popup reads the registry's _lim list and shows at most ten
	 * rows, and deleting everything also clears that list.
	 */
	private static boolean flag_registered_list_lim;
	/**
	 * Sent as newuser_registration in the JSON body by threadforce and threadforceput; each thread
	 * sets it back to false right after putting it in the body, so it applies to one request.
	 */
	private static boolean flag_newuser_registration;

	/**
	 * Completion signal for saveDataBasePage, which sets it true as its last step; callers clear
	 * it, start runsaveDataBasePage on a new thread and poll it with a count limit.
	 */
	private static boolean flag_end1 = false;
	OverlayView trackingOverlay;
	private final float recognition_threshold = (float) 0.301600;
	private TextView message_recog = null;
	ImageView human_w;
	ImageView human_b;
	private MultiBoxTracker tracker;
	/**
	 * Sized in onPreviewSizeChosen to the rotated preview; frameToCropTransform maps preview
	 * coordinates onto it.
	 */
	private Bitmap computeBitmap = null;
	/**
	 * Busy flags read by processImage: while computingDetection is true each new frame is handed
	 * straight back, and while computingRecognition is true a qualifying face is not sent to
	 * recognition. onPause sets both true so no work starts while paused, and onResume clears
	 * them.
	 */
	private boolean computingDetection = false;
	private boolean computingRecognition = false;
	/**
	 * Set by the Add button and read by onFacesDetecteda: while true, the next qualifying face has
	 * its features extracted and compared. It is cleared once a dialog or warning has been posted,
	 * or when the chosen face fails the mask test, so each press leads to at most one dialog.
	 */
	private boolean addPending = false;
	private boolean addSetting = false;
	/**
	 * Written on worker threads and read by the UI runnables that pick the indicator image; it
	 * turns false whenever no face of at least 6400 square pixels is in the frame.
	 */
	private boolean facedetected = false;
	private long timestamp = 0;
	private long display_check_timer = 0;
	/**
	 * Faces on screen keyed by the SDK's face id as text; the tracker draws its values, and each
	 * entry keeps its colour and last recognition result between frames.
	 */
	HashMap<String, Recognition> detectedFaces = new HashMap<String, Recognition>();
	/**
	 * Frames since each face id was last seen. A face seen in a frame gets 0 and is stepped to 1
	 * in the same call, becomes 2 in the next frame without it, and is dropped in the frame after
	 * that, so a face vanishes in the second consecutive frame in which it is missing.
	 */
	HashMap<String, Integer> face_disappear_counter = new HashMap<String, Integer>();
	private final static String TAG = "FaceregistrationActivity";

	public interface ImageItemClickListener {
		void onImageItemClick(int position);
	}

	public ImageItemClickListener mImageItemClickListener;
	private Integer sensorOrientation;
	private BorderedText borderedText;
	/**
	 * Request payload shared with the request threads: each dialog builds a new TSBFace just
	 * before starting threadforce, threadforceput or deletedatabase, and the thread reads this
	 * field when it runs, so it has to stay in place until the thread has built its request.
	 */
	TSBFace TSBface;
	private SharedPreferences sharedPreferences;
	private TSBFace.TSBFaceApiInterface service;
	/**
	 * Maps preview coordinates to computeBitmap coordinates; cropToFrameTransform is its inverse,
	 * which updateResults_detecta uses to bring SDK boxes back to preview coordinates.
	 */
	private Matrix frameToCropTransform;
	private Matrix cropToFrameTransform;

	// last known face centers, used to estimate face movement speed
	private float[] cxx = { (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0,
			(float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0 };
	/**
	 * Together with cxx, the centre of each face from the previous onFacesDetecteda call. Entries
	 * are indexed by the face's position in the SDK result array, not by face id, so a speed only
	 * compares the same face while the order of faces stays the same between calls.
	 */
	private float[] cyy = { (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0,
			(float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0 };
	/**
	 * Time of the previous onFacesDetecteda call in milliseconds; the gap to the current call
	 * divides each centre shift to give a speed.
	 */
	private long previous = 0;
	private int uiOption;
	private View decorView;
	/**
	 * Written by the IR path with the 112x112 aligned face of a live first face, after its red and
	 * blue channels are swapped.
	 */
	private Bitmap crop_face_save = null;
	/**
	 * Set during an Add request to the mirrored crop around the chosen face; it becomes the
	 * picture shown in the registration dialogs and saved with the record.
	 */
	private Bitmap crop_face = null;
	private TextView resultView;
	private ArrayList<SaveData> saveData_Array;
	private TextView nameItemView;
	private TextView departItemView;
	private TextView divItemView;
	private TextView companyItemView;
	private ImageButton deleteItemView;
	PopupWindow mPopupWindow;
	Boolean check_etPersonID = false;
	Boolean check_input_password1 = false;
	Boolean check_input_password2 = false;
	MyKtorClass ktorWeb;
	private String QRcoderead = "";
	/**
	 * Contents of the localkey file read once in onCreate; the server requests call
	 * readlocalkeyFile again when they build their URLs.
	 */
	private String Readkeys = "";
	private InputImage input_image_local = null;
	private Faces faces_local = null;
	private int event_flag = 0;
	private List<Recognition> recognitions = new LinkedList<>();
	private final int total_members = MAX_MEMBERS;
	/**
	 * Mask results for the frame most recently sent to recognition, in the same order as that
	 * frame's faces array; onFacesDetecteda and updateResultsa read entries by face index, and the
	 * on-screen message uses entry 0.
	 */
	FaceMasks masks_detect;
	/**
	 * Rows behind the registered-list popup, one map per person with divKey holding the personal
	 * ID, nameKey the name and uniqueKey the server key; list positions index this list.
	 */
	ArrayList<HashMap<String, String>> nameList1;
	ProgressBar loadingProgressBar;
	ProgressBar loadingProgressBar2;
	/**
	 * Set true once a face passes the quality gate in onFacesDetecteda; it switches the indicator
	 * to human_b and is passed to the tracker's draw call.
	 */
	private boolean idconfirmed;
	private FaceSDKService myService;
	/**
	 * True between onServiceConnected and unbinding or disconnection; onPreviewSizeChosen needs it
	 * true before it calls myService.
	 */
	private boolean mBound = false;
	private BorderedText borderedTextir;
	private Bitmap irFrameBitmap = null;
	private Matrix frameToCropTransformir;
	private Matrix cropToFrameTransformir;
	private FaceDetector faceDetectorir;
	private Integer sensorOrientationir;
	private MultiBoxTracker trackerir;
	private Bitmap croppedBitmapir = null;
	private boolean computingDetectionir = false;
	private long timestampir = 0;
	private Bitmap portraitBmpir = null;
	private Bitmap faceBmpir = null;
	OverlayView trackingOverlayir;
	private Dialog mDialogir = null;
	private Dialog dialog_delete_all_data;
	private boolean showtimeir = false;
	private InputImage input_image_local_ir = null;
	private Faces faces_local_ir = null;
	Locale locale = Locale.getDefault();
	private TFLiteMaskDetection maskDetector;
	private String ClientID;
	/**
	 * Host used for every server request in this class, set in onCreate to the loopback address.
	 */
	private static String LocalIPAddress;
	/**
	 * Device address from getIPAddress, set to the loopback address when none is found.
	 */
	private static String IPAddress;
	private MetricDistance facescores = null;
	private int total_registered = MAX_MEMBERS;
	/**
	 * Registered count taken from the registry before the duplicate check and when the list popup
	 * opens; showAddFaceDialog1_edit searches only this many rows.
	 */
	private int actual_members=0;
	/**
	 * Set by the duplicate check when the new face matches a cached row; updateResultsa then opens
	 * the update dialog, which reads the matching row from index_dupilcate (-1 when there is
	 * none).
	 */
	private boolean flag_duplicate = false;

	private int index_dupilcate = -1;
	boolean init_activity = false;
	/**
	 * Set when no duplicate is found and the registry already holds 30000 people. Each UI update
	 * posted afterwards decrements overflowcount: starting from 10, the warning is shown for ten
	 * updates and the flag is cleared on the eleventh, when the count test sees 0.
	 */
	private boolean flag_overflow = false;
	private int overflowcount = 10;
	/**
	 * Keeps timerRunnable re-posting itself every 100 ms while the activity is resumed; onPause
	 * clears it and removes the pending callback.
	 */
	boolean threadstopper = false;
	boolean initializeSDK = false;
	TextView loadingtxt2 = null;

	/**
	 * Gate string of the person shown in the update or edit dialog, kept so the saved record and
	 * the request keep the same gates; an empty value is replaced by this device's serial followed
	 * by a colon.
	 */
	private String gatesBackuped;
	/**
	 * qr_code, flag_QR_read and unique_id carry the server reply from threadforce back to the
	 * new-person dialog, which resets them before the request and applies the QR code only when
	 * flag_QR_read is set and the key only when unique_id is above 0.
	 */
	private String qr_code = "";
	private boolean flag_QR_read = false;
	private long unique_id = 0;
	private GPIOManager gpioManager;
	private PersonDao personDatabase;
	/**
	 * Created while the activity is constructed on the main thread, so it posts to the main
	 * looper; startDeleteall uses it to run deleteAllnResults there from its worker thread.
	 */
	public Handler dialog_handler1 = new Handler();
	/**
	 * Set by the first back press and cleared 3 s later; a second press while it is set exits.
	 */
	boolean doubleBackToExit = false;
	boolean blockBackKeyInput = false;
	/**
	 * When set, onBackPressed hands the key to this listener instead of the double-press exit.
	 */
	public DetectorActivity.OnBackPressedListener mOnBackPressedListener = null;

	// Clears every registered face from the recognizer, memory and files, then waits for the database wipe to end.
	private Runnable startDeleteall = new Runnable() {
		@Override
		public void run() {
			// The registry is cleared first, so the list and recognition stop seeing old people
			// whatever the server request below does.
			FaceSDKService.faceRecognizer.unRegisterAll();
			if (flag_registered_list_lim) {
				FaceSDKService.faceRecognizer.unRegisterAll_lim();
			}
			// Limits the wait below to about 101 polls of 100 ms, roughly 10 s.
			int waitCount = 0;
			// Reset so a value left from an earlier wipe is not carried into this one.
			flag_end = false;
			// Replaces the static arrays with new 30000-row arrays holding placeholders, 99.99
			// features and empty strings, which drops every cached person.
			initialRegisteredRAM(30000);
			// Removes page files 0 to 30; pages are numbered count / 1000, so up to 30000 people
			// can reach page 30.
			for (int fileNum = 0; fileNum <= 30; fileNum++) {
				deleteFile(fileNum);
			}
			flag_end = false;
			// deletealldatabase sets flag_end only after the server answers; on a network error it
			// posts a toast instead, and the loop below ends on its count.
			new deletealldatabase().start();
			while (!flag_end) {
				Log.i("LOG/D", "--------------------100- 33---------------------" + flag_end);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (waitCount > 100) {
					break;
				}
				waitCount++;
			}
			Log.i("LOG/D", "--------------------100- 32---------------------");
			// This runnable runs on a worker thread, so the dialogs are closed through the
			// main-thread handler.
			dialog_handler1.post(deleteAllnResults);
		}
	};

	/**
	 * Runs on the main thread after a full wipe: it empties the popup's backing list and closes
	 * the confirmation dialog and the list popup, both of which onShowClick1 must have created.
	 */
	private Runnable deleteAllnResults = new Runnable() {
		@Override
		public void run() {
			nameList1.clear();
			dialog_delete_all_data.dismiss();
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	};

	/**
	 * Thread body for saving one record: it reads the static handoff fields that the caller sets
	 * just before starting the thread, then clears setting_data. saveDataBasePage sets flag_end1
	 * at its end, which is what the caller's wait loop watches.
	 */
	private Runnable runsaveDataBasePage = new Runnable() {
		@Override
		public void run() {
			saveDataBasePage(DetectorActivity.setting_page, DetectorActivity.setting_data,
					DetectorActivity.setting_update);
			DetectorActivity.setting_data = null;
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar; with the navigation and immersive flags set below, the screen
		// stays full screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_faceregistration);
		decorView = getWindow().getDecorView();
		// Starts from the current visibility bits and adds each flag only on API levels that
		// define it.
		uiOption = getWindow().getDecorView().getSystemUiVisibility();
		if (Build.VERSION.SDK_INT >= 14)
			uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if (Build.VERSION.SDK_INT >= 16)
			uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		if (Build.VERSION.SDK_INT >= 19)
			uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(uiOption);
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// The same three flags as above, without the API-level checks.
				// Reapplying them on every visibility change hides the bars again whenever the
				// system shows them.
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		});
		back = findViewById(R.id.back);
		// Hidden, so the screen is left through onBackPressed rather than this arrow.
		back.setVisibility(View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				finish();
			}
		});

		face_add = findViewById(R.id.add_face);
		face_add.setVisibility(View.INVISIBLE);
		face_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Only flags the request: the next frame whose chosen face passes the quality gate
				// does the feature extraction and opens a dialog.
				addPending = true;
				// Re-enabled after 3 s, so repeated taps within that time do not queue more
				// requests.
				face_add.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						face_add.setEnabled(true);
					}
				}, 3000);
			}
		});
		show_face = findViewById(R.id.show_face);
		show_face.setVisibility(View.INVISIBLE);
		show_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Builds and shows the registered-list popup; the duplicate flag is cleared so a
				// later Add starts fresh.
				onShowClick1();
				flag_duplicate = false;
			}
		});
		TextView edit_face = findViewById(R.id.edit_face);
		edit_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
			}
		});
		message_recog = findViewById(R.id.message_recog);
		message_recog.setVisibility(View.INVISIBLE);
		message_recog.setText("");
		// All three lights start off; the white light is pulled up when a large face is seen in
		// processImage and pulled down again after a registration request is sent.
		gpioManager = GPIOManager.getInstance(getApplicationContext());
		gpioManager.pullDownWhiteLight();
		gpioManager.pullDownGreenLight();
		gpioManager.pullDownRedLight();
		human_w = findViewById(R.id.human_ng2);
		human_b = findViewById(R.id.human_ok2);
		loadingProgressBar = findViewById(R.id.loading);
		// Tints the spinner and enlarges it by half; it stays visible until onPreviewSizeChosen
		// hides it.
		loadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress), PorterDuff.Mode.SRC_IN);
		loadingProgressBar.setScaleX(1.5f);
		loadingProgressBar.setScaleY(1.5f);
		loadingtxt2 = findViewById(R.id.loading_text2);
		loadingProgressBar.setVisibility(View.VISIBLE);
		loadingProgressBar2 = findViewById(R.id.loading2);
		loadingProgressBar2.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.graphic_green), PorterDuff.Mode.SRC_IN);
		loadingProgressBar2.setVisibility(View.INVISIBLE);
		saveData_Array = new ArrayList<SaveData>();
		// Build.SERIAL identifies this device; the same value followed by a colon is the gate
		// string written into new records.
		ClientID = android.os.Build.SERIAL;
		LocalIPAddress = "127.0.0.1";
		// true asks for an IPv4 address; an empty result means none was found.
		IPAddress = getIPAddress(true);
		if (IPAddress.equals("")) {
			IPAddress = LocalIPAddress;
		}
		try {
			// readlocalkeyFile catches I/O errors itself and returns the text read so far, so a
			// missing file leaves an empty key.
			Readkeys = readlocalkeyFile();
		} catch (Exception e) {

		}
		// Retrofit client built against the local server with Gson conversion.
		service = new Retrofit.Builder().baseUrl(
				"http://" + LocalIPAddress + ":8080"
		).addConverterFactory(GsonConverterFactory.create())
				.build().create(TSBFace.TSBFaceApiInterface.class);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts FaceSDKService if it is not running yet and binds to it; mConnection receives the
		// binder, and until then mBound stays false and frame processing stays off.
		startService(FaceSDKService.class , mConnection, null);
	}

	/**
	 * Stores the service instance from the binder; onPreviewSizeChosen checks mBound before using
	 * it.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			FaceSDKService.MyBinder binder = (FaceSDKService.MyBinder) service;
			myService = binder.getService();
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
		}
	};

	/**
	 * Starts the service only when FaceSDKService reports it is not connected, copying each extra
	 * as a string, then binds with BIND_AUTO_CREATE in every case so the binding creates the
	 * service if needed.
	 */
	private void startService(Class clazz, ServiceConnection serviceConnection, Bundle extras) {
		if (!FaceSDKService.SERVICE_CONNECTED) {
			Intent startIntent = new Intent(this, clazz);
			if (extras != null && !extras.isEmpty()) {
				Set<String> keys = extras.keySet();
				for (String key : keys) {
					String extra = extras.getString(key);
					startIntent.putExtra(key, extra);
				}
			}
			startService(startIntent);
		}

		Intent bindIntent = new Intent(this, clazz);
		bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Resets every feature row to 99.99 and every name cell to an empty string without
	 * reallocating. The duplicate check skips rows whose first feature value is 8 or more in
	 * magnitude, so these placeholder rows cannot match. indexdatabase is left as it is.
	 */
	private void clearRegisteredRAM() {
		for (int i = 0; i < FaceSDKService.facedatabase.length; i++) {
			for (int j = 0; j < FaceSDKService.facedatabase[i].length; j++)
				FaceSDKService.facedatabase[i][j] = 99.99f;
		}
		for (int i = 0; i < FaceSDKService.namedatabase.length; i++) {
			for (int j = 0; j < FaceSDKService.namedatabase[i].length; j++)
				FaceSDKService.namedatabase[i][j] = "";
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the busy flags set in onPause so frames are processed again, and restarts the
		// timer loop.
		computingDetection = false;
		computingRecognition = false;
		flagwindow2 = false;
		fSensorClosed2 = false;
		threadstopper = true;
		timerHandler.postDelayed(timerRunnable, 100);
	}

	Handler timerHandler = new Handler();
	/**
	 * Does nothing but re-post itself every 100 ms while threadstopper is true.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			if (threadstopper) {
				timerHandler.postDelayed(this, 100);
			}
		}
	};

	@Override
	public void onPause() {
		// Marking detection and recognition as busy keeps new work from starting while paused.
		// flagwindow2 makes pending UI callbacks return early.
		computingDetection = true;
		computingRecognition = true;
		flagwindow2 = true;
		fSensorClosed2 = true;
		init_activity = false;
		threadstopper = false;
		timerHandler.removeCallbacks(timerRunnable);
		super.onPause();
	}

	@Override
	public void onStop() {
		// Unbinds only when bound, so a second call does nothing.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPreviewSizeChosen(final Size size, final int rotation) {

		// 10 dip converted to pixels for the current screen density.
		final float textSizePx = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIP, getResources().getDisplayMetrics());
		borderedText = new BorderedText(textSizePx);
		borderedText.setTypeface(Typeface.MONOSPACE);
		tracker = new MultiBoxTracker(this);
		previewWidth = size.getWidth();
		previewHeight = size.getHeight();
		int real_w = 0;
		int real_h = 0;
		// Example: a rotation of 90 with the screen at 0 gives 90, so an 800x600 preview becomes a
		// 600x800 bitmap below.
		sensorOrientation = rotation - getScreenOrientation();
		// A rotated sensor swaps the preview's width and height
		if (sensorOrientation == 90 || sensorOrientation == 270) {
			real_w = previewHeight;
			real_h = previewWidth;
		} else {
			real_w = previewWidth;
			real_h = previewHeight;
		}
		computeBitmap = Bitmap.createBitmap((int) (real_w / IMAGE_CROP_DIVIDER),
				(int) (real_h / IMAGE_CROP_DIVIDER), Bitmap.Config.ARGB_8888);
		// Preview-to-bitmap transform including the sensor rotation; its inverse below maps
		// results back.
		frameToCropTransform =
				ImageUtils.getTransformationMatrix(
						previewWidth, previewHeight,
						(int) (real_w / IMAGE_CROP_DIVIDER),
						(int) (real_h / IMAGE_CROP_DIVIDER),
						sensorOrientation, MAINTAIN_ASPECT);
		cropToFrameTransform = new Matrix();
		frameToCropTransform.invert(cropToFrameTransform);

		trackingOverlay = (OverlayView) findViewById(R.id.tracking_overlay);
		// Each postInvalidate of the overlay calls back here to draw the tracked boxes, with
		// idconfirmed passed to the tracker.
		trackingOverlay.addCallback(
				new OverlayView.DrawCallback() {
					@Override
					public void drawCallback(final Canvas canvas) {
						tracker.draw(canvas, idconfirmed);
						if (isDebug()) {
							tracker.drawDebug(canvas);
						}
					}
				});
		tracker.setFrameConfiguration(previewWidth, previewHeight, sensorOrientation);
		// Setup is done: detection starts once the bound service holds an initialised face SDK.
		// Without an activated licence getSDK() is false and frames are only handed back.
		init_activity = mBound && myService.getSDK();

		// Hides the loading spinner through the UI thread from background slot 3, unless the
		// activity has been paused meanwhile.
		runInBackground(
				() ->
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (flagwindow2) return;
								loadingProgressBar.setVisibility(View.INVISIBLE);
							}
						}), 3);
	}

	/**
	 * Distances from the current face to every cache row; size is set to 30000 and rows not
	 * compared keep 100.
	 */
	private class MetricDistance {
		public boolean result;
		public int size;
		public float[] distances = new float[MAX_MEMBERS];
	}

    @Override
    protected void processImage() {
        ++timestamp;

        // Redraws the overlay on every frame, including frames skipped below.
        trackingOverlay.postInvalidate();
        SystemClock.uptimeMillis();
        // Skips the frame while a detection is running or before setup and the SDK are ready;
        // readyForNextImage is still called so the camera keeps delivering frames.
        if (computingDetection||init_activity==false) {
            readyForNextImage();
            return;
        }

        // Detection runs on background slot 0, so the camera callback returns at once.
        runInBackground (
                () -> {
                    if (flagwindow2){
                        return;
                    }
                    // Marked busy before reading the frame, so processImage hands back further
                    // frames until detection ends.
                    computingDetection = true;
                    byte[] yuv_image_buffer = getNV21Bytes();

                    Size previewSize_ = DESIRED_PREVIEW_SIZE;
                    //convert frame to input image
                    input_image_local = FaceSDK.GetInputImageFromNV21Buffer(yuv_image_buffer, previewSize_.getWidth(), previewSize_.getHeight(), 3);
                    // Kept in a local because input_image_local is overwritten by the next frame,
                    // while the recognition task below still needs this one.
                    final InputImage frameImage = input_image_local;
                    // The frame is released as soon as its bytes are in the SDK image, so the
                    // camera can deliver the next one while detection runs.
                    readyForNextImage();
                    Faces faces = myService.DetectFaceInSingleImage(input_image_local);
                    faces_local=faces;
                    // Cleared right after detection, so the next frame can start detecting while
                    // recognition of this one is still running.
                    computingDetection=false;
                    if (faces==null){
                        return;
                    }
                    // Boxes of every detected face are tracked and drawn, whether or not any face
                    // is large enough for recognition.
                    updateResults_detecta(faces);

                    //check big enough
                    boolean face_detected=false;
                    if (faces_local.faces.length==0){
                        facedetected=false;
                        computingDetection=false;
                        computingRecognition = false;
                    }
                    // Finds the largest box area; below 6400 square pixels, for example an 80x80
                    // box, nothing is sent to recognition.
                    if (faces_local.faces.length > 0) {
                        float max_area=0;
                        for (int i = 0; i < faces_local.faces.length; i++) {
                            float face_area=faces_local.faces[i].box.width*faces_local.faces[i].box.height;
                            if (face_area>max_area){
                                max_area=face_area;
                            }
                        }
                        if (max_area<6400.0f){
                            facedetected=false;
                            computingDetection=false;
                            computingRecognition = false;
                        }
                        else{
                            facedetected=true;
                            face_detected=true;
                        }
                    }


                    // Indicator: human_b once a face has been confirmed, otherwise human_w while a
                    // large face is in view; when no large face is seen the images are left as
                    // they are.
                    runOnUiThread(()->{
                        if(flagwindow2){
                            return;
                        }
                        if (idconfirmed==true){
                            human_b.setVisibility(View.VISIBLE);
                            human_w.setVisibility(View.INVISIBLE);
                        }
                        else{
                            if (facedetected==true){
                                human_w.setVisibility(View.VISIBLE);
                                human_b.setVisibility(View.INVISIBLE);
                            }
                        }
                    });

                    //apply recognition
                    if (face_detected==true){
                        // White light on while a large face is present.
                        gpioManager.pullUpWhiteLight();
                        computingDetection = false;
                        // One recognition at a time: this frame's faces are dropped if one is
                        // still running.
                        if (computingRecognition==true){
                            return;
                        }
                        // Recognition runs on slot 1 with this frame's image and faces captured,
                        // so later frames do not change its input.
                        runInBackground(() -> {
                            if (flagwindow2){
                                return;
                            }
                            computingRecognition = true;
                            // The mask result is stored before onFacesDetecteda runs, because it
                            // reads masks_detect by face index.
                            masks_detect = myService.CheckMask(frameImage,faces.faces);
                            onFacesDetecteda(faces,frameImage,false);

                            computingRecognition=false;

                        },1);
                    }
                    else{
                        computingDetection = false;
                        computingRecognition=false;
                    }

                },0
        );

        // Same indicator update as inside the task, run for every frame including skipped ones,
        // using whatever facedetected and idconfirmed hold at this moment.
        runOnUiThread(()->{
            if(flagwindow2){
                return;
            }
            if (idconfirmed==true){
                human_b.setVisibility(View.VISIBLE);
                human_w.setVisibility(View.INVISIBLE);
            }
            else{
                if (facedetected==true){
                    human_w.setVisibility(View.VISIBLE);
                    human_b.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    @Override
    protected Size getDesiredPreviewFrameSize() {
        return DESIRED_PREVIEW_SIZE;
    }

    /**
     * Moves the tracked boxes to this frame's faces and ages out faces no longer seen, then hands
     * every live face to the tracker. Runs on the detection thread, while updateResultsa reads
     * detectedFaces from the recognition thread.
     */
    private void updateResults_detecta(final Faces faces) {

        for (int i = 0; i < faces.faces.length; i++) {
            String id = String.valueOf(faces.faces[i].id);
            Recognition new_face;

            // SDK box as left, top, width and height turned into edges.
            RectF faceBB = new RectF(0, 0, 0, 0);
            faceBB.left = faces.faces[i].box.x;
            faceBB.top = faces.faces[i].box.y;
            faceBB.right = faces.faces[i].box.x + faces.faces[i].box.width;
            faceBB.bottom = faces.faces[i].box.y + faces.faces[i].box.height;
            // From bitmap coordinates back to preview coordinates.
            cropToFrameTransform.mapRect(faceBB);
            Matrix flipYAxis = new Matrix();
            // Mirrors vertically about the preview centre: with previewHeight 600, y maps to 600 -
            // y, so a box from y 100 to 200 becomes one from y 400 to 500 once mapRect re-sorts
            // the edges.
            flipYAxis.postScale(1, -1, previewWidth / 2.0f, previewHeight / 2.0f);
            flipYAxis.mapRect(faceBB);

            // A face id seen before keeps its Recognition, so its colour and recognition result
            // survive; only the box moves.
            Recognition temp_temp1 = detectedFaces.get(id);
            if (temp_temp1 != null) {
                temp_temp1.setLocation(faceBB);
                new_face = temp_temp1;
            } else {
                // New face ids start blue with no picture.
                Recognition temp_temp = new Recognition(id, faceBB, null);
                temp_temp.setColor(Color.BLUE);
                new_face = temp_temp;
            }
            detectedFaces.put(id, new_face);
            // Seen in this frame, so its counter restarts; the loop below then raises it to 1.
            face_disappear_counter.put(id, 0);
        }
        // faces not seen for a few frames are dropped
        final HashMap<String, Integer> tmp_face_disappear_counter = new HashMap<String, Integer>();
        final Iterator<Map.Entry<String, Integer>> it = face_disappear_counter.entrySet().iterator();
        List<String> key_to_delete = new ArrayList<String>();
        while (it.hasNext()) {
            Map.Entry<String, Integer> pair = (Map.Entry<String, Integer>) it.next();
            int c = pair.getValue().intValue();
            // Counters below 2 are raised; a counter already at 2 means the face was missing in
            // the previous frame as well, and it is removed.
            if (c < 2) {
                tmp_face_disappear_counter.put(pair.getKey(), Integer.valueOf(c + 1));
            } else {
                key_to_delete.add(pair.getKey());
            }
        }
        // Replaced by the new map, so removed ids are simply not copied over.
        face_disappear_counter = tmp_face_disappear_counter;
        Iterator t = key_to_delete.iterator();
        while (t.hasNext()) {
            detectedFaces.remove(t.next());
        }

        // The tracker gets the remaining faces and the overlay is redrawn.
        tracker.trackResults(new ArrayList<Recognition>(detectedFaces.values()), System.currentTimeMillis());
        trackingOverlay.postInvalidate();

    }

    /**
     * Picks at most one face from a frame by a quality gate on size, position inside the guide
     * frame, speed and head pose. When an Add is pending and that face passes the mask test, it
     * crops the face, extracts its features and compares them with every cached row to flag a
     * duplicate or overflow. It then sets the on-screen message and Add button style and passes
     * the result to updateResultsa, which opens the dialog.
     */
    private void onFacesDetecteda(Faces faces, InputImage inputimages, final boolean add) {
        final List<Recognition> mappedRecognitions =  new LinkedList<Recognition>();

        Paint paint=new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);

        float[] areas = new float[faces.faces.length];
        float[] ious = new float[faces.faces.length];
        float areaexpected;
        // Expected face area: 600 * 8 * 384 * 600 / 96 / 96 = 120000 square pixels. The gate below
        // accepts the largest face only between one sixth of that, 20000, and 110%, 132000; a
        // 200x200 box of 40000 passes.
        areaexpected =  DESIRED_PREVIEW_SIZE.getHeight() * 8 * 384.0f * DESIRED_PREVIEW_SIZE.getHeight() / 96 / 96 / 1 / 1;

        double[] speed = new double[faces.faces.length];

        facedetected=true;

        // Milliseconds since the previous call; speeds are computed only when this gap is under
        // one second, otherwise speed stays 0.
        long now = System.currentTimeMillis();
        float diff = now - previous;
        previous = now;
        float maxarea = 0;
        float maxiou = 0;
        int maxare_id = 0;
        int maxiou_id = 0;
        int maxscores_id = 0;

        for (int i = 0; i < faces.faces.length; i++) {
            RectF faceBB = new RectF(0, 0, 0, 0);
            faceBB.left = faces.faces[i].box.x;
            faceBB.top = faces.faces[i].box.y;
            faceBB.right = faces.faces[i].box.x + faces.faces[i].box.width;
            faceBB.bottom = faces.faces[i].box.y + faces.faces[i].box.height;

            if (diff < 1000) {
                // Two calls within the same millisecond stop the scan here, leaving the area of
                // this and later faces at 0, which the area gate then rejects.
                if (diff < 1) {
                    break;
                }
                float centerx = faceBB.centerX();
                float centery = faceBB.centerY();

                // Speed is pixels per millisecond times 100. A centre that moved 3 px in 100 ms
                // gives 0.03 * 100 = 3, within the limit of 4 used below; 5 px in 100 ms gives 5
                // and is rejected.
                float speedx = (centerx - cxx[i]) / diff;
                float speedy = (centery - cyy[i]) / diff;
                speed[i] = Math.sqrt(speedx * speedx + speedy * speedy)*100;
            }

            cxx[i] = faceBB.centerX();
            cyy[i] = faceBB.centerY();
            areas[i] = (faceBB.bottom - faceBB.top) * (faceBB.right - faceBB.left);
            // Percentage of this box inside the guide frame, from 0 to 100.
            ious[i] = findIOU(faceBB);
            if (maxiou < ious[i]) {
                maxiou = ious[i];
                maxiou_id = i;
            }
            if (maxarea < areas[i]) {
                maxarea = areas[i];
                maxare_id = i;
            }
        }

        // Only the largest face is judged. It is rejected by setting maxscores_id to 100 if its
        // area is outside 20000 to 132000, if under 75% of it lies in the guide frame, if its
        // speed is above 4, or if its pitch exceeds 30 or its yaw 18 degrees in magnitude.
        if (faces.faces.length > 0) {
            maxscores_id = maxare_id;
            if ((areas[maxare_id] < (areaexpected / 6)) || (areas[maxare_id] > (areaexpected * 1.1f)) || (ious[maxare_id] < 75) || speed[maxare_id] > 4){
                maxscores_id = 100;
            } else {
                float t_pitch = faces.faces[maxare_id].pose.pitch_degree;
                float t_yaw = faces.faces[maxare_id].pose.yaw_degree;

                if (Math.abs(t_pitch) > 30 || Math.abs(t_yaw) > 18){
                    maxscores_id = 100;
                }
            }
        } else {
            // With no faces this just sets 0, and the loop below finds nothing to process.
            maxscores_id = maxiou_id;
        }

        // 100 marks a rejected face; indexes above 2 also end here, so only the first three faces
        // of a frame can be chosen.
        if (maxscores_id > 2) {
            return;
        }

        int count = 0;
        for (int i = 0; i < faces.faces.length; i++) {
            // count equals i, so exactly the chosen face is processed.
            if (maxscores_id==count) {
                idconfirmed=true;
                RectF faceBB = new RectF(0, 0, 0, 0);
                faceBB.left = faces.faces[i].box.x;
                faceBB.top = faces.faces[i].box.y;
                faceBB.right = faces.faces[i].box.x + faces.faces[i].box.width;
                faceBB.bottom = faces.faces[i].box.y + faces.faces[i].box.height;
                // The id is the SDK face id, which updateResultsa uses to find the tracked entry;
                // the picture is whatever crop_face holds at this point.
                Recognition temp_recognition = new Recognition("" + faces.faces[i].id, faceBB, crop_face);

                FaceFeature faceFeature =null;
                // Features are extracted only for an Add request whose chosen face has mask
                // confidence above 0.5; the inner length test holds here because a face is being
                // processed.
                if (addPending==true && (masks_detect.masks[i].confidence>0.5f)){
                    if(faces.faces.length > 0 ){

                        RectF cropRectF = new RectF();
                        // Crop box widened by an eighth of the face size on every side: a box at x
                        // 100 with width 160 gives left 80 and right 100 + 180 = 280, 200 wide.
                        cropRectF.left = faces.faces[i].box.x - faces.faces[i].box.width / 8f;
                        cropRectF.top = faces.faces[i].box.y - faces.faces[i].box.height / 8f;
                        cropRectF.right = faces.faces[i].box.x + faces.faces[i].box.width * 9f / 8f;
                        cropRectF.bottom = faces.faces[i].box.y + faces.faces[i].box.height * 9f / 8f;

                        // swap the red and blue channels
                        byte[] new_BGR_buffer = new byte[inputimages.bgr_image_buffer.length];
                        Mat mat = null;
                        // 800 rows by 600 columns of 3 bytes, 1,440,000 bytes, filled row by row
                        // from the swapped buffer.
                        mat = new Mat(800, 600, CvType.CV_8UC3);
                        for (int i1 = 0; i1 < (inputimages.bgr_image_buffer.length / 3); i1++) {
                            new_BGR_buffer[i1 * 3 + 2] = inputimages.bgr_image_buffer[i1 * 3 + 0];
                            new_BGR_buffer[i1 * 3 + 1] = inputimages.bgr_image_buffer[i1 * 3 + 1];
                            new_BGR_buffer[i1 * 3 + 0] = inputimages.bgr_image_buffer[i1 * 3 + 2];
                        }
                        mat.put(0, 0, new_BGR_buffer);

                        Matrix matrix = new Matrix();
                        matrix.postRotate(0);
                        // Mirrors the crop left to right around its centre when the bitmap is cut
                        // out below.
                        matrix.postScale(-1.0f, 1.0f, cropRectF.width() / 2.0f, cropRectF.height() / 2.0f);
                        // Clamps the crop box to the image so createBitmap is not asked for pixels
                        // outside it.
                        cropRectF.intersect(0, 0, mat.cols(), mat.rows());

                        Bitmap croptempBitmap = getBitmap(mat);
                        // getBitmap returns null only for a null Mat; crop_face keeps its previous
                        // value in that case.
                        if (croptempBitmap != null) {
                            crop_face = Bitmap.createBitmap(croptempBitmap, (int) cropRectF.left, (int) cropRectF.top, (int) cropRectF.width(), (int) cropRectF.height(), matrix, true);
                        }
                        // Stops here if the activity was paused while the crop was made.
                        if (flagwindow2){
                            return;
                        }
                        // The SDK aligns the chosen face and the feature vector is extracted from
                        // the aligned image; the log reports the alignment's error code and buffer
                        // size.
                        AlignedFaceImage t_aligfaces = myService.AlignFaceImage(inputimages, faces.faces[i]);

                        InputAlignedFaceImage inputaligneds = new InputAlignedFaceImage();
                        inputaligneds.bgr_image_buffer = t_aligfaces.bgr_image_buffer;
                        Log.d("LOG/D", "FeatureExtension.AlignFaceImage() = AlignedFaceImages.last_error: " + t_aligfaces.last_error + ", AlignedFaceImages.bgr_image_buffers.length: " + t_aligfaces.bgr_image_buffer.length);

                        faceFeature = myService.ExtractFeatureAlign(inputaligneds);
                        // Every distance starts at 100, so rows beyond the registered count cannot
                        // pass the match test below.
                        facescores = new MetricDistance();
                        facescores.size = 30000;

                        for (int i1 = 0; i1 < 30000; i1++) {
                            facescores.distances[i1] = (float) 100.0;
                        }

                        FeatureDistances res_distances;

                        // Rows 0 to actual_members - 1 of facedatabase are compared. For 1234
                        // people, (1233) / 500 + 1 = 3 groups of 500, 500 and 234 rows.
                        actual_members=FaceSDKService.faceRecognizer.getRegisteredList().size();
                        int num_of_group = (int) (actual_members - 1) / 500 + 1;
                        if (actual_members>=1) {
                            // compare against the registered features in batches of 500
                            for (int g = 0; g < num_of_group; g++) {
                                int s = 500;
                                if (num_of_group == g + 1) {
                                    s = actual_members - g * 500;
                                }
                                if (s == 0) {
                                    continue;
                                }

                                // Each batch copies 512 floats per row into a new array for
                                // ComputeDistances.
                                float[][] batch_feature = new float[s][512];
                                for (int i1 = 0; i1 < s; i1++) {
                                    for (int j = 0; j < 512; j++) {
                                        batch_feature[i1][j] = FaceSDKService.facedatabase[500 * g + i1][j];
                                    }
                                }

                                // One distance per row of the batch, written back at the row's
                                // overall index 500 * g + i1.
                                res_distances = myService.ComputeDistances(faceFeature.feature_vector, batch_feature);

                                for (int i1 = 0; i1 < s; i1++) {
                                    facescores.distances[500 * g + i1] = res_distances.distances[i1];
                                }
                            }

                            int min_id = 0;
                            float min_score = 100;
                            float expected_distance = 1000.0f;
                            // Takes the first row in index order, not the closest one, whose
                            // distance lies between 0 and 0.2716 and whose first feature value is
                            // under 8 in magnitude, which excludes 99.99 placeholder rows.
                            for (min_id = 0; min_id < FaceSDKService.facedatabase.length; min_id++) {
                                if (facescores.distances[min_id] < expected_distance && facescores.distances[min_id] < 0.2716f && facescores.distances[min_id] > 0 && (Math.abs(FaceSDKService.facedatabase[min_id][0]) < 8)) {
                                    min_score = facescores.distances[min_id];
                                    break;
                                }
                            }
                            // The loop leaves min_id equal to the table length when no row
                            // matched.
                            if (min_id < FaceSDKService.facedatabase.length) {
                                flag_duplicate = true;
                                flag_overflow = false;
                                index_dupilcate = min_id;
                                Log.d("LOG/D", "Duplicated Features " + min_id + ", " + FaceSDKService.namedatabase[index_dupilcate][0]);
                            } else {
                                flag_duplicate = false;
                                // No match and a full cache: the face cannot be added, so the
                                // overflow warning is armed for ten UI updates.
                                if (actual_members >= 30000) {
                                    flag_overflow=true;
                                    overflowcount=10;
                                    Log.d("LOG/D", "Overflow Features " + actual_members + ", " + 30000);
                                } else{
                                    flag_overflow=false;
                                }
                                index_dupilcate = -1;
                            }
                        }
                        else {
                            // Nobody is registered yet, so nothing can be a duplicate.
                            flag_duplicate = false;
                            index_dupilcate = -1;
                        }
                    }
                    else
                    {
                        faceFeature =null;
                    }


                    // A face with an extracted feature is marked red and gets a SaveData holding
                    // that feature under the placeholder name temp; updateResultsa opens a dialog
                    // only for a result that carries SaveData.
                    if (masks_detect.masks[i].confidence > 0.5f&&faceFeature!=null) {
                        temp_recognition.setColor(Color.RED);
                        temp_recognition.setFaceRecognitionResult("", 0.0f);
                        temp_recognition.setMaskDetectionResult(masks_detect.masks[i].is_masked, masks_detect.masks[i].confidence);
                        temp_recognition.setFace(crop_face);
                        SaveData saveData = new SaveData();
                        saveData.setAttributesFace(faceFeature.feature_vector);
                        saveData.setName("temp");
                        temp_recognition.setSaveData(saveData);
                    } else {
                        // No feature was produced, so the request is dropped and Add has to be
                        // pressed again.
                        temp_recognition.setColor(Color.GREEN);
                        addPending = false;
                    }
                } else {
                    temp_recognition.setFaceRecognitionResult("", 0.0f);
                    addPending = false;
                }

                mappedRecognitions.add(temp_recognition);
            }
            ++count;
        }


        // The message and button style depend on entry 0 of the mask results and on the overflow
        // flag, not on the chosen face's own entry.
        if (mappedRecognitions.size() > 0) {
            if((masks_detect.masks[0].confidence<0.5f)||flag_overflow){
                runOnUiThread(()-> {
                    if(flagwindow2){
                        return;
                    }
                    message_recog.setVisibility(View.VISIBLE);
                    if (flag_overflow) {
                        // Counts down from 10; when the post-decrement test sees 0 the count is
                        // pinned at 0 and the overflow state ends.
                        if (overflowcount--<1){
                            overflowcount=0;
                            flag_overflow=false;
                        }
                    }
                    if (flag_overflow) {
                        message_recog.setText(getResources().getString(R.string.msg_overflow_waring));
                    } else {
                        message_recog.setText(getResources().getString(R.string.msg_take_off_mask));
                    }

                    // Grey, plain and bordered: the Add button looks unavailable while a mask or
                    // overflow message is shown.
                    face_add.setTextColor(Color.GRAY);
                    face_add.setTypeface(null, Typeface.NORMAL);
                    face_add.setBackgroundResource(R.drawable.border_round);
                });
            }else {
                runOnUiThread(() -> {
                    if(flagwindow2){
                        return;
                    }
                    message_recog.setVisibility(View.VISIBLE);
                    message_recog.setText(getResources().getString(R.string.msg_press_button));

                    // White, bold, 40 sp on the settings background: the button looks ready once
                    // an unmasked face is in place.
                    face_add.setTextColor(Color.WHITE);
                    face_add.setTypeface(null, Typeface.BOLD);
                    face_add.setText(getResources().getString(R.string.txt_user_registration1));
                    face_add.setTextSize(40);
                    face_add.setBackgroundResource(R.drawable.border_round_settings);
                });
            }
            if(flagwindow2){
                return;
            }
            // addPending is still true at this call only when a feature was extracted for this
            // frame.
            updateResultsa(mappedRecognitions, faces, addPending);
        }

    }

    /**
     * Copies an OpenCV Mat into a new ARGB_8888 bitmap of the same size; returns null for a null
     * Mat.
     */
    private static Bitmap getBitmap(Mat mat) {
        Bitmap bitmap = null;
        if (mat != null) {
            bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                Utils.matToBitmap(mat, bitmap);
            }
        }
        return bitmap;
    }

  /**
   * Copies recognition and mask results onto the tracked entries with the same face id and
   * redraws. In add mode it then opens the update dialog for a duplicate, the new-person dialog
   * otherwise, or the overflow warning when the cache is full.
   */
  private void updateResultsa(final List<Recognition> results ,Faces faces, boolean addmode) {
    Log.d("PasscodeRecovery", Util.getTag() + "updateResultsa()");
    for(Recognition recognition: results) {
      Recognition resultdetect;
      String rcgn_id = recognition.getID();
      // Results whose id is no longer tracked are skipped.
      resultdetect = detectedFaces.get(rcgn_id);

      if (resultdetect != null) {
        String rects_name = recognition.getName();
        float rects_confidence = recognition.getConfidenceFaceRecognition();
        resultdetect.setFaceRecognitionResult(rects_name, rects_confidence);
        boolean rects_mask_flag = recognition.isMask();
        float rects_mcnf = recognition.getConfidenceMaskDetection();
        resultdetect.setMaskDetectionResult(rects_mask_flag, rects_mcnf);
        // The colour follows entry 0 of the mask results for every face: green when not masked,
        // red otherwise.
        if (!masks_detect.masks[0].is_masked) {
          resultdetect.setColor(Color.GREEN);
        } else {
          resultdetect.setColor(Color.RED);
        }

        detectedFaces.put(rcgn_id, resultdetect);
      }
    }

    tracker.trackResults(new ArrayList<Recognition>(detectedFaces.values()), System.currentTimeMillis());

    trackingOverlay.postInvalidate();

    if (results.size() > 0 && addmode) {

      Recognition recognition = results.get(0);
      // A dialog opens only for a result carrying SaveData, which onFacesDetecteda attaches only
      // after extracting a feature, and not marked as masked.
      if (recognition.getSaveData() != null && !recognition.isMask()) {

        LOGGER.i("Adding results");

        // Duplicate takes precedence over overflow; the flag is cleared at once and the update
        // dialog works from index_dupilcate.
        if(flag_duplicate) {
          runOnUiThread(() -> {
            if(FaceregistrationActivity.flagwindow2)return;
            showAddFaceDialog1_dup(recognition);
          });
          flag_duplicate = false;
        }else{
          if(!flag_overflow){
            runOnUiThread(() -> {
              if(FaceregistrationActivity.flagwindow2)return;
              showAddFaceDialog1(recognition);
            });
          }else{
            runOnUiThread(() -> {
              if(FaceregistrationActivity.flagwindow2)return;
              message_recog.setVisibility(View.VISIBLE);
              message_recog.setText(getResources().getString(R.string.msg_overflow_waring));
              face_add.setTextColor(Color.GRAY);
              face_add.setTypeface(null, Typeface.NORMAL);
              face_add.setBackgroundResource(R.drawable.border_round);
            });
          }
        }

        // Cleared after posting, so one press of Add leads to one dialog.
        addPending = false;

      }
    }
  }

  /**
   * Percentage of the detection rect that lies inside the guide frame.
   */
  public float findIOU(RectF detectionScreenRect) {
    // Guide frame scaled by 600 / 960 = 0.625, giving the box from (150, 200) to (450, 600).
    float scaleX = DESIRED_PREVIEW_SIZE.getHeight() * 1.0F / 960.0F / 1.0F;

    RectF face_rect = new RectF();

    float left = detectionScreenRect.left;
    float top = detectionScreenRect.top;
    float right = detectionScreenRect.right;
    float bottom = detectionScreenRect.bottom;

    // Overlap between the face box and the guide frame.
    face_rect.left = maxR(240.0F * scaleX, left);
    face_rect.top = maxR(320.0F * scaleX, top);
    face_rect.right = minR(720.0F * scaleX, right);
    face_rect.bottom = minR(960.0F * scaleX, bottom);

    float input_size = (detectionScreenRect.right - detectionScreenRect.left) * (detectionScreenRect.bottom - detectionScreenRect.top);
    float face_size = (face_rect.right - face_rect.left) * (face_rect.bottom - face_rect.top);
    // Example: a face box from (100, 250) to (300, 450) overlaps the guide from (150, 250) to
    // (300, 450), 150 * 200 = 30000 of its 40000 square pixels, giving 75, the lowest value the
    // gate in onFacesDetecteda accepts.
    float IOU = face_size * 100f / input_size;
    // With no overlap one side is negative; without this check two negative sides would multiply
    // into a positive overlap.
    if(face_rect.right - face_rect.left<0 || face_rect.bottom - face_rect.top<0){
      IOU = 0;
    }
    return IOU;


  }

  /**
   * To show add face dialog 1
   * @param rec
   */
  private void showAddFaceDialog1(Recognition rec) {
    // Dialog for a new person: it shows the captured face and labels the fields from preferences.
    // On OK it validates the input, saves the picture, posts the record to the server and waits
    // for the reply, caches the record in memory and writes its page file.
    Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1");
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater inflater = getLayoutInflater();
    android.view.View dialogLayout = inflater.inflate(R.layout.image_edit_dialog, null);
    builder.setView(dialogLayout);
    ImageView clippedImageView = (ImageView) dialogLayout.findViewById(R.id.dlg_image);
    ImageView imageView1 = (ImageView) dialogLayout.findViewById(R.id.dlg_image1);
    TextView rect_info = (TextView) dialogLayout.findViewById(R.id.dlg_txt0);
    TextView LR = (TextView) dialogLayout.findViewById(R.id.dlg_txt1);
    // The second picture and the info lines are only used by the update dialogs.
    imageView1.setVisibility(View.GONE);
    rect_info.setVisibility(View.GONE);
    LR.setVisibility(View.GONE);
    TextView title = (TextView) dialogLayout.findViewById(R.id.dlg_title);
    EditText edt0 = (EditText) dialogLayout.findViewById(R.id.dlg_input_0);
    EditText edt1 = (EditText) dialogLayout.findViewById(R.id.dlg_input_1);
    EditText edt2 = (EditText) dialogLayout.findViewById(R.id.dlg_input_2);
    EditText edt3 = (EditText) dialogLayout.findViewById(R.id.dlg_input);
    EditText edt4 = (EditText) dialogLayout.findViewById(R.id.dlg_personid);
    EditText edt5 = (EditText) dialogLayout.findViewById(R.id.dlg_input_3);
    EditText edt6 = (EditText) dialogLayout.findViewById(R.id.dlg_pw);

    TextView txt0 = (TextView) dialogLayout.findViewById(R.id.id_company_name1);
    TextView txt1 = (TextView) dialogLayout.findViewById(R.id.id_division_name1);
    TextView txt2 = (TextView) dialogLayout.findViewById(R.id.id_department_name1);
    TextView txt3 = (TextView) dialogLayout.findViewById(R.id.id_team_name1);
    TextView txt4 = (TextView) dialogLayout.findViewById(R.id.id_person_id1);

    String str0 = PreferenceManager.getPref_company_name(getApplicationContext());
    String str1 = PreferenceManager.getPref_division_name(getApplicationContext());
    String str2 = PreferenceManager.getPref_department_name(getApplicationContext());
    String str3 = PreferenceManager.getPref_team_name(getApplicationContext());
    String str4 = PreferenceManager.getPref_person_id(getApplicationContext());
    title.setText(getResources().getString(R.string.txt_user_registration1));
    clippedImageView.setImageBitmap(rec.getFace());
    // Each label uses the name set in preferences, or a default category string when that is
    // empty.
    if (str0.isEmpty()) {
      txt0.setText(getResources().getString(R.string.txt_major_category));
    } else {
      txt0.setText(str0);
    }
    if (str1.isEmpty()) {
      txt1.setText(getResources().getString(R.string.txt_middle_category));
    } else {
      txt1.setText(str1);
    }
    if (str2.isEmpty()) {
      txt2.setText(getResources().getString(R.string.txt_sub_category));
    } else {
      txt2.setText(str2);
    }
    if (str3.isEmpty()) {
      txt3.setText(getResources().getString(R.string.txt_detailed_category));
    } else {
      txt3.setText(str3);
    }
    if (str4.isEmpty()) {
      txt4.setText(getResources().getString(R.string.title_personal_ID));
      edt4.setHint(getResources().getString(R.string.txt_personal_ID));
    } else {
      txt4.setText(str4);
      // Korean and Japanese put the label before the input prompt; other locales put it after.
      if(locale.equals(Locale.KOREA)||locale.equals(Locale.JAPAN)) {
        edt4.setHint(str4 + getResources().getString(R.string.txt_input));
      }else{
        edt4.setHint(getResources().getString(R.string.txt_input) + str4);
      }
    }
    edt3.setHint(getResources().getString(R.string.txt_input_name));
    edt6.setHint(getResources().getString(R.string.txt_input_passcode));



    TextView button = (TextView) dialogLayout.findViewById(R.id.btn_OK);
    TextView cancelbutton = (TextView) dialogLayout.findViewById(R.id.btn_Cancel);
    AlertDialog dialog = builder.create();
    dialog.show();


    // Starts disabled; the click handler still re-checks both fields, since a field cleared after
    // enabling does not disable it again.
    button.setEnabled(false);

    // Enables the OK button once both the personal ID and the name are filled in
    class MyTextWatcher implements TextWatcher {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        if ( !edt4.getText().toString().equals("") && !edt3.getText().toString().equals("")) {
          button.setEnabled(true);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

        if ( !edt4.getText().toString().equals("") && !edt3.getText().toString().equals("")) {
          button.setEnabled(true);
        }
      }
    }

    //テキスト変更のリスナーを登録
    edt4.addTextChangedListener(new MyTextWatcher());
    edt3.addTextChangedListener(new MyTextWatcher());

    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Log.d("FaceregistrationActivity", String.format(
                "Thread  = %s(%d)::%s",
                Thread.currentThread().getName(),
                Thread.currentThread().getId(),
                "button2.setOnClickListener()のonClick"
        ));

        String company = edt0.getText().toString();
        String department = edt2.getText().toString();
        String division = edt1.getText().toString();
        String team = edt5.getText().toString();
        String personalID = edt4.getText().toString();
        String name = edt3.getText().toString();
        String personPW = edt6.getText().toString();

        // Each failed check shows an alert and leaves the form open for correction.
        if (personalID.isEmpty()) {
          AlertDialog.Builder diag = new AlertDialog.Builder(FaceregistrationActivity.this);
          diag.setTitle(FaceregistrationActivity.this.getString(R.string.txt_personal_ID))
                  .setPositiveButton(FaceregistrationActivity.this.getString(R.string.txt_ok), null).show();
        } else if (name.isEmpty()) {
          AlertDialog.Builder diag = new AlertDialog.Builder(FaceregistrationActivity.this);
          diag.setTitle(FaceregistrationActivity.this.getString(R.string.txt_input_name))
                  .setPositiveButton(FaceregistrationActivity.this.getString(R.string.txt_ok), null).show();
        } else {
          boolean  duplicated = false;
          if (!personalID.isEmpty()) {

            // The personal ID must not already be in column 2 of any row of namedatabase.
            for(int idx = 0; idx< FaceSDKService.namedatabase.length; idx++){
              if(FaceSDKService.namedatabase[idx][2]!=null && FaceSDKService.namedatabase[idx][2].equals(personalID)){
                duplicated = true;break;
              }
            }
          }
          if(duplicated){
            AlertDialog.Builder diag = new AlertDialog.Builder(FaceregistrationActivity.this);
            diag.setTitle(FaceregistrationActivity.this.getString(R.string.txt_personal_ID_duplicated))
                    .setPositiveButton(FaceregistrationActivity.this.getString(R.string.txt_ok), null).show();
          }else if (1 <= personPW.length() && personPW.length() <= 3){
            AlertDialog.Builder diag = new AlertDialog.Builder(FaceregistrationActivity.this);
            diag.setTitle(FaceregistrationActivity.this.getString(R.string.txt_input_alert_passcode_num))
                    .setPositiveButton(FaceregistrationActivity.this.getString(R.string.txt_ok), null).show();
          }else {
            SaveData saveData = rec.getSaveData();
            float[] saveface = saveData.getAttributesFace();
            saveData.getAttributesMaskedFace();
            Bitmap face = rec.getFace();
            int ID_index1;
            long dateTime = System.currentTimeMillis();
            Date nowDate = new Date(dateTime);
            // Picture file name is the personal ID, an underscore, the time as
            // yyyy-MM-dd:HH:mm:ss, and .bmp.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
            String faceimgfilename = personalID + "_"+ sdf.format(nowDate) + ".bmp";
            saveData.setName(name);
            saveData.setFile(faceimgfilename);
            saveData.setCompany(company);
            saveData.setDivision(division);
            saveData.setDepartment(department);
            saveData.setPersonalID(personalID);
            saveData.setTeam(team);
            saveData.setPassword(personPW);
            String device_name = PreferenceManager.getPref_device_name(FaceregistrationActivity.this.getApplicationContext())+":";
            // The gate string is this device's serial plus a colon, so the new person is allowed
            // at this device.
            String NUIT = Build.SERIAL + ":";
            saveData.setGates_allowed(NUIT);

            // Each feature value is written with five decimals and Locale.US, so the decimal mark
            // is a point and the comma stays free as the separator the download threads split on.
            String saveface_string = "";
            for (int i = 0; i < saveface.length-1; i++) {
              saveface_string = saveface_string + String.format(Locale.US, "%.5f", saveface[i]) + ",";
            }
            saveface_string = saveface_string + String.format(Locale.US, "%.5f",saveface[saveface.length-1]);
            Log.d("Read_DB", "threadforce 1");

            // The picture is saved locally under the same name that is sent as face_picture.
            ImageUtils.saveBitmap(face, faceimgfilename);

            TSBface  = new TSBFace(personalID, name, company,
                    division, department, team,
                    saveface_string, "",
                    faceimgfilename, personPW);

            Log.d("PasscodeRecovery", Util.getTag()+"[FaceregistrationActivity][button2][onClick]ユーザ登録画面の登録ボタンが押されました(TSBFace登録)");
            // Marks this request as a new registration for threadforce's body.
            flag_newuser_registration = true;
            TSBface.setGate_allowed(NUIT);
            // Clears the reply fields so values from an earlier request are not applied to this
            // one.
            flag_end = false;
            qr_code = "";
            flag_QR_read = false;
            unique_id = -1;
            // threadforce posts TSBface and sets flag_end in its finally block on every path,
            // which ends the wait below.
            new threadforce().start();
            gpioManager.pullDownWhiteLight();


            // Wait (bounded) for the registration thread to finish
            int cnt = 0;
            // This blocks the UI thread for at most about 2001 × 10 ms, roughly 20 s, the sum of
            // the request's connect and read timeouts. After that it carries on even if flag_end
            // was never set.
            while(!flag_end){
              if(cnt++>2000)break;
              try {
                Thread.sleep(10);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }

            }

            // The QR code and server key are applied only when the server returned them.
            if(flag_QR_read)saveData.setQR(qr_code);
            if(unique_id > 0)saveData.setKey(unique_id);
            // Count before registering; the new person's features and fields go into row len, the
            // first free row.
            int len = FaceSDKService.faceRecognizer.getRegisteredList().size();
            FaceSDKService.faceRecognizer.register(personalID,saveData);
            FaceSDKService.facedatabase[len] = saveData.getAttributesFace();
            FaceSDKService.namedatabase[len][0] = saveData.getName();
            FaceSDKService.namedatabase[len][1] = saveData.getFile();
            FaceSDKService.namedatabase[len][2] = saveData.getPersonalID();
            FaceSDKService.namedatabase[len][3] = saveData.getKey().toString();
            FaceSDKService.namedatabase[len][4] = saveData.getCompany();
            FaceSDKService.namedatabase[len][5] = saveData.getDivision();
            FaceSDKService.namedatabase[len][6] = saveData.getDepartment();
            FaceSDKService.namedatabase[len][7] = saveData.getTeam();
            FaceSDKService.namedatabase[len][8] = personPW;
            FaceSDKService.namedatabase[len][9] = saveData.getQR();
            FaceSDKService.namedatabase[len][10] = saveData.getEmail();
            FaceSDKService.namedatabase[len][11] = saveData.getEmailMessage();
            FaceSDKService.namedatabase[len][12] = saveData.getQRMessage();
            FaceSDKService.namedatabase[len][13] = saveData.getGates_allowed();


            int registered = FaceSDKService.faceRecognizer.getRegisteredList().size();
            ID_index1 = registered;

            // Looks for the person in indexdatabase; if absent, the last row, registered - 1,
            // which is the new person's row, is used.
            for (int i = 0; i < ID_index1; i++) {
              if (FaceSDKService.indexdatabase[i][1].equals(saveData.getPersonalID())) {
                ID_index1 = i;
                break;
              }
            }
            if (ID_index1 == registered) ID_index1 -= 1;

            int page;
            // A row without a page gets count / 1000, so 1500 registered gives page 1; a row that
            // already has a page keeps it.
            if (FaceSDKService.indexdatabase[ID_index1][0].equals("")) {
              page = registered / 1000;
              FaceSDKService.indexdatabase[ID_index1][0] = Integer.toString(page);
              DetectorActivity.setting_update = true;
            } else {
              page = Integer.valueOf(FaceSDKService.indexdatabase[ID_index1][0]);
              DetectorActivity.setting_update = true;
            }
            FaceSDKService.indexdatabase[ID_index1][1] = saveData.getPersonalID();
            // Handoff to runsaveDataBasePage, which must see these values when it starts; the
            // previous page is kept in setting_page_prev.
            DetectorActivity.setting_page_prev = DetectorActivity.setting_page;
            DetectorActivity.setting_page = page;
            int prev = DetectorActivity.setting_page_prev;
            int current = DetectorActivity.setting_page;
            DetectorActivity.setting_data = saveData;
            DetectorActivity.setting_update = true;
            flag_end1 = false;

            Thread th = new Thread(null, runsaveDataBasePage);
            th.start();
            // Wait (bounded) for the database page to be saved
            cnt = 0;
            // Up to about 5001 polls of 100 ms on the UI thread before carrying on without the
            // save having finished.
            while (!flag_end1){
              try {
                Thread.sleep(100);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
              if(cnt++>5000)break;
            }
            Log.d("SaveDatabase log", Util.getTag() + "ID :" + FaceSDKService.indexdatabase[ID_index1][0] + ", " + FaceSDKService.indexdatabase[ID_index1][1] + "  page:"+ page+" len :"+ registered);
            // Closes the form and shows the completion dialog 100 ms later.
            dialog.dismiss();

            Dialog dialog_resist_data = new Dialog(FaceregistrationActivity.this);
            dialog_resist_data.setContentView(R.layout.dialog_resist_data);
            new Handler().postDelayed(
                    new Runnable() {
                      @Override public void run() {
                        dialog_resist_data.show();
                      }
                    }, 100);
            Button Btn = dialog_resist_data.findViewById(R.id.Btn);
            Btn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view){
                dialog_resist_data.dismiss();
              }
            });

          }
        }
      }
    });

    cancelbutton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }


    private void showAddFaceDialog1_dup(final Recognition rec) {
        // Update dialog for a face that matched a cached row: index_dupilcate selects the row, the
        // new crop is shown next to the decrypted stored picture, and fields are prefilled from
        // the registry entry with the same personal ID. On OK it keeps the server key, QR and
        // email fields, replaces the picture file, sends a PUT through threadforceput without
        // waiting for it, updates the cached row in place and writes the page file.
        Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup");
        String password = "";

        String old_picture = null;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.image_edit_dialog, null);
        builder.setView(dialogLayout);

        ImageView ivOld = dialogLayout.findViewById(R.id.dlg_image);
        ImageView ivOld1 = dialogLayout.findViewById(R.id.dlg_image1);
        TextView tvTitle = dialogLayout.findViewById(R.id.dlg_title);
        final EditText etCompany = dialogLayout.findViewById(R.id.dlg_input_0);
        final EditText etDiv = dialogLayout.findViewById(R.id.dlg_input_1);
        final EditText etDepart = dialogLayout.findViewById(R.id.dlg_input_2);
        final EditText etName = dialogLayout.findViewById(R.id.dlg_input);
        final EditText etPersonID = dialogLayout.findViewById(R.id.dlg_personid);
        final EditText etTeam = dialogLayout.findViewById(R.id.dlg_input_3);

        final EditText etPersonPW = dialogLayout.findViewById(R.id.dlg_pw);

        final TextView company_name = dialogLayout.findViewById(R.id.id_company_name1);
        final TextView division_name = dialogLayout.findViewById(R.id.id_division_name1);
        final TextView department_name = dialogLayout.findViewById(R.id.id_department_name1);
        final TextView team_name = dialogLayout.findViewById(R.id.id_team_name1);
        final TextView person_id_name = dialogLayout.findViewById(R.id.id_person_id1);

        String company_string = PreferenceManager.getPref_company_name(getApplicationContext());
        String division_string = PreferenceManager.getPref_division_name(getApplicationContext());
        String department_string = PreferenceManager.getPref_department_name(getApplicationContext());
        String team_string = PreferenceManager.getPref_team_name(getApplicationContext());
        String person_id_string = PreferenceManager.getPref_person_id(getApplicationContext());

        tvTitle.setText(getResources().getString(R.string.txt_user_registration2));
        ivOld.setImageBitmap(rec.getFace());
        // Stored pictures are AES-encoded under Pictures/Person in DetectorActivity's files
        // directory; a decryption error is printed and the second picture stays empty.
        try {
            old_picture = FaceSDKService.namedatabase[index_dupilcate][1];
            Log.d("PasscodeRecovery", Util.getTag() +  "showAddFaceDialog1_dup() old picture name "+"iconfile: "+old_picture);
            Bitmap bitmap_old = AES256Cipher.AES_DecodeBitmap(DetectorActivity.activity.getFilesDir().getPath() + File.separator + "Pictures" + File.separator + "Person" + File.separator + old_picture);
            ivOld1.setImageBitmap(bitmap_old);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        List<SaveData> nameList = FaceSDKService.faceRecognizer.getRegisteredList();
        List<SaveData> nameList2= new ArrayList<>();
        // Finds the registry entry with the matched row's personal ID; without one the dialog is
        // not shown.
        for (SaveData name :
                nameList) {
            if(name.getPersonalID().equals(FaceSDKService.namedatabase[index_dupilcate][2])) {
                nameList2.add(name);
                break;
            }
        }
        if(nameList2.size()==0){
            return;
        }
        String company = nameList2.get(0).getCompany();
        String division = nameList2.get(0).getDivision();
        String department = nameList2.get(0).getDepartment();
        String team = nameList2.get(0).getTeam();
        final String old_password = nameList2.get(0).getPassword();
        final String old_qr = nameList2.get(0).getQR();
        final String old_qr_message = nameList2.get(0).getQRMessage();
        final String old_email = nameList2.get(0).getEmail();
        final String old_email_message = nameList2.get(0).getEmailMessage();
        // A null passcode becomes empty; an entry holding the text null is treated as empty below.
        password = old_password;
        if (old_password == null) {
            password = "";
        }
        gatesBackuped = nameList2.get(0).getGates_allowed();
        // Fields stored as the text null are shown empty.
        if(company.isEmpty()|| company.equals("null")) company="";
        if(division.isEmpty()|| division.equals("null")) division="";
        if(department.isEmpty()|| department.equals("null")) department="";
        if(team.isEmpty()|| team.equals("null")) team="";
        if(company_string.isEmpty() || company_string.equals("null")) {
            company_name.setText(getResources().getString(R.string.txt_major_category));
            etCompany.setText(company);
        }
        else {
            company_name.setText(company_string);
            etCompany.setText(company);
        }

        if(division_string.isEmpty() || division_string.equals("null")) {
            division_name.setText(getResources().getString(R.string.txt_middle_category));
            etDiv.setText(division);
        }
        else {
            division_name.setText(division_string);
            etDiv.setText(division);
        }
        if(department_string.isEmpty() || department_string.equals("null")) {
            department_name.setText(getResources().getString(R.string.txt_sub_category));
            etDepart.setText(department);
        }
        else {
            department_name.setText(department_string);
            etDepart.setText(department);
        }
        if(team_string.isEmpty() || team_string.equals("null")) {
            team_name.setText(getResources().getString(R.string.txt_detailed_category));
            etTeam.setText(team);
        }
        else {
            team_name.setText(team_string);
            etTeam.setText(team);
        }
        String person_id = FaceSDKService.namedatabase[index_dupilcate][2];
        etPersonID.setText(person_id);
        String name = FaceSDKService.namedatabase[index_dupilcate][0];
        etName.setText(name);

        // The stored passcode itself is not shown: the field gets the placeholder text
        // txt_existing_password_value, which the OK handler takes as keeping the current passcode.
        if(password == null || password.isEmpty() || password.equals("null") ){
            Log.d("PasscodeRecovery", Util.getTag() + "nameList password = empty or null");
            etPersonPW.setHint(getResources().getString(R.string.txt_input_passcode));
        }
        else{
            Log.d("PasscodeRecovery", Util.getTag() + "nameList password = not (empty or null)");
            etPersonPW.setText(getResources().getString(R.string.txt_existing_password_value));
        }

        TextView btnOK = dialogLayout.findViewById(R.id.btn_OK);
        TextView btnCancel = dialogLayout.findViewById(R.id.btn_Cancel);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Fields start filled, so OK is enabled at once; the personal ID is locked because it
        // identifies the record.
        btnOK.setEnabled(true);
        etPersonID.setEnabled(false);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!etPersonID.getText().toString().equals("") && !etName.getText().toString().equals("")){
                    btnOK.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!etPersonID.getText().toString().equals("") && !etName.getText().toString().equals("")) {
                    btnOK.setEnabled(true);
                }
            }
        });
        String finalOld_picture = old_picture;
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passcode rules: one to three characters is refused; empty saves an empty
                // passcode and sends null as the current one; the placeholder reuses a stored
                // four-character passcode, otherwise it sends an empty passcode and saves
                // current_old_password; other four-character input must be all digits; longer
                // input passes through unchanged.
                boolean flag_new_password = true;
                String company = etCompany.getText().toString();
                String group = etDepart.getText().toString();
                String division = etDiv.getText().toString();
                String team = etTeam.getText().toString();
                String personID = etPersonID.getText().toString();
                etPersonID.setEnabled(false);
                String name = etName.getText().toString();
                String password = etPersonPW.getText().toString();

                if(personID.isEmpty()){
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_personal_ID)).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }
                if(name.isEmpty()) {
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_name)).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }
                String current_old_password = FaceSDKService.namedatabase[index_dupilcate][8];
                if(1<=password.length() && password.length()<=3) {
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_alert_passcode_num)).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }
                else if(password.length()==0){
                    if(current_old_password==null || current_old_password.equals("null")) {
                        Log.d("PasscodeRecovery", Util.getTag() + "no input passcode #6");
                        current_old_password = null;
                    }

                    else{
                        Log.d("PasscodeRecovery", Util.getTag() + "delete passcode #5");
                        current_old_password = null;
                    }
                }
                else if (password.length()==4){
                    if(password.equals(getResources().getString(R.string.txt_existing_password_value))) {
                        Log.d("PasscodeRecovery", Util.getTag() + "passcode not changed **** #3");
                        if(current_old_password != null && current_old_password.length()==4){
                            Log.d("PasscodeRecovery", Util.getTag() + "current passcode to re-hash");
                            password = current_old_password;
                        }
                        else {
                            password = "";
                            flag_new_password=false;
                        }
                    }
                    else{
                        for (int i1 = 0; i1 < password.length(); i1++) {
                            if (!Character.isDigit(password.charAt(i1))) {
                                Log.d("PasscodeRecovery", Util.getTag() + "passcode include *");
                                new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_alert_passcode_num)).setPositiveButton(getString(R.string.txt_ok), null).show();
                                return;
                            }
                        }
                        if(current_old_password==null || current_old_password.equals("null")) {
                            Log.d("PasscodeRecovery", Util.getTag() + "new input passcode #7");
                        }

                        else{
                            Log.d("PasscodeRecovery", Util.getTag() + "update passcode #4");

                        }
                    }


                }


                SaveData data = rec.getSaveData();
                float[] attributesFace = data.getAttributesFace();

                Bitmap cropBitmap = rec.getFace();
                long now = System.currentTimeMillis();
                Date date = new Date(now);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
                String filePath = personID + "_" + simpleDateFormat.format(date) + ".bmp";
                data.setName(name);
                data.setFile(filePath);
                data.setCompany(company);
                data.setDivision(division);
                data.setDepartment(group);
                data.setPersonalID(personID);
                data.setTeam(team);
                // The server key from the matched row is kept, so the PUT updates the existing
                // record.
                data.setKey(Long.parseLong(FaceSDKService.namedatabase[index_dupilcate][3]));
                // QR and email fields come from the stored entry, as the dialog has no fields for
                // them.
                data.setQR(old_qr);
                data.setQRMessage(old_qr_message);
                data.setEmail(old_email);
                data.setEmailMessage(old_email_message);
                Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup() filename: "+filePath);
                String gate_string= gatesBackuped;
                // An empty gate string becomes this device's serial plus a colon.
                if(gate_string.equals(""))
                    gate_string= Build.SERIAL+":";
                data.setGates_allowed(gate_string);

                if(flag_new_password)
                    data.setPassword(password);
                else
                    data.setPassword(current_old_password);
                // Here the feature values are written with Float.toString at full precision, not
                // with five decimals as for a new person.
                String str_float = "";
                for (int i1 = 0; i1 < attributesFace.length - 1; i1++)
                    str_float = str_float + Float.toString(attributesFace[i1]) + ",";
                str_float = str_float + Float.toString(attributesFace[attributesFace.length - 1]);
                String id = FaceSDKService.namedatabase[index_dupilcate][3];
                Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup() id:"+id);
                Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup() person_id:"+personID);
                Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup() picture_face:"+filePath);
                Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup() company:"+company);
                // The new picture is saved before the old file is deleted.
                ImageUtils.saveBitmap(cropBitmap, filePath);
                ImageUtils.deleteDirBitmap(finalOld_picture);
                TSBface = new TSBFace(personID, name, company, division, group, team, str_float, "", filePath, password);
                TSBface.setGate_allowed(gate_string);
                TSBface.setkey(FaceSDKService.namedatabase[index_dupilcate][3]);
                // The stored passcode, or null when removed, is sent as current_stored_password
                // beside the new one.
                TSBface.setCurrentStoredPassword(current_old_password);
                Log.d("PasscodeRecovery", Util.getTag() + "start threadforce");
                flag_newuser_registration = false;
                // PUT to the server on its own thread; nothing here waits for it.
                new threadforceput().start();
                gpioManager.pullDownWhiteLight();

                // register is keyed by personal ID, so this replaces the stored entry.
                FaceSDKService.faceRecognizer.register(personID, data);
                // refresh the cached row of the replaced user
                int idx = index_dupilcate;
                FaceSDKService.facedatabase[idx] = data.getAttributesFace();
                FaceSDKService.namedatabase[idx][0] = data.getName();
                FaceSDKService.namedatabase[idx][1] = data.getFile();
                FaceSDKService.namedatabase[idx][2] = data.getPersonalID();
                FaceSDKService.namedatabase[idx][3] = data.getKey().toString();
                FaceSDKService.namedatabase[idx][4] = data.getCompany();
                FaceSDKService.namedatabase[idx][5] = data.getDivision();
                FaceSDKService.namedatabase[idx][6] = data.getDepartment();
                FaceSDKService.namedatabase[idx][7] = data.getTeam();
                FaceSDKService.namedatabase[idx][8] = data.getPassword();
                FaceSDKService.namedatabase[idx][9] = data.getQR();
                FaceSDKService.namedatabase[idx][10] = data.getEmail();
                FaceSDKService.namedatabase[idx][11] = data.getEmailMessage();
                FaceSDKService.namedatabase[idx][12] = data.getQRMessage();
                FaceSDKService.namedatabase[idx][13] = data.getGates_allowed();
                int len = FaceSDKService.faceRecognizer.getRegisteredList().size();
                int pos = len;
                int j = 0;
                while(j < len){
                    if(FaceSDKService.indexdatabase[j][1].equals(data.getPersonalID())) {
                        pos = j;
                        break;
                    }
                    j++;
                }
                // Not found in indexdatabase: the last row, len - 1, is used.
                if(pos == len) pos=pos-1;
                if(FaceSDKService.indexdatabase[pos][0].equals("")) {
                    int page = len/1000;
                    FaceSDKService.indexdatabase[pos][0]=Integer.toString(page);
                    DetectorActivity.setting_update = true;
                }
                else {
                    DetectorActivity.setting_update = true;
                }
                FaceSDKService.indexdatabase[pos][1]=data.getPersonalID();
                DetectorActivity.setting_page_prev = DetectorActivity.setting_page;
                int page = Integer.valueOf(FaceSDKService.indexdatabase[pos][0]);
                DetectorActivity.setting_page = page;
                int page_prev = DetectorActivity.setting_page_prev;
                page = DetectorActivity.setting_page;
                DetectorActivity.setting_data = data;
                DetectorActivity.setting_update  =true;
                flag_end1 = false;
                new Thread(null, runsaveDataBasePage).start();
                int m = 0;
                // wait for the database save thread to finish
                while(!flag_end1){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Gives up after about 5001 polls of 100 ms.
                    if(m>5000) break;
                    m++;
                }
                Log.d("SaveDatabase log2", Util.getTag() + "ID :"+FaceSDKService.indexdatabase[j][0]+", "+FaceSDKService.indexdatabase[j][1]+"  page:"+page+" len :"+len);

                // Clears the duplicate state so the next Add is checked afresh.
                index_dupilcate = -1;
                flag_duplicate = false;
                dialog.dismiss();
                Dialog dialogex = new Dialog(FaceregistrationActivity.this);

                dialogex.setContentView(R.layout.dialog_resist_data);
                // The completion dialog appears 100 ms after the form is closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogex.show();
                    }
                }, 100);

                Button Btn = (Button) dialogex.findViewById(R.id.Btn);
                Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogex.dismiss();
                    }
                });
            }


            });
        btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { dialog.dismiss(); }
        });
        }

    private void showAddFaceDialog1_edit(final Recognition rec, final int position) {
        // Edit dialog opened from the registered list, where rec's id is the chosen personal ID.
        // It prefills the fields from the cached row and the registry entry; on OK it keeps the
        // stored features, picture and key, applies the passcode rules, sends a PUT, updates the
        // cached row and page file, and reopens the list.
        Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() ");
        final AlertDialog.Builder builder = new AlertDialog.Builder(FaceregistrationActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.image_edit_dialog, null);
        builder.setView(dialogLayout);

        final ImageView ivFace = dialogLayout.findViewById(R.id.dlg_image);
        final ImageView ivCam = dialogLayout.findViewById(R.id.dlg_image1);
        final EditText etName = dialogLayout.findViewById(R.id.dlg_input);
        final EditText etCompany = dialogLayout.findViewById(R.id.dlg_input_0);
        final EditText etDiv = dialogLayout.findViewById(R.id.dlg_input_1);
        final EditText etDepart = dialogLayout.findViewById(R.id.dlg_input_2);
        final EditText etPersonPW = dialogLayout.findViewById(R.id.dlg_pw);
        final EditText etTeam = dialogLayout.findViewById(R.id.dlg_input_3);
        final EditText etPersonID = dialogLayout.findViewById(R.id.dlg_personid);
        final TextView tvTitle = dialogLayout.findViewById(R.id.dlg_title);
        final TextView tv_companyName = dialogLayout.findViewById(R.id.id_company_name1);
        final TextView tv_divName = dialogLayout.findViewById(R.id.id_division_name1);
        final TextView tv_departmentName = dialogLayout.findViewById(R.id.id_department_name1);
        final TextView tv_teamName = dialogLayout.findViewById(R.id.id_team_name1);
        final TextView tv_personID_Name = dialogLayout.findViewById(R.id.id_person_id1);
        TextView tv_information_1 = dialogLayout.findViewById(R.id.dlg_txt0);
        TextView tv_information_2 = dialogLayout.findViewById(R.id.dlg_txt1);
        tv_information_1.setVisibility(View.GONE);
        tv_information_2.setVisibility(View.GONE);
        final TextView btnOk = dialogLayout.findViewById(R.id.btn_OK);
        TextView btnCancel = dialogLayout.findViewById(R.id.btn_Cancel);

        final String name_com_get = PreferenceManager.getPref_company_name(getApplicationContext());
        final String name_div_get = PreferenceManager.getPref_division_name(getApplicationContext());
        final String name_dep_get = PreferenceManager.getPref_department_name(getApplicationContext());
        final String name_team_get = PreferenceManager.getPref_team_name(getApplicationContext());
        PreferenceManager.getPref_person_id(getApplicationContext());
        tvTitle.setText(getResources().getString(R.string.txt_user_registration2));


        // Falls back to the first entry when the ID is not found
        int person_index=0;
        // Only the first actual_members rows are searched.
        for(int index=0;index< actual_members;index++) {
            if (FaceSDKService.namedatabase[index][2].equals(rec.getID())){
                person_index=index;
                break; }
        }
        final int finalIndex = person_index;
        Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() namedatabase[index][1])_1:" + FaceSDKService.namedatabase[person_index][1]);
        Bitmap face_bmp = null;
        try {
            // Decrypts the stored picture; on failure the error is printed and the picture stays
            // empty.
            face_bmp = AES256Cipher.AES_DecodeBitmap (DetectorActivity.activity.getFilesDir().getPath()+ File.separator+"Pictures"+File.separator+"Person"+File.separator+FaceSDKService.namedatabase[person_index][1]);
            ivFace.setImageBitmap(face_bmp);
            ivCam.setVisibility(View.GONE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() namedatabase[index][1])_2:" + FaceSDKService.namedatabase[person_index][1]);

        List<SaveData> nameList = FaceSDKService.faceRecognizer.getRegisteredList();
        List<SaveData> nameList2 = new ArrayList<>();
        for (SaveData data : nameList) {
            if (data.getPersonalID().equals(FaceSDKService.namedatabase[person_index][2])) {
                nameList2.add(data);
                // The registry entry is attached to rec, so the OK handler works on the stored
                // record and its features.
                rec.setSaveData(data);
                break;
            }
        }
        // Needs a registry entry with this ID; the list the dialog is opened from is built from
        // the same registry.
        String company= nameList2.get(0).getCompany();
        String division= nameList2.get(0).getDivision();
        String department= nameList2.get(0).getDepartment();
        String team= nameList2.get(0).getTeam();
        String password= nameList2.get(0).getPassword();
        // Null, empty and the text null all count as no stored passcode.
        boolean emptyPassword_original_db = false;
        if (password==null||password.isEmpty()||password.equals("null")) {
            emptyPassword_original_db = true;
        }
        gatesBackuped= nameList2.get(0).getGates_allowed();

        if (company.isEmpty()||company.equals("null")) company="";
        if (division.isEmpty()||division.equals("null")) division="";
        if (department.isEmpty()||department.equals("null")) department="";
        if (team.isEmpty()||team.equals("null")) team="";
        if(name_com_get.isEmpty()||name_com_get.equals("null")){
            tv_companyName.setText(getResources().getString(R.string.txt_major_category));
            etCompany.setText(company);
        }else { tv_companyName.setText(name_com_get);
            etCompany.setText(company);
        }

        if(name_div_get.isEmpty()||name_div_get.equals("null")){
            tv_divName.setText(getResources().getString(R.string.txt_middle_category));
            etDiv.setText(division);
        }else { tv_divName.setText(name_div_get);
            etDiv.setText(division);
        }
        if(name_dep_get.isEmpty()||name_dep_get.equals("null")){
            tv_departmentName.setText(getResources().getString(R.string.txt_sub_category));
            etDepart.setText(department);
        }else { tv_departmentName.setText(name_dep_get);
            etDepart.setText(department);
        }
        if(name_team_get.isEmpty()||name_team_get.equals("null")){
            tv_teamName.setText(getResources().getString(R.string.txt_detailed_category));
            etTeam.setText(team);
        }else { tv_teamName.setText(name_team_get);
            etTeam.setText(team);
        }
        etPersonID.setText(FaceSDKService.namedatabase[person_index][2]);
        etName.setText(FaceSDKService.namedatabase[person_index][0]);

        if (!emptyPassword_original_db) {
            Log.d("PasscodeRecovery",  Util.getTag() + "nameList password = not (empty or null)");
            etPersonPW.setText(getResources().getString(R.string.txt_existing_password_value));
        } else {
            Log.d("PasscodeRecovery",  Util.getTag() + "nameList password = empty or null");
            etPersonPW.setHint(getResources().getString(R.string.txt_input_passcode));
        }

        // Used to hide the soft keyboard when the dialog closes.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        btnOk.setEnabled(true);
        etPersonID.setEnabled(false);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!etPersonID.getText().toString().equals("")&&!etName.getText().toString().equals("")) {
                    btnOk.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etPersonID.getText().toString().equals("")&&!etName.getText().toString().equals("")){
                    btnOk.setEnabled(true);
                }
            }
        });


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String company_id = etCompany.getText().toString();
                String depart = etDepart.getText().toString();
                String div_id = etDiv.getText().toString();
                // These local names are shifted: name_id holds the team field, group_name the
                // person's name, div_id the division and depart the department.
                String name_id = etTeam.getText().toString();
                String people_id = etPersonID.getText().toString();
                String group_name = etName.getText().toString();
                String passcode = etPersonPW.getText().toString();
                if (people_id.isEmpty())
                {
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_personal_ID) ).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }

                if (group_name.isEmpty())
                {
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_name)).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }

                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() input password: ***");
                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() password.length(): " + passcode.length());
                // Passcode rules: one to three characters is refused; empty saves an empty
                // passcode and sends null as the current one; the placeholder reuses a
                // four-character stored passcode, otherwise it sends an empty passcode and saves
                // the stored value; other four-character input must be all digits; longer input is
                // saved as typed.
                String password_original = FaceSDKService.namedatabase[finalIndex][8];
                boolean changedPassword = false;
                if (1<=passcode.length()&&passcode.length()<=3) {
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_alert_passcode_num)).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }else {
                    if (passcode.length()==0) {
                        changedPassword=true;
                        if (password_original==null||password_original.equals("null")) Log.d("PasscodeRecovery",  Util.getTag() + "no input passcode #6");
                        else Log.d("PasscodeRecovery",  Util.getTag() + "delete passcode #5");
                        password_original=null;
                    } else if (passcode.length()==4) {

                        if(passcode.equals(getResources().getString(R.string.txt_existing_password_value))) {
                            Log.d("PasscodeRecovery", Util.getTag() + "passcode not changed **** #3");

                            if (password_original.length() != 4) {
                                passcode = "";
                            } else {
                                Log.d("PasscodeRecovery", Util.getTag() + "current passcode to re-hash");
                                passcode=password_original;
                                changedPassword=true;
                            }
                        }else {
                            changedPassword=true;
                            for(int i=0; i<passcode.length(); i++) {
                                if (Character.isDigit(passcode.charAt(i))) { }
                                else{
                                    Log.d("PasscodeRecovery", Util.getTag() + "passcode include *");
                                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_alert_passcode_num)).setPositiveButton(getString(R.string.txt_ok), null).show();
                                    return;
                                }
                            }
                            if (password_original==null||password_original.equals("null")) Log.d("PasscodeRecovery",  Util.getTag() + "new input passcode #7");
                            else Log.d("PasscodeRecovery",  Util.getTag() + "update passcode #4");
                        }

                    } else {
                        changedPassword=true;
                    }

                }

                ///////////////////////////////////////////////////////////////////////////////////////////////////
                ///////////////////////////////////////////////////////////////////////////////////////////////////

                SaveData saveDataCurrent = rec.getSaveData();
                float[] attributesFace = saveDataCurrent.getAttributesFace();
                saveDataCurrent.getAttributesMaskedFace();
                // Key and picture file name are kept from the stored record; only the text fields
                // change.
                long test_key = saveDataCurrent.getKey();
                String test_image = saveDataCurrent.getFile();
                saveDataCurrent.setName(group_name);
                saveDataCurrent.setFile(test_image);
                saveDataCurrent.setCompany(company_id);
                saveDataCurrent.setDivision(div_id);
                saveDataCurrent.setDepartment(depart);
                saveDataCurrent.setPersonalID(people_id);
                saveDataCurrent.setTeam(name_id);
                saveDataCurrent.setKey(test_key);

                // An empty gate string becomes this device's serial plus a colon.
                String GATES = gatesBackuped;
                if(gatesBackuped.equals("")) GATES= Build.SERIAL+":";

                saveDataCurrent.setGates_allowed(GATES);
                if (changedPassword) {
                    saveDataCurrent.setPassword(passcode);
                } else {
                    saveDataCurrent.setPassword(password_original);
                }
                // Comma-separated face feature vector for the server request
                String attribut_string = "";
                float[] floatArray = attributesFace;
                for (int i = 0; i <  floatArray.length-1; i++) {
                    String tmp = String.format(Locale.US, "%.5f",floatArray[i]);
                    attribut_string+=(tmp+',');
                }
                attribut_string += String.format(Locale.US, "%.5f",floatArray[floatArray.length-1]);

                // Server key of the row, used in the PUT URL and body.
                String key_id= FaceSDKService.namedatabase[finalIndex][3];
                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() id:" + key_id);
                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() person_id:" + people_id);
                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() picture_face:" + test_image);
                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() company:" + company_id);
                TSBface= new TSBFace(people_id,group_name, company_id,div_id,depart,name_id,attribut_string,"",test_image,passcode);
                ///////////////////////////////////////REG_REG////////////////////////////////////////
                TSBface.setkey(key_id);
                TSBface.setCurrentStoredPassword(password_original);
                Log.d("Read_DB", "threadforce 3");
                TSBface.setGate_allowed(GATES);
                Log.d("PasscodeRecovery",  Util.getTag() + "[threadforce]");

                flag_newuser_registration = false;

                // PUT on its own thread; the code below does not wait for it.
                new threadforceput().start();

                gpioManager.pullDownWhiteLight();
                // Closes the list popup; show_face is clicked again below to rebuild it with fresh
                // rows.
                if(mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }
                // Replaces the registry entry with the same personal ID; the cached row at
                // finalIndex is then updated in place.
                FaceSDKService.faceRecognizer.register(people_id, saveDataCurrent);

                FaceSDKService.namedatabase[finalIndex][0]=saveDataCurrent.getName();
                FaceSDKService.namedatabase[finalIndex][1]=saveDataCurrent.getFile();
                FaceSDKService.namedatabase[finalIndex][2]=saveDataCurrent.getPersonalID();
                FaceSDKService.namedatabase[finalIndex][3]=saveDataCurrent.getKey().toString();
                FaceSDKService.namedatabase[finalIndex][4]=saveDataCurrent.getCompany();
                FaceSDKService.namedatabase[finalIndex][5]=saveDataCurrent.getDivision();
                FaceSDKService.namedatabase[finalIndex][6]=saveDataCurrent.getDepartment();
                FaceSDKService.namedatabase[finalIndex][7]=saveDataCurrent.getTeam();
                FaceSDKService.namedatabase[finalIndex][8]=saveDataCurrent.getPassword();
                FaceSDKService.namedatabase[finalIndex][9]=saveDataCurrent.getQR();
                FaceSDKService.namedatabase[finalIndex][10]=saveDataCurrent.getEmail();
                FaceSDKService.namedatabase[finalIndex][11]=saveDataCurrent.getEmailMessage();
                FaceSDKService.namedatabase[finalIndex][12]=saveDataCurrent.getQRMessage();
                FaceSDKService.namedatabase[finalIndex][13]=saveDataCurrent.getGates_allowed();

                FaceSDKService.facedatabase[finalIndex]=saveDataCurrent.getAttributesFace();

                int index_pid = 0;
                int number_person = FaceSDKService.faceRecognizer.getRegisteredList().size();

                // Finds the person's index row, using the last row when absent.
                while (index_pid < number_person) {
                    if (FaceSDKService.indexdatabase[index_pid][1].equals(saveDataCurrent.getPersonalID())) {
                        break;
                    }
                    index_pid++;
                }
                if (index_pid == number_person) index_pid = number_person - 1;
                int html_page_number = 0;
                // An empty page becomes count / 1000, so 2300 registered gives page 2; otherwise
                // the stored page is reused.
                if (FaceSDKService.indexdatabase[index_pid][0].equals("" )){
                    html_page_number = number_person /1000;
                    FaceSDKService.indexdatabase[index_pid][0] = Integer.toString(html_page_number);
                    DetectorActivity.setting_update = true;
                }else {
                    html_page_number = Integer.valueOf(FaceSDKService.indexdatabase[index_pid][0]);
                    DetectorActivity.setting_update = true;
                }
                FaceSDKService.indexdatabase[index_pid][1] = saveDataCurrent.getPersonalID();

                DetectorActivity.setting_page_prev = DetectorActivity.setting_page;
                DetectorActivity.setting_page = html_page_number;
                DetectorActivity.setting_data = saveDataCurrent;
                DetectorActivity.setting_update = true;
                flag_end1 = false;
                new Thread(null, runsaveDataBasePage).start();
                // Wait for the page save to finish, with a timeout
                int count_timeout = 0;
                while (flag_end1 == false)
                {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Gives up after about 5001 polls of 100 ms.
                    if (count_timeout>5*1000) {break;}
                    count_timeout++;
                }
                Log.d("SaveDatabase log", Util.getTag() + "ID :" + FaceSDKService.indexdatabase[index_pid][0] + ", " + FaceSDKService.indexdatabase[index_pid][1] +  "  page:" + html_page_number + " len :" + number_person);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reopens the registered list 100 ms later, so the edited entry shows its
                        // new values.
                        show_face.performClick();
                    }
                }, 100);

                Dialog dialog_resist_data;
                dialog_resist_data = new Dialog(FaceregistrationActivity.this);
                dialog_resist_data.setContentView(R.layout.dialog_resist_data);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog_resist_data.show();
                    }
                }, 100);

                Button Btn_net1 = (Button) dialog_resist_data.findViewById(R.id.Btn);
                Btn_net1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_resist_data.dismiss();
                    }
                });

                // Hides the keyboard opened for the form before closing it.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                alertDialog.dismiss();

            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });



    }
    public void bind(String company, String div, String depart,String name) {
        companyItemView.setText(company);
        divItemView.setText(div);
        departItemView.setText(depart);
        nameItemView.setText(name);
    }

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
                // Asks for confirmation before wiping everything; the progress spinner stays
                // hidden until Yes.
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
                        // Both buttons are disabled and greyed while startDeleteall runs on its
                        // own thread, so the wipe cannot be started twice from this dialog.
                        deleteall_progress.setVisibility(View.VISIBLE);
                        noBtn.setEnabled(false);
                        noBtn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.background_glay1));
                        yesBtn.setEnabled(false);
                        yesBtn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.background_glay1));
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

        // One row per registered person: divKey holds the personal ID, nameKey the name and
        // uniqueKey the server key as text.
        for (SaveData o : nameLists) {
            result = new HashMap<>();
            result.put("divKey", o.getPersonalID());
            result.put("nameKey", o.getName());
            result.put("uniqueKey", o.getKey().toString());
            nameList1.add(result);
        }

        // Sorted by key, highest first: keys 5, 12 and 7 appear as 12, 7, 5. Each key has to parse
        // as an int.
        Collections.sort(nameList1, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> item1, HashMap<String, String> item2) {
                Integer key1 = Integer.valueOf(item1.get("uniqueKey"));
                Integer key2 = Integer.valueOf(item2.get("uniqueKey"));
                return key2.compareTo(key1);
            }
        });

        final CustomListView customListViewadapter;

        // In the limited mode only the first ten sorted rows are shown; ten or fewer are shown as
        // they are.
        if(flag_registered_list_lim) {
            ArrayList<HashMap<String, String>> nameList_lim = new ArrayList<>();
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

        // One confirmation dialog serves every delete icon; its button handlers are replaced on
        // each click.
        Dialog dialog_delete_data = new Dialog(this);
        dialog_delete_data.setContentView(R.layout.dialog_delete_data);

        customListViewadapter.setImageItemClickListener(new CustomListView.ImageItemClickListener() {
            @Override
            public void imageItemClicked(int position) {
                // Refreshes the adapter with the full backing list before asking for confirmation.
                customListViewadapter.updateRecognitionList(nameList1);
                registered_list.setAdapter(customListViewadapter);
                Button yesBtn = dialog_delete_data.findViewById(R.id.yesBtn);
                Button noBtn = dialog_delete_data.findViewById(R.id.noBtn);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With an empty list a toast is shown after 100 ms instead of deleting.
                        if(nameList1.size()>0) {
                            String getKey = nameList1.get(position).get("divKey");
                            // The registry is keyed by personal ID; position indexes the sorted
                            // nameList1, not getRegisteredList()'s HashMap order.
                            FaceSDKService.faceRecognizer.unRegister(getKey);
                            // Only the personal ID is set; deletedatabase reads it for its DELETE
                            // request.
                            TSBface = new TSBFace(getKey, "", "", "", "", "", "", "", "", "");
                            new deletedatabase().start();
                            // saveDataBase only flags the service buffer for saving;
                            // loadDataBase_lim then reloads the limited registry from the page 0
                            // file, downloading when the file is empty or cannot be read.
                            saveDataBase();
                            loadDataBase_lim();
                            actual_members = FaceSDKService.faceRecognizer.getRegisteredList_lim().size();
                            // Rows are rebuilt from the registry after the delete.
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
                // position indexes nameList1, the sorted rows behind the list.
                String getKey = nameList1.get(position).get("divKey");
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
        // The popup takes 90% of the screen width and 80% of its height, e.g. 972x1536 on a
        // 1080x1920 display.
        int width = (int)(size.x*0.9);
        int height = (int)(size.y * 0.8);

        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);

        mPopupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
    }

    /**
     * Reads the localkey file in internal storage with its lines joined without separators; on an
     * I/O error, a missing file included, it returns what was read so far. The result is placed
     * into server URLs as a path segment.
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

    /**
     * Only sets the service's flag; the write itself is left to FaceSDKService.
     */
    private void saveDataBase() {
        FaceSDKService.flag_savedata_buffer = true;
    }

    /**
     * Reloads the limited registry from the page 0 file into the static arrays. An empty file
     * triggers a full download through getdatabase; a file that fails to load, or has a row whose
     * last feature value is above 10, triggers getdatabase_lim; in both cases the file is read
     * again afterwards.
     */
    private void loadDataBase_lim() {
        Gson gson = new Gson();
        String reading = readFile();
        total_registered = 0;
        actual_members = 0;
        // Placeholders first, so rows beyond the loaded records hold no stale data.
        clearRegisteredRAM();
        System.out.println("[JSON] " + reading);
        // A file containing [] or nothing counts as empty.
        if(reading.equals("[]") || reading.equals("")) {
            Log.i("Face Recog  : ", String.format(" Read DatabaseFile Blank is Needed "));
            FaceSDKService.faceRecognizer.unRegisterAll_lim();
            flag_end = false;
            getdatabase obj_getdatabase = new getdatabase();
            obj_getdatabase.start();
            int debug4 = 0;
            // Waits at most about 101 polls of 100 ms, roughly 10 s, for the download.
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
            SaveData[] saveData = gson.fromJson(reading, SaveData[].class);
            // Logs the first two records when there are at least two.
            if (saveData != null && saveData.length > 1) {
                Log.d("LOG/D", "loadDataBase_lim saveData" + saveData[0] + ", " + saveData[1]);
            }
            if (saveData != null && saveData.length > 0) {
                int cnt = 0;
                // Rows are filled in file order from 0; the final count becomes both
                // total_registered and actual_members.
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
        else {
            try {
                SaveData[] saveData = gson.fromJson(reading, SaveData[].class);
                FaceSDKService.faceRecognizer.unRegisterAll_lim();
                if (saveData != null && saveData.length > 0) {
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
                // Any failure while loading, parse errors included, lands here: the limited
                // registry is cleared and the first short page is downloaded again.
                Log.i("Face Recog  : ", String.format(" Read DatabaseFile NG Restore is Needed "));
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
     * Overwrites the page 0 file with the given text; errors are printed and otherwise ignored.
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
     * Reads the page 0 file with its lines joined; a missing or unreadable file gives an empty
     * string.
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
     * The Completable's action is empty, so it only shifts the work: the action runs on the io
     * scheduler, and onComplete, which reads all Person rows and writes them as JSON, runs on the
     * main thread.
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

                        // TypeToken supplies the generic list type so Gson serialises each Person
                        // in the list.
                        java.lang.reflect.Type userListType = new TypeToken<List<Person>>() {
                        }.getType();
                        String json = gson.toJson(getAll, userListType);
                        writeToStorage(getApplicationContext(), "StudnetJson", json);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    // Function to create file and append text in it
    public void writeToStorage(Context mContext, String fileName, String fileContent) {

        // The folder name is fixed; fileName names the file inside it, and an existing file is
        // overwritten.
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
            FileWriter fileWriter = new FileWriter(newFile);
            fileWriter.append(fileContent); // append the content in the file
            fileWriter.flush();  // flush the content in the file
            fileWriter.close();  // close the file
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first non-loopback address of the requested family in interface order, or an
     * empty string when there is none or enumeration fails. An address counts as IPv4 when its
     * text has no colon; for IPv6 the text after % is removed and the rest upper-cased.
     */
    private String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface interf : interfaces) {
                List<InetAddress> addrs = Collections.list(interf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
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
    public interface OnBackPressedListener {
        public void onBackPressed();

    }

    /**
     * IR counterpart of onPreviewSizeChosen: the IR sensor is taken as rotated 90 degrees, so an
     * 800x600 IR preview gives 600x800 bitmaps and transforms.
     */
    @Override
    public void onPreviewSizeChosenir(final Size size,final int rotation) {
        final float textSizePx =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        borderedTextir = new BorderedText(textSizePx);
        borderedTextir.setTypeface(Typeface.MONOSPACE);

        trackerir = new MultiBoxTracker(this);

        previewWidthir = size.getWidth();
        previewHeightir = size.getHeight();

        // Fixed at 90 instead of being read from the rotation argument.
        sensorOrientationir = 90;

        irFrameBitmap = Bitmap.createBitmap(previewWidthir, previewHeightir, Bitmap.Config.ARGB_8888);

        final int cropW, cropH;

        if (sensorOrientationir == 90 || sensorOrientationir == 270) {
            cropW = (int) (previewHeightir / 1.0);
            cropH = (int) (previewWidthir / 1.0);
        } else {
            cropW = (int) (previewWidthir / 1.0);
            cropH = (int) (previewHeightir / 1.0);
        }

        croppedBitmapir = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);

        portraitBmpir = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);

        frameToCropTransformir =
                ImageUtils.getTransformationMatrix(
                        previewWidthir, previewHeightir,
                        cropW, cropH,
                        sensorOrientationir, false);
        cropToFrameTransformir = new Matrix();
        // Inverse transform, bitmap back to IR preview.
        frameToCropTransformir.invert(cropToFrameTransformir);
        
        Matrix frameToScreen =
                ImageUtils.getTransformationMatrix(
                        previewWidthir, previewHeightir,
                        cropW, cropH,
                        sensorOrientationir, false);

        trackingOverlayir = (OverlayView) findViewById(R.id.tracking_overlayir);
        // Draws the IR tracker with false passed for the confirmed state.
        trackingOverlayir.addCallback(
                new OverlayView.DrawCallback() {
                    @Override
                    public void drawCallback(final Canvas canvas) {
                        trackerir.draw(canvas,false);
                        if (isDebug()) {
                            trackerir.drawDebug(canvas);
                        }
                    }
                });

        trackerir.setFrameConfiguration(previewWidthir,previewHeightir, sensorOrientationir);
    }

    @Override
    protected synchronized void processImageir() {
        timestampir++;
        trackingOverlayir.postInvalidate();

        // While a frame is being converted and detected, or before detection is ready (see
        // init_activity), new frames are released at once without processing.
        if (computingDetectionir || !init_activity) {
            readyForNextImageIR();
            return;
        }

        // IR work runs on background slot 2.
        runInBackground(
                () -> {
                    if (flagwindow2) return;

                    computingDetectionir = true;

                    //convert ir
                    byte[] bgr_buff = getNV21Bytesir();
                    // Converted with a last argument of 1, where the colour path passes 3.
                    input_image_local_ir = FaceSDK.GetInputImageFromNV21Buffer(bgr_buff,
                            DESIRED_PREVIEW_SIZE.getWidth(), DESIRED_PREVIEW_SIZE.getHeight(), 1);

                    // The IR frame is released once copied.
                    readyForNextImageIR();

                    InputIRImage inputIrImage = new InputIRImage();
                    // Keeps the first byte of every three, one byte per pixel: a buffer of width *
                    // height * 3 bytes gives width * height bytes.
                    inputIrImage.ir_image_buffer = new byte[input_image_local_ir.bgr_image_buffer.length / 3];
                    for (int i = 0; i < (input_image_local_ir.bgr_image_buffer.length / 3); i++)
                        inputIrImage.ir_image_buffer[i] = input_image_local_ir.bgr_image_buffer[i * 3];
                    inputIrImage.height = input_image_local_ir.height;
                    inputIrImage.width = input_image_local_ir.width;

                    // Faces are detected on the converted IR image; the liveness check below uses
                    // the single-byte buffer.
                    Faces faces = myService.DetectFaceInSingleImage(input_image_local_ir);
                    faces_local_ir = faces;
                    computingDetectionir = false;
                    if (faces == null) return;


                    // Only the first face is checked, and only a live one is aligned.
                    if (faces.faces.length > 0
                            && myService.CheckLivenessFromIRImage(inputIrImage, faces_local_ir.faces[0]).is_live) {
                        final AlignedFaceImage aligned_face_image =
                                myService.AlignFaceImage(input_image_local_ir,
                                        faces_local_ir.faces[0]);
                        // The aligned face goes into a 112x112 Mat with red and blue swapped, and
                        // its bitmap becomes crop_face_save.
                        Mat bgr_mat = new Mat(112, 112, CvType.CV_8UC3);
                        byte[] img = new byte[aligned_face_image.bgr_image_buffer.length];
                        for (int i = 0; i < aligned_face_image.bgr_image_buffer.length / 3; i++) {
                            img[i * 3 + 2] = aligned_face_image.bgr_image_buffer[i * 3 + 0];
                            img[i * 3 + 1] = aligned_face_image.bgr_image_buffer[i * 3 + 1];
                            img[i * 3 + 0] = aligned_face_image.bgr_image_buffer[i * 3 + 2];
                        }
                        bgr_mat.put(0, 0, img);
                        crop_face_save = getBitmap(bgr_mat);
                    }
                },2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tfe_od_camera_connection_fragment_tracking;
    }

    @Override
    protected int getLayoutIdir() {
        return R.layout.tfe_od_camera_connection_fragment_tracking_ir;
    }

    @Override
    protected Size getDesiredPreviewFrameSizeir() {
        return DESIRED_PREVIEW_SIZE;
    }

    @Override
    protected void setNumThreads(int numThreads) {
    }

    @Override
    protected void setUseNNAPI(boolean isChecked) {
    }

    public void setOnBackPressedListener(DetectorActivity.OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }
    @Override
    public void onBackPressed() {
        // A registered listener gets the key instead of the exit logic; its exceptions are
        // printed.
        DetectorActivity.OnBackPressedListener mOnBackPressedListener = this.mOnBackPressedListener;
        if (mOnBackPressedListener != null) {
            try {
                mOnBackPressedListener.onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Without a listener, back is ignored while blockBackKeyInput is set; otherwise the
            // first press shows a toast, and a second press within 3 s ends the task and kills the
            // process.
            if(blockBackKeyInput) return;
            if (!doubleBackToExit) {
                doubleBackToExit = true;
                Toast.makeText(this, getString(R.string.txt_backkey_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 3000);
            } else {
                moveTaskToBack(true);
                finish();
                finishAndRemoveTask();
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Allocates the three static caches: numberoffaces rows of 512 features, numberoffaces + 1
     * rows of 15 text fields of which columns 0 to 13 are used in this class, and numberoffaces
     * rows of page number and personal ID. Features start at 99.99 and text at an empty string,
     * which the rest of the class treats as unused rows.
     */
    private void initialRegisteredRAM(final int numberoffaces) {
        FaceSDKService.facedatabase = new float[numberoffaces][512]; // 512 is the size of data
        FaceSDKService.namedatabase = new String[numberoffaces + 1][15];
        FaceSDKService.indexdatabase = new String[numberoffaces][2];

        for (int i = 0; i < numberoffaces; i++) {
            Arrays.fill(FaceSDKService.facedatabase[i], 99.99f);
        }

        for (int i = 0; i < (numberoffaces + 1); i++) {
            Arrays.fill(FaceSDKService.namedatabase[i], "");
        }

        for (int i = 0; i < numberoffaces; i++) {
            Arrays.fill(FaceSDKService.indexdatabase[i], "");
        }
    }

    /**
     * Larger and smaller of two floats, used to intersect rectangles in findIOU.
     */
    private float maxR (float a,float b){
        if(a > b){ return a; }
        else { return b; }
    }

    private float minR (float a,float b){
        if(a > b){ return b; }
        else { return a; }
    }

    private void loadDataBase() {
    }

    /**
     * Merges one record into the buffered contents of page pagesv and writes the page file once
     * the buffer reaches 1000 records or file_save is set. The first call on a page loads the file
     * into saveData_Array, replacing the record with the same personal ID, or dropping it when the
     * new record has no features as deleteDB passes; later calls append until the buffer is
     * written. It ends by setting flag_end1 for the waiting caller.
     */
    private void saveDataBasePage(final int pagesv,final SaveData savedata,boolean update){
        Log.d("Read_DB", "Database saved start: ");

        // An update forces this call to write the page file.
        if(update == true) DetectorActivity.file_save = true;

        Gson gson = new Gson();
        String jsonString = readFile(pagesv);

        System.out.println("[JSON] " + pagesv + ", " + jsonString);
        String new_id = savedata.getPersonalID();
        boolean newdb_s = true;
        SaveData dbdata[] = gson.fromJson(jsonString, SaveData[].class);

        Log.d("Read_DB","total_registered - 4 : 0  " + DetectorActivity.file_read);
        // file_read false means the buffer does not hold this page yet, so it is rebuilt from the
        // file.
        if(DetectorActivity.file_read == false && dbdata != null && dbdata.length > 0 ){
            saveData_Array.clear();
            newdb_s = true;

            for (SaveData d : dbdata) {
                ThisGatesAllowed(d.getGates_allowed());
                if(new_id.equals(d.getPersonalID())){
                    if(savedata.getAttributesFace() == null){
                        DetectorActivity.file_save = true;
                    }else{
                        saveData_Array.add(savedata);
                    }
                    // A matching ID is replaced in place, keeping the page order; when none
                    // matches the record is added at the end below.
                    newdb_s = false;
                } else {
                    saveData_Array.add(d);
                }
            }

            // Marks the buffer as holding the page, so the next call appends instead of reloading.
            DetectorActivity.file_read = true;
            if (newdb_s) {
                saveData_Array.add(savedata);
            }
            Log.d("Read_DB","Database saved db store 0 : 1, " + DetectorActivity.file_save + ", "+saveData_Array.size());
            boolean save_start=false;

            // Writes when the buffer holds 1000 or more records or a write was forced. A buffer of
            // 1000 or more goes to page pagesv - 1, so with pagesv 2 it is written to the page 1
            // file.
            if((saveData_Array.size() >= 1000 || DetectorActivity.file_save == true)) {
                save_start = true;
                DetectorActivity.file_save = false;
            } else save_start = false;

            if(save_start){
                SaveData[] array = saveData_Array.toArray(new SaveData[0]);
                jsonString = gson.toJson(array, SaveData[].class);
                Log.d("Read_DB","Database saved db store 0 : 2 size : " + saveData_Array.size() + ", page : " + pagesv);
                if(saveData_Array.size()>= 1000) {
                    saveFile(jsonString, pagesv - 1);
                } else saveFile(jsonString, pagesv);
                // After writing, the buffer is emptied and file_read cleared, so the next call
                // reloads from the file.
                saveData_Array.clear();
                DetectorActivity.file_read = false;
            }

            // Tells the service the record buffers have changed.
            FaceSDKService.flag_savedata_buffer1 = true;
            Log.d("LOG/D","total_registered - 5 " +  saveData_Array.size());
        }else{
            // The buffer already holds the page or the file was empty, so the record is appended.
            saveData_Array.add(savedata);
            Log.d("Read_DB","Database saved db store 1 : " + saveData_Array.size() );
            boolean save_start=false;

            if((saveData_Array.size() >= 1000 || DetectorActivity.file_save == true)) {
                save_start = true;
                DetectorActivity.file_save = false;
            } else save_start = false;

            if(save_start){
                SaveData[] array = saveData_Array.toArray(new SaveData[0]);
                jsonString = gson.toJson(array, SaveData[].class);
                Log.d("Read_DB","Database saved db store 1 : 2 , page : " + pagesv );
                if(saveData_Array.size() >= 1000) {
                    saveFile(jsonString, pagesv - 1);
                } else saveFile(jsonString, pagesv);
                saveData_Array.clear();
                DetectorActivity.file_read = false;
            }
            Log.d("Read_DB","Database saved db store 1 : ");
            FaceSDKService.flag_savedata_buffer1 = true;
        }
        // Set last, after any file write.
        flag_end1 = true;
    }

    /**
     * Page 0 or below uses faceDataBase.json and page 3 uses faceDataBase.json3; the file is
     * overwritten.
     */
    private void saveFile(String data, int pagesv) {
        String filename = pagesv > 0 ? "faceDataBase.json"
                + Integer.toString(pagesv) : "faceDataBase.json";
        File logFile = new File(getFilesDir(), filename);

        try (FileWriter fileWriter = new FileWriter(logFile);
             BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {

            bufferedWriter.write(data);
            bufferedWriter.flush();

        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the page file named as in saveFile, if it exists.
     */
    private void deleteFile(int pageget) {
        String filename = pageget > 0 ? "faceDataBase.json" + Integer.toString(pageget) : "faceDataBase.json";
        File logFile = new File(getFilesDir(), filename);
        if (logFile.exists())
            logFile.delete();
    }

    /**
     * Returns an empty string when the page file does not exist; lines are joined without
     * separators.
     */
    private String readFile(int pagegets) {
        String filename = pagegets > 0 ? "faceDataBase.json" + Integer.toString(pagegets) : "faceDataBase.json";
        File path = getFilesDir();
        File logFile = new File(path, filename);

        if (!logFile.exists()) return ""; //no file was found
        StringBuilder sb = new StringBuilder();

        try (BufferedReader br  = new BufferedReader(new FileReader(logFile)) ) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Removes a person by personal ID: unregisters it, rewrites its page file without it, then
     * fills its row in the static caches with the last used row and resets that last row to
     * placeholders. The count is read before unRegister and capped at 30000.
     */
    public void deleteDB(final String new_id) {
        int total_registered = FaceSDKService.faceRecognizer.getRegisteredList().size();
        if (total_registered <= 0) return;
        else if (total_registered >= 30000)
            total_registered = 30000;

        // Find the position of the ID
        int pos = 0;
        // Stops at the matching row, at a row whose ID is null, or at the count when nothing
        // matches.
        while (pos < total_registered && FaceSDKService.namedatabase[pos][2] != null
                && !FaceSDKService.namedatabase[pos][2].equals(new_id)) {
            pos++;
        }

        if (total_registered >= 1) {
            // A record with only the personal ID; saveDataBasePage sees no features and drops that
            // ID from the page.
            SaveData snd = new SaveData();
            snd.setPersonalID(new_id);

            FaceSDKService.faceRecognizer.unRegister(new_id);
            if (pos <= FaceSDKService.faceRecognizer.getRegisteredList().size() && pos < 30000) {
                // The page comes from the person's indexdatabase entry.
                DetectorActivity.setting_page = Integer.valueOf(FaceSDKService.indexdatabase[pos][0]);
                DetectorActivity.setting_data = snd;
                DetectorActivity.setting_update = true;

                // Forces saveDataBasePage to reload the page from its file.
                DetectorActivity.file_read = false;
                flag_end1 = false;
                new Thread(null, runsaveDataBasePage).start();

                // Wait for the page to be saved, with a time limit
                int timebreak = 0;
                while (!flag_end1) {
                    try { Thread.sleep(10); } catch(InterruptedException e) { e.printStackTrace(); }
                    // Up to about 50001 polls of 10 ms.
                    if(timebreak++ > 50000) break;
                }

                DetectorActivity.state_single_update_page = new_id;

                // Example: with 5 people and the target in row 1, row 4 is copied into row 1 and
                // then reset, leaving rows 0 to 3 in use.
                for (int i = 0; i < FaceSDKService.namedatabase[0].length; i++) {
                    FaceSDKService.namedatabase[pos][i] = FaceSDKService.namedatabase[total_registered - 1][i];
                }
                for (int i = 0; i < FaceSDKService.facedatabase[0].length; i++) {
                    FaceSDKService.facedatabase[pos][i] = FaceSDKService.facedatabase[total_registered - 1][i];
                }

                FaceSDKService.indexdatabase[pos][0] = FaceSDKService.indexdatabase[total_registered - 1][0];
                FaceSDKService.indexdatabase[pos][1] = FaceSDKService.indexdatabase[total_registered - 1][1];
                Log.i("LOG/D","--------------------100- 99 1--------------------- : " + new_id + "new_id : " + total_registered);
                Arrays.fill(FaceSDKService.facedatabase[total_registered - 1], 99.99f);
                Arrays.fill(FaceSDKService.namedatabase[total_registered - 1], "");
                Arrays.fill(FaceSDKService.indexdatabase[total_registered - 1], "");
                // Tells the service the record buffers have changed.
                FaceSDKService.flag_savedata_buffer1 = true;
                return;
            }
        }
    }

    public void deleteDB(final TSBFace tsbFace) {
        // Only compacts the static caches for the given person's row, without touching the
        // registry or page files; the search also stops at a row whose ID is empty.
        final String new_id = tsbFace.getpersonalId();

        int total_registered = FaceSDKService.faceRecognizer.getRegisteredList().size();
        if (total_registered <= 0) return;
        else if (total_registered >= 30000)
            total_registered = 30000;

        // Find the position of the ID
        int pos = 0;
        while (pos < total_registered && FaceSDKService.namedatabase[pos][2] != null
                && !FaceSDKService.namedatabase[pos][2].equals(new_id)
                && !FaceSDKService.namedatabase[pos][2].equals("")) {
            pos++;
        }

        // Move the last used entry, at total_registered - 1, into the found slot
        for (int i = 0; i < FaceSDKService.namedatabase[0].length; i++) {
            // Row total_registered - 1 is copied into the found slot and then blanked.
            FaceSDKService.namedatabase[pos][i] = FaceSDKService.namedatabase[total_registered - 1][i];
        }
        FaceSDKService.indexdatabase[pos][0] = FaceSDKService.indexdatabase[total_registered - 1][0];
        FaceSDKService.indexdatabase[pos][1] = FaceSDKService.indexdatabase[total_registered - 1][1];
        Log.i("LOG/D","--------------------100- 99--------------------- : " + new_id + "new_id : " + total_registered);
        // Copies the last row's features into a new array, so the two rows do not share one array
        // before the last row is reset.
        FaceSDKService.facedatabase[pos] = FaceSDKService.facedatabase[total_registered - 1].clone();
        Arrays.fill(FaceSDKService.facedatabase[total_registered - 1], 99.99f);
        Arrays.fill(FaceSDKService.namedatabase[total_registered - 1], "");
        Arrays.fill(FaceSDKService.indexdatabase[total_registered - 1], "");
    }

    /**
     * True when the gate string contains this device's preference name or its serial, each
     * followed by a colon; GATE1:GATE2: allows a device named GATE2. A null gate string gives
     * false.
     */
    public boolean ThisGatesAllowed(String GATES_device){
        String Device_name = PreferenceManager.getPref_device_name(getApplicationContext());
        Device_name = Device_name+":";
        String Serial_android = Build.SERIAL;
        Serial_android = Serial_android+":";
        if (GATES_device == null) return false;
        if(GATES_device.contains(Device_name)){
            return true;
        } else if(GATES_device.contains(Serial_android)){
            return true;
        }
        return false;
    }

    /*
     * Registers face records downloaded from the access control server. flag_end is static and shared
     * by both download threads below, so either one finishing sets it.
     */
    //출입관리시스템 페이지별 페이스데이터 다운로드
    private class getdatabase_page extends Thread {
        @Override
        public void run() {
            // Downloads one page of records for this device's key and stores each at row
            // page_count * 1000 plus its position among the stored records, in the caches and the
            // full registry.
            try {

                // Requests page FaceSDKService.page_count of the ascending list for this device's
                // key.
                URL url = new URL("http://127.0.0.1:8080/api/page/asc/" + readlocalkeyFile() + "/" + FaceSDKService.page_count);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Timeouts of 1,000,000 ms, about 16.7 minutes each.
                conn.setConnectTimeout(1000000);
                conn.setReadTimeout(1000000);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setDoInput(true);

                // The session cookie saved under sessionid is sent when present, as in the other
                // requests.
                SharedPreferences sharedPreferences_retrofit = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String d_name = null;
                String sessionId = sharedPreferences_retrofit.getString("sessionid", null);
                if(sessionId != null){
                    conn.setRequestProperty("Cookie", sessionId);
                }

                Log.d("LOG/D", "Step Memory 0 ");
                int responseCode = conn.getResponseCode();

                Log.d("LOG/D", "Step Memory 1 ");
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset charset = Charset.forName("UTF-8");

                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));

                StringBuffer sb = new StringBuffer();
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                Log.d("LOG/D", "Step Memory 2 ");
                String responseMessage = sb.toString();

                JSONParser jsonParser = new JSONParser();

                Log.d("LOG/D", "Step Memory 3 ");

                try {

                    JSONObject jsonObj_AUTHENTICATE = (JSONObject) jsonParser.parse(responseMessage);
                    Boolean result_AUTHENTICATE = (Boolean) jsonObj_AUTHENTICATE.get("result");
                    String name_card_pre_reader = PreferenceManager.getPref_device_name(getApplicationContext()) + ":";
                    String name_card_reader = Build.SERIAL + ":";
                    Log.d("LOG/D", "Step Memory 4 ");
                    // Records are read only when the server reports result true.
                    if (result_AUTHENTICATE) {

                        JSONArray jsonarray = (JSONArray) jsonObj_AUTHENTICATE.get("message");
                        int datacount = 0;
                        for (int i = 0; i < jsonarray.size(); i++) {
                            JSONObject messageObject = (JSONObject) jsonarray.get(i);
                            Object division1 = messageObject.get("division1");
                            Object division2 = messageObject.get("division2");
                            Object division3 = messageObject.get("division3");
                            Object division4 = messageObject.get("division4");
                            Object face_picture = messageObject.get("face_picture");
                            Object person_id = messageObject.get("person_id");
                            Object face = messageObject.get("face");
                            Object name = messageObject.get("name");
                            Object id = messageObject.get("id");
                            Object password = messageObject.get("password");
                            Object qr = messageObject.get("qr");
                            Object qr_message = messageObject.get("qr_message");
                            Object email = messageObject.get("email");
                            Object email_message = messageObject.get("email_message");
                            String gates_allowed = messageObject.get("gate_allowed").toString();
                            //허용 게이트 명칭 체크 (결과로 데이터를 거르지는 않는다)
                            if (!gates_allowed.contains(name_card_pre_reader)) {
                                gates_allowed.contains(name_card_reader);
                            }
                            String d_division1 = division1.toString();
                            String d_division2 = division2.toString();
                            String d_division3 = division3.toString();
                            String d_division4 = division4.toString();
                            String d_face_picture = face_picture.toString();
                            String d_person_id = person_id.toString();
                            d_name = name.toString();
                            String d_face = face.toString();
                            String d_id = id.toString();
                            String d_password = password.toString();
                            String d_qr = qr == null ? "" : qr.toString();
                            String d_email = email == null ? "" : email.toString();
                            String d_email_message = email_message == null ? "" : email_message.toString();
                            String d_qr_message = qr_message == null ? "" : qr_message.toString();
                            //face 데이터 길이제한
                            if (d_face.length() < 512)
                                continue;
                            // Skipped records do not advance datacount: on page 2 with 14 records
                            // already stored, the next one goes to row 2014.
                            int count_page = FaceSDKService.page_count * 1000 + datacount;
                            // Rows from 30000 up are skipped.
                            if (count_page >= 30000) continue;

                            FaceSDKService.namedatabase[count_page][0] = d_name;
                            FaceSDKService.namedatabase[count_page][1] = d_face_picture;
                            FaceSDKService.namedatabase[count_page][2] = d_person_id;
                            FaceSDKService.namedatabase[count_page][3] = d_id;
                            FaceSDKService.namedatabase[count_page][4] = d_division1;
                            FaceSDKService.namedatabase[count_page][5] = d_division2;
                            FaceSDKService.namedatabase[count_page][6] = d_division3;
                            FaceSDKService.namedatabase[count_page][7] = d_division4;
                            FaceSDKService.namedatabase[count_page][8] = d_password;
                            FaceSDKService.namedatabase[count_page][9] = d_qr;
                            FaceSDKService.namedatabase[count_page][10] = d_email;
                            FaceSDKService.namedatabase[count_page][11] = d_email_message;
                            FaceSDKService.namedatabase[count_page][12] = d_qr_message;
                            FaceSDKService.namedatabase[count_page][13] = gates_allowed;

                            // The comma-separated feature text becomes a float array of whatever
                            // length it has.
                            String[] parts_face = d_face.split(",");
                            float[] numbers = new float[parts_face.length];
                            for (int p = 0; p < parts_face.length; p++) {
                                numbers[p] = Float.parseFloat(parts_face[p]); // String 타입을 float 타입으로 변환
                            }

                            FaceSDKService.facedatabase[count_page] = numbers;


                            SaveData data = new SaveData();

                            data.setName(d_name);
                            data.setFile(d_face_picture);
                            data.setCompany(d_division1);
                            data.setDivision(d_division2);
                            data.setDepartment(d_division3);
                            data.setPersonalID(d_person_id);
                            data.setKey(Long.parseLong(d_id));
                            data.setTeam(d_division4);
                            data.setPassword(d_password);
                            data.setAttributesFace(numbers);
                            data.setQR(d_qr);
                            data.setEmail(d_email);
                            data.setEmailMessage(d_email_message);
                            data.setQRMessage(d_qr_message);
                            data.setGates_allowed(gates_allowed);
                            // Registered by personal ID, replacing any entry with that ID.
                            FaceSDKService.faceRecognizer.register(d_person_id, data);



                            datacount++;
                        }
                    }
                    System.out.println("조회결과 : " + FaceSDKService.faceRecognizer.getRegisteredList().size() + ", " + " " + d_name);
                    conn.disconnect();
                    // flag_end is set only after a successful parse; a parse or network failure
                    // leaves it unset, so a waiting caller ends on its count.
                    flag_end = true;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText( getApplicationContext(),"ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG ).show();
                    }}, 0);

            } catch (IOException e) {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText( getApplicationContext(),"ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG ).show();
                    }}, 0);
            }
        }
    }

    //출입관리시스템 퀵리스트 최대페이지 계산
    private class getdatabase_totalpage extends Thread {
        /**
         * Fetches the record total for this device's key, stores the number of 1000-record pages
         * in FaceSDKService.total_page and sets flag_end; timeouts are 100,000 ms.
         */
        @Override
        public void run() {
            try {

                URL url = new URL("http://127.0.0.1:8080/api/page/asc/" + readlocalkeyFile());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(100000);
                conn.setReadTimeout(100000);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setDoInput(true);

                SharedPreferences sharedPreferences_retrofit = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String sessionId = sharedPreferences_retrofit.getString("sessionid", null);
                if(sessionId != null){
                    conn.setRequestProperty("Cookie", sessionId);
                }

                Log.d("LOG/D", "Step Memory 0 ");
                int responseCode = conn.getResponseCode();

                Log.d("LOG/D", "Step Memory 1 ");
                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                Charset charset = Charset.forName("UTF-8");

                BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), charset));

                StringBuffer sb = new StringBuffer();
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                Log.d("LOG/D", "Step Memory 2 ");
                String responseMessage = sb.toString();

                JSONParser jsonParser = new JSONParser();

                Log.d("LOG/D", "Step Memory 3 ");

                try {

                    JSONObject jsonObj_AUTHENTICATE = (JSONObject) jsonParser.parse(responseMessage);
                    Boolean result_AUTHENTICATE = (Boolean) jsonObj_AUTHENTICATE.get("result");

                    if (result_AUTHENTICATE) {

                        Object total_count = (Object) jsonObj_AUTHENTICATE.get("totalCount");

                        // A totalCount of 2500 gives 2500 / 1000 + 1 = 3 pages.
                        FaceSDKService.total_page = Integer.valueOf(total_count.toString()) / 1000 + 1;


                        System.out.println("total_page : " + FaceSDKService.total_page + ", " + Integer.valueOf(total_count.toString()));

                    }

                    conn.disconnect();
                    flag_end = true;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText( getApplicationContext(),"ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG ).show();
                    }}, 0);

            } catch (IOException e) {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText( getApplicationContext(),"ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG ).show();
                    }}, 0);
            }
        }
    }


    // Fetches a single person record for this device from the server and registers it locally.
    private class get_id extends Thread {
        /**
         * Looks up the record numbered FaceSDKService.flag_database_updated_ID for this device,
         * then caches, registers and saves it like a new registration. It sets flag_end once the
         * reply has been parsed, even when the server reports result false.
         */
        @Override
        public void run() {
            try {

                String msg = Integer.toString(FaceSDKService.flag_database_updated_ID);
                String url = "http://" + LocalIPAddress + ":8080/api/person/device" + "/" + readlocalkeyFile() + "/" + msg;
                URL object = new URL(url);

                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                con.setRequestMethod("GET");

                con.setConnectTimeout(100000);
                con.setReadTimeout(100000);
                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setDoInput(true);


                SharedPreferences sp = getSharedPreferences("sessionCookie", Activity.MODE_PRIVATE);
                String s = sp.getString("sessionid",null);
                if (s != null) {
                    con.setRequestProperty("Cookie", s);
                }

                int responseCode = con.getResponseCode();

                System.out.println("\n Sending 'GET' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);


                Charset charset = Charset.forName("UTF-8");
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(),charset));

                StringBuffer buffer = new StringBuffer();
                for (; ; ) {
                    String line = reader.readLine();
                    if (line == null) break;
                    buffer.append(line);
                }
                reader.close();

                JSONParser parser = new JSONParser();
                String str1 = null;
                String str2 = null;
                String str3 = null;

                try {

                    JSONObject returnObject = (JSONObject) parser.parse(buffer.toString());

                    if ((boolean) returnObject.get("result")) {


                        // The loop runs once, so continue below skips the record.
                        for (int icnt = 0; icnt < 1; icnt++) {

                            JSONObject messageObject = (JSONObject) returnObject.get("message");

                            Object division1 = messageObject.get("division1");
                            Object division2 = messageObject.get("division2");
                            Object division3 = messageObject.get("division3");
                            Object division4 = messageObject.get("division4");

                            Object fileface = messageObject.get("face_picture");
                            Object PersonalID = messageObject.get("person_id");
                            Object Face = messageObject.get("face");
                            Object Name = messageObject.get("name");
                            Object Key = messageObject.get("id");
                            Object Password = messageObject.get("password");
                            Object QR = messageObject.get("qr");
                            Object QRMessage = messageObject.get("qr_message");
                            Object Email = messageObject.get("email");
                            Object EmailMessage = messageObject.get("email_message");
                            String gates_allowed = messageObject.get("gate_allowed").toString();

                            Log.d("Read_DB", "getdatabase: " + gates_allowed);

                            // The gate check only logs; the record is stored either way.
                            if(gates_allowed.contains(PreferenceManager.getPref_device_name(getApplicationContext())+":")||gates_allowed.contains(Build.SERIAL+":"))  {

                                Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(getApplicationContext()) + " allow : "+messageObject.get("name").toString());

                            }else{
                                Log.d("Read_DB", "getdatabase: " + PreferenceManager.getPref_device_name(getApplicationContext()) + " not allow : "+messageObject.get("name").toString());
                            }

                            String DBCompany;
                            String DBDivision;
                            String DBDepartment;
                            String DBTeam;

                            String Facebase64;
                            String Filename;
                            String Name1;
                            String PersonalID1;
                            String KEY;

                            String Password1;
                            String Qr;
                            String E_mail;

                            String E_mail_Message;
                            String Qr_Message;

                            if (division1.toString() != null) {
                                DBCompany = division1.toString();
                            } else DBCompany = "";

                            if (division2.toString() != null) {
                                DBDivision = division2.toString();
                            } else DBDivision = "";

                            if (division3.toString() != null) {
                                DBDepartment = division3.toString();
                            } else DBDepartment = "";

                            if (division4.toString() != null) {
                                DBTeam = division4.toString();
                            } else DBTeam = "";

                            if (fileface.toString() != null) {
                                Filename = fileface.toString();
                            } else Filename = "";

                            if (PersonalID.toString() != null) {
                                PersonalID1 = PersonalID.toString();
                            } else PersonalID1 = "";

                            if (Name.toString() != null) {
                                Name1 = Name.toString();
                            } else Name1 = "";

                            if (Face.toString() != null) {
                                Facebase64 = Face.toString();
                            } else Facebase64 = "";

                            if (Key.toString() != null) {
                                KEY = Key.toString();
                            } else KEY = "";

                            if (Password.toString() != null) {
                                Password1 = Password.toString();
                            } else Password1 = "";

                            if (QR != null) {
                                Qr = QR.toString();
                            } else Qr = "";

                            if (Email != null) {
                                E_mail = Email.toString();
                            } else E_mail = "";

                            if (EmailMessage != null) {
                                E_mail_Message = EmailMessage.toString();
                            } else E_mail_Message = "";
                            Qr_Message = "";

                            str1 = Filename;
                            str2 = PersonalID1;
                            str3 = Name1;

                            if (QRMessage != null) {
                                Qr_Message = QRMessage.toString();
                            }

                            // Feature text shorter than 512 characters is skipped.
                            if (Facebase64.length()<512) continue;
                            String[] facebase64Array = Facebase64.split(",");
                            float[] faceSingleArray = new float[facebase64Array.length];
                            for (int i = 0; i < facebase64Array.length; i++) {
                                faceSingleArray[i] = Float.parseFloat(facebase64Array[i]);
                            }

                            int icnt1 ;
                            // Finds the cached row with this personal ID; when absent the record
                            // is appended at the registry count.
                            for (icnt1 = 0; icnt1 < FaceSDKService.faceRecognizer.getRegisteredList().size(); icnt1++) {
                                if ((FaceSDKService.namedatabase[icnt1][2] != null)) {
                                    if (FaceSDKService.namedatabase[icnt1][2].equals(PersonalID1)) {
                                        break;

                                    }
                                }
                            }
                            if (icnt1 >= FaceSDKService.faceRecognizer.getRegisteredList().size()) {
                                if(icnt1 > 30000){
                                    return;
                                }
                                icnt1 = FaceSDKService.faceRecognizer.getRegisteredList().size();
                            }
                            DetectorActivity.state_single_update_page = PersonalID1;



                            FaceSDKService.namedatabase[icnt1][0] = Name1;
                            FaceSDKService.namedatabase[icnt1][1] = Filename;
                            FaceSDKService.namedatabase[icnt1][2] = PersonalID1;


                            FaceSDKService.namedatabase[icnt1][3] = KEY;
                            FaceSDKService.namedatabase[icnt1][4] = DBCompany;
                            FaceSDKService.namedatabase[icnt1][5] = DBDivision;

                            FaceSDKService.namedatabase[icnt1][6] = DBDepartment;
                            FaceSDKService.namedatabase[icnt1][7] = DBTeam;
                            FaceSDKService.namedatabase[icnt1][8] = Password1;
                            FaceSDKService.namedatabase[icnt1][9] = Qr;

                            FaceSDKService.namedatabase[icnt1][10] = E_mail;
                            FaceSDKService.namedatabase[icnt1][11] = E_mail_Message;
                            FaceSDKService.namedatabase[icnt1][12] = Qr_Message;

                            FaceSDKService.namedatabase[icnt1][13] = gates_allowed;

                            FaceSDKService.facedatabase[icnt1] = faceSingleArray;

                            SaveData data = new SaveData();
                            data.setName(Name1);
                            data.setFile(Filename);

                            data.setCompany(DBCompany);
                            data.setDivision(DBDivision);

                            data.setDepartment(DBDepartment);
                            data.setPersonalID(PersonalID1);
                            data.setKey(Long.parseLong(KEY));

                            data.setTeam(DBTeam);
                            data.setPassword(Password1);
                            data.setQR(Qr);

                            data.setEmail(E_mail);
                            data.setEmailMessage(E_mail_Message);
                            data.setQRMessage(Qr_Message);


                            data.setAttributesFace(faceSingleArray);
                            Log.d("PasscodeRecovery", Util.getTag() + "ID :" + KEY + "  PersonalID:" + PersonalID1 + " fileface :" +  Filename);

                            data.setGates_allowed(gates_allowed);
                            FaceSDKService.faceRecognizer.register(PersonalID1,data);

                            int length = FaceSDKService.faceRecognizer.getRegisteredList().size();
                            int page;

                            // Finds the person's index row; a row without a page gets count /
                            // 1000, so 4200 registered gives page 4.
                            for(icnt1 = 0;icnt1 < length; icnt1++ ){
                                if (FaceSDKService.indexdatabase[icnt1][1].equals(PersonalID1)){
                                    break;
                                }
                            }

                            if(FaceSDKService.indexdatabase[icnt1][0].equals("")){
                                page = length / 1000;
                                FaceSDKService.indexdatabase[icnt1][0] = Integer.toString(page);
                                DetectorActivity.setting_update=true;
                            }else{
                                page = Integer.valueOf(FaceSDKService.indexdatabase[icnt1][0]);
                                DetectorActivity.setting_update=true;
                            }

                            FaceSDKService.indexdatabase[icnt1][1] = PersonalID1;

                            DetectorActivity.setting_page_prev = DetectorActivity.setting_page;
                            DetectorActivity.setting_page = page;

                            // A page different from the previous save empties the buffer and
                            // clears file_read, so saveDataBasePage loads the new page from its
                            // file.
                            if (DetectorActivity.setting_page_prev != DetectorActivity.setting_page) {
                                saveData_Array.clear();
                                DetectorActivity.file_read = false;
                            }
                            DetectorActivity.setting_data = data;
                            DetectorActivity.setting_update = true;





                            flag_end1 = false;
                            new Thread(null, runsaveDataBasePage).start();

                            int  cnt1 = 0;
                            while (!flag_end1) {

                                Log.i("LOG/D", "--------------------100- 13 - 11---------------------" + FaceregistrationActivity.flag_end);

                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Up to about 5001 polls of 100 ms.
                                if(cnt1++ > 5000){
                                    break;
                                }

                            }
                            Log.d("SaveDatabase log", Util.getTag() + "ID :" +  FaceSDKService.indexdatabase[icnt1][0] + ", " + FaceSDKService.indexdatabase[icnt1][1]+"  page:"+ page  +" len :" + length);

                        }

                        System.out.println("조회결과 2: " + str1 + ",  " + str2 + ",  " + str3);

                        con.disconnect();

                    }

                    // Set after any reply that parsed.
                    flag_end = true;

                } catch (ParseException e) { //파싱 실패시 raise되는 Exception 처리
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                new Handler( Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Toast toast = Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 1", Toast.LENGTH_LONG);
                        toast.show();

                    }
                }, 0);


            } catch (IOException e) {
                e.printStackTrace();
                new Handler( Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Toast toast = Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED - 2 ", Toast.LENGTH_LONG);
                        toast.show();

                    }
                }, 0);


            }
        }
    }

    class deletedatabase extends Thread {
        /**
         * Sends a DELETE for the personal ID in TSBface, both in the URL and in a JSON body under
         * id, and sets flag_end once the server answers; on a network error it posts a toast and
         * leaves flag_end unset.
         */
        public void run() {

            try {
                URL faceDel = new URL("http://" + LocalIPAddress + ":8080/api/person/device/" + TSBface.getpersonalId());
                HttpURLConnection conn_faceDel = (HttpURLConnection) faceDel.openConnection();
                conn_faceDel.setRequestMethod("DELETE");
                // Timeouts of 1,000,000 ms each.
                conn_faceDel.setConnectTimeout(1000000);
                conn_faceDel.setReadTimeout(1000000);
                conn_faceDel.setRequestProperty("Accept", "application/json");
                conn_faceDel.setRequestProperty("Cache-Control", "no-cache");
                conn_faceDel.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn_faceDel.setDoOutput(true);
                conn_faceDel.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("sessionid", null);
                if (cookie != null) {
                    conn_faceDel.setRequestProperty("Cookie", cookie);
                }

                JSONObject reqJson = new JSONObject();
                reqJson.put("id", TSBface.getpersonalId());
                OutputStream os = conn_faceDel.getOutputStream();
                os.write(reqJson.toString().getBytes());
                os.flush();
                int responseCode = conn_faceDel.getResponseCode();


                System.out.println("\n Sending 'DELETE' request to URL : " + faceDel);
                System.out.println("Response Code : " + responseCode);
                conn_faceDel.disconnect();
                flag_end = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override

                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }

    }

    private class deletealldatabase extends Thread {
        /**
         * DELETE on the all-persons endpoint with body person_id all; flag_end is set only after a
         * response.
         */
        public void run() {


            try {
                URL faceDel = new URL("http://" + LocalIPAddress + ":8080/api/person/all");

                HttpURLConnection conn_faceDel = (HttpURLConnection) faceDel.openConnection();
                conn_faceDel.setRequestMethod("DELETE");
                conn_faceDel.setConnectTimeout(1000000);
                conn_faceDel.setReadTimeout(1000000);
                conn_faceDel.setRequestProperty("Accept", "application/json");
                conn_faceDel.setRequestProperty("Cache-Control", "no-cache");
                conn_faceDel.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn_faceDel.setDoOutput(true);
                conn_faceDel.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("sessionid", null);
                if (cookie != null) {
                    conn_faceDel.setRequestProperty("Cookie", cookie);
                }

                JSONObject reqJson = new JSONObject();
                reqJson.put("person_id", "all");

                OutputStream os = conn_faceDel.getOutputStream();

                os.write(reqJson.toString().getBytes());
                os.flush();

                int responseCode = conn_faceDel.getResponseCode();

                System.out.println("\n Sending 'DELETEALL' request to URL : " + faceDel);
                System.out.println("Response Code : " + responseCode);
                conn_faceDel.disconnect();
                flag_end = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    private class getdatabase_lim extends Thread {
        /**
         * Downloads the first short page of people and fills rows 0 upward of the static caches
         * and the limited registry with those whose feature text has at least 512 characters. It
         * then flags the service to save and sets flag_end, unless a network error occurred.
         */
        public void run() {

            String nm = null;
            String bmpName = null;

            try {
                URL faceDB = new URL("http://" + LocalIPAddress + ":8080/api/person/page10/0");
                Log.i("LOG/D", "--------------------getdatabase FaceRegi lim-----------" + faceDB);

                HttpURLConnection conn = (HttpURLConnection) faceDB.openConnection();
                conn.setRequestMethod("GET");
                // Timeouts of 10 s each.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("sessionid", null);
                if (cookie != null) {
                    conn.setRequestProperty("Cookie", cookie);
                }

                //string buffer have received data
                int responseCode = conn.getResponseCode();
                System.out.println("\n Sending 'GET' request to URL : " + faceDB);
                System.out.println("Response Code : " + responseCode);
                BufferedReader bR = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
                String line = "";
                StringBuffer responseS = new StringBuffer();
                while ((line = bR.readLine()) != null) {
                    responseS.append(line);
                }
                bR.close();

                String lineE = responseS.toString();

                JSONParser parser = new JSONParser();
                JSONObject obj;
                JSONArray parse_message;
                try {
                    obj = (JSONObject) parser.parse(lineE);
                    parse_message = (JSONArray) obj.get("message");
                    flag_end = false;

                    // Bounded by the reply size and by both cache lengths.
                    int entryLimit = Math.min(parse_message.size(),
                            Math.min(FaceSDKService.namedatabase.length, FaceSDKService.facedatabase.length));
                    int row = 0;
                    for (int i = 0; i < entryLimit; i++) {
                        JSONObject result_arr = (JSONObject) parse_message.get(i);
                        Object json_company = result_arr.get("division1");                // 대분류
                        Object json_division = result_arr.get("division2");
                        Object json_department = result_arr.get("division3");
                        Object json_team = result_arr.get("division4");
                        Object json_bmp = result_arr.get("face_picture");
                        Object json_password = result_arr.get("password");
                        result_arr.get("face_mask_picture");
                        Object json_person_id = result_arr.get("person_id");
                        Object json_face = result_arr.get("face");
                        Object json_name = result_arr.get("name");
                        Object json_id = result_arr.get("id");
                        Object json_qr = result_arr.get("qr");
                        Object json_qr_message = result_arr.get("qr_message");
                        Object json_email = result_arr.get("email");
                        Object json_email_message = result_arr.get("email_message");
                        Object json_gate_allowed = result_arr.get("gate_allowed");

                        String gate_allowed = json_gate_allowed.toString();
                        String company = json_company.toString();
                        String division = json_division.toString();
                        String department = json_department.toString();
                        String team = json_team.toString();
                        bmpName = json_bmp.toString();
                        String personal_id = json_person_id.toString();
                        nm = json_name.toString();
                        String face = json_face.toString();
                        String key = json_id.toString();
                        String qr = json_qr == null ? "" : json_qr.toString();
                        String email = json_email == null ? "" : json_email.toString();
                        String email_message = json_email_message == null ? "" : json_email_message.toString();
                        String qr_message = json_qr_message == null ? "" : json_qr_message.toString();

                        // A field that arrived as [object Object] is stored as a single space.
                        if (division.contains("[object Object]") == true) {
                            division = " ";
                        }
                        if (department.contains("[object Object]") == true) {
                            department = " ";
                        }
                        if (team.contains("[object Object]") == true) {
                            team = " ";
                        }
                        if (company.contains("[object Object]") == true) {
                            company = " ";
                        }
                        String Password = "";
                        if (json_password != null) {
                            Password = json_password.toString();
                        }

                        // only entries carrying a full face feature vector are registered
                        if (face.length() >= 512) {
                            FaceSDKService.namedatabase[row][0] = nm;
                            FaceSDKService.namedatabase[row][1] = bmpName;
                            FaceSDKService.namedatabase[row][2] = personal_id;
                            FaceSDKService.namedatabase[row][3] = key;
                            FaceSDKService.namedatabase[row][4] = company;
                            FaceSDKService.namedatabase[row][5] = division;
                            FaceSDKService.namedatabase[row][6] = department;
                            FaceSDKService.namedatabase[row][7] = team;
                            FaceSDKService.namedatabase[row][8] = Password;
                            FaceSDKService.namedatabase[row][9] = qr;
                            FaceSDKService.namedatabase[row][10] = email;
                            FaceSDKService.namedatabase[row][11] = email_message;
                            FaceSDKService.namedatabase[row][12] = qr_message;
                            FaceSDKService.namedatabase[row][13] = gate_allowed;
                            String face_string = face;
                            String[] facearray = face_string.split(",");
                            float[] floatFaceArray = new float[facearray.length];

                            for (int j = 0; j < facearray.length; j++) {
                                floatFaceArray[j] = Float.parseFloat(facearray[j]);
                            }
                            FaceSDKService.facedatabase[row] = floatFaceArray;

                            SaveData saveData = new SaveData();
                            saveData.setName(nm);
                            saveData.setFile(bmpName);
                            saveData.setCompany(company);
                            saveData.setDivision(division);
                            saveData.setDepartment(department);
                            saveData.setPersonalID(personal_id);
                            saveData.setKey(Long.parseLong(key));
                            saveData.setTeam(team);
                            saveData.setAttributesFace(floatFaceArray);
                            saveData.setPassword(Password);
                            saveData.setQR(qr);
                            saveData.setEmail(email);
                            saveData.setEmailMessage(email_message);
                            saveData.setQRMessage(qr_message);
                            FaceSDKService.faceRecognizer.register_lim(personal_id, saveData);
                            // row counts only stored entries, so skipped ones leave no gaps.
                            row++;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                System.out.println("조회결과 getdblim : " + bmpName + ",  " + nm);
                conn.disconnect();

                saveDataBase();

                flag_end = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }

    private class getdatabase extends Thread {
        /**
         * Downloads every person and fills the static caches from row 0 and the full registry,
         * skipping records whose feature text is shorter than 512 characters, then flags the
         * service to save. flag_end is set on a false result, after parsing or after a parse
         * error, but not after a network error.
         */
        public void run() {
            try {
                String stringUrl = "http://"+LocalIPAddress+":8080/api/person";
                URL urlPeople = new URL(stringUrl);
                HttpURLConnection conPeople = (HttpURLConnection) urlPeople.openConnection();
                conPeople.setRequestMethod("GET");
                // 1000 * 1000 ms, about 16.7 minutes.
                conPeople.setConnectTimeout(1000*1000);
                conPeople.setReadTimeout(1000*1000);
                conPeople.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conPeople.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String sessionId = sharedPreferences.getString("sessionid", null);
                if (sessionId != null) {
                    conPeople.setRequestProperty("Cookie", sessionId);
                }

                int responseCode = conPeople.getResponseCode();
                System.out.println("\n Sending 'GET' request to URL : " + urlPeople);
                System.out.println("Response Code : " + responseCode);

                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(conPeople.getInputStream(), Charset.forName("UTF-8")));

                String line = null;
                StringBuffer response = new StringBuffer();
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                br.close();

                String getResult = response.toString();

                JSONParser jsonParser = new JSONParser();
                String getface = null;
                String getuser = null;
                try {
                    JSONObject jsonObj = (JSONObject) jsonParser.parse(getResult);
                    Boolean result = (Boolean) jsonObj.get("result");
                    JSONArray arr;

                    if (result) {
                        arr = (JSONArray) jsonObj.get("message");
                    } else {
                        flag_end = true;
                        return;
                    }

                    flag_end = false;

                    int row = 0;
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject rec = (JSONObject) arr.get(i);
                        // These names are shifted: getname holds division1, getid division2,
                        // getposition division3 and getface_string1 division4; they become
                        // company, division, department and team below.
                        String getname = rec.get("division1").toString();
                        String getid = rec.get("division2").toString();
                        String getposition = rec.get("division3").toString();
                        String getface_string1 = rec.get("division4").toString();
                        getface = rec.get("face_picture").toString();
                        rec.get("face_mask_picture");
                        String getpersonal = rec.get("person_id").toString();
                        String string_f = rec.get("face").toString();
                        getuser = rec.get("name").toString();
                        String getkey = rec.get("id").toString();
                        String get_gate_allowed = rec.get("gate_allowed").toString();
                        Object temp_password = rec.get("password");
                        Object temp_qr = rec.get("qr");
                        Object temp_email = rec.get("email");
                        Object temp_qr_message = rec.get("qr_message");
                        Object temp_email_message = rec.get("email_message");

                        // Update device cache with name, directory of image file, personal id,
                        // key, company, division, department, team, password, qr

                        String getdepartment = "";
                        String getcompany = "";
                        String getdivision = "";
                        String getteam = "";

                        getcompany = getname;
                        getdivision = getid;
                        getdepartment = getposition;
                        getteam = getface_string1;
                        String pw = "";
                        String qr = "";
                        String email = "";
                        String email_message = "";
                        String qr_message = "";

                        // Missing optional fields become empty strings.
                        if (temp_qr == null) {
                            qr = "";
                        } else {
                            qr = temp_qr.toString();
                        }

                        if (temp_email == null) {
                            email = "";
                        } else {
                            email = temp_email.toString();
                        }

                        if (temp_email_message == null) {
                            email_message = "";
                        } else {
                            email_message = temp_email_message.toString();
                        }

                        if (temp_qr_message == null) {
                            qr_message = "";
                        } else {
                            qr_message = temp_qr_message.toString();
                        }

                        // [object Object] values become a single space.
                        if (getcompany.contains("[object Object]")) {
                            getcompany = " ";
                        }

                        if (getdivision.contains("[object Object]")) {
                            getdivision = " ";
                        }

                        if (getdepartment.contains("[object Object]")) {
                            getdepartment = " ";
                        }

                        if (getteam.contains("[object Object]")) {
                            getteam = " ";
                        }

                        if (temp_password != null) {
                            pw = temp_password.toString();
                        }



                        // Rows stay contiguous because row advances only for stored records.
                        if (string_f.length() >=512) {
                            FaceSDKService.namedatabase[row][0] = getuser;
                            FaceSDKService.namedatabase[row][1] = getface;
                            FaceSDKService.namedatabase[row][2] = getpersonal;
                            FaceSDKService.namedatabase[row][3] = getkey;
                            FaceSDKService.namedatabase[row][4] = getcompany;
                            FaceSDKService.namedatabase[row][5] = getdivision;
                            FaceSDKService.namedatabase[row][6] = getdepartment;
                            FaceSDKService.namedatabase[row][7] = getteam;
                            FaceSDKService.namedatabase[row][8] = pw;
                            FaceSDKService.namedatabase[row][9] = qr;
                            FaceSDKService.namedatabase[row][10] = email;
                            FaceSDKService.namedatabase[row][11] = email_message;
                            FaceSDKService.namedatabase[row][12] = qr_message;

                            String[] separtedFB_s = string_f.split(",");

                            float[] separtedFB = new float[separtedFB_s.length];
                            for (int g = 0; g < separtedFB_s.length; g++) {
                                separtedFB[g] = Float.parseFloat(separtedFB_s[g]);
                            }

                            FaceSDKService.facedatabase[row] = separtedFB;
                            SaveData save_db = new SaveData();
                            save_db.setName(getuser);
                            save_db.setFile(getface);
                            save_db.setCompany(getcompany);
                            save_db.setDivision(getdivision);
                            save_db.setDepartment(getdepartment);
                            save_db.setPersonalID(getpersonal);
                            save_db.setKey(Long.parseLong(getkey));
                            save_db.setTeam(getteam);
                            save_db.setAttributesFace(separtedFB);
                            save_db.setPassword(pw);
                            save_db.setQR(qr);
                            save_db.setEmail(email);
                            save_db.setEmailMessage(email_message);
                            save_db.setQRMessage(qr_message);
                            save_db.setGates_allowed(get_gate_allowed);



                            FaceSDKService.faceRecognizer.register(getpersonal, save_db);
                            row++;

                        }
                    }
                    System.out.println("조회결과 : " + getface + ",  " + getuser);
                    conPeople.disconnect();

                    // Save updated device cache
                    saveDataBase();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                flag_end = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT CHANGE FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }
        }
    }


    public class threadforceput extends Thread {

        /**
         * Sends TSBface as a PUT to the person endpoint keyed by TSBface.getkey(), with 10 s
         * timeouts. It sets no completion flag and its callers start it without waiting; on a
         * network error it posts a toast, and the connection is closed in finally.
         */
        public void run() {

            HttpURLConnection conPeople = null;
            try {
                String stringUrl = "http://"+LocalIPAddress+":8080/api/person/device/" + TSBface.getkey();
                URL urlPeople = new URL(stringUrl);
                conPeople = (HttpURLConnection) urlPeople.openConnection();
                conPeople.setRequestMethod("PUT");
                conPeople.setConnectTimeout(10* 1000);   // 10 seconds
                conPeople.setReadTimeout(10 * 1000);      // 10 seconds
                conPeople.setRequestProperty("Accept","application/json");
                conPeople.setRequestProperty("Cache-Control","no-cache");
		        conPeople.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conPeople.setDoOutput(true);
		        conPeople.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String sessionId = sharedPreferences.getString("sessionid", null);
                if (sessionId != null) {
                    conPeople.setRequestProperty("Cookie", sessionId);
                }

                JSONObject JO = new JSONObject();

                // The body carries every TSBface field plus both passcode fields and the
                // new-registration flag, which is reset right after being read; acs_migration is
                // sent as false.
                JO.put("id",TSBface.getkey());
                JO.put("person_id", TSBface.getpersonalId());
                JO.put("name", TSBface.getName());
                JO.put("division1", TSBface.getDivision1());
                JO.put("division2", TSBface.getDivision2());
                JO.put("division3", TSBface.getDivision3());
                JO.put("division4", TSBface.getDivision4());
                JO.put("face", TSBface.getFace());
                JO.put("face_mask", TSBface.getFace_mask());
                JO.put("face_picture", TSBface.getFace_pic());
                JO.put("face_mask_picture", TSBface.getFace_mask_pic());
                JO.put("gate_allowed",TSBface.getGate_allowed());
		        Log.d("Read_DB","threadforce gates allowd = " + TSBface.getGate_allowed());
                JO.put("password", TSBface.getPassword());
                JO.put("current_stored_password", TSBface.getCurrentStoredPassword());
                JO.put("newuser_registration", flag_newuser_registration);
                flag_newuser_registration = false;
                JO.put("acs_migration",false);

                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce id:" + TSBface.getkey());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce person_id:" + TSBface.getpersonalId());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce face_picture:" + TSBface.getFace_pic());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce division1:" + TSBface.getDivision1());

                OutputStream os = conPeople.getOutputStream();
                os.write(JO.toString().getBytes());
                os.flush();

                int responseCode = conPeople.getResponseCode();
            } catch (MalformedURLException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } finally {
                if (conPeople != null) {
                    conPeople.disconnect();
                }
            }

        }
    }

    public class threadforce extends Thread {
        /**
         * POSTs TSBface as a new person record with 10 s timeouts. On HTTP 200 with result true it
         * stores the reply's id in unique_id and qr in qr_code and sets flag_QR_read. The finally
         * block sets flag_end on every path, which ends the new-person dialog's wait.
         */
        public void run() {
            InputStream is = null;
            HttpURLConnection conPeople = null;
            try {
                String stringUrl = "http://"+LocalIPAddress+":8080/api/person/device";
                URL urlPeople = new URL(stringUrl);
                conPeople = (HttpURLConnection) urlPeople.openConnection();
                conPeople.setRequestMethod("POST");
                conPeople.setConnectTimeout(10* 1000);   // 10 seconds
                conPeople.setReadTimeout(10 * 1000);      // 10 seconds
                conPeople.setRequestProperty("Accept","application/json");
                conPeople.setRequestProperty("Cache-Control","no-cache");
                conPeople.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conPeople.setDoOutput(true);
                conPeople.setDoInput(true);

                SharedPreferences sharedPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
                String sessionId = sharedPreferences.getString("sessionid", null);
                if (sessionId != null) {
                    conPeople.setRequestProperty("Cookie", sessionId);
                }

                JSONObject JO = new JSONObject();

                JO.put("id",TSBface.getkey());
                JO.put("person_id", TSBface.getpersonalId());
                JO.put("name", TSBface.getName());
                JO.put("division1", TSBface.getDivision1());
                JO.put("division2", TSBface.getDivision2());
                JO.put("division3", TSBface.getDivision3());
                JO.put("division4", TSBface.getDivision4());
                JO.put("face", TSBface.getFace());
                JO.put("face_mask", TSBface.getFace_mask());
                JO.put("face_picture", TSBface.getFace_pic());
                JO.put("face_mask_picture", TSBface.getFace_mask_pic());
                JO.put("gate_allowed",TSBface.getGate_allowed());
                Log.d("Read_DB","threadforce gates allowd = " + TSBface.getGate_allowed());
                JO.put("password", TSBface.getPassword());
                JO.put("current_stored_password", TSBface.getCurrentStoredPassword());
                JO.put("newuser_registration", flag_newuser_registration);
                flag_newuser_registration = false;
                JO.put("acs_migration",false);

                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce id:" + TSBface.getkey());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce person_id:" + TSBface.getpersonalId());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce face_picture:" + TSBface.getFace_pic());
                Log.d("PasscodeRecovery", Util.getTag() + "class threadforce division1:" + TSBface.getDivision1());

                OutputStream os = conPeople.getOutputStream();
                os.write(JO.toString().getBytes());
                os.flush();

                // Other response codes skip the reply.
                int responseCode = conPeople.getResponseCode();

                if( responseCode == 200) {
                    //To get the streamed data from the service
                    is = conPeople.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int nRead;
                    byte[] data = new byte[1024];
                    //Reading contents of the input stream till the time it reaches the end of stream
                    while ((nRead = is.read(data, 0, data.length)) != -1) {
                        //Writing the data which is being read from input stream, into the buffer
                        buffer.write(data, 0, nRead);
                    }
                    //Getting the buffered data as a byte array
                    byte[] byteArray = buffer.toByteArray();
                    //Decoding the data into a string with the default charset
                    String rev_msg = new String(byteArray);
                    //Checking that the string is valid json
                    new org.json.JSONObject(rev_msg);
                    // json-simple returns integer values as Long, which is why id is cast to long
                    // below.
                    JSONParser jsonParser = new JSONParser();
                    JSONObject jsonObj = (JSONObject) jsonParser.parse(rev_msg);
                    boolean result = (Boolean) jsonObj.get("result");

                    if (result) {
                        flag_QR_read = true;
                        JSONObject object = (JSONObject) jsonObj.get("message");
                        Object kk = object.get("id");
                        Object temp_qr = object.get("qr");
                        unique_id = (long) kk;
                        qr_code = (String) temp_qr;
                    }
                }

                flag_end = true;

                conPeople.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (IOException e) {
                e.printStackTrace();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "ACCOUNT REGISTER FAILED", Toast.LENGTH_LONG).show();
                    }
                }, 0);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conPeople != null) {
                    conPeople.disconnect();
                }
                flag_end = true;
            }
        }
    }

    /**
     * Converts NV21 frames to ARGB bitmaps with RenderScript's YUV-to-RGB intrinsic. Allocations
     * are made on the first call and reused, so every later call has to pass the same buffer
     * length and size.
     */
    public class NV21ToBitmap1 {

        private RenderScript rs = RenderScript.create(FaceregistrationActivity.this);

        private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        private Type.Builder yuvType, rgbaType;
        private Allocation in, out;

        public Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {

            if (yuvType == null){
                // Input is a one-dimensional byte allocation of the whole NV21 buffer, width *
                // height * 3 / 2 bytes, 720,000 for 800x600.
                yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
                in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

                rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
                // Output allocation is width by height RGBA.
                out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
            }

            in.copyFrom(nv21);

            yuvToRgbIntrinsic.setInput(in);
            yuvToRgbIntrinsic.forEach(out);

            // A new bitmap is created on each call and filled from the output allocation.
            Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            out.copyTo(bmpout);
            return bmpout;
        }
    }
}
