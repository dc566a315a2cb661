/* Stand-in for the Flutter embedding (io.flutter), a whole engine that no registry serves: no Dart code runs; it holds the method channels the app registers so that they can be called. */
package io.flutter.plugin.common;

/** Encodes messages of type T; the stand-in passes objects through unencoded. */
public interface MessageCodec<T> {
}
