/*
 * Stores absId, absImage and abstitle as strings, null until their setters run. Its fields match
 * SearchAlbumListItemModel, yet the two types are separate and cannot be swapped for each other.
 */
package com.sina.sina973.returnmodel;

public class SearchUserListItemAppModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String absImage;
    private String abstitle;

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
}
