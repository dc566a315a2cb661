/*
 * A view group that flows its children along lines: in rows, left to right, for orientation 0, or
 * in columns, top to bottom, otherwise. A child starts a new line when it would overflow or when
 * it asks for a break. onMeasure does all the placement: it measures each child, stores its
 * position in the child's LayoutParams and counts how many children fit within maxLines. onLayout
 * then reads those stored positions and gives a zero-size frame to every child past the counted
 * limit. Spacing comes from a child's LayoutParams when set there, and otherwise from the layout's
 * defaults.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sina97973.R;

public class FlowLayout extends ViewGroup {
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    /**
     * 0 flows in rows. Any other value flows in columns, and onMeasure swaps width and height
     * throughout.
     */
    private int orientation = 0;
    /**
     * When true, drawChild overlays spacing arrows and break marks.
     */
    private boolean debugDraw = false;
    /**
     * Maximum number of lines. A child that would start a line beyond it is not shown, and neither
     * is any child after it.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Index of the first child left out by maxLines. onMeasure sets it and onLayout reads it; it
     * equals the child count when all children fit.
     */
    private int shownChildCount = 0;

    public FlowLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FlowLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private Paint createPaint(final int color) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0f);
        return paint;
    }

    /**
     * Debug overlay: yellow arrows mark per-child spacing, green arrows mark the layout default,
     * and a red tick marks the leading edge of a child that forces a line break.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);

        if (!debugDraw) {
            return more;
        }

        // register paints
        final Paint rightPaint = createPaint(Color.YELLOW);
        final Paint bottomPaint = createPaint(Color.GREEN);
        final Paint breakPaint = createPaint(Color.RED);

        float x;
        float y;
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();

        // draw spacing on right side
        if (lp.horizontalSpacing > 0) {
            x = child.getRight();
            y = child.getTop() + (child.getHeight() / 2.0f);
            canvas.drawLine(x, y, x + lp.horizontalSpacing, y, rightPaint);
            canvas.drawLine(x + lp.horizontalSpacing - 4.0f, y - 4.0f, x + lp.horizontalSpacing, y, rightPaint);
            canvas.drawLine(x + lp.horizontalSpacing - 4.0f, y + 4.0f, x + lp.horizontalSpacing, y, rightPaint);
        } else if (horizontalSpacing > 0) {
            x = child.getRight();
            y = child.getTop() + (child.getHeight() / 2.0f);
            canvas.drawLine(x, y, x + horizontalSpacing, y, bottomPaint);
            canvas.drawLine(x + horizontalSpacing - 4.0f, y - 4.0f, x + horizontalSpacing, y, bottomPaint);
            canvas.drawLine(x + horizontalSpacing - 4.0f, y + 4.0f, x + horizontalSpacing, y, bottomPaint);
        }

        // draw spacing at bottom of view
        if (lp.verticalSpacing > 0) {
            x = child.getLeft() + (child.getWidth() / 2.0f);
            y = child.getBottom();
            canvas.drawLine(x, y, x, y + lp.verticalSpacing, rightPaint);
            canvas.drawLine(x - 4.0f, y + lp.verticalSpacing - 4.0f, x, y + lp.verticalSpacing, rightPaint);
            canvas.drawLine(x + 4.0f, y + lp.verticalSpacing - 4.0f, x, y + lp.verticalSpacing, rightPaint);
        } else if (verticalSpacing > 0) {
            x = child.getLeft() + (child.getWidth() / 2.0f);
            y = child.getBottom();
            canvas.drawLine(x, y, x, y + verticalSpacing, bottomPaint);
            canvas.drawLine(x - 4.0f, y + verticalSpacing - 4.0f, x, y + verticalSpacing, bottomPaint);
            canvas.drawLine(x + 4.0f, y + verticalSpacing - 4.0f, x, y + verticalSpacing, bottomPaint);
        }

        // draw break
        if (lp.breakLine) {
            if (orientation == 0) {
                x = child.getLeft();
                y = child.getTop() + (child.getHeight() / 2.0f);
                canvas.drawLine(x, y - 6.0f, x, y + 6.0f, breakPaint);
            } else {
                x = child.getLeft() + (child.getWidth() / 2.0f);
                y = child.getTop();
                canvas.drawLine(x - 6.0f, y, x + 6.0f, y, breakPaint);
            }
        }

        return more;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Together with the generate methods, this gives every child FlowLayout.LayoutParams, which
     * onMeasure and onLayout cast to.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * A child's own spacing wins when it is set; otherwise the layout's default applies.
     */
    private int getHorizontalSpacing(LayoutParams child) {
        return child.hasHorizontalSpacing()
                ? child.horizontalSpacing
                : horizontalSpacing;
    }

    private int getVerticalSpacing(LayoutParams child) {
        return child.hasVerticalSpacing()
                ? child.verticalSpacing
                : verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Primary means along a line and secondary means across lines. currentLinePosition is
        // where the current child ends on its line, and linePosition is that end plus spacing,
        // which is where the next child would start.
        int currentLinePosition = 0;
        int linePosition = 0;
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec) - (getPaddingRight() + getPaddingLeft());
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec) - (getPaddingTop() + getPaddingBottom());
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        // In column mode the available primary length and its mode come from the height spec.
        if (orientation != 0) {
            selfWidth = selfHeight;
            selfWidthMode = selfHeightMode;
        }

        int readLineCount = 1;// 纪录当前的实际行数;
        // Thickness of the current line: the largest value of a child's cross size plus its cross
        // spacing.
        int currentLineSecondaryWidth = 0;
        // Sum of the thicknesses of all completed lines, which is also the offset of the current
        // line.
        int totalSecondaryWidth = 0;
        int totalPrimaryNeededWidth = 0;
        // Largest child cross size on the current line, without spacing. It is added once at the
        // end, so the last line carries no trailing spacing.
        int maxSecondaryNeededWidth = 0;
        int secondaryWidth;
        int primaryWidth;


        final int count = getChildCount();
        // All children are assumed to fit until maxLines cuts the loop short.
        shownChildCount = count;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // We need to retrieve the layout params to specifically know how
            // much there is in-between
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // this will allow content in the view to determine its size
            child.measure(
                    ViewGroup.getChildMeasureSpec(
                            widthMeasureSpec,
                            getPaddingLeft() + getPaddingRight(),
                            lp.width),
                    ViewGroup.getChildMeasureSpec(
                            heightMeasureSpec,
                            getPaddingTop() + getPaddingBottom(),
                            lp.height));

            // 在计算主坐标时，一定要注意如果是竖排的那么主坐标主要是在y轴；跟水平方向相反(水平方向排列是x轴所以一切计算都是在x轴上) //
            // calculate the horizontal and vertical spacing
            final int hSpacing = getHorizontalSpacing(lp);
            final int vSpacing = getVerticalSpacing(lp);

            // Read as width and height for rows, then swapped below for columns.
            int measuredPrimaryWidth = child.getMeasuredWidth();
            int measuredSecondaryWidth = child.getMeasuredHeight();

            if (orientation == 0) {
                primaryWidth = hSpacing;
                secondaryWidth = vSpacing;
            } else {
                primaryWidth = vSpacing;
                secondaryWidth = hSpacing;
                measuredPrimaryWidth = child.getMeasuredHeight();
                measuredSecondaryWidth = child.getMeasuredWidth();
            }
            // only need to check it if the mode is not currently unspecified
            // If the view doesn't fit in the current row, then move down to a new line
            currentLinePosition = linePosition + measuredPrimaryWidth;// 当前线上面的所有控件的长度；
            linePosition = currentLinePosition + primaryWidth;// 更新linePosition为再加上当前控件的间隔后；

            // A line breaks when the child asks for it or when its end passes the available
            // length, unless that length is UNSPECIFIED. Example: width 300, children 100 wide,
            // spacing 20. The ends are 100, 220, then 340 > 300, so the third child starts a new
            // line at 0, and the next child would start at 120.
            if (((lp.breakLine || (selfWidthMode != MeasureSpec.UNSPECIFIED && currentLinePosition > selfWidth)))) {// 符合换行添加逻辑；
                readLineCount++;
                // The child that would start an extra line, and every child after it, is left out
                // of this pass and laid out with no size.
                if (readLineCount > maxLines) {
                    // i is a child index, so GONE children before it are still counted; onLayout
                    // compares indexes the same way.
                    shownChildCount = i;
                    break;
                }
                // the current position is now the next row
                totalSecondaryWidth += currentLineSecondaryWidth;// 在换行之前把最大的除当前行外的最大高度加到横向的高度上；
                currentLineSecondaryWidth = measuredSecondaryWidth + secondaryWidth;// 更新线上的最大高度；
                linePosition = measuredPrimaryWidth + primaryWidth;// 更新当前行的长度；别忘了间隔；
                // Cross-size tracking restarts with this child for the new line.
                maxSecondaryNeededWidth = measuredSecondaryWidth;
                currentLinePosition = measuredPrimaryWidth;
            }
            currentLineSecondaryWidth = Math.max(currentLineSecondaryWidth, measuredSecondaryWidth + secondaryWidth);// 线上最大高度计算；
            maxSecondaryNeededWidth = Math.max(maxSecondaryNeededWidth, measuredSecondaryWidth);

            // now that we know where we will place the view, store the position
            int newX;
            int newY;

            // The child starts at its end minus its own length, plus padding. The line's offset
            // comes from the completed lines.
            if (orientation == 0) {
                newX = getPaddingLeft() + (currentLinePosition - measuredPrimaryWidth);
                newY = getPaddingTop() + (totalSecondaryWidth);
            } else {
                newX = getPaddingLeft() + (totalSecondaryWidth);
                newY = getPaddingTop() + (currentLinePosition - measuredPrimaryWidth);
            }
            ((LayoutParams) child.getLayoutParams()).setPosition(newX, newY);
            // record our max needed width
            totalPrimaryNeededWidth = Math.max(totalPrimaryNeededWidth, currentLinePosition);

        }

        // Adds padding and the last line's thickness. The longest line end, which leaves out
        // trailing spacing, gives the primary size.
        if (orientation == 0) {

            totalPrimaryNeededWidth += getPaddingLeft() + getPaddingRight();// 加上内边距
            totalSecondaryWidth += maxSecondaryNeededWidth + getPaddingBottom() + getPaddingTop();
        } else {
            totalPrimaryNeededWidth += getPaddingBottom() + getPaddingTop();
            totalSecondaryWidth += maxSecondaryNeededWidth + getPaddingLeft() + getPaddingRight();
        }
        // resolveSize fits each needed size to the parent's spec. In column mode the primary size
        // goes to the height.
        if (orientation == 0) {
            setMeasuredDimension(
                    resolveSize(totalPrimaryNeededWidth, widthMeasureSpec),
                    resolveSize(totalSecondaryWidth, heightMeasureSpec)
            );
        } else {
            setMeasuredDimension(
                    resolveSize(totalSecondaryWidth, widthMeasureSpec),
                    resolveSize(totalPrimaryNeededWidth, heightMeasureSpec));
        }

    }


    /**
     * Children at or past shownChildCount get a zero-size frame and take no space. The rest take
     * the positions onMeasure stored, at their measured size.
     */
    @Override
    protected void onLayout(boolean b, int left, int top, int width, int height) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (i >= shownChildCount) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.x,
                    lp.y,
                    lp.x + child.getMeasuredWidth(),
                    lp.y + child.getMeasuredHeight());
        }
    }

    /**
     * Attributes are read by index in the FlowLayout styleable: spacing defaults to 0 and maxLines
     * to unlimited. recycle runs in finally even if a read throws.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            horizontalSpacing = a.getDimensionPixelSize(1, 0);
            verticalSpacing = a.getDimensionPixelSize(6, 0);
            orientation = a.getInteger(5, 0);
            debugDraw = a.getBoolean(0, false);
            maxLines = a.getInteger(4, Integer.MAX_VALUE);
        } finally {
            a.recycle();
        }
    }

    /**
     * Per-child spacing and break settings, plus the position onMeasure computes for the child.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * Marks a spacing as unset so the layout default is used.
         */
        private static int UNSET = -1;

        private int horizontalSpacing = UNSET;
        private int verticalSpacing = UNSET;
        /**
         * Makes this child start a new line whatever space is left.
         */
        private boolean breakLine = false;

        /**
         * Position in this layout's coordinates, written by onMeasure and read by onLayout.
         */
        private int x;
        private int y;

        public LayoutParams(final Context c, final AttributeSet attrs) {
            super(c, attrs);
            initAttributes(c, attrs);
        }

        /**
         * Only width and height come from source; spacing stays unset and breakLine stays false.
         */
        public LayoutParams(final ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        private void initAttributes(Context context, AttributeSet attrs) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
            try {
                horizontalSpacing = a.getDimensionPixelSize(0, UNSET);
                verticalSpacing = a.getDimensionPixelSize(2, UNSET);
                breakLine = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != UNSET;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != UNSET;
        }
    }


}
