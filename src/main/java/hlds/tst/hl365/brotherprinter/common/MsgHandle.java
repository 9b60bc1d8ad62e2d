/*
 * Bound to the main looper, so messages sent from the printer thread are handled on the UI thread.
 * setResult stores the text the next FUNC_OPEN_CHANNEL_FAILED message shows; any other message
 * code is ignored.
 */
package hlds.tst.hl365.brotherprinter.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Takes the printer thread's results to the UI thread; 10003: the channel didn't open. */
public class MsgHandle extends Handler {
    public static final int FUNC_OPEN_CHANNEL_FAILED = 10003;

    private final Context mContext;
    private final MsgDialog mDialog;
    /**
     * Starts empty, so an alert raised before any setResult shows no message text.
     */
    private String mResult = "";

    public MsgHandle(Context context, MsgDialog dialog) {
        // Uses the main looper whichever thread builds the handler.
        super(Looper.getMainLooper());
        mContext = context;
        mDialog = dialog;
    }

    public void setResult(String result) {
        mResult = result;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == FUNC_OPEN_CHANNEL_FAILED) {
            mDialog.showAlertDialog(mContext.getString(android.R.string.dialog_alert_title), mResult);
        }
    }
}
