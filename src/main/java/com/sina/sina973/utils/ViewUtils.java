/*
 * Fills in and rearranges an empty-state layout. Each method looks up a child by a fixed id
 * (empty_img, empty_text, container, show, empty_root, empty_container or empty_content) inside
 * the given view, then sets its image, text, colour, listener, visibility or background. The
 * replace and add methods inflate another layout into the empty_container or empty_content
 * FrameLayout, either in place of the empty_text view or on top of the children already there. The
 * view passed in has to contain the ids being looked up.
 */
package com.sina.sina973.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sina973.R;

public class ViewUtils {

    public static void setImageResource2(View view, int resid) {
        // A null view or a non-positive resource id leaves the image as it is.
        if (view == null || resid <= 0) return;
        ((ImageView)view.findViewById(R.id.empty_img)).setImageResource(resid);
    }

    public static void setText(View view, String text) {
        // Null or empty text is ignored, so any existing text stays, and a layout without
        // empty_text is skipped.
        if (view == null || TextUtils.isEmpty(text)) return;
        TextView textView = (TextView) view.findViewById(R.id.empty_text);
        if (textView == null) return;
        textView.setText(text);

    }

    public static void setTextResource(View view, int resid) {
        if (view == null || resid <= 0) return;
        TextView textView = (TextView) view.findViewById(R.id.empty_text);
        if (textView == null) return;
        textView.setText(resid);
    }


    public static void setImageClickListener(View view, View.OnClickListener listener) {
        if (view == null) return;
        ((ImageView)view.findViewById(R.id.empty_img)).setOnClickListener(listener);
    }


    public static void setContainerClickListener(View view, View.OnClickListener listener) {
        if (view == null) return;
        ((ViewGroup)view.findViewById(R.id.container)).setOnClickListener(listener);
    }

    public static void showContainer(View view) {
        ((ViewGroup)view.findViewById(R.id.container)).setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        view.findViewById(R.id.show).setVisibility(View.GONE);
    }

    public static void setBackgroundRes(View view, int resid) {
        if (view == null || resid <= 0) return;
        view.findViewById(R.id.empty_root).setBackgroundResource(resid);
    }

    /**
     * 将不需要过度的layout设置为逐级替换
     * @param curResId 需要被替换的layout的id
     */
    public static void replaceEmptyView(Context ctx, View container, int curResId) {
        if (container == null || curResId <= 0) return;
        // The layout is inflated without a parent, so the new view takes the WRAP_CONTENT params
        // set below rather than its root's own layout params.
        View preView = LayoutInflater.from(ctx).inflate(curResId, null);
        if (preView == null) return;

        TextView emptyView = (TextView) container.findViewById(R.id.empty_text);
        FrameLayout fl = (FrameLayout) container.findViewById(R.id.empty_container);
        // The empty_text view is swapped out for the inflated layout, whereas addInflatedView
        // keeps the existing children.
        fl.removeView(emptyView);
        fl.addView(preView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 将不需要过度的layout设置为叠加保持
     * @param curResId 需要被叠加的layout的id
     */
    public static void addInflatedView(Context ctx, View container, int curResId) {
        if (container == null || curResId <= 0) return;
        View preView = LayoutInflater.from(ctx).inflate(curResId, null);
        if (preView == null) return;

        FrameLayout fl = (FrameLayout) container.findViewById(R.id.empty_content);
        // Existing children stay, and the new view is added last, so it draws on top of them in
        // the FrameLayout.
        fl.addView(preView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public static void setTextColor(View view, int color) {
        if (view == null) return;
        TextView textView = (TextView) view.findViewById(R.id.empty_text);
        if (textView == null) return;
        textView.setTextColor(color);
    }
}
