package com.sina.sina973.custom.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a page draw under a transparent status bar. The page then keeps a placeholder view of the
 * status bar's height at its top (DisplayUtils.getStatusBarHeight).
 */
public class StatusBarHelper {

    public static void applyTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void apply(Activity activity) {
        applyTransparent(activity);
    }

    public static void applyStatusBar(Activity activity) {
        applyTransparent(activity);
    }

    public static void init(Activity activity) {
        applyTransparent(activity);
    }

    public static void setup(Activity activity) {
        applyTransparent(activity);
    }
}
