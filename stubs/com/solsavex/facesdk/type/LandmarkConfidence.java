// Stand-in for com.solsavex.facesdk.type.LandmarkConfidence of the proprietary face SDK (see FaceSDK.java):
// how well the face's features can be located, 0..1.
package com.solsavex.facesdk.type;

public class LandmarkConfidence {
    public float confidence;
}
