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

public class FaceregistrationActivity extends CameraActivity {

	static boolean flag_end = false;
	private static final Logger LOGGER = new Logger();
	private static final int THREAD_NUM_FD = 0;
	private static final int THREAD_NUM_FR = 1;
	private static final int THREAD_NUM_MD = 2;
	private static final int THREAD_NUM_MF = 3;
	public static final Size DESIRED_PREVIEW_SIZE = new Size(800, 600);
	public static final String DATABASE_FILENAME = "faceDataBase.json";
	private static boolean computingSequence = false;
	public static boolean flagwindow2 = false;
	public static boolean fSensorClosed2 = false;
	private static final float TEXT_SIZE_DIP = 10;
	private static final float IMAGE_CROP_DIVIDER = (float) 1.0;
	private static final boolean MAINTAIN_ASPECT = false;
	ImageView back;
	TextView show_face;
	TextView face_add = null;
	private final int PAGE_NUM = 1000;
	private final int MAX_MEMBERS = 30000;
	private final int THREAD_NUM_TM = 4;
	private static boolean flag_registered_list_lim;
	private static boolean flag_newuser_registration;
	private static boolean flag_end1 = false;
	OverlayView trackingOverlay;
	private final float recognition_threshold = (float) 0.301600;
	private TextView message_recog = null;
	ImageView human_w;
	ImageView human_b;
	private MultiBoxTracker tracker;
	private Bitmap computeBitmap = null;
	private boolean computingDetection = false;
	private boolean computingRecognition = false;
	private boolean addPending = false;
	private boolean addSetting = false;
	private boolean facedetected = false;
	private long timestamp = 0;
	private long display_check_timer = 0;
	HashMap<String, Recognition> detectedFaces = new HashMap<String, Recognition>();
	HashMap<String, Integer> face_disappear_counter = new HashMap<String, Integer>();
	private final static String TAG = "FaceregistrationActivity";

	public interface ImageItemClickListener {
		void onImageItemClick(int position);
	}

	public ImageItemClickListener mImageItemClickListener;
	private Integer sensorOrientation;
	private BorderedText borderedText;
	TSBFace TSBface;
	private SharedPreferences sharedPreferences;
	private TSBFace.TSBFaceApiInterface service;
	private Matrix frameToCropTransform;
	private Matrix cropToFrameTransform;
	private float[] cxx = { (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0,
			(float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0 };
	private float[] cyy = { (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0,
			(float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0 };
	private long previous = 0;
	private int uiOption;
	private View decorView;
	private Bitmap crop_face_save = null;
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
	private String Readkeys = "";
	private InputImage input_image_local = null;
	private Faces faces_local = null;
	private int event_flag = 0;
	private List<Recognition> recognitions = new LinkedList<>();
	private final int total_members = MAX_MEMBERS;
	FaceMasks masks_detect;
	ArrayList<HashMap<String, String>> nameList1;
	ProgressBar loadingProgressBar;
	ProgressBar loadingProgressBar2;
	private boolean idconfirmed;
	private FaceSDKService myService;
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
	private static String LocalIPAddress;
	private static String IPAddress;
	private MetricDistance facescores = null;
	private int total_registered = MAX_MEMBERS;
	private int actual_members = MAX_MEMBERS;
	private boolean flag_duplicate = false;
	private int index_dupilcate = -1;
	boolean init_activity = false;
	private boolean flag_overflow = false;
	private int overflowcount = 10;
	boolean threadstopper = false;
	boolean initializeSDK = false;
	TextView loadingtxt2 = null;
	private String gatesBackuped;
	private String qr_code = "";
	private boolean flag_QR_read = false;
	private long unique_id = 0;
	private GPIOManager gpioManager;
	private PersonDao personDatabase;
	public Handler dialog_handler1 = new Handler();
	boolean doubleBackToExit = false;
	boolean blockBackKeyInput = false;
	public DetectorActivity.OnBackPressedListener mOnBackPressedListener = null;

	// Clears every registered face from the recognizer, memory and files, then waits for the database wipe to end.
	private Runnable startDeleteall = new Runnable() {
		@Override
		public void run() {
			FaceSDKService.faceRecognizer.unRegisterAll();
			if (flag_registered_list_lim) {
				FaceSDKService.faceRecognizer.unRegisterAll_lim();
			}
			nameList1.clear();
			int waitCount = 0;
			// Reset before the pause check so a value left from an earlier wipe is not carried
			// into this one.
			flag_end = false;
			// flagwindow2 is set in onPause. A paused screen stops here, after the recognizer and
			// name list are cleared but before RAM and files are wiped, and this runnable then
			// never posts the dialog dismissal.
			if (flagwindow2) {
				return;
			}
			// 30000 is the same value as MAX_MEMBERS.
			initialRegisteredRAM(30000);
			// The bound is inclusive, so 31 file numbers, 0 through 30, are deleted.
			for (int fileNum = 0; fileNum <= 30; fileNum++) {
				deleteFile(fileNum);
			}
			// Reset again right before the database thread starts, so only that thread's
			// completion can end the wait below.
			flag_end = false;
			new deletealldatabase().start();
			// Polls every 100 ms. The break comes after the sleep once waitCount passes 100, so at
			// most 102 sleeps, about 10.2 s. After that the dialog is dismissed whether or not
			// flag_end was set.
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
			// Posted through dialog_handler1 because this runs off the UI thread. That handler was
			// created with the activity, so the dismissal runs on the main looper.
			dialog_handler1.post(deleteAllnResults);
		}
	};

	private Runnable deleteAllnResults = new Runnable() {
		@Override
		public void run() {
			dialog_delete_all_data.dismiss();
			// The popup may already be closed, so it is dismissed only while showing.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	};

	private Runnable runsaveDataBasePage = new Runnable() {
		@Override
		public void run() {
			saveDataBasePage(DetectorActivity.setting_page, DetectorActivity.setting_data,
					DetectorActivity.setting_update);
			// The shared page data is dropped after one save, so a later post of this runnable
			// passes null instead of saving the same data again.
			DetectorActivity.setting_data = null;
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_faceregistration);
		decorView = getWindow().getDecorView();
		uiOption = getWindow().getDecorView().getSystemUiVisibility();
		// Each flag exists only from the listed API level on. Older devices keep whatever subset
		// they support.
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
				// 4102 is HIDE_NAVIGATION (2) + FULLSCREEN (4) + IMMERSIVE_STICKY (4096).
				// Reapplying it on every visibility change hides the bars again whenever the
				// system shows them.
				decorView.setSystemUiVisibility(4102);
			}
		});
		back = findViewById(R.id.back);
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
				// The request is only flagged here. The button stays disabled for 3 s so repeated
				// taps cannot queue more adds.
				addPending = true;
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
		gpioManager = GPIOManager.getInstance(getApplicationContext());
		gpioManager.pullDownWhiteLight();
		gpioManager.pullDownGreenLight();
		gpioManager.pullDownRedLight();
		human_w = findViewById(R.id.human_ng2);
		human_b = findViewById(R.id.human_ok2);
		loadingProgressBar = findViewById(R.id.loading);
		loadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress), PorterDuff.Mode.SRC_IN);
		loadingProgressBar.setScaleX(1.5f);
		loadingProgressBar.setScaleY(1.5f);
		loadingtxt2 = findViewById(R.id.loading_text2);
		loadingProgressBar.setVisibility(View.VISIBLE);
		loadingProgressBar2 = findViewById(R.id.loading2);
		loadingProgressBar2.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.graphic_green), PorterDuff.Mode.SRC_IN);
		loadingProgressBar2.setVisibility(View.INVISIBLE);
		saveData_Array = new ArrayList<SaveData>();
		ClientID = android.os.Build.SERIAL;
		LocalIPAddress = "127.0.0.1";
		IPAddress = getIPAddress(true);
		// An empty address result falls back to the loopback address.
		if (IPAddress.equals("")) {
			IPAddress = LocalIPAddress;
		}
		// A failed key read is ignored and Readkeys keeps its empty initial value.
		try {
			Readkeys = readlocalkeyFile();
		} catch (Exception e) {

		}
		// The API client always targets loopback port 8080, not the address found above.
		service = new Retrofit.Builder().baseUrl(
				"http://" + LocalIPAddress + ":8080"
		).addConverterFactory(GsonConverterFactory.create())
				.build().create(TSBFace.TSBFaceApiInterface.class);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Started with no extras, so only the bind path matters here.
		startService(FaceSDKService.class , mConnection, null);
	}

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

	private void startService(Class clazz, ServiceConnection serviceConnection, Bundle extras) {
		// The service is started only if it is not already connected, but it is bound every time.
		// Both steps are needed for it to outlive this activity and still hand back a binder.
		if (!FaceSDKService.SERVICE_CONNECTED) {
			Intent startIntent = new Intent(this, clazz);
			if (extras != null && !extras.isEmpty()) {
				Set<String> keys = extras.keySet();
				for (String key : keys) {
					// Bundle.getString returns null for values that are not strings, so such
					// extras arrive as null.
					String extra = extras.getString(key);
					startIntent.putExtra(key, extra);
				}
			}
			startService(startIntent);
		}

		Intent bindIntent = new Intent(this, clazz);
		// BIND_AUTO_CREATE creates the service if it is not running. mBound turns true only in
		// onServiceConnected.
		bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
	}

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
		computingDetection = false;
		computingRecognition = false;
		flagwindow2 = false;
		fSensorClosed2 = false;
		// The timer below reposts itself every 100 ms only while this is true. onPause clears it
		// and removes the pending callback to stop the loop.
		threadstopper = true;
		timerHandler.postDelayed(timerRunnable, 100);
	}

	Handler timerHandler = new Handler();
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
		// flagwindow2 makes pending UI callbacks and the delete-all runnable return early.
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
		// Unbinding is skipped unless bound, since unbinding an unbound connection throws.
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

		final float textSizePx = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIP, getResources().getDisplayMetrics());
		borderedText = new BorderedText(textSizePx);
		borderedText.setTypeface(Typeface.MONOSPACE);
		tracker = new MultiBoxTracker(this);
		previewWidth = size.getWidth();
		previewHeight = size.getHeight();
		int real_w = 0;
		int real_h = 0;
		// For example, rotation 90 on a screen at 0 gives 90, and the branch below swaps width and
		// height.
		sensorOrientation = rotation - getScreenOrientation();
		// A rotated sensor swaps the preview's width and height
		if (sensorOrientation == 90 || sensorOrientation == 270) {
			real_w = previewHeight;
			real_h = previewWidth;
		} else {
			real_w = previewWidth;
			real_h = previewHeight;
		}
		// With a divider of 1.0 the bitmap matches the rotated preview, e.g. an 800x600 preview at
		// 90 becomes 600x800.
		computeBitmap = Bitmap.createBitmap((int) (real_w / IMAGE_CROP_DIVIDER),
				(int) (real_h / IMAGE_CROP_DIVIDER), Bitmap.Config.ARGB_8888);
		frameToCropTransform =
				ImageUtils.getTransformationMatrix(
						previewWidth, previewHeight,
						(int) (real_w / IMAGE_CROP_DIVIDER),
						(int) (real_h / IMAGE_CROP_DIVIDER),
						sensorOrientation, MAINTAIN_ASPECT);
		// The inverse maps coordinates in the compute bitmap back to preview-frame coordinates for
		// drawing.
		cropToFrameTransform = new Matrix();
		frameToCropTransform.invert(cropToFrameTransform);

		trackingOverlay = (OverlayView) findViewById(R.id.tracking_overlay);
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

		// The spinner shown in onCreate is hidden once this background task runs, unless the
		// screen has been paused meanwhile.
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
	 * Each instance allocates MAX_MEMBERS floats, 30000 × 4 bytes, about 120 KB.
	 */
	private class MetricDistance {
		public boolean result;
		public int size;
		public float[] distances = new float[MAX_MEMBERS];
	}
}
