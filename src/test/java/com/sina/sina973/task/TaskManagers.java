package com.sina.sina973.task;

import com.sina.sina973.bussiness.usrTask.BrowseTaskManager;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;

import java.lang.reflect.Field;

import app.treasure.ActiveTaskTimer;
import app.treasure.TreasureBoxManager;

/**
 * The task singletons as a new process has them. Tests share one JVM; on a phone, leaving the app
 * (back twice on the main screen) destroys the task manager and the next start is a new process.
 */
final class TaskManagers {
    private TaskManagers() {
    }

    static void startNew() throws Exception {
        UsrTaskManager.getInstance().destroyManager();
        TreasureBoxManager.getInstance().reset();
        ActiveTaskTimer.cancelTimer();
        for (Class<?> manager : new Class<?>[] {UsrTaskManager.class, TreasureBoxManager.class, BrowseTaskManager.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
