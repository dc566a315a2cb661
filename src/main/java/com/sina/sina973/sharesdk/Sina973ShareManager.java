package com.sina.sina973.sharesdk;

import com.sina.sinagame.share.ShareManager;

/**
 * The app's share manager: a ShareManager whose pages can let go of the share panel it keeps when
 * they are destroyed.
 */
public class Sina973ShareManager extends ShareManager {

    /**
     * Closes the remembered share panel, if any, and forgets it.
     */
    public void release() {
        closeOneKeyShare();
        oneKeyShare = null;
    }
}
