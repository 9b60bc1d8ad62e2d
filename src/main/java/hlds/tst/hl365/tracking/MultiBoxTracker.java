/*
 * Holds the boxes of the newest frame and draws them on a canvas. setFrameConfiguration gives the
 * frame size and sensor rotation, trackResults swaps in each frame's recognitions, and draw maps
 * their frame-coordinate boxes onto the canvas. The public methods lock the tracker, so a list
 * being replaced on one thread never meets a draw in progress on another.
 */
package hlds.tst.hl365.tracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

import hlds.tst.hl365.env.BorderedText;
import hlds.tst.hl365.env.ImageUtils;
import hlds.tst.hl365.tflite.Recognition;

/** Keeps the latest face boxes of a camera frame and draws them on the overlay. */
public class MultiBoxTracker {
    private static final float TEXT_SIZE_DIP = 18;
    private static final float MIN_SIZE = 16.0f;

    /**
     * Holds the Recognition objects as given; their locations stay in frame coordinates.
     */
    private final List<Recognition> trackedObjects = new ArrayList<Recognition>();
    private final Paint boxPaint = new Paint();
    private final BorderedText borderedText;
    private int frameWidth;
    private int frameHeight;
    private int sensorOrientation;

    public MultiBoxTracker(final Context context) {
        boxPaint.setColor(Color.RED);
        boxPaint.setStyle(Style.STROKE);
        boxPaint.setStrokeWidth(10.0f);
        boxPaint.setStrokeCap(Cap.ROUND);
        boxPaint.setStrokeJoin(Join.ROUND);
        boxPaint.setStrokeMiter(100);
        // 18 dp becomes pixels by display density, e.g. 36 px at density 2.
        float textSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIP, context.getResources().getDisplayMetrics());
        borderedText = new BorderedText(textSizePx);
    }

    public synchronized void setFrameConfiguration(final int width, final int height, final int sensorOrientation) {
        frameWidth = width;
        frameHeight = height;
        this.sensorOrientation = sensorOrientation;
    }

    /** Replaces the tracked boxes by the results of one frame; boxes under 16 px are dropped. */
    public synchronized void trackResults(final List<Recognition> results, final long timestamp) {
        // Cleared first, so a frame with no usable result leaves nothing to draw.
        trackedObjects.clear();
        for (final Recognition result : results) {
            if (result == null || result.getLocation() == null) continue;
            final RectF location = result.getLocation();
            // Sizes are in frame pixels, before any mapping: a 20 x 12 box is dropped.
            if (location.width() < MIN_SIZE || location.height() < MIN_SIZE) continue;
            trackedObjects.add(result);
        }
    }

    private Matrix frameToCanvas(final Canvas canvas) {
        // True for 90 and 270, where width and height swap on screen.
        final boolean rotated = sensorOrientation % 180 == 90;
        // The largest scale at which the turned frame fits the canvas: a 640 x 480 frame at 90 on
        // a 1080 x 1920 canvas gives min(1920/640, 1080/480) = 2.25, so the destination is 1080 x
        // 1440.
        final float multiplier = Math.min(
                canvas.getHeight() / (float) (rotated ? frameWidth : frameHeight),
                canvas.getWidth() / (float) (rotated ? frameHeight : frameWidth));
        return ImageUtils.getTransformationMatrix(frameWidth, frameHeight,
                (int) (multiplier * (rotated ? frameHeight : frameWidth)),
                (int) (multiplier * (rotated ? frameWidth : frameHeight)),
                sensorOrientation, false);
    }

    /** Draws each box in its recognition colour; once the person is confirmed, with the name. */
    public synchronized void draw(final Canvas canvas, final boolean idConfirmed) {
        // Until setFrameConfiguration sets a nonzero size nothing is drawn, so frameToCanvas never
        // divides by a zero frame size.
        if (frameWidth == 0 || frameHeight == 0) return;
        final Matrix matrix = frameToCanvas(canvas);
        for (final Recognition recognition : trackedObjects) {
            // Copied, since mapRect rewrites its argument and the stored location must stay in
            // frame coordinates.
            final RectF box = new RectF(recognition.getLocation());
            matrix.mapRect(box);
            // boxPaint is shared and recoloured for each box; the lock keeps two draws from mixing
            // colours.
            boxPaint.setColor(recognition.getColor());
            // A 200 x 160 box gets corners of radius 20.
            final float cornerSize = Math.min(box.width(), box.height()) / 8.0f;
            canvas.drawRoundRect(box, cornerSize, cornerSize, boxPaint);
            // TextUtils.isEmpty also covers a null name.
            if (idConfirmed && !TextUtils.isEmpty(recognition.getName())) {
                // The name starts one corner radius in from the left edge, at the box's top.
                borderedText.drawText(canvas, box.left + cornerSize, box.top, recognition.getName());
            }
        }
    }

    /** Draws the boxes in frame coordinates, unscaled, as a check of the transform. */
    public synchronized void drawDebug(final Canvas canvas) {
        // No matrix is applied, so boxes land where frame pixels fall on the canvas.
        final Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(2.0f);
        for (final Recognition recognition : trackedObjects) {
            canvas.drawRect(recognition.getLocation(), paint);
        }
    }
}
