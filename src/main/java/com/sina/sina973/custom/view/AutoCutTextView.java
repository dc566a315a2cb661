/*
 * Keeps the text within the view width minus horizontal padding by cutting characters off its end.
 * The cut runs after measure, after a width change and after a text change that alters the length.
 * truncateText drops one character per step and, when trimParentheses is set, also a trailing
 * opening bracket or colon. The result is written back with setText, so later passes start from
 * the already shortened string.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoCutTextView extends TextView {
    private Paint paint;

    private boolean autoCutEnabled = true;
    private boolean trimParentheses = true;
    public AutoCutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    protected String truncateText(Resources r, String rawString, float availableWidth) {
        if (rawString == null || rawString.length() == 0) return rawString;
        String subString = rawString.substring(0, rawString.length() - 1);
        if (trimParentheses) {
            String lastChar = subString.length() > 0 ? subString.substring(subString.length() - 1, subString.length()) : subString;
            // The class holds full-width and ASCII opening parentheses and colons, plus '|'; the *
            // only matches the empty case, which the length check rules out.
            Matcher matcher = Pattern.compile("[（|：|(|:]*").matcher(lastChar);
            if (subString.length() > 0 && matcher.matches()) {
                subString = subString.substring(0, subString.length() - 1);
            }
        }
        if (paint.measureText(subString) > availableWidth) {
            // Each call is at least one character shorter and an empty string returns at the first
            // check, so the recursion ends even for a negative width.
            return truncateText(r, subString, availableWidth);
        } else {
            return subString;
        }
    }

    /**
     * 裁切Text, 使之符合给定宽度
     * 默认会修剪末尾的“：”和“(”
     */
    protected void fitTextToWidth(String rawStr, int width) {
        if (width <= 0 || !autoCutEnabled) return;
        Context context = getContext();
        Resources resources = Resources.getSystem();
        int innerAvailableWidth = width - getPaddingLeft() - getPaddingRight();
        if (context != null) {
            resources = context.getResources();
        }
        // Copying the view's paint makes measurements use its typeface and size.
        paint.set(getPaint());
        paint.setTextSize(getTextSize());

        if (paint.measureText(rawStr) > innerAvailableWidth) {
            rawStr = truncateText(resources, rawStr, innerAvailableWidth);
        }
        // This re-enters through onTextChanged when the length changed; that pass finds the text
        // fits and sets it at the same length, which stops the chain.
        setText(rawStr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        String rawStr = getText().toString();
        fitTextToWidth(rawStr, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            String rawStr = getText().toString();
            fitTextToWidth(rawStr, w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (lengthBefore != lengthAfter) {
            // Before the first layout getWidth is 0, so the cut is skipped.
            int width = getWidth();
            fitTextToWidth(text.toString(), width);
        }
    }
}
