package com.sina.sina973.fragment;

/**
 * 简单的{@link BaseFragment2}
 */
public class SimpleFragment extends BaseFragment2 {

    /**
     * 不显示状态栏颜色
     */
    @Override
    protected void applyStatusBarColor() {

    }
}
