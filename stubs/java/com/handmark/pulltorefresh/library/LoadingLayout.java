/* Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The header (pull from start) or footer (pull from end): a label and the last-updated line. */
class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    LoadingLayout(Context context, boolean header) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subLabel = new TextView(context);
        subLabel.setTextColor(Color.GRAY);
        subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        subLabel.setVisibility(GONE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(subLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        releaseLabel = header ? "松开刷新" : "松开加载更多";
        refreshingLabel = "正在加载...";
        label.setText(pullLabel);
    }

    void show(PullToRefreshBase.State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                label.setText(releaseLabel);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                label.setText(refreshingLabel);
                break;
            default:
                label.setText(pullLabel);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence text) {
        pullLabel = text;
    }

    @Override
    public void setRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
    }

    @Override
    public void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
    }
}
