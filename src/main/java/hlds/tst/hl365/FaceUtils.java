/*
 * Turns a photo into a face-feature record and signals face-database changes through static flags
 * on FaceSDKService and DetectorActivity. getFaceFeaturefromPhoto rotates and downsamples the
 * photo, saves it, detects and aligns the first face, and extracts a feature vector. It compares
 * that vector in batches against FaceSDKService.facedatabase, then either returns "duplicated" or
 * saves a cropped thumbnail and returns JSON holding the file name and the rounded feature. The
 * other update and delete methods compute nothing; they only set shared flags and
 * DetectorActivity.state_data codes for other code to act on. The remaining helpers build QR
 * bitmaps from hex-encoded text, convert an OpenCV Mat to a Bitmap and resize bitmaps.
 */
package hlds.tst.hl365;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Log;

import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeature;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistances;
import com.solsavex.facesdk.type.FeatureExtension.InputAlignedFaceImage;
import com.solsavex.facesdk.type.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import hlds.tst.hl365.env.ImageUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.simple.JSONObject;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class FaceUtils {

    private static final String TAG = FaceSDKService.class.getSimpleName();
    /**
     * Length of the MetricDistance.distances array; the preset loop fills exactly this many slots.
     */
    private int total_members = 30000;
    private MetricDistance facescores = null;
    private final float recognition_threshold = 0.3016F;
    /**
     * Overwritten with the registered-list size on each photo check; it bounds the batches and the
     * duplicate scan.
     */
    private int actual_members = total_members;
    /**
     * Outcome of the last duplicate check: true with the matched row index, or false with index
     * -1.
     */
    private boolean flag_duplicate = false;
    private int index_dupilcate = 0;

    public FaceUtils() {
    }

    /**
     * Returns "OK" for an update whose personID is "0", null when the photo cannot be decoded, has
     * no face or any step throws, "duplicated" when another person already matches, and otherwise
     * a JSON string with the thumbnail file name and the feature text.
     */
    public String getFaceFeaturefromPhoto(FaceSDKService myService, String personID, String photo, Boolean isUpdate) {

        int rotationDegree = 0;
        int prev_size = 300;

        // In this case no image is read; only flags are set. A state_data of 0 becomes 100, but if
        // flag_savedata_buffer1 is set it is cleared and state_data becomes 6, overriding the 100.
        if (isUpdate && personID.equals("0")) {

            if(DetectorActivity.state_data == 0){
                DetectorActivity.state_data = 100;
            }

            if(FaceSDKService.flag_savedata_buffer1 == true) {
                FaceSDKService.flag_savedata_buffer1 = false;
                DetectorActivity.state_data = 6;
            }

            FaceSDKService.flag_database_updated = true;
            FaceSDKService.flag_database_updated_finish = true;
            DetectorActivity.state_response = true;
            DetectorActivity.flag_flush = true;

            return "OK";
        }else {

            ExifInterface exif = null;
            // When EXIF reading fails, rotationDegree stays 0 and the photo is used as stored.
            try {
                exif = new ExifInterface(photo);
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                rotationDegree = exifOrientationToDegrees(exifOrientation);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the dimensions without allocating pixels; -1 means the
            // file could not be decoded, so null is returned.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo, options);

            int width = options.outWidth;
            int height = options.outHeight;
            if (width == -1 || height == -1) return null;

            int desiredWidth = 1080;
            int desiredHeight = 1920;
            int inSampleSize = 1;
            // Downsampling by 8 happens only when the image covers 1080x1920 in either
            // orientation: 3024x4032 decodes to about 378x504, while 1000x2000 stays full size
            // because neither branch holds.
            if (width >= desiredWidth && height >= desiredHeight) {
                inSampleSize = 8;
            } else if (width >= desiredHeight && height >= desiredWidth) {
                inSampleSize = 8;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeFile(photo, options);

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegree);

            // The rotation matrix with filtering produces an upright copy; for 90 or 270 degrees
            // width and height swap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);


            //create bmp from image
            try {
                // The SDK takes its input from a path, so the rotated bitmap is saved under the
                // fixed name test102 and read back through GetInputImageFromPath using path_stub
                // plus that name.
                ImageUtils.saveBitmap_free(bitmap, "test102");

                String path_stub = DetectorActivity.activity.getFilesDir().getPath() + "/Pictures/Person";
                String filename_stub = "test102";

                String real_path = path_stub + "/" + filename_stub;
                InputImage inputImage = myService.GetInputImageFromPath(real_path);

                Faces faces = myService.DetectFaceInSingleImage(inputImage);
                // Only the first detected face is aligned, featured and later cropped.
                if (faces.faces.length > 0) {
                    AlignedFaceImage alignedFaceImage = myService.AlignFaceImage(inputImage, faces.faces[0]);
                    InputAlignedFaceImage inputAlignedFaceImage = new InputAlignedFaceImage();
                    inputAlignedFaceImage.bgr_image_buffer = alignedFaceImage.bgr_image_buffer;

                    FaceFeature feature = myService.ExtractFeatureAlign(inputAlignedFaceImage);

                    String databuild = "";

                    // Joins the features as comma-separated text with no trailing comma, so the
                    // split below gives one token per value.
                    for (int j = 0; j < feature.feature_vector.length - 1; j++) {
                        databuild += Float.toString(feature.feature_vector[j]) + ",";
                    }
                    databuild += Float.toString(feature.feature_vector[feature.feature_vector.length - 1]);

                    int count = 0;

                    // Polls data_bulk_ready every 10 ms. The counter breaks after about 102
                    // sleeps, roughly one second, and processing continues whether or not the flag
                    // was set.
                    while (FaceSDKService.data_bulk_ready == false) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if ((count++) > 100) {
                            break;
                        }
                    }


                    String textinput = databuild;
                    String[] tokens = textinput.split(",");
                    float[] input_query = new float[tokens.length];
                    String data_buffer = "";

                    // Only a 512-value feature is rounded to five decimals, for example 0.1234567
                    // becomes 0.12346. Otherwise input_query stays all zeros and data_buffer stays
                    // empty. Locale.US keeps a period as the decimal mark, so Float.parseFloat can
                    // read the formatted text back.
                    if (tokens.length == 512) {

                        for (int j = 0; j < tokens.length - 1; j++) {
                            String curr_string = String.format(Locale.US, "%.5f", Float.parseFloat(tokens[j]));
                            data_buffer += curr_string + ",";
                            input_query[j] = Float.parseFloat(curr_string);
                        }

                        String curr_string = String.format(Locale.US, "%.5f", Float.parseFloat(tokens[tokens.length - 1]));
                        data_buffer += curr_string;
                        input_query[tokens.length - 1] = Float.parseFloat(curr_string);
                    }


                    try {
                        // Every slot is preset to 100 so that slots never overwritten by a batch
                        // cannot pass the match test below.
                        facescores = new MetricDistance();
                        facescores.size = total_members;

                        for (int i = 0; i < total_members; i++) {
                            facescores.distances[i] = 100;
                        }


                    }
                    catch (Exception e){
                        return null;
                    }

                    FeatureDistances metricsResponse;

                    actual_members = FaceSDKService.faceRecognizer.getRegisteredList().size();

                    Log.d("bulkReg", "getFaceFeaturefromPhoto() personID = " + personID + " actual_members = " + actual_members);

                    // distances are computed in batches of SPLIT_DISTANCE registered faces
                    final int SPLIT_DISTANCE = 500;
                    // Ceiling division gives the batch count: 1234 members gives (1233/500)+1 = 3
                    // batches of 500, 500 and 234. Zero members would still give 1, which is why
                    // the branch below requires at least one.
                    int size_iteration = (((actual_members - 1) / SPLIT_DISTANCE) + 1);
                    if (actual_members >= 1) {

                        for (int iter = 0; iter < size_iteration; iter++) {

                            int size_dist = SPLIT_DISTANCE;

                            if (size_iteration == (iter + 1)) {
                                // The last batch takes the remainder: 1234 - 2*500 = 234. For an
                                // exact multiple such as 1000 it is 1000 - 500 = 500.
                                size_dist = actual_members - iter * SPLIT_DISTANCE;
                            }
                            // Each batch copies its rows of facedatabase into a fresh 512-column
                            // array for ComputeDistances. The results are written back at offset
                            // iter*500, so distances[i] lines up with facedatabase row i.
                            float datateset[][] = new float[size_dist][512];

                            for (int i = 0; i < size_dist; i++) {
                                for (int j = 0; j < 512; j++) {
                                    datateset[i][j] = FaceSDKService.facedatabase[iter * SPLIT_DISTANCE + i][j];
                                }
                            }

                            metricsResponse = myService.ComputeDistances(input_query, datateset);

                            for (int i = 0; i < size_dist; i++) {
                                facescores.distances[iter * SPLIT_DISTANCE + i] = metricsResponse.distances[i];
                            }
                        }

                        // max_index equal to actual_members means no match was found.
                        int max_index = actual_members;
                        int valid_condition = 1000;
                        String UniqueID = "";

                        // Takes the first row by index whose distance lies between -0.10 and
                        // 0.2716 and whose first stored component has magnitude below 8, not the
                        // row with the smallest distance. The break makes valid_condition
                        // irrelevant after a match.
                        for (int i = 0; i < actual_members; i++) {

                            if (facescores.distances[i] < valid_condition) {

                                if (facescores.distances[i] < 0.2716F && facescores.distances[i] > -0.10F && (Math.abs(FaceSDKService.facedatabase[i][0]) < 8)) {

                                    max_index = i;
                                    valid_condition = (int)facescores.distances[i];
                                    UniqueID = FaceSDKService.namedatabase[i][2];
                                    break;
                                }
                            }
                        }

                        // A match against the same personID's own row is not a duplicate, so a
                        // person can re-register. A match on any other row returns "duplicated".
                        if(max_index < actual_members && !UniqueID.equals(personID))
                        {
                            flag_duplicate = true;
                            index_dupilcate = max_index;

                            JSONObject obj = new JSONObject();
                            obj.put("face_picture", "");
                            obj.put("face", "");

                            Log.d("bulkReg", "getFaceFeaturefromPhoto() Duplicated Features personID = " + personID +
                                    ", namedatabase[index_dupilcate][0]&[2] = " + FaceSDKService.namedatabase[index_dupilcate][0] + " " + FaceSDKService.namedatabase[index_dupilcate][2]);

                            return "duplicated";
                        }
                        else{
                            flag_duplicate = false;
                            index_dupilcate = -1;
                        }
                    }
                    else{
                        flag_duplicate = false;
                        index_dupilcate = -1;
                    }

                    // Grows the face box by an eighth of its size on each side. For x=100 and
                    // width=80, left is 90 and right is 190, a width of 100, which is 1.25 times
                    // the box.
                    RectF rect = new RectF();
                    rect.left = (faces.faces[0].box.x) - faces.faces[0].box.width / 8.0F;
                    rect.top = (faces.faces[0].box.y) - faces.faces[0].box.height / 8.0F;
                    rect.right = (faces.faces[0].box.x) + faces.faces[0].box.width * 9.0F / 8.0F;
                    rect.bottom = (faces.faces[0].box.y) + faces.faces[0].box.height * 9.0F / 8.0F;

                    // Swaps the first and third byte of each pixel, turning BGR into RGB, because
                    // matToBitmap treats a three-channel Mat as RGB.
                    byte[] Rimg = new byte[inputImage.bgr_image_buffer.length];
                    Mat mat = new Mat(inputImage.height, inputImage.width, CvType.CV_8UC3);

                    for (int i = 0; i < inputImage.bgr_image_buffer.length / 3; i++) {
                        Rimg[i * 3 + 2] = inputImage.bgr_image_buffer[i * 3 + 0];
                        Rimg[i * 3 + 1] = inputImage.bgr_image_buffer[i * 3 + 1];
                        Rimg[i * 3 + 0] = inputImage.bgr_image_buffer[i * 3 + 2];
                    }
                    mat.put(0, 0, Rimg);
                    Bitmap input = getBitmap(mat);

                    // A zero rotation and a scale of 1 leave the crop at its original size.
                    Matrix matrix1 = new Matrix();
                    matrix1.postRotate(0);
                    matrix1.postScale(1, 1, rect.width() / 2, rect.height() / 2);
                    if (input != null) {
                        // Clamps the crop rectangle to the image so createBitmap gets coordinates
                        // inside the bitmap. If input is null, bitmap stays the rotated photo.
                        rect.intersect(0, 0, input.getWidth(), input.getHeight());

                        bitmap = Bitmap.createBitmap(input, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height(), matrix1, true);
                    }

                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    // Fits the longer side to 300 while keeping the aspect ratio: 450x600 becomes
                    // 225x300. Images already within 300 keep their size.
                    if( bitmap.getWidth() >= bitmap.getHeight() && bitmap.getWidth() >= prev_size ) {
                        w = prev_size;
                        h = (int) (bitmap.getHeight() * w / (float) bitmap.getWidth());
                    } else if( bitmap.getHeight() >= bitmap.getWidth() && bitmap.getHeight() >= prev_size ) {
                        h = prev_size;
                        w = (int) (bitmap.getWidth() * h / (float) bitmap.getHeight());
                    }

                    Bitmap scaleBitmap = resize(bitmap, w, h);

                    long currentTime = System.currentTimeMillis();
                    Date date = new Date( currentTime );
                    // The default-locale pattern yyyy-MM-dd:HH:mm:ss puts colons into the
                    // thumbnail name, after the personID and an underscore.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
                    filename_stub = personID + "_" + simpleDateFormat.format(date) + ".bmp";
                    ImageUtils.saveBitmap(scaleBitmap, filename_stub);

                    // The face field holds the rounded feature text, which is empty when the
                    // vector did not have 512 values.
                    JSONObject obj = new JSONObject();
                    obj.put("face_picture", filename_stub);
                    obj.put("face", data_buffer);

                    // Only the cropped bitmap is recycled; scaleBitmap is a separate bitmap drawn
                    // by resize.
                    bitmap.recycle();
                    FaceSDKService.flag_database_updated_personalID = personID;
                    Log.e("FaceSDK Thread", "FaceUtil is No Error .. ");

                    return obj.toString();
                } else {
                    Log.e("FaceSDK Thread", "FaceUtil is An Error .. ");
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Marks an add or update as pending. Both branches for a non-"0" personID set state_data to 11
     * whatever the id is. A personID of "0" only sets state_response and clears flag_flush.
     */
    public void getFaceFeaturefromPhoto0(FaceSDKService myService, String personID, int id) {

        FaceSDKService.flag_database_updated = true;
        FaceSDKService.flag_database_updated_personalID = personID;
        FaceSDKService.flag_database_updated_ID = id;
        FaceSDKService.flag_database_deleted = false;;

        if (!personID.equals("0") && id != 0) {
            FaceSDKService.flag_database_updated_finish = false;
            FaceSDKService.flag_database_previous_updated_finish = false;
            DetectorActivity.state_data = 11;
        } else if (!personID.equals("0") && id == 0) {
            FaceSDKService.flag_database_updated_finish = false;
            FaceSDKService.flag_database_previous_updated_finish = false;
            DetectorActivity.state_data = 11;
        } else if (personID.equals("0")) {
            DetectorActivity.state_response = true;
            DetectorActivity.flag_flush = false;
        }
    }

    /**
     * Same flag pattern as getFaceFeaturefromPhoto0 but with state_data 1. For personID "0" with
     * id 0 while state_data is 0, it marks the update finished, sets flush and moves state_data to
     * 101.
     */
    public void getFaceFeaturefromPhoto1(FaceSDKService myService, String personID, int id) {

        Log.d("bulkReg", "getFaceFeaturefromPhoto1() personID = " + personID + " id = " + id);

        FaceSDKService.flag_database_updated = true;
        FaceSDKService.flag_database_updated_personalID = personID;
        FaceSDKService.flag_database_updated_ID = id;
        FaceSDKService.flag_database_deleted = false;

        if (!personID.equals("0") && id != 0) {
            FaceSDKService.flag_database_updated_finish = false;
            FaceSDKService.flag_database_previous_updated_finish = false;
            DetectorActivity.state_data = 1;
        } else if (!personID.equals("0") && id == 0) {
            FaceSDKService.flag_database_updated_finish = false;
            FaceSDKService.flag_database_previous_updated_finish = false;
            DetectorActivity.state_data = 1;
        } else if (personID.equals("0")) {
            DetectorActivity.state_response = true;
            DetectorActivity.flag_flush = false;

            FaceSDKService.flag_database_updated_finish = false;
            FaceSDKService.flag_database_previous_updated_finish = false;

            if(id == 0 && DetectorActivity.state_data == 0){

                FaceSDKService.flag_database_updated = true;
                FaceSDKService.flag_database_updated_finish = true;
                DetectorActivity.state_response = true;
                DetectorActivity.flag_flush = true;
                DetectorActivity.state_data = 101;
            }
        }
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list are seen through
     * FaceSDKService.bulk_id. It then raises the bulk-delete flags and sets state_data to 200.
     */
    public String deleteFaceBulk(FaceSDKService myService, ArrayList<String> personID) {

        FaceSDKService.bulk_id = personID;
        Log.e("FaceSDK Thread", "FaceUtil deleteFaceBulk .. " + FaceSDKService.bulk_id.size());

        FaceSDKService.flag_database_updated = true;
        FaceSDKService.flag_database_deleted = true;
        FaceSDKService.flag_database_deleted_bulk = true;
        DetectorActivity.state_data = 200;

        return "OK";
    }

    /**
     * A nonzero id marks a pending single delete with state_data 10. Id 0 only sets state_response
     * and flag_flush. The result is always "OK".
     */
    public String deleteFaceFeature(FaceSDKService myService, String personID, int id, Boolean isUpdate) {

        FaceSDKService.flag_database_updated = true;
        FaceSDKService.flag_database_updated_personalID = personID;
        FaceSDKService.flag_database_updated_ID = id;
        FaceSDKService.flag_database_deleted = true;

        if(id != 0)
        {
            FaceSDKService.flag_database_updated_finish = false;
            FaceSDKService.flag_database_previous_updated_finish = false;
            DetectorActivity.state_data = 10;
        }
        else{
            DetectorActivity.state_response = true;
            DetectorActivity.flag_flush = true;
        }

            return "OK";
    }


    /**
     * Sets state_data to 11 for a real personID with a nonzero id, and to 101 when both are "0"
     * and 0. Mixed cases only set the four shared flags.
     */
    public static void setFaceDBUpdate(String personID, int id) {

        FaceSDKService.flag_database_updated = true;
        FaceSDKService.flag_database_updated_personalID = personID;
        FaceSDKService.flag_database_updated_ID = id;
        FaceSDKService.flag_database_deleted = false;

            if (!personID.equals("0") && id != 0) {
                FaceSDKService.flag_database_updated_finish = false;
                FaceSDKService.flag_database_previous_updated_finish = false;
                DetectorActivity.state_data = 11;
            } else if (personID.equals("0") && id == 0) {
                DetectorActivity.state_data = 101;
            }
    }

    /**
     * Encodes the hex form of the input, not the raw text, into a 400x400 QR bitmap. Any encoder
     * failure is logged and gives null.
     */
    public Bitmap getQRCodeImage(String input)
    {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmap = null;

        try {
            // generate a 400 * 400 QR code
            BitMatrix bitMatrix = multiFormatWriter.encode(MakeQRText(input), BarcodeFormat.QR_CODE, 400, 400);

            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);

            return bitmap;

        }
        catch (Exception e) {
            Log.e("Read_DB","QR code generation error1 : " + e.toString());
            return null;
        }
    }

    /**
     * Writes each UTF-8 byte as two lowercase hex digits, so "A" becomes "41" and "é" becomes
     * "c3a9". Negative bytes still print as two digits because Byte values are formatted unsigned,
     * and the result is twice the byte length.
     */
    private String MakeQRText ( String input )
    {
        String QRInputText = input;
        String input_hex = "";
        byte[] bytes = QRInputText.getBytes(StandardCharsets.UTF_8);
        for (int n = 0; n < bytes.length; n++) {
            input_hex += String.format("%02x", bytes[n]);
        }
        return input_hex;
    }

    /**
     * A null Mat gives null; otherwise an ARGB_8888 bitmap of the Mat's size is filled by OpenCV's
     * converter.
     */
    public static Bitmap getBitmap( Mat mat ) {

        Bitmap bmp = null;

        if (mat != null) {

            bmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);

            if (bmp != null)
                org.opencv.android.Utils.matToBitmap(mat, bmp);
        }


        return bmp;
    }

    /**
     * Scales by the ratio of target to source size on each axis and draws onto a new canvas.
     * Shrinking 600x450 to 300x225 uses 0.5 on both axes; the zero translate has no effect.
     */
    private Bitmap resize(Bitmap bitmap, int newWidth, int newHeight) {

        float mx = (float)newWidth / bitmap.getWidth();
        float my = (float)newHeight / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        matrix.postScale(mx, my);

        Bitmap dst = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(bitmap, matrix, null);

        return dst;
    }

    /**
     * Only the three pure rotations map to degrees; normal, flipped, transposed and unknown
     * orientations all give 0.
     */
    public int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * An inner class, so the distances array is sized from the enclosing instance's total_members
     * when it is created.
     */
    private class MetricDistance {
        public float[] distances = new float[total_members];
        public boolean result;
        public int size;
    }

}
