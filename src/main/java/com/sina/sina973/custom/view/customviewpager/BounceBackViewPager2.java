/*
 * Extends the vertical pager with an elastic edge effect. Dragging past the first page, past the
 * last page, or at all when there is only one page moves the whole view with layout() by 40% of
 * each finger movement. On release the view either snaps to a bound and notifies the listener or
 * animates back. onInterceptTouchEvent records the start point and page, onTouchEvent moves the
 * view through bounceOffset and offsetView, and onTouchUp and resetPosition restore it, with
 * originalRect and isSettled carrying the stretched state between these calls.
 */
package com.sina.sina973.custom.view.customviewpager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.sina.sina973.custom.view.verticalviewpager.VerticalViewPager2;

/**
 * 包括水平和竖直方向弹回
 *
 */
public class BounceBackViewPager2 extends VerticalViewPager2 {
    /**
     * Page index captured on ACTION_DOWN. The move and release logic uses it, not the live current
     * item, to decide whether an edge is being pulled.
     */
    private int currentItem = 0;
    /**
     * Bounds of the view before it was stretched. An empty rect means no stretch is in progress,
     * and bounceOffset fills it on the first pull.
     */
    private Rect originalRect = new Rect();
    /**
     * False while the view is displaced from its original position, which makes onTouchEvent
     * withhold move events from the pager.
     */
    private boolean isSettled = true;
    /**
     * Raw screen Y of the last processed touch, so each move measures only the change since the
     * previous event.
     */
    private float lastTouchY = 0;
    /**
     * 1 equals LinearLayout.VERTICAL, so the vertical branches run unless this value is changed.
     */
    private int orientation = 1;
    /**
     * While this is Integer.MAX_VALUE, the test getTop() > minBound in onTouchUp cannot pass, so a
     * first-page release springs back instead of snapping.
     */
    private int minBound = Integer.MAX_VALUE;
    private int edgeOffset = Integer.MAX_VALUE;
    private BounceBackListener bounceListener;
    /**
     * Set when a release snaps to the bound and cleared by resetPosition.
     */
    private boolean isBouncing = false;


    public BounceBackViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // These are set only here, because onTouchEvent's ACTION_DOWN case leaves them
            // untouched. The first move's delta is measured from this point.
            lastTouchY = event.getRawY();
            currentItem = getCurrentItem();
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("LS", "BounceBackViewPager onTouchEvent ");
                // 如果只有一页的时候
                if (getAdapter().getCount() == 1) {
                    // 处理弹回
                    float nowY = event.getRawY();
                    // This is the change since the previous event. For example, rawY 300 after 280
                    // gives 20, above the 10-pixel threshold, so the view shifts by (int)(20*0.4f)
                    // = 8.
                    float offsetY = nowY - lastTouchY;
                    lastTouchY = nowY;
                    if (offsetY > 10) {
                        bounceOffset(offsetY);
                    } else if (offsetY < -10) {
                        bounceOffset(offsetY);
                    } else {
                        // While stretched, moves of 10 pixels or less still follow the finger at
                        // 40%, unless the result would land exactly on the original top.
                        if (!isSettled && getTop() + (int) (offsetY * 0.4f) != originalRect.top) {
                            layout(getLeft(), getTop() + (int) (offsetY * 0.4f), getRight(), getBottom() + (int) (offsetY * 0.4f));
                        }
                    }
                }
                // 不在第1页、最后1页
                else if (currentItem != 0 && currentItem != getAdapter().getCount() - 1) {
                    // Middle pages never stretch, so the pager handles the move normally.
                    isSettled = true;
                } else {
                    // 处理弹回
                    float nowY = event.getRawY();
                    Log.e("LLSS scroll", "nowY "+nowY);
                    // On the first or last page, only a pull away from the content stretches the
                    // view: down on the first page, up on the last.
                    float offsetY = nowY - lastTouchY;
                    Log.e("LLSS scroll", "preY "+lastTouchY);
                    lastTouchY = nowY;
                    // 在第1页
                    if (currentItem == 0) {
                        Log.e("LLSS scroll", "offset "+offsetY);
                        // A downward pull of more than 10 pixels on the first page stretches the
                        // view.
                        if (offsetY > 10) {
                            Log.e("LLSS scroll", "whetherConditionIsRight");
                            // 拉出效果
                            bounceOffset(offsetY);
                        } else {
                            // 尚未回到原位时继续跟随移动
                            if (!isSettled) {
                                Log.e("LLSS scroll", "scrollWhenConditionIsWrong");
                                // Smaller or upward moves let a stretched view travel back toward
                                // its original top without passing it.
                                offsetView(offsetY, true);
                            }
                        }
                    }
                    // 在最后1页
                    else {
                    // 往上拉
                        if (offsetY < -10) {
                        // 拉出效果
                            bounceOffset(offsetY);
                        } else {
                        // 尚未回到原位时继续跟随移动
                            if (!isSettled) {
                                // On the last page, downward or small moves return the stretched
                                // view toward its original bottom without passing it.
                                offsetView(offsetY, false);
                            }
                        }
                    }
                }

                // 页面未回到原位时不交给父类处理
                if (!isSettled) {
                    // Returning false without calling super keeps the pager from paging while the
                    // view is displaced.
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
        }
        // Down events, releases and moves made while settled reach the pager's own handling.
        return super.onTouchEvent(event);
    }


    /**
     * 拉伸状态下按偏移移动View，不越过原位置
     *
     * @param offsetY 移动的距离
     */
    private void offsetView(float offsetY, boolean whetherConditionIsRight) {
        // Pass true for the first page, which limits movement against the original left or top.
        // Pass false for the last page, which limits it against the original right or bottom.
        if (whetherConditionIsRight) {
            if (orientation == LinearLayout.HORIZONTAL) {
                if (getLeft() + (int) (offsetY * 0.4f) >= originalRect.left) {
                    layout(getLeft() + (int) (offsetY * 0.4f), getTop(), getRight() + (int) (offsetY * 0.4f), getBottom());
                }
            } else {
                // A move that would cross the original edge is skipped, not clamped. For example,
                // with top 5 over an original 0, offsetY -20 gives 5 + (-8) = -3, so nothing moves
                // and the view stays 5 pixels down until release.
                if (getTop() + (int) (offsetY * 0.4f) >= originalRect.top) {
                    layout(getLeft(), getTop() + (int) (offsetY * 0.4f), getRight(), getBottom() + (int) (offsetY * 0.4f));
                }
            }
        } else {
            if (orientation == LinearLayout.HORIZONTAL) {
                if (getRight() + (int) (offsetY * 0.4f) <= originalRect.right) {
                    layout(getLeft() + (int) (offsetY * 0.4f), getTop(), getRight() + (int) (offsetY * 0.4f), getBottom());
                }
            } else {
                // The move is allowed only if the bottom stays at or above its original value.
                if (getBottom() + (int) (offsetY * 0.4f) <= originalRect.bottom) {
                    layout(getLeft(), getTop() + (int) (offsetY * 0.4f), getRight(), getBottom() + (int) (offsetY * 0.4f));
                }
            }
        }
    }


    /**
     * 将page拉伸
     *
     * @param offsetY
     */
    private void bounceOffset(float offsetY) {
        if (orientation == LinearLayout.HORIZONTAL) {
            // Bounds are captured only while the rect is empty, that is, on the first pull after a
            // reset, so later pulls accumulate against the same reference.
            if (originalRect.isEmpty()) {
                originalRect.set(getLeft(), getTop(), getRight(), getBottom());
            }
            // Marking the view displaced before moving it makes onTouchEvent stop forwarding moves
            // to the pager.
            isSettled = false;
            layout(getLeft() + (int) (offsetY * 0.4f), getTop(), getRight() + (int) (offsetY * 0.4f), getBottom());
        } else {
            if (originalRect.isEmpty()) {
                originalRect.set(getLeft(), getTop(), getRight(), getBottom());
            }
            isSettled = false;
            layout(getLeft(), getTop() + (int) (offsetY * 0.4f), getRight(), getBottom() + (int) (offsetY * 0.4f));
        }
    }


    /**
     * 当手指离开屏幕时，页面拉伸超过极限则弹回
     */
    private void onTouchUp() {
        // There is nothing to restore if no stretch happened since the last reset, or if the
        // gesture began on a middle page.
        if (originalRect.isEmpty() || (currentItem != 0 && currentItem != getAdapter().getCount() - 1)) {
            return;
        }
        if (orientation == LinearLayout.HORIZONTAL) {
            if (currentItem == 0) {
                if (getLeft() > minBound) {
                    // The animation runs from the displaced offset to zero while layout below
                    // jumps to the bound at once, so the view appears to slide there.
                    TranslateAnimation ani = new TranslateAnimation(getLeft() - minBound, 0, 0, 0);
                    ani.setDuration(100);
                    startAnimation(ani);
                    layout(minBound, originalRect.top, originalRect.right, originalRect.bottom);
                    isSettled = true;
                    if (bounceListener != null)
                        bounceListener.onLeftBounce();
                    isBouncing = true;
                } else {// 恢复原样
                    resetPosition();
                }
            }
            if (currentItem == getAdapter().getCount() - 1) {
                if (getRight() > -edgeOffset) {
                    TranslateAnimation ani = new TranslateAnimation(getRight() + edgeOffset, 0, 0, 0);
                    ani.setDuration(100);
                    startAnimation(ani);
                    layout(originalRect.left, originalRect.top, -minBound, originalRect.bottom);
                    isSettled = true;
                    if (bounceListener != null)
                        bounceListener.onRightBounce();
                    isBouncing = true;
                } else {// 恢复原样
                    resetPosition();
                }
            }
        } else {
            if (currentItem == 0) {
                if (getTop() > minBound) {
                    // The animation starts at the distance past minBound and plays for 100 ms
                    // while layout pins the top at minBound.
                    TranslateAnimation ani = new TranslateAnimation(0, 0, getTop() - minBound, 0);
                    ani.setDuration(100);
                    startAnimation(ani);
                    layout(originalRect.left, minBound, originalRect.right, originalRect.bottom);
                    isSettled = true;
                    // Both orientations report the first-page snap through onLeftBounce.
                    if (bounceListener != null)
                        bounceListener.onLeftBounce();
                    isBouncing = true;
                } else {// 恢复原样
                    resetPosition();
                }
            }
            // The last page always springs back. With a single page only the first-page branch
            // above handles the release.
            if (currentItem != 0 && currentItem == getAdapter().getCount() - 1) {
                resetPosition();
            }
        }

    }


    /**
     * 恢复原样
     */
    public void resetPosition() {
        isBouncing = false;
        // If no stretch was recorded, the current bounds become the target, so layout keeps the
        // view where it is and only the state is cleared.
        if (originalRect.isEmpty()) {
            originalRect.set(getLeft(), getTop(), getRight(), getBottom());
        }
        if (orientation == LinearLayout.HORIZONTAL) {
            TranslateAnimation ani = new TranslateAnimation(getLeft(), originalRect.left, 0, 0);
            ani.setDuration(300);
            startAnimation(ani);
            layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
            // Clearing the rect lets the next stretch capture fresh bounds and makes onTouchUp
            // return early until then.
            originalRect.setEmpty();
            isSettled = true;
        } else {
            // The animation starts at the displacement and plays for 300 ms, while layout has
            // already restored the bounds. For example, top 40 over an original 0 starts 40 pixels
            // down.
            TranslateAnimation ani = new TranslateAnimation(0, 0, getTop() - originalRect.top, 0);
            ani.setDuration(300);
            startAnimation(ani);
            layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
            originalRect.setEmpty();
            isSettled = true;
        }
    }

}
