// Stand-in for OpenCV's Android class org.opencv.android.Utils (the Android build is native code that doesn't
// load on this host): copies an 8-bit Mat into a Bitmap of the same size, reading 1 channel as grey, 3 as
// RGB and 4 as RGBA, as the Android class does.
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight(), channels = mat.channels();
        if (mat.cols() != w || mat.rows() != h || mat.depth() != CvType.CV_8U || channels == 2 || channels > 4) {
            throw new IllegalArgumentException("Mat " + mat + " doesn't fit a " + w + "x" + h + " bitmap");
        }
        byte[] p = new byte[w * h * channels];
        (mat.isContinuous() ? mat : mat.clone()).get(0, 0, p);
        int[] colors = new int[w * h];
        for (int i = 0; i < colors.length; i++) {
            int r = p[i * channels] & 0xFF;
            int g = channels == 1 ? r : p[i * channels + 1] & 0xFF;
            int b = channels == 1 ? r : p[i * channels + 2] & 0xFF;
            colors[i] = Color.argb(channels == 4 ? p[i * 4 + 3] & 0xFF : 255, r, g, b);
        }
        bmp.setPixels(colors, 0, w, 0, 0, w, h);
    }
}
