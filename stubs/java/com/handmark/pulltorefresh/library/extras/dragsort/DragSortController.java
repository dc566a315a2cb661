package com.handmark.pulltorefresh.library.extras.dragsort;

/**
 * Replacement for the drag-sort list's controller (see DragSortListView): which child view of a
 * row starts a drag, and the background the dragged row shows.
 */
public class DragSortController {
    int dragHandleId;
    int backgroundColor;

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }
}
