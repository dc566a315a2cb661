/*
 * A ViewPager used like tabs: pages change only through setCurrentItem, always without animation,
 * and the pager claims no touches.
 */
package com.sina.sina973.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/*
    A `ViewPager` whose swiping is disabled and whose page changes are not animated.
 */
public class TabLikeViewPager extends ViewPager {

    private boolean swipeEnabled = false;

    private boolean smoothScroll = false;

    public TabLikeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Both overloads pass the field, which is false, so any smoothScroll argument from a
        // caller is ignored.
        super.setCurrentItem(item, this.smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here keeps the pager from taking touches from its pages. onTouchEvent
        // also returns false, which leaves touches the pages don't handle to the parent.
        return swipeEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled ? super.onTouchEvent(ev) : false;
    }

}
