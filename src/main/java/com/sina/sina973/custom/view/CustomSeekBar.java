/*
 * Paints its own seek bar: a rounded background, a fill whose width is the progress as a percent
 * of the view width, and a percent label, all before the standard drawing runs on top. setProgress
 * stores the value and redraws. While progress is -1 only the background is drawn.
 */
package com.sina.sina973.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private Context context;
	private boolean showText = true;
	private float cornerRadius = 3;
	int progress = -1;
	int progressColor = Color.WHITE;
	int backgroundColor = Color.BLACK;
	int textColor = Color.RED;

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int tmpWidth = 0;
		int thumbOffset = getThumbOffset();
		Paint paint = new Paint();

		paint.setColor(backgroundColor);
		RectF newRect = new RectF();
		newRect.set(0, thumbOffset/2, viewWidth, viewHeight - thumbOffset/2);

		canvas.drawRoundRect(newRect, cornerRadius, cornerRadius, paint);

		if (progress >= 0) {	
			String progressText = new StringBuilder().append(progress).append("%").toString();

			paint = new Paint();

			paint.setColor(progressColor);
			newRect = new RectF();
			// Progress is read as a percent of 100: 40 on a 300-pixel view gives a fill 120 wide.
			tmpWidth = progress * viewWidth / 100;
			newRect.set(0, thumbOffset/2, tmpWidth,viewHeight - thumbOffset/2);

			canvas.drawRoundRect(newRect, cornerRadius, cornerRadius, paint);

			// draw progress text
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(textColor);
			// Height 40 with thumb offset 8 gives (40-4)/2 = 18 as the text size and a baseline at
			// 40-4-9 = 27.
			float textSize = (viewHeight - thumbOffset/2) / 2;
			paint.setTextSize(textSize);
			Rect rect = new Rect(0, 0, (int) paint.measureText(progressText, 0, progressText.length()),
					(int) (paint.descent() - paint.ascent()));

			if (showText) {
				// The label starts at the fill's end unless it would overflow. At 95 on 300 pixels
				// the fill ends at 285, and a 40-wide label exceeds the 15 left, so it is drawn at
				// 260, flush right.
				if (rect.right>(viewWidth-tmpWidth)) {
					canvas.drawText(progressText, viewWidth-rect.right,viewHeight - thumbOffset/2 - textSize / 2, paint);
				}else {
					canvas.drawText(progressText, tmpWidth,viewHeight - thumbOffset/2 - textSize / 2, paint);
				}
			}
		}

		super.onDraw(canvas);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		this.progress = progress;
		invalidate();
	}
}
