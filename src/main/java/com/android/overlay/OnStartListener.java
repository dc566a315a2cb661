package com.android.overlay;

/**
 * Manager callback delivered by {@link RunningEnvironment}. Called on the UI thread while the application is created, before loading starts.
 */
public interface OnStartListener {
    void onStart();
}
