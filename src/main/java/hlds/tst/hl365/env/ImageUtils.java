/*
 * Builds the matrix that maps camera frames onto a target size, and saves or deletes photos under
 * the app's files directory. The directory comes from the static DetectorActivity.activity, which
 * must be set before any file method runs. Encrypted saves go through AES256Cipher. Every file
 * error is logged and swallowed, so callers get no sign that a write failed.
 */
package hlds.tst.hl365.env;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import hlds.tst.hl365.DetectorActivity;

/** Frame geometry and the photo files under the app's files directory. */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * Maps a srcWidth x srcHeight frame rotated by applyRotation (a multiple of 90) onto
     * dstWidth x dstHeight, scaled to fill or, with maintainAspectRatio, by the larger factor.
     */
    public static Matrix getTransformationMatrix(
            final int srcWidth, final int srcHeight, final int dstWidth, final int dstHeight,
            final int applyRotation, final boolean maintainAspectRatio) {
        final Matrix matrix = new Matrix();
        if (applyRotation != 0) {
            // Rotate about the centre of the source frame
            matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);
            matrix.postRotate(applyRotation);
        }
        // True for 90 and 270 (180 % 180 == 0, 360 % 180 == 0), false for 180 (270 % 180 == 90),
        // so width and height swap only for quarter turns.
        final boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;
        final int inWidth = transpose ? srcHeight : srcWidth;
        final int inHeight = transpose ? srcWidth : srcHeight;
        if (inWidth != dstWidth || inHeight != dstHeight) {
            final float scaleFactorX = dstWidth / (float) inWidth;
            final float scaleFactorY = dstHeight / (float) inHeight;
            if (maintainAspectRatio) {
                // The larger factor fills the target and crops the overflow. Example: 640x480 onto
                // 300x300 gives 0.469 against 0.625; 0.625 wins, and the width becomes 400, of
                // which 100 falls outside.
                final float scaleFactor = Math.max(scaleFactorX, scaleFactorY);
                matrix.postScale(scaleFactor, scaleFactor);
            } else {
                matrix.postScale(scaleFactorX, scaleFactorY);
            }
        }
        // Without rotation there is no centring, so scaling works from the origin and the image
        // stays anchored at the top-left.
        if (applyRotation != 0) {
            matrix.postTranslate(dstWidth / 2.0f, dstHeight / 2.0f);
        }
        return matrix;
    }

    private static File dir(String sub) {
        File dir = new File(DetectorActivity.activity.getFilesDir(), sub);
        // Creates missing parent folders; its result is ignored, and any failure shows up at the
        // write.
        dir.mkdirs();
        return dir;
    }

    /** Encrypted person photo <filesDir>/Pictures/Person/fileName, read back by AES256Cipher. */
    public static void saveBitmap(final Bitmap bitmap, final String fileName) {
        try {
            AES256Cipher.AES_EncodeBitmap(bitmap, new File(dir("Pictures/Person"), fileName).getPath());
        } catch (Exception e) {
            Log.e(TAG, "saveBitmap " + fileName + ": " + e);
        }
    }

    /** Plain PNG <filesDir>/Pictures/Person/fileName, for the face SDK to read. */
    public static void saveBitmap_free(final Bitmap bitmap, final String fileName) {
        try (FileOutputStream out = new FileOutputStream(new File(dir("Pictures/Person"), fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e(TAG, "saveBitmap_free " + fileName + ": " + e);
        }
    }

    /** Encrypted measurement photo <filesDir>/Pictures/Date/<yyyy-MM-dd>/fileName. */
    public static void saveDirBitmap(final Bitmap bitmap, final String fileName) {
        // One folder per local date at save time, using the default time zone.
        String dirDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        try {
            AES256Cipher.AES_EncodeBitmap(bitmap, new File(dir("Pictures/Date/" + dirDate), fileName).getPath());
        } catch (Exception e) {
            Log.e(TAG, "saveDirBitmap " + fileName + ": " + e);
        }
    }

    /** Deletes <filesDir>/Pictures/Person/fileName. */
    public static void deleteDirBitmap(final String fileName) {
        File file = new File(DetectorActivity.activity.getFilesDir(), "Pictures/Person/" + fileName);
        // A missing file is skipped without a log entry; only a failed delete is logged.
        if (file.isFile() && !file.delete()) {
            Log.e(TAG, "deleteDirBitmap " + fileName + " failed");
        }
    }
}
