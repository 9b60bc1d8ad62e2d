/*
 * Declares a face classifier that turns a face bitmap into a list of matches, can register a named
 * match, and exposes runtime options for GPU use, thread count, the Android NNAPI delegate and
 * statistics logging. The nested Recognitiong type carries each match: a fixed id, title and
 * distance, plus a mutable box, color, crop, ML Kit Face and an untyped extra.
 */
package hlds.tst.hl365.tflite;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.google.mlkit.vision.face.Face;

import java.util.List;

public interface SimilarityClassifier {

    List<Recognitiong> recognizeImage(final Bitmap faceBmp, boolean storeEmbedding);

    void enableStatLogging(final boolean debug);

    String getStatString();

    void close();

    void register(String name, Recognitiong rec);

    void useGpu();

    void setNumThreads(int num);

    void setUseNNAPI(boolean isChecked);

    /**
     * A result returned by a Classifier describing what was recognized.
     */
    public class Recognitiong {
        /**
         * A unique identifier for what has been recognized. Specific to the class, not the instance of
         * the object.
         */
        private final String id;

        /**
         * Display name for the recognition.
         */
        private final String title;

        /**
         * A score for how good the recognition is relative to others.
         */
        private final Float distance;

        /**
         * Optional location within the source image for the location of the recognized object.
         */
        private RectF location;

        private Integer color;

        private Object extra;

        private Bitmap crop;

        private Face face;

        /**
         * Only id, title, distance and location are set here; color, extra, crop and face start as
         * null.
         */
        public Recognitiong(
                final String id, final String title, final Float distance, final RectF location) {
            this.id = id;
            this.title = title;
            this.distance = distance;
            this.location = location;
            this.color = null;
            this.extra = null;
            this.crop = null;
            this.face = null;
        }

        public void setFace(Face face) {
            this.face = face;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public Object getExtra() {
            return this.extra;
        }

        public void setColor(Integer color) {
            this.color = color;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Float getDistance() {
            return distance;
        }

        public Face getFace() {
            return face;
        }

        /**
         * Returns a copy, so changing the returned box does not move the stored location; use
         * setLocation for that.
         */
        public RectF getLocation() {
            return new RectF(location);
        }

        public void setLocation(RectF location) {
            this.location = location;
        }

        @Override
        public String toString() {
            String resultString = "";
            if (id != null) {
                resultString += "[" + id + "] ";
            }

            if (title != null) {
                resultString += title + " ";
            }

            // Only positive distances are printed, scaled to a one-decimal percent, so 0.523
            // becomes "(52.3%) ".
            if (distance != null && distance > 0) {
                resultString += String.format("(%.1f%%) ", distance * 100.0f);
            }

            if (location != null) {
                resultString += location + " ";
            }

            // Each part adds a trailing space that is trimmed here; with id "1", title "A",
            // distance 0.5 and no location the result is "[1] A (50.0%)".
            return resultString.trim();
        }

        public Integer getColor() {
            return color;
        }

        public void setCrop(Bitmap crop) {
            this.crop = crop;
        }

        public Bitmap getCrop() {
            return crop;
        }

        public void useGpu() {}
    }
}
