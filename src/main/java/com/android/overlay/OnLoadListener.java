package com.android.overlay;

/**
 * Manager callback delivered by {@link RunningEnvironment}. Called on a background thread once all managers are registered; loads stored data.
 */
public interface OnLoadListener {
    void onLoad();
}
