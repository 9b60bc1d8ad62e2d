package hlds.tst.hl365;

import android.app.Service;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android Service whose public static flags hold copies of selected mail and printer preferences,
 * so any code in the process can read them without a Context. RestorePreviousSetting reloads them
 * from PreferenceManager after the mail and printer sections.
 */
public class FaceSDKService extends Service {
    /**
     * Copies of mail preferences, reloaded after the mail keys are restored. They are false until
     * the first reload.
     */
    public static boolean flag_abnrep_fever1;
    public static boolean flag_abnrep_nomask1;
    public static boolean flag_disp_user_info1;
    public static boolean flag_mail_recog_ng1;
    public static boolean flag_mail_recog_ok1;
    public static boolean flag_mail_repeater_func1;
    /**
     * Copies of printer preferences, reloaded after the printer keys are restored. They are false
     * until the first reload.
     */
    public static boolean flag_printer_access_photo;
    public static boolean flag_printer_eximage;
    public static boolean flag_printer_mask1;
    public static boolean flag_printer_noimage;
    public static boolean flag_printer_recog_ng1;
    public static boolean flag_printer_recog_ok1;
    public static boolean flag_printer_temp1;

    /* 設定値リストア処理 */
    private String RestorePreviousSetting() {
        // Restores settings from a JSON file into PreferenceManager and returns the device_id the
        // file holds. Every key is optional, and an absent key leaves that preference as it was.
        // Returns "" when the file is missing, unreadable or not valid JSON, or when it has no
        // device_id. device_id itself is not written to preferences here.
        String device_id = "";
        // Fixed location under the app's private files directory:
        // <filesDir>/person_temp/setting.txt.
        String path = getFilesDir().getPath() + "/person_temp/setting.txt";
        File file = new File(path);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Lines are appended without separators, so the file is parsed as one line. Line
            // breaks between JSON tokens carry no meaning, so this is harmless.
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // A read error is only logged. Whatever was read before it is still parsed below, and
            // an empty or truncated text then fails as a JSONException, which is handled there.
            e.printStackTrace();
        }

        String info = stringBuilder.toString();
        try {
            // Most values are taken with get plus a cast, so each key must hold exactly the JSON
            // type its cast expects. A mismatch, such as 5.0 or "5" where Integer is cast, throws
            // ClassCastException. The JSONException handler does not catch it, so it leaves this
            // method, and the keys already applied stay saved.
            JSONObject rest_object = new JSONObject(info);

            if (rest_object.has("device_id")) {
                // Kept only in a local and returned to the caller, not stored in preferences.
                device_id = (String) rest_object.get("device_id");
            }
            Context context = getApplicationContext();
            if (rest_object.has("device_name")) {
                PreferenceManager.setPref_device_name(context, (String) rest_object.get("device_name"));
            }
            if (rest_object.has("volume_level")) {
                // Stored value is the file value divided by 8 with integer division. For example,
                // 100 becomes 12, and anything from 0 to 7 becomes 0.
                PreferenceManager.setPref_volume(context, (Integer) rest_object.get("volume_level")/8);
            }
            if (rest_object.has("led_brightness")) {
                PreferenceManager.setPref_led_brightness(context, (Integer) rest_object.get("led_brightness"));
            }
            if (rest_object.has("storage_period")) {
                PreferenceManager.setPref_storage_period(context, (String) rest_object.get("storage_period"));
            }
            if (rest_object.has("photo_save")) {
                PreferenceManager.setPref_photo_save(context, (Boolean) rest_object.get("photo_save"));
            }
            if (rest_object.has("voice_guidance")) {
                PreferenceManager.setPref_voice_guidance(context, (Boolean) rest_object.get("voice_guidance"));
            }
            if (rest_object.has("voice_guidance_option")) {
                PreferenceManager.setPref_voice_guidance_option(context, (Boolean) rest_object.get("voice_guidance_option"));
            }
            if (rest_object.has("voice_malefemale")) {
                PreferenceManager.setPref_voice_malefemale(context, (Boolean) rest_object.get("voice_malefemale"));
            }
            if (rest_object.has("brightness_down")) {
                PreferenceManager.setPref_brightness_down(context, (Boolean) rest_object.get("brightness_down"));
            }
            if (rest_object.has("led_switch")) {
                PreferenceManager.setPref_led_switch(context, (Boolean) rest_object.get("led_switch"));
            }
            if (rest_object.has("display_period")) {
                PreferenceManager.setPref_display_period(context, (Integer) rest_object.get("display_period"));
            }
            if (rest_object.has("restorepath_name")) {
                PreferenceManager.setPref_restorepath_name(context, (String) rest_object.get("restorepath_name"));
            }
            if (rest_object.has("path_name")) {
                PreferenceManager.setPref_path_name(context, (String) rest_object.get("path_name"));
            }
            if (rest_object.has("backuppath_name")) {
                PreferenceManager.setPref_backuppath_name(context, (String) rest_object.get("backuppath_name"));
            }
            if (rest_object.has("backup_hour")) {
                PreferenceManager.setPref_backup_hour(context, (Integer) rest_object.get("backup_hour"));
            }
            if (rest_object.has("backup_minutes")) {
                PreferenceManager.setPref_backup_minutes(context, (Integer) rest_object.get("backup_minutes"));
            }
            if (rest_object.has("backup_switch")) {
                PreferenceManager.setPref_backup_switch(context, (Boolean) rest_object.get("backup_switch"));
            }
            if (rest_object.has("time_sync")) {
                PreferenceManager.setPref_time_sync(context, (Boolean) rest_object.get("time_sync"));
            }
            if (rest_object.has("ntp_server")) {
                PreferenceManager.setPref_ntp_server(context, (String) rest_object.get("ntp_server"));
            }
            if (rest_object.has("ntp_last_fetch_time")) {
                // getLong converts any JSON number, so this key works whether the parser produced
                // an Integer or a Long. A plain Integer cast would fail on values beyond int
                // range.
                PreferenceManager.setPref_ntp_last_fetch_time(context, rest_object.getLong("ntp_last_fetch_time"));
            }
            /*
             * FaceDetection設定
             */
            if (rest_object.has("facedetection")) {
                PreferenceManager.setPref_facedetection(context, (Boolean) rest_object.get("facedetection"));
            }
            if (rest_object.has("liveness")) {
                PreferenceManager.setPref_liveness(context, (Boolean) rest_object.get("liveness"));
            }
            if (rest_object.has("recog_alarm")) {
                PreferenceManager.setPref_recog_alarm(context, (Boolean) rest_object.get("recog_alarm"));
            }
            if (rest_object.has("recog_sound")) {
                PreferenceManager.setPref_recog_sound(context, (Boolean) rest_object.get("recog_sound"));
            }
            if (rest_object.has("detection_position")) {
                PreferenceManager.setPref_detection_position(context, (Boolean) rest_object.get("detection_position"));
            }
            /*
             * 勤怠連携設定
             */
            if (rest_object.has("attendanceSystem")) {
                PreferenceManager.setPref_attendanceSystem(context, (Boolean) rest_object.get("attendanceSystem"));
            }
            if (rest_object.has("display_period_attendance")) {
                PreferenceManager.setPref_display_period_attendance(context, (Integer) rest_object.get("display_period_attendance"));
            }
            if (rest_object.has("gooutManagement")) {
                PreferenceManager.setPref_gooutManagement(context, (Boolean) rest_object.get("gooutManagement"));
            }
            if (rest_object.has("terminalNumber")) {
                PreferenceManager.setPref_terminalNumber(context, (Integer) rest_object.get("terminalNumber"));
            }
            if (rest_object.has("dataSyncCheck")) {
                PreferenceManager.setPref_dataSyncCheck(context, (Boolean) rest_object.get("dataSyncCheck"));
            }
            if (rest_object.has("check_in")) {
                PreferenceManager.setPref_check_in(context, (String) rest_object.get("check_in"));
            }
            if (rest_object.has("check_out")) {
                PreferenceManager.setPref_check_out(context, (String) rest_object.get("check_out"));
            }
            if (rest_object.has("go_out")) {
                PreferenceManager.setPref_go_out(context, (String) rest_object.get("go_out"));
            }
            if (rest_object.has("come_back")) {
                PreferenceManager.setPref_come_back(context, (String) rest_object.get("come_back"));
            }
            /*
             * 体温測定設定
             */
            if (rest_object.has("notification_temp")) {
                PreferenceManager.setPref_notification_temp(context, (Boolean) rest_object.get("notification_temp"));
            }
            if (rest_object.has("temp_unit_change")) {
                PreferenceManager.setPref_temp_unit_change(context, (Boolean) rest_object.get("temp_unit_change"));
            }
            if (rest_object.has("temp_unit_web")) {
                PreferenceManager.setPref_temp_unit_web(context, (Boolean) rest_object.get("temp_unit_web"));
            }
            if (rest_object.has("notification_thermalimage")) {
                PreferenceManager.setPref_notification_thermalimage(context, (Boolean) rest_object.get("notification_thermalimage"));
            }
            if (rest_object.has("notification_thermalalarm")) {
                PreferenceManager.setPref_notification_thermalalarm(context, (Boolean) rest_object.get("notification_thermalalarm"));
            }
            if (rest_object.has("notification_thermalsound")) {
                PreferenceManager.setPref_notification_thermalsound(context, (Boolean) rest_object.get("notification_thermalsound"));
            }
            if (rest_object.has("notification_thermalblackbody")) {
                PreferenceManager.setPref_notification_thermalblackbody(context, (Boolean) rest_object.get("notification_thermalblackbody"));
            }
            if (rest_object.has("temp_offset")) {
                // getDouble accepts integers, decimals and numeric strings, and the result is
                // narrowed to float. For example, 1 gives 1.0f and "0.5" gives 0.5f. A non-numeric
                // value throws JSONException, which skips every later key.
                PreferenceManager.setPref_temp_offset(context, (float) rest_object.getDouble("temp_offset"));
            }
            if (rest_object.has("temp_correction")) {
                PreferenceManager.setPref_temp_correction(context, (float) rest_object.getDouble("temp_correction"));
            }
            if (rest_object.has("temp_correction_index")) {
                PreferenceManager.setPref_temp_correction1(context, (Integer) rest_object.get("temp_correction_index"));
            }
            /*
             * マスク着用有無設定
             */
            if (rest_object.has("notification_masksensing")) {
                PreferenceManager.setPref_notification_masksensing(context, (Boolean) rest_object.get("notification_masksensing"));
            }
            if (rest_object.has("notification_maskalarm")) {
                PreferenceManager.setPref_notification_maskalarm(context, (Boolean) rest_object.get("notification_maskalarm"));
            }
            if (rest_object.has("notification_masksound")) {
                PreferenceManager.setPref_notification_masksound(context, (Boolean) rest_object.get("notification_masksound"));
            }
            /*
             * QRコード認証設定
             */
            if (rest_object.has("notification_qrcodecheck")) {
                PreferenceManager.setPref_notification_qrcodecheck(context, (Boolean) rest_object.get("notification_qrcodecheck"));
            }
            if (rest_object.has("qrcode_recovery")) {
                PreferenceManager.setPref_qrcode_recovery(context, (Boolean) rest_object.get("qrcode_recovery"));
            }
            if (rest_object.has("passcode_recovery")) {
                PreferenceManager.setPref_passcode_recovery(context, (Boolean) rest_object.get("passcode_recovery"));
            }
            /*
             * ゲート制御設定
             */
            if (rest_object.has("notification_gate_control")) {
                PreferenceManager.setPref_notification_gate_control(context, (Boolean) rest_object.get("notification_gate_control"));
            }
            if (rest_object.has("gate_reg_passing")) {
                PreferenceManager.setPref_gate_reg_passing(context, (Boolean) rest_object.get("gate_reg_passing"));
            }
            if (rest_object.has("gate_thermal")) {
                PreferenceManager.setPref_gate_thermal(context, (Boolean) rest_object.get("gate_thermal"));
            }
            if (rest_object.has("gate_mask")) {
                PreferenceManager.setPref_gate_mask(context, (Boolean) rest_object.get("gate_mask"));
            }
            if (rest_object.has("gate_reg_passing1")) {
                PreferenceManager.setPref_gate_reg_passing1(context, (Boolean) rest_object.get("gate_reg_passing1"));
            }
            if (rest_object.has("gate_thermal1")) {
                PreferenceManager.setPref_gate_thermal1(context, (Boolean) rest_object.get("gate_thermal1"));
            }
            if (rest_object.has("gate_mask1")) {
                PreferenceManager.setPref_gate_mask1(context, (Boolean) rest_object.get("gate_mask1"));
            }
            if (rest_object.has("gate_close")) {
                PreferenceManager.setPref_gate_close(context, (Boolean) rest_object.get("gate_close"));
            }
            if (rest_object.has("gate_open")) {
                PreferenceManager.setPref_gate_open(context, (Boolean) rest_object.get("gate_open"));
            }
            if (rest_object.has("gate_alarm")) {
                PreferenceManager.setPref_gate_alarm(context, (Boolean) rest_object.get("gate_alarm"));
            }
            if (rest_object.has("gate_alarm_thermal")) {
                PreferenceManager.setPref_gate_alarm_thermal(context, (Boolean) rest_object.get("gate_alarm_thermal"));
            }
            if (rest_object.has("alarm_mask")) {
                PreferenceManager.setPref_alarm_mask(context, (Boolean) rest_object.get("alarm_mask"));
            }
            if (rest_object.has("gate_alarm_thermal1")) {
                PreferenceManager.setPref_gate_alarm_thermal1(context, (Boolean) rest_object.get("gate_alarm_thermal1"));
            }
            if (rest_object.has("alarm_mask1")) {
                PreferenceManager.setPref_alarm_mask1(context, (Boolean) rest_object.get("alarm_mask1"));
            }
            /*
             * メール送信設定
             */
            if (rest_object.has("company_name")) {
                PreferenceManager.setPref_company_name(context, (String) rest_object.get("company_name"));
            }
            if (rest_object.has("division_name")) {
                PreferenceManager.setPref_division_name(context, (String) rest_object.get("division_name"));
            }
            if (rest_object.has("department_name")) {
                PreferenceManager.setPref_department_name(context, (String) rest_object.get("department_name"));
            }
            if (rest_object.has("team_name")) {
                PreferenceManager.setPref_team_name(context, (String) rest_object.get("team_name"));
            }
            if (rest_object.has("mail_sender_account")) {
                PreferenceManager.setPref_mail_sender_account(context, (String) rest_object.get("mail_sender_account"));
            }
            if (rest_object.has("application_password")) {
                PreferenceManager.setPref_application_password(context, (String) rest_object.get("application_password"));
            }
            if (rest_object.has("mail_send")) {
                PreferenceManager.setPref_mail_send(context, (Boolean) rest_object.get("mail_send"));
            }
            if (rest_object.has("admin_mail_address")) {
                PreferenceManager.setPref_admin_mail_address(context, (String) rest_object.get("admin_mail_address"));
            }
            if (rest_object.has("abnrep_fever")) {
                PreferenceManager.setPref_abnrep_fever(context, (Boolean) rest_object.get("abnrep_fever"));
            }
            if (rest_object.has("abnrep_nomask")) {
                PreferenceManager.setPref_abnrep_nomask(context, (Boolean) rest_object.get("abnrep_nomask"));
            }
            if (rest_object.has("mail_send_condition")) {
                PreferenceManager.setPref_mail_send_condition(context, (Boolean) rest_object.get("mail_send_condition"));
            }
            if (rest_object.has("mail_repeater_func")) {
                PreferenceManager.setPref_mail_repeater_func(context, (Boolean) rest_object.get("mail_repeater_func"));
            }
            if (rest_object.has("mail_repeat_num")) {
                // Read as a String, unlike the Integer values elsewhere. A JSON number here throws
                // ClassCastException.
                PreferenceManager.setPref_mail_repeat_num(context, (String) rest_object.get("mail_repeat_num"));
            }
            if (rest_object.has("mail_recog_ok")) {
                PreferenceManager.setPref_mail_recog_ok(context, (Boolean) rest_object.get("mail_recog_ok"));
            }
            if (rest_object.has("mail_recog_ng")) {
                PreferenceManager.setPref_mail_recog_ng(context, (Boolean) rest_object.get("mail_recog_ng"));
            }
            if (rest_object.has("disp_user_info")) {
                PreferenceManager.setPref_disp_user_info(context, (Boolean) rest_object.get("disp_user_info"));
            }
            // メール送信条件設定
            flag_mail_recog_ok1 = PreferenceManager.getPref_mail_recog_ok(getApplicationContext());
            // These reads, like the one above them, come after all mail keys are set, so the
            // static copies match what was just restored. When a key was absent from the file, the
            // copy takes the preference value already stored. If the restore stopped earlier on an
            // exception, these copies are not refreshed.
            flag_mail_repeater_func1 = PreferenceManager.getPref_mail_repeater_func(getApplicationContext());
            flag_mail_recog_ng1 = PreferenceManager.getPref_mail_recog_ng(getApplicationContext());
            flag_abnrep_fever1 = PreferenceManager.getPref_abnrep_fever(getApplicationContext());
            flag_abnrep_nomask1 = PreferenceManager.getPref_abnrep_nomask(getApplicationContext());
            flag_disp_user_info1 = PreferenceManager.getPref_disp_user_info(getApplicationContext());
            /*
             * プリンタ設定
             */
            if (rest_object.has("printer_control")) {
                PreferenceManager.setPref_printer_control(context, (Boolean) rest_object.get("printer_control"));
            }
            if (rest_object.has("printer_ipaddress_3")) {
                PreferenceManager.setPref_printer_ipaddress_3(context, (String) rest_object.get("printer_ipaddress_3"));
            }
            if (rest_object.has("printer_ipaddress_2")) {
                PreferenceManager.setPref_printer_ipaddress_2(context, (String) rest_object.get("printer_ipaddress_2"));
            }
            if (rest_object.has("printer_ipaddress_1")) {
                PreferenceManager.setPref_printer_ipaddress_1(context, (String) rest_object.get("printer_ipaddress_1"));
            }
            if (rest_object.has("printer_ipaddress_0")) {
                PreferenceManager.setPref_printer_ipaddress_0(context, (String) rest_object.get("printer_ipaddress_0"));
            }
            if (rest_object.has("printer_recog_ok")) {
                PreferenceManager.setPref_printer_recog_ok(context, (Boolean) rest_object.get("printer_recog_ok"));
            }
            if (rest_object.has("printer_recog_ng")) {
                PreferenceManager.setPref_printer_recog_ng(context, (Boolean) rest_object.get("printer_recog_ng"));
            }
            if (rest_object.has("printer_temp")) {
                PreferenceManager.setPref_printer_temp(context, (Boolean) rest_object.get("printer_temp"));
            }
            if (rest_object.has("printer_mask")) {
                PreferenceManager.setPref_printer_mask(context, (Boolean) rest_object.get("printer_mask"));
            }
            if (rest_object.has("printer_access_photo")) {
                PreferenceManager.setPref_printer_access_photo(context, (Boolean) rest_object.get("printer_access_photo"));
            }
            if (rest_object.has("printer_external_image")) {
                PreferenceManager.setPref_printer_external_image(context, (Boolean) rest_object.get("printer_external_image"));
            }
            if (rest_object.has("printer_no_image")) {
                PreferenceManager.setPref_printer_no_image(context, (Boolean) rest_object.get("printer_no_image"));
            }
            // Same rule for the printer copies: they are read after every printer key is written,
            // so they reflect the restored values.
            flag_printer_recog_ok1 = PreferenceManager.getPref_printer_recog_ok(getApplicationContext());
            flag_printer_recog_ng1 = PreferenceManager.getPref_printer_recog_ng(getApplicationContext());
            flag_printer_temp1 = PreferenceManager.getPref_printer_temp(getApplicationContext());
            flag_printer_mask1 = PreferenceManager.getPref_printer_mask(getApplicationContext());
            flag_printer_access_photo = PreferenceManager.getPref_printer_access_photo(getApplicationContext());
            flag_printer_eximage = PreferenceManager.getPref_printer_external_image(getApplicationContext());
            flag_printer_noimage = PreferenceManager.getPref_printer_no_image(getApplicationContext());
            /*
             * アルコールチェック設定
             */
            if (rest_object.has("alco_check")) {
                PreferenceManager.setPref_alco_check(context, (Boolean) rest_object.get("alco_check"));
            }
            if (rest_object.has("alco_status_display_time")) {
                PreferenceManager.setPref_alco_status_display_time(context, (Integer) rest_object.get("alco_status_display_time"));
            }
            if (rest_object.has("alcoholchecker")) {
                PreferenceManager.setPref_alcoholchecker(context, (Integer) rest_object.get("alcoholchecker"));
            }
            if (rest_object.has("alco_signal_sensitivity")) {
                PreferenceManager.setPref_alco_signal_sensitivity(context, (Integer) rest_object.get("alco_signal_sensitivity"));
            }
            if (rest_object.has("alco_car_num_qr")) {
                PreferenceManager.setPref_alco_car_num_qr(context, (Boolean) rest_object.get("alco_car_num_qr"));
            }
            if (rest_object.has("alco_threshold")) {
                // Unlike the casts around it, this accepts an integer, a decimal or a numeric
                // string, for example 15, 0.15 or "0.15". A non-numeric value throws
                // NumberFormatException, which is not caught in this method.
                PreferenceManager.setPref_alco_threshold(context, Float.parseFloat(rest_object.get("alco_threshold").toString()));
            }
            /*
             * 注文データ受信設定
             */
            if (rest_object.has("order_system")) {
                PreferenceManager.setPref_order_system(context, (Boolean) rest_object.get("order_system"));
            }
            if (rest_object.has("order_reception_time_0")) {
                PreferenceManager.setPref_order_reception_time_0(context, (String) rest_object.get("order_reception_time_0"));
            }
            if (rest_object.has("order_reception_time_1")) {
                PreferenceManager.setPref_order_reception_time_1(context, (String) rest_object.get("order_reception_time_1"));
            }
            if (rest_object.has("order_reception_time_2")) {
                PreferenceManager.setPref_order_reception_time_2(context, (String) rest_object.get("order_reception_time_2"));
            }
            if (rest_object.has("order_reception_time_3")) {
                PreferenceManager.setPref_order_reception_time_3(context, (String) rest_object.get("order_reception_time_3"));
            }
            if (rest_object.has("order_display_time")) {
                PreferenceManager.setPref_order_display_time(context, (Integer) rest_object.get("order_display_time"));
            }
            if (rest_object.has("order_number")) {
                PreferenceManager.setPref_order_number(context, (Integer) rest_object.get("order_number"));
            }
            if (rest_object.has("order_title")) {
                PreferenceManager.setPref_order_title(context, (String) rest_object.get("order_title"));
            }
            if (rest_object.has("order_1")) {
                PreferenceManager.setPref_order_1(context, (String) rest_object.get("order_1"));
            }
            if (rest_object.has("order_2")) {
                PreferenceManager.setPref_order_2(context, (String) rest_object.get("order_2"));
            }
            if (rest_object.has("order_3")) {
                PreferenceManager.setPref_order_3(context, (String) rest_object.get("order_3"));
            }
            if (rest_object.has("order_4")) {
                PreferenceManager.setPref_order_4(context, (String) rest_object.get("order_4"));
            }
            if (rest_object.has("order_5")) {
                PreferenceManager.setPref_order_5(context, (String) rest_object.get("order_5"));
            }
            if (rest_object.has("order_6")) {
                PreferenceManager.setPref_order_6(context, (String) rest_object.get("order_6"));
            }
            if (rest_object.has("order_receive_confirm")) {
                PreferenceManager.setPref_order_receive_confirm(context, (Boolean) rest_object.get("order_receive_confirm"));
            }
            if (rest_object.has("order_receive_time_0")) {
                PreferenceManager.setPref_order_receive_time_0(context, (String) rest_object.get("order_receive_time_0"));
            }
            if (rest_object.has("order_receive_time_1")) {
                PreferenceManager.setPref_order_receive_time_1(context, (String) rest_object.get("order_receive_time_1"));
            }
            if (rest_object.has("order_receive_time_2")) {
                PreferenceManager.setPref_order_receive_time_2(context, (String) rest_object.get("order_receive_time_2"));
            }
            if (rest_object.has("order_receive_time_3")) {
                PreferenceManager.setPref_order_receive_time_3(context, (String) rest_object.get("order_receive_time_3"));
            }
            /*
             * ログ出力設定
             */
            if (rest_object.has("ma_type")) {
                PreferenceManager.setPref_messageAccesslog_type(context, (Integer) rest_object.get("ma_type"));
            }
            if (rest_object.has("ma_host_ip")) {
                PreferenceManager.setPref_messageAccesslog_hostIp(context, (String) rest_object.get("ma_host_ip"));
            }
            if (rest_object.has("ma_port")) {
                // Port is read as a String, so a JSON number here throws ClassCastException.
                PreferenceManager.setPref_messageAccesslog_port(context, (String) rest_object.get("ma_port"));
            }
        } catch (JSONException e) {
            // Parse failures and getLong/getDouble conversion failures end up here. Settings
            // written before the failing key stay saved. Later keys and any static flag reloads
            // not yet reached are skipped. device_id keeps whatever was read before the failure,
            // so it stays "" if the parse itself failed.
            Log.e("Read_DB", "Restore failed : " + e.toString());
            e.printStackTrace();
        }

        return device_id;
    }

}
