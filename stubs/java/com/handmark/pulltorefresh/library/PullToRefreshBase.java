/* Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view that wraps a refreshable view (list, grid, web view) and lets the user pull it down at
 * its start, or up at its end, to refresh. The pull shows a header or footer label; released far
 * enough it calls the refresh listener, and onRefreshComplete hides the label again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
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
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final ProxyLayout proxy = new ProxyLayout();
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;
    private final int touchSlop;
    private float downY;
    private boolean pulling;
    private boolean footerHidden;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        this.mode = mode;
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The end being refreshed or pulled, or the last one. */
    public Mode getCurrentMode() {
        return currentMode;
    }

    public State getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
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
        return proxy;
    }

    /** Hides the footer of a pull from the end (there is nothing more to load). */
    public void setHideFooterView(boolean hide) {
        footerHidden = hide;
    }

    /** Shows the refreshing header and calls the refresh listener, as a pull from the start. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    public void setRefreshing(boolean doScroll) {
        if (isRefreshing()) {
            return;
        }
        currentMode = Mode.PULL_FROM_START;
        setState(State.MANUAL_REFRESHING);
        setLoadingHeight(header, LayoutParams.WRAP_CONTENT);
        post(new Runnable() {
            @Override
            public void run() {
                callRefreshListener();
            }
        });
    }

    public void onRefreshComplete() {
        if (state != State.RESET) {
            setState(State.RESET);
            setLoadingHeight(header, 0);
            setLoadingHeight(footer, 0);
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
            onPtrRestoreInstanceState(bundle);
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(saved);
        }
    }

    private void setState(State newState) {
        state = newState;
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footer : header;
        layout.show(newState);
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, currentMode);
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

    private static void setLoadingHeight(View layout, int height) {
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        params.height = height;
        layout.setLayoutParams(params);
    }

    private boolean canPullEnd() {
        return mode.permitsEnd() && !footerHidden && isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && mode.permitsStart() && isReadyForPullStart()) {
                    currentMode = Mode.PULL_FROM_START;
                    pulling = true;
                } else if (dy < -touchSlop && canPullEnd()) {
                    currentMode = Mode.PULL_FROM_END;
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footer : header;
        int threshold = layout.getHeight() > 0 ? layout.getHeight() : (int) (60 * getResources().getDisplayMetrics().density);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int distance = (int) Math.abs(event.getY() - downY) / 2;
                setLoadingHeight(layout, distance);
                State next = distance >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (next != state) {
                    setState(next);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                    setLoadingHeight(layout, LayoutParams.WRAP_CONTENT);
                    callRefreshListener();
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private class ProxyLayout implements ILoadingLayout {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            header.setLastUpdatedLabel(label);
            footer.setLastUpdatedLabel(label);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            header.setPullLabel(label);
            footer.setPullLabel(label);
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            header.setRefreshingLabel(label);
            footer.setRefreshingLabel(label);
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            header.setReleaseLabel(label);
            footer.setReleaseLabel(label);
        }
    }
}
