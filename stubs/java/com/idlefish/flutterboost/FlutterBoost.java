/* Stand-in for FlutterBoost (com.idlefish.flutterboost), a Flutter page host that no registry serves: its containers show the route they were asked to open; no Flutter page runs. */
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

/** The host: one engine, the open containers and the router for native pages. */
public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private final FlutterViewContainerManager containerManager = new FlutterViewContainerManager();
    private Platform platform;
    private FlutterEngine engine;

    public interface BoostLifecycleListener {
        void onEngineCreated();

        void onEngineDestroy();
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** Takes the settings and starts the engine, telling the lifecycle listener. */
    public void init(Platform platform) {
        // The engine starts right here, whatever whenEngineStart says, and dartEntrypoint,
        // renderMode, debug and the router are stored but never used; FlutterBoost itself waits
        // for the chosen activity event unless IMMEDIATELY is set, and runs the Dart entrypoint in
        // its engine.
        this.platform = platform;
        engine = new FlutterEngine(platform.application);
        if (platform.lifecycleListener != null) {
            platform.lifecycleListener.onEngineCreated();
        }
    }

    public Platform platform() {
        return platform;
    }

    public FlutterEngine engineProvider() {
        return engine;
    }

    public FlutterViewContainerManager containerManager() {
        return containerManager;
    }

    public static class ConfigBuilder {
        public static final int IMMEDIATELY = 0;
        public static final int ANY_ACTIVITY_CREATED = 1;
        public static final int FLUTTER_ACTIVITY_CREATED = 2;

        final Application application;
        final INativeRouter router;
        boolean debug;
        int whenEngineStart = ANY_ACTIVITY_CREATED;
        FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        BoostLifecycleListener lifecycleListener;
        String dartEntrypoint = "main";

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        public ConfigBuilder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener listener) {
            this.lifecycleListener = listener;
            return this;
        }

        public ConfigBuilder dartEntrypoint(String dartEntrypoint) {
            this.dartEntrypoint = dartEntrypoint;
            return this;
        }

        public Platform build() {
            return new Platform(this);
        }
    }
}
