package com.sina.sina973.custom.statusbaroptimized;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sina.sina973.utils.DisplayUtils;

/**
 * Status bar color and icon tone. In every mode setter, true asks for dark icons (for a light bar)
 * and false for light icons (for a dark bar).
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, false);
    }

    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setLightStatusBar(window, darkIcons);
    }

    public static void setLightStatusBar(Window window, boolean darkIcons) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightMode(Window window, boolean darkIcons) {
        setLightStatusBar(window, darkIcons);
    }

    public static void setDarkMode(Window window, boolean darkIcons) {
        setLightStatusBar(window, darkIcons);
    }

    public static void setStatusBarMode(Window window, boolean darkIcons) {
        setLightStatusBar(window, darkIcons);
    }

    /**
     * For a page drawn under a transparent status bar: grows the title bar by the status bar
     * height plus extraHeight px and pads its content down by as much.
     */
    public static void setTitleBarHeight(Activity activity, int extraHeight, View titleBar) {
        int top = DisplayUtils.getStatusBarHeight(activity) + extraHeight;
        if (titleBar.getLayoutParams() != null && titleBar.getLayoutParams().height > 0) {
            titleBar.getLayoutParams().height += top;
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + top,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
