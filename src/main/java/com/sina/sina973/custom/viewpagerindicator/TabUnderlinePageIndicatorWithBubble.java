/*
 * Shows a horizontally scrolling tab strip bound to a ViewPager, with a sliding underline and
 * optional count badges. setViewPager registers this view as the pager's page-change listener and
 * calls updateTabs, which builds one tab per adapter page from its title and optional icon.
 * updateSelection restyles every tab and posts a scroll that centres the selected one.
 * onPageScrolled stores the page and offset that onDraw uses to slide the underline between
 * adjacent tabs, and onMeasure sets the shared tabWidth that tabs use as a minimum width. A pager
 * with an adapter must be bound before updateTabs or updateSelection is called.
 */
package com.sina.sina973.custom.viewpagerindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.just.agentweb.R;
import com.sina.sina973.utils.DisplayUtils;

public class TabUnderlinePageIndicatorWithBubble extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Fed by scrollToTab and onTouchEvent with 1, 2 or 0; when it is null neither method reports
     * anything.
     */
    private ScrollPositionListener scrollPositionListener;

    /**
     * Picked in onDraw from underlineByLength: BY_MARGIN spans the tab minus underlinePadding on
     * each side, BY_LENGTH draws a line of underlineLength centred under the tab.
     */
    enum UnderLineLengthTap {
        BY_MARGIN, BY_LENGTH
    }

    private UnderLineLengthTap underlineMode;

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private OnTabClickListener tabClickListener;

    public interface ScrollPositionListener {
        void onScrollPosition(int scrollPosition);
    }

    /**
     * Sole child of the scroll view, holding one TabItemLayout per page in adapter order, so child
     * index equals page index; onDraw, scrollToTab and updateSelection rely on that.
     */
    private final DividerLinearLayout tabStrip;

    /**
     * Set in onMeasure to an equal share of the available width, or -1 when no share applies; read
     * by TabItemLayout as a minimum width and by scrollToTab as a threshold.
     */
    private int tabWidth;
    private ViewPager viewPager;
    /**
     * Switches pages without animation; only a tap on the tab that is already current reaches
     * tabClickListener, because oldSelected is read before the switch.
     */
    private final OnClickListener tabClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TabItemLayout tab = (TabItemLayout) v;
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = tab.getTabIndex();
            viewPager.setCurrentItem(newSelected, false);
            if (oldSelected == newSelected && tabClickListener != null)
                tabClickListener.onTabClick(newSelected);
        }
    };
    /**
     * At most one centring scroll is queued; a newer request replaces it, and attach or detach
     * re-posts or removes it.
     */
    private Runnable pendingScroll;
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page, as last reported
     * by onPageScrolled.
     */
    private float positionOffset = 0f;
    /**
     * Clamped by updateTabs to the last tab and re-applied by onMeasure when the width changes.
     */
    private int selectedPosition;
    /* default line's height */
    private int underlineHeight = 3;
    private Paint underlinePaint;
    private float underlineLength = 0f;
    private boolean underlineByLength = false;
    private float underlinePadding;
    private int underlineColor;
    private int selectedTextColor;
    private String selectedFontPath;
    private String fontPath;
    private float selectedTextSize;
    private int unselectedTextColor;
    private float unselectedTextSize;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Context context;

    public TabUnderlinePageIndicatorWithBubble(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes are read by their index in the styleable array, so each index depends on that
        // array's order; text sizes default to 16, padding and length to 0.
        TypedArray attr = context.obtainStyledAttributes(attrs, com.sina.sina97973.R.styleable.UnderlinePageIndicator);
        underlinePadding = attr.getDimension(9, 0);
        underlineLength = attr.getDimension(10, 0);
        underlineByLength = attr.getBoolean(1, false);
        underlineColor = attr.getColor(11, getResources().getColor(R.color.white));

        selectedFontPath = attr.getString(7);
        fontPath = attr.getString(14);
        selectedTextColor = attr.getColor(5, getResources().getColor(com.just.agentweb.download.R.color.black));
        unselectedTextColor = attr.getColor(12, getResources().getColor(com.just.agentweb.download.R.color.black));
        selectedTextSize = attr.getFloat(6, 16f);
        unselectedTextSize = attr.getFloat(13, 16f);
        attr.recycle();

        setHorizontalScrollBarEnabled(false);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.FILL);

        // WRAP_CONTENT width lets the strip grow wider than this view so that it can scroll.
        tabStrip = new DividerLinearLayout(context, 2130969502);
        addView(tabStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds a RelativeLayout holding the title as child 0, which getTextView depends on, and a
     * badge positioned against it.
     */
    private void addTab(int index, CharSequence text, int iconResId) {
        TabItemLayout tabItemLayout = new TabItemLayout(getContext());
        tabItemLayout.tabIndex = index;
        tabItemLayout.setFocusable(true);
        tabItemLayout.setOnClickListener(tabClickHandler);

        // title and optional count are separated by "_"
        String msg = text.toString();
        // For example "News_12" gives the title "News" and the badge "12", while "News" alone
        // gives no badge; any text after a second underscore is dropped.
        String[] temp = msg.split("_");
        String msgNum = "";
        if (temp.length > 1) {
            msgNum = temp[1];
        }
        int padingIn = 0;
        // The digit count widens the badge offset: 5 gives 0, 12 gives 1, 345 gives 2, 1000 gives
        // 3; an empty or non-numeric count throws, leaving 0, but non-empty text is still shown.
        try {
            int numI = Integer.parseInt(msgNum);
            if (numI >= 1000) {
                padingIn = 3;
            } else if (numI >= 100) {
                padingIn = 2;
            } else if (numI >= 10) {
                padingIn = 1;
            }
        } catch (Exception ignored) {
        }

        TextView tvTab = new TabTextView(getContext());
        tvTab.setId(com.sina.sina97973.R.id.txt_tab_stitle);
        tvTab.setText(temp[0]);
        tvTab.setSingleLine();
        if (iconResId != 0) {
            tvTab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        RelativeLayout.LayoutParams tabTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        tabTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabTextParams.topMargin = DisplayUtils.dpToPx(getContext(), 8);
        tabItemLayout.addView(tvTab, tabTextParams);
        tvTab.setPadding(0, DisplayUtils.dpToPx(getContext(), 4), 0, 0);

        // 提示数目
        TextView tipsTab = new TextView(getContext());
        tipsTab.setTextColor(Color.parseColor("#FE6899"));
        tipsTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        tipsTab.setPadding(DisplayUtils.dpToPx(getContext(), 4), DisplayUtils.dpToPx(getContext(), 1), DisplayUtils.dpToPx(getContext(), 4), DisplayUtils.dpToPx(getContext(), 1));
        tipsTab.setBackground(getContext().getResources().getDrawable(2131230912));
        tipsTab.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tabTipsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The badge is aligned to the title's top-right corner and pushed past its right edge by a
        // negative margin, for "12" that is -(8 + 1 * 2) = -10 dp.
        tabTipsParams.addRule(RelativeLayout.ALIGN_TOP, tvTab.getId());
        tabTipsParams.addRule(RelativeLayout.ALIGN_RIGHT, tvTab.getId());
        tabTipsParams.rightMargin = DisplayUtils.dpToPx(getContext(), -(8 + padingIn * 2));
        tabItemLayout.addView(tipsTab, tabTipsParams);
        // The badge is always added but set to GONE without a count, so it takes no space.
        if (!TextUtils.isEmpty(msgNum)) {
            tipsTab.setVisibility(VISIBLE);
            tipsTab.setText(msgNum);
        } else {
            tipsTab.setVisibility(GONE);
        }

        tabStrip.addView(tabItemLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Measures at natural size first, then remeasures at exactly tabWidth if narrower, so short
     * titles fill their share while long ones keep their own width.
     */
    private class TabItemLayout extends RelativeLayout {
        private int tabIndex;

        public TabItemLayout(Context context) {
            super(context);
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public TextView getTextView() {
            return (TextView) getChildAt(0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (tabWidth > 0 && (getMeasuredWidth() < tabWidth)) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
        }
    }

    private class TabTextView extends TextView {

        public TabTextView(Context context) {
            super(context, null, 2130969502);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Posting defers the scroll until after layout, so tab positions are known when it runs.
     */
    private void scrollToTab(final int tabIndex) {
        final View tabView = tabStrip.getChildAt(tabIndex);
        if (pendingScroll != null)
            removeCallbacks(pendingScroll);
        pendingScroll = new Runnable() {
            public void run() {
                // Centres the tab: a tab at left 600 and width 200 in a 1000-wide view gives 600 -
                // (1000 - 200) / 2 = 200.
                final int scrollPos = tabView.getLeft() -
                        (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
                if (scrollPositionListener != null) {
                    // Reports 2 when the target is at least tabWidth, 1 when it is at or left of
                    // the start, and 0 between.
                    if (scrollPos >= tabWidth) {
                        scrollPositionListener.onScrollPosition(2);
                    } else if (scrollPos <= 0) {
                        scrollPositionListener.onScrollPosition(1);
                    } else {
                        scrollPositionListener.onScrollPosition(0);
                    }
                }
            }
        };
        post(pendingScroll);
    }

    float lastScrollX = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a drag this reports 1 at the left edge, 2 when scrollX equals the value from the
        // previous move, and 0 otherwise; lifting the finger resets the remembered value.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float scrollX = getScrollX();
                if (null != scrollPositionListener) {
                    if (scrollX <= 0) {
                        scrollPositionListener.onScrollPosition(1);
                    } else {
                        if (scrollX == lastScrollX) {
                            scrollPositionListener.onScrollPosition(2);
                        } else {
                            scrollPositionListener.onScrollPosition(0);
                        }
                    }
                }
                lastScrollX = scrollX;
                break;
            case MotionEvent.ACTION_UP:
                lastScrollX = 0;
                break;
        }
        // The events are only observed here; scrolling itself is left to the base class.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        this.positionOffset = positionOffset;
        // Invalidating here redraws the underline at each step of a swipe.
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are restyled and centred before the event is forwarded.
        updateSelection(position);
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

    private static final CharSequence EMPTY_TEXT = "";

    /**
     * Rebuilds all tabs from the bound pager's adapter; null titles become empty text, because
     * addTab calls toString on the title.
     */
    public void updateTabs() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconAdapter = null;
        if (adapter instanceof IconPagerAdapter) {
            iconAdapter = (IconPagerAdapter) adapter;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TEXT;
            }
            int iconResId = 0;
            if (iconAdapter != null) {
                iconResId = iconAdapter.getIconResId(i);
            }
            addTab(i, title, iconResId);
        }
        // Keeps the selection in range when the adapter has shrunk, then reapplies styles and
        // centring.
        if (selectedPosition >= count) {
            selectedPosition = count - 1;
        }
        updateSelection(selectedPosition);
        requestLayout();
    }

    /**
     * Throws if no pager is bound; every tab is first reset to the unselected colour and size,
     * then the selected one is overridden with its own colour, size, font and a centring scroll.
     */
    public void updateSelection(int position) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedPosition = position;
        viewPager.setCurrentItem(position);
        final int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabStrip.getChildAt(i);

            boolean isSelected = (i == position);

            if (child instanceof TabItemLayout) {
                // Fonts are loaded from assets only when both font paths are set, and are loaded
                // again on each call for each tab.
                if (selectedFontPath != null && fontPath != null) {
                    Typeface fontFace = Typeface.createFromAsset(context.getAssets(), fontPath);
                    ((TabItemLayout) child).getTextView().setTypeface(fontFace);
                }
            }
            TabItemLayout tabItemLayout = (TabItemLayout) child;
            tabItemLayout.getTextView().setTextColor(unselectedTextColor);
            tabItemLayout.getTextView().setTextSize(unselectedTextSize);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(position);
                if (child instanceof TabItemLayout) {
                    if (selectedFontPath != null && fontPath != null) {
                        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), selectedFontPath);
                        ((TabItemLayout) child).getTextView().setTypeface(fontFace);
                    }
                }
                tabItemLayout.getTextView().setTextColor(selectedTextColor);
                tabItemLayout.getTextView().setTextSize(selectedTextSize);
            }
        }
    }

    /**
     * Rebinding the same pager does nothing; a pager without an adapter is rejected before any
     * listener changes.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            // The previous pager is detached first; the single-listener setter replaces any
            // listener it had, and external callers get page events through pageChangeListener
            // instead.
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = view;
        view.setOnPageChangeListener(this);
        updateTabs();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posts a scroll that onDetachedFromWindow removed, so a selection made while detached
        // is still centred.
        if (pendingScroll != null)
            post(pendingScroll);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null)
            removeCallbacks(pendingScroll);
    }

    /**
     * The underline is drawn over the content along the bottom edge, underlineHeight pixels tall.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int childCount = tabStrip.getChildCount();
        if (isInEditMode() || childCount == 0) {
            return;
        }

        final int height = getHeight();
        underlinePaint.setColor(underlineColor);
        if (underlineByLength) {
            underlineMode = UnderLineLengthTap.BY_LENGTH;
        } else {
            underlineMode = UnderLineLengthTap.BY_MARGIN;
        }
        // default: line below current tab
        final View currentTab = tabStrip.getChildAt(currentPosition);
        float lineLeft = 0;
        float lineRight = 0;
        if (underlineMode == UnderLineLengthTap.BY_MARGIN) {
            lineLeft = currentTab.getLeft();
            lineRight = currentTab.getRight();
            // if there is an offset, start interpolating left and right coordinates between current and next tab
            if (positionOffset > 0f && currentPosition < childCount - 1) {
                final View nextTab = tabStrip.getChildAt(currentPosition + 1);
                final float nextTabLeft = nextTab.getLeft();
                final float nextTabRight = nextTab.getRight();
                // With the current tab spanning 0 to 200, the next tab spanning 200 to 500, an
                // offset of 0.5 and a padding of 10, the line runs from 110 to 340.
                lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft) + underlinePadding;
                lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight) - underlinePadding;
            } else {
                lineLeft += underlinePadding;
                lineRight -= underlinePadding;
            }
        } else if (underlineMode == UnderLineLengthTap.BY_LENGTH) {
            float currentLeft = currentTab.getLeft();
            float currentWidth = currentTab.getRight() - currentLeft;
            if (positionOffset > 0f && currentPosition < childCount - 1) {
                final View nextTab = tabStrip.getChildAt(currentPosition + 1);
                final float nextTabLeft = nextTab.getLeft();
                final float nextTabWidth = nextTab.getRight() - nextTabLeft;
                // With the current tab at 0 and 200 wide, the next at 200 and 300 wide, an offset
                // of 0.5 and a length of 40, the left edge is 100 + (250 - 40) / 2 = 205 and the
                // right edge is 245.
                lineLeft = positionOffset * nextTabLeft + (1f - positionOffset) * currentLeft;
                lineLeft += (positionOffset * nextTabWidth + (1f - positionOffset) * currentWidth - underlineLength) / 2;
            } else {
                lineLeft = currentLeft + (currentWidth - underlineLength) / 2;
            }
            lineRight = lineLeft + underlineLength;
        }
        canvas.drawRect(lineLeft, height - underlineHeight, lineRight, height, underlinePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        // The viewport fills only under an exact width, so a narrow strip stretches to the full
        // width.
        setFillViewport(lockedExpanded);

        final int childCount = tabStrip.getChildCount();
        // tabWidth is computed before super.onMeasure so the tabs see it: 1080 with four tabs
        // gives 270 and two tabs each get half; one tab or an unspecified width gives -1, leaving
        // natural widths.
        if (childCount > 1 &&
                (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                tabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * (1.0f / childCount));
            } else {
                tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            tabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // After a width change the selected tab is centred again for the new size.
        if (lockedExpanded && oldWidth != newWidth && viewPager != null) {
            // Recenter the tab display if we're at a new (scrollable) size.
            updateSelection(selectedPosition);
        }
    }
}
