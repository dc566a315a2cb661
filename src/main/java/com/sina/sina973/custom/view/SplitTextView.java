/*
 * Draws one line of text as two runs split at the first occurrence of a separator. The part before
 * the separator uses one paint, and the part from the separator onward (separator included) uses a
 * second paint with its own size and asset typeface. The constructor only reads attributes.
 * onMeasure builds the paints and the split and sizes the view, and onDraw paints with those
 * results, so a measure pass must come before any drawing.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sina.sina97973.R;

public class SplitTextView extends View {

	/**
	 * 要显示的文本
	 */
	private String text = "1024.22";

	/**
	 * 小数点分隔符前半部分 (1024)
	 */
	private String prefix;

	/**
	 * 小数点分隔符后半部分 (.22)
	 */
	private String suffix;

	/**
	 * 字体大小
	 */
	private int prefixTextSize = 20;

	/**
	 * 字体大小
	 */
	private int suffixTextSize = 20;

	/**
	 * Asset path for the prefix typeface; when empty, the prefix paint keeps its default typeface.
	 */
	private String typefacePath;

	/**
	 * Asset path for the suffix typeface; when empty, the suffix reuses the prefix typeface.
	 */
	private String suffixTypefacePath;

	/**
	 * 字体颜色
	 */
	private int textColor = Color.parseColor("#333333");

	/**
	 * 绘制文字宽度
	 */
	private float textWidth;
	/**
	 * 绘制文字高度
	 */
	private float textHeight;

	/**
	 * 文字画笔
	 */
	private Paint prefixPaint;
	private Paint suffixPaint;

	private Rect prefixBounds;
	private Rect suffixBounds;

	Typeface typeface;
	Typeface suffixTypeface;

	private Context context;

	/**
	 * 分割符 默认是 .
	 */
	private String separator = ".";

	/**
	 * True only when the last split found the separator; onDraw draws the second run only then.
	 */
	private boolean hasSuffix = false;

	public SplitTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		hasSuffix = false;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SplitTextView);

		// 获取前缀的字号
		if (ta.hasValue(1)) {
			// Dimension attributes are converted to whole pixels here, so the paints later receive
			// pixel sizes.
			prefixTextSize = ta.getDimensionPixelSize(1, 20);
		}
		// 获取后缀的字号
		if (ta.hasValue(3)) {
			suffixTextSize = ta.getDimensionPixelSize(3, 20);
		}

		// 获取前缀字体
		if (ta.hasValue(2)) {
			typefacePath = ta.getString(2);
		}
		// 获取后缀字体
		if (ta.hasValue(4)) {
			suffixTypefacePath = ta.getString(4);
		}

		// 获取分隔符
		if (ta.hasValue(5)) {
			separator = ta.getString(5);
		}

		// 获取字体颜色
		if (ta.hasValue(0)) {
			textColor = ta.getColor(0, Color.parseColor("#333333"));
		}
		// 获取要显示的文本
		if (ta.hasValue(6)) {
			text = ta.getString(6);
		}
		ta.recycle();
	}

	private void setupPaints() {
		if (!TextUtils.isEmpty(typefacePath)) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					typefacePath);
		}

		if (!TextUtils.isEmpty(suffixTypefacePath)) {
			suffixTypeface = Typeface.createFromAsset(context.getAssets(),
					suffixTypefacePath);
		}

		// Without its own asset path the suffix falls back to the prefix typeface, which may
		// itself be null and leave the default.
		if (suffixTypeface == null) {
			suffixTypeface = typeface;
		}

		prefixPaint = new Paint();
		prefixPaint.setColor(textColor);
		prefixPaint.setTextSize(prefixTextSize);
		prefixPaint.setAntiAlias(true);
		if (typeface != null) {
			prefixPaint.setTypeface(typeface);
		}

		suffixPaint = new Paint();
		suffixPaint.setColor(textColor);
		suffixPaint.setTextSize(suffixTextSize);
		suffixPaint.setAntiAlias(true);
		if (suffixTypeface != null) {
			suffixPaint.setTypeface(suffixTypeface);
		}

		// Example: for "1024.22" with separator ".", indexOf gives 4, so prefix is "1024" and
		// suffix is ".22". Only the first separator splits, so "1.2.3" gives "1" and ".2.3".
		if (text.contains(separator)) {
			prefix = text.substring(0, text.indexOf(separator));
			suffix = text.substring(text.indexOf(separator), text.length());
			if (!TextUtils.isEmpty(suffix)) {
				hasSuffix = true;
			} else {
				hasSuffix = false;
			}
		} else {
			// 没有分隔符时整段文本作为前缀显示
			prefix = text;
			hasSuffix = false;
		}

	}

	/**
	 * Only the text changes; sizes, colors, typefaces and the separator stay as read from the
	 * attributes.
	 */
	public void setText(String text) {
		this.text = text;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The baseline sits textHeight below the top padding, so the measured glyph bounds fill
		// the area reserved in onMeasure.
		float x = getPaddingLeft();
		canvas.drawText(prefix, x, textHeight + getPaddingTop(), prefixPaint);

		if (hasSuffix) {
			// The suffix starts where the prefix's advance width ends, so the two runs touch with
			// no gap.
			x += prefixPaint.measureText(prefix);
			canvas.drawText(suffix, x, textHeight + getPaddingTop(),
					suffixPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// The paints and the split are rebuilt on every measure. That is why setText requests a
		// layout before the redraw: onDraw uses the prefix and suffix worked out here.
		setupPaints();
		prefixBounds = new Rect();
		suffixBounds = new Rect();
		prefixPaint.getTextBounds(prefix, 0, prefix.length(), prefixBounds);
		if (hasSuffix) {
			suffixPaint.getTextBounds(suffix, 0, suffix.length(), suffixBounds);

			// Height comes from whichever run has the larger text size; on a tie the suffix bounds
			// are used. Example: a 30 px prefix with a 20 px suffix uses the prefix bounds.
			if (prefixTextSize > suffixTextSize) {
				textHeight = prefixBounds.height();
			} else {
				textHeight = suffixBounds.height();
			}
			// Width adds advance widths from measureText, not bound widths, matching how onDraw
			// moves x between the runs.
			textWidth = prefixPaint.measureText(prefix)
					+ suffixPaint.measureText(suffix);
		} else {
			textHeight = prefixBounds.height();
			textWidth = prefixPaint.measureText(prefix);
		}

		// Example: advances of 40.6 and 18.2 plus padding of 4 and 4 give 66.8, truncated to 66.
		int exactlyWidth = (int) (textWidth + getPaddingLeft()
				+ getPaddingRight());
		int exactlyHeight = (int) (textHeight + getPaddingTop()
				+ getPaddingBottom());

		// Only EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED both take the content
		// size, so an AT_MOST limit is not applied here.
		setMeasuredDimension(
				widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize
						: exactlyWidth,
				heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize
						: exactlyHeight);
	}

}
