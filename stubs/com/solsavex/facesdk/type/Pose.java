// Stand-in for com.solsavex.facesdk.type.Pose of the proprietary face SDK (see FaceSDK.java): head angles in
// degrees.
package com.solsavex.facesdk.type;

public class Pose {
    public float pitch_degree;
    public float yaw_degree;
}
