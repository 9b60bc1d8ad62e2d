// Stand-in for com.solsavex.facesdk.type.Face of the proprietary face SDK (see FaceSDK.java): one detected
// face, its tracking id, its box in image pixels and its pose.
package com.solsavex.facesdk.type;

public class Face {
    public int id;
    public Box box;
    public Pose pose;

    public static class Box {
        public float x;
        public float y;
        public float width;
        public float height;
    }
}
