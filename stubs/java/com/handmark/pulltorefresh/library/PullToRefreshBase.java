package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement for Android-PullToRefresh (not served by the registry), written from the app's
 * callers: a vertical container holding one refreshable view under a one-line label. Pulling down
 * at the top (or up at the end) past a threshold and letting go starts a refresh, which calls the
 * refresh listener; setRefreshing() starts one from code. onRefreshComplete() ends it. The label
 * shows the pull, release and refreshing texts and the last-updated line while a pull or refresh
 * is under way; nothing slides or animates.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    protected T mRefreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean hideFooterView;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;
    private final LabelLayout labels;
    private float initialY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labels = new LabelLayout(context);
        addView(labels.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        this.mode = mode;
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public Mode getCurrentMode() {
        return currentMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return labels;
    }

    /**
     * True when there are no more items to load: a pull from the end then starts nothing.
     */
    public void setHideFooterView(boolean hide) {
        hideFooterView = hide;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /**
     * Starts a refresh from the start (from the end when the mode only pulls from the end); the
     * listener is called from the message queue.
     */
    public void setRefreshing() {
        setRefreshing(true);
    }

    public void setRefreshing(boolean doScroll) {
        if (isRefreshing()) {
            return;
        }
        currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        setState(State.MANUAL_REFRESHING);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callRefreshListener();
            }
        });
    }

    public void onRefreshComplete() {
        if (state != State.RESET) {
            setState(State.RESET);
        }
    }

    protected void onPtrSaveInstanceState(Bundle saveState) {
    }

    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        onPtrSaveInstanceState(bundle);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable saved) {
        if (saved instanceof Bundle) {
            Bundle bundle = (Bundle) saved;
            super.onRestoreInstanceState(bundle.getParcelable("super"));
            onPtrRestoreInstanceState(bundle);
        } else {
            super.onRestoreInstanceState(saved);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullAllowed()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPull(event);
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullAllowed()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pulling = false;
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    checkPull(event);
                } else {
                    float distance = Math.abs(event.getY() - initialY);
                    State next = distance > getHeight() / 6f ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    if (next != state) {
                        setState(next);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                    callRefreshListener();
                } else {
                    setState(State.RESET);
                }
                return true;
            default:
                return pulling;
        }
    }

    private boolean pullAllowed() {
        return !isRefreshing() && mode != Mode.DISABLED && mode != Mode.MANUAL_REFRESH_ONLY;
    }

    /**
     * Starts a pull once the finger has moved past the touch slop toward an end the view stands at.
     */
    private void checkPull(MotionEvent event) {
        float dy = event.getY() - initialY;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (dy > slop && mode.permitsPullFromStart() && isReadyForPullStart()) {
            beginPull(Mode.PULL_FROM_START);
        } else if (dy < -slop && mode.permitsPullFromEnd() && !hideFooterView && isReadyForPullEnd()) {
            beginPull(Mode.PULL_FROM_END);
        }
    }

    private void beginPull(Mode direction) {
        pulling = true;
        currentMode = direction;
        setState(State.PULL_TO_REFRESH);
    }

    private void setState(State state) {
        this.state = state;
        labels.show(state);
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, currentMode);
        }
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /**
     * The label line above the refreshable view: hidden while nothing happens.
     */
    private static class LabelLayout implements ILoadingLayout {
        final TextView view;
        CharSequence lastUpdated = "";
        CharSequence pullLabel = "下拉刷新";
        CharSequence releaseLabel = "松开刷新";
        CharSequence refreshingLabel = "正在刷新…";

        LabelLayout(Context context) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setVisibility(View.GONE);
        }

        void show(State state) {
            CharSequence text;
            switch (state) {
                case PULL_TO_REFRESH:
                    text = pullLabel;
                    break;
                case RELEASE_TO_REFRESH:
                    text = releaseLabel;
                    break;
                case REFRESHING:
                case MANUAL_REFRESHING:
                    text = refreshingLabel;
                    break;
                default:
                    view.setVisibility(View.GONE);
                    return;
            }
            view.setText(lastUpdated.length() == 0 ? text : text + "\n" + lastUpdated);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdated = label == null ? "" : label;
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }
    }
}
