/*
 * Holds absId, abstitle and coverImage strings plus a nested Trailer and an EvreFenGameDetailModel
 * app. RecommendListModel uses it both as a single topic and as the elements of topic_block_list.
 */
package com.sina.sina973.returnmodel;

public class TopicModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String abstitle;
    private String coverImage;
    /**
     * trailer and app are stored by reference, so a caller that changes the object after
     * setTrailer or setApp changes what this model returns.
     */
    private Trailer trailer;
    private EvreFenGameDetailModel app;

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public Trailer getTrailer() {
        return trailer;
    }

    public void setTrailer(Trailer trailer) {
        this.trailer = trailer;
    }

    public EvreFenGameDetailModel getApp() {
        return app;
    }

    public void setApp(EvreFenGameDetailModel app) {
        this.app = app;
    }
}
