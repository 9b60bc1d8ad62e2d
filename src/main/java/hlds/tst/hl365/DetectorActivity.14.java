package hlds.tst.hl365;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Detection screen that voices recognition results in the current locale and opens a bottom sheet
 * describing them. It also implements the bottom sheet listener and TextWatcher callbacks.
 */
public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {
    /**
     * The locale is read once, when the class is loaded. Later changes to the system locale are
     * not seen unless this field is reassigned.
     */
    public static Locale locale = Locale.getDefault();
    /**
     * This flag is shared by all instances. When true, playAtd returns at once and the wait in
     * playf_r is cut short.
     */
    public static boolean flagwindow = false;
    public static int bottomSheetTxt = 0;
    Button btn_open_bt_sheet;
    private long startTime3;
    private boolean isplaying;
    private MediaPlayer mediaPlayer;

    public static Context context;
    /**
     * Holds the code of the prompt in progress, and 0 once a voiced prompt from playf_r has
     * finished.
     */
    int msg_notice = 0;
    public boolean flag_recog_sound;
    boolean flag_voice_check;
    boolean flag_voice_malefemale;
    boolean flag_thermalsound;
    boolean flag_masksound;


    /**
     * Plays the notice prompt for code res (5, 6, 7, 8, 9, 10, 11 or 50), or with voice prompts
     * off only marks it as pending for two seconds. bottomSheetTxt is set to res before any
     * waiting, so the sheet text follows the newest request even when its sound is delayed.
     */
    public void playf_r(int res) {
        bottomSheetTxt = res;
        if (flag_voice_check == true) {

            // wait (bounded) for the previous prompt to finish
            int n = 0;
            // The wait is bounded at 10 ms per pass and gives up after about 101 passes, so a new
            // prompt starts within roughly one second even if the old one never reports
            // completion. It also stops early once flagwindow becomes true, and an interrupted
            // sleep is only printed, not treated as a reason to stop.
            while (true) {
                if (isplaying) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (n > 100 || isplaying == false || flagwindow == true) {
                        break;
                    }
                    n++;
                } else {
                    break;
                }
            }

            // Any previous player is stopped and released before a new one is created, so only one
            // prompt is audible at a time and its native resources are freed. If the loop above
            // timed out, the old clip is cut off here.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (res == 5) {

                msg_notice = 5;
                if (locale.equals(Locale.KOREA)) {
                    // Locales are matched exactly against the predefined constants, so language
                    // and country must both match; Korean in another country falls through to the
                    // silence clip. In every branch a true flag_voice_malefemale picks the clip
                    // with the f suffix and false the m one. Only the order of the test differs
                    // between locales.
                    if (flag_voice_malefemale == true)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound5f);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound5m);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_46m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_46f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5f_cn);

                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_5f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 50) {

                msg_notice = 50;
                if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == true)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50f_kr_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50m_kr_mv);
                } else if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50f_jp_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50m_cn_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50f_cn_mv);

                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50m_en_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_50f_en_mv);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 6) {

                msg_notice = 6;
                if (locale.equals(Locale.KOREA)) {
                    // A true flag_thermalsound swaps the voice for the chime, but only inside the
                    // four listed locales; any other locale still gets silence.
                    if (flag_thermalsound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == true)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound6f);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound6m);
                    }
                } else if (locale.equals(Locale.JAPAN)) {
                    if (flag_thermalsound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_jp_mv);
                    }
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_thermalsound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_cn);
                    }
                } else if (locale.equals(Locale.US)) {
                    if (flag_thermalsound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_6f_en);
                    }
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 7) {

                msg_notice = 7;
                if (locale.equals(Locale.KOREA)) {

                    if (flag_masksound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == true)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound7f);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound7m);
                    }
                } else if (locale.equals(Locale.JAPAN)) {
                    if (flag_masksound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_jp_mv);
                    }
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_masksound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_cn);
                    }
                } else if (locale.equals(Locale.US)) {
                    if (flag_masksound == true) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_7f_en);
                    }
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 8) {

                msg_notice = 8;

                // Here the chime flag is tested before the locale, so a true flag_recog_sound
                // plays the chime even in locales that would otherwise be silent.
                if (flag_recog_sound == true) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                } else {
                    if (locale.equals(Locale.JAPAN)) {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8m_jp_mv);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8f_jp_mv);
                    } else if (locale.equals(Locale.KOREA)) {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8m_kr);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8f_kr);
                    } else if (locale.equals(Locale.CHINA)) {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8m_cn);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8f_cn);
                    } else if (locale.equals(Locale.US)) {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8m_en);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.sound_8f_en);
                    } else {
                        if (flag_voice_malefemale == false)
                            mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                        else
                            mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                    }
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 9) {

                msg_notice = 9;

                // Codes 9 and 10 play the same beep for every locale and voice setting; they
                // differ only in the msg_notice value they leave behind.
                mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                mediaPlayer.start();
                isplaying = true;

            } else if (res == 10) {

                msg_notice = 10;

                mediaPlayer = MediaPlayer.create(this, R.raw.beep);
                mediaPlayer.start();
                isplaying = true;

            } else if (res == 11) {

                msg_notice = 11;

                // Code 11 is voiced only for Japan; every other locale plays the silence clip.
                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_11m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_11f_jp_mv);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.silence);
                }
                mediaPlayer.start();
                isplaying = true;

            }
            // This log line runs for every res, including values that matched no branch above.
            Log.i("Audio play ", String.format("Audio play f %d", res));

            try {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 음성 재생 완료 이벤트
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion, isplaying is cleared, which ends the wait loop of the
                        // next call. startTime3 records when the prompt ended, and msg_notice
                        // returns to 0 so no code is left pending.
                        startTime3 = System.currentTimeMillis();
                        isplaying = false;
                        msg_notice = 0;
                    }
                });
            } catch (Exception e) {

            }
        } else { // voice_check false
            // Only codes 5 to 8 mark a prompt as playing on this path. Other codes still arm the
            // 2000 ms timer below, but it only clears a flag that may already be false.
            if (res == 5) {
                msg_notice = 5;
                isplaying = true;
            } else if (res == 6) {
                msg_notice = 6;
                isplaying = true;
            } else if (res == 7) {
                msg_notice = 7;
                isplaying = true;
            } else if (res == 8) {
                msg_notice = 8;
                isplaying = true;
            }

            // With voice prompts off, a timer stands in for the clip length: isplaying goes back
            // to false after 2000 ms, which keeps the same pacing as the voiced path. msg_notice
            // is left as set; it is only logged here. The no-argument Handler binds to the calling
            // thread's Looper, so this branch must run on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isplaying = false;

                    Log.i("Face Recog  : ", String.format(" Result Display Start 47 ") + msg_notice);
                }
            }, 2000);

        }
    }


    /**
     * Plays the prompt for code res (20 to 24) and reopens the bottom sheet. The method does
     * nothing while flagwindow is true.
     */
    public void playAtd(int res) {
        if (flagwindow) return;
        this.runOnUiThread(() -> {
            // This block is posted to the UI thread and runs after the rest of this method has
            // begun. Any open bottom sheet is closed first, and the sheet is then reopened with
            // text code 20 whatever res is.
            if (BottomSheetDialog.bottom_sheet_opened) {
                BottomSheetDialog.btn_hide_bt_sheet.performClick();
            }
            bottomSheetTxt = 20;
            btn_open_bt_sheet.performClick();
        });
        // Unlike playf_r, there is no wait here: the current prompt is dropped immediately and its
        // player released, so these prompts always interrupt whatever is playing.
        isplaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (flag_voice_check == true) {

            if (res == 20) {

                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20f_jp_mv);
                } else if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20f_kr);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_20f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 21) {

                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21f_jp_mv);
                } else if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21f_kr);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_21f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 22) {

                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22f_jp_mv);
                } else if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22f_kr);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_22f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 23) {

                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23f_jp_mv);
                } else if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23m_kr);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23f_kr);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23m_cn);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23f_cn);
                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23m_en);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_23f_en);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                }

                mediaPlayer.start();
                isplaying = true;

            } else if (res == 24) {

                // Code 24 plays the clips whose names carry 63, not 24.
                if (locale.equals(Locale.JAPAN)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_jp_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_jp_mv);
                } else if (locale.equals(Locale.KOREA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_kr_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_kr_mv);
                } else if (locale.equals(Locale.CHINA)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_kr_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_kr_mv);
                } else if (locale.equals(Locale.US)) {
                    if (flag_voice_malefemale == false)
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63m_en_mv);
                    else
                        mediaPlayer = MediaPlayer.create(this, R.raw.sound_63f_en_mv);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.unregisterd_chime);
                }

                mediaPlayer.start();
                isplaying = true;

            }

            try {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 음성 재생 완료 이벤트
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Unlike the listener in playf_r, this one does not reset msg_notice.
                        startTime3 = System.currentTimeMillis();
                        isplaying = false;
                    }
                });
            } catch (Exception e) {

            }
        } else { // voice_check false
            // With voice prompts off, only msg_notice is updated. isplaying stays false from
            // above, and no timer is armed.
            if (res == 20) {
                msg_notice = 20;
            } else if (res == 21) {
                msg_notice = 21;
            } else if (res == 22) {
                msg_notice = 22;
            } else if (res == 23) {
                msg_notice = 23;
            } else if (res == 24) {
                msg_notice = 24;
            }
        }
    }

    /**
     * Returns whatever was last stored in the static context field, which stays null until
     * something assigns it.
     */
    public static Context ApplicationContext() {
        return context;
    }

    private String readlocalkeyFile() {
        // A child path that starts with "/" still resolves inside the app's files directory, since
        // the leading separator is dropped when it is joined to the parent.
        File file = new File(getFilesDir().getPath(), "/localkey");
        StringBuilder text = new StringBuilder();
        try {
            // Lines are joined with no separator, so a file holding "ab" and "cd" on two lines
            // yields "abcd".
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
