package com.sina.sina973.custom.photoDraweeView;

import android.view.View;

/**
 * A single tap on a zoomable photo.
 */
public interface PhotoTapListener {
    /**
     * @param x the tap's position across the shown image, from 0 (left edge) to 1 (right edge);
     *          outside the image it falls below 0 or above 1
     * @param y the same, from top to bottom
     */
    void onPhotoTap(View view, float x, float y);
}
