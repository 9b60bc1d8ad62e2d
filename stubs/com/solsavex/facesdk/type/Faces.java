// Stand-in for com.solsavex.facesdk.type.Faces of the proprietary face SDK (see FaceSDK.java): the faces
// found in one image (an empty array when there is none).
package com.solsavex.facesdk.type;

public class Faces {
    public Face[] faces;
}
