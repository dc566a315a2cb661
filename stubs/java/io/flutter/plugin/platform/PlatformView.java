/* Stand-in for the Flutter embedding (io.flutter), a whole engine that no registry serves: no Dart code runs; it holds the method channels the app registers so that they can be called. */
package io.flutter.plugin.platform;

import android.view.View;

/** An Android view shown inside a Flutter page. */
public interface PlatformView {
    View getView();

    void dispose();

    default void onFlutterViewAttached(View flutterView) {
    }

    default void onFlutterViewDetached() {
    }

    default void onInputConnectionLocked() {
    }

    default void onInputConnectionUnlocked() {
    }
}
