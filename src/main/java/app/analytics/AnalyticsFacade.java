/*
 * Fans each analytics call out to the TalkingData and Umeng reporters, in that order, behind one
 * static ready flag. init must run first: until it has, onPause, onResume and onEvent return
 * without reporting anything.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * 第三方统计
 */
public class AnalyticsFacade {

    /**
     * Set only after both reporters' init calls return, so an exception in either leaves it false
     * and every later call stays a no-op.
     */
    private static boolean sReady = false;

    public static void init(Context context) {
        if (sReady) {
            return;
        }
        TalkingDataReporter.init(context);
        UmengReporter.init(context);
        sReady = true;
    }

    public static void onPause(Activity activity) {
        if (!sReady) {
            return;
        }
        TalkingDataReporter.onPause(activity);
        UmengReporter.onPause(activity);
    }

    public static void onResume(Activity activity) {
        if (!sReady) {
            return;
        }
        TalkingDataReporter.onResume(activity);
        UmengReporter.onResume(activity);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> map) {
        if (!sReady) {
            return;
        }
        TalkingDataReporter.onEvent(context, eventId, label, map);
        UmengReporter.onEvent(context, eventId, label, map);
    }

    /**
     * 空实现，不做任何上报
     */
    public static void onEventDisabled(Context context, String eventId, String label, Map<String, String> map) {

    }
}
