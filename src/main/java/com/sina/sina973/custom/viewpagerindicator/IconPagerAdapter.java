package com.sina.sina973.custom.viewpagerindicator;

/**
 * A pager adapter that also gives each page's tab icon.
 */
public interface IconPagerAdapter {
    /**
     * The drawable shown on the tab of the page at index, or 0 for none.
     */
    int getIconResId(int index);
}
