package com.sina.sinagame.windowattacher;

import android.app.Activity;

import com.sina.sinagame.share.callback.OneKeyShare;

/**
 * A share panel laid over an activity: a WindowAttacher that is also a OneKeyShare, so a page
 * holding it as its OneKeyShare can detach it when the page goes away.
 */
public abstract class ShareWindowAttacher extends WindowAttacher implements OneKeyShare {

    public ShareWindowAttacher(Activity activity, int layoutResId, int touchMaskId) {
        super(activity, layoutResId, touchMaskId);
    }
}
