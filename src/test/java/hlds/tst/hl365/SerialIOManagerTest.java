package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alcohol checker's port is read on the runner's thread and each chunk goes to the service. */
@RunWith(RobolectricTestRunner.class)
public class SerialIOManagerTest {
    private final List<String> got = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private final SerialIOManager.Listener listener = new SerialIOManager.Listener() {
        @Override
        public void onNewData(byte[] data) {
            got.add(new String(data));
        }

        @Override
        public void onRunError(Exception e) {
            errors.add(e);
        }
    };

    /** A port whose reads return the given chunks in turn, then fail as an unplugged dongle does. */
    private static UsbSerialPort port(String... chunks) {
        Deque<String> reads = new ArrayDeque<>(Arrays.asList(chunks));
        return (UsbSerialPort) Proxy.newProxyInstance(UsbSerialPort.class.getClassLoader(),
                new Class<?>[] {UsbSerialPort.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("read")) return null;
                    if (reads.isEmpty()) throw new IOException("unplugged");
                    byte[] chunk = reads.poll().getBytes();
                    System.arraycopy(chunk, 0, (byte[]) args[0], 0, chunk.length);
                    return chunk.length;
                });
    }

    @Test
    public void chunksReachTheListenerUntilTheReadFails() {
        SerialIOManager manager = new SerialIOManager(port("\u0002AB", "", "C\u0003"), listener);
        manager.setReadTimeout(200);
        manager.run();
        assertEquals(Arrays.asList("\u0002AB", "C\u0003"), got);
        assertEquals(1, errors.size());
    }

    @Test
    public void stopEndsTheRunWithoutAnError() {
        SerialIOManager[] self = new SerialIOManager[1];
        self[0] = new SerialIOManager(port("A", "B"), new SerialIOManager.Listener() {
            @Override
            public void onNewData(byte[] data) {
                listener.onNewData(data);
                self[0].stop();
            }

            @Override
            public void onRunError(Exception e) {
                listener.onRunError(e);
            }
        });
        self[0].run();
        assertEquals(Arrays.asList("A"), got);
        assertTrue(errors.isEmpty());
    }
}
