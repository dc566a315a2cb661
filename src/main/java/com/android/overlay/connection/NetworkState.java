package com.android.overlay.connection;

/** Whether a network connection is available. */
public enum NetworkState {
    available, unavailable
}
