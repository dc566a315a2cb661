package com.sina.sina973.sharesdk;

import com.android.overlay.RunningEnvironment;
import com.sina.sinagame.share.ShareManager;

/**
 * 973分享管理类
 */
public class Sina973ShareManager extends ShareManager {

    static {
        // Replaces the base instance, as Sina973PlatformManager and Sina973AuthorizeManager do.
        RunningEnvironment.getInstance().removeManager(instance);
        instance = new Sina973ShareManager();
        RunningEnvironment.getInstance().addManager(instance);
    }

    /**
     * Drops the platforms and the panel of the page that is closing, so they do not keep its
     * activity. Pending WeChat agents stay, since their answers may still arrive.
     */
    public void release() {
        sharePlatform = null;
        qqSharePlatform = null;
        oneKeyShare = null;
    }
}
