/*
 * A grid that measures all its rows at full height and lets its parent take back drag gestures.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ClickEntireSpaceGridView extends GridView {

	public ClickEntireSpaceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in its top two
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction()==MotionEvent.ACTION_MOVE) {
			 // On each move the parent may intercept again, so an enclosing scroller can take over
			 // the drag.
			 getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.onTouchEvent(ev);
	}
}
