/*
 * Registers the Sina Weibo SDK with the app key, redirect URL and scope that PlatformManager holds
 * for Sina Weibo, so that Weibo sharing can run.
 */
package com.sina.sina973.bussiness.share;

import android.content.Context;

import com.sina.sinagame.share.platforms.PlatformInfo;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * 微博 SDK 初始化
 *
 */
public class WeiboSdkInstaller {

    /**
     * 让微博SDK支持分享
     */
    public static void install(Context context) {
        PlatformInfo info = PlatformManager.getInstance().getPlatformInfo(PlatformType.SinaWeibo);

        // Without Weibo platform info, the method returns and the SDK is not installed.
        if (info == null) {
            return;
        }

        String appKey = info.getAppKey();
        String redirectUrl = info.getRedirectUrl();
        String scope = info.getScope();
        AuthInfo authInfo = new AuthInfo(context, appKey, redirectUrl, scope);
        WbSdk.install(context, authInfo);


    }

}
