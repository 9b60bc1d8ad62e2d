/*
 * Clears the online-update flag and the update URL on every broadcast it receives, and deletes a
 * leftover firmware/updating.apk, showing a toast if the delete fails. When the action is boot
 * completed, it also launches SplashActivity.
 */
package hlds.tst.hl365;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceManager.setPref_online_update(context, false);
        PreferenceManager.setPref_update_url(context, "");
        File file = new File(context.getFilesDir() + "/firmware/updating.apk");
        if (file.exists()) {
            if (!file.delete()) {
                Toast.makeText(context, "Update File delete Failed", Toast.LENGTH_SHORT).show();
            }
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, SplashActivity.class);
                    // A receiver context is not an activity, so starting an activity from it needs
                    // the new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }).start();
        }
    }
}
