package com.sina.sina973.fragment;

import android.view.View;
import android.view.ViewGroup;

/**
 * {@link BaseFragment2} for the pages that keep their view in rootView.
 */
public class BaseFragment extends BaseFragment2 {

    protected View rootView;

    /**
     * Like detachOldView, for rootView: true when there is no view yet and one must be inflated;
     * otherwise the old view leaves its parent so it can be returned again.
     */
    protected boolean shouldCreateView() {
        if (rootView == null) {
            return true;
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return false;
    }
}
