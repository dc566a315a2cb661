/*
 * Binds the tag fragment's four view fields by id from the inflated view and clears them on
 * unbind. findRequiredViewAsType fails when an id is missing or the view has another type, so the
 * layout must contain all four.
 */
package com.sina.sina973.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.ShadowLayout;

public class CustomizeGameTagFragment_ViewBinding implements Unbinder {
    private CustomizeGameTagFragment target;

    @UiThread
    public CustomizeGameTagFragment_ViewBinding(CustomizeGameTagFragment target, View source) {
        this.target = target;

        target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", TextView.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.layoutExchange = Utils.findRequiredViewAsType(source, R.id.layout_exchange, "field 'layoutExchange'", ShadowLayout.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomizeGameTagFragment target = this.target;
        // Bindings can be cleared only once; target is nulled right after this check, so a second
        // unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.next = null;
        target.recycler = null;
        target.layoutExchange = null;
        target.mainLayout = null;
    }
}
