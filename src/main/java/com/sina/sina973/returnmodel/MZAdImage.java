/*
 * Holds an image url with its height and width, all three as strings.
 */
package com.sina.sina973.returnmodel;

public class MZAdImage extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Height and width are text, so layout math needs a parse; a missing value stays null rather
     * than becoming 0.
     */
    private String height;
    private String url;
    private String width;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
