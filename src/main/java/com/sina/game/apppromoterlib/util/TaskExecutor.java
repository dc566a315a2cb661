package com.sina.game.apppromoterlib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the context the SDK signs its requests with and posts callbacks to the main thread.
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Context context;

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
