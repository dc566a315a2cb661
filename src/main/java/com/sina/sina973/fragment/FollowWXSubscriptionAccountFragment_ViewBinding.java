/*
 * Binds the fragment's three clickable views and its title text from an inflated layout, and
 * undoes that binding in unbind. The constructor looks up each required view, stores it in the
 * target's field, and attaches a click listener that calls the matching target method. unbind may
 * run once; after it, the target and the saved views are released.
 */
package com.sina.sina973.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.sina973.R;

public class FollowWXSubscriptionAccountFragment_ViewBinding implements Unbinder {
  private FollowWXSubscriptionAccountFragment target;

  /**
   * Saved clickable views, kept only so unbind can detach their listeners after the target's
   * fields are cleared.
   */
  private View viewLeftLayout;

  private View viewBText;

  private View viewFText;

  @UiThread
  public FollowWXSubscriptionAccountFragment_ViewBinding(final FollowWXSubscriptionAccountFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.left_layout, "field 'mLeftLayout' and method 'onMLeftLayoutClicked'");
    target.mLeftLayout = Utils.castView(view, R.id.left_layout, "field 'mLeftLayout'", FrameLayout.class);
    viewLeftLayout = view;
    // DebouncingOnClickListener drops a click that comes too close after one it just handled, so a
    // fast double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMLeftLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_B, "field 'mBTextView' and method 'onMBTextViewClicked'");
    target.mBTextView = Utils.castView(view, R.id.button_B, "field 'mBTextView'", TextView.class);
    viewBText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBTextViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_F, "field 'mFTextView' and method 'onMFTextViewClicked'");
    target.mFTextView = Utils.castView(view, R.id.button_F, "field 'mFTextView'", TextView.class);
    viewFText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMFTextViewClicked();
      }
    });
    // This view gets no listener, so no saved view field is needed for it.
    target.mTitleContent = Utils.findRequiredViewAsType(source, R.id.title_content, "field 'mTitleContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowWXSubscriptionAccountFragment target = this.target;
    // A second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftLayout = null;
    target.mBTextView = null;
    target.mFTextView = null;
    target.mTitleContent = null;

    viewLeftLayout.setOnClickListener(null);
    viewLeftLayout = null;
    viewBText.setOnClickListener(null);
    viewBText = null;
    viewFText.setOnClickListener(null);
    viewFText = null;
  }
}
