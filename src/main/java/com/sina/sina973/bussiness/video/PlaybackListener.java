package com.sina.sina973.bussiness.video;

/**
 * Callbacks for the playback states start, pause and completion.
 */
public interface PlaybackListener {
    public void onStart();

    public void onPause();

    public void onComplete();
}
