/*
 * A horizontal scroller that stops intercepting touches whenever its state is not idle, and hands
 * drags back to its parent once scrolled to its right end.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

public class CustomScrollView extends HorizontalScrollView
{
	private static final int IDLE = -1;
    private int interceptState = IDLE;
    
    public CustomScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptState == IDLE) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	    	
    	// head is the largest scroll offset, and a first child must exist. For example, a child
    	// 1500 wide in a 1080-wide view gives 420, so at scrollX 420 or more the parent may
    	// intercept again.
    	int head = (getChildAt(0)).getMeasuredWidth() - getMeasuredWidth();
    	int curOffset = getScrollX();
    	if (curOffset>=head) {    		
    		ViewParent parent = CustomScrollView.this.getParent();
    		parent.requestDisallowInterceptTouchEvent(false);
	        
		}
        return super.onTouchEvent(ev);
    }
}
