/*
 * Holds an item's id, image and title next to an icon and a name under auth, plus a comment total,
 * all as plain strings passed through accessors unchanged.
 */
package com.sina.sina973.returnmodel;

public class EvaluateItemAnchorModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String absImage;
    private String abstitle;
    private String authIcon;
    private String authName;
    /**
     * commentTotalCount is a string, not a number, so arithmetic or sorting on it needs a parse
     * first; an empty or non-numeric value would make Integer.parseInt throw.
     */
    private String commentTotalCount;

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

    public String getAuthIcon() {
        return authIcon;
    }

    public void setAuthIcon(String authIcon) {
        this.authIcon = authIcon;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getCommentTotalCount() {
        return commentTotalCount;
    }

    public void setCommentTotalCount(String commentTotalCount) {
        this.commentTotalCount = commentTotalCount;
    }
}
