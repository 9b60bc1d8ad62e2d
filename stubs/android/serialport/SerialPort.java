package android.serialport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for android.serialport.SerialPort (Android-SerialPort-API) with the 32x32 thermal sensor on
 * the other end of the wire. A test or try attaches a sensor to a device path with
 * {@link #setGrid(String, double[][], double)}: the temperature grid in Celsius and the ambient
 * temperature; SerialPortFinder lists the attached paths and only those can be opened.
 *
 * Opened at 115200 baud it is the command sensor: it answers the ASCII commands written to it
 * (ConfigT, QueryT, QueryCalcT, CalcT, SetE, SetA, SetP, found by name, numbers after them):
 * ConfigT gives "ConfigT OK e=.. a=.. p=.. w=32 h=32\r\n"; QueryT a 2054-byte frame (two header bytes,
 * 1024 little-endian words in deci-Kelvin (C * 10 + 2731), the ambient word, a checksum word); QueryCalcT
 * the same frame plus the hottest, coldest and mean words; CalcT "CalcT OK t=..\r\n" (hottest cell);
 * SetE/SetA/SetP store their numbers and answer "SetX OK ..\r\n". At any other speed (9600) it is the
 * streaming sensor: each read brings a 2050-byte frame, header EE EF and 1024 big-endian words in
 * 1/100 C. A reply becomes readable after its transmission time at the port's baud rate.
 */
public class SerialPort {
    private static final Map<String, double[][]> grids = new TreeMap<>();
    private static final Map<String, Double> ambients = new TreeMap<>();

    /** Attaches a sensor seeing this grid (32x32, Celsius) to the device path, or updates what it sees. */
    public static synchronized void setGrid(String device, double[][] celsius, double ambient) {
        double[][] copy = new double[32][32];
        for (int r = 0; r < 32; r++) System.arraycopy(celsius[r], 0, copy[r], 0, 32);
        grids.put(device, copy);
        ambients.put(device, ambient);
    }

    static synchronized String[] devicePaths() {
        return grids.keySet().toArray(new String[0]);
    }

    /** No su is needed to open the stand-in's ports. */
    public static void setSuPath(String path) {
    }

    public static Builder newBuilder(String device, int baudrate) {
        return new Builder(device, baudrate);
    }

    public static class Builder {
        private final String device;
        private final int baudrate;

        Builder(String device, int baudrate) {
            this.device = device;
            this.baudrate = baudrate;
        }

        public SerialPort build() throws IOException {
            synchronized (SerialPort.class) {
                if (!grids.containsKey(device)) throw new IOException("No such device: " + device);
            }
            return new SerialPort(device, baudrate);
        }
    }

    private static final Pattern COMMAND = Pattern.compile(
            "(QueryCalcT|QueryT|ConfigT|CalcT|SetE|SetA|SetP)[^-\\d\\r\\n]*(-?[\\d.]+)?[^-\\d\\r\\n]*(-?[\\d.]+)?",
            Pattern.CASE_INSENSITIVE);

    private final String device;
    private final int baudrate;
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private volatile boolean closed;
    private long busyUntil;
    private int emissivity = 1000, aMode, pMode, pValue;
    private float aValue;

    private SerialPort(String device, int baudrate) {
        this.device = device;
        this.baudrate = baudrate;
    }

    private final InputStream in = new InputStream() {
        private byte[] chunk;
        private int pos;

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (closed) throw new IOException("closed");
            if (chunk == null || pos >= chunk.length) {
                if (baudrate != 115200 && replies.isEmpty()) queue(streamFrame());
                try {
                    chunk = replies.poll(200, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                pos = 0;
                if (chunk == null) return 0;
                waitTransmitted();
            }
            int n = Math.min(len, chunk.length - pos);
            System.arraycopy(chunk, pos, b, off, n);
            pos += n;
            return n;
        }
    };

    private final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (closed) throw new IOException("closed");
            if (baudrate != 115200) return;
            Matcher m = COMMAND.matcher(new String(b, off, len, StandardCharsets.US_ASCII));
            while (m.find()) answer(m.group(1).toLowerCase(), m.group(2), m.group(3));
        }
    };

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        closed = true;
    }

    private synchronized void queue(byte[] reply) {
        busyUntil = Math.max(busyUntil, System.currentTimeMillis()) + reply.length * 10000L / baudrate;
        replies.add(reply);
    }

    private void waitTransmitted() {
        long wait;
        synchronized (this) {
            wait = busyUntil - System.currentTimeMillis();
        }
        if (wait > 0) try {
            Thread.sleep(wait);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    private static int intOf(String s, int dflt) {
        return s == null ? dflt : (int) Double.parseDouble(s);
    }

    private void answer(String cmd, String arg1, String arg2) {
        switch (cmd) {
            case "configt":
                queue(ascii(String.format(java.util.Locale.US, "ConfigT OK e=%d a=%d,%.1f p=%d,%d w=32 h=32\r\n",
                        emissivity, aMode, aValue, pMode, pValue)));
                break;
            case "queryt":
                queue(frame(false));
                break;
            case "querycalct":
                queue(frame(true));
                break;
            case "calct":
                double[][] g = grid();
                double max = -273;
                for (double[] row : g) for (double t : row) max = Math.max(max, t);
                queue(ascii(String.format(java.util.Locale.US, "CalcT OK t=%.2f\r\n", max)));
                break;
            case "sete":
                emissivity = intOf(arg1, emissivity);
                queue(ascii("SetE OK e=" + emissivity + "\r\n"));
                break;
            case "seta":
                aMode = intOf(arg1, aMode);
                aValue = arg2 == null ? aValue : Float.parseFloat(arg2);
                queue(ascii(String.format(java.util.Locale.US, "SetA OK a=%d,%.1f\r\n", aMode, aValue)));
                break;
            default:
                pMode = intOf(arg1, pMode);
                pValue = intOf(arg2, pValue);
                queue(ascii("SetP OK p=" + pMode + "," + pValue + "\r\n"));
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private double[][] grid() {
        synchronized (SerialPort.class) {
            double[][] g = grids.get(device);
            return g != null ? g : new double[32][32];
        }
    }

    private double ambient() {
        synchronized (SerialPort.class) {
            Double a = ambients.get(device);
            return a != null ? a : 0;
        }
    }

    private static int deciKelvin(double celsius) {
        return (int) Math.round(celsius * 10) + 2731;
    }

    private static void putLE(byte[] b, int at, int word) {
        b[at] = (byte) word;
        b[at + 1] = (byte) (word >> 8);
    }

    /** QueryT frame (2054 bytes); with calc, QueryCalcT's 2060 bytes. */
    private byte[] frame(boolean calc) {
        double[][] g = grid();
        byte[] f = new byte[calc ? 2060 : 2054];
        f[0] = 0x55;
        f[1] = (byte) 0xAA;
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        long sum = 0;
        for (int i = 0; i < 1024; i++) {
            int w = deciKelvin(g[i / 32][i % 32]);
            putLE(f, 2 + i * 2, w);
            max = Math.max(max, w);
            min = Math.min(min, w);
            sum += w;
        }
        putLE(f, 2050, deciKelvin(ambient()));
        int check = 0;
        for (int i = 2; i < 2052; i++) check += f[i] & 0xFF;
        putLE(f, 2052, check);
        if (calc) {
            putLE(f, 2054, max);
            putLE(f, 2056, min);
            putLE(f, 2058, (int) (sum / 1024));
        }
        return f;
    }

    /** The streaming sensor's frame: EE EF, then 1024 big-endian words in 1/100 C. */
    private byte[] streamFrame() {
        double[][] g = grid();
        byte[] f = new byte[2050];
        f[0] = (byte) 0xEE;
        f[1] = (byte) 0xEF;
        for (int i = 0; i < 1024; i++) {
            int w = (int) Math.round(g[i / 32][i % 32] * 100);
            f[2 + i * 2] = (byte) (w >> 8);
            f[3 + i * 2] = (byte) w;
        }
        return f;
    }
}
