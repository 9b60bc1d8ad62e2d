package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ntp.TimeStamp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Time sync against an NTP server on 127.0.0.1 (the default server setting). The clock commands the
 * task builds are recorded here and never run: the host's clock must not change.
 */
@RunWith(RobolectricTestRunner.class)
public class SetTimeFromNetworkTest {
    /**
     * One hour in milliseconds; the date the task writes must land within 5 s of now plus this
     * offset.
     */
    private static final long AHEAD = 3600_000L;

    /** Records each command instead of starting a process. */
    static class RecordingSync extends SetTimeFromNetwork {
        final List<String> commands = new ArrayList<>();

        @Override
        Process exec(String command) {
            commands.add(command);
            return new Process() {
                @Override public OutputStream getOutputStream() { return OutputStream.nullOutputStream(); }
                @Override public InputStream getInputStream() { return InputStream.nullInputStream(); }
                @Override public InputStream getErrorStream() { return InputStream.nullInputStream(); }
                @Override public int waitFor() { return 0; }
                @Override public int exitValue() { return 0; }
                @Override public void destroy() { }
            };
        }
    }

    @Test
    public void replyAheadSetsClockAndRtcEqualReplySkips() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String server = PreferenceManager.getPref_ntp_server(context);
        // Checking this first ties the task's query to the local server that sync starts below.
        assertEquals("127.0.0.1", server);

        RecordingSync ahead = new RecordingSync();
        assertEquals(Boolean.TRUE, sync(ahead, server, AHEAD));
        assertEquals(2, ahead.commands.size());
        String date = ahead.commands.get(0);
        assertTrue(date, date.startsWith("su 0 date "));
        // The command's argument is parsed back with the same MMddHHmmyyyy.ss pattern in the
        // default time zone; the 5 s tolerance covers the time between the reply and this check.
        long set = new SimpleDateFormat("MMddHHmmyyyy.ss").parse(date.substring("su 0 date ".length())).getTime();
        assertTrue(date, Math.abs(set - (System.currentTimeMillis() + AHEAD)) < 5000);
        assertEquals("su 0 hwclock --systohc --utc", ahead.commands.get(1));

        RecordingSync equal = new RecordingSync();
        assertEquals(Boolean.TRUE, sync(equal, server, 0));
        // A zero offset must lead to no command, yet the task still reports TRUE.
        assertEquals(new ArrayList<String>(), equal.commands);
    }

    /** Runs the task as DetectorActivity does, answered once by an NTP server giving the clock plus offset. */
    private static Boolean sync(RecordingSync task, String host, long offset) throws Exception {
        Boolean[] called = new Boolean[1];
        // Binding port 123 on the configured host makes this socket the server the task reaches;
        // try-with-resources closes it after the single exchange.
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), 123))) {
            Thread ntp = new Thread(() -> {
                try {
                    DatagramPacket request = new DatagramPacket(new byte[48], 48);
                    socket.receive(request);
                    TimeStamp now = TimeStamp.getNtpTime(System.currentTimeMillis() + offset);
                    ByteBuffer reply = ByteBuffer.allocate(48);
                    reply.put(0, (byte) 0x1C).put(1, (byte) 1);       // NTPv3, server mode, stratum 1
                    reply.put(24, request.getData(), 40, 8);            // originate = client's transmit
                    // Both the receive and the transmit timestamps, at bytes 32 and 40, carry the
                    // shifted time, so the offset the client computes is close to the chosen
                    // offset.
                    reply.putLong(32, now.ntpValue()).putLong(40, now.ntpValue());
                    socket.send(new DatagramPacket(reply.array(), 48, request.getSocketAddress()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            ntp.start();
            task.setOnCallBack(new SetTimeFromNetwork.CallBackTask() {
                @Override
                public void CallBack(Boolean result) {
                    called[0] = result;
                }
            });
            // get blocks until the task's background work ends; the idle afterwards lets the main
            // looper deliver the callback before called[0] is compared.
            Boolean result = task.execute(host).get(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(result, called[0]);
            return result;
        }
    }
}
