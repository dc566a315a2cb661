/*
 * Builds one ImageView child per page of the attached ViewPager's adapter and marks the current
 * page's child as selected, so each icon can use a selected state. The children are rebuilt only
 * by setViewPager and setIndicatorAttr; later changes to the adapter's count are not picked up. As
 * the pager's change listener it updates the selection first and then passes each of the three
 * callbacks on to the listener set here.
 */
package com.sina.sina973.custom.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One icon per page of a ViewPager (the adapter's IconPagerAdapter icons, or the indicator
 * drawable set with setIndicatorAttr); the current page's icon is selected. Page changes are
 * passed on to the listener set here.
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * This is used only for adapters that are not an IconPagerAdapter. A value of 0 leaves those
     * icons empty.
     */
    private int indicatorRes;
    private int selected;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Before a pager is set, this only clears the children, because notifyDataSetChanged finds no
     * adapter.
     */
    public void setIndicatorAttr(int drawableRes) {
        indicatorRes = drawableRes;
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // The current page is read before the rebuild, so the rebuild's clamped setCurrentItem
        // keeps the pager on that page.
        selected = pager.getCurrentItem();
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * This moves the pager and also updates the icons. A value outside the children's range just
     * leaves every icon unselected.
     */
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        selected = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
    }

    /**
     * Every rebuild starts from an empty layout, so repeated calls never stack duplicate icons.
     * Each icon is wrapped in 4dp margins on its left and right.
     */
    private void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            int res = adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : indicatorRes;
            if (res != 0) {
                icon.setImageResource(res);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(icon, params);
        }
        // The selection is clamped to the new page range. For example, a selected value of 5 with
        // 3 pages gives 2, and with 0 pages it gives 0.
        setCurrentItem(Math.min(selected, Math.max(0, adapter.getCount() - 1)));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator updates its own icons before the outside listener hears of the page, so
        // that listener sees the new selection already drawn.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
