/* Stand-in for TalkingData (com.tendcloud.tenddata), an analytics service that no registry serves: events are written to the log and sent nowhere. */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;

/** Analytics calls, logged under the tag "TCAgent". */
public class TCAgent {
    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void init(Context context, String appId, String channel) {
        Log.d(TAG, "init " + channel);
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    /** The device's Android id. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        Log.d(TAG, eventId + " " + label + " " + params);
    }
}
