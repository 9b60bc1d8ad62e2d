package hlds.tst.hl365;
import android.app.Service;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.solsavex.facesdk.FaceSDK;
import com.solsavex.facesdk.type.AntispoofingExtension.MotionInteractionState;
import com.solsavex.license.Activator;
import com.solsavex.license.ActivatorBool;
import com.solsavex.license.ActivatorError;
import com.solsavex.license.ActivatorString;
import com.solsavex.license.remote.LicenseServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceSDKService extends Service {
    public static Handler backup_handler;
    private FaceSDK sdk;
    private Runnable startBackup;

    /**
     * Delegates to the anti-spoofing extension of sdk, so sdk must be set before this is called.
     */
    public MotionInteractionState GetMotionInteractionState()
    {
        return sdk.GetAntispoofingExtension().GetMotionInteractionState();
    }

    private boolean activateLicense() {
        boolean ret = true;
        String ip_address = "";

        Activator activator = new Activator();

        ActivatorBool activatorBool = activator.Initialize();
        Log.d("LOG/D", "Activator.Initialize() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);

        // Activation is skipped only when Initialize succeeded and reported
        // LicenseAlreadyActivated. A failed Initialize, or any other last_error, goes on to
        // activate.
        if ( !activatorBool.result || activatorBool.last_error != ActivatorError.LicenseAlreadyActivated ) {

            try{
                // The address is not sent anywhere. It only tests for a non-loopback IPv4 address,
                // and any exception leaves it "".
                ip_address = getIPAddress(true);
            }catch (Exception e){ }

            // No network address: give up without deinitializing
            if(ip_address.equals("")){
                return false;
            } else {

                ActivatorString activatorString = activator.CreateDeviceCode();
                Log.d("LOG/D", "Activator.CreateDeviceCode() = last_error: " + activatorString.last_error + ", result: " + activatorString.result + ", string: " + activatorString.string);

                LicenseServer licenseServer = new LicenseServer("https://alchera.prod.sentinelcloud.com/");
                String activationCode  = licenseServer.getActivateCode("YOUR_LICENSE_KEY", activatorString.string);
                // Only whether a code arrived is logged, not the code itself.
                Log.d("LOG/D", "LicenseServer.getActivateCode() = " + (activationCode != null ? "<received>" : "null"));

                // Writes the code to the same Download/activate-reg.txt that activateLicense_read
                // reads back. That lets a later run activate without the license server.
                saveFileFace(activationCode);

                activatorBool = activator.ActivateDevice(activationCode);
                Log.d("LOG/DACti", activatorString.string);
                Log.d("LOG/D", "Activator.ActivateDevice() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);
            }
        }

        activatorBool = activator.Deinitialize();
        Log.d("LOG/D", "Activator.Deinitialize() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);

        // The result reflects only Deinitialize. A failed ActivateDevice still returns true as
        // long as Deinitialize succeeds.
        if(!activatorBool.result) ret = false;

        return ret;
    }

    private void activateLicense_read(){
        Log.i("LOG/D", "--------------------[Activate Example]--------------------");

        Activator activator = new Activator();

        ActivatorBool activatorBool = activator.Initialize();
        Log.d("LOG/D", "Activator.Initialize() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);

        // Same skip rule as activateLicense: only an initialized, already activated device avoids
        // ActivateDevice.
        if ( !activatorBool.result || activatorBool.last_error != ActivatorError.LicenseAlreadyActivated ) {
            // A missing or unreadable file yields "", and that empty code is still passed to
            // ActivateDevice.
            String activationCode = readFileFace("/storage/emulated/0/Download", "activate-reg.txt");
            activatorBool = activator.ActivateDevice(activationCode);
            Log.d("LOG/D", "Activator.ActivateDevice() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);
        }

        activatorBool = activator.Deinitialize();
        Log.d("LOG/D", "Activator.Deinitialize() = last_error: " + activatorBool.last_error + ", result: " + activatorBool.result);

        Log.i("LOG/D", "--------------------[Activate Example END]--------------------");
    }
    /**
     * Always targets the fixed path /storage/emulated/0/Download/activate-reg.txt.
     */
    private void saveFileFace(String txt)
    {
        File file = null;
        File root = new File("/storage/emulated/0/Download/");
        file = new File(root, "activate-reg.txt");

        // FileWriter without append replaces the previous contents. An IOException is only
        // printed, so the caller cannot tell the write failed.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(txt);
            writer.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole file as one string, or "" when it cannot be read.
     */
    private String readFileFace(String file_path, String file_name)
    {
        File file = null;
        String readStr = "";
        file = new File(file_path, file_name);

        StringBuilder stringBuffer = new StringBuilder();

        // Line breaks are dropped because lines are joined with no separator. A read error keeps
        // whatever was appended before it, or "" if the file cannot be opened.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // line 변수에 값을 담고 null이 아니면 stringBuffer를 append
                stringBuffer.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        readStr = stringBuffer.toString();
        return readStr;
    }

    /**
     * Copies every file listed under the asset folder rsrc_name into face_bin_path, creating the
     * directory if needed.
     */
    private void copyAssets(String rsrc_name, String face_bin_path) {
        AssetManager as_manager = getAssets();
        String[] files = null;
        try {
            files = as_manager.list(rsrc_name);
        } catch (IOException e) {
            Log.e("copyAssets", "Failed to get asset file list.", e);
        }
        ArrayList<String> entry_list = new ArrayList<>();
        // The entry names are copied into a list first, and the copy loop below iterates that
        // list.
        for(int i = 0 ; i < files.length ; i++){
            entry_list.add(files[i]);
        }

        String DIR_ASSETS = face_bin_path + "/";
        File dir = new File(DIR_ASSETS);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Copy only the asset files that are not yet present
        for (String filename : entry_list) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = as_manager.open(rsrc_name + "/" + filename);
                // Existing files are never overwritten. An asset updated in a newer APK keeps the
                // old copy on disk until that file is removed.
                File outFile = new File(DIR_ASSETS, filename);
                if (!outFile.exists()) {
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    // The input is closed here only on the copy path.
                    in.close();
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                Log.e("copyAssets", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks. Writing only `read` bytes keeps the short last chunk from adding
        // stale buffer bytes. Neither stream is closed here, because the caller owns both.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * useIPv4 selects the first non-loopback IPv4 address, or otherwise the first IPv6 address
     * with its zone removed and upper-cased.
     */
    private String getIPAddress(boolean useIPv4){
        String sAddr = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());

                for (InetAddress addr : addrs) {
                    // Returns the first match in interface enumeration order. sAddr is overwritten
                    // for every non-loopback address, but only a matching one is returned.
                    if (addr.isLoopbackAddress() == false) {
                        sAddr = addr.getHostAddress();

                        // A colon appears only in IPv6 text, so its absence marks IPv4.
                        boolean isIPv4 = (sAddr.indexOf(':') < 0);
                        if( useIPv4 == true ) {
                            if( isIPv4 == true ) return sAddr;
                        }
                        else {
                            if( isIPv4 == false ) {
                                // Strip the IPv6 zone suffix
                                int delim = sAddr.indexOf('%');

                                // Example: "fe80::1a%wlan0" becomes "FE80::1A".
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) { }

        // Reached when nothing matches or enumeration throws. Callers treat "" as having no
        // network.
        return "";
    }

    public void periodic_backup() {

        // The handler runs on the main looper so the Toast is shown from the UI thread. Each call
        // replaces the static handler, and senders must use the current backup_handler.
        backup_handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.what carries the progress percentage. Only multiples of 10 (0, 10, 20 … 100)
                // produce a toast, which keeps the toasts from flooding.
                int count = msg.what;
                if (count % 10 == 0) {
                    Toast.makeText(FaceSDKService.this.getApplicationContext(), " Backup : " + Integer.toString(count) + " % ", Toast.LENGTH_SHORT).show();

                }

            }

        };
        // startBackup runs on a separate thread, off the main looper.
        new Thread(null, startBackup).start();
    }


    /**
     * Depth-first, so children go before their parent directory. It stops at the first failed
     * delete and leaves the rest of the tree in place. A plain file is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Snapshots the current preferences, the device serial and a fixed sw_version into one JSON
     * object stored as setting.txt.
     */
    private void SavePreviousSetup() {

        String MY_SETTING_PATH = getFilesDir().getPath() + "/person_temp";
        String serial = Build.SERIAL;

        Context context = getApplicationContext();
        JSONObject jobj = new JSONObject();

        // A single catch covers every put. A JSONException stops the remaining keys, but the
        // object built so far is still written below.
        try {
            jobj.put("device_id", serial);
            jobj.put("sw_version", "3.24");
            jobj.put("device_name", PreferenceManager.getPref_device_name(context));
            // The stored value is the preference scaled by 8, e.g. a volume preference of 5 is
            // saved as 40.
            jobj.put("volume_level", PreferenceManager.getPref_volume(context) * 8);
            jobj.put("led_brightness", PreferenceManager.getPref_led_brightness(context));
            jobj.put("storage_period", PreferenceManager.getPref_storage_period(context));
            jobj.put("photo_save", PreferenceManager.getPref_photo_save(context));
            jobj.put("voice_guidance", PreferenceManager.getPref_voice_guidance(context));
            jobj.put("voice_guidance_option", PreferenceManager.getPref_voice_guidance_option(context));
            jobj.put("voice_malefemale", PreferenceManager.getPref_voice_malefemale(context));
            jobj.put("brightness_down", PreferenceManager.getPref_brightness_down(context));
            jobj.put("led_switch", PreferenceManager.getPref_led_switch(context));
            jobj.put("display_period", PreferenceManager.getPref_display_period(context));
            jobj.put("restorepath_name", PreferenceManager.getPref_restorepath_name(context));
            jobj.put("path_name", PreferenceManager.getPref_path_name(context));
            jobj.put("backuppath_name", PreferenceManager.getPref_backuppath_name(context));
            jobj.put("backup_hour", PreferenceManager.getPref_backup_hour(context));
            jobj.put("backup_minutes", PreferenceManager.getPref_backup_minutes(context));
            jobj.put("backup_switch", PreferenceManager.getPref_backup_switch(context));
            jobj.put("time_sync", PreferenceManager.getPref_time_sync(context));
            jobj.put("ntp_server", PreferenceManager.getPref_ntp_server(context));
            jobj.put("ntp_last_fetch_time", PreferenceManager.getPref_ntp_last_fetch_time(context));
            jobj.put("facedetection", PreferenceManager.getPref_facedetection(context));
            jobj.put("liveness", PreferenceManager.getPref_liveness(context));
            jobj.put("recog_alarm", PreferenceManager.getPref_recog_alarm(context));
            jobj.put("recog_sound", PreferenceManager.getPref_recog_sound(context));
            jobj.put("detection_position", PreferenceManager.getPref_detection_position(context));

            jobj.put("attendanceSystem", PreferenceManager.getPref_attendanceSystem(context));
            jobj.put("display_period_attendance", PreferenceManager.getPref_display_period_attendance(context));
            jobj.put("gooutManagement", PreferenceManager.getPref_gooutManagement(context));
            jobj.put("terminalNumber", PreferenceManager.getPref_terminalNumber(context));
            jobj.put("dataSyncCheck", PreferenceManager.getPref_dataSyncCheck(context));
            jobj.put("check_in", PreferenceManager.getPref_check_in(context));
            jobj.put("check_out", PreferenceManager.getPref_check_out(context));
            jobj.put("go_out", PreferenceManager.getPref_go_out(context));
            jobj.put("come_back", PreferenceManager.getPref_come_back(context));

            jobj.put("notification_temp", PreferenceManager.getPref_notification_temp(context));
            jobj.put("temp_unit_change", PreferenceManager.getPref_temp_unit_change(context));
            jobj.put("temp_unit_web", PreferenceManager.getPref_temp_unit_web(context));
            jobj.put("notification_thermalimage", PreferenceManager.getPref_notification_thermalimage(context));
            jobj.put("notification_thermalalarm", PreferenceManager.getPref_notification_thermalalarm(context));
            jobj.put("notification_thermalsound", PreferenceManager.getPref_notification_thermalsound(context));
            jobj.put("notification_thermalblackbody", PreferenceManager.getPref_notification_thermalblackbody(context));
            jobj.put("temp_offset", PreferenceManager.getPref_temp_offset(context));
            jobj.put("temp_correction", PreferenceManager.getPref_temp_correction(context));
            // The JSON key is temp_correction_index even though the getter is
            // getPref_temp_correction1.
            jobj.put("temp_correction_index", PreferenceManager.getPref_temp_correction1(context));


            jobj.put("notification_masksensing", PreferenceManager.getPref_notification_masksensing(context));
            jobj.put("notification_maskalarm", PreferenceManager.getPref_notification_maskalarm(context));
            jobj.put("notification_masksound", PreferenceManager.getPref_notification_masksound(context));

            jobj.put("notification_qrcodecheck", PreferenceManager.getPref_notification_qrcodecheck(context));
            jobj.put("qrcode_recovery", PreferenceManager.getPref_qrcode_recovery(context));
            jobj.put("passcode_recovery", PreferenceManager.getPref_passcode_recovery(context));

            jobj.put("notification_gate_control", PreferenceManager.getPref_notification_gate_control(context));
            jobj.put("gate_reg_passing", PreferenceManager.getPref_gate_reg_passing(context));
            jobj.put("gate_thermal", PreferenceManager.getPref_gate_thermal(context));
            jobj.put("gate_mask", PreferenceManager.getPref_gate_mask(context));
            jobj.put("gate_reg_passing1", PreferenceManager.getPref_gate_reg_passing1(context));
            jobj.put("gate_thermal1", PreferenceManager.getPref_gate_thermal1(context));
            jobj.put("gate_mask1", PreferenceManager.getPref_gate_mask1(context));
            jobj.put("gate_close", PreferenceManager.getPref_gate_close(context));
            jobj.put("gate_open", PreferenceManager.getPref_gate_open(context));
            jobj.put("gate_alarm", PreferenceManager.getPref_gate_alarm(context));
            jobj.put("gate_alarm_thermal", PreferenceManager.getPref_gate_alarm_thermal(context));
            jobj.put("alarm_mask", PreferenceManager.getPref_alarm_mask(context));
            jobj.put("gate_alarm_thermal1", PreferenceManager.getPref_gate_alarm_thermal1(context));
            jobj.put("alarm_mask1", PreferenceManager.getPref_alarm_mask1(context));


            jobj.put("company_name", PreferenceManager.getPref_company_name(context));
            jobj.put("division_name", PreferenceManager.getPref_division_name(context));
            jobj.put("department_name", PreferenceManager.getPref_department_name(context));
            jobj.put("team_name", PreferenceManager.getPref_team_name(context));

            jobj.put("mail_sender_account", PreferenceManager.getPref_mail_sender_account(context));
            jobj.put("application_password", PreferenceManager.getPref_application_password(context));
            jobj.put("mail_send", PreferenceManager.getPref_mail_send(context));
            jobj.put("admin_mail_address", PreferenceManager.getPref_admin_mail_address(context));
            jobj.put("abnrep_fever", PreferenceManager.getPref_abnrep_fever(context));
            jobj.put("abnrep_nomask", PreferenceManager.getPref_abnrep_nomask(context));
            jobj.put("mail_send_condition", PreferenceManager.getPref_mail_send_condition(context));
            jobj.put("mail_repeater_func", PreferenceManager.getPref_mail_repeater_func(context));
            jobj.put("mail_repeat_num", PreferenceManager.getPref_mail_repeat_num(context));

            jobj.put("mail_recog_ok", PreferenceManager.getPref_mail_recog_ok(context));
            jobj.put("mail_recog_ng", PreferenceManager.getPref_mail_recog_ng(context));

            jobj.put("disp_user_info", PreferenceManager.getPref_disp_user_info(context));

            jobj.put("printer_control", PreferenceManager.getPref_printer_control(context));
            jobj.put("printer_ipaddress_3", PreferenceManager.getPref_printer_ipaddress_3(context));
            jobj.put("printer_ipaddress_2", PreferenceManager.getPref_printer_ipaddress_2(context));
            jobj.put("printer_ipaddress_1", PreferenceManager.getPref_printer_ipaddress_1(context));
            jobj.put("printer_ipaddress_0", PreferenceManager.getPref_printer_ipaddress_0(context));
            jobj.put("printer_recog_ok", PreferenceManager.getPref_printer_recog_ok(context));
            jobj.put("printer_recog_ng", PreferenceManager.getPref_printer_recog_ng(context));
            jobj.put("printer_temp", PreferenceManager.getPref_printer_temp(context));
            jobj.put("printer_mask", PreferenceManager.getPref_printer_mask(context));

            jobj.put("printer_access_photo", PreferenceManager.getPref_printer_access_photo(context));
            jobj.put("printer_external_image", PreferenceManager.getPref_printer_external_image(context));
            jobj.put("printer_no_image", PreferenceManager.getPref_printer_no_image(context));

            jobj.put("alco_check", PreferenceManager.getPref_alco_check(getApplicationContext()));
            jobj.put("alco_status_display_time", PreferenceManager.getPref_alco_status_display_time(getApplicationContext()));
            jobj.put("alcoholchecker", PreferenceManager.getPref_alcoholchecker(getApplicationContext()));
            jobj.put("alco_signal_sensitivity", PreferenceManager.getPref_alco_signal_sensitivity(getApplicationContext()));
            jobj.put("alco_car_num_qr", PreferenceManager.getPref_alco_car_num_qr(getApplicationContext()));
            jobj.put("alco_threshold", PreferenceManager.getPref_alco_threshold(getApplicationContext()));

            jobj.put("order_system", PreferenceManager.getPref_order_system(context));
            jobj.put("order_reception_time_0", PreferenceManager.getPref_order_reception_time_0(context));
            jobj.put("order_reception_time_1", PreferenceManager.getPref_order_reception_time_1(context));
            jobj.put("order_reception_time_2", PreferenceManager.getPref_order_reception_time_2(context));
            jobj.put("order_reception_time_3", PreferenceManager.getPref_order_reception_time_3(context));
            jobj.put("order_display_time", PreferenceManager.getPref_order_display_time(context));
            jobj.put("order_number", PreferenceManager.getPref_order_number(context));
            jobj.put("order_title", PreferenceManager.getPref_order_title(context));
            jobj.put("order_1", PreferenceManager.getPref_order_1(context));
            jobj.put("order_2", PreferenceManager.getPref_order_2(context));
            jobj.put("order_3", PreferenceManager.getPref_order_3(context));
            jobj.put("order_4", PreferenceManager.getPref_order_4(context));
            jobj.put("order_5", PreferenceManager.getPref_order_5(context));
            jobj.put("order_6", PreferenceManager.getPref_order_6(context));
            jobj.put("order_receive_confirm", PreferenceManager.getPref_order_receive_confirm(context));
            jobj.put("order_receive_time_0", PreferenceManager.getPref_order_receive_time_0(context));
            jobj.put("order_receive_time_1", PreferenceManager.getPref_order_receive_time_1(context));
            jobj.put("order_receive_time_2", PreferenceManager.getPref_order_receive_time_2(context));
            jobj.put("order_receive_time_3", PreferenceManager.getPref_order_receive_time_3(context));

            // The ma_ keys hold the messageAccesslog preferences.
            jobj.put("ma_type", PreferenceManager.getPref_messageAccesslog_type(context));
            jobj.put("ma_host_ip", PreferenceManager.getPref_messageAccesslog_hostIp(context));
            jobj.put("ma_port", PreferenceManager.getPref_messageAccesslog_port(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String fStr = jobj.toString();

        File file = null;
        FileOutputStream fos = null;

        String sdPath = MY_SETTING_PATH;

        File file2 = new File(sdPath);
        // mkdirs returns false when the directory already exists. The exists check below is what
        // decides whether to write.
        file2.mkdirs();

        // Replace any previous setting.txt
        if(file2.exists()) {
            // The result is getFilesDir()/person_temp/setting.txt.
            file = new File(file2, "setting.txt");
            boolean ff = file.exists();
            if (ff == true) {
                // The old file is deleted before writing, so a failed write leaves no stale
                // setting.txt behind.
                file.delete();
            }
            try {
                fos = new FileOutputStream(file);
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                fos.write(fStr.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private String readlocalkeyFile()
    {
        File file = null;
        String readStr = "";
        String path = getFilesDir().getPath();
        // The leading slash in the child name still resolves under getFilesDir(), giving
        // getFilesDir()/localkey.
        file = new File(path, "/localkey");

        // A missing key file returns "" without trying to open it.
        if(!file.exists()) return "";

        StringBuilder stringBuffer = new StringBuilder();

        // Lines are concatenated with their line breaks removed.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // line 변수에 값을 담고 null이 아니면 stringBuffer를 append
                stringBuffer.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        readStr = stringBuffer.toString();

        return readStr;
    }

}
