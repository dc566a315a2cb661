/* Part of the Brivitor cloud-play SDK (com.brivitor.playsdk), which no registry serves: written from the app's callers, only the members they use. */
package com.brivitor.playsdk;

/** Session events of the cloud player, passed on by PlaySDKManager to the app. */
public interface RemotePlayCallback {
    void onConnectSuccess(String padCode, int modular);

    void onNetworkDelay(int delay);

    void onPlayFailed(ErrorInfo errorInfo);

    void onReceiverBuffer();

    void onScreenChange(int state);
}
