package hlds.tst.hl365;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import hlds.tst.hl365.web.MyKtorClass;

/**
 * Receiver of the daily alarm DetectorActivity sets for about 02:00. It runs the running web
 * server's clean-up: measurements, attendance, order receptions and alcohol checks older than the
 * storage period setting ("2w", "1m", "2m", "3m"), then the picture folders no measurement names.
 */
public class Alarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Alarm", "daily alarm at " + System.currentTimeMillis());
        final MyKtorClass web = SplashActivity.ktorWeb;
        if (web == null) return;
        final String period = PreferenceManager.getPref_storage_period(context);
        // Room refuses queries on the main thread
        new Thread(() -> {
            web.deleteMeasurement(period);
            web.deleteAttendance(period);
            web.deleteOrderReception(period);
            web.deleteAlcoholCheck(period);
            web.deleteOldDirectory();
        }).start();
    }
}
