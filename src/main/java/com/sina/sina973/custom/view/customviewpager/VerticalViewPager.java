/*
 * Makes the horizontal pager page vertically. Before the base classes see a touch, its Y is mapped
 * onto X and its X onto Y, each scaled by the view's size; ScrollTransformer draws the pages and
 * the bounce is switched to the Y axis. A drag that leans vertical is intercepted early, before
 * the swapped event reaches the base classes.
 */
package com.sina.sina973.custom.view.customviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.ui.transform.ScrollTransformer;

/**
 * Vertical pager. Touches are swapped onto the horizontal axis that ViewPager handles,
 * ScrollTransformer draws the pages, and bounce works on the Y axis.
 */
public class VerticalViewPager extends BounceBackViewPager {

	/**
	 * -1 means "no touch yet"; lastX and lastY go back to -1 on ACTION_UP.
	 */
	private float downX = -1;
	private float downY = -1;
	private float lastX = -1;
	private float lastY = -1;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(false, new ScrollTransformer());
		useVerticalOrientation();
	}

	private void useVerticalOrientation() {
		setBounceOrientation(1);
	}

	private void resetTouchState() {
		downX = -1;
		downY = -1;
		lastX = -1;
		lastY = -1;
	}

	// 交换X/Y坐标，使横向ViewPager按纵向滑动处理
	private MotionEvent swapXY(MotionEvent ev) {
		// Swaps the axes in proportion to the view size and changes ev in place, so applying it
		// twice restores the point. In a 1080x1920 view, (108, 1536) becomes (864, 192) and then
		// back to (108, 1536).
		float width = getWidth();
		float height = getHeight();
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		float newX = ev.getX();
		float newY = ev.getY();
		ViewConfiguration.getTouchSlop();

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			resetTouchState();
		}

		// Once the gesture has moved, a drag that has gone further vertically than horizontally
		// from the down point is claimed at once, skipping the base classes for that event.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && lastX != -1 && lastY != -1) {
			if (Math.abs(newY - downY) > Math.abs(newX - downX)) {
				return true;
			}
		}

		lastX = newX;
		lastY = newY;

		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// ev was changed in place and is then dispatched to the children, so a second swap puts
		// the original coordinates back.
		swapXY(ev); // restore original coordinates for child dispatch
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// BounceBackViewPager reads getX here, so its offsets are the vertical finger movement
		// scaled to the width.
		return super.onTouchEvent(swapXY(ev));
	}

}
