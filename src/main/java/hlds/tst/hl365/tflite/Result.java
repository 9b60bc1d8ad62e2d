/*
 * Pairs a generic outcome with one confidence score and, through the three-argument constructor, a
 * second score; with the two-argument constructor getConfidence1 returns 0.
 */
package hlds.tst.hl365.tflite;

public class Result<T> {
    private final T result;
    private final float confidence;
    private float confidence1;

    public Result(final T result, final float confidence) {
        this.result = result;
        this.confidence = confidence;
    }

    public Result(final T result, final float confidence, float confidence1) {
        this.result = result;
        this.confidence = confidence;
        this.confidence1 = confidence1;
    }

    public T getResult() {
        return result;
    }

    public float getConfidence() {
        return confidence;
    }

    public float getConfidence1() { return confidence1; }

    /**
     * Renders only the outcome and the first score, so true with 0.8 gives "true:0.8"; a null
     * result throws a NullPointerException here.
     */
    public String toString() {
        return result.toString() + ":" + confidence;
    }
}
