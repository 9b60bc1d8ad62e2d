/*
 * Round-trips a settings folder through ZipManager: zipDir writes root/backup.zip from the folder,
 * zip4j confirms the archive is encrypted, and unzipDir extracts it into a second folder. The
 * restored file sits under the source folder's own name, so the archive keeps that top-level
 * folder. A missing archive name makes unzipDir return false instead of throwing.
 */
package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The periodic backup: the settings folder is zipped with the app's password and restored from it. */
@RunWith(RobolectricTestRunner.class)
public class ZipManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void backupZipRestoresTheSettings() throws Exception {
        File data = tmp.newFolder("settings");
        Files.write(new File(data, "setting.json").toPath(), "{\"temp\":37.5}".getBytes(StandardCharsets.UTF_8));
        // The trailing slash is needed because the archive is later opened as zipRoot plus
        // "backup.zip", with no separator added between them.
        String zipRoot = tmp.getRoot().getPath() + "/";
        // The same main-looper Handler is handed to both the zip and the unzip call.
        Handler handler = new Handler(Looper.getMainLooper());

        assertTrue(ZipManager.zipDir(zipRoot, "backup", data.getPath(), handler));
        assertTrue(new net.lingala.zip4j.ZipFile(zipRoot + "backup.zip").isEncrypted());

        File restored = tmp.newFolder("restored");
        assertTrue(ZipManager.unzipDir(zipRoot, "backup", restored.getPath(), handler));
        assertEquals("{\"temp\":37.5}", new String(Files.readAllBytes(
                new File(restored, "settings/setting.json").toPath()), StandardCharsets.UTF_8));
        // Reuses the filled restore folder; only the missing archive decides the false result.
        assertFalse(ZipManager.unzipDir(zipRoot, "missing", restored.getPath(), handler));
    }
}
