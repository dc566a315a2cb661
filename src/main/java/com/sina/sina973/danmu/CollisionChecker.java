package com.sina.sina973.danmu;

import android.graphics.Rect;

/**
 * Tells whether two bubbles overlap and keeps the size of the overlap of the last check. A bubble
 * without bounds overlaps nothing.
 */
public class CollisionChecker {
    private int overlapWidth;
    private int overlapHeight;

    public boolean intersects(Rect a, Rect b) {
        overlapWidth = 0;
        overlapHeight = 0;
        if (a == null || b == null) {
            return false;
        }
        Rect overlap = new Rect();
        if (!overlap.setIntersect(a, b)) {
            return false;
        }
        overlapWidth = overlap.width();
        overlapHeight = overlap.height();
        return true;
    }

    public int getOverlapWidth() {
        return overlapWidth;
    }

    public int getOverlapHeight() {
        return overlapHeight;
    }
}
