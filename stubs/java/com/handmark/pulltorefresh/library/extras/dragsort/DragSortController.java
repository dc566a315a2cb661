/* Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library.extras.dragsort;

import android.graphics.Rect;
import android.view.View;

/** Decides where a drag may start (a row's drag handle) and how the dragged row looks. */
public class DragSortController {
    private final DragSortListView listView;
    private int dragHandleId;
    private int backgroundColor;
    private final Rect handleRect = new Rect();

    DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    /** Drags start only on the view with this id in a row; 0 lets the whole row start one. */
    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    /** The colour behind the dragged row's picture. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    /** The list position of the data row whose handle lies under (x, y), or -1. */
    int dragPositionAt(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position < listView.getHeaderViewsCount() || position >= listView.getCount() - listView.getFooterViewsCount()) {
            return -1;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return -1;
        }
        handle.getDrawingRect(handleRect);
        listView.offsetDescendantRectToMyCoords(handle, handleRect);
        return handleRect.contains(x, y) ? position : -1;
    }
}
