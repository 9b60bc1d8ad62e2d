package hlds.tst.hl365;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Runs the app under Robolectric as Android would: the launcher first, then every activity and service the
 * app starts; a bound service is created once and its binder handed to the binding screen.
 */
public class AppHost {
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /** A room at 24 °C with a person of the given temperature in front of the sensor. */
    public static double[][] grid(double person) {
        double[][] grid = new double[32][32];
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                grid[y][x] = (x >= 10 && x < 22 && y >= 6 && y < 26) ? person : 24.0;
            }
        }
        return grid;
    }

    /** Starts the program from its launcher and follows what it starts; the thermal sensor is on ttyS3. */
    public static AppHost start() {
        android.serialport.SerialPort.setGrid("/dev/ttyS3", grid(36.5), 24.0);
        AppHost host = new AppHost();
        host.stop(); // a server left by an earlier test would hold 8080
        host.launch(SplashActivity.class, new Intent());
        // the service loads the face pages from the server the launcher has just started
        host.bindable(FaceSDKService.class);
        host.follow();
        return host;
    }

    /** Creates the service once, so that a bindService of the app receives its binder. */
    public <T extends Service> T bindable(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls);
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create();
        services.add(controller);
        IBinder binder = controller.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Idles the main looper and opens each activity and starts each service that was asked for. */
    @SuppressWarnings("unchecked")
    public void follow() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean more = false;
            Intent next;
            while ((next = shadowApp.getNextStartedService()) != null) {
                more = true;
                try {
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                    ServiceController<? extends Service> existing = find(cls);
                    ServiceController<? extends Service> controller = existing != null ? existing
                            : Robolectric.buildService(cls, next).create();
                    if (existing == null) services.add(controller);
                    controller.withIntent(next).startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            while ((next = shadowApp.getNextStartedActivity()) != null) {
                more = true;
                if (next.getComponent() == null) continue; // an outside app's screen (system settings)
                try {
                    launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (!more) return;
        }
    }

    private ServiceController<? extends Service> find(Class<? extends Service> cls) {
        for (ServiceController<? extends Service> s : services) {
            if (s.get().getClass() == cls) return s;
        }
        return null;
    }

    /**
     * Pauses and stops the screens still showing (a gate screen's sensor reader ends on pause), stops the web
     * server and forgets the database, so that the next test starts the program afresh.
     */
    public void stop() {
        // The result sheet's hide button and open flag are static: a sheet left open would be dismissed by the next
        // test's gate screen, after Robolectric has reset the looper that holds its window's traversal barrier.
        if (hlds.tst.hl365.BottomSheetDialog.bottom_sheet_opened && hlds.tst.hl365.BottomSheetDialog.btn_hide_bt_sheet != null) {
            hlds.tst.hl365.BottomSheetDialog.btn_hide_bt_sheet.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (!(c.get() instanceof androidx.lifecycle.LifecycleOwner)) continue;
            androidx.lifecycle.Lifecycle.State state =
                    ((androidx.lifecycle.LifecycleOwner) c.get()).getLifecycle().getCurrentState();
            if (state == androidx.lifecycle.Lifecycle.State.RESUMED) c.pause();
            if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) c.stop();
        }
        // The app's own worker threads (its Thread subclasses, such as the face service's) outlive a test: their
        // wait loops swallow the interrupt that the service's onDestroy sends, and one still waiting for the
        // server would act on the next test's statics or post to its main looper. They are ended here.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t == Thread.currentThread() || !t.getClass().getName().startsWith("hlds.tst.hl365.")) continue;
            t.interrupt();
            try {
                t.join(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (t.isAlive()) end(t);
        }
        if (SplashActivity.ktorWeb != null) {
            if (SplashActivity.ktorWeb.getServer() != null) SplashActivity.ktorWeb.getServer().stop(0, 0);
            SplashActivity.ktorWeb = null;
        }
        hlds.tst.hl365.web.dataBase.AppDatabase.Companion.destroyDataBase();
    }

    @SuppressWarnings({"deprecation", "removal"})
    private static void end(Thread t) {
        try {
            t.stop();
        } catch (UnsupportedOperationException e) {
            // a Java that no longer stops threads: it is left to its wait
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().getClass() == cls) return (T) activities.get(i).get();
        }
        ServiceController<? extends Service> s = find((Class<? extends Service>) cls);
        return s == null ? null : (T) s.get();
    }
}
