/*
 * Draws a horizontally scrolling row of text tabs bound to a ViewPager, with a colored underline
 * that slides between tabs as pages scroll. setViewPager makes this view the pager's page-change
 * listener and calls populateTabs, which builds one TabView per adapter page and then calls
 * setCurrentTab. Pager scroll callbacks store currentPosition and positionOffset, which onDraw
 * reads to place the underline. Selection changes pass through setCurrentTab, which restyles every
 * tab and posts a scroll that centers the chosen one. Scroll position is reported to an optional
 * listener as 0, 1 or 2, and every page callback is forwarded to an optional outer listener.
 */
package com.sina.sina973.custom.viewpagerindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.just.agentweb.R;

public class TabUnderlinePageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final CharSequence EMPTY_TITLE = "";
    /**
     * Index last passed to setCurrentTab; populateTabs clamps it to the page count and onMeasure
     * reapplies it when the width changes.
     */
    private int selectedTab;

    public interface OnTabSelectedListener {

        void onTabSelected(int position);

    }

    public interface OnScrollPositionListener {

        void onScrollPosition(int state);

    }

    enum UnderLineLengthTap {
        BY_MARGIN, BY_LENGTH
    }

    private final DividerLinearLayout tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabSelectedListener tabSelectedListener;
    private OnScrollPositionListener scrollPositionListener;
    private Runnable pendingScroll;
    private float textSize;
    private int textColor;
    private float selectedTextSize;
    private int selectedTextColor;
    private String fontPath;
    private String selectedFontPath;
    /**
     * Both fields are written only by onPageScrolled; the offset is the fraction of the way from
     * currentPosition toward the next page.
     */
    private int currentPosition = 0;
    private float positionOffset = 0f;
    private Paint paint;
    /**
     * Bar thickness in pixels, so the underline covers the bottom 3 pixels of the view.
     */
    private int underlineHeight = 3;
    private float underlineLength = 0;
    private boolean underlineByLength = false;
    /**
     * Scroll offset seen at the previous ACTION_MOVE, compared against the next one and reset to 0
     * on ACTION_UP.
     */
    float lastScrollX = 0;
    private int underlineColor;
    private float underlinePadding;
    /**
     * Set in onMeasure; it stays at -1 when the width is unbounded or there is at most one tab.
     */
    private int scrollThreshold;

    private UnderLineLengthTap underlineByLengthMode;
    private Context context;

    public TabUnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes are read by position in the styleable array, so each index below must match
        // the array's declared order; defaults apply when an attribute is absent.
        final TypedArray a = context.obtainStyledAttributes(attrs, com.sina.sina97973.R.styleable.UnderlinePageIndicator);
        underlinePadding = a.getDimension(9, 0);
        underlineLength = a.getDimension(10, 0);
        underlineByLength = a.getBoolean(1, false);
        underlineColor = a.getColor(11, getResources().getColor(R.color.white));
        selectedFontPath = a.getString(7);
        fontPath = a.getString(14);
        selectedTextColor = a.getColor(5, getResources().getColor(com.just.agentweb.download.R.color.black));
        textColor = a.getColor(12, getResources().getColor(com.just.agentweb.download.R.color.black));
        // Read as plain floats and later passed to TextView.setTextSize, which treats them as sp.
        selectedTextSize = a.getFloat(6, 16f);
        textSize = a.getFloat(13, 16f);
        a.recycle();
        setHorizontalScrollBarEnabled(false);
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        tabStrip = new DividerLinearLayout(context, 2130969502);
        // The strip wraps its content so it can grow wider than this view and scroll; onMeasure
        // stretches it when the width is exact.
        addView(tabStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addTab(int position, CharSequence text, int iconResId) {
        final TabView tabView = new TabView(getContext());
        tabView.position = position;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
        tabView.setSingleLine();
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        // Zero width with weight 1 lets tabs split the spare width evenly when the viewport is
        // filled.
        tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final TabView tabView = (TabView) v;
            // Read before setCurrentItem changes it, so reselecting the current tab can be told
            // apart from switching tabs.
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getPosition();
            // Switching happens without animation; only a click on the already selected tab
            // reaches tabSelectedListener.
            viewPager.setCurrentItem(newSelected, false);
            if (oldSelected == newSelected && tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(newSelected);
            }
        }
    };

    private void scrollToTab(int tabIndex) {
        final View tabView = tabStrip.getChildAt(tabIndex);
        final View view = tabView;

        // Cancelling the earlier runnable means only the latest requested tab is scrolled to.
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }

        // Posting defers the work until after layout, when the tab's left edge and width are
        // valid.
        pendingScroll = new Runnable() {
            @Override
            public void run() {
                // Centers the tab: with the tab at left 600, tab width 200 and view width 1000,
                // scrollX is 600 - 400 = 200.
                final int scrollX = view.getLeft() - (getWidth() - view.getWidth()) / 2;
                smoothScrollTo(scrollX, 0);
                pendingScroll = null;
                if (scrollPositionListener != null) {
                    // The computed target, not the clamped scroll position, is compared: 2 at or
                    // past the threshold, 1 at or below 0, otherwise 0.
                    if (scrollX >= scrollThreshold) {
                        scrollPositionListener.onScrollPosition(2);
                    } else {
                        if (scrollX <= 0)
                            scrollPositionListener.onScrollPosition(1);
                        else
                            scrollPositionListener.onScrollPosition(0);
                    }
                }
            }
        };
        post(pendingScroll);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stored for onDraw; invalidate makes the underline follow the drag on every callback.
        this.currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentTab(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void populateTabs() {
        // Clearing first keeps repeated calls from adding duplicate tabs.
        this.tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconAdapter = null;
        // Icons come only from an adapter implementing IconPagerAdapter; 0 means no icon.
        if (adapter instanceof IconPagerAdapter) {
            iconAdapter = (IconPagerAdapter) adapter;
        }
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconAdapter != null) {
                iconResId = iconAdapter.getIconResId(i);
            }
            addTab(i, title, iconResId);
        }
        // Keeps the selection in range when pages were removed, e.g. selectedTab 5 with 3 pages
        // becomes 2, and with 0 pages it becomes 0.
        if (selectedTab >= count) {
            selectedTab = Math.max(count - 1, 0);
        }
        setCurrentTab(selectedTab);
        requestLayout();
    }

    public void setCurrentTab(int tabIndex) {
        // Tabs cannot be selected before setViewPager has bound a pager.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.selectedTab = tabIndex;
        viewPager.setCurrentItem(tabIndex);
        // Every tab is first given the normal font, color and size, then the selected tab is
        // overwritten with the selected style.
        final int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabStrip.getChildAt(i);
            // Custom fonts apply only when both asset paths are set; a Typeface is loaded from
            // assets for each tab on every call.
            if (child instanceof TextView && selectedFontPath != null && fontPath != null) {
                Typeface font = Typeface.createFromAsset(context.getAssets(), fontPath);
                ((TextView) child).setTypeface(font);
            }
            ((TextView) child).setTextColor(textColor);
            ((TextView) child).setTextSize(textSize);
            final boolean isSelected = (i == tabIndex);
            child.setSelected(isSelected);
            if (isSelected) {
                // Only posts the scroll, so the strip moves after this method returns.
                scrollToTab(tabIndex);
                if (child instanceof TextView && selectedFontPath != null && fontPath != null) {
                    Typeface selectedFont = Typeface.createFromAsset(context.getAssets(), selectedFontPath);
                    ((TextView) child).setTypeface(selectedFont);
                }
                ((TextView) child).setTextColor(selectedTextColor);
                ((TextView) child).setTextSize(selectedTextSize);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager is a no-op, and the pager must already have an adapter.
        if (viewPager == view) {
            return;
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            // Detaches the previous pager so it stops driving this indicator.
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = view;
        view.setOnPageChangeListener(this);
        populateTabs();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll left pending while detached is posted again once the view is attached.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the queued scroll on detach; the runnable is kept so attaching again can repost
        // it.
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    /**
     * Tab label that remembers its adapter index for the click listener; its style comes from the
     * default style attribute passed to the constructor.
     */
    private class TabView extends TextView {

        private int position;

        public TabView(Context context) {
            super(context, null, 2130969502);
        }

        public int getPosition() {
            return position;
        }

        @Override
        public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        int childCount = tabStrip.getChildCount();
        // Nothing is drawn in the layout editor or before tabs exist.
        if (isInEditMode() || (childCount == 0)) {
            return;
        }
        paint.setColor(underlineColor);
        // default: line below current tab
        View currentTab = tabStrip.getChildAt(currentPosition);
        if (underlineByLength) {
            this.underlineByLengthMode = UnderLineLengthTap.BY_LENGTH;
        } else {
            this.underlineByLengthMode = UnderLineLengthTap.BY_MARGIN;
        }
        float lineLeft = 0;
        float lineRight = 0;
        // Spans the interpolated tab, inset by the padding: tabs 0–200 and 200–500 at offset 0.5
        // with padding 10 give 110 to 340.
        if (underlineByLengthMode == UnderLineLengthTap.BY_MARGIN) {
            lineLeft = currentTab.getLeft();
            lineRight = currentTab.getRight();
            // if there is an offset, start interpolating left and right coordinates between current and next tab
            if (positionOffset > 0f && currentPosition < childCount - 1) {
                View nextTab = tabStrip.getChildAt(currentPosition + 1);
                final float nextTabLeft = nextTab.getLeft();
                final float nextTabRight = nextTab.getRight();
                lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
                lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight);
                lineLeft = lineLeft + underlinePadding;
                lineRight = lineRight - underlinePadding;
            } else {
                lineLeft = lineLeft + underlinePadding;
                lineRight = lineRight - underlinePadding;
            }
        } else if (underlineByLengthMode == UnderLineLengthTap.BY_LENGTH) {
            // A fixed-length bar centered on the interpolated tab: tabs 0–200 and 200–400, offset
            // 0.25 and length 40 give width 200, left 50 + 80 = 130, right 170.
            lineLeft = currentTab.getLeft();
            float currentTabLength = (currentTab.getRight() - lineLeft);
            if (positionOffset > 0f && currentPosition < childCount - 1) {
                View nextTab = tabStrip.getChildAt(currentPosition + 1);
                final float nextTabLeft = nextTab.getLeft();
                final float nextTabLength = (nextTab.getRight() - nextTabLeft);
                float adaptedLength = nextTabLength * positionOffset + currentTabLength * (1f - positionOffset);
                lineLeft = (nextTabLeft * positionOffset + lineLeft * (1f - positionOffset));
                lineLeft = lineLeft + (adaptedLength - underlineLength) / 2;
                lineRight = lineLeft + underlineLength;
            } else {
                lineLeft = lineLeft + (currentTabLength - underlineLength) / 2;
                lineRight = lineLeft + underlineLength;
            }
        }
        // Coordinates are tab positions within the strip; the canvas is already shifted by the
        // scroll, so the bar moves with the tabs.
        canvas.drawRect(lineLeft, height - underlineHeight, lineRight, height, paint);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width stretches the strip to fill the viewport.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        final int childCount = tabStrip.getChildCount();
        // With a 1000-pixel width, more than two tabs give a threshold of 400 and exactly two give
        // 500.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                scrollThreshold = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                scrollThreshold = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            scrollThreshold = -1;
        }
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();
        // After a width change, reapplying the selection recenters the selected tab for the new
        // layout.
        if (lockedExpanded && oldWidth != newWidth && viewPager != null) {
            setCurrentTab(selectedTab);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Reports 1 at the left edge, 2 when the offset did not change since the last
                // move, otherwise 0.
                float currentScrollX = getScrollX();
                if (null != scrollPositionListener) {
                    if (currentScrollX <= 0.0f) {
                        scrollPositionListener.onScrollPosition(1);
                    } else if (currentScrollX == lastScrollX) {
                        scrollPositionListener.onScrollPosition(2);
                    } else {
                        scrollPositionListener.onScrollPosition(0);
                    }
                }
                lastScrollX = currentScrollX;
                break;

            case MotionEvent.ACTION_UP:
                lastScrollX = 0.0f;
                break;
        }

        // The parent class still performs the actual scrolling and flinging.
        return super.onTouchEvent(event);
    }
}
