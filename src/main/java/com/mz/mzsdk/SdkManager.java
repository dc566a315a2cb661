/*
 * Keeps one shared manager per process that holds a result callback supplied by the host.
 * getInstance creates it lazily with double-checked locking, and reset discards it.
 */
package com.mz.mzsdk;

import android.content.Context;

public class SdkManager {

    public Context context;

    public static boolean debugEnabled = false;

    public ResultCallback callback;

    public static SdkManager instance;

    public SdkManager(Context context) {
        this.context = context;
    }

    public static SdkManager getInstance(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("context must not null");
        }

        if (null == instance) {
            // Only the first caller's context is kept; later calls with a different context get
            // the existing instance.
            synchronized (SdkManager.class) {
                if (null == instance) {
                    instance = new SdkManager(context);
                }
            }
        }

        return instance;
    }

    public void reset() {
        // Clearing the static field makes the next getInstance build a new manager, which starts
        // with no callback.
        instance = null;
        callback = null;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public interface ResultCallback {
        public void onResult(boolean purchased);
    }
}
