package com.sina.sina973.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Screen sizes, unit conversions and layout sizes computed from the screen width.
 */
public class DisplayUtils {

    /**
     * Taps on a throttled view closer together than this are dropped.
     */
    private static final long CLICK_INTERVAL_MS = 1000;

    private static int screenWidth;

    /**
     * Caches the screen width that calculateItemSize uses; until then it reads the current one.
     */
    public static void initScreenSize(Activity activity) {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float spToPx(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The height of the system status bar, or 0 when the system does not report one.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Size of one item of a row of columns filling the screen width, keeping the aspect ratio
     * width:height. Spacing and margins are in dp. Example: on a 1080 px wide screen at 3x,
     * 3 columns with 15 dp spacing and 15 dp margins give (1080 - 90 - 90) / 3 = 300 px wide.
     *
     * @return {item width, item height} in px
     */
    public static int[] calculateItemSize(Context context, int width, int height, int columns,
                                          int columnSpacing, int marginLeft, int marginRight) {
        int screen = screenWidth > 0 ? screenWidth
                : context.getResources().getDisplayMetrics().widthPixels;
        int space = dpToPx(context, marginLeft) + dpToPx(context, marginRight)
                + dpToPx(context, columnSpacing) * (columns - 1);
        int itemWidth = (screen - space) / columns;
        int itemHeight = width == 0 ? 0 : (int) ((long) itemWidth * height / width);
        return new int[]{itemWidth, itemHeight};
    }

    public static int[] getItemSize(Context context, int width, int height, int columns,
                                    int columnSpacing, int marginLeft, int marginRight) {
        return calculateItemSize(context, width, height, columns, columnSpacing, marginLeft, marginRight);
    }

    public static int[] getScaledImageSize(Context context, int width, int height, int columns,
                                           int columnSpacing, int marginLeft, int marginRight) {
        return calculateItemSize(context, width, height, columns, columnSpacing, marginLeft, marginRight);
    }

    public static float measureTextWidth(TextView textView, String text) {
        return textView.getPaint().measureText(text == null ? "" : text);
    }

    /**
     * Colors the characters from start up to end (exclusive), clamped to the text.
     */
    public static SpannableStringBuilder createColorText(String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        builder.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Draws the activity's window as it is now into a new bitmap; null before the first layout.
     */
    public static Bitmap captureScreenshot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A tap is passed on only when the previous one on the same view is at least
     * CLICK_INTERVAL_MS old, so a quick double tap opens a page once.
     */
    public static void setThrottledClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                long now = android.os.SystemClock.elapsedRealtime();
                if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
                    return;
                }
                lastClickTime = now;
                listener.onClick(v);
            }
        });
    }
}
