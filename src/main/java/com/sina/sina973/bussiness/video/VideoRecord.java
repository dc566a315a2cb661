/*
 * Serializable record of a video's id, a float play progress and its play URL, with plain getters
 * and setters.
 */
package com.sina.sina973.bussiness.video;

import java.io.Serializable;

public class VideoRecord implements Serializable {

    /**
     * video id
     */
    private String absId;
    /**
     * 播放进度
     */
    private float progress;

    /**
     * 视频播放地址
     */
    private String video_url;

    public String getAbsId() {
        return absId;
    }

    public float getProgress() {
        return progress;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    /**
     * Stored as given; no range is checked.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
