package com.android.overlay;

/**
 * Manager callback delivered by {@link RunningEnvironment}. Called on the UI thread once a second while the application runs.
 */
public interface OnTimerListener {
    void onTimer();
}
