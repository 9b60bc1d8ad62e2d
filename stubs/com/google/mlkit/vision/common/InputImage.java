// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (ML Kit runs Android native code and models,
// which don't run under Robolectric): a camera frame as bytes; only NV21 frames are taken.
// The rotation is checked and not kept (QR and Aztec codes are read in any orientation).
package com.google.mlkit.vision.common;

public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = 17;

    private final byte[] bytes;
    private final int width, height;

    private InputImage(byte[] bytes, int width, int height) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }

    public static InputImage fromByteArray(byte[] byteArray, int width, int height, int rotationDegrees, int format) {
        if (format != IMAGE_FORMAT_NV21) throw new IllegalArgumentException("Unsupported image format: " + format);
        if (rotationDegrees % 90 != 0) throw new IllegalArgumentException("Invalid rotation: " + rotationDegrees);
        if (byteArray.length < width * height * 3 / 2) throw new IllegalArgumentException("NV21 buffer too short");
        return new InputImage(byteArray, width, height);
    }

    /** NV21: the first width x height bytes are the luminance plane. */
    public byte[] getBytes() {
        return bytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
