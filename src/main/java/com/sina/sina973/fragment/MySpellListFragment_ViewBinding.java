/*
 * Binds MySpellListFragment's view fields to views found by id under source, and routes clicks on
 * title_left_layout to target.back() through a debouncing listener; unbind undoes all of it. Each
 * lookup fails at bind time if its view is missing or has the wrong type, and the text argument
 * names the field in that error. unbind may run only once.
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
import com.sina.sina973.R;

public class MySpellListFragment_ViewBinding implements Unbinder {

    private MySpellListFragment target;

    /**
     * Kept so that unbind can remove the click listener from the same view it was set on.
     */
    private View titleLeftView;

    @UiThread
    public MySpellListFragment_ViewBinding(final MySpellListFragment target, View source) {

        this.target = target;

        target.frame_loading = Utils.findRequiredViewAsType(source, R.id.frame_loading, "field 'frame_loading'", FrameLayout.class);
        target.smart_refresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smart_refresh'", SmartRefreshLayout.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);

        target.title_content = Utils.findRequiredViewAsType(source, R.id.title_content, "field 'title_content'", TextView.class);
        // A single lookup serves both the field and the click binding; castView then checks that
        // the view is a ViewGroup.
        titleLeftView = Utils.findRequiredView(source, R.id.title_left_layout, "field 'title_left_layout' and method 'back'");
        target.title_left_layout = Utils.castView(titleLeftView, R.id.title_left_layout, "field 'title_left_layout'", ViewGroup.class);

        target.top_layout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", ViewGroup.class);

        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a rapid double tap calls back() only once.
        titleLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {

        // The field is copied to a local and cleared before anything else, so a second call hits
        // the null check and throws.
        MySpellListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frame_loading = null;
        target.smart_refresh = null;
        target.recycler_view = null;

        target.title_content = null;
        target.title_left_layout = null;
        target.top_layout = null;

        // Removing the listener drops the view's reference to the fragment held by the anonymous
        // listener.
        titleLeftView.setOnClickListener(null);
        titleLeftView = null;
    }
}
