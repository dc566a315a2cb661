package com.sina.sina973.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the WeChat client is installed (pay and share through it need it).
 */
public class WeChatUtils {

    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
