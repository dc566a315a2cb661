package com.sina.sinaadsdk.manager;

import android.view.View;

import com.sina.sinaadsdk.display.AdDisplay;

/**
 * The splash ad's display and the views it is shown in, with how long it shows.
 */
public class AdManager {

    public interface AdViewListener {
        void onAdViewReady(View adView, View controlView, long showMillis, long skipMillis);
    }

    private final AdDisplay display = new AdDisplay();
    private AdViewListener adViewListener;

    public AdDisplay getDisplay() {
        return display;
    }

    public void setAdViewListener(AdViewListener listener) {
        this.adViewListener = listener;
    }

    public void onAdViewReady(View adView, View controlView, long showMillis, long skipMillis) {
        if (adViewListener != null) {
            adViewListener.onAdViewReady(adView, controlView, showMillis, skipMillis);
        }
    }
}
