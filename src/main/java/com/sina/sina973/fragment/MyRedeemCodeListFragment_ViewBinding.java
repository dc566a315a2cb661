/*
 * Binds views from a fragment's layout into the fragment's fields with ButterKnife helpers, and
 * sends clicks on six of those views to the fragment's single onViewClicked handler. The
 * constructor looks up each id under the given root view and assigns the result to the target. For
 * each clickable view it also keeps its own reference, so the listener can be removed later.
 * unbind must run once after construction: it clears the fragment's fields and detaches every
 * listener, and a second call throws.
 */
package com.sina.sina973.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.sina973.R;

public class MyRedeemCodeListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private MyRedeemCodeListFragment target;

  /**
   * The click-bound views are held here as well as in the target, so unbind can remove listeners
   * from the same instances even after the fragment's fields are nulled.
   */
  private View viewTitleLeftLayout;

  private View viewShareWeibo;

  private View viewShareWechatFriends;

  private View viewShareWechat;

  private View viewShareQq;

  private View viewShareBgCover;

  @UiThread
  public MyRedeemCodeListFragment_ViewBinding(final MyRedeemCodeListFragment target, View source) {
    this.target = target;

    target.mRecylerview = Utils.findRequiredViewAsType(source, R.id.recylerview, "field 'mRecylerview'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    View view;
    // The description names both the field and the handler method, so a missing view's error
    // message points to both.
    view = Utils.findRequiredView(source, R.id.title_left_layout, "field 'mTitleLeftLayout' and method 'onViewClicked'");
    target.mTitleLeftLayout = Utils.castView(view, R.id.title_left_layout, "field 'mTitleLeftLayout'", FrameLayout.class);
    this.viewTitleLeftLayout = view;
    // The debouncing listener drops further clicks on any debouncing listener until its posted
    // re-enable runs, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six click bindings call this same method, so the fragment has to branch on v's id.
        target.onViewClicked(v);
      }
    });
    target.mTitleContent = Utils.findRequiredViewAsType(source, R.id.title_content, "field 'mTitleContent'", TextView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.share_weibo, "field 'mShareWeibo' and method 'onViewClicked'");
    target.mShareWeibo = Utils.castView(view, R.id.share_weibo, "field 'mShareWeibo'", ConstraintLayout.class);
    this.viewShareWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat_friends, "field 'mShareWechatFriends' and method 'onViewClicked'");
    target.mShareWechatFriends = Utils.castView(view, R.id.share_wechat_friends, "field 'mShareWechatFriends'", ConstraintLayout.class);
    this.viewShareWechatFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat, "field 'mShareWechat' and method 'onViewClicked'");
    target.mShareWechat = Utils.castView(view, R.id.share_wechat, "field 'mShareWechat'", ConstraintLayout.class);
    this.viewShareWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "field 'mShareQq' and method 'onViewClicked'");
    target.mShareQq = Utils.castView(view, R.id.share_qq, "field 'mShareQq'", ConstraintLayout.class);
    this.viewShareQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This layout only gets a field and no listener, so no separate view reference is kept for it.
    target.mShareContentLayout = Utils.findRequiredViewAsType(source, R.id.share_content_layout, "field 'mShareContentLayout'", ConstraintLayout.class);
    // The background cover behind the share panel also reports clicks through onViewClicked,
    // alongside the share buttons.
    view = Utils.findRequiredView(source, R.id.share_bg_cover, "field 'mShareBgCoverLayout' and method 'onViewClicked'");
    target.mShareBgCoverLayout = Utils.castView(view, R.id.share_bg_cover, "field 'mShareBgCoverLayout'", ConstraintLayout.class);
    this.viewShareBgCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be cleared first while the fragment's fields are still
    // reachable.
    MyRedeemCodeListFragment target = this.target;
    // Calling unbind twice fails here instead of dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecylerview = null;
    target.mRefreshLayout = null;
    target.mTitleLeftLayout = null;
    target.mTitleContent = null;
    target.mLoadingLayout = null;
    target.mShareWeibo = null;
    target.mShareWechatFriends = null;
    target.mShareWechat = null;
    target.mShareQq = null;
    target.mShareContentLayout = null;
    target.mShareBgCoverLayout = null;

    // Each listener is detached so the views no longer hold an anonymous listener that references
    // the fragment.
    this.viewTitleLeftLayout.setOnClickListener(null);
    this.viewTitleLeftLayout = null;
    this.viewShareWeibo.setOnClickListener(null);
    this.viewShareWeibo = null;
    this.viewShareWechatFriends.setOnClickListener(null);
    this.viewShareWechatFriends = null;
    this.viewShareWechat.setOnClickListener(null);
    this.viewShareWechat = null;
    this.viewShareQq.setOnClickListener(null);
    this.viewShareQq = null;
    this.viewShareBgCover.setOnClickListener(null);
    this.viewShareBgCover = null;
  }
}
