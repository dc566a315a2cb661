/* Stand-in for the splash-ad SDK's ad display (com.sina.sinaadsdk, not in the tree): holds the ready listener AdFragment sets; with no ad service nothing calls it. */
package com.sina.sinaadsdk.display;

import android.view.View;

import com.sina.sinaadsdk.returnmodel.AdModel;

public class AdDisplay {

    public interface OnAdReadyListener {
        void onAdReady(String path, View.OnClickListener clickListener, AdModel model);
    }

    private OnAdReadyListener onAdReadyListener;

    public void setOnAdReadyListener(OnAdReadyListener listener) {
        this.onAdReadyListener = listener;
    }
}
