// Stand-in for the types in com.solsavex.facesdk.type.AntispoofingExtension of the proprietary face SDK (see
// FaceSDK.java, which computes them).
package com.solsavex.facesdk.type;

public class AntispoofingExtension {

    /** An infrared image, one byte per pixel. */
    public static class InputIRImage {
        public byte[] ir_image_buffer;
        public int width;
        public int height;
    }

    public static class IRImageLiveness {
        public boolean is_live;
        public float confidence;
    }

    /** A depth image, one value per pixel in millimetres. */
    public static class InputDepthImage {
        public short[] depth_image_buffer;
        public int width;
        public int height;
    }

    public static class DepthImageLiveness {
        public boolean is_live;
        public float confidence;
    }

    public static class MotionInteractionState {
        public boolean is_started;
        public boolean is_completed;
    }
}
