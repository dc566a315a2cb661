/*
 * Callbacks BounceBackViewPager fires when a released drag springs back at an edge.
 */
package com.sina.sina973.custom.view.customviewpager;

public interface BounceListener {
    /**
     * 左反弹
     */
    void onLeftBounce();

    /**
     * 右反弹
     */
    void onRightBounce();
}
