package hlds.tst.hl365;

import android.app.Dialog;
import android.view.View;

class DevicesettingActivity$41 implements View.OnClickListener {
    final DevicesettingActivity this$0;
    final Dialog val$dialogConfirmation;

    DevicesettingActivity$41(final DevicesettingActivity this$0, final Dialog val$dialogConfirmation) {
        this.this$0 = this$0;
        this.val$dialogConfirmation = val$dialogConfirmation;
    }

    public void onClick(final View view) {
        this.val$dialogConfirmation.dismiss();
    }
}
