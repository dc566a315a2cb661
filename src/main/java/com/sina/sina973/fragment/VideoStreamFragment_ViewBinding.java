/*
 * Finds the fragment's RecyclerView and SmartRefreshLayout in the root view and assigns them to
 * its recycler and smartRefresh fields. unbind() sets both fields to null and clears target, so a
 * second call throws IllegalStateException.
 */
package com.sina.sina973.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VideoStreamFragment_ViewBinding implements Unbinder {
    private VideoStreamFragment target;

    @UiThread
    public VideoStreamFragment_ViewBinding(VideoStreamFragment target, View source) {
        this.target = target;
        target.recycler = Utils.findRequiredViewAsType(source, 2131297970, "field 'recycler'", RecyclerView.class);
        target.smartRefresh = Utils.findRequiredViewAsType(source, 2131298240, "field 'smartRefresh'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoStreamFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a repeated unbind() is caught by the check
        // above.
        this.target = null;
        target.recycler = null;
        target.smartRefresh = null;
    }
}
