/*
 * Shows a small rounded label on top of another view. Given a target, it takes the target's place
 * in its parent with a new FrameLayout that holds the target and then itself, and starts hidden;
 * for a TabWidget the FrameLayout goes inside the chosen tab. show builds or reuses the background
 * and applies gravity and margins from the position code, so the position and margin setters take
 * effect on the next show. hide makes it GONE or, with background resources on, swaps to the
 * secondary one. Without a target the badge shows itself at once.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {
    /**
     * Static, so each construction replaces the pair that all badges share.
     */
    private static Animation hideAnimation;
    private static Animation showAnimation;
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");
    private Context context;
    private ShapeDrawable backgroundDrawable;
    private int badgeColor;
    private View target;
    private int tabIndex;

    private int badgeMarginHorizontal;
    private int badgeMarginVertical;
    /**
     * Codes 1 to 7 are handled in applyLayoutParams; initialize sets 2, top right.
     */
    private int position;
    /**
     * Changed only by show and hide; isShown returns this instead of the view's visibility.
     */
    private boolean shown;

    /**
     * Read as dp by getDefaultBackground.
     */
    private int cornerRadius = 8;

    private int horizontalPadding = 5;
    /**
     * Passed through spToPx, which makes the final text size this many pixels.
     */
    private int textSizeDp = 12;

    public BadgeView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target, 0);
    }

    public BadgeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, null, 0);
    }

    public BadgeView(Context context, AttributeSet attributeSet, int defStyle, View target, int tabWidget) {
        super(context, attributeSet, defStyle);
        initialize(context, target, tabWidget);
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        switch (this.position) {
            case 1: // top left
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.setMargins(badgeMarginHorizontal, badgeMarginVertical, 0, 0);
                break;
            case 2: // top right
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                layoutParams.setMargins(0, badgeMarginVertical, badgeMarginHorizontal, 0);
                break;
            case 3: // bottom left
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParams.setMargins(badgeMarginHorizontal, 0, 0, badgeMarginVertical);
                break;
            case 4: // bottom right
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.setMargins(0, 0, badgeMarginHorizontal, badgeMarginVertical);
                break;
            case 5: // center
                layoutParams.gravity = Gravity.CENTER;
                // Center uses the two adjustment fields as top and right offsets.
                layoutParams.setMargins(0, verticalCenterMarginAdjustment, horizontalCenterMarginAdjustment, 0);
                break;
            case 6: // left
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                layoutParams.setMargins(badgeMarginHorizontal, 0, 0, 0);
                break;
            case 7: // right
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                layoutParams.setMargins(0, 0, badgeMarginHorizontal, 0);
                break;
            // Any other code keeps FrameLayout's default gravity and zero margins.
            default:
                break;
        }
        // FrameLayout params match the container that applyTo creates.
        this.setLayoutParams(layoutParams);
    }

    private void applyTo(View target) {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        ViewParent parent = target.getParent();

        FrameLayout container = new FrameLayout(context);

        if (target instanceof TabWidget) {
            // The badge attaches to the tab at tabIndex, which must be a ViewGroup; the tab keeps
            // its children and gains the container last, so it is drawn over them.
            target = ((TabWidget) target).getChildTabViewAt(tabIndex);
            this.target = target;
            ((ViewGroup) target).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.setVisibility(GONE);
            container.addView(this);
        } else {
            // The target must have a ViewGroup parent.
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);

            group.removeView(target);
            // Inserted at the target's index with its layout params, so the container takes the
            // target's slot.
            group.addView(container, index, layoutParams);

            container.addView(target);

            this.setVisibility(GONE);
            // Added after the target so the FrameLayout draws the badge on top.
            container.addView(this);

            group.invalidate();
        }

    }

    private int dpToPx(int dp) {
        // The result is truncated toward zero: 5 dp at density 1.5 gives 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private ShapeDrawable getDefaultBackground() {
        int radius = dpToPx(cornerRadius);
        // Eight values, an x and a y radius for each of the four corners.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable background = new ShapeDrawable(shape);
        background.getPaint().setColor(badgeColor);
        return background;
    }

    private void initialize(Context context, View target, int tabIndex) {
        this.context = context;
        this.target = target;
        this.tabIndex = tabIndex;
        this.position = 2;
        this.badgeMarginVertical = this.badgeMarginHorizontal = dpToPx(5);
        this.badgeColor = DEFAULT_BADGE_COLOR;

        setTypeface(Typeface.DEFAULT_BOLD);

        int paddingPixels = dpToPx(horizontalPadding);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(Color.WHITE);
        setTextSize(spToPx(textSizeDp));

        showAnimation = new AlphaAnimation(0.0F, 1.0F);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(200L);

        hideAnimation = new AlphaAnimation(1.0F, 0.0F);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(200L);

        this.shown = false;
        View targetView = this.target;
        if (targetView != null) {
            applyTo(targetView);
            // With a target the badge stays GONE until show is called.
            return;
        }
        show();
    }

    private float spToPx(int sp) {
        // Divides by scaledDensity and setTextSize multiplies by it again, so 12 at scaledDensity
        // 3 becomes 4 sp, which is 12 px.
        return sp / this.getResources().getDisplayMetrics().scaledDensity;
    }

    public void hide(boolean animate) {
        hideWithAnimation(animate, hideAnimation);
    }

    public void hideWithAnimation(boolean animate, Animation anim) {
        // With background resources the badge stays visible and only its background changes, but
        // shown still becomes false.
        if (useBackgroundResource) {
            setBackgroundResource(secondaryBackgroundRes);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(GONE);
        }

        if (animate) {
            startAnimation(anim);
        }
        this.shown = false;
    }

    //設置margin
    public void setBadgeMargin(int horizontalMargin, int verticalMargin) {
        this.badgeMarginHorizontal = horizontalMargin;
        this.badgeMarginVertical = verticalMargin;
    }

    public void setBadgePosition(int layoutPosition) {
        // Takes effect on the next show, which reapplies the layout params.
        this.position = layoutPosition;
    }

    @Override
    public boolean isShown() {
        return this.shown;
    }

    public void setBadgeColor(int color) {
        // Used only when the default background is first built.
        this.badgeColor = color;
    }

    public void setCornerRadius(int pixel) {
        this.cornerRadius = pixel;
    }

    public void setHorizontalPadding(int dip) {
        this.horizontalPadding = dip;
        int paddingPixels = dpToPx(horizontalPadding);
        this.setPadding(paddingPixels, 0, paddingPixels, 0);
    }

    public void setBadgeTextSize(int dip) {
        this.textSizeDp = dip;
        this.setTextSize(spToPx(textSizeDp));
    }

    public void show() {
        showWithAnimation(false, null);
    }

    public void showAnimated(boolean animate) {
        showWithAnimation(animate, showAnimation);
    }

    public void showWithAnimation(boolean animate, Animation anim) {
        if (useBackgroundResource) {
            // The primary resource is set first, so the default shape below is built only if the
            // view still has no background.
            setBackgroundResource(primaryBackgroundRes);
        }
        Drawable bgDrawable = this.getBackground();
        if (bgDrawable == null) {
            if (backgroundDrawable == null) {
                // Built once and kept, so later color or radius changes do not rebuild it.
                backgroundDrawable = getDefaultBackground();
            }
            setBackgroundDrawable(backgroundDrawable);
        }
        // Gravity and margins are reapplied on each show from the current position and margin
        // fields.
        applyLayoutParams();
        if (animate) {
            startAnimation(anim);
        }
        setVisibility(View.VISIBLE);
        shown = true;
    }

    private int verticalCenterMarginAdjustment;
    private int horizontalCenterMarginAdjustment;

    /**
     * Resource ids for show and hide, used only while useBackgroundResource is true.
     */
    int primaryBackgroundRes, secondaryBackgroundRes;
    boolean useBackgroundResource = false;

}
