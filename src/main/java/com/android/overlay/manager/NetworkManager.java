package com.android.overlay.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.overlay.OnConnectionChangedListener;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.connection.ConnectionType;
import com.android.overlay.connection.NetworkState;
import com.android.overlay.utils.NetUtils;

/**
 * The state of the network connection. {@link #onNetworkChange} (called by the application's
 * connectivity receiver) tells the {@link OnConnectionChangedListener}s when the connection
 * changes or closes.
 */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();
    private NetworkState lastState;
    private ConnectionType lastType;

    public static NetworkManager getInstance() {
        return instance;
    }

    private Context getContext() {
        return RunningEnvironment.getInstance().getApplicationContext();
    }

    public NetworkState getState() {
        return NetUtils.isNetworkAvailable(getContext()) ? NetworkState.available : NetworkState.unavailable;
    }

    /** @return the kind of the connected network, null when there is none */
    public ConnectionType getType() {
        NetworkInfo info = NetUtils.getActiveNetworkInfo(getContext());
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return ConnectionType.WIFI;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? ConnectionType.MOBILE : ConnectionType.OTHER;
    }

    /** Reads the connection again and tells the listeners if it differs from the last one seen. */
    public void onNetworkChange() {
        NetworkState state = getState();
        ConnectionType type = getType();
        if (state == lastState && type == lastType) {
            return;
        }
        lastState = state;
        lastType = type;
        for (OnConnectionChangedListener listener : RunningEnvironment.getInstance().getUIListeners(
                OnConnectionChangedListener.class)) {
            if (state == NetworkState.unavailable) {
                listener.onConnectionClosed();
            } else {
                listener.onConnectionChanged(type);
            }
        }
    }
}
