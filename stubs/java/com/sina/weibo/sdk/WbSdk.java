/* Stand-in for the old Weibo SDK API (com.sina.weibo.sdk) that the code uses, a sign-in and share service no registry serves at this API: Weibo is never installed here, so sign-in and share end as failed; stored tokens work. */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/** Holds the app's Weibo settings once installed. */
public class WbSdk {
    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** Throws when install has not run yet. */
    public static void checkInit() {
        if (authInfo == null) {
            throw new RuntimeException("please init sdk before use it");
        }
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    /** Multi-image and video share need the Weibo app, which is not installed. */
    public static boolean supportMultiImage(Context context) {
        return false;
    }
}
