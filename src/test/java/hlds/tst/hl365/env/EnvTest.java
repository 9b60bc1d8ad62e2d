/*
 * Exercises three helpers: the AES bitmap encoding, the windowed mean of MovingAvarage and
 * NetworkUtils.getIPAddress. The photo test checks that an encoded photo is one line of text that
 * still decodes after a UTF-8 read and a rewrite with the default charset, the way one terminal
 * serves a photo and another stores it. The address test compares the helper's answers with the
 * addresses the JDK lists for this machine.
 */
package hlds.tst.hl365.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Photo files, frame-time average and the terminal's own address. */
@RunWith(RobolectricTestRunner.class)
public class EnvTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void personPhotoIsTextThatSurvivesTheSlaveCopyAndDecodes() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File master = tmp.newFile("1_2024-01-01:10:00:00.bmp");
        AES256Cipher.AES_EncodeBitmap(photo, master.getPath());

        // The master serves the file with readText and the slave writes it back with getBytes
        String text = new String(Files.readAllBytes(master.toPath()), StandardCharsets.UTF_8);
        // The encoded file must be a single line of text.
        assertFalse(text.contains("\n"));
        File slave = tmp.newFile("slave.bmp");
        // getBytes() uses the platform default charset, so the copy only decodes if the text
        // survives that round trip unchanged.
        Files.write(slave.toPath(), text.getBytes());

        for (File f : new File[] {master, slave}) {
            Bitmap read = AES256Cipher.AES_DecodeBitmap(f.getPath());
            assertNotNull(read);
            assertEquals(40, read.getWidth());
            assertEquals(30, read.getHeight());
        }
        // A missing file gives null, not an exception.
        assertNull(AES256Cipher.AES_DecodeBitmap(new File(tmp.getRoot(), "missing").getPath()));
    }

    @Test
    public void movingAverageKeepsOnlyTheWindow() {
        // Window of 3: 10 gives 10; 10, 20, 30 give 20; then 20, 30, 40 give 30 and 30, 40, 80
        // give 50, the oldest value dropping out each time.
        MovingAvarage average = new MovingAvarage(3);
        assertEquals(10.0, average.add(10), 0.0);
        average.add(20);
        assertEquals(20.0, average.add(30), 0.0);
        assertEquals(30.0, average.add(40), 0.0);
        assertEquals(50.0, average.add(80), 0.0);
    }

    @Test
    public void ipAddressIsANonLoopbackAddressOfThisMachine() throws Exception {
        List<String> own = new ArrayList<>();
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                // The zone suffix after '%' is cut and the text upper-cased, the form getIPAddress
                // is expected to return.
                if (!addr.isLoopbackAddress()) own.add(addr.getHostAddress().replaceAll("%.*", "").toUpperCase());
            }
        }
        String v4 = NetworkUtils.getIPAddress(true);
        String v6 = NetworkUtils.getIPAddress(false);
        // Each family's answer is empty exactly when the machine has no non-loopback address of
        // that family.
        assertEquals(own.stream().anyMatch(a -> !a.contains(":")), !v4.isEmpty());
        assertEquals(own.stream().anyMatch(a -> a.contains(":")), !v6.isEmpty());
        if (!v4.isEmpty()) assertTrue(own.contains(v4) && !v4.contains(":"));
        if (!v6.isEmpty()) assertTrue(own.contains(v6) && v6.equals(v6.toUpperCase()) && !v6.contains("%"));
    }
}
