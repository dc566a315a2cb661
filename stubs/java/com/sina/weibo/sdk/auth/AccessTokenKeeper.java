/* Stand-in for the old Weibo SDK API (com.sina.weibo.sdk) that the code uses, a sign-in and share service no registry serves at this API: Weibo is never installed here, so sign-in and share end as failed; stored tokens work. */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the Weibo session in the app's preferences. */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private AccessTokenKeeper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        prefs(context).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences p = prefs(context);
        token.setUid(p.getString("uid", ""));
        token.setToken(p.getString("access_token", ""));
        token.setRefreshToken(p.getString("refresh_token", ""));
        token.setExpiresTime(p.getLong("expires_in", 0));
        return token;
    }

    public static void clear(Context context) {
        if (context != null) {
            prefs(context).edit().clear().apply();
        }
    }
}
