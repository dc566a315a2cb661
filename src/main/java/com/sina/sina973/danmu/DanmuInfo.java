package com.sina.sina973.danmu;

import android.graphics.Rect;

/**
 * One comment bubble as DanmuView queues it: who wrote it, what it says, which side it faces and
 * where it goes, as fractions of the view's width and height.
 */
public interface DanmuInfo {
    String getAvatarUrl();

    String getContent();

    int getDirection();

    float[] getPosition();

    Rect getBounds();
}
