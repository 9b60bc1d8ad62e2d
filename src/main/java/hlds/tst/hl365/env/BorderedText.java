/*
 * Draws outlined text by painting the same string twice at one spot: first a black fill-and-stroke
 * pass, then a white fill on top.
 */
package hlds.tst.hl365.env;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;

/** Text drawn white with a black border, so it reads on any camera frame. */
public class BorderedText {
    private final Paint interiorPaint;
    private final Paint exteriorPaint;

    public BorderedText(final float textSize) {
        interiorPaint = new Paint();
        interiorPaint.setTextSize(textSize);
        interiorPaint.setColor(Color.WHITE);
        interiorPaint.setStyle(Style.FILL);
        interiorPaint.setAntiAlias(true);

        exteriorPaint = new Paint();
        exteriorPaint.setTextSize(textSize);
        exteriorPaint.setColor(Color.BLACK);
        exteriorPaint.setStyle(Style.FILL_AND_STROKE);
        // The stroke is one eighth of the text size; for example, 40 px text gets a 5 px stroke
        // around each glyph.
        exteriorPaint.setStrokeWidth(textSize / 8);
        exteriorPaint.setAntiAlias(true);
    }

    /**
     * Both paints need the same typeface, or the border would not line up with the letters.
     */
    public void setTypeface(Typeface typeface) {
        interiorPaint.setTypeface(typeface);
        exteriorPaint.setTypeface(typeface);
    }

    public void drawText(final Canvas canvas, final float posX, final float posY, final String text) {
        // Order matters: drawn the other way round, the black stroke would cover the white
        // interior.
        canvas.drawText(text, posX, posY, exteriorPaint);
        canvas.drawText(text, posX, posY, interiorPaint);
    }
}
