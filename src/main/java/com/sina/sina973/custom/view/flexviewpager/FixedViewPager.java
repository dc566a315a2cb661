/*
 * A ViewPager with swipe paging switched off. swipeLocked starts true and nothing here changes it,
 * so both touch hooks return false and drags are ignored, while pages can still be changed from
 * code.
 */
package com.sina.sina973.custom.view.flexviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FixedViewPager extends ViewPager {

	public FixedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swipeLocked) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeLocked) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	private boolean swipeLocked = true;

}
