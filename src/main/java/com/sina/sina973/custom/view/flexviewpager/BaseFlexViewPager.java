/*
 * Claims a gesture for paging as soon as its horizontal travel from the down point exceeds both
 * its vertical travel and the scaled paging touch slop, taking it away from child views. Otherwise
 * ViewPager's own interception decides.
 */
package com.sina.sina973.custom.view.flexviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

public class BaseFlexViewPager extends ViewPager {

	private boolean swipeDisabled = false;

	public BaseFlexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop(context);
	}

	/**
	 * Read once in the constructor from ViewConfiguration, in device pixels.
	 */
	private int touchSlop;

	private void initTouchSlop(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swipeDisabled) {
			return super.onInterceptTouchEvent(ev);
		} else {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
			}

			float newX = ev.getX();
			float newY = ev.getY();

			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				float offsetX = newX - downX;
				float offsetY = newY - downY;

				float absOffsetX = Math.abs(offsetX);
				float absOffsetY = Math.abs(offsetY);

				// Example: down at (100, 100) and a move to (130, 110) give 30 against 10, so the
				// pager intercepts whenever the slop is under 30 px.
				if (absOffsetX > absOffsetY && absOffsetX > touchSlop ) {
					return true;
				}
			}
			return super.onInterceptTouchEvent(ev);
		}
	}

	private float downX;
	private float downY;

}
