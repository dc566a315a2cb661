package com.sina.sinaadsdk.display;

import android.view.View;

import com.sina.sinaadsdk.returnmodel.AdModel;

/**
 * Hands the splash ad that is to be shown (its image file, its click and the ad) to the page that
 * shows it.
 */
public class AdDisplay {

    public interface OnAdReadyListener {
        void onAdReady(String path, View.OnClickListener clickListener, AdModel model);
    }

    private OnAdReadyListener onAdReadyListener;

    public void setOnAdReadyListener(OnAdReadyListener listener) {
        this.onAdReadyListener = listener;
    }

    public void display(String path, View.OnClickListener clickListener, AdModel model) {
        if (onAdReadyListener != null) {
            onAdReadyListener.onAdReady(path, clickListener, model);
        }
    }
}
