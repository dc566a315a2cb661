package com.sina.sina973.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.overlay.manager.NetworkManager;

/**
 * Registered by MyApplication for connectivity changes; hands each one to NetworkManager, which
 * tells the connection listeners.
 */
public class NetChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkManager.getInstance().onNetworkChange();
    }
}
