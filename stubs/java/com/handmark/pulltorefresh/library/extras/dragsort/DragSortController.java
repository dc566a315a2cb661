/* Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library.extras.dragsort;

/** Which view of a row starts a drag, and the background of the row while dragged. */
public class DragSortController {
    private int dragHandleId;
    private int backgroundColor;

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public int getDragHandleId() {
        return dragHandleId;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
