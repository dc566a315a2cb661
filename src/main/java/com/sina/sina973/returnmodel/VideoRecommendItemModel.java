/*
 * Describes one recommended video: its id, thumbnail, playback URL, anchor, app, label, share and
 * comment counts, share link and attached comments, each behind a plain getter and setter.
 * objectUpdate overwrites all eleven fields from another instance. isCropVideo is the only derived
 * value, and it reaches its crop decision by passing the thumbnail's dimensions to
 * AspectRatioUtil.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.bussiness.video.AspectRatioUtil;

import java.util.List;

// 视频喜欢列表或者猜你喜欢列表
public class VideoRecommendItemModel extends BaseModel implements
        ObjectUpdatable<VideoRecommendItemModel> {

    private String absId;
    /**
     * isCropVideo reads only this object's width and height.
     */
    private Banner thumbnail;
    private String video_url;
    private boolean followed;//主播是否关注
    private EvaluateItemAnchorModel anchor;
    private EvreFenGameDetailModel app;
    private String label;
    private int share_count;//转发数量
    private int comment_count;//评论数量
    private String shareUrl;
    /**
     * Nothing in this class ties this list's size to comment_count, and objectUpdate copies the
     * two independently.
     */
    private List<EvaluateItemModel> comment;

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public EvaluateItemAnchorModel getAnchor() {
        return anchor;
    }

    public void setAnchor(EvaluateItemAnchorModel anchor) {
        this.anchor = anchor;
    }

    public EvreFenGameDetailModel getApp() {
        return app;
    }

    public void setApp(EvreFenGameDetailModel app) {
        this.app = app;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public void objectUpdate(VideoRecommendItemModel object) {
        // A null argument returns before any field changes.
        if (object == null) {
            return;
        }
        // All eleven fields are copied, nulls included. Afterwards anchor, app, thumbnail and the
        // comment list are shared references, so a later change to one of those objects shows
        // through both items.
        setAbsId(object.getAbsId());
        setAnchor(object.getAnchor());
        setApp(object.getApp());
        setLabel(object.getLabel());
        setShare_count(object.getShare_count());
        setShareUrl(object.getShareUrl());
        setThumbnail(object.getThumbnail());
        setVideo_url(object.getVideo_url());
        setFollowed(object.isFollowed());
        setComment_count(object.getComment_count());
        setComment(object.getComment());

    }

    public Banner getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Banner thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Returns false when there is no thumbnail. Otherwise the answer comes solely from
     * AspectRatioUtil.isOversized on the thumbnail's width and height, so a video without a
     * thumbnail is never cropped.
     */
    public boolean isCropVideo() {
        // Checked first so that the getWidth and getHeight calls below never run on a null
        // thumbnail.
        if (getThumbnail() == null) {
            return false;
        }
        if (AspectRatioUtil.isOversized(getThumbnail().getWidth(), getThumbnail().getHeight())) {
            return true;
        }
        return false;
    }

    public List<EvaluateItemModel> getComment() {
        return comment;
    }

    public void setComment(List<EvaluateItemModel> comment) {
        this.comment = comment;
    }

}
