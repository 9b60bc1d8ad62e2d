package hlds.tst.hl365;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Size;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.Toast;

import com.solsavex.facesdk.FaceSDK;
import com.solsavex.facesdk.type.AntispoofingExtension.IRImageLiveness;
import com.solsavex.facesdk.type.AntispoofingExtension.InputIRImage;
import com.solsavex.facesdk.type.Faces;
import com.solsavex.facesdk.type.FeatureExtension.AlignedFaceImage;
import com.solsavex.facesdk.type.FeatureExtension.FaceFeature;
import com.solsavex.facesdk.type.FeatureExtension.FeatureDistances;
import com.solsavex.facesdk.type.FeatureExtension.InputAlignedFaceImage;
import com.solsavex.facesdk.type.InputImage;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import hlds.tst.hl365.customview.OverlayView;
import hlds.tst.hl365.env.BorderedText;
import hlds.tst.hl365.env.ImageUtils;
import hlds.tst.hl365.tracking.MultiBoxTracker;
import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class DetectorActivity extends CameraActivity implements BottomSheetDialog.BottomSheetListener, TextWatcher {

  public static boolean flag_liveness_check = false;
  public static boolean flagwindow;

  /**
   * Returns the first non-loopback address of the requested family. Returns "" when there is none
   * or when any exception occurs.
   */
  public String getIPAddress(boolean useIPv4) {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs) {
          if (!addr.isLoopbackAddress()) {
            String sAddr = addr.getHostAddress();

            // An address counts as IPv4 only when it has no colon.
            boolean isIPv4 = sAddr.indexOf(':') < 0;
            if (useIPv4) {
              if (isIPv4)
                return sAddr;
              } else {
              if (!isIPv4) {
                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                // "fe80::1%wlan0" becomes "FE80::1".
                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
              }
            }
          }
        }
      }
    } catch (Exception ignored) { }
    return "";
  }

  boolean idconfirmed; int actual_members;

  /**
   * Bytes are written from last to first as two lowercase digits separated by spaces: {0x01, 0xAB}
   * gives "ab 01".
   */
  public String getHex(byte[] raw) {
    final StringBuilder hex = new StringBuilder();
    for (int i = raw.length - 1; i >= 0; i--) {
      int v = raw[i] & 0xFF;
      if (v < 16) {
        hex.append('0');
      }
      hex.append(Integer.toHexString(v));
      if(i > 0) hex.append(" ");
    }
    return hex.toString();
  }

  /**
   * Unsigned little-endian: {0x01, 0x02} gives 0x0201 = 513. From the ninth byte on, the
   * multiplier has wrapped to 0 in a long, so those bytes add nothing. A set top bit in byte 8
   * makes the result negative.
   */
  public long getDec(byte[] bytes) {
    long value = 0;
    long third = 1;
    for (int i = 0; i < bytes.length; i++)
    {
      value += ((long) bytes[i] & 0xffL) * third;
      third = third * 256;
    }
    return value;
  }

  /**
   * Unsigned big-endian: {0x01, 0x02} gives 0x0102 = 258. The same 8-byte limit applies.
   */
  public long getReversed(byte[] bytes) {
    long value = 0;
    long third = 1;
    for (int i = bytes.length-1; i >=0; i--)
    {
      value += ((long) bytes[i] & 0xffL) * third;
      third = third * 256;
    }
    return value;
  }

  /**
   * Returns two uppercase hex digits per byte, in array order. The BigInteger form goes only to
   * the log.
   */
  public String ByteArrayToHexString(byte[] in) {
    Log.d("ByteArrayToHexString", in.toString());
    byte ch = 0x00;
    int i = 0;
    String[] pseudo = { "0", "1", "2",
            "3", "4", "5", "6", "7", "8",
            "9", "A", "B", "C", "D", "E",
            "F" };
    StringBuilder out = new StringBuilder(in.length * 2);
    while (i < in.length) {
      ch = (byte) (in[i] & 0xF0); // Strip off high nibble
      // The byte cast makes ch negative when the high bit is set, and the shift sign-extends,
      // hence the mask below.
      ch = (byte) (ch >>> 4);
      // shift the bits down
      ch = (byte) (ch & 0x0F);
      // must do this is high order bit is on!
      out.append(pseudo[ch]); // convert the nibble to a String Character
      ch = (byte) (in[i] & 0x0F); // Strip off low nibble
      out.append(pseudo[ch]); // convert the nibble to a String Character
      i++;
    }
    String rslt = new String(out);
    String hexString = String.format("%0" + (in.length*2) + "X", new BigInteger(1, in));
    Log.d("ByteArrayToHexString", hexString);
    return rslt;

  }

  /**
   * Distances have a fixed capacity of 30000 database entries.
   */
  class MetricDistance {
    public float[] distances = new float[30000];
    public int size;
    public boolean result;

    private MetricDistance() {}
  }
  MetricDistance facescores;

  private int index_dupilcate;
  private boolean flag_duplicate;

  @Override public void onPreviewSizeChosenir(final Size size, final int rotation) {
    final float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics());
    borderedTextir = new BorderedText(textSizePx);
    borderedTextir.setTypeface(Typeface.MONOSPACE);

    trackerir = new MultiBoxTracker(this);

    previewWidthir = size.getWidth();
    previewHeightir = size.getHeight();

    // The orientation is fixed at 90, so width and height swap below: a 640x480 preview gives
    // 480x640 portrait buffers.
    sensorOrientationir = 90;

    irFrameBitmap = Bitmap.createBitmap(previewWidthir, previewHeightir, Bitmap.Config.ARGB_8888);

    int targetWidth = 0, targetHeight = 0;
    if (sensorOrientationir == 90 || sensorOrientationir == 270) {
      targetWidth  = previewHeightir;
      targetHeight = previewWidthir;
    }
    else{
      targetWidth  = previewWidthir;
      targetHeight = previewHeightir;
    }
    int newW = 1;
    int newH = 1;
    // The divisor is 1, so the crop bitmap matches the rotated preview size.
    newW = (int)(targetWidth / newW);
    newH = (int)(targetHeight / newH);
    croppedBitmapir = Bitmap.createBitmap(newW,  newH, Bitmap.Config.ARGB_8888);
    portraitBmpir = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
    // 112x112 matches the aligned-face size used for the IR crop.
    faceBmpir = Bitmap.createBitmap(112, 112, Bitmap.Config.ARGB_8888);

    frameToCropTransformir =
            ImageUtils.getTransformationMatrix(
                    previewWidthir, previewHeightir,
                    newW, newH,
                    sensorOrientationir, false);
    cropToFrameTransformir = new Matrix();

    // cropToFrameTransformir maps crop coordinates back onto the preview frame.
    frameToCropTransformir.invert(cropToFrameTransformir);

    trackingOverlayir = (OverlayView) findViewById(R.id.tracking_overlayir);
    trackingOverlayir.addCallback(
            new OverlayView.DrawCallback() {
              @Override
              public void drawCallback(final Canvas canvas) {
                trackerir.draw(canvas, idconfirmed);
              }
            });
    trackerir.setFrameConfiguration(previewWidthir, previewHeightir, sensorOrientationir);
  }

  @Override
  protected synchronized void processImageir() {
    ++timestampir;

    trackingOverlayir.postInvalidate();

    // Frames are dropped while a detection is running, before the SDK is initialised, or while
    // liveness checking is off. Each early return still requests the next IR frame, and
    // liveness_check is forced to -3 when checking is off.
    if (computingDetectionir || !initializeSDK || !flag_liveness_check) {
      if(!flag_liveness_check) liveness_check = -3;
      readyForNextImageIR();
      return;
    }

    runInBackground(
            () -> {
              if (flagwindow) return;
              computingDetectionir = true;

              input_image_local_ir = FaceSDK.GetInputImageFromNV21Buffer(getNV21Bytesir(), DESIRED_PREVIEW_SIZE.getWidth(), DESIRED_PREVIEW_SIZE.getHeight(), 1);
              // Called right after the NV21 bytes are turned into an SDK image, so the next IR
              // frame can arrive while detection runs.
              readyForNextImageIR();
              // the IR image takes the first channel of every BGR pixel
              InputIRImage irimage = new InputIRImage();
              // One byte per pixel, taken from channel 0 of each triple: a 640x480 frame gives
              // 921600 BGR bytes and 307200 IR bytes.
              irimage.ir_image_buffer = new byte[input_image_local_ir.bgr_image_buffer.length / 3];
              for (int i = 0; i < input_image_local_ir.bgr_image_buffer.length / 3; ++i) {
                irimage.ir_image_buffer[i] = input_image_local_ir.bgr_image_buffer[i * 3];
              }
              irimage.height = input_image_local_ir.height;
              irimage.width = input_image_local_ir.width;

              Faces faces_result = myService.DetectFaceInSingleImage(input_image_local_ir);
              faces_local_ir = faces_result;
              // Reset before the null check so a null detection result does not block later
              // frames.
              computingDetectionir = false;
              if (faces_result == null) {
                return;
              }
              else {
                updateResults_detectair(faces_result);
                // Liveness uses only faces[0], and only once the ID is confirmed.
                if(faces_local_ir.faces.length > 0 && idconfirmed) {
                  irimage_liveness = irimage;
                  IRImageLiveness liveness_result = myService.CheckLivenessFromIRImage(irimage, faces_local_ir.faces[0]);
                  float rotated_face_left = faces_local_ir.faces[0].box.x;
                  float rotated_face_top = faces_local_ir.faces[0].box.y;

                  liveness_score = liveness_result.confidence;
                  // A face passes if the SDK calls it live or its confidence exceeds
                  // liveness_threshold. liveness_check becomes 3 on a pass and -3 on a fail.
                  if(liveness_result.is_live || (liveness_result.confidence > this.liveness_threshold) ) {
                    liveness_check = 3;
                    AlignedFaceImage aligned = myService.AlignFaceImage(input_image_local_ir, faces_local_ir.faces[0]);
                    Mat irface = new Mat(112, 112, CvType.CV_8UC3);

                    // Channels 0 and 2 swap so the Mat holds RGB order. The Mat is 112x112x3, so
                    // the aligned buffer is expected to be 37632 bytes.
                    final byte[] bgraBytes = new byte[aligned.bgr_image_buffer.length];
                    for (int i = 0; i < aligned.bgr_image_buffer.length / 3; ++i) {
                      bgraBytes[i * 3 + 2] = aligned.bgr_image_buffer[i * 3 + 0];
                      bgraBytes[i * 3 + 1] = aligned.bgr_image_buffer[i * 3 + 1];
                      bgraBytes[i * 3 + 0] = aligned.bgr_image_buffer[i * 3 + 2];
                    }
                    irface.put(0, 0, bgraBytes);
                    crop_face_ir = getBitmap(irface);
                  }
                  else{
                    liveness_check = -3;
                    AlignedFaceImage aligned = myService.AlignFaceImage(input_image_local_ir, faces_local_ir.faces[0]);
                    Mat irface = new Mat(112, 112, CvType.CV_8UC3);

                    final byte[] bgraBytes = new byte[aligned.bgr_image_buffer.length];
                    for (int i = 0; i < aligned.bgr_image_buffer.length / 3; ++i) {
                      bgraBytes[i * 3 + 2] = aligned.bgr_image_buffer[i * 3 + 0];
                      bgraBytes[i * 3 + 1] = aligned.bgr_image_buffer[i * 3 + 1];
                      bgraBytes[i * 3 + 0] = aligned.bgr_image_buffer[i * 3 + 2];
                    }
                    irface.put(0, 0, bgraBytes);
                    crop_face_ir = getBitmap(irface);
                  }
                }
                else if(idconfirmed && decisionRecognition) liveness_check = -3;
              }
              if (flagwindow) {
              }
            }, 2);


  }

  @Override
  protected Size getDesiredPreviewFrameSizeir() {
    return DESIRED_PREVIEW_SIZE;
  }

  /**
   * Sends a notification to the FCM topic named after this device's serial. Failures show a toast,
   * and JSON errors are only printed.
   */
  public void pushFCM(String message) {
    RequestQueue requestQueue = Volley.newRequestQueue(this);
    JSONObject pushmessage = new JSONObject();
    try {
      pushmessage.put("to", "/topics/"+Build.SERIAL);
      JSONObject object = new JSONObject();
      object.put("title", "Notification from "+ PreferenceManager.getPref_device_name(getApplicationContext()));
      object.put("body", message);
      pushmessage.put("notification", object);
      JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://fcm.googleapis.com/fcm/send", pushmessage,
              response -> Log.d("MUR", "onResponse: "),
              error -> {
                Toast.makeText(getApplicationContext(), "Notification Error : " + error.networkResponse, Toast.LENGTH_LONG).show();
              }){
        @Override
        public Map<String, String> getHeaders()
        {
          Map<String, String> headers = new HashMap<>();
          headers.put("content-type","application/json");
          headers.put("authorization", "key=YOUR_FCM_SERVER_KEY");
          return headers;
        }
      };

      requestQueue.add(request);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * A gallery call with ID "0" only marks the database as updated and returns "OK" without reading
   * the photo. A photo with no face returns null. Otherwise the result is JSON with the saved file
   * name and the feature vector.
   */
  public String checkFaceFeaturefromPhoto(FaceSDKService service, String PersonalID, String PhotoPath, Boolean PhotoGallery) {
    if(PhotoGallery&&PersonalID.equals("0")){
      FaceSDKService.flag_database_updated = true;
      FaceSDKService.flag_database_updated_personalID= PersonalID;
      return  "OK";
    }
    InputImage image_from_photo = service.GetInputImageFromPath(PhotoPath);
    Faces faces_result = service.DetectFaceInSingleImage(image_from_photo);
    if (faces_result.faces.length > 0) {
      service.ExtractFeature(image_from_photo, faces_result.faces);
      AlignedFaceImage aligned = service.AlignFaceImage(image_from_photo, faces_result.faces[0]);
      InputAlignedFaceImage input_aligned = new InputAlignedFaceImage();
      input_aligned.bgr_image_buffer = aligned.bgr_image_buffer;
      FaceFeature feature = service.ExtractFeatureAlign(input_aligned);
      facescores = new MetricDistance();
      facescores.size = 30000;
      // Every slot starts at 100 so slots no group fills can never pass the duplicate test below.
      for (int i = 0; i < facescores.size; i++) facescores.distances[i] = 100;
      // Groups are actual_members/500+1, so 1200 members give 3 groups covering slots 0 to 1499.
      // facedatabase must hold at least that many rows, and actual_members must stay at or below
      // 29999 so the slots fit in the 30000 distances.
      int temp = actual_members/500+1;

      // distances are computed in groups of 500 database entries
      for (int pivot_group = 0; pivot_group < temp;   pivot_group++) {
        // Each database row is a 512-value feature vector.
        float[][] facedatabase_pivot = new float[500][512];
        for(int i = 0; i< 500; i++) {
          for(int k=0; k<512; k++) {
            facedatabase_pivot[i][k] = FaceSDKService.facedatabase[pivot_group*500+i][k];
          }
        }
        FeatureDistances distances = service.ComputeDistances(feature.feature_vector, facedatabase_pivot);
        for (int i = 0; i< 500; i++) facescores.distances[pivot_group*500+i] = distances.distances[i];
      }

      int duplicate_index = facescores.size;
      for(int i=0; i<FaceSDKService.facedatabase.length; i++) {
        // A duplicate is the first entry whose distance is above 0 and below 0.30160 and whose
        // first feature value has magnitude below 8. A distance of exactly 0 never counts. The
        // loop runs over facedatabase.length, so that length must not exceed 30000.
        if(facescores.distances[i] < 1000 && facescores.distances[i] < 0.30160F && facescores.distances[i] > 0F && Math.abs(FaceSDKService.facedatabase[i][0])<8) {
          duplicate_index = i;
          float duplicate_distance = facescores.distances[i];
          break;

        }
      }
      // duplicate_index still equals size (30000) when no entry matched. In that case
      // index_dupilcate becomes -1.
      if(duplicate_index< facescores.size) {
        flag_duplicate = true;
        index_dupilcate = duplicate_index;
        Log.d("LOG/D", "Duplicated Features "+duplicate_index+", "+FaceSDKService.namedatabase[index_dupilcate][0]);
      }
      else{
        flag_duplicate = false;
        index_dupilcate = -1;
      }

      String feature_line = "";

      // The output is comma-separated with no trailing comma: {0.1, 0.2} gives "0.1,0.2". The
      // vector needs at least one element.
      for (int i = 0; i < feature.feature_vector.length - 1; i++) {
        feature_line += Float.toString(feature.feature_vector[i]) + ",";
      }
      feature_line += Float.toString(feature.feature_vector[feature.feature_vector.length - 1]);

      RectF faceBB_forfacecrop = new RectF();

      // The box grows by 1/7 of its size on each side: x=100 and width=70 give left 90 and right
      // 190.
      faceBB_forfacecrop.left = faces_result.faces[0].box.x - 1.0f * faces_result.faces[0].box.width / 7.0f;
      faceBB_forfacecrop.top = faces_result.faces[0].box.y - 1.0f * faces_result.faces[0].box.height / 7.0f;
      faceBB_forfacecrop.right = faces_result.faces[0].box.x + 9.0f * faces_result.faces[0].box.width / 7.0f;
      faceBB_forfacecrop.bottom = faces_result.faces[0].box.y + 9.0f * faces_result.faces[0].box.height / 7.0f;

      // Channels 0 and 2 swap before the Mat is converted to a Bitmap.
      byte[] bgraBytes = new byte[image_from_photo.bgr_image_buffer.length];
      Mat newPhoto = new Mat(image_from_photo.height, image_from_photo.width, CvType.CV_8UC3);
      for(int i=0;  i<image_from_photo.bgr_image_buffer.length/3; i++){
        bgraBytes[i*3+2]= image_from_photo.bgr_image_buffer[i*3+0];
        bgraBytes[i*3+1]= image_from_photo.bgr_image_buffer[i*3+1];
        bgraBytes[i*3+0]= image_from_photo.bgr_image_buffer[i*3+2];

      }
      newPhoto.put(0, 0, bgraBytes);
      Bitmap photo = getBitmap(newPhoto);
      Bitmap frameBitmap = photo;

      Matrix matrix = new Matrix();
      float rot = 0;
      matrix.postRotate( rot );
      // The rotation is 0, so the matrix only mirrors the crop horizontally about the box centre.
      matrix.postScale(-1.0f, 1.0f, ( ( faceBB_forfacecrop.width())/2.0f ),  ( (faceBB_forfacecrop.height())/2.0f ) );

      // The box is clipped to the photo so createBitmap stays inside the image bounds.
      faceBB_forfacecrop.intersect( 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight() );
      Bitmap face = frameBitmap != null ? Bitmap.createBitmap( frameBitmap, (int)faceBB_forfacecrop.left, (int)faceBB_forfacecrop.top, (int)faceBB_forfacecrop.width(), (int)faceBB_forfacecrop.height(), matrix, true) : null;
      long current_time = System.currentTimeMillis();
      Date currentDate = new Date(current_time);
      SimpleDateFormat timecapture = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
      String capturetime = timecapture.format(currentDate);
      String fileName = PersonalID+"_"+capturetime+".bmp";
      String root = Environment.getExternalStorageDirectory().getAbsolutePath()
              + File.separator
              + "TSSsdk";
      ImageUtils.saveBitmap(face, fileName);

      org.json.simple.JSONObject json = new org.json.simple.JSONObject();
      json.put("face_picture", fileName);
      json.put("face", feature_line);
      // The database is marked updated only after a face was found and its crop saved.
      FaceSDKService.flag_database_updated = true;
      FaceSDKService.flag_database_updated_personalID= PersonalID;
      return json.toString();
    } else {
      return null;
    }
  }

  /**
   * Same flow as checkFaceFeaturefromPhoto, minus the duplicate search. The margin here is 1/8:
   * x=100 and width=80 give left 90 and right 190.
   */
  public String getFaceFeaturefromPhoto(FaceSDKService service, String PersonalID, String PhotoPath, Boolean PhotoGallery) {
    if(PhotoGallery&&PersonalID.equals("0")){
      FaceSDKService.flag_database_updated = true;
      FaceSDKService.flag_database_updated_personalID= PersonalID;
      return  "OK";
    }
    InputImage image_from_photo = service.GetInputImageFromPath(PhotoPath);
    Faces faces_result = service.DetectFaceInSingleImage(image_from_photo);
    if (faces_result.faces.length > 0) {
      AlignedFaceImage aligned = service.AlignFaceImage(image_from_photo, faces_result.faces[0]);
      InputAlignedFaceImage input_aligned = new InputAlignedFaceImage();
      input_aligned.bgr_image_buffer = aligned.bgr_image_buffer;
      FaceFeature feature = service.ExtractFeatureAlign(input_aligned);

      String feature_line = "";

      for (int i = 0; i < feature.feature_vector.length - 1; i++) {
        feature_line += Float.toString(feature.feature_vector[i]) + ",";
      }
      feature_line += Float.toString(feature.feature_vector[feature.feature_vector.length - 1]);

      RectF faceBB_forfacecrop = new RectF();

      faceBB_forfacecrop.left = faces_result.faces[0].box.x - 1.0f * faces_result.faces[0].box.width / 8.0f;
      faceBB_forfacecrop.top = faces_result.faces[0].box.y - 1.0f * faces_result.faces[0].box.height / 8.0f;
      faceBB_forfacecrop.right = faces_result.faces[0].box.x + 9.0f * faces_result.faces[0].box.width / 8.0f;
      faceBB_forfacecrop.bottom = faces_result.faces[0].box.y + 9.0f * faces_result.faces[0].box.height / 8.0f;

      byte[] bgraBytes = new byte[image_from_photo.bgr_image_buffer.length];
      Mat newPhoto = new Mat(image_from_photo.height, image_from_photo.width, CvType.CV_8UC3);
      for(int i=0;  i<image_from_photo.bgr_image_buffer.length/3; i++){
        bgraBytes[i*3+2]= image_from_photo.bgr_image_buffer[i*3+0];
        bgraBytes[i*3+1]= image_from_photo.bgr_image_buffer[i*3+1];
        bgraBytes[i*3+0]= image_from_photo.bgr_image_buffer[i*3+2];

      }
      newPhoto.put(0, 0, bgraBytes);
      Bitmap photo = getBitmap(newPhoto);
      Bitmap frameBitmap = photo;

      Matrix matrix = new Matrix();
      float rot = 0;
      matrix.postRotate( rot );
      matrix.postScale(-1.0f, 1.0f, ( ( faceBB_forfacecrop.width())/2.0f ),  ( (faceBB_forfacecrop.height())/2.0f ) );

      faceBB_forfacecrop.intersect( 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight() );
      Bitmap face = frameBitmap != null ? Bitmap.createBitmap( frameBitmap, (int)faceBB_forfacecrop.left, (int)faceBB_forfacecrop.top, (int)faceBB_forfacecrop.width(), (int)faceBB_forfacecrop.height(), matrix, true) : null;
      long current_time = System.currentTimeMillis();
      Date currentDate = new Date(current_time);
      SimpleDateFormat timecapture = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
      String capturetime = timecapture.format(currentDate);
      String fileName = PersonalID+"_"+capturetime+".bmp";
      ImageUtils.saveBitmap(face, fileName);

      org.json.simple.JSONObject json = new org.json.simple.JSONObject();
      json.put("face_picture", fileName);
      json.put("face", feature_line);
      FaceSDKService.flag_database_updated = true;
      FaceSDKService.flag_database_updated_personalID= PersonalID;
      return json.toString();
    } else {
      return null;
    }
  }

  private boolean initializeSDK = false;
  private Bitmap irFrameBitmap;
  private Bitmap croppedBitmapir;
  private Bitmap portraitBmpir = null;
  private Bitmap faceBmpir = null;

  private Matrix frameToCropTransformir;
  private Matrix cropToFrameTransformir;

  private BorderedText borderedTextir;
  private MultiBoxTracker trackerir;
  private long timestampir = 0;
  private boolean computingDetectionir = false;
  private boolean decisionRecognition;
  private Integer sensorOrientationir;
  private Bitmap crop_face_ir;

  private InputImage input_image_local_ir;
  private Faces faces_local_ir;
  private InputIRImage irimage_liveness;

  OverlayView trackingOverlayir;
  ImageView liveness;

  /**
   * 0 before any check, 3 after a pass, -3 after a fail or while checking is off.
   */
  private int liveness_check = 0;
  float liveness_score; private float liveness_threshold;

  public FaceSDKService myService;

  /**
   * These dimensions are also used to decode every NV21 IR frame.
   */
  public final Size DESIRED_PREVIEW_SIZE;

}
