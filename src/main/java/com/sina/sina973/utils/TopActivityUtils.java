/*
 * Reports the class name of the top activity in the most recent running task, read from
 * ActivityManager through AppContext, and compares it with a given name.
 */
package com.sina.sina973.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.sina.engine.base.app.AppContext;

public class TopActivityUtils {

    public static String getTopActivityClassName() {
        ActivityManager activityManager = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, and reads its top activity.
        ActivityManager.RunningTaskInfo info = activityManager.getRunningTasks(1).get(0);
        return info.topActivity.getClassName();
    }

    public static boolean isTopActivity(String activity) {
        String topActivityClassName = TopActivityUtils.getTopActivityClassName();
        if (topActivityClassName.equals(activity)) {
            return true;
        }
        return false;
    }
}
