/*
 * Adds an elastic overscroll to a ViewPager. On the first or last page, or when there is only one
 * page, a move of more than 10 px per event shifts the whole view with layout() by the finger's
 * offset, and dragging back moves it toward where it started. restBounds holds that starting frame
 * and settled says whether the view is displaced. onInterceptTouchEvent records the down position
 * and page, onTouchEvent sends moves to stretch or scrollBack, and up or cancel goes through
 * releaseBounce to resetPosition, which animates the view home. While the view is displaced, move
 * events are kept from the base pager so it does not change page at the same time.
 */
package com.sina.sina973.custom.view.customviewpager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

public class BounceBackViewPager extends CustomViewPager {
    // 回弹接口
    private BounceListener bounceListener;
    /**
     * Page index taken on ACTION_DOWN in onInterceptTouchEvent and kept for the whole gesture.
     */
    private int currentPage = 0;
    // 静止时的位置
    private Rect restBounds = new Rect();
    /**
     * False from the first stretch until resetPosition. While it is false, move events return
     * false without reaching the base pager.
     */
    private boolean settled = true;
    // 上次触摸的X坐标
    private float lastTouchX = 0;
    // 回弹方向
    private int orientation = 0;
    // 横屏滑动边界值
    private int leftBound = Integer.MAX_VALUE;
    // 横屏滑动边界值
    private int rightBound = Integer.MAX_VALUE;

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on ACTION_UP or ACTION_CANCEL. It does nothing unless a stretch recorded restBounds and
     * the gesture began on the first or last page. Otherwise each edge compares the view's
     * position with leftBound or rightBound, and a view within them goes back through
     * resetPosition.
     */
    private void releaseBounce() {
        if (restBounds.isEmpty()) {
            return;
        }
        if (currentPage == 0 || currentPage == getAdapter().getCount() - 1) {
            if (orientation == 0) {// 横向ViewPager
                if (currentPage == 0) {
                    // 滑出边界,回弹
                    if (getLeft() > leftBound) {
                        TranslateAnimation animation = new TranslateAnimation(getLeft() - leftBound, 0, 0, 0);
                        animation.setDuration(100);
                        startAnimation(animation);
                        layout(leftBound, restBounds.top, restBounds.right, restBounds.bottom);
                        settled = true;
                        if (bounceListener != null) {
                            bounceListener.onRightBounce();
                        }
                    } else {// 没有滑出边界，回到初始位置
                        resetPosition();
                    }
                }
                // Not an else: with a single page currentPage is both first and last, so both
                // blocks can run.
                if (currentPage == getAdapter().getCount() - 1) {
                    if (getRight() < -rightBound) {
                        TranslateAnimation animation = new TranslateAnimation(getRight() + rightBound, 0, 0, 0);
                        animation.setDuration(100);
                        startAnimation(animation);
                        layout(restBounds.left, restBounds.top, -leftBound, restBounds.bottom);
                        settled = true;
                        if (bounceListener != null) {
                            bounceListener.onLeftBounce();
                        }
                    } else {// 没有滑出边界，回到初始位置
                        resetPosition();
                    }
                }
            } else {
                // 滑出边界,回弹
                if (currentPage == 0) {
                    if (getTop() > leftBound) {
                        TranslateAnimation animation = new TranslateAnimation(0, 0, getTop() - leftBound, 0);
                        animation.setDuration(100);
                        startAnimation(animation);
                        layout(restBounds.left, leftBound, restBounds.right, restBounds.bottom);
                        settled = true;
                        if (bounceListener != null) {
                            bounceListener.onRightBounce();
                        }

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetPosition();
                            }
                        }, 300);
                    } else {// 没有滑出边界，回到初始位置
                        resetPosition();
                    }
                }
                // On a vertical pager the last page has no threshold check and always goes
                // straight back to its rest frame.
                if (currentPage == getAdapter().getCount() - 1) {
                    resetPosition();
                }
            }
        }
    }

    /**
     * 滚动效果
     *
     * @param offset
     * @param toLeft
     */
    private void scrollBack(float offset, boolean toLeft) {
        // Moves the view by the truncated offset only if it stays on the displaced side of the
        // rest frame, so dragging back can reach the resting position but not pass it. Example:
        // first page, restBounds.left 0, left 40, offset -15.6 truncates to -15 and the view goes
        // to 25; an offset of -50 would give -10, below 0, so the view stays at 40.
        if (toLeft) {
            if (orientation == 0) {// 横屏
                if ((getLeft() + (int) (offset * 1.0f)) >= restBounds.left) {
                    layout(getLeft() + (int) (offset * 1.0f), getTop(), getRight() + (int) (offset * 1.0f),
                            getBottom());
                }
            } else {
                if ((getTop() + (int) (offset * 1.0f)) >= restBounds.top) {
                    layout(getLeft(), getTop() + (int) (offset * 1.0f), getRight(),
                            getBottom() + (int) (offset * 1.0f));
                }
            }

        } else {
            // Mirror case for the last page: the shifted right edge must stay at or left of
            // restBounds.right. For example, right 1000, rest right 1080 and offset 30 move it to
            // 1030.
            if (orientation == 0) {
                if ((getRight() + (int) (offset * 1.0f)) <= restBounds.right) {
                    layout(getLeft() + (int) (offset * 1.0f), getTop(), getRight() + (int) (offset * 1.0f),
                            getBottom());
                }
            } else {
                if ((getBottom() + (int) (offset * 1.0f)) <= restBounds.bottom) {
                    layout(getLeft(), getTop() + (int) (offset * 1.0f), getRight(),
                            getBottom() + (int) (offset * 1.0f));
                }
            }
        }
    }

    /**
     * 拉伸效果
     *
     * @param offset 偏移值
     */
    private void stretch(float offset) {
        if (orientation == 0) {
            // The rest frame is recorded only on the first stretch, so repeated stretches add up
            // away from one fixed origin.
            if (restBounds.isEmpty()) {
                restBounds.set(getLeft(), getTop(), getRight(), getBottom());
            }
            settled = false;
            // The (int) cast truncates toward zero: an offset of 12.7 shifts both edges by 12.
            layout(getLeft() + (int) (offset * 1.0f), getTop(), getRight() + (int) (offset * 1.0f), getBottom());
        } else {
            if (restBounds.isEmpty()) {
                restBounds.set(getLeft(), getTop(), getRight(), getBottom());
            }
            settled = false;
            layout(getLeft(), getTop() + (int) (offset * 1.0f), getRight(), getBottom() + (int) (offset * 1.0f));
        }
    }

    /**
     * 回到初始位置
     */
    public void resetPosition() {
        // If no stretch was recorded, the current frame becomes the rest frame, so the layout
        // below leaves the view where it is.
        if (restBounds.isEmpty()) {
            restBounds.set(getLeft(), getTop(), getRight(), getBottom());
        }
        if (orientation == 0) {
            TranslateAnimation animation = new TranslateAnimation(getLeft(), restBounds.left, 0, 0);
            animation.setDuration(300);
            startAnimation(animation);
            layout(restBounds.left, restBounds.top, restBounds.right, restBounds.bottom);
            // Emptying restBounds marks the view as home, so the next stretch records a fresh rest
            // frame.
            restBounds.setEmpty();
            settled = true;
        } else {
            // The view is laid out at its rest frame right after the animation starts, and the
            // animation draws it from its old offset back to zero. For example, top 150 against a
            // rest top of 0 starts the drawing 150 px down and slides it up over 300 ms.
            TranslateAnimation animation = new TranslateAnimation(0, 0, getTop() - restBounds.top, 0);
            animation.setDuration(300);
            startAnimation(animation);
            layout(restBounds.left, restBounds.top, restBounds.right, restBounds.bottom);
            restBounds.setEmpty();
            settled = true;
        }
    }

    /**
     * 0 keeps the bounce on X; any other value, as VerticalViewPager passes, moves the view on Y
     * by top and bottom.
     */
    public void setBounceOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Recorded here because the base pager may claim the gesture before onTouchEvent sees the
        // down event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            currentPage = getCurrentItem();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseBounce();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("LS", "BounceBackViewPager onTouchEvent ");
                // With a single page both drag directions stretch. While displaced, moves of 10 px
                // or less shift the view horizontally by the offset, unless that would land
                // exactly on restBounds.left.
                if (getAdapter().getCount() == 1) {
                    float moveX = event.getX();
                    float offset = moveX - lastTouchX;
                    lastTouchX = moveX;
                    if (offset > 10) {
                        stretch(offset);
                    } else if (offset < -10) {
                        stretch(offset);
                    } else {
                        if (!settled && (getLeft() + (int) (offset * 1.0f)) != restBounds.left) {
                            layout(getLeft() + (int) (offset * 1.0f), getTop(), getRight() + (int) (offset * 1.0f),
                                    getBottom());
                        }
                    }
                } else {
                    if (currentPage == 0 || currentPage == getAdapter().getCount() - 1) {// 在第一页或最后一页，并且不是单页才有回弹效果
                        float moveX = event.getX();
                        float offset = moveX - lastTouchX;
                        lastTouchX = moveX;
                        if (currentPage == 0) {// 第一页仅在向右拖动时拉伸
                            Log.e("LLSS scroll", "offset " + offset);
                            // Only a rightward move over 10 px stretches. Smaller or leftward
                            // moves while displaced pull the view back through scrollBack, which
                            // never passes the rest frame.
                            if (offset > 10) {
                                Log.e("LLSS scroll", "whetherConditionIsRight");
                                stretch(offset);
                            } else {
                                if (!settled) {
                                    Log.e("LLSS scroll", "scrollWhenConditionIsWrong");
                                    scrollBack(offset, true);
                                }
                            }
                        } else {// 最后一页仅在向左拖动时拉伸
                            if (offset < -10) {
                                stretch(offset);
                            } else {
                                if (!settled) {
                                    scrollBack(offset, false);
                                }
                            }
                        }

                    } else {// 不在首尾页，不处理回弹
                        // Middle pages never bounce, so the flag is set back to let the base pager
                        // handle the move.
                        settled = true;
                    }
                }
                // Returning false without calling super keeps the base pager from scrolling pages
                // while the view itself is being dragged.
                if (!settled) {// 子布局不可滑动
                    return false;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
