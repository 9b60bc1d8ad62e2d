package hlds.tst.hl365;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Device settings: CSV export of the measurements of a date range (written by the local web server's CSV
 * export) and the time of the daily backup.
 */
public class DevicesettingActivity extends AppCompatActivity {
    /**
     * Prefilled from the stored path. Its text is written back to the preferences when the export
     * popup opens, and the export then reads the path from the preferences.
     */
    EditText savefolder;
    /**
     * Holds whichever popup was shown last. Each OK handler dismisses the popup held here.
     */
    PopupWindow mPopupWindow;
    /**
     * Replaced by each confirmed export. threadcsv reads it when it runs, so it sends the request
     * set just before the thread started.
     */
    CsvFunc CSVFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_devicesetting);
        savefolder = (EditText) findViewById(R.id.savefolder);
        savefolder.setText(PreferenceManager.getPref_path_name(getApplicationContext()));
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(view -> finish());
        findViewById(R.id.btn_csv_export).setOnClickListener(view -> showCsvPeriodPopup());
        // The label below shows the stored time zero-padded, so hour 7 and minute 5 appear as
        // "07:05".
        findViewById(R.id.btn_backup_time).setOnClickListener(view -> showBackupTimePopup());
        ((TextView) findViewById(R.id.txt_backup_time)).setText(String.format(Locale.US, "%02d:%02d",
                PreferenceManager.getPref_backup_hour(getApplicationContext()),
                PreferenceManager.getPref_backup_minutes(getApplicationContext())));
    }

    void showCsvPeriodPopup() {
        // The typed folder is saved when the popup opens, so the export uses the text as it was at
        // that moment.
        PreferenceManager.setPref_path_name(getApplicationContext(), savefolder.getText().toString());
        View popupView = getLayoutInflater().inflate(R.layout.popup_csv_period, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final DatePicker start = (DatePicker) popupView.findViewById(R.id.csv_start);
        final DatePicker end = (DatePicker) popupView.findViewById(R.id.csv_end);
        popupView.findViewById(R.id.csv_next).setOnClickListener(view -> {
            // DatePicker months count from 0, hence the +1. The strings sit in one-element arrays
            // that the inner click listener reads.
            final String[] startPeriod = { String.format(Locale.US, "%04d-%02d-%02d", start.getYear(), start.getMonth() + 1, start.getDayOfMonth()) };
            final String[] endPeriod = { String.format(Locale.US, "%04d-%02d-%02d", end.getYear(), end.getMonth() + 1, end.getDayOfMonth()) };
            final Dialog dialogConfirmation = confirmationDialog(getString(R.string.txt_csv_export_confirm, startPeriod[0], endPeriod[0]));
            dialogConfirmation.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    try {
                        final String localKey = readlocalkeyFile();
                        // The pattern is parsed in the device's default time zone, so each date
                        // becomes the epoch time of that day's local midnight.
                        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        long timeInMillis = simpleDateFormat.parse(startPeriod[0]).getTime();
                        // Milliseconds to seconds: a start midnight of t ms gives t/1000.
                        final int n = (int)(timeInMillis / 1000L);
                        // The end date is parsed the same way. Adding 86400 − 1 seconds to its
                        // midnight M gives M + 86399, so a range whose start and end are the same
                        // day covers that whole day.
                        timeInMillis = simpleDateFormat.parse(endPeriod[0]).getTime();
                        // last second of the end day
                        final int n2 = (int)(timeInMillis / 1000L + 86400L - 1L);
                        savefolder.getText().toString();
                        final String pref_path_name = PreferenceManager.getPref_path_name(getApplicationContext());
                        CSVFile = new CsvFunc(localKey, n, n2, pref_path_name);
                        // The export does network I/O, which Android does not allow on the main
                        // thread.
                        new threadcsv().start();
                    } catch (Exception ex) {
                    }
                    // The popup and the dialog close after OK, whether or not the request could be
                    // prepared.
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    dialogConfirmation.dismiss();
                }
            });
            dialogConfirmation.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    dialogConfirmation.dismiss();
                }
            });
            dialogConfirmation.show();
        });
        mPopupWindow.showAtLocation((View) findViewById(R.id.btn_csv_export), Gravity.CENTER, 0, 0);
    }

    /**
     * The picker opens in 24-hour view at the stored hour and minute.
     */
    void showBackupTimePopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_backup_time, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final TimePicker picker = (TimePicker) popupView.findViewById(R.id.backup_time_picker);
        picker.setIs24HourView(true);
        picker.setHour(PreferenceManager.getPref_backup_hour(getApplicationContext()));
        picker.setMinute(PreferenceManager.getPref_backup_minutes(getApplicationContext()));
        popupView.findViewById(R.id.backup_next).setOnClickListener(view -> {
            // Hour and minute are captured when Next is pressed, so the confirmation and the
            // stored values match what the dialog shows.
            final int[] hourOfDay = { picker.getHour() };
            final int[] minute = { picker.getMinute() };
            final Dialog dialogConfirmation = confirmationDialog(getString(R.string.txt_backup_time_confirm, hourOfDay[0], minute[0]));
            dialogConfirmation.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // The preferences change only on OK; Cancel leaves both the preferences and
                    // the label unchanged.
                    PreferenceManager.setPref_backup_hour(getApplicationContext(), hourOfDay[0]);
                    PreferenceManager.setPref_backup_minutes(getApplicationContext(), minute[0]);
                    ((TextView) findViewById(R.id.txt_backup_time)).setText(String.format(Locale.US, "%02d:%02d", hourOfDay[0], minute[0]));
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    dialogConfirmation.dismiss();
                }
            });
            dialogConfirmation.findViewById(R.id.confirm_cancel).setOnClickListener(v -> dialogConfirmation.dismiss());
            dialogConfirmation.show();
        });
        mPopupWindow.showAtLocation((View) findViewById(R.id.btn_backup_time), Gravity.CENTER, 0, 0);
    }

    /**
     * Returns the dialog unshown. The caller wires confirm_ok and confirm_cancel and then shows
     * it.
     */
    private Dialog confirmationDialog(String message) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_confirmation);
        ((TextView) dialog.findViewById(R.id.confirm_message)).setText(message);
        return dialog;
    }

    /**
     * Joins the lines of the localkey file in the app's files directory without separators. If
     * reading fails, it returns whatever was read before the failure, possibly nothing.
     */
    String readlocalkeyFile() {
        File file = new File(getFilesDir().getPath(), "/localkey");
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

    /** One CSV export request: the local key, the period in epoch seconds, and the folder to write to. */
    class CsvFunc {
        final String key;
        /**
         * Epoch seconds of local midnight of the first day.
         */
        final int startDate;
        /**
         * Epoch seconds of the last second of the end day.
         */
        final int endDate;
        final String savePath;

        CsvFunc(String key, int startDate, int endDate, String savePath) {
            this.key = key;
            this.startDate = startDate;
            this.endDate = endDate;
            this.savePath = savePath;
        }
    }

    /** Hands the export to the local web server, which writes the measurement CSV into the save folder. */
    class threadcsv extends Thread {
        @Override
        public void run() {
            try {
                // The JSON names key, startDate, endDate and savePath are what the server's CSV
                // route reads.
                JSONObject body = new JSONObject();
                body.put("key", CSVFile.key);
                body.put("startDate", CSVFile.startDate);
                body.put("endDate", CSVFile.endDate);
                body.put("savePath", CSVFile.savePath);
                // The web server runs on the same device on port 8080.
                HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8080/api/csv").openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                // Needed before getOutputStream, so that the connection sends a request body.
                conn.setDoOutput(true);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                StringBuilder response = new StringBuilder();
                // Reading the reply completes the exchange. For an HTTP error status,
                // getInputStream throws an IOException, which ends up in the log below.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                }
                Log.d("DevicesettingActivity", "csv export: " + response);
            } catch (Exception e) {
                Log.e("DevicesettingActivity", "csv export failed", e);
            }
        }
    }
}
