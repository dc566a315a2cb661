/* Stand-in for the old Weibo SDK API (com.sina.weibo.sdk) that the code uses, a sign-in and share service no registry serves at this API: Weibo is never installed here, so sign-in and share end as failed; stored tokens work. */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/** Weibo share: nothing can take the message, so every result reports a failed share. */
public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return false;
    }

    public void setProgressColor(int color) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback != null) {
            callback.onWbShareFail();
        }
    }
}
