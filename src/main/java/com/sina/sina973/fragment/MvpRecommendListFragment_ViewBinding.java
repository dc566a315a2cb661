/*
 * Connects four views in MvpRecommendListFragment's layout to its fields and sends a click on any
 * of them to target.onClick through DebouncingOnClickListener. It keeps the target and each view
 * so that unbind can null the fields and remove the listeners.
 */
package com.sina.sina973.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.sina973.R;

public class MvpRecommendListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws IllegalStateException.
   */
  private MvpRecommendListFragment target;

  private View viewImgMsg;

  private View viewIvSearch;

  private View viewImgLogo;

  private View viewTvMsgNum;

  @UiThread
  public MvpRecommendListFragment_ViewBinding(final MvpRecommendListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from source, and castView checks the view's
    // type; both use the description text in their error message.
    view = Utils.findRequiredView(source, R.id.img_msg, "field 'imgMsg' and method 'onClick'");
    target.imgMsg = Utils.castView(view, R.id.img_msg, "field 'imgMsg'", SimpleDraweeView.class);
    viewImgMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onClick'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_logo, "field 'imgLogo' and method 'onClick'");
    target.imgLogo = Utils.castView(view, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    viewImgLogo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_msg_num, "field 'tvMsgNum' and method 'onClick'");
    target.tvMsgNum = Utils.castView(view, R.id.tv_msg_num, "field 'tvMsgNum'", TextView.class);
    viewTvMsgNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MvpRecommendListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after unbind.
    target.imgMsg = null;
    target.ivSearch = null;
    target.imgLogo = null;
    target.tvMsgNum = null;

    // Removing the listeners means the views no longer keep the fragment reachable through their
    // click callbacks.
    viewImgMsg.setOnClickListener(null);
    viewImgMsg = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
    viewImgLogo.setOnClickListener(null);
    viewImgLogo = null;
    viewTvMsgNum.setOnClickListener(null);
    viewTvMsgNum = null;
  }
}
