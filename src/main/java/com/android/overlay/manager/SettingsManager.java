package com.android.overlay.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.overlay.RunningEnvironment;

/**
 * Notification settings, read from the application's default preferences.
 */
public class SettingsManager {

    private static boolean get(String key, boolean defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                RunningEnvironment.getInstance().getApplicationContext());
        return preferences.getBoolean(key, defaultValue);
    }

    /** Vibrate on a notification. */
    public static boolean eventsVibro() {
        return get("events_vibro", true);
    }

    /** Vibrate even when the system's ringer mode says not to. */
    public static boolean eventsIgnoreSystemVibro() {
        return get("events_ignore_system_vibro", false);
    }

    /** Flash the notification light. */
    public static boolean eventsLightning() {
        return get("events_lightning", true);
    }

    /** Keep the notification until the user opens it. */
    public static boolean eventsPersistent() {
        return get("events_persistent", false);
    }
}
