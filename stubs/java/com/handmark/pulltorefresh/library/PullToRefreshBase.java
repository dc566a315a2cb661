/* Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A container around one refreshable view (a list, a grid, a web page) with a loading layout
 * hidden above it and one below it. Pulling the view down at its start, or up at its end, as the
 * mode permits, reveals the loading layout of that side; letting go past the layout's height
 * refreshes, holding the layout out until the caller ends with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** The sides from which a pull may start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH,
        /** No pull gesture; only setRefreshing() refreshes. */
        MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** The direction the refreshable view scrolls in; pulls run along it. */
    public enum Orientation {
        VERTICAL
    }

    /** The look of the loading layouts: one, a spinning indicator beside the label. */
    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told which side the refresh came from: down at the start, up at the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told of each change of state, with the side being pulled. */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private static final float FRICTION = 2.0f;
    private static final String STATE_MODE = "ptr_mode";
    private static final String STATE_SUPER = "ptr_super";

    protected T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private LoadingLayoutProxy mLoadingLayoutProxy;
    private Mode mMode;
    private Mode mCurrentMode;
    private State mState;
    /** Pull distance: positive shows the header, negative the footer. */
    private int mPull;
    /** Whether a refresh holds its loading layout out (a refresh started elsewhere may not). */
    private boolean mRevealed;
    /** Distance of the header's bottom edge below this view's top while it is revealed. */
    private int mHeaderTop;
    private boolean mBeingDragged;
    private float mInitialY;
    private int mTouchSlop;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        mMode = mode;
        mCurrentMode = Mode.PULL_FROM_START;
        mState = State.RESET;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeaderLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mFooterLayout = new LoadingLayout(context, Mode.PULL_FROM_END);
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mLoadingLayoutProxy = new LoadingLayoutProxy(mHeaderLayout, mFooterLayout);
        updatePositions();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very start, so that a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its very end, so that a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** The labels of both loading layouts. */
    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /** The side of the refresh under way; PULL_FROM_START while none is. */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /** Shows the header refreshing and tells the listener, as a pull down would. */
    public final void setRefreshing() {
        refresh(Mode.PULL_FROM_START, true);
    }

    /** Ends the refresh under way: the loading layout hides and the view returns to its place. */
    public void onRefreshComplete() {
        if (mState != State.RESET) {
            setState(State.RESET);
        }
    }

    /** Starts a refresh from the given side, holding that side's loading layout out or not. */
    final void refresh(Mode side, boolean reveal) {
        if (mState == State.REFRESHING) {
            return;
        }
        mCurrentMode = side;
        mRevealed = reveal;
        setState(State.REFRESHING);
    }

    final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    final Mode getMode() {
        return mMode;
    }

    /** Moves the header so that its bottom edge sits this far below the top when revealed. */
    final void setHeaderTop(int top) {
        mHeaderTop = top;
        updatePositions();
    }

    /** Lets the loading layout of an edge peek out by the given distance, or hide at 0. */
    final void setPeek(int distance) {
        if (mState == State.RESET && !mBeingDragged) {
            mPull = distance;
            updatePositions();
        }
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                mPull = 0;
                mBeingDragged = false;
                mHeaderLayout.setState(state);
                mFooterLayout.setState(state);
                break;
            default:
                layoutOf(mCurrentMode).setState(state);
                break;
        }
        updatePositions();
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
        }
        if (state == State.RESET) {
            mCurrentMode = Mode.PULL_FROM_START;
        } else if (state == State.REFRESHING) {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            } else if (mOnRefreshListener2 != null) {
                if (mCurrentMode == Mode.PULL_FROM_END) {
                    mOnRefreshListener2.onPullUpToRefresh(this);
                } else {
                    mOnRefreshListener2.onPullDownToRefresh(this);
                }
            }
        }
    }

    private LoadingLayout layoutOf(Mode side) {
        return side == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private int offset() {
        if (mState != State.REFRESHING) {
            return mPull;
        }
        if (!mRevealed) {
            return 0;
        }
        return mCurrentMode == Mode.PULL_FROM_END ? -mFooterLayout.getHeight() : mHeaderLayout.getHeight();
    }

    private void updatePositions() {
        int offset = offset();
        mRefreshableView.setTranslationY(offset);
        mHeaderLayout.setTranslationY(mHeaderTop + offset - mHeaderLayout.getHeight());
        mHeaderLayout.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mFooterLayout.setTranslationY(offset + mFooterLayout.getHeight());
        mFooterLayout.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updatePositions();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState == State.REFRESHING || !(mMode.permitsPullFromStart() || mMode.permitsPullFromEnd())) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                setPeek(0);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    startDrag(Mode.PULL_FROM_START, ev.getY());
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    startDrag(Mode.PULL_FROM_END, ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    private void startDrag(Mode side, float y) {
        mBeingDragged = true;
        mCurrentMode = side;
        mInitialY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState == State.REFRESHING || !(mMode.permitsPullFromStart() || mMode.permitsPullFromEnd())) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the refreshable view took no part of the touch (an empty list).
                mInitialY = ev.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    onInterceptTouchEvent(ev);
                }
                if (mBeingDragged) {
                    pullTo(Math.round((ev.getY() - mInitialY) / FRICTION));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        mRevealed = true;
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void pullTo(int distance) {
        mPull = mCurrentMode == Mode.PULL_FROM_START ? Math.max(0, distance) : Math.min(0, distance);
        State state = mPull != 0 && Math.abs(mPull) >= layoutOf(mCurrentMode).getHeight()
                ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (state != mState) {
            setState(state);
        } else {
            updatePositions();
        }
    }

    protected void onPtrSaveInstanceState(Bundle saveState) {
    }

    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putInt(STATE_MODE, mMode.ordinal());
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        onPtrSaveInstanceState(bundle);
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mMode = Mode.values()[bundle.getInt(STATE_MODE)];
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            onPtrRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
