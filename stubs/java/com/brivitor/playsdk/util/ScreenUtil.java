/* Part of the Brivitor cloud-play SDK (com.brivitor.playsdk), which no registry serves: written from the app's callers, only the members they use. */
package com.brivitor.playsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/** Turns the play screen to the orientation of the cloud device and remembers the last one set. */
public class ScreenUtil {
    private static boolean lockedLandscape;

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setOrientation(Activity activity, boolean landscape) {
        lockedLandscape = landscape;
        if (activity != null) {
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /** Whether the last orientation set was landscape. */
    public static boolean isLocked() {
        return lockedLandscape;
    }

    public static void unlock() {
        lockedLandscape = false;
    }
}
