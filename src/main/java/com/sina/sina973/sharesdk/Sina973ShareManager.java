package com.sina.sina973.sharesdk;

import com.android.overlay.RunningEnvironment;
import com.sina.sinagame.share.ShareManager;

/**
 * The app's share manager: a ShareManager whose pages can let go of the share panel and platforms
 * it keeps when they are destroyed.
 */
public class Sina973ShareManager extends ShareManager {

    static {
        // Replaces the base instance, as Sina973PlatformManager and Sina973AuthorizeManager do.
        RunningEnvironment.getInstance().removeManager(instance);
        instance = new Sina973ShareManager();
        RunningEnvironment.getInstance().addManager(instance);
    }

    /**
     * Closes the remembered share panel, if any, and forgets it and the platforms of the closing
     * page, so they do not keep its activity. Pending WeChat agents stay, since their answers may
     * still arrive.
     */
    public void release() {
        closeOneKeyShare();
        oneKeyShare = null;
        sharePlatform = null;
        qqSharePlatform = null;
    }
}
