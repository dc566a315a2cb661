/*
 * Makes this subclass the shared platform manager once the class is loaded. Its lookups return
 * local implementations for Sina Weibo, QQ and WeChat, and the parent's result for any other
 * platform type.
 */
package com.sina.sina973.sharesdk;

import android.app.Activity;

import com.android.overlay.RunningEnvironment;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;

public class Sina973PlatformManager extends PlatformManager {

    // Replace the default manager instance with this subclass.
    static {
        // The parent's instance is unregistered before the field is reassigned, so the environment
        // does not keep both managers registered. This block runs only when this class is first
        // loaded, and until then the parent's manager stays in place.
        RunningEnvironment.getInstance().removeManager(instance);
        instance = new Sina973PlatformManager();
        RunningEnvironment.getInstance().addManager(instance);
    }
    
    /**
     * Get the implementation of {@linkplain SharePlatform} with the specified type.
     */
    @Override
    public SharePlatform getPlatform(Activity activity, PlatformType type, AuthorizeCallbackAdapter mCallback) {
        // The parent's lookup runs first even for the three types replaced below, and its result
        // is returned unchanged for every other type.
        SharePlatform platform = super.getPlatform(activity,type,mCallback);
        if (PlatformType.SinaWeibo == type) {
            platform = new SinaWeiboShare(activity, mCallback);
        } else if (PlatformType.QQ == type) {
            platform = new QqPlatform(activity, mCallback);
        } else if (PlatformType.Wechat == type) {
            platform = new WeChatPlatform(activity, mCallback);
        }
        return platform;
    }
}
