/*
 * Schedules at most one tracked callback on the UI thread after a delay, and keeps a static
 * enabled flag that cancels the callback when it is switched off. postDelayed wraps the callback
 * so the shared pending and posted fields are cleared when it runs, and cancelPending removes that
 * wrapper from the UI queue. All state is static, and these fields are read and written without
 * locking.
 */
package com.sina.sina973.request.process;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.log.Logger;

public class ActivityAlertScheduler {
    /**
     * Only setEnabled and getEnabled touch this flag; postDelayed itself never reads it.
     */
    private static boolean enabled;
    private static Runnable pendingRunnable;
    private static Runnable postedRunnable;

    /**
     * pendingRunnable is cleared after removal, so a later postDelayed with that same runnable is
     * posted again.
     */
    public static void cancelPending() {
        if (postedRunnable != null) {
            Logger.debug("GetActivityAlertDataProcess", "取消mRunnable执行");
            RunningEnvironment.getInstance().removeCallback(postedRunnable);
        }
        pendingRunnable = null;
        postedRunnable = null;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * Posting the callback that is already pending does nothing. A different callback replaces the
     * tracked pair but does not remove the earlier post, so both still run.
     */
    public static void postDelayed(Runnable callback, long delay) {
        if (callback == null || pendingRunnable == callback) {
            return;
        }
        Logger.debug("GetActivityAlertDataProcess", "mRunnable post to mainHandler delayed " + delay + " milllis");
        final Runnable target = callback;
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                // Shared state is cleared only while this wrapper is the latest post, so an older
                // wrapper that runs late cannot wipe a newer pending entry.
                if (postedRunnable == this) {
                    pendingRunnable = null;
                    postedRunnable = null;
                }
                target.run();
            }
        };
        RunningEnvironment.getInstance().runOnUiThreadDelay(wrapper, delay);
        pendingRunnable = callback;
        postedRunnable = wrapper;
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
        if (!flag) {
            cancelPending();
        }
    }

}
