/*
 * Pumps bytes from a USB serial port to a listener on whatever thread executes run, reusing one
 * 4096-byte buffer for every read. stop only clears a flag, so the loop ends after the current
 * read returns.
 */
package hlds.tst.hl365;

import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;

/**
 * Reads the alcohol checker's USB serial port on the thread that runs it and hands every chunk
 * to the Listener, until stop() or a read error (reported by onRunError).
 */
public class SerialIOManager implements Runnable {
    private static final String TAG = "SerialIOManager";
    private static final int BUFSIZ = 4096;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort mSerialPort;
    private final Listener mListener;
    private int mReadTimeout = 0;
    /**
     * Volatile because stop() is called from a different thread than the one looping in run().
     */
    private volatile boolean mRunning = false;

    public SerialIOManager(UsbSerialPort serialPort, Listener listener) {
        mSerialPort = serialPort;
        mListener = listener;
    }

    public void setReadTimeout(int timeout) {
        mReadTimeout = timeout;
    }

    public void stop() {
        mRunning = false;
    }

    @Override
    public void run() {
        mRunning = true;
        byte[] buffer = new byte[BUFSIZ];
        try {
            while (mRunning) {
                int len = mSerialPort.read(buffer, mReadTimeout);
                // Rechecking the flag drops bytes that arrive after stop() was called.
                if (len > 0 && mRunning) {
                    byte[] data = new byte[len];
                    // The listener gets its own copy of exactly len bytes, because the next read
                    // overwrites the shared buffer.
                    System.arraycopy(buffer, 0, data, 0, len);
                    mListener.onNewData(data);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Run ending due to exception: " + e.getMessage());
            // An exception raised after stop() is only logged, not reported to the listener.
            if (mRunning && mListener != null) mListener.onRunError(e);
        } finally {
            // Leaves the manager marked stopped on every exit path.
            mRunning = false;
        }
    }
}
