/* Stand-in for the Flutter embedding (io.flutter), a whole engine that no registry serves: no Dart code runs; it holds the method channels the app registers so that they can be called. */
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/** A splash of one drawable, faded out over the given time. */
public class DrawableSplashScreen implements SplashScreen {
    private final Drawable drawable;
    private final ImageView.ScaleType scaleType;
    private final long crossfadeDurationInMillis;
    private View splashView;

    public DrawableSplashScreen(Drawable drawable, ImageView.ScaleType scaleType, long crossfadeDurationInMillis) {
        this.drawable = drawable;
        this.scaleType = scaleType;
        this.crossfadeDurationInMillis = crossfadeDurationInMillis;
    }

    @Override
    public View createSplashView(Context context, Bundle savedInstanceState) {
        ImageView view = new ImageView(context);
        view.setImageDrawable(drawable);
        view.setScaleType(scaleType);
        splashView = view;
        return view;
    }

    @Override
    public void transitionToFlutter(Runnable onTransitionComplete) {
        if (splashView == null) {
            onTransitionComplete.run();
            return;
        }
        splashView.animate().alpha(0f).setDuration(crossfadeDurationInMillis).withEndAction(onTransitionComplete);
    }
}
