/*
 * Advances a ViewPager on a timer, pauses the timer during a touch and decides whether the parent
 * may take a gesture. A weakly held handler receives message 0, calls scrollToNextPage with the
 * scroller's duration scale set to speedFactor, restores durationFactor and schedules the next
 * tick after interval plus the scroller duration. scrollToNextPage treats the first and last pages
 * as edges and, with cycle set, wraps to page 1 or pageCount - 2. The handler and the scroller are
 * created in the constructor, which must finish before startAutoScroll.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 自动循环轮播ViewPager
 */
public class AutoScrollViewPager extends ViewPager {

    private static class AutoScrollHandler extends Handler {
        private final WeakReference<AutoScrollViewPager> pagerRef;

        public AutoScrollHandler(AutoScrollViewPager pager) {
            // Held weakly so a queued delayed message does not keep a discarded pager alive; the
            // tick is dropped once the pager is collected.
            pagerRef = new WeakReference<AutoScrollViewPager>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    AutoScrollViewPager pager = pagerRef.get();
                    if (null != pager) {

                        pager.scroller.setDurationScale(pager.speedFactor);
                        pager.scrollToNextPage();
                        pager.scroller.setDurationScale(pager.durationFactor);
                        // Rescheduling from inside the tick keeps the loop going until
                        // stopAutoScroll removes message 0.
                        pager.scheduleNextScroll(pager.interval + pager.scroller.getDuration());
                    }
                    break;
            }
        }
    }


    private Handler handler;

    private long interval = 1500;
    /**
     * 0 steps backward; any other value steps forward.
     */
    private int scrollDirection = 1;
    private boolean cycle = true;
    private boolean stopOnTouch = true;
    // 0: none; 1: at an edge, jump to the opposite page; 2: at an edge, let the parent take the touch
    private int scrollState = 0;
    private boolean smoothScroll = true;
    private double speedFactor = 1.0;
    @SuppressWarnings("unused")
    private double durationFactor = 1;
    private boolean autoScrolling = false;
    /**
     * Set when a touch stopped auto scrolling, so the matching up or cancel restarts it; a touch
     * while already stopped leaves it stopped.
     */
    private boolean resumeAfterTouch = false;
    private float currentX = 0f;
    private float dragStartX = 0f;

    private DurationScaleScroller scroller = null;
    float downX=0,upX=0,downY=0,upY=0;

    public AutoScrollViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    private void initHandler() {
        handler = new AutoScrollHandler(this);
        replaceScroller();
    }

    private void scheduleNextScroll(long delay) {
        handler.removeMessages(0);
        // Removing first keeps at most one tick queued.
        handler.sendEmptyMessageDelayed(0, delay);
    }

    private void replaceScroller() {
        try {
            // Replaces ViewPager's private scroller through reflection (fields mScroller and
            // sInterpolator). Any failure is only printed and leaves scroller null, and
            // startAutoScroll and the handler both read it.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            scroller = new DurationScaleScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        if (stopOnTouch) {
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                resumeAfterTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && resumeAfterTouch) {
                resumeAfterTouch = false;
                startAutoScroll();
            }
        }
        if (scrollState == 2 || scrollState == 1) {
            currentX = ev.getX();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                dragStartX = currentX;
            }
            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int pageCount = adapter == null ? 0 : adapter.getCount();
            // An edge drag is a rightward move on page 0 or a leftward move on the last page,
            // measured from the ACTION_DOWN x.
            if ((currentItem == 0 && dragStartX < currentX) || (currentItem == pageCount - 1 && dragStartX > currentX)) {
                if (scrollState == 2) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (pageCount > 1) {
                        // Jumps to the mirror page: with 5 pages, page 0 goes to 4 and page 4 to
                        // 0.
                        setCurrentItem(pageCount - currentItem - 1, smoothScroll);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Edge drags return here and skip the 20 px test below.
                return super.dispatchTouchEvent(ev);
            }
        }
        if(ev.getAction() == MotionEvent.ACTION_DOWN ){
            downX = ev.getX();
            downY = ev.getY();
        } if(ev.getAction() == MotionEvent.ACTION_UP) {
            upX = ev.getX();
            upY = ev.getY();
            float l = Math.abs(downX - upX);
            float h = Math.abs(downY -upY);

            // On ACTION_UP, more than 20 px of horizontal travel keeps the parent from
            // intercepting; a shorter move lets it intercept.
            if(l<0 || l> 20){
                getParent().requestDisallowInterceptTouchEvent(true);
            }else{
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void scrollToNextPage() {
        PagerAdapter adapter = this.getAdapter();
        int currentItem = this.getCurrentItem();
        if (adapter == null) return;
        int pageCount = adapter.getCount();
        if (pageCount <= 1) return;

        if (scrollDirection == 0) {
            currentItem--;
        } else {
            currentItem++;
        }
        // Clamping sends an overshoot past the last page into the wrap branch below.
        if (currentItem > pageCount - 1) {
            currentItem = pageCount - 1;
        }

        // With 5 pages and cycle set, stepping forward from 3 reaches 4 and jumps to 1, and
        // stepping backward from 1 reaches 0 and jumps to 3; without cycle the pager stays where
        // it is.
        if (currentItem < 1) {
            if (cycle) {
                currentItem = pageCount - 2;
                this.setCurrentItem(currentItem, smoothScroll);
            }
        } else if (currentItem == pageCount - 1) {
            if (cycle) {
                currentItem = 1;
                this.setCurrentItem(currentItem, smoothScroll);
            }
        } else {
            this.setCurrentItem(currentItem, smoothScroll);
        }
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void setStopOnTouch(boolean stopOnTouch) {
        this.stopOnTouch = stopOnTouch;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // First delay: interval plus the scroller duration divided by speedFactor and multiplied
        // by durationFactor, so 1500 + 600 / 1.0 * 1 = 2100 ms for a 600 ms duration.
        scheduleNextScroll((long) (interval + scroller.getDuration() / speedFactor * durationFactor));
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        // Only cancels the next tick; a page move already running finishes.
        handler.removeMessages(0);
    }

}
