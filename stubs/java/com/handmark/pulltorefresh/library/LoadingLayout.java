/* Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.R;

/**
 * The header or footer of a pull-to-refresh container: a label that follows the pull's state, a
 * spinning indicator while refreshing, and the last-updated line under the label when it is set.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final ProgressBar progress;
    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    private PullToRefreshBase.State state;

    /**
     * Builds a small spinning indicator and two texts in code, whereas the library's LoadingLayout
     * is abstract, inflated from a layout resource, and has an image that turns as the pull grows.
     */
    LoadingLayout(Context context, PullToRefreshBase.Mode side) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(pad, 0, 0, 0);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(Color.DKGRAY);
        texts.addView(label);
        subLabel = new TextView(context);
        subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subLabel.setTextColor(Color.GRAY);
        subLabel.setVisibility(GONE);
        texts.addView(subLabel);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        boolean start = side == PullToRefreshBase.Mode.PULL_FROM_START;
        pullLabel = context.getString(start ? R.string.ptr_pull_label : R.string.ptr_from_end_pull_label);
        releaseLabel = context.getString(start ? R.string.ptr_release_label : R.string.ptr_from_end_release_label);
        refreshingLabel = context.getString(R.string.ptr_refreshing_label);
        setState(PullToRefreshBase.State.RESET);
    }

    /** Shows the label of the given state, and the indicator while refreshing. */
    void setState(PullToRefreshBase.State state) {
        this.state = state;
        progress.setVisibility(state == PullToRefreshBase.State.REFRESHING ? VISIBLE : GONE);
        label.setText(state == PullToRefreshBase.State.RELEASE_TO_REFRESH ? releaseLabel
                : state == PullToRefreshBase.State.REFRESHING ? refreshingLabel : pullLabel);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence text) {
        // Re-applies the current state so that the new text shows at once, whereas the library
        // only stores it until the next change of state.
        pullLabel = text;
        setState(state);
    }

    @Override
    public void setRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
        setState(state);
    }

    @Override
    public void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
        setState(state);
    }
}
