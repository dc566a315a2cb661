/*
 * Holds six independent strings as a BaseModel bean: absImage, abstitle, buyAddress, description,
 * pkg and summary.
 */
package com.sina.sina973.returnmodel;

public class AssistantModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absImage;
    private String abstitle;
    /**
     * buyAddress and pkg are plain strings stored unchecked, so an empty or malformed value is
     * kept as given.
     */
    private String buyAddress;
    private String description;
    private String pkg;
    /**
     * Every field is null until its setter runs.
     */
    private String summary;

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

    public String getBuyAddress() {
        return buyAddress;
    }

    public void setBuyAddress(String buyAddress) {
        this.buyAddress = buyAddress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
