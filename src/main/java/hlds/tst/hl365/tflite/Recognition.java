/*
 * Holds the per-face state for one detection: its bounding box and cropped bitmap, plus the
 * recognition name and score, the mask verdict and score, three quality flags and a display color,
 * each filled in later through its own setter. Until those setters run, the constructor leaves an
 * empty name, zero scores, no mask, gray color, all three flags false and no SaveData.
 */
package hlds.tst.hl365.tflite;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

public class Recognition {
    private final String id;
    private RectF location;
    private String name;
    /**
     * Stays 0.0 until setFaceRecognitionResult runs, so a zero here together with an empty name
     * means no recognition result has been stored yet.
     */
    private float confidence_face;
    private boolean is_mask;
    private float confidence_mask;
    /**
     * Boxed so setColor can store null; it starts as Color.GRAY.
     */
    private Integer color;
    private Bitmap face;
    private boolean faceSizeOK;
    private boolean faceAngleOK;
    private boolean eyeOpenOK;
    /**
     * Person record attached to this face; it is null until setSaveData is called, so callers of
     * getSaveData must handle null.
     */
    private SaveData save_data;


    public Recognition(final String id, final RectF location, final Bitmap face) {
        this.id = id;
        this.location = location;
        this.name = "";
        this.confidence_face = 0.0f;
        this.is_mask = false;
        this.confidence_mask = 0.0f;
        this.color = Color.GRAY;
        this.face = face;

        this.save_data = null;
        this.faceSizeOK = false;
        this.faceAngleOK = false;
        this.eyeOpenOK = false;
    }

    /**
     * Name and score are written together, so they always come from the same match.
     */
    public void setFaceRecognitionResult(String name, float confidence_face) {
        this.name = name;
        this.confidence_face = confidence_face;
    }

    public void setMaskDetectionResult(boolean is_mask, float confidence_mask) {
        this.is_mask = is_mask;
        this.confidence_mask = confidence_mask;
    }

    public void setFaceSizeOK(boolean ret) {
        this.faceSizeOK = ret;
    }

    public boolean isFaceSizeOK() {
        return this.faceSizeOK;
    }

    public void setFaceAngleOK(boolean ret) {
        this.faceAngleOK = ret;
    }

    public boolean isFaceAngleOK() {
        return this.faceAngleOK;
    }

    public void setEyeOpenOK(boolean ret) {
        this.eyeOpenOK = ret;
    }

    public boolean isEyeOpenOK() {
        return this.eyeOpenOK;
    }

    public String getID() {
        return this.id;
    }

    public void setLocation(RectF location) {
        this.location = location;
    }

    public RectF getLocation() {
        return this.location;
    }

    public String getName() {
        return this.name;
    }

    public float getConfidenceFaceRecognition() {
        return this.confidence_face;
    }

    public boolean isMask() {
        return is_mask;
    }

    public float getConfidenceMaskDetection() {
        return this.confidence_mask;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Integer getColor() {
        return this.color;
    }

    public void setSaveData(final SaveData data) {
        this.save_data = data;
    }

    public SaveData getSaveData() {
        return this.save_data;
    }

    public void setFace(Bitmap face) {
        this.face = face;
    }

    public Bitmap getFace() {
        return this.face;
    }
}
