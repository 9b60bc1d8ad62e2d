package hlds.tst.hl365;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavex.facesdk.FaceSDK;
import com.solsavex.facesdk.type.AttributeExtension.FaceMasks;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeature;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistances;
import com.solsavex.facesdk.type.FeatureExtension.InputAlignedFaceImage;
import com.solsavex.facesdk.type.InputImage;
import hlds.tst.hl365.customview.OverlayView;
import hlds.tst.hl365.tflite.Recognition;
import hlds.tst.hl365.tflite.SaveData;
import hlds.tst.hl365.tracking.MultiBoxTracker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class FaceregistrationActivity extends CameraActivity  {

    public static boolean flagwindow2=false;
    public static final Size DESIRED_PREVIEW_SIZE = new Size(800, 600);
    private FaceSDKService myService;

    private boolean computingDetection = false;
    private boolean computingRecognition = false;

    private long timestamp = 0;

    HashMap<String, Integer> face_disappear_counter = new HashMap<String, Integer>();
    HashMap<String, Recognition> detectedFaces = new HashMap<String, Recognition>();
    private MultiBoxTracker tracker;

    private long previous;

    // last known face centers, used to estimate face movement speed
    private float[] cxx = new float[10];
    private float[] cyy = new float[10];

    private boolean facedetected=false;
    OverlayView trackingOverlay;
    private Matrix cropToFrameTransform;
    private Bitmap crop_face;
    ImageView human_w,human_b;
    private InputImage input_image_local;
    private Faces faces_local;
    private boolean idconfirmed=false;



    private TextView message_recog;
    TextView face_add;

    FaceMasks masks_detect;

    private boolean addPending = false;
    
    private GPIOManager gpioManager;
    
    /**
     * Holds the scores of one probe against the registered features. The 30000 slots match the
     * member limit checked during registration.
     */
    private class MetricDistance {
        public float[] distances=new float[30000];
        public int size;
        public boolean result;
    };

    private MetricDistance facescores;
    private boolean flag_duplicate;
    private int index_dupilcate;
    private boolean flag_overflow;
    private int overflowcount;
    private int actual_members=0;

    boolean init_activity=false;

    @Override
    protected void processImage() {
        ++timestamp;

        trackingOverlay.postInvalidate();
        SystemClock.uptimeMillis();
        // Frames arriving while detection runs, or before setup finishes, are handed back at once
        // so the preview keeps flowing.
        if (computingDetection||init_activity==false) {
            readyForNextImage();
            return;
        }

        runInBackground (
                () -> {
                    if (flagwindow2){
                        return;
                    }
                    computingDetection = true;
                    byte[] yuv_image_buffer = getNV21Bytes();

                    Size previewSize_ = DESIRED_PREVIEW_SIZE;
                    //convert frame to input image
                    input_image_local = FaceSDK.GetInputImageFromNV21Buffer(yuv_image_buffer, previewSize_.getWidth(), previewSize_.getHeight(), 3);
                    // The NV21 frame is already converted into input_image_local, so the camera
                    // buffer is handed back before the slower detection call.
                    readyForNextImage();
                    Faces faces = myService.DetectFaceInSingleImage(input_image_local);
                    faces_local=faces;
                    computingDetection=false;
                    if (faces==null){
                        return;
                    }
                    updateResults_detecta(faces);

                    //check big enough
                    boolean face_detected=false;
                    if (faces_local.faces.length==0){
                        facedetected=false;
                        computingDetection=false;
                        computingRecognition = false;
                    }
                    if (faces_local.faces.length > 0) {
                        float max_area=0;
                        for (int i = 0; i < faces_local.faces.length; i++) {
                            float face_area=faces_local.faces[i].box.width*faces_local.faces[i].box.height;
                            if (face_area>max_area){
                                max_area=face_area;
                            }
                        }
                        // 6400 square pixels is, for example, an 80x80 box. Smaller faces do not
                        // start recognition.
                        if (max_area<6400.0f){
                            facedetected=false;
                            computingDetection=false;
                            computingRecognition = false;
                        }
                        else{
                            facedetected=true;
                            face_detected=true;
                        }
                    }


                    runOnUiThread(()->{
                        if(flagwindow2){
                            return;
                        }
                        // Once a face has been confirmed, the confirmed figure stays shown
                        // regardless of later detections.
                        if (idconfirmed==true){
                            human_b.setVisibility(View.VISIBLE);
                            human_w.setVisibility(View.INVISIBLE);
                        }
                        else{
                            if (facedetected==true){
                                human_w.setVisibility(View.VISIBLE);
                                human_b.setVisibility(View.INVISIBLE);
                            }
                        }
                    });

                    //apply recognition
                    if (face_detected==true){
                        gpioManager.pullUpWhiteLight();
                        computingDetection = false;
                        // At most one recognition task runs at a time. A frame arriving while one
                        // is busy only updates detection.
                        if (computingRecognition==true){
                            return;
                        }
                        runInBackground(() -> {
                            if (flagwindow2){
                                return;
                            }
                            computingRecognition = true;
                            masks_detect = myService.CheckMask(input_image_local,faces_local.faces);
                            onFacesDetecteda(faces_local,input_image_local,false);

                            computingRecognition=false;

                        },1);
                    }
                    else{
                        computingDetection = false;
                        computingRecognition=false;
                    }

                },0
        );

        runOnUiThread(()->{
            if(flagwindow2){
                return;
            }
            if (idconfirmed==true){
                human_b.setVisibility(View.VISIBLE);
                human_w.setVisibility(View.INVISIBLE);
            }
            else{
                if (facedetected==true){
                    human_w.setVisibility(View.VISIBLE);
                    human_b.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    @Override
    protected Size getDesiredPreviewFrameSize() {
        return DESIRED_PREVIEW_SIZE;
    }

    private void updateResults_detecta(final Faces faces) {

        for (int i = 0; i < faces.faces.length; i++) {
            String id = String.valueOf(faces.faces[i].id);
            Recognition new_face;

            RectF faceBB = new RectF(0, 0, 0, 0);
            faceBB.left = faces.faces[i].box.x;
            faceBB.top = faces.faces[i].box.y;
            faceBB.right = faces.faces[i].box.x + faces.faces[i].box.width;
            faceBB.bottom = faces.faces[i].box.y + faces.faces[i].box.height;
            cropToFrameTransform.mapRect(faceBB);
            Matrix flipYAxis = new Matrix();
            // After mapping into frame coordinates, boxes are mirrored vertically about the
            // preview center before they reach the tracker.
            flipYAxis.postScale(1, -1, previewWidth / 2.0f, previewHeight / 2.0f);
            flipYAxis.mapRect(faceBB);

            Recognition temp_temp1 = detectedFaces.get(id);
            // Known ids keep their existing Recognition and only move; new ids start blue.
            if (temp_temp1 != null) {
                temp_temp1.setLocation(faceBB);
                new_face = temp_temp1;
            } else {
                Recognition temp_temp = new Recognition(id, faceBB, null);
                temp_temp.setColor(Color.BLUE);
                new_face = temp_temp;
            }
            detectedFaces.put(id, new_face);
            face_disappear_counter.put(id, 0);
        }
        // faces not seen for a few frames are dropped
        final HashMap<String, Integer> tmp_face_disappear_counter = new HashMap<String, Integer>();
        // A face seen this frame is aged from 0 to 1. If it is missing the next frame it goes to
        // 2, and on the second missing frame in a row it is removed from detectedFaces.
        final Iterator<Map.Entry<String, Integer>> it = face_disappear_counter.entrySet().iterator();
        List<String> key_to_delete = new ArrayList<String>();
        while (it.hasNext()) {
            Map.Entry<String, Integer> pair = (Map.Entry<String, Integer>) it.next();
            int c = pair.getValue().intValue();
            if (c < 2) {
                tmp_face_disappear_counter.put(pair.getKey(), Integer.valueOf(c + 1));
            } else {
                key_to_delete.add(pair.getKey());
            }
        }
        face_disappear_counter = tmp_face_disappear_counter;
        Iterator t = key_to_delete.iterator();
        while (t.hasNext()) {
            detectedFaces.remove(t.next());
        }

        tracker.trackResults(new ArrayList<Recognition>(detectedFaces.values()), System.currentTimeMillis());
        trackingOverlay.postInvalidate();

    }

    private void onFacesDetecteda(Faces faces, InputImage inputimages, final boolean add) {
        final List<Recognition> mappedRecognitions =  new LinkedList<Recognition>();

        Paint paint=new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);

        float[] areas = new float[faces.faces.length];
        float[] ious = new float[faces.faces.length];
        float areaexpected;
        // With the 800x600 preview this is 600*8*384*600/96/96 = 120000 square pixels. The largest
        // face must lie between a sixth of it (20000) and 1.1 times it (132000).
        areaexpected =  DESIRED_PREVIEW_SIZE.getHeight() * 8 * 384.0f * DESIRED_PREVIEW_SIZE.getHeight() / 96 / 96 / 1 / 1;

        double[] speed = new double[faces.faces.length];

        facedetected=true;

        long now = System.currentTimeMillis();
        float diff = now - previous;
        previous = now;
        float maxarea = 0;
        float maxiou = 0;
        int maxare_id = 0;
        int maxiou_id = 0;
        int maxscores_id = 0;

        for (int i = 0; i < faces.faces.length; i += 2) {
            RectF faceBB = new RectF(0, 0, 0, 0);
            faceBB.left = faces.faces[i].box.x;
            faceBB.top = faces.faces[i].box.y;
            faceBB.right = faces.faces[i].box.x + faces.faces[i].box.width;
            faceBB.bottom = faces.faces[i].box.y + faces.faces[i].box.height;

            // Speed is pixels per millisecond times 100. Frames less than 1 ms apart end the loop
            // before any division, and gaps of 1 s or more leave speed at 0.
            if (diff < 1000) {
                if (diff < 1) {
                    break;
                }
                float centerx = faceBB.centerX();
                float centery = faceBB.centerY();

                float speedx = (centerx - cxx[i]) / diff;
                float speedy = (centery - cyy[i]) / diff;
                speed[i] = Math.sqrt(speedx * speedx + speedy * speedy)*100;
            }

            cxx[i] = faceBB.centerX();
            cyy[i] = faceBB.centerY();
            areas[i] = (faceBB.bottom - faceBB.top) * (faceBB.right - faceBB.left);
            ious[i] = findIOU(faceBB);
            if (maxiou < ious[i]) {
                maxiou = ious[i];
                maxiou_id = i;
            }
            if (maxarea < areas[i]) {
                maxarea = areas[i];
                maxare_id = i;
            }
        }

        if (faces.faces.length > 0) {
            maxscores_id = maxare_id;
            // 100 is a sentinel above the accepted index range, so any failed check ends the
            // method at the test below. Besides the area range, the face needs a findIOU result of
            // at least 75 and a speed of at most 4.
            if ((areas[maxare_id] < (areaexpected / 6)) || (areas[maxare_id] > (areaexpected * 1.1f)) || (ious[maxare_id] < 75) || speed[maxare_id] > 4){
                maxscores_id = 100;
            } else {
                float t_pitch = faces.faces[maxare_id].pose.pitch_degree;
                float t_yaw = faces.faces[maxare_id].pose.yaw_degree;

                // Head pose limits: pitch within 30 degrees and yaw within 18 degrees either way.
                if (Math.abs(t_pitch) > 30 || Math.abs(t_yaw) > 18){
                    maxscores_id = 100;
                }
            }
        } else {
            maxscores_id = maxiou_id;
        }

        if (maxscores_id > 2) {
            return;
        }

        int count = 0;
        for (int i = 0; i < faces.faces.length; i++) {
            // count always equals i here, so only the face chosen above becomes a recognition.
            if (maxscores_id==count) {
                idconfirmed=true;
                RectF faceBB = new RectF(0, 0, 0, 0);
                faceBB.left = faces.faces[i].box.x;
                faceBB.top = faces.faces[i].box.y;
                faceBB.right = faces.faces[i].box.x + faces.faces[i].box.width;
                faceBB.bottom = faces.faces[i].box.y + faces.faces[i].box.height;
                Recognition temp_recognition = new Recognition("" + faces.faces[i].id, faceBB, crop_face);

                FaceFeature faceFeature =null;
                // Registration work runs only while an add is pending and the mask confidence for
                // this face exceeds 0.5.
                if (addPending==true && (masks_detect.masks[i].confidence>0.5f)){
                    if(faces.faces.length > 0 ){

                        RectF cropRectF = new RectF();
                        // Widens the box by an eighth of its size on every side. A 160x160 box at
                        // (100,100) becomes 200x200 starting at (80,80).
                        cropRectF.left = faces.faces[0].box.x - faces.faces[0].box.width / 8f;
                        cropRectF.top = faces.faces[0].box.y - faces.faces[0].box.height / 8f;
                        cropRectF.right = faces.faces[0].box.x + faces.faces[0].box.width * 9f / 8f;
                        cropRectF.bottom = faces.faces[0].box.y + faces.faces[0].box.height * 9f / 8f;

                        // swap the red and blue channels
                        byte[] new_BGR_buffer = new byte[inputimages.bgr_image_buffer.length];
                        Mat mat = null;
                        mat = new Mat(800, 600, CvType.CV_8UC3);
                        // Bytes 0 and 2 of each pixel trade places; byte 1 stays where it is.
                        for (int i1 = 0; i1 < (inputimages.bgr_image_buffer.length / 3); i1++) {
                            new_BGR_buffer[i1 * 3 + 2] = inputimages.bgr_image_buffer[i1 * 3 + 0];
                            new_BGR_buffer[i1 * 3 + 1] = inputimages.bgr_image_buffer[i1 * 3 + 1];
                            new_BGR_buffer[i1 * 3 + 0] = inputimages.bgr_image_buffer[i1 * 3 + 2];
                        }
                        mat.put(0, 0, new_BGR_buffer);

                        Matrix matrix = new Matrix();
                        matrix.postRotate(0);
                        // Mirrors the crop horizontally about its own center.
                        matrix.postScale(-1.0f, 1.0f, cropRectF.width() / 2.0f, cropRectF.height() / 2.0f);
                        // Clips the widened box to the image so createBitmap is only asked for
                        // pixels inside it.
                        cropRectF.intersect(0, 0, mat.cols(), mat.rows());

                        Bitmap croptempBitmap = getBitmap(mat);
                        if (croptempBitmap != null) {
                            crop_face = Bitmap.createBitmap(croptempBitmap, (int) cropRectF.left, (int) cropRectF.top, (int) cropRectF.width(), (int) cropRectF.height(), matrix, true);
                        }
                        if (flagwindow2){
                            return;
                        }
                        AlignedFaceImage t_aligfaces = myService.AlignFaceImage(inputimages, faces.faces[0]);

                        InputAlignedFaceImage inputaligneds = new InputAlignedFaceImage();
                        inputaligneds.bgr_image_buffer = t_aligfaces.bgr_image_buffer;
                        Log.d("LOG/D", "FeatureExtension.AlignFaceImage() = AlignedFaceImages.last_error: " + t_aligfaces.last_error + ", AlignedFaceImages.bgr_image_buffers.length: " + t_aligfaces.bgr_image_buffer.length);

                        faceFeature = myService.ExtractFeatureAlign(inputaligneds);
                        facescores = new MetricDistance();
                        facescores.size = 30000;

                        // Every slot starts at 100, so entries without a computed distance stay
                        // far above the 0.2716 match threshold and can never count as duplicates.
                        for (int i1 = 0; i1 < 30000; i1++) {
                            facescores.distances[i1] = (float) 100.0;
                        }

                        FeatureDistances res_distances;

                        actual_members=FaceSDKService.faceRecognizer.getRegisteredList().size();
                        // Number of batches of 500, rounded up. For example, 1200 members give 3
                        // batches, and the last holds 1200 - 1000 = 200 features. Zero members
                        // still give one batch, since -1/500 truncates to 0, but the check below
                        // stops it from running.
                        int num_of_group = (int) (actual_members - 1) / 500 + 1;
                        if (actual_members>=1) {
                            // compare against the registered features in batches of 500
                            for (int g = 0; g < num_of_group; g++) {
                                int s = 500;
                                if (num_of_group == g + 1) {
                                    s = actual_members - g * 500;
                                }
                                if (s == 0) {
                                    continue;
                                }

                                // Each stored feature is 512 floats. Batch g copies rows 500*g to
                                // 500*g+s-1 of the face database.
                                float[][] batch_feature = new float[s][512];
                                for (int i1 = 0; i1 < s; i1++) {
                                    for (int j = 0; j < 512; j++) {
                                        batch_feature[i1][j] = FaceSDKService.facedatabase[500 * g + i1][j];
                                    }
                                }

                                res_distances = myService.ComputeDistances(faceFeature.feature_vector, batch_feature);

                                for (int i1 = 0; i1 < s; i1++) {
                                    facescores.distances[500 * g + i1] = res_distances.distances[i1];
                                }
                            }

                            int min_id = 0;
                            float min_score = 100;
                            float expected_distance = 1000.0f;
                            // Takes the first stored entry, not the closest one, whose distance
                            // lies strictly between 0 and 0.2716 and whose first feature value has
                            // magnitude below 8.
                            for (min_id = 0; min_id < FaceSDKService.facedatabase.length; min_id++) {
                                if (facescores.distances[min_id] < expected_distance && facescores.distances[min_id] < 0.2716f && facescores.distances[min_id] > 0 && (Math.abs(FaceSDKService.facedatabase[min_id][0]) < 8)) {
                                    min_score = facescores.distances[min_id];
                                    break;
                                }
                            }
                            if (min_id < FaceSDKService.facedatabase.length) {
                                flag_duplicate = true;
                                flag_overflow = false;
                                index_dupilcate = min_id;
                                Log.d("LOG/D", "Duplicated Features " + min_id + ", " + FaceSDKService.namedatabase[index_dupilcate][0]);
                            } else {
                                flag_duplicate = false;
                                // Reached only when no duplicate was found. At 30000 members the
                                // distance table is full, so a warning is raised instead.
                                if (actual_members >= 30000) {
                                    flag_overflow=true;
                                    overflowcount=10;
                                    Log.d("LOG/D", "Overflow Features " + actual_members + ", " + 30000);
                                } else{
                                    flag_overflow=false;
                                }
                                index_dupilcate = -1;
                            }
                        }
                        else {
                            flag_duplicate = false;
                            index_dupilcate = -1;
                        }
                    }
                    else
                    {
                        faceFeature =null;
                    }


                    // A face is tagged red and carries its feature under the name "temp" only when
                    // a feature was extracted. Otherwise it is green and the pending add is
                    // cancelled.
                    if (masks_detect.masks[i].confidence > 0.5f&&faceFeature!=null) {
                        temp_recognition.setColor(Color.RED);
                        temp_recognition.setFaceRecognitionResult("", 0.0f);
                        temp_recognition.setMaskDetectionResult(masks_detect.masks[i].is_masked, masks_detect.masks[i].confidence);
                        temp_recognition.setFace(crop_face);
                        SaveData saveData = new SaveData();
                        saveData.setAttributesFace(faceFeature.feature_vector);
                        saveData.setName("temp");
                        temp_recognition.setSaveData(saveData);
                    } else {
                        temp_recognition.setColor(Color.GREEN);
                        addPending = false;
                    }
                } else {
                    temp_recognition.setFaceRecognitionResult("", 0.0f);
                    addPending = false;
                }

                mappedRecognitions.add(temp_recognition);
            }
            ++count;
        }


        if (mappedRecognitions.size() > 0) {
            // The choice of message looks only at the mask result of the first face.
            if((masks_detect.masks[0].confidence<0.5f)||flag_overflow){
                runOnUiThread(()-> {
                    if(flagwindow2){
                        return;
                    }
                    message_recog.setVisibility(View.VISIBLE);
                    if (flag_overflow) {
                        // The count is tested before it drops. Starting from 10, the overflow text
                        // is shown on ten more UI updates and cleared on the eleventh, unless
                        // another overflow resets it to 10.
                        if (overflowcount--<1){
                            overflowcount=0;
                            flag_overflow=false;
                        }
                    }
                    if (flag_overflow) {
                        message_recog.setText(getResources().getString(R.string.msg_overflow_waring));
                    } else {
                        message_recog.setText(getResources().getString(R.string.msg_take_off_mask));
                    }

                    face_add.setTextColor(Color.GRAY);
                    face_add.setTypeface(null, Typeface.NORMAL);
                    face_add.setBackgroundResource(R.drawable.border_round);
                });
            }else {
                runOnUiThread(() -> {
                    if(flagwindow2){
                        return;
                    }
                    message_recog.setVisibility(View.VISIBLE);
                    message_recog.setText(getResources().getString(R.string.msg_press_button));

                    face_add.setTextColor(Color.WHITE);
                    face_add.setTypeface(null, Typeface.BOLD);
                    face_add.setText(getResources().getString(R.string.txt_user_registration1));
                    face_add.setTextSize(40);
                    face_add.setBackgroundResource(R.drawable.border_round_settings);
                });
            }
            if(flagwindow2){
                return;
            }
            updateResultsa(mappedRecognitions, faces, addPending);
        }

    }

    /**
     * Returns null when mat is null; otherwise returns an ARGB_8888 bitmap of cols x rows pixels.
     */
    private static Bitmap getBitmap(Mat mat) {
        Bitmap bitmap = null;
        if (mat != null) {
            bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                Utils.matToBitmap(mat, bitmap);
            }
        }
        return bitmap;
    }


}
