/* Stand-in for FlutterBoost (com.idlefish.flutterboost), a Flutter page host that no registry serves: its containers show the route they were asked to open; no Flutter page runs. */
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.interfaces.IContainerRecord;
import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;

import java.util.Map;

/** The host's settings as built by FlutterBoost.ConfigBuilder, and its open and close actions. */
public class Platform {
    final Application application;
    final INativeRouter router;
    final boolean debug;
    final int whenEngineStart;
    final FlutterView.RenderMode renderMode;
    final FlutterBoost.BoostLifecycleListener lifecycleListener;
    final String dartEntrypoint;

    Platform(FlutterBoost.ConfigBuilder builder) {
        application = builder.application;
        router = builder.router;
        debug = builder.debug;
        whenEngineStart = builder.whenEngineStart;
        renderMode = builder.renderMode;
        lifecycleListener = builder.lifecycleListener;
        dartEntrypoint = builder.dartEntrypoint;
    }

    public Application getApplication() {
        return application;
    }

    public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {
        router.openContainer(context, url, urlParams, requestCode, exts);
    }

    public void closeContainer(IContainerRecord record, Map<String, Object> result, Map<String, Object> exts) {
        if (record != null) {
            record.close(result);
        }
    }
}
