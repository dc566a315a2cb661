package com.sina.sina973.returnmodel;

/**
 * Holds one string, abstitle, stored as passed in and null until setAbstitle runs.
 */
public class RedPacketApp extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String abstitle;

    public String getAbstitle() {
        return abstitle;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }
}
