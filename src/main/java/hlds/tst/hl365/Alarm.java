package hlds.tst.hl365;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receiver of the daily alarm DetectorActivity sets for about 02:00. The first commit gives it no
 * work beyond marking the day's turn in the log.
 */
public class Alarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Alarm", "daily alarm at " + System.currentTimeMillis());
    }
}
