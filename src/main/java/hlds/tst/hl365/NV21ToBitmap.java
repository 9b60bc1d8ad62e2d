/*
 * Each instance owns a RenderScript context and a YUV-to-RGB intrinsic, both made in the
 * constructor. Every call copies the frame into the input allocation, runs the intrinsic, and
 * copies the result into a new bitmap.
 */
package hlds.tst.hl365;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

/**
 * Converts an NV21 camera frame into an ARGB bitmap with RenderScript (the same conversion as
 * FaceregistrationActivity.NV21ToBitmap1). The allocations are made for the first frame's size.
 */
public class NV21ToBitmap {

    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    /**
     * These stay null until the first frame; a null yuvType tells nv21ToBitmap that the
     * allocations still need to be made.
     */
    private Type.Builder yuvType, rgbaType;
    private Allocation in, out;

    public NV21ToBitmap(Context context) {
        rs = RenderScript.create(context);
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
    }

    public Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {

        if (yuvType == null){
            // The input is a flat byte allocation of nv21.length, which the intrinsic reads as
            // NV21.
            yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            // The output is width×height RGBA, the same size as the bitmap created below, as
            // copyTo needs.
            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
        }

        in.copyFrom(nv21);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        // Each call returns a new bitmap, which belongs to the caller.
        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        return bmpout;
    }
}
