package com.sina.game.apppromoterlib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The version of the app the promoter SDK runs in.
 */
public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
