/* Stand-in for the splash-ad SDK's ad manager (com.sina.sinaadsdk, not in the tree): holds the listeners AdFragment sets; with no ad service nothing calls them. */
package com.sina.sinaadsdk.manager;

import android.view.View;

import com.sina.sinaadsdk.display.AdDisplay;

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
}
