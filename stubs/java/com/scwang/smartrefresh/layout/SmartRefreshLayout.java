/* Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A container around one content view with a header above it and a footer below it. Pulling the
 * content down past the header's height and letting go refreshes; pulling it up past the footer's
 * height at the end of the content loads more. The caller ends either with finishRefresh or
 * finishLoadMore, and the content springs back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View content;
    private RefreshInternal header;
    private RefreshInternal footer;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetManually;
    private boolean enableAutoLoadMore = true;
    private boolean enableOverScrollDrag;
    private boolean enableScrollContentWhenLoaded = true;
    private Interpolator reboundInterpolator = new DecelerateInterpolator();
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private int spinner;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean horizontal;
    private ValueAnimator animator;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attrs go only to the ViewGroup, so XML settings such as srlEnableLoadMore or
        // srlEnableRefresh have no effect in this stub. The library reads them here, so the
        // container must be set up with the setters instead.
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshInternal) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshInternal) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null && sHeaderCreator != null) {
            header = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footer == null && sFooterCreator != null) {
            footer = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    /**
     * Each header and footer is placed directly above or below the content and moves with it, as
     * the Translate style does, whatever getSpinnerStyle returns. The library places FixedBehind
     * and Scale headers differently.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, spinner, width, height + spinner);
        }
        if (header != null) {
            View v = header.getView();
            v.layout(0, spinner - v.getMeasuredHeight(), width, spinner);
            if (changed) {
                header.onInitialized(this, v.getMeasuredHeight(), v.getMeasuredHeight() * 2);
            }
        }
        if (footer != null) {
            View v = footer.getView();
            v.layout(0, height + spinner, width, height + spinner + v.getMeasuredHeight());
            if (changed) {
                footer.onInitialized(this, v.getMeasuredHeight(), v.getMeasuredHeight() * 2);
            }
        }
    }

    private int headerHeight() {
        return header == null ? 0 : header.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return footer == null ? 0 : footer.getView().getMeasuredHeight();
    }

    /**
     * Like the library, the container watches every touch before its children do, so a child that
     * keeps its parents from intercepting (a banner pager) does not stop a vertical pull; once the
     * pull starts, the children get a cancel and the container takes the rest of the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragging) {
            return onTouchEvent(ev);
        }
        if (startsDrag(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            // the cancel may have reached this container's own onTouchEvent
            dragging = true;
            return onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Whether the touch so far is a vertical pull past the slop that the content cannot scroll. */
    private boolean startsDrag(MotionEvent ev) {
        if (state != RefreshState.None || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!horizontal && Math.abs(dy) > touchSlop && Math.abs(dx) < Math.abs(dy)) {
                    if (dy > 0 && (enableRefresh || enableOverScrollDrag) && !content.canScrollVertically(-1)) {
                        dragging = true;
                    } else if (dy < 0 && (enableLoadMore || enableOverScrollDrag) && !content.canScrollVertically(1)) {
                        dragging = true;
                    }
                } else if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    horizontal = true;
                }
                lastY = ev.getY();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return state == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (state == RefreshState.None || isPulling()) {
                    moveSpinner(damped((int) ((ev.getY() - downY) / 2)), true);
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else if (isPulling() || spinner != 0) {
                    setState(RefreshState.None);
                    animateSpinner(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean isPulling() {
        return state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh
                || state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad;
    }

    /**
     * Past the header's (or footer's) height a pull goes on ever more slowly and stays short of
     * the twice that height that the header is told is its most, as the library's pull does.
     */
    private int damped(int offset) {
        int h = offset > 0 ? headerHeight() : footerHeight();
        int over = Math.abs(offset) - h;
        if (h <= 0 || over <= 0) {
            return offset;
        }
        int pulled = h + (int) (h * (1 - Math.exp(-over / (double) h)));
        return offset > 0 ? pulled : -pulled;
    }

    private void moveSpinner(int offset, boolean isDragging) {
        if (offset > 0 && !enableRefresh && !enableOverScrollDrag || offset < 0 && !enableLoadMore && !enableOverScrollDrag) {
            offset = 0;
        }
        spinner = offset;
        requestLayout();
        if (offset >= 0 && header != null) {
            int h = headerHeight();
            header.onMoving(isDragging, h == 0 ? 0 : offset / (float) h, offset, h, h * 2);
            if (isDragging && enableRefresh) {
                setState(offset >= h && h > 0 ? RefreshState.ReleaseToRefresh
                        : offset > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
            }
        }
        if (offset <= 0 && footer != null) {
            int h = footerHeight();
            footer.onMoving(isDragging, h == 0 ? 0 : -offset / (float) h, -offset, h, h * 2);
            if (isDragging && enableLoadMore) {
                setState(-offset >= h && h > 0 ? RefreshState.ReleaseToLoad
                        : offset < 0 ? RefreshState.PullUpToLoad : RefreshState.None);
            }
        }
    }

    private void animateSpinner(int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(250);
        animator.setInterpolator(reboundInterpolator);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        animator.start();
    }

    private void setState(RefreshState newState) {
        if (newState == state) {
            return;
        }
        RefreshState old = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        int h = headerHeight();
        animateSpinner(h);
        if (header != null) {
            header.onReleased(this, h, h * 2);
            header.onStartAnimator(this, h, h * 2);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        int h = footerHeight();
        animateSpinner(-h);
        if (footer != null) {
            footer.onReleased(this, h, h * 2);
            footer.onStartAnimator(this, h, h * 2);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void finish(final boolean refresh, int delayed, final boolean success) {
        postDelayed(() -> {
            RefreshInternal part = refresh ? header : footer;
            if (state != (refresh ? RefreshState.Refreshing : RefreshState.Loading)) {
                return;
            }
            setState(refresh ? RefreshState.RefreshFinish : RefreshState.LoadFinish);
            int stay = part == null ? 0 : part.onFinish(this, success);
            postDelayed(() -> {
                setState(RefreshState.None);
                animateSpinner(0);
            }, Math.max(stay, 0));
        }, Math.max(delayed, 0));
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetManually = true;
        return this;
    }

    /**
     * In this stub the flag is stored but never read, so only a pull released past the footer's
     * height loads more. With auto load more on, the library starts loading by itself once the
     * content is scrolled to its end.
     */
    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    /**
     * In this stub the flag is stored but never read, so the content is not moved once loading
     * ends. With this flag on, the library scrolls the content after a load so that the new items
     * come into view.
     */
    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        enableScrollContentWhenLoaded = enabled;
        return this;
    }

    @Override
    public RefreshLayout setReboundInterpolator(Interpolator interpolator) {
        reboundInterpolator = interpolator;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetManually) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        finish(true, delayed, true);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        finish(true, 0, success);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        finish(false, delayed, true);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        finish(false, 0, success);
        return this;
    }

    @Override
    public RefreshLayout closeHeaderOrFooter() {
        setState(RefreshState.None);
        animateSpinner(0);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }
}
