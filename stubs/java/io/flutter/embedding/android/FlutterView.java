/* Stand-in for the Flutter embedding (io.flutter), a whole engine that no registry serves: no Dart code runs; it holds the method channels the app registers so that they can be called. */
package io.flutter.embedding.android;

/** Only its render modes are used. */
public class FlutterView {
    public enum RenderMode {
        surface, texture
    }
}
