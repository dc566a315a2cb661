package com.sina.sina973.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fills a page's title bar (a ViewGroup): its title, title colour, background, back and right
 * images and a right-hand layout. The parts are made in the bar the first time they are set and
 * found again by their tags.
 */
public class TitleBarUtils {
    private static final String TITLE = "title_bar_title";
    private static final String BACK = "title_bar_back";
    private static final String RIGHT = "title_bar_right";

    private static <T extends View> T part(View bar, String tag, Class<T> type) {
        View found = bar.findViewWithTag(tag);
        if (type.isInstance(found)) {
            return type.cast(found);
        }
        ViewGroup group = (ViewGroup) bar;
        View view = type == TextView.class ? new TextView(bar.getContext()) : new ImageView(bar.getContext());
        view.setTag(tag);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
            ((TextView) view).setTextSize(17);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (BACK.equals(tag)) {
            group.addView(view, 0, params);
        } else {
            group.addView(view, params);
        }
        return type.cast(view);
    }

    public static void setTitle(View bar, String title) {
        part(bar, TITLE, TextView.class).setText(title);
    }

    public static void setTitleColor(View bar, int color) {
        part(bar, TITLE, TextView.class).setTextColor(color);
    }

    public static void setBackgroundColorRes(View bar, int colorRes) {
        bar.setBackgroundColor(bar.getResources().getColor(colorRes));
    }

    public static void setBackDrawable(View bar, int drawableRes) {
        part(bar, BACK, ImageView.class).setImageResource(drawableRes);
    }

    public static void setRightImage(View bar, int drawableRes) {
        part(bar, RIGHT, ImageView.class).setImageResource(drawableRes);
    }

    /** The back and right images report their taps to the listener. */
    public static void setClickListener(View bar, View.OnClickListener listener) {
        part(bar, BACK, ImageView.class).setOnClickListener(listener);
        part(bar, RIGHT, ImageView.class).setOnClickListener(listener);
    }

    /** Puts the layout at the right end of the bar. */
    public static void addRightLayout(Context context, View bar, int layoutRes) {
        LayoutInflater.from(context).inflate(layoutRes, (ViewGroup) bar, true);
    }
}
