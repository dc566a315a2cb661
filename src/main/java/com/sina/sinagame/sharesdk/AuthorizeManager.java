/*
 * Singleton entry point for authorize, login and unauthorize flows on share platforms. Each flow
 * builds a fresh AuthorizeCallbackAdapter carrying the caller's listener and callback, gets the
 * platform from PlatformManager bound to that adapter, and calls the platform's action. The do...
 * methods first check the current state and, if it is already met, run the callback at once; the
 * run... methods skip that check. The platform of the latest authorize or login attempt is kept in
 * oauthPlatform so the host activity's onActivityResult and onNewIntent can be forwarded to it.
 */
package com.sina.sinagame.sharesdk;

import android.app.Activity;
import android.content.Intent;

import com.android.overlay.RunningEnvironment;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.usercredit.AccountManager;

import java.io.Serializable;

public class AuthorizeManager implements Serializable {

    /**
     * Created eagerly when the class loads; the static block below then registers it with
     * RunningEnvironment.
     */
    protected static AuthorizeManager instance = new AuthorizeManager();

    /**
     * Platform of the most recent authorize or login attempt. It is null until one runs and is
     * overwritten by each later attempt, with null when PlatformManager returns none.
     */
    protected SharePlatform oauthPlatform;

    static {
        RunningEnvironment.getInstance().addManager(instance);
    }

    protected AuthorizeManager() {
    }

    public static AuthorizeManager getInstance() {
        return instance;
    }

    /**
     * Overloads without a platform type default to SinaWeibo; those without a listener or callback
     * pass null.
     */
    public void doAuthorize(Activity activity) {
        doInAuthorized(activity, PlatformType.SinaWeibo, null, null);
    }

    public void doAuthorize(Activity activity, PlatformType platformType) {
        doInAuthorized(activity, platformType, null, null);
    }

    public void doAuthorize(Activity activity, PlatformType platformType, ShareActionListener shareActionListener) {
        doInAuthorized(activity, platformType, shareActionListener, null);
    }

    public void doAuthorize(Activity activity, ShareActionListener shareActionListener) {
        doInAuthorized(activity, PlatformType.SinaWeibo, shareActionListener, null);
    }

    public void doInAuthorized(Activity activity, PlatformType platformType,
            ShareActionListener shareActionListener, Runnable callback) {
        checkStateAuthorize(activity, platformType, shareActionListener, callback, true);
    }
    
    public void doInAuthorized(Activity activity,
            ShareActionListener shareActionListener, Runnable callback) {
        doInAuthorized(activity, PlatformType.SinaWeibo, shareActionListener, callback);
    }

    public void doInAuthorized(Activity activity, Runnable callback) {
        doInAuthorized(activity, PlatformType.SinaWeibo, null, callback);
    }
    
    /**
     * runInAuthorized(activity, null) resolves to the Runnable overload, so this starts a
     * SinaWeibo authorize with no listener and no callback, even if already authorized.
     */
    public void runAuthorize(Activity activity) {
        runInAuthorized(activity, null);
    }
    
    public void runAuthorize(Activity activity, ShareActionListener shareActionListener) {
        runInAuthorized(activity, shareActionListener, null);
    }

    public void runAuthorize(Activity activity, PlatformType platformType,
            ShareActionListener shareActionListener) {
        runInAuthorized(activity, platformType, shareActionListener, null);
    }

    public void runInAuthorized(Activity activity,
            ShareActionListener shareActionListener, Runnable callback) {
        runInAuthorized(activity, PlatformType.SinaWeibo, shareActionListener, callback);
    }

    public void runInAuthorized(Activity activity, Runnable callback) {
        runInAuthorized(activity, PlatformType.SinaWeibo, null, callback);
    }

    public void runInAuthorized(Activity activity, PlatformType platformType, ShareActionListener shareActionListener,
            Runnable callback) {
        checkStateAuthorize(activity, platformType, shareActionListener, callback,
                false);
    }

    public void doLogin(Activity activity, PlatformType platformType,
            ShareActionListener shareActionListener) {
        doLogin(activity, platformType, shareActionListener, null);
    }

    public void doLogin(Activity activity, PlatformType platformType,
            ShareActionListener shareActionListener, Runnable callback) {
        checkStateLogin(activity, platformType, shareActionListener, callback, true);
    }

    @Deprecated
    protected void checkStateLogin(Activity activity, PlatformType platformType,
            ShareActionListener shareActionListener, Runnable callback, boolean needCheck) {
        // With needCheck true and the platform already logged in, only the callback runs,
        // synchronously on the caller's thread, and the listener gets no event. Otherwise the
        // platform is fetched with a login adapter, stored, and clear() is called on it.
        if (!needCheck || !isLogin(activity, platformType)) {

            oauthPlatform = PlatformManager.getInstance().getPlatform(activity, platformType,
                    getInstance().getLoginAdapter(shareActionListener, callback));
            if (oauthPlatform != null)
                oauthPlatform.clear();

        } else {
            if(callback != null) callback.run();
            
        }
    }

    @Deprecated
    protected void checkStateAuthorize(Activity activity, PlatformType platformType,
            ShareActionListener shareActionListener, Runnable callback, boolean needCheck) {
        // Same shape as checkStateLogin, but the check uses isAuthorized (the platform's
        // isAvailable) and the action is logout(). When the check passes, the callback runs
        // immediately with no toast and no listener event.
        if (!needCheck || !isAuthorized(activity, platformType)) {

            oauthPlatform = PlatformManager.getInstance().getPlatform(activity, platformType,
                    getInstance().getAuthorizeAdapter(shareActionListener, callback));
            if (oauthPlatform != null)
                oauthPlatform.logout();

        } else {
            if(callback != null) callback.run();
        }
    }

    /**
     * Uses the platform of the current account; with no current account platform type nothing
     * happens and the listener is not told.
     */
    public void unauthorize(Activity activity, ShareActionListener shareActionListener) {
        PlatformType platformType = AccountManager.getInstance().getCurrentAccountPlatformType();
        if (platformType != null)
            unauthorize(activity, platformType, shareActionListener);
    }

    public void unauthorize(Activity activity, PlatformType platformType,
                            ShareActionListener shareActionListener) {

    	// The adapter here has no callback, and the platform is not stored in oauthPlatform, so
    	// activity results are not forwarded to it.
    	SharePlatform platform = PlatformManager.getInstance().getPlatform(activity,
                platformType, getInstance().getAuthorizeAdapter(shareActionListener));

        if (platform != null)
            platform.authorize2();
    }

    public SharePlatform getOauthPlatform() {
        return oauthPlatform;
    }

    public void setOauthPlatform(SharePlatform oauthPlatform) {
        this.oauthPlatform = oauthPlatform;
    }

    /**
     * True only for a non-null, non-empty current account string; this check consults no platform.
     */
    public boolean isAuthorized() {

        String account = AccountManager.getInstance().getCurrentAccount();

        if (account != null && account.length() > 0)
            return true;

        return false;
    }

    public boolean isAuthorized(Activity activity, PlatformType platformType) {

        // The platform is fetched with a bare adapter that has no listener or callback, so any
        // state callbacks on that adapter only show toasts.
        SharePlatform platform = PlatformManager.getInstance().getPlatform(activity,
                platformType, getAuthorizeAdapter());

        if (platform != null)
            return platform.isAvailable();

        return false;
    }

    /**
     * Always false; the overload with a platform type queries the platform.
     */
    public boolean isLogin() {
        return false;
    }

    public boolean isLogin(Activity activity, PlatformType platformType) {

        SharePlatform platform = PlatformManager.getInstance().getPlatform(activity,
                platformType, getAuthorizeAdapter());

        if (platform != null)
            return platform.isLoggedIn();

        return false;
    }
    
    public AuthorizeCallbackAdapter getAuthorizeAdapter() {
        return new AuthorizeCallbackAdapter();
    }

    public AuthorizeCallbackAdapter getLoginAdapter() {
        return new AuthorizeCallbackAdapter();
    }

    public AuthorizeCallbackAdapter getAuthorizeAdapter(ShareActionListener shareActionListener) {
        return getAuthorizeAdapter(shareActionListener, null);
    }
    
    /**
     * Delegates to getAuthorizeAdapter(listener, null), not to getLoginAdapter(), so an override
     * of getLoginAdapter() does not affect this overload.
     */
    public AuthorizeCallbackAdapter getLoginAdapter(ShareActionListener shareActionListener) {
        return getAuthorizeAdapter(shareActionListener, null);
    }
    
    /**
     * Builds through the no-argument factory so a subclass can supply its own adapter type. A null
     * result is rejected with IllegalArgumentException before the listener and callback are set.
     */
    public AuthorizeCallbackAdapter getAuthorizeAdapter(ShareActionListener shareActionListener, Runnable callback) {
        AuthorizeCallbackAdapter adapter = getAuthorizeAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("getAuthorizeAdapter() == null, this method should be implements!");
        } else {
            adapter.setListener(shareActionListener);
            adapter.setCallback(callback);
        }
        return adapter;
    }

    public AuthorizeCallbackAdapter getLoginAdapter(ShareActionListener shareActionListener, Runnable callback) {
        AuthorizeCallbackAdapter adapter = getLoginAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("getAuthorizeAdapter() == null, this method should be implements!");
        } else {
            adapter.setListener(shareActionListener);
            adapter.setCallback(callback);
        }
        return adapter;
    }

    /**
     * Forwarded from the host activity; does nothing until an authorize or login flow has set
     * oauthPlatform.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(oauthPlatform != null) {
            oauthPlatform.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if(oauthPlatform != null) {
            oauthPlatform.onNewIntent(intent);
        }
    }
}
