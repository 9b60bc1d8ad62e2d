/*
 * Logs at info level under one tag; the message is formatted only when arguments are passed, so a
 * lone '%' stays as written.
 */
package hlds.tst.hl365.env;

import android.util.Log;

/** Log wrapper with printf-style messages. */
public final class Logger {
    private static final String TAG = "hl365";

    public void i(final String format, final Object... args) {
        Log.i(TAG, args.length > 0 ? String.format(format, args) : format);
    }
}
