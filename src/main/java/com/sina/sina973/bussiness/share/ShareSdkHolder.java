/*
 * Process-wide holder for the SimpleActionListener that PlatformShareHandler reads at the start of
 * each generic share. Setting it replaces the previous listener, and null is accepted.
 */
package com.sina.sina973.bussiness.share;

import com.sina.sinagame.sharesdk.SimpleActionListener;

public class ShareSdkHolder {

    private static ShareSdkHolder instance;

    private ShareSdkHolder(){}

    public static ShareSdkHolder getInstance(){
        // Locking on the class makes concurrent first calls share one instance.
        synchronized (ShareSdkHolder.class){
            if (instance == null) {
                instance = new ShareSdkHolder();
            }
            return instance;
        }
    }

    public SimpleActionListener getShareSdk() {
        return shareSdkDelegate;
    }

    public void setShareSdk(SimpleActionListener listener) {
        shareSdkDelegate = listener;
    }

    private SimpleActionListener shareSdkDelegate;
}
