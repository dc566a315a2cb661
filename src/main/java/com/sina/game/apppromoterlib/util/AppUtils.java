package com.sina.game.apppromoterlib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The calling app's version code, 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
