/* Part of the Brivitor cloud-play SDK (com.brivitor.playsdk), which no registry serves: written from the app's callers, only the members they use. */
package com.brivitor.playsdk;

/** Told the quality level (a PlaySDKManager.VideoQuality ordinal) the stream switched to. */
public interface OnSwitchQualityListener {
    void onQualityChange(int quality);
}
