/*
 * Maps the hl_* attributes onto the fields that ShadowLayout draws from, and gives code a way to
 * change the card's fill after inflation.
 */
package com.sina.sina973.custom.view.shadowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.ShadowLayout;

/**
 * The shadow card configured by the hl_* attributes: hl_cornerRadius, hl_shadowLimit (the shadow
 * size), hl_shadowColor, hl_shadowBackColor (the card's fill), hl_dx, hl_dy, and
 * hl_leftShow/topShow/rightShow/bottomShow, which leave a side without shadow and padding.
 */
public class ShadowLayoutNew extends ShadowLayout {

    public ShadowLayoutNew(Context context) {
        this(context, null);
    }

    public ShadowLayoutNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void readAttributes(TypedArray a) {
        // Each dimension and colour falls back to the field's current value when its attribute is
        // absent, so ShadowLayout's own defaults stay in place.
        cornerRadius = a.getDimension(R.styleable.ShadowLayout_hl_cornerRadius, cornerRadius);
        shadowRadius = a.getDimension(R.styleable.ShadowLayout_hl_shadowLimit, shadowRadius);
        shadowColor = a.getColor(R.styleable.ShadowLayout_hl_shadowColor, shadowColor);
        dx = a.getDimension(R.styleable.ShadowLayout_hl_dx, dx);
        dy = a.getDimension(R.styleable.ShadowLayout_hl_dy, dy);
        // The four side flags default to true whatever the fields held before, so every side gets
        // its shadow unless the XML turns it off.
        leftShow = a.getBoolean(R.styleable.ShadowLayout_hl_leftShow, true);
        topShow = a.getBoolean(R.styleable.ShadowLayout_hl_topShow, true);
        rightShow = a.getBoolean(R.styleable.ShadowLayout_hl_rightShow, true);
        bottomShow = a.getBoolean(R.styleable.ShadowLayout_hl_bottomShow, true);
        fillColor = a.getColor(R.styleable.ShadowLayout_hl_shadowBackColor, fillColor);
    }

    public void setLayoutBackgroundColor(int color) {
        // invalidate is needed so that the new fill shows on the next draw.
        fillColor = color;
        invalidate();
    }
}
