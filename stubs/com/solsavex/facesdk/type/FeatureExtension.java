// Stand-in for the types in com.solsavex.facesdk.type.FeatureExtension of the proprietary face SDK (see
// FaceSDK.java, which computes them).
package com.solsavex.facesdk.type;

import com.solsavex.facesdk.error.Error;

public class FeatureExtension {

    /** A 112x112 BGR crop of one face (37632 bytes). */
    public static class AlignedFaceImage {
        public byte[] bgr_image_buffer;
        public Error last_error;
    }

    public static class InputAlignedFaceImage {
        public byte[] bgr_image_buffer;
    }

    /** 512 floats, unit length. */
    public static class FaceFeature {
        public float[] feature_vector;
    }

    public static class FaceFeatures {
        public FaceFeature[] features;
    }

    /** Euclidean distance of the unit-length features, 0..2: small for the same face; never exactly 0. */
    public static class FeatureDistance {
        public float distance;
    }

    public static class FeatureDistances {
        public float[] distances;
    }
}
