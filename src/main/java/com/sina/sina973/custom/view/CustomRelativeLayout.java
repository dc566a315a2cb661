/*
 * A RelativeLayout that reports each size change to a listener, when one is present, after the
 * normal size handling; layout and measuring go straight to the parent class.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {
    
    private SizeChangeListener sizeChangeListener;
    
    
    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public interface SizeChangeListener{
        /**
         * Receives the new width and height, then the previous width and height, as onSizeChanged
         * passes them.
         */
        void onSizeChanged2(int w, int h, int oldW, int oldH);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener!=null) {
            sizeChangeListener.onSizeChanged2(w, h, oldw, oldh);
        }
    }
}
