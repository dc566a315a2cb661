package com.android.overlay.connection;

/** Kind of the active network connection. */
public enum ConnectionType {
    WIFI, MOBILE, OTHER
}
