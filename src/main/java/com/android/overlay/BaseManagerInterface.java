package com.android.overlay;

/**
 * Marker for listeners that managers registered with {@link RunningEnvironment#addManager}
 * implement, found again through {@link RunningEnvironment#getManagers(Class)}.
 */
public interface BaseManagerInterface {
}
