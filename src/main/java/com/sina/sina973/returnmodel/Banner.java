/*
 * Holds an image URL with its height and width as a BaseModel bean, using the same three fields as
 * AlbumItemImageMode.
 */
package com.sina.sina973.returnmodel;

public class Banner extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * The dimensions start at 0 and are stored unchecked.
     */
    private int height;
    private String url;
    private int width;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
