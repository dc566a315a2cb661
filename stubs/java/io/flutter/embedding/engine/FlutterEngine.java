/* Stand-in for the Flutter embedding (io.flutter), a whole engine that no registry serves: no Dart code runs; it holds the method channels the app registers so that they can be called. */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

/** An engine without Dart: its messenger, platform views and plugins. */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final PluginRegistry plugins = new PluginRegistry(this);

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
