/*
 * Binds OnBoardFragment's views. The constructor looks up each id in source, stores the required
 * views in the fragment's fields and sends title_left_layout clicks to the fragment's no-argument
 * onClick through a debouncing listener. unbind reverses this by nulling those fields and removing
 * the listener.
 */
package com.sina.sina973.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.sina973.R;

public class OnBoardFragment_ViewBinding implements Unbinder {
  private OnBoardFragment target;

  private View clickView;

  @UiThread
  public OnBoardFragment_ViewBinding(final OnBoardFragment target, View source) {
    this.target = target;

    target.titleTurnReturn = Utils.findRequiredViewAsType(source, R.id.title_turn_return, "field 'titleTurnReturn'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.title_left_layout, "field 'titleLeftLayout' and method 'onClick'");
    target.titleLeftLayout = Utils.castView(view, R.id.title_left_layout, "field 'titleLeftLayout'", FrameLayout.class);
    // The clicked view is kept so unbind can remove its listener later.
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.titleContent = Utils.findRequiredViewAsType(source, R.id.title_content, "field 'titleContent'", TextView.class);
    target.layoutLoadingContainer = Utils.findRequiredViewAsType(source, R.id.layout_loading_container, "field 'layoutLoadingContainer'", FrameLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnBoardFragment target = this.target;
    // Clearing target makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTurnReturn = null;
    target.titleLeftLayout = null;
    target.titleContent = null;
    target.layoutLoadingContainer = null;
    target.recycler = null;
    target.smartRefresh = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
