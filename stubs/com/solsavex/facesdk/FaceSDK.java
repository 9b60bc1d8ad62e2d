// Stand-in for com.solsavex.facesdk.FaceSDK, the proprietary face SDK (native code and models; not served).
// It works from the pixels with plain, deterministic rules; decoding, colour conversion and resizing are
// handed on to OpenCV (org.openpnp:opencv):
// - images: an NV21 frame becomes BGR turned rotationCode x 90 degrees clockwise (0..3; the app passes 3 for
//   the colour camera and 1 for the IR camera, so an 800x600 frame comes out 600 wide, 800 high); a file is
//   decoded to BGR.
// - detection: the face box is the bounding box of the pixels whose colour differs from the background (the
//   median colour of the image border); a box narrower or lower than SetDetectableSize is no face; one face
//   per image. In continuous images a face keeps its id while its box overlaps the one of the frame before;
//   single images give id 0. Yaw and pitch: offset of the region's centre of mass from the box centre, 90
//   degrees per box width (height).
// - alignment: the box is cropped and resized to 112x112 BGR.
// - feature: grey level and red-minus-blue of the aligned crop, each averaged over 16x16 cells of 7x7 pixels
//   and mean-removed, the 512 values scaled to unit length. Distance = Euclidean distance of the two vectors
//   scaled to unit length, sqrt(2 - 2 cos), 0..2 (the app matches below 0.3016, duplicates below 0.2716); at
//   least 1e-6, since the app reads exactly 0 as empty; from a zero vector it is 1.
// - mask: bare-face confidence = 1 - (colour difference of mouth area and cheeks) / 120; masked below 0.5.
// - eye occlusion: 1 - (grey standard deviation of the eye area) / 40 (a covered eye shows no contrast).
// - IR liveness: skin lit by the IR lamp is bright and textured: min(1, mean / 128) x min(1, std / 16);
//   depth liveness: a face has relief: min(1, depth std / 20 mm). Live from 0.5.
// No licence logic: the app's own check (FaceSDKService.getSDK, com.solsavex.license) stays where it is.
package com.solsavex.facesdk;

import com.solsavex.facesdk.error.Error;
import com.solsavex.facesdk.type.AntispoofingExtension.DepthImageLiveness;
import com.solsavex.facesdk.type.AntispoofingExtension.IRImageLiveness;
import com.solsavex.facesdk.type.AntispoofingExtension.InputDepthImage;
import com.solsavex.facesdk.type.AntispoofingExtension.InputIRImage;
import com.solsavex.facesdk.type.AntispoofingExtension.MotionInteractionState;
import com.solsavex.facesdk.type.AttributeExtension.FaceMask;
import com.solsavex.facesdk.type.AttributeExtension.FaceMasks;
import com.solsavex.facesdk.type.AttributeExtension.FaceOcclusion;
import com.solsavex.facesdk.type.AttributeExtension.FaceOcclusions;
import com.solsavex.facesdk.type.AttributeExtension.Occlusion;
import com.solsavex.facesdk.type.Bool;
import com.solsavex.facesdk.type.Face;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeature;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeatures;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistance;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistances;
import com.solsavex.facesdk.type.FeatureExtension.InputAlignedFaceImage;
import com.solsavex.facesdk.type.InputImage;
import com.solsavex.facesdk.type.LandmarkConfidence;
import com.solsavex.facesdk.type.Pose;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class FaceSDK {
    private static final int ALIGNED = 112, CELL = 7, GRID = ALIGNED / CELL;

    static {
        nu.pattern.OpenCV.loadLocally();
    }

    private boolean initialized;
    private int detectableSize;
    private int maxDetectableCount = 1;
    private Face.Box lastBox;
    private int lastId, nextId = 1;
    private Face motionFace;
    private float motionYaw, motionPitch, motionScale;
    private final MotionInteractionState motionState = new MotionInteractionState();
    private final Attributes attributes = new Attributes();
    private final Features features = new Features();
    private final Antispoofing antispoofing = new Antispoofing();

    public Bool Initialize(String modelDir) {
        initialized = modelDir != null;
        return bool(initialized, Error.InvalidArgument);
    }

    public Bool Deinitialize() {
        initialized = false;
        lastBox = null;
        return bool(true, null);
    }

    public Bool SetDetectableSize(int size) {
        if (size >= 0) detectableSize = size;
        return bool(size >= 0, Error.InvalidArgument);
    }

    public Bool SetMaxDetectableCount(int count) {
        if (count >= 0) maxDetectableCount = count;
        return bool(count >= 0, Error.InvalidArgument);
    }

    public Attributes GetAttributeExtension() {
        return attributes;
    }

    public Features GetFeatureExtension() {
        return features;
    }

    public Antispoofing GetAntispoofingExtension() {
        return antispoofing;
    }

    /** Null when the file can't be read as an image. */
    public static InputImage GetInputImageFromPath(String path) {
        Mat bgr = Imgcodecs.imread(path, Imgcodecs.IMREAD_COLOR);
        return bgr.empty() ? null : toInputImage(bgr);
    }

    public static InputImage GetInputImageFromNV21Buffer(byte[] nv21, int width, int height, int rotationCode) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) return null;
        Mat yuv = new Mat(height * 3 / 2, width, CvType.CV_8UC1);
        yuv.put(0, 0, nv21);
        Mat bgr = new Mat();
        Imgproc.cvtColor(yuv, bgr, Imgproc.COLOR_YUV2BGR_NV21);
        int turns = (rotationCode % 4 + 4) % 4;
        if (turns == 0) return toInputImage(bgr);
        Mat turned = new Mat();
        Core.rotate(bgr, turned, turns == 1 ? Core.ROTATE_90_CLOCKWISE
                : turns == 2 ? Core.ROTATE_180 : Core.ROTATE_90_COUNTERCLOCKWISE);
        return toInputImage(turned);
    }

    public Faces DetectFaceInSingleImage(InputImage image) {
        return detect(image, false);
    }

    public Faces DetectFaceInContinuousImage(InputImage image) {
        return detect(image, true);
    }

    public LandmarkConfidence ComputeLandmarkConfidence(InputImage image, Face face) {
        LandmarkConfidence result = new LandmarkConfidence();
        result.confidence = clamp01(stats(image.bgr_image_buffer, 3, image.width, image.height, face, 0, 0, 1, 1)[4] / 32f);
        return result;
    }

    public class Attributes {
        public Bool Enable() {
            return bool(initialized, Error.NotInitialized);
        }

        public FaceMasks CheckMask(InputImage image, Face[] faces) {
            FaceMasks result = new FaceMasks();
            result.masks = new FaceMask[faces.length];
            for (int i = 0; i < faces.length; i++) {
                float[] cheeks = stats(image.bgr_image_buffer, 3, image.width, image.height, faces[i], .2f, .35f, .8f, .55f);
                float[] mouth = stats(image.bgr_image_buffer, 3, image.width, image.height, faces[i], .25f, .65f, .75f, .9f);
                double diff = 0;
                for (int c = 0; c < 3; c++) diff += (cheeks[c] - mouth[c]) * (cheeks[c] - mouth[c]);
                FaceMask mask = new FaceMask();
                mask.confidence = clamp01(1f - (float) Math.sqrt(diff) / 120f);
                mask.is_masked = mask.confidence < 0.5f;
                result.masks[i] = mask;
            }
            return result;
        }

        /** Left and right as seen in the image. */
        public FaceOcclusion DetectOcclusion(InputImage image, Face face) {
            FaceOcclusion result = new FaceOcclusion();
            result.occlusion = new Occlusion();
            result.occlusion.left_eye_occlusion_confidence = clamp01(1f
                    - stats(image.bgr_image_buffer, 3, image.width, image.height, face, .15f, .3f, .45f, .5f)[4] / 40f);
            result.occlusion.right_eye_occlusion_confidence = clamp01(1f
                    - stats(image.bgr_image_buffer, 3, image.width, image.height, face, .55f, .3f, .85f, .5f)[4] / 40f);
            return result;
        }

        public FaceOcclusions DetectOcclusion(InputImage image, Face[] faces) {
            FaceOcclusions result = new FaceOcclusions();
            result.occlusions = new FaceOcclusion[faces.length];
            for (int i = 0; i < faces.length; i++) result.occlusions[i] = DetectOcclusion(image, faces[i]);
            return result;
        }
    }

    public class Features {
        public Bool Enable(boolean active) {
            return bool(initialized, Error.NotInitialized);
        }

        public AlignedFaceImage AlignFaceImage(InputImage image, Face face) {
            AlignedFaceImage result = new AlignedFaceImage();
            int x0 = clamp((int) face.box.x, 0, image.width), y0 = clamp((int) face.box.y, 0, image.height);
            int x1 = clamp((int) (face.box.x + face.box.width), 0, image.width);
            int y1 = clamp((int) (face.box.y + face.box.height), 0, image.height);
            if (x1 <= x0 || y1 <= y0) {
                result.bgr_image_buffer = new byte[0];
                result.last_error = Error.InvalidArgument;
                return result;
            }
            Mat bgr = new Mat(image.height, image.width, CvType.CV_8UC3);
            bgr.put(0, 0, image.bgr_image_buffer);
            Mat crop = new Mat();
            Imgproc.resize(bgr.submat(new Rect(x0, y0, x1 - x0, y1 - y0)), crop, new Size(ALIGNED, ALIGNED), 0, 0, Imgproc.INTER_AREA);
            result.bgr_image_buffer = toInputImage(crop).bgr_image_buffer;
            result.last_error = Error.NoError;
            return result;
        }

        /** Null unless the input is a 112x112 BGR crop. */
        public FaceFeature ExtractFeature(InputAlignedFaceImage aligned) {
            byte[] p = aligned.bgr_image_buffer;
            if (p == null || p.length != ALIGNED * ALIGNED * 3) return null;
            int cells = GRID * GRID;
            float[] v = new float[2 * cells];
            for (int i = 0; i < ALIGNED * ALIGNED; i++) {
                int cell = (i / ALIGNED / CELL) * GRID + (i % ALIGNED) / CELL;
                int b = p[i * 3] & 0xFF, g = p[i * 3 + 1] & 0xFF, r = p[i * 3 + 2] & 0xFF;
                v[cell] += (b + g + r) / 3f / (CELL * CELL);
                v[cells + cell] += (r - b) / (float) (CELL * CELL);
            }
            double norm = 0;
            for (int half = 0; half < v.length; half += cells) {
                float mean = 0;
                for (int i = half; i < half + cells; i++) mean += v[i] / cells;
                for (int i = half; i < half + cells; i++) {
                    v[i] -= mean;
                    norm += v[i] * v[i];
                }
            }
            for (int i = 0; norm > 0 && i < v.length; i++) v[i] /= (float) Math.sqrt(norm);
            FaceFeature result = new FaceFeature();
            result.feature_vector = v;
            return result;
        }

        public FaceFeatures ExtractFeature(InputImage image, Face[] faces) {
            FaceFeatures result = new FaceFeatures();
            result.features = new FaceFeature[faces.length];
            for (int i = 0; i < faces.length; i++) {
                InputAlignedFaceImage aligned = new InputAlignedFaceImage();
                aligned.bgr_image_buffer = AlignFaceImage(image, faces[i]).bgr_image_buffer;
                result.features[i] = ExtractFeature(aligned);
            }
            return result;
        }

        public FeatureDistance ComputeDistance(float[] feature1, float[] feature2) {
            FeatureDistance result = new FeatureDistance();
            result.distance = distance(feature1, feature2);
            return result;
        }

        public FeatureDistances ComputeDistances(float[] probe, float[][] gallery) {
            FeatureDistances result = new FeatureDistances();
            result.distances = new float[gallery.length];
            for (int i = 0; i < gallery.length; i++) result.distances[i] = distance(probe, gallery[i]);
            return result;
        }
    }

    public class Antispoofing {
        public Bool Enable(boolean active) {
            return bool(initialized, Error.NotInitialized);
        }

        public IRImageLiveness CheckLivenessFromIRImage(InputIRImage image, Face face) {
            float[] s = stats(image.ir_image_buffer, 1, image.width, image.height, face, 0, 0, 1, 1);
            IRImageLiveness result = new IRImageLiveness();
            result.confidence = clamp01(s[1] / 128f) * clamp01(s[2] / 16f);
            result.is_live = result.confidence >= 0.5f;
            return result;
        }

        public DepthImageLiveness CheckLivenessFromDepthImage(InputDepthImage image, Face face) {
            double sum = 0, squares = 0;
            int n = 0;
            for (int y = clamp((int) face.box.y, 0, image.height); y < clamp((int) (face.box.y + face.box.height), 0, image.height); y++) {
                for (int x = clamp((int) face.box.x, 0, image.width); x < clamp((int) (face.box.x + face.box.width), 0, image.width); x++) {
                    int depth = image.depth_image_buffer[y * image.width + x];
                    sum += depth;
                    squares += (double) depth * depth;
                    n++;
                }
            }
            DepthImageLiveness result = new DepthImageLiveness();
            result.confidence = n == 0 ? 0 : clamp01((float) Math.sqrt(Math.max(0, squares / n - (sum / n) * (sum / n))) / 20f);
            result.is_live = result.confidence >= 0.5f;
            return result;
        }

        /** Completed once the same face, in continuous images, turns to yaw and pitch (within 5 degrees) at scale x its width. Roll is not estimated. */
        public Bool StartMotionInteraction(Face face, float yaw, float pitch, float roll, float scale) {
            synchronized (FaceSDK.this) {
                motionFace = face;
                motionYaw = yaw;
                motionPitch = pitch;
                motionScale = scale;
                motionState.is_started = face != null;
                motionState.is_completed = false;
            }
            return bool(face != null, Error.InvalidArgument);
        }

        public Bool EndMotionInteraction() {
            synchronized (FaceSDK.this) {
                motionFace = null;
                motionState.is_started = false;
            }
            return bool(true, null);
        }

        public MotionInteractionState GetMotionInteractionState() {
            synchronized (FaceSDK.this) {
                MotionInteractionState state = new MotionInteractionState();
                state.is_started = motionState.is_started;
                state.is_completed = motionState.is_completed;
                return state;
            }
        }
    }

    private synchronized Faces detect(InputImage image, boolean continuous) {
        if (!initialized || image == null || image.bgr_image_buffer == null) return null;
        Face face = maxDetectableCount > 0 ? findFace(image) : null;
        if (continuous) {
            if (face != null) {
                face.id = lastBox != null && overlap(face.box, lastBox) > 0.3f ? lastId : nextId++;
                lastId = face.id;
                if (motionFace != null && face.id == motionFace.id
                        && Math.abs(face.pose.yaw_degree - motionYaw) <= 5 && Math.abs(face.pose.pitch_degree - motionPitch) <= 5
                        && face.box.width >= motionFace.box.width * motionScale) {
                    motionState.is_completed = true;
                }
            }
            lastBox = face == null ? null : face.box;
        }
        Faces result = new Faces();
        result.faces = face == null ? new Face[0] : new Face[] {face};
        return result;
    }

    private Face findFace(InputImage image) {
        int w = image.width, h = image.height;
        byte[] p = image.bgr_image_buffer;
        int[] background = borderMedian(p, w, h);
        boolean[] differs = new boolean[w * h];
        int[] rows = new int[h], cols = new int[w];
        for (int i = 0; i < w * h; i++) {
            int d = 0;
            for (int c = 0; c < 3; c++) d += Math.abs((p[i * 3 + c] & 0xFF) - background[c]);
            if (d > 60) {
                differs[i] = true;
                rows[i / w]++;
                cols[i % w]++;
            }
        }
        int top = first(rows, Math.max(3, w / 50)), bottom = last(rows, Math.max(3, w / 50));
        int left = first(cols, Math.max(3, h / 50)), right = last(cols, Math.max(3, h / 50));
        if (top < 0 || left < 0 || right - left + 1 < detectableSize || bottom - top + 1 < detectableSize) return null;
        long sumX = 0, sumY = 0, n = 0;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                if (differs[y * w + x]) {
                    sumX += x;
                    sumY += y;
                    n++;
                }
            }
        }
        Face face = new Face();
        face.box = new Face.Box();
        face.box.x = left;
        face.box.y = top;
        face.box.width = right - left + 1;
        face.box.height = bottom - top + 1;
        face.pose = new Pose();
        face.pose.yaw_degree = 90f * ((float) sumX / n - (left + right) / 2f) / face.box.width;
        face.pose.pitch_degree = 90f * ((float) sumY / n - (top + bottom) / 2f) / face.box.height;
        return face;
    }

    private static int[] borderMedian(byte[] p, int w, int h) {
        int[][] histogram = new int[3][256];
        int n = 0;
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w;
            if (y == 0 || y == h - 1 || x == 0 || x == w - 1) {
                for (int c = 0; c < 3; c++) histogram[c][p[i * 3 + c] & 0xFF]++;
                n++;
            }
        }
        int[] median = new int[3];
        for (int c = 0; c < 3; c++) {
            for (int seen = 0; median[c] < 255 && (seen += histogram[c][median[c]]) < (n + 1) / 2; ) median[c]++;
        }
        return median;
    }

    private static int first(int[] counts, int min) {
        for (int i = 0; i < counts.length; i++) if (counts[i] >= min) return i;
        return -1;
    }

    private static int last(int[] counts, int min) {
        for (int i = counts.length - 1; i >= 0; i--) if (counts[i] >= min) return i;
        return -1;
    }

    /** Intersection over union. */
    private static float overlap(Face.Box a, Face.Box b) {
        float iw = Math.min(a.x + a.width, b.x + b.width) - Math.max(a.x, b.x);
        float ih = Math.min(a.y + a.height, b.y + b.height) - Math.max(a.y, b.y);
        if (iw <= 0 || ih <= 0) return 0;
        return iw * ih / (a.width * a.height + b.width * b.height - iw * ih);
    }

    /**
     * Over the part [fx0, fx1) x [fy0, fy1) of the face box (fractions of it): the mean of each channel, then
     * the mean and the standard deviation of the grey level (the channels' average).
     */
    private static float[] stats(byte[] p, int channels, int w, int h, Face face, float fx0, float fy0, float fx1, float fy1) {
        Face.Box b = face.box;
        int x0 = clamp((int) (b.x + fx0 * b.width), 0, w), x1 = clamp((int) (b.x + fx1 * b.width), 0, w);
        int y0 = clamp((int) (b.y + fy0 * b.height), 0, h), y1 = clamp((int) (b.y + fy1 * b.height), 0, h);
        float[] s = new float[channels + 2];
        double grey = 0, squares = 0;
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                float g = 0;
                for (int c = 0; c < channels; c++) {
                    int v = p[(y * w + x) * channels + c] & 0xFF;
                    s[c] += v;
                    g += v / (float) channels;
                }
                grey += g;
                squares += g * g;
                n++;
            }
        }
        if (n == 0) return s;
        for (int c = 0; c < channels; c++) s[c] /= n;
        s[channels] = (float) (grey / n);
        s[channels + 1] = (float) Math.sqrt(Math.max(0, squares / n - (grey / n) * (grey / n)));
        return s;
    }

    private static float distance(float[] a, float[] b) {
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            ab += a[i] * b[i];
            aa += a[i] * a[i];
            bb += b[i] * b[i];
        }
        double d = aa == 0 || bb == 0 ? 1 : Math.sqrt(Math.max(0, 2 - 2 * ab / Math.sqrt(aa * bb)));
        return (float) Math.max(d, 1e-6);
    }

    private static InputImage toInputImage(Mat bgr) {
        InputImage image = new InputImage();
        image.width = bgr.cols();
        image.height = bgr.rows();
        image.bgr_image_buffer = new byte[image.width * image.height * 3];
        bgr.get(0, 0, image.bgr_image_buffer);
        return image;
    }

    private static Bool bool(boolean ok, Error failure) {
        Bool result = new Bool();
        result.result = ok;
        result.last_error = ok ? Error.NoError : failure;
        return result;
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
