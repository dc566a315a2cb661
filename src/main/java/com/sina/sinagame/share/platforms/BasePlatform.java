/*
 * Base class for share platforms that holds the host Activity, an optional authorize callback and
 * the platform type. isAvailable() treats a platform as available only when AccountManager holds a
 * non-empty account id for that type. getPlatformInfo() maps the same type to its configuration
 * through PlatformManager. Subclasses reach the shared state through the protected getters.
 */
package com.sina.sinagame.share.platforms;

import android.app.Activity;
import android.content.Intent;

import com.sina.sinagame.share.callback.ShareEventMarker;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.sina.sinagame.usercredit.AccountManager;

/**
 * Optional operations throw by default, so a subclass must override any it exposes. setType() must
 * be called in the subclass constructor, because getType() and getPlatformInfo() depend on it.
 */
public abstract class BasePlatform implements SharePlatform {

    /**
     * Stays null until setType() runs, and while it is null getPlatformInfo() throws.
     */
    private PlatformType platformType;

    private Activity activity;

    /**
     * Left null by the one-argument constructor, so callers null-check getShareCallback() before
     * using it.
     */
    private AuthorizeCallbackAdapter shareCallback;

    public BasePlatform(Activity activity) {
        this.activity = activity;
    }

    public BasePlatform(Activity activity, AuthorizeCallbackAdapter shareCallback) {
        this(activity);
        this.shareCallback = shareCallback;
    }

    @Override
    public boolean isLoggedIn() {
        // Reports false unless a subclass overrides it; availability is judged separately by
        // isAvailable().
        return false;
    }

    @Override
    public boolean isAvailable() {
        // A null or empty id gives false, so an account stored with "" counts as unavailable.
        String openId = AccountManager.getInstance().getPlatformAccount(getType());
        return (openId != null && openId.length() > 0);
    }

    @Override
    public void putExtra(String account, ShareEventMarker marker) {
        throw new IllegalArgumentException("Are you implement listFriends()?");
    }

    @Override
    public void invite2(ShareParams shareParams) {
        throw new IllegalArgumentException("Are you implement invite(ShareParams)?");
    }

    @Override
    public void share2(ShareParams shareParams) {
        throw new IllegalArgumentException("Are you implement share(ShareParams)?");
    }

    public void shareWXMiniProgram2(ShareParams shareParams) {
        throw new IllegalArgumentException("Are you implement shareWXMiniProgram(ShareParams)?");
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public PlatformType getType() {
        return platformType;
    }

    @Override
    public void clear() {
        throw new IllegalArgumentException("Are you implement login()?");
    }

    /**
     * Returns this, letting inner classes such as listeners pass the outer platform to callbacks.
     */
    protected SharePlatform getPlatform() {
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    protected AuthorizeCallbackAdapter getShareCallback() {
        return shareCallback;
    }

    public PlatformInfo getPlatformInfo() {
        PlatformType type = getType();
        if (type == null) {
            throw new IllegalArgumentException("PlatformType == null! Are you setType(PlatformType)?");
        }

        // A type with no configured entry throws here rather than returning null, so callers never
        // receive a null PlatformInfo.
        PlatformInfo platformInfo = PlatformManager.getInstance().getPlatformInfo(type);
        if (platformInfo == null) {
            throw new IllegalArgumentException("PlatformInfo == null! config lost please refer sharelib.xml");
        }

        return platformInfo;
    }

    public void setType(PlatformType type) {
        this.platformType = type;
    }
}
