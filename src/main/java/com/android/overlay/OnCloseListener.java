package com.android.overlay;

/**
 * Manager callback delivered by {@link RunningEnvironment}. Called when the application closes (its keep-alive service is destroyed).
 */
public interface OnCloseListener {
    void onClose();
}
