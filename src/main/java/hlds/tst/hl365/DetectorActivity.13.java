package hlds.tst.hl365;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import java.util.Locale;

/**
 * Activity that turns detection notices into a bottom sheet and a locale-specific clip. It holds
 * at most one MediaPlayer at a time.
 */
public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
    /**
     * Static, so it is shared by every instance. While true, play does nothing and a play that is
     * waiting stops waiting.
     */
    public static boolean flagwindow = false;
    private MediaPlayer mediaPlayer;
    private boolean isplaying = false;
    int msg_notice;
    boolean flag_voice_check = false;
    boolean flag_voice_option = false;
    boolean flag_voice_malefemale = false;
    boolean flag_thermalalarm = false;
    boolean flag_maskalarm = false;
    private boolean hide_bt_sheet = false;
    /**
     * Odd values make play show the sheet without sound. Reset to 0 when a clip completes.
     */
    private int flag_repetition_index = 0;
    boolean flag_qr_start;
    Button btn_open_bt_sheet;
    /**
     * Read once when the class loads. A later change of the device locale is not seen unless this
     * field is reassigned.
     */
    public static Locale locale = Locale.getDefault();
    private long startTime3;
    /**
     * Static id of the notice the sheet shows, shared with the completion listener and playf.
     */
    public static int bottomSheetTxt = 0;

    // Shows the notice sheet and plays the voice or beep for the given notice id, chosen by locale and voice gender.
    public void play(final int raw_id){
        // While flagwindow is set nothing happens: no sheet, no sound and no state change.
        if(flagwindow) return;
        // The sheet change is posted to the UI thread and runs after this method has moved on. Any
        // open sheet is closed through its hide button before the sheet reopens with the new id.
        runOnUiThread(() -> {
            if(BottomSheetDialog.bottom_sheet_opened)
                BottomSheetDialog.btn_hide_bt_sheet.performClick();
            bottomSheetTxt = raw_id;
            btn_open_bt_sheet.performClick();
        });
        // Set even when the sound is skipped below.
        startTime3 = System.currentTimeMillis();
        // With an odd repetition index and no QR start, the sheet is still shown and startTime3 is
        // updated. No sound, notice id or 2 s timer follows. Completion of a clip resets the index
        // to 0.
        if(flag_repetition_index % 2 ==1 && !flag_qr_start) {
            return;
        }
        bottomSheetTxt = raw_id;
        if(flag_voice_check) {
            // Wait for the previous sound to finish, up to about 10 seconds
            final int limit = 1000;
            int cnt = 0;
            while (isplaying) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Besides the count, the wait ends when the completion listener or the 2 s timer
                // clears isplaying, or when flagwindow is set.
                if (cnt > limit || !isplaying || flagwindow) break;
                cnt++;
            }
            // The previous player is released before a new one is created. The field is nulled so
            // the same player is never released twice.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (raw_id == 1) {
                msg_notice = 1;
                // Locale.equals compares language, country and variant. A device locale of "ko"
                // with no country, or "en_GB", therefore falls through to the silent clip.
                if (locale.equals(Locale.KOREA)) {
                    // false picks the m clip and true the f clip. The same rule holds for every
                    // voiced notice.
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1f_kr);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_1f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 2) {
                msg_notice = 2;
                // With the voice option on, notice 2 is always silent, whatever the locale.
                if (!flag_voice_option) {
                    if (locale.equals(Locale.KOREA)) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2m_kr);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2f_kr);
                    } else if (locale.equals(Locale.JAPAN)) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2f_jp_mv);
                    } else if (locale.equals(Locale.CHINA)) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2f_cn);
                    } else if (locale.equals(Locale.US)) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_2f_en);
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                    }
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 3) {
                msg_notice = 3;
                if (locale.equals(Locale.KOREA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3f_kr);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_3f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 4) {
                msg_notice = 4;
                if (locale.equals(Locale.KOREA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4f_kr);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_4f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }

                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 5) {
                msg_notice = 5;
                if (locale.equals(Locale.KOREA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5f_kr);
                } else if (locale.equals(Locale.JAPAN)) {
                    // For notice 5 the Japanese clips are the sound_46 files, not sound_5.
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_46m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_46f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_voice_malefemale)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 6) {
                msg_notice = 6;
                if (locale.equals(Locale.KOREA)) {
                    // The thermal alarm flag swaps the voice for a beep only in the four listed
                    // locales. Any other locale stays silent.
                    if (!flag_thermalalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_kr);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_kr);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (!flag_thermalalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_jp_mv);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_thermalalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_cn);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_thermalalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_en);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 7) {
                msg_notice = 7;
                if (locale.equals(Locale.KOREA)) {
                    // The mask alarm flag follows the same rule: a beep in the four listed
                    // locales, silence elsewhere.
                    if (!flag_maskalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_kr);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_kr);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (!flag_maskalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_jp_mv);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.CHINA)) {
                    if (!flag_maskalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_cn);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else if (locale.equals(Locale.US)) {
                    if (!flag_maskalarm) {
                        if (!flag_voice_malefemale)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_en);
                    } else
                        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 8) {
                msg_notice = 8;
                // Notice 8 is a beep in every locale and for either voice.
                mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                mediaPlayer.start();
                isplaying = true;
            } else if (raw_id == 100) {
                msg_notice = 100;
                // Notice 100 plays a chime only when voice is on. With voice off it changes
                // nothing but startTime3.
                mediaPlayer = MediaPlayer.create(this, R.raw.chime);
                mediaPlayer.start();
                isplaying = true;
            }

            Log.i("Audio play ", String.format("Audio play n %d", raw_id));

            try {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Completion clears the notice and the repetition index, so the next call
                        // is not skipped by the odd-index check.
                        startTime3 = System.currentTimeMillis();
                        isplaying = false;
                        flag_repetition_index = 0;
                        msg_notice = 0;

                        // bottomSheetTxt is static and may have been changed by a later play or
                        // playf call by the time this runs. Ids 1 to 4 mark the sheet for hiding,
                        // while 5 and up leave it open.
                        if (bottomSheetTxt < 5) hide_bt_sheet = true;
                    }
                });
            } catch (Exception e) {
                // No player was created for an unknown notice id
            }
        } else {
            // With voice off, only the notice id is recorded and isplaying is set, to be cleared
            // by the 2 s timer. Ids other than 1 to 8 leave both unchanged.
            startTime3 = System.currentTimeMillis();
            if (raw_id == 1) {
                msg_notice = 1;
                isplaying = true;
            } else if (raw_id == 2) {
                msg_notice = 2;
                isplaying = true;
            } else if (raw_id == 3) {
                msg_notice = 3;
                isplaying = true;
            } else if (raw_id == 4) {
                msg_notice = 4;
                isplaying = true;
            } else if (raw_id == 5) {
                msg_notice = 5;
                isplaying = true;
            } else if (raw_id == 6) {
                msg_notice = 6;
                isplaying = true;
            } else if (raw_id == 7) {
                msg_notice = 7;
                isplaying = true;
            } else if (raw_id == 8) {
                msg_notice = 8;
                isplaying = true;
            }
        }

        // After 2000 ms isplaying is cleared whether or not the clip has ended, so a later call
        // may stop a clip that is still playing. new Handler() binds to the calling thread's
        // Looper, so this method must be called on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isplaying = false;
            }
        }, 2000);
    }
    /**
     * Only sets the id the sheet shows. No sheet is opened, no sound plays and no other state
     * changes.
     */
    public void playf(final int raw_id){
        bottomSheetTxt = raw_id;
    }
}
