package com.handmark.pulltorefresh.library.extras.dragsort;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Replacement for the drag-sort list of the app's PullToRefresh copy (not served): a list whose
 * rows can be moved. A touch that starts on a row's drag handle (the controller's id) picks the
 * row up, shown in the controller's background colour; letting go over another row hands the two
 * data positions (headers not counted) to the drop listener, which reorders the data. No floating
 * copy of the row follows the finger.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private DragSortController controller = new DragSortController();
    private boolean dragEnabled = true;
    private float floatAlpha = 1f;
    private int dragFrom = INVALID_POSITION;
    private View draggedRow;
    private Drawable draggedBackground;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public DragSortController getController() {
        return controller;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setFloatAlpha(float alpha) {
        floatAlpha = alpha;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(event)) {
            return true;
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
            int from = dragFrom;
            endDrag();
            int headers = getHeaderViewsCount();
            if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from
                    && to >= headers && dropListener != null) {
                dropListener.drop(from - headers, to - headers);
            }
        }
        return true;
    }

    private boolean startDrag(MotionEvent event) {
        if (!dragEnabled || controller.dragHandleId == 0) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || position < getHeaderViewsCount()) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(controller.dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect bounds = new Rect();
        handle.getDrawingRect(bounds);
        offsetDescendantRectToMyCoords(handle, bounds);
        if (!bounds.contains(x, y)) {
            return false;
        }
        dragFrom = position;
        draggedRow = row;
        draggedBackground = row.getBackground();
        if (controller.backgroundColor != 0) {
            row.setBackgroundColor(controller.backgroundColor);
        }
        row.setAlpha(floatAlpha);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void endDrag() {
        if (draggedRow != null) {
            draggedRow.setBackground(draggedBackground);
            draggedRow.setAlpha(1f);
        }
        draggedRow = null;
        draggedBackground = null;
        dragFrom = INVALID_POSITION;
    }
}
