/*
 * Declares one method that starts a share of an entry from an activity.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;

import com.sina.sinagame.share.entity.ShareSelectModel;

public interface ShareLauncher {

    void launch(ShareSelectModel model, Activity activity);
}
