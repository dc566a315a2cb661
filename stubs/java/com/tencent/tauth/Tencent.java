/* Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), a sign-in and share service that no registry serves: QQ is never installed here, so every request ends with an error saying so. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** QQ sign-in and share; each request is answered, on the main thread, with "QQ not installed". */
public class Tencent {
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    /** Answers listener with the QQ-not-installed error. */
    public static void notInstalled(final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null)));
        }
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** No QQ screen was ever opened, so no result belongs to QQ. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
