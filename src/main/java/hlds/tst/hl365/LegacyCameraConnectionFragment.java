/*
 * Opens one camera in onResume, attaches it to the layout's TextureView, and releases it in
 * onPause. The preview starts either at once or when the texture's surface becomes available.
 * newInstance keeps the camera id, layout, desired size and IR flag in the fragment's arguments,
 * which startCamera and onCreateView read back. Frames flow through a single NV21 callback buffer
 * that CameraActivity returns after each frame.
 */
package hlds.tst.hl365;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.IOException;

/**
 * Preview of one camera through android.hardware.Camera, in the given preview layout (texture and
 * tracking overlay).
 * Each NV21 frame goes to the CameraActivity's preview callback (the RGB one, or the IR one).
 */
public class LegacyCameraConnectionFragment extends Fragment {
    private static final String TAG = "CameraFragment";
    private static final String ARG_CAMERA_ID = "camera_id";
    private static final String ARG_LAYOUT = "layout";
    private static final String ARG_WIDTH = "width";
    private static final String ARG_HEIGHT = "height";
    private static final String ARG_IR = "ir";

    private Camera camera;
    private TextureView textureView;

    /**
     * The settings go into the arguments because a fragment recreated by the system is built with
     * the no-argument constructor and keeps only its arguments.
     */
    static LegacyCameraConnectionFragment newInstance(final int cameraId, final int layout, final Size size, final boolean ir) {
        Bundle args = new Bundle();
        args.putInt(ARG_CAMERA_ID, cameraId);
        args.putInt(ARG_LAYOUT, layout);
        args.putInt(ARG_WIDTH, size.getWidth());
        args.putInt(ARG_HEIGHT, size.getHeight());
        args.putBoolean(ARG_IR, ir);
        LegacyCameraConnectionFragment fragment = new LegacyCameraConnectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(requireArguments().getInt(ARG_LAYOUT), container, false);
        // The IR and RGB layouts use different TextureView ids.
        textureView = view.findViewById(requireArguments().getBoolean(ARG_IR) ? R.id.texture_ir : R.id.texture);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened before any preview starts. If opening fails, camera stays null and
        // startPreview does nothing.
        startCamera();
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        } else {
            // When the texture is not ready yet, the preview starts once its surface appears.
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    startPreview(texture);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
        }
    }

    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    private void startCamera() {
        Bundle args = requireArguments();
        int cameraId = args.getInt(ARG_CAMERA_ID);
        try {
            // Camera.open throws a RuntimeException when the camera is missing or already in use.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera " + cameraId + " could not be opened", e);
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            // If the device does not support the requested size, setParameters throws. The camera
            // then keeps its default size, which the activity reads from the first frame.
            parameters.setPreviewSize(args.getInt(ARG_WIDTH), args.getInt(ARG_HEIGHT));
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera " + cameraId + " keeps its own preview size", e);
        }
        CameraActivity activity = (CameraActivity) requireActivity();
        // The IR flag picks the activity's IR callback; otherwise the activity itself receives the
        // frames.
        camera.setPreviewCallbackWithBuffer(args.getBoolean(ARG_IR) ? activity.irPreviewCallback : activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 takes 12 bits per pixel, so a 640×480 preview needs 640·480·3/2 = 460800 bytes.
        // With one buffer, frames come one at a time until CameraActivity gives it back.
        camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
    }

    private void startPreview(final SurfaceTexture texture) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Preview could not be started", e);
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The preview is stopped and the callback cleared before release. camera is then set
            // to null, so a second stopCamera or a late startPreview does nothing.
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }
    }
}
