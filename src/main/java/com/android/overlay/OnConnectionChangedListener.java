package com.android.overlay;

import com.android.overlay.connection.ConnectionType;

/**
 * UI listener told by {@link com.android.overlay.manager.NetworkManager} when the connection
 * changes (a new active network) or closes (no network left).
 */
public interface OnConnectionChangedListener extends BaseUIListener {
    void onConnectionChanged(ConnectionType connectionType);

    void onConnectionClosed();
}
