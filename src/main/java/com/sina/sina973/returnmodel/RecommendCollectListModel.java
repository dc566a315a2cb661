/*
 * Holds three strings (absId, absImage and abstitle) plus a nested Trailer. The Trailer reference
 * is stored as given, not copied.
 */
package com.sina.sina973.returnmodel;

public class RecommendCollectListModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String absImage;
    private String abstitle;
    /**
     * TopicModel uses the same Trailer type. This class is also the element type of
     * RecommendListModel's collection_block_list and the type of its collection field.
     */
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

    public Trailer getTrailer() {
        return trailer;
    }

    public void setTrailer(Trailer trailer) {
        this.trailer = trailer;
    }
}
