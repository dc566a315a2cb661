/*
 * A vertical layout that shows a text view clamped to a set number of lines plus a toggle label,
 * and animates its own height between the clamped and the full text when either view is clicked.
 * setContent flags a fresh measure. onMeasure then measures the text unclamped, hides the toggle
 * when the text fits, and otherwise records the full text height and, while collapsed, the
 * collapsed height. onClick flips the state and runs an ExpandAnimation, which rewrites this
 * view's layout height and the text's max height on each frame from those recorded heights.
 * Touches meant for children are held back while the animation runs.
 */
package com.sina.sina973.custom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.sina97973.R;

/**
 * 可以展开的TextView
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * 内容文本
     */
    protected TextView contentView;

    /**
     * 展开或者收起的文本
     */
    protected TextView toggleView;

    /**
     * Height of the whole view with the text clamped. It is recorded in onMeasure only while
     * collapsed and is the target height when collapsing.
     */
    private int collapsedHeight;

    /**
     * 折叠后的行数
     */
    private int collapsedLines;

    /**
     * Length of each ExpandAnimation in milliseconds, read from the attributes with a default of
     * 30.
     */
    private int animationDuration;

    /**
     * Alpha the text drops to when an animation starts. ExpandAnimation then raises it linearly
     * back to 1 over the animation.
     */
    private float animationAlpha;

    /**
     * 为true时内容处于折叠状态，按钮显示“展开”
     */
    private boolean expanded = true;

    /**
     * 当前是否是属于过度状态
     */
    private boolean animating;

    /**
     * Set by setContent so the next onMeasure recomputes line count and heights. It is cleared at
     * the start of that pass, so later passes take the plain path.
     */
    private boolean needsMeasure;

    /**
     * Called on every accepted click, before the animation starts.
     */
    OnToggleListener toggleListener;

    /**
     * Notified when an animation ends, not when it starts.
     */
    private OnStateChangedListener stateListener;

    /**
     * When non-null, onClick stores each new state in it under position.
     */
    private SparseBooleanArray expandStates;

    /**
     * 在expandStates中对应的位置
     */
    private int position;

    private Drawable expandDrawable;

    private Drawable collapseDrawable;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Views before Honeycomb have no setAlpha, so a zero-length AlphaAnimation with fillAfter
     * holds the alpha instead.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View view, float alpha) {
        if (isHoneycombOrLater()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * The top of the line after the last one is the bottom of the last line; compound padding is
     * added to that. It needs a layout, so call it only after the text view has been measured.
     */
    private static int getTextHeight(@NonNull TextView textView) {
        return textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    /**
     * Uses the themed getDrawable overload on API 21 and above, and the older untyped overload
     * below it.
     */
    @TargetApi(21)
    private static Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int id) {
        Resources resources = context.getResources();
        if (isLollipopOrLater()) {
            return resources.getDrawable(id, context.getTheme());
        } else {
            return resources.getDrawable(id);
        }
    }

    /**
     * Attributes are read by index in the styleable: lines default to 4, duration to 30 and alpha
     * to 0.7, with fallback drawables when unset. The view starts GONE and becomes visible only
     * through setContent with non-empty text.
     */
    private void initAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        collapsedLines = a.getInt(4, 4);
        animationDuration = a.getInt(1, 30);
        animationAlpha = a.getFloat(0, 0.7f);
        expandDrawable = a.getDrawable(3);
        collapseDrawable = a.getDrawable(2);
        if (expandDrawable == null) {
            expandDrawable = getDrawableCompat(context, 2131231502);
        }
        if (collapseDrawable == null) {
            collapseDrawable = getDrawableCompat(context, 2131231500);
        }
        a.recycle();
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    /**
     * Both the text and the toggle send clicks to onClick, so tapping either one toggles. The
     * inflated XML must supply children with these two ids, because the casts and listener calls
     * below dereference them.
     */
    private void initViews() {
        contentView = (TextView) findViewById(R.id.main_content);
        contentView.setOnClickListener(this);

        toggleView = (TextView) findViewById(R.id.button_toggle);
        // Initialize
        if (expanded) {
            toggleView.setText("展开");
        } else {
            toggleView.setText("收起");
        }
        toggleView.setOnClickListener(this);
    }

    /**
     * 点击展开或者收起
     * @param view
     */
    @Override
    public void onClick(View view) {
        // A hidden toggle means onMeasure found the text fits in collapsedLines, so the click does
        // nothing.
        if (toggleView.getVisibility() != View.VISIBLE) {
            return;
        }

        expanded = !expanded;
        if (expanded) {
            toggleView.setText("展开");
        } else {
            toggleView.setText("收起");
        }

        if (expandStates != null) {
            expandStates.put(position, expanded);
        }
        // Set before the animation starts so onInterceptTouchEvent blocks child touches at once;
        // onAnimationEnd clears it.
        animating = true;

        Animation animation;
        if (expanded) {
            // Collapsing: shrink from the current height to the height onMeasure recorded.
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Expanding: grow by the hidden part of the text. With a view of 200, a text view of
            // 150 and full text of 400, the target is 200 + (400 - 150) = 450.
            animation = new ExpandAnimation(this, getHeight(),
                    getHeight() + (fullHeight - contentView.getHeight()));// 注意这里的步骤是：协助的textView显示出来之后直接加上需要显示的内容的长度
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ExpandableTextView.setViewAlpha(contentView, animationAlpha);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing drops the fillAfter transformation. The final height already sits in
                // the layout params that applyTransformation wrote.
                clearAnimation();
                animating = false;
                if (stateListener != null) {
                    stateListener.onStateChanged(contentView, !expanded);
                }
            }
        });

        if (toggleListener != null) {
            toggleListener.onClick();
        }

        // Cancels any running animation before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private int fullHeight;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // while animating, we intercept all touch events
        return animating;
    }

    /**
     * 只在内容变化后重新测量；内容超出折叠行数时显示切换按钮并记录完整高度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Setup with optimistic case
        // i.e. Everything fits. No button needed
        if (!needsMeasure || getVisibility() == GONE) {
            // Plain pass: either nothing changed since the last full measure, or the view is
            // hidden.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Reset state to measure with a "simple" expanded state
        needsMeasure = false;
        // Hiding the toggle and lifting the line limit make this measure yield the real line
        // count.
        toggleView.setVisibility(GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);

        // Measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The text fits, so the toggle stays hidden, and that also disables onClick.
        if (contentView.getLineCount() <= collapsedLines) {
            return;
        }

        // Captured while the text is unclamped, so this is the height the expand animation grows
        // toward.
        fullHeight = getTextHeight(contentView);

        if (expanded) {
            contentView.setMaxLines(collapsedLines);
        }

        // Measure with new settings
        toggleView.setVisibility(VISIBLE);
        // Second measure, with the toggle shown and the text clamped if collapsed. Its result is
        // the collapsed height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (expanded) {
            // Posted because the real heights are known only after layout. heightOffset becomes
            // the space in this view outside the text view, and ExpandAnimation subtracts it to
            // get the text's max height.
            contentView.post(new Runnable()
            {
                @Override
                public void run() {
                    heightOffset = getHeight() - contentView.getHeight();
                }
            });
            collapsedHeight = getMeasuredHeight();
        }
    }

    private int heightOffset;

    public void setOnToggleListener(OnToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * 设置内容，并在下次测量时重新计算折叠状态
     */
    public void setContent(@Nullable final CharSequence content) {
        // The flag is set before setText and the visibility change, so the measure they trigger
        // does the full pass.
        needsMeasure = true;
        contentView.setText(content);
        // Null or empty text hides the whole view, and onMeasure then skips the full pass.
        setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
    }

    /**
     * Applies a saved state before setting the new text. clearAnimation stops a running toggle
     * from overwriting that state.
     */
    public void setContentWithState(@Nullable final CharSequence content, @NonNull boolean expandState) {
        clearAnimation();
        this.expanded = expandState;
        if (expanded) {
            toggleView.setText("展开");
        } else {
            toggleView.setText("收起");
        }
        setContent(content);

        // ExpandAnimation leaves a fixed height in the layout params, so resetting to WRAP_CONTENT
        // lets the new content size the view. This needs layout params, so the view must already
        // have been added to a parent.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    @Override
    public void setOrientation(int orientation) {
        // Only vertical orientation is accepted; initAttributes sets it.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    public interface OnToggleListener {
        void onClick();
    }

    public interface OnStateChangedListener {
        void onStateChanged(TextView textView, boolean isCollapsed);
    }

    /**
     * Animates the height of the whole view by writing its layout params on each frame, not by
     * applying a transform.
     */
    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear in the interpolated time: going from 200 to 450, t = 0.5 gives 325, and the
            // text may then be up to 325 - heightOffset tall.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            contentView.setMaxHeight(newHeight - heightOffset);
            // The fade is skipped when the configured alpha is exactly 1.
            if (Float.compare(animationAlpha, 1.0f) != 0) {
                ExpandableTextView.setViewAlpha(contentView, animationAlpha + interpolatedTime * (1.0f - animationAlpha));
            }
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height,
                               int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }


}
