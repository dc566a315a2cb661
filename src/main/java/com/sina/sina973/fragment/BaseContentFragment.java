package com.sina.sina973.fragment;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the content pages: the view reuse (contentView, detachOldView), host activity, status
 * bar colour and onNewIntent hook of {@link BaseFragment2}.
 */
public class BaseContentFragment extends BaseFragment2 {

    public FragmentActivity getBaseActivity() {
        return getHostActivity();
    }
}
