/* Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

/**
 * For refreshable views that scroll themselves (a web page): when a fling runs past an edge, the
 * loading layout of that edge peeks out by the overscroll, scaled, and slips back shortly after.
 */
public final class OverscrollHelper {
    private static final long PEEK_MILLIS = 250;

    private OverscrollHelper() {
    }

    public static void overScrollBy(final PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        if (isTouchEvent || view.isRefreshing()) {
            return;
        }
        PullToRefreshBase.Mode mode = view.getMode();
        int newY = scrollY + deltaY;
        int peek = 0;
        if (newY < -fuzzyThreshold && mode.permitsPullFromStart()) {
            peek = Math.round(-newY * scaleFactor);
        } else if (newY > scrollRange + fuzzyThreshold && mode.permitsPullFromEnd()) {
            peek = -Math.round((newY - scrollRange) * scaleFactor);
        }
        view.setPeek(peek);
        if (peek != 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setPeek(0);
                }
            }, PEEK_MILLIS);
        }
    }
}
