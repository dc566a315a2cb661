/* Stand-in for the Sina video core player (com.sina.sinavideo.coreplayer), a native video renderer that no registry serves: initialising it only records the application. */
package com.sina.sinavideo.coreplayer.splayer;

import android.content.Context;

/** The player library's one-time set-up. */
public class SPlayer {
    private static Context appContext;

    private SPlayer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
