/*
 * Handles touch on a grid of GestureLockView cells. A move over a cell not yet chosen adds its id
 * to mChoose, extends mPath to the cell's center and notifies the listener. Lifting the finger
 * checks the choice against the answer, counts down the attempts left and reports the result.
 * Arrow angles on the chosen cells follow the direction to the next chosen cell, and the locked
 * flag decides whether finger-up colors are shown when the stroke ends.
 */
package com.sina.sina973.custom.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.sina.sina973.custom.view.gesturelock.base.BaseGestureLockViewGroup;
import com.sina.sina973.custom.view.gesturelock.base.GestureLockView;

public class StatusColorGestureLockViewGroup extends BaseGestureLockViewGroup {
	private boolean drawLines = true;
	private boolean highlightEnabled = false;
	private boolean locked = false;

	public StatusColorGestureLockViewGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public StatusColorGestureLockViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void changeItemMode() {
		if (checkAnswer() == true) {
			for (GestureLockView gestureLockView : mGestureLockViews) {
				if (mChoose.contains(gestureLockView.getId())) {
					gestureLockView
							.setMode(GestureLockView.Mode.STATUS_FINGER_UP);
				}
			}
		} else {
			for (GestureLockView gestureLockView : mGestureLockViews) {
				if (mChoose.contains(gestureLockView.getId())) {
					gestureLockView.setMode(GestureLockView.Mode.STATUS_FINGER_UP);
				}
			}
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	// 根据相邻两个选中点的位置设置箭头角度
	private void updateArrowAngles() {
		// Each chosen cell points toward the next one; the last cell has no next one and keeps its
		// angle. atan2 of the top-left offset plus 90 gives 90 for a cell directly to the right
		// (dx 100, dy 0) and 180 for one directly below (dx 0, dy 100).
		for (int i = 0; i + 1 < mChoose.size(); i++) {
			int start = mChoose.get(i);
			int end = mChoose.get(i + 1);
			GestureLockView startView = (GestureLockView) findViewById(start);
			GestureLockView endView = (GestureLockView) findViewById(end);
			int dx = (endView.getLeft() - startView.getLeft());
			int dy = (endView.getTop() - startView.getTop());
			int angle = (int) Math.toDegrees(Math.atan2(dy, dx));
			startView.setArrowDegree(angle + 90);
		}
	}

	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}

	public boolean isDrawLineEnabled() {
		return drawLines;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 每次触摸事件开始，移除上一次的记录
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			reset();
			break;
		case MotionEvent.ACTION_MOVE:
			mPaint.setColor(mFingerOnColor);

			GestureLockView child = getChildByPos(x, y);
			if (child != null) {
				int id = child.getId();
				// A cell enters mChoose only once; passing over it again only refreshes the
				// highlighting.
				if (!mChoose.contains(id)) {
					mChoose.add(id);

					child.setMode(GestureLockView.Mode.STATUS_FINGER_ON);

					if (mOnGestureLockViewListener != null) {
						mOnGestureLockViewListener.onBlockSelected(id);
					}

					// 设置指引线的起点
					mLastPathX = (child.getLeft() / 2 + child.getRight() / 2);
					// Center of the cell, found by halving each edge before adding; for X, left
					// 101 and right 200 give 50 + 100 = 150.
					mLastPathY = (child.getTop() / 2 + child.getBottom() / 2);
					// 非第一次，将两点间的线画入cache
					if (mChoose.size() == 1) {
						mPath.moveTo(mLastPathX, mLastPathY);
					} else {
						mPath.lineTo(mLastPathX, mLastPathY);
					}
				}

				if (isHighlightEnabled()) {
					for (GestureLockView gestureLockView : mGestureLockViews) {
						if (mChoose.contains(gestureLockView.getId())) {
							gestureLockView
									.setMode(GestureLockView.Mode.STATUS_FINGER_ON);
						}
					}
					updateArrowAngles();
				}
			}

			// 指引线的终点
			mTmpTarget.x = x;
			mTmpTarget.y = y;
			break;
		case MotionEvent.ACTION_UP:
			// 失败的剩余操作
			if (mUnMatchExceedBoundary == 0) {
				// With no attempts left the stroke is not checked at all; the listener only hears
				// that the limit is spent.
				mOnGestureLockViewListener.onUnmatchedExceedBoundary();
			} else {
				// Every stroke uses one attempt while the limit is above zero, even a match or an
				// empty stroke. With a limit of 2, if the second stroke fails the limit callback
				// fires, and a third stroke gets only that callback.
				mUnMatchExceedBoundary--;// 无论正确与否 这里都减一
				// 有过验证，正确与否调用相应方法
				if (mOnGestureLockViewListener != null && mChoose.size() > 0) {
					boolean matched = checkAnswer();
					mOnGestureLockViewListener.onGestureEvent(matched);
					if (!matched && mUnMatchExceedBoundary == 0) {
						mOnGestureLockViewListener.onUnmatchedExceedBoundary();
					}
				}
				Log.e("GestureLockViewGroup", "mUnMatchExceedBoundary = " + mUnMatchExceedBoundary);
				Log.e("GestureLockViewGroup", "mChoose = " + mChoose);
			}

			// 将终点设置位置为起点，即取消指引线
			mTmpTarget.x = mLastPathX;
			mTmpTarget.y = mLastPathY;

			// Finger-up colors are shown only in the verify step, where GestureLockSetView sets
			// locked.
			if (locked) {
				mPaint.setColor(mFingerUpColor);
				changeItemMode();
			}

			// drawLines is not turned off anywhere here, so arrows are recomputed after every
			// stroke.
			if (isDrawLineEnabled()) {
				updateArrowAngles();
			}

			break;
		}

		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	/**
	 * Lets GestureLockSetView flag a too-short pattern in the finger-up color without a touch
	 * event.
	 */
	public void showError() {
		mPaint.setColor(mFingerUpColor);
		changeItemMode();
		invalidate();
	}
}
