/*
 * Abstract base for platform state listeners that defines integer action codes 1 to 7; each
 * callback receives one of them as shareAction to say which operation it reports.
 */
package com.sina.sinagame.sharesdk;

import com.sina.sinagame.share.callback.PlatformStateListener;

public abstract class AbstractAuthorizeListener implements PlatformStateListener {


    /**
     * 分享的动作
     */
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_UNAUTHORIZE = 2;
    public static final int ACTION_LOGIN       = 3;
    public static final int ACTION_LOGOUT      = 4;
    public static final int ACTION_SHARE       = 5;
    public static final int ACTION_USERINFO    = 6;
    public static final int ACTION_INVITE      = 7;

}
