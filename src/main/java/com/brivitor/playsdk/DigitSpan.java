/*
 * Draws its span of text at its own sp-based size while fitting the existing line: getSize reports
 * the width at that size, and draw re-centres the glyphs vertically in the line. Both work on a
 * copy of the incoming paint, so the shared paint keeps its size.
 */
package com.brivitor.playsdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

public class DigitSpan extends ReplacementSpan {
    private Context context;
    private int textSize;

    public DigitSpan(Context context, int textSize) {
        this.textSize = textSize;
        this.context = context;
    }

    private TextPaint createScaledPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        // The size is in sp, so it follows the user's font scale. For example, 20sp at density
        // 3.0 and scale 1.0 gives 60px.
        float textSizePx = this.toPixels(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        textPaint.setTextSize(textSizePx);
        return textPaint;
    }

    /**
     * Falls back to the system display metrics when no context was given.
     */
    public float toPixels(int unit, float size) {
        Context c = this.context;
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence word = text.subSequence(start, end);
        Paint scaledPaint = this.createScaledPaint(paint);
        Paint.FontMetricsInt metrics = scaledPaint.getFontMetricsInt();
        // Moves the baseline so the glyph middle, y plus (ascent+descent)/2, meets the line middle
        // (top+bottom)/2, in integer math. For top 0, bottom 100, y 80, ascent -50 and descent 10:
        // (160-40)/2 - 50 = 10, so the text is drawn at 70.
        float transY = y
                - ((y + y + metrics.descent + metrics.ascent) / 2 - (top + bottom) / 2);

        canvas.drawText(word.toString(), x, transY, scaledPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start,
                       int end, Paint.FontMetricsInt fm) {
        CharSequence word = text.subSequence(start, end);
        Paint scaledPaint = this.createScaledPaint(paint);
        // fm is not filled in, so the line height comes from the surrounding text; the measured
        // width is truncated to int.
        float w = scaledPaint.measureText(word.toString());
        return (int) w;
    }

}
