package com.android.overlay;

/**
 * Static access to the resources of the running application.
 */
public class Environment {
    /** @see RunningEnvironment#getResId(String) */
    public static int getResId(String name) {
        return RunningEnvironment.getInstance().getResId(name);
    }
}
