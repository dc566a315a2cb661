/*
 * Draws a filled rounded rectangle with a blurred shadow layer behind its children, and reserves
 * room for that shadow through padding. The constructor reads the look from attributes, lets a
 * subclass read more through readAttributes, and then calls updateShadowPadding. onDraw reads the
 * shadow insets stored by that call to place the rectangle inside them. Because the insets are
 * remembered, a later call swaps the old shadow padding for the new one and leaves the padding the
 * layout already had.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sina.sina973.R;

/**
 * A layout that draws a rounded card with a soft shadow behind its children. The shadow takes
 * room inside the layout: each shown side is padded by the shadow radius plus the offset on that
 * axis. Attributes: sl_cornerRadius, sl_shadowRadius, sl_shadowColor, sl_dx, sl_dy.
 */
public class ShadowLayout extends FrameLayout {

    protected int shadowColor;
    protected int fillColor;
    protected float cornerRadius;
    protected float shadowRadius;
    protected float dx;
    protected float dy;
    protected boolean leftShow = true;
    protected boolean topShow = true;
    protected boolean rightShow = true;
    protected boolean bottomShow = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int shadowLeft, shadowTop, shadowRight, shadowBottom;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No attribute sets the fill; it always starts from the resource colour, and a subclass
        // may reassign the protected field.
        fillColor = getResources().getColor(R.color.default_fill_color);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        try {
            cornerRadius = a.getDimension(R.styleable.ShadowLayout_sl_cornerRadius,
                    getResources().getDimension(R.dimen.default_corner_radius));
            shadowRadius = a.getDimension(R.styleable.ShadowLayout_sl_shadowRadius,
                    getResources().getDimension(R.dimen.default_shadow_radius));
            shadowColor = a.getColor(R.styleable.ShadowLayout_sl_shadowColor,
                    getResources().getColor(R.color.default_shadow_color));
            dx = a.getDimension(R.styleable.ShadowLayout_sl_dx, 0);
            dy = a.getDimension(R.styleable.ShadowLayout_sl_dy, 0);
            // This runs before the finally block recycles the array, so a subclass must read its
            // values here and not keep the array for later.
            readAttributes(a);
        } finally {
            a.recycle();
        }
        // The blurred shadow layer is drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A ViewGroup skips onDraw by default; without this call neither the card nor the shadow
        // would be drawn.
        setWillNotDraw(false);
        updateShadowPadding();
    }

    /**
     * Lets a subclass read further attributes of the same table before the padding is set.
     */
    protected void readAttributes(TypedArray a) {
    }

    protected void updateShadowPadding() {
        // Example: shadowRadius 8.6 and dx -3 give h = (int) 11.6 = 11. The absolute value makes
        // an offset to the left reserve as much as one to the right, and the cast truncates.
        int h = (int) (shadowRadius + Math.abs(dx));
        int v = (int) (shadowRadius + Math.abs(dy));
        int left = leftShow ? h : 0;
        int top = topShow ? v : 0;
        int right = rightShow ? h : 0;
        int bottom = bottomShow ? v : 0;
        // Subtracting the previous insets (zero on the first call) keeps the caller's own padding.
        // Example: an XML left padding of 10 with an old inset of 11 reads as 21, and 21 - 11 + 0
        // gives 10 again once the left side is hidden.
        setPadding(getPaddingLeft() - shadowLeft + left, getPaddingTop() - shadowTop + top,
                getPaddingRight() - shadowRight + right, getPaddingBottom() - shadowBottom + bottom);
        // Stored for the next updateShadowPadding call and for onDraw, which insets the rectangle
        // by the same amounts.
        shadowLeft = left;
        shadowTop = top;
        shadowRight = right;
        shadowBottom = bottom;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // Only a redraw is needed, because the padding does not depend on the colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle sits inside the reserved insets, so the shadow spreading outward stays
        // within the view's bounds.
        rect.set(shadowLeft, shadowTop, getWidth() - shadowRight, getHeight() - shadowBottom);
        paint.setColor(fillColor);
        // The shadow layer is set on every draw, so a colour changed through setShadowColor takes
        // effect on the next frame.
        paint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // Children are drawn after onDraw, so they sit on top of the card.
        super.onDraw(canvas);
    }
}
