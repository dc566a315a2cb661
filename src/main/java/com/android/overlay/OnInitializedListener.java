package com.android.overlay;

/**
 * Manager callback delivered by {@link RunningEnvironment}. Called on the UI thread after every OnLoadListener has finished.
 */
public interface OnInitializedListener {
    void onInitialized();
}
