package com.sina.sina973.bussiness.video;

/**
 * Told by the video stream whether it has content to play.
 */
public interface ControlCallback {
    void onContentLoaded();

    void onContentEmpty();
}
