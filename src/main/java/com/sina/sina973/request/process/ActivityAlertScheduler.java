package com.sina.sina973.request.process;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.log.Logger2;

public class ActivityAlertScheduler {
    private static boolean enabled;
    private static Runnable pendingRunnable;

    /**
     * pendingRunnable stays set after removal, so a later postDelayed with that same runnable is
     * skipped.
     */
    public static void cancelPending() {
        if (pendingRunnable != null) {
            Logger2.debug("GetActivityAlertDataProcess", "取消mRunnable执行");
            RunningEnvironment.getInstance().removeCallback(pendingRunnable);
        }
    }

    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * A null callback, or the one already recorded, is ignored. A different callback is posted
     * without removing the earlier one, which cancelPending then no longer reaches.
     */
    public static void postDelayed(Runnable callback, long delay) {
        if (callback == null || pendingRunnable == callback) {
            return;
        }
        Logger2.debug("GetActivityAlertDataProcess", "mRunnable post to mainHandler delayed " + delay + " milllis");
        RunningEnvironment.getInstance().runOnUiThreadDelay(callback, delay);
        pendingRunnable = callback;
    }

    /**
     * Disabling also cancels the pending runnable. Enabling posts nothing.
     */
    public static void setEnabled(boolean flag) {
        enabled = flag;
        if (!flag) {
            cancelPending();
        }
    }

}
