/*
 * Pairs a video URL with a thumbnail image and a playing flag as a BaseModel bean.
 */
package com.sina.sina973.returnmodel;

public class AlbumItemVideoModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private AlbumItemImageMode thumbnail;
    private String video_url;
    /**
     * playing starts false and changes only through setPlaying; nothing here ties it to whether
     * video_url is set.
     */
    private boolean playing;

    public AlbumItemImageMode getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(AlbumItemImageMode thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
