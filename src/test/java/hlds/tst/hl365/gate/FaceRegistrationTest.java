package hlds.tst.hl365.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;

import com.solsavex.facesdk.FaceSDK;

import hlds.tst.hl365.AppHost;
import hlds.tst.hl365.FaceSDKService;
import hlds.tst.hl365.FaceregistrationActivity;
import hlds.tst.hl365.PreferenceManager;
import hlds.tst.hl365.R;
import hlds.tst.hl365.SetupRegisterActivity;
import hlds.tst.hl365.SplashActivity;
import hlds.tst.hl365.web.MyKtorClass;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** On-device registration: the screen opened from the setup menu stores a new face and finds it again as a duplicate. */
@RunWith(RobolectricTestRunner.class)
public class FaceRegistrationTest {
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void newFaceIsStoredEmptyNameRefusedSameFaceFoundAsDuplicate() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "localkey").toPath(), "K3Y".getBytes("UTF-8"));
        File sdkDir = new File(android.os.Environment.getExternalStorageDirectory(), "HLDS_TSSsdk");
        sdkDir.mkdirs();
        Files.write(new File(sdkDir, "SDK.txt").toPath(), "1.0\n".getBytes("UTF-8"));
        PreferenceManager.setPref_is_master(app, true);
        SplashActivity.ktorWeb = new MyKtorClass(app, app.getFilesDir().getPath());
        host = AppHost.start();
        FaceSDK sdk = new FaceSDK();
        sdk.Initialize("models");
        sdk.GetAttributeExtension().Enable();
        sdk.GetFeatureExtension().Enable(true);
        sdk.GetAntispoofingExtension().Enable(true);
        sdk.SetDetectableSize(50);
        Field field = FaceSDKService.class.getDeclaredField("sdk");
        field.setAccessible(true);
        field.set(host.get(FaceSDKService.class), sdk);

        SetupRegisterActivity setup = host.launch(SetupRegisterActivity.class, new Intent());
        setup.findViewById(R.id.face_register).performClick();
        host.follow();
        FaceregistrationActivity reg = host.get(FaceregistrationActivity.class);
        assertNotNull(reg);
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(800, 600);
        camera.setParameters(params);
        byte[] frame = GateFaceTest.frame(0);
        for (int i = 0; i < 20; i++) {
            reg.onPreviewFrame(frame.clone(), camera);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The person in front of the camera presses the registration button.
        reg.findViewById(R.id.add_face).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && ShadowDialog.getLatestDialog() == null) {
            reg.onPreviewFrame(frame.clone(), camera);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.dlg_personid)).setText("P002");
        dialog.findViewById(R.id.btn_OK).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // An empty name is refused: nothing is stored.
        Thread.sleep(1000);
        assertFalse(GateFaceTest.get("/api/person/device/K3Y").contains("P002"));

        ((EditText) dialog.findViewById(R.id.dlg_input)).setText("Bob");
        dialog.findViewById(R.id.btn_OK).performClick();
        end = System.currentTimeMillis() + 15000;
        String people = "";
        while (System.currentTimeMillis() < end && !people.contains("P002")) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(100);
            people = GateFaceTest.get("/api/person/device/K3Y");
        }
        assertTrue(people, people.contains("P002"));
        assertTrue(people, people.contains("Bob"));

        // The same face again: the duplicate dialog offers to replace the registered one.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        for (int i = 0; i < 10; i++) {
            reg.onPreviewFrame(frame.clone(), camera);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        reg.findViewById(R.id.add_face).performClick();
        end = System.currentTimeMillis() + 15000;
        int shown = ShadowDialog.getShownDialogs().size();
        while (System.currentTimeMillis() < end && ShadowDialog.getShownDialogs().size() == shown) {
            reg.onPreviewFrame(frame.clone(), camera);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Dialog duplicate = ShadowDialog.getLatestDialog();
        assertTrue(duplicate != dialog);
        assertEquals(reg.getString(R.string.txt_user_registration2),
                ((android.widget.TextView) duplicate.findViewById(R.id.dlg_title)).getText().toString());
    }
}
