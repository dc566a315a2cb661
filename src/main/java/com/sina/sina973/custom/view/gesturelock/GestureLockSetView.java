/*
 * Runs a two-step gesture-pattern setup on a lock grid inflated from a layout. In the first step
 * every cell the user draws is added to pattern. A finished gesture shorter than minSize is shown
 * as an error and cleared; otherwise the lock view is reset, onComplete fires, and
 * setupVerifyListener installs a listener that checks a second drawing against the first. The
 * second step reports each selected cell, each match result and the moment the error limit runs
 * out through PatternListener.
 */
package com.sina.sina973.custom.view.gesturelock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.gesturelock.base.BaseGestureLockViewGroup;
import com.sina.sina973.custom.view.gesturelock.base.GestureLockPreViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GestureLockSetView extends RelativeLayout {
	public interface PatternListener {
		public void onResult(boolean match);

		public void onSelected(int cellId);

		public void onComplete();

		public void onReset();
	};

	public interface TooShortListener {
		public void onTooShort();
	};

	private View rootView;
	private StatusColorGestureLockViewGroup lockView;
	private GestureLockPreViewGroup previewView;
	// 设置过程中存储
	private ArrayList<Integer> pattern = new ArrayList<Integer>();
	private PatternListener patternListener;
	private Context context;
	/**
	 * minPoints is passed to the lock and preview views; minSize is the length this class itself
	 * requires when the first gesture ends.
	 */
	private int minPoints = 3;
	private int minSize = 4;
	/**
	 * Read only when the verify step starts, so setErrorLimit must be called before the first
	 * pattern is accepted.
	 */
	private int errorLimit = Integer.MAX_VALUE;
	private GestureLockSetView.TooShortListener tooShortListener;

	public GestureLockSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
	}

	public GestureLockSetView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/**
	 * Makes a new list holding the same immutable Integer elements, so the answers given to the
	 * views do not follow later changes to pattern.
	 */
	private ArrayList<Integer> copyPattern(ArrayList<Integer> origin) {
		@SuppressWarnings("unchecked")
		ArrayList<Integer> clone = (ArrayList<Integer>) origin.clone();
		return clone;
	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.w_gesture_set_view, this, true);
		lockView = (StatusColorGestureLockViewGroup) rootView.findViewById(R.id.lock_view);
		setupSelectListener();
	}

	private void setupSelectListener() {
		// previewView is still null when this runs from the constructor, so setPreviewView applies
		// minPoints itself.
		if (previewView != null) {
			previewView.setMinPoints(minPoints);
		}

		lockView.setLocked(false);
		// No limit on failed attempts while the pattern is first drawn.
		lockView.setUnMatchExceedBoundary(Integer.MAX_VALUE);
		lockView.setMinPoints(minPoints);
		lockView.setStrokeWidthRatio(0.03f);
		lockView.setHighlightEnabled(true);
		lockView.setOnGestureLockViewListener(new BaseGestureLockViewGroup.GestureLockListener() {

			@Override
			public void onUnmatchedExceedBoundary() {
			}

			@Override
			public void onBlockSelected(int mCellId) {
				pattern.add(mCellId);
			}

			@Override
			public void onGestureEvent(boolean match) {
				// Example: with minSize 4, a three-cell stroke shows the error, calls onTooShort,
				// then resets and empties pattern so the next stroke starts fresh.
				if (pattern.size() < minSize) {
					lockView.showError();

					if (tooShortListener != null) {
						tooShortListener.onTooShort();
					}
					lockView.reset();
					pattern.clear();
				} else {
					lockView.reset();
					if (patternListener != null) {
						patternListener.onComplete();
					}
					// pattern is kept, not cleared, and becomes the answer for the verify step.
					setupVerifyListener();
				}
			}
		});
	}

	private void setupVerifyListener() {
		// locked makes the lock view show finger-up colors after each stroke.
		lockView.setLocked(true);
		lockView.setUnMatchExceedBoundary(errorLimit);
		lockView.setAnswer(copyPattern(pattern));
		if (previewView != null) {
			previewView.setAnswer(copyPattern(pattern));
		}
		lockView.setOnGestureLockViewListener(new BaseGestureLockViewGroup.GestureLockListener() {
			@Override
			public void onUnmatchedExceedBoundary() {
				if (patternListener != null) {
					patternListener.onReset();
				}
			}

			@Override
			public void onBlockSelected(int mCellId) {
				if (patternListener != null) {
					patternListener.onSelected(mCellId);
				}
			}

			@Override
			public void onGestureEvent(boolean match) {
				// Only a match clears the grids; after a mismatch the drawn stroke stays on screen
				// until the next touch down resets the lock view.
				if (match){
					lockView.reset();
					if (previewView != null) {
						previewView.reset();
					}
					if (patternListener != null) {
						patternListener.onResult(match);
					}
				} else {
					if (patternListener != null) {
						patternListener.onResult(match);
					}
				}
			}
		});
	}

	/**
	 * Returns the live list, not a copy, so callers see the recorded cells and can change them.
	 */
	public List<Integer> getPattern() {
		return pattern;
	}

	public int getMinSize() {
		return minSize;
	}

	public void setPreviewView(GestureLockPreViewGroup preView) {
		this.previewView = preView;
		if (previewView != null) {
			previewView.setMinPoints(minPoints);
		}
	}

	public void setMinSize(int snm) {
		minSize = snm;
	}

	public void setErrorLimit(int limit) {
		this.errorLimit = limit;
	}

	public void setTooShortListener(
			GestureLockSetView.TooShortListener tooShortListener) {
		this.tooShortListener = tooShortListener;
	}

	public void setPatternListener(PatternListener patternListener) {
		this.patternListener = patternListener;
	}
}
