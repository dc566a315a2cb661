/*
 * Pairs an absId with a gSetId, both strings that read null until set.
 */
package com.sina.sina973.returnmodel;

public class GameListItemModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String gSetId;

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    /**
     * Getter and setter keep the lowercase g, as getgSetId and setgSetId.
     */
    public String getgSetId() {
        return gSetId;
    }

    public void setgSetId(String gSetId) {
        this.gSetId = gSetId;
    }
}
