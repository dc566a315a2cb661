/* Stand-in for the old Weibo SDK API (com.sina.weibo.sdk) that the code uses, a sign-in and share service no registry serves at this API: Weibo is never installed here, so sign-in and share end as failed; stored tokens work. */
package com.sina.weibo.sdk.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.auth.AuthInfo;

/** Opens a Weibo user's page in the browser, as there is no Weibo app. */
public class WeiboPageUtils {
    private final Context context;

    private WeiboPageUtils(Context context) {
        this.context = context;
    }

    public static WeiboPageUtils getInstance(Context context, AuthInfo authInfo) {
        return new WeiboPageUtils(context);
    }

    public void startUserMainPage(String uid) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.weibo.cn/u/" + uid));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
