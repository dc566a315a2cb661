/* Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library.extras.dragsort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose data rows may be dragged by their handle to another place: a picture of the row
 * follows the finger, and letting go tells the DropListener the row's old and new index among the
 * data rows (headers and footers not counted). The listener moves the data.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private final DragSortController controller;
    private final Paint floatPaint = new Paint();
    private DropListener dropListener;
    private boolean dragEnabled = true;
    private int dragPosition = -1;
    private Bitmap floatBitmap;
    private int floatTop;
    private int touchOffset;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new DragSortController(this);
    }

    public DragSortController getDragSortController() {
        return controller;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    /** The opacity of the dragged row's picture, 0 to 1. */
    public void setFloatAlpha(float alpha) {
        floatPaint.setAlpha(Math.round(alpha * 255));
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && startDrag(controller.dragPositionAt((int) ev.getX(), (int) ev.getY()), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startDrag(int position, int y) {
        if (position < 0) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row.getWidth() <= 0 || row.getHeight() <= 0) {
            return false;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(floatBitmap);
        canvas.drawColor(controller.getBackgroundColor());
        row.draw(canvas);
        dragPosition = position;
        floatTop = row.getTop();
        touchOffset = y - row.getTop();
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition < 0) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the picture moves: the other rows open no gap, and the list does not scroll
                // by itself near its edges, as it does in drag-sort-listview. The new place comes
                // only from where the finger lifts.
                floatTop = y - touchOffset;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drop(y);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    private void drop(int y) {
        int first = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        int target = pointToPosition(getWidth() / 2, y);
        if (target == INVALID_POSITION) {
            target = y < 0 || getChildCount() == 0 || y < getChildAt(0).getTop() ? first : last;
        }
        target = Math.max(first, Math.min(last, target));
        int from = dragPosition - first;
        endDrag();
        if (dropListener != null) {
            dropListener.drop(from, target - first);
        }
    }

    private void endDrag() {
        dragPosition = -1;
        floatBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
        }
    }
}
