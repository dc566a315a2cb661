/* Stand-in for the Flutter embedding (io.flutter), a whole engine that no registry serves: no Dart code runs; it holds the method channels the app registers so that they can be called. */
package io.flutter.embedding.engine.plugins;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

/** The plugins added to an engine, by class. */
public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new HashMap<>();
    private final FlutterEngine engine;

    public PluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    public void add(FlutterPlugin plugin) {
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine));
    }

    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }
}
