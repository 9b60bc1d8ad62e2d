package hlds.tst.hl365;

import android.app.Dialog;
import android.view.View;

class DevicesettingActivity$45 implements View.OnClickListener {
    final DevicesettingActivity this$0;
    final int[] val$hourOfDay;
    final int[] val$minute;
    final Dialog val$dialogConfirmation;

    DevicesettingActivity$45(final DevicesettingActivity this$0, final int[] val$hourOfDay, final int[] val$minute, final Dialog val$dialogConfirmation) {
        this.this$0 = this$0;
        this.val$hourOfDay = val$hourOfDay;
        this.val$minute = val$minute;
        this.val$dialogConfirmation = val$dialogConfirmation;
    }

    public void onClick(final View view) {
        PreferenceManager.setPref_backup_hour(this.this$0.getApplicationContext(), this.val$hourOfDay[0]);
        PreferenceManager.setPref_backup_minutes(this.this$0.getApplicationContext(), this.val$minute[0]);
        if (this.this$0.mPopupWindow.isShowing()) {
            this.this$0.mPopupWindow.dismiss();
        }
        this.val$dialogConfirmation.dismiss();
    }
}
