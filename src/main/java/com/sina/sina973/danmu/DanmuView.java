/*
 * Plays a looping set of comment bubbles inside a RelativeLayout. setComments turns each model
 * into an entry at fractional coordinates and starts a Handler tick. Each tick moves one entry
 * from the pending queue to the shown queue and adds a LeftItem or RightItem at that spot, fading
 * out the oldest bubble once maxActive are up. When the pending queue runs dry the queues swap, so
 * the list replays. New bubbles mark older ones they overlap. When draggable, a press on
 * commentItem drags it inside the view, and a press that doesn't move is reported as a tap. stop,
 * or detaching from the window, ends the loop.
 */
package com.sina.sina973.danmu;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.sina.sina973.returnmodel.CircleNoteCommentModel;

import java.util.LinkedList;
import java.util.List;

public class DanmuView extends RelativeLayout {
    private static final String TAG = DanmuView.class.getSimpleName();
    /**
     * Direction codes compared with getDirection in addItem: 0 selects a RightItem and any other
     * value selects a LeftItem.
     */
    private final int typeLeft = 1;
    private final int typeRight = 0;
    private final int typeDefault = 1;

    private boolean running;
    private boolean paused;

    private DanmuHandler handler = new DanmuHandler();

    private CommentItem commentItem;
    private String commentText;

    /**
     * These two list objects last for the view's whole life. pendingQueue and shownQueue only swap
     * which list they point at, so reset can clear both through this array whatever the current
     * swap state.
     */
    private LinkedList<DanmuInfo>[] queues = new LinkedList[]{
            new LinkedList<DanmuInfo>(),
            new LinkedList<DanmuInfo>()
    };

    private LinkedList<DanmuInfo> pendingQueue = queues[0];
    private LinkedList<DanmuInfo> shownQueue = queues[1];


    /**
     * Ordered newest first: enqueueItem adds at the head and removeOldest takes from the tail.
     */
    private LinkedList<DanmuItem> activeItems = new LinkedList<DanmuItem>();

    /**
     * Cap on bubbles kept on screen. updateMaxActive lowers it to the comment count, and reset
     * restores it to 10.
     */
    private int maxActive = 10;
    /**
     * Delay in milliseconds between DanmuHandler ticks.
     */
    private long interval = 1500;
    private int minSpacing = 150;

    private boolean dragMoved = false;
    private boolean touchingItem = false;

    private String pendingTag;

    private View mask;

    private OnTapListener touchListener;

    private boolean draggable;
    private int touchSlop;

    public DanmuView(Context context) {
        super(context);
        init(context);
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DanmuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setupCommentItem();
        createMask();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void createMask() {
        mask = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mask.setLayoutParams(layoutParams);
        mask.setBackgroundColor(0x6f000000);
    }

    private void setupCommentItem() {
        // The single CommentItem is created once and reused on later calls.
        if (null == commentItem) {
            commentItem = new CommentItem(getContext());
        }

        commentItem.setPadded(true);
        commentItem.showRight();
        // commentText starts null, and the items' setAvatar keeps the default icon for a null or
        // empty string.
        commentItem.setAvatar(commentText);
    }

    private void addItem(DanmuInfo danmu) {
        DanmuItem item;
        if (danmu.getDirection() == typeRight) {
            item = new RightItem(getContext());
        } else  {
            item = new LeftItem(getContext());
        }
        item.setAvatar(danmu.getAvatarUrl());
        item.setContent(danmu.getContent());
        item.setBounds(danmu.getBounds());
        item.addAnimationListener(new RemoveOnEndListener(item));

        // Measuring first gives positionItem the item's size, which it needs to keep the bubble
        // inside the view.
        measureView(item);
        positionItem(item, danmu);

        addItemView(item);
        // The view is attached either way, but only while running is it faded in, checked for
        // overlap and counted in activeItems.
        if (running) {
            enqueueItem(item, danmu);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void addItemView(DanmuItem item) {
        // When draggable, the item is inserted at child index activeItems.size() - 2, floored at
        // 0, so it sits below the children after that index; with 5 active items it goes in at
        // index 3. Otherwise it is appended on top.
        int index = activeItems.size() - 2;
        if (index < 0) {
            index = 0;
        }

        if (draggable) {
            addView(item, index);
        } else {
            addView(item);
        }
    }

    private void enqueueItem(DanmuItem item, DanmuInfo danmu) {
        // Each item already on screen is tested before the new one joins the list, so an item is
        // never compared with itself.
        for (DanmuItem activeItem : activeItems) {
            markOverlap(item, activeItem);
        }
        // Overlap was checked above with the bounds from positionItem. An entry's own bounds,
        // when it has any, replace them here; one without keeps them for the next checks.
        if (danmu.getBounds() != null) {
            item.setBounds(danmu.getBounds());
        }
        item.show();
        // Added at the head, so removeLast in removeOldest reaches the item shown longest ago.
        activeItems.addFirst(item);
    }

    private void measureView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view with no layout params gets wrap-content ones before it is measured.
        if (null == layoutParams) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        }
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.AT_MOST);
        view.measure(widthMeasureSpec, widthMeasureSpec);
    }

    // Marks an older item when the new one covers enough of its area.
    private void markOverlap(DanmuItem newItem, DanmuItem oldItem) {
        Rect newRect = newItem.getBounds();
        Rect oldRect = oldItem.getBounds();
        CollisionChecker collisionChecker = new CollisionChecker();
        if (collisionChecker.intersects(newRect, oldRect)) {
            // Width over height of the overlap region; a strip more than six times wider than it
            // is tall is ignored.
            float wRatio = (float) collisionChecker.getOverlapWidth() / collisionChecker.getOverlapHeight();
            float overlapArea = collisionChecker.getOverlapHeight() * (float) collisionChecker.getOverlapWidth();
            float oldArea = oldRect.height() * (float) oldRect.width();
            // Share of the older item's area that is covered. An old item of 200x50 (10000 px)
            // with a 100x20 overlap gives wRatio 5 and overlapRatio 0.2, so it is marked. A 150x10
            // overlap gives wRatio 15 and is skipped.
            float overlapRatio = overlapArea / oldArea;
            if (wRatio < 0 || wRatio > 6 || overlapRatio < 0.1f) {
                return;
            }
            oldItem.mark();
        }
    }

    private void removeOldest() {
        if (activeItems.size() == 0) {
            return;
        }
        // hide fades the tail item out, and the RemoveOnEndListener added in addItem detaches its
        // view when the fade ends, so it stays a child during the fade but no longer counts toward
        // maxActive.
        DanmuItem oldest = activeItems.removeLast();
        oldest.hide();
    }

    private void positionItem(final DanmuItem item, final DanmuInfo danmu) {
        final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        float[] coord = danmu.getPosition();
        int wRoot = getWidth();
        int hRoot = getHeight();

        int iWidth = item.getMeasuredWidth();
        int iHeight = item.getMeasuredHeight();

        // coord holds fractions of this view's size. Width 1000 and coord[0] 0.9 give x 900; with
        // an item width of 200 that is clamped to 800, so the right edge meets the view's edge. y
        // is treated the same way with heights.
        int x = (int) (wRoot * coord[0]);
        int y = (int) (hRoot * coord[1]);

        if (x > wRoot - iWidth) {
            x = wRoot - iWidth;
        }

        if (y > hRoot - iHeight) {
            y = hRoot - iHeight;
        }

        // The position is carried by the margins, which RelativeLayout applies from the top-left
        // corner when no alignment rules are set.
        lp.leftMargin = x*1;
        lp.topMargin = y*1;
        item.setLayoutParams(lp);

        // The bounds match the placed rectangle in this view's coordinates and feed markOverlap.
        Rect r = new Rect(x, y, x + iWidth, y + iHeight);
        item.setBounds(r);
    }

    public void setComments(List<CircleNoteCommentModel> data) {
        // reset empties both queues before the check below, so each call loads the new list in
        // full.
        reset();
        running = true;
        if (pendingQueue.size() == 0) {
            int index = 1;
            for (CircleNoteCommentModel model : data) {
                DanmuData danmu = new DanmuData();
                danmu.setTimestamp(System.currentTimeMillis());
                danmu.setContent(model.getAbstitle());
                danmu.setDirection(model.getAxisDisplay());
                danmu.setPadded(true);
                danmu.setAvatarUrl(model.getAnchor().getAbsImage());
                danmu.setPosition(new float[]{Float.valueOf(model.getAxisX()), Float.valueOf(model.getAxisY())});
                // Entries go to shownQueue. The first tick finds pendingQueue empty and swaps, so
                // the first bubble appears one interval, 1500 ms, after this call.
                shownQueue.add(danmu);
                index++;
            }
            // Caps maxActive at the comment count: 4 comments give 4, while 25 keep 10.
            updateMaxActive();
        }
        // A tick already queued is kept, so repeated calls don't start a second chain of ticks.
        scheduleTick(0);
    }

    private void scheduleTick(long delay) {
        // Message code 1 marks the tick, and the hasMessages check keeps at most one queued.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }

    public void stop() {
        // With running false, the next tick returns without rescheduling, which ends the loop. The
        // queues are left as they are until reset clears them on the next setComments.
        running = false;
        paused = false;
        activeItems.clear();
        removeAllViews();
    }

    private void reset() {
        paused = false;
        queues[0].clear();
        queues[1].clear();
        activeItems.clear();
        removeAllViews();
        // Restored so updateMaxActive can cap it again for the new list.
        maxActive = 10;
    }

    public void onTap(int x, int y) {
    }

    private int downX, downY, curX, curY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture counts as moved once it goes past the system touch slop on either axis
                // from the reference point.
                dragMoved = false;
                downX = (int) event.getX();
                downY = (int) event.getY();
                curX = downX;
                curY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                curX = (int) event.getX();
                curY = (int) event.getY();
                // Clamps the finger position to the view, so a drag past an edge acts as if it
                // stopped at that edge.
                if (curX < 0) {
                    curX = 0;
                }

                if (curX > getWidth()) {
                    curX = getWidth();
                }

                if (curY < 0) {
                    curY = 0;
                }

                if (curY > getHeight()) {
                    curY = getHeight();
                }

                // Reference minus current, so subtracting it from the margins moves the item with
                // the finger: moving right by 30 px gives dX -30, and left grows by 30.
                int dX = downX - curX;
                int dY = downY - curY;
                if (Math.abs(dX) > touchSlop || Math.abs(dY) > touchSlop) {
                    dragMoved = true;
                }

                if (draggable && touchingItem) {
                    LayoutParams lp = (LayoutParams) commentItem.getLayoutParams();
                    int left = lp.leftMargin;
                    int top = lp.topMargin;
                    left -= dX;
                    top -= dY;
                    int right = left + commentItem.getMeasuredWidth();
                    int bottom = top + commentItem.getMeasuredHeight();
                    if (left < 0) {
                        left = 0;
                        right = left + commentItem.getMeasuredWidth();
                        // Against the left edge the right-side bubble is shown; against the right
                        // edge below, the left-side one is shown.
                        commentItem.showRight();
                    }

                    if (right > getWidth()) {
                        right = getWidth();
                        left = right - commentItem.getWidth();
                        commentItem.showLeft();
                    }

                    if (top < 0) {
                        top = 0;
                        bottom = top + commentItem.getMeasuredHeight();
                    }

                    if (bottom > getHeight()) {
                        bottom = getHeight();
                        top = bottom - commentItem.getHeight();
                    }
                    // layout moves the item at once. The margins are saved too, so a later layout
                    // pass and the next hit test in dispatchTouchEvent use the new spot.
                    commentItem.layout(left, top, right, bottom);
                    lp.leftMargin = left;
                    lp.topMargin = top;
                    commentItem.setLayoutParams(lp);

                    // The reference point moves to this event, so the next move applies only the
                    // new delta instead of the total since the press.
                    downX = (int) event.getX();
                    downY = (int) event.getY();

                    if (downX < 0) {
                        downX = 0;
                    }
                    if (downX > getWidth()) {
                        downX = getWidth();
                    }

                    if (downY < 0) {
                        downY = 0;
                    }

                    if (downY > getHeight()) {
                        downY = getHeight();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only presses that never passed the slop become taps, reported at the last
                // clamped position.
                if (!dragMoved) {
                    dispatchTap(curX, curY);
                }
                break;
        }
        boolean ret;
        // While draggable, every event is consumed. Otherwise a gesture that moved returns false
        // so other handlers can take it.
        if (draggable) {
            ret = true;
        } else if (dragMoved) {
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    private void dispatchTap(int x, int y) {
        // A registered listener receives every tap; without one, onTap runs only while pendingTag
        // is null.
        if (null != touchListener) {
            touchListener.onItemTap(x, y, this);
        } else {
            if (pendingTag == null) {
                onTap(x, y);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (draggable) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    ViewGroup.LayoutParams temp = commentItem.getLayoutParams();
                    LayoutParams lp;
                    // Params from another layout type are converted so their margins can be read.
                    if (!(temp instanceof LayoutParams)) {
                        lp = new LayoutParams(temp);
                    } else {
                        lp = (LayoutParams) temp;
                    }
                    int left = lp.leftMargin;
                    int top = lp.topMargin;
                    // Hit test against the item's saved margins and current size, strictly inside
                    // the rectangle; a press there allows dragging for the rest of the gesture.
                    if (x > left && x < left + commentItem.getWidth() && y > top && y < top + commentItem.getHeight()) {
                        touchingItem = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchingItem = false;
                break;
        }
        // While the item is held, the parent is asked not to intercept, so a scrolling container
        // can't take over the drag.
        getParent().requestDisallowInterceptTouchEvent(touchingItem);
        return super.dispatchTouchEvent(event);
    }

    private class DanmuHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!running) {
                return;
            }

            // An empty pending queue swaps with the shown one, so the entries replay in the same
            // order; the tick that swaps adds nothing.
            if (pendingQueue.size() == 0) {
                LinkedList<DanmuInfo> temp = pendingQueue;
                pendingQueue = shownQueue;
                shownQueue = temp;
            } else {
                DanmuInfo danmu = pendingQueue.removeFirst();
                shownQueue.addLast(danmu);

                // With room for several bubbles, each tick adds one and removes the oldest once
                // the count reaches maxActive. With maxActive 4, the fourth add fades out the
                // first. With maxActive 1, ticks alternate between adding a bubble and fading it
                // out.
                if (maxActive > 1) {
                    addItem(danmu);
                    if (activeItems.size() >= maxActive) {
                        removeOldest();
                    }
                } else {
                    if (activeItems.size() == 0) {
                        addItem(danmu);
                    } else {
                        removeOldest();
                    }
                }
            }
            scheduleTick(interval);
        }

    }

    /**
     * Attached to each item's hide animator, so the item's view is removed from this layout when
     * its fade-out ends.
     */
    private class RemoveOnEndListener implements Animator.AnimatorListener {
        private DanmuItem item;

        public RemoveOnEndListener(DanmuItem item) {
            this.item = item;
        }

        @Override
        public void onAnimationStart(Animator arg0) {

        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            removeView(item);
        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

    }

    private void updateMaxActive() {
        int totalLen = shownQueue.size() + pendingQueue.size();
        // Keeps the smaller of the current cap and the total number of entries in both queues.
        maxActive = totalLen > maxActive ? maxActive : totalLen;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop when the view leaves the window, so no further ticks are scheduled for
        // it.
        releaseResources();
    }

    private void releaseResources() {
        stop();
    }


    /**
     * Receives a tap's coordinates in this view together with the view itself.
     */
    public interface OnTapListener {
        public void onItemTap(int x, int y, View root);
    }
}
