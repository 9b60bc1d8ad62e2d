package hlds.tst.hl365;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextWatcher;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
    public static Context context;

    /**
     * Reads the saved setting file, applies its values to the preferences and
     * returns the device id stored in it (empty if none).
     */
    private String RestorePreviousSetting()
    {
        String restoreSetting;
        File file;
        String oldID = "";
        // The settings file lives under the app's private files directory, in the person_temp
        // subfolder.
        restoreSetting = getFilesDir().getPath() + "/person_temp/setting.txt";
        file = new File(restoreSetting);
        StringBuilder text = new StringBuilder();
        try {
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;

                while((line = br.readLine()) != null){
                    // readLine drops line breaks, so the lines are joined with no separator. This
                    // is harmless for JSON, where line breaks only appear as whitespace between
                    // tokens.
                    text.append(line);
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        try {
            // Every key is optional: an absent key leaves that preference as it was. Keys are
            // applied one by one, so if a later key fails, the earlier ones stay written.
            JSONObject obj = new JSONObject(text.toString());
            if(obj.has("device_id")) {
                // device_id is read before any preference is touched, so it is still returned even
                // if a later key fails to parse.
                oldID = (String) obj.get("device_id");
            }
            Context contexts = ApplicationContext();
            if(obj.has("device_name")) {
                PreferenceManager.setPref_device_name(contexts, (String) obj.get("device_name"));
            }

            if(obj.has("volume_level")) {
                // The stored volume is the file value divided by 8 with integer division. For
                // example, 64 becomes 8 and 7 becomes 0.
                PreferenceManager.setPref_volume(contexts, ((int) obj.get("volume_level")) / 8);
            }
            if(obj.has("led_brightness")) {
                PreferenceManager.setPref_led_brightness(contexts, (int) obj.get("led_brightness"));
            }
            if(obj.has("storage_period")) {
                PreferenceManager.setPref_storage_period(contexts, (String) obj.get("storage_period"));
            }
            if(obj.has("photo_save")) {
                PreferenceManager.setPref_photo_save(contexts, (boolean) obj.get("photo_save"));
            }
            if(obj.has("voice_guidance")) {
                PreferenceManager.setPref_voice_guidance(contexts, (boolean) obj.get("voice_guidance"));
            }
            if(obj.has("voice_guidance_option")) {
                PreferenceManager.setPref_voice_guidance_option(contexts, (boolean) obj.get("voice_guidance_option"));
            }
            if(obj.has("voice_malefemale")) {
                PreferenceManager.setPref_voice_malefemale(contexts, (boolean) obj.get("voice_malefemale"));
            }
            if(obj.has("brightness_down")) {
                PreferenceManager.setPref_brightness_down(contexts, (boolean) obj.get("brightness_down"));
            }
            if(obj.has("led_switch")) {
                PreferenceManager.setPref_led_switch(contexts, (boolean) obj.get("led_switch"));
            }
            if(obj.has("display_period")) {
                PreferenceManager.setPref_display_period(contexts, (int) obj.get("display_period"));
            }
            if(obj.has("restorepath_name")) {
                PreferenceManager.setPref_restorepath_name(contexts, (String) obj.get("restorepath_name"));
            }
            if(obj.has("path_name")) {
                PreferenceManager.setPref_path_name(contexts, (String) obj.get("path_name"));
            }
            if(obj.has("backuppath_name")) {
                PreferenceManager.setPref_backuppath_name(contexts, (String) obj.get("backuppath_name"));
            }
            if(obj.has("backup_hour")) {
                PreferenceManager.setPref_backup_hour(contexts, (int) obj.get("backup_hour"));
            }
            if(obj.has("backup_minutes")) {
                PreferenceManager.setPref_backup_minutes(contexts, (int) obj.get("backup_minutes"));
            }
            if(obj.has("backup_switch")) {
                PreferenceManager.setPref_backup_switch(contexts, (boolean) obj.get("backup_switch"));
            }
            if(obj.has("time_sync")) {
                PreferenceManager.setPref_time_sync(contexts, (boolean) obj.get("time_sync"));
            }
            if(obj.has("ntp_server")) {
                PreferenceManager.setPref_ntp_server(contexts, (String) obj.get("ntp_server"));
            }
            if(obj.has("ntp_last_fetch_time")) {
                // getLong, unlike the casts, accepts any JSON number or numeric string and
                // converts it.
                PreferenceManager.setPref_ntp_last_fetch_time(contexts, obj.getLong("ntp_last_fetch_time"));
            }
            /** Restore Recognition Settings **/
            if(obj.has("facedetection")) {
                PreferenceManager.setPref_facedetection(contexts, (boolean) obj.get("facedetection"));
            }
            if(obj.has("liveness")) {
                PreferenceManager.setPref_liveness(contexts, (boolean) obj.get("liveness"));
            }
            if(obj.has("recog_alarm")) {
                PreferenceManager.setPref_recog_alarm(contexts, (boolean) obj.get("recog_alarm"));
            }
            if(obj.has("recog_sound")) {
                PreferenceManager.setPref_recog_sound(contexts, (boolean) obj.get("recog_sound"));
            }
            if(obj.has("detection_position")) {
                PreferenceManager.setPref_detection_position(contexts, (boolean) obj.get("detection_position"));
            }

            // Attendance settings //
            if(obj.has("attendanceSystem")) {
                PreferenceManager.setPref_attendanceSystem(contexts, (boolean) obj.get("attendanceSystem"));
            }
            if(obj.has("display_period_attendance")) {
                PreferenceManager.setPref_display_period_attendance(contexts, (int) obj.get("display_period_attendance"));
            }
            if(obj.has("gooutManagement")) {
                PreferenceManager.setPref_gooutManagement(contexts, (boolean) obj.get("gooutManagement"));
            }
            if(obj.has("terminalNumber")) {
                PreferenceManager.setPref_terminalNumber(contexts, (int) obj.get("terminalNumber"));
            }
            if(obj.has("dataSyncCheck")) {
                PreferenceManager.setPref_dataSyncCheck(contexts, (boolean) obj.get("dataSyncCheck"));
            }
            if(obj.has("check_in")) {
                PreferenceManager.setPref_check_in(contexts, (String)obj.get("check_in"));
            }
            if(obj.has("check_out")) {
                PreferenceManager.setPref_check_out(contexts, (String)obj.get("check_out"));
            }
            if(obj.has("go_out")) {
                PreferenceManager.setPref_go_out(contexts, (String) obj.get("go_out"));
            }
            if(obj.has("come_back")) {
                PreferenceManager.setPref_come_back(contexts, (String) obj.get("come_back"));
            }

            /** Restore Thermal Settings **/
            if(obj.has("notification_temp")) {
                PreferenceManager.setPref_notification_temp(contexts, (boolean) obj.get("notification_temp"));
            }
            if(obj.has("temp_unit_change")) {
                PreferenceManager.setPref_temp_unit_change(contexts, (boolean) obj.get("temp_unit_change"));
            }
            if(obj.has("temp_unit_web")) {
                PreferenceManager.setPref_temp_unit_web(contexts, (boolean) obj.get("temp_unit_web"));
            }
            if(obj.has("notification_thermalimage")) {
                PreferenceManager.setPref_notification_thermalimage(contexts, (boolean) obj.get("notification_thermalimage"));
            }
            if(obj.has("notification_thermalalarm")) {
                PreferenceManager.setPref_notification_thermalalarm(contexts, (boolean) obj.get("notification_thermalalarm"));
            }
            if(obj.has("notification_thermalsound")) {
                PreferenceManager.setPref_notification_thermalsound(contexts, (boolean) obj.get("notification_thermalsound"));
            }
            if(obj.has("notification_thermalblackbody")) {
                PreferenceManager.setPref_notification_thermalblackbody(contexts, (boolean) obj.get("notification_thermalblackbody"));
            }
            if(obj.has("temp_offset")) {
                // getDouble accepts any JSON number or numeric string; the result is then narrowed
                // to float.
                PreferenceManager.setPref_temp_offset(contexts, (float)obj.getDouble("temp_offset"));
            }
            if(obj.has("temp_correction")) {
                PreferenceManager.setPref_temp_correction(contexts, (float)obj.getDouble("temp_correction"));
            }
            if(obj.has("temp_correction_index")) {
                // The temp_correction_index key is written through setPref_temp_correction1.
                PreferenceManager.setPref_temp_correction1(contexts, (int)obj.get("temp_correction_index"));
            }
            /** Restore Mask Settings **/
            if(obj.has("notification_masksensing")) {
                PreferenceManager.setPref_notification_masksensing(contexts, (boolean) obj.get("notification_masksensing"));
            }
            if(obj.has("notification_maskalarm")) {
                PreferenceManager.setPref_notification_maskalarm(contexts, (boolean) obj.get("notification_maskalarm"));
            }
            if(obj.has("notification_masksound")) {
                PreferenceManager.setPref_notification_masksound(contexts, (boolean) obj.get("notification_masksound"));
            }
            /** Restore QRCode Settings **/
            if(obj.has("notification_qrcodecheck")) {
                PreferenceManager.setPref_notification_qrcodecheck(contexts, (boolean) obj.get("notification_qrcodecheck"));
            }
            if(obj.has("qrcode_recovery")) {
                PreferenceManager.setPref_qrcode_recovery(contexts, (boolean) obj.get("qrcode_recovery"));
            }
            if(obj.has("passcode_recovery")) {
                PreferenceManager.setPref_passcode_recovery(contexts, (boolean) obj.get("passcode_recovery"));
            }

            /** Restore GateControl Setting **/
            if(obj.has("notification_gate_control")) {
                PreferenceManager.setPref_notification_gate_control(contexts, (boolean) obj.get("notification_gate_control"));
            }
            if(obj.has("gate_reg_passing")) {
                PreferenceManager.setPref_gate_reg_passing(contexts, (boolean) obj.get("gate_reg_passing"));
            }
            if(obj.has("gate_thermal")) {
                PreferenceManager.setPref_gate_thermal(contexts, (boolean) obj.get("gate_thermal"));
            }
            if(obj.has("gate_mask")) {
                PreferenceManager.setPref_gate_mask(contexts, (boolean) obj.get("gate_mask"));
            }
            if(obj.has("gate_reg_passing1")) {
                PreferenceManager.setPref_gate_reg_passing1(contexts, (boolean) obj.get("gate_reg_passing1"));
            }
            if(obj.has("gate_thermal1")) {
                PreferenceManager.setPref_gate_thermal1(contexts, (boolean) obj.get("gate_thermal1"));
            }
            if(obj.has("gate_mask1")) {
                PreferenceManager.setPref_gate_mask1(contexts, (boolean) obj.get("gate_mask1"));
            }
            if(obj.has("gate_close")) {
                PreferenceManager.setPref_gate_close(contexts, (boolean) obj.get("gate_close"));
            }
            if(obj.has("gate_open")) {
                PreferenceManager.setPref_gate_open(contexts, (boolean) obj.get("gate_open"));
            }
            if(obj.has("gate_alarm")) {
                PreferenceManager.setPref_gate_alarm(contexts, (boolean) obj.get("gate_alarm"));
            }
            if(obj.has("gate_alarm_thermal")) {
                PreferenceManager.setPref_gate_alarm_thermal(contexts, (boolean) obj.get("gate_alarm_thermal"));
            }
            if(obj.has("alarm_mask")) {
                PreferenceManager.setPref_alarm_mask(contexts, (boolean) obj.get("alarm_mask"));
            }
            if(obj.has("gate_alarm_thermal1")) {
                PreferenceManager.setPref_gate_alarm_thermal1(contexts, (boolean) obj.get("gate_alarm_thermal1"));
            }
            if(obj.has("alarm_mask1")) {
                PreferenceManager.setPref_alarm_mask1(contexts, (boolean) obj.get("alarm_mask1"));
            }

            /** Restore Organization Settings **/
            if(obj.has("company_name")) {
                PreferenceManager.setPref_company_name(contexts, (String) obj.get("company_name"));
            }
            if(obj.has("division_name")) {
                PreferenceManager.setPref_division_name(contexts, (String) obj.get("division_name"));
            }
            if(obj.has("department_name")) {
                PreferenceManager.setPref_department_name(contexts, (String) obj.get("department_name"));
            }
            if(obj.has("team_name")) {
                PreferenceManager.setPref_team_name(contexts, (String) obj.get("team_name"));
            }

            /** Restore Mail Settings **/
            if(obj.has("mail_sender_account")) {
                PreferenceManager.setPref_mail_sender_account(contexts, (String) obj.get("mail_sender_account"));
            }
            if(obj.has("application_password")) {
                PreferenceManager.setPref_application_password(contexts, (String) obj.get("application_password"));
            }
            if(obj.has("mail_send")) {
                PreferenceManager.setPref_mail_send(contexts, (boolean) obj.get("mail_send"));
            }
            if(obj.has("admin_mail_address")) {
                PreferenceManager.setPref_admin_mail_address(contexts, (String) obj.get("admin_mail_address"));
            }
            if(obj.has("abnrep_fever")) {
                PreferenceManager.setPref_abnrep_fever(contexts, (boolean) obj.get("abnrep_fever"));
            }
            if(obj.has("abnrep_nomask")) {
                PreferenceManager.setPref_abnrep_nomask(contexts, (boolean) obj.get("abnrep_nomask"));
            }
            if(obj.has("mail_send_condition")) {
                PreferenceManager.setPref_mail_send_condition(contexts, (boolean) obj.get("mail_send_condition"));
            }
            if(obj.has("mail_repeater_func")) {
                PreferenceManager.setPref_mail_repeater_func(contexts, (boolean) obj.get("mail_repeater_func"));
            }
            if(obj.has("mail_repeat_num")) {
                PreferenceManager.setPref_mail_repeat_num(contexts, (String) obj.get("mail_repeat_num"));
            }
            if(obj.has("mail_recog_ok")) {
                PreferenceManager.setPref_mail_recog_ok(contexts, (boolean) obj.get("mail_recog_ok"));
            }
            if(obj.has("mail_recog_ng")) {
                PreferenceManager.setPref_mail_recog_ng(contexts, (boolean) obj.get("mail_recog_ng"));
            }
            if(obj.has("disp_user_info")) {
                PreferenceManager.setPref_disp_user_info(contexts, (boolean) obj.get("disp_user_info"));
            }
            // The FaceSDKService flags are copied from the preferences after the mail keys above
            // are written. This way they reflect the restored values, or the previous ones for
            // keys the file lacks. Moving these lines above the setters would copy stale values.
            FaceSDKService.flag_mail_recog_ok1 = PreferenceManager.getPref_mail_recog_ok(getApplicationContext());
            FaceSDKService.flag_mail_repeater_func1 = PreferenceManager.getPref_mail_repeater_func(getApplicationContext());
            FaceSDKService.flag_mail_recog_ng1 = PreferenceManager.getPref_mail_recog_ng(getApplicationContext());
            FaceSDKService.flag_abnrep_fever1 = PreferenceManager.getPref_abnrep_fever(getApplicationContext());
            FaceSDKService.flag_abnrep_nomask1 = PreferenceManager.getPref_abnrep_nomask(getApplicationContext());
            FaceSDKService.flag_disp_user_info1 = PreferenceManager.getPref_disp_user_info(getApplicationContext());

            /** Restore Printer Settings **/
            if(obj.has("printer_control")) {
                PreferenceManager.setPref_printer_control(contexts, (boolean) obj.get("printer_control"));
            }
            if(obj.has("printer_ipaddress_3")) {
                PreferenceManager.setPref_printer_ipaddress_3(contexts, (String) obj.get("printer_ipaddress_3"));
            }
            if(obj.has("printer_ipaddress_2")) {
                PreferenceManager.setPref_printer_ipaddress_2(contexts, (String) obj.get("printer_ipaddress_2"));
            }
            if(obj.has("printer_ipaddress_1")) {
                PreferenceManager.setPref_printer_ipaddress_1(contexts, (String) obj.get("printer_ipaddress_1"));
            }
            if(obj.has("printer_ipaddress_0")) {
                PreferenceManager.setPref_printer_ipaddress_0(contexts, (String) obj.get("printer_ipaddress_0"));
            }
            if(obj.has("printer_recog_ok")) {
                PreferenceManager.setPref_printer_recog_ok(contexts, (boolean) obj.get("printer_recog_ok"));
            }
            if(obj.has("printer_recog_ng")) {
                PreferenceManager.setPref_printer_recog_ng(contexts, (boolean) obj.get("printer_recog_ng"));
            }
            if(obj.has("printer_temp")) {
                PreferenceManager.setPref_printer_temp(contexts, (boolean) obj.get("printer_temp"));
            }
            if(obj.has("printer_mask")) {
                PreferenceManager.setPref_printer_mask(contexts, (boolean) obj.get("printer_mask"));
            }
            if(obj.has("printer_access_photo")) {
                PreferenceManager.setPref_printer_access_photo(contexts, (boolean) obj.get("printer_access_photo"));
            }
            if(obj.has("printer_external_image")) {
                PreferenceManager.setPref_printer_external_image(contexts, (boolean) obj.get("printer_external_image"));
            }
            if(obj.has("printer_no_image")) {
                PreferenceManager.setPref_printer_no_image(contexts, (boolean) obj.get("printer_no_image"));
            }
            // Same rule as the mail flags: refresh the printer flags only after all printer
            // preferences are written.
            FaceSDKService.flag_printer_recog_ok1 = PreferenceManager.getPref_printer_recog_ok(getApplicationContext());
            FaceSDKService.flag_printer_recog_ng1 = PreferenceManager.getPref_printer_recog_ng(getApplicationContext());
            FaceSDKService.flag_printer_temp1 = PreferenceManager.getPref_printer_temp(getApplicationContext());
            FaceSDKService.flag_printer_mask1 = PreferenceManager.getPref_printer_mask(getApplicationContext());
            FaceSDKService.flag_printer_access_photo = PreferenceManager.getPref_printer_access_photo(getApplicationContext());
            FaceSDKService.flag_printer_eximage = PreferenceManager.getPref_printer_external_image(getApplicationContext());
            FaceSDKService.flag_printer_noimage = PreferenceManager.getPref_printer_no_image(getApplicationContext());
            /** Restore Alcohol Setting **/
            if(obj.has("alco_check")) {
                PreferenceManager.setPref_alco_check(contexts, (boolean) obj.get("alco_check"));
            }
            if(obj.has("alco_status_display_time")) {
                PreferenceManager.setPref_alco_status_display_time(contexts,(int) obj.get("alco_status_display_time"));
            }
            if(obj.has("alcoholchecker")) {
                PreferenceManager.setPref_alcoholchecker(contexts, (int) obj.get("alcoholchecker"));
            }
            if(obj.has("alco_signal_sensitivity")) {
                PreferenceManager.setPref_alco_signal_sensitivity(contexts, (int) obj.get("alco_signal_sensitivity"));
            }
            if(obj.has("alco_car_num_qr")) {
                PreferenceManager.setPref_alco_car_num_qr(contexts, (boolean) obj.get("alco_car_num_qr"));
            }
            if(obj.has("alco_threshold")) {
                // alco_threshold goes through toString and parseFloat, so a JSON number and a
                // numeric string both work. A non-numeric string throws NumberFormatException,
                // which is not caught here.
                PreferenceManager.setPref_alco_threshold(contexts, Float.parseFloat(obj.get("alco_threshold").toString()));
            }

            /** Restore Order Settings **/
            if(obj.has("order_system")) {
                PreferenceManager.setPref_order_system(contexts, (boolean) obj.get("order_system"));
            }
            if(obj.has("order_reception_time_0")) {
                PreferenceManager.setPref_order_reception_time_0(contexts,(String) obj.get("order_reception_time_0"));
            }
            if(obj.has("order_reception_time_1")) {
                PreferenceManager.setPref_order_reception_time_1(contexts,(String) obj.get("order_reception_time_1"));
            }
            if(obj.has("order_reception_time_2")) {
                PreferenceManager.setPref_order_reception_time_2(contexts,(String) obj.get("order_reception_time_2"));
            }
            if(obj.has("order_reception_time_3")) {
                PreferenceManager.setPref_order_reception_time_3(contexts,(String) obj.get("order_reception_time_3"));
            }

            if(obj.has("order_display_time")) {
                PreferenceManager.setPref_order_display_time(contexts, (int) obj.get("order_display_time"));
            }

            if(obj.has("order_number")) {
                PreferenceManager.setPref_order_number(contexts, (int) obj.get("order_number"));
            }
            if(obj.has("order_title")) {
                PreferenceManager.setPref_order_title(contexts,(String) obj.get("order_title"));
            }
            if(obj.has("order_1")) {
                PreferenceManager.setPref_order_1(contexts,(String) obj.get("order_1"));
            }
            if(obj.has("order_2")) {
                PreferenceManager.setPref_order_2(contexts,(String) obj.get("order_2"));
            }
            if(obj.has("order_3")) {
                PreferenceManager.setPref_order_3(contexts,(String) obj.get("order_3"));
            }
            if(obj.has("order_4")) {
                PreferenceManager.setPref_order_4(contexts,(String) obj.get("order_4"));
            }
            if(obj.has("order_5")) {
                PreferenceManager.setPref_order_5(contexts,(String) obj.get("order_5"));
            }
            if(obj.has("order_6")) {
                PreferenceManager.setPref_order_6(contexts,(String) obj.get("order_6"));
            }
            if(obj.has("order_receive_confirm")) {
                PreferenceManager.setPref_order_receive_confirm(contexts, (boolean) obj.get("order_receive_confirm"));
            }
            if(obj.has("order_receive_time_0")) {
                PreferenceManager.setPref_order_receive_time_0(contexts,(String) obj.get("order_receive_time_0"));
            }
            if(obj.has("order_receive_time_1")) {
                PreferenceManager.setPref_order_receive_time_1(contexts,(String) obj.get("order_receive_time_1"));
            }
            if(obj.has("order_receive_time_2")) {
                PreferenceManager.setPref_order_receive_time_2(contexts,(String) obj.get("order_receive_time_2"));
            }
            if(obj.has("order_receive_time_3")) {
                PreferenceManager.setPref_order_receive_time_3(contexts,(String) obj.get("order_receive_time_3"));
            }

        } catch (JSONException e) {
            // This is reached when the file is empty or missing (parse of "") or a key holds an
            // unconvertible value for getLong or getDouble. Preferences written before the failure
            // are kept.
            Log.e("Read_DB", "Restore failed : " + e.toString());
            e.printStackTrace();
        }
        // Returns "" when the file has no device_id or could not be parsed.
        return oldID;
    }

    /**
     * Runs the restore only when the updateDB preference is set. It then applies the saved
     * settings, starts the database hand-over for the previous device id, and records the current
     * network address.
     */
    private void DBRestore()
    {
        if(PreferenceManager.getPref_updateDB(getApplicationContext())){
            // The flag is cleared before the restore starts. The restore therefore runs at most
            // once per set flag, even if it throws partway through.
            PreferenceManager.setPref_updateDB(getApplicationContext(), false);
            String old = RestorePreviousSetting();
            // The old id comes from the settings file; the new id is the one already stored for
            // this device. Either may be empty.
            Log.d("Read_DB","old = " + old  + ", new = " + PreferenceManager.getPref_thisID(getApplicationContext()));
            // The old id is passed as returned, which may be "" when the file gave none. The
            // thread is started only after all settings have been written.
            SetDBtoCurrentDevice sdc = new SetDBtoCurrentDevice(old);
            sdc.start();
            // The old address must be read before setPref_thisIP overwrites it, or the log would
            // show the new value twice.
            String oldaddress = PreferenceManager.getPref_thisIP(getApplicationContext());
            String newaddress = getIPAddress(true);
            Log.d("Read_DB", "Network Address changed from : " + oldaddress + ", to : " + newaddress);
            PreferenceManager.setPref_thisIP(getApplicationContext(), newaddress);
            // Called after the new address is stored in the preferences.
            syncIPadress(false);
        }
    }

    /**
     * The session id is kept in its own private preferences file, "sessionCookie", apart from the
     * settings in PreferenceManager. Writing it again replaces the previous value.
     */
    private void setSessionIdInSharedPref(String sessionid){
        SharedPreferences mPreferences = getSharedPreferences("sessionCookie", MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("sessionid",sessionid);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // read right after this sees the new id.
        editor.apply();
    }

    /**
     * Both this callback and onTextChanged call checkTimeout, so each edit of a watched field
     * triggers it twice.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        checkTimeout();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkTimeout();
    }
}
