package com.sina.sinagame.windowattacher;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

/**
 * A window laid over an activity: the layout is inflated once, shown in a full-size PopupWindow at
 * the anchor (attachTo; the activity's window when none is set) and rebound on every show.
 * Subclasses fill it through the hooks: onInitView once after inflating, onBindView before each
 * show, onShow/onShown after it appears, onHide after it is gone (also when back or an outside
 * touch closes it), and showPopup to place it.
 */
public abstract class WindowAttacher {

    private final Activity activity;
    private final int layoutResId;
    private final int touchMaskId;
    private View anchorView;
    private View contentView;
    private PopupWindow popupWindow;
    private int enterAnimation;
    private int exitAnimation;

    public WindowAttacher(Activity activity, int layoutResId) {
        this(activity, layoutResId, 0);
    }

    /**
     * @param touchMaskId a view of the layout (the dimmed surround) whose tap dismisses the
     *                    window; 0 for none
     */
    public WindowAttacher(Activity activity, int layoutResId, int touchMaskId) {
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.touchMaskId = touchMaskId;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getContext() {
        return activity;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void attachTo(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Animations (anim resources) played on the content when it shows and before it hides.
     */
    public void setAnimations(int enterAnimation, int exitAnimation) {
        this.enterAnimation = enterAnimation;
        this.exitAnimation = exitAnimation;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public boolean isWindowShowing() {
        return isShowing();
    }

    public void show() {
        if (isShowing() || activity.isFinishing()) {
            return;
        }
        onBindView(getContentView());
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onHide();
            }
        });
        View anchor = anchorView != null ? anchorView : activity.getWindow().getDecorView();
        showPopup(popupWindow, anchor, Gravity.CENTER, 0, 0);
        if (enterAnimation != 0) {
            contentView.startAnimation(AnimationUtils.loadAnimation(activity, enterAnimation));
        }
        onShow();
        onShown(contentView);
    }

    /** The layout, inflated and handed to onInitView on the first call. */
    protected View getContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(layoutResId, null);
            if (touchMaskId != 0) {
                contentView.findViewById(touchMaskId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            onInitView(contentView);
        }
        return contentView;
    }

    public void showWindow() {
        show();
    }

    public void showDialog() {
        show();
    }

    public void toggle() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    /**
     * Hides the window, after the exit animation when one is set.
     */
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        final PopupWindow window = popupWindow;
        if (exitAnimation == 0) {
            window.dismiss();
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(activity, exitAnimation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                window.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        contentView.startAnimation(animation);
    }

    /**
     * Hides the window at once and lets go of the anchor, for a page being destroyed.
     */
    public void detach() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        anchorView = null;
    }

    protected void showPopup(PopupWindow popupWindow, View anchor, int gravity, int x, int y) {
        popupWindow.showAtLocation(anchor, gravity, x, y);
    }

    protected void onInitView(View contentView) {
    }

    protected void onBindView(View contentView) {
    }

    protected void onShow() {
    }

    protected void onShown(View contentView) {
    }

    protected void onHide() {
    }
}
