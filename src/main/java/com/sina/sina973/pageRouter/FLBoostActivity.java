/*
 * Flutter container activity that shows the launcher icon as a splash screen while the Flutter
 * page loads and sets the status bar to light mode.
 */
package com.sina.sina973.pageRouter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.idlefish.flutterboost.Utils;
import com.sina.sina973.R;

import io.flutter.embedding.android.DrawableSplashScreen;
import io.flutter.embedding.android.SplashScreen;

public class FLBoostActivity extends BoostFlutterActivity {

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        Drawable drawable = this.getResources().getDrawable(R.mipmap.ic_launcher);
        if (drawable != null) {
            // Centers the icon without scaling and uses a crossfade of 0 ms when the Flutter
            // content appears.
            return new DrawableSplashScreen(drawable, ImageView.ScaleType.CENTER, 0);
        }
        // Returning null means no splash screen is shown.
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the activity's window is already set up.
        Utils.setStatusBarLightMode(this, true);

    }
}
