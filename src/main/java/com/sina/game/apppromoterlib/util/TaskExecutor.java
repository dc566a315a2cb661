package com.sina.game.apppromoterlib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The promoter SDK's context (set by PromoteGame before a request) and its main-thread poster.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
