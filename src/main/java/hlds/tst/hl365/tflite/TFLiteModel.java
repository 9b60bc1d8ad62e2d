package hlds.tst.hl365.tflite;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import org.tensorflow.lite.Interpreter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A TensorFlow Lite model with a square RGB input and one output vector. The model file is
 * loaded from the assets on the first runTFLite call, so a subclass can be built (and used as
 * the person registry) where the model file is absent.
 */
public abstract class TFLiteModel<T> {
    private static final String TAG = "TFLiteModel";
    private static final float IMAGE_MEAN = 127.5f;
    private static final float IMAGE_STD = 128.0f;

    private final AssetManager assetManager;
    private final int inputSize;
    private final int outputSize;
    private final boolean quantized;
    private final int numThreads;
    private final String modelFile;
    private Interpreter interpreter;

    protected Result<T> result;

    /**
     * useGpu is taken as a wish only: no GPU delegate is on the class path, so the model runs on
     * the CPU with numThreads threads.
     */
    protected TFLiteModel(AssetManager assetManager, int inputSize, int outputSize, boolean quantized,
                          int numThreads, String modelFile, boolean useGpu) {
        this.assetManager = assetManager;
        this.inputSize = inputSize;
        this.outputSize = outputSize;
        this.quantized = quantized;
        this.numThreads = numThreads;
        this.modelFile = modelFile;
    }

    public abstract void processImage(Bitmap bitmap);

    public abstract void recognizeImage(Bitmap bitmap);

    private synchronized Interpreter interpreter() throws IOException {
        if (interpreter == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = assetManager.open(modelFile)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            }
            ByteBuffer model = ByteBuffer.allocateDirect(bytes.size()).order(ByteOrder.nativeOrder());
            model.put(bytes.toByteArray()).rewind();
            interpreter = new Interpreter(model, new Interpreter.Options().setNumThreads(numThreads));
        }
        return interpreter;
    }

    /**
     * Runs the model on the bitmap scaled to the input size and returns the output vector;
     * the model file must be in the assets.
     */
    protected float[] runTFLite(Bitmap bitmap) {
        int[] pixels = new int[inputSize * inputSize];
        resize(bitmap, inputSize, inputSize).getPixels(pixels, 0, inputSize, 0, 0, inputSize, inputSize);
        ByteBuffer input = ByteBuffer.allocateDirect(inputSize * inputSize * 3 * (quantized ? 1 : 4))
                .order(ByteOrder.nativeOrder());
        for (int pixel : pixels) {
            int[] rgb = {(pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF, pixel & 0xFF};
            for (int c : rgb) {
                if (quantized) input.put((byte) c);
                else input.putFloat((c - IMAGE_MEAN) / IMAGE_STD);
            }
        }
        input.rewind();
        try {
            if (quantized) {
                byte[][] out = new byte[1][outputSize];
                interpreter().run(input, out);
                float[] values = new float[outputSize];
                for (int i = 0; i < outputSize; i++) values[i] = (out[0][i] & 0xFF) / 255.0f;
                return values;
            }
            float[][] out = new float[1][outputSize];
            interpreter().run(input, out);
            return out[0];
        } catch (IOException e) {
            Log.e(TAG, "model " + modelFile + " not loaded: " + e);
            throw new IllegalStateException("model " + modelFile + " missing", e);
        }
    }

    /** The bitmap scaled to width x height; null stays null. */
    protected Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
