package com.sina.sina973.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sina973.R;

/**
 * Fills a title bar laid out with a back button (title_turn_return), a title (title_content) and
 * a right area (right_layout, holding right_image).
 */
public class TitleBarUtils {

    public static void setTitle(View titleBar, String title) {
        ((TextView) titleBar.findViewById(R.id.title_content)).setText(title);
    }

    public static void setTitleColor(View titleBar, int color) {
        ((TextView) titleBar.findViewById(R.id.title_content)).setTextColor(color);
    }

    public static void setBackgroundColorRes(View titleBar, int colorRes) {
        titleBar.setBackgroundResource(colorRes);
    }

    public static void setBackDrawable(View titleBar, int drawableRes) {
        ((ImageView) titleBar.findViewById(R.id.title_turn_return)).setImageResource(drawableRes);
    }

    public static void setRightImage(View titleBar, int drawableRes) {
        ((ImageView) titleBar.findViewById(R.id.right_image)).setImageResource(drawableRes);
    }

    /**
     * The listener gets the clicks of the back button and of the right area.
     */
    public static void setClickListener(View titleBar, View.OnClickListener listener) {
        titleBar.findViewById(R.id.title_turn_return).setOnClickListener(listener);
        titleBar.findViewById(R.id.right_layout).setOnClickListener(listener);
    }

    /**
     * Inflates layoutId into the right area and returns it.
     */
    public static View addRightLayout(Activity activity, View titleBar, int layoutId) {
        ViewGroup right = (ViewGroup) titleBar.findViewById(R.id.right_layout);
        LayoutInflater.from(activity).inflate(layoutId, right, true);
        return right.getChildAt(right.getChildCount() - 1);
    }
}
