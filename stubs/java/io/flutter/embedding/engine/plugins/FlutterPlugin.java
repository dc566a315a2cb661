/* Stand-in for the Flutter embedding (io.flutter), a whole engine that no registry serves: no Dart code runs; it holds the method channels the app registers so that they can be called. */
package io.flutter.embedding.engine.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** A plugin added to an engine. */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
        private final FlutterEngine engine;

        public FlutterPluginBinding(FlutterEngine engine) {
            this.engine = engine;
        }

        public FlutterEngine getFlutterEngine() {
            return engine;
        }
    }
}
