/*
 * A RelativeLayout that handles touch input itself and turns a tap into one onClick call on an
 * InterceptView.OnInterceptClickListener. downX, downY and isOnClick carry state from ACTION_DOWN
 * through the later events of the same gesture. A move past the scaled touch slop on either axis,
 * a cancel, or any other action value disarms the tap. ACTION_UP fires the listener only while the
 * tap is still armed.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 带拦截的view
 */
public class InterceptViewNormal extends RelativeLayout {

    private InterceptView.OnInterceptClickListener clickListener;
    /**
     * Armed on DOWN and cleared by a long move, CANCEL, any other action, or firing the listener.
     */
    private boolean isOnClick = false;
    private float downX = 0;
    private float downY = 0;

    /**
     * May be null. Taps are then still consumed but have no effect.
     */
    public void setClickListener(InterceptView.OnInterceptClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public InterceptViewNormal(Context context, AttributeSet attrs) {
        // Passes 0 as the default style attribute.
        super(context, attrs, 0);

    }

    public InterceptViewNormal(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every event is consumed, so child views never receive touches. A tap counts as a click only
     * if no MOVE strays beyond touch slop from the down point before UP.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared as a whole value, so a second pointer going down matches no case,
        // lands in default and disarms the tap.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isOnClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                float dX = Math.abs(curX - downX);
                float dY = Math.abs(curY - downY);

                // Touch slop in pixels, scaled for screen density and fetched on each MOVE.
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

                // Each axis is checked on its own. With a slop of 16, a move of (15, 15) still
                // counts as a tap although its diagonal distance is about 21, while (10, 17) does
                // not.
                if (dX > touchSlop || dY > touchSlop) {
                    isOnClick = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                if (isOnClick) {
                    if (clickListener != null) {
                        clickListener.onClick();
                        // Reset only when a listener exists; otherwise the flag stays set until
                        // the next DOWN sets it again.
                        isOnClick = false;
                    }

                }

                break;
            case MotionEvent.ACTION_CANCEL:
                isOnClick = false;
                break;
            default:
                isOnClick = false;
        }
        return true;//消费全部事件，不分发给子view


    }

}
