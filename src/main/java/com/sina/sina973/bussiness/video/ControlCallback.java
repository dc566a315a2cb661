package com.sina.sina973.bussiness.video;

/**
 * Callbacks for play and stop controls.
 */
public interface ControlCallback {

    void onPlay();

    void onStop();
}
