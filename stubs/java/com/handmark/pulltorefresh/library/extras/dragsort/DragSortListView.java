/* Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library.extras.dragsort;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows are reordered by dragging: a finger put down on a row's drag handle
 * (DragSortController) and lifted over another row drops the first row there (DropListener).
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private final DragSortController controller = new DragSortController();
    private DropListener dropListener;
    private boolean dragEnabled = true;
    private float floatAlpha = 1f;
    private int dragFrom = INVALID_POSITION;
    private View dragged;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortController getController() {
        return controller;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setFloatAlpha(float alpha) {
        floatAlpha = alpha;
    }

    private boolean onHandle(View row, MotionEvent event) {
        View handle = controller.getDragHandleId() != 0 ? row.findViewById(controller.getDragHandleId()) : row;
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        handle.getHitRect(rect);
        View parent = (View) handle.getParent();
        while (parent != null && parent != row) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        rect.offset(row.getLeft(), row.getTop());
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragEnabled && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION && position >= getHeaderViewsCount()) {
                View row = getChildAt(position - getFirstVisiblePosition());
                if (row != null && onHandle(row, event)) {
                    dragFrom = position;
                    dragged = row;
                    dragged.setAlpha(floatAlpha);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int to = pointToPosition((int) event.getX(), (int) event.getY());
            int from = dragFrom - getHeaderViewsCount();
            dragged.setAlpha(1f);
            dragFrom = INVALID_POSITION;
            dragged = null;
            if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to >= getHeaderViewsCount()
                    && dropListener != null) {
                dropListener.drop(from, to - getHeaderViewsCount());
            }
        }
        return true;
    }
}
