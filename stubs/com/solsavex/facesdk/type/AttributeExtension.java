// Stand-in for the result types in com.solsavex.facesdk.type.AttributeExtension of the proprietary face SDK
// (see FaceSDK.java, which computes them).
package com.solsavex.facesdk.type;

public class AttributeExtension {

    public static class FaceMasks {
        public FaceMask[] masks;
    }

    /** confidence: how sure the face is bare, 0..1; is_masked is confidence < 0.5. */
    public static class FaceMask {
        public boolean is_masked;
        public float confidence;
    }

    public static class FaceOcclusion {
        public Occlusion occlusion;
    }

    /** Confidence, 0..1, that each eye is covered. */
    public static class Occlusion {
        public float left_eye_occlusion_confidence;
        public float right_eye_occlusion_confidence;
    }

    public static class FaceOcclusions {
        public FaceOcclusion[] occlusions;
    }
}
