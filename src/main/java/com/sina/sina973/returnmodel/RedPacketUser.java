package com.sina.sina973.returnmodel;

/**
 * Holds absImage and abstitle strings. Compared with RedPacketApp it adds only absImage, and both
 * fields stay null until set.
 */
public class RedPacketUser extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absImage;
    private String abstitle;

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
