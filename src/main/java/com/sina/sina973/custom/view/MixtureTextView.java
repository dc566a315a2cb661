/*
 * Draws text that flows around the layout's child views, filling the horizontal gaps the children
 * leave in each band of rows. onMeasure sets the text size and measures one line height. onLayout
 * records the first height mode and height, then cuts the area into bands at the children's tops
 * and bottoms snapped to that line grid. dispatchDraw turns the bands into gap rectangles and runs
 * drawLines twice. The first run uses a null canvas to measure and may fix a new exact height and
 * request layout instead of drawing; the second run draws each gap with a StaticLayout, continuing
 * the text where the previous gap stopped. Without text it acts as a plain RelativeLayout.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MixtureTextView extends RelativeLayout {
    /**
     * readAttributes reads indexes 0, 1 and 2, which map to textSize, textColor and text in this
     * order, so the two must change together.
     */
    private static int[] STYLEABLE_ATTRS = new int[] { android.R.attr.textSize,
            android.R.attr.textColor, android.R.attr.text };
    /**
     * False when the text attribute is missing or empty. Then paint is never created, and
     * onMeasure, onLayout and dispatchDraw defer to RelativeLayout.
     */
    private boolean hasText;
    private String text;
    private TextPaint paint;
    /**
     * Pixel height of one text line. It is the grid unit for snapping child edges and for counting
     * how many lines fit in a gap.
     */
    private int textHeight;
    private Layout layout = null;
    private int textColor = Color.BLACK;
    private int contentHeight;
    private int textSize = spToPx(14);
    /**
     * One entry per text row, holding that row's free rectangles. After buildRectRows, a row with
     * several gaps has been split into one-line entries with a single rectangle each.
     */
    private List<List<Rect>> lineRects = new ArrayList<List<Rect>>();
    private List<Integer> lineBounds = null;
    private HashSet<Integer> boundSet = new HashSet<Integer>();
    // view位置
    private Map<Integer, Point> childPoints = new HashMap<Integer, Point>();

    /**
     * When true, onMeasure passes fixedHeightSpec to the parent class instead of the spec it
     * received.
     */
    private boolean useFixedHeight;
    private int fixedHeightSpec;
    private boolean firstLayout = true;
    private int heightMode;
    /**
     * Measured height at the first layout, used as the lower bound whenever drawLines fixes a
     * height.
     */
    private int initialHeight;

    private int heightSpec;
    /**
     * Right edge x and the y below the last allowed line, recorded when the maxLines limit is
     * reached.
     */
    private int[] lastPosition = new int[2];
    /**
     * -1 means no line limit.
     */
    private int maxLines = -1;
    /**
     * When true, drawLines fixes the height from the current content once more and clears the
     * flag.
     */
    private boolean needsRelayout = false;
    /**
     * Cleared the first time all the text fits, so that height fix happens only once.
     */
    private boolean autoHeight = true;

    public MixtureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        if (!TextUtils.isEmpty(text)) {
            hasText = true;
        }
        if (!hasText) {
            return;
        }
        // Only created when there is text. Its text size is set later, in onMeasure.
        paint = new TextPaint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(textColor);

    }

    private void measureLineHeight() {
        // Lays out a fixed sample string at width 0 and uses only the first line's height. It must
        // run after paint.setTextSize, because the height depends on it.
        layout = new StaticLayout("爱我中华", paint, 0, Layout.Alignment.ALIGN_NORMAL,
                1, 0, false);
        textHeight = layout.getLineBottom(0) - layout.getLineTop(0);
    }

    /**
     * Returns the horizontal spans of visible children whose snapped band covers all of [lineTop,
     * lineBottom], sorted by left with overlapping spans merged. It reads childPoints, so it must
     * follow computeLineBounds for the same children.
     */
    private List<Rect> getLineRects(int lineTop, int lineBottom) {
        List<Rect> rects = new ArrayList<Rect>();
        int childCount = getChildCount();
        for (int ii = 0; ii < childCount; ii++) {
            View childView = getChildAt(ii);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            Point childPoint = childPoints.get(ii);
            int childViewTop = childPoint.x;
            int childViewBottom = childPoint.y;
            // Example: a child snapped to 40..120 covers the band 40..80 but not the band 0..40.
            if (childViewTop <= lineTop && childViewBottom >= lineBottom) {
                rects.add(new Rect(childView.getLeft(), lineTop, childView
                        .getRight(), lineBottom));
            }
        }
        Collections.sort(rects, new Comparator<Rect>() {

            @Override
            public int compare(Rect lhs, Rect rhs) {
                return lhs.left > rhs.left ? 1 : -1;
            }
        });
        // 合并被图片覆盖的区域
        if (rects.size() >= 2) {
            // Example: [10,50] and [40,90] overlap and become [10,90], while [100,120] stays
            // separate. Rect.intersects needs real overlap, so spans that only touch at an edge
            // are not merged.
            List<Rect> before = rects;
            List<Rect> after = new ArrayList<Rect>(before);
            Rect lastRect = before.get(0);
            Rect nextRect;
            for (int index = 1; index < before.size(); index++) {
                nextRect = before.get(index);
                if (Rect.intersects(lastRect, nextRect)) {
                    int left = lastRect.left < nextRect.left ? lastRect.left
                            : nextRect.left;
                    int right = lastRect.right < nextRect.right ? nextRect.right
                            : lastRect.right;
                    // indexOf compares rectangles by value. The merged rectangle goes back in the
                    // same place, so the list stays sorted.
                    int pos = after.indexOf(lastRect);
                    after.remove(pos);
                    after.remove(nextRect);
                    lastRect = new Rect(left, lineTop, right, lineBottom);
                    after.add(pos, lastRect);
                } else {
                    lastRect = nextRect;
                }
            }
            rects = after;
        }
        return rects;
    }

    private StaticLayout buildLayout(String text, int textWidth) {
        return new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL,
                1, 0, false);
    }

    /**
     * Example with lineHeight 40 and paddingTop 10: a child from 95 to 150 gives top (85/40)*40+10
     * = 90. Its bottom 140 leaves a remainder, so it rounds up to 160, plus 10 = 170, making the
     * band 90..170.
     */
    private void computeLineBounds() {
        int lineHeight = textHeight;
        Set<Integer> lines = boundSet;
        lines.clear();
        childPoints.clear();
        int childCount = getChildCount();
        for (int ii = 0; ii < childCount; ii++) {
            View childView = getChildAt(ii);

            childView.getTop();
            int childViewTop = (childView.getTop() - getPaddingTop())
                    / lineHeight * lineHeight + getPaddingTop();
            lines.add(childViewTop);

            int childViewBottom = childView.getBottom() - getPaddingTop();
            if (childViewBottom % lineHeight != 0) {
                childViewBottom = (childViewBottom / lineHeight + 1)
                        * lineHeight;
            }
            childViewBottom += getPaddingTop();
            lines.add(childViewBottom);
            childPoints.put(ii, new Point(childViewTop, childViewBottom));
        }
        lines.add(getPaddingTop());

        if (heightMode == MeasureSpec.EXACTLY) {
            // 精确高度时以视图高度作为最后边界
            lines.add(this.getHeight());
        } else {
            // An open end makes the last band reach without limit, so the text, not the band,
            // decides where drawing stops.
            lines.add(Integer.MAX_VALUE);
        }
        // The set has already dropped bounds shared by several children, so sorting gives strictly
        // increasing edges.
        List<Integer> lineBounds = new ArrayList<Integer>(lines);
        Collections.sort(lineBounds);
        this.lineBounds = lineBounds;
    }

    /**
     * Adds the space between the left padding and the first child, if there is any.
     */
    private void addLeftGap(Rect currentRect, List<Rect> childGapRects,
                            int lineTop, int lineBottom, int paddingLeft) {
        if (currentRect.left > paddingLeft) {
            childGapRects.add(new Rect(paddingLeft, lineTop, currentRect.left,
                    lineBottom));
        }
    }

    private void addRightGap(Rect currentRect, List<Rect> childGapRects,
                             int lineTop, int lineBottom, int rightMostEdge) {
        if (currentRect.right < rightMostEdge) {
            childGapRects.add(new Rect(currentRect.right, lineTop,
                    rightMostEdge, lineBottom));
        }
    }

    /**
     * First pass: for each band, collect the free gaps between padding and children. Second pass:
     * split each band that has more than one gap into one-line rows, so text reads across the gaps
     * line by line. Example: band 90..170 with gaps [0,100] and [200,300] at lineHeight 40 becomes
     * four rows in order, 90..130 left, 90..130 right, 130..170 left, 130..170 right.
     */
    private void buildRectRows() {
        int lineHeight = textHeight;
        List<List<Rect>> before = lineRects;
        List<Integer> lineBounds = this.lineBounds;
        before.clear();
        int paddingLeft = getPaddingLeft();
        int rightMostEdge = getWidth() - getPaddingRight();

        for (int ii = 0; ii < lineBounds.size() - 1; ii++) {
            int lineTop = lineBounds.get(ii);
            int lineBottom = lineBounds.get(ii + 1);
            List<Rect> childGapRects = new ArrayList<Rect>();
            Rect currentRect;
            Rect nextRect;
            List<Rect> rects = getLineRects(lineTop, lineBottom);
            final int rectSize = rects.size();
            switch (rectSize) {
                // No child crosses this band, so the full width between the paddings is free.
                case 0:
                    childGapRects.add(new Rect(paddingLeft, lineTop,
                            rightMostEdge, lineBottom));
                    break;
                case 1:
                    currentRect = rects.get(0);
                    addLeftGap(currentRect, childGapRects, lineTop, lineBottom,
                            paddingLeft);
                    addRightGap(currentRect, childGapRects, lineTop, lineBottom,
                            rightMostEdge);
                    break;
                default:
                    addLeftGap(rects.get(0), childGapRects, lineTop, lineBottom,
                            paddingLeft);
                    for (int index = 0; index < rects.size() - 1; index++) {
                        currentRect = rects.get(index);
                        nextRect = rects.get(index + 1);

                        // Only a strictly positive space between neighbours becomes a gap.
                        if (currentRect.right < nextRect.left) {
                            childGapRects.add(new Rect(currentRect.right,
                                    lineTop, nextRect.left, lineBottom));
                        }
                    }
                    addRightGap(rects.get(rects.size() - 1), childGapRects,
                            lineTop, lineBottom, rightMostEdge);
                    break;
            }
            before.add(childGapRects);
        }

        List<List<Rect>> after = new ArrayList<List<Rect>>(before);
        int offset = 0;
        for (int ii = 0; ii < before.size(); ii++) {
            List<Rect> currentLineRects = before.get(ii);
            if (currentLineRects.size() > 1) {
                // offset tracks how far indexes in after have moved from before, giving this row's
                // current index in after.
                int currentLineOffsetIndex = offset + ii;
                after.remove(currentLineRects);
                offset--;
                Rect boundRect = currentLineRects.get(0);
                // Whole lines only. Any height left below the last full line of the band gets no
                // text.
                int heightRepeat = boundRect.height() / lineHeight;
                contentHeight = contentHeight
                        - heightRepeat
                        * (currentLineRects.size() - 1)
                        * lineHeight;
                for (int kk = 0; kk < heightRepeat; kk++) {
                    for (int jj = 0; jj < currentLineRects.size(); jj++) {
                        offset++;
                        after.add(currentLineOffsetIndex,
                                Arrays.asList(new Rect(currentLineRects.get(jj).left,
                                        boundRect.top + lineHeight * kk, currentLineRects
                                        .get(jj).right, boundRect.top
                                        + lineHeight * (kk + 1))));
                        currentLineOffsetIndex++;
                    }

                }
            }
        }
        lineRects = after;
    }

    /**
     * Missing attributes keep the field defaults; a missing text becomes null. recycle returns the
     * TypedArray to the pool.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, STYLEABLE_ATTRS);
        textSize = a.getDimensionPixelSize(0, textSize);
        textColor = a.getColor(1, textColor);
        text = a.getString(2);
        a.recycle();
    }

    private boolean drawLines(Canvas canvas) {
        boolean isMeasure = (canvas == null);
        int lineHeight = textHeight;
        List<List<Rect>> lineRects = this.lineRects;
        int textLen = text.length();
        int emptyLines = 0;
        int charLen = 0;
        int height = 0;
        int lineTop = 0;
        int lineTotal = 0;
        for (int ii = 0; ii < lineRects.size(); ii++) {
            List<Rect> currentLineRect = lineRects.get(ii);
            if (currentLineRect == null || currentLineRect.size() == 0) {
                emptyLines++;
                continue;
            }
            Rect boundRect = currentLineRect.get(0);
            // True only for the first row whose earlier rows were all empty, so lineTop is where
            // the text starts.
            if (ii == emptyLines) {
                lineTop = boundRect.top;
            }
            int contentWidth = boundRect.width();
            int boundRectHeight = boundRect.height();
            layout = buildLayout(text.substring(charLen), contentWidth);
            int lineAble = boundRectHeight / lineHeight;
            if (layout.getLineCount() < lineAble) {
                lineAble = layout.getLineCount();
            }
            charLen += layout.getLineEnd(lineAble - 1);
            // 达到最大行数时记录末尾位置
            if (maxLines != -1) {
                lineTotal += lineAble;
                // && binds tighter than ||. Example: maxLines 5 and lineTotal going from 3 to 7
                // trims this row to 4 minus 2, which is 2 lines.
                if (lineTotal > maxLines || lineTotal == maxLines
                        && charLen <= textLen) {
                    lineAble -= lineTotal - maxLines;
                    lastPosition[0] = boundRect.left + boundRect.width();
                    lastPosition[1] = lineAble * lineHeight + lineTop;
                }
            }

            if (!isMeasure) {
                canvas.save();
                canvas.translate(boundRect.left, boundRect.top);
                // The clip height is the height of the lines used, so extra lines of the layout
                // are not shown.
                canvas.clipRect(0, 0, boundRect.width(),
                        layout.getLineBottom(lineAble - 1)
                                - layout.getLineTop(0));
                layout.draw(canvas);
                canvas.restore();
            }

            height += lineAble * lineHeight;

            // Stops once the line limit is reached or all the text has been placed.
            if ((maxLines != -1 && lineTotal >= maxLines) || charLen >= textLen) {
                break;
            }

        }

        // 高度测量
        if (isMeasure) {
            // Height is the padding plus the top of the first text row plus the lines used. It
            // grows the view only past initialHeight, when it differs from the current height and
            // the height is not exact. Returning true makes dispatchDraw skip drawing until the
            // next layout.
            contentHeight = getPaddingBottom() + getPaddingTop() + lineTop;
            contentHeight += height;
            if (contentHeight > initialHeight && getHeight() != contentHeight
                    && heightMode != MeasureSpec.EXACTLY) {
                fixedHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight,
                        MeasureSpec.EXACTLY);
                useFixedHeight = true;
                requestLayout();
                return true;
            }
        }

        // The first time all the text fits, the height is fixed at the larger of initialHeight and
        // the content height. The method returns false so that drawing continues.
        if (charLen >= textLen && autoHeight) {
            autoHeight = false;
            contentHeight = getPaddingBottom() + getPaddingTop() + lineTop;
            contentHeight += height;
            fixedHeightSpec = MeasureSpec.makeMeasureSpec(
                    contentHeight <= initialHeight ? initialHeight
                            : contentHeight, MeasureSpec.EXACTLY);
            useFixedHeight = true;
            requestLayout();
            return false;
        }
        if (needsRelayout) {
            needsRelayout = false;
            contentHeight = getPaddingBottom() + getPaddingTop() + lineTop;
            contentHeight += height;
            fixedHeightSpec = MeasureSpec.makeMeasureSpec(
                    contentHeight <= initialHeight ? initialHeight
                            : contentHeight, MeasureSpec.EXACTLY);
            useFixedHeight = true;
            requestLayout();
        }
        return false;
    }

    /**
     * The order matters: the rows come from the band edges found in onLayout, and measurement
     * comes before drawing. super.dispatchDraw runs last, so children paint over the text.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!hasText) {
            super.dispatchDraw(canvas);
            return;
        }
        // 初始化
        contentHeight = getPaddingBottom() + getPaddingTop();
        // 创建布局
        buildRectRows();
        // 测量
        if (drawLines(null)) {
            return;
        }
        // 创建布局成功，开始绘制
        drawLines(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * The result is truncated to int. The textSize field default uses this during construction.
     */
    public int spToPx(int sp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, getResources().getDisplayMetrics());
        return px;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Height mode and initial height come from the first layout only, so later fixed exact
        // specs do not change them.
        if (firstLayout) {
            heightMode = MeasureSpec.getMode(heightSpec);
            firstLayout = false;
            initialHeight = getMeasuredHeight();
        }
        super.onLayout(changed, l, t, r, b);
        if (!hasText) {
            return;
        }
        // 寻找子视图的行定位
        computeLineBounds();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (!hasText) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Saved so the first onLayout can read the height mode.
        heightSpec = heightMeasureSpec;
        paint.setTextSize(textSize);

        // 文本行高测量
        measureLineHeight();

        MeasureSpec.getSize(fixedHeightSpec);
        MeasureSpec.getSize(heightSpec);
        // Once drawLines has fixed a height, the parent's height spec is ignored from then on.
        if (useFixedHeight) {
            super.onMeasure(widthMeasureSpec, fixedHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
