/*
 * Connects AllGameTagFragment's recyclerTag, userMainList and loading_layout fields to views in
 * the source layout, and sets them back to null on unbind.
 */
package com.sina.sina973.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sina973.R;

public class AllGameTagFragment_ViewBinding implements Unbinder {
  private AllGameTagFragment target;

  @UiThread
  public AllGameTagFragment_ViewBinding(AllGameTagFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or the view is of another class, and
    // the quoted field name appears in the message.
    target.recyclerTag = Utils.findRequiredViewAsType(source, R.id.recycler_tag, "field 'recyclerTag'", RecyclerView.class);
    target.userMainList = Utils.findRequiredViewAsType(source, R.id.user_main_list, "field 'userMainList'", PullToRefreshListView.class);
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loading_layout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllGameTagFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerTag = null;
    target.userMainList = null;
    target.loading_layout = null;
  }
}
