/*
 * Provides the pages of a banner ViewPager from a list of prepared views. When more than one view
 * is given, a randomly colored placeholder page is added at each end. Pages are handed to the
 * pager by identity.
 */
package com.sina.sina973.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sina.game.color.RandomColorPicker;

/**
 * The pager's item key is the View itself, so instantiateItem, destroyItem and isViewFromObject
 * all work on the same stored view objects.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<>();
    private Context context;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    private View createPlaceholderView() {
        ImageView placeholderView = new ColorSimpleDraweeView(context);
        placeholderView.setBackgroundColor(Color.parseColor(RandomColorPicker.getInstance().getColor("")));
        return placeholderView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and re-create every page on each
        // notifyDataSetChanged, so a new list from setViews is always shown fully.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view is attached as is, so each view in the list must not already have a
        // parent when its page is created.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }


    /**
     * Copies the caller's list, so later changes to that list do not reach the pager; callers
     * still need notifyDataSetChanged to refresh it.
     */
    public void setViews(List<View> view) {

        List<View> temp = new ArrayList<>(view);

        // For three views the stored list becomes placeholder, v1, v2, v3, placeholder, so
        // getCount returns five. A single view or an empty list is stored unchanged.
        if(view.size()  > 1 ) {
            temp.add(0, createPlaceholderView() );
            temp.add(    createPlaceholderView() );
        }

        this.views.clear();
        this.views.addAll(temp);
    }
}
