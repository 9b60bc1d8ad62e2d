package hlds.tst.hl365;

import android.app.Dialog;
import android.view.View;

import java.text.SimpleDateFormat;

class DevicesettingActivity$40 implements View.OnClickListener {
    final DevicesettingActivity this$0;
    final String[] val$endPeriod;
    final Dialog val$dialogConfirmation;
    final String[] val$startPeriod;

    DevicesettingActivity$40(final DevicesettingActivity this$0, final String[] val$startPeriod, final String[] val$endPeriod, final Dialog val$dialogConfirmation) {
        this.this$0 = this$0;
        this.val$startPeriod = val$startPeriod;
        this.val$endPeriod = val$endPeriod;
        this.val$dialogConfirmation = val$dialogConfirmation;
    }

    public void onClick(final View view) {
        try {
            final String localKey = this.this$0.readlocalkeyFile();
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long timeInMillis = simpleDateFormat.parse(this.val$startPeriod[0]).getTime();
            final int n = (int)(timeInMillis / 1000L);
            timeInMillis = simpleDateFormat.parse(this.val$endPeriod[0]).getTime();
            // last second of the end day
            final int n2 = (int)(timeInMillis / 1000L + 86400L - 1L);
            this.this$0.savefolder.getText().toString();
            final String pref_path_name = PreferenceManager.getPref_path_name(this.this$0.getApplicationContext());
            this.this$0.CSVFile = this.this$0.new CsvFunc(localKey, n, n2, pref_path_name);
            this.this$0.new threadcsv().start();
        } catch (Exception ex) {
        }
        if (this.this$0.mPopupWindow.isShowing()) {
            this.this$0.mPopupWindow.dismiss();
        }
        this.val$dialogConfirmation.dismiss();
    }
}
