package com.android.overlay;

/**
 * Marker for listeners registered with {@link RunningEnvironment#addUIListener}.
 */
public interface BaseUIListener {
}
