/*
 * A WebView that tracks whether the current touch gesture still counts as a tap, and exposes this
 * through isClickLink. On down it records the position and time and sets the flag. A move beyond
 * the touch slop clears it, and so does an up that comes at least twice the long-press timeout
 * after the down. Every event is still handed to the WebView's own handling.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.util.Date;

public class HandleTouchLinkWebView extends WebView {
	public HandleTouchLinkWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HandleTouchLinkWebView(Context context) {
		super(context);
	}

	private boolean isClickLink = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY = ev.getY();
			new Date();
			lastDownTime = System.currentTimeMillis();
			isClickLink = true;
		}

		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float x = ev.getX();
			float y = ev.getY();
			float touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
			if ((Math.abs(x - lastX) > touchSlop || Math.abs(y - lastY) > touchSlop)) {
				isClickLink = false;
			}
		}

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// For example, with a 500 ms long-press timeout, a press held 1000 ms or longer no
			// longer counts as a tap.
			if (((double) System.currentTimeMillis() - lastDownTime) >= ViewConfiguration.getLongPressTimeout() * 2) {
				isClickLink = false;
			}
		}

		return super.onTouchEvent(ev);

	}

	private float lastX;
	private float lastY;
	private double lastDownTime;

	public boolean isClickLink() {
		return isClickLink;
	}

	/**
	 * Lets callers reset or force the flag; the next ACTION_DOWN sets it to true again.
	 */
	public void setClickLink(boolean isClickLink) {
		this.isClickLink = isClickLink;
	}
}
