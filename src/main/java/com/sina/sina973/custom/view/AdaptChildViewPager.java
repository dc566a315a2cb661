package com.sina.sina973.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Takes its height from the child at the current item index instead of the tallest page.
 */
public class AdaptChildViewPager extends ViewPager {

    public AdaptChildViewPager(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    protected void onMeasure(int paramInt1, int paramInt2) {
        View localView = getChildAt(getCurrentItem());
        int i;
        if (localView != null) {
            // An UNSPECIFIED height lets the child report its natural height.
            localView.measure(paramInt1, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            i = localView.getMeasuredHeight();
        } else {
            i = 0;
        }
        // With no child the pager is 0 px tall.
        super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.EXACTLY));
    }
}
