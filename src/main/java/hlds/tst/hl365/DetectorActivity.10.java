package hlds.tst.hl365;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Size;
import com.solsavex.facesdk.type.AttributeExtension.FaceMasks;
import com.solsavex.facesdk.type.AttributeExtension.FaceOcclusion;
import com.solsavex.facesdk.type.Face;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.InputImage;
import hlds.tst.hl365.Sensor.FsdkV2;
import hlds.tst.hl365.customview.OverlayView;
import hlds.tst.hl365.env.MovingAvarage;
import hlds.tst.hl365.tflite.Recognition;
import hlds.tst.hl365.tracking.MultiBoxTracker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Drives face detection on the colour and infrared previews, picks one face per frame against
 * size, position, speed and pose limits, and hands it to mask detection and the temperature
 * sensor.
 */
public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher{

    /**
     * Static, so the queue and the extraction flag are shared by every instance of this activity.
     */
    private static Queue<float[]> tempQueue = new LinkedList<>();
    private static boolean flag_extraction = false;
    private Matrix cropToFrameTransform;
    private Matrix cropToFrameTransformir;
    GPIOManager gpioManager;
    FaceMasks masks_detect;
    public FaceSDKService myService;
    private MultiBoxTracker tracker;
    private MultiBoxTracker trackerir;
    OverlayView trackingOverlay;
    OverlayView trackingOverlayir;
    public final Size DESIRED_PREVIEW_SIZE;
    private long last_frameTime_detect;
    private final MovingAvarage detectFrameTimeMs;
    HashMap<String, Recognition> detectedFaces;
    HashMap<String, Integer> face_disappear_counter;
    HashMap<String, Recognition> detectedFacesir;
    HashMap<String, Integer> face_disappear_counterir;
    boolean idconfirmed;
    private FsdkV2 fsdkV2;
    private double offsetSensor;
    private boolean isplaying;
    private int playmuteperiod;
    int maskOnOff;
    boolean facedetected;
    /**
     * Previous box centres, indexed by the face's position in the frame's array rather than by its
     * id.
     */
    private float[] cxx;
    private float[] cyy;
    private long previous;
    private long startTime3;
    private InputImage input_image_local;
    private Faces faces_local;
    boolean flag_facedetection;
    public boolean flag_detection_far;
    private int flag_repetition;
    private int flag_repetition_index;
    /**
     * areas and indexfilter hold two entries: index 0 is this frame, index 1 is the previous one.
     */
    float[] areas;
    int[] indexfilter;
    private boolean flag_check_once;
    private int face_size;
    private int face_position;
    private int face_angle;
    private boolean face_detection_dbg;

    /**
     * Updates the colour-preview overlay. A face seen this frame ends with counter 1; it is
     * dropped on the second update in a row that misses it.
     */
    private void updateResults_detecta(final Faces faces) {
        for (int i = 0; i < faces.faces.length; i++) {
            String id = String.valueOf(faces.faces[i].id);
            RectF location = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
            location.left = faces.faces[i].box.x;
            location.top = faces.faces[i].box.y;
            location.right = faces.faces[i].box.x + faces.faces[i].box.width;
            location.bottom = faces.faces[i].box.y + faces.faces[i].box.height;
            cropToFrameTransform.mapRect(location);
            // flip vertically around the preview centre
            Matrix flip = new Matrix();
            flip.postScale(1.0F, -1.0F, previewWidth / 2.0F, previewHeight / 2.0F);
            flip.mapRect(location);
            Recognition recognition = detectedFaces.get(id);
            if (recognition != null) {
                recognition.setLocation(location);
                // maskOnOff 1 is green, 0 or 100 is red, and any other value is blue. A face seen
                // for the first time is always blue.
                int maskState = this.maskOnOff;
                if (maskState == 1) {
                    recognition.setColor(Color.GREEN);
                } else if (maskState != 0 && maskState != 100) {
                    recognition.setColor(Color.BLUE);
                } else {
                    recognition.setColor(Color.RED);
                }
            } else {
                recognition = new Recognition(id, location, null);
                recognition.setColor(Color.BLUE);
            }
            detectedFaces.put(id, recognition);
            face_disappear_counter.put(id, 0);
        }
        // drop faces that have not been seen for a few frames
        HashMap<String, Integer> counters = new HashMap<>();
        List<String> expiredIds = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : face_disappear_counter.entrySet()) {
            // Expired ids are left out of the rebuilt counter map as well as removed from
            // detectedFaces, so neither map keeps stale entries.
            if (entry.getValue() < 2) {
                counters.put(entry.getKey(), entry.getValue() + 1);
                continue;
            }
            expiredIds.add(entry.getKey());
        }
        face_disappear_counter = counters;
        for (String id : expiredIds) {
            detectedFaces.remove(id);
        }
        tracker.trackResults(new ArrayList<>(detectedFaces.values()), System.currentTimeMillis());
        trackingOverlay.postInvalidate();
        long now = SystemClock.uptimeMillis();
        detectFrameTimeMs.add(now - last_frameTime_detect);
        last_frameTime_detect = now;
    }

    /**
     * Infrared counterpart. With the limit of 5, a face survives four missed updates and is
     * dropped on the fifth.
     */
    private void updateResults_detectair(final Faces faces) {
        for (int i = 0; i < faces.faces.length; i++) {
            String id = String.valueOf(faces.faces[i].id);
            RectF location = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
            location.left = faces.faces[i].box.x;
            location.top = faces.faces[i].box.y;
            location.right = faces.faces[i].box.x + faces.faces[i].box.width;
            location.bottom = faces.faces[i].box.y + faces.faces[i].box.height;
            cropToFrameTransformir.mapRect(location);
            Matrix scale = new Matrix();
            scale.postScale(1.0F, 1.0F, previewWidthir / 2.0F, previewHeightir / 2.0F);
            scale.mapRect(location);
            Recognition recognition = detectedFacesir.get(id);
            if (recognition != null) {
                recognition.setLocation(location);
                recognition.setColor(Color.CYAN);
            } else {
                recognition = new Recognition(id, location, null);
                recognition.setColor(Color.WHITE);
            }
            detectedFacesir.put(id, recognition);
            face_disappear_counterir.put(id, 0);
        }
        HashMap<String, Integer> counters = new HashMap<>();
        List<String> expiredIds = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : face_disappear_counterir.entrySet()) {
            if (entry.getValue() < 5) {
                counters.put(entry.getKey(), entry.getValue() + 1);
                continue;
            }
            expiredIds.add(entry.getKey());
        }
        face_disappear_counterir = counters;
        for (String id : expiredIds) {
            detectedFacesir.remove(id);
        }
        trackerir.trackResults(new ArrayList<>(detectedFacesir.values()), System.currentTimeMillis());
        trackingOverlayir.postInvalidate();
    }

    /**
     * Sums the left-edge and right-edge gaps between the first face of each frame once the second
     * box is mirrored. Example: first x=100,w=50, second x=450,w=50 mirrors to 100..150, so the
     * result is 0. Any exception, such as an empty face array, returns 100.
     */
    private float calucalate_face_distance(Faces first, Faces second) {
        float leftOffset;
        float rightOffset;
        float width;
        try {
            // the second frame is mirrored horizontally (600 px wide)
            leftOffset = first.faces[0].box.x - (600.0F - second.faces[0].box.x - second.faces[0].box.width);
            rightOffset = first.faces[0].box.x + first.faces[0].box.width - (600.0F - second.faces[0].box.x - second.faces[0].box.width);
            width = second.faces[0].box.width;
        } catch (Exception e) {
            return 100.0F;
        }
        return leftOffset + (rightOffset - width);
    }

    /**
     * Returns the mask result for the chosen face, or null when no face passes this frame, so
     * callers must handle null.
     */
    private List<Recognition> onFacesDetecteda(InputImage image, Faces faces, final boolean add) {
        List<Recognition> results = new LinkedList<>();
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);
        gpioManager.pullUpWhiteLight();
        float[] faceAreas = new float[faces.faces.length];
        float[] faceIous = new float[faces.faces.length];
        // Reduces to height² / 3. For a height of 600 that is 120000 px², so the near-mode limits
        // are 15000 (÷8) and 132000 (×1.1).
        float targetArea = DESIRED_PREVIEW_SIZE.getHeight() * 3072.0F * DESIRED_PREVIEW_SIZE.getHeight() / 96.0F / 96.0F / 1.0F
                / 1.0F;
        double[] faceSpeeds = new double[faces.faces.length];
        facedetected = true;
        long now = System.currentTimeMillis();
        float elapsedMs = now - previous;
        previous = now;
        RectF box = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        float maxIou = 0.0F;
        float maxArea = 0.0F;
        boolean angleOk = false;
        boolean sizeOk = false;
        int selectedIndex = 0;
        int largestIndex = 0;
        for (int idx = 0; idx < faces.faces.length; idx++) {
            String id = String.valueOf(faces.faces[idx].id);
            // Only faces already registered by updateResults_detecta are scored. If none are,
            // sizeOk and angleOk stay false and nothing is extracted.
            if (detectedFaces.get(String.valueOf(faces.faces[idx].id)) != null) {
                box.left = faces.faces[idx].box.x;
                box.top = faces.faces[idx].box.y;
                box.right = faces.faces[idx].box.x + faces.faces[idx].box.width;
                box.bottom = faces.faces[idx].box.y + faces.faces[idx].box.height;
                try {
                    // a check only passes when it held for this frame and the previous one
                    Recognition recognition = detectedFaces.get(id);
                    boolean previousSizeOk = recognition.isFaceSizeOK();
                    boolean currentSizeOk;
                    if (checkFaceSizeSecond(box) && !checkFaceBigSizeSecond(box)) {
                        currentSizeOk = true;
                    } else {
                        currentSizeOk = false;
                    }
                    boolean stableSize = currentSizeOk && previousSizeOk;
                    boolean previousAngleOk = recognition.isFaceAngleOK();
                    boolean currentAngleOk = checkFaceAngle(faces.faces[idx].pose);
                    boolean stableAngle = previousAngleOk && currentAngleOk;
                    recognition.isEyeOpenOK();
                    recognition.setFaceSizeOK(currentSizeOk);
                    recognition.setFaceAngleOK(currentAngleOk);
                    recognition.setEyeOpenOK(true);
                    sizeOk = stableSize;
                    angleOk = stableAngle;
                } catch (Exception e) {
                    // keep the previous results when the face state is unavailable
                }
                // Gaps of 1000 ms or more, and gaps under 1 ms, give speed 1000, which fails every
                // speed limit. The under-1 ms case also stops the loop.
                if (elapsedMs < 1000.0F) {
                    if (elapsedMs < 1.0F) {
                        faceSpeeds[idx] = 1000.0;
                        break;
                    }
                    float centerX = box.centerX();
                    float centerY = box.centerY();
                    float speedX = (centerX - cxx[idx]) / elapsedMs;
                    float speedY = (centerY - cyy[idx]) / elapsedMs;
                    // Pixels per millisecond × 100. A 3 px move in 60 ms gives 5.0, the near-mode
                    // limit.
                    faceSpeeds[idx] = Math.sqrt(speedX * speedX + speedY * speedY) * 100.0;
                } else {
                    faceSpeeds[idx] = 1000.0;
                }
                cxx[idx] = box.centerX();
                cyy[idx] = box.centerY();
                faceAreas[idx] = (box.bottom - box.top) * (box.right - box.left);
                faceIous[idx] = findIOU(box);
                if (maxIou < faceIous[idx]) {
                    maxIou = faceIous[idx];
                    selectedIndex = idx;
                }
                if (maxArea < faceAreas[idx]) {
                    maxArea = faceAreas[idx];
                    largestIndex = idx;
                }
                if (++idx >= 10) {
                    break;
                }
            }
        }
        // Defaults are the far-mode limits. Near mode is stricter on position, pose and speed but
        // accepts smaller faces. The minIou values are on findIOU's scale.
        float minIou = 50.0F;
        float sizeDivisor = 24.0F;
        float maxYaw = 25.0F;
        float maxPitch = 65.0F;
        float maxSpeed = 5.0F;
        if (flag_detection_far) {
            maxSpeed = flag_facedetection ? 55.0F : 115.0F;
        } else {
            minIou = 75.0F;
            sizeDivisor = 8.0F;
            maxYaw = 20.0F;
            maxPitch = 45.0F;
        }
        // The debug override changes only yaw, size divisor and position, never pitch or speed.
        if (face_detection_dbg) {
            maxYaw = face_angle;
            sizeDivisor = face_size;
            minIou = face_position;
        }
        // selectedIndex becomes a status code (100..140) when the face is not usable
        if (faces.faces.length > 0) {
            areas[1] = areas[0];
            areas[0] = faceAreas[largestIndex];
            // The size checks use the largest face's area averaged with the previous frame's, so a
            // single-frame jump does not flip the verdict.
            float avgArea = (areas[0] + areas[1]) * 0.5F;
            if (avgArea < targetArea / sizeDivisor || (flag_facedetection && !checkFaceSize(box))) {
                // too small
                selectedIndex = 100;
                // The prompt throttle is shared by all four prompts. Once the mute period is over,
                // each eligible frame advances one common counter, and the sound plays on every
                // third one. The others only stamp startTime3.
                if (!isplaying && playmuteperiod >= flag_repetition) {
                    if (flag_repetition_index++ >= 2) {
                        flag_repetition_index = 0;
                        play(2);
                    } else {
                        startTime3 = System.currentTimeMillis();
                    }
                    playmuteperiod = 0;
                }
            } else if (avgArea > targetArea * 1.1F || (flag_facedetection && checkFaceBigSize(box))) {
                // too big
                selectedIndex = 110;
                if (!isplaying && playmuteperiod >= flag_repetition) {
                    if (flag_repetition_index++ >= 2) {
                        flag_repetition_index = 0;
                        play(3);
                    } else {
                        startTime3 = System.currentTimeMillis();
                    }
                    playmuteperiod = 0;
                }
            } else if (faceIous[largestIndex] < minIou) {
                // not centred in the guide area
                selectedIndex = 120;
                if (!isplaying && playmuteperiod >= flag_repetition) {
                    if (flag_repetition_index++ >= 2) {
                        flag_repetition_index = 0;
                        play(1);
                    } else {
                        startTime3 = System.currentTimeMillis();
                    }
                    playmuteperiod = 0;
                }
            } else if (faceSpeeds[largestIndex] > maxSpeed || elapsedMs > 1000.0F) {
                // moving too fast
                selectedIndex = 130;
            } else {
                float pitchDegree = faces.faces[largestIndex].pose.pitch_degree;
                float yawDegree = faces.faces[largestIndex].pose.yaw_degree;
                if (Math.abs(pitchDegree) > maxPitch || Math.abs(yawDegree) > maxYaw
                        || (flag_facedetection && !angleOk)) {
                    // head turned too far
                    selectedIndex = 140;
                    if (!isplaying && playmuteperiod >= flag_repetition) {
                        if (flag_repetition_index++ >= 2) {
                            flag_repetition_index = 0;
                            play(4);
                        } else {
                            startTime3 = System.currentTimeMillis();
                        }
                        playmuteperiod = 0;
                    }
                } else {
                    // On success the index is the largest face's index, even when another face has
                    // the highest findIOU score.
                    selectedIndex = largestIndex;
                }
            }
            if (faces.faces.length != 2) {
                int length = faces.faces.length;
            }
        }
        // Only the current entry is tested. filteredIndex equals selectedIndex, so extraction
        // needs the largest face to sit at index 0.
        indexfilter[1] = indexfilter[0];
        indexfilter[0] = selectedIndex;
        int filteredIndex = indexfilter[0];
        if (selectedIndex <= 2 && sizeOk && angleOk && filteredIndex == 0) {
            flag_extraction = true;
            // flag_check_once is never cleared in this class, so the shared queue is emptied only
            // on the first extraction.
            if (!flag_check_once) {
                tempQueue.clear();
                Log.i("LOG/D", "--------------------555 11 15--------------------");
                flag_check_once = true;
            }
            // Masks are read by the index j of faces, so faces_local must list faces in the same
            // order as faces.
            masks_detect = myService.CheckMask(input_image_local, faces_local.faces);
            int faceCounter = 0;
            for (int j = 0; j < faces.faces.length; j++) {
                if (selectedIndex == faceCounter) {
                    idconfirmed = true;
                    RectF faceBox = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
                    faceBox.left = faces.faces[j].box.x;
                    faceBox.top = faces.faces[j].box.y;
                    faceBox.right = faces.faces[j].box.x + faces.faces[j].box.width;
                    faceBox.bottom = faces.faces[j].box.y + faces.faces[j].box.height;
                    List<Rect> measureRects = new ArrayList<>();
                    // horizontally mirrored rectangle for the temperature sensor
                    Rect rect = new Rect(0, 0, 0, 0);
                    // Mirrors horizontally against the preview height. With height 600, a box
                    // spanning 100..200 becomes left 400, right 500.
                    rect.right = DESIRED_PREVIEW_SIZE.getHeight()
                            - (int) ((faceBox.centerX() - faceBox.width() * 1.0F / 2.0F) * 1.0F);
                    rect.left = DESIRED_PREVIEW_SIZE.getHeight()
                            - (int) ((faceBox.centerX() + faceBox.width() * 1.0F / 2.0F) * 1.0F);
                    rect.top = (int) ((faceBox.centerY() - faceBox.height() * 1.0F / 2.0F) * 1.0F);
                    rect.bottom = (int) ((faceBox.centerY() + faceBox.height() * 1.0F / 2.0F) * 1.0F);
                    measureRects.add(rect);
                    fsdkV2.SetBodyTemperatureMeasurementRect(1, offsetSensor, measureRects);
                    measureRects.clear();
                    Recognition recognition = new Recognition(String.valueOf(faces.faces[j].id), faceBox, null);
                    // By this point the temperature rectangle is already sent, even when no mask
                    // result follows.
                    if (masks_detect.masks.length <= 0) {
                        flag_extraction = false;
                        return null;
                    }
                    recognition.setFaceRecognitionResult("", 0.0F);
                    recognition.setMaskDetectionResult(masks_detect.masks[j].is_masked,
                            masks_detect.masks[j].confidence);
                    // The colour follows only the confidence. is_masked is stored but not used for
                    // colour.
                    if (masks_detect.masks[j].confidence < 0.5F) {
                        recognition.setColor(Color.GREEN);
                    } else {
                        recognition.setColor(Color.RED);
                    }
                    results.add(recognition);
                }
                faceCounter++;
            }
            return results;
        }
        return null;
    }

    private boolean checkFaceSize(RectF boundingBox) {
        return boundingBox.width() >= 1.0F;
    }

    /**
     * Together with checkFaceBigSizeSecond this accepts widths from 10 to 340 inclusive.
     */
    private boolean checkFaceSizeSecond(RectF boundingBox) {
        return boundingBox.width() >= 10.0F;
    }

    private boolean checkFaceBigSize(RectF boundingBox) {
        return boundingBox.width() > 280.0F;
    }

    private boolean checkFaceBigSizeSecond(RectF boundingBox) {
        return boundingBox.width() > 340.0F;
    }

    // occlusion is queried but not enforced; the eyes are always reported open
    private boolean checkEyeOpen(InputImage image, Face face) {
        FaceOcclusion occlusion = myService.DetectOcclusion(image, face);
        if (!(occlusion.occlusion.left_eye_occlusion_confidence > 0.9)) {
            double rightEyeConfidence = occlusion.occlusion.right_eye_occlusion_confidence;
            int rightEyeComparison = rightEyeConfidence > 0.9 ? 1 : rightEyeConfidence == 0.9 ? 0 : -1;
        }
        return true;
    }

}
