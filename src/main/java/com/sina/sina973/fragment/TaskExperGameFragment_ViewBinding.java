/*
 * Looks up the fragment's loading frame, refresh layout, list, title text, back layout and ad
 * views in the given root view and stores each in a field of the fragment, failing through Utils
 * when a required view is missing. The back layout also gets a debounced click listener that calls
 * back() on the fragment. unbind() releases the fields and removes that listener, and calling it a
 * second time throws IllegalStateException.
 */
package com.sina.sina973.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.sina973.bussiness.ad.EvrefenAdView;

public class TaskExperGameFragment_ViewBinding implements Unbinder {
    private TaskExperGameFragment target;
    /**
     * Kept only so unbind() can detach the click listener set in the constructor.
     */
    private View titleLeftView;

    @UiThread
    public TaskExperGameFragment_ViewBinding(final TaskExperGameFragment fragment, View source) {
        this.target = fragment;
        fragment.frame_loading = Utils.findRequiredViewAsType(source, 2131296829, "field 'frame_loading'", FrameLayout.class);
        fragment.smart_refresh = Utils.findRequiredViewAsType(source, 2131298241, "field 'smart_refresh'", SmartRefreshLayout.class);
        fragment.recycler_view = Utils.findRequiredViewAsType(source, 2131297975, "field 'recycler_view'", RecyclerView.class);
        fragment.title_content = Utils.findRequiredViewAsType(source, 2131298397, "field 'title_content'", TextView.class);
        // Looked up as a plain View first because the same view both fills a field and receives
        // the click listener; castView then checks that it is a ViewGroup.
        View view = Utils.findRequiredView(source, 2131298401, "field 'title_left_layout' and method 'back'");
        fragment.title_left_layout = Utils.castView(view, 2131298401, "field 'title_left_layout'", ViewGroup.class);
        this.titleLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.back();
            }
        });
        fragment.vg_ad = Utils.findRequiredView(source, 2131299147, "field 'vg_ad'");
        fragment.img_ad = Utils.findRequiredViewAsType(source, 2131297048, "field 'img_ad'", EvrefenAdView.class);
        fragment.bannerContainer = Utils.findRequiredViewAsType(source, 2131296482, "field 'bannerContainer'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskExperGameFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind() fail at the check above
        // instead of running twice.
        this.target = null;
        fragment.frame_loading = null;
        fragment.smart_refresh = null;
        fragment.recycler_view = null;
        fragment.title_content = null;
        fragment.title_left_layout = null;
        fragment.vg_ad = null;
        fragment.img_ad = null;
        fragment.bannerContainer = null;
        this.titleLeftView.setOnClickListener(null);
        this.titleLeftView = null;
    }
}
