/* Stand-in for FlutterBoost (com.idlefish.flutterboost), a Flutter page host that no registry serves: its containers show the route they were asked to open; no Flutter page runs. */
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.interfaces.IContainerRecord;

import io.flutter.embedding.android.SplashScreen;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An activity that stands for one Flutter page: it shows the route (url) and parameters it was
 * opened with, and is the top container until it finishes.
 */
public class BoostFlutterActivity extends Activity implements IContainerRecord {
    static final String EXTRA_URL = "url";
    static final String EXTRA_PARAMS = "params";
    static final String EXTRA_BACKGROUND_MODE = "background_mode";

    public enum BackgroundMode {
        opaque, transparent
    }

    /** Builds the intent that opens a container activity for a route. */
    public static class NewEngineIntentBuilder {
        private final Class<? extends BoostFlutterActivity> activityClass;
        private String url = "";
        private Map<String, Object> params;
        private BackgroundMode backgroundMode = BackgroundMode.opaque;

        public NewEngineIntentBuilder(Class<? extends BoostFlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineIntentBuilder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public NewEngineIntentBuilder backgroundMode(BackgroundMode mode) {
            this.backgroundMode = mode;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_PARAMS, params == null ? new HashMap<String, Object>() : new HashMap<>(params))
                    .putExtra(EXTRA_BACKGROUND_MODE, backgroundMode.name());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BackgroundMode.transparent.name().equals(getIntent().getStringExtra(EXTRA_BACKGROUND_MODE))) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        FrameLayout root = new FrameLayout(this);
        // In this stub the page is only a text view naming the route and its parameters, while the
        // FlutterBoost activity hosts a Flutter view that renders the route from a Flutter engine.
        root.addView(RouteView.create(this, getContainerUrl(), getContainerUrlParams()));
        SplashScreen splash = provideSplashScreen();
        if (splash != null) {
            final View splashView = splash.createSplashView(this, savedInstanceState);
            root.addView(splashView);
            splash.transitionToFlutter(() -> root.removeView(splashView));
        }
        setContentView(root);
        FlutterBoost.instance().containerManager().recordPushed(this);
    }

    @Override
    protected void onDestroy() {
        FlutterBoost.instance().containerManager().recordPopped(this);
        super.onDestroy();
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    @Override
    public String getContainerUrl() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        return url == null ? "" : url;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getContainerUrlParams() {
        Serializable params = getIntent().getSerializableExtra(EXTRA_PARAMS);
        return params instanceof Map ? (Map<String, Object>) params : new HashMap<String, Object>();
    }

    @Override
    public void close(Map<String, Object> result) {
        if (result != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_PARAMS, new HashMap<>(result));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
