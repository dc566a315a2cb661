/*
 * A ListView in which a horizontal drag on a row scrolls that row's own content left by up to
 * menuWidth pixels, uncovering an action area at its right edge. onInterceptTouchEvent records the
 * press point and the row under it, and moves the earlier row into previousItem. onTouchEvent
 * settles the drag direction once per gesture, drags the row, and on release opens or closes it.
 * SwipeScrollHandler messages animate opening and closing by stepping the row's scrollX. isOpened,
 * previousItem and currentItem carry over between gestures, so a later touch can close the row
 * left open.
 */
package com.sina.sina973.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 提供滑动列表项并显示相应动作的ListView控件
 * <p>
 * 注意：该控件无按下效果，并且item会被动作覆盖
 *
 */
public class SwipeListView extends ListView {
    private Boolean swipeDirection; //swipe方向: null->未知，true->横向，false->纵向
    private int menuWidth = 300; //动作视图的宽度
    private float downX, downY; //用户按下的位置坐标
    private View previousItem, currentItem;//上一个滑动开的项目和当前滑动开的项目
    /**
     * When true, rows in the footer area may be swiped too; the default false leaves footer
     * touches to the ListView.
     */
    private boolean allowFooterSwipe = false;
    /**
     * Same as allowFooterSwipe, for header rows.
     */
    private boolean allowHeaderSwipe = false;
    /**
     * Set as soon as an open or close animation is requested, before the row has finished moving.
     */
    private boolean isOpened;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 重置list的点按状态
     * <p>
     * 清除所有该列表的已触摸项目
     */
    private void resetPressedState() {
        if (currentItem != null) {
            currentItem.setPressed(false);
        }
        setPressed(false);
        refreshDrawableState();
    }

    /**
     * 关闭项目
     *
     * @param itemView 需要关闭的项目视图
     */
    private void closeItem(View itemView) {
        if (itemView == null) {
            return;
        }
        // Each call uses a new handler, so each animation keeps its own step state. arg1 is the
        // starting scrollX and arg2 the target, 0 here for fully closed.
        Message msg = new SwipeScrollHandler().obtainMessage();
        msg.obj = itemView;
        msg.arg1 = itemView.getScrollX();
        msg.arg2 = 0;
        msg.sendToTarget();
        isOpened = false;
    }

    /**
     * 判断是不是在目标区域
     *
     * @param currentX 当前X坐标
     * @return 当前X坐标小于视图宽度减去动作视图宽度时返回true
     */
    private boolean isInSwipeZone(float currentX) {
        // Example: a width of 1080 and a menuWidth of 300 give true for x below 780, a touch left
        // of the exposed action area.
        return currentX < getWidth() - menuWidth;
    }

    /**
     * 判断点击位置是否不在Footer位置
     */
    private boolean isNotFooterPosition(float dX, float dY) {
        if (allowFooterSwipe) {
            return true;
        }
        // pointToPosition gives -1 where there is no row, which passes this test. Example: 12
        // items with 1 footer allow positions 0 to 10.
        int position = pointToPosition((int) dX, (int) dY);
        return position < getCount() - getFooterViewsCount();
    }

    /*
        Determine if the touched point is not in any header view.
     */
    private boolean isNotHeaderPosition(float dX, float dY) {
        if (allowHeaderSwipe) {
            return true;
        }
        int position = pointToPosition((int) dX, (int) dY);
        // -1 (no row) counts as not a header, so touches below the last row still go through swipe
        // handling.
        return position < 0 || position >= getHeaderViewsCount();
    }

    /**
     * 确定由用户操作引起的swipe方向
     *
     * @param dX 实际键入的X坐标相较于起始X坐标的补充长度
     * @param dY 实际键入的Y坐标相较于起始Y坐标的补充长度
     * @return 只要Swipe方向不是未知方向就返回true
     */
    private boolean resolveSwipeDirection(float dX, float dY) {
        //避免手指抖动引起的误判
        float slop = 30;
        // A direction needs more than 30 px of travel and at least twice the other axis. Example:
        // dX 40, dY 15 is horizontal. dX 40, dY 25 is neither, so the direction stays null and the
        // next move tries again.
        if (Math.abs(dX) > slop && Math.abs(dX) > Math.abs(dY) * 2) {
            swipeDirection = true;
        } else if (Math.abs(dY) > slop && Math.abs(dY) > Math.abs(dX) * 2) {
            swipeDirection = false;
        } else {
            return false;
        }
        return true;
    }

    /**
     * 打开需要操作的项目
     *
     * @param itemView 需要打开的项目
     */
    private void openItem(View itemView) {
        Message msg = new SwipeScrollHandler().obtainMessage();
        msg.obj = itemView;
        msg.arg1 = itemView.getScrollX();
        // The target scrollX is menuWidth, which shifts the row content left by the whole action
        // area.
        msg.arg2 = menuWidth;
        msg.sendToTarget();
        isOpened = true;
    }

    /**
     * 获取SwipeListView的动作菜单宽度
     */
    public int getMenuWidth() {
        return menuWidth;
    }

    /**
     * 设置SwipeListView的动作菜单宽度
     */
    public void setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        float currentY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipeDirection = null;//假设方向至少开始为null
                downX = currentX;
                downY = currentY;
                int position = pointToPosition((int) currentX, (int) currentY);
                View newSelected = null;
                if (position >= 0) {
                    // ListView children are indexed from the first visible row, so the adapter
                    // position is shifted to a child index.
                    newSelected = getChildAt(position - getFirstVisiblePosition());
                }
                // The row touched last becomes previousItem, which the close logic compares
                // against the newly pressed row.
                previousItem = currentItem;
                currentItem = newSelected;
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = currentX - downX;
                float dY = currentY - downY;
                // Moves are taken from the children only when they reach 5 px on both axes; a
                // purely horizontal or vertical move is left to the superclass decision.
                if (Math.abs(dX) >= 5 && Math.abs(dY) >= 5) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, an open row closes when this touch hit another row or landed left of
                // the action area. A touch inside the action area of the same open row leaves it
                // open for its child views.
                if (isOpened && (previousItem != currentItem || isInSwipeZone(currentX))) {
                    closeItem(previousItem);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        float currentY = ev.getY();

        //仅在按下位置不是Header或Footer时处理swipe事件
        if (!isNotFooterPosition(downX, downY) || !isNotHeaderPosition(downX, downY)) {
            // The test uses the press point, not the current one, so the whole gesture is handled
            // the same way.
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dX = currentX - downX;
                float dY = currentY - downY;
                if (swipeDirection == null && !resolveSwipeDirection(dX, dY)) {
                    break;
                }
                //只有当方向明确时才移动list视图
                if (swipeDirection) {
                    if (isOpened && previousItem != currentItem) {
                        closeItem(previousItem);
                    }
                    if (isOpened && previousItem == currentItem) {
                        // Dragging a row that is already open continues from its open offset.
                        // Example: with menuWidth 300, a 100 px move right gives dX -200, so the
                        // row scrolls to 200.
                        dX -= menuWidth;
                    }
                    // The row scrolls only strictly between closed and fully open; moves outside
                    // that range leave it where it last was.
                    if (currentItem != null && dX < 0 && dX > -menuWidth) {
                        currentItem.scrollTo((int) -dX, 0);
                    }

                    // Consuming the move keeps the list itself from scrolling during a horizontal
                    // drag.
                    return true;
                } else if (isOpened) {
                    // A vertical drag closes any open row and then lets the list scroll.
                    closeItem(previousItem);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetPressedState();
                // The old open row closes unless this was a horizontal drag on that same row,
                // which the code below settles.
                if (isOpened && (swipeDirection == null || !swipeDirection || previousItem != currentItem)) {
                    closeItem(previousItem);
                }
                if (swipeDirection != null && swipeDirection) { //SWIPE_HORIZONTAL
                    // The row opens when the finger ended more than half the menu width left of
                    // the press point. Example: menuWidth 300 needs more than 150 px; otherwise
                    // the row snaps closed.
                    if (downX - currentX > menuWidth / 2 && currentItem != null) {
                        openItem(currentItem);
                    } else {
                        closeItem(currentItem);
                    }
                    // The superclass receives a cancel instead of the up, so the ListView ends the
                    // gesture without treating it as a click on the row.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 隐藏和显示动作的handler, 通过延时消息逐步滚动项目来完成动画
     *
     */
    @SuppressLint("HandlerLeak")
    class SwipeScrollHandler extends Handler {
        /**
         * A step of 0 marks an idle handler; a non-zero step means an animation is running and
         * each message only advances it.
         */
        int currentX, targetX, step = 0;
        View targetView;
        private boolean running = false;

        private void reset() {
            running = false;
            step = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (step == 0) {
                if (running) {
                    return;
                }
                running = true;
                targetView = (View) msg.obj;
                currentX = msg.arg1;
                targetX = msg.arg2;
                // The step is a tenth of the distance, truncated toward zero. Example: moving from
                // 0 to 300 gives a step of 30.
                step = (int) ((targetX - currentX) * 10 * 1.0 / 100);

                if (step < 0 && step > -1) {
                    step = -1;
                } else if (step > 0 && step < 1) {
                    step = 1;
                }
                // A distance under 10 would give a step of 0 and never finish, so it jumps
                // straight to the target. From 10 upward the step is at least 1.
                if (Math.abs(targetX - currentX) < 10) {
                    targetView.scrollTo(targetX, 0);
                    reset();
                    return;
                }
            }
            currentX += step;
            // The end test is strict, so landing exactly on the target takes one more frame.
            // Example: 0 to 300 by steps of 30 reaches 300 after ten messages, then ends on the
            // eleventh and is clamped back to 300.
            boolean end = (step > 0 && currentX > targetX)
                    || (step < 0 && currentX < targetX);
            if (end) {
                currentX = targetX;
            }
            targetView.scrollTo(currentX, 0);
            SwipeListView.this.invalidate();
            if (!end) {
                // The next frame comes after 10 ms. The step stays non-zero, so the setup block is
                // skipped.
                sendEmptyMessageDelayed(0, 10);
            } else {
                reset();
            }
        }
    }
}
