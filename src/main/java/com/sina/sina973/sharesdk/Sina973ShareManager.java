package com.sina.sina973.sharesdk;

import com.sina.sinagame.share.ShareManager;

/**
 * The app's share manager; release() lets a closing detail page drop its share panel and the
 * platform it shared to.
 */
public class Sina973ShareManager extends ShareManager {

    public void release() {
        closeOneKeyShare();
        oneKeyShare = null;
        sharePlatform = null;
    }
}
