/*
 * Process-wide singleton that holds a list of activities, a game id, and a weak reference to a
 * current activity. The reference is weak so the tracker does not keep that activity alive.
 * getTopActivityClass reports the class of the list's first entry.
 */
package com.sina.sina973.bussiness.album;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {

    private List<Activity> activityStack;
    private static ActivityTracker instance;

    private WeakReference<Activity> currentActivityRef;
    private String gameId;

    private ActivityTracker() {
        activityStack = new ArrayList<>();
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivityRef = new WeakReference<>(currentActivity);
    }


    public String getGameId() {
        return gameId;
    }

    /**
     * Returns null when the list is empty. AlbumSubmitter.openAlbumDetail takes that as the cue to
     * open the album detail screen.
     */
    public Class<?> getTopActivityClass() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(0).getClass();
        }
        return null;
    }
}
