package hlds.tst.hl365;
import android.os.Environment;
import android.text.TextWatcher;
import java.util.Locale;

public class DetectorActivity extends CameraActivity implements
		BottomSheetDialog.BottomSheetListener, TextWatcher{

	/**
	 * The public static flags below are shared by all instances and are overwritten on each call
	 * to check_Preference.
	 */
	public static boolean flag_liveness_check = false;

	public static boolean flag_thermalimageshow = false;

	public static boolean flag_photo_enscript = false;

	// 언어 설정
	public static Locale locale = Locale.getDefault();

	public static boolean flag_attendanceSystem = false;

	//알코올체크
	public static boolean flag_alco_check = false;

	// 음식주문
	public static boolean flagOrderReception = false;
	/**
	 * Order times are kept as strings. Start hour and minute come from indexes 3 and 2, end hour
	 * and minute from indexes 1 and 0.
	 */
	public static String orderStartHour = "";
	public static String orderStartMinute = "";
	public static String orderEndHour = "";
	public static String orderEndMinute = "";
	public static int orderDisplayTime = 3;
	public static int orderNumber = 0;
	/**
	 * The default of 2 matches the count that order index 0 maps to in check_Preference.
	 */
	public static int order_number = 2;
	public static boolean flagOrderReceiveConfirm = false;
	public static String receiveStartHour="";
	public static String receiveStartMinute="";
	public static String receiveEndHour="";
	public static String receiveEndMinute="";

	/**
	 * These defaults apply only until check_Preference loads the stored access log settings.
	 */
	public static int messageAccesslogType = 1;
	public static String messageAccesslogHostIP = "127.0.0.1";
	public static String messageAccesslogPort = "80";

	String flag_networkname;
	boolean flag_temp_check;
	boolean flag_facedetection;
	float float_temp_offset;
	float float_temp_threshold;
	int int_display_period;
	boolean flag_mask_check;
	public boolean flag_recog_alarm_check;
	public boolean flag_recog_sound;
	public boolean flag_detection_far;
	boolean flag_voice_check;
	boolean flag_voice_option;
	boolean flag_voice_malefemale;
	boolean flag_led_switch;
	boolean flag_brightness_down;
	boolean flag_photo_save;
	boolean flag_tempunitchange;
	boolean flag_thermalalarm;
	boolean flag_thermalsound;
	boolean flag_thermalblackbody;
	boolean flag_masksensing;
	boolean flag_maskalarm;
	boolean flag_masksound;
	boolean flag_qrcodecheck;
	boolean flag_qrcode_priority;
	boolean flag_gate_reg_passing;
	boolean flag_gate_control;
	boolean flag_gate_thermal;
	boolean flag_gate_mask;
	boolean flag_gate_open;
	boolean flag_gate_close;
	boolean flag_gate_alarm;
	boolean flag_gate_alarm_thermal;
	boolean flag_alarm_mask;
	int flag_language_index;
	String flag_str_language;
	int flag_int_volume;
	int flag_led_brightness;
	int flag_temp_threshold1;
	String flag_path_name;
	private int atdTimeOutLimit;
	private boolean flag_gooutManagement;
	private int terminalNumber;
	boolean flag_mail_send;
	boolean flag_mail_send_condition;
	private boolean flag_mail_recog_ok;
	private boolean flag_mail_repeater_func;
	private boolean flag_mail_recog_ng;
	private boolean flag_abnrep_fever;
	private boolean flag_abnrep_nomask;
	boolean flag_passcode_recovery;
	private boolean flag_printer_control;
	private String printer_ipaddress;
	private boolean flag_printer_recog_ok;
	private boolean flag_printer_recog_ng;
	private boolean flag_printer_temp;
	private boolean flag_printer_mask;
	private boolean flag_printer_access_photo;
	private boolean flag_printer_external_image;
	private boolean flag_printer_no_image;
	private boolean dbg_alco;
	private int alco_status_display_time;
	boolean flag_alco_car_num_qr;
	private int alco_display_time;
	private double alco_threshold;
	boolean flag_qrcode_recognition;
	private int face_size;
	private int face_position;
	private int face_angle;
	private boolean flag_time_sync;

	/**
	 * This copies stored preferences into fields and statics. Several values depend on flags read
	 * earlier in the method, so keep the order of reads. The static fields it writes are shared by
	 * every instance of the class.
	 */
	private void check_Preference() {

		flag_networkname = PreferenceManager.getPref_network_name(getApplicationContext());
		flag_temp_check = PreferenceManager.getPref_notification_temp(getApplicationContext());
		flag_facedetection = PreferenceManager.getPref_facedetection(getApplicationContext());
		float_temp_offset = PreferenceManager.getPref_temp_offset(getApplicationContext());
		float_temp_threshold = PreferenceManager.getPref_temp_correction(getApplicationContext());
		int_display_period = PreferenceManager.getPref_display_period(getApplicationContext());
		flag_mask_check = PreferenceManager.getPref_notification_mask(getApplicationContext());
		flag_liveness_check = PreferenceManager.getPref_liveness(getApplicationContext());
		flag_recog_alarm_check = PreferenceManager.getPref_recog_alarm(getApplicationContext());
		flag_recog_sound = PreferenceManager.getPref_recog_sound(getApplicationContext());
		flag_detection_far = PreferenceManager.getPref_detection_position(getApplicationContext());
		flag_voice_check = PreferenceManager.getPref_voice_guidance(getApplicationContext());
		flag_voice_option = PreferenceManager.getPref_voice_guidance_option(getApplicationContext());
		flag_voice_malefemale = PreferenceManager.getPref_voice_malefemale(getApplicationContext());
		flag_brightness_down = PreferenceManager.getPref_brightness_down(getApplicationContext());
		flag_led_switch = PreferenceManager.getPref_led_switch(getApplicationContext());
		flag_photo_save = PreferenceManager.getPref_photo_save(getApplicationContext());
		flag_time_sync = PreferenceManager.getPref_time_sync(getApplicationContext());
		flag_thermalimageshow = PreferenceManager.getPref_notification_thermalimage(getApplicationContext());
		flag_tempunitchange = PreferenceManager.getPref_temp_unit_change(getApplicationContext());
		flag_thermalalarm = PreferenceManager.getPref_notification_thermalalarm(getApplicationContext());
		flag_thermalsound = PreferenceManager.getPref_notification_thermalsound(getApplicationContext());
		flag_thermalblackbody = PreferenceManager.getPref_notification_thermalblackbody(getApplicationContext());
		flag_masksensing = PreferenceManager.getPref_notification_masksensing(getApplicationContext());
		flag_maskalarm = PreferenceManager.getPref_notification_maskalarm(getApplicationContext());
		flag_masksound = PreferenceManager.getPref_notification_masksound(getApplicationContext());
		flag_qrcodecheck = PreferenceManager.getPref_notification_qrcodecheck(getApplicationContext());
		flag_qrcode_priority = PreferenceManager.getPref_qrcode_priority(getApplicationContext());
		flag_gate_reg_passing = PreferenceManager.getPref_gate_reg_passing(getApplicationContext());
		flag_gate_control = PreferenceManager.getPref_notification_gate_control(getApplicationContext());
		flag_gate_thermal = PreferenceManager.getPref_gate_thermal(getApplicationContext());
		flag_gate_mask = PreferenceManager.getPref_gate_mask(getApplicationContext());
		flag_gate_open = PreferenceManager.getPref_gate_open(getApplicationContext());
		flag_gate_close = PreferenceManager.getPref_gate_close(getApplicationContext());
		flag_gate_alarm = PreferenceManager.getPref_gate_alarm(getApplicationContext());
		flag_gate_alarm_thermal = PreferenceManager.getPref_gate_alarm_thermal(getApplicationContext());
		flag_alarm_mask = PreferenceManager.getPref_alarm_mask(getApplicationContext());
		flag_language_index = PreferenceManager.getPref_language(getApplicationContext());
		flag_str_language = PreferenceManager.getPref_language_str(getApplicationContext());
		flag_int_volume = PreferenceManager.getPref_volume(getApplicationContext());
		flag_led_brightness = PreferenceManager.getPref_led_brightness(getApplicationContext());
		flag_temp_threshold1 = PreferenceManager.getPref_temp_correction1(getApplicationContext());
		flag_path_name = PreferenceManager.getPref_path_name(getApplicationContext());

	    // This is set true on every call, whatever the stored preferences say.
	    flag_photo_enscript = true;
	    flag_attendanceSystem = PreferenceManager.getPref_attendanceSystem(getApplicationContext());

	    atdTimeOutLimit = PreferenceManager.getPref_display_period_attendance(getApplicationContext());

	    flag_gooutManagement = PreferenceManager.getPref_gooutManagement(getApplicationContext());

	    terminalNumber = PreferenceManager.getPref_terminalNumber(getApplicationContext());


	    // && binds tighter than ||, so this is (alarm && gate passing) || attendance || order ||
	    // alcohol. flagOrderReception and flag_alco_check are static and are only reassigned
	    // further down, so this line sees their values from the previous call, or false on the
	    // first call.
	    flag_qrcode_recognition = flag_recog_alarm_check && flag_gate_reg_passing || flag_attendanceSystem || flagOrderReception || flag_alco_check ?
	    						PreferenceManager.getPref_qrcode_recovery(getApplicationContext()) : false;

	    // This uses the same condition and the same order dependency as flag_qrcode_recognition.
	    // If either the condition or the preference read changes, update both lines together.
	    flag_passcode_recovery = flag_recog_alarm_check && flag_gate_reg_passing || flag_attendanceSystem || flagOrderReception || flag_alco_check ?
	    						 PreferenceManager.getPref_passcode_recovery(getApplicationContext()) : false;

	    flag_mail_send = PreferenceManager.getPref_mail_send(getApplicationContext());
	    flag_mail_send_condition = flag_mail_send ? PreferenceManager.getPref_mail_send_condition(getApplicationContext()) : false;
	    flag_mail_recog_ok = flag_mail_send_condition ? PreferenceManager.getPref_mail_recog_ok(getApplicationContext()) : false;
	    flag_mail_recog_ng = flag_mail_send_condition ? PreferenceManager.getPref_mail_recog_ng(getApplicationContext()) : false;
	    flag_abnrep_fever = flag_mail_send_condition ? PreferenceManager.getPref_abnrep_fever(getApplicationContext()) : false;
	    flag_abnrep_nomask = flag_mail_send_condition ? PreferenceManager.getPref_abnrep_nomask(getApplicationContext()) : false;
	    // An empty repeat number turns the repeater option off in stored preferences before it is
	    // read below. A later call will therefore read false even if the repeat number is set
	    // again.
	    if((PreferenceManager.getPref_mail_repeat_num(getApplicationContext())).equals("")){
	    	PreferenceManager.setPref_mail_repeater_func(getApplicationContext(), false);
	    }
	    // Each mail option depends on the one above it: send, then condition, then recog_ok, then
	    // repeater. Turning off mail_send leaves every flag after it false.
	    flag_mail_repeater_func = flag_mail_recog_ok ? PreferenceManager.getPref_mail_repeater_func(getApplicationContext()) : false;

	    flag_printer_control = PreferenceManager.getPref_printer_control(getApplicationContext());
	    printer_ipaddress = PreferenceManager.getPref_printer_ipaddress_3(getApplicationContext()) + "."
	    				  + PreferenceManager.getPref_printer_ipaddress_2(getApplicationContext()) + "."
	    				  + PreferenceManager.getPref_printer_ipaddress_1(getApplicationContext()) + "."
	    				  + PreferenceManager.getPref_printer_ipaddress_0(getApplicationContext());
	    flag_printer_recog_ok = PreferenceManager.getPref_printer_recog_ok(getApplicationContext());
	    flag_printer_recog_ng = PreferenceManager.getPref_printer_recog_ng(getApplicationContext());
	    flag_printer_temp = PreferenceManager.getPref_printer_temp(getApplicationContext());
	    flag_printer_mask = PreferenceManager.getPref_printer_mask(getApplicationContext());

	    // Only the image options depend on printer_control. The recog, temp and mask printer flags
	    // above are read regardless of it.
	    flag_printer_access_photo = flag_printer_control ? PreferenceManager.getPref_printer_access_photo(getApplicationContext()) : false;
	    flag_printer_external_image = flag_printer_control ? PreferenceManager.getPref_printer_external_image(getApplicationContext()) : false;
	    flag_printer_no_image = flag_printer_control ? PreferenceManager.getPref_printer_no_image(getApplicationContext()) : false;
		// alcohol
		if (locale.equals(Locale.JAPAN)) {
			flag_alco_check = PreferenceManager.getPref_alco_check(getApplicationContext());
			alco_status_display_time = PreferenceManager.getPref_alco_status_display_time(getApplicationContext());
			flag_alco_car_num_qr = PreferenceManager.getPref_alco_car_num_qr(getApplicationContext());
			// The display time is fixed at 10 and does not come from preferences.
			alco_display_time = 10;
			alco_threshold = PreferenceManager.getPref_alco_threshold(getApplicationContext());

			dbg_alco = false;
			// These are static fields on FaceSDKService, so the values are shared beyond this
			// activity.
			FaceSDKService.alcoholcheckerSelect = PreferenceManager.getPref_alcoholchecker(getApplicationContext());
			FaceSDKService.rssi_sensitivity = PreferenceManager.getPref_alco_signal_sensitivity(getApplicationContext());
		} else {
			flag_alco_check = false;
		}
	  //order
		flagOrderReception = PreferenceManager.getPref_order_system(getApplicationContext());
		orderStartHour = PreferenceManager.getPref_order_reception_time_3(getApplicationContext());
		orderStartMinute = PreferenceManager.getPref_order_reception_time_2(getApplicationContext());
		orderEndHour = PreferenceManager.getPref_order_reception_time_1(getApplicationContext());
		orderEndMinute = PreferenceManager.getPref_order_reception_time_0(getApplicationContext());
		orderDisplayTime = PreferenceManager.getPref_order_display_time(getApplicationContext());
		orderNumber = PreferenceManager.getPref_order_number(getApplicationContext());
		// The stored index maps to a count. 0 gives 2, 1 gives 4 and 2 gives 6. Any other index
		// falls back to 2.
		switch (orderNumber) {
			case 0:
				order_number = 2;
				break;
			case 1:
				order_number = 4;
				break;
			case 2:
				order_number = 6;
				break;
			default:
				order_number = 2;
				break;
		}
		flagOrderReceiveConfirm = PreferenceManager.getPref_order_receive_confirm(getApplicationContext());
		receiveStartHour = PreferenceManager.getPref_order_receive_time_3(getApplicationContext());
		receiveStartMinute = PreferenceManager.getPref_order_receive_time_2(getApplicationContext());
		receiveEndHour = PreferenceManager.getPref_order_receive_time_1(getApplicationContext());
		receiveEndMinute = PreferenceManager.getPref_order_receive_time_0(getApplicationContext());

	    // The threshold comes from the index in flag_temp_threshold1 and the unit flag. The two
	    // branches pair up by index: 0 gives 38.0 or 100.5, and 4 gives 37.0 or 98.5. An index
	    // outside 0 to 4 falls back to the middle entry, 37.5 or 99.5.
	    if(flag_tempunitchange) {

	    	if(flag_temp_threshold1 == 0) {
	    		float_temp_threshold = 38.0f;
	    	}else if(flag_temp_threshold1 == 1) {
	    		float_temp_threshold = 37.8f;
	    	}else if(flag_temp_threshold1 == 2) {
	    		float_temp_threshold = 37.5f;
	    	}else if(flag_temp_threshold1 == 3) {
	    		float_temp_threshold = 37.2f;
	    	}else if(flag_temp_threshold1 == 4) {
	    		float_temp_threshold = 37.0f;
	    	}else {
	    		float_temp_threshold = 37.5f;
	    	}

	    }else {
	    	if(flag_temp_threshold1 == 0) {
	    		float_temp_threshold = 100.5f;
	    	}else if(flag_temp_threshold1 == 1) {
	    		float_temp_threshold = 100.0f;
	    	}else if(flag_temp_threshold1 == 2) {
	    		float_temp_threshold = 99.5f;
	    	}else if(flag_temp_threshold1 == 3) {
	    		float_temp_threshold = 99.0f;
	    	}else if(flag_temp_threshold1 == 4) {
	    		float_temp_threshold = 98.5f;
	    	}else {
	    		float_temp_threshold = 99.5f;
	    	}
	   }

		// 얼굴 검출 설정 Preference 로드
		face_size = PreferenceManager.getPref_facesize(getApplicationContext());
		face_position = PreferenceManager.getPref_faceposition(getApplicationContext());
		face_angle = PreferenceManager.getPref_faceangle(getApplicationContext());

		messageAccesslogType = PreferenceManager.getPref_messageAccesslog_type(getApplicationContext());
		messageAccesslogHostIP = PreferenceManager.getPref_messageAccesslog_hostIp(getApplicationContext());
		messageAccesslogPort = PreferenceManager.getPref_messageAccesslog_port(getApplicationContext());
	}
	/**
	 * This returns true only when the state is MEDIA_MOUNTED. A read-only mount returns false.
	 */
	public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Unlike the writable check, a read-only mount also counts as readable.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
            Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
}
