/*
 * Pairs an absId with a channelId, both strings returned as set, null before.
 */
package com.sina.sina973.returnmodel;

public class HomeTopNewsModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    /**
     * Neither id is checked for emptiness or format.
     */
    private String channelId;

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
