/*
 * Draws the drawable read from attribute index 1 of the app's CompoundButton styleable, centered
 * over the radio button and scaled down to fit but never up. The standard button drawable is
 * replaced by a transparent one.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.sina.sina97973.R;

public class CenteredRadioImageButton extends RadioButton {

    Drawable drawable;

    public CenteredRadioImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
        // source
        drawable = typedArray.getDrawable(1);

        // hide the default button drawable
        setButtonDrawable(android.R.color.transparent);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text and background are drawn first, so the image lands on top.
        super.onDraw(canvas);
        if (drawable != null) {
            // state
            drawable.setState(getDrawableState());

            // dimensions
            int dHeight = drawable.getIntrinsicHeight();
            int dWidth = drawable.getIntrinsicWidth();
            int vWidth = getWidth();
            int vHeight = getHeight();

            // scale
            float scale = 1.0f;
            // A 200x100 image in a 100x100 view gives ratios 0.5 and 1.0, so the scale is 0.5 and
            // the image becomes 100x50.
            if ((dWidth > vWidth) || (dHeight > vHeight)) {
                float wRatio = (float) vWidth / (float) dWidth;
                float hRatio = (float) vHeight / (float) dHeight;
                scale = Math.min(wRatio, hRatio);
            }

            // center
            float scaledWidth = dWidth * scale;
            float scaledHeight = dHeight * scale;
            int left = (int) (((vWidth - scaledWidth) * 0.5f) + 0.5f);
            // Adding 0.5 rounds non-negative offsets to the nearest pixel: that 100x50 image gets
            // left 0 and top 25.
            int top = (int) (((vHeight - scaledHeight) * 0.5f) + 0.5f);

            // set bounds and render
            drawable.setBounds(left, top, (int) (left + scaledWidth), (int) (top + scaledHeight));
            drawable.draw(canvas);
        }
    }
}
