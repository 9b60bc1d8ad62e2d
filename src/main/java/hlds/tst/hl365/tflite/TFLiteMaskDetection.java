/*
 * Classifies whether a face wears a mask with a two-output TensorFlow Lite model, passing it a
 * 224x224 copy of the face. Either entry point compares the two scores, stores a Boolean verdict
 * in the inherited result field and records its elapsed time in lastMaskDetectionTimeMs.
 */
package hlds.tst.hl365.tflite;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.SystemClock;

public class TFLiteMaskDetection extends TFLiteModel<Boolean> {

    public long lastMaskDetectionTimeMs = 0;
    public static final String MODEL_FILE_NAME = "mask_detector_MobileNetV2_ver03_pb.tflite";

    // Config values.
    private static final int FACE_INPUT_SIZE = 224;
    /**
     * The methods below read index 0 as the mask score and index 1 as the no-mask score.
     */
    public static final int FACE_OUTPUT_SIZE = 2;
    private static final int NUM_THREADS = 4;
    private static final boolean TF_MODEL_QUANTIZED = false;

    /**
     * Loads the mask detection model.
     *
     * @param assetManager The asset manager to be used to load assets.
     */
    public TFLiteMaskDetection(final AssetManager assetManager, boolean isUseGPU) throws RuntimeException {
        // Expects the declared 224x224 input; the methods below pass resized copies.
        super(assetManager, FACE_INPUT_SIZE, FACE_OUTPUT_SIZE, TF_MODEL_QUANTIZED, NUM_THREADS, MODEL_FILE_NAME, isUseGPU);
    }

    @Override
    public void processImage(final Bitmap bitmap_face) {

        long startTimeMS = SystemClock.uptimeMillis();

        float[] result1;
        // Run the inference call.
        result1 = runTFLite(resize(bitmap_face, FACE_INPUT_SIZE, FACE_INPUT_SIZE));

        // Ties go to false; for example [0.8, 0.2] gives true with 0.8, while [0.5, 0.5] gives
        // false with 0.5.
        if (result1[0] > result1[1]) {
            result = new Result<Boolean>(true, result1[0]);
        } else {
            result = new Result<Boolean>(false, result1[1]);
        }

        lastMaskDetectionTimeMs = SystemClock.uptimeMillis() - startTimeMS;
    }

    /**
     * Gives the same verdict as processImage but also keeps the losing score as confidence1, so
     * [0.3, 0.7] gives false, 0.7 and 0.3.
     */
    @Override
    public void recognizeImage(final Bitmap bitmap_face) {

        long startTimeMS = SystemClock.uptimeMillis();

        float[] result1;
        // Run the inference call.
        result1 = runTFLite(resize(bitmap_face, FACE_INPUT_SIZE, FACE_INPUT_SIZE));

        if (result1[0] > result1[1]) {
            result = new Result<Boolean>(true, result1[0], result1[1]);
        } else {
            result = new Result<Boolean>(false, result1[1], result1[0]);
        }

        lastMaskDetectionTimeMs = SystemClock.uptimeMillis() - startTimeMS;
    }


}
