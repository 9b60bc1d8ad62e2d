// Stand-in for OpenCV's Android class org.opencv.android.OpenCVLoader (the Android build's native libraries
// don't load on this host). initDebug hands on to org.openpnp:opencv, which extracts and loads its own
// native library for this machine (Linux x86_64 or ARMv8).
package org.opencv.android;

public class OpenCVLoader {
    /** True once the native library is loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
