/*
 * Carries two string identifiers, absId and gameid, both null until set. They are stored without
 * any check of their format or of whether they match.
 */
package com.sina.sina973.returnmodel;

public class RaidersNewsListItemModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String gameid;

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }
}
