package com.android.overlay;

/**
 * Manager callback delivered by {@link RunningEnvironment}. Called on a background thread when the user asks to clear the cached data.
 */
public interface OnClearListener {
    void onClear();
}
