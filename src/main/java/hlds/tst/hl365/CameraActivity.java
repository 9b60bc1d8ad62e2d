/*
 * Runs the frame loop of the camera screens. LegacyCameraConnectionFragment opens each camera and
 * sets either this activity (RGB) or irPreviewCallback (IR) as its buffered preview callback. Each
 * callback reads the real preview size on its first frame, keeps the frame, and calls the
 * subclass's processImage or processImageir. runInBackground keeps a pool of HandlerThreads that
 * exists only between onResume and onPause.
 */
package hlds.tst.hl365;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the camera screens (DetectorActivity, FaceregistrationActivity): it sets the content
 * layout, shows the RGB camera preview and, on request, the IR one, and hands each preview frame
 * (NV21) to processImage() / processImageir(). A frame is held until readyForNextImage() /
 * readyForNextImageIR() gives its buffer back to the camera.
 */
public abstract class CameraActivity extends AppCompatActivity implements Camera.PreviewCallback {
    private static final String TAG = "CameraActivity";
    /**
     * Index passed both to Camera.open, through the fragment, and to Camera.getCameraInfo to read
     * the sensor's mounting rotation.
     */
    static final int CAMERA_ID_RGB = 0;
    static final int CAMERA_ID_IR = 1;

    /**
     * These stay 0 until the first frame of that camera arrives. They are then filled from the
     * camera's actual preview size, which can differ from the requested one.
     */
    protected int previewWidth = 0;
    protected int previewHeight = 0;
    protected int previewWidthir = 0;
    protected int previewHeightir = 0;
    // True while the IR preview is shown (set at once, the fragment follows on the UI thread)
    protected boolean ircameraOn = false;
    /**
     * Nothing in this class sets it, so isDebug() returns false.
     */
    private boolean debug = false;

    // Background work is posted to a free HandlerThread (its Looper serves the Handlers that the
    // work creates), so that a task waiting for a result (the result wait in updateResultsa) does
    // not hold up the frames that a QR code read needs meanwhile.
    private final List<Handler> idleHandlers = new ArrayList<>();
    /**
     * Set in onResume and cleared in onPause. While it is false, runInBackground drops tasks and
     * finished workers quit instead of rejoining the pool.
     */
    private boolean backgroundOn = false;

    /**
     * The array of the frame being processed. The same array goes back to the camera as its
     * buffer, so after readyForNextImage its contents may be overwritten by a later frame.
     */
    private byte[] nv21Bytes;
    private byte[] nv21Bytesir;
    /**
     * Set when a frame is accepted and cleared only by the post-inference callback. Frames that
     * arrive in between are skipped.
     */
    private boolean isProcessingFrame = false;
    private boolean isProcessingFrameir = false;
    /**
     * Makes the size lookup happen once. sizeChosen is never reset, but setFragmentir resets
     * sizeChosenir so that each new IR fragment reports its size again.
     */
    private boolean sizeChosen = false;
    private boolean sizeChosenir = false;
    /**
     * Gives the frame's buffer back and clears the busy flag. It is null before the first frame,
     * so an early readyForNextImage does nothing.
     */
    private Runnable postInferenceCallback;
    private Runnable postInferenceCallbackir;

    /** Preview callback of the IR camera. */
    final Camera.PreviewCallback irPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] bytes, final Camera camera) {
            // An IR frame that arrives while the previous one is still held is skipped without
            // being logged.
            if (isProcessingFrameir) {
                return;
            }
            try {
                if (!sizeChosenir) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    previewWidthir = size.width;
                    previewHeightir = size.height;
                    sizeChosenir = true;
                    onPreviewSizeChosenir(new Size(size.width, size.height), cameraRotation(CAMERA_ID_IR));
                }
            } catch (final Exception e) {
                Log.e(TAG, "IR preview", e);
                return;
            }
            // The busy flag is set before processImageir runs, so a frame delivered during
            // processing is turned away.
            isProcessingFrameir = true;
            nv21Bytesir = bytes;
            // The callback captures this frame's camera and array, so that readyForNextImageIR
            // returns exactly this buffer to the camera that filled it.
            postInferenceCallbackir = () -> {
                giveBack(camera, bytes);
                isProcessingFrameir = false;
            };
            processImageir();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.tfe_od_activity_camera);
        // After recreation the fragment manager restores the fragment already in container, so a
        // fragment is added only on the first creation.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            setFragment();
        }
    }

    /** Preview callback of the RGB camera. */
    @Override
    public void onPreviewFrame(final byte[] bytes, final Camera camera) {
        if (isProcessingFrame) {
            Log.w(TAG, "Dropping frame!");
            return;
        }
        try {
            if (!sizeChosen) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                previewWidth = size.width;
                previewHeight = size.height;
                sizeChosen = true;
                // The subclass gets the real preview size together with the camera's mounting
                // rotation in degrees.
                onPreviewSizeChosen(new Size(size.width, size.height), cameraRotation(CAMERA_ID_RGB));
            }
        } catch (final Exception e) {
            Log.e(TAG, "RGB preview", e);
            return;
        }
        isProcessingFrame = true;
        nv21Bytes = bytes;
        postInferenceCallback = () -> {
            giveBack(camera, bytes);
            isProcessingFrame = false;
        };
        processImage();
    }

    /**
     * Re-queues the array as a callback buffer. The fragment gives the camera a single buffer, so
     * no further frame is delivered until this runs.
     */
    private static void giveBack(final Camera camera, final byte[] bytes) {
        try {
            camera.addCallbackBuffer(bytes);
        } catch (RuntimeException e) {
            // The camera was closed while the frame was processed.
            Log.d(TAG, "camera closed: " + e.getMessage());
        }
    }

    /**
     * Returns the sensor's mounting orientation, for example 90 or 270, or 0 if the camera info
     * cannot be read.
     */
    private static int cameraRotation(final int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.orientation;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    protected byte[] getNV21Bytes() {
        return nv21Bytes;
    }

    protected byte[] getNV21Bytesir() {
        return nv21Bytesir;
    }

    /**
     * The subclass calls this when it has finished with getNV21Bytes(). Until then no new RGB
     * frame is accepted.
     */
    protected void readyForNextImage() {
        if (postInferenceCallback != null) {
            postInferenceCallback.run();
        }
    }

    protected void readyForNextImageIR() {
        if (postInferenceCallbackir != null) {
            postInferenceCallbackir.run();
        }
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        backgroundOn = true;
    }

    @Override
    public synchronized void onPause() {
        // The flag is cleared first so that tasks still running quit their own loopers when they
        // finish. Idle loopers are quit here, and quitSafely still runs messages that are already
        // due.
        backgroundOn = false;
        for (Handler handler : idleHandlers) {
            handler.getLooper().quitSafely();
        }
        idleHandlers.clear();
        super.onPause();
    }

    /**
     * Takes the most recently freed worker, or starts a new HandlerThread if none is idle. For
     * example, three tasks posted while one runs start two more threads, and each worker rejoins
     * the pool when its task ends. A task posted while paused is dropped without notice.
     */
    protected synchronized void runInBackground(final Runnable r) {
        if (!backgroundOn) {
            return;
        }
        final Handler handler;
        if (idleHandlers.isEmpty()) {
            HandlerThread thread = new HandlerThread("inference");
            thread.start();
            handler = new Handler(thread.getLooper());
        } else {
            handler = idleHandlers.remove(idleHandlers.size() - 1);
        }
        handler.post(() -> {
            try {
                r.run();
            } finally {
                // Locks the same monitor as the synchronized methods, so returning a worker cannot
                // interleave with onPause clearing the pool.
                synchronized (CameraActivity.this) {
                    if (backgroundOn) {
                        idleHandlers.add(handler);
                    } else {
                        handler.getLooper().quitSafely();
                    }
                }
            }
        });
    }

    /** threadIdx names the caller's separate thread; every task gets a worker of its own. */
    protected void runInBackground(final Runnable r, final int threadIdx) {
        runInBackground(r);
    }

    protected void setFragment() {
        // Passing ir=false makes the fragment send frames to this activity's own onPreviewFrame.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, LegacyCameraConnectionFragment.newInstance(
                        CAMERA_ID_RGB, getLayoutId(), getDesiredPreviewFrameSize(), false))
                .commit();
    }

    /** Shows the IR camera preview; may be called from any thread. */
    protected void setFragmentir() {
        ircameraOn = true;
        runOnUiThread(() -> {
            // These are reset on the UI thread just before the new fragment is attached. Its first
            // frame then re-reads the size and is not dropped by a busy flag left over from an
            // earlier IR fragment.
            sizeChosenir = false;
            isProcessingFrameir = false;
            // commitAllowingStateLoss lets the swap proceed even if the activity has already saved
            // its state, for example when it is called late from a background task.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_ir, LegacyCameraConnectionFragment.newInstance(
                            CAMERA_ID_IR, getLayoutIdir(), getDesiredPreviewFrameSizeir(), true))
                    .commitAllowingStateLoss();
        });
    }

    /** Closes the IR camera preview; may be called from any thread. */
    protected void setFragmentir_off() {
        ircameraOn = false;
        runOnUiThread(() -> {
            // Nothing is removed if no IR fragment is attached.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_ir);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        });
    }

    protected int getScreenOrientation() {
        // Converts the display's Surface.ROTATION_* constant to degrees, for example ROTATION_90
        // to 90.
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_90:
                return 90;
            default:
                return 0;
        }
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Called once for each accepted RGB frame. It must lead to readyForNextImage, or the camera
     * gets no buffer back and RGB frames stop.
     */
    protected abstract void processImage();

    /**
     * Called once for each accepted IR frame. It must lead to readyForNextImageIR, or IR frames
     * stop.
     */
    protected abstract void processImageir();

    /**
     * Called once per activity instance, on the first RGB frame.
     */
    public abstract void onPreviewSizeChosen(final Size size, final int rotation);

    /**
     * Called on the first IR frame after each setFragmentir.
     */
    public abstract void onPreviewSizeChosenir(final Size size, final int rotation);

    protected abstract int getLayoutId();

    protected abstract int getLayoutIdir();

    protected abstract Size getDesiredPreviewFrameSize();

    protected abstract Size getDesiredPreviewFrameSizeir();

    protected abstract void setNumThreads(int numThreads);

    protected abstract void setUseNNAPI(boolean isChecked);
}
