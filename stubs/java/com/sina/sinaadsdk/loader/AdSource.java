/* Stand-in for the splash-ad SDK's ad source (com.sina.sinaadsdk, not in the tree): ad services are not rebuilt, so it never has an ad and InitActivity goes on to its other start pages. Written from the app's callers (InitActivity, AdFragment), only the members they use. */
package com.sina.sinaadsdk.loader;

import android.content.Context;
import android.view.ViewGroup;

import com.sina.sinaadsdk.manager.AdManager;
import com.sina.sinaadsdk.returnmodel.AdModel;

public class AdSource {

    public interface OnAdClickListener {
        void onAdClick(AdModel model);
    }

    private final AdManager adManager = new AdManager();
    private OnAdClickListener onAdClickListener;

    public AdSource(Context context, String serverUrl, String path, Object position, Object extra) {
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.onAdClickListener = listener;
    }

    public boolean hasAd() {
        return false;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public long getShowSeconds() {
        return 0;
    }

    public void showAd(ViewGroup adParent, ViewGroup controlView, ViewGroup bottomContainer) {
    }
}
