package com.android.overlay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks of the device's active network connection.
 */
public class NetUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** @return whether there is a connected network */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean checkNetworkState(Context context) {
        return isNetworkAvailable(context);
    }

    /** @return whether the connected network is Wi-Fi */
    public static boolean checkWifiState(Context context) {
        return isConnectedOfType(context, ConnectivityManager.TYPE_WIFI);
    }

    /** @return whether the connected network is mobile data */
    public static boolean checkMobileState(Context context) {
        return isConnectedOfType(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnectedOfType(Context context, int type) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == type;
    }
}
