package com.sina.sina973.bussiness.video;

/**
 * Told by the video stream about its loading: loading starts, loading ends, the stream is hidden.
 */
public interface PlaybackListener {
    public void showLoading();

    public void hideLoading();

    public void onStreamHidden();
}
