package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the USB serial port of the BLE dongle and for the alcohol checker it reaches over the air.
 * A test or try places the checker in range with {@link #setChecker(byte[], byte[], int)} (its Bluetooth
 * address, the advertising bytes that follow the address in a scan report, its signal strength) and sets
 * the breath value its next measurement reports with {@link #setBreath(float)}.
 *
 * Frames both ways are [0] type (00 command/status, 80 event), [1] length of what follows byte 3,
 * [2][3] command. Writes always succeed. The dongle answers, one frame per read:
 * - 06 02 scan start: 00 02 06 02 00 00, then a scan report 80 L 06 00 rssi 00 address advertising every
 *   250 ms while scanning; 06 04 scan stop: 00 02 06 04 00 00;
 * - 06 03 connect (address in bytes 4-9): status 00 03 06 03 00 00 00 and, when the address is the
 *   checker's, the event 80 10 03 00 00 05 address + 8 bytes, else the timeout event 80 03 03 04 00 08 02;
 * - 04 04 read of handle h (bytes 4-5): 80 L 04 05 00 h 00 01 n value; 04 05 write of handle h (length
 *   in bytes 6-7, value after): status 00 03 04 05 00 00 00, then the write response 80 05 04 01 00 00 00 h
 *   00. Handle 0x30 is the checker's mode (mode, sub-mode, 4 value bytes), 0x31 turns mode
 *   notifications on or off, 0x33 = 1 starts a measurement, 0x29 and 0x2B keep the unit and the alarm
 *   level; other commands get the status 00 03 c2 c3 00 00 00, and 04 xx before a connection the
 *   error status 00 03 04 xx 00 86 01.
 * Each connection finds the checker idle (mode 0) with notifications off. A measurement runs on the clock from its start: warm-up (mode 1) 1 s, blowing (mode 2: ready 1 s,
 * blowing 1 s with progress in value byte 0, end 0.5 s), calculating (mode 3) 1 s, then the result (mode
 * 4, sub-mode 8, the breath value as a little-endian float). While notifications are on, each change of
 * mode or progress is sent as the 0x30 read reply.
 */
public class AlcoholCheckerDongle implements UsbSerialPort {
    private static byte[] checkerAddress;
    private static byte[] checkerAdvert = new byte[0];
    private static int checkerRssi;
    private static float breath;

    /** Puts the checker in the dongle's range; a null address takes it away. */
    public static synchronized void setChecker(byte[] address, byte[] advertising, int rssi) {
        checkerAddress = address == null ? null : address.clone();
        checkerAdvert = advertising == null ? new byte[0] : advertising.clone();
        checkerRssi = rssi;
    }

    /** The breath alcohol value (mg/L) that the checker's measurements report. */
    public static synchronized void setBreath(float value) {
        breath = value;
    }

    private final UsbSerialDriver driver;
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private volatile boolean open;
    private boolean scanning, connected, notify;
    private long nextReport, measureStart;
    private int lastMode = -1;
    private final byte[] unit = {0}, alarm = {0, 0, 0, 0};

    AlcoholCheckerDongle(UsbSerialDriver driver) {
        this.driver = driver;
    }

    @Override
    public UsbSerialDriver getDriver() {
        return driver;
    }

    @Override
    public void open(UsbDeviceConnection connection) {
        open = true;
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) {
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public synchronized void write(byte[] src, int timeout) {
        if (!open || src.length < 4) {
            Log.d("AlcoholCheckerDongle", "dropped " + Arrays.toString(src));
            return;
        }
        int c2 = src[2], c3 = src[3];
        if (c2 == 6 && c3 == 2) {
            scanning = true;
            nextReport = System.currentTimeMillis() + 250;
            replies.add(new byte[]{0, 2, 6, 2, 0, 0});
        } else if (c2 == 6 && c3 == 4) {
            scanning = false;
            replies.add(new byte[]{0, 2, 6, 4, 0, 0});
        } else if (c2 == 6 && c3 == 3 && src.length >= 10) {
            byte[] address = Arrays.copyOfRange(src, 4, 10);
            replies.add(new byte[]{0, 3, 6, 3, 0, 0, 0});
            synchronized (AlcoholCheckerDongle.class) {
                connected = Arrays.equals(address, checkerAddress);
            }
            if (connected) {
                scanning = false;
                lastMode = -1;
                measureStart = 0; // a new connection finds the checker idle, notifications off
                notify = false;
                byte[] event = new byte[20];
                System.arraycopy(new byte[]{(byte) 0x80, 0x10, 3, 0, 0, 5}, 0, event, 0, 6);
                System.arraycopy(address, 0, event, 6, 6);
                replies.add(event);
            } else {
                replies.add(new byte[]{(byte) 0x80, 3, 3, 4, 0, 8, 2});
            }
        } else if (c2 == 4 && !connected) {
            replies.add(new byte[]{0, 3, 4, (byte) c3, 0, (byte) 0x86, 1});
        } else if (c2 == 4 && c3 == 4 && src.length >= 6) {
            replies.add(readReply(src[5]));
        } else if (c2 == 4 && c3 == 5 && src.length >= 9) {
            byte handle = src[5];
            byte[] value = Arrays.copyOfRange(src, 8, src.length);
            if (handle == 0x31) notify = value[0] != 0;
            if (handle == 0x29) System.arraycopy(value, 0, unit, 0, 1);
            if (handle == 0x2B && value.length >= 4) System.arraycopy(value, 0, alarm, 0, 4);
            if (handle == 0x33 && value[0] == 1 && (measureStart == 0 || mode()[0] == 4)) {
                measureStart = System.currentTimeMillis();
            }
            replies.add(new byte[]{0, 3, 4, 5, 0, 0, 0});
            replies.add(new byte[]{(byte) 0x80, 5, 4, 1, 0, 0, 0, handle, 0});
        } else {
            replies.add(new byte[]{0, 3, (byte) c2, (byte) c3, 0, 0, 0});
        }
    }

    @Override
    public int read(byte[] dest, int timeout) throws java.io.IOException {
        if (!open) throw new java.io.IOException("Connection closed");
        long deadline = timeout <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + timeout;
        byte[] frame = null;
        try {
            while (frame == null && open && System.currentTimeMillis() < deadline) {
                frame = replies.poll();
                if (frame == null) frame = spontaneous();
                if (frame == null) {
                    frame = replies.poll(Math.min(50, Math.max(1, deadline - System.currentTimeMillis())),
                            TimeUnit.MILLISECONDS);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (frame == null) return 0;
        int n = Math.min(frame.length, dest.length);
        System.arraycopy(frame, 0, dest, 0, n);
        return n;
    }

    /** A scan report when one is due, or the mode when it changed and notifications are on. */
    private synchronized byte[] spontaneous() {
        long now = System.currentTimeMillis();
        synchronized (AlcoholCheckerDongle.class) {
            if (scanning && checkerAddress != null && now >= nextReport) {
                nextReport = now + 250;
                byte[] report = new byte[12 + checkerAdvert.length];
                System.arraycopy(new byte[]{(byte) 0x80, (byte) (report.length - 4), 6, 0, (byte) checkerRssi, 0},
                        0, report, 0, 6);
                System.arraycopy(checkerAddress, 0, report, 6, 6);
                System.arraycopy(checkerAdvert, 0, report, 12, checkerAdvert.length);
                return report;
            }
        }
        int[] m = mode();
        if (connected && notify && key(m) != lastMode) return readReply((byte) 0x30);
        return null;
    }

    /** {mode, sub-mode, progress} of the measurement at this moment. */
    private int[] mode() {
        if (measureStart == 0) return new int[]{0, 0, 0};
        long t = System.currentTimeMillis() - measureStart;
        if (t < 1000) return new int[]{1, 1, 0};
        if (t < 2000) return new int[]{2, 2, 0};
        if (t < 3000) return new int[]{2, 4, (int) (t - 2000) / 10};
        if (t < 3500) return new int[]{2, 5, 100};
        if (t < 4500) return new int[]{3, 7, 100};
        return new int[]{4, 8, 0};
    }

    private static int key(int[] mode) {
        return mode[0] * 100000 + mode[1] * 1000 + mode[2];
    }

    private synchronized byte[] readReply(byte handle) {
        byte[] value;
        if (handle == 0x30) {
            int[] m = mode();
            lastMode = key(m);
            int bits;
            synchronized (AlcoholCheckerDongle.class) {
                bits = m[0] == 4 ? Float.floatToIntBits(breath) : m[2];
            }
            value = new byte[]{(byte) m[0], (byte) m[1], (byte) bits, (byte) (bits >> 8), (byte) (bits >> 16),
                    (byte) (bits >> 24)};
        } else if (handle == 0x29) {
            value = unit.clone();
        } else if (handle == 0x2B) {
            value = alarm.clone();
        } else {
            value = new byte[0];
        }
        byte[] reply = new byte[9 + value.length];
        System.arraycopy(new byte[]{(byte) 0x80, (byte) (reply.length - 4), 4, 5, 0, handle, 0, 1,
                (byte) value.length}, 0, reply, 0, 9);
        System.arraycopy(value, 0, reply, 9, value.length);
        return reply;
    }
}
