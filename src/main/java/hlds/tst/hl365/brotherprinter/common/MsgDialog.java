/*
 * Wraps AlertDialog so a printer error appears as a titled message with one OK button that only
 * dismisses it.
 */
package hlds.tst.hl365.brotherprinter.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/** Shows the printer's error messages over the screen that prints. */
public class MsgDialog {
    private final Context mContext;

    public MsgDialog(Context context) {
        mContext = context;
    }

    public void showAlertDialog(String title, String message) {
        // Screens that are already finishing get no dialog; a context that is not an Activity goes
        // straight to the builder.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) return;
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
