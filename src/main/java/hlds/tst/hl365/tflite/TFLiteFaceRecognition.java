/*
 * Turns a face bitmap into an embedding with a TensorFlow Lite model and matches it by Euclidean
 * distance against an in-memory map of enrolled people, each stored with a plain-face and a
 * masked-face embedding. Enrollment goes through makeSaveData, which runs the model on the face
 * and on a copy with a mask image drawn over its lower part, and then register. Matching takes one
 * of two paths: recognizeImage embeds and matches in one call against a fixed threshold, while
 * processImage only stores the embedding and matchingDatabase must then be called to match it with
 * a caller-given threshold and mask mode. Both paths publish their outcome through the inherited
 * result field.
 */
package hlds.tst.hl365.tflite;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TFLiteFaceRecognition extends TFLiteModel<String> {

    /**
     * Total milliseconds of the last recognizeImage call, covering inference plus matching.
     */
    public long lastFaceRecofnizedTimeMs = 0;
    /**
     * Milliseconds of the last nearest-neighbour search alone, written by both find methods.
     */
    public float lastFaceMatchingTimeMs = 0;

    // Config values.
    private static final int FACE_INPUT_SIZE = 160;
    private static final String MODEL_FILE_NAME = "facenet_20210308_2nd.tflite";
    private static final String MODEL_FILE_NAME1 = "facenet.tflite";
    private static final int FACE_OUTPUT_SIZE = 512;
    private static final int NUM_THREADS = 4;
    private static final boolean TF_MODEL_QUANTIZED = false;
    /**
     * Largest distance findNearest1 still accepts as a match; anything farther becomes "Unknown".
     */
    private static final float TF_FACE_RECOGNITION_THRESHOLD = 0.2736655f;

    /**
     * Keyed by personal ID, so registering the same ID again replaces the earlier record; this is
     * the only map the two find methods search.
     */
    private final HashMap<String, SaveData> registered = new HashMap<>();
    /**
     * Kept apart from registered and never searched by the matching methods in this class.
     */
    private final HashMap<String, SaveData> registered_lim = new HashMap<>();
    private int registered_number;
    /**
     * Written by processImage and read by matchingDatabase, which therefore needs a prior
     * processImage call.
     */
    private float[] lastEmbeddings;

    private static final String MASK_IMAGE_FILENAME = "mask_white.png";
    /**
     * Overlay drawn onto enrollment faces to produce the masked-face embedding.
     */
    private final Bitmap maskBitmap;


    /**
     * Loads the face recognition model and the mask overlay image.
     *
     * @param assetManager The asset manager to be used to load assets.
     */
    public TFLiteFaceRecognition(final AssetManager assetManager, boolean isUseGPU) throws RuntimeException {
        super(assetManager, FACE_INPUT_SIZE, FACE_OUTPUT_SIZE, TF_MODEL_QUANTIZED, NUM_THREADS, MODEL_FILE_NAME, isUseGPU);

        // If the asset cannot be opened, the error is only printed, ims stays null and decoding
        // still goes ahead with it.
        InputStream ims = null;
        try {
            ims = assetManager.open(MASK_IMAGE_FILENAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap del = BitmapFactory.decodeStream(ims);
        if (ims != null) {
            try {
                ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.maskBitmap = resize(del, 130, 89);
    }

    public boolean checkPersonID(final String personal_id) {
        if (registered.containsKey(personal_id) == true) {
            return true;
        }
        return false;
    }

    public void register(String personal_id, SaveData rec) {
        registered.put(personal_id, rec);
    }

    public void register_lim(String personal_id, SaveData rec) {
        registered_lim.put(personal_id, rec);
    }

    public void unRegister(String personal_id) {
        registered.remove(personal_id);
    }

    public void unRegister_lim(String personal_id) {
        registered_lim.remove(personal_id);
    }

    public void unRegisterAll() {
        registered.clear();
    }

    public void unRegisterAll_lim() {
        registered_lim.clear();
    }

    /**
     * Returns a new list, so callers may change it without touching the map; its order follows
     * HashMap iteration and is unspecified.
     */
    public List<SaveData> getRegisteredList() {
        return new ArrayList<>(registered.values());
    }


    public List<SaveData> getRegisteredList_lim() {
        return new ArrayList<>(registered_lim.values());
    }


    /**
     * For each entry, computes the Euclidean distance to both stored embeddings and keeps the
     * overall nearest; a masked-face win is labelled with "_mask" appended to the personal ID.
     * With no entries, or a best distance above 0.2736655, the result is ("Unknown", 0.0); for
     * example 0.25 keeps the match and 0.3 does not.
     */
    private Pair<String, Float> findNearest1(float[] emb) {
        Pair<String, Float> ret = null;
        long estimatedTimeMS;

        long startTimeMS = SystemClock.uptimeMillis();

        for (final Map.Entry<String, SaveData> entry : registered.entrySet()) {
            final String name = entry.getValue().getPersonalID();
            float distance_face = 0;
            float distance_mask = 0;
            float distance = 0;
            float[] emb_face = entry.getValue().getAttributesFace();
            for (int i = 0; i < emb.length; i++) {
                float diff = emb[i] - emb_face[i];
                distance += diff * diff;
            }
            distance_face = (float) Math.sqrt(distance);
            if (ret == null || distance_face < ret.second) {
                ret = new Pair<>(name, distance_face);
            }

            // Compare against the embedding of the face with a mask overlay
            distance = 0;
            float[] emb_maskedface = entry.getValue().getAttributesMaskedFace();
            for (int i = 0; i < emb.length; i++) {
                float diff = emb[i] - emb_maskedface[i];
                distance += diff * diff;
            }
            distance_mask = (float) Math.sqrt(distance);

            // ret is non-null here because the plain-face comparison just above sets it on the
            // first entry.
            if (distance_mask < ret.second) {
                ret = new Pair<>(name + "_mask", distance_mask);
            }
        }

        if (ret == null || ret.second > TF_FACE_RECOGNITION_THRESHOLD) {
            ret = new Pair<>("Unknown", 0.0f);
        }

        estimatedTimeMS = SystemClock.uptimeMillis() - startTimeMS;

        lastFaceMatchingTimeMs = estimatedTimeMS;

        return ret;
    }


    /**
     * Works like findNearest1 but compares against only one stored embedding per person, the
     * masked one when mask is true, and takes the threshold from the caller. Starting ret at
     * Float.MAX_VALUE means an empty map falls through to ("Unknown", 0.0).
     */
    private Pair<String, Float> findNearest(float[] emb, float threshold, boolean mask) {
        Pair<String, Float> ret = new Pair<>("Nothing", Float.MAX_VALUE);
        Pair<String, Float> ret1 = new Pair<>("Nothing", Float.MAX_VALUE);
        long estimatedTimeMS;

        long startTimeMS = SystemClock.uptimeMillis();

        for (final Map.Entry<String, SaveData> entry : registered.entrySet()) {
            final String name = entry.getValue().getPersonalID();
            float distance = 0;
            float[] emb_face;
            if (mask) {
                emb_face = entry.getValue().getAttributesMaskedFace();
            } else {
                emb_face = entry.getValue().getAttributesFace();
            }

            for (int i = 0; i < emb.length; i++) {
                float diff = emb[i] - emb_face[i];
                distance += diff * diff;
            }
            distance = (float) Math.sqrt(distance);
            if (distance < ret.second) {
                ret1 = ret;
                ret = new Pair<>(name, distance);
            } else if (distance < ret1.second) {
                ret1 = new Pair<>(name, distance);
            }

        }

        // A best distance equal to the threshold still counts as a match; only a larger one
        // becomes "Unknown".
        if (ret == null ||ret.second > threshold) {
            ret = new Pair<>("Unknown", 0.0f);
        }

        estimatedTimeMS = SystemClock.uptimeMillis() - startTimeMS;

        lastFaceMatchingTimeMs = estimatedTimeMS;

        return ret;
    }

    @Override
    public void processImage(final Bitmap bitmap_face) {
        float[] embeddings;
        long startTimeMS = SystemClock.uptimeMillis();
        // Run the inference call.
        embeddings = runTFLite(bitmap_face);

        lastEmbeddings = embeddings;
    }

    public void matchingDatabase(final float threshold, final boolean isMaskcheckMode) {
        Pair<String, Float> re = findNearest(lastEmbeddings, threshold, isMaskcheckMode);

        // The confidence is the raw distance, so smaller means closer; "Unknown" also gets 0.0, so
        // check the name rather than the value.
        result = new Result<>(re.first, re.second);
    }

    @Override
    public void recognizeImage(final Bitmap bitmap_face) {
        float[] emb;
        long startTimeMS = SystemClock.uptimeMillis();

        // Run the inference call.
        emb = runTFLite(bitmap_face);

        Pair<String, Float> re = findNearest1(emb);

        result = new Result<>(re.first, re.second);

        lastFaceRecofnizedTimeMs = SystemClock.uptimeMillis() - startTimeMS;
    }

    /**
     * Builds a 160x160 copy with the mask overlay centred horizontally and touching the bottom
     * edge; if the overlay is 130 wide and 89 high, it lands at x 15, y 71. The plain embedding
     * comes from the bitmap as passed and the masked one from that composite.
     */
    public SaveData makeSaveData(final Bitmap bitmap_face) {
        Bitmap d_bitmap_face = resize(bitmap_face, 160, 160);
        Bitmap masked = Bitmap.createBitmap(FACE_INPUT_SIZE, FACE_INPUT_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(masked);
        canvas.drawBitmap(d_bitmap_face, 0.0f, 0.0f, null);
        canvas.drawBitmap(maskBitmap, (FACE_INPUT_SIZE / 2) - (maskBitmap.getWidth() / 2.0f), FACE_INPUT_SIZE - maskBitmap.getHeight(), null);

        float[] embeddings = runTFLite(bitmap_face);
        float[] embeddingsMask = runTFLite(masked);

        SaveData saveData = new SaveData();
        saveData.setAttributesFace(embeddings);
        saveData.setAttributesMaskedFace(embeddingsMask);

        return saveData;
    }

    /**
     * Stores the supplied embeddings in both slots, so either matching mode compares against the
     * same vector.
     */
    public SaveData makeSaveDataAl(final Bitmap bitmap_face, float[] embeddings) {
        Bitmap d_bitmap_face = resize(bitmap_face, 160, 160);
        Bitmap masked = Bitmap.createBitmap(FACE_INPUT_SIZE, FACE_INPUT_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(masked);
        canvas.drawBitmap(d_bitmap_face, 0.0f, 0.0f, null);
        canvas.drawBitmap(maskBitmap, (FACE_INPUT_SIZE / 2) - (maskBitmap.getWidth() / 2.0f), FACE_INPUT_SIZE - maskBitmap.getHeight(), null);

        SaveData saveData = new SaveData();
        saveData.setAttributesFace(embeddings);
        saveData.setAttributesMaskedFace(embeddings);

        return saveData;
    }
}
