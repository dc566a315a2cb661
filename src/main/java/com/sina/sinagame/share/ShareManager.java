/*
 * Holds the app-wide share state in one eagerly built singleton. goToShare and goToInvite look up
 * a SharePlatform for a PlatformType through PlatformManager, wrap the listener in an
 * AuthorizeManager adapter, start the action and remember the platform in sharePlatform.
 * onActivityResult later forwards results to that platform and to qqSharePlatform. returnPlatform
 * can swap in a different platform between those steps. The share-panel factories throw in this
 * class, so only a subclass that overrides them returns a panel; the agents map separately keeps
 * PlatformAgent objects by code.
 */
package com.sina.sinagame.share;

import android.app.Activity;
import android.content.Intent;

import com.android.overlay.RunningEnvironment;
import com.sina.sinagame.share.callback.OneKeyShare;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.callback.PlatformReceiver;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.sharesdk.ShareActionListener;
import com.sina.sinagame.sharesdk.PlatformAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager implements PlatformReceiver, Serializable {

    /**
     * The platform most recently resolved by goToShare or goToInvite, or handed in through
     * returnPlatform. Each of those calls replaces it, even with null.
     */
    protected SharePlatform sharePlatform;
    /**
     * Built when the class loads; the static block below registers this same object.
     */
    protected static ShareManager instance = new ShareManager();
    /**
     * Keyed by code, so adding the same code again replaces the earlier agent. It is a plain
     * HashMap with no synchronization here.
     */
    private Map<String, PlatformAgent> agents = new HashMap<String, PlatformAgent>();

    /**
     * Assigned only by the two-argument getOneKeyShare. closeOneKeyShare and isOneKeyShareShowing
     * act on it and treat null as no panel.
     */
    protected OneKeyShare oneKeyShare;


    /**
     * Set through setSharePlatform and never replaced by share, invite or returnPlatform calls, so
     * it keeps receiving activity results next to sharePlatform.
     */
    protected SharePlatform qqSharePlatform;


    /** The listener a share started without its own one reports to. */
    protected ShareActionListener shareCallback;

    /**
     * Read only by goToShare, and only when that call gets a null callback; goToInvite never falls
     * back to it.
     */
    public void setShareCallback(ShareActionListener shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * Writes qqSharePlatform rather than sharePlatform, so a later goToShare, goToInvite or
     * returnPlatform does not overwrite the value.
     */
    public void setSharePlatform(SharePlatform qqSharePlatform) {
        this.qqSharePlatform = qqSharePlatform;
    }

    static {
        // Static initializers run in textual order, so instance is already assigned here and the
        // registered manager is the singleton, not null.
        RunningEnvironment.getInstance().addManager(instance);
    }

    /**
     * Protected so that subclasses can be created; other callers reach the object through
     * getInstance.
     */
    protected ShareManager() {
    }

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * Returns null when no agent is stored under code.
     */
    public PlatformAgent getWxAgent(String code) {
        return agents.get(code);
    }

    public void addWxAgent(String code, PlatformAgent wxAgent) {
        agents.put(code, wxAgent);
    }

    /**
     * Returns the removed agent, or null if code was not present.
     */
    public PlatformAgent removeWxAgent(String code) {
        return agents.remove(code);
    }


    /**
     * Keeps the returned panel in oneKeyShare. In this class the three-argument overload throws
     * UnsupportedOperationException, so this call succeeds only in a subclass that overrides it.
     */
    public OneKeyShare getOneKeyShare(Activity activity, List<ShareSelectModel> items) {
        oneKeyShare = getOneKeyShare(activity, items, null);
        return oneKeyShare;
    }

    public OneKeyShare getOneKeyShare(Activity activity, List<ShareSelectModel> items, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getOneKeyShare() not implement in base class");
    }

    /**
     * Like every page-specific panel factory here, this throws UnsupportedOperationException. None
     * of them assigns oneKeyShare in this class, so closeOneKeyShare only sees their panels if an
     * override stores them.
     */
    public OneKeyShare getDetailPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getDetailPageOneKeyShare() not implement in base class");
    }

    public void closeOneKeyShare() {
        if (oneKeyShare != null)
            oneKeyShare.close();
    }

    /**
     * Returns false when no panel has been stored; otherwise it returns the panel's own showing
     * state.
     */
    public boolean isOneKeyShareShowing() {
        if (oneKeyShare != null)
            return oneKeyShare.isShowing();
        return false;
    }

    public OneKeyShare getRaiderPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getRaiderPageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getGamePageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getGamePageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getGiftPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getGiftPageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getNewsPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getNewsPageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getWebBrowserPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getWebBrowserPageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getGalleryPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getGalleryPageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getMediaPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getMediaPageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getQuestionPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getQuestionPageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getAnswerPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getAnswerPageOneKeyShare() not implement in base class");
    }


    public OneKeyShare getRecommendPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getRecommendPageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getDetailPageFunctionOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getDetailPageFunctionOneKeyShare() not implement in base class");
    }

    public OneKeyShare getPlayGameOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getRecommendPageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getDetailPageWithoutFontOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getDetailPageWithoutFontOneKeyShare() not implement in base class");
    }

    public OneKeyShare getForumPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getForumPageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getMissionPageOneKeyShare(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getMissionPageOneKeyShare() not implement in base class");
    }

    public OneKeyShare getDetailPageWithCopyReport(Activity activity, PlatformReceiver platformReceiver) {
        throw new UnsupportedOperationException("Method getDetailPageWithoutFontOneKeyShare() not implement in base class");
    }

    /**
     * 去邀请好友
     */
    public void goToInvite(final Activity activity, PlatformType type,
                           ShareParams params, ShareActionListener callback) {
        // The adapter wraps callback exactly as given. A null callback is passed on unchanged
        // here, while goToShare falls back to shareCallback.
        SharePlatform sharePlatform = PlatformManager.getInstance().getPlatform(
                activity, type,
                AuthorizeManager.getInstance().getAuthorizeAdapter(callback));
        // Assigned even when the lookup returns null, which drops the earlier platform so
        // onActivityResult stops forwarding to it.
        this.sharePlatform = sharePlatform;
        if (sharePlatform != null) {
            // Nothing is started when no platform exists for type.
            sharePlatform.invite2(params);
        }
    }

    public void goToShare(final Activity activity, PlatformType type, ShareParams params,
                          ShareActionListener callback) {
        // Uses callback when it is non-null, else shareCallback. For example, setShareCallback(l)
        // followed by goToShare(a, type, p, null) reports to l.
        SharePlatform sharePlatform = PlatformManager.getInstance().getPlatform(activity, type,
                AuthorizeManager.getInstance().getAuthorizeAdapter(callback != null ? callback : shareCallback));
        // As in goToInvite, a null lookup result also replaces the earlier platform.
        this.sharePlatform = sharePlatform;
        if (sharePlatform != null) {
            sharePlatform.share2(params);
        }
    }


    @Override
    public void returnPlatform(SharePlatform platform) {
        // Lets a panel or another PlatformReceiver hand back the platform it picked, so the next
        // onActivityResult reaches that platform.
        this.sharePlatform = platform;
    }

    /**
     * Forwards the host activity's result first to sharePlatform and then to qqSharePlatform,
     * skipping whichever is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sharePlatform != null) {
            sharePlatform.handleActivityResult(requestCode, resultCode, data);
        }
        if (qqSharePlatform != null) {
            qqSharePlatform.handleActivityResult(requestCode, resultCode, data);
        }

    }
}
