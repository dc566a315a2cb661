/*
 * Holds an item's absId, absImage and abstitle strings plus a nested Banner and Trailer, each set
 * and read through plain accessors with no checks or copying.
 */
package com.sina.sina973.returnmodel;

public class CommentAppModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String absImage;
    private String abstitle;
    /**
     * Banner and Trailer stay null until set, so callers reading them must check before
     * dereferencing.
     */
    private Banner banner;
    private Trailer trailer;

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getAbsImage() {
        return absImage;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public Trailer getTrailer() {
        return trailer;
    }

    public void setTrailer(Trailer trailer) {
        this.trailer = trailer;
    }
}
