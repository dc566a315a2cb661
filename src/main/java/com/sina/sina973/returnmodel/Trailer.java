/*
 * Describes one trailer: a label, a Banner thumbnail, a video id and a video URL. objectUpdate
 * copies all four fields in place from a non-null newer instance. It takes the thumbnail by
 * reference, so both trailers then share one Banner object.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class Trailer extends BaseModel implements ObjectUpdatable<Trailer> {

    private String label;
    private Banner thumbnail;
    /**
     * video_id and video_url are set separately, and nothing here checks that they match.
     */
    private String video_id;
    private String video_url;

    public String getLabel() {
        return this.label;
    }

    public Banner getThumbnail() {
        return this.thumbnail;
    }

    public String getVideo_id() {
        return this.video_id;
    }

    public String getVideo_url() {
        return this.video_url;
    }

    public void setLabel(String label_) {
        this.label = label_;
    }

    public void setThumbnail(Banner thumbnail_) {
        this.thumbnail = thumbnail_;
    }

    public void setVideo_id(String video_id_) {
        this.video_id = video_id_;
    }

    public void setVideo_url(String video_url_) {
        this.video_url = video_url_;
    }

    @Override
    public void objectUpdate(Trailer newObj) {
        if (newObj != null) {
            setLabel(newObj.getLabel());
            setThumbnail(newObj.getThumbnail());
            setVideo_id(newObj.getVideo_id());
            setVideo_url(newObj.getVideo_url());
        }
    }
}
