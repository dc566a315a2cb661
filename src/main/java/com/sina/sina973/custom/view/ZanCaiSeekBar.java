/*
 * A SeekBar whose setProgress also redraws the bar right away. It calls invalidate on the main
 * thread and postInvalidate from any other thread, because invalidate is meant for the UI thread
 * only. onMeasure just defers to SeekBar.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ZanCaiSeekBar extends SeekBar {

	private Context context;

	public ZanCaiSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ZanCaiSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

}
