/*
 * Wires TestActivity's two TextViews for ButterKnife. The constructor finds tv_pay and
 * tv_test_video in the source view, stores them in the activity's fields and routes their clicks
 * to onClick. unbind() reverses all of this, and it can run only once.
 */
package com.sina.sina973.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.sina973.R;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  private View tvPayView;

  private View tvTestVideoView;

  /**
   * Binds both views on the UI thread and sends their clicks to the target's onClick. The views
   * are kept so that unbind() can detach their listeners.
   */
  @UiThread
  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is missing. castView then
    // checks that the view is a TextView before it is stored.
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onClick'");
    target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
    tvPayView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread's next turn, so a
    // rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_test_video, "field 'tvTestVideo' and method 'onClick'");
    target.tvTestVideo = Utils.castView(view, R.id.tv_test_video, "field 'tvTestVideo'", TextView.class);
    tvTestVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestActivity target = this.target;
    // A second unbind() throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPay = null;
    target.tvTestVideo = null;

    // The listeners are removed so the views no longer hold the anonymous classes that reference
    // the activity.
    tvPayView.setOnClickListener(null);
    tvPayView = null;
    tvTestVideoView.setOnClickListener(null);
    tvTestVideoView = null;
  }
}
