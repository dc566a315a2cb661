/*
 * Base for one comment bubble: an avatar and a text view that subclasses inflate, a bounds
 * rectangle in the parent's pixel coordinates that DanmuView uses for overlap checks, and a fade
 * in and out on the view's alpha. show and hide clear the mark flag, so mark reports a change at
 * most once per appearance.
 */
package com.sina.sina973.danmu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sina.sina97973.R;

public abstract class DanmuItem extends RelativeLayout {
    protected SimpleDraweeView avatar;
    protected TextView content;
    private Rect bounds;
    private boolean marked;
    protected int defaultIcon = R.drawable.img_user_my_attention;
    private ObjectAnimator alphaAnimator;
    private float dimAlpha = 0.6f;
    private float currentAlpha;

    public DanmuItem(Context context) {
        super(context);
        initAnimator(context);
    }

    public DanmuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator(context);
    }

    public DanmuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimator(context);
    }

    /**
     * This reusable animator drives only hide, so listeners added through addAnimationListener
     * fire for fade-outs and not for the fade-in that show starts.
     */
    protected void initAnimator(Context context) {
        alphaAnimator = new ObjectAnimator();
        alphaAnimator.setPropertyName("alpha");
        alphaAnimator.setDuration(500);
    }


    public void show() {
        alphaAnimator.cancel();
        marked = false;
        // show runs a separate 800 ms animator from 0 to 1, and currentAlpha is set to that end
        // value so a later hide starts from full opacity.
        ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f).setDuration(800).start();
        currentAlpha = 1;
        onMarkChanged(false);
    }


    public void hide() {
        marked = false;
        alphaAnimator.setTarget(this);
        // Fades from the last recorded alpha to 0 over 500 ms; after a show that means 1 to 0.
        alphaAnimator.setFloatValues(currentAlpha, 0);
        alphaAnimator.start();
        currentAlpha = 0;
    }


    public void mark() {
        if (!marked) {
            marked = true;
            onMarkChanged(true);
        }
    }


    private void onMarkChanged(boolean newMark) {
    }

    public abstract void setAvatar(String uri);

    public abstract void setPadded(boolean padded);

    public abstract void setContent(String content);

    /**
     * The rectangle is set by DanmuView.positionItem and compared in markOverlap.
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void addAnimationListener(Animator.AnimatorListener listener) {
        alphaAnimator.addListener(listener);
    }
}
