/*
 * Runs a backup and then a restore through FaceSDKService. periodic_backup writes the settings
 * stored with PreferenceManager into an encrypted backup.zip in the chosen folder, and the test
 * reads that archive back with ZipManager's password. A second service creation, with the update
 * flag set, must then overwrite a later change with the saved value. Both phases poll, because the
 * backup and the restore finish on their own time after the calls return.
 */
package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The periodic backup writes the settings to person_temp/setting.txt and zips the app's data with
 * it; a later service start with the update flag set restores a changed setting from that file.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void backupHoldsTheSettingsAndRestoreBringsThemBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File backupDir = tmp.newFolder("backup");
        // The backup folder lies in JUnit's temporary folder, so every run starts without a
        // backup.zip.
        PreferenceManager.setPref_backuppath_name(app, backupDir.getPath());
        PreferenceManager.setPref_storage_period(app, "3m");
        PreferenceManager.setPref_backup_hour(app, 4);

        FaceSDKService service = Robolectric.buildService(FaceSDKService.class).create().get();
        service.periodic_backup();
        File zip = new File(backupDir, "backup.zip");
        String saved = null;
        // Polls up to 300 times at 100 ms, about 30 s; settingIn gives null until the archive
        // opens and holds the settings entry.
        for (int i = 0; i < 300 && saved == null; i++) {
            Thread.sleep(100);
            saved = settingIn(zip);
        }
        assertNotNull(saved);
        JSONObject setting = new JSONObject(saved);
        assertEquals("3m", setting.getString("storage_period"));
        assertEquals(4, setting.getInt("backup_hour"));

        // The setting is changed to 1m after the backup, so only a restore from setting.txt can
        // bring back 3m; the update flag is what makes the next create restore.
        PreferenceManager.setPref_storage_period(app, "1m");
        PreferenceManager.setPref_updateDB(app, true);
        Robolectric.buildService(FaceSDKService.class).create();
        // Waits up to 100 × 50 ms, about 5 s; the assert below then reports whatever value was
        // found.
        for (int i = 0; i < 100 && !"3m".equals(PreferenceManager.getPref_storage_period(app)); i++) Thread.sleep(50);
        assertEquals("3m", PreferenceManager.getPref_storage_period(app));
    }

    /** setting.txt as the finished, encrypted archive holds it; null while the archive is still being written. */
    private static String settingIn(File zip) {
        try {
            // Any exception while opening or reading, such as a half-written archive, falls to the
            // catch and yields null, which the caller treats as not ready yet.
            ZipFile zipFile = new ZipFile(zip, ZipManager.password);
            for (FileHeader header : zipFile.getFileHeaders()) {
                if (header.getFileName().endsWith("files/person_temp/setting.txt")) {
                    try (InputStream in = zipFile.getInputStream(header)) {
                        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Exception e) {
            // not complete yet
        }
        return null;
    }
}
