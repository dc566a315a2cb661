/*
 * Draws the whole button in onDraw: a rounded rectangle inset from the view's edges, filled with a
 * three-stop horizontal gradient and given a blurred shadow layer, then an optional centred icon.
 * The setters only store values, so a caller must call invalidate to see a change on a view
 * already on screen.
 */
package com.sina.sina973.custom.view.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pill-shaped button: a left-to-right gradient through start, middle and end colors, a soft
 * shadow below it, and an icon in the middle. Setters take effect on the next draw.
 */
public class ShadowRectangle extends View {

    /**
     * All three gradient stops start as the same opaque colour, so the fill looks flat until one
     * of them is set.
     */
    private int startColor = 0xFFF3F3F3;
    private int midColor = 0xFFF3F3F3;
    private int endColor = 0xFFF3F3F3;
    /**
     * A colour of 0 is fully transparent, so by default the shadow layer draws nothing visible.
     */
    private int shadowColor = 0;
    private int imageResId;
    private final float shadowRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ShadowRectangle(Context context) {
        this(context, null);
    }

    public ShadowRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The blur is 4dp in pixels, for example 8px at density 2. It also sets how far the pill
        // is inset from the view's edges.
        shadowRadius = 4 * getResources().getDisplayMetrics().density;
        // The blurred shadow layer is drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setMidColor(int midColor) {
        this.midColor = midColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * The shadow in the start color at the given opacity (0 to 1); 0 draws no shadow.
     */
    public void setShadowAlpha(float alpha) {
        // The shadow takes the RGB of startColor as it is at this call, so call this after
        // setStartColor. For example, alpha 0.5 gives round(127.5) = 128, so the alpha byte is
        // 0x80; with the default startColor the result is 0x80F3F3F3.
        this.shadowColor = (Math.round(alpha * 255) << 24) | (startColor & 0xFFFFFF);
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset leaves room for the blur on every side, with extra room at the bottom because
        // the shadow is shifted down by half the radius. For example, with an 8px radius a 200x60
        // view gives the rect (8, 4, 192, 48).
        rect.set(shadowRadius, shadowRadius / 2, getWidth() - shadowRadius, getHeight() - shadowRadius * 1.5f);
        paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0,
                new int[]{startColor, midColor, endColor}, null, Shader.TileMode.CLAMP));
        paint.setShadowLayer(shadowRadius, 0, shadowRadius / 2, shadowColor);
        // A corner radius of half the height turns both ends into semicircles. For the 44px-high
        // rect in the example above, the radius is 22.
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (imageResId != 0) {
            Drawable icon = getResources().getDrawable(imageResId);
            // An icon with no intrinsic size is drawn as a square of the pill's height. Each side
            // is also capped to the pill, so the icon never spills out of it.
            int w = Math.min(icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) rect.height(), (int) rect.width());
            int h = Math.min(icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) rect.height(), (int) rect.height());
            int left = (int) (rect.centerX() - w / 2f);
            int top = (int) (rect.centerY() - h / 2f);
            icon.setBounds(left, top, left + w, top + h);
            icon.draw(canvas);
        }
    }
}
