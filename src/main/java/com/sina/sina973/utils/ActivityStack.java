package com.sina.sina973.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the app's live activities in creation order and tells listeners when the app as a whole
 * goes to the background (no activity started) or comes back to the foreground.
 */
public class ActivityStack {

    public interface AppLifecycleListener {
        void onApplicationEnterForeground(Activity activity);

        void onApplicationEnterBackground(Activity activity);
    }

    private static final List<Activity> activities = new ArrayList<>();
    private static final List<AppLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private static Application application;
    private static Activity currentActivity;
    private static int startedCount;

    /**
     * Registers the callbacks with the application once; a new application (a new process) starts
     * from an empty stack.
     */
    public static synchronized void init(Application app) {
        if (app == application) {
            return;
        }
        application = app;
        activities.clear();
        currentActivity = null;
        startedCount = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.add(activity);
                }
                // An activity being opened is current already: its fragments ask for it (for
                // permission requests) before it resumes.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1) {
                    for (AppLifecycleListener listener : listeners) {
                        listener.onApplicationEnterForeground(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    for (AppLifecycleListener listener : listeners) {
                        listener.onApplicationEnterBackground(activity);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static int getActivityCount() {
        synchronized (activities) {
            return activities.size();
        }
    }

    /**
     * The last created activity that is still alive, or null when there is none.
     */
    public static Activity getTopActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /**
     * The activity being opened or resumed, or null while the app is paused or in the background.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isAppInForeground() {
        return startedCount > 0;
    }

    public static void addAppLifecycleListener(AppLifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeAppLifecycleListener(AppLifecycleListener listener) {
        listeners.remove(listener);
    }
}
