/* Stand-in for Alibaba's feedback SDK (com.alibaba.sdk.android.feedback), a hosted service that no registry serves: its feedback screen cannot open here, so the request is logged. */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

/** The hosted feedback screen. */
public class FeedbackAPI {
    private static Application application;

    private FeedbackAPI() {
    }

    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void openFeedbackActivity() {
        Log.d("FeedbackAPI", application == null ? "not initialised" : "feedback screen is not available");
    }
}
