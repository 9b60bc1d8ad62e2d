/*
 * Drives the on-device registration screen under Robolectric, with the app's own web server, face
 * service and a face SDK injected through GateFaceTest's helpers. Each test starts the program
 * through open(), which reaches the registration screen by clicking the setup menu's button.
 * Synthetic camera frames from GateFaceTest.frame go to onPreviewFrame until the face is steady;
 * the add button then opens a dialog whose ID and name fields are filled and confirmed. Results
 * are read from the local server's person list for the terminal's key, from the recognizer's
 * registered list and, in the last test, from the gate's stored measurement.
 */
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
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;


import hlds.tst.hl365.AppHost;
import hlds.tst.hl365.DetectorActivity;
import hlds.tst.hl365.FaceSDKService;
import hlds.tst.hl365.FaceregistrationActivity;
import hlds.tst.hl365.PreferenceManager;
import hlds.tst.hl365.R;
import hlds.tst.hl365.SetupRegisterActivity;
import hlds.tst.hl365.SplashActivity;
import hlds.tst.hl365.env.AES256Cipher;
import hlds.tst.hl365.web.MyKtorClass;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * On-device registration: the screen opened from the setup menu stores a new face, finds it again as a duplicate,
 * edits and deletes people from its registered list; the gate then knows the new face.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceRegistrationTest {
    /**
     * Set by open(); it stays null when a test fails before the program starts, and tearDown then
     * has nothing to stop.
     */
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    /** The program started, its face service handed the face SDK, and the registration screen opened from the setup menu. */
    private FaceregistrationActivity open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writes the key, the SDK version marker and the media stubs before anything starts.
        GateFaceTest.inService(app);
        PreferenceManager.setPref_is_master(app, true);
        // The synthetic faces wear no mask, and with mask sensing on, the gate stops a bare face.
        PreferenceManager.setPref_notification_masksensing(app, false);
        // The web server must exist before AppHost.start creates the face service.
        SplashActivity.ktorWeb = new MyKtorClass(app, app.getFilesDir().getPath());
        host = AppHost.start();
        GateFaceTest.handSdk(host);

        SetupRegisterActivity setup = host.launch(SetupRegisterActivity.class, new Intent());
        setup.findViewById(R.id.face_register).performClick();
        // follow() is relied on to start the activity the click asked for, after which host.get
        // returns it.
        host.follow();
        FaceregistrationActivity reg = host.get(FaceregistrationActivity.class);
        assertNotNull(reg);
        return reg;
    }

    /** The colour camera, giving 800x600 previews. */
    private static Camera camera() {
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        // 800x600 matches the size of the NV21 buffers that GateFaceTest.frame builds.
        params.setPreviewSize(800, 600);
        camera.setParameters(params);
        return camera;
    }

    /** The registered-list popup, opened by its button. */
    private static ListView registeredList(FaceregistrationActivity reg) {
        reg.findViewById(R.id.show_face).performClick();
        // The list lives in a popup window, not in the activity's layout, so it is found through
        // the application's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.registered_list);
    }

    /** Person p registered at the screen with the given ID and name, as stored on the local server. */
    private String register(FaceregistrationActivity reg, int p, String id, String name) throws Exception {
        Dialog dialog = addFace(reg, camera(), GateFaceTest.frame(p));
        ((EditText) dialog.findViewById(R.id.dlg_personid)).setText(id);
        ((EditText) dialog.findViewById(R.id.dlg_input)).setText(name);
        dialog.findViewById(R.id.btn_OK).performClick();
        // Polls the key's person list until the new ID appears, or for at most 15 s.
        String people = waitFor("/api/person/device/K3Y", id);
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        // Every dialog is dismissed and the main looper advanced 4 s, so the next registration
        // starts from a clear screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        return people;
    }

    /** Frames of one face shown until it is steady, the registration button pressed, and the dialog that opens. */
    private static Dialog addFace(FaceregistrationActivity reg, Camera camera, byte[] frame) throws Exception {
        // About a second of identical frames, with the main looper run between them, so the screen
        // sees a steady face before the button is pressed.
        for (int i = 0; i < 20; i++) {
            reg.onPreviewFrame(frame.clone(), camera);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        reg.findViewById(R.id.add_face).performClick();
        // The dialog shown before the click is kept, so the loop can tell when a new one appears;
        // frames keep flowing meanwhile. After 20 s without a new dialog, the old latest dialog is
        // returned.
        Dialog before = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && ShadowDialog.getLatestDialog() == before) {
            reg.onPreviewFrame(frame.clone(), camera);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return ShadowDialog.getLatestDialog();
    }

    /** What the server answers on path, once it holds text (or after 15 s). */
    private static String waitFor(String path, String text) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Starts empty so the loop body runs at least once.
        String got = "";
        while (System.currentTimeMillis() < end && !got.contains(text)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(100);
            got = GateFaceTest.get(path);
        }
        return got;
    }

    @Test
    public void newFaceIsStoredEmptyNameRefusedSameFaceFoundAsDuplicate() throws Exception {
        FaceregistrationActivity reg = open();
        Camera camera = camera();
        byte[] frame = GateFaceTest.frame(0);
        // The person in front of the camera presses the registration button.
        Dialog dialog = addFace(reg, camera, frame);
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.dlg_personid)).setText("P002");
        dialog.findViewById(R.id.btn_OK).performClick();
        // With the name still empty, OK is pressed and 1.5 s allowed in all before checking that
        // nothing reached the server.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // An empty name is refused: nothing is stored.
        Thread.sleep(1000);
        assertFalse(GateFaceTest.get("/api/person/device/K3Y").contains("P002"));

        ((EditText) dialog.findViewById(R.id.dlg_input)).setText("Bob");
        dialog.findViewById(R.id.btn_OK).performClick();
        String people = waitFor("/api/person/device/K3Y", "P002");
        assertTrue(people, people.contains("P002"));
        assertTrue(people, people.contains("Bob"));

        // The same face again: the duplicate dialog offers to replace the registered one.
        dialog.dismiss();
        // The dialog is closed and 4 s passed, then ten more frames make the face steady again
        // before the second attempt.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        for (int i = 0; i < 10; i++) {
            reg.onPreviewFrame(frame.clone(), camera);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Any dialog those frames raised is dismissed so the click below starts clean.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        reg.findViewById(R.id.add_face).performClick();
        long end = System.currentTimeMillis() + 15000;
        // The number of shown dialogs is the marker here; the loop ends when it grows or after 15
        // s.
        int shown = ShadowDialog.getShownDialogs().size();
        while (System.currentTimeMillis() < end && ShadowDialog.getShownDialogs().size() == shown) {
            reg.onPreviewFrame(frame.clone(), camera);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Dialog duplicate = ShadowDialog.getLatestDialog();
        // The duplicate prompt is a new dialog whose title is the duplicate-registration text.
        assertTrue(duplicate != dialog);
        assertEquals(reg.getString(R.string.txt_user_registration2),
                ((android.widget.TextView) duplicate.findViewById(R.id.dlg_title)).getText().toString());
    }

    @Test
    public void editFromTheRegisteredListIsStored() throws Exception {
        FaceregistrationActivity reg = open();
        register(reg, 0, "P002", "Bob");
        // Only one person is registered, so row 0 is Bob's, and clicking it opens his edit dialog.
        registeredList(reg).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dlg_input)).setText("Robert");
        ((EditText) edit.findViewById(R.id.dlg_input_1)).setText("Sales");
        edit.findViewById(R.id.btn_OK).performClick();
        String people = waitFor("/api/person/device/K3Y", "Robert");
        // Bob must be gone, so the edit replaced the stored name rather than adding a second
        // entry.
        assertTrue(people, people.contains("Robert") && people.contains("Sales") && !people.contains("Bob"));
    }

    @Test
    public void registeredListDeletesOnePersonThenAll() throws Exception {
        FaceregistrationActivity reg = open();
        register(reg, 0, "P002", "Bob");
        register(reg, 1, "P003", "Carol");
        ListView rows = registeredList(reg);
        // Row 0 is built straight from the adapter; child 0 holds the person ID and child 2 is the
        // delete control.
        android.view.ViewGroup row = (android.view.ViewGroup) rows.getAdapter().getView(0, null, rows);
        String deleted = ((TextView) row.getChildAt(0)).getText().toString();
        row.getChildAt(2).performClick();
        // Confirms the deletion prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(1, FaceSDKService.faceRecognizer.getRegisteredList().size());
        // Which person sorts first is not assumed: whichever ID was deleted, the other must
        // remain.
        String kept = deleted.equals("P002") ? "P003" : "P002";
        assertEquals(kept, FaceSDKService.faceRecognizer.getRegisteredList().get(0).getPersonalID());
        String left = GateFaceTest.get("/api/person/device/K3Y");
        // The server copy can lag the local list, so the person list is re-read every 100 ms for
        // up to 10 s.
        for (long until = System.currentTimeMillis() + 10000; left.contains(deleted) && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            left = GateFaceTest.get("/api/person/device/K3Y");
        }
        assertFalse(left, left.contains(deleted));
        assertTrue(left, left.contains(kept));

        // The clear-all button sits in the popup's root view, not in the list.
        rows.getRootView().findViewById(R.id.all_clear).performClick();
        Dialog all = ShadowDialog.getLatestDialog();
        all.findViewById(R.id.yesBtn).performClick();
        long end = System.currentTimeMillis() + 15000;
        // The confirmation dialog stays open until clearing finishes; the test waits up to 15 s
        // for it to close.
        while (System.currentTimeMillis() < end && all.isShowing()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(100);
        }
        assertFalse(all.isShowing());
        assertEquals(0, FaceSDKService.faceRecognizer.getRegisteredList().size());
        String people = GateFaceTest.get("/api/person/device/K3Y");
        // "P00" matches both P002 and P003, so neither may remain.
        assertFalse(people, people.contains("P00"));
    }

    @Test
    public void registeredPersonIsRecognisedAtTheGateAndBothPhotosAreKept() throws Exception {
        // Photo saving is set before the program starts so both the registration photo and the
        // pass photo get written.
        PreferenceManager.setPref_photo_save(RuntimeEnvironment.getApplication(), true);
        FaceregistrationActivity reg = open();
        register(reg, 1, "P002", "Bob");
        // The registered face's photo is kept encrypted under Pictures/Person and reads back as a picture.
        File pictures = new File(reg.getFilesDir(), "Pictures");
        // Exactly one photo file whose name begins with the registered ID is expected.
        File[] kept = new File(pictures, "Person").listFiles((dir, name) -> name.startsWith("P002_"));
        assertEquals(1, kept.length);
        assertNotNull(AES256Cipher.AES_DecodeBitmap(kept[0].getPath()));
        reg.findViewById(R.id.back).performClick();
        host.get(SetupRegisterActivity.class).finish();
        // Robolectric drives activity lifecycles only through their controllers, so every
        // finishing screen is paused, stopped and destroyed by hand before the gate screen is
        // used.
        for (org.robolectric.android.controller.ActivityController<?> c : host.activities) {
            if (c.get().isFinishing()) c.pause().stop().destroy();
        }
        DetectorActivity det = host.get(DetectorActivity.class);
        Camera camera = camera();
        // Person 1's frame, the same face just registered as P002.
        byte[] frame = GateFaceTest.frame(1);
        long end = System.currentTimeMillis() + 30000;
        org.json.JSONArray rows = null;
        // Frames run for up to 30 s until /api/measurement's message array holds a row.
        while (System.currentTimeMillis() < end && (rows == null || rows.length() == 0)) {
            det.onPreviewFrame(frame.clone(), camera);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
            rows = new org.json.JSONObject(GateFaceTest.get("/api/measurement")).optJSONArray("message");
        }
        assertNotNull(rows);
        assertEquals("P002", rows.getJSONObject(0).getString("person_id"));
        assertEquals(1, rows.getJSONObject(0).getInt("pass"));
        // The pass's picture is kept under Pictures/Date, where its measurement points.
        assertNotNull(AES256Cipher.AES_DecodeBitmap(new File(new File(pictures, "Date"), rows.getJSONObject(0).getString("face_image")).getPath()));
    }
}
