/*
 * Connects CustomizeGameFragment's next, recycler, layoutExchange and mainLayout fields to views
 * in the source layout, and sets them back to null on unbind.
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

public class CustomizeGameFragment_ViewBinding implements Unbinder {
  private CustomizeGameFragment target;

  @UiThread
  public CustomizeGameFragment_ViewBinding(CustomizeGameFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or the view is of another class.
    // mainLayout is taken from the loading_layout id.
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.layoutExchange = Utils.findRequiredViewAsType(source, R.id.layout_shadow, "field 'layoutExchange'", ShadowLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mainLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomizeGameFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null before it clears the four
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next = null;
    target.recycler = null;
    target.layoutExchange = null;
    target.mainLayout = null;
  }
}
