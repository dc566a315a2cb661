/*
 * A relative layout that, while intercepting is on, swallows every touch before its children see
 * it and reports each finished tap as a click. The starting mode comes from an attribute.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sina.sina97973.R;

public class InterceptView extends RelativeLayout {
    private boolean intercepting;
    private OnInterceptClickListener clickListener;

    public interface OnInterceptClickListener {
        void onClick();
    }

    public void setOnInterceptClickListener(OnInterceptClickListener listener) {
        this.clickListener = listener;
    }

    public void setIntercepting(boolean intercepting) {
        this.intercepting = intercepting;
    }

    /**
     * This constructor reads the styled attribute through the three-argument constructor.
     */
    public InterceptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InterceptView);
        // Attribute index 0 defaults to false, so touches pass through unless it is set.
        intercepting = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the whole gesture here, and the listener fires on each
        // ACTION_UP.
        if (intercepting) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
            return intercepting;
        }
        // When not intercepting, touches go to the children as usual.
        return super.dispatchTouchEvent(ev);
    }
}
