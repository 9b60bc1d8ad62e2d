/*
 * Persists the app's device settings as typed key/value pairs in one private SharedPreferences
 * file, through static getter/setter pairs. The only state they share is that file and the
 * defaultSensitivityIndex field. Each getter opens the file through getPreferences and returns the
 * stored value, or a hardcoded or resource-derived default when the key is absent. Each setter
 * opens its own editor, writes its key (two keys for the language) and commits synchronously, so
 * separate setter calls are independent writes rather than one transaction. A key must keep the
 * same type in its getter and setter, since reading a key stored under another type throws
 * ClassCastException.
 */
package hlds.tst.hl365;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every member is static, so callers use it without an instance. Each method takes a Context only
 * to reach the shared file. Key strings are the persistent contract: renaming one leaves earlier
 * stored values under the old key, and the getter falls back to its default.
 */
public class PreferenceManager {
    /**
     * File name passed to getSharedPreferences. Changing it points every accessor at a different,
     * empty file, so all getters return their defaults while earlier values stay in the old file.
     */
    public static final String PREFERENCES_NAME = "rebuild_preference";
    /**
     * Mutable fallback for the alco_signal_sensitivity key, never persisted itself. It starts at 0
     * as a static int, and getPref_alco_signal_sensitivity reads whatever it holds at call time,
     * so assign it before that getter runs if another fallback is wanted.
     */
    public static int defaultSensitivityIndex;
    /**
     * MODE_PRIVATE limits the file to this app's user ID. The framework caches one instance per
     * file name in a process, so every call returns the same in-memory map and reads after the
     * first load do not go to disk.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Both keys go through one editor and one commit, so the index and its string form are written
     * together. Callers that read them separately rely on both having been set through this
     * method.
     */
    public static void setPref_language(Context ctx, int language_idx, String str_language_idx) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("language_index", language_idx);
        editor.putString("language", str_language_idx);
        // commit writes to disk synchronously and blocks the calling thread until it finishes.
        // Every setter below follows the same open-put-commit pattern.
        editor.commit();
    }

    public static int getPref_language(Context ctx) {
        // Returns index 0 when no language was ever saved, which is the same value a caller gets
        // after explicitly saving index 0.
        return getPreferences(ctx).getInt("language_index", 0);
    }
    public static String getPref_language_str(Context ctx){
        // Returns an empty string when unset, so before the first setPref_language call this
        // getter and getPref_language can disagree: one gives index 0, the other no text.
        return getPreferences(ctx).getString("language", "");
    }

    public static String getPref_device_name(Context ctx){
        // Reads device_name, which is a different key from this_device_name used by
        // setPref_thisName and getPref_thisName; the two values are stored and returned
        // independently.
        return getPreferences(ctx).getString("device_name", "");
    }

    /**
     * Any string is stored as given. Passing null to putString removes the key, so the getter
     * afterwards returns the empty default.
     */
    public static void setPref_device_name(Context ctx, String device_name){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("device_name", device_name);
        editor.commit();
    }

    public static String getPref_network_name(Context ctx){
        // Falls back to a fixed local host string when nothing was stored, so callers always get a
        // non-empty host even on first use.
        return getPreferences(ctx).getString("network_name", "127.0.0.1");
    }

    /**
     * Writes the network_name key. The parameter name plays no part in choosing the key.
     */
    public static void setPref_network_name(Context ctx, String device_name){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("network_name", device_name);
        editor.commit();
    }
    /**
     * Float key with default 0, so an unset offset and a stored 0 read the same and leave a
     * reading unchanged if added to it.
     */
    public static float getPref_temp_offset(Context ctx) {
        return getPreferences(ctx).getFloat("temp_offset", 0);
    }

    /**
     * Stored with putFloat. Reading the same key with getInt or getString would throw
     * ClassCastException, so its type must stay float.
     */
    public static void setPref_temp_offset(Context ctx, float offset) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putFloat("temp_offset", offset);
        editor.commit();
    }
    /**
     * Float key temp_correction with default 37.5. It is separate from the int key
     * temp_correction_index read by getPref_temp_correction1, so setting one leaves the other
     * untouched.
     */
    public static float getPref_temp_correction(Context ctx) {
        return getPreferences(ctx).getFloat("temp_correction", 37.5f);
    }

    public static void setPref_temp_correction(Context ctx, float offset) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putFloat("temp_correction", offset);
        editor.commit();
    }
    /**
     * Defaults to 3 when unset. It is independent of display_period_attendance, which has its own
     * default of 5.
     */
    public static int getPref_display_period(Context ctx) {
        return getPreferences(ctx).getInt("display_period", 3);
    }

    /**
     * Any int is accepted and stored unchanged; no range is enforced here, so callers must keep
     * the value within whatever the display code expects.
     */
    public static void setPref_display_period(Context ctx, int period) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("display_period", period);
        editor.commit();
    }

    /**
     * Stored under volume_level, not volume; removeKey needs that exact string. Defaults to 3.
     */
    public static int getPref_volume(Context ctx) {
        return getPreferences(ctx).getInt("volume_level", 3);
    }

    public static void setPref_volume(Context ctx, int volume) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("volume_level", volume);
        editor.commit();
    }

    /**
     * Stored under led_level with default 50. No bounds check is made on read or write.
     */
    public static int getPref_led_brightness(Context ctx) {
        return getPreferences(ctx).getInt("led_level", 50);
    }

    public static void setPref_led_brightness(Context ctx, int brightness) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("led_level", brightness);
        editor.commit();
    }

    /**
     * Stored as free text under period_options with default 2w. Readers must parse the same format
     * that writers store.
     */
    public static String getPref_storage_period(Context ctx) {
        return getPreferences(ctx).getString("period_options", "2w");
    }

    /**
     * The string is written verbatim, so any format change in writers must be matched by every
     * reader of this key.
     */
    public static void setPref_storage_period(Context ctx, String period) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("period_options", period);
        editor.commit();
    }

    /**
     * Deletes one key, so its getter returns its default again, and removing an absent key changes
     * nothing. The argument is the stored key, not the method name: to reset the volume pass
     * volume_level, after which getPref_volume returns 3.
     */
    public static void removeKey(Context ctx, String key) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Wipes every key in the file, including language, network, master/slave and mail settings.
     * After the commit every getter reverts to its default, for example getPref_volume returns 3
     * and getPref_backup_hour returns 2.
     */
    public static void clear(Context ctx) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns a boxed Boolean, defaulting to true. The primitive from getBoolean is autoboxed, so
     * the result is never null.
     */
    public static Boolean getPref_notification_temp(Context ctx) {
        return getPreferences(ctx).getBoolean("notification_temp", true);
    }

    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws NullPointerException
     * before anything is written.
     */
    public static void setPref_notification_temp(Context ctx, Boolean bTrue) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("notification_temp", bTrue);
        editor.commit();
    }
    /**
     * Boxed result defaulting to true, read from notification_mask, which is a different key from
     * masksensing, maskalarm and masksound below.
     */
    public static Boolean getPref_notification_mask(Context ctx) {
        return getPreferences(ctx).getBoolean("notification_mask", true);
    }

    /**
     * As with the temperature flag, a null argument fails on unboxing before the editor writes.
     */
    public static void setPref_notification_mask(Context ctx, Boolean bTrue) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("notification_mask", bTrue);
        editor.commit();
    }
    /**
     * Face Detection
     */
    public static boolean getPref_facedetection(Context ctx){
        // Defaults to true, so this flag is on until a false value is stored or after clear.
        return getPreferences(ctx).getBoolean("facedetection",true);
    }
    /**
     * Writes facedetection. Only the boolean passed in is stored; no related flag is changed
     * alongside it.
     */
    public static void setPref_facedetection(Context ctx, boolean faceRecog){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("facedetection", faceRecog);
        editor.commit();
    }
    /**
     * Liveness Detection
     */
    public static boolean getPref_liveness(Context ctx){
        // Defaults to false, unlike face detection, so the two flags start in different states.
        return getPreferences(ctx).getBoolean("liveness",false);
    }

    /**
     * Stores the liveness flag alone; enabling it does not switch face detection on, so the two
     * keys stay independent.
     */
    public static void setPref_liveness(Context ctx,boolean liveness){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("liveness",liveness);
        editor.commit();
    }
    /**
     * Unrecognition Alarm
     */
    public static boolean getPref_recog_alarm(Context ctx){
        // The stored key is unrecog_alarm even though the method name drops the prefix, and
        // removeKey must be given the key string. Defaults to true.
        return getPreferences(ctx).getBoolean("unrecog_alarm",true);
    }
    public static void setPref_recog_alarm(Context ctx, boolean unrecog_alarm){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("unrecog_alarm",unrecog_alarm);
        editor.commit();
    }
    /**
     * Reads unrecog_sound, defaulting to false, so the sound is off by default while the alarm key
     * above is on.
     */
    public static boolean getPref_recog_sound(Context ctx){
        return getPreferences(ctx).getBoolean("unrecog_sound",false);
    }
    /**
     * Writes only unrecog_sound; the alarm flag stays as it was.
     */
    public static void setPref_recog_sound(Context ctx,boolean unrecog_sound){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("unrecog_sound",unrecog_sound);
        editor.commit();
    }

    /**
     * bounding box
     */
    public static boolean getPref_detection_position(Context ctx){
        // Defaults to true when nothing is stored.
        return getPreferences(ctx).getBoolean("detection_position",true);
    }
    /**
     * The argument, whatever its name, is written to detection_position and to no other key.
     */
    public static void setPref_detection_position(Context ctx, boolean masked){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("detection_position",masked);
        editor.commit();
    }
    /**
     * Attendance System
     */
    public static boolean getPref_attendanceSystem(Context ctx){
        // Defaults to false. Its display time is the separate key read below.
        return getPreferences(ctx).getBoolean("attendanceSystem",false);
    }
    public static void setPref_attendanceSystem(Context ctx, boolean system){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("attendanceSystem",system);
        editor.commit();
    }
    /**
     * Defaults to 5, independent of the general display_period default of 3.
     */
    public static int getPref_display_period_attendance(Context ctx) {
        return getPreferences(ctx).getInt("display_period_attendance", 5);
    }

    /**
     * Any int is stored; the value is not checked against the general display period.
     */
    public static void setPref_display_period_attendance(Context ctx, int period) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("display_period_attendance", period);
        editor.commit();
    }
    /**
     * Passcode Input
     */
    public static boolean getPref_passcode_recovery(Context cxt){
        // Defaults to false. Uses the same file as every other accessor; only the parameter name
        // differs.
        return getPreferences(cxt).getBoolean("passcode_recovery",false);
    }
    public static void setPref_passcode_recovery(Context ctx, boolean passward){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("passcode_recovery",passward);
        editor.commit();
    }
    /**
     * QRCode Input
     */
    public static boolean getPref_qrcode_recovery(Context cxt){
        // Separate key from passcode_recovery, so both recovery flags can be true at once; nothing
        // here makes them exclusive.
        return getPreferences(cxt).getBoolean("qrcode_recovery",false);
    }
    public static void setPref_qrcode_recovery(Context ctx, boolean qrcode){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("qrcode_recovery",qrcode);
        editor.commit();
    }
    /**
     * GoingOut
     */
    public static boolean getPref_gooutManagement(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("gooutManagement",false);
    }
    public static void setPref_gooutManagement(Context ctx, boolean goout){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gooutManagement",goout);
        editor.commit();
    }
    /**
     * Terminal Number
     */
    public static int getPref_terminalNumber(Context cxt){
        // Defaults to 0, so an unset terminal number cannot be told apart from a stored 0.
        return getPreferences(cxt).getInt("terminalNumber",0);
    }
    /**
     * Any int, including negatives, is stored unchanged.
     */
    public static void setPref_terminalNumber(Context ctx, int terminalNumber){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("terminalNumber",terminalNumber);
        editor.commit();
    }
    /**
     * Data Sync
     */
    public static boolean getPref_dataSyncCheck(Context cxt){
        // Defaults to true, so this check is on until explicitly stored as false.
        return getPreferences(cxt).getBoolean("dataSyncCheck",true);
    }
    public static void setPref_dataSyncCheck(Context ctx, boolean goout){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("dataSyncCheck",goout);
        editor.commit();
    }
    /**
     * MSG Setting(GoingOut)
     */
    public static String getPref_check_in(Context cxt){
        // The default comes from the string resource each time, so an unset message follows the
        // Context's current locale while a stored one stays fixed. Java evaluates the argument
        // first, so the resource is looked up even when a value is stored.
        return getPreferences(cxt).getString("check_in", cxt.getResources().getString(R.string.txt_check_in));
    }
    /**
     * Once this commits, later reads return the stored text and ignore the resource default until
     * the key is removed or cleared.
     */
    public static void setPref_check_in(Context ctx, String STARTONLINE){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("check_in",STARTONLINE);
        editor.commit();
    }

    public static String getPref_check_out(Context cxt){
        // Same pattern as check_in: the resource default applies only while check_out is absent.
        return getPreferences(cxt).getString("check_out", cxt.getResources().getString(R.string.txt_check_out));
    }
    public static void setPref_check_out(Context ctx, String QUICK_ATT){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("check_out",QUICK_ATT);
        editor.commit();
    }

    public static String getPref_go_out(Context cxt){
        // Resolves its resource default on every call, and a stored go_out value overrides it.
        return getPreferences(cxt).getString("go_out", cxt.getResources().getString(R.string.txt_go_out));
    }
    public static void setPref_go_out(Context ctx, String OUTONLINE){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("go_out",OUTONLINE);
        editor.commit();
    }

    public static String getPref_come_back(Context cxt){
        // Resource-backed default for come_back, resolved per call like the other three messages.
        return getPreferences(cxt).getString("come_back", cxt.getResources().getString(R.string.txt_come_back));
    }
    public static void setPref_come_back(Context ctx, String FINISHONLINE){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("come_back",FINISHONLINE);
        editor.commit();
    }
    /**
     * Alco check
     */
    public static boolean getPref_alco_check(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("alco_check",false);
    }
    public static void setPref_alco_check(Context ctx, boolean alcoCheck){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("alco_check",alcoCheck);
        editor.commit();
    }
    /**
     * Defaults to 3. It is a separate key from order_display_time, which shares the same default.
     */
    public static int getPref_alco_status_display_time(Context cxt){
        return getPreferences(cxt).getInt("alco_status_display_time",3);
    }
    public static void setPref_alco_status_display_time(Context ctx,int time){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("alco_status_display_time",time);
        editor.commit();
    }
    public static int getPref_alco_signal_sensitivity(Context cxt){
        // The default is read from the static field at call time. If the field holds 2 and nothing
        // is stored, this returns 2. After setPref_alco_signal_sensitivity(ctx, 4), it returns 4
        // whatever the field holds.
        return getPreferences(cxt).getInt("alco_signal_sensitivity",defaultSensitivityIndex);
    }
    /**
     * Writing here makes the static default irrelevant for this key until removeKey or clear
     * deletes it.
     */
    public static void setPref_alco_signal_sensitivity(Context ctx,int sensitivity){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("alco_signal_sensitivity",sensitivity);
        editor.commit();
    }
    public static boolean getPref_alco_car_num_qr(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("alco_car_num_qr",false);
    }
    public static void setPref_alco_car_num_qr(Context ctx, boolean carNumQr){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("alco_car_num_qr",carNumQr);
        editor.commit();
    }
    public static float getPref_alco_threshold(Context cxt){
        // Float key defaulting to 0.05. It must be read as float, since getInt on this key would
        // throw ClassCastException.
        return getPreferences(cxt).getFloat("alco_threshold",0.05f);
    }
    /**
     * Stored with float precision, so a value such as 0.1 is kept as the nearest float, not an
     * exact decimal.
     */
    public static void setPref_alco_threshold(Context ctx, float alco_threshold){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putFloat("alco_threshold",alco_threshold);
        editor.commit();
    }
    /**
     * Defaults to false when unset.
     */
    public static boolean getPref_alco_debug(Context cxt){
        return getPreferences(cxt).getBoolean("alco_debug",false);
    }
    public static void setPref_alco_debug(Context ctx, boolean alco_debug){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("alco_debug",alco_debug);
        editor.commit();
    }
    /**
     * Stored verbatim with no format check. An empty string and an absent key both read back as
     * empty.
     */
    public static void setPref_bluetooth_address(Context ctx,String address){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("bluetooth_address",address);
        editor.commit();
    }
    public static String getPref_bluetooth_address(Context ctx){
        return getPreferences(ctx).getString("bluetooth_address","");
    }
    public static void setPref_alcoholchecker(Context ctx,int id){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("alcoholchecker",id);
        editor.commit();
    }
    public static int getPref_alcoholchecker(Context ctx){
        // Defaults to 0, which matches a stored 0, so callers cannot tell an unset selection from
        // id 0.
        return getPreferences(ctx).getInt("alcoholchecker",0);
    }
    /**
     * Order System
     */
    public static boolean getPref_order_system(Context ctx){
        // Defaults to false, so the order feature starts disabled.
        return getPreferences(ctx).getBoolean("order_system",false);
    }
    public static void setPref_order_system(Context ctx, boolean order){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("order_system",order);
        editor.commit();
    }
    public static String getPref_order_reception_time_0(Context cxt){
        // Stored as text with default 00, so leading zeros survive. No numeric range is checked on
        // write.
        return getPreferences(cxt).getString("order_reception_time_0", "00");
    }
    /**
     * Any string is written unchanged, for example 7 stays 7 and is not padded to 07.
     */
    public static void setPref_order_reception_time_0(Context ctx, String hour){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_reception_time_0",hour);
        editor.commit();
    }
    public static String getPref_order_reception_time_1(Context cxt){
        // Defaults to 10 as text when unset.
        return getPreferences(cxt).getString("order_reception_time_1", "10");
    }
    public static void setPref_order_reception_time_1(Context ctx, String miniute){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_reception_time_1",miniute);
        editor.commit();
    }
    public static String getPref_order_reception_time_2(Context cxt){
        // Defaults to 00 as text when unset.
        return getPreferences(cxt).getString("order_reception_time_2", "00");
    }
    public static void setPref_order_reception_time_2(Context ctx, String hour){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_reception_time_2",hour);
        editor.commit();
    }
    public static String getPref_order_reception_time_3(Context cxt){
        // Defaults to 16 as text when unset; callers that compare times must parse these strings
        // themselves.
        return getPreferences(cxt).getString("order_reception_time_3", "16");
    }
    public static void setPref_order_reception_time_3(Context ctx, String miniute){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_reception_time_3",miniute);
        editor.commit();
    }
    public static int getPref_order_display_time(Context cxt){
        // Defaults to 3 when unset.
        return getPreferences(cxt).getInt("order_display_time",3);
    }
    public static void setPref_order_display_time(Context ctx,int time){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("order_display_time",time);
        editor.commit();
    }
    public static int getPref_order_number(Context cxt){
        // Defaults to 0, and any int written by the setter is returned unchanged.
        return getPreferences(cxt).getInt("order_number",0);
    }
    public static void setPref_order_number(Context ctx,int number){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("order_number",number);
        editor.commit();
    }
    public static String getPref_order_title(Context cxt){
        // Defaults to the literal text title when unset.
        return getPreferences(cxt).getString("order_title", "title");
    }
    public static void setPref_order_title(Context ctx, String hour){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_title",hour);
        editor.commit();
    }
    public static String getPref_order_1(Context cxt){
        // The default equals the key name, so an unset slot reads back as its own key:
        // getPref_order_3 returns order_3 until a value is stored.
        return getPreferences(cxt).getString("order_1", "order_1");
    }
    /**
     * Each order slot has its own key, so writing slot 1 leaves slots 2 to 6 at their stored or
     * default values.
     */
    public static void setPref_order_1(Context ctx, String hour){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_1",hour);
        editor.commit();
    }
    public static String getPref_order_2(Context cxt){
        return getPreferences(cxt).getString("order_2", "order_2");
    }
    public static void setPref_order_2(Context ctx, String hour){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_2",hour);
        editor.commit();
    }
    public static String getPref_order_3(Context cxt){
        return getPreferences(cxt).getString("order_3", "order_3");
    }
    public static void setPref_order_3(Context ctx, String hour){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_3",hour);
        editor.commit();
    }
    public static String getPref_order_4(Context cxt){
        return getPreferences(cxt).getString("order_4", "order_4");
    }
    public static void setPref_order_4(Context ctx, String hour){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_4",hour);
        editor.commit();
    }
    public static String getPref_order_5(Context cxt){
        return getPreferences(cxt).getString("order_5", "order_5");
    }
    public static void setPref_order_5(Context ctx, String hour){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_5",hour);
        editor.commit();
    }
    public static String getPref_order_6(Context cxt){
        return getPreferences(cxt).getString("order_6", "order_6");
    }
    public static void setPref_order_6(Context ctx, String hour){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_6",hour);
        editor.commit();
    }
    public static boolean getPref_order_receive_confirm(Context ctx){
        // Defaults to false when unset.
        return getPreferences(ctx).getBoolean("order_receive_confirm",false);
    }
    public static void setPref_order_receive_confirm(Context ctx, boolean order){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("order_receive_confirm",order);
        editor.commit();
    }
    public static String getPref_order_receive_time_0(Context cxt){
        // Text with default 00, stored and read like the reception times above.
        return getPreferences(cxt).getString("order_receive_time_0", "00");
    }
    public static void setPref_order_receive_time_0(Context ctx, String hour){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_receive_time_0",hour);
        editor.commit();
    }
    public static String getPref_order_receive_time_1(Context cxt){
        // Defaults to 13 as text when unset.
        return getPreferences(cxt).getString("order_receive_time_1", "13");
    }
    public static void setPref_order_receive_time_1(Context ctx, String miniute){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_receive_time_1",miniute);
        editor.commit();
    }
    public static String getPref_order_receive_time_2(Context cxt){
        // Defaults to 00 as text when unset.
        return getPreferences(cxt).getString("order_receive_time_2", "00");
    }
    public static void setPref_order_receive_time_2(Context ctx, String hour){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_receive_time_2",hour);
        editor.commit();
    }
    public static String getPref_order_receive_time_3(Context cxt){
        // Defaults to 12 as text when unset. No check relates these four receive values to each
        // other.
        return getPreferences(cxt).getString("order_receive_time_3", "12");
    }
    public static void setPref_order_receive_time_3(Context ctx, String miniute){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("order_receive_time_3",miniute);
        editor.commit();
    }



    /**
     *  Voice -- Guidance,Language,Male Female
     */
    public static boolean getPref_voice_guidance(Context ctx){
        // The key is plain voice, shared by no other accessor. Defaults to true.
        return getPreferences(ctx).getBoolean("voice",true);
    }
    public static void setPref_voice_guidance(Context ctx, boolean web){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("voice",web);
        editor.commit();
    }

    public static boolean getPref_voice_guidance_option(Context ctx){
        // Independent of the voice key, so this option can be true while guidance itself is stored
        // as false.
        return getPreferences(ctx).getBoolean("voice_option",false);
    }
    public static void setPref_voice_guidance_option(Context ctx, boolean web){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("voice_option",web);
        editor.commit();
    }

    public static boolean getPref_voice_malefemale(Context ctx){
        // A single boolean with default false. Its meaning comes from whichever caller reads it;
        // nothing here maps it to a value.
        return getPreferences(ctx).getBoolean("voice_male_female",false);
    }
    public static void setPref_voice_malefemale(Context ctx, boolean web){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("voice_male_female",web);
        editor.commit();
    }

    /**
     *  LED Auto Brightness Down
     */
    public static boolean getPref_brightness_down(Context ctx){
        // Defaults to false when unset.
        return getPreferences(ctx).getBoolean("brightness_down",false);
    }
    public static void setPref_brightness_down(Context ctx, boolean web){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("brightness_down",web);
        editor.commit();
    }

    /**
     *  LED On/Off
     */
    public static boolean getPref_led_switch(Context ctx){
        // Stored under ledswitch, defaulting to true. It is separate from led_level, so turning
        // the switch off keeps the stored brightness.
        return getPreferences(ctx).getBoolean("ledswitch",true);
    }
    public static void setPref_led_switch(Context ctx, boolean web){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("ledswitch",web);
        editor.commit();
    }

    /**
     *  Photo Save
     */
    public static boolean getPref_photo_save(Context ctx){
        // Defaults to false when unset.
        return getPreferences(ctx).getBoolean("photosave",false);
    }
    public static void setPref_photo_save(Context ctx, boolean web){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("photosave",web);
        editor.commit();
    }

    /**
     * Time Synchronization
     */
    public static boolean getPref_time_sync(Context ctx){
        // Defaults to false, so time sync stays off until a value is stored.
        return getPreferences(ctx).getBoolean("timesync",false);
    }
    public static void setPref_time_sync(Context ctx, boolean web){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("timesync",web);
        editor.commit();
    }
    public static String getPref_ntp_server(Context ctx) {
        // The server string falls back to a resource value resolved on each call, so an unset
        // server follows the app's resources and a stored one overrides it.
        return getPreferences(ctx).getString("ntp_server", ctx.getResources().getString(R.string.txt_ntp_default_server));
    }

    public static void setPref_ntp_server(Context ctx, String useid) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("ntp_server", useid);
        editor.commit();
    }
    public static long getPref_ntp_last_fetch_time(Context ctx) {
        // Long key defaulting to 0, so a getter result of 0 cannot be told apart from an
        // explicitly stored 0.
        return getPreferences(ctx).getLong("ntp_last_fetch_time", 0);
    }

    /**
     * Stored with putLong. Reading this key as int would throw ClassCastException even for small
     * values.
     */
    public static void setPref_ntp_last_fetch_time(Context ctx, long offset) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putLong("ntp_last_fetch_time", offset);
        editor.commit();
    }

    /**
     * Register temp,Mask setting
     */

    public static boolean getPref_temp_unit_change(Context ctx){
        // Stored under tempunit, defaulting to true.
        return getPreferences(ctx).getBoolean("tempunit",true);
    }
    public static void setPref_temp_unit_change(Context ctx, boolean tempunit){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("tempunit",tempunit);
        editor.commit();
    }
    public static boolean getPref_temp_unit_web(Context ctx){
        // Separate key tempunitweb, also defaulting to true, so the two unit flags can diverge
        // once either is written.
        return getPreferences(ctx).getBoolean("tempunitweb",true);
    }
    public static void setPref_temp_unit_web(Context ctx, boolean tempunit){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("tempunitweb",tempunit);
        editor.commit();
    }
    /**
     * 입력 Thermal image
     */
    public static boolean getPref_notification_thermalimage(Context ctx){
        // Defaults to false when unset.
        return getPreferences(ctx).getBoolean("thermalimage",false);
    }
    public static void setPref_notification_thermalimage(Context ctx, boolean thermalimage){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("thermalimage",thermalimage);
        editor.commit();
    }
    /**
     * Thermal Alarm
     */
    public static boolean getPref_notification_thermalalarm(Context ctx){
        // Defaults to true, while the matching sound flag below defaults to false.
        return getPreferences(ctx).getBoolean("thermalalarm",true);
    }
    public static void setPref_notification_thermalalarm(Context ctx, boolean thermalalarm){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("thermalalarm",thermalalarm);
        editor.commit();
    }
    public static boolean getPref_notification_thermalsound(Context ctx){
        // Defaults to false when unset.
        return getPreferences(ctx).getBoolean("thermalsound",false);
    }
    public static void setPref_notification_thermalsound(Context ctx,boolean thermalsound){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("thermalsound",thermalsound);
        editor.commit();
    }
    /**
     * Black Body
     */
    public static boolean getPref_notification_thermalblackbody(Context ctx){
        // Defaults to true when unset.
        return getPreferences(ctx).getBoolean("thermalblackbody",true);
    }
    public static void setPref_notification_thermalblackbody(Context ctx,boolean thermalblackbody){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("thermalblackbody",thermalblackbody);
        editor.commit();
    }
    /**
     * Mask Detection
     */
    public static boolean getPref_notification_masksensing(Context ctx){
        // Stored under masksensing, separate from notification_mask above, so the two can hold
        // different values.
        return getPreferences(ctx).getBoolean("masksensing",true);
    }
    public static void setPref_notification_masksensing(Context ctx,boolean masksensing){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("masksensing",masksensing);
        editor.commit();
    }
    public static boolean getPref_notification_maskalarm(Context ctx){
        // Defaults to true when unset.
        return getPreferences(ctx).getBoolean("maskalarm",true);
    }
    public static void setPref_notification_maskalarm(Context ctx, boolean masked){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("maskalarm",masked);
        editor.commit();
    }
    public static boolean getPref_notification_masksound(Context ctx){
        // Defaults to false when unset.
        return getPreferences(ctx).getBoolean("masksound",false);
    }
    public static void setPref_notification_masksound(Context ctx,boolean masksound){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("masksound",masksound);
        editor.commit();
    }
    /**
     * QRCodeCheck
     */
    public static boolean getPref_notification_qrcodecheck(Context ctx){
        // Defaults to false when unset.
        return getPreferences(ctx).getBoolean("qrcodecheck",false);
    }
    public static void setPref_notification_qrcodecheck(Context ctx,boolean qrcodecheck){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("qrcodecheck",qrcodecheck);
        editor.commit();
    }
    public static boolean getPref_qrcode_priority(Context ctx){
        // The key is spelled qrcodeprioriy and must be matched exactly, including in any removeKey
        // call, or existing stored values are lost to this getter.
        return getPreferences(ctx).getBoolean("qrcodeprioriy",false);
    }
    public static void setPref_qrcode_priority(Context ctx, boolean priority){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("qrcodeprioriy",priority);
        editor.commit();
    }
    // Gate Control
    public static boolean getPref_notification_gate_control(Context ctx){
        // Defaults to true when unset.
        return getPreferences(ctx).getBoolean("gatecontrol",true);
    }
    public static void setPref_notification_gate_control(Context ctx,boolean currency){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gatecontrol",currency);
        editor.commit();
    }
    // Reg Pass
    public static boolean getPref_gate_reg_passing(Context ctx){
        // The plain key and the one with suffix 1 are separate, each defaulting to true, so
        // writing one never changes the other.
        return getPreferences(ctx).getBoolean("gatecontrol_reg_passing",true);
    }
    public static void setPref_gate_reg_passing(Context ctx,boolean currency){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gatecontrol_reg_passing",currency);
        editor.commit();
    }
    /**
     * Companion to gatecontrol_reg_passing under its own key.
     */
    public static boolean getPref_gate_reg_passing1(Context ctx){
        return getPreferences(ctx).getBoolean("gatecontrol_reg_passing1",true);
    }
    public static void setPref_gate_reg_passing1(Context ctx,boolean currency){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gatecontrol_reg_passing1",currency);
        editor.commit();
    }

    // Gate Thermal
    public static boolean getPref_gate_thermal(Context ctx){
        // Defaults to true; paired with gatethermal1 the same way as the passing keys.
        return getPreferences(ctx).getBoolean("gatethermal",true);
    }
    public static void setPref_gate_thermal(Context ctx,boolean currency){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gatethermal",currency);
        editor.commit();
    }
    public static boolean getPref_gate_thermal1(Context ctx){
        // Defaults to true under its own key.
        return getPreferences(ctx).getBoolean("gatethermal1",true);
    }
    public static void setPref_gate_thermal1(Context ctx,boolean currency){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gatethermal1",currency);
        editor.commit();
    }

    // Gate Mask
    public static boolean getPref_gate_mask(Context ctx){
        // Defaults to true; the mask pair follows the same split into a plain key and a key with
        // suffix 1.
        return getPreferences(ctx).getBoolean("gatemask",true);
    }
    public static void setPref_gate_mask(Context ctx,boolean currency){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gatemask",currency);
        editor.commit();
    }
    public static boolean getPref_gate_mask1(Context ctx){
        // Defaults to true under its own key.
        return getPreferences(ctx).getBoolean("gatemask1",true);
    }
    public static void setPref_gate_mask1(Context ctx,boolean currency){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gatemask1",currency);
        editor.commit();
    }

    /**
     * Writes gateopen. The parameter name has no bearing on the key, and the alco_check key is not
     * touched.
     */
    public static void setPref_gate_open(Context ctx, boolean alco_check){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gateopen",alco_check);
        editor.commit();
    }
    public static boolean getPref_gate_open(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("gateopen",false);
    }

    /**
     * Writes gateclose, a key independent of gateopen, so both can be true at once.
     */
    public static void setPref_gate_close(Context ctx, boolean alco_check){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gateclose",alco_check);
        editor.commit();
    }

    public static boolean getPref_gate_close(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("gateclose",false);
    }
    public static void setPref_gate_alarm(Context ctx, boolean alco_check){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gate_alarm",alco_check);
        editor.commit();
    }
    public static boolean getPref_gate_alarm(Context cxt){
        // Defaults to false, as do all the gate alarm keys that follow.
        return getPreferences(cxt).getBoolean("gate_alarm",false);
    }
    public static boolean getPref_gate_alarm_thermal(Context ctx){
        // Stored under gate_alarmthermal, separate from gatethermal, so the alarm and the gate
        // thermal flag are set independently.
        return getPreferences(ctx).getBoolean("gate_alarmthermal",false);
    }
    public static void setPref_gate_alarm_thermal(Context ctx,boolean currency){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gate_alarmthermal",currency);
        editor.commit();
    }
    public static boolean getPref_gate_alarm_thermal1(Context ctx){
        // Defaults to false when unset.
        return getPreferences(ctx).getBoolean("gate_alarmthermal1",false);
    }
    public static void setPref_gate_alarm_thermal1(Context ctx,boolean currency){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gate_alarmthermal1",currency);
        editor.commit();
    }

    public static boolean getPref_alarm_mask(Context ctx){
        // The key is gate_alarmmask even though the method name omits the gate prefix.
        return getPreferences(ctx).getBoolean("gate_alarmmask",false);
    }
    public static void setPref_alarm_mask(Context ctx,boolean currency){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gate_alarmmask",currency);
        editor.commit();
    }
    public static boolean getPref_alarm_mask1(Context ctx){
        // Defaults to false when unset.
        return getPreferences(ctx).getBoolean("gate_alarmmask1",false);
    }
    public static void setPref_alarm_mask1(Context ctx,boolean currency){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("gate_alarmmask1",currency);
        editor.commit();
    }
    /**
     * CompanyName
     */
    public static void setPref_company_name(Context ctx, String company_name){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("company_name",company_name);
        editor.commit();
    }

    public static String getPref_company_name(Context cxt){
        return getPreferences(cxt).getString("company_name","");
    }

    /**
     * Devision
     */
    public static void setPref_division_name(Context ctx, String division_name){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("division_name",division_name);
        editor.commit();
    }

    public static String getPref_division_name(Context cxt){
        // Defaults to an empty string when unset.
        return getPreferences(cxt).getString("division_name","");
    }

    /**
     * department
     */
    public static void setPref_department_name(Context ctx, String department_name){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("department_name",department_name);
        editor.commit();
    }

    public static String getPref_department_name(Context cxt){
        // Defaults to an empty string when unset.
        return getPreferences(cxt).getString("department_name","");
    }

    /**
     * team_name
     */
    public static void setPref_team_name(Context ctx, String team_name){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("team_name",team_name);
        editor.commit();
    }

    public static String getPref_team_name(Context cxt){
        // Defaults to an empty string when unset.
        return getPreferences(cxt).getString("team_name","");
    }

    /**
     * person Id
     */
    public static void setPref_person_id(Context ctx, String team_name){
        // Writes to personal_id, not person_id. Callers using removeKey need the stored spelling.
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("personal_id",team_name);
        editor.commit();
    }

    public static String getPref_person_id(Context cxt){
        return getPreferences(cxt).getString("personal_id","");
    }

    /**
     * password
     */
    public static String getPref_user_password(Context cxt){
        // Returns an empty string when user_password is unset.
        return getPreferences(cxt).getString("user_password","");
    }

    public static int getPref_temp_correction1(Context cxt) {
        // Int index under temp_correction_index with default 2, kept apart from the float
        // temp_correction key.
        return getPreferences(cxt).getInt("temp_correction_index", 2);
    }

    public static void setPref_temp_correction1(Context ctx, int index) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("temp_correction_index", index);
        editor.commit();
    }
    /**
     * Log Save Path
     */
    public static void setPref_path_name(Context ctx,String path_name){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("save_path",path_name);
        editor.commit();
    }

    public static String getPref_path_name(Context cxt){
        // Defaults to a fixed external download directory path. The restore and backup paths below
        // are separate keys with the same default, so changing one leaves the others in place.
        return getPreferences(cxt).getString("save_path","/storage/emulated/0/Download");
    }
    /**
     * Restore Backup Path
     */
    public static void setPref_restorepath_name(Context ctx,String path_name){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("restore_path",path_name);
        editor.commit();
    }

    public static String getPref_restorepath_name(Context cxt){
        // Defaults to the same directory as the log path while unset.
        return getPreferences(cxt).getString("restore_path","/storage/emulated/0/Download");
    }
    /**
     * Backup Path
     */
    public static void setPref_backuppath_name(Context ctx,String path_name){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("save_backup_path",path_name);
        editor.commit();
    }

    public static String getPref_backuppath_name(Context cxt){
        // Defaults to the same directory as the other two paths while unset.
        return getPreferences(cxt).getString("save_backup_path","/storage/emulated/0/Download");
    }
    /**
     * Database Backup Time
     */
    public static void setPref_backup_hour(Context ctx, int hour) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // The hour is kept as a decimal string. For example 14 is stored as 14 and parsed back to
        // 14 by the getter.
        editor.putString("backup_hour", Integer.toString(hour));
        editor.commit();
    }

    public static int getPref_backup_hour(Context ctx) {
        // Parses the stored text, returning 2 when unset. If the key held non-numeric text,
        // parseInt would throw NumberFormatException; if it held an int written by putInt,
        // getString would throw ClassCastException.
        return Integer.parseInt(getPreferences(ctx).getString("backup_hour", "2"));
    }

    public static void setPref_backup_minutes(Context ctx, int minutes) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // Stored as text like the hour, so 0 is written as 0 and parsed back by the getter.
        editor.putString("backup_minutes", Integer.toString(minutes));
        editor.commit();
    }

    public static int getPref_backup_minutes(Context ctx) {
        // Returns 0 when unset. The string round-trip relies on every writer using this setter.
        return Integer.parseInt(getPreferences(ctx).getString("backup_minutes", "0"));
    }

    /**
     * Attendance Log Backup Time
     */
    public static void setPref_access_hour(Context ctx, int hour) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // Same text encoding as the database backup hour but under the access_hour key, so the two
        // schedules are independent.
        editor.putString("access_hour", Integer.toString(hour));
        editor.commit();
    }

    public static int getPref_access_hour(Context ctx) {
        // Returns 2 when unset, parsed from the stored text.
        return Integer.parseInt(getPreferences(ctx).getString("access_hour", "2"));
    }

    public static void setPref_access_minutes(Context ctx, int minutes) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // Stored as text under access_minutes.
        editor.putString("access_minutes", Integer.toString(minutes));
        editor.commit();
    }

    public static int getPref_access_minutes(Context ctx) {
        // Returns 0 when unset, parsed the same way as the backup minutes.
        return Integer.parseInt(getPreferences(ctx).getString("access_minutes", "0"));
    }

    /**
     * Database Backup Save
     */
    public static boolean getPref_backup_switch(Context ctx){
        // Defaults to false, so scheduled database backup stays off until enabled.
        return getPreferences(ctx).getBoolean("backup_save",false);
    }
    public static void setPref_backup_switch(Context ctx, boolean backup){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("backup_save",backup);
        editor.commit();
    }

    public static Boolean getPref_is_master(Context ctx) {
        // Boxed Boolean defaulting to true. This is a different key from master_slave read by
        // getPref_isMaster, and neither setter updates the other.
        return getPreferences(ctx).getBoolean("is_master", true);
    }

    /**
     * A null argument throws NullPointerException on unboxing before the write.
     */
    public static void setPref_is_master(Context ctx, Boolean bTrue) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("is_master", bTrue);
        editor.commit();
    }

    public static String getPref_master_ip(Context ctx) {
        // Defaults to an empty string when no master host was stored.
        return getPreferences(ctx).getString("master_ip", "");
    }

    public static void setPref_master_ip(Context ctx, String master_ip) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("master_ip", master_ip);
        editor.commit();
    }

    public static Boolean getPref_is_master_connected(Context ctx) {
        // Defaults to false, so the connected state reads as disconnected until stored otherwise.
        return getPreferences(ctx).getBoolean("is_master_connected", false);
    }

    /**
     * A null argument fails on unboxing, as with the other Boolean setters.
     */
    public static void setPref_is_master_connected(Context ctx, Boolean bTrue) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("is_master_connected", bTrue);
        editor.commit();
    }

    public static String getPref_master_name(Context ctx) {
        // Defaults to an empty string when unset.
        return getPreferences(ctx).getString("master_name", "");
    }

    public static void setPref_master_name(Context ctx, String master_name) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("master_name", master_name);
        editor.commit();
    }

    /**
     * Writes the int key master_slave, independent of the boolean is_master. Callers choosing
     * between setPref_isMaster and setPref_is_master write different keys.
     */
    public static void setPref_isMaster(Context cxt,int master){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putInt("master_slave",master);
        editor.commit();
    }
    public static int getPref_isMaster(Context cxt){
        // Defaults to 0 when unset.
        return getPreferences(cxt).getInt("master_slave",0);
    }
    public static void setPref_thisName(Context cxt,String name){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putString("this_device_name",name);
        editor.commit();
    }

    public static String getPref_thisIP(Context cxt){
        // Defaults to the literal text None, not an empty string, so callers check for that word
        // to detect an unset IP.
        return getPreferences(cxt).getString("this_device_ip","None");
    }
    public static void setPref_thisIP(Context cxt,String name){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putString("this_device_ip",name);
        editor.commit();
    }
    public static String getPref_thisName(Context cxt){
        // Also defaults to the literal None, unlike getPref_thisID, which defaults to empty.
        return getPreferences(cxt).getString("this_device_name","None");
    }
    public static void setPref_thisID(Context cxt,String name){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putString("this_device_ID",name);
        editor.commit();
    }

    public static String getPref_thisID(Context cxt){
        // Defaults to an empty string when unset.
        return getPreferences(cxt).getString("this_device_ID","");
    }
    public static void setPref_masterState(Context cxt,String name){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putString("master_state",name);
        editor.commit();
    }

    public static String getPref_masterState(Context cxt){
        // Defaults to an empty string when unset.
        return getPreferences(cxt).getString("master_state","");
    }
    public static void setPref_updateDB(Context cxt,boolean master){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putBoolean("update_file_DB", master);
        editor.commit();
    }

    public static boolean getPref_updateDB(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("update_file_DB",false);
    }

    public static void setPref_orphan(Context cxt,boolean orphan){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putBoolean("this_device_orphan", orphan);
        editor.commit();
    }
    public static boolean getPref_orphan(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("this_device_orphan", false);
    }
    public static void setPref_device_random(Context cxt, String random){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putString("this_device_random", random);
        editor.commit();
    }
    public static String getPref_device_random(Context cxt){
        // Defaults to an empty string when unset.
        return getPreferences(cxt).getString("this_device_random", "");
    }

    public static String getPref_mail_sender_account(Context cxt){
        // Defaults to an empty string when no sender account was stored.
        return getPreferences(cxt).getString("mail_sender_account","");
    }

    public static void setPref_mail_sender_account(Context ctx, String mail_sender_account){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("mail_sender_account", mail_sender_account);
        editor.commit();
    }

    public static void setPref_application_password(Context ctx, String password){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // Stored as given, with no transformation applied before the write.
        editor.putString("application_password", password);
        editor.commit();
    }

    public static String getPref_application_password(Context cxt){
        return getPreferences(cxt).getString("application_password","");
    }

    /**
     * Writes abnrep_control, the key that getPref_mail_send reads back.
     */
    public static void setPref_mail_send(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("abnrep_control", value);
        editor.commit();
    }

    public static boolean getPref_mail_send(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("abnrep_control",false);
    }

    public static String getPref_admin_mail_address(Context cxt){
        // Defaults to an empty string when unset.
        return getPreferences(cxt).getString("admin_mail_address","");
    }

    public static void setPref_admin_mail_address(Context ctx, String address){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("admin_mail_address", address);
        editor.commit();
    }

    public static void setPref_abnrep_fever(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("abnrep_fever", value);
        editor.commit();
    }

    public static boolean getPref_abnrep_fever(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("abnrep_fever",false);
    }

    public static void setPref_abnrep_nomask(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("abnrep_nomask", value);
        editor.commit();
    }

    public static boolean getPref_abnrep_nomask(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("abnrep_nomask",false);
    }

    public static void setPref_disp_user_info(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("disp_user_info", value);
        editor.commit();
    }

    public static boolean getPref_disp_user_info(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("disp_user_info",false);
    }

    public static void setPref_mail_send_condition(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("mail_send_condition", value);
        editor.commit();
    }

    public static boolean getPref_mail_send_condition(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("mail_send_condition",false);
    }

    public static void setPref_mail_repeater_func(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("mail_repeater_func", value);
        editor.commit();
    }

    public static boolean getPref_mail_repeater_func(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("mail_repeater_func",false);
    }

    public static String getPref_mail_repeat_num(Context cxt){
        // The repeat count is text defaulting to empty, so a caller that parses it as a number
        // must handle the empty case first.
        return getPreferences(cxt).getString("mail_repeat_num","");
    }

    /**
     * Any string is stored, numeric or not; no validation happens on write.
     */
    public static void setPref_mail_repeat_num(Context ctx, String num){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("mail_repeat_num", num);
        editor.commit();
    }

    public static void setPref_mail_recog_ok(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("mail_recog_ok", value);
        editor.commit();
    }

    public static boolean getPref_mail_recog_ok(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("mail_recog_ok",false);
    }

    public static void setPref_mail_recog_ng(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("mail_recog_ng", value);
        editor.commit();
    }

    public static boolean getPref_mail_recog_ng(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("mail_recog_ng",false);
    }

    public static void setPref_passing_result(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("passing_result", value);
        editor.commit();
    }

    public static boolean getPref_passing_result(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("passing_result",false);
    }

    public static boolean getPref_printer_control(Context cxt){
        // Defaults to false, so printer output stays disabled until stored otherwise.
        return getPreferences(cxt).getBoolean("printer_control",false);
    }

    public static void setPref_printer_control(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("printer_control", value);
        editor.commit();
    }

    public static String getPref_printer_ipaddress_3(Context cxt){
        // One of four separate keys, numbered 0 to 3, each defaulting to empty, so each part is
        // written and read on its own.
        return getPreferences(cxt).getString("printer_ipaddress_3", "");
    }

    public static void setPref_printer_ipaddress_3(Context ctx, String ipaddress){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("printer_ipaddress_3", ipaddress);
        editor.commit();
    }

    public static String getPref_printer_ipaddress_2(Context cxt){
        // Defaults to an empty string when unset.
        return getPreferences(cxt).getString("printer_ipaddress_2", "");
    }

    public static void setPref_printer_ipaddress_2(Context ctx, String ipaddress){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("printer_ipaddress_2", ipaddress);
        editor.commit();
    }

    public static String getPref_printer_ipaddress_1(Context cxt){
        // Defaults to an empty string when unset.
        return getPreferences(cxt).getString("printer_ipaddress_1", "");
    }

    public static void setPref_printer_ipaddress_1(Context ctx, String ipaddress){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("printer_ipaddress_1", ipaddress);
        editor.commit();
    }

    public static String getPref_printer_ipaddress_0(Context cxt){
        // Defaults to an empty string when unset. Joining the four parts is up to the caller.
        return getPreferences(cxt).getString("printer_ipaddress_0", "");
    }

    public static void setPref_printer_ipaddress_0(Context ctx, String ipaddress){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("printer_ipaddress_0", ipaddress);
        editor.commit();
    }

    public static boolean getPref_printer_recog_ok(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("printer_recog_ok",false);
    }

    public static void setPref_printer_recog_ok(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("printer_recog_ok", value);
        editor.commit();
    }

    public static boolean getPref_printer_recog_ng(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("printer_recog_ng",false);
    }

    public static void setPref_printer_recog_ng(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("printer_recog_ng", value);
        editor.commit();
    }

    public static boolean getPref_printer_temp(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("printer_temp",false);
    }

    public static void setPref_printer_temp(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("printer_temp", value);
        editor.commit();
    }
    public static boolean getPref_printer_mask(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("printer_mask",false);
    }

    public static void setPref_printer_mask(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("printer_mask", value);
        editor.commit();
    }
    public static boolean getPref_printer_access_photo(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("printer_access_photo",false);
    }

    public static void setPref_printer_access_photo(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("printer_access_photo", value);
        editor.commit();
    }
    public static boolean getPref_printer_external_image(Context cxt){
        // Defaults to false when unset.
        return getPreferences(cxt).getBoolean("printer_external_image",false);
    }

    public static void setPref_printer_external_image(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("printer_external_image", value);
        editor.commit();
    }
    public static boolean getPref_printer_no_image(Context cxt){
        // The only printer image flag defaulting to true; the access-photo and external-image
        // flags default to false.
        return getPreferences(cxt).getBoolean("printer_no_image",true);
    }

    public static void setPref_printer_no_image(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("printer_no_image", value);
        editor.commit();
    }

    public static boolean getPref_online_update(Context ctx){
        // Defaults to false when unset.
        return getPreferences(ctx).getBoolean("online_update",false);
    }

    public static void setPref_online_update(Context ctx, boolean value){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("online_update", value);
        editor.commit();
    }

    public static void setPref_update_url(Context ctx, String url){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("update_url", url);
        editor.commit();
    }

    public static String getPref_update_url(Context cxt){
        // Defaults to an empty string when no update URL was stored.
        return getPreferences(cxt).getString("update_url","");
    }

    /**
     * Writes msg_lowertxt as given, replacing any earlier value in the same commit.
     */
    public static void setPref_msg_lowertxt(Context ctx, String msg_lowertxt){
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("msg_lowertxt", msg_lowertxt);
        editor.commit();
    }


    public static int getPref_facesize(Context cxt){
        // Int defaulting to 24 when unset.
        return getPreferences(cxt).getInt("face_size",24);
    }
    public static void setPref_facesize(Context cxt, int facesize){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putInt("face_size",facesize);
        editor.commit();
    }

    public static int getPref_faceposition(Context cxt){
        // Int defaulting to 50 when unset.
        return getPreferences(cxt).getInt("face_position",50);
    }
    public static void setPref_faceposition(Context cxt, int faceposition){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putInt("face_position",faceposition);
        editor.commit();
    }

    public static int getPref_faceangle(Context cxt){
        // Int defaulting to 25 when unset. None of the three face values is range-checked on
        // write.
        return getPreferences(cxt).getInt("face_angle",25);
    }
    public static void setPref_faceangle(Context cxt, int faceangle){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putInt("face_angle",faceangle);
        editor.commit();
    }

    /**
     * Writes manager_name. The parameter name does not change which key is written.
     */
    public static void setPref_managerName(Context cxt, String managerId){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putString("manager_name", managerId);
        editor.commit();
    }
    public static String getPref_managerName(Context cxt){
        // Defaults to an empty string when unset.
        return getPreferences(cxt).getString("manager_name","");
    }

    public static void setPref_managerPassword(Context cxt, String managerP){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putString("manager_password", managerP);
        editor.commit();
    }
    public static String getPref_managerPassword(Context cxt){
        // Defaults to an empty string when unset.
        return getPreferences(cxt).getString("manager_password","");
    }

    public static void setPref_messageAccesslog_type(Context cxt, int type){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putInt("ma_type", type);
        editor.commit();
    }
    public static int getPref_messageAccesslog_type(Context cxt){
        // Stored under ma_type and defaults to 1, not 0, when unset.
        return getPreferences(cxt).getInt("ma_type",1);
    }

    public static void setPref_messageAccesslog_hostIp(Context cxt, String hostIp){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putString("ma_host_ip", hostIp);
        editor.commit();
    }
    public static String getPref_messageAccesslog_hostIp(Context cxt){
        // Falls back to the same fixed local host text used for network_name.
        return getPreferences(cxt).getString("ma_host_ip","127.0.0.1");
    }

    public static void setPref_messageAccesslog_port(Context cxt, String port){
        SharedPreferences.Editor editor = getPreferences(cxt).edit();
        editor.putString("ma_port", port);
        editor.commit();
    }
    /**
     * The port is kept as text defaulting to 80, so callers convert it to a number and must handle
     * any non-numeric value stored by the setter.
     */
    public static String getPref_messageAccesslog_port(Context cxt){
        return getPreferences(cxt).getString("ma_port","80");
    }
}
