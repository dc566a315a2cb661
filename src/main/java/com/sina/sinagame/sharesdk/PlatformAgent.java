/*
 * Holds one pending platform request: the platform, its action code and the state listener to call
 * back, plus a token filled in later.
 */
package com.sina.sinagame.sharesdk;

import com.sina.sinagame.share.callback.PlatformStateListener;
import com.sina.sinagame.share.callback.SharePlatform;

public class PlatformAgent {
    private SharePlatform platform;

    private int actionCode;      // 分享行为

    private PlatformStateListener listener;

    /**
     * Null until set; WXEntryActivity stores the WeChat auth response code here before handing the
     * agent back to ShareManager.
     */
    private String token;


    public PlatformAgent(SharePlatform platform, int actionCode, PlatformStateListener listener) {
        this.platform = platform;
        this.actionCode = actionCode;
        this.listener = listener;
    }

    public int getActionCode() {
        return actionCode;
    }

    public PlatformStateListener getListener() {
        return listener;
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
