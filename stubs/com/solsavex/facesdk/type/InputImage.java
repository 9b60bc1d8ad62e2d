// Stand-in for com.solsavex.facesdk.type.InputImage of the proprietary face SDK (see FaceSDK.java): an upright
// image as packed 8-bit BGR rows (width * height * 3 bytes).
package com.solsavex.facesdk.type;

public class InputImage {
    public byte[] bgr_image_buffer;
    public int width;
    public int height;
}
